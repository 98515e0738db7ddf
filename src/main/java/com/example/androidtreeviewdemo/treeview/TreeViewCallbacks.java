/*
 * Gives the product-pick callback a name nested under this interface.
 */
package com.example.androidtreeviewdemo.treeview;

/**
 * Listener of a product picked in the tree.
 */
public interface TreeViewCallbacks {

    interface OnProductSelectedListener extends TreeItemClickListener.Callback {
    }
}
