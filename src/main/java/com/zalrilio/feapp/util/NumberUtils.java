package com.zalrilio.feapp.util;

/**
 * Number checks on text.
 */
public class NumberUtils {

	/**
	 * Whether s is a plain decimal number: an optional sign, digits, and at most one point with
	 * digits on at least one side of it, e.g. "-1.5", "2.", ".5". Exponents and spaces are not
	 * allowed.
	 */
	public static boolean isFloat(String s) {
		// matches must fit the whole string, so "", "+" and "." are rejected.
		return s != null && s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
	}
}
