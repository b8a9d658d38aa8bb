/*
 * Shows, for one domain, which external accounts map to which internal account numbers, and lets
 * the user map one selected external account to an internal client code picked by branch and then
 * by client. init stores the manager and domain, loads the branch list and starts the panel in
 * view mode; refresh reloads the table through the external portfolio worker. Map copies the
 * selected row's external account no. into a label and turns on the editing controls through
 * setMapping, which owns the bPendingSave flag. Save sends the domain, that label's text and the
 * chosen client key, and refresh runs only when the save succeeds.
 */
package com.zalrilio.feapp.pAssetManagement.external;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Panel to allow user to map the external account no. to the internal account no. 
 * Use Cases:
 * * Refresh list of external accounts
 * * Show list of external accounts
 * * Map an external account to an internal account
 * 
 */
@SuppressWarnings("serial")
public class PanelExternalPortfolioAccountMapping extends JPanel implements ActionListener, ItemListener {
  /**
   * Set by init; every server call goes through it, so init must run before refresh or any button
   * action.
   */
  private AssetManagementManager amMgr = null;

  /**
   * init and refresh overwrite it, and save sends it back to the server.
   */
  private String sDomainCode = null;
  
  private JSplitPane splAccountMapping = null;
  private JScrollPane scrAccount = null;
  private GESTable tblAccount = null;
  private TableModel2DArray tblMdlAccount = null;
  private JPanel pnlMapping;
  private GroupLayout layoutMapping = null;
  
  private JLabel lblExternalClientCodeDesc = null;
  private JLabel lblExternalClientCode = null;

  private JLabel lblInternal = null;

  private JLabel lblBranchCode = null;
  private GESComboBox cboBranchCode = null;
  private JLabel lblClientCode = null;
  private GESComboBox cboClientCode = null;
  
  private JButton btnMap = null;
  private JButton btnSave = null;
  private JButton btnCancel = null;
  
  /**
   * True from a successful map() until save succeeds, the user cancels, or setMapping(false) runs;
   * refresh and the table's selection handler both check it.
   */
  private boolean bPendingSave = false;
  
	/**
	 * Constructor. 
	 */
	public PanelExternalPortfolioAccountMapping() {
    super();

    scrAccount = new JScrollPane();
    pnlMapping = new JPanel();
    splAccountMapping = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, scrAccount, pnlMapping);

    tblMdlAccount = new TableModel2DArray(new String[]{"External Party", "External Account No.", "Internal Account No."});
    tblAccount = new GESTable(tblMdlAccount) {
      public void valueChanged(ListSelectionEvent e) {
        // Changing the selection while mapping discards the pending mapping
        if (e.getValueIsAdjusting()) {
          if (bPendingSave) {
            PanelExternalPortfolioAccountMapping.this.setMapping(false);
          }
        }
        // Called in every case so the table still processes the selection change.
        super.valueChanged(e);
      }
    };
    // Single selection, so map() always works on exactly one row.
    tblAccount.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblAccount.setAutoResizeMode(GESTable.AUTO_RESIZE_OFF);
    
    layoutMapping = new GroupLayout(pnlMapping);
    layoutMapping.setAutoCreateGaps(true);

    lblExternalClientCodeDesc = new JLabel("External Account No.");
    lblExternalClientCode = new JLabel();
    
    lblInternal = new JLabel("Internal:");
    
    lblBranchCode = new JLabel("Branch");
  	cboBranchCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", null, 0, true, null, false);
  	// itemStateChanged matches this name to decide when to reload the client codes.
  	cboBranchCode.setName("Branch");
  	lblClientCode = new JLabel("Account No.");
  	cboClientCode = new GESComboBox("<html><i>-- Select --</i></html>");
    	
  	btnMap = new JButton();
  	btnSave = new JButton();
  	btnCancel = new JButton();
  	
