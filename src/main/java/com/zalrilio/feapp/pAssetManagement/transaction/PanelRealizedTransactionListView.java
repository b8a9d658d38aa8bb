/*
 * Shows realized transactions for a stored filter and reports which actions fit the current
 * selection. The filter covers party, account, transaction and post date ranges, valuation date
 * and transaction code. refreshTransaction saves the filter and calls refresh, which queries the
 * transaction worker and fills the table model cell by column header. showHideColumn then runs
 * after each reload, so the choice made through setClientCodeVisible to hide Account No. is
 * applied again every time. Edit, delete and post-date patch need getSingleSelected to return a
 * row; realize, confirm and copy are always refused.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;


/**
 * List of realized (posted) client transactions, one tab of PanelTransactionControl and of the
 * client balance screen. Rows come from TransactionWorker.getTransactionList.
 */
public class PanelRealizedTransactionListView extends PanelTransactionListView {

	/**
	 * This starts true. Once it is false, every call to showHideColumn hides Account No.,
	 * including the call made after each reload.
	 */
	private boolean bClientCodeVisible = true;
	/**
	 * These fields hold the last filter passed to refreshTransaction, which refresh reads. They
	 * keep -1 and null until the first call.
	 */
	private int nBranchCode = -1;
	private String sClientCode = null;
	private String sPartyCode = null;
	private String sPartyCcy = null;
	private String sAccNo = null;
	private Date dtTransDateFrom = null;
	private Date dtTransDateTo = null;
	private Date dtPostDateFrom = null;
	private Date dtPostDateTo = null;
	private Date dtValuationDate = null;
	private boolean bShowRelated = false;
	private int nManageType = -1;
	private String sTransactionCode = null;

