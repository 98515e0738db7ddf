/*
 * Generic list adapter base class: subclasses supply a ViewHolder through newViewHolder and fill
 * its text views in bindData. getView handles inflation, recycling, item assignment and striped
 * row backgrounds. The holder is created once per inflated view and stored as the view's tag, so
 * recycled views reuse the same holder with a new item. Background colours come from fixed
 * resources or from theme attributes, chosen by flags on ExtendedApplication.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.UiResources;

import java.util.ArrayList;

public abstract class BaseCellAdapter<ViewHolderType extends BaseCellAdapter.ViewHolder, CellDataType> extends BaseAdapter{

	/**
	 * Caches the five text views found by id in the cell layout. clearTexts requires that
	 * initViews has run and that every one of those ids exists in the inflated layout.
	 */
	public abstract static class ViewHolder<T> {
		public int position = 0;
		public TextView titleView;
		public TextView valueView;
		public TextView subtitleView;
		public TextView amountView;
		public TextView timeView;
		
		public T item;

		protected void initViews(int pos, View rootView) {
			titleView = (TextView) rootView.findViewById(R.id.cell_title);
			valueView = (TextView) rootView.findViewById(R.id.cell_value);
			subtitleView = (TextView) rootView.findViewById(R.id.cell_subtitle);
			amountView = (TextView) rootView.findViewById(R.id.cell_extra_1);
			timeView = (TextView) rootView.findViewById(R.id.cell_extra_2);

			// Records the row for which the holder was first created; it is not updated when the
			// view is recycled for another row.
			position = pos;
		}
		
		protected void clearTexts() {
			titleView.setText("");
			valueView.setText("");
			subtitleView.setText("");
			amountView.setText("");
			timeView.setText("");
		}

		abstract protected void bindData();
	}
	
	/**
	 * Held by reference, and null counts as zero rows in getCount. getItem requires this list to
	 * be non-null and the position to be in range.
	 */
	private ArrayList<CellDataType> dataList = null;
	/**
	 * setCallback and setListActionInterface both write this same field, so the later call wins.
	 */
	private EventHandler callback;
	/**
	 * Zero or negative selects the default base_cell layout.
	 */
	protected int cellLayoutResId = 0;
	
	public void setCallback(EventHandler cb) {
        this.callback = cb;
    }
	
	public  void setCellLayoutResourceId(int resId) {
		cellLayoutResId = resId;
	}
	
	public void setListActionInterface(EventHandler li) {
		this.callback = li;
	}
	
	public void setDataObject(ArrayList<CellDataType> list) {
		dataList = list;
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null) return null;
		if (position >= dataList.size()) return null;
		
		ViewHolderType mViewHolder = null;
		if (convertView == null) {

			if (cellLayoutResId > 0) {
				convertView = UiResources.getInstance().getLayoutInflater()
						.inflate(cellLayoutResId, parent, false);
			} else {
				convertView = UiResources.getInstance().getLayoutInflater()
						.inflate(R.layout.base_cell, parent, false);
			}
			
			// When the alternate flag is set, the layout just inflated is replaced by
			// base_cell_alternate, so cellLayoutResId has no effect in that mode.
			if (ExtendedApplication.useAlternateCellLayout) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(
					R.layout.base_cell_alternate,
					parent, false);
			}
			
			// The holder is attached as the tag before initViews runs, and every later call for
			// this view reads it back from the tag.
			mViewHolder = newViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.initViews(position, convertView);
		} else {
			mViewHolder = (ViewHolderType) convertView.getTag();
		}
		
		// The item is assigned before clearTexts and bindData, so bindData sees the current row.
		// Clearing first keeps a previous row's text out of any field bindData leaves unset.
		mViewHolder.item = dataList.get(position);
		
		mViewHolder.clearTexts();
		mViewHolder.bindData();
		
		// Even positions get the unselected table colour and odd positions the selected one. Each
		// flag then overrides in turn, and useAlternateCellLayout is applied last, so it wins when
		// both flags are set.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources()
					.getColor(R.color.table_unselected));
			
			if (ExtendedApplication.useThemeListColors) {
				convertView.setBackgroundColor(getThemeColor(
						ExtendedApplication.getTopActivity(),
						R.attr.theme_holo_dark_listSelectorColor
								));
			}
			
			if (ExtendedApplication.useAlternateCellLayout) {
				convertView.setBackgroundColor(getThemeColor(
						ExtendedApplication.getTopActivity(),
						R.attr.theme_holo_dark_listitemBrightBackgroundColor
								));
			}
		} else {
			convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources()
					.getColor(R.color.table_selected));
			
			if (ExtendedApplication.useThemeListColors) {
				convertView.setBackgroundColor(getThemeColor(
						ExtendedApplication.getTopActivity(),
						R.attr.theme_holo_dark_listSelectorColorDark
								));
			}
			
			if (ExtendedApplication.useAlternateCellLayout) {
				convertView.setBackgroundColor(getThemeColor(
						ExtendedApplication.getTopActivity(),
						R.attr.theme_holo_dark_listitemBackgroundColor
								));
			}
		}

		return convertView;
	}
	
	/**
	 * Reads one colour attribute from the given context's theme, falling back to 0 when it is
	 * unresolved. The TypedArray is recycled even if getColor throws.
	 */
	private static int getThemeColor (Context context, int id) {
	    final TypedArray typedArray = 
	    		context.obtainStyledAttributes(null, new int[]{id});
	    try {
	        return typedArray.getColor(0, 0);
	    } finally {
	        typedArray.recycle();
	    }
	}
	
	protected abstract ViewHolderType newViewHolder();
}
