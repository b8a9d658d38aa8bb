/*
 * Abstract base with the same fields and fund-code-based equality as FundAccount, but with public
 * setters so instances can be filled field by field after construction.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public abstract class FundBalance implements Serializable {
	
	protected String sFundCode;
	/**
	 * Neither party code nor balance currency has a getter or setter here, and equality ignores
	 * both.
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
	 * Balances for different periods or parties of one fund compare equal; a null code on the
	 * other object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj instanceof FundBalance) { return ((FundBalance)obj).sFundCode.equals(sFundCode); }
		return false;
	}
	@Override
	public String toString() {
		return sFundCode;
	}
	/**
	 * Throws NullPointerException until setFundCode has been given a non-null value.
	 */
	@Override
	public int hashCode() {
		return sFundCode.hashCode();
	}
	/**
	 * Changing the code changes hashCode, so an instance held in a hash-based collection must be
	 * removed before this call and re-added after it.
	 */
	public void setFundCode(String sFundCode) {
		this.sFundCode = sFundCode;
	}
	public void setFrom(Date dtFrom) {
		this.dtFrom = dtFrom;
	}
	public void setTo(Date dtTo) {
		this.dtTo = dtTo;
	}
	public void setPL(BigDecimal numPL) {
		this.numPL = numPL;
	}
	public void setInterest(BigDecimal numInterest) {
		this.numInterest = numInterest;
	}
	public void setBalance(BigDecimal numBalance) {
		this.numBalance = numBalance;
	}
	public void setFloatingPL(BigDecimal numFloatingPL) {
		this.numFloatingPL = numFloatingPL;
	}
	public void setValuePL(BigDecimal numValuePL) {
		this.numValuePL = numValuePL;
	}
	public void setValueBalance(BigDecimal numValueBalance) {
		this.numValueBalance = numValueBalance;
	}

}
