/*
 * Builds a password-change form with a status message, three password fields and Submit/Cancel
 * buttons, then sends the change when Submit is pressed. Submit first checks the entries locally
 * in isPasswordValid. If they pass, it creates a UserWorker, but only in certain controlMgr modes,
 * and calls setUserPassword with the session ID. The result code's description is shown in a
 * popup. The isTicketSending flag guards against repeated submits, and bCancel records a Cancel
 * press so that callers can read it through isCancel once the dialog is gone.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ConnectionException;
import com.zalrilio.feapp.pCommon.StatusMessageConst;
import com.zalrilio.feapp.pCommon.UserWorker;
import com.zalrilio.feapp.util.GridLayout2;
import com.zalrilio.feapp.util.Helper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class PanelChangePassword extends JPanel {
  private Logger log = Logger.getLogger("Panel change password");
  /**
   * Chooses the banner text in jbInit and whether Cancel is offered; values of -1, 0 and anything
   * positive each get their own message, and any other negative value leaves the label at its
   * blank initial text.
   */
  private int nSecurityStatus;
  /**
   * Both the new and the re-entered password must reach this length; with 8, a 7-character entry
   * is rejected and an 8-character one passes this rule.
   */
  private int pwdMinLength = 8;
  private ControlManager controlMgr;

  // message panel.
  private JPanel pnlMessage = new JPanel();
  private JLabel lblReply = new JLabel("   ");

  // password panel.
  private JPanel pnlPwd = new JPanel();
  private JLabel lblCurrPwdTitle = new JLabel(RS.T("Current Password")+":", SwingConstants.RIGHT);
  private JPasswordField txtCurrPwd = new JPasswordField(10);
  private JLabel lblNewPwdTitle = new JLabel(RS.T("New Password")+":", SwingConstants.RIGHT);
  private JPasswordField txtNewPwd = new JPasswordField(10);
  private JLabel lblConfirmPwdTitle = new JLabel(RS.T("Re-Enter New Password")+":", SwingConstants.RIGHT);
  private JPasswordField txtConfirmPwd = new JPasswordField(10);

  // buttons panel.
  private JPanel pnlButton = new JPanel();
  private JButton btnSubmit = new JButton(RS.T("Submit"));
  private JButton btnCancel = new JButton(RS.T("Cancel"));

  /**
   * True while a submit is being processed; a Submit that arrives while it is set disposes the
   * parent dialog instead of sending again, and every exit path of btnSubmit_actionPerformed
   * clears it.
   */
  private boolean isTicketSending = false;
  /**
   * Set only by the Cancel handler, so it stays false when the dialog is closed through Submit or
   * a lost connection.
   */
  private boolean bCancel = false;

  public PanelChangePassword(ControlManager controlMgr, int nSecurityStatus) {
    this.controlMgr = controlMgr;
    this.nSecurityStatus = nSecurityStatus;
    this.bCancel = false;
    jbInit();
  }

  void jbInit() {
    // set layout of this panel.
    setLayout(new GridLayout2(0, 1, 3, 3));

    // set layout of message panel.
    pnlMessage.setLayout(new BoxLayout(pnlMessage, BoxLayout.X_AXIS));
    if (nSecurityStatus == -1) {
      lblReply.setText(RS.T("Msg_First_Change_Password"));
    }
    else if (nSecurityStatus == 0) {
      lblReply.setText(RS.T("Msg_Password_Expired"));
    }
    else if (nSecurityStatus > 0) {
      // Example: a status of 5 selects Msg_Password_Will_Expire with "5" as its argument.
      lblReply.setText(RS.T("Msg_Password_Will_Expire", String.valueOf(nSecurityStatus)));
    }
    pnlMessage.add(lblReply);
    this.add(pnlMessage);

    // set layout of password panel.
    pnlPwd.add(lblCurrPwdTitle);
    pnlPwd.add(txtCurrPwd);
    pnlPwd.add(lblNewPwdTitle);
    pnlPwd.add(txtNewPwd);
    pnlPwd.add(lblConfirmPwdTitle);
    pnlPwd.add(txtConfirmPwd);
    pnlPwd.setLayout(new GridLayout2(0, 2, 3, 3));
    this.add(pnlPwd);

    // set layout of button panel.
    pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.X_AXIS));
    pnlButton.add(Box.createHorizontalGlue());
    pnlButton.add(btnSubmit);
    pnlButton.add(Box.createRigidArea(new Dimension(5, 0)));
    // cancel is not offered for these security states
    if (nSecurityStatus != 28
        && nSecurityStatus != 27) {
      pnlButton.add(btnCancel);
      pnlButton.add(Box.createRigidArea(new Dimension(5, 0)));
      btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnCancel_actionPerformed(e);
        }
      });
    }
    btnSubmit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSubmit_actionPerformed(e);
      }
    });
    this.add(pnlButton);
  }

  /**
   * The rules are tried in order and only the first one that fails is reported, in a popup; for
   * example new and confirm both "abcdefgh" with current "abcdefgh" pass the length and match
   * rules but stop at the same-as-old rule.
   */
  private boolean isPasswordValid(String currPwd, String newPwd, String confirmPwd) {
    String errMsg = "";
    if (newPwd.length() <= 0) {
      errMsg = RS.T("Please Enter New Password");
    }
    else if (confirmPwd.length() <= 0) {
      errMsg = RS.T("Please Re-Enter New Password");
    }
    else if (newPwd.length() < pwdMinLength || confirmPwd.length() < pwdMinLength) {
      errMsg = RS.T("Err_Min_Length", String.valueOf(pwdMinLength));
    }
    else if (!newPwd.equals(confirmPwd)) {
      errMsg = RS.T("Err_Unmatch_Svc_Password");
    }
    // check to make sure that user doesn't enter the same password.
    else if (currPwd.equals(newPwd)) {
      errMsg = RS.T("Err_Same_As_Old_Password");
    }
    if (errMsg.length() > 0) {
      MessagePopup dlgRespone = new MessagePopup(Helper.findParentFrame(this), RS.T("Change Password"), errMsg, -1);
      dlgRespone.setVisible(true);
      return false;
    }
    return true;
  }

  // Event handler methods.
  public void btnSubmit_actionPerformed(ActionEvent e) {
    // The fields give char arrays, which are turned into Strings so they can be compared and
    // passed to the worker.
    String currPwd = new String(txtCurrPwd.getPassword());
    String newPwd = new String(txtNewPwd.getPassword());
    String confirmPwd = new String(txtConfirmPwd.getPassword());
    int servPwdRetVal = -1;
    int userPwdRetVal = -1;
    String defMessage = lblReply.getText();
    if (!isPasswordValid(currPwd, newPwd, confirmPwd)) {
      return;
    }

    if (isTicketSending) {
      Helper.disposeParentDialog(this);
      return;
    }

    isTicketSending = true;
    UserWorker userWorker = null;
    // Only modes 1, 2 and 16 get a worker; any other mode clears the flag and returns without any
    // message to the user.
    switch (controlMgr.getMode()) {
    case 1:
    case 2:
    case 16:
      userWorker = new UserWorker(controlMgr);
      break;
    default:
      // password change is not allowed in this mode.
      isTicketSending = false;
      break;
    }

    if (!isTicketSending) {
      return;
    }

    try {
      // A return code of 1 is treated as success and closes the dialog; any other code leaves the
      // form open with the flag cleared so the user can retry after reading the popup text.
      userPwdRetVal = userWorker.setUserPassword(controlMgr.getSessionID(), currPwd, newPwd);
      MessagePopup dlgPwdChange = new MessagePopup(controlMgr.getMainFrame(), RS.T("Change Password"),
          StatusMessageConst.getDealerPasswordSetDesc(userPwdRetVal), -1);
      dlgPwdChange.show();
      if (userPwdRetVal == 1) {
        Helper.disposeParentDialog(this);
      }
      else {
        isTicketSending = false;
      }
    }
    catch (ConnectionException ex) {
        // A lost connection closes the dialog before the lost-server popup is shown, and returns
        // at once.
        isTicketSending = false;
        Helper.disposeParentDialog(this); // close the panel.
        Helper.popupLostAppServerMessage(this);
        return; // force quit.
    }
    catch (Exception ex) {
      // Other failures are only printed, and the form stays open for another attempt.
      isTicketSending = false;
      ex.printStackTrace();
    }

    isTicketSending = false;
  }

  public void btnCancel_actionPerformed(ActionEvent e) {
    bCancel = true;
    Helper.disposeParentDialog(this);
  }

  public boolean isCancel() {
    return bCancel;
  }
}
