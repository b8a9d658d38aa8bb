/*
 * Holds one settlement record tied to an order: settle ID and order ID, account and market codes,
 * side and sizes, create and execute times, dtOpenTrade, several prices and rates, numPL and a
 * settle commission. The class is abstract and holds only accessors and identity methods, so
 * subclasses are the instantiated types and can reach the protected fields directly. Identity is
 * the pair of order ID and settle ID, so one order can have several settlement records that stay
 * distinct in sets and maps. Set both IDs before storing an instance in a hash-based collection.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class OrderSettle implements Serializable {
	protected int nSettleID;
	protected int nOrderID;
	
	protected int nBranchCode;
	protected String sFundCode;
	protected String sPartyCode;
	protected String sTradeCcy;
	protected int nMarketCode;

	protected int nSide;
	protected int nSubmitSize;
	protected int nCancelSize;	
	protected int nSize;
	
	/**
	 * Each Timestamp holds a date and a time, while the matching java.sql.Date fields hold a day
	 * only.
	 */
	protected Timestamp dtCreate;
	protected Date dtCreateTrade;
	protected Timestamp dtExecute;
	protected Date dtExecuteTrade;
	protected Date dtValueTrade;

	/**
	 * nOpenOrder has a getter but no setter in this class, so only subclass code can assign it
	 * through the protected field.
	 */
	protected int nOpenOrder;

	protected BigDecimal numOrderPrice;
	protected BigDecimal numLimitPrice;
	protected BigDecimal numStopPrice;	
	protected BigDecimal numPrice;
	protected BigDecimal numCurrentBid;
	protected BigDecimal numCurrentAsk;
	protected BigDecimal numCurrentLast;
	protected BigDecimal numRate1;
	protected BigDecimal numRate2;

	/**
	 * Like nOpenOrder, dtOpenTrade can be read here but is assigned only through the protected
	 * field.
	 */
	protected Date dtOpenTrade;
	
	protected String sOrderType;
	protected String sExpiryType;
	protected String sSubmitStatus;

	protected BigDecimal numPL;
	protected String sRemark;
	
	protected BigDecimal numSettleCommission;

	public int getSettleID() {
		return nSettleID;
	}

	public int getOrderID() {
		return nOrderID;
	}

	public int getBranchCode() {
		return nBranchCode;
	}

	public String getFundCode() {
		return sFundCode;
	}

	public String getsPartyCode() {
		return sPartyCode;
	}
	
	public Timestamp getCreate() {
		return dtCreate;
	}

	public Date getCreateTrade() {
		return dtCreateTrade;
	}
	
	public Timestamp getExecute() {
		return dtExecute;
	}
	
	public Date getExecuteTrade() {
		return dtExecuteTrade;
	}
	
	public Date getValueTrade() {
		return dtValueTrade;
	}
	
	public int getSize() {
		return nSize;
	}

	public int getSubmitSize() {
		return nSubmitSize;
	}

	public int getCancelSize() {
		return nCancelSize;
	}
	
	public BigDecimal getPrice() {
		return numPrice;
	}

	public int getMarketCode() {
		return nMarketCode;
	}

	public String getTradeCcy() {
		return sTradeCcy;
	}

	public int getSide() {
		return nSide;
	}

	public int getOpenOrder() {
		return nOpenOrder;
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
	
	public BigDecimal getCurrentBid() {
		return numCurrentBid;
	}
	
	public BigDecimal getCurrentAsk() {
		return numCurrentAsk;
	}
	
	public BigDecimal getCurrentLast() {
		return numCurrentLast;
	}
	
	public BigDecimal getRate1() {
		return numRate1;
	}

	public BigDecimal getRate2() {
		return numRate2;
	}

	public Date getOpenTrade() {
		return dtOpenTrade;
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

	public BigDecimal getPL() {
		return numPL;
	}
	
	public String getRemark() {
		return sRemark;
	}
	
	public BigDecimal getSettleCommission() {
		return numSettleCommission;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		
		// instanceof lets any subclass match and returns false for null; both the order ID and the
		// settle ID must be equal.
		if (object instanceof OrderSettle) {
			if (((OrderSettle)object).nOrderID == this.nOrderID && ((OrderSettle)object).nSettleID == this.nSettleID) return true;
			return false;
		}

		return false;
	}
	
	public String toString() {
		// Example: order 7, settle 2, market 3, side 0 and size 50 give "OS:7,2 M:3 B/S:0 SS:50";
		// the side is printed as its number.
		return (new StringBuilder("OS:")).append(nOrderID).append(",").append(nSettleID).append(" M:").append(nMarketCode).append(" B/S:").append(nSide).append(" SS:").append(nSize).toString();
	}
	
	public int hashCode() {
		// Bitwise AND of the order ID with the settle ID shifted left 16 bits, so the low 16 bits
		// are always zero and a higher bit survives only where both operands have it. Example:
		// order 0x10005 with settle 1 gives 0x10005 & 0x10000 = 0x10000, while order 5 with settle
		// 1 gives 0. Records that are equal share both IDs, so they always hash alike.
		return nOrderID & (nSettleID << 16);
	}
	
	/**
	 * Both ID setters change the key that equals and hashCode read.
	 */
	public void setOrderID(int nID) {
		this.nOrderID = nID;
	}

	public void setSettleID(int nID) {
		this.nSettleID = nID;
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
	
	public void setExecuteTrade(Date dtExecuteTrade) {
		this.dtExecuteTrade = dtExecuteTrade;
	}
	
	public void setExecute(Timestamp dtExecute) {
		this.dtExecute = dtExecute;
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
	
	public void setCurrentBid(BigDecimal numPrice) {
		this.numCurrentBid = numPrice;
	}
	
	public void setCurrentAsk(BigDecimal numPrice) {
		this.numCurrentAsk = numPrice;
	}
	
	public void setCurrentLast(BigDecimal numPrice) {
		this.numCurrentLast = numPrice;
	}

	public void setRate1(BigDecimal numRate1) {
		this.numRate1 = numRate1;
	}

	public void setRate2(BigDecimal numRate2) {
		this.numRate2 = numRate2;
	}

	public void setPL(BigDecimal numPL) {
		this.numPL = numPL;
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
	
	public void setRemark(String sRemark) {
		this.sRemark = sRemark;
	}

	public void setSettleCommission(BigDecimal numSettleCommission) {
		this.numSettleCommission = numSettleCommission;
	}
}
