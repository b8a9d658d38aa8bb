/*
 * Pairs a domain code with a client code, both set by the constructor and read back through the
 * getters.
 */
package com.zalrilio.feapp.util.model;

public class ORSClient {
    public static enum Status {Active,Suspended,Terminated};
    
    private String sClientCode=null;
    private String sDomainCode=null;
    private String sCcy=null;
    private Integer nType=null;
    private Boolean bDMA=null;
    
    
    /**
     * Either code may be null, because the constructor stores both as given without any checks.
     */
    public ORSClient(String sDomainCode, String sClientCode) {
        this.sDomainCode=sDomainCode;
        this.sClientCode=sClientCode;
    }
    
    public ORSClient setDomainCode() {
        sDomainCode=this.sDomainCode;
        return this;
    }
    
    public String getClientCode() {
        return sClientCode;
    }
    
    public String getDomainCode() {
        return sDomainCode;
    }
}
