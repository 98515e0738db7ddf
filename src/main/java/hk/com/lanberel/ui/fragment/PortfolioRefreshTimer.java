/*
 * Counts down the auto-refresh interval for TradeQueryMenuFragment, writing the remaining seconds
 * after its last-updated text, and asks OrderSubmitter for the portfolio when the count ends. The
 * menu fragment starts it in onWillAppear and cancels it in onWillHidden.
 */
package hk.com.lanberel.ui.fragment;

import android.os.CountDownTimer;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;

final class PortfolioRefreshTimer extends CountDownTimer {
	final String baseText;
	final TradeQueryMenuFragment owner;

	PortfolioRefreshTimer(TradeQueryMenuFragment view, long millisInFuture, String baseText) {
		// Ticks every 1000 ms; the displayed seconds are truncated, so 4500 ms left shows 4.
		super(millisInFuture, 1000);
		this.owner = view;
		this.baseText = baseText;

	}

	@Override
	public void onFinish() {
		// Only the text update depends on the screen and the attached activity; the portfolio
		// request is sent either way.
		if (ExtendedApplication.getInstance().isScreenOn && owner.getActivity() != null) {
			owner.lastUpdatedText.setText(baseText + owner.getActivity().getResources().getString(R.string.auto_refresh_done));
		}
		OrderSubmitter.getInstance().requestPortfolio();
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// When real-time is off or the screen is off, only the plain base text is shown, with no
		// countdown.
		if (MarketInfoManager.getInstance().realTimeEnabled) {
			if (!ExtendedApplication.getInstance().isScreenOn) {
				owner.lastUpdatedText.setText(baseText);
				return;
			}
			if (owner.getActivity() != null) {
				owner.lastUpdatedText.setText(baseText
						+ owner.getActivity().getResources().getString(R.string.auto_refresh_countdown) + " " + millisUntilFinished / 1000);
			}
		} else {
			owner.lastUpdatedText.setText(baseText);
		}
	}
};
