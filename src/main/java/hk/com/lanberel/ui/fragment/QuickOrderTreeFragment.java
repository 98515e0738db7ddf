/*
 * Shows a product tree in a list for quick-order selection, with a back button that asks the app,
 * by broadcast, to return to quick-order input. Each time resetProductTree runs it builds a new
 * adapter and click listener, and the listener hands item clicks to the callback stored by
 * setCallback beforehand.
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

import hk.com.lanberel.resources.R;

import java.util.ArrayList;

public final class QuickOrderTreeFragment extends DerivativeSelectFragment2 {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_quick_order_tree, container,
				false);
	}
	
	/**
	 * Must be set before resetProductTree runs, because the click listener is created with the value
	 * held at that moment.
	 */
	TreeViewItemClickListener.Callback treeCallback;
	public final void setCallback(TreeViewItemClickListener.Callback callback){
		this.treeCallback = callback;
	}

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Button btn = ((Button) getView().findViewById(R.id.back_button));
		// Layouts without a back button are accepted; no listener is set then.
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					String action = "goBackToQuickOrderInput";
					intent.setAction(action);
					// The action name is also the key and value of an extra, so receivers can
					// check either; the "hideTabbar" extra carries "show".
					intent.putExtra(action, action);
					intent.putExtra("hideTabbar", "show");
					getActivity().sendBroadcast(intent);
				}
			});
		}
    }
	
	@Override
	protected final void resetProductTree() {
		
		// Fresh empty lists replace the inherited node lists on every call, so nodes from an
		// earlier tree are not carried into the new adapter.
		rootNodes = new ArrayList<>();
		allNodes = new ArrayList<>();

        ListView listView = (ListView) getView().findViewById(R.id.tree_list_view);
        
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TreeViewAdapter dataAdapter = new TreeViewAdapter(rootNodes, allNodes, inflater);
        // The listener wraps the adapter and the callback held right now; a later setCallback has
        // no effect until the tree is reset again.
        TreeViewItemClickListener listener = new TreeViewItemClickListener(dataAdapter, treeCallback);
        
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(listener);
	}
	

}
