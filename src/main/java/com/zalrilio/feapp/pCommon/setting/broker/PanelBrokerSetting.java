/*
 * Shows broker commission and margin settings in a filterable table and lets permitted users add,
 * edit or delete them. The constructor builds the components and layout through jbInit, but no
 * data loads until init is called with the frame and ControlManager. init stores them, checks
 * access, sets button states and fills the broker and product filters, then queries the settings
 * list. Refresh rereads the list using the two filter keys, Add and Edit open a
 * PanelBrokerSettingManage dialog and reload if it saved, and Delete confirms and then calls the
 * party worker directly. Table selection changes re-evaluate which buttons are enabled.
 */
package com.zalrilio.feapp.pCommon.setting.broker;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.sql.Date;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelBrokerSetting extends IFXPanel
{
	/**
	 * Parent frame set by init and used as the owner of the add and edit dialogs.
	 */
	private Frame frame;
	/**
	 * Set by init; every button-state check and data call goes through it, so those methods depend
	 * on init having run first.
	 */
	private ControlManager controlMgr;
	/**
	 * Taken from the applet in init and passed to Helper.error; it stays null until init runs.
	 */
	private Logger log = null;

	/**
	 * Holds both the displayed cell array and the row records from the result set, and
	 * manageBrokerSetting reads the selected record back from it.
	 */
	private TableModel2DArray tblMdlBrokerSetting = null;
	private GESTable tblBrokerSetting = null;
	
	private BorderLayout lytMain = null;
	private JScrollPane scrBrokerSetting = null;
	private JPanel pnlFilter = null;
	private JPanel pnlControl = null;
	private GESComboBox cboBroker = null;
	private GESComboBox cboProduct = null;	
	private JButton btnAdd = null;
	private JButton btnEdit = null;
	private JButton btnDelete = null;	
	private JButton btnRefresh = null;
	
	/**
	 * Exceptions from building the UI are only printed, so a failed jbInit leaves a partly built
	 * panel rather than failing construction.
	 */
	public PanelBrokerSetting()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		setBounds(new Rectangle(10, 10, 500, 400));
		// Column widths are recalculated each time the panel is resized.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				resizeTableColumns();
			}});
		
		// Columns are looked up by this header text in refreshBrokerSetting and hideColumn, so
		// renaming a header means changing those lookups too.
		tblMdlBrokerSetting = new TableModel2DArray<String>(new String[] {"Broker Code", "Product Code", "Commission", "Initial Margin", "Maintenance Margin", "Effective From", "Effective To"});
		tblBrokerSetting = new GESTable(tblMdlBrokerSetting);
		
        ListSelectionModel listMod = tblBrokerSetting.getSelectionModel();
        listMod.addListSelectionListener(new ListSelectionListener()
        {
        	public void valueChanged(ListSelectionEvent e)
        	{
        		// Intermediate events during a drag selection are ignored, so button states update
        		// once per final selection.
        		if (!e.getValueIsAdjusting())
        			refreshAllButtonState();        		
        	}
        });
        
		lytMain = new BorderLayout();
		pnlFilter = new JPanel();
		scrBrokerSetting = new JScrollPane();
		pnlControl = new JPanel();
		// Each filter combo gets a bold all entry in addition to the data that refreshFilter loads
		// later.
		cboBroker = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
		cboProduct = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
		btnAdd = new JButton();
		btnEdit = new JButton();
		btnDelete = new JButton();
		btnRefresh = new JButton();
		
		btnAdd.setText("Add");
		btnAdd.setIcon(Helper.getImageIconAdd(this.getClass()));
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAdd_actionPerformed(e);
			}});	
		btnEdit.setText("Edit");
		btnEdit.setIcon(Helper.getImageIconEdit(this.getClass()));
		btnEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnEdit_actionPerformed(e);
			}});
		btnDelete.setText("Delete");
		btnDelete.setIcon(Helper.getImageIconDelete(this.getClass()));
		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDelete_actionPerformed(e);
			}});
		btnRefresh.setText("Refresh");
		btnRefresh.setIcon(Helper.getImageIconRefresh(this.getClass()));
		btnRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e);
			}});		
		
		scrBrokerSetting.getViewport().add(tblBrokerSetting, null);
		pnlFilter.setBorder(new TitledBorder(""));
		pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
		pnlFilter.add(new JLabel("Broker:"), null);
		pnlFilter.add(Box.createHorizontalStrut(5), null);
		pnlFilter.add(cboBroker);
		pnlFilter.add(Box.createHorizontalStrut(5), null);
		pnlFilter.add(new JLabel("Product:"), null);
		pnlFilter.add(Box.createHorizontalStrut(5), null);
		pnlFilter.add(cboProduct);
		
		pnlFilter.add(Box.createHorizontalStrut(5), null);			
		pnlFilter.add(btnRefresh);		
		pnlFilter.add(Box.createHorizontalGlue(), null);
		pnlControl.setBorder(new TitledBorder(""));
		pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
		pnlControl.add(Box.createHorizontalGlue(), null);
		pnlControl.add(Box.createHorizontalStrut(5), null);
		pnlControl.add(btnAdd);
		pnlControl.add(Box.createHorizontalStrut(5), null);
		pnlControl.add(btnEdit);
		pnlControl.add(Box.createHorizontalStrut(5), null);
		pnlControl.add(btnDelete);		
		pnlControl.add(Box.createHorizontalGlue(), null);

		tblMdlBrokerSetting.addMouseListenerToHeaderInTable(tblBrokerSetting);
		tblMdlBrokerSetting.setMultiLineHeader(tblBrokerSetting);
		Helper.addExcelAdapter(tblBrokerSetting);
		// Layout is applied last, after the filter and control panels are fully populated.
		setupMainLayout();
	}
	
	public void setupMainLayout()
	{
		this.setLayout(lytMain);
		this.add(pnlFilter, BorderLayout.NORTH);
		this.add(scrBrokerSetting, BorderLayout.CENTER);
		this.add(pnlControl, BorderLayout.SOUTH);
	}
	
	/**
	 * Initialise the panel
	 * Initialise data, check for authorization to use the panel
	 * @param frame Parent frame
	 * @param controlMgr Control manager
	 * @throws Exception
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();		
		
		// If the authorization check fails, init returns early and leaves the buttons, filters and
		// table unloaded.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, 
				FunctionConst.Setting_BrokerSetting, FunctionConst.Setting_BrokerSetting_Edit,
				FunctionConst.Setting_BrokerSetting_Add, FunctionConst.Setting_BrokerSetting_Delete))
		{
			return;
		}
		
		initAllButtonState();
		refreshAllButtonState();
		// Filters are filled before the table because refreshBrokerSetting reads the selected
		// broker and product keys from the combos.
		refreshFilter();
		refreshBrokerSetting();
	}
	
	/**
	 * Edit needs the edit permission and exactly one selected row, so with zero or two rows
	 * selected it is disabled.
	 */
	private boolean stateBtnEdit()
	{
		return (controlMgr.isFunctionAllowed(FunctionConst.Setting_BrokerSetting_Edit) &&
				tblBrokerSetting.getSelectedRowCount() == 1);			
	}
	
	/**
	 * Delete is enabled under the same conditions as edit: the edit permission and exactly one
	 * selected row.
	 */
	private boolean stateBtnDelete()
	{
		return (controlMgr.isFunctionAllowed(FunctionConst.Setting_BrokerSetting_Edit) &&
				tblBrokerSetting.getSelectedRowCount() == 1);			
	}	
	
	private boolean stateBtnAdd()
	{
		return controlMgr.isFunctionAllowed(FunctionConst.Setting_BrokerSetting_Add);		
	}
	
	/**
	 * Only Add and Edit visibility depend on permissions here; the enabled state is set separately
	 * by refreshAllButtonState on each selection change.
	 */
	private void initAllButtonState()
	{
		btnAdd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_BrokerSetting_Add));
		btnEdit.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_BrokerSetting_Edit));		
	}
	
	private void refreshAllButtonState()
	{
		btnAdd.setEnabled(stateBtnAdd());
		btnEdit.setEnabled(stateBtnEdit());
		btnDelete.setEnabled(stateBtnDelete());
	}

	private void refreshFilter() throws Exception
	{		
		refreshFilterBroker();
		refreshFilterProduct();
	}
	
	private void refreshFilterBroker() throws Exception
	{
		// The broker combo uses the party code as both its key and its display text.
		FXResultSet rst = controlMgr.getPartyWorker().getPartyList(); 
    	cboBroker.setData(rst, "sPartyCode", "sPartyCode");		
	}

	private void refreshFilterProduct() throws Exception
	{
		FXResultSet rst = controlMgr.getProductWorker().getProductList(
				2, true);
    	cboProduct.setData(rst, "sProductCode", "sProductCode");		
	}
	
	private void refreshBrokerSetting() throws Exception
	{
		// The selected combo keys are passed unchanged as the filter for getBrokerSettingList.
		String sBrokerCode = cboBroker.getSelectedKey();
		String sProductCode = cboProduct.getSelectedKey();		
		FXResultSet rst = controlMgr.getPartyWorker().getBrokerSettingList(sBrokerCode, sProductCode);
		
		// A null or empty result clears the table instead of keeping the old rows, and Commission
		// is still hidden.
		if (rst == null || rst.size() < 1)
		{
			tblMdlBrokerSetting.setData((Object[][])null, null);
			
			Helper.hideColumn(tblBrokerSetting, tblMdlBrokerSetting, "Commission");
			
			return;
		}
		
		// One row per record with one cell per header; for example, 3 records and 7 columns give a
		// 3 by 7 array.
		Object[][] data = new Object[rst.size()][tblMdlBrokerSetting.getColumnCount()];
		// The loop stops at whichever runs out first, the cursor or the array, so a cursor
		// yielding more rows than size reported cannot overflow it.
		for (int i = 0; rst.next() && i < data.length; i++)
		{
			// Indexes come from the header names, so each value lands in its column regardless of
			// column order.
			data[i][tblBrokerSetting.getModelColumnIndex("Broker Code")] = rst.getString("sPartyCode");
			data[i][tblBrokerSetting.getModelColumnIndex("Product Code")] = rst.getString("sProductCode");
			data[i][tblBrokerSetting.getModelColumnIndex("Commission")] = rst.getBigDecimal("numComm");
			data[i][tblBrokerSetting.getModelColumnIndex("Initial Margin")] = rst.getBigDecimal("numInitMargin");	
			data[i][tblBrokerSetting.getModelColumnIndex("Maintenance Margin")] = rst.getBigDecimal("numMainMargin");
			data[i][tblBrokerSetting.getModelColumnIndex("Effective From")] = rst.getDate("dtFrom");
			data[i][tblBrokerSetting.getModelColumnIndex("Effective To")] = rst.getDate("dtTo");
		}		
		
		// setData receives the display array and the raw rows together, and Commission is hidden
		// only when it reports success.
		if (tblMdlBrokerSetting.setData(data, rst.getRows()))
		{
			Helper.hideColumn(tblBrokerSetting, tblMdlBrokerSetting, "Commission");			
		}
	}
	
	/**
	 * All three action handlers report any exception through Helper.error with this panel as
	 * parent, so it does not propagate out of the listener.
	 */
	private void btnAdd_actionPerformed(ActionEvent e) 
	{
		try
		{
			manageBrokerSetting(1);
		}
		catch (Exception ex)
		{
			Helper.error(this, "Unexpected exception", ex, log);
		}
	}
	
	private void btnEdit_actionPerformed(ActionEvent e) 
	{
		try
		{
			manageBrokerSetting(2);
		}
		catch (Exception ex)
		{
			Helper.error(this, "Unexpected exception", ex, log);
		}
	}
	
	private void btnDelete_actionPerformed(ActionEvent e)
	{
		try
		{
			manageBrokerSetting(3);
		}
		catch (Exception ex)
		{
			Helper.error(this, "Unexpected exception", ex, log);
		}
	}

	/**
	 * Catches Throwable, so errors as well as exceptions are shown to the user and logged.
	 */
	private void btnRefresh_actionPerformed(ActionEvent e)
	{
		try
		{
			refreshBrokerSetting();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error refreshing product", err, log);
		}
	}	
	
	/**
	 * Actions: 1 add, 2 edit, 3 delete
	 */
	private void manageBrokerSetting(int nAction) throws Exception
	{
		// Selection is read from the model as row records, not display cells, and the cast below
		// expects FXRecord items.
		Object[] selecteds = tblMdlBrokerSetting.getSelectedItems(tblBrokerSetting);
		FXRecord selected = null;
		String sPartyCode = null;
		String sProductCode = null;
		Date dtFrom = null;
		
		// Without exactly one selected item the keys stay null; Add ignores them.
		if (selecteds != null && selecteds.length == 1)
		{
			selected = (FXRecord)selecteds[0];
			sPartyCode = selected.getString("sPartyCode");
			sProductCode = selected.getString("sProductCode");		
			dtFrom = selected.getDate("dtFrom");
		}
		
		if (nAction == 1 || nAction == 2)
		{
			// A fresh manage panel is created per action, so no state carries over between
			// dialogs.
			PanelBrokerSettingManage pnlBrokerSettingManage = new PanelBrokerSettingManage();
			JDialog dlg = null;
			
			if (nAction == 1)
			{		
				pnlBrokerSettingManage.init(frame, controlMgr);
				dlg = Helper.createDialog("Add broker setting", pnlBrokerSettingManage, frame);
			}
			else                                                     
			{
				// Edit identifies the setting by party code, product code and effective-from date,
				// the same three keys that delete sends.
				pnlBrokerSettingManage.init(frame, controlMgr, sPartyCode, sProductCode, dtFrom);
				dlg = Helper.createDialog("Edit borker setting", pnlBrokerSettingManage, frame);
			}
			
			Helper.show(dlg, false);
			
			// Reloads only when the dialog reports a save, so cancelling leaves the current rows
			// and selection in place.
			if (pnlBrokerSettingManage.isSaved())
				refreshBrokerSetting();
		}
		else if (nAction == 3)
		{
			if (JOptionPane.showConfirmDialog(this, "Are you sure to delete the broker setting", "Confirm delete", 
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{	
				// Delete sends only the action code and the three keys; the other value arguments
				// are null and the final flag is false.
				FXResultSet rst = controlMgr.getPartyWorker().
				manageBrokerSetting(nAction, sPartyCode, sProductCode, null, null, null, dtFrom, null, false);
				
				// The worker's first row carries nResult and sResult. The message is shown either
				// way, but the table reloads only when nResult is 1, and any other value keeps the
				// current rows.
				if (rst.next())
				{
					int nResult = rst.getInt("nResult");
					String sResult = rst.getString("sResult");
					
					JOptionPane.showMessageDialog(this, sResult, "Result delete setting", JOptionPane.INFORMATION_MESSAGE);
					if (nResult == 1)
						refreshBrokerSetting();
				}				
				else
					JOptionPane.showMessageDialog(this,	"Unknown Return Result");
			}
		}
	}	
	
	private void resizeTableColumns()
	{
		// Uses the model's current column count, so the widths follow all seven columns each time
		// the panel is resized.
		Helper.setTableAutoResize(tblMdlBrokerSetting, tblMdlBrokerSetting.getColumnCount(), 500);
	}	
}
