/*
 * Shows a list of news headlines, either company news for one stock code or latest news for the
 * current list type, backed by the `news` list that every fetch path rewrites. refreshMarketInfo
 * picks one of two fetch paths from MarketInfoManager's updated-news-API flag: the paged
 * NewsListRequest run through the spice manager, or an AsyncTask that fires an HTTP GET to the
 * SearchHeadline endpoint and parses its "hlist" array. Each path ends in reloadData, which passes
 * the list and canLoadMore to the adapter. The `loading` flag stops a refresh or next-page load
 * from starting while a paged request is in flight. The adapter exists only after onViewCreated,
 * and listType should be set before the view is built because it decides whether the company
 * search bar is shown.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import hk.lanberel.ketradepro.HttpRequests;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.CoInfoSection;
import hk.lanberel.ketradepro.marketinfo.adapters.NewsListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.models.Newses;
import hk.lanberel.ketradepro.marketinfo.network.NewsListRequest;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Headline fragment
 */
public class NewsFragment extends BaseTabFragment {

    /**
     * The one list every fetch path clears or appends to; reloadData passes it to the adapter
     * after each change.
     */
    private ArrayList<News> news = new ArrayList<>();
    /**
     * Company turns on the search bar and queries by stock code; any other value queries by
     * section and date.
     */
    private CoInfoSection listType;
    /**
     * Market ID sent with company queries; both the search box and setQueryCompanyNews force it to
     * 1.
     */
    private int market;
    private String stockCode;
    /**
     * Date filter passed with latest-news paged requests.
     */
    private Date date;
    private EditText searchEditText;
    /**
     * True while a paged request is in flight; refreshMarketInfo and loadNextPage return at once
     * while it is set, and both paged listeners clear it on success or failure.
     */
    private boolean loading;
    /**
     * Last page loaded by the paged API; a refresh resets it to 1, and loadNextPage asks for
     * pageNumber + 1, storing it only after a successful response.
     */
    private int pageNumber = 1;
    private ListView listView;
    private NewsListAdapter newsAdapter;
    /**
     * Whether the adapter shows the load-more row; the paged API sets it when a page comes back
     * full.
     */
    private boolean canLoadMore;
    /**
     * A page with at least this many items means more may follow.
     */
    private int pageSize = 20;

    protected void openNews(News news) {
        WrapperHolder.getWrapperInstance().showNewsDetail(this, news);
    }
    //----------------------------------------------------------------------------------------------
    //#region Constructor
    //----------------------------------------------------------------------------------------------

