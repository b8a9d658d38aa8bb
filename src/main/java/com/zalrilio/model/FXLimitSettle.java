/*
 * Holds one limit-settle record, read through getters over protected fields that only subclasses
 * or same-package code set. Identity, equality and hashing rest on the int nLimitStopID, which
 * getLimitSettleID returns widened to long. nID and nSettleID take no part in them. Each event
 * carries both a Timestamp and a trade Date.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class FXLimitSettle implements Serializable
{
    protected long nID;
    protected int nLimitStopID;
    protected int nSettleID;
    protected int nOrder;

	protected int nTicket;
	protected String sClientCode;
	protected int nMarketCode;
	protected int nSide;                // 0 = buy, otherwise sell
	protected int nSize;
	protected BigDecimal numLimitPrice;
    protected BigDecimal numStopPrice;

    protected int nOrderSettleStatusType;
    protected int nOrderSettleType;
	protected Timestamp dtCreate;
	protected Date dtCreateTrade;

	protected Timestamp dtExecute;
	protected Date dtExecuteTrade;

    protected Timestamp dtLimitReached;
    protected Date dtLimitReachedTrade;

	// ORDER SETTLE STATUS TYPES
	public static int STATUS_EFFECTIVE_ACTIVE = 1;
	public static int STATUS_DONE = 2;
	public static int STATUS_CANCELLED = 3;
	public static int STATUS_USER_PENDING = 4;
    public static int STATUS_USER_HOLD_CANCELLING = 8;
    public static int STATUS_INSUFFICIENT_EM = 420;

    public static int STATUS_USER_HOLD_PENDING_CONVERSION = 430;
	
	/**
	 * Returns nLimitStopID, the same key equals and hashCode use, not nSettleID.
	 */
	public long getLimitSettleID() { return nLimitStopID; }
	public long getID() { return nID; }

    public int getOrder() {return nOrder; }
    public int getTicket() {return nTicket; }
	public Timestamp getCreate() {return dtCreate;}
	public Date getCreateTrade() { return dtCreateTrade; }
	public Timestamp getExecute() {return dtExecute;}
	public Date getExecuteTrade() { return dtExecuteTrade; }
	public String getClientCode() {return sClientCode;}
	public int getMarketCode() {return nMarketCode;}
	public int getSide() {return nSide;}
    public int getSize() {return nSize;}
    public BigDecimal getLimitPrice() {return numLimitPrice;}
    public BigDecimal getStopPrice() {return numStopPrice;}

    public Timestamp getLimitReached() {return dtLimitReached; }
    public Date getLimitReachedTrade() { return dtLimitReachedTrade; }
    public int getOrderSettleStatusType() {return nOrderSettleStatusType;}
    public int getOrderSettleType() { return nOrderSettleType; }


	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		// instanceof lets objects of different subclasses compare equal when their nLimitStopID
		// matches; a null argument fails instanceof and gives false.
		if(obj instanceof FXLimitSettle)
			if(((FXLimitSettle)obj).nLimitStopID == this.nLimitStopID)
				return true;
			else
				return false;
		return false;
	}

	@Override
	public String toString()
	{
		// The label is followed by nID rather than nLimitStopID, so the printed id is not the key
		// equals compares. With nID 12, market 3, side 1 and size 50 the output is "FXOLS:12 M:3
		// B/S:1 OS:50".
		return ("FXOLS:" + nID +
				" M:" + nMarketCode +
				" B/S:" + nSide +
				" OS:" + nSize);
	}

	@Override
	public int hashCode()
	{
		// The int id serves directly as its own hash, so objects equal under equals always hash
		// alike.
		return nLimitStopID;
	}
}
