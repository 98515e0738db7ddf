/*
 * Backs the watchlist edit list. getView binds each CNEditWatchlistEntryModel into a row with a
 * name, an exchange-and-code line, a checkbox and a move-to-top icon, reusing rows through a
 * WatchlistViewHolder kept in the view tag. Checkbox state lives in selectedIds, keyed by list
 * position; getView reads it to restore each row and writes it through the checkbox listener, and
 * setSelectAll and clearSelection reset it. The icon reorders entries in place and broadcasts a
 * reload intent. removeAt, insertEntry and removeEntry edit the same list the caller passed to
 * setDataObject and refresh the view.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;

import java.util.ArrayList;

public final class WatchlistEditAdapter extends BaseAdapter
{
    /**
     * The caller's list, held by reference; the editing methods change it in place and throw
     * NullPointerException while it is null.
     */
    private ArrayList<CNEditWatchlistEntryModel> entries = null;
    private boolean selectMode = false;
    /**
     * While true, each row bound is recorded as selected, so selectedIds gains only positions that
     * have been displayed.
     */
    private boolean selectAll = false;
    private EventHandler callback;

    /**
     * Maps a position to its checked state; a position with no record reads as unchecked.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public WatchlistEditAdapter()
    {
        super();
    }

    /**
     * Sets the flag read when rows are rebound; when set, every rebound row is forced checked,
     * otherwise rows show their recorded state, which clearing the flag empties.
     */
    public void setSelectAll(boolean toggle)
    {
        try
        {
            selectAll = toggle;
            if (!toggle) selectedIds.clear();
            notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Delete a product from this Adapter
     *
     * @param position index of the entry to remove
     */
    public void removeAt(int position)
    {
        // Later entries shift down by one, while selectedIds stays keyed by the old positions.
        entries.remove(position);
        notifyDataSetChanged();
    }

    public void insertEntry(CNEditWatchlistEntryModel entry, int position)
    {
        // A position equal to the size appends; a larger one throws IndexOutOfBoundsException.
        entries.add(position, entry);
        notifyDataSetChanged();
    }

    public void setCallback(EventHandler callback)
    {
        this.callback = callback;
    }

    public void setDataObject(ArrayList<CNEditWatchlistEntryModel> entries)
    {
        this.entries = entries;
    }

    public ArrayList<CNEditWatchlistEntryModel> getDataObject()
    {
        return entries;
    }

    public int getCount()
    {
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int position)
    {
        return entries.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id.
        return position;
    }

    /**
     * Feed your Adapter's View with newContent (Object to be loaded into list item)
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Returns null instead of a view when there are no entries or the position is past the
        // end.
        if (entries == null) return null;
        if (position >= entries.size()) return null;
        CNEditWatchlistEntryModel entry = entries.get(position);

        WatchlistViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlistEditRow, parent, false);

            holder = new WatchlistViewHolder();
            convertView.setTag(holder);

            holder.nameText = (TextView) convertView.findViewById(R.id.productName);
            holder.codeText = (TextView) convertView.findViewById(R.id.productCode);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectCheckBox);

            holder.iconView = (ImageView) convertView.findViewById(R.id.moveToTopImage);
            // Also refreshed on every bind below, so a recycled row takes its current position.
            holder.position = position;
        }
        else
        {
            holder = (WatchlistViewHolder) convertView.getTag();
        }

        // entry must be set before bindTexts below, which reads it; the texts are blanked first.
        holder.entry = entry;
        holder.position = position;
        holder.clearTexts();

        // Refreshed on every bind, so a recycled row's controls refer to the row now shown.
        holder.iconView.setTag(R.id.itemDataTag, entry);
        holder.iconView.setTag(R.id.itemPositionTag, position);

        holder.checkBox.setTag(R.id.itemDataTag, entry);
        holder.checkBox.setTag(R.id.itemPositionTag, position);

        final WatchlistViewHolder boundHolder = holder;
        // Theme code 100 switches both the icon and the checkbox to their alternate drawables.
        if (AppSettings.getInstance().getThemeSetting() == AppSettings.themeCode100)
        {
            holder.iconView.setImageResource(R.drawable.moveToTopIconAlt);
            holder.checkBox.setButtonDrawable(R.drawable.checkBoxAlt);
        }
        else
        {
            holder.iconView.setImageResource(R.drawable.moveToTopIcon);
            holder.checkBox.setButtonDrawable(R.drawable.checkBoxDefault);
        }

        holder.bindTexts();

        // Moves the clicked entry to the top of the list and asks the watchlist to reload
        holder.iconView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CNEditWatchlistEntryModel entryToDelete = (CNEditWatchlistEntryModel) v.getTag(R.id.itemDataTag);
                int entryPosition = (Integer) v.getTag(R.id.itemPositionTag);
                // The entry is re-read from the list at the tagged position. Example: tapping
                // position 3 in [A, B, C, D] removes D and reinserts it first, giving [D, A, B,
                // C].
                CNEditWatchlistEntryModel entry = (CNEditWatchlistEntryModel) getItem(entryPosition);

                if (entry != null)
                {
                    removeAt(entryPosition);
                    insertEntry(entry, 0);
                    notifyDataSetChanged();

                    // The broadcast goes out only when an entry was found at the tapped position.
                    Intent i = AppUtils.newIntent("CNReloadWatchList");
                    AppUtils.getGlobalContext().sendBroadcast(i);
                }
            }
        });

        // The old listener from a recycled view is detached first, so restoring the state here
        // records nothing under another row's position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // With select-all on, the position is recorded before the box is restored, so the row
        // shows checked.
        if (selectAll) selectedIds.put(position, true);
        holder.checkBox.setChecked(selectedIds.get(position, false));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked)
            {
                if (isChecked)
                {
                    // Uses the holder position refreshed on every bind, so a recycled row records
                    // its check under its current position.
                    selectedIds.put(boundHolder.position, true);
                }
                else
                {
                    selectedIds.put(boundHolder.position, false);
                }
            }
        });

        return convertView;
    }

    public SparseBooleanArray getSelectedIds()
    {
        return selectedIds;
    }

    public void removeEntry(CNEditWatchlistEntryModel entry)
    {
        // Removes the first entry equal to the argument; if none matches the list is unchanged,
        // though the view still refreshes.
        entries.remove(entry);
        notifyDataSetChanged();
    }

    public void clearSelection()
    {
        // A new array replaces the old one, so a reference taken earlier from getSelectedIds keeps
        // its old marks.
        selectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, plus the entry and position
     * of its latest bind.
     */
    public static final class WatchlistViewHolder
    {
        private TextView nameText;
        private TextView codeText;
        private CheckBox checkBox;
        private ImageView iconView;

        public CNEditWatchlistEntryModel entry = null;
        public int position = 0;

        public void clearTexts()
        {
            nameText.setText("");
            codeText.setText("");
        }

        public void bindTexts()
        {
            nameText.setText(entry.getProductName());
            // Example: exchange code X and product code 123 give "X - 123".
            codeText.setText(entry.getExchange_code() + " - " + entry.getProductCode());
        }
    }
}
