/*
 * Immutable description of a currency pair, set once in the constructor and read through getters.
 * Identity rests on the market code alone: equals compares it and hashCode returns it directly, so
 * pairs with matching codes are interchangeable as map keys even when their descriptions differ.
 */
package com.zalrilio.model;

/**
 * A model class for a currency pair.
 */
public class FXCurrencyPair implements java.io.Serializable{

  /**
   * Code identifying the currency pair; used for equality and hashing.
   */
  private int nMarketCode;
  private String sDescription;

  private int nMarketType;
  private int nBidSide;
  private int nAskSide;
  private int nDecimal;
  private String sQSDescription;

  public FXCurrencyPair(int nMarketCode, String sDescription,
                        int nMarketType, int nBidSide, int nAskSide,
                        int nDecimal,
                        String sQSDescription) {
    this.nMarketCode   = nMarketCode;
    this.sDescription  = sDescription;
    this.nMarketType   = nMarketType;
    this.nBidSide      = nBidSide;
    this.nAskSide      = nAskSide;
    this.nDecimal      = nDecimal;
    this.sQSDescription = sQSDescription;
  }

  public int getMarketCode(){
    return this.nMarketCode;
  }

  public String getDescription(){
    return this.sDescription;
  }

  public int getMarketType(){
    return this.nMarketType;
  }

  public int getBidSide(){
    return this.nBidSide;
  }

  public int getAskSide(){
    return this.nAskSide;
  }

  public int getDecimal(){
    return this.nDecimal;
  }

  public String getQSDescription(){
    return this.sQSDescription;
  }

  public String toString() {
    // Returns the description as is, so a pair built with a null description prints as null.
    return sDescription;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    else  if (obj instanceof FXCurrencyPair) {
      // Only the market code is compared; description, sides, decimals and market type are
      // ignored.
      return ((FXCurrencyPair) obj).nMarketCode == this.nMarketCode;
    }
    else {
      return false;
    }
  }

  public int hashCode() {
    return this.nMarketCode;
  }

}
