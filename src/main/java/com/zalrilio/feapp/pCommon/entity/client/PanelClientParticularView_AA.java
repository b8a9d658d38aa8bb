/*
 * Swing panel for adding or editing a client account's particulars: account number, branch and
 * agent, currency, type, status, login credentials, inception data, correspondence, recipient and
 * distribution channel. The full init method sets the mode, loads every combo through
 * refreshSelection, fills the controls in setFields, and then enables or hides controls in
 * setComponent. A null sClientCode means a new client is being added, and this flag drives
 * enabling, validation and the listeners. Depending on IsAA, init keeps either the standard
 * branch/agent pair or the AA pair, and points cboAgent and cboBranch at whichever pair stays.
 * validateForm gates getFields, which returns the values keyed by the FIELD_ constants.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelApplicantsView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelCorporationView;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelPersonView;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Generator;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.feapp.util.type.ClientType;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * GUI class for standard client particular information
 */
public class PanelClientParticularView_AA extends PanelClientParticularView implements ItemListener {
    /**
     * Key names shared by getFields (as map keys) and init(Element) (as element field names), so
     * renaming one changes both the read side and the written side.
     */
    public static final String FIELD_BRANCH = "nBranchCode";
    public static final String FIELD_CLIENT_CODE = "sClientCode";
    public static final String FIELD_AGENT_CODE = "sAgentCode";
    public static final String PROPERTY_CORRESPONDENCE = "Correspondence";
    public static final String FIELD_CURRENCY = "sCcy";
    public static final String FIELD_TYPE = "nType";
    public static final String FIELD_IS_DEBTOR = "bDebtor";
    public static final String FIELD_IS_PI = "bPI";
    public static final String FIELD_IS_AGENT_VIEW = "bAgentView";
    public static final String FIELD_NATURE_TYPE = "nNatureType";
    public static final String FIELD_STATUS = "nStatus";
    public static final String FIELD_LOGIN_ID = "sLoginID";
    public static final String FIELD_PASSWORD = "sPassword";
    public static final String FIELD_CLEAR_FAIL_COUNT = "bClearFailCount";
    public static final String FIELD_ONLINE_TRADING = "bOnlineTrading";
    public static final String FIELD_LANGUAGE = "nLangType";
    public static final String FIELD_INCEPTION_DATE = "dtInceptionTrade";
    public static final String FIELD_INCEPTION_PLACE = "sInceptionPlace";
    public static final String FIELD_CORRESPONDENCE = "nCorrespondence";
    public static final String FIELD_IS_AUTORECIPIENT = "bAutoRecipient";
    public static final String FIELD_RECIPIENT = "sRecipient";
    public static final String FIELD_RECIPIENT_CHT = "sRecipientCht";
    public static final String FIELD_FUND_SOURCE = "nFundSrc";
    public static final String FIELD_REMARKS = "sRemarks";
    public static final String FIELD_MGMTFEESTART = "dtMgmtFeeStart";
    public static final String FIELD_UPDATE_REQ_DATE = "dtReqUpdate";
    public static final String FIELD_STATEMENT_DELIVERY_TYPE = "nStatementDeliveryType";
    public static final String FIELD_DIST_CHANNEL_CODE = "sDistChannelCode";
    public static final String FIELD_APPROVED = "bApproved";
    private static final Logger log = Logger.getLogger("ClientManage UI");
    /**
     * Start (inclusive) and end (exclusive) index of the six characters taken from a client code
     * to form a login ID; for example, "ABCD123456XYZ" gives "123456".
     */
    public static final int nLoginIdStartIndex = 4;
    public static final int nLoginIdEndIndex = 10;
    /**
     * The client-code key listener derives a login ID only when the typed code has exactly this
     * many characters, which also keeps the substring end index of 10 within bounds.
     */
    public static final int nClientCodeLength = 13;
    /**
     * Null while adding a new client and set to the stored code while editing; setComponent,
     * validateForm and itemStateChanged all branch on it.
     */
    private String sClientCode;
    /**
     * Correspondence applicant number from the loaded record; setCorrespondenceCount falls back to
     * it when the combo has no selection (key -1).
     */
    private int nCorrespondence = -1;
    /**
     * Set from the record in setFields; setComponent shows the clear/unlock checkbox only when
     * editing a client that has this flag set.
     */
    private boolean bLocked = false;
    // GUI vars
    private JPanel pnlParticular = null;
    private JPanel pnlAccountControl = null;
    private JLabel lblBranch = new JLabel("Branch*:");
    private GESComboBox cboBranch =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblClientCode = new JLabel("Account No.*:");
    private JTextField jtfClientCode = new JTextField();
    private JButton btnGenerateClientCode = new JButton();
    private JLabel lblCurrency = new JLabel("Currency*:");
    private GESComboBox cboCurrency =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblType = new JLabel("Type*:");
    private GESComboBox cboType =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JCheckBox jcbDebtor = new JCheckBox("Debtor");
    /**
     * Branch code to default distribution channel code, rebuilt in refreshSelectionBranch; it
     * stays null until that method runs, so setDefaultDistChannelCode must not be called earlier.
     */
    private HashMap<Integer, String> hmBranchDistChannelMapping = null;
    private JLabel lblDistChannelCode = new JLabel("Distribution Channel*:");
    private GESComboBox cboDistChannelCode =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblNatureType = new JLabel("Nature Type*:");
    private GESComboBox cboNatureType =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JRadioButton jrbPI = new JRadioButton("PI", false);
    private JRadioButton jrbNonPI = new JRadioButton("Non-PI", true);
    private ButtonGroup btnGrpPI = new ButtonGroup();
    private JLabel lblAgentView = new JLabel("Agent View:");
    private JRadioButton jrbAgentViewOn = new JRadioButton("On", false);
    private JRadioButton jrbAgentViewOff = new JRadioButton("Off", false);
    private ButtonGroup btnGrpAgentView = new ButtonGroup();
    private JLabel lblStatus = new JLabel("Status*:");
    private GESComboBox cboStatus =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblAgent = new JLabel("Agent*:");
    private GESComboBox cboAgent =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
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
    private GESComboBox cboCorrespondence =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblRecipient = new JLabel("Recipient (English)*:");
    private JTextField jtfRecipient = new JTextField();
    private JLabel lblRecipientCht = new JLabel("Recipient (Chinese):");
    private JTextField jtfRecipientCht = new JTextField();
    private JLabel lblStatementDeliveryType = new JLabel("Statement Delivery Method*:");
    private GESComboBox cboStatementDeliveryType =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    /**
     * Mirrors the "Copy from Applicants" checkbox; while true, both recipient fields are disabled
     * and filled from the applicants instead of typed.
     */
    private boolean bAutoRecipient = false;
    /**
     * True when the loaded record had no maintenance fee start date; only then does changing the
     * inception date recompute the displayed start date.
     */
    private boolean bNoMgmtFeeStartValue = false;
    private JCheckBox cbCopyAppNameAsRecipient = new JCheckBox("Copy from Applicants");
    private JLabel lblLang = new JLabel("Language*:");
    private GESComboBox cboLang =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblInceptionDate = new JLabel("Inception:");
    private JCalChooserButton jcbInceptionDate = new JCalChooserButton();
    private JLabel lblInceptionPlace = new JLabel("Inception Place*:");
    private GESComboBox cboInceptionPlace =
            new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblRemarks = new JLabel("Remarks:");
    private JTextField jtfRemarks = new JTextField();
    private JLabel lblMgmtFeeStart = new JLabel("Maintenance Fee Start Date:");
    private JLabel lblMgmtFeeStartValue = new JLabel("N/A");
    private JCheckBox cbAutoGenLogin = new JCheckBox("Generate Login ID and Password");
    private JLabel lblShowPassword = new JLabel("");

