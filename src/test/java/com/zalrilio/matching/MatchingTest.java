/*
 * Unit tests for the matching algorithm and the bit matrix that need no server. One test builds a
 * six-by-seven bipartite graph, solves it and checks that the matching pairs each left vertex
 * along an edge with a distinct right vertex. The other sets three cells of a bit matrix and
 * collects the cells reported for one index.
 */
package com.zalrilio.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrilio.util.BitMatrix;
import com.zalrilio.util.BitMatrixListener;
import com.zalrilio.util.IntArrayList;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MatchingTest {

	@Test
	public void bipartiteMatchingPairsEveryVertexWhenPossible() {
		// the graph of BipartiteMatchAlgo.main: A..F against 0..6
		BipartiteMatchAlgo algo = new BipartiteMatchAlgo(6, 7);
		// Fourteen edges join left vertices 0 to 5 with right vertices 0 to 6.
		int[][] edges = {{0, 0}, {0, 1}, {1, 1}, {1, 2}, {2, 0}, {2, 2}, {3, 1}, {3, 3}, {4, 2}, {4, 3}, {4, 4}, {4, 5}, {5, 5}, {5, 6}};
		for (int[] e : edges) {
			algo.addEdge(e[0], e[1]);
		}
		Uvertex[] u = algo.solve();
		Set matched = new HashSet();
		for (int i = 0; i < 6; i++) {
			// Set.add returns false on a repeat, so no two left vertices may share a right
			// partner.
			assertTrue(matched.add(u[i].matchedTo));
			boolean isEdge = false;
			for (int[] e : edges) {
				isEdge |= e[0] == i && e[1] == u[i].matchedTo;
			}
			assertTrue("u" + i + " matched along an edge", isEdge);
		}
		// The algorithm's own count must also agree that nothing is left unmatched.
		assertEquals(0, algo.getResultNotMatchCount());
	}

	@Test
	public void bitMatrixVisitsTheSetCellsOfARowOrColumn() {
		BitMatrix mat = new BitMatrix(10, 10, true);
		mat.set(2, 5);
		mat.set(1, 2);
		mat.set(5, 7);
		final IntArrayList found = new IntArrayList();
		// Index 5 reports cells in row 5 or column 5: (2,5) and (5,7), but not (1,2).
		mat.forRowOrCol(5, new BitMatrixListener() {
			public void onBit(int r, int c, Object closure) {
				// Packing each cell as r*100+c gives 205 and 507; sorting makes the check
				// independent of visiting order.
				found.add(r * 100 + c);
			}
		}, null);
		found.sort();
		assertEquals(2, found.size());
		assertEquals(205, found.get(0));
		assertEquals(507, found.get(1));
	}
}
