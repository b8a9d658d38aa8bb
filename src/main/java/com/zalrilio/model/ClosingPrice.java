/*
 * Serializable closing record keyed by a branch code and a market code, carrying a SQL date and
 * bid, ask and last prices as BigDecimal values. Identity is the pair of codes; the date and
 * prices play no part in equals, hashCode or toString.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class ClosingPrice implements Serializable {

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof ClosingPrice) {
            // Both codes must match; the date and prices are ignored.
            if ((((ClosingPrice)obj).nBranchCode == nBranchCode) && (((ClosingPrice)obj).nMarketCode == nMarketCode)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return new StringBuilder("B:").append(nBranchCode).append(" M:").append(nMarketCode).toString();
    }
    
    /**
     * Hashes on the branch code alone, which stays consistent with equals since equal records
     * share it; for example B:3 M:7 and B:3 M:9 both hash to 3 but are unequal.
     */
    public int hashCode() {
        return nBranchCode;
    }
    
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
    
    public void setBranchCode(int val) {
        nBranchCode = val;
    }
    
    public void setMarketCode(int val) {
        nMarketCode = val;
    }
    
    public void setDate(Date val) {
        dtDate = val;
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
    
    protected int nBranchCode;
    protected int nMarketCode;
    protected Date dtDate;
    protected BigDecimal numBid;
    protected BigDecimal numAsk;
    protected BigDecimal numLast;
}
