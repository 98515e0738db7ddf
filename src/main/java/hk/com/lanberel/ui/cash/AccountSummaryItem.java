package hk.com.lanberel.ui.cash;

import hk.com.lanberel.xml.model.portfolio_response_cash;

import java.util.ArrayList;

/**
 * Holds one labelled row of the account summary and, for the cash row, its cash positions;
 * cashPositions is not initialised here, so readers must allow for null.
 */
public final class AccountSummaryItem {
	public String label = null;
	public String value = null;
	public ArrayList<portfolio_response_cash> cashPositions;
}
