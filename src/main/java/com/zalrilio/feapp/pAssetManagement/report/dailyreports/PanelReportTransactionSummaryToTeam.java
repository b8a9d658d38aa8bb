package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Date;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Filter panel for the transaction summary sent to a team: domain, branch and the date range, and
 * the team the summary is for. The menu gives two report paths, the investment team's first and
 * the operation team's second; the team choice picks one of them.
 */
public class PanelReportTransactionSummaryToTeam extends GESPanelReport {

	protected JLabel lblDomain = new JLabel("Domain: ");
	protected boolean bDomainExist = false;
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	/**
	 * Investment starts selected, so getReportPath returns the first path until the user picks
	 * Operation.
	 */
	protected JRadioButton jrbTeamInvestment = new JRadioButton("Investment Team", true);
	protected JRadioButton jrbTeamOperation = new JRadioButton("Operation Team", false);
	protected ButtonGroup jrbgTeam = new ButtonGroup();

	protected JCalendarButton btnDateFrom = new JCalendarButton();
	protected JCalendarButton btnDateTo = new JCalendarButton();

	public PanelReportTransactionSummaryToTeam() {
		// The button group keeps exactly one team selected.
		jrbgTeam.add(jrbTeamInvestment);
		jrbgTeam.add(jrbTeamOperation);
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// From cannot be set later than To.
		UIHelper.setJCalBtnPair(frame, btnDateFrom, btnDateTo);
		Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);

		// The domain row is shown only when domain codes are not suppressed; its key is sent
		// either way.
		bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
		lblDomain.setVisible(bDomainExist);
		cboDomain.setVisible(bDomainExist);

		// Neither combo has an item listener, so unlike the other panels no reload cascades from
		// these selections.
		refreshBranchSelection();
		refreshDomainSelection();
	}

	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(getAmMgr().getBranchList());
		cboBranch.setSelectedIndex(0);
	}

	protected void refreshDomainSelection() throws Exception {
		cboDomain.setData(getAmMgr().getDomainList());
		if (bDomainExist) {
			// The configured default domain is selected only when the row is visible. Otherwise
			// the first entry is used.
			cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
		} else {
			cboDomain.setSelectedIndex(0);
		}
	}

	@Override
	protected boolean isValidFilter() {
		// Domain and branch may stay at ALL, a team is always selected and the date pair keeps
		// From no later than To.
		return true;
	}

	@Override
	protected ReportParam[] getReportParams() {
		int nBranchCode = cboBranch.getSelectedIntKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();

		// The team choice is not sent as a parameter. It only decides which report path runs,
		// through getReportPath.
		ReportParam[] reportParam = new ReportParam[] {
			new ReportParam("sSessionID", getAmMgr().getSessionID()),
			new ReportParam("nBranchCode", nBranchCode, -1),
			new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
			new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
			new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
		};
		return reportParam;
	}

	@Override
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
		pnlScopeControl.add(new JLabel("Date From: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateFrom, c);
		c.gridx++;
		pnlScopeControl.add(new JLabel("Date To: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateTo, c);

		c.gridy++;
		c.gridx = 0;
		// The team row comes last, with the two radio buttons in columns 1 and 2.
		pnlScopeControl.add(new JLabel("To Team: "), c);
		c.gridx++;
		pnlScopeControl.add(jrbTeamInvestment, c);
		c.gridx++;
		pnlScopeControl.add(jrbTeamOperation, c);
	}

	/**
	 * The investment team's summary is the first path, the operation team's the second.
	 */
	@Override
	public String getReportPath() {
		// Only the Operation button picks the second path. With it selected, sReportPaths must
		// hold at least two entries or the index 1 lookup throws ArrayIndexOutOfBoundsException.
		return jrbTeamOperation.isSelected() ? sReportPaths[1] : sReportPaths[0];
	}
}
