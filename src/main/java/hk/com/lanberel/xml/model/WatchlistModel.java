/*
 * Keeps the watchlist as an ordered list of entries that Simple XML reads and writes inside a
 * watchlist root. It offers the same copy, merge, lookup, add and delete operations as the
 * recent-search list, plus grouping by exchange. getExchange yields group names and
 * filterProductByExchange turns a name back into matching entries, so the two must agree on the
 * combined "SH/SZ" name. Entries are matched by exchange and product code; addProduct refuses
 * duplicates while addProductReal does not check.
 */
package hk.com.lanberel.xml.model;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(required = false, value = DefaultType.FIELD)
@Root(name = "watchlist", strict = false)
public class WatchlistModel {

	@ElementList(inline = true, required = false)
	public List<WatchlistEntryModel> item;

	public void initEmpty() {
		this.item = new ArrayList<WatchlistEntryModel>();
	}

	/**
	 * When item is null the loop throws, the exception is swallowed, and the copy gets an empty
	 * list.
	 */
	public WatchlistModel deepCopy() {
		WatchlistModel copy = new WatchlistModel();
		copy.initEmpty();

		try {
			for (WatchlistEntryModel e : this.item) {
				copy.item.add(e.deepCopy());
			}
		} catch (Throwable e) {
		}

		return copy;
	}

	public void validate() {
		if (this.item != null) {
			for (WatchlistEntryModel ii : this.item) {
				new StringBuilder("---------- WatchlistModel this.item ").append(ii.exchange_code).append(" ").append(ii.product_code);
			}
		}
	}

	public WatchlistModel mergeProduct(WatchlistModel b) {
		// return a merged new model, Product order will follow the second products
		// order

		WatchlistModel result = this.deepCopy();

		try {
			// remove the products of "b" from the copy before appending them
			for (WatchlistEntryModel e : b.item) {
				result.deleteProduct(e.exchange_code, e.product_code);
			}
			// The appended entries are b's own objects. Example: this holds A, B, C and b holds C,
			// D, so the result is A, B, C, D with C taking b's position. A null b.item leaves a
			// plain copy of this.
			result.item.addAll(b.item);
		} catch (Throwable e) {
		}

		return result;
	}

	/**
	 * Returns each distinct group name in order of first appearance. When MarketInfoManager
	 * reports the V2 streaming format, SHA and SZA both become "SH/SZ", so entries SHA, X, SZA
	 * give SH/SZ, X. Any exception ends the loop and returns the names gathered so far.
	 */
	public ArrayList<String> getExchange() {

		ArrayList<String> list = new ArrayList<String>();
		try {
			for (WatchlistEntryModel e : this.item) {

				String temp = e.exchange_code;
				if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
					if (temp.equals("SHA") || temp.equals("SZA")) {
						temp = "SH/SZ";
					}
				}

				if (list.indexOf(temp) == -1) {
					list.add(temp);
				}
			}
		} catch (Throwable e) {
		}
		return list;
	}

	/**
	 * Copies matching entries into a new model: "SH/SZ" selects SHA and SZA entries, "other" in
	 * any letter case selects every entry, and any other name selects exact code matches. A null
	 * name throws on the first entry and the swallowed exception leaves the model empty.
	 */
	public WatchlistModel filterProductByExchange(String exchange_code) {
		WatchlistModel model = new WatchlistModel();

		if (model.item == null) {
			model.initEmpty();
		}

		try {
			for (WatchlistEntryModel e : this.item) {
				if (exchange_code.equals("SH/SZ")) {
					if (e.exchange_code != null && e.exchange_code.equals("SHA")) {
						model.item.add(e.deepCopy());
					} else if (e.exchange_code != null && e.exchange_code.equals("SZA")) {
						model.item.add(e.deepCopy());
					}
				} else if (exchange_code.equalsIgnoreCase("other")) {
					model.item.add(e.deepCopy());
				} else {
					if (e.exchange_code != null && e.exchange_code.equals(exchange_code)) {
						model.item.add(e.deepCopy());
					}
				}
			}
		} catch (Throwable e) {
		}

		return model;

	}

	public boolean productExist(String exchange_code, String product_code) {
		if (this.item == null) {
			return false;
		}

		for (WatchlistEntryModel i : this.item) {
			if (i.isSameProduct(exchange_code, product_code, null)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Returns the zero-based position of the first match, or -1 when the list is null or nothing
	 * matches.
	 */
	public int productIndex(String exchange_code, String product_code) {

		if (this.item == null) {
			return -1;
		}

		int cc = 0;
		for (WatchlistEntryModel i : this.item) {
			if (i.isSameProduct(exchange_code, product_code, null)) {
				return cc;
			}
			cc++;
		}

		return -1;
	}

	public boolean addProduct(String exchange_code, String product_code, String pmp_topic, String counter_id) {
		try {
			if (this.item == null) {
				this.initEmpty();
			}

			// ensure unique
			if (this.productExist(exchange_code, product_code)) {
				return false;
			}

			WatchlistEntryModel v = new WatchlistEntryModel();
			v.exchange_code = exchange_code;
			v.product_code = product_code;
			v.pmp_topic = pmp_topic;
			v.counter_id = counter_id;

			return this.item.add(v);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unlike addProduct, it neither creates a missing list nor checks for duplicates, so item must
	 * already exist and the same product can be added twice; with a null list the add throws and
	 * the exception is only printed.
	 */
	public void addProductReal(String exchange_code, String product_code, String pmp_topic, String counter_id) {
		try {

			WatchlistEntryModel v = new WatchlistEntryModel();
			v.exchange_code = exchange_code;
			v.product_code = product_code;
			v.pmp_topic = pmp_topic;
			v.counter_id = counter_id;

			this.item.add(v);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Removes only the first matching entry; returns false when the list is null or holds no
	 * match.
	 */
	public boolean deleteProduct(String exchange_code, String product_code) {
		try {
			if (this.item == null) {
				return false;
			}

			int a = this.productIndex(exchange_code, product_code);
			if (a == -1) {
				return false;
			}
			this.item.remove(a);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
