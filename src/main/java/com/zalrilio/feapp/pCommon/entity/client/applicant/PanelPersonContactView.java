/*
 * A Swing panel for editing an applicant's contact details: home, mobile and office phones, fax,
 * an email field with a NULL checkbox, a post-to choice, and two embedded address panels (type 1
 * home, type 3 alternative). The constructor builds the grid. An init overload then loads the
 * post-to options and fills the fields, either from an applicant XML element or from explicit
 * values. Changing the post-to combo decides which address is mandatory when the parent view is in
 * correspondence mode. validateForm enforces those rules, and getFields returns trimmed values
 * keyed by the FIELD_ constants.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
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
import org.w3c.dom.NodeList;

public class PanelPersonContactView extends IFXPanelPM implements ActionListener
{
    /**
     * These keys name the entries of the getFields map and match the element names read by the
     * XML-based init.
     */
    public static final String FIELD_PHONE_HOME = "sPhoneHome";
    public static final String FIELD_PHONE_MOBILE = "sPhoneMobile";
    public static final String FIELD_PHONE_OFFICE = "sPhoneOffice";
    public static final String FIELD_FAX = "sFaxPersonal";
    public static final String FIELD_EMAIL = "sEmailPersonal";
    public static final String FIELD_POST_TYPE = "nPostType";

    private static final Logger log = Logger.getLogger ("ClientManage UI");

    /**
     * These flags are set only through setHomeAddressMandatory and setAltAddressMandatory, and
     * validateForm reads them.
     */
    private boolean bHomeAddrMandatory;
    private boolean bAltAddrMandatory;

    private JLabel      lblAddressHome         = new JLabel ("Home Address:");
    private JLabel      lblPhoneHome           = new JLabel ("Phone (Home):");
    private JTextField  jtfPhoneHome           = new JTextField();
    private JLabel      lblPhoneMobile         = new JLabel ("Phone (Mobile):");
    private JTextField  jtfPhoneMobile         = new JTextField();
    private JLabel      lblPhoneOffice         = new JLabel ("Phone (Office):");
    private GESTextField  gtfPhoneOffice         = new GESTextField();
    private JLabel      lblFax                 = new JLabel ("Fax:");
    private JTextField  jtfFax                 = new JTextField();
    private JLabel      lblEmail;
    private JTextField  jtfEmail               = new JTextField();
    /**
     * Set by setPanelPersonView; while it is null, correspondence mode counts as false.
     */
    private PanelPersonView pnlPersonView;     // parent view
    private JLabel      lblPostTo              = new JLabel ("Post To*:");
    private GESComboBox   cboPostTo              = new GESComboBox (false, "<html><i>-- Select --</i></html>");
    private JCheckBox jcbEmailNull = new JCheckBox ("NULL");
    /**
     * Holds the email text from before NULL was ticked, so unticking can put it back; setValues
     * also seeds it with the loaded email.
     */
    private String sEmailCache = null;
    private JLabel      lblAddressAlt          = new JLabel ("Alternative Address:");
    private PanelAddressView pavHome       = new PanelAddressView();
    private PanelAddressView pavAlt            = new PanelAddressView();

    private JPanel      pnlContact = null;
    /**
     * Read once in jbInit; the init methods and getFields ask controlMgr again instead of using
     * this copy.
     */
    private boolean isAA = false;

    /**
     * Exceptions from jbInit are printed and swallowed, so a failure leaves a partly built panel
     * rather than failing construction.
     */
    public PanelPersonContactView(ControlManager controlMgr)
    {
        this.controlMgr = controlMgr;

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // Must come before the label is created below, because the label text ("Email*:" or
        // "Email:") depends on it.
        isAA = controlMgr.IsAA();

        Helper.setTextFieldProp (jtfPhoneHome, "Phone", JTextFieldLimitDoc.TEXT, "Phone", "Phone");
        Helper.setTextFieldProp (jtfPhoneMobile, "Phone", JTextFieldLimitDoc.TEXT, "Phone", "Phone");
        Helper.setTextFieldProp (jtfFax, "Fax", JTextFieldLimitDoc.TEXT, "Fax", "Fax");
        Helper.setTextFieldProp (jtfEmail, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");
        Helper.setDisplayDimension (cboPostTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        lblEmail = new JLabel (isAA ? "Email*:":"Email:");

        // Ticking NULL caches the typed email, then clears and disables the field; unticking
        // re-enables it, restores the cache and shows the asterisk again.
        jcbEmailNull.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() ==  ItemEvent.SELECTED){
                    sEmailCache = jtfEmail.getText();
                    lblEmail.setText("Email:");
                    jtfEmail.setText("");
                    jtfEmail.setEnabled(false);
                }else if(e.getStateChange() == ItemEvent.DESELECTED ){
                    lblEmail.setText("Email*:");
                    jtfEmail.setEnabled(true);
                    jtfEmail.setText(sEmailCache);
                }
            }
        });

        // The grid puts labels in column 0 and fields in column 1; only the email row uses column
        // 2, for the NULL checkbox.
        pnlContact = new JPanel();
        pnlContact.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets (3, 2, 3, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridwidth = 1;

        c.gridy = 0;
        c.gridx = 0;
        pnlContact.add (lblPhoneHome, c);

        c.gridx ++;
        pnlContact.add (jtfPhoneHome, c);

        c.gridy ++;
        c.gridx = 0;
        pnlContact.add (lblPhoneMobile, c);

        c.gridx ++;
        pnlContact.add (jtfPhoneMobile, c);

        c.gridy ++;
        c.gridx = 0;
        pnlContact.add (lblPhoneOffice, c);

        c.gridx ++;
        pnlContact.add (gtfPhoneOffice, c);

        c.gridy ++;
        c.gridx = 0;
        pnlContact.add (lblFax, c);

        c.gridx ++;
        pnlContact.add (jtfFax, c);

        c.gridy ++;
        c.gridx = 0;
        pnlContact.add (lblEmail, c);

        c.gridx ++;
        pnlContact.add (jtfEmail, c);
        c.gridx ++;
        pnlContact.add(jcbEmailNull, c);

        c.gridy ++;
        c.gridx = 0;
        pnlContact.add (lblPostTo, c);

        c.gridx ++;
        pnlContact.add (cboPostTo, c);

        c.gridy ++;
        c.gridx = 0;
        pnlContact.add (lblAddressHome, c);

        c.gridx ++;
        // The address panels span columns 1 and 2 so they line up with the email field plus
        // checkbox; gridwidth is reset to 1 before the next label.
        c.gridwidth = 2;
        pnlContact.add (pavHome, c);

        c.gridy ++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlContact.add (lblAddressAlt, c);

        c.gridx ++;
        c.gridwidth = 2;
        pnlContact.add (pavAlt, c);

        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {

        // The grid sits inside a left-aligned FlowLayout panel, which keeps its preferred size,
        // and the scroll pane provides scrolling when the panel is too small.
        JPanel pnlContactContainer = new JPanel();
        pnlContactContainer.setBorder (new TitledBorder (""));
        pnlContactContainer.setLayout (new FlowLayout (FlowLayout.LEFT));
        pnlContactContainer.add (pnlContact);
        JScrollPane jspContactContainer = new JScrollPane (pnlContactContainer);
        UIHelper.speedUpScrollBar(jspContactContainer );

        setLayout (new BorderLayout());
        add (jspContactContainer, BorderLayout.CENTER);
    }

    /**
     * Initialises an empty form: all texts null, post type -1 (matches no option), and both
     * address panels blank for types 1 and 3. NULL is pre-ticked only for non-AA users.
     */
    @Override
    public void init (Frame frame, ControlManager controlMgr) throws Exception
    {
        init (frame, controlMgr, null, null, null, null, null, -1);
        pavHome.init (frame, controlMgr, 1);
        pavAlt.init  (frame, controlMgr, 3);
        jcbEmailNull.setSelected(!isAA);
    }

    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant ) throws Exception
    {
        FXElement fxElm = new FXElement (elmApplicant);

        // The result is discarded; only the fields below are used.
        fxElm.getInt ("nApplicantID");
        String sPhoneHome = fxElm.getString("sPhoneHome");
        String sPhoneMobile = fxElm.getString ("sPhoneMobile");
        String sPhoneOffice = fxElm.getString("sPhoneOffice");
        String sFaxPersonal = fxElm.getString("sFaxPersonal");
        String sEmailPersonal = fxElm.getString("sEmailPersonal");
        int nPostType = fxElm.getInt("nPostType");

        init (frame, controlMgr, sPhoneHome, sPhoneMobile, sPhoneOffice, sFaxPersonal, sEmailPersonal, nPostType);

        // getElementsByTagName also searches nested descendants. An Address with nType 1 fills the
        // home panel, 3 fills the alternative panel, and other values are ignored. A missing or
        // non-numeric nType makes Integer.parseInt throw NumberFormatException.
        NodeList nl  = elmApplicant.getElementsByTagName("Address");
        for  (int i=0; i< nl.getLength(); i++)
        {
            Element node = (Element) nl.item(i);
            int nAddressType = Integer.parseInt (node.getAttribute ("nType"));
            if (nAddressType == 1)
                pavHome.init (frame, controlMgr, node);
            else if (nAddressType == 3)
                pavAlt.init  (frame, controlMgr, node);
        }

        // An address type absent from the element still gets an empty panel of that type.
        if (!pavHome.isInited())
            pavHome.init (frame, controlMgr, 1);

        if (!pavAlt.isInited())
            pavAlt.init (frame, controlMgr, 3);
    }

    /**
     * controlMgr must be an AssetManagementManager, or the cast below throws ClassCastException.
     * Non-AA users lose the office phone row. The post-to options are loaded before setValues so
     * that setSelectedKey can match the stored post type.
     */
    public void init (Frame frame, ControlManager controlMgr, String sPhoneHome, String sPhoneMobile, String sPhoneOffice,
            String sFax, String sEmail, int nPostType) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;

        // office phone is only shown for AA users
        if (!((AssetManagementManager) controlMgr).IsAA())
        {
            pnlContact.remove (lblPhoneOffice);
            pnlContact.remove (gtfPhoneOffice);
        }

        gtfPhoneOffice.init (
                controlMgr.getTableDefinition().new dbo_tblClientApplicant (7),
                false, null, new Dimension (150, 26));
        refreshSelection();
        setValues (sPhoneHome, sPhoneMobile, sPhoneOffice, sFax, sEmail, nPostType);
    }

    public void setValues (String sPhoneHome, String sPhoneMobile, String sPhoneOffice,
            String sFax, String sEmail, int nPostType)
    {
        jtfPhoneHome.setText (sPhoneHome);
        jtfPhoneMobile.setText (sPhoneMobile);
        gtfPhoneOffice.setText (sPhoneOffice);
        jtfFax.setText (sFax);
        jtfEmail.setText (sEmail);
        sEmailCache = sEmail;
        cboPostTo.setSelectedKey(String.valueOf (nPostType));
        if (sEmail != null)
            jcbEmailNull.setSelected(sEmail.trim().isEmpty());
        else
            jcbEmailNull.setSelected(false);
    }

    /**
     * The listener is detached while the options are replaced, so any events raised during setData
     * don't reach actionPerformed and its parent-chain lookup.
     */
    private void refreshSelection() throws Exception
    {
        cboPostTo.removeActionListener (this);
        cboPostTo.setData (controlMgr.getClientWorker().getPostToTypeListLite(), "nType",
                "sDescription");
        cboPostTo.addActionListener (this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a dialog, focuses the
     * field and returns false. The order is: post-to (only in correspondence mode), the home and
     * alternative addresses if mandatory, email present or NULL ticked, then email format.
     */
    public boolean validateForm ()
    {
        boolean bCorrespondence = pnlPersonView == null ? false: pnlPersonView.isCorrespondence();
        if (bCorrespondence && !Helper.check (this, cboPostTo, "Please select Correspondence Address.", null, null))
            return false;

        if (bHomeAddrMandatory)
        {
            if (!pavHome.isValidAddress())
            {
                JOptionPane.showMessageDialog (this,
                        "Please provide Home Address", "Invalid Home Address", JOptionPane.INFORMATION_MESSAGE);
                pavHome.requestFocus ();
                return false;
            }
        }

        if (bAltAddrMandatory)
        {
            if (!pavAlt.isValidAddress())
            {
                JOptionPane.showMessageDialog (this,
                        "Please provide Alternative Address", "Invalid Alternative Address", JOptionPane.INFORMATION_MESSAGE);
                pavAlt.requestFocus ();
                return false;
            }
        }

        // Whitespace-only input counts as empty. When NULL is ticked the field has been cleared,
        // so both email checks pass.
        String sEmail = jtfEmail.getText().trim();
        if(sEmail.isEmpty() && !jcbEmailNull.isSelected()){
            JOptionPane.showMessageDialog (this,
                    "Please either enter an email or tick the NULL check box", "Invalid email", JOptionPane.INFORMATION_MESSAGE);
            jtfEmail.requestFocus();
            return false;
        }
        if (sEmail.length() > 0 && !Helper.validEmailFormat(sEmail)) {
            JOptionPane.showMessageDialog (this,
                    "Please enter a single email address", "Invalid email", JOptionPane.INFORMATION_MESSAGE);
            jtfEmail.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The office phone key is present only for AA users, so a missing key means "not shown" rather
     * than empty. A post-to key of -1 becomes null.
     */
    public HashMap<String, Object> getFields()
    {
        HashMap<String, Object> hmFV = new HashMap<String, Object> ();
        hmFV.put (FIELD_PHONE_HOME, jtfPhoneHome.getText().trim());
        hmFV.put (FIELD_PHONE_MOBILE, jtfPhoneMobile.getText().trim());
        if (((AssetManagementManager) controlMgr).IsAA())
            hmFV.put (FIELD_PHONE_OFFICE, gtfPhoneOffice.getText().trim());
        hmFV.put (FIELD_FAX, jtfFax.getText().trim());
        hmFV.put (FIELD_EMAIL, jtfEmail.getText().trim());
        int nPostTo = cboPostTo.getSelectedIntKey();
        hmFV.put (FIELD_POST_TYPE, nPostTo == -1 ? null: Integer.valueOf (nPostTo));
        return hmFV;
    }

    public PanelAddressView getHomeAddressView ()
    {
        return pavHome;
    }

    public PanelAddressView getCorrAddressView ()
    {
        return pavAlt;
    }

    /**
     * The asterisk mirrors the flag; for example, true gives "Home Address*:" and false gives
     * "Home Address:".
     */
    public void setHomeAddressMandatory (boolean bool)
    {
        lblAddressHome.setText ("Home Address" + (bool ? "*": "") + ":");
        bHomeAddrMandatory = bool;
    }

    public void setAltAddressMandatory (boolean bool)
    {
        lblAddressAlt.setText ("Alternative Address" + (bool ? "*": "") + ":");
        bAltAddrMandatory = bool;
    }

    /**
     * Only cboPostTo registers this listener, so any combo event re-evaluates which addresses are
     * mandatory.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof GESComboBox)
            setAddressMandatory();
    }

    public void setPanelPersonView (PanelPersonView pnlPersonView)
    {
        this.pnlPersonView = pnlPersonView;
    }

    /**
     * Post-to key 1 makes the home address mandatory, 3 the alternative and 2 the employer office
     * address, each only in correspondence mode. For example, key 3 with correspondence gives
     * alternative true and home and office false, while any key without correspondence clears all
     * three. The panel's grandparent must be a PanelPersonView, or the cast below throws.
     */
    public void setAddressMandatory ()
    {
        int nPostTo = cboPostTo.getSelectedIntKey();
        boolean bCorrespondence = pnlPersonView == null ? false: pnlPersonView.isCorrespondence();
        setHomeAddressMandatory (nPostTo == 1 && bCorrespondence); // 1 as Home Address
        setAltAddressMandatory (nPostTo == 3 && bCorrespondence);  // 3 as Alt Address

        PanelPersonEmploymentView pnlEmployementView = ((PanelPersonView) getParent().getParent()).getEmploymentView();
        pnlEmployementView.setOfficeAddressMandatory (nPostTo == 2 && bCorrespondence);   // 2 as Employer Address
    }

    /**
     * Returns true only for an AA user who ticked NULL; every non-AA user gets false whatever the
     * checkbox shows.
     */
    public boolean checkAAEmailNull(){
        if(!((AssetManagementManager) controlMgr).IsAA())
            return false;
        return jcbEmailNull.isSelected();
    }

}
