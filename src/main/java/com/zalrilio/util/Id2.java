package com.zalrilio.util;

/**
 * A pair of int ids, such as the row and column of a cell; ordered by id1, then id2.
 */
public class Id2 implements Comparable {
	public int id1;
	public int id2;

	public Id2(int id1, int id2) {
		this.id1 = id1;
		this.id2 = id2;
	}

	public int compareTo(Object o) {
		Id2 other = (Id2) o;
		// Integer.compare cannot overflow the way subtracting ids could. A non-Id2 argument throws
		// ClassCastException.
		return id1 != other.id1 ? Integer.compare(id1, other.id1) : Integer.compare(id2, other.id2);
	}

	public boolean equals(Object o) {
		return o instanceof Id2 && ((Id2) o).id1 == id1 && ((Id2) o).id2 == id2;
	}

	public int hashCode() {
		// Equal pairs always give equal hashes, as equals requires.
		return id1 * 31 + id2;
	}
}
