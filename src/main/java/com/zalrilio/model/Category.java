/*
 * Serializable category code with a description; equality, hashing and the string form use only
 * the code, so the description never affects lookups.
 */
package com.zalrilio.model;

import java.io.Serializable;

public class Category implements Serializable {

    /**
     * Matches on category text alone; the other object's code is dereferenced, so it must be set
     * before comparison.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Category) {
            if (((Category)obj).sCategory.equals(sCategory)) {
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
    
    /**
     * Needs sCategory set before the object is used as a hash key.
     */
    public int hashCode() {
        return sCategory.hashCode();
    }
    
    public String getSCategory() {
        return sCategory;
    }
    
    public String getDescription() {
        return sDescription;
    }
    
    public void setSCategory(String val) {
        sCategory = val;
    }
    
    public void setSDescription(String val) {
        sDescription = val;
    }
    
    protected String sCategory;
    protected String sDescription;
}
