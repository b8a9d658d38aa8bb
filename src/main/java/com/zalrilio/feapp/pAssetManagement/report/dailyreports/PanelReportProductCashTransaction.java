/*
 * Builds the filter panel for a per-client cash transaction report: domain, branch, client and
 * settlement-account combo boxes plus a from/to date range, and turns the selections into report
 * parameters. init loads the branch, domain and settlement-account lists and sets both dates to
 * the current trade date. Item events from the combos cascade downward: a domain or branch change
 * reloads the client list and then the settlement-account list, and a client change reloads only
 * the account list. isValidFilter requires an account, and getReportParams reads the current
 * selections.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelReportProductCashTransaction extends GESPanelReport implements ItemListener
{
    //Trade Type
    public static final int TRADE_TYPE_CASH = 1;
    public static final int TRADE_TYPE_MARGIN = 2;

    // Filter Variables    
    protected JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Read by init to show or hide the domain label and combo; it starts true and nothing in this
     * class clears it.
     */
    protected boolean bDomainExist = true;
    protected GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboDomain = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    protected GESComboBox cboClient = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
    /**
     * Its placeholder is a prompt, not an ALL choice; isValidFilter refuses to run the report
     * until an account is picked.
     */
    protected GESComboBox cboAccNo = new GESComboBox(false, "<html><i>-- Select --</i></html>");  
    
    protected JCalendarButton btnDateFrom = new JCalendarButton()
    {
        @Override
        public void onDayChange(ActionEvent e)
        {
            super.onDayChange(e);

            // When the new From date falls after To, the To date is moved up to match. Example:
            // From and To both on the 5th, picking From on the 8th shows the warning and sets To
            // to the 8th.
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate()))
            {
                JOptionPane.showMessageDialog(frame, "'From' "
                        + "date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }//end if

        }//end method
    };

    protected JCalendarButton btnDateTo = new JCalendarButton()
    {
        @Override
        public void onDayChange(ActionEvent e)
        {
            super.onDayChange(e);
            // Same correction as the From button: a To date earlier than From is replaced by the
            // From date, so picking the 3rd while From is the 5th leaves To on the 5th.
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate()))
            {
                JOptionPane.showMessageDialog(frame, "'From' "
                        + "date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }//end if

        }//end method
    };
   
    public PanelReportProductCashTransaction()
    {        
        Helper.setDisplayDimension(cboDomain, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClient, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAccNo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        
        // These names are what itemStateChanged compares to decide which combo fired, so renaming
        // one breaks its cascade.
        cboDomain.setName("Domain");        
        cboBranch.setName("Branch");
        cboClient.setName("Client");
        cboAccNo.setName("Settlement A/C");

        cboDomain.addItemListener(this);
        cboBranch.addItemListener(this);
        cboClient.addItemListener(this);
        cboAccNo.addItemListener(this);
        
    }//end constructor

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        super.init(frame, controlMgr);

        // The same trade date seeds both bounds, so the default range is that single day.
        java.sql.Date dtDate = controlMgr.getCurrentSQLTradeDate();

        refreshBranchSelection();
        refreshDomainSelection();
        // The account list is loaded from the branch and domain selections just reset to index 0;
        // init does not call refreshClientSelection itself.
        refreshSettleAccSelection();
        
        btnDateFrom.setDate(dtDate);
        btnDateTo.setDate(dtDate);       
    
        //This is domain code for Setting 'Domain Filter'
        if (!bDomainExist)
        {            
            lblDomain.setVisible(false);
            cboDomain.setVisible(false);          
        }
        else
        {
            lblDomain.setVisible(true);
            cboDomain.setVisible(true);     
        }
        
    }//end method
    
     /**
     * Refresh Branch Selection
     *
     * @throws java.lang.Exception
     *
     */
    protected void refreshBranchSelection() throws Exception
    {
        cboBranch.setData(getAmMgr().getBranchList());
        cboBranch.setSelectedIndex(0);
    }//end method
    
    protected void refreshDomainSelection() throws Exception
    {
        cboDomain.setData(getAmMgr().getDomainList());
        cboDomain.setSelectedIndex(0);
    }//end method
    
    /**
     * Loads clients matching the current branch and domain. Errors are reported through
     * Helper.error instead of being thrown.
     */
    protected void refreshClientSelection()
    {
        try
        {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sDomainCode = cboDomain.getSelectedKey();

            FXResultSet rst = getAmMgr().getReportWorker().getClientFilter(
                    nBranchCode, sDomainCode, true);

            // The listener is detached while setData replaces the items, so filling the combo does
            // not fire itemStateChanged and start a nested account reload.
            cboClient.removeItemListener(this);
            cboClient.setData(rst, "sCode", "sCode");
            cboClient.addItemListener(this);
        }
        catch (Throwable err)
        {
            Helper.error(this, "Error getting Client list", err, log);
        }
    }//end method
    
    protected void refreshSettleAccSelection()
    {
        try
        {
            int nBranchCode = cboBranch.getSelectedIntKey();
            String sClient = cboClient.getSelectedKey();
            String sDomainCode = cboDomain.getSelectedKey();

            FXResultSet rst = getAmMgr().getReportWorker().getSettleAccFilter(
                    nBranchCode, sDomainCode, sClient, null, null, null);

            // Detaching the listener keeps repopulation from firing an account selection event
            // back into this panel.
            cboAccNo.removeItemListener(this);
            cboAccNo.setData(rst, "sCode", "sCode");
            cboAccNo.addItemListener(this);
        }
        catch (Throwable err)
        {
            Helper.error(this, "Error getting System A/C list", err, log);
        }
    }//end method

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        // Only combo box events are handled, and DESELECTED events, which Swing sends alongside
        // each new selection, are skipped so each change is processed once.
        if ( ! (e.getSource() instanceof JComboBox) || e.getStateChange() != ItemEvent.SELECTED) return;
        String cboName = ((JComboBox)e.getSource()).getName();
        try
        {
            if("Domain".equals(cboName))
            {
                // Domain and branch exclude each other: choosing a specific domain resets branch
                // to ALL. Example: picking the domain at index 2 sets branch to index 0; the
                // Branch case below then sees index 0 and leaves the domain alone, so the two
                // never reset each other in a loop.
                if (cboDomain.getSelectedIndex() != 0)
                {                    
                    cboBranch.setSelectedIndex(0);
                }

                refreshClientSelection();
                refreshSettleAccSelection();
            }
            else if("Branch".equals(cboName))
            {
                // The mirror rule: a specific branch resets domain to ALL.
                if (cboBranch.getSelectedIndex() != 0)
                {
                    cboDomain.setSelectedIndex(0);
                    cboDomain.repaint();
                }

                refreshClientSelection();
                refreshSettleAccSelection();
            }
            else if("Client".equals(cboName))
            {
                // A client change narrows only the account list; selecting an account triggers
                // nothing because its name matches no case.
                refreshSettleAccSelection();
            }
        }
        catch (Exception ex)
        {
            Helper.error(this, "Error in refreshing filter", ex, log);
        }
    }//end method

    @Override
    protected boolean isValidFilter()
    {
        if (!Helper.check(this, cboAccNo, "Please select Settlement A/C.", 
            null, null)) return false;

        return true;
    }//end method   
    
    @Override
    protected ReportParam[] getReportParams()
    {
        // Each value goes out under the parameter name beside it; dates are formatted by
        // Helper.getReportFormatDate and tagged as Date, and sID carries the login ID.
        String sClient = cboClient.getSelectedKey();
        String sAccNo = cboAccNo.getSelectedKey();
        String sDomainCode = cboDomain.getSelectedKey();
        java.util.Date dtDateFrom = btnDateFrom.getDate();
        java.util.Date dtDateTo = btnDateTo.getDate();

        ReportParam[] reportParam =
        {
            new ReportParam("sClientCode", sClient),
            new ReportParam("sAccNo", sAccNo),
            new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
            new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
            new ReportParam("sDateFormat", 
                    getAmMgr().getApplet().getCrystalReportDateFormat()),
            new ReportParam("sID", getAmMgr().getLoginID()),   
            new ReportParam("sDomainCode", sDomainCode)
        };//end reportParam

        return reportParam;
    }//end method
    
    @Override
    protected void setupFilterLayout(JPanel pnlScopeControl)
    {
        // GridBag rows: domain on row 0, branch on row 1, client and settlement account side by
        // side on row 2 in columns 0 to 3, and the two dates on row 3.
        pnlScopeControl.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        
        c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
        // lblDomain and cboDomain are fields rather than new labels so init can hide them when
        // bDomainExist is false.
        pnlScopeControl.add(lblDomain, c);
        c.gridx++;
        pnlScopeControl.add(cboDomain, c);
        
        c.gridy++; c.gridx = 0;        
        pnlScopeControl.add(new JLabel("Branch: "), c);
        c.gridx++;
        pnlScopeControl.add(cboBranch, c);
        
        c.gridy++; c.gridx = 0;
        pnlScopeControl.add(new JLabel("Client:"), c);
        c.gridx++;
        pnlScopeControl.add(cboClient, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Settlement A/C: "), c);
        c.gridx++;
        pnlScopeControl.add(cboAccNo, c);
        
        c.gridy++; c.gridx = 0;
        pnlScopeControl.add(new JLabel("Date From: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDateFrom, c);
        c.gridx++;
        pnlScopeControl.add(new JLabel("Date To: "), c);
        c.gridx++;
        pnlScopeControl.add(btnDateTo, c);
         
    }//end method   
    
}//end class
