/*
 * Serializable currency code with a calculation decimal count set by the constructor; equality and
 * hashing use only the code.
 */
package com.zalrilio.model;

import java.io.Serializable;

public class Currency implements Serializable {
    public Currency(String ccy, int nCalcDecimal) {
        sCcy = ccy;
        this.nCalcDecimal = nCalcDecimal;
    }
    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Currency) {
            // A null code matches nothing but the same instance, while hashCode needs the code
            // set.
            if ((sCcy != null) && sCcy.equals(((Currency)obj).sCcy)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return sCcy;
    }

    public int hashCode() {
        return sCcy.hashCode();
    }
    
    public String getCcy() {
        return sCcy;
    }
    
    public int getCalcDecimal() {
        return nCalcDecimal;
    }
    
    /**
     * True when the decimal count is zero or negative: 0 or -2 yields true, 2 yields false.
     */
    public boolean needRoundCalcField() {
        if (nCalcDecimal <= 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public void setCcy(String val) {
        sCcy = val;
    }
    
    public void setCalcDecimal(int val) {
        nCalcDecimal = val;
    }
    protected String sCcy;
    protected int nCalcDecimal;
}
