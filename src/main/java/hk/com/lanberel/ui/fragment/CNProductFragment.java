/*
 * Shows one product's position from the client's portfolio. newInstance stores the product code,
 * exchange code and market flag as fragment arguments. onActivityCreated reads them back, writes
 * the title and calls refreshData, which registers this fragment in SessionManager's second
 * callback slot and then asks for the portfolio. onResponse picks the matching entry from the
 * portfolio_response and fills four text views, or marks the product as not held. onDestroyView
 * frees the callback slot only if this fragment still holds it.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

/**
 * The client's holding of one product on the market detail screen: quantity, average cost,
 * market value and profit or loss, read from the portfolio and refreshed with each quote.
 */
public final class CNProductFragment extends ExtendedFragment implements ResponseListener {
	private String productCode;
	private String exchangeCode;
	private boolean usMarket;

	/**
	 * The values go into the arguments Bundle rather than fields, so they survive when the system
	 * recreates the fragment. The keys must match the ones read in onActivityCreated.
	 */
	public static CNProductFragment newInstance(String productCode, String exchangeCode, boolean usMarket) {
		CNProductFragment f = new CNProductFragment();
		Bundle bundle = new Bundle();
		bundle.putString("productCode", productCode);
		bundle.putString("exchangeCode", exchangeCode);
		bundle.putBoolean("usMarket", usMarket);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cn_product, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fields are read again on every activity creation, so they are restored after a
		// recreation.
		productCode = getArguments().getString("productCode");
		exchangeCode = getArguments().getString("exchangeCode");
		usMarket = getArguments().getBoolean("usMarket");
		((TextView) getView().findViewById(R.id.cn_product_title)).setText(String.format("%s %s", exchangeCode, productCode));
		refreshData();
	}

	@Override
	public void applyTheme() {
	}

	/** Asks for the portfolio again; the answer redraws the holding. */
	public void refreshData() {
		// The listener is registered before the request, so the reply has somewhere to go when it
		// arrives.
		SessionManager.getInstance().setSecondCallback(this);
		OrderSubmitter.requestPortfolio();
	}

	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message, int i) {
		// Other message types can reach this listener and are ignored. A null view means the
		// layout has been torn down, so there is nothing to fill.
		if (!(message instanceof portfolio_response) || getView() == null) {
			return;
		}
		portfolio_response_product held = null;
		// A null product list is treated like a portfolio without this product and shows the
		// not-held text.
		if (((portfolio_response) message).product_pos != null) {
			for (portfolio_response_product p : ((portfolio_response) message).product_pos) {
				// The product code must match exactly, while the exchange code match ignores case.
				// The loop does not stop at a match, so if several entries match, the last one is
				// shown.
				if (p.product_code.equals(productCode) && p.exchange_code.equalsIgnoreCase(exchangeCode)) {
					held = p;
				}
			}
		}
		// US prices carry three decimals, the others two
		int digits = usMarket ? 3 : 2;
		((TextView) getView().findViewById(R.id.cn_product_qty)).setText(held == null ? getString(R.string.cn_product_not_held)
				: CommonUtils.formatWithDigits(held.qty, 0));
		((TextView) getView().findViewById(R.id.cn_product_avg_cost)).setText(held == null ? "" : CommonUtils.formatWithDigits(held.avg_cost, digits));
		((TextView) getView().findViewById(R.id.cn_product_mkt_value)).setText(held == null ? "" : CommonUtils.formatWithDigits(held.mv, 2));
		((TextView) getView().findViewById(R.id.cn_product_pl)).setText(held == null ? "" : CommonUtils.formatWithDigits(held.pl, 2));
	}

	/**
	 * A failed request leaves the values from the last reply on screen.
	 */
	@Override
	public void onError() {
	}

	@Override
	public void onDestroyView() {
		// the page shown next may have registered already
		if (SessionManager.getInstance().getSecondCallback() == this) {
			// Clearing the slot stops later portfolio replies from reaching a fragment whose view
			// is gone.
			SessionManager.getInstance().setSecondCallback(null);
		}
		super.onDestroyView();
	}
}
