/*
 * Shows a panel for picking a conditional order type and entering its trigger and stop-limit
 * prices, then hands the result to the shared OrderInfo singleton. onActivityCreated binds the
 * views and wires the buttons. The condition button opens a list dialog of the default condition
 * types, filtered by the user setting, and the picked code decides which price inputs are enabled.
 * Confirm broadcasts a hide and a change notice tagged with the market, then writes the condition
 * and both price texts to OrderInfo. loadCurrentCondition reads OrderInfo back, so its enable
 * rules must match the switch in the dialog listener.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.utils.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils.ConditionalOrderType;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.uiview.PressedEffectButton;
import hk.com.lanberel.xml.model.ListFilter;

import java.util.ArrayList;

public final class ConditionalOrderFragment extends ExtendedFragment {
    protected TextView bidLabel;
    protected TextView askLabel;
    protected EditText triggerPriceInput;
    protected EditText stopPriceInput;
    protected PressedEffectButton conditionButton;
    protected PressedEffectButton hideButton;
    protected PressedEffectButton confirmButton;
    protected ImageButton helpButton;
    /**
     * Set only when Confirm is pressed, whereas currentCondition follows every dialog pick, so a
     * pick that is never confirmed never reaches OrderInfo.
     */
    protected String selectedCondition;
    /**
     * Starts empty, which matches both inputs starting disabled. If the first pick is also the
     * empty code, the early return below fires and the button text is never updated.
     */
    private String currentCondition = "";
    protected String market;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentConditionalOrder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments; without them getArguments() is null and
        // this line throws. The market value tags every broadcast sent from here.
        market = this.getArguments().getString("currentMarket");
        bidLabel = (TextView) this.getView().findViewById(R.id.bidLabel);
        askLabel = (TextView) this.getView().findViewById(R.id.askLabel);
        triggerPriceInput = (EditText) this.getView().findViewById(R.id.triggerPriceInput);
        stopPriceInput = (EditText) this.getView().findViewById(R.id.stopPriceInput);
        conditionButton = (PressedEffectButton) this.getView().findViewById(R.id.conditionButton);
        helpButton = (ImageButton) this.getView().findViewById(R.id.helpButton);
        hideButton = (PressedEffectButton) this.getView().findViewById(R.id.hideButton);
        confirmButton = (PressedEffectButton) this.getView().findViewById(R.id.confirmButton);

        triggerPriceInput.setEnabled(false);
        stopPriceInput.setEnabled(false);

        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filtered list keeps one order, and titles and codes are filled in that
                // order. The dialog's index therefore picks the matching code: index 0 is the
                // first surviving type's title and code.
                ArrayList<ConditionalOrderType> types = ListFilter.filterArray(
                   ConditionalOrderType.getDefault(),
                   SessionManager.getInstance().getUserSetting().getConditionOrderTypesFilter());
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> codes = new ArrayList<String>();
                for (ConditionalOrderType type : types) {
                    codes.add(type.code);
                    data.add(type.title);
                }
                // Final arrays so the dialog listener can capture them; the listener looks up both
                // by the same index.
                final String[] titles = data.toArray(new String[data.size()]);
                final String[] codeArray = codes.toArray(new String[codes.size()]);
                hk.com.lanberel.util.AppUtils.getInstance().showListDialog(getActivity(), titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newCode = codeArray[which];
                        // Picking the condition already chosen leaves the typed prices and the
                        // button text untouched.
                        if (newCode.equals(currentCondition)) return;
                        currentCondition = newCode;
                        // Clearing before re-enabling stops a price typed for the old condition
                        // from carrying over, for example a stop price left over from OCO when
                        // switching to SL.
                        clearPriceInputs();
                        conditionButton.setText(titles[which]);
                        // Enable only the price inputs the chosen condition needs
                        switch (currentCondition) {
                            case "":
                                triggerPriceInput.setEnabled(false);
                                stopPriceInput.setEnabled(false);
                                break;

                            case "UT":
                            case "DT":
                            case "SL":
                                triggerPriceInput.setEnabled(true);
                                stopPriceInput.setEnabled(false);
                                break;

                            case "OCO":
                                triggerPriceInput.setEnabled(true);
                                stopPriceInput.setEnabled(true);
                                break;

                            // An unlisted code keeps whatever enabled state the previous condition
                            // set, though the inputs have just been cleared. loadCurrentCondition
                            // instead disables both inputs for such a code.
                            default:
                                break;
                        }
                    }
                });
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the typed prices but keeps currentCondition and leaves OrderInfo alone.
                clearPriceInputs();
                AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CNhideConditionalOrder", "market", market));
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCondition = currentCondition;
                AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CNhideConditionalOrder", "market", market));
                // The second broadcast also carries the chosen code under "conditionNow".
                AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("CNChangedConditionalOrder", "market", market, "conditionNow", selectedCondition));

                // The three fields are blanked before the setters write the new values.
                OrderInfo orderInfo = OrderInfo.getInstance();
                orderInfo.orderCondition = "";
                orderInfo.triggerPrice = "";
                orderInfo.stoplimitPrice = "";

                OrderInfo.getInstance().setOrder_condition(selectedCondition);
                // The texts are read even when an input is disabled; a disabled input was cleared
                // on the last pick, so it normally gives an empty string.
                OrderInfo.getInstance().setTriger_price(triggerPriceInput.getText().toString());
                OrderInfo.getInstance().setStoplimit_price(stopPriceInput.getText().toString());
            }
        });

        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the condition help page in a web view with back buttons shown and the left
                // drawer button hidden.
                Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
                intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                intent.putExtra(SecWebViewActivity.contentUrlKey, ExtendedApplication.conditionUrl);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Restores the button title and the enabled inputs from OrderInfo without touching the price
     * texts. "SL" enables only the trigger input, "OCO" enables both, and any other code disables
     * both.
     */
    public void loadCurrentCondition() {
        String condition = ConditionalOrderType.getTitleForCode(OrderInfo.getInstance().getOrder_condition());
        conditionButton.setText(condition);
        currentCondition = OrderInfo.getInstance().getOrder_condition();
        triggerPriceInput.setEnabled("UT".equals(currentCondition) || "DT".equals(currentCondition)
                || "SL".equals(currentCondition) || "OCO".equals(currentCondition));
        stopPriceInput.setEnabled("OCO".equals(currentCondition));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWillAppear() {

    }

    @Override
    public void onWillHidden() {

    }

    @Override
    public void applyTheme() {

    }

    /**
     * Both strings must parse as doubles; null or non-numeric text throws. Formatting uses three
     * decimals in the default locale, so "12.3456" shows as "12.346".
     */
    public void setBidAsk(String bid, String ask) {
        bidLabel.setText(String.format("%.3f", Double.parseDouble(bid)));
        askLabel.setText(String.format("%.3f", Double.parseDouble(ask)));
    }

    /**
     * Called after each new dialog pick and on Hide, so neither path leaves stale prices.
     */
    public void clearPriceInputs() {
        triggerPriceInput.setText("");
        stopPriceInput.setText("");
    }
}
