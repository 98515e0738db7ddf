/*
 * Handles taps on rows of a tree list: a leaf row is reported to the callback given at
 * construction, while a parent row shows or hides its descendants. The expand and collapse steps
 * match those of the superclass, but the leaf action differs. Both steps edit the adapter's
 * visible list from getElements in place and then call notifyDataSetChanged so the list view
 * redraws.
 */
package com.example.androidtreeviewdemo.treeview;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class CallbackItemClickListener extends ExpandItemClickListener
{
	
	public interface OnItemSelectedListener
	{
		void onItemSelected( String symbol, String market, String content );
	}
	
	
	
	private OnItemSelectedListener onItemSelectedListener;
	
	public CallbackItemClickListener( TreeAdapter adapter, OnItemSelectedListener onItemSelectedListener)
	{
		super( adapter );
		this.onItemSelectedListener = onItemSelectedListener;
	}
	
	@Override
	public final void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		try
		{
			// Both lookups read the same visible position, once through the list view's adapter
			// and once through the adapter field, and give the same node when the list is backed
			// by that adapter.
			TreeNode element = (TreeNode) parent.getAdapter().getItem( position );
			TreeNode treeElement = (TreeNode) adapter.getItem( position );

			ArrayList<TreeNode> elements = adapter.getElements();
			ArrayList<TreeNode> treeElements = adapter.getElementsData();


			// A leaf row passes its exchange code, product code and display text to the callback;
			// a null callback throws, and the catch below only prints the trace.
			if ( ! treeElement.isHasChildren() ) {
				new StringBuilder("TreeViewElement go to quote : ").append(element.exchangeCode).append(" ").append(element.name);
				onItemSelectedListener.onItemSelected(element.exchangeCode,element.productCode,element.getContentText());
				return;
			}
			boolean expand =treeElement.isExpanded();

			if ( expand )
			{
				treeElement.setExpanded( false );
				ArrayList<TreeNode> elementsToRemove = new ArrayList<TreeNode>();
				// Collapsing removes the unbroken run of deeper rows after the tapped one; for a
				// level-1 row followed by levels 2, 3, 2, 1, the first three go and the loop stops
				// at the 1.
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
				// Expanding inserts only direct children, in their order in the full list, and
				// resets each to collapsed so grandchildren stay hidden.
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
			e.printStackTrace();
		}
		
	}
}
