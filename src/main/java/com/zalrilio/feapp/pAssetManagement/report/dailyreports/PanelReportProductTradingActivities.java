/*
 * Builds the filter panel for a product trading activity report: a date range, a required product
 * code and an optional domain combo. init sets both dates to the current trade date, decides from
 * the parameter worker's bUIDomainCodeSuppress flag whether the domain row appears, resizes the
 * filter grid to match, then loads the product and domain lists. getReportParams sends the
 * product, dates, session ID and domain, with branch and client passed as null.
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelReportProductTradingActivities extends GESPanelReport implements ItemListener
{
    //Domain Filter variables    
    private JLabel lblDomain = new JLabel("Domain: ");
    /**
     * Starts false and is set only in init, so refreshDomainSelection and getReportParams see the
     * real value only after init runs.
     */
    private boolean bDomainExist = false; 
    protected GESComboBox cboDomain = new GESComboBox(false, 
            "<html><b>-- ALL --</b></html>");
    
    private GESComboBox cboProductCode = new GESComboBox(false, 
            "<html><i>-- Select --</i></html>");
    
    private JCalendarButton btnDateFrom = new JCalendarButton()
    {
        @Override
        public void onDayChange(ActionEvent e)
        {
            super.onDayChange(e);

            // When From passes To, this button reverts From to the To date, while the To button
            // moves To instead. Example: To on the 10th, picking From on the 12th shows the
            // warning and sets From to the 10th.
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate()))
            {
                JOptionPane.showMessageDialog(frame, "'From' "
                        + "date must be before or equal to 'To' date");
                btnDateFrom.setDate(btnDateTo.getDate());
                btnDateFrom.doClick();
            }//end if

        }//end method
    };

    private JCalendarButton btnDateTo = new JCalendarButton()
    {
        @Override
        public void onDayChange(ActionEvent e)
        {
            super.onDayChange(e);
            // A To date earlier than From is replaced by the From date, so in both buttons the
            // date just picked is the one corrected.
            if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate()))
            {
                JOptionPane.showMessageDialog(frame, "'From' "
                        + "date must be before or equal to 'To' date");
                btnDateTo.setDate(btnDateFrom.getDate());
                btnDateTo.doClick();
            }//end if

        }//end method
    };
    
    public PanelReportProductTradingActivities()
    { 
        cboDomain.setName("Domain: ");
        cboProductCode.setName("Product Code");    
        
        cboDomain.addItemListener(this);
        cboProductCode.addItemListener(this);  
        
        Helper.setDisplayDimension(cboDomain, 
                "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductCode, 
                "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        
    }//end constructor

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        super.init(frame, controlMgr);
        // A new java.sql.Date is built from the trade date's millisecond value for each button, so
        // the two buttons do not share one Date object.
        btnDateFrom.setDate(new java.sql.Date(controlMgr.
                getCurrentSQLTradeDate().getTime()));
        btnDateTo.setDate(new java.sql.Date(controlMgr.
                getCurrentSQLTradeDate().getTime()));

        //This is domain code for Setting 'Domain Filter'
        bDomainExist = ! getAmMgr().getParameterWorker().bUIDomainCodeSuppress;        
        // GridLayout rows are fixed by count: three rows of two hold the date and product pairs,
        // and the domain pair needs a fourth row.
        if (!bDomainExist)
        { 
            pnlFilter.remove(lblDomain);
            pnlFilter.remove(cboDomain);
            pnlFilter.setLayout(new GridLayout(3, 2, 5, 5));
        }//end if
        else
        {
            pnlFilter.setLayout(new GridLayout(4, 2, 5, 5));
            pnlFilter.add(lblDomain);
            pnlFilter.add(cboDomain);
        }//end else
        
        refreshProductSelection(false);   
        // Runs after bDomainExist is set, so the default domain is selected when the filter is
        // shown and index 0 otherwise.
        refreshDomainSelection();
        
    }//end method
    
     protected void refreshDomainSelection() throws Exception
    {
        cboDomain.setData(getAmMgr().getDomainList());
        
        if(bDomainExist)
            cboDomain.setSelectedKey(getAmMgr().getDefaultDomain().getSKey());
        else
            cboDomain.setSelectedIndex(0);
    }//end method
    
     private void refreshProductSelection(boolean bRetain) throws Exception{
        
        try
        {
            cboProductCode.getSelectedKey();
                       
            // Load failures are reported through Helper.error and not rethrown, so init still goes
            // on to load the domain list.
            FXResultSet rst = getAmMgr().getProductWorker().getProductList(-1, true);
            cboProductCode.setData(rst, "sProductCode", "sProductCode");
        }
        catch(Throwable err)
        {
            Helper.error(this, "Error getting product list", err, log);
        }
        
    }//end method

    /**
     * Registered on both combos but does nothing: no selection here filters another list.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {}

    @Override
    protected boolean isValidFilter()
    {
        if (!Helper.check(this, cboProductCode, "Please select product.", null, null)) 
            return false;
        
        return true;
    }//end method

    @Override
    protected ReportParam[] getReportParams()
    {
        String sProductCode = cboProductCode.getSelectedKey();
        java.util.Date dtDateFrom = btnDateFrom.getDate();
        java.util.Date dtDateTo = btnDateTo.getDate();
          
        ReportParam[] reportParam =
        {
            new ReportParam("sSessionID", getAmMgr().getSessionID(), "String"),
            new ReportParam("nBranchCode", null, "Integer"),
            new ReportParam("sDomainCode", bDomainExist ? cboDomain.getSelectedKey() : null, "String"),
            new ReportParam("sClientCode", null, "String"),
            new ReportParam("dtFrom", Helper.getReportFormatDate(dtDateFrom), "Date"),
            new ReportParam("dtTo", Helper.getReportFormatDate(dtDateTo), "Date"),
            new ReportParam("sProductCode", sProductCode),
            new ReportParam("sDateFormat", getAmMgr().getApplet().getCrystalReportDateFormat())
        };//end reportParam

        return reportParam;
    }//end method    
    
    @Override
    protected void setupFilterLayout(JPanel pnlFilter)
    {      
        // Lays out only the date and product pairs; init adds or removes the domain pair and
        // resets the row count.
        pnlFilter.setLayout(new GridLayout(3, 2, 5, 5));
        
        pnlFilter.add(new JLabel("Date From"));
        pnlFilter.add(btnDateFrom);      
        pnlFilter.add(new JLabel("Date To"));
        pnlFilter.add(btnDateTo);  
        pnlFilter.add(new JLabel("Product Code"));
        pnlFilter.add(cboProductCode);
    }//end method   
    
}//end class
