/*
 * Shows a combo box for choosing one trustee client code and four read-only fields for the chosen
 * client's applicant name, entity name, type and status. init stores the frame, control manager
 * and logger, sizes the fields, and fills the combo from the client worker's trustee list. When a
 * new entry is selected, itemStateChanged looks that client up and copies the first row into the
 * four fields. The three-argument init can also preselect a stored trustee and lock the combo.
 * validateForm requires a selection, and getFields returns the trustee ID and the selected code.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public class PanelClientTrusteeView extends IFXPanelPM implements iPanelWithFormValidation,ItemListener {
    public final static String FIELD_TRUSTEE_ID="nTrusteeID";
    public final static String FIELD_TRUSTEE_DOMAINCODE="sTrusteeDomainCode";
    public final static String FIELD_TRUSTEE_CLIENTCODE="sTrusteeClientCode";

    /**
     * -1 means no stored trustee record, so getFields reports the ID as null.
     */
    private int nTrusteeID=-1;

    private JLabel lblClientCode=new JLabel("Trustee*:");
    private GESComboBox cboClientCode =new GESComboBox(false,"<html><i>-- Select --</i></html>",true);

    private JLabel lblApplicantName=new JLabel("Applicant Name:");
    private GESTextField gtfApplicantName=new GESTextField();
    private JLabel lblEntityName=new JLabel("Entity Name:");
    private GESTextField gtfEntityName=new GESTextField();

    private JLabel lblType=new JLabel("Type:");
    private GESTextField gtfType=new GESTextField();
    private JLabel lblStatus=new JLabel("Status:");
    private GESTextField gtfStatus=new GESTextField();

    private JPanel pnlDetails=new JPanel();

    /**
     * Any exception from building the layout is only printed, so the panel can end up partly
     * built.
     */
    public PanelClientTrusteeView() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Registered before any data is loaded, so every later selection change in the combo
        // reaches itemStateChanged.
        cboClientCode.addItemListener(this);

        // Replaces the instance from the field initializer, so the group layout and the scroll
        // pane both use this new panel.
        pnlDetails=new JPanel();
        GroupLayout layout= new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(false);

        // Two columns: the labels on the left and the inputs on the right, each left-aligned.
        layout.setHorizontalGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblClientCode)
                    .addComponent(lblApplicantName)
                    .addComponent(lblEntityName)
                    .addComponent(lblType)
                    .addComponent(lblStatus)
        )
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cboClientCode)
                    .addComponent(gtfApplicantName)
                    .addComponent(gtfEntityName)
                    .addComponent(gtfType)
                    .addComponent(gtfStatus)
        )
        );
        // Five rows, each pairing a label with its input and centering them vertically.
        layout.setVerticalGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblClientCode)
                    .addComponent(cboClientCode)
        )
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblApplicantName)
                    .addComponent(gtfApplicantName)
        )
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblEntityName)
                    .addComponent(gtfEntityName)
        )
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblType)
                    .addComponent(gtfType)
        )
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblStatus)
                    .addComponent(gtfStatus)
        )
        );
        // The detail fields are display-only because itemStateChanged fills them from the lookup.
        gtfApplicantName.setEnabled(false);
        gtfEntityName.setEnabled(false);
        gtfType.setEnabled(false);
        gtfStatus.setEnabled(false);
        setupMainLayout();

    }

    public void setupMainLayout() {
        setLayout(new BorderLayout());
        add(UIHelper.createScrollPane(pnlDetails),BorderLayout.CENTER);
    }

    /**
     * frame, controlMgr and log are assigned first because refreshSelection and itemStateChanged
     * read them. Call this before the user can select anything.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame=frame;
        this.controlMgr=controlMgr;
        this.log=controlMgr.getApplet().getLogger();
        // The name fields are 350 wide and the type and status fields 150 wide, all 26 high.
        gtfApplicantName.init(controlMgr.getTableDefinition().new dbo_tblApplicant(21),false,false,new Dimension(350,26));
        gtfEntityName.init(controlMgr.getTableDefinition().new dbo_tblApplicant(22),false,null,new Dimension(350,26));
        gtfType.init(controlMgr.getTableDefinition().new dbo_tblApplicant(20),false,false,new Dimension(150,26));
        gtfStatus.init(controlMgr.getTableDefinition().new dbo_tblApplicant(20),false,false,new Dimension(150,26));

        refreshSelection();
    }

    /**
     * A null element behaves like the plain init, leaving the combo enabled for a new choice.
     */
    public void init(Frame frame, ControlManager controlMgr,Element elmApplicant) throws Exception {
        init(frame,controlMgr);

        if (elmApplicant!=null) {
            // Locked so this view cannot change the trustee link it was loaded with.
            cboClientCode.setEnabled(false);
            FXElement fxElm=new FXElement(elmApplicant);
            // The ID and client code are read from the element by their field-name constants.
            setValue(fxElm.getInt(FIELD_TRUSTEE_ID),fxElm.getString(FIELD_TRUSTEE_CLIENTCODE));
        }
    }

    /**
     * The parameter shadows the field, so the field is assigned through this.
     */
    private void setValue(int nTrusteeID,String sClientCode) {
        this.nTrusteeID=nTrusteeID;
         cboClientCode.setSelectedKey(sClientCode);
    }

    /**
     * Fails when nothing is chosen in the combo, using "Trustee" as the field's display name.
     */
    public boolean validateForm() {
        if (!Helper.checkEmpty(this, cboClientCode,"Trustee")) { return false;}
        return true;
    }


    private void refreshSelection() throws Exception {
        FXResultSet rst=controlMgr.getClientWorker().getTrusteeList(controlMgr.getSessionID(),-1);
        // The sClientCode column supplies both the key and the text shown for each entry.
        cboClientCode.setData(rst,"sClientCode","sClientCode");
    }

    /**
     * For a new trustee with code selected, this returns {nTrusteeID=null,
     * sTrusteeClientCode=selected key}.
     */
    public HashMap<String,Object> getFields() {
        HashMap<String,Object> hmFV=new HashMap<String,Object>();
        hmFV.put(FIELD_TRUSTEE_ID,nTrusteeID==-1?null:(Object)nTrusteeID);
        hmFV.put(FIELD_TRUSTEE_CLIENTCODE,cboClientCode.getSelectedKey());
        return hmFV;
    }

    public void itemStateChanged(ItemEvent e) {
        // A combo change fires DESELECTED for the old item and SELECTED for the new one, so only
        // SELECTED is handled and the lookup runs once per change.
        if (e.getStateChange()!=ItemEvent.SELECTED) { return;}
        Object src=e.getSource();
        if (src.equals(cboClientCode)) {
            String sClientCode=cboClientCode.getSelectedKey();
            // A null key leaves whatever text the fields already hold.
            if (sClientCode!=null) {
                try {
                    // Only the client code narrows this lookup, and only the first returned row is
                    // shown.
                    FXResultSet rst=controlMgr.getClientWorker().getClientList(sClientCode,-1,-1,-1,null,null);
                    rst.first();
                    gtfApplicantName.setText(rst.getString("sApplicantName"));
                    gtfEntityName.setText(rst.getString("sCorpName"));
                    gtfType.setText(rst.getString("sType"));
                    gtfStatus.setText(rst.getString("sStatus"));
                }
                catch (Exception ex) {
                    // On failure the error is reported through Helper, and the fields keep their
                    // previous text.
                    Helper.error(this,"Error getting trustee information",ex,log);
                }
            }
        }
    }

}
