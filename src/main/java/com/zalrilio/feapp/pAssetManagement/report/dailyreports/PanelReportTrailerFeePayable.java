/*
 * Collects the distribution channel, product and valuation period for the trailer fee payable
 * report. init pairs the date buttons, defaults both to the current trade date and loads the two
 * combos, each from its own worker. Nothing cascades, because the panel attaches no listeners.
 * getReportParams reads the selections at run time and sends them with the session ID.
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
import java.sql.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter panel for the trailer fee payable report: the distribution channel, the product and the
 * valuation date range, the same filters the trailer fee payable list screen searches by.
 */
public class PanelReportTrailerFeePayable extends GESPanelReport {

	protected GESComboBox cboDistChannel = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboProduct = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	protected JCalendarButton btnDateFrom = new JCalendarButton();
	protected JCalendarButton btnDateTo = new JCalendarButton();

	/******************************************************************************
	 * Constructor
	 ******************************************************************************/
	public PanelReportTrailerFeePayable() {
		Helper.setDisplayDimension(cboDistChannel, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboProduct, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
	}

	/******************************************************************************
	 * Initialize Container
	 ******************************************************************************/
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// From cannot be set later than To.
		UIHelper.setJCalBtnPair(frame, btnDateFrom, btnDateTo);
		// Both ends start on the current trade date, a one-day valuation range until the user
		// widens it.
		Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);

		// Each load catches its own errors, so a failed channel list does not stop the product
		// list from loading and init still completes.
		refreshDistChannelSelection();
		refreshProductSelection();
	}

	/******************************************************************************
	 * Updates Distribution Channel CBO
	 ******************************************************************************/
	protected void refreshDistChannelSelection() {
		try {
			// The channel list is fetched through the trailer fee worker with the session ID, not
			// through the report worker.
			FXResultSet rst = getAmMgr().getTrailerFeeWorker().getDistChannelList(getAmMgr().getSessionID());
			// The channel code is both key and display text, so getSelectedKey returns exactly the
			// code shown.
			cboDistChannel.setData(rst, "sDistChannelCode", "sDistChannelCode");
			// Each load lands on the first entry rather than keeping an earlier pick.
			cboDistChannel.setSelectedIndex(0);
		}
		catch(Throwable err) {
			Helper.error(this, "Error getting distribution channel list", err, log);
		}
	}

	/******************************************************************************
	 * Updates Product CBO
	 ******************************************************************************/
	protected void refreshProductSelection() {
		try {
			// Type 1 and trading products only, as the trailer fee payable list offers them.
			FXResultSet rst = getAmMgr().getProductWorker().getProductList(1, true);
			// Product code serves as both key and label.
			cboProduct.setData(rst, "sProductCode", "sProductCode");
			cboProduct.setSelectedIndex(0);
		}
		catch(Throwable err) {
			// The error is reported, not thrown, leaving the product combo without a fresh list
			// while the rest of init carries on.
			Helper.error(this, "Error getting product list", err, log);
		}
	}

	/******************************************************************************
	 * Validate whether the filter is valid
	 ******************************************************************************/
	protected boolean isValidFilter() {
		// Channel and product may stay at ALL; the date pair keeps From no later than To.
		return true;
	}

	/******************************************************************************
	 * Construct the ReportParameters
	 ******************************************************************************/
	protected ReportParam[] getReportParams() {
		// Read when the report runs, so the last visible selection is what gets sent.
		String sDistChannelCode = cboDistChannel.getSelectedKey();
		String sProductCode = cboProduct.getSelectedKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();

		// Only session, channel, product and the two dates are sent; this panel sends no branch or
		// domain.
		ReportParam[] reportParam = new ReportParam[] {
				new ReportParam("sSessionID", getAmMgr().getSessionID()),
				new ReportParam("sDistChannelCode", sDistChannelCode),
				new ReportParam("sProductCode", sProductCode),
				new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
				new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
		};
		return reportParam;
	}

	/******************************************************************************
	 * Layout Components
	 ******************************************************************************/
	protected void setupFilterLayout(JPanel pnlScopeControl) {
		// The constraints object is reused; GridBagLayout copies it on each add, so later changes
		// to gridx and gridy leave placed components where they are.
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		// gridwidth stays 1 for every cell, because the one constraints object is never given
		// another width.
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		pnlScopeControl.add(new JLabel("Distribution Channel: "), c); c.gridx++;
		pnlScopeControl.add(cboDistChannel, c);

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Product: "), c); c.gridx++;
		pnlScopeControl.add(cboProduct, c);

		// The date row spans four columns: From label, From button, To label, To button, so it is
		// wider than the combo rows above it.
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Valuation Date From: "), c); c.gridx++;
		pnlScopeControl.add(btnDateFrom, c); c.gridx++;
		pnlScopeControl.add(new JLabel("Valuation Date To: "), c); c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
	}
}
