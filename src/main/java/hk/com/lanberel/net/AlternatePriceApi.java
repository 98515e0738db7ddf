/*
 * Singleton price-streaming manager for the alternate price API. Cached quotes are looked up by an
 * exchange:product key, and the callback is registered only when the user setting supports this
 * API. Login requests use format 101 and carry the token from the user setting.
 */
package hk.com.lanberel.net;

import java.util.HashMap;

public final class AlternatePriceApi extends PriceStreamingManager {

	private static final AlternatePriceApi instance = new AlternatePriceApi();

	public static AlternatePriceApi getInstance() {
		return instance;
	}

	private AlternatePriceApi() {
	}
	
	@Override
	public HashMap<Integer, String> getCachedQuote(String exchangeCode,
			String productCode) {
		final String key = String.format("%s:%s", exchangeCode, productCode);
		return quoteCache.get(key);
	}
	
	@Override
	public void setCallback(PriceListener callback) {
		try {
			// If the setting is off, or reading it throws, no callback is registered.
			if (SessionManager.getInstance().getUserSetting().AlternatePriceAPIInfoSupported())
				super.setCallback(callback);
		} catch (Throwable t) {
		}
	}
	
	@Override
	protected String getPriceToken() {
		return SessionManager.getInstance().getUserSetting().AlternatePriceAPIInfoToken();
	}

	@Override
	public PriceLoginRequestMessage getPriceLoginRequestMessage() {
		final PriceLoginRequestMessage m = new PriceLoginRequestMessage(); 
		m.format = 101;
		m.setPriceToken(getPriceToken());
		// When isValid reports false the method returns null, so callers must check the result.
		if (m.isValid())
			return m;
		return null;
	}
	
}
