/*
 * Shows order history in a reduced inline form: a themed adapter using the inline cell layout with
 * cell events turned off. The list header is hidden once the activity is created.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.OrderHistoryAdapter;
import hk.com.lanberel.ui.adapter.ThemedDrawableAdapter;

public class SecInlineOrderHistoryFragment extends OrderResponseFragment {
	
	public SecInlineOrderHistoryFragment() {
		super();
		setFragmentLiveCycle(true);
	}

	@Override
	protected final OrderHistoryAdapter createAdapter() {
		ThemedDrawableAdapter adapter = new ThemedDrawableAdapter();
        adapter.setCellLayoutResourceId(R.layout.inline_order_history_cell);
        adapter.setCallback(this);
		adapter.setEnableCellEvent(false);
		return adapter;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header may be absent from the layout, so any failure to find or hide it is ignored.
		try {
			getView().findViewById(R.id.order_history_header).setVisibility(View.GONE);
		} catch (Throwable e) {
		}
		
	}
}
