/*
 * Builds the Lynx position report filter and turns it into report parameters. init runs once with
 * the frame and control manager. It sets the position date to the current trade date and loads the
 * client combo from the report worker. getReportParams then reads the chosen client key and date
 * at run time and adds the session ID.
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
import java.sql.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter panel for the Lynx position report: one of the clients mapped to a Lynx account (or all
 * of them) and the position date.
 */
public class PanelReportLynxPosition extends GESPanelReport {

	protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected JCalendarButton btnDate = new JCalendarButton();

	public PanelReportLynxPosition() {
		Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// The current trade date is the default, so an untouched panel reports positions as of
		// that date.
		Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDate.setDate(dtDate);

		refreshClientSelection();
	}

	/**
	 * Only clients that carry a Lynx mapping account are offered.
	 */
	protected void refreshClientSelection() {
		try {
			FXResultSet rst = getAmMgr().getReportWorker().getLynxClient();
			// Key and display text both come from the sClientCode column, so the combo shows the
			// same code it returns.
			cboClient.setData(rst, "sClientCode", "sClientCode");
			// Each load lands on the first entry rather than keeping an earlier pick.
			cboClient.setSelectedIndex(0);
		} catch (Throwable err) {
			// The failure is reported here instead of thrown, so init still completes when the
			// client query fails.
			Helper.error(this, "Error getting Lynx client list", err, log);
		}
	}

	@Override
	protected boolean isValidFilter() {
		// The client may stay at ALL; the position date is always set.
		return true;
	}

	@Override
	protected ReportParam[] getReportParams() {
		String sClient = cboClient.getSelectedKey();
		java.util.Date dtDate = btnDate.getDate();

		// The date goes as a string formatted by Helper.getReportFormatDate and tagged Date.
		ReportParam[] reportParam = new ReportParam[] {
			new ReportParam("sSessionID", getAmMgr().getSessionID()),
			new ReportParam("sClientCode", sClient),
			new ReportParam("dtPosition", Helper.getReportFormatDate(dtDate), "Date"),
		};
		return reportParam;
	}

	@Override
	protected void setupFilterLayout(JPanel pnlScopeControl) {
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused for every add; GridBagLayout copies it on each add, so
		// changing gridx or gridy afterwards does not move components already placed.
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		pnlScopeControl.add(new JLabel("Client: "), c);
		c.gridx++;
		pnlScopeControl.add(cboClient, c);

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Position Date: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDate, c);
	}
}
