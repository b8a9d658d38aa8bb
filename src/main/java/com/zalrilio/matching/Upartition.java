/*
 * Holds one vertex object per U index, all created up front, plus an edge count that addEdge
 * increments.
 */
package com.zalrilio.matching;

public class Upartition {
	public Uvertex[] A;
	public int card;
	public int nEdges;

	Upartition(int uCard) {
		card = uCard;
		A = new Uvertex[card]; // collection of vertices

		for (int i = 0; i < card; i++) {
			A[i] = new Uvertex();
		}
	}
}
