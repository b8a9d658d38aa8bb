/*
 * Loads one confirmed unrealized transaction into the inherited transaction form and lets the user
 * realize it. The caller passes the record ID and a selection XML to init. init checks function
 * authorization, fills the selection lists and loads the record through initRealize. initAccess
 * then locks every field except the two dates, enables Realize and disables Save. realize
 * validates the form and asks for confirmation. It then sends the selection XML, the two dates and
 * the current trade date to realizeUnrealizedTrans and shows the returned sResult text.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.JOptionPane;

/**
 * 1. cannot edit amount, rate or corr. amount
 * 2. cannot change accounts
 * 3. call realizeUnrealizedTrans
 */
public class PanelConfirmedUnrealizedTransactionRealize extends PanelUnrealizedTransactionManage
{
    /**
     * -1 means no transaction. init throws on -1, but only after the authorization check passes.
     */
    protected int nUnrealizedTransID = -1;
    /**
     * Realization is driven by this string, not by nUnrealizedTransID. The ID is used only to load
     * the record for display and to link the remittance panel.
     */
    String xmlSelectedTransaction = null;

    public PanelConfirmedUnrealizedTransactionRealize()
    {
        setName("Realize Confirmed Payable/Receivable");
    }

    public void init(Frame frame, ControlManager controlMgr, int nUnrealizedTransID, String xmlSelectedTransaction) throws Exception
    {
        // The base init runs first. The two fields are set before initRealize, which reads
        // nUnrealizedTransID, and before realize, which reads the XML.
        init(frame, controlMgr);
        this.xmlSelectedTransaction = xmlSelectedTransaction;
        this.nUnrealizedTransID = nUnrealizedTransID;

        // access control
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Trade_ConfirmedPayableReceivable_Realize))
        {
            // An unauthorized user gets a form with nothing loaded and no access rules applied.
            // The invalid-ID check below is skipped in that case.
            return;
        }
        if (nUnrealizedTransID == -1)
        {
            throw new Exception("Invalid transaction ID");
        }

        // The combo lists must be filled before initRealize, because initRealize selects entries
        // in them by key.
        initSelection();

        refreshTransTypeSelection();
        refreshTransSubTypeSelection();
        refreshBranchCodeSelection();
        refreshTransanctionDescTemplate();

        // The remittance panel is initialized before initRealize, which calls setUnrealizedTransID
        // on it for transaction type 3.
        pnlRemittance.init(frame, controlMgr);

        // initRealize must run before initAccess, because initAccess reads the nMode value that
        // initRealize sets.
        initRealize();
        initAccess();
    }

    @Override
    protected void initRealize() throws Exception
    {
        // Mode 4 is not 1, so initAccess disables every control that is enabled only in add mode.
        nMode = 4;

        // load details from unrealized transaction record
        FXResultSet rst = ((AssetManagementManager) controlMgr).getTransactionWorker().getUnrealizedTransactionDetail(nUnrealizedTransID);
        // If the lookup returns null or no row, an info message is shown and the parent dialog is
        // disposed. init still goes on to call initAccess afterwards.
        if (rst == null || !rst.next())
        {
            javax.swing.JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid transaction ID", JOptionPane.INFORMATION_MESSAGE);
            Helper.disposeParentDialog(this);
            return;
        }
        // Moves back to the first row, so only the first record of the result is shown.
        rst.first();

        // data
        int nBranchCode = rst.getInt("nBranchCode");
        String sClientCode = rst.getString("sClientCode");
        String sPartyCode = rst.getString("sPartyCode");
        String sPartyCcy = rst.getString("sPartyCcy");
        String sSettlementAccNo = rst.getString("sSettlementAccNo");
        java.sql.Date dtTransaction = rst.getDate("dtTransactionTrade");
        java.sql.Date dtSettlement = rst.getDate("dtSettlementTrade");
        int nTransType = rst.getInt("nTransType");
        int nTransSubType = rst.getInt("nTransSubType");
        String sNarrative = rst.getString("sNarrative");
        rst.getBigDecimal("numBalance");
        BigDecimal numAmount = rst.getBigDecimal("numAmount");
        BigDecimal numRate = rst.getBigDecimal("numRate");
        BigDecimal numCorrAmount = rst.getBigDecimal("numCorrAmount");
        String sExtRef = rst.getString("sExtRef");
        String sRemark = rst.getString("sRemark");
        String sPartyCodeTo = rst.getString("sPartyCodeTo");
        String sPartyCcyTo = rst.getString("sPartyCcyTo");
        String sSettlementAccNoTo = rst.getString("sSettlementAccNoTo");
        // These decimal counts set the display scale with ROUND_HALF_UP. An amount of 1234.5 shows
        // as "1234.50" with 2 decimals and as "1235" with 0 decimals.
        int nBalanceDecimal = rst.getInt("nBalanceDecimal");
        int nBalanceDecimalTo = rst.getInt("nBalanceDecimalTo");
        int nPriceDecimal = rst.getInt("nPriceDecimal");

        // UI
        cboBranchCode.setSelectedKey(String.valueOf(nBranchCode));
        cboClientCode.setSelectedKey(sClientCode);
        cboPartyCode.setSelectedKey(sPartyCode);
        cboPartyCcy.setSelectedKey(sPartyCcy);
        cboSettlementAccNo.setSelectedKey(sSettlementAccNo);

        cboTransType.setSelectedKey(String.valueOf(nTransType));
        cboTransSubType.setSelectedKey(String.valueOf(nTransSubType));

        // The reciprocal flag is read for every record but applied only to transfers of type 12.
        boolean bReciprocal = rst.getBoolean("bReciprocal");

        // destination party, rate and corr. amount for transaction type 12
        if (nTransType == 12)
        {
            // The destination party list is refreshed before its key is selected. The rate is
            // scaled to nPriceDecimal, so 7.84567 with 4 decimals shows as "7.8457". The corr.
            // amount uses the destination balance decimals.
            refreshPartyCodeSelection(cboToPartyCode);
            cboToPartyCode.setSelectedKey(sPartyCodeTo);
            cboToPartyCcy.setSelectedKey(sPartyCcyTo);
            cboToSettlementAccNo.setSelectedKey(sSettlementAccNoTo);

            jtfToRate.setText(numRate.setScale(nPriceDecimal, BigDecimal.ROUND_HALF_UP).toString());
            jtfToCorrAmount.setText(numCorrAmount.setScale(nBalanceDecimalTo, BigDecimal.ROUND_HALF_UP).toString());

            ckbReciprocal.setSelected(bReciprocal);
        }

        btnTransactionDate.setDate(new java.util.Date(dtTransaction.getTime()));
        // A null settlement date clears the picker. validateForm rejects a cleared settlement
        // date, so the user must choose one before realizing.
        if (dtSettlement == null)
            btnSettlementDate.clearDate();
        else
            btnSettlementDate.setDate(new java.util.Date(dtSettlement.getTime()));
        jtfAmount.setText(numAmount.setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP).toString());
        txaRemark.setText(sRemark);
        jtfNarrative.setText(sNarrative);
        jtfExtRef.setText(sExtRef);

        // Only type 3 links the remittance panel to this transaction ID.
        if (nTransType == 3)
        {
            pnlRemittance.setUnrealizedTransID(nUnrealizedTransID);
        }
    }

    @Override
    protected void realize(java.awt.event.ActionEvent e) throws Exception
    {
        try
        {
            if (!validateForm())
            {
                return;
            }

            // showConfirmDialog returns 0 for YES. Any other answer, including closing the dialog,
            // cancels without a call.
            if (JOptionPane.showConfirmDialog(this, "Are you sure to realize the transaction?", "Comfirmation", JOptionPane.YES_NO_OPTION) != 0)
            {
                return;
            }

            Date dtTransactionTrade = new Date(btnTransactionDate.getDate().getTime());
            // A cleared picker would give null here, but validateForm has already rejected that
            // case.
            Date dtSettlementTrade = btnSettlementDate.isCleared() ? null : new Date(btnSettlementDate.getDate().getTime());

            // Only the selection XML, the two dates and the trade date are sent. The amounts, rate
            // and accounts shown in the form are not passed.
            FXResultSet rst = ((AssetManagementManager) controlMgr).getTransactionWorker().realizeUnrealizedTrans(xmlSelectedTransaction, dtTransactionTrade, dtSettlementTrade, controlMgr.getCurrentSQLTradeDate());
            // A null or empty result shows an error and leaves the dialog open so the user can
            // retry.
            if (rst == null || !rst.first())
            {
                javax.swing.JOptionPane.showMessageDialog(this, "Nothing is returned, please contact your system administrator", "Nothing is returned, please contact your system administrator", javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Shows the sResult text of the first row and then closes the enclosing dialog.
            javax.swing.JOptionPane.showMessageDialog(null, rst.getString("sResult"), "Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            Helper.disposeParentDialog(this);
        }
        catch (Exception ex)
        {
            // Every exception, including one from validateForm or from the server call, ends here
            // and is reported with the class logger.
            Helper.error(this, ex.getMessage(), ex, log);
        }
    }

    @Override
    protected void initAccess()
    {
        // bAdd is true only in mode 1. Here nMode is 4, so the branch, account, party and type
        // combos are all disabled.
        boolean bAdd = nMode == 1;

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

        // The transaction and settlement dates are the only inputs the user can change before
        // realizing.
        btnTransactionDate.setEnabled(true);
        btnSettlementDate.setEnabled(true);

        jtfAmount.setEnabled(false);
        ckbReciprocal.setEnabled(false);
        jtfToRate.setEnabled(false);
        jtfToCorrAmount.setEnabled(false);

        cboNarrative.setEnabled(false);
        jtfNarrative.setEnabled(false);
        
        jtfExtRef.setEnabled(false);
        // The remark uses setEditable rather than setEnabled, so its text stays readable and
        // selectable.
        txaRemark.setEditable(false);

        btnSave.setEnabled(false);
        btnRealize.setEnabled(true);

        // The balance labels are hidden while the form is used for realization.
        lblBalance.setVisible(false);
        lblClientBalance.setVisible(false);
    }

    @Override
    protected boolean validateForm() throws Exception
    {
        // The checks run in order and stop at the first failure, so the user sees one message at a
        // time.
        if (!Helper.check(this, cboClientCode, "Please choose an Account No.", null, null))
        {
            return false;
        }
        if (!Helper.check(this, cboPartyCode, "Please choose a Party", null, null))
        {
            return false;
        }

        if (!Helper.check(this, cboPartyCcy, "Please choose an Account Currency", null, null))
        {
            return false;
        }
        if (!Helper.check(this, cboSettlementAccNo, "Please choose a Settlement A/C", null, null))
        {
            return false;
        }

        if (!Helper.check(this, cboTransType, "Please choose a Transaction Type", null, null))
        {
            return false;
        }
        // For transfers, the destination party, currency and settlement account must all be
        // chosen.
        if (isTransfer())
        {
            if (!Helper.check(this, cboToPartyCode, "Please choose which Party is to be transfered to", null, null))
            {
                return false;
            }
            if (!Helper.check(this, cboToPartyCcy, "Please choose which Currency is to be transfered to", null, null))
            {
                return false;
            }
            if (!Helper.check(this, cboToSettlementAccNo, "Please choose which Settlement A/C is to be transfered to", null, null))
            {
                return false;
            }
        }

        if (!Helper.check(this, jtfAmount, "Please provide the Transaction Amount", new LengthValidator(true, 1), "Invalid Amount"))
        {
            return false;
        }
        // The amount is parsed only after the helper check on the field has passed.
        BigDecimal numAmount = new BigDecimal(jtfAmount.getText());
        // Adjustments may carry a negative amount. All other types must be zero or more, and zero
        // is confirmed at the end of this method.
        if (!isAdjustment())
        {
            if (numAmount.compareTo(BigDecimal.ZERO) < 0)
            {
                UIHelper.showInformation(this, jtfAmount, "Amount cannot be negative");
                jtfAmount.requestFocus();
                return false;
            }
        }

        BigDecimal numRate;
        BigDecimal numCorrAmount = null;
        if (isTransfer())
        {
            if (!Helper.check(this, jtfToRate, "Please provide the rate", new LengthValidator(true, 1), "Invalid Rate"))
            {
                return false;
            }
            numRate = new BigDecimal(jtfToRate.getText());
            // The rate must be strictly positive, unlike the amount and corr. amount, where zero
            // passes.
            if (numRate.compareTo(BigDecimal.ZERO) <= 0)
            {
                UIHelper.showInformation(this, jtfToRate, "Rate must be larger than 0");
                jtfToRate.requestFocus();
                return false;
            }
            if (!Helper.check(this, jtfToCorrAmount, "Please provide the Corr.Amount", new LengthValidator(true, 1), "Invalid Amount"))
            {
                return false;
            }
            numCorrAmount = new BigDecimal(jtfToCorrAmount.getText());
            if (numCorrAmount.compareTo(BigDecimal.ZERO) < 0)
            {
                UIHelper.showInformation(this, jtfToCorrAmount, "Corr. Amount cannot be negative");
                jtfToCorrAmount.requestFocus();
                return false;
            }
        }
        else
        {
            // A narrative is required only for non-transfers.
            if (!Helper.check(this, jtfNarrative, "Please enter narrative", new LengthValidator(true, 1), "Invalid narrative"))
            {
                return false;
            }
        }
        
        // check TransactionDate / SettlementDate validity
        java.sql.Date dtTransaction = new java.sql.Date(btnTransactionDate.getDate().getTime());
        java.sql.Date dtSettlement = btnSettlementDate.isCleared() ? null : new java.sql.Date(btnSettlementDate.getDate().getTime());
        try
        {
            // The date order is checked first, and only when a settlement date exists. A
            // transaction date of the 10th against a settlement date of the 9th fails, while equal
            // dates pass because after() is false. A missing settlement date is rejected next.
            if (dtSettlement != null && dtTransaction.after(dtSettlement)) // - NOT allow transaction date later than settlement date
            {
                btnTransactionDate.requestFocus();
                throw new IllegalArgumentException("Transaction Date cannot be later than the settlement date");
            }
            if (dtSettlement == null)
            {
                btnSettlementDate.requestFocus();
                throw new IllegalArgumentException("Missing settlement date");
            }

            if (isTransfer() && isTransferToSameAcc())
            {
                throw new IllegalArgumentException("Cannot transfer to the same A/C");
            }
        }
        catch (IllegalArgumentException ex)
        {
            // Only IllegalArgumentException is caught here. Other exceptions reach the caller, and
            // realize handles them.
            javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Input error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // For a capital injection, the remittance panel's own validation must also pass. On
        // failure, that tab is brought to the front.
        if (isCapitalInjection())
        {
            if (!pnlRemittance.validateForm())
            {
                tabExtended.setSelectedComponent(pnlRemittance);
                return false;
            }
        }

        // Because of short-circuit evaluation, the confirmation appears only for a zero amount.
        // Answering anything but YES returns focus to the amount field.
        if (numAmount.compareTo(BigDecimal.ZERO) == 0 && JOptionPane.showConfirmDialog(this, "Are you sure to process with zero Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION) != 0)
        {
            jtfAmount.requestFocus();
            return false;
        }
        // numCorrAmount is non-null only when the transfer branch above has run, so this prompt
        // can appear only for transfers.
        if (isTransfer() && (numCorrAmount != null) && (numCorrAmount.compareTo(BigDecimal.ZERO) == 0) && JOptionPane.showConfirmDialog(this, "Are you sure to process with zero Corr. Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION) != 0)
        {
            jtfToCorrAmount.requestFocus();
            return false;
        }
        return true;
    }
}
