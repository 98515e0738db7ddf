/*
 * Shows the application form for one IPO and submits it. The chosen IPO and the master data arrive
 * as intent extras, which the IPO list screen writes. The quantity and loan-ratio buttons store
 * the picked list index in their view tags. refreshFields recomputes amount, loan, interest and
 * charge from those two indexes each time one of them changes. Submit captures the form as a
 * bitmap and shows it in a BitmapDialog. When the user accepts, onAccept sends the add request
 * with the selected quantity and loan ratio, then finishes the activity.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.utils.HandlerUtils;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.dialog.BitmapDialog;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;
import hk.com.lanberel.xml.model.response;

public class SecIPOApplicationFragment extends ExtendedFragment implements ResponseListener, hk.com.lanberel.ui.fragment.dialog.BitmapDialog.Callback {
	/**
	 * Intent extra keys prefixed with the package name. The list screen writes both keys and
	 * onActivityCreated reads them.
	 */
	public static String IPO_APP_EXTRA = ExtendedApplication.getAppContext().getPackageName() + ".IPO_APP";
	public static String IPO_EXTRA = ExtendedApplication.getAppContext().getPackageName() + ".IPO";
	
	private TextView headerView;
	private TextView productNameView;
	Button qtyButton;
	private TextView amountView;
	private TextView startTimeView;
	private TextView closeTimeView;
	private TextView marginCloseTimeView;
	private TextView maxMarginRatioView;
	Button loanRatioButton;
	private TextView loanAmountView;
	private TextView interestRateView;
	private TextView interestAmountView;
	private TextView chargeView;
	Button submitButton;
	private View detailsContainer;
	/**
	 * Root of the form content. Its captured bitmap is what the confirmation dialog displays.
	 */
	View anchorView;

	/**
	 * Both are set from the intent in onActivityCreated. refreshFields and every button handler
	 * dereference them without a null check.
	 */
	ipo_master_enq_response_ipo selectedIpo = null;
	ipo_master_enq_response ipoMasterData = null;
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	if (ExtendedApplication.themedLayout) {
	        return inflater.inflate(
	                 hk.com.lanberel.resources.R.layout.frag_sec_ipo_app_themed,
	                container, false);
    	}else{
    		return inflater.inflate(
	                 hk.com.lanberel.resources.R.layout.frag_sec_ipo_app,
	                container, false);
    	}
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		Activity activity = getActivity();
		// The activity intent must carry both extras. They are read with no fallback, and
		// refreshFields runs immediately afterwards using both.
		selectedIpo = (ipo_master_enq_response_ipo)getActivity().getIntent().getExtras().get(IPO_APP_EXTRA);
		ipoMasterData = (ipo_master_enq_response)getActivity().getIntent().getExtras().get(IPO_EXTRA);
		anchorView = getView().findViewById(R.id.layout_ipo_app_content);
		headerView = (TextView)getView().findViewById(R.id.tv_header);

		productNameView = (TextView)getView().findViewById(R.id.tv_product_name);

		qtyButton = (Button)getView().findViewById(R.id.btn_apply_qty);
		amountView = (TextView)getView().findViewById(R.id.tv_apply_amount);
		startTimeView = (TextView)getView().findViewById(R.id.tv_start_time);
		closeTimeView = (TextView)getView().findViewById(R.id.tv_close_time);
		marginCloseTimeView = (TextView)getView().findViewById(R.id.tv_margin_close_time);
		maxMarginRatioView = (TextView)getView().findViewById(R.id.tv_max_margin_ratio);
		
		loanRatioButton = (Button)getView().findViewById(R.id.btn_loan_ratio);
		loanAmountView = (TextView)getView().findViewById(R.id.tv_loan_amount);
		interestRateView = (TextView)getView().findViewById(R.id.tv_interest_rate);
		interestAmountView = (TextView)getView().findViewById(R.id.tv_interest_amount);
		chargeView = (TextView)getView().findViewById(R.id.tv_handling_charge);
		submitButton = (Button)getView().findViewById(R.id.btn_submit);
		detailsContainer = getView().findViewById(R.id.layout_details);
		// The tag holds the selected index into the quantity title array. It starts at 0 so that
		// refreshFields can read it before the user picks anything.
		qtyButton.setTag(0);
		qtyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog lists the same titles that refreshFields uses. The picked index
				// therefore lines up with the amount and quantity values that the getters read by
				// the same index.
				String[] items = ipoMasterData.getIPOQtyTitleArray(selectedIpo);
				AppUtils.getInstance().showListDialog(getActivity(), items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						qtyButton.setTag(which);
						refreshFields();
					}
				});


			}
		});
		 
		// Loan-ratio index, starting at the first entry of the IPO's loan-ratio titles.
		loanRatioButton.setTag(0);
		loanRatioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = selectedIpo.getIPOLoanRatioTitleArray();
				AppUtils.getInstance().showListDialog(getActivity(), items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loanRatioButton.setTag(which);
						refreshFields();
					}
				});


			}
		});
		
		submitButton.setTag(0);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap;
				
				// The form is captured as currently displayed, so the dialog previews the exact
				// values about to be submitted.
				bitmap =AppUtils.captureViewBitmap(anchorView);
				
				final BitmapDialog bitmapDialog = BitmapDialog.newInstance(bitmap);

				bitmapDialog.show(getFragmentManager(), "dialog");
				if(ExtendedApplication.fullScreenDialog){
					// The dialog window only exists once show has been processed, so it is resized
					// after a 5 ms delay.
					HandlerUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							bitmapDialog.getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
							WindowManager.LayoutParams attribute=bitmapDialog.getDialog().getWindow().getAttributes();
							attribute.width=WindowManager.LayoutParams.MATCH_PARENT;
							attribute.height=WindowManager.LayoutParams.MATCH_PARENT;
							bitmapDialog.getDialog().getWindow().setAttributes(attribute);
						}
					},5);
				}
				// onAccept is this fragment's BitmapDialog.Callback method, so accepting the
				// preview leads to the add request.
				bitmapDialog.setCallback(SecIPOApplicationFragment.this);
			}
		});

		// For one specific package name only, the submit button swaps between a highlighted and a
		// normal background while pressed. Returning false lets the click listener still run.
		if (getActivity().getPackageName().toString().equals("com.example.clienta.app")) {
			submitButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_repeatable_sash_dark_highlighted));

					} else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_repeatable_sash_dark));
					}

					return false;
				}
			});
		}

        // Fills every field once for the initial index 0 of both pickers.
        refreshFields();
        
		if (headerView != null)
			headerView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
	}

	@Override
	public final void onWillAppear() {
		// Makes this fragment the session callback while it is visible. Unlike the list screen, it
		// sends no enquiry here.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext(((ExtendedActivity)getActivity()));
	}

	@Override
	public final void onWillHidden() {
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onResponse(XmlRequest sender, XMLApiResponseMessage response, int responseType) {
		if (response != null && (response instanceof response)) {
			try {
				Integer.parseInt(response.status);
			
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		
		} 
	}

	@Override
	public final boolean handleEvent(int eventId, int position, Object eventTag) {
		return true;
	}

	/**
	 * Recomputes every displayed value from the selected IPO and the two button indexes. Example
	 * for the general formula: amount 10000 with loan ratio 90 gives a loan of 9000. At interest
	 * rate 3.5 over 7 days, interest is 9000 × 3.5 × 7 / 36500 ≈ 6.04.
	 */
	final void refreshFields() {
		// Language codes 2 and 3 pick name_big5 or name_gb when that name is present. Any other
		// code, or a missing localized name, falls back to name.
		if(2 == LanguageManager.getInstance().getCurrentAppLangauge() && selectedIpo.name_big5!= null){
			productNameView.setText(String.format("%s %s", selectedIpo.product_code, selectedIpo.name_big5));
		}else if(3 == LanguageManager.getInstance().getCurrentAppLangauge() && selectedIpo.name_gb != null){
			productNameView.setText(String.format("%s %s", selectedIpo.product_code, selectedIpo.name_gb));
		}else{
			productNameView.setText(String.format("%s %s", selectedIpo.product_code, selectedIpo.name));
		}

		String[] qtyStringArray = ipoMasterData.getIPOQtyTitleArray(selectedIpo);
		// The tag index must lie within the title array. For the initial index 0, the array needs
		// at least one entry.
		qtyButton.setText(qtyStringArray[(Integer)qtyButton.getTag()]);

		
		String[] loanRatioStringArray = selectedIpo.getIPOLoanRatioTitleArray();
		loanRatioButton.setText(loanRatioStringArray[(Integer)loanRatioButton.getTag()]);
		
		double interest_rate = CommonUtils.parseDoubleSafe(selectedIpo.interest_rate);
		// Like the other values this parse is the safe variant, so a missing or non-numeric
		// interest_day does not throw here.
		int interest_day =  CommonUtils.parseIntSafe(selectedIpo.interest_day);
		double amount = CommonUtils.parseDoubleSafe(getAmountValue());
		int qty = CommonUtils.parseIntSafe(getQtyValue());
		int loan_ratio = CommonUtils.parseIntSafe(getLoanRatioValue());
		
		double loan = 0;
		double interest = 0;
		// A loan ratio of 0 or below leaves both loan and interest at 0, so only the amount and
		// the charge are meaningful.
		if (loan_ratio > 0) {
			loan = (amount * loan_ratio / 100);
			//round value which using #.## to display
			loan = CommonUtils.roundHalfUp(loan);
			
			double interest_fee = 0;
			//interest = loan * (interest_rate/100) * (interest_day/365)
			interest_rate = CommonUtils.roundHalfUp(interest_rate);
			interest_day = (int)CommonUtils.roundHalfUp(interest_day);
			// For one specific package name, rounding happens per day before multiplying. The
			// result can therefore differ by a few cents from the other branch, which rounds only
			// the final total.
			if(getActivity().getPackageName().equals("com.example.clientb.app") ){
				//daily interest is rounded first, then multiplied by the days
				interest_fee =CommonUtils.roundHalfUp(loan *  interest_rate / 36500);
				interest =  interest_fee*interest_day;

			} else {
				//(loan * interest_rate * interest_day)/36500
				interest = (loan * interest_rate * interest_day) / 36500;
				interest = CommonUtils.roundHalfUp(interest);
			}
		}
		

		// All three money fields are prefixed with the IPO's currency and pass through the same
		// two formatting calls.
		String amountStrFormatted = CommonUtils.format2(amount);

		amountView.setText(String.format("%s %s",
				selectedIpo.ccy, CommonUtils.formatThreeDecimals(amountStrFormatted)));
		loanAmountView.setText(String.format("%s %s", 
				selectedIpo.ccy, CommonUtils.formatThreeDecimals(CommonUtils.format2(loan))));
		interestAmountView.setText(String.format("%s %s", 
				selectedIpo.ccy, CommonUtils.formatThreeDecimals(CommonUtils.format2(interest))));
		
		startTimeView.setText(selectedIpo.start_time);
		closeTimeView.setText(selectedIpo.close_time);
		marginCloseTimeView.setText(selectedIpo.margin_close_time);
		// %% prints a literal percent sign after the ratio.
		maxMarginRatioView.setText(String.format("%s %%", selectedIpo.max_margin_ratio));
		

		// Shows the raw strings from the IPO, not the rounded values used in the calculation
		// above.
		interestRateView.setText(String.format("%s %% / %s %s",
				selectedIpo.interest_rate, selectedIpo.interest_day, getString(R.string.interest_day_unit)));
		
		// A waive flag of exactly "Y" shows a zero charge. Otherwise, a non-zero loan charge makes
		// the text show both the plain charge and the sum. For example, charge 50 with loan charge
		// 100 shows 50 and 150.
		if ("Y".equals(selectedIpo.waive_web_charge)) {
			chargeView.setText(String.format("%s 0", selectedIpo.ccy));
		} else {
			int charge = CommonUtils.parseIntSafe(selectedIpo.charge);
			int loanCharge = CommonUtils.parseIntSafe(selectedIpo.loan_charge);
			String chargeText;
			if (loanCharge == 0) 
				chargeText = String.format("%s %d", selectedIpo.ccy, charge);
			else 
				chargeText = String.format(getString(R.string.handling_charge_with_loan_format),
						selectedIpo.ccy, charge, charge + loanCharge);
			
	        chargeView.setText(chargeText);
		}

		detailsContainer.setVisibility(View.VISIBLE);
		// Background and text color are reset on each refresh. In the themed layout, the text
		// color is then replaced by the top activity's theme attribute.
		submitButton.setBackground(getResources().getDrawable(R.drawable.button_repeatable_sash_dark));
		submitButton.setTextColor(getResources().getColor(R.color.submit_button_text));
		if(ExtendedApplication.themedLayout){
			submitButton.setTextColor(getThemeColor(ExtendedApplication.getTopActivity(), R.attr.submit_button_text_color));
		}
	}

	/**
	 * Resolves a color attribute against the context's theme and falls back to transparent when
	 * the attribute has no color. recycle runs in finally, so the TypedArray is released even if
	 * getColor throws.
	 */
	private static int getThemeColor(Context context, int attr) {
		int[] attrs = new int[]{attr};
		TypedArray ta = context.obtainStyledAttributes(null, attrs);
		try {
			return ta.getColor(0, Color.TRANSPARENT);
		} finally {
			ta.recycle();
		}
	}

	/**
	 * These getters read the current tag indexes, so they reflect the latest picks. Amount and
	 * quantity share the quantity index.
	 */
	private String getAmountValue() {
		Integer index = (Integer)qtyButton.getTag();
		return ipoMasterData.getIPOAmountValueAt(selectedIpo, index);
	}

	private String getQtyValue() {
		Integer index = (Integer)qtyButton.getTag();
		return ipoMasterData.getIPOQtyValueAt(selectedIpo, index);
	}
	
	private String getLoanRatioValue() {
		Integer index = (Integer)loanRatioButton.getTag();
		return selectedIpo.getIPOLoanRatioAt(index);
	}

	@Override
	public void onAccept() {
		// The activity finishes only after requestIpoAdd returns. Any exception is printed and the
		// screen stays open.
		try {
			String exchangeCode = selectedIpo.exchange_code;
			String productCode = selectedIpo.product_code;
			String id = selectedIpo.id;
			String qty = getQtyValue();
			String loanRatio = getLoanRatioValue();
			OrderSubmitter.getInstance().requestIpoAdd(exchangeCode, productCode, qty, loanRatio, id);
			getActivity().finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onError() {
	}

	@Override
	public final void applyTheme() {
	}
}
