/*
 * Fragment that shows a product tree in a ListView on top of DerivativeSelectFragment2. It
 * inflates its layout and wires an optional back button that broadcasts a request to return to
 * quick order input. Each call to resetProductTree rebuilds the tree adapter with empty node
 * lists.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.example.androidtreeviewdemo.treeview.TreeViewAdapter;
import com.example.androidtreeviewdemo.treeview.TreeViewItemClickListener;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;

public final class TreeViewFragment2
        extends DerivativeSelectFragment2 {

    /**
     * Passed to each TreeViewItemClickListener created in resetProductTree. It stays null until
     * setCallback is called.
     */
    TreeViewItemClickListener.Callback itemClickCallback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.treeviewLayout, container, false);
    }

    /**
     * The callback is handed to the item click listener built in resetProductTree, so it must be set
     * before that runs.
     */
    public final void setCallback(TreeViewItemClickListener.Callback callback) {
        this.itemClickCallback = callback;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Button backButton = (Button) getView().findViewById(R.id.backToOrderInputButton);
        // The back button is optional; without it, the fragment has no back action.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("goBackToQuickOrderInput");
                    intent.putExtra("goBackToQuickOrderInput", "goBackToQuickOrderInput");
                    // hideTabbar is added with the value show only when deposits are enabled.
                    // Otherwise receivers get the intent without that extra.
                    if (ExtendedApplication.isDepositEnabled) {
                        intent.putExtra("hideTabbar", "show");
                    }
                    getActivity().sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    protected final void resetProductTree() {
        // Fresh empty lists replace any earlier nodes, and the new adapter is built around these
        // same list objects.
        rootNodes = new ArrayList<>();
        allNodes = new ArrayList<>();

        // getView and getActivity must both be available, so this has to run after the view is
        // created and while the fragment is attached.
        ListView listView = (ListView) getView().findViewById(R.id.treeListView);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(rootNodes, allNodes, inflater);
        TreeViewItemClickListener listener = new TreeViewItemClickListener(treeViewAdapter, itemClickCallback);

        listView.setAdapter(treeViewAdapter);
        listView.setOnItemClickListener(listener);
    }
}
