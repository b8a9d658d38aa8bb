/*
 * A form panel for adding or editing one custodian detail: custodian, market and client account
 * are picked from lists, and portfolio and custodian account number are typed. Either init
 * overload fills the three lists, and setComponentStatus then disables them in edit mode. The
 * three-argument init switches to edit mode, runs the shared init, then loads the record by ID
 * into the fields. Save validates, confirms, sends action 1 or 2 to the party worker and stores
 * the outcome, which the opener reads through isSaved; cancel clears that outcome and disposes the
 * parent dialog.
 */
package com.zalrilio.feapp.pCommon.setting.custodiandetail;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelCustodianDetailManage extends IFXPanel implements ActionListener {

    //Members
    private Frame frame;
    private AssetManagementManager amMgr;
    private Logger log;

    /**
     * The mode picks the action code sent on save and whether the three lists can be changed.
     */
    public enum ACTION {ADD, EDIT}
    /**
     * Starts as ADD; only the three-argument init switches it to EDIT.
     */
    private ACTION action = ACTION.ADD;
    /**
     * Stays false until a save gets a response, and is read by the list panel through isSaved.
     */
    private boolean bSaved = false;
    /**
     * Sent as the record ID on save, so an add sends -1; edit mode replaces it with the loaded
     * record's ID.
     */
    private int nCustodianDetailID = -1;

    //GUI Components
    private JPanel pnlControl = new JPanel();
    private JPanel pnlDetails = new JPanel();
    private JScrollPane jspDetails = new JScrollPane();

    private GESButton btnSave = new GESButton(GESButton.ACT_SAVE);
    private GESButton btnCancel = new GESButton(GESButton.ACT_CANCEL);
    private GESComboBox cboCustodian = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    private GESComboBox cboExchange = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    private GESComboBox cboClientCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    private GESTextField gtfPortfolioNo = new GESTextField();
    private GESTextField gtfAccountNo = new GESTextField();

    public PanelCustodianDetailManage() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        btnSave.addActionListener(this);
        btnCancel.addActionListener(this);

        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSave);
        pnlControl.add(btnCancel);

        // Two columns, labels then inputs, and the vertical groups pair each label with its input
        // in one row. GroupLayout needs every component in both the horizontal and the vertical
        // groups, so a new field must be added to both.
        GroupLayout layout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        // The asterisks mark the two fields that validForm checks.
        JLabel lblBroker = new JLabel("Custodian*");
        JLabel lblExchange = new JLabel("Market*");
        JLabel lblPortfolioNo = new JLabel("Portfolio No./Account Name");
        JLabel lblClientCode = new JLabel("Client Account No.");
        JLabel lblAccountNo = new JLabel("Custodian Account No.");

        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblBroker)
                        .addComponent(lblExchange)
                        .addComponent(lblClientCode)
                        .addComponent(lblPortfolioNo)
                        .addComponent(lblAccountNo)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(cboCustodian)
                        .addComponent(cboExchange)
                        .addComponent(cboClientCode)
                        .addComponent(gtfPortfolioNo)
                        .addComponent(gtfAccountNo)
                )
        );

        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblBroker)
                        .addComponent(cboCustodian)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblExchange)
                        .addComponent(cboExchange)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblClientCode)
                        .addComponent(cboClientCode)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblPortfolioNo)
                        .addComponent(gtfPortfolioNo)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblAccountNo)
                        .addComponent(gtfAccountNo)
                )
        );

        jspDetails.getViewport().add(pnlDetails);
        setupMainLayout();
    }

    public void setupMainLayout() {
        this.setLayout(new BorderLayout());
        this.add(jspDetails, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }

    /** 
     * Edit mode: loads the given custodian detail into the form.
     */
    public void init(Frame frame, ControlManager controlMgr, int nCustodianDetailID) throws Exception {
        // The mode must be set before the shared init, because setComponentStatus inside it reads
        // the mode to lock the lists; setting it afterwards would leave them editable.
        action = ACTION.EDIT;
        init(frame, controlMgr);
        // The ID is stored after the shared init, which has by then filled the three lists, so the
        // setSelectedKey calls below can find the record's keys among their items.
        this.nCustodianDetailID = nCustodianDetailID;
        //Init fields from backend
        FXResultSet rst = controlMgr.getPartyWorker().getCustodianDetailList(nCustodianDetailID, null, null, null, null, null);
        // Only the first row of the result is read, which is the one record requested by ID.
        rst.first();
        cboCustodian.setSelectedKey(rst.getString("sPartyCode"));
        cboExchange.setSelectedKey(rst.getString("sExchange"));
        cboClientCode.setSelectedKey(rst.getString("sClientCode"));
        gtfPortfolioNo.setText(rst.getString("sPortfolioNo"));
        gtfAccountNo.setText(rst.getString("sCustodianAccNo"));
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr=controlMgr;
        log = controlMgr.getApplet().getLogger();
        gtfPortfolioNo.init(controlMgr.getTableDefinition().new dbo_tblCustodianDetail(6), false, null, new Dimension(350, 26));
        gtfAccountNo.init(controlMgr.getTableDefinition().new dbo_tblCustodianDetail(7), false, null, new Dimension(350, 26));
        refreshPartyList();
        refreshExchangeList();
        refreshClientCodeList();
        setComponentStatus();
    }

    private void setComponentStatus() {
        // In edit mode custodian, market and client account are locked, so only the portfolio and
        // custodian account number can change.
        boolean bEnabled = action == ACTION.ADD;
        cboCustodian.setEnabled(bEnabled);
        cboExchange.setEnabled(bEnabled);
        cboClientCode.setEnabled(bEnabled);
    }

    private void refreshPartyList() throws Exception {
        cboCustodian.setData(controlMgr.getPartyWorker().getParty(null), "sPartyCode", "sPartyCode");
    }

    private void refreshExchangeList() throws Exception {
        cboExchange.setData(controlMgr.getProductWorker().getExchangeList(), "sExchange", "sExchange");
    }

    private void refreshClientCodeList() throws Exception {
        cboClientCode.setData(controlMgr.getClientWorker().getClientList(), "sClientCode", "sClientCode");
    }

    /**
     * A failed validation or a No answer returns early and leaves the save flag unchanged.
     */
    private void manageSchedule() {
        if (!validForm()) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // The arguments go in this order: session, action code, record ID (-1 on add), custodian,
        // market, a null, client account, portfolio and custodian account number. The list panel
        // calls the same method with code 3 and nulls to delete.
        try {
            
            // action 1 = add, 2 = update
            FXResultSet rst = controlMgr.getPartyWorker().manageCustodianDetail(
                    controlMgr.getSessionID(), 
                    action == ACTION.ADD ? 1 : 2,
                    nCustodianDetailID,
                    cboCustodian.getSelectedKey(),
                    cboExchange.getSelectedKey(),
                    null,
                    cboClientCode.getSelectedKey(),
                    gtfPortfolioNo.getText(),
                    gtfAccountNo.getText());
            //Check result
            GenericSqlResultHandler resultHandler = new GenericSqlResultHandler(rst);        
            // The saved flag takes the handler's result, while an exception goes to the catch and
            // leaves the flag as it was.
            setSaveResult(resultHandler.response(this, true));
        } catch (Exception ex) {
            Helper.error(this, "Error Managing Custodian Detail", ex, log);
        }
    }

    private boolean validForm() {
        // Because of the short-circuit, market is checked only after custodian passes. Client
        // account, portfolio and custodian account number are optional.
        if (Helper.checkEmpty(this, cboCustodian, "Custodian")
            && Helper.checkEmpty(this, cboExchange, "Exchange")) {
            return true;
        }
        return false;
    }

    private void setSaveResult(boolean bSaved) {
        this.bSaved = bSaved;
    }

    public boolean isSaved() {
        return bSaved;
    }

    /**
     * Cancel clears the save flag before disposing, so the list panel skips its reload; save does
     * not close the dialog here.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(btnSave)) {
            manageSchedule();
        } else if (source.equals(btnCancel)) {
            setSaveResult(false);
            Helper.disposeParentDialog(this);
        }
    }
}
