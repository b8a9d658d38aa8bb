/*
 * Builds the filter panel for an activity summary report, where the user picks a domain, branch,
 * client, custodian range, settlement account range and date range, and the panel turns these into
 * report parameters. The combos are chained through one ItemListener. A domain or branch change
 * reloads the client list, a client change reloads the custodians, and a custodian change reloads
 * the settlement accounts, each query keyed by the selections above it. init fills the dates,
 * branches and domains from the manager that getAmMgr returns. A client must be chosen before the
 * report can run.
 */
package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelReportActivitySummary extends GESPanelReport implements ItemListener {
	/**
	 * Kept as a field, unlike the other labels, so init can hide it together with the domain
	 * combo.
	 */
	private JLabel lblDomain = new JLabel("Domain: ");

	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
 	private GESComboBox cboClient = new GESComboBox(false, "<html><i>-- Select --</i></html>");
	protected GESComboBox cboCustodianFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboCustodianTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	/**
	 * The settlement account combos are never named, so any event they deliver matches no branch
	 * in itemStateChanged and refreshes nothing.
	 */
	protected GESComboBox cboSettleAccNoFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboSettleAccNoTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	/**
	 * Rejects a From date later than To: after the base handling, the user is warned and From is
	 * set back to To, so From 10th with To 5th becomes 5th, while equal dates pass.
	 */
	private JCalendarButton btnDateFrom = new JCalendarButton() {
		public void onDayChange(ActionEvent e) {
			super.onDayChange(e);
			if (Helper.isAfter(btnDateFrom.getDate() , btnDateTo.getDate())) {
				JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
				this.setDate(btnDateTo.getDate());
				this.doClick();
			}
		}
	};
	/**
	 * Mirrors the From check: a To date earlier than From draws the same warning and is reset to
	 * the From date, so the pair ends up ordered.
	 */
	private JCalendarButton btnDateTo = new JCalendarButton() {
		public void onDayChange(ActionEvent e) {
			super.onDayChange(e);
			if (Helper.isAfter(btnDateFrom.getDate() , btnDateTo.getDate())) {
				JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
				this.setDate(btnDateFrom.getDate());
				this.doClick();
			}
		}
	};

	/**
	 * True when the domain combo is shown. init sets it to the inverse of bUIDomainCodeSuppress,
	 * and refreshDomainSelection reads it to pick the initial domain.
	 */
	private boolean bDomainExist = false;
	
	public PanelReportActivitySummary() {
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboCustodianFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboCustodianTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSettleAccNoFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSettleAccNoTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		
		// These names are the keys that itemStateChanged matches on, so renaming a combo means
		// changing its string there too.
		cboDomain.setName("Domain");
		cboBranch.setName("Branch");
		cboClient.setName("Client");
		cboCustodianFrom.setName("Custodian From");
		cboCustodianTo.setName("Custodian To");
		
		// The settlement combos are not registered here; the From one only gains this listener
		// once refreshSettleAccSelection runs.
		cboDomain.addItemListener(this);
		cboBranch.addItemListener(this);
		cboClient.addItemListener(this);
		cboCustodianFrom.addItemListener(this);
		cboCustodianTo.addItemListener(this);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		java.sql.Date dtDate = getAmMgr().getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);
		
		// The domain label and combo are shown only when the parameter worker does not suppress
		// domain codes.
		bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
		if (!bDomainExist) {
			lblDomain.setVisible(false);
			cboDomain.setVisible(false);
		} else {
			lblDomain.setVisible(true);
			cboDomain.setVisible(true);
		}
		
		// Only branches and domains are loaded here; the client, custodian and settlement lists
		// fill later, as selection events reach itemStateChanged.
		refreshBranchSelection();
		refreshDomainSelection();
	}

	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(getAmMgr().getBranchList());
		cboBranch.setSelectedIndex(0);
	}
	
	protected void refreshDomainSelection() throws Exception {
		cboDomain.setData(getAmMgr().getDomainList());
		// With the domain visible, the manager's default domain is preselected; when it is hidden,
		// index 0 is selected instead.
		if(bDomainExist) {
			cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
		} else {
			cboDomain.setSelectedIndex(0);
		}
	}
	
	protected void refreshClientSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sDomainCode = cboDomain.getSelectedKey();
			// The client list depends on both branch and domain, which is why a change in either
			// combo leads here.
			FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
			cboClient.setData(rst, "sCode", "sCode");
		} catch (Throwable err) {
			Helper.error(this, "Error getting Client A/C list", err, log);
		}
	}

	protected void refreshCustodianSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sClienCode = cboClient.getSelectedKey();		
			String sDomainCode = cboDomain.getSelectedKey();
			// The one selected client code fills both client arguments, so custodians are looked
			// up for that single client.
			FXResultSet rst = getAmMgr().getReportWorker().getCustodianFilter(nBranchCode, sDomainCode, sClienCode, sClienCode);
			// The From combo's listener is detached while both custodian combos are reloaded with
			// the same rows, then reattached; the To combo keeps its listener throughout.
			cboCustodianFrom.removeItemListener(this);
			cboCustodianFrom.setData(rst, "sCode", "sCode");
			cboCustodianTo.setData(rst, "sCode", "sCode");
			cboCustodianFrom.addItemListener(this);
		} catch (Throwable err) {
			Helper.error(this, "Error getting Custodian list", err, log);
		}
	}

	protected void refreshSettleAccSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sClienCode = cboClient.getSelectedKey();
			String sCustodianFrom = cboCustodianFrom.getSelectedKey();
			String sCustodianTo = cboCustodianTo.getSelectedKey();
			String sDomainCode = cboDomain.getSelectedKey();
			FXResultSet rst = getAmMgr().getReportWorker().getSettleAccFilter(nBranchCode, sDomainCode, sClienCode, sClienCode,
					sCustodianFrom, sCustodianTo);
			cboSettleAccNoFrom.removeItemListener(this);
			cboSettleAccNoFrom.setData(rst, "sCode", "sCode");
			cboSettleAccNoTo.setData(rst, "sCode", "sCode");
			cboSettleAccNoFrom.addItemListener(this);
		} catch (Throwable err) {
			Helper.error(this, "Error getting System A/C list", err, log);
		}
	}

	public void itemStateChanged(ItemEvent e) {		
		// Only selections on combos act; the DESELECTED half of each change and events from other
		// sources are ignored, so one change leads to one refresh.
		if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		String cboName = ((JComboBox) e.getSource()).getName();

		try {
			if ("Domain".equals(cboName)) {
				refreshClientSelection();
			} else if ("Branch".equals(cboName)) {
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

	/**
	 * Passing this gate needs a client to be chosen; Helper.check is given the prompt shown to the
	 * user.
	 */
	protected boolean isValidFilter() {
		return Helper.check(this, cboClient, "Please select client.", null, null);
	}

	/**
	 * Branch narrows the client list but is not sent itself. The domain is sent as selected, and
	 * both dates go as strings from Helper.getReportFormatDate tagged with type "Date".
	 */
	protected ReportParam[] getReportParams() {
		String sClientCode = cboClient.getSelectedKey();
		String sCustodianFrom = cboCustodianFrom.getSelectedKey();
		String sCustodianTo = cboCustodianTo.getSelectedKey();
		String sSettleAccNoFrom = cboSettleAccNoFrom.getSelectedKey();
		String sSettleAccNoTo = cboSettleAccNoTo.getSelectedKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();
		ReportParam[] reportParam = new ReportParam[] {
				new ReportParam("sSessionID", getAmMgr().getSessionID()), new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
				new ReportParam("sClientCode", sClientCode),
				new ReportParam("sCustodianFrom", sCustodianFrom), new ReportParam("sCustodianTo", sCustodianTo),
				new ReportParam("sSettleAccNoFrom", sSettleAccNoFrom), new ReportParam("sSettleAccNoTo", sSettleAccNoTo),
				new ReportParam("dtDateFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
				new ReportParam("dtDateTo", Helper.getReportFormatDate(dtDateTo), "Date") };

		return reportParam;
	}

	/**
	 * Lays the filters out as label/control pairs, one filter per row; ranged filters put From in
	 * columns 0-1 and To in columns 2-3 of the same row.
	 */
	protected void setupFilterLayout(JPanel pnlScopeControl) {

		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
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
		pnlScopeControl.add(new JLabel("Party From: "), c);
		c.gridx++;
		pnlScopeControl.add(cboCustodianFrom, c);
		c.gridx++;
		pnlScopeControl.add(new JLabel("Party To: "), c);
		c.gridx++;
		pnlScopeControl.add(cboCustodianTo, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Settlement A/C From: "), c);
		c.gridx++;
		pnlScopeControl.add(cboSettleAccNoFrom, c);

		c.gridx++;
		pnlScopeControl.add(new JLabel("Settlement A/C To: "), c);
		c.gridx++;
		pnlScopeControl.add(cboSettleAccNoTo, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Date From: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateFrom, c);

		c.gridx++;
		pnlScopeControl.add(new JLabel("Date To: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
	}
}
