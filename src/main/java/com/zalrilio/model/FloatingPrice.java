/*
 * Mutable record of bid, ask and last prices for a branch and market on one date, whose equality
 * and hashing depend only on the two integer codes.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class FloatingPrice implements Serializable{
	protected int nBranchCode;
	protected int nMarketCode;
	protected Date dtDate;
	protected BigDecimal numBid;
	protected BigDecimal numAsk;
	protected BigDecimal numLast;
	public int getBranchCode() {
		return nBranchCode;
	}
	public int getMarketCode() {
		return nMarketCode;
	}
	public Date getDate() {
		return dtDate;
	}
	public BigDecimal getBid() {
		return numBid;
	}
	public BigDecimal getAsk() {
		return numAsk;
	}
	public BigDecimal getLast() {
		return numLast;
	}
	/**
	 * Date and prices are ignored, so two records for the same branch and market on different
	 * dates are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj instanceof FloatingPrice) { if (((FloatingPrice)obj).nBranchCode == nBranchCode && ((FloatingPrice)obj).nMarketCode == nMarketCode) { return true; } return false;
		} else { return false; }
	}
	@Override
	public String toString() {
		return "B:" + nBranchCode + " M:" + nMarketCode;
	}
	/**
	 * Hashes on the branch code alone, which is consistent with equals since equal objects share a
	 * branch; e.g. B:1 M:2 and B:1 M:3 both hash to 1 but are not equal.
	 */
	@Override
	public int hashCode() {
		return nBranchCode;
	}
	public void setBranchCode(int nBranchCode) {
		this.nBranchCode = nBranchCode;
	}
	public void setMarketCode(int nMarketCode) {
		this.nMarketCode = nMarketCode;
	}
	public void setDate(Date dtDate) {
		this.dtDate = dtDate;
	}
	public void setBid(BigDecimal numBid) {
		this.numBid = numBid;
	}
	public void setAsk(BigDecimal numAsk) {
		this.numAsk = numAsk;
	}
	public void setLast(BigDecimal numLast) {
		this.numLast = numLast;
	}

}
