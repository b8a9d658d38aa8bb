/*
 * Builds a login form with channel radio buttons, pre-filled from saved settings, and a language
 * combo that relabels the form and the applet menu when changed. Pressing Login or Enter in the
 * password field disables the inputs and the menu, then runs loginAction on a new thread.
 * loginAction checks for updates, logs in through a control manager prepared for the chosen
 * channel, and handles the returned status codes, possibly showing a change-password dialog. It
 * then runs the applet's startup steps while advancing a progress bar, and closes the dialog.
 * Every failure path goes through onLoginFail, which resets isTicketSending and re-enables the
 * inputs for another attempt.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.AutoUpdateEx;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.StatusMessageConst;
import com.zalrilio.feapp.util.GridLayout2;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.feapp.util.UserConfigHandler;
import com.zalrilio.model.UserLogin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.DataBufferInt;
import java.util.Enumeration;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PanelLogin extends JPanel
{
  public static final String LOGIN_ID = "loginID";
  public static final String LANG_CODE = "langCode";
  public static final String CHANNEL_NAME = "channelName";

  /**
   * Read from the applet in the constructor before jbInit runs, because jbInit chooses the grid
   * layout from it.
   */
  private boolean isChannelSelectable = true;
  /**
   * Always true here; it gates the logo, the white background and where the fresh status panel is
   * placed on each login attempt.
   */
  private boolean isLoginLogoEnable  = true;


  private ControlManager controlMgr;
  private AppletMain applet;
  private String sNewSessionID = null;

  private BorderLayout lytMain = new BorderLayout();

  private JLabel lblLogo = new JLabel();
  private JPanel pnlLogin = new JPanel();
  private JLabel lblLoginID = new JLabel("   " +RS.T("Login"));
  private JTextField txtLoginID = new JTextField(15);
  private JCheckBox chkOverride = new JCheckBox(RS.T("Override"));
  private JLabel lblPassword = new JLabel("   " +RS.T("Password"));
  private JPasswordField txtPassword = new JPasswordField(15);
  private JLabel lblLanguage = new JLabel("   " +RS.T("Language"));
  private JComboBox cboLanguage = new JComboBox(new String[] { RS.T("English"), RS.T("Big5"),RS.T("JP") });
  private ButtonGroup channelBtnGroup = new ButtonGroup();
  private JPanel pnlChannel = new JPanel();
  private JLabel lblServerTitle = new JLabel("   "+RS.T("Server"));

  private JPanel pnlBtnLogin = new JPanel();
  private JButton btnLogin = new JButton(RS.T("Login"));
  private PanelLoginStatus pnlLoginStatus = null;
  private JPanel pnlStatus = new JPanel();


  /**
   * Set just before the server call and cleared by onLoginFail; while it is true, a new
   * loginAction only closes the dialog.
   */
  private boolean isTicketSending = false;

  private UserConfigHandler userConfigHandler = null;
  /**
   * Starts as the first channel name, can be replaced by the saved channel, and is overwritten by
   * the selected radio before each login when channels are selectable.
   */
  private String defaultChannelName = "";

  public PanelLogin(ControlManager controlMgr, AppletMain applet)
  {
    try
    {
      this.controlMgr = controlMgr;
      this.applet = applet;
      // Order matters: jbInit builds the form, including the default selections, before refresh
      // applies fonts and translated texts. Any exception in either step, such as an empty channel
      // list making channelNames[0] fail, is only printed.
      isChannelSelectable = applet.isChannelSelectable();
      jbInit();

      refresh();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(new BorderLayout());
    this.setOpaque(true);

    lblLogo.setIcon(applet.getImageIconLogin());
    if (isLoginLogoEnable)
      this.add(lblLogo, BorderLayout.NORTH);

    txtLoginID.setPreferredSize(new Dimension(50, 21));
    txtPassword.setPreferredSize(new Dimension(50, 21));
    cboLanguage.setPreferredSize(new Dimension(50, 21));
    chkOverride.setPreferredSize(new Dimension(50, 11));
    chkOverride.setSelected(false);
    // Kept hidden until a login returns status 30.
    chkOverride.setVisible(false);
    int pos = 0;
    pnlLogin.setOpaque(true);
    
    // Three columns, rows added as needed. Trace: positions 0-2 form a blank top row, 3-5 hold the
    // login label, field and override box, and 6-7 the password label and field. Without channels,
    // position 8 puts the button at the row's end. With channels, 8 is blank and 9-11 hold the
    // server title, the radio column and the button.
    pnlLogin.setLayout(new GridLayout2(0, 3, 5, 5));
    pnlLogin.add(new JLabel(), pos++);
    pnlLogin.add(new JLabel(), pos++);
    pnlLogin.add(new JLabel(), pos++);
    pnlLogin.add(lblLoginID, pos++);
    pnlLogin.add(txtLoginID, pos++);
    pnlLogin.add(chkOverride, pos++);
    pnlLogin.add(lblPassword, pos++);
    pnlLogin.add(txtPassword, pos++);

    pnlBtnLogin.setLayout(new BoxLayout(pnlBtnLogin, BoxLayout.Y_AXIS));
    pnlBtnLogin.add(Box.createVerticalGlue());
    pnlBtnLogin.add(btnLogin);

    if (!isChannelSelectable)
      pnlLogin.add(pnlBtnLogin, pos++);
    else
    {
      pnlLogin.add(new JLabel(""), pos++);
      lblServerTitle.setVerticalAlignment(SwingConstants.TOP);
      pnlLogin.add(lblServerTitle, pos++);
      String[] channelNames = applet.getChannelAddressBook().getChannelNames();
      pnlChannel.setLayout(new GridLayout(0, 1));
      JRadioButton channelBtnRadio;
      // One radio per channel name, all in one ButtonGroup so at most one is selected; selecting
      // one swaps the logo and icon.
      for (int i = 0; i < channelNames.length; i++)
      {
        channelBtnRadio = new JRadioButton(channelNames[i]);
        channelBtnRadio.setPreferredSize(new Dimension(50, 14));
        channelBtnGroup.add(channelBtnRadio);
        pnlChannel.add(channelBtnRadio);
        channelBtnRadio.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            channelBtnRadio_actionPerformed(e);
          }
        });
      }
      pnlLogin.add(pnlChannel, pos++);
      pnlLogin.add(pnlBtnLogin, pos++);
    }

    this.add(pnlLogin, BorderLayout.CENTER);
    this.add(pnlLogin);

    btnLogin.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnLogin_actionPerformed(e);
      }
    });

    cboLanguage.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cboLanguage_actionPerformed(e);
      }
    });

    txtPassword.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        int key = e.getKeyCode();
        if (key == KeyEvent.VK_ENTER)
        {
          txtPassword_keyActionPerformed(e);
        }
      }

    });

    pnlLoginStatus = new PanelLoginStatus("");
    pnlLoginStatus.getProgressPanel().setVisible(false);
    pnlStatus.setLayout(new BoxLayout(pnlStatus, BoxLayout.X_AXIS));
    pnlStatus.add(Box.createRigidArea(new Dimension(2, 20)));

    pnlStatus.add(pnlLoginStatus.getProgressPanel());

    this.add(pnlStatus, BorderLayout.SOUTH);

    if (isLoginLogoEnable)
      setUIBackground(Color.WHITE);

    setDefaultLoginProperties();
  }

  /**
   * Runs once the panel becomes displayable, so focus can be requested: if a saved login ID filled
   * the field, focus goes straight to the password.
   */
  public void addNotify()
  {
    super.addNotify();
    if ((txtLoginID.getText() != null) && (txtLoginID.getText().length() > 0))
      txtPassword.requestFocus();
    else
      txtLoginID.requestFocus();
  }


  private void setDefaultLoginProperties()
  {
    String[] channelNames = applet.getChannelAddressBook().getChannelNames();
    //------------------------------
    // Set Default Channel
    //------------------------------
    defaultChannelName = channelNames[0];
    // The default is matched case-insensitively against the radio texts; the first match is
    // selected.
    if (isChannelSelectable)
    {
      Enumeration en = channelBtnGroup.getElements();
      while (en.hasMoreElements()){
        JRadioButton b = (JRadioButton)en.nextElement();
        if (b.getText().equalsIgnoreCase(defaultChannelName)){
          b.setSelected(true);
          break;
        }
      }
    }

    //------------------------------
    // Overwrite Default Channel
    //------------------------------
    if (isChannelSelectable) {
      // A saved channel overrides the default only if it matches a radio text case-insensitively.
      // An empty or unmatched value keeps the first channel, and defaultChannelName takes the
      // radio's own spelling.
      String lastChannelName = applet.getSetting("Settings", "Channel", "");
      Enumeration en = channelBtnGroup.getElements();
      while (en.hasMoreElements() && !lastChannelName.equals("")){
        JRadioButton b = (JRadioButton)en.nextElement();
        if (b.getText().equalsIgnoreCase(lastChannelName)) {
          defaultChannelName = b.getText();
          b.setSelected(true);
          break;
        }
      }
    }

    setLogo();
    setIcon();
    // Uses the current field text as the fallback when no login is saved.
    txtLoginID.setText(applet.getSetting("Settings", "Login", txtLoginID.getText()));
    setLanguageSelection();

  }


  private String getChannelSelected()
  {
    // Returns the text of the selected radio. If none is selected, it shows a popup asking for a
    // channel and returns "".
    Enumeration en = channelBtnGroup.getElements();
    while (en.hasMoreElements())
    {
      JRadioButton b = (JRadioButton) en.nextElement();
      if (b.isSelected())
        return b.getText();
    }
    MessagePopup msgFrame = new MessagePopup(applet.getMainFrame(), RS.T("Login"), RS.T("Please Select a Login Channel"), -1);
    msgFrame.setVisible(true);
    return "";
  }

  private void setUIBackground(Color c)
  {
    this.setBackground(c);
    chkOverride.setBackground(c);
    pnlLoginStatus.setBackground(c);
    pnlLogin.setBackground(c);
    pnlStatus.setBackground(c);
    pnlChannel.setBackground(c);
    pnlBtnLogin.setBackground(c);
    Enumeration en = channelBtnGroup.getElements();
    while (en.hasMoreElements())
    {
      ((JRadioButton) en.nextElement()).setBackground(c);
    }
  }

  private void setLanguageSelection()
  {
    // Maps "en", "zh_TW" and "ja" to combo indices 0, 1 and 2; any other code leaves the current
    // selection as it is.
    if (applet.getLanguageCode().equals("en"))
      cboLanguage.setSelectedIndex(0);
    else if (applet.getLanguageCode().equals("zh_TW"))
      cboLanguage.setSelectedIndex(1);
    else if (applet.getLanguageCode().equals("ja"))
      cboLanguage.setSelectedIndex(2);
  }

  /**
   * Reapplies fonts and translated texts after a language change, then repacks the parent dialog
   * so the new label widths fit.
   */
  private void refresh() throws Exception
  {
    setLanguageSelection();

    cboLanguage.setFont(PanelConst.chineseFont);
    lblLoginID.setFont(this.applet.getCurrentFont());
    txtLoginID.setFont(this.applet.getCurrentFont());
    chkOverride.setFont(this.applet.getCurrentFont());
    lblPassword.setFont(this.applet.getCurrentFont());
    lblLanguage.setFont(this.applet.getCurrentFont());
    btnLogin.setFont(this.applet.getCurrentFont());
    lblServerTitle.setFont(this.applet.getCurrentFont());

    lblLoginID.setText("   " +RS.T("User code"));
    chkOverride.setText(RS.T("Override"));
    lblPassword.setText("   " +RS.T("Password"));
    lblLanguage.setText("   " +RS.T("Language"));
    lblServerTitle.setText("   "+RS.T("Server"));
    btnLogin.setText(RS.T("Login"));

    JDialog parentDlg = Helper.findParentDialog(this);
    if (parentDlg != null){
      parentDlg.pack();
      parentDlg.setTitle(RS.T("Login"));
    }
  }

  private void cboLanguage_actionPerformed(ActionEvent e)
  {
    // Index 0, 1 or 2 sets the code both in RS and in the applet, so this panel and the menu
    // relabel consistently.
    if (cboLanguage.getSelectedIndex() == 0)
    {
      RS.set("en");
      this.applet.setLanguageCode("en");
    }
    if (cboLanguage.getSelectedIndex() == 1)
    {
      RS.set("zh_TW");
      this.applet.setLanguageCode("zh_TW");
    }
    if (cboLanguage.getSelectedIndex() == 2)
    {
      RS.set("ja");
      this.applet.setLanguageCode("ja");
    }
    try
    {
      this.refresh();
      // The menu is refreshed as well, so it also shows the new language.
      applet.getMenu().refresh();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Covers every radio in the group so the channel cannot change while a login thread is running.
   */
  private void setButtonEnable(boolean enable)
  {
    btnLogin.setEnabled(enable);
    txtLoginID.setEnabled(enable);
    txtPassword.setEnabled(enable);
    cboLanguage.setEnabled(enable);
    chkOverride.setEnabled(enable);
    Enumeration en = channelBtnGroup.getElements();
    while (en.hasMoreElements())
    {
      ((JRadioButton) en.nextElement()).setEnabled(enable);
    }
  }

  private void setLogo()
  {
    // Uses the selected radio when channels are selectable, otherwise the default channel.
    String sChannelName = isChannelSelectable ? getChannelSelected() : defaultChannelName;
    String sLogoPath = applet.getChannelAddressBook().getChannelLogoPath(sChannelName);

    ImageIcon imgIconChannelLogo = applet.getImageIcon(sLogoPath);
    // Falls back to the generic login image when the channel has no logo that loads; repacks
    // because the logo size may differ.
    if (imgIconChannelLogo == null)
      imgIconChannelLogo = applet.getImageIconLogin();
    lblLogo.setIcon(imgIconChannelLogo);
    JDialog parentDlg = Helper.findParentDialog(this);
    if (parentDlg != null)
      parentDlg.pack();
  }

  private void setIcon()
  {
    String sChannelName = isChannelSelectable ? getChannelSelected() : defaultChannelName;
    String sIconPath = applet.getChannelAddressBook().getChannelIconPath(sChannelName);
    // Unlike setLogo, there is no fallback: whatever getImageIcon returns is passed on to the
    // applet.
    ImageIcon imgIcon = applet.getImageIcon(sIconPath);
    applet.setIcon(imgIcon);
  }

  private void onLoginFail() {
    // Clears the global focus owner before refocusing, then puts focus back on the password field
    // for the retry.
    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    manager.clearGlobalFocusOwner();
    this.requestFocus();
    txtPassword.requestFocusInWindow();
    txtLoginID.setCaretPosition(0);
    txtPassword.setCaretPosition(0);
    // Resetting this lets the next loginAction reach the server again instead of just closing the
    // dialog.
    isTicketSending = false;
    pnlLoginStatus.getProgressPanel().setVisible(false);
    setButtonEnable(true);
    txtPassword.requestFocusInWindow();
    applet.getMenu().setMenuEnable(true);
  }

  private void txtPassword_keyActionPerformed(KeyEvent e)
  {
    // Inputs and menu are disabled before the thread starts, so a second press cannot start a
    // parallel attempt. They come back only through onLoginFail; on success the dialog is disposed
    // instead.
    setButtonEnable(false);
    applet.getMenu().setMenuEnable(false);
    new Thread(new Runnable()
    {
      public void run()
      {
        loginAction();
      }
    }).start();
  }

  private void btnLogin_actionPerformed(ActionEvent e)
  {
    setButtonEnable(false);
    applet.getMenu().setMenuEnable(false);
    new Thread(new Runnable()
    {
      public void run()
      {
        loginAction();
      }
    }).start();
  }

  private void channelBtnRadio_actionPerformed(ActionEvent e)
  {
    setLogo();
    setIcon();
  }

  private void loginAction()
  {
    //check for update
    {
      try
      {
        //if debug mode, do not need to check for update
        if (!applet.isDebugMode() )
          new AutoUpdateEx(applet, applet.sAutoUpdateConfigPath != null ? applet.sAutoUpdateConfigPath : "AutoUpdate.properties" );
      }catch( Throwable  t ){
        //ignore if the update check fails
        t.printStackTrace();
      }
    }

    String loginid = txtLoginID.getText();
    String pwd = new String(txtPassword.getPassword());
    //In case of "loginID" is not set, try to get "loginID" from System Property

    if( loginid == null || loginid.length() == 0 )
    {
      loginid = System.getProperty("IFX_LOGINID", loginid );
      pwd = System.getProperty("IFX_PASSWORD", pwd );
      if( loginid != null && loginid.length() > 0 )
      {
        chkOverride.setSelected( true );
      }
    }
    if (isChannelSelectable)
      defaultChannelName = getChannelSelected();

    if (isTicketSending)
    {
      Helper.disposeParentDialog(this);
      return;
    }
    // Each attempt replaces the progress panel with a fresh one that carries the login ID;
    // validateTree is run under the AWT tree lock as that method requires.
    pnlStatus.remove(pnlLoginStatus.getProgressPanel());

    synchronized (getTreeLock())
    {
      this.validateTree();
    }

    pnlLoginStatus = new PanelLoginStatus(loginid);
    if (isLoginLogoEnable)
      pnlStatus.add(pnlLoginStatus.getProgressPanel(), BorderLayout.SOUTH);
    pnlLoginStatus.getProgressPanel().setVisible(true);

    this.validate();

    UserLogin userLogin = null;
    // Replaces the controller with one prepared for the chosen channel; a null result fails the
    // attempt before anything is sent.
    controlMgr = applet.prepareControlManager(defaultChannelName);
    if (controlMgr == null)
    {
      onLoginFail();
      return;
    }
    try
    {
      // Set before the call, so a later loginAction that runs while this stays true only closes
      // the dialog.
      isTicketSending = true;
      pnlLoginStatus.setProgressBarValue(5);
      userLogin = (UserLogin) controlMgr.
                  loginUser(loginid, pwd, this.chkOverride.isSelected(), pnlLoginStatus,controlMgr.getMode(), controlMgr.getBranchCode());
      if (userLogin == null)
      {
        onLoginFail();
        Helper.createDialog(RS.T("Login"), pnlLoginStatus, applet.getMainFrame()).setVisible(true);
        return;
      }

    }
    catch (javax.net.ssl.SSLHandshakeException ex)
    {
      onLoginFail();
      ex.printStackTrace();
      MessagePopup msgPopup = new MessagePopup(applet.getMainFrame(), RS.T("Login"), RS.T("SSL Certificate validation Error"), -1);
      msgPopup.setVisible(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Helper.createDialog(RS.T("Login"), pnlLoginStatus, applet.getMainFrame()).setVisible(true);
    }

    if (userLogin == null)
    {
      this.onLoginFail();
      return;
    }

    // Statuses 0 and 1 continue, as do 27, 28 and 29, which go on to the password step. Any other
    // status shows its description and fails. Example: status 30 first reveals the override box
    // already checked, then shows the popup and fails, so the retry sends the override.
    if (userLogin.getLoginStatus() > 1)
    {
      if (userLogin.getLoginStatus() == 30)
      {
        this.chkOverride.setVisible(true);
        this.chkOverride.setSelected(true);
      }
      if ( !( (userLogin.getLoginStatus() == 27) ||
             (userLogin.getLoginStatus() == 28) ||
             (userLogin.getLoginStatus() == 29))
         )
      {
        new MessagePopup(applet.getMainFrame(), RS.T("Login"), StatusMessageConst.getUserLoginDesc(userLogin.getLoginStatus()), -1).setVisible(true);

        this.onLoginFail();
        return;
      }
    }

    if ( (userLogin.getLoginStatus() == 27) ||
        (userLogin.getLoginStatus() == 28) ||
        (userLogin.getLoginStatus() == 29)
        )
    {
      // A one-element int buffer serves as a mutable flag the anonymous listener can write; it
      // starts at 1 and becomes 0 if the user closes the window.
      final DataBufferInt canContinue = new DataBufferInt(1);
      canContinue.setElem(0, 1);
      // The second argument is -1 for status 27, 0 for 28, and the remaining password days for 29;
      // for example, 29 with 5 days left passes 5.
      PanelChangePassword pnlChangePassword = new PanelChangePassword(controlMgr,
        userLogin.getLoginStatus() == 27 ? -1 :
        (userLogin.getLoginStatus() == 28 ? 0 :
         (userLogin.getLoginStatus() == 29 ? userLogin.getPasswordRemainingDay() :
          1)));
      WindowListener listener = new WindowAdapter()
      {
        public void windowClosing(WindowEvent evt)
        {
          canContinue.setElem(0, 0);
        }
      };

      JDialog dlg = Helper.createDialog(RS.T("Change Password"), pnlChangePassword,
                                        Helper.findParentFrame(this));

      dlg.addWindowListener(listener);
      dlg.setVisible(true);

      // For statuses 27 and 28, closing or cancelling the dialog stops the applet and fails the
      // attempt; with 29 the login goes on either way.
      if ( ( (canContinue.getElem(0) == 0) || pnlChangePassword.isCancel()) &&
          ( (userLogin.getLoginStatus() == 27) ||
           (userLogin.getLoginStatus() == 28)
          ))
      {
        try { applet.stop(); } catch (Exception ex) { ex.printStackTrace(); }
        onLoginFail();
        return;
      }

    }

    // Failures in refreshing settings or starting polling are only printed, and the startup
    // continues.
    try {
      pnlLoginStatus.setProgressBarValue(10);
      controlMgr.refreshSetting();
      pnlLoginStatus.setProgressBarValue(30);
      controlMgr.
          startUserMapPolling();
      pnlLoginStatus.setProgressBarValue(40);
    } catch (Exception ex2) {
      ex2.printStackTrace();
    }

    try
    {
      pnlLoginStatus.setProgressBarValue(50);
      // A failure in the applet's own jbInit is also only printed.
      applet.jbInit();
      pnlLoginStatus.setProgressBarValue(55);
    } catch (Exception ex1)
    {
      ex1.printStackTrace();
    }

    // These startup steps run in this fixed order, and each step's progress value (60 to 100)
    // marks how far the startup got.
    applet.initWork0();
    pnlLoginStatus.setProgressBarValue(60);
    applet.getMenu().refreshMenu(true);
    pnlLoginStatus.setProgressBarValue(70);
    applet.initWork1();
    pnlLoginStatus.setProgressBarValue(80);
    applet.initWork2();
    pnlLoginStatus.setProgressBarValue(90);
    applet.setViewFontType(applet.getViewFontType());
    controlMgr.reloadCache();
    pnlLoginStatus.setProgressBarValue(100);
    applet.getMenu().setMenuEnable(true);
    // On success the login dialog closes and the applet is told the login window is no longer
    // showing.
    Helper.disposeParentDialog(this);

    applet.setLoginWindowShowing(false);
  }
}
