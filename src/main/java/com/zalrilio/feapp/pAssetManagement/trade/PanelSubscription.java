/*
 * Shows online subscription applications for a chosen branch in a table, and lets an allowed user
 * move one selected application along a fixed status path: SUBMITTED to PROCESSING, then
 * PROCESSING to SUBSCRIBED or REJECTED. The constructor builds the widgets, and init must run
 * next, because the selection listener, button state and every server call go through controlMgr.
 * Rows load only when Refresh is pressed, via the temp worker's getSubscriptionList. Each settled
 * selection change re-runs statusbtnProcess for the three status buttons. A status button confirms
 * with the user, calls manageSubscription with the record's nID and new status, reports the result
 * and reloads the table.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelSubscription extends IFXPanel implements ActionListener 
{
    /**
     * Status codes are compared with a record's nStatus column and sent as the new status to
     * manageSubscription. A record in CANCELLED, or in any status other than SUBMITTED or
     * PROCESSING, enables no status button.
     */
    private final int SUBMITTED = 1;
    private final int PROCESSING = 2;
    private final int CANCELLED = 3;
    private final int SUBSCRIBED = 4;
    private final int REJECTED = 5;
    
    private Frame frame;
    private ControlManager controlMgr;
    private Logger log = null;    
    /**
     * Display cells are placed by column name through the table, while selected records come back
     * through the model.
     */
    private TableModel2DArray tblMdlSubscription = null;
    private GESTable tblSubscription = null;
    
    private JTabbedPane tabMain = null;  

    
    private BorderLayout lytMain = null;    
    private JScrollPane scrAgent = null;
    private JPanel pnlFilter = null;
    private JPanel pnlView = null;
    private JPanel pnlControl = null;
    
    private GESComboBox cboBranch = null;
    private JButton btnProcess = null;
    private JButton btnSubscribed = null;
    private JButton btnReject = null;
    private JButton btnRefresh = null;

    /**
     * Failures in jbInit are printed and swallowed, leaving a partly built panel rather than
     * throwing to the caller.
     */
    public PanelSubscription() 
    {        
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }//PanelSubscription
    
    private void jbInit() throws Exception 
    {
        this.setBounds(new Rectangle(10, 10, 500, 400));
        // Header order here decides display order. refreshSubscription fills cells by column name,
        // so reordering this array needs no change there.
        tblMdlSubscription = new TableModel2DArray(new String[] 
        {"Application Trade Date", "Application Time", "Reference Code", "Account No.", "Product Code", "Amount", "Status",  "Process Time", "Processed By", "Confirm Time", "Confirmed By"});

        tblSubscription = new GESTable(tblMdlSubscription);
        ListSelectionModel listMod = tblSubscription.getSelectionModel();
        // Only settled selections re-evaluate the buttons. The evaluation calls controlMgr, so a
        // selection change before init would throw NullPointerException.
        listMod.addListSelectionListener(new ListSelectionListener() {public void valueChanged(ListSelectionEvent e) {if(!e.getValueIsAdjusting()) {refreshAllButtonState();}}});
        
        
        tabMain = new JTabbedPane();

        lytMain = new BorderLayout();
        
        pnlView = new JPanel(new BorderLayout());
        pnlFilter = new JPanel();        
        scrAgent = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pnlControl = new JPanel();    
        cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
        Helper.setDisplayDimension(cboBranch, "Branch", "Branch");

        btnProcess = new JButton();
        // Each action command string is also the status name matched in actionPerformed and
        // updateSubscription and shown in the confirm prompt.
        btnProcess.setText("Processing");
        btnProcess.setActionCommand("Processing");
        btnProcess.addActionListener(this);
        btnSubscribed= new JButton();
        btnSubscribed.setText("Subscribed");
        btnSubscribed.setActionCommand("Subscribed");
        btnSubscribed.addActionListener(this);
        btnReject = new JButton();
        btnReject.setText("Rejected");
        btnReject.setActionCommand("Rejected");
        btnReject.addActionListener(this);
        btnRefresh = new JButton();
        btnRefresh.setText("Refresh");
        btnRefresh.setActionCommand("Refresh");
        btnRefresh.addActionListener(this);
        
        //setup layout        
        scrAgent.getViewport().add(tblSubscription, null);
                
        pnlFilter.setBorder(new TitledBorder("Search"));        
        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(new JLabel("Branch:"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(cboBranch);
        
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnRefresh);
        pnlFilter.add(Box.createHorizontalGlue(), null);
        
        pnlControl.setBorder(new TitledBorder(""));
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue(), null);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnProcess);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnSubscribed);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnReject);
        pnlControl.add(Box.createHorizontalGlue(), null);
        
        Helper.addExcelAdapter(tblSubscription);
        
        pnlView.add(pnlFilter, BorderLayout.NORTH);
        pnlView.add(scrAgent, BorderLayout.CENTER);
        pnlView.add(pnlControl, BorderLayout.SOUTH);
        
        tabMain.add("Subscription",pnlView);

        setupMainLayout();
    }//jbInit

    public void setupMainLayout()
    {   
        this.setLayout(lytMain);
        
        this.add(tabMain,BorderLayout.CENTER);
        
    }//setupMainLayout
    
    /**
     * Loads the branch list and sets button visibility and enablement, but fetches no
     * subscriptions, so the table stays empty until Refresh is pressed. With nothing selected yet,
     * all three status buttons end up disabled.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception 
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        
        resetVisible();
        refreshFilter();
        refreshAllButtonState();
    }//init
    
    private void refreshFilter() throws Exception
    {
        refreshFilterBranch();
    }//refreshFilter
    
    private void refreshFilterBranch() throws Exception
    {        
        cboBranch.setData(controlMgr.getBranchList());
    }//refreshFilterBranch

    private void refreshSubscription() throws Exception
    {                
        // The branch comes from the combo's integer key; the four trailing nulls are passed
        // unchanged to getSubscriptionList.
        int nBranchCode = cboBranch.getSelectedIntKey();
        
        FXResultSet rst = controlMgr.getTempWorker().getSubscriptionList(controlMgr.getSessionID(), nBranchCode, null, null, null, null);
        
        // A null or empty result clears both the display data and the backing rows, and skips the
        // column resize.
        if (rst == null || rst.size() < 1)
        {
            tblMdlSubscription.setData((Object[][]) null, null);
            return;
        }                        
        // The array is sized from rst.size(), and the loop stops at whichever ends first, the
        // cursor or the array, so extra cursor rows cannot overrun it.
        Object[][] data = new Object[rst.size()][tblMdlSubscription.getColumnCount()];
                
        for (int i = 0; rst.next() && i < data.length; i++)
        {
            int nDecimal = rst.getInt("nDecimal");
            
            data[i][tblSubscription.getModelColumnIndex("Application Trade Date")] = rst.getDate("dtApplicationTrade");
            data[i][tblSubscription.getModelColumnIndex("Application Time")] = rst.getTimestamp("dtApplication");
            data[i][tblSubscription.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
            data[i][tblSubscription.getModelColumnIndex("Reference Code")] = rst.getString("sReference");
            data[i][tblSubscription.getModelColumnIndex("Product Code")] = rst.getString("sProductCode");
            // Amount is rounded half up to the row's own nDecimal places: 1234.5678 shows as
            // 1234.57 with nDecimal 2 and as 1235 with 0. A null amount stays null instead of
            // being scaled.
            data[i][tblSubscription.getModelColumnIndex("Amount")] = (rst.isNull("numAmount"))?null:rst.getBigDecimal("numAmount").setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
            data[i][tblSubscription.getModelColumnIndex("Status")] = rst.getString("sStatus");
            data[i][tblSubscription.getModelColumnIndex("Process Time")] = rst.getTimestamp("dtProcess");
            data[i][tblSubscription.getModelColumnIndex("Processed By")] = rst.getString("sProcessBy");
            data[i][tblSubscription.getModelColumnIndex("Confirm Time")] = rst.getTimestamp("dtEnd");
            data[i][tblSubscription.getModelColumnIndex("Confirmed By")] = rst.getString("sEndBy");
        }
        
        // rst.getRows() is passed along with the display array. updateSubscription and
        // statusbtnProcess cast selected items to FXRecord and read nID and nStatus, neither of
        // which is a display column.
        if (tblMdlSubscription.setData(data, rst.getRows()))
            ;
        Helper.setTableAutoResize(tblMdlSubscription, tblMdlSubscription.getColumnCount(), 500);
        
    }//refreshSubscription 
    
    private void updateSubscription(String sCommand) throws Exception 
    {
        //get selected        
        Object[] selecteds = tblMdlSubscription.getSelectedItems(tblSubscription);
        // Nothing changes when Helper.checkInternalMultiContinue returns false; past it, a
        // selection of more than one record is refused.
        if (!Helper.checkInternalMultiContinue(this, selecteds)) return;
        
        if (selecteds.length > 1) 
        {
            JOptionPane.showMessageDialog(this, "Please select only one record", "Select 1 record", JOptionPane.ERROR_MESSAGE);
            return;
        }
        FXRecord selected = (FXRecord) selecteds[0];
        
        int nStatus = -1;
        // The command text maps to the new status, ignoring case; any other text leaves -1, which
        // is rejected below.
        if ("Processing".equalsIgnoreCase(sCommand)) 
            nStatus = PROCESSING;
        else if ("Subscribed".equalsIgnoreCase(sCommand)) 
            nStatus = SUBSCRIBED;
        else if ("Rejected".equalsIgnoreCase(sCommand)) 
            nStatus = REJECTED;
        
        if (nStatus == -1) 
        {
            JOptionPane.showMessageDialog(this, "Invalid Status", "Invalid Status", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Any answer but Yes, including closing the dialog, cancels without contacting the server.
        // No transition check is repeated here; enabling the buttons is the only client-side gate.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, 
                "Change status to \"" + sCommand + "\" ?", 
                "Confirm to proceed?", 
                JOptionPane.YES_NO_OPTION))
            return;
        
        int nID = selected.getInt("nID");        
        FXResultSet rst = controlMgr.getTempWorker().manageSubscription(controlMgr.getSessionID(), nID, nStatus);
        // An empty result means the server reported nothing; the user is told, and the table is
        // not reloaded.
        if (!rst.next()) 
        {
            JOptionPane.showMessageDialog(this, 
                "Nothing is updated, please contact your system administrator", 
                "Nothing updated", 
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // nResult 1 means success; any other value shows the server's sResult text as the error.
        if (rst.getInt("nResult") != 1) 
        {
            JOptionPane.showMessageDialog(this, 
                rst.getString("sResult"), 
                "Error", 
                JOptionPane.ERROR_MESSAGE);
        } 
        else
            JOptionPane.showMessageDialog(this, 
                "Subscription is updated successfully", 
                "Subscription Updated", 
                JOptionPane.INFORMATION_MESSAGE);

        // Reloads after both success and refusal, so the table shows the server's current status
        // either way.
        refreshSubscription();
    }//updateSubscription
    
    /**
     * Decides whether the button for target status nStatus is enabled. It checks the permission
     * first, then that exactly one row is selected, then the row's nStatus; a failure reading
     * nStatus disables the button instead of throwing. Example: a row with nStatus 2 gives true
     * for 4 and 5 and false for 2, so Subscribed and Rejected are enabled and Processing is not; a
     * row with nStatus 1 enables only Processing.
     */
    private boolean statusbtnProcess(int nStatus)
    {
        if (!controlMgr.isFunctionAllowed(FunctionConst.Trade_OnlineSubscription))
            return false;
    
        Object[] selecteds = tblMdlSubscription.getSelectedItems(tblSubscription);
        if (selecteds.length != 1)
            return false;

        FXRecord selected = (FXRecord) selecteds[0];
        int nOldStatus = -1;
        try 
        {
            nOldStatus = selected.getInt("nStatus");
        } catch (Exception e) 
        {
            return false;
        }

        if (nOldStatus == SUBMITTED)
            return (nStatus == PROCESSING);
        else if (nOldStatus == PROCESSING)
            return ((nStatus == SUBSCRIBED) || (nStatus == REJECTED));
        else
            return false;
    }//statusbtnProcess
    
    private void refreshAllButtonState()
    {
        btnProcess.setEnabled(statusbtnProcess(PROCESSING));
        btnSubscribed.setEnabled(statusbtnProcess(SUBSCRIBED));
        btnReject.setEnabled(statusbtnProcess(REJECTED));
    }//refreshAllButtonState

    private void resetVisible() 
    {
        // With no selected tab, visibility is left untouched. Otherwise Processing is hidden, then
        // shown again only when the Subscription tab is selected and Trade_OnlineSubscription is
        // allowed. Subscribed and Rejected keep their visibility; statusbtnProcess, which checks
        // the same permission, keeps them disabled.
        if (tabMain.getSelectedComponent() == null)             return;
        
        btnProcess.setVisible(false);
        
        boolean visible = tabMain.getSelectedComponent().equals(pnlView);
        
        if (visible) 
        {
            btnProcess.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_OnlineSubscription));            
        }
    }//resetVisible
    
    /**
     * Returns the tab pane this panel itself holds.
     */
    public JTabbedPane getTabbedPane()
    {
        return tabMain;
    }
    
    public void actionPerformed(ActionEvent e) 
    {        
        if (!(e.getSource() instanceof JButton))            return;
        // The three status commands share one path, and Refresh has its own. Errors from either go
        // to Helper.error, with the refresh path catching any Throwable, and any other command is
        // ignored.
        String sCommand = e.getActionCommand();

        if ("Processing".equalsIgnoreCase(sCommand) || 
            "Subscribed".equalsIgnoreCase(sCommand) || 
            "Rejected".equalsIgnoreCase(sCommand)) 
        {
            try
            {
                updateSubscription(sCommand);
            }
            catch (Exception ex)
            {
                Helper.error(this, "Unexpected exception", ex, log);
            }
        } 
        else if ("Refresh".equalsIgnoreCase(sCommand)) 
        {
            try 
            {
                refreshSubscription();
            } catch (Throwable err) 
            {
                Helper.error(this, "Error refreshing subscription", err, log);
            }
        }
    }//actionPerformed

}//PanelSubscription
