/*
 * Builds the filter panel for the estimated portfolio summary report and turns the user's choices
 * into the report's parameter list. After the three-argument init fills the branch, domain, MF
 * portion and language lists, selections cascade through the shared itemStateChanged handler.
 * Domain or branch reloads the client lists, clients reload the custodian lists, and custodians
 * reload the system account lists, each query reading the current upstream selections.
 * getReportParams then reads every control once, picks the report file by language and packs the
 * values into ReportParam entries, while getOutputFormat reports the chosen file type.
 */
package com.zalrilio.feapp.pAssetManagement.report.closingprice;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.ReportComponentFactory;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PanelReportEstimatedPortfolioSummary extends GESPanelReport implements ItemListener {

    private JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Set in the three-argument init from the bUIDomainCodeSuppress parameter; it decides both the
     * domain row's visibility and whether the default domain is preselected.
     */
    private boolean bDomainExist = false;
    private GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    private GESComboBox cboBranch = new GESComboBox(false, "<html><i>LEGENCY - should not see me</i></html>");
    private GESComboBox cboClientFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    private GESComboBox cboClientTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    private GESComboBox cboCustodianFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    private GESComboBox cboCustodianTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    private GESComboBox cboAccNoFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    private GESComboBox cboAccNoTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    /**
     * Choosing an entry here can pin the branch and client range to that portion's own client and
     * lock those combos (see itemStateChanged).
     */
    private GESComboBox cbonMFPortion = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private GESComboBox cboLang = new GESComboBox("<html><i>-- Select --</i></html>");
    /**
     * Index 0 is PDF and starts selected; getOutputFormat relies on index 1 being Excel.
     */
    private JRadioButton[] radBtnFileType = {new JRadioButton("PDF", true), new JRadioButton("Excel", false)}; //create FileType radio buttons

    protected ButtonGroup bgFileType = new ButtonGroup() {
        public void bgFileTypeInit() {
            for (int i = 0; i < radBtnFileType.length; i++) {
                bgFileType.add(radBtnFileType[i]);
            }
        }
    };
    /**
     * Keeps the valuation date no later than the current trade date.
     */
    private JCalendarButton btnValuationDate = new JCalendarButton() {
        @Override
        public void onDayChange(ActionEvent e) {
            // The base handling runs first, so getDate already returns the newly picked day when
            // it is checked.
            super.onDayChange(e);
            // For example, with a trade date of the 10th, picking the 12th shows the message and
            // puts the date back to the 10th; picking the 10th itself is accepted.
            if (Helper.isAfter(btnValuationDate.getDate(), getAmMgr().getCurrentTradeDate())) {
                JOptionPane.showMessageDialog(frame, "Valuation Date must be smaller than or equal to trade date");
                btnValuationDate.setDate(getAmMgr().getCurrentTradeDate());
            }
        }
    };

    private JCheckBox chkShowSector = new JCheckBox();
    private JCheckBox chkShowYTD = new JCheckBox();
    private JCheckBox chkUseDailyUnit = new JCheckBox();
    private JCheckBox chkShowCost = new JCheckBox();
    private JCheckBox chkActiveClientsOnly = new JCheckBox();
    private JCheckBox chkSummaryOnly = new JCheckBox();
    private JTextField txtHeaderRYTDOverride = new JTextField(20);

    public PanelReportEstimatedPortfolioSummary() {

        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClientFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClientTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAccNoFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAccNoTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cbonMFPortion, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboLang, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // These names are how itemStateChanged tells the combos apart, so a renamed combo would
        // stop triggering its cascade; the account combos get no name or listener because nothing
        // depends on them.
        cboDomain.setName("Domain");
        cboBranch.setName("Branch");
        cboClientFrom.setName("Client From");
        cboClientTo.setName("Client To");
        cboCustodianFrom.setName("Custodian From");
        cboCustodianTo.setName("Custodian To");
        cbonMFPortion.setName("MFPortion");
        cboLang.setName("Lang");

        cboDomain.addItemListener(this);
        cboBranch.addItemListener(this);
        cboClientFrom.addItemListener(this);
        cboClientTo.addItemListener(this);
        cboCustodianFrom.addItemListener(this);
        cboCustodianTo.addItemListener(this);
        cbonMFPortion.addItemListener(this);
        cboLang.addItemListener(this);
        // This box has its own listener because itemStateChanged ignores sources that are not
        // combo boxes; it reloads the client lists on both ticking and unticking.
        chkActiveClientsOnly.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                refreshClientSelection();
            }
        });

        // Clicks on the file-type buttons are routed to actionPerformed below.
        for (int i = 0; i < radBtnFileType.length; i++) {
            radBtnFileType[i].addActionListener(this);
        }


    }

    /**
     * Rows are laid out as label/control pairs in up to four columns: each gridy++ with gridx
     * reset to 0 starts a new row, and each gridx++ moves one cell right.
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

        pnlScopeControl.add(lblDomain, c);
        c.gridx++;
        pnlScopeControl.add(cboDomain, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Branch: "), c);
        c.gridx++;
        pnlScopeControl.add(cboBranch, c);
        c.gridx++;
        // An empty label fills column 2 so the MF portion combo lands in column 3 of the branch
        // row without a caption.
        pnlScopeControl.add(new JLabel(), c);
        c.gridx++;
        pnlScopeControl.add(cbonMFPortion, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Client A/C From: "), c);
        c.gridx++;
        pnlScopeControl.add(cboClientFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++;
        pnlScopeControl.add(cboClientTo, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Custodian From: "), c);
        c.gridx++;
        pnlScopeControl.add(cboCustodianFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++;
        pnlScopeControl.add(cboCustodianTo, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("System A/C From: "), c);
        c.gridx++;
        pnlScopeControl.add(cboAccNoFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++;
        pnlScopeControl.add(cboAccNoTo, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Valuation Date: "), c);
        c.gridx++;
        pnlScopeControl.add(btnValuationDate, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Show Sector?"), c);
        c.gridx++;
        pnlScopeControl.add(chkShowSector, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Show YTD?"), c);
        c.gridx++;
        pnlScopeControl.add(chkShowYTD, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Use Current Unit?"), c);
        c.gridx++;
        pnlScopeControl.add(chkUseDailyUnit, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Show Cost"), c);
        c.gridx++;
        pnlScopeControl.add(chkShowCost, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Language: "), c);
        c.gridx++;
        pnlScopeControl.add(cboLang, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Active Clients Only"), c);
        c.gridx++;
        pnlScopeControl.add(chkActiveClientsOnly, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Summary Only"), c);
        c.gridx++;
        pnlScopeControl.add(chkSummaryOnly, c);
        c.gridy++;
        c.gridx = 0;

        pnlScopeControl.add(new JLabel("Return YTD Header Override"), c);
        c.gridx++;
        pnlScopeControl.add(txtHeaderRYTDOverride, c);


        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Output Filetype: "), c);
        c.gridx++;
        // The buttons sit in consecutive cells starting at column 1, so adding a third type would
        // simply take column 3.
        for (int i = 0; i < radBtnFileType.length; i++) { //render the FileType radiobuttons
            pnlScopeControl.add(radBtnFileType[i], c);
            c.gridx++;
        }



    }

    /**
     * Returns "Excel" only when the second button is selected; for PDF it returns null.
     */
    public String getOutputFormat() {
        if (radBtnFileType[1].isSelected()) {
            return "Excel";
        } else {
            return null;
        }
    }

    /**
     * For a file-type button, every button is cleared and only the clicked one is set again, so
     * exactly one type stays selected; any other action goes to the base panel.
     */
    public void actionPerformed(ActionEvent e) {
        final Object target = e.getSource();
        if (target instanceof JRadioButton) {   //if radiobutton
            for (int i = 0; i < radBtnFileType.length; i++) {
                radBtnFileType[i].setSelected(false);
            }
            JRadioButton targetJRadioButton = (JRadioButton) target;
            targetJRadioButton.setSelected(true);
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Only stores the frame and control manager; unlike the three-argument overload, it loads no
     * lists and sets no defaults.
     */
    public void init(Frame frame, ControlManager controlMgr) {
        this.frame = frame;
        this.controlMgr = controlMgr;
    }

    private void refreshnMFPortionSelection() throws Exception {
        // The MF portion list is keyed by nMFPortion and shows sMFPortion; the entry at index 1 is
        // selected at once.
        cbonMFPortion.setData(getAmMgr().getProductWorker().getMFPortionChoicesList(), "nMFPortion", "sMFPortion");
        cbonMFPortion.setSelectedIndex(1);
    }

    private void refreshBranchSelection() throws Exception {
        cboBranch.setData(getAmMgr().getBranchList());
        cboBranch.setSelectedIndex(0);
    }

    /**
     * bDomainExist must already be set, so this must run after the three-argument init has read
     * the parameter.
     */
    private void refreshDomainSelection() throws Exception {
        cboDomain.setData(getAmMgr().getDomainList());
        if (bDomainExist) {
            cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        } else {
            cboDomain.setSelectedIndex(0);
        }
    }

    private void refreshLangSelection() throws Exception {
        cboLang.setData(ReportComponentFactory.getLangTypeList(controlMgr, false, true));
        cboLang.setSelectedIndex(1);
    }

    /**
     * Uses the current branch key, domain key and active-only flag; a failing query is reported
     * through Helper.error and leaves the lists as they were.
     */
    private void refreshClientSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();
            boolean bActiveClientsOnly = chkActiveClientsOnly.isSelected();
            FXResultSet rst = getAmMgr().getReportWorker().getCommonFilter(nBranchCode, sDomainCode, null, null, null, null, null, null, -1, -1, -1, 1, true, bActiveClientsOnly);
            // Detaching the listener means loading cboClientFrom does not trigger a custodian
            // refresh from that combo; cboClientTo keeps its listener, so loading it can still do
            // so.
            cboClientFrom.removeItemListener(this);
            cboClientFrom.setData(rst, "sCode", "sCode");
            cboClientTo.setData(rst, "sCode", "sCode");
            cboClientFrom.addItemListener(this);

        } catch (Throwable err) {
            Helper.error(this, "Error getting Client A/C list", err, log);
        }

    }

    /**
     * Filters custodians by branch, domain and the current client range, and uses the same
     * listener detach on the "From" combo as the client refresh.
     */
    private void refreshCustodianSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClienCodeFrom = cboClientFrom.getSelectedKey();
            String sClientCodeTo = cboClientTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();
            FXResultSet rst = getAmMgr().getReportWorker().getCustodianFilter(nBranchCode, sDomainCode, sClienCodeFrom, sClientCodeTo);
            cboCustodianFrom.removeItemListener(this);
            cboCustodianFrom.setData(rst, "sCode", "sCode");
            cboCustodianTo.setData(rst, "sCode", "sCode");
            cboCustodianFrom.addItemListener(this);
        } catch (Throwable err) {
            Helper.error(this, "Error getting Custodian list", err, log);
        }
    }

    /**
     * This is the end of the cascade: no listener is registered on the account combos, so loading
     * them triggers nothing further.
     */
    private void refreshAccountSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClienCodeFrom = cboClientFrom.getSelectedKey();
            String sClientCodeTo = cboClientTo.getSelectedKey();
            String sCustodianFrom = cboCustodianFrom.getSelectedKey();
            String sCustodianTo = cboCustodianTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();
            FXResultSet rst = getAmMgr().getReportWorker().getSettleAccFilter(nBranchCode, sDomainCode, sClienCodeFrom, sClientCodeTo, sCustodianFrom, sCustodianTo);
            cboAccNoFrom.setData(rst, "sCode", "sCode");
            cboAccNoTo.setData(rst, "sCode", "sCode");
        } catch (Throwable err) {
            Helper.error(this, "Error getting System A/C list", err, log);
        }
    }

    /**
     * The order matters: the parameter is read before refreshDomainSelection needs it, and the
     * check-box defaults are in place before the lists load. Selection changes made by the refresh
     * calls reach itemStateChanged through the listeners registered in the constructor whenever
     * they raise a SELECTED event.
     */
    public void init(Frame frame, ControlManager controlMgr, java.sql.Date dtDate) throws Exception {
        super.init(frame, controlMgr);
        // A null date falls back to the current trade date, converted from the control manager's
        // SQL trade date into a java.sql.Date.
        btnValuationDate.setDate(dtDate == null ? new java.sql.Date(controlMgr.getCurrentSQLTradeDate().getTime()) : dtDate);
        bDomainExist = !controlMgr.getParameterWorker().bUIDomainCodeSuppress;
        if (!bDomainExist) {
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);
        } else {
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);
        }
        chkShowYTD.setSelected(true);
        chkUseDailyUnit.setSelected(true);
        chkShowCost.setSelected(true);
        // This setSelected call can fire the check box's listener and reload the client lists
        // before the branch and domain lists are filled.
        chkActiveClientsOnly.setSelected(true);
        refreshBranchSelection();
        refreshDomainSelection();
        refreshnMFPortionSelection();
        refreshLangSelection();
    }

    /**
     * Reads every control at call time, so the parameters reflect the panel as it stands when the
     * report is requested.
     */
    protected ReportParam[] getReportParams() {
        int nLang = cboLang.getSelectedIntKey();
        // Language key 2 selects the _CHT report file; any other key, including an unselected one,
        // gets the default file.
        if (nLang == 2) {
            setNameAndPaths("Estimated Profolio Summary", "EstimatedPortifolioSummary_MPHK_CHT.rpt");
        } else {
            setNameAndPaths("Estimated Profolio Summary", "EstimatedPortifolioSummary_MPHK.rpt");
        }
        String sSessionID = getAmMgr().getSessionID();
        int nBranchCode = cboBranch.getSelectedIntKey();
        String sClientCodeFrom = cboClientFrom.getSelectedKey();
        String sClientCodeTo = cboClientTo.getSelectedKey();
        String sCustodianFrom = cboCustodianFrom.getSelectedKey();
        String sCustodianTo = cboCustodianTo.getSelectedKey();
        String sAccNoFrom = cboAccNoFrom.getSelectedKey();
        String sAccNoTo = cboAccNoTo.getSelectedKey();
        java.util.Date dtValuetDate = btnValuationDate.getDate();
        String sDomainCode = cboDomain.getSelectedKey();
        Boolean bShowSector = chkShowSector.isSelected();
        Boolean bShowYTD = chkShowYTD.isSelected();
        Boolean bUseDailyUnit = chkUseDailyUnit.isSelected();
        Boolean bShowCost = chkShowCost.isSelected();
        // A disabled MF portion combo sends 0 in place of its selected key.
        int nMFPortion = cbonMFPortion.isEnabled() ? cbonMFPortion.getSelectedIntKey() : 0;
        Boolean bSummaryOnly = chkSummaryOnly.isSelected();
        boolean bActiveClientsOnly = chkActiveClientsOnly.isSelected();
        // Trimmed, so a header override made only of spaces is sent as an empty string.
        String sHeaderRYTDOverride = txtHeaderRYTDOverride.getText().trim();

        // nDecimalPlaces is fixed at 10 and is not taken from any control; the valuation date is
        // formatted by Helper.getReportFormatDate and tagged as type "Date".
        ReportParam[] reportParam = {
            new ReportParam("sSessionID", sSessionID),
            new ReportParam("nBranchCode", nBranchCode),
            new ReportParam("sDomainCode", sDomainCode),
            new ReportParam("sClientCodeFrom", sClientCodeFrom),
            new ReportParam("sClientCodeTo", sClientCodeTo),
            new ReportParam("sCustodianFrom", sCustodianFrom),
            new ReportParam("sCustodianTo", sCustodianTo),
            new ReportParam("sAccNoFrom", sAccNoFrom),
            new ReportParam("sAccNoTo", sAccNoTo),
            new ReportParam("nDecimalPlaces", 10),
            new ReportParam("dtValuationDate", Helper.getReportFormatDate(dtValuetDate), "Date"),
            new ReportParam("bShowSector", bShowSector),
            new ReportParam("bShowYTD", bShowYTD),
            new ReportParam("bUseDailyUnit", bUseDailyUnit),
            new ReportParam("bShowCost", bShowCost),
            new ReportParam("nMFPortion", nMFPortion),
            new ReportParam("bSummaryOnly", bSummaryOnly),
            new ReportParam("nLangType", nLang),
            new ReportParam("bActiveClientsOnly", bActiveClientsOnly),
            new ReportParam("sHeaderRYTDOverride", sHeaderRYTDOverride)
        };

        return reportParam;
    }

    /**
     * Returns true unconditionally, so no check here stops a report for reversed ranges such as a
     * Client From value that sorts after Client To.
     */
    protected boolean isValidFilter() {
        return true;
    }

    public void itemStateChanged(ItemEvent e) {

        // A combo change raises a DESELECTED event followed by a SELECTED one; only SELECTED is
        // handled, so each change refreshes at most once.
        if (!(e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        String cboName = ((JComboBox) e.getSource()).getName();
        try {
            if ("Domain".equals(cboName)) {
                refreshClientSelection();
            } else if ("Branch".equals(cboName)) {
                refreshClientSelection();
            } else if ("Client From".equals(cboName) || "Client To".equals(cboName)) {
                refreshCustodianSelection();
            } else if ("Custodian From".equals(cboName) || "Custodian To".equals(cboName)) {
                refreshAccountSelection();
            } else if ("MFPortion".equals(cboName)) {
                boolean bEnableCbo = true;
                int nKey = cbonMFPortion.getSelectedIntKey();
                FXResultSet rst = getAmMgr().getProductWorker().getMFPortionClientChoicesList(nKey);
                // Only the first returned row is used. A row pins the branch and sets both client
                // ends to the same client, for example branch 3 and client code C1 give branch key
                // "3" and a range from C1 to C1, and then locks those three combos. With no row,
                // the combos are enabled again.
                if (rst.next()) {
                    // The branch code is read as an int but turned into a string because
                    // setSelectedKey takes string keys.
                    String sBranchCode = String.valueOf(rst.getInt("nBranchCode"));
                    String sClientCode = rst.getString("sClientCode");

                    cboBranch.setSelectedKey(sBranchCode);

                    cboClientFrom.setSelectedKey(sClientCode);
                    cboClientTo.setSelectedKey(sClientCode);

                    bEnableCbo = false;
                }
                cboBranch.setEnabled(bEnableCbo);
                cboClientFrom.setEnabled(bEnableCbo);
                cboClientTo.setEnabled(bEnableCbo);
            }
        } catch (Exception ex) {
            // Any failure in a refresh or the MF portion lookup is reported here and does not
            // escape the event handler.
            Helper.error(this, "Error in refreshing filter", ex, log);
        }
    }
}
