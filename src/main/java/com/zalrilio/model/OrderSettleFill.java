/*
 * Records one fill of a settlement: order ID, settle ID, fill ID, filled size and fill price, as a
 * mutable bean identified by order ID and settle ID.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderSettleFill implements Serializable {
	protected int nOrderID;
	protected int nSettleID;
	protected int nFillID;
	protected int nFillSize;
	protected BigDecimal numFillPrice;

	public int getOrderID() {
		return nOrderID;
	}
	
	public int getSettleID() {
		return nSettleID;
	}
	
	public int getFillID() {
		return nFillID;
	}
	
	public int getFillSize() {
		return nFillSize;
	}
	
	public BigDecimal getFillPrice() {
		return numFillPrice;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		
		if (object instanceof OrderSettleFill) {
			// Only the order ID and settle ID are compared, so fills that differ only in fill ID,
			// size or price are equal, and a HashSet keeps just one of them.
			if (((OrderSettleFill)object).nOrderID == this.nOrderID && ((OrderSettleFill)object).nSettleID == this.nSettleID) return true;
			return false;
		}

		return false;
	}
	
	public String toString() {
		// Example: order 7 and settle 2 print "O:7 S:2"; the fill ID is not shown.
		return (new StringBuilder("O:")).append(nOrderID).append(" S:").append(nSettleID).toString();
	}

	/**
	 * Hashes on the order ID alone, which agrees with equals since equal fills always share it.
	 */
	public int hashCode() {
		return nOrderID;
	}

	public void setOrderID(int nID) {
		this.nOrderID = nID;
	}
	
	public void setSettleID(int nID) {
		this.nSettleID = nID;
	}

	public void setFillID(int nID) {
		this.nFillID = nID;
	}

	public void setFillSize(int nFillSize) {
		this.nFillSize = nFillSize;
	}
	
	public void setFillPrice(BigDecimal numFillPrice) {
		this.numFillPrice = numFillPrice;
	}
}
