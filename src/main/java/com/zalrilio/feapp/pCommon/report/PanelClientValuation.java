/*
 * Shows client unit counts and NAV per unit for master accounts on a record date, and saves the
 * edited values back through the report worker. The constructor builds the widgets and layout, and
 * init must then run to supply the ControlManager and logger, load the master account list and
 * clear the table. Retrieve, a day change or Copy From Last Trade Date all reload the table
 * through refreshClientValuation, which sets bAllowSave to control both cell editing and the Save
 * button. Save posts the whole table as XML for the picked date but, unlike a retrieve, does not
 * reload afterwards.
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

public class PanelClientValuation extends IFXPanelPM implements ActionListener
{
	/**
	 * GUI Variables
	 */

	protected JPanel pnlFilter = new JPanel(), pnlClientValuation = new JPanel(), pnlControl = new JPanel();
	/**
	 * The first entry is an ALL label, and the combo is keyed by nMasterAccID from
	 * refreshMasterAccList.
	 */
	protected GESComboBox cboMasterAcc = new GESComboBox(false, "<html><b>-- ALL --</b></html>",true);
	/**
	 * A day change reloads the table at once using the selected master account.
	 */
	protected JCalendarButton btnDate = new JCalendarButton()
	{
		public void onDayChange(ActionEvent e) {
			super.onDayChange(e);
			refreshClientValuation(false);
		}
	};
	protected GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW), btnSave = new GESButton(GESButton.ACT_SAVE), btnCopyFromLastTrade = new GESButton("Copy From Last Trade Date");
	/**
	 * Header names are the lookup keys used by getModelColumnIndex, getColumnIndex and hideColumn,
	 * so renaming one means changing every matching string.
	 */
	protected TableModel2DArray tblMdlClientValuation = new TableModel2DArray(new String[]{"Master Account ID", "Master Account No.", "Domain Code", "Account No.",  "Unit", "NAV per Unit"});
	/**
	 * True only after a refresh that returned at least one row; it gates editing and the Save
	 * button.
	 */
	protected boolean bAllowSave = false;

	protected GESTable tblClientValuation = new GESTable(tblMdlClientValuation)
	{
		public boolean isCellEditable(int row, int column) {
			// Only Unit and NAV per Unit are editable; the account and domain columns stay
			// read-only.
			if(bAllowSave && tblMdlClientValuation!=null) return column == getColumnIndex("Unit") || column == getColumnIndex("NAV per Unit");
			else return false;
		}
	};

	/**
	 * Construct the panel
	 */
	public PanelClientValuation()
	{
		try
		{
			// A failure while building is printed and not rethrown, so the panel may come back
			// partly laid out.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		btnDate.addActionListener(this);
		btnRetrieve.addActionListener(this);
		btnSave.addActionListener(this);
		btnCopyFromLastTrade.addActionListener(this);

		pnlFilter.setLayout(new FlowLayout());
		pnlFilter.add(new JLabel("Master Account:"));
		pnlFilter.add(cboMasterAcc);
		pnlFilter.add(new JLabel("Record Date:"));
		pnlFilter.add(btnDate);
		pnlFilter.add(btnRetrieve);
		
		// This replaces the empty panel created in the field initialiser, before setupMainLayout
		// adds it to the south.
		pnlControl = new GESPanelControlButton(new GESButton[]{btnCopyFromLastTrade, btnSave });
		
		Helper.addExcelAdapter(tblClientValuation);
		setupMainLayout();
	}

	/**
	 * Setup the layout
	 */
	public void setupMainLayout()
	{
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e) {
				resizeTable();
			}
		});
		setPreferredSize(new Dimension(700, 500));
		setLayout(new BorderLayout());
		add(pnlFilter, BorderLayout.NORTH);
		add(new JScrollPane(tblClientValuation), BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}

	/**
	 * Init the panel
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		// controlMgr and log are needed by every refresh and save, so this must run before any
		// button is used.
		this.frame = frame;
		this.controlMgr = controlMgr;
		log = controlMgr.getApplet().getLogger();
		btnDate.setDate(controlMgr.getCurrentTradeDate());
		refreshMasterAccList();
		// The table starts empty with the picker on the current trade date, and data appears only
		// after a retrieve or day change.
		tblMdlClientValuation.setData((Object[][])null, null);
		resizeTable();
	}
	
	/**
	 * Refresh the master account
	 * 
	 * @throws Exception
	 */
	protected void refreshMasterAccList() throws Exception
	{
		FXResultSet rst = controlMgr.getReportWorker().getMasterAccList(controlMgr.getSessionID(), -1, null);
		// The key is the numeric ID and the label is the account number, so getSelectedIntKey
		// later yields nMasterAccID.
		cboMasterAcc.setData(rst, "nMasterAccID", "sMasterAccNo");
	}

	/**
	 * Refresh the client valuation
	 * 
	 * @param nMasterAccID
	 * @param dtDate
	 * @param bUseLastTradeDate 
	 * @throws Exception
	 */
	protected void refreshClientValuation(int nMasterAccID, Date dtDate, boolean bUseLastTradeDate) throws Exception
	{
		// Cancelling the open editor drops an unfinished edit so it is not committed into the
		// model being replaced.
		if(tblClientValuation.isEditing()) tblClientValuation.getCellEditor().cancelCellEditing();
		// The two null arguments pass no extra filters besides master account and date.
		FXResultSet rst = controlMgr.getReportWorker().getClientValuation(controlMgr.getSessionID(), nMasterAccID, null, null, dtDate, bUseLastTradeDate);
		// A null result takes the else branch and leaves save disabled below.
		if(rst!=null && rst.size()>=1){
			rst.beforeFirst();
			Object[][] data = new Object[rst.size()][tblMdlClientValuation.getColumnCount()];
			int i=0;
			while(rst.next()){
					data[i][tblClientValuation.getModelColumnIndex("Master Account ID")] = rst.getInt("nMasterAccID");
					data[i][tblClientValuation.getModelColumnIndex("Master Account No.")] = rst.getString("sMasterAccNo");
					data[i][tblClientValuation.getModelColumnIndex("Domain Code")] = rst.getString("sDomainCode");
					data[i][tblClientValuation.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
					// Unit passes the row's nUnitDecimal and NAV per Unit passes nPriceDecimal as
					// the third argument; nullable lets a missing value show as blank.
					data[i][tblClientValuation.getModelColumnIndex("Unit")] = new PriceValue(rst.getBigDecimal("numUnit"), 14, rst.getInt("nUnitDecimal")).setNullable(true);
					data[i][tblClientValuation.getModelColumnIndex("NAV per Unit")] = new PriceValue(rst.getBigDecimal("numPrice"), 14, rst.getInt("nPriceDecimal")).setNullable(true);
				i++;
			}
			tblMdlClientValuation.setData(data, rst.getRows());
		}else{
			tblMdlClientValuation.setData((Object[][])null, null);
		}
		resizeTable();
		// An empty or null result clears the table and turns off editing and Save together.
		bAllowSave = rst!=null && rst.size()>0;
		btnSave.setEnabled(bAllowSave);
	}

	/**
	 * Save the Client Valuation
	 * 
	 * @throws Exception
	 */
	protected void saveValuation() throws Exception
	{
		// The whole table is sent as XML with the date currently in the picker, and the table is
		// not reloaded after the response is shown.
		FXResultSet rst = controlMgr.getReportWorker().setClientValuation(controlMgr.getSessionID(), btnDate.getSqlDate(), tblClientValuation.getXML());
		GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
		h.response(this, false);
	}
	
	/**
	 * Resize the client valuation table and adjust the column width
	 */
	protected void resizeTable()
	{
		// Both helper columns are hidden before the auto-resize, and this runs after every load
		// and every panel resize.
		Helper.hideColumn(tblClientValuation, tblMdlClientValuation, "Master Account ID");
		Helper.hideColumn(tblClientValuation, tblMdlClientValuation, "Domain Code");	
		Helper.setTableAutoResize(tblMdlClientValuation, tblMdlClientValuation.getColumnCount(), 500);
	}

	/**
	 * Action performed
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		// Events from btnDate match no branch here, since day changes are handled by onDayChange.
		if (src.equals(btnRetrieve))
		{
			refreshClientValuation(false);
		}
		else if (src.equals(btnSave))
		{
			try {
				saveValuation();
			} catch (Exception ex) {
				Helper.error(this, "Error saving valuation", ex, log);
			}
		}else if (src.equals(btnCopyFromLastTrade)){
			refreshClientValuation(true);
		}
	}
	
	private void refreshClientValuation(boolean bUseLastTradeDate) { 
		 
			// The combo's integer key is used directly, including when the ALL entry is selected.
			int nMasterAccNo = cboMasterAcc.getSelectedIntKey();
				
			Date dtDate = btnDate.getSqlDate();
			try {
				refreshClientValuation(nMasterAccNo, dtDate, bUseLastTradeDate);
			} catch (Exception ex) {
				// Errors are shown through Helper.error instead of escaping to the Swing event
				// thread.
				Helper.error(this, "Error getting valuation", ex, log);
			}
	}
}
