/*
 * Carries one product's settings as a serializable bean: code and name strings, integer counters
 * and periods, and BigDecimal amounts, each exposed through a matching getter and setter with no
 * validation or defaulting. Only sMasterCode takes part in identity, so equals, hashCode and
 * toString all depend on it. It must be set before the record is used as a set element or map key.
 * The other fields can change freely without affecting lookups.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * MasterProduct record.
 */

public class MasterProduct implements Serializable {
	
	// Persistent Fields:	
	protected String sMasterCode;
	protected String sName;
	protected String sMasterType;
	/**
	 * The BigDecimal fields keep exact decimal values and their scale. Setters store the reference
	 * passed, so a null is accepted and later returned unchanged by the getter.
	 */
	protected BigDecimal numMinChange;
	protected int nDecimal;
	protected String sExchange;
	protected int nSort;
	protected int nChg;
	protected String sDefaultProductCcy;
	protected int nLimitOpenPerm;
	protected int nLimitStopPerm;
	protected int nPriceRejectPeriod;
	protected int nManualConfirmPeriod;
	protected BigDecimal numTolerantPips;
	protected BigDecimal numFeedMaxSpread;
	protected BigDecimal numSwitchManualPips;
	protected int nSwitchManualStatus;
	protected String sUnit;
	protected BigDecimal numRescaleRatio;

	// Getters:
	public String getMasterCode () { return sMasterCode; }
	public String getName () { return sName; }
	public String getMasterType () { return sMasterType; }
	public BigDecimal getMinChange () { return numMinChange; }
	public int getDecimal () { return nDecimal; }
	public String getExchange () { return sExchange; }
	public int getSort () { return nSort; }
	public int getChg () { return nChg; }
	public String getDefaultProductCcy () { return sDefaultProductCcy; }
	public int getLimitOpenPerm () { return nLimitOpenPerm; }
	public int getLimitStopPerm () { return nLimitStopPerm; }
	public int getPriceRejectPeriod () { return nPriceRejectPeriod; }
	public int getManualConfirmPeriod () { return nManualConfirmPeriod; }
	public BigDecimal getTolerantPips () { return numTolerantPips; }
	public BigDecimal getFeedMaxSpread () { return numFeedMaxSpread; }
	public BigDecimal getSwitchManualPips () { return numSwitchManualPips; }
	public int getSwitchManualStatus () { return nSwitchManualStatus; }
	public String getUnit () { return sUnit; }
	public BigDecimal getRescaleRatio () { return numRescaleRatio; }
	
	// Must override equals
	public boolean equals(Object obj) {
		if (this == obj) return true;  // handle trivial equality
		if (obj instanceof MasterProduct) {
			// Reads the other record's field directly and calls equals on it, so that record's
			// code must be non-null. For example, two records whose codes are the same string but
			// whose names differ compare equal.
			return (((MasterProduct) obj).sMasterCode.equals (sMasterCode));
		} else {
			return false;
		}			
    } // end-equals
	
    public String toString() {
    	return sMasterCode;
    } // end-toString
	
	public int hashCode() {
        // Hashes only the code, matching equals. Changing the code after the record is placed in a
        // HashSet leaves it in the bucket for its old hash, so later lookups can miss it.
        return sMasterCode.hashCode();
    } // end-hashcode
    
    // Setters:
	public void setMasterCode (String v) { sMasterCode = v; }
	public void setName (String v) { sName = v; }
	public void setMasterType (String v) { sMasterType = v; }
	public void setMinChange (BigDecimal v) { numMinChange = v; }
	public void setDecimal (int v) { nDecimal = v; }
	public void setExchange (String v) { sExchange = v; }
	public void setSort (int v) { nSort = v; }
	public void setChg (int v) { nChg = v; }
	public void setDefaultProductCcy (String v) { sDefaultProductCcy = v; }
	public void setLimitOpenPerm (int v) { nLimitOpenPerm = v; }
	public void setLimitStopPerm (int v) { nLimitStopPerm = v; }
	public void setPriceRejectPeriod (int v) { nPriceRejectPeriod = v; }
	public void setManualConfirmPeriod (int v) { nManualConfirmPeriod = v; }
	public void setTolerantPips (BigDecimal v) { numTolerantPips = v; }
	public void setFeedMaxSpread (BigDecimal v) { numFeedMaxSpread = v; }
	public void setSwitchManualPips (BigDecimal v) { numSwitchManualPips = v; }
	public void setSwitchManualStatus (int v) { nSwitchManualStatus = v; }
	public void setUnit (String v) { sUnit = v; }
	public void setRescaleRatio (BigDecimal v) { numRescaleRatio = v; }
	
}
