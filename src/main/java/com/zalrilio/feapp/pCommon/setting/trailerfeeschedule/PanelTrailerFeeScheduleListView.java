/*
 * Lists trailer fee schedules in an upper table filtered by distribution channel and product, and
 * shows the amount bands and rates of the selected schedule in a lower table. init loads both
 * filter combos, but the schedule table is filled only when Refresh is pressed or after a dialog
 * reports a save. Selecting exactly one row fetches its detail rows and enables Edit, Copy and
 * Delete. Add, Edit and Copy open a PanelTrailerFeeScheduleManage dialog and reload the list when
 * it was saved, while Delete sends its request directly. init must run before any button or
 * selection event, because it sets frame, controlMgr and log, which every later method uses.
 */
package com.zalrilio.feapp.pCommon.setting.trailerfeeschedule;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own listener for all five buttons and for the selection model of the schedule
 * table.
 */
public class PanelTrailerFeeScheduleListView extends IFXPanel implements ActionListener, ListSelectionListener {

    private JSplitPane jspMain = null;
    private JScrollPane jspSchedule = null;
    private JScrollPane jspScheduleDetail = null;
    private JPanel pnlFilter = null;
    private JPanel pnlControl = null;
    private TableModel2DArray tblMdlSchedule = null;
    private GESTable tblSchedule = null;
    private JButton btnAdd = new JButton();
    private JButton btnEdit = new JButton();
    private JButton btnCopy = new JButton();
    private JButton btnDelete = new JButton();
    private JButton btnRefresh = new JButton();
    /**
     * Each filter combo is built with an HTML "-- ALL --" label, and its codes are filled in later
     * by refreshChannelFilter and refreshProductFilter.
     */
    private GESComboBox cboDistChannelCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", true);
    private GESComboBox cboProductCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", true);
    private TableModel2DArray tblMdlScheduleDetail = null;
    private GESTable tblScheduleDetail = null;

    /**
     * Any exception from building the components is only printed, so a failure part way through
     * leaves a partly built panel rather than aborting construction.
     */
    public PanelTrailerFeeScheduleListView() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every button is registered with this panel as its action listener, which is how
     * actionPerformed receives the clicks. Copy reuses the Add icon.
     */
    private void jbInit() throws Exception {
        Helper.initAbstractButton(btnAdd, "Add", "Add", this, Helper.getImageIconAdd(this.getClass()), null);
        Helper.initAbstractButton(btnEdit, "Edit", "Edit", this, Helper.getImageIconEdit(this.getClass()), null);
        Helper.initAbstractButton(btnDelete, "Delete", "Delete", this, Helper.getImageIconDelete(this.getClass()), null);
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, Helper.getImageIconRefresh(this.getClass()), null);
        Helper.initAbstractButton(btnCopy, "Copy", "Copy", this, Helper.getImageIconAdd(this.getClass()), null);

        pnlFilter = new JPanel();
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

        // These header strings are also the keys that getModelColumnIndex uses in the refresh
        // methods, so renaming a header also means changing those lookups.
        tblMdlSchedule = new TableModel2DArray(new String[]{"Distribution Channel", "Product", "Min. Loyalty Period(Month)", "Effective Trade Date"});
        tblMdlScheduleDetail = new TableModel2DArray(new String[]{"Amount From", "Amount To", "Rate(%)"});

        tblSchedule = new GESTable(tblMdlSchedule);
        tblScheduleDetail = new GESTable(tblMdlScheduleDetail);
        // Selection changes on the schedule table drive both the detail query and the enabled
        // state of the buttons, through valueChanged.
        tblSchedule.getSelectionModel().addListSelectionListener(this);
        tblSchedule.getSelectionModel().addListSelectionListener(this);
        jspSchedule = new JScrollPane(tblSchedule);
        jspScheduleDetail = new JScrollPane(tblScheduleDetail);

