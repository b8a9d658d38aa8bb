/*
 * Lists settlement agents filtered by broker code and market, and lets the user add, edit or
 * delete one. Retrieve reads the two filter fields, queries the party worker and rebuilds the
 * table model. Add and edit open a PanelSettlementAgentManage in a dialog and rebuild the list
 * only when that panel reports a save, while delete asks for confirmation and sends its request
 * directly. Button enablement is recomputed from the table selection and the user's function
 * permissions whenever the selection changes. init supplies the ControlManager that every query
 * and permission check uses.
 */
package com.zalrilio.feapp.pCommon.setting.settlementagent;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class PaneSettlementAgentListView extends IFXPanelPM implements ActionListener
{
    /**
     * Static, so all instances share it, and each init replaces it.
     */
    private static Logger log = null;
    
    private Frame frame;
    private ControlManager controlMgr;
    
    private GESPanelControlButton pnlControl;

    private JPanel pnlFilter = new JPanel();
    
    private GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW);
    private GESButton btnAdd = new GESButton(GESButton.ACT_ADD, "Settlement Agent");
    private GESButton btnEdit = new GESButton(GESButton.ACT_EDIT, "Settlement Agent");
    private GESButton btnDelete = new GESButton(GESButton.ACT_DELETE, "Settlement Agent");
    
    private GESTextField gtfPartyCode = new GESTextField();
    private GESTextField gtfExchange = new GESTextField();

    /**
     * The header strings double as lookup keys in refreshSettlementAgentListView, so renaming a
     * column here means renaming it there as well.
     */
    private TableModel2DArray tblMdlSettlementAgent = new TableModel2DArray(
            new String[] { "Broker Code", "Broker Name", "Market", "Settlement Agent",
                    "Other Settlement Instruction", "Modify By", "Modify" });
    private GESTable tblSettlementAgent = new GESTable(tblMdlSettlementAgent);
    private JScrollPane scrSettlementAgentListView = new JScrollPane();
    
    public PaneSettlementAgentListView()
    {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
    	// Recomputes column widths whenever the panel is resized, using the same call that follows
    	// each retrieve.
    	addComponentListener(new ComponentAdapter() {
			
			/**
			 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
			 */
			@Override
			public void componentResized(ComponentEvent e) {
				Helper.setTableAutoResize(tblMdlSettlementAgent, tblMdlSettlementAgent.getColumnCount(), 500);
			}
		});
    	
    	// Every button reports to actionPerformed through these registrations; the control panel
    	// below is constructed without a listener argument.
    	btnRetrieve.addActionListener(this);
    	btnAdd.addActionListener(this);
    	btnEdit.addActionListener(this);
    	btnDelete.addActionListener(this);
    	
    	pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(new JLabel("Broker Code: "));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(gtfPartyCode);
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(new JLabel("Market: "));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(gtfExchange);
        pnlFilter.add(Box.createHorizontalStrut(10));
        pnlFilter.add(btnRetrieve);
        pnlFilter.add(Box.createHorizontalGlue());
        pnlFilter.setBorder(new TitledBorder("Settlement Agent"));
        
    	pnlControl = new GESPanelControlButton(new GESButton[]
                { btnAdd, btnEdit, btnDelete });
    	
    	ListSelectionModel listMod = tblSettlementAgent.getSelectionModel();
        // Any selection change re-evaluates which buttons are enabled.
        listMod.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                refreshAllButtonState();
            }
        });
    	
    	scrSettlementAgentListView.getViewport().add(tblSettlementAgent);
    	
    	setupMainLayout();
    }
    
    @Override
    public void setupMainLayout()
    {
        // removeAll comes first, so calling this again replaces the layout instead of adding the
        // three panels a second time.
        this.removeAll();
        this.setLayout(new BorderLayout());
        this.add(pnlFilter, BorderLayout.NORTH);
        this.add(scrSettlementAgentListView, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }
    
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
        
        // Without the settlement agent function permission the method stops here, leaving the
        // filter fields uninitialised and the buttons in their default state.
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this,
                FunctionConst.Setting_SettlementAgent)) {
            return;
        }

        gtfPartyCode.init(controlMgr.getTableDefinition().new dbo_tblAgent(2),
                false, Boolean.valueOf(true));
        gtfExchange.init(controlMgr.getTableDefinition().new dbo_tblAgent(1),
                false, Boolean.valueOf(true));
        
        refreshAllButtonState();
    }
    
    private void refreshSettlementAgentListView()
    {
        // Blank filter fields are passed to the query as null rather than as empty strings.
        String sWCPartyCode = Helper.nullIfEmpty(gtfPartyCode);
        String sWCExchange = Helper.nullIfEmpty(gtfExchange);
        
        try {
            FXResultSet rst = controlMgr.getPartyWorker()
                    .getSettlementAgentList(null, null, sWCPartyCode,
                            sWCExchange, null);
            
            // The array is sized from the result's row count and the model's column count. The
            // loop stops at whichever runs out first, so it can never write past the last array
            // row.
            Object[][] data = new Object[rst.size()][tblMdlSettlementAgent
                    .getColumnCount()];
            for (int i = 0; rst.next() && i < data.length; i++) {
                // Each cell goes to the model index found by header text, so the array follows the
                // model's column order. For example, the sPartyCode value lands under Broker Code
                // wherever that column sits.
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Broker Code")] = rst
                        .getString("sPartyCode");
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Broker Name")] = rst
                        .getString("sPartyName");
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Market")] = rst
                        .getString("sExchange");
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Settlement Agent")] = rst
                        .getString("sSettlementAgent");
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Other Settlement Instruction")] = rst
                        .getString("sOtherInstruction");
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Modify By")] = rst
                        .getString("sModifyBy");
                data[i][tblSettlementAgent
                        .getModelColumnIndex("Modify")] = rst
                        .getDate("dtModify");
            }
            // The raw result rows are passed along with the display array; edit and delete later
            // read the selected row back from the model as an FXRecord to get sPartyCode and
            // sExchange.
            tblMdlSettlementAgent.setData(data, rst.getRows());
            
            
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing Settlement Agent list", ex,
                    log);
        }
        // Runs after both a successful and a failed load, so column widths are recomputed either
        // way.
        Helper.setTableAutoResize(tblMdlSettlementAgent,
                tblMdlSettlementAgent.getColumnCount(), 500);
    }

    private void refreshAllButtonState()
    {
        // Edit and delete need exactly one selected row plus their own permission, while add needs
        // only its permission. For example, with two rows selected, edit and delete are disabled
        // and add still follows the add permission.
        boolean bSingleSelection = (tblSettlementAgent.getSelectedRowCount() == 1);
        
        btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Setting_SettlementAgent_Add));
        btnEdit.setEnabled(bSingleSelection
                && controlMgr.isFunctionAllowed(FunctionConst.Setting_SettlementAgent_Edit));
        btnDelete.setEnabled(bSingleSelection
                && controlMgr.isFunctionAllowed(FunctionConst.Setting_SettlementAgent_Delete));
    }
    
    private void addSettlementAgent()
    {
        try {
            // A new manage panel is built for each add, and the two-argument init leaves it in add
            // mode with the broker and market boxes editable.
            PanelSettlementAgentManage pnlManage = new PanelSettlementAgentManage();
            pnlManage.init(frame, controlMgr);
            JDialog dlg = Helper.createDialog("Add Settlement Agent", pnlManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            
            // isSaved is read once show returns; the list is reloaded only after a reported save,
            // so a cancelled dialog leaves the current rows in place.
            if (pnlManage.isSaved())
                refreshSettlementAgentListView();
        }
        catch(Exception ex) {
            Helper.error(this, "Error initializing add panel", ex, log);
        }
    }
    
    private void editSettlementAgent()
    {
        try {
            // Broker code and market together identify the record, and the four-argument init uses
            // them to switch the panel to edit mode and load its values.
            FXRecord rec = (FXRecord)tblMdlSettlementAgent.getSelectedItem(tblSettlementAgent);
            String sPartyCode = rec.getString("sPartyCode");
            String sExchange = rec.getString("sExchange");
            
            PanelSettlementAgentManage pnlManage = new PanelSettlementAgentManage();
            pnlManage.init(frame, controlMgr, sPartyCode, sExchange);
            JDialog dlg = Helper.createDialog("Edit Settlement Agent", pnlManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            
            if (pnlManage.isSaved())
                refreshSettlementAgentListView();
        }
        catch(Exception ex) {
            Helper.error(this, "Error initializing edit panel", ex, log);
        }
    }
    
    private void deleteSettlementAgent()
    {
        try {
            FXRecord rec = (FXRecord)tblMdlSettlementAgent.getSelectedItem(tblSettlementAgent);
            String sPartyCode = rec.getString("sPartyCode");
            String sExchange = rec.getString("sExchange");
            
            // The keys are read before asking, and nothing is sent unless the user chooses Yes.
            if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?",
                    "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return;
            
            // Operation code 3 is sent with a null agent and instruction; the manage panel sends 1
            // for add and 2 for edit.
            FXResultSet rst = controlMgr.getPartyWorker().manageSettlementAgent(controlMgr.getSessionID(),
                    3, sPartyCode, sExchange, null, null);
            GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
            // The list is reloaded only when the handler's response returns true.
            if (h.response(this, false))
                refreshSettlementAgentListView();
            
        }
        catch(Exception ex) {
            Helper.error(this, "Error initializing deleting panel", ex, log);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        
        if (o.equals(btnRetrieve))
            refreshSettlementAgentListView();
        else if (o.equals(btnAdd))
            addSettlementAgent();
        else if (o.equals(btnEdit))
            editSettlementAgent();
        if (o.equals(btnDelete))
            deleteSettlementAgent();
            
    }

}
