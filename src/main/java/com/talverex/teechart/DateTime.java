/*
 * Wraps GregorianCalendar as a date value that converts to and from epoch milliseconds, as a long
 * or a double, and formats itself with short or custom patterns. The getters read calendar fields,
 * so getMonth is zero-based, while getDaysInMonth takes a one-based month.
 */
package com.talverex.teechart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DateTime extends GregorianCalendar {
    private static final long serialVersionUID = 1L;
    
    public static final long MINVALUE = 0;

	public DateTime(double d) {
		// The cast drops any fraction of a millisecond.
		this((long)d);
	}

	public DateTime(long date) {
		// The implicit super() first sets the current time in the default zone; this line
		// overwrites it.
		setTimeInMillis(date);
	}

	public DateTime(int year, int month, int day) {
		super(year, month, day);
	}
	
	public int getYear() {
	    return get(Calendar.YEAR);
	}
	
	public int getMonth() {
	    return get(Calendar.MONTH);
	}
	
	public int getDay() {
	    return get(Calendar.DAY_OF_MONTH);
	}
	
	public int getDayOfWeek() {
	    return get(Calendar.DAY_OF_WEEK);
	}
	
	public int getHour() {
	    return get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute() {
	    return get(Calendar.MINUTE);
	}
	
	public int getSecond() {
	    return get(Calendar.SECOND);
	}
	
	public int getMillisecond() {
	    return get(Calendar.MILLISECOND);
	}
	
	public static DateTime getNow() {
	    return new DateTime(Calendar.getInstance().getTimeInMillis());
	}
	
	public String toShortTimeString() {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(getTime());
	}
	
	public String toShortDateString() {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(getTime());
	}
	
	public static DateTime getMinValue() {
	    return new DateTime(MINVALUE);
	}
	
	public String toString() {
		return toShortDateString();
	}
	
	public String toString(DateFormat df) {
	    return df.format(getTime());
	}
	
	public String toString(String format) {
	    SimpleDateFormat df = new SimpleDateFormat(format);
	    return df.format(getTime());
	}

	// today's date with the time part cleared
    public static DateTime getToday() {
        DateTime now = DateTime.getNow();
        // The three-argument constructor leaves the time fields at zero, and the zero-based
        // getMonth value is what it expects.
        return new DateTime(now.getYear(), now.getMonth(), now.getDay());
    }
	
	public double toDouble() {
	    return getTimeInMillis();
	}

	public static int getDaysInMonth(int Year, int Month) {
		final int cDaysInMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

		if (Month == 2) {
			// isLeapYear checks only its argument, so (2024, 2) returns 29 and (2023, 2) returns
			// 28.
			cDaysInMonth[1] += ((new DateTime(Year, Month, 1)).isLeapYear(Year)) ? 1 : 0;
		}

		// Month is one-based here, so 1 is January and 12 is December.
		return cDaysInMonth[Month - 1];
	}
	
	public DateTime addMonths(int num) {
	    // This object is changed and returned for chaining; Calendar.add clamps the day, so
	    // January 31 plus one month gives the last day of February.
	    add(Calendar.MONTH, num);
	    return this;
	}
}
