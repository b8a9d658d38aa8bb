/*
 * Lists settlement-account templates in a single-selection table on the left of a split pane. For
 * the selected template, it shows that template's products and their access flags in a read-only
 * PanelAccessibleItem on the right. init stores the frame and ControlManager, loads the template
 * list and then shows or hides Add and Edit by permission; it must run before any button or
 * selection handler, since they all use controlMgr. Selecting a row reloads the product list for
 * that record's nID. Add and Edit open PanelTemplateSAC in a dialog and reload the template list
 * only when that panel reports a save, while Refresh reloads it directly.
 */
package com.zalrilio.feapp.pCommon.setting.template;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelTemplate extends IFXPanel implements ActionListener, ListSelectionListener, iPanelAccessibleItem
{
    private JTabbedPane tabTemplate                             = null;
    private PanelAccessibleItem pnlAccessibleProduct            = null;
    private JPanel pnlControl                                   = null;
    private JSplitPane pnlSACProductSplit                       = null;
    private JButton btnRetrieve                                 = null;
    private JButton btnAdd                                      = null;
    private JButton btnEdit                                     = null;
    private JScrollPane scrSACTemplate                          = null;
    private GESTable tblSACTemplate                             = null;
    
    /**
     * Templates are held in the first model and product/access pairs for the selected template in
     * the second; the header names given in jbInit are later used to place values by column.
     */
    private TableModel2DArray tblMdlSACTemplate                 = null;
    private TableModel2DArray tblMdlSACTemplateProduct          = null;

    public PanelTemplate()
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
        // Column sizes are recomputed on every resize of this panel as well as after each template
        // reload.
        this.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                resizeTableColumns();
            }
        });
        
        tabTemplate = new JTabbedPane();
        pnlControl = new JPanel();
        pnlSACProductSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        btnRetrieve = new JButton();
        btnAdd = new JButton();
        btnEdit = new JButton();
        
        tblMdlSACTemplate = new TableModel2DArray(new String[]{"Template Name", "Party Code", "Settlement A/C","Currency", "Product Restriction"});
        tblMdlSACTemplateProduct = new TableModel2DArray(new String[]{"Product", "Access"});
        pnlAccessibleProduct = new PanelAccessibleItem();
        // Both calls name the same "Access" header of tblMdlSACTemplateProduct, which the product
        // panel uses to find its toggle column.
        pnlAccessibleProduct.setFieldAccess("Access");
        pnlAccessibleProduct.setModel(tblMdlSACTemplateProduct, "Access");
        pnlAccessibleProduct.setTitledBorder(new TitledBorder("Accessible Product"));
        // Read-only mode turns off the product panel's menu, click toggling and cell editing; this
        // class never calls that panel's init, so its controlMgr also stays null.
        pnlAccessibleProduct.setReadOnly(true);
        tblSACTemplate = new GESTable(tblMdlSACTemplate);
        scrSACTemplate = new JScrollPane();
        
        Helper.initAbstractButton(btnRetrieve, "Refresh", "Refresh", this, Helper.getImageIconRefresh(getClass()), null);
        Helper.initAbstractButton(btnAdd, "Add", "Add", this);
        Helper.initAbstractButton(btnEdit, "Edit", "Edit", this);
        
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnAdd);
        pnlControl.add(Box.createHorizontalStrut(10), null);
        pnlControl.add(btnEdit);
        pnlControl.add(Box.createHorizontalStrut(10), null);
        pnlControl.add(btnRetrieve);
        pnlControl.add(Box.createHorizontalGlue(), null);
        pnlControl.setBorder(new TitledBorder(""));
        
        tblSACTemplate.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrSACTemplate.getViewport().add(tblSACTemplate);
        pnlSACProductSplit.setContinuousLayout(true);
        pnlSACProductSplit.setLeftComponent(scrSACTemplate);
        pnlSACProductSplit.setRightComponent(pnlAccessibleProduct);
        // A resize weight of 0.5 shares extra width equally between the template table and the
        // product panel.
        pnlSACProductSplit.setResizeWeight(.50d);
        pnlSACProductSplit.setDividerLocation(.50d);
        tabTemplate.addTab("Settlement Account", pnlSACProductSplit);
    
        // The listener sits on the selection model, so every selection change, including the one
        // made in refreshTemplate's finally block, reloads the products.
        ListSelectionModel listMod = tblSACTemplate.getSelectionModel();
        listMod.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listMod.addListSelectionListener(this);
        
        setupMainLayout();
    }
    
    private void refreshAllButtonState()
    {
        // Each button is both enabled and shown only when controlMgr allows the matching function,
        // so controlMgr must already be set.
        btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Setting_Template_SettlementAccount_Add));
        btnAdd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_Template_SettlementAccount_Add));
        btnEdit.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Setting_Template_SettlementAccount_Edit));
        btnEdit.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_Template_SettlementAccount_Edit));
    }
    
    @Override
    public void setupMainLayout()
    {
        this.setLayout(new BorderLayout());
        this.add(tabTemplate, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }
    
    @Override
    public void init(Frame frame, ControlManager ctrlMgr) throws Exception
    {
        this.frame      = frame;
        this.controlMgr = ctrlMgr;
        this.log        = ctrlMgr.getApplet().getLogger();
        
        // Loading runs first, so a failure in refreshTemplate propagates out of init before button
        // permissions are applied.
        refreshTemplate();
        refreshAllButtonState();
    }
    
    private void refreshTemplate() throws Exception
    {
        // The selected index is remembered, not the record, so after a reload that reorders rows
        // the same position is reselected and may hold a different template.
        int nRow = -1;
        
        try
        {
            nRow = tblSACTemplate.getSelectedRow();
            
            FXResultSet rst = controlMgr.getTemplateWorker().getSACTemplateList();
            // The array is sized from rst.size(), and the loop stops at whichever runs out first,
            // the result set or the array, so any rows beyond that size are dropped.
            Object[][] data = new Object[rst.size()][tblMdlSACTemplate.getColumnCount()];
                        
            for (int i = 0; rst.next() && i < data.length; i++)
            {
                // Values are placed by model column index looked up from header text, so the array
                // follows the model's layout even if the user has moved view columns; a header
                // renamed in jbInit must also be renamed here.
                data[i][tblSACTemplate.getModelColumnIndex("Template Name")] = rst.getString("sName");
                data[i][tblSACTemplate.getModelColumnIndex("Party Code")] = rst.getString("sPartyCode");
                data[i][tblSACTemplate.getModelColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
                data[i][tblSACTemplate.getModelColumnIndex("Currency")] = rst.getString("sCcy");
                data[i][tblSACTemplate.getModelColumnIndex("Product Restriction")] = rst.getBoolean("bProductRestrict");
            }
            
            tblMdlSACTemplate.setData(data, rst.getRows());
            
            resizeTableColumns();
        }
        catch (IOException iex)
        {
            throw iex;
        }
        catch (ExtendException eex)
        {
            throw eex;
        }
        catch (FXFieldNotFoundException fex)
        {
            throw fex;
        }
        finally
        {
            // This runs even when loading fails, and reselecting fires valueChanged, which reloads
            // the product list for the row at that index; if the new list is shorter than nRow +
            // 1, JTable rejects the interval with IllegalArgumentException.
            if (nRow > -1)
            {
                tblSACTemplate.setRowSelectionInterval(nRow, nRow);
            }
        }
    }
    
    private void refreshSACTemplateProduct()
    {
        // Entries are cast to FXRecord; anything other than exactly one entry, as when a reload
        // clears the selection, returns early and leaves the product table showing its previous
        // rows.
        Object[] selecteds = tblMdlSACTemplate.getSelectedItems(tblSACTemplate);
        
        if (selecteds.length != 1)
        {
            return;
        }
        
        FXRecord fxr = (FXRecord)selecteds[0];
        
        try
        {
            int nID = fxr.getInt("nID");
            
            // Any failure reading nID is caught below and reported through Helper.error.
            refreshSACTemplateProduct(nID);
        }
        catch (Exception ex)
        {
            Helper.error(this, ex.getMessage(), ex, log);
        }
    }
    
    private void refreshSACTemplateProduct(int nID)
    {
        try
        {
            // Any Throwable is caught and reported, so a load that fails before setData leaves the
            // product model unchanged.
            FXResultSet rst = controlMgr.getTemplateWorker().getSACTemplateProductList(nID);
            Object[][] data = new Object[rst.size()][tblMdlSACTemplateProduct.getColumnCount()];
                        
            for (int i = 0; rst.next() && i < data.length; i++)
            {
                // Column indices come from the product panel's table because that table displays
                // tblMdlSACTemplateProduct.
                data[i][pnlAccessibleProduct.getTable().getModelColumnIndex("Product")] = rst.getString("sProductCode");
                data[i][pnlAccessibleProduct.getTable().getModelColumnIndex("Access")] = rst.getBoolean("bAccessible");
            }
            
            tblMdlSACTemplateProduct.setData(data, rst.getRows());
        }
        catch (Throwable err)
        {
            Helper.error(this, "Error refreshing product accessible list ", err, log);
        }
    }
    
    private void addTemplate() throws Exception
    {
        PanelTemplateSAC pnlTemplateSAC = new PanelTemplateSAC();
        // Passes -1 as the id for the create dialog, whereas editTemplate passes the selected
        // record's nID.
        pnlTemplateSAC.init(frame, controlMgr, -1);
        pnlTemplateSAC.setPreferredSize(new Dimension(500, 550));
        
        JDialog dlg = Helper.createDialog("Create New Template", pnlTemplateSAC, frame, true);
        
        Helper.show(this, dlg, false);
        
        // isSaved is read after Helper.show returns, and the list is reloaded, keeping the
        // selected row index, only when the panel reports a save.
        if (pnlTemplateSAC.isSaved())
        {
            refreshTemplate();
        }
    }
    
    private void editTemplate() throws Exception
    {
        Object[] selecteds = tblMdlSACTemplate.getSelectedItems(tblSACTemplate);
        
        // Helper.checkInternalMultiContinue decides whether to go on with this selection; a false
        // result ends the edit without opening a dialog.
        if (!Helper.checkInternalMultiContinue(this, selecteds))
        {
            return;
        }
        
        // The template table allows only single selection, but the count is still checked before
        // the first record is taken.
        if (selecteds.length > 1)
        {
            JOptionPane.showMessageDialog(this, "Please select only one record", "Select 1 record", JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        
        FXRecord selected = (FXRecord)selecteds[0];
        PanelTemplateSAC pnlTemplateSAC = new PanelTemplateSAC();
        pnlTemplateSAC.init(frame, controlMgr, selected.getInt("nID"));
        pnlTemplateSAC.setPreferredSize(new Dimension(500, 800));
        
        JDialog dlg = Helper.createDialog("Edit Template", pnlTemplateSAC, frame, true);
        
        Helper.show(this, dlg, false);
        
        if (pnlTemplateSAC.isSaved())
        {
            refreshTemplate();
        }
    }
    
    private void resizeTableColumns()
    {
        Helper.setTableAutoResize(tblMdlSACTemplate, tblMdlSACTemplate.getColumnCount(), 500);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!(e.getSource() instanceof AbstractButton))
        {
            return;
        }
        
        try
        {
            AbstractButton btn = (AbstractButton)e.getSource();
            
            if ("Refresh".equalsIgnoreCase(btn.getActionCommand()))
            {
                refreshTemplate();
            }
            else if ("Add".equalsIgnoreCase(btn.getActionCommand()))
            {
                addTemplate();
            }
            else if ("Edit".equalsIgnoreCase(btn.getActionCommand()))
            {
                editTemplate();
            }
        }
        catch (Exception ex)
        {
            // Exceptions from refresh, add or edit are reported through Helper.error with this
            // panel's logger instead of propagating to Swing.
            Helper.error(this, ex.getMessage(), ex, log);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Runs for every selection event, including those fired while a selection is still
        // adjusting, so one drag can reload the product list more than once.
        refreshSACTemplateProduct();
    }

    /**
     * These bodies are empty, so if this object were registered with addPopupListener, each menu
     * command would end here, because PanelAccessibleItem returns right after calling the
     * listener.
     */
    @Override
    public void onCheckAll()
    {
 
    }

    @Override
    public void onCheckSelected()
    {
     
    }

    @Override
    public void onUncheckAll()
    {

    }

    @Override
    public void onUncheckSelected()
    {
     
    }
}
