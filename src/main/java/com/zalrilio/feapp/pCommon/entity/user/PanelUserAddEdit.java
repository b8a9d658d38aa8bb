/*
 * A Swing form panel for adding, editing or deleting one user account through the ControlManager's
 * user worker. The constructor only builds and lays out the components. A caller must then call
 * the three- or four-argument init, which loads the branch and role lists and then sets up add
 * mode (no user id) or edit mode (loads that user's record), each after an authorization check.
 * The buttons report to actionPerformed, which routes to manageUser: validate, confirm, send the
 * request, show the worker's result message and close the parent dialog when the code is 1. The
 * caller reads bSaved through isSaved to learn whether a request was sent.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is itself the ActionListener for all four buttons, and focusGained scrolls the form to
 * the focused field. The username field uses its own anonymous focus listener instead.
 */
public class PanelUserAddEdit extends IFXPanelPM implements FocusListener, ActionListener
{
    //Logger
    private static final Logger log = Logger.getLogger("UserEdit UI");

    //Constants
    private static final int    ACTION_ADD      = 1;
    /**
     * These codes are passed unchanged as nAction to the worker's manageUser call. ACTION_DELETE
     * also makes validateForm pass without checking any field.
     */
    private static final int    ACTION_EDIT     = 2;
    private static final int    ACTION_DELETE   = 3;

    //Common
    private Frame               frame;
    private ControlManager      controlMgr;
    /**
     * Holds -1 until init sets it. In add mode it preselects the branch combo, and in edit mode
     * the loaded record overwrites it. manageUser sends the combo's selected key, not this field.
     */
    private int                 nBranchCode = -1;
    /**
     * Set true once a confirmed request has been sent, whatever its result code. Set false by init
     * and by Cancel.
     */
    private boolean             bSaved      = false;

    //Key attributes
    private String              sUser;

    //Control panels
    private JButton             btnSaveAdd  = new JButton();
    /**
     * Add and edit have separate Save buttons so that actionPerformed can tell the action from the
     * event source alone. setComponent shows at most one of them.
     */
    private JButton             btnSaveEdit = new JButton();
    private JButton             btnDelete   = new JButton();
    private JButton             btnCancel   = new JButton();
    private JPanel              pnlControl  = new JPanel();

    //Form panels
    private JPanel              pnlForm     = new JPanel();
    private JScrollPane         scrForm     = new JScrollPane();

    //Form properties
    private JLabel              lblUsername             = new JLabel("Username*:");
    private JTextField          jtfUsername             = new JTextField();
    private JLabel              lblPassword             = new JLabel("Password (8-20 chars)*:");
    private JPasswordField      jtfPassword             = new JPasswordField();
    private JLabel              lblReenterPassword      = new JLabel("Re-enter Password (8-20 chars)*:");
    private JPasswordField      jtfReenterPassword      = new JPasswordField();
    private JLabel              lblFirstName            = new JLabel("First Name:");
    private JTextField          jtfFirstName            = new JTextField();
    private JLabel              lblLastName             = new JLabel("Last Name:");
    private JTextField          jtfLastName             = new JTextField();
    private JLabel              lblBranch               = new JLabel("Branch*:");
    private GESComboBox         cboBranch               = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    private JLabel              lblRole                 = new JLabel("Role*:");
    private GESComboBox         cboRole                 = new GESComboBox(false, "<html><i>-- Select --</i></html>");

