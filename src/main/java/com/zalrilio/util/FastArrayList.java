package com.zalrilio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * The unsynchronized list the program passes its rows and choices around in.
 */
public class FastArrayList extends ArrayList {

	public FastArrayList() {
		super();
	}

	public FastArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	public FastArrayList(Collection c) {
		super(c);
	}

	/** True when both lists hold the same items, in any order. */
	public boolean equalsSet(FastArrayList other) {
		// Order and duplicates are ignored: [a, a, b] matches [b, a]. A null other gives false.
		return other != null && new HashSet(this).equals(new HashSet(other));
	}

	/** Sorts the items by the text they show. */
	public void sort() {
		// Compares text, so numbers sort as text (10 before 9) and null items sort as "null".
		sort((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
	}
}
