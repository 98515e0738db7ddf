/*
 * Holds one shared, lazily filled list of mapping entries between Hong Kong exchange product codes
 * and mainland product codes, and answers lookups in both directions. Each lookup first calls
 * downloadHKSHProduct, which requests two JSON feeds (one per URL template) through HttpClient2,
 * skipping any feed whose completion flag is already set. Each response's "rl" array becomes
 * entries appended to hkshMapping, and that feed's flag is set only when "sc" is 0. Lookups scan
 * the list under its lock and return the first non-null conversion, so a lookup made before a
 * response has been handled can find nothing and return null.
 */
package hk.com.lanberel.xml.model;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.WebServiceAuth;
import hk.com.lanberel.util.HttpClient2;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHMapping {
	public ArrayList<HKSHMappingEntry> hkshMapping = new ArrayList<HKSHMappingEntry>();
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static AHMapping instance = new AHMapping();
	
	public static AHMapping getInstance() {
		return instance;
	
	}

	/**
	 * These flags are written from the response callbacks and read by later calls; volatile makes
	 * the callback's write visible to those calls.
	 */
	private volatile boolean hkszDownloadCompleted = false ;
	private volatile boolean hkshDownloadCompleted = false;
	public void downloadHKSHProduct() {
		downloadHKSHProductImpl();
	}
	
	public void downloadHKSHProductImpl() {
		// Until a response sets the flag, each call sends a new request, so several lookups before
		// the first response can each append another copy of the feed's entries.
		if (!hkshDownloadCompleted) {
			String url = String.format(ExtendedApplication.hkshUrlTemplate, WebServiceAuth.getInstance().getLanberelWebServiceAuthCode() );
			
			try {
			    Callback responseCallback = new Callback() {

			      // A failed request leaves the flag false, so the next lookup requests this feed
			      // again.
			      @Override public void onFailure(Call call, IOException e) {
			        
			      }

			      @Override public void onResponse(Call call, Response response) throws IOException {
			        if (!response.isSuccessful()) {
			          // Thrown before any parsing, so nothing is added and the flag stays false.
			          throw new IOException("Unexpected code " + response);
			        } else {
						
						try {

							JSONObject   jsonObj  = new JSONObject(new String(response.body().bytes(), "UTF-8"));
							int sc = jsonObj.getInt("sc");
							// A non-zero "sc" adds nothing and leaves the flag false, so the feed
							// is requested again later.
							if (sc == 0) {
								JSONArray jsonArray = jsonObj.getJSONArray("rl");
								for (int i = 0; i < jsonArray.length(); i++) {
									HKSHMappingEntry e = HKSHMappingEntry.newInstance(jsonArray.getJSONObject(i)) ;
									// Each add takes the list's lock, the same lock the lookups
									// hold while scanning.
									synchronized (hkshMapping) {
										hkshMapping.add(e);
									}
								}
								hkshDownloadCompleted = true;
							}
							
						} catch (Exception e) {
							e.printStackTrace();								
						}	
			        }
			      }
			    };
			    
			    HttpClient2.getInstance().get(url, responseCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (!hkszDownloadCompleted) {
			String url = String.format(ExtendedApplication.hkszUrlTemplate, WebServiceAuth.getInstance().getLanberelWebServiceAuthCode() );
			
			
			try {
			    Callback responseCallback = new Callback() {

			      @Override public void onFailure(Call call, IOException e) {
			        
			      }

			      @Override public void onResponse(Call call, Response response) throws IOException {
			        if (!response.isSuccessful()) {
			          throw new IOException("Unexpected code " + response);
			        } else {
						
						try {

							JSONObject   jsonObj  = new JSONObject(new String(response.body().bytes(), "UTF-8"));
							int sc = jsonObj.getInt("sc");
							if (sc == 0) {
								JSONArray jsonArray = jsonObj.getJSONArray("rl");
								for (int i = 0; i < jsonArray.length(); i++) {
									// Entries from this second feed go into the same hkshMapping
									// list, so both lookup directions search the combined entries
									// of both feeds.
									HKSHMappingEntry e = HKSHMappingEntry.newInstance(jsonArray.getJSONObject(i)) ;
									synchronized (hkshMapping) {
										hkshMapping.add(e);
									}
								}
								hkszDownloadCompleted = true;
							}
							
						} catch (Exception e) {
							e.printStackTrace();								
						}	
			        }
			      }
			    };
			    
			    HttpClient2.getInstance().get(url, responseCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String hkexProductCode(String productCode, String exchangeCode) {
		try {
			// Only exchange codes "SHA" and "SZA" are converted; any other code gives null, and a
			// null exchangeCode throws inside the try and also gives null.
			if (exchangeCode.equals("SHA") || exchangeCode.equals("SZA")) {
				return this.hkexProductCode(productCode);
			}
		} catch (Throwable t) {
			return null;
		}
		return null;
	
	}

	public String hkexProductCode(String productCode) {
		try {
			
			downloadHKSHProduct();
			// Entries are tried in list order and the first non-null conversion wins.
			synchronized (hkshMapping) {
				for (int i = 0; i < hkshMapping.size(); i++) {
					HKSHMappingEntry e = hkshMapping.get(i) ;
					String hkexPC = e.getHKEXProductCodeFromSHAProductCode(productCode);
					if (hkexPC != null) {
						return hkexPC;
					}
				}
			}
			
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}

	public String shaProductCode(String productCode, String exchangeCode) {
		try {
			if (exchangeCode.equals("SHA") || exchangeCode.equals("SZA")) {
				return this.shaProductCode(productCode);
			}
		} catch (Throwable t) {
			return null;
		}
		return null;
	
	}

	public String shaProductCode(String productCode) {
		try {
			
			downloadHKSHProduct();
			synchronized (hkshMapping) {
				for (int i = 0; i < hkshMapping.size(); i++) {
					HKSHMappingEntry e = hkshMapping.get(i) ;
					String shaProductCode = e.getSHAProductCodeFromHKEXProductCode(productCode);
					if (shaProductCode != null) {
						return shaProductCode;
					}
				}
			}
			
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}

}
