/*
 * Serializable record of one trade date for a master code, holding its open and close timestamps
 * and a date-type string. equals, hashCode and toString look only at the master code, so schedules
 * for different dates of the same code compare equal.
 */
package com.zalrilio.model;

public class TradingSchedule implements java.io.Serializable {

	protected String          sMasterCode;
	protected java.sql.Date   dtTrade;
	protected java.sql.Timestamp dtOpen;
	protected java.sql.Timestamp dtClose;
	protected String sDateType;

    public String getMasterCode()
    {
        return sMasterCode;
    }
    public java.sql.Date getTrade()
    {
        return dtTrade;
    }

    public java.sql.Timestamp getOpen()
    {
        return dtOpen;
    }

    public java.sql.Timestamp getClose()
    {
        return dtClose;
    }
    public String getDateType()
    {
        return sDateType;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof TradingSchedule)
        {
            // Objects.equals accepts null on either side, so two schedules without a master code
            // are equal rather than failing.
            if (java.util.Objects.equals(((TradingSchedule)obj).sMasterCode, sMasterCode))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    public String toString()
    {
        return sMasterCode;
    }

    /**
     * Unlike equals, this dereferences the code, so a schedule must have a non-null master code
     * before it is hashed.
     */
    public int hashCode()
    {
        return sMasterCode.hashCode();
    }

	
    public void setMasterCode(String  masterCode)
    {
        this.sMasterCode = masterCode;
    }
    public void setTrade(java.sql.Date  trade)
    {
        this.dtTrade = trade;
    }

    public void setOpen(java.sql.Timestamp open)
    {
        this.dtOpen = open;
    }

    public void setClose(java.sql.Timestamp close)
    {
        this.dtClose = close;
    }
    public void setDateType(String dateType)
    {
        this.sDateType = dateType;
    }


}
