/*
 * Shows a list of ImageTitleItem entries, each row a title, a bitmap and an optional background
 * colour. getView inflates the given layout only when no view is offered for reuse, caches the
 * three child views in an ImageTitleViewHolder stored as the view's tag, and on reuse reads that
 * holder back, so each bind only sets text, image and colour.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.resources.R;

import java.util.ArrayList;

public final class ImageTitleAdapter extends ArrayAdapter<ImageTitleItem> {

	int layoutId;
	ArrayList<ImageTitleItem> items = new ArrayList<ImageTitleItem>();
	Context context;
	
	public ImageTitleAdapter(Context context, int layoutId, ArrayList<ImageTitleItem> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;		
		this.context = context;		
		this.items = items;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View itemView = convertView;
		ImageTitleViewHolder holder;
		if (convertView == null) {
			// The context given to the constructor must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			itemView = inflater.inflate(layoutId, parent, false);

			holder = new ImageTitleViewHolder();
			holder.titleView = (TextView) itemView.findViewById(R.id.image_title_text);
			holder.imageView = (ImageView) itemView.findViewById(R.id.image_title_image);
			holder.backgroundView = (LinearLayout) itemView.findViewById(R.id.image_title_background);
			itemView.setTag(holder);
		} else {
			holder = (ImageTitleViewHolder) itemView.getTag();	
		}

		final ImageTitleItem item = items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.imageView.setImageBitmap(item.getImage());
		// A layout without image_title_background yields null here and the colour is skipped; an
		// item whose background was never set passes 0, which is fully transparent.
		if (holder.backgroundView != null)
			holder.backgroundView.setBackgroundColor(item.getBackground());

		return itemView;

	}

	static final class ImageTitleViewHolder {
		TextView titleView;
		ImageView imageView;
		LinearLayout backgroundView;
	}

}
