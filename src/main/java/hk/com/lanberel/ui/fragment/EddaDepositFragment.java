/*
 * A screen for an eDDA cash deposit from one of the user's linked bank accounts, built on the
 * bank-account form logic of its superclass. Views are looked up and the buttons wired before
 * super.onActivityCreated runs. A submit goes from submitRequest through the hasBankAccounts
 * check, then registers this fragment as the SessionManager callback and calls sendEddaDeposit.
 * sendEddaDeposit reads the selected account index from the account button's tag, sends the
 * request through OrderSubmitter and keeps the returned message number in pendingMsgNum.
 * onResponse acts only on the cash_in_response that carries that number, resetting the form to the
 * default account. Account lists and limits come from the eDDA bank account response held by
 * SessionManager.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cacc_edda_enq_response;
import hk.com.lanberel.xml.model.cacc_edda_enq_response_bank_acc;
import hk.com.lanberel.xml.model.cash_in_response;
import hk.com.lanberel.xml.model.cash_io_enq_response;

public final class EddaDepositFragment extends BankAccountFormFragment {
    private TextView ccyText;
    int stateActive = 1;
    int stateIdle = 0;
    private Button bankAccButton;
    private Button eddaHistoryButton;
    private Button eddaHomeButton;
    private TextView limitText;
    private int selectedAccIndex = 0;
    private Button submitButton;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The app-wide flag ExtendedApplication.useAlternateLayout picks the layout.
        // onActivityCreated finds views by the same ids in either layout.
        return ExtendedApplication.useAlternateLayout ? layoutInflater.inflate(R.layout.fragment_edda_deposit_alt, viewGroup, false) : layoutInflater.inflate(R.layout.fragment_edda_deposit, viewGroup, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        StringBuilder sb = new StringBuilder("onActivityCreated");
        sb.append(getClass().getSimpleName());
        View view = getView();
        // The four buttons are null-checked before wiring, so a layout without one of them still
        // works. limitText and ccyText are not checked, and later methods write to them directly.
        this.bankAccButton = (Button) view.findViewById(R.id.bank_acc_button);
        this.eddaHomeButton = (Button) view.findViewById(R.id.edda_home_button);
        this.eddaHistoryButton = (Button) view.findViewById(R.id.edda_history_button);
        this.submitButton = (Button) view.findViewById(R.id.submit_button);
        this.limitText = (TextView) view.findViewById(R.id.limit_text);
        this.ccyText = (TextView) view.findViewById(R.id.ccy_text);
        Button homeButton = this.eddaHomeButton;
        if (homeButton != null) {
            homeButton.setOnClickListener(this);
        }
        Button historyButton = this.eddaHistoryButton;
        if (historyButton != null) {
            historyButton.setOnClickListener(this);
        }
        Button submitBtn = this.submitButton;
        if (submitBtn != null) {
            submitBtn.setOnClickListener(this);
        }
        Button accountButton = this.bankAccButton;
        if (accountButton != null) {
            accountButton.setOnClickListener(this);
        }
        // The superclass setup runs only after every view field has been assigned. The overrides
        // below write to limitText and ccyText, so any call to them during that setup needs these
        // fields set first.
        super.onActivityCreated(bundle);
    }

    @Override
    public final void onClick(View view) {
        // Every click reaches super.onClick first. This override only adds the two web-page
        // buttons, each of which opens FlutterWebViewActivity with a URL taken from the user
        // setting under SecWebViewActivity.contentUrlKey.
        super.onClick(view);
        if (view == this.eddaHomeButton) {
            Intent intent = new Intent(getActivity(), FlutterWebViewActivity.class);
            intent.putExtra(SecWebViewActivity.contentUrlKey, SessionManager.getInstance().getUserSetting().UrlMobileEDDAHome());
            getActivity().startActivity(intent);
        } else if (view == this.eddaHistoryButton) {
            Intent intent = new Intent(getActivity(), FlutterWebViewActivity.class);
            intent.putExtra(SecWebViewActivity.contentUrlKey, SessionManager.getInstance().getUserSetting().UrlMobileEDDAApplicationHistory());
            getActivity().startActivity(intent);
        }
    }

    @Override
    protected final void openDepositHistory() {
        // Opens the fund in/out list filtered to EDDA_DEPOSIT entries, with both back buttons
        // shown and the left drawer button hidden.
        Intent intent = new Intent(getActivity(), FundIOListActivity.class);
        intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
        intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
        intent.putExtra(FundIOListFragment.fundIoTypeKey, cash_io_enq_response.FundIOType.EDDA_DEPOSIT);
        getActivity().startActivity(intent);
    }

    @Override
    protected final void submitRequest() {
        // Nothing is sent when there is no eDDA account, because hasBankAccounts has already shown
        // the message in that case.
        if (hasBankAccounts()) {
            ((ExtendedActivity) getActivity()).closeDrawer();
            // The callback must be registered before sending so onResponse receives the
            // cash_in_response.
            SessionManager.getInstance().setCallback(this);
            SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
            // Any failure while building or sending the request is printed and the progress
            // indicator is hidden. This includes a missing tag or account.
            try {
                sendEddaDeposit();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ((ExtendedActivity) getActivity()).hideProgress();
            }
        }
    }

    @Override
    protected final void sendEddaDeposit() throws Exception {
        // The tag on bankAccButton holds the selected account's index into the eDDA account list.
        // With no tag set, tag.intValue() throws a NullPointerException, which submitRequest
        // catches.
        Integer tag = (Integer) this.bankAccButton.getTag();
        StringBuilder sb = new StringBuilder("tag:");
        sb.append(tag);
        // Builds the text sent alongside the request: a payee_bank_acc line and a remark line,
        // each ending in CRLF. For account 123 and remark "rent" it gives "payee_bank_acc        :
        // 123 \r\nremark        : rent \r\n". The amount is passed on as the raw field text,
        // without parsing.
        StringBuffer stringBuffer = new StringBuffer("");
        cacc_edda_enq_response_bank_acc bankAcc = SessionManager.getInstance().getEDDABankAccounts().getBankAcc(tag.intValue());
        String payeeBankAcc = bankAcc.payee_bank_acc;
        String providerCode = SessionManager.getInstance().getUserSetting().getEDDAProviderCode();
        String ccy = bankAcc.ccy;
        String amount = getAmountEditText().getText().toString();
        stringBuffer.append(String.format("payee_bank_acc        : %s \r\n", new Object[]{payeeBankAcc})).append(String.format("remark        : %s \r\n", new Object[]{getRemarkEditText().getText()}));
        // The returned message number is kept so onResponse can match the reply to this request.
        this.pendingMsgNum = OrderSubmitter.getInstance().requestEddaCashIn(providerCode, ccy, amount, payeeBankAcc, stringBuffer.toString());
    }

    @Override
    protected final boolean hasBankAccounts() {
        // The superclass check runs only when the display list is non-empty.
        // getBankAccountDisplayList returns an empty array on any error, so a missing eDDA
        // response also ends in the no-account message.
        if (getBankAccountDisplayList().length > 0) {
            return super.hasBankAccounts();
        }
        AppUtils.getInstance().showMessage(getActivity(), getString(R.string.no_edda_bank_account));
        return false;
    }

    @Override
    protected final String[] getBankAccountDisplayList() {
        try {
            // Any exception here becomes an empty list, and callers treat that as "no accounts". A
            // null eDDA response is one such case.
            return SessionManager.getInstance().getEDDABankAccounts().getEDDABankAccForDisplay();
        } catch (Throwable ignored) {
            return new String[0];
        }
    }

    @Override
    protected final void selectDefaultAccount() {
        super.selectDefaultAccount();
        // Index 0 is the account shown by default. With no accounts, the limit text is cleared.
        if (getBankAccountDisplayList().length > 0) {
            showAccountLimit(SessionManager.getInstance().getEDDABankAccounts().getBankAcc(0));
        } else {
            showAccountLimit((cacc_edda_enq_response_bank_acc) null);
        }
    }

    @Override
    protected final void updateAccountView(int index) {
        super.updateAccountView(index);
        // When the eDDA response is null, both the label and the limit are left unchanged. If an
        // account has ccy "HKD", the label becomes "<amount label> (HKD)". A null account leaves
        // only the amount label.
        cacc_edda_enq_response eddaBankAccounts = SessionManager.getInstance().getEDDABankAccounts();
        if (eddaBankAccounts != null) {
            cacc_edda_enq_response_bank_acc bankAcc = eddaBankAccounts.getBankAcc(index);
            showAccountLimit(bankAcc);
            String ccySuffix = bankAcc != null ? String.format(" (%s)", new Object[]{bankAcc.ccy}) : "";
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.amount_label));
            sb.append(ccySuffix);
            String label = sb.toString();
            this.ccyText.setText(label);
        }
    }

    private void showAccountLimit(cacc_edda_enq_response_bank_acc bankAcc) {
        // The limit text is the label, the limit as formatted by CommonUtils.formatTwoDecimals,
        // then the currency, separated by spaces. A null account gives an empty string.
        this.limitText.setText(bankAcc != null ? String.format("%s %s %s", new Object[]{getString(R.string.max_transfer_limit_label), CommonUtils.formatTwoDecimals(bankAcc.max_transfer_limit), bankAcc.ccy}) : "");
    }

    @Override
    public final void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage message, int i) {
        super.onResponse(xmlRequest, message, i);
        if (message != null && (message instanceof cash_in_response)) {
            try {
                // Replies with a different or missing msgnum are ignored, as is any reply when no
                // request is pending. This also covers other messages delivered to the shared
                // callback.
                if (!(this.pendingMsgNum == null || message.msgnum == null || !this.pendingMsgNum.equals(message.msgnum))) {
                    selectDefaultAccount();
                    AppUtils.getInstance().showMessageRes(getActivity(), R.string.edda_deposit_submitted);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
