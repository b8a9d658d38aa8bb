/*
 * Adds or edits one settlement agent record, keyed by broker party code and market, inside a
 * dialog. The two-argument init fills both combo boxes from the party and product workers and
 * enables them only in add mode. The four-argument init first switches to edit mode, then runs the
 * same setup, selects the given keys and loads the agent name and instruction. Save validates the
 * three required inputs, asks for confirmation and sends an add or edit request, storing the
 * handler's result for isSaved; cancel clears that result and closes the dialog.
 */
package com.zalrilio.feapp.pCommon.setting.settlementagent;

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
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class PanelSettlementAgentManage extends IFXPanel implements ActionListener
{
    private Frame frame;
    private AssetManagementManager amMgr;
    private Logger log;
    
    /**
     * Decides the request code on save, with ADD sending 1 and EDIT sending 2, and whether the key
     * combo boxes can be changed.
     */
    public static enum ACTION {ADD, EDIT}
    
    private ACTION action = ACTION.ADD;
    
    /**
     * Result of the last save, which the list view reads through isSaved once the dialog is done.
     */
    private boolean bSaved = false;
    
    private JPanel pnlControl = new JPanel();
    private JPanel pnlDetails = new JPanel();
    private JScrollPane jspDetails = new JScrollPane();
    
    private GESButton btnSave = new GESButton(GESButton.ACT_SAVE);
    private GESButton btnCancel = new GESButton(GESButton.ACT_CANCEL);
    
    private GESComboBox cboBroker = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    private GESComboBox cboExchange = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
    
    private GESTextField gtfSettlementAgent = new GESTextField();
    private JTextArea jtaInstruction = new JTextArea();

    public PanelSettlementAgentManage()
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
    
    private void jbInit() throws Exception
    {
        btnSave.addActionListener(this);
        btnCancel.addActionListener(this);
        
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSave);
        pnlControl.add(btnCancel);
        
        // The 350 width matches the 350 by 26 dimension passed for the settlement agent field in
        // init, keeping the input column even.
        jtaInstruction.setPreferredSize(new Dimension(350, 200));
        
        GroupLayout layout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        
        JLabel lblBroker = new JLabel("Broker*");
        JLabel lblExchange = new JLabel("Market*");
        JLabel lblSettlementAgent = new JLabel("Settlement Agent");
        JLabel lblInstruction = new JLabel("Other Settlement Instruction");
        
        // Horizontally, the labels form one leading-aligned column and the inputs a second;
        // vertically, each label shares a centred row with its input, giving four rows in order.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblBroker)
                        .addComponent(lblExchange)
                        .addComponent(lblSettlementAgent)
                        .addComponent(lblInstruction))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(cboBroker)
                        .addComponent(cboExchange)
                        .addComponent(gtfSettlementAgent)
                        .addComponent(jtaInstruction)));
        
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblBroker)
                        .addComponent(cboBroker))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblExchange)
                        .addComponent(cboExchange))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblSettlementAgent)
                        .addComponent(gtfSettlementAgent))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblInstruction)
                        .addComponent(jtaInstruction)));    
        jspDetails.getViewport().add(pnlDetails);
        
        setupMainLayout();
    }
    
    @Override
    public void setupMainLayout()
    {
        this.setLayout(new BorderLayout());
        this.add(jspDetails, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }
    
    /**
     * The same logic as init(Frame frame, ControlManager controlMgr)
     * It is overloaded because of different parameters are required for edit 
     * @param frame
     * @param controlMgr
     * @param sPartyCode
     * @param sExchange
     * @throws Exception
     */
    public void init(Frame frame, ControlManager controlMgr, String sPartyCode, String sExchange) throws Exception
    {
        // EDIT is set before the shared init so that setComponentStatus disables the broker and
        // market boxes, which keeps the key of an edited record fixed.
        action = ACTION.EDIT;
        init(frame, controlMgr);
        
        // Keys are selected only after init has loaded the combo data, since the items must exist
        // before they can be matched.
        cboBroker.setSelectedKey(sPartyCode);
        cboExchange.setSelectedKey(sExchange);
        FXResultSet rst = controlMgr.getPartyWorker().getSettlementAgentList(sPartyCode, sExchange, null, null, null);
        // The first row of the lookup for this broker and market supplies the agent name and
        // instruction.
        rst.first();
        gtfSettlementAgent.setText(rst.getString("sSettlementAgent"));
        jtaInstruction.setText(rst.getString("sOtherInstruction"));
    }
    
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        
        gtfSettlementAgent.init(controlMgr.getTableDefinition().new dbo_tblSettlementAgent(3),
                false, null, new Dimension(350, 26));
        
        // Both lists are reloaded on every init call, so a reused panel picks up the current
        // parties and markets.
        refreshPartyList();
        refreshExchangeList();
        
        setComponentStatus();
    }
    
    private void setComponentStatus()
    {
        // Add mode enables the key boxes and edit mode disables them.
        boolean bEnabled = action == ACTION.ADD;
        
        cboBroker.setEnabled(bEnabled);
        cboExchange.setEnabled(bEnabled);
    }
    
    @SuppressWarnings("unchecked")
    private void refreshPartyList() throws Exception
    {
        // sPartyCode is given for both column arguments, so the selected key is the party code
        // that edit mode selects and that save sends.
        cboBroker.setData(controlMgr.getPartyWorker().getParty(null),
                "sPartyCode", "sPartyCode");
    }
    
    @SuppressWarnings("unchecked")
    private void refreshExchangeList() throws Exception
    {
        cboExchange.setData(controlMgr.getProductWorker().getExchangeList(),
                "sExchange", "sExchange");
    }
    
    private void manageSchedule()
    {
        if (!validForm())
            return;
        
        // Validation runs before the confirmation prompt, so the user is only asked about a
        // complete form.
        if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?",
                "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        
        try {
            // The selected combo keys and the text of both inputs are sent as they stand, and the
            // instruction may be empty.
            FXResultSet rst = controlMgr.getPartyWorker().manageSettlementAgent(
                    controlMgr.getSessionID(), action == ACTION.ADD ? 1 : 2, 
                    cboBroker.getSelectedKey(), cboExchange.getSelectedKey(), 
                    gtfSettlementAgent.getText(), jtaInstruction.getText());
            GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
            setSaveResult(h.response(this, true));
        }
        catch (Exception ex) {
            Helper.error(this, "Error Managing Settlement Agent", ex, log);
        }
    }

    private boolean validForm()
    {
        // Checks run in the order broker, market, settlement agent and stop at the first empty
        // one, because && short-circuits. For example, with a broker chosen and no market, the
        // agent field is never checked.
        if (Helper.checkEmpty(this, cboBroker, "Broker") &&
                Helper.checkEmpty(this, cboExchange, "Exchange") &&
                Helper.checkEmpty(this, gtfSettlementAgent, "Settlement Agent"))
            return true;
        
        return false;
    }
    
    private void setSaveResult(boolean bSaved)
    {
        this.bSaved = bSaved;
    }
    
    public boolean isSaved()
    {
        return bSaved;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        
        if (o.equals(btnSave))
            manageSchedule();
        else if (o.equals(btnCancel))
        {
            // A cancel clears any earlier save result, so the list view does not reload after the
            // dialog is closed this way.
            setSaveResult(false);
            Helper.disposeParentDialog(this);
        }
    }
}
