/*
 * Provides the Swing form for adding or editing an agent: branch, agent code, login ID and
 * password, English and Chinese names, title, supervisor and email. After the constructor builds
 * the components and layout, the four-argument init must run to store the control manager, logger
 * and action code, load the branch list and set which fields are editable; in edit mode the caller
 * then fills the form through setParameter. Pressing OK runs submitAction, which checks mandatory
 * fields, password match and length, sends everything to the agent worker's manageAgent and closes
 * the parent dialog only on success. In add mode, leaving the first or last name field fills in a
 * server-checked login ID and a random 8-character password, and isCancel lets the caller see
 * whether Cancel was pressed last.
 */
package com.zalrilio.feapp.pCommon.entity.agent;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.ui.MandatoryComponent;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Implements ItemListener so that choosing a different branch reloads the supervisor list through
 * itemStateChanged.
 */
public class PanelAgentManage extends IFXPanel implements ItemListener
{
    /**
     * These action codes are stored in nAction and passed unchanged to manageAgent; ADD versus
     * EDIT also decides which fields are editable, how setParameter fills the form and whether the
     * note column is visible.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;

    // source of randomness for generated passwords
    private static final SecureRandom RANDOM = new SecureRandom();

    private Frame frame = null;
    private ControlManager controlMgr = null;
    private Logger log = null;
    private JPanel pnlMain = null;
    private JPanel pnlControl = null;
    private JButton btnOK = null;
    private JButton btnCancel = null;
    private JPanel pnlLabel = null;
    private JPanel pnlInput = null;
    private JPanel pnlNote = null;
    private JTextField jtfAgentCode = null;
    private GESComboBox cboBranch = null;
    private JCheckBox cbAutoGenLogin = null;
    private JLabel lblShowPassword = null;
    private JTextField jtfLoginID = null;
    private JPasswordField jtfPassword = null;
    private JPasswordField jtfConfirmPassword = null;
    private JCheckBox cbClearLoginFailCount = null;
    private JLabel lblPasswordNote = null;
    private JTextField jtfFirstName = null;
    private JTextField jtfLastName = null;
    private JTextField jtfFirstNameCht = null;
    private JTextField jtfLastNameCht = null;
    private JTextField jtfTitle = null;
    private JCheckBox chkBoxNoSupervisor = null;
    private GESComboBox cboSupervisor = null;
    private JTextField jtfEmail = null;
    /**
     * Set on every button press and read by isCancel; it stays false until Cancel is pressed.
     */
    private boolean bCancel = false;
    private int nAction;
    /**
     * Checked in insertion order by submitAction, and only the first empty component is reported,
     * so this order sets which warning the user sees first.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponent = null;

    /**
     * Any exception from jbInit is printed and swallowed, so the panel can come back only partly
     * built.
     */
    public PanelAgentManage()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        jtfAgentCode = new JTextField();
        jtfLoginID = new JTextField();
        jtfPassword = new JPasswordField();
        jtfConfirmPassword = new JPasswordField();
        lblPasswordNote = new JLabel("(Leave it blank to keep unchanged)");
        cbAutoGenLogin = new JCheckBox("Generate Login ID and Password", false);
        // Ticking the box locks the login ID and both password fields and shows the
        // generated-password label; unticking reverses both.
        cbAutoGenLogin.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setLoginFieldAccess(!cbAutoGenLogin.isSelected());
            }
        });

        // Holds the generated password in plain text and is visible only while the login fields
        // are locked.
        lblShowPassword = new JLabel();
        lblShowPassword.setText("");
        cbClearLoginFailCount = new JCheckBox("Clear login fail count/ Unlock", false);

        // The panel itself is the item listener, so every branch selection triggers
        // refreshSupervisor.
        cboBranch = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboBranch.addItemListener(this);
        jtfFirstName = new JTextField();
        // Each time focus leaves the first or last name field, autoGenerateCheck runs again, so a
        // new login ID and password replace any earlier generated ones whenever both names are
        // filled and auto-generation is on.
        jtfFirstName.addFocusListener(new FocusListener()
        {

            @Override
            public void focusGained(FocusEvent e)
            {

            }

            @Override
            public void focusLost(FocusEvent e)
            {
                autoGenerateCheck();
            }
        });

        jtfLastName = new JTextField();
        jtfLastName.addFocusListener(new FocusListener()
        {

            @Override
            public void focusGained(FocusEvent e)
            {

            }

            @Override
            public void focusLost(FocusEvent e)
            {
                autoGenerateCheck();
            }
        });

        jtfFirstNameCht = new JTextField();
        jtfLastNameCht = new JTextField();
        jtfTitle = new JTextField();

        cboSupervisor = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        chkBoxNoSupervisor = new JCheckBox("No Supervisor");
        // Keeps the supervisor combo enabled only while No Supervisor is unticked.
        chkBoxNoSupervisor.addItemListener(new ItemListener()
        {

            @Override
            public void itemStateChanged(ItemEvent e)
            {
                cboSupervisor.setEnabled(!chkBoxNoSupervisor.isSelected());
            }
        });
        // Selected after the listener is attached, so the state change fires the listener and the
        // supervisor combo starts disabled.
        chkBoxNoSupervisor.setSelected(true);

        jtfEmail = new JTextField();

        // The two password entries are skipped by submitAction in edit mode, where a blank
        // password means keep the existing one.
        listMandatoryComponent = new ArrayList<>();
        listMandatoryComponent.add(new MandatoryComponent("Agent Code", "Missing Agent Code", jtfAgentCode));
        listMandatoryComponent.add(new MandatoryComponent("Login ID", "Missing Login ID", jtfLoginID));
        listMandatoryComponent.add(new MandatoryComponent("Password", "Missing Password", jtfPassword));
        listMandatoryComponent.add(new MandatoryComponent("Confirmed Password", "Missing Confirmed Password", jtfConfirmPassword));
        listMandatoryComponent.add(new MandatoryComponent("First Name", "Missing First Name", jtfFirstName));
        listMandatoryComponent.add(new MandatoryComponent("Last Name", "Missing Last Name", jtfLastName));

        // Each of the three columns has 15 rows, and setupMainLayout adds exactly 15 components to
        // each so that label, input and note line up row by row.
        pnlLabel = new JPanel(new GridLayout(15, 1, 5, 5));
        pnlInput = new JPanel(new GridLayout(15, 1, 5, 5));
        pnlNote = new JPanel(new GridLayout(15, 1, 5, 5));
        pnlMain = new JPanel(new BorderLayout());
        pnlControl = new JPanel(new FlowLayout());

        btnOK = new JButton("OK");
        btnCancel = new JButton("Cancel");

        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnActionPerformed(false);
            }
        });

        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnActionPerformed(true);
            }
        });

        setupMainLayout();
    }

    // ***************************************************************************
    // Event handling functions
    // ***************************************************************************
    private void btnActionPerformed(boolean bCancel)
    {
        // Recorded before acting so that isCancel reflects the last button pressed, even if
        // submission later fails.
        this.bCancel = bCancel;
        if (bCancel)
        {
            // Cancel closes the dialog with no validation and no server call.
            Helper.disposeParentDialog(this);
        }
        else
        {
            try
            {
                submitAction();
            }
            catch (Exception e)
            {
                // Any exception from validation or the server call, including a failure inside
                // manageAgent, is shown to the user and the dialog stays open; log is only set
                // once the four-argument init has run.
                Helper.error(this, "Error in managing agent", e, log);
            }
        }
    }

    private void submitAction() throws Exception
    {
        // Only reached from OK, which clears bCancel first, so this guard returns only if
        // submitAction is called some other way while bCancel is still true.
        if (bCancel)
        {
            return;
        }

        String sAgentCode = jtfAgentCode.getText();
        int nBranchCode = cboBranch.getSelectedIntKey();
        String sLoginID = jtfLoginID.getText();
        // The char arrays from the password fields are turned into Strings so they can be compared
        // and passed to the worker.
        String sPassword = String.valueOf(jtfPassword.getPassword());
        String sConfirmPassword = String.valueOf(jtfConfirmPassword.getPassword());
        boolean bClearLoginFailCount = cbClearLoginFailCount.isSelected();
        String sFirstname = jtfFirstName.getText();
        String sLastname = jtfLastName.getText();
        String sFirstNameCht = jtfFirstNameCht.getText();
        String sLastNameCht = jtfLastNameCht.getText();
        String sTitle = jtfTitle.getText();
        boolean bNoSupervisor = chkBoxNoSupervisor.isSelected();
        // Read even when No Supervisor is ticked; in that case the call to manageAgent replaces it
        // with null.
        String sSupervisor = cboSupervisor.getSKey();
        String sEmail = jtfEmail.getText();

        boolean bPass = true;
        // Example in edit mode: with both passwords blank, those two entries are skipped; if First
        // Name is also blank, the Missing First Name dialog appears and the loop stops there.
        for (int i = 0; i < listMandatoryComponent.size(); i++)
        {
            if (listMandatoryComponent.get(i).isEmpty())
            {
                // The exemption applies only to the two password fields and only when nAction is
                // ACTION_EDIT; every other empty mandatory field fails.
                if (!((listMandatoryComponent.get(i).getComponent() == jtfPassword || listMandatoryComponent.get(i).getComponent() == jtfConfirmPassword) && nAction == ACTION_EDIT))
                {
                    JOptionPane.showMessageDialog(this, listMandatoryComponent.get(i).getWarning(), listMandatoryComponent.get(i).getWarningTitle(), JOptionPane.ERROR_MESSAGE);
                    bPass = false;
                    break;
                }
            }
        }
        if (bPass)
        {
            // The match check runs in both modes, so two blank passwords in edit mode pass it.
            // Example: "abc12345" against "abc1234" fails here, and the length check through
            // Helper.check with LengthValidator(true, 8) runs only when the match passes and the
            // password is not empty.
            if (!sPassword.equals(sConfirmPassword))
            {
                JOptionPane.showMessageDialog(this, "Passwords do not match", "Unmatch password", JOptionPane.ERROR_MESSAGE);
                bPass = false;
            }
            else if (sPassword.length() > 0 && !Helper.check(this, jtfPassword, "Please enter Password.", new LengthValidator(true, 8), "Password"))
            {
                bPass = false;
            }
        }
        if (bPass == false)
        {
            return;
        }

        // Passes the raw nAction, a fixed -1 as the fifth argument, the clear-fail-count flag and
        // either the supervisor key or null depending on the No Supervisor box.
        FXResultSet rst = controlMgr.getAgentWorker().manageAgent(
                controlMgr.getSessionID(), nAction, sAgentCode, nBranchCode, -1,
                sLoginID, sPassword, bClearLoginFailCount,
                sFirstname, sLastname, sFirstNameCht, sLastNameCht, sTitle,
                (bNoSupervisor ? null : sSupervisor), sEmail);

        // An empty result set means nothing was changed; the dialog stays open.
        if (!rst.next())
        {
            JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Only an nResult of 1 counts as success; any other value shows the server's sResult text
        // and leaves the form open so the user can correct it.
        if (rst.getInt("nResult") != 1)
        {
            JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        else
        {
            if (nAction == ACTION_ADD)
            {
                JOptionPane.showMessageDialog(this, "Agent is added successfully", "Product Added", JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(this, "Agent is updated successfully", "Product Updated", JOptionPane.INFORMATION_MESSAGE);
            }
            // The dialog is closed only on this success path.
            Helper.disposeParentDialog(this);
        }

    }

    // ***************************************************************************
    // Inherited functions
    // ***************************************************************************
    public void setupMainLayout()
    {
        // Rows are built by position: the nth label, input and note component share one grid row,
        // so inserting a field means adding one component to each of the three panels.
        setLayout(new BorderLayout());

        pnlLabel.add(new JLabel("Branch*"));
        pnlLabel.add(new JLabel("Agent Code*"));
        // Blank label for the auto-generate checkbox row.
        pnlLabel.add(new JLabel(""));
        pnlLabel.add(new JLabel("Login ID*"));
        pnlLabel.add(new JLabel("Password (8-20 chars)*"));
        pnlLabel.add(new JLabel("Re-enter Password (8-20 chars)*"));
        pnlLabel.add(new JLabel(""));
        pnlLabel.add(new JLabel("First Name (English)*"));
        pnlLabel.add(new JLabel("Last Name*"));
        pnlLabel.add(new JLabel("First Name (Chinese)"));
        pnlLabel.add(new JLabel("Last Name"));
        pnlLabel.add(new JLabel("Title"));
        pnlLabel.add(new JLabel(""));
        pnlLabel.add(new JLabel("Supervisor"));
        pnlLabel.add(new JLabel("Email"));

        pnlInput.add(cboBranch);
        pnlInput.add(jtfAgentCode);
        pnlInput.add(cbAutoGenLogin);
        pnlInput.add(jtfLoginID);
        pnlInput.add(jtfPassword);
        pnlInput.add(jtfConfirmPassword);
        pnlInput.add(lblShowPassword);
        pnlInput.add(jtfFirstName);
        pnlInput.add(jtfLastName);
        pnlInput.add(jtfFirstNameCht);
        pnlInput.add(jtfLastNameCht);
        pnlInput.add(jtfTitle);
        pnlInput.add(chkBoxNoSupervisor);
        pnlInput.add(cboSupervisor);
        pnlInput.add(jtfEmail);

        // Only the fourth and fifth note cells hold anything: the clear-fail-count box beside
        // Login ID and the keep-unchanged note beside Password.
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(cbClearLoginFailCount);
        pnlNote.add(lblPasswordNote);
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));
        pnlNote.add(new JLabel(""));

        pnlMain.add(pnlLabel, BorderLayout.WEST);
        pnlMain.add(pnlInput, BorderLayout.CENTER);
        pnlMain.add(pnlNote, BorderLayout.EAST);

        pnlControl.add(btnOK);
        pnlControl.add(btnCancel);

        // The form takes the top region and the OK/Cancel row fills the rest.
        add(pnlMain, BorderLayout.NORTH);
        add(pnlControl, BorderLayout.CENTER);
    }

    /**
     * Collaborators and nAction are stored before anything else because setAccess, setParameter
     * and refreshSupervisor all read them.
     */
    public void init(Frame frame, ControlManager controlMgr, Logger log, int nAction) throws Exception
    {
        init(frame, controlMgr);
        this.log = log;
        this.nAction = nAction;

        // Agent code is the only field given the CAPITAL_TEXT type; all the others use TEXT.
        Helper.setTextFieldProp(jtfAgentCode, "Agent Code", JTextFieldLimitDoc.CAPITAL_TEXT, "Agent Code", "Agent Code");
        Helper.setTextFieldProp(jtfLoginID, "Login ID", JTextFieldLimitDoc.TEXT, "Login ID", "Login ID");
        Helper.setTextFieldProp(jtfPassword, "Login Password", JTextFieldLimitDoc.TEXT, "Login Password", "Login Password");
        Helper.setTextFieldProp(jtfConfirmPassword, "Login Password", JTextFieldLimitDoc.TEXT, "Login Password", "Login Password");
        Helper.setTextFieldProp(jtfFirstName, "First Name", JTextFieldLimitDoc.TEXT, "First Name", "First Name");
        Helper.setTextFieldProp(jtfLastName, "Last Name", JTextFieldLimitDoc.TEXT, "Last Name", "Last Name");
        Helper.setTextFieldProp(jtfFirstNameCht, "First Name", JTextFieldLimitDoc.TEXT, "First Name", "First Name");
        Helper.setTextFieldProp(jtfLastNameCht, "Last Name", JTextFieldLimitDoc.TEXT, "Last Name", "Last Name");
        Helper.setTextFieldProp(jtfTitle, "Job Title", JTextFieldLimitDoc.TEXT, "Job Title", "Job Title");
        Helper.setTextFieldProp(jtfEmail, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");

        // The branch list is loaded before setParameter so that the default branch key can be
        // selected in add mode.
        cboBranch.setData(controlMgr.getBranchList());
        setAccess();

        // Add mode clears the form here; edit mode relies on the caller to call setParameter with
        // the existing values afterwards.
        if (nAction == ACTION_ADD)
        {
            setParameter(null, null, -1);
        }

        // The note column, with the unlock box and the keep-unchanged hint, is shown only when
        // editing.
        pnlNote.setVisible(nAction == ACTION_EDIT);
    }

    /**
     * Only stores the frame and control manager; no fields are set up.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.controlMgr = controlMgr;
        this.frame = frame;
    }

    /**
     * Agent code, branch and auto-generation can be changed only when adding; the clear-fail-count
     * box appears only when editing.
     */
    public void setAccess()
    {
        jtfAgentCode.setEditable(nAction == ACTION_ADD);
        cboBranch.setEnabled(nAction == ACTION_ADD);
        cbAutoGenLogin.setEnabled(nAction == ACTION_ADD);
        cbClearLoginFailCount.setVisible(nAction == ACTION_EDIT);

        setLoginFieldAccess(!cbAutoGenLogin.isSelected());
    }

    /**
     * A flag of true means manual entry; the generated-password label is visible exactly when the
     * login fields are locked.
     */
    public void setLoginFieldAccess(boolean flag)
    {
        jtfLoginID.setEditable(flag);
        jtfPassword.setEditable(flag);
        jtfConfirmPassword.setEditable(flag);

        lblShowPassword.setVisible(!flag);
    }

    /**
     * Passes null for all descriptive fields; in add mode setParameter ignores the arguments
     * anyway.
     */
    public void setParameter(String sAgentCode, String sLoginID, Integer nBranchCode)
    {
        setParameter(sAgentCode, sLoginID, nBranchCode,
                null, null,
                null, null, null,
                null, null);
    }

    public void setParameter(String sAgentCode, String sLoginID, Integer nBranchCode,
            String sFirstname, String sLastname,
            String sFirstNameCht, String sLastNameCht,
            String sTitle, String sSupervisor,
            String sEmail)
    {
        // In add mode every argument is ignored and the fields are blanked or defaulted; in edit
        // mode the given values are written as they are.
        jtfAgentCode.setText((nAction == ACTION_ADD) ? "" : sAgentCode);
        // Selecting the box in code does not fire its action listener, so the field access is
        // applied explicitly on the next line.
        cbAutoGenLogin.setSelected((nAction == ACTION_ADD));
        setLoginFieldAccess(!cbAutoGenLogin.isSelected());

        jtfLoginID.setText((nAction == ACTION_ADD) ? "" : sLoginID);
        // Password fields are always cleared, so an edit starts with the keep-unchanged blank
        // password.
        jtfPassword.setText("");
        jtfConfirmPassword.setText("");
        // Add mode selects the control manager's default branch; edit mode converts the Integer
        // branch code to its String key.
        cboBranch.setSelectedKey((nAction == ACTION_ADD) ? controlMgr.getDefaultBranch().getSKey() : String.valueOf(nBranchCode));

        jtfFirstName.setText((nAction == ACTION_ADD) ? "" : sFirstname);
        jtfLastName.setText((nAction == ACTION_ADD) ? "" : sLastname);
        jtfFirstNameCht.setText((nAction == ACTION_ADD) ? "" : sFirstNameCht);
        jtfLastNameCht.setText((nAction == ACTION_ADD) ? "" : sLastNameCht);
        jtfTitle.setText((nAction == ACTION_ADD) ? "" : sTitle);
        jtfEmail.setText((nAction == ACTION_ADD) ? "" : sEmail);
        // The supervisor list is reloaded for the selected branch before the supervisor key is
        // selected, so the key can be found in it.
        refreshSupervisor();
        cboSupervisor.setSelectedKey((nAction == ACTION_ADD) ? null : sSupervisor);
        // Example: editing an agent whose supervisor is "AB01" leaves the box unticked, and its
        // listener enables the combo; a null supervisor ticks it.
        chkBoxNoSupervisor.setSelected((nAction == ACTION_ADD) ? true : sSupervisor == null);
    }

    public boolean isCancel()
    {
        return bCancel;
    }

    /**
     * Deselection events are ignored, so a branch change reloads supervisors once, on the newly
     * selected item.
     */
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() != ItemEvent.SELECTED)
        {
            return;
        }
        if (e.getSource() == cboBranch)
        {
            refreshSupervisor();
        }
    }

    public void autoGenerateCheck()
    { //if Auto Generate Check Box is checked

        // Does nothing unless auto-generation is on and both name fields are non-empty.
        if (cbAutoGenLogin.isSelected())
        {
            //if first name and last name is not empty
            if (jtfFirstName.getText().length() != 0 && jtfLastName.getText().length() != 0)
            {
                // The same generated password goes into both fields so that the match check in
                // submitAction passes.
                jtfLoginID.setText(AutoGenerateLoginID());
                String sPwd = AutoGeneratePwd();
                jtfPassword.setText(sPwd);
                jtfConfirmPassword.setText(sPwd);
                ShowPassword(sPwd);
            }
        }
    }

    private void ShowPassword(String sPwd)
    {
        lblShowPassword.setText("Password: " + sPwd);
    }

    /**
     * Returns early when no branch is selected; otherwise it loads the supervisor candidates for
     * the branch number and the current agent code, using the sAgentCode column for both remaining
     * setData arguments.
     */
    private void refreshSupervisor()
    {
        try
        {
            if (cboBranch.getSelectedKey() == null)
            {
                return;
            }
            cboSupervisor.setData(
                    controlMgr.getAgentWorker().getAgentSupervisorList(
                            Integer.parseInt(cboBranch.getSelectedKey()), jtfAgentCode.getText()),
                    "sAgentCode", "sAgentCode");
        }
        catch (NumberFormatException ex)
        {
            log.log(Level.SEVERE, ex.getMessage());
        }
        catch (ExtendException ex)
        {
            log.log(Level.SEVERE, ex.getMessage());
        }
        catch (IOException ex)
        {
            log.log(Level.SEVERE, ex.getMessage());
        }
        finally
        {
            // Whether loading worked or a parse or server error was only logged, the combo's
            // enabled state is reapplied from the No Supervisor box.
            cboSupervisor.setEnabled(!chkBoxNoSupervisor.isSelected());
        }

    }

    /**
     * Builds a candidate from the initial of every whitespace-separated word of the first name and
     * then the last name, lowercases it and cuts it to 14 characters. Example: "Mary Ann" and
     * "Chan Tai" give "MACT", then "mact". The candidate is then sent to getAgentLoginID, and that
     * result's string, not the candidate, is returned; it is "" if the lookup fails.
     */
    public String AutoGenerateLoginID()
    {
        String sLoginID = "";
        String sResult = "";

        //get user's first name and last name of each word and put them together
        
        //first name first
        try 
        {
            StringTokenizer st = new StringTokenizer(jtfFirstName.getText());
        
            while (st.hasMoreTokens()) 
            {
                // StringTokenizer never returns empty tokens, so charAt(0) always has a character
                // to read.
                sLoginID = sLoginID + st.nextToken().charAt(0);
            }
            
            st = new StringTokenizer(jtfLastName.getText());
            while (st.hasMoreTokens()) 
            {
                sLoginID = sLoginID + st.nextToken().charAt(0);
            }            
            
            sLoginID = sLoginID.toLowerCase(); //set all to lower case
            // Example: a name with 16 words gives 16 initials, and only the first 14 are kept.
            if (sLoginID.length() > 14) {
                sLoginID = sLoginID.substring(0, 14);
            }            
        }
        catch (Exception ex)
        {
            log.log(Level.SEVERE, ex.getMessage());
        }

        //check agent id then change result message
        try 
        {
            sResult = controlMgr.getAgentWorker().getAgentLoginID(sLoginID).getAbsoluteResult().toString();
        }
        catch (Exception ex)
        {
            log.log(Level.SEVERE, ex.getMessage());
        }
        
        return sResult;
    }
    
    /**
     * Each of the 8 characters first picks one of three classes with equal chance, then a
     * character uniformly within that class. This makes each digit's chance 1/30 and each letter's
     * 1/78; nothing forces all three classes to appear.
     */
    public String AutoGeneratePwd()
    {
        int n = 8;
        char[] pw = new char[n];
        int c = '0';
        int  r = 0;

        for (int i=0; i < n; i++)
        {
          r = RANDOM.nextInt(3);
          switch(r) 
          {
            // Example: r = 1 and nextInt(26) = 2 give 'a' + 2, which is 'c'.
            case 0 : c = '0' + RANDOM.nextInt(10); break;
            case 1 : c = 'a' + RANDOM.nextInt(26); break;
            case 2 : c = 'A' + RANDOM.nextInt(26); break;
          }
          // r is always 0, 1 or 2, so c is set on every pass before it is stored.
          pw[i] = (char) c;
        }
        return new String(pw);
    }

}
