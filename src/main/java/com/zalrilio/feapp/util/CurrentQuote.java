/*
 * Holds one market quote as a value object: a market code, a description, a timestamp, seven price
 * figures and a decimal-place count. The constructor sets them all once, and the getters read them
 * back; there are no setters.
 */
package com.zalrilio.feapp.util;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class CurrentQuote
{
    private int nMarketCode;
    private int nDecimal;
    private String sDescription;
    private Timestamp dtTimestamp;
    private BigDecimal numBid;
    private BigDecimal numAsk;
    private BigDecimal numLast;
    private BigDecimal numOpen;
    private BigDecimal numHigh;
    private BigDecimal numLow;
    private BigDecimal numClose;

    /**
     * The argument order puts nDecimal last, after the seven prices, unlike the field order; every
     * argument, null included, is stored as the given reference without checks or copies.
     */
    public CurrentQuote(int nMarketCode, String sDescription, Timestamp dtTimestamp, BigDecimal numBid, BigDecimal numAsk, BigDecimal numLast,
            BigDecimal numOpen, BigDecimal numHigh, BigDecimal numLow, BigDecimal numClose, int nDecimal)
    {
        this.nMarketCode = nMarketCode;
        this.sDescription = sDescription;
        this.dtTimestamp = dtTimestamp;
        this.numBid = numBid;
        this.numAsk = numAsk;
        this.numLast = numLast;
        this.numOpen = numOpen;
        this.numHigh = numHigh;
        this.numLow = numLow;
        this.numClose = numClose;
        this.nDecimal = nDecimal;
    }

    public int getMarketCode()
    {
        return nMarketCode;
    }

    public String getDescription()
    {
        return sDescription;
    }

    public Timestamp getTimestamp()
    {
        return dtTimestamp;
    }

    public BigDecimal getBid()
    {
        return numBid;
    }

    public BigDecimal getAsk()
    {
        return numAsk;
    }

    public BigDecimal getLast()
    {
        return numLast;
    }

    public BigDecimal getOpen()
    {
        return numOpen;
    }

    public BigDecimal getHigh()
    {
        return numHigh;
    }

    public BigDecimal getLow()
    {
        return numLow;
    }

    public BigDecimal getClose()
    {
        return numClose;
    }

    /**
     * Returns the decimal count as passed in; no getter in this class applies it to the prices.
     */
    public int getDecimal()
    {
        return nDecimal;
    }
}
