/*
 * Holds one order record as protected fields with getters only, set by subclasses or same-package
 * code. Besides the full nSize it carries nOutstandingSize, which is the size toString reports. It
 * also keeps a pre-requote price next to the current price. Status codes are public constants, and
 * CONDITION_OPEN is an SQL fragment over those codes. Equality and hashing key on the long nID
 * alone.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class FXOrder implements Serializable
{
	protected int nOrder;
	protected int nTicket;
	protected Timestamp dtCreate;
	protected Date dtCreateTrade;

	protected Timestamp dtOutstanding;
	protected Date dtOutstandingTrade;

	protected String sClientCode;
	protected int nMarketCode;
	protected int nSide;                // 0 = buy, otherwise sell
	protected int nSize;
	protected BigDecimal numPrice;
    protected BigDecimal numPreRequotePrice;
	protected int nOrderType;
    protected int nOrderStatusType;
    protected long nID;

	protected int nOutstandingSize;
	protected String sAgentCode;
	protected int nAgentGroupType;

	// ORDER STATUS TYPES
	public static int STATUS_OUTSTANDING = 1;
	/**
	 * CONDITION_OPEN below selects codes 1 and 2, that is STATUS_OUTSTANDING and
	 * STATUS_PARTIALLY_SETTLED. Renumbering either code, or adding a code between them, changes
	 * which orders that fragment treats as open.
	 */
	public static int STATUS_PARTIALLY_SETTLED = 2;
	public static int STATUS_FULLY_SETTLED = 3;
	public static int STATUS_USER_PENDING = 5;
    public static int STATUS_REQUOTE = 6;
    public static int STATUS_TIMEOUT = 10;

	/**
	 * Cancelled (4) and rejected (8) lie outside the 1-to-2 range, so CONDITION_OPEN does not
	 * count them as open.
	 */
	public static int STATUS_CANCELLED = 4;
	public static int STATUS_REJECTED = 8;

    // ORDER CONDITIONS - SQL condition on the order status for open orders
    public static String CONDITION_OPEN = "BETWEEN 1 AND 2";

    public int getOrder() {return nOrder; }
    public int getTicket() {return nTicket; }
    public Timestamp getCreate() {return dtCreate;}
    public Date getCreateTrade() { return dtCreateTrade; }
    public Timestamp getOutstanding() {return dtOutstanding;}
    public Date getOutstandingTrade() { return dtOutstandingTrade; }
    public String getClientCode() {return sClientCode;}
    public int getMarketCode() {return nMarketCode;}
    public int getSide() {return nSide;}
    public int getSize() {return nSize;}
    public BigDecimal getPrice() {return numPrice;}
    public BigDecimal getPreRequotePrice() {return numPreRequotePrice;}
    public int getOrderType() {return nOrderType;}
    public int getOrderStatusType() {return nOrderStatusType;}
    public long getID() { return nID; }

    public int getOutstandingSize() {return nOutstandingSize; }
    public String getAgentCode() {return sAgentCode; }
    public int getAgentGroupType() {return nAgentGroupType; }


	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		// instanceof admits any subclass with the same nID and rejects null.
		if(obj instanceof FXOrder)
			if(((FXOrder)obj).nID == this.nID)
				return true;
			else
				return false;
		return false;
	}

	@Override
	public String toString()
	{
		// The side prints as Buy or Sell with no space after the market. For example: "FXO:42
		// M:3Buy OS:100 $: 1.25". A null price prints as "null".
		return ("FXO:" + nID +
				" M:" + nMarketCode +
				(nSide == 0 ? "Buy":"Sell") +
				" OS:" + nOutstandingSize + " $: " + numPrice);
	}

	@Override
	public int hashCode()
	{
		// Keeps the low 32 bits of nID; equal ids still hash alike.
		return (int)nID;
	}
}
