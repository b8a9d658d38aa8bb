/*
 * Swing panel for editing a trailer fee schedule: distribution channel, product, minimum loyalty
 * period, effective trade date, and a table of "Amount From" / "Rate(%)" tiers. Callers run one of
 * the init overloads before use. The three-argument init wires the manager and logger and fills
 * both combo boxes; the others build on it, either for a new schedule or to load an existing one's
 * tiers for EDIT or COPY. The last table row is treated as a blank entry row: typing into it
 * appends another, delete skips it, and validation and save leave it out. Save commits any open
 * cell edit, validates, confirms, sends the tiers as XML to the trailer fee worker, and records
 * the outcome for isSaved.
 */
package com.zalrilio.feapp.pCommon.setting.trailerfeeschedule;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Document;

/**
 * Listens to its own three buttons and dispatches on the event source in actionPerformed.
 */
public class PanelTrailerFeeScheduleManage extends IFXPanel implements ActionListener {

    /**
     * Mode fixed at init; EDIT locks the key fields and makes manageSchedule send operation code
     * 2, while ADD and COPY send 1.
     */
    public static enum ACTION {

        ADD, EDIT, COPY
    };
    private Frame frame;
    private AssetManagementManager amMgr;
    private Logger log;
    private ACTION action = null;
    /**
     * Set only from the save response handler, and read by callers through isSaved.
     */
    private boolean bSaved = false;
    /**
     * Stays -1 unless the full init supplies a schedule id; it is passed unchanged to
     * manageTrailerFeeSchedule, so ADD sends -1.
     */
    private int nTrailerFeeScheduleID = -1;
    private String sDistChannelCode = null;
    private String sProductCode = null;
    private int nMinLoyaltyPeriod;
    private Date dtEffective = null;
    /**
     * Used both as the result-set column names when loading tiers and as the entry keys in the XML
     * sent on save.
     */
    public static final String FIELD_AMOUNT_FROM = "numAmountFrom";
    public static final String FIELD_RATE = "numRate";
    private JPanel pnlControl;
    private JPanel pnlSchedule;
    private JScrollPane jspDetail;
    private JButton btnSave;
    private JButton btnCancel;
    private JButton btnDelete;
    private GESComboBox cboDistChannelCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    private GESComboBox cboProductCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    private GESTextField gtfMinLoyaltyPeriod = new GESTextField();
    private JCalChooserButton btnEffective = new JCalChooserButton();
    private TableModel2DArray tblMdlScheduleDetail = null;
    private GESTable tblScheduleDetail = null;

    public PanelTrailerFeeScheduleManage() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        btnSave = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();

