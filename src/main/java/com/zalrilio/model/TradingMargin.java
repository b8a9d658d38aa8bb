/*
 * Serializable margin record for a branch, fund and master code over a from-to date range, with a
 * margin type and initial and MT margin amounts held as BigDecimal. equals and hashCode read only
 * the branch code, so every margin of one branch counts as equal and shares a hash bucket in sets
 * or maps. toString shows branch, fund and master codes for display.
 */
package com.zalrilio.model;

public class TradingMargin implements java.io.Serializable {

    protected int             nBranchCode;
    protected String          sFundCode;
    protected String          sMasterCode;
    protected java.sql.Date   dtFrom;
    protected java.sql.Date   dtTo;
    protected String          sMarginType;
    protected java.math.BigDecimal numInitMargin;
    protected java.math.BigDecimal numMTMargin;

    public int getBranchCode()
    {
        return nBranchCode;
    }
    public String getFundCode()
    {
        return sFundCode;
    }
    public String getMasterCode()
    {
        return sMasterCode;
    }

    public java.sql.Date getFrom()
    {
        return dtFrom;
    }

    public java.sql.Date getTo()
    {
        return dtTo;
    }

    public String sMarginType()
    {
        return sMarginType;
    }

    public java.math.BigDecimal getInitMargin()
    {
        return numInitMargin;
    }

    public java.math.BigDecimal getMTMargin()
    {
        return numMTMargin;
    }

    /**
     * Only branch codes are compared. Two margins for branch 5 with different funds, dates or
     * amounts are therefore equal, and a HashSet keeps just the first one added.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof TradingMargin)
        {
            if ((((TradingMargin)obj).nBranchCode == nBranchCode))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Display text only, wider than the equality key. For example, branch 3, fund "F1" and master
     * "M1" give "B:3 F:F1 M:M1", and unset codes print as "null".
     */
    public String toString()
    {
        return "B:" + nBranchCode + " F:" +  sFundCode + " M:" +  sMasterCode;
    }

    /**
     * Returns the branch code itself, which matches equals: equal branches give equal hashes, and
     * an int needs no null check.
     */
    public int hashCode()
    {
        return nBranchCode;
    }

    public void setBranchCode(int branchCode)
    {
        this.nBranchCode = branchCode;
    }

    public void setFrom(java.sql.Date from)
    {
        this.dtFrom= from;
    }

    public void setFundCode(String fundCode)
    {
        this.sFundCode = fundCode;
    }

    public void setInitMargin(java.math.BigDecimal initMargin)
    {
        this.numInitMargin = initMargin;
    }

    public void setMasterCode(String masterCode)
    {
        this.sMasterCode = masterCode;
    }

    public void setTo(java.sql.Date  to)
    {
        this.dtTo  = to;
    }

    public void setMTMargin(java.math.BigDecimal mtmargin)
    {
        this.numMTMargin = mtmargin;
    }

}
