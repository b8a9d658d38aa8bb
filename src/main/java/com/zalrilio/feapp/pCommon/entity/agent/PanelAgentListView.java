/*
 * Lists agents for a chosen branch in a table on a single "Agent" tab, and opens a shared
 * PanelAgentManage dialog to add or edit one. The constructor only builds widgets. init must then
 * be called with the frame and ControlManager; it sets the logger, decides which buttons show from
 * function permissions, fills the branch combo and sets which buttons are enabled. The table is
 * loaded only when Refresh is pressed, or after a dialog closes without being cancelled.
 * refreshAgent queries the agent worker with the selected branch and rebuilds the model. Every
 * button click comes through actionPerformed, which dispatches on the action command.
 */
package com.zalrilio.feapp.pCommon.entity.agent;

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
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class PanelAgentListView
    extends IFXPanel
    implements ActionListener
{
    /**
     * Column headers are fixed in jbInit, and refreshAgent finds each cell's column by header
     * name, so a renamed header must be renamed there too.
     */
    private TableModel2DArray tblMdlAgent = null;
    private GESTable tblAgent = null;

    private JTabbedPane tabMain = null;

    private BorderLayout lytMain = null;

    private JScrollPane scrAgent = null;

    private JPanel pnlAgentFilter = null;
    private JPanel pnlAgent = null;
    private JPanel pnlAgentControl = null;

    private GESComboBox cboBranch = null;

    private JButton btnAdd = null;
    private JButton btnEdit = null;
    private JButton btnDelete = null;
    private JButton btnRefresh = null;

    /**
     * Created on the first add or edit and reused afterwards. init is called on it again before
     * each dialog, with mode 1 for add and 2 for edit, so state from the previous use is reset.
     */
    private PanelAgentManage pnlAgentManage = null;

    /**
     * Any exception from jbInit is printed and swallowed, so a failed build leaves a partly built
     * panel instead of failing construction.
     */
    public PanelAgentListView()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        this.setBounds(new Rectangle(10, 10, 500, 400));

        tblMdlAgent =
            new TableModel2DArray(
                new String[]
                    {
                        "Branch",
                        "Supervisor",
                        "Agent Code",
                        "Name",
                        "Title",
                        "Status",
                        "Login",
                        "Account Locked",
                        "Last Login",
                        "Email",
                        "Modify",
                        "Modified By"});

        tblAgent =
            new GESTable(tblMdlAgent)
            {
                // Holds only the last status read; it is overwritten for every cell painted.
                private String sStatus;

                public Component prepareRenderer(
                    TableCellRenderer renderer,
                    int row,
                    int column)
                {
                    Component c = super.prepareRenderer(renderer, row, column);

                    // This reads the "Status" column through getColumnIndex and converts it with
                    // String.valueOf, so a null status cell is drawn as an ordinary agent.
                    sStatus =
                        String.valueOf(this.getValueAt(row, this.getColumnIndex("Status")));

                    // Rows whose status is "Suspended" or "Terminated", compared ignoring case,
                    // are drawn in a darker light grey. Every other row, selected or not, gets a
                    // black foreground.
                    c.setForeground((!"Suspended".equalsIgnoreCase(sStatus)
                        && !"Terminated".equalsIgnoreCase(sStatus))
                            ? Color.black
                            : Color.lightGray.darker());

                    return c;
                }
            };

        ListSelectionModel listMod = tblAgent.getSelectionModel();
        listMod.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Button states are recomputed only after a selection gesture settles, so dragging
                // across rows does not update them for each intermediate change.
                if (!e.getValueIsAdjusting())
                {
                    refreshAllButtonState();
                }
            }
        });

        tabMain = new JTabbedPane();

        lytMain = new BorderLayout();
        pnlAgent = new JPanel(new BorderLayout());
        pnlAgentFilter = new JPanel();
        scrAgent =
            new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pnlAgentControl = new JPanel();

        // The selected int key of this combo is sent as the branch filter in refreshAgent. Its
        // entries come from controlMgr.getBranchList in refreshFilterBranch.
        cboBranch =
            new GESComboBox(
                false,
                "<html><b>-- ALL --</b></html>",
                null,
                0,
                true,
                null,
                Boolean.FALSE);
        Helper.setDisplayDimension(cboBranch, "Branch", "Branch");

        btnAdd = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        btnRefresh = new JButton();
        // actionPerformed dispatches on each button's action command, compared ignoring case with
        // "Add", "Edit", "Delete" and "Refresh", so these labels must stay in step with it.
        Helper.initAbstractButton(
            btnAdd,
            "Add",
            "Add",
            this,
            Helper.getImageIconAdd(getClass()),
            null);
        Helper.initAbstractButton(
            btnEdit,
            "Edit",
            "Edit",
            this,
            Helper.getImageIconEdit(getClass()),
            null);
        Helper.initAbstractButton(
            btnDelete,
            "Delete",
            "Delete",
            this,
            Helper.getImageIconDelete(getClass()),
            null);
        Helper.initAbstractButton(
            btnRefresh,
            "Refresh",
            "Refresh",
            this,
            Helper.getImageIconRefresh(getClass()),
            null);

        scrAgent.getViewport().add(tblAgent, null);

        pnlAgentFilter.setBorder(new TitledBorder("Search"));
        pnlAgentFilter.setLayout(
            new BoxLayout(pnlAgentFilter, BoxLayout.X_AXIS));
        pnlAgentFilter.add(new JLabel("Branch:"), null);
        pnlAgentFilter.add(Box.createHorizontalStrut(5), null);
        pnlAgentFilter.add(cboBranch);
        pnlAgentFilter.add(Box.createHorizontalStrut(5), null);
        pnlAgentFilter.add(btnRefresh);
        pnlAgentFilter.add(Box.createHorizontalGlue(), null);

        // The glue on both ends keeps Add and Edit centred in the control strip.
        pnlAgentControl.setBorder(new TitledBorder(""));
        pnlAgentControl.setLayout(
            new BoxLayout(pnlAgentControl, BoxLayout.X_AXIS));
        pnlAgentControl.add(Box.createHorizontalGlue(), null);
        pnlAgentControl.add(Box.createHorizontalStrut(5), null);
        pnlAgentControl.add(btnAdd);
        pnlAgentControl.add(Box.createHorizontalStrut(5), null);
        pnlAgentControl.add(btnEdit);
        pnlAgentControl.add(Box.createHorizontalGlue(), null);

        Helper.addExcelAdapter(tblAgent);

        pnlAgent.add(pnlAgentFilter, BorderLayout.NORTH);
        pnlAgent.add(scrAgent, BorderLayout.CENTER);
        pnlAgent.add(pnlAgentControl, BorderLayout.SOUTH);

        // resetVisible compares the selected tab with pnlAgent, so the action buttons show only
        // while this tab is the one selected.
        tabMain.add("Agent", pnlAgent);

        setupMainLayout();
    }

    public void setupMainLayout()
    {
        this.setLayout(lytMain);
        this.add(tabMain, BorderLayout.CENTER);
    }

    /**
     * frame, controlMgr and log are set first because resetVisible and refreshAllButtonState both
     * call controlMgr. Calling them before init would fail on a null manager.
     */
    public void init(Frame frame, ControlManager controlMgr)
        throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
        resetVisible();

        refreshFilter();

        refreshAllButtonState();
    }

    private void refreshFilter()
        throws Exception
    {
        refreshFilterBranch();
    }

    private void refreshFilterBranch()
        throws Exception
    {
        cboBranch.setData(controlMgr.getBranchList());
    }

    private void refreshAgent()
        throws Exception
    {
        int nBranchCode = cboBranch.getSelectedIntKey();

        FXResultSet rst =
            controlMgr.getAgentWorker().getAgentList(
                controlMgr.getSessionID(),
                nBranchCode);

        // A null or empty result clears the table, so stale rows from an earlier branch are not
        // left showing.
        if (rst != null && rst.size() >= 1)
        {
            // The array is sized from rst.size() and the model's twelve columns. The loop stops at
            // whichever runs out first, the cursor or the array: for 3 records it fills rows 0 to
            // 2.
            Object[][] data = new Object[rst.size()][tblMdlAgent.getColumnCount()];

            for (int i = 0; rst.next() && i < data.length; i++)
            {
                data[i][tblAgent.getModelColumnIndex("Agent Code")] =
                    rst.getString("sAgentCode");
                data[i][tblAgent.getModelColumnIndex("Branch")] =
                    rst.getString("sBranchName");
                // The Status cell holds sCode, the value the table renderer compares with
                // Suspended and Terminated.
                data[i][tblAgent.getModelColumnIndex("Status")] =
                    rst.getString("sCode");
                data[i][tblAgent.getModelColumnIndex("Login")] =
                    rst.getString("sLoginID");
                data[i][tblAgent.getModelColumnIndex("Email")] =
                    rst.getString("sEmail");
                data[i][tblAgent.getModelColumnIndex("Account Locked")] =
                    rst.getBooleanObject("bAccountLocked");
                data[i][tblAgent.getModelColumnIndex("Modify")] =
                    rst.getTimestamp("dtModify");
                data[i][tblAgent.getModelColumnIndex("Modified By")] =
                    rst.getString("sModifyBy");
                data[i][tblAgent.getModelColumnIndex("Name")] =
                    rst.getString("sDisplayName");
                data[i][tblAgent.getModelColumnIndex("Title")] =
                    rst.getString("sTitle");
                data[i][tblAgent.getModelColumnIndex("Supervisor")] =
                    rst.getString("sSupervisor");
                data[i][tblAgent.getModelColumnIndex("Last Login")] =
                    rst.getTimestamp("dtLastLogin");
            }

            // The records from rst.getRows() go in with the display array. editAgent casts the
            // selected items to FXRecord and reads fields that no column holds, such as
            // nBranchCode and sFirstName, so these records are what it edits.
            tblMdlAgent.setData(data, rst.getRows());
            Helper.hideColumn(tblAgent, tblMdlAgent, "nChg");
            // Column widths are adjusted here across every model column, with 500 passed as the
            // limit.
            Helper.setTableAutoResize(
                tblMdlAgent,
                tblMdlAgent.getColumnCount(),
                500);
        }
        else
        {
            tblMdlAgent.setData((Object[][])null, null);
            Helper.hideColumn(tblAgent, tblMdlAgent, "nChg");
        }
    }

    /**
     * Errors are reported through Helper.error with this panel as parent instead of leaving the
     * event handler.
     */
    private void btnAdd_actionPerformed(ActionEvent e)
    {
        try
        {
            addAgent();
        }
        catch (Exception ex)
        {
            Helper.error(
                this,
                "Unexpected exception",
                ex,
                log);
        }
    }

    private void btnEdit_actionPerformed(ActionEvent e)
    {
        try
        {
            editAgent();
        }
        catch (Exception ex)
        {
            Helper.error(
                this,
                "Unexpected exception",
                ex,
                log);
        }
    }

    /**
     * Catches Throwable, wider than the Add and Edit handlers, so errors raised while loading rows
     * are also shown to the user.
     */
    private void btnRefresh_actionPerformed(ActionEvent e)
    {
        try
        {
            refreshAgent();
        }
        catch (Throwable err)
        {
            Helper.error(
                this,
                "Error refreshing agent",
                err,
                log);
        }
    }

    private void addAgent()
        throws Exception
    {
        // The manage panel is created once and kept for later add and edit dialogs.
        if (pnlAgentManage == null)
        {
            pnlAgentManage = new PanelAgentManage();
        }
        pnlAgentManage.init(frame, controlMgr, log, 1);

        JDialog dlg = Helper.createDialog("Add Agent", pnlAgentManage, frame);
        Helper.show(dlg, false);

        // The table is reloaded only when the dialog was not cancelled.
        if (!pnlAgentManage.isCancel())
        {
            refreshAgent();
        }
    }

    private void editAgent()
        throws Exception
    {
        Object[] selecteds = tblMdlAgent.getSelectedItems(tblAgent);
        // Helper.checkInternalMultiContinue decides on the selection first; when it returns false,
        // nothing else happens.
        if (!Helper.checkInternalMultiContinue(this, selecteds))
        {
            return;
        }

        // Editing works on one record: a multi-row selection is rejected with an error message
        // before the dialog is built.
        if (selecteds.length > 1)
        {
            JOptionPane.showMessageDialog(
                this,
                "Please select only one record",
                "Select 1 record",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        FXRecord selected = (FXRecord)selecteds[0];

        if (pnlAgentManage == null)
        {
            pnlAgentManage = new PanelAgentManage();
        }
        // Mode 2 is passed before setParameter, which then fills the form from the selected
        // record's fields.
        pnlAgentManage.init(frame, controlMgr, log, 2);

        pnlAgentManage.setParameter(
            selected.getString("sAgentCode"),
            selected.getString("sLoginID"),
            selected.getInteger("nBranchCode"),
            selected.getString("sFirstName"),
            selected.getString("sLastName"),
            selected.getString("sFirstNameCht"),
            selected.getString("sLastNameCht"),
            selected.getString("sTitle"),
            selected.getString("sSupervisor"),
            selected.getString("sEmail"));

        JDialog dlg =
            Helper.createDialog("Edit Agent", pnlAgentManage, frame);
        Helper.show(dlg, false);

        if (!pnlAgentManage.isCancel())
        {
            refreshAgent();
        }
    }

    /**
     * Edit needs the edit permission and exactly one selected row; Delete needs its permission and
     * at least one row.
     */
    private boolean statusbtnEdit()
    {
        return controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent_Edit)
            && tblAgent.getSelectedRowCount() == 1;
    }

    private boolean statusbtnDelete()
    {
        return controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent_Delete)
            && tblAgent.getSelectedRowCount() >= 1;
    }

    /**
     * Called from init and whenever the table selection settles, so the enabled states follow both
     * permissions and selection.
     */
    private void refreshAllButtonState()
    {
        btnEdit.setEnabled(statusbtnEdit());
        btnDelete.setEnabled(statusbtnDelete());
    }

    private void resetVisible()
    {
        // With no selected tab there is nothing to compare, so the buttons keep whatever
        // visibility they already have.
        if (tabMain.getSelectedComponent() == null)
        {
            return;
        }

        // All three buttons are hidden first, so each stays hidden unless the Agent tab is
        // selected and its own permission allows it.
        btnAdd.setVisible(false);
        btnEdit.setVisible(false);
        btnDelete.setVisible(false);

        boolean visible = tabMain.getSelectedComponent().equals(pnlAgent);
        boolean readOnly = !controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent);

        if (visible)
        {
            btnAdd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent_Add));
            btnEdit.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent_Edit));
            btnDelete.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent_Delete));
        }
    }

    public JTabbedPane getTabbedPane()
    {
        return tabMain;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only JButton sources are handled; events from any other source are ignored.
        if (!(e.getSource() instanceof JButton))
        {
            return;
        }

        JButton btn = (JButton)e.getSource();
        String sCommand = btn.getActionCommand();

        if ("Add".equalsIgnoreCase(sCommand))
        {
            btnAdd_actionPerformed(e);
        }
        else if ("Edit".equalsIgnoreCase(sCommand))
        {
            btnEdit_actionPerformed(e);
        }
        else if ("Delete".equalsIgnoreCase(sCommand))
        {
            /* delete is not handled */
        }
        else if ("Refresh".equalsIgnoreCase(sCommand))
        {
            btnRefresh_actionPerformed(e);
        }
    }
}
