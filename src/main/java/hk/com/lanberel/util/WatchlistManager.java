/*
 * Manages a single watchlist through a singleton. Without a session token, the list is stored as
 * Simple XML in the default SharedPreferences under a key built from the list name, the session
 * cookie and optionally the login id. With a token, reads return webModel, which parseFromJson
 * fills from server JSON. Each edit loads the list through loadWatchlist, changes the model and
 * hands it to saveModel. saveModel always writes preferences and, with a session, also posts JSON
 * built by toJson. parseFromJson and toJson share cachedJson, so the last server JSON is rewritten
 * in place when saving.
 */
package hk.com.lanberel.util;

import android.content.SharedPreferences;

import hk.lanberel.ketradepro.marketinfo.util.TaskScheduler;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;

/*
 * WatchlistManager keeps the watchlist in SharedPreferences. While a web
 * session is active, the list is loaded from the server and every save is
 * also sent to the server.
 * */
public final class WatchlistManager {
	/**
	 * Evaluated once at class load from the application context. buildKey appends the list name
	 * and session cookie to it.
	 */
	public static String keyPrefix = ExtendedApplication.getAppContext()
			.getPackageName() + ".watchlist_";
	public static String defaultListName = "1";

	/**
	 * Per-exchange limit, checked only by addProductToKey. setMaxCount changes it for later adds.
	 */
	private int maxCount = 20;
	/**
	 * Last server JSON passed to parseFromJson. toJson edits and returns this same object, so
	 * saved groups keep fields such as watchListName.
	 */
	private JSONObject cachedJson = null;
	/**
	 * List used instead of preferences while a session token exists. parseFromJson replaces its
	 * items.
	 */
	public WatchlistModel webModel = new WatchlistModel();
	/**
	 * Simple XML persister that converts models to the strings stored in SharedPreferences and
	 * back.
	 */
	public Persister serializer = new Persister();

	/**
	 * Returns webModel as parseFromJson last filled it, without any network request.
	 */
	public WatchlistModel getModelFromWeb() {
		// return cache
		return webModel;
	}

