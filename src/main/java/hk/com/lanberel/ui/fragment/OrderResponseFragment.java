/*
 * Shows order responses in the order-history list through a themed adapter that reports row
 * actions back to this fragment. handleEvent converts the clicked order into an input model.
 * Depending on the event type, it then opens the order-trades screen or shows an order input
 * dialog with a mode code.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.SecOrderTradesActivity;
import hk.com.lanberel.ui.adapter.OrderHistoryAdapter;
import hk.com.lanberel.ui.adapter.ThemedDrawableAdapter;
import hk.com.lanberel.ui.fragment.dialog.OrderInputFragment;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.order_response_order;

public class OrderResponseFragment extends OrderHistoryFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance)
	{
		return inflater.inflate(R.layout.orderResponseLayout, viewGroup, false);
	}

	@Override
	protected OrderHistoryAdapter createAdapter()
	{
		ThemedDrawableAdapter adapter = new ThemedDrawableAdapter();
		adapter.setCellLayoutResourceId(R.layout.orderHistoryCellLayout);
		// Registering this fragment as the callback is what routes row actions into handleEvent.
		adapter.setCallback(this);
		return adapter;
	}

	@Override
	public final boolean handleEvent(int eventType, int dataType, Object sourceObj)
	{
		// The cast assumes every event source is an order response; the copy into an input model
		// happens before the event type is checked, so it runs for every event.
		order_response_order responseOrder = (order_response_order) sourceObj;
		OrderInputOrderModel orderInputModel = new OrderInputOrderModel();
		orderInputModel.copyFrom(responseOrder);

		if (eventType == 5)
		{
			// Type 5 opens the trades screen with the back buttons shown and the drawer button
			// hidden, passing the model along.
			Intent intent = new Intent(getActivity(), SecOrderTradesActivity.class);
			intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			intent.putExtra(SecOrderTradesActivity.orderInputModelKey, orderInputModel);
			getActivity().startActivity(intent);
		}
		else if (eventType == 6)
		{
			// Types 6, 7 and 11 open the same dialog and differ only in the mode string: "1", "2"
			// and "14" respectively.
			OrderInputFragment orderinputFragment = OrderInputFragment.newInstance(orderInputModel, "1");
			orderinputFragment.show(getFragmentManager(), "");
		}
		else if (eventType == 7)
		{
			OrderInputFragment orderinputFragment = OrderInputFragment.newInstance(orderInputModel, "2");
			orderinputFragment.show(getFragmentManager(), "");
		}
		else if (eventType == 11)
		{
			OrderInputFragment orderinputFragment = OrderInputFragment.newInstance(orderInputModel, "14");
			orderinputFragment.show(getFragmentManager(), "");
		}

		// Reports the event as handled for every type, including types with no branch.
		return true;
	}

	@Override
	public final void applyTheme()
	{
	}
}
