/*
 * Lets the user pick an exchange from a spinner and browse that exchange's derivative products as
 * a collapsible tree, narrowed by a free-text search box. Choosing an exchange in onItemSelected
 * reads ProductMasterCache on a background thread. A cache hit goes straight to
 * onProductMasterLoaded. A miss sends a product master request whose reply comes back through
 * onResponse and, after a short delay, also reaches onProductMasterLoaded, which writes it to the
 * cache. buildTree turns the product list into nodes inside rootNodes and visibleNodes, the lists
 * read by the TreeViewAdapter created in onActivityCreated, so onActivityCreated must run before
 * any tree is built. Each edit of the search box rebuilds the tree from the last product list kept
 * in uiCellDataSource.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.androidtreeviewdemo.treeview.Element;
import com.example.androidtreeviewdemo.treeview.TreeViewAdapter;
import com.example.androidtreeviewdemo.treeview.TreeViewItemClickListener;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.DebugLog;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.AccountSummaryAdapter;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ProductMasterCache;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pg_list_response;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the exchange spinner's selection listener, the session's response listener and a price
 * listener at once; onWillAppear and onWillHidden decide which of these registrations point at
 * this fragment.
 */
public final class DerivativeSelectFragment extends ExtendedFragment implements AdapterView.OnItemSelectedListener,
        MarketInfoFragment.OnFragmentViewCreatedListener, PriceListener, ResponseListener {

    /**
     * Exchange names shown in the exchange spinner.
     */
    ArrayList<CharSequence> choiceList;

    /**
     * Product list last passed to buildTree, whether it came from the cache or a network reply;
     * the search box rebuilds from it, and it stays null until the first load.
     */
    ArrayList<product_master_response_product> uiCellDataSource;

    /**
     * Level-0 group nodes, one per product group code that passes the filter and tradability
     * checks; the same list object is handed to the TreeViewAdapter, so buildTree clears and
     * refills it in place rather than replacing it.
     */
    protected ArrayList<Element> rootNodes;

    /**
     * Every node of the tree, branches and product leaves alike, in display order; buildTree
     * mostly inserts at index 0, so nodes made later sit above earlier ones. Shared with the
     * adapter in the same way as rootNodes.
     */
    protected ArrayList<Element> visibleNodes;

    /**
     * The footer references are filled only in onWillAppear when a logout is pending, and nothing
     * else in this class reads them.
     */
    private FooterBarFragment footerBarFragment;
    private TextView footerTimeTextView;

    public ArrayList<CharSequence> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(final ArrayList<CharSequence> choiceList) {
        this.choiceList = choiceList;
    }

    public ArrayList<product_master_response_product> getUiCellDataSourceArray() {
        return uiCellDataSource;
    }

    public void setUiCellDataSourceArray(final ArrayList<product_master_response_product> uiCellDataSource) {
        this.uiCellDataSource = uiCellDataSource;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout holds the exchange spinner, the filter box and the product list view that the
        // rest of the class looks up by id.
        return inflater.inflate(R.layout.iphone_derivativeselect, container, false);
    }

    /**
     * Sets the screen up once the activity exists: hides the menu bar, installs the search
     * watcher, fills the exchange spinner and creates the tree adapter over the two node lists.
     */
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);

        final ListView lv = (ListView) getView().findViewById(R.id.dsSymbolListView);

        // The menu bar is hidden while this screen is shown; the null check covers an activity
        // whose getMenuBarFragment returns null.
        if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
            ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
        }
        final EditText searchBoxEditText = (EditText) getView().findViewById(R.id.dsFilterStringEditText);
        // Each change to the search text rebuilds the whole tree; beforeTextChanged and
        // onTextChanged stay empty because only the final text is used.
        searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                "afterTextChanged : ".concat(s.toString());
                DebugLog.log();

                // Before the first product list has loaded there is nothing to filter, so typing
                // has no effect.
                if (getUiCellDataSourceArray() != null) {
                    // The filter is trimmed here, whereas getFilterString, used after a load,
                    // passes the raw box text.
                    buildTree(getUiCellDataSourceArray(), s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }
        });

        final Spinner spinner = (Spinner) getView().findViewById(R.id.dsExchangeSpinner);

        // The same list object becomes both choiceList and the spinner adapter's data, so a
        // spinner position in onItemSelected indexes choiceList directly.
        final ArrayList<CharSequence> choiceArray = SessionManager.getInstance().getExchangeMaster().getExchange();
        this.setChoiceList(choiceArray);

        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinnerrow,
                choiceArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);

        // With an empty exchange list no position is selected and no products are loaded.
        if (choiceArray.size() > 0) {
            // Making position 0 the current choice sets up the first exchange, which through
            // onItemSelected starts loading its products.
            spinner.setSelection(0);
        }

        // These lists are created once per view and must exist before buildTree runs, since
        // buildTree clears them and then asks this list view's adapter to refresh.
        rootNodes = new ArrayList<Element>();
        visibleNodes = new ArrayList<Element>();
        final ListView mListView = (ListView) getView().findViewById(R.id.dsSymbolListView);

        final LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The adapter reads the two node lists directly, so later changes to their contents show
        // up after notifyDataSetChanged without a new adapter.
        final TreeViewAdapter treeViewAdapter = new TreeViewAdapter(rootNodes, visibleNodes, mInflater);
        final TreeViewItemClickListener treeViewListener = new TreeViewItemClickListener(treeViewAdapter);
        mListView.setAdapter(treeViewAdapter);
        mListView.setOnItemClickListener(treeViewListener);

    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments();
    }

    @Override
    public void onWillAppear() {

        // A pending logout is shown as text in the footer's right-side time field, and the menu
        // bar is hidden.
        if (ExtendedApplication.getInstance().isLogoutPending) {
            footerBarFragment = ((ExtendedActivity) getActivity()).getFooterBarFragment();
            footerBarFragment.setVisible(true);
            footerTimeTextView = footerBarFragment.getRightFooterBarTimeTextView();
            footerTimeTextView.setText(R.string.pending_logout);

            if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
                ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
            }

        }

        // This fragment becomes the session's response callback, so product master replies reach
        // onResponse. Price and alternate-price callbacks are cleared because this screen does
        // not take them.
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setCallback(this);
        // The current activity becomes the session's UI context; onWillHidden resets it to null.
        sessionManager.setUIContext((ExtendedActivity) getActivity());

        PriceStreamingManager.getInstance().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);
    }

    @Override
    public void onWillHidden() {
        // Undoes what onWillAppear set, so session replies that arrive while the screen is hidden
        // no longer reach onResponse.
        SessionManager.getInstance().setCallback(null);
        SessionManager.getInstance().setUIContext(null);

        PriceStreamingManager.getInstance().setCallback(null);
        AlternatePriceApi.getInstance().setCallback(null);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void applyTheme() {

        final BorderDrawable borderdrawable = new BorderDrawable();

        final Spinner spinner = (Spinner) getView().findViewById(R.id.dsExchangeSpinner);
        // Only the spinner styling is wrapped in try/catch: a failure there is printed and the
        // search box is still themed.
        try {
            final BorderDrawable spinnerBackground = new BorderDrawable();
            // Both controls take their fill colour from ThemeHelper's control colour and differ
            // only in which border flags are set.
            spinnerBackground.setFillColor(ThemeHelper.getInstance().getControlColor());
            spinnerBackground.setBorders(false, true, false, false);
            spinner.setBackgroundDrawable(spinnerBackground);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final EditText searchBoxEditText = (EditText) getView().findViewById(R.id.dsFilterStringEditText);

        final BorderDrawable searchBoxBackground = new BorderDrawable();
        searchBoxBackground.setFillColor(ThemeHelper.getInstance().getControlColor());
        searchBoxBackground.setBorders(false, true, true, false);
        searchBoxEditText.setBackgroundDrawable(searchBoxBackground);

    }

    /**
     * Shared end point of the cache path (saveToCache false) and the network path (saveToCache
     * true); it caches, rebuilds the tree and hides the progress indicator.
     */
    public void onProductMasterLoaded(final product_master_response response, boolean saveToCache) {
        // A null response changes nothing: no caching and no rebuild.
        if (response == null) {
            return;
        }

        // A reply without a product list is given an empty one, so buildTree still runs and
        // empties the tree.
        if (response.products == null) {
            response.products = new ArrayList<product_master_response_product>();
        }

        // The whole list is filed under the first product's exchange code; for a list whose first
        // product is from exchange X, every product is saved under X. An empty list is never
        // written.
        if (response.products.size() > 0 && saveToCache == true) {
            ProductMasterCache.getInstance().saveProductMaster(response, response.products.get(0).exchange_code);
        }

        // Caching happens before this check, so a reply that arrives after the fragment has lost
        // its activity or view is still saved even though no tree is built.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // The rebuild uses whatever is currently in the search box, so a new load keeps the user's
        // filter.
        buildTree(response.products, getFilterString());
        ((ExtendedActivity) getActivity()).hideProgress();
    }

    @Override
    public void onResponse(final XmlRequest request, final XMLApiResponseMessage responseMessage, int requestId) {
        "compressionSupported DerivativeSelectFragment1 ---------------- messageReceviedForRequest : "
                .concat(String.valueOf(responseMessage));
        DebugLog.log();
        // Only product master replies are handled; other message types are ignored, and a null
        // message fails the instanceof test as well.
        if (responseMessage != null && responseMessage instanceof product_master_response) {
            final product_master_response response = (product_master_response) responseMessage;
            // The reply is validated before use and the drawer is closed before the tree work is
            // scheduled.
            response.validate();
            ((ExtendedActivity) getActivity()).closeDrawer();
            DebugLog.log();

            // save it to cache
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after a 200 ms delay and passes true, since this data came from the
                    // network and should be written to the cache.
                    onProductMasterLoaded(response, true);
                }
            }, 200);

        }
    }

    /**
     * Returns the search box text untrimmed; if the view is missing or the lookup throws, the
     * exception is swallowed and an empty string comes back, which matchesFilter treats as no
     * filter.
     */
    public String getFilterString() {
        String filterString = "";
        try {
            final EditText searchBoxEditText = (EditText) getView().findViewById(R.id.dsFilterStringEditText);
            filterString = searchBoxEditText.getText().toString();
        } catch (final Exception ex) {

        }
        return filterString;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onQuotes(final HashMap<Integer, String> quotes) {

        final ListView lv = (ListView) getView().findViewById(R.id.accountSummaryListView);
        final AccountSummaryAdapter adapter = new AccountSummaryAdapter();
        final String tmp = quotes.get(PriceStreamingManager.TAG_EXCHANGE) + " "
                + quotes.get(PriceStreamingManager.TAG_PRODUCT) + " " + quotes.get(PriceStreamingManager.TAG_NAME);
        "---------------- messageReceviedForResponse : ".concat(tmp);
        DebugLog.log();

        new StringBuilder("AccountSummaryListViewAdapter = ").append(PriceStreamingManager.TAG_NAME);
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_UPDATE_TIME));
        DebugLog.log();
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_NOMINAL));
        DebugLog.log();
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_KEY_3));
        DebugLog.log();
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_KEY_4));
        DebugLog.log();
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_KEY_7));
        DebugLog.log();
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_KEY_5));
        DebugLog.log();
        new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_KEY_6));
        DebugLog.log();

        // Bid and ask strings go to PriceStreamingManager.parseProductList only when present in
        // the map; a missing tag is skipped.
        final String bidFromQuote = quotes.get(PriceStreamingManager.TAG_BID);
        final String askFromQuote = quotes.get(PriceStreamingManager.TAG_ASK);
        if (bidFromQuote != null) {
            new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_BID));
            DebugLog.log();
            PriceStreamingManager.parseProductList(quotes.get(PriceStreamingManager.TAG_BID));
        }
        if (askFromQuote != null) {
            new StringBuilder("-- messageReceviedForResponse : ").append(quotes.get(PriceStreamingManager.TAG_ASK));
            DebugLog.log();
            PriceStreamingManager.parseProductList(quotes.get(PriceStreamingManager.TAG_ASK));
        }
        // The adapter is set at the end, after any parsing, whether or not bid or ask were
        // present.
        lv.setAdapter(adapter);
    }

    // --------------- begin of OnItemSelectedListener interface -----------------------
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {

        // Everything, including styling the selected row, sits inside one try, so a failure such
        // as child 0 not being a TextView is printed and no load is started.
        try {
            "DerivativeSelectFragment onItemSelected : ".concat(String.valueOf(pos));
            DebugLog.log();

            // Child 0 of the spinner is the view showing the current choice; it gets a transparent
            // background and the selected text colour.
            final TextView ttt = (TextView) parent.getChildAt(0);
            ttt.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            ttt.setTextColor(ExtendedApplication.getAppContext().getResources().getColor(R.color.spinnerSelectedTextColor));

            // The chosen exchange name is both the cache key and the parameter of the network
            // request.
            final String selectedValue = getChoiceList().get(pos).toString();
            ((ExtendedActivity) getActivity()).closeDrawer();

            // The cache lookup runs off the UI thread. On a hit the tree is built back on the UI
            // thread, because buildTree touches views. On a miss a network request is sent, and
            // the reply arrives later through onResponse.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The session callback is re-registered here only when deposit mode is on.
                    // Otherwise onResponse relies on the registration made in onWillAppear.
                    if (ExtendedApplication.isDepositEnabled) {
                        SessionManager.getInstance().setCallback(DerivativeSelectFragment.this);
                    }
                    // A null result means there is no cached product master for that exchange
                    // name.
                    final product_master_response response = ProductMasterCache.getInstance().loadProductMaster(
                            selectedValue);

                    if (response == null) {
                        new StringBuilder().append("product_master getFromInternet: ").append(selectedValue)
                                .toString();
                        OrderSubmitter.getInstance();
                        OrderSubmitter.requestProductMaster(selectedValue);
                    } else {
                        final Activity activity = getActivity();
                        // The fragment may have been detached while the cache was read; then the
                        // cached data is dropped and no tree is built.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                new StringBuilder().append("product_master getFromInternet Cache : ")
                                        .append(selectedValue).toString();
                                // saveToCache is false because this data was just read from the
                                // cache.
                                onProductMasterLoaded(response, false);
                            }
                        });
                        return;
                    }
                }
            }).start();
        } catch (final Exception ex) {
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    // --------------- end of OnItemSelectedListener interface -----------------------

    private void buildTree(final ArrayList<product_master_response_product> products, final String filterString) {
        // A null list changes nothing, not even uiCellDataSource.
        if (products == null) {
            return;
        }
        // Stored first so later filter edits rebuild from this list.
        this.uiCellDataSource = products;

        // Both shared lists are emptied in place, so every call rebuilds from scratch;
        // filtered-out products simply produce no nodes.
        rootNodes.clear();
        visibleNodes.clear();

        // td maps a path key to the node already made for it, so products sharing a group, type,
        // month or sub type reuse one node. Keys are the group code pg for a group, pg_S for the S
        // sub type node, and pg_OPT or pg_FUT followed by month and sub type suffixes for deeper
        // nodes.
        final HashMap<String, Element> td = new HashMap<String, Element>();
        final pg_list_response pgList = SessionManager.getInstance().getTradableProductGroup();
        // With no tradable product group list from the session, the static default check decides
        // tradability; otherwise the session's list does.
        final boolean isDefault = pgList == null;
        Element currElement = null;

        // The language code selects which localized product name replaces the plain name; a
        // missing localized name leaves the plain name in place.
        final int language = LanguageManager.getInstance().getCurrentAppLangauge();
        for (int i = 0; i < products.size(); i++) {
            product_master_response_product ele = products.get(i);
            String ex = ele.exchange_code;
            String pst = ele.product_sub_type;
            String pg = ele.product_group;
            String cm = ele.contract_month;
            String ng = ele.name;

            if (language == 3) {// gb
                if (products.get(i).gb_name != null) {
                    ng = products.get(i).gb_name;
                }
            } else if (language == 2) {// Big5
                if (products.get(i).big5_name != null) {
                    ng = products.get(i).big5_name;
                }
            } else {// eng
                if (products.get(i).eng_name != null) {
                    ng = products.get(i).eng_name;
                }
            }

            /**
             * 若是deposit系統，期權子節點名稱為 Call開頭是看漲 Put開頭是看跌
             */
            if (ExtendedApplication.isDepositEnabled) {
                // In deposit mode with language 2 or 3, a name containing PUT OPTIONS or CALL
                // OPTIONS has that phrase swapped for the localized string; any other name becomes
                // the empty string, which is not null and so still passes the check below.
                if ((language == 3 || language == 2) && ng != null) {
                    ng = ng.contains("PUT OPTIONS") ? ng.replace("PUT OPTIONS", getString(R.string.put_option))
                            : ng.contains("CALL OPTIONS") ? ng.replace("CALL OPTIONS", getString(R.string.call_option)) : "";
                }

            }

            String pt = ele.product_type;
            String pc = ele.product_code;
            // Products missing group, type, sub type, contract month, name or exchange code are
            // skipped; the product code is not checked, so a null code shows as the text null in
            // the leaf label.
            if (pg == null || pt == null || pst == null || cm == null || pg == null || ng == null || ex == null) {
                continue;
            }

            Element groupNode = null;
            Element typeNode = null;
            Element parentNode = null;

            currElement = null;
            // The group code is both the group's td key and the first text checked by the filter;
            // n is the leaf label, so product code HSI with name HSI FUTURES gives HSI - HSI
            // FUTURES.
            String currentElementName = String.format("%s", pg);
            String n = String.format("%s - %s", pc, ng);
            // Outside deposit mode the second filter text is the leaf label, so a search can match
            // single products by code or name; in deposit mode it is the localized group name, so
            // whole groups match.
            String filString = ExtendedApplication.isDepositEnabled ?
                    pg : n;

            if (matchesFilter(filterString, currentElementName,
                    ExtendedApplication.isDepositEnabled ?
                            SessionManager.getInstance().getProductGroup().getLocalizedProductGroupName(ex, pg, language)
                            : filString)) {
                // Only groups tradable for the product's exchange get nodes; a non-tradable
                // product adds nothing.
                if (isDefault ? pg_list_response.isDefaultProductTradableForExchange(ex, pg) : pgList.isProductTradableForExchange(
                        ex,
                        pg)) {
                    // The group node is made on the first passing product of its group, with level
                    // 0, parent -1, an id equal to the current visibleNodes size, and that
                    // product's codes and names copied onto it.
                    currElement = td.get(currentElementName);
                    if (currElement == null) {
                        final String groupName = SessionManager.getInstance().getProductGroup()
                                .getLocalizedProductGroupName(ex, pg, language);
                        currElement = new Element(groupName, 0, visibleNodes
                                .size(), -1, true);
                        currElement.exchangeCode = products.get(i).exchange_code;
                        currElement.productCode = products.get(i).product_code;
                        currElement.name = products.get(i).name;
                        currElement.big5Name = products.get(i).big5_name;
                        currElement.gbName = products.get(i).gb_name;
                        currElement.engName = products.get(i).eng_name;

                        td.put(currentElementName, currElement);

                        rootNodes.add(currElement);

                        new StringBuilder("currElement 1 : ").append(currElement.getLevel()).append(" ")
                                .append(currElement.getId()).append(" ").append(currElement.getParendId()).append(" ")
                                .append(pg);
                        DebugLog.log();

                        // Appended to rootNodes but inserted at the front of visibleNodes, so in
                        // visibleNodes groups appear in reverse order of first appearance.
                        visibleNodes.add(0, currElement);
                    }

                    groupNode = td.get(currentElementName);

                    // Branch ids come from visibleNodes.size() and leaf ids from the same size
                    // plus 10000; with 5 nodes in the list a new branch gets id 5 but a new leaf
                    // gets 10005. Since the list grows by one after each node is made, no two
                    // branches share an id, and only branch ids are ever used as parent ids.
                    int leafId = visibleNodes.size() + 10000;

                    // The leaf starts at level 0 with parent -1 and a false last argument, unlike
                    // branches; the branch below sets its real level and parent. A product that is
                    // neither sub type S, OPT nor FUT leaves this leaf unused, yet its group node
                    // has already been created.
                    Element selectedProduct = new Element(n, 0, leafId, -1,
                            false);
                    selectedProduct.exchangeCode = products.get(i).exchange_code;
                    selectedProduct.productCode = products.get(i).product_code;
                    selectedProduct.name = products.get(i).name;
                    selectedProduct.big5Name = products.get(i).big5_name;
                    selectedProduct.gbName = products.get(i).gb_name;
                    selectedProduct.engName = products.get(i).eng_name;

                    typeNode = null;
                    currElement = null;
                    // Sub type S is checked before product type: such a product hangs under its
                    // group and an S node at level 1, with the leaf at level 2, whatever its type.
                    if (pst.equals("S")) {
                        currElement = td.get(currentElementName);
                        currentElementName = String.format("%s_%s", pg, pst);
                        currElement = td.get(currentElementName);
                        if (currElement == null) {
                            final LanguageManager languageManager = LanguageManager.getInstance();
                            // The label comes from a key built from the lowercased sub type, so
                            // sub type S reads key derivativeselect_product_sub_type_s.
                            final String strPst = languageManager.getStringByKey("derivativeselect_product_sub_type_"
                                    + pst.toLowerCase());
                            currElement = new Element(strPst, 1, visibleNodes.size(),
                                    groupNode.getId(), true);
                            currElement.exchangeCode = products.get(i).exchange_code;
                            currElement.productCode = products.get(i).product_code;
                            currElement.name = products.get(i).name;
                            currElement.big5Name = products.get(i).big5_name;
                            currElement.gbName = products.get(i).gb_name;
                            currElement.engName = products.get(i).eng_name;
                            td.put(currentElementName, currElement);
                            new StringBuilder("currElement 2 : ").append(currElement.getLevel()).append(" ")
                                    .append(currElement.getId()).append(" ").append(currElement.getParendId())
                                    .append(" ").append(strPst);
                            DebugLog.log();
                            visibleNodes.add(0, currElement);
                        }

                        typeNode = td.get(currentElementName);

                        selectedProduct.setLevel(2);
                        selectedProduct.setParendId(typeNode.getId());
                        new StringBuilder("currElement 3 : ").append(selectedProduct.getLevel()).append(" ")
                                .append(selectedProduct.getId()).append(" ").append(selectedProduct.getParendId())
                                .append(" ").append(selectedProduct.getContentText());
                        DebugLog.log();
                        visibleNodes.add(0, selectedProduct);
                    } else if (pt.equals("OPT")) {

                        // options: type node, then contract month, then sub type
                        parentNode = null;
                        currElement = null;
                        // In deposit mode the type key equals the group key pg, so td returns the
                        // group node itself and no separate options node is made; month nodes then
                        // hang directly under the group. Otherwise an options node keyed pg_OPT is
                        // created at level 1.
                        if (ExtendedApplication.isDepositEnabled) {
                            currentElementName = String.format("%s", pg);
                        } else {
                            currentElementName = String.format("%s_%s", pg, pt);
                        }
                        currElement = td.get(currentElementName);
                        if (currElement == null) {
                            final LanguageManager languageManager = LanguageManager.getInstance();
                            final String strPst = languageManager.getStringByKey("derivativeselect_product_type_"
                                    + pt.toLowerCase());

                            currElement = new Element(strPst, 1, visibleNodes
                                    .size(), groupNode.getId(), true);
                            currElement.exchangeCode = products.get(i).exchange_code;
                            currElement.productCode = products.get(i).product_code;
                            currElement.name = products.get(i).name;
                            currElement.big5Name = products.get(i).big5_name;
                            currElement.gbName = products.get(i).gb_name;
                            currElement.engName = products.get(i).eng_name;
                            td.put(currentElementName, currElement);
                            new StringBuilder("currElement 2 : ").append(currElement.getLevel()).append(" ")
                                    .append(currElement.getId()).append(" ").append(currElement.getParendId())
                                    .append(" ").append(strPst);
                            DebugLog.log();
                            visibleNodes.add(0, currElement);
                        }
                        typeNode = td.get(currentElementName);

                        // Month keys follow the same split: group G with month M gives G_M in
                        // deposit mode and G_OPT_M otherwise.
                        if (ExtendedApplication.isDepositEnabled) {
                            currentElementName = String.format("%s_%s", pg, cm);
                        } else {
                            currentElementName = String.format("%s_%s_%s", pg, pt, cm);
                        }
                        currElement = td.get(currentElementName);
                        if (currElement == null) {
                            // The month node shows the raw contract month at level 2, under the
                            // options node, or under the group node in deposit mode.
                            currElement = new Element(cm, 2, visibleNodes.size(), typeNode
                                    .getId(), true);
                            currElement.exchangeCode = products.get(i).exchange_code;
                            currElement.productCode = products.get(i).product_code;
                            currElement.name = products.get(i).name;
                            currElement.big5Name = products.get(i).big5_name;
                            currElement.gbName = products.get(i).gb_name;
                            currElement.engName = products.get(i).eng_name;
                            td.put(currentElementName, currElement);
                            new StringBuilder("currElement 2 : ").append(currElement.getLevel()).append(" ")
                                    .append(currElement.getId()).append(" ").append(currElement.getParendId())
                                    .append(" ").append(cm);
                            DebugLog.log();
                            visibleNodes.add(0, currElement);
                        }

                        parentNode = td.get(currentElementName);

                        // The option sub type node sits at level 3 under the month node; its key
                        // is the month key plus the sub type.
                        if (ExtendedApplication.isDepositEnabled) {
                            currentElementName = String.format("%s_%s_%s", pg, cm, pst);
                        } else {
                            currentElementName = String.format("%s_%s_%s_%s", pg, pt, cm, pst);
                        }

                        currElement = td.get(currentElementName);
                        if (currElement == null) {
                            final LanguageManager languageManager = LanguageManager.getInstance();
                            final String idx = languageManager.getStringByKey("derivativeselect_product_sub_type_"
                                    + pst.toLowerCase());
                            currElement = new Element(idx, 3, visibleNodes.size(), parentNode
                                    .getId(), true);
                            currElement.exchangeCode = products.get(i).exchange_code;
                            currElement.productCode = products.get(i).product_code;
                            currElement.name = products.get(i).name;
                            currElement.big5Name = products.get(i).big5_name;
                            currElement.gbName = products.get(i).gb_name;
                            currElement.engName = products.get(i).eng_name;
                            td.put(currentElementName, currElement);
                            new StringBuilder("currElement 2 : ").append(currElement.getLevel()).append(" ")
                                    .append(currElement.getId()).append(" ").append(currElement.getParendId())
                                    .append(" ").append(idx);
                            DebugLog.log();
                            // A sub type C node is inserted at the front of visibleNodes, while
                            // any other sub type is appended at the end.
                            if ("C".equals(pst)) {
                                visibleNodes.add(0, currElement);
                            } else {
                                visibleNodes.add(currElement);
                            }
                        }

                        parentNode = td.get(currentElementName);

                        // Option leaves sit at level 4, beneath the group, the options node or
                        // group, the month and the sub type.
                        selectedProduct.setLevel(4);
                        selectedProduct.setParendId(parentNode.getId());
                        new StringBuilder("currElement 3 : ").append(selectedProduct.getLevel()).append(" ")
                                .append(selectedProduct.getId()).append(" ").append(selectedProduct.getParendId())
                                .append(" ").append(selectedProduct.getContentText());
                        DebugLog.log();
                        visibleNodes.add(0, selectedProduct);
                    } else if (pt.equals("FUT")) {
                        parentNode = null;
                        currElement = null;
                        // Futures use a type node keyed pg_FUT at level 1, a month node keyed
                        // pg_FUT_month at level 2 and the leaf at level 3; unlike options, these
                        // keys are the same in deposit mode.
                        currentElementName = String.format("%s_%s", pg, pt);
                        currElement = td.get(currentElementName);
                        if (currElement == null) {
                            final LanguageManager languageManager = LanguageManager.getInstance();
                            final String strPst = languageManager.getStringByKey("derivativeselect_product_type_"
                                    + pt.toLowerCase());
                            currElement = new Element(strPst, 1, visibleNodes
                                    .size(), groupNode.getId(), true);
                            currElement.exchangeCode = products.get(i).exchange_code;
                            currElement.productCode = products.get(i).product_code;
                            currElement.name = products.get(i).name;
                            currElement.big5Name = products.get(i).big5_name;
                            currElement.gbName = products.get(i).gb_name;
                            currElement.engName = products.get(i).eng_name;

                            td.put(currentElementName, currElement);
                            new StringBuilder("currElement 2 : ").append(currElement.getLevel()).append(" ")
                                    .append(currElement.getId()).append(" ").append(currElement.getParendId())
                                    .append(" ").append(strPst);
                            DebugLog.log();
                            visibleNodes.add(0, currElement);
                        }
                        typeNode = td.get(currentElementName);
                        currentElementName = String.format("%s_%s_%s", pg, pt, cm);
                        currElement = td.get(currentElementName);
                        if (currElement == null) {
                            currElement = new Element(cm, 2, visibleNodes.size(),
                                    typeNode.getId(), true);
                            currElement.exchangeCode = products.get(i).exchange_code;
                            currElement.productCode = products.get(i).product_code;
                            currElement.name = products.get(i).name;
                            currElement.big5Name = products.get(i).big5_name;
                            currElement.gbName = products.get(i).gb_name;
                            currElement.engName = products.get(i).eng_name;
                            td.put(currentElementName, currElement);
                            new StringBuilder("currElement 2 : ").append(currElement.getLevel()).append(" ")
                                    .append(currElement.getId()).append(" ").append(currElement.getParendId())
                                    .append(" ").append(cm);
                            DebugLog.log();
                            visibleNodes.add(0, currElement);
                        }
                        parentNode = td.get(currentElementName);

                        selectedProduct.setLevel(3);
                        selectedProduct.setParendId(parentNode.getId());
                        new StringBuilder("currElement 3 : ").append(selectedProduct.getLevel()).append(" ")
                                .append(selectedProduct.getId()).append(" ").append(selectedProduct.getParendId())
                                .append(" ").append(selectedProduct.getContentText());
                        DebugLog.log();
                        visibleNodes.add(0, selectedProduct);
                    }
                }
            }
        }
        new StringBuilder("updatetree : ").append(rootNodes.size()).append(" ").append(visibleNodes.size());
        DebugLog.log();

        // The list view's adapter is the TreeViewAdapter set in onActivityCreated; notifying it
        // redraws from the refilled lists. This needs getView() to be non-null, which
        // onProductMasterLoaded checks before calling.
        ListView listView = (ListView) getView().findViewById(R.id.dsSymbolListView);
        final TreeViewAdapter adpterTemp = (TreeViewAdapter) listView
                .getAdapter();
        adpterTemp.notifyDataSetChanged();

    }

    /**
     * Returns true when the filter is null or empty, or when every space-separated word of the filter occurs
     * (case-insensitively) in either of the two given texts.
     */
    private static boolean matchesFilter(final String filterString, final String groupCode, final String groupLabel) {
        // Null and empty filters let every product through.
        if (filterString == null) {
            return true;
        }
        if (filterString.equals("")) {
            return true;
        }
        new StringBuilder("isMatchedForFilterStringTop : ").append(filterString).append(":").append(groupCode).append(":")
                .append(groupLabel);
        DebugLog.log();
        // The filter is split on single spaces: hsi call gives the words hsi and call, and each
        // must appear in one of the two texts, not necessarily the same one. Two spaces in a row
        // give an empty word, which every text contains, so it never rejects.
        String[] arr = filterString.split(" ");
        for (int i = 0; i < arr.length; i++) {
            // groupCode and groupLabel must not be null here. At the call site, groupCode comes
            // from the group code, which has already been checked for null.
            if (!(groupCode.toLowerCase().contains(arr[i].toLowerCase()) || groupLabel.toLowerCase()
                    .contains(arr[i].toLowerCase()))) {
                // The first word found in neither text rejects the product.
                return false;
            }
        }
        return true;
    }

}
