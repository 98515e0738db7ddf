/*
 * Handles taps on tree rows. Tapping a leaf adds the product to recent searches, opens the quote
 * screen under a name chosen by app language, and broadcasts an intent after a 300 ms delay.
 * Tapping a parent expands or collapses it by editing the adapter's visible list in place. The
 * position indexes the visible rows, and the full node list from getElementsData is searched to
 * find children.
 */
package com.example.androidtreeviewdemo.treeview;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.RecentSearchManager;

import java.util.ArrayList;

public class ExpandItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Package-private so a subclass can reach the same adapter.
	 */
	TreeAdapter adapter;

	public ExpandItemClickListener( TreeAdapter adapter )
	{
		this.adapter = adapter;
	}

	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		try
		{
			TreeNode element = (TreeNode) parent.getAdapter().getItem( position );
			TreeNode treeElement = (TreeNode) adapter.getItem( position );
			
			ArrayList<TreeNode> elements = adapter.getElements();
			ArrayList<TreeNode> treeElements = adapter.getElementsData();


			// With all three language names set and language 2, the name is big5Name; if any of
			// them is null, name is used instead.
			if ( ! treeElement.isHasChildren() ) {
				new StringBuilder("TreeViewElement go to quote : ").append(element.exchangeCode).append(" ").append(element.productCode);
				RecentSearchManager.getInstance().addToRecentSearch( element.exchangeCode, element.productCode);


				// pick the name for the current app language, falling back when any language name is missing
				String name = element.gbName != null && element.big5Name != null && element.engName != null
						? LanguageManager.getInstance().getCurrentAppLangauge() == 3 ? element.gbName
						: LanguageManager.getInstance().getCurrentAppLangauge() == 2 ? element.big5Name
						: element.engName
						: element.name;

				QuotePriceActivity.start( ExtendedApplication.getActivityOf( (Fragment) null ), element.exchangeCode, element.productCode,name,"");

				// The broadcast is posted 300 ms after the quote screen is started, not sent at
				// once.
				AppUtils.postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						AppUtils.getGlobalContext().sendBroadcast( AppUtils.newIntent( "derivativeSelectFragment" ) );
					}
				}, 300L);

				return;
			}
			boolean expand =treeElement.isExpanded();

			if ( expand )
			{
				treeElement.setExpanded( false );
				ArrayList<TreeNode> elementsToRemove = new ArrayList<TreeNode>();
				// The collapse stops at the first row whose level is not deeper than the tapped
				// row, so only that row's own subtree is removed.
				for ( int i = position + 1; i < elements.size(); i++ ) {
					if ( treeElement.getLevel() < elements.get(i).getLevel() ) {
						elementsToRemove.add( elements.get(i) );
					} else {
						break;
					}
				}
				elements.removeAll( elementsToRemove );
				adapter.notifyDataSetChanged();
			} else {
				treeElement.setExpanded( true );
				int appendPos = 1;
				// Children are matched by parent id against the tapped node's id and inserted
				// right after it, one slot further down each time.
				for ( TreeNode e : treeElements ) {
					if ( e.getParendId() == treeElement.getId() ) {
						e.setExpanded(false);
						elements.add( position + appendPos, e);
						appendPos ++;
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Any exception, such as a failed cast or an index out of range, is printed, and the
			// tap then has no further effect.
			e.printStackTrace();
		}
	}
}
