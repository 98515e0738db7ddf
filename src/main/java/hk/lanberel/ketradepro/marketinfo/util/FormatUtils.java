/*
 * Formatting helpers for prices, percentages, grouped and abbreviated amounts and masked strings,
 * plus lenient parsing and an MD5 hex digest. Most helpers call String.format, whose decimal and
 * grouping characters follow the device default locale. formatGroupedMax and formatShort instead
 * reuse shared static DecimalFormat instances, and formatGroupedMax resets its shared formatter's
 * fraction limit on every call. The OrEmpty variants turn zero and negatives into an empty string.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class FormatUtils {
	private static DecimalFormat plainFormat  = new DecimalFormat("0",DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	private static DecimalFormat groupingFormat = new DecimalFormat("0",DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	static { 
		// These symbols come from the device default locale and replace the English symbols given
		// at construction, so only the comma grouping separator is fixed and the decimal separator
		// follows the locale.
		DecimalFormatSymbols decimalFormatSymbol = new DecimalFormatSymbols();
		decimalFormatSymbol.setGroupingSeparator(',');
		groupingFormat.setGroupingUsed(true);
		groupingFormat.setGroupingSize(3);
		groupingFormat.setDecimalFormatSymbols(decimalFormatSymbol);
		groupingFormat.setMinimumFractionDigits(0);
		
		plainFormat.setMinimumFractionDigits(0);
	};
	
	public static String formatTwoDecimals(double n) {
		return String.format("%.2f",n);
	}
	
	public static String formatPercent(double n){
	  // The value is taken as already being a percentage, so 5.5 gives "5.50%"; %% prints a
	  // literal percent sign.
	  return String.format("%.2f%%",n);
	}
		
	public static String formatTwoDecimalsOrEmpty(double n) {
		// Zero and negatives both give an empty string, so 0 and -1.2 show blank.
		if(n<=0.00) return "";
		else return formatTwoDecimals(n);
	}
	
  public static String formatTwoDecimalsPlain(double n) {
    return String.format("%.2f",n);
  }
	
	public static String formatPriceString(String price) {
    if(TextUtils.isEmpty(price)) return "";
    // Null or empty input gives ""; any other non-numeric text makes parseDouble throw
    // NumberFormatException.
    double n = Double.parseDouble(price);
    return formatThreeDecimalsOrEmpty(n);
  }
	
	public static String formatPrice(double n) {
		return formatThreeDecimalsOrEmpty(n);
	}

	public static String formatThreeDecimalsOrEmpty(double n) {
		if(n<=0.00) return "";
		else return String.format("%.3f", n);
	}
	public static String formatPriceAdaptive(double n) {
    // Non-positive values keep one decimal, so 0 gives "0.0", while 1.5 gives "1.500".
    if(n<=0.00) return String.format("%.1f", n);
    else return String.format("%.3f", n);
  }
	
	public static String formatGrouped(double n,int p) {
	  // Builds the pattern from p, so p = 2 yields "%,.2f" and 1234.5 formats as "1,234.50"; a
	  // negative p makes an invalid pattern.
	  String t = String.format("%%,.%df",p);
	  return String.format(t,n);
	}
  
  public static String formatGroupedMax(double n,int p) {
    // Sets the limit on the shared formatter, and it carries over to the next call; with a minimum
    // of 0 fraction digits, (1234.5, 2) gives "1,234.5" and (1234567.891, 0) gives "1,234,568".
    groupingFormat.setMaximumFractionDigits(p);
    return groupingFormat.format(n);
  }
	
	public static int parseIntOrZero(String s) {
		try{
			// Null, empty, non-numeric or out-of-range input all fall back to 0, so a result of 0
			// cannot tell a real zero from bad input.
			int v = Integer.parseInt(s);
			return v; 
		}catch(Exception e) {
			return 0;
		}
	}
	
	public static double parseDoubleOrZero(String s) {
		try{
			double v = Double.parseDouble(s);
			return v; 
		}catch(Exception e) {
			return 0;
		}
	}
	
	public static SpannableStringBuilder appendColored(SpannableStringBuilder ssb,String text,int color){
		ssb.append(text);
		// The span starts text.length() before the new end, so it covers exactly the appended
		// text; INCLUSIVE_INCLUSIVE lets text inserted later at either edge take the same colour.
		ssb.setSpan(new ForegroundColorSpan(color), ssb.length()-text.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return ssb;
	}

	 public static boolean isDigits(String str){
		    // Needs one or more ASCII digits, so both "" and "-1" are false; a null str throws.
		    return str.matches("[0-9]+");
		  }
	 
	 /**
	    * 计算md5
	    */
	   public static String md5Hex(String data) {
	        String md5Str = null;
	        try {
	            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	            byte[] bytes = messageDigest.digest(data.getBytes("UTF-8"));
	            // Each byte becomes two lowercase hex characters, giving 32 characters on success;
	            // values below 16 get a leading zero, so 0x0a becomes "0a" rather than "a".
	            StringBuilder builder = new StringBuilder(bytes.length * 2);
	            for (byte eachByte : bytes) {
	                int value = eachByte & 0xff;
	                if (value < 16) {
	                    builder.append("0");
	                }
	                builder.append(Integer.toHexString(value));
	            }
	            md5Str = builder.toString();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	        // Stays null if MD5 or UTF-8 is unavailable.
	        return md5Str;
	    }
	   
	   private static DecimalFormat shortFormat=null;
	   static private String formatShort(double  n){
		   if(shortFormat==null){
			   // Created on first use and reused; "#.##" drops trailing zeros, so 2.5 prints "2.5"
			   // and 2.0 prints "2", rounding HALF_UP past two places.
			   shortFormat=new DecimalFormat("#.##");
			   shortFormat.setRoundingMode(RoundingMode.HALF_UP);
		   }
		   return shortFormat.format(n);
	   }
	   
	   public static String formatAbbreviated(double n){
	
		   double num =0;
		   
		   String code = "";
		   // The thresholds are strict, so exactly 1000000 takes the K branch and prints "1000K",
		   // while 1500 prints "1.5K" and 2500000 prints "2.5M".
		   if (n > 1000000000){
			    num = n/1000000000;
			    code = "B";
		   }else if (n > 1000000){
			   num = n/1000000;
			   code = "M"; 
		   }else if (n > 1000){
			   // thousands
			   num = n/1000;
			   code = "K"; 
		   }
		   
		   // Values of 1000 or below, including negatives, are printed without a suffix.
		   if (code.isEmpty()) num = n;
		   return formatShort(num)+code;
		   
	   }
   
	   public static String formatAbbreviatedString( String strn){
		   // Unlike formatAbbreviated, this parses first, so null or non-numeric text throws
		   // instead of being formatted.
		   double n = Double.parseDouble(strn);
		   double num =0;
		   
		   String code = "";
		   if (n > 1000000000){
			    num = n/1000000000;
			    code = "B";
		   }else if (n > 1000000){
			   num = n/1000000;
			   code = "M"; 
		   }else if (n > 1000){
			   // thousands
			   num = n/1000;
			   code = "K"; 
		   }
		   
		   if (code.isEmpty()) num = n;
		   return formatShort(num)+code;
		   
	   }
	   public static String maskAllButLast(String str)
	   {
		     if (str == null) return ""; 
		     String orig = str.trim();
		     if (orig.length() <= 1) return orig;
		     
		     String maskedString = "";
		     // Keeps the last four characters, or all but the first for strings of four or fewer,
		     // so "12345678" becomes "••••5678" and "abc" becomes "•bc".
		     int linesToLeftInUnmasked = orig.length() > 4 ? 4 : orig.length() - 1;
		     for (int i = 0; i < orig.length() - linesToLeftInUnmasked; i++)
		     {
		       maskedString = maskedString + '•';
		     }
		     maskedString = maskedString + orig.substring(orig.length() - linesToLeftInUnmasked);
		     return maskedString;
		   }
	   
	   public static String nullToEmpty(String str) {
		   return str!=null ? str : "";
	   }
}
