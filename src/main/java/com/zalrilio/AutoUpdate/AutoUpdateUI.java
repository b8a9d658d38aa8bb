/*
 * Builds and shows a small AWT window with an optional logo, a status label beside a progress bar,
 * and a version line, then offers methods to update the label and bar and to raise Swing dialogs
 * over it. The constructor sets the RS language first so every label is translated, then wires
 * close handling and calls jbInit, which lays out and shows the frame at once. Closing the window
 * ends the whole JVM. Static helpers create dialogs centred on a parent and dispose the nearest
 * enclosing JDialog.
 */
package com.zalrilio.AutoUpdate;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 *
 * <p>Title: Auto Update Monitor</p>
 *
 * <p>Description: Auto Update Monitor</p>
 *
 */

public class AutoUpdateUI {
  private Frame mainFrame;

  private JPanel pnlMain = new JPanel();
  private JPanel pnlLogo = new JPanel();
  private JLabel lblLogoAbout = new JLabel();
  private JPanel pnlStatus = new JPanel();
  private JLabel lblMsg = new JLabel("", JLabel.LEFT);
  private JPanel pnlVersion = new JPanel();
  private JLabel lblVersion = new JLabel("", JLabel.RIGHT);
  private JProgressBar updateProgressBar = new JProgressBar(); 

  private String version;
  private String logoPath;
  private String langCode;

