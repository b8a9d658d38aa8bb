/*
 * Accepts a field value only when Helper.toTimestamp parses it as a String and returns null;
 * otherwise it returns a message naming USER_TIME_FORMAT.
 */
package com.zalrilio.feapp.util;

public class TimestampValidator implements Validator {
	public static String USER_TIME_FORMAT = "hh:mm:ss";
	public static String INTERNAL_TIME_FORMAT = "HH:mm:ss";

	public String validate(String key, Object fieldValue) {
		if (Helper.toTimestamp((String) fieldValue) == null) {
			return "Invalid time format (expected: " + USER_TIME_FORMAT + "): " + fieldValue;
		}
		return null;
	}
}
