/*
 * Checks that a combo box holds a real choice rather than its placeholder entry.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class DataChecking
{
    //check for jComboBox empty
    public static boolean isComboBoxSelected(JComboBox cbb,Object msg)
    {
        // Shows msg beside the combo and returns false when the selected item equals
        // RS.T("Select"); any other selection returns true.
        if (cbb.getSelectedItem().equals(RS.T("Select"))){
            JOptionPane.showMessageDialog(cbb, msg);
            return false;
        }
        return true;
    }
}
