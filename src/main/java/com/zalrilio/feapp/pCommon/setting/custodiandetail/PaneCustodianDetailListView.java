/*
 * A Swing panel that lists custodian detail rows, filtered by custodian code and market, and
 * starts add, edit and delete actions on them. The init method must run before any button or
 * selection event is handled, because the refresh and action methods read the control manager and
 * logger it stores. Retrieve queries the party worker and loads the table model. Add and edit open
 * PanelCustodianDetailManage in a dialog and reload the list only when it reports a save; delete
 * confirms, sends action code 3 and reloads on success.
 */
package com.zalrilio.feapp.pCommon.setting.custodiandetail;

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

public class PaneCustodianDetailListView extends IFXPanelPM implements ActionListener{

    /**
     * Static, so all instances share one logger, and each call to init replaces it through the
     * instance reference.
     */
    private static Logger log;

    private Frame frame;
    private ControlManager controlMgr;

    private GESPanelControlButton pnlControl;
    private JPanel pnlFilter = new JPanel();

    private GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW);
    private GESButton btnAdd = new GESButton(GESButton.ACT_ADD, "Custodian Detail");
    private GESButton btnEdit = new GESButton(GESButton.ACT_EDIT, "Custodian Detail");
    private GESButton btnDelete = new GESButton(GESButton.ACT_DELETE, "Custodian Detail");
    private GESTextField gtfPartyCode = new GESTextField();
    private GESTextField gtfExchange = new GESTextField();
    
    /**
     * These header strings double as lookup keys for getModelColumnIndex in the refresh method, so
     * renaming a header means changing the matching lookup.
     */
    private TableModel2DArray tblMdlCustodianDetailListView = new TableModel2DArray(new String[] { "Custodian Code", "Custodian Name", "Market", "Client Account No.", 
            "Portfolio No/Account Name", "Custodian Account No.", "Modify By", "Modify"});
    private GESTable tblCustodianDetailListView = new GESTable(tblMdlCustodianDetailListView);

    private JScrollPane scrCustodianDetailListView = new JScrollPane();
    
    /**
     * Exceptions while building the UI are only printed, so a failure leaves a partly built panel
     * rather than failing construction.
     */
    public PaneCustodianDetailListView() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Column widths are recomputed on every resize with the same call used after each reload,
        // so both paths size columns alike.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Helper.setTableAutoResize(
                        tblMdlCustodianDetailListView, 
                        tblMdlCustodianDetailListView.getColumnCount(),
                        500);
            }
        });

        btnRetrieve.addActionListener(this);
        btnAdd.addActionListener(this);
        btnEdit.addActionListener(this);
        btnDelete.addActionListener(this);

        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(new JLabel("Custodian Code: "));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(gtfPartyCode);
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(new JLabel("Market: "));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(gtfExchange);
        pnlFilter.add(Box.createHorizontalStrut(10));
        pnlFilter.add(btnRetrieve);
        pnlFilter.add(Box.createHorizontalGlue());
        pnlFilter.setBorder(new TitledBorder("Custodian Detail"));
        
        // The add, edit and delete buttons go in the bottom bar; retrieve stays in the filter bar
        // beside the fields it reads.
        pnlControl = new GESPanelControlButton(new GESButton[]{btnAdd, btnEdit, btnDelete});

        ListSelectionModel listMod = tblCustodianDetailListView.getSelectionModel();
        // Edit and delete depend on how many rows are selected, so button state is recomputed on
        // every selection change.
        listMod.addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshAllButtonState();
            }
        });
        scrCustodianDetailListView.getViewport().add(tblCustodianDetailListView);
        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        // Clearing first lets this method run again without adding the three areas twice.
        this.removeAll();
        this.setLayout(new BorderLayout());
        this.add(pnlFilter,BorderLayout.NORTH);
        this.add(scrCustodianDetailListView,BorderLayout.CENTER);
        this.add(pnlControl,BorderLayout.SOUTH);
    }
    
    public void init(Frame frame, ControlManager controlMgr)
            throws Exception {
        this.frame = frame;
        this.log = controlMgr.getApplet().getLogger();
        this.controlMgr = controlMgr;

        // When the check fails, init returns before the filter fields are initialized and before
        // button state is set.
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Setting_CustodianDetail)) {
            return;
        }

        gtfPartyCode.init(controlMgr.getTableDefinition().new dbo_tblAgent(2), false, true);
        gtfExchange.init(controlMgr.getTableDefinition().new dbo_tblAgent(1), false, true);
        refreshAllButtonState();
    }

    private void refreshCustodianDetailListView() {
        String sWCPartyCode = Helper.nullIfEmpty(gtfPartyCode);
        String sWCExchange = Helper.nullIfEmpty(gtfExchange);
    
        try {
            // The first argument -1 is the same value the manage panel uses as its no-record ID;
            // edit mode there passes a real ID to this same query to load one row.
            FXResultSet rst = controlMgr.getPartyWorker().getCustodianDetailList(-1, null, null, sWCPartyCode, sWCExchange, null);

            // The array is sized from the result count, and the loop stops when either the rows or
            // the array run out, so the index can never pass the array end. For example, 3 rows
            // give a 3 by 8 array.
            Object[][] data = new Object[rst.size()][tblMdlCustodianDetailListView.getColumnCount()];
            for (int i = 0; rst.next() && i < data.length; i++) {
                // Each cell is placed by header lookup rather than a fixed index, so the column
                // order in the model can change without touching these lines.
                data[i][tblCustodianDetailListView.getModelColumnIndex("Custodian Code")] = rst.getString("sPartyCode");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Custodian Name")] = rst.getString("sPartyName");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Market")] = rst.getString("sExchange");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Client Account No.")] = rst.getString("sClientCode");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Portfolio No/Account Name")] = rst.getString("sPortfolioNo");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Custodian Account No.")] = rst.getString("sCustodianAccNo");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Modify By")] = rst.getString("sModifyBy");
                data[i][tblCustodianDetailListView.getModelColumnIndex("Modify")] = rst.getDate("dtModify");
            }
            // The row records are passed along with the display array. Edit and delete later read
            // the selected item as an FXRecord with nCustodianDetailID, which no visible column
            // holds.
            tblMdlCustodianDetailListView.setData(data, rst.getRows());

        } catch (Exception ex) {
            // If the query or loop throws, setData is never reached and the table keeps its
            // previous rows, but the column resize below still runs.
            Helper.error(this, "Error refreshing Custodian Detail list", ex, log);
        }
        Helper.setTableAutoResize(
                tblMdlCustodianDetailListView, 
                tblMdlCustodianDetailListView.getColumnCount(),
                500);
    }

    private void refreshAllButtonState() {
        // Exactly one selected row enables edit and delete; zero or several rows disable them,
        // while add depends only on permission.
        boolean bSingleSelection = tblCustodianDetailListView.getSelectedRowCount() == 1;
        btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Setting_CustodianDetail_Add));
        btnEdit.setEnabled(bSingleSelection && controlMgr.isFunctionAllowed(FunctionConst.Setting_CustodianDetail_Edit));
        btnDelete.setEnabled(bSingleSelection && controlMgr.isFunctionAllowed(FunctionConst.Setting_CustodianDetail_Delete));
    }
    
    private void addCustodianDetail() {
        try {
            PanelCustodianDetailManage pnlManage = new PanelCustodianDetailManage();
            pnlManage.init(frame, controlMgr);
            // The dialog is created modal, and the save flag is read right after show, so the list
            // reloads only when the form reports a save; cancel leaves the flag false.
            JDialog dlg = Helper.createDialog("Add Custodian Detail", pnlManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            if (pnlManage.isSaved()) {
                refreshCustodianDetailListView();
            }
        } catch (Exception ex) {
            Helper.error(this, "Error initializing add panel", ex, log);
        }
    }

    private void editCustodianDetail() {
        try {
            // The record comes from the selected row, which button state restricts to a single
            // row.
            FXRecord rec = (FXRecord)tblMdlCustodianDetailListView.getSelectedItem(tblCustodianDetailListView);
            int nCustodianDetailID = rec.getInt("nCustodianDetailID");
            PanelCustodianDetailManage pnlManage = new PanelCustodianDetailManage();
            pnlManage.init(frame, controlMgr, nCustodianDetailID);
            JDialog dlg = Helper.createDialog("Edit Custodian Detail", pnlManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            if (pnlManage.isSaved()) {
                refreshCustodianDetailListView();
            }
        } catch (Exception ex) {
            Helper.error(this, "Error initializing edit panel", ex, log);
        }
    }

    private void deleteCustodianDetail() {
        try {
            FXRecord rec = (FXRecord)tblMdlCustodianDetailListView.getSelectedItem(tblCustodianDetailListView);
            int nCustodianDetailID = rec.getInt("nCustodianDetailID");
            // The ID is read before asking, so answering No changes nothing and sends no request.
            if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // action 3 = delete
            FXResultSet rst = controlMgr.getPartyWorker().manageCustodianDetail(controlMgr.getSessionID(), 3,
                    nCustodianDetailID, null, null, null, null, null, null);
            // The list is reloaded only when the handler reports success; a failed delete leaves
            // the table as it was.
            GenericSqlResultHandler  resultHandler = new GenericSqlResultHandler(rst);
            if(resultHandler.response(this, false)){
                refreshCustodianDetailListView();
            }
        } catch (Exception ex) {
            Helper.error(this, "Error initializing deleting panel", ex, log);
        }
    }

    /**
     * Delete is tested in a separate if rather than the else-if chain, but each event has one
     * button as its source, so at most one handler runs.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(btnRetrieve)) {
            refreshCustodianDetailListView();
        } else if (source.equals(btnAdd)) {
            addCustodianDetail();
        } else if (source.equals(btnEdit)) {
            editCustodianDetail();
        }
        if (source.equals(btnDelete)) {
            deleteCustodianDetail();
        }
    }
}
