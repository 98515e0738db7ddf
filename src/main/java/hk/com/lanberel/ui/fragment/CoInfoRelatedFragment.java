/*
 * Lists the warrants (type 3) or CBBCs (type 4) related to a stock, in rows that each hold up to
 * three call codes and three put codes. refreshMarketInfo takes one of two paths, chosen by a
 * MarketInfoManager flag. One is a direct HTTP quote request whose field is split into call and
 * put codes. The other is a spice request that returns CoInfoRelates. Both paths refill
 * relatedItems, the list the adapter was built on, and reloadData hands that list to the adapter
 * again. loading and loadingCode are shared between refreshMarketInfo and the HTTP callbacks to
 * keep one quote request in flight per code.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.HttpRequests;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelates;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoRelatesRequest;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.RelatedItemAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoInfoRelatedFragment extends BaseTabFragment implements CoInfoFragment.StockCodeListener {
    private CoInfoRelates relates;
    private String stockCode;
    /**
     * Set by the parent before the view is built. onViewCreated reads it to pick labels, so a type
     * other than 3 or 4 keeps the layout's labels.
     */
    private int relatedType;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private ListView listView;
    private RelatedItemAdapter adapter;

    /**
     * Given to the adapter in onViewCreated. Updates clear and refill this same list instead of
     * replacing it.
     */
    private ArrayList<CoInfoRelatedItem> relatedItems = new ArrayList<>();

    public final int getRelatedType() {
        return this.relatedType;
    }

    public final void setRelatedType(int type) {
        this.relatedType = type;
    }

    public CoInfoRelatedFragment() {
    }

    public static CoInfoRelatedFragment newInstance() {
        CoInfoRelatedFragment fragment = new CoInfoRelatedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coinfo_related, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.firstLabel = view.findViewById(R.id.first_label);
        this.secondLabel = view.findViewById(R.id.second_label);
        this.thirdLabel = view.findViewById(R.id.third_label);
        if (this.relatedType == 3) {
            this.firstLabel.setText(R.string.related_warrants);
            this.secondLabel.setText(R.string.related_warrants_call);
            this.thirdLabel.setText(R.string.related_warrants_put);
        } else if (this.relatedType == 4) {
            this.firstLabel.setText(R.string.related_cbbcs);
            this.secondLabel.setText(R.string.related_cbbcs_call);
            this.thirdLabel.setText(R.string.related_cbbcs_put);
        }
        this.listView = view.findViewById(R.id.related_list);
        this.adapter = new RelatedItemAdapter(this.relatedItems);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public final void setStockCode(final String value) {
        // Same change test as in the dividends tab: a null on either side always refreshes, and an
        // equal code does nothing.
        if (this.stockCode == null || value == null || !this.stockCode.equals(value)) {
            this.stockCode = value;
            this.refreshMarketInfo();
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // Every appearance fetches again, even when the code has not changed.
        this.refreshMarketInfo();
    }

    // Reads the given field from the data block of the first product in the response.
    private static String getQuoteField(JSONObject json, String key) {
        // Any missing key or parse error comes back as null, and so does an empty or absent "p"
        // array. The caller takes null as "nothing to show" and empties the list.
        String productId;
        try {
            JSONArray products = json.getJSONArray("p");
            if (products == null || products.length() <= 0) return null;
            productId = products.getJSONObject(0).getString("pid");
            if (productId.contains(":")) {
                productId.split(":");
            }
            // For example, {"p":[{"pid":"x","d":{"204":"a,b"}}]} with key "204" returns "a,b".
            return products.getJSONObject(0).getJSONObject("d").getString(key);
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public final void refreshMarketInfo() {
        new StringBuilder("refreshMarketInfoCoInfoRelatedFragmen : CNCoInfoRelatedFragment ").append(relatedType).append(" ").append(this.stockCode);
        // An invalid code skips both paths and empties the list.
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
                try {
                    // Pads the code to five digits, so "700" becomes "00700". A non-numeric code
                    // stays as it is. Because stockCode itself is rewritten, a later
                    // setStockCode("700") no longer equals it and fetches again.
                    this.stockCode = String.format("%05d", Integer.parseInt(this.stockCode));
                } catch (Throwable t) {}
                final String finalCode = this.stockCode;

                final long millis = System.currentTimeMillis();
                // Asks for fields 204 and 205 of one HKEX product in JSON, with the current time
                // appended as req_time.
                final String format = String.format("%s%s", WrapperHolder.getWrapperInstance().getWebApiDataServerDomain(), "/api/MarketData/Product?uid=" + MarketInfoManager.getInstance().loginName + "&P=" + "HKEX" + ":" + finalCode + "&k=" + MarketInfoManager.getInstance().getFd2Token() + "&fmt=j&f=204,205&req_time=" + millis);
                try {
                    // only one quote request at a time per code
                    if (!loading || !finalCode.equals(loadingCode)) {
                        // The flag and loadingCode are set before the call. A refresh for the code
                        // already in flight is dropped; one for another code is sent at once, and the
                        // older request's callbacks then close their response and leave the flag alone.
                        loading = true;
                        loadingCode = finalCode;
                        HttpRequests.getInstance().getAsyncWithTimeouts(format, new okhttp3.Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                // A failure for an older code leaves alone the flag set by the
                                // newer request. A failure never changes the list.
                                if (finalCode.equals(loadingCode)) {
                                    loading = false;
                                }
                            }

                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                if (!finalCode.equals(CoInfoRelatedFragment.this.loadingCode)) {
                                    response.close();
                                    return;
                                }
                                // The flag is cleared before parsing, so a parse error does not
                                // block the next request for this code.
                                CoInfoRelatedFragment.this.loading = false;
                                response.isSuccessful();
                                try {
                                    JSONObject json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                    // Rows are built into a local list and swapped into the
                                    // adapter's list on the UI thread. For a type other than 3 or 4
                                    // the list is left as it was and no reload is posted.
                                    final ArrayList<CoInfoRelatedItem> items = new ArrayList<CoInfoRelatedItem>();
                                    String field;
                                    if (CoInfoRelatedFragment.this.relatedType == 3) {
                                        field = CoInfoRelatedFragment.getQuoteField(json, "204");
                                    } else {
                                        if (CoInfoRelatedFragment.this.relatedType != 4) {
                                            return;
                                        }
                                        field = CoInfoRelatedFragment.getQuoteField(json, "205");
                                    }
                                    if (field != null) {
                                        ArrayList<String> l_call_array = new ArrayList<String>();
                                        ArrayList<String> l_put_array = new ArrayList<String>();
                                        // For example, "12345c,23456p,34567c" gives calls 12345
                                        // and 34567 and put 23456. An entry containing both
                                        // letters counts as a call, and one with neither is
                                        // skipped.
                                        String[] entries = field.split(",");
                                        for (int i = 0; i < entries.length; ++i) {
                                            String entry = entries[i];
                                            // the code before a 'c' goes to the call list, before a 'p' to the put list
                                            if (entry.indexOf('c') != -1) {
                                                l_call_array.add(entry.substring(0, entry.indexOf('c')));
                                                continue;
                                            }
                                            if (entry.indexOf('p') == -1) continue;
                                            l_put_array.add(entry.substring(0, entry.indexOf('p')));
                                        }
                                        new StringBuilder("---- l_call_array l_put_array : ").append(l_call_array.size()).append(" ").append(l_put_array.size());
                                        // Steps by three, one row per three calls and three puts,
                                        // with "" filling the shorter side. For example, 4 calls
                                        // and 2 puts give row i=0 (calls 0 to 2, puts 0 and 1) and
                                        // row i=3 (only the fourth call).
                                        for (int i = 0; i < l_call_array.size() || i < l_put_array.size(); i += 3) {
                                            int j = i + 1;
                                            int k = i + 2;
                                            CoInfoRelatedItem rItem = new CoInfoRelatedItem(
                                                    i < l_call_array.size() ? l_call_array.get(i) : "",
                                                    j < l_call_array.size() ? l_call_array.get(j) : "",
                                                    k < l_call_array.size() ? l_call_array.get(k) : "",
                                                    i < l_put_array.size() ? l_put_array.get(i) : "",
                                                    j < l_put_array.size() ? l_put_array.get(j) : "",
                                                    k < l_put_array.size() ? l_put_array.get(k) : "");
                                            items.add(rItem);
                                        }
                                        new StringBuilder("---- l_call_array l_put_array relatedItems : ").append(items.size());
                                    }
                                    // The HTTP callback is not assumed to run on the UI thread, so
                                    // the adapter update is posted there; no field gives an empty
                                    // list. getActivity() is null if the fragment has already been
                                    // detached.
                                    CoInfoRelatedFragment.this.getActivity().runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            CoInfoRelatedFragment.this.relatedItems.clear();
                                            CoInfoRelatedFragment.this.relatedItems.addAll(items);
                                            CoInfoRelatedFragment.this.reloadData();
                                        }
                                    });
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
                return;
            }
            // On this path a success is dropped if the code has changed since the request, while a
            // failure empties the list whatever the code.
            final String requestedCode = this.stockCode;
            getSpiceManager().execute(new CoInfoRelatesRequest(this.relatedType, this.stockCode), new RequestListener<CoInfoRelates>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    relates = null;
                    relatedItems.clear();
                    reloadData();
                }

                @Override
                public void onRequestSuccess(CoInfoRelates coInfoRelates) {
                    if (!requestedCode.equals(CoInfoRelatedFragment.this.stockCode)) {
                        return;
                    }
                    relates = coInfoRelates;
                    relatedItems.clear();

                    // Uses the same three-per-row grouping as the HTTP path, with getLeft and
                    // getRight filling the two sides. The loop runs while either arr0 or arr1
                    // still has index i.
                    for (int i = 0; (i < relates.arr0.size() || i < relates.arr1.size()); i+=3) {
                        int j = i + 1;
                        int k = i + 2;
                        CoInfoRelatedItem rItem = new CoInfoRelatedItem(relates.getLeft(i), relates.getLeft(j), relates.getLeft(k), relates.getRight(i), relates.getRight(j), relates.getRight(k));
                        relatedItems.add(rItem);
                    }

                    reloadData();

                    Stock stock = coInfoRelates.getStock();
                    // The response's Stock goes to the parent only when the parent is a
                    // CoInfoFragment.
                    if (getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) getParentFragment()).setStock(stock);
                    }
                }
            });
            return;
        }
        this.relates = null;
        this.relatedItems.clear();
        this.reloadData();
    }

    @Override
    public final void reloadData() {
        // Passes the same relatedItems list the adapter was built with, after the callers have
        // refilled it.
        this.adapter.setItems(relatedItems);
    }

    /**
     * True from sending a quote request for loadingCode until its response or failure. It is read
     * and written both in refreshMarketInfo and in the HTTP callbacks.
     */
    boolean loading = false;
    private String loadingCode;
}
