/*
 * Builds the filter panel for a client-profile report, with domain, branch and client selections,
 * a create-trade date range and a header toggle. init seeds both dates with the current trade
 * date, hides the domain controls when the parameter worker suppresses domain codes, and fills the
 * branch and domain lists. Selecting a domain or branch reloads the client list for that pair
 * through the shared item listener. getReportParams turns the current selections into the named
 * parameters the report receives.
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelReportClientProfile extends GESPanelReport implements ItemListener {

    protected JLabel lblDomain = new JLabel("Domain: ");
    private boolean bDomainExist = false;
    protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    /**
     * When a new day makes 'From' later than 'To', the user is warned and 'From' is set back to
     * the 'To' date; for example, From 10th and To 5th becomes From 5th.
     */
    protected JCalendarButton btnDateFrom = new JCalendarButton() {

        @Override
        public void onDayChange(ActionEvent e) {
            super.onDayChange(e);
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnDateFrom.setDate(btnDateTo.getDate());
                btnDateFrom.doClick();
            }
        }
    };
    /**
     * Same check as btnDateFrom, but the 'To' date is the one moved, so a To of 3rd against a From
     * of 8th becomes 8th.
     */
    protected JCalendarButton btnDateTo = new JCalendarButton() {

        @Override
        public void onDayChange(ActionEvent e) {
            super.onDayChange(e);
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }
        }
    };
    protected JCheckBox jcbShowHeader = new JCheckBox("Show Report Header");

    public PanelReportClientProfile() {

        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // itemStateChanged dispatches on these names, so they must stay in step with the strings
        // compared there.
        cboDomain.setName("Domain");
        cboBranch.setName("Branch");
        cboClient.setName("Client");

        // Client selections also reach itemStateChanged but match no name there, so they trigger
        // nothing.
        cboDomain.addItemListener(this);
        cboBranch.addItemListener(this);
        cboClient.addItemListener(this);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        super.init(frame, controlMgr);

        java.sql.Date dtDate = controlMgr.getCurrentSQLTradeDate();
        btnDateFrom.setDate(dtDate);
        btnDateTo.setDate(dtDate);

        // Domain controls are shown only when the parameter worker does not suppress domain codes.
        bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
        if (!bDomainExist) {
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);
        } else {
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);
        }

        // Branches are filled before domains; a selection change made by either refresh can reach
        // itemStateChanged and reload the client list.
        refreshBranchSelection();
        refreshDomainSelection();

    }

    /**
     * Sets branches in the UI.
     */
    protected void refreshBranchSelection() throws Exception {
        cboBranch.setData(getAmMgr().getBranchList());
        cboBranch.setSelectedIndex(0);
    }

    protected void refreshDomainSelection() throws Exception {
        cboDomain.setData(getAmMgr().getDomainList());
        // With domains shown, the manager's default domain is preselected; with them hidden, the
        // first entry is used.
        if (bDomainExist) {
            cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        } else {
            cboDomain.setSelectedIndex(0);
        }
    }

    /**
     * Sets client in the UI.
     */
    protected void refreshClientSelection() {
        try {
            // The client list is narrowed by the selected branch and domain keys.
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();

            FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);

            // The listener is detached while new data is loaded so the reload does not send
            // selection events back into itemStateChanged.
            cboClient.removeItemListener(this);
            // "sCode" serves as both key and display column, so getSelectedKey on this combo
            // returns the client code.
            cboClient.setData(rst, "sCode", "sCode");
            cboClient.addItemListener(this);

        } catch (Throwable err) {
            // Failures are reported and swallowed, so the caller carries on.
            Helper.error(this, "Error getting Client list", err, log);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (!(e.getSource() instanceof JComboBox)) {
            return;
        }
        // A selection change also fires a DESELECTED event for the old item; ignoring it keeps the
        // client list from loading twice.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        JComboBox cbo = (JComboBox) e.getSource();
        String cboName = cbo.getName();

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

    @Override
    protected boolean isValidFilter() {
        // No extra validation happens here; date order is already enforced by the two calendar
        // buttons.
        return true;
    }

    @Override
    protected ReportParam[] getReportParams() {
        int nBranchCode = cboBranch.getSelectedIntKey();
        String sClient = cboClient.getSelectedKey();
        java.util.Date dtDateFrom = btnDateFrom.getDate();
        java.util.Date dtDateTo = btnDateTo.getDate();
        
        // Dates are passed in the format from Helper.getReportFormatDate and tagged as "Date"; the
        // domain key is sent even when the domain controls are hidden.
        ReportParam[] reportParam = new ReportParam[]{
            new ReportParam("sSessionID", getAmMgr().getSessionID()),
            new ReportParam("nBranchCode", nBranchCode),
            new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
            new ReportParam("sClientCode", sClient),
            new ReportParam("dtCreateTradeFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
            new ReportParam("dtCreateTradeTo", Helper.getReportFormatDate(dtDateTo), "Date"),
            new ReportParam("bShowHeader", Boolean.valueOf(jcbShowHeader.isSelected())),};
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

        // The domain label and combo stay in the grid when hidden; GridBagLayout skips invisible
        // components, so their row takes no space.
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
        pnlScopeControl.add(new JLabel("Client:"), c);
        c.gridx++;
        pnlScopeControl.add(cboClient, c);

        c.gridy++;
        c.gridx = 0;
        // Both date pickers share one row, taking grid columns 0 to 3.
        pnlScopeControl.add(new JLabel("Create Trade Date From: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDateFrom, c);

        c.gridx++;
        pnlScopeControl.add(new JLabel("Create Trade Date To: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDateTo, c);

        c.gridx = 0;
        c.gridy++;
        // An empty label fills column 0 so the checkbox lines up with the combos in column 1.
        pnlScopeControl.add(new JLabel(), c);

        c.gridx++;
        pnlScopeControl.add(jcbShowHeader, c);
    }
}
