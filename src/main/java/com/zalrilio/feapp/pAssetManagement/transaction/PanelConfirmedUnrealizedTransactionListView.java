/*
 * Shows confirmed but not yet realized transactions for a stored filter and reports which actions
 * fit the current selection. refreshTransaction saves the filter fields, then refresh queries the
 * transaction worker and copies each result row into the table model by column header.
 * showHideColumn runs after every reload. getSelectedXML turns one column of the selected rows
 * into XML. Edit, delete, post-date patch and realize are allowed only when getSingleSelected
 * returns a row that has no realize date.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * List of confirmed payables/receivables (unrealized transactions), one tab of
 * PanelTransactionControl and of the client balance screen. Rows come from
 * TransactionWorker.getUnrealizedTransactionList; a row stays editable until it is realized.
 */
public class PanelConfirmedUnrealizedTransactionListView extends PanelTransactionListView {

	/**
	 * These fields hold the last filter passed to refreshTransaction, so refresh reads them rather
	 * than taking arguments. They keep -1, null and false until the first call.
	 */
	private int nBranchCode = -1;
	private String sClientCode = null;
	private String sPartyCode = null;
	private String sPartyCcy = null;
	private String sAccNo = null;
	private Date dtFrom = null;
	private Date dtTo = null;
	private Date dtValuationDate = null;
	private boolean bShowRelated = false;
	private int nManageType = -1;

