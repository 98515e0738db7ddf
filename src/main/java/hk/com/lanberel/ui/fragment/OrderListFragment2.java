/*
 * Shows one market's order (entrust) records, limited to today's or covering all of them according
 * to the "orderKind" argument. newInstance stores the arguments, and onActivityCreated binds the
 * views and attaches an adapter with an empty list. onWillAppear registers this fragment as the
 * SessionManager callback and asks OrderSubmitter for client orders. onResponse stores the reply,
 * and rebuildRows filters it by market and kind, then refreshes the list and the last-updated
 * label. onWillHidden clears the callback again.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.CNTradeQueryEntrustAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;

public final class OrderListFragment2 extends ExtendedFragment implements ResponseListener {
	protected ListView orderList;
	protected TextView firstHeader;
	protected TextView secondHeader;
	protected TextView thirdHeader;
	protected TextView fourthHeader;
	private TextView lastUpdatedText;
	protected ImageView statusImage;
	/**
	 * Replaced by a new list on every rebuild, so repeated responses never add duplicate rows.
	 */
	protected ArrayList<CNTradeQueryEntrustModel> entrustModels = null;
	/**
	 * Last order_response received; rebuildRows reads both its order list and its __lastUpdated
	 * text.
	 */
	protected order_response response = null;
	protected ArrayList<order_response_order> orders = null;
	protected CNTradeQueryEntrustAdapter adapter = null;
	private String market;

	/**
	 * orderKind must be supplied because addOrder calls equals on it; "today" is the only value
	 * that filters, and any other value keeps every order.
	 */
	public static OrderListFragment2 newInstance(String orderKind, String currentMarket) {
		OrderListFragment2 f = new OrderListFragment2();
		Bundle args = new Bundle();// 数据包
		args.putString("orderKind", orderKind); // 将参数保存至Bundle
		args.putString("currentMarket", currentMarket);
		f.setArguments(args);// 设置参数
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trade_query_entrust_fragment, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is dereferenced directly, so this fragment must be created through
		// newInstance; a missing market becomes "".
		market = getArguments().getString("currentMarket", "");
		// get views
		lastUpdatedText = (TextView) getView().findViewById(R.id.last_updated_text);
		orderList = (ListView) getView().findViewById(R.id.list_view);
		firstHeader = (TextView) getView().findViewById(R.id.header_1);
		secondHeader = (TextView) getView().findViewById(R.id.header_2);
		thirdHeader = (TextView) getView().findViewById(R.id.header_3);
		fourthHeader = (TextView) getView().findViewById(R.id.header_4);
		statusImage = (ImageView) getView().findViewById(R.id.status_image);
		firstHeader.setText(R.string.entrust_header_1);
		secondHeader.setText(R.string.entrust_header_2);
		thirdHeader.setText(R.string.entrust_header_3);
		fourthHeader.setText(R.string.entrust_header_4);
		// The adapter lives in a field of the fragment, so it survives a rebuilt view and is only
		// reattached here.
		if (adapter == null) {
			adapter = new CNTradeQueryEntrustAdapter();
		}
		orderList.setAdapter(adapter);
		// Starts with an empty list, so the screen shows no rows until the first order_response
		// arrives.
		try {
			entrustModels = new ArrayList<CNTradeQueryEntrustModel>();
			adapter.setDataObject(entrustModels);
			adapter.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onWillAppear() {
		// Registering this fragment as the session callback routes order responses to onResponse.
		// It must come before the request is sent so that the reply is not missed.
		SessionManager.getInstance().setCallback(this);
		TextView headerText = (TextView) getView().findViewById(R.id.disclaimer_layout).findViewById(R.id.disclaimer_text);
		headerText.setText(R.string.disclaimer_label);
		// The disclaimer button is optional in the layout, so its listener is wired only when it
		// exists.
		if (getView().findViewById(R.id.disclaimer_layout).findViewById(R.id.disclaimer_button) != null) {
			Button disclaimerButton = (Button) getView().findViewById(R.id.disclaimer_layout).findViewById(R.id.disclaimer_button);
			disclaimerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openWebPage(OrderListFragment2.this.getActivity(), ExtendedApplication.disclaimerUrlDzhi);
				}
			});
		}
		OrderSubmitter.getInstance().requestClientOrder();
	}

	@Override
	public final void onWillHidden() {
		// Clears the session callback that onWillAppear set, pairing the two calls on each show
		// and hide.
		SessionManager.getInstance().setCallback(null);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onResponse(XmlRequest request, XMLApiResponseMessage data, int errorCode) {
		// Only order_response messages rebuild the rows; errorCode is not consulted, and other
		// message types are ignored.
		if (data != null && data instanceof order_response) {
			new StringBuilder("@#@#@#: ").append(((order_response) data).order == null ? 0 : ((order_response) data).order.size());
			response = (order_response) data;

			rebuildRows();

		}

	}

	private void rebuildRows() {
		// A response without an order list leaves the rows and label that are already shown
		// unchanged.
		if (response != null && response.order != null) {
			orders = response.order;
			entrustModels = new ArrayList<CNTradeQueryEntrustModel>();
			for (int i = 0; i < orders.size(); i++) {
				order_response_order order = orders.get(i);
				// An order is kept on an exact exchange_code match, or, when the market is
				// "OTHER", if SessionManager.isOutsideOtherCodes accepts its code; under any other
				// market a mismatch drops it.
				if (order.exchange_code.equals(market)) {
					addOrder(order);
				} else {
					if (market.equals("OTHER")) {
						if (SessionManager.getInstance().isOutsideOtherCodes(market, order.exchange_code)) {
							addOrder(order);
						}
					}
				}

			}
			// The adapter is reattached and notified so the ListView redraws from the new list.
			adapter.setDataObject(entrustModels);
			orderList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Label reads as the localized "last updated" text, a space, then the response's
			// __lastUpdated value.
			String temp = String.format("%s %s", new Object[]{LanguageManager.getInstance().getStringById(R.string.last_updated),
					response.__lastUpdated});
			lastUpdatedText.setText(temp);
		}
	}

	private void addOrder(order_response_order order) {
		// For "today", an order is kept only if CommonUtils.isToday accepts its create_time;
		// otherwise every order that passed the market filter is added.
		if (getArguments().getString("orderKind").equals("today")) {
			if (CommonUtils.isToday(order.create_time)) {
				CNTradeQueryEntrustModel form = new CNTradeQueryEntrustModel(order);
				entrustModels.add(form);
			}
		} else {
			CNTradeQueryEntrustModel form = new CNTradeQueryEntrustModel(order);
			entrustModels.add(form);
		}
	}

	/**
	 * Theme and error hooks are no-ops for this screen.
	 */
	@Override
	public void applyTheme() {
	}

	@Override
	public void onError() {
	}
}
