/*
 * Adapts lists of any TreeNode subtype to the watchlist adapter's TreeNode lists.
 */
package com.example.androidtreeviewdemo.treeview;

import android.view.LayoutInflater;

import java.util.ArrayList;

/**
 * The watchlist-aware tree adapter under the name the derivative and quick-order screens use; it
 * takes lists of TreeNode or of Element.
 */
public class TreeViewAdapter extends WatchlistTreeAdapter {

    @SuppressWarnings("unchecked")
    public <T extends TreeNode> TreeViewAdapter(ArrayList<T> elements, ArrayList<T> treeElements, LayoutInflater inflater) {
        // The casts through ArrayList<?> only retype the same list objects: generics are erased,
        // so no element is checked or copied here.
        super((ArrayList<TreeNode>) (ArrayList<?>) elements, (ArrayList<TreeNode>) (ArrayList<?>) treeElements, inflater);
    }
}
