/*
 * Wraps an email address string, which toString returns unchanged.
 */
package com.zalrilio.feapp.util;

public class EmailValue {
    private String sEmail;

    public EmailValue(String sEmail)
    {
        this.sEmail = sEmail;
    }

    public String toString() {
        return this.sEmail;       
    }
}
