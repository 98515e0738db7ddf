/*
 * Tree list of derivative products, where the back button broadcasts a "goBackToWatchList" intent
 * with the extra hideTabbar set to "show". resetProductTree swaps in new empty rootNodes and
 * allNodes lists. It then builds a TreeAdapter over them and a TreeItemClickListener that holds
 * the callback stored at that moment, and binds both to the list view.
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

public final class TreeViewTabbarFragment extends DerivativeSelectFragment2
{
	/**
	 * Null unless setCallback has been called; it is handed to the click listener unchanged.
	 */
	Callback itemClickCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.treeViewFragment, parent, false);
	}

	/**
	 * Must be called before resetProductTree runs; the click listener takes whatever callback is set
	 * at that moment, so a later call has no effect on the current list.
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
					intent.setAction("goBackToWatchList");
					// The extra repeats the action string; receivers registered for
					// "goBackToWatchList" get the broadcast.
					intent.putExtra("goBackToWatchList", "goBackToWatchList");
					// hideTabbar is set to "show", so the receiver can show the tab bar again when
					// going back.
					intent.putExtra("hideTabbar", "show");
					getActivity().sendBroadcast(intent);
				}
			});
		}
	}

	@Override
	protected void resetProductTree()
	{
		// New empty lists are used, so any nodes held before are dropped and the tree starts
		// empty.
		rootNodes = new ArrayList<>();
		allNodes = new ArrayList<>();

		ListView listView = (ListView) getView().findViewById(R.id.treeListView);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TreeAdapter adapter = new TreeAdapter(rootNodes, allNodes, inflater);
		TreeItemClickListener clickListener = new TreeItemClickListener(adapter, itemClickCallback);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
	}
}
