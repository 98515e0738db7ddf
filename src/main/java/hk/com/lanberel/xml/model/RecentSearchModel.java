/*
 * Keeps an ordered list of recent-search entries that Simple XML reads and writes as repeated
 * elements inside a recentSearch root. It offers copy, merge, filter, lookup, add and delete
 * operations on that list. After parsing, the item list may be null, so the add methods create it
 * on demand while the lookup and delete methods treat null as empty. Lookups compare entries by
 * exchange and product code, and both add methods refuse a pair already present, so each pair is
 * held once as long as the list is changed only through them.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(required = false, value = DefaultType.FIELD)
@Root(name = "recentSearch", strict = false)
public class RecentSearchModel {

	/**
	 * Inline means each entry sits directly under the root with no wrapping element; required
	 * false lets a document with no entries parse, leaving the field null.
	 */
	@ElementList(inline = true, required = false)
	public List<RecentSearchEntryModel> item;

	public void initEmpty() {
		this.item = new ArrayList<RecentSearchEntryModel>();
	}

	/**
	 * When item is null the loop throws, the exception is swallowed, and the copy comes back with
	 * an empty list rather than null.
	 */
	public RecentSearchModel deepCopy() {
		RecentSearchModel copy = new RecentSearchModel();
		copy.initEmpty();

		try {
			for (RecentSearchEntryModel e : this.item) {
				copy.item.add(e.deepCopy());
			}
		} catch (Throwable e) {
		}

		return copy;
	}

	public void validate() {
		if (this.item != null) {
			for (RecentSearchEntryModel ii : this.item) {
				new StringBuilder("---------- RecentSearchModel this.item ").append(ii.exchange_code).append(" ").append(ii.product_code);
			}
		}
	}

	public RecentSearchModel mergeProduct(RecentSearchModel b) {
		// return a merged new model, Product order will follow the second products
		// order

		RecentSearchModel result = this.deepCopy();

		try {
			// remove the products of "b" from the copy before appending them
			for (RecentSearchEntryModel e : b.item) {
				result.deleteProduct(e.exchange_code, e.product_code);
			}
			// The appended entries are b's own objects, not copies. Example: this holds A, B, C
			// and b holds C, D; C is removed from the copy giving A, B, then the append gives A,
			// B, C, D. If b.item is null the exception is swallowed and the result is a plain copy
			// of this.
			result.item.addAll(b.item);
		} catch (Throwable e) {
		}

		return result;
	}

	/**
	 * Collects each distinct exchange code in order of first appearance, so entries with codes X,
	 * Y, X give X, Y; a null item list yields an empty list.
	 */
	public ArrayList<String> getExchange() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			for (RecentSearchEntryModel e : this.item) {
				if (list.indexOf(e.exchange_code) == -1) {
					list.add(e.exchange_code);
				}
			}
		} catch (Throwable e) {
		}
		return list;
	}

	/**
	 * Returns a new model holding copies of the entries whose exchange code equals the argument;
	 * entries with a null code never match, and a null item list yields an empty model.
	 */
	public RecentSearchModel filterProductByExchange(String exchange_code) {
		RecentSearchModel model = new RecentSearchModel();

		if (model.item == null) {
			model.initEmpty();
		}

		try {
			for (RecentSearchEntryModel e : this.item) {
				if (e.exchange_code != null && e.exchange_code.equals(exchange_code)) {
					model.item.add(e.deepCopy());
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

		for (RecentSearchEntryModel i : this.item) {
			if (i.isSameProduct(exchange_code, product_code, null)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Walks the list with a counter and returns the zero-based position of the first match, or -1
	 * when the list is null or nothing matches; deleteProduct relies on that -1.
	 */
	public int productIndex(String exchange_code, String product_code) {
		if (this.item == null) {
			return -1;
		}

		int cc = 0;
		for (RecentSearchEntryModel i : this.item) {
			if (i.isSameProduct(exchange_code, product_code, null)) {
				return cc;
			}
			cc++;
		}

		return -1;
	}

	public boolean addProductToFront(String exchange_code, String product_code, String pmp_topic, String counter_id) {
		try {
			if (this.item == null) {
				this.initEmpty();
			}

			// ensure unique
			if (this.productExist(exchange_code, product_code)) {
				return false;
			}

			RecentSearchEntryModel v = new RecentSearchEntryModel();
			v.exchange_code = exchange_code;
			v.product_code = product_code;
			v.pmp_topic = pmp_topic;
			v.counter_id = counter_id;

			// Index 0 puts the new entry first and shifts every existing entry back by one.
			this.item.add(0, v);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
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

			RecentSearchEntryModel v = new RecentSearchEntryModel();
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

	/**
	 * Removes the last entry; on an empty list remove(-1) throws IndexOutOfBoundsException, which
	 * is caught, so the trace is printed and false is returned.
	 */
	public boolean deleteProductAtBack() {
		try {
			if (this.item == null) {
				return false;
			}

			this.item.remove(this.item.size() - 1);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
