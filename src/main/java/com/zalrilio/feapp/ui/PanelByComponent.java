/*
 * Lays out a table of components with GridBagLayout. Header labels go in grid row 0 and each row
 * of the list goes on the next grid row. The column count is taken from the first row's size, and
 * padding and insets are chosen per column. Cells that are not components become labels spanning
 * the remaining columns. Buttons are collected so setEnable can switch them all at once.
 * setColumnVisisble relies on the children having been added in row order, one per cell.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.PanelConst;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelByComponent extends JPanel {
    private String[] header;
    int totalColumn;
    int[] ipadx;
    int[] ipady;
    Insets[] insets;
    private ArrayList componentList;
    private GridBagConstraints c = new GridBagConstraints();
    private ArrayList buttonList;
    private boolean isHeaderBold;

    public PanelByComponent(String[] header, ArrayList componentList, int ipadx, int ipady, Insets insets, boolean isHeaderBold) {
        // componentList must contain at least one row. The header array must have no more entries
        // than the first row has cells, because header label i reads the column-i arrays.
        this.totalColumn = ((ArrayList)componentList.get(0)).size();
        this.header = header;
        this.componentList = componentList;
        this.ipadx = new int[totalColumn];
        this.ipady = new int[totalColumn];
        this.insets = new Insets[totalColumn];
        // Each column gets the same padding, and all columns share one Insets object.
        for(int i=totalColumn; i-- > 0; ){
            this.ipadx[i] = ipadx;
            this.ipady[i] = ipady;
            this.insets[i] = insets;
        }
        buttonList = new ArrayList();
        this.isHeaderBold = isHeaderBold;
        jbInit();
    }

    /**
     * The arrays are used as given and must have at least as many entries as the widest row.
     */
    public PanelByComponent(String[] header, ArrayList componentList, int[] ipadx, int[] ipady, Insets[] insets, boolean isHeaderBold) {
        this.totalColumn = ((ArrayList)componentList.get(0)).size();
        this.header = header;
        this.componentList = componentList;
        this.ipadx = ipadx;
        this.ipady = ipady;
        this.insets = insets;
        buttonList = new ArrayList();
        this.isHeaderBold = isHeaderBold;
        jbInit();
    }

    public void jbInit() {
        setLayout( new GridBagLayout() );
        // A fresh GridBagConstraints starts with gridy set to RELATIVE (-1). Without a header, the
        // first body row is incremented to 0; with a header, it starts at 1.
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        prepareHeader();
        prepareMainBody();
    }

    private void prepareHeader(){
        if(header != null){
            for(int i=0; i<header.length; i++){
                JLabel lblHeader = new JLabel(header[i]);
                if(isHeaderBold){
                    lblHeader.setFont(PanelConst.getBoldFont());
                }
                c.gridx = i;
                c.gridy = 0;
                c.ipadx = ipadx[i];
                c.ipady = ipady[i];
                c.insets = insets[i];
                add(lblHeader, c);
            }
        }
    }

    private void prepareMainBody(){
        for(int i=0; i<componentList.size(); ++i){
            ArrayList row = (ArrayList)componentList.get(i);
            c.gridy++;
            for(int j=0; j<row.size(); ++j){
                Object obj = row.get(j);
                if(obj instanceof JComponent){
                    c.gridx = j;
                    c.ipadx = ipadx[j];
                    c.ipady = ipady[j];
                    c.insets = insets[j];
                    add((JComponent)obj, c);
                }
                else{
                    // non-component cells become a label spanning the remaining columns
                    c.gridx = j;
                    c.ipadx = ipadx[0];
                    c.ipady = ipady[0];
                    c.insets = insets[0];
                    // The label fills the rest of the row using column 0's padding. With 4 columns
                    // and a text cell at j=1, it spans 3 columns. gridwidth is then reset so later
                    // cells take one column.
                    c.gridwidth = totalColumn - j;
                    add(new JLabel(obj.toString()), c);
                    c.gridwidth = 1;
                }
                
                // Collects buttons for setEnable, whether they came from a row list or anywhere
                // else in a row.
                if(obj instanceof AbstractButton){
                    buttonList.add(obj);
                }
            }
        }
    }

    public void setEnable(boolean enable){
        for(int i=buttonList.size(); i-->0; ){
            ((AbstractButton)buttonList.get(i)).setEnabled(enable);
        }
    }
    
    public void setColumnVisisble(int col, boolean visible){
        int cnt = 0;
        int rowSize = 0;
        Component c = null;
        // Requires header to be non-null. Child indexes follow the add order: header labels first,
        // then one child per cell. For example, with a 3-entry header and rows of 3 and 3 cells,
        // column 1 of the second row is child 3 + 3 + 1 = 7.
        if( header.length > col){
            c = getComponent(col);
            if (c != null) {
                c.setVisible(visible);
            }
        }
        cnt += header.length;
        for(int i = 0; i < componentList.size(); ++i){
            rowSize = ((ArrayList)componentList.get(i)).size();
            // Rows shorter than col are skipped, but their size still advances cnt.
            if(rowSize > col){
                c = getComponent(cnt + col);
                if (c != null) {
                    c.setVisible(visible);
                }
            }
            cnt += rowSize ;
        }
    }
}
