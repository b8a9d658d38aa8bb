/*
 * Keeps ints in a backing array where only the first size slots are live values. Appends double
 * the array when it is full. Index reads, writes and removals check the index against size rather
 * than capacity, so spare slots can never be reached.
 */
package com.zalrilio.util;

import java.util.Arrays;

/**
 * A growable list of primitive ints.
 */
public class IntArrayList {
	private int[] data;
	private int size;

	public IntArrayList() {
		this(10);
	}

	public IntArrayList(int initialCapacity) {
		// Capacity is raised to at least 1 so the doubling in add always grows the array; a
		// request of 0 or a negative number becomes 1.
		data = new int[Math.max(initialCapacity, 1)];
	}

	public static IntArrayList asList(int[] values) {
		IntArrayList list = new IntArrayList(values.length);
		// The values are copied into the list's own array, so later writes to the given array
		// don't reach the list.
		System.arraycopy(values, 0, list.data, 0, values.length);
		list.size = values.length;
		return list;
	}

	public void add(int value) {
		if (size == data.length) {
			// Doubling keeps appends cheap on average; a full array of 10 grows to 20, then 40.
			data = Arrays.copyOf(data, size * 2);
		}
		data[size++] = value;
	}

	/** Adds the value only if the list does not hold it yet. */
	public void addSet(int value) {
		if (indexOf(value) < 0) {
			add(value);
		}
	}

	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	public void addAll(IntArrayList other) {
		for (int i = 0; i < other.size(); i++) {
			add(other.get(i));
		}
	}

	/** Removes every value the other list holds. */
	public void removeAll(IntArrayList other) {
		// Kept values slide down over removed ones in one pass, keeping their order; each check
		// scans the other list, so the cost is this size times that size.
		int kept = 0;
		for (int i = 0; i < size; i++) {
			if (!other.contains(data[i])) {
				data[kept++] = data[i];
			}
		}
		size = kept;
	}

	public int get(int idx) {
		if (idx < 0 || idx >= size) {
			throw new IndexOutOfBoundsException("Index: " + idx + ", Size: " + size);
		}
		return data[idx];
	}

	public void set(int idx, int value) {
		get(idx);
		data[idx] = value;
	}

	public int removeByIndex(int idx) {
		int value = get(idx);
		System.arraycopy(data, idx + 1, data, idx, size - idx - 1);
		size--;
		return value;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		// Only the size is reset; the array keeps its capacity and old values are overwritten by
		// later adds.
		size = 0;
	}

	public void sort() {
		Arrays.sort(data, 0, size);
	}

	public int getMin() {
		// An empty list answers Integer.MAX_VALUE here, and getMax answers Integer.MIN_VALUE.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < size; i++) {
			min = Math.min(min, data[i]);
		}
		return min;
	}

	public int getMax() {
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
			max = Math.max(max, data[i]);
		}
		return max;
	}
}
