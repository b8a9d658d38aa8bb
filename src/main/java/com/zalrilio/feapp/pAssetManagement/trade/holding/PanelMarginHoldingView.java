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
 * List of the open margin positions at a date, the "Margin Position" tab of margin trading and the
 * "Margin Holding" tab of the client balance screen. Rows come from OrderWorker.getMarginHolding;
 * each selected row carries the holding's nID, which the trade screen uses to close the position.
 */
public class PanelMarginHoldingView extends IFXPanel {

	private AssetManagementManager amMgr = null;
	private TableModel2DArray tblMdlHolding = null;
	private GESTable tblHolding = null;
	private JScrollPane scrHolding = null;

	public PanelMarginHoldingView() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		tblMdlHolding = new TableModel2DArray(
			new String[]{
				"Account No.","Custodian","Settlement A/C","Ccy","Broker","Exchange","Product","Side","Transaction","Settlement","Contract Size","Quantity","Price"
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
	 * Reloads the positions open at dtDate; a null filter does not narrow the list. A failing query
	 * is reported through Helper.error, not thrown.
	 */
	public void refreshHolding(Date dtDate, String sExchange, String sClientCode, String sCustodianCode,
	                           String sCustodianCcy, String sSettlementAccNo, String sProductCode) {
		// A failing query is reported and the table keeps the rows it showed before. Only an empty
		// or null result clears it.
		try {
			FXResultSet rst = amMgr.getOrderWorker().getMarginHolding(controlMgr.getSessionID(), dtDate, sExchange,
					sClientCode, null, sCustodianCode, sCustodianCcy, sSettlementAccNo, sProductCode);
			if (rst == null || rst.size() < 1) {
				tblMdlHolding.setData((Object[][]) null, null);
				return;
			}
			Object[][] data = new Object[rst.size()][tblMdlHolding.getColumnCount()];
			for (int i = 0; rst.next() && i < data.length; i++) {
				// Decimals are read per row, so positions in different products may show different
				// scales.
				int nBalanceDecimal = rst.getInt("nBalanceDecimal");
				int nAmountDecimal = rst.getInt("nAmountDecimal");
				// Cells are placed by header name, so reordering the header array needs no change
				// here.
				data[i][tblHolding.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
				data[i][tblHolding.getModelColumnIndex("Custodian")] = rst.getString("sPartyCode");
				data[i][tblHolding.getModelColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
				data[i][tblHolding.getModelColumnIndex("Ccy")] = rst.getString("sCustodianCcy");
				data[i][tblHolding.getModelColumnIndex("Broker")] = rst.getString("sBrokerCode");
				data[i][tblHolding.getModelColumnIndex("Exchange")] = rst.getString("sExchange");
				data[i][tblHolding.getModelColumnIndex("Product")] = rst.getString("sProductCode");
				data[i][tblHolding.getModelColumnIndex("Side")] = rst.getString("sSide");
				data[i][tblHolding.getModelColumnIndex("Transaction")] = rst.getDate("dtTransactionTrade");
				data[i][tblHolding.getModelColumnIndex("Settlement")] = rst.getDate("dtSettlementTrade");
				// A missing contract size is left as an empty cell rather than read as a number.
				data[i][tblHolding.getModelColumnIndex("Contract Size")] = rst.isNull("nContractSize") ? null : rst.getInt("nContractSize");
				// The quantity is shown at the balance decimals and the price at the amount
				// decimals, rounded half-up, as the close-position dialog shows them.
				data[i][tblHolding.getModelColumnIndex("Quantity")] = rst.isNull("numAggQuantity") ? null : rst.getBigDecimal("numAggQuantity").setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP);
				data[i][tblHolding.getModelColumnIndex("Price")] = rst.isNull("numPrice") ? null : rst.getBigDecimal("numPrice").setScale(nAmountDecimal, BigDecimal.ROUND_HALF_UP);
			}
			tblMdlHolding.setData(data, rst.getRows());
		} catch (Exception e) {
			Helper.error(this, "Error in refreshing margin holding", e, log);
		}
	}

	public Object[] getSelectedItems() {
		return tblMdlHolding.getSelectedItems(tblHolding);
	}
}
