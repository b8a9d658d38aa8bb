/*
 * Collects the filters for the settlement instruction report and turns them into report
 * parameters. init pairs the date buttons and defaults both to the current trade date. It then
 * decides whether the domain row shows and loads branch, then domain. From then on
 * itemStateChanged drives the cascade. Each refresh method reads the current branch, domain,
 * client and custodian selections straight from the combos, so the combos themselves are the
 * shared state. getReportParams reads the final selections when the report runs.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter panel for the settlement instruction report: domain, branch, client, the custodian and
 * settlement account ranges the instructions go to, and the settlement date range. The combos
 * cascade: domain or branch reloads clients, client reloads custodians, and either custodian
 * reloads settlement accounts.
 */
public class PanelReportSettlementInstruction extends GESPanelReport implements ItemListener {
	protected JLabel lblDomain = new JLabel("Domain: ");
	/**
	 * Set in init from the domain suppression parameter; refreshDomainSelection reads it to choose
	 * between the default domain and the first entry.
	 */
	protected boolean bDomainExist = false;

	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboCustodianFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboCustodianTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboSettleAccNoFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboSettleAccNoTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	protected JCalendarButton btnDateFrom = new JCalendarButton();
	protected JCalendarButton btnDateTo = new JCalendarButton();

	public PanelReportSettlementInstruction() {
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboCustodianFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboCustodianTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSettleAccNoFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSettleAccNoTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

		// itemStateChanged routes events by these names. The settlement account combos are the
		// end of the cascade, so they are neither named nor listened to.
		cboDomain.setName("Domain");
		cboBranch.setName("Branch");
		cboClient.setName("Client");
		cboCustodianFrom.setName("Custodian From");
		cboCustodianTo.setName("Custodian To");

		// The listeners are attached here, before init loads any list, so selections made by
		// init's refresh calls can already reach itemStateChanged and cascade.
		cboDomain.addItemListener(this);
		cboBranch.addItemListener(this);
		cboClient.addItemListener(this);
		cboCustodianFrom.addItemListener(this);
		cboCustodianTo.addItemListener(this);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// From cannot be set later than To.
		UIHelper.setJCalBtnPair(frame, btnDateFrom, btnDateTo);
		// Both ends start on the current trade date, a one-day range until the user widens it.
		java.sql.Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);

		// The domain row is shown only when domain codes are not suppressed; its key is sent
		// either way.
		bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
		lblDomain.setVisible(bDomainExist);
		cboDomain.setVisible(bDomainExist);

