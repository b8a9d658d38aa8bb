/*
 * Builds the filter panel for an email-log report. The user filters by email type, email status
 * and a created/sent date range. init sets both dates to today, links the two date buttons through
 * UIHelper and loads the type and status lists. getReportParams sends the session ID, type key,
 * status key and both dates, and setupFilterLayout lays them out on a grid.
 */
package com.zalrilio.feapp.pAssetManagement.report.maintenancereports;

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
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelReportEmailLog extends GESPanelReport {
    
    // maintenance
    protected GESComboBox cboType = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboStatus = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected JCalendarButton btnDateFrom = new JCalendarButton();
    protected JCalendarButton btnDateTo = new JCalendarButton();
    
    public PanelReportEmailLog() {
        super();
        Helper.setDisplayDimension(this.cboType, "BUTTON_WIDTH_L300", "BUTTON_WIDTH_L300");
        Helper.setDisplayDimension(this.cboStatus, "BUTTON_WIDTH_L300", "BUTTON_WIDTH_L300");
    }
    
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        super.init(frame, controlMgr);
        
        // The same current time is given to both buttons, so by default the report covers a single
        // day, today.
        Date dtDate = Calendar.getInstance().getTime();
        
        // create  date btn pair
        UIHelper.setJCalBtnPair(frame, this.btnDateFrom, this.btnDateTo);
        // The dates are set after UIHelper.setJCalBtnPair has received both buttons and the frame.
        this.btnDateFrom.setDate(dtDate);
        this.btnDateTo.setDate(dtDate);
                      
        this.refreshTypeSelection();
        this.refreshStatusSelection();
    }
    
    protected void refreshTypeSelection() throws Exception {
        // The list is fetched with -1 as its argument, keyed by nType and shown by sDescription,
        // and index 0 is selected after each load.
        this.cboType.setData(getAmMgr().getTypeWorker().getEmailTypeList(-1), "nType", "sDescription");
        this.cboType.setSelectedIndex(0);
    }
    
    protected void refreshStatusSelection() throws Exception {
        // Loaded in the same way as the type list, but keyed by nStatus.
        this.cboStatus.setData(getAmMgr().getStatusWorker().getEmailStatusList(-1), "nStatus", "sDescription");
        this.cboStatus.setSelectedIndex(0);
    }
    
    @Override
    protected boolean isValidFilter() {
        return true;
    }
    
    @Override
    protected ReportParam[] getReportParams() {
        // Both keys come from the combos' current selection when the report is run; each is then
        // passed with -1 as the third argument to ReportParam.
        int nType = this.cboType.getSelectedIntKey();
        int nStatus = this.cboStatus.getSelectedIntKey();
        Date dtDateFrom = this.btnDateFrom.getDate();
        Date dtDateTo = this.btnDateTo.getDate();
        
        // Unlike the type and status keys, both dates are always sent, as Date objects, because
        // these date buttons are never cleared here.
        ReportParam[] reportParam = {new ReportParam("sSessionID", getAmMgr().getSessionID()),
            new ReportParam("nType", nType, -1),
            new ReportParam("nStatus", nStatus, -1),
            new ReportParam("dtCreatedSentFrom", dtDateFrom),
            new ReportParam("dtCreatedSentTo", dtDateTo)
        };   
        return reportParam;
    }
    
    @Override
    protected void setupFilterLayout(JPanel pnlScopeControl) {
        
        // custom widgets       
        pnlScopeControl.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        
        // gridy is incremented before the first row is added, so the Type row sits at gridy 1 and
        // row 0 holds no widgets.
        c.gridy = 0;
        
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Type: "), c);
        c.gridx++;
        pnlScopeControl.add(this.cboType, c);

        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Status:"), c);
        c.gridx++;
        pnlScopeControl.add(this.cboStatus, c);

        // The date pair shares one row across four columns: From label, From button, To label, To
        // button.
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Created/Sent Date From: "), c);
        c.gridx++;
        pnlScopeControl.add(this.btnDateFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Created/Sent Date To: "), c);
        c.gridx++;
        pnlScopeControl.add(this.btnDateTo, c);
    }
}
