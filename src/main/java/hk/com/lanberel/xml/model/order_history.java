/*
 * A list of orders that also carries the current sort and filter settings. Callers set a filter or
 * sort through the setters and then call one of the apply methods to get a new list. Each apply
 * method filters this list, by status or by exchange plus product code, into a new order_history
 * and passes it to getSortedList. getSortedList copies the list when it is this object and then
 * sorts by one key at most: status priority first, otherwise update time, otherwise the buy/sell
 * flag. Static factories wrap an input list, and nested classes hold the sort codes and status
 * codes.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class order_history extends ArrayList<order_response_order> {

	/**
	 * All three sort settings start at 0; getSortedList uses the first non-zero one, checking
	 * status, then time, then buy/sell.
	 */
	private int orderTimeSorting = OrderTimeSorting.None;
	private int orderStatusSorting = OrderStatusSorting.None;
	private int orderBuySellSorting = OrderBuySellSorting.None;

	/**
	 * Both filters start as "ALL", which means no filtering.
	 */
	private String orderStatusFilter = OrderFilterType.ALL;
	private String productFilterCode = OrderFilterType.ALL;

	/**
	 * Copies the orders into a new list; a null array throws inside addAll and produces an empty
	 * list.
	 */
	public static order_history orderHistoryFrom_order_response_order(
			ArrayList<order_response_order> array) {
		order_history newHistory = new order_history();

		try {
			newHistory.addAll(array);
		} catch (Throwable e) {

		}

		return newHistory;
	}

	/**
	 * addAll accepts this list only because clientfundtrade_enq_response_item is a subtype of
	 * order_response_order; a null array again produces an empty list.
	 */
	public static order_history orderHistoryFromclientfundtrade_enq_response_item(
			ArrayList<clientfundtrade_enq_response_item> array) {
		order_history newHistory = new order_history();

		try {
			newHistory.addAll(array);
		} catch (Throwable e) {

		}

		return newHistory;
	}

	/**
	 * Works like the fund trade factory: bond trade items are added as orders, and a null array
	 * produces an empty list.
	 */
	public static order_history orderHistoryFromclientbondtrade_enq_response_item(
			ArrayList<clientbondtrade_enq_response_item> array) {
		order_history newHistory = new order_history();

		try {
			newHistory.addAll(array);
		} catch (Throwable e) {

		}

		return newHistory;
	}

	public order_history applySortingAndFilteringProduct() {
		order_history orderList = new order_history();

		try {

			// With "ALL" the result is this object itself, and getSortedList copies it before
			// sorting, so this list keeps its order.
			if (productFilterCode.equals(OrderFilterType.ALL)) {
				orderList = this;
			} else {
				for (int i = 0; i < size(); i++) {
					order_response_order ii = get(i);
					// The key is the exchange code joined directly to the product code, so
					// exchange "AB" and product "123" match the filter "AB123".
					String product_code = ii.exchange_code + ii.product_code;

					if (product_code.equals(productFilterCode)) {
						orderList.add(ii);
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		orderList = getSortedList(orderList);

		return orderList;

	}

	public order_history applySortingAndFiltering() {
		order_history orderList = new order_history();

		try {

			// With "ALL" this object is passed on, and getSortedList copies it before sorting.
			if (orderStatusFilter.equals(OrderFilterType.ALL)) {
				orderList = this;
			} else {
				for (int i = 0; i < size(); i++) {
					order_response_order ii = get(i);
					// A null order_status throws in the comparisons below; the catch then stops
					// the loop and keeps what was added so far.
					String order_status = ii.order_status;

					// The global background polling flag selects the status code set:
					// single-character HS codes when it is on, word codes when it is off.
					if (ExtendedApplication.isBackgroundPolling) {
						// Only "2" matches by prefix, so a status such as "2x" also passes; every
						// other HS code needs an exact match.
						if (orderStatusFilter.equals(OrderFilterHSType.Type_2)) {
							if (order_status.startsWith(orderStatusFilter)) {
								orderList.add(ii);
							}

						} else {
							if (order_status.equals(orderStatusFilter)) {
								orderList.add(ii);
							}
						}

					} else {
						// NEW matches by prefix, so any status starting with "NEW" passes, in line
						// with the prefix rank in sortingPriority.
						if (orderStatusFilter.equals(OrderFilterType.NEW)) {
							if (order_status.startsWith(orderStatusFilter)) {
								orderList.add(ii);
							}

						} else {
							if (order_status.equals(orderStatusFilter)) {
								orderList.add(ii);
							}
						}
					}

				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		orderList = getSortedList(orderList);

		return orderList;

	}

	/**
	 * Sorts the list it is given in place, except this object, which it copies first so this
	 * list's own order stays as it is.
	 */
	public order_history getSortedList(order_history orderList) {

		if (orderList == this) {
			orderList = orderHistoryFrom_order_response_order(orderList);
		}

		// Only one key applies per call; with both status and time sorting set, only status is
		// used.
		if (orderStatusSorting != OrderStatusSorting.None) {
			new StringBuilder(
					"------------------------applySortingAndFiltering orderStatusSorting started ")
					.append(orderStatusSorting);
			Collections.sort(orderList, new Comparator<order_response_order>() {

				@Override
				public int compare(order_response_order lhs,
						order_response_order rhs) {

					String orderStatus1 = lhs.order_status;
					String orderStatus2 = rhs.order_status;

					int sorting1;
					int sorting2;

					// The priority follows the same polling flag as the filter. Statuses that are
					// not listed rank 9999 and go last.
					if (ExtendedApplication.isBackgroundPolling) {
						sorting1 = sortingHSPriority(orderStatus1);
						sorting2 = sortingHSPriority(orderStatus2);
					} else {
						sorting1 = sortingPriority(orderStatus1);
						sorting2 = sortingPriority(orderStatus2);
					}

					// A lower priority number sorts first. Equal priorities return 0, and
					// Collections.sort is stable, so ties keep their earlier order.
					if (sorting1 < sorting2) {
						return -1;
					} else if (sorting1 > sorting2) {
						return 1;
					}

					return 0;
				}

			});

		} else if (orderTimeSorting != OrderStatusSorting.None) {
			new StringBuilder(
					"------------------------applySortingAndFiltering orderTimeSorting started ")
					.append(orderTimeSorting);
			Collections.sort(orderList, new Comparator<order_response_order>() {

				@Override
				public int compare(order_response_order lhs,
						order_response_order rhs) {

					// updated_time strings compare character by character, so the order is by time
					// only when stamps share a fixed, most-significant-first layout; a null stamp
					// throws.
					String date1 = lhs.updated_time;
					String date2 = rhs.updated_time;

					if (orderTimeSorting == OrderTimeSorting.Ascending) {
						return date1.compareTo(date2);
					} else if (orderTimeSorting == OrderTimeSorting.Descending) {
						return date2.compareTo(date1);
					}

					// A non-zero value other than Descending or Ascending falls back to ascending.
					return date1.compareTo(date2);
				}
			});

		} else if (orderBuySellSorting != OrderStatusSorting.None) {
			new StringBuilder(
					"------------------------applySortingAndFiltering orderBuySellSorting started ")
					.append(orderBuySellSorting);
			Collections.sort(orderList, new Comparator<order_response_order>() {

				@Override
				public int compare(order_response_order lhs,
						order_response_order rhs) {

					String bsFlag1 = lhs.bs_flag;
					String bsFlag2 = rhs.bs_flag;

					// BuyFirst uses natural string order and SellFirst reverses it, so flags "B"
					// and "S" put "B" first under BuyFirst.
					if (orderBuySellSorting == OrderBuySellSorting.BuyFirst) {
						return bsFlag1.compareTo(bsFlag2);
					} else if (orderBuySellSorting == OrderBuySellSorting.SellFirst) {
						return bsFlag2.compareTo(bsFlag1);
					}

					return bsFlag1.compareTo(bsFlag2);
				}
			});

		}

		return orderList;
	}

	/**
	 * Ranks the word codes 1 to 8, matching NEW by prefix as the filter does; ACK and any other
	 * status rank 9999.
	 */
	private int sortingPriority(String orderStatus) {
		int sorting = 9999;

		if (orderStatus.startsWith(OrderFilterType.NEW)) {
			sorting = 1;
		} else if (orderStatus.equals(OrderFilterType.WA)) {
			sorting = 2;
		} else if (orderStatus.equals(OrderFilterType.PRO)) {
			sorting = 3;
		} else if (orderStatus.equals(OrderFilterType.Q)) {
			sorting = 4;
		} else if (orderStatus.equals(OrderFilterType.PEX)) {
			sorting = 5;
		} else if (orderStatus.equals(OrderFilterType.FEX)) {
			sorting = 6;
		} else if (orderStatus.equals(OrderFilterType.CAN)) {
			sorting = 7;
		} else if (orderStatus.equals(OrderFilterType.REJ)) {
			sorting = 8;
		}

		return sorting;

	}

	/**
	 * Ranks the HS codes 1 to 18 in the order 0, 1, 2 to 9, then A, C, E, F, G, H, J, W; anything
	 * else ranks 9999.
	 */
	private int sortingHSPriority(String orderStatus) {
		int sorting = 9999;

		if (orderStatus.equals(OrderFilterHSType.Type_0)) {
			sorting = 1;
		} else if (orderStatus.equals(OrderFilterHSType.Type_1)) {
			sorting = 2;
		} else if (orderStatus.equals(OrderFilterHSType.Type_2)) {
			sorting = 3;
		} else if (orderStatus.equals(OrderFilterHSType.Type_3)) {
			sorting = 4;
		} else if (orderStatus.equals(OrderFilterHSType.Type_4)) {
			sorting = 5;
		} else if (orderStatus.equals(OrderFilterHSType.Type_5)) {
			sorting = 6;
		} else if (orderStatus.equals(OrderFilterHSType.Type_6)) {
			sorting = 7;
		} else if (orderStatus.equals(OrderFilterHSType.Type_7)) {
			sorting = 8;
		} else if (orderStatus.equals(OrderFilterHSType.Type_8)) {
			sorting = 9;
		} else if (orderStatus.equals(OrderFilterHSType.Type_9)) {
			sorting = 10;
		} else if (orderStatus.equals(OrderFilterHSType.Type_A)) {
			sorting = 11;
		} else if (orderStatus.equals(OrderFilterHSType.Type_C)) {
			sorting = 12;
		} else if (orderStatus.equals(OrderFilterHSType.Type_E)) {
			sorting = 13;
		} else if (orderStatus.equals(OrderFilterHSType.Type_F)) {
			sorting = 14;
		} else if (orderStatus.equals(OrderFilterHSType.Type_G)) {
			sorting = 15;
		} else if (orderStatus.equals(OrderFilterHSType.Type_H)) {
			sorting = 16;
		} else if (orderStatus.equals(OrderFilterHSType.Type_J)) {
			sorting = 17;
		} else if (orderStatus.equals(OrderFilterHSType.Type_W)) {
			sorting = 18;
		}

		return sorting;
	}

	public int getOrderTimeSorting() {
		return orderTimeSorting;
	}

	public void setOrderTimeSorting(int orderTimeSorting) {
		this.orderTimeSorting = orderTimeSorting;
	}

	public int getOrderStatusSorting() {
		return orderStatusSorting;
	}

	/**
	 * Setting all three to None makes getSortedList return the filtered list in its existing
	 * order.
	 */
	private void resetOrderStatus() {
		orderStatusSorting = OrderStatusSorting.None;
		orderBuySellSorting = OrderBuySellSorting.None;
		orderTimeSorting = OrderTimeSorting.None;
	}

	/**
	 * A non-zero status sort overrides any time or buy/sell sort, because getSortedList checks it
	 * first.
	 */
	public void setOrderStatusSorting(int orderStatusSorting) {
		this.orderStatusSorting = orderStatusSorting;
	}

	public int getOrderBuySellSorting() {
		return orderBuySellSorting;
	}

	public void setOrderBuySellSorting(int orderBuySellSorting) {
		this.orderBuySellSorting = orderBuySellSorting;
	}

	public String getOrderStatusFilter() {
		return orderStatusFilter;
	}

	public void setOrderStatusFilter(String orderStatusFilter) {
		this.orderStatusFilter = orderStatusFilter;
	}

	public void setProductFilterCode(String productFilterCode) {
		this.productFilterCode = productFilterCode;
	}

	/**
	 * For status sorting only zero against non-zero matters; every non-zero value sorts by status
	 * priority.
	 */
	public static class OrderStatusSorting {
		public static int None = 0;
		public static int Sorted = 1;
	}

	/**
	 * Descending is 1 and Ascending is 2; the comparator treats any other non-zero value as
	 * ascending.
	 */
	public static class OrderTimeSorting {
		public static int None = 0;
		public static int Descending = 1;
		public static int Ascending = 2;
	}

	public static class OrderBuySellSorting {
		public static int None = 0;
		public static int BuyFirst = 1;
		public static int SellFirst = 2;
	}

	/**
	 * Single-character status codes used while background polling is on; Type_2 is the only one
	 * filtered by prefix.
	 */
	public static class OrderFilterHSType {
		public static String ALL = "ALL";

		public static String Type_2 = "2";

		public static String Type_W = "W";
		public static String Type_0 = "0";
		public static String Type_1 = "1";
		public static String Type_3 = "3";
		public static String Type_4 = "4";
		public static String Type_5 = "5";
		public static String Type_6 = "6";
		public static String Type_7 = "7";
		public static String Type_8 = "8";
		public static String Type_9 = "9";
		public static String Type_A = "A";
		public static String Type_C = "C";
		public static String Type_E = "E";

		public static String Type_F = "F";
		public static String Type_G = "G";
		public static String Type_H = "H";
		public static String Type_J = "J";

	}

	/**
	 * Word status codes used while background polling is off; ALL is also the no-filter value for
	 * the product filter.
	 */
	public static class OrderFilterType {

		public static String ALL = "ALL";
		public static String REJ = "REJ";
		public static String CAN = "CAN";
		public static String NEW = "NEW";
		public static String Q = "Q";

		public static String PEX = "PEX";
		public static String FEX = "FEX";
		public static String PRO = "PRO";

		public static String ACK = "ACK";
		public static String WA = "WA";
	}

}
