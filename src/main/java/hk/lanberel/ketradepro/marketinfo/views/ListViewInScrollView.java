/*
 * ListView that, whenever an adapter is set, measures every row and fixes its own layout height to
 * the total, so the list lays out at full length instead of scrolling inside itself.
 */
package hk.lanberel.ketradepro.marketinfo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewInScrollView extends ListView {

    public ListViewInScrollView(Context context) {
        super(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        final ListAdapter listAdapter = getAdapter();
        if (listAdapter != null) {
            // Sum the heights of all items so the list shows without scrolling
            int totalHeight = 0;
            // getWidth is 0 before first layout; rows are then measured against the screen width,
            // the widest the list can be.
            int desiredWidth = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A new view is built for every row with no recycled view, so the work grows with
                // the adapter's count. Rows get an unspecified height so each reports its natural
                // height.
                final View listItem = listAdapter.getView(i, null, this);
                listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                final int measuredHeight = listItem.getMeasuredHeight();
                totalHeight += measuredHeight;
            }
            final ViewGroup.LayoutParams params = getLayoutParams();
            // Dividers fall only between rows: three rows of 100 px with a 2 px divider give 300 +
            // 2 × 2 = 304, and an empty adapter gives 0. getLayoutParams must be non-null, so the
            // view needs layout params before setAdapter.
            params.height = totalHeight + getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
            setLayoutParams(params);
            requestLayout();
        }
    }
}
