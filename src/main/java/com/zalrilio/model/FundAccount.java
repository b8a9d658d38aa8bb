/*
 * Abstract base for a per-fund account record holding period dates and BigDecimal amounts behind
 * getters, with equality, hashing and toString keyed on the fund code alone.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public abstract class FundAccount implements Serializable {
	
	protected String sFundCode;
	/**
	 * Party code and balance currency have no getters here and play no part in equals or hashCode.
	 */
	protected String sPartyCode;
	protected String sBalanceCcy;
	protected Date dtFrom;
	protected Date dtTo;
	protected BigDecimal numPL;
	protected BigDecimal numInterest;
	protected BigDecimal numBalance;
	protected BigDecimal numFloatingPL;
	protected BigDecimal numValuePL;
	protected BigDecimal numValueBalance; 

	public String getFundCode() {
		return sFundCode;
	}
	public Date getFrom() {
		return dtFrom;
	}
	public Date getTo() {
		return dtTo;
	}
	public BigDecimal getPL() {
		return numPL;
	}
	public BigDecimal getInterest() {
		return numInterest;
	}
	public BigDecimal getBalance() {
		return numBalance;
	}
	public BigDecimal getFloatingPL() {
		return numFloatingPL;
	}
	public BigDecimal getValuePL() {
		return numValuePL;
	}
	public BigDecimal getValueBalance() {
		return numValueBalance;
	}
	/**
	 * Accounts of different parties or currencies in the same fund compare equal; a null fund code
	 * on the other object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj instanceof FundAccount) { return ((FundAccount)obj).sFundCode.equals(sFundCode); }
		return false;
	}
	@Override
	public String toString() {
		return sFundCode;
	}
	@Override
	public int hashCode() {
		return sFundCode.hashCode();
	}

}
