/*
 * Drives TreeViewAdapter and TreeViewItemClickListener through a ListView in a bare Robolectric
 * activity, the way the derivative picker uses them. roots holds only the level-0 rows that start
 * out visible, all holds every element, and each element names its level, its own id, its parent
 * id and whether it has children. Tapping a row with children opens or closes it; tapping a leaf
 * reports its exchange code, product code and text to the listener.
 */
package com.example.androidtreeviewdemo.treeview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.resources.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {

	/**
	 * Every element gets exchange "HKFE" and product "HSI" unless the caller changes productCode
	 * afterwards, as it does for the contract.
	 */
	private static Element node(ArrayList<Element> all, String text, int level, int id, int parent, boolean children) {
		Element e = new Element(text, level, id, parent, children);
		e.exchangeCode = "HKFE";
		e.productCode = "HSI";
		// the derivative screen inserts every new node at the front
		all.add(0, e);
		return e;
	}

	private static String row(ListView list, int position) {
		// Builds the row view for the position with no view to reuse and reads the text the
		// adapter put in contentText.
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.contentText)).getText().toString();
	}

	// the derivative picker: tap the group, then the type and month, then pick the contract
	@Test
	public void expandsAndPicksProduct() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);

		ArrayList<Element> roots = new ArrayList<>();
		ArrayList<Element> all = new ArrayList<>();
		roots.add(node(all, "Hang Seng Index", 0, 0, -1, true));
		node(all, "Futures", 1, 1, 0, true);
		node(all, "2024-06", 2, 2, 1, true);
		// The only leaf, under the month node with id 2; it is the row whose tap should reach the
		// listener.
		Element future = node(all, "HSIM4 - HSI JUN24", 3, 10003, 2, false);
		future.productCode = "HSIM4";
		roots.add(node(all, "Mini Hang Seng Index", 0, 4, -1, true));

		// The lambda cannot assign to local variables, so it writes into this array's slots.
		final String[] picked = new String[3];
		TreeViewAdapter adapter = new TreeViewAdapter(roots, all, activity.getLayoutInflater());
		list.setAdapter(adapter);
		// The cast gives the lambda its target type as SymbolTree.OnSymbolSelectedListener.
		list.setOnItemClickListener(new TreeViewItemClickListener(adapter, (SymbolTree.OnSymbolSelectedListener)
				(exchange, code, name) -> { picked[0] = exchange; picked[1] = code; picked[2] = name; }));

		list.performItemClick(null, 0, 0);
		// Opening the first group adds only its direct child: Hang Seng Index, Futures, Mini Hang
		// Seng Index.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Futures", row(list, 1));
		// Opening Futures and then the month at row 2 gives five rows, with the contract at row 3
		// and the second group pushed down to row 4.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		assertEquals("HSIM4 - HSI JUN24", row(list, 3));
		assertEquals("Mini Hang Seng Index", row(list, 4));
		// Taps on rows that have children only open them and report nothing.
		assertNull(picked[0]);

		list.performItemClick(null, 3, 3);
		assertArrayEquals(new String[] { "HKFE", "HSIM4", "HSIM4 - HSI JUN24" }, picked);

		// collapsing the group takes its whole open subtree away
		list.performItemClick(null, 0, 0);
		// Futures, the month and the contract all go, leaving the two groups.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Mini Hang Seng Index", row(list, 1));
	}
}
