/*
 * Inflates the tree view layout and overrides resetProductTree to bind a new TreeViewAdapter over
 * fresh, empty rootNodes and allNodes lists to the tree_view_list ListView. Clicks go through a
 * TreeViewItemClickListener that wraps the same adapter and itemClickCallback.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.androidtreeviewdemo.treeview.TreeViewAdapter;
import com.example.androidtreeviewdemo.treeview.TreeViewItemClickListener;

import hk.com.lanberel.res.R;

import java.util.ArrayList;

/**
 * Tree view variant: resetProductTree builds an empty tree list and routes item clicks to
 * itemClickCallback.
 */
public final class TreeViewFragment extends DerivativeSelectFragment2 {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_tree_view, container, false);
    }

    /**
     * Must be set before resetProductTree, since the click listener captures itemClickCallback when
     * it is built.
     */
    public final void setCallback(TreeViewItemClickListener.Callback callback) {
        itemClickCallback = callback;
    }

    /**
     * May be null; it is passed as it stands into the click listener built by resetProductTree.
     */
    TreeViewItemClickListener.Callback itemClickCallback;

    @Override
    protected final void resetProductTree() {
        // New lists replace the inherited fields, so each reset drops every node added before and
        // the adapter starts empty.
        rootNodes = new ArrayList<>();
        allNodes = new ArrayList<>();

        Activity context = getActivity();
        // The list is found on the activity, not on this fragment's view, so it must be in the
        // activity's current hierarchy and the fragment must be attached.
        ListView mTreeView = (ListView) context.findViewById(R.id.tree_view_list);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(rootNodes, allNodes, inflater);
        // The listener receives the same adapter that the list shows, so clicks act on the nodes
        // being displayed.
        TreeViewItemClickListener itemClickListener = new TreeViewItemClickListener(treeViewAdapter, itemClickCallback);
        mTreeView.setAdapter(treeViewAdapter);
        mTreeView.setOnItemClickListener(itemClickListener);
    }
}
