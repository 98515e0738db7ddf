/*
 * Builds the main menu, the watch lists and the chart color lists from the main database through
 * DBController. Text columns holding menu names and icons are decrypted with a key made by joining
 * the BaseCredentials and AppCredentials com keys. Numeric columns are read directly. Each method
 * returns an empty list when its query yields no rows.
 */
package com.gartador.stocktrader.db;

import android.database.Cursor;

import com.gartador.stocktrader.d.AppCredentials;
import com.gartador.stocktrader.d.BaseCredentials;
import com.gartador.stocktrader.e.WatchList;
import com.gartador.stocktrader.ui.quote.MenuItem2;
import com.gartador.stocktrader.util.Decryptor;

import java.util.ArrayList;
import java.util.List;

public final class SettingsController {

	private static String TAG = "SettingsController";

	private static SettingsController instance;

	private SettingsController() {
		;
	}

	public static synchronized SettingsController getInstance() {
		if (instance == null) {
			instance = new SettingsController();
		}

		return instance;
	}

	public final ArrayList<MenuItem2> getAllMainMenu() {
		ArrayList<MenuItem2> menus = new ArrayList<MenuItem2>();

		// Only rows with status 1 are taken, already sorted by menu_seq, so list order matches
		// menu order.
		Cursor cur = DBController.getInstance()
				.query("SELECT menu_id, description, image, submenu, image_selected, menu_seq FROM main_menu WHERE status = 1 order by menu_seq ASC",
						new String[] {});
		if (cur != null) {
			while (cur.moveToNext()) {
				MenuItem2 m = new MenuItem2(cur.getString(cur
						.getColumnIndex("menu_id")));
				m.setDescription(Decryptor.getInstance().decrypt(
						cur.getString(cur.getColumnIndex("description")),
						BaseCredentials.getInstance().getComKey()
								+ AppCredentials.getInstance().getComKey()));
				m.setMenuIcon(Decryptor.getInstance().decrypt(
						cur.getString(cur.getColumnIndex("image")),
						BaseCredentials.getInstance().getComKey()
								+ AppCredentials.getInstance().getComKey()));
				// submenu and menu_seq are plain integers and are not decrypted.
				m.setHasSubMenu(cur.getInt(cur.getColumnIndex("submenu")));
				m.setMenuIcon_Selected(Decryptor.getInstance().decrypt(
						cur.getString(cur.getColumnIndex("image_selected")),
						BaseCredentials.getInstance().getComKey()
								+ AppCredentials.getInstance().getComKey()));
				m.setMenuOrder(cur.getInt(cur.getColumnIndex("menu_seq")));

				menus.add(m);
			}

			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return menus;
	}

	public final ArrayList<WatchList> getAllWatchListFromDB() {

		ArrayList<WatchList> lists = new ArrayList<WatchList>();

		// Watch lists are the view_menu rows whose sub_view_id is 20_0, ordered by sub_menu_seq.
		// Each id is kept as stored; only the name is decrypted.
		Cursor c = DBController.getInstance().query("SELECT sub_menu_id, sub_menu_name FROM view_menu WHERE sub_view_id=? ORDER BY sub_menu_seq", new String[]{"20_0"});
		if (c!= null && c.getCount()>0) {
			c.moveToFirst();

			// moveToFirst before the loop and moveToNext at its end visit every row once. The
			// count check above keeps an empty cursor out.
			while (true) {

				WatchList w = new WatchList(c.getString(c.getColumnIndex("sub_menu_id")));
				w.setName(Decryptor.getInstance().decrypt(c.getString(c.getColumnIndex("sub_menu_name")), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey()));

				lists.add(w);

				if (!c.moveToNext())
					break;
			}
		}

		if (c != null) {
			c.close();
		}

		return lists;
	}
	
	public static List<String> getChartColors(String chart_api) {

		List<String> chart_colors = new ArrayList<String>();

		Cursor cur = DBController
				.getInstance()
				.query("SELECT color FROM chart_color WHERE chart_class=?",
						new String[] { chart_api });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			// Only the first matching row is used, and its color value is split on semicolons; for
			// example, "#111;#222" yields two entries.
			String[] color_arr = cur.getString(cur.getColumnIndex("color")).split(";");
			for (int i = 0; i < color_arr.length; i++) {
				chart_colors.add(color_arr[i]);
			}
		}

		if (cur != null) {
			cur.close();
		}

		return chart_colors;
	}

}
