/*
 * Builds the filter panel for a welcome-letter report and turns the user's choices into report
 * parameters. The user picks a domain, branch, client, document language, an optional create-date
 * range, an optional issue date and a show-header flag. init loads the lookup lists through
 * getAmMgr(). Branch and domain selection events then reload the client list filtered by both.
 * getReportParams reads every widget at run time, and setupFilterLayout places the widgets on a
 * grid. The two date buttons check each other so that 'From' never stays after 'To'.
 */
package com.zalrilio.feapp.pAssetManagement.report.dailyreports;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelReportWelcomeLetterEx extends GESPanelReport implements ItemListener {

    //report scope widget
    protected JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Set in init from the parameter worker's domain-suppress flag; it decides whether the domain
     * row is shown and how refreshDomainSelection picks its default.
     */
    protected boolean bDomainExist = false;
    protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboLang = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    protected JCalChooserButton btnIssueDate = new JCalChooserButton();
    protected JCheckBox chkBoxShowHeader = new JCheckBox();
    /**
     * After each day change it compares the dates; if From is now later than To, it warns the
     * user, pulls From back to To's date and programmatically clicks the button again.
     */
    protected JCalChooserButton btnDateFrom = new JCalChooserButton() {
        @Override
        public void onDayChange(ActionEvent eventSource) {
            super.onDayChange(eventSource);

            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnDateFrom.setDate(btnDateTo.getDate());
                btnDateFrom.doClick();
            }
        }
    };
    /**
     * Mirror of btnDateFrom: a To earlier than From is pushed forward to From's date, so the pair
     * always ends with From on or before To.
     */
    protected JCalChooserButton btnDateTo = new JCalChooserButton() {
        @Override
        public void onDayChange(ActionEvent eventSource) {
            super.onDayChange(eventSource);

            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }
        }
    };
    /**
     * The names set here must match the strings tested in itemStateChanged, or branch and domain
     * changes will stop refreshing the client list.
     */
    public PanelReportWelcomeLetterEx() {
        super();
        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboLang, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        this.cboDomain.setName("Domain");
        this.cboBranch.setName("Branch");
        this.cboClient.setName("Client");

        this.cboDomain.addItemListener(this);
        this.cboBranch.addItemListener(this);
        this.cboClient.addItemListener(this);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        super.init(frame, controlMgr);

        btnDateFrom.clearDate();
        btnDateTo.clearDate();
        btnIssueDate.clearDate();
        // Selects the language entry whose key is "1" as the default; the language list itself is
        // loaded later, in refreshSelectionLang.
        cboLang.setSelectedKey("1");
        chkBoxShowHeader.setSelected(true);
        // Must run before refreshDomainSelection, which reads this flag to choose between the
        // default domain and index 0.
        this.bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
        if(!bDomainExist) {
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);
        }else{
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);
        }

        // The client list is never loaded directly here; it depends on the selection events that
        // these branch and domain refreshes raise through itemStateChanged.
        refreshBranchSelection();
        refreshDomainSelection();
        refreshSelectionLang();
    }

    private void refreshSelectionLang() throws Exception {
        this.cboLang.setData(getAmMgr().getClientWorker().getDocLangList(), "nType", "sDescription");
    }

    protected void refreshBranchSelection() throws Exception {
        this.cboBranch.setData(getAmMgr().getBranchList());
        this.cboBranch.setSelectedIndex(0);
    }

    protected void refreshDomainSelection() throws Exception {
        this.cboDomain.setData(getAmMgr().getDomainList());
        if (bDomainExist) {
            this.cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        } else {
            this.cboDomain.setSelectedIndex(0);
        }
    }

    /**
     * Uses the current branch key and domain key to query the client filter, then reloads the
     * client combo with sCode as both key and text; any failure is reported through Helper.error
     * and not rethrown.
     */
    protected void refreshClientSelection() {
        try {
            int nBranchCode = this.cboBranch.getSelectedIntKey();
            String sDomainCode = this.cboDomain.getSelectedKey();
            FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
            // The listener is detached while the data is replaced, so selection events raised
            // during the reload are not delivered to this panel.
            this.cboClient.removeItemListener(this);
            this.cboClient.setData(rst, "sCode", "sCode");
            this.cboClient.addItemListener(this);
        } catch (Throwable err) {
            Helper.error(this, "Error getting Client list", err, this.log);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events from combo boxes are acted on; deselect events and other sources
        // return at once, so a single change does not trigger two refreshes.
        if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        String cboName = ((JComboBox) e.getSource()).getName();
        try {
            // A change to either the domain or the branch reloads the client list; the client
            // combo has the name "Client" and falls through with no action.
            if ("Domain".equals(cboName)) { // refresh client selection

                this.refreshClientSelection();
            } else if ("Branch".equals(cboName)) { // refresh client selection
                this.refreshClientSelection();
            }
        } catch (Exception ex) {
            Helper.error(this, "Error in refreshing filter", ex, this.log);
        }
    }

    @Override
    protected boolean isValidFilter() {
        // No checks are done here; the date order is already enforced by the two date buttons as
        // they change.
        return true;
    }

    @Override
    protected ReportParam[] getReportParams() {
        int nBranchCode = this.cboBranch.getSelectedIntKey();
        String sClient = this.cboClient.getSelectedKey();
        Date dtDateFrom = btnDateFrom.getDate();
        Date dtDateTo = btnDateTo.getDate();
        int nLang = this.cboLang.getSelectedIntKey();
        Date dtIssueDate = this.btnIssueDate.getDate();
        boolean bShowHeader = this.chkBoxShowHeader.isSelected();
        String sDomainCode = cboDomain.getSelectedKey();

        // Cleared date buttons add a null entry in place of a parameter, so the array keeps nine
        // slots and may hold nulls; the header flag is passed as the string "true" or "false" with
        // type "Boolean".
        ReportParam[] reportParam = {new ReportParam("sSessionID", getAmMgr().getSessionID()),
            new ReportParam("nLangType", nLang, -1),
            new ReportParam("sDomainCode", sDomainCode),
            new ReportParam("nBranchCode", nBranchCode, -1),
            new ReportParam("sClientCode", sClient),
            (btnDateFrom.isCleared() ? null : new ReportParam("dtCreateTradeFrom", Helper.getReportFormatDate(dtDateFrom), "Date")),
            (btnDateTo.isCleared() ? null : new ReportParam("dtCreateTradeTo", Helper.getReportFormatDate(dtDateTo), "Date")),
            new ReportParam("bShowHeader", bShowHeader ? "true" : "false", "Boolean"),
            (btnIssueDate.isCleared() ? null : new ReportParam("dtIssueDate", Helper.getReportFormatDate(dtIssueDate), "Date"))
        };

        return reportParam;
    }

    @Override
    protected void setupFilterLayout(JPanel pnlScopeControl) {

        // custom widgets
        pnlScopeControl.setLayout(new GridBagLayout());
        // One constraint object is reused for every cell: gridx resets to 0 at each new row and
        // steps by one across it, with gridy advancing once per row.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.gridy = 0;
        c.gridx = 0;  c.gridwidth = 1; 
        pnlScopeControl.add(this.lblDomain, c);
        c.gridx++;
        pnlScopeControl.add(this.cboDomain, c);
        
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Branch: "), c);
        c.gridx++;
        pnlScopeControl.add(this.cboBranch, c);

        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Client:"), c);
        c.gridx++;
        pnlScopeControl.add(this.cboClient, c);

        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Language: "), c);
        c.gridx++;
        pnlScopeControl.add(this.cboLang, c);

        // This row spans four columns, with the From label and button followed by the To label and
        // button; it is the only row that uses more than two columns.
        c.gridx = 0;
        c.gridy++;
        pnlScopeControl.add(new JLabel("Create Date From: "), c);
        c.gridx++;
        pnlScopeControl.add(this.btnDateFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Create Date To: "), c);
        c.gridx++;
        pnlScopeControl.add(this.btnDateTo, c);

        c.gridx = 0;
        c.gridy++;
        // The issue date goes on its own final row; when it is left cleared, getReportParams sends
        // no dtIssueDate parameter.
        pnlScopeControl.add(new JLabel("Custom Issue Date: "), c);
        c.gridx++;
        pnlScopeControl.add(this.btnIssueDate, c);
    }
}
