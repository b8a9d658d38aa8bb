/*
 * Records one fill of an order: the owning order ID, a fill ID, the filled size and the fill
 * price, as a mutable bean whose identity is the pair of order ID and fill ID.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderOpenFill implements Serializable {
	protected int nOrderID;
	protected int nFillID;
	protected int nFillSize;
	protected BigDecimal numFillPrice;

	public int getOrderID() {
		return nOrderID;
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

	/**
	 * Equality uses the order ID and the fill ID, so distinct fills of the same order
	 * are kept apart in a HashSet.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		
		if (object instanceof OrderOpenFill) {
			if (((OrderOpenFill)object).nOrderID == this.nOrderID
					&& ((OrderOpenFill)object).nFillID == this.nFillID) return true;
			return false;
		}

		return false;
	}

	/**
	 * Prints only the order ID, so different fills of one order print identically.
	 */
	public String toString() {
		return (new StringBuilder("O:")).append(nOrderID).toString();
	}

	/**
	 * Hashes on the order ID alone, so all fills of one order share a bucket and equals tells them
	 * apart by fill ID.
	 */
	public int hashCode() {
		return nOrderID;
	}

	public void setOrderID(int nID) {
		this.nOrderID = nID;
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
