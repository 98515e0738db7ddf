/*
 * Hosts a grey-market web page next to a native order-input child fragment, and carries order
 * details from the page into that form. Page script calls mobilePlaceOrder on the injected
 * "MobileJsInterface" object, which sends a package-scoped broadcast tagged with this instance's
 * random token. The Receiver, registered in onActivityCreated, accepts only broadcasts whose token
 * matches; it parses the JSON and fills the order form. Each time the screen is shown,
 * onWillAppear reloads the page and resets the form. The receiver is unregistered in
 * onDestroyView.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.UUID;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.xml.model.GrayMarketWebOrderModel;

public final class GreyMarketFragment extends ExtendedFragment {

    /**
     * Serves as the broadcast action and as the extra key for the order JSON; with "Token"
     * appended, it is also the key for updateToken.
     */
    final String updateAction = "GreyMarketUpdateOrderInfo";
    /**
     * Generated once per fragment instance, so this Receiver ignores broadcasts with the same
     * action that come from another instance.
     */
    private final String updateToken = UUID.randomUUID().toString();
    private WebView webView;
    private GreyMarketOrderInputFragment orderInputFragment;
    protected BroadcastReceiver receiver = new Receiver();

    @Override
    final public void applyTheme() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grey_market, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View content = getView();

        webView = (WebView) content.findViewById(R.id.grey_market_web_view);
        orderInputFragment = (GreyMarketOrderInputFragment) getChildFragmentManager().findFragmentById(R.id.grey_market_order_input_fragment);

        WebSettings webSettings = webView.getSettings();
        // Must be on for page script to call the injected object. Its JavascriptInterface method
        // runs on a WebView background thread, and sending a broadcast moves the work onto the
        // main thread, where onReceive runs.
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void mobilePlaceOrder(String orderInfo) {

                Intent mIntent = new Intent();

                mIntent.setAction(updateAction);
                mIntent.setPackage(getActivity().getPackageName());
                mIntent.putExtra(updateAction, orderInfo);
                mIntent.putExtra(updateAction + "Token", updateToken);
                getActivity().sendBroadcast(mIntent);
            }
        }, "MobileJsInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                // Enter keys that the page leaves unhandled close the soft keyboard; the event is
                // still passed on to the default handling afterwards.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // code to hide the soft key

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                super.onUnhandledKeyEvent(view, event);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(updateAction); // add the action to the filter.
        // From API 33 the export flag can be given, and RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so a recreated view registers once
        // more without leaving a second receiver behind.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onWillAppear() {

        webView.loadUrl(ExtendedApplication.getInstance().getGreyMarketUrl());
        // Attaches the order form's session here; onWillHidden detaches it through the static
        // call, so the session is held only while the screen is visible.
        orderInputFragment.resetOrderAndAttachSession();
        super.onWillAppear();
    }

    @Override
    public void onWillHidden() {
        GreyMarketOrderInputFragment.detachSession();
        super.onWillHidden();
    }

    void updateOrder(String orderInfo) {

        Gson gson = new Gson();

        // Gson maps the JSON text onto GrayMarketWebOrderModel; malformed text throws, and the
        // Receiver's catch block absorbs it.
        GrayMarketWebOrderModel webOrderModel = gson.fromJson(orderInfo, GrayMarketWebOrderModel.class);

        orderInputFragment.applyProductModel(webOrderModel);
    }

    protected class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent mIntent) {

            if (mIntent == null) {
                return;
            }
            // Any failure while parsing or applying the order is printed and swallowed, so the
            // receiver stays registered and handles later broadcasts.
            try {
                if (mIntent.getAction().equals(updateAction)
                        && updateToken.equals(mIntent.getStringExtra(updateAction + "Token"))) {

                    String updateInfo = mIntent.getStringExtra(updateAction);

                    updateOrder(updateInfo);

                }

            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

}