  public AutoUpdateUI(String title, String version, String langCode, String logoPath) {
    this.version = version;
    this.logoPath = logoPath;
    this.langCode = langCode;
    // Must run before jbInit, because the label texts are looked up through RS while the panels
    // are built.
    RS.set(this.langCode);

    // setTitle is overridden to enable window events, so processWindowEvent sees WINDOW_CLOSING
    // and exits; the listener added below exits on the same event as well.
    mainFrame = new Frame() {
      protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          System.exit(0);
        }
      }
      public synchronized void setTitle(String title) {
        super.setTitle(title);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      }
    };
    WindowListener listener = new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        System.exit(0);
      }
    };

    mainFrame.addWindowListener(listener);
    mainFrame.setTitle(title);

    jbInit();
  }

  public void jbInit() {
    pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.Y_AXIS));
    // When the first load throws, the path is retried relative to the working directory; if that
    // also throws, the error is only printed and the logo panel stays empty.
    if (logoPath != null) {
      try {
        lblLogoAbout.setIcon(getImageIcon(this.getClass(), logoPath));
        pnlLogo.add(lblLogoAbout);
      } catch (Exception ex) {
        try {
          String libPath = new File("").getAbsolutePath();
          lblLogoAbout.setIcon(getImageIcon(this.getClass(), libPath + AutoUpdate.separator + logoPath));
          pnlLogo.add(lblLogoAbout);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    pnlMain.add(pnlLogo);

    pnlStatus.setLayout(new BoxLayout(pnlStatus, BoxLayout.X_AXIS));
    // Fixes the label's preferred width at 320 so the progress bar keeps its place as the message
    // text changes length.
    lblMsg.setPreferredSize(new Dimension(320, lblMsg.getHeight()));
    lblMsg.setText(RS.T("Update") + ":");
    pnlStatus.add(lblMsg);
    pnlStatus.add(updateProgressBar);
    pnlMain.add(pnlStatus);

    pnlVersion.setLayout(new BoxLayout(pnlVersion, BoxLayout.X_AXIS));
    lblVersion.setText(RS.T("Version") + ":" + version);
    pnlVersion.add(Box.createHorizontalGlue());
    pnlVersion.add(lblVersion);
    pnlMain.add(pnlVersion);

    mainFrame.add(pnlMain);
    // The window takes the logo's width, and its height plus 80 for the status and version rows; a
    // missing logo makes getImageIcon return null, and the resulting exception falls back to 230
    // by 100.
    try { // 可能 logo 讀取失敗
      mainFrame.setSize(getImageIcon(this.getClass(), logoPath).getIconWidth() ,
                        getImageIcon(this.getClass(), logoPath).getIconHeight() + 80);
    }catch(Exception ex) {
      mainFrame.setSize(230, 100);
      ex.printStackTrace();
    }

    // Centres the frame on screen, lifted 15 pixels: on a 1920 by 1080 screen a 230 by 100 frame
    // goes to (845, 475).
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    mainFrame.setLocation((d.width - mainFrame.getSize().width) / 2,
                          (d.height - mainFrame.getSize().height) / 2 - 15);
    mainFrame.setVisible(true);
  }
  /**
   * The leading '/' makes the path resolve from the classpath root rather than this class's
   * package; null is returned, after a line on stderr, when the resource is absent or reading
   * fails.
   */
  public ImageIcon getImageIcon(Class cls, String imageIconPath) {
    try {
      Image image;

      byte[] buffer;
      InputStream in = null;
      in = cls.getResourceAsStream("/" + imageIconPath);
      if (in == null) {
        System.err.println("Image not found: " + imageIconPath);
        return null;
      } else {
        buffer = new byte[in.available()];
        for (int i = 0, n = in.available(); i < n; i++)
          buffer[i] = (byte) in.read();
        image = Toolkit.getDefaultToolkit().createImage(buffer);
      }

      return new ImageIcon(image);
    } catch (IOException e) {
      System.err.println("Unable to read image: " + imageIconPath);
      e.printStackTrace();
      return null;
    }
  }
  /**
   * DEFAULT_OPTION gives a single OK button and the answer is discarded, so this only blocks until
   * the user dismisses the dialog.
   */
  public void popMessage(String title, String msg) {
    JOptionPane.showConfirmDialog(mainFrame, msg, title, JOptionPane.DEFAULT_OPTION);
  }
  /**
   * True only for Yes; No or closing the dialog gives false.
   */
  public boolean popConfirmMessage(String title, String msg) {
    return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(mainFrame,
        msg, title,
        JOptionPane.YES_NO_OPTION);
  }
  /**
   * The value is zeroed before the bounds change; if min is above 0 the bar then raises the value
   * to min.
   */
  public void resetProgressBar(int min, int max) {
    updateProgressBar.setValue(0);
    updateProgressBar.setMaximum(max);
    updateProgressBar.setMinimum(min);
  }
  /**
   * Values above the maximum are ignored, leaving the bar where it was; values below the minimum
   * are passed on and the bar clamps them.
   */
  public void refreshProgressBar(int n) {
    if (n <= updateProgressBar.getMaximum()) {
      updateProgressBar.setValue(n);
    }
  }
  public void setMsg(String msg) {
    lblMsg.setText(msg);
  }
  public void dispose() {
    mainFrame.dispose();
  }
  public Frame getMainFrame() {
    return this.mainFrame;
  }
  /**
   * model is passed as the modal flag; the dialog is packed before centring so that its size is
   * known.
   */
  public static JDialog createDialog(String title, JPanel pnl, Frame parent, boolean model) {
    JDialog dlg = new JDialog(parent, title, model);
    dlg.getContentPane().add(pnl);
    dlg.pack();
    AutoUpdateUI.setComponentToCenter(dlg, parent);
    return dlg;
  }
  /**
   * 可以處理例如 JDialog 在 JOptionPane 裏彈出後 dispose 本身.
   * @param child Component
   * @return JDialog
   */
  public static JDialog disposeParentDialog(Component child) {
    // Walks up the parent chain recursively and disposes the first JDialog found, returning it, or
    // returns null when the top of the chain is reached without one.
    Component parent =  child.getParent();
    if (parent == null) {
      return null;
    }
    // JOptionPane 會建立一個 JDialog
    else if (parent instanceof JDialog) {
      ((JDialog)parent).dispose();
      return (JDialog)parent;
    }
    else {
      return disposeParentDialog(parent);
    }
  }

  public static void setComponentToCenter(Component c, Component parent) {
    if (parent == null || c == null) {
      return;
    }
    // A component larger than the screen is first shrunk to the screen size minus this 40-pixel
    // margin, then centred on its parent: a 200-wide dialog over a parent at x 100 that is 400
    // wide lands at x 200.
    int MARGIN = 40;
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int screenHeight = (int)d.getHeight();
    int screenWidth = (int)d.getWidth();

    if (c.getHeight() > screenHeight) { // 窗格高度大於螢幕高度
      c.setSize(c.getWidth(), screenHeight - MARGIN);
    }
    if (c.getWidth() > screenWidth) { // 窗格寬度大於螢幕寬度
      c.setSize(screenWidth - MARGIN, c.getHeight());
    }

    c.setLocation(parent.getX() + (parent.getWidth() - c.getSize().width) / 2,
                  parent.getY() + (parent.getHeight() - c.getSize().height) / 2);

    // If centring on the parent put the top-left corner beyond the screen size minus the margin,
    // the component is centred on the screen instead.
    if (c.getLocation().getX() > screenWidth - MARGIN ||
        c.getLocation().getY() > screenHeight - MARGIN) { // 窗格位於螢幕邊界之外
      c.setLocation( (screenWidth - c.getSize().width) / 2,
                    (screenHeight - c.getSize().height) / 2);
    }
  }
}