	public PanelRealizedTransactionListView() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// These headers fix the model's columns and are the names refresh and showHideColumn look
		// up. Unlike the unrealized list, this one has no Realized SID, Realized or Sub Type
		// column.
		initTable("Transaction", "nTransID", "sTransID", new String[]{
			"nTransID","SID","Book","Transaction","Settlement","Post","Account No.","Party","Settlement A/C","Ccy","Type","Amount","Narrative","Ext. Ref.","Remark","Modify","Manage"
		});
	}

	/**
	 * Stores the filter, then reloads the list with it. A failing query is reported through
	 * Helper.error, not thrown.
	 */
	public void refreshTransaction(int nBranchCode,
	                               String sClientCode,
	                               String sPartyCode,
	                               String sPartyCcy,
	                               String sSettlementAccNo,
	                               Date dtTransDateFrom,
	                               Date dtTransDateTo,
	                               Date dtPostDateFrom,
	                               Date dtPostDateTo,
	                               Date dtValuationDate,
	                               boolean bShowRelated,
	                               int nManageType,
	                               String sTransactionCode) {
		this.nBranchCode = nBranchCode;
		this.sClientCode = sClientCode;
		this.sPartyCode = sPartyCode;
		this.sPartyCcy = sPartyCcy;
		this.sAccNo = sSettlementAccNo;
		this.dtTransDateFrom = dtTransDateFrom;
		this.dtTransDateTo = dtTransDateTo;
		this.dtPostDateFrom = dtPostDateFrom;
		this.dtPostDateTo = dtPostDateTo;
		this.dtValuationDate = dtValuationDate;
		this.bShowRelated = bShowRelated;
		this.nManageType = nManageType;
		this.sTransactionCode = sTransactionCode;
		try {
			refresh();
		} catch (Exception e) {
			Helper.error(this, "Error in refreshing transaction", e, log);
		} finally {
			// This runs even when the query fails, so column hiding is reapplied after every
			// reload.
			showHideColumn();
		}
	}

	private void refresh() throws Exception {
		FXResultSet rst = amMgr.getTransactionWorker().getTransactionList(controlMgr.getSessionID(),
				nBranchCode, sClientCode, null, sPartyCode, sPartyCcy, sAccNo,
				dtTransDateFrom, dtTransDateTo, dtPostDateFrom, dtPostDateTo, dtValuationDate,
				bShowRelated, nManageType, sTransactionCode);
		// A missing or empty result clears the table.
		if (rst == null || rst.size() < 1) {
			tblMdlTransaction.setData((Object[][]) null, null);
			return;
		}
		Object[][] data = new Object[rst.size()][tblMdlTransaction.getColumnCount()];
		// The loop stops at whichever runs out first, the result rows or the array. Any cell not
		// set stays null.
		for (int i = 0; rst.next() && i < data.length; i++) {
			// For example, numAmount 100.5 with nBalanceDecimal 0 shows as 101, since the rounding
			// below is half-up.
			int nBalanceDecimal = rst.getInt("nBalanceDecimal");
			data[i][tblTransaction.getModelColumnIndex("nTransID")] = rst.getInt("nTransID");
			data[i][tblTransaction.getModelColumnIndex("SID")] = rst.getString("sTransID");
			data[i][tblTransaction.getModelColumnIndex("Book")] = rst.getDate("dtCreateTrade");
			data[i][tblTransaction.getModelColumnIndex("Transaction")] = rst.getDate("dtTransactionTrade");
			data[i][tblTransaction.getModelColumnIndex("Settlement")] = rst.getDate("dtSettlementTrade");
			data[i][tblTransaction.getModelColumnIndex("Post")] = rst.getDate("dtPostTrade");
			data[i][tblTransaction.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
			data[i][tblTransaction.getModelColumnIndex("Party")] = rst.getString("sPartyCode");
			data[i][tblTransaction.getModelColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
			data[i][tblTransaction.getModelColumnIndex("Ccy")] = rst.getString("sPartyCcy");
			data[i][tblTransaction.getModelColumnIndex("Type")] = rst.getString("sTransType");
			// Rounded half-up to the row's own balance decimals; a null amount stays null.
			data[i][tblTransaction.getModelColumnIndex("Amount")] = rst.isNull("numAmount") ? null : rst.getBigDecimal("numAmount").setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblTransaction.getModelColumnIndex("Narrative")] = rst.getString("sNarrative");
			data[i][tblTransaction.getModelColumnIndex("Ext. Ref.")] = rst.getString("sExtRef");
			data[i][tblTransaction.getModelColumnIndex("Remark")] = rst.getString("sRemark");
			data[i][tblTransaction.getModelColumnIndex("Modify")] = rst.getTimestamp("dtCreate");
			data[i][tblTransaction.getModelColumnIndex("Manage")] = rst.getString("sManageType");
		}
		// The raw result rows are passed along with the display array.
		tblMdlTransaction.setData(data, rst.getRows());
	}

	public void setClientCodeVisible(boolean bVisible) {
		this.bClientCodeVisible = bVisible;
		// The change is applied at once instead of waiting for the next reload.
		showHideColumn();
	}

	/**
	 * Besides the ID column, the Account No. column is hidden once the client code is set invisible.
	 */
	public void showHideColumn() {
		// The null checks cover a call made before the table or its model exists.
		if (!bClientCodeVisible && tblTransaction != null && tblMdlTransaction != null) {
			Helper.hideColumn(tblTransaction, tblMdlTransaction, "Account No.");
		}
		super.showHideColumn();
	}

	public boolean isRealized() {
		return true;
	}

	public boolean isEstimated() {
		return false;
	}

	/**
	 * There is no realize-date test here: any row that getSingleSelected returns qualifies.
	 */
	public boolean isEditable() throws Exception {
		return getSingleSelected() != null;
	}

	/**
	 * Delete and post-date patch follow exactly the edit rule.
	 */
	public boolean isDeletable() throws Exception {
		return isEditable();
	}

	public boolean isPostDatePatched() throws Exception {
		return isEditable();
	}

	/**
	 * Rows in this list are already realized, so realizing is refused whatever is selected.
	 */
	public boolean isRealizable() throws Exception {
		return false;
	}

	public boolean isConfirmable() throws Exception {
		return false;
	}

	public boolean isCopyAllowed() throws Exception {
		return false;
	}
}
