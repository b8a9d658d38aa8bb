/*
 * Hands out strings not yet recorded, appending a number when needed, and records each result.
 * Each lookup scans the list linearly, with case folding when ignoreCase is set.
 */
package com.zalrilio.util;

import java.util.ArrayList;

public class UniqueMaker {
	private boolean ignoreCase;
	private ArrayList list;

	public UniqueMaker(boolean ignoreCase) {
		this(ignoreCase, 5);
	}

	public UniqueMaker(boolean ignoreCase, int size) {
		this.ignoreCase = ignoreCase;
		list = new ArrayList(size);
	}

	/**
	 * With "a" and "a1" recorded, "a1" is tried twice before "a2" is returned. With only "a"
	 * recorded, "a1" is returned.
	 */
	public String makeUnique(String str) {
		if (isUnique(str)) {
			list.add(str);
			return str;
		} else {
			int suffix = 1;
			String tempStr = str + suffix;
			while (!isUnique(tempStr)) {
				tempStr = str + suffix;
				suffix++;
			}
			list.add(tempStr);
			return tempStr;
		}
	}

	public boolean isUnique(String str) {
		for (int i = 0; i < list.size(); i++) {
			if (ignoreCase && str.equalsIgnoreCase((String) list.get(i))
					|| !ignoreCase && str.equals((String) list.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Records the string without checking for duplicates.
	 */
	public void add(String str) {
		list.add(str);
	}

	public void clear() {
		list.clear();
	}
}
