/*
 * Keeps listeners in one flat list in which each listener follows the class it was registered
 * under. The list therefore always has even length, with classes at even indices. Every method
 * synchronizes on the instance.
 */
package com.talverex.teechart.events;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;

/** Listeners kept as (class, listener) pairs. */
public final class EventListenerList {
	private final ArrayList<Object> pairs = new ArrayList<Object>();

	public synchronized void add(Class<?> type, EventListener l) {
		// A null listener is skipped, which keeps the pairs aligned.
		if (l != null) {
			pairs.add(type);
			pairs.add(l);
		}
	}

	public synchronized void remove(Class<?> type, EventListener l) {
		// Matching is by identity. Only the first matching pair is removed, so a listener added
		// twice must be removed twice.
		for (int i = 0; i < pairs.size(); i += 2)
			if (pairs.get(i) == type && pairs.get(i + 1) == l) {
				// Removing i + 1 before i keeps index i pointing at the class entry.
				pairs.remove(i + 1);
				pairs.remove(i);
				return;
			}
	}

	public synchronized Object[] getListenerList() {
		return pairs.toArray();
	}

	public synchronized Object[] getListeners(Class<?> type) {
		ArrayList<Object> found = new ArrayList<Object>();
		for (int i = 0; i < pairs.size(); i += 2)
			if (pairs.get(i) == type)
				found.add(pairs.get(i + 1));
		// Only listeners registered under exactly this class are returned, in an array whose
		// runtime type is that class.
		return found.toArray((Object[]) Array.newInstance(type, found.size()));
	}
}
