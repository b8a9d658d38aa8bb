/*
 * Serializable value object for a product with plain accessors. It holds a market code,
 * description, master code and suffix, year and month, status, a java.sql.Date validity range and
 * several int settings. Identity is the int market code alone: equals, hashCode and toString read
 * nothing else. Two products with the same market code but different master codes or dates
 * therefore count as equal.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.sql.Date;

public class Product implements Serializable
{
  /**
   * Sole identity key; it stays zero until setMarketCode is called, so freshly built products all
   * compare equal to one another.
   */
  protected int nMarketCode;
  protected String sDescription;
  protected String sMasterCode;
  protected String sSuffix;
  protected int nYear;
  protected int nMonth;
  protected String sProductStatus;
  protected Date dtFrom;
  protected Date dtTo;
  protected int nDiscardFeedPrice;
  protected int nSort;
  protected int nChg;

  public int getMarketCode()
  {
    return nMarketCode;
  }

  public String getDescription()
  {
    return sDescription;
  }

  public String getMasterCode()
  {
    return sMasterCode;
  }

  public String getSuffix()
  {
    return sSuffix;
  }

  public int getYear()
  {
    return nYear;
  }

  public int getMonth()
  {
    return nMonth;
  }

  public String getProductStatus()
  {
    return sProductStatus;
  }

  public Date getFrom()
  {
    return dtFrom;
  }

  public Date getTo()
  {
    return dtTo;
  }

  public int getDiscardFeedPrice()
  {
    return nDiscardFeedPrice;
  }

  public int getSort()
  {
    return nSort;
  }

  public int getChg()
  {
    return nChg;
  }

  /**
   * Matches on market code only; a non-Product argument, including null, gives false.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj instanceof Product)
    {
      if (((Product)obj).nMarketCode == this.nMarketCode) return true;
      else return false;
    }
    else return false;
  }

  /**
   * Prefixes the market code with M:, so market code 42 prints as M:42.
   */
  public String toString()
  {
     return new StringBuilder("M:").append(nMarketCode).toString();
  }

  /**
   * Uses the market code itself as the hash, which keeps it consistent with equals: equal products
   * share a code and so share a hash.
   */
  public int hashCode()
  {
    return nMarketCode;
  }

  public void setMarketCode(int nMarketCode)
  {
    this.nMarketCode = nMarketCode;
  }

  public void setDescription(String sDescription)
  {
    this.sDescription = sDescription;
  }

  public void setMasterCode(String sMasterCode)
  {
    this.sMasterCode = sMasterCode;
  }

  public void setSuffix(String sSuffix)
  {
    this.sSuffix = sSuffix;
  }

  public void setYear(int nYear)
  {
    this.nYear = nYear;
  }

  public void setMonth(int nMonth)
  {
    this.nMonth = nMonth;
  }

  public void setProductStatus(String sProductStatus)
  {
    this.sProductStatus = sProductStatus;
  }

  public void setFrom(Date dtFrom)
  {
    this.dtFrom = dtFrom;
  }

  public void setTo(Date dtTo)
  {
    this.dtTo = dtTo;
  }

  public void setDiscardFeedPrice(int nDiscardFeedPrice)
  {
    this.nDiscardFeedPrice = nDiscardFeedPrice;
  }

  public void setSort(int nSort)
  {
    this.nSort = nSort;
  }

  public void setChg(int nChg)
  {
    this.nChg = nChg;
  }
}
