/*
 * Dialog content for choosing a file to upload or download after filling in filter fields. Callers
 * add labelled combo boxes or text fields with addFilter, which records each one by its label and,
 * if required, as mandatory. Pressing the file button checks the mandatory fields, opens a file
 * chooser, records the chosen file and the action, and closes the enclosing dialog. After the
 * dialog closes, the caller reads getAction, getSelectedFile and getSelectedFilter.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelFileHandler
  extends JPanel
  implements ActionListener
{
  /**
   * These are the values getAction reports once a button has completed.
   */
  public static int UPLOAD = 1;
  public static int DOWNLOAD = 2;
  public static int CANCEL = 3;
  private JPanel pnlFilter = null;
  private JPanel pnlControl = null;
  private JPanel pnlFile = null;
  private JButton btnDownload = null;
  private JButton btnFile = null;
  private JButton btnCancel = null;
  /**
   * Filter components keyed by label text, in insertion order. Adding a second filter with the
   * same label replaces the first in the map.
   */
  protected LinkedHashMap<String, JComponent> hMapField = null;
  /**
   * Mandatory labels in insertion order. Validation checks them in this order and stops at the
   * first missing one.
   */
  protected LinkedList<String> listMandatoryField = null;
  private JLabel lblFile = null;
  private byte[] byteFile = null;
  private File file = null;
  /**
   * Stays -1 until a file is approved or Cancel is pressed, so closing the dialog any other way
   * leaves it at -1.
   */
  private int nAction = -1;

  /**
   * This is the default constructor
   */
  public PanelFileHandler()
  {
    super();
    hMapField = new LinkedHashMap<String, JComponent>();
    listMandatoryField = new LinkedList<String>();
    pnlFilter = new JPanel(); 
    pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.Y_AXIS));
    pnlControl = new JPanel();
    pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
    pnlFile = new JPanel();
    pnlFile.setLayout(new BoxLayout(pnlFile, BoxLayout.X_AXIS));
    btnDownload = new JButton();
    Helper.initAbstractButton(btnDownload, "Download", "Download", this);
    btnFile = new JButton();
    // Buttons are identified by action command, not caption: the "File..." button sends "Upload".
    Helper.initAbstractButton(btnFile, "File...", "Upload", this);
    btnCancel = new JButton();
    Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this);
    lblFile = new JLabel("File: ");
    pnlFile.add(lblFile);
    pnlControl.add(btnFile, null);
    pnlControl.add(btnCancel, null);
   
    this.setLayout(new BorderLayout(5,5));
    // Filters are stacked at the top, with the buttons below them.
    this.add(pnlFilter, BorderLayout.NORTH);
    this.add(pnlControl, BorderLayout.CENTER);
   
  }

  /**
   * Wraps the key/value pairs in a new GESComboBox and always registers it as mandatory.
   */
  public void addFilter(List<KVPair> list, String sFilter)
  {
    GESComboBox cbFilter = new GESComboBox(false);
    cbFilter.setData(list);
    addFilter(cbFilter, sFilter, true);
  }

  public void addFilter(JComboBox cboBox, String sFilter, boolean bMandatory)
  {
    JPanel pnl = new JPanel();
    pnl.setLayout(new GridLayout(1, 2));
    // Mandatory labels get a trailing "*", e.g. "Year" becomes "Year*".
    pnl.add(new JLabel(sFilter.concat((bMandatory ? "*" : ""))));
    pnl.add(cboBox);
    hMapField.put(sFilter, cboBox);
    if (bMandatory)
    {
      listMandatoryField.add(sFilter);
    }
    pnlFilter.add(pnl);
  }

  public void addFilter(JTextField txt, String sFilter, boolean bMandatory)
  {
    JPanel pnl = new JPanel();
    pnl.setLayout(new GridLayout(1, 2));
    pnl.add(new JLabel(sFilter.concat((bMandatory ? "*" : ""))));
    pnl.add(txt);
    hMapField.put(sFilter, txt);
    if (bMandatory)
    {
      listMandatoryField.add(sFilter);
    }
    pnlFilter.add(pnl);
  }

  /**
   * Shows an error dialog for the first mandatory field found empty and returns false. Components
   * other than GESComboBox and JTextField are not checked.
   */
  private boolean validateInput()
  {
    for (int i = 0; i < listMandatoryField.size(); i++)
    {
      String sFilter = listMandatoryField.get(i);
      JComponent comp = hMapField.get(sFilter);
      if (comp instanceof GESComboBox)
      {
        GESComboBox cb = (GESComboBox)comp;
        try
        {
          // A numeric key of -1 counts as nothing selected.
          if (cb.getSelectedIntKey() == -1)
          {
            JOptionPane.showMessageDialog(this, "Missing " + sFilter, "Missing " + sFilter,
                                          JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        catch (Exception ex)
        {
          // key is not numeric; check it as text instead
          if (cb.getSelectedKey() == null || "".equalsIgnoreCase(cb.getSelectedKey().trim()))
          {
            JOptionPane.showMessageDialog(this, "Missing " + sFilter, "Missing " + sFilter,
                                          JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }
      else if (comp instanceof JTextField)
      {
        JTextField txt = (JTextField)comp;
        // Whitespace-only text counts as empty.
        if ("".equalsIgnoreCase(txt.getText().trim()))
        {
          JOptionPane.showMessageDialog(this, "Missing " + sFilter, "Missing " + sFilter,
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }

    return true;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (!(e.getSource() instanceof JButton)) return;
    String sCommand = ((JButton)e.getSource()).getActionCommand();
    if ("Download".equalsIgnoreCase(sCommand) || "Upload".equalsIgnoreCase(sCommand))
    {
      // Validation runs before the chooser, so missing input never opens it.
      if(!validateInput()) return;
      JFileChooser fc = new JFileChooser();
      // If the user cancels the chooser, file and nAction keep their previous values and the
      // dialog stays open.
      int returnVal = fc.showSaveDialog(this); 


      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        lblFile.setText(fc.getSelectedFile().getAbsolutePath());
        lblFile.setToolTipText(fc.getSelectedFile().getAbsolutePath());
        file = fc.getSelectedFile();
        // Both the file button and a "Download" command reach this point, and the command decides
        // which action is recorded.
        nAction = ("Download".equalsIgnoreCase(sCommand) ? PanelFileHandler.DOWNLOAD
                                                         : PanelFileHandler.UPLOAD);
        // Closes the enclosing dialog so the caller can read the results.
        Helper.disposeParentDialog(this);
      }


    }
    else if ("Cancel".equalsIgnoreCase(sCommand))
    {
      // Cancel records CANCEL but leaves any earlier chosen file in place.
      nAction = PanelFileHandler.CANCEL;
      Helper.disposeParentDialog(this);
    }
  }

  public File getSelectedFile()
  {
    return file;
  }

  /**
   * Returns the component registered under that label, or null for an unknown label.
   */
  public JComponent getSelectedFilter(String sFilter)
  {
    return hMapField.get(sFilter);
  }

  public int getAction()
  {
    return nAction;
  }
}
