/*
 * Serializable live quote for one market code, holding a timestamp, bid, ask, last, open, high,
 * low and closing prices as BigDecimal, and a second timestamp named ChgHighLow. Only the market
 * code identifies a quote: equals, hashCode and toString ignore every other field, so quotes for
 * the same market are interchangeable as map keys or set members.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class CurrentQuote implements Serializable {
    /**
     * Quotes for one market compare equal regardless of time or prices, e.g. M:5 at two different
     * timestamps.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof CurrentQuote) {
            if (((CurrentQuote)obj).nMarketCode == nMarketCode) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return new StringBuilder("M:").append(nMarketCode).toString();
    }
    
    /**
     * The market code serves directly as the hash, matching equals.
     */
    public int hashCode() {
        return nMarketCode;
    }
    
    public int getMarketCode() {
        return nMarketCode;
    }
    
    public Timestamp getTimestamp() {
        return dtTimestamp;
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
    
    public BigDecimal getOpen() {
        return numOpen;
    }
    
    public BigDecimal getHigh() {
        return numHigh;
    }
    
    public BigDecimal getLow() {
        return numLow;
    }
    
    public BigDecimal getClosing() {
        return numClosing;
    }
    
    /**
     * Returns a Timestamp, not a price, despite sitting among the price accessors.
     */
    public Timestamp getChgHighLow() {
        return dtChgHighLow;
    }
    
    public void setMarketCode(int val) {
        nMarketCode = val;
    }
    
    public void setTimestamp(Timestamp val) {
        dtTimestamp = val;
    }
    
    public void setBid(BigDecimal val) {
        numBid = val;
    }
    
    public void setAsk(BigDecimal val) {
        numAsk = val;
    }
    
    public void setLast(BigDecimal val) {
        numLast = val;
    }
    
    public void setOpen(BigDecimal val) {
        numOpen = val;
    }
    
    public void setHigh(BigDecimal val) {
        numHigh = val;
    }
    
    public void setLow(BigDecimal val) {
        numLow = val;
    }
    
    public void setClosing(BigDecimal val) {
        numClosing = val;
    }
    
    public void setChgHighLow(Timestamp val) {
        dtChgHighLow = val;
    }
    
    /**
     * Sole identity field; defaults to 0 until set.
     */
    protected int nMarketCode;
    /**
     * Separate from dtChgHighLow; both start null until their setters run.
     */
    protected Timestamp dtTimestamp;
    protected BigDecimal numBid;
    protected BigDecimal numAsk;
    protected BigDecimal numLast;
    protected BigDecimal numOpen;
    protected BigDecimal numHigh;
    protected BigDecimal numLow;
    protected BigDecimal numClosing;
    protected Timestamp dtChgHighLow;
}
