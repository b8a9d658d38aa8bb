/*
 * Shows a filterable table of party records and opens add and edit dialogs for them. The type
 * combo, the filter combo and the filter text feed refreshPartyListView. That method checks the
 * caller's authorization, fetches matching parties from the party worker and copies each record
 * into the fifteen-column table model. init must run before any refresh, because it stores the
 * ControlManager that the refresh, button-state and column-hiding steps all read. Table selection
 * changes recompute which buttons are enabled, and a saved add or edit dialog triggers a fresh
 * retrieve.
 */
package com.zalrilio.feapp.pCommon.entity.party;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelPartyListView extends IFXPanelPM
{
  private static final Logger log = Logger.getLogger("Party UI");

  /**
   * Both references stay null until init stores them; editParty and addParty pass them on to the
   * add/edit panel.
   */
  private Frame frame;
  private ControlManager controlMgr;
  private GESPanelControlButton pnlControl;

  private JPanel pnlFilter = new JPanel();
  private GESComboBox cboPartyType = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
  private GESComboBox cboPartyFilter = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
  private JTextField txtPartyFilter = new JTextField();
  private GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW);

  private GESButton btnAdd = new GESButton(GESButton.ACT_ADD, "Party");
  private GESButton btnEdit = new GESButton(GESButton.ACT_EDIT, "Party");

  /**
   * Makes refreshPartyListView auto-size the columns only on its first load; after that, sizing
   * comes only from the resize listener.
   */
  private boolean bFirstRefresh = true;

  /**
   * Column order must match the order in which refreshPartyListView fills each row with
   * data[i][c++]; HideColumn finds the first column by its header text.
   */
  private TableModel2DArray tblMdlPartyListView = new TableModel2DArray(
      new String[]{
      "Domain Code",
      "Code",
      "Name(Report)",
      "Name(Full)",
      "Allow Trade",
      "Type",
      "Broker ID",
      "BIC/Swift Code",
      "Attn",
      "Building",
      "Street",
      "City",
      "Phone",
      "Fax",
      "Remark"
  });

  private GESTable tblPartyListView = new GESTable(tblMdlPartyListView);
  private JScrollPane scrPartyListView = new JScrollPane();

  /**
   * Only builds and wires the widgets; no data is loaded until init is called with a
   * ControlManager.
   */
  public PanelPartyListView()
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
    // Re-fits the column widths whenever the panel changes size.
    this.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {

        resizeTableColumns();
      }
    });
    btnRetrieve.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRetrieve_actionPerformed(e);
      }
    });

    btnAdd.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnAdd_actionPerformed(e);
      }
    });
    btnEdit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnEdit_actionPerformed(e);
      }
    });

    cboPartyFilter.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // Reacts only to the newly selected item, so the DESELECTED event fired for the old choice
        // is ignored.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          // A null key means no text filter applies, so the field is emptied and disabled;
          // refreshPartyListView then passes null for both code and name.
          if (cboPartyFilter.getSelectedKey() == null)
          {
            txtPartyFilter.setText("");
            txtPartyFilter.setEnabled(false);
          }
          else
          {
            txtPartyFilter.setEnabled(true);
            // Focus moves to the text field so the user can type the filter value straight away.
            txtPartyFilter.requestFocusInWindow();
          }
        }
      }
    });

    pnlFilter.setLayout(new javax.swing.BoxLayout(pnlFilter, BoxLayout.X_AXIS));
    pnlFilter.add(Box.createHorizontalStrut(5));
    pnlFilter.add(new JLabel("Type: "));
    pnlFilter.add(cboPartyType);
    pnlFilter.add(Box.createHorizontalStrut(10));
    pnlFilter.add(cboPartyFilter);
    pnlFilter.add(Box.createHorizontalStrut(10));
    pnlFilter.add(txtPartyFilter);
    pnlFilter.add(Box.createHorizontalStrut(10));
    pnlFilter.add(btnRetrieve);
    pnlFilter.add(Box.createHorizontalGlue());
    pnlFilter.add(Box.createHorizontalStrut(5));
    pnlFilter.setBorder(new TitledBorder("Party Entity"));

    pnlControl = new GESPanelControlButton(new GESButton[]
    {
      btnAdd, btnEdit
    });

    ListSelectionModel listMod = tblPartyListView.getSelectionModel();
    // Several rows may be selected, but stateBtnEdit enables Edit only when exactly one is.
    listMod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    listMod.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        setAllButtonState();
      }
    });
    scrPartyListView.getViewport().add(tblPartyListView);


    setupMainLayout();

    tblMdlPartyListView.addMouseListenerToHeaderInTable(tblPartyListView);
    Helper.addExcelAdapter(tblPartyListView);

    scrPartyListView.getViewport().add(tblPartyListView);
  }

  public void setupMainLayout()
  {
    // Clearing first lets the layout be rebuilt without adding the three sections twice.
    removeAll();
    setLayout(new BorderLayout());
    add(pnlFilter, BorderLayout.NORTH);
    add(scrPartyListView, BorderLayout.CENTER);
    add(pnlControl, BorderLayout.SOUTH);
  }

  /**
   * Order matters: the references are stored first because every following step reads controlMgr,
   * and both combos are filled before the first list load so that it reads their current keys.
   */
  public void init(Frame frame, ControlManager controlMgr) throws Exception
  {
    this.frame = frame;
    this.controlMgr = controlMgr;

    HideColumn();
    refreshPartyType();
    refreshFilter();
    refreshPartyListView();

    setPanelFont(PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
    setAllButtonState();
  }

  private void refreshPartyType() throws Exception
  {
    // Each combo key comes from the record's nType field and each label from sDescription.
    cboPartyType.setData(controlMgr.getTypeWorker().getPartyTypeList(-1), "nType", "sDescription");
  }

  private void refreshFilter() throws Exception
  {
    // Column 0 holds the key that refreshPartyListView compares against, "name" or "code"; column
    // 1 holds the label shown.
    cboPartyFilter.setData(new Object[][]
        {
        {"name", "By Name"},
        {"code", "By Code"}
    }, 0, 1);
  }

  private void refreshPartyListView() throws IOException, ExtendException, FXFieldNotFoundException
  {
    // Without authorization the method returns early and the table keeps whatever rows it already
    // showed.
    if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity, FunctionConst.Entity_Party))
    {
      return;
    }

    // Example: key "code" with text " AB1 " gives sPartyCode "AB1" and sPartyName null; a null key
    // gives null for both.
    String sSelKey = cboPartyFilter.getSelectedKey();
    String sPartyCode =
        ((sSelKey != null && sSelKey.equals("code"))
         ? txtPartyFilter.getText().trim() : null);
    String sPartyName =
        ((sSelKey != null && sSelKey.equals("name"))
         ? txtPartyFilter.getText().trim() : null);
    String sPartyTypeArray = cboPartyType.getSelectedKey();

    FXResultSet rst = controlMgr.getPartyWorker().getPartyList(sPartyCode, sPartyName, sPartyTypeArray);

    // Rows are sized from rst.size(), and the loop stops when either the result set or the array
    // runs out, so any rows not reached stay null.
    Object[][] data = new Object[rst.size()][tblMdlPartyListView.getColumnCount()];
    int c = 0;
    for (int i = 0; rst.next() && i < data.length; i++)
    {
      // The column index restarts at 0 for every record.
      c = 0;
      data[i][c++] = rst.getString("sDomainCode");
      data[i][c++] = rst.getString("sPartyCode");
      data[i][c++] = rst.getString("sPartyName");
      data[i][c++] = rst.getString("sPartyFullName");
      data[i][c++] = rst.getBoolean("bAllowTrade");
      data[i][c++] = rst.getString("sTypeDesc");
      data[i][c++] = rst.getString("sBID");
      data[i][c++] = rst.getString("sBIC");
      data[i][c++] = rst.getString("sAttn");
      data[i][c++] = rst.getString("sAddressBuilding");
      data[i][c++] = rst.getString("sAddressStreet");
      data[i][c++] = rst.getString("sAddressCity");
      data[i][c++] = rst.getString("sPhone");
      data[i][c++] = rst.getString("sFax");
      data[i][c++] = rst.getString("sRemark");
    }
    tblMdlPartyListView.setData(data, rst.getRows());
    HideColumn();

    if (bFirstRefresh)
    {
      resizeTableColumns();
      bFirstRefresh = false;
    }
  }

  /**
   * Example: with edit permission and two rows selected, the count is 2, so Edit stays disabled.
   */
  private boolean stateBtnEdit()
  {
    return (controlMgr.isFunctionAllowed(FunctionConst.Entity_Party_Edit)
            && tblPartyListView.getSelectedRowCount() == 1);
  }

  private boolean stateBtnAdd()
  {
    return (controlMgr.isFunctionAllowed(FunctionConst.Entity_Party_Add));
  }

  private void setAllButtonState()
  {
    btnEdit.setEnabled(stateBtnEdit());
    btnAdd.setEnabled(stateBtnAdd());
  }

  /**
   * Opens the add/edit panel for the selected record's party code, then reads isSaved after
   * Helper.show returns and reloads the list only if something was saved.
   */
  private void editParty() throws Exception
  {
    FXRecord selected = (FXRecord) tblMdlPartyListView.getSelectedItem(tblPartyListView);
    // With no selection, the user is told to pick a party and no dialog opens.
    if (selected == null)
    {
      JOptionPane.showMessageDialog(this, "Please select a party to continue");
      return;
    }
    String sPartyCode = selected.getString("sPartyCode");

    PanelPartyAddEdit pnlPartyAddEdit = new PanelPartyAddEdit();
    pnlPartyAddEdit.init(frame, controlMgr, sPartyCode);
    JDialog dlg = Helper.createDialog("Edit Party - " + sPartyCode,
        pnlPartyAddEdit, controlMgr.getMainFrame(), true);
    Helper.show(this, dlg, false);

    if (pnlPartyAddEdit.isSaved())
    {
      refreshPartyListView();
    }
  }

  private void addParty() throws Exception
  {
    PanelPartyAddEdit pnlPartyAddEdit = new PanelPartyAddEdit();
    pnlPartyAddEdit.init(frame, controlMgr);
    JDialog dlg = Helper.createDialog("Add Party",
        pnlPartyAddEdit, controlMgr.getMainFrame(), true);
    Helper.show(this, dlg, false);

    if (pnlPartyAddEdit.isSaved())
    {
      refreshPartyListView();
    }
  }

  private void btnEdit_actionPerformed(ActionEvent e)
  {
    try
    {
      editParty();
    }
    catch (Throwable err)
    {
      // Any Throwable, including authorization or lookup failures, is reported through
      // Helper.error and logged under the "Party UI" logger.
      Helper.error(this, "Error editing party", err, log);
    }
  }

  private void btnAdd_actionPerformed(ActionEvent e)
  {
    try
    {
      addParty();
    }
    catch (Throwable err)
    {
      // Unlike edit and retrieve, the add handler uses the exception's own message as the error
      // text.
      Helper.error(this, err.getMessage(), err, log);
    }
  }

  private void btnRetrieve_actionPerformed(ActionEvent e)
  {
    try
    {
      refreshPartyListView();
    }
    catch (Throwable err)
    {
      Helper.error(this, "Error refreshing party list view", err, log);
    }
  }

  private void resizeTableColumns()
  {
    Helper.setTableAutoResize(tblMdlPartyListView, tblMdlPartyListView.getColumnCount(), 500);
  }

  /**
   * Reads controlMgr.getMode, so it can only run after init has stored the manager.
   */
  private void HideColumn()
  {
    // the domain code column is only shown in mode 2
    if (controlMgr.getMode() != 2)
    {
      Helper.hideColumn(tblPartyListView, tblMdlPartyListView, "Domain Code");
    }
  }
}
