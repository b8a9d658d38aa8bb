package com.zalrilio.matching;

import com.zalrilio.util.Debug;
import com.zalrilio.util.IntArrayList;

public class BipartiteMatchAlgo {

	public static final int NOT_MATCH = -1;

	// This algorithm finds a maximum cardinality matching of a given
	// bipartite graph.
	// The inputs are: (1) the cardinality of U
	// (2) the cardinality of V
	// (3) the edges between U and V, added with addEdge

	// data-structures

	int maxCard;
	// Counters used for statistical purposes

	int eq; // count edge queries
	int eex; // count edge exchanges while augmenting

	// Queue of free vertices of U used as search roots.

	IntArrayList Q;
	int Nvertices; // Nvertices = |U|+|V|
	int rootDeq; // count roots dropped from the queue (useful for debug)

	// The Bipartite Graph
	Upartition U;
	Vpartition V;

	int resultNotMatchCount;

	public BipartiteMatchAlgo(int uCard, int vCard) {
		maxCard = (uCard > vCard) ? uCard : vCard;

		U = new Upartition(uCard);
		V = new Vpartition(vCard);
	}

	// match routine
	private int match() {
		int u, v, i, j;
		Edge e, last_e;

		int DCount = 0; // count dequeued roots (useful for debug)
		int WCount = 0; // count global relabels (useful for debug)
		int RCount = 0; // count relabels (useful for debug)

		eex = 0;
		eq = 0;

		// Holds alternating u and v vertices, so a path is at most twice the larger side.
		int[] path = new int[2 * maxCard]; // path[0] is first vertex of the
												// path.
		int card = 0; // card of match

		Nvertices = U.card + V.card;
		Q = new IntArrayList(Nvertices);

		int BFSlag; // work quanta (work done before a BFS)
		// A global relabel is forced after every V.card relabels, keeping label drift bounded.
		int BFSthreshold = BFSlag = V.card;

		rootDeq = 0;

		globalRelabel(); // globalRelabel reestablishes the vertex labels and
							// initializes Q

		// main loop, runs until no free root is left
		while (!Q.isEmpty()) {

			DCount++;

			// get a root
			u = Q.removeByIndex(0);

			i = 0;
			path[0] = u;

			// do DFS up to dead-end one step at a time.
			while (true) {

				// update current edge for u
				e = U.A[u].current;
				eq++;

				// A matched edge leads back to u's own mate, so one step past it is skipped.
				if (e != null && e.matched) { // no use reexamining a matched edge.
					e = e.next;
					eq++;
				}
				U.A[u].current = e;

				if (e != null) {

					v = e.other;

					// if (u,v) is admissible, move to v
					if ((U.A[u].label == V.A[v].label + 1)) {

						// check if v is free
						if (V.A[v].label == 0 && V.A[v].current == null) {

							// augment
							i++;
							card++;
							path[i] = v;

							// set current edge to be matched onto the augmented
							// path:
							U.A[path[0]].matchedTo = path[1];
							e = U.A[path[0]].current;
							e.matched = true;
							e.mate.matched = true;

							j = 1;

							// Walks the path in pairs, unmatching each v's old edge and matching
							// the next u's current edge, so the matching grows by one.
							while (j < i) {
								last_e = e;

								e = V.A[path[j]].current;
								V.A[path[j]].current = last_e.mate;
								e.matched = false;
								e.mate.matched = false;

								U.A[path[j + 1]].matchedTo = path[j + 2];
								e = U.A[path[j + 1]].current;
								e.matched = true;
								e.mate.matched = true;

								j += 2;
								eex++;
							}

							V.A[path[j]].current = e.mate;

							i = 0;
							break;
						}

						// follow the matched edge of v
						int u2 = V.A[v].current.other;

						// if reverse edge is also admissible, keep on going
						if (V.A[v].label == U.A[u2].label + 1) {
							// extend the path by v and its mate
							i++;
							path[i] = v;
							i++;
							path[i] = u2;
							u = u2;
							continue;
						}

						// else relabel v, though (u,v) is admissible
						V.A[v].label += 2;
						RCount++;

						if (RCount > BFSthreshold) {
							globalRelabel();

							// after each work quanta set lag for next quanta
							BFSthreshold += BFSlag;
							WCount++; // count global relabels

							// A global relabel has refilled Q, so the current search is abandoned.
							break;

						}
					}

					// advance current(u) to the next edge on incidence list
					U.A[u].current = U.A[u].current.next;
					continue;
				}

				// dead-end reached

				// increase u's label and reset u to the first edge
				U.A[u].label += 2;
				RCount++;
				U.A[u].current = U.A[u].e;

				if (i == 0) { // no path: u is a root
					// A label at or above Nvertices means no augmenting path can reach u, so it is
					// dropped as a root.
					if (U.A[u].label < Nvertices) {
						Q.add(u);
						break;
					}
					rootDeq++;
					break;
				}

				// increase label of v at end of path.
				V.A[path[i - 1]].label += 2;
				RCount++;

				if (RCount > BFSthreshold) {
					globalRelabel();
					BFSthreshold += BFSlag; // after each work quanta set lag for
											// next quanta
					WCount++; // count global relabels
					break;
				}

				// else shorten path and advance current
				i -= 2;
				u = path[i];

				U.A[u].current = U.A[u].current.next;
			}
		}

		if (Debug.def.isDebugEnabled()) {
			Debug.def.debug("D " + DCount + " R " + RCount + " W " + WCount
					+ " rootDeq " + rootDeq + " eq " + eq + " eex " + eex
					+ " opcount(th)" + (eq + eex) / 1000.0);
		}
		return card;

	}

