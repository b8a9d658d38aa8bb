/*
 * Wraps a BigDecimal percentage that may be empty, with optional minimum and maximum bounds that
 * are held as nested Rate objects. toString prints the value followed by a percent sign, or N/A
 * when the rate is empty. Bounds are checked only in setRate. The constructor and the bound
 * setters accept any value, and an existing rate is not rechecked when a bound changes.
 */
package com.zalrilio.feapp.util.model;

import java.math.BigDecimal;

public class Rate {
    private BigDecimal numRate=null;
    private Rate numMax=null, numMin=null;
    private static final String SYMBOL="%";
    private boolean bAllowEmpty=true;
    
    public Rate(BigDecimal numRate) {
        if (!bAllowEmpty && numRate==null) {
            throw new IllegalArgumentException("Rate cannot be empty");
        }
        this.numRate=numRate;
    }
    
    @Override
    public String toString() {
        return (numRate==null?"N/A":numRate.toString()+SYMBOL);
    }
    
    public void setMax(int nMax) {
        setMax(new BigDecimal(nMax));
    }
    
    public void setMin(int nMin) {
        setMin(new BigDecimal(nMin));
    }
    
    public void setMax(BigDecimal numMax) {
        this.numMax=new Rate(numMax);
    }
    
    public void setMin(BigDecimal numMin) {
        this.numMin=new Rate(numMin);
    }
    
    public BigDecimal getRate() {
        return numRate;
    }
    
    public void setRate(BigDecimal numNewRate) {
        if (!bAllowEmpty && numNewRate==null) {
            throw new IllegalArgumentException("Rate cannot be empty");
        }
        
        // A null numNewRate is an allowed empty rate and skips the bound compares.
        if (numMin!=null && numNewRate!=null && numNewRate.compareTo(numMin.getRate())<0) {
            throw new IllegalArgumentException("Min rate is "+numMin.toString());
        }
        
        if (numMax!=null && numNewRate!=null && numNewRate.compareTo(numMax.getRate())>0) {
            throw new IllegalArgumentException("Max rate is "+numMax.toString());
        }
        
        // The value is replaced only when it differs numerically, so setting 1.00 over 1.0 keeps
        // 1.0 and toString still prints 1.0%.
        if (numRate==null || numNewRate==null || numNewRate.compareTo(numRate)!=0) {
            numRate=numNewRate;
        }
    }
    
}
