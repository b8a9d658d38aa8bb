package com.zalrilio.matching;

public class Edge {
	/**
	 * next links the incidence list, and mate is the same edge seen from the other side.
	 */
	public Edge next;
	public Edge mate;
	public int other;

	public boolean matched; // edge is in the matching

	Edge() {
	}
}
