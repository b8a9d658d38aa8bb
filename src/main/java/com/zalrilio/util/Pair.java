/*
 * Holds two public ints; equal to another Pair when both fields match.
 */
package com.zalrilio.util;

public class Pair {
	public int data1;
	public int data2;

	public Pair(int data1, int data2) {
		this.data1 = data1;
		this.data2 = data2;
	}

	public boolean equals(Object o) {
		if (o instanceof Pair)
			return ((Pair) o).data1 == data1 && ((Pair) o).data2 == data2;
		else
			return false;
	}
}
