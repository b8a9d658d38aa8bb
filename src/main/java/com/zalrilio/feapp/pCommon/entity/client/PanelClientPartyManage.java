/*
 * Builds and drives a Swing form for adding or editing one settlement account row of a client
 * party: party code, currency, settlement account number and type, a product restriction flag, a
 * fee debiting flag and a table of per-product access ticks. The constructor lays out the widgets,
 * and the init overload that takes an action then fills the combos and switches between add mode
 * and edit mode. In add mode, picking a template copies that template's values and product list
 * into the form and locks the inputs; in edit mode, the stored record is loaded. The shared
 * bEnabled flag, applied through refreshInputState, decides what can be edited. Save validates,
 * asks for confirmation and sends every value to the client worker, while getFields returns the
 * same values as a map.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.setting.template.PanelAccessibleItem;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own ActionListener: both buttons are set up with this as the listener, and
 * actionPerformed routes by action command.
 */
public class PanelClientPartyManage extends IFXPanel implements ActionListener {

    /**
     * These are the keys of the map built by getFields; FIELD_PRODUCTION_RESTRICTION and
     * FIELD_FEE_DEBITING hold 1 or 0 rather than booleans.
     */
    public static final String FIELD_PARTY_CODE = "sPartyCode";
    public static final String FIELD_SETTLEMENT_ACCNO = "sSettlementAccNo";
    public static final String FIELD_PARTY_CCY = "sPartyCcy";
    public static final String FIELD_PRODUCTION_RESTRICTION = "bProductRestrict";
    public static final String FIELD_PRODUCT = "sProducts";
    public static final String FIELD_TEMPLATE_ID = "nTemplateID";
    public static final String FIELD_SETTLEMENT_ACCTYPE = "nAccType";
    public static final String FIELD_FEE_DEBITING = "bFeeDebiting";

    /**
     * These values of nAction are passed to init and forwarded unchanged to manageClientParty.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;

    private JPanel pnlInput = null;
    private JPanel pnlControl = null;

    private String sClientCode = null;
    private String sAccNo = null;
    /**
     * A value of -1 means no template is in use; init resets it, setTemplate sets it, and save
     * forces it back to -1 when the template box is unticked.
     */
    private int nTemplateID = -1;
    private JLabel lblTemplate = null;
    private JLabel lblSettlementAccBarrier = null;
    private GESComboBox cboTemplate = null;
    private JCheckBox chkBoxUseTemplate = null;
    private JLabel lblFeeDebiting = null;

    private int nAction = -1;
    private GESComboBox cboPartyCode = null;
    private JTextField jtfSettlementAC = null;
    private GESComboBox cboSettlementAccType = null;
    private GESComboBox cboCcy = null;
    private JCheckBox chkBoxProductRestriction = null;
    private JCheckBox chkBoxFeeDebiting = null;
    private PanelAccessibleItem pnlAccessibleProduct = null;
    private TableModel2DArray<String> tblMdlSACTemplateProduct = null;
    private JButton btnSave = null;
    private JButton btnCancel = null;

    /**
     * bSaved is only set by the Save button handler; bEnabled is the single switch that
     * refreshInputState applies to every input.
     */
    private boolean bSaved = false;
    private boolean bEnabled = false;
    private boolean bSettlementAccClass = false;
    private boolean bManagementFee = false;
    private boolean bIsAA = false;