	// Recomputes all vertex labels by a BFS starting from the free vertices
	// of V and refills Q with the free vertices of U that were reached.
	private void globalRelabel() {
		int v, u;
		// Sized by the larger side so one array size serves both U and V indices.
		boolean[] vVisited = new boolean[maxCard];
		boolean[] uVisited = new boolean[maxCard];
		int[] Q2 = new int[2 * maxCard];
		int h = 0;
		int t = -1;
		Q.clear(); // refilled with the free vertices of U found below

		// initialize V labels to infinity and put free vertices in queue
		for (v = 0; v < V.card; v++) {
			// free vertex?
			if (V.A[v].current == null) {
				t++;
				Q2[t] = v;
				vVisited[v] = true;
				V.A[v].label = 0;
			}
			// all other vertices are unmarked and at infinite distance
			else {
				vVisited[v] = false;
				V.A[v].label = Integer.MAX_VALUE;
			}
		}

		// initialize U brand new
		for (u = 0; u < U.card; u++) {
			uVisited[u] = false;
			U.A[u].label = Integer.MAX_VALUE;
			U.A[u].current = U.A[u].e;
		}

		while (h <= t) {
			// dequeue next
			v = Q2[h++];

			// take first edge from v's incidence list
			Edge e = V.A[v].e;
			eq++;

			// until no (outgoing) edges remain
			while (e != null) {
				// get next vertex u
				// we use the edge condition with unmatched edges to
				// traverse the tree in the right direction
				if (!e.matched && !uVisited[e.other]) {

					u = e.other;
					uVisited[u] = true;
					U.A[u].label = V.A[v].label + 1; // label at distance + 1
					// if u is matched, u's mate is added to the queue

					if ((U.A[u].matchedTo != NOT_MATCH)
							&& (!vVisited[U.A[u].matchedTo])) {
						// not in Q2 yet
						int v2 = U.A[u].matchedTo;
						vVisited[v2] = true;
						t++;
						Q2[t] = v2;
						V.A[v2].label = V.A[v].label + 2; // label at distance
						// + 2
					}
					// if u is free then found a free vertex
					else if (U.A[u].matchedTo == NOT_MATCH) {
						Q.add(u);
					}
				}

				e = e.next;
				eq++;
			}
		}
	}

