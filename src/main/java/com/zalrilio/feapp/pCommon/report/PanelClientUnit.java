/*
 * Shows per-account client unit holdings and month-end and year-end units and market values for
 * one date, and saves the user's edits back through the report worker. The constructor builds and
 * lays out the widgets, and init must then be called to supply the ControlManager and logger that
 * every server call uses. Retrieve, a date change or Copy From Last Trade Date all reload the
 * table through refreshClientUnit, which also decides through bAllowSave whether cells can be
 * edited and saved. Save posts the whole table as XML for the picked date, reports the outcome and
 * reloads.
 */
package com.zalrilio.feapp.pCommon.report;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelClientUnit extends IFXPanelPM implements ActionListener{

	private JPanel pnlFilter = new JPanel(), pnlControl;
	/**
	 * The first entry is the ALL label, and the refresh maps index 0 to a null client code.
	 */
	private GESComboBox cboAccount = new GESComboBox(false, "<html><b>-- ALL --</b></html>",true);
	private GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW), btnSave = new GESButton(GESButton.ACT_SAVE), btnCopyFromLastTradeDate = new GESButton("Copy From Last Trade Date");
	/**
	 * Picking a day reloads the table at once for the current account, with no need to press
	 * Retrieve.
	 */
	private JCalendarButton btnDate = new JCalendarButton()
	{
		public void onDayChange(ActionEvent e) {
			super.onDayChange(e);
			refreshClientUnit(false);
		}
	};
	/**
	 * The header names double as lookup keys for getModelColumnIndex, getColumnIndex and
	 * hideColumn, so renaming a header means changing every matching string.
	 */
	private TableModel2DArray tblMdlClientUnit = new TableModel2DArray(new String[]{"ID", "Account No.", "Currency", "Current Unit", "Month End Unit", "Month End Market Value", "Year End Unit", "Year End Market Value"});
	/**
	 * Set by each refresh to true only when at least one row came back; it gates both cell editing
	 * and the Save button.
	 */
	private boolean bAllowSave = false;
	
	private GESTable tblClientUnit = new GESTable(tblMdlClientUnit)
	{
		public boolean isCellEditable(int row, int column) {
			// Only the five numeric columns are editable, and ID, Account No. and Currency stay
			// read-only.
			if(bAllowSave && tblMdlClientUnit!=null) return column == getColumnIndex("Current Unit") || column == getColumnIndex("Month End Unit") || column == getColumnIndex("Month End Market Value") || column == getColumnIndex("Year End Unit") || column == getColumnIndex("Year End Market Value");
			else return false;
		}
	};

	/**
	 * Construct the panel
	 */
	public PanelClientUnit() {
		// A failure while building is only printed, so the panel can come back partly laid out.
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// All four sources go to actionPerformed, which has no branch for btnDate; day changes
		// reach the refresh through onDayChange.
		btnDate.addActionListener(this);
		btnRetrieve.addActionListener(this);
		btnSave.addActionListener(this);
		btnCopyFromLastTradeDate.addActionListener(this);

		pnlFilter.setLayout(new FlowLayout());
		pnlFilter.add(new JLabel("Account:"));
		pnlFilter.add(cboAccount);
		pnlFilter.add(new JLabel("Date:"));
		pnlFilter.add(btnDate);
		pnlFilter.add(btnRetrieve);
		
		pnlControl = new GESPanelControlButton(new GESButton[]{btnCopyFromLastTradeDate, btnSave });
		
		Helper.addExcelAdapter(tblClientUnit);
		setupMainLayout();
	}

	/**
	 * Refresh the account list
	 * 
	 * @throws Exception
	 */
	private void refreshAccountList() throws Exception	{
		FXResultSet rst = controlMgr.getClientWorker().getClientCodeList(controlMgr.getSessionID(), -1, -1);
		// sClientCode serves as both key and label, so getSelectedValue later yields the client
		// code itself.
		cboAccount.setData(rst, "sClientCode", "sClientCode");
	}

	/**
	 * Refresh the client unit
	 * 
	 * @throws Exception
	 */
	private void refreshClientUnit(String sClientCode, Date dtDate, boolean bUseLastTradeDate) throws Exception{
		// Cancelling the open editor discards a pending edit instead of committing it into the
		// model that is about to be replaced.
		if(tblClientUnit.isEditing()) tblClientUnit.getCellEditor().cancelCellEditing();
		FXResultSet rst = controlMgr.getReportWorker().getClientUnit(controlMgr.getSessionID(), sClientCode, dtDate, bUseLastTradeDate);
		// A null result also takes the else branch and leaves saving disabled.
		if(rst!=null && rst.size()>=1){
			rst.beforeFirst();
			// Each cell is placed at the model index looked up by header name, so the header array
			// can be reordered without touching this loop.
			Object[][] data = new Object[rst.size()][tblMdlClientUnit.getColumnCount()];
			int i=0;
			while(rst.next()){
				data[i][tblClientUnit.getModelColumnIndex("ID")] = rst.getInteger("nID");
				data[i][tblClientUnit.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
				data[i][tblClientUnit.getModelColumnIndex("Currency")] = rst.getString("sCcy");
				// Unit columns pass the row's nUnitDecimal as the third argument, and market value
				// columns pass nMarketValueDecimal; nullable lets an empty database value show as
				// blank.
				data[i][tblClientUnit.getModelColumnIndex("Current Unit")] = new PriceValue(rst.getBigDecimal("numDailyQuantity"), 14, rst.getInt("nUnitDecimal")).setNullable(true);
				data[i][tblClientUnit.getModelColumnIndex("Month End Unit")] = new PriceValue(rst.getBigDecimal("numMonthEndQuantity"), 14, rst.getInt("nUnitDecimal")).setNullable(true);
				data[i][tblClientUnit.getModelColumnIndex("Month End Market Value")] = new PriceValue(rst.getBigDecimal("numMonthEndMarketValue"), 14, rst.getInt("nMarketValueDecimal")).setNullable(true);
				data[i][tblClientUnit.getModelColumnIndex("Year End Unit")] = new PriceValue(rst.getBigDecimal("numYearEndQuantity"), 14, rst.getInt("nUnitDecimal")).setNullable(true);
				data[i][tblClientUnit.getModelColumnIndex("Year End Market Value")] = new PriceValue(rst.getBigDecimal("numYearEndMarketValue"), 14, rst.getInt("nMarketValueDecimal")).setNullable(true);
				i++;
			}
			tblMdlClientUnit.setData(data, rst.getRows());
		}else{    
			tblMdlClientUnit.setData((Object[][])null, null);
		}
		resizeTable();
		// After an empty or null result, the old rows are cleared and both editing and Save are
		// switched off.
		bAllowSave = rst!=null && rst.size()>0;
		btnSave.setEnabled(bAllowSave);
	}
		
	/**
	 * The flag is passed on as bUseLastTradeDate; Copy From Last Trade Date passes true, and
	 * Retrieve and day changes pass false.
	 */
	private void refreshClientUnit(boolean bUseLastYrEnd){
		try{
		// Any exception is shown in a dialog through Helper.error rather than escaping to the
		// Swing event thread.
		refreshClientUnit(
				cboAccount.getSelectedIndex()==0 ? null : cboAccount.getSelectedValue(),
						btnDate.getSqlDate(),
						bUseLastYrEnd
		); 
		}catch(Exception ex){
			Helper.error(this, "Error saving valuation", ex, log);
		}
	}

	private void saveUnit() throws Exception{
		// The complete table, not only changed rows, is sent as XML with the date now in the
		// picker.
		FXResultSet rst = controlMgr.getReportWorker().setClientUnit(controlMgr.getSessionID(), btnDate.getSqlDate(), tblClientUnit.getXML());
		GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
		h.response(this, false);
		// The reload runs even after the handler reports a problem, and it replaces the table with
		// what the server now returns.
		refreshClientUnit(false);
	}
	
	private void resizeTable(){	
		// The ID column is hidden after the auto-resize on every load and every panel resize.
		Helper.setTableAutoResize(tblMdlClientUnit, tblMdlClientUnit.getColumnCount(), 500);	
		Helper.hideColumn(tblClientUnit, tblMdlClientUnit, "ID");
	}
	
	/**
	 * Setup the layout
	 */
	public void setupMainLayout() {
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e) {
				resizeTable();
			}
		});
		setPreferredSize(new Dimension(700, 500));
		setLayout(new BorderLayout());
		add(pnlFilter, BorderLayout.NORTH);
		add(new JScrollPane(tblClientUnit), BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}

	/**
	 * Init the panel
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		// Every later server call reads controlMgr and log, so this must run before any button is
		// used.
		this.frame = frame;
		this.controlMgr = controlMgr;
		log = controlMgr.getApplet().getLogger();
		// The picker starts at the current trade date, and only the account list is fetched here.
		btnDate.setDate(controlMgr.getCurrentTradeDate());
		refreshAccountList();
		resizeTable();
	}

	/**
	 * Action performed
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src.equals(btnRetrieve)) {
			refreshClientUnit(false);
		}
		else if (src.equals(btnSave)){
			try {
				saveUnit();
			} catch (Exception ex) {
				Helper.error(this, "Error saving valuation", ex, log);
			}
		}
		else if (src.equals(btnCopyFromLastTradeDate)){
			refreshClientUnit(true);
		}
	}
}
