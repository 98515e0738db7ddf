/*
 * Builds a new list holding the items a filter accepts, in their original order, and supplies one
 * lazily created default filter.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.TradeUtils;

import java.util.ArrayList;

public class ListFilter {
	
	public static interface ListFilterInterface {
		
		/** 
		 * Test this list should filter the entity in to the List.
		 * @param obj
		 * @return true if the filter should not include this entity to the List.
		 */
		public boolean shouldFilter(Object obj);
	
	}
	
	private static ListFilterInterface defaultListFilter = null;
	
	/**
	 * Creates the filter on the first call and returns that same object afterward. It drops
	 * TimeInForceType entries whose code is "GTW" and keeps everything else.
	 */
	public static ListFilterInterface getDefault() {

		if (defaultListFilter==null) {
			defaultListFilter = new ListFilterInterface() {
				
				@Override
				public boolean shouldFilter(Object obj) {

					// A non-TimeInForceType object or a null code throws here and is caught, so
					// such items are kept.
					try {
						TradeUtils.TimeInForceType t = (TradeUtils.TimeInForceType) obj; 
						if (t.code.equals("GTW")) {
							return true;
						}
					} catch (Throwable e) {
					}
					
					return false;
					
				}
			};
		}
		
		return defaultListFilter;
		
	}
	
	public static <T> ArrayList<T> filterArray(ArrayList<T> list,ListFilterInterface listFilter) {
		
		ArrayList<T> retArr = new ArrayList<T>();
		
		// Any exception ends the loop silently. A null list gives an empty result, and a filter
		// that throws part way returns only the items accepted before it.
		try {
			for (int k=0;k<list.size();k++) {

				T obj = list.get(k);
				
				if (!listFilter.shouldFilter(obj)) {
					retArr.add(obj);
				}
				
			}		
		} catch (Throwable e) {
		}
		
		return retArr;
		
	}
	
	public static <T> ArrayList<T> filterArray(T[] list,ListFilterInterface listFilter) {
		
		ArrayList<T> retArr = new ArrayList<T>();
		
		try {
			for (int k=0;k<list.length;k++) {

				T obj = list[k];
				
				if (!listFilter.shouldFilter(obj)) {
					retArr.add(obj);
				}
				
			}		
		} catch (Throwable e) {
		}		
		return retArr;
		
	}
	
	
}
