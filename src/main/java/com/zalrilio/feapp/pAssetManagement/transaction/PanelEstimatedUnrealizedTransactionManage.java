/*
 * Provides a Swing panel for adding, editing or copying an estimated payable/receivable
 * transaction, reusing the inherited unrealized-transaction form controls. init checks function
 * authorization, loads the selection lists, then prepares the form for the requested mode: a blank
 * form for add, fields loaded from the stored record for edit, or a From/To date-range picker in
 * place of the input area for copy. initAccess then enables or hides controls from nMode. save
 * validates (except when copying), asks for confirmation, gathers the inputs, calls the
 * transaction worker's add, edit or copy method, shows the returned sResult text and closes the
 * parent dialog.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Inherits the form controls, controlMgr, log and nMode from its parent, and reports itself as
 * estimated through isEstimated.
 */
public class PanelEstimatedUnrealizedTransactionManage extends PanelUnrealizedTransactionManage
{

    /**
     * The From/To labels and calendar buttons below are placed on screen only by initCopy.
     */
    private JLabel lblDateFrom = new JLabel();
    private JCalChooserButton btnDateFrom = new JCalChooserButton();

    private JLabel lblDateTo = new JLabel();
    private JCalChooserButton btnDateTo = new JCalChooserButton();
    /**
     * Stays -1 until init stores the caller's ID; initEdit and initCopy look the record up by it,
     * and copy mode sends it as the source record.
     */
    protected int nEstimatedTransID = -1;

    public PanelEstimatedUnrealizedTransactionManage() {
        super();
        // The panel name is fixed here, before init runs.
        setName("Estimated Payable/Receivable");
    }


    /**
     * Must be called after construction. The two-argument init runs first so that controlMgr is
     * set before the authorization check and the worker lookups use it. If authorization fails,
     * the method returns with the lists unloaded and the mode not applied.
     */
    public void init(Frame owner, ControlManager controlMgr, int _nEstimatedTransID, int nMode) throws Exception {
        init(owner, controlMgr);
        this.nEstimatedTransID = _nEstimatedTransID;

        if (!Helper.checkFunctionAuthorize(controlMgr, this, this,
                FunctionConst.Trade_EstimatedPayableReceivable_Add, FunctionConst.Trade_EstimatedPayableReceivable_Edit, FunctionConst.Trade_EstimatedPayableReceivable_Delete, FunctionConst.Trade_EstimatedPayableReceivable_Copy)) {
            return;
        }


        // The lists are filled before any mode-specific setup, so initEdit's setSelectedKey calls
        // run against populated combos.
        initSelection();
        refreshTransTypeSelection();
        refreshTransSubTypeSelection();
        refreshBranchCodeSelection();
        refreshTransanctionDescTemplate();


        // 1 = add, 2 = edit, 5 = copy
        switch (nMode) {
            // Only add mode refreshes the transaction particulars after resetting the inputs.
            case 1:
                initAdd();
                refreshTransactionParticular();
                break;
            case 2:
                initEdit();
                break;

                // Copy mode swaps the input area for the date-range pickers.
                case 5:
                    initCopy();
                break;
            // An unrecognised mode returns before initAccess, so control states are left as built.
            default:
                return;
        }
        // Runs last because it reads the nMode value that the chosen init method set.
        initAccess();
    }


    /**
     * Clears the entry fields, defaults the transaction date to the current trade date and leaves
     * settlement undated.
     */
    protected void initAdd() throws Exception {
        nMode = 1;
        btnTransactionDate.setDate(controlMgr.getCurrentSQLTradeDate());
        btnSettlementDate.clearDate();
        jtfAmount.setText("");
        jtfToRate.setText("");
        ckbReciprocal.setSelected(false);
        jtfToCorrAmount.setText("");
        jtfNarrative.setText("");
        jtfExtRef.setText("");
        txaRemark.setText("");
    }

