/*
 * Serializable holder of per-branch password and login-lock limits, keyed by a branch code and a
 * type string. Callers fill it through the setters. Its equals, hashCode and toString all derive
 * from those two key fields, so instances that share a branch and type count as the same entry in
 * sets and maps whatever their numeric limits are.
 */
package com.zalrilio.model;

public class SecuritySetting implements java.io.Serializable {

	protected int nBranchCode;
	protected String sType;
    protected int nLoginFailLock;
    protected int nPasswordAgeDay;
    protected int nPasswordRemindDay;
    protected int nPasswordMinLength;
    protected int nPasswordKeep;
    protected int nPasswordDisabled;
  
    public int getBranchCode()
    {
        return nBranchCode;
    }
    public String getType()
    {
        return sType;
    }
    public int getLoginFailLock()
    {
        return nLoginFailLock;
    }
    public int getPasswordAgeDay()
    {
        return nPasswordAgeDay;
    }
    public int getPasswordRemindDay()
    {
        return nPasswordRemindDay;
    }
    public int getPasswordMinLength()
    {
        return nPasswordMinLength;
    }
    public int getPasswordKeep()
    {
        return nPasswordKeep;
    }
    public int getPasswordDisabled()
    {
        return nPasswordDisabled;
    }

    public void setBranchCode(int branchCode)
    {
        this.nBranchCode = branchCode;
    } 
    public void setType(String type)
    {
        this.sType = type;
    } 
    public void setLoginFailLock(int loginFailLock)
    {
        this.nLoginFailLock = loginFailLock;
    } 
    public void setPasswordAgeDay(int passwordAgeDay)
    {
        this.nPasswordAgeDay = passwordAgeDay;
    } 
    public void setPasswordRemindDay(int passwordRemindDay)
    {
        this.nPasswordRemindDay = passwordRemindDay;
    } 
    public void setPasswordMinLength(int passwordMinLength)
    {
        this.nPasswordMinLength = passwordMinLength;
    } 
    public void setPasswordKeep(int passwordKeep)
    {
        this.nPasswordKeep = passwordKeep;
    } 
    public void setPasswordDisabled(int passwordDisabled)
    {
        this.nPasswordDisabled = passwordDisabled;
    } 

    /**
     * Compares only branch code and type; the numeric limits are ignored. Once branch codes match,
     * the argument's type is dereferenced, so it must be set before comparing.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Any object that is not a SecuritySetting, including null, fails the instanceof test and
        // gives false.
        if (obj instanceof SecuritySetting)
	        if (((SecuritySetting)obj).nBranchCode == nBranchCode &&
	            ((SecuritySetting)obj).sType.equals(sType))
	            return true;
	        else
	            return false;
        else
            return false;
    }

    /**
     * Builds the key text from branch and type: branch 12 with type "A" gives "12(A)". A null type
     * prints as "null".
     */
    public String toString() 
    {
        return nBranchCode+"("+sType+")";
    }

    /**
     * Hashes the key text from toString, which agrees with equals: the same branch and an equal
     * type always produce the same string and so the same hash.
     */
    public int hashCode() 
    {
        return toString().hashCode();
    }

}
