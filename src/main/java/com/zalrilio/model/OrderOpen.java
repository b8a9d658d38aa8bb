/*
 * Holds one order as a mutable bean: identity, account and market codes, create and outstanding
 * times, sizes, several prices, order and expiry types, and commission and margin figures, all
 * read and written through plain accessors. The class is abstract, so only subclasses are
 * instantiated, and they can reach the protected fields directly. Identity is the order ID alone,
 * because equals and hashCode both read only nOrderID. Call setOrderID before an instance goes
 * into a hash-based collection; changing the ID afterwards leaves the instance in the wrong
 * bucket.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class OrderOpen implements Serializable {
	/**
	 * Status codes are plain ints. These fields are public, static and not final, so any code can
	 * reassign them at run time.
	 */
	public static int STATUS_OUTSTANDING = 1;
	public static int STATUS_PARTIALLY_SETTLED = 2;	
	public static int STATUS_FULLY_SETTLED = 3;
	public static int STATUS_USER_PENDING = 5;
	public static int STATUS_REQUOTE = 6;
	public static int STATUS_TIMEOUT = 10;
	
	/**
	 * Cancelled (4) and rejected (8) lie outside the range 1 to 2 that CONDITION_OPEN matches.
	 */
	public static int STATUS_CANCELLED = 4;
	public static int STATUS_REJECTED = 8;	
	
	/**
	 * SQL text fragment: placed after a status column, the inclusive BETWEEN matches 1
	 * (outstanding) and 2 (partially settled) and nothing else. The numbers are literals, so
	 * reassigning STATUS_OUTSTANDING or STATUS_PARTIALLY_SETTLED does not change this fragment.
	 */
	public static String CONDITION_OPEN = "BETWEEN 1 AND 2";

	protected int nOrderID;
	protected int nBranchCode;
	protected String sFundCode;
	protected String sPartyCode;
	protected String sTradeCcy;
	protected int nMarketCode;
	/**
	 * Each Timestamp holds a date and a time, while each java.sql.Date holds a day only; creation
	 * and outstanding are each kept in both forms.
	 */
	protected Timestamp dtCreate;
	protected Date dtCreateTrade;
	protected Timestamp dtOutstanding;
	protected Date dtOutstandingTrade;
	protected Date dtValueTrade;

	/**
	 * toString reads nSide: 0 prints as Buy and any other value prints as Sell.
	 */
	protected int nSide;
	protected int nSubmitSize;
	protected int nCancelSize;	
	protected int nSize;
	protected int nOutstandingSize;

	/**
	 * Prices are BigDecimal and stay null until set; toString prints numPrice, so an unset price
	 * shows as the text null.
	 */
	protected BigDecimal numOrderPrice;
	protected BigDecimal numLimitPrice;
	protected BigDecimal numStopPrice;	
	protected BigDecimal numPrice;
	protected BigDecimal numCurrentBid;
	protected BigDecimal numCurrentAsk;
	protected BigDecimal numCurrentLast;
	
	protected String sOrderType;
	protected String sExpiryType;
	protected String sSubmitStatus;

	protected int nFullySettle;

	protected int nUnitContractSize;
	protected String sRemark;
	protected BigDecimal numUnitBase;
	protected BigDecimal numUnitCommission;
	protected BigDecimal numOpenCommission;

	protected int nMarginTrading;
	protected BigDecimal numRate1;
	protected BigDecimal numRate2;

	public int getOrderID() {
		return nOrderID;
	}

	public int getBranchCode() {
		return nBranchCode;
	}

	public String getFundCode() {
		return sFundCode;
	}

	public String getPartyCode() {
		return sPartyCode;
	}

	public String getTradeCcy() {
		return sTradeCcy;
	}

	public int getMarketCode() {
		return nMarketCode;
	}

	/**
	 * Date getters return the stored object itself, so a caller that mutates the returned
	 * Timestamp or Date also changes this order.
	 */
	public Timestamp getCreate() {
		return dtCreate;
	}

	public Date getCreateTrade() {
		return dtCreateTrade;
	}
	
	public Timestamp getOutstanding() {
		return dtOutstanding;
	}

	public Date getOutstandingTrade() {
		return dtOutstandingTrade;
	}

	public Date getValueTrade() {
		return dtValueTrade;
	}

	public int getSide() {
		return nSide;
	}
	public int getSubmitSize() {
		return nSubmitSize;
	}

	public int getCancelSize() {
		return nCancelSize;
	}

	public int getSize() {
		return nSize;
	}

	public int getOutstandingSize() {
		return nOutstandingSize;
	}

	public BigDecimal getOrderPrice() {
		return numOrderPrice;
	}
	
	public BigDecimal getLimitPrice() {
		return numLimitPrice;
	}
	
	public BigDecimal getStopPrice() {
		return numStopPrice;
	}
	
	public BigDecimal getPrice() {
		return numPrice;
	}

	public BigDecimal getCurrentBid() {
		return numCurrentBid;
	}

	public BigDecimal getCurrentAsk() {
		return numCurrentAsk;
	}
	
	public BigDecimal getCurrentLast() {
		return numCurrentLast;
	}

	public String getOrderType() {
		return sOrderType;
	}

	public String getExpiryType() {
		return sExpiryType;
	}

	public String getSubmitStatus() {
		return sSubmitStatus;
	}

	public int getFullySettle() {
		return nFullySettle;
	}

	public int getUnitContractSize() {
		return nUnitContractSize;
	}

	public String getRemark() {
		return sRemark;
	}

	public BigDecimal getUnitBase() {
		return numUnitBase;
	}

	public BigDecimal getUnitCommission() {
		return numUnitCommission;
	}

	public BigDecimal getOpenCommission() {
		return numOpenCommission;
	}

	public int getMarginTrading() {
		return nMarginTrading;
	}

	public BigDecimal getRate1() {
		return numRate1;
	}

	public BigDecimal getRate2() {
		return numRate2;
	}

	@Override
	public boolean equals(Object object) {
		// The same instance returns true before any field is read.
		if (this == object) return true;

		// instanceof accepts any subclass, so two different OrderOpen subclasses with the same
		// order ID compare equal; a null argument fails the test and yields false.
		if (object instanceof OrderOpen) {
			if (((OrderOpen)object).nOrderID == this.nOrderID) return true;
			return false;
		}

		return false;
	}

	/**
	 * Example: order 7, market 3, side 0, outstanding 100 and price 1.25 give "O:7 M:3Buy OS:100
	 * $: 1.25", with no space between the market code and the side word.
	 */
	public String toString() {
		return (new StringBuilder("O:")).append(nOrderID).append(" M:").append(nMarketCode).append(nSide == 0 ? "Buy" : "Sell").append(" OS:").append(nOutstandingSize).append(" $: ").append(numPrice).toString();
	}

	/**
	 * Returns the order ID unchanged, which matches equals since that is the only field it
	 * compares.
	 */
	public int hashCode() {
		return nOrderID;
	}

	public void setOrderID(int nID) {
		this.nOrderID = nID;
	}

	public void setBranchCode(int nBranchCode) {
		this.nBranchCode = nBranchCode;
	}

	public void setFundCode(String sFundCode) {
		this.sFundCode = sFundCode;
	}

	public void setPartyCode(String sPartyCode) {
		this.sPartyCode = sPartyCode;
	}

	public void setTradeCcy(String sTradeCcy) {
		this.sTradeCcy = sTradeCcy;
	}

	public void setMarketCode(int nMarketCode) {
		this.nMarketCode = nMarketCode;
	}

	public void setCreateTrade(Date dtCreateTrade) {
		this.dtCreateTrade = dtCreateTrade;
	}

	public void setCreate(Timestamp dtCreate) {
		this.dtCreate = dtCreate;
	}

	public void setOutstandingTrade(Date dtOutstandingTrade) {
		this.dtOutstandingTrade = dtOutstandingTrade;
	}

	public void setOutstanding(Timestamp dtOutstanding) {
		this.dtOutstanding = dtOutstanding;
	}

	public void setValueTrade(Date dtValueTrade) {
		this.dtValueTrade = dtValueTrade;
	}
	
	public void setSide(int nSide) {
		this.nSide = nSide;
	}

	public void setSubmitSize(int nSubmitSize) {
		this.nSubmitSize = nSubmitSize;
	}
	
	public void setCancelSize(int nCancelSize) {
		this.nCancelSize = nCancelSize;
	}
	
	public void setSize(int nSize) {
		this.nSize = nSize;
	}

	public void setOutstandingSize(int nOutstandingSize) {
		this.nOutstandingSize = nOutstandingSize;
	}
	
	public void setOrderPrice(BigDecimal numPrice) {
		this.numOrderPrice = numPrice;
	}
	
	public void setLimitPrice(BigDecimal numPrice) {
		this.numLimitPrice = numPrice;
	}
	
	public void setStopPrice(BigDecimal numPrice) {
		this.numStopPrice = numPrice;
	}
	
	public void setPrice(BigDecimal numPrice) {
		this.numPrice = numPrice;
	}

	public void setCurrentBid(BigDecimal numCurrentBid) {
		this.numCurrentBid = numCurrentBid;
	}
	
	public void setCurrentAsk(BigDecimal numCurrentAsk) {
		this.numCurrentAsk = numCurrentAsk;
	}
	
	public void setCurrentLast(BigDecimal numCurrentLast) {
		this.numCurrentLast = numCurrentLast;
	}

	public void setOrderType(String sOrderType) {
		this.sOrderType = sOrderType;
	}

	public void setExpiryType(String sExpiryType) {
		this.sExpiryType = sExpiryType;
	}
	
	public void setSubmitStatus(String sSubmitStatus) {
		this.sSubmitStatus = sSubmitStatus;
	}

	public void setFullySettle(int nFullySettle) {
		this.nFullySettle = nFullySettle;
	}

	public void setUnitContractSize(int nUnitContractSize) {
		this.nUnitContractSize = nUnitContractSize;
	}

	public void setRemark(String sRemark) {
		this.sRemark = sRemark;
	}

	public void setUnitBase(BigDecimal numUnitBase) {
		this.numUnitBase = numUnitBase;
	}

	public void setUnitComission(BigDecimal numUnitComission) {
		this.numUnitCommission = numUnitComission;
	}

	public void setOpenCommission(BigDecimal numOpenCommission) {
		this.numOpenCommission = numOpenCommission;
	}

	public void setMarginTrading(int nMarginTrading) {
		this.nMarginTrading = nMarginTrading;
	}

	public void setRate1(BigDecimal numRate1) {
		this.numRate1 = numRate1;
	}

	public void setRate2(BigDecimal numRate2) {
		this.numRate2 = numRate2;
	}

}
