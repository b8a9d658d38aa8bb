package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

/**
 * Checks that a text value is a whole number from 0 to Integer.MAX_VALUE, the whole-number
 * counterpart of FloatValidator.
 */
public class NumberValidator implements Validator {

	public String validate(String key, Object fieldValue) {
		int val;
		try {
			// A non-String value fails the cast and is reported like any other bad input.
			val = Integer.parseInt(((String) fieldValue).trim());
		} catch (Exception err) {
			return RS.T("Invalid number: ") + fieldValue;
		}
		// "-0" parses to 0 and passes.
		if (val < 0)
			return RS.T("Negative value is not allowed: ") + fieldValue;
		return null;
	}
}
