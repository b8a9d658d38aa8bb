/*
 * Pairs either a date or a timestamp with a user name and formats them as one display string, with
 * an inner renderer that left-aligns it in table cells.
 */
package com.zalrilio.feapp.util;

import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DateUserPair {

    private Date dtDate;
    private String sUser;
    private Timestamp tsTime;

    public DateUserPair() {
    }

    public DateUserPair(Date dtDate, String sUser) {
        this.dtDate = dtDate;
        this.sUser = sUser;
    }

    public DateUserPair(Timestamp tsTime, String sUser) {
        this.tsTime = tsTime;
        this.sUser = sUser;
    }

    /**
     * Prefers dtDate over tsTime and returns null when both are unset, dropping the suffix; each
     * two-argument constructor sets only one of them.
     */
    private String getInternalDate(String sSuffix) {
        String s;
        if (this.dtDate != null)
            s = Helper.getFormatDate(this.dtDate);
        else if (this.tsTime != null)
            s = Helper.getFormatDateAndTime(this.tsTime);
        else
            return null;
        return (sSuffix != null && sSuffix.length() > 0) ? s + sSuffix : s;
    }

    public String getDate() {
        return getInternalDate(null);
    }

    public String getName() {
        return this.sUser;
    }

    public Object getValue() {
        return toString();
    }

    /**
     * Gives the formatted date followed by the user in parentheses; a null user shows as "
     * (null)".
     */
    public String toString() {
        return getInternalDate(" (" + this.sUser + ")");
    }

    public class DateUserPairCellRenderer extends DefaultTableCellRenderer.UIResource {
        public DateUserPairCellRenderer() {
        }

        public void setValue(Object value) {
            setText(value.toString());
            setHorizontalAlignment(SwingConstants.LEFT);
        }
    }
}
