/*
 * Acts as a text document that checks every insertion against one of four modes. The modes are a
 * length-limited text, the same text upper-cased, a bounded integer, and a decimal limited by
 * precision, scale, decimal places and optional bounds. Every constructor passes its values to
 * init, with -1 for any limit that mode does not use. insertString builds the would-be text and
 * silently drops the whole insertion if it breaks a rule. Only insertion is checked, so deleting
 * characters can leave a value that the rules would not accept.
 */
package com.zalrilio.feapp.ui;

import java.math.BigDecimal;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTextFieldLimitDoc extends PlainDocument {

    /**
     * These codes match the nType values that init stores, but insertString compares against the
     * literal numbers.
     */
    public static int TEXT         = 1;
    public static int INTEGER      = 2;
    public static int NUMERIC      = 3;
    public static int CAPITAL_TEXT = 4;
    public static int IPPattern    = 5;

    private int nType      = 0;
    private int nLength    = 0;
    private int nCap       = 0;
    private int nFloor     = 0;
    private int nPrecision = 0;
    private int nScale     = 0;
    private int nDecimal   = 0;
    
    private boolean bNoBound = false;
    
    /**
     * TEXT
     */
    public JTextFieldLimitDoc(int nLength)
    {
        init(1, nLength, -1, -1, -1, -1, -1, false);
    }

    public JTextFieldLimitDoc(int nLength, boolean bCapital)
    {
        init((bCapital ? 4 : 1), nLength, -1, -1, -1, -1, -1, false);
    }


    /**
     * INTEGER
     */
    public JTextFieldLimitDoc(int nCap, int nFloor)
    {
        init(2, -1, nCap, nFloor, -1, -1, -1, false);
    }

    /**
     * NUMERIC
     */
    public JTextFieldLimitDoc(int nCap, int nFloor, int nPrecision, int nScale)
    {
        init(3, -1, nCap, nFloor, nPrecision, nScale, -1, false);
    }

    public JTextFieldLimitDoc(int nPrecision, int nScale, boolean bNoBound)
    {
        init(3, -1, -1, -1, nPrecision, nScale, -1, bNoBound);
    }

    public JTextFieldLimitDoc(int nPrecision, int nScale, int nDecimal)
    {
        init(3, -1, -1, -1, nPrecision, nScale, nDecimal, true);
    }


    /**
     * NUMERIC - DECIMAL PLACE
     */
    public JTextFieldLimitDoc(int nCap, int nFloor, int nPrecision, int nScale, int nDecimal)
    {
        init(3, -1, nCap, nFloor, nPrecision, nScale, nDecimal, false);
    }

    /**
     * common method
     */
    private void init(int nType, int nLength, int nCap, int nFloor, int nPrecision, int nScale, int nDecimal, boolean bNoBound)
    {
        this.nType      = nType;
        this.nLength    = nLength;
        this.nCap       = nCap;
        this.nFloor     = nFloor;
        this.nPrecision = nPrecision;
        this.nScale     = nScale;
        this.nDecimal   = nDecimal;
        this.bNoBound   = bNoBound;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

        if (str == null) return;

        // 1 = TEXT
        if (this.nType == 1) {

            // An insertion that would exceed nLength is dropped whole, not truncated. With nLength
            // 5 and "abc" already present, pasting "def" inserts nothing.
            if ((getLength() + str.length()) <= nLength)
                super.insertString(offset, str, attr);

        // 4 = CAPITAL_TEXT
        } else if (this.nType == 4) {

            // A single space typed into an empty field is rejected, so the value cannot start with
            // that space.
            if (!(getLength() == 0 && str.equals(" ")) &&
                (getLength() + str.length()) <= nLength)

                super.insertString(offset, str.toUpperCase(), attr);

        // 2 = INTEGER
        } else if (this.nType == 2) {

            // A lone leading "-" is allowed through when the floor is negative, because "-" on its
            // own would fail Integer.parseInt below.
            if (!bNoBound && (offset == 0) && (str.equalsIgnoreCase("-")) && nFloor < 0) {

                super.insertString(offset, str, attr);

                return;
            }

            // get entire string and check-it value must be between floor & cap
            String sValue = getText(0, offset) + str + getText(offset, getLength() - offset);

            // Text that is not an int, including values outside the int range, is dropped.
            try { Integer.parseInt(sValue); } catch (Exception ex) {return;}

            if (!bNoBound && (Integer.parseInt(sValue) < nFloor))
                return;

            if (!bNoBound && (Integer.parseInt(sValue) > nCap))
                return;

            super.insertString(offset, str, attr);

        // 3 = NUMERIC
        }  else if (this.nType == 3) {

            if (!bNoBound && (offset == 0) && (str.equalsIgnoreCase("-")) && nFloor < 0) {

                super.insertString(offset, str, attr);

                return;
            }

            // get entire string and check-it value must be between floor & cap
            String sValue = getText(0, offset) + str + getText(offset, getLength() - offset);

            // Text that BigDecimal cannot parse is dropped; this check also runs on the sign-only
            // exception above.
            try { new BigDecimal(sValue); } catch (Exception ex) {return;}

            if (sValue.indexOf(".") >= 0) {
	
	            // The index of the point counts the whole-number characters, including any minus
	            // sign. With precision 5 and scale 2, "123.4" passes, but "1234.5" and "-123.4"
	            // are rejected.
	            if (sValue.indexOf(".") > (nPrecision - nScale))
	                return;
	
	            // At most nScale digits may follow the point. A non-negative nDecimal can narrow
	            // this further, for example to 1 digit when the scale is 2.
	            if ((sValue.length() - (sValue.indexOf(".") + 1)) > nScale)
	                return;

				if (this.nDecimal >= 0 && (sValue.length() - (sValue.indexOf(".") + 1)) > this.nDecimal)
					return;
            }

            else {
				// Without a point, the whole text, sign included, must fit in precision minus
				// scale characters.
				if (sValue.length() > (nPrecision - nScale)) 
					return;
            }

			BigDecimal bd = new BigDecimal(sValue);

            // The floor and cap are compared as BigDecimal values. The constructors that set
            // bNoBound to true skip both checks.
            if (!bNoBound && bd.compareTo( new BigDecimal(nFloor)) < 0)
                return;

            if (!bNoBound && bd.compareTo( new BigDecimal(nCap)) > 0 )
                return;

            super.insertString(offset, str, attr);
        }
    }
}
