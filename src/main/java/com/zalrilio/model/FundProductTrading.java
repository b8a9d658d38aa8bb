/*
 * Holds trading settings for one fund product: branch, currency, conversion type, party,
 * online-trading value, contract size, commission type and amounts, open and close defer days,
 * soft stop, hard stop and stress-test levels. Every field is a plain value behind a getter and
 * setter. The fund code alone is the identity, used by equals, hashCode and toString.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class FundProductTrading implements Serializable {
	/**
	 * The fund code must be set before the object is compared, hashed or printed, because equals
	 * and hashCode dereference it.
	 */
	protected String sFundCode;
    protected String sMasterCode;
    protected int nBranchCode;
    protected String sProductCcy;
    protected String sConverionType;
    protected String sPartyCode;
    protected int nOnlineTrading;
    protected int nContractSize;
    protected String sCommissionType;
    protected BigDecimal numOpenCommission;
    protected BigDecimal numSettleCommission;
    protected int nOpenDeferDay;
    protected int nCloseDeferDay;
    protected BigDecimal numSoftStop;
    protected BigDecimal numHardStop;
    protected BigDecimal numStressTest;
    protected int nChg;
    
    /**
     * Getter and setter names keep the field's type prefix (getSFundCode, getNContractSize), so
     * bean-based tools see properties named accordingly, such as SFundCode.
     */
    public String getSFundCode() {return sFundCode;}
    public String getSMasterCode() {return sMasterCode;}
    public int getNBranchCode() {return nBranchCode;}
    public String getSProductCcy() {return sProductCcy;}
    public String getSConverionType() {return sConverionType;}
    public String getSPartyCode() {return sPartyCode;}
    public int getNOnlineTrading() {return nOnlineTrading;}
    public int getNContractSize() {return nContractSize;}
    public String getSCommissionType() {return sCommissionType;}
    public BigDecimal getNumOpenCommission() {return numOpenCommission;}
    public BigDecimal getNumSettleCommission() {return numSettleCommission;}
    public int getNOpenDeferDay() {return nOpenDeferDay;}
    public int getNCloseDeferDay(){return nCloseDeferDay;}
    public BigDecimal getNumSoftStop() {return numSoftStop;}
    public BigDecimal getNumHardStop() {return numHardStop;}    
    public BigDecimal getNumStressTest() {return numStressTest;}
    public int getNChg() {return nChg;}
    
    public boolean equals(Object o) {
        if(this == o) return true ;
        if(o instanceof FundProductTrading) {
            // Reads the other object's fund code, which must be non-null, and ignores master code,
            // branch and every other field. Two objects for the same fund code in different
            // branches are therefore equal.
            return ((FundProductTrading) o).sFundCode.equals(this.sFundCode);
        } else return false;
    }    
    
    public String toString() {return sFundCode;}   
    /**
     * Matches equals, since both use only the fund code; throws NullPointerException when the code
     * is null.
     */
    public int hashCode() {return sFundCode.hashCode();}
    
    /**
     * Changing the fund code of an object already in a hash set or map changes its hash, so remove
     * the object and re-add it.
     */
    public void setSFundCode(String SFundCode) {
    	this.sFundCode = SFundCode;
    }
    
    public void setSMasterCode(String SMasterCode) {
    	this.sMasterCode = SMasterCode;
    }

	public void setNBranchCode(int NBranchCode) {
		this.nBranchCode = NBranchCode;
	}
	
    public void setSProductCcy(String SProductCcy) {
    	this.sProductCcy = SProductCcy;
    }
    
    public void setSConverionType(String SConverionType) {
    	this.sConverionType = SConverionType;
    }
    
    public void setSPartyCode(String SPartyCode) {
    	this.sPartyCode = SPartyCode;
    }
    
    public void setNOnlineTrading(int NOnlineTrading) {
    	this.nOnlineTrading = NOnlineTrading;
    }
    
    public void setNContractSize(int NContractSize) {
    	this.nContractSize = NContractSize;
    }
    
    public void setSCommissionType(String SCommissionType) {
    	this.sCommissionType = SCommissionType;
    }
    
    public void setNumOpenCommission(BigDecimal NumOpenCommission) {
    	this.numOpenCommission = NumOpenCommission;
    }
    
    public void setNumSettleCommission(BigDecimal NumSettleCommission) {
    	this.numSettleCommission = NumSettleCommission;
    }
    
    public void setNOpenDeferDay(int NOpenDeferDay) {
    	this.nOpenDeferDay = NOpenDeferDay;
    }
    
    public void setNCloseDeferDay(int NCloseDeferDay) {
    	this.nCloseDeferDay = NCloseDeferDay;
    }
    
    public void setNumSoftStop(BigDecimal NumSoftStop) {
    	this.numSoftStop = NumSoftStop;
    }
    
    public void setNumHardStop(BigDecimal NumHardStop) {
    	this.numHardStop = NumHardStop;
    }
    
    public void setNumStressTest(BigDecimal NumStressTest) {
    	this.numStressTest = NumStressTest;
    }
    
    public void setNChg(int NChg) {
    	this.nChg = NChg;
    }
}
