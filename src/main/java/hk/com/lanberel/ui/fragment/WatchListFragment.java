/*
 * Shows the user's watchlist, keeps each row's prices current from streamed quotes, and lets the
 * user reorder, remove and add products. onWillAppear runs loadWatchlist to fill watchlistEntries
 * from WatchlistManager, either whole or filtered to one exchange by getDataAndGroupData, then
 * refreshWatchlist binds the list to the adapter and registers its products with OrderSubmitter.
 * onWillHidden drops the price callbacks and unregisters every price. Incoming snapshots reach
 * onQuotes, which writes into the matching entry in place. Edit mode lets rows be dragged through
 * the DragSortListView drop listener, and leaving it writes the adapter's data back to
 * WatchlistManager. The add button opens a tree-view product picker, which onProductSelected or
 * the "goBackToWatchList" broadcast closes again.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidtreeviewdemo.treeview.TreeViewCallbacks;
import com.mobeta.android.dslv.DragSortListView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.utils.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.adapter.WatchlistAdapter;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.WatchlistManager;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchListFragment extends ExtendedFragment implements TreeViewCallbacks.OnProductSelectedListener,
		MarketInfoFragment.OnFragmentViewCreatedListener, PriceListener, ResponseListener {
	
	/**
	 * Handles the "goBackToWatchList" broadcast by making this fragment the session callback again
	 * and closing the product picker: the picker is removed in its own transaction, then the back
	 * stack entry added when it was opened is popped. A null action throws inside the try, and
	 * that exception, like any other, is printed and swallowed.
	 */
	private final class GoBackReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			try {
				if (intent.getAction().equals("goBackToWatchList")) {
					// In tabbar mode nothing happens unless primaryFragment was set by the add
					// button.
					if (ExtendedApplication.useTreeViewTabbar) {
						if (primaryFragment != null) {
							SessionManager.getInstance().setCallback(
									WatchListFragment.this);
							getFragmentManager().beginTransaction()
									.remove(primaryFragment).commit();
							getFragmentManager().popBackStack();
						}
					} else {
						SessionManager.getInstance().setCallback(WatchListFragment.this);
						getFragmentManager().beginTransaction()
								.remove(secondaryFragment).commit();
						getFragmentManager().popBackStack();
					}
				}
			} catch (Throwable localThrowable) {
				localThrowable.printStackTrace();
			}
		}
	}

	/**
	 * Picker fragments created by the add button, kept so the picker can be removed when a product
	 * is chosen or the back broadcast arrives.
	 */
	TreeViewFragment3 secondaryFragment;
	TreeViewTabbarFragment primaryFragment;
	/**
	 * While true, onQuotes ignores quotes and loadWatchlist skips regrouping in tabbar mode, so
	 * rows being edited in the adapter are not replaced under the user.
	 */
	protected boolean editing = false;
	/**
	 * Index into exchangeCodes choosing which exchange getDataAndGroupData shows; it is reset to 0
	 * when it is out of range.
	 */
	protected int currentExchangeIndex = 0;
	/**
	 * Entries currently shown, either the whole watchlist or one exchange's filtered list, and
	 * null when there are no exchanges. The adapter gets this list through setDataObject, and
	 * onQuotes changes its entries in place.
	 */
	protected ArrayList<WatchlistEntryModel> watchlistEntries = null;
	protected ArrayList<Integer> entryPositions = null;
	protected ArrayList<String> exchangeCodes = null;
	protected WatchlistAdapter adapter = null;
	protected ListView listView = null;
	/**
	 * False during edit mode, so setCurrentExchangeIndex ignores exchange switches while the list
	 * is being edited.
	 */
	boolean reorderable = true;
	private BroadcastReceiver goBackReceiver = new GoBackReceiver();
	/**
	 * The activity the receiver was registered with. Non-null means registered, and onDetach
	 * unregisters from this same context.
	 */
	private Context receiverContext = null;

	private ImageButton editButton;
	
	/**
	 * The flag is assigned before anything that can throw, so it always takes the new value even
	 * when a missing view or a null adapter throws later. Such an exception is printed and the
	 * remaining steps are skipped.
	 */
	protected final void setEditMode(boolean editMode) {
		try {
			editing = editMode;

			if (editing) {
				reorderable = false;

				getView().findViewById(R.id.startEditButton).setVisibility(
						View.INVISIBLE);
				getView().findViewById(R.id.endEditButton).setVisibility(
						View.VISIBLE);
			} else {
				reorderable = true;

				getView().findViewById(R.id.startEditButton).setVisibility(
						View.VISIBLE);
				getView().findViewById(R.id.endEditButton).setVisibility(
						View.INVISIBLE);
			}

			adapter.setEditing(editMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.watchListFragment, container, false);
	}

	/**
	 * Switches the shown exchange, regroups and redraws. It does nothing in edit mode. It needs a
	 * non-null adapter, because getDataAndGroupData calls setDataObject on it.
	 */
	public final void setCurrentExchangeIndex(int paramInt) {
		if (reorderable) {
			currentExchangeIndex = paramInt;
			getDataAndGroupData();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hook for subclasses to supply another adapter; onActivityCreated calls it only while no
	 * adapter exists yet.
	 */
	public WatchlistAdapter createAdapter() {
		return new WatchlistAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("goBackToWatchList");
		// The receiver is registered once while attached, and unregistered in onDetach.
		if (receiverContext == null) {
			receiverContext = getActivity();
			receiverContext.registerReceiver(goBackReceiver, intentFilter);
		}

		new StringBuilder("onActivityCreated").append(getClass()
				.getSimpleName());

		try {
			ImageButton refreshButton = (ImageButton) getView()
					.findViewById(R.id.refreshImageButton);
			if (refreshButton != null) {
				// The refresh button is shown only with a snapshot entitlement for "HKEX";
				// otherwise it is GONE and takes no layout space.
				if (SessionManager.getInstance().hasSnapshotEntitlement("HKEX")) {
					refreshButton.setVisibility(View.VISIBLE);
					refreshButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public final void onClick(View paramAnonymousView) {
									new StringBuilder(
											"Watchlist : refreshImageButton")
											.append(getClass().getSimpleName());
									// Asks again for a quote on every entry in one batch call.
									// Each product is paired with its exchange_code, and
									// usePmpTopic decides whether pmp_topic or product_code is
									// sent. For example, three entries give a list of three
									// ExchangeProducts and a single register call.
									if (watchlistEntries != null) {

										ArrayList<OrderSubmitter.ExchangeProduct> str = new ArrayList<OrderSubmitter.ExchangeProduct>();
										for (int i = 0; i < watchlistEntries
												.size(); i++) {

											WatchlistEntryModel model = watchlistEntries
													.get(i);

											if (ExtendedApplication.getInstance().usePmpTopic) {
												new StringBuilder(
														"messageReceviedForResponse_watchlist : 1 topic_logic ")
														.append(model.exchange_code)
														.append(" ")
														.append(model.pmp_topic);
												str.add(new OrderSubmitter.ExchangeProduct(
														model.exchange_code,
														model.pmp_topic));
											} else {
												str.add(new OrderSubmitter.ExchangeProduct(
														model.exchange_code,
														model.product_code));
											}
										}

										if (ExtendedApplication.extendedQuoteMode) {
											OrderSubmitter.getInstance().registerExchangeProductsWithFlags(
													str, true, false, true);
										} else {
											OrderSubmitter.getInstance().registerExchangeProducts(str,
													true);
										}
									}
									new StringBuilder("Watchlist : refreshImageButton end")
											.append(getClass().getSimpleName());
								}
							});
				} else {
					refreshButton.setVisibility(View.GONE);
				}
			}

			// getIdentifier looks the id up by name at runtime and returns 0 when the package has
			// no "watchlistEditButton" id; the layout is then not searched, and the action bar's
			// edit button is used instead.
			if (ExtendedApplication.getAppContext().getResources().getIdentifier("watchlistEditButton", "id", ExtendedApplication.getAppContext().getPackageName()) != 0)
				editButton = (ImageButton) getView().findViewById(R.id.watchlistEditButton);

			if (editButton == null
					&& ((ExtendedActivity) getActivity()).getActionBarFragment() != null)
				editButton = ((ExtendedActivity) getActivity())
						.getActionBarFragment().getWatchlistEditButton();

			if (editButton != null) {
				editButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View paramAnonymousView) {
						// the current icon tells whether the list is being edited
						if (editButton.getDrawable().getConstantState() == getResources()
								.getDrawable(
										R.drawable.editIcon)
								.getConstantState()) {

							// The icon switches to done before the row count is checked, so with
							// an empty adapter the icon reads done while edit mode stays off.
							editButton
									.setImageResource(R.drawable.doneIcon);

							new StringBuilder("Watchlist : ")
									.append(getClass().getSimpleName());
							if (adapter.getCount() > 0) {
								setEditMode(true);
								return;
							}

						} else {
							// setEditMode(false) runs before the save, so reorderable and the
							// adapter are reset first. The adapter's data, including drag moves,
							// then replaces the stored watchlist.
							editButton
									.setImageResource(R.drawable.editIcon);

							new StringBuilder("Watchlist : ")
									.append(getClass().getSimpleName());

							setEditMode(false);

							WatchlistManager.getInstance().replaceItems(
									adapter.getDataObject());

						}
					}
				});
			}

			// Enters edit mode only when the adapter has rows; an empty list stays as it is.
			getView().findViewById(R.id.startEditButton)
					.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public final void onClick(
										View paramAnonymousView) {
									new StringBuilder("Watchlist : ")
											.append(getClass().getSimpleName());

									if (adapter.getCount() > 0) {

										setEditMode(true);
									}
								}
							});

			// Ends edit mode and saves the adapter's order, the same as the done icon path.
			getView().findViewById(R.id.endEditButton).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public final void onClick(View paramAnonymousView) {
							new StringBuilder("Watchlist : ")
									.append(getClass().getSimpleName());

							setEditMode(false);
							WatchlistManager.getInstance().replaceItems(
									adapter.getDataObject());

						}
					});

			getView().findViewById(R.id.addButton)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View paramAnonymousView) {
							// The product picker is used only in tree-view tabbar mode. Otherwise
							// the add button switches the main activity to page marketInfoTabIndex.
							if (ExtendedApplication.useTreeViewTabbar) {
								// The broadcast carries hideTabbar "hide"; onProductSelected later
								// sends "show" to restore the tabbar.
								Intent intent = new Intent();
								intent.setAction("hideFragmentHeaderTextView");
								intent.putExtra("hideFragmentHeaderTextView",
										"hideFragmentHeaderTextView");
								if (ExtendedApplication.useTreeViewTabbar) {
									intent.putExtra("hideTabbar", "hide");
								}
								getActivity().sendBroadcast(intent);
								if (ExtendedApplication.useTreeViewTabbar) {
									// The picker gets this fragment as its callback so that
									// onProductSelected receives the choice. It replaces the
									// content of fragmentContainer under the tag "lavasvas" and is
									// added to the back stack under the same name, so popBackStack
									// returns to the watchlist.
									primaryFragment = new TreeViewTabbarFragment();
									primaryFragment.setCallback(WatchListFragment.this);
									FragmentTransaction fragmentTransaction = getFragmentManager()
											.beginTransaction();
									fragmentTransaction.replace(R.id.fragmentContainer,
											primaryFragment, "lavasvas");
									fragmentTransaction
											.addToBackStack("lavasvas");
									fragmentTransaction.commit();
								} else {
									secondaryFragment = new TreeViewFragment3();
									secondaryFragment
											.setCallback(WatchListFragment.this);
									FragmentTransaction fragmentTransaction = getFragmentManager()
											.beginTransaction();
									fragmentTransaction.replace(R.id.fragmentContainer,
											secondaryFragment, "lavasvas");
									fragmentTransaction
											.addToBackStack("lavasvas");
									fragmentTransaction.commit();
								}
							} else {
								((BeforeLoginMainActivity) getActivity())
										.selectTab(ExtendedApplication.getInstance().marketInfoTabIndex);
							}
						}
					});

		}

		catch (Exception e) {

		}

		// The DragSortListView cast is in its own try, so a plain ListView still gets its adapter,
		// only without drag support; the ClassCastException is printed.
		listView = (ListView) getView().findViewById(R.id.watchlistListView);

		if (listView != null) {

			try {
				((DragSortListView) listView).setDropListener(dropListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			new StringBuilder("onActivityCreated __listView").append(getClass()
					.getSimpleName());

			// The adapter is created only once and kept in the field, so a recreated view reuses
			// the same adapter and its data.
			if (adapter == null) {
				adapter = createAdapter();

			}

			adapter.setCallback(this);
		}

		// set once the adapter exists: edit mode is shown through its rows
		setEditMode(false);
	}

	/**
	 * Moves a dragged row by removing it from the adapter and inserting it at the drop index. With
	 * [A,B,C], drop(0, 2) takes A out, leaving [B,C], then inserts it at index 2 of that shorter
	 * list. Equal indexes are skipped. The new order is saved only when edit mode ends.
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public final void drop(int start, int end) {

			new StringBuilder("Watchlist drag : ").append(start)
					.append(" ").append(end);

			if (start != end) {

				WatchlistEntryModel entry = (WatchlistEntryModel) adapter
						.getItem(start);
				adapter.removeEntry(start);
				adapter.insertEntry(entry, end);
			}
		
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		Bundle localBundle = getArguments();

	}

	/**
	 * Chooses where watchlistEntries comes from. In securities mode it is regrouped by exchange.
	 * In tabbar mode the first call takes the manager's whole list and later calls regroup unless
	 * editing. In any other case the whole list is taken each time. A Throwable is printed and
	 * leaves the old entries in place.
	 */
	public final void loadWatchlist() {
			try {
				if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {
					getDataAndGroupData();
					return;
				}

				if (ExtendedApplication.useTreeViewTabbar) {
					if (watchlistEntries == null) {
						watchlistEntries = ((ArrayList<WatchlistEntryModel>) WatchlistManager
								.getInstance().getWatchList().item);
						return;
					} else {
						if (!editing) {
							getDataAndGroupData();
						}
						return;
					}
				} else {
					watchlistEntries = ((ArrayList<WatchlistEntryModel>) WatchlistManager
							.getInstance().getWatchList().item);
				}
			} catch (Throwable localThrowable) {
				localThrowable.printStackTrace();
			}

	}

	/**
	 * Binds watchlistEntries to the adapter, setting it on the ListView the first time, then
	 * handles quote registration. The streaming callbacks are set before the loop, and each entry
	 * first gets its cached snapshot through onQuotes, so rows show prices before live updates
	 * arrive.
	 */
	public final void refreshWatchlist() {

			if (listView != null && adapter != null) {
				adapter.setDataObject(watchlistEntries);

				if (listView.getAdapter() == null) {
					listView.setAdapter(adapter);
				}

				adapter.notifyDataSetChanged();
			}

			if (watchlistEntries != null) {
				PriceStreamingManager.getInstance().setCallback(this);
				AlternatePriceApi
						.getInstance().setCallback(this);

				ArrayList<OrderSubmitter.ExchangeProduct> str = new ArrayList<OrderSubmitter.ExchangeProduct>();

				for (int i = 0; i < watchlistEntries.size(); i++) {
					WatchlistEntryModel entry = watchlistEntries.get(i);
					// The cache is keyed by exchange and product code; on null the row waits for a
					// streamed quote.
					HashMap<Integer, String> pmpItem = PriceStreamingManager
							.getInstance().getCachedQuote(
									entry.exchange_code, entry.product_code);

					if (pmpItem != null) {
						onQuotes(pmpItem);
					}

					new StringBuilder("\u2248 1 : ").append(getClass())
							.append(entry.exchange_code).append(" ")
							.append(entry.product_code);

					// In topic mode each entry registers its pmp_topic on its own; otherwise the
					// entry joins the batch sent after the loop.
					if (ExtendedApplication.getInstance().usePmpTopic) {
						new StringBuilder(
								"messageReceviedForResponse_watchlist : 11 topic_logic ")
								.append(entry.exchange_code).append(" ")
								.append(entry.pmp_topic);

						OrderSubmitter.getInstance().registerProductQuote(
								entry.exchange_code, entry.pmp_topic, true);
					} else {
						str.add(new OrderSubmitter.ExchangeProduct(
								entry.exchange_code, entry.product_code));
					}
					new StringBuilder("keep_alive WatchListFragment_willAppear 2 : ")
							.append(getClass()).append(entry.exchange_code)
							.append(" ").append(entry.product_code);
				}

				// The batch is sent only outside topic mode, because topic mode already registered
				// every entry inside the loop.
				if (!ExtendedApplication.getInstance().usePmpTopic) {
					if (ExtendedApplication.extendedQuoteMode) {
						OrderSubmitter.getInstance().registerExchangeProductsWithFlags(str, true, false, true);
					} else
						OrderSubmitter.getInstance().registerExchangeProducts(str, true);
				}

			}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		// Unregisters from the same context it registered with and clears the field, so a later
		// onActivityCreated registers again.
		if (receiverContext != null) {
			receiverContext.unregisterReceiver(goBackReceiver);
			receiverContext = null;
		}
		super.onDetach();
	}

	@Override
	public void onWillAppear() {
		PriceStreamingManager.getInstance().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(
				false);
		loadWatchlist();
		refreshWatchlist();

	}

	@Override
	public final void onWillHidden() {
		PriceStreamingManager.getInstance().setCallback(null);
		AlternatePriceApi.getInstance().setCallback(null);

		OrderSubmitter.getInstance().unregisterAllPrices();
	}

	@Override
	public void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}

	/**
	 * Shows only the entries of the current exchange. If the index is past the end it falls back
	 * to 0; for example, index 2 with two exchanges shows the first one. With no exchanges,
	 * watchlistEntries becomes null. The footer then shows the default text when the entitlement
	 * string is empty, or blank text in securities mode, and otherwise the string formatted into
	 * watchlistEntitlementFormat. This needs a non-null adapter and an ExtendedActivity with a
	 * footer bar.
	 */
	public void getDataAndGroupData() {

			exchangeCodes = WatchlistManager.getInstance()
					.getExchangeInWatchlist();

			entryPositions = new ArrayList<Integer>();

			for (int i = 0; i < exchangeCodes.size(); i++) {
				entryPositions.add(Integer.valueOf(i));
			}

			new StringBuilder("getDataAndGroupData()").append(exchangeCodes
					.size());

			if (exchangeCodes.size() == 0) {
				watchlistEntries = null;
			} else {
				if (currentExchangeIndex >= exchangeCodes.size())
					currentExchangeIndex = 0;
				String string = exchangeCodes.get(currentExchangeIndex);
				WatchlistManager watchlistManager = WatchlistManager
						.getInstance();
				watchlistEntries = ((ArrayList<WatchlistEntryModel>) watchlistManager
						.filterByExchange(string).item);
			}

			adapter.setDataObject(watchlistEntries);

			String str = TradeUtils.getInstance()
					.getWatchlistEntitlements(watchlistEntries);

			if (str.equals("")) {
				if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {
					((ExtendedActivity) getActivity()).getFooterBarFragment()
							.setText("");
				} else {
					((ExtendedActivity) getActivity()).getFooterBarFragment()
							.setText(R.string.watchlistFooter);
				}

			} else {
				String timestamp = String
						.format(getActivity().getString(
								R.string.watchlistEntitlementFormat), str);

				((ExtendedActivity) getActivity()).getFooterBarFragment()
						.setText(timestamp);
			}

	}

	public void refreshExchangeTabs() {

	}

	/**
	 * Returns null, after printing the exception, when exchangeCodes is null or the index is out
	 * of range.
	 */
	public String getCurrentExchagne() {
		String exchangeCode;
		try {
			exchangeCode = exchangeCodes.get(currentExchangeIndex);
		} catch (Throwable t) {
			t.printStackTrace();
			exchangeCode = null;
		}

		return exchangeCode;
	}

	@Override
	public final boolean handleEvent(int requestCode, int resultCode, Object paramObject) {

		if (requestCode == 1) {
			
			((BeforeLoginMainActivity) getActivity())
					.selectTab(ExtendedApplication.getInstance().marketInfoTabIndex);

			WatchlistEntryModel entry = (WatchlistEntryModel) paramObject;

			final String productCode = entry.product_code;
			final String exchangeCode = entry.exchange_code;
			final String counterId = entry.counter_id;

			AppUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent tradeIntent = AppUtils
							.buildIntentWithExtra(
									"CenterTabAction",
									"TabItemKey",
									MarketInfoTypes.NavigationTarget.Quote);

					AppUtils.getGlobalContext().sendBroadcast(tradeIntent);
				}
			}, 150L);

			// Topic mode names the entry's counter_id as the stock code; otherwise product_code is
			// used.
			if (ExtendedApplication.usePmpTopic) {
				AppUtils.postDelayed(new Runnable() {
					@Override
					public void run() {

						Intent intent = AppUtils
								.buildIntentWithStringExtra(
										"AYQuoteReload",
										"AYStockCode",
										counterId,
										"AYExchangeCode",
										exchangeCode);

						AppUtils.getGlobalContext().sendBroadcast(intent);
					}
				}, 300L);

			} else {
				AppUtils.postDelayed(new Runnable() {
					@Override
					public void run() {

						Intent intent = AppUtils
								.buildIntentWithStringExtra(
										"AYQuoteReload",
										"AYStockCode",
										productCode,
										"AYExchangeCode",
										exchangeCode);

						AppUtils.getGlobalContext().sendBroadcast(intent);
					}
				}, 300L);
			}
		} else if (requestCode == 2) {
			WatchlistEntryModel entry = (WatchlistEntryModel) paramObject;
			if (watchlistEntries != null) {

				// resultCode is an int, so List.remove(int) removes by index, not by object.
				watchlistEntries.remove(resultCode);

				WatchlistManager watchlistManager = WatchlistManager
						.getInstance();
				watchlistManager.removeProduct(entry.exchange_code,
						entry.product_code);

				adapter.notifyDataSetChanged();

				if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {

					getDataAndGroupData();
					refreshExchangeTabs();
				}

				String str = String
						.format(ExtendedApplication.getAppContext()
								.getString(R.string.productRemovedFormat),
								entry.product_code);

				hk.com.lanberel.util.AppUtils.getInstance().showMessage(ExtendedApplication.getActivityOf(this), str);
			}
		}
		
		return true;

	}

	@Override
	public void applyTheme() {
		TextView _headerTextView = (TextView) getView().findViewById(
				R.id.headerTextView);

		if (_headerTextView != null) {
			Drawable drawable = _headerTextView.getBackground();

			if (drawable instanceof ColorDrawable) {
				ColorDrawable colorDrawable = (ColorDrawable) drawable;
				int color = colorDrawable.getColor();
				new StringBuilder("LoginFragment _headerTextView argb")
						.append(Color.alpha(color)).append(" ")
						.append(Color.red(color)).append(" ")
						.append(Color.green(color)).append(" ")
						.append(Color.blue(color));

				BorderDrawable headerDrawable = new BorderDrawable();
				headerDrawable.setFillColor(ThemeHelper.getInstance()
						.getMainColor());

				headerDrawable.setBorders(true, true, false, false);
				_headerTextView.setBackgroundDrawable(headerDrawable);
			}
		}

	}

	@Override
	public final void onResponse(XmlRequest paramXmlRequest, XMLApiResponseMessage paramXMLApiResponseMessage,
			int paramInt) {
		if (paramXMLApiResponseMessage != null
				&& (paramXMLApiResponseMessage instanceof portfolio_response)) {
			getActivity();
		}

	}

	@Override
	public void onQuotes(HashMap<Integer, String> snapData) {
		// The TAG_KEY_686869 flag is written back into the shared snapshot map. Other
		// listeners can then see whether the watchlist used this quote.
		String code = snapData.get(PriceStreamingManager.TAG_EXCHANGE);
		String name = snapData.get(PriceStreamingManager.TAG_PRODUCT);
		String currency = snapData.get(PriceStreamingManager.TAG_KEY_20001);
		// marks whether the quote was applied to a watchlist entry
		snapData.put(PriceStreamingManager.TAG_KEY_686869, "N");
		if (this.watchlistEntries != null) {
			if (this.editing) {
				return;
			}
			for (int i = 0; i < this.watchlistEntries.size(); i++) {
				WatchlistEntryModel localWatchlistEntryModel = this.watchlistEntries
						.get(i);
				if (localWatchlistEntryModel.isSameProduct(code, name, currency)) {
					if (ExtendedApplication.extendedQuoteMode) {

						if (LanguageManager.getInstance().getCurrentAppLangauge() != 1)
							localWatchlistEntryModel.product_name = PriceStreamingManager.getInstance()
									.getQuoteValue(snapData,
											PriceQuoteManager.msgCode25);

						if (localWatchlistEntryModel.product_name == null)
							localWatchlistEntryModel.product_name = snapData
									.get(PriceStreamingManager.TAG_NAME);
					} else {
						localWatchlistEntryModel.product_name = snapData
								.get(PriceStreamingManager.TAG_NAME);
					}
					localWatchlistEntryModel.nominal = snapData
							.get(PriceStreamingManager.TAG_NOMINAL);
					localWatchlistEntryModel.prev_close = snapData
							.get(PriceStreamingManager.TAG_KEY_3);
					localWatchlistEntryModel.volume = snapData
							.get(PriceStreamingManager.TAG_KEY_7);
					localWatchlistEntryModel.turnover = snapData
							.get(PriceStreamingManager.TAG_KEY_8);
					localWatchlistEntryModel.calcuate();
					// The row view is refreshed directly only when position i lies within the
					// visible range.
					if ((this.listView.getFirstVisiblePosition() <= i)
							&& (this.listView.getLastVisiblePosition() >= i)) {
						this.listView.getAdapter().getView(i,
								this.listView.getChildAt(i), this.listView);
					}

					snapData.put(PriceStreamingManager.TAG_KEY_686869, "Y");
					break;
				}

			}
			this.adapter.notifyDataSetChanged();
		}

	}

	@Override
	public final void onError() {
	}

	@Override
	public final void onProductSelected(String arg0, String arg1, String arg2) {
		if (ExtendedApplication.useTreeViewTabbar) {
			if (primaryFragment != null) {
				Intent intent = new Intent();
				intent.setAction("goBackToWatchList");
				intent.putExtra("goBackToWatchList", "goBackToWatchList");
				intent.putExtra("hideTabbar", "show");
				getActivity().sendBroadcast(intent);
				SessionManager.getInstance().setCallback(this);
				SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
				PriceStreamingManager.getInstance().setCallback(this);
				AlternatePriceApi.getInstance().setCallback(this);
				getFragmentManager().beginTransaction().remove(primaryFragment)
						.commit();
				getFragmentManager().popBackStack();
				WatchlistManager.getInstance().addProductWithNotice(arg0, arg1);
				getDataAndGroupData();
				refreshWatchlist();
			}
		} else if (secondaryFragment != null) {
			SessionManager.getInstance().setCallback(this);
			SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
			PriceStreamingManager.getInstance().setCallback(this);
			AlternatePriceApi.getInstance().setCallback(this);
			getFragmentManager().beginTransaction().remove(secondaryFragment)
					.commit();
			getFragmentManager().popBackStack();
			WatchlistManager.getInstance().addProductWithNotice(arg0, arg1);

			getDataAndGroupData();
			refreshWatchlist();
		}
	}
}
