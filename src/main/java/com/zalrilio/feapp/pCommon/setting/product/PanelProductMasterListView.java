/*
 * Shows master products in a single-selection table, filtered by an optional code. Refresh first
 * checks the user's authorisation, then fills the table from the product worker. Add and Edit open
 * modal dialogs and reload the table only when the dialog reports a save. Manage Valuation opens a
 * separate valuation dialog. Whether Add and Edit are enabled depends on function permissions and
 * on the current selection. init must run before any refresh, because the reload uses the
 * ControlManager that init stores.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pCommon.report.PanelMasterProductValuation;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for viewing the master product list.
 */
public class PanelProductMasterListView extends IFXPanelPM implements ActionListener
{
    private static Logger log = null;
    private Frame frame;
    private ControlManager controlMgr;
    private GESPanelControlButton pnlControl;
    private JPanel pnlFilter = new JPanel();
    private GESTextField gtfMasterProductCode = new GESTextField();
    private GESTextField gtfDescription = new GESTextField();
	//Button
    private GESButton btnRefresh = new GESButton(GESButton.ACT_VIEW);
    /**
     * Enabled or disabled by setAllButtonState whenever the panel starts and whenever the
     * selection changes.
     */
    private GESButton btnAdd = new GESButton(GESButton.ACT_ADD, "Master Product");
    private GESButton btnEdit = new GESButton(GESButton.ACT_EDIT, "Master Product");
    private GESButton btnDelete = new GESButton(GESButton.ACT_DELETE, "Master Product");
    private GESButton btnManageValuation = new GESButton(GESButton.ACT_GENERATE);
    private boolean bFirstRefresh = true;
    //Table
    private TableModel2DArray tblMdlMasterProductListView = new TableModel2DArray(new String[]{
			"Master Product Code", "Description", "Description (Cht)"
		});
    private GESTable tblMasterProductListView = new GESTable(tblMdlMasterProductListView);
    private JScrollPane scrMasterProductListView = new JScrollPane();

    public PanelProductMasterListView()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        btnRefresh.addActionListener(this);
        // The valuation button's text replaces whatever text the generate action gives it.
        btnManageValuation.setText("Manage Valuation");

        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(Box.createHorizontalStrut(5));
        pnlFilter.add(new JLabel("Master Product Code: "));
        pnlFilter.add(gtfMasterProductCode);
        pnlFilter.add(Box.createHorizontalStrut(10));
        pnlFilter.add(Box.createHorizontalStrut(10));
        pnlFilter.add(btnRefresh);
        pnlFilter.add(Box.createHorizontalGlue());
        pnlFilter.setBorder(new TitledBorder("Master Product"));

        // Add, edit and the valuation button go in the control panel; delete has no action.
        pnlControl = new GESPanelControlButton(new GESButton[] {btnAdd, btnEdit, btnManageValuation}, this);