	public PanelConfirmedUnrealizedTransactionListView() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// The second and third arguments name the numeric and display ID columns. The header array
		// fixes the model's columns, and refresh and getSelectedXML look cells up by these exact
		// names, so renaming a header here means renaming it there too.
		initTable("Confirmed Payable/Receivable", "nUnrealizedTransID", "sUnrealizedTransID", new String[]{
			"nUnrealizedTransID","SID","Realized SID","Book","Transaction","Settlement","Post","Realized","Account No.","Party","Settlement A/C","Ccy","Type","Sub Type","Amount","Narrative","Ext. Ref.","Remark","Modify","Manage"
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
	                               Date dtFrom,
	                               Date dtTo,
	                               Date dtValuationDate,
	                               boolean bShowRelated,
	                               int nManageType) {
		this.nBranchCode = nBranchCode;
		this.sClientCode = sClientCode;
		this.sPartyCode = sPartyCode;
		this.sPartyCcy = sPartyCcy;
		this.sAccNo = sSettlementAccNo;
		this.dtFrom = dtFrom;
		this.dtTo = dtTo;
		this.dtValuationDate = dtValuationDate;
		this.bShowRelated = bShowRelated;
		this.nManageType = nManageType;
		try {
			refresh();
		} catch (Exception e) {
			Helper.error(this, "Error in refreshing transaction", e, log);
		} finally {
			// This runs whether the query succeeded or failed, so column hiding is reapplied after
			// every reload.
			showHideColumn();
		}
	}

	private void refresh() throws Exception {
		FXResultSet rst = amMgr.getTransactionWorker().getUnrealizedTransactionList(controlMgr.getSessionID(),
				nBranchCode, sClientCode, null, sPartyCode, sPartyCcy, sAccNo,
				dtFrom, dtTo, dtValuationDate, bShowRelated, nManageType);
		// A missing or empty result clears the table, so rows from the previous filter are not
		// left on screen.
		if (rst == null || rst.size() < 1) {
			tblMdlTransaction.setData((Object[][]) null, null);
			return;
		}
		// The array has one row per result row and one cell per model column. Any cell not filled
		// below stays null.
		Object[][] data = new Object[rst.size()][tblMdlTransaction.getColumnCount()];
		// The loop ends at whichever runs out first, the result rows or the array.
		for (int i = 0; rst.next() && i < data.length; i++) {
			// The scale is read per row because each row carries its own. For example, numAmount
			// 12.345 with nBalanceDecimal 2 shows as 12.35.
			int nBalanceDecimal = rst.getInt("nBalanceDecimal");
			// Each value goes to the model index found by its header name, so it lands in the
			// right column whatever order initTable declared.
			data[i][tblTransaction.getModelColumnIndex("nUnrealizedTransID")] = rst.getInt("nUnrealizedTransID");
			data[i][tblTransaction.getModelColumnIndex("SID")] = rst.getString("sUnrealizedTransID");
			data[i][tblTransaction.getModelColumnIndex("Realized SID")] = rst.getString("sTransID");
			data[i][tblTransaction.getModelColumnIndex("Book")] = rst.getDate("dtCreateTrade");
			data[i][tblTransaction.getModelColumnIndex("Transaction")] = rst.getDate("dtTransactionTrade");
			data[i][tblTransaction.getModelColumnIndex("Settlement")] = rst.getDate("dtSettlementTrade");
			data[i][tblTransaction.getModelColumnIndex("Post")] = rst.getDate("dtPostTrade");
			data[i][tblTransaction.getModelColumnIndex("Realized")] = rst.getDate("dtRealizeTrade");
			data[i][tblTransaction.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
			data[i][tblTransaction.getModelColumnIndex("Party")] = rst.getString("sPartyCode");
			data[i][tblTransaction.getModelColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
			data[i][tblTransaction.getModelColumnIndex("Ccy")] = rst.getString("sPartyCcy");
			data[i][tblTransaction.getModelColumnIndex("Type")] = rst.getString("sTransType");
			data[i][tblTransaction.getModelColumnIndex("Sub Type")] = rst.getString("sTransSubType");
			// Rounded half-up to the row's own balance decimals; a null amount stays null.
			data[i][tblTransaction.getModelColumnIndex("Amount")] = rst.isNull("numAmount") ? null : rst.getBigDecimal("numAmount").setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblTransaction.getModelColumnIndex("Narrative")] = rst.getString("sNarrative");
			data[i][tblTransaction.getModelColumnIndex("Ext. Ref.")] = rst.getString("sExtRef");
			data[i][tblTransaction.getModelColumnIndex("Remark")] = rst.getString("sRemark");
			data[i][tblTransaction.getModelColumnIndex("Modify")] = rst.getTimestamp("dtCreate");
			data[i][tblTransaction.getModelColumnIndex("Manage")] = rst.getString("sManageType");
		}
		// The raw result rows are handed over together with the display array.
		tblMdlTransaction.setData(data, rst.getRows());
	}

	/**
	 * Each selected row becomes a "row" element holding only the column whose header equals
	 * sColumn, ignoring case. The values are read from the model at the sorted row's model index,
	 * so the hidden ID column is found too.
	 */
	public String getSelectedXML(String sColumn) throws Exception {
		Document doc = XMLHelper.createEmptyDocument("table");

		int[] selectedIndex = tblTransaction.getSelectedRows();
		for (int i = 0; i < selectedIndex.length; i++) {
			int nModelRow = tblTransaction.convertRowIndexToModel(selectedIndex[i]);
			HashMap<String, Object> hmColumn = new HashMap<String, Object>();
			for (int j = 0; j < tblMdlTransaction.getColumnCount(); j++) {
				// When no header matches sColumn, a row element is still appended for that
				// selected row, built from an empty map.
				if (sColumn.equalsIgnoreCase(tblMdlTransaction.getColumnName(j))) {
					hmColumn.put(tblMdlTransaction.getColumnName(j), tblMdlTransaction.getValueAt(nModelRow, j));
				}
			}
			XMLHelper.appendChild(doc, XMLHelper.convertToDocument("row", hmColumn));
		}

		return XMLHelper.convertToXML(doc);
	}

	/**
	 * A row is realized once it carries a realize date.
	 */
	private boolean isUnrealizedSelected() {
		try {
			FXRecord selected = getSingleSelected();
			return selected != null && selected.isNull("dtRealizeTrade");
		} catch (Exception e) {
			// Any failure while reading the selection is logged as a warning and counts as "no
			// unrealized row", which turns the dependent actions off.
			log.warning(e.getMessage());
			return false;
		}
	}

	/**
	 * The answers here are fixed and do not depend on the selection.
	 */
	public boolean isRealized() {
		return false;
	}

	public boolean isEstimated() {
		return false;
	}

	/**
	 * Edit, delete, post-date patch and realize all rest on the same test of the selected row.
	 */
	public boolean isEditable() throws Exception {
		return isUnrealizedSelected();
	}

	public boolean isDeletable() throws Exception {
		return isUnrealizedSelected();
	}

	public boolean isPostDatePatched() throws Exception {
		return isUnrealizedSelected();
	}

	public boolean isRealizable() throws Exception {
		return isUnrealizedSelected();
	}

	/**
	 * Confirm and copy are never offered from this list.
	 */
	public boolean isConfirmable() throws Exception {
		return false;
	}

	public boolean isCopyAllowed() throws Exception {
		return false;
	}
}
