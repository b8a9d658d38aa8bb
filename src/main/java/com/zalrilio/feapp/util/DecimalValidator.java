/*
 * Checks a decimal string against precision, scale, sign and zero rules. It returns a message for
 * the first rule broken, or null when the value passes.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

public class DecimalValidator implements Validator {

    /**
     * Only these characters may remain once the value is trimmed and its commas removed.
     */
    String validateChars = "-.0123456789";
    int precision;
    int scale;
    boolean allowNegative;
    boolean allowZero;

    public DecimalValidator() {
        // Defaults allow 32 digits in all, 4 of them decimals, so at most 28 integer digits, with
        // negatives and zero allowed.
        this(32, 4, true, true);
    }

    public DecimalValidator(int precision, int scale, boolean allowNegative, boolean allowZero) {
        this.precision = precision;
        this.scale = scale;
        this.allowNegative = allowNegative;
        this.allowZero = allowZero;
    }

    public String validate(String key, Object fieldValue) {
        int i;
        int dotCount = 0;
        // fieldValue must be a String; any other type throws ClassCastException here.
        String value = ((String)fieldValue).trim().replaceAll(",", "");

        // Scans from the last character to the first; once the loop finishes there is at most one
        // '-' (at position zero) and at most one '.'.
        for (i=value.length(); i-->0; ) {
            char aChar = value.charAt(i);
            int pos = validateChars.indexOf(aChar);
            if (pos < 0) return RS.T("Invalid decimal number: ")+fieldValue;

            if (aChar == '-') {
                // a minus sign is only valid as the first character
                if (i != 0) return RS.T("Invalid decimal number: ")+fieldValue;
                if (!allowNegative) return RS.T("Negative value is not allowed: ")+fieldValue;
            }

            if (aChar == '.')
                if (++dotCount > 1) return RS.T("Invalid decimal number: ")+fieldValue;
        }

        // len counts digits only: "-1,234.56" becomes "-1234.56", len 6, dotPos 5 with two
        // decimals after it, so intDigit is 4.
        int len = value.length();
        if (value.indexOf('-') >= 0) len--;
        if (value.indexOf('.') >= 0) len--;
        if (len > precision) return RS.T("Value too long: ")+fieldValue;

        int dotPos = value.indexOf('.');
        int intDigit = (dotPos==-1) ? len : len - value.substring(dotPos + 1).length();
        if (intDigit > (precision-scale)) return RS.T("Value too large: ")+fieldValue;

        //Check for decimal point precision
        if (dotPos >= 0) {
            // Every character after the point counts as a decimal, leading zeros included.
            String decPoints =  value.substring(dotPos+1);
            if (decPoints.length() > scale){
                return RS.T("Too much decimal points: ") + "[" + precision + "," + scale + "] " + fieldValue;
            }
        }
        if (!allowZero) {
            // A lone "-" or "." is reported as invalid; an empty value is left to pass.
            try {
                double d = Double.parseDouble(value);
                if (d == 0.0) return RS.T("Zero value is not allowed: ")+fieldValue;
            } catch (NumberFormatException e) {
                if (value.length() > 0) return RS.T("Invalid decimal number: ")+fieldValue;
            }
        }

        return null;
    }

}