    public static NewsFragment newInstance() {
        // Starts with an empty arguments bundle; list type, market and stock code are set through
        // the setters instead.
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    //----------------------------------------------------------------------------------------------
    //#region Fragment life cycle
    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newsFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the company list shows the stock-code search bar; for other types it keeps its
        // layout visibility.
        if (listType == CoInfoSection.Company) {
            view.findViewById(R.id.companySearchBar).setVisibility(View.VISIBLE);
        }


        listView = (ListView) view.findViewById(R.id.newsList);
        // The adapter is built from whatever `news` and canLoadMore hold at this moment.
        newsAdapter = new NewsListAdapter(news, canLoadMore);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = newsAdapter.getItemViewType(position);
                // view type 1 is the "load more" row
                if (type == 1) {
                    loadNextPage();
                }
                else {
                    // Every other row is a headline, fetched from the adapter by position and
                    // opened in the detail view.
                    News news = newsAdapter.getNews(position);
                    openNews(news);
                }
            }
        });

        searchEditText = (EditText) view.findViewById(R.id.newsSearchEditText);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the box on focus so a new code can be typed without deleting the last
                // one.
                if (hasFocus) {
                    searchEditText.setText("");
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String newsSearchStr = v.getText().toString();
                // Accepts either the keyboard's search action or a hardware Enter key; event is
                // null for IME actions, hence the null check.
                if (   actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    AppUtils.hideKeyboard(searchEditText);
                    // The lookup runs 500 ms after the keyboard is hidden; returning true marks
                    // the action as handled.
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // STOCK CODE

                            market = 1;
                            // Search always targets market 1, and the typed text goes through
                            // formatStockCode before it is written back into the box and used in
                            // the query.
                            stockCode = MarketInfoManager.formatStockCode(newsSearchStr);
                            // UI Adjustment
                            searchEditText.setText(stockCode);
                            searchEditText.clearFocus();
                            // Does nothing if a paged request is still loading.
                            refreshMarketInfo();

                        }
                    }, 500);
                    return true;
                }
                return false;
            }
        });
    }


    public MarketInfoTypes.CoInfoSection getListType() {
        return listType;
    }

    public void setListType(MarketInfoTypes.CoInfoSection type) { listType = type; }

    public void setMarket(int marketId) {
        market = marketId;
    }

    public void setStockCode(String code) {
        stockCode = code;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<News> getNewsArrayList(){
        return news;
    }

    public boolean getcanLoadMore(){
        return canLoadMore;
    }

    public ListView getListView() {
        return listView;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * Public entry to the same next-page load that the load-more row triggers.
     */
    public final void loadMore() {
        loadNextPage();
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // Only errors thrown while scheduling the broadcast are caught here; they are printed so
        // the refresh below still runs.
        try {

            // Company and latest lists broadcast the news disclaimer, every other type the other
            // disclaimer, each sent through the app context 100 ms later.
            if (listType == MarketInfoTypes.CoInfoSection.Company
                    || listType == MarketInfoTypes.CoInfoSection.Latest) {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context globalContext = AppUtils.getGlobalContext();
                        Intent actionUpdate = AppUtils.buildIntentWithExtra("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey", getString(R.string.newsDisclaimer));
                        globalContext.sendBroadcast(actionUpdate);
                    }
                }, 100);
            } else {
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context globalContext = AppUtils.getGlobalContext();
                        Intent actionUpdate = AppUtils.buildIntentWithExtra("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey", getString(R.string.otherNewsDisclaimer));
                        globalContext.sendBroadcast(actionUpdate);
                    }
                }, 100);
            }
        }
        catch (Throwable t){
            t.printStackTrace();
        }

        // Fetches only while the list is empty, so later appearances reuse what is already loaded.
        if (news.size() == 0) {
            refreshMarketInfo();
        }
    }

    @Override
    public final void onWillHidden() {
        super.onWillHidden();
    }

    //----------------------------------------------------------------------------------------------
    //#region Operations
    //----------------------------------------------------------------------------------------------


    public final void setQueryCompanyNews(String stockCode) {
        // Switches to company news for the given code in market 1.
        this.listType  = CoInfoSection.Company;
        this.stockCode = stockCode;
        this.market    = 1;

        // listView is set in onViewCreated, so the fetch runs here only once the view exists;
        // before that, onWillAppear fetches when the list is empty.
        if (listView != null) {
            searchEditText.setText(stockCode);
            searchEditText.clearFocus();
            refreshMarketInfo();
        }

    }

    @Override
    public void refreshMarketInfo() {
        // A refresh is dropped, not queued, while a paged request is running.
        if (loading) return;

        // false selects the paged NewsListRequest path; true selects the HTTP headline tasks
        // below.
        if (MarketInfoManager.getInstance().getUpdatedNewsAPI() == false) {
            // A refresh always starts again from page 1.
            pageNumber = 1;

            final NewsListRequest request = new NewsListRequest();
            request.setRequest(pageNumber, pageSize);
            if (listType == CoInfoSection.Company) {
                // With no stock code there is nothing to query, so the adapter is only refreshed
                // with the current list.
                if (StockCodeUtils.isEmpty(stockCode)) {
                    reloadData();
                    return;
                }
                request.setQueryCompanyNews(stockCode, market);
            } else {
                request.setQueryLatestNews(listType, date);
            }
            // Set before execute so another refresh or next-page load during this request returns
            // early.
            loading = true;
            getSpiceManager().execute(request, new RequestListener<Newses>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    loading = false;
                }

                @Override
                public void onRequestSuccess(Newses results) {
                    // A null result leaves the list untouched but still clears loading.
                    if (results != null) {
                        // A successful refresh replaces the whole list; canLoadMore is true only
                        // for a full page, e.g. 20 results at page size 20 keeps paging on, while
                        // 7 results ends it.
                        news.clear();
                        news.addAll(results);
                        canLoadMore = results.size() >= request.getPageSize();
                        reloadData();
                    }
                    loading = false;
                }
            });

        } else {
            // In this path the URL keeps the [PRODUCT_CODE] and [TOKEN] placeholders, which the
            // tasks replace on their background thread.
            String listUrl = "";
            if (listType == CoInfoSection.Company) {

                if (StockCodeUtils.isEmpty(stockCode)) {
                    reloadData();
                    return;
                }

                // Company search adds a pid of HKEX: followed by the stock code placeholder.
                String tempUrl = "/api/News/SearchHeadline?uid=" + MarketInfoManager.getInstance().loginName;
                tempUrl += "&pid=HKEX:[PRODUCT_CODE]&k=[TOKEN]";

                // The format call prepends the wrapper's web API domain to the path.
                listUrl = String.format("%s%s", WrapperHolder.getWrapperInstance().getWebApiDataServerDomain(), tempUrl);
                new HeadlineByCodeTask(listUrl, stockCode).execute();
            } else {
                // Latest headlines send no product filter, so listType and date do not reach the
                // request on this path.
                String tempUrl = "/api/News/SearchHeadline?uid=" + MarketInfoManager.getInstance().loginName + "&k=[TOKEN]";
                listUrl = String.format("%s%s", WrapperHolder.getWrapperInstance().getWebApiDataServerDomain(), tempUrl);
                new LatestHeadlineTask(listUrl).execute();
            }
        }
    }

    /**
     * Builds the same query as refreshMarketInfo for the page after pageNumber and appends the new
     * items.
     */
    private void loadNextPage() {
        if (loading) return;

        final NewsListRequest request = new NewsListRequest();
        // pageNumber is not advanced yet; it is taken from the request only on success, so after a
        // failure the same page is asked for again.
        request.setRequest(pageNumber + 1, pageSize);
        if (listType == CoInfoSection.Company) {
            if (StockCodeUtils.isEmpty(stockCode)) {
                reloadData();
                return;
            }
            request.setQueryCompanyNews(stockCode, market);
        } else {
            request.setQueryLatestNews(listType, date);
        }

        loading = true;
        getSpiceManager().execute(request, new RequestListener<Newses>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                loading = false;
            }

            @Override
            public void onRequestSuccess(Newses results) {
                if (results != null) {
                    // e.g. after page 1 this request was page 2, so pageNumber becomes 2; a full
                    // page of 20 keeps canLoadMore true.
                    pageNumber = request.getPageNumber();
                    canLoadMore = (results.size() >= request.getPageSize());
                    // drop entries that are already in the list
                    Iterator<News> iterator = results.iterator();
                    // Removing through the iterator keeps the loop valid while results shrinks;
                    // the inner break stops at the first matching ID.
                    while (iterator.hasNext()) {
                        News result = iterator.next();
                        for (News existing : news) {
                            if (result.getId().equals(existing.getId())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    news.addAll(results);
                    reloadData();
                }
                loading = false;
            }
        });
    }

    @Override
    public void reloadData() {
        try {
            // Before onViewCreated newsAdapter is null; the catch prints that failure and the call
            // has no other effect.
            newsAdapter.setNews(news, canLoadMore);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    //----------------------------------- Headlines API


    private final class HeadlineByCodeTask extends AsyncTask<String, String, Boolean> {

        /**
         * Fills [PRODUCT_CODE]; inside the task it shadows the fragment's stockCode.
         */
        private String stockCode;
        private JSONObject headlineJson;
        private String     url;
        /**
         * Written on the HTTP callback thread and read by applyHeadlines; it stays null until a
         * response parses.
         */
        private JSONArray headlineArray;

        public HeadlineByCodeTask(String url, String code) {
            this.stockCode = code;
            this.url = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                // Both placeholders are filled on the background thread just before the request.
                url = url.replace("[PRODUCT_CODE]", stockCode);
                url = url.replace("[TOKEN]", MarketInfoManager.getInstance().getFd2Token());

                // The response is handled in this callback, not through the value doInBackground
                // returns.
                HttpRequests.getInstance().getAsyncWithTimeouts(url, new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        // A network failure is dropped, and headlineArray stays null.
                        return;
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                        response.isSuccessful();

                        try {
                            // The body is read as UTF-8 JSON; bad JSON or a missing "hlist" key
                            // throws and is only printed.
                            headlineJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                            headlineArray = headlineJson.getJSONArray("hlist");
                            // Parsing happens on the callback thread, but applyHeadlines and the
                            // canLoadMore change run on the main looper; because applyHeadlines
                            // posts reloadData behind this runnable, canLoadMore is already false
                            // when the adapter refreshes, so the company list never shows the
                            // load-more row.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    applyHeadlines(true);
                                    canLoadMore = false;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) { ex.printStackTrace(); }
            // Always false; applyHeadlines ignores the flag and checks headlineArray instead.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread once doInBackground returns; if no response has been parsed
            // by then, headlineArray is null and the else branch empties the list.
            applyHeadlines(result);
        }

        /**
         * Called from both a main-thread post of the HTTP callback and onPostExecute; the list is rebuilt here
         * but the adapter refresh is posted to the main looper.
         */
        protected final void applyHeadlines(Boolean result) {
            super.onPostExecute(result);
            // A null array means no response has been parsed, and the list is cleared and redrawn
            // empty.
            if (headlineArray != null) {
                news.clear();
                int size = headlineArray.length();
                for (int i = 0; i < size; i++) {
                    // Each entry takes its Id, and Time and Text from the first element of its
                    // Hline array; the first malformed entry ends the loop, so entries after it
                    // are left out.
                    try {
                        News n = new News();
                        n.setId(headlineArray.getJSONObject(i).getString("Id"));
                        n.setDate(headlineArray.getJSONObject(i).getJSONArray("Hline").getJSONObject(0).getString("Time"));
                        n.setTitle(headlineArray.getJSONObject(i).getJSONArray("Hline").getJSONObject(0).getString("Text"));

                        news.add(n);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Compares the whole response with pageSize, e.g. 25 headlines gives true and 20
                // gives false.
                canLoadMore = (size > pageSize);
                // The adapter refresh is posted even when already on the main thread, so it runs
                // after the calling runnable finishes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                });
                loading = false;
            } else {
                news.clear();
                reloadData();
            }
        }
    }

    /**
     * Fetches latest headlines like the company task but parses and applies them entirely from the
     * response callback; its onPostExecute adds nothing beyond the base call.
     */
    private final class LatestHeadlineTask extends AsyncTask<String, String, Boolean> {
        private String url;
        private JSONObject headlineJson;
        private JSONArray headlineArray;

        public LatestHeadlineTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only [TOKEN] is replaced, since the latest-news URL has no product placeholder.
                url = url.replace("[TOKEN]", MarketInfoManager.getInstance().getFd2Token());
                HttpRequests.getInstance().getAsyncWithTimeouts(url, new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        return;
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        response.isSuccessful();
                        try {
                            headlineJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                            headlineArray = headlineJson.getJSONArray("hlist");
                            // loading is cleared on the callback thread before the list is rebuilt
                            // on the main looper.
                            loading = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                            // Unlike the company task, a malformed entry is still added with
                            // whatever fields were set before the failure, and the loop goes on,
                            // e.g. an entry without Hline is added with only its Id.
                            if (headlineArray != null) {
                                news.clear();

                                for (int i = 0;i < headlineArray.length();i++) {
                                    News n = new News();
                                    try {
                                        n.setId(headlineArray.getJSONObject(i).getString("Id"));
                                        n.setDate(headlineArray.getJSONObject(i).getJSONArray("Hline").getJSONObject(0).getString("Time"));
                                        n.setTitle(headlineArray.getJSONObject(i).getJSONArray("Hline").getJSONObject(0).getString("Text"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    news.add(n);
                                }

                                // Latest headlines never show the load-more row.
                                canLoadMore = false;
                                // reloadData is posted again from inside the main-thread runnable,
                                // so it runs on a later pass of the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadData();
                                    }
                                });
                            }
                            }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception ex) { ex.printStackTrace(); }
            // Always false; results reach the list only through the callback above.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