    /** Constructor */
    public PanelUserAddEdit()
    {
        // Exceptions while building the UI are only printed, so the constructor still returns a
        // panel that may be partly built.
        try
        {
            jbInit();
            setupMainLayout();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /** Initiate UI component */
    private void jbInit() throws Exception
    {
        btnSaveAdd .setText("Save");
        btnSaveAdd .setIcon(Helper.getImageIconSave(getClass()));
        btnSaveAdd .addActionListener(this);
        btnSaveEdit.setText("Save");
        btnSaveEdit.setIcon(Helper.getImageIconSave(getClass()));
        btnSaveEdit.addActionListener(this);
        btnDelete  .setText("Delete");
        btnDelete  .setIcon(Helper.getImageIconDelete(getClass()));
        btnDelete  .addActionListener(this);
        btnCancel  .setText("Cancel");
        btnCancel  .setIcon(Helper.getImageIconCancel(getClass()));
        btnCancel  .addActionListener(this);

        // The buttons are right-aligned, and a 5-pixel strut separates Cancel from the action
        // buttons. The buttons hidden by setComponent leave no gap in the FlowLayout.
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSaveAdd);
        pnlControl.add(btnSaveEdit);
        pnlControl.add(btnDelete);
        pnlControl.add(Box.createHorizontalStrut(5));
        pnlControl.add(btnCancel);

        Helper.setTextFieldProp(jtfUsername               , "User ID"           , JTextFieldLimitDoc.TEXT, "User ID"      , "User ID");
        Helper.setTextFieldProp(jtfPassword               , "User Password"     , JTextFieldLimitDoc.TEXT, "User Password", "User Password");
        Helper.setTextFieldProp(jtfReenterPassword        , "User Password"     , JTextFieldLimitDoc.TEXT, "User Password", "User Password");
        Helper.setTextFieldProp(jtfFirstName              , "User Name"         , JTextFieldLimitDoc.TEXT, "User Name"    , "User Name");
        Helper.setTextFieldProp(jtfLastName               , "User Name"         , JTextFieldLimitDoc.TEXT, "User Name"    , "User Name");

        Helper.setDisplayDimension(cboBranch        , "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboRole          , "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // When the username field loses focus, the name is checked for uniqueness right away
        // instead of waiting for Save.
        jtfUsername.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) { }
            @Override
            public void focusLost(FocusEvent e) {
                // Temporary focus losses, such as switching windows, are ignored. So is a move to
                // Cancel, which lets the user leave the form without triggering the existence
                // lookup.
                if (!e.isTemporary()
                 && !e.getOppositeComponent().equals(btnCancel))
                    validateUsername();
            }
        });

