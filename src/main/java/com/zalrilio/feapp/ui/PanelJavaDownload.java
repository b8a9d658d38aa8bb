/*
 * Shows a vertical panel with a message label, a button that opens the configured link in a new
 * browser window through the applet's context, and an OK button that closes the enclosing dialog.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelJavaDownload extends JPanel
{


  /**
   * Link text is parsed into a URL only when the download button is clicked, so a malformed value
   * is just printed at that point and nothing opens.
   */
  private String sLink;
  private JLabel lblTitle = new JLabel(RS.T("In-Compatible Java version, please download here:    "),JLabel.LEFT);
  private JButton btnDownload = new JButton(RS.T("Downlaod Java JRE"));
  private JButton btnOK = new JButton(RS.T("OK"));
  private JApplet applet;

  public PanelJavaDownload(String link,JApplet applet)
  {
    
    this.sLink = link;
    this.applet=applet;
    jbInit();
  }

  private void jbInit()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Fixed-size rigid areas keep 30 pixels of vertical spacing above the label and above the OK
    // button.
    add(Box.createRigidArea(new Dimension(50,30)));
    add(lblTitle);
    add(btnDownload);
    add(Box.createRigidArea(new Dimension(50,30)));
    add(btnOK);

    btnDownload.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            btnDownload_actionPerformed(e);
          }
        });
    
    btnOK.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            btnOK_actionPerformed(e);
          }
        });

  }

  private void btnDownload_actionPerformed(ActionEvent e) {
    try {
      // The "_blank" target asks the browser to open the page in a new window, leaving the
      // applet's page in place.
      applet.getAppletContext().showDocument( new URL(sLink),"_blank");
    } catch (MalformedURLException ex) {
      ex.printStackTrace();
    }
  }

  private void btnOK_actionPerformed(ActionEvent e) {
    // Closes the whole dialog that contains this panel, not just the panel.
    Helper.disposeParentDialog(this);
  }
}
