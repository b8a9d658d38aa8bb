/*
 * Lets an operator view and change which branches one or more users may access. The stored user
 * string is split on semicolons. For each branch, the worker's count of those users with access
 * sets the Access checkbox to unchecked, checked or partial and sets the Count text. Saving walks
 * every row, sends only the rows whose box now differs from the loaded count, records a per-branch
 * outcome in m_results, and then reloads with the Result column shown. MyRenderer acts as both
 * renderer and editor for the Access column, using the TriStateCheckBox held in each cell as the
 * component itself.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.feapp.util.TriStateCheckBox;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

public class PanelUserAccessBranch extends IFXPanelPM
{
  private static final Logger log = Logger.getLogger("Account UI");
  private Frame frame;
  private ControlManager controlMgr;
  private int m_nBranchCode = -1;
  /**
   * Semicolon-separated usernames; a value without ";" is treated as a single user.
   */
  private String m_sUser;
  /**
   * Maps each Integer branch code to "Success", "Fail" or "No Change"; it is refilled on every
   * save and read only when refreshing with showResult true.
   */
  private Hashtable m_results = new Hashtable();

  /**
   * Code elsewhere reads these columns by index: 0 branch code, 2 checkbox, 3 count text, 4
   * result.
   */
  private TableModel2DArray tblMdlUserAccessBranch = new TableModel2DArray(new String[]
      {
      "nBranchCode",
      "Branch",
      "Access",
      "Count",
      "Result"});
  private JTable tblUserAccessBranch = new JTable(tblMdlUserAccessBranch)
  {
    public boolean isCellEditable(int row, int column)
    {
      // Only the Access column is editable, and only with branch-access permission; before init
      // controlMgr is null, so nothing can be edited.
      if (controlMgr != null && controlMgr.isFunctionAllowed(FunctionConst.Entity_User_BranchAccess)
          && getColumnName(column).equals("Access"))
        return true;
      else
      {
        return false;
      }
    }


    public java.awt.Component prepareRenderer(javax.swing.table.TableCellRenderer renderer, int rowIndex, int vColIndex)
    {
      Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
      boolean isSelected = (getSelectedRow() == rowIndex);
      if (c instanceof JCheckBox)
      {
        ((JCheckBox) c).setHorizontalAlignment(JCheckBox.CENTER);
        // Checkboxes are drawn centered and look disabled when the user lacks permission, matching
        // isCellEditable.
        c.setEnabled(controlMgr != null && controlMgr.isFunctionAllowed(FunctionConst.Entity_User_BranchAccess));
      }
      // Count text is centered; every other label cell is forced to left alignment.
      if (c instanceof JLabel && getColumnName(vColIndex).equals("Count"))
      {
        ((JLabel) c).setHorizontalAlignment(JLabel.CENTER);
      } else if (c instanceof JLabel)
      {
        ((JLabel) c).setHorizontalAlignment(JLabel.LEFT);
      }

      return c;
    }
  };

  private JScrollPane scrUserAccessBranch = new JScrollPane();
  private JLabel lblUsername = new JLabel("Username: ");
  private JLabel lblUsernameVal = new JLabel();
  private JButton btnSave = new JButton();
  private JButton btnCancel = new JButton();
  private JPanel pnlControl = new JPanel();

  public PanelUserAccessBranch()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setPreferredSize(new Dimension(400, 300));

    btnSave.setText("Save");
    btnSave.setIcon(Helper.getImageIconSave(getClass()));
    btnSave.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnSave_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.setIcon(Helper.getImageIconCancel(getClass()));
    btnCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });

    pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
    pnlControl.add(Box.createHorizontalGlue());
    pnlControl.add(lblUsername);
    pnlControl.add(lblUsernameVal);
    pnlControl.add(Box.createHorizontalStrut(10));
    pnlControl.add(btnSave);
    pnlControl.add(Box.createHorizontalStrut(10));
    pnlControl.add(btnCancel);
    pnlControl.add(Box.createHorizontalGlue());
    pnlControl.setBorder(new TitledBorder("Manage User Branch Access"));

    scrUserAccessBranch.getViewport().add(tblUserAccessBranch);

    setupMainLayout();
  }

  public void init(Frame frame, ControlManager controlMgr) throws Exception
  {
  }

  /**
   * The entry point this panel needs: it stores the target users and loads the table right away.
   */
  public void init(Frame frame, ControlManager controlMgr, int nBranchCode, String sUsernames) throws Exception
  {
    this.frame = frame;
    this.controlMgr = controlMgr;
    m_nBranchCode = nBranchCode;
    m_sUser = sUsernames;

    // Save stays disabled without branch-access permission, although the table still loads.
    btnSave.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_BranchAccess));

    refreshUserAccessBranch(false);
  }

  public void setupMainLayout()
  {
    setLayout(new BorderLayout());
    add(pnlControl, BorderLayout.NORTH);
    add(scrUserAccessBranch, BorderLayout.CENTER);
  }

  private void refreshUserAccessBranch(boolean showResult) throws Exception
  {
    if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User_BranchAccess))
    {
      return;
    }

    String sUser = m_sUser;

    // Example: "a;b;c" shows "- Multiple Users x3 -" in blue; "a" shows "a" in black.
    lblUsernameVal.setText((sUser.indexOf(";") >= 0) ? "- Multiple Users x" + sUser.split(";").length + " -" : sUser);
    lblUsernameVal.setForeground((sUser.indexOf(";") >= 0) ? Color.BLUE : Color.BLACK);

    // bAccess is read as a count of how many of the listed users can access that branch.
    FXResultSet rst = controlMgr.getUserWorker().getUserBranchAccessList(sUser);
    Object[][] data = new Object[rst.size()][tblUserAccessBranch.getColumnCount()];
    for (int i = 0; rst.next() && i < data.length; i++)
    {
      data[i][0] = rst.getInteger("nBranchCode");
      data[i][1] = rst.getString("sBranchname");

      TriStateCheckBox cb = new TriStateCheckBox();
      // Example with three users: a count of 0 gives NOT_SELECTED, 3 gives SELECTED, and 1 or 2
      // gives PARTIAL.
      if (rst.getInteger("bAccess") == 0)
      {
        cb = (new TriStateCheckBox(false));
        cb.setState(TriStateCheckBox.NOT_SELECTED);
      } else if (rst.getInteger("bAccess") == sUser.split(";").length)
      {
        cb = (new TriStateCheckBox(false));
        cb.setState(TriStateCheckBox.SELECTED);
      } else
      {
        cb.setState(TriStateCheckBox.PARTIAL);
      }

      data[i][2] = cb;

      // Example: a count of 2 with three users shows "2/3"; a count of 0 shows an empty string,
      // which saveUserBranchAccess reads back as 0.
      String access = rst.getInteger("bAccess") == 0 ? "" : rst.getInteger("bAccess").toString() + "/" + sUser.split(";").length;
      data[i][3] = access;

      if (showResult)
      {
        // Looks up the outcome stored by the last save, keyed by the Integer branch code.
        data[i][4] = m_results.get(rst.getInteger("nBranchCode"));
      } else
      {
        data[i][4] = "";
      }
    }
    tblMdlUserAccessBranch.setData(data, rst.getRows());

    // Fresh editor and renderer objects are installed on each refresh, after setData.
    tblUserAccessBranch.getColumn("Access").setCellEditor(new MyRenderer(new TriStateCheckBox()));
    tblUserAccessBranch.getColumn("Access").setCellRenderer(new MyRenderer(new TriStateCheckBox()));

    // The branch code column is always hidden, the Count column is hidden for a single user, and
    // Result is shown only after a save.
    Helper.hideColumn(tblUserAccessBranch, 0);
    if (sUser.split(";").length == 1) Helper.hideColumn(tblUserAccessBranch, 3);
    if (showResult)
    {
      Helper.showColumn(tblUserAccessBranch, 4);
    } else
    {
      Helper.hideColumn(tblUserAccessBranch, 4);
    }
  }

  private void saveUserBranchAccess() throws Exception
  {
    // Nothing is sent unless the user confirms with Yes.
    if (JOptionPane.showConfirmDialog(this, "Are you sure to save?", "Confirm Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
    {
      int ret;
      String sUser = m_sUser;
      // Clearing first ensures the results shown describe only this save.
      m_results.clear();

      for (int i = 0; i < tblUserAccessBranch.getRowCount(); i++)
      {
        Integer nBranchCode = ((Integer) tblMdlUserAccessBranch.getValueAt(i, 0));


        TriStateCheckBox currCheckBox = (TriStateCheckBox) tblMdlUserAccessBranch.getValueAt(i, 2);
        String sAccessCount = tblMdlUserAccessBranch.getValueAt(i, 3).toString();
        // Recovers the loaded count from the Count text: "2/3" becomes 2 and "" becomes 0.
        if (sAccessCount.indexOf("/") > 0) sAccessCount = sAccessCount.substring(0, sAccessCount.indexOf("/"));
        int accessCount = (sAccessCount.length() == 0) ? 0 : Integer.parseInt(sAccessCount);

        // only branches whose checkbox state differs from the current access are saved
        if (!currCheckBox.getState().equals(TriStateCheckBox.PARTIAL)
            && (!currCheckBox.getState().equals(TriStateCheckBox.NOT_SELECTED) || accessCount != 0)
            && (!currCheckBox.getState().equals(TriStateCheckBox.SELECTED) || accessCount != sUser.split(";").length))
        {
          // Example with two users: SELECTED with count 1 is sent as true, NOT_SELECTED with count
          // 0 is recorded as "No Change", and a box left PARTIAL is never sent.
          ret = controlMgr.getUserWorker().setUserBranchAccess(controlMgr.getSessionID(),
              sUser,
              nBranchCode,
              ((TriStateCheckBox) tblMdlUserAccessBranch.getValueAt(i, 2)).isSelected());
          // A return value of exactly 1 counts as success; any other value is recorded as "Fail".
          m_results.put(nBranchCode, ret == 1 ? "Success" : "Fail");
        } else
        {
          m_results.put(nBranchCode, "No Change");
        }
      }

      // Reloads from the worker, so the boxes show the stored access after the save and the Result
      // column shows each branch's outcome.
      refreshUserAccessBranch(true);
    }
  }

  private void btnSave_actionPerformed(ActionEvent e)
  {
    try
    {
      saveUserBranchAccess();
    }
    catch (Throwable err)
    {
      Helper.error(this, "Error saving user branch access", err, log);
    }
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    // Closes the enclosing dialog without sending any changes.
    Helper.disposeParentDialog(this);
  }

  /**
   * The cell value is the checkbox itself, so rendering and editing both return that same object
   * and the model keeps the box whose state the user changed.
   */
  class MyRenderer extends DefaultCellEditor implements TableCellRenderer, ItemListener
  {
    private JCheckBox button;
    private String text;

    public MyRenderer(JCheckBox checkbox)
    {
      this(checkbox, null);
    }

    public MyRenderer(JCheckBox checkbox, String text)
    {
      super(checkbox);
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // A null cell yields no component at all.
      if (value == null)
        return null;
      else return (Component) value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      if (value == null)
        return null;
      button = (JCheckBox) value;

      // Listening on the box lets one click end the edit at once through itemStateChanged.
      button.addItemListener(this);

      return (Component) value;
    }

    public Object getCellEditorValue()
    {
      // The listener is detached when editing ends, so the same box does not build up listeners
      // over repeated edits.
      button.removeItemListener(this);

      return button;
    }

    public void itemStateChanged(ItemEvent e)
    {
      // Stops editing on every state change, so the table reads getCellEditorValue and stores the
      // box back immediately.
      super.fireEditingStopped();
    }
  }
}
