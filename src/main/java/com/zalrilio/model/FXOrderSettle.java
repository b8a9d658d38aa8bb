/*
 * Holds one settlement record for an order as protected fields with getters, set by subclasses or
 * same-package code. Besides the settle's own size, price, type and status, it carries the opening
 * order number, open price and open trade date, numPL and numCommission. Unlike the other model
 * classes here, identity takes two keys, nID and nSettleID, and equals, hashCode and toString all
 * use both.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class FXOrderSettle implements Serializable
{
    protected long nID;
    protected int nSettleID;
    protected int nOrder;
    protected int nTicket;
    protected String sClientCode;
    protected int nMarketCode;
    protected int nSide;                // 0 = buy, otherwise sell
    protected int nSize;
    protected BigDecimal numPrice;
    protected BigDecimal numPreRequotePrice;
    protected int nOrderSettleType;
    protected int nOrderSettleStatusType;
    protected Timestamp dtCreate;
    protected Date dtCreateTrade;

    protected Timestamp dtExecute;
    protected Date dtExecuteTrade;

    protected int nOpenOrder;
    protected BigDecimal numOpenPrice;
    protected Date dtOpenTrade;
    protected BigDecimal numPL;
    protected BigDecimal numCommission;
    protected String sAgentCode;
    protected int nAgentGroupType;


    public int getSettleID() { return nSettleID; }
    public int getOrder() {return nOrder; }
    public int getTicket() {return nTicket; }
    public Timestamp getCreate() {return dtCreate;}
    public Date getCreateTrade() { return dtCreateTrade; }
    public Timestamp getExecute() {return dtExecute;}
    public Date getExecuteTrade() { return dtExecuteTrade; }
    public int getSize() {return nSize;}
    public BigDecimal getPrice() {return numPrice;}
    public BigDecimal getPreRequotePrice() {return numPreRequotePrice;}
    public int getOrderSettleType() {return nOrderSettleType;}
    public int getOrderSettleStatusType() {return nOrderSettleStatusType;}
    public long getID() { return nID; }
    public String getClientCode() {return sClientCode;}
    public int getMarketCode() {return nMarketCode;}
    public int getSide() {return nSide;}


    public int getOpenOrder() {return nOpenOrder; }
    public BigDecimal getOpenPrice() {return numOpenPrice; }
    /**
     * Returns the trade Date dtOpenTrade; no Timestamp of the open is kept.
     */
    public Date getOpenDate() {return dtOpenTrade; }
    public BigDecimal getPL() {return numPL; }
    public BigDecimal getCommission() {return numCommission; }

    public String getAgentCode() {return sAgentCode; }
    public int getAgentGroupType() {return nAgentGroupType; }


	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		if(obj instanceof FXOrderSettle)
        {
			// Both keys must match, so settlements that share an nID but differ in nSettleID stay
			// distinct. instanceof admits subclasses and rejects null.
			if((((FXOrderSettle)obj).nID == this.nID) && (((FXOrderSettle)obj).nSettleID == this.nSettleID))
                return true;
            else
                return false;
        }
		return false;
	}

	@Override
	public String toString()
	{
		// Prints both keys, for example "FXOS:42,3 M:5 B/S:0 SS:100".
		return ("FXOS:" + nID + "," + nSettleID +
				" M:" + nMarketCode +
				" B/S:" + nSide +
				" SS:" + nSize);
	}

	@Override
	public int hashCode()
	{
		// Takes a bitwise AND of the id with nSettleID shifted left 16 bits. With nID 0x12345 and
		// nSettleID 1 this is 0x12345 & 0x10000, giving 0x10000. Objects equal under equals share
		// both keys, so they always hash alike.
		return ((int)nID & (nSettleID << 16));
	}
}
