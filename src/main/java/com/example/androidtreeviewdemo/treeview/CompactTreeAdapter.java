/*
 * Draws tree rows from a compact row layout and keeps the watchlist behaviour of its parent
 * adapter. getView inflates or reuses a row, indents it by level, sets its text and icon, and tags
 * the add button with the node. It then calls bindView and setUpListener, which the watchlist
 * adapter overrides to dim products already in the watchlist and to handle taps on the button.
 * Unlike the base getView, it never changes the add button's visibility, so the button stays as
 * the layout and earlier binds left it.
 */
package com.example.androidtreeviewdemo.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class CompactTreeAdapter extends WatchlistTreeAdapter
{

    public CompactTreeAdapter( ArrayList<TreeNode> elements, ArrayList<TreeNode> treeElements, LayoutInflater inflater)
    {
        super(elements,treeElements,inflater);
    }




    @Override
    public final int getLayout()
    {
        // getView inflates whatever this returns.
        return hk.com.lanberel.resources.R.layout.compactTreeRow;
    }
    
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        View rowView = convertView;
        // Rows are recycled: a new row looks up its views once and stores them in a ViewHolder
        // tag, and a reused row reads that holder back.
        if ( rowView == null ) {
            holder = new ViewHolder();
            rowView = inflater.inflate(this.getLayout(), null);
            
            holder.expandIcon = (ImageView) rowView.findViewById(hk.com.lanberel.resources.R.id.expandIcon);
            holder.contentView = (TextView) rowView.findViewById(hk.com.lanberel.resources.R.id.contentText);
            holder.addButton = (ImageButton) rowView.findViewById(hk.com.lanberel.resources.R.id.addButton);
            
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        TreeNode element = elements.get(position);
        int level = element.getLevel();
        // Left padding grows with depth: with indent 40, a level-2 node gets 80 pixels.
        holder.expandIcon.setPadding(indent * level, holder.expandIcon.getPaddingTop(), holder.expandIcon.getPaddingRight(), holder.expandIcon.getPaddingBottom());
        holder.contentView.setText(element.getContentText());

        // Every branch sets the icon INVISIBLE, which keeps its space in the layout, so the
        // padding still shifts the text by depth.
        if ( element.isHasChildren() && !element.isExpanded() ) {
            holder.expandIcon.setImageResource(hk.com.lanberel.resources.R.drawable.collapsedIcon);
            holder.expandIcon.setVisibility(View.INVISIBLE);
        }
        else if ( element.isHasChildren() && element.isExpanded() ) {
            holder.expandIcon.setImageResource(hk.com.lanberel.resources.R.drawable.expandedIcon);
            holder.expandIcon.setVisibility(View.INVISIBLE);
        }
        else if ( !element.isHasChildren() )
        {
            holder.expandIcon.setImageResource(hk.com.lanberel.resources.R.drawable.collapsedIcon);
            holder.expandIcon.setVisibility(View.INVISIBLE);
        }

        // The tag lets the click listener find this row's current node even after the row view is
        // recycled.
        holder.addButton.setTag(element);
        bindView(rowView,element);

        // A new click listener is set on every bind, and it reads the node from the tag when the
        // button is clicked.
        setUpListener(holder);

        return rowView;
    }

}
