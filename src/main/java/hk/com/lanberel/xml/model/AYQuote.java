/*
 * A Quote subtype that keeps a stock's market fields as display strings, plus ten levels of bid
 * and ask order depth. quoteWith builds a blanked instance through reset, then fills exchange,
 * code, name and nominal. updateQuote overwrites these fields from a streaming map of tag to
 * string and re-parses the depth strings. It then calls calculate and validate, and validate turns
 * any null left by a missing tag into an empty string.
 */
package hk.com.lanberel.xml.model;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.PriceStreamingManager;

import java.io.Serializable;
import java.util.HashMap;

public class AYQuote extends Quote implements Serializable {
    private static final long serialVersionUID = 8727052520837815756L;
    public  String   exchange_code;
    public  String   product_code;
    public  String   product_name;
    public  String   nominalString;
    public  String   openString  ;
    public  String   highString  ;
    public String    prevString  ;
    public String    lowString   ;
    public String    volumeString;
     public String bidPrice;
     public String bidVolume;
     public String askPrice;
     public String askVolume;
    /**
     * All six depth arrays hold exactly 10 levels, matching the 10 used by resetOrderDepth and the
     * parsing loops.
     */
    public String[] bidPricesString = new String[10];
    public String[] askPricesString = new String[10];
    public String[] bidVolumesString = new String[10];
    public String[] askVolumesString = new String[10];
    public String[] bidBrokersString = new String[10];
    public String[] askBrokersString = new String[10];
    
    public static AYQuote quoteWith(String exchangeCode, String productCode) {
		return quoteWith(exchangeCode, productCode, "",  "");
	}
	
	public static AYQuote quoteWith(String exchangeCode, String productCode, String productName, String nominal) {
		AYQuote result = new AYQuote();
		
		// reset runs first so every field not assigned below is "" rather than null.
		result.reset();
        result.exchange_code = exchangeCode;
        // The code is stored both through the superclass setter and in product_code.
        result.setCode(productCode);
        result.product_code = productCode;
        
        result.product_name = productName;
		result.nominalString = nominal;
        return result;
	}

    private void reset() {
        setName("");
        exchange_code = "";
        product_code = "";
        product_name = "";
        nominalString   = "";
        openString  = "";
        highString  = "";
        prevString = "";
        lowString = "";
        volumeString = "";
        bidPrice = "";
        askPrice = "";
        bidVolume = "";
        askVolume = "";

        resetOrderDepth();

    }
    
    private void resetOrderDepth() {
        for (int i=0; i<10; i++) {
            bidPricesString[i] = "";
            askPricesString[i]= "";
            bidVolumesString[i]= "";
            askVolumesString[i]= "";
            bidBrokersString[i]= "";
            askBrokersString[i]=  "";
        }
    }
    
    /**
     * With exchange "SHA" and code "600000" this gives "SHA - 600000 ", or "600000 " when deposits
     * are enabled; both keep a trailing space.
     */
    public String getProductID() {
    	String productID = String.format("%s - %s ", exchange_code, product_code);
    	
    	if ( ExtendedApplication.isDepositEnabled ) {
			productID = String.format("%s ", product_code);
    	}
    	
    	return productID;
    }

    public void updateQuote(HashMap<Integer,String> quoteData) {
		try {
			exchange_code = quoteData.get(PriceStreamingManager.TAG_EXCHANGE);
			product_code = quoteData.get(PriceStreamingManager.TAG_PRODUCT);
			product_name = quoteData.get(PriceStreamingManager.TAG_NAME);
			bidPrice = quoteData.get(PriceStreamingManager.TAG_KEY_11);
			bidVolume = quoteData.get(PriceStreamingManager.TAG_KEY_24);
			askPrice = quoteData.get(PriceStreamingManager.TAG_KEY_12);
			askVolume = quoteData.get(PriceStreamingManager.TAG_KEY_25);
            nominalString = quoteData.get(PriceStreamingManager.TAG_NOMINAL);
            prevString = quoteData.get(PriceStreamingManager.TAG_KEY_3);

            // These are parsed from the raw map values, before validate runs, so a missing tag
            // passes null to parseDoubleSafe.
            nominal = CommonUtils.parseDoubleSafe(nominalString);
            close = CommonUtils.parseDoubleSafe(prevString);

			openString = quoteData.get(PriceStreamingManager.TAG_KEY_4);
			highString = quoteData.get(PriceStreamingManager.TAG_KEY_5);
			lowString = quoteData.get(PriceStreamingManager.TAG_KEY_6);
			
			volumeString = quoteData.get(PriceStreamingManager.TAG_KEY_7);
            // Depth is cleared before parsing so that levels missing from this update do not keep
            // values from the previous one.
            resetOrderDepth();
			String bidString = quoteData.get(PriceStreamingManager.TAG_BID);
			if (bidString != null) {
				// levels are separated by '@', each level is "broker,price,volume"
				String bidSplit[] = bidString.split("@");
				if (bidSplit != null) {
					// At most 10 levels are read: "7,10.50,2000@8,10.48,500" fills levels 0 and 1,
					// and a string with 12 levels keeps only the first 10.
					int loop = 10;
					if ( bidSplit.length < 10) {
						loop = bidSplit.length;
					} else {
						loop = 10;
					}
					for (int i=0; i<loop; i++) {
						String entries[] = bidSplit[i].split(","); 
						// A level with fewer than three comma-separated parts is skipped and keeps
						// the "" set by resetOrderDepth; parts after the third are ignored.
						if ( entries.length >= 3) {
							bidBrokersString[i] = entries[0];
							bidPricesString[i] = entries[1];
							bidVolumesString[i] = entries[2];
						}					
					}
				}
			}
			String askString = quoteData.get(PriceStreamingManager.TAG_ASK);
			if (askString != null) {
				String askSplit[] = askString.split("@");
				if (askSplit != null) {
					int loop;
					if ( askSplit.length < 10) {
						loop = askSplit.length;
					} else {
						loop = 10;
					}
					for (int i=0; i<loop; i++) {
						String entries[] = askSplit[i].split(","); 
						if ( entries.length >= 3) {
							askBrokersString[i] = entries[0];
							askPricesString[i] = entries[1];
							askVolumesString[i] = entries[2];
						}					
					}
				}
			}
			
			this.calculate();
			this.validate();
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Only the scalar string fields are checked here; the depth arrays cannot hold null because
	 * resetOrderDepth fills them with "" first.
	 */
	public void validate() {
		if (exchange_code == null) {
			exchange_code = "";
		}

		if (product_code == null) {
			product_code = "";
		}

		if (product_name == null) {
			product_name = "";
		}
		
		if (nominalString == null) {
			nominalString = "";
		}

		if (bidPrice == null) {
			bidPrice = "";
		}
		
		if (askPrice == null) {
			askPrice = "";
		}
		
		if (bidVolume == null) {
			bidVolume = "" ;
		}

		if (askVolume == null) {
			askVolume = "" ;
		}
		
		if (openString == null) {
			openString = "" ;
		}		
		

		if (highString == null) {
			highString = "" ;
		}				
		

		if (prevString == null) {
			prevString = "" ;
		}	
		

		if (lowString == null) {
			lowString = "" ;
		}		

		if (volumeString == null) {
			volumeString = "" ;
		}
	}

	public String getNominalChanges() {
		 return "ABC";
	}
}
