/*
 * Serializable record of one statistic for a product master code: a stat code, an int period, a
 * java.sql.Date range and four BigDecimal values. Two records are equal when master code, stat
 * code, period and both dates match; the four values play no part. hashCode uses the master code
 * alone, which stays consistent with equals because equal records always share it.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Objects;

public class ProductStat implements Serializable
{
  protected String sMasterCode;
  protected Date dtFrom;
  protected Date dtTo;
  protected String sStatCode;
  protected int nPeriod;
  protected BigDecimal numValue1;
  protected BigDecimal numValue2;
  protected BigDecimal numValue3;
  protected BigDecimal numValue4;

  public String getMasterCode()
  {
    return sMasterCode;
  }

  public Date getFrom()
  {
    return dtFrom;
  }

  public Date getTo()
  {
    return dtTo;
  }

  public String getStatCode()
  {
    return sStatCode;
  }

  public int getPeriod()
  {
    return nPeriod;
  }

  public BigDecimal getValue1()
  {
    return numValue1;
  }

  public BigDecimal getValue2()
  {
    return numValue2;
  }

  public BigDecimal getValue3()
  {
    return numValue3;
  }

  public BigDecimal getValue4()
  {
    return numValue4;
  }

  /**
   * The master code is compared with a plain equals on the other record's code, so that record
   * needs a non-null master code. Stat code and dates go through Objects.equals, where two nulls
   * match.
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    else if (obj instanceof ProductStat)
      return ((ProductStat)obj).sMasterCode.equals(sMasterCode)
          && Objects.equals(((ProductStat)obj).sStatCode, sStatCode)
          && ((ProductStat)obj).nPeriod == nPeriod
          && Objects.equals(((ProductStat)obj).dtFrom, dtFrom)
          && Objects.equals(((ProductStat)obj).dtTo, dtTo);
    else
      return false;
  }

  public String toString()
  {
    return sMasterCode;
  }

  /**
   * Every statistic of one master code shares this hash, e.g. twelve periods of one product fall
   * into one bucket and are told apart only by equals.
   */
  public int hashCode()
  {
    return sMasterCode.hashCode();
  }

  public void setMasterCode(String sMasterCode)
  {
    this.sMasterCode = sMasterCode;
  }

  public void setFrom(Date dtFrom)
  {
    this.dtFrom = dtFrom;
  }

  public void setTo(Date dtTo)
  {
    this.dtTo = dtTo;
  }

  public void setStatCode(String sStatCode)
  {
    this.sStatCode = sStatCode;
  }

  public void setPeriod(int nPeriod)
  {
    this.nPeriod = nPeriod;
  }

  public void setValue1(BigDecimal numValue1)
  {
    this.numValue1 = numValue1;
  }

  public void setValue2(BigDecimal numValue2)
  {
    this.numValue2 = numValue2;
  }

  public void setValue3(BigDecimal numValue3)
  {
    this.numValue3 = numValue3;
  }

  public void setValue4(BigDecimal numValue4)
  {
    this.numValue4 = numValue4;
  }

}
