/*
 * Shows an account summary of cash, credit limit, used and available buying power, market value,
 * total assets and margin value. onWillAppear registers this fragment as the session's second
 * callback and then asks for the portfolio, and onResponse fills the eight text views from the
 * portfolio_response it gets back. onWillHidden removes the callback, so replies that come while
 * the fragment is hidden go nowhere. The views are looked up in onActivityCreated, so responses
 * must come after that. The shown available cash is also written into the shared OrderInfo
 * singleton, where other screens can read it.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_limit;

public final class PortfolioSummaryFragment2 extends ExtendedFragment implements hk.com.lanberel.net.ResponseListener
{
	/**
	 * Each of these views is null until onActivityCreated looks it up, and only onResponse writes
	 * to them.
	 */
	protected TextView totalCashText;	
	protected TextView availCashText;
	protected TextView creditLimitText;
	protected TextView usedPpText;
	protected TextView availLimitText;
	protected TextView mktValueText;
	protected TextView totalAssetText;
	protected TextView marginValueText;
	
	public PortfolioSummaryFragment2()
	{
		setFragmentLiveCycle(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(hk.com.lanberel.resources.R.layout.portfolio_summary_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// getView() returns the view built in onCreateView, so these lookups only work once that
		// view exists.
		totalCashText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.total_cash_text);
		availCashText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.avail_cash_text);
		creditLimitText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.credit_limit_text);
		usedPpText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.used_pp_text);		
		availLimitText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.avail_limit_text);
		mktValueText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.mkt_value_text);
		totalAssetText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.total_asset_text);
		marginValueText = (TextView) getView().findViewById(hk.com.lanberel.resources.R.id.margin_value_text);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getArguments();
	}

	

	@Override
	public void onWillAppear()
	{
		// The callback is set before the request, so the reply already has a listener when it
		// arrives.
		SessionManager.getInstance().setSecondCallback(this);
		OrderSubmitter.getInstance().requestPortfolio();	
	}

	@Override
	public void onWillHidden()
	{
		// Clearing the callback keeps later portfolio replies from reaching a hidden fragment.
		SessionManager.getInstance().setSecondCallback(null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	
	}

	@Override
	public void applyTheme()
	{
		getActivity();
	}
	
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message,int requestType)
	{
		// Null messages and any other response type are ignored, and the fields keep their last
		// values.
		if(message != null)
		{
			if (message instanceof portfolio_response) 
			{
				portfolio_response portfolioResponse = (portfolio_response) message;
				double total = 0 ;
				String limitAmountStr = "0";
				String ccyCode= "HKD"; 
				// limitAmountStr stays "0" when no limit matches limitCode. A match with a null
				// limit_value leaves "", and if several limits match, the last one wins.
				String limitCode=SessionManager.getInstance().getUserSetting().CreditLimitCode();
				if (portfolioResponse.limits != null){
					for(int i = 0 ; i<portfolioResponse.limits.size(); i++)
					{
						portfolio_response_limit limit = portfolioResponse.limits.get(i);
						if(limitCode.equals(limit.limit_code)){
							limitAmountStr = "";
							if(limit.limit_value!=null)
							{
								// The matched limit_value is combined with the rate that
								// SessionManager gives for "HKD" before it is shown as the credit
								// limit.
								limitAmountStr = CommonUtils.divideAndFormat(limit.limit_value,SessionManager.getInstance().getCcyRate(ccyCode));
							}
						}
					}
				}
				// The total asset is total_cash plus total_mkt_value. Example: "1000.5" and "250"
				// give 1250.5, shown as "1250.50" before formatWithDigits. Either field being null
				// or not a number counts as 0.
				total = CommonUtils.parseDoubleSafe(portfolioResponse.total_cash) + CommonUtils.parseDoubleSafe(portfolioResponse.total_mkt_value);			
				totalCashText.setText(CommonUtils.formatWithDigits(portfolioResponse.total_cash,3));	
				availCashText.setText(CommonUtils.formatWithDigits(portfolioResponse.total_avail_cash,3));
				// OrderInfo is a singleton, so the available cash set here is what other screens
				// read. The package check below can replace it.
				OrderInfo.getInstance().setTotal_cash(portfolioResponse.total_avail_cash);
				creditLimitText.setText(CommonUtils.formatWithDigits(limitAmountStr,3));
				usedPpText.setText(CommonUtils.formatWithDigits(portfolioResponse.used_pp,3));
				// For this one package, the available limit shown is the smaller of avail_pp_e and
				// avail_limit_e. For example, "500" and "800" show 500. If either field is null or
				// not a number, parseDouble throws, and the catch shows avail_limit_e instead.
				if(getActivity().getPackageName().equals("hk.com.lanberel.igbsc.trade")){
					try
					{
						String availlimit = portfolioResponse.avail_pp_e;
						if(Double.parseDouble(availlimit)<Double.parseDouble(portfolioResponse.avail_limit_e))
							availlimit = portfolioResponse.avail_pp_e;
						else
							availlimit = portfolioResponse.avail_limit_e;
						availLimitText.setText(CommonUtils.formatWithDigits(availlimit,3));	
					}
					catch(Exception e){
						availLimitText.setText(CommonUtils.formatWithDigits(portfolioResponse.avail_limit_e,3));
					}
				}
				else
				{
					availLimitText.setText(CommonUtils.formatWithDigits(portfolioResponse.avail_limit_e,3));
				}
				mktValueText.setText(CommonUtils.formatWithDigits(portfolioResponse.total_mkt_value,3));			
				totalAssetText.setText(CommonUtils.formatWithDigits(String.format("%.2f", total),3));				
				marginValueText.setText(CommonUtils.formatWithDigits(portfolioResponse.total_margin_value,3));	
				
				
				// For this other package, the available cash text and OrderInfo's total cash are
				// both replaced. Both fields present gives their minimum through Double.toString,
				// so "500" and "800.25" become "500.0". With one field present, that field is
				// used, and with both null the value is "".
				if(getActivity().getPackageName().equals("hk.com.lanberel.huafu.trade")){
					String availlimit="";
					if(portfolioResponse.avail_pp_e!=null && portfolioResponse.avail_limit_e!=null)
					{
						availlimit = Double.toString(Math.min(Double.parseDouble(portfolioResponse.avail_pp_e), Double.parseDouble(portfolioResponse.avail_limit_e)));
						
					}else if(portfolioResponse.avail_pp_e!=null)
					{
						availlimit =portfolioResponse.avail_pp_e;
					}else if(portfolioResponse.avail_limit_e!=null)
					{
						availlimit = portfolioResponse.avail_limit_e;
					}
					availCashText.setText(CommonUtils.formatWithDigits(availlimit,3));
					OrderInfo.getInstance().setTotal_cash(availlimit);

				}
				
			}
		}
	}

	/**
	 * Errors are ignored, so the views keep the last successful response.
	 */
	@Override
	public void onError()
	{}
}
