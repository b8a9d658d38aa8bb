/*
 * Builds the filter panel for a trading summary report and turns its selections into report
 * parameters. Domain or Branch, Client, Custodian, Settlement A/C, Trading Type and Product Type
 * combos form a cascade: picking a value in one fires itemStateChanged, which looks up the combo's
 * name and reloads only the next list down, querying the report worker with every selection above
 * it. init loads branch, domain and trading type lists and the default To date. isValidFilter
 * requires a trading type and a client. getReportParams then collects every selection,
 * getReportPath picks the report template by trading type, and getOutputFormat picks the file
 * format.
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
import java.sql.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One ItemListener serves every cascading combo; itemStateChanged tells them apart by the name set
 * in the constructor, not by object identity.
 */
public class PanelReportTradingSummary extends GESPanelReport implements ItemListener{
    /**
     * Compared against the trading type combo's integer key, both to enable the
     * suppress-zero-holding date and to choose the report template in getReportPath.
     */
    public static final int TRADE_TYPE_CASH=1;
    public static final int TRADE_TYPE_MARGIN=2;
    /**
     * Hidden together with cboDomain in init when the domain parameter suppresses domain codes.
     */
    protected JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Set in init from the parameter worker; refreshDomainSelection reads it, so init must set it
     * first.
     */
    protected boolean bDomainExist = false;
    protected GESComboBox cboDomain=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboBranch=new GESComboBox(false,"<html><i>-- Select --</i></html>");
    protected GESComboBox cboClientCode=new GESComboBox(false,"<html><i>-- Select --</i></html>");
    protected GESComboBox cboCustodianFrom=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboCustodianTo=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboSettleAccNoFrom=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboSettleAccNoTo=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboTradingType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
    /**
     * Despite the name this is a date chooser; init clears it, itemStateChanged enables it only
     * for cash trading, and getReportParams passes its date unformatted.
     */
    protected JCalChooserButton btnSuppressZeroHolding=new JCalChooserButton();
    protected GESComboBox cboProductTypeFrom=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductTypeTo=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductFrom=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected GESComboBox cboProductTo=new GESComboBox(false,"<html><b>-- ALL --</b></html>");
    protected JRadioButton jrbFileTypePDF = new JRadioButton("PDF", true);
    protected JRadioButton jrbFileTypeExcel = new JRadioButton("Excel", false);
    protected ButtonGroup jrbgFileType = new ButtonGroup();
    /**
     * Keeps From no later than To: if a day change puts From after To, the user is warned and From
     * is reset to To, e.g. From 10th with To 5th becomes From 5th. The reference to btnDateTo,
     * declared below, is legal because it runs only when the event fires, after construction.
     */
    protected JCalChooserButton btnDateFrom=new JCalChooserButton(){
        @Override
        public void onDayChange(ActionEvent e) {
            super.onDayChange(e);
            if(Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())){
                JOptionPane.showMessageDialog(PanelReportTradingSummary.this.frame,"'From' date must be before or equal to 'To' date");
                btnDateFrom.setDate(btnDateTo.getDate());
                btnDateFrom.doClick();
            }
        }
    };
    /**
     * Mirror of btnDateFrom: if a new To day falls before From, To is moved up to equal From.
     */
    protected JCalChooserButton btnDateTo=new JCalChooserButton(){
        @Override
        public void onDayChange(ActionEvent e) {
            super.onDayChange(e);
            if(Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())){
                JOptionPane.showMessageDialog(PanelReportTradingSummary.this.frame,"'From' date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }
        }
    };
    
    /**
     * Only sets up components; list data arrives later in init, which needs the frame and control
     * manager.
     */
    public PanelReportTradingSummary(){
        // Putting both radio buttons in one group makes PDF and Excel mutually exclusive, with PDF
        // selected at start.
        jrbgFileType.add(jrbFileTypePDF);
        jrbgFileType.add(jrbFileTypeExcel);
        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClientCode, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboSettleAccNoFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboSettleAccNoTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboTradingType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductTypeFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductTypeTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductFrom, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        
        // These names are the keys itemStateChanged matches, so renaming one without changing the
        // matching string there stops that combo's refresh. The product combos get no name or
        // listener; no list depends on them.
        cboDomain.setName("Domain");
        cboBranch.setName("Branch");
        cboClientCode.setName("Client");
        cboCustodianFrom.setName("Custodian From");
        cboCustodianTo.setName("Custodian To");
        cboSettleAccNoFrom.setName("Settlement Account From");
        cboSettleAccNoTo.setName("Settlement Account To");
        cboTradingType.setName("Trading Type");
        cboProductTypeFrom.setName("Product Type From");
        cboProductTypeTo.setName("Product Type From");
        
        // Listeners are added only after names are set, so every event the handler sees carries a
        // name it can match.
        cboDomain.addItemListener(this);
        cboBranch.addItemListener(this);
        cboClientCode.addItemListener(this);
        cboCustodianFrom.addItemListener(this);
        cboCustodianTo.addItemListener(this);
        cboSettleAccNoFrom.addItemListener(this);
        cboSettleAccNoTo.addItemListener(this);
        cboTradingType.addItemListener(this);
        cboProductTypeFrom.addItemListener(this);
        cboProductTypeTo.addItemListener(this);
    }
    
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // The base init runs first because getAmMgr and frame, used below and by the date checks,
        // are expected to come from it.
        super.init(frame, controlMgr);
        // To starts at the current trade date and From is left cleared, so getReportParams sends a
        // null dtDateFrom until the user picks one.
        Date dtDate=controlMgr.getCurrentSQLTradeDate();
        btnSuppressZeroHolding.clearDate();
        btnDateFrom.clearDate();
        btnDateTo.setDate(dtDate);
        bDomainExist = !getAmMgr().getParameterWorker().bUIDomainCodeSuppress;
        if (!bDomainExist) {
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);
        } else {
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);
        }
        // Branch and domain lists are loaded before trading type because
        // refreshTradingTypeSelection reads their selected keys.
        refreshBranchSelection();
        refreshDomainSelection();
        refreshTradingTypeSelection();
    }

    protected void refreshBranchSelection() throws Exception {
        cboBranch.setData(getAmMgr().getBranchList());
        cboBranch.setSelectedIndex(0);
    }
    
    protected void refreshDomainSelection() throws Exception {
        cboDomain.setData(getAmMgr().getDomainList());
        if (bDomainExist) {
            // With domains shown, the default domain is preselected; otherwise the first entry is
            // chosen so later queries still read a defined key.
            cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        } else {
            cboDomain.setSelectedIndex(0);
        }
    }
    
    /**
     * Reloads the client list for the current branch and domain; errors are reported through
     * Helper.error and not rethrown, so the panel stays usable.
     */
    protected void refreshClientSelection(){
        try{
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();            
            FXResultSet rst=getAmMgr().getReportWorker().getClientFilter(nBranchCode, sDomainCode, true);
            // The listener is detached while the items are replaced, so a selection change caused
            // by reloading does not cascade into refreshCustodianSelection; it is reattached
            // afterwards.
            cboClientCode.removeItemListener(this);
            cboClientCode.setData(rst, "sCode", "sCode");
            cboClientCode.addItemListener(this);
        }
        catch(Throwable err){
            Helper.error(this, "Error getting Client A/C list", err,log);
        }
    }
    
    protected void refreshCustodianSelection(){
        try{
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();
            String sClientCodeFrom=cboClientCode.getSelectedKey();
            // The single selected client is passed as both the From and To bound, limiting the
            // custodian lookup to that one client.
            FXResultSet rst=getAmMgr().getReportWorker().getCustodianFilter(nBranchCode,sDomainCode,sClientCodeFrom,sClientCodeFrom);
            // Only the From combo is detached; cboCustodianTo keeps its listener while both are
            // filled from the same result set.
            cboCustodianFrom.removeItemListener(this);
            cboCustodianFrom.setData(rst, "sCode", "sCode");
            cboCustodianTo.setData(rst, "sCode", "sCode");
            cboCustodianFrom.addItemListener(this);
        }
        catch(Throwable err){
            Helper.error(this, "Error getting Custodian list", err,log);
        }
    }
    
    protected void refreshSettleAccSelection(){
        try{
            int nBranchCode=cboBranch.getSelectedIntKey();
            String sClientCodeFrom=cboClientCode.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();
            // Filters settlement accounts by branch, domain, the one client and the chosen
            // custodian range.
            FXResultSet rst=getAmMgr().getReportWorker().getSettleAccFilter(nBranchCode, sDomainCode, sClientCodeFrom, sClientCodeFrom, sCustodianFrom, sCustodianTo);
            cboSettleAccNoFrom.removeItemListener(this);
            cboSettleAccNoFrom.setData(rst, "sCode", "sCode");
            cboSettleAccNoTo.setData(rst, "sCode", "sCode");
            cboSettleAccNoFrom.addItemListener(this);
        }
        catch(Throwable err){
            Helper.error(this, "Error getting System A/C list", err,log);
        }
    }
    
    /**
     * Catches every Throwable and reports it, so despite the throws clause a lookup failure does
     * not reach init or itemStateChanged.
     */
    protected void refreshTradingTypeSelection() throws Exception{
        try{
            int nBranchCode=cboBranch.getSelectedIntKey();
            String sClientCodeFrom=cboClientCode.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sSettleAccNoFrom=cboSettleAccNoFrom.getSelectedKey();
            String sSettleAccNoTo=cboSettleAccNoTo.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();
            FXResultSet rst=getAmMgr().getReportWorker().getTradingTypeFilter(nBranchCode,sDomainCode,sClientCodeFrom,sClientCodeFrom,sCustodianFrom,sCustodianTo,sSettleAccNoFrom,sSettleAccNoTo);
            // Items are keyed by sCode but show sDescription; the key is what TRADE_TYPE_CASH and
            // TRADE_TYPE_MARGIN are compared with.
            cboTradingType.setData(rst, "sCode", "sDescription");
        }
        catch(Throwable err){
            Helper.error(this, "Error getting trading type list", err,log);
        }
    }
    
    protected void refreshProductTypeSelection() throws Exception{
        try{
            int nBranchCode=cboBranch.getSelectedIntKey();
            String sClientCodeFrom=cboClientCode.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sSettleAccNoFrom=cboSettleAccNoFrom.getSelectedKey();
            String sSettleAccNoTo=cboSettleAccNoTo.getSelectedKey();
            // The trading type narrows the product types offered, on top of the account filters.
            int nTradingType=cboTradingType.getSelectedIntKey();
            String sDomainCode=cboDomain.getSelectedKey();
            FXResultSet rst=getAmMgr().getReportWorker().getProductTypeFilter(nBranchCode,sDomainCode,sClientCodeFrom,sClientCodeFrom,sCustodianFrom,sCustodianTo,sSettleAccNoFrom,sSettleAccNoTo,nTradingType);
            cboProductTypeFrom.removeItemListener(this);
            // From and To are filled from the same result set, so both offer the same range of
            // product types.
            cboProductTypeFrom.setData(rst, "sCode", "sDescription");
            cboProductTypeTo.setData(rst, "sCode", "sDescription");
            cboProductTypeFrom.addItemListener(this);
        }
        catch(Throwable err){
            Helper.error(this, "Error getting product type list", err,log);
        }
    }
    
    /**
     * The deepest lookup: it applies every selection above, including the product type range, and
     * nothing is refreshed after it.
     */
    protected void refreshProductSelection() throws Exception{
        try{
            int nBranchCode=cboBranch.getSelectedIntKey();
            String sClientCodeFrom=cboClientCode.getSelectedKey();
            String sCustodianFrom=cboCustodianFrom.getSelectedKey();
            String sCustodianTo=cboCustodianTo.getSelectedKey();
            String sSettleAccNoFrom=cboSettleAccNoFrom.getSelectedKey();
            String sSettleAccNoTo=cboSettleAccNoTo.getSelectedKey();
            int nTradingType=cboTradingType.getSelectedIntKey();
            int nProductTypeFrom=cboProductTypeFrom.getSelectedIntKey();
            int nProductTypeTo=cboProductTypeTo.getSelectedIntKey();
            String sDomainCode=cboDomain.getSelectedKey();
            FXResultSet rst=getAmMgr().getReportWorker().getProductFilter(nBranchCode,sDomainCode,sClientCodeFrom,sClientCodeFrom,sCustodianFrom,sCustodianTo,sSettleAccNoFrom,sSettleAccNoTo,nTradingType,nProductTypeFrom,nProductTypeTo);
            cboProductFrom.setData(rst, "sCode", "sCode");
            cboProductTo.setData(rst, "sCode", "sCode");
        }
        catch(Throwable err){
            Helper.error(this, "Error getting product list", err,log);
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events are handled, since a combo change also raises a DESELECTED event
        // for the old item and handling both would run each query twice.
        if(e.getSource() instanceof JComboBox && e.getStateChange()==ItemEvent.SELECTED){
            String cboName=((JComboBox)e.getSource()).getName();
            try{    
                // Each branch refreshes only the level directly below the changed combo; deeper
                // lists update as those reloads or later user picks raise their own events.
                if("Domain".equals(cboName)){
                    refreshClientSelection();
                } else if("Branch".equals(cboName)){
                    refreshClientSelection();
                } else if("Client".equals(cboName) || "Client To".equals(cboName)){
                    refreshCustodianSelection();
                } else if("Custodian From".equals(cboName) || "Custodian To".equals(cboName)){
                    refreshSettleAccSelection();
                } else if("Settlement Account From".equals(cboName) || "Settlement Account To".equals(cboName)){
                    refreshTradingTypeSelection();
                } else if("Trading Type".equals(cboName)){
                    refreshProductTypeSelection();
                    //Margin trade type can't suppress zero holding
                    btnSuppressZeroHolding.setEnabled(cboTradingType.getSelectedIntKey()==TRADE_TYPE_CASH);
                } else if("Product Type From".equals(cboName) || "Product Type To".equals(cboName)){
                    refreshProductSelection();
                }            
            }
            catch(Exception ex){
                // Failures from any refresh land here and are shown as one generic message, so one
                // failing lookup never stops later events.
                Helper.error(this, "Error in refreshing filter",ex,log);
            }
            
        }
    }
    
    @Override
    protected boolean isValidFilter() {
        // Trading type is checked before client, so a form missing both reports the trading type
        // first.
        if(!Helper.check(this, cboTradingType, "Please select trading type.", null, null))
            return false;
        if(!Helper.check(this, cboClientCode, "Please select a client.", null, null))
            return false;
        return true;
    }

    @Override
    protected ReportParam[] getReportParams() {
        // The trading type is not among the parameters; it selects the report template through
        // getReportPath instead.
        String sSessionID=getAmMgr().getSessionID();
        int nBranchCode=cboBranch.getSelectedIntKey();
        String sClientCodeFrom=cboClientCode.getSelectedKey();
        String sCustodianFrom=cboCustodianFrom.getSelectedKey();
        String sCustodianTo=cboCustodianTo.getSelectedKey();
        String sSettleAccNoFrom=cboSettleAccNoFrom.getSelectedKey();
        String sSettleAccNoTo=cboSettleAccNoTo.getSelectedKey();
        int nProductTypeFrom=cboProductTypeFrom.getSelectedIntKey();
        int nProductTypeTo=cboProductTypeTo.getSelectedIntKey();
        String sProductCodeFrom=cboProductFrom.getSelectedKey();
        String sProductCodeTo=cboProductTo.getSelectedKey();
        // Fully qualified because java.sql.Date is imported for the trade date in init.
        java.util.Date dtDateFrom=btnDateFrom.getDate();
        java.util.Date dtDateTo=btnDateTo.getDate();
        String sDomainCode = cboDomain.getSelectedKey();
        java.util.Date dtSuppressZeroHolding=btnSuppressZeroHolding.getDate();
        // The client is sent once as sClientCode, not as a range. From and To dates go through
        // Helper.getReportFormatDate tagged "Date", or null when cleared; the suppress date is
        // passed as a raw Date, null when cleared.
        ReportParam[] reportParam={
           new ReportParam("sSessionID",sSessionID)
           ,new ReportParam("sDomainCode",sDomainCode)
           ,new ReportParam("nBranchCode",nBranchCode,-1)
           ,new ReportParam("sClientCode",sClientCodeFrom)
           ,new ReportParam("sCustodianFrom",sCustodianFrom)
           ,new ReportParam("sCustodianTo",sCustodianTo)
           ,new ReportParam("sSettleAccNoFrom",sSettleAccNoFrom)
           ,new ReportParam("sSettleAccNoTo",sSettleAccNoTo)
           ,new ReportParam("nProductTypeFrom",nProductTypeFrom,-1)
           ,new ReportParam("nProductTypeTo",nProductTypeTo,-1)
           ,new ReportParam("sProductCodeFrom",sProductCodeFrom)
           ,new ReportParam("sProductCodeTo",sProductCodeTo)
           ,new ReportParam("dtDateFrom",dtDateFrom==null?null:Helper.getReportFormatDate(dtDateFrom),"Date")
           ,new ReportParam("dtDateTo",dtDateTo==null?null:Helper.getReportFormatDate(dtDateTo),"Date")
           ,new ReportParam("dtSuppressZeroHolding",dtSuppressZeroHolding)
        };
        return reportParam;
    }

    @Override
    public String getOutputFormat() {
        // Excel maps to "ExcelRecord"; PDF returns null and leaves the format to the caller.
        if (jrbFileTypeExcel.isSelected()) {
            return "ExcelRecord";
        }
        return null;
    }

    @Override
    protected void setupFilterLayout(JPanel pnlScopeControl) {
        // Each row resets gridx to 0 and advances gridy, giving up to four columns of label,
        // control, label, control.
        pnlScopeControl.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        // With NONE fill and FIRST_LINE_START anchor, controls keep their set sizes and sit at the
        // top left of their cells.
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        //1st row
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        // The domain row is always added; init only toggles visibility of the label and combo.
        pnlScopeControl.add(lblDomain, c);
        c.gridx++;
        pnlScopeControl.add(cboDomain, c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Branch: "),c);
        c.gridx++;
        pnlScopeControl.add(cboBranch,c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Client A/C: "),c);
        c.gridx++;
        pnlScopeControl.add(cboClientCode,c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Custodian From: "),c);
        c.gridx++;
        pnlScopeControl.add(cboCustodianFrom,c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("To: "),c);
        c.gridx++;
        pnlScopeControl.add(cboCustodianTo,c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Settlement A/C From: "),c);
        c.gridx++;
        pnlScopeControl.add(cboSettleAccNoFrom,c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("To: "),c);
        c.gridx++;
        pnlScopeControl.add(cboSettleAccNoTo,c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Trading Type: "), c);
        c.gridx++;
        pnlScopeControl.add(cboTradingType, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Suppress 0 holding at:"), c);
        c.gridx++;
        pnlScopeControl.add(btnSuppressZeroHolding, c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Product Type From: "),c);
        c.gridx++;
        pnlScopeControl.add(cboProductTypeFrom,c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Product Type To: "),c);
        c.gridx++;
        pnlScopeControl.add(cboProductTypeTo,c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Product From: "),c);
        c.gridx++;
        pnlScopeControl.add(cboProductFrom,c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("To: "),c);
        c.gridx++;
        pnlScopeControl.add(cboProductTo,c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Date From: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDateFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Date To: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDateTo, c);
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(new JLabel("Output Filetype: "), c);
        c.gridx++;
        pnlScopeControl.add(jrbFileTypePDF, c);
        c.gridx++;
        pnlScopeControl.add(jrbFileTypeExcel, c);
    }
    
    @Override
    public String getReportPath() {
        // Cash returns the first entry of the inherited sReportPaths, margin the second, and any
        // other key, such as no selection, returns null.
        switch (cboTradingType.getSelectedIntKey()) {
            case TRADE_TYPE_CASH:
                return sReportPaths[0];
            case TRADE_TYPE_MARGIN:
                return sReportPaths[1];
            default:
                return null;
        }
    }
}
