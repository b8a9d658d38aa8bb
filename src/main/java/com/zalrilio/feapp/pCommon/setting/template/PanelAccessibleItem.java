/*
 * Shows a table of items with one Boolean access column, whose values can be set from a
 * right-click menu or by left-clicking a cell unless the panel is read-only. The four menu entries
 * pass through actionPerformed to check or uncheck every row or only the selected rows. When a
 * listener has been registered through addPopupListener, each entry is handed to it and the table
 * is left untouched. The access column is found by the header name held in sFieldAccess, which
 * setModel or setFieldAccess must keep equal to the model's column name. Cells in that column
 * become editable only after init has supplied a ControlManager.
 */
package com.zalrilio.feapp.pCommon.setting.template;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class PanelAccessibleItem extends IFXPanel implements ActionListener, MouseListener
{
    private GESTable tblAccessibleItem      = null;
    private AbstractTableModel mdl          = null;
    private JScrollPane scrAccessibleItem   = null;
    
    private JPopupMenu pMenuProductSelection    = null;
    
    /**
     * When non-null, the four menu commands are handed to this listener and the built-in row
     * updates are skipped.
     */
    private iPanelAccessibleItem listener       = null;
    
    /**
     * When true, the menu, click toggling, cell editing and all four bulk commands are blocked.
     */
    private boolean bReadOnly                   = false;
    /**
     * Header name of the Boolean column; getAccessColumn and isCellEditable both match it against
     * column names, so it must equal the model's header text.
     */
    private String sFieldAccess                 = "Access";
    
    public PanelAccessibleItem(AbstractTableModel mdl)
    {
        try
        {
            this.mdl = mdl;
            
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves mdl null, so until setModel is called getAccessColumn returns -1 and the bulk
     * commands return early.
     */
    public PanelAccessibleItem()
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
        pMenuProductSelection = new JPopupMenu();
        JMenuItem mnuItemCheckAll = new JMenuItem();
        JMenuItem mnuItemCheckSelect = new JMenuItem();
        JMenuItem mnuItemUncheckAll = new JMenuItem();
        JMenuItem mnuItemUncheckSelect = new JMenuItem();
        
        // These command strings are matched case-insensitively in actionPerformed; changing one
        // without the other makes that menu entry do nothing.
        Helper.initAbstractButton(mnuItemCheckAll, "Check All", "Check All", this);
        Helper.initAbstractButton(mnuItemCheckSelect, "Check Selected", "Check Selected", this);
        Helper.initAbstractButton(mnuItemUncheckAll, "Uncheck All", "Uncheck All", this);
        Helper.initAbstractButton(mnuItemUncheckSelect, "Uncheck Selected", "Uncheck Selected", this);
        
        pMenuProductSelection.add(mnuItemCheckAll);
        pMenuProductSelection.add(mnuItemCheckSelect);
        pMenuProductSelection.add(mnuItemUncheckAll);
        pMenuProductSelection.add(mnuItemUncheckSelect);
        
        tblAccessibleItem = new GESTable(mdl, false)
        {                                        
            @Override
            public boolean isCellEditable(int row, int column)
            {
                // Editing needs all three conditions: init must have set controlMgr, the panel
                // must not be read-only, and the view column's name must equal sFieldAccess.
                if (controlMgr != null && !bReadOnly && getColumnName(column).equals(sFieldAccess)) 
                {
                    return true;
                }
                
                return false;
            }
        };
        scrAccessibleItem = new JScrollPane();
        scrAccessibleItem.getViewport().add(tblAccessibleItem);
        
        tblAccessibleItem.addMouseListener(this);
        // The scroll pane also listens, so presses on it outside the table rows can still open the
        // menu; left-click toggling acts only when the table itself is the source.
        scrAccessibleItem.addMouseListener(this);
        
        setupMainLayout();
    }
    
    @Override
    public void init(Frame frame, ControlManager ctrlMgr) throws Exception
    {
        this.frame      = frame;
        this.controlMgr = ctrlMgr;
        // ctrlMgr must be non-null because its logger is read at once; the controlMgr stored here
        // is what isCellEditable checks.
        this.log        = ctrlMgr.getApplet().getLogger();
    }

    @Override
    public void setupMainLayout()
    {
        this.setLayout(new BorderLayout(5, 5));
        this.add(scrAccessibleItem, BorderLayout.CENTER);
    }
    
    public void setModel(AbstractTableModel mdl, String sFieldAccess)
    {
        this.mdl = mdl;
        this.sFieldAccess = sFieldAccess;
        
        // Only the table is pointed at the new model; bReadOnly and the listener carry over
        // unchanged.
        tblAccessibleItem.setModel(mdl);
    }
    
    public void setFieldAccess(String sFieldAccess)
    {
        this.sFieldAccess = sFieldAccess;
    }
    
    public void setTitledBorder(TitledBorder border)
    {
        scrAccessibleItem.setBorder(border);
    }
    
    public void setReadOnly(boolean bReadOnly)
    {
        this.bReadOnly = bReadOnly;
    }
    
    public void addPopupListener(iPanelAccessibleItem listener)
    {
        this.listener = listener;
    }
    
    public GESTable getTable()
    {
        return tblAccessibleItem;
    }
    
    /**
     * Each bulk command follows the same order: return when there is no model or the panel is
     * read-only, then defer to the listener if one is set, otherwise write Boolean values through
     * the table using the view column index from getAccessColumn.
     */
    private void checkAll(ActionEvent e)
    {
        if (mdl == null || bReadOnly)
        {
            return;
        }
        
        if (listener != null)
        {
            listener.onCheckAll();
            
            return;
        }
        
        int nColumn = getAccessColumn();
        
        for (int i = 0; i < tblAccessibleItem.getRowCount(); i++)
        {
            tblAccessibleItem.setValueAt(Boolean.TRUE, i, nColumn);
        }
    }
    
    private void uncheckAll(ActionEvent e)
    {
        if (mdl == null || bReadOnly)
        {
            return;
        }
        
        if (listener != null)
        {
            listener.onUncheckAll();
            
            return;
        }
        
        int nColumn = getAccessColumn();
        
        for (int i = 0; i < tblAccessibleItem.getRowCount(); i++)
        {
            tblAccessibleItem.setValueAt(Boolean.FALSE, i, nColumn);
        }
    }
    
    private void checkSelected(ActionEvent e)
    {
        if (mdl == null || bReadOnly)
        {
            return;
        }
        
        if (listener != null)
        {
            listener.onCheckSelected();
            
            return;
        }
        
        int nColumn = getAccessColumn();
        // getSelectedRows returns view row indices, which the table's setValueAt expects; an empty
        // selection writes nothing.
        int[] nRows = tblAccessibleItem.getSelectedRows();
        
        for (int i = 0; i < nRows.length; i++)
        {
            tblAccessibleItem.setValueAt(Boolean.TRUE, nRows[i], nColumn);
        }
    }
    
    private void uncheckSelected(ActionEvent e)
    {
        if (mdl == null || bReadOnly)
        {
            return;
        }
        
        if (listener != null)
        {
            listener.onUncheckSelected();
            
            return;
        }
        
        int nColumn = getAccessColumn();
        int[] nRows = tblAccessibleItem.getSelectedRows();
        
        for (int i = 0; i < nRows.length; i++)
        {
            tblAccessibleItem.setValueAt(Boolean.FALSE, nRows[i], nColumn);
        }
    }
    
    /**
     * For example, if the access cell of row 3 is selected and holds TRUE, it becomes FALSE and
     * row 3 is selected again.
     */
    private void toggleSingleSelected()
    {
        // The value toggles only when the selection is in the access column; clicks in other
        // columns leave values alone.
        if (tblAccessibleItem.getSelectedColumn() != getAccessColumn())
        {
            return;
        }
        
        int nRow = tblAccessibleItem.getSelectedRow();
        
        try 
        {
            // The selection is cleared before the write and restored in finally, so row nRow ends
            // up selected even if the cast or setValueAt throws; the cell must hold a Boolean for
            // the cast and negation to work.
            tblAccessibleItem.clearSelection();
            tblAccessibleItem.setValueAt(!((Boolean)tblAccessibleItem.getValueAt(nRow, getAccessColumn())), nRow, getAccessColumn());
        } 
        finally 
        {
            tblAccessibleItem.setRowSelectionInterval(nRow, nRow);
        }
    }
    
    private int getAccessColumn()
    {
        if (mdl == null)
        {
            return -1;
        }
        
        // The column model looks the name up in view order and throws IllegalArgumentException
        // when no column has that identifier.
        return tblAccessibleItem.getColumnModel().getColumnIndex(sFieldAccess);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!(e.getSource() instanceof AbstractButton))
        {
            return;
        }
        
        AbstractButton btn = (AbstractButton)e.getSource();
        
        if ("Check All".equalsIgnoreCase(btn.getActionCommand()))
        {
            checkAll(e);
        }
        else if ("Check Selected".equalsIgnoreCase(btn.getActionCommand()))
        {
            checkSelected(e);
        }
        else if ("Uncheck All".equalsIgnoreCase(btn.getActionCommand()))
        {
            uncheckAll(e);
        }
        else if ("Uncheck Selected".equalsIgnoreCase(btn.getActionCommand()))
        {
            uncheckSelected(e);
        }
                
        // Repaints after any button command, including one handed to a listener.
        tblAccessibleItem.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Read-only mode disables both the menu and toggling.
        if (bReadOnly)
        {
            return;
        }
        
        if (e.getButton() == MouseEvent.BUTTON3)
        {
            // Button 3 is normally the right button; the menu opens at the press point on
            // whichever component received the press.
            pMenuProductSelection.show(e.getComponent(), e.getX(), e.getY());
        }
        else if (e.getButton() == MouseEvent.BUTTON1 && e.getSource() == tblAccessibleItem)
        {
            toggleSingleSelected();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    
    }
}
