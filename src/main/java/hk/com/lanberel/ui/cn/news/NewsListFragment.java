/*
 * Lists news for the CN section on top of NewsFragment, using a NewsListAdapter fed from the
 * base's news list and its load-more flag. Tapping a load-more row calls loadMore, and tapping a
 * news row opens CNNewsDetailActivity. For the CompanyWebPage list type, it hides the header and
 * shows a WebView that loads a locale-specific page with device parameters, asking the user before
 * granting geolocation. When the fragment is built with a non-empty product code, it switches to
 * the Company list type for that stock and refreshes. reloadData pushes the base's current list
 * into the adapter.
 */
package hk.com.lanberel.ui.cn.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.fragments.NewsFragment;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.ui.adapter.NewsListAdapter;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;

public final class NewsListFragment extends NewsFragment{

    private NewsListAdapter adapter;

    /**
     * An empty Bundle is still set so that getArguments() in onViewCreated is never null for this
     * factory.
     */
    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static NewsListFragment newInstanceForProduct(String productCode) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("productcode", productCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.cn_news_list, container, false);
    }

    @Override
    protected void openNews(News n) {

        getActivity().startActivity(CNNewsDetailActivity.newIntent(getActivity(), n.getId(), n.getTitle()));  //FOR CN

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // With the default of "", both a missing and a null product code skip the product branch
        // further down.
        String productcode = getArguments().getString("productcode", "");

        // reloadData uses this adapter, so it can only run after onViewCreated has created it.
        adapter = new NewsListAdapter(getNewsArrayList(), getcanLoadMore());
        getListView().setAdapter(adapter);

        WebView webView = (WebView) getView().findViewById(R.id.news_web_view);
        // The web view is hidden by default and shown only for the company web page type; the null
        // check covers layouts without it.
        if(webView != null) webView.setVisibility(View.GONE);

        if (getListType() == MarketInfoTypes.CoInfoSection.CompanyWebPage && webView!=null) {
            webView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.news_header).setVisibility(View.GONE);

            AppUtils.configureWebViewZoom(webView, getActivity());

            // Each parameter starts with "&" because it is appended to a base URL that already has
            // a query string.
            String deviceParams = "&app_id=" + getActivity().getPackageName().toString() + "&device_id=" + DeviceInfo.getUniqueId() + "&model=" + DeviceInfo.getDeviceModel();
            // For a locale other than eng, big5 or gb, baseUrl stays empty and only the device
            // parameters are passed to loadUrl.
            String baseUrl = "";
            if(LanguageManager.getInstance().getWebserviceLocale().equals("eng")){
                baseUrl = "https://ws.broker.example:9443/r/rd?platform=Android&id=8&lang=en";
            }
            else if(LanguageManager.getInstance().getWebserviceLocale().equals("big5")){
                baseUrl = "https://ws.broker.example:9443/r/rd?platform=Android&id=8&lang=tc";
            }
            else if(LanguageManager.getInstance().getWebserviceLocale().equals("gb")){
                baseUrl = "https://ws.broker.example:9443/r/rd?platform=Android&id=8&lang=sc";
            }

            webView.loadUrl(baseUrl + deviceParams);
            webView.getSettings().setDomStorageEnabled(true);
            // An initial scale of 1, together with overview mode and a wide viewport, makes the
            // page start zoomed out to fit the screen width.
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                    // If the fragment is no longer attached, there is no activity to show a
                    // dialog, so the request is denied at once.
                    if (getActivity() == null) {
                        callback.invoke(origin, false, false);
                        return;
                    }
                    // The dialog shows the requesting origin. OK grants access, while Cancel or
                    // dismissing the dialog denies it, so the callback is answered on every path.
                    // The last argument, false, keeps the answer from being remembered.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(origin)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .show();
                }
            });
        }

        // A product code moves the list to company news for that stock and hides the general
        // header.
        if (!productcode.isEmpty()) {
            setListType(MarketInfoTypes.CoInfoSection.Company);
            view.findViewById(R.id.news_header).setVisibility(View.GONE);
            setStockCode(getArguments().getString("productcode"));
            // The list is fetched right away for the new type and stock code.
            refreshMarketInfo();
        }


        // Theme code 100 gets the alternate search field background, and every other theme gets
        // the default one.
        if (AppSettings.getInstance().getThemeSetting() == AppSettings.themeCode100) {
            getSearchEditText().setBackgroundResource(R.drawable.search_field_bg_alt);
        } else {
            getSearchEditText().setBackgroundResource(R.drawable.search_field_bg);
        }

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // view type 1 is the "load more" row
                if (adapter.getItemViewType(position) == 1) {
                    loadMore();
                    return;
                }
                // Any other row type is a news item and is looked up by its list position.
                News n = adapter.getNews(position);
                openNews(n);
            }
        });
    }

    @Override public void reloadData(){
        adapter.setNews(getNewsArrayList(), getcanLoadMore());
    }
}
