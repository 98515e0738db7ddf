/*
 * Shows a top-anchored confirmation dialog whose title, header colour, labels, layout and list
 * adapter come from overridable methods. onCreateView binds the key/value entries to the list,
 * wires both buttons and starts a per-second countdown on the OK label. OK clicks are ignored
 * until the AppSettings confirmation timeout, counted from construction, has passed. After that,
 * submitOrder, dismiss, onConfirmed and the callback run in that order. getKeyValueDataAsHashMap
 * flattens the entries for subclasses to submit.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.ui.adapter.KeyValueInputAdapter;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseConfirmDialog extends DialogFragment implements EventHandler
{
	/**
	 * Fixed padding in milliseconds that both the countdown and the OK click gate add to the
	 * configured timeout.
	 */
	private static long clickDelay = 500;

	public interface ConfirmCallback
	{
		public void onConfirm();
	}

	private Button okButton = null;
	private Button cancelButton = null;
	private long openTime = 0;
	private ConfirmCallback callback = null;

	protected ArrayList<KeyValueInputListEntryModel> entries = null;
	/**
	 * Created lazily on the first view build and reused afterwards; the entries are re-bound to it
	 * on every build.
	 */
	protected KeyValueInputAdapter adapter = null;

	protected BaseConfirmDialog()
	{
		super();
		openTime = System.currentTimeMillis();
	}

	public Button getOKButton()
	{
		return okButton;
	}

	public Button getCancelButton()
	{
		return cancelButton;
	}

	public ConfirmCallback getCallback()
	{
		return callback;
	}

	public void setCallback(final ConfirmCallback callback)
	{
		this.callback = callback;
	}

	protected final void setEntries(ArrayList<KeyValueInputListEntryModel> entries)
	{
		this.entries = entries;
	}

	protected int getLayoutId()
	{
		return R.layout.dialog_confirm;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// getDialog must already exist here, because the window is moved to the top centre before
		// the content is inflated.
		final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.CENTER;
		getDialog().getWindow().setAttributes(params);
		final View v = inflater.inflate(getLayoutId(), container, false);
		// The layout must provide title_txt, ok_button and cancel_button, since all three are used
		// before any null check; list_view is optional.
		final TextView titleView = (TextView) v.findViewById(R.id.title_txt);
		final ListView listView = (ListView) v.findViewById(R.id.list_view);
		okButton = (Button) v.findViewById(R.id.ok_button);
		cancelButton = (Button) v.findViewById(R.id.cancel_button);
		titleView.setBackgroundColor(getHeaderColor());
		titleView.setText(getTitle());
		okButton.setText(getOkLabel());
		cancelButton.setText(getCancelLabel());

		if (listView != null)
		{
			if (adapter == null)
				adapter = this.createAdapter();
			adapter.setDataObject(entries);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					dismiss();
					onCancelled();
					if (callback != null)
					{
						final ConfirmCallback callback = BaseConfirmDialog.this.callback;
					}
				}
			});
		}

		if (okButton != null)
		{
			okButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					// A timeout of -1 means none, so only the fixed padding applies.
					long delay = AppSettings.getInstance().getComfirmationTimeout();
					if (delay == -1)
						delay = 0;

					// ignore clicks until the confirmation timeout has passed
					if (System.currentTimeMillis() - 500 - (clickDelay + delay) > openTime)
					{
						// The gate passes once now exceeds openTime + 1000 + delay. With a 3000 ms
						// timeout that is 4000 ms after construction, about half a second after
						// getRemainingSeconds reaches zero, since it uses only 500 + delay.
						submitOrder();
						dismiss();
						onConfirmed();
						if (callback != null)
							callback.onConfirm();
					}
				}
			});
		}

		updateCountdown(true);

		return v;
	}

	/**
	 * While time remains, this re-posts itself on the main handler every second and rewrites the
	 * OK label each time. The first non-positive reading on a later run writes the label once more
	 * and ends the chain. An exception escaping here is printed and stops further updates.
	 */
	protected final void updateCountdown(boolean firstRun)
	{
		try
		{
			long seconds = this.getRemainingSeconds();
			if (seconds > 0)
			{
				this.setCountdownText(seconds);
				ExtendedApplication.getInstance().postOnMainHandler(1000, new Runnable()
				{
					@Override
					public void run()
					{
						getRemainingSeconds();
						updateCountdown(false);
					}
				});
			} else
			{
				if (!firstRun)
				{
					setCountdownText(seconds);
				}
			}
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private void setCountdownText(long seconds)
	{
		try
		{
			// Puts the seconds in parentheses after the localized OK label, so 3 gives
			// "<label>(3)"; any failure is printed and ignored.
			String ok = getString(this.getOkLabel());
			String text = String.format("%s(%d)", ok, seconds);
			okButton.setText(text);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	protected final long getRemainingSeconds()
	{
		long now = System.currentTimeMillis();
		AppSettings settings = AppSettings.getInstance();
		long delay = settings.getComfirmationTimeout();
		// With no timeout this reports zero, so no countdown is shown.
		if (delay == -1)
			return 0;

		// millis is the time left until openTime + clickDelay + delay. For example, delay 3000 and
		// 1200 ms elapsed gives 500 + 3000 - 1200 = 2300, rounded up to 3 seconds.
		long millis = openTime - (now - (clickDelay + delay));
		return (long) Math.ceil((double) millis / 1000);
	}

	public KeyValueInputAdapter createAdapter()
	{
		return new KeyValueInputAdapter();
	}

	protected String getTitle()
	{
		return ExtendedApplication.getAppContext().getString(R.string.key_CONFIRM_TITLE);
	}

	protected int getOkLabel()
	{
		return R.string.key_OK;
	}

	protected int getCancelLabel()
	{
		return R.string.key_CANCEL;
	}

	protected int getHeaderColor()
	{
		return ExtendedApplication.getAppContext().getResources().getColor(R.color.default_header);
	}

	/**
	 * Requires entries and each entry's type to be non-null. Entries with a null key or no data
	 * are skipped, and a later duplicate key overwrites an earlier one.
	 */
	public HashMap<String, String> getKeyValueDataAsHashMap()
	{
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < entries.size(); i++)
		{
			final KeyValueInputListEntryModel entry = entries.get(i);
			String key = entry.key;
			String data = null;
			if (entry.type.equals("text"))
			{
				// For text, input and password entries, a non-null hidden value, even an empty
				// one, wins over value.
				if (entry.hidden != null && entry.hidden.length() >= 0)
				{
					data = entry.hidden;
				} else if (entry.value != null && entry.value.length() >= 0)
				{
					data = entry.value;
				} else
				{
					data = null;
				}
			} else if (entry.type.equals("input") || entry.type.equals("password"))
			{
				if (entry.hidden != null && entry.hidden.length() >= 0)
				{
					data = entry.hidden;
				} else if (entry.value != null && entry.value.length() >= 0)
				{
					data = entry.value;
				} else
				{
					data = null;
				}
			} else if (entry.type.equals("hidden"))
			{
				if (entry.value != null && entry.value.length() >= 0)
				{
					data = entry.value;
				} else
				{
					data = null;
				}
			}
			if (key != null && data != null)
			{
				result.put(key, data);
			}
		}
		return result;
	}

	@Override
	public final boolean handleEvent(final int eventId, final int flags, final Object data)
	{
		return false;
	}

	protected void onCancelled()
	{

	}

	protected void onConfirmed()
	{

	}

	protected void submitOrder()
	{

	}
}
