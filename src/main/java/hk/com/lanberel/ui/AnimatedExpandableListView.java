/*
 * An ExpandableListView that accepts only adapters of its nested AnimatedExpandableListAdapter
 * type and gives each such adapter a reference back to the view.
 */
package hk.com.lanberel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView{

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();
	
	private AnimatedExpandableListAdapter adapter;

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		
		super.setAdapter(adapter);

		// The superclass has already taken the adapter when this check throws; a null adapter
		// fails on toString with a NullPointerException instead.
		if (!(adapter instanceof AnimatedExpandableListAdapter)) {
			
			throw new ClassCastException(
					adapter.toString() + " must implement AnimatedExpandableListAdapter");
		}

		this.adapter = (AnimatedExpandableListAdapter) adapter;
		this.adapter.listView = AnimatedExpandableListView.this;
	}


	public static abstract class AnimatedExpandableListAdapter extends
			BaseExpandableListAdapter {

		private AnimatedExpandableListView listView;

		private SparseArray<Object> childViewCache = new SparseArray<Object>();
		
		public abstract int getRealChildrenCount();

		public abstract View getRealChildView();

		public int getRealChildTypeCount() {
			return 1;
		}

		@Override
		public final int getChildTypeCount() {
			
			// One more than the subclass's count, e.g. the default 1 gives 2, so the list reserves
			// one type id beyond the real child types.
			return getRealChildTypeCount() + 1;
		}

	}
}
