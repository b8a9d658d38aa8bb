/*
 * Serializable triple of category, value and value type, all strings; equals, hashCode and
 * toString depend only on the category, so value and type never tell two instances apart.
 */
package com.zalrilio.model;

import java.io.Serializable;

public class CategoryValue implements Serializable {
    /**
     * Two instances with the same category but different values compare equal, so a hash set holds
     * at most one entry per category.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof CategoryValue) {
            if (((CategoryValue)obj).sCategory.equals(sCategory)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public String toString() {
        return sCategory;
    }
    
    public int hashCode() {
        return sCategory.hashCode();
    }
    
    public String getCategory() {
        return sCategory;
    }
    
    public String getValue() {
        return sValue;
    }
    
    public String getValueType() {
        return sValueType;
    }
    
    public void setCategory(String val) {
        sCategory = val;
    }
    
    public void setValue(String val) {
        sValue = val;
    }
    
    public void setValueType(String val) {
        sValueType = val;
    }
    
    protected String sCategory;
    protected String sValue;
    protected String sValueType;
}
