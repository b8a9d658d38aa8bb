/*
 * Plain document that filters every insertion according to a mode fixed at construction. Text mode
 * enforces a length cap, optional uppercase and ANSI-only unless unicode is allowed. Integer mode
 * requires a parsable int within floor and cap, and numeric mode a `BigDecimal` within precision,
 * scale, decimal places and floor and cap. Each insert is checked against the whole resulting
 * text, with the new string spliced into the existing content at the offset. Rejected input is
 * mostly dropped silently; text over the length limit or outside ANSI raises
 * `BadLocationException` instead.
 */
package com.zalrilio.feapp.ui;

import java.math.BigDecimal;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class GESTextFieldLimitDoc extends PlainDocument {
	public static int TEXT = 1;
	public static int INTEGER = 2;
	public static int NUMERIC = 3;
	public static int CAPITAL_TEXT = 4;
	public static int IPPattern = 5;

	/**
	 * `TEXT`, `CAPITAL_TEXT`, `INTEGER` or `NUMERIC` as set by the constructors; `nLength` is -1
	 * for the non-text modes.
	 */
	private int nType;
	private int nLength;
	private Integer nCap;
	private Integer nFloor;
	private Integer nPrecision;
	private Integer nScale;
	private Integer nDecimal;

	private Boolean bUnicode;

	public GESTextFieldLimitDoc(int nLength, boolean bUnicode, boolean bCapital) {
		init(bCapital ? CAPITAL_TEXT : TEXT, nLength, null, null, null, null,
				null, bUnicode);
	}

	public GESTextFieldLimitDoc(Integer nCap, Integer nFloor) {
		init(INTEGER, -1, nCap, nFloor, null, null, null, null);
	}

	public GESTextFieldLimitDoc(Integer nCap, Integer nFloor,
			Integer nPrecision, Integer nScale, Integer nDecimal) {
		init(NUMERIC, -1, nCap, nFloor, nPrecision, nScale, nDecimal, null);
	}

	private void init(int nType, int nLength, Integer nCap, Integer nFloor,
			Integer nPrecision, Integer nScale, Integer nDecimal,
			Boolean bUnicode) {
		this.nType = nType;
		this.nLength = nLength;
		this.nCap = nCap;
		this.nFloor = nFloor;
		this.nPrecision = nPrecision;
		this.nScale = nScale;
		this.nDecimal = nDecimal;
		this.bUnicode = bUnicode;
	}

	/**
	 * Clears the whole content, so text typed under the old decimal limit cannot remain beyond the
	 * new one.
	 */
	public void setDecimal(Integer nDecimal) throws BadLocationException {
		this.nDecimal = nDecimal;
		remove(0, getLength());
	}

	public void insertString(int offset, String str, AttributeSet attr)
			throws BadLocationException {
		if (str == null)
			return;

		// Any insert longer than one character counts as a paste; only a paste may carry excess
		// trailing zeros in numeric mode.
		boolean bIsPaste = (str.length() > 1) ? true : false;

		if ((nType == TEXT) || (nType == CAPITAL_TEXT)) {			
			// A text document with length -1 accepts nothing.
			if (nLength == -1)
				return;

			// Throws instead of truncating: with limit 5 and 4 characters present, a 2-character
			// paste is rejected entirely.
			if ((getLength() + str.length()) > nLength)
				throw new BadLocationException("", 0);

			// reject non-ANSI characters unless unicode is allowed
			if ((bUnicode == null) || !bUnicode) {
				for (char c : str.toCharArray()) {
					if (c > 255) {
						throw new BadLocationException(
								"non ansi char is not supported", 0);
					}
				}
			}

			if (nType == CAPITAL_TEXT) {
				// A string starting with a space or control character is dropped whole when
				// inserted at the start, so the value cannot begin blank.
				if((offset == 0) && ((int) str.charAt(0) <= ' ')) return;
					
				super.insertString(offset, str.toUpperCase(), attr);
			} else {
				super.insertString(offset, str, attr);
			}

		} else if (nType == INTEGER) {
			// allow negative number
			if ((offset == 0) && ("-".equalsIgnoreCase(str))
					&& ((nFloor == null) || ((nFloor != null) && (nFloor.intValue() < 0)))) {
				// A lone minus at the start would fail `parseInt`, so it is accepted directly when
				// the floor is unset or negative.
				super.insertString(offset, str, attr);
				return;
			}

			// Builds the text as it would be after the insert; for example, "12" with "5" at
			// offset 1 gives "152".
			String sValue = getText(0, offset) + str
					+ getText(offset, getLength() - offset);
			try {
				Integer.parseInt(sValue);
			} catch (Exception ex) {
				return;
			}

			// Only negative values are held to the floor, so with floor 10 the partial entry 1,
			// typed on the way to 15, is still accepted.
			if ((nFloor != null)
					&& (Integer.parseInt(sValue) < nFloor.intValue())
					&& (Integer.parseInt(sValue) < 0))
				return;
			if ((nCap != null) && (Integer.parseInt(sValue) > nCap.intValue()))
				return;

			super.insertString(offset, str, attr);

		} else if (nType == NUMERIC) {
			// allow negative number
			if ((offset == 0) && ("-".equalsIgnoreCase(str))
					&& ((nFloor == null) || ((nFloor != null) && (nFloor.intValue() < 0)))) {
				super.insertString(offset, str, attr);
				return;
			}

			BigDecimal bd = null;
			String sValue = getText(0, offset) + str
					+ getText(offset, getLength() - offset);
			try {
				bd = new BigDecimal(sValue);
			} catch (Exception ex) {
				return;
			}

			if (bd == null)
				return;

			if (nScale != null && nScale.intValue() < 1 && str.startsWith(".")) { // handle .xxx where scale is 0
				return;
			}

			if (nDecimal != null && nDecimal.intValue() < 1
					&& str.startsWith(".")) { // handle .xxx where decimal is 0
				return;
			}

			// Integer digits, not counting a leading minus, may not exceed precision minus scale,
			// and fractional digits may not exceed scale. For example, precision 5 and scale 2
			// accept -123.45 but reject 1234 and 1.234. `nPrecision` and `nScale` must be non-null
			// here.
			int nPeriodIndex = sValue.indexOf(".");
			int nSign = sValue.startsWith("-") ? 1 : 0;
			if (nPeriodIndex >= 0) {
				if ((nPeriodIndex - nSign) > (nPrecision.intValue() - nScale.intValue()))
					return;

				int nLenAfterDp = (sValue.length() - (nPeriodIndex + 1));

				if (nLenAfterDp > nScale.intValue())
					return;

				if (nDecimal != null) {
					int nExcess = nLenAfterDp - nDecimal.intValue();

					if (nExcess > 0) {
						// excess decimals are only accepted on a paste at the start, and only if they are zeros
						if (!(bIsPaste && offset == 0))
							return;

						// With decimal 2, pasting 1.2300 into an empty field gives an excess of 2
						// and `sExcess` "00", which parses to 0, so `str` is cut to 1.23.
						String sExcess = sValue.substring(
								nPeriodIndex + nDecimal.intValue() + 1,
								nPeriodIndex + nLenAfterDp + 1);
						if (Integer.parseInt(sExcess) > 0)
							return;

						str = str.substring(0, str.length() - nExcess);
					}
				}

			} else {
				if ((sValue.length() - nSign) > (nPrecision.intValue() - nScale.intValue())) {
					return;
				}
			}

			// Same floor and cap rule as integer mode, compared as `BigDecimal`.
			if ((nFloor != null) && (bd.compareTo(BigDecimal.valueOf(nFloor.intValue())) < 0)
					&& (bd.signum() < 0))
				return;
			if ((nCap != null)
					&& (bd.compareTo(BigDecimal.valueOf(nCap.intValue())) > 0))
				return;

			super.insertString(offset, str, attr);
		}
	}
}