  	// The action commands must match the strings compared in actionPerformed.
  	Helper.initAbstractButton(btnMap, "Map...", "Map", this);
  	Helper.initAbstractButton(btnSave, "Save", "Save", this);
  	Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this);
    
    setupMainLayout();
	}

	/**
	 * Setup the main interface layout.
	 */
	public void setupMainLayout() {
    scrAccount.getViewport().add(tblAccount);  

    pnlMapping.setLayout(layoutMapping);
    pnlMapping.setBorder(new TitledBorder(""));
    
    // Two columns: labels and the Map and Save buttons on the left, the value label, combos and
    // Cancel on the right.
    layoutMapping.setHorizontalGroup(layoutMapping.createSequentialGroup()
        .addGroup(layoutMapping.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(btnMap)
            .addComponent(lblExternalClientCodeDesc)
            .addComponent(lblInternal)
            .addComponent(lblBranchCode)
            .addComponent(lblClientCode)
            .addComponent(btnSave)
          )
        .addGroup(layoutMapping.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lblExternalClientCode)
            .addComponent(cboBranchCode)
            .addComponent(cboClientCode)
            .addComponent(btnCancel)
          )
      );
    layoutMapping.setVerticalGroup(layoutMapping.createSequentialGroup()
        .addComponent(btnMap)
        .addGroup(layoutMapping.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblExternalClientCodeDesc)
           .addComponent(lblExternalClientCode)
          )
       .addComponent(lblInternal)
       .addGroup(layoutMapping.createParallelGroup(GroupLayout.Alignment.BASELINE)
           .addComponent(lblBranchCode)
           .addComponent(cboBranchCode)
          )
       .addGroup(layoutMapping.createParallelGroup(GroupLayout.Alignment.BASELINE)
           .addComponent(lblClientCode)
            .addComponent(cboClientCode)
          )
       .addGroup(layoutMapping.createParallelGroup(GroupLayout.Alignment.BASELINE)
           .addComponent(btnSave)
           .addComponent(btnCancel)
          )
          );
    // Makes the buttons, combos and the description label share one width and, below, one height.
    layoutMapping.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnMap, btnSave, btnCancel, cboClientCode, cboBranchCode, lblExternalClientCodeDesc});
    layoutMapping.linkSize(SwingConstants.VERTICAL, new Component[]{btnMap, btnSave, btnCancel, cboClientCode, cboBranchCode, lblExternalClientCodeDesc});
    
    setLayout(
        new BorderLayout(Helper.getContainerHGap(), Helper.getContainerVGap())
      );

    add(splAccountMapping, BorderLayout.CENTER);
	}

  /**
   * Initialize the interface.
   *  
   * @param controlMgr
   * @throws Exception
   */
  public void init(ControlManager controlMgr, String sDomainCode) throws Exception {
    this.sDomainCode = sDomainCode;
    amMgr = (AssetManagementManager)controlMgr;
    
    refreshBranchList();
    setMapping(false);
  }

  /**
   * Refresh the list of branches.
   * 
   * @throws Exception
   */
  private void refreshBranchList() throws Exception {
    try {
      // The listener is detached while the list loads, so filling the combo triggers no client
      // reload; finally re-attaches it even if getBranchList throws.
      cboBranchCode.removeItemListener(this);
      cboBranchCode.setData(amMgr.getBranchList());
    }
    finally {
      cboBranchCode.addItemListener(this);
    }

    // No item event was heard during loading, so with exactly one item the client list is loaded
    // here directly.
    if (cboBranchCode.getItemCount() == 1) { // If there is only one branch, auto refresh the client code
      refreshClientCodeList();
    }
  }

  /**
   * Refresh the list of client codes. 
   * 
   * @throws Exception
   */
  private void refreshClientCodeList() throws Exception {
    int nBranchCode = cboBranchCode.getSelectedIntKey();
    // -1 means no branch is selected; the client combo then keeps whatever it held before.
    if (nBranchCode == -1) {
      return;
    }
    FXResultSet rst = amMgr.getClientWorker().getClientList(nBranchCode);
    // sClientCode serves as both key and display text, so the key save sends is the visible client
    // code.
    cboClientCode.setData(rst, "sClientCode", "sClientCode");
  }
  
  /**
	 * Refresh the display with data retrieved from the server. 
	 * 
	 * @param sDomainCode
	 */
	public void refresh(String sDomainCode) throws Exception {
	  this.sDomainCode = sDomainCode;

    // A pending mapping is discarded only after the user confirms; declining returns before any
    // data is fetched.
    if (bPendingSave) {
      if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "Refresh the record will lose all uncommitted data, continue?", "Continue?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
        return;
      }    
    }
    
    try {
      // The wait cursor is reset in finally, so a failed fetch does not leave it showing.
      Helper.showWaitCursor(this);
      FXResultSet rst = amMgr.getExternalPortfolioWorker().getAccountMapping(sDomainCode);
      setData(rst);
      // Back to view mode, which also clears the external account label.
      setMapping(false);
    }
    finally {
      Helper.showDefaultCursor(this);
    }
	}
  
	/**
	 * Set the data (FXResultSet) into the form.
	 *  
	 * @param rst
	 * @throws Exception
	 */
  public void setData(FXResultSet rst) throws Exception {
    // One row per record and one column per table column; for example, 3 records in a 3-column
    // table give a 3x3 array.
    Object[][] data = new Object[rst.size()][tblAccount.getColumnCount()];
    
    // The loop stops at whichever ends first, the result set or the array.
    for (int i = 0; rst.next() && i < data.length; i++) {
      // Columns are found by header text, so each value lands under its header wherever that
      // column sits in the model.
      data[i][tblAccount.getModelColumnIndex("External Party")] = rst.getString("sDomainCodeDesc");
      data[i][tblAccount.getModelColumnIndex("External Account No.")] = rst.getString("sExternalClientCode");
      data[i][tblAccount.getModelColumnIndex("Internal Account No.")] = rst.getString("sInternalClientCode");
    }
        
    // The raw rows go to the model with the display array; map() later reads the selected row back
    // as an FXRecord.
    tblMdlAccount.setData(data, rst.getRows());
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Each selection change fires a DESELECTED and a SELECTED event; only SELECTED is handled, so
    // the client list loads once per change.
    if (! ((e.getSource() instanceof JComboBox) && (e.getStateChange() == java.awt.event.ItemEvent.SELECTED))) {
      return;
    }
    String cboName = ((JComboBox)e.getSource()).getName();
    
    try {
      // A combo with no name gives null here, which equalsIgnoreCase treats as no match.
      if ("Branch".equalsIgnoreCase(cboName)) {
        refreshClientCodeList();
      }
    }
    catch (Exception ex) {
      // A listener cannot throw checked exceptions, so failures are reported through Helper.error.
      Helper.error(this, ex.getMessage(), ex, amMgr.getApplet().getLogger());
    }
  }
  
  /**
   * Set the mapping interface.
   * 
   * @param bMapping
   */
  private void setMapping(boolean bMapping) {
    bPendingSave = bMapping;
    
    // Map is available only in view mode, and Save and Cancel only while mapping.
    btnMap.setEnabled(! bMapping);
    btnSave.setEnabled(bMapping);
    btnCancel.setEnabled(bMapping);
    
    cboBranchCode.setEnabled(bMapping);
    cboClientCode.setEnabled(bMapping);
    
    // The label is cleared only on leaving mapping mode; map() fills it before calling this with
    // true.
    if (! bMapping) {
      lblExternalClientCode.setText("");
    }
  }
  
  /**
   * Handle the "Map" action. 
   */
  private void map() throws Exception {
    // Null when no row is selected.
    FXRecord rec = (FXRecord)tblMdlAccount.getSelectedItem(tblAccount);
    if (rec == null) {
      JOptionPane.showConfirmDialog(this, "Please select a record for mapping", "Please select one record?", JOptionPane.DEFAULT_OPTION);
      return;
    }
    
    // This text, not the current table selection, is what save() later sends as the external
    // account.
    lblExternalClientCode.setText(rec.getString("sExternalClientCode"));
    
    setMapping(true);
  }
  
  /**
   * Handle the "Cancel" action.
   */
  private void cancel() {
    // Declining leaves the pending mapping and its controls as they are.
    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "Cancel the action will lose all uncommitted data, continue?", "Cancel?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
      return;
    }    
    
    setMapping(false);
  }
  
  /**
   * Handle the "Save" action.
   * 
   * @return - true if the result is successful, false otherwise
   */
  private boolean save() throws Exception {
    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "Are you sure to save the data?", "Save?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
      return false;
    }

    // Sends the external account captured at map time together with the key of the selected client
    // code.
    FXResultSet rst = amMgr.getExternalPortfolioWorker().setAccountMapping(sDomainCode, lblExternalClientCode.getText(), cboClientCode.getSelectedKey());
    GenericSqlResultHandler sqlHandler = new GenericSqlResultHandler(rst);
    
    if (sqlHandler.isSuccess()) {
      // Cleared before actionPerformed calls refresh, so refresh does not ask to discard a mapping
      // that was just saved; on failure the panel stays in mapping mode for another try.
      bPendingSave = false;
    }
    
    // The server's result message is shown whether or not the save succeeded.
    JOptionPane.showMessageDialog(this, sqlHandler.getResultMsg(), "Save Result:", JOptionPane.INFORMATION_MESSAGE);
    return sqlHandler.isSuccess();
  }
  
  /**
   * Handle all sorts of action performed on this panel/tab.
   * 
   * @param e - ActionEvent
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Only button clicks are handled; any other action source is ignored.
    if (! (e.getSource() instanceof JButton)) {
      return;
    }

    String sCommand = e.getActionCommand();
    
    try {
      if ("Map".equalsIgnoreCase(sCommand)) {
        map();
      }
      else if ("Save".equalsIgnoreCase(sCommand)) {
        // Reloading the table shows the new mapping and, through setMapping(false), returns to
        // view mode.
        if (save()) {
          refresh(sDomainCode);
        }
      }
      else if ("Cancel".equalsIgnoreCase(sCommand)) {
        cancel();
      }
    }
    catch (Exception ex) {
      // Errors from any of the three actions are reported in the same way.
      Helper.error(this, ex.getMessage(), ex, amMgr.getApplet().getLogger());
    }
  }
}