	/**
	 * Greedy pass: each u takes the first free v on its incidence list, and since edges are
	 * prepended this is the last added edge.
	 */
	private void initialMatch() {
		// ensure V is empty
		for (int v = 0; v < V.card; v++) {
			V.A[v].current = null;
		}

		int count = 0;
		for (int u = 0; u < U.card; u++) {
			Edge e = U.A[u].e;

			boolean matched = false;

			while (e != null) {
				// check to see if V is already matched
				if (V.A[e.other].current != null) {
					e = e.next;
					continue;
				}

				// match both directions of the edge
				e.mate.matched = true;
				e.matched = true;

				V.A[e.other].current = e.mate;
				U.A[u].matchedTo = e.other;

				count++;
				matched = true;
				break;
			}// while
		}

		if (Debug.def.isDebugEnabled()) {
			// Divides by U.card as a float, so an empty U prints NaN, not an exception.
			Debug.def.debug(count
					+ " vertices in U were initially matched ("
					+ 100.0f
					* count
					/ U.card + ").");
		}
	}

	/**
	 * Runs the greedy match, then augments it to maximum cardinality; returns the U vertices,
	 * whose matchedTo holds the result.
	 */
	public Uvertex[] solve() {
		initialMatch(); // greedy initial matching

		int u;
		int countNotMatch = 0;
		for (u = 0; u < U.card; u++) {
			if (U.A[u].matchedTo != NOT_MATCH) {
				if (Debug.def.isDebugEnabled()) {
					Debug.def.debug(u + " matched to " + U.A[u].matchedTo);
				}
			} else {
				countNotMatch++;
			}
		}
		if (Debug.def.isDebugEnabled()) {
			Debug.def.debug("Initial Bipartite Matching; "
					+ "Results for |U|=" + U.card + ", |V|=" + V.card
					+ ", |E|=" + U.nEdges + ", #Not Match=" + countNotMatch);
		}

		match();

		countNotMatch = 0;
		for (u = 0; u < U.card; u++) {
			if (U.A[u].matchedTo != NOT_MATCH) {
				if (Debug.def.isDebugEnabled()) {
					Debug.def.debug(u + " matched to " + U.A[u].matchedTo);
				}
			} else {
				countNotMatch++;
			}
		}
		if (Debug.def.isDebugEnabled()) {
			Debug.def.debug("Bipartite Matching; "
					+ "Results for |U|=" + U.card + ", |V|=" + V.card
					+ ", |E|=" + U.nEdges + ", #Not Match=" + countNotMatch);
		}

		resultNotMatchCount = countNotMatch;
		return U.A;
	}

	/**
	 * u and v must be in range of the sizes given to the constructor; duplicate edges are stored
	 * twice.
	 */
	public void addEdge(int u, int v) {
		Edge e1 = new Edge();
		Edge e2 = new Edge();

		// the two edges are the two directions of one edge
		e1.mate = e2;
		e2.mate = e1;

		// prepend to incidence list of both vertices (at the head)
		// U
		e1.next = U.A[u].e;
		U.A[u].e = e1;
		e1.other = v;
		e1.matched = false;
		// V
		e2.next = V.A[v].e;
		V.A[v].e = e2;
		e2.other = u;
		e2.matched = false;

		// count of edges
		U.nEdges++;
	}

	/**
	 * Clears edges and U matches, but labels, V current edges and the edges' matched flags are
	 * left as they are.
	 */
	public void reset() {
		for (int u = 0; u < U.A.length; u++) {
			U.A[u].e = null;
			U.A[u].matchedTo = NOT_MATCH;
		}

		for (int v = 0; v < V.A.length; v++) {
			V.A[v].e = null;
		}

		U.nEdges = 0;
	}

	// for debugging purposes only
	public static void main(String[] args) {
		BipartiteMatchAlgo algo = new BipartiteMatchAlgo(6, 7);

		int A = 0, B = 1, C = 2, D = 3, E = 4, F = 5;

		algo.addEdge(A, 0);
		algo.addEdge(A, 1);
		algo.addEdge(B, 1);
		algo.addEdge(B, 2);
		algo.addEdge(C, 0);
		algo.addEdge(C, 2);
		algo.addEdge(D, 1);
		algo.addEdge(D, 3);
		algo.addEdge(E, 2);
		algo.addEdge(E, 3);
		algo.addEdge(E, 4);
		algo.addEdge(E, 5);
		algo.addEdge(F, 5);
		algo.addEdge(F, 6);

		algo.solve();
	}

	public int getResultNotMatchCount() {
		return resultNotMatchCount;
	}

}
