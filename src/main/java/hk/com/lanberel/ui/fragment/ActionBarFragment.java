/*
 * Builds the trading app's header bar and sets which of its buttons show, using the launching
 * activity's intent extras together with application-wide flags. onCreateView inflates the layout
 * and may swap in a language logo. onActivityCreated then finds every button through the activity,
 * sets its visibility, and attaches the back, drawer and search click handlers. The public setters
 * let the host change buttons later, looking views up again on each call. Client account picks
 * come from either a list dialog or a search dialog, and both pass a changed account code to the
 * TextCallback registered through setClientAccSelectionCallbackInterface.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.ClientAccSearchDialogFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.ProductSearchDialogFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.managed_client_acc_enq_response_cacc;

import java.util.ArrayList;

/**
 * Also serves as the ClientAccSearchDialogFragment callback, so picks made in the search dialog
 * reach onClientAccSelected and follow the same rule as picks made in the list dialog.
 */
public class ActionBarFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, ClientAccSearchDialogFragment.ClientAccSelectListener {
	/**
	 * Each extra key is the app package name plus a suffix, built when the class loads, so
	 * ExtendedApplication's context must exist before this class is first used. When an extra is
	 * missing, its default applies: only the left drawer button defaults to shown. For example,
	 * launching with putExtra(leftDrawerButtonVisibleExtra, false) hides that button.
	 */
	public static String leftDrawerButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".LEFTDRAWER_BUTTON_VISIBLE";
	private static boolean leftDrawerButtonVisibleDefault = true;
	public static String rightDrawerButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".RIGHTDRAWER_BUTTON_VISIBLE";
	private static boolean rightDrawerButtonVisibleDefault = false;
	public static String portfolioRefreshButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".PORTFOLIO_REFRESH_BUTTON_VISIBLE";
	private static boolean portfolioRefreshButtonVisibleDefault = false;
	public static String backButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".BACK_BUTTON_VISIBLE";
	private static boolean backButtonVisibleDefault = false;
	public static String backImageButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".BACK_IMAGEBUTTON_VISIBLE";
	private static boolean backImageButtonVisibleDefault = false;
	public static String backImageButtonRightExtra = ExtendedApplication.getAppContext().getPackageName() + ".BACK_IMAGEBUTTON_RIGHT";
	private static boolean backImageButtonRightDefault = false;
	public static String searchButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".SEARCH_BUTTON_VISIBLE";
	private static boolean searchButtonVisibleDefault = false;
	public static String searchButtonWithPortfolioVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".SEARCH_BUTTON_WITH_PORTFOLIO_VISIBLE";
	private static boolean searchButtonWithPortfolioVisibleDefault = false;

	/**
	 * Receives the newly chosen account code, and only when it differs from the session's current
	 * code; while this is null, selections are ignored.
	 */
	private TextCallback clientAccSelectionCallback = null;

	/**
	 * Assigned at the end of onActivityCreated and null before that; every method that uses it
	 * catches the exception thrown while it is null.
	 */
	private Button clientAccButton = null;

	/**
	 * Filled in onActivityCreated through the activity; each stays null when the layout lacks that
	 * view.
	 */
	private ImageButton portfolioRefreshButton = null;
	private ImageButton watchlistEditButton = null;
	private ImageView headerLogoImageView = null;

	/**
	 * The callback is read when a selection happens, so it can be set before or after the buttons
	 * are wired.
	 */
	public void setClientAccSelectionCallbackInterface(TextCallback callback) {
		clientAccSelectionCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.actionBarLayout, container, false);

		// The logo is only adjusted with multiLangActionBarLogo set. With oldAppActionBarLogo the header
		// image view gets the language logo and the small logo is cleared; otherwise the small
		// logo gets the language logo instead.
		if (ExtendedApplication.getInstance().multiLangActionBarLogo) {
			if (ExtendedApplication.getInstance().oldAppActionBarLogo) {
				setMultiLangActionBarBgForOldApp(view);
			} else {
				setMultiLangActionBarLogo(view);
			}
		}

