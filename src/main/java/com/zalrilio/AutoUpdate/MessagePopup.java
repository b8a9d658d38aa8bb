/*
 * Wraps a JOptionPane dialog whose buttons are its own JButtons, so the choice is recorded in isOK
 * rather than read from the pane. The option argument picks the buttons: YES_NO_OPTION gives OK
 * alone, OK_CANCEL_OPTION gives OK and Cancel, and DEFAULT_OPTION gives Close. show blocks on the
 * modal dialog until a button disposes it, after which isOK tells the caller what was pressed;
 * closing the window instead leaves it false.
 */
package com.zalrilio.AutoUpdate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * <p>Description: Message Popup with Button option</p>
 *
 */
public class MessagePopup {
  /**
   * Labels are translated when the object is created, so the RS language must already be set.
   */
  private JButton btnOK = new JButton(RS.T("OK"));
  private JButton btnCancel = new JButton(RS.T("Cancel"));
  private JButton btnClose = new JButton(RS.T("Close"));
  private boolean isOK = false;
  private JDialog dlgShow;
  private Object[] options;

  public MessagePopup(Component parent, String title, String msg, int option) {

    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });


    // Any other option leaves options null, so the pane shows its own default buttons, which never
    // change isOK.
    if (option == JOptionPane.YES_NO_OPTION) {
      options = new Object[] {
          btnOK};
    }
    else if (option == JOptionPane.OK_CANCEL_OPTION) {
      options = new Object[] {
          btnOK, btnCancel};
    }
    else if (option == JOptionPane.DEFAULT_OPTION) {
      options = new Object[] {
          btnClose};
    }

    JOptionPane pane = new JOptionPane(new JLabel(msg),
                                       JOptionPane.QUESTION_MESSAGE,
                                       JOptionPane.YES_NO_OPTION,
                                       null, options);

    this.dlgShow = pane.createDialog(parent, title);

  }
  public void show() {
    dlgShow.setVisible(true);
  }
  public void btnOK_actionPerformed(ActionEvent e) {
    isOK = true;
    dlgShow.dispose();
  }
  public void btnCancel_actionPerformed(ActionEvent e) {
    isOK = false;
    dlgShow.dispose();
  }
  /**
   * Close counts as acceptance, the same as OK.
   */
  public void btnClose_actionPerformed(ActionEvent e) {
    isOK = true;
    dlgShow.dispose();
  }
  public boolean isOK() {
    return isOK;
  }
}
