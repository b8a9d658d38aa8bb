/*
 * Swing panel for a corporation's office phone, office fax, preferred correspondence method ("Post
 * To") and two embedded address panels: business (type 4) and alternative (type 5). It is filled
 * from an applicant XML element or from plain values, and each route runs refreshSelection to load
 * the combo's choices before setValues selects one. Choosing a Post To entry marks the matching
 * address as mandatory, adding an asterisk to its label and setting a flag that validateForm
 * enforces. setAddressMandatory does the same but also requires the linked PanelCorporationView to
 * report correspondence. getFields returns the phone, the fax and the post type.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelCorporationContactView extends IFXPanelPM implements ActionListener {

    /**
     * These keys are used both to read the applicant element and to build the getFields map.
     */
    public static final String  FIELD_PHONE = "sPhoneOffice", // Phone (Office)
                                FIELD_FAX = "sFaxOffice", // Fax (Office)
                                FIELD_POST_TYPE = "nPostType"; // Preferred Correspondence Method
    private Frame frame;
    private ControlManager controlMgr;
    /**
     * Set only through setBuziAddressMandatory and setAltAddressMandatory, and read by
     * validateForm.
     */
    private boolean bAltAddrMandatory, bBuziAddrMandatory;
    private static final Logger log = Logger.getLogger("ClientManage UI");
    //
    // UI Components
    //
    private JLabel          lblPhone = new JLabel("Phone:");
    private JTextField      jtfPhone = new JTextField();
    private JLabel          lblFax = new JLabel("Fax:");
    private JTextField      jtfFax = new JTextField();
    private JLabel          lblPostTo = new JLabel("Post To:");
    private GESComboBox     cboPostTo = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel          lblAddressBuzi = new JLabel("Business Address:");
    private PanelAddressView    pavBuzi = new PanelAddressView();
    private JLabel          lblAddressAlt = new JLabel("Alternative Address:");
    private PanelAddressView    pavAlt = new PanelAddressView();
    private JPanel          pnlContact = null;
    /**
     * When null, correspondence counts as off, so the Post To choice and the address flags set by
     * setAddressMandatory are not required.
     */
    private PanelCorporationView pnlCorporationView = null;

    public PanelCorporationContactView() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        Helper.setTextFieldProp(jtfPhone, "Phone", JTextFieldLimitDoc.TEXT, "Phone", "Phone");
        Helper.setTextFieldProp(jtfFax, "Fax", JTextFieldLimitDoc.TEXT, "Fax", "Fax");
        
        Helper.setDisplayDimension(cboPostTo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        
        //Contact Panel
        pnlContact = new JPanel();
        pnlContact.setLayout(new GridBagLayout());
        
        // Labels go in column 0 and inputs in column 1; the address panels take a whole row each
        // in column 1.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3,2,3,2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridwidth = 1;
        c.gridy = 0;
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
        pnlContact.add(lblPostTo, c);
        c.gridx++;
        pnlContact.add(cboPostTo, c);
        c.gridy++;
        c.gridx = 0;
        pnlContact.add(lblAddressBuzi, c);
        c.gridx++;
        pnlContact.add(pavBuzi, c);
        c.gridy++;
        c.gridx = 0;
        pnlContact.add(lblAddressAlt, c);
        c.gridx++;
        pnlContact.add(pavAlt, c);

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

    /**
     *
     * @param frame Frame
     * @param controlMgr ControlManager
     * @throws java.lang.Exception
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // -1 is the same "no selection" value that getFields maps to null. After that, both
        // address panels are started empty with their type codes 4 and 5.
        init(frame, controlMgr, null, null, -1);
        pavBuzi.init(frame, controlMgr, 4);
        pavAlt.init(frame, controlMgr, 5);
    }

    @SuppressWarnings("LeakingThisInConstructor")
    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception {
        FXElement fxElm = new FXElement(elmApplicant);

        String  sPhone = fxElm.getString(FIELD_PHONE),
                sFax = fxElm.getString(FIELD_FAX);
        int nPostType = fxElm.getInt(FIELD_POST_TYPE);

        init(frame, controlMgr, sPhone, sFax, nPostType);

        //
        // Parse Address
        //
        NodeList nl = elmApplicant.getElementsByTagName("Address");
        for (int i = 0; i < nl.getLength(); i++) {
            Element node = (Element) nl.item(i);
            int nAddressType = Integer.parseInt(node.getAttribute("nType"));
            if (nAddressType == 4)      // Business address
                pavBuzi.init(frame, controlMgr, node);
            else if (nAddressType == 5) // Alternative address
                pavAlt.init(frame, controlMgr, node);
        }
        // Any address panel that no element initialised gets a blank init with its type, so both
        // panels are always set up.
        if (!pavBuzi.isInited())
            pavBuzi.init(frame, controlMgr, 4);     // Business address
        if (!pavAlt.isInited())
            pavAlt.init(frame, controlMgr, 5);      // Alternative address
    }

    /**
     *
     * @param controlMgr ControlManager
     * @param sPhone String
     * @param sFax String
     * @param nPostType int
     * @throws Exception
     */
    public void init(Frame frame, ControlManager controlMgr, String sPhone, String sFax, int nPostType) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        // The choices must exist before setValues tries to select a key.
        refreshSelection();
        setValues(sPhone, sFax, nPostType);
    }

    /**
     *
     * @param sPhone String
     * @param sFax String
     * @param nPostType int
     */
    public void setValues(String sPhone, String sFax, int nPostType) {
        jtfPhone.setText(sPhone);
        jtfFax.setText(sFax);
        // The int is matched as a string key; for example, 5 becomes "5" and selects "Alternative
        // Address".
        cboPostTo.setSelectedKey(String.valueOf(nPostType));
    }

    private void refreshSelection() throws Exception {
        // Removing the listener first means events raised while the data is replaced do not reach
        // actionPerformed. It also keeps repeated init calls from registering the listener more
        // than once.
        cboPostTo.removeActionListener(this);

        ArrayList<KVPair> list = new ArrayList<KVPair>();
        // The keys 4 and 5 are the same codes as the Address nType values and the checks in
        // actionPerformed.
        list.add(new KVPair(4, "Business Address"));
        list.add(new KVPair(5, "Alternative Address"));

        cboPostTo.setData(list);
        cboPostTo.addActionListener(this);
    }

    public boolean validateForm() {
        // A Post To choice is needed only when the linked corporation view reports correspondence.
        boolean bCorrespondence = (pnlCorporationView == null) ? false : pnlCorporationView.isCorrespondence();
        if (bCorrespondence && !Helper.check(this, cboPostTo, "Please select Correspondence Address.", null, null))
            return false;

        // Each address is checked only if its flag is set, which in turn depends on the current
        // Post To choice.
        if ((bBuziAddrMandatory && !pavBuzi.isValidAddress())) {
            JOptionPane.showMessageDialog(this, "Please provide Business Address", "Invalid Business Address", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if ((bAltAddrMandatory && !pavAlt.isValidAddress())) {
            JOptionPane.showMessageDialog(this, "Please provide Alternative Address", "Invalid Alternative Address", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    public HashMap<String, Object> getFields() {
        HashMap<String, Object> hmFV = new HashMap<String, Object>();

        hmFV.put(FIELD_PHONE, jtfPhone.getText().trim());
        hmFV.put(FIELD_FAX, jtfFax.getText().trim());
        int nPostTo = cboPostTo.getSelectedIntKey();
        // A missing choice (-1) is stored as null rather than -1.
        hmFV.put(FIELD_POST_TYPE, nPostTo == -1 ? null : nPostTo);

        return hmFV;
    }
    
    public PanelAddressView getBuziAddressView() {
        return this.pavBuzi;
    }
    
    public PanelAddressView getCorrAddressView() {
        return this.pavAlt;
    }
    
    public void setPanelCorporationView(PanelCorporationView pnlCorporationView) {
        this.pnlCorporationView = pnlCorporationView;
    }

    public void setBuziAddressMandatory(boolean bool) {
        // For example, true gives "Business Address*:" and false gives "Business Address:".
        this.lblAddressBuzi.setText("Business Address" + (bool ? "*" : "") + ":");
        this.bBuziAddrMandatory = bool;
    }

    public void setAltAddressMandatory(boolean bool) {
        this.lblAddressAlt.setText("Alternative Address" + (bool ? "*" : "") + ":");
        this.bAltAddrMandatory = bool;
    }

    public void setAddressMandatory() {
        int nPostTo = cboPostTo.getSelectedIntKey();
        boolean bCorrespondence = (pnlCorporationView == null) ? false : pnlCorporationView.isCorrespondence();
        // Unlike actionPerformed, this ignores the choice when correspondence is off: nPostTo 4
        // with correspondence off clears both flags.
        setBuziAddressMandatory((nPostTo == 4) && bCorrespondence);
        setAltAddressMandatory((nPostTo == 5) && bCorrespondence);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only cboPostTo registers this listener, so the type check is what routes its events.
        // Selecting key 4 makes the business address mandatory and the alternative one optional,
        // and key 5 does the reverse.
        if (e.getSource() instanceof GESComboBox) {
            GESComboBox cb = (GESComboBox) e.getSource();
            int nPostTo = cb.getSelectedIntKey();
            setBuziAddressMandatory(nPostTo == 4);
            setAltAddressMandatory(nPostTo == 5);
        }
    }
}
