/*
 * Holds an amount, its currency code and a decimal count as a JLabel whose toString gives the
 * display text; two amounts of the same currency can be summed.
 */
package com.zalrilio.feapp.util;

import java.math.BigDecimal;

import javax.swing.JLabel;

public class CurrencyValue extends JLabel {
	private BigDecimal value;
	private String sCcyCode;
	private int nDecimal;

	public CurrencyValue(BigDecimal value, String sCcyCode, int nDecimal) {
		this.value = value;
		this.sCcyCode = sCcyCode;
		this.nDecimal = nDecimal;
	}

	public CurrencyValue(BigDecimal value, int nDecimal, String sCcyCode) {
		this(value, sCcyCode, nDecimal);
	}

	@Override
	public String toString() {
		// A null amount is shown as dashes; for example, 2 decimals gives "-.--".
		return value==null ?
				nDecimal==0 ? "-" : "-."+StringUtils.repeat("-", nDecimal) :
					Helper.formatCurrPrice(value, nDecimal, sCcyCode, null);
	}

	/**
	 * Returns null when the currency codes differ. The sum keeps this object's decimal count, and
	 * both amounts must be non-null.
	 */
	public CurrencyValue add(CurrencyValue v) {
		if (!this.sCcyCode.equals(v.sCcyCode)) return null;
		return new CurrencyValue(this.value.add(v.value), this.sCcyCode, this.nDecimal);
	}

	public BigDecimal getValue() {
		return value;
	}

	public String getCcyCode() {
		return sCcyCode;
	}
}