    /**
     * Loads the stored record and copies its values into the controls. If no row comes back, it
     * shows a message, closes the parent dialog and returns without touching the fields.
     */
    public void initEdit() throws IllegalArgumentException, Exception {
        nMode = 2;


        FXResultSet rst = ((AssetManagementManager)(controlMgr)).getTransactionWorker().getEstimatedTransactionDetail(nEstimatedTransID);

        if (rst == null || !rst.next()) {
            JOptionPane.showMessageDialog(this , "Invalid transaction ID" , "Invalid transaction ID" , JOptionPane.INFORMATION_MESSAGE);
            Helper.disposeParentDialog(this);
            return;
        }

        // The rst.next() check already moved the cursor, so first() positions it on row one
        // explicitly before the reads below.
        rst.first();

        //get the transaction information;
        int nBranchCode = rst.getInt("nBranchCode");
        String sClientCode =rst.getString("sClientCode");
        String sPartyCode =rst.getString("sPartyCode");
        String sPartyCcy = rst.getString("sPartyCcy");
        String sSettlementAccNo =rst.getString("sSettlementAccNo");
        java.sql.Date dtTransaction = rst.getDate("dtTransactionTrade");
        java.sql.Date dtSettlement = rst.getDate("dtSettlementTrade");

        int nTransType = rst.getInt("nTransType");
        int nTransSubType = rst.getInt("nTransSubType");

        String sNarrative = rst.getString("sNarrative");

        BigDecimal numAmount = rst.getBigDecimal("numAmount");

        BigDecimal numRate = rst.getBigDecimal("numRate");
        BigDecimal numCorrAmount = rst.getBigDecimal("numCorrAmount");

        String sRemark = rst.getString("sRemark");

        String sPartyCodeTo =rst.getString("sPartyCodeTo");
        String sPartyCcyTo =rst.getString("sPartyCcyTo");
        String sSettlementAccNoTo = rst.getString("sSettlementAccNoTo");
        int nBalanceDecimal = rst.getInt("nBalanceDecimal");
        int nBalanceDecimalTo = rst.getInt("nBalanceDecimalTo");
        int nPriceDecimal = rst.getInt("nPriceDecimal");

                                
        // Combo keys are strings, so the integer branch code and type IDs are converted with
        // String.valueOf.
        cboBranchCode.setSelectedKey(String.valueOf(nBranchCode));
        cboClientCode.setSelectedKey(sClientCode);
        cboPartyCode.setSelectedKey(sPartyCode);
        cboPartyCcy.setSelectedKey(sPartyCcy);
        cboSettlementAccNo.setSelectedKey(sSettlementAccNo);

        cboTransType.setSelectedKey(String.valueOf(nTransType));
        cboTransSubType.setSelectedKey(String.valueOf(nTransSubType));

        boolean bReciprocal = rst.getBoolean("bReciprocal");

        // The To-side party, currency, account, rate, corresponding amount and reciprocal flag are
        // loaded only for transaction type 12. The target party list is refreshed first so its key
        // can be selected.
        if (nTransType == 12)
        {
            refreshPartyCodeSelection(cboToPartyCode);
            cboToPartyCode.setSelectedKey(sPartyCodeTo);
            cboToPartyCcy.setSelectedKey(sPartyCcyTo);
            cboToSettlementAccNo.setSelectedKey(sSettlementAccNoTo);

            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP: a rate of 7.81235 with nPriceDecimal 4
            // displays as "7.8124".
            jtfToRate.setText(numRate.setScale(nPriceDecimal, 4).toString());
            jtfToCorrAmount.setText(numCorrAmount.setScale(nBalanceDecimalTo, 4).toString());
            ckbReciprocal.setSelected(bReciprocal);
        }
        
        // The calendar button takes a java.util.Date, so the SQL date is rebuilt from its
        // millisecond time.
        btnTransactionDate.setDate(new java.util.Date( dtTransaction.getTime() ));

        // A null settlement date from the database is shown as a cleared button, which
        // validateForm and save read back as null.
        if (dtSettlement == null) {
            btnSettlementDate.clearDate();
        }
        else {
            btnSettlementDate.setDate(new java.util.Date( dtSettlement.getTime() ));
        }
        // Shows the amount at the record's balance precision, e.g. 100 with nBalanceDecimal 2
        // becomes "100.00".
        jtfAmount.setText(numAmount.setScale(nBalanceDecimal, 4).toString());
        txaRemark.setText(sRemark);
        jtfNarrative.setText(sNarrative);
    }

