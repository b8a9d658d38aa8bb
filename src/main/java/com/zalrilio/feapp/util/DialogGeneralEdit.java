/*
 * Builds a form dialog at run time: each addField call adds a label and an editor row, OK checks
 * and stores the entered values, and the caller reads them once the dialog closes. Field
 * definitions live in FieldSpec objects held in fieldMap by key and shared by addField,
 * checkAndStore and the getters. setBatchEdit must come before any addField, because addField
 * picks the label type from it, while isChange and checkAndStore cast labels to JCheckBox whenever
 * it is set.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogGeneralEdit extends JDialog {
    /**
     * In batch mode each editable field gets a checkbox label and starts disabled, and only ticked
     * fields are stored or reported as changed.
     */
    private boolean batchEdit = false;
    /**
     * Starts true and is cleared only when OK passes checkAndStore, so closing the window also
     * counts as cancelled.
     */
    private boolean cancelled = true;

    private JPanel pnlMain = new JPanel();
    private BorderLayout lytMain = new BorderLayout();
    private JPanel pnlDetail = new JPanel();
    private JPanel pnlControl = new JPanel();
    private JButton btnOK = new JButton();
    private JButton btnCancel = new JButton();
    private GridLayout lytDetail = new GridLayout();
    /**
     * Maps each String key to its FieldSpec; a HashMap keeps no insertion order, so checkAndStore
     * visits fields in no fixed order.
     */
    private HashMap fieldMap = new HashMap();

    public NumberValidator numberValidator = new NumberValidator();
    public FloatValidator floatValidator = new FloatValidator();
    public DateValidator  dateValidator  = new DateValidator();
    public TimeValidator  timeValidator  = new TimeValidator();

    private class FieldSpec {
        String key;
        String desc;
        Object fieldValue;
        /**
         * Stays null until checkAndStore stores the trimmed text or the selected item, and stays
         * null for fields it skips.
         */
        Object newFieldValue;
        List possibleValues;
        boolean allowChange;
        boolean allowEmpty;
        Validator validator;
        /**
         * uiFieldLabel is a JCheckBox for editable fields in batch mode and a JLabel otherwise;
         * uiFieldValue is a JTextField or a JComboBox.
         */
        JComponent uiFieldLabel, uiFieldValue;

        FieldSpec(String key, String desc, Object fieldValue,
                       List possibleValues, boolean allowChange, boolean allowEmpty,
                       Validator validator) {
            this.key = key;
            this.desc = desc;
            this.fieldValue = fieldValue;
            this.possibleValues = possibleValues;
            this.allowChange = allowChange;
            this.allowEmpty = allowEmpty;
            this.validator = validator;
        }

        public boolean equals(Object obj) {
            return key.equals(obj);
        }

        public int hashCode() {
            return key.hashCode();
        }

        public void requestFocus() {
            uiFieldValue.requestFocus();
        }
    }

    /**
     * Any exception from jbInit is printed and not rethrown.
     */
    public DialogGeneralEdit(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogGeneralEdit(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogGeneralEdit() {
        this((Frame) null, "", false);
    }

    private void jbInit() throws Exception
    {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pnlMain.setLayout(lytMain);
        btnOK.setText(RS.T("OK"));
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText(RS.T("Cancel"));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        pnlDetail.setLayout(lytDetail);
        this.getContentPane().add(pnlMain);
        pnlMain.add(pnlDetail, BorderLayout.CENTER);
        pnlMain.add(pnlControl, BorderLayout.SOUTH);
        pnlControl.add(btnOK, null);
        pnlControl.add(btnCancel, null);
    }

    private class CheckBoxItemListener implements ItemListener {
        private JCheckBox uiFieldLabel;
        private JComponent uiFieldValue;

        public CheckBoxItemListener(JCheckBox uiFieldLabel,
                                    JComponent uiFieldValue) {
            this.uiFieldLabel = uiFieldLabel;
            this.uiFieldValue = uiFieldValue;
        }

        /**
         * Ticking the batch checkbox enables its editor and moves focus there; unticking disables
         * it again.
         */
        public void itemStateChanged(ItemEvent e) {
            uiFieldValue.setEnabled(uiFieldLabel.isSelected());
            if (uiFieldLabel.isSelected()) {
                uiFieldValue.requestFocus();
            }
        }
    }

    public void setBatchEdit(boolean batchEdit) {
        this.batchEdit = batchEdit;
    }

    public void addField(String key, String desc, Object fieldValue,
                         List possibleValues, boolean allowChange, boolean allowEmpty,
                         Validator validator)
    {
        // Duplicate keys are rejected before anything is added to the map or the panel.
        if (fieldMap.containsKey(key)) {
            throw new IllegalArgumentException("Key already exists!");
        }

        FieldSpec spec = new FieldSpec(key, desc, fieldValue,
                possibleValues, allowChange, allowEmpty, validator);
        fieldMap.put(key, spec);

        // Keeps one two-column grid row per field in fieldMap.
        lytDetail.setColumns(2);
        lytDetail.setRows(fieldMap.size());

        // Without a list of choices the editor is a text box showing fieldValue's text, or empty
        // text for null.
        if (possibleValues == null) {
            spec.uiFieldValue = new JTextField((fieldValue == null) ? "" : fieldValue.toString());
            ((JTextField)spec.uiFieldValue).setHorizontalAlignment(SwingConstants.LEADING);
        }
        else {
            JComboBox cboField = new JComboBox(possibleValues.toArray());
            spec.uiFieldValue = cboField;
            // Color values get ColorListCellRenderer for the drop-down list.
            if (fieldValue != null && fieldValue instanceof Color) {
                cboField.setRenderer(new ColorListCellRenderer());
            }
            // Preselects the entry equal to fieldValue; when none matches, the combo keeps the
            // selection it started with.
            int idx = possibleValues.indexOf(spec.fieldValue);
            if (idx != - 1) {
                ((JComboBox) spec.uiFieldValue).setSelectedIndex(idx);
            }
        }

        // Batch mode disables every editor until its checkbox is ticked, and fields that do not
        // allow change stay disabled.
        if (batchEdit || !allowChange) {
            spec.uiFieldValue.setEnabled(false);
        }

        // Only editable fields get a checkbox in batch mode; read-only ones keep a plain label.
        if (batchEdit && allowChange) {
            spec.uiFieldLabel = new JCheckBox(desc, false);
            ((JCheckBox) spec.uiFieldLabel).setHorizontalAlignment(SwingConstants.LEADING);
            ((JCheckBox) spec.uiFieldLabel).addItemListener(
                    new CheckBoxItemListener((JCheckBox) spec.uiFieldLabel,
                            spec.uiFieldValue)
            );
        }
        else {
            spec.uiFieldLabel = new JLabel(desc, SwingConstants.LEADING);
        }

        pnlDetail.add(spec.uiFieldLabel);
        pnlDetail.add(spec.uiFieldValue);
    }

    /**
     * Returns null before a successful OK and for fields that checkAndStore skipped; unknown keys
     * throw NoSuchElementException.
     */
    public Object getNewValue(String key) {
        FieldSpec spec = (FieldSpec) fieldMap.get(key);
        if (spec == null) {
            throw new NoSuchElementException("Key(" + key + ") not found!");
        }
        return spec.newFieldValue;
    }

    public String getNewString(String key) {
        FieldSpec spec = (FieldSpec) fieldMap.get(key);
        if (spec == null) {
            throw new NoSuchElementException("Key(" + key + ") not found!");
        }
        // Text fields hold a String here; a combo whose selected item is not a String makes this
        // cast throw ClassCastException.
        return (String) spec.newFieldValue;
    }

    public boolean isChange(String key) {
        FieldSpec spec = (FieldSpec) fieldMap.get(key);
        if (spec == null) {
            throw new NoSuchElementException("Key(" + key + ") not found!");
        }

        // Read-only fields never count as changed, and in batch mode the checkbox state decides;
        // otherwise a null original counts as changed, and any other original is compared with
        // equals, so "abc" against a trimmed entry "abc" gives false.
        if (!spec.allowChange) return false;
        if (batchEdit) return ((JCheckBox) spec.uiFieldLabel).isSelected();

        if (spec.fieldValue == null) return true;

        return !spec.newFieldValue.equals(spec.fieldValue);
    }

    /**
     * Skips read-only fields and, in batch mode, unticked ones, and stores every other field's
     * value. It stops at the first empty mandatory field or validator message, shows it and
     * focuses that editor.
     */
    private boolean checkAndStore() {
        FieldSpec spec;
        Iterator it = fieldMap.values().iterator();

        while (it.hasNext()) {
            spec = (FieldSpec) it.next();
            if (!spec.allowChange) continue;
            if (batchEdit &&
                    !((JCheckBox) spec.uiFieldLabel).isSelected()) continue;

            if (spec.uiFieldValue instanceof JTextField) {
                // Text is trimmed before the empty check, so input of only blanks counts as empty.
                spec.newFieldValue = ((JTextField) spec.uiFieldValue).getText().trim();
                if (!spec.allowEmpty) {
                    if (((String) spec.newFieldValue).length() == 0) {
                        JOptionPane.showMessageDialog(this,
                                RS.T("Please enter value for mandatory field"));
                        spec.uiFieldValue.requestFocus();
                        return false;
                    }
                }
            }
            else {
                // Index -1 means nothing is selected; when allowEmpty is set, a null item is then
                // stored.
                if (!spec.allowEmpty) {
                    if (((JComboBox) spec.uiFieldValue).
                            getSelectedIndex() == -1) {
                        JOptionPane.showMessageDialog(this,
                                RS.T("Please select value for mandatory field"));
                        spec.uiFieldValue.requestFocus();
                        return false;
                    }
                }
                spec.newFieldValue = ((JComboBox) spec.uiFieldValue).getSelectedItem();
            }

            // The validator sees the stored value, a String for text fields or the selected item
            // for combos; a non-null message blocks OK.
            if (spec.validator != null) {
                String msg = spec.validator.validate(spec.key, spec.newFieldValue);
                if (msg != null) {
                    JOptionPane.showMessageDialog(this, msg);
                    spec.uiFieldValue.requestFocus();
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        cancelled = true;
        dispose();
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        // A failed check keeps the dialog open with cancelled still true.
        if (!checkAndStore()) return;

        cancelled = false;
        dispose();
    }

    public void requestFocus(String key) {
        FieldSpec spec = (FieldSpec) fieldMap.get(key);
        if (spec == null) {
            throw new NoSuchElementException("Key(" + key + ") not found!");
        }
        spec.requestFocus();
    }
}
