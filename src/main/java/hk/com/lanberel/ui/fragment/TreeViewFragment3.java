/*
 * Fragment that shows a tree list of derivative products, with a button that broadcasts a
 * "goBackToWatchList" intent. resetProductTree replaces rootNodes and allNodes with new empty
 * lists. It then builds a TreeAdapter over those lists and a TreeItemClickListener that holds the
 * current itemClickCallback, and binds both to the list view.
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

import com.example.androidtreeviewdemo.treeview.TreeAdapter;
import com.example.androidtreeviewdemo.treeview.TreeItemClickListener;
import com.example.androidtreeviewdemo.treeview.TreeItemClickListener.Callback;

import hk.com.lanberel.resources.R;

import java.util.ArrayList;

public final class TreeViewFragment3 extends DerivativeSelectFragment2
{
	/**
	 * Null unless setCallback has been called; it is passed to the click listener unchanged.
	 */
	Callback itemClickCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.treeViewFragment, parent, false);
	}

	/**
	 * Takes effect only if set before resetProductTree, which hands the current callback to the
	 * click listener.
	 */
	public void setCallback(Callback callback)
	{
		this.itemClickCallback = callback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final Button backToWatchListButton = (Button) getView().findViewById(R.id.backToWatchListButton);
		if (backToWatchListButton != null)
		{
			backToWatchListButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent();
					// The action and the extra both carry the same string; any receiver registered
					// for that action gets the broadcast.
					intent.setAction("goBackToWatchList");
					intent.putExtra("goBackToWatchList", "goBackToWatchList");
					getActivity().sendBroadcast(intent);
				}
			});
		}
	}	

	@Override
	protected void resetProductTree()
	{
		// New empty lists are used, so nodes from earlier are dropped and the adapter starts with
		// no items.
		rootNodes = new ArrayList<>();
		allNodes = new ArrayList<>();

		ListView listView = (ListView) getView().findViewById(R.id.treeListView);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TreeAdapter adapter = new TreeAdapter(rootNodes, allNodes, inflater);
		// The listener keeps the callback set at this moment; a later setCallback does not reach
		// it.
		TreeItemClickListener clickListener = new TreeItemClickListener(adapter, itemClickCallback);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
	}
}
