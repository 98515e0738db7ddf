/*
 * Lists dividends in pages of ten with a "load more" footer, and lets the user jump to a stock's
 * dividend tab by typing a code. refreshMarketInfo loads page 1 and replaces the list. A footer
 * click asks for the next page through DividendPageListener, which appends to the same list. Both
 * paths share the loading flag, so only one request is in flight at a time. Both recompute
 * hasMore, which decides whether the adapter shows the footer.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.adapters.DividendAdapter;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.lanberel.ketradepro.marketinfo.models.Dividends;
import hk.lanberel.ketradepro.marketinfo.network.DividendsRequest;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;

public final class DividendFragment extends BaseTabFragment {
	
	/**
	 * These fields are package-private because DividendPageListener reads and writes them
	 * directly.
	 */
	Dividends dividends;
	ArrayList<Dividend> dividendList = new ArrayList<Dividend>();
	/**
	 * Last page successfully loaded; the next footer click requests pageNumber + 1.
	 */
	int pageNumber = 1;
	private int pageSize = 10;
	private EditText searchBox;
	boolean hasMore;
	/**
	 * True while a request is in flight; set before executing and cleared on both success and
	 * failure.
	 */
	boolean loading;

	private ListView listView;

	private DividendAdapter adapter;
	
	public static DividendFragment newInstance() {
        DividendFragment fragment = new DividendFragment();
        
        Bundle args = new Bundle();
        
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dividendFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView)view.findViewById(R.id.dividendListView);
        // hasMore is false here on first creation, so the footer appears only after a full page
        // arrives.
        this.adapter = new DividendAdapter(dividendList, hasMore, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				int viewType = adapter.getItemViewType(pos);
				// View type 1 is the "load more" footer
				if(viewType == 1) {
					// Ignores footer clicks while any request, first page or next page, is still
					// running.
					if (!loading) {
						
						loading = true;
						// pageNumber is advanced only by the listener on success, so a failed page
						// is requested again on the next click.
						DividendsRequest request = new DividendsRequest(pageNumber + 1, pageSize);
						getSpiceManager().execute(request, new DividendPageListener(DividendFragment.this, request));
					}
				}
			}
		});
        
		searchBox = (EditText) view.findViewById(R.id.searchBox);
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			}
		});
		searchBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView textView, int actionId, KeyEvent event) {
				// Handles both the keyboard's search action and a hardware Enter key; event is
				// null for some editor actions.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        			AppUtils.hideKeyboard(searchBox);
        			
					final String code = searchBox.getText().toString();
					// An invalid code returns false below, leaving the text and focus as they are.
					if (StockCodeUtils.isValid(code)) {
						searchBox.clearFocus();
						  
						Intent intent = AppUtils.buildIntentWithExtra("CenterTabAction", 
									  "TabItemKey", MarketInfoTypes.NavigationTarget.CoInfo);
						AppUtils.getGlobalContext().sendBroadcast(intent);
						
						// First switches the centre tab to company info, then 1 s later sends the
						// code and the Dividend tab so the second broadcast lands after the
						// switch.
						AppUtils.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent2 = AppUtils.buildIntentWithStringExtra("CoInfoTabAction",
										"TabItemKey", MarketInfoTypes.StockDetailTab.Dividend,
										"StockCodeKey", code);
								AppUtils.getGlobalContext().sendBroadcast(intent2);
							}
						}, 1000);

						// Consumes the action only when a search was started.
						return true;
					}
				}
				return false;
			}
		});
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        
        // Loads only on the first appearance; later appearances keep the pages already fetched.
        if(dividendList.size() == 0) {
        	refreshMarketInfo();
        }
        
    }

	@Override
	public void refreshMarketInfo() {
		if (loading) {
			return;
		}
		
		// Restarts paging; on success the list is replaced, not appended.
		pageNumber = 1;
		loading = true;
		final DividendsRequest request = new DividendsRequest(pageNumber, pageSize);
		getSpiceManager().execute(request, new RequestListener() {
			@Override
			public void onRequestFailure(SpiceException arg0) {
				loading = false;
			}

			@Override
			public void onRequestSuccess(Object arg0) {
				Dividends result = (Dividends) arg0;
				if (result != null && result.getList() != null) {
					dividends = result;
					
					dividendList.clear();
					dividendList.addAll(result.getList());
					// A full page suggests more data: 10 items with page size 10 keeps the footer,
					// 7 hides it.
					hasMore = result.getList().size() >= request.getPageSize();
					
					reloadData();
				}

				loading = false;
			}
		});
	}

	@Override
	public void reloadData() {
		adapter.setItemsWithFooter(dividendList, hasMore);
	}
}
