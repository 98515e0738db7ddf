/*
 * Keeps a list of recently searched product code and exchange pairs in the default
 * SharedPreferences. The list is stored as XML written by the Simple Persister. The preference key
 * combines keyPrefix, slotId and ExtendedApplication's lastSessionId, so each session value keeps
 * a separate list. Reads go through loadRecentSearch, which falls back to an empty model.
 * addToRecentSearch loads the list, puts the product at the front, trims it to maxCount and saves
 * it back.
 */
package hk.com.lanberel.util;

import android.content.SharedPreferences;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.RecentSearchModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.simpleframework.xml.core.Persister;

public final class RecentSearchManager {

    private static final RecentSearchManager INSTANCE = new RecentSearchManager();

    /**
     * Both fields are public and mutable, and they are read on every key build, so changing slotId
     * switches which stored list is used.
     */
    public static String keyPrefix = ExtendedApplication.getAppContext().getPackageName() + ".recentSearch_";
    public static String slotId = "1";

    /**
     * Trimming happens only once the list grows past this count, so with the default of 20, a 21st
     * entry triggers removal from the back.
     */
    private int maxCount = 20;

    public Persister serializer = new Persister();

    private RecentSearchManager() {

    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public static RecentSearchManager getInstance() {
        return RecentSearchManager.INSTANCE;
    }

    /**
     * With slotId "1" and lastSessionId "abc", the key is keyPrefix + "1abc". String concatenation
     * turns a null lastSessionId into "null".
     */
    private static String buildKey(String slotId) {
        return RecentSearchManager.keyPrefix + slotId + ExtendedApplication.getInstance().lastSessionId;
    }

    public RecentSearchModel getRecentSearch() {
        String key = buildKey(slotId);
        return this.loadRecentSearch(key);
    }

    /**
     * Sorts, in place, the list that model.getExchange returns.
     */
    public ArrayList<String> getExchangeInRecentSearch() {
        RecentSearchModel model = getRecentSearch();
        ArrayList<String> exchange = model.getExchange();
        Collections.sort(exchange);
        return exchange;
    }

    /**
     * A missing key, unreadable XML or any other error produces an empty model from initEmpty.
     * This method never returns null.
     */
    private RecentSearchModel loadRecentSearch(String key) {
        RecentSearchModel model;
        try {
            SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
            final String value = prefs.getString(key, null);
            if (value != null) {
                model = this.serializer.read(RecentSearchModel.class, value);
            } else {
                model = new RecentSearchModel();
                model.initEmpty();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            model = new RecentSearchModel();
            model.initEmpty();
        }
        return model;
    }

    public boolean addToRecentSearch(String productCode, String exchangeType) {
        String key = buildKey(slotId);

        new StringBuilder("----addToRecentSearch|| : ").append(productCode).append(" ").append(exchangeType)
                .append(" ").append((String) null).append(" ").append((String) null);

        RecentSearchModel recentSearch = loadRecentSearch(key);
        // If adding to the front fails, the stored entry for this product is deleted and saved,
        // and the add is retried recursively. This call still returns false, whatever the retry
        // achieves.
        if (!recentSearch.addProductToFront(productCode, exchangeType, null, null)) {
            new StringBuilder("----addToRecentSearch : failed ").append(productCode).append(" ")
                    .append(exchangeType).append(" ").append(key);

            key = buildKey(slotId);

            recentSearch = this.loadRecentSearch(key);
            if (recentSearch.deleteProduct(productCode, exchangeType)) {
                this.saveRecentSearch(recentSearch, key);
            }
            this.addToRecentSearch(productCode, exchangeType);

            return false;
        }

        // Trimming removes the back item from the stored list, which was loaded before this add,
        // and then retries. For example, 20 stored items plus one new item is 21 > 20, so the
        // store drops to 19 and the retry adds the new item, saving 20.
        if (recentSearch.item.size() > this.maxCount) {
            key = buildKey(slotId);

            recentSearch = this.loadRecentSearch(key);
            if (recentSearch.deleteProductAtBack()) {
                this.saveRecentSearch(recentSearch, key);
            }
            this.addToRecentSearch(productCode, exchangeType);

            return false;

        }

        boolean success = this.saveRecentSearch(recentSearch, key);
        if (!success) {
            new StringBuilder("----addToRecentSearch : failed 1 ").append(productCode).append(" ")
                    .append(exchangeType).append(" ").append(key);
            return false;
        } else return true;
    }

    /**
     * The model is serialized into a byte buffer and stored as a UTF-8 string. commit writes
     * synchronously and returns its result. Any exception yields false.
     */
    private boolean saveRecentSearch(RecentSearchModel model, String key) {
        boolean success = false;
        try {
            SharedPreferences prefs = UiResources.getInstance().getDefaultSharedPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            this.serializer.write(model, byteArrayOutputStream);
            editor.putString(key, byteArrayOutputStream.toString("UTF-8"));
            byteArrayOutputStream.close();
            success = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
