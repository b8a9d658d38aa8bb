/*
 * Shows cash positions in a table filled from the order worker's cash holding query. init must be
 * called before refreshHolding, because it sets the manager and the logger that the query and its
 * error report use. Each refreshHolding call replaces the whole table, clearing it when the query
 * returns nothing. getSelectedItems hands the selected rows to the screens that embed the panel.
 */
package com.zalrilio.feapp.pAssetManagement.trade.holding;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * List of the cash (non-margin) positions held at a date, the "Cash Position" tab of cash trading
 * and the "Cash Holding" tab of the client balance screen. Rows come from
 * OrderWorker.getCashHolding.
 */
public class PanelCashHoldingView extends IFXPanel {

	/**
	 * Same object as controlMgr, cast in init so getOrderWorker is reachable; it is null until
	 * init runs.
	 */
	private AssetManagementManager amMgr = null;
	private TableModel2DArray tblMdlHolding = null;
	private GESTable tblHolding = null;
	private JScrollPane scrHolding = null;

	public PanelCashHoldingView() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// refreshHolding places values by these header texts, so renaming a header here must be
		// matched there.
		tblMdlHolding = new TableModel2DArray(
			new String[]{
				"Account No.","Custodian","Settlement A/C","Ccy","Exchange","Product","Quantity","Avg. Cost","Cost"
			}
		);
		tblHolding = new GESTable(tblMdlHolding);
		tblHolding.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblMdlHolding.addMouseListenerToHeaderInTable(tblHolding);
		scrHolding = new JScrollPane();
		setupMainLayout();
	}

	public void setupMainLayout() {
		setLayout(new BorderLayout());
		scrHolding.getViewport().add(tblHolding, null);
		add(scrHolding, BorderLayout.CENTER);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		amMgr = (AssetManagementManager) controlMgr;
	}

	/**
	 * Reloads the positions held at dtDate; a null filter does not narrow the list. A failing
	 * query is reported through Helper.error, not thrown.
	 */
	public void refreshHolding(Date dtDate, String sExchange, String sClientCode, String sCustodianCode,
	                           String sCustodianCcy, String sSettlementAccNo, String sProductCode) {
		try {
			FXResultSet rst = amMgr.getOrderWorker().getCashHolding(controlMgr.getSessionID(), dtDate, sExchange,
					sClientCode, null, sCustodianCode, sCustodianCcy, sSettlementAccNo, sProductCode);
			// A null or empty result clears the table instead of keeping the positions from an
			// earlier date.
			if (rst == null || rst.size() < 1) {
				tblMdlHolding.setData((Object[][]) null, null);
				return;
			}
			// There is one array row per result row, and the loop stops when either the result or
			// the array runs out.
			Object[][] data = new Object[rst.size()][tblMdlHolding.getColumnCount()];
			for (int i = 0; rst.next() && i < data.length; i++) {
				// Decimal counts are read per row, so positions in different products can show
				// different precision.
				int nBalanceDecimal = rst.getInt("nBalanceDecimal");
				int nAmountDecimal = rst.getInt("nAmountDecimal");
				data[i][tblHolding.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
				data[i][tblHolding.getModelColumnIndex("Custodian")] = rst.getString("sPartyCode");
				data[i][tblHolding.getModelColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
				data[i][tblHolding.getModelColumnIndex("Ccy")] = rst.getString("sCustodianCcy");
				data[i][tblHolding.getModelColumnIndex("Exchange")] = rst.getString("sExchange");
				data[i][tblHolding.getModelColumnIndex("Product")] = rst.getString("sProductCode");
				// Quantities are shown at the balance decimals, amounts at the amount decimals,
				// rounded half-up; null values stay null.
				data[i][tblHolding.getModelColumnIndex("Quantity")] = scale(rst.isNull("numAggQuantity") ? null : rst.getBigDecimal("numAggQuantity"), nBalanceDecimal);
				data[i][tblHolding.getModelColumnIndex("Avg. Cost")] = scale(rst.isNull("numAvgCost") ? null : rst.getBigDecimal("numAvgCost"), nAmountDecimal);
				data[i][tblHolding.getModelColumnIndex("Cost")] = scale(rst.isNull("numCost") ? null : rst.getBigDecimal("numCost"), nAmountDecimal);
			}
			tblMdlHolding.setData(data, rst.getRows());
		} catch (Exception e) {
			// Errors are reported here and not rethrown; since setData runs only after every row
			// is built, a failure leaves the table as it was.
			Helper.error(this, "Error in refreshing cash holding", e, log);
		}
	}

	/**
	 * Rounds half-up to nDecimal places, so 12.345 at 2 gives 12.35 and 12.344 gives 12.34.
	 */
	private static BigDecimal scale(BigDecimal num, int nDecimal) {
		return num == null ? null : num.setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
	}

	public Object[] getSelectedItems() {
		return tblMdlHolding.getSelectedItems(tblHolding);
	}
}
