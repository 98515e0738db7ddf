/*
 * Feeds a list view with one row per IPO application from an enquiry response: product code, name,
 * labelled money amounts, quantity, creation time, and a cancel button only for applications that
 * allow web cancel. getView inflates or reuses a row and keeps its views in an
 * IpoEnquiryViewHolder stored as the row's tag. It then binds the item at the given position and
 * colours the background by row parity and display mode flags. Row clicks and cancel clicks both
 * go to the shared EventHandler callback with an event code, the position and the application.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;

import java.util.ArrayList;

public final class IpoEnquiryAdapter extends BaseAdapter
{
	
	static String titleKey = "Title";
	static String valueKey = "Value";

	/**
	 * Shared by both click listeners and read at click time, so clicks do nothing while it is
	 * null; setCallback and setListActionInterface both assign it.
	 */
	private EventHandler callback;
	
	/**
	 * Held by reference, not copied; getCount reports 0 while it is null, and getView then returns
	 * null.
	 */
	private ArrayList<client_ipo_enq_response_application> dataList = null;
	
	/**
	 * Zero, the default, selects the built-in IPO_ENQUIRY_ROW layout; any positive id replaces it
	 * and must contain every view id that getView looks up.
	 */
	protected int cellLayoutResourceId = 0;
	
	public final void setCallback( EventHandler callback ){
		this.callback = callback;
	}
	
	public final void setCellLayoutResourceId(int id){
		cellLayoutResourceId = id;
	}
	
	/**
	 * Caches a row's views so a recycled row needs no findViewById calls, and carries the bound
	 * application and position that the row click listener reads back from the tag.
	 */
	public static final class IpoEnquiryViewHolder
	{
		
		public TextView productCodeText;
		public TextView nameText;
		public TextView amountText;
		public TextView loanText;
		public TextView interestText;
		public TextView chargeText;
		public TextView quantityText;
		public TextView createTimeText;
		public ImageButton cancelButton;
		
		public client_ipo_enq_response_application application;
		
		public  int position = 0;
		
		/**
		 * Blanks the text fields only; the cancel button's visibility is set anew on every bind
		 * instead.
		 */
		public void clear(){
			
			productCodeText.setText("");
			nameText.setText("");
			amountText.setText("");
			loanText.setText("");
			interestText.setText("");
			chargeText.setText("");
			quantityText.setText("");
			createTimeText.setText("");
		}
		
	}
	
	public final void setListActionInterface( EventHandler callback ){
		this.callback = callback;
	}
	
	/**
	 * The list stays the caller's; after replacing or changing it, notifyDataSetChanged is needed
	 * for the list view to redraw.
	 */
	public final void setDataObject(ArrayList<client_ipo_enq_response_application> dataObject)
	{
		this.dataList = dataObject;
	}
	
	public final int getCount()
	{
		if (dataList != null)
		{
			return dataList.size();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Unlike getCount this has no null check, so it is only valid for an index below getCount.
	 */
	public final Object getItem(int pos)
	{
		return dataList.get(pos);
	}
	
	/**
	 * The position doubles as the id, so ids are not stable when the list changes.
	 */
	public final long getItemId(int pos)
	{
		return pos;
	}


	/**
	 * Reads a colour attribute from the context's theme, since the attribute set is null; getColor
	 * falls back to 0 when the attribute is unresolved, and finally recycles the TypedArray even
	 * if getColor throws.
	 */
	private static int resolveColor(Context context, int attr) {
		TypedArray a = context.obtainStyledAttributes(null, new int[] { attr });
		try {
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		
		// These early returns cover a list set to null or shrunk after the view asked for the
		// position.
		if ( dataList == null )
		{
			return null;
		}
		
		if ( position >= dataList.size() )
		{
			return null;
		}
		
		IpoEnquiryViewHolder holder = null;
		View layoutView = null;
		
		if (convertView == null)
		{
			
			if(cellLayoutResourceId > 0){
				
				layoutView = UiResources.getInstance().getLayoutInflater().inflate( cellLayoutResourceId, parent, false);
				
			}else{
				
				layoutView = UiResources.getInstance().getLayoutInflater().inflate( R.layout.IPO_ENQUIRY_ROW, parent, false);
				
			}

			holder = new IpoEnquiryViewHolder();
			
			layoutView.setTag(holder);
			
			holder.productCodeText = (TextView)layoutView.findViewById(R.id.PRODUCT_CODE);
			holder.nameText = (TextView)layoutView.findViewById(R.id.NAME);
			
			holder.amountText = (TextView)layoutView.findViewById(R.id.AMOUNT);
			holder.loanText = (TextView)layoutView.findViewById(R.id.LOAN);
			holder.interestText = (TextView)layoutView.findViewById(R.id.INTEREST);
			holder.chargeText = (TextView)layoutView.findViewById(R.id.CHARGE);
			holder.quantityText = (TextView)layoutView.findViewById(R.id.QUANTITY);
			holder.createTimeText = (TextView)layoutView.findViewById(R.id.CREATE_TIME);
			
			holder.cancelButton = (ImageButton)layoutView.findViewById(R.id.CANCEL_BUTTON);
			
			// position is stored when the row is created and refreshed on every bind below,
			// so click actions report the currently shown item.
			holder.position = position;
			
		}
		else
		{
			
			layoutView = convertView;
			
			holder = (IpoEnquiryViewHolder) layoutView.getTag();
			
		}
		
		
		// Rebinding the application and position on every call keeps a recycled row's clicks from
		// reporting the item it showed before.
		holder.application = dataList.get(position);
		holder.position = position;
		
		holder.clear();
		
		final int rowPosition = holder.position;
		
		// The cancel listener reads the application from the button tag but captures rowPosition
		// at bind time; both stay current because the listener is replaced on each bind.
		holder.cancelButton.setTag(holder.application);
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				client_ipo_enq_response_application appl = (client_ipo_enq_response_application)v.getTag();
				
				// Cancel clicks send event code 10 and row clicks send 9, so the handler can tell
				// them apart.
				final int type = 10;

				if(callback!=null){
					callback.handleEvent(type, rowPosition, appl);
				}

			}
		});
		
		layoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the holder from the clicked view's tag at click time rather than capturing
				// it, giving the position and application of the latest bind.
				IpoEnquiryViewHolder holder = (IpoEnquiryViewHolder)v.getTag();

				final int type = 9;
				final int pos = holder.position;
				final client_ipo_enq_response_application currentAppl = holder.application;

				if(callback!=null){
					callback.handleEvent(type, pos, currentAppl);
				}
			}
		});

		// Applies the theme text colour only in CN mode; outside it the layout's own colours stay.
		if (ExtendedApplication.isCnModeEnabled) {
			int textColor = AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.CN_TEXT_COLOR);
			holder.productCodeText.setTextColor(textColor);
			holder.nameText.setTextColor(textColor);
			holder.amountText.setTextColor(textColor);
			holder.loanText.setTextColor(textColor);
			holder.interestText.setTextColor(textColor);
			holder.chargeText.setTextColor(textColor);
			holder.quantityText.setTextColor(textColor);
			holder.createTimeText.setTextColor(textColor);
		}
		
		// An exception while formatting is printed and swallowed; fields written before it keep
		// their text and the rest stay blank from clear().
		try
		{
			
			holder.clear();
			
			holder.productCodeText.setText(holder.application.product_code);
			holder.nameText.setText(holder.application.name);

			final Context ctx = ExtendedApplication.getAppContext();
			
			String amountStr = "";
			int stringId = R.string.AMOUNT_LABEL;
			String label = ctx.getString(stringId);
			// Each amount line is the localised label plus the value run through
			// formatThreeDecimals, and stays empty when the value is null.
			if(holder.application.amount!=null){
				amountStr = String.format("%s %s", label, CommonUtils.formatThreeDecimals(holder.application.amount));	
			}
			
			
			String loanAmountStr = "";
			stringId = R.string.LOAN_LABEL;
			label = ctx.getString(stringId);
			if(holder.application.loan_amt!=null){
				loanAmountStr = String.format("%s %s", label, CommonUtils.formatThreeDecimals(holder.application.loan_amt));	
			}
			
			String interestStr = "";
			stringId = R.string.INTEREST_LABEL;
			label = ctx.getString(stringId);
			if(holder.application.interest!=null){
				interestStr = String.format("%s %s", label, CommonUtils.formatThreeDecimals(holder.application.interest));
			}

			String chargeStr = "";
			stringId = R.string.CHARGE_LABEL;
			label = ctx.getString(stringId);
			// Shown only when charge is present. Example: interest "1.5" and charge "2.25" sum to
			// 3.75, formatted as "3.75" before formatThreeDecimals.
			if(holder.application.charge!=null){
				// the charge line shows interest and charge together
				String chargeValue = String.format("%.2f", CommonUtils.parseDoubleSafe(holder.application.interest)+CommonUtils.parseDoubleSafe(holder.application.charge));

				chargeStr = String.format("%s %s", label, CommonUtils.formatThreeDecimals(chargeValue));
			}

			String quantityStr = "";
			stringId = R.string.QUANTITY_LABEL;
			label = ctx.getString(stringId);
			if(holder.application.qty!=null){
				quantityStr = String.format("%s %s", label, CommonUtils.formatThreeDecimals(holder.application.qty));
			}
			
			String createTimeStr = "";
			stringId = R.string.CREATE_TIME_LABEL;
			label = ctx.getString(stringId);
			// Unlike the lines above, this one is built even when create_time is null.
			createTimeStr = String.format("%s %s", label, holder.application.create_time );
			
			holder.amountText.setText(amountStr);
			holder.loanText.setText(loanAmountStr);
			holder.interestText.setText(interestStr);
			holder.chargeText.setText(chargeStr);
			holder.quantityText.setText(quantityStr);
			holder.createTimeText.setText(createTimeStr);

			// "Y".equals is null-safe and case-sensitive, so only an exact "Y" shows the button.
			if("Y".equals(holder.application.web_cancel)){
				
				holder.cancelButton.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.cancelButton.setVisibility(View.GONE);
				
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Each later setBackgroundColor replaces the earlier one. CN mode wins over voice order,
		// which wins over the plain colour: ROW_COLOR_B for even positions, ROW_COLOR_A for odd.
		// Example: position 4 with both flags on ends with CN_EVEN_ROW_TINT.
		if (position % 2 == 0)
		{
			
			layoutView.setBackgroundColor(ExtendedApplication.getInstance()
			        .getApplicationContext().getResources()
			        .getColor(R.color.ROW_COLOR_B));

			if (ExtendedApplication.isVoiceOrderEnabled)
			{
				layoutView.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null),
				R.attr.VOICE_EVEN_ROW_COLOR_IPO));
			}

			if (ExtendedApplication.isCnModeEnabled) {
				layoutView.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.CN_EVEN_ROW_TINT));
			}
			
		}
		else
		{
			
			layoutView.setBackgroundColor(ExtendedApplication.getInstance()
			        .getApplicationContext().getResources()
			        .getColor(R.color.ROW_COLOR_A));

			if (ExtendedApplication.isVoiceOrderEnabled)
			{
				layoutView.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null),
				R.attr.VOICE_ODD_ROW_COLOR_IPO));
			}

			if (ExtendedApplication.isCnModeEnabled) {
				layoutView.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.CN_ODD_ROW_TINT));
			}
			
		}
		
		return layoutView;
	}
}
