/*
 * A composite key of fund plan number and parameter name, with the name compared
 * case-insensitively. For example, 3 with "Rate" equals 3 with "RATE", and the matching
 * case-folded hashCode puts both in the same hash bucket.
 */
package com.zalrilio.model;

import java.util.Locale;

public class FundParameterKey {
    private int nFundPlan;
    private String sName;
    
    public FundParameterKey(int fundPlan, String name) {
        this.nFundPlan = fundPlan;
        this.sName = name;
    }
    
    public int getFundPlan() {return nFundPlan;}
    public String getName() {return sName;}
    
    public void setFundPlan(int fundPlan) {this.nFundPlan = fundPlan;}
    public void setName(String name) {this.sName = name;}
    
    public boolean equals(Object o) {
        if(this == o) return true ;
        if(o instanceof FundParameterKey) {
            // Calls getName() on the other key, so that key's name must not be null; a null name
            // on this side only makes the match false.
            if (((FundParameterKey) o).getFundPlan() == this.nFundPlan 
                && ((FundParameterKey) o).getName().equalsIgnoreCase(this.sName)) return true;
            else return false;
        } else return false;
    }
    
    public String toString() {return nFundPlan + ":" + sName;} 
    /**
     * This hashes the "plan:name" text that toString returns, with the name case-folded to match equals.
     */
    public int hashCode() {return (nFundPlan + ":" + (sName == null ? null : sName.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT))).hashCode();}    
}
