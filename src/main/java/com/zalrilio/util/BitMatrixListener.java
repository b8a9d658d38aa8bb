/*
 * Callback invoked with the row and column of each set bit, plus the caller-supplied closure.
 */
package com.zalrilio.util;

public interface BitMatrixListener {
	public void onBit(int r, int c, Object closure);
}
