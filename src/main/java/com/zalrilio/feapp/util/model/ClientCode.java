/*
 * Holds one mutable client code string, set by the constructor and replaceable through setValue.
 */
package com.zalrilio.feapp.util.model;

public class ClientCode {
    String sClientCode=null;
    
    public ClientCode(String sClientCode) {
        this.sClientCode=sClientCode;
    }
    
    public void setValue(String sNewClientCode) {
        this.sClientCode=sNewClientCode;
    }
}
