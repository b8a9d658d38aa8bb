/*
 * Static helpers for display text: a case-insensitive "Y" flag test, "N/A" for null or empty
 * strings (optionally HTML with line breaks), and indexed attribute names.
 */
package com.zalrilio.feapp.util;

public class FXResultSetHelper {
    public static boolean isYesFlag( String field ){
      if( field == null ){
        return false;
      }else{
        return field.equalsIgnoreCase("Y");
      }
    }

    public static String formatStringAsHtml(String str ) {
      return "<html>"+formatString(str).replaceAll("\n", "<br/>") +"</html>";
    }

    // return "N/A" if null or not available
    public static String formatString(String str ) {
      return (str==null || str.isEmpty())? "N/A" : str;
    }

    public static String getClientAttribute( String sPrefix, int i ){
        // Index 0 keeps the bare prefix; otherwise it becomes 1-based, e.g. "addr" with i=1 gives
        // "addr_2".
        String sSuffix= (i >0 ?  "_"+(i+1) : "");
        return sPrefix + sSuffix;
    }


}
