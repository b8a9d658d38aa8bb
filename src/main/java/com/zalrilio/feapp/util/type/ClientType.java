/*
 * Pairs each client kind with a fixed integer code; valueOf(int) scans the constants and falls
 * back to UNDEFINED for any code that matches none.
 */
package com.zalrilio.feapp.util.type;

public enum ClientType {
    UNDEFINED, INDIVIDUAL(1), JOINT(2), CORPORATION(3), TRUST(4);
   
    /**
     * Only UNDEFINED uses this constructor, so its code is -1.
     */
    private ClientType() {
        nType = -1;
    }
    
    private ClientType(int nIntValue) {
        nType = nIntValue;
    }
    
    public int getIntValue() {
        return nType;
    }
    
    public static ClientType valueOf(int nIntValue) {
        for (ClientType ct : ClientType.values()) {
            if (ct.getIntValue() == nIntValue) {
                return ct;
            }
        }
        return UNDEFINED;
    }
    
    private int nType;
}