        pnlForm.setLayout(new GridBagLayout());
        pnlForm.setBorder(new TitledBorder(""));
        // One constraints object is reused for the whole grid. Each row puts its label at gridx 0
        // and its field at gridx 1, then gridy is incremented, giving seven rows from Username
        // down to Role.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlForm.add(lblUsername, c);
        ++c.gridx; pnlForm.add(jtfUsername, c);
        ++c.gridy; c.gridx = 0; pnlForm.add(lblPassword, c);
        ++c.gridx; pnlForm.add(jtfPassword, c);
        ++c.gridy; c.gridx = 0; pnlForm.add(lblReenterPassword, c);
        ++c.gridx; pnlForm.add(jtfReenterPassword, c);
        ++c.gridy; c.gridx = 0; pnlForm.add(lblFirstName, c);
        ++c.gridx; pnlForm.add(jtfFirstName, c);
        ++c.gridy; c.gridx = 0; pnlForm.add(lblLastName, c);
        ++c.gridx; pnlForm.add(jtfLastName, c);
        ++c.gridy; c.gridx = 0; pnlForm.add(lblBranch, c);
        ++c.gridx; pnlForm.add(cboBranch, c);
        ++c.gridy; c.gridx = 0; pnlForm.add(lblRole, c);
        ++c.gridx; pnlForm.add(cboRole, c);
        // The form sits inside a scroll pane, which setupMainLayout puts in the centre with the
        // button bar below.
        scrForm.getViewport().add(pnlForm);
    }//jbInit

    /** @see com.zalrilio.feapp.ui.IFXPanelPM#setupMainLayout() */
    @Override
    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
        add(scrForm , BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }//setupMainLayout

    /** Font */
    private Font mPanelFont = PanelConst.englishFont; //default
    @Override
    public void setPanelFont(Font font)
    {
        // The font is re-applied only when it differs from the current one, so repeated calls with
        // the same font do not walk the component tree again.
        if(!mPanelFont.equals(font))
        {
            mPanelFont = font;
            Helper.setAllComponentsFont(this, mPanelFont);
        }
    }


    /** @see com.zalrilio.feapp.ui.IFXPanelPM#init(Frame, ControlManager) */
    @Override
    public void init(Frame frame, ControlManager controlMgr) { }//init
    /** Initiate */
    public void init(Frame frame, ControlManager controlMgr, int nBranchCode) throws Exception { init(frame, controlMgr, nBranchCode, null); }//init
    /**
     * Stores the context first, because the refresh methods read controlMgr, nBranchCode and
     * sUser. A null sUser selects add mode, and any other value is the id of the user to edit.
     */
    public void init(Frame frame, ControlManager controlMgr, int nBranchCode, String sUser) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.nBranchCode = nBranchCode;
        this.sUser = sUser;

        // The combo data must be loaded before either refresh method calls setSelectedKey, or
        // there would be no item matching the key.
        refreshSelection();
        if (sUser != null)
            refreshEditScreen();
        else
            refreshAddScreen();
        setPanelFont(PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
        // Clears the saved flag so that a panel reused for another init does not report an earlier
        // save.
        setSaveResult(false);
    }//init

    /** Combo Box Selection Initial */
    private void refreshSelection() throws Exception
    {
        refreshBranchSelection();
        refreshRoleSelection();
    }//refreshSelection

    /** Branch Combo Box Selection Initial */
    private void refreshBranchSelection() throws Exception
    { cboBranch.setData(controlMgr.getBranchList(new Boolean(true), null, false)); }//refreshBranchSelection

    /** Role Combo Box Selection Initial */
    private void refreshRoleSelection() throws Exception
    { cboRole.setData(controlMgr.getUserWorker().getUserRoleList()); }//refreshRoleSelection

    /** Set component depend on action */
    private void setComponent(int nAction)
    {
        // Only ACTION_ADD and ACTION_EDIT are passed here. Add shows Save(add) plus the password
        // fields. Edit shows Save(edit) and Delete, hides the passwords and locks the username.
        boolean bIsAdd = (nAction == ACTION_ADD);
        boolean bIsEdit = (nAction == ACTION_EDIT);
        boolean bIsEditOrAdd = (bIsAdd || bIsEdit);

        btnSaveAdd.setEnabled(bIsAdd);
        btnSaveAdd.setVisible(bIsAdd);
        btnSaveEdit.setEnabled(bIsEdit);
        btnSaveEdit.setVisible(bIsEdit);
        btnDelete  .setEnabled(bIsEdit);
        btnDelete  .setVisible(bIsEdit);

        // In edit mode the username comes from the loaded record and is sent back as the
        // identifier, so it cannot be typed over.
        jtfUsername       .setEnabled(bIsAdd);

        lblPassword       .setVisible(bIsAdd);
        lblReenterPassword.setVisible(bIsAdd);
        jtfPassword       .setEnabled(bIsAdd);
        jtfPassword       .setVisible(bIsAdd);
        jtfReenterPassword.setEnabled(bIsAdd);
        jtfReenterPassword.setVisible(bIsAdd);
    }//setComponent

    /** Refresh Add Screen */
    private void refreshAddScreen() throws Exception
    {
        // function class 50100 (user), action 50101 (add)
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User, FunctionConst.Entity_User_Add))
            return;

        // Reached only when authorization passes. The caller's branch is preselected by its string
        // key, for example branch 12 selects key "12".
        setComponent(ACTION_ADD);
        cboBranch.setSelectedKey(String.valueOf(nBranchCode));
    }//refreshAddScreen

    /** Refresh Edit Screen */
    private void refreshEditScreen() throws Exception
    {
        // function class 50100 (user), action 50102 (edit)
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User, FunctionConst.Entity_User_Edit))
            return;

        // Loads the user by session id and user id. If no row comes back, the text fields stay
        // empty and the combos keep their current selection.
        setComponent(ACTION_EDIT);
        FXResultSet rsUser = controlMgr.getUserWorker().getUser(controlMgr.getSessionID(), sUser);
        if (rsUser.next())
        {
            jtfUsername       .setText(rsUser.getString("sUser"));
            jtfFirstName      .setText(rsUser.getString("sFirstName"));
            jtfLastName       .setText(rsUser.getString("sLastName"));
            // The field now follows the record's branch rather than the branch passed to init.
            nBranchCode = rsUser.getInt("nBranchCode");
            cboBranch.setSelectedKey(String.valueOf(nBranchCode));
            cboRole           .setSelectedKey(rsUser.getInteger("nRoleID").toString());
        }
    }//refreshEditScreen

    /** Validate Form */
    private boolean validateForm(int nAction) throws Exception
    {
        // Delete sends only what is already loaded, so no field is checked.
        if (nAction == ACTION_DELETE)
            return true;

        // Helper.check returns false when a check fails, and each failure ends validation at the
        // first bad field. The username must be 1 to 20 characters.
        if (!Helper.check(this, jtfUsername               , "Please enter Username."         , new LengthValidator(1, 20), "Username"          )) return false;
        // Passwords are required only when adding.
        if (nAction == ACTION_ADD)
            {
            if (!Helper.check(this, jtfPassword               , "Please enter Password."         , new LengthValidator(true, 8), "Password"          )) return false;
            if (!Helper.check(this, jtfReenterPassword        , "Please enter Re-enter Password.", new LengthValidator(true, 8), "Re-enter Password" )) return false;
            }
        // This comparison also runs in edit mode. There this class never fills the hidden password
        // fields, so both read as empty strings and match.
        if (!String.valueOf(jtfPassword.getPassword()).equals(String.valueOf(jtfReenterPassword.getPassword())))
            { JOptionPane.showMessageDialog(this, "Password must be equal to Re-enter Password."); jtfReenterPassword.requestFocus(); return false; }
        // The combos are checked with no length validator, only for a selection.
        if (!Helper.check(this, cboBranch                 , "Please select Branch."          , null                      , null                )) return false;
        if (!Helper.check(this, jtfFirstName              , "Please enter First Name."       , new LengthValidator(1, 50), "First Name"        )) return false;
        if (!Helper.check(this, jtfLastName               , "Please enter Last Name."        , new LengthValidator(1, 50), "Last Name"         )) return false;
        if (!Helper.check(this, cboRole                   , "Please select Role."            , null                      , null                )) return false;
        return true; //success validation
    }//validateForm

    /** Manage User */
    private void manageUser(int nAction) throws Exception
    {
        if (!validateForm(nAction)) return;

        if ((nAction == ACTION_ADD)
         || (nAction == ACTION_EDIT)
         || (nAction == ACTION_DELETE))
        {
            // The verb in the prompt follows the action, so ACTION_EDIT gives "Are you sure to
            // edit account?". Answering No sends nothing and leaves bSaved unchanged.
            if (JOptionPane.showConfirmDialog(this, "Are you sure to " + ((nAction == ACTION_ADD) ? "add" : ((nAction == ACTION_EDIT) ? "edit" : "delete")) + " account?",
                                              "Confirm Save?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                String  sUser              = jtfUsername.getText();
                // The combo items are KVPair objects whose int key is the id sent to the worker.
                // validateForm has already required a selection for add and edit.
                int     nRoleID            = ((KVPair)cboRole.getSelectedItem()).getKey();
                // This local variable shadows the nBranchCode field, so the request uses the
                // branch currently selected, not the one loaded at init.
                int     nBranchCode            = ((KVPair)cboBranch.getSelectedItem()).getKey();
                String  sFirstName         = jtfFirstName.getText();
                String  sLastName          = jtfLastName.getText();
                String  sPassword          = String.valueOf(jtfPassword.getPassword());
                // String.valueOf on the char array yields "" when the field is empty, for example
                // in edit mode. That is turned into null, so no password is sent.
                sPassword = ((sPassword != null) ? (sPassword.equals("") ? null : sPassword) : sPassword);

                // The worker returns an int result code, which getUserAddResult turns into the
                // message shown to the user.
                int ret = controlMgr.getUserWorker().manageUser(controlMgr.getSessionID(), nAction, sUser, sPassword, nRoleID, nBranchCode, sFirstName, sLastName);

                JOptionPane.showMessageDialog(this, controlMgr.getUserWorker().getUserAddResult(ret));
                // The flag is set even when the code is not 1. In that case the dialog stays open
                // so the user can correct the form and retry.
                setSaveResult(true);
                // 1 means the action succeeded
                if (ret == 1)
                    Helper.disposeParentDialog(this);
            }//if confirmed
        }//if ((nAction == ACTION_ADD) || (nAction == ACTION_EDIT) || (nAction == ACTION_DELETE))
    }//manageUser

    /** Set Save Result (whether cancel / whether successfully saved) */
    private void setSaveResult(boolean bSaved) { this.bSaved = bSaved; }//setSaveResult

    /** Get Save Result (whether cancel / whether successfully saved) */
    public boolean isSaved() { return bSaved; }//isSaved

    /** @see java.awt.event.FocusListener#focusLost(FocusEvent) */
    @Override
    public void focusLost(FocusEvent e) {}//focusLost

    /** @see java.awt.event.FocusListener#focusGained(FocusEvent) */
    @Override
    public void focusGained(FocusEvent e)
    {
        // Takes the bounds of the focused component's grandparent and shifts them down by the form
        // panel's y offset. It then asks the viewport to scroll that area into view.
        final Component co = e.getComponent();
        final Rectangle r = co.getParent().getParent().getBounds();
        r.y += pnlForm.getBounds().y;
        scrForm.getViewport().scrollRectToVisible(r);
        scrForm.repaint();
    }// focusGained

    /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A null source and an unrecognised source both end in the NoSuchMethodError branch,
            // which only prints the event and the stack trace.
            if (e.getSource() == null)
                throw new NoSuchMethodError();
            Object eSource = e.getSource();

            // Buttons are matched against the fields by equals, and each Save button maps to its
            // fixed action code.
            if (eSource.equals(btnSaveAdd))
                manageUser(ACTION_ADD);
            else if (eSource.equals(btnSaveEdit))
                manageUser(ACTION_EDIT);
            else if (eSource.equals(btnDelete))
                manageUser(ACTION_DELETE);
            else if (eSource.equals(btnCancel))
            {
                // Cancel records that nothing was saved before closing the dialog, so the caller
                // sees false from isSaved.
                setSaveResult(false);
                Helper.disposeParentDialog(this);
            }
            else
                throw new NoSuchMethodError();
        }
        catch (NoSuchMethodError err)
        {
            // Any other Throwable goes to the catch below it and is reported through Helper.error,
            // using the source component's name.
            System.err.println(e);
            err.printStackTrace();
        }
        catch (Throwable err)
        { Helper.error(this, "Error in " + ((JComponent)e.getSource()).getName(), err, log); }//catch (Throwable err)
    }//actionPerformed

    /** Validate User exist */
    private void validateUsername()
    {
        try
        {
            // An empty username is skipped without a lookup. Validation at Save reports the
            // missing value instead.
            String sUsername = jtfUsername.getText();
            if ((sUsername.length() > 0)
             && controlMgr.getUserWorker().isUserExists(sUsername))
            {
                // Focus is sent back and the text selected before the message is shown, so that
                // after closing the dialog the user can type a new name straight over the taken
                // one.
                jtfUsername.requestFocusInWindow();
                jtfUsername.selectAll();
                JOptionPane.showMessageDialog(this, "Username " + sUsername + " is already used.");
            }//if ((sUsername.length() > 0)
        }
        catch (Throwable err)
        { Helper.error(this, "Error checking Username existence", err, log); }//catch (Throwable err)
    }//validateUsername
}//PanelUserAddEdit
