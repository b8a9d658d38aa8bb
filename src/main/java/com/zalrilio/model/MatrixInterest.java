/*
 * Serializable bean for one matrix row: an integer key nMatrix, three code strings, and two
 * operator and pair combinations, each set and read through plain accessors. Identity depends only
 * on nMatrix: equals compares it, hashCode returns it directly and toString labels it.
 */
package com.zalrilio.model;

import java.io.Serializable;

/**
 * Matrix record.
 */

public class MatrixInterest implements Serializable {
	
	// Persistent Fields:	
	protected int nMatrix;
	protected String sFundCcy;
	protected String sProductCcy;
	protected String sMasterCode;
	protected int nOperator1;
	protected String sCcyPair1;
	protected int nOperator2;
	protected String sCcyPair2;

	// Getters:
	public int getMatrix () { return nMatrix; }
	public String getFundCcy () { return sFundCcy; }
	public String getProductCcy () { return sProductCcy; }
	public String getMasterCode () { return sMasterCode; }
	public String getCcyPair1 () { return sCcyPair1; }
	public int getOperator1 () { return nOperator1; }
	public String getCcyPair2 () { return sCcyPair2; }
	public int getOperator2 () { return nOperator2; }
	
	
	// Must override equals
	public boolean equals(Object obj) {
		if (this == obj) return true;  // handle trivial equality
		if (obj instanceof MatrixInterest) {
			// Compares primitive ints, so no null handling is needed. Records with the same
			// nMatrix but different currencies are equal.
			return (((MatrixInterest) obj).nMatrix == nMatrix);
		} else {
			return false;
		}			
    } // end-equals
	
    public String toString() {
    	// Prefixes the key; for example, nMatrix 12 gives "M:12".
    	return  new StringBuilder ("M:").append (nMatrix).toString();
    } // end-toString
	
    public int hashCode() {
        // The key itself is the hash, so distinct keys always get distinct hash codes and equal
        // keys always share one.
        return nMatrix;
    } // end-hashcode
    
    // Setters:
	public void setMatrix (int v) { nMatrix = v; }
	public void setFundCcy (String v) { sFundCcy = v; }
	public void setProductCcy (String v) { sProductCcy = v; }
	public void setMasterCode (String v) { sMasterCode = v; }
	public void setCcyPair1 (String v) { sCcyPair1 = v; }
	public void setOperator1 (int v) { nOperator1 = v; }
	public void setCcyPair2 (String v) { sCcyPair2 = v; }
	public void setOperator2 (int v) { nOperator2 = v; }
	
	
}
