package com.zalrilio.feapp.pAssetManagement.trade.dividend;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * List of dividend instructions, the "Dividend" tab of PanelDividend. Rows come from
 * DividendWorker.getDividendList; the selected row gives the instruction that PanelDividendManage
 * opens.
 */
public class PanelDividendView extends IFXPanel {

	private TableModel2DArray tblMdlDividend = null;
	private GESTable tblDividend = null;
	private JScrollPane scrDividend = null;

	public PanelDividendView() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// "nID" is kept as a model column so the instruction ID travels with each row; it is
		// hidden from view.
		tblMdlDividend = new TableModel2DArray(
			new String[]{
				"nID","Product","Type","Category","Registration","Ex-Date","Last Valuation","Distribution","Settlement","Amount per Unit","Unit per Lot","Lot Size","Remainder Handling","Ex-Date Price","Last Valuation Price","Narrative"
			}
		);
		tblDividend = new GESTable(tblMdlDividend);
		Helper.hideColumn(tblDividend, tblMdlDividend, "nID");
		tblDividend.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblMdlDividend.addMouseListenerToHeaderInTable(tblDividend);
		scrDividend = new JScrollPane();
		setupMainLayout();
	}

	public void setupMainLayout() {
		setLayout(new BorderLayout());
		scrDividend.getViewport().add(tblDividend, null);
		add(scrDividend, BorderLayout.CENTER);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
	}

	/**
	 * Reloads the instructions whose registration and distribution dates fall in the given ranges;
	 * a null bound or product code does not narrow the list.
	 */
	public void refresh(Date dtRegistrationFrom, Date dtRegistrationTo, Date dtDistributionFrom, Date dtDistributionTo,
	                    String sProductCode) throws Exception {
		// Unlike the holding views, a failing query is not caught here but thrown to the caller.
		// The finally block still runs.
		try {
			FXResultSet rst = controlMgr.getDividendWorker().getDividendList(-1, dtRegistrationFrom, dtRegistrationTo,
					dtDistributionFrom, dtDistributionTo, sProductCode);
			if (rst == null || rst.size() < 1) {
				tblMdlDividend.setData((Object[][]) null, null);
				return;
			}
			Object[][] data = new Object[rst.size()][tblMdlDividend.getColumnCount()];
			for (int i = 0; rst.next() && i < data.length; i++) {
				// Decimals are read per row, so instructions of different products may show
				// different scales.
				int nBalanceDecimal = rst.getInt("nBalanceDecimal");
				int nAmountDecimal = rst.getInt("nAmountDecimal");
				int nUnitDecimal = rst.getInt("nUnitDecimal");
				data[i][tblMdlDividend.getColumnIndex("nID")] = rst.getInt("nID");
				data[i][tblMdlDividend.getColumnIndex("Product")] = rst.getString("sProductCode");
				data[i][tblMdlDividend.getColumnIndex("Type")] = rst.getString("sType");
				data[i][tblMdlDividend.getColumnIndex("Category")] = rst.getString("sCategoryType");
				data[i][tblMdlDividend.getColumnIndex("Registration")] = rst.getDate("dtRegistrationDate");
				data[i][tblMdlDividend.getColumnIndex("Ex-Date")] = rst.getDate("dtExDate");
				data[i][tblMdlDividend.getColumnIndex("Last Valuation")] = rst.getDate("dtLastValuationDate");
				data[i][tblMdlDividend.getColumnIndex("Distribution")] = rst.getDate("dtDistributionDate");
				data[i][tblMdlDividend.getColumnIndex("Settlement")] = rst.getDate("dtSettlementDate");
				// The per-type amounts are filled only for the instruction's own dividend type, so
				// they may be null; values use the decimals PanelDividendManage shows them with.
				data[i][tblMdlDividend.getColumnIndex("Amount per Unit")] = scale(rst.isNull("numAmountPerUnit") ? null : rst.getBigDecimal("numAmountPerUnit"), nBalanceDecimal);
				data[i][tblMdlDividend.getColumnIndex("Unit per Lot")] = scale(rst.isNull("numUnitPerLot") ? null : rst.getBigDecimal("numUnitPerLot"), nUnitDecimal);
				data[i][tblMdlDividend.getColumnIndex("Lot Size")] = scale(rst.isNull("numLotSize") ? null : rst.getBigDecimal("numLotSize"), nUnitDecimal);
				data[i][tblMdlDividend.getColumnIndex("Remainder Handling")] = rst.getString("sRemainderHandleType");
				data[i][tblMdlDividend.getColumnIndex("Ex-Date Price")] = scale(rst.isNull("numExDatePrice") ? null : rst.getBigDecimal("numExDatePrice"), nAmountDecimal);
				data[i][tblMdlDividend.getColumnIndex("Last Valuation Price")] = scale(rst.isNull("numLastValuationPrice") ? null : rst.getBigDecimal("numLastValuationPrice"), nAmountDecimal);
				data[i][tblMdlDividend.getColumnIndex("Narrative")] = rst.getString("sNarrative");
			}
			tblMdlDividend.setData(data, rst.getRows());
		} finally {
			// This runs on every path, including an empty list and a failing query, so the nID
			// column is hidden again after each reload.
			Helper.hideColumn(tblDividend, tblMdlDividend, "nID");
		}
	}

	/**
	 * Rounds half-up and pads to nDecimal places: 1.235 at 2 gives 1.24 and 1.5 at 3 gives 1.500.
	 * Null stays null.
	 */
	private static BigDecimal scale(BigDecimal num, int nDecimal) {
		return num == null ? null : num.setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
	}

	public Object[] getSelectedItems() {
		return tblMdlDividend.getSelectedItems(tblDividend);
	}

	/**
	 * The ID of the first selected instruction, or -1 when nothing is selected.
	 */
	public int getInstructionID() throws Exception {
		// With several rows selected, the first row's instruction is returned. The ID is read from
		// the selected row's record, not from the hidden column.
		Object[] selecteds = getSelectedItems();
		if (selecteds.length < 1) {
			return -1;
		}
		return ((FXRecord) selecteds[0]).getInt("nID");
	}
}
