/*
 * Wraps one of two click behaviours, chosen when the object is built, and forwards every item
 * click to it. One is plain expand and collapse; the other is the callback variant that reports
 * leaf picks.
 */
package com.example.androidtreeviewdemo.treeview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Expands and collapses the tree; a leaf opens its quote, or, when a callback is given, is handed
 * to the callback as (exchange code, product code, row text).
 */
public class TreeItemClickListener implements AdapterView.OnItemClickListener {

    public interface Callback {
        void onProductSelected(String exchangeCode, String productCode, String name);
    }

    private final AdapterView.OnItemClickListener listener;

    public TreeItemClickListener(TreeAdapter adapter) {
        listener = new ExpandItemClickListener(adapter);
    }

    /**
     * Adapts the public Callback to the package's selection listener and passes its three
     * arguments through in the same order.
     */
    public TreeItemClickListener(TreeAdapter adapter, final Callback callback) {
        this(adapter, (CallbackItemClickListener.OnItemSelectedListener) (symbol, market, content) ->
                callback.onProductSelected(symbol, market, content));
    }

    TreeItemClickListener(TreeAdapter adapter, CallbackItemClickListener.OnItemSelectedListener selected) {
        listener = new CallbackItemClickListener(adapter, selected);
    }

    /**
     * Final, so every subclass routes clicks through the delegate chosen at construction.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
    }
}
