/*
 * Serializable profile of a logged-in user kept with the session. It holds login id, session id,
 * user and branch codes, names, branch company name and currency, login and security status, a
 * client list, and the server's GMT value and time zone. It is populated entirely through setters,
 * and equals, hashCode and toString depend on the login id alone, so two profiles with one login
 * id are interchangeable in collections even if their sessions differ.
 */
package com.zalrilio.model;

import java.util.ArrayList;

public class User implements java.io.Serializable
{

    protected int nLoginStatus;
    protected String  sLoginID;
    protected String  sSessionID;
    protected String  sUserCode;
    protected int     nBranchCode;
    protected String  sFirstName;
    protected String  sLastName;
    protected int nDefaultBranch;
    protected String  sBranchCompanyName;
    protected String  sBranchCurrency;
    protected int	  nSecurityStatus;
	/**
	 * Raw ArrayList, so the element type is not fixed here. The setter stores and the getter
	 * returns the same reference, so changes made through either one affect the list held by this
	 * user.
	 */
	protected ArrayList clientList;
    protected long	  serverGMT;
    protected String  serverTimeZone;
	
    public String getLoginID()
    {
        return sLoginID;
    }

    public int getLoginStatus()
    {
        return nLoginStatus;
    }
    public String getSessionID()
    {
        return sSessionID;
    }

    public String getUserCode()
    {
        return sUserCode;
    }
    public int getBranchCode()
    {
        return nBranchCode;
    }

    public String getFirstName()
    {
        return sFirstName;
    }

    public String getLastName()
    {
        return sLastName;
    }

    public int getDefaultBranch()
    {
        return nDefaultBranch;
    }

    public String getBranchCompanyName()
    {
        return sBranchCompanyName;
    }

    public String getBranchCurrency()
    {
        return sBranchCurrency;
    }

    public int getSecurityStatus()
    {
        return nSecurityStatus;
    }
    
    public String getServerTimeZone()
    {
    	return serverTimeZone;
    }
    
	public ArrayList getClientList()
	{
		return clientList;
    }
    
    public long getServerGMT()
    {
    	return serverGMT;
    }
    /**
     * Equality by login id only; the argument's id is dereferenced and must be set.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof User)
            return ((User)obj).sLoginID.equals(sLoginID);
        else
            return false;
    }

    /**
     * Returns the login id, or null if it has not been set.
     */
    public String toString()
    {
        return sLoginID;
    }

    /**
     * Matches equals by hashing the login id, so a user needs a non-null id before being placed in
     * a hash-based collection.
     */
    public int hashCode()
    {
        return sLoginID.hashCode();
    }

    public void setLoginID(String t)
    {
        this.sLoginID = t;
    }
    public void setLoginStatus(int s)
    {
        this.nLoginStatus = s;
    }
    public void setSessionID(String s)
    {
        this.sSessionID = s;
    }
    public void setUserCode(String s)
    {
        this.sUserCode = s;
    }
    public void setBranchCode(int s)
    {
        this.nBranchCode = s;
    }
    public void setFirstName(String s)
    {
        this.sFirstName = s;
    }
    public void setLastName(String s)
    {
        this.sLastName = s;
    }

    public void setBranchCompanyName(String s)
    {
        this.sBranchCompanyName = s;
    }

    public void setBranchCurrency(String s)
    {
        this.sBranchCurrency = s;
    }
    public void setSecurityStatus(int s)
    {
        this.nSecurityStatus = s;
    }
    
	public void setClientList(ArrayList s)
	{
		this.clientList = s;
    }
    
    public void setServerGMT(long s)
    {
    	this.serverGMT = s;
    }

    public void setServerTimeZone(String tz)
    {
    	this.serverTimeZone = tz;
    }
}
