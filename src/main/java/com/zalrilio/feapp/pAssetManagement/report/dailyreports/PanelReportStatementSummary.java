/*
 * Collects domain, branch, client and statement period for the statement summary report. init
 * defaults both dates to the current trade date, decides whether the domain row shows and loads
 * branch, then domain. itemStateChanged reloads the client list whenever a domain or branch is
 * selected, reading both keys from the combos at that moment. getReportParams reads the final
 * selections when the report runs and adds the session ID.
 */
package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter panel for the statement summary report: domain, branch, client and the statement period.
 * Domain or branch reloads the client list.
 */
public class PanelReportStatementSummary extends GESPanelReport implements ItemListener {

	protected JLabel lblDomain = new JLabel("Domain: ");
	/**
	 * Set in init from the domain suppression parameter; refreshDomainSelection reads it to choose
	 * between the default domain and the first entry.
	 */
	protected boolean bDomainExist = false;
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	protected JCalendarButton btnDateFrom = new JCalendarButton();
	protected JCalendarButton btnDateTo = new JCalendarButton();

	public PanelReportStatementSummary() {
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

		// itemStateChanged tells the combos apart by these names.
		cboDomain.setName("Domain");
		cboBranch.setName("Branch");
		cboClient.setName("Client");

		// Only domain and branch are listened to; choosing a client reloads nothing.
		cboDomain.addItemListener(this);
		cboBranch.addItemListener(this);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// From cannot be set later than To.
		UIHelper.setJCalBtnPair(frame, btnDateFrom, btnDateTo);
		// Both dates start on the current trade date, a one-day period until the user widens it.
		Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);

		// The domain row is shown only when domain codes are not suppressed; its key is sent
		// either way.
		bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
		lblDomain.setVisible(bDomainExist);
		cboDomain.setVisible(bDomainExist);

		// Branch is filled before domain, so the domain selection reloads the clients with a
		// branch already chosen.
		refreshBranchSelection();
		// Neither refresh catches, so a failed branch or domain load ends init with the exception.
		refreshDomainSelection();
	}

	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(getAmMgr().getBranchList());
		// Selecting the first branch here can already fire itemStateChanged and load clients
		// before the domain combo is filled.
		cboBranch.setSelectedIndex(0);
	}

	protected void refreshDomainSelection() throws Exception {
		cboDomain.setData(getAmMgr().getDomainList());
		if (bDomainExist) {
			// With the row visible the default domain is preselected; when hidden, the first entry
			// is used.
			cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
		} else {
			cboDomain.setSelectedIndex(0);
		}
	}

	protected void refreshClientSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sDomainCode = cboDomain.getSelectedKey();
			// Clients are narrowed by the branch and domain shown right now; no entry is selected
			// explicitly after the reload.
			FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
			cboClient.setData(rst, "sCode", "sCode");
		} catch (Throwable err) {
			// The error is reported, not thrown, so a failed client load leaves the panel open and
			// the event handler returns normally.
			Helper.error(this, "Error getting Client list", err, log);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events from the combos count; the DESELECTED one of each change is ignored.
		if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		String cboName = ((JComboBox) e.getSource()).getName();
		try {
			if ("Domain".equals(cboName) || "Branch".equals(cboName)) {
				refreshClientSelection();
			}
		} catch (Exception ex) {
			Helper.error(this, "Error in refreshing filter", ex, log);
		}
	}

	@Override
	protected boolean isValidFilter() {
		// Every filter may stay at ALL; the date pair keeps From no later than To.
		return true;
	}

	@Override
	protected ReportParam[] getReportParams() {
		int nBranchCode = cboBranch.getSelectedIntKey();
		// Read at run time, so the last visible client choice is what gets sent.
		String sClient = cboClient.getSelectedKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();

		// The period goes as dtFrom and dtTo, each formatted by Helper.getReportFormatDate and
		// tagged Date.
		ReportParam[] reportParam = new ReportParam[] {
			new ReportParam("sSessionID", getAmMgr().getSessionID()),
			new ReportParam("nBranchCode", nBranchCode, -1),
			new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
			new ReportParam("sClientCode", sClient),
			new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
			new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
		};
		return reportParam;
	}

	@Override
	protected void setupFilterLayout(JPanel pnlScopeControl) {
		// The constraints object is reused; GridBagLayout copies it on each add, so changing gridx
		// and gridy later does not move components already placed.
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		// The hidden domain row stays in row 0 but takes no space, because GridBagLayout skips
		// invisible components.
		pnlScopeControl.add(lblDomain, c);
		c.gridx++;
		pnlScopeControl.add(cboDomain, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Branch: "), c);
		c.gridx++;
		pnlScopeControl.add(cboBranch, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Client:"), c);
		c.gridx++;
		pnlScopeControl.add(cboClient, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Statement Date From: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateFrom, c);
		c.gridx++;
		pnlScopeControl.add(new JLabel("Statement Date To: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
	}
}
