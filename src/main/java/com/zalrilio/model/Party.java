/*
 * Serializable value object for a party record: code, name, an int trade flag, type, remark, and
 * address and contact strings, each with a plain getter and setter and no validation. Identity
 * rests on the party code alone. equals, hashCode and toString read only sPartyCode, so two
 * records with the same code but different names or addresses match in hash sets and maps.
 */
package com.zalrilio.model;

import java.io.Serializable;

public class Party implements Serializable
{
  protected String sPartyCode;
  protected String sPartyName;
  protected int nAllowTrade;
  protected String sPartyType;
  protected String sRemark;

  protected String sAddressBuilding;
  protected String sAddressStreet;
  protected String sAddressCity;
  protected String sPhone;
  protected String sFax;

  public String getPartyCode()
  {
    return sPartyCode;
  }

  public String getPartyName()
  {
    return sPartyName;
  }

  public int getAllowTrade()
  {
    return nAllowTrade;
  }

  public String getPartyType()
  {
    return sPartyType;
  }

  public String getRemark()
  {
    return sRemark;
  }

  public String getAddressBuilding()
  {
    return sAddressBuilding;
  }

  public String getAddressStreet()
  {
    return sAddressStreet;
  }

  public String getAddressCity()
  {
    return sAddressCity;
  }

  public String getPhone()
  {
    return sPhone;
  }

  public String getFax()
  {
    return sFax;
  }

  /**
   * Compares only party codes, treating two null codes as equal; a non-Party argument, including
   * null, gives false.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj instanceof Party)
    {
      String sOtherCode = ((Party)obj).sPartyCode;
      if (this.sPartyCode == null ? sOtherCode == null : this.sPartyCode.equals(sOtherCode)) return true;
      else return false;
    }
    else return false;
  }

  /**
   * String conversion yields just the code, or null when none is set.
   */
  public String toString()
  {
     return sPartyCode;
  }

  /**
   * Hashes the code alone, so parties that equals matches by code land in the same bucket; the
   * code must be set before the object is hashed.
   */
  public int hashCode()
  {
    return sPartyCode.hashCode();
  }

  public void setPartyCode(String sPartyCode)
  {
    this.sPartyCode = sPartyCode;
  }

  public void setPartyName(String sPartyName)
  {
    this.sPartyName = sPartyName;
  }

  public void setAllowTrade(int nAllowTrade)
  {
    this.nAllowTrade = nAllowTrade;
  }

  public void setPartyType(String sPartyType)
  {
    this.sPartyType = sPartyType;
  }

  public void setRemark(String sRemark)
  {
    this.sRemark = sRemark;
  }

  public void setAddressBuilding(String sAddressBuilding)
  {
    this.sAddressBuilding = sAddressBuilding;
  }

  public void setAddressStreet(String sAddressStreet)
  {
    this.sAddressStreet = sAddressStreet;
  }

  public void setAddressCity(String sAddressCity)
  {
    this.sAddressCity = sAddressCity;
  }

  public void setPhone(String sPhone)
  {
    this.sPhone = sPhone;
  }

  public void setFax(String sFax)
  {
    this.sFax = sFax;
  }


}
