/*
 * Switches the screen between a deposit area and a withdrawal panel. The deposit area hosts a
 * child fragment: a receipt form or an eDDA form. The history button opens FundIOListActivity for
 * deposits and withdrawals. Opening the withdrawal panel registers this fragment as
 * SessionManager's main callback and UI context, fetches the bank accounts once per session and
 * the balance every time. The replies fill the account button and the withdrawable line. A submit
 * checks the account and amount, sends the cash-out and keeps its message number, so that
 * onResponse can recognise the reply.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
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
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.client_balance_response;
import hk.com.lanberel.xml.model.client_bank_acc_enq_response;
import hk.com.lanberel.xml.model.client_bank_acc_enq_response_bank_acc;

/**
 * Cash in and out: a deposit with receipts or through eDDA (child fragments), a withdrawal to one
 * of the client's own bank accounts, and the history of both.
 */
public final class CashInOutFragment extends ExtendedFragment implements View.OnClickListener, ResponseListener {
	private Button depositButton;
	private Button eddaDepositButton;
	private Button withdrawButton;
	private Button historyButton;
	private View depositContainer;
	private View withdrawPanel;
	/**
	 * The button's tag holds the index of the chosen account, or null when there is none.
	 * submitWithdrawal uses that same index into bank_accs, so the display list and bank_accs must
	 * be in the same order.
	 */
	private Button withdrawBankButton;
	private EditText withdrawAmountEdit;
	private EditText withdrawRemarkEdit;
	private TextView withdrawableText;
	private Button withdrawSubmitButton;
	/**
	 * Holds the message number of the last cash-out request. onResponse compares replies against
	 * it, so that other status messages are not mistaken for the withdrawal's result.
	 */
	private String withdrawMsgNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cash_in_out, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		depositButton = (Button) view.findViewById(R.id.cash_deposit_tab);
		eddaDepositButton = (Button) view.findViewById(R.id.cash_edda_deposit_tab);
		withdrawButton = (Button) view.findViewById(R.id.cash_withdraw_tab);
		historyButton = (Button) view.findViewById(R.id.cash_history_button);
		depositContainer = view.findViewById(R.id.cash_deposit_container);
		withdrawPanel = view.findViewById(R.id.cash_withdraw_panel);
		withdrawBankButton = (Button) view.findViewById(R.id.withdraw_bank_button);
		withdrawAmountEdit = (EditText) view.findViewById(R.id.withdraw_amount_edit);
		withdrawRemarkEdit = (EditText) view.findViewById(R.id.withdraw_remark_edit);
		withdrawableText = (TextView) view.findViewById(R.id.withdrawable_text);
		withdrawSubmitButton = (Button) view.findViewById(R.id.withdraw_submit_button);
		// All six buttons share one listener; onClick tells them apart by object identity.
		for (View v : new View[] { depositButton, eddaDepositButton, withdrawButton, historyButton, withdrawBankButton, withdrawSubmitButton }) {
			v.setOnClickListener(this);
		}
		// The login asks for the eDDA accounts only with supplementaryInfoEnabled, which this app
		// leaves off: with none fetched, no eDDA tab.
		if (SessionManager.getInstance().getEDDABankAccounts() == null) {
			eddaDepositButton.setVisibility(View.GONE);
		}
		// After a recreation, the child fragment manager restores the deposit form that was
		// showing. A new form is added only when the container is empty, so a restored form is not
		// replaced.
		if (getChildFragmentManager().findFragmentById(R.id.cash_deposit_container) == null) {
			showDeposit(new DepositReceiptFragment());
		}
	}

	@Override
	public void applyTheme() {
	}

	@Override
	public void onClick(View v) {
		if (v == depositButton) {
			showDeposit(new DepositReceiptFragment());
		} else if (v == eddaDepositButton) {
			showDeposit(new EddaDepositFragment());
		} else if (v == withdrawButton) {
			showWithdraw();
		} else if (v == historyButton) {
			Intent intent = new Intent(getActivity(), FundIOListActivity.class);
			// The history screen's action bar shows both back buttons and hides the drawer button.
			intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			// This asks the list to show both deposits and withdrawals.
			intent.putExtra(FundIOListFragment.fundIoTypeKey, cash_io_enq_response.FundIOType.DEPOSITWITHDRAWAL);
			getActivity().startActivity(intent);
		} else if (v == withdrawBankButton) {
			AppUtils.showListDialog(getActivity(), getClientBankAccounts(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the position in the display list; it becomes the tag that selects
					// the entry in bank_accs.
					selectWithdrawAccount(which);
				}
			});
		} else if (v == withdrawSubmitButton) {
			submitWithdrawal();
		}
	}

	/**
	 * replace removes whatever form the container held before. The commit runs asynchronously, but
	 * the visibility changes take effect at once.
	 */
	private void showDeposit(ExtendedFragment form) {
		withdrawPanel.setVisibility(View.GONE);
		depositContainer.setVisibility(View.VISIBLE);
		getChildFragmentManager().beginTransaction().replace(R.id.cash_deposit_container, form).commit();
	}

	private void showWithdraw() {
		depositContainer.setVisibility(View.GONE);
		withdrawPanel.setVisibility(View.VISIBLE);
		// Registration comes before the two requests below, so their replies reach onResponse.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
		// If the accounts are not loaded yet, the list is empty and the tag is cleared. The
		// account reply calls selectWithdrawAccount(0) again.
		selectWithdrawAccount(0);
		// The old figure is blanked until a fresh balance arrives.
		withdrawableText.setText("");
		// Accounts already cached in the session are not fetched again. The balance is always
		// fetched.
		if (SessionManager.getInstance().getClientBankAccount() == null) {
			OrderSubmitter.requestClientBankAcc();
		}
		OrderSubmitter.requestClientBalance();
	}

	private String[] getClientBankAccounts() {
		// Any failure, such as no accounts cached yet, gives an empty array. Callers therefore
		// only have to handle a length of zero.
		try {
			return SessionManager.getInstance().getClientBankAccount().getClientBankAccForDisplay();
		} catch (Throwable ignored) {
			return new String[0];
		}
	}

	private void selectWithdrawAccount(int index) {
		String[] list = getClientBankAccounts();
		// An index past the end clears both the text and the tag. For example, index 0 on an empty
		// list leaves no account selected.
		if (index < list.length) {
			withdrawBankButton.setText(list[index]);
			withdrawBankButton.setTag(index);
		} else {
			withdrawBankButton.setText("");
			withdrawBankButton.setTag(null);
		}
	}

	/**
	 * Sends the withdrawal by bank transfer; the server refuses an amount over the withdrawable
	 * balance and SessionManager shows its message.
	 */
	private void submitWithdrawal() {
		if (withdrawBankButton.getTag() == null) {
			AppUtils.getInstance().showMessage(getActivity(), getString(R.string.no_bank_account));
			return;
		}
		// Empty or non-numeric text fails to parse and leaves 0. That value, like any negative
		// one, is rejected below with amount_required.
		double amount = 0;
		try {
			amount = Double.parseDouble(withdrawAmountEdit.getText().toString());
		} catch (NumberFormatException ignored) {
		}
		if (amount <= 0) {
			AppUtils.getInstance().showMessage(getActivity(), getString(R.string.amount_required));
			return;
		}
		// The index comes from the tag set by selectWithdrawAccount, so it refers to the same
		// order as the display list.
		client_bank_acc_enq_response_bank_acc bank = SessionManager.getInstance().getClientBankAccount().bank_accs
				.get((Integer) withdrawBankButton.getTag());
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
		((ExtendedActivity) getActivity()).showProgress();
		// The amount is sent as the text the user typed, not as the parsed double. The returned
		// message number is kept for matching the reply.
		withdrawMsgNum = OrderSubmitter.requestCashOut(bank.ccy, withdrawAmountEdit.getText().toString(),
				withdrawRemarkEdit.getText().toString(), bank.payee_bank_code, bank.payee_bank_acc, 1);
	}

	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message, int i) {
		// A bank account reply preselects the first account, which fills the button once the list
		// has arrived.
		if (message instanceof client_bank_acc_enq_response) {
			selectWithdrawAccount(0);
		} else if (message instanceof client_balance_response) {
			// Shows the label, the base currency and the cash_withdraw figure, formatted by
			// formatTwoDecimals.
			String withdrawable = ((client_balance_response) message).cash_withdraw;
			withdrawableText.setText(String.format("%s %s %s", getString(R.string.withdrawable_label),
					SessionManager.getInstance().getBaseCCY(), CommonUtils.formatTwoDecimals(withdrawable)));
		} else if (message != null && withdrawMsgNum != null && withdrawMsgNum.equals(message.msgnum)) {
			((ExtendedActivity) getActivity()).hideProgress();
			// A status of "0" is the only case treated as accepted: the form is cleared and the
			// balance is fetched again. Any other status keeps the input so the user can correct
			// it.
			if ("0".equals(message.status)) {
				withdrawAmountEdit.setText("");
				withdrawRemarkEdit.setText("");
				OrderSubmitter.requestClientBalance();
			}
		}
	}

	/**
	 * Hides progress for any failed request, whether or not a withdrawal was pending.
	 */
	@Override
	public void onError() {
		((ExtendedActivity) getActivity()).hideProgress();
	}
}
