/*
 * Accepts a String only if the shared date-time formatter parses it and formats it back to the
 * identical text.
 */
package com.zalrilio.feapp.util;

import java.text.ParsePosition;
import java.util.Date;

public class DateTimeValidator implements Validator
{
    public String validate(String key, Object fieldValue)
    {
        try
        {
            Helper.dateTimeFormat.toPattern();
            // A failed parse returns null, so format throws; that or any other exception gives the
            // message below.
            Date ret = Helper.dateTimeFormat.parse((String) fieldValue, new ParsePosition(0));

            String sDate = Helper.dateTimeFormat.format(ret);
            if (!sDate.equals(fieldValue)) throw new Exception();
        } catch (Exception e)
        {
            return "Invalid time format (expected: " + Helper.dateTimeFormat.toPattern() + "): " + fieldValue;
        }

        return null;
    }
}
