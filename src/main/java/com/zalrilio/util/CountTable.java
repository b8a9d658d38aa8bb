/*
 * Counts occurrences per cell of a row-by-column grid, separately for each value in a fixed set of
 * non-negative types. The constructor builds typeToIndex, a lookup from type value to its slot in
 * possibleTypes, and every read or update goes through it.
 */
package com.zalrilio.util;

import java.util.Arrays;

// This for row-column type count only, type value will be mapped to count
// So you need know the possible values of DISTINCT type values 
public class CountTable {
	private int [][][] counts;
	private int [] possibleTypes;
	private int [] typeToIndex;
	
	public CountTable(int rowN, int colN, int [] possibleTypes) {
		if (rowN <= 0 || colN <= 0 || possibleTypes == null || possibleTypes.length == 0)
			throw new IllegalArgumentException("rowN, colN and possibleTypes are wrong!");

		// Only the last entry is checked, so the warning relies on possibleTypes being in
		// ascending order; the lookup array has size largest value plus one.
		if (possibleTypes[possibleTypes.length - 1] > 10000)
			Debug.def.warn("Possible types is not in dense region, performance might be dropped!");
		
		IntArrayList types = IntArrayList.asList(possibleTypes); 
		if (types.getMin() < 0)
			throw new IllegalArgumentException("Possible types can't contains negative value!");
		
		this.possibleTypes = possibleTypes;
		this.typeToIndex = new int[types.getMax() + 1];
		// Values not in possibleTypes map to -1, so passing them to getCount, increase or decrease
		// throws ArrayIndexOutOfBoundsException, e.g. types {2,5} give typeToIndex
		// [-1,-1,0,-1,-1,1].
		Arrays.fill(this.typeToIndex, -1);
		for (int i=0; i<possibleTypes.length; i++)
			this.typeToIndex[possibleTypes[i]] = i;
		
		this.counts = new int[rowN][colN][possibleTypes.length];		
	}

	public int getCount(int row, int col, int type) {
		return this.counts[row][col][this.typeToIndex[type]];
	}
	
	public int getNumberOfNonZeroTypes(int row, int col) {
		int numberTypes = 0;
		for (int i=0; i<possibleTypes.length; i++)
			if (this.counts[row][col][i] > 0)
				numberTypes++;
		
		return numberTypes;
	}
	
	public IntArrayList getNonZeroTypes(int row, int col, IntArrayList types) {
		types.clear();
		for (int i=0; i<possibleTypes.length; i++)
			if (this.counts[row][col][i] > 0)
				types.add(this.possibleTypes[i]);
		
		return types;
	}
	
	public void increase(int row, int col, int type) {
		this.counts[row][col][this.typeToIndex[type]]++;
	}
	
	public void decrease(int row, int col, int type) {
		// Counts can go below zero; the non-zero type queries count only positive values, while
		// isEmpty treats any nonzero value as content.
		this.counts[row][col][this.typeToIndex[type]]--;
	}
	
	public void reset() {
		for (int i=0; i<this.counts.length; i++)
			for (int j=0; j<this.counts[i].length; j++)
				Arrays.fill(this.counts[i][j], 0);
	}
	
	public boolean isEmpty() {
		for (int i=0; i<this.counts.length; i++)
			for (int j=0; j<this.counts[i].length; j++)
				for (int k=0; k<this.counts[i][j].length; k++)
					if (this.counts[i][j][k] != 0)
						return false;
		
		return true;
	} 
}
