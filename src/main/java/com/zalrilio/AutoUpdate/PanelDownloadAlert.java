/*
 * Panel showing a message, the download link in an editable text field, and a Download button,
 * stacked in one column with blank labels as spacing. Pressing the button asks the operating
 * system to open the link in a browser and ends the application once a launch command has run; if
 * neither launch command can be run, an error dialog asks the user to copy the link by hand.
 */
package com.zalrilio.AutoUpdate;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Title: Auto Update </p>
 * <p>Description: Auto Update Utility </p>
 */

public class PanelDownloadAlert extends JPanel {
  private String osName = System.getProperty("os.name");
  private String sLink;
  private String sCriticalMsg;
  private JLabel lblTitle = new JLabel();
  private JTextField txtDownload = new JTextField();
  private JPanel pnlButton;
  private JButton btnDownload = new JButton(RS.T("Download"));

  public PanelDownloadAlert(String link, String criticalMsg) {
    this.sLink = link;
    this.sCriticalMsg = criticalMsg;
    jbInit();
  }
  private void jbInit() {
    lblTitle.setText(sCriticalMsg);
    txtDownload.setText(sLink);


    // GridLayout(0, 1) makes one column with as many rows as components, all of equal height, so
    // each spacer row is as tall as the button row.
    this.setLayout(new GridLayout(0, 1));
    this.add(new JLabel(" "));
    this.add(lblTitle);
    this.add(new JLabel(" "));
    this.add(txtDownload);
    this.add(new JLabel(" "));
    pnlButton = new JPanel();
    pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.X_AXIS));
    pnlButton.add(Box.createHorizontalGlue());
    pnlButton.add(btnDownload);
    pnlButton.add(Box.createHorizontalGlue());
    this.add(pnlButton);
    this.add(new JLabel(" "));

    btnDownload.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDownload_actionPerformed(e);
      }
    });
  }
  /**
   * exec splits the command string on whitespace, so a link containing spaces reaches the handler
   * as several arguments; exec throws when the program cannot be started, which is what moves
   * control on to the second command.
   */
  private void btnDownload_actionPerformed(ActionEvent e) {
    Runtime run = Runtime.getRuntime();
    boolean launched = false;
    try {
      // Windows browser first, then Safari on Mac
      run.exec("rundll32 url.dll,FileProtocolHandler " + sLink);
      launched = true;
      System.err.println(run.totalMemory());
    } catch (Exception ieEx) {
      try {
        run.exec("open -a Safari " + sLink);
        launched = true;
        return;
      } catch (Exception macEx) {
        macEx.printStackTrace();
        JOptionPane.showConfirmDialog(this,
                                      RS.T(
            "Cannot find default browser, Please copy the link above and paste in your default browser"),
                                        RS.T("error"), JOptionPane.CLOSED_OPTION);
        return;
      }
    } finally {
      // Runs on every path; the application exits only once a browser has been launched, so the
      // link stays available after the error dialog.
      if (launched) {
        System.exit(0);
      }
    }

  }
}
