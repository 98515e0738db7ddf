/*
 * Builds display text for chart values, either by joining a name and numbers with spaces or by
 * filling MessageFormat placeholders, and splits text on a separator.
 */
package com.talverex.teechart.misc;

import java.text.MessageFormat;
import java.util.ArrayList;

public class StringFormat {
	
	public static String format(String s, String name, double value, String valueFormat) {
		
		// Warning: does not accept {0} {1} patterns...
		
		return name+" "+Double.toString(value);
	}

	public static String format2(String name, double x, double y) {
		
		return name+" "+Double.toString(x)+" "+Double.toString(y);
	}

	public static String format2(String name, int x, int y) {
		// The ints go in as strings, so MessageFormat inserts them as-is without number grouping.
		return format(name,new Object[] { Integer.toString(x), Integer.toString(y) });
	}

	// Convert 1 parameter
	public static String format(String s, String par1)
	{
		return MessageFormat.format(s,par1);
	}
	
	// Convert multiple parameters
	public static String format(String s, Object[] par1)
	{
		return MessageFormat.format(s,par1);
	}

	public static String[] split(String s, String separator) {
		
		ArrayList<String> result=new ArrayList<String>();
		
		int p;
		
		do
		{
			p=s.indexOf(separator);
			
			if (p!=-1)
			{
				result.add(s.substring(0,p));
				// Skips one character past each match; "a,,b" with "," gives "a", "", "b".
				s=s.substring(p+1);
			}
		}
		while (p!=-1);
		
		// A trailing empty piece is dropped, so "a," gives only "a".
		if (s.length()>0)
			result.add(s);
		
		return result.toArray(new String[result.size()]);
	}
}
