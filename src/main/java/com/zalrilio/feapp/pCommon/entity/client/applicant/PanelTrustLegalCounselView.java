/*
 * Shows and edits the legal counsel of a trust applicant as a scrollable form of labelled text
 * fields, and turns the entries back into a map keyed by the FIELD_ constants. The constructor
 * builds the layout. A caller then runs an init method, which stores the frame and manager, binds
 * each field to a legal counsel table column definition, and may fill the fields from the single
 * LegalCounsel element under an applicant element. getFields writes with the same keys the XML is
 * read with, and validateForm puts no limits on the entries.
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
import org.w3c.dom.NodeList;

public class PanelTrustLegalCounselView extends IFXPanelPM implements iPanelWithFormValidation {
    
    /**
     * Keys used both to read the LegalCounsel element in init and to build the map in getFields.
     */
    public static final String FIELD_NAME = "sName";
    public static final String FIELD_CPNAME = "sCPName";
    public static final String FIELD_ADDRESS_1 = "sAddress1";
    public static final String FIELD_ADDRESS_2 = "sAddress2";
    public static final String FIELD_EMAIL_OFFICE = "sEmailOffice";
    public static final String FIELD_WEBSITE = "sWebsite";
    public static final String FIELD_FAX_OFFICE = "sFaxOffice";
    public static final String FIELD_PHONE_OFFICE = "sPhoneOffice";
    
    private JLabel lblName = new JLabel("Name:");    
    private GESTextField gtfName = new GESTextField();
    
    private JLabel lblCPName = new JLabel("Contact Person:");    
    private GESTextField gtfCPName = new GESTextField();
    
    private JLabel lblAddress = new JLabel("Address:");
    private GESTextField gtfAddress1 = new GESTextField();
    private GESTextField gtfAddress2 = new GESTextField();
    
    private JLabel lblEmailOffice = new JLabel("Email:");
    private GESTextField gtfEmailOffice = new GESTextField();
    
    private JLabel lblWebsite = new JLabel("Website:");
    private GESTextField gtfWebsite = new GESTextField();    
    
    private JLabel lblFaxOffice = new JLabel("Fax:");
    private GESTextField gtfFaxOffice = new GESTextField();
    
    private JLabel lblPhoneOffice = new JLabel("Phone:");
    private GESTextField gtfPhoneOffice = new GESTextField();    
    
    /**
     * Stays null until jbInit builds it, so setupMainLayout works only when called from jbInit or
     * later.
     */
    private JPanel pnlDetails = null;
    
    public PanelTrustLegalCounselView() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        
        pnlDetails = new JPanel();
        GroupLayout layout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(false);        

        // Labels form the left column and text fields the right; gtfAddress2 has no label of its
        // own.
        layout.setHorizontalGroup(layout.createSequentialGroup()

            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblName)
                .addComponent(lblCPName)
                .addComponent(lblAddress)
                .addComponent(lblEmailOffice)
                .addComponent(lblFaxOffice)
                .addComponent(lblPhoneOffice)
                .addComponent(lblWebsite)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(gtfName)
                .addComponent(gtfCPName)
                .addComponent(gtfAddress1)
                .addComponent(gtfAddress2)
                .addComponent(gtfEmailOffice)
                .addComponent(gtfFaxOffice)
                .addComponent(gtfPhoneOffice)
                .addComponent(gtfWebsite)
            )

        );
        
        // Rows run name, contact person, address, email, fax, phone, website, each centring a
        // label with its field. The second address line takes its own row under the first.
        layout.setVerticalGroup(layout.createSequentialGroup()
        
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblName)
                .addComponent(gtfName)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblCPName)
                .addComponent(gtfCPName)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblAddress)
                .addComponent(gtfAddress1)
            )
            .addComponent(gtfAddress2)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblEmailOffice)
                .addComponent(gtfEmailOffice)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblFaxOffice)
                .addComponent(gtfFaxOffice)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblPhoneOffice)
                .addComponent(gtfPhoneOffice)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblWebsite)
                .addComponent(gtfWebsite)
            )
        );
        
        // Runs last, so pnlDetails already carries its layout when it is wrapped.
        setupMainLayout();
    }
    
    @Override
    public void setupMainLayout() {

        setLayout(new BorderLayout());
        add(UIHelper.createScrollPane(pnlDetails), BorderLayout.CENTER);
    }

    /**
     * Does not clear the fields, so text set before this call stays. Every field is bound with
     * false and null at 400 by 26.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        
        gtfName.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(2), false, null, new Dimension(400,26));
        gtfCPName.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(3), false, null, new Dimension(400,26));
        gtfAddress1.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(4), false, null, new Dimension(400,26));
        gtfAddress2.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(5), false, null, new Dimension(400,26));
        gtfEmailOffice.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(5), false, null, new Dimension(400,26));
        gtfFaxOffice.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(5), false, null, new Dimension(400,26));
        gtfPhoneOffice.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(5), false, null, new Dimension(400,26));
        gtfWebsite.init(controlMgr.getTableDefinition().new dbo_tblApplicantLegalCounsel(5), false, null, new Dimension(400,26));
    }
    
    /**
     * Requires exactly one LegalCounsel descendant under elmApplicant. With none or several, it
     * throws before any field is filled, leaving the fields as the two-argument init left them.
     * Example: two LegalCounsel nodes give a length of 2, which raises the exception.
     */
    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception {
        init(frame, controlMgr);
        
        NodeList nl = elmApplicant.getElementsByTagName("LegalCounsel");
                
        if (nl.getLength() != 1)
            throw new Exception("Invalid Number of Legal Counsel");
        
        Element elmLegalCounsel = (Element) nl.item(0);
        FXElement fxElm = new FXElement(elmLegalCounsel);
        
        // Arguments must follow setValue's parameter order, which puts fax before phone and
        // website last.
        setValue(fxElm.getString(FIELD_NAME), fxElm.getString(FIELD_CPNAME), fxElm.getString(FIELD_ADDRESS_1), fxElm.getString(FIELD_ADDRESS_2), fxElm.getString(FIELD_EMAIL_OFFICE), fxElm.getString(FIELD_FAX_OFFICE), fxElm.getString(FIELD_PHONE_OFFICE), fxElm.getString(FIELD_WEBSITE));        
    }
    
    /**
     * Passes each string straight to its field's setText, overwriting every field on each call.
     */
    private void setValue(String sName, String sCPName, String sAddress1, String sAddress2, String sEmailOffice, String sFaxOffice, String sPhoneOffice, String sWebsite) {
        
        gtfName.setText(sName);
        gtfCPName.setText(sCPName);        
        gtfAddress1.setText(sAddress1);
        gtfAddress2.setText(sAddress2);
        gtfEmailOffice.setText(sEmailOffice);
        gtfFaxOffice.setText(sFaxOffice);        
        gtfPhoneOffice.setText(sPhoneOffice);        
        gtfWebsite.setText(sWebsite);
    }

    /**
     * Accepts any entries; none of this form's labels carries the required-field asterisk.
     */
    @Override
    public boolean validateForm() {
        
        return true;
    }

    /**
     * Builds a new map on each call with all eight keys present, each value decided by
     * Helper.nullIfEmpty. No ID entry is included.
     */
    public HashMap<String, Object> getFields() {
        
        HashMap<String, Object> hmFV = new HashMap<String, Object>();        
        hmFV.put(FIELD_NAME, Helper.nullIfEmpty(gtfName));
        hmFV.put(FIELD_CPNAME, Helper.nullIfEmpty(gtfCPName));
        hmFV.put(FIELD_ADDRESS_1, Helper.nullIfEmpty(gtfAddress1));
        hmFV.put(FIELD_ADDRESS_2, Helper.nullIfEmpty(gtfAddress2));        
        hmFV.put(FIELD_EMAIL_OFFICE, Helper.nullIfEmpty(gtfEmailOffice));
        hmFV.put(FIELD_FAX_OFFICE, Helper.nullIfEmpty(gtfFaxOffice));
        hmFV.put(FIELD_PHONE_OFFICE, Helper.nullIfEmpty(gtfPhoneOffice));
        hmFV.put(FIELD_WEBSITE, Helper.nullIfEmpty(gtfWebsite));
        
        return hmFV;
    }
    
}
