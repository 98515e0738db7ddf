/*
 * Lists one market's stock in/out (product_io) records over a given number of days. newInstance
 * stores the day count and the market, and onActivityCreated binds the list, sets three header
 * titles, hides the fourth and attaches the adapter. onWillAppear registers this fragment as the
 * SessionManager callback and requests the records for that many days. onResponse keeps the
 * products whose exchange code matches the market, rebuilds the rows and updates the last-updated
 * label. onWillHidden clears the callback.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.CNTradeQueryStockAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeQueryStockModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_io_response;
import hk.com.lanberel.xml.model.product_io_response_product;

import java.util.ArrayList;

public final class StockListFragment extends ExtendedFragment implements ResponseListener {
	protected ListView stockList;
	private TextView lastUpdatedText;

	protected TextView firstHeader;
	protected TextView secondHeader;
	protected TextView thirdHeader;
	protected TextView hiddenHeader;
	/**
	 * Rebuilt on each response from the filtered products.
	 */
	protected ArrayList<CNTradeQueryStockModel> stockModels = null;
	protected product_io_response response = null;
	protected ArrayList<product_io_response_product> products = null;
	protected CNTradeQueryStockAdapter adapter = null;
	/**
	 * Day span sent with requestProductIo each time the fragment appears.
	 */
	protected int days;
	private String market;

	/**
	 * days is stored under "stockdays" and read back in onActivityCreated.
	 */
	public static StockListFragment newInstance(int days, String market) {
		StockListFragment f = new StockListFragment();
		Bundle args = new Bundle();// 数据包
		args.putInt("stockdays", days); // 将参数保存至Bundle
		args.putString("currentMarket", market);
		f.setArguments(args);// 设置参数
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trade_query_stock_fragment, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is used without a check here, so the fragment must come from newInstance.
		market = getArguments().getString("currentMarket", "");
		// get views
		stockList = (ListView) getView().findViewById(R.id.list_view);
		if (getArguments() != null) {
			// getInt returns 0 when "stockdays" is absent, and that 0 is then sent as the day
			// count.
			days = getArguments().getInt("stockdays");
		} else {
			days = 30;
		}
		lastUpdatedText = (TextView) getView().findViewById(R.id.last_updated_text);
		firstHeader = (TextView) getView().findViewById(R.id.header_1);
		secondHeader = (TextView) getView().findViewById(R.id.header_2);
		thirdHeader = (TextView) getView().findViewById(R.id.header_3);
		hiddenHeader = (TextView) getView().findViewById(R.id.header_4);
		firstHeader.setText(R.string.stock_header_1);
		secondHeader.setText(R.string.stock_header_2);
		thirdHeader.setText(R.string.stock_header_3);
		// GONE removes the fourth header from the layout, leaving the three columns this list
		// fills.
		hiddenHeader.setVisibility(View.GONE);

		// No data list is set here, so the list stays empty until the first product_io_response
		// arrives.
		if (adapter == null) {
			adapter = new CNTradeQueryStockAdapter();
		}
		stockList.setAdapter(adapter);

	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onWillAppear() {
		// Callback registration and the product request repeat on every appearance, so showing the
		// fragment again refetches the data.
		SessionManager.getInstance().setCallback(this);
		// The callback is registered before the request, so the reply reaches onResponse.
		OrderSubmitter.getInstance().requestProductIo(days);
		TextView headerText = (TextView) getView().findViewById(R.id.disclaimer_layout).findViewById(R.id.disclaimer_text);
		headerText.setText(R.string.disclaimer_label);
		// The disclaimer button is optional in the layout and is wired only when present.
		if (getView().findViewById(R.id.disclaimer_layout).findViewById(R.id.disclaimer_button) != null) {
			Button disclaimerButton = (Button) getView().findViewById(R.id.disclaimer_layout).findViewById(R.id.disclaimer_button);
			disclaimerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openWebPage(StockListFragment.this.getActivity(), ExtendedApplication.disclaimerUrlDzhi);
				}
			});
		}
	}

	@Override
	public final void onWillHidden() {
		// Undoes the registration made in onWillAppear.
		SessionManager.getInstance().setCallback(null);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onResponse(XmlRequest request, XMLApiResponseMessage data, int errorCode) {
		// Only product_io_response messages are handled; errorCode is ignored.
		if (data != null && data instanceof product_io_response) {
			response = (product_io_response) data;
			// A response without a product list leaves the current rows and label as they are.
			if (response != null && response.product != null) {
				products = response.product;
				stockModels = new ArrayList<CNTradeQueryStockModel>();
				for (int i = 0; i < products.size(); i++) {
					product_io_response_product product = products.get(i);
					// Exact match only: "OTHER" gets no special case here, so a product appears
					// only when its exchange_code equals the market string itself.
					if (product.exchange_code.equals(market)) {
						// The model takes the transaction type, exchange, product code, approve
						// time, quantity and status in that order.
						CNTradeQueryStockModel model = new CNTradeQueryStockModel(product.tran_type, product.exchange_code,
								product.product_code, product.approve_time, product.qty, product.status);
						stockModels.add(model);
					}

				}
				// The adapter is reattached and notified so the new rows are drawn.
				adapter.setDataObject(stockModels);
				stockList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Label is the localized "last updated" text, a space, then the response's
				// __lastUpdated.
				String temp = String.format("%s %s", new Object[]{LanguageManager.getInstance().getStringById(R.string.last_updated),
						response.__lastUpdated});
				lastUpdatedText.setText(temp);
			}
			new StringBuilder("gogoogsdsdf: ").append(GsonHelper.toJson(data));

		}
	}

	/**
	 * Error and theme hooks do nothing here.
	 */
	@Override
	public void onError() {

	}

	@Override
	public void applyTheme() {

	}
}
