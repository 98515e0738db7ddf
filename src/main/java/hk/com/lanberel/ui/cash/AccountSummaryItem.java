package hk.com.lanberel.ui.cash;

import hk.com.lanberel.xml.model.portfolio_response_cash;

import java.util.ArrayList;

/**
 * Holds one titled group of cash portfolio rows; items is not initialised here, so readers must
 * allow for null.
 */
public final class AccountSummaryItem {
	public String title = null;
	public String subtitle = null;
	public ArrayList<portfolio_response_cash> items;
}
