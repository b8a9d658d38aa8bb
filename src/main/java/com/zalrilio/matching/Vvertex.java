package com.zalrilio.matching;

public class Vvertex {
	public Edge e; // incidence list
	/**
	 * A non-null current edge means this vertex is matched, and it points back to its mate.
	 */
	public Edge current; // current edge
	public int label; // distance from a free vertex

}
