/*
 * Abstract base for fund records: protected fields behind getters, with equality, hashing and
 * toString all keyed on the fund code alone.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.sql.Date;

public abstract class Fund implements Serializable {
	
	/**
	 * Read by equals, hashCode and toString; it must be non-null before an instance is hashed, and
	 * before it is passed as the argument to another Fund's equals.
	 */
	protected String sFundCode; 
	/**
	 * No setters are declared here, so these protected fields are assigned by subclasses or by
	 * other classes in this package.
	 */
	protected int nBranchCode;		
	protected String sFundGroup;		
	protected String sFundName;		
	protected String sCompany;		
	protected String sFundCcy;		
	protected String sFundStatus;		
	protected String sFundType;		
	protected String sUnitName;		
	protected Date dtCurrentTrading;	
	protected Date dtCurrentDealing;	
	protected Date dtCreate;			
	protected Date dtCommence;		
	protected Date dtTerminate;		
	protected String sRemark;			
	protected int nChgFund;			
	protected int nChgMandate;		
	protected int nChgBalance;		
	protected int nChgProductParam;		
	protected int nChgOrderOpen;		
	protected int nChgOrderSettle;		
	protected Date dtChgTimestamp;
	
	public String getFundCode() {
		return sFundCode;
	}
	public int getBranchCode() {
		return nBranchCode;
	}
	public String getFundGroup() {
		return sFundGroup;
	}
	public String getFundName() {
		return sFundName;
	}
	public String getCompany() {
		return sCompany;
	}
	public String getFundCcy() {
		return sFundCcy;
	}
	public String getFundStatus() {
		return sFundStatus;
	}
	public String getFundType() {
		return sFundType;
	}
	public String getUnitName() {
		return sUnitName;
	}
	public Date getCurrentTrading() {
		return dtCurrentTrading;
	}
	public Date getCurrentDealing() {
		return dtCurrentDealing;
	}
	public Date getCreate() {
		return dtCreate;
	}
	public Date getCommence() {
		return dtCommence;
	}
	public Date getTerminate() {
		return dtTerminate;
	}
	public String getRemark() {
		return sRemark;
	}
	public int getChgFund() {
		return nChgFund;
	}
	public int getChgMandate() {
		return nChgMandate;
	}
	public int getChgBalance() {
		return nChgBalance;
	}
	public int getChgProductParam() {
		return nChgProductParam;
	}
	public int getChgOrderOpen() {
		return nChgOrderOpen;
	}
	public int getChgOrderSettle() {
		return nChgOrderSettle;
	}
	public Date getChgTimestamp() {
		return dtChgTimestamp;
	}
	/**
	 * Any two Fund instances with equal codes are equal, even when they are different subclasses
	 * or differ in every other field; a null code on the other object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj instanceof Fund) { return ((Fund)obj).sFundCode.equals(sFundCode); }
		return false;
	}
	@Override
	public String toString() {
		return sFundCode;
	}
	/**
	 * Throws NullPointerException while sFundCode is null, e.g. when an instance is put into a
	 * HashSet before its code is assigned.
	 */
	@Override
	public int hashCode() {
		return sFundCode.hashCode();
	}

}