    /**
     * Any exception from building the widgets is printed and not rethrown.
     */
    public PanelClientPartyManage() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public PanelClientPartyManage(ControlManager controlMgr) {
        // controlMgr is assigned before jbInit because jbInit reads feature flags from it.
        this.controlMgr = controlMgr;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // These two flags are read once here and decide which rows are added to the grid, so they
        // cannot change after construction.
        bManagementFee = controlMgr.isFeatureEnabled(50404);
        bIsAA = controlMgr.IsAA();

        setPreferredSize(new Dimension(400, 800));
        pnlInput = new JPanel();
        pnlControl = new JPanel();
        chkBoxUseTemplate = new JCheckBox("Template");
        cboTemplate = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        lblSettlementAccBarrier = new JLabel();
        lblFeeDebiting = new JLabel("Management Fee Debiting");
        chkBoxFeeDebiting = new JCheckBox();

        // The column names "Product" and "Access" are looked up by name in getSelectedProducts and
        // in both refresh methods, so all of them must match.
        tblMdlSACTemplateProduct = new TableModel2DArray<String>(new String[]{"Product", "Access"});

        pnlAccessibleProduct = new PanelAccessibleItem();
        pnlAccessibleProduct.setFieldAccess("Access");
        pnlAccessibleProduct.setModel(tblMdlSACTemplateProduct, "Access");
        pnlAccessibleProduct.setTitledBorder(new TitledBorder("Accessible Product"));

        //Add listener
        cboTemplate.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A combo change fires DESELECTED for the old item and SELECTED for the new one,
                // so only SELECTED is handled and a template loads once per change; invalid
                // selections such as the placeholder are ignored.
                if (e.getStateChange() == e.SELECTED) {
                    if (!cboTemplate.isSelectedValid()) {
                        return;
                    }
                    try {
                        setTemplate(cboTemplate.getSelectedIntKey());
                    } catch (Exception ex) {
                        Helper.error(cboTemplate.getParent(), ex.getMessage(), ex, log);
                    }
                }
            }
        });

        chkBoxUseTemplate.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // This fires on both tick and untick and passes the new state, so refreshTemplate
                // either loads the template and locks the form or unlocks it.
                refreshTemplate(chkBoxUseTemplate.isSelected());   
            }
        });

        cboPartyCode = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        jtfSettlementAC = new JTextField();
        cboSettlementAccType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboSettlementAccType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == e.SELECTED) {
                    try {
                        // Any account type other than key 1 disables the fee debiting box and also
                        // unticks it.
                        if (cboSettlementAccType.getSelectedIntKey() == 1) { // 1 : Fee account
                            chkBoxFeeDebiting.setEnabled(true);
                        } else {
                            chkBoxFeeDebiting.setEnabled(false);
                            chkBoxFeeDebiting.setSelected(false);
                        }
                    } catch (Exception ex) {
                        Helper.error(cboSettlementAccType.getParent(), ex.getMessage(), ex, log);
                    }

                }
            }
        });

        Helper.setTextFieldProp(jtfSettlementAC, "Account Number", JTextFieldLimitDoc.CAPITAL_TEXT, "BUTTON_WIDTH_L200", "BUTTON_WIDTH_L200");
        cboCcy = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        chkBoxProductRestriction = new JCheckBox();
        chkBoxProductRestriction.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // This uses the same sense as refreshInputState: ticking the box makes the
                // list editable when manual input is allowed.
                pnlAccessibleProduct.setReadOnly(!bEnabled || !chkBoxProductRestriction.isSelected());
                // Unlike the read-only state, the enabled state of the list follows bEnabled
                // alone.
                pnlAccessibleProduct.setEnabled(bEnabled);
            }
        });

        //Button
        btnSave = new JButton();
        btnCancel = new JButton();
        Helper.initAbstractButton(btnSave, "Save", "Save", this, Helper.getImageIconSave(this.getClass()), null);
        Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, Helper.getImageIconCancel(this.getClass()), null);

        //Layout
        pnlInput.setLayout(new GridLayout(0, 2, 5, 5));
        pnlInput.add(chkBoxUseTemplate);
        pnlInput.add(cboTemplate);
        pnlInput.add(new JLabel("Party Code*"));
        pnlInput.add(cboPartyCode);

        // In this mode the currency row comes first, the account type combo gets the "Settlement
        // A/C*" label and the empty barrier label pairs with the account number field; otherwise
        // the type combo and barrier label are never added to the grid.
        if (bIsAA) {
            pnlInput.add(new JLabel("Currency*"));
            pnlInput.add(cboCcy);
            pnlInput.add(new JLabel("Settlement A/C*"));
            pnlInput.add(cboSettlementAccType);
            pnlInput.add(lblSettlementAccBarrier);
            pnlInput.add(jtfSettlementAC);
        } else {
            pnlInput.add(new JLabel("Settlement A/C*"));
            pnlInput.add(jtfSettlementAC);
            pnlInput.add(new JLabel("Currency*"));
            pnlInput.add(cboCcy);
        }

        pnlInput.add(new JLabel("Product Restriction"));
        pnlInput.add(chkBoxProductRestriction);

        // This row is added only when feature 50404 is on; init can later make its components
        // visible but cannot add them.
        if (bManagementFee) {
            pnlInput.add(lblFeeDebiting);
            pnlInput.add(chkBoxFeeDebiting);
        }

        // Glue on both sides centres the two buttons, with a 5-pixel strut between them.
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.add(btnSave);
        pnlControl.add(Box.createHorizontalStrut(5));
        pnlControl.add(btnCancel);
        pnlControl.add(Box.createHorizontalGlue());

        setupMainLayout();
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.log = controlMgr.getApplet().getLogger();
        bSettlementAccClass = controlMgr.isFeatureEnabled(50400);
        nTemplateID = -1;

        // The template combo is keyed by nID and shows sName, so getSelectedIntKey yields the
        // template id that is passed to setTemplate.
        cboTemplate.setData(controlMgr.getTemplateWorker().getSACTemplateList(), "nID", "sName");
        if (!controlMgr.IsMPHK()) {
            cboPartyCode.setData(controlMgr.getPartyWorker().getBankCustodianList());
        } else {
            // When IsMPHK is true, the party combo uses sPartyCode as both key and label;
            // otherwise the default column mapping of setData applies.
            cboPartyCode.setData(controlMgr.getPartyWorker().getBankCustodianList(), "sPartyCode", "sPartyCode");
        }

        cboCcy.setData(controlMgr.getTransactionWorker().getCurrencyList());

        // Without this feature the type combo is hidden and getSettlementACType reports 0 instead
        // of reading it.
        if (bSettlementAccClass) {
            cboSettlementAccType.setData(controlMgr.getTypeWorker().getSettlementAccTypeList(), "nType", "sCode");
        } else {
            lblSettlementAccBarrier.setVisible(false);
            cboSettlementAccType.setVisible(false);
        }

        this.jtfSettlementAC.setText("");

        // Feature 50401 can only make the fee debiting row visible; nothing here hides it.
        if (controlMgr.isFeatureEnabled(50401)) {
            lblFeeDebiting.setVisible(true);
            chkBoxFeeDebiting.setVisible(true);
        }
    }

    /**
     * This must follow construction: it runs the base init, then records the action and the keys
     * of the record and sets up the template controls and lock state for that action.
     */
    public void init(Frame frame, ControlManager controlMgr, int nAction, String sClientCode, String sAccNo, boolean bUseTemplate) throws Exception {
        init(frame, controlMgr);
        this.nAction = nAction;
        this.sClientCode = sClientCode;
        this.sAccNo = sAccNo;
        this.chkBoxUseTemplate.setVisible(nAction == ACTION_ADD);
        this.cboTemplate.setVisible(nAction == ACTION_ADD);
        this.chkBoxFeeDebiting.setSelected(false);

        if (nAction == ACTION_ADD) {
            // Ticking the box fires its listener only if it was unticked, which calls
            // refreshTemplate(true) and loads the selected template.
            this.chkBoxUseTemplate.setSelected(true);
            this.cboTemplate.setSelectedIndex(0);
            this.cboTemplate.setEnabled(true);
            this.chkBoxProductRestriction.setSelected(false);
            this.pnlAccessibleProduct.setReadOnly(true);
            setEnabled(false);
        } else if (nAction == ACTION_EDIT) {
            // In edit mode the stored record is loaded first; bUseTemplate then decides whether
            // the loaded values stay locked.
            refreshSettlementAC(sClientCode, sAccNo);
            if (bUseTemplate) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }

        if (controlMgr.isFeatureEnabled(50401)) {
            lblFeeDebiting.setVisible(true);
            chkBoxFeeDebiting.setVisible(true);
        }

        // This runs again so the inputs reflect bEnabled even when nAction is neither ADD nor EDIT
        // and setEnabled was never called.
        refreshInputState();
    }

    /**
     * The id is stored before the template's values are fetched, so getTemplateID reports it even
     * if loading throws.
     */
    public void setTemplate(int nID) throws Exception {
        nTemplateID = nID;
        refreshSettlementACProduct(nID);
    }

    /**
     * The template combo is enabled exactly while the box is ticked; unticking unlocks the inputs
     * but keeps whatever values the template filled in.
     */
    private void refreshTemplate(boolean bSelected) {
        try {
            cboTemplate.setEnabled(chkBoxUseTemplate.isSelected());
            if (bSelected) {
                setTemplate(cboTemplate.getSelectedIntKey());
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        } catch (Exception ex) {
            Helper.error(cboTemplate.getParent(), ex.getMessage(), ex, log);
        }
    }

    public void showControl(boolean bShow) {
        pnlControl.setVisible(bShow);
    }

    @Override
    public void setEnabled(boolean bEnabled) {
        this.bEnabled = bEnabled;
        refreshInputState();
    }

    @Override
    public void setupMainLayout() {
        setLayout(new BorderLayout(5, 5));
        add(pnlInput, BorderLayout.NORTH);
        add(pnlAccessibleProduct, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    private void refreshInputState() {
        cboPartyCode.setEnabled(bEnabled);
        jtfSettlementAC.setEnabled(bEnabled);
        cboSettlementAccType.setEnabled(bEnabled);
        cboCcy.setEnabled(bEnabled);
        // Save stays enabled even while the inputs are locked, so a template-based entry can still
        // be saved.
        btnSave.setEnabled(true);

        chkBoxProductRestriction.setEnabled(bEnabled);
        pnlAccessibleProduct.setEnabled(bEnabled);
        // The product list is editable only when the form is enabled and Product Restriction is
        // ticked. Unticking the box therefore locks the list, matching the box's own listener.
        pnlAccessibleProduct.setReadOnly(!bEnabled || !chkBoxProductRestriction.isSelected());
    }

    public int getTemplateID() {
        return nTemplateID;
    }

    public String getSettlementAC() {
        return jtfSettlementAC.getText();
    }

    public int getSettlementACType() {
        // This returns 0 when the settlement account class feature is off; otherwise it returns
        // the selected key, where -1 is the value that validateForm rejects.
        return (bSettlementAccClass ? cboSettlementAccType.getSelectedIntKey() : 0);
    }

    public String getParty() {
        return cboPartyCode.getSelectedKey();
    }

    public String getCcy() {
        return cboCcy.getSelectedKey();
    }

    public boolean getProductRestriction() {
        return chkBoxProductRestriction.isSelected();
    }

    public boolean getFeeDebiting() {
        return chkBoxFeeDebiting.isSelected();
    }

    /**
     * This builds a list that starts and ends with ";" from rows whose Access cell is true: rows
     * A(true), B(false), C(true) give ";A;C;", and no ticks give ";". Each Access cell must hold a
     * non-null Boolean for the cast and unboxing to succeed.
     */
    public String getSelectedProducts() {
        StringBuilder sbProductSelected = new StringBuilder(";");
        GESTable tblProduct = pnlAccessibleProduct.getTable();
        for (int i = 0; i < tblProduct.getRowCount(); i++) {
            if (((Boolean) tblProduct.getValueAt(i, tblProduct.getColumnModel().getColumnIndex("Access")))) {
                sbProductSelected.append(tblProduct.getValueAt(i, tblProduct.getColumnModel().getColumnIndex("Product")));
                sbProductSelected.append(";");
            }
        }
        return sbProductSelected.toString();
    }

    public HashMap<String, Object> getFields() {
        HashMap<String, Object> hmFV = new HashMap<String, Object>();
        // The template id is reported only while the template box is ticked, which is the same
        // rule save applies.
        hmFV.put(FIELD_TEMPLATE_ID, chkBoxUseTemplate.isSelected() ? getTemplateID() : -1);
        hmFV.put(FIELD_PARTY_CODE, getParty());
        hmFV.put(FIELD_SETTLEMENT_ACCNO, getSettlementAC());
        hmFV.put(FIELD_SETTLEMENT_ACCTYPE, getSettlementACType());
        hmFV.put(FIELD_PARTY_CCY, getCcy());
        hmFV.put(FIELD_PRODUCTION_RESTRICTION, getProductRestriction() ? 1 : 0);
        hmFV.put(FIELD_FEE_DEBITING, getFeeDebiting() ? 1 : 0);
        hmFV.put(FIELD_PRODUCT, getSelectedProducts());
        return hmFV;
    }

    private void refreshSettlementACProduct(int nID) throws Exception {
        final String PRODUCT = "Product";
        final String ACCESS = "Access";
        FXResultSet rst = controlMgr.getTemplateWorker().getSACTemplateList(nID);
        // A null result leaves the form and product table untouched.
        if (rst == null) {
            return;
        }
        // Each row overwrites the same fields, so if several rows come back, the last one wins.
        while (rst.next()) {
            cboPartyCode.setSelectedKey(rst.getString("sPartyCode"));
            if (bSettlementAccClass) {
                cboSettlementAccType.setSelectedIntegerKey(rst.getInteger("nAccType"));
            }
            jtfSettlementAC.setText(rst.getString("sSettlementAccNo"));
            cboCcy.setSelectedKey(rst.getString("sCcy"));
            chkBoxProductRestriction.setSelected(rst.getBoolean("bProductRestrict"));
            // The fee debiting rule uses the template's nAccType even when the type combo is
            // hidden.
            if (rst.getInteger("nAccType") == 1) { // 1: Fee
                chkBoxFeeDebiting.setEnabled(true);
            } else {
                chkBoxFeeDebiting.setEnabled(false);
                chkBoxFeeDebiting.setSelected(false);
            }

        }

        FXResultSet rstProduct = controlMgr.getTemplateWorker().getSACTemplateProductList(nID);
        // The array is sized from the result count, and the loop stops at the end of the rows or
        // the array, whichever comes first.
        Object[][] dataProduct = new Object[rstProduct.size()][tblMdlSACTemplateProduct.getColumnCount()];
        for (int i = 0; rstProduct.next() && i < dataProduct.length; i++) {
            // getModelColumnIndex resolves the column by name, so values land in the correct model
            // column whatever order the view shows.
            dataProduct[i][pnlAccessibleProduct.getTable().getModelColumnIndex(PRODUCT)] = rstProduct.getString("sProductCode");
            dataProduct[i][pnlAccessibleProduct.getTable().getModelColumnIndex(ACCESS)] = rstProduct.getBoolean("bAccessible");
        }
        tblMdlSACTemplateProduct.setData(dataProduct, rstProduct.getRows());

        // This reapplies the read-only rule because the product restriction box may have just
        // changed.
        refreshInputState();
        repaint();
    }

    /**
     * The query returns one row per product; party, account, currency and the two flags are taken
     * from the first row only, while every row adds a product and its access tick.
     */
    private void refreshSettlementAC(String sClientCode, String sAccNo) throws Exception {
        final String PRODUCT = "Product";
        final String ACCESS = "Access";
        FXResultSet rst = controlMgr.getClientWorker().getClientPartyProduct(sClientCode, sAccNo, false);
        Object[][] data = new Object[rst.size()][tblMdlSACTemplateProduct.getColumnCount()];
        for (int i = 0; rst.next() && i < data.length; i++) {
            if (i == 0) {
                cboPartyCode.setSelectedKey(rst.getString("sPartyCode"));
                if (bSettlementAccClass) {
                    cboSettlementAccType.setSelectedIntegerKey(rst.getInteger("nAccType"));
                }
                jtfSettlementAC.setText(rst.getString("sSettlementAccNo"));
                cboCcy.setSelectedKey(rst.getString("sPartyCcy"));
                chkBoxProductRestriction.setSelected(rst.getBoolean("bProductRestrict"));
                // Fee debiting is copied as stored, without the account type check used when
                // loading a template.
                chkBoxFeeDebiting.setSelected(rst.getBoolean("bFeeDebiting"));
            }
            data[i][pnlAccessibleProduct.getTable().getModelColumnIndex(PRODUCT)] = rst.getString("sProductCode");
            data[i][pnlAccessibleProduct.getTable().getModelColumnIndex(ACCESS)] = rst.getBoolean("bAccessible");
        }
        tblMdlSACTemplateProduct.setData(data, rst.getRows());

        // The input state is not refreshed here; the calling init does that after choosing the
        // lock state.
        repaint();
    }

    /**
     * A ticked template box needs a real selection (not -1) and shows a message if missing; a
     * missing account type under the class feature fails without any message. No other field is
     * checked.
     */
    public boolean validateForm() throws Exception {
        if (chkBoxUseTemplate.isSelected()) {
            if (cboTemplate.getSelectedIntKey() == -1) {
                JOptionPane.showMessageDialog(this, "Please choose a template", "Please choose a template", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        if (bSettlementAccClass) {
            if (cboSettlementAccType.getSelectedIntKey() == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * The steps run in order: validate, confirm, confirm again for an empty product list, gather
     * the values, drop the template if unticked, send to the worker, then let the handler report
     * the result.
     */
    private void save() throws Exception {
        if (!validateForm()) {
            return;
        }
        int nConfirm = JOptionPane.showConfirmDialog(this, "Are you sure to save?", "Confirm Save", JOptionPane.YES_NO_OPTION);
        if (nConfirm != JOptionPane.YES_OPTION) {
            return;
        }

        boolean bProductRestriction = chkBoxProductRestriction.isSelected();
        boolean bFeeDebiting = chkBoxFeeDebiting.isSelected();
        String sProductSelected = getSelectedProducts();
        // A template supplies its own product list, so the empty-selection question is asked only
        // when no template is set.
        if (nTemplateID == -1) {
            // ";" is exactly what getSelectedProducts returns when no row is ticked.
            if (bProductRestriction && ";".equalsIgnoreCase(sProductSelected)) {
                nConfirm = JOptionPane.showConfirmDialog(this, "Are you sure to save without selecting any product?", "Confirm Save", JOptionPane.YES_NO_OPTION);
                if (nConfirm != JOptionPane.YES_OPTION) {
                    return;
                }
            }
        }

        String sSettlementAC = jtfSettlementAC.getText();
        String sPartyCode = cboPartyCode.getSelectedKey();
        String sCcy = cboCcy.getSelectedKey();
        int nAccType = this.getSettlementACType();

        // Unticking after choosing a template leaves nTemplateID set, so it is cleared here to
        // keep the save from referring to that template.
        if (!chkBoxUseTemplate.isSelected()) {
            nTemplateID = -1;
        }
        FXResultSet rst = controlMgr.getClientWorker().manageClientParty(nAction, sClientCode, sAccNo, nTemplateID, sSettlementAC, nAccType, sPartyCode, sCcy, bProductRestriction, sProductSelected, bFeeDebiting);
        // Reporting the worker's result to the user is left to GenericSqlResultHandler.
        new GenericSqlResultHandler(rst).response(this, true);
    }

    public boolean isSaved() {
        return bSaved;
    }

    private void btnSave_actionPerformed(ActionEvent e) {
        try {
            save();
            bSaved = true;
        } catch (Throwable err) {
            Helper.error(this, "Error saving user settlement a/c", err, log);
        }

    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        // Helper closes the dialog that contains this panel; nothing is saved.
        Helper.disposeParentDialog(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from sources that are not buttons are ignored; buttons are matched on their
        // "Save" and "Cancel" commands without regard to case.
        if (!(e.getSource() instanceof AbstractButton)) {
            return;
        }
        AbstractButton btn = (AbstractButton) e.getSource();

        if ("Save".equalsIgnoreCase(btn.getActionCommand())) {
            btnSave_actionPerformed(e);
        } else if ("Cancel".equalsIgnoreCase(btn.getActionCommand())) {
            btnCancel_actionPerformed(e);
        }
    }

}