    private PanelApplicantsView pnlApplicantsView = null;
    private boolean bApproved;
    /**
     * Remembers the last agent chosen for each branch, so switching back to a branch while editing
     * reselects that agent.
     */
    private HashMap<Integer, String> hmBranchAgentMapping = new HashMap<Integer, String>();
    /**
     * Agent code shown in the placeholder entry when the newly selected branch's agent list does
     * not contain the client's current agent.
     */
    private String sAgentCodeToShowOnChangingBranch;
    /**
     * Set while itemStateChanged rebuilds the agent list for a new branch, so that the cboAgent
     * listener does not record the transient selections in hmBranchAgentMapping.
     */
    private boolean isChangingBranch;
    /**
     * Whether the edited client has trades, fetched once in init(Element); it decides whether the
     * change-branch warning labels may be shown.
     */
    private boolean bHasClientTrade;
    /**
     * Branch held when editing started; 0 means not yet captured, and the first branch selection
     * event while editing records it.
     */
    private int nOriginalBranch;
    private JLabel lblChangeBranchWarning = new JLabel("<html><font color=red>(Warning: The client has traded before!)</font></html>");
    // AA
    private JLabel lblBranchAA = new JLabel("Branch*:");
    /**
     * Branch combo used when IsAA is true; its list comes from the selected AA agent, and
     * setComponent always disables it.
     */
    private GESComboBox cboBranchAA = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel lblChangeBranchAAWarning = new JLabel("<html><font color=red>(Warning: The client has traded before!)</font></html>");
    private JLabel lblAgentAA = new JLabel("Agent*:");
    private GESComboBox cboAgentAA = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    /**
     * AA counterpart of nOriginalBranch, with 0 likewise meaning not yet captured.
     */
    private int nOriginalBranchAA;

