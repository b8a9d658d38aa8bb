/*
 * Swing filter panel that collects a domain, branch, client and trade date and turns them into
 * report parameters, requested in the "CharacterSeparatedValues" format. init sets the date to the
 * current trade date, shows or hides the domain controls from a parameter flag, then fills the
 * branch and domain lists. Selecting a domain or branch reloads the client list using both current
 * keys, and a client must be chosen before the filter passes.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelReportSuMiRecord extends GESPanelReport implements ItemListener {

    protected JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Set by init as the negation of the suppress flag; when true the domain controls are shown
     * and the default domain is preselected.
     */
    private boolean bDomainExist = false;
    protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboBranch = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    protected GESComboBox cboClient = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    protected JCalendarButton btnDate = new JCalendarButton() {
    };

/**
     * Creates new form PanelReportSuMiRecord
     */
    public PanelReportSuMiRecord() {
        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // itemStateChanged compares these names to tell which combo fired, so they must match the
        // strings tested there.
        cboDomain.setName("Domain");
        cboBranch.setName("Branch");
        cboClient.setName("Client");

        cboDomain.addItemListener(this);
        cboBranch.addItemListener(this);
        cboClient.addItemListener(this);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        super.init(frame,controlMgr);

        Date dtDate = controlMgr.getCurrentSQLTradeDate();
        btnDate.setDate(dtDate);

        // Inverted flag: when bUIDomainCodeSuppress is true, bDomainExist is false and both the
        // label and the combo are hidden.
        bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
        if(!bDomainExist){
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);
        }
        else{
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);
        }

        // Any SELECTED event raised by the setters below reloads clients from both combos' current
        // values, so the reload after the domain is set sees the final branch and domain.
        refreshBranchSelection();
        refreshDomainSelection();
    }

    protected void refreshBranchSelection() throws Exception {
        cboBranch.setData(getAmMgr().getBranchList());
        cboBranch.setSelectedIndex(0);
    }

    protected void refreshDomainSelection() throws Exception {
        cboDomain.setData(getAmMgr().getDomainList());
        // When shown, the default domain's key is selected; when hidden, the first entry is taken
        // and its key is still sent as sDomainCode.
        if(bDomainExist)
            cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        else
            cboDomain.setSelectedIndex(0);
    }

    protected void refreshClientSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();

            FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
            // The listener is detached while the data is replaced so repopulating the client combo
            // does not feed events back into itemStateChanged.
            cboClient.removeItemListener(this);
            cboClient.setData(rst, "sCode", "sCode");
            cboClient.addItemListener(this);
        } catch (Throwable err) {
            Helper.error(this, "Error getting Client A/C list", err, log);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A changed selection fires DESELECTED for the old item and SELECTED for the new one; only
        // the latter passes, so each change reloads clients once.
        if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != e.SELECTED)
            return;

        String cboName = ((JComboBox) e.getSource()).getName();
        try {
            // Client selections match neither name and cause no reload.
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

        // Only the client is required; branch, domain and date are not checked here.
        if (!Helper.check(this, cboClient, "Please select a client.", null, null))
            return false;
        return true;
    }

    @Override
    protected ReportParam[] getReportParams() {
        int nBranchCode = cboBranch.getSelectedIntKey();
        String sClient = cboClient.getSelectedKey();
        java.util.Date dtDate = btnDate.getDate();

        // The branch entry carries -1 as a third argument, and the date is formatted by
        // Helper.getReportFormatDate and tagged "Date".
        ReportParam[] reportParam = new ReportParam[] {
            new ReportParam("sSessionID", getAmMgr().getSessionID()),
            new ReportParam("nBranchCode", nBranchCode, -1),
            new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
            new ReportParam("sClientCode", sClient),
            new ReportParam("dtTrade", Helper.getReportFormatDate(dtDate), "Date"),
        };
        return reportParam;
    }

    @Override
    public String getOutputFormat() {
        return "CharacterSeparatedValues";
    }

    @Override
    protected void setupFilterLayout(JPanel pnlScopeControl) {
        // Two-column grid: labels in column 0 and controls in column 1, one row each for domain,
        // branch, client and date, with gridx reset and gridy advanced per row.
        pnlScopeControl.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        // The domain label is kept as a field because init toggles its visibility along with the
        // combo.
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
        pnlScopeControl.add(new JLabel("Date: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDate, c);
    }
}
