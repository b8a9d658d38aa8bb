/*
 * Builds the filter panel for a client mailing label report. The constructor creates and sizes the
 * combos, including a language combo, and listens to domain, branch and client. init loads the
 * language list, hands the date buttons to UIHelper, sets both to the current trade date, shows or
 * hides the domain selector and loads branches and domains. Domain or branch selections reload the
 * single client list, and getReportParams turns the controls into report parameters.
 */
package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.ReportComponentFactory;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelReportClientMailingLabel extends GESPanelReport implements ItemListener {
	
	protected JLabel lblDomain = new JLabel("Domain: ");
	private boolean bDomainExist = false;
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    /**
     * Created in the constructor with its own "Select" placeholder; no item listener is attached,
     * so a language change triggers nothing.
     */
    protected GESComboBox cboLang = null;

    protected JCalendarButton btnDateFrom = new JCalendarButton();
    protected JCalendarButton btnDateTo = new JCalendarButton();
    

	public PanelReportClientMailingLabel()
	{
        cboLang = new GESComboBox("<html><i>-- Select --</i></html>");

		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboLang, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

		// itemStateChanged checks only "Domain" and "Branch"; a selection on "Client" is received
		// but ignored.
		cboDomain.setName("Domain");
		cboBranch.setName("Branch");
		cboClient.setName("Client");

		cboDomain.addItemListener(this);
		cboBranch.addItemListener(this);
		cboClient.addItemListener(this);
		
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);
        // The language list is loaded in init because it needs controlMgr; index 1, the second
        // entry, is preselected.
        cboLang.setData(ReportComponentFactory.getLangTypeList(controlMgr, true, true));
        cboLang.setSelectedIndex(1);

    	// Both buttons are passed to UIHelper before their dates are set, and then paired as a
    	// from/to range.
    	UIHelper.setJCalBtnBoundUpperTradeDate(controlMgr, frame, btnDateTo);
    	UIHelper.setJCalBtnBoundUpperTradeDate(controlMgr, frame, btnDateFrom);
    	UIHelper.setJCalBtnPair(frame, btnDateFrom, btnDateTo);
    	
    	btnDateFrom.setDate(controlMgr.getCurrentTradeDate());
    	btnDateTo.setDate(controlMgr.getCurrentTradeDate());
    	
		// Same rule as the details list: the domain row is hidden when the suppress flag is set,
		// and refreshDomainSelection reads the result.
		bDomainExist = !this.getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
    	if (!bDomainExist) {
    		lblDomain.setVisible(false);
    		cboDomain.setVisible(false);
    	}else{
    		lblDomain.setVisible(true);
    		cboDomain.setVisible(true);
    	}
    	// Domain and branch listeners are already attached, so SELECTED events raised during these
    	// loads can trigger client reloads.
    	refreshBranchSelection();
    	refreshDomainSelection();
	}

	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(this.getAmMgr().getBranchList());
		cboBranch.setSelectedIndex(0);
	}
	
	protected void refreshDomainSelection() throws Exception {
		cboDomain.setData(this.getAmMgr().getDomainList());
		if (bDomainExist)
			cboDomain.setSelectedKey(this.getAmMgr().getDefaultDomain().getSKey());
		else
			cboDomain.setSelectedIndex(0);
	}

	/**
	 * Reloads only cboClient, keyed and shown by sCode, for the current branch and domain; errors
	 * are reported rather than thrown.
	 */
	protected void refreshClientSelection() {		
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sDomainCode = cboDomain.getSelectedKey();
			
			FXResultSet rst = this.getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
			
			// detach the listener so reloading the list fires no selection events
			cboClient.removeItemListener(this);
			cboClient.setData(rst, "sCode", "sCode");
			cboClient.addItemListener(this);
		} catch (Throwable err) {
			Helper.error(this, "Error getting Client list", err, log);
		}

	}

	/**
	 * The two name checks are separate ifs, but the names differ, so at most one reload runs for
	 * each SELECTED event.
	 */
	public void itemStateChanged(java.awt.event.ItemEvent e) {
		if (e.getSource() instanceof JComboBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String cboName = ((JComboBox) e.getSource()).getName();
				try {
						if ("Domain".equals(cboName)) {
							refreshClientSelection();
						

						} if ("Branch".equals(cboName)) {
							refreshClientSelection();
						}
						
				} catch (Exception ex) {
					Helper.error(this, "Error in refreshing filter", ex, log);
				}
			}
		}
	}
	
	protected boolean isValidFilter() {
		return true;
	}

	/**
	 * The single selected client key is sent under sDomainClientCodeArr, and the dates go as
	 * java.util.Date objects without report formatting.
	 */
	protected ReportParam[] getReportParams() {
		
		int nBranchCode = cboBranch.getSelectedIntKey();
		String sClient = cboClient.getSelectedKey();

		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();
		// The language key is read as an int, so the combo's keys must be numeric.
		int nLang = cboLang.getSelectedIntKey();

		ReportParam[] reportParam = new ReportParam[]
				{
					new ReportParam("sSessionID", this.getAmMgr().getSessionID()),
					new ReportParam("nBranchCode", nBranchCode),
					new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
					new ReportParam("sDomainClientCodeArr", sClient),
					new ReportParam("dtCreateTradeFrom", dtDateFrom),
					new ReportParam("dtCreateTradeTo", dtDateTo),
					new ReportParam("nLangType", nLang),
				};
		return reportParam;
	}
	
	/**
	 * Rows from top to bottom: domain, branch, client, language, and the create date range with
	 * its two labels. Unlike the details list, the panel gets no border.
	 */
	protected void setupFilterLayout(JPanel pnlScopeControl)
	{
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
		c.gridx++; pnlScopeControl.add(cboBranch, c);

		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Client:"), c);
		c.gridx++; pnlScopeControl.add(cboClient, c);

		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Language: "), c);
		c.gridx++; pnlScopeControl.add(cboLang, c);

		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Create Date From: "), c);
		c.gridx++; pnlScopeControl.add(btnDateFrom, c);
		c.gridx++; pnlScopeControl.add(new JLabel("Create Date To: "), c);
		c.gridx++; pnlScopeControl.add(btnDateTo, c);

	}
	
}
