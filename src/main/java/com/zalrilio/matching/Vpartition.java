/*
 * Holds the V side's vertices, one created per index up front.
 */
package com.zalrilio.matching;

public class Vpartition {
	public Vvertex[] A;
	public int card;

	Vpartition(int vCard) {
		card = vCard;
		A = new Vvertex[card]; // set of vertices

		for (int i = 0; i < card; i++) {
			A[i] = new Vvertex();
		}
	}
}
