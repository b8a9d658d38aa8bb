/*
 * Holds one limit-open order record as a read-only bean. Its fields are protected and have no
 * setters, so only subclasses or same-package code fill them, and callers read them through
 * getters. Each event is kept twice, as a Timestamp and as a trade Date. Identity rests on
 * nLimitOpenID alone: equals and hashCode key on it, so two objects with the same id are equal
 * even if every other field differs.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class FXLimitOpen implements Serializable
{
    protected long nLimitOpenID;
    protected long nID;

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
    protected int nOrderType;
    protected BigDecimal numLimitPrice;
    protected BigDecimal numStopPrice;
    protected BigDecimal numStopLoss;
    protected BigDecimal numTakeProfit;
    protected int nOrderStatusType;

    protected Timestamp dtLimitReached;
    protected Date dtLimitReachedTrade;

	// ORDER STATUS TYPES / LIMIT OPEN STATUS
	public static int STATUS_EFFECTIVE_OPENED = 9;
	public static int STATUS_DONE_OUTSTANDING = 1;
	public static int STATUS_CANCELLED = 4;
	public static int STATUS_INSUFFICIENT_EM_CANCELLED = 320;

	/**
	 * getLimitOpenID and getID return separate fields, and only nLimitOpenID takes part in
	 * equality and hashing.
	 */
	public long getLimitOpenID() { return nLimitOpenID; }
	public long getID() { return nID; }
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

    public int getOrderType() { return nOrderType; }
    public BigDecimal getLimitPrice() {return numLimitPrice;}
    public BigDecimal getStopPrice() {return numStopPrice;}
    public BigDecimal getStopLoss() {return numStopLoss;}
    public BigDecimal getTakeProfit() {return numTakeProfit;}
    public int getOrderStatusType() {return nOrderStatusType;}

    public Timestamp getLimitReached() {return dtLimitReached; }
    public Date getLimitReachedTrade() { return dtLimitReachedTrade; }


	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		// instanceof also matches any subclass, so two different subclasses with the same
		// nLimitOpenID compare equal; a null argument fails instanceof and gives false.
		if(obj instanceof FXLimitOpen)
			if(((FXLimitOpen)obj).nLimitOpenID == this.nLimitOpenID)
				return true;
			else
				return false;
		return false;
	}

	@Override
	public String toString()
	{
		// For id 7, market 3, side 0 and size 100 this gives "FXOLO:7 M:3 B/S:0 OS:100", with the
		// side as its raw number.
		return ("FXOLO:" + nLimitOpenID +
                      " M:" + nMarketCode +
                      " B/S:" + nSide +
                      " OS:" + nSize);
	}

	@Override
	public int hashCode()
	{
		// The cast keeps only the low 32 bits, so ids 1 and 4294967297 both hash to 1; equal ids
		// still hash alike, which keeps this consistent with equals.
		return (int)nLimitOpenID;
	}
}
