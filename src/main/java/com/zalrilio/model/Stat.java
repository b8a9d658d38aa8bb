/*
 * Serializable description of a statistic: a stat code, a period, a description and display names
 * for up to four values. Identity rests on the stat code alone, since equals, hashCode and
 * toString all read only that field, so the code must be set before the object is compared or
 * hashed.
 */
package com.zalrilio.model;

public class Stat implements java.io.Serializable {
	protected String sStatCode;
	protected int    nPeriod;
	protected String sDescription;
	protected String sValue1Name;
	protected String sValue2Name;
	protected String sValue3Name;
	protected String sValue4Name;
  
    public String getStatCode()
    {
        return sStatCode;
    }

    public int getPeriod()
    {
        return nPeriod;
    }
    
    public String getDescription()
    {
        return sDescription;
    }

    public String getValue1Name()
    {
        return sValue1Name;
    }
    public String getValue2Name()
    {
        return sValue2Name;
    }
    public String getValue3Name()
    {
        return sValue3Name;
    }
    public String getValue4Name()
    {
        return sValue4Name;
    }


    /**
     * Only stat codes are compared, so two Stats that differ in period, description or value names
     * are still equal. The argument's code is dereferenced, so it must be non-null.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof Stat)
            return ((Stat)obj).sStatCode.equals(sStatCode);
        else
            return false;
    }

    /**
     * Returns the code itself, which is null until setStatCode runs.
     */
    public String toString() 
    {
        return sStatCode;
    }

    /**
     * Uses the same field as equals, so equal stats hash alike; it requires a non-null code.
     */
    public int hashCode() 
    {
        return sStatCode.hashCode();
    }

    
    public void setStatCode(String  statCode)
    {
        this.sStatCode = statCode;
    }

    public void setPeriod(int  period)
    {
        this.nPeriod = period;
    }

    public void setDescription(String  description)
    {
        this.sDescription = description;
    }

    public void setValue1Name(String  value1Name)
    {
        this.sValue1Name = value1Name;
    }
    public void setValue2Name(String  value2Name)
    {
        this.sValue2Name = value2Name;
    }
    public void setValue3Name(String  value3Name)
    {
        this.sValue3Name = value3Name;
    }
    public void setValue4Name(String  value4Name)
    {
        this.sValue4Name = value4Name;
    }
	
}
