/*
 * Builds the filter form for the equity transaction summary report and turns the user's choices
 * into report parameters. init loads the branch and domain lists. After that, each combo-box
 * selection goes through itemStateChanged, which reloads the next filter in a chain: domain or
 * branch, then client, then custodian, then settlement account, then product type, then product.
 * Each reload queries the report worker with every selection above it, so the lower lists narrow
 * to match. The two calendar buttons keep From on or before To, and the radio buttons pick the
 * output format. getReportParams and getOutputFormat read the current state of all these controls
 * when a report is requested.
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

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Filter panel for the equity transaction summary report
 */

public class PanelReportEquityTransSummary extends GESPanelReport implements ItemListener {

    //CONTROL
    protected JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Set by init from the parameter worker. When false, the domain label and box are hidden, and
     * refreshDomainSelection selects the first entry instead of the default domain.
     */
    protected boolean bDomainExist = false;
    /**
     * Each filter box is built with the same arguments, including an HTML "-- ALL --" label, and
     * sized identically in the constructor.
     */
    protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboClientCodeFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboClientCodeTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboCustodianFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboCustodianTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboSettleAccNoFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboSettleAccNoTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductTypeFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductTypeTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductFrom = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductTo = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    /**
     * After the superclass handles the day change, this rejects a From date later than To. It
     * shows a message and snaps From back to To. For example, with To on the 10th and the 12th
     * picked as From, From is reset to the 10th.
     */
    protected JCalendarButton btnDateFrom = new JCalendarButton() {
        // overridden onDayChange callback method
        public void onDayChange(ActionEvent e){
            super.onDayChange(e);

            // if the 'From' date is after the 'To' date
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnDateFrom.setDate(btnDateTo.getDate());
                btnDateFrom.doClick();
            }
        }

    };
    /**
     * Mirror of the From button: if To is moved before From, the user is warned and To is raised
     * to the From date, so the range never inverts.
     */
    protected JCalendarButton btnDateTo = new JCalendarButton() {
        // overridden onDayChange callback method
        public void onDayChange(ActionEvent e){
            super.onDayChange(e);

            // if the 'From' date is after the 'To' date
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }
        }

    };
    /**
     * Index 0 is PDF and starts selected; index 1 is Excel. getOutputFormat depends on Excel
     * staying at index 1.
     */
    protected JRadioButton[] radBtnFileType = {new JRadioButton("PDF", true), new JRadioButton("Excel", false)};
    protected ButtonGroup bgFileType = new ButtonGroup() {
        public void bgFileTypeInit() {
            for (int i = 0; i < radBtnFileType.length; i++)
                bgFileType.add(radBtnFileType[i]);
        }
    };

    /**
     * Sizes every filter box, gives the cascading boxes the names that itemStateChanged dispatches
     * on, and registers this panel as their listener. Renaming a box here breaks its step of the
     * cascade.
     */
    public PanelReportEquityTransSummary() {
        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClientCodeFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClientCodeTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboSettleAccNoFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboSettleAccNoTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductTypeFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductTypeTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // These strings are compared literally in itemStateChanged, so they must stay in step with
        // the names tested there.
        cboDomain.setName("Domain");
        cboBranch.setName("Branch");
        cboClientCodeFrom.setName("Client From");
        cboClientCodeTo.setName("Client To");
        cboCustodianFrom.setName("Custodian From");
        cboCustodianTo.setName("Custodian To");
        cboSettleAccNoFrom.setName("Settlement Account From");
        cboSettleAccNoTo.setName("Settlement Account To");
        cboProductTypeFrom.setName("Product Type From");
        cboProductTypeTo.setName("Product Type From");

        // The product From/To boxes are not registered, so picking a product refreshes nothing.
        // They sit at the end of the chain.
        cboDomain.addItemListener(this);
        cboBranch.addItemListener(this);
        cboClientCodeFrom.addItemListener(this);
        cboClientCodeTo.addItemListener(this);
        cboCustodianFrom.addItemListener(this);
        cboCustodianTo.addItemListener(this);
        cboSettleAccNoFrom.addItemListener(this);
        cboSettleAccNoTo.addItemListener(this);
        cboProductTypeFrom.addItemListener(this);
        cboProductTypeTo.addItemListener(this);


        // Radio clicks reach this panel's actionPerformed, which keeps exactly one file type
        // selected.
        for(int i = 0; i < radBtnFileType.length; i++)
            radBtnFileType[i].addActionListener(this);

    }

    /**
     * init initializes the data of the panel
     * @param frame the parent UI frame
     * @param controlMgr AM Ctrl Manager
     * @throws Exception when there is an error in retrieving master data from DB
     */
    public void init(final Frame frame, final ControlManager controlMgr) throws Exception {
        // The superclass init runs first, before any of the manager lookups below.
        super.init(frame, controlMgr);
        // Both dates start on the current trade date, so the initial range is a single day and
        // satisfies the From <= To check.
        java.sql.Date dtDate = controlMgr.getCurrentSQLTradeDate();
        btnDateFrom.setDate(dtDate);
        btnDateTo.setDate(dtDate);
        // Domain controls are shown unless the parameter worker's suppress flag is set.
        bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
        if(!bDomainExist) {
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);
        } else {
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);
        }

        // Branch is loaded before domain. Through the item listeners added in the constructor, a
        // selection change made here can trigger refreshClientSelection.
        refreshBranchSelection();
        refreshDomainSelection();

    }

    /**
     * repopulate the branch list into the combobox
     * @throws Exception
     */
    protected void refreshBranchSelection() throws Exception {
        // Replaces the list from the manager and selects the first entry.
        cboBranch.setData(getAmMgr().getBranchList());
        cboBranch.setSelectedIndex(0);
    }

    /**
     * repopulate the domain list into the combobox
     * @throws Exception
     */
    protected void refreshDomainSelection() throws Exception {
        // The domain list is always loaded, even when hidden. When shown, the default domain's key
        // is selected; otherwise the first entry is.
        cboDomain.setData(getAmMgr().getDomainList());
        if(bDomainExist)
            cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        else
            cboDomain.setSelectedIndex(0);
    }

    /**
     * Reloads both client boxes from the report worker, filtered by the selected branch (as an int
     * key) and domain, using sCode as both key and label. The From box's listener is detached
     * while its data is replaced and reattached afterward. Any failure is reported through
     * Helper.error and not rethrown, so the other filters keep their contents.
     */
    protected void refreshClientSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();


            FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);

            cboClientCodeFrom.removeItemListener(this);
            cboClientCodeFrom.setData(rst,"sCode","sCode");
            cboClientCodeTo.setData(rst,"sCode","sCode");


            cboClientCodeFrom.addItemListener(this);
        } catch (Throwable err) {
            Helper.error(this, "Error getting Client A/C list", err, log);
        }
    }

    /**
     * Narrows custodians by branch, domain and the current client From/To range, then fills both
     * custodian boxes from the same result set.
     */
    protected void refreshCustodianSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClienCodeFrom=cboClientCodeFrom.getSelectedKey();
            String sClientCodeTo=cboClientCodeTo.getSelectedKey();

            String sDomainCode = cboDomain.getSelectedKey();


            FXResultSet rst = getAmMgr().getReportWorker().getCustodianFilter(nBranchCode, sDomainCode, sClienCodeFrom,sClientCodeTo);
            cboCustodianFrom.removeItemListener(this);
            cboCustodianFrom.setData(rst,"sCode","sCode");
            cboCustodianTo.setData(rst,"sCode","sCode");
            cboCustodianFrom.addItemListener(this);
        } catch (Throwable err) {
            Helper.error(this, "Error getting Custodian list", err, log);
        }
    }

    /**
     * Narrows settlement accounts by branch, domain, client range and custodian range. Failures
     * are reported, not propagated.
     */
    protected void refreshSettleAccSelection() {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClienCodeFrom=cboClientCodeFrom.getSelectedKey();
            String sClientCodeTo=cboClientCodeTo.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();

            FXResultSet rst = getAmMgr().getReportWorker().getSettleAccFilter(nBranchCode, sDomainCode, sClienCodeFrom,sClientCodeTo,sCustodianFrom,sCustodianTo);
            cboSettleAccNoFrom.removeItemListener(this);
            cboSettleAccNoFrom.setData(rst,"sCode","sCode");
            cboSettleAccNoTo.setData(rst,"sCode","sCode");
            cboSettleAccNoFrom.addItemListener(this);

        } catch (Throwable err) {
            Helper.error(this, "Error getting System A/C list", err, log);
        }
    }

    /**
     * Product types use sCode as the key and sDescription as the shown text, unlike the other
     * filters. The trading type is fixed at 1. Errors are caught inside, so the declared exception
     * does not come from the query.
     */
    protected void refreshProductTypeSelection() throws Exception {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClienCodeFrom=cboClientCodeFrom.getSelectedKey();
            String sClientCodeTo=cboClientCodeTo.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sSettleAccNoFrom=cboSettleAccNoFrom.getSelectedKey();
            String sSettleAccNoTo=cboSettleAccNoTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();
            int nTradingType = 1;

            FXResultSet rst = getAmMgr().getReportWorker().getProductTypeFilter(nBranchCode, sDomainCode, sClienCodeFrom,sClientCodeTo,sCustodianFrom,sCustodianTo,sSettleAccNoFrom,sSettleAccNoTo,nTradingType);
            cboProductTypeFrom.removeItemListener(this);
            cboProductTypeFrom.setData(rst,"sCode","sDescription");
            cboProductTypeTo.setData(rst,"sCode","sDescription");
            cboProductTypeFrom.addItemListener(this);
        } catch (Throwable err) {
            Helper.error(this, "Error getting product type list", err, log);
        }
    }

    /**
     * Uses every upstream selection plus the product type range, read as int keys, to load
     * products. No listener is detached here because the product boxes have none.
     */
    protected void refreshProductSelection() throws Exception {
        try {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClienCodeFrom=cboClientCodeFrom.getSelectedKey();
            String sClientCodeTo=cboClientCodeTo.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sSettleAccNoFrom=cboSettleAccNoFrom.getSelectedKey();
            String sSettleAccNoTo=cboSettleAccNoTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();
            int nTradingType = 1;
            int nProductTypeFrom=cboProductTypeFrom.getSelectedIntKey();
            int nProductTypeTo=cboProductTypeTo.getSelectedIntKey();


            FXResultSet rst = getAmMgr().getReportWorker().getProductFilter(nBranchCode, sDomainCode, sClienCodeFrom,sClientCodeTo,sCustodianFrom,sCustodianTo,sSettleAccNoFrom,sSettleAccNoTo,nTradingType,nProductTypeFrom,nProductTypeTo);

            cboProductFrom.setData(rst,"sCode","sCode");
            cboProductTo.setData(rst,"sCode","sCode");


        } catch (Throwable err) {
            Helper.error(this, "Error getting product list", err, log);
        }
    }

    // a change in one filter refreshes the next filter down the chain
    public void itemStateChanged(ItemEvent e) {
        // Swing fires a DESELECTED event as well as a SELECTED one for each change. Ignoring
        // everything but SELECTED means each choice triggers one refresh, not two.
        if (!(e.getSource() instanceof JComboBox)) return;
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        // The box's name, set in the constructor, decides which filter level is reloaded.
        String cboName = ((JComboBox)e.getSource()).getName();

        try {
            // Domain and branch changes both reload the client range, since every later query is
            // filtered by these two keys.
            if("Domain".equals(cboName))
                refreshClientSelection(); // client A/C from/to
            else if ("Branch".equals(cboName)) {
                refreshClientSelection(); // client A/C from/to
            } else if ("Client From".equals(cboName) || "Client To".equals(cboName))
                refreshCustodianSelection();

            else if ("Custodian From".equals(cboName) || "Custodian To".equals(cboName))
                refreshSettleAccSelection();
            else if ("Settlement Account From".equals(cboName) || "Settlement Account To".equals(cboName)) {
                // A change at either end of the settlement account range reloads the product
                // types.
                refreshProductTypeSelection();

            } else if("Product Type From".equals(cboName)|| "Product Type To".equals(cboName)) {
                refreshProductSelection();
            }


        } catch (Exception ex) {
            Helper.error(this, "Error in refreshing filter", ex, log);
        }
    }

    /**
     * Override the isValidFilter method
     * @return if the current selection is valid for report generation
     */
    protected boolean isValidFilter() {
        // Every selection is accepted. Date order is enforced by the calendar buttons, not here.
        return true;
    }

    /**
     * getReportParams extracts the report parameters from the filter part
     * @return an array of report parameters containing SessionID and the selected filter ranges
     */
    protected ReportParam[] getReportParams() {

        // The session id is passed along with the filters so the report runs under the current
        // session.
        String sSessionID = getAmMgr().getSessionID();
        int nBranchCode = cboBranch.getSelectedIntKey();

        String sClientCodeFrom = cboClientCodeFrom.getSelectedKey();
        String sClientCodeTo =   cboClientCodeTo.getSelectedKey();
        String sCustodianFrom = cboCustodianFrom.getSelectedKey();
        String sCustodianTo =  cboCustodianTo.getSelectedKey();
        String sSettleAccNoFrom = cboSettleAccNoFrom.getSelectedKey();
        String sSettleAccNoTo = cboSettleAccNoTo.getSelectedKey();
        int nProductTypeFrom = cboProductTypeFrom.getSelectedIntKey();
        int nProductTypeTo = cboProductTypeTo.getSelectedIntKey();
        String sProductCodeFrom = cboProductFrom.getSelectedKey();
        String sProductCodeTo = cboProductTo.getSelectedKey();
        // The dates are later converted by Helper.getReportFormatDate and tagged with the "Date"
        // type.
        java.util.Date dtDateFrom = btnDateFrom.getDate();
        java.util.Date dtDateTo = btnDateTo.getDate();

        // Each name is the key its value is passed under; renaming one changes what the report
        // receives. Domain is read directly from its box even when that box is hidden.
        final ReportParam[] reportParam = {
                new ReportParam("sSessionID", sSessionID),
                new ReportParam("nBranchCode", nBranchCode),
                new ReportParam("sDomainCode", cboDomain.getSelectedKey()),
                new ReportParam("sClientCodeFrom", sClientCodeFrom),
                new ReportParam("sClientCodeTo", sClientCodeTo),
                new ReportParam("sCustodianFrom", sCustodianFrom),
                new ReportParam("sCustodianTo", sCustodianTo),
                new ReportParam("sSettleAccNoFrom", sSettleAccNoFrom),
                new ReportParam("sSettleAccNoTo", sSettleAccNoTo),
                new ReportParam("nProductTypeFrom", nProductTypeFrom),
                new ReportParam("nProductTypeTo", nProductTypeTo),
                new ReportParam("sProductCodeFrom", sProductCodeFrom),
                new ReportParam("sProductCodeTo", sProductCodeTo),
                new ReportParam("dtDateFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
                new ReportParam("dtDateTo", Helper.getReportFormatDate(dtDateTo), "Date")
        };

        return reportParam;
    }

    /**
     * setupFilterLayout creates the layout of the filters
     * @param pnlScopeControl - the panel to contain all the controls
     */
    protected void setupFilterLayout(JPanel pnlScopeControl) {
        // Each row resets gridx to 0 and advances gridy. Rows run: domain 0, branch 1, client 2,
        // custodian 3, settlement 4, product type 5, product 6, dates 7, file type 8.
        pnlScopeControl.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill 	= GridBagConstraints.NONE;
        // fill NONE keeps each box at the size set by setDisplayDimension rather than stretching
        // it to the cell.
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        //the following is the 'Domain' row
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        // lblDomain is a field, not an inline label, so init can hide it together with cboDomain.
        pnlScopeControl.add(lblDomain, c);

        c.gridx++; pnlScopeControl.add(cboDomain, c);

        // the following is the 'Branch' row
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Branch: "), c);
        c.gridx++; pnlScopeControl.add(cboBranch, c);

        //the following is the 'Client A/C From' & 'Client A/C To' row
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Client A/C From: "), c);
        c.gridx++; pnlScopeControl.add(cboClientCodeFrom, c);
        c.gridx++; pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++; pnlScopeControl.add(cboClientCodeTo , c);

        //the following is the 'Custodian From' & 'Custodian To' row
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Custodian From: "), c);
        c.gridx++; pnlScopeControl.add(cboCustodianFrom, c);
        c.gridx++; pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++; pnlScopeControl.add(cboCustodianTo , c);

        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Settlement A/C From: "), c);
        c.gridx++; pnlScopeControl.add(cboSettleAccNoFrom, c);
        c.gridx++; pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++; pnlScopeControl.add(cboSettleAccNoTo , c);

        // Product Type Row
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Product Type From: "), c);
        c.gridx++; pnlScopeControl.add(cboProductTypeFrom, c);
        c.gridx++; pnlScopeControl.add(new JLabel("Product Type To: "), c);
        c.gridx++;  pnlScopeControl.add(cboProductTypeTo , c);

        //the following is the 'Product Code From' & 'Product Code To' row
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Product From: "), c);
        c.gridx++; pnlScopeControl.add(cboProductFrom, c);
        c.gridx++; pnlScopeControl.add(new JLabel("To: "), c);
        c.gridx++; pnlScopeControl.add(cboProductTo , c);

        //the following is the 'Date From' & 'Date To' row
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Date From: "), c);
        c.gridx++; pnlScopeControl.add(btnDateFrom, c);

        c.gridx++; pnlScopeControl.add(new JLabel("Date To: "), c);
        c.gridx++; pnlScopeControl.add(btnDateTo , c);

        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Output Filetype: "), c);
        c.gridx++;
        // The radio buttons share the last row, taking columns 1 and 2 after the label.
        for(int i = 0; i < radBtnFileType.length; i++) {
            pnlScopeControl.add(radBtnFileType[i], c);
            c.gridx++;
        }

    }

    /**
     * Returns "Excel" when the second radio button is selected. Otherwise it returns null, which
     * the inline comment marks as PDF.
     */
    public String getOutputFormat() {
        if (radBtnFileType[1].isSelected())	// Excel Output
            return "Excel";
        // PDF
        return null;
    }

    /**
     * Radio button events are handled here; every other action goes to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        Object target = e.getSource();
        // [Radio Buttons] Only one radio button can be selected.

        if (target instanceof JRadioButton) {

            // Clears all file-type buttons, then reselects the clicked one, so exactly one remains
            // selected.
            for(int i=0;i<radBtnFileType.length;i++)
                radBtnFileType[i].setSelected(false);
            JRadioButton targetJRadioButton = (JRadioButton) target;
            targetJRadioButton.setSelected(true);
        } else
            super.actionPerformed(e);
    }
}
