package com.zalrilio.util;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Bit set of rowN by colN packed into ints, 32 columns per int; a symmetric matrix uses only the
 * upper triangle where row is less than column.
 */
public class BitMatrix {
	private static final int BITS_PER_UNIT = 8 * 4; // Bits in one int
	private int [][] map;

	// Row count
	private int rowN;
	// Column count
	private int colN;
	// Actual column count
	private int actualColN;

	private boolean symmetrix;

	public BitMatrix(int rowN, int colN, boolean symmetrix) {
		if (symmetrix && rowN != colN)
			throw new IllegalArgumentException("Symetrix, but rowN != colN");

		this.rowN = rowN;
		this.colN = colN;
		this.symmetrix = symmetrix;

		// Always adds one int per row, e.g. 167 columns use 6 ints and 64 columns use 3, one of
		// them spare.
		this.actualColN = colN / BITS_PER_UNIT + 1;

		this.map = new int[rowN][this.actualColN];
	}

	public boolean isSet(int r, int c) {
		// Indices are not checked against rowN or colN; a column below colN but in the spare bits
		// is accepted silently.
		int bits = (1 << c % BITS_PER_UNIT);
		return (this.map[r][c / BITS_PER_UNIT] & bits) == bits;
	}

	public void set(int r, int c) {
		this.map[r][c / BITS_PER_UNIT] = this.map[r][c / BITS_PER_UNIT] |
											(1 << c % BITS_PER_UNIT);
	}

	public void unset(int r, int c) {
		this.map[r][c / BITS_PER_UNIT] = this.map[r][c / BITS_PER_UNIT] &
											~(1 << c % BITS_PER_UNIT);
	}

	public void forHorizontal(int idx, BitMatrixListener listener, Object closure) {
		// Loop each BitMatrix slot
		for (int c=0; c< this.colN; c++) {
			// At start of bitslot, fast check by int value 0
			if (c % BITS_PER_UNIT == 0) {
				int actualCol = c / BITS_PER_UNIT;

				// 0 means no bit set on whole slot, skip
				if (this.map[idx][actualCol] == 0) {
					// Together with the loop increment this jumps to the next int boundary,
					// skipping 32 columns whose bits are all clear.
					c += BITS_PER_UNIT - 1;
					continue;
				}
			}

			// Check each element to see if bit is on
			if (isSet(idx, c))
				listener.onBit(idx, c, closure);
		}
	}

	// Same as forHorizontal, but along a column
	public void forVertical(int idx, BitMatrixListener listener, Object closure) {
		// Loop each row
		for (int r=0; r< this.rowN; r++) {
			// Check each element to see if bit is on
			if (isSet(r, idx))
				listener.onBit(r, idx, closure);
		}
	}

	// For all elements pass row or column 'idx', does it contains true?
	public void forRowOrCol(int idx, BitMatrixListener listener, Object closure) {
		// Only the shape is checked; the loop reads the column above the diagonal and the row to
		// its right, matching the upper-triangle layout.
		if (this.rowN != this.colN)
			throw new IllegalArgumentException("forRowOrCol applicable to symmetrix BitMatrix only!");

		// Row: each row above @ 'idx' column
		for (int r=0; r<idx; r++) {
			if (isSet(r, idx))
				listener.onBit(r, idx, closure);
		}

		// Col: each column at 'idx' row and after
		for (int c=idx+1; c<this.colN; c++) {
			// At start of bitslot, fast check by int value 0
			if (c % BITS_PER_UNIT == 0) {
				int actualCol = c / BITS_PER_UNIT;

				if (this.map[idx][actualCol] == 0) {
					c += BITS_PER_UNIT - 1;
					continue;
				}
			}

			// Check each element to see if bit is on
			if (isSet(idx, c))
				listener.onBit(idx, c, closure);
		}
	}

	// Same as forRowOrCol, but all cells
	public void forAll(BitMatrixListener listener, Object closure) {
		if (this.symmetrix) {
			// Only cells above the diagonal are visited, so set bits on or below it are never
			// reported.
			for (int r=0; r<this.rowN - 1; r++) {
				for (int c=r+1; c<this.colN; c++) {
					// At start of bitslot, fast check by int value 0
					if (c % BITS_PER_UNIT == 0) {
						int actualCol = c / BITS_PER_UNIT;

						if (this.map[r][actualCol] == 0) {
							c += BITS_PER_UNIT - 1;
							continue;
						}
					}

					// Check each element to see if bit is on
					if (isSet(r, c))
						listener.onBit(r, c, closure);
				}
			}
		}
		else {
			for (int r=0; r< this.rowN; r++) {
				for (int c=0; c< this.colN; c++) {
					// At start of bitslot, fast check by int value 0
					if (c % BITS_PER_UNIT == 0) {
						int actualCol = c / BITS_PER_UNIT;

						if (this.map[r][actualCol] == 0) {
							c += BITS_PER_UNIT - 1;
							continue;
						}
					}

					// Check each element to see if bit is on
					if (isSet(r, c))
						listener.onBit(r, c, closure);
				}
			}
		}
	}

	public static void main(String [] args) {
		// Demo seeds the random generator with the dimension, so each run inserts the same points.
		int dim = 167;
		int estPoints = dim * 2;

		Random rand = new Random(dim);
		List points = new FastArrayList(estPoints);
		IntArrayList allRowCols = new IntArrayList(estPoints);

		BitMatrix mat = new BitMatrix(dim, dim, true);

		for (int i=0; i< estPoints; i++) {
			int r = rand.nextInt(dim);
			int c = rand.nextInt(dim);

			// Only upper-triangle cells are set, as forRowOrCol expects.
			if (r < c && ! mat.isSet(r, c)) {
				mat.set(r, c);
				points.add(new Id2(r, c));
				allRowCols.addSet(r);
				allRowCols.addSet(c);
			}
		}

		Debug.engine.info("Insert " + points.size() + " points, on " + allRowCols.size() + " row / col");
		Collections.sort(points);

		for (int i=0; i< points.size(); i++) {
			Id2 pt = (Id2) points.get(i);
			Debug.engine.info("@ " + pt.id1 + "," + pt.id2);
		}

		Debug.engine.info(" ----------------------------------- ");
		allRowCols.sort();
		final Pair counter = new Pair(0, 0);

		BitMatrixListener listener = new BitMatrixListener() {
			public void onBit(int r, int c, Object closure) {
				Debug.engine.info("found " + r + "," + c);
				((Pair) closure).data1++;
			}
		};

		// Visits only the first half of the sorted row and column ids.
		for (int i=0; i<allRowCols.size() / 2; i++) {
			Debug.engine.info("Loop on row / col " + allRowCols.get(i));
			mat.forRowOrCol(allRowCols.get(i), listener, counter);
		}

		Debug.engine.info("Counter: " + counter.data1);
	}
}
