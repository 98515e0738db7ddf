/*
 * Extends the tree adapter so the add button shows whether a row's product is in the watchlist.
 * bindView, called from getView for every row, dims the button to half opacity when the product is
 * already there and restores full opacity otherwise. setUpListener replaces the base click handler
 * so that a successful add also dims the tapped button. Below Honeycomb a fill-after
 * AlphaAnimation is used; otherwise the view property animator is used.
 */
package com.example.androidtreeviewdemo.treeview;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import hk.com.lanberel.util.WatchlistManager;

import java.util.ArrayList;

public class WatchlistTreeAdapter extends TreeAdapter {


    /**
     * Opacity for a product that can still be added, opacity once it is in the watchlist, and fade
     * time in milliseconds.
     */
    final float activeAlpha = 1.0f;
    final float inactiveAlpha = 0.5f;
    final int animationDuration =100;
    public WatchlistTreeAdapter( ArrayList<TreeNode> elements, ArrayList<TreeNode> treeElements, LayoutInflater inflater)
    {
        super(elements,treeElements,inflater);
    }


    /**
     * Opacity restored for products not in the watchlist.
     */
    float defaultAlpha = 1.0f;

    /**
     * Holds only the holder from the latest setUpListener call; each bind overwrites it.
     */
    ViewHolder holder;

    @Override
    public final void bindView(View rowView,TreeNode treeElement) {

        super.bindView(rowView,treeElement);


        // The button is looked up from the row view instead of the holder.
        final ImageButton imageButton = (ImageButton)rowView.findViewById(hk.com.lanberel.resources.R.id.addButton);

        new StringBuilder("__holder : bind_from_watchlist ").append(treeElement.exchangeCode).append(":").append(treeElement.productCode).append(",,")
                .append(WatchlistManager.getInstance().isInWatchlist(treeElement.exchangeCode,treeElement.productCode));

        // mutate() gives this button's drawable its own state instead of sharing it with other
        // drawables loaded from the same resource.
        imageButton.getDrawable().mutate();


        // dim the button when the product is already in the watchlist
        if ( WatchlistManager.getInstance().isInWatchlist(treeElement.exchangeCode,treeElement.productCode) ) {

            // Fill-after keeps the animation's end opacity once it finishes, so the button stays
            // dimmed.
            if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
                AlphaAnimation an = new AlphaAnimation(activeAlpha, inactiveAlpha );

                an.setDuration(animationDuration);
                an.setFillAfter(true);
                imageButton.startAnimation(an);
            }
            else {
                imageButton.animate().setDuration(animationDuration).alpha(inactiveAlpha);
            }
        }
        else
        {
            // Fades from 0.5 back to 1.0 when the product is not in the watchlist.
            if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
                AlphaAnimation an = new AlphaAnimation(inactiveAlpha, activeAlpha);

                an.setDuration(animationDuration);
                an.setFillAfter(true);
                imageButton.startAnimation(an);
            }
            else {
                imageButton.animate().setDuration(animationDuration).alpha(defaultAlpha);
            }
        }
    }

    @Override
    public void setUpListener(ViewHolder holder) {

        this.holder = holder;
        this.holder.addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TreeNode data = (TreeNode) v.getTag();
                if ( data != null )
                {
                    new StringBuilder("Element : add_to_watchlist ").append(data.exchangeCode).append(":").append(data.productCode);
                    // The button is dimmed only when the add reports success.
                    if (WatchlistManager.getInstance().addProductWithNotice(data.exchangeCode, data.productCode)) {
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            AlphaAnimation an = new AlphaAnimation(activeAlpha, inactiveAlpha);

                            an.setDuration(animationDuration);
                            an.setFillAfter(true);
                            v.startAnimation(an);
                        } else {
                            v.animate().setDuration(animationDuration).alpha(inactiveAlpha);
                        }

                    }
                }
            }
        });
    }
}
