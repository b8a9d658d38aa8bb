/*
 * Lists distribution channels in a table, with a name search and a Refresh button above it and
 * Add/Edit buttons below. init stores the frame and control manager, hides the whole panel if the
 * user lacks the entity function, binds the name field and sets the button states.
 * refreshDistChannel loads matching rows from the trailer-fee worker. Add and Edit open a
 * PanelDistChannelManage in a dialog and reload the list only when that panel reports a save.
 * Every completed change of selection re-evaluates which buttons are enabled.
 */
package com.zalrilio.feapp.pCommon.entity.distchannel;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class PanelDistChannelListView extends IFXPanel implements ActionListener, ListSelectionListener
{
    private TableModel2DArray tblMdlDistChannel = null;
    private GESTable tblDistChannel = null;
    private JScrollPane scrDistChannel = null;
    private JPanel pnlFilter = null;
    private JPanel pnlControl = null;

    private JButton btnAdd = null;
    private JButton btnEdit = null;
    private JButton btnDelete = null;
    private JButton btnRefresh = null;

    /**
     * Name filter for the search; if it is blank, no name pattern is sent to the worker.
     */
    private GESTextField gtfName = null;

    public PanelDistChannelListView()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {

        // These header strings are also the keys used by getColumnIndex and getModelColumnIndex,
        // so renaming a column means changing those lookups too.
        tblMdlDistChannel = new TableModel2DArray<Object>(new String[] { "Channel Code", "Name", "Address", "Status", "Create", "Created By" });
        tblDistChannel = new GESTable(tblMdlDistChannel)
        {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
            {
                Component c = super.prepareRenderer(renderer, row, column);
                // The Status column is looked up by name so the check still works if columns are
                // moved. A null status is drawn as a non-active row.
                String sStatus = String.valueOf(getValueAt(row, getColumnIndex("Status")));
                c.setForeground("Active".equalsIgnoreCase(sStatus) ? Color.black : Color.lightGray.darker());
                return c;
            }
        };
        // The panel itself listens to row selection, so valueChanged can enable or disable Edit.
        tblDistChannel.getSelectionModel().addListSelectionListener(this);
        scrDistChannel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pnlControl = new JPanel();
        gtfName = new GESTextField();

        btnAdd = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        btnRefresh = new JButton();

        // Each button is given this panel as its listener, and actionPerformed tells them apart by
        // the event's source.
        Helper.initAbstractButton(btnAdd, "Add", "Add", this, Helper.getImageIconAdd(getClass()), null);
        Helper.initAbstractButton(btnEdit, "Edit", "Edit", this, Helper.getImageIconEdit(getClass()), null);
        Helper.initAbstractButton(btnDelete, "Delete", "Delete", this, Helper.getImageIconDelete(getClass()), null);
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, Helper.getImageIconRefresh(getClass()), null);

        scrDistChannel.getViewport().add(tblDistChannel, null);

        pnlFilter = new JPanel();
        pnlFilter.add(new JLabel("Name"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(gtfName, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.setBorder(new TitledBorder( "Search" ) );
        // BoxLayout is installed after some children were already added; this works because the
        // layout reads the children only when it lays them out.
        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnRefresh);
        pnlFilter.add(Box.createHorizontalGlue(), null);

        pnlControl = new JPanel();
        pnlControl.setBorder(new TitledBorder(""));
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnAdd);
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnEdit);
        pnlControl.add(Box.createHorizontalGlue(), null);

        Helper.addExcelAdapter(tblDistChannel);

        setupMainLayout();
    }

    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
        add(pnlFilter, BorderLayout.NORTH);
        add(scrDistChannel, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        // A user without the function only gets a hidden panel, and the rest of init still runs.
        if (!controlMgr.isFunctionAllowed(FunctionConst.Entity_DistributionChannel))
        {
            setVisible(false);
        }

        // Column definition 2 of dbo_tblDistChannel is the same one the manage panel uses for its
        // Name field.
        gtfName.init(controlMgr.getTableDefinition().new dbo_tblDistChannel(2), false, true, true);

        refreshAllButtonState();
    }

    private void refreshAllButtonState()
    {
        // Edit needs both the edit permission and exactly one selected row; Add depends only on
        // its permission and is not affected by selection.
        btnEdit.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_DistributionChannel_Edit) &&
                tblDistChannel.getSelectedRowCount() == 1);
        btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_DistributionChannel_Add));
    }

    private void refreshDistChannel() throws Exception
    {
        // An empty text field becomes null, so the search runs without a name filter.
        String sWildcardName = Helper.nullIfEmpty(gtfName);
        FXResultSet rst = controlMgr.getTrailerFeeWorker().getDistChannelList(controlMgr.getSessionID(), null, null, sWildcardName, null, -1);

        // A null or empty result clears the table instead of keeping the previous rows on screen.
        if (rst == null || rst.size() < 1)
        {
            tblMdlDistChannel.setData((Object[][])null, null);
            Helper.hideColumn(tblDistChannel, tblMdlDistChannel, "nChg");
        }
        else
        {
            // Each row is as wide as the model, so every header has a slot even when the result
            // set has no value for it.
            Object[][] data = new Object[rst.size()][tblMdlDistChannel.getColumnCount()];
            // The loop ends when either the cursor or the array runs out, so it never writes past
            // data.length.
            for (int i = 0; rst.next() && i < data.length; i++)
            {
                // Cells are placed by looking up the column name rather than by a fixed position,
                // so the order of the header array can change without touching this code.
                data[i][tblDistChannel.getModelColumnIndex("Channel Code")] = rst.getString("sDistChannelCode");
                data[i][tblDistChannel.getModelColumnIndex("Name")] = rst.getString("sName");
                data[i][tblDistChannel.getModelColumnIndex("Address")] = rst.getString("sAddress");
                data[i][tblDistChannel.getModelColumnIndex("Status")] = (rst.getString("sStatus"));
                data[i][tblDistChannel.getModelColumnIndex("Create")] = rst.getDate("dtCreate");
                data[i][tblDistChannel.getModelColumnIndex("Created By")] = rst.getString("sCreateBy");
            }
            tblMdlDistChannel.setData(data, rst.getRows());
            Helper.setTableAutoResize(tblMdlDistChannel, tblMdlDistChannel.getColumnCount(), 500);
        }
    }

    private void editChannel()
    {
        // The selected row is read as an FXRecord, whose sDistChannelCode and sName fields drive
        // the edit dialog.
        FXRecord selected = (FXRecord) tblMdlDistChannel.getSelectedItem(tblDistChannel);
        if (selected == null)
        {
            JOptionPane.showMessageDialog(this, "Please select a party to continue");
            return;
        }

        try
        {
            String sDistChannelCode = selected.getString("sDistChannelCode");
            String sName = selected.getString("sName");
            PanelDistChannelManage pnlDistChannelManage = new PanelDistChannelManage();
            // The three-argument init puts the manage panel in edit mode and loads the channel; if
            // it throws, for example because the channel no longer exists, the catch below reports
            // it and no dialog opens.
            pnlDistChannelManage.init(this.frame, this.controlMgr, sDistChannelCode);
            JDialog dlg = Helper.createDialog("Edit Distribution Channel - " + sName, pnlDistChannelManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            // isSaved is true only when the manage panel recorded a successful save, so cancelling
            // or a failed save leaves the list as it was.
            if (pnlDistChannelManage.isSaved())
            {
                refreshDistChannel();
            }

        } catch (Exception ex)
        {
            Helper.error(this, "Error initializing edit panel", ex, log);
        }
    }

    private void addChannel()
    {
        try
        {
            PanelDistChannelManage pnlDistChannelManage = new PanelDistChannelManage();
            // The two-argument init leaves the manage panel in add mode with empty fields.
            pnlDistChannelManage.init(this.frame, this.controlMgr);
            JDialog dlg = Helper.createDialog("Add Distribution Channel", pnlDistChannelManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            if (pnlDistChannelManage.isSaved())
            {
                refreshDistChannel();
            }

        } catch (Exception ex)
        {
            Helper.error(this, "Error initializing add panel", ex, log);
        }
    }

    private void btnRefresh_actionPerformed()
    {
        try
        {
            refreshDistChannel();
        } catch (Exception ex)
        {
            Helper.error(this, "Error refreshing Distribution Channel list", ex, log);
        }
    }

    private void btnDelete_actionPerformed(ActionEvent e)
    {

    }

    /**
     * The event source is compared with each button field, so an event from any other component
     * falls through and does nothing.
     */
    public void actionPerformed(ActionEvent e)
    {
        Component c = (Component) e.getSource();
        if (c.equals(btnRefresh))
        {
            btnRefresh_actionPerformed();
        } else if (c.equals(btnAdd))
        {
            addChannel();
        } else if (c.equals(btnEdit))
        {
            editChannel();
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events that are still adjusting are skipped, so the button states are updated once per
        // selection gesture and not on every drag step.
        if (!e.getValueIsAdjusting())
        {
            refreshAllButtonState();
        }
    }

}
