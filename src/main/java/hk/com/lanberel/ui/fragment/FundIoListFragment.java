/*
 * Base fragment for a fund in/out history list with a selectable period. onActivityCreated picks
 * the title from the fund IO type in the activity intent and wires the period button to a list
 * dialog of 15, 30 or 90 days. It also attaches an empty view to the list and creates the subclass
 * adapter once. onResume and onPause register and unregister the fragment with the SessionManager
 * singleton. Every appearance and every period choice runs updateHeader, which relabels the
 * button, closes the drawer and calls requestHistory. showResponse copies dataList into the
 * adapter and updates the footer's last-updated value.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment.OnFragmentViewCreatedListener;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.BaseCellAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response.FundIOType;

import java.util.ArrayList;

/**
 * Base for fund in/out history lists; subclasses supply the adapter and react through requestHistory
 * whenever the period changes.
 */
public abstract class FundIoListFragment<AdapterType extends BaseCellAdapter, CellDataType> extends ExtendedFragment
implements OnFragmentViewCreatedListener, ResponseListener
{
	/**
	 * Starts at 30; after a dialog choice it is always one of periodOptions.
	 */
	protected int periodDays = 30;
	/**
	 * Order matters: the dialog rows are built in this order, so a row's index selects its value
	 * here.
	 */
	private final int[] periodOptions =
		{ 15, 30, 90 };
	/**
	 * Used when the intent carries no type under fundIoTypeKey.
	 */
	protected cash_io_enq_response.FundIOType fundIoType = FundIOType.DEPOSITWITHDRAWAL;
	/**
	 * Intent extra key built from the package name plus ".FUNDIO_TYPE"; it is computed when the
	 * class loads, which requires the application context to exist by then.
	 */
	public static String fundIoTypeKey = ExtendedApplication.getAppContext().getPackageName()
			+ ".FUNDIO_TYPE";
	/**
	 * Null until filled; while it is null, onWillAppear and showResponse leave the adapter
	 * untouched.
	 */
	protected ArrayList<CellDataType> dataList = null;
	protected AdapterType adapter = null;
	protected ListView listView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// The same useAltLayout flag also picks the empty-list layout further down, so both views
		// come from one style.
		if (ExtendedApplication.useAltLayout)
		{
			return inflater.inflate(R.layout.fundIoListAlt, parent, false);
		}
		else
		{
			return inflater.inflate(R.layout.fundIoList, parent, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int vheight = (int) (metrics.heightPixels / metrics.density);
		int vwidth = (int) (metrics.widthPixels / metrics.density);
		ExtendedActivity activity = (ExtendedActivity) this.getActivity();

		String logmsg = "onActivityCreated" + this.getClass().getSimpleName();
		FooterBarFragment ft = activity.getFooterBarFragment();
		ft.setVisible(true);

		// A missing key yields null, which keeps the default or earlier type.
		cash_io_enq_response.FundIOType type = (cash_io_enq_response.FundIOType) activity.getIntent()
				.getExtras().get(fundIoTypeKey);
		if (type != null)
		{
			fundIoType = type;
		}
		TextView titleFundIOList = (TextView) getView().findViewById(R.id.fundIoTitle);

		// Any type not matched below falls back to the deposit/withdrawal title.
		if (fundIoType == FundIOType.DEPOSITWITHDRAWAL)
		{
			titleFundIOList.setText(getString(R.string.depositWithdrawalTitle));
		}
		else if (fundIoType == FundIOType.WITHDRAWAL)
		{
			titleFundIOList.setText(getString(R.string.withdrawalTitle));
		}
		else if (fundIoType == FundIOType.DEPOSIT)
		{
			titleFundIOList.setText(getString(R.string.depositTitle));
		}
		else if (fundIoType == FundIOType.EDDA_DEPOSIT)
		{
			titleFundIOList.setText(getString(R.string.eddaDepositTitle));
		}
		else
		{
			titleFundIOList.setText(getString(R.string.depositWithdrawalTitle));
		}
		titleFundIOList.setVisibility(View.VISIBLE);

		Button btnPeriod = (Button) this.getView().findViewById(R.id.periodButton);
		btnPeriod.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// offer every period length as "<days> <label>"
				String option[] = new String[periodOptions.length];
				String lbl = getString(R.string.days);
				for (int i = 0; i < periodOptions.length; i++)
				{
					// Each row reads as the number of days followed by the days label; for
					// example, 15 becomes "15" plus the label.
					option[i] = String.format("%d %s", periodOptions[i], lbl);
				}
				AppUtils.getInstance().showListDialog(getActivity(), option,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// which is the row index, and it maps straight to periodOptions;
								// updateHeader then re-requests history for the new period.
								periodDays = periodOptions[which];
								updateHeader();
							}
						});
			}
		});

		listView = (ListView) this.getView().findViewById(R.id.fundIoListView);
		if (listView != null)
		{
			String logmsgListview = "onActivityCreated __listView"
					+ this.getClass().getSimpleName();

			View emptyView = null;
			if (ExtendedApplication.useAltLayout)
			{
				emptyView = activity.getLayoutInflater().inflate(R.layout.emptyListAlt, null);
			}
			else
			{
				emptyView = activity.getLayoutInflater().inflate(R.layout.emptyList, null);
			}
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);

			// The adapter is created only once per fragment instance and is kept when the view is
			// rebuilt; the callback is reattached each time.
			if (adapter == null)
			{
				adapter = this.createAdapter();
			}
			adapter.setCallback(FundIoListFragment.this);

		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Bundle args = this.getArguments();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onResume pairs with onPause below, so session registration lasts exactly while the
		// fragment is resumed.
		onWillAppear();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		onWillHidden();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

	}

	@Override
	public final void onWillAppear()
	{
		String logmsg = "willAppear" + this.getClass().getSimpleName();

		ExtendedActivity activity = (ExtendedActivity) this.getActivity();

		// Rebinds any data already loaded when returning to the screen, before the new request
		// made through updateHeader completes.
		if (listView != null)
		{
			if (adapter != null)
			{
				if (dataList != null)
				{
					adapter.setDataObject(dataList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}

		// Registers this fragment and its activity with the session manager; onWillHidden sets
		// both back to null when the fragment pauses.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity) this.getActivity());
		updateHeader();
	}

	@Override
	public final void applyTheme()
	{
	}

	@Override
	public final void onWillHidden()
	{
		String logmsg = "willHidden" + this.getClass().getSimpleName();

		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}

	@Override
	public final boolean handleEvent(int k, int x, Object msg)
	{
		// Returns true for every event without acting on it.
		return true;
	}

	@Override
	public final void onError()
	{

	}
	
	/**
	 * Called at most once per instance, from onActivityCreated, and only when the list view is
	 * found.
	 */
	public abstract AdapterType createAdapter();
	/**
	 * Called from updateHeader, which means on every appearance and after every period choice.
	 */
	protected abstract void requestHistory();

	protected final void showResponse(XMLApiResponseMessage msg)
	{
		if (listView != null)
		{
			if (adapter != null)
			{
				if (dataList != null)
				{
					new StringBuilder("cash_io_enq_response 2 ").append(dataList.size());

					adapter.setDataObject(dataList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}

		// Only built when dataList exists, since the block above allows it to be null.
		if (dataList != null)
		{
			new StringBuilder("cash_io_enq_response 2 ").append(dataList.size());
		}

		// The footer timestamp changes only when the response carries one, so an earlier value
		// stays shown otherwise.
		if (msg.getLastUpdated() != null)
		{
			ExtendedActivity activity = (ExtendedActivity) this.getActivity();
			FooterBarFragment ft = activity.getFooterBarFragment();
			ft.setLastUpdated(msg.getLastUpdated());
		}
	}

	private void updateHeader()
	{
		Button button = (Button) this.getView().findViewById(R.id.periodButton);
		// The label is the days string plus a suffix; for example, a period of 90 gives "90 "
		// followed by that label.
		String lbl = getString(R.string.days) + getString(R.string.periodButtonSuffix);
		button.setText(String.format("%d %s", periodDays, lbl));

		ExtendedActivity activity = (ExtendedActivity) getActivity();
		// The drawer is closed before the history request is sent.
		activity.closeDrawer();
		requestHistory();
	}
}
