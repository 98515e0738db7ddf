/*
 * Binds the form views in onActivityCreated, selects the first broker bank account, and requests
 * the bank master list when SessionManager has none. Submit checks that an account exists and the
 * amount is positive, shows progress, registers this fragment as SessionManager's callback, and
 * calls sendDeposit, which keeps the message number from OrderSubmitter.requestCashIn. A bank
 * master reply refreshes the default account. A cash_in_response with the kept number hides the
 * progress, and on status "0" clears the form. The chosen account is stored as its list index in
 * the account button's tag.
 */
package hk.com.lanberel.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.os.Bundle;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.bank_master_enq_response;
import hk.com.lanberel.xml.model.bank_master_enq_response_bank_acc;
import hk.com.lanberel.xml.model.cash_in_response;
import hk.com.lanberel.xml.model.cash_io_enq_response;

import java.util.Locale;

/**
 * Deposit form on one of the broker's bank accounts: account, amount, deposit method and time,
 * cheque number and remark. Subclasses add receipts (DepositReceiptFragment) or send the deposit
 * through eDDA (EddaDepositFragment).
 */
public abstract class BankAccountFormFragment extends ExtendedFragment implements View.OnClickListener, ResponseListener {

	/** Message number of the last deposit sent, matched against the cash_in_response. */
	protected String depositResponse;
	/** Message number of the last eDDA deposit sent. */
	protected String pendingMsgNum;

