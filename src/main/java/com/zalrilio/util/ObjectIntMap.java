/*
 * Maps object keys to int values held in mutable Entry objects in a HashMap, so increase updates a
 * value in place. sort orders the entries by value, largest first.
 */
package com.zalrilio.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class ObjectIntMap {
	HashMap map;

	public class Entry implements Comparable {
		private Object key;
		private int val;

		public Entry(Object key, int val) {
			this.key = key;
			this.val = val;
		}

		public int compareTo(Object obj) {
			return compareTo((Entry) obj);
		}

		/**
		 * Entries with equal keys compare as 0 whatever their values. Otherwise the larger val
		 * sorts first; different keys with equal values also give 0.
		 */
		public int compareTo(Entry e) {
			if (e.key.equals(key))
				return 0;
			if (e.val < val)
				return -1;
			if (e.val > val)
				return 1;
			return 0;
		}

		public Object getKey() {
			return key;
		}

		public int getValue() {
			return val;
		}
	}

	public ObjectIntMap() {
		this(11);
	}

	public ObjectIntMap(int size) {
		map = new HashMap(size);
	}

	/**
	 * Replaces any existing entry for the key with a new one.
	 */
	public void put(Object key, int val) {
		map.put(key, new Entry(key, val));
	}

	public int get(Object key, int defaultVal) {
		Entry e = (Entry) map.get(key);
		if (e == null)
			return defaultVal;
		return e.val;
	}

	/**
	 * Unlike the two-argument form, a missing key throws NoSuchElementException.
	 */
	public int get(Object key) {
		Entry e = (Entry) map.get(key);
		if (e == null)
			throw new NoSuchElementException("Value for " + key
					+ " does not exist!");
		return e.val;
	}

	public int increase(Object key) {
		return increase(key, 1);
	}

	/**
	 * A missing key starts at delta. Returns the new value: increase("a") twice gives 1, then 2.
	 */
	public int increase(Object key, int delta) {
		Entry e = (Entry) map.get(key);
		if (e == null) {
			put(key, delta);
			return delta;
		} else {
			e.val += delta;
			return e.val;
		}
	}

	public int remove(Object key, int defaultVal) {
		Entry e = (Entry) map.remove(key);
		if (e == null)
			return defaultVal;
		return e.val;
	}

	public void clear() {
		map.clear();
	}

	public Set keySet() {
		return map.keySet();
	}

	/**
	 * Returns the map's values view, holding the Entry objects themselves, not the ints.
	 */
	public Collection entries() {
		return map.values();
	}

	public List sort(boolean asc) {
		FastArrayList list = new FastArrayList(map.values());
		// Ordering comes from Entry.compareTo, so values run from high to low.
		Collections.sort(list);
		return list;
	}
}
