/*
 * Holds one fund transaction: fund and party, balance currency, dates, type and status, local and
 * converted amounts with two rates, linked order and settlement IDs, target party and currency,
 * reference and remark. It is a plain data carrier, created with the no-argument constructor and
 * filled through setters. Its identity is the pair of fund code and transaction ID.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class FundTrans implements Serializable {
	protected String sFundCode;
	protected int nFundTransID;
	protected String sPartyCode;
	protected String sBalanceCcy;
	protected Date dtDate;
	protected String sTransType;
	protected String sTransStatus;
	protected BigDecimal numLocalAmount;
	protected BigDecimal numRate1;
	protected BigDecimal numRate2;
	protected BigDecimal numAmount;
	protected int nOrderID;
	protected int nSettleID;
	protected String sFMSClient;
	protected BigDecimal numRelatedUnit;
	protected String sToPartyCode;
	protected String sToPartyCcy;
	protected String sTransRef;
	protected Date dtValue;
	protected String sRemark;
	protected int nTransferPositing;
	
	/**
	 * jbInit has an empty body, so construction leaves every field at its default (null, or 0 for
	 * ints). Any exception it throws is printed and swallowed, and the object is still returned.
	 */
	public FundTrans() {
		try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
	}
	
	public String getFundCode() {return sFundCode;}
	public String getPartyCode() {return sPartyCode;}
	public String getBalanceCcy() {return sBalanceCcy;}
	public Date getDate() {return dtDate;}
	public String getTransType() {return sTransType;}
	public String getTransStatus() {return sTransStatus;}
	public BigDecimal getLocalAmount() {return numLocalAmount;}
    public BigDecimal getRate1() {return numRate1;}
    public BigDecimal getRate2() {return numRate2;}
    public BigDecimal getAmount() {return numAmount;}
    public String getFMSClient() {return sFMSClient;}
    public BigDecimal getRelatedUnit() {return numRelatedUnit;}
    public String getToPartyCode() {return sToPartyCode;}
    public String getToPartyCcy() {return sToPartyCcy;}
    public String getTransRef() {return sTransRef;}
    /**
     * getValue returns the date dtValue, paired with setValue(Date); getDate reads dtDate.
     */
    public Date getValue() {return dtValue;}
    public String getRemark() {return sRemark;}
    public int getSettleID() {return nSettleID;}
    public int getOrderID() {return nOrderID;}
    public int getFundTransID() {return nFundTransID;}
    public int getTransferPositing() {return nTransferPositing;}

    public boolean equals(Object o) {
        if(this == o) return true ;
        if(o instanceof FundTrans) {
            // The other transaction's fund code must be non-null, and both fund code and ID must
            // match: ("F1", 42) equals ("F1", 42) but not ("F2", 42).
            if (((FundTrans) o).sFundCode.equals(this.sFundCode) 
            		&& ((FundTrans) o).nFundTransID == this.nFundTransID) return true;
            else return false;
        } else return false;
    }
    
    public String toString() {return "M:"+sFundCode+" FT:"+nFundTransID;}    
    /**
     * Uses only the ID, which stays consistent with equals because equal objects share an ID.
     * ("F1", 42) and ("F2", 42) both hash to 42, and equals tells them apart.
     */
    public int hashCode() {return nFundTransID;}
    
    private void jbInit() throws Exception{
        
    }
	
	
	public void setFundCode(String FundCode) {
		this.sFundCode = FundCode;
	}
	
	/**
	 * Changing the ID or fund code of an object already stored in a hash collection changes how it
	 * is found, so remove the object first.
	 */
	public void setFundTransID(int FundTransID) {
		this.nFundTransID = FundTransID;
	}
	
	public void setPartyCode(String PartyCode) {
		this.sPartyCode = PartyCode;
	}
	
	public void setBalanceCcy(String BalanceCcy) {
		this.sBalanceCcy = BalanceCcy;
	}
	
	public void setDate(Date Date) {
		this.dtDate = Date;
	}
	
	public void setTransType(String TransType) {
		this.sTransType = TransType;
	}
	
	public void setTransStatus(String TransStatus) {
		this.sTransStatus = TransStatus;
	}
	
	public void setLocalAmount(BigDecimal LocalAmount) {
		this.numLocalAmount = LocalAmount;
	}

	public void setRate1(BigDecimal Rate1) {
		this.numRate1 = Rate1;
	}
	
	public void setRate2(BigDecimal Rate2) {
		this.numRate2 = Rate2;
	}
	
	public void setAmount(BigDecimal Amount) {
		this.numAmount = Amount;
	}
	
	public void setOrderID(int OrderID) {
		this.nOrderID = OrderID;
	}
	
	public void setSettleID(int SettleID) {
		this.nSettleID = SettleID;
	}
	
	public void setFMSClient(String FMSClient) {
		this.sFMSClient = FMSClient;
	}
	
	public void setRelatedUnit(BigDecimal RelatedUnit) {
		this.numRelatedUnit = RelatedUnit;
	}
	
	public void setToPartyCode(String ToPartyCode) {
		this.sToPartyCode = ToPartyCode;
	}
	
	public void setToPartyCcy(String ToPartyCcy) {
		this.sToPartyCcy = ToPartyCcy;
	}
	
	public void setTransRef(String TransRef) {
		this.sTransRef = TransRef;
	}
	
	public void setValue(Date Value) {
		this.dtValue = Value;
	}
	
	public void setRemark(String Remark) {
		this.sRemark = Remark;
	}
	
	public void setTransferPositing(int TransferPositing) {
		this.nTransferPositing = TransferPositing;
	}
}
