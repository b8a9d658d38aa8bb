/*
 * Keeps booleans in a backing array that doubles when full. size counts the used slots, and get
 * rejects any index at or past it even when the array is larger.
 */
package com.zalrilio.feapp.util;

import java.util.Arrays;

/**
 * A growable list of primitive booleans, the boolean counterpart of com.zalrilio.util.IntArrayList.
 */
public class BoolArrayList {
	private boolean[] data;
	private int size;

	public BoolArrayList(int initialCapacity) {
		// At least one slot, so the doubling in add still grows an array made with capacity zero.
		data = new boolean[Math.max(initialCapacity, 1)];
	}

	public static BoolArrayList asList(boolean[] values) {
		BoolArrayList list = new BoolArrayList(values.length);
		System.arraycopy(values, 0, list.data, 0, values.length);
		list.size = values.length;
		return list;
	}

	public void add(boolean value) {
		if (size == data.length) {
			data = Arrays.copyOf(data, size * 2);
		}
		data[size++] = value;
	}

	public boolean get(int idx) {
		if (idx < 0 || idx >= size) {
			throw new IndexOutOfBoundsException("Index: " + idx + ", Size: " + size);
		}
		return data[idx];
	}
}
