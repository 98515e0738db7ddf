/*
 * Holds list rows as maps keyed by title, icon resource, subtitle and sign, built through
 * chainable add methods, and binds them into a row layout. getView looks up the views on every
 * call, sets the title, sets the icon unless the simple-row style is on, and fills subtitle and
 * sign only where the layout has those views. The selected position is a static field, so every
 * instance shares it; the int constructor resets it, and setSelectedPosition changes it and
 * redraws.
 */
package hk.com.lanberel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.UiResources;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapRowAdapter extends BaseAdapter {

  static String titleKey = "Title";
  static String subtitleKey = "SubTitle";
  static String signKey = "Sign";
  static String iconKey = "Icon";

  /**
   * Static, so one selection is shared by every instance. The no-argument constructor leaves it as
   * it was, while the int constructor resets it to -1.
   */
  private static int selectedPosition = -1;
  protected int layoutResId = 0;
  private ArrayList<HashMap<String, Object>> dataObject = null;

  public MapRowAdapter() {
    this.dataObject = new ArrayList<HashMap<String, Object>>();
    this.layoutResId = R.layout.DEFAULT_ROW;
  }

  public MapRowAdapter(final int cellLayoutResourceId) {
    selectedPosition = -1;
    this.layoutResId = cellLayoutResourceId;
    this.dataObject = new ArrayList<HashMap<String, Object>>();
  }

  /**
   * Only this adapter is redrawn; other instances pick up the new selection at their next getView.
   */
  public final void setSelectedPosition(final int selectedPosition) {
    MapRowAdapter.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  public final ArrayList<HashMap<String, Object>> getDataObject() {
    return this.dataObject;
  }

  public final MapRowAdapter addWithIconName(final String title, final String iconName) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(titleKey, title);
    // The theme's drawable id is looked up when the row is added, not when it is drawn.
    map.put(iconKey, ThemeHelper.getInstance().getThemeDrawableId(iconName));
    this.dataObject.add(map);
    return this;
  }

  /**
   * Rows added here store no icon key; getView clears the image for them.
   */
  public final MapRowAdapter addWithSubtitle(final String title, final String subtitle,
                                             final String sign) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(titleKey, title);
    map.put(subtitleKey, subtitle);
    map.put(signKey, sign);
    this.dataObject.add(map);
    return this;
  }

  public final MapRowAdapter addWithIconResId(final String title, final int iconResId) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(titleKey, title);
    map.put(iconKey, iconResId);
    this.dataObject.add(map);
    return this;
  }

  public final void setDataObject(final ArrayList<HashMap<String, Object>> model) {
    this.dataObject = model;
  }

  public final int getCount() {
    if (this.dataObject == null)
      return 0;
    else
      return this.dataObject.size();
  }

  /**
   * Always null; callers reach the row maps through getDataObject.
   */
  public final Object getItem(final int position) {
    return null;
  }

  public final long getItemId(final int position) {
    return position;
  }

  /**
   * Returns the index of the first row whose title equals the given one, or -1 when no row
   * matches.
   */
  public final int indexOfTitle(final String title) {
    for (final HashMap<String, Object> m : this.dataObject) {
      if (m.get(titleKey).equals(title)) {
        return this.dataObject.indexOf(m);
      }
    }
    return -1;
  }

  /**
   * Everything runs inside a catch for Throwable. Any failure returns convertView as it stands,
   * partly bound or null, and a null list or an out-of-range position returns null.
   */
  public final View getView(final int position, View convertView, ViewGroup parent) {
    try {
      ImageView imageView;
      TextView titleView;
      HashMap<String, Object> map;
      String title = "";

      if (this.dataObject == null)
        return null;

      if (position >= this.dataObject.size())
        return null;

      // No holder is kept, so the views are looked up again on every bind.
      if (convertView == null) {
        if (ExtendedApplication.isSimpleRowStyle) {
          convertView = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        } else {
          convertView = UiResources.getInstance().getLayoutInflater().inflate(this.layoutResId, parent, false);
        }
      }

      convertView.findViewById(R.id.ROW_HEADER);
      imageView = (ImageView) convertView.findViewById(R.id.ICON_IMAGE);
      titleView = (TextView) convertView.findViewById(R.id.TITLE_TEXT);

      // With the simple-row style, both the selection colours and the icon are skipped, and the
      // inflater is taken from the parent's context.
      if (!ExtendedApplication.isSimpleRowStyle) {
        if (position == MapRowAdapter.selectedPosition)
          convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.ROW_SELECTED));
        else
          convertView.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.ROW_NORMAL));
      }

      map = this.dataObject.get(position);

      title = (String) map.get(MapRowAdapter.titleKey);

      if (!ExtendedApplication.isSimpleRowStyle) {
        // Rows added with addWithSubtitle have no icon, so the image is cleared for them.
        Object icon = map.get(MapRowAdapter.iconKey);
        imageView.setImageResource(icon != null ? (Integer) icon : 0);
      }

      titleView.setText(title);

      // Layouts without subtitle or sign views fail here; the inner catch keeps the already-set
      // title and icon.
      try {
        TextView subtitle = (TextView) convertView.findViewById(R.id.SUBTITLE_TEXT);
        TextView sign = (TextView) convertView.findViewById(R.id.SIGN_TEXT);

        subtitle.setText((String) map.get(MapRowAdapter.subtitleKey));
        sign.setText((String) map.get(MapRowAdapter.signKey));
      } catch (Exception e) {

      }

    } catch (Throwable t) {
    }
    return convertView;
  }

}
