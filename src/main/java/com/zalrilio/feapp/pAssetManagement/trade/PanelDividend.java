/*
 * Builds the dividend instruction screen: a filter panel on top, a tab holding PanelDividendView
 * in the middle, and Add, Edit, Delete and Refresh buttons below. All four buttons are routed
 * through actionPerformed by their action command. Refresh turns the filter widgets into nullable
 * java.sql.Date and String arguments for PanelDividendView.refresh. Add, Edit and Delete open one
 * lazily created PanelDividendManage in a dialog for the view's selected instruction ID, and
 * reload the list unless the dialog reports cancel. init must run before any button is used,
 * because it supplies the frame, control manager and logger these paths use; it ends by running a
 * refresh and applying per-function button visibility.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pAssetManagement.trade.dividend.PanelDividendManage;
import com.zalrilio.feapp.pAssetManagement.trade.dividend.PanelDividendView;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelDividend extends IFXPanel implements ActionListener, ListSelectionListener{
    
    private BorderLayout lytMain = null;
    private JTabbedPane tabMain = null;
    private PanelDividendView pnlDividendView = null;
    private PanelDividendManage pnlDividendManage = null;
    
    private JPanel pnlFilter = null;
    private JPanel pnlControl = null;
    private GridBagLayout gbLayoutFilter = null;
    /**
     * Free-text product filter; refresh sends an empty string to the view as null rather than as
     * an empty code.
     */
    private GESTextField jtfProduct = null;
    /**
     * The four date buttons are optional bounds: a cleared button contributes null to refresh, and
     * a set date is converted to java.sql.Date.
     */
    private JCalChooserButton btnRegistrationDateFrom = null;
    private JCalChooserButton btnRegistrationDateTo = null;
    private JCalChooserButton btnDistributionFrom = null;
    private JCalChooserButton btnDistributionTo = null;
    

         
    private JButton btnAdd = null;
    private JButton btnEdit = null;
    private JButton btnDelete = null;
    private JButton btnRefresh = null;
        
    /**
     * Set once init has seeded the filter widgets, so later init calls keep whatever filter the
     * user has entered instead of resetting it.
     */
    private boolean bInit = false;

    /**
     * Construction failures in jbInit are printed and swallowed, so the caller still receives a
     * panel even if its layout was not fully built.
     */
    public PanelDividend() 
    {        
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    private void jbInit() throws Exception 
    {
        lytMain = new BorderLayout();
        pnlDividendView = new PanelDividendView();
        
        gbLayoutFilter = new GridBagLayout();
        pnlFilter = new JPanel();
        pnlControl = new JPanel();
        jtfProduct = new GESTextField();
        btnRegistrationDateFrom = new JCalChooserButton();
        btnRegistrationDateTo = new JCalChooserButton();
        btnDistributionFrom = new JCalChooserButton();
        btnDistributionTo = new JCalChooserButton();
        
        btnAdd = new JButton();
        btnRefresh = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        // Each button gets this panel as its listener; actionPerformed later tells them apart by
        // the button's action command.
        Helper.initAbstractButton(btnAdd, "Add", "Add", (ActionListener) this);
        Helper.initAbstractButton(btnEdit, "Edit", "Edit", (ActionListener) this);
        Helper.initAbstractButton(btnDelete, "Delete", "Delete", (ActionListener) this);
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", (ActionListener) this);
        
        tabMain = new JTabbedPane();
        tabMain.addChangeListener(
                new ChangeListener() {public void stateChanged(ChangeEvent e) {tabMain_stateChanged(e);}});        

        setupMainLayout();
    }//jbInit

    private void setupFilter() 
    {
        // Lays out a four-column grid. Row 0 holds the product field, and rows 1 and 2 hold the
        // registration and distribution ranges as label, from, label, to. Only the row 0 filler in
        // column 3 has weightx 1. GridBagLayout takes each column's largest weight, so column 3
        // absorbs all spare width, while fill NONE and a start anchor keep every widget packed to
        // the left.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridy = 0;
        c.gridx = 0;      
        c.weightx = 0;
        c.gridwidth = 1;
        pnlFilter.add(new JLabel("Product Code"), c);
        c.gridx++;
        pnlFilter.add(jtfProduct, c);
        
        c.gridx++;
        pnlFilter.add(new JLabel(""), c);
                
        c.gridx++;
        c.weightx = 1;
        pnlFilter.add(new JLabel(""), c);
        
        c.anchor = GridBagConstraints.LINE_START;
        c.gridy = 1;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        pnlFilter.add(new JLabel("Registration Date From"), c);
        c.gridx++;
        pnlFilter.add(btnRegistrationDateFrom, c);
        c.gridx++;
        pnlFilter.add(new JLabel("Registration Date To"), c);
        c.gridx++;
        pnlFilter.add(btnRegistrationDateTo, c);
        
        c.gridy = 2;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        pnlFilter.add(new JLabel("Distribution Date From"), c);
        c.gridx++;
        pnlFilter.add(btnDistributionFrom, c);
        c.gridx++;
        pnlFilter.add(new JLabel("Distribution Date To"), c);
        c.gridx++;
        pnlFilter.add(btnDistributionTo, c);
    }//setupFilter

    public void setupMainLayout()
    {   
        // Places the filter NORTH, the tabs CENTER and the buttons SOUTH of this panel's
        // BorderLayout; this method runs from jbInit and again from init.
        this.setLayout(lytMain);
        pnlFilter.setLayout(gbLayoutFilter);        
        pnlFilter.setBorder(new TitledBorder(""));        

        setupFilter();     

        pnlControl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlControl.add(btnAdd);        
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnEdit);   
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnDelete);  
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnRefresh);
        pnlControl.add(Box.createHorizontalGlue());
    
        tabMain.add("Dividend",pnlDividendView);
        
        add(pnlFilter, BorderLayout.NORTH);
        add(tabMain, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }//setupMainLayout

    public void init(Frame frame, ControlManager controlMgr) throws Exception 
    {
        // The cast requires controlMgr to be an AssetManagementManager; any other ControlManager
        // fails here with ClassCastException before anything is loaded.
        this.frame = frame;
        this.controlMgr = (AssetManagementManager) controlMgr;
        this.log = controlMgr.getApplet().getLogger();

        this.setupMainLayout();
        pnlDividendView.init(frame, controlMgr);

        // Seeds the filters once: an empty product, no registration bounds, distribution-from set
        // to the current SQL trade date, and no upper distribution bound. The first refresh
        // therefore passes null, null, tradeDate, null, null.
        if (!bInit)
        {
            jtfProduct.setText("");
            jtfProduct.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(2), false, true, true);
            btnRegistrationDateFrom.clearDate();
            btnRegistrationDateTo.clearDate();
            // getTime carries the millisecond value of the SQL trade date into a plain
            // java.util.Date for setDate.
            btnDistributionFrom.setDate(new Date(controlMgr.getCurrentSQLTradeDate().getTime()));
            btnDistributionTo.clearDate();
            
            bInit = true;
        }
        
        // A synthetic event from btnRefresh runs the same path as a click. actionPerformed reads
        // the command from the source button, not from the event, so the null command here does
        // not matter.
        actionPerformed(new ActionEvent(btnRefresh, ActionEvent.ACTION_PERFORMED, null));
        
        initAccess();
    }//init
    
    private void initAccess()
    {        
        // A button whose function is not allowed is hidden rather than disabled, so it cannot be
        // clicked at all.
        btnAdd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Dividend_Add));
        btnEdit.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Dividend_Edit));
        btnDelete.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Dividend_Delete));
        
        //refresh accesses
        tabMain_stateChanged(null);
    }//initAccess

    /**
     * Returns at once while controlMgr is null. This covers tab events that arrive before init,
     * such as the one fired when the Dividend tab is added during construction. Otherwise it does
     * nothing further.
     */
    private void tabMain_stateChanged(ChangeEvent e) 
    {
        if (controlMgr == null) return;
    }

    private void refresh() throws Exception 
    {
        // Every filter is optional: a cleared date button or empty product text is passed as null,
        // and set dates go through their millisecond value into java.sql.Date. With only
        // distribution-from set, the call is refresh(null, null, from, null, null).
        pnlDividendView.refresh(
                btnRegistrationDateFrom.isCleared() ? null : new java.sql.Date(btnRegistrationDateFrom.getDate().getTime()),
                btnRegistrationDateTo.isCleared() ? null : new java.sql.Date(btnRegistrationDateTo.getDate().getTime()),
                btnDistributionFrom.isCleared() ? null : new java.sql.Date(btnDistributionFrom.getDate().getTime()),
                btnDistributionTo.isCleared() ? null : new java.sql.Date(btnDistributionTo.getDate().getTime()),
                jtfProduct.getText().length() < 1 ? null : jtfProduct.getText()
        );
    }//refresh

    private void add() throws Exception 
    {
        // One PanelDividendManage is created on first use and reused by add, edit and delete; init
        // is called each time to reset it for the chosen record.
        if (pnlDividendManage == null)
            pnlDividendManage = new PanelDividendManage();
        // Instruction ID -1 marks a new record; edit treats the same value as no selection.
        pnlDividendManage.init(this.frame, controlMgr, -1, false);
        JDialog dlg = Helper.createDialog("Add Dividend Instruction", pnlDividendManage, frame);
        Helper.show(dlg, false);
        // Nothing changed when the dialog was cancelled, so the list is left as it is.
        if (pnlDividendManage.isCancel()) 
            return;
        try 
        {
            // A refresh failure is reported here under its own message instead of reaching
            // actionPerformed's generic handler.
            refresh();

        } catch (Throwable err) 
        {
            Helper.error(this, "Error refreshing trade", err, log);
        }
        
    }//add
    
    public void delete() throws Exception 
    {
        // Delete checks the view's selected-items array, which may be null or empty, but opens the
        // dialog with getInstructionID; with several rows selected, only that one ID is passed.
        if (pnlDividendView.getSelectedItems() == null || pnlDividendView.getSelectedItems().length < 1) 
        {
            JOptionPane.showMessageDialog(this, "Please select one record to continue", "Please select", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (pnlDividendManage== null) {
            pnlDividendManage = new PanelDividendManage();
        }
        // The last argument is true only for delete; add and edit pass false.
        pnlDividendManage.init(this.frame, controlMgr, pnlDividendView.getInstructionID(), true);
        JDialog dlg = Helper.createDialog("Delete Dividend Instruction", pnlDividendManage, frame);
        Helper.show(dlg, false);
        if (pnlDividendManage.isCancel()) return;
        
        try 
        {
            refresh();
        } catch (Throwable err) 
        {
            Helper.error(this, "Error refreshing trade", err, log);
        }
    }//delete
    
    public void edit() throws Exception
    {
        // Edit treats instruction ID -1 as no selection. Unlike in add and delete, a refresh
        // failure here propagates to actionPerformed and is reported as an unexpected exception.
        if (pnlDividendView.getInstructionID() == -1) 
        {
            JOptionPane.showMessageDialog(this, "Please select one record to continue", "Please select", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (pnlDividendManage == null)
            pnlDividendManage = new PanelDividendManage();
        pnlDividendManage.init(this.frame, controlMgr, pnlDividendView.getInstructionID(), false);
        JDialog dlg = Helper.createDialog("Edit Dividend Instruction", pnlDividendManage, frame);
        Helper.show(dlg, false);
        if (!pnlDividendManage.isCancel())
            refresh();
    }//edit
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // Only JButton sources are handled. Matching ignores case, and an unknown command does
        // nothing.
        if (!(e.getSource() instanceof JButton))            return;
        String sCommand = ((JButton) e.getSource()).getActionCommand();

        try
        {
            if ("Add".equalsIgnoreCase(sCommand)) 
                add();
            else if ("Refresh".equalsIgnoreCase(sCommand)) 
                refresh();
            else if ("Delete".equalsIgnoreCase(sCommand)) 
                delete();
            else if ("Edit".equalsIgnoreCase(sCommand)) 
                edit();
        }
        catch (Exception ex)
        {
            // Any exception from the four actions ends here and goes to Helper.error with the
            // logger, instead of being thrown back to the event dispatch thread.
            Helper.error(this, "Unexpected exception", ex, log);
        }
    }//actionPerformed

    @Override
    public void valueChanged(ListSelectionEvent e) 
    {
        if(!e.getValueIsAdjusting())
        {
            
        }
    }//valueChanged
}//PanelDividend
