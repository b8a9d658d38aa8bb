/*
 * Holds one user's session record as a serializable bean: numeric ids and status codes, session
 * and name strings, and long-valued trade date and server time fields, each read and written
 * through a plain getter and setter. Identity rests solely on the login string. equals, hashCode
 * and toString all read sLogin, so two records with the same login but different session ids count
 * as the same key in a hash-based collection.
 */
package com.zalrilio.model;

import java.io.Serializable;

/**
 * Login record.
 */

public class Login implements Serializable {
	
	// Persistent Fields:	
	protected int nBranchCode;
	protected String sLogin;
	protected int nUserID;
	protected int nMode;
	protected int nLoginStatus;
	protected String sSessionID;
	protected String sFirstName;
	protected String sLastName;
	protected String sBranchName;
	protected long tradeDate;
    protected long serverGMT;
    protected String serverTimeZone;
	

	// Getters:
	public int getBranchCode() { return nBranchCode; }
	public String getLogin() { return sLogin; }
	public int getUserID() { return nUserID; }
	public int getLoginStatus() { return nLoginStatus; }
	public String getSessionID() { return sSessionID; }
	public String getFirstName() { return sFirstName; }
	public String getLastName() { return sLastName; }
	public String getBranchName() { return sBranchName; }
	public long getServerGMT() { return serverGMT; }
	public long getTradeDate() { return tradeDate; }
	public String getServerTimeZone(){ return serverTimeZone; }
	
	// Must override equals
	public boolean equals(Object obj) {
		if (this == obj) return true;  // handle trivial equality
		if (obj instanceof Login) {
			// Compares only the login strings. The other record's login must be non-null because
			// equals is called on it, while a null sLogin here simply yields false.
			return ((Login) obj).getLogin().equals (sLogin);
		} else {
			return false;
		}			
    } // end-equals
	
    public String toString() {
    	return sLogin;
    } // end-toString
	
	public int hashCode() {
        // Hashes the same single field that equals compares, so equal records land in one bucket;
        // a null login makes this throw NullPointerException.
        return sLogin.hashCode();
    } // end-hashcode
    
    // Setters:
	public void setBranchCode (int v) { nBranchCode = v; }
	public void setLogin (String v) { sLogin = v; }
	public void setUserID (int v) { nUserID = v; }
	public void setLoginStatus (int v) { nLoginStatus = v; }
	public void setSessionID (String v) { sSessionID = v; }
	public void setFirstName (String v) { sFirstName = v; }
	public void setLastName (String v) { sLastName = v; }
	public void setBranchName (String v) { sBranchName = v; }
	public void setServerGMT (long v) { serverGMT = v; }
	public void setTradeDate (long v) { tradeDate = v; }
	public void setServerTimeZone (String tz) {serverTimeZone = tz;}
	public void setAppMode (int v) { nMode = v; }
	public int getAppMode (){return nMode;}
}
