package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

/**
 * Checks that a text value is between a minimum and a maximum number of characters, both
 * inclusive. A null value counts as empty.
 */
public class LengthValidator implements Validator {
	private int nMin;
	private int nMax;

	public LengthValidator(int nMin, int nMax) {
		this.nMin = nMin;
		this.nMax = nMax;
	}

	/**
	 * A bound on one side only: with bMinimum nLength is the least length and there is no
	 * maximum, otherwise it is the greatest length and there is no minimum.
	 */
	public LengthValidator(boolean bMinimum, int nLength) {
		// For example, (true, 3) allows 3 to Integer.MAX_VALUE characters, and (false, 10) allows
		// 0 to 10.
		this(bMinimum ? nLength : 0, bMinimum ? Integer.MAX_VALUE : nLength);
	}

	public String validate(String key, Object fieldValue) {
		// A value that is not a String is measured by its text form, so Integer 1234 has length 4.
		int nLength = fieldValue == null ? 0 : fieldValue.toString().length();
		if (nLength < nMin)
			return RS.T("Length must be at least ") + nMin;
		if (nLength > nMax)
			return RS.T("Length must be at most ") + nMax;
		return null;
	}
}
