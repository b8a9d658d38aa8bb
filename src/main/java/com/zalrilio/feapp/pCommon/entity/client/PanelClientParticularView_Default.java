/*
 * A Swing panel for creating or editing one client account. It has an account-control grid
 * (branch, account number, currency, type, nature, PI flag, status, agent, distribution channel,
 * optional mapping account) and a particulars grid (login, password, fail count, inception,
 * correspondence, recipients, statement delivery, language, remarks). The constructor only builds
 * the layout. An init overload must then load the combo lists through refreshSelection, push
 * values with setFields, and apply add-or-edit enabling with setComponent. A null sClientCode
 * means add mode. validateForm checks the inputs in a fixed order and getFields packs them into a
 * map keyed by the FIELD_ constants. Branch and correspondence selections arrive through
 * itemStateChanged, and applicant name changes arrive through propertyChange; those paths and
 * updateRecipient need setApplicantsView to have been called first.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelApplicantsView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelCorporationView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelPersonView;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.feapp.util.type.ClientType;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Element;

public class PanelClientParticularView_Default extends PanelClientParticularView implements ItemListener {

    /**
     * Keys shared by the XML element read in init(Element) and the map built by getFields;
     * FIELD_BRANCH and FIELD_DIST_CHANNEL_CODE are also read as columns of the branch result set
     * in refreshSelectionBranch.
     */
    public final static String FIELD_BRANCH = "nBranchCode";
    public final static String FIELD_CLIENT_CODE = "sClientCode";
    public final static String FIELD_AGENT_CODE = "sAgentCode";
    /**
     * Property fired by itemStateChanged when the correspondence applicant changes; the old value
     * passed is always -1, so no event goes out when the new key is also -1.
     */
    public final static String PROPERTY_CORRESPONDENCE = "Correspondence";
    public final static String FIELD_CURRENCY = "sCcy";
    public final static String FIELD_TYPE = "nType";
    public final static String FIELD_IS_PI = "bPI";
    public final static String FIELD_NATURE_TYPE = "nNatureType";
    public final static String FIELD_STATUS = "nStatus";
    public final static String FIELD_LOGIN_ID = "sLoginID";
    public final static String FIELD_PASSWORD = "sPassword";
    public final static String FIELD_CLEAR_FAIL_COUNT = "bClearFailCount";
    public final static String FIELD_ONLINE_TRADING = "bOnlineTrading";
    public final static String FIELD_LANGUAGE = "nLangType";
    public final static String FIELD_INCEPTION = "dtInceptionTrade";
    public final static String FIELD_CORRESPONDENCE = "nCorrespondence";
    public final static String FIELD_IS_AUTORECIPIENT = "bAutoRecipient";
    public final static String FIELD_RECIPIENT = "sRecipient";
    public final static String FIELD_RECIPIENT_CHT = "sRecipientCht";
    public final static String FIELD_FUND_SOURCE = "nFundSrc";
    public final static String FIELD_REMARKS = "sRemarks";
    public final static String FIELD_UPDATE_REQ_DATE = "dtReqUpdate";
    public final static String FIELD_STATEMENT_DELIVERY_TYPE = "nStatementDeliveryType";
    public final static String FIELD_DIST_CHANNEL_CODE = "sDistChannelCode";
    public final static String FIELD_LYNX_MAPPING_ACCOUNT = "sLynxClientCode";

    private final static Logger log = Logger.getLogger("ClientManage UI");
    /**
     * Shared random source for every character generatePwd picks.
     */
    private final static SecureRandom rnd = new SecureRandom();
    /**
     * Account code of the loaded record; null puts the panel in add mode, which setComponent,
     * validateForm's password rule and itemStateChanged's default-channel step all test.
     */
    private String sClientCode;
    /**
     * Correspondence applicant from the loaded record, kept so setCorrespondenceCount can restore
     * it when the combo has no selection yet (key -1).
     */
    private int nCorrespondence = -1;
    /**
     * Lock flag of the loaded record; together with edit mode it decides whether the clear/unlock
     * checkbox is shown.
     */
    private boolean bLocked = false;
    private JPanel pnlParticular = null;
    private JPanel pnlAccountControl = null;
    private JLabel lblBranch = new JLabel("Branch*:");
    private GESComboBox cboBranch = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblClientCode = new JLabel("Account No.*:");
    private JTextField jtfClientCode = new JTextField();
    private JLabel lblCurrency = new JLabel("Currency*:");
    private GESComboBox cboCurrency = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblType = new JLabel("Type*:");
    private GESComboBox cboType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    /**
     * Maps each branch code to its default distribution channel code; rebuilt by
     * refreshSelectionBranch and read by setDefaultDistChannelCode, which therefore needs
     * refreshSelection to have run first.
     */
    private HashMap<Integer, String> hmBranchDistChannelMapping = null;
    private JLabel lblDistChannelCode = new JLabel("Distribution Channel*:");
    private GESComboBox cboDistChannelCode = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblNatureType = new JLabel("Nature Type*:");
    private GESComboBox cboNatureType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblLynxMappingAccount = new JLabel("Lynx Mapping Account:");
    private JTextField jtfLynxMappingAccount = new JTextField();
    private JRadioButton jrbPI = new JRadioButton("PI", false);
    private JRadioButton jrbNonPI = new JRadioButton("Non-PI", true);
    private ButtonGroup btnGrpPI = new ButtonGroup();
    private JLabel lblStatus = new JLabel("Status*:");
    private GESComboBox cboStatus = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblAgent = new JLabel("Agent*:");
    private GESComboBox cboAgent = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    /**
     * The agent combo actually placed in the layout; it is refilled per branch by
     * refreshSelectionAgent and is the one validateForm and getFields read.
     */
    private GESComboBox cboAgentCache = new GESComboBox(false, "<html><i>-- Select --</i></html>");

    private JLabel lblLoginID = new JLabel("Login ID*:");
    private JTextField jtfLoginID = new JTextField();

    private JLabel lblPassword = new JLabel("Password (8-20 chars)*:");
    private JLabel lblPasswordRemark = new JLabel("(Leave it blank to keep unchanged)");
    private JPasswordField jtfPassword = new JPasswordField();

    private JLabel lblReenterPassword = new JLabel("Re-enter Password (8-20 chars)*:");
    private JPasswordField jtfReenterPassword = new JPasswordField();

    private JLabel lblClearLoginFailCount = new JLabel("Login Fail Count:");
    private JCheckBox cbClearLoginFailCount = new JCheckBox("Clear/Unlock");
    private JLabel lblLoginFailCount = new JLabel();
    private JPanel pnlClearLoginFailCount = new JPanel();

    private JLabel lblCorrespondence = new JLabel("Correspondence*:");
    private GESComboBox cboCorrespondence = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblRecipient = new JLabel("Recipient (English)*:");
    private JTextField jtfRecipient = new JTextField();
    private JLabel lblRecipientCht = new JLabel("Recipient (Chinese):");
    private JTextField jtfRecipientCht = new JTextField();

    private JLabel lblStatementDeliveryType = new JLabel("Statement Delivery Method*:");
    private GESComboBox cboStatementDeliveryType = new GESComboBox(false, "<html><i>-- Select --</i></html>");

    /**
     * Mirrors the copy-from-applicants checkbox; while true, both recipient fields are disabled
     * and filled from applicant names instead of by hand.
     */
    private boolean bAutoRecipient = false;
    private JCheckBox cbCopyAppNameAsRecipient = new JCheckBox("Copy from Applicants");

    private JLabel lblLang = new JLabel("Language*:");
    private GESComboBox cboLang = new GESComboBox(false, "<html><i>-- Select --</i></html>");

    private JLabel lblInceptionDate = new JLabel("Inception:");
    private JCalChooserButton jcbInceptionDate = new JCalChooserButton();

    private JLabel lblRemarks = new JLabel("Remarks:");
    private JTextField jtfRemarks = new JTextField();
    private JCheckBox cbAutoGenLogin = new JCheckBox("Generate Login ID and Password");
    /**
     * Shows a generated password in plain text; setLoginFieldAccess keeps it visible exactly when
     * the login fields are read-only.
     */
    private JLabel lblShowPassword = new JLabel("");
    private PanelApplicantsView pnlApplicantsView = null;
    /**
     * Read once in jbInit; the mapping-account row is added to the layout only when this is true
     * at construction time.
     */
    private boolean isLynx = false;

    /**
     * Builds the components and layout only; combo data and values come later from an init
     * overload. A failure in jbInit is printed and swallowed, leaving a partly built panel.
     */
    public PanelClientParticularView_Default(ControlManager controlMgr) {
        this.controlMgr = controlMgr;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The function check happens here, before layout, because it decides whether the extra
        // mapping-account row is added.
        isLynx = controlMgr.isFunctionAllowed(FunctionConst.Trade_Lynx);
        jtfClientCode.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Temporary focus loss (such as switching windows) and focus moving to a Cancel
                // button are ignored, so the existence check and its dialog do not fire while the
                // user is abandoning the form.
                if (!e.isTemporary()) {
                    Component c = e.getOppositeComponent();
                    if (!(c instanceof JButton && ((JButton) c).getActionCommand().equals("Cancel"))) {
                        validateClientCode();
                    }
                }
            }
        });
        cbAutoGenLogin.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Ticking auto-generate makes the login and password fields read-only and shows
                // the generated-password label; unticking reverses both.
                setLoginFieldAccess(!cbAutoGenLogin.isSelected());
            }
        });
        cbCopyAppNameAsRecipient.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Turning copy on pulls names from the correspondence applicant immediately;
                // turning it off keeps the current text but makes the fields editable again.
                bAutoRecipient = (cbCopyAppNameAsRecipient.isSelected());
                if (bAutoRecipient) {
                    updateRecipient();
                }
                jtfRecipient.setEnabled(!bAutoRecipient);
                jtfRecipientCht.setEnabled(!bAutoRecipient);
            }
        });

        Helper.setTextFieldProp(jtfClientCode, "Client Code", JTextFieldLimitDoc.CAPITAL_TEXT, "Client Code", "Client Code");

        Helper.setTextFieldProp(jtfLynxMappingAccount, "Lynx Mapping Account", JTextFieldLimitDoc.TEXT, "Lynx Mapping Account", "Lynx Mapping Account");

        Helper.setTextFieldProp(jtfLoginID, "Login ID", JTextFieldLimitDoc.TEXT, "Login ID", "Login ID");
        Helper.setTextFieldProp(jtfPassword, "Login Password", JTextFieldLimitDoc.TEXT, "Login Password", "Login Password");
        Helper.setTextFieldProp(jtfReenterPassword, "Login Password", JTextFieldLimitDoc.TEXT, "Login Password", "Login Password");

        Helper.setTextFieldProp(jtfRecipient, "Recipient", JTextFieldLimitDoc.TEXT, "Recipient", "Recipient");
        Helper.setTextFieldProp(jtfRecipientCht, "Recipient", JTextFieldLimitDoc.TEXT, "Recipient", "Recipient");

        Helper.setTextFieldProp(jtfRemarks, "Remarks", JTextFieldLimitDoc.TEXT, "Remarks", "Remarks");

        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboStatus, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCurrency, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCorrespondence, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAgent, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAgentCache, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboStatementDeliveryType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboDistChannelCode, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // Only these two combos route selections to itemStateChanged; other combos change without
        // side effects.
        cboBranch.addItemListener(this);
        cboCorrespondence.addItemListener(this);
        btnGrpPI.add(jrbPI);
        btnGrpPI.add(jrbNonPI);

        //Client Particular Panel
        pnlParticular = new JPanel();
        pnlParticular.setLayout(new GridBagLayout());

        //Account Control Panel
        pnlAccountControl = new JPanel();
        pnlAccountControl.setLayout(new GridBagLayout());
        // One constraints object is reused for every cell of both grids, so each row sets gridx
        // and gridwidth explicitly before adding.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        //Start building pnlAccountControl
        //row 1
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblBranch, c);
        // Inputs span two columns so they line up with the two radio buttons of row 6, which
        // occupy columns 1 and 2.
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboBranch, c);

        //row 2
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblClientCode, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(jtfClientCode, c);

        //row 3
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblCurrency, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboCurrency, c);

        //row 4
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblType, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboType, c);

        //row 5
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblNatureType, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboNatureType, c);

        //row 6
        c.gridy++;
        // The PI radio row starts at column 1 with no label, placing the buttons under the Nature
        // Type input.
        c.gridx = 1;
        c.gridwidth = 1;
        pnlAccountControl.add(jrbPI, c);
        c.gridx++;
        pnlAccountControl.add(jrbNonPI, c);

        //row 7
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblStatus, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboStatus, c);

        //row 8
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblAgent, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboAgentCache, c);

        //row 9
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblDistChannelCode, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboDistChannelCode, c);

        // Adds the mapping-account row only when the function is allowed; otherwise the field
        // still exists and getFields still reads its text.
        if (isLynx) {
            //row 10
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 1;
            pnlAccountControl.add(lblLynxMappingAccount, c);
            c.gridwidth = 2;
            c.gridx++;
            pnlAccountControl.add(jtfLynxMappingAccount, c);
        }

        //Start building pnlParticular
        //row 1
        c.gridwidth = 1;
        // gridy is not reset for the second grid, so its first row continues from the last
        // account-control row (8 without the optional row, 9 with it); GridBagLayout only uses
        // relative order, so the grid still starts at its top.
        c.gridx = 0;
        pnlParticular.add(lblLoginID, c);
        c.gridx++;
        pnlParticular.add(jtfLoginID, c);
        c.gridx++;
        pnlParticular.add(cbAutoGenLogin, c);

        //row 2
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblPassword, c);
        c.gridx++;
        pnlParticular.add(jtfPassword, c);
        c.gridx++;
        pnlParticular.add(lblPasswordRemark, c);

        //row 3
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblReenterPassword, c);
        c.gridx++;
        pnlParticular.add(jtfReenterPassword, c);
        c.gridx++;
        pnlParticular.add(lblShowPassword, c);

        //row 4
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblClearLoginFailCount, c);
        c.gridx++;
        // The fail count and the unlock checkbox share one cell through a small left-aligned flow
        // panel.
        pnlClearLoginFailCount.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
        pnlClearLoginFailCount.add(lblLoginFailCount);
        pnlClearLoginFailCount.add(cbClearLoginFailCount);
        pnlParticular.add(pnlClearLoginFailCount, c);

        //row 5
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblInceptionDate, c);
        c.gridx++;
        pnlParticular.add(jcbInceptionDate, c);

        //row 6
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblCorrespondence, c);
        c.gridx++;
        pnlParticular.add(cboCorrespondence, c);

        //row 7
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblRecipient, c);
        c.gridx++;
        pnlParticular.add(jtfRecipient, c);
        c.gridx++;
        pnlParticular.add(cbCopyAppNameAsRecipient, c);

        //row 8
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblStatementDeliveryType, c);
        c.gridx++;
        pnlParticular.add(cboStatementDeliveryType, c);

        //row 9
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblRecipientCht, c);
        c.gridx++;
        pnlParticular.add(jtfRecipientCht, c);

        //row 10
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblLang, c);
        c.gridx++;
        pnlParticular.add(cboLang, c);

        //row 11
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblRemarks, c);
        c.gridx++;
        // Remarks span two columns to reach the width of the rows above; gridwidth is set back to
        // 1 so later uses of the constraints are not affected.
        c.gridwidth = 2;
        pnlParticular.add(jtfRemarks, c);
        c.gridwidth = 1;

        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        //Account control panel
        JPanel pnlAccountControlContainer = new JPanel();
        pnlAccountControlContainer.setBorder(new TitledBorder("Account Control"));
        pnlAccountControlContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlAccountControlContainer.add(pnlAccountControl);

        //Client particular panel
        JPanel pnlParticularContainer = new JPanel();
        pnlParticularContainer.setBorder(new TitledBorder("Client Particular"));
        pnlParticularContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlParticularContainer.add(pnlParticular);

        //putting all together
        JPanel pnlContainer = new JPanel();
        pnlContainer.setLayout(new BorderLayout());
        pnlContainer.add(pnlAccountControlContainer, BorderLayout.NORTH);
        pnlContainer.add(pnlParticularContainer, BorderLayout.CENTER);
        JScrollPane jspParticularContainer = new JScrollPane(pnlContainer);
        UIHelper.speedUpScrollBar(jspParticularContainer);

        setLayout(new BorderLayout());
        add(jspParticularContainer, BorderLayout.CENTER);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr, ClientType clientType) throws Exception {
        // New-client entry point: the default branch, a null account code (add mode),
        // auto-recipient on, and fixed starting values for nature type, PI, status,
        // correspondence, language, fail count and statement delivery type.
        int nBranch = controlMgr.getDefaultBranch().getKey();
        init(frame, controlMgr, nBranch, null, null, clientType, 1, false, 1, null, null, null, 1, null, null, -1, null, false, 0, true, -1, null, null);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr, Element elmClient) throws Exception {
        // Reads every value of an existing client from the XML element; remarks, lock flag and
        // fail count are read under literal keys rather than FIELD_ constants, and the type
        // integer is turned into a ClientType before delegating.
        FXElement fxElmClient = new FXElement(elmClient);
        int nBranch = fxElmClient.getInt(FIELD_BRANCH);
        String sClientCode = fxElmClient.getString(FIELD_CLIENT_CODE);
        String sCcy = fxElmClient.getString(FIELD_CURRENCY);
        int nType = fxElmClient.getInt(FIELD_TYPE);
        boolean bPI = fxElmClient.getBoolean(FIELD_IS_PI);
        int nNatureType = fxElmClient.getInt(FIELD_NATURE_TYPE);
        int nStatus = fxElmClient.getInt(FIELD_STATUS);
        String sAgentCode = fxElmClient.getString(FIELD_AGENT_CODE);
        String sLoginID = fxElmClient.getString(FIELD_LOGIN_ID);
        Date dtInception = fxElmClient.getDate(FIELD_INCEPTION);
        int nCorrespondence = fxElmClient.getInt(FIELD_CORRESPONDENCE);
        int nLangType = fxElmClient.getInt(FIELD_LANGUAGE);
        String sRemarks = fxElmClient.getString("sRemark");
        String sRecipient = fxElmClient.getString(FIELD_RECIPIENT);
        String sRecipientCht = fxElmClient.getString(FIELD_RECIPIENT_CHT);
        boolean bLocked = fxElmClient.getBoolean("bLocked");
        int nLoginFailCount = fxElmClient.getInt("nLoginFailCount");
        boolean bAutoRecipient = fxElmClient.getBoolean(FIELD_IS_AUTORECIPIENT);
        int nStatementDeliveryType = fxElmClient.getInt(FIELD_STATEMENT_DELIVERY_TYPE);
        String sDistChannelCode = fxElmClient.getString(FIELD_DIST_CHANNEL_CODE);
        String sLynxClientCode = fxElmClient.getString(FIELD_LYNX_MAPPING_ACCOUNT);
        init(frame, controlMgr, nBranch, sClientCode, sCcy, ClientType.valueOf(nType), nNatureType, bPI, nStatus, sAgentCode, sLoginID, dtInception, nCorrespondence, sRecipient, sRecipientCht, nLangType, sRemarks, bLocked, nLoginFailCount, bAutoRecipient, nStatementDeliveryType, sDistChannelCode, sLynxClientCode);
    }

    /**
     * Order matters: refreshSelection fills the combos before setFields selects keys in them, and
     * setComponent runs last because it reads sClientCode, bLocked and bAutoRecipient as set by
     * setFields.
     */
    public void init(Frame frame, ControlManager controlMgr, int nBranch, String sClientCode, String sCcy, ClientType clientType, int nNatureType, boolean bPI, int nStatus, String sAgentCode, String sLoginID, Date dtInception, int nCorrespondence, String sRecipient, String sRecipientCht, int nLangType, String sRemarks, boolean bLocked, int nLoginFailCount, boolean bAutoRecipient, int nStatementDeliveryType, String sDistChannelCode, String sLynxClientCode) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;

        // This preset is overwritten by setFields with the loaded bAutoRecipient value.
        cbCopyAppNameAsRecipient.setSelected(true);
        refreshSelection();

        // For individual clients the recipient fields are taken out of the layout; validateForm
        // then refreshes them from the applicant through updateRecipient, and getFields still
        // reads them.
        if (clientType == ClientType.INDIVIDUAL) {       //Remove Recipient Field
            removeReceipientField();
        }

        setFields(nBranch, sClientCode, sCcy, clientType, nNatureType, bPI, nStatus, sAgentCode, sLoginID, dtInception, nCorrespondence, sRecipient, sRecipientCht, nLangType, sRemarks, bLocked, nLoginFailCount, bAutoRecipient, nStatementDeliveryType, sDistChannelCode, sLynxClientCode);
        setComponent();
    }

    /**
     * Removes the recipient components from the particulars grid only; the component objects and
     * their text stay in place for validation and getFields.
     */
    private void removeReceipientField() {
        pnlParticular.remove(lblRecipientCht);
        pnlParticular.remove(jtfRecipientCht);
        pnlParticular.remove(lblRecipient);
        pnlParticular.remove(jtfRecipient);
        pnlParticular.remove(cbCopyAppNameAsRecipient);
    }

    /**
     * Pushes every value into its component and resets the password fields, the unlock checkbox
     * and the shown fail count. It also stores the code, lock, correspondence and auto-recipient
     * state that setComponent and setCorrespondenceCount later read.
     */
    public void setFields(int nBranch, String sClientCode, String sCcy, ClientType clientType, int nNatureType, boolean bPI, int nStatus, String sAgentCode, String sLoginID, Date dtInception, int nCorrespondence, String sRecipient, String sRecipientCht, int nLangType, String sRemarks, boolean bLocked, int nLoginFailCount, boolean bAutoRecipient, int nStatementDeliveryType, String sDistChannelCode, String sLynxClientCode) {
        //Fields
        this.sClientCode = sClientCode;
        cboBranch.setSelectedKey(String.valueOf(nBranch));
        jtfClientCode.setText(sClientCode);
        cboCurrency.setSelectedKey(sCcy);
        cboType.setSelectedKey(String.valueOf(clientType.getIntValue()));
        cboStatementDeliveryType.setSelectedKey(String.valueOf(nStatementDeliveryType));
        jtfLynxMappingAccount.setText(sLynxClientCode);
        cboNatureType.setSelectedKey(String.valueOf(nNatureType));
        if (bPI) {
            jrbPI.setSelected(true);
        } else {
            jrbNonPI.setSelected(true);
        }
        cboStatus.setSelectedKey(String.valueOf(nStatus));
        cboAgent.setSelectedKey(sAgentCode);
        cboAgentCache.setSelectedKey(sAgentCode);

        jtfLoginID.setText(sLoginID);
        jcbInceptionDate.setDate(dtInception);
        this.bAutoRecipient = bAutoRecipient;
        cbCopyAppNameAsRecipient.setSelected(bAutoRecipient);
        jtfRecipient.setText(sRecipient);
        jtfRecipientCht.setText(sRecipientCht);
        cboLang.setSelectedKey(String.valueOf(nLangType));
        jtfRemarks.setText(sRemarks);
        jtfPassword.setText(null);
        jtfReenterPassword.setText(null);
        this.bLocked = bLocked;
        lblLoginFailCount.setText(String.valueOf(nLoginFailCount));
        cbClearLoginFailCount.setSelected(false);
        this.nCorrespondence = nCorrespondence;
        cboCorrespondence.setSelectedKey(String.valueOf(nCorrespondence));
        this.sClientCode = sClientCode;

        // A new account, or a record without a stored channel, takes the default channel of the
        // currently selected branch from hmBranchDistChannelMapping; otherwise the stored channel
        // is selected.
        if (sClientCode == null || sDistChannelCode == null) {
            setDefaultDistChannelCode();
        } else {
            cboDistChannelCode.setSelectedKey(sDistChannelCode);
        }
    }

    /**
     * Enables fields by mode. In add mode the branch, currency, account number and PI are
     * editable, and auto-generate starts ticked with the login fields read-only. In edit mode the
     * login ID is disabled, the password stays editable, and the remark saying blank keeps the
     * password is shown. Type is always read-only.
     */
    private void setComponent() {
        //add
        boolean bIsAdd = sClientCode == null;

        //Objects
        cboType.setEnabled(false);

        cboBranch.setEnabled(bIsAdd);
        cboCurrency.setEnabled(bIsAdd);
        jtfClientCode.setEnabled(bIsAdd);
        cbAutoGenLogin.setVisible(bIsAdd);
        cbAutoGenLogin.setSelected(bIsAdd);
        setLoginFieldAccess(!bIsAdd);
        jtfLoginID.setEnabled(bIsAdd);
        lblPasswordRemark.setVisible(!bIsAdd);
        lblShowPassword.setVisible(bIsAdd);
        // When editing, PI can change only if the parameter allows it, and Non-PI stays enabled
        // only if it is already selected. For example, with the parameter on and the account PI,
        // jrbPI is enabled and jrbNonPI disabled, so a PI account cannot be switched back.
        jrbPI.setEnabled(bIsAdd || controlMgr.getParameterWorker().bEnableEditClientPI);
        jrbNonPI.setEnabled(bIsAdd || (controlMgr.getParameterWorker().bEnableEditClientPI && jrbNonPI.isSelected()));
        cboNatureType.setEnabled(bIsAdd || controlMgr.getParameterWorker().bEnableEditClientNatureType);
        // The channel is never picked by hand; it comes only from the branch mapping or the loaded
        // record.
        cboDistChannelCode.setEnabled(false);
        cbClearLoginFailCount.setVisible(!bIsAdd && bLocked);
        jtfRecipient.setEnabled(!bAutoRecipient);
        jtfRecipientCht.setEnabled(!bAutoRecipient);
    }

    /**
     * The branch listener is detached while branches reload, so selection events from setData
     * cannot reach itemStateChanged before hmBranchDistChannelMapping has been rebuilt.
     */
    private void refreshSelection() throws Exception {
        cboBranch.removeItemListener(this);
        refreshSelectionBranch();
        cboBranch.addItemListener(this);
        refreshSelectionCcy();
        refreshSelectionStatus();
        refreshSelectionType();
        refreshSelectionNatureType();
        refreshSelectionCorr();
        refreshSelectionLang();
        refreshSelectionStatementDeliveryType();
        refreshSelectionDistChannel();
    }

    private void refreshSelectionDistChannel() throws Exception {
        cboDistChannelCode.setData(controlMgr.getTrailerFeeWorker().getDistChannelList(controlMgr.getSessionID()), "sDistChannelCode", "sDistChannelCode");
    }

    /**
     * Loads all branches into the combo. With exactly one branch, agents are loaded directly
     * because no item event arrives while the listener is detached. It then rebuilds the
     * branch-to-channel map from the same rows.
     */
    private void refreshSelectionBranch() throws Exception {
        FXResultSet rst = ((AssetManagementManager) controlMgr).getBranchWorker().getBranchList(controlMgr.getSessionID(), -1, null, null, null);
        cboBranch.setData(rst, "nBranchCode", "sBranchName");

        if (rst != null && rst.size()==1) {
            refreshSelectionAgent();
        }

        // Rewinds the result set, which setData has already iterated, so the map loop reads it
        // from the start.
        rst.beforeFirst();
        hmBranchDistChannelMapping = new HashMap<>();
        while (rst.next()) {
            hmBranchDistChannelMapping.put(rst.getInt(FIELD_BRANCH), rst.getString(FIELD_DIST_CHANNEL_CODE));
        }
    }

    /**
     * Agent list depends on the branch key selected at the time of the call; it runs again on each
     * branch selection.
     */
    private void refreshSelectionAgent() throws Exception {
        cboAgentCache.setData(controlMgr.getAgentWorker().getAgentCodeList(controlMgr.getSessionID(), cboBranch.getSelectedIntKey()), "sAgentCode", "sAgentCode");
    }

    private void refreshSelectionCcy() throws Exception {
        cboCurrency.setData(controlMgr.getTransactionWorker().getCurrencyList());
    }

    private void refreshSelectionStatus() throws Exception {
        cboStatus.setData(controlMgr.getStatusWorker().getClientStatusList(-1), "nStatus", "sDescription");
    }

    private void refreshSelectionType() throws Exception {
        cboType.setData(controlMgr.getTypeWorker().getClientTypeList(-1), "nType", "sDescription");
    }

    private void refreshSelectionNatureType() throws Exception {
        cboNatureType.setData(controlMgr.getTypeWorker().getClientNatureTypeList(-1), "nType", "sDescription");
    }

    private void refreshSelectionStatementDeliveryType() throws Exception {
        cboStatementDeliveryType.setData(controlMgr.getTypeWorker().getStatementDeliveryTypeList(-1), "nType", "sDescription");
    }

    /**
     * Correspondence options are built from the applicant count by setCorrespondenceCount instead
     * of here.
     */
    private void refreshSelectionCorr() throws Exception {
    }

    private void refreshSelectionLang() throws Exception {
        cboLang.setData(controlMgr.getClientWorker().getDocLangList(), "nType", "sDescription");
    }

    @Override
    public boolean validateForm() throws Exception {
        if (isIndividualType()) {
            updateRecipient();
        }

        jtfClientCode.setText(jtfClientCode.getText().trim());

        if (!Helper.check(this, cboBranch, "Please select Branch.", null, null)) {
            return false;
        }
        if (!Helper.check(this, jtfClientCode, "Please enter Account No.", new LengthValidator(1, 20), "Account No.")) {
            return false;
        }

        if (!Helper.check(this, cboCurrency, "Please select Client Currency.", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboType, "Please select Client Type.", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboStatus, "Please select Client Status.", null, null)) {
            return false;
        }

        // The message points at the branch because this combo is read-only and filled from the
        // branch's default channel.
        if (!Helper.check(this, cboDistChannelCode, "Please set distribution channel for the branch first.", null, null)) {
            return false;
        }

        //Correspondence
        if (!Helper.check(this, cboCorrespondence, "Please select correspondence.", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboStatementDeliveryType, "Please select statement delivery method.", null, null)) {
            return false;
        }

        if (!Helper.check(this, cboAgentCache, "Please select Agent.", null, null)) {
            return false;
        }

        if (!Helper.check(this, jtfLoginID, "Please enter Login ID.", new LengthValidator(1, 20), "Login ID")) {
            return false;
        }

        // A password is required when adding, or when editing and either box is non-empty; leaving
        // both blank in edit mode skips the block. For example, editing with an empty password and
        // "abc" re-entered still runs the check on the empty first box.
        String sPassowrd = String.valueOf(jtfPassword.getPassword());
        String sReenterPassowrd = String.valueOf(jtfReenterPassword.getPassword());

        if (sClientCode == null || !"".equals(sPassowrd) || !"".equals(sReenterPassowrd)) {
            if (!Helper.check(this, jtfPassword, "Please enter Password.", new LengthValidator(true, 8), "Password")) {
                return false;
            }

            if (!sPassowrd.equals(sReenterPassowrd)) {
                JOptionPane.showMessageDialog(this, "Password and Re-entered Password are different", "Invalid password", JOptionPane.WARNING_MESSAGE);

                return false;
            }
        }
        // Runs for individual clients too, even though their recipient fields are off-screen; the
        // updateRecipient call at the top keeps the text filled.
        if (!Helper.check(this, jtfRecipient, "Please enter Recipient (English).", new LengthValidator(1, 200), "Recipient")) {
            return false;
        }

        if (!Helper.check(this, cboLang, "Please select language.", null, null)) {
            return false;
        }

        return true;
    }

    /**
     * True when the selected type key equals the INDIVIDUAL value; with no selection the key is
     * compared as returned by the combo.
     */
    public boolean isIndividualType() {
        return cboType.getSelectedIntKey() == ClientType.INDIVIDUAL.getIntValue();
    }

    @Override
    public HashMap<String, Object> getFields() {
        HashMap<String, Object> hmFV = new HashMap<>();
        int nType = cboType.getSelectedIntKey();
        int nStatus = cboStatus.getSelectedIntKey();
        int nCorrespondence = cboCorrespondence.getSelectedIntKey();

        hmFV.put(FIELD_BRANCH, cboBranch.getSelectedIntKey());
        hmFV.put(FIELD_CLIENT_CODE, jtfClientCode.getText().trim());
        hmFV.put(FIELD_LOGIN_ID, jtfLoginID.getText().trim());
        hmFV.put(FIELD_PASSWORD, String.valueOf(jtfPassword.getPassword()));
        hmFV.put(FIELD_CLEAR_FAIL_COUNT, cbClearLoginFailCount.isSelected() ? 1 : 0);
        hmFV.put(FIELD_CURRENCY, cboCurrency.getSelectedKey());
        hmFV.put(FIELD_TYPE, (nType == -1) ? null : nType);
        hmFV.put(FIELD_IS_PI, jrbPI.isSelected() ? 1 : 0);
        hmFV.put(FIELD_NATURE_TYPE, (cboNatureType.getSelectedIntKey() == -1) ? null : cboNatureType.getSelectedIntKey());
        hmFV.put(FIELD_ONLINE_TRADING, 1);
        hmFV.put(FIELD_AGENT_CODE, cboAgentCache.getSelectedKey());
        hmFV.put(FIELD_STATUS, (nStatus == -1) ? null : nStatus);
        java.sql.Date dtInception = jcbInceptionDate.getSqlDate();
        hmFV.put(FIELD_INCEPTION, dtInception);
        hmFV.put(FIELD_CORRESPONDENCE, (nCorrespondence == -1) ? null : nCorrespondence);
        hmFV.put(FIELD_IS_AUTORECIPIENT, cbCopyAppNameAsRecipient.isSelected() ? 1 : 0);
        String sRecipientsCht = jtfRecipientCht.getText().trim();
        if (sRecipientsCht.length() == 0) {
            sRecipientsCht = null;
        }
        hmFV.put(FIELD_RECIPIENT, jtfRecipient.getText());
        hmFV.put(FIELD_RECIPIENT_CHT, sRecipientsCht);
        hmFV.put(FIELD_FUND_SOURCE, 1);
        hmFV.put(FIELD_LANGUAGE, cboLang.getSelectedIntKey());
        hmFV.put(FIELD_REMARKS, jtfRemarks.getText().trim());
        hmFV.put(FIELD_STATEMENT_DELIVERY_TYPE, cboStatementDeliveryType.getSelectedIntKey());
        hmFV.put(FIELD_DIST_CHANNEL_CODE, cboDistChannelCode.getSelectedKey());
        hmFV.put(FIELD_UPDATE_REQ_DATE, null);
        hmFV.put(FIELD_LYNX_MAPPING_ACCOUNT, jtfLynxMappingAccount.getText().trim());

        return hmFV;
    }

    /**
     * Trims the account number back into the field, then asks the client worker whether a
     * non-empty code already exists. If it does, it refocuses and selects the text before warning.
     * Errors go to a dialog because this runs inside a focus listener with no caller to throw to.
     */
    private void validateClientCode() {
        try {
            String sClientCode = jtfClientCode.getText().trim();
            jtfClientCode.setText(sClientCode);
            if (sClientCode.length() > 0 && controlMgr.getClientWorker().isClientExists(sClientCode)) {
                jtfClientCode.requestFocusInWindow();
                jtfClientCode.selectAll();
                JOptionPane.showMessageDialog(this, "Account No. " + sClientCode + " is already used.");
            }
        } catch (Throwable err) {
            Helper.error(this, "Error checking Account No. existence", err, log);
        }
    }

    /**
     * Rebuilds the options "Applicant 1" to "Applicant n" and keeps the current choice, or the
     * loaded one when nothing is selected, clamped to n. For example, with 3 selected and the
     * count dropping to 2, "Applicant 2" ends up selected.
     */
    @Override
    public void setCorrespondenceCount(int nCount) {
        int nCorrespondence = cboCorrespondence.getSelectedIntKey();
        nCorrespondence = (nCorrespondence == -1) ? this.nCorrespondence : nCorrespondence;
        if (nCorrespondence > nCount) {
            nCorrespondence = nCount;
        }

        ArrayList<KVPair> list = new ArrayList<>();

        for (int i = 1; i <= nCount; i++) {
            list.add(new KVPair(i, "Applicant " + String.valueOf(i)));
        }

        cboCorrespondence.setData(list);
        cboCorrespondence.setSelectedKey(String.valueOf(nCorrespondence));
    }

    /**
     * Takes the first character of each whitespace-separated token, lowercases the result and cuts
     * it to 14 characters; "Alpha Beta Gamma" gives "abg". It asks the client worker for a login
     * ID based on that stem and returns its result as text. Failures are logged, and if the worker
     * call fails the empty string is returned.
     */
    public String generateLoginID(String sLoginName) {
        StringBuffer sbLoginID = new StringBuffer();
        String sResult = "";
        String sLoginID = null;

        try {
            StringTokenizer st = new StringTokenizer(sLoginName);
            while (st.hasMoreTokens()) {
                sbLoginID.append(st.nextToken().charAt(0));
            }
            sLoginID = sbLoginID.toString().toLowerCase();
            if (sLoginID.length() > 14) {
                sLoginID = sLoginID.substring(0, 14);
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, ex.getMessage());
        }

        try {
            sResult = controlMgr.getClientWorker().getClientLoginID(sLoginID).getAbsoluteResult().toString();
        } catch (Exception ex) {
            log.log(Level.SEVERE, ex.getMessage());
        }
        return sResult;
    }

    /**
     * Builds an 8-character password. For each position it first picks digit, lowercase or
     * uppercase with equal chance, then a uniform character of that kind; for example, r = 1 with
     * nextInt(26) = 2 gives 'c'.
     */
    public String generatePwd() {

        int n = 8;
        char[] pw = new char[n];
        // The initial value only satisfies definite assignment; each r from nextInt(3) is 0, 1 or
        // 2 and overwrites it.
        int c = '0';
        int r;

        int i;
        for (i = 0; i < n; i++) {
            r = rnd.nextInt(3);
            switch (r) {
                case 0:
                    c = '0' + rnd.nextInt(10);
                    break;
                case 1:
                    c = 'a' + rnd.nextInt(26);
                    break;
                case 2:
                    c = 'A' + rnd.nextInt(26);
                    break;
            }
            pw[i] = (char) c;
        }
        return new String(pw);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String sPropertyName = evt.getPropertyName();
        if ("Correspondence Applicant Name".equalsIgnoreCase(sPropertyName)) {
            String sLoginName = (String) evt.getNewValue();
            if (cbAutoGenLogin.isSelected()) {
                jtfLoginID.setText(generateLoginID(sLoginName));

                String sPwd = generatePwd();

                jtfPassword.setText(sPwd);
                jtfReenterPassword.setText(sPwd);

                showPassword(sPwd);
            }
        } else if ("Applicant Name".equalsIgnoreCase(sPropertyName)
                || "Contact Person Name".equalsIgnoreCase(sPropertyName)) {
            if (cbCopyAppNameAsRecipient.isSelected() || isIndividualType()) {
                try {
                    Collection<String> cName = pnlApplicantsView.getApplicantNames(false).values();
                    setRecipient(cName, false);
                } catch (Exception ex) {
                    Helper.error(this, "Fail to get applicant names", ex, log);
                }
            }
        } else if ("Applicant Name CHT".equalsIgnoreCase(sPropertyName)
                || "Contact Person Name CHT".equalsIgnoreCase(sPropertyName)) {
            if (cbCopyAppNameAsRecipient.isSelected() || isIndividualType()) {
                try {
                    Collection<String> cName = pnlApplicantsView.getApplicantNames(true).values();
                    setRecipient(cName, true);
                } catch (Exception ex) {
                    Helper.error(this, "Fail to get applicant names", ex, log);
                }
            }
        }
    }

    /**
     * Joins the names with " & " into the English or Chinese recipient field; a null collection
     * leaves both fields unchanged.
     */
    public void setRecipient(Collection<String> cName, boolean bCht) {
        if (cName == null) {
            return;
        }
        if (bCht) {
            jtfRecipientCht.setText(Helper.toString(cName, " & ", true));
        } else {
            jtfRecipient.setText(Helper.toString(cName, " & ", true));
        }
    }

    /**
     * Editable login fields hide the generated-password label, and read-only ones show it, so the
     * label appears only while values are generated.
     */
    public void setLoginFieldAccess(boolean flag) {
        jtfLoginID.setEditable(flag);
        jtfPassword.setEditable(flag);
        jtfReenterPassword.setEditable(flag);
        lblShowPassword.setVisible(!flag);
    }

    private void showPassword(String sPwd) {
        lblShowPassword.setText("Password: " + sPwd);
    }

    @Override
    public void setApplicantsView(PanelApplicantsView pnlApplicantsView) {
        this.pnlApplicantsView = pnlApplicantsView;
    }

    /**
     * Asks the correspondence applicant's panel to push its names into the recipients: a person's
     * particular view or a corporation's contact-person view. Other panel kinds do nothing. Needs
     * setApplicantsView to have been called.
     */
    public void updateRecipient() {
        JPanel pnlApplicant = pnlApplicantsView.getCorrApplicantView();
        if (pnlApplicant instanceof PanelPersonView) {
            ((PanelPersonView) pnlApplicant).getParticularView().updateRecipient();
            ((PanelPersonView) pnlApplicant).getParticularView().updateRecipientCht();
        } else if (pnlApplicant instanceof PanelCorporationView) {
            ((PanelCorporationView) pnlApplicant).getContactPersonView().updateRecipient();
            ((PanelCorporationView) pnlApplicant).getContactPersonView().updateRecipientCht();
        }
    }

    /**
     * Selects the default channel of the currently selected branch; a branch missing from the map
     * passes a null key to the combo.
     */
    private void setDefaultDistChannelCode() {
        cboDistChannelCode.setSelectedKey(hmBranchDistChannelMapping.get(cboBranch.getSelectedIntKey()));
    }

    @Override
    public void addDocumentListenerToClientCode(DocumentListener listener) {

    }

    @Override
    public void addDocumentListenerToRecipient(DocumentListener listener) {

    }

    @Override
    public void requestFocusAAStatementDeliveryType() {
    }

    @Override
    public boolean checkAAStatementDeliveryType() {
        return false;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {		//ignore all deselected item
            return;
        }
        if (e.getSource().equals(cboBranch)) {
            try {
                refreshSelectionAgent();
                if (sClientCode == null) {
                    setDefaultDistChannelCode();
                }
            } catch (Exception ex) {
                Helper.error(frame, ex.getMessage(), ex, log);
            }
        } else if (e.getSource().equals(cboCorrespondence)) {
            GESComboBox cbo = (GESComboBox) e.getSource();
            //Notify Corr Applicant name update
            firePropertyChange(PROPERTY_CORRESPONDENCE, -1, cbo.getSelectedIntKey());
            // Only a person view has the particular view that refreshes the login ID; corporation
            // applicants are left alone here.
            if (pnlApplicantsView != null && pnlApplicantsView.getCorrApplicantView() != null && pnlApplicantsView.getCorrApplicantView() instanceof PanelPersonView) {
                PanelPersonView pnlPersonView = (PanelPersonView) pnlApplicantsView.getCorrApplicantView();
                pnlPersonView.getParticularView().updateLoginID();
            }
        }
    }
}
