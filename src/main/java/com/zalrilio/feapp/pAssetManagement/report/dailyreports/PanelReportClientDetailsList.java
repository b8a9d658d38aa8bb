/*
 * Builds the filter panel for a client details list report. The constructor sizes and names the
 * four combo boxes and registers the panel as their item listener. init then sets both date
 * buttons to the current trade date, shows or hides the domain selector from a parameter flag, and
 * loads the branch and domain lists. Picking a domain or branch reloads the client-code range
 * lists through itemStateChanged. getReportParams reads every control into named report
 * parameters, and setupFilterLayout places the controls on a grid one row at a time.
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PanelReportClientDetailsList extends GESPanelReport implements ItemListener {
	
	protected JLabel lblDomain = new JLabel("Domain: ");
	/**
	 * Set in init from the suppress flag and read by refreshDomainSelection, so init must assign
	 * it before calling that method.
	 */
	private boolean bDomainExist = false;
	protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

	protected GESComboBox cboClientCodeFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboClientCodeTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

    /**
     * After the base day handling, a From date later than To is pulled back to To with a warning;
     * for example, From on the 10th with To on the 5th becomes the 5th, and the button is then
     * clicked again programmatically.
     */
    protected JCalendarButton btnDateFrom = new JCalendarButton() {
        public void onDayChange(ActionEvent evt) {
            super.onDayChange(evt);
    		// btnDateTo is read only when a day changes, by which time both fields of the
    		// enclosing panel have been initialised.
    		if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
    			JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
				btnDateFrom.setDate(btnDateTo.getDate());
                btnDateFrom.doClick();
    		}
            
        }
    };
    /**
     * Mirrors btnDateFrom: a To date earlier than From is pushed forward to From, so the range
     * never ends before it starts.
     */
    protected JCalendarButton btnDateTo = new JCalendarButton() {
        public void onDayChange(ActionEvent evt) {
            super.onDayChange(evt);
    		if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
    			JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
				btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
    		}
            
        }	
    };

    /**
     * Client type and display options start unselected, the JCheckBox default, and go to the
     * report as plain booleans.
     */
    protected JCheckBox jcbIndividual = new JCheckBox("Individual");
    protected JCheckBox jcbJoint = new JCheckBox("Joint");
    protected JCheckBox jcbCorporate = new JCheckBox("Corporate");
    protected JCheckBox jcbShowNameOnly = new JCheckBox("Show Name Only");
    
	public PanelReportClientDetailsList()
	{
		Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClientCodeFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClientCodeTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

		// itemStateChanged matches on these names, so renaming "Domain" or "Branch" would stop the
		// client lists from reloading.
		cboDomain.setName("Domain");
		cboBranch.setName("Branch");
		cboClientCodeFrom.setName("Client From");
		cboClientCodeTo.setName("Client To");

		// All four combos report to this panel, but only Domain and Branch selections lead to any
		// work.
		cboDomain.addItemListener(this);
		cboBranch.addItemListener(this);
		cboClientCodeFrom.addItemListener(this);
		cboClientCodeTo.addItemListener(this);
		
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);
        // Both dates start on the current trade date, so the default range covers a single day.
        java.sql.Date dtDate = controlMgr.getCurrentSQLTradeDate();
    	btnDateFrom.setDate(dtDate);
    	btnDateTo.setDate(dtDate);
    	
		// The domain row is shown unless the parameter worker's suppress flag is set.
		bDomainExist = !this.getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
    	if (!bDomainExist) {
    		lblDomain.setVisible(false);
    		cboDomain.setVisible(false);
    	}else{
    		lblDomain.setVisible(true);
    		cboDomain.setVisible(true);
    	}
    	// The listeners are already attached by the constructor, so any SELECTED event raised
    	// while these lists load reaches itemStateChanged and reloads the client lists.
    	refreshBranchSelection();
    	refreshDomainSelection();
	}

	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(this.getAmMgr().getBranchList());
		cboBranch.setSelectedIndex(0);
	}
	
	protected void refreshDomainSelection() throws Exception {
		cboDomain.setData(this.getAmMgr().getDomainList());
		// With the domain visible, the default domain's key is preselected; otherwise index 0 is
		// selected.
		if (bDomainExist)
			cboDomain.setSelectedKey(this.getAmMgr().getDefaultDomain().getSKey());
		else
			cboDomain.setSelectedIndex(0);
	}

	/**
	 * Queries the client filter for the selected branch int key and domain key, then loads that
	 * one result set into both range combos, keyed and shown by sCode. Any Throwable is reported
	 * through Helper.error and never reaches the caller.
	 */
	protected void refreshClientSelection() {		
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			String sDomainCode = cboDomain.getSelectedKey();
			
			FXResultSet rst = this.getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
			
			// detach the listener so reloading the list fires no selection events
			cboClientCodeFrom.removeItemListener(this);
			cboClientCodeFrom.setData(rst, "sCode", "sCode");
			cboClientCodeTo.setData(rst, "sCode", "sCode");
			cboClientCodeFrom.addItemListener(this);
		} catch (Throwable err) {
			Helper.error(this, "Error getting Client list", err, log);
		}

	}

	/**
	 * Reacts only to SELECTED changes on combo boxes and dispatches by component name, so the
	 * DESELECTED event from the same change triggers no second reload.
	 */
	public void itemStateChanged(java.awt.event.ItemEvent e) {
		if (e.getSource() instanceof JComboBox) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String cboName = ((JComboBox) e.getSource()).getName();
				try {
						if ("Domain".equals(cboName)) {
							refreshClientSelection();
						} else if ("Branch".equals(cboName)) {
							refreshClientSelection();
						}
				} catch (Exception ex) {
					Helper.error(this, "Error in refreshing filter", ex, log);
				}
			}
		}
	}
	
	/**
	 * Accepts every combination of filter values.
	 */
	protected boolean isValidFilter() {
		return true;
	}

	/**
	 * The dates are formatted with Helper.getReportFormatDate and tagged "Date", while the branch,
	 * keys and checkbox states are passed as they are read.
	 */
	protected ReportParam[] getReportParams() {
		
		int nBranchCode = cboBranch.getSelectedIntKey();
		String sClientCodeFrom = cboClientCodeFrom.getSelectedKey();
		String sClientCodeTo = cboClientCodeTo.getSelectedKey();

		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();

		ReportParam[] reportParam = new ReportParam[]
				{
					new ReportParam("sSessionID", this.getAmMgr().getSessionID()),
					new ReportParam("nBranchCode", nBranchCode),
					
					new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
					new ReportParam("sClientCodeFrom", sClientCodeFrom),
					new ReportParam("sClientCodeTo", sClientCodeTo),
					new ReportParam("dtCreateFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
					new ReportParam("dtCreateTo", Helper.getReportFormatDate(dtDateTo), "Date"),
					new ReportParam("bIndividual", jcbIndividual.isSelected()),
					new ReportParam("bJoint", jcbJoint.isSelected()),
					new ReportParam("bCorporate", jcbCorporate.isSelected()),
					new ReportParam("bShowNameOnly", jcbShowNameOnly.isSelected())
				};
		return reportParam;
	}
	
	/**
	 * Rows from top to bottom: domain, branch, client code range, create date range, the three
	 * client-type boxes, and show-name-only. gridx++ moves one cell right, and gridy++ with gridx
	 * reset starts a new row.
	 */
	protected void setupFilterLayout(JPanel pnlScopeControl)
	{
		pnlScopeControl.setLayout(new GridBagLayout());
		pnlScopeControl.setBorder(new TitledBorder(""));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		// The domain label and combo stay in the grid even when hidden, and GridBagLayout gives
		// invisible components no space.
		pnlScopeControl.add(lblDomain, c);
		c.gridx++;
		pnlScopeControl.add(cboDomain, c);
		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Branch: "), c);
		c.gridx++; pnlScopeControl.add(cboBranch, c);
		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Client A/C From: "), c);
		c.gridx++; pnlScopeControl.add(cboClientCodeFrom, c);
		c.gridx++; pnlScopeControl.add(new JLabel("To: "), c);
		c.gridx++; pnlScopeControl.add(cboClientCodeTo, c);

		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(new JLabel("Create Date From: "), c);
		c.gridx++; pnlScopeControl.add(btnDateFrom, c);
		c.gridx++; pnlScopeControl.add(new JLabel("To: "), c);
		c.gridx++; pnlScopeControl.add(btnDateTo, c);
		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(jcbIndividual, c);
		c.gridx++; pnlScopeControl.add(jcbJoint, c);
		c.gridx++; pnlScopeControl.add(jcbCorporate, c);
		
		c.gridy++; c.gridx = 0; 
		pnlScopeControl.add(jcbShowNameOnly, c);
	}
	
}
