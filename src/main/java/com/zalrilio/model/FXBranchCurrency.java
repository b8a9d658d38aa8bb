package com.zalrilio.model;

import java.io.Serializable;

/**
 * A currency of the branch with the number of decimals its amounts are calculated to.
 */
public class FXBranchCurrency implements Serializable {
	protected String sCcy;
	protected int nCalcDecimal;

	public FXBranchCurrency(String sCcy, int nCalcDecimal) {
		this.sCcy = sCcy;
		// Both values are fixed here; the class has no setters.
		this.nCalcDecimal = nCalcDecimal;
	}

	public String getCcy() {return sCcy;}
	public int getCalcDecimal() {return nCalcDecimal;}
}