		// Branch first: the domain selection then reloads the clients with a branch chosen.
		refreshBranchSelection();
		// Neither refresh catches, so a failed branch or domain load ends init with the exception.
		refreshDomainSelection();
	}

	protected void refreshBranchSelection() throws Exception {
		// Branches depend on no other selection, so the cascade never reloads this list.
		cboBranch.setData(getAmMgr().getBranchList());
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
			// Both keys are read at call time, so the client list follows the branch and domain
			// currently shown.
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sDomainCode = cboDomain.getSelectedKey();
			FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
			// Unlike branch and domain, no entry is selected explicitly after this reload.
			cboClient.setData(rst, "sCode", "sCode");
		} catch (Throwable err) {
			Helper.error(this, "Error getting Client A/C list", err, log);
		}
	}

	/**
	 * Both custodian combos are loaded from one result set, narrowed by branch, domain and the
	 * chosen client.
	 */
	protected void refreshCustodianSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sClientCode = cboClient.getSelectedKey();
			String sDomainCode = cboDomain.getSelectedKey();
			// The one client bounds the client range at both ends; ALL leaves it open.
			FXResultSet rst = getAmMgr().getReportWorker().getCustodianFilter(nBranchCode, sDomainCode, sClientCode, sClientCode);
			// The 'From' listener is off while both lists reload, so the reload does not start a
			// settlement account refresh halfway.
			cboCustodianFrom.removeItemListener(this);
			cboCustodianFrom.setData(rst, "sCode", "sCode");
			// cboCustodianTo keeps its listener, so a selection event from this second load, if
			// one fires, refreshes the settlement accounts once both custodian lists hold the new
			// data.
			cboCustodianTo.setData(rst, "sCode", "sCode");
			cboCustodianFrom.addItemListener(this);
		} catch (Throwable err) {
			Helper.error(this, "Error getting Custodian list", err, log);
		}
	}

	/**
	 * Settlement accounts are narrowed by branch, domain, the chosen client as both ends of the
	 * client range, and the custodian From/To range; both account combos get the same list.
	 */
	protected void refreshSettleAccSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sClientCode = cboClient.getSelectedKey();
			String sCustodianFrom = cboCustodianFrom.getSelectedKey();
			String sCustodianTo = cboCustodianTo.getSelectedKey();
			String sDomainCode = cboDomain.getSelectedKey();
			FXResultSet rst = getAmMgr().getReportWorker().getSettleAccFilter(nBranchCode, sDomainCode, sClientCode, sClientCode,
					sCustodianFrom, sCustodianTo);
			cboSettleAccNoFrom.setData(rst, "sCode", "sCode");
			cboSettleAccNoTo.setData(rst, "sCode", "sCode");
		} catch (Throwable err) {
			Helper.error(this, "Error getting Settlement A/C list", err, log);
		}
	}

	/**
	 * Routing is by component name, so renaming a combo in the constructor without changing the
	 * strings here stops its cascade without any error.
	 */
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events from combos count; the DESELECTED one of each change is ignored.
		if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		String cboName = ((JComboBox) e.getSource()).getName();

		try {
			// For example, choosing a branch reloads clients; if that changes the client
			// selection, the new event reloads custodians, and a custodian change then reloads
			// settlement accounts.
			if ("Domain".equals(cboName) || "Branch".equals(cboName)) {
				refreshClientSelection();
			} else if ("Client".equals(cboName)) {
				refreshCustodianSelection();
			} else if ("Custodian From".equals(cboName) || "Custodian To".equals(cboName)) {
				refreshSettleAccSelection();
			}
		} catch (Exception ex) {
			Helper.error(this, "Error in refreshing filter", ex, log);
		}
	}

	protected boolean isValidFilter() {
		// Every filter may stay at ALL; the date pair keeps From no later than To.
		return true;
	}

	/**
	 * Every selection is read at run time; the client goes as a single sClientCode even though the
	 * filter queries used it as a From/To pair.
	 */
	protected ReportParam[] getReportParams() {
		int nBranchCode = cboBranch.getSelectedIntKey();
		String sClientCode = cboClient.getSelectedKey();
		String sCustodianFrom = cboCustodianFrom.getSelectedKey();
		String sCustodianTo = cboCustodianTo.getSelectedKey();
		String sSettleAccNoFrom = cboSettleAccNoFrom.getSelectedKey();
		String sSettleAccNoTo = cboSettleAccNoTo.getSelectedKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();

		ReportParam[] reportParam = new ReportParam[] {
				new ReportParam("sSessionID", getAmMgr().getSessionID()),
				new ReportParam("nBranchCode", nBranchCode, -1),
				new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
				new ReportParam("sClientCode", sClientCode),
				new ReportParam("sCustodianFrom", sCustodianFrom),
				new ReportParam("sCustodianTo", sCustodianTo),
				new ReportParam("sSettleAccNoFrom", sSettleAccNoFrom),
				new ReportParam("sSettleAccNoTo", sSettleAccNoTo),
				new ReportParam("dtSettlementFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
				new ReportParam("dtSettlementTo", Helper.getReportFormatDate(dtDateTo), "Date") };
		return reportParam;
	}

	protected void setupFilterLayout(JPanel pnlScopeControl) {
		// The constraints object is reused; GridBagLayout copies it on each add, so later changes
		// to gridx and gridy do not move components already placed.
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		// The domain label and combo sit in row 0 even when hidden; GridBagLayout skips invisible
		// components, so the row takes no space when domain codes are suppressed.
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
		pnlScopeControl.add(new JLabel("Client: "), c);
		c.gridx++;
		pnlScopeControl.add(cboClient, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Custodian From: "), c);
		c.gridx++;
		pnlScopeControl.add(cboCustodianFrom, c);
		// The From/To rows span four columns: label, From combo, To label, To combo.
		c.gridx++;
		pnlScopeControl.add(new JLabel("To: "), c);
		c.gridx++;
		pnlScopeControl.add(cboCustodianTo, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Settlement A/C From: "), c);
		c.gridx++;
		pnlScopeControl.add(cboSettleAccNoFrom, c);
		c.gridx++;
		pnlScopeControl.add(new JLabel("To: "), c);
		c.gridx++;
		pnlScopeControl.add(cboSettleAccNoTo, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Settlement Date From: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateFrom, c);
		c.gridx++;
		pnlScopeControl.add(new JLabel("Settlement Date To: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
	}
}
