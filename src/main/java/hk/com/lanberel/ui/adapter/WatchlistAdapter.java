/*
 * Binds a list of watchlist entries to rows and forwards row taps and delete taps to an
 * EventHandler. The entry list comes in through setDataObject and is shared by reference, so
 * removeEntry and insertEntry change the caller's list and then refresh the view. getView inflates
 * or reuses a cell and caches its views in a ViewHolder tag. It fills the name, description,
 * volume or turnover, nominal and change, and colours the nominal by the sign of the change. It
 * also switches the row between edit mode and normal mode.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WatchlistAdapter extends BaseAdapter
{
	/**
	 * When true, rows show the drag handle and hide the delete button, and neither the row nor the
	 * button takes clicks.
	 */
	protected boolean editing;
	private ArrayList<WatchlistEntryModel> entries = null;
	private EventHandler callback;
	protected int cellLayoutResourceId = 0;

	static String TITLE_KEY = "Title";
	static String VALUE_KEY = "Value";

	public final static class ViewHolder
	{
		public TextView nameView;
		public TextView priceView;
		public TextView volumeView;
		public TextView nominalView;
		public TextView changeView;
		public ImageView dragIcon;
		public ImageButton deleteButton;
		public WatchlistEntryModel model;
		public int position = 0;

		public void clearTexts()
		{
			nameView.setText("");
			nameView.setText("");
			priceView.setText("");
			volumeView.setText("");
			nominalView.setText("");
			changeView.setText("");
		}
	}

	/**
	 * Refreshing the list makes every visible row rebind and pick up the new edit mode.
	 */
	public void setEditing(boolean editing)
	{
		try
		{
			this.editing = editing;
			this.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public WatchlistAdapter()
	{
	}

	/**
	 * The list must have been set and the index must lie within it.
	 */
	public final void removeEntry(int index)
	{
		entries.remove(index);
		notifyDataSetChanged();
	}

	public final void insertEntry(WatchlistEntryModel newItem, int index)
	{
		entries.add(index, newItem);
		notifyDataSetChanged();
	}

	public void setCallback(EventHandler e)
	{
		callback = e;
	}

	public void setCellLayoutResourceId(int id)
	{
		this.cellLayoutResourceId = id;
	}

	public void setListActionInterface(EventHandler e)
	{
		this.callback = e;
	}

	public void setDataObject(ArrayList<WatchlistEntryModel> p)
	{
		entries = p;
	}

	/**
	 * Returns the same list the adapter uses, so changes made to it appear after the next refresh.
	 */
	public ArrayList<WatchlistEntryModel> getDataObject()
	{
		return entries;
	}

	@Override
	public int getCount()
	{
		if (entries == null)
			return 0;
		return (entries.size());
	}

	@Override
	public Object getItem(int position)
	{
		return entries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		new StringBuilder("Watchlist 1 : start ").append(position).append(" ").append(entries);
		if (entries == null)
			return null;
		if (position >= entries.size())
			return null;

		ViewHolder holder;
		View v;
		if (convertView == null)
		{
			if (this.cellLayoutResourceId > 0)
			{
				v = UiResources.getInstance().getLayoutInflater().inflate(this.cellLayoutResourceId, parent, false);
			}
			else
			{
				v = UiResources.getInstance().getLayoutInflater().inflate(R.layout.watchlist_cell, parent, false);
			}

			holder = new ViewHolder();
			v.setTag(holder);

			holder.deleteButton = (ImageButton) v.findViewById(R.id.watchlist_delete_button);
			holder.nameView = (TextView) v.findViewById(R.id.watchlist_name_text);
			holder.priceView = (TextView) v.findViewById(R.id.watchlist_product_name_text);
			holder.volumeView = (TextView) v.findViewById(R.id.watchlist_volume_text);
			holder.nominalView = (TextView) v.findViewById(R.id.watchlist_nominal_text);
			holder.changeView = (TextView) v.findViewById(R.id.watchlist_change_text);
			holder.dragIcon = (ImageView) v.findViewById(R.id.watchlist_drag_icon);
		}
		else
		{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// Position is set on every bind, not only on inflation, because a recycled view can now
		// stand for another row and the row click listener reads the position from here.
		holder.position = position;
		new StringBuilder("Watchlist 1 : start 4 : ").append(entries.get(position)).append(" holder ").append(holder);
		final WatchlistEntryModel model = holder.model = entries.get(position);

		holder.clearTexts();

		// The delete button carries its entry and position in tags, so its listener reads what the
		// row holds at click time rather than values captured earlier.
		holder.deleteButton.setTag(R.id.tag_watchlist_entry, model);
		holder.deleteButton.setTag(R.id.tag_watchlist_position, position);

		try
		{
			holder.clearTexts();
			holder.nameView.setText(String.format("%s %s", holder.model.exchange_code, holder.model.product_code));
			if (ExtendedApplication.optionsDisplayMode)
				holder.nameView.setText(String.format("%s", holder.model.product_code));
			holder.priceView.setText(holder.model.product_name);
			// Options mode drops the first word of the product name. When the app language is 2 or
			// 3, "PUT OPTIONS" or "CALL OPTIONS" in the remainder is swapped for the localized
			// label, and any other name is blanked. For example, "ABC CALL OPTIONS" becomes the
			// call label.
			if (ExtendedApplication.optionsDisplayMode)
			{
				String displayName = holder.model.product_name;
				String nameParts[] = displayName.split(" ", 2);
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 3 || LanguageManager.getInstance().getCurrentAppLangauge() == 2)
				{
					if (nameParts[1] != null)
					{
						if (nameParts[1].contains("PUT OPTIONS"))
						{
							displayName = nameParts[1].replace("PUT OPTIONS", ExtendedApplication.getAppContext().getString(R.string.put_options_label));
						}
						else if (nameParts[1].contains("CALL OPTIONS"))
						{
							displayName = nameParts[1].replace("CALL OPTIONS", ExtendedApplication.getAppContext().getString(R.string.call_options_label));
						}
						else
						{
							displayName = "";
						}
					}
					else
					{
						displayName = "";
					}
				}
				holder.priceView.setText(displayName);
			}
			// Volume is shown unless the turnover flag is on and the user is in securities mode;
			// in that mode a null turnover leaves the view blank.
			if (!ExtendedApplication.showTurnoverInSecuritiesMode)
			{
				final String volumeLabel = ExtendedApplication.getAppContext().getString(R.string.volume_label);
				holder.volumeView.setText(String.format("%s %s", volumeLabel, holder.model.volume == null ? "" : holder.model.volume));
			}
			else if (SessionManager.getInstance().getUserSetting().isSecuritiesMode())
			{
				String volumeValue = "";
				if (holder.model.turnover != null)
				{
					final String volumeLabel = ExtendedApplication.getAppContext().getString(R.string.turnover_label);
					try
					{
						// Scale the turnover to thousands, millions or billions with a K/M/B suffix
						double value = Double.parseDouble(holder.model.turnover);
						DecimalFormat formatter = new DecimalFormat("#,###.##");
						// Worked example: 1234567 gives log10 6.09, so power is 6 and thousand is
						// 6, and the value becomes 1.234567, shown as "1.23M". 500 gives thousand
						// 0 and a trailing space. Zero, or a trillion and more, makes charAt
						// throw, and the catch then shows the raw turnover.
						int power = (int) StrictMath.log10(value);
						int thousand = power / 3 * 3;
						value = value / Math.pow(10, thousand);

						String symbol = " KMB";
						volumeValue = formatter.format(value) + symbol.charAt(thousand / 3);
						holder.volumeView.setText(String.format("%s %s", volumeLabel, volumeValue));
					}
					catch (Throwable er)
					{
						holder.volumeView.setText(String.format("%s %s", volumeLabel, holder.model.turnover == null ? "" : holder.model.turnover));
					}
				}

			}
			else
			{
				final String volumeLabel = ExtendedApplication.getAppContext().getString(R.string.volume_label);
				holder.volumeView.setText(String.format("%s %s", volumeLabel, holder.model.volume == null ? "" : holder.model.volume));
			}
			holder.nominalView.setText(holder.model.nominal);

			String changesInValueStr = holder.model.changesInValueStr;
			if (changesInValueStr != null && holder.model.changesInValueStr != null)
			{
				// A change of "+0" in value or percent is shown as plain "0".
				if (holder.model.changesInValueStr.equals("+0"))
				{
					holder.model.changesInValueStr = "0";
				}
				if (holder.model.changesInPercentStr.equals("+0"))
				{
					holder.model.changesInPercentStr = "0";
				}
				// With no previous close, or one of "0", the change shows "--" because there is
				// nothing to compare against; the change text then also gets the neutral colour
				// below.
				if (holder.model.prev_close == null || holder.model.prev_close.equals("0"))
				{
					holder.changeView.setText("--");
				}
				else
				{
					holder.changeView.setText(String.format("%s(%s%%)", holder.model.changesInValueStr, holder.model.changesInPercentStr));
				}
			}

			// In options mode, an entry whose nominal is "0" shows neither nominal nor change.
			if (ExtendedApplication.optionsDisplayMode)
			{
				if (holder.model.nominal.equals("0"))
				{
					holder.nominalView.setText("");
					holder.changeView.setText("");
				}
			}

			// The sign test uses a 1e-12 margin, so a change of 0.0000000000001 counts as no
			// change and takes the description view's own colour.
			int textColor = 0;
			if (holder.model.changesInValue > 0.000000000001)
			{
				textColor = ThemeHelper.getInstance().getUpTextColour();
			}
			else if (holder.model.changesInValue < -0.000000000001)
			{
				textColor = ThemeHelper.getInstance().getDownTextColour();
			}
			else
				textColor = holder.priceView.getCurrentTextColor();

			holder.nominalView.setTextColor(textColor);

			if (holder.model.prev_close == null || holder.model.prev_close.equals("0"))
			{
				holder.changeView.setTextColor(holder.priceView.getCurrentTextColor());
			}
			else
			{
				holder.changeView.setTextColor(textColor);

			}

		}
		catch (Exception e)
		{
			// A failure while filling the texts is logged and the row keeps what was already set;
			// the listeners and edit mode below are still applied.
			e.printStackTrace();
		}

		// Delete taps send event 2 with the position and entry read from the button's tags;
		// nothing happens when no callback is set.
		holder.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WatchlistEntryModel entry = (WatchlistEntryModel) v.getTag(R.id.tag_watchlist_entry);
				int pos = (Integer) v.getTag(R.id.tag_watchlist_position);
				if (callback != null)
					callback.handleEvent(2, pos, entry);
			}
		});

		// Row taps send event 1 with the holder's position and entry, read from the row's tag at
		// tap time.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = holder.position;
				if (callback != null)
					callback.handleEvent(1, pos, holder.model);
			}
		});

		if (editing)
		{
			holder.dragIcon.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.INVISIBLE);
			holder.deleteButton.setClickable(false);
			v.setClickable(false);
		}
		else
		{
			holder.dragIcon.setVisibility(View.INVISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setClickable(true);
			v.setClickable(true);
		}

		return v;
	}
}
