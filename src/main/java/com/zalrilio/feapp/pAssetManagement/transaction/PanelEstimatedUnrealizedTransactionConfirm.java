/*
 * Swing panel that confirms a group of estimated transactions as one consolidated transaction. The
 * caller passes the account, party, currency, type, dates, summed amount and an XML selection. The
 * panel shows these read-only and lets the user pick a sub type, change the dates, and enter a
 * narrative, a remark and an adjustment. The constructor only builds and lays out the components;
 * the long init must then be called to fill them, and it sets the type fields before the short
 * init, which loads the sub-type combo from them. Typing in the adjustment field recomputes the
 * non-editable total. Save validates the form, asks for confirmation, sends the values and the XML
 * to the transaction worker, shows the returned result and closes the enclosing dialog.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The panel is its own ActionListener for both buttons and its own KeyListener for the adjustment
 * field.
 */
public class PanelEstimatedUnrealizedTransactionConfirm extends PanelUnrealizedTransactionManage
        implements ActionListener, KeyListener {
    /**
     * Same object as controlMgr, cast once in init so that save can reach the transaction worker;
     * the description lookups cast controlMgr again instead.
     */
    private AssetManagementManager amMgr = null;
    private int nMode = -1;
    private int nEstimatedTransID = -1;
    private JPanel pnlInput;
    private GroupLayout inputLayout = null;
    private JPanel pnlControl;
    private JLabel lblDomainCode;
    private JLabel lblDomainCodeParam;
    private JLabel lblClientCode;
    private JLabel lblClientCodeParam;
    private JLabel lblPartyCode;
    private JLabel lblPartyCodeParam;
    private JLabel lblPartyCcy;
    private JLabel lblPartyCcyParam;
    private JLabel lblSettlementAccNo;
    private JLabel lblSettlementAccNoParam;
    private JLabel lblTransType;
    private JLabel lblTransTypeParam;
    private JLabel lblTransSubType;
    private JLabel lblTransSubTypeParam;
    protected GESComboBox cboTransSubType = null;
    /**
     * Set by the long init before anything else runs; it selects the sub-type list, the type
     * description and the type that save sends.
     */
    private int nTransType;
    private int nTransSubType;
    private JLabel lblTransactionDate;
    private JCalChooserButton btnTransactionDate;
    private JLabel lblSettlementDate;
    private JCalChooserButton btnSettlementDate;
    private JLabel lblAggregateAmount;
    private JLabel lblAggregateAmountParam;
    private JLabel lblAdjustment;
    private GESTextField jtfAdjustment;
    private JLabel lblNarrative;
    private JTextField jtfNarrative;
    private JTextArea txaRemark;
    private JLabel lblConfirmAmount;
    private GESTextField jtfConfirmAmount;
    private JPanel pnlRemark;
    private JTabbedPane tabExtended;
    private JButton btnSave;
    private JButton btnCancel;
    /**
     * Created in the long init; its scale sets how the total is rounded.
     */
    private TableDefinition.iTableDefinition tblDefinition;
    /**
     * Sum passed in by the caller. The total is always this value plus the adjustment, so editing
     * the adjustment never changes it.
     */
    private BigDecimal numAggregateAmount;
    /**
     * Kept exactly as received and passed unchanged to consolidateEstimatedTrans on save.
     */
    private String xmlSelectedTransaction;
    /**
     * Stays false until the authorization check in init passes; while it is false, the long init
     * returns before filling the form.
     */
    private boolean bAuthorized = false;

    public PanelEstimatedUnrealizedTransactionConfirm() {
        try {
            // Exceptions from jbInit are printed and not rethrown, so a failure can leave the
            // panel only partly built.
            this.jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jbInit() throws Exception {
        this.setName("Confirm Estimated Transaction");
        this.lblDomainCode = new JLabel();
        this.lblDomainCodeParam = new JLabel();
        this.lblClientCode = new JLabel();
        this.lblClientCodeParam = new JLabel();
        this.lblPartyCode = new JLabel();
        this.lblPartyCodeParam = new JLabel();
        this.lblPartyCcy = new JLabel();
        this.lblPartyCcyParam = new JLabel();
        this.lblSettlementAccNo = new JLabel();
        this.lblSettlementAccNoParam = new JLabel();
        this.lblTransType = new JLabel();
        this.lblTransTypeParam = new JLabel();
        this.lblTransSubType = new JLabel();
        this.lblTransSubTypeParam = new JLabel();
        // The combo starts with an italic placeholder entry; its real items are loaded later by
        // refreshTransSubTypeSelection.
        this.cboTransSubType = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
        this.lblTransactionDate = new JLabel();
        this.btnTransactionDate = new JCalChooserButton();
        this.lblSettlementDate = new JLabel();
        this.btnSettlementDate = new JCalChooserButton();
        this.lblNarrative = new JLabel();
        this.jtfNarrative = new JTextField();
        this.lblAggregateAmount = new JLabel();
        this.lblAggregateAmountParam = new JLabel();
        this.lblAdjustment = new JLabel();
        this.jtfAdjustment = new GESTextField();
        // Only the adjustment field gets the key listener, and the key handlers also ignore events
        // from any other source.
        this.jtfAdjustment.addKeyListener(this);
        this.txaRemark = new JTextArea();
        this.lblConfirmAmount = new JLabel();
        this.jtfConfirmAmount = new GESTextField();
        this.pnlInput = new JPanel();
        // The GroupLayout must be set on pnlInput before setupInputLayout adds groups to it.
        this.inputLayout = new GroupLayout(pnlInput);
        this.pnlInput.setLayout(inputLayout);
        inputLayout.setAutoCreateGaps(true);
        this.pnlControl = new JPanel();
        this.pnlRemark = new JPanel();
        this.tabExtended = new JTabbedPane();
        this.btnSave = new JButton();
        this.btnCancel = new JButton();
        // Both buttons report to this panel's actionPerformed, which tells them apart by action
        // command.
        Helper.initAbstractButton(this.btnSave, "Save", "Save", this,
                null, "Save to confirm the transaction");
        Helper.initAbstractButton(this.btnCancel, "Cancel", "Cancel",
                this, null, "Cancel to confirm the transaction");
        this.setupMainLayout();
    }

    @Override
    protected void setupInputLayout() {
        // Horizontally there are two columns, captions on the left and values or editors on the
        // right; vertically each caption and its value share one baseline-aligned row. GroupLayout
        // needs every component in both groups, so a row added here must also be added to the
        // vertical group below.
        this.inputLayout.setHorizontalGroup(this.inputLayout.createSequentialGroup().addGroup(this.inputLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.lblClientCode)
                .addComponent(this.lblPartyCode).addComponent(this.lblPartyCcy)
                .addComponent(this.lblSettlementAccNo).addComponent(this.lblTransType)
                .addComponent(this.lblTransSubType).addComponent(this.lblTransactionDate)
                .addComponent(this.lblSettlementDate).addComponent(this.lblNarrative)
                .addComponent(this.lblAggregateAmount).addComponent(this.lblAdjustment)
                .addComponent(this.lblConfirmAmount))
                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.lblClientCodeParam).addComponent(this.lblPartyCodeParam)
                        .addComponent(this.lblPartyCcyParam).addComponent(this.lblSettlementAccNoParam)
                        .addComponent(this.lblTransTypeParam).addComponent(this.cboTransSubType)
                        .addComponent(this.btnTransactionDate).addComponent(this.btnSettlementDate)
                        .addComponent(this.jtfNarrative).addComponent(this.lblAggregateAmountParam)
                        .addComponent(this.jtfAdjustment).addComponent(this.jtfConfirmAmount)));
        this.inputLayout
                .setVerticalGroup(
                        this.inputLayout.createSequentialGroup()
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblClientCode).addComponent(this.lblClientCodeParam))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblPartyCode).addComponent(this.lblPartyCodeParam))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblPartyCcy).addComponent(this.lblPartyCcyParam))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblSettlementAccNo).addComponent(this.lblSettlementAccNoParam))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblTransType).addComponent(this.lblTransTypeParam))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblTransSubType).addComponent(this.cboTransSubType))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblTransactionDate).addComponent(this.btnTransactionDate))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblSettlementDate).addComponent(this.btnSettlementDate))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblNarrative).addComponent(this.jtfNarrative))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblAggregateAmount).addComponent(this.lblAggregateAmountParam))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblAdjustment).addComponent(this.jtfAdjustment))
                                .addGroup(this.inputLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.lblConfirmAmount).addComponent(this.jtfConfirmAmount)));
    }

    private void setupControlLayout() {
        // FlowLayout alignment 2 is FlowLayout.RIGHT, so the buttons sit at the right with a
        // 5-pixel strut between them.
        this.pnlControl.setLayout(new FlowLayout(2));
        this.pnlControl.add(this.btnSave);
        this.pnlControl.add(Box.createHorizontalStrut(5));
        this.pnlControl.add(this.btnCancel);
        this.pnlControl.add(Box.createHorizontalGlue());
    }

    @Override
    public void setupMainLayout() {
        this.setupInputLayout();
        this.setupControlLayout();
        // The remark area fills its tab, which asks for 380 by 200 pixels.
        this.pnlRemark.setLayout(new BorderLayout());
        this.pnlRemark.add(this.txaRemark, "Center");
        this.pnlRemark.setPreferredSize(new Dimension(380, 200));
        this.tabExtended.add("Remark", this.pnlRemark);
        // BoxLayout axis 1 is Y_AXIS, so the input grid, the remark tab and the buttons are
        // stacked top to bottom.
        this.setLayout(new BoxLayout(this, 1));
        this.add(this.pnlInput);
        this.add(this.tabExtended);
        this.add(this.pnlControl);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        // Throws ClassCastException if any other kind of manager is passed in.
        this.amMgr = (AssetManagementManager) controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        // stop here if the user lacks access to this function
        this.bAuthorized = Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Trade_EstimatedPayableReceivable_Confirm);
        if (!this.bAuthorized) {
            return;
        }
        // Loads the sub types for this.nTransType, so a caller must set that field first; when
        // this init is called directly, the field still holds its default of 0.
        this.refreshTransSubTypeSelection();
        // Makes the total read-only.
        this.initAccess();
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr, int nID) throws Exception {
    }

    public void init(Frame frame, ControlManager controlMgr, String sDomainCode, String sClientCode, String sPartyCode,
            String sSettlementAccNo, String sPartyCcy, BigDecimal numAggregateAmount, int nTransType,
            int nTransSubType, Date dtTransaction, Date dtSettlement, String xmlSelectedTransaction) throws Exception {
        // These must be set before the call below, because refreshTransSubTypeSelection inside it
        // reads nTransType.
        this.nTransType = nTransType;
        this.nTransSubType = nTransSubType;
        this.init(frame, controlMgr);
        if (!this.bAuthorized) {
            return;
        }
        // A type of 12 gets the transfer message, and the method returns with every label and
        // field left unfilled.
        if (nTransType == 12) {
            JOptionPane.showMessageDialog(this, "Transfer transaction cannot be confirmed, please contact your system administrator");
            return;
        }
        this.lblDomainCode.setText("Domain Code:");
        this.lblClientCode.setText("Account No.:");
        this.lblPartyCode.setText("Party Code:");
        this.lblSettlementAccNo.setText("Settlement Acc No.:");
        this.lblPartyCcy.setText("Ccy:");
        this.lblAggregateAmount.setText("Sum of transaction:");
        this.lblTransType.setText("Transaction Type:");
        this.lblTransSubType.setText("Transaction Sub Type:");
        this.lblTransactionDate.setText("Transaction Date:");
        this.lblSettlementDate.setText("Settlement Date:");
        this.lblNarrative.setText("Narrative:");
        this.lblAdjustment.setText("Adjustment:");
        this.lblConfirmAmount.setText("Total:");
        this.jtfNarrative.setText("");
        this.jtfAdjustment.setText("");
        this.txaRemark.setText("");
        // Caller values are shown in read-only labels. Save reads them back from these labels, so
        // the label text is exactly what gets sent.
        this.lblDomainCodeParam.setText(sDomainCode);
        this.lblClientCodeParam.setText(sClientCode);
        this.lblPartyCodeParam.setText(sPartyCode);
        this.lblSettlementAccNoParam.setText(sSettlementAccNo);
        this.lblPartyCcyParam.setText(sPartyCcy);
        // setScale(4) with no rounding mode throws ArithmeticException when the amount has nonzero
        // digits past four places, e.g. 1.23456, while 1.5 shows as 1.5000. A null amount throws
        // NullPointerException.
        this.lblAggregateAmountParam.setText(numAggregateAmount.setScale(4).toString());
        // Either description can be null when the lookup finds no row or fails.
        this.lblTransTypeParam.setText(this.getTransTypeDescription(nTransType));
        this.lblTransSubTypeParam.setText(this.getTransSubTypeDescription(nTransType, nTransSubType));
        // Preselects the caller's sub type, which must already be in the list loaded by init.
        this.cboTransSubType.setSelectedKey(String.valueOf(nTransSubType));
        this.btnTransactionDate.setDate(dtTransaction);
        this.btnSettlementDate.setDate(dtSettlement);
        this.numAggregateAmount = numAggregateAmount;
        // The inner-class table definition is created through the manager's TableDefinition
        // instance; both amount fields are initialised with it, and its scale rounds the total.
        this.tblDefinition = controlMgr.getTableDefinition().new dbo_tblClientEstimatedTrans(15);
        this.jtfAdjustment.init(this.tblDefinition);
        // The adjustment starts at 0, so the total set below equals the aggregate.
        this.jtfAdjustment.setText("0");
        this.jtfConfirmAmount.init(this.tblDefinition);
        // Rounding mode 4 is ROUND_HALF_UP: at scale 2, 10.125 shows as 10.13 and 10.124 as 10.12.
        this.jtfConfirmAmount.setText(numAggregateAmount.setScale(this.tblDefinition.getScale(), 4).toString());
        this.xmlSelectedTransaction = xmlSelectedTransaction;
    }

    private String getTransTypeDescription(int nTransType) {
        // Returns the description from the first row for this type. It returns null when no row
        // matches, or when the query throws after the error has been reported.
        try {
            FXResultSet rst = ((AssetManagementManager) this.controlMgr).getTransactionWorker()
                    .getManagableEstimatedTrans(nTransType);
            if (!rst.next()) {
                return null;
            }
            return rst.getString("sDescription");
        } catch (Exception ex) {
            Helper.error(this, "Error getting Transaction Type list", ex, this.log);
            return null;
        }
    }

    private String getTransSubTypeDescription(int nTransType, int nTransSubType) {
        // Same pattern, keyed by both type and sub type; it shares the error text with the type
        // lookup.
        try {
            FXResultSet rst = ((AssetManagementManager) this.controlMgr).getTransactionWorker()
                    .getTransactionSubTypeList(nTransType, nTransSubType);
            if (!rst.next()) {
                return null;
            }
            return rst.getString("sDescription");
        } catch (Exception ex) {
            Helper.error(this, "Error getting Transaction Type list", ex, this.log);
            return null;
        }
    }

    @Override
    protected void initAccess() {
        // The total is only ever written by the code, through updateConfirmAmount and the long
        // init.
        this.jtfConfirmAmount.setEditable(false);
    }

    @Override
    protected boolean validateForm() throws Exception {
        // A narrative of only whitespace counts as missing; dialog type 0 is ERROR_MESSAGE.
        if (this.jtfNarrative.getText().trim().length() < 1) {
            this.jtfNarrative.setFocusable(true);
            JOptionPane.showMessageDialog(this, "Missing Narrative", "Missing Narrative",
                    0);
            return false;
        }
        Date dtTransaction = new Date(this.btnTransactionDate.getDate().getTime());
        // A cleared settlement date is allowed and skips the order check below.
        Date dtSettlement = this.btnSettlementDate.isCleared() ? null
                : new Date(this.btnSettlementDate.getDate().getTime());
        try {
            // after() is strict, so equal dates pass; a transaction date one day past settlement
            // is rejected.
            if (dtSettlement != null && dtTransaction.after(dtSettlement)) {
                this.btnTransactionDate.requestFocus();
                // Thrown and caught just below, so the date rule reports through a single error
                // dialog.
                throw new IllegalArgumentException(
                        "Transaction Date cannot be later than the settlement date");
            }
            return true;
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Input error", 0);
            return false;
        }
    }

    @Override
    protected void save(ActionEvent e) throws Exception {
        try {
            // Nothing is sent unless validation passes and the user answers Yes; option type 0 is
            // YES_NO_OPTION and result 0 is YES_OPTION.
            if (!this.validateForm()) {
                return;
            }
            if (JOptionPane.showConfirmDialog(this, "Are you sure to save?",
                    "Comfirmation", 0) != 0) {
                return;
            }
            String sDomainCode = this.lblDomainCodeParam.getText();
            String sClientCode = this.lblClientCodeParam.getText();
            // The account number and the external reference are sent as null.
            String sAccNo = null;
            String sPartyCode = this.lblPartyCodeParam.getText();
            String sPartyCcy = this.lblPartyCcyParam.getText();
            String sSettlementAccNo = this.lblSettlementAccNoParam.getText();
            // Non-numeric text throws NumberFormatException, which the outer catch reports.
            BigDecimal numAmount = new BigDecimal(this.jtfConfirmAmount.getText());
            Date dtTransaction = this.btnTransactionDate.getSqlDate();
            Date dtSettlement = this.btnSettlementDate.getSqlDate();
            int nTransType = this.nTransType;
            // The sub type comes from the combo, so a choice the user makes overrides the one
            // passed to init.
            int nTransSubType = this.cboTransSubType.getSelectedIntKey();
            String sNarrative = this.jtfNarrative.getText().trim();
            String sExtRef = null;
            String sRemark = this.txaRemark.getText().trim();
            // One call sends the XML selection with the confirmed values; the first row of the
            // result carries an sResult message for the user.
            FXResultSet rst = this.amMgr.getTransactionWorker().consolidateEstimatedTrans(this.xmlSelectedTransaction,
                    sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, numAmount, dtTransaction,
                    dtSettlement, nTransType, nTransSubType, sNarrative, sExtRef, sRemark);
            // A null or empty result leaves the dialog open so the user can retry or cancel.
            if (rst == null || !rst.first()) {
                JOptionPane.showMessageDialog(this, "Nothing is returned, please contact your system administrator",
                        "Nothing is returned, please contact your system administrator", 0);
                return;
            }
            JOptionPane.showMessageDialog(null, rst.getString("sResult"), "Information", 1);
            // The parent dialog is closed only after the result message has been shown.
            Helper.disposeParentDialog(this);
        } catch (Exception ex) {
            // Any failure, including a server error, is reported here and the dialog stays open.
            Helper.error(this, ex.getMessage(), ex, this.log);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only button events are handled.
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        String btnCmd = ((JButton) e.getSource()).getActionCommand();
        try {
            // Action commands are matched without regard to case; any other command is ignored,
            // and exceptions from save or cancel are reported below.
            if ("Save".equalsIgnoreCase(btnCmd)) {
                this.save(e);
            } else if ("Cancel".equalsIgnoreCase(btnCmd)) {
                this.cancel(e);
            }
        } catch (Exception ex) {
            Helper.error(this, "Exception", ex, this.log);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // All three key handlers recompute the total. Swing notifies key listeners before the text
        // component inserts a typed character, so keyTyped and keyPressed still see the old text.
        if (e.getSource() != this.jtfAdjustment) {
            return;
        }
        this.updateConfirmAmount();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getSource() != this.jtfAdjustment) {
            return;
        }
        this.updateConfirmAmount();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // keyReleased runs after the edit has been applied, so it leaves the total matching what
        // the user sees.
        if (e.getSource() != this.jtfAdjustment) {
            return;
        }
        this.updateConfirmAmount();
    }

    // total = aggregate amount + adjustment, shown at the table column's scale
    private void updateConfirmAmount() {
        try {
            BigDecimal numAdjustment = null;
            // Empty text or a lone "-" counts as zero, so the total stays valid while the user
            // starts typing a negative number. Other non-numeric text throws
            // NumberFormatException, which is reported, and the total is left unchanged.
            if (this.jtfAdjustment.getText().trim().length() < 1 || "-".equals(this.jtfAdjustment.getText().trim())) {
                numAdjustment = new BigDecimal(0);
            } else {
                numAdjustment = new BigDecimal(this.jtfAdjustment.getText());
            }
            // For example, an aggregate of 100.00 and an adjustment of -2.5 at scale 2 give 97.50.
            BigDecimal numConfirmAmount = this.numAggregateAmount.add(numAdjustment);
            this.jtfConfirmAmount.setText(numConfirmAmount.setScale(this.tblDefinition.getScale(), 4).toString());
        } catch (Exception ex) {
            Helper.error(this, ex.getMessage(), ex, this.log);
        }
    }

    @Override
    protected void refreshTransSubTypeSelection() throws Exception {
        // Loads the sub types for the current type, passing -1 where getTransSubTypeDescription
        // passes a specific sub type. Items are keyed by nTransSubType and shown by sDescription,
        // and save reads the key back through getSelectedIntKey.
        FXResultSet rst = ((AssetManagementManager) this.controlMgr).getTransactionWorker()
                .getTransactionSubTypeList(this.nTransType, -1);
        this.cboTransSubType.setData(rst, "nTransSubType", "sDescription");
    }
}
