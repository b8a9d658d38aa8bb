/*
 * Serializable record of one category value for a product master code, with a java.sql.Date range
 * and a BigDecimal allocation. Identity is the category name alone. equals, hashCode and toString
 * ignore the master code, value, dates and allocation, so a hash set keeps at most one entry per
 * category whatever its master code.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class ProductCat implements Serializable
{
  protected String sMasterCode;
  protected String sCategory;
  protected String sValue;
  protected Date dtFrom;
  protected Date dtTo;
  protected BigDecimal numAlloc;

  public Date getFrom()
  {
    return dtFrom;
  }

  public Date getTo()
  {
    return dtTo;
  }

  public BigDecimal getAlloc()
  {
    return numAlloc;
  }

  public String getCategory()
  {
    return sCategory;
  }

  public String getMasterCode()
  {
    return sMasterCode;
  }

  public String getValue()
  {
    return sValue;
  }


  /**
   * Calls equals on the other object's category, so the object passed in needs a non-null category
   * before comparison.
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    else if (obj instanceof ProductCat)
      return ( (ProductCat)obj).sCategory.equals(sCategory);
    else
      return false;
  }

  public String toString()
  {
    return sCategory;
  }

  public int hashCode()
  {
    return sCategory.hashCode();
  }


  public void setFrom(Date dtFrom)
  {
    this.dtFrom = dtFrom;
  }

  public void setTo(Date dtTo)
  {
    this.dtTo = dtTo;
  }

  public void setAlloc(BigDecimal numAlloc)
  {
    this.numAlloc = numAlloc;
  }

  public void setCategory(String sCategory)
  {
    this.sCategory = sCategory;
  }

  public void setMasterCode(String sMasterCode)
  {
    this.sMasterCode = sMasterCode;
  }

  public void setValue(String sValue)
  {
    this.sValue = sValue;
  }
}
