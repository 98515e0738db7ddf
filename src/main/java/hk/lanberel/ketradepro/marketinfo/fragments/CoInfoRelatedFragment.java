/*
 * Lists a stock's related products in rows of three left and three right entries, with headings
 * picked by relatedType 3 or 4. refreshMarketInfo has two paths. With MarketInfoManager's V2 flag
 * it pads the code to five digits and fetches field 204 or 205 over HTTP, splitting the
 * comma-separated entries into two lists. Otherwise it runs CoInfoRelatesRequest through the spice
 * manager and reads its two arrays through getLeft and getRight. Both paths refill relatedItems in
 * place, the list the adapter was built on, and reloadData hands it to the adapter again. loading
 * and loadingCode keep the HTTP path from sending a second request for the same code and from
 * applying a response for a code that is no longer awaited.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.HttpRequests;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.adapters.CoInfoRelatedAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelates;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoRelatesRequest;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoInfoRelatedFragment extends BaseTabFragment implements CoInfoFragment.StockCodeListener {
    private ListView listView;
    private CoInfoRelatedAdapter adapter;
    private TextView titleView;
    private TextView firstLabelView;
    private TextView secondLabelView;
    private String stockCode;
    /**
     * Read by onViewCreated for the headings and by both fetch paths to choose the data, so it has
     * to be set before the view is created.
     */
    private int relatedType;
    private CoInfoRelates relates;
    /**
     * Shared with the adapter; both fetch paths clear and refill this same list.
     */
    private ArrayList<CoInfoRelatedItem> relatedItems;
    /**
     * Set while an HTTP request for loadingCode is outstanding.
     */
    boolean loading;
    /**
     * Code of the newest HTTP request; responses for any other code are discarded.
     */
    private String loadingCode;

    public CoInfoRelatedFragment() {
        // Created here so the list exists before onViewCreated passes it to the adapter.
        this.relatedItems = new ArrayList<CoInfoRelatedItem>();
        this.loading = false;
    }

    public final int getRelatedType() {
        return this.relatedType;
    }

    public final void setRelatedType(final int relatedType) {
        this.relatedType = relatedType;
    }

    public static CoInfoRelatedFragment newInstance() {
        // Arguments start as an empty Bundle; relatedType is set through setRelatedType, not
        // through arguments.
        final CoInfoRelatedFragment coInfoRelatedFragment = new CoInfoRelatedFragment();
        coInfoRelatedFragment.setArguments(new Bundle());
        return coInfoRelatedFragment;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_coinfo_related, viewGroup, false);
        return inflate;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleView = (TextView) view.findViewById(R.id.coinfo_related_title);
        this.firstLabelView = (TextView) view.findViewById(R.id.coinfo_related_left_header);
        this.secondLabelView = (TextView) view.findViewById(R.id.coinfo_related_right_header);
        this.titleView.setTextColor(this.getResources().getColor(R.color.coinfo_related_title_text));
        // Only types 3 and 4 set their own title and column labels; any other type keeps whatever
        // the layout defines.
        if (this.relatedType == 3) {
            this.titleView.setText(R.string.coinfo_related_type3_title);
            this.firstLabelView.setText(R.string.coinfo_related_type3_left);
            this.secondLabelView.setText(R.string.coinfo_related_type3_right);
        } else if (this.relatedType == 4) {
            this.titleView.setText(R.string.coinfo_related_type4_title);
            this.firstLabelView.setText(R.string.coinfo_related_type4_left);
            this.secondLabelView.setText(R.string.coinfo_related_type4_right);
        }
        this.listView = (ListView) view.findViewById(R.id.coinfo_related_list);
        // The adapter gets the same list object the fetches fill, so later updates reuse it.
        this.adapter = new CoInfoRelatedAdapter(this.relatedItems);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public final void setStockCode(final String s) {
        // Refetches only on a real change or a null on either side.
        if (this.stockCode == null || s == null || !this.stockCode.equals(s)) {
            this.stockCode = s;
            this.refreshMarketInfo();
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        this.refreshMarketInfo();
    }

    // Reads field s of the first product's data block, or null if it is missing.
    private static String readProductField(final JSONObject jsonObject, final String s) {
        // Any failure, such as a missing "p" array or a non-string value, is swallowed and gives
        // null, which the caller treats as no data.
        try {
            final JSONArray jsonArray = jsonObject.getJSONArray("p");
            if (jsonArray != null && jsonArray.length() > 0) {
                final String string = jsonArray.getJSONObject(0).getString("pid");
                if (string.contains(":")) {
                    string.split(":");
                }
                // The value is read from the "d" object of the first product only; other entries
                // in "p" are ignored.
                return jsonArray.getJSONObject(0).getJSONObject("d").getString(s);
            }
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    public final void refreshMarketInfo() {
        new StringBuilder("refreshMarketInfoCoInfoRelatedFragmen : CoInfoRelatedFragment ").append(this.relatedType).append(" ").append(this.stockCode);

        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
                try {
                    // Pads numeric codes to five digits, so "700" becomes "00700". This rewrites
                    // stockCode itself, so a later setStockCode("700") counts as a change and
                    // fetches again. A non-numeric code fails to parse and stays unchanged.
                    this.stockCode = String.format("%05d", Integer.parseInt(this.stockCode));
                } catch (Throwable t) {
                }

                final String code = this.stockCode;
                final long currentTimeMillis = System.currentTimeMillis();
                // The URL joins the web API domain with the product path. Its query carries the
                // login name, the HKEX-prefixed code, the token, json format, fields 204 and 205,
                // and the current time in milliseconds, so each request URL differs.
                final String format = String.format("%s%s", hk.lanberel.ketradepro.WrapperHolder.getWrapperInstance().getWebApiDataServerDomain(), "/api/MarketData/Product?uid=" + MarketInfoManager.getInstance().loginName + "&P=HKEX:" + code + "&k=" + MarketInfoManager.getInstance().getFd2Token() + "&fmt=j&f=204,205&req_time=" + currentTimeMillis);
                try {
                    // A refresh for the code that is already loading is dropped.
                    if (this.loading && code.equals(this.loadingCode)) {
                        return;
                    }
                    // Set before sending so a refresh for the same code issued before the reply
                    // arrives is dropped.
                    this.loading = true;
                    this.loadingCode = code;
                    HttpRequests.getInstance().getAsyncWithTimeouts(format, new okhttp3.Callback() {
                        @Override
                        public final void onFailure(final okhttp3.Call call, final IOException ex) {
                            // Only a failure for the newest code clears the flag, so an older
                            // request failing late cannot unblock a newer one.
                            if (code.equals(CoInfoRelatedFragment.this.loadingCode)) {
                                CoInfoRelatedFragment.this.loading = false;
                            }
                        }

                        @Override
                        public final void onResponse(final okhttp3.Call call, final okhttp3.Response response) throws IOException {
                            // A reply for a code that is no longer awaited is closed and ignored.
                            if (!code.equals(CoInfoRelatedFragment.this.loadingCode)) {
                                response.close();
                                return;
                            }
                            CoInfoRelatedFragment.this.loading = false;
                            response.isSuccessful();
                            try {
                                // The body is decoded as UTF-8 JSON; if parsing throws, the catch
                                // below prints it and relatedItems keeps its old contents, because
                                // the clear comes after.
                                final JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                CoInfoRelatedFragment.this.relatedItems.clear();
                                String field = null;
                                // Type 3 reads field 204 and type 4 reads field 205; any other
                                // type finds no field and returns after the list was cleared.
                                if (CoInfoRelatedFragment.this.relatedType == 3) {
                                    field = readProductField(jsonObject, "204");
                                } else if (CoInfoRelatedFragment.this.relatedType == 4) {
                                    field = readProductField(jsonObject, "205");
                                }
                                if (field == null) {
                                    return;
                                }
                                final ArrayList<String> list = new ArrayList<String>();
                                final ArrayList<String> list2 = new ArrayList<String>();
                                // Each comma-separated entry goes to the first list if it contains
                                // char code 99, or else to the second if it contains char code
                                // 112, keeping only the text before that marker. An entry with the
                                // first marker at index 5 contributes its first five characters,
                                // and an entry with neither marker is dropped.
                                final String[] split = field.split(",");
                                for (int i = 0; i < split.length; ++i) {
                                    final String s = split[i];
                                    if (s.indexOf(99) != -1) {
                                        list.add(s.substring(0, s.indexOf(99)));
                                    } else if (s.indexOf(112) != -1) {
                                        list2.add(s.substring(0, s.indexOf(112)));
                                    }
                                }
                                new StringBuilder("---- l_call_array l_put_array : ").append(list.size()).append(" ").append(list2.size());
                                // Packs three entries per side into each row while either list has
                                // items left, filling gaps with "". With four left and two right
                                // entries, row 0 gets three left plus two right and one blank, and
                                // row 1 gets one left and no right entries.
                                for (int n = 0; n < list.size() || n < list2.size(); n += 3) {
                                    final CoInfoRelatedItem coInfoRelatedItem = new CoInfoRelatedItem((n < list.size()) ? list.get(n) : "", (n + 1 < list.size()) ? list.get(n + 1) : "", (n + 2 < list.size()) ? list.get(n + 2) : "", (n < list2.size()) ? list2.get(n) : "", (n + 1 < list2.size()) ? list2.get(n + 1) : "", (n + 2 < list2.size()) ? list2.get(n + 2) : "");
                                    CoInfoRelatedFragment.this.relatedItems.add(coInfoRelatedItem);
                                }
                                new StringBuilder("---- l_call_array l_put_array relatedItems : ").append(CoInfoRelatedFragment.this.relatedItems.size());
                                // The OkHttp callback runs off the main thread, so the adapter
                                // update is posted to the UI thread.
                                CoInfoRelatedFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        CoInfoRelatedFragment.this.reloadData();
                                    }
                                });
                                return;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    return;
                } catch (Throwable t3) {
                    // Any error while building or sending the request is printed and the refresh
                    // ends without touching the list.
                    t3.printStackTrace();
                    return;
                }
            }
            // Non-V2 path: the spice request carries relatedType and the code, and the result is
            // checked against this captured code on success.
            final String requestedCode = this.stockCode;
            this.getSpiceManager().execute(new CoInfoRelatesRequest(this.relatedType, this.stockCode), new RequestListener<CoInfoRelates>() {
                @Override
                public final void onRequestFailure(final SpiceException ex) {
                    // A failure clears the list and the view whichever code it was for.
                    CoInfoRelatedFragment.this.relates = null;
                    CoInfoRelatedFragment.this.relatedItems.clear();
                    CoInfoRelatedFragment.this.reloadData();
                }

                @Override
                public final void onRequestSuccess(final CoInfoRelates coInfoRelates) {
                    if (!requestedCode.equals(CoInfoRelatedFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoRelatedFragment.this.relates = coInfoRelates;
                    CoInfoRelatedFragment.this.relatedItems.clear();
                    // Same three-per-row grouping as the V2 path, over arr0 for the left side and
                    // arr1 for the right, read through getLeft and getRight.
                    for (int i = 0; i < CoInfoRelatedFragment.this.relates.arr0.size() || i < CoInfoRelatedFragment.this.relates.arr1.size(); i += 3) {
                        final CoInfoRelatedItem coInfoRelatedItem = new CoInfoRelatedItem(
                                CoInfoRelatedFragment.this.relates.getLeft(i),
                                CoInfoRelatedFragment.this.relates.getLeft(i + 1),
                                CoInfoRelatedFragment.this.relates.getLeft(i + 2),
                                CoInfoRelatedFragment.this.relates.getRight(i),
                                CoInfoRelatedFragment.this.relates.getRight(i + 1),
                                CoInfoRelatedFragment.this.relates.getRight(i + 2));
                        CoInfoRelatedFragment.this.relatedItems.add(coInfoRelatedItem);
                    }
                    CoInfoRelatedFragment.this.reloadData();
                }
            });
            return;
        }
        // Invalid code: empty the list so no earlier stock's products stay visible.
        this.relates = null;
        this.relatedItems.clear();
        this.reloadData();
    }

    @Override
    public final void reloadData() {
        // Passes the current contents of the shared list to the adapter after a fetch or a clear.
        this.adapter.setItems(this.relatedItems);
    }
}
