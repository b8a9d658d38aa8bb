/*
 * Abstract base for a fund product's trading parameters: codes and descriptions, bid and ask
 * sides, price decimals and spread, order and price variation limits, contract size, interest
 * rates and day count, and commission data. Subclasses inherit the protected fields and fill them
 * through the setters; the class itself computes nothing. Identity rests on the master code alone,
 * so equals and hashCode ignore every other field, and toString gives a one-line summary.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Being abstract, it is created only through a subclass; equals accepts any subclass instance, so
 * objects of two different subclasses with the same master code compare equal.
 */
public abstract class FundProductParam implements Serializable {
    protected String sFundCode;
    protected String sMasterCode;
    protected String sDescription;
    protected String sQSDescription;
    protected int nMarketType;
    protected int nBidSide;
    protected int nAskSide;
    protected int nDecimal;
    protected int nPriceSpread;
    protected int nOCOLimit;
    protected int nOCOStop;
    protected int nPriceLimitVariationLimit;
    protected int nPriceStopVariationLimit;
    protected int nSLTPVariationLimit;
    protected int nMinChange;
    protected int nInterestDayCount;
    protected int nContractSize;
    protected BigDecimal numBuyInterest;
    protected BigDecimal numSellInterest;
    protected int nDay;
    protected BigDecimal numDayCommission;
    protected int nInterestType;
    /**
     * sCommissionType has no getter or setter here; only subclasses and same-package code reach
     * it, through the protected field.
     */
    protected String sCommissionType;
    protected String sName;
    protected int nLimitOpenPerm;
    protected int nLimitStopPerm;
    
    public String getFundCode() {return sFundCode;}
    public String getMasterCode() {return sMasterCode;}
    public String getDescription() {return sDescription;}
    public String getQSDescription() {return sQSDescription;}
    public int getMarketType() {return nMarketType;}
    public int getBidSide() {return nBidSide;}
    public int getAskSide() {return nAskSide;}
    public int getDecimal() {return nDecimal;}
    public int getPriceSpread() {return nPriceSpread;}
	public int getOCOLimit() {return nOCOLimit;}
    public int getOCOStop() {return nOCOStop;}
    public int getPriceLimitVariationLimit(){return nPriceLimitVariationLimit;}
    public int getPriceStopVariationLimit(){return nPriceStopVariationLimit;}
    public int getSLTPVariationLimit(){return nSLTPVariationLimit;}    
    public int getInterestDayCount() {return nInterestDayCount;}
    public int getContractSize() {return nContractSize;}
    public BigDecimal getBuyInterest() {return numBuyInterest;}
    public BigDecimal getSellInterest() {return numSellInterest;}
    public int getDay() {return nDay;}
    public BigDecimal getDayCommission() {return numDayCommission;}
    public int getInterestType() {return nInterestType;}
    public String getName() {return sName;}
    public int getLimitOpenPerm() {return nLimitOpenPerm;}
    public int getLimitStopPerm() {return nLimitStopPerm;}    
    public int getMinChange() {return nMinChange;}
    
    public boolean equals(Object o) {
        if(this == o) return true ;
        if(o instanceof FundProductParam) {
            String otherMasterCode = ((FundProductParam) o).sMasterCode;
            // The == test covers both master codes being null or the same string object; otherwise
            // this side must be non-null and equal by case-sensitive String.equals. For example,
            // "GOLD" matches "GOLD" even with different fund codes, while "gold" does not match
            // "GOLD".
            if (otherMasterCode == this.sMasterCode
                || (this.sMasterCode != null && this.sMasterCode.equals(otherMasterCode))) return true;
            else return false;
        } else return false;
    }    
    
    public String toString() {
        // Concatenation prints null for unset references and 0 for unset ints, giving for example
        // "F01 Gold Contract Size: 100 Buy/Sell Interest: 0.5/0.25 IDC: 365".
        return sFundCode + " " + sDescription + " Contract Size: " + nContractSize + " Buy/Sell Interest: " + numBuyInterest + "/" + numSellInterest + " IDC: " + nInterestDayCount;
    }
    
    public int hashCode() {
        // Needs the master code to be set; a null one throws NullPointerException, so set it
        // before putting the object in a hash-based collection.
        return sMasterCode.hashCode();
    }
    
    /**
     * Changing the master code of an object already in a HashSet or HashMap changes its hash and
     * equality, so remove the object first and re-add it afterwards.
     */
    public void setFundCode(String fundCode) {this.sFundCode = fundCode;}
    public void setMasterCode(String masterCode) {this.sMasterCode = masterCode;}
    public void setDescription(String description) {this.sDescription = description;}
    public void setQSDescription(String qsDescription) {this.sQSDescription = qsDescription;}
    public void setMarketType(int marketType) {this.nMarketType = marketType;}
    public void setBidSide(int bidSide) {this.nBidSide = bidSide;}
    public void setAskSide(int askSide) {this.nAskSide = askSide;}
    public void setDecimal(int decimal) {this.nDecimal = decimal;}
    public void setPriceSpread(int priceSpread) {this.nPriceSpread = priceSpread;}
    public void setOCOLimit(int OCOLimit) {this.nOCOLimit = OCOLimit;}
    public void setOCOStop(int OCOStop) {this.nOCOStop = OCOStop;}
    public void setPriceLimitVariationLimit(int priceLimitVariationLimit) {this.nPriceLimitVariationLimit = priceLimitVariationLimit;}
    public void setPriceStopVariationLimit(int priceStopVariationLimit) {this.nPriceStopVariationLimit = priceStopVariationLimit;}
    public void setSLTPVariationLimit(int SLTPVariationLimit) {this.nSLTPVariationLimit = SLTPVariationLimit;}    
    public void setInterestDayCount(int interestDayCount) {this.nInterestDayCount = interestDayCount;}
    public void setContractSize(int contractSize) {this.nContractSize = contractSize;}
    public void setBuyInterest(BigDecimal buyInterest) {this.numBuyInterest = buyInterest;}
    public void setSellInterest(BigDecimal sellInterest) {this.numSellInterest = sellInterest;}
    public void setDay(int day) {this.nDay = day;}
    public void setDayCommission(BigDecimal dayCommission) {this.numDayCommission = dayCommission;}    
    public void setInterestType(int interestType) {this.nInterestType = interestType;}
    public void setName(String name) {this.sName = name;}
    public void setLimitOpenPerm(int limitOpenPerm) {this.nLimitOpenPerm = limitOpenPerm;}
    public void setLimitStopPerm(int limitStopPerm) {this.nLimitStopPerm = limitStopPerm;}    
    public void setMinChange(int minChange) {this.nMinChange = minChange;}    
}
