/*
 * Lists branches in a searchable table and opens PanelBranchManage dialogs to add or edit them.
 * init must run after construction: it hides the panel unless the branch-setting function is
 * allowed, binds the two filter fields, loads the list and sets the button states. Refresh reloads
 * the list with the current filters, and table selection changes enable or disable Edit. Add and
 * Edit show a manage panel in a dialog and reload the list only when that panel reports a save.
 */
package com.zalrilio.feapp.pCommon.setting.branch;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelBranchSetting extends IFXPanel implements ActionListener, ListSelectionListener
{
    private Frame             frame;
    private AssetManagementManager amMgr;
    private Logger log;
    // Components
    private JScrollPane    scrBranch    = null;
    private JPanel         pnlControl   = new JPanel();
    private JPanel         pnlFilter    = new JPanel();
    // -- Branch Table
    private TableModel2DArray tblMdlBranch = null;
    private GESTable           tblBranch = null;
    // -- Filter
    private GESTextField gtfName;
    private GESTextField gtfDescription;
    // -- Control
    private JButton btnRefresh  = new JButton();
    private JButton       btnEdit       = new JButton();
    private JButton       btnAdd       = new JButton();

    /**Construct the panel*/
    public PanelBranchSetting()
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

    /**Component initialization*/
    private void jbInit() throws Exception
    {
        // Button
        btnAdd = new JButton();
        btnEdit = new JButton();
        btnRefresh = new JButton();
        // Config Button
        Helper.initAbstractButton(btnAdd, "Add", "Add", this, Helper.getImageIconAdd(getClass()), null);
        Helper.initAbstractButton(btnEdit, "Edit", "Edit", this, Helper.getImageIconEdit(getClass()), null);
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, Helper.getImageIconRefresh(getClass()), null);
        // Filter
        gtfName = new GESTextField();
        gtfDescription = new GESTextField();
        // Table
        tblMdlBranch = new TableModel2DArray(new String[]
                {
                    "Code",
                    "Branch",
                    "Description",
                    "Company Name",
                    "Distribution Channel",
                    "Address (Building)",
                    "Address (Street)",
                    "Address (City)",
                    "Phone",
                    "Fax",
                    "Admin Email"
                });
        // Header names double as keys: refreshBranchList finds each column through
        // getModelColumnIndex using these exact strings, so renaming a header here must be matched
        // there.
        tblBranch = new GESTable(tblMdlBranch);
        // Selection changes reach refreshAllButtonState through valueChanged.
        tblBranch.getSelectionModel().addListSelectionListener(this);
        // Layout & Action - Control
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue(), null);
        pnlControl.add(btnAdd, null);
        pnlControl.add(btnEdit, null);
        pnlControl.add(Box.createHorizontalGlue(), null);
        // Layout & Action - Filter
        pnlFilter.setBorder(new TitledBorder("Search"));
        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(new JLabel("Name"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(gtfName, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(new JLabel("Description"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(gtfDescription, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnRefresh, null);
        pnlFilter.add(Box.createHorizontalGlue(), null);
        // Put table into scrollpane
        scrBranch = new JScrollPane(tblBranch);
        setupMainLayout();
    }

    /*Setup the layout of the panel*/
    @Override
    public void setupMainLayout()
    {
        this.setLayout(new BorderLayout());
        this.add(pnlFilter, BorderLayout.NORTH);
        this.add(scrBranch, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }

    /*Initialize the panel*/
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        // amMgr is how the branch worker, session and main frame are reached later. The panel is
        // hidden without the branch-setting permission, but it still loads its data.
        this.frame = frame;
        this.amMgr = (AssetManagementManager)controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        // Set Authorization
        this.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_BranchSetting));
        // Set Provider
        gtfName.init(controlMgr.getTableDefinition().new dbo_tblBranch(2), false, true, true);
        // Both filter fields use the same column indexes, 2 and 3, that PanelBranchManage uses for
        // name and description.
        gtfDescription.init(controlMgr.getTableDefinition().new dbo_tblBranch(3), false, true, true);
        // Refresh branch list
        refreshBranchList();
        // Runs after the load, setting Add from its permission and Edit from the table's
        // selection.
        refreshAllButtonState();
    }

    /*Refresh branch list*/
    private void refreshBranchList()
    {
        // Empty filter fields are sent as null through nullIfEmpty; the branch code argument is -1
        // here, unlike the single code PanelBranchManage passes when loading one record.
        try
        {
            // 1) Get Branch List
            String sWildcardName = Helper.nullIfEmpty(gtfName);
            String sWildcardDescription = Helper.nullIfEmpty(gtfDescription);
            FXResultSet rst = amMgr.getBranchWorker().getBranchList(amMgr.getSessionID(), -1, sWildcardName, sWildcardDescription, null);
            // A null or empty result clears the table and returns early, which also skips the
            // auto-resize at the end.
            if(rst == null || rst.size() < 1)
            {
                tblMdlBranch.setData((Object[][])null, null);
                return;
            }
            // The array has one row per record and one slot per header; for example, 3 records and
            // the 11 headers give a 3 by 11 array. The loop also stops at data.length, so extra
            // rows cannot overrun it, and rst.getRows() is handed to setData alongside the array.
            Object[][] data = new Object[rst.size()][tblMdlBranch.getColumnCount()];
            int i = 0;
            while(rst.next() && i < data.length)
            {
                // Each value goes to the column found by its header name, so reordering the header
                // array in jbInit needs no change here.
                data[i][tblBranch.getModelColumnIndex("Code")] = rst.getInt("nBranchCode");
                data[i][tblBranch.getModelColumnIndex("Branch")] = rst.getString("sBranchName");
                data[i][tblBranch.getModelColumnIndex("Description")] = rst.getString("sBranchDescription");
                data[i][tblBranch.getModelColumnIndex("Company Name")] = rst.getString("sBranchCompanyName");
                data[i][tblBranch.getModelColumnIndex("Distribution Channel")] = rst.getString("sDistChannelCode");
                data[i][tblBranch.getModelColumnIndex("Address (Building)")] = rst.getString("sBranchAddressBuilding");
                data[i][tblBranch.getModelColumnIndex("Address (Street)")] = rst.getString("sBranchAddressStreet");
                data[i][tblBranch.getModelColumnIndex("Address (City)")] = rst.getString("sBranchAddressCity");
                data[i][tblBranch.getModelColumnIndex("Phone")] = rst.getString("sPhone");
                data[i][tblBranch.getModelColumnIndex("Fax")] = rst.getString("sFax");
                data[i][tblBranch.getModelColumnIndex("Admin Email")] = rst.getString("sAdminEmail");
                i++;
            }
            // 2) Refresh
            tblMdlBranch.setData(data, rst.getRows());
        }
        catch(Exception ex)
        {
            // A failure before setData leaves the table as it was and shows the error.
            Helper.error(this, "Error refreshing branch list", ex, log);
        }
        // Reached after a filled table or after an error, but not after the empty-result return.
        Helper.setTableAutoResize(tblMdlBranch, tblMdlBranch.getColumnCount(), 500);
    }

    /*Edit Branch*/
    private void editBranch()
    {
        // The selected item is read as an FXRecord keyed by the result-set column names; with
        // nothing selected, a message is shown and the method stops.
        FXRecord selected = (FXRecord)tblMdlBranch.getSelectedItem(tblBranch);
        if(selected == null)
        {
            JOptionPane.showMessageDialog(this, "Please select a branch to continue");
            return;
        }

        try
        {
            // The code drives the manage panel's lookup and the name only titles the dialog; init
            // throws if the branch no longer exists, which lands in the catch below.
            int nBranchCode = selected.getInt("nBranchCode");
            String sBranchName = selected.getString("sBranchName");
            PanelBranchManage pnlBranchManage = new PanelBranchManage();
            pnlBranchManage.init(frame, amMgr, nBranchCode);
            JDialog dlg = Helper.createDialog("Edit Branch - " + sBranchName, pnlBranchManage, amMgr.getMainFrame(), true);
            // isSaved is read right after Helper.show returns, and the list reloads only when the
            // manage panel recorded a successful save.
            Helper.show(this, dlg, false);
            if(pnlBranchManage.isSaved())
            {
                refreshBranchList();
            }
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error initializing edit panel", ex, log);
        }
    }

    /*Add Branch*/
    private void addBranch()
    {
        try
        {
            // Same flow as editBranch but with the two-argument init, so the manage panel stays in
            // ADD mode with branch code -1.
            PanelBranchManage pnlBranchManage = new PanelBranchManage();
            pnlBranchManage.init(frame, amMgr);
            JDialog dlg = Helper.createDialog("Add Branch", pnlBranchManage, amMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            if(pnlBranchManage.isSaved())
            {
                refreshBranchList();
            }
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error initializing add panel", ex, log);
        }
    }

    /* Refresh button states
     */
    private void refreshAllButtonState()
    {
        // Edit needs exactly one selected row plus the edit permission, so selecting two rows
        // disables it; Add depends only on the add permission, and Refresh is not touched here.
        btnEdit.setEnabled(tblBranch.getSelectedRowCount() == 1 && amMgr.isFunctionAllowed(FunctionConst.Setting_BranchSetting_Edit));
        btnAdd.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Setting_BranchSetting_Add));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each handler catches and reports its own exceptions, so none escape this listener.
        if(e.getSource().equals(btnRefresh))
        {
            refreshBranchList();
        }
        else if(e.getSource().equals(btnAdd))
        {
            addBranch();
        }
        else if(e.getSource().equals(btnEdit))
        {
            editBranch();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Skips events fired while the selection is still adjusting, such as during a mouse drag,
        // so button states update once per settled selection.
        if(!e.getValueIsAdjusting())
        {
            refreshAllButtonState();
        }
    }
}
