package com.zalrilio.matching;

public class Uvertex {
	public Edge e; // incidence list
	public Edge current; // current edge
	/**
	 * -1 equals BipartiteMatchAlgo.NOT_MATCH.
	 */
	public int matchedTo = -1; // vertex matched to
	public int label; // label of the vertex

}