    /**
     * Replaces the normal input panel with a 2x2 grid of From/To date pickers. Both pickers start
     * on the current trade date, giving a one-day range. The detail lookup here is used only to
     * check that the source ID returns a row.
     */
    public void initCopy() throws IllegalArgumentException, Exception {

        /* have to re-initiate the panel input */
        this.remove(this.pnlInput);
        // Mode 5 makes save skip validateForm and take the copy branch.
        this.nMode = 5;

        pnlInput = new JPanel();
        pnlInput.setLayout(new GridLayout(2,2,10,10));
        lblDateFrom.setText("Date From");
        lblDateTo.setText("Date To");
        pnlInput.add(lblDateFrom);
        pnlInput.add(btnDateFrom);
        pnlInput.add(lblDateTo);
        pnlInput.add(btnDateTo);
        // Keeps the range ordered when From changes: a To date earlier than the new From is moved
        // up to From, with no message.
        btnDateFrom.addCalendarListener(new JCalendarListener() {

            public void onDayChange(ActionEvent e) {
                //if the to date is before from date, set to from date;
                PanelEstimatedUnrealizedTransactionManage panel = PanelEstimatedUnrealizedTransactionManage.this;
                if (panel.btnDateTo.getSqlDate().before(panel.btnDateFrom.getSqlDate())) {
                    panel.btnDateTo.setDate( panel.btnDateFrom.getSqlDate() );
                }
            }
        });

        // When To is moved before From, the user is warned and To is reset to From. For example,
        // From 10th and To 9th leaves To at the 10th.
        btnDateTo.addCalendarListener(new JCalendarListener() {
            public void onDayChange(ActionEvent e) {

                PanelEstimatedUnrealizedTransactionManage panel = PanelEstimatedUnrealizedTransactionManage.this;
                if ( panel.btnDateTo.getSqlDate().before(panel.btnDateFrom.getSqlDate()) ) {
                    JOptionPane.showMessageDialog(panel, "Cannot select the date earlier than the target from date", "Invalid Date Range", JOptionPane.INFORMATION_MESSAGE);
                    panel.btnDateTo.setDate( panel.btnDateFrom.getSqlDate() );
                }
            }
        });


        // The new grid is added to this panel after the old input panel was removed at the start
        // of initCopy.
        add(pnlInput);

        FXResultSet rst = ((AssetManagementManager)(controlMgr)).getTransactionWorker().getEstimatedTransactionDetail(nEstimatedTransID);

        if (rst == null || !rst.next()) {
            JOptionPane.showMessageDialog(this , "Invalid transaction ID" , "Invalid transaction ID" , JOptionPane.INFORMATION_MESSAGE);
            Helper.disposeParentDialog(this);
        }

        // Both dates are set after the listeners are attached.
        btnDateFrom.setDate( controlMgr.getCurrentSQLTradeDate());
        btnDateTo.setDate( controlMgr.getCurrentSQLTradeDate());

    }

    /**
     * Party, account and type fields are editable only in add mode (nMode 1). Dates, amounts,
     * rate, narrative and remark stay editable in every mode. Realize is always disabled, and the
     * balance labels and external reference field are hidden.
     */
    protected void initAccess() {
        boolean bAdd = this.nMode == 1;
        cboBranchCode.setEnabled(bAdd);
        cboClientCode.setEnabled(bAdd);
        cboPartyCode.setEnabled(bAdd);
        cboPartyCcy.setEnabled(bAdd);
        cboSettlementAccNo.setEnabled(bAdd);
        cboTransType.setEnabled(bAdd);
        cboTransSubType.setEnabled(bAdd);

        cboToPartyCode.setEnabled(bAdd);
        cboToPartyCcy.setEnabled(bAdd);
        cboToSettlementAccNo.setEnabled(bAdd);

        

        //editable in both edit and add:
        btnTransactionDate.setEnabled(true);
        btnSettlementDate.setEnabled(true);
        jtfAmount.setEnabled(true);

        ckbReciprocal.setEnabled(true);
        jtfToRate.setEnabled(true);
        jtfToCorrAmount.setEnabled(true);

        cboNarrative.setEnabled(true);
        jtfNarrative.setEnabled(true);
        jtfExtRef.setEnabled(true);
        txaRemark.setEditable(true);

        // Save stays enabled in every mode, since save() itself handles the copy case.
        btnSave.setEnabled(true);

        btnRealize.setEnabled(false);

        lblBalance.setVisible(false);
        lblClientBalance.setVisible(false);
        // The external reference field is hidden but still read by save. For type 12, save
        // replaces its value with the composed To-side string.
        lblExtRef.setVisible(false);
        jtfExtRef.setVisible(false);

    }

