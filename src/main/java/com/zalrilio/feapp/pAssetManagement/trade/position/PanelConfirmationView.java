package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

/**
 * List of trade orders, used by the trade screen for its "Trade Confirmation" and "Trade Pending"
 * tabs. Rows come from OrderWorker.getOrderList. The pending view adds a check box column; the
 * checked orders are what Set Price, Set Date and Proceed act on, apart from the list selection.
 */
public class PanelConfirmationView extends IFXPanel {

	/**
	 * Header of the pending view's check box column. getCheckedSelection finds the column by this
	 * name, and its absence marks the confirmation view.
	 */
	private static final String COLUMN_CHECK = "Select";

	private AssetManagementManager amMgr = null;
	private Component pnlParent = null;
	private int nTradingType = 0;
	private boolean bPendingView = false;
	private TableModel2DArray tblMdlOrder = null;
	private GESTable tblOrder = null;
	private JScrollPane scrOrder = null;

	public PanelConfirmationView() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		tblMdlOrder = new TableModel2DArray();
		setColumns();
		tblOrder = new GESTable(tblMdlOrder);
		// nOrderID stays in the model so each row keeps its order ID, but it is hidden from view.
		Helper.hideColumn(tblOrder, tblMdlOrder, "nOrderID");
		tblOrder.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblMdlOrder.addMouseListenerToHeaderInTable(tblOrder);
		scrOrder = new JScrollPane();
		setupMainLayout();
	}

	/**
	 * Both views list the same columns; the pending view puts the editable check box column in
	 * front of them.
	 */
	private void setColumns() {
		String[] names = new String[]{
			"nOrderID","Transaction Code","Status","Account No.","Custodian","Settlement A/C","Ccy","Broker","Exchange","Product","Side","Transaction","Settlement","Post","Quantity","Price","Gross Amount","Net Amount","Ext. Ref."
		};
		if (bPendingView) {
			String[] namesWithCheck = new String[names.length + 1];
			namesWithCheck[0] = COLUMN_CHECK;
			System.arraycopy(names, 0, namesWithCheck, 1, names.length);
			// The check box sits at index 0 and is the only editable column. Every other column
			// moves one place right, which is why rows are filled by column name.
			tblMdlOrder.setColumnNames(namesWithCheck, new int[]{0});
		} else {
			tblMdlOrder.setColumnNames(names);
		}
	}

	public void setupMainLayout() {
		setLayout(new BorderLayout());
		scrOrder.getViewport().add(tblOrder, null);
		add(scrOrder, BorderLayout.CENTER);
	}

	/**
	 * Marks this list as the pending one, which shows the check box column.
	 */
	public void setPendingView(boolean bPendingView) {
		// Nothing happens when the flag is unchanged. After a switch, the table rebuilds its
		// columns from the model on the structure change, which shows nOrderID again, so it is
		// hidden once more.
		if (this.bPendingView != bPendingView) {
			this.bPendingView = bPendingView;
			setColumns();
			tblMdlOrder.fireTableStructureChanged();
			Helper.hideColumn(tblOrder, tblMdlOrder, "nOrderID");
		}
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		amMgr = (AssetManagementManager) controlMgr;
	}

	/**
	 * pnlParent is the trade screen holding this list; errors are shown over it. nTradingType is 1
	 * for cash and 2 for margin trading.
	 */
	public void init(Frame frame, ControlManager controlMgr, Component pnlParent, int nTradingType) throws Exception {
		init(frame, controlMgr);
		this.pnlParent = pnlParent;
		this.nTradingType = nTradingType;
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		tblOrder.getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Reloads the orders with the given filter; a null filter does not narrow the list, and
	 * sStatusArr lists the order statuses to show separated by ';'. A failing query is reported
	 * through Helper.error, not thrown.
	 */
	public void refreshOrder(java.sql.Date dtFrom, java.sql.Date dtTo, int nReference, String sExchange,
	                         String sClientCode, String sCustodianCode, String sSettlementAccNo, String sBrokerCode,
	                         String sProductCode, int nTradingType, String sStatusArr, String sTransactionCode,
	                         boolean bShowXtrade) {
		try {
			// The nTradingType argument, not the field set by init, filters the query.
			FXResultSet rst = amMgr.getOrderWorker().getOrderList(controlMgr.getSessionID(), -1, dtFrom, dtTo, nReference,
					sExchange, sClientCode, null, sCustodianCode, null, sSettlementAccNo, sBrokerCode, sProductCode,
					nTradingType, sStatusArr, sTransactionCode, bShowXtrade);
			if (rst == null || rst.size() < 1) {
				tblMdlOrder.setData((Object[][]) null, null);
				return;
			}
			Object[][] data = new Object[rst.size()][tblMdlOrder.getColumnCount()];
			for (int i = 0; rst.next() && i < data.length; i++) {
				// Quantity, price and amounts each take the row's own decimals, so rows of
				// different products may show different scales.
				int nQuantityDecimal = rst.getInt("nQuantityDecimal");
				int nPriceDecimal = rst.getInt("nPriceDecimal");
				int nAmountDecimal = rst.getInt("nAmountDecimal");
				if (bPendingView) {
					// Each reload starts the pending orders unchecked, so earlier checks are lost.
					data[i][tblMdlOrder.getColumnIndex(COLUMN_CHECK)] = Boolean.FALSE;
				}
				data[i][tblMdlOrder.getColumnIndex("nOrderID")] = rst.getInt("nOrderID");
				data[i][tblMdlOrder.getColumnIndex("Transaction Code")] = rst.getString("sTransactionCode");
				data[i][tblMdlOrder.getColumnIndex("Status")] = rst.getString("sStatus");
				data[i][tblMdlOrder.getColumnIndex("Account No.")] = rst.getString("sClientCode");
				data[i][tblMdlOrder.getColumnIndex("Custodian")] = rst.getString("sCustodianCode");
				data[i][tblMdlOrder.getColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
				data[i][tblMdlOrder.getColumnIndex("Ccy")] = rst.getString("sCustodianCcy");
				data[i][tblMdlOrder.getColumnIndex("Broker")] = rst.getString("sBrokerCode");
				data[i][tblMdlOrder.getColumnIndex("Exchange")] = rst.getString("sExchange");
				data[i][tblMdlOrder.getColumnIndex("Product")] = rst.getString("sProductCode");
				data[i][tblMdlOrder.getColumnIndex("Side")] = rst.getString("sSide");
				data[i][tblMdlOrder.getColumnIndex("Transaction")] = rst.getDate("dtTransactionTrade");
				data[i][tblMdlOrder.getColumnIndex("Settlement")] = rst.getDate("dtSettlementTrade");
				data[i][tblMdlOrder.getColumnIndex("Post")] = rst.getDate("dtPostTrade");
				// Values are rounded half-up to the row's own decimals; a pending order may still
				// lack a price, so null values stay null.
				data[i][tblMdlOrder.getColumnIndex("Quantity")] = scale(rst.isNull("numQuantity") ? null : rst.getBigDecimal("numQuantity"), nQuantityDecimal);
				data[i][tblMdlOrder.getColumnIndex("Price")] = scale(rst.isNull("numPrice") ? null : rst.getBigDecimal("numPrice"), nPriceDecimal);
				data[i][tblMdlOrder.getColumnIndex("Gross Amount")] = scale(rst.isNull("numCost") ? null : rst.getBigDecimal("numCost"), nAmountDecimal);
				data[i][tblMdlOrder.getColumnIndex("Net Amount")] = scale(rst.isNull("numNetCost") ? null : rst.getBigDecimal("numNetCost"), nAmountDecimal);
				data[i][tblMdlOrder.getColumnIndex("Ext. Ref.")] = rst.getString("sRef");
			}
			tblMdlOrder.setData(data, rst.getRows());
		} catch (Exception e) {
			// Errors are shown over the trade screen when one was given at init.
			Helper.error(pnlParent == null ? this : pnlParent, "Error in refreshing trade", e, log);
		} finally {
			// This runs on every path, so nOrderID is hidden again after each reload, whether the
			// list is empty or the query fails.
			Helper.hideColumn(tblOrder, tblMdlOrder, "nOrderID");
		}
	}

	private static BigDecimal scale(BigDecimal num, int nDecimal) {
		return num == null ? null : num.setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
	}

	public Object[] getSelectedItems() {
		return tblMdlOrder.getSelectedItems(tblOrder);
	}

	/**
	 * The ID of the single selected order, or -1 unless exactly one row is selected.
	 */
	public int getOrderID() throws FXFieldNotFoundException {
		Object[] selecteds = getSelectedItems();
		// Unlike getFirstOrderID, several selected rows give -1 here.
		if (selecteds.length != 1) {
			return -1;
		}
		return ((FXRecord) selecteds[0]).getInt("nOrderID");
	}

	/**
	 * The ID of the first selected order, or -1 when nothing is selected.
	 */
	public int getFirstOrderID() throws FXFieldNotFoundException {
		Object[] selecteds = getSelectedItems();
		if (selecteds.length < 1) {
			return -1;
		}
		return ((FXRecord) selecteds[0]).getInt("nOrderID");
	}

	/**
	 * The IDs of the selected orders joined by ';', e.g. "12;15", or "-1" when nothing is
	 * selected.
	 */
	public String getOrderIDs() throws FXFieldNotFoundException {
		Object[] selecteds = getSelectedItems();
		if (selecteds.length < 1) {
			return "-1";
		}
		StringBuffer sbIDs = new StringBuffer();
		for (int i = 0; i < selecteds.length; i++) {
			if (i > 0) {
				sbIDs.append(";");
			}
			sbIDs.append(((FXRecord) selecteds[i]).getInt("nOrderID"));
		}
		return sbIDs.toString();
	}

	/**
	 * The checked orders of the pending view, order ID to product code, in list order; empty for
	 * the confirmation view.
	 */
	public HashMap<Integer, String> getCheckedSelection() throws FXFieldNotFoundException {
		// The map is declared as a HashMap but built as a LinkedHashMap, so iteration follows the
		// list order.
		HashMap<Integer, String> hmChecked = new LinkedHashMap<Integer, String>();
		int nCheck = tblMdlOrder.getColumnIndex(COLUMN_CHECK);
		List rows = tblMdlOrder.getActualList();
		if (nCheck == -1 || rows == null) {
			return hmChecked;
		}
		for (int i = 0; i < tblMdlOrder.getRowCount(); i++) {
			// Model row i and record i are read at the same index. A check box cell holding
			// anything but TRUE counts as unchecked.
			if (Boolean.TRUE.equals(tblMdlOrder.getValueAt(i, nCheck))) {
				FXRecord rec = (FXRecord) rows.get(i);
				hmChecked.put(rec.getInt("nOrderID"), rec.getString("sProductCode"));
			}
		}
		return hmChecked;
	}

	/**
	 * The distinct product codes among the given orders (order ID to product code).
	 */
	public Set<String> getProductCode(HashMap<Integer, String> hmOrder) {
		// Duplicates collapse in first-seen order: {12=A, 15=B, 17=A} gives [A, B].
		return new LinkedHashSet<String>(hmOrder.values());
	}

	/**
	 * A single selected order may be deleted when the user holds the delete right of the trading
	 * type (23413 cash, 23513 margin).
	 */
	public boolean isDeleteAllowed() throws FXFieldNotFoundException {
		if (getSelectedItems().length != 1) {
			return false;
		}
		// Any trading type other than 2 checks the cash right, including 0 when only the
		// two-argument init was used.
		return controlMgr.isFunctionAllowed(nTradingType == 2 ? FunctionConst.Trade_MarginTrading_Delete : FunctionConst.Trade_CashTrading_Delete);
	}

	/**
	 * Only a single order that has been posted (has a post date) can have its post date patched.
	 */
	public boolean isPatchAllowed() throws FXFieldNotFoundException {
		Object[] selecteds = getSelectedItems();
		if (selecteds.length != 1) {
			return false;
		}
		return !((FXRecord) selecteds[0]).isNull("dtPostTrade");
	}
}
