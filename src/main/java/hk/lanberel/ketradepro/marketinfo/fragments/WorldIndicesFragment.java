/*
 * Fetches a list of world market indices and shows it in a list under a styled header. Each call
 * to onWillAppear sends the request through the HttpConnectionManager singleton.
 * WorldIndicesReceiver is registered from onCreate to onDestroy for the
 * "QUOTE_ENQ_WORLD_INDICES_CALL" broadcast. When the broadcast arrives, it takes the list from the
 * singleton's resultObj, builds a new adapter and attaches it to the list view one second later.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.adapters.IndexPhillipAdapter;
import hk.lanberel.ketradepro.marketinfo.models.IndexPhillip;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.ArrayList;

public final class WorldIndicesFragment extends BaseTabFragment {
	private ListView listView;
    private IndexPhillipAdapter adapter;
    private ArrayList<IndexPhillip> indices = new ArrayList<IndexPhillip>();
    /**
     * Non-null from onCreate until onDestroy unregisters it.
     */
    private WorldIndicesReceiver worldIndicesReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
        
        //Register for the particular broadcast based on ACTION string
        IntentFilter filter = new IntentFilter();
        // The receiver listens for this action string, while the request below is sent with the
        // QUOTE_ENQ_WORLD_INDICES constant.
        filter.addAction("QUOTE_ENQ_WORLD_INDICES_CALL");

        Context ctx = getActivity();
        // Registered once per fragment creation and unregistered in onDestroy.
        worldIndicesReceiver = new WorldIndicesReceiver();
        ctx.registerReceiver(worldIndicesReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (worldIndicesReceiver != null) {
            getActivity().unregisterReceiver(worldIndicesReceiver);
            worldIndicesReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.worldIndicesFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View v = getView();
        if (v != null) {
        	TextView tvTitle1 = (TextView) v.findViewById(R.id.headerColumn1);
        	TextView tvTitle2 = (TextView) v.findViewById(R.id.headerColumn2);
        	TextView tvTitle3 = (TextView) v.findViewById(R.id.headerColumn3);
        	TextView tvTitle4 = (TextView) v.findViewById(R.id.headerColumn4);
        	TextView tvTitle5 = (TextView) v.findViewById(R.id.headerColumn5);
        	
        	MarketColors.getInstance();
        	// All five header columns use the shared highlight colour.
        	int color = MarketColors.getInstance().colorHighlight;
        	tvTitle1.setTextColor(color);
        	tvTitle2.setTextColor(color);
        	tvTitle3.setTextColor(color);
        	tvTitle4.setTextColor(color);
        	tvTitle5.setTextColor(color);
        	
        	View vTitle = v.findViewById(R.id.headerBar);
        	// Removes the header bar's background drawable so only the coloured labels stand out.
        	vTitle.setBackground(null);
        	tvTitle1.setText(R.string.worldIndicesColumn1);
        	tvTitle2.setText(R.string.worldIndicesColumn2);
        	tvTitle3.setText(R.string.worldIndicesColumn3);
        	tvTitle4.setText(R.string.worldIndicesColumn4);
        	tvTitle5.setText(R.string.worldIndicesColumn5);
        }
        
        if ((v = getView()) != null) {
            TextView tvTitle = (TextView) v.findViewById(R.id.titleText);
            tvTitle.setText(R.string.worldIndicesTitle);
        }

        listView = (ListView)view.findViewById(R.id.listView);
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        
        // Every appearance re-sends the request with no loading guard, and each reply rebuilds the
        // adapter.
        String url = MarketInfoManager.getWorldIndicesUrl();
        url += ("&device_id=" + MarketInfoManager.getInstance().getDevice_id());
        
        try {
            HttpConnectionManager.getInstance().sendHttpRequest(getActivity(), url, HttpConnectionManager.getInstance().QUOTE_ENQ_WORLD_INDICES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class WorldIndicesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent == null){
        		return;
        	}
        	try{
        	    // Replaces the indices field with whatever list resultObj holds; a value of
        	    // another type throws and is caught below.
        	    indices = (ArrayList<IndexPhillip>) HttpConnectionManager.getInstance().resultObj;

        	    adapter = new IndexPhillipAdapter(indices);
                // The adapter is built at once but attached 1 s later; if a second reply arrives
                // in between, the later adapter is the one held in the field.
                AppUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
        	}
            catch(Throwable e){
            	e.printStackTrace();
            }
        }
    }

}
