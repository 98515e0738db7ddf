/*
 * Shows one kind of company information as title/value rows in a list. The kind is an integer type
 * read from the fragment arguments and sent as coinfo_type. After a valid stock code is set or the
 * tab appears, refreshMarketInfo sends the request 500 ms later through the HttpConnectionManager
 * singleton. CoInfoTableReceiver runs on the "QUOTE_ENQ_CO_INFO" broadcast, reads the singleton's
 * resultObj and parses its titlevalue JSON. Types one, two, three and six flatten every row into
 * one list with the spinner hidden. Types four and five keep each inner array as a separate
 * partition, which the user picks with the spinner.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.adapters.TitleValueAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.models.TitleValuePhillip;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment.StockCodeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows company info as title/value rows; some types are split into
 * partitions that are chosen with a spinner.
 */
public final class CoInfoTableFragment extends BaseTabFragment implements StockCodeListener {
    /**
     * The arguments bundle is empty, so type stays 0 unless a caller adds
     * MarketInfoManager.coInfoIndexKey before the fragment is created.
     */
    public static CoInfoTableFragment newInstance() {
        CoInfoTableFragment fragment = new CoInfoTableFragment();
        
        Bundle args = new Bundle();
        
        fragment.setArguments(args);
        
        return fragment;
    }

    private ListView listView;

    private ScrollView scrollView;

    /**
     * Selects both the coinfo_type query value and the branch the receiver uses to parse the
     * reply; 0 unless set from the arguments.
     */
    private int type = 0;

    private TitleValueAdapter adapter;

    private CoInfoProfile profile;

    private Spinner partitionSpinner;

    /**
     * Partition names shown in the spinner; index i names the i-th inner array of titlevalue.
     */
    private String[] partitions;

    private String stockCode;

