/*
 * Lets the user choose trailer fee schedules by distribution channel and product, then submit them
 * with a date range for calculation. Refresh loads the schedules that match the two filters into
 * the upper table. Add copies the selected rows into the lower table unless an equal row is
 * already there, then drops them from the upper table; Remove drops rows from the lower table.
 * Calculate turns each lower-table row into a Schedule element of one XML document and passes it
 * with the From and To dates to the trailer fee worker. It records the outcome in a saved flag the
 * caller can read. init must run before any load or submit, since each of them goes through the
 * control manager that init stores.
 */
package com.zalrilio.feapp.pAssetManagement.trade.trailerfee;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

/**
 * This panel is to calculate trailer fee.
 */
public class PanelTrailerFeeCalculate extends IFXPanel implements ActionListener {

    //panels
    private JScrollPane jspExclude = null;
    private JScrollPane jspInclude = null;
    private JPanel pnlFilter = new JPanel();
    private JPanel pnlMove = new JPanel();
    private JPanel pnlDate = new JPanel();
    private JPanel pnlControl = new JPanel();
    /**
     * Holds the schedules found by the last refresh that are not yet chosen; Add removes the rows
     * it moves from here.
     */
    private TableModel2DArray tblMdlExclude = null;
    private GESTable tblExclude = null;
    /**
     * Holds the chosen schedules; calculate reads every row of it, and an empty table stops
     * calculate before the confirmation is shown.
     */
    private TableModel2DArray tblMdlInclude = null;
    private GESTable tblInclude = null;
    private JButton btnRefresh = new JButton();
    private JButton btnAdd = new JButton();
    private JButton btnRemove = new JButton();
    private JButton btnCalculate = new JButton();
    private JButton btnCancel = new JButton();
    /**
     * Both combos are filled from the workers in init, and their selected keys become the query
     * filters in refreshScheduleExclude.
     */
    private GESComboBox cboDistChannelCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", true);
    private GESComboBox cboProductCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", true);
    /**
     * The date range sent with the calculation; init clears both dates each time it runs.
     */
    private JCalChooserButton btnFrom = new JCalChooserButton();
    private JCalChooserButton btnTo = new JCalChooserButton();
    /**
     * Stays false until a calculation is submitted and the result handler returns true; each init
     * resets it.
     */
    private boolean bSaved = false;

