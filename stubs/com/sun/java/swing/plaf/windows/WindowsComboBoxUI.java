package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the combo box UI of the Windows look and feel, which only the Windows builds of
 * JDK 17 carry. WindowsWideComboBoxUI extends it and replaces its popup; like the JDK class, it
 * is the basic combo box UI underneath.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
