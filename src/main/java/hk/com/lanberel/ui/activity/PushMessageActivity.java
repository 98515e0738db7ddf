/*
 * Shows and edits push-notification settings: one master switch that binds or unbinds the device,
 * and three per-type switches for TRADE, PALERT and INBOX messages. onResume hides the option
 * rows, asks the push server for the bind status, and on the reply sets each switch group to its
 * on or off child, reruns the visibility check, and only then attaches the change listeners. The
 * master switch sends its request at once through setPushEnabled. The per-type switches only
 * change string flags, which saveMappings sends when a "savePushMessageMapping" broadcast arrives.
 * onPause detaches the listeners so the next onResume can set the switches without firing them.
 */
package hk.com.lanberel.ui.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageActivity extends ExtendedActivity
        implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {

    /**
     * Raw text of the "status" array from the bind-status reply. It stays "" when the reply has no
     * status field; parsing that as an array then throws, and the view update for that reply is
     * skipped.
     */
    String statusJson = "";
    /**
     * Account prefix from the reply. It is also stored as the user setting's push account prefix,
     * which each request sends as its mapping.
     */
    String bindAccount = "";
    /**
     * "Y" when the server reports the bound account as enabled; it selects the push switch's first
     * child and lets the options show. It starts empty, so a check that runs before any reply
     * hides the options.
     */
    String bindAccountEnabled = "";
    /**
     * Per-type flags, each "Y" or "N". They are set from the status reply, changed by the switch
     * listeners, and sent in trade, palert, inbox order by saveMappings.
     */
    String tradeEnabled = "N";
    String palertEnabled = "N";
    String inboxEnabled = "N";
    /**
     * Action names that follow "/push/" directly in each request URL.
     */
    private String bindDeviceAction = "bind_device";
    private String getBindStatusAction = "get_bind_status";
    private String replaceMappingsAction = "replace_mappings";

    /**
     * Message type names, matched against each status entry's msg_type and appended to the account
     * prefix in saveMappings.
     */
    public static String msgTypeTrade = "TRADE";
    public static String msgTypePalert = "PALERT";
    public static String msgTypeInbox = "INBOX";

    @Override
    public final boolean handleEvent(int id, int resultCode, Object obj) {
        // Returns false for every event.
        return false;
    }

    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage response, int statusCode) {
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final void onError() {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.pushMessage;
    }

    /**
     * Listens for the "savePushMessageMapping" broadcast and then submits the current per-type
     * flags via saveMappings.
     */
    private BroadcastReceiver mappingReceiver = new PushMappingReceiver();

    /** The options' visibility check that onResume posts; the status reply runs it again. */
    private Runnable optionsCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter holds this one action, so the receiver is handed no other broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("savePushMessageMapping");
        // Registered in onCreate and unregistered in onDestroy, so it also fires after the
        // activity has been stopped and come back.
        registerReceiver(this.mappingReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each switch group is read by position: child 0 is the "on" button and child 1 the "off"
        // button, and the status reply picks between them by that index.
        RadioGroup radioGroupPush = (RadioGroup) findViewById(R.id.pushSwitchGroup);
        RadioGroup radioGroupTrade = (RadioGroup) findViewById(R.id.tradeSwitchGroup);
        RadioGroup radioGroupPalert = (RadioGroup) findViewById(R.id.palertSwitchGroup);
        RadioGroup radioGroupInbox = (RadioGroup) findViewById(R.id.inboxSwitchGroup);

        LinearLayout optionsLayout1 = (LinearLayout) findViewById(R.id.optionsLayout1);
        LinearLayout optionsLayout2 = (LinearLayout) findViewById(R.id.optionsLayout2);
        LinearLayout optionsLayout3 = (LinearLayout) findViewById(R.id.optionsLayout3);
        // Options stay hidden until the status response or the delayed check below decides
        // whether push is bound and allowed.
        optionsLayout1.setVisibility(View.INVISIBLE);
        optionsLayout2.setVisibility(View.INVISIBLE);
        optionsLayout3.setVisibility(View.INVISIBLE);

        try {
            // The application-wide push URL is the default. A push service set in the user setting
            // replaces it, and "/push/" is appended when absent, so a base "h" becomes "h/push/"
            // and the action name follows straight after.
            String pushServerUrl = ExtendedApplication.pushServerUrl;
            if (SessionManager.getInstance().getUserSetting().getPushService() != null) {
                SessionManager.getInstance().getUserSetting().getPushService();
                pushServerUrl = SessionManager.getInstance().getUserSetting().getPushService();
                if (!pushServerUrl.contains("/push/"))
                    pushServerUrl += "/push/";
            }
            // A GET with platform, app_id, version, mapping (the stored account prefix), token
            // (the application's device id) and device_id as query parameters.
            final String uri = pushServerUrl +
                    getBindStatusAction +
                    "?platform=Android" +
                    "&app_id=" + getPackageName() +
                    "&version=" + DeviceInfo.getAppVersion() +
                    "&mapping=" + SessionManager.getInstance().getUserSetting().getPushAccountPrefix() +
                    "&token=" + ExtendedApplication.deviceId +
                    "&device_id=" + DeviceInfo.getUniqueId();


            // The request is asynchronous, so onResume goes on to post the delayed check while the
            // reply is still pending.
            HttpClient2.getInstance().get(uri, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure only shows the connection-error message; the switches
                    // keep their state and the options stay as the delayed check left them.
                    AppUtils.getInstance().showMessageRes(PushMessageActivity.this, R.string.connectionError);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A non-success status is turned into an IOException so that the outer
                        // catch logs it and hides progress.
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response);
                        else {
                            try {
                                // The whole body is read as UTF-8 and parsed as one JSON object;
                                // fields missing from it leave the previous field values in place.
                                String jSONString = new String(response.body().bytes(), "UTF-8");

                                JSONObject jSONObject = new JSONObject(jSONString);

                                if (jSONObject.has("status"))
                                    statusJson = jSONObject.getString("status");
                                if (jSONObject.has("bind_account")) {
                                    bindAccount = jSONObject.getString("bind_account");
                                    // Stored in the user setting so that later bind_device and
                                    // replace_mappings requests send this prefix.
                                    SessionManager.getInstance().getUserSetting().setPushAccountPrefix(bindAccount);
                                }
                                if (jSONObject.has("bind_account_enabled"))
                                    bindAccountEnabled = jSONObject.getString("bind_account_enabled");

                                // just for check which type on/off
                                JSONArray ja = new JSONArray(statusJson);
                                // Entries of other msg_type values are ignored, and with two
                                // entries of one type the later one wins. Example:
                                // [{"msg_type":"TRADE","enabled":"Y"}] sets tradeEnabled to "Y"
                                // and leaves palertEnabled and inboxEnabled at their previous
                                // values.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject statusEntry = (JSONObject) ja.get(i);
                                    if (statusEntry.getString("msg_type").equals(msgTypeTrade))
                                        tradeEnabled = statusEntry.getString("enabled");
                                    if (statusEntry.getString("msg_type").equals(msgTypePalert))
                                        palertEnabled = statusEntry.getString("enabled");
                                    if (statusEntry.getString("msg_type").equals(msgTypeInbox))
                                        inboxEnabled = statusEntry.getString("enabled");
                                }

                                // The views belong to the main thread; this callback runs on the
                                // HTTP client's.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                // Child 0 is chosen only for exactly "Y"; any other value,
                                // including empty or lower case, selects child 1.
                                RadioButton radioButtonPush = null;
                                RadioButton radioButtonTrade = null;
                                RadioButton radioButtonPalert = null;
                                RadioButton radioButtonInbox = null;

                                // default on/off status
                                if (bindAccountEnabled.equals("Y"))
                                    radioButtonPush = (RadioButton) radioGroupPush.getChildAt(0);
                                else
                                    radioButtonPush = (RadioButton) radioGroupPush.getChildAt(1);

                                // default on/off status
                                if (tradeEnabled.equals("Y"))
                                    radioButtonTrade = (RadioButton) radioGroupTrade.getChildAt(0);
                                else
                                    radioButtonTrade = (RadioButton) radioGroupTrade.getChildAt(1);

                                // default on/off status
                                if (palertEnabled.equals("Y"))
                                    radioButtonPalert = (RadioButton) radioGroupPalert.getChildAt(0);
                                else
                                    radioButtonPalert = (RadioButton) radioGroupPalert.getChildAt(1);

                                // default on/off status
                                if (inboxEnabled.equals("Y"))
                                    radioButtonInbox = (RadioButton) radioGroupInbox.getChildAt(0);
                                else
                                    radioButtonInbox = (RadioButton) radioGroupInbox.getChildAt(1);

                                // set checked
                                radioButtonPush.setChecked(true);
                                // These calls run before setCheckedChangeListener attaches the
                                // handlers, so applying the server's state does not send a
                                // bind_device request back to it.
                                radioButtonTrade.setChecked(true);
                                radioButtonPalert.setChecked(true);
                                radioButtonInbox.setChecked(true);

                                // The check posted below runs again once the reply has been read,
                                // so that a reply later than 300 ms still counts.
                                optionsCheck.run();

                                // Attached again on each reply; onPause removes them.
                                setCheckedChangeListener();
                                    }
                                });
                            } catch (Exception e) {
                                // A parse error, such as a missing status array, is only logged;
                                // switches and listeners keep their previous state.
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also reached by the non-success status thrown above.
                        hideProgress();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the URL or starting the request throws. The delayed check
            // below still runs and then uses whatever bindAccountEnabled holds from an earlier
            // reply.
            hideProgress();
        }

        // Runs 300 ms later on the main handler and reads bindAccountEnabled as it is at that
        // moment; a status response that arrives later applies the same rule when it is read.
        ExtendedApplication.getInstance().postOnMainHandler(300L, optionsCheck = new Runnable() {
            @Override
            public void run() {
                // Options show only when auto logout is off and the bound account is enabled;
                // every other case, including no reply yet, hides all three rows.
                if (!ExtendedApplication.isAutoLogoutEnabled && bindAccountEnabled.equals("Y")) {
                    optionsLayout1.setVisibility(View.VISIBLE);
                    optionsLayout2.setVisibility(View.VISIBLE);
                    optionsLayout3.setVisibility(View.VISIBLE);
                } else {
                    optionsLayout1.setVisibility(View.INVISIBLE);
                    optionsLayout2.setVisibility(View.INVISIBLE);
                    optionsLayout3.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            RadioGroup radioGroupPush = (RadioGroup) findViewById(R.id.pushSwitchGroup);
            RadioGroup radioGroupTrade = (RadioGroup) findViewById(R.id.tradeSwitchGroup);
            RadioGroup radioGroupPalert = (RadioGroup) findViewById(R.id.palertSwitchGroup);
            RadioGroup radioGroupInbox = (RadioGroup) findViewById(R.id.inboxSwitchGroup);

            // Clearing the handlers keeps the next onResume's setChecked calls from sending a
            // bind_device request or changing flags before the status reply is read.
            radioGroupPush.setOnCheckedChangeListener(null);
            radioGroupTrade.setOnCheckedChangeListener(null);
            radioGroupPalert.setOnCheckedChangeListener(null);
            radioGroupInbox.setOnCheckedChangeListener(null);
        } catch (Throwable t) {
            // Any failure here is only logged, so pausing always completes.
            t.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed so that destruction continues.
            unregisterReceiver(this.mappingReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * As an inner class it reaches this activity's current flags, so the mapping it saves is what
     * the switches show at the time of the broadcast.
     */
    private final class PushMappingReceiver extends BroadcastReceiver {
        private PushMappingReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent is ignored; a null action makes the equals call throw, which the catch
            // below logs.
            if (intent == null) {
                return;
            }
            try {
                if (intent.getAction().equals("savePushMessageMapping")) {
                    // Runs on the main thread, as broadcasts registered without a handler are
                    // delivered there.
                    PushMessageActivity.this.saveMappings();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Sends bind_device with enabled=Y or N for the stored account prefix and this device. The
     * reply is read off the main thread and never touches the switches, so the switch keeps the
     * user's choice whatever the server answers; only a non-empty msg from the server is shown.
     */
    public final void setPushEnabled(final boolean isPush) {

        try {
            // Same base-URL rule as in onResume: the user setting's push service wins, with
            // "/push/" appended when absent.
            String pushServerUrl = ExtendedApplication.pushServerUrl;
            if (SessionManager.getInstance().getUserSetting().getPushService() != null) {
                SessionManager.getInstance().getUserSetting().getPushService();
                pushServerUrl = SessionManager.getInstance().getUserSetting().getPushService();
                if (!pushServerUrl.contains("/push/"))
                    pushServerUrl += "/push/";
            }
            final String uri = pushServerUrl +
                    bindDeviceAction +
                    "?platform=Android" +
                    "&app_id=" + getPackageName() +
                    "&version=" + DeviceInfo.getAppVersion() +
                    "&mapping=" + SessionManager.getInstance().getUserSetting().getPushAccountPrefix() +
                    "&token=" + ExtendedApplication.deviceId +
                    "&device_id=" + DeviceInfo.getUniqueId() +
                    (isPush ? "&enabled=Y" : "&enabled=N");

            HttpClient2.getInstance().get(uri, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure shows the connection-error message and leaves the switch
                    // as the user set it.
                    AppUtils.getInstance().showMessageRes(PushMessageActivity.this, R.string.connectionError);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A non-success status becomes an IOException for the outer catch to log.
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response);
                        else {
                            try {
                                String jSONString = new String(response.body().bytes(), "UTF-8");
                                JSONObject jSONObject = new JSONObject(jSONString);
                                String code = "";
                                if (jSONObject.has("code"))
                                    code = jSONObject.getString("code");

                                String msg = "";
                                if (jSONObject.has("msg"))
                                    msg = jSONObject.getString("msg");

                                // An absent or empty msg shows nothing to the user.
                                if (!msg.equals("")) {
                                    AppUtils.getInstance().showMessage(PushMessageActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Progress is hidden only on this path, not after a normal reply.
                        hideProgress();
                    }
                }
            });


        } catch (Exception e) {
            hideProgress();
        }

    }

    /**
     * Attaches handlers to the four switch groups. Only the push switch contacts the server at
     * once; the per-type switches change local flags only, which are sent later by saveMappings.
     */
    void setCheckedChangeListener() {

        // Looked up again here, since the listeners are attached from the status reply's UI-thread
        // runnable, not from onResume.
        RadioGroup radioGroupPush = (RadioGroup) findViewById(R.id.pushSwitchGroup);
        RadioGroup radioGroupTrade = (RadioGroup) findViewById(R.id.tradeSwitchGroup);
        RadioGroup radioGroupPalert = (RadioGroup) findViewById(R.id.palertSwitchGroup);
        RadioGroup radioGroupInbox = (RadioGroup) findViewById(R.id.inboxSwitchGroup);

        // Final so the push switch's listener can change their visibility.
        final LinearLayout optionsLayout1 = (LinearLayout) findViewById(R.id.optionsLayout1);
        final LinearLayout optionsLayout2 = (LinearLayout) findViewById(R.id.optionsLayout2);
        final LinearLayout optionsLayout3 = (LinearLayout) findViewById(R.id.optionsLayout3);

        radioGroupPush.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rchange, int checkedId) {
                // The button found by checkedId is the one just checked; the isChecked test passes
                // only for a selection, not for a clear.
                RadioButton rb = (RadioButton) rchange.findViewById(checkedId);

                if (rb.isChecked()) {
                    if (checkedId == R.id.pushOnId) {

                        try {
                            setPushEnabled(true);

                            // Turning push on shows the options unless auto logout is enabled;
                            // unlike onResume's check it does not wait for bindAccountEnabled,
                            // since the request has only just been sent.
                            if (!ExtendedApplication.isAutoLogoutEnabled) {
                                optionsLayout1.setVisibility(View.VISIBLE);
                                optionsLayout2.setVisibility(View.VISIBLE);
                                optionsLayout3.setVisibility(View.VISIBLE);
                            } else {
                                optionsLayout1.setVisibility(View.INVISIBLE);
                                optionsLayout2.setVisibility(View.INVISIBLE);
                                optionsLayout3.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkedId == R.id.pushOffId) {

                        try {
                            // Turning push off hides all three option rows at once, whatever the
                            // server replies.
                            setPushEnabled(false);
                            optionsLayout1.setVisibility(View.INVISIBLE);
                            optionsLayout2.setVisibility(View.INVISIBLE);
                            optionsLayout3.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Each per-type group maps its on id to "Y" and its off id to "N"; any other id leaves the
        // flag unchanged.
        radioGroupTrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rchange, int checkedId) {
                RadioButton rb = (RadioButton) rchange.findViewById(checkedId);

                if (rb.isChecked()) {
                    // Only local state is updated here; nothing reaches the server until
                    // saveMappings runs.
                    if (checkedId == R.id.tradeOnId) {

                        try {
                            tradeEnabled = "Y";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkedId == R.id.tradeOffId) {

                        try {
                            tradeEnabled = "N";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Same rule as the trade group, for palertEnabled.
        radioGroupPalert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rchange, int checkedId) {
                RadioButton rb = (RadioButton) rchange.findViewById(checkedId);

                if (rb.isChecked()) {
                    if (checkedId == R.id.palertOnId) {

                        try {
                            palertEnabled = "Y";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkedId == R.id.palertOffId) {

                        try {
                            palertEnabled = "N";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Same rule as the trade group, for inboxEnabled.
        radioGroupInbox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rchange, int checkedId) {
                RadioButton rb = (RadioButton) rchange.findViewById(checkedId);

                if (rb.isChecked()) {
                    if (checkedId == R.id.inboxOnId) {

                        try {
                            inboxEnabled = "Y";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkedId == R.id.inboxOffId) {

                        try {
                            inboxEnabled = "N";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Sends replace_mappings with three mappings, each the account prefix followed by a type name,
     * and the three flags in the same order, so the two lists pair up by position. Example: prefix
     * "A" with trade "Y", palert "N" and inbox "Y" gives mapping=ATRADE,APALERT,AINBOX and
     * enabled=Y,N,Y. It sends whatever the flags hold when called, including their "N" defaults if
     * no status reply has been read.
     */
    public final void saveMappings() {

        try {
            String pushServerUrl = ExtendedApplication.pushServerUrl;
            if (SessionManager.getInstance().getUserSetting().getPushService() != null) {
                // Same base-URL rule as the bind-status and bind_device requests.
                pushServerUrl = SessionManager.getInstance().getUserSetting().getPushService();
                if (!pushServerUrl.contains("/push/"))
                    pushServerUrl += "/push/";
            }
            // The three mapping entries and the three enabled values must stay in the same type
            // order, or the server would pair a flag with the wrong type.
            final String uri = pushServerUrl +
                    replaceMappingsAction +
                    "?platform=Android" +
                    "&app_id=" + getPackageName() +
                    "&version=" + DeviceInfo.getAppVersion() +
                    "&mapping=" + SessionManager.getInstance().getUserSetting().getPushAccountPrefix() + PushMessageActivity.msgTypeTrade + ","
                    + SessionManager.getInstance().getUserSetting().getPushAccountPrefix() + PushMessageActivity.msgTypePalert + ","
                    + SessionManager.getInstance().getUserSetting().getPushAccountPrefix() + PushMessageActivity.msgTypeInbox +
                    "&token=" + ExtendedApplication.deviceId +
                    "&device_id=" + DeviceInfo.getUniqueId() +
                    "&enabled=" + tradeEnabled + "," + palertEnabled + "," + inboxEnabled;

            HttpClient2.getInstance().get(uri, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure shows the connection-error message; the local flags keep
                    // their values.
                    AppUtils.getInstance().showMessageRes(PushMessageActivity.this, R.string.connectionError);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A non-success status becomes an IOException for the outer catch to log.
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response);
                        else {
                            try {
                                // The reply's msg field, when present and non-empty, is shown to
                                // the user; nothing else in it changes the screen.
                                String jSONString = new String(response.body().bytes(), "UTF-8");
                                JSONObject jSONObject = new JSONObject(jSONString);
                                String code = "";
                                if (jSONObject.has("code"))
                                    code = jSONObject.getString("code");

                                String msg = "";
                                if (jSONObject.has("msg"))
                                    msg = jSONObject.getString("msg");

                                if (!msg.equals("")) {
                                    AppUtils.getInstance().showMessage(PushMessageActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }
            });


        } catch (Exception e) {
            // Reached when building the URL or starting the request throws; no request is sent
            // then.
            hideProgress();
        }
    }
}
