/*
 * Serializable record of a branch code, a master code and two integers named Misc1 and Misc2; only
 * the branch code decides equality, hashing and the string form.
 */
package com.zalrilio.model;

import java.io.Serializable;

public class BranchProductTrading implements Serializable {

    /**
     * Records with the same branch code compare equal even when their master codes or Misc values
     * differ, so a hash set keeps a single record per branch.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof BranchProductTrading) {
            if (((BranchProductTrading)obj).nBranchCode == nBranchCode) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return new StringBuilder("B:").append(nBranchCode).toString();
    }
    
    /**
     * The branch code is the hash itself, consistent with equals.
     */
    public int hashCode() {
        return nBranchCode;
    }
    
    public int getBranchCode() {
        return nBranchCode;
    }
    
    public String getMasterCode() {
        return sMasterCode;
    }
    
    public int getMisc1() {
        return nMisc1;
    }
    
    public int getMisc2() {
        return nMisc2;
    }
    
    public void setBranchCode(int val) {
        nBranchCode = val;
    }
    
    public void setMasterCode(String val) {
        sMasterCode = val;
    }
    
    public void setMisc1(int val) {
        nMisc1 = val;
    }
    
    public void setMisc2(int val) {
        nMisc2 = val;
    }
    
    protected int nBranchCode;
    protected String sMasterCode;
    protected int nMisc1;
    protected int nMisc2;
}
