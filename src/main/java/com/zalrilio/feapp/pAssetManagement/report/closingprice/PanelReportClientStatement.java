/*
 * A Swing filter panel that collects the options for a client statement report and turns them into
 * the report's parameter list. The constructor sizes the combos and registers listeners, and
 * setupFilterLayout places every control and creates the jcls date listener pair, which
 * refreshSetting later reads. Each init overload passes through to the eight-argument init, which
 * loads every list and sets the three dates. At run time, choosing a domain or branch reloads the
 * client list, and choosing a statement type presets the include filters and swaps the listener on
 * the from-date button. getReportParams reads the current state of each control into ReportParam
 * entries.
 */
package com.zalrilio.feapp.pAssetManagement.report.closingprice;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelReportClientStatement extends GESPanelReport implements ItemListener, JCalendarListener, ChangeListener {
	/**
	 * Branch key recorded by the latest getReportParams call, -1 before that;
	 * refreshClientSelection declares its own local of the same name and does not touch this
	 * field.
	 */
	private int nBranchCode = -1;
	
	protected JLabel lblDomain = new JLabel("Domain: ");
	/**
	 * Set in init before refreshDomainSelection runs, because that method reads it to pick between
	 * the default domain and the first entry.
	 */
	protected boolean bDomainExist = false;
	
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboSelBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	private GESComboBox cboSelClient = new GESComboBox(true, "<html><b>-- ALL --</b></html>");
	private GESComboBox cboSelParty = new GESComboBox(true, "<html><b>-- ALL --</b></html>");
	private GESComboBox cboSelAccNo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	
	private GESComboBox cboLang = new GESComboBox(false, "<html><i>-- Select --</i></html>");
	private GESComboBox cboStatementType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private GESComboBox cboClientStatus = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	private GESComboBox cboStatementDeliveryType = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	private JCheckBox chkBoxShowHeader = new JCheckBox("Show Header", true);
	private JCheckBox chkBoxShowARAP = new JCheckBox("Show Receivable/Payable");
	private JCheckBox chkBoxAccSummOnly = new JCheckBox("Account Summary only");
	private JCheckBox cbFilterHolding = new JCheckBox("Clients with holding (or)");
	private JCheckBox cbFilterBalance = new JCheckBox("Clients with balance (or)");
	private JCheckBox cbFilterTransaction = new JCheckBox("Clients with transaction ");
	/**
	 * When ticked, stateChanged clears and disables the four other include boxes; its value is
	 * sent as bInclWithNothing.
	 */
	private JCheckBox cbFilterDisable = new JCheckBox("All clients (or)");
	private JCheckBox cbFilterTransactionExcludeDividend = new JCheckBox("Clients with transaction (exclude dividend)");

	
	private JCalendarButton btnIssueDate = new JCalendarButton();
	private JCalendarButton btnDateFrom= new JCalendarButton();
	private JCalendarButton btnDateTo= new JCalendarButton();
	
	// 0: from, 1: to
	private JCalendarListener[] jcls;
	
    /**
     * Only the domain, branch and statement type combos get item listeners, so only they can
     * trigger refreshes.
     */
    public PanelReportClientStatement() {
		super();
		// Registered once here so that every later tick or untick of this box, including the one
		// refreshSetting makes, passes through stateChanged.
		cbFilterDisable.addChangeListener(this);
        
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSelBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSelClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboLang, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboStatementDeliveryType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClientStatus, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		
		// These names are what itemStateChanged compares against, so renaming a combo stops its
		// dependent refresh from running.
		cboDomain.setName("Domain");
		cboDomain.addItemListener(this);
		cboSelBranch.setName("Branch");
		cboSelBranch.addItemListener(this);
		cboStatementType.setName("Statement Type");
		cboStatementType.addItemListener(this);
	}

    /**
     * Builds one label-plus-control row per gridy step, with labels in column 0 and controls from
     * column 1.
     */
    public void setupFilterLayout(JPanel pnlScopeControl) {
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		pnlScopeControl.add(lblDomain, c);
	
		c.gridx++;
		pnlScopeControl.add(cboDomain, c);
		
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Branch: "), c);
		c.gridx++;
		pnlScopeControl.add(cboSelBranch, c);	

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Client: "), c);
		c.gridx++;
		pnlScopeControl.add(cboSelClient, c);		

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Language: "), c);
		c.gridx++;
		pnlScopeControl.add(cboLang, c);
		
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Statement Type: "), c);
		c.gridx++;
		pnlScopeControl.add(cboStatementType, c);

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Date From: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateFrom, c);
		
		// The date-to label and button share the date-from row, in columns 2 and 3.
		c.gridx++;
		pnlScopeControl.add(new JLabel("Date To: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
		
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Custom Issue Date: "), c);
		c.gridx++;
		pnlScopeControl.add(btnIssueDate, c);
		
		c.gridx++;
		pnlScopeControl.add(chkBoxAccSummOnly, c);

		c.gridy++; c.gridx = 0;
		// An empty label fills column 0 so the header checkboxes line up with the controls above
		// them.
		pnlScopeControl.add(new JLabel(""), c);
		// gridwidth stays 3 from here to the end of the method, so every later control also spans
		// three columns.
		c.gridwidth = 3; c.gridx++;
		pnlScopeControl.add(chkBoxShowHeader, c);
		
		c.gridx++;
		pnlScopeControl.add(chkBoxShowARAP, c);
			
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Status: "), c);
		c.gridx++;
		pnlScopeControl.add(cboClientStatus, c);

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Include: "), c);
		c.gridx++;
		pnlScopeControl.add(cbFilterDisable, c);

		// gridx is left at 1, so the include checkboxes stack down column 1 beneath the All
		// clients box.
		c.gridy++;
		pnlScopeControl.add(cbFilterBalance, c);
		
		c.gridy++;
		pnlScopeControl.add(cbFilterHolding, c);
		
		c.gridy++;
		pnlScopeControl.add(cbFilterTransaction, c);
		
		c.gridy++;
		pnlScopeControl.add(cbFilterTransactionExcludeDividend, c);
		
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Delivery Type: "), c);
		c.gridx++;
		pnlScopeControl.add(cboStatementDeliveryType, c);
		
		// 0: from, 1: to
		jcls = UIHelper.createCalendarListenerPair(this, btnDateFrom, btnDateTo);
		// refreshSetting removes and re-adds these same two instances, so they must exist before
		// the statement type changes.
		btnDateFrom.addCalendarListener(jcls[0]);
		btnDateTo.addCalendarListener(jcls[1]);
	}
    
	/**
	 * All of the shorter overloads fill the missing arguments with null and delegate to the
	 * eight-argument init.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		init(frame, controlMgr, null, null, null, null, null, null);	
	}
	
	public void init(Frame frame, ControlManager controlMgr, String sReportPath, String sReportName)
		throws Exception
	{
		init(frame, controlMgr, sReportPath, sReportName, null, null, null, null);
	}
	
	public void init(Frame frame, ControlManager controlMgr, String sReportPath, String sReportName, Date dtDate)
		throws Exception
	{
		init(frame, controlMgr, sReportPath, sReportName, null, null, null, dtDate);		
	}	
	
	public void init(Frame frame, ControlManager controlMgr, String sReportPath, String sReportName, 
			String sClientCode, String sPartyCode, String sAccNo, Date dtDate) 
	throws Exception {
		// get parent construct
		super.init(frame, controlMgr);
		
		// The report name and path may be null when an overload that omits them is used.
		this.setNameAndPaths(sReportName, sReportPath);

		// The domain row is shown unless the parameter worker's suppress flag is set.
		bDomainExist = !controlMgr.getParameterWorker().bUIDomainCodeSuppress;

		if (!bDomainExist) {
			lblDomain.setVisible(false); cboDomain.setVisible(false);
		}
		else {
			lblDomain.setVisible(true); cboDomain.setVisible(true);
		}
		// Branches load before domains, so if setting the domain fires itemStateChanged,
		// refreshClientSelection already has a branch key to read.
		refreshBranchSelection();
		refreshDomainSelection();
		refreshSelectionLang();
		refreshStatementType();
        refreshStatementDeliverySelection();
        refreshClientStatusSelection();
		
		// Preselects language key 1 from the loaded document language list.
		cboLang.setSelectedKey("1");

		// The UIHelper bound is applied to the two range buttons only, not to the issue date
		// button.
		UIHelper.setJCalBtnBoundUpperTradeDate(controlMgr, frame, btnDateFrom);
		UIHelper.setJCalBtnBoundUpperTradeDate(controlMgr, frame, btnDateTo);

		// A null date makes all three buttons start on the current trade date; otherwise all three
		// start on the given date.
		btnDateFrom.setDate(dtDate == null ? controlMgr.getCurrentTradeDate() : dtDate);
		btnDateTo.setDate(dtDate == null ? controlMgr.getCurrentTradeDate() : dtDate);
		btnIssueDate.setDate(dtDate == null ? controlMgr.getCurrentTradeDate() : dtDate);
	}
	
	public void init(Frame frame, ControlManager controlMgr, 
			String sClientCode, String sPartyCode, String sAccNo, Date dtDate) 
	throws Exception {
		init(frame, controlMgr, null, null, sClientCode, sPartyCode, sAccNo, dtDate);
	}
	
	public void init(Frame frame, ControlManager controlMgr, Date dtDate) 
	throws Exception {
		init(frame, controlMgr, null, null, null, null, null, dtDate);
	}
	
	public void init(Frame frame, ControlManager controlMgr, String sClientCode, Date dtDate) 
	throws Exception {
		init(frame, controlMgr, null, null, sClientCode, null, null, dtDate);
	}
	
	protected void refreshBranchSelection() throws Exception {
		cboSelBranch.setData(getAmMgr().getBranchList());
		// Always starts on the first entry after a reload.
		cboSelBranch.setSelectedIndex(0);
	}
	
	protected void refreshDomainSelection() {
		cboDomain.setData(getAmMgr().getDomainList());

		// When the domain row is visible, the default domain is preselected; when it is hidden,
		// the first entry is used.
		if (bDomainExist) {
			cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
		}
		else {
			cboDomain.setSelectedIndex(0);
		}
	}
	
	/**
	 * Statement type keys are 0 Custom, 1 Daily and 2 Monthly, as set up in refreshStatementType;
	 * -1 means nothing is selected, and then nothing changes.
	 */
	protected void refreshSetting() throws Exception {
		int nStatementType = cboStatementType.getSelectedIntKey();
		
		if (nStatementType == -1)
			return;
		
		boolean bDaily = nStatementType == 1;
		boolean bMonthly = nStatementType == 2;
		boolean bCustom = nStatementType == 0;
	
		// Daily fixes date-to, so only the from-date can be edited.
		btnDateTo.setEnabled(!bDaily);
		
		// Custom leaves the include boxes as the user set them. Monthly (2) ticks holding, balance
		// and transaction, while Daily (1) ticks only transaction.
		if (!bCustom) {
			// Unticking this box fires stateChanged, which re-enables the four include boxes
			// before they are set below.
			cbFilterDisable.setSelected(false);
			cbFilterHolding.setSelected(bMonthly);
			cbFilterBalance.setSelected(bMonthly);
			cbFilterTransaction.setSelected(true);
			cbFilterTransactionExcludeDividend.setSelected(false);
			
			// Non-custom statements preselect delivery type key 5.
			cboStatementDeliveryType.setSelectedKey(String.valueOf(5));
		}
		
		// set date listeners
		if (!bDaily) {
			btnDateFrom.removeCalendarListener(this);
			btnDateFrom.addCalendarListener(jcls[0]);
			btnDateTo.addCalendarListener(jcls[1]);
		}
		else { // set a special listener
			btnDateFrom.addCalendarListener(this);
			btnDateFrom.removeCalendarListener(jcls[0]);
			btnDateTo.removeCalendarListener(jcls[1]);
		}
	}

	/**
	 * Reloads clients for the selected branch and domain; errors are reported through Helper.error
	 * instead of being thrown, so the calling listener keeps running.
	 */
	protected void refreshClientSelection()	{
		try {
			int nBranchCode = cboSelBranch.getSelectedIntKey();
			String sDomainCode = cboDomain.getSelectedKey();

			FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, 
					sDomainCode, true);
			// The client code serves as both the key and the displayed text.
			cboSelClient.setData(rst, "sCode", "sCode");
		}
		catch (Throwable err) {
			Helper.error(this, "Error getting Client A/C list", err, log);
		}
	}
	
	private void refreshSelectionLang() throws Exception {
		// Language keys come from nType, which is why the value passed to the report is an integer
		// key such as 1.
		cboLang.setData(getAmMgr().getClientWorker().getDocLangList(), "nType", "sDescription");
	}
    
    private void refreshClientStatusSelection() throws Exception {
        cboClientStatus.setData(getAmMgr().getStatusWorker().getClientStatusList(-1), "nStatus", "sDescription");
    }
    
	/**
	 * The fixed type list; key 0 (Custom) is selected by default, which can trigger refreshSetting
	 * through the item listener.
	 */
	private void refreshStatementType() throws Exception {
		ArrayList<KVPair> alType = new ArrayList<KVPair>();
		alType.add(new KVPair(0, "Custom"));
		alType.add(new KVPair(1, "Daily"));
		alType.add(new KVPair(2, "Monthly"));
		
		cboStatementType.setData(alType);
		cboStatementType.setSelectedKey("0");
	}
	
	private void refreshStatementDeliverySelection() throws Exception {
		cboStatementDeliveryType.setData(getAmMgr().getTypeWorker().
				getGenStatementDeliveryTypeList(-1), "nType", "sDescription");
	}
	
	/**
	 * Reads each control once and builds the parameter array sent to the report; date values are
	 * formatted with Helper and tagged "Date", and the language key is sent as a string tagged
	 * "Integer".
	 */
	protected ReportParam[] getReportParams() {
		nBranchCode = cboSelBranch.getSelectedIntKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();
		java.util.Date dtIssueDate = btnIssueDate.getDate();

		String sSessionID = getAmMgr().getSessionID();
		String sDomainCode = cboDomain.getSelectedKey();
		String sClientCode = cboSelClient.getSelectedKey();
		String sPartyCode = cboSelParty.getSelectedKey();
		String sAccNo = cboSelAccNo.getSelectedKey();

		boolean bShowHeader = chkBoxShowHeader.isSelected();
		boolean bShowARAP = chkBoxShowARAP.isSelected();
		boolean bAccSummOnly = chkBoxAccSummOnly.isSelected();
	
		// True only for key 2, so Custom and Daily reports get bMonthlyStmt false.
		boolean bShowMonthlyLabel = 
			cboStatementType.getSelectedIntKey() == 2;
		
		boolean bInclWithHolding = cbFilterHolding.isSelected();
		boolean bInclWithTransaction = cbFilterTransaction.isSelected();
		boolean bInclWithTransactionExcludeDividend = cbFilterTransactionExcludeDividend.isSelected();
		boolean bInclWithBalance = cbFilterBalance.isSelected();
		// When this is true, stateChanged has already cleared the four other include flags, so the
		// report gets bInclWithNothing true with the rest false.
		boolean bDisableInclFilters = cbFilterDisable.isSelected();

		int nLang = cboLang.getSelectedIntKey();
     
        int nStatementDeliveryType = cboStatementDeliveryType.getSelectedIntKey();  
        int nClientStatus = cboClientStatus.getSelectedIntKey();
		ReportParam[] reportParam = new ReportParam[] { 
				new ReportParam("sSessionID", sSessionID),
				new ReportParam("nBranchCode", nBranchCode, -1),
				new ReportParam("sDomainCode", sDomainCode),
				new ReportParam("sClientCode", sClientCode),

				new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom),
						"Date"),
				new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo),
						"Date"),
				new ReportParam("sDateFormat", getAmMgr().getApplet().getCrystalReportDateFormat()),

				new ReportParam("bShowHeader", Boolean.valueOf(bShowHeader)),
				new ReportParam("bShowARAP", Boolean.valueOf(bShowARAP)),

				new ReportParam("nLangType", String.valueOf(nLang),
						"Integer"),

				new ReportParam("bInclWithHolding", Boolean.valueOf(bInclWithHolding)),
				new ReportParam("bInclWithTransaction", Boolean.valueOf(bInclWithTransaction)),
				new ReportParam("bInclWithTransactionExcludeDividend", Boolean.valueOf(bInclWithTransactionExcludeDividend)),
                new ReportParam("bInclWithBalance", Boolean.valueOf(bInclWithBalance)),
                new ReportParam("bInclWithNothing", Boolean.valueOf(bDisableInclFilters)),

				new ReportParam("dtIssueDate", 
						Helper.getReportFormatDate(dtIssueDate),
						"Date"),

				new ReportParam("bMonthlyStmt", Boolean.valueOf(bShowMonthlyLabel)),
                new ReportParam("nStatementDeliveryType", nStatementDeliveryType, -1),  
                new ReportParam("nClientStatus", nClientStatus, -1),  
				new ReportParam("bAccSummOnly", Boolean.valueOf(bAccSummOnly)),
		};

		return reportParam;
	}

	/**
	 * Every combination of filters is accepted.
	 */
	protected boolean isValidFilter() {
		return true;
	}

	/**
	 * A combo selection change fires both a DESELECTED and a SELECTED event; acting on SELECTED
	 * only runs each refresh once per change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (! (e.getSource() instanceof JComboBox)) return;
		
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// check which combo box that has been selected
			String cboName = ((JComboBox)e.getSource()).getName();
			
			try {
				// if selected, refresh dependent ones
				if ("Domain".equals(cboName)) {
					// Domain and branch both narrow the client list, so either one triggers the
					// same reload.
					refreshClientSelection();
				}
				else if ("Branch".equals(cboName)) {
					refreshClientSelection();
				}
				else if ("Statement Type".equals(cboName))
					refreshSetting();
			}
			catch (Exception ex) {
				Helper.error(this, "Error in refreshing filter", ex, log);
			}
		}
	}
	
	/**
	 * Listens only in Daily mode. For example, if the from-date is set to a day on or before the
	 * current trade date, date-to becomes the same day; a later from-date leaves date-to
	 * unchanged.
	 */
	@Override
	public void onDayChange(ActionEvent e) {
		// Copies the from-date into the to-date when it is not after the current trade date.
		if (btnDateFrom.getDate().compareTo(getAmMgr().getCurrentTradeDate()) <= 0)
			btnDateTo.setDate(btnDateFrom.getDate());
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		if (!(e.getSource() instanceof JCheckBox))
			return;
		
		JCheckBox cb = (JCheckBox) e.getSource();
		if (cb.equals(cbFilterDisable)) {
			boolean bFilterEnabled = !cb.isSelected();
			
			cbFilterBalance.setEnabled(bFilterEnabled);
			cbFilterHolding.setEnabled(bFilterEnabled);
			cbFilterTransaction.setEnabled(bFilterEnabled);
			cbFilterTransactionExcludeDividend.setEnabled(bFilterEnabled);
		
			// When All clients is ticked, the other four boxes are cleared as well as disabled, so
			// no hidden selection reaches getReportParams.
			if (!bFilterEnabled) {
				cbFilterBalance.setSelected(false);
				cbFilterHolding.setSelected(false);
				cbFilterTransaction.setSelected(false);
				cbFilterTransactionExcludeDividend.setSelected(false);
			}
		}
	}
}
