package com.zalrilio.feapp.util;

/**
 * Text helpers.
 */
public class StringUtils {

	/**
	 * s written n times in a row; n of 0 or less gives "".
	 */
	public static String repeat(String s, int n) {
		// String.repeat needs Java 11 or later. A null s throws NullPointerException when n is
		// above 0.
		return n <= 0 ? "" : s.repeat(n);
	}
}
