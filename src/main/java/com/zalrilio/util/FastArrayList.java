package com.zalrilio.util;

import java.util.ArrayList;
import java.util.Collection;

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
}
