/*
 * Fetches the client's cash in/out history for the chosen period and prepares it for the list that
 * the inherited fund-history screen shows. requestHistory sends the query using the inherited
 * periodDays. The reply arrives in onResponse, which replaces the inherited dataList with the
 * entries matching fundIoType. When the related flags are on, it then drops server-generated
 * contract-close rows and sorts the rest newest first, and finally hands off to showResponse. Rows
 * are drawn by a CashIoAdapter.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.adapter.BaseCellAdapter;
import hk.com.lanberel.ui.adapter.CashIoAdapter;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class FundIOListFragment extends FundIoListFragment<BaseCellAdapter, cash_io_enq_response_cash>
{

    @Override
    protected final void requestHistory()
    {
        OrderSubmitter.getInstance().requestCashIo(periodDays);
    }

    @Override
    public final void onResponse(XmlRequest request,
                                  XMLApiResponseMessage response,
                                  int requestCode)
    {

        new StringBuilder("cash_io_enq_response 1 ").append(response);

        // Other message types are ignored, so dataList and the screen keep their previous
        // contents.
        if (response instanceof cash_io_enq_response)
        {
            cash_io_enq_response res = (cash_io_enq_response) response;

            dataList = res.getCashIOList(fundIoType);

            // From server: create_user="SERVER"remark="Close Contract"
            if (ExtendedApplication.isStatementsEnabled)
            {
                // Walks backward so that removing index n does not shift entries still to be
                // checked; a forward loop would skip the row after each removal. A row is removed
                // only when both fields are non-null and match, so a null create_user or remark
                // keeps it.
                for (int n = dataList.size() - 1; n >= 0; n--)
                {
                    if (dataList.get(n).create_user != null
                        && dataList.get(n).create_user.contains("SERVER"))
                    {
                        if (dataList.get(n).remark != null
                            && dataList.get(n).remark.contains("Close Contract"))
                        {
                            dataList.remove(n);
                        }
                    }
                }
            }

            if (ExtendedApplication.sortFundHistoryNewestFirst)
            {
                Collections.sort(dataList, (lhs, rhs) -> compareByCreateTime(lhs, rhs));
            }

            new StringBuilder("cash_io_enq_response 2 ").append(dataList.size());

            showResponse(response);
        }
    }

    /**
     * Compares only the yyyy-MM-dd part of create_time, later day first, so a row from a later day
     * sorts before an earlier one. Rows from the same day compare equal and keep their server
     * order, because Collections.sort is stable. If either value fails to parse, the pair also
     * counts as equal.
     */
    private static int compareByCreateTime(cash_io_enq_response_cash lhs, cash_io_enq_response_cash rhs)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date lhsDate = dateFormat.parse(lhs.create_time);
            Date rhsDate = dateFormat.parse(rhs.create_time);
            return rhsDate.compareTo(lhsDate);
        }
        catch (ParseException ignored)
        {
        }
        return 0;
    }

    @Override
    public final BaseCellAdapter createAdapter()
    {
        return new CashIoAdapter();
    }
}
