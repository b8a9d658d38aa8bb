/*
 * Builds the Swing form for a corporate applicant's particulars and converts it to and from
 * key/value data. The constructor lays out the grid once, and controlMgr.IsAA() chooses the
 * identity rows: either separate registration, expiry and certificate rows, or a single number
 * field under Registration/Certificate radio buttons. After construction, the index-only and
 * Element init overloads both pass into the long overload, which binds and sizes the fields, loads
 * the type list and calls setValues. validateForm checks the input, and getFields, getFieldRegNo
 * and getFieldCertNo return it as maps keyed by the FIELD_ constants.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The panel is its own ActionListener for the type combo box, so picking "Other" unlocks the
 * free-form type field.
 */
public class PanelCorporationParticularView extends IFXPanelPM implements ActionListener, iPanelWithFormValidation {

    /**
     * These keys are used both for reading applicant and IDDoc attributes in init and for the maps
     * returned by getFields, getFieldRegNo and getFieldCertNo.
     */
    public static final String FIELD_APPLICANT_ID = "nApplicantID";
    public static final String FIELD_INDEX = "nIndex";
    public static final String FIELD_TYPE = "nType";
    public static final String FIELD_BUZI_DOC_TYPE = "nDocType";
    public static final String FIELD_CORP_NAME = "sCorpName";
    public static final String FIELD_CORP_NAME_CHT = "sCorpNameCht";
    public static final String FIELD_CORP_TYPE = "nCorpType";
    public static final String FIELD_CORP_TYPE_FREEFORM = "sCorpType";
    public static final String FIELD_CORP_NATURE = "sCorpNature";
    public static final String FIELD_INCORP_PLACE = "sInCorpPlace";
    /**
     * The incorporation date is read and written under the dtBirth key.
     */
    public static final String FEILD_INCORP_DATE = "dtBirth";
    public static final String FIELD_BUZI_DOC_ID = "nDocID";
    /**
     * Registration and certificate numbers share the sNumber key, and each IDDoc's nDocType tells
     * them apart.
     */
    public static final String FIELD_BUZI_REG_NO = "sNumber";
    public static final String FIELD_REG_EXPIRE_DATE = "dtExpire";
    public static final String FIELD_BUZI_CERT_NO = "sNumber";
    public static final String FIELD_ID_NO_TYPE = "nIDNoType";

    public static final String FIELD_WEBSITE = "sWebsiteCorp";

    /**
     * These codes are matched against each IDDoc's nDocType, and getFields also writes them as
     * nIDNoType; setValues compares against the literal 3, the same value as ID_TYPE_CERTIFICATE.
     */
    public static final int ID_TYPE_CERTIFICATE = 3;
    public static final int ID_TYPE_REGISTRATION = 4;
    private int nApplicantID;
    private int nIndex;
    /**
     * -1 means no stored document of that kind was loaded, and getFieldRegNo/getFieldCertNo then
     * put a null document ID; only the Element init sets real IDs.
     */
    private int nDocIDReg = -1;
    private int nDocIDCert = -1;
    private JLabel lblType = new JLabel("Type*:");
    private GESComboBox cboType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    /**
     * Holds a free-form company type; actionPerformed clears it on every type change and enables
     * it only for "Other".
     */
    private GESTextField gtfType = new GESTextField();
    private JLabel lblName = new JLabel("Name of Entity*:");
    private GESTextField gtfName = new GESTextField();
    private JLabel lblNameCht = new JLabel("Name of Entity(Chinese):");
    private GESTextField gtfNameCht = new GESTextField();
    private JLabel lblIncorpPlace = new JLabel("Place of Incorporation:");
    private GESTextField gtfIncorpPlace = new GESTextField();
    private JLabel lblIncorpDate = new JLabel("Date of Incorporation*:");
    private JCalendarButton jcbIncorpDate = new JCalendarButton();
    private JLabel lblWebsite = new JLabel("Website:");
    private GESTextField gtfWebsite = new GESTextField();
    private JLabel lblRegNo = new JLabel("Registration No.*:");
    private GESTextField gtfRegNo = new GESTextField();
    private JLabel lblRegExpiryDate = new JLabel("Registration Expiry Date:");
    private JCalendarButton jcbRegExpiryDate = new JCalendarButton();
    private JLabel lblCertNo = new JLabel("Certificate of Incorporation No.*:");
    private GESTextField gtfCertNo = new GESTextField();
    private JRadioButton jrbCertificate = new JRadioButton("Certificate");
    private JRadioButton jrbRegistration = new JRadioButton("Registration");
    private ButtonGroup bgIDNoType = new ButtonGroup();
    private JLabel lblNature = new JLabel("Nature of Business:");
    private GESTextField gtfNature = new GESTextField();
    private JPanel pnlApplicantDetails = null;
    private JPanel pnlIdentity = null;
    private JPanel pnlIdentityType = null;
    private PanelCorporationView pnlCorporationView = null;
    /**
     * Cached from controlMgr.IsAA() in jbInit, and it fixes which identity layout the panel has
     * for its whole lifetime.
     */
    private boolean isAA = false;

