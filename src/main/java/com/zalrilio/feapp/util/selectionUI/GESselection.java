/*
 * Shared contract for selection widgets that report their keys as delimited strings.
 */
package com.zalrilio.feapp.util.selectionUI;

public interface GESselection {
    String getStringOfList(String delm, boolean bEnclose);
    String getStringOfSelected(String delm, boolean bEnclose);
    void setSelectionEnabled(boolean bEnable);
}
