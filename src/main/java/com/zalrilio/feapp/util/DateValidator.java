/*
 * Accepts a String only if the shared date formatter parses it and formats it back to exactly the
 * same text, so extra or non-canonical input is rejected.
 */
package com.zalrilio.feapp.util;

import java.text.ParsePosition;
import java.util.Date;

public class DateValidator implements Validator{

    public static String USER_DATE_FORMAT = "mm/dd/yyyy";
    public static String INTERNAL_DATE_FORMAT = "MM/dd/yyyy";

    public String validate(String key, Object fieldValue){
        try
        {
            // A failed parse returns null, so format throws and the catch returns the error
            // message.
            Date ret = Helper.dateFormat.parse((String)fieldValue, new ParsePosition(0));

            String sDate = Helper.dateFormat.format(ret);
            if (!sDate.equals(fieldValue)) throw new Exception();
        } catch(Exception e)
        {
            return "Invalid time format (expected: " + Helper.dateFormat.toPattern() + "): " + fieldValue;
        }

        return null;
    }
}
