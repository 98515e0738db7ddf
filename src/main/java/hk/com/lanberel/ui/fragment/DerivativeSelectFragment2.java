/*
 * Lets the user pick an exchange, type a search term and browse the matching products as an
 * expandable tree. A search, started by the IME Go action or the button, registers this fragment
 * as the session callback and asks OrderSubmitter for matching products on the selected exchange.
 * The reply arrives through onResponse, is applied 200 ms later by onProductMasterResponse, and
 * buildTree turns the product list into grouped tree nodes. resetProductTree and buildTree share
 * rootNodes and allNodes with the list's TreeViewAdapter: reset replaces the lists and the
 * adapter, while build clears and refills them in place, so reset must have run first.
 * ExtendedApplication.isDepositEnabled changes the search length rule, the product sorting, the
 * option grouping and the renaming of products.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.androidtreeviewdemo.treeview.TreeItemClickListener;
import com.example.androidtreeviewdemo.treeview.TreeNode;
import com.example.androidtreeviewdemo.treeview.TreeViewAdapter;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.CommonUtils;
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
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pg_list_response;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DerivativeSelectFragment2 extends ExtendedFragment implements AdapterView.OnItemSelectedListener , MarketInfoFragment.OnFragmentViewCreatedListener, PriceListener,ResponseListener {
	
	EditText searchField;
	/**
	 * Exchange text taken from choiceList at the spinner position; it is passed with every search
	 * and stays null until a selection reaches the assignment in onItemSelected.
	 */
	String selectedExchange;
	/**
	 * Exchange list from the session's exchange master; spinner positions index straight into it,
	 * so it must hold the same items as the spinner's adapter.
	 */
	ArrayList<CharSequence> choiceList;
	/**
	 * The product list last given to buildTree; it is the response's own list object, so the
	 * in-place sort in buildTree reorders this list too.
	 */
	ArrayList<product_master_response_product> uiCellDataSourceArray;
	/**
	 * Top-level group nodes and the flat list of all nodes; TreeViewAdapter is built over these
	 * exact list objects, so buildTree clears and refills them, and only resetProductTree replaces
	 * them, together with a new adapter.
	 */
	protected ArrayList<TreeNode> rootNodes;
    protected ArrayList<TreeNode> allNodes;
    /**
     * Set only in onWillAppear when a logout is pending; otherwise both stay null.
     */
    private FooterBarFragment footerBarFragment;
	private TextView rightFooterTimeText;
	
	public ArrayList<CharSequence> getChoiceList() {
		return choiceList;
	}

	public void setChoiceList(ArrayList<CharSequence> choiceList) {
		this.choiceList = choiceList;
	}

	public ArrayList<product_master_response_product> getUiCellDataSourceArray() {
		return uiCellDataSourceArray;
	}

	public void setUiCellDataSourceArray(
			ArrayList<product_master_response_product> uiCellDataSourceArray) {
		this.uiCellDataSourceArray = uiCellDataSourceArray;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_derivative_select, container, false);
	}
	
	/**
	 * Does nothing when no view in the activity has focus, because the window token is taken from
	 * the focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    if(activity.getCurrentFocus() != null)
	    	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	  /**
	   * Walks the view hierarchy depth first so that touching any view other than an EditText
	   * closes the keyboard; the listener returns false, so the touched view still handles the
	   * event as usual.
	   */
	  public void setupUI(View view) {

		    //Set up touch listener for non-text box views to hide keyboard.
		    if(!(view instanceof EditText)) {

		        view.setOnTouchListener(new View.OnTouchListener() {

		            public boolean onTouch(View v, MotionEvent event) {
		            	hideKeyboard(getActivity());
		                return false;
		            }

		        });
		    }

		    //If a layout container, iterate over children and seed recursion.
		    if (view instanceof ViewGroup) {

		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

		            View innerView = ((ViewGroup) view).getChildAt(i);

		            setupUI(innerView);
		        }
		    }
		}
	  
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getView().findViewById(R.id.tree_list_view);

		if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null)
			((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
		
		searchField = (EditText) getView().findViewById(R.id.search_field);
		// Only the Go action starts a search; other editor actions return false so the input
		// method keeps its default handling.
		searchField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					onSearch();
					return true;
				}
				return false;
			}
		});
		
		
		

			Button searchButton = (Button) getView().findViewById(
					R.id.search_button);
			
				// Applied to the root layout, so every non-text child, the search button included,
				// hides the keyboard when touched.
				setupUI(getView().findViewById(R.id.root_layout));

			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearch();
				}
			});

		
		Spinner exchangeCode = (Spinner) getView().findViewById(
				R.id.exchange_spinner);
		
		
		// set exchange list
		if (SessionManager.getInstance().getExchangeMaster() != null) {
			choiceList = SessionManager.getInstance().getExchangeMaster().getExchange();
			setChoiceList(choiceList);
			// Items are shown with spinner_item and dropped down with the platform's simple
			// dropdown layout; when the session has no exchange master, the spinner gets no
			// adapter and selectedExchange stays null.
			final ArrayAdapter<CharSequence> typeAdapter = new ArrayAdapter<CharSequence>(
					getActivity(), R.layout.spinner_item, choiceList);
			typeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			exchangeCode.setAdapter(typeAdapter);
			exchangeCode.setOnItemSelectedListener(this);
			// Position 0 is chosen only when the list is non-empty, so the spinner starts on the
			// first exchange.
			if (choiceList.size() > 0)
				exchangeCode.setSelection(0);
		}
		
		// In this mode the session callback is attached as soon as the view is ready, not only
		// when onWillAppear runs.
		if (ExtendedApplication.isDepositEnabled ) {
			SessionManager.getInstance().setCallback(this);
		}		
		// Reset the product tree
		resetProductTree();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		getArguments();

		
	}
	
	@Override
	  public final void onWillAppear() {

	
		// The footer text is set and the menu bar hidden only when a logout is pending; otherwise
		// the footer is left as it is.
		if(ExtendedApplication.getInstance().isLogoutPending) {
		 
		 footerBarFragment = ((ExtendedActivity) getActivity()).getFooterBarFragment();
			footerBarFragment.setVisible(true);
			rightFooterTimeText= footerBarFragment.getRightFooterBarTimeTextView();
			rightFooterTimeText.setText(R.string.derivative_select_footer_text);
			if(((ExtendedActivity)getActivity()).getMenuBarFragment() != null)
			 ((ExtendedActivity)getActivity()).getMenuBarFragment().setVisible(false);
		}
			
		// Registering this fragment as session callback and UI context routes product master
		// replies to onResponse; the callbacks of both price sources are cleared while this screen
		// is shown.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity)getActivity());
		PriceStreamingManager.getInstance().setCallback(null);
		AlternatePriceApi.getInstance().setCallback(null);

		    // The keyboard is opened on the search field each time the fragment appears.
		    AppUtils.showKeyboard((EditText) getView().findViewById(R.id.search_field));
		 
	  }
	  
	  /**
	   * Reverses onWillAppear: hides the keyboard and detaches all callbacks and the UI context
	   * so responses no longer reach this fragment.
	   */
	  @Override
	  public final void onWillHidden() {
		  AppUtils.hideKeyboard((EditText) getView().findViewById(R.id.search_field));
	    SessionManager.getInstance().setCallback(null);
	    SessionManager.getInstance().setUIContext(null);
	    PriceStreamingManager.getInstance().setCallback(null);
	    AlternatePriceApi.getInstance().setCallback(null);
	  }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public final void applyTheme() {
		BorderDrawable exchangeCodeBg = new BorderDrawable();

		Spinner exchangeCode = (Spinner) getView().findViewById(
				R.id.exchange_spinner);
		// The spinner styling sits in its own try block, so a failure there is printed and the
		// search field below is still themed.
		try {
			BorderDrawable exchangeCodeBackgroundDrawable = new BorderDrawable();
			exchangeCodeBackgroundDrawable.setFillColor(ThemeHelper
					.getInstance().getControlColor());
			exchangeCodeBackgroundDrawable.setBorders(false, true, false, false);
			exchangeCode.setBackgroundDrawable(exchangeCodeBackgroundDrawable);

		} catch (Exception e) {
			e.printStackTrace();
		}

		EditText searchField = (EditText) getView().findViewById(
				R.id.search_field);

		// Same control fill colour as the spinner, but with a different pair of border flags set.
		BorderDrawable searchFieldBackgroundDrawable = new BorderDrawable();
		searchFieldBackgroundDrawable.setFillColor(ThemeHelper.getInstance()
				.getControlColor());
		searchFieldBackgroundDrawable.setBorders(false, true, true, false);
		searchField.setBackgroundDrawable(searchFieldBackgroundDrawable);
	}	

	public final void onProductMasterResponse(product_master_response response) {
		// A null response returns before hideProgress, so the progress indicator stays shown.
		if (response == null) {
			return;
		}
		// A missing product list is treated as empty, so the no-product message is shown and
		// buildTree clears the tree instead of returning early on null.
		if (response.products == null) {
			response.products = new ArrayList<product_master_response_product>();
		}

		if (response.products.size() <= 0) {
			hk.com.lanberel.util.AppUtils.getInstance().showMessage(getActivity(),
					getString(R.string.no_product_found));
		}

		final ArrayList<product_master_response_product> productArray = response.products;

		getFilterString();
		// The tree is rebuilt from the full response, then the progress indicator shown for the
		// search is hidden.
		buildTree(productArray);

		((ExtendedActivity) getActivity()).hideProgress();
	}
	

	/**
	 * Only product master responses are handled; any other message type, or null, is ignored. The
	 * response is validated here, then applied on a 200 ms delay through AppUtils.postDelayed.
	 */
	@Override
	public final void onResponse(XmlRequest arg0, XMLApiResponseMessage messageReceviedForResponse, int requestCode) {

		final XMLApiResponseMessage messageReceviedForRequest = messageReceviedForResponse;
		new StringBuilder("compressionSupported DerivativeSelectFragment1 ---------------- messageReceviedForRequest : ").append(messageReceviedForResponse).toString();
		CommonUtils.init();
		if (messageReceviedForRequest != null
				&& messageReceviedForRequest instanceof product_master_response) {
			final product_master_response response = (product_master_response) messageReceviedForRequest;
			// validate runs before the delayed task is posted, and the runnable captures this same
			// response object for onProductMasterResponse.
			response.validate();
			CommonUtils.init();
			AppUtils.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onProductMasterResponse(response);

				}
			}, 200);
		}
	}
	
	/**
	 * Reads the search field fresh on each call; any exception while finding the view or reading
	 * its text yields the empty string.
	 */
	public String getFilterString() {
		String filterString = "";
		try {
			filterString = ((EditText) getView().findViewById(
					R.id.search_field)).getText().toString();
		} catch (Exception e) {
		}
		return filterString;
	}

	@Override
	public final void onQuotes(HashMap<Integer, String> relatedValues) {
		// Each quote update installs a new AccountSummaryAdapter on the quote list.
		ListView listview = (ListView) getView().findViewById(R.id.quote_list_view);	
		
		AccountSummaryAdapter adapter = new AccountSummaryAdapter();
		
		new StringBuilder("---------------- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_EXCHANGE)).append(" ").append(relatedValues.get(PriceStreamingManager.TAG_PRODUCT)).append(" ").append(relatedValues.get(PriceStreamingManager.TAG_NAME)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_UPDATE_TIME)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_NOMINAL)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_KEY_3)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_KEY_4)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_KEY_7)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_KEY_5)).toString();
		CommonUtils.init();
		new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_KEY_6)).toString();
		CommonUtils.init();

		String bid = relatedValues
				.get(PriceStreamingManager.TAG_BID);
		
		String ask = relatedValues
				.get(PriceStreamingManager.TAG_ASK);
		
		// Bid and ask strings are each handed to PriceStreamingManager.parseProductList only when
		// the map holds them.
		if(bid!=null){
			new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_BID)).toString();
			CommonUtils.init();
			PriceStreamingManager.parseProductList(relatedValues
					.get(PriceStreamingManager.TAG_BID));
		}
		
		if(ask != null){
			new StringBuilder("-- messageReceviedForResponse : ").append(relatedValues.get(PriceStreamingManager.TAG_ASK)).toString();
			CommonUtils.init();
			PriceStreamingManager.parseProductList(relatedValues
					.get(PriceStreamingManager.TAG_ASK));
		}		
		
		listview.setAdapter(adapter);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long arg3) {
		try {
			new StringBuilder("DerivativeSelectFragment onItemSelected : ").append(position).toString();
			CommonUtils.init();

			// getChildAt(0) is the view the spinner shows for the current selection; it gets a
			// transparent background and the spinner text colour. Any exception is printed, and if
			// it happens before the assignment below, selectedExchange and the tree are left
			// unchanged.
			final TextView textView = (TextView) parent.getChildAt(0);
			textView.setBackgroundColor(Color.TRANSPARENT);

			textView.setTextColor(ExtendedApplication.getAppContext()
					.getResources().getColor(R.color.spinner_text_color));

			// Changing exchange clears the tree, because the listed products came from a search on
			// the earlier exchange.
			selectedExchange = getChoiceList().get(position).toString();

			resetProductTree();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Creates new node lists and a new adapter and click listener over them. buildTree depends on
	 * this having run, since it clears and fills these lists and then notifies the adapter it
	 * finds on the list view.
	 */
	protected void resetProductTree() {
		rootNodes = new ArrayList<TreeNode>();
		allNodes = new ArrayList<TreeNode>();
		
		ListView listview = (ListView) getView().findViewById(R.id.tree_list_view);	
        LayoutInflater inflater = (LayoutInflater)
        		getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TreeViewAdapter adapter = new TreeViewAdapter(rootNodes, allNodes,
                inflater);
        TreeItemClickListener listener = new TreeItemClickListener(adapter);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(listener);
	}

	/**
	 * Null input is ignored and leaves the current tree. Otherwise all nodes are rebuilt from
	 * productArray; treeNodes maps one string key per grouping level to its node, so each group,
	 * type, month and sub-type node is created once and later products attach to it.
	 */
	private void buildTree(ArrayList<product_master_response_product> productArray) {
		if (productArray == null) {
			return;
		}
		this.uiCellDataSourceArray = productArray;
	
        rootNodes.clear();
        allNodes.clear();
		HashMap<String, TreeNode> treeNodes = new HashMap<String, TreeNode>();
		
		// isDefaultProductTradableForExchange is true only when the session has no tradable
		// product group list, which selects the static default check in the loop instead of the
		// list's own check.
		pg_list_response plr = SessionManager.getInstance().getTradableProductGroup();
		boolean isDefaultProductTradableForExchange = false;
		if (plr == null) {
			isDefaultProductTradableForExchange = true;
		}

		// The current app language code is used for localized group names and, in deposit mode,
		// for renaming products.
		int cmeType = LanguageManager.getInstance().getCurrentAppLangauge();
		  if (ExtendedApplication.isDepositEnabled) {
			  final int language = cmeType;
			  // In deposit mode the products are sorted in place by localized group name, ignoring
			  // case, so root groups are created and listed in that order.
			  Collections.sort(productArray, new Comparator<product_master_response_product>() {
				  public int compare(product_master_response_product onlineProduct1, product_master_response_product onlineProduct2) {
					  return SessionManager.getInstance().getProductGroup().getLocalizedProductGroupName(onlineProduct1.exchange_code, onlineProduct1.product_group, language).compareToIgnoreCase(SessionManager.getInstance().getProductGroup().getLocalizedProductGroupName(onlineProduct2.exchange_code, onlineProduct2.product_group, language));
				  }
			  });
		  }		
		  

		
		// Products are handled in list order. A product whose type is neither FUT nor OPT and
		// whose sub-type is not S matches no branch below, so it adds at most its group node.
		for (int i = 0; i < productArray.size(); i++) {
			product_master_response_product currElement = productArray.get(i);

			String exchangeCode = currElement.exchange_code;
			String currSubproductType = currElement.product_sub_type;
			String productGroup = currElement.product_group;
			String contractMonth = currElement.contract_month;
			String productName = currElement.name;
			String currProductType = currElement.product_type;
			String productCode = currElement.product_code;
			
			  // In deposit mode with language code 2 or 3, the English option phrase is replaced
			  // by the localized string, e.g. "HSI PUT OPTIONS" becomes "HSI " followed by
			  // put_options. Any other name becomes empty, which still passes the null check below
			  // and gives a leaf text such as "code - ".
			  if (ExtendedApplication.isDepositEnabled && (cmeType == 3 || cmeType == 2) && productName != null) {
			        if (productName.contains("PUT OPTIONS")) {
			          productName = productName.replace("PUT OPTIONS", getString(R.string.put_options));
			        } else if (productName.contains("CALL OPTIONS")) {
			          productName = productName.replace("CALL OPTIONS", getString(R.string.call_options));
			        } else {
			          productName = "";
			        }
			      }

			// Products missing any field used as a key or a label are skipped before any node is
			// made for them.
			if (productGroup == null || currProductType == null
					|| currSubproductType == null || contractMonth == null
					|| productGroup == null || productName == null
					|| exchangeCode == null) {
				continue;
			}

			// The group key is the raw product group; deeper levels extend it with '_' parts, e.g.
			// group G gives G, G_S, G_OPT and G_OPT_month_subtype outside deposit mode.
			String currGroupKey = String.format("%s", productGroup);// rootNode = level 0
			String currKey = String.format("%s - %s", productCode, productName);

			// Untradable products are skipped before their group node exists, so a group appears
			// only if at least one of its products passes this check.
			if (isDefaultProductTradableForExchange) {
				if (!pg_list_response.isDefaultProductTradableForExchange(
						exchangeCode, productGroup))
					continue;
			} else {
				if (!plr.isProductTradableForExchange(exchangeCode,
						productGroup))
					continue;
			}
			
			// A new group becomes a root node with parent -1 and an id equal to allNodes.size() at
			// that moment. Every node is inserted at index 0 of allNodes, so allNodes ends up in
			// reverse creation order while rootNodes keeps creation order.
			TreeNode currNode = treeNodes.get(currGroupKey);
			
			if (treeNodes.get(currGroupKey) == null) {
				String groupName = SessionManager.getInstance().getProductGroup().getLocalizedProductGroupName(exchangeCode, productGroup, cmeType);
				// Worked example: for the first product the group gets id 0 and allNodes grows to
				// 1, so the leaf made next gets id 10001. The last constructor argument is true
				// for every grouping node and false for product leaves. Grouping ids stay below
				// 10000 only while fewer than 10000 nodes exist.
				currNode = new TreeNode(groupName, 0, allNodes.size(), -1,  true);
				currNode.exchangeCode = currElement.exchange_code;
				currNode.productCode = currElement.product_code;
				treeNodes.put(currGroupKey, currNode);
                rootNodes.add(currNode);
                
                new StringBuilder("currElement 1 : ").append(currNode.getLevel()).append(" ").append(currNode.getId()).append(" ").append(currNode.getParendId()).append(" ").append(productGroup).toString();
                CommonUtils.init();
                allNodes.add(0,currNode);
			}

			// leaf ids are offset so they stay apart from group node ids
			currNode = new TreeNode(currKey, 0, allNodes.size()+10000, -1,  false);
			currNode.exchangeCode = currElement.exchange_code;
			currNode.productCode = currElement.product_code;
			// Futures whose sub-type is not S hang under a level-1 node keyed group_subtype and
			// labelled from the product type, and they become level-2 leaves.
			if (currProductType.equals("FUT") && !currSubproductType.equals("S")) {
				TreeNode productGrpNode = treeNodes.get(currGroupKey);
				String currKeyProdType = String.format("%s_%s", productGroup, currSubproductType);
				TreeNode productTypeNode = treeNodes.get(currKeyProdType);
				if (productTypeNode == null) {
					String secondTypeS = LanguageManager.getInstance().getStringByKey(
							"derivativeselect_product_type_" + currProductType.toLowerCase());
					productTypeNode = new TreeNode(secondTypeS,1, allNodes.size(), productGrpNode.getId(),  true);
					productTypeNode.exchangeCode = currElement.exchange_code;
					productTypeNode.productCode = currElement.product_code;
					treeNodes.put(currKeyProdType, productTypeNode);
	                
	                new StringBuilder("currElement 2 : ").append(productTypeNode.getLevel()).append(" ").append(productTypeNode.getId()).append(" ").append(productTypeNode.getParendId()).append(" ").append(secondTypeS).toString();
	                CommonUtils.init();
	                allNodes.add(0,productTypeNode);
				}
				
				currNode.setLevel(2);
				currNode.setParendId(productTypeNode.getId());
                
                new StringBuilder("currElement 3 : ").append(currNode.getLevel()).append(" ").append(currNode.getId()).append(" ").append(currNode.getParendId()).append(" ").append(currNode.getContentText()).toString();
                CommonUtils.init();
                allNodes.add(0,currNode);
			} else if (currSubproductType.equals("S")) {
				TreeNode productGrpNode = treeNodes.get(currGroupKey);
				String currKeyProdType = String.format("%s_%s", productGroup, currSubproductType);
				TreeNode productTypeNode = treeNodes.get(currKeyProdType);
				if (productTypeNode == null) {
					String secondTypeS = LanguageManager.getInstance().getStringByKey(
							"derivativeselect_product_sub_type_" + currSubproductType.toLowerCase());
					productTypeNode = new TreeNode(secondTypeS,1, allNodes.size(), productGrpNode.getId(),  true);
					productTypeNode.exchangeCode = currElement.exchange_code;
					productTypeNode.productCode = currElement.product_code;
					treeNodes.put(currKeyProdType, productTypeNode);
	                
	                new StringBuilder("currElement 2 : ").append(productTypeNode.getLevel()).append(" ").append(productTypeNode.getId()).append(" ").append(productTypeNode.getParendId()).append(" ").append(secondTypeS).toString();
	                CommonUtils.init();
	                allNodes.add(0,productTypeNode);
				}
				
				currNode.setLevel(2);
				currNode.setParendId(productTypeNode.getId());
                
                new StringBuilder("currElement 3 : ").append(currNode.getLevel()).append(" ").append(currNode.getId()).append(" ").append(currNode.getParendId()).append(" ").append(currNode.getContentText()).toString();
                CommonUtils.init();
                allNodes.add(0,currNode);			
			}else if (currProductType.equals("OPT")) {
				TreeNode productGrpNode = treeNodes.get(currGroupKey);
				String currKeyProdType = "";
				  if (ExtendedApplication.isDepositEnabled) {
					  currKeyProdType = String.format("%s", productGroup);
				  } else {
					  currKeyProdType = String.format("%s_%s", productGroup, currProductType);
				  }
				TreeNode productTypeNode = treeNodes.get(currKeyProdType);
				if (treeNodes.get(currKeyProdType) == null) {
					String productTypeS = LanguageManager.getInstance()
							.getStringByKey(
									"derivativeselect_product_type_"
											+ currProductType.toLowerCase());

					productTypeNode = new TreeNode(productTypeS,1, allNodes.size(), productGrpNode.getId(),  true);
					productTypeNode.exchangeCode = currElement.exchange_code;
					productTypeNode.productCode = currElement.product_code;
					treeNodes.put(currKeyProdType, productTypeNode);
	                
	                new StringBuilder("currElement 2 : ").append(productTypeNode.getLevel()).append(" ").append(productTypeNode.getId()).append(" ").append(productTypeNode.getParendId()).append(" ").append(productTypeS).toString();
	                CommonUtils.init();
	                allNodes.add(0,productTypeNode);
	            }

				productTypeNode = treeNodes.get(currKeyProdType);

				// The month key includes the product type only outside deposit mode; the month
				// node's text is the raw contract month.
				String currKeyMonth = "";
				  if (ExtendedApplication.isDepositEnabled) {
					  currKeyMonth = String.format("%s_%s", productGroup, contractMonth);
				  } else {
					  currKeyMonth = String.format("%s_%s_%s", productGroup, currProductType,  contractMonth);;
				  }
					
					String monthS = contractMonth;
					TreeNode monthNode = treeNodes.get(currKeyMonth);
				if (treeNodes.get(currKeyMonth) == null) {
					 monthS = contractMonth;
					monthNode = new TreeNode(monthS,2, allNodes.size(), productTypeNode.getId(),  true);
					monthNode.exchangeCode = currElement.exchange_code;
					monthNode.productCode = currElement.product_code;
					treeNodes.put(currKeyMonth, monthNode);
	                
	                new StringBuilder("currElement 2 : ").append(monthNode.getLevel()).append(" ").append(monthNode.getId()).append(" ").append(monthNode.getParendId()).append(" ").append(monthS).toString();
	                CommonUtils.init();
	                allNodes.add(0,monthNode);
	            }

				monthNode = treeNodes.get(currKeyMonth);

				// The sub-type key adds the sub-type under its month, so each distinct sub-type
				// within one month gets its own level-3 node.
				String currKeyProdSubType = "";
				  if (ExtendedApplication.isDepositEnabled) {
					  currKeyProdSubType = String.format("%s_%s_%s", productGroup, monthS, currSubproductType);
				  } else {
					  currKeyProdSubType =  String.format("%s_%s_%s_%s", productGroup, currProductType, monthS,
								currSubproductType);
				  }

				TreeNode subProductTypeNode = treeNodes
						.get(currKeyProdSubType);
				if (subProductTypeNode == null) {
					String productSubTypeS = LanguageManager
							.getInstance()
							.getStringByKey(
									"derivativeselect_product_sub_type_"
											+ currSubproductType.toLowerCase());

					subProductTypeNode = new TreeNode(productSubTypeS,3, allNodes.size(), monthNode.getId(),  true);
					subProductTypeNode.exchangeCode = currElement.exchange_code;
					subProductTypeNode.productCode = currElement.product_code;
					treeNodes.put(currKeyProdSubType, subProductTypeNode);
	                
	                new StringBuilder("currElement 2 : ").append(subProductTypeNode.getLevel()).append(" ").append(subProductTypeNode.getId()).append(" ").append(subProductTypeNode.getParendId()).append(" ").append(productSubTypeS).toString();
	                CommonUtils.init();
	                allNodes.add(0,subProductTypeNode);
	            }
				subProductTypeNode = treeNodes.get(currKeyProdSubType);
				
				// Option leaves sit at level 4 under their sub-type node.
				currNode.setLevel(4);
				currNode.setParendId(subProductTypeNode.getId());
                
                new StringBuilder("currElement 3 : ").append(currNode.getLevel()).append(" ").append(currNode.getId()).append(" ").append(currNode.getParendId()).append(" ").append(currNode.getContentText()).toString();
                CommonUtils.init();
                allNodes.add(0,currNode);	            
				

			}  else if (currProductType.equals("FUT")) {

				TreeNode productGrpNode = treeNodes.get(currGroupKey);				
				
				String currKeyProdType = String.format("%s_%s", productGroup, currProductType);
				if (treeNodes.get(currKeyProdType) == null) {
					String productTypeS = LanguageManager.getInstance()
							.getStringByKey(
									"derivativeselect_product_type_"
											+ currProductType.toLowerCase());
					TreeNode productTypeNode = new TreeNode(productTypeS,1, allNodes.size(), productGrpNode.getId(),  true);
					productTypeNode.exchangeCode = currElement.exchange_code;
					productTypeNode.productCode = currElement.product_code;
					treeNodes.put(currKeyProdType, productTypeNode);
	                
	                new StringBuilder("currElement 2 : ").append(productTypeNode.getLevel()).append(" ").append(productTypeNode.getId()).append(" ").append(productTypeNode.getParendId()).append(" ").append(productTypeS).toString();
	                CommonUtils.init();
	                allNodes.add(0,productTypeNode);
	            }
				TreeNode productTypeNode = treeNodes.get(currKeyProdType);
				String currKeyMonth = String.format("%s_%s_%s", productGroup, currProductType, contractMonth);
				TreeNode monthNode = treeNodes.get(currKeyMonth);
				if (monthNode == null) {
					monthNode = new TreeNode(contractMonth,2, allNodes.size(), productTypeNode.getId(),  true);
					monthNode.exchangeCode = currElement.exchange_code;
					monthNode.productCode = currElement.product_code;
					treeNodes.put(currKeyMonth, monthNode);
	                
	                new StringBuilder("currElement 2 : ").append(monthNode.getLevel()).append(" ").append(monthNode.getId()).append(" ").append(monthNode.getParendId()).append(" ").append(contractMonth).toString();
	                CommonUtils.init();
	                allNodes.add(0,monthNode);
	            }

				currNode.setLevel(3);
				currNode.setParendId(monthNode.getId());
                
                new StringBuilder("currElement 3 : ").append(currNode.getLevel()).append(" ").append(currNode.getId()).append(" ").append(currNode.getParendId()).append(" ").append(currNode.getContentText()).toString();
                CommonUtils.init();
                allNodes.add(0,currNode);	

			} 
		}
        
        new StringBuilder("updatetree : ").append( rootNodes.size()).append(" ").append( allNodes.size()).toString();
        CommonUtils.init();
        // The adapter was built over rootNodes and allNodes in resetProductTree, so notifying it is
        // enough to show the rebuilt tree.
        ListView listview = (ListView) getView().findViewById(R.id.tree_list_view);	
        ((TreeViewAdapter) listview.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * Sets this fragment as session callback and UI context before sending, so the reply reaches
	 * onResponse even after onWillHidden has cleared them.
	 */
	private void onSearch() {
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity)getActivity());
		
		final String filterString = searchField.getText().toString().trim();
		// In deposit mode the trimmed text needs at least two characters: "A" is rejected with the
		// minimum-length message and "AB" is searched.
		if (ExtendedApplication.isDepositEnabled ) {
			if (filterString.equals("") ) {
				hk.com.lanberel.util.AppUtils.getInstance()
				.showMessage(getActivity(),
						getString(R.string.search_min_length_required));
				return;
			} else if (filterString.length() < 2) {
				hk.com.lanberel.util.AppUtils.getInstance()
				.showMessage(getActivity(),
						getString(R.string.search_min_length_required));
				return;				
			} else {
				// Before sending, the tree is emptied and the drawer is closed; the search uses
				// selectedExchange, which is null if no exchange was ever selected.
				resetProductTree();
				((ExtendedActivity) getActivity()).closeDrawer();
				OrderSubmitter.getInstance().searchProductMaster(
						selectedExchange, filterString);
			}
		} else { 
			// Outside deposit mode a single character is accepted, and only empty text shows the
			// keyword-required message.
			if (!filterString.equals("")) {
				resetProductTree();
				((ExtendedActivity) getActivity()).closeDrawer();
				OrderSubmitter.getInstance().searchProductMaster(
						selectedExchange, filterString);
			} else {
				hk.com.lanberel.util.AppUtils.getInstance()
						.showMessage(getActivity(),
								getString(R.string.search_keyword_required));
			}
		}
	}

	@Override
	public final void onError() {
		
	}

}
