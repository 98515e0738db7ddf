/*
 * Writes each exchange's product master as XML through Simple XML into a private preferences file,
 * keyed by exchange code, and parses it back on load. The single instance shares one Persister
 * across saves and loads.
 */
package hk.com.lanberel.util;

import android.content.Context;
import android.content.SharedPreferences;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.product_master_response;

import java.io.StringWriter;

import org.simpleframework.xml.core.Persister;

/**
 * Keeps each exchange's product master on the device, so the derivative picker needs the trade
 * server only for exchanges it has not loaded yet or after the server's master changed.
 */
public final class ProductMasterCache {

	private static final String PREFS_NAME = "product_master_cache";
	private static final ProductMasterCache instance = new ProductMasterCache();

	private final Persister persister = new Persister();

	private ProductMasterCache() {
	}

	public static ProductMasterCache getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return ExtendedApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveProductMaster(product_master_response response, String exchangeCode) {
		try {
			StringWriter writer = new StringWriter();
			persister.write(response, writer);
			// Each exchange code has one entry; saving again overwrites it, and commit writes
			// before returning.
			preferences().edit().putString(exchangeCode, writer.toString()).commit();
		} catch (Exception e) {
			// If writing the XML fails, the exchange's earlier entry stays unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the exchange's master is not cached or can't be read.
	 */
	public product_master_response loadProductMaster(String exchangeCode) {
		String xml = preferences().getString(exchangeCode, null);
		if (xml == null) {
			return null;
		}
		try {
			// A parse failure returns null, just like a missing entry, so callers handle both
			// cases the same way.
			return persister.read(product_master_response.class, xml);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clearProductMasterCache() {
		// Removes every exchange's entry at once, because the file holds nothing else.
		preferences().edit().clear().commit();
	}
}