    /**
     * Runs the checks in order and returns false at the first failure, after the relevant helper
     * shows its message. Only a true result lets save continue.
     */
    protected boolean validateForm() throws Exception {

        if (!Helper.check(this, cboClientCode, "Please choose an Account No." , null , null)) {
            return false;
        }

        if (!Helper.check(this, cboPartyCode, "Please choose a Party", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboPartyCcy, "Please choose an Account Currency", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboSettlementAccNo, "Please choose a Settlement A/C", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboTransType, "Please choose a Transaction Type", null, null)) {
            return false;
        }

        // The amount text is checked with a LengthValidator, and "Invalid Amount" is passed as the
        // failure message.
        if (!Helper.check(this, jtfAmount, "Please provide the Transaction Amount", new LengthValidator(true, 1), "Invalid Amount")) {
            return false;
        }

        // Negative amounts are allowed only when the inherited isAdjustment reports true.
        // Otherwise, for example, -50 is rejected.
        BigDecimal numAmount = new BigDecimal(jtfAmount.getText());
        if (!isAdjustment() && numAmount.compareTo(BigDecimal.ZERO) < 0)
        {
            UIHelper.showInformation(this, jtfAmount, "Amount cannot be negative");
            jtfAmount.requestFocus();
            return false;
        }


        if (!Helper.check(this, jtfNarrative, "Please enter narrative", new LengthValidator(true, 1), "Invalid narrative")) {
            return false;
        }

        // A cleared settlement button yields null, which skips the date-order check below.
        java.sql.Date dtTransaction = new java.sql.Date( btnTransactionDate.getDate().getTime() );
        java.sql.Date dtSettlement = btnSettlementDate.isCleared() ? null : new java.sql.Date( btnSettlementDate.getDate().getTime() );

        // The exception is thrown and caught locally only to route the message into an error
        // dialog. Because after() is strict, equal dates pass: transaction 10th with settlement
        // 10th is accepted, while 11th against 10th is rejected.
        try {
            if ( dtSettlement != null && dtTransaction.after(dtSettlement)) {
                btnTransactionDate.requestFocus();
                throw new IllegalArgumentException("Transaction Date cannot be later than the settlement date");
            }
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Input error" , JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // A zero amount is accepted only after the user confirms. Any answer other than Yes
        // returns focus to the amount field.
        if (numAmount.compareTo(BigDecimal.ZERO) == 0) {
            if (JOptionPane.showConfirmDialog(this, "Are you sure to process with zero Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                jtfAmount.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Copy mode skips validation but still asks for confirmation. On success it shows the server's
     * sResult message and closes the dialog. Any exception, including a parse failure, is passed
     * to Helper.error with the logger.
     */
    public void save(ActionEvent e) throws Exception {
        try
        {
            // In copy mode the form fields are not shown, so validating them would not apply.
            boolean bCopy = nMode == 5;
            if (!bCopy && validateForm() == false)
            	return;

            if (JOptionPane.showConfirmDialog(this, "Are you sure to " + (bCopy ? "duplicate" : "save") + " the transaction?", "Comfirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return;

        	String sClientCode = cboClientCode.getSelectedKey();
            String sPartyCode = cboPartyCode.getSelectedKey();
            String sPartyCcy = cboPartyCcy.getSelectedKey();
            String sSettlementAccNo = cboSettlementAccNo.getSelectedKey();

            int nTransType = cboTransType.getSelectedIntKey();
            int nTransSubType = cboTransSubType.getSelectedIntKey();

            java.sql.Date dtTransactionTrade = new java.sql.Date( btnTransactionDate.getDate().getTime() );
            java.sql.Date dtSettlementTrade = btnSettlementDate.isCleared() ? null : new java.sql.Date( btnSettlementDate.getDate().getTime() );

            // An empty amount field gives a null amount rather than a parse error.
            BigDecimal numAmount = (jtfAmount == null || jtfAmount.getText().equals("")) ? null : Helper.parseBigDecimal(jtfAmount.getText());
            String sRemarks = txaRemark.getText().trim();

            String sNarrative = jtfNarrative.getText().trim();
            String sRef = jtfExtRef.getText().trim();

            String sPartyCodeTo = null;
            String sPartyCcyTo = null;
            String sSettlementAccNoTo = null;

            BigDecimal numExRate = null;
            boolean bReciprocal = false;
            BigDecimal numCorrAmount = null;
            String sNarrativeTo = null;
            String sRefTo = null;

            // Type 12 carries a To side. sRef is replaced by the To party, currency, account and
            // rate text joined with semicolons, e.g. "P1;USD;A1;7.8".
            if (nTransType == 12)
            {
                numExRate = Helper.parseBigDecimal(jtfToRate.getText());
                bReciprocal = ckbReciprocal.isSelected();
                numCorrAmount = Helper.parseBigDecimal(jtfToCorrAmount.getText());
                sPartyCodeTo = cboToPartyCode.getSelectedKey();
                sPartyCcyTo = cboToPartyCcy.getSelectedKey();
                sSettlementAccNoTo = cboToSettlementAccNo.getSelectedKey();

                sRef = sPartyCodeTo + ";" + sPartyCcyTo + ";" + sSettlementAccNoTo + ";" + jtfToRate.getText();

                sNarrativeTo = jtfToNarrative.getText().trim();
                sRefTo = jtfToExtRef.getText().trim();
            }
        
            FXResultSet rst=null;

            // Add passes null for the ID-like leading arguments and -1 as the final argument.
            if (nMode == 1)
            {
                rst = ((AssetManagementManager)controlMgr).getTransactionWorker().addEstimatedTrans(null,
                        sClientCode,
                        null,
                        sPartyCode,
                        sPartyCcy,
                        sSettlementAccNo,
                        dtTransactionTrade,
                        dtSettlementTrade,
                        nTransType,
                        nTransSubType,
                        sNarrative,
                        sRef,
                        sRemarks,
                        numAmount,
                        null,
                        null,
                        null,
                        sPartyCodeTo,
                        sPartyCcyTo,
                        sSettlementAccNoTo,
                        sNarrativeTo,
                        sRefTo,

                        null ,
                        numExRate,
                        bReciprocal,
                        numCorrAmount,
                        -1);
            }
            else if (nMode == 2)
            {
                // Edit uses the same argument list as add, with the stored record ID placed in
                // front.
                rst = ((AssetManagementManager)controlMgr).getTransactionWorker().editEstimatedTrans(nEstimatedTransID,
                        null,
                        sClientCode,
                        null,
                        sPartyCode,
                        sPartyCcy,
                        sSettlementAccNo,
                        dtTransactionTrade,
                        dtSettlementTrade,
                        nTransType,
                        nTransSubType,
                        sNarrative,
                        sRef,
                        sRemarks,
                        numAmount,
                        null,
                        null,
                        null,
                        sPartyCodeTo,
                        sPartyCcyTo,
                        sSettlementAccNoTo,
                        sNarrativeTo,
                        sRefTo,

                        null ,
                        numExRate,
                        bReciprocal,
                        numCorrAmount,
                        -1);
            }
            else if (nMode == 5) 
            {
                /* ntransid, datefrom and dateto */

                java.sql.Date dtDateFrom =new java.sql.Date( btnDateFrom.getDate().getTime() );
                // The copy call sends only the source ID and the From/To range, so the form values
                // gathered above are not used in this branch.
                java.sql.Date dtDateTo =new java.sql.Date( btnDateTo.getDate().getTime() );

                rst = ((AssetManagementManager)controlMgr).getTransactionWorker().copyEstimatedTrans(this.nEstimatedTransID, dtDateFrom, dtDateTo);
            }

            // The worker must return at least one row. Otherwise an error is shown and the dialog
            // stays open.
            if (rst == null || !rst.first()) {
                JOptionPane.showMessageDialog(this , "Nothing is returned, please contact your system administrator" , "Nothing is returned, please contact your system administrator" , JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The server-supplied sResult text is shown as-is, whatever the mode.
            String s = rst.getString("sResult");
            JOptionPane.showMessageDialog(null, s , "Information" , JOptionPane.INFORMATION_MESSAGE);


            Helper.disposeParentDialog(this);

        }catch (Exception ex)
        {
            Helper.error(this, ex.getMessage(), ex, log);
        } 
    }

    /**
     * Always true for this subclass.
     */
    public boolean isEstimated() {
        return true;
    }

    
}
