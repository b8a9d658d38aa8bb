/*
 * Lets the user pick up to ten sort columns for a JTable, each with an ascending flag, and applies
 * them to its model. init must run before the dialog is shown, since it builds the combo and
 * checkbox rows from the table's columns. OK gathers the chosen columns and flags in row order and
 * passes them to the model's sort, while Cancel closes without sorting.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.util.IntArrayList;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;

public class DialogTableSort extends JDialog {
    /**
     * Caps the number of sort rows; a table with fewer columns gets one row per column.
     */
    private static final int MAX_SORT_COL = 10;

    JTable tblGeneral;
    JComboBox[] cboCols;
    JCheckBox[] chkOrders;

    JPanel pnlRoot = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel pnlCtrl = new JPanel();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JPanel pnlMain = new JPanel();
    GridLayout lytMain = new GridLayout2();

    public DialogTableSort(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogTableSort() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        pnlRoot.setLayout(borderLayout1);
        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        pnlMain.setLayout(lytMain);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.getContentPane().add(pnlRoot);
        pnlRoot.add(pnlCtrl, BorderLayout.SOUTH);
        pnlCtrl.add(btnOK, null);
        pnlCtrl.add(btnCancel, null);
        pnlRoot.add(pnlMain, BorderLayout.CENTER);
    }

    void init(JTable tblGeneral) {
        this.tblGeneral = tblGeneral;
        int colCount = tblGeneral.getColumnCount();

        int sortCount = Math.min(MAX_SORT_COL, colCount);
        cboCols = new JComboBox[sortCount];
        chkOrders = new JCheckBox[sortCount];

        lytMain.setRows(sortCount);
        lytMain.setColumns(2);
        // Entry 0 is "None" and entry i+1 is the table's column i labelled with its 1-based
        // number, so the entry numbered 3 stands for column 2.
        String[] colNames = new String[colCount + 1];
        colNames[0] = "None";
        for (int i = 0; i < colCount; i++) {
            colNames[i + 1] = (i + 1) + "-" + tblGeneral.getColumnName(i);
        }

        for (int i = 0; i < sortCount; i++) {
            cboCols[i] = new JComboBox(colNames);
            chkOrders[i] = new JCheckBox("Ascending", true);
            pnlMain.add(cboCols[i]);
            pnlMain.add(chkOrders[i]);
        }
        // Packs again so the dialog resizes to fit the rows just added.
        pack();
    }

    void btnOK_actionPerformed(ActionEvent e) {
        IntArrayList cols = new IntArrayList(cboCols.length);
        BoolArrayList orders = new BoolArrayList(cboCols.length);
        for (int i = 0; i < cboCols.length; i++) {
            // Subtracting one turns the combo index back into a column index, so "None" gives -1
            // and that row is skipped; a column chosen in two rows is passed twice.
            int idx = cboCols[i].getSelectedIndex() - 1;
            if (idx >= 0) {
                cols.add(idx);
                orders.add(chkOrders[i].isSelected());
            }
        }

        // The table's model must be a TableModel2DArray, or this cast throws ClassCastException.
        TableModel2DArray model = (TableModel2DArray) tblGeneral.getModel();
        model.sort(cols, orders);

        dispose();
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        dispose();
    }
}
