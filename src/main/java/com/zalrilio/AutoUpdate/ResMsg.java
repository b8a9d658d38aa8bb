/*
 * Message table in the form RS.set(Object[][]) takes: each row pairs a lookup key with its text,
 * and %1 marks where RS.T puts its first parameter, so RS.T("Critical_Update", "2.1") yields "New
 * Version 2.1 is available."
 */
package com.zalrilio.AutoUpdate;

import java.util.ListResourceBundle;

public class ResMsg
    extends ListResourceBundle
{
    /**
     * Keys must match the strings passed to RS.T exactly, spelling included, since a missing key
     * comes back from RS.T unchanged.
     */
    public static final Object[][] MSGS = {
        { "Cancel", "Cancel" },
        { "Checking for update", "Checking for update" },
        { "Close", "Close" },
        { "Critical_Update", "New Version %1 is available."},
        { "Download", "Download" },
        { "Downloading...", "Downloading..." },
        { "Err_Connet_Server", "Cannot connect to server %1"},
        { "Err_Downlaod_File", "Cannot download %1"},
        { "Error", "Error" },
        { "Err_Remove_File", "Cannot remove %1"},
        { "Err_Rename_File", "Cannot rename %1"},
        { "Err_Server_File_Not_Find", "Cannot find %1 in server"},
        { "Err_Writing_File", "Cannot write to %1"},
        { "OK", "OK" },
        { "Update", "Update" },
        { "Update_Completed", "Update completed, please restart the trading platform."},
        { "Update_Completed2", "Update completed, please restart \"%1\""},
        { "Verify_Fail", "Verification fail for %1. Please restart the application to download the file again"},
        { "Version", "Version" },
   };

    /**
     * Returns the shared array itself, so bundle lookups and RS.set(Object[][]) read the same
     * rows.
     */
    public Object[][] getContents() {
        return MSGS;
    }
}