	private Button bankaccSelectButton;
	private Button depositMethodButton;
	private Button depositTimeButton;
	private Button submitButton;
	private Button historyButton;
	private EditText amountEditText;
	private EditText chequeNoEditText;
	private EditText remarkEditText;

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		View view = getView();
		bankaccSelectButton = (Button) view.findViewById(R.id.bank_acc_button);
		depositMethodButton = (Button) view.findViewById(R.id.deposit_method_button);
		depositTimeButton = (Button) view.findViewById(R.id.deposit_time_button);
		submitButton = (Button) view.findViewById(R.id.submit_button);
		historyButton = (Button) view.findViewById(R.id.history_button);
		amountEditText = (EditText) view.findViewById(R.id.amount_edit);
		chequeNoEditText = (EditText) view.findViewById(R.id.cheque_no_edit);
		remarkEditText = (EditText) view.findViewById(R.id.remark_edit);
		// The null check lets a subclass layout leave out any of these buttons.
		for (View v : new View[] { bankaccSelectButton, depositMethodButton, depositTimeButton, submitButton, historyButton }) {
			if (v != null)
				v.setOnClickListener(this);
		}
		// The form starts on the first of the four deposit methods.
		if (depositMethodButton != null)
			depositMethodButton.setText(getString(R.string.deposit_method_code_1));
		// Uses any bank master already in SessionManager; with none, the account button stays
		// blank until the reply arrives.
		selectDefaultAccount();
		// the broker's bank accounts are asked for once, when no login step has loaded them
		if (SessionManager.getInstance().getBankMaster() == null) {
			// The callback is registered before the request, so the reply reaches onApiResponse,
			// which then selects the default account.
			SessionManager.getInstance().setCallback(this);
			OrderSubmitter.requestBankMaster();
		}
	}

	@Override
	public void applyTheme() {
	}

	@Override
	public void onClick(View v) {
		if (v == bankaccSelectButton) {
			AppUtils.showListDialog(getActivity(), getBankAccountDisplayList(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the row index, and it is the same index that sendDeposit uses to
					// look up the bank master list.
					updateAccountView(which);
				}
			});
		} else if (v == depositMethodButton) {
			final String[] methods = { getString(R.string.deposit_method_code_1), getString(R.string.deposit_method_code_2),
					getString(R.string.deposit_method_code_3), getString(R.string.deposit_method_code_4) };
			AppUtils.showListDialog(getActivity(), methods, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					depositMethodButton.setText(methods[which]);
				}
			});
		} else if (v == depositTimeButton) {
			// the deposit was made today or within the last 30 days
			AppUtils.showDatePicker(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are zero-based, so month 0 and day 5 print as "-01-05"
					// after the four-digit year.
					depositTimeButton.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
				}
			}, -30, 0);
		} else if (v == submitButton) {
			submitRequest();
		} else if (v == historyButton) {
			openDepositHistory();
		}
	}

	protected void openDepositHistory() {
		Intent intent = new Intent(getActivity(), FundIOListActivity.class);
		// The history screen opens with both back buttons shown, the drawer button hidden, and
		// only deposits listed.
		intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
		intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
		intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
		intent.putExtra(FundIOListFragment.fundIoTypeKey, cash_io_enq_response.FundIOType.DEPOSIT);
		getActivity().startActivity(intent);
	}

	protected void submitRequest() {
		// When there are no accounts or the amount is rejected, nothing is sent and no progress
		// shows; each check shows its own message.
		if (!hasBankAccounts() || !validateInput()) {
			return;
		}
		((ExtendedActivity) getActivity()).showProgress();
		// The callback and UI context are set before sending, so the reply comes back to this
		// fragment.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
		try {
			sendDeposit();
		} catch (Throwable t) {
			t.printStackTrace();
			((ExtendedActivity) getActivity()).hideProgress();
		}
	}

	/**
	 * Plain deposit on the chosen broker account; the account key is "bank code:currency:account".
	 */
	protected void sendDeposit() throws Exception {
		// The tag holds the index set by updateAccountView. For example, bank_code "004", ccy
		// "HKD" and bank_acc "123" give the key "004:HKD:123".
		bank_master_enq_response_bank_acc bank = SessionManager.getInstance().getBankMaster().bank.get((Integer) bankaccSelectButton.getTag());
		String bankKey = String.format(Locale.ENGLISH, "%s:%s:%s", bank.bank_code, bank.ccy, bank.bank_acc);
		// The returned message number is kept so that onApiResponse can tell this deposit's reply
		// apart from others.
		depositResponse = OrderSubmitter.requestCashIn(bank.ccy, amountEditText.getText().toString(), remarkEditText.getText().toString(), bankKey, "", 1);
	}

	/**
	 * Subclasses override this method; here it just sends a plain deposit.
	 */
	protected void sendEddaDeposit() throws Exception {
		sendDeposit();
	}

	/**
	 * The no-account message is shown here, so callers only act on the false result.
	 */
	protected boolean hasBankAccounts() {
		if (getBankAccountDisplayList().length > 0) {
			return true;
		}
		AppUtils.getInstance().showMessage(getActivity(), getString(R.string.no_bank_account));
		return false;
	}

	protected String[] getBankAccountDisplayList() {
		// Any failure, including having no bank master yet, gives an empty list, which callers
		// treat as having no accounts.
		try {
			return SessionManager.getInstance().getBankMaster().getBankMasterForDisplay();
		} catch (Throwable ignored) {
			return new String[0];
		}
	}

	protected void selectDefaultAccount() {
		if (getBankAccountDisplayList().length > 0) {
			updateAccountView(0);
		} else if (bankaccSelectButton != null) {
			bankaccSelectButton.setText("");
			bankaccSelectButton.setTag(null);
		}
	}

	/**
	 * An index past the end of the list is ignored, and the button keeps its text and tag.
	 */
	protected void updateAccountView(int index) {
		String[] list = getBankAccountDisplayList();
		if (bankaccSelectButton != null && index < list.length) {
			bankaccSelectButton.setText(list[index]);
			bankaccSelectButton.setTag(index);
		}
	}

	protected boolean validateInput() {
		// Blank or non-numeric text fails to parse and stays 0, so it is rejected like zero or a
		// negative amount; "abc" is refused and "100.5" passes.
		double amount = 0;
		try {
			amount = Double.parseDouble(amountEditText.getText().toString());
		} catch (NumberFormatException ignored) {
		}
		if (amount <= 0) {
			AppUtils.getInstance().showMessage(getActivity(), getString(R.string.amount_required));
			return false;
		}
		return true;
	}

	/**
	 * Clears what was typed and goes back to the first account; the deposit method keeps its last
	 * choice.
	 */
	protected void resetForm() {
		amountEditText.setText("");
		remarkEditText.setText("");
		if (chequeNoEditText != null)
			chequeNoEditText.setText("");
		if (depositTimeButton != null)
			depositTimeButton.setText("");
		selectDefaultAccount();
	}

	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message, int i) {
		// Every reply goes through onApiResponse, which subclasses can override.
		onApiResponse(request, message, i);
	}

	public void onApiResponse(XmlRequest request, XMLApiResponseMessage message, int code) {
		// Every bank master reply picks the first account again.
		if (message instanceof bank_master_enq_response) {
			selectDefaultAccount();
		}
		// Replies to other or older deposits don't match depositResponse and are ignored. On a
		// status other than "0", the form keeps its input.
		if (message instanceof cash_in_response && depositResponse != null && depositResponse.equals(message.msgnum)) {
			((ExtendedActivity) getActivity()).hideProgress();
			if ("0".equals(message.status)) {
				resetForm();
			}
		}
	}

	@Override
	public void onError() {
		((ExtendedActivity) getActivity()).hideProgress();
	}

	/**
	 * Exposes the form views to subclasses; any of them is null when the layout lacks it.
	 */
	public Button getBankaccSelectButton() {
		return bankaccSelectButton;
	}

	public Button getDepositMethodButton() {
		return depositMethodButton;
	}

	public Button getDepositTimeButton() {
		return depositTimeButton;
	}

	public EditText getAmountEditText() {
		return amountEditText;
	}

	public EditText getChequeNoEditText() {
		return chequeNoEditText;
	}

	public EditText getRemarkEditText() {
		return remarkEditText;
	}
}
