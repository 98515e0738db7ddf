/*
 * Requests fund history for periodDays and, when the reply is an edda_fund_hist_enq_response,
 * replaces dataList with its cash IO records, optionally sorts them by create_time, and passes the
 * response to showResponse for display.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.adapter.BaseCellAdapter;
import hk.com.lanberel.ui.adapter.FundHistoryAdapter;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.edda_fund_hist_enq_response;
import hk.com.lanberel.xml.model.edda_fund_hist_enq_response_record;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * Lists fund history over periodDays, sorted newest first when sortFundHistoryNewestFirst is set.
 */
public final class CashIoFragment extends FundIoListFragment<BaseCellAdapter, edda_fund_hist_enq_response_record> {

    @Override
    protected final void requestHistory() {
        
        OrderSubmitter.getInstance().requestEddaFundHistory(periodDays);
    }

    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage response, int responseStatus) {
        new StringBuilder().append("edda_cash_io_enq_response 1 ").append(response);
        if (response instanceof edda_fund_hist_enq_response) {
            edda_fund_hist_enq_response historyResponse = (edda_fund_hist_enq_response) response;
            dataList = historyResponse.getCashIOList();

            if (ExtendedApplication.sortFundHistoryNewestFirst) {
                // Each comparison builds a new formatter and parses both dates again, so sorting n
                // records parses about 2·n·log n strings.
                Collections.sort(dataList, (o1, o2) -> compareByCreateTime(o1, o2));
            }

            new StringBuilder().append("cash_io_enq_response 2 ").append(dataList.size());
            showResponse(response);

        }
    }

    /**
     * Compares only the leading yyyy-MM-dd part, because parse(String) stops after the pattern, so
     * records from the same day compare equal. The order is reversed by comparing second to first:
     * a record created on a later day returns a negative value and sorts ahead.
     */
    private static int compareByCreateTime(edda_fund_hist_enq_response_record first, edda_fund_hist_enq_response_record second) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date firstDate = sdf.parse(first.create_time);
            return sdf.parse(second.create_time).compareTo(firstDate);

        } catch (ParseException e) {
        }
        // An unparseable create_time makes the pair equal, and Collections.sort is stable, so such
        // records keep their received order relative to each other.
        return 0;
    }

    @Override
    public final BaseCellAdapter createAdapter() {
        FundHistoryAdapter adapter = new FundHistoryAdapter();
        return adapter;
    }
}
