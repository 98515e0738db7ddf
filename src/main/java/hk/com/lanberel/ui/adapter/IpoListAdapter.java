/*
 * Feeds a list view with one row per IPO from a master enquiry, showing product code, a name in
 * the current app language, and start and close times. getView inflates a row, using a CN variant
 * in CN mode, or reuses one, and keeps its views in an IpoListViewHolder stored as the tag. It
 * binds the item and in CN mode colours the text, divider and side bars from the theme. A row
 * click sends event code 4 with the position and IPO to the shared callback.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;

import java.util.ArrayList;

public final class IpoListAdapter extends BaseAdapter
{
	
	static String titleKey = "Title";
	static String valueKey = "Value";

	private EventHandler callback;
	
	/**
	 * Held by reference; getCount returns 0 and getView returns null while it is null.
	 */
	private ArrayList<ipo_master_enq_response_ipo> dataList = null;
	
	/**
	 * Zero selects the default layout, CN or plain by mode; a positive id overrides both and must
	 * carry the view ids looked up in getView.
	 */
	protected int cellLayoutResourceId = 0;
	
	public final void setCallback( EventHandler callback ){
		this.callback = callback;
	}
	
	public final void setCellLayoutResourceId(int id){
		cellLayoutResourceId = id;
	}
	
	public static final class IpoListViewHolder
	{
		public TextView codeText;
		public TextView nameText;
		public TextView startTimeText;
		public TextView closeTimeText;
		public TextView statusText;

		public TextView tagText;

		public TextView extraText;

		public View divider;

		public LinearLayout leftBar;
		public LinearLayout rightBar;

		
		public ipo_master_enq_response_ipo ipo;
		
		public int position = 0;
		
		public void clear(){
			codeText.setText("");
			nameText.setText("");
			startTimeText.setText("");
			closeTimeText.setText("");			
		}
	}
	
	public final void setListActionInterface( EventHandler callback ){
		this.callback = callback;
	}
	
	public final void setDataObject(ArrayList<ipo_master_enq_response_ipo> dataObject)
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
	 * No null or range check, so only call it with an index below getCount.
	 */
	public final Object getItem(int pos)
	{
		return dataList.get(pos);
	}
	
	public final long getItemId(int pos)
	{
		return pos;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		
		
		if ( dataList == null )
		{
			return null;
		}
		
		if ( position >= dataList.size() )
		{
			return null;
		}
		
		IpoListViewHolder holder = null;
		View layoutView = null;
		
		if (convertView == null)
		{
			
			// A custom layout used in CN mode still needs TAG, EXTRA, DIVIDER, LEFT_BAR and
			// RIGHT_BAR, since the CN colouring block dereferences them.
			if(cellLayoutResourceId > 0){
				
				layoutView = UiResources.getInstance().getLayoutInflater().inflate( cellLayoutResourceId, parent, false);
				
			}else{

				if (ExtendedApplication.isCnModeEnabled) {
					layoutView = UiResources.getInstance().getLayoutInflater().inflate(R.layout.IPO_LIST_ROW_CN, parent, false);
				} else {
					layoutView = UiResources.getInstance().getLayoutInflater().inflate(R.layout.IPO_LIST_ROW, parent, false);
				}
				
			}
			
			holder = new IpoListViewHolder();
			
			layoutView.setTag(holder);
			
			holder.codeText = (TextView)layoutView.findViewById(R.id.PRODUCT_CODE);
			holder.nameText = (TextView)layoutView.findViewById(R.id.NAME);
			
			holder.startTimeText = (TextView)layoutView.findViewById(R.id.START_TIME);
			holder.closeTimeText = (TextView)layoutView.findViewById(R.id.CLOSE_TIME);
			holder.statusText = (TextView)layoutView.findViewById(R.id.STATUS);
			
			// Set when the row is created and again on every bind, so clicks report the current
			// position.
			holder.position = position;

			// These views are looked up only for rows created in CN mode, and the CN block below
			// uses them, so the flag must have the same value when a row is created and when it is
			// rebound.
			if (ExtendedApplication.isCnModeEnabled) {
				holder.tagText = layoutView.findViewById(R.id.TAG);
				holder.extraText = layoutView.findViewById(R.id.EXTRA);
				holder.divider = layoutView.findViewById(R.id.DIVIDER);
				holder.leftBar = layoutView.findViewById(R.id.LEFT_BAR);
				holder.rightBar = layoutView.findViewById(R.id.RIGHT_BAR);
			}
			
		}
		else
		{
			
			layoutView = convertView;
			
			holder = (IpoListViewHolder) layoutView.getTag();
			
		}
		

		// Refreshing these on every bind makes a recycled row's click report its current item.
		holder.ipo = dataList.get(position);
		holder.position = position;
		
		holder.clear();
		
		
		layoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The holder is read from the tag at click time, so the latest bound position and
				// IPO are sent.
				IpoListViewHolder holder = (IpoListViewHolder)v.getTag();
				
				final int type = 4;
				final int pos = holder.position;
				final ipo_master_enq_response_ipo currentIpo = holder.ipo;
				

				if(callback!=null){
					callback.handleEvent(type, pos, currentIpo );
				}
			}
		});

		if (ExtendedApplication.isCnModeEnabled) {
			int textColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.CN_TEXT_COLOR);
			int dividerColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.CN_EVEN_ROW_TINT);
			int barColor = AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.CN_BAR_COLOR);
			holder.divider.setBackgroundColor(dividerColor);
			holder.leftBar.setBackgroundColor(barColor);
			holder.rightBar.setBackgroundColor(barColor);
			holder.tagText.setTextColor(textColor);
			holder.extraText.setTextColor(textColor);
			holder.codeText.setTextColor(textColor);
			holder.nameText.setTextColor(textColor);
			holder.startTimeText.setTextColor(textColor);
			holder.closeTimeText.setTextColor(textColor);
		}

		// An exception here is printed and swallowed, leaving any unset fields blank from clear().
		try
		{
			
			holder.clear();
			
			holder.codeText.setText(holder.ipo.product_code);

			// language 2 shows the Big5 name, language 3 the GB name
			if(LanguageManager.getInstance().getCurrentAppLangauge() == 2 && holder.ipo.name_big5 != null) {
				holder.nameText.setText(holder.ipo.name_big5);
			}else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3 && holder.ipo.name_gb != null){
				holder.nameText.setText(holder.ipo.name_gb);
			}else{
				// Falls back to name when the language is neither 2 nor 3 or the matching
				// localised name is null; for example, language 3 with name_gb null shows name.
				holder.nameText.setText(holder.ipo.name);
			}
			holder.startTimeText.setText(holder.ipo.start_time);
			holder.closeTimeText.setText(holder.ipo.close_time);
			

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return layoutView;
	}
}
