/*
 * Holds a remark string for display together with a maximum show length; toString returns the
 * remark unchanged.
 */
package com.zalrilio.feapp.util;

public class RemarkValue
{    
    public int nMaxShowLength = 15;
    public String sRemark = "";
    
    public RemarkValue(String sRemark)
    {
    	// Both constructors assign the length, so a one-argument instance gets 25, not the field's
    	// initial 15.
    	this(sRemark, 25);
    }
    
    public RemarkValue(String sRemark, int nMaxShowLength)
    {
    	this.sRemark = sRemark;
    	this.nMaxShowLength = nMaxShowLength;
    }
            
    
    public String toString()
    {
    	return sRemark;
    }
}
