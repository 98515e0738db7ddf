/*
 * Builds the header bar for CN screens from views that live in the host activity's layout.
 * onActivityCreated finds each button, sets its visibility from boolean extras on the launching
 * intent (keyed by the public *Extra strings, falling back to the static defaults) combined with
 * ExtendedApplication flags, then attaches click handlers. The back button either presses back or
 * reopens QuotePriceActivity from a stored "#"-separated quote. The left drawer button opens the
 * drawer and subscribes this fragment to quote-meter usage, which onUsageUpdated rebroadcasts. In
 * rMode the right drawer button opens a product search whose selection reaches onProductSelected.
 * The public setters look the views up again through getActivity(), so they need the fragment
 * attached.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.ProductSearchDialogFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.QuoteMeterManager;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.List;

public class CNActionBarFragment extends ExtendedFragment implements
		MarketInfoFragment.OnFragmentViewCreatedListener, ProductSearchDialogFragment.ProductSelectListener,
		QuoteMeterManager.UsageCallback {

	/**
	 * Each extra key is the app package name plus a suffix, built when the class loads, so the
	 * application context must already exist by then. The paired default is the value used when
	 * the launching intent carries no such extra.
	 */
	public static String leftDrawerButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".LEFTDRAWER_BUTTON_VISIBLE";
	private static boolean defaultLeftDrawerButtonVisible = true;

	public static String rightDrawerButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".RIGHTDRAWER_BUTTON_VISIBLE";
	private static boolean defaultRightDrawerButtonVisible = false;

	public static String portfolioRefreshButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".PORTFOLIO_REFRESH_BUTTON_VISIBLE";
	private static boolean defaultPortfolioRefreshButtonVisible = false;

	public static String backButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".BACK_BUTTON_VISIBLE";
	private static boolean defaultBackButtonVisible = false;

	public static String backImageButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".BACK_IMAGEBUTTON_VISIBLE";
	private static boolean defaultBackImageButtonVisible = false;

	public static String searchButtonVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".SEARCH_BUTTON_VISIBLE";
	private static boolean defaultSearchButtonVisible = false;


	public static String searchButtonWithPortfolioVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".SEARCH_BUTTON_WITH_PORTFOLIO_VISIBLE";
	private static boolean defaultSearchButtonWithPortfolioVisible = false;

	/**
	 * Last figures received in onUsageUpdated; they are only used to build the broadcast there.
	 */
	private int usedBalance,totalAllocated,balance;

	/**
	 * Created by the right drawer button in rMode; this fragment is registered as its selection
	 * callback.
	 */
	ProductSearchDialogFragment accountSelectDialog;

	/**
	 * Receives the chosen client code from the client account list dialog, only when it differs
	 * from the session's current code; while null, selections are dropped.
	 */
	private TextCallback clientAccSelectionCallback = null;

	public void setClientAccSelectionCallbackInterface(TextCallback callback) {
		clientAccSelectionCallback = callback;
	}

	/**
	 * Looked up at the end of onActivityCreated. Before that, or when the layout lacks it, it
	 * stays null and setClientAccSelectionEnabled's catch absorbs the resulting exception.
	 */
	private Button clientAccSelectionButton = null;

	private ImageButton portfolioRefreshButton = null;
	private ImageButton watchlistEditButton = null;
	private ImageView headerLogoImageView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; the buttons are looked up later through the activity rather
		// than through this returned view.
		return inflater.inflate(R.layout.cnActionBar, container, false);
	}

	/**
	 * Null until onActivityCreated has run, or when the host layout has no such view.
	 */
	public ImageButton getPortfolioRefreshButton() {
		return portfolioRefreshButton;
	}

	/**
	 * Null unless an id resource named "watchlistEditButton" exists and onActivityCreated has run.
	 */
	public ImageButton getWatchlistEditButton() {
		return watchlistEditButton;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Every lookup goes through the activity, so the views must already be in its hierarchy;
		// absent ones come back null and the blocks below skip them.
		Activity activity = getActivity();

		Button backButton = (Button)activity.findViewById(R.id.backButton);
		ImageButton backImageButton = (ImageButton)activity.findViewById(R.id.backImageButton);
        final ImageButton leftDrawerButton = (ImageButton) activity.findViewById(R.id.leftDrawerButton);
        ImageButton rightDrawerButton = (ImageButton) activity.findViewById(R.id.rightDrawerButton);
		ImageButton searchButton = (ImageButton) activity.findViewById(R.id.searchButton);
		ImageButton searchButtonWithPortfolio = (ImageButton) activity.findViewById(R.id.searchButtonWithPortfolio);
		// getIdentifier returns 0 when the app package has no id resource with that name; only in
		// that case is the lookup skipped, leaving watchlistEditButton null.
		final int watchlistEditButtonIdentifier = ExtendedApplication.getAppContext().getResources().getIdentifier("watchlistEditButton",
                "id", ExtendedApplication.getAppContext().getPackageName());
        if (watchlistEditButtonIdentifier != 0) {
            // 存在
			watchlistEditButton = (ImageButton) activity.findViewById(R.id.watchlistEditButton);
        }
		portfolioRefreshButton = (ImageButton) activity.findViewById(R.id.portfolioRefreshButton);
		headerLogoImageView = (ImageView) activity.findViewById(R.id.headerLogoImageView);

		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);


		// For example, an intent without leftDrawerButtonVisibleExtra still shows the left drawer
		// button, because its default is true; every other button defaults to hidden.
		boolean leftDrawerButtonVisible = activity.getIntent().getBooleanExtra(leftDrawerButtonVisibleExtra, defaultLeftDrawerButtonVisible);
		boolean rightDrawerButtonVisible = activity.getIntent().getBooleanExtra(rightDrawerButtonVisibleExtra, defaultRightDrawerButtonVisible);
		boolean portfolioRefreshButtonVisible = activity.getIntent().getBooleanExtra(portfolioRefreshButtonVisibleExtra, defaultPortfolioRefreshButtonVisible);
		boolean backButtonVisible = activity.getIntent().getBooleanExtra(backButtonVisibleExtra, defaultBackButtonVisible);
		boolean backImageButtonVisible = activity.getIntent().getBooleanExtra(backImageButtonVisibleExtra, defaultBackImageButtonVisible);
		boolean searchButtonVisible = activity.getIntent().getBooleanExtra(searchButtonVisibleExtra, defaultSearchButtonVisible);
		boolean searchButtonWithPortfolioVisible = activity.getIntent().getBooleanExtra(searchButtonWithPortfolioVisibleExtra, defaultSearchButtonWithPortfolioVisible);
		if (backButton != null) {
			// The text back button is shown only when the extra asks for it and cnUseBackImageButton
			// is not set. With it set, the image back button below takes its place.
			if (backButtonVisible==true&&ExtendedApplication.cnUseBackImageButton ==false) {
				// For one specific package name the text back button stays hidden even when the
				// extra and flag ask for it.
				if(!getActivity().getPackageName().equals("hk.com.lanberel.kdf.trade.de")) {
					backButton.setVisibility(View.VISIBLE);
				}else{
					backButton.setVisibility(View.GONE);
				}
			}
			else {
				backButton.setVisibility(View.GONE);
			}
		}

		// Both the extra and cnUseBackImageButton must be true; for example, extra true with the
		// flag false still gives GONE.
		if (backImageButton != null) {
			if (backImageButtonVisible==true) {
				if(ExtendedApplication.cnUseBackImageButton ==true) {
					backImageButton.setVisibility(View.VISIBLE);
				} else {
					backImageButton.setVisibility(View.GONE);
				}
			}
			else {
				backImageButton.setVisibility(View.GONE);
			}
		}

		if (leftDrawerButton != null) {
			if (leftDrawerButtonVisible) {
				leftDrawerButton.setVisibility(View.VISIBLE);
			}
			else {
				leftDrawerButton.setVisibility(View.GONE);
			}
		}
		// Hidden first, then setRightDrawerVisible sets the final state and also locks or unlocks
		// the right drawer to match.
		if (rightDrawerButton != null) {
			rightDrawerButton.setVisibility(View.GONE);
		}
		setRightDrawerVisible(rightDrawerButtonVisible);

		// Reset to GONE here; the next block sets the final visibility from the extra.
		if (searchButton != null) {
			searchButton.setVisibility(View.GONE);
		}

		if (searchButton != null) {
			if (searchButtonVisible==true) {
				searchButton.setVisibility(View.VISIBLE);
			} else {
				// When the button is not requested, INVISIBLE keeps its space in the layout while
				// GONE removes it; rMode chooses INVISIBLE.
				if(ExtendedApplication.rMode) {
					searchButton.setVisibility(View.INVISIBLE);
				}else{
					searchButton.setVisibility(View.GONE);
				}
			}
		}

		if (searchButtonWithPortfolio != null) {
			if (searchButtonWithPortfolioVisible==true) {
				searchButtonWithPortfolio.setVisibility(View.VISIBLE);
			}
			else {
				searchButtonWithPortfolio.setVisibility(View.GONE);
			}
		}

		// Both buttons are hidden here, but only the portfolio refresh button is then set from its
		// extra, so the watchlist edit button stays hidden until setWatchlistEditButtonVisible is
		// called.
		if (portfolioRefreshButton != null) {
			portfolioRefreshButton.setVisibility(View.GONE);
		}

		if (watchlistEditButton != null) {
			watchlistEditButton.setVisibility(View.GONE);
		}

		setPortfolioRefreshButtonVisible(portfolioRefreshButtonVisible);

		new StringBuilder("ActionBarFragment : ").append(leftDrawerButton).append(" ").append(rightDrawerButton).append(" ").append(drawerLayout);

		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For one package, when the host class name contains
					// "BeforeLoginMainActivity", this broadcast goes out first; the rest of the
					// handler still runs afterward.
					if (getActivity().getPackageName().equals("hk.com.lanberel.asiap.trade") && getActivity().getClass().getName().toString().contains("BeforeLoginMainActivity")){
						Intent intent = new Intent();
						intent.setAction("ASIAPgoBackToLoginPage");
						intent.putExtra("ASIAPgoBackToLoginPage", "ASIAPgoBackToLoginPage");
						getActivity().sendBroadcast(intent);
					}

					// When both return flags are set, both blocks below run in order, and each one
					// starts QuotePriceActivity.
					if (ExtendedApplication.isStatementsEnabled) {
						// Back is a plain back press unless a quote to return to is stored.
						// Otherwise QuotePriceActivity is launched with the stored quote
						// fields.
						if (ExtendedApplication.getInstance().returnToQuoteFromPortfolio == false && ExtendedApplication.getInstance().returnToQuoteFromProduct == false) {
							getActivity().onBackPressed();
						} else {
							if (ExtendedApplication.getInstance().returnToQuoteFromPortfolio) {
								String exchangeCode = "";
								String productCode = "";
								String productName = "";
								String nominal = "";
								if (!ExtendedApplication.getInstance().portfolioReturnQuote.isEmpty()) {
									// The stored string must hold at least four "#"-separated
									// fields, for example "a#b#c#d". With fewer fields, fields[3]
									// throws ArrayIndexOutOfBoundsException.
									String[] fields = ExtendedApplication.getInstance().portfolioReturnQuote.split("#");
									exchangeCode = fields[0];
									productCode = fields[1];
									productName = fields[2];
									nominal = fields[3];
									ExtendedApplication.getInstance().quoteReopenedOnBack = true;
									QuotePriceActivity.start(ExtendedApplication.getActivityOf(CNActionBarFragment.this), exchangeCode, productCode, productName, nominal);
								} else {
									// An empty stored quote still starts QuotePriceActivity, with
									// four empty strings.
									QuotePriceActivity.start(ExtendedApplication.getActivityOf(CNActionBarFragment.this), "", "", "", "");
								}
								// Only the stored string is cleared. returnToQuoteFromPortfolio is
								// left unchanged here, so a later press with the flag still set
								// takes the empty-string branch above.
								ExtendedApplication.getInstance().portfolioReturnQuote = "";
							}
							if (ExtendedApplication.getInstance().returnToQuoteFromProduct) {
								String exchangeCode = "";
								String productCode = "";
								String productName = "";
								String nominal = "";
								if (!ExtendedApplication.getInstance().productReturnQuote.isEmpty()) {
									// Same four-field "#" format as portfolioReturnQuote, with the
									// same ArrayIndexOutOfBoundsException for fewer fields.
									String[] fields = ExtendedApplication.getInstance().productReturnQuote.split("#");
									exchangeCode = fields[0];
									productCode = fields[1];
									productName = fields[2];
									nominal = fields[3];
									ExtendedApplication.getInstance().quoteReopenedOnBack = true;
									QuotePriceActivity.start(ExtendedApplication.getActivityOf(CNActionBarFragment.this), exchangeCode, productCode, productName, nominal);
								} else {
									QuotePriceActivity.start(ExtendedApplication.getActivityOf(CNActionBarFragment.this), "", "", "", "");
								}
								// The product's stored quote is consumed here, the same way portfolioReturnQuote
								// is above.
								ExtendedApplication.getInstance().productReturnQuote = "";
							}
						}
					} else {
						// Without statements enabled, back is a plain back press, preceded by a
						// broadcast when the host class name contains "PushMessageActivity".
						if(getActivity().getClass().getName().contains("PushMessageActivity")) {
							Intent intent = new Intent();
							intent.setAction("savePushMessageMapping");
							intent.putExtra("savePushMessageMapping", "savePushMessageMapping");
							getActivity().sendBroadcast(intent);
						}
						getActivity().onBackPressed();
					}
				}
			});
		}

		if (backImageButton != null) {

			backImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onProductSelected triggers this same handler through callOnClick to close a
					// CNMarketDetailActivity before opening another.
					getActivity().finish();
					OrderSubmitter.getInstance().unregisterAllPrices();
				}
			});
		}

		if (leftDrawerButton != null && drawerLayout != null) {
			leftDrawerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The drawer layout is looked up again at click time rather than captured from
					// onActivityCreated; the registration guard above ensures it existed then.
					DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
					drawerLayout.openDrawer(Gravity.LEFT);
					// Check credit each time drawer is opened
					if (QuoteMeterManager.getInstance().isSecuritiesModeEnabled()) {
						// The usage callback is registered after checkCredit is requested;
						// onUsageUpdated then turns the figures into a broadcast.
						QuoteMeterManager.getInstance().checkCredit();
						QuoteMeterManager.getInstance().setUsageCallback(CNActionBarFragment.this);
					}
				}
			});
		}

		if (rightDrawerButton != null) {
			rightDrawerButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside rMode this opens the right drawer, which setRightDrawerVisible
					// unlocks only while visible. In rMode it shows a search dialog seeded with
					// the session's client account code instead.
					if(!ExtendedApplication.rMode) {
						DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
						drawerLayout.openDrawer(Gravity.RIGHT);
					} else {
						accountSelectDialog = ProductSearchDialogFragment.newInstance("",SessionManager.getInstance().getClientAccCode());
						accountSelectDialog.show(getFragmentManager(), "target");
						// Set after show(); the selected product comes back through
						// onProductSelected.
						accountSelectDialog.setCallback(CNActionBarFragment.this);
					}
				}
		});
		}

		if (portfolioRefreshButton != null && drawerLayout != null) {
			portfolioRefreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}

		if (watchlistEditButton != null && drawerLayout != null) {
			watchlistEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}


		// Any failure in this lookup leaves clientAccSelectionButton null.
		try {
			clientAccSelectionButton = (Button) getActivity().findViewById(R.id.clientAccSelectionButton);
		} catch(Throwable t) {
			// Do nothing.
		}
	}

	/**
	 * When enabled, the button lists managed clients as "code - name"; for example, codes
	 * {"C1","C2"} with names {"N1","N2"} give "C1 - N1" and "C2 - N2". When disabled, the button
	 * is hidden and its click listener removed; a touch listener set by an earlier enable call is
	 * left in place.
	 */
	public void setClientAccSelectionEnabled(boolean enabled) {
		try {
			if (enabled) {
				clientAccSelectionButton.setVisibility(View.VISIBLE);
				clientAccSelectionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							List<String> list = new ArrayList<String>();
							String[] names = SessionManager.getInstance().getClientAuthResponse().managed_client_names();
							String[] codes = SessionManager.getInstance().getClientAuthResponse().managed_client_codes();
							// The loop runs over codes, so names must be at least as long;
							// otherwise names[i] throws and the outer catch drops the click
							// silently.
							for (int i = 0; i < codes.length; i++) {
								list.add(codes[i] + " - " + names[i]);
							}
							final String[] items = list.toArray(new String[list.size()]);
							// With lockCnClientAccSelection set, the list dialog is never shown, even though
							// the list is built.
							if (!ExtendedApplication.lockCnClientAccSelection) {
								AppUtils.getInstance().showListDialog(getActivity(), items, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											// which is the tapped row index, and the rows were
											// built in codes order, so codes[which] is the chosen
											// client's code.
											String code = codes[which];
											// Only change if a different client is selected
											if (!SessionManager.getInstance().getClientAccCode().equals(code)) {
												if (clientAccSelectionCallback != null) {
													clientAccSelectionCallback.onText(code);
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


				// Returning true consumes every touch, so the click listener set above never fires
				// with lockCnClientAccSelection set.
				if (ExtendedApplication.lockCnClientAccSelection) {
					clientAccSelectionButton.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (MotionEvent.ACTION_UP == event.getAction()) {
								v.requestFocus();
								v.clearFocus();
							}
							return true;
						}
					});
				}

			} else {
				clientAccSelectionButton.setVisibility(View.GONE);
				clientAccSelectionButton.setOnClickListener(null);
			}
		} catch(Throwable t) {

		}
	}

	/**
	 * Outside rMode, the button and the right drawer lock change together and both views are
	 * needed; without a drawer layout the button is left as it is. In rMode the second block sets
	 * the button alone, even without a drawer layout.
	 */
	public void setRightDrawerVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton rightDrawerButton = (ImageButton) activity.findViewById(R.id.rightDrawerButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (rightDrawerButton != null && drawerLayout != null) {
			if (visible) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
				rightDrawerButton.setVisibility(View.VISIBLE);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				rightDrawerButton.setVisibility(View.GONE);
			}
		}

		if (rightDrawerButton != null) {
			if(ExtendedApplication.rMode) {
				if (visible) {
					rightDrawerButton.setVisibility(View.VISIBLE);
				} else {
					rightDrawerButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The lock mode here is set without a gravity, so it applies to every drawer in the layout,
	 * including the right one that setRightDrawerVisible manages.
	 */
	public void setLeftDrawerVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton leftDrawerButton = (ImageButton) activity.findViewById(R.id.leftDrawerButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (leftDrawerButton != null && drawerLayout != null) {
			if (visible) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				leftDrawerButton.setVisibility(View.VISIBLE);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				leftDrawerButton.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Changes only the button; no DrawerLayout is needed and no drawer lock mode is touched.
	 */
	public void setLeftDrawerWithoutDrawerLayoutVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton leftDrawerButton = (ImageButton) activity.findViewById(R.id.leftDrawerButton);
		if (leftDrawerButton != null) {
			if (visible) {
				leftDrawerButton.setVisibility(View.VISIBLE);
			} else {
				leftDrawerButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Variant of setbackButtonVisible for screens with no drawerLayout; it changes the button on
	 * its own.
	 */
	public void setbackButtonWithoutDrawerLayoutVisible(boolean visible) {
		Activity activity = getActivity();
		Button backButton = (Button)activity.findViewById(R.id.backButton);
		if (backButton != null) {
			if (visible) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
		}
	}




	/**
	 * Unlike the watchlist edit and back setters, this changes the button whether or not the
	 * layout has a drawer.
	 */
	public void setPortfolioRefreshButtonVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton portfolioRefreshButton = (ImageButton)activity.findViewById(R.id.portfolioRefreshButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (portfolioRefreshButton != null) {
			if (visible) {
				portfolioRefreshButton.setVisibility(View.VISIBLE);
			} else {
				portfolioRefreshButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Has no effect when the activity layout has no drawerLayout.
	 */
	public void setWatchlistEditButtonVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton watchlistEditButton = (ImageButton)activity.findViewById(R.id.watchlistEditButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (watchlistEditButton != null && drawerLayout != null) {
			if (visible) {
				watchlistEditButton.setVisibility(View.VISIBLE);
			} else {
				watchlistEditButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Has no effect without a drawerLayout; setbackButtonWithoutDrawerLayoutVisible covers that
	 * case.
	 */
	public void setbackButtonVisible(boolean visible) {
		Activity activity = getActivity();
		Button backButton = (Button)activity.findViewById(R.id.backButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (backButton != null && drawerLayout != null) {
			if (visible) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Changes only visibility and needs a drawerLayout; whether the image button is used at all is
	 * decided in onActivityCreated from cnUseBackImageButton.
	 */
	public void setbackImageButtonVisible(boolean visible) {
		Activity activity = getActivity();
		ImageButton backImageButton = (ImageButton)activity.findViewById(R.id.backImageButton);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (backImageButton != null && drawerLayout != null) {
			if (visible) {
				backImageButton.setVisibility(View.VISIBLE);
			} else {
				backImageButton.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * "AShare" chooses a logo by app language code 1, 2 or 3; any other code leaves the current
	 * image. Any other logotype sets the default header logo. Nothing changes without a
	 * drawerLayout.
	 */
	public void setheaderLogoImageViewbg(String logotype) {
		Activity activity = getActivity();
		ImageView headerLogoImageView = (ImageView)activity.findViewById(R.id.headerLogoImageView);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		if (headerLogoImageView != null && drawerLayout != null) {
			if(logotype.equals("AShare")) {
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
					headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.aShareHeaderLogo));
				} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
					headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.aShareHeaderLogoTc));
				} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
					headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.aShareHeaderLogoSc));
				}
			}else {
				headerLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.headerLogo));
			}
		}
	}

	public void setheaderLogoTextViewStr(String str) {
		Activity activity = getActivity();
		TextView headerLogoTextView = (TextView)activity.findViewById(R.id.headerLogoTextView);
		if (headerLogoTextView != null ) {
			headerLogoTextView.setText(str);
		}
	}


	/**
	 * The size is in dp, so 18 gives 18dp, scaled by display density.
	 */
	public void setHeaderLogoTextSize(int value) {
		Activity activity = getActivity();
		TextView headerLogoTextView = (TextView)activity.findViewById(R.id.headerLogoTextView);
		if (headerLogoTextView != null ) {
			headerLogoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,value);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWillAppear() {}

	@Override
	public void onWillHidden() {}

	@Override
	public void applyTheme() {
		getActivity().findViewById(R.id.backButton);
	}

	@Override
	public void onSymbolsChecked(String currentEntityCode, int matchedCount, ArrayList<String> orderedListString, ArrayList<String> orderedListStringCode) {

	}

	/**
	 * If the host is a CNMarketDetailActivity, clicking the image back button first finishes it
	 * and unregisters prices, so the new detail screen takes its place.
	 */
	@Override
	public void onProductSelected(product_lite_response_product product) {
		Activity activity = getActivity();
		ImageButton backImageButton = (ImageButton)activity.findViewById(R.id.backImageButton);
		if(activity.getClass().getName().contains("CNMarketDetailActivity")){
			// Close the current detail screen before opening the selected product
			backImageButton.callOnClick();
		}
		// These extras reach the new screen's onActivityCreated: they show the image back and
		// portfolio refresh buttons and hide the left drawer button.
		Intent i = new Intent(ExtendedApplication.getActivityOf(this), CNMarketDetailActivity.class);
		i.putExtra(CNActionBarFragment.backImageButtonVisibleExtra, true);
		i.putExtra(CNActionBarFragment.portfolioRefreshButtonVisibleExtra, true);
		i.putExtra(CNActionBarFragment.leftDrawerButtonVisibleExtra, false);
		i.putExtra("fromSearch", true);
		// The shared OrderInfo is cleared before the selected product's code, exchange and name
		// are set, so no earlier order field is left in it when the activity starts.
		OrderInfo.getInstance().clear();
		OrderInfo.getInstance().setProduct_code(product.product_code);
		OrderInfo.getInstance().setExchange_code(product.exchange_code);
		OrderInfo.getInstance().setProduct_name(product.name);
		startActivity(i);
	}

	/**
	 * Parameters arrive as balance, total, used. For example, 50, 100, 50 sends "balance"="50",
	 * "totalAllocated"="100" and "used_balance"="50" as strings under the action
	 * "updateQuotemeter".
	 */
	@Override
	public void onUsageUpdated(int _balance, int _totalAllocated, int _usedBalance) {
		totalAllocated = _totalAllocated;
		balance = _balance;
		usedBalance = _usedBalance;
		Intent intent = new Intent();
		intent.setAction("updateQuotemeter");
		intent.putExtra("totalAllocated",  totalAllocated + "");
		intent.putExtra("balance", balance + "");
		intent.putExtra("used_balance", usedBalance + "");
		getActivity().sendBroadcast(intent);
	}
}