    /**
     * Any exception while building the components is only printed, which leaves a partly built
     * panel; no data is loaded until init runs.
     */
    public PanelTrailerFeeCalculate() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //UI Component Initialization
    private void jbInit() throws Exception {
        //init buttons
        Helper.initAbstractButton(btnAdd, "Add", "Add", this, Helper.getImageIconImport(this.getClass()), null);
        // Each button registers this panel as its listener, so every click arrives in
        // actionPerformed.
        Helper.initAbstractButton(btnRemove, "Remove", "Remove", this, Helper.getImageIconCross(this.getClass()), null);
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, Helper.getImageIconRefresh(this.getClass()), null);
        Helper.initAbstractButton(btnCalculate, "Calculate", "Calculate", this, Helper.getImageIconTick(this.getClass()), null);
        Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, Helper.getImageIconCancel(this.getClass()), null);

        //init filter
        pnlFilter.setBorder(new TitledBorder("Search"));
        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(new JLabel("Distribution Channel"));
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(cboDistChannelCode);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(new JLabel("Product"));
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(cboProductCode);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnRefresh);
        pnlFilter.add(Box.createHorizontalGlue(), null);

        //init tables
        tblMdlExclude = new TableModel2DArray(new String[]{"Distribution Channel", "Product"});
        // Both models use the same two column names, so rows copied between them by Add keep the
        // same layout.
        tblMdlInclude = new TableModel2DArray(new String[]{"Distribution Channel", "Product"});
        tblExclude = new GESTable(tblMdlExclude);
        tblInclude = new GESTable(tblMdlInclude);
        jspExclude = new JScrollPane(tblExclude);
        jspInclude = new JScrollPane(tblInclude);

        //init move control
        pnlMove.setLayout(new BoxLayout(pnlMove, BoxLayout.X_AXIS));
        pnlMove.add(Box.createHorizontalGlue(), null);
        pnlMove.add(btnAdd);
        pnlMove.add(Box.createHorizontalStrut(5), null);
        pnlMove.add(btnRemove);
        pnlMove.add(Box.createHorizontalGlue(), null);

        //init date range control
        pnlDate.setBorder(new TitledBorder("Date Range"));
        pnlDate.setLayout(new BoxLayout(pnlDate, BoxLayout.X_AXIS));
        pnlDate.add(new JLabel("From "));
        pnlDate.add(Box.createHorizontalStrut(5), null);
        pnlDate.add(btnFrom);
        pnlDate.add(Box.createHorizontalStrut(5), null);
        pnlDate.add(new JLabel("To "));
        pnlDate.add(Box.createHorizontalStrut(5), null);
        pnlDate.add(btnTo);
        pnlDate.add(Box.createHorizontalGlue(), null);

        //init action control
        pnlControl.setBorder(new TitledBorder(""));
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue(), null);
        pnlControl.add(btnCalculate);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnCancel);
        pnlControl.add(Box.createHorizontalGlue(), null);

        // Layout runs last because it places the panels filled above.
        setupMainLayout();
    }


    @Override
    public void setupMainLayout() {
        JPanel pnlInclude = new JPanel(new BorderLayout());
        JPanel pnlExclude = new JPanel(new BorderLayout());
        pnlInclude.add(jspInclude, BorderLayout.CENTER);
        pnlExclude.add(jspExclude, BorderLayout.CENTER);
        pnlExclude.setBorder(new TitledBorder(""));
        pnlInclude.setBorder(new TitledBorder("Schedule to be included"));
        // Both table panels get the same minimum and preferred size of 500 by 250, which
        // GridBagLayout uses when it sizes them.
        pnlInclude.setMinimumSize(new Dimension(500, 250));
        pnlExclude.setMinimumSize(new Dimension(500, 250));
        pnlInclude.setPreferredSize(new Dimension(500, 250));
        pnlExclude.setPreferredSize(new Dimension(500, 250));


        //main layout
        this.setLayout(new GridBagLayout());
        // One constraints object is reused: gridx stays 0 and gridy rises by one before each add,
        // which stacks the parts in a single column stretched across the width.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        //layout
        c.gridx = 0;
        this.add(pnlFilter, c);
        c.gridy++;
        this.add(pnlFilter, c);
        c.gridy++;
        this.add(pnlExclude, c);
        c.gridy++;
        this.add(pnlMove, c);

        c.gridy++;
        this.add(new javax.swing.JSeparator(JSeparator.HORIZONTAL));

        c.gridy++;
        this.add(pnlInclude, c);
        c.gridy++;
        this.add(pnlDate, c);

        //add action
        c.gridy++;
        this.add(pnlControl, c);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // The frame and manager are stored first, since every refresh and the calculation go
        // through controlMgr.
        this.frame = frame;
        this.controlMgr = controlMgr;
        setSaved(false);
        log = controlMgr.getApplet().getLogger();
        // When controlMgr does not allow FunctionConst.Setting_TrailerFeeSchedule, the method
        // returns before any loading, so the combos and upper table stay empty; the saved flag has
        // already been reset.
        if (!controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule)) {
            return;
        }

        refreshChannelFilter();
        refreshProductFilter();
        // The schedule load runs after both filter lists are filled, so it reads their freshly set
        // selected keys.
        refreshScheduleExclude();
        btnFrom.clearDate();
        btnTo.clearDate();
    }

    /**
     * Refresh channel filter
     */
    public void refreshChannelFilter() {
        try {
            // Each combo entry uses the channel code as both its key and its display text.
            FXResultSet rst = controlMgr.getTrailerFeeWorker().getDistChannelList(controlMgr.getSessionID());
            cboDistChannelCode.setData(rst, "sDistChannelCode", "sDistChannelCode");
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing distribution channel fitler list", ex, log);
        }
    }

    /**
     * Refresh product filter
     */
    public void refreshProductFilter() {
        try {
            // Each product entry likewise uses the product code as both key and text.
            FXResultSet rst = controlMgr.getProductWorker().getProductList(1, true);
            cboProductCode.setData(rst, "sProductCode", "sProductCode");
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing product fitler list", ex, log);
        }
    }

    /**
     * Refresh schedule to be excluded
     */
    public void refreshScheduleExclude() {
        try {
            String sDistChannelCode = cboDistChannelCode.getSelectedKey();
            String sProductCode = cboProductCode.getSelectedKey();
            FXResultSet rst = controlMgr.getTrailerFeeWorker().getTrailerFeeSchedule(controlMgr.getSessionID(),
                    -1, sDistChannelCode, sProductCode, null, null, 3);
            // A null result empties the table instead of leaving the old rows in place.
            if (rst == null) {
                tblMdlExclude.setData((Object[][]) null, null);
                return;
            }
            // Rows are sized from the result count, and the loop stops at whichever runs out
            // first, the result or the array.
            Object[][] data = new Object[rst.size()][tblMdlExclude.getColumnCount()];
            for (int i = 0; rst.next() && i < data.length; i++) {
                // Values go to model column indexes found by name, so the array matches the model
                // even if the view's columns were moved.
                data[i][tblExclude.getModelColumnIndex("Distribution Channel")] = rst.getString("sDistChannelCode");
                data[i][tblExclude.getModelColumnIndex("Product")] = rst.getString("sProductCode");
            }
            tblMdlExclude.setData(data, rst.getRows());
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing schedule", ex, log);
        }
    }

    /**
     * Remove the selected trailer fee schedule from include list
     */
    public void removeFromIncludeList() {
        // Removed rows are only dropped from the include list; they go back to the exclude list
        // only after the next refresh.
        // The selected rows are view rows; the model's rows may be in another order once sorted.
        tblMdlInclude.removeRows(tblMdlInclude.getSelectedRowsInDisplay(tblInclude));
    }

    /**
     * Add the selected trailer fee schedule into include list
     */
    public void addToIncludeList() {
        try {
            // With nothing selected the method returns without touching either table.
            if (tblExclude.getSelectedRowCount() < 1) {
                return;
            }
            //1. Find the data that has in included list
            Object[][] arrIncluded = tblMdlInclude.getValueArray();

            //2. Grab values from exclude list
            int[] arrSelectedRowNum = tblMdlExclude.getSelectedRowsInDisplay(tblExclude);
            Object[][] arrToBeIncluded = tblMdlExclude.getValueArray(arrSelectedRowNum);

            //3. Add into the included list (if not exist in included)
            for (Object[] oRow : arrToBeIncluded) {
                // Rows are compared against arrIncluded, the include list as read before this
                // loop. For example, if the include list holds C1/P1 and the selection is C1/P1
                // and C2/P2, only C2/P2 is appended.
                if (!containIn2DArray(arrIncluded, oRow)) {
                    tblMdlInclude.addRow(oRow, null);
                }
            }
            // Every selected row leaves the exclude list, also the rows skipped because they were
            // already included.
            tblMdlExclude.removeRows(arrSelectedRowNum);
        } catch (Exception ex) {
            Helper.error(this, "Error adding schedule into list", ex, log);
        }
    }

    /**
     * Checks if anArray contains aValue
     *
     * @param anArray
     * @param aValue
     * @return true if anArray contains aValue
     */
    public boolean containIn2DArray(Object[][] anArray, Object[] aValue) {
        // A null array contains nothing, so the check returns false.
        if (anArray == null) {
            return false;
        }

        // Wrapping each row in Arrays.asList lets List.equals compare rows element by element with
        // equals, so equal codes match even in different array objects. Order and length count, so
        // C1/P1 does not match P1/C1.
        List<List<Object>> list = new ArrayList<>();
        for (Object[] o : anArray) {
            list.add(Arrays.asList(o));
        }
        return list.contains(Arrays.asList(aValue));
    }

    private void setSaved(boolean bSaved) {
        this.bSaved = bSaved;
    }

    /**
     * Checks whether panel has been saved
     *
     * @return true if panel has been saved
     */
    public boolean isSaved() {
        return bSaved;
    }

    /**
     * Checks if form is valid
     *
     * @return true if form is valid
     */
    private boolean validForm() {
        // Counts the include table's rows; when there are none, the user is told and calculate
        // stops.
        if (tblInclude.getRowCount() < 1) {
            JOptionPane.showMessageDialog(this, "Please select a schedule to continue", "Trailer Fee Schedule", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Calculates trailer fee
     */
    private void calculate() {
        // The check and the confirmation come before any work; answering No or closing the dialog
        // leaves the saved flag unchanged.
        if (!validForm()) {
            return;
        }
        //ask for confirmation
        if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            // Both dates are read from the choosers as they are and sent together with the
            // schedule XML.
            java.sql.Date dtFrom = btnFrom.getSqlDate();
            java.sql.Date dtTo = btnTo.getSqlDate();

            //get the data
            Document doc = XMLHelper.createEmptyDocument("ScheduleCollection");
            // Column indexes come from the view, and values are read with the view's getValueAt,
            // so the index and the value both follow the order shown on screen.
            int nColumnDistChannel = tblInclude.getColumnIndex("Distribution Channel");
            int nColumnProduct = tblInclude.getColumnIndex("Product");
            for (int i = 0; i < tblInclude.getRowCount(); i++) {
                List<Map.Entry<String, Object>> list = new ArrayList<>();
                list.add(new AbstractMap.SimpleEntry<String, Object>("sDistChannelCode", tblInclude.getValueAt(i, nColumnDistChannel)));
                list.add(new AbstractMap.SimpleEntry<String, Object>("sProductCode", tblInclude.getValueAt(i, nColumnProduct)));
                // Each row becomes a Schedule child with sDistChannelCode and sProductCode entries
                // under the ScheduleCollection root; two included rows give two Schedule children.
                XMLHelper.appendChild(doc, XMLHelper.convertToDocument("Schedule", list));
            }
            //calculate
            FXResultSet rst = controlMgr.getTrailerFeeWorker().manageTrailerFee(controlMgr.getSessionID(),
                    XMLHelper.convertToXML(doc), dtFrom, dtTo);
            // The saved flag takes whatever the handler's response returns for this result; after
            // an exception it keeps its earlier value.
            GenericSqlResultHandler rstHandler = new GenericSqlResultHandler(rst);
            setSaved(rstHandler.response(this, true));
        } catch (Exception ex) {
            Helper.error(this, "Error Calculating Trailer Fee", ex, log);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatch is by event source; Cancel closes the dialog that holds this panel without
        // calculating.
        if (e.getSource().equals(btnRefresh)) {
            refreshScheduleExclude();
        } else if (e.getSource().equals(btnAdd)) {
            addToIncludeList();
        } else if (e.getSource().equals(btnRemove)) {
            removeFromIncludeList();
        } else if (e.getSource().equals(btnCalculate)) {
            calculate();
        } else if (e.getSource().equals(btnCancel)) {
            Helper.disposeParentDialog(this);
        }
    }
}