        Helper.initAbstractButton(btnDelete, "Delete selected", "Delete", this, Helper.getImageIconDelete(this.getClass()), null);
        Helper.initAbstractButton(btnSave, "Save", "Save", this, Helper.getImageIconSave(this.getClass()), null);
        Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, Helper.getImageIconCancel(this.getClass()), null);


        pnlControl = new JPanel();
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnDelete);
        pnlControl.add(btnSave);
        pnlControl.add(btnCancel);

        // The user cannot clear the date, but COPY clears it in code with clearDate, so validForm
        // then forces a new date to be picked.
        btnEffective.setClearEnable(false);

        // Five rows by two columns: four label/field pairs, plus two empty labels filling the
        // fifth row.
        pnlSchedule = new JPanel(new GridLayout(5, 2, 5, 5));
        pnlSchedule.add(new JLabel("Distribution Channel*"));
        pnlSchedule.add(cboDistChannelCode);
        pnlSchedule.add(new JLabel("Product*"));
        pnlSchedule.add(cboProductCode);
        pnlSchedule.add(new JLabel("Min. loyalty period (Month)*"));
        pnlSchedule.add(gtfMinLoyaltyPeriod);
        pnlSchedule.add(new JLabel("Effective Trade Date*"));
        pnlSchedule.add(btnEffective);
        pnlSchedule.add(new JLabel(""));
        pnlSchedule.add(new JLabel(""));

        tblMdlScheduleDetail = new TableModel2DArray(new String[]{"Amount From", "Rate(%)"});
        tblScheduleDetail = new GESTable(tblMdlScheduleDetail) {

            // Only the rate cell of the last row is locked; with 3 rows and 2 columns, cell (2,1)
            // is read-only. A new tier therefore starts with its Amount From, and the rate opens
            // once a fresh blank row has been appended below it.
            @Override
            public boolean isCellEditable(final int row, final int col) {
                return (row != tblScheduleDetail.getRowCount() - 1) || (col != tblScheduleDetail.getColumnCount() - 1);
            }

            @Override
            public void editingStopped(ChangeEvent e) {
                // Row and column are read before super.editingStopped, because the table ends the
                // edit there and stops reporting them.
                int nEditingRow = tblScheduleDetail.getEditingRow();
                int nEditingColumn = tblScheduleDetail.getEditingColumn();
                super.editingStopped(e);
                int nLastRow = tblScheduleDetail.getRowCount() - 1;
                // Only a non-null value committed in the last row appends a new blank row;
                // clearing a cell there adds nothing.
                if (nLastRow == nEditingRow) {
                    PriceValue pv = (PriceValue) tblScheduleDetail.getValueAt(nEditingRow, nEditingColumn);
                    if (!pv.isNullValue()) {
                        addNewBlankRow();
                    }
                }
            }
        };
        jspDetail = new JScrollPane(tblScheduleDetail);

        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        setLayout(new BorderLayout());
        add(pnlSchedule, BorderLayout.NORTH);
        add(jspDetail, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // New schedule: no detail load and the id stays -1, so the table holds just one blank row
        // and the date defaults to the current trade date.
        init(frame, controlMgr, ACTION.ADD);
        btnEffective.setDate(amMgr.getCurrentTradeDate());
        addNewBlankRow();
    }

    public void init(Frame frame, ControlManager controlMgr, ACTION action, int nTrailerFeeScheduleID, String sDistChannelCode, String sProductCode, int nMinLoyaltyPeriod, Date dtEffective) throws Exception {
        // The combo lists are filled first, so refreshDetials can select the given keys in them.
        init(frame, controlMgr, action);

        this.nTrailerFeeScheduleID = nTrailerFeeScheduleID;
        this.sDistChannelCode = sDistChannelCode;
        this.sProductCode = sProductCode;
        this.nMinLoyaltyPeriod = nMinLoyaltyPeriod;
        this.dtEffective = dtEffective;
        refreshDetials();

        // In EDIT only the loyalty period and the tiers can change; channel, product and date stay
        // as loaded.
        cboDistChannelCode.setEnabled(action != ACTION.EDIT);
        cboProductCode.setEnabled(action != ACTION.EDIT);
        btnEffective.setEnabled(action != ACTION.EDIT);
        // COPY keeps the loaded keys and tiers but drops the date, so a new effective date is
        // required before saving.
        if (action == ACTION.COPY) {
            btnEffective.clearDate();
        }
    }

    public void init(Frame frame, ControlManager controlMgr, ACTION action) throws Exception {
        this.amMgr = (AssetManagementManager) controlMgr;
        this.frame = frame;
        this.log = controlMgr.getApplet().getLogger();
        this.action = action;

        gtfMinLoyaltyPeriod.init(controlMgr.getTableDefinition().new dbo_tblTrailerFeeSchedule(4), false, null, new Dimension(400, 26));
        refreshSelection();
    }

    private void refreshSelection() throws Exception {
        refreshDistChannelList();
        refreshProductList();
    }

    private void refreshDetials() throws Exception {
        FXResultSet rst = amMgr.getTrailerFeeWorker().getTrailerFeeSchedule(amMgr.getSessionID(), nTrailerFeeScheduleID, null, null, null, null, 2);


        // The header fields come from the init arguments, not from the result set.
        cboDistChannelCode.setSelectedKey(sDistChannelCode);
        cboProductCode.setSelectedKey(sProductCode);
        gtfMinLoyaltyPeriod.setText(Integer.toString(nMinLoyaltyPeriod));
        btnEffective.setDate(dtEffective);

        // A null result empties the table and returns before any blank entry row is added.
        if (rst == null) {
            tblMdlScheduleDetail.setData((Object[][]) null, null);
            return;
        }
        // Sized by rst.size(); the loop stops at whichever runs out first, the rows or the array.
        Object[][] data = new Object[rst.size()][tblMdlScheduleDetail.getColumnCount()];

        for (int i = 0; rst.next() && i < data.length; i++) {
            // Built with the same 15/2 and 3/4 arguments as addNewBlankRow, so loaded cells and
            // new cells hold matching PriceValue settings.
            data[i][tblScheduleDetail.getModelColumnIndex("Amount From")] = new PriceValue(rst.getBigDecimal(FIELD_AMOUNT_FROM), 15, 2);
            data[i][tblScheduleDetail.getModelColumnIndex("Rate(%)")] = new PriceValue(rst.getBigDecimal(FIELD_RATE), 3, 4);
        }
        tblMdlScheduleDetail.setData(data, rst.getRows());
        addNewBlankRow();
    }

    private void addNewBlankRow() {
        // Cells hold null-valued PriceValue objects rather than null, so the casts and isNullValue
        // calls in editingStopped and validForm work on the blank row.
        Object[] o = new Object[tblMdlScheduleDetail.getColumnCount()];
        o[tblScheduleDetail.getModelColumnIndex("Amount From")] = new PriceValue(null, 15, 2);
        o[tblScheduleDetail.getModelColumnIndex("Rate(%)")] = new PriceValue(null, 3, 4);
        tblMdlScheduleDetail.addRow(o, null);
    }

    private void refreshDistChannelList() throws Exception {
        FXResultSet rst = amMgr.getTrailerFeeWorker().getDistChannelList(amMgr.getSessionID());
        cboDistChannelCode.setData(rst, "sDistChannelCode", "sDistChannelCode");
    }

    private void refreshProductList() throws Exception {
        FXResultSet rst = amMgr.getProductWorker().getProductList(1, true);
        cboProductCode.setData(rst, "sProductCode", "sProductCode");
    }

    private void manageSchedule() {
        if (!validForm()) {
            return;
        }
        // Asks for confirmation only after validation has passed, so an invalid form never reaches
        // the dialog.
        if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            Document doc = XMLHelper.createEmptyDocument("Schedule");
            Object[][] data = tblMdlScheduleDetail.getValueArray();

            // Form values are copied back into the fields, which are then passed to the worker
            // call below.
            sDistChannelCode = cboDistChannelCode.getSelectedKey();
            sProductCode = cboProductCode.getSelectedKey();
            // validForm checks only that this text is not empty; non-numeric text makes parseInt
            // throw, and the catch reports it through Helper.error.
            nMinLoyaltyPeriod = Integer.parseInt(gtfMinLoyaltyPeriod.getText());
            dtEffective = btnEffective.getSqlDate();

            final int nColAmount = tblScheduleDetail.getModelColumnIndex("Amount From");
            final int nColRate = tblScheduleDetail.getModelColumnIndex("Rate(%)");

            // the last row is the blank entry row and is not submitted
            for (int i = 0; i < data.length - 1; i++) {
                Object[] col = data[i];
                // Each tier is built from two entries, amount-from and rate, converted into a
                // "Rate" document and appended to the "Schedule" root.
                List<Map.Entry<String, Object>> list = new ArrayList();
                list.add(new AbstractMap.SimpleEntry(FIELD_AMOUNT_FROM, col[nColAmount]));
                list.add(new AbstractMap.SimpleEntry(FIELD_RATE, col[nColRate]));
                XMLHelper.appendChild(doc, XMLHelper.convertToDocument("Rate", list));
            }

            // Only EDIT sends 2; ADD and COPY send 1 together with the id held in
            // nTrailerFeeScheduleID, which for COPY is the id of the schedule it was loaded from.
            FXResultSet rst = amMgr.getTrailerFeeWorker().manageTrailerFeeSchedule(amMgr.getSessionID(), action == ACTION.EDIT ? 2 : 1, nTrailerFeeScheduleID, sDistChannelCode, sProductCode, nMinLoyaltyPeriod, dtEffective, XMLHelper.convertToXML(doc));
            GenericSqlResultHandler rstHandler = new GenericSqlResultHandler(rst);
            // The handler's response becomes the flag that isSaved returns.
            setSaveResult(rstHandler.response(this, true));
        } catch (Exception ex) {
            Helper.error(this, "Error saving schedule", ex, log);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own error dialog and
     * returning false.
     */
    private boolean validForm() {
        if (!cboDistChannelCode.isSelectedValid()) {
            JOptionPane.showMessageDialog(this, "Please provide the distribution channel", "Distribution channel", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (!cboProductCode.isSelectedValid()) {
            JOptionPane.showMessageDialog(this, "Please provide the product code", "Product", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (gtfMinLoyaltyPeriod.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please provide the min loyalty period", "Holding period", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (btnEffective.isCleared()) {
            JOptionPane.showMessageDialog(this, "Please provide the effecitve date", "Effective Date", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // check rate
        Map map = new HashMap();

        Object[][] data = tblMdlScheduleDetail.getValueArray();

        final int nColAmtFrom = tblScheduleDetail.getModelColumnIndex("Amount From");
        final int nColRate = tblScheduleDetail.getModelColumnIndex("Rate(%)");

        // The blank last row is skipped; when it is the only row the loop never runs, the map size
        // 0 equals 0, and the form passes with no tiers.
        for (int i = 0; i < data.length - 1; i++) {
            PriceValue pvRate = (PriceValue) data[i][nColRate];
            PriceValue pvAmountFrom = (PriceValue) data[i][nColAmtFrom];

            // Rate is checked before Amount From, so a row missing both reports the rate first.
            if (pvRate.isNullValue()) {
                JOptionPane.showMessageDialog(this, "Rate is missing", "Rate", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Amount From can be cleared on any row, so it is checked for a value before the
            // comparison.
            if (pvAmountFrom.isNullValue()) {
                JOptionPane.showMessageDialog(this, "Amount From is missing", "Amount from", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (pvAmountFrom.getValue().compareTo(BigDecimal.ZERO) < 0) {
                JOptionPane.showMessageDialog(this, "Amount From cannot be negative", "Amount from", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (pvRate.getValue().compareTo(BigDecimal.ZERO) < 0) {
                JOptionPane.showMessageDialog(this, "Rate cannot be negative", "Rate", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            map.put(data[i][nColAmtFrom].toString(), data[i][nColRate]);
        }

        if (map.size() < data.length - 1) {
            JOptionPane.showMessageDialog(this, "Duplicated \"Amound From\" exist", "Amount From", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    private void deleteSelectedRows() {
        // view rows to model rows, as the rows may be sorted
        int[] nSelected = tblMdlScheduleDetail.getSelectedRowsInDisplay(tblScheduleDetail);
        List<Integer> list = new ArrayList();
        for (int i = 0; i < nSelected.length; i++) {
            list.add(nSelected[i]);
        }

        // the blank entry row is never deleted
        list.remove(new Integer(tblScheduleDetail.getRowCount() - 1));
        nSelected = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            nSelected[i] = list.get(i);
        }
        // Rows are removed from the model using the indices left in the array after the blank row
        // was taken out.
        tblMdlScheduleDetail.removeRows(nSelected);
    }

    private void setSaveResult(boolean bSaved) {
        this.bSaved = bSaved;
    }

    public boolean isSaved() {
        return bSaved;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnSave)) {
            // An open cell edit is committed first, which also runs the blank-row logic in
            // editingStopped. If the editor rejects the value, save does nothing.
            if (!tblScheduleDetail.isEditing() || tblScheduleDetail.getCellEditor().stopCellEditing()) {
                manageSchedule();
            }
        } else if (e.getSource().equals(btnCancel)) {
            // Closing the dialog leaves bSaved unchanged, so a cancel after a failed or no save
            // still reports false.
            Helper.disposeParentDialog(this);
        } else if (e.getSource().equals(btnDelete)) {
            deleteSelectedRows();
        }
    }
}