        // The split pane puts schedules on top and details below. A resize weight of 0.6 gives the
        // top pane 60% of any extra height when the panel is resized.
        jspMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jspSchedule, jspScheduleDetail);
        jspMain.setResizeWeight(0.6);
        jspMain.setDividerLocation(0.6);

        // Glue on both sides of the buttons keeps them centred in the bottom bar.
        pnlControl = new JPanel();
        pnlControl.setBorder(new TitledBorder(""));
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue(), null);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnAdd);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnEdit);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnCopy);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnDelete);
        pnlControl.add(Box.createHorizontalGlue(), null);

        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        this.setLayout(new BorderLayout());
        add(pnlFilter, BorderLayout.NORTH);
        add(jspMain, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    /**
     * The frame, control manager and logger stored here are needed later by the dialogs and by
     * error reporting. Even with permission the schedule table stays empty until the user presses
     * Refresh.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        // Without function 73000 the panel is left with empty filters and no data, and
        // refreshAllButtonState disables the action buttons.
        if (!controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule)) {
            refreshAllButtonState();
            return;
        }

        refreshChannelFilter();
        refreshProductFilter();
        refreshAllButtonState();
    }

    /**
     * The channel code serves as both key and display text. On error the message is reported and
     * the combo is left as it was before this call.
     */
    public void refreshChannelFilter() {
        try {
            FXResultSet rst = controlMgr.getTrailerFeeWorker().getDistChannelList(controlMgr.getSessionID());
            cboDistChannelCode.setData(rst, "sDistChannelCode", "sDistChannelCode");
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing distribution channel fitler list", ex, log);
        }
    }

    /**
     * Product codes are loaded the same way, with the code as both key and display text.
     */
    public void refreshProductFilter() {
        try {
            FXResultSet rst = controlMgr.getProductWorker().getProductList(1, true);
            cboProductCode.setData(rst, "sProductCode", "sProductCode");
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing product fitler list", ex, log);
        }
    }

    /**
     * The currently selected filter keys are passed along with -1 for the schedule ID. A null
     * result clears the table instead of showing stale rows.
     */
    public void refreshTrailFeeSchedule() {
        try {
            String sDistChannelCode = cboDistChannelCode.getSelectedKey();
            String sProductCode = cboProductCode.getSelectedKey();
            FXResultSet rst = controlMgr.getTrailerFeeWorker().getTrailerFeeSchedule(controlMgr.getSessionID(), -1, sDistChannelCode, sProductCode, null, null, 1);
            if (rst == null) {
                tblMdlSchedule.setData((Object[][]) null, null);
                return;
            }

            // The array is sized from the result count. For example, 3 returned records give a
            // 3-by-4 grid, and each value is placed through the column lookup, so column order in
            // the model does not matter here.
            Object[][] data = new Object[rst.size()][tblMdlSchedule.getColumnCount()];
            // The loop stops when either the result set or the array runs out, so a count that
            // differs from the rows actually read cannot index past the array.
            for (int i = 0; rst.next() && i < data.length; i++) {
                data[i][tblSchedule.getModelColumnIndex("Distribution Channel")] = rst.getString("sDistChannelCode");
                data[i][tblSchedule.getModelColumnIndex("Product")] = rst.getString("sProductCode");
                data[i][tblSchedule.getModelColumnIndex("Min. Loyalty Period(Month)")] = rst.getInt("nMinLoyaltyPeriod");
                data[i][tblSchedule.getModelColumnIndex("Effective Trade Date")] = rst.getDate("dtEffectiveTrade");
            }
            // The raw rows are handed to the model alongside the display grid. The other methods
            // read the selected row back as an FXRecord and take nTrailerFeeScheduleID from it, a
            // field shown in no column.
            tblMdlSchedule.setData(data, rst.getRows());
            Helper.setTableAutoResize(tblMdlSchedule, tblMdlSchedule.getColumnCount(), 500);
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing trailer fee schedule", ex, log);
        }
    }

    /**
     * Details are shown only for a single selected schedule. With zero or several rows selected,
     * for example after the list is reloaded, the lower table is cleared.
     */
    public void refreshTrailFeeScheduleDetail() {
        try {
            if (tblSchedule.getSelectedRowCount() == 1) {
                FXRecord rec = (FXRecord) tblMdlSchedule.getSelectedItem(tblSchedule);
                int nTrailerFeeScheduleID = rec.getInt("nTrailerFeeScheduleID");
                FXResultSet rst = controlMgr.getTrailerFeeWorker().getTrailerFeeSchedule(controlMgr.getSessionID(), nTrailerFeeScheduleID, null, null, null, null, 2);
                if (rst == null) {
                    tblMdlScheduleDetail.setData((Object[][]) null, null);
                    return;
                }

                Object[][] data = new Object[rst.size()][tblMdlScheduleDetail.getColumnCount()];
                for (int i = 0; rst.next() && i < data.length; i++) {
                    BigDecimal numAmountFrom = rst.getBigDecimal("numAmountFrom");
                    BigDecimal numAmountTo = rst.getBigDecimal("numAmountTo");
                    int nDecimal = rst.getInt("nDecimal");
                    // setScale without a rounding mode works only when no nonzero digits are
                    // dropped. 1000.5 with nDecimal 2 becomes 1000.50, but with nDecimal 0 it
                    // throws ArithmeticException, which the catch below reports. The rate keeps
                    // its stored scale.
                    data[i][tblScheduleDetail.getModelColumnIndex("Amount From")] = (numAmountFrom == null ? null : numAmountFrom.setScale(nDecimal));
                    data[i][tblScheduleDetail.getModelColumnIndex("Amount To")] = (numAmountTo == null ? null : numAmountTo.setScale(nDecimal));
                    data[i][tblScheduleDetail.getModelColumnIndex("Rate(%)")] = rst.getBigDecimal("numRate");
                }
                tblMdlScheduleDetail.setData(data, rst.getRows());
            } else {
                tblMdlScheduleDetail.setData((Object[][]) null, null);
            }
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing trailer fee schedule details", ex, log);
        }
    }

    /**
     * Edit does nothing unless exactly one row is selected. It passes every field of the selected
     * record to the manage panel in EDIT mode.
     */
    private void editFeeSchedule() {
        if (tblSchedule.getSelectedRowCount() == 1) {
            FXRecord rec = (FXRecord) tblMdlSchedule.getSelectedItem(tblSchedule);
            try {
                int nTrailerFeeScheduleID = rec.getInt("nTrailerFeeScheduleID");
                String sDistChannelCode = rec.getString("sDistChannelCode");
                String sProductCode = rec.getString("sProductCode");
                int nMinLoyaltyPeriod = rec.getInt("nMinLoyaltyPeriod");
                Date dtEffective = rec.getDate("dtEffectiveTrade");
                PanelTrailerFeeScheduleManage pnlManage = new PanelTrailerFeeScheduleManage();
                pnlManage.init(frame, controlMgr, PanelTrailerFeeScheduleManage.ACTION.EDIT, nTrailerFeeScheduleID, sDistChannelCode, sProductCode,
                        nMinLoyaltyPeriod, dtEffective);
                JDialog dlg = Helper.createDialog("Edit Schedule", pnlManage, controlMgr.getMainFrame(), true);
                Helper.show(this, dlg, false);
                // isSaved is read right after Helper.show returns. The list reloads only when the
                // dialog reports a save, so cancelling leaves the table and its selection
                // unchanged.
                if (pnlManage.isSaved()) {
                    refreshTrailFeeSchedule();
                }
            } catch (Exception ex) {
                Helper.error(this, "Error initializing edit panel", ex, log);
            }
        }
    }

    /**
     * Copy passes the same values as Edit but in COPY mode and under the "Add Schedule" title, so
     * the dialog starts prefilled from the selected schedule.
     */
    private void copyFeeSchedule() {
        if (tblSchedule.getSelectedRowCount() == 1) {
            FXRecord rec = (FXRecord) tblMdlSchedule.getSelectedItem(tblSchedule);
            try {
                int nTrailerFeeScheduleID = rec.getInt("nTrailerFeeScheduleID");
                String sDistChannelCode = rec.getString("sDistChannelCode");
                String sProductCode = rec.getString("sProductCode");
                int nMinLoyaltyPeriod = rec.getInt("nMinLoyaltyPeriod");
                Date dtEffective = rec.getDate("dtEffectiveTrade");
                PanelTrailerFeeScheduleManage pnlManage = new PanelTrailerFeeScheduleManage();
                pnlManage.init(frame, controlMgr, PanelTrailerFeeScheduleManage.ACTION.COPY, nTrailerFeeScheduleID, sDistChannelCode, sProductCode,
                        nMinLoyaltyPeriod, dtEffective);
                JDialog dlg = Helper.createDialog("Add Schedule", pnlManage, controlMgr.getMainFrame(), true);
                Helper.show(this, dlg, false);
                if (pnlManage.isSaved()) {
                    refreshTrailFeeSchedule();
                }
            } catch (Exception ex) {
                Helper.error(this, "Error initializing add panel", ex, log);
            }
        }
    }

    /**
     * Add uses the short init, with no schedule values, so the dialog starts empty.
     */
    private void addFeeSchedule() {
        try {
            PanelTrailerFeeScheduleManage pnlManage = new PanelTrailerFeeScheduleManage();
            pnlManage.init(frame, controlMgr);
            JDialog dlg = Helper.createDialog("Add Schedule", pnlManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            if (pnlManage.isSaved()) {
                refreshTrailFeeSchedule();
            }
        } catch (Exception ex) {
            Helper.error(this, "Error initializing add panel", ex, log);
        }
    }

    /**
     * Any answer other than Yes aborts, including closing the confirmation window. The Delete
     * button is enabled only while a single row is selected.
     */
    private void deleteFeeSchedule() {
        if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        FXRecord rec = (FXRecord) tblMdlSchedule.getSelectedItem(tblSchedule);
        try {
            int nTrailerFeeScheduleID = rec.getInt("nTrailerFeeScheduleID");
            // Only the schedule ID is meaningful in this request; every other field is passed as
            // null or -1.
            FXResultSet rst = controlMgr.getTrailerFeeWorker().manageTrailerFeeSchedule(controlMgr.getSessionID(), 3, nTrailerFeeScheduleID, null, null, -1,
                    null, null);
            // GenericSqlResultHandler interprets the worker's result and reports it to the user.
            // The list is reloaded only when it signals success.
            GenericSqlResultHandler rstHandler = new GenericSqlResultHandler(rst);
            if (rstHandler.response(this, true)) {
                refreshTrailFeeSchedule();
            }
        } catch (Exception ex) {
            Helper.error(this, "Error deleting schedule", ex, log);
        }
    }

    /**
     * Edit, Copy and Delete need both the permission and a single selected row, whereas Add needs
     * only the permission. This runs from init and after every settled selection change.
     */
    private void refreshAllButtonState() {
        boolean bSingleSelect = tblSchedule.getSelectedRowCount() == 1;
        btnEdit.setEnabled(bSingleSelect && controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule));
        btnCopy.setEnabled(bSingleSelect && controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule));
        btnDelete.setEnabled(bSingleSelect && controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule));
        btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule));
    }

    /**
     * Each click is routed by comparing the event source with each button field.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnRefresh)) {
            refreshTrailFeeSchedule();
        } else if (e.getSource().equals(btnAdd)) {
            addFeeSchedule();
        } else if (e.getSource().equals(btnEdit)) {
            editFeeSchedule();
        } else if (e.getSource().equals(btnCopy)) {
            copyFeeSchedule();
        } else if (e.getSource().equals(btnDelete)) {
            deleteFeeSchedule();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events fired while a selection is still being dragged are skipped, so the
        // detail query runs once per settled selection.
        if (!e.getValueIsAdjusting()) {
            refreshTrailFeeScheduleDetail();
            refreshAllButtonState();
        }
    }
}
