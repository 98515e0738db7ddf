/*
 * Handles the confirm tap on FundQuoteFragment's preorder suitability dialog. It reads three
 * suitability match levels from the fragment's preorderModel and dismisses the static
 * preorderDialog in every branch. When all three levels are "0", it shows confirm dialog type 6
 * with the matched message. When the investment strategy level is "2", it shows only a message, so
 * no confirm dialog can follow. Otherwise it builds a multi-part warning in the fragment's
 * pendingMessage and shows confirm dialog type 4.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.view.View;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

final class SuitabilityConfirmListener implements View.OnClickListener {
    final Activity activity;
    final FundQuoteFragment fragment;

    SuitabilityConfirmListener(FundQuoteFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FundQuoteFragment fragment = this.fragment;
        // For example, a strategy level of "1" with the other two at "0" fails this test and is
        // not "2", so it reaches the warning branch.
        if (fragment.preorderModel.getBOCI_reponse_product_suitability_investment_strategy_match_result_lv().equals("0") && fragment.preorderModel.getBOCI_reponse_product_suitability_product_family_experience_match_result_lv().equals("0") && fragment.preorderModel.getBOCI_reponse_product_suitability_market_experience_match_result_lv().equals("0")) {
            FundQuoteFragment.preorderDialog.dismiss();
            fragment.showConfirmDialog(this.activity, 6, fragment.getString(R.string.suitability_matched_message), fragment.getString(R.string.confirm_dialog_positive), fragment.getString(R.string.confirm_dialog_negative));
        } else if (fragment.preorderModel.getBOCI_reponse_product_suitability_investment_strategy_match_result_lv().equals("2")) {
            FundQuoteFragment.preorderDialog.dismiss();
            AppUtils.getInstance().showMessageRes(fragment.getActivity(), R.string.suitability_strategy_mismatch_message);
        } else {
            FundQuoteFragment.preorderDialog.dismiss();
            // pendingMessage is reset before appending, so warnings from an earlier tap do not
            // build up. Every part except the last ends with a blank line.
            fragment.pendingMessage = "";
            fragment.appendMessage(fragment.getString(R.string.suitability_warning_first) + "\n\n");
            fragment.appendMessage(fragment.getString(R.string.suitability_warning_second) + "\n\n");
            fragment.appendMessage(fragment.getString(R.string.suitability_warning_third) + "\n\n");
            fragment.appendMessage(fragment.getString(R.string.suitability_warning_fourth) + "\n\n");
            fragment.appendMessage(fragment.getString(R.string.suitability_warning_last));
            fragment.showConfirmDialog(this.activity, 4, fragment.pendingMessage, fragment.getString(R.string.confirm_dialog_positive), fragment.getString(R.string.confirm_dialog_negative));
        }
    }
}
