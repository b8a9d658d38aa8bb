/*
 * Builds the filter panel for a fund in/out report, with cascading combo boxes for domain, branch,
 * client and product and a pair of settlement-date buttons that both start at the current trade
 * date. The combos share one ItemListener, this panel, which tells them apart by their component
 * names. A domain or branch change reloads the client list and then the product list, and a client
 * change reloads only the products. The products depend on the current branch, client and domain
 * selections. getReportParams reads whatever is selected at that moment and turns it into report
 * parameters.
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
import java.sql.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelReportFundInOut extends GESPanelReport implements ItemListener {
	
	public final static int TRADE_TYPE_CASH = 1;
	public final static int TRADE_TYPE_MARGIN = 2;
	
	protected JLabel lblDomain = new JLabel("Domain: "); 

	protected boolean bDomainExist = false;
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>"); 
	protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>"); 
	protected GESComboBox cboProduct = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	/**
	 * A day picked here that falls after the 'To' date is rejected: the user sees a message and
	 * 'From' is reset to the 'To' date. For example, with 'To' on the 10th, picking the 12th
	 * resets 'From' to the 10th. This override may refer to btnDateTo, which is declared below,
	 * because it only runs on a day change, long after construction.
	 */
	protected JCalendarButton btnDateFrom = new JCalendarButton() {
		public void onDayChange(ActionEvent e) {
			super.onDayChange(e);
			if(Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
				JOptionPane.showMessageDialog(PanelReportFundInOut.this.frame, "'From' date must be before or equal to 'To' date");
				btnDateFrom.setDate(btnDateTo.getDate());
				// Clicks the button through code once the reset date has been written back into
				// it.
				btnDateFrom.doClick();
			}
		}
	};
	/**
	 * Mirrors the 'From' check: if 'To' ends up before 'From', 'To' is set back to the 'From'
	 * date.
	 */
	protected JCalendarButton btnDateTo = new JCalendarButton() {
		public void onDayChange(ActionEvent e) {
			super.onDayChange(e);
			if(Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
				JOptionPane.showMessageDialog(PanelReportFundInOut.this.frame, "'From' date must be before or equal to 'To' date");
				btnDateTo.setDate(btnDateFrom.getDate());
				btnDateTo.doClick();
			}
		}
	};

	/******************************************************************************
	 * Constructor
	 ******************************************************************************/
	public PanelReportFundInOut() {
		// Each combo is given its name before the listeners are attached; itemStateChanged routes
		// events by these exact strings, so renaming one here stops its cascade.
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboProduct, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		cboDomain.setName("Domain");
		cboBranch.setName("Branch");
		cboClient.setName("Client");
		cboProduct.setName("Product");
		cboDomain.addItemListener(this);
		cboBranch.addItemListener(this);
		cboClient.addItemListener(this);
		cboProduct.addItemListener(this);
	}

	/******************************************************************************
	 * Initialize Container
	 ******************************************************************************/
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// Both ends of the range start on the current trade date, so the default range is a single
		// day.
		Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);

	    // The domain row is shown only when the parameter worker does not suppress domain codes.
	    // It is still placed in the layout either way.
	    bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
	    if(!bDomainExist) {
	        lblDomain.setVisible(false);
	        cboDomain.setVisible(false);
	    }	    
	    else {
	        lblDomain.setVisible(true);
	        cboDomain.setVisible(true);
	    }	    
	    
	    // The branch and domain lists are loaded before the products because
	    // refreshProductSelection reads their selected keys.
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
		cboBranch.setSelectedIndex(0);
	}

	/******************************************************************************
	 * Updates Domain CBO
	 * @throws Exception 
	 ******************************************************************************/
	protected void refreshDomainSelection() throws Exception {
		// When the domain row is visible, the default domain is preselected. When it is hidden,
		// the first entry is selected instead.
		cboDomain.setData(getAmMgr().getDomainList());
		if(bDomainExist) {
		    cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
		}
		else
		    cboDomain.setSelectedIndex(0);
	}

	/******************************************************************************
	 * Updates Client CBO
	 ******************************************************************************/
	protected void refreshClientSelection() {
		try {
            // Reads the current branch and domain so that only clients matching both are listed.
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();
            FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
            // The listener is detached while the list is replaced, so repopulating does not fire a
            // "Client" event and an extra product refresh; callers refresh the products themselves
            // afterwards.
            cboClient.removeItemListener(this);
            cboClient.setData(rst, "sCode", "sCode");
            cboClient.addItemListener(this);
		}
		catch(Throwable err) {
			Helper.error(this, "Error getting Client list", err, log);
		}
	}

	/******************************************************************************
	 * Updates Product CBO
	 ******************************************************************************/
	protected void refreshProductSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			// The selected client code fills two argument slots of getProductFilter below.
			String sClienCode = cboClient.getSelectedKey(); 
            String sDomainCode = cboDomain.getSelectedKey();
			FXResultSet rst = getAmMgr().getReportWorker().getProductFilter(nBranchCode, sDomainCode, sClienCode, sClienCode, null, null, null, null, 1, 5, 5); 
			// Products are keyed by sCode and show sDescription.
			cboProduct.setData(rst, "sCode", "sDescription");
		}
		catch(Throwable err) {
			Helper.error(this, "Error getting product type list", err, log);
		}
		}

	/******************************************************************************
	 * Handle all selection events
	 ******************************************************************************/
	public void itemStateChanged(ItemEvent e) {
		// A combo fires both DESELECTED and SELECTED for one change; only SELECTED is handled, so
		// each change refreshes once.
		if(!(e.getSource() instanceof JComboBox) || (e.getStateChange() != ItemEvent.SELECTED)) {
			return;
		}

		String cboName = ((JComboBox)e.getSource()).getName();
		
		try {
			if("Domain".equals(cboName)) {
			    // The clients are reloaded before the products because the product query reads the
			    // client selection.
			    refreshClientSelection();
			    refreshProductSelection();
			}
			if("Branch".equals(cboName)) {
				refreshClientSelection();
				refreshProductSelection();
			}
			else if("Client".equals(cboName)) {
				refreshProductSelection();
			}
		}
		catch(Exception ex) {
			Helper.error(this, "Error in refreshing filter", ex, log);
		}
	}

	/******************************************************************************
	 * Validate whether the filter is valid
	 ******************************************************************************/
	protected boolean isValidFilter() {
		// No filter combination is rejected, so the report can run with every combo left on its
		// placeholder.
		return true;
	}

	/******************************************************************************
	 * Construct the ReportParameters
	 ******************************************************************************/
	protected ReportParam[] getReportParams() {
		
		int nBranchCode = cboBranch.getSelectedIntKey();
		String sClient = cboClient.getSelectedKey(); 
		String sProductCode =  cboProduct.getSelectedKey(); 
		java.util.Date dtDateFrom =  btnDateFrom.getDate(); 
		java.util.Date dtDateTo =  btnDateTo.getDate();
		// The side is always passed as -1 because this panel offers no side selector.
		int nSide = -1;  
		
		// The branch and side parameters pass -1 as the constructor's third argument, and the two
		// dates are formatted by Helper and typed "Date".
		ReportParam[] reportParam = new ReportParam[] {
			new ReportParam("sSessionID", getAmMgr().getSessionID()),
			new ReportParam("nBranchCode", nBranchCode, -1),
			new ReportParam("sProductCodeArr", sProductCode), 
            new ReportParam("sDomainCode", cboDomain.getSelectedKey()), 
			new ReportParam("sClientCode", sClient),
			new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
			new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
			new ReportParam("nSide", nSide, -1)
		};
		return reportParam;
	}

	/******************************************************************************
	 * Layout Components
	 ******************************************************************************/
	protected void setupFilterLayout(JPanel pnlScopeControl) {
		pnlScopeControl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		// The domain label and combo take row 0 even when hidden, and each following row puts its
		// label in column 0 and its control in column 1.
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1; 
		pnlScopeControl.add(lblDomain, c); c.gridx++;
		pnlScopeControl.add(cboDomain, c);  

		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Branch: "), c); c.gridx++;
		pnlScopeControl.add(cboBranch, c); 

		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Client:"), c); c.gridx++;
		pnlScopeControl.add(cboClient, c); 

		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Product: "), c); c.gridx++;
		pnlScopeControl.add(cboProduct, c); 

		// The date row uses four columns: the 'From' label and button, then the 'To' label and
		// button.
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Settlement Date From: "), c); c.gridx++;
		pnlScopeControl.add(btnDateFrom, c); c.gridx++;
		pnlScopeControl.add(new JLabel("Settlement Date To: "), c); c.gridx++;
		pnlScopeControl.add(btnDateTo, c); 
	}
}