        ListSelectionModel listMod = tblMasterProductListView.getSelectionModel();
        // With single selection, the edit path sees at most one row. Each change to the selection
        // checks the button states again.
        listMod.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listMod.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                setAllButtonState();
            }
        });
        scrMasterProductListView.getViewport().add(tblMasterProductListView);

        setupMainLayout();
    }

	public void setupMainLayout()
	{
		// Clearing the panel first means a second call does not add the sub-panels twice.
		removeAll();
		setLayout(new BorderLayout());
		add(pnlFilter, BorderLayout.NORTH);
		add(scrMasterProductListView, BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}


    /**
     * The frame and the ControlManager are stored before the first load, because the refresh
     * depends on them. The button states are set after the load, when nothing is selected yet, so
     * Edit starts disabled.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        refreshMasterProductListView();
        setAllButtonState();
    }
    
    private void refreshMasterProductListView()
    {
		// If the user lacks the permission, the method returns and the table keeps its current
		// rows.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity, FunctionConst.Setting_MasterProduct))
		{
			return;
		}

        // An empty code field becomes null. The same value is then passed as both the second and
        // the third argument.
        String sMasterProductCode = Helper.nullIfEmpty(gtfMasterProductCode);

        try
        {
            FXResultSet rst = controlMgr.getProductWorker().getProductMasterList(null, sMasterProductCode, sMasterProductCode, -1);

            // The array is sized from the result count. The loop stops at whichever ends first,
            // the rows or the array. For example, 4 rows give a 4 by 3 array.
            Object[][] data = new Object[rst.size()][tblMdlMasterProductListView.getColumnCount()];
            int c = 0;
            for (int i=0; rst.next() && i < data.length; ++i)
            {
            	// The column index is reset for each row, so every row starts again at column 0.
            	c = 0;
                data[i][c++] = rst.getString("sMasterProductCode");
                data[i][c++] = rst.getString("sMasterProductDesc");
                data[i][c++] = rst.getString("sMasterProductDescCht");
            }
            // The raw rows are passed together with the display data. editMasterProduct later
            // reads the selected item as an FXRecord, including sSeriesCode, which has no column
            // of its own.
            tblMdlMasterProductListView.setData(data, rst.getRows());
        }
        catch (Exception ex)
        {
            Helper.error(this, "Error getting master product list", ex, log);
        }
    }
    
    private boolean isBtnAddEnabled()
    {
    	return controlMgr.isFunctionAllowed(FunctionConst.Setting_MasterProduct_Add);
    }
    
    private boolean isBtnEditEnabled()
    {
    	// Edit needs both the permission and exactly one selected row.
    	return controlMgr.isFunctionAllowed(FunctionConst.Setting_MasterProduct_Edit) && tblMasterProductListView.getSelectedRowCount() == 1;
    }
    
    private boolean isBtnDeleteEnabled()
    {
    	return controlMgr.isFunctionAllowed(FunctionConst.Setting_MasterProduct_Delete) && tblMasterProductListView.getSelectedRowCount() == 1;
    }
    
    private void setAllButtonState()
    {
    	btnAdd.setEnabled(isBtnAddEnabled());
    	btnEdit.setEnabled(isBtnEditEnabled());
    	btnDelete.setEnabled(isBtnDeleteEnabled());
    }

    private void editMasterProduct()
    {
        PanelProductMasterManage pnlProductMasterManage = new PanelProductMasterManage();
        // The Edit button is enabled only when exactly one row is selected, so a record is
        // expected here.
        FXRecord recSelected = (FXRecord)tblMdlMasterProductListView.getSelectedItem(tblMasterProductListView);
        try
        {
        	String sSeriesCode = recSelected.getString("sSeriesCode");
        	String sMasterProductCode = recSelected.getString("sMasterProductCode");
        	pnlProductMasterManage.initEdit(frame, controlMgr, sSeriesCode, sMasterProductCode);
            JDialog dlg = Helper.createDialog("Edit Master Product", pnlProductMasterManage, controlMgr.getMainFrame(), true);
            // The dialog is created modal, and isSaved is read just after it is shown. The list
            // reloads only when the manage panel reports a save.
            Helper.show(this, dlg, false);
            if (pnlProductMasterManage.isSaved())
            {
            	refreshMasterProductListView();
            }
        }
        catch (Exception ex)
        {
            Helper.error(this, "Error editing master product", ex, log);
        }
    }
    
    private void addMasterProduct()
    {
    	PanelProductMasterManage pnlProductMasterManage = new PanelProductMasterManage();
    	try
        {
        	pnlProductMasterManage.initAdd(frame, controlMgr);
            JDialog dlg = Helper.createDialog("Add Master Product", pnlProductMasterManage, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            if (pnlProductMasterManage.isSaved())
            {
            	refreshMasterProductListView();
            }
        }
        catch (Exception ex)
        {
            Helper.error(this, "Error adding master product", ex, log);
        }
    }
    
	/**
	 * Opens the valuation screen in its own modal dialog. Nothing is reloaded afterwards.
	 */
	private void manageMasterProductValuation()
	{
		try
		{
		    PanelMasterProductValuation pnl = new PanelMasterProductValuation();
		    pnl.init(frame, controlMgr);
		    JDialog dlg = Helper.createDialog("Master Product Valuation", pnl, frame, true);
		    Helper.show(this, dlg, true);
		}
		catch (Throwable err)
		{
			// This path catches Throwable, so errors as well as exceptions are reported to the
			// user.
			Helper.error(this, "Error managing master product valuation", err, log);
		}
	}

    private void resizeTableColumns()
    {
        Helper.setTableAutoResize(tblMdlMasterProductListView, tblMdlMasterProductListView.getColumnCount(), 500);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The source is matched against each button in turn, and at most one action runs.
        Object o = e.getSource();
        if (o.equals(btnRefresh))
        {
            refreshMasterProductListView();
        }
        else if (o.equals(btnAdd))
        {
        	addMasterProduct();
        }
        else if (o.equals(btnEdit))
        {
            editMasterProduct();
        }
        else if (o.equals(btnManageValuation))
        {
            manageMasterProductValuation();
        }
    }
}