	/**
	 * Each top-level key maps to an array whose first object holds product_id strings of the form
	 * exchange:product. Entries from every key are collected into webModel, replacing its earlier
	 * items. Example: {"HKEX":[{"product_id":["HKEX:00700"]}]} gives one entry with exchange HKEX
	 * and product 00700.
	 */
	public WatchlistModel parseFromJson(JSONObject jobject) {
		cachedJson = jobject;
		Iterator<String> keys = jobject.keys();
		webModel.item = new ArrayList<WatchlistEntryModel>();
		while (keys.hasNext()) {
			String exchangeWalArrayName = keys.next();
			JSONArray exchangeWalArray;
			try {
				exchangeWalArray = jobject.getJSONArray(exchangeWalArrayName);
				JSONObject watcharr1 = exchangeWalArray.getJSONObject(0);
				JSONArray product_id = watcharr1.getJSONArray("product_id");
				if (product_id != null) {
					int len = product_id.length();
					for (int j = 0; j < len; j++) {
						String pid_str = product_id.optString(j);
						WatchlistEntryModel wem = new WatchlistEntryModel();
						// A string without a colon still adds an entry, with its exchange and
						// product codes left unset.
						if (pid_str.contains(":")) {
							String[] infos = pid_str.split(":");
							// expected 2 infos
							wem.exchange_code = infos[0];
							wem.product_code = infos[1];
						}
						webModel.item.add(wem);
					}
				}
			} catch (JSONException e) {
				// The failing group is skipped, and the remaining keys are still read.
				e.printStackTrace();
			}
		}
		return webModel;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/*
	 * Singleton
	 */
	private static final WatchlistManager instance = new WatchlistManager();

	private WatchlistManager() {
	}

	public static WatchlistManager getInstance() {
		return instance;
	}

	/**
	 * Key = prefix + list name + session cookie, optionally preceded by the login id and an
	 * underscore. Example: prefix pkg.watchlist_, list 1 and cookie abc give pkg.watchlist_1abc,
	 * or u1_pkg.watchlist_1abc with login id u1.
	 */
	private static String buildKey(String currency) {
		String key = keyPrefix + currency
				+ ExtendedApplication.getInstance().sessionCookie;
		if (ExtendedApplication.getInstance().loginIdPrefixEnabled) {
			key = String.format(
					"%s_%s",
					SessionManager.getInstance().get__phillip_login_id(),
					key);
		}
		return key;
	}

	public WatchlistModel getWatchList() {
		return loadWatchlist(buildKey(defaultListName));
	}

	public ArrayList<String> getExchangeInWatchlist() {
		ArrayList<String> exchanges = getWatchList().getExchange();
		// Sorts the list from getExchange in place, in natural string order.
		Collections.sort(exchanges);
		return exchanges;
	}

	public WatchlistModel filterByExchange(String exchangeCode) {
		WatchlistModel model = null;
		// Any failure while loading or filtering yields an empty model instead of an exception.
		try {
			model = getWatchList().filterProductByExchange(exchangeCode);
		} catch (Throwable e) {
			model = new WatchlistModel();
			model = new WatchlistModel();
			model.initEmpty();
		}
		return model;
	}

	/**
	 * The source depends on session state. With a session token, it asks PriceQuoteManager for the
	 * user setting and then returns webModel. Without one, it deserializes the XML stored under
	 * currencyKey, or returns an empty model if nothing is stored. Any error, including unreadable
	 * XML, also yields an empty model.
	 */
	private WatchlistModel loadWatchlist(String currencyKey) {
		WatchlistModel model = null;
		try {
			if (DzhiSessionManager.getInstance().sessionToken != null) {
				// session active, load from server
				PriceQuoteManager.getInstance().getUserSettingFromWebApi();
				model = getModelFromWeb();
			} else {
				// default, get local watchlist
				SharedPreferences settings = UiResources.getInstance()
						.getDefaultSharedPreferences();
				String inner = settings.getString(currencyKey, null);
				if (inner != null) {
					model = serializer.read(WatchlistModel.class, inner);
				} else {
					// nothing saved yet, start empty
					model = new WatchlistModel();
					model.initEmpty();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			model = new WatchlistModel();
			model.initEmpty();
		}
		return model;
	}

	public boolean isInWatchlist(String exchangeCode, String productCode) {
		// Loading goes through loadWatchlist, so with a session this check also triggers the
		// settings request.
		WatchlistModel model = loadWatchlist(buildKey(defaultListName));
		return model.productExist(exchangeCode, productCode);
	}

	public boolean addProduct(String exchangeCode, String productCode,
			String productName, String variant) {
		return addProductToKey(exchangeCode, productCode, productName, variant,
				buildKey(defaultListName));
	}

	public boolean addProductWithNotice(String exchangeCode, String productCode) {
		// Same path as addProduct, including the messages to the user, but with no name or
		// variant.
		return addProductToKey(exchangeCode, productCode, null, null,
				buildKey(defaultListName));
	}

	/**
	 * Adds the product, then counts entries of the same exchange, ignoring case. The new entry is
	 * counted, so with maxCount 20 the 21st entry for one exchange is deleted again and nothing is
	 * saved. Each outcome shows a message on the top activity. True is returned only after
	 * saveModel succeeds.
	 */
	private boolean addProductToKey(String exchangeCode, String productCode,
			String productName, String variant, String key) {
		new StringBuilder("----addToWatchlist|| : ").append(exchangeCode)
				.append(" ").append(productCode).append(" ")
				.append(productName).append(" ").append(variant);
		WatchlistModel model = loadWatchlist(key);
		boolean success = model.addProduct(exchangeCode, productCode,
				productName, variant);
		if (!success) {
			new StringBuilder("----addToWatchlist : failed ")
					.append(exchangeCode).append(" ").append(productCode)
					.append(" ").append(key);
			String message = String.format(ExtendedApplication.getAppContext()
					.getString(R.string.watchlistAddFailed), productCode);
			AppUtils.getInstance().showMessage(
					ExtendedApplication.getTopActivity(), message);
			return false;
		}
		// check for max count of watchlist
		ArrayList<WatchlistEntryModel> newList = new ArrayList<WatchlistEntryModel>();
		for (WatchlistEntryModel itm : model.item) {
			if (itm.getExchangeCode().equalsIgnoreCase(exchangeCode)) {
				newList.add(itm);
			}
		}
		if (newList.size() > maxCount) {
			model.deleteProduct(exchangeCode, productCode);
			String message = String.format(ExtendedApplication.getAppContext()
					.getString(R.string.watchlistFull), maxCount);
			AppUtils.getInstance().showMessage(
					ExtendedApplication.getTopActivity(), message);
			return false;
		}

		success = saveModel(model, key);
		if (success) {
			String message = String.format(ExtendedApplication.getAppContext()
					.getString(R.string.watchlistAdded), productCode);
			AppUtils.getInstance().showMessage(
					ExtendedApplication.getTopActivity(), message);
		} else {
			new StringBuilder("----addToWatchlist : failed 1 ")
					.append(exchangeCode).append(" ").append(productCode)
					.append(" ").append(key);
			String message = String.format(ExtendedApplication.getAppContext()
					.getString(R.string.watchlistSaveFailed), productCode);
			AppUtils.getInstance().showMessage(
					ExtendedApplication.getTopActivity(), message);
			return false;
		}
		return true;
	}

	/**
	 * Like addProductToKey, but with no messages and no per-exchange limit.
	 */
	public boolean addProductSilently(String exchangeCode, String productCode) {
		WatchlistModel model = loadWatchlist(buildKey(defaultListName));
		boolean success = model.addProduct(exchangeCode, productCode, null,
				null);
		if (!success)
			return false;
		success = saveModel(model, buildKey(defaultListName));
		if (!success)
			return false;
		return true;
	}

	public boolean removeProduct(String exchangeCode, String productCode) {
		String key = buildKey(defaultListName);
		WatchlistModel model = loadWatchlist(key);
		boolean success = model.deleteProduct(exchangeCode, productCode);
		// When deleteProduct reports failure, the method returns false and nothing is saved.
		if (!success)
			return false;
		return saveModel(model, key);

	}

	/**
	 * Posts toJson(webModel) to the server and reloads the list. If the reloaded list has as many
	 * items as the given model, the model is saved as it is; otherwise the reload merged with the
	 * model via mergeProduct is saved. Any error falls back to saving the given model. saveModel
	 * posts again when a session exists.
	 */
	private boolean syncAndSave(WatchlistModel model) {
		boolean success = true;
		try {
			String jsonstr = toJson(webModel).toString();

			PriceQuoteManager.SaveSettingsTask task = new PriceQuoteManager.SaveSettingsTask();
			task.execute(jsonstr);

			WatchlistModel fresh = getWatchList();
			if (fresh.item.size() == model.item.size()) {
				success = saveModel(model, buildKey(defaultListName));
			} else {
				// sizes differ, merge current watchlist into the loaded one
				success = saveModel(fresh.mergeProduct(model),
						buildKey(defaultListName));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			success = saveModel(model, buildKey(defaultListName));
		}
		return success;
	}

	/**
	 * The passed list becomes the new model's items directly, without copying, and the model then
	 * goes through syncAndSave.
	 */
	public boolean replaceItems(ArrayList<WatchlistEntryModel> newList) {
		WatchlistModel wModel = new WatchlistModel();
		wModel.item = newList;
		return syncAndSave(wModel);
	}

	/**
	 * With a session token, this posts the model's JSON through SaveSettingsTask and calls
	 * getWatchList after 300 ms, which requests the settings from the web API again. In every case
	 * the model is also written as UTF-8 XML to preferences under key. The result reflects only
	 * the preference write, never the server call.
	 */
	private boolean saveModel(WatchlistModel model, String key) {
		boolean success = false;
		if (DzhiSessionManager.getInstance().sessionToken != null) {
			// session active, save to server
			String jsonstr = toJson(model).toString();
			PriceQuoteManager.SaveSettingsTask task = new PriceQuoteManager.SaveSettingsTask();
			task.execute(jsonstr);
			
			TaskScheduler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getWatchList();
				}
			}, 300);
		}
		try {
			SharedPreferences.Editor prefsWriter = UiResources.getInstance()
					.getDefaultSharedPreferences().edit();
			ByteArrayOutputStream serializedBytes = new ByteArrayOutputStream();
			serializer.write(model, serializedBytes);
			prefsWriter.putString(key, serializedBytes.toString("UTF-8"));
			serializedBytes.close();
			// commit writes synchronously and reports whether the write succeeded. An exception
			// before this point leaves success false.
			success = prefsWriter.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Deletes each listed product from the current list and saves once. With a null argument or a
	 * null product list, it returns true without saving.
	 */
	public boolean removeProducts(product_lite_response products) {
		boolean success = true;
		try {
			WatchlistModel model;
			// get current watchlist
			model = getWatchList();
			if (products != null && products.products != null) {
				int len = products.products.size();
				for (int j = 0; j < len; j++) {
					product_lite_response_product pid_str = products.products
							.get(j);
					model.deleteProduct(pid_str.exchange_code,
							pid_str.product_code);
				}
				success = saveModel(model, buildKey(defaultListName));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Empties the loaded model and saves it, so with a session the JSON sent contains no products.
	 */
	public boolean clearWatchlist() {
		boolean success = true;
		try {
			WatchlistModel model = getWatchList();
			model.initEmpty();
			success = saveModel(model, buildKey(defaultListName));
		} catch (Throwable e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Starts from cachedJson, or a new object if none exists. It first empties product_id in the
	 * first object of the HKEX and CN groups. Each entry then goes to group HKEX for exchange
	 * HKEX, or to group CN for SHA and SZA. Example: HKEX:00700, SHA:600000 and HKEX:00700 again
	 * give HKEX product_id [HKEX:00700] and CN product_id [SHA:600000], and each object has
	 * exchange set to its group name.
	 */
	private JSONObject toJson(WatchlistModel wModel) {
		final String CN_KEY = "CN";
		final String HKEX_KEY = "HKEX";
		
		JSONObject jsonObject = null;
		try {
			jsonObject = cachedJson;
		} catch (Exception e1) {
		}
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		for (String groupKey : new String[] { HKEX_KEY, CN_KEY }) {
			JSONArray groupArray = jsonObject.optJSONArray(groupKey);
			JSONObject groupObj = groupArray == null ? null : groupArray.optJSONObject(0);
			if (groupObj != null) {
				try {
					groupObj.put("product_id", new JSONArray());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		StringBuilder modifiedEx = new StringBuilder();
		String pid = "";
		String exchangeKey = "";

		for (WatchlistEntryModel entry : wModel.item) {
			pid = (entry.exchange_code + ":" + entry.product_code).trim();

			// Use HKEX for exchange_code = HKEX
			// Use CN for exchange_code = SHA or SZA
			if (entry.exchange_code.equals("HKEX")) {
				exchangeKey = HKEX_KEY;
				try {
					jsonArray = jsonObject.getJSONArray(HKEX_KEY);
				} catch (Exception e) {
					jsonArray = new JSONArray();
					try {
						jsonObject.put(HKEX_KEY, jsonArray);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else if (entry.exchange_code.equals("SHA")
					|| entry.exchange_code.equals("SZA")) {
				exchangeKey = CN_KEY;
				try {
					jsonArray = jsonObject.getJSONArray(CN_KEY);
				} catch (Exception e) {
					jsonArray = new JSONArray();
					try {
						jsonObject.put(CN_KEY, jsonArray);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			boolean isFound = false;

			// Get the jsonObject for the first index (single list only)
			try {
				// Only the first object of a group array is used. If the array is empty, a new
				// object is appended.
				jsonObj = jsonArray.getJSONObject(0);
			} catch (JSONException e) {
				// If no jsonObject for the first index, add one
				jsonObj = new JSONObject();
				jsonArray.put(jsonObj);
			}

			// A new key (random characters, an underscore and the current timestamp) is written
			// for every entry, so each group ends up with the key from its last entry.
			String keyStrTemp = randomOEStringGenerator()
					+ "_"
					+ new Timestamp(System.currentTimeMillis())
							.toString();

			try {
				jsonObj.put("key", keyStrTemp);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			String watchListName = "";
			try {
				// Keeps the server's list name, or uses Default when the object has none.
				watchListName = jsonObj.getString("watchListName");
			} catch (JSONException e1) {
				e1.printStackTrace();
				watchListName = "Default";
			}
			try {
				jsonObj.put("watchListName", watchListName);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			JSONArray pidArray = new JSONArray();
			// modifiedEx records the groups already reset in this call, as |HKEX or |CN. So
			// product_id gets a fresh array only at the first entry of each group, and later
			// entries append to that array.
			if (!modifiedEx.toString().contains(exchangeKey)) {
				try {
					// Setting default value for modified exchange value
					jsonObj.put("product_id", pidArray);
					modifiedEx.append("|".concat(exchangeKey));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				pidArray = jsonObj.getJSONArray("product_id");
			} catch (JSONException e1) {
				pidArray = new JSONArray();
				try {
					jsonObj.put("product_id", pidArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Putting the product to the json
			try {
				// This linear search skips duplicates, so a product listed twice is sent once.
				for (int i = 0; i < pidArray.length(); i++) {
					if (pidArray.getString(i).equals(pid)) {
						isFound = true;
						break;
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (!isFound) {
				pidArray.put(pid);
			}

			// Putting the exchange to the json
			try {
				jsonObj.put("exchange", exchangeKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		new StringBuilder("jsonObject: ").append(jsonObject.toString());
		return jsonObject;
	}

	// random 8-character alphanumeric string
	private static String randomOEStringGenerator() {
		// Each of the 8 characters is drawn from 26 uppercase letters, 26 lowercase letters and 10
		// digits, using a newly created Random each time.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase() + "0123456789";
			builder.append(chars.charAt(new Random().nextInt(chars.length())));
		}
		return builder.toString();
	}
}
