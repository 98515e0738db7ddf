/*
 * Lets the user pick a symbol from a TreeViewFragment tree shown in fragmentContainer, choose an
 * alert type and type a price, then sends these through OrderSubmitter.insertPriceAlert.
 * onSymbolSelected receives the pick, removes the tree and fills the code, market and name views.
 * onResponse reads the insert_price_alert_response: a null alert_id shows a failure toast, and
 * otherwise a success toast is shown, the fragment back stack is popped and the screen closes. The
 * screen registers itself as the SessionManager callback in onCreate and again after each symbol
 * pick.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidtreeviewdemo.treeview.SymbolTree;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.dialog.BaseConfirmDialog;
import hk.com.lanberel.ui.fragment.TreeViewFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.insert_price_alert_response;

/**
 * Activity for adding a price alert
 */
public class PriceAlertAddActivity extends ExtendedActivity implements SymbolTree.OnSymbolSelectedListener, ResponseListener, BaseConfirmDialog.ConfirmCallback {

    /**
     * Built when the class loads, from the application's package name plus ".ORDER_INPUT_MODEL",
     * so the application context must already exist by then.
     */
    public static String orderInputModelAction = ExtendedApplication.getAppContext().getPackageName() + ".ORDER_INPUT_MODEL";
    /**
     * Selected market and code stay null until a symbol is picked, and the insert request sends
     * them as they are.
     */
    String selectedCode;
    String selectedMarket;
    String selectedName = null;
    EditText priceInput;
    RadioGroup alertTypeGroup;
    Button selectButton;
    TextView codeView;
    TextView marketView;
    TextView nameView;
    TreeViewFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once at creation; this screen has no onResume or onPause that re-register or
        // clear it.
        SessionManager.getInstance().setCallback(this);

        this.selectButton = (Button) this.findViewById(R.id.selectButton);
        this.codeView = ((TextView) this.findViewById(R.id.codeTextView));

        this.marketView = ((TextView) this.findViewById(R.id.marketTextView));
        this.nameView = ((TextView) this.findViewById(R.id.nameTextView));

        this.priceInput = ((EditText) this.findViewById(R.id.priceEditText));

        final Button insertButton = (Button) this.findViewById(R.id.insertButton);

        this.alertTypeGroup = (RadioGroup) this.findViewById(R.id.alertTypeRadioGroup);
        int selectedId = this.alertTypeGroup.getCheckedRadioButtonId();


        View.OnClickListener selectClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each click makes a new tree fragment, replaces the container with it and puts it
                // on the back stack under one tag, so Back closes the tree.
                PriceAlertAddActivity.this.searchFragment = new TreeViewFragment();
                PriceAlertAddActivity.this.searchFragment.setCallback(PriceAlertAddActivity.this);
                FragmentTransaction transaction = PriceAlertAddActivity.this.getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, PriceAlertAddActivity.this.searchFragment, "lavasvas");
                transaction.addToBackStack("lavasvas");
                transaction.commit();

            }
        };

        this.selectButton.setOnClickListener(selectClick);

        insertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The alert type sent is the visible label of the checked radio button.
                RadioButton radioButon = (RadioButton) PriceAlertAddActivity.this.findViewById(PriceAlertAddActivity.this.alertTypeGroup.getCheckedRadioButtonId());

                String alert_type = radioButon.getText().toString();

                // The price is sent as raw text, with no parsing.
                OrderSubmitter.getInstance().insertPriceAlert(PriceAlertAddActivity.this.selectedMarket, PriceAlertAddActivity.this.selectedCode, alert_type, PriceAlertAddActivity.this.priceInput.getText().toString());
            }
        });
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public final boolean handleEvent(int what, int arg1, Object obj) {
        return false;
    }

    @Override
    public final void onError() {

    }

    @Override
    public final void onSymbolSelected(String productCode, String productMarket, String productName) {

        // A pick is handled only after the select button has opened the tree.
        if (this.searchFragment != null) {

            SessionManager.getInstance().setCallback(this);
            // Removes the tree and pops its back-stack entry so it is not shown again.
            PriceAlertAddActivity.this.getFragmentManager().beginTransaction().remove(this.searchFragment).commit();
            PriceAlertAddActivity.this.getFragmentManager().popBackStack();

            StringBuilder sb_temp = new StringBuilder().append(productCode).append(productMarket).append("::").append(productName);

            this.selectedCode = productCode;
            this.selectedMarket = productMarket;
            this.selectedName = productName;

            this.codeView.setText(productCode);
            this.marketView.setText(productMarket);
            this.nameView.setText(productName);
        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.pricealertaddview;
    }

    @Override
    public final void onConfirm() {
        // The confirm dialog's callback simply closes the screen.
        this.finish();
    }

    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage response, int userdata) {

        StringBuilder sb_temp = new StringBuilder()
                .append("SecOrderTradesActivity : onClick messageReceviedForRequest : ")
                .append(response);

        if (response != null) {

            sb_temp = new StringBuilder()
                    .append("response not nil2")
                    .append(response);

            if (response instanceof insert_price_alert_response) {

                insert_price_alert_response resp = (insert_price_alert_response) response;

                // The server gives no alert id when the insert fails.
                if (resp.alert_id == null) {

                    Toast.makeText(this, R.string.msg_price_alert_add_failed, Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(this, R.string.msg_price_alert_added, Toast.LENGTH_LONG).show();


                    FragmentManager fragmentManager = this.getFragmentManager();
                    // popBackStack only queues the pop, so the count does not drop during the loop
                    // and one pop is queued per entry; two entries give two pops.
                    for (int index = 0; index < fragmentManager.getBackStackEntryCount(); ++index) {
                        fragmentManager.popBackStack();
                    }

                    this.finish();

                }
            }

        }
    }
}
