/*
 * Wraps an order amount with a scale and a rounding mode so it can be read back and shown rounded.
 * An inner table cell renderer right-aligns it.
 */
package com.zalrilio.feapp.util;

import java.math.BigDecimal;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DataOrderAmount {
    private BigDecimal numAmount;
    private int nDecimal;
    private int nRound;
    /**
     * Chooses the text toString gives for a null amount: true gives "N/A", false gives the "[  ...
     * ]" placeholder.
     */
    private boolean bDefault;

    public DataOrderAmount() {
        this(BigDecimal.ZERO);
    }

    /**
     * Defaults to two decimals rounded half up, so 2.345 is read back as 2.35.
     */
    public DataOrderAmount(BigDecimal numAmount) {
        this.numAmount = numAmount;
        nDecimal = 2;
        nRound = BigDecimal.ROUND_HALF_UP;
        bDefault = false;
    }

    public DataOrderAmount(BigDecimal numAmount, int nDecimal, int nRound) {
        this(numAmount, nDecimal, nRound, false);
    }

    public DataOrderAmount(BigDecimal numAmount, int nDecimal, int nRound, boolean bDefault) {
        this.numAmount = numAmount;
        this.nDecimal = nDecimal;
        this.nRound = nRound;
        this.bDefault = bDefault;
    }

    public int getDecimal() {
        return nDecimal;
    }

    public int getRound() {
        return nRound;
    }

    public BigDecimal getValue() {
        if (numAmount == null)
            return null;

        // Returns a rescaled copy and leaves numAmount untouched; with the defaults, 1.005 at two
        // decimals gives 1.01.
        return numAmount.setScale(nDecimal,nRound);
    }


    public String toString() {
        if (!bDefault && numAmount == null) {
            return "[  ...  ]";
        }
        else {
            if (numAmount == null)
                return "N/A";
            else
                return numAmount.setScale(nDecimal, nRound).toPlainString();
        }
    }

    /**
     * As a non-static inner class it can only be created through an enclosing DataOrderAmount
     * instance; a null cell shows "N/A", and anything else shows its toString text.
     */
    public class DataOrderAmountCellRenderer extends DefaultTableCellRenderer.UIResource {
        public DataOrderAmountCellRenderer() {
        }

        public void setValue(Object value) {
            if (value == null)
                setText("N/A");
            else
                setText(value.toString());
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }
}
