/*
 * Adds spreadsheet-style keyboard actions to a JTable: Ctrl-X copies the header and selected rows
 * as tab-separated text, Ctrl-I shows the current and total row counts, Ctrl-F selects the first
 * row containing some text, and Ctrl-S opens a sort dialog. The constructor binds each keystroke
 * to this listener under a command string, and actionPerformed branches on that string. The header
 * tooltip is extended to list the Ctrl-I, Ctrl-F and Ctrl-S shortcuts. The sort dialog's last
 * screen position is kept in static fields, so it is shared by every adapter.
 */
package com.zalrilio.feapp.util;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ExcelAdapter implements ActionListener {
  private Clipboard system;
  private StringSelection stsel;
  private JTable jtable;
  /**
   * Static, so all adapters share it: each sort dialog opens where the previous one, from any
   * table, was left.
   */
  private static int lastSortPosX=0;
  private static int lastSortPosY=0;

  /**
   * The Excel Adapter is constructed with a
   * JTable on which it registers copy, info, find
   * and sort keyboard actions.
   */
  public ExcelAdapter(JTable myJTable) {
    jtable = myJTable;
    KeyStroke copyTable = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false);
    KeyStroke getInfo = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK, false);
    KeyStroke findText = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false);
    KeyStroke sortTable = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false);

    // Identifying the copy KeyStroke user can modify this
    // to copy on some other Key combination.
    jtable.registerKeyboardAction(this, "CopyTable",
        copyTable, JComponent.WHEN_FOCUSED
    );

    jtable.registerKeyboardAction(this, "GetInfo",
        getInfo, JComponent.WHEN_FOCUSED
    );
    jtable.registerKeyboardAction(this, "FindText",
        findText, JComponent.WHEN_FOCUSED
    );
    jtable.registerKeyboardAction(this, "SortTable",
        sortTable, JComponent.WHEN_FOCUSED
    );
    system = Toolkit.getDefaultToolkit().getSystemClipboard();

    //updating tooltip
    JTableHeader th = jtable.getTableHeader();
    String toolTip = th.getToolTipText();
    // Merges into any existing tooltip. An HTML tip such as "<html>Sort</html>" loses its closing
    // tag and gains a line break. Plain text gets an "<html>" prefix, and a missing tip starts
    // empty, so the result is always one HTML block. The comment marker is appended before the
    // closing tag.
    if (toolTip != null && toolTip.endsWith("</html>")){
        toolTip = toolTip.substring(0, toolTip.length()-"</html>".length())+"<br>";
    }else if (toolTip != null){
        toolTip="<html>"+toolTip;
    }else{
        toolTip="<html>";
    }
    toolTip+="Press Ctrl-I to get the table information.<br>Press Ctrl-F to find text within the table.<br>Press Ctrl-S to sort the table.<!--Exceladapter--></html>";
    th.setToolTipText(toolTip);
  }

  public void setJTable(JTable jtable){
    this.jtable=jtable;
  }

  public JTable getJTable(){
    return jtable;
  }

  public void actionPerformed(ActionEvent e) {
    // Copies the column headers in view order, then one line per selected row, with cells
    // separated by tabs and rows ending in a newline. Null cells become empty text.
    if (e.getActionCommand().compareTo("CopyTable") == 0) {
        StringBuffer sbf = new StringBuffer();
        int numCols = jtable.getColumnCount();
        jtable.getRowCount();
        TableColumnModel colMdl = jtable.getColumnModel();
        for (int i = 0; i < numCols; i++) {
            sbf.append(colMdl.getColumn(i).getHeaderValue());
            if (i < numCols - 1) {
                sbf.append("\t");
            }
        }
        sbf.append("\n");
        int[] selectedRows=jtable.getSelectedRows();
        for (int i=0;i<selectedRows.length;i++) {
            for (int j = 0; j < numCols; j++) {
                Object val=jtable.getValueAt(selectedRows[i], j);
                if (val==null){
                    sbf.append("");
                }else{
                    sbf.append(val);
                }
                if (j < numCols - 1) {
                    sbf.append("\t");
                }
            }
            sbf.append("\n");
          }
          stsel = new
              StringSelection(sbf.toString());
          system = Toolkit.getDefaultToolkit().getSystemClipboard();
          // The selection acts as both the contents and their owner.
          system.setContents(stsel, stsel);
      } else if (e.getActionCommand().compareTo("GetInfo") == 0) {
        // The row is shown 1-based, so with nothing selected getSelectedRow gives -1 and the
        // message reads "At 0".
        String msg="At "+(jtable.getSelectedRow()+1)+" / "+jtable.getRowCount()+" row(s), selected "+jtable.getSelectedRowCount()+" row(s)";
        JOptionPane.showMessageDialog(null, msg, "Table Information", JOptionPane.INFORMATION_MESSAGE);
      } else if (e.getActionCommand().compareTo("FindText") == 0) {
          String text=JOptionPane.showInputDialog(null,"Text to find:");
          // A cancelled dialog returns null, and blank input is ignored.
          if (text==null||text.trim().length()==0) return;
          text=text.toLowerCase();
          int numCols = jtable.getColumnCount();
          int numRows = jtable.getRowCount();
          // A case-insensitive substring search in row-major order. It stops at the first matching
          // cell, selects that whole row and scrolls it into view. Each search restarts at row 0,
          // so repeating it finds the same row.
          for (int i=0;i<numRows;i++) {
              for (int j = 0; j < numCols; j++) {
                  Object val=jtable.getValueAt(i, j);
                  if (val!=null){
                      String toText=val.toString().toLowerCase();
                      if (toText.indexOf(text)!=-1){
                          jtable.clearSelection();
                          jtable.setRowSelectionInterval(i,i);
                          jtable.scrollRectToVisible(jtable.getCellRect(i,0,true));
                          jtable.updateUI();
                          return;
                      }
                  }
              }
          }
      } else if (e.getActionCommand().compareTo("SortTable") == 0) {
          // Only tables backed by TableModel2DArray can be sorted; for other models the shortcut
          // does nothing.
          if (!(jtable.getModel() instanceof TableModel2DArray)) return; //jtable has to have TableModel2DArray for this operation

          DialogTableSort dlgTableSort=new DialogTableSort((Frame)null, "Sorting Table", true);
          dlgTableSort.init(jtable);
          dlgTableSort.setLocation(lastSortPosX, lastSortPosY);
          dlgTableSort.setVisible(true);
          // The position is read once setVisible returns, so the next dialog reopens where the
          // user moved this one.
          Point loc=dlgTableSort.getLocation();
          lastSortPosX=(int)loc.getX();
          lastSortPosY=(int)loc.getY();
      }
  }
}
