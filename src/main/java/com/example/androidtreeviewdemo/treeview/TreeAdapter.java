/*
 * Backs a ListView with a flattened tree held in two lists. elements holds the rows now visible,
 * in display order, and count, items and views are all taken from it. elementsData holds every
 * node, and click listeners search it when they expand a row. The listeners edit elements directly
 * and call notifyDataSetChanged. getView builds each row and then calls bindView and
 * setUpListener, hooks that subclasses override.
 */
package com.example.androidtreeviewdemo.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.util.WatchlistManager;

import java.util.ArrayList;

public class TreeAdapter extends BaseAdapter {
    /**
     * Pixels of left padding per tree level, set to 40 in the constructor.
     */
    int indent;
    ArrayList<TreeNode> elements;
    private ArrayList<TreeNode> elementsData;
    LayoutInflater inflater;

    public TreeAdapter(ArrayList<TreeNode> elements, ArrayList<TreeNode> treeElements, LayoutInflater inflater) {
        // The lists are stored as given, so the caller's edits and this adapter's view of the rows
        // are the same lists.
        this.elements = elements;
        this.elementsData = treeElements;
        this.inflater = inflater;
        indent = 40;
    }

    public ArrayList<TreeNode> getElements() {
        return this.elements;
    }

    public ArrayList<TreeNode> getElementsData() {
        return this.elementsData;
    }

    public int getCount() {
        return elements.size();
    }

    public Object getItem(int position) {
        return elements.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows above it are inserted or
        // removed.
        return position;
    }
    
    /**
     * Subclasses override this to change the row layout that getView inflates.
     */
    public int getLayout()
    {
    	return hk.com.lanberel.resources.R.layout.treeRow;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        View rowView = convertView;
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
        // The position indexes the visible list, not the full node list.
        TreeNode element = elements.get(position);
        int level = element.getLevel();
        // Only the left padding changes; the other three sides keep their current values.
        holder.expandIcon.setPadding(indent * level, holder.expandIcon.getPaddingTop(), holder.expandIcon.getPaddingRight(), holder.expandIcon.getPaddingBottom());
        holder.contentView.setText(element.getContentText());

        // The add button is shown only on leaf rows; parent rows remove it with GONE.
        if ( element.isHasChildren() && !element.isExpanded() ) {
            holder.expandIcon.setImageResource(hk.com.lanberel.resources.R.drawable.collapsedIcon);
            holder.expandIcon.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
        else if ( element.isHasChildren() && element.isExpanded() ) {
            holder.expandIcon.setImageResource(hk.com.lanberel.resources.R.drawable.expandedIcon);
            holder.expandIcon.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
        else if ( !element.isHasChildren() )
        {
            holder.expandIcon.setImageResource(hk.com.lanberel.resources.R.drawable.collapsedIcon);
            holder.expandIcon.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);
        }

        // The node is stored on the button so the click handler acts on whatever node this
        // recycled row now shows.
        holder.addButton.setTag(element);

        bindView(rowView,element);

        setUpListener(holder);

        return rowView;
    }

    /**
     * Replaces the add button's listener on each bind; the listener reads the node from the
     * button's tag at click time and does nothing when the tag is null.
     */
    public void setUpListener(ViewHolder holder)
    {
        holder.addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TreeNode aData = (TreeNode) v.getTag();
                if ( aData != null )
                {
                    new StringBuilder("Element : add_to_watchlist ").append(aData.exchangeCode).append(":").append(aData.productCode);
                    // The result of the add is not used here, unlike the watchlist subclass, which
                    // dims the button on success.
                    WatchlistManager.getInstance().addProductWithNotice(aData.exchangeCode, aData.productCode);
                }
            }
        });
    }

    
    /**
     * Empty hook called at the end of getView with the filled row and its node.
     */
    public void bindView(View rowView,TreeNode treeElement)
    {
    	
    }

    /**
     * Caches the row's three view lookups so a recycled row can skip findViewById.
     */
    static final class ViewHolder {
        ImageView expandIcon;
        TextView contentView;
        ImageButton addButton;
    }
}