    /**
     * Exceptions from jbInit are printed and swallowed, so a failure leaves a partly built panel
     * instead of throwing to the caller.
     */
    public PanelCorporationParticularView(ControlManager controlMgr) {
        this.controlMgr = controlMgr;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Read before any rows are added because it selects the layout branch below.
        isAA = controlMgr.IsAA();
        pnlApplicantDetails = new JPanel();
        pnlApplicantDetails.setLayout(new GridBagLayout());

        // One constraints object is reused for every row: each row moves gridy down, puts the
        // label at gridx 0 with width 1, then puts the input at gridx 1 with width 2, so it spans
        // the same two columns as the type combo and free-form field in row 0.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridwidth = 1;
        c.gridy = 0;
        c.gridx = 0;
        pnlApplicantDetails.add(lblType, c);
        c.gridx++;
        pnlApplicantDetails.add(cboType, c);
        c.gridx++;
        pnlApplicantDetails.add(gtfType, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlApplicantDetails.add(lblName, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlApplicantDetails.add(gtfName, c);

        // When the name field loses focus, the name is broadcast only while the parent marks this
        // applicant as correspondence; this relies on setPanelCorporationView having been called,
        // which both PanelCorporationView init overloads do.
        FocusListener fl = new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (pnlCorporationView.isCorrespondence()) {
                    updateLoginID();
                }
            }
        };

        gtfName.addFocusListener(fl);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlApplicantDetails.add(lblNameCht, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlApplicantDetails.add(gtfNameCht, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlApplicantDetails.add(lblIncorpPlace, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlApplicantDetails.add(gtfIncorpPlace, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlApplicantDetails.add(lblIncorpDate, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlApplicantDetails.add(jcbIncorpDate, c);
        // Both number fields and the expiry date get their own rows here, so a user may fill
        // registration, certificate or both.
        if (isAA) {
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 1;
            pnlApplicantDetails.add(lblRegNo, c);
            c.gridx++;
            c.gridwidth = 2;
            pnlApplicantDetails.add(gtfRegNo, c);
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 1;
            pnlApplicantDetails.add(lblRegExpiryDate, c);
            c.gridx++;
            c.gridwidth = 2;
            pnlApplicantDetails.add(jcbRegExpiryDate, c);
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 1;
            pnlApplicantDetails.add(lblCertNo, c);
            c.gridx++;
            c.gridwidth = 2;
            pnlApplicantDetails.add(gtfCertNo, c);
        } else {
            // a single number field whose kind is chosen by the radio buttons
            pnlIdentity = new JPanel();
            pnlIdentity.setLayout(new BoxLayout(pnlIdentity, BoxLayout.PAGE_AXIS));
            pnlIdentity.setBorder(new TitledBorder(""));
            pnlIdentityType = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pnlIdentityType.add(jrbRegistration);
            pnlIdentityType.add(jrbCertificate);

            pnlIdentity.add(pnlIdentityType);
            // In this layout gtfRegNo carries the number whichever radio is chosen, and gtfCertNo
            // is never placed on screen; the radio choice travels separately as nIDNoType in
            // getFields.
            pnlIdentity.add(gtfRegNo);
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 1;
            pnlApplicantDetails.add(lblRegNo, c);
            c.gridx++;
            c.gridwidth = 2;
            pnlApplicantDetails.add(pnlIdentity, c);
        }

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlApplicantDetails.add(lblNature, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlApplicantDetails.add(gtfNature, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlApplicantDetails.add(lblWebsite, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlApplicantDetails.add(gtfWebsite, c);


        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        setLayout(new BorderLayout());
        // The grid is wrapped in a scroll pane so the form stays reachable when the panel is
        // smaller than its rows.
        add(UIHelper.createScrollPane(pnlApplicantDetails), BorderLayout.CENTER);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
    }

    /**
     * Starts a blank applicant: -1 for the IDs, type and nIDNoType, and null for every text and
     * date, so setValues clears the widgets and selects Registration because -1 is not 3.
     */
    public void init(Frame frame, ControlManager controlMgr, int nIndex) throws Exception {
        init(frame, controlMgr, -1, nIndex, -1, null, null, null, null, null, null, null, null, -1, null, null);
    }

    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception {
        FXElement fxElm = new FXElement(elmApplicant);

        int nApplicantID = fxElm.getInt(FIELD_APPLICANT_ID);
        int nIndex = fxElm.getInt(FIELD_INDEX);
        int nCorpType = fxElm.getInt(FIELD_CORP_TYPE);
        String sType = fxElm.getString(FIELD_CORP_TYPE_FREEFORM);
        String sName = fxElm.getString(FIELD_CORP_NAME);
        String sNameCht = fxElm.getString(FIELD_CORP_NAME_CHT);
        String sIncorpPlace = fxElm.getString("sIncorpPlace");
        Date dtIncorp = fxElm.getDate(FEILD_INCORP_DATE);
        Date dtRegExpiryDate = null;
        String sRegNo = null;
        String sCertNo = null;
        int nIDNoType = fxElm.getInt(FIELD_ID_NO_TYPE);
        String sNature = fxElm.getString(FIELD_CORP_NATURE);
        String sWebsiteCorp = fxElm.getString(FIELD_WEBSITE);

        // Scans every IDDoc descendant: nDocType 4 supplies the registration ID, number and
        // expiry; nDocType 3 supplies the certificate ID and number; other types are ignored, and
        // a later document of the same type overwrites an earlier one. A missing or non-numeric
        // nDocType makes Integer.parseInt throw NumberFormatException out of init.
        NodeList nl = elmApplicant.getElementsByTagName("IDDoc");
        for (int i = 0; i < nl.getLength(); i++) {
            Element node = (Element) nl.item(i);
            int nIdDocType = Integer.parseInt(node.getAttribute(FIELD_BUZI_DOC_TYPE));
            if (nIdDocType == ID_TYPE_REGISTRATION) {
                FXElement fxeIdDoc = new FXElement(node);
                nDocIDReg = fxeIdDoc.getInt(FIELD_BUZI_DOC_ID);
                sRegNo = fxeIdDoc.getString(FIELD_BUZI_REG_NO);
                dtRegExpiryDate = fxeIdDoc.getDate(FIELD_REG_EXPIRE_DATE);
            } else if (nIdDocType == ID_TYPE_CERTIFICATE) {
                FXElement fxeIdDoc = new FXElement(node);
                nDocIDCert = fxeIdDoc.getInt(FIELD_BUZI_DOC_ID);
                sCertNo = fxeIdDoc.getString(FIELD_BUZI_CERT_NO);
            }
        }
        init(frame, controlMgr, nApplicantID, nIndex, nCorpType, sType, sName, sNameCht, sIncorpPlace, dtIncorp,
                sRegNo, dtRegExpiryDate, sCertNo, nIDNoType, sNature, sWebsiteCorp);
    }

    /**
     * Order matters here: base init, radio grouping, field binding, then the type list is loaded
     * before setValues selects a key from it.
     */
    public void init(Frame frame, ControlManager controlMgr, int nApplicantID, int nIndex, int nType, String sType, String sName, String sNameCht,
            String sIncorpPlace, Date dtIncorp, String sRegNo, Date dtRegExpiryDate, String sCertNo, int nIDNoType,
            String sNature, String sWebsiteCorp) throws Exception {
        init(frame, controlMgr);
        // The button group makes the two radios mutually exclusive.
        bgIDNoType.add(jrbCertificate);
        bgIDNoType.add(jrbRegistration);
        // Each text field is bound to a column definition and given a fixed size; gtfRegNo and
        // gtfCertNo share IDDoc column 5 because both numbers are stored under sNumber.
        gtfType.init(controlMgr.getTableDefinition().new dbo_tblApplicant(20), false, true, new Dimension(148, 26));
        gtfName.init(controlMgr.getTableDefinition().new dbo_tblApplicant(21), false, true, new Dimension(290, 26));
        gtfNameCht.init(controlMgr.getTableDefinition().new dbo_tblApplicant(22), false, true, new Dimension(290, 26));
        gtfIncorpPlace.init(controlMgr.getTableDefinition().new dbo_tblApplicant(23), false, true, new Dimension(290, 26));
        gtfWebsite.init(controlMgr.getTableDefinition().new dbo_tblApplicant(25), false, true, new Dimension(290, 26));
        gtfRegNo.init(controlMgr.getTableDefinition().new dbo_tblApplicantIDDoc(5), false, true, new Dimension(290, 26));
        gtfCertNo.init(controlMgr.getTableDefinition().new dbo_tblApplicantIDDoc(5), false, true, new Dimension(290, 26));
        gtfNature.init(controlMgr.getTableDefinition().new dbo_tblApplicant(24), false, true, new Dimension(290, 26));
        refreshSelection();
        setValues(nApplicantID, nIndex, nType, sType, sName, sNameCht, sIncorpPlace, dtIncorp,
                sRegNo, dtRegExpiryDate, sCertNo, nIDNoType, sNature, sWebsiteCorp);
    }

    /**
     * Overwrites every widget plus the applicant ID and index, but leaves nDocIDReg and nDocIDCert
     * untouched. An nIDNoType of 3 selects Certificate, and any other value, including -1, selects
     * Registration.
     */
    public void setValues(int nApplicantID, int nIndex, int nType, String sType, String sName, String sNameCht,
            String sIncorpPlace, Date dtIncorp, String sRegNo, Date dtRegExpiryDate, String sCertNo, int nIDNoType, String sNature, String sWebsiteCorp) {
        this.nApplicantID = nApplicantID;
        this.nIndex = nIndex;

        // The combo is keyed by strings, so type 5 is selected as "5".
        cboType.setSelectedKey(String.valueOf(nType));
        gtfType.setText(sType);

        gtfName.setText(sName);
        gtfNameCht.setText(sNameCht);
        gtfNature.setText(sNature);
        jcbIncorpDate.setDate(dtIncorp);
        gtfRegNo.setText(sRegNo);
        jcbRegExpiryDate.setDate(dtRegExpiryDate);
        gtfCertNo.setText(sCertNo);
        gtfIncorpPlace.setText(sIncorpPlace);
        gtfWebsite.setText(sWebsiteCorp);
        jrbCertificate.setSelected(nIDNoType == 3);
        jrbRegistration.setSelected(nIDNoType != 3);
    }

    private void refreshSelection() throws Exception {
        refreshSelectionType();
    }

    private void refreshSelectionType() throws Exception {
        // The listener is detached while the list reloads so events raised during loading don't
        // reach actionPerformed, which would clear and disable gtfType.
        cboType.removeActionListener(this);
        // Items are keyed by nType and shown by sDescription.
        cboType.setData(controlMgr.getTypeWorker().getCorpTypeList(-1), "nType", "sDescription");
        cboType.addActionListener(this);
    }

    @Override
    public boolean validateForm() {
        if (Helper.checkEmpty(this, cboType, "Type of company")
                && Helper.checkEmpty(this, gtfName, "Name of Entity")
                && Helper.checkEmpty(this, jcbIncorpDate, "Date of Incorporation")) {
            if (gtfRegNo.getText().isEmpty() && gtfCertNo.getText().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Please enter Registration/Certificate No.");
                gtfRegNo.requestFocus();
                return false;
            } else if (gtfCertNo.getText().isEmpty() && !Helper.check(this, gtfRegNo, "Please enter Registration No.",
                    new LengthValidator(4, 50), "Registration No.")) {
                return false;
            } else if (gtfRegNo.getText().isEmpty() && !Helper.check(this, gtfCertNo, "Please enter Certificate of Incorporation No.",
                    new LengthValidator(4, 50), "Certificate of Incorporation No.")) {
                return false;
            }
            return true;
        }
        return false;
    }

    public HashMap<String, Object> getFields() {
        // FIELD_TYPE is always written as 2, whatever the input. Texts are trimmed, the date goes
        // out as an SQL date, and nIDNoType is 3 when Certificate is selected and 4 otherwise.
        HashMap<String, Object> hmFV = new HashMap();
        hmFV.put(FIELD_APPLICANT_ID, nApplicantID);
        hmFV.put(FIELD_INDEX, nIndex);
        hmFV.put(FIELD_TYPE, 2);
        hmFV.put(FIELD_CORP_NAME, gtfName.getText().trim());
        hmFV.put(FIELD_CORP_NAME_CHT, gtfNameCht.getText().trim());
        hmFV.put(FIELD_CORP_TYPE, cboType.getSelectedIntKey());
        hmFV.put(FIELD_CORP_TYPE_FREEFORM, gtfType.getText().trim());
        hmFV.put(FIELD_CORP_NATURE, gtfNature.getText().trim());
        hmFV.put(FIELD_INCORP_PLACE, gtfIncorpPlace.getText().trim());
        hmFV.put(FEILD_INCORP_DATE, jcbIncorpDate.getSqlDate());
        hmFV.put(FIELD_ID_NO_TYPE, jrbCertificate.isSelected() ? ID_TYPE_CERTIFICATE : ID_TYPE_REGISTRATION);
        hmFV.put(FIELD_WEBSITE, gtfWebsite.getText().trim());
        return hmFV;
    }

    public HashMap<String, Object> getFieldRegNo() {
        // Returning null when the field is empty tells the caller there is no registration
        // document to send; the test is not trimmed, so whitespace-only text still produces a map.
        if (gtfRegNo.getText().isEmpty()) {
            return null;
        }
        HashMap<String, Object> hmFV = new HashMap();
        hmFV.put(FIELD_BUZI_DOC_TYPE, ID_TYPE_REGISTRATION);
        hmFV.put(FIELD_BUZI_DOC_ID, nDocIDReg == -1 ? null : nDocIDReg);
        // If the stored document ID is still -1, the map carries null for it.
        hmFV.put(FIELD_BUZI_REG_NO, Helper.nullIfEmpty(gtfRegNo));
        hmFV.put("sIssuePlace", null);
        hmFV.put("dtIssue", null);
        hmFV.put(FIELD_REG_EXPIRE_DATE, jcbRegExpiryDate.getSqlDate());

        return hmFV;
    }

    public HashMap<String, Object> getFieldCertNo() {
        // Same rules as getFieldRegNo, except the expiry is always null because certificates have
        // no expiry widget here.
        if (gtfCertNo.getText().isEmpty()) {
            return null;
        }
        HashMap<String, Object> hmFV = new HashMap();
        hmFV.put(FIELD_BUZI_DOC_TYPE, ID_TYPE_CERTIFICATE);
        hmFV.put(FIELD_BUZI_DOC_ID, nDocIDCert == -1 ? null : nDocIDCert);
        hmFV.put(FIELD_BUZI_CERT_NO, Helper.nullIfEmpty(gtfCertNo));
        hmFV.put("sIssuePlace", null);
        hmFV.put("dtIssue", null);
        hmFV.put("dtExpire", null);
        return hmFV;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof GESComboBox) {
            GESComboBox cb = (GESComboBox) e.getSource();
            if (cb.getSelectedItem() != null
                    && "Other".equalsIgnoreCase(cb.getSelectedItem().toString())) {
                gtfType.setText("");
                gtfType.setEnabled(true);
            } else {
                gtfType.setText("");
                gtfType.setEnabled(false);
            }
        }
    }

    /**
     * This back-reference is read by the name field's focus listener to check isCorrespondence.
     */
    public void setPanelCorporationView(PanelCorporationView pnlCorporationView) {
        this.pnlCorporationView = pnlCorporationView;
    }

    /**
     * Changes the index that getFields writes under nIndex.
     */
    public void setIndex(int nIndex) {
        this.nIndex = nIndex;
    }

    public String getEntityName() {
        return gtfName.getText();
    }
    

    public String getEntityNameCht() {
        return gtfNameCht.getText();
    }
   
    /**
     * The event is fired only for a non-empty name; because the old value is always null,
     * listeners are notified on every call, even when the name has not changed.
     */
    public void updateLoginID() {
        String entityName = getEntityName();
        if (entityName.length() != 0) {
            firePropertyChange("Correspondence Applicant Name", null, entityName);
        }
    }
}
