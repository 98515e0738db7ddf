/*
 * Sends keep-alives on a fixed 11-second schedule on a background Timer thread. Each run checks
 * the application's last background flag and, only while it is false, asks the session manager and
 * then the price streaming manager to send a keep-alive if one is due. start replaces any running
 * timer, and stop cancels it.
 */
package hk.com.lanberel.net;

import hk.com.lanberel.ExtendedApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every 11 seconds, while the app was not last sent to the background, lets the session and price
 * streaming connections send their keep-alive when due; each one fails independently.
 */
public final class KeepAliveTask extends TimerTask {
	/**
	 * The Timer running this task; null whenever nothing is scheduled, which is how start decides
	 * whether to call stop first.
	 */
	private Timer timer = null;

	@Override
	public final void run() {
		new StringBuilder("KeepAliveTimerTask Run: ").append(ExtendedApplication.getInstance().isLastSendToBackground());
		if (!ExtendedApplication.getInstance().isLastSendToBackground()) {
			new StringBuilder("KeepAliveTimerTask Run : ").append(ExtendedApplication.getInstance().isLastSendToBackground());
			try {
				// Each manager call has its own catch, so a failure in the session keep-alive
				// still lets the price stream send its keep-alive.
				SessionManager.getInstance().sendKeepAliveIfDue();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				PriceStreamingManager.getInstance().sendKeepAliveIfDue();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public final void start() {
		try {
			// Cancels any earlier timer first, so two timer threads never run this task at once.
			if (timer != null) {
				stop();
			}
		} catch (Throwable e) {
			new StringBuilder("KeepAliveTimerTask : start ").append(e.getMessage());
		}

		try {
			timer = new Timer();
			// The first run comes 11000 ms after start and later runs every 11000 ms; at a fixed
			// rate, runs delayed by a busy thread are made up in quick succession.
			timer.scheduleAtFixedRate(this, 11000, 11000);
		} catch (Throwable e) {
			new StringBuilder("KeepAliveTimerTask : start ").append(e.getMessage());
		}
	}

	public final void stop() {
		try {
			if (timer != null) {
				// cancel stops future runs without interrupting one already running; purge then
				// drops cancelled tasks from the timer's queue.
				timer.cancel();
				timer.purge();
				timer = null;
			}
		} catch (Throwable e) {
			new StringBuilder("KeepAliveTimerTask : stop ").append(e.getMessage());
		}
	}
}