    /**
     * Lives from onCreate to onDestroy, which is longer than the views it updates.
     */
    private CoInfoTableReceiver coInfoTableReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Read once in onCreate, so changing the arguments later has no effect on type.
                this.type = bundle.getInt(MarketInfoManager.coInfoIndexKey, 0);
            }
        }
        
        // Register for the particular broadcast based on ACTION string
        IntentFilter filter = new IntentFilter();
        filter.addAction("QUOTE_ENQ_CO_INFO");
        
        Context ctx = getActivity();
        // The receiver is registered in onCreate, before the view exists; a broadcast that arrives
        // earlier would touch null views and is caught below. onDestroy unregisters it.
        coInfoTableReceiver = new CoInfoTableReceiver();
        ctx.registerReceiver(coInfoTableReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (coInfoTableReceiver != null) {
            getActivity().unregisterReceiver(coInfoTableReceiver);
            coInfoTableReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coInfoTableFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView)view.findViewById(R.id.listView);
        scrollView = (ScrollView)view.findViewById(R.id.scrollView);
        partitionSpinner = (Spinner)view.findViewById(R.id.partitionSpinner);

    }

    /**
     * Skips only a repeat of the same non-null code; a null code always runs refreshMarketInfo,
     * which then sends nothing.
     */
    @Override
    public void setStockCode(String newStockcode) {
        // Do not update if the stock code is same
    	if (this.stockCode == null || newStockcode == null || !this.stockCode.equals(newStockcode)) {
    		this.stockCode = newStockcode;
    		this.refreshMarketInfo();
    	}
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        this.refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
        new StringBuilder("reloadData textView :refreshMarketInfo").append(profile);

        // Unlike the description tab, an invalid code leaves the current list untouched.
        if (StockCodeUtils.isValid(stockCode)) {
            MarketInfoManager.getInstance().showProgressDialog(getActivity());
            
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = MarketInfoManager.getCoInfoUrl();
                    url += ("&device_id=" + MarketInfoManager.getInstance().getDevice_id());
                    // type comes from the arguments, so each instance of this fragment asks for
                    // its own kind of info.
                    url += ("&coinfo_type=" + type);
                    url += ("&counter_id=" + stockCode);
                    
                    try {
                        HttpConnectionManager.getInstance().sendHttpRequest(getActivity(), url, HttpConnectionManager.getInstance().QUOTE_ENQ_CO_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    private final class CoInfoTableReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
        	try{
                // The reply is taken from the singleton's shared resultObj, not from the intent.
                CoInfoPhillip coinfo = (CoInfoPhillip) HttpConnectionManager.getInstance().resultObj;
                
                @SuppressWarnings("resource")
                JSONObject temp;
                TitleValuePhillip titleValuePhillip;
                
                try {
                    ArrayList<TitleValuePhillip> defaultValues = null;
                    // coInfoIndexOne, Two, Three and Six are read as static members here, while
                    // Four and Five are read through getInstance() below.
                    if (type == MarketInfoManager.coInfoIndexOne || type == MarketInfoManager.coInfoIndexTwo || type == MarketInfoManager.coInfoIndexThree || type == MarketInfoManager.coInfoIndexSix) {
                        if (coinfo != null) {
                            defaultValues = new ArrayList<TitleValuePhillip>();
                            // titlevalue is a JSON array of arrays; here all inner rows are joined
                            // in order, so [[A,B],[C]] becomes A, B, C.
                            JSONArray titlevalue = new JSONArray(coinfo.getTitlevalue());
                            for (int i = 0; i < titlevalue.length(); i++) {
                                JSONArray insideData = new JSONArray(titlevalue.get(i).toString());
                                for (int j = 0; j < insideData.length(); j++) {
                                    temp = insideData.getJSONObject(j);
                                    titleValuePhillip = new TitleValuePhillip();
                                    // A row without "title" or "value" gets null for that field
                                    // instead of failing the parse.
                                    String title = temp.has("title") ? temp.getString("title") : null;
                                    String value = temp.has("value") ? temp.getString("value") : null;
                                    titleValuePhillip.setTitle(title);
                                    titleValuePhillip.setValue(value);
                                    defaultValues.add(titleValuePhillip);
                                }
                            }

                            // A flat list needs no partition picker, so the spinner is removed
                            // from the layout.
                            partitionSpinner.setVisibility(View.GONE);
                            listView.setBackground(getResources().getDrawable(R.drawable.listBackground));

                            // A new adapter is built for every reply; group_row and type are
                            // passed through to it unchanged.
                            adapter = new TitleValueAdapter(defaultValues, coinfo.getGroup_row(), type);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (type == MarketInfoManager.getInstance().coInfoIndexFour || type == MarketInfoManager.getInstance().coInfoIndexFive) {
                        // Unlike the flat case, each inner array stays a separate list, so
                        // [[A,B],[C]] gives partition 0 = A, B and partition 1 = C.
                        if (coinfo != null) {
                            JSONArray jsonArray = new JSONArray(coinfo.getTitlevalue());
                            final ArrayList<List<TitleValuePhillip>> value = new ArrayList<List<TitleValuePhillip>>(jsonArray.length());
                            
                            for (int i = 0; i < jsonArray.length(); i++) {
                                List<TitleValuePhillip> tempList = new ArrayList<TitleValuePhillip>();
                                JSONArray insideData = new JSONArray(jsonArray.get(i).toString());
                                for (int j = 0; j < insideData.length(); j++) {
                                    temp = insideData.getJSONObject(j);
                                    titleValuePhillip = new TitleValuePhillip();
                                    String title = temp.has("title") ? temp.getString("title") : null;
                                    String values = temp.has("value") ? temp.getString("value") : null;
                                    titleValuePhillip.setTitle(title);
                                    titleValuePhillip.setValue(values);
                                    tempList.add(titleValuePhillip);
                                }
                                value.add(tempList);
                            }
                            // The partition field may be absent or hold the literal text "null";
                            // in either case the spinner keeps its old adapter and listener.
                            if (coinfo.getPartition() != null && !coinfo.getPartition().equals("null")) {
                                jsonArray = new JSONArray(coinfo.getPartition());
                                partitions = new String[jsonArray.length()];
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    partitions[i] = jsonArray.get(i).toString();
                                }

                                // Spinner positions match indexes in value only while partition
                                // and titlevalue list the same number of entries in the same
                                // order.
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerItem, partitions);
                                partitionSpinner.setAdapter(spinnerAdapter);
                                partitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> a, View view, int position, long id) {
                                        try{
                                            TextView viewHeader = (TextView)a.getChildAt(0);
                                            // Colour 0 is fully transparent, which clears the
                                            // background of the spinner's displayed item.
                                            viewHeader.setBackgroundColor(0);
                                        } catch (Exception e){
                                            // Failures while styling the selected item are ignored
                                        }
                                        // Swaps the list to the partition at the chosen position,
                                        // building a fresh adapter each time.
                                        adapter = new TitleValueAdapter(value.get(position), coinfo.getGroup_row(), type);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {

                                    }
                                });
                                // Selects the first partition so the list is filled from it.
                                partitionSpinner.setSelection(0);
                            }
                            // Shown even when no partition names arrived.
                            partitionSpinner.setVisibility(View.VISIBLE);
                            listView.setBackground(getResources().getDrawable(R.drawable.listBackground));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is dropped without a log line, and the list keeps its
                    // earlier content.
                    new StringBuilder("JSONException = ").append(e.toString());
                    return;
                }
        	}
            catch(Exception e){
    			e.printStackTrace();
    		}
            catch(Throwable e){
    			e.printStackTrace();
    		}
        }
    }
}
