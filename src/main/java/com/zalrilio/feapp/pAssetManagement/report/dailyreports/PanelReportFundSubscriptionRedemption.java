/*
 * Builds the report's filter controls, fills them in init and turns the choices into report
 * parameters. The constructor gets the date-type combo from the factory, picks the booking type
 * and sizes the four combos. init then sets both dates to the current trade date, decides whether
 * the domain row shows, and loads branches, domains and products. isValidFilter checks the date
 * type, getReportParams reads every control into seven named parameters, and setupFilterLayout
 * places the controls in a grid.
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
import java.sql.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter panel for the fund subscription/redemption summary report: domain, branch, fund product
 * (or all funds), the date type and the date range. A date type is required before the report runs.
 */
public class PanelReportFundSubscriptionRedemption extends GESPanelReport {

	/**
	 * A field, unlike the other labels, so init can hide it together with cboDomain.
	 */
	protected JLabel lblDomain = new JLabel("Domain: ");

	/**
	 * False until init reads the parameter worker; refreshDomainSelection branches on it, so it
	 * must be set before that call.
	 */
	protected boolean bDomainExist = false;
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboProduct = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboDateType;

	protected JCalendarButton btnDateFrom = new JCalendarButton();
	protected JCalendarButton btnDateTo = new JCalendarButton();

	/******************************************************************************
	 * Constructor
	 ******************************************************************************/
	public PanelReportFundSubscriptionRedemption() {
		// Taken from the factory here rather than at its declaration, so the default type can be
		// set before the combo is sized and laid out.
		cboDateType = ReportComponentFactory.getCboDateType();
		//by default booking date
		cboDateType.setSelectedKey(String.valueOf(ReportComponentFactory.DATE_TYPE_BOOKING));
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboProduct, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboDateType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
	}

	/******************************************************************************
	 * Initialize Container
	 ******************************************************************************/
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// From cannot be set later than To.
		UIHelper.setJCalBtnPair(frame, btnDateFrom, btnDateTo);
		// Both buttons start on the same trade date, so the default range covers that one day.
		Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);

		// The domain row is shown only when domain codes are not suppressed; its key is sent
		// either way.
		bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
		lblDomain.setVisible(bDomainExist);
		cboDomain.setVisible(bDomainExist);

		// Runs after bDomainExist is set: refreshDomainSelection picks the default domain when the
		// row is shown and index 0 when it is hidden.
		refreshBranchSelection();
		refreshDomainSelection();
		refreshProductSelection();
	}

	/******************************************************************************
	 * Updates Branch CBO
	 * @throws Exception 
	 ******************************************************************************/
	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(getAmMgr().getBranchList());
		// Each reload resets the selection to index 0.
		cboBranch.setSelectedIndex(0);
	}

	/******************************************************************************
	 * Updates Domain CBO
	 * @throws Exception 
	 ******************************************************************************/
	protected void refreshDomainSelection() throws Exception {
		cboDomain.setData(getAmMgr().getDomainList());
		if(bDomainExist) {
			cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
		}
		else
			cboDomain.setSelectedIndex(0);
	}

	/******************************************************************************
	 * Updates Product CBO
	 ******************************************************************************/
	protected void refreshProductSelection() {
		// Any Throwable from the lookup is reported and swallowed, so init still finishes and the
		// product combo keeps whatever it held before.
		try {
			// The fund products, as the fund subscription fee rebate report lists them: trading
			// type 1, product type 5, with no branch, domain or client narrowing.
			FXResultSet rst = getAmMgr().getReportWorker().getProductFilter(-1, null, null, null, null, null, null, null, 1, 5, 5);
			cboProduct.setData(rst, "sCode", "sDescription");
		}
		catch(Throwable err) {
			Helper.error(this, "Error getting product list", err, log);
		}
	}

	/******************************************************************************
	 * Validate whether the filter is valid
	 ******************************************************************************/
	protected boolean isValidFilter() {
		if(!Helper.check(this, cboDateType, "Please select a date type for filtering.", null, null))
			return false;
		return true;
	}

	/******************************************************************************
	 * Construct the ReportParameters
	 ******************************************************************************/
	protected ReportParam[] getReportParams() {
		// Read when the parameters are built rather than kept from init, so changes the user makes
		// after init are picked up.
		int nBranchCode = cboBranch.getSelectedIntKey();
		String sProductCode = cboProduct.getSelectedKey();
		int nDateType = cboDateType.getSelectedIntKey();
		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();

		// These names are what the report receives. The dates pass through
		// Helper.getReportFormatDate and are tagged as Date, and the domain key is sent even when
		// its row is hidden.
		ReportParam[] reportParam = new ReportParam[] {
				new ReportParam("sSessionID", getAmMgr().getSessionID()),
				new ReportParam("nBranchCode", nBranchCode, -1),
				new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
				new ReportParam("sProductCode", sProductCode),
				new ReportParam("nDateType", nDateType),
				new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
				new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
		};
		return reportParam;
	}

	/******************************************************************************
	 * Layout Components
	 ******************************************************************************/
	protected void setupFilterLayout(JPanel pnlScopeControl) {
		// Two-column grid: labels at gridx 0, controls at gridx 1, one row per filter. With fill
		// NONE and anchor FIRST_LINE_START, each component keeps its preferred size at the start
		// of its cell.
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		pnlScopeControl.add(lblDomain, c); c.gridx++;
		pnlScopeControl.add(cboDomain, c);

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Branch: "), c); c.gridx++;
		pnlScopeControl.add(cboBranch, c);

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Product: "), c); c.gridx++;
		pnlScopeControl.add(cboProduct, c);

		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Date Type:"), c); c.gridx++;
		pnlScopeControl.add(cboDateType, c);

		// The last row holds both dates, so it uses four columns: the From label and button, then
		// the To label and button.
		c.gridy++; c.gridx = 0;
		pnlScopeControl.add(new JLabel("Date From: "), c); c.gridx++;
		pnlScopeControl.add(btnDateFrom, c); c.gridx++;
		pnlScopeControl.add(new JLabel("Date To: "), c); c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
	}
}
