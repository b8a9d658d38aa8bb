/*
 * Shows and edits one trust beneficiary as a scrollable form of labelled text fields, and turns
 * the entries back into a map keyed by the FIELD_ constants. The constructor lays out the form. A
 * caller must then run one of the init methods, which binds each field to a beneficiary table
 * definition and fills the fields, either blank or from an XML element read with the same keys.
 * validateForm allows saving only when the English name is filled in. getFields reads the fields
 * back along with the beneficiary ID kept since the last fill.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public class PanelTrustBeneficiaryView extends IFXPanelPM implements iPanelWithFormValidation {
    
    /**
     * Keys shared by the XML element read in init and the map built by getFields, so both sides of
     * a round trip use the same names.
     */
    public static final String FIELD_BENEFICIARY_ID = "nBeneficiaryID";    
    public static final String FIELD_NAME = "sName";
    public static final String FIELD_NAME_CHT = "sNameCht";
    public static final String FIELD_PHONE = "sPhone";
    public static final String FIELD_FAX = "sFax";
    public static final String FIELD_EMAIL = "sEmail";
    public static final String FIELD_ADDRESS_1 = "sAddress1";
    public static final String FIELD_ADDRESS_2 = "sAddress2";    
    public static final String FIELD_NAME_OF_CLASS = "sNameOfClass";
    
    private JLabel lblName = new JLabel("Name (English)*:");    
    private GESTextField gtfName = new GESTextField();
    
    private JLabel lblNameCht = new JLabel("Name (Chinese):");
    private GESTextField gtfNameCht = new GESTextField();    
    
    private JLabel lblPhone = new JLabel("Phone:");
    private GESTextField gtfPhone = new GESTextField();
    
    private JLabel lblFax = new JLabel("Fax:");
    private GESTextField gtfFax = new GESTextField();
    
    private JLabel lblEmail = new JLabel("Email:");
    private GESTextField gtfEmail = new GESTextField();
    
    private JLabel lblAddress = new JLabel("Address:");
    private GESTextField gtfAddress1 = new GESTextField();
    private GESTextField gtfAddress2 = new GESTextField();   
    
    private JLabel lblNameOfClass = new JLabel("Name of Class:");
    private GESTextField gtfNameOfClass = new GESTextField();     
    
    private JPanel pnlDetails = new JPanel();
    
    /**
     * Beneficiary ID from the last fill; -1 marks a beneficiary with no ID, and getFields turns it
     * into null.
     */
    private int nBeneficiaryID = -1;
    
    /**
     * A layout failure is only printed, so the panel can come back partly built instead of the
     * constructor throwing.
     */
    public PanelTrustBeneficiaryView() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {

        // Replaces the panel made by the field initialiser; setupMainLayout adds this new one, so
        // the layout must be set on it before that call.
        pnlDetails = new JPanel();
        GroupLayout layout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(false);               
        
        // Two columns: labels on the left and text fields on the right, each left-aligned.
        // gtfAddress2 appears only in the field column, so no label sits beside it.
        layout.setHorizontalGroup(layout.createSequentialGroup()

            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblName)
                .addComponent(lblNameCht)
                .addComponent(lblAddress)
                .addComponent(lblEmail)
                .addComponent(lblFax)
                .addComponent(lblPhone)
                .addComponent(lblNameOfClass)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(gtfName)
                .addComponent(gtfNameCht)
                .addComponent(gtfAddress1)
                .addComponent(gtfAddress2)
                .addComponent(gtfEmail)
                .addComponent(gtfFax)
                .addComponent(gtfPhone)
                .addComponent(gtfNameOfClass)
            )

        );
        
        // Rows run top to bottom, each centring a label with its field on one line. gtfAddress2 is
        // added alone between the address and email rows, so it sits under the first address
        // field.
        layout.setVerticalGroup(layout.createSequentialGroup()
        
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblName)
                .addComponent(gtfName)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblNameCht)
                .addComponent(gtfNameCht)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblAddress)
                .addComponent(gtfAddress1)
            )
            .addComponent(gtfAddress2)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblEmail)
                .addComponent(gtfEmail)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblFax)
                .addComponent(gtfFax)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblPhone)
                .addComponent(gtfPhone)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblNameOfClass)
                .addComponent(gtfNameOfClass)
            )
        );

        // Runs after both groups are set, because it places pnlDetails into this panel.
        setupMainLayout();
    }
    
    @Override
    public void setupMainLayout() {

        // The wrapped details panel takes the centre of a BorderLayout and so fills this panel.
        setLayout(new BorderLayout());
        add(UIHelper.createScrollPane(pnlDetails), BorderLayout.CENTER);
    }

    /**
     * Stores the frame, the control manager and its logger in the inherited fields. Each text
     * field is then bound to a beneficiary table column definition at 400 by 26, and the form is
     * cleared. gtfName is the only field given false as its third argument; the others get null.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        
        gtfName.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(3), false, false, new Dimension(400,26));
        gtfNameCht.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(4), false, null, new Dimension(400,26));
        gtfPhone.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(5), false, null, new Dimension(400,26));
        gtfFax.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(6), false, null, new Dimension(400,26));
        gtfEmail.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(7), false, null, new Dimension(400,26));
        gtfAddress1.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(9), false, null, new Dimension(400,26));
        gtfAddress2.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(9), false, null, new Dimension(400,26));
        gtfNameOfClass.init(controlMgr.getTableDefinition().new dbo_tblApplicantBeneficiary(10), false, null, new Dimension(400,26));
        
        // Resets the ID to -1 and sets every field's text to null, so a panel opened this way
        // reads back as a new, empty beneficiary.
        setValue(-1, null, null, null, null, null, null, null, null);
    }
    
    /**
     * Loads an existing beneficiary. The two-argument init clears the form first, so with a null
     * element the panel stays blank with ID -1. Values are read through FXElement using the FIELD_
     * keys.
     */
    public void init(Frame frame, ControlManager controlMgr, Element elmBeneficiary) throws Exception {

        init(frame, controlMgr);
        
        if (elmBeneficiary != null) {
            
            FXElement fxElm = new FXElement(elmBeneficiary);
            
            setValue(fxElm.getInt(FIELD_BENEFICIARY_ID), fxElm.getString(FIELD_NAME), fxElm.getString(FIELD_NAME_CHT), 
                    fxElm.getString(FIELD_PHONE), fxElm.getString(FIELD_FAX), fxElm.getString(FIELD_EMAIL), 
                    fxElm.getString(FIELD_ADDRESS_1), fxElm.getString(FIELD_ADDRESS_2), fxElm.getString(FIELD_NAME_OF_CLASS)); 
        }
    }
    
    /**
     * Stores the ID and copies each string into its field. The parameter order differs from the
     * on-screen order, so callers must follow the parameter list, not the layout.
     */
    private void setValue(int nBeneficiaryID, String sName, String sNameCht, String sPhone, String sFax, String sEmail, String sAddress1, String sAddress2, String sNameOfClass) {
        
        this.nBeneficiaryID = nBeneficiaryID;
        
        gtfName.setText(sName);
        gtfNameCht.setText(sNameCht);
        gtfAddress1.setText(sAddress1);
        gtfAddress2.setText(sAddress2);        
        gtfEmail.setText(sEmail);
        gtfFax.setText(sFax);        
        gtfPhone.setText(sPhone);
        gtfNameOfClass.setText(sNameOfClass);
    }

    /**
     * Only the English name is required, matching the asterisk on its label. Helper.checkEmpty
     * gets this panel and a display name, and a false result stops validation.
     */
    @Override
    public boolean validateForm() {
        
        if (!Helper.checkEmpty(this, gtfName, "Name of beneficiary"))
            return false;
        
        return true;
    }

    /**
     * Builds a fresh map on each call, with every text entry passed through Helper.nullIfEmpty.
     * Example: a panel filled with ID 12 gives 12 under nBeneficiaryID, while one that was never
     * filled gives null instead of -1.
     */
    public HashMap<String, Object> getFields() {
        
        HashMap<String, Object> hmFV = new HashMap<String, Object>();        
        hmFV.put(FIELD_BENEFICIARY_ID, nBeneficiaryID == -1 ? null : nBeneficiaryID);
        hmFV.put(FIELD_NAME, Helper.nullIfEmpty(gtfName));
        hmFV.put(FIELD_NAME_CHT, Helper.nullIfEmpty(gtfNameCht));
        hmFV.put(FIELD_ADDRESS_1, Helper.nullIfEmpty(gtfAddress1));
        hmFV.put(FIELD_ADDRESS_2, Helper.nullIfEmpty(gtfAddress2));        
        hmFV.put(FIELD_EMAIL, Helper.nullIfEmpty(gtfEmail));
        hmFV.put(FIELD_FAX, Helper.nullIfEmpty(gtfFax));
        hmFV.put(FIELD_PHONE, Helper.nullIfEmpty(gtfPhone));
        hmFV.put(FIELD_NAME_OF_CLASS, Helper.nullIfEmpty(gtfNameOfClass));        
        
        return hmFV;
    }
    
}
