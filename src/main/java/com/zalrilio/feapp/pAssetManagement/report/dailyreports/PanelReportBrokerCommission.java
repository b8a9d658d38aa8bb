/*
 * Builds the filter panel for a broker commission report, covering branch, client code range,
 * posting date range, sort order and PDF or Excel output. A branch selection reloads both client
 * combos from one query; events from the other combos change nothing else. init sets both dates to
 * the current trade date and fills the branch and sort lists. getReportParams then reads every
 * control, turning the sort choice into its index and the file-type buttons into an Excel flag.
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

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PanelReportBrokerCommission extends GESPanelReport implements ItemListener {

	protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboClientCodeFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	protected GESComboBox cboClientCodeTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	/**
	 * A plain JComboBox of fixed text entries; the report receives its selected index, not its
	 * text.
	 */
	protected JComboBox jboSortBy = new JComboBox();

	/**
	 * A From date later than To draws a warning and is reset to To, so From 10th with To 5th
	 * becomes 5th; equal dates pass.
	 */
	protected JCalendarButton btnDateFrom = new JCalendarButton() {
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
	 * A To date earlier than From is likewise reset to From, so the range is never inverted when
	 * the report is built.
	 */
	protected JCalendarButton btnDateTo = new JCalendarButton() {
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
	 * Index order matters: getOutputFormat treats index 1 as Excel, and PDF starts out selected.
	 */
	protected JRadioButton[] radBtnFileType = { 
		      new JRadioButton("PDF", true),
		      new JRadioButton("Excel",false) };

		protected ButtonGroup bgFileType = new ButtonGroup() {

		    public void bgFileTypeInit() {
		      for(int i=0; i<radBtnFileType.length; i++) {
		        bgFileType.add( radBtnFileType[ i ] );
		      }
		    }
		  };
	

	public PanelReportBrokerCommission() {

		Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClientCodeFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClientCodeTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(jboSortBy, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

		cboBranch.setName("Branch");
		cboClientCodeFrom.setName("Client From");
		cboClientCodeTo.setName("Client To");
		jboSortBy.setName("Sort By");
		
		cboBranch.addItemListener(this);
		cboClientCodeFrom.addItemListener(this);
		cboClientCodeTo.addItemListener(this);
		jboSortBy.addItemListener(this);

		// Each file-type button reports to this panel's actionPerformed, which keeps exactly one
		// of them selected.
		for(int i=0; i< radBtnFileType.length; i++)
		{
			radBtnFileType[ i ].addActionListener( this );
	    }
	}
	
	

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);

		// Reads the trade date from the passed controlMgr; both ends of the range start there.
		java.sql.Date dtDate = controlMgr.getCurrentSQLTradeDate();
		btnDateFrom.setDate(dtDate);
		btnDateTo.setDate(dtDate);
		
		refreshBranchSelection();
		refreshSortBySelection();
	}

	protected void refreshBranchSelection() throws Exception {
		cboBranch.setData(getAmMgr().getBranchList());
		cboBranch.setSelectedIndex(0);
	}
	
	protected void refreshClientSelection() {
		try {
			int nBranchCode = cboBranch.getSelectedIntKey();
			// Domain is passed as null. The same rows fill both client combos, with the From
			// combo's listener detached during the reload.
			FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, null, true);
			cboClientCodeFrom.removeItemListener(this);
			cboClientCodeFrom.setData(rst, "sCode", "sCode");
			cboClientCodeTo.setData(rst, "sCode", "sCode");
			cboClientCodeFrom.addItemListener(this);
		} catch (Throwable err) {
			Helper.error(this, "Error getting Client list", err, log);
		}
	}
	/**
	 * Entry order defines nSortBy: 0 is Market, 1 is Broker Code and 2 is Account; the padding
	 * only affects display.
	 */
	protected void refreshSortBySelection() {
			jboSortBy.removeAllItems();
			jboSortBy.addItem("    Market    ");
			jboSortBy.addItem("    Broker Code    ");
			jboSortBy.addItem("    Account    ");
			jboSortBy.setSelectedIndex(0);
		}	

	public void itemStateChanged(ItemEvent e) {		
		if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		String cboName = ((JComboBox) e.getSource()).getName();

		try {
 			// Only a branch change acts; the client and sort combos are named and registered but
 			// fall through here.
 			if ("Branch".equals(cboName)) {
				refreshClientSelection();
			}
		} catch (Exception ex) {
			Helper.error(this, "Error in refreshing filter", ex, log);
		}
	}

	/**
	 * No filter is required, so the report can always run.
	 */
	protected boolean isValidFilter() {
		return true;
	}

	protected ReportParam[] getReportParams() {
		int nBranchCode = cboBranch.getSelectedIntKey();
		String sClientCodeFrom = cboClientCodeFrom.getSelectedKey();
		String sClientCodeTo = cboClientCodeTo.getSelectedKey();
		int nSortBy = jboSortBy.getSelectedIndex();
	
		// With Excel chosen this is "Excel" and bOutputExcel is true; with PDF it is null, and the
		// null check makes the flag false.
		String sOutputFormat =getOutputFormat();

		java.util.Date dtDateFrom = btnDateFrom.getDate();
		java.util.Date dtDateTo = btnDateTo.getDate();
		ReportParam[] reportParam = new ReportParam[] { new ReportParam("sSessionID", getAmMgr().getSessionID()),
				new ReportParam("sUser", getAmMgr().getLoginID()),
				new ReportParam("nBranchCode", nBranchCode),
				new ReportParam("sClientCodeFrom", sClientCodeFrom),
				new ReportParam("sClientCodeTo", sClientCodeTo),
				new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
				new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
				new ReportParam("nSortBy", nSortBy),
				new ReportParam("bOutputExcel", sOutputFormat != null && sOutputFormat.equals("Excel")),
				};

		return reportParam;
	}

	/**
	 * Rows in order are branch, client range, post date range and sort by, then the file-type
	 * buttons placed one per column after their label.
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
		pnlScopeControl.add(new JLabel("Branch: "), c);
		c.gridx++;
		pnlScopeControl.add(cboBranch, c);
		
		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Client A/C From: "), c);
		c.gridx++;
		pnlScopeControl.add(cboClientCodeFrom, c);
		
		c.gridx++;
		pnlScopeControl.add(new JLabel("To: "), c);
		c.gridx++;
		pnlScopeControl.add(cboClientCodeTo, c);
	
		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Post Date From: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateFrom, c);
		c.gridx++;
		pnlScopeControl.add(new JLabel("Post Date To: "), c);
		c.gridx++;
		pnlScopeControl.add(btnDateTo, c);
		
		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Sort By:"), c);
		c.gridx++;
		pnlScopeControl.add(jboSortBy, c);
		
		
		//Add radio button
		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(new JLabel("Output Filetype: "), c);
		c.gridx++;
		
		  for(int i=0; i< radBtnFileType.length; i++)
		  {
		       pnlScopeControl.add( radBtnFileType[ i], c);
		       c.gridx++;
		   }
		  c.gridx = 0;
		  c.gridy++;
		  pnlScopeControl.add(new JLabel(), c);
		  c.gridx++;
			
		
	}

	/**
	 * Only index 1 is checked; any other state, PDF included, yields null.
	 */
	public String getOutputFormat()
	{
	  if(radBtnFileType[ 1 ].isSelected() ){
		  return "Excel";
	    }
	  return null;
	}
	
	/**
	 * Clearing every file-type button and then selecting the clicked one keeps them exclusive;
	 * action events from other sources go to the superclass handler.
	 */
	public void actionPerformed(ActionEvent e) {
		  Object target = e.getSource();

		  if(target instanceof JRadioButton) {
		    for(int i=0; i<radBtnFileType.length; i++) {
		      radBtnFileType[ i].setSelected(false);
		    }

		    JRadioButton targetJRadioButton = (JRadioButton)target;
		    targetJRadioButton.setSelected(true);
		  }
		  else super.actionPerformed(e);
		}

}
