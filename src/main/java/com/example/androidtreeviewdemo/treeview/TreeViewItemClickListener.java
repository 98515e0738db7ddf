/*
 * Handles tree clicks the same way as its parent, but reports a leaf pick through onSymbolSelected
 * instead of onProductSelected.
 */
package com.example.androidtreeviewdemo.treeview;

/**
 * The tree's click listener for callers that take the pick as a symbol (onSymbolSelected).
 */
public final class TreeViewItemClickListener extends TreeItemClickListener {

    public interface Callback {
        void onSymbolSelected(String exchangeCode, String productCode, String name);
    }

    public TreeViewItemClickListener(TreeAdapter adapter) {
        super(adapter);
    }

    public TreeViewItemClickListener(TreeAdapter adapter, final Callback callback) {
        // Adapts Callback to the package selection listener and forwards the three arguments
        // unchanged.
        super(adapter, (CallbackItemClickListener.OnItemSelectedListener) (symbol, market, content) ->
                callback.onSymbolSelected(symbol, market, content));
    }
}