		return view;
	}

	/**
	 * Returns null before onActivityCreated has run, or when the activity layout has no such view.
	 */
	public ImageButton getPortfolioRefreshButton() {
		return portfolioRefreshButton;
	}

	/**
	 * Null unless the app resources define an id named watchlistEditButton, which is checked at
	 * run time in onActivityCreated.
	 */
	public ImageButton getWatchlistEditButton() {
		return watchlistEditButton;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity, not the fragment's own view, so buttons anywhere
		// in the activity layout can be reached; a view that is missing comes back null, and each
		// block below checks for that.
		final Activity mActivity = getActivity();
		Button backButton = (Button) mActivity.findViewById(R.id.backButton);
		ImageButton backImageButton = (ImageButton) mActivity.findViewById(R.id.backImageButton);
		ImageButton leftDrawerButton = (ImageButton) mActivity.findViewById(R.id.leftDrawerButton);
		ImageButton rightDrawerButton = (ImageButton) mActivity.findViewById(R.id.rightDrawerButton);
		ImageButton searchButton = (ImageButton) mActivity.findViewById(R.id.searchButton);
		ImageButton searchWithPortfolioButton = (ImageButton) mActivity.findViewById(R.id.searchWithPortfolioButton);
		// getIdentifier returns 0 when no id of that name exists, so the lookup is skipped in
		// builds whose resources lack the watchlist button.
		if (ExtendedApplication.getAppContext().getResources().getIdentifier("watchlistEditButton", "id", ExtendedApplication.getAppContext().getPackageName()) != 0)
			watchlistEditButton = (ImageButton) mActivity.findViewById(R.id.watchlistEditButton);
		portfolioRefreshButton = (ImageButton) mActivity.findViewById(R.id.portfolioRefreshButton);
		headerLogoImageView = (ImageView) mActivity.findViewById(R.id.headerLogoImageView);
		final DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawerLayout);

		// Each flag comes from the intent that started the host activity, with the matching static
		// default when the extra is absent.
		boolean leftDrawerVisible = mActivity.getIntent().getBooleanExtra(leftDrawerButtonVisibleExtra, leftDrawerButtonVisibleDefault);
		boolean rightDrawerVisible = mActivity.getIntent().getBooleanExtra(rightDrawerButtonVisibleExtra, rightDrawerButtonVisibleDefault);
		boolean portfolioRefreshVisible = mActivity.getIntent().getBooleanExtra(portfolioRefreshButtonVisibleExtra, portfolioRefreshButtonVisibleDefault);
		boolean backButtonVisible = mActivity.getIntent().getBooleanExtra(backButtonVisibleExtra, backButtonVisibleDefault);
		boolean backImageButtonVisible = mActivity.getIntent().getBooleanExtra(backImageButtonVisibleExtra, backImageButtonVisibleDefault);
		boolean backImageButtonRight = mActivity.getIntent().getBooleanExtra(backImageButtonRightExtra, backImageButtonRightDefault);
		boolean searchVisible = mActivity.getIntent().getBooleanExtra(searchButtonVisibleExtra, searchButtonVisibleDefault);
		boolean searchWithPGVisible = mActivity.getIntent().getBooleanExtra(searchButtonWithPortfolioVisibleExtra, searchButtonWithPortfolioVisibleDefault);

		// The text back button shows only when the intent asks for it, useBackImageButton is off,
		// and the package name does not contain one specific string; every other case hides it
		// with GONE.
		if (backButton != null) {
			if (backButtonVisible && ExtendedApplication.useBackImageButton == false) {
				if (!getActivity().getPackageName().contains("hk.com.lanberel.kdf.trade.de"))
					backButton.setVisibility(Button.VISIBLE);
				else
					backButton.setVisibility(Button.GONE);
			} else {
				backButton.setVisibility(Button.GONE);
			}
		}

		// The image back button needs both its extra and useBackImageButton. Since the text button
		// needs useBackImageButton off, the intent flags can make at most one of the two back
		// buttons visible.
		if (backImageButton != null) {
			if (backImageButtonVisible) {
				if (ExtendedApplication.useBackImageButton) {
					backImageButton.setVisibility(ImageButton.VISIBLE);
				} else {
					backImageButton.setVisibility(ImageButton.GONE);
				}
			} else {
				backImageButton.setVisibility(ImageButton.GONE);
			}

			// Adding ALIGN_PARENT_RIGHT and removing ALIGN_PARENT_LEFT moves the button to the
			// right edge; keeping both rules would stretch it across the parent. The parent must
			// give RelativeLayout params, or the cast throws. The icon is then swapped for a
			// drawable looked up by the name close_btn.
			if (backImageButtonRight) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backImageButton.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				backImageButton.setLayoutParams(lp);

				int drawableId = getResources().getIdentifier("close_btn", "drawable", getActivity().getPackageName());
				backImageButton.setImageResource(drawableId);
			}
		}

		if (leftDrawerButton != null) {
			if (leftDrawerVisible) {
				leftDrawerButton.setVisibility(ImageButton.VISIBLE);
			} else {
				leftDrawerButton.setVisibility(ImageButton.GONE);
			}
		}
		// Hidden first; setRightDrawerVisible then decides the final visibility and the right
		// drawer's lock mode.
		if (rightDrawerButton != null) {
			rightDrawerButton.setVisibility(ImageButton.GONE);
		}

		// For example, with the extra absent (default false) and a DrawerLayout present, the right
		// drawer is locked closed, so a swipe cannot open it either.
		setRightDrawerVisible(rightDrawerVisible);

		if (searchButton != null) {
			searchButton.setVisibility(ImageButton.GONE);
		}

		// When search is not requested, INVISIBLE under useProductSearchDialog keeps the button's
		// space in the layout, while GONE removes that space.
		if (searchButton != null) {
			if (searchVisible) {
				searchButton.setVisibility(ImageButton.VISIBLE);
			} else if (ExtendedApplication.useProductSearchDialog) {
				searchButton.setVisibility(ImageButton.INVISIBLE);
			} else {
				searchButton.setVisibility(ImageButton.GONE);
			}
		}
		if (searchWithPortfolioButton != null) {
			if (searchWithPGVisible) {
				searchWithPortfolioButton.setVisibility(ImageButton.VISIBLE);
			} else {
				searchWithPortfolioButton.setVisibility(ImageButton.GONE);
			}
		}

		// Both are hidden first. The refresh button's final state comes from
		// setPortfolioRefreshButtonVisible, and the watchlist button stays hidden until
		// setWatchlistEditButtonVisible is called.
		if (portfolioRefreshButton != null) {
			portfolioRefreshButton.setVisibility(ImageButton.GONE);
		}
		if (watchlistEditButton != null) {
			watchlistEditButton.setVisibility(ImageButton.GONE);
		}
		// clientAccButton is only assigned at the end of this method, so on a first pass with the
		// flag false the visibility check inside throws and its catch hides the refresh button
		// with GONE.
		setPortfolioRefreshButtonVisible(portfolioRefreshVisible);
		new StringBuilder("ActionBarFragment : ").append(leftDrawerButton).append(" ").append(rightDrawerButton).append(" ").append(drawerLayout);

		// Set onClick actions
		if (backButton != null)
			backButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// For one specific package, and only while the current activity's class name
					// contains BeforeLoginMainActivity, a broadcast is sent first; normal back
					// handling still runs after it.
					if (getActivity().getPackageName().equals("hk.com.lanberel.asiap.trade") && getActivity().getClass().getName().toString().contains("BeforeLoginMainActivity")) {
						Intent intent = new Intent();
						intent.setAction("ASIAPgoBackToLoginPage");
						intent.putExtra("ASIAPgoBackToLoginPage", "ASIAPgoBackToLoginPage");
						getActivity().sendBroadcast(intent);
					}

					// With returnToQuotePriceOnBack, back reopens the quote page instead of
					// popping the activity, but only while a quote to return to is stored (from the
					// portfolio button or the product name); otherwise it falls through to onBackPressed.
					if (ExtendedApplication.returnToQuotePriceOnBack) {
						// Reopen the quote page with the stored "#"-separated parameters, if any
						if (ExtendedApplication.getInstance().returnToQuoteFromPortfolio || ExtendedApplication.getInstance().returnToQuoteFromProduct) {
							// The portfolio flag is not reset here, only the stored string. A
							// later press with the string already cleared takes the empty branch
							// and opens the quote page with four blank fields.
							if (ExtendedApplication.getInstance().returnToQuoteFromPortfolio) {
								if (ExtendedApplication.getInstance().portfolioReturnQuote.isEmpty()) {
									// An empty stored quote still opens the quote page, with all
									// four fields blank, and leaves quoteReopenedOnBack unchanged.
									QuotePriceActivity.start(ExtendedApplication.getActivityOf(ActionBarFragment.this),"", "", "","");
								} else {
									// A non-empty stored message must hold at least four
									// "#"-separated fields (exchange, product code, product
									// name, nominal), e.g. "HKEX#700#ABC#350"; fewer fields throw
									// ArrayIndexOutOfBoundsException. Any extra fields are
									// ignored.
									String[] messageContent = ExtendedApplication.getInstance().portfolioReturnQuote.split("#");
									String exchangeCode = messageContent[0];
	 	 							String productCode = messageContent[1];
	 	 							String productName = messageContent[2];
	 	 							String nominal = messageContent[3];

	 	 							// Set only on the path that passes real stored parameters.
	 	 							ExtendedApplication.getInstance().quoteReopenedOnBack = true;
	 	 							QuotePriceActivity.start(ExtendedApplication.getActivityOf(ActionBarFragment.this),exchangeCode, productCode, productName, nominal);
								}
								// Cleared on both paths, so each stored quote is used at most
								// once.
								ExtendedApplication.getInstance().portfolioReturnQuote = "";
							}

							// If both flags are set, two quote page launches happen in a row, the
							// portfolio's quote first and then the product's.
							if (ExtendedApplication.getInstance().returnToQuoteFromProduct) {
								if (ExtendedApplication.getInstance().productReturnQuote.isEmpty()) {
									QuotePriceActivity.start(ExtendedApplication.getActivityOf(ActionBarFragment.this),"", "", "","");
								} else {
 									// Same four-field "#" format as portfolioReturnQuote, with the same
 									// index limit.
 									String[] messageContent = ExtendedApplication.getInstance().productReturnQuote.split("#");
 	 	 							String exchangeCode = messageContent[0];
	 	 							String productCode = messageContent[1];
	 	 							String productName = messageContent[2];
	 	 							String nominal = messageContent[3];

	 	 							ExtendedApplication.getInstance().quoteReopenedOnBack = true;
	 	 							QuotePriceActivity.start(ExtendedApplication.getActivityOf(ActionBarFragment.this),exchangeCode, productCode, productName, nominal);
								}
								ExtendedApplication.getInstance().productReturnQuote = "";
							}
						} else {
							// returnToQuotePriceOnBack is on but no return flag is set, so plain
							// back handling runs.
							getActivity().onBackPressed();
						}
					} else {
						// Outside the quote-return mode, leaving an activity whose class name
						// contains PushMessageActivity first broadcasts savePushMessageMapping.
						// sendBroadcast returns without waiting, so the receiver may run after
						// onBackPressed.
						if (getActivity().getClass().getName().contains("PushMessageActivity")) {
							Intent intent = new Intent();
							intent.setAction("savePushMessageMapping");
							intent.putExtra("savePushMessageMapping", "savePushMessageMapping");
							getActivity().sendBroadcast(intent);
						}
						
						getActivity().onBackPressed();
					}
				}
			});

		if (backImageButton != null) {
			backImageButton.setOnClickListener(new View.OnClickListener() {

				// Calls finish() directly instead of onBackPressed, so the activity's own back
				// handling is skipped. Class.toString() gives "class " plus the full name, and the
				// contains check still matches InputPasscodeActivity, in which case the session is
				// disconnected before finishing.
				public void onClick(View v) {
					Activity activity = getActivity();
					if (activity.getClass().toString().contains("InputPasscodeActivity")) {
						SessionManager.getInstance().onDisconnect();
					}

					activity.finish();
				}
			});
		}

		// The listener is attached only when a DrawerLayout exists at setup time, and it looks the
		// layout up again on each click.
		if (leftDrawerButton != null && drawerLayout != null) {
			leftDrawerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Activity activity = getActivity();
					DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
					drawerLayout.openDrawer(Gravity.LEFT);
				}
			});
		}

		if (rightDrawerButton != null && drawerLayout != null) {
			rightDrawerButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Without useProductSearchDialog the button opens the right drawer. With it,
					// each click builds a new product search dialog for the fixed exchange
					// argument "HKEX" and the session's account code, stores it in
					// exchangeSelectionDialog in place of any earlier one, and sets its callback
					// to null.
					if (!ExtendedApplication.useProductSearchDialog) {
						Activity activity = getActivity();
						DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
						drawerLayout.openDrawer(Gravity.RIGHT);
					} else {
						exchangeSelectionDialog = ProductSearchDialogFragment.newInstance("HKEX", SessionManager.getInstance().getClientAccCode());
						exchangeSelectionDialog.show(getFragmentManager(), "target");
						exchangeSelectionDialog.setCallback(null);
					}

				}

			});
		}

		if (portfolioRefreshButton != null && drawerLayout != null) {

			portfolioRefreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Activity activity = getActivity();
				}
			});
		}
		if (watchlistEditButton != null && drawerLayout != null) {

			watchlistEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Activity activity = getActivity();
				}
			});
		}

		// getView() is null when no view was created; otherwise the header takes the theme's nav
		// header colour.
		if (getView() != null)
			getView().setBackgroundColor(ThemeHelper.getInstance().getNavHeaderColor());

		// clientAccButton may stay null, or the catch may leave it unset; later uses in
		// reloadClientAccSelectionButton, setClientAccSelectionEnabled and setPortfolioRefreshButtonVisible each
		// catch the resulting exception.
		try {
			clientAccButton = (Button) getActivity().findViewById(R.id.clientAccButton);
		} catch (Throwable e) {
		}
	}

	/**
	 * Sets the button text to the session's current account code; while clientAccButton is null,
	 * the catch prints the stack trace and nothing changes.
	 */
	public final void reloadClientAccSelectionButton() {
		try {
			new StringBuilder("reloadClientAccSelectionButton: 1112 ").append(SessionManager.getInstance().getClientAccCode());
			clientAccButton.setText(SessionManager.getInstance().getClientAccCode());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Each open replaces the stored reference, so these always hold the most recently shown
	 * dialog.
	 */
	ClientAccSearchDialogFragment accSelectionDialog;
	ProductSearchDialogFragment exchangeSelectionDialog;

	/**
	 * Enabling shows the button and attaches the click listener; disabling hides it and removes
	 * only the click listener, so any touch listener added earlier stays. The outer catch swallows
	 * everything, so with clientAccButton still null the call does nothing.
	 */
	public void setClientAccSelectionEnabled(boolean isEnabled) {
		try {
			if (isEnabled) {
				clientAccButton.setVisibility(Button.VISIBLE);
				clientAccButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							ArrayList<String> managedClientNames = new ArrayList<String>();

							// names and codes are parallel arrays. Each entry becomes "code -
							// name", for example code "A1" and name "Alpha" give "A1 - Alpha". If
							// names is shorter than codes, indexing throws, the catch swallows it,
							// and no dialog appears.
							String[] names = SessionManager.getInstance().getClientAuthResponse().managed_client_names();
							String[] codes = SessionManager.getInstance().getClientAuthResponse().managed_client_codes();

							for (int i = 0; i < codes.length; i++) {
								managedClientNames.add(codes[i] + " - " + names[i]);
							}

							final String[] items = managedClientNames.toArray(new String[managedClientNames.size()]);

							// In search-dialog mode the click builds the list but shows nothing;
							// the touch listener below opens the dialog instead.
							if (!ExtendedApplication.useClientAccSearchDialog) {
								AppUtils.getInstance().showListDialog(getActivity(), items, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											// which is the tapped row's position, and it indexes
											// codes because the items were built from codes in the
											// same order.
											final String accountCode = codes[which];

											final String currentAccountCode = SessionManager.getInstance().getClientAccCode();
											// Picking the account that is already current does
											// nothing; a different code goes to the callback. A
											// null current code throws here and is swallowed.
											if (!currentAccountCode.equals(accountCode)) {
												if (clientAccSelectionCallback != null) {
													clientAccSelectionCallback.onText(accountCode);
												}
											}
										} catch (Throwable t) {
										}
									}
								});
							}
						} catch (Throwable t) {
						}

					}
				});

				if (ExtendedApplication.useClientAccSearchDialog) {
					// Only ACTION_UP opens the dialog. Returning true for every event consumes the
					// touch, so the click listener set above does not fire in this mode.
					// requestFocus followed by clearFocus leaves the button without focus.
					clientAccButton.setOnTouchListener(new Button.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (MotionEvent.ACTION_UP == event.getAction()) {
								v.requestFocus();
								v.clearFocus();
								accSelectionDialog = ClientAccSearchDialogFragment.newInstance(SessionManager.getInstance().getClientAccCode());
								accSelectionDialog.show(getFragmentManager(), "target");
								// This fragment receives the pick through onClientAccSelected.
								accSelectionDialog.setCallback(ActionBarFragment.this);
							}
							return true;
						}
					});
				}
			} else {
				clientAccButton.setVisibility(Button.GONE);
				clientAccButton.setOnClickListener(null);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * This works in two passes. With a DrawerLayout, showing or hiding the button also unlocks or
	 * locks the right drawer, so swipes match the button. With useProductSearchDialog the button's
	 * visibility is set even without a DrawerLayout, because in that mode it opens a dialog.
	 * getActivity() must be non-null.
	 */
	public void setRightDrawerVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton rightDrawerButton = (ImageButton) activity.findViewById(R.id.rightDrawerButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		if (rightDrawerButton != null && drawerLayout != null) {
			if (visible) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
				rightDrawerButton.setVisibility(Button.VISIBLE);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				rightDrawerButton.setVisibility(Button.GONE);
			}
		}

		if (rightDrawerButton != null && ExtendedApplication.useProductSearchDialog) {
			if (visible) {
				rightDrawerButton.setVisibility(Button.VISIBLE);
			} else {
				rightDrawerButton.setVisibility(Button.GONE);
			}
		}
	}

	/**
	 * Unlike the right-hand variant, the lock-mode call passes no gravity, so it locks or unlocks
	 * every drawer in the layout, not just the left one.
	 */
	public void setLeftDrawerVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton leftDrawerButton = (ImageButton) activity.findViewById(R.id.leftDrawerButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		if (leftDrawerButton != null && drawerLayout != null) {
			if (visible) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				leftDrawerButton.setVisibility(Button.VISIBLE);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				leftDrawerButton.setVisibility(Button.GONE);
			}
		}
	}

	/**
	 * Changes only the button's visibility and leaves drawer lock modes alone, so it also works in
	 * activities without a DrawerLayout.
	 */
	public void setLeftDrawerWithoutDrawerLayoutVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton leftDrawerButton = (ImageButton) activity.findViewById(R.id.leftDrawerButton);
		if (leftDrawerButton != null) {
			if (visible) {
				leftDrawerButton.setVisibility(Button.VISIBLE);
			} else {
				leftDrawerButton.setVisibility(Button.GONE);
			}
		}
	}

	/**
	 * Sets visibility directly, without checking useBackImageButton or the package check applied
	 * in onActivityCreated.
	 */
	public void setbackButtonWithoutDrawerLayoutVisible(boolean visible) {
		Activity activity = getActivity();
		Button BackButton = (Button) activity.findViewById(R.id.backButton);
		if (BackButton != null) {
			if (visible) {
				BackButton.setVisibility(Button.VISIBLE);
			} else {
				BackButton.setVisibility(Button.GONE);
			}
		}

	}

	/**
	 * When visible is false, the hidden state follows clientAccButton: GONE if that button is
	 * GONE, otherwise INVISIBLE, which keeps the refresh button's space in the layout. If
	 * clientAccButton is still null, the exception leads to GONE.
	 */
	public void setPortfolioRefreshButtonVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton portfolioRefreshButton = (ImageButton) activity.findViewById(R.id.portfolioRefreshButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		if (portfolioRefreshButton != null) {
			if (visible) {
				portfolioRefreshButton.setVisibility(Button.VISIBLE);
			} else {
				try {
					if (clientAccButton.getVisibility() == View.GONE) {
						portfolioRefreshButton.setVisibility(Button.GONE);
					} else {
						portfolioRefreshButton.setVisibility(Button.INVISIBLE);
					}
				} catch (Exception ex) {
					portfolioRefreshButton.setVisibility(Button.GONE);
				}
			}
		}
	}

	/**
	 * Does nothing when the activity has no DrawerLayout, even if the button exists.
	 */
	public void setWatchlistEditButtonVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton watchlistEditButton = (ImageButton) activity.findViewById(R.id.watchlistEditButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		if (watchlistEditButton != null && drawerLayout != null) {
			if (visible) {
				watchlistEditButton.setVisibility(Button.VISIBLE);
			} else {
				watchlistEditButton.setVisibility(Button.GONE);
			}
		}
	}

	/**
	 * With backButtonIgnoresDrawer set, visibility follows visible directly. Otherwise the call
	 * does nothing when the activity has no DrawerLayout.
	 */
	public void setbackButtonVisible(boolean visible) {
		Activity activity = getActivity();
		Button backButton = (Button) activity.findViewById(R.id.backButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		if (backButton != null) {
			if (ExtendedApplication.backButtonIgnoresDrawer) {
				if (visible) {
					backButton.setVisibility(Button.VISIBLE);
				} else {
					backButton.setVisibility(Button.GONE);
				}
			} else {
				if (drawerLayout != null) {
					if (visible) {
						backButton.setVisibility(Button.VISIBLE);
					} else {
						backButton.setVisibility(Button.GONE);
					}
				}
			}
		}
	}

	/**
	 * Needs both the button and a DrawerLayout, and does not consult useBackImageButton.
	 */
	public void setbackImageButtonVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton backImageButton = (ImageButton) activity.findViewById(R.id.backImageButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		if (backImageButton != null && drawerLayout != null) {
			if (visible) {
				backImageButton.setVisibility(ImageButton.VISIBLE);
			} else {
				backImageButton.setVisibility(ImageButton.GONE);
			}
		}
	}

	/**
	 * Language codes 3 and 2 get their own logos; every other code, including 1, gets the default.
	 * The view must contain headerLogoImage, or the call throws.
	 */
	public void setMultiLangActionBarLogo(View view) {
		ImageView headerLogo = (ImageView) view.findViewById(R.id.headerLogoImage);
		if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
			headerLogo.setImageDrawable(getResources().getDrawable(R.drawable.logoLang3));
		} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
			headerLogo.setImageDrawable(getResources().getDrawable(R.drawable.logoLang2));
		} else {
			headerLogo.setImageDrawable(getResources().getDrawable(R.drawable.logoDefault));
		}
	}

	/**
	 * Clears the small logo and puts the language logo on the large header image. The field set
	 * here is replaced by onActivityCreated's activity-wide lookup.
	 */
	public void setMultiLangActionBarBgForOldApp(View view) {
		ImageView headerLogo = (ImageView) view.findViewById(R.id.headerLogoImage);
		headerLogo.setImageDrawable(null);

		headerLogoImageView = (ImageView) view.findViewById(R.id.headerLogoImageView);

		if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
			headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logoLang3));
		} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
			headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logoLang2));
		} else {
			headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logoDefault));
		}
	}

	/**
	 * For "AShare" the logo is chosen by language codes 1 to 3, and any other code leaves the
	 * current image. Every other stock type gets the default header logo. A null stockType throws,
	 * and nothing happens without a DrawerLayout.
	 */
	public void setheaderLogoImageViewbg(String stockType) {
		Activity activity = getActivity();
		ImageView headerLogoImageView = (ImageView) activity.findViewById(R.id.headerLogoImageView);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (headerLogoImageView != null && drawerLayout != null) {
			if (stockType.equals("AShare")) {
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
					headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.aShareLogoLang1));
				} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
					headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.aShareLogoLang2));
				} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
					headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.aShareLogoLang3));
				}
			} else {
				headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.headerLogoDefault));
			}
		}
	}

	/**
	 * Does nothing when the activity has no headerLogoTextView.
	 */
	public void setheaderLogoTextViewStr(String str) {
		Activity activity = getActivity();
		TextView headerLogoTextView = (TextView) activity.findViewById(R.id.headerLogoTextView);
		if (headerLogoTextView != null) {
			headerLogoTextView.setText(str);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle savedInstanceState = getArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void applyTheme() {
		Activity mActivity = getActivity();

		Button backButton = (Button) mActivity.findViewById(R.id.backButton);
	}

	/**
	 * Closes every open drawer, and does nothing when the activity has no DrawerLayout.
	 */
	public final void closeDrawers() {
		DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
		if (drawerLayout != null)
			drawerLayout.closeDrawers();
	}

	/**
	 * The same rule as the list-dialog path: the callback fires only when the picked account code
	 * differs from the session's current one.
	 */
	@Override
	public final void onClientAccSelected(managed_client_acc_enq_response_cacc item) {
		final String newClientAccCode = item.client_acc_code;
		final String currentClientAccCode = SessionManager.getInstance().getClientAccCode();
		if (!currentClientAccCode.equals(newClientAccCode)) {
			if (clientAccSelectionCallback != null) {
				clientAccSelectionCallback.onText(newClientAccCode);
			}
		}
	}

	/**
	 * Cancelling or dismissing the search dialog leaves the account unchanged and notifies no one.
	 */
	public final void onDialogCancelled() {
	}

	public final void onDialogDismissed() {
	}
}
