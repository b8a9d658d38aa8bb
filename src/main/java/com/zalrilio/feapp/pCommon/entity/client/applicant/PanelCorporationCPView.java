/*
 * Swing panel that edits a corporation's contact person: English and Chinese names, job title,
 * phone, fax and email. It is filled either from an applicant XML element or from plain strings,
 * and both routes end in setValues. validateForm checks the name and the email, and getFields
 * returns the trimmed text under the same keys used for reading. A NULL checkbox beside the email
 * lets the user state that there is no email: ticking it blanks and disables the field and keeps
 * the typed text in sEmailCache, which is restored on untick. When either name field loses focus,
 * a property change is fired so that listeners can refresh recipient names.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;

public class PanelCorporationCPView extends IFXPanelPM{

    /**
     * These keys are both the child names read by init(Element) and the map keys written by
     * getFields, so loading and saving agree only while both use these constants.
     */
    public static final String  FIELD_NAME = "sCorpCPName",
                                FIELD_NAME_CHT = "sCorpCPNameCht",
                                FIELD_TITLE = "sJobTitle",
                                FIELD_PHONE = "sPhoneHome", // Phone (Home)
                                FIELD_FAX = "sFaxPersonal", // Fax (Personal)
                                FIELD_EMAIL = "sEmailPersonal";

    private Frame       frame;
    private ControlManager    controlMgr;
    private Logger log;

    //
    // UI Components
    //
    private JLabel      lblName = new JLabel("Name (English)*:");
    private JTextField  jtfName = new JTextField();

    private JLabel      lblNameCht = new JLabel("Name (Chinese):");
    private JTextField  jtfNameCht = new JTextField();

    private JLabel      lblTitle = new JLabel("Title:");
    private JTextField  jtfTitle = new JTextField();

    private JLabel      lblPhone = new JLabel("Phone:");
    private JTextField  jtfPhone = new JTextField();

    private JLabel      lblFax = new JLabel("Fax:");
    private JTextField  jtfFax = new JTextField();

    private JLabel      lblEmail = new JLabel("Email*:");
    private JTextField  jtfEmail = new JTextField();
    private JCheckBox   jcbEmailNull = new JCheckBox("NULL");
    /**
     * Holds the email text while the NULL box is ticked. setValues also sets it, so unticking
     * after a load brings back the loaded value rather than older text.
     */
    private String      sEmailCache = null;


    private JPanel      pnlContact = null;
    
    public PanelCorporationCPView() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        Helper.setTextFieldProp(jtfName, "Contact Person Name", JTextFieldLimitDoc.TEXT, "Contact Person Name", "Contact Person Name");
        Helper.setTextFieldProp(jtfNameCht, "Contact Person Name", JTextFieldLimitDoc.TEXT, "Contact Person Name", "Contact Person Name");
        Helper.setTextFieldProp(jtfTitle, "Job Title", JTextFieldLimitDoc.TEXT, "Job Title", "Job Title");
        Helper.setTextFieldProp(jtfEmail, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");
        Helper.setTextFieldProp(jtfPhone, "Phone", JTextFieldLimitDoc.TEXT, "Phone", "Phone");
        Helper.setTextFieldProp(jtfFax, "Fax", JTextFieldLimitDoc.TEXT, "Fax", "Fax");

        jcbEmailNull.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // The text is cached before the field is cleared, because clearing it first would
                // lose what the user typed; the deselect branch puts the cached text back.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    sEmailCache = jtfEmail.getText();
                    jtfEmail.setText("");
                    jtfEmail.setEnabled(false);
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    jtfEmail.setEnabled(true);
                    jtfEmail.setText(sEmailCache);
                }
            }
        });
        
        FocusListener fl = new FocusListener() {
            public void focusGained(FocusEvent e) { }
            // Only focusLost acts, and the event source decides which of the two name events is
            // fired.
            public void focusLost(FocusEvent e) {
                Object o = e.getSource();
                if (o.equals(jtfName)) {
                    updateRecipient();
                } else if (o.equals(jtfNameCht)) {
                    updateRecipientCht();
                }
            }
        };
        jtfName.addFocusListener(fl);
        jtfNameCht.addFocusListener(fl);

        //Contact Panel
        pnlContact = new JPanel();
        pnlContact.setLayout(new GridBagLayout());
        
        // One constraints object is reused for every cell, so each row must reset gridx to 0 and
        // the label's gridwidth to 1 before adding.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3,2,3,2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridwidth = 1;
        c.gridy = 0;
        c.gridx = 0;
        pnlContact.add(lblName, c);
        c.gridx++;
        // The name fields span columns 1 and 2, the same span as the email field plus NULL
        // checkbox in the last row.
        c.gridwidth = 2;
        pnlContact.add(jtfName, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlContact.add(lblNameCht, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlContact.add(jtfNameCht, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlContact.add(lblTitle, c);
        c.gridx++;
        // gridwidth was reset to 1 for the title label and stays 1 for every later cell.
        pnlContact.add(jtfTitle, c);
        c.gridy++;
        c.gridx = 0;
        pnlContact.add(lblPhone, c);
        c.gridx++;
        pnlContact.add(jtfPhone, c);
        c.gridy++;
        c.gridx = 0;
        pnlContact.add(lblFax, c);
        c.gridx++;
        pnlContact.add(jtfFax, c);
        c.gridy++;
        c.gridx = 0;
        pnlContact.add(lblEmail, c);
        c.gridx++;
        pnlContact.add(jtfEmail, c);
        c.gridx++;
        pnlContact.add(jcbEmailNull, c);

        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        JPanel pnlContactContainer = new JPanel();
        pnlContactContainer.setBorder(new TitledBorder(""));
        pnlContactContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlContactContainer.add(pnlContact);
        JScrollPane jspContactContainer = new JScrollPane(pnlContactContainer);
        UIHelper.speedUpScrollBar(jspContactContainer);

        setLayout(new BorderLayout());
        add(jspContactContainer, BorderLayout.CENTER);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // Starts an empty form: all values are null, so setValues leaves the NULL box unticked.
        init(frame, controlMgr, null, null, null, null, null, null);
        jcbEmailNull.setSelected(false);
    }

    @SuppressWarnings("LeakingThisInConstructor")
    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception {
        FXElement fxElm = new FXElement(elmApplicant);

        String  sName = fxElm.getString(FIELD_NAME),
                sNameCht = fxElm.getString(FIELD_NAME_CHT),
                sTitle = fxElm.getString(FIELD_TITLE),
                sPhone = fxElm.getString(FIELD_PHONE),
                sFax = fxElm.getString(FIELD_FAX),
                sEmail = fxElm.getString(FIELD_EMAIL);

        init(frame, controlMgr, sName, sNameCht, sTitle, sPhone, sFax, sEmail);
    }

    public void init(Frame frame, ControlManager controlMgr, String sName, String sNameCht, String sTitle, String sPhone, String sFax, String sEmail) {
        this.frame = frame;
        this.controlMgr = controlMgr;
        // controlMgr must not be null, because the logger is fetched through it here.
        this.log = controlMgr.getApplet().getLogger();
        setValues(sName, sNameCht, sTitle, sPhone, sFax, sEmail);
    }

    public void setValues(String sName, String sNameCht, String sTitle, String sPhone, String sFax, String sEmail) {
        jtfName.setText(sName);
        jtfNameCht.setText(sNameCht);
        jtfTitle.setText(sTitle);
        jtfPhone.setText(sPhone);
        jtfFax.setText(sFax);
        jtfEmail.setText(sEmail);
        // The cache is set before the checkbox, so any ItemEvent fired below sees the new email.
        sEmailCache = sEmail;
        
        // A blank email ticks the NULL box. For example, "  " trims to empty, so the box is
        // ticked, and the listener caches "  ", clears the field and disables it. Any non-blank
        // email unticks the box, which re-enables the field.
        if (sEmail != null)
            jcbEmailNull.setSelected(sEmail.trim().isEmpty());
        else
            jcbEmailNull.setSelected(false);
    }
    
    /**
     * Returns the untrimmed text, unlike getFields.
     */
    public String getContactPersonName(boolean bCht) {
        if (bCht)
            return jtfNameCht.getText();
        else
            return jtfName.getText();
    }
    
    /**
     * Stops at the first failure. The name must pass Helper.check with a length of 1 to 100. An
     * empty email is accepted only with NULL ticked, and a non-empty email must pass
     * validEmailFormat; both email failures show a dialog and move focus to the email field.
     */
    public boolean validateForm() {
        // Contact Person Name
        if (!Helper.check(this, jtfName, "Please enter Contact Person Name.", new LengthValidator(1, 100), "Contact Person"))
            return false;

        // Email
        String sEmail = jtfEmail.getText().trim();
        if (sEmail.isEmpty() && !jcbEmailNull.isSelected()) {
            JOptionPane.showMessageDialog(this, "Please either enter an email or tick the NULL check box", "Invalid email", JOptionPane.INFORMATION_MESSAGE);
            jtfEmail.requestFocus();
            return false;
        } else if (sEmail.length() > 0 && !Helper.validEmailFormat(sEmail)) {
            JOptionPane.showMessageDialog(this, "Please enter a single email address", "Invalid email", JOptionPane.INFORMATION_MESSAGE);
            jtfEmail.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * With NULL ticked, the email field has been cleared, so the email value here is an empty
     * string.
     */
    public HashMap<String, Object> getFields() {
        HashMap<String, Object> hmFV = new HashMap<String, Object>();

        hmFV.put(FIELD_NAME, jtfName.getText().trim());
        hmFV.put(FIELD_NAME_CHT, jtfNameCht.getText().trim());
        hmFV.put(FIELD_TITLE, jtfTitle.getText().trim());
        hmFV.put(FIELD_PHONE, jtfPhone.getText().trim());
        hmFV.put(FIELD_FAX, jtfFax.getText().trim());
        hmFV.put(FIELD_EMAIL, jtfEmail.getText().trim());

        return hmFV;
    }

    public void updateRecipient() {
        // The old value 0 and new value 1 differ, so the event is always delivered; a
        // PropertyChangeSupport skips events whose old and new values are equal.
        firePropertyChange("Contact Person Name", 0, 1);
    }

    public void updateRecipientCht() {
        firePropertyChange("Contact Person Name CHT", 0, 1);
    }

    public boolean checkAAEmailNull() {
        // controlMgr must be an AssetManagementManager, or this cast throws. The result is true
        // only when IsAA holds and NULL is ticked.
        if (!((AssetManagementManager) controlMgr).IsAA())
            return false;
        
        return jcbEmailNull.isSelected();
    }
}
