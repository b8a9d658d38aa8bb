/*
 * Shows a form for creating, editing or re-dating one confirmed payable/receivable record, using
 * the form controls inherited from the unrealized-transaction panel. init must run first. It
 * checks function rights, fills the selection lists, then loads either defaults (add) or the
 * stored record (edit and post date), and finally initAccess enables or hides controls to suit
 * nMode. save runs validateForm, gathers the control values and sends them to the transaction
 * worker as an add, an edit or a post-date patch, chosen by nMode. In post-date mode four calendar
 * listeners keep the dates in order, sharing the bRefreshDate flag.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import static javax.swing.GroupLayout.Alignment.BASELINE;
import static javax.swing.GroupLayout.Alignment.LEADING;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;

public class PanelConfirmedUnrealizedTransactionManage extends PanelUnrealizedTransactionManage {

	/**
	 * Record key for edit and post-date modes; stays -1 until init stores the passed ID. initEdit,
	 * save and pnlRemittance all read it.
	 */
	protected int nUnrealizedTransID = -1;
	/**
	 * Re-entrancy guard shared by all four calendar listeners. A listener's setDate on another
	 * button can fire that button's listener, which returns at once while this is true, so one
	 * user change never cascades back.
	 */
	private boolean bRefreshDate = false;

	/**
	 * The name is set here because this subclass is opened directly as the confirmed variant of
	 * the panel.
	 */
	public PanelConfirmedUnrealizedTransactionManage() {
		setName("Confirmed Payable/Receivable");
	}

	/**
	 * Two-column GroupLayout: labels on the left and their input controls on the right, one
	 * BASELINE-aligned row per field, in the same order in both directions.
	 */
	@Override
	protected void setupInputLayout() {
		/*
		 * pnlInput
		 */
		grpLayoutInput.setHorizontalGroup(grpLayoutInput.createSequentialGroup()
				.addGroup(grpLayoutInput.createParallelGroup(LEADING)//1-1
						.addComponent(lblBranch)
						.addComponent(lblAccountNo)
						.addComponent(lblParty)
						.addComponent(lblCurrency)
						.addComponent(lblSettlementAC)
						.addComponent(lblBalance)
						.addComponent(lblTransactionType)
						.addComponent(lblTransactionSubType)
						.addComponent(lblTransactionDate)
						.addComponent(lblSettlementDate)
						.addComponent(lblPostDate)
						.addComponent(lblBookDate)
						.addComponent(lblAmount)
						.addComponent(lblNarrativeTemplate)
						.addComponent(lblNarrative)
						.addComponent(lblExtRef))
				.addGroup(grpLayoutInput.createParallelGroup(LEADING)//1-2
						.addComponent(cboBranchCode)
						.addComponent(cboClientCode)
						.addComponent(cboPartyCode)
						.addComponent(cboPartyCcy).addComponent(cboSettlementAccNo)
						.addComponent(lblClientBalance)
						.addComponent(cboTransType)
						.addComponent(cboTransSubType)
						.addComponent(btnTransactionDate)
						.addComponent(btnSettlementDate)
						.addComponent(btnPostDate)
						.addComponent(btnBookDate)
						.addComponent(jtfAmount)
						.addComponent(cboNarrative)
						.addComponent(jtfNarrative)
						.addComponent(jtfExtRef)));

		grpLayoutInput.setVerticalGroup(grpLayoutInput.createSequentialGroup()
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblBranch)
						.addComponent(cboBranchCode))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblAccountNo)
						.addComponent(cboClientCode))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblParty)
						.addComponent(cboPartyCode))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblCurrency)
						.addComponent(cboPartyCcy))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblSettlementAC)
						.addComponent(cboSettlementAccNo))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblBalance)
						.addComponent(lblClientBalance))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblTransactionType)
						.addComponent(cboTransType))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblTransactionSubType)
						.addComponent(cboTransSubType))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblTransactionDate)
						.addComponent(btnTransactionDate))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblSettlementDate)
						.addComponent(btnSettlementDate))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblPostDate)
						.addComponent(btnPostDate))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblBookDate)
						.addComponent(btnBookDate))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblAmount)
						.addComponent(jtfAmount))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblNarrativeTemplate)
						.addComponent(cboNarrative))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblNarrative)
						.addComponent(jtfNarrative))
				.addGroup(grpLayoutInput.createParallelGroup(BASELINE)
						.addComponent(lblExtRef)
						.addComponent(jtfExtRef)));
		// Gives the labels a common width so the field column starts at one x position.
		// lblPostDate and lblBookDate are not in this list.
		grpLayoutInput.linkSize(SwingConstants.HORIZONTAL, new Component[]{
			lblBranch, lblAccountNo, lblParty, lblCurrency, lblSettlementAC, lblBalance, lblTransactionType, lblTransactionSubType, lblTransactionDate, lblSettlementDate, lblAmount,
			lblNarrativeTemplate, lblNarrative, lblExtRef});
		// Gives every field-column control a common width, so combos, date buttons and text fields
		// line up on the right edge.
		grpLayoutInput.linkSize(SwingConstants.HORIZONTAL, new Component[]{
			cboBranchCode, cboClientCode, cboPartyCode, cboPartyCcy, cboSettlementAccNo, lblClientBalance, cboTransType, cboTransSubType, btnTransactionDate, btnSettlementDate,
			btnPostDate, btnBookDate, jtfAmount, cboNarrative, jtfNarrative, jtfExtRef});
		// Gives every field-column control a common height, so date buttons and the balance label
		// match the combo and text field rows.
		grpLayoutInput.linkSize(SwingConstants.VERTICAL, new Component[]{
			cboBranchCode, cboClientCode, cboPartyCode, cboPartyCcy, cboSettlementAccNo, lblClientBalance, cboTransType, cboTransSubType, btnTransactionDate, btnSettlementDate,
			btnPostDate, btnBookDate, jtfAmount, cboNarrative, jtfNarrative, jtfExtRef});
	}
	
	/**
	 * nAction picks the mode: 1 add, 2 edit, 6 post date; other values load nothing but still set
	 * up listeners and access. The order matters. Selection lists must be filled before initAdd or
	 * initEdit picks keys in them, and initAccess comes last so it reads the nMode those methods
	 * set.
	 */
	@Override
	public void init(Frame frmOwner, ControlManager controlMgr, int nID, int nAction) throws Exception {
		// The base init runs first so controlMgr and the owner frame are in place before the
		// authorization check uses them.
		init(frmOwner, controlMgr);

		nUnrealizedTransID = nID;
		// If the user lacks add, edit and delete rights as judged by
		// Helper.checkFunctionAuthorize, init stops here, leaving the lists unfilled and nMode
		// unchanged.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Trade_ConfirmedPayableReceivable_Add, FunctionConst.Trade_ConfirmedPayableReceivable_Edit, FunctionConst.Trade_ConfirmedPayableReceivable_Delete)) {
			return;
		}


		initSelection();
		refreshTransTypeSelection();
		refreshTransSubTypeSelection();
		refreshBranchCodeSelection();
		refreshTransanctionDescTemplate();
		pnlRemittance.init(frmOwner, controlMgr);

		//set default value (1 = add, 2 = edit, 6 = post date)
		switch (nAction) {
			case 1:
				initAdd();
				// Only a new record derives the transaction particulars; edit and post date keep
				// what initEdit loads from the stored row.
				refreshTransactionParticular();
				break;
			case 2:
			case 6:
				initEdit(nAction);
				break;
			default:
				break;
		}
		// The date-linking listeners are attached only in post-date mode. In add and edit the
		// dates change on their own.
		initListener(nAction == 6);
		initAccess();
	}
	
	/**
	 * Each listener is removed before it is optionally added, so calling this more than once never
	 * registers a listener twice. Passing false leaves none attached.
	 */
	private void initListener(boolean bInitListener) {
		btnTransactionDate.removeCalendarListener(jclTransactionTrade);
		btnSettlementDate.removeCalendarListener(jclSettlementTrade);
		btnPostDate.removeCalendarListener(jclPostTrade);
		btnBookDate.removeCalendarListener(jclBookTrade);
		if (bInitListener) {
			btnTransactionDate.addCalendarListener(jclTransactionTrade);
			btnSettlementDate.addCalendarListener(jclSettlementTrade);
			btnPostDate.addCalendarListener(jclPostTrade);
			btnBookDate.addCalendarListener(jclBookTrade);
		}
	}

	/**
	 * Resets the entry fields for a new record and defaults the transaction date to the current
	 * trade date from controlMgr. The settlement date starts cleared, which save and validateForm
	 * treat as no settlement date.
	 */
	@Override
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
	 * Loads the stored record into the controls and sets nMode to 2 or 6. If no row comes back,
	 * the user is told and the parent dialog is disposed. Callers still go on to initListener and
	 * initAccess afterwards.
	 */
	protected void initEdit(int nAction) throws Exception {
		nMode = nAction; //update edit action
		// AssetManagementManager is the controlMgr type this panel expects; the cast fails with
		// ClassCastException for any other manager.
		FXResultSet rst = ((AssetManagementManager) controlMgr).getTransactionWorker().getUnrealizedTransactionDetail(nUnrealizedTransID);

		if (rst == null || !rst.next()) {
			JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid transaction ID", JOptionPane.INFORMATION_MESSAGE);
			Helper.disposeParentDialog(this);
			return;
		}

		// rst.next() above already moved onto the row; first() repositions on it before the column
		// reads.
		rst.first();

		int nBranchCode = rst.getInt("nBranchCode");
		String sClientCode = rst.getString("sClientCode");
		String sPartyCode = rst.getString("sPartyCode");
		String sPartyCcy = rst.getString("sPartyCcy");
		String sSettlementAccNo = rst.getString("sSettlementAccNo");
		java.sql.Date dtTransaction = rst.getDate("dtTransactionTrade");
		java.sql.Date dtSettlement = rst.getDate("dtSettlementTrade");
		java.sql.Date dtPost = rst.getDate("dtPostTrade");
		java.sql.Date dtBook = rst.getDate("dtCreateTrade");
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

		int nBalanceDecimal = rst.getInt("nBalanceDecimal");
		int nBalanceDecimalTo = rst.getInt("nBalanceDecimalTo");
		// the rate is scaled to the price decimal
		int nPriceDecimal = rst.getInt("nPriceDecimal");

		//set value to control
		cboBranchCode.setSelectedKey(String.valueOf(nBranchCode));
		// Keys are set in form order (branch, account, party, currency, settlement A/C), so each
		// combo is set before the ones after it.
		cboClientCode.setSelectedKey(sClientCode);
		cboPartyCode.setSelectedKey(sPartyCode);
		cboPartyCcy.setSelectedKey(sPartyCcy);

		cboSettlementAccNo.setSelectedKey(sSettlementAccNo);
		cboTransType.setSelectedKey(String.valueOf(nTransType));
		cboTransSubType.setSelectedKey(String.valueOf(nTransSubType));
		// Read before the type test but used only in the transfer branch, where it sets the
		// reciprocal check box.
		boolean bReciprocal = rst.getBoolean("bReciprocal");

		// transfer
		if (nTransType == 12) {
			// Type 12 is handled as a transfer. The target party list is filled before its key is
			// selected, and the target currency and settlement keys are set after it.
			refreshPartyCodeSelection(cboToPartyCode);
			cboToPartyCode.setSelectedKey(sPartyCodeTo);
			cboToPartyCcy.setSelectedKey(sPartyCcyTo);
			cboToSettlementAccNo.setSelectedKey(sSettlementAccNoTo);
			// Rate is rounded HALF_UP to the row's price decimals, e.g. 7.81256 with 4 decimals
			// shows 7.8126. The corresponding amount uses the target balance decimals instead.
			jtfToRate.setText(numRate.setScale(nPriceDecimal, RoundingMode.HALF_UP).toString());
			jtfToCorrAmount.setText(numCorrAmount.setScale(nBalanceDecimalTo, RoundingMode.HALF_UP).toString());
			ckbReciprocal.setSelected(bReciprocal);
		}
		btnTransactionDate.setDate(new Date(dtTransaction.getTime()));
		// A null settlement date clears the button, matching how save sends a cleared button as
		// null.
		if (dtSettlement == null) {
			btnSettlementDate.clearDate();
		} else {
			btnSettlementDate.setDate(new Date(dtSettlement.getTime()));
		}
		btnPostDate.setDate(new Date(dtPost.getTime()));
		btnBookDate.setDate(new Date(dtBook.getTime()));
		// Amount is rounded HALF_UP to the source balance decimals, e.g. 1234.565 with 2 decimals
		// shows 1234.57.
		jtfAmount.setText(numAmount.setScale(nBalanceDecimal, RoundingMode.HALF_UP).toString());
		txaRemark.setText(sRemark);
		jtfNarrative.setText(sNarrative);
		jtfExtRef.setText(sExtRef);

		// capital injection
		if (nTransType == 3) {
			// Type 3 is capital injection. The remittance sub-panel gets the record ID so it can
			// work with that record's remittance data.
			pnlRemittance.setUnrealizedTransID(nUnrealizedTransID);
		}
	}

	/**
	 * Every failure inside, including exceptions from the worker calls, is caught and reported
	 * through Helper.error. On success the result text is shown and the parent dialog is disposed.
	 * On a failed check, a declined prompt or an empty result, the dialog stays open.
	 */
	@Override
	protected void save(ActionEvent e) throws Exception {
		try {
			if (!validateForm()) {
				return;
			}
			// This confirmation comes after validateForm, so the user is asked only once all field
			// checks pass.
			if (JOptionPane.showConfirmDialog(this, "Are you sure to save the transaction?", "Comfirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			//preparing data

			//****Basic accounting information
			String sClientCode = cboClientCode.getSelectedKey();
			String sPartyCode = cboPartyCode.getSelectedKey();
			String sPartyCcy = cboPartyCcy.getSelectedKey();
			String sSettlementAccNo = cboSettlementAccNo.getSelectedKey();

			//****Basic transaction information			
			int nTransType = cboTransType.getSelectedIntKey();
			int nTransSubType = cboTransSubType.getSelectedIntKey();
			java.sql.Date dtTransactionTrade = new java.sql.Date(btnTransactionDate.getDate().getTime());
			// A cleared settlement button becomes SQL null rather than a date.
			java.sql.Date dtSettlementTrade = btnSettlementDate.isCleared() ? null : new java.sql.Date(btnSettlementDate.getDate().getTime());
			BigDecimal numAmount = Helper.parseBigDecimal(jtfAmount.getText());
			String sRemarks = txaRemark.getText().trim();
			String sNarrative = jtfNarrative.getText().trim();
			String sRef = jtfExtRef.getText().trim();

			//**** for the transfer
			String sPartyCodeTo = null;
			String sPartyCcyTo = null;
			String sSettlementAccNoTo = null;
			BigDecimal numExRate = null;
			boolean bReciprocal = false;
			BigDecimal numCorrAmount = null;
			String sNarrativeTo = null;
			String sRefTo = null;
			// Transfer-only values stay null or false for other types, and are passed as such to
			// the worker.
			if (nTransType == 12) {
				numExRate = Helper.parseBigDecimal(jtfToRate.getText());
				bReciprocal = ckbReciprocal.isSelected();
				numCorrAmount = Helper.parseBigDecimal(jtfToCorrAmount.getText());
				sPartyCodeTo = cboToPartyCode.getSelectedKey();
				sPartyCcyTo = cboToPartyCcy.getSelectedKey();
				sSettlementAccNoTo = cboToSettlementAccNo.getSelectedKey();
				// For transfers the typed external reference is replaced by the target details
				// joined with semicolons. For example party P1, currency USD, account A1 and rate
				// 7.8 give "P1;USD;A1;7.8".
				sRef = sPartyCodeTo + ";" + sPartyCcyTo + ";" + sSettlementAccNoTo + ";" + jtfToRate.getText();

				sNarrativeTo = jtfToNarrative.getText().trim();
				sRefTo = jtfToExtRef.getText().trim();
			}
			//****for Capital Injection
			Document docRemittanceCollection = XMLHelper.createEmptyDocument("RemittanceCollection");
			if (isCapitalInjection()) {
				Document docRemittance = XMLHelper.convertToDocument("Remittance", pnlRemittance.getFields());
				XMLHelper.appendChild(docRemittanceCollection, docRemittance);
			}
			String sRemittanceDetail = XMLHelper.convertToXML(docRemittanceCollection);

			//insert/update			
			FXResultSet rst = null;
			// The mode picks the worker call. Add and edit send the full field set, with -1 and
			// nulls for arguments this panel does not use. Post-date mode sends only the record ID
			// and the four dates.
			if (nMode == 1) {
				rst = ((AssetManagementManager) controlMgr).getTransactionWorker().addUnrealizedTrans(null, sClientCode, null, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade,
						nTransType, nTransSubType, sNarrative, sRef, sRemarks, numAmount, null, null, null, sPartyCodeTo, sPartyCcyTo,
						sSettlementAccNoTo, sNarrativeTo, sRefTo, null, numExRate, bReciprocal, numCorrAmount, -1, sRemittanceDetail);
			} else if (nMode == 2) {
				rst = ((AssetManagementManager) controlMgr).getTransactionWorker().editUnrealizedTrans(nUnrealizedTransID, null, sClientCode, null, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade,
						dtSettlementTrade, nTransType, nTransSubType, sNarrative, sRef, sRemarks, numAmount, null, null, null, sPartyCodeTo, sPartyCcyTo,
						sSettlementAccNoTo, sNarrativeTo, sRefTo, null, numExRate, bReciprocal, numCorrAmount, -1, sRemittanceDetail);
			} else if (nMode == 6) {
				rst = ((AssetManagementManager) controlMgr).getTransactionWorker().patchUnrealizedTransPostDate(nUnrealizedTransID, dtTransactionTrade, dtSettlementTrade, btnPostDate.getSqlDate(), btnBookDate.getSqlDate());
			}

			// A null result, or one with no first row, counts as failure; the user is told and the
			// dialog stays open.
			if (rst == null || !rst.first()) {
				JOptionPane.showMessageDialog(this, "Nothing is returned, please contact your system administrator", "Nothing is returned, please contact your system administrator", JOptionPane.ERROR_MESSAGE);
				return;
			}
			JOptionPane.showMessageDialog(null, rst.getString("sResult"), "Information", JOptionPane.INFORMATION_MESSAGE);
			Helper.disposeParentDialog(this);
		} catch (Exception ex) {
			Helper.error(this, ex.getMessage(), ex, log);
		}

	}

	/**
	 * In add mode the identifying fields (branch, account, party, currency, settlement A/C, type,
	 * subtype and transfer target) can be edited. Edit and post-date modes lock them. The
	 * transaction and settlement dates stay enabled in every mode.
	 */
	@Override
	protected void initAccess() {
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
		btnTransactionDate.setEnabled(true);
		btnSettlementDate.setEnabled(true);
		
		// The post and book date rows appear only in post-date mode; there the amount, rate and
		// text fields are locked so only dates can change.
		lblPostDate.setVisible(nMode == 6);
		btnPostDate.setVisible(nMode == 6);
		lblBookDate.setVisible(nMode == 6);
		btnBookDate.setVisible(nMode == 6);
		jtfAmount.setEnabled(nMode != 6);
		
		ckbReciprocal.setEnabled(nMode != 6);
		jtfToRate.setEnabled(nMode != 6);
		jtfToCorrAmount.setEnabled(nMode != 6);
		cboNarrative.setEnabled(nMode != 6);
		jtfNarrative.setEnabled(nMode != 6);
		jtfExtRef.setEnabled(nMode != 6);
		txaRemark.setEditable(nMode != 6);
		
		btnSave.setEnabled(true);		
		// Realize is always disabled here, and the balance row is always hidden.
		btnRealize.setEnabled(false);

		lblBalance.setVisible(false);
		lblClientBalance.setVisible(false);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, after the message has been shown
	 * and focus placed on the field. Required selections come first, then amounts and rate, then
	 * date order and target account, then remittance, and the zero-amount prompts come last, so
	 * they appear only when everything else is valid.
	 */
	@Override
	protected boolean validateForm() throws Exception {
		//1. check basic accounting information
		if (!Helper.check(this, cboClientCode, "Please choose an Account No.", null, null)) {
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

		//2. check basic transaction information
		if (!Helper.check(this, cboTransType, "Please choose a Transaction Type", null, null)) {
			return false;
		}

		//3. check from/to account
		if (isTransfer()) {
			if (!Helper.check(this, cboToPartyCode, "Please choose which Party is to be transfered to", null, null)) {
				return false;
			}
			if (!Helper.check(this, cboToPartyCcy, "Please choose which Currency is to be transfered to", null, null)) {
				return false;
			}
			if (!Helper.check(this, cboToSettlementAccNo, "Please choose which Settlement A/C is to be transfered to", null, null)) {
				return false;
			}
		}

		//3. check amount/narrative
		if (!Helper.check(this, jtfAmount, "Please provide the Transaction Amount", new LengthValidator(true, 1), "Invalid Amount")) {
			return false;
		}
		// Text that BigDecimal cannot parse throws NumberFormatException out of this method. From
		// save, that lands in its general exception handler.
		BigDecimal numAmount = new BigDecimal(jtfAmount.getText());
		// Negative amounts are accepted only for adjustment transactions; zero is allowed here and
		// confirmed at the end.
		if (!isAdjustment() && (numAmount.compareTo(BigDecimal.ZERO) < 0)) {
			UIHelper.showInformation(this, jtfAmount, "Amount cannot be negative");
			jtfAmount.requestFocus();
			return false;
		}
		BigDecimal numCorrAmount = null;
		if (isTransfer()) {
			if (!Helper.check(this, jtfToRate, "Please provide the rate", new LengthValidator(true, 1), "Invalid Rate")) {
				return false;
			}
			BigDecimal numRate = new BigDecimal(jtfToRate.getText());
			// Rate must be strictly positive, e.g. 0 and -1.5 are rejected, while the
			// corresponding amount may be zero but not negative.
			if (numRate.compareTo(BigDecimal.ZERO) <= 0) {
				UIHelper.showInformation(this, jtfToRate, "Rate must be larger than 0");
				jtfToRate.requestFocus();
				return false;
			}
			if (!Helper.check(this, jtfToCorrAmount, "Please provide the Corr.Amount", new LengthValidator(true, 1), "Invalid Amount")) {
				return false;
			}
			numCorrAmount = new BigDecimal(jtfToCorrAmount.getText());
			if (numCorrAmount.compareTo(BigDecimal.ZERO) < 0) {
				UIHelper.showInformation(this, jtfToCorrAmount, "Corr. Amount cannot be negative");
				jtfToCorrAmount.requestFocus();
				return false;
			}

		} else {
			// Narrative is required only for non-transfer types. Transfers skip it and take their
			// rate and amount checks instead.
			if (!Helper.check(this, jtfNarrative, "Please enter narrative", new LengthValidator(true, 1), "Invalid narrative")) {
				return false;
			}
		}

		//check settlement date
		java.sql.Date dtTransaction = new java.sql.Date(btnTransactionDate.getDate().getTime());
		java.sql.Date dtSettlement = btnSettlementDate.isCleared() ? null : new java.sql.Date(btnSettlementDate.getDate().getTime());

		// IllegalArgumentException here only routes both date-order and same-account failures to
		// one error dialog. Equal transaction and settlement dates pass, since after() is false
		// for the same day.
		try {
			if (dtSettlement != null) {
				if (dtTransaction.after(dtSettlement)) {
					btnTransactionDate.requestFocus();
					throw new IllegalArgumentException("Transaction Date cannot be later than the settlement date");
				}
			}

			if (isTransfer()) {
				if (isTransferToSameAcc()) {
					throw new IllegalArgumentException("Cannot transfer to the same A/C");
				}
			}
		} catch (IllegalArgumentException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Input error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		//4. check remittance
		if (isCapitalInjection()) {
			if (!pnlRemittance.validateForm()) {
				tabExtended.setSelectedComponent(pnlRemittance);
				return false;
			}
		}

		//5. confirm if needed
		if ((numAmount.compareTo(BigDecimal.ZERO) == 0)
				&& (JOptionPane.showConfirmDialog(this, "Are you sure to process with zero Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
			jtfAmount.requestFocus();
			return false;
		}		
		// The null check also keeps this safe if isTransfer() were true here but the corresponding
		// amount had not been parsed above.
		if (isTransfer() && (numCorrAmount != null) && (numCorrAmount.compareTo(BigDecimal.ZERO) == 0)
				&& (JOptionPane.showConfirmDialog(this, "Are you sure to process with zero Corr. Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION)
				!= JOptionPane.YES_OPTION)) {
			jtfToCorrAmount.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * When the transaction date moves later than the post or settlement date, that date is pushed
	 * forward to match. For example, with settlement on the 8th and the transaction moved to the
	 * 10th, settlement becomes the 10th.
	 */
	private JCalendarListener jclTransactionTrade = new JCalendarListener() {

		@Override
		public void onDayChange(ActionEvent e) {
			if (!bRefreshDate) {
				bRefreshDate = true;
				if ((btnPostDate.getDate() != null) && btnTransactionDate.getDate().after(btnPostDate.getDate())) {
					btnPostDate.setDate(btnTransactionDate.getDate());
				}
				if ((btnSettlementDate.getDate() != null) && btnTransactionDate.getDate().after(btnSettlementDate.getDate())) {
					btnSettlementDate.setDate(btnTransactionDate.getDate());
				}
				bRefreshDate = false;
			}
		}
	};
	/**
	 * When the settlement date moves earlier than the transaction date, the transaction date is
	 * pulled back to it, so transaction never falls after settlement.
	 */
	private JCalendarListener jclSettlementTrade = new JCalendarListener() {

		@Override
		public void onDayChange(ActionEvent e) {
			if (!bRefreshDate) {
				bRefreshDate = true;
				if ((btnSettlementDate.getDate() != null) && btnTransactionDate.getDate().after(btnSettlementDate.getDate())) {
					btnTransactionDate.setDate(btnSettlementDate.getDate());
				}
				bRefreshDate = false;
			}
		}
	};
	/**
	 * Any post date that is set is copied to the transaction date, whether it is earlier or later.
	 */
	private JCalendarListener jclPostTrade = new JCalendarListener() {

		@Override
		public void onDayChange(ActionEvent e) {
			if (!bRefreshDate) {
				bRefreshDate = true;
				if (btnPostDate.getDate() != null) {
					btnTransactionDate.setDate(btnPostDate.getDate());
				}
				bRefreshDate = false;
			}
		}
	};
	/**
	 * The book date acts as a floor. Transaction, settlement and post dates before it are raised
	 * to it; a null settlement or post date is left alone.
	 */
	private JCalendarListener jclBookTrade = new JCalendarListener() {

		@Override
		public void onDayChange(ActionEvent e) {
			if (!bRefreshDate) {
				bRefreshDate = true;
				Date dtBook = btnBookDate.getDate();
				if (btnTransactionDate.getDate().before(dtBook)) {
					btnTransactionDate.setDate(dtBook);
				}
				if ((btnSettlementDate.getDate() != null) && btnSettlementDate.getDate().before(dtBook)) {
					btnSettlementDate.setDate(dtBook);
				}
				if ((btnPostDate.getDate() != null) && btnPostDate.getDate().before(dtBook)) {
					btnPostDate.setDate(dtBook);
				}
				bRefreshDate = false;
			}
		}
	};
}
