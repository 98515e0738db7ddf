/*
 * Fetches the list of monthly statements once the activity exists, shows each as a year-month row,
 * and opens the chosen statement as a PDF. Responses come back through onResponse while the
 * fragment is the session's second callback, which onWillAppear registers and onWillHidden
 * removes. A list response fills the rows and keeps the matching paths; tapping a row saves the
 * month in selectedMonth and requests generation, and the generation response opens the returned
 * hex data under that month.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.StringListAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.gen_mobile_monthly_statement_enq_response;
import hk.com.lanberel.xml.model.mobile_monthly_statement_enq_response;

import java.util.ArrayList;

public final class MonthlyStatementFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener{
	public TextView statusTextView;
    private String dateList;
    private String pathList;
	

	protected StringListAdapter statementAdapter = null;
	protected ListView statementListView = null;
    private ArrayList<String> monthItems = new ArrayList<String>();
    /**
     * Static, so the month chosen on tap is shared by every instance until the generation response
     * reads it.
     */
    public static String selectedMonth;


    public MonthlyStatementFragment() {
		setFragmentLiveCycle(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_monthly_statement, container, false);
		statusTextView = (TextView) rootView.findViewById(R.id.status_text);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The monthly list is requested once the activity exists, and the result comes back
		// through onResponse.
		OrderSubmitter.getInstance();
		OrderSubmitter.requestMonthlyStatement();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
	}

	@Override
	public void onWillAppear() {
		if(ExtendedApplication.useThemeColors) {
			int color = AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.page_background);
			getView().setBackgroundColor(color);
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getActivityOf(this), R.attr.status_text_color));
		}
		// Registers this fragment with the session as the second callback and UI context.
		// onWillHidden removes the callback again.
		SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
		SessionManager.getInstance().setSecondCallback(this);
	}

	@Override
	public void onWillHidden() {
		SessionManager.getInstance().setSecondCallback(null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
	}

	@Override
	public void applyTheme() {
	    Activity currentUiContext = getActivity();
	}

    /**
     * Handles two response types: the statement list and a generated statement; any other response
     * or null is ignored.
     */
    @Override
    public void onResponse(final XmlRequest request, XMLApiResponseMessage response, int order_type) {
        if (response != null && response instanceof mobile_monthly_statement_enq_response){
            final mobile_monthly_statement_enq_response mobileResponse = (mobile_monthly_statement_enq_response) response;
            dateList = mobileResponse.monthly_statement_dateStr;
            pathList = mobileResponse.monthly_statement_pathStr;
            // With no dates the list shows one "no statement" row and gets no click listener.
            if (dateList == null) {
                monthItems.clear();
                monthItems.add(getActivity().getResources().getString(R.string.no_monthly_statement));
                statementAdapter = new StringListAdapter(getActivity(), monthItems);
                statementListView = (ListView) getView().findViewById(R.id.statement_list);
                statementListView.setAdapter(statementAdapter);
            }
            else{
                // Dates and paths are split on "%%" and matched by index. Example:
                // "202401%%202312" gives rows "2024-01" and "2023-12"; each date needs at least
                // six characters for the substrings.
                String[] dateListArray=dateList.split("%%");
                final String[] pathListArray=pathList.split("%%");

                monthItems.clear();
                for (int i = 0; i < dateListArray.length; i++) {
                    String thisDateString=dateListArray[i].substring(0,4)+"-"+dateListArray[i].substring(4,6);
                    monthItems.add(thisDateString);
                }
                statementAdapter = new StringListAdapter(getActivity(), monthItems);
                statementListView = (ListView) getView().findViewById(R.id.statement_list);
                statementListView.setAdapter(statementAdapter);

                // The row position indexes both monthItems and pathListArray, so both strings must
                // list the same number of entries in the same order.
                statementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        ((ExtendedActivity)MonthlyStatementFragment.this.getActivity()).closeDrawer();
                        selectedMonth = monthItems.get(position);
                        OrderSubmitter.getInstance();
                        OrderSubmitter.genMonthlyStatement(pathListArray[position]);
                    }
                });
            }
        }
        else if (response != null && response instanceof gen_mobile_monthly_statement_enq_response){
            final gen_mobile_monthly_statement_enq_response mobileResponse = (gen_mobile_monthly_statement_enq_response) response;
            // The PDF is built from the response's hex string, with the saved month passed along
            // with it.
            CommonUtils.openPdfFromHex(getContext(), selectedMonth, mobileResponse.hexStr);
        }

    }

    @Override
    public void onError() {
    }
}
