/*
 * Builds a panel whose etched border carries a check box in its title; checking the box enables
 * every component nested in the panel, and unchecking it locks them. Lock state flows both ways.
 * The item listener applies the box state to the children, while setLock applies a requested state
 * and then moves the box to match without firing the listener again. isLocked reads the state back
 * from the box.
 */
package com.zalrilio.feapp.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelWithCheckBoxBorder extends JPanel {

    private JCheckBox cbxControl = new JCheckBox();
    protected boolean bLockByEditable;
    /**
     * Unchecked means locked, so the box state is inverted, and true marks the call as coming from
     * the listener.
     */
    private ItemListener ltner = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent e) {
            JCheckBox jcb = (JCheckBox) e.getSource();
            setLock(!jcb.isSelected(), true);
        }
    };

    @SuppressWarnings("unused")
    private PanelWithCheckBoxBorder() {
    }

    /**
     * @param bLockByEditableForTextField true to lock by calling JTextField.setEditable(false), false to lock by calling Component.setEnabled(false)
     */
    public PanelWithCheckBoxBorder(String sCheckBoxText, boolean bLockByEditableForTextField) {
        bLockByEditable = bLockByEditableForTextField;
        cbxControl.setText(sCheckBoxText);
        ComponentTitledBorder ctbdr = new ComponentTitledBorder(cbxControl, this, BorderFactory.createEtchedBorder());
        setBorder(ctbdr);

        cbxControl.addItemListener(ltner);
    }

    /**
     * Default to update controlCheckBox
     */
    public void setLock(boolean bLock) {
        setLock(bLock, false);
    }

    private void setLock(boolean bLock, boolean bCalledByListener) {
        setLockToInnerComponents(this, bLock);

        if (!bCalledByListener) {
            cbxControl.removeItemListener(ltner); // Disable listener. Otherwise will recursively call this method
            cbxControl.setSelected(!bLock);
            cbxControl.addItemListener(ltner);  // Enable listener again
        }
    }

    /**
     * Walks the component tree depth-first, so nested panels are locked too; with bLockByEditable
     * set, text fields become read-only rather than disabled.
     */
    private void setLockToInnerComponents(Container container, boolean bLock) {
        Component[] comp = container.getComponents();
        for (int i = 0; i < comp.length; i++) {
            Component c = comp[i];
            if (!c.equals(cbxControl)) {  // Will exclude controlCheckBox from being locked
                if (c instanceof JTextField && bLockByEditable) {
                    ((JTextField) c).setEditable(!bLock);
                } else {
                    c.setEnabled(!bLock);
                }
            }

            // The descent happens even for the excluded box, and for every Swing component, since
            // each one is a Container.
            if (c instanceof Container) {
                setLockToInnerComponents((Container) c, bLock);
            }
        }
    }

    public boolean isLocked() {
        return !cbxControl.isSelected();
    }

    public JCheckBox getControlCheckBox() {
        return cbxControl;
    }
}
