/*
 * Holds an interest-rate record for a fund product in a branch: the date range it covers, a day
 * count, an interest type, and buy and sell rates. Equality uses branch code, fund code and master
 * code together and ignores the dates and rates. The hash uses branch code alone, which fits
 * equals because equal records share a branch.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class Interest implements Serializable {
    protected int nBranchCode;
    protected String sFundCode;   
    protected String sMasterCode;
    protected Date dtFrom;
    protected Date dtTo;
	protected int nDay;
	protected String sInterestType;
	protected BigDecimal numBuyInterest;
	protected BigDecimal numSellInterest;
	
    public int getBranchCode() {return nBranchCode;}
    public String getFundCode() {return sFundCode;}   
    public String getMasterCode() {return sMasterCode;}
    public Date getFrom() {return dtFrom;}
    public Date getTo() {return dtTo;}
    public int getDay() {return nDay;}
    public String getInterestType() {return sInterestType;}
    public BigDecimal getBuyInterest() {return numBuyInterest;}

    public boolean equals(Object o) {
        if(this == o) return true ;
        if(o instanceof Interest) {
            // Reads the other record's fund and master codes, so both must be non-null. Branch 1
            // with "F1" and "M1" equals another branch 1, "F1", "M1" record even when its dates or
            // rates differ.
            if (((Interest) o).nBranchCode == this.nBranchCode && ((Interest) o).sFundCode.equals(this.sFundCode) && ((Interest) o).sMasterCode.equals(this.sMasterCode) ) return true;
            else return false;
        } else return false;
    }
    
    public String toString() {return "B:"+nBranchCode+" F:"+sFundCode+" M:"+sMasterCode;}    
    public int hashCode() {return nBranchCode;}  
    
    public BigDecimal getSellInterest() {
        return numSellInterest;
    }
    
    public void setBranchCode(int BranchCode) {
    	this.nBranchCode = BranchCode;
    }    
    
    public void setFundCode(String FundCode) {
    	this.sFundCode = FundCode;
    }    
    
    public void setMasterCode(String MasterCode) {
    	this.sMasterCode = MasterCode;
    }
    
    public void setFrom (Date From) {
    	this.dtFrom = From;
    }
    
    public void setTo(Date To) {
    	this.dtTo = To;
    }

	public void setDay (int Day) {
		this.nDay = Day;
	}
	
	public void setInterestType(String InterestType) {
		this.sInterestType = InterestType;
	}
	
    public void setBuyInterest(BigDecimal BuyInterest) {
    	this.numBuyInterest = BuyInterest;
    }
    
	public void setSellInterest(BigDecimal SellInterest) {
		this.numSellInterest = SellInterest;
	}
}
