/*
 * Builds the tabbed panel used to create or edit a client and sends the result as one XML
 * document. After construction, one init path must run. init with a ClientType prepares an empty
 * create form, initClientCode loads an existing client's XML, and initClientOpeningRef loads an
 * account-opening record; each removes the tabs that do not apply. On Save, manage validates the
 * tabs in a fixed order, builds a Client document from every sub-panel's field map, asks for
 * confirmation and passes it to the client worker. The shared flag
 * bBeneficiaryFieldsAutoUpdateLogicDisabled stops client-code and recipient edits from being
 * copied into bank info while a save runs.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelApplicantsView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelCorporationView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelPersonView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelTrustBeneficiaryView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelTrustView;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.feapp.util.type.ClientType;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listens to its own Save and Cancel buttons, to "Applicant Count" changes fired by the applicants
 * view, and to tab events from the settlement dynamic tab.
 */
public class PanelClientManage extends IFXPanel
        implements ActionListener, PropertyChangeListener, iPanelDynamicTabListener {
    /**
     * Result of the last Save or Cancel, read through isSaved; it stays false until a save
     * response reports success.
     */
    private boolean bSaved;
    /**
     * Null means create and non-null means modify; manage derives its action code from this.
     */
    private String sClientCode;
    /**
     * Set by each init path; manage calls equals on it, so an init path must have run before Save
     * is pressed.
     */
    private ClientType clientType;
    private boolean bBeneficiaryFieldsAutoUpdateLogicDisabled = false;

    private JTabbedPane tabMain = null;
    private JPanel pnlControl = null;

    private PanelClientParticularView pnlClientParticularView;
    /**
     * These panels are created eagerly, while the particular view and bank info panel are chosen
     * in jbInit because that choice needs controlMgr.
     */
    private PanelClientTrusteesView pnlClientTrusteesView = new PanelClientTrusteesView();
    private PanelApplicantsView pnlApplicantsView = new PanelApplicantsView();
    private PanelReportRemarkView pnlReportRemarkView = new PanelReportRemarkView();
    private PanelDynamicTab pnlTabSettlementAC = new PanelDynamicTab();
    /**
     * Typed by its interface and cast to Component wherever it is added to or selected in the tab
     * pane.
     */
    iPanelBankInfo pnlBankInfo = null;

    private JButton btnSave = new JButton();
    private JButton btnCancel = new JButton();

    /**
     * Builds nothing; the tabs, buttons and the particular and bank panels are created only by the
     * two-argument constructor.
     */
    public PanelClientManage() {

    }

    /**
     * controlMgr must be assigned before jbInit, because the factory methods for the particular
     * view and bank info read it; a construction failure is only printed, leaving the panel partly
     * built.
     */
    public PanelClientManage(Frame frame, ControlManager controlMgr) {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();

        try {
            jbInit();
            setupMainLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Wires the property events in two steps: the applicants view notifies this panel, and the
     * particular view notifies the applicants view. The Save button gets no action command,
     * because actionPerformed tells the buttons apart by source object.
     */
    private void jbInit() throws Exception {
        this.pnlClientParticularView = getPanelClientParticularView();
        this.pnlBankInfo = getPanelBankInfo();

        btnSave.setText("Save");
        btnSave.setIcon(Helper.getImageIconSave(this.getClass()));
        btnSave.addActionListener(this);
        btnCancel.setText("Cancel");
        btnCancel.setActionCommand("Cancel");
        btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
        btnCancel.addActionListener(this);

        pnlApplicantsView.addPropertyChangeListener(this);
        pnlClientParticularView.addPropertyChangeListener(pnlApplicantsView);

        tabMain = new JTabbedPane();
        // All six tabs are added here in display order; the init paths later remove the ones that
        // do not apply.
        tabMain.add("General", pnlClientParticularView);
        tabMain.add("Trustee", pnlClientTrusteesView);
        tabMain.add("Applicant", pnlApplicantsView);
        tabMain.add("Bank Information", (Component) pnlBankInfo);
        tabMain.add("Settlement A/C", pnlTabSettlementAC);
        tabMain.add("Report Remark", pnlReportRemarkView);

        pnlControl = new JPanel();
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSave);
        pnlControl.add(btnCancel);
    }

    public void setupMainLayout() {
        setPreferredSize(new Dimension(670, 880));
        setLayout(new BorderLayout());
        add(tabMain, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    /**
     * Only stores the frame, manager and logger; every other init path calls it first so that
     * these are ready before the authorization check.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
    }

    /**
     * Create path: the client code is cleared so that manage uses action 1. If authorization
     * fails, the method returns before any sub-panel is initialized.
     */
    public void init(Frame frame, ControlManager controlMgr, ClientType clientType) throws Exception {
        init(frame, controlMgr);
        this.sClientCode = null;
        this.clientType = clientType;
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client))
            return;

        pnlClientParticularView.init(frame, controlMgr, clientType);
        // Non-trust clients lose the Trustee tab; trust clients get an empty trustee form through
        // initCreate.
        if (!clientType.equals(ClientType.TRUST))
            tabMain.remove(pnlClientTrusteesView);
        else
            pnlClientTrusteesView.initCreate(frame, controlMgr);

        // The particular and applicants views are linked both ways before the applicants view is
        // initialized.
        pnlApplicantsView.setClientParticularView(pnlClientParticularView);
        pnlClientParticularView.setApplicantsView(pnlApplicantsView);
        pnlApplicantsView.init(frame, controlMgr, clientType);

        pnlBankInfo.init(frame, controlMgr);
        pnlReportRemarkView.init(frame, controlMgr);

        // When feature 10001 is enabled the settlement tab is dropped; otherwise the tab is given
        // a fresh template panel from getTabPanel and the number 10.
        if (controlMgr.isFeatureEnabled(10001))
            tabMain.remove(pnlTabSettlementAC);
        else {
            pnlTabSettlementAC.init(frame, controlMgr, getTabPanel(), 10);
            pnlTabSettlementAC.addTabListener(this);
        }

    }

    /**
     * Edit path: the settlement tab is always removed here, whatever the feature settings. A null
     * code throws "Client not found", while load errors inside the try are only shown to the user.
     */
    public void initClientCode(Frame frame, ControlManager controlMgr, String sClientCode) throws Exception {
        init(frame, controlMgr);
        this.sClientCode = sClientCode;
        tabMain.remove(pnlTabSettlementAC);
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client))
            return;

        if (sClientCode != null) {
            try {
                FXResultSet rst = controlMgr.getClientWorker().getClientXML(sClientCode);
                // Returns silently, leaving the sub-panels uninitialized, when there is no row,
                // when there is more than one row, or when the root element has more than one
                // child.
                if (!rst.next())
                    return;
                if (rst.size() != 1)
                    return;

                // The first column of the row holds the XML text, and the root's first child is
                // the client element that every sub-panel reads from.
                Document doc = XMLHelper.Parse(String.valueOf(rst.get(0)));
                NodeList nlClient = doc.getDocumentElement().getChildNodes();
                if (nlClient.getLength() > 1)
                    return;

                Element elmClient = (Element) doc.getDocumentElement().getFirstChild();
                FXElement fxElm = new FXElement(elmClient);
                // The client type is read from the stored nType field and replaces any earlier
                // value; this decides the Trustee tab and the validation in manage.
                clientType = ClientType.valueOf(fxElm.getInt("nType"));

                if (!clientType.equals(ClientType.TRUST))
                    tabMain.remove(pnlClientTrusteesView);
                else
                    pnlClientTrusteesView.init(frame, controlMgr, elmClient);

                pnlApplicantsView.setClientParticularView(pnlClientParticularView);
                pnlClientParticularView.setApplicantsView(pnlApplicantsView);

                // The particular view is initialized after the applicants view, once both are
                // linked.
                pnlBankInfo.init(frame, controlMgr, elmClient);
                pnlApplicantsView.init(frame, controlMgr, elmClient, clientType);
                pnlClientParticularView.init(frame, controlMgr, elmClient);
                pnlReportRemarkView.init(frame, controlMgr, elmClient);
                // The auto-update listeners are attached only after the loaded values are in
                // place, so loading does not fire them into bank info.
                addBeneficiaryFieldsAutoUpdateLogic();
            } catch (Exception ex) {
                Helper.error(this, "Error retrieving client details", ex, log);
            }
        } else
            throw new Exception("Client not found");
    }

    /**
     * Opens an account-opening record as a new client: sClientCode stays null, so manage sends
     * action 1. Unlike initClientCode, a missing or ambiguous record throws, and the settlement
     * tab is kept and initialized regardless of feature 10001.
     */
    public void initClientOpeningRef(Frame frame, ControlManager controlMgr, String sClientOpeningRef)
            throws Exception {
        init(frame, controlMgr);
        this.sClientCode = null;
        this.clientType = null;
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client))
            return;

        if (sClientOpeningRef != null) {
            FXResultSet rst = controlMgr.getClientWorker().getClientOpening(sClientOpeningRef);
            if (rst == null || !rst.next())
                throw new Exception("Account Opening Reference cannot be found");

            Document doc = XMLHelper.Parse(String.valueOf(rst.get(0)));
            NodeList nlClient = doc.getDocumentElement().getChildNodes();
            if (nlClient.getLength() != 1)
                throw new Exception("Account Opening Reference cannot be found");

            Element elmClient = (Element) doc.getDocumentElement().getFirstChild();
            FXElement fxElm = new FXElement(elmClient);
            this.clientType = ClientType.valueOf(fxElm.getInt("nType"));

            if (!clientType.equals(ClientType.TRUST))
                tabMain.remove(pnlClientTrusteesView);
            else
                pnlClientTrusteesView.init(frame, controlMgr, elmClient);

            pnlApplicantsView.setClientParticularView(pnlClientParticularView);
            pnlClientParticularView.setApplicantsView(pnlApplicantsView);

            pnlBankInfo.init(frame, controlMgr, elmClient);
            pnlReportRemarkView.init(frame, controlMgr, elmClient);
            pnlApplicantsView.init(frame, controlMgr, elmClient, clientType);
            pnlClientParticularView.init(frame, controlMgr, elmClient);
            pnlTabSettlementAC.init(frame, controlMgr, getTabPanel(), 10);
            pnlTabSettlementAC.addTabListener(this);
        } else
            throw new Exception("Account Opening Reference cannot be found");
    }

    /**
     * The client code takes priority over the opening reference; when both are null nothing is
     * initialized.
     */
    public void init(Frame frame, ControlManager controlMgr, String sClientCode, String sClientOpeningRef)
            throws Exception {
        if (sClientCode != null)
            initClientCode(frame, controlMgr, sClientCode);
        else if (sClientOpeningRef != null)
            initClientOpeningRef(frame, controlMgr, sClientOpeningRef);
    }

    public boolean isSaved() {
        return bSaved;
    }

    private void setSaved(boolean bSaved) {
        this.bSaved = bSaved;
    }

    /**
     * Validates, assembles and submits the client. The first tab that fails validation is selected
     * and the method returns; nothing is sent until the user confirms.
     */
    private void manage() {
        // 1 = create a new client, 2 = modify an existing one
        int nAction = sClientCode == null ? 1 : 2;
        // Blocks the document listeners from copying into bank info during the save; the finally
        // block clears the flag on every exit, including the early returns.
        bBeneficiaryFieldsAutoUpdateLogicDisabled = true;

        try {
            // Validation order is applicants, general, trustees (trust clients only), bank info,
            // report remark, then each settlement party panel.
            if (!pnlApplicantsView.validateForm()) {
                tabMain.setSelectedComponent(pnlApplicantsView);
                return;
            }

            if (!pnlClientParticularView.validateForm()) {
                tabMain.setSelectedComponent(pnlClientParticularView);
                return;
            }

            if (clientType.equals(ClientType.TRUST)) {
                if (!pnlClientTrusteesView.validateForm()) {
                    tabMain.setSelectedComponent(pnlClientTrusteesView);
                    return;
                }
            }

            if (!pnlBankInfo.validateForm()) {
                tabMain.setSelectedComponent((Component) pnlBankInfo);
                return;
            }

            if (!pnlReportRemarkView.validateForm()) {
                tabMain.setSelectedComponent(pnlReportRemarkView);
                return;
            }

            LinkedList list = pnlTabSettlementAC.getTabbedPanel();
            for (int i = 0; i < list.size(); i++) {
                if (!((PanelClientPartyManage) list.get(i)).validateForm()) {
                    tabMain.setSelectedComponent(pnlTabSettlementAC);
                    return;
                }
            }

            // The Client root is built from the general fields; bank info adds its own children
            // and returns the document, and the report remark fields are merged in through
            // migrateChild.
            HashMap<String, Object> hmParticular = pnlClientParticularView.getFields();
            HashMap<String, Object> hmReportRemark = pnlReportRemarkView.getFields();
            Document docClient = XMLHelper.convertToDocument("Client", hmParticular);
            docClient = pnlBankInfo.parseChild(docClient);
            Document docReportRemark = XMLHelper.convertToDocument("ReportRemark", hmReportRemark);
            XMLHelper.migrateChild(docClient, docReportRemark);

            // Adds one Trustee child per trustee view, each built from that view's field map.
            Iterator<JPanel> itTrustee = pnlClientTrusteesView.getTrusteeViews().iterator();
            while (itTrustee.hasNext()) {
                PanelClientTrusteeView pnlTrusteeView = (PanelClientTrusteeView) itTrustee.next();
                HashMap<String, Object> hmTrustee = pnlTrusteeView.getFields();
                XMLHelper.appendChild(docClient, XMLHelper.convertToDocument("Trustee", hmTrustee));
            }

            // Becomes true as soon as any person or corporation applicant's contact check returns
            // false; trust applicants never change it.
            boolean bAACheckAAEmailAllNull = false;

            Iterator<JPanel> it = pnlApplicantsView.getApplicantViews().iterator();
            while (it.hasNext()) {
                JPanel pnlApplicant = it.next();
                if (pnlApplicant instanceof PanelPersonView) {
                    PanelPersonView ppv = (PanelPersonView) pnlApplicant;

                    bAACheckAAEmailAllNull |= !ppv.getContactView().checkAAEmailNull();

                    // Checked only on the last applicant, after all earlier flags have been
                    // combined. Example: with two persons whose checks both return true and an
                    // email-only delivery type, the flag stays false, so the message is shown and
                    // the save stops at the General tab. If the last applicant is a trust view,
                    // this check does not run.
                    if (!it.hasNext() && pnlClientParticularView.checkAAStatementDeliveryType()
                            && !bAACheckAAEmailAllNull) {
                        JOptionPane.showMessageDialog(this,
                                "Statement Delivery Type is \"Email Only\", Please Fill in Email Address");
                        pnlClientParticularView.requestFocusAAStatementDeliveryType();
                        tabMain.setSelectedComponent((Component) pnlClientParticularView);
                        return;
                    }
                    HashMap<String, Object> hmAppParticular = ppv.getParticularView().getFields();
                    HashMap<String, Object> hmAppParticularIdDoc1 = ppv.getParticularView().getIdDocView1().getFields();
                    HashMap<String, Object> hmAppParticularIdDoc2 = ppv.getParticularView().getIdDocView2().getFields();
                    HashMap<String, Object> hmAppContact = ppv.getContactView().getFields();
                    HashMap<String, Object> hmAppEmployment = ppv.getEmploymentView().getFields();
                    HashMap<String, Object> hmHomeAddress = ppv.getContactView().getHomeAddressView().getFields();
                    HashMap<String, Object> hmCorrAddress = ppv.getContactView().getCorrAddressView().getFields();
                    HashMap<String, Object> hmOfficeAddress = ppv.getEmploymentView().getAddressView().getFields();

                    // Contact and Employment are merged with migrateChild. Home, correspondence
                    // and office addresses are appended in that order as sibling Address children,
                    // followed by two IDDoc children.
                    Document docApplicant = XMLHelper.convertToDocument("Applicant", hmAppParticular);
                    XMLHelper.migrateChild(docApplicant, XMLHelper.convertToDocument("Contact", hmAppContact));
                    XMLHelper.migrateChild(docApplicant, XMLHelper.convertToDocument("Employment", hmAppEmployment));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("Address", hmHomeAddress));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("Address", hmCorrAddress));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("Address", hmOfficeAddress));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("IDDoc", hmAppParticularIdDoc1));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("IDDoc", hmAppParticularIdDoc2));

                    XMLHelper.appendChild(docClient, docApplicant);
                } else if (pnlApplicant instanceof PanelCorporationView) {
                    PanelCorporationView pcv = (PanelCorporationView) pnlApplicant;

                    bAACheckAAEmailAllNull |= !pcv.getContactPersonView().checkAAEmailNull();

                    if (!it.hasNext() && pnlClientParticularView.checkAAStatementDeliveryType()
                            && !bAACheckAAEmailAllNull) {
                        JOptionPane.showMessageDialog(this,
                                "Statement Delivery Type is \"Email Only\", Please Fill in Email Address");
                        pnlClientParticularView.requestFocusAAStatementDeliveryType();
                        tabMain.setSelectedComponent((Component) pnlClientParticularView);
                        return;
                    }

                    // For a corporation, the registration number and certificate number maps
                    // become its two IDDoc children.
                    HashMap<String, Object> hmAppParticular = pcv.getParticularView().getFields();
                    HashMap<String, Object> hmAppParticularRegNo = pcv.getParticularView().getFieldRegNo();
                    HashMap<String, Object> hmAppParticularCertNo = pcv.getParticularView().getFieldCertNo();
                    HashMap<String, Object> hmAppContact = pcv.getContactView().getFields();
                    HashMap<String, Object> hmAppContactPerson = pcv.getContactPersonView().getFields();
                    HashMap<String, Object> hmBuziAddress = pcv.getContactView().getBuziAddressView().getFields();
                    HashMap<String, Object> hmCorrAddress = pcv.getContactView().getCorrAddressView().getFields();

                    Document docApplicant = XMLHelper.convertToDocument("Applicant", hmAppParticular);
                    XMLHelper.migrateChild(docApplicant, XMLHelper.convertToDocument("Contact", hmAppContact));
                    XMLHelper.migrateChild(docApplicant,
                            XMLHelper.convertToDocument("ContactPerson", hmAppContactPerson));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("Address", hmBuziAddress));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("Address", hmCorrAddress));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("IDDoc", hmAppParticularRegNo));
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("IDDoc", hmAppParticularCertNo));

                    XMLHelper.appendChild(docClient, docApplicant);
                } else if (pnlApplicant instanceof PanelTrustView) {
                    // A trust applicant gets a correspondence Address, a LegalCounsel child and
                    // one Beneficiary child per beneficiary view, with no email check.
                    PanelTrustView ptv = (PanelTrustView) pnlApplicant;
                    HashMap<String, Object> hmAppParticular = ptv.getParticularView().getFields();
                    HashMap<String, Object> hmAppLegalCounsel = ptv.getLegalCounselView().getFields();
                    Document docApplicant = XMLHelper.convertToDocument("Applicant", hmAppParticular);

                    HashMap<String, Object> hmCorrAddress = ptv.getContactView().getCorrAddressView().getFields();
                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("Address", hmCorrAddress));

                    XMLHelper.appendChild(docApplicant, XMLHelper.convertToDocument("LegalCounsel", hmAppLegalCounsel));

                    LinkedList listBeneficiary = ptv.getBeneficiariesView().getBeneficiaryViews();
                    Iterator<PanelTrustBeneficiaryView> itBV = listBeneficiary.iterator();
                    while (itBV.hasNext()) {
                        XMLHelper.appendChild(docApplicant,
                                XMLHelper.convertToDocument("Beneficiary", itBV.next().getFields()));
                    }

                    XMLHelper.appendChild(docClient, docApplicant);
                }
            }

            // Each settlement party panel becomes one SettlementAC child, appended after all
            // applicants.
            LinkedList listSettlementAC = pnlTabSettlementAC.getTabbedPanel();
            Iterator<PanelClientPartyManage> itSA = listSettlementAC.iterator();
            while (itSA.hasNext())
                XMLHelper.appendChild(docClient, XMLHelper.convertToDocument("SettlementAC", itSA.next().getFields()));

            String sXML = XMLHelper.convertToXML(docClient);

            System.out.println(sXML);

            // Any answer other than Yes returns without sending, and bSaved keeps its previous
            // value.
            if (JOptionPane.showConfirmDialog(this, "Are you sure to continue", "Confirm Save?",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return;

            // nAction is 1 or 2 as chosen above, and the result handler's answer becomes the saved
            // state.
            FXResultSet rst = controlMgr.getClientWorker().manageClient(nAction, sXML);
            GenericSqlResultHandler hdl = new GenericSqlResultHandler(rst);
            setSaved(hdl.response(this, true));
        } catch (Exception ex) {
            // Any failure during validation, assembly or the call is reported in a dialog and
            // logged; bSaved is left unchanged.
            Helper.error(this, "Error managing client", ex, log);
        } finally {
            bBeneficiaryFieldsAutoUpdateLogicDisabled = false;
        }

    }

    /**
     * A null or unknown source goes to the NoSuchMethodError branch, which prints to stderr and
     * shows nothing to the user. Any other throwable is reported using the source component's
     * name.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == null)
                throw new NoSuchMethodError();

            Object eSource = e.getSource();
            if (eSource.equals(this.btnSave))
                manage();
            else if (eSource.equals(this.btnCancel)) {
                // Cancel marks the panel unsaved before closing the enclosing dialog.
                setSaved(false);
                Helper.disposeParentDialog(this);
            } else
                throw new NoSuchMethodError();

        } catch (NoSuchMethodError err) {
            System.err.println(e);
            err.printStackTrace();
        } catch (Throwable err) {
            Helper.error(this, "Error in " + ((JComponent) e.getSource()).getName(), err, log);
        }
    }

    /**
     * Reacts only to "Applicant Count", matched case-insensitively, and passes the count to the
     * General tab; a null new value would throw when unboxed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("Applicant Count".equalsIgnoreCase(evt.getPropertyName())) {
            int nCount = (Integer) evt.getNewValue();
            pnlClientParticularView.setCorrespondenceCount(nCount);
        }
    }

    /**
     * Creates the template party panel used for each settlement tab, with its own controls hidden.
     * It returns null after showing the error if creation fails.
     */
    public JPanel getTabPanel() {
        try {
            PanelClientPartyManage pnlClientPartyManage = new PanelClientPartyManage(controlMgr);
            pnlClientPartyManage.init(frame, controlMgr, 1, null, null, false);
            pnlClientPartyManage.showControl(false);
            return pnlClientPartyManage;
        } catch (Exception ex) {
            Helper.error(this, ex.getMessage(), ex, log);
            return null;
        }
    }

    /**
     * Copies the full client code text into the bank beneficiary account number, and the full
     * recipient text into the beneficiary name, on every insert, removal or attribute change. Both
     * copies are skipped while manage holds the flag.
     */
    private void addBeneficiaryFieldsAutoUpdateLogic() {
        pnlClientParticularView.addDocumentListenerToClientCode(new DocumentListener() {
            public void insertUpdate(DocumentEvent documentEvent) {
                updated(documentEvent);
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                updated(documentEvent);
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                updated(documentEvent);
            }

            public void updated(DocumentEvent documentEvent) {
                if (!bBeneficiaryFieldsAutoUpdateLogicDisabled) {
                    try {
                        pnlBankInfo.setBeneficiaryAccNo(documentEvent.getDocument().getText(0,
                                documentEvent.getDocument().getLength()));
                    } catch (BadLocationException e) {
                        // Ignore
                    }
                }
            }
        });

        pnlClientParticularView.addDocumentListenerToRecipient(new DocumentListener() {
            public void insertUpdate(DocumentEvent documentEvent) {
                updated(documentEvent);
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                updated(documentEvent);
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                updated(documentEvent);
            }

            public void updated(DocumentEvent documentEvent) {
                if (!bBeneficiaryFieldsAutoUpdateLogicDisabled) {
                    try {
                        pnlBankInfo.setBeneficiaryName(documentEvent.getDocument().getText(0,
                                documentEvent.getDocument().getLength()));
                    } catch (BadLocationException e) {
                        // Ignore
                    }
                }
            }
        });
    }

    /**
     * IsAA selects the AA variant; otherwise the default variant is created with controlMgr.
     */
    private PanelClientParticularView getPanelClientParticularView() {
        return controlMgr.IsAA() ? new PanelClientParticularView_AA() : new PanelClientParticularView_Default(controlMgr);
    }
    
    /**
     * Feature 10007 selects the tabbed bank info view; otherwise the single view is used.
     */
    private iPanelBankInfo getPanelBankInfo() {
        return (iPanelBankInfo) ((controlMgr.isFeatureEnabled(10007)) ? new PanelBankInfoTabbedView() : new PanelBankInfoView());
    }
}
