/*
 * Models one exchange-rate row: a branch code, a date, a currency-pair string and a decimal rate,
 * each exposed through a getter and setter. Equality and hashing look only at the branch code, so
 * two instances with the same branch but different dates, pairs or rates compare equal and collide
 * in hash-based collections.
 */
package com.zalrilio.model;

import java.math.BigDecimal;

public class ExchangeRate implements java.io.Serializable {

  protected int nBranchCode;
  protected java.sql.Date dtDate;
  protected String sCcyPair;
  protected  BigDecimal numRate;

  public int getBranchCode() {
    return this.nBranchCode;
  }

  public java.sql.Date getDate() {
    return this.dtDate;
  }

  public String getCcyPair() {
    return this.sCcyPair;
  }

  public  BigDecimal getRate() {
    return this.numRate;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    else if (obj instanceof ExchangeRate) {
      return ( ( (ExchangeRate) obj).nBranchCode == this.nBranchCode);
    }
    return false;
  }

  public String toString() {
    // Shows only the branch code, e.g. branch 12 prints as "B:12"; the date, pair and rate do not
    // appear.
    return "B:" + this.nBranchCode;
  }

  public int hashCode() {
    return this.nBranchCode;
  }

  public void setBranchCode(int nBranchCode) {
    this.nBranchCode = nBranchCode;
  }

  public void setDate(java.sql.Date dtDate) {
    this.dtDate = dtDate;
  }

  public void setCcyPair(String sCcyPair) {
    this.sCcyPair = sCcyPair;
  }

  public void setRate( BigDecimal numRate) {
    this.numRate = numRate;
  }

}
