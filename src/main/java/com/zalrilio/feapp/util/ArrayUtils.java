package com.zalrilio.feapp.util;

import com.zalrilio.util.FastArrayList;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * Provides methods for handling Array data structures
 */
public class ArrayUtils {
    
    /**
     * Joins the string forms of the elements with the separator, so {"a","b","c"} with "," gives
     * "a,b,c". An empty array gives "" and a null element throws.
     */
    public static String implode(Object[] arrayToImplode, String sSeperator) {
        if (arrayToImplode.length == 0) {
            return("");
        }
        // Seeding the buffer with the first element means the separator is written only between
        // elements, never before the first.
        StringBuffer sb = new StringBuffer(arrayToImplode[0].toString());
        for (int i=1; i<arrayToImplode.length; i++) {
            sb.append(sSeperator);
            sb.append(arrayToImplode[i].toString());
        }
        return(sb.toString());
    }
    
    /**
     * Keeps the rows whose key column's string form equals the compare value, or any of the values
     * when a String[] is given. A null compare value returns src itself, and no match returns null
     * rather than an empty array.
     */
    public static Object[][] filter(Object[][] src, int nKeyField, Object columnValueCompare) {
        if (src == null || src.length == 0) {
            return(null);
        }
        if (columnValueCompare == null) {
            return(src);
        }
        FastArrayList fal = new FastArrayList();
        for (int row=0; row<src.length; row++) {
            if (columnValueCompare instanceof String[]) {
                String[] sKeys = (String[])columnValueCompare;
                for (int i=0; i<sKeys.length; i++) {
                    // The break stops a row from being added once per matching key when the keys
                    // repeat.
                    if (src[row][nKeyField].toString().equals(sKeys[i])) {
                        fal.add(src[row]);
                        break;
                    }
                }
            }
            else {
                // A non-String compare value is compared with equals against a String, so it
                // matches only if it is itself an equal String.
                if (src[row][nKeyField].toString().equals(columnValueCompare)) {
                    fal.add(src[row]);
                }
            }
        }
        if (fal.isEmpty()) {
            return(null);
        }
        // The result rows are the source row arrays themselves, so changes to them show in src.
        Object[][] ret = (Object[][])fal.toArray(new Object[fal.size()][src[0].length]);
        return(ret);
    }

    /**
     *
     * rollup rollups, summarises, aggregates data in a Object[][] array.  The originating array, src,
     * is passed with a list of key fields, nKeyFields, and a rollup field, nRollupField, which must
     * be BigDecimal or CurrencyValue types.
     *
     * @param src the array to be rolled up. note: the array MUST have a number of columns  >= the maximum vaue of the key fields and the rollup field
     * @param nKeyFields the array of key field numbers in src
     * @param nRollupField the array field number to be rolled up
     * @return the rolled up Oject[][] array
     */
    public static Object[][] rollup(Object[][] src, int[] nKeyFields, int nRollupField, Integer nPromptField) {
        if (src == null || src.length == 0 || nKeyFields == null || nKeyFields.length == 0) {
            return(null);
        }
        // roll up into hashmap with key
        HashMap hm = new HashMap();
        for (int row=0; row<src.length; row++) {
            // Each key value is written with its length in front, so keys "1","23" and "12","3"
            // make different keys. A null key value is written as "-".
            String sHashKey = "";
            for (int i=0; i<nKeyFields.length; i++) {
                Object thisElement = src[row][nKeyFields[i]];
                if (thisElement != null) {
                    String sElement = thisElement.toString();
                    sHashKey += sElement.length() + ":" + sElement;
                }
                else {
                    sHashKey += "-";
                }
            }
            Object[] oldRow = (Object[])hm.get(sHashKey);
            if (oldRow == null) {
                // The first row seen for a key is cloned, so adding into it later leaves src
                // unchanged.
                oldRow = src[row].clone();
            }
            else {
                Object thisObj = src[row][nRollupField];
                if (thisObj instanceof CurrencyValue) {
                    CurrencyValue thisVal = (CurrencyValue)thisObj;
                    oldRow[nRollupField] = ((CurrencyValue)oldRow[nRollupField]).add(thisVal);
                }
                else {
                    BigDecimal thisVal = (BigDecimal)thisObj;
                    oldRow[nRollupField] = ((BigDecimal)oldRow[nRollupField]).add(thisVal);
                }
            }
            // Put back every time so that the first row of a key gets stored. Later rows only
            // replace the entry with the same array.
            hm.put(sHashKey, oldRow);
        }
        // now dump into result array
        Object[][] ret = new Object[hm.size()][src[0].length];
        // This sorts the caller's nKeyFields array in place, so the caller sees it reordered.
        Arrays.sort(nKeyFields);
        if (nPromptField == null || nPromptField.intValue() >= src[0].length) {
            // With no usable prompt column, the column just before the lowest key or rollup column
            // is used. For example, keys {3,5} with rollup 2 give column 1. A result of 0 or below
            // turns the prompt off.
            nPromptField = (nKeyFields[0] < nRollupField ? nKeyFields[0] : nRollupField) - 1;
        }
        int i = 0;
        Iterator it = hm.keySet().iterator();
        String sHashKey;
        while (it.hasNext()) {
            sHashKey = (String)it.next();
            Object[] row = (Object[])hm.get(sHashKey);
            for (int k=0; k<nKeyFields.length; k++) {
                ret[i][nKeyFields[k]] = row[nKeyFields[k]];
            }
            ret[i][nRollupField] = row[nRollupField];
            // Only the key, rollup and prompt columns are copied across, and every other column in
            // a result row stays null. Row order follows the HashMap, not src.
            if (nPromptField.intValue() > 0) {
                ret[i][nPromptField.intValue()] = "Rollup: ";
            }
            i++;
        }
        return(ret);
    }

    public static Object[][] append(Object[][] src1, Object[][] src2) {
        // Either input being null or empty gives null, never the other array alone.
        if (src1 == null || src1.length == 0) {
            return(null);
        }
        if (src2 == null || src2.length == 0) {
            return(null);
        }
        // Rows are shared, not copied, and take their width from src2's own rows, not from the
        // src1[0].length used here.
        Object[][] ret = new Object[src1.length+src2.length][src1[0].length];
        int x = 0;
        for (int r=0; r<src1.length; r++) {
            ret[x++] = src1[r];
        }
        for (int r=0; r<src2.length; r++) {
            ret[x++] = src2[r];
        }
        return(ret);
    }
    
    public static void dump(Object[][] src) {
        if (src == null) {
            System.out.println("Null Array");
            return;
        }

        if (src.length == 0) {
            System.out.println("Empty Array");
            return;
        }

        for (Object[] row : src) {
            for (int i=0; i<row.length; i++) {
                System.out.print(i+": '"+row[i]+"' ");
            }
            System.out.println("");
        }
    }

}
