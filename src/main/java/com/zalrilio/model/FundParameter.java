/*
 * Holds one configurable fund parameter, keyed by fund plan and name. It carries a value in typed
 * slots (text, number, date, flag) and the rules a caller can check a value against: length
 * bounds, sign and zero permissions, decimal places and a numeric range. The constructor wraps the
 * plan number and name into a FundParameterKey, and every other field is a plain value behind a
 * getter and setter. No method here enforces the rules; they are only stored for other code to
 * read.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FundParameter implements Serializable {
    private String sDesc;
    private String sParameterClass;
    private boolean bUpdateAllow;
    private boolean bActive;
    /**
     * The value is spread over four typed fields (sValue, numValue, dtValue, bValue), and nothing
     * here records which one is in use, so readers must know from the parameter which slot to
     * read.
     */
    private String sValue;
    private BigDecimal numValue;
    private Date dtValue;
    private boolean bValue;
    private String sPeriodMeasure;
    /**
     * Bounds and allow flags are stored as given; the constructor does not check that nMinLength
     * is at most nMaxLength or that numMinValue is at most numMaxValue.
     */
    private int nMaxLength;
    private int nMinLength;
    private boolean bAllowPositive;
    private boolean bAllowNegative;
    private boolean bAllowZero;
    private boolean bAllowDecimal;
    private int nDecimalPlace;
    private BigDecimal numMaxValue;
    private BigDecimal numMinValue;
    private Date dtLastModify;
    /**
     * The parameter's identity; setKey replaces it as a whole rather than changing it.
     */
    private FundParameterKey key;

    public FundParameter (
        int nFundPlan,
        String sName, 
        String sDesc, 
        String sParameterClass, 
        boolean bUpdateAllow, 
        boolean bActive, 
        String sValue, 
        BigDecimal numValue,       
        Date dtValue, 
        boolean bValue, 
        String sPeriodMeasure, 
        int nMaxLength, 
        int nMinLength, 
        boolean bAllowPositive, 
        boolean bAllowNegative, 
        boolean bAllowZero, 
        boolean bAllowDecimal, 
        int nDecimalPlace, 
        BigDecimal numMaxValue, 
        BigDecimal numMinValue, 
        Date dtLastModify
    ) {
        // The plan number and name have no fields of their own and live only inside the key, so
        // read them through getKey().
        this.key = new FundParameterKey(nFundPlan,sName);
        this.sDesc = sDesc; 
        this.sParameterClass = sParameterClass; 
        this.bUpdateAllow = bUpdateAllow; 
        this.bActive = bActive; 
        this.sValue = sValue; 
        this.numValue = numValue; 
        this.dtValue = dtValue; 
        this.bValue = bValue; 
        this.sPeriodMeasure = sPeriodMeasure; 
        this.nMaxLength = nMaxLength; 
        this.nMinLength = nMinLength; 
        this.bAllowPositive = bAllowPositive; 
        this.bAllowNegative = bAllowNegative; 
        this.bAllowZero = bAllowZero; 
        this.bAllowDecimal = bAllowDecimal; 
        this.nDecimalPlace = nDecimalPlace; 
        this.numMaxValue = numMaxValue; 
        this.numMinValue = numMinValue; 
        this.dtLastModify = dtLastModify; 
    }
    
    /**
     * Builds a fresh key instead of changing the old one, so a map already holding the old key
     * object keeps it; re-insert the parameter under its new key after calling this.
     */
    public void setKey(int nFundPlan, String sName) {
        this.key = new FundParameterKey(nFundPlan, sName);
    }
    
    public FundParameterKey getKey() {return this.key;}
    public boolean isActive() {return this.bActive;}
    public boolean isAllowDecimal() {return this.bAllowDecimal;}
    public boolean isAllowNegative() {return this.bAllowNegative;}
    public boolean isAllowPositive() {return this.bAllowPositive;}
    public boolean isAllowZero() {return this.bAllowZero;}
    public boolean isUpdateAllow() {return this.bUpdateAllow;}
    /**
     * isValue reads the boolean slot, while getValue below returns the date slot, so check the
     * return type rather than trusting the name.
     */
    public boolean isValue() {return this.bValue;}
    public Date getLastModify() {return this.dtLastModify;}
    public Date getValue() {return this.dtValue;}
    public int getDecimalPlace() {return this.nDecimalPlace;}
    public int getMaxLength() {return this.nMaxLength;}
    public int getMinLength() {return this.nMinLength;}
    public BigDecimal getMaxValue() {return this.numMaxValue;}
    public BigDecimal getMinValue() {return this.numMinValue;}
    public BigDecimal getNumValue() {return this.numValue;}
    public String getDesc() {return this.sDesc;}
    public String getParameterClass() {return this.sParameterClass;}
    public String getPeriodMeasure() {return this.sPeriodMeasure;}
    public String getSValue() {return this.sValue;}
    
    public void setActive(boolean active) {this.bActive = active;}
    public void setAllowDecimal(boolean allowDecimal) {this.bAllowDecimal = allowDecimal;}
    public void setAllowNegative(boolean allowNegative) {this.bAllowNegative = allowNegative;}
    public void setAllowPositive(boolean allowPositive) {this.bAllowPositive = allowPositive;}
    public void setAllowZero(boolean allowZero) {this.bAllowZero = allowZero;}
    public void setUpdateAllow(boolean updateAllow) {this.bUpdateAllow = updateAllow;}
    /**
     * The boolean setValue writes bValue and the String overload at the end writes sValue; the
     * date slot is written by setDtValue.
     */
    public void setValue(boolean value) {this.bValue = value;}
    public void setLastModify(Date lastModify) {this.dtLastModify = lastModify;}
    public void setDtValue(Date dtValue) {this.dtValue = dtValue;}
    public void setDecimalPlace(int decimalPlace) {this.nDecimalPlace = decimalPlace;}
    public void setMaxLength(int maxLength) {this.nMaxLength = maxLength;}
    public void setMinLength(int minLength) {this.nMinLength = minLength;}
    public void setNumMaxValue(BigDecimal numMaxValue) {this.numMaxValue = numMaxValue;}
    public void setNumMinValue(BigDecimal numMinValue) {this.numMinValue = numMinValue;}
    public void setNumValue(BigDecimal numValue) {this.numValue = numValue;}
    public void setDesc(String Desc) {this.sDesc = Desc;}
    public void setParameterClass(String ParameterClass) {this.sParameterClass = ParameterClass;}
    public void setPeriodMeasure(String periodMeasure) {this.sPeriodMeasure = periodMeasure;}
    public void setValue(String Value) {this.sValue = Value;}
}
