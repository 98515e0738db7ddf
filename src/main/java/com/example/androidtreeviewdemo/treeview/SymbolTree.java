/*
 * Gives the symbol-pick callback a name nested under this interface.
 */
package com.example.androidtreeviewdemo.treeview;

/**
 * Listener of a symbol picked in the tree.
 */
public interface SymbolTree {

    interface OnSymbolSelectedListener extends TreeViewItemClickListener.Callback {
    }
}
