/*
 * Serializable record of a trading break for one master code. It holds an effective-from and
 * effective-to range, start and end values stored as java.sql.Date, and an int next-day value.
 * Equality, hash and text form depend only on the master code, so breaks with the same code but
 * different dates are equal and collapse into one entry in hash-based collections.
 */
package com.zalrilio.model;

public class TradingBreak implements java.io.Serializable {

    protected String sMasterCode;
    protected java.sql.Date dtEffectiveFrom;
    protected java.sql.Date dtEffectiveTo;
    protected java.sql.Date dtStart;
    protected java.sql.Date dtEnd;
    protected int nNextDay;

    /**
     * Reader for the master code, paired with setMasterCode below.
     */
    public String getSMasterCode()
    {
        return sMasterCode;
    }

    public java.sql.Date getEffectiveFrom()
    {
        return dtEffectiveFrom;
    }

    public java.sql.Date getEffectiveTo()
    {
        return dtEffectiveTo;
    }

    public java.sql.Date getStart()
    {
        return dtStart;
    }

    public java.sql.Date getEnd()
    {
        return dtEnd;
    }

    public int getNextDay()
    {
        return nNextDay;
    }
    /**
     * Compares master codes only; the argument's code is dereferenced and must be non-null. Dates
     * and the next-day value are ignored.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof TradingBreak)
            return ((TradingBreak)obj).sMasterCode.equals(sMasterCode);
        else
            return false;
    }

    public String toString()
    {
        return sMasterCode;
    }

    /**
     * Consistent with equals because it hashes the same single field; a null master code cannot be
     * hashed.
     */
    public int hashCode()
    {
        return sMasterCode.hashCode();
    }

    public void setMasterCode(String masterCode)
    {
        this.sMasterCode = masterCode;
    }

    public void setEffectiveFrom(java.sql.Date  effectiveFrom)
    {
        this.dtEffectiveFrom = effectiveFrom;
    }

    public void setEffectiveTo(java.sql.Date  effectiveTo)
    {
        this.dtEffectiveTo = effectiveTo;
    }

    public void setStart(java.sql.Date start)
    {
        this.dtStart = start;
    }

    public void setEnd(java.sql.Date end)
    {
        this.dtEnd = end;
    }

    public void setNextDay(int nextDay)
    {
        this.nNextDay = nextDay;
    }
}