    /**
     * Builds the components only; controlMgr is still unset, so the panel is usable only after one
     * of the init methods runs. An exception from jbInit is printed and leaves the panel partly
     * built.
     */
    public PanelClientParticularView_AA() {
        super();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires the listeners and lays out every row, including both the standard and the AA
     * branch/agent rows; init later removes one pair. Each listener reads controlMgr, which init
     * assigns.
     */
    private void jbInit() throws Exception {
        btnGenerateClientCode.setText("Generate");
        btnGenerateClientCode.setIcon(Helper.getImageIconRefresh(this.getClass()));
        btnGenerateClientCode.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Generate Account No.
                if (cboInceptionPlace.getSelectedKey() == null) {
                    JOptionPane.showMessageDialog(cboInceptionPlace,
                            "Please select the Inception Place first", "Invalid Inception Place",
                            JOptionPane.WARNING_MESSAGE);
                    cboInceptionPlace.requestFocus();
                    return;
                }

                // Generate new account number
                FXResultSet rst;
                try {
                    // Asks the client worker for a fresh code built from the inception place, the
                    // type key as trimmed text and the debtor flag.
                    rst = controlMgr.getClientWorker().getNewClientCode(cboInceptionPlace.getSelectedKey(),
                            String.valueOf(cboType.getSelectedKey()).trim(), jcbDebtor.isSelected());

                    rst.first();
                    // A null code is reported as a collision, and the user is asked to press the
                    // button again; the field keeps its old text.
                    if (rst.getString("sClientCode") == null) {
                        JOptionPane.showMessageDialog(btnGenerateClientCode,
                                "Please press the generate button again", "Client Code Collision in Database",
                                JOptionPane.INFORMATION_MESSAGE);
                        btnGenerateClientCode.requestFocus();
                        return;
                    }
                    jtfClientCode.setText(rst.getString("sClientCode"));
                    // Generate Login ID and Password
                    if (controlMgr.isFeatureEnabled(10005)) {
                        setLoginIdAndGenPassword(rst.getString("sClientCode").substring(nLoginIdStartIndex, nLoginIdEndIndex));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        jtfClientCode.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Generate Login ID
                if (controlMgr.isFeatureEnabled(10005)) {
                    if (jtfClientCode.getText().length() == nClientCodeLength) {

                        setLoginIdAndGenPassword(jtfClientCode.getText().substring(nLoginIdStartIndex, nLoginIdEndIndex));
                    }
                }
            }
        });
        cbAutoGenLogin.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A checked box makes the login fields read-only and shows the generated password
                // label; unchecking lets the user type them.
                setLoginFieldAccess(!cbAutoGenLogin.isSelected());
            }
        });
        cbCopyAppNameAsRecipient.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Turning the copy on pulls the current applicant names into the recipients before
                // the fields are disabled; turning it off keeps whatever text is there and
                // re-enables editing.
                bAutoRecipient = cbCopyAppNameAsRecipient.isSelected();
                if (bAutoRecipient) {
                    updateRecipient();
                }
                jtfRecipient.setEnabled(!bAutoRecipient);
                jtfRecipientCht.setEnabled(!bAutoRecipient);
            }
        });


        Helper.setTextFieldProp(jtfClientCode, "Client Code",
                JTextFieldLimitDoc.CAPITAL_TEXT, "Client Code", "Client Code");
        Helper.setTextFieldProp(jtfLoginID, "Login ID",
                JTextFieldLimitDoc.TEXT, "Login ID", "Login ID");
        Helper.setTextFieldProp(jtfPassword, "Login Password",
                JTextFieldLimitDoc.TEXT, "Login Password", "Login Password");
        Helper.setTextFieldProp(jtfReenterPassword, "Login Password",
                JTextFieldLimitDoc.TEXT, "Login Password", "Login Password");
        Helper.setTextFieldProp(jtfRecipient, "Recipient",
                JTextFieldLimitDoc.TEXT, "Recipient", "Recipient");
        Helper.setTextFieldProp(jtfRecipientCht, "Recipient",
                JTextFieldLimitDoc.TEXT, "Recipient", "Recipient");
        Helper.setTextFieldProp(jtfRemarks, "Remarks",
                JTextFieldLimitDoc.TEXT, "Remarks", "Remarks");
        Helper.setDisplayDimension(cboBranch, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboStatus, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCurrency, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboInceptionPlace, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCorrespondence, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAgent, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboAgentAA, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBranchAA, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboStatementDeliveryType, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboDistChannelCode, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");//dist channel
        // cboBranch, cboCorrespondence and cboAgentAA share this panel's itemStateChanged. The
        // listeners attach to the combo objects held now, so when init later points cboAgent and
        // cboBranch at the AA combos, the anonymous listener below stays on the original agent
        // combo.
        cboBranch.addItemListener(this);
        cboCorrespondence.addItemListener(this);
        cboAgentAA.addItemListener(this);
        cboAgent.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Deselect events are ignored; only the newly selected item matters.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                int nBranch = cboBranch.getSelectedIntKey();
                String sSelectedAgent = cboAgent.getSelectedKey();// get the Agent Code
                // Outside a branch rebuild, the chosen agent is remembered for the branch. An
                // empty key is the placeholder entry, so its display value (the old agent code) is
                // kept to show on the next branch change.
                if (nBranch != -1
                        && sSelectedAgent != null
                        && !isChangingBranch) {
                    hmBranchAgentMapping.put(nBranch, sSelectedAgent);
                    sAgentCodeToShowOnChangingBranch = sSelectedAgent.length() == 0 ? cboAgent.getSelectedValue() : sSelectedAgent;
                }
                // An empty key means the placeholder is selected, meaning the agent is not under
                // this branch, so the combo is painted red until a real agent is picked.
                if (nBranch != -1
                        && "".equals(sSelectedAgent)) {
                    cboAgent.setBackground(Color.red);
                } else {
                    cboAgent.setBackground(null);
                }
            }
        });
        jcbInceptionDate.addCalendarListener(new JCalendarListener() {

            @Override
            public void onDayChange(ActionEvent e) {
                // Only recomputed when the record had no stored start date. For example, inception
                // 2011-06-15 is before the reference date and shows 2012-06-15, while inception
                // 2012-03-01 shows 2012-03-01 unchanged.
                if (bNoMgmtFeeStartValue) {
                    Date dtInceptionDate = jcbInceptionDate.getDate();
                    Date dtMgmtFeeStart = dtInceptionDate;
                    final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        String referenceDateString = "2012-01-01";// the reference date for adding 1 year to the MgmtFeeStart date
                        Date referenceDate = formatter.parse(referenceDateString);

                        if (dtInceptionDate.before(referenceDate)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dtMgmtFeeStart);
                            calendar.add(Calendar.YEAR, 1);
                            dtMgmtFeeStart = calendar.getTime();
                        }

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // A reference date that fails to parse leaves the start date equal to the
                    // inception date, because the catch only prints.
                    lblMgmtFeeStartValue.setText(formatter.format(dtMgmtFeeStart).toString());
                }
            }
        });
        // add radio button and its control group
        btnGrpPI.add(jrbPI);
        // Grouping makes the PI/Non-PI and On/Off radios mutually exclusive within each pair.
        btnGrpPI.add(jrbNonPI);
        btnGrpAgentView.add(jrbAgentViewOn);
        btnGrpAgentView.add(jrbAgentViewOff);
        // panel
        pnlParticular = new JPanel();
        pnlParticular.setLayout(new GridBagLayout());

        pnlAccountControl = new JPanel();
        pnlAccountControl.setLayout(new GridBagLayout());
        // One constraints object is reused for both panels: each row resets gridx and gridwidth
        // and advances gridy. gridy is not reset for pnlParticular, but the empty rows before it
        // take no height in GridBagLayout.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblClientCode, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(jtfClientCode, c);
        c.gridx += 2;
        pnlAccountControl.add(btnGenerateClientCode, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        // The AA agent and AA branch rows sit beside the standard branch and agent rows; init
        // removes one set, so only one pair is visible.
        pnlAccountControl.add(lblAgentAA, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboAgentAA, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblBranchAA, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboBranchAA, c);
        c.gridx += 2;
        pnlAccountControl.add(lblChangeBranchAAWarning, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblBranch, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboBranch, c);
        c.gridx += 2;
        pnlAccountControl.add(lblChangeBranchWarning, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblCurrency, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboCurrency, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblType, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboType, c);
        c.gridx += 2;
        pnlAccountControl.add(jcbDebtor, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblNatureType, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboNatureType, c);
        c.gridy++;
        // The PI radios start in column 1, so they line up under the combo column instead of the
        // label column.
        c.gridx = 1;
        c.gridwidth = 1;
        pnlAccountControl.add(jrbPI, c);

        c.gridx++;
        pnlAccountControl.add(jrbNonPI, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblStatus, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboStatus, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblAgent, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboAgent, c);
        // dist channel
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblDistChannelCode, c);
        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(cboDistChannelCode, c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlAccountControl.add(lblAgentView, c);

        c.gridwidth = 2;
        c.gridx++;
        pnlAccountControl.add(jrbAgentViewOn, c);

        c.gridx++;
        pnlAccountControl.add(jrbAgentViewOff, c);

        // Width goes back to one cell before the particular panel is filled, since the last
        // account-control row left it at 2.
        c.gridwidth = 1;
        c.gridx = 0;
        pnlParticular.add(lblLoginID, c);
        c.gridx++;
        pnlParticular.add(jtfLoginID, c);
        c.gridx++;
        pnlParticular.add(cbAutoGenLogin, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblPassword, c);
        c.gridx++;
        pnlParticular.add(jtfPassword, c);
        c.gridx++;
        pnlParticular.add(lblPasswordRemark, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblReenterPassword, c);
        c.gridx++;
        pnlParticular.add(jtfReenterPassword, c);
        c.gridx++;
        pnlParticular.add(lblShowPassword, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblClearLoginFailCount, c);
        c.gridx++;
        // A small flow panel keeps the fail-count value and the clear checkbox together in one
        // grid cell.
        pnlClearLoginFailCount.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
        pnlClearLoginFailCount.add(lblLoginFailCount);
        pnlClearLoginFailCount.add(cbClearLoginFailCount);
        pnlParticular.add(pnlClearLoginFailCount, c);

        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblInceptionDate, c);
        c.gridx++;
        pnlParticular.add(jcbInceptionDate, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblInceptionPlace, c);
        c.gridx++;
        pnlParticular.add(cboInceptionPlace, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblCorrespondence, c);
        c.gridx++;
        pnlParticular.add(cboCorrespondence, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblStatementDeliveryType, c);
        c.gridx++;
        pnlParticular.add(cboStatementDeliveryType, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblRecipient, c);
        c.gridx++;
        pnlParticular.add(jtfRecipient, c);
        c.gridx++;
        pnlParticular.add(cbCopyAppNameAsRecipient, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblRecipientCht, c);
        c.gridx++;
        pnlParticular.add(jtfRecipientCht, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblLang, c);
        c.gridx++;
        pnlParticular.add(cboLang, c);
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblRemarks, c);
        c.gridx++;
        // Remarks spans two columns to get a wider field, and the width is reset right after so
        // later rows use single cells.
        c.gridwidth = 2;
        pnlParticular.add(jtfRemarks, c);
        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        pnlParticular.add(lblMgmtFeeStart, c);
        c.gridx++;
        pnlParticular.add(lblMgmtFeeStartValue, c);
        // end of particular panel
        this.setupMainLayout();
    }

    /**
     * Wraps each grid panel in a titled, left-aligned flow container, stacks them north and
     * center, and puts the result in a scroll pane. Because the preferred size is fixed at
     * 600x750, scroll bars appear only when the viewport is smaller than that.
     */
    @Override
    public void setupMainLayout() {
        JPanel pnlAccountControlContainer = new JPanel();
        pnlAccountControlContainer.setBorder(
                new TitledBorder("Account Control"));
        pnlAccountControlContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlAccountControlContainer.add(pnlAccountControl);
        JPanel pnlParticularContainer = new JPanel();
        pnlParticularContainer.setBorder(new TitledBorder("Client Particular"));
        pnlParticularContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlParticularContainer.add(pnlParticular);
        JPanel pnlContainer = new JPanel();
        pnlContainer.setLayout(new BorderLayout());
        pnlContainer.add(pnlAccountControlContainer, BorderLayout.NORTH);
        pnlContainer.add(pnlParticularContainer, BorderLayout.CENTER);
        pnlContainer.setPreferredSize(new Dimension(600, 750));
        JScrollPane jspParticularContainer = new JScrollPane(pnlContainer);
        UIHelper.speedUpScrollBar(jspParticularContainer);
        this.setLayout(new BorderLayout());
        this.add(jspParticularContainer, BorderLayout.CENTER);
    }

    /**
     * set the UI component by the values obtained from controlMgr
     * @param frame
     * @param controlMgr
     * @throws Exception
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {

        // Sets only the frame, the manager, the approval flag (the inverse of feature 10001) and
        // feature-based visibility. It loads no combos and does not call setComponent.
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.bApproved = !controlMgr.isFeatureEnabled(10001);

        // update the UI component
        jcbDebtor.setVisible(controlMgr.isFeatureEnabled(10002));
        btnGenerateClientCode.setVisible(controlMgr.isFeatureEnabled(10005));
        cbAutoGenLogin.setVisible(!controlMgr.isFeatureEnabled(10005));
    }

    /**
     * <pre>
     * [Procedure]
     *     1) Refresh the value of the combobox
     *     2) Set the component and fields for adding a client
     *
     * </pre>
     * @param frame
     * @param controlMgr
     * @param clientType
     * @throws Exception
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr, ClientType clientType) throws Exception {
        // Add mode: a null client code makes setComponent treat this as a new client. The other
        // defaults are nature type 1, Non-PI, agent view on, status 1, correspondence 1, no
        // language or delivery type (-1), auto recipient for every type except TRUST, and a null
        // fee start, which enables recomputing the start date from the inception date.
        int nBranch = controlMgr.getDefaultBranch().getKey();
        this.init(frame, controlMgr, nBranch, null, null, clientType, false, 1, false, true, 1, null, null, null, null, 1, null, null, -1, null, false, 0,
                clientType != ClientType.TRUST,
                -1, null, !controlMgr.isFeatureEnabled(10001), null);
    }

    /**
     * <pre>
     * [Procedure]
     *     1) Extract the client particular of the element
     *     2) Refresh the value of the combobox
     *     3) Set the panel according to the client's information and the type of the client
     *
     * </pre>
     * @param frame
     * @param controlMgr
     * @param elmClient XML element of the client's information
     * @throws Exception
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr, Element elmClient) throws Exception {
        // Edit mode: each value is read from the client element under the FIELD_ names, except
        // remarks, lock state, fail count and domain code, which use literal keys.
        FXElement fxElmClient = new FXElement(elmClient);
        int nBranch = fxElmClient.getInt(FIELD_BRANCH);
        String sClientCode = fxElmClient.getString(FIELD_CLIENT_CODE);
        String sCcy = fxElmClient.getString(FIELD_CURRENCY);
        int nType = fxElmClient.getInt(FIELD_TYPE);
        boolean bPI = fxElmClient.getBoolean(FIELD_IS_PI);
        boolean bAgentView = fxElmClient.getBoolean(FIELD_IS_AGENT_VIEW);
        boolean bDebtor = fxElmClient.getBoolean(FIELD_IS_DEBTOR);
        int nNatureType = fxElmClient.getInt(FIELD_NATURE_TYPE);
        int nStatus = fxElmClient.getInt(FIELD_STATUS);
        String sAgentCode = fxElmClient.getString(FIELD_AGENT_CODE);
        String sLoginID = fxElmClient.getString(FIELD_LOGIN_ID);
        Date dtInception = fxElmClient.getDate(FIELD_INCEPTION_DATE);
        String sInceptionPlace = fxElmClient.getString(FIELD_INCEPTION_PLACE);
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
        boolean bApproved = fxElmClient.getBoolean(FIELD_APPROVED);
        Date dtMgmtFeeStart = fxElmClient.getDate(FIELD_MGMTFEESTART);
        String sDomainCode = fxElmClient.getString("sDomainCode");

        // Trade history is asked for only when a code is present; a failed lookup just prints, and
        // bHasClientTrade keeps its previous value (false on first use).
        if (sClientCode != null && sClientCode.length() > 0) {
            try {
                bHasClientTrade = controlMgr.getClientWorker().hasClientTrade(sDomainCode, sClientCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.init(frame, controlMgr, nBranch, sClientCode, sCcy, ClientType.valueOf(nType), bDebtor, nNatureType, bPI,
                bAgentView, nStatus, sAgentCode, sLoginID, dtInception, sInceptionPlace, nCorrespondence,
                sRecipient, sRecipientCht, nLangType, sRemarks, bLocked, nLoginFailCount, bAutoRecipient,
                nStatementDeliveryType, sDistChannelCode, bApproved, dtMgmtFeeStart);
    }

    /**
     * <pre>
     * [Procedure]
     *     1)Init the parameter which would need to be used later
     *     2)Get the combo box lists
     *
     * </pre>
     * @param frame
     * @param controlMgr
     * @param nBranch
     * @param sClientCode
     * @param sCcy
     * @param clientType
     * @param bDebtor
     * @param nNatureType
     * @param bPI
     * @param bAgentView
     * @param nStatus
     * @param sAgentCode
     * @param sLoginID
     * @param dtInception
     * @param sInceptionPlace
     * @param nCorrespondence
     * @param sRecipient
     * @param sRecipientCht
     * @param nLangType
     * @param sRemarks
     * @param bLocked
     * @param nLoginFailCount
     * @param bAutoRecipient
     * @param nStatementDeliveryType
     * @param sDistChannelCode
     * @param bApproved
     * @param dtMgmtFeeStart
     * @throws Exception
     */
    public void init(Frame frame, ControlManager controlMgr, int nBranch, String sClientCode,
            String sCcy, ClientType clientType, boolean bDebtor, int nNatureType, boolean bPI, boolean bAgentView,
            int nStatus, String sAgentCode, String sLoginID,
            Date dtInception, String sInceptionPlace, int nCorrespondence, String sRecipient,
            String sRecipientCht,
            int nLangType, String sRemarks, boolean bLocked, int nLoginFailCount,
            boolean bAutoRecipient, int nStatementDeliveryType, String sDistChannelCode, boolean bApproved,
            Date dtMgmtFeeStart) throws Exception {
        // Casting requires the manager to be an AssetManagementManager. In AA mode the standard
        // rows are removed and the fields are pointed at the AA combos, so setFields,
        // validateForm, getFields and the dist-channel default all read the AA pair from here on.
        if (((AssetManagementManager) controlMgr).IsAA()) {
            pnlAccountControl.remove(lblAgent);
            pnlAccountControl.remove(cboAgent);
            pnlAccountControl.remove(lblBranch);
            pnlAccountControl.remove(cboBranch);
            pnlAccountControl.remove(lblChangeBranchWarning);
            cboAgent = cboAgentAA;
            cboBranch = cboBranchAA;
        } else {
            pnlAccountControl.remove(lblAgentAA);
            pnlAccountControl.remove(cboAgentAA);
            pnlAccountControl.remove(lblBranchAA);
            pnlAccountControl.remove(cboBranchAA);
            pnlAccountControl.remove(lblChangeBranchAAWarning);
        }
        // bApproved must be set before refreshSelection, because refreshSelectionStatus picks the
        // active or processing status list from it.
        this.bApproved = bApproved;
        this.frame = frame;
        this.controlMgr = controlMgr;
        // Combos are loaded before setFields, so the selected keys set there match loaded items.
        this.refreshSelection();
        // Individual and joint clients lose all recipient controls, and trusts lose only the copy
        // checkbox; other types keep everything.
        if (clientType == ClientType.INDIVIDUAL
                || clientType == ClientType.JOINT) {
            removeReceipientField();
        } else if (clientType == ClientType.TRUST) {
            pnlParticular.remove(cbCopyAppNameAsRecipient);
        }
        this.setFields(nBranch, sClientCode, sCcy, clientType, bDebtor, nNatureType, bPI, bAgentView,
                nStatus, sAgentCode, sLoginID,
                dtInception, sInceptionPlace, nCorrespondence, sRecipient, sRecipientCht, nLangType,
                sRemarks, bLocked, nLoginFailCount, bAutoRecipient
                , nStatementDeliveryType, sDistChannelCode, dtMgmtFeeStart);
        // Runs after setFields because it reads sClientCode, bLocked and bAutoRecipient, which
        // setFields assigns.
        this.setComponent();
    }

    private void removeReceipientField() {
        pnlParticular.remove(lblRecipientCht);
        pnlParticular.remove(jtfRecipientCht);
        pnlParticular.remove(lblRecipient);
        pnlParticular.remove(jtfRecipient);
        pnlParticular.remove(cbCopyAppNameAsRecipient);
    }

    /**
     * Set the fields for showing the client's information in the UI
     * @param nBranch
     * @param sClientCode
     * @param sCcy
     * @param clientType
     * @param bDebtor
     * @param nNatureType
     * @param bPI
     * @param bAgentView
     * @param nStatus
     * @param sAgentCode
     * @param sLoginID
     * @param dtInception
     * @param sInceptionPlace
     * @param nCorrespondence
     * @param sRecipient
     * @param sRecipientCht
     * @param nLangType
     * @param sRemarks
     * @param bLocked
     * @param nLoginFailCount
     * @param bAutoRecipient
     * @param nStatementDeliveryType
     * @param sDistChannelCode
     * @param dtMgmtFeeStart
     */
    public void setFields(int nBranch, String sClientCode, String sCcy, ClientType clientType, boolean bDebtor,
            int nNatureType, boolean bPI, boolean bAgentView, int nStatus,
            String sAgentCode, String sLoginID,
            Date dtInception, String sInceptionPlace, int nCorrespondence, String sRecipient, String sRecipientCht,
            int nLangType, String sRemarks, boolean bLocked, int nLoginFailCount,
            boolean bAutoRecipient, int nStatementDeliveryType, String sDistChannelCode, Date dtMgmtFeeStart) {

        // Fills every control from the given values and stores the mode-defining client code. It
        // relies on refreshSelection having loaded the combos.
        this.sClientCode = sClientCode;

        // In AA mode the branch is not taken from nBranch; the AA branch list follows the selected
        // AA agent through itemStateChanged.
        if (!((AssetManagementManager) controlMgr).IsAA()) {
            // refreshSelection never loads the standard agent list. refreshSelectionAgent fills it
            // only from itemStateChanged on a branch selection, so the branch is set before the
            // agent below.
            cboBranch.setSelectedKey(String.valueOf(nBranch));
        }
        jtfClientCode.setText(sClientCode);
        cboCurrency.setSelectedKey(sCcy);
        cboType.setSelectedKey(String.valueOf(clientType.getIntValue()));
        jcbDebtor.setSelected(bDebtor);
        // ANDed with the current visibility, so once a joint client hides the debtor box, later
        // calls never show it again.
        jcbDebtor.setVisible(jcbDebtor.isVisible() && !ClientType.JOINT.equals(clientType));
        cboStatementDeliveryType.setSelectedKey(String.valueOf(nStatementDeliveryType));
        cboNatureType.setSelectedKey(String.valueOf(nNatureType));
        if (bPI) {
            jrbPI.setSelected(true);
        } else {
            jrbNonPI.setSelected(true);
        }

        if (bAgentView) {
            jrbAgentViewOn.setSelected(true);
        } else {
            jrbAgentViewOff.setSelected(true);
        }

        cboStatus.setSelectedKey(String.valueOf(nStatus));
        cboAgent.setSelectedKey(sAgentCode);
        jtfLoginID.setText(sLoginID);

        jcbInceptionDate.setDate(dtInception);
        // The inception place list is loaded here rather than in refreshSelection. On failure an
        // error is shown, and the selection below is still attempted on whatever data the combo
        // holds.
        try {
            cboInceptionPlace.setData(controlMgr.getClientWorker().getInceptionPlaceList(), "sCountry", "sCountryName");
        } catch (Exception ex) {
            Helper.error(this, "Error getting data in Inception Place", ex, log);
        }
        cboInceptionPlace.setSelectedKey(sInceptionPlace);
        this.bAutoRecipient = bAutoRecipient;
        cbCopyAppNameAsRecipient.setSelected(bAutoRecipient);
        jtfRecipient.setText(sRecipient);
        jtfRecipientCht.setText(sRecipientCht);
        cboLang.setSelectedKey(String.valueOf(nLangType));
        jtfRemarks.setText(sRemarks);
        // Both password fields are cleared; when editing, validateForm treats blank fields as
        // leaving the password unchanged.
        jtfPassword.setText(null);
        jtfReenterPassword.setText(null);
        this.bLocked = bLocked;
        lblLoginFailCount.setText(String.valueOf(nLoginFailCount));
        cbClearLoginFailCount.setSelected(false);
        // cboCorrespondence gets its items from setCorrespondenceCount. The stored value keeps the
        // intended applicant number even if the combo is still empty here.
        this.nCorrespondence = nCorrespondence;
        cboCorrespondence.setSelectedKey(String.valueOf(nCorrespondence));
        this.sClientCode = sClientCode;
        // An existing client with a stored channel keeps it. Otherwise the branch default is used;
        // in AA mode this reads cboBranchAA, whose selection depends on the agent event.
        if (sClientCode != null && sDistChannelCode != null) {
            cboDistChannelCode.setSelectedKey(sDistChannelCode);
        } else {
            setDefaultDistChannelCode();
        }
        lblMgmtFeeStartValue.setText(dtMgmtFeeStart != null ? dtMgmtFeeStart.toString() : "N/A");
        // A missing start date shows "N/A" and lets the inception date listener compute and show
        // one.
        bNoMgmtFeeStartValue = dtMgmtFeeStart != null ? false : true;
    }

    /**
     * <pre>
     * [Procedure]
     *     1) Enable or disable the components depending on whether a client is being added
     *
     * </pre>
     */
    private void setComponent() {
        // Enables or disables controls depending on whether a client is being added. cboType is
        // always disabled because the caller fixes the type, and cboDistChannelCode always is
        // because its value follows the branch.
        boolean bIsAdd = sClientCode == null;
        cboType.setEnabled(false);
        lblChangeBranchWarning.setVisible(false);//will be set to visible when branch is changed
        lblChangeBranchAAWarning.setVisible(false);
        cboCurrency.setEnabled(bIsAdd);
        jtfClientCode.setEnabled(bIsAdd);
        // The generate button shows only when adding with feature 10005; the auto-generate
        // checkbox shows only when adding without it, so at most one of the two is visible.
        btnGenerateClientCode.setVisible(bIsAdd && controlMgr.isFeatureEnabled(10005));
        btnGenerateClientCode.setEnabled(bIsAdd);
        jcbDebtor.setEnabled(bIsAdd);
        cbAutoGenLogin.setVisible(bIsAdd && !controlMgr.isFeatureEnabled(10005));
        // When adding, auto generation starts checked and the login fields read-only. When
        // editing, the password fields become editable, while the next line disables the login ID,
        // so an existing ID cannot be changed.
        cbAutoGenLogin.setSelected(bIsAdd);
        setLoginFieldAccess(!bIsAdd);
        jtfLoginID.setEnabled(bIsAdd);
        lblPasswordRemark.setVisible(!bIsAdd);
        lblShowPassword.setVisible(bIsAdd);
        jrbPI.setEnabled(bIsAdd);
        jrbNonPI.setEnabled(bIsAdd);
        cboNatureType.setEnabled(bIsAdd);
        cboDistChannelCode.setEnabled(false);
        // Unlocking is offered only when editing a client that is locked.
        cbClearLoginFailCount.setVisible(!bIsAdd && bLocked);

        jtfRecipient.setEnabled(!bAutoRecipient);
        jtfRecipientCht.setEnabled(!bAutoRecipient);
        // The AA branch is never picked directly; it follows the chosen AA agent.
        cboBranchAA.setEnabled(false);
    }

    /**
     * Loads every combo used by the panel except the standard agent list, which follows branch
     * selection, and the inception place and correspondence lists, which setFields and
     * setCorrespondenceCount load. In AA mode refreshSelectionBranch fills cboBranchAA, whose data
     * a later AA agent selection replaces.
     */
    private void refreshSelection() throws Exception {
        refreshSelectionBranch();
        refreshSelectionAgentAA();
        refreshSelectionCcy();
        refreshSelectionStatus();
        refreshSelectionType();
        refreshSelectionNatureType();
        refreshSelectionLang();
        refreshSelectionStatementDeliveryType();
        refreshSelectionDistChannel();
    }

    private void refreshSelectionDistChannel()
            throws Exception {
        // Distribution channels are both keyed and displayed by their code.
        cboDistChannelCode.setData(
                controlMgr.getTrailerFeeWorker().
                getDistChannelList(controlMgr.getSessionID()), "sDistChannelCode", "sDistChannelCode");
    }

    /**
     * Reads every branch once to build the branch-to-channel map, then rewinds the cursor with
     * beforeFirst so setData reads the rows from the start; without the rewind the combo would
     * receive an exhausted result set.
     */
    private void refreshSelectionBranch() throws Exception {
        FXResultSet rst = ((AssetManagementManager) controlMgr).getBranchWorker()
                .getBranchList(controlMgr.getSessionID(), -1, null, null, null);

        //branch dist channel mapping
        hmBranchDistChannelMapping = new HashMap<Integer, String>();
        while (rst.next()) {
            hmBranchDistChannelMapping.put(rst.getInt("nBranchCode"), rst.getString("sDistChannelCode"));
        }
        rst.beforeFirst();
        cboBranch.setData(rst, "nBranchCode", "sBranchName");
    }

    private void refreshSelectionAgent() throws Exception {
        // Loads the agent codes under the currently selected branch, each shown as its own code.
        cboAgent.setData(controlMgr.getAgentWorker().getAgentCodeList(controlMgr.getSessionID(), cboBranch.getSelectedIntKey()), "sAgentCode", "sAgentCode");
    }

    // Refresh the AA agent combo box
    private void refreshSelectionAgentAA() throws Exception {
        // The unfiltered form of the call used in refreshSelectionBranchAA, which passes the
        // selected agent code where this passes null.
        FXResultSet rst = controlMgr.getAgentWorker().getAgentList(controlMgr.getSessionID(), -1, null);
        cboAgentAA.setData(rst, "sAgentCode", "sAgentCode");
    }

    // Refresh the AA branch combo box for the selected AA agent
    private void refreshSelectionBranchAA() throws Exception {
        // The rows returned for the selected AA agent supply the branch code and name, so the
        // branch choices follow the agent.
        FXResultSet rst = controlMgr.getAgentWorker().getAgentList(controlMgr.getSessionID(), -1, cboAgentAA.getSelectedKey());
        cboBranchAA.setData(rst, "nBranchCode", "sBranchName");
    }

    private void refreshSelectionCcy() throws Exception {
        cboCurrency.setData(controlMgr.getTransactionWorker().getCurrencyList());
    }

    private void refreshSelectionStatus() throws Exception {
        FXResultSet rst = null;
        // Approved clients choose from the active status list, and unapproved ones from the
        // processing list.
        if (bApproved) {
            rst = controlMgr.getStatusWorker().getClientStatusActiveList();
        } else {
            rst = controlMgr.getStatusWorker().getClientStatusProcessingList();
        }

        cboStatus.setData(rst, "nStatus", "sDescription");
    }

    private void refreshSelectionType() throws Exception {
        cboType.setData(controlMgr.getTypeWorker().getClientTypeList(-1), "nType", "sDescription");
    }

    private void refreshSelectionNatureType() throws Exception {
        cboNatureType.setData(controlMgr.getTypeWorker().
                getClientNatureTypeList(-1), "nType", "sDescription");
    }

    private void refreshSelectionStatementDeliveryType() throws Exception {
        cboStatementDeliveryType.setData(controlMgr.getTypeWorker().
                getStatementDeliveryTypeList(-1), "nType", "sDescription");
    }

    private void refreshSelectionLang() throws Exception {
        cboLang.setData(controlMgr.getClientWorker().getDocLangList(), "nType", "sDescription");
    }

    /**
     *
     * @return
     * @throws Exception
     */
    @Override
    public boolean validateForm() throws Exception {
        // Individuals have no recipient fields of their own, so the recipient is pulled from the
        // applicant views first. This needs setApplicantsView to have been called, since
        // updateRecipient uses pnlApplicantsView.
        if (isIndividualType()) {
            updateRecipient();
        }
        jtfClientCode.setText(jtfClientCode.getText().trim());
        // In AA mode a null AA agent key blocks saving; cboAgent is cboAgentAA here, so focus
        // lands on the AA combo.
        if (((AssetManagementManager) controlMgr).IsAA()) {
            if (cboAgentAA.getSelectedKey() == null) {
                JOptionPane.showMessageDialog(this, "Please select an agent");
                cboAgent.requestFocus();
                return false;
            }
        }

        // Checks run in order and stop at the first one that returns false, so one field is
        // reported per attempt.
        if (false
                || !Helper.checkEmpty(this, jtfClientCode, "Account No.")
                || !Helper.checkEmpty(this, cboBranch, "Branch")
                || !Helper.checkEmpty(this, cboCurrency, "Currency")
                || !Helper.checkEmpty(this, cboType, "Client Type")
                || !Helper.checkEmpty(this, cboStatus, "Client Status")
                || !Helper.checkEmpty(this, cboCorrespondence, "Client correspondence")
                || !Helper.checkEmpty(this, cboStatementDeliveryType, "Statement Delivery Method")
                || !Helper.checkEmpty(this, cboAgent, "Agent")
                || !Helper.checkEmpty(this, cboLang, "Language")
                || !Helper.checkEmpty(this, jtfLoginID, "Login ID")
                || !Helper.checkEmpty(this, jtfRecipient, "Recipient (English)")) {
            return false;
        }
        if (!((AssetManagementManager) controlMgr).IsAA()) {
            // An empty key is the placeholder added when the branch changed, meaning the shown
            // agent is not under the new branch.
            if ("".equals(cboAgent.getSelectedKey())) {
                JOptionPane.showMessageDialog(this, "Please select an agent for the branch");
                cboAgent.requestFocus();
                return false;
            }
        }

        //cboInceptionPlace
        if (controlMgr.isFeatureEnabled(10005)) {
            if (!Helper.checkEmpty(this, cboInceptionPlace, "Inception Place.")) {
                return false;
            }
            if (sClientCode == null && !isClientCodeValid()) {
                return false;
            }
        }
        // cboDistChannelCode is disabled, so an empty value can only be fixed by choosing a branch
        // that has a mapped channel.
        if (!Helper.check(this, cboDistChannelCode,
                "Please set distribution channel for the branch first.", null, null)) {
            return false;
        }

        //login control
        String sPassowrd = String.valueOf(jtfPassword.getPassword());
        String sReenterPassowrd = String.valueOf(jtfReenterPassword.getPassword());

        // A password is required when adding. When editing it is checked only if either field has
        // text; for example, both blank means keep the current password, and text only in the
        // re-enter field still fails the length check on the first field.
        if (sClientCode == null || !"".equals(sPassowrd) || !"".equals(sReenterPassowrd)) {
            if (!Helper.check(this, jtfPassword, "Please enter Password.",
                    new LengthValidator(true, 8), "Password")) {
                return false;
            }
            if (!sPassowrd.equals(sReenterPassowrd)) {
                JOptionPane.showMessageDialog(this, "Password and Re-entered Password are different", "Invalid password", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * check whether the type of client is Individual
     * @return true if is Individual, otherwise false
     */
    public boolean isIndividualType() {
        // Compares the selected type key with INDIVIDUAL; no selection gives -1.
        return cboType.getSelectedIntKey() == ClientType.INDIVIDUAL.getIntValue();
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#getFields()
     * @return
     */
    @Override
    public HashMap<String, Object> getFields() {
        // Collects the form into a map keyed by the FIELD_ names. A -1 (no selection) from the
        // type, nature, status and correspondence combos becomes null, while branch, language and
        // delivery type are passed as read. Online trading and fund source are always 1, and the
        // update request date is always null.
        HashMap<String, Object> hmFV = new HashMap<String, Object>();
        int nType = cboType.getSelectedIntKey();
        int nStatus = cboStatus.getSelectedIntKey();
        int nCorrespondence = cboCorrespondence.getSelectedIntKey();
        hmFV.put(FIELD_BRANCH, cboBranch.getSelectedIntKey());
        hmFV.put(FIELD_CLIENT_CODE, jtfClientCode.getText().trim());
        hmFV.put(FIELD_LOGIN_ID, jtfLoginID.getText().trim());
        // The raw password goes in even when empty; an empty value on edit stands for no change,
        // as the password remark label tells the user.
        hmFV.put(FIELD_PASSWORD, String.valueOf(jtfPassword.getPassword()));
        hmFV.put(FIELD_CLEAR_FAIL_COUNT, cbClearLoginFailCount.isSelected());
        hmFV.put(FIELD_CURRENCY, cboCurrency.getSelectedKey());
        hmFV.put(FIELD_TYPE, nType == -1 ? null : Integer.valueOf(nType));
        hmFV.put(FIELD_IS_DEBTOR, jcbDebtor.isSelected());
        hmFV.put(FIELD_IS_AGENT_VIEW, jrbAgentViewOn.isSelected());
        hmFV.put(FIELD_IS_PI, jrbPI.isSelected());
        hmFV.put(FIELD_NATURE_TYPE, cboNatureType.getSelectedIntKey() == -1
                ? null : Integer.valueOf(cboNatureType.getSelectedIntKey()));
        hmFV.put(FIELD_ONLINE_TRADING, Integer.valueOf(1));
        hmFV.put(FIELD_AGENT_CODE, cboAgent.getSelectedKey());
        hmFV.put(FIELD_STATUS, nStatus == -1 ? null : Integer.valueOf(nStatus));
        java.sql.Date dtInception = jcbInceptionDate.getSqlDate();
        hmFV.put(FIELD_INCEPTION_DATE, dtInception);
        hmFV.put(FIELD_INCEPTION_PLACE, cboInceptionPlace.getSelectedKey());
        hmFV.put(FIELD_CORRESPONDENCE, nCorrespondence == -1
                ? null : Integer.valueOf(nCorrespondence));
        hmFV.put(FIELD_IS_AUTORECIPIENT, cbCopyAppNameAsRecipient.isSelected());

        // An empty Chinese recipient is sent as null, while the English recipient is sent
        // untrimmed.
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
        hmFV.put(FIELD_APPROVED, bApproved);
        hmFV.put(FIELD_UPDATE_REQ_DATE, null);
        return hmFV;
    }

    /**
     * Asks the server to validate a typed new code against the type, inception place and debtor
     * flag. On failure the result handler reports to the user and false is returned, which stops
     * validateForm.
     */
    private boolean isClientCodeValid() throws Exception {
        FXResultSet rst = controlMgr.getClientWorker().getNewClientCodeValidation(null, jtfClientCode.getText(),
                cboType.getSelectedIntKey(), cboInceptionPlace.getSelectedKey(), jcbDebtor.isSelected());
        GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
        if (!h.isSuccess()) {
            h.response(this, false);
            return false;
        }
        return true;
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#setCorrespondenceCount(int)
     * @param nCount
     */
    @Override
    public void setCorrespondenceCount(int nCount) {
        // Rebuilds the choices as "Applicant 1" to "Applicant n" and keeps the current choice,
        // clamped to the new count. For example, with 3 selected and nCount 2, applicant 2 is
        // selected; with nothing selected the stored nCorrespondence is used.
        int nCorrespondence = cboCorrespondence.getSelectedIntKey();
        nCorrespondence = nCorrespondence == -1 ? this.nCorrespondence : nCorrespondence;
        if (nCorrespondence > nCount) {
            nCorrespondence = nCount;
        }
        ArrayList<KVPair> list = new ArrayList<KVPair>();
        for (int i = 1; i <= nCount; i++) {
            list.add(new KVPair(i, "Applicant " + String.valueOf(i)));
        }
        cboCorrespondence.setData(list);
        cboCorrespondence.setSelectedKey(String.valueOf(nCorrespondence));
    }

    /**
     * Method generateLoginID.
     * @param sLoginName
     * @return String
     */
    public String generateLoginID(String sLoginName) {
        // Takes the first letter of each space-separated word, lowercases the result and cuts it
        // to 14 characters; for example, "Chan Tai Man" gives "ctm". The server then returns the
        // final ID. Errors are only logged, and a failed server call returns an empty string.
        StringBuffer sbLoginID = new StringBuffer();
        String sResult = "";
        String sLoginID = null;

        // Build the login ID from the first letter of each word of the name
        try {
            StringTokenizer st = new StringTokenizer(sLoginName);
            while (st.hasMoreTokens()) {
                sbLoginID.append(st.nextToken().charAt(0));
            }
            sLoginID = sbLoginID.toString().toLowerCase();
            // Trim login id to at most 14 characters
            if (sLoginID.length() > 14) {
                sLoginID = sLoginID.substring(0, 14);
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, ex.getMessage());
        }

        // Look up the final login ID on the server
        try {
            sResult = controlMgr.getClientWorker().getClientLoginID(
                    sLoginID).getAbsoluteResult().toString();
        } catch (Exception ex) {
            log.log(Level.SEVERE, ex.getMessage());
        }
        return sResult;
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#propertyChange(PropertyChangeEvent)
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts to name changes from the applicant panels: the correspondence applicant's name
        // drives the generated login, and applicant or contact-person names drive the English or
        // Chinese recipient.
        String sPropertyName = evt.getPropertyName();
        if ("Correspondence Applicant Name".equalsIgnoreCase(sPropertyName)) {
            String sLoginName = (String) evt.getNewValue();

            // With feature 10005 the login ID comes from the client code instead, so name changes
            // are ignored.
            if (cbAutoGenLogin.isSelected() && !controlMgr.isFeatureEnabled(10005)) {
                setLoginIdAndGenPassword(sLoginName);
            }

        } else if ("Applicant Name".equalsIgnoreCase(sPropertyName)
                || "Contact Person Name".equalsIgnoreCase(sPropertyName)) {
            // Recipients follow the names when copying is on or the client is an individual, who
            // has no recipient fields; a lookup failure shows an error and leaves the field
            // unchanged.
            if (cbCopyAppNameAsRecipient.isSelected() || isIndividualType()) {
                try {
                    Collection<String> cName = pnlApplicantsView.getApplicantNames(false).values();
                    setRecipient(cName, false);
                } catch (Exception ex) {
                    Helper.error(this, "Fail to get applicant names", ex, log);
                    return;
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
                    return;
                }
            }
        }
    }

    /**
     * Set the login ID and fill both password fields with a generated password
     *
     * @param loginId
     */
    public void setLoginIdAndGenPassword(String loginId) {
        // The same generated 8-character password goes into both fields, so validateForm's
        // equality check passes, and the label shows it to the user.
        jtfLoginID.setText(loginId);
        String sPwd = Generator.genPassword(8);
        jtfPassword.setText(sPwd);
        jtfReenterPassword.setText(sPwd);
        showPassword(sPwd);
    }

    /**
     * bCht: boolean whether CHT field
     * @param cName
     */
    public void setRecipient(Collection<String> cName, boolean bCht) {
        // A null collection leaves both recipient fields as they are; otherwise the names are
        // joined with " & ".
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
     * set the field to be editable
     * @param flag
     */
    public void setLoginFieldAccess(boolean flag) {
        // Passing false makes the fields read-only and shows the generated password label, and
        // true does the opposite, so the label shows only while values are generated.
        jtfLoginID.setEditable(flag);
        jtfPassword.setEditable(flag);
        jtfReenterPassword.setEditable(flag);
        lblShowPassword.setVisible(!flag);
    }

    private void showPassword(String sPwd) {
        lblShowPassword.setText("Password: " + sPwd);
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#setApplicantsView(PanelApplicantsView)
     * @param pnlApplicantsView
     */
    @Override
    public void setApplicantsView(PanelApplicantsView pnlApplicantsView) {
        this.pnlApplicantsView = pnlApplicantsView;
    }

    /**
     * Function update the recipient field linked to correspondence applicant
     */
    public void updateRecipient() {
        // Asks the correspondence applicant's own view to refresh both recipient names: the
        // particular view for a person, the contact person view for a corporation. Any other panel
        // type changes nothing.
        JPanel pnlApplicant = pnlApplicantsView.getCorrApplicantView();
        if (pnlApplicant instanceof PanelPersonView) {
            ((PanelPersonView) pnlApplicant).getParticularView().updateRecipient();
            ((PanelPersonView) pnlApplicant).getParticularView().updateRecipientCht();
        } else if (pnlApplicant instanceof PanelCorporationView) {
            ((PanelCorporationView) pnlApplicant).getContactPersonView().updateRecipient();
            ((PanelCorporationView) pnlApplicant).getContactPersonView().updateRecipientCht();
        }
    }

    private void setDefaultDistChannelCode() {
        // A branch with no mapped channel looks up null; the branch is read from cboBranch, which
        // is the AA combo in AA mode.
        cboDistChannelCode.setSelectedKey(hmBranchDistChannelMapping.get(cboBranch.getSelectedIntKey()));
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only selection events matter; the deselection of the previous item is ignored.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        if (e.getSource().equals(cboBranch)) {
            try {
                isChangingBranch = true;
                // The agent list is rebuilt for the new branch while isChangingBranch stops the
                // agent listener from recording these transient selections.
                refreshSelectionAgent();

                if (sClientCode == null) { //adding new client
                    // When adding, the channel simply follows the branch default.
                    setDefaultDistChannelCode();
                } else { //editing client
                    int nSelectedBranch = cboBranch.getSelectedIntKey();
                    if (nSelectedBranch != -1) {
                        //set previous agent
                        boolean bAgentSelected = false;
                        String sPreviousSelectedAgent = hmBranchAgentMapping.get(nSelectedBranch);
                        if (sPreviousSelectedAgent != null && sPreviousSelectedAgent.length() > 0) {
                            cboAgent.setSelectedKey(sPreviousSelectedAgent);
                            // Selecting succeeds only if the remembered agent is still in the new
                            // list, so the selection is read back before it is trusted.
                            if (sPreviousSelectedAgent.equals(cboAgent.getSelectedKey())) {
                                bAgentSelected = true;
                                sAgentCodeToShowOnChangingBranch = sPreviousSelectedAgent;
                            }
                        }
                        //add a dummy agent mapping to the combo box to show that the current agent is not under the current branch
                        if (!bAgentSelected
                                && sAgentCodeToShowOnChangingBranch != null
                                && sAgentCodeToShowOnChangingBranch.length() > 0) {
                            cboAgent.setData(new KVPair("", sAgentCodeToShowOnChangingBranch), true);
                            cboAgent.setSelectedKey("");
                        }
                    }
                    //show changing branch warning if there is client trade
                    if (nOriginalBranch == 0) { // 0 means value is null
                        nOriginalBranch = nSelectedBranch;
                    }
                    lblChangeBranchWarning.setVisible(nOriginalBranch != nSelectedBranch && bHasClientTrade);
                }
            } catch (Exception ex) {
                Helper.error(frame, ex.getMessage(), ex, log);
                return;
            } finally {
                // Cleared in finally so that a failed refresh does not leave the agent listener
                // muted.
                isChangingBranch = false;
            }
        } else if (e.getSource().equals(cboAgentAA)) {
            try {
                // The AA branch list is reloaded for the chosen agent; in AA mode cboBranch is the
                // AA combo, so the add-mode default channel reads its new selection.
                refreshSelectionBranchAA();

                if (sClientCode == null) { //adding new client
                    setDefaultDistChannelCode();
                } else { //editing client
                    int nSelectedBranchAA = cboBranchAA.getSelectedIntKey();
                    // The first AA branch seen while editing is taken as the original; a different
                    // branch afterwards is painted red, and the warning is shown if the client has
                    // traded.
                    if (nOriginalBranchAA == 0) { // 0 means value is null
                        nOriginalBranchAA = nSelectedBranchAA;
                    }
                    if (nOriginalBranchAA != nSelectedBranchAA) {
                        cboBranchAA.setBackground(Color.red);
                    } else {
                        cboBranchAA.setBackground(null);
                    }
                    //show changing branch warning if there is client trade
                    lblChangeBranchAAWarning.setVisible(nOriginalBranchAA != nSelectedBranchAA && bHasClientTrade);
                }

            } catch (Exception ex) {
                Helper.error(frame, ex.getMessage(), ex, log);
                return;
            }
        } else if (e.getSource().equals(cboCorrespondence)) {
            GESComboBox cbo = (GESComboBox) e.getSource();
            // The old value -1 makes the event fire for any real applicant number, because the
            // change event is skipped only when both values are equal.
            firePropertyChange(PROPERTY_CORRESPONDENCE, -1, cbo.getSelectedIntKey());
            // When the correspondence applicant is a person, that person's view refreshes the
            // login ID.
            if (pnlApplicantsView != null && pnlApplicantsView.getCorrApplicantView() != null &&
                    pnlApplicantsView.getCorrApplicantView() instanceof PanelPersonView) {
                PanelPersonView pnlPersonView = (PanelPersonView) pnlApplicantsView.getCorrApplicantView();
                pnlPersonView.getParticularView().updateLoginID();
            }
        }
    }

    @Override
    public void addDocumentListenerToClientCode(DocumentListener listener) {
        // Lets an outside panel follow edits to the account number.
        jtfClientCode.getDocument().addDocumentListener(listener);
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#addDocumentListenerToRecipient(DocumentListener)
     * @param listener
     */
    @Override
    public void addDocumentListenerToRecipient(DocumentListener listener) {
        // Lets an outside panel follow edits to the English recipient.
        jtfRecipient.getDocument().addDocumentListener(listener);
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#checkAAStatementDeliveryType()
     * @return
     */
    @Override
    public boolean checkAAStatementDeliveryType() {
        // Always false outside AA mode; in AA mode true only when the selected delivery method key
        // is 2.
        if (!((AssetManagementManager) controlMgr).IsAA()) {
            return false;
        }
        return cboStatementDeliveryType.getSelectedIntKey() == 2;
    }

    /**
     *
     * @see com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView#requestFocusAAStatementDeliveryType()
     */
    @Override
    public void requestFocusAAStatementDeliveryType() {
        // Lets the caller move focus to the delivery method combo, used together with
        // checkAAStatementDeliveryType.
        cboStatementDeliveryType.requestFocus();
    }
}
