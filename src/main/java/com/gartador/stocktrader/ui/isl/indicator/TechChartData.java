/*
 * Downloads gzip-compressed price history over HTTP, parses it into per-bar maps, cuts it into
 * trailing month windows and runs TA-Lib indicators on the closing prices. fetchChartData returns
 * the decompressed text. parseHistory turns that text into a list of maps keyed "Time", "Open
 * Price", "High Price", "Low Price", "Last Price" and "Volume", and splitByRange and every
 * indicator method take that list as input. Each indicator method reads only "Last Price", uses
 * the one static Core instance, and returns a map holding "Begin Index", "NBE" and "Data List".
 * loadSections is the only instance method; it fills the public section and indicator fields from
 * the local database tables.
 */
package com.gartador.stocktrader.ui.isl.indicator;

import android.database.Cursor;
import android.util.SparseArray;

import com.tictactec.ta.lib.Core;
import com.tictactec.ta.lib.MAType;
import com.tictactec.ta.lib.MInteger;

import hk.com.lanberel.ChartUrlBuilder;

import com.gartador.stocktrader.db.DBController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class TechChartData {
	/**
	 * Single TA-Lib Core reused by all five static indicator methods.
	 */
	private static Core engine = new Core();
	/**
	 * Set by loadSections to the highest section number plus one, or to 0 when the query returns
	 * no row or reading the value fails.
	 */
	public int sectionCount = 0;
	/**
	 * sectionSizes and sectionNames are indexed by section number; loadSections adds exactly one
	 * element to each per section, using 0 and "" when a section row is missing, so index i always
	 * matches section i.
	 */
	public ArrayList<Integer> sectionSizes;
	public ArrayList<String> sectionNames;
	/**
	 * Indicator settings maps keyed section*100+entry, so section 2 entry 3 is key 203; all three
	 * collections are null until loadSections runs.
	 */
	public SparseArray<Object> indicatorMap;
			
	/**
	 * Fills the ChartUrlBuilder URL template with rangeType via String.format, performs a GET and
	 * gunzips the body. Any exception, including a body that is not gzip data, is printed and
	 * yields the empty string, as does a response without an entity, so callers get "" instead of
	 * an error.
	 */
	public static String fetchChartData(int rangeType) {
		
			String result = "";
			try {
				
				HttpClient client = new DefaultHttpClient();
				String getUrl = ChartUrlBuilder.getDefault().getChartFormatedURL();
				getUrl = String.format(getUrl, rangeType);
				HttpGet get = new HttpGet(getUrl);
				
		        HttpResponse response = client.execute(get); 
		        HttpEntity resEntityGet = response.getEntity();  
		        if (resEntityGet != null) {  
		            result = gunzip(EntityUtils.toByteArray(resEntityGet));
		        }
			
	        } catch (Exception e) {
				e.printStackTrace();
			}
			
		return result; 
	}
	
	
	/**
	 * Inflates the whole byte array in memory, reading at most 32 bytes per call and appending
	 * each chunk decoded with the platform default charset; data that is not valid gzip raises
	 * IOException, which fetchChartData catches.
	 */
	private static String gunzip(byte[] data)throws IOException{
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream (data);
	    byte[] temp = new byte[32];
	    GZIPInputStream gzipInputStream = new GZIPInputStream (byteArrayInputStream,32);
	    int readCount = 0;
	    StringBuilder stringBuilder = new StringBuilder();
	    while ((readCount = gzipInputStream.read(temp))!=-1){
	        stringBuilder.append(new String(temp, 0, readCount));
	    }
	    gzipInputStream.close();
	    byteArrayInputStream.close();
	    return stringBuilder.toString();
	}
	
	public static List<Object> parseHistory(String fetTxt,int idx) {
		
		
		List<Object> list = new ArrayList<Object>();
		String line[] = fetTxt.split("\n");
		 if(line.length <= 1)
		    	return null;
	    // The formatters are local, so concurrent calls never share a SimpleDateFormat instance.
	    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	    SimpleDateFormat fmtMonthly = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	    for (int i = 1; i < line.length; i++) {
	    	Map<String, Object> item = new HashMap<String, Object>();
	    	String[] part = line[i].split(",");
			
	    	// Codes 0 and 5 expect "yyyy-MM-dd HH:mm:ss" times; any other code, such as 1 or 12,
	    	// expects a bare "yyyy-MM-dd" date.
	    	if( (idx == ChartRange.typeDefault)||(idx == ChartRange.intraday) ){
				try {
					item.put("Time", fmt.parse(part[0]));
				} catch (ParseException e) {
					e.printStackTrace();
					return null;
				}
	    	}else{
	    		try {
					item.put("Time", fmtMonthly.parse(part[0]));
				} catch (ParseException e) {
					e.printStackTrace();
					return null;
				}
	    	}
		    // Numeric fields are not caught here: a non-number throws NumberFormatException, and a
		    // line with fewer than six fields throws ArrayIndexOutOfBoundsException, out of the
		    // method.
		    item.put("Open Price", Float.valueOf(part[1]));
		    item.put("High Price", Float.valueOf(part[2]));
		    item.put("Low Price", Float.valueOf(part[3]));
		    item.put("Last Price", Float.valueOf(part[4]));
		    // Volume is read as a double and then truncated, so "1500.7" becomes 1500L.
		    item.put("Volume", (long)Double.parseDouble(part[5]));
		    list.add(item);
	    }

		return list;
		
	}
	
	
	/**
	 * Builds 1-, 3-, 6- and 12-month trailing windows measured back from the last record's date,
	 * plus a copy of the full list, keyed by the ChartRange codes. A null list gives an empty map.
	 * A non-null list must be non-empty, and parseHistory's non-null results always are.
	 */
	public static SparseArray<List<Object>> splitByRange(List<Object> list) {
	    if (list == null) {
	      return new SparseArray<List<Object>>();
	    }
	    // The last record's date is the reference point; its year, month and day are extracted by
	    // formatting it as "yyyy,MM,dd" and splitting on the commas.
	    Date dateWrapper = (Date) ((Map<?, ?>) list.get(list.size() - 1)).get("Time");
	    SimpleDateFormat fmt = new SimpleDateFormat("yyyy,MM,dd", Locale.ENGLISH);
	    String[] part = fmt.format(dateWrapper).split(",");
	    int year = Integer.valueOf(part[0]);
	    int month = Integer.valueOf(part[1]);
	    int day = Integer.valueOf(part[2]);
	    // Each start index stays 0, meaning the whole list, when no record is old enough for that
	    // window.
	    int startIdx1 = 0;
	    int startIdx3 = 0;
	    int startIdx6 = 0;
	    int startIdx12 = 0;
	    for (int i = 0, size = list.size(); i < size; i++) {
	    	  String tmpPart[] = fmt.format((Date) ((Map<?, ?>) list.get(i)).get("Time")).split(",");
	    	      int year1 = Integer.valueOf(tmpPart[0]);
	    	    int month1 = Integer.valueOf(tmpPart[1]);
	    	    int day1 = Integer.valueOf(tmpPart[2]);
	        // Whole-month distance from the record's month to the reference month; for a reference
	        // in year Y month 2 and a record in year Y-1 month 11, the distance is 1*12 + 2 - 11 =
	        // 3.
	        int monDis = (year - year1) * 12  + month -month1;
	        // A record counts as at least N months old when the distance exceeds N, or equals N
	        // and its day is not after the reference day. With reference day 15, a day-15 record
	        // three months back qualifies for the 3-month window and a day-16 one does not. Each
	        // later match overwrites the index, so with ascending data it ends on the newest
	        // qualifying record, which becomes the window's first element.
	        if (monDis > 12 || (monDis == 12 && day1 <= day)) {
	          startIdx12 = i;
	        }
	        if (monDis > 6 || (monDis == 6 && day1 <= day)) {
	          startIdx6 = i;
	        }
	        if (monDis > 3 || (monDis == 3 && day1 <= day)) {
	          startIdx3 = i;
	        }
	        // The one-month window follows the same rule with a distance of 1.
	        if (monDis > 1 || (monDis == 1 && day1 <= day)) {
	          startIdx1 = i;
	        }
	    }

	    // The subList views are copied into new ArrayLists, so each window is a separate list
	    // whose structure can change without touching the input or the other windows.
	    SparseArray<List<Object>> map = new SparseArray<List<Object>>();
	    map.put(ChartRange.months1, new ArrayList<Object>(list.subList(startIdx1, list.size())));
	    map.put(ChartRange.months3, new ArrayList<Object>(list.subList(startIdx3, list.size())));
	    map.put(ChartRange.months6, new ArrayList<Object>(list.subList(startIdx6, list.size())));
	    map.put(ChartRange.months12, new ArrayList<Object>(list.subList(startIdx12, list.size())));
	    // The monthsAll entry (key 36) holds every record regardless of age.
	    map.put(ChartRange.monthsAll, new ArrayList<Object>(list));
	    return map;
	  }
	 
	
	/**
	 * Rebuilds the three public collections from chart_tech_section and chart_tech: first the
	 * section count, then each section's size and name, then each entry of that section. Calling
	 * it again replaces earlier results, because the lists and the map are created anew.
	 */
	public final void loadSections() {
	    	Cursor c = null;
	    	
	    	sectionCount = 0;
	    	// Sections are then visited as 0 through this maximum; a number without a row just
	    	// gets size 0 and name "" below.
	    	c = DBController.getInstance().query("SELECT MAX(section) AS COUNT FROM chart_tech_section");
	    	
	    	 if(c != null && c.getCount() > 0){
	    		  c.moveToFirst();
	    		  try {
	    			  sectionCount = c.getInt(c.getColumnIndex("COUNT"))+1;
	    		  } catch (Exception e) {
	    			  // With a count of 0, the loop below loads no sections and the collections
	    			  // stay empty.
	    			  sectionCount = 0;
	    		  }
	    	 }
	    	 
	    	if(c != null){ 
	    		c.close();
	    		c = null;
	    	}
	    	
	    	sectionSizes = new ArrayList<Integer>();
	    	sectionNames = new ArrayList<String>();
		    indicatorMap = new SparseArray<Object>();
		    
		    for (int i = 0; i < sectionCount; i++) {  
		    	// Every branch below adds exactly one size and one name, keeping the list index
		    	// equal to the section number, which sectionSizes.get(i) in the inner loop relies
		    	// on.
		    	c = DBController.getInstance().query("SELECT num, name FROM chart_tech_section where section = ?", new String [] { String.valueOf(i) });
		    	if(c != null && c.getCount() > 0){
		    		  c.moveToFirst();
		    		  try {
		    			  sectionSizes.add(c.getInt(c.getColumnIndex("num")));
		    			  sectionNames.add(c.getString(c.getColumnIndexOrThrow("name")));
		    		  } catch (Exception e) {
		    			  sectionSizes.add(0);
		    			  sectionNames.add("");
		    		  }
		    	 } else {
		    	 	  sectionSizes.add(0);
		    	 	  sectionNames.add("");
		    	 }
		    	if(c != null){ 
		    		c.close();
		    		c = null;
		    	}
		    	
		    	// Entry ids are "section-entry" strings, so section 1 entry 4 queries id "1-4"; an
		    	// id with no row is skipped and leaves no key in indicatorMap.
		    	for (int j = 0; j < Integer.valueOf(sectionSizes.get(i).toString()); j++) {
		    		    c = DBController.getInstance().query("SELECT * FROM chart_tech WHERE id=?", new String [] { String.valueOf(i)+"-"+String.valueOf(j) });
		    		    if(c != null && c.getCount() > 0){
			    	  		  c.moveToFirst();
		    		    	  Map<String, Object> tmpMap = new HashMap<String, Object>();
		    		    	  tmpMap.put("type", c.getString(c.getColumnIndex("type")));
		    		    	  tmpMap.put("title", c.getString(c.getColumnIndex("title")));
		    		    	  tmpMap.put("1 max", c.getInt(c.getColumnIndex("sl_1_max")));
		    		    	  tmpMap.put("2 max", c.getInt(c.getColumnIndex("sl_2_max")));
		    		    	  tmpMap.put("3 max", c.getInt(c.getColumnIndex("sl_3_max")));
		    		    	  tmpMap.put("1 min", c.getInt(c.getColumnIndex("sl_1_min")));
		    		    	  tmpMap.put("2 min", c.getInt(c.getColumnIndex("sl_2_min")));
		    		    	  tmpMap.put("3 min", c.getInt(c.getColumnIndex("sl_3_min")));
		    		    	  tmpMap.put("1 init", c.getInt(c.getColumnIndex("sl_1_init")));
		    		    	  tmpMap.put("2 init", c.getInt(c.getColumnIndex("sl_2_init")));
		    		    	  tmpMap.put("3 init", c.getInt(c.getColumnIndex("sl_3_init")));
		    		    	  tmpMap.put("1 title", c.getString(c.getColumnIndex("sl_1_title")));
		    		    	  tmpMap.put("2 title", c.getString(c.getColumnIndex("sl_2_title")));
		    		    	  tmpMap.put("3 title", c.getString(c.getColumnIndex("sl_3_title")));
		    		    	  // The three current values start equal to their init values but sit
		    		    	  // under separate keys, so later changes to a current value leave the
		    		    	  // init value intact in the map.
		    		    	  tmpMap.put("1 current", c.getInt(c.getColumnIndex("sl_1_init")));
		    		    	  tmpMap.put("2 current", c.getInt(c.getColumnIndex("sl_2_init")));
		    		    	  tmpMap.put("3 current", c.getInt(c.getColumnIndex("sl_3_init")));
		    		    	  // Key i*100+j stays unique only while a section has fewer than 100
		    		    	  // entries; section 0 entry 100 and section 1 entry 0 would both map
		    		    	  // to 100.
		    		    	  indicatorMap.put(i*100+j, tmpMap);
		    		    }
		    		    
		    		    if(c != null){ 
		    	    		c.close();
		    	    	}
		    	}
		    }
		    
		    if(c != null){ 
	    		c.close();
	    	}
	  }
	
	
    /**
     * argList holds the period, the upward deviation multiplier and the downward multiplier as
     * strings, such as "20","2","2". Runs simple-moving-average Bollinger Bands over every close.
     * Data List entry i belongs to input record Begin Index + i, because TA-Lib writes results
     * from output index 0 and reports the first input index they cover; period 20 on 100 closes
     * gives Begin Index 19 and NBE 81.
     */
    public static Map<String, Object> bollingerBands(List<Object> list, List<String> argList) {
	    int optInTimePeriod = Integer.valueOf(argList.get(0));
	    double optInNbDevUp = Double.valueOf(argList.get(1));
	    double optInNbDevDn = Double.valueOf(argList.get(2));

	    float[] inReal = new float[list.size()];
	    for (int i = 0; i < list.size(); i++) {
	      // Each close is converted through toString, so any numeric object works, but a record
	      // without "Last Price" throws NullPointerException.
	      inReal[i] = Float.valueOf(((Map<?, ?>) list.get(i)).get("Last Price").toString());
	    }
	    MInteger outBegIdx = new MInteger();
	    MInteger outNBElement = new MInteger();
	    double[] outRealUpperBand = new double[list.size()];
	    double[] outRealMiddleBand = new double[list.size()];
	    double[] outRealLowerBand = new double[list.size()];

	    engine.bbands(0, inReal.length - 1, inReal, optInTimePeriod, optInNbDevUp, optInNbDevDn, MAType.Sma,
	    		outBegIdx, outNBElement, outRealUpperBand, outRealMiddleBand, outRealLowerBand);
	    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	    for (int i = 0; i < outNBElement.value; ++i) {
	      Map<String, Object> item = new HashMap<String, Object>();
	      // Upper Band and Low Band are stored as distances from the middle band, not as levels:
	      // middle 10.0, upper 10.6 and lower 9.4 are stored as 0.6, 10.0 and 0.6.
	      item.put("Upper Band", (outRealUpperBand[i] - outRealMiddleBand[i]));
	      item.put("Mid Band", outRealMiddleBand[i]);
	      item.put("Low Band", (outRealMiddleBand[i] - outRealLowerBand[i]));
	      result.add(item);
	    }
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    retMap.put("Begin Index", outBegIdx.value);
	    retMap.put("NBE", outNBElement.value);
	    retMap.put("Data List", result);
	    return retMap;
	  }

	  /**
	   * Exponential moving average of the closes, with argList[0] as the period; period 10 on 50
	   * closes gives Begin Index 9 and NBE 41, and Data List holds plain Doubles.
	   */
	  public static Map<String, Object> singleBandIndicator(List<Object> list, List<String> argList) {
	    int optInTimePeriod = Integer.valueOf(argList.get(0));

	    float[] inReal = new float[list.size()];
	    for (int i = 0; i < list.size(); i++) {
	      inReal[i] = Float.valueOf(((Map<?, ?>) list.get(i)).get("Last Price").toString());
	    }
	    MInteger outBegIdx = new MInteger();
	    MInteger outNBElement = new MInteger();
	    double[] outReal = new double[list.size()];

	    engine.ema(0, inReal.length - 1, inReal, optInTimePeriod, outBegIdx, outNBElement, outReal);

	    List<Object> result = new ArrayList<Object>();
	    for (int i = 0; i < outNBElement.value; ++i) {
	      result.add(outReal[i]);
	    }
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    retMap.put("Begin Index", outBegIdx.value);
	    retMap.put("NBE", outNBElement.value);
	    retMap.put("Data List", result);
	    return retMap;
	  }

	  /**
	   * Simple moving average of the closes, with argList[0] as the period; value i is the mean of
	   * the period closes ending at record Begin Index + i, so period 5 on 30 closes gives Begin
	   * Index 4 and NBE 26.
	   */
	  public static Map<String, Object> singleLineIndicator(List<Object> list, List<String> argList) {
	    int optInTimePeriod = Integer.valueOf(argList.get(0));

	    float[] inReal = new float[list.size()];
	    for (int i = 0; i < list.size(); i++) {
	      inReal[i] = Float.valueOf(((Map<?, ?>) list.get(i)).get("Last Price").toString());
	    }
	    MInteger outBegIdx = new MInteger();
	    MInteger outNBElement = new MInteger();
	    double[] outReal = new double[list.size()];

	    engine.sma(0, inReal.length - 1, inReal, optInTimePeriod, outBegIdx, outNBElement, outReal);

	    List<Object> result = new ArrayList<Object>();
	    for (int i = 0; i < outNBElement.value; ++i) {
	      result.add(outReal[i]);
	    }
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    retMap.put("Begin Index", outBegIdx.value);
	    retMap.put("NBE", outNBElement.value);
	    retMap.put("Data List", result);
	    return retMap;
	  }

	  /**
	   * Relative Strength Index of the closes, with argList[0] as the period and values between 0
	   * and 100. The first price change needs one extra close, so period 14 on 100 closes gives
	   * Begin Index 14 and NBE 86.
	   */
	  public static Map<String, Object> rangeLineIndicator(List<Object> list, List<String> argList) {
	    int optInTimePeriod = Integer.valueOf(argList.get(0));

	    float[] inReal = new float[list.size()];
	    for (int i = 0; i < list.size(); i++) {
	      inReal[i] = Float.valueOf(((Map<?, ?>) list.get(i)).get("Last Price").toString());
	    }
	    MInteger outBegIdx = new MInteger();
	    MInteger outNBElement = new MInteger();
	    double[] outReal = new double[list.size()];

	    engine.rsi(0, inReal.length - 1, inReal, optInTimePeriod,  outBegIdx, outNBElement, outReal);

	    List<Object> result = new ArrayList<Object>();
	    for (int i = 0; i < outNBElement.value; ++i) {
	      result.add(outReal[i]);
	    }
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    retMap.put("Begin Index", outBegIdx.value);
	    retMap.put("NBE", outNBElement.value);
	    retMap.put("Data List", result);
	    return retMap;
	  }

	  /**
	   * argList gives the fast, slow and signal periods, such as "12","26","9". Each Data List
	   * entry holds the MACD line, its signal EMA and the histogram (MACD minus signal). With
	   * 12/26/9 on 100 closes, the first entry belongs to record 33 (25 for the slow EMA plus 8
	   * for the signal) and NBE is 67.
	   */
	  public static Map<String, Object> macdIndicator(List<Object> list, List<String> argList) {
	    int optInFastPeriod = Integer.valueOf(argList.get(0));
	    int optInSlowPeriod = Integer.valueOf(argList.get(1));
	    int optInSignalPeriod = Integer.valueOf(argList.get(2));


	    float[] inReal = new float[list.size()];
	    for (int i = 0; i < list.size(); i++) {
	      inReal[i] = Float.valueOf(((Map<?, ?>) list.get(i)).get("Last Price").toString());
	    }
	    MInteger outBegIdx = new MInteger();
	    MInteger outNBElement = new MInteger();
	    double[] outMACD = new double[list.size()];
	    double[] outMACDSignal = new double[list.size()];
	    double[] outMACDHist = new double[list.size()];
	    engine.macd(0, inReal.length - 1, inReal, optInFastPeriod, optInSlowPeriod, optInSignalPeriod,
	    		outBegIdx, outNBElement, outMACD, outMACDSignal, outMACDHist);
	    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	    for (int i = 0; i < outNBElement.value; ++i) {
	      Map<String, Object> item = new HashMap<String, Object>();
	      item.put("MACD", outMACD[i]);
	      item.put("MACD Signal", outMACDSignal[i]);
	      item.put("MACD Hist", outMACDHist[i]);
	      result.add(item);
	    }
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    retMap.put("Begin Index", outBegIdx.value);
	    retMap.put("NBE", outNBElement.value);
	    retMap.put("Data List", result);
	    return retMap;
	  }
}
