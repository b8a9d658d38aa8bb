/*
 * Links an ordered chain of GESComboBox controls as cascading selectors over one table read from
 * an FXResultSet. setData copies the result set into an Object[][] and builds a
 * column-name-to-index map. addComboBox must be called after setData: it loads each combo with the
 * full table and records its key, value and parent-key column indexes. When a member reports a
 * SELECTED item event, the group applies the addFilter constraints and keeps only the rows whose
 * parent-key column matches the new selection's key. It then reloads the next combo from those
 * rows and enables it only when every combo up to the changed one has a valid selection.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.ArrayUtils;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.event.EventListenerList;

public class GESComboBoxGroup implements ItemListener 
{
    private static final boolean isDebug = true;
    private ArrayList<GESComboBox> _cboList = new ArrayList();
    private LinkedList<KVPair> _filterList = new LinkedList();
    private int nCurrentLevel = 0;

    private HashMap<Integer, Object[]> groupData = new HashMap(); 
    /**
     * Members in chain order: the combo at index i is the child of the combo at i-1, and the first
     * has no parent.
     */
    private ArrayList<GESComboBox> cboList = new ArrayList();
    /**
     * Parallel to cboList: the entry at index i holds {key column, value column, parent-key
     * column} for combo i, and the parent entry is null when that column name was not found.
     */
    private ArrayList<Integer[]> cboAttrList = new ArrayList(); 
    
    private FXResultSet fxr;
    private Object[][] tblData;
    /**
     * Last table computed by itemStateChanged; it starts as the same array as tblData and becomes
     * null after a change in the last combo or after a filter that leaves no rows.
     */
    private Object[][] filteredData;
    private FastArrayList columnName = new FastArrayList();
    private LinkedHashMap<String, Integer> columnNameMap = new LinkedHashMap();
    /**
     * Column name to required value, applied in insertion order by prepareFilteredData; a value
     * may be a String or a String[].
     */
    private LinkedHashMap<String, Object> filter = new LinkedHashMap();
    
    public GESComboBoxGroup()
    {
    }
    
    public GESComboBoxGroup(FXResultSet fxr)
    {
        setData(fxr);
    }
    
    /** Registered item listeners of this group. */
    protected EventListenerList listenerList = new EventListenerList();
    
    public void setData(FXResultSet fxr)
    {
        fxr.beforeFirst();
        try
        {
            while (fxr.next())
                for (int i = 0; i < fxr.getColumnCount(); i++) {                    
                    System.out.print(fxr.get(i).toString() + ","); 
                } 
        } catch(Exception err)
        {
            err.printStackTrace();
        }
        
        fxr.beforeFirst();
        this.fxr = fxr; 
        
        try
        {
            //form column name map
            for (int i = 0; i < fxr.getColumnCount(); i++)
            {
                this.columnName.add(fxr.getColumnName(i));
                this.columnNameMap.put(fxr.getColumnName(i), i);
            }
            
            int row = 0;
            // Rows are allocated from fxr.size(), and each row gets every column in column-index
            // order, so tblData[r][c] lines up with columnNameMap.
            this.tblData = new Object[fxr.size()][fxr.getColumnCount()];
            while (fxr.next())
            {
                for (int col = 0; col < fxr.getColumnCount(); col++)
                    tblData[row][col] = fxr.get(col);
                row++;
            }
            filteredData = this.tblData; 
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public void setGroupSelectedKey(String ...keys)
    {
        for (int i = 0; i < cboList.size(); i++)
        {
            // Requires keys.length >= the number of combos. Each key is set top-down, and its
            // child is refiltered before the child's own key is set, so every key is looked up
            // among rows that match its parent.
            cboList.get(i).setSelectedKey(keys[i]);
            itemStateChanged(cboList.get(i));
        }
    }
    
    public void removeAllComboBox()
    {
        cboList.clear();
        cboAttrList.clear();
    }
    
    
    
    /**
     * Adds a ComboBox to this ComboBoxGroup
     * @param cbo The ComboBox to be added. The Combobox itself must be added to Container too.
     * @param sKeyField The column holding the item keys
     * @param sValueField The column holding the item values
     * @param sParentKeyField The column linking to the parent combo box
     * @throws NoSuchFieldException 
     */
    public void addComboBox (GESComboBox cbo, String sKeyField, String sValueField, String sParentKeyField)
            throws NoSuchFieldException 
    {
        // Only the key and value columns are checked. A missing parent-key column is stored as
        // null, and the child is then never refiltered when its parent changes.
        if (columnNameMap.get(sKeyField) == null)
            throw new NoSuchFieldException(sKeyField + " not found");
        
        if (columnNameMap.get(sValueField) == null)
            throw new NoSuchFieldException(sValueField + " not found");
        
        cbo.setData( tblData,    
                     columnNameMap.get(sKeyField), 
                     columnNameMap.get(sValueField));
       
        if (cbo.getName() == null)
            cbo.setName(sKeyField);
        
        // The first combo is always enabled. Every later one starts enabled only if its
        // predecessor, the last combo added so far, already holds a valid selection.
        if (cboList.isEmpty())
            cbo.setEnabled(true);
        else
        {   //check state of parent combo box
            GESComboBox cboParent = cboList.get(cboList.size()-1);
            cbo.setEnabled( cboParent.isSelectedValid() ); 
            System.err.println("GESComboBoxGroup.addComboBox-> this:"+cbo.getName()+" parent:"+cboParent.getName()+" parentIsValid:"+cboParent.isSelectedValid());
        }    
        
        // add all objects to lists containers
        cboList.add(cbo);
        cboAttrList.add(new Integer[] {columnNameMap.get(sKeyField), 
                                        columnNameMap.get(sValueField),
                                        columnNameMap.get(sParentKeyField)});
        cbo.addItemListener( this ); //item event listener
    }

    /**
     * Returns true if every group member has a valid selection whose key is null
     * @return 
     */
    public boolean isAllMemberSelectedAll()
    {
        // An empty group returns true. Otherwise every member must have a valid selection whose
        // key is null.
        for (GESComboBox cbo : cboList)
            if (!cbo.isSelectedValid() || cbo.getSelectedKey() != null)
                return false;
        return true;
    }
    
    /**
     * Returns true if group members of combo boxes has been selected but not -1
     * @return 
     */
    public boolean isAllMemberSelected()
    {
        for (GESComboBox cbo : cboList)
            if (!cbo.isSelectedValid())
                return false;
        return true;
    }
    
    /**
     * Adds an ItemListener.
     * @param aListener the ItemListener to add
     */
    public void addItemListener(ItemListener aListener) 
    {
        listenerList.add(ItemListener.class, aListener);
    }
    
    /**
     * Removes an ItemListener.
     * @param aListener the ItemListener to remove
     */
    public void removeItemListener(ItemListener aListener) 
    {
        listenerList.remove(ItemListener.class, aListener);
    }

    private Object[][] prepareFilteredData(int nChangedIndex)
    {   
        Object[][] ret = this.tblData;
        
        // A change in the last combo has no child to feed, so no table is built and the caller
        // stops early.
        if (nChangedIndex == cboList.size()-1)
            return null;
        
        if (filter.size() != 0)
        {
            // Each filter narrows the previous result, so with filters {REGION: "N", TYPE: "A"}
            // only rows matching both remain.
            for (Object oFilter : filter.keySet() )
                ret = ArrayUtils.filter(ret, columnNameMap.get((String)oFilter), filter.get((String)oFilter));
        }
        return ret;
    }
    
    /**
     * Item event from one of the group member combo boxes
     * @param cboChanged The combo box whose selection changed
     */
    public void itemStateChanged(GESComboBox cboChanged)
    {   
        // (1) get first cbo changed (index)
        int nChangedIndex = cboList.lastIndexOf(cboChanged);
        System.out.println("=====================nchanged index: " + nChangedIndex + " name: " + cboChanged.getName());
        
        // The filtered table is always rebuilt from the full tblData plus the addFilter
        // constraints, never from an earlier narrowed result. A changed parent therefore replaces
        // the child's rows instead of narrowing them further.
        filteredData = prepareFilteredData(nChangedIndex);
        
        if (filteredData != null)
            for (int row = 0; row < filteredData.length; row++)
            {   
                    System.out.print("=Filtered Data:");
                    for (int col = 0; col < filteredData[row].length; col++)
                        System.out.print(filteredData[row][col] + ",");
                    System.out.print("\n");
            } 
        
        
        
        if (nChangedIndex == cboList.size() - 1) // last in row
            return;

        System.out.println("=\nChanged index: " + nChangedIndex + " name: " + cboChanged.getName());

        // (2) retrieve child cbo object for data modification
        GESComboBox cboChild = cboList.get(nChangedIndex+1);
        // (3) retrieve the column indexes of the child
        Integer[] cboChildAttr = cboAttrList.get(nChangedIndex+1);
        Integer iChildKeyColIndex = cboChildAttr[0];
        Integer iChildValueColIndex = cboChildAttr[1];
        Integer iParentKeyColIndex = cboChildAttr[2];
        
        System.out.println("=\ncboChild: " + cboChild.getName());
        System.out.println("=\nChildKeyColIndex: " +iChildKeyColIndex);
        System.out.println("=\nChildValueColIndex: " +iChildValueColIndex);
        System.out.println("=\nParentKeyColIndex: " +iParentKeyColIndex);

        try
        {
            if (iParentKeyColIndex != null) //child present
            {
                Object oParentKey = cboChanged.getSelectedKey();
                // A null parent key leaves the rows unfiltered. A key that matches no row gives
                // null, which disables the child and empties it.
                filteredData = getFilteredData(filteredData, iParentKeyColIndex.intValue(),
                                               oParentKey == null ? null : oParentKey.toString());
                // the child is enabled only if the changed combo box and all its
                // ancestors have a valid selection
                boolean bState = true;
                if (filteredData != null)
                    for (int j = nChangedIndex; j >= 0; j--)
                    {   GESComboBox cboParent = cboList.get(j); 
                        if (!cboParent.isSelectedValid())
                        {    
                            bState = false;
                            break;
                        }
                    }
                else
                    bState = false;
                
                System.err.println("GESComboBoxGroup.itemStateChanged-> changed: "+cboChanged.getName()+"  child: "+cboChild.getName()+" child state set to:" + bState);
                
                cboChild.setData(   filteredData, 
                                    iChildKeyColIndex, 
                                    iChildValueColIndex);
                
                cboChild.setEnabled(bState);
                int count = cboChild.getItemCount();
                // An empty child gets no selection. A child with exactly two items gets the second
                // one selected. Otherwise the first item is selected only when nothing is selected
                // yet.
                if (count == 0)
                    cboChild.setSelectedIndex(-1);
                else if (count == 2 ) 
                    cboChild.setSelectedIndex(1);
                else if (cboChild.getSelectedIndex() == -1)
                    cboChild.setSelectedIndex(0);
            }
        } catch (Throwable e)
        {
            throw e;
        }
    
    }
    
    public void itemStateChanged(ItemEvent e)
    {
        // Only SELECTED events are handled. The DESELECTED event fired for the previous item is
        // ignored, so a selection change refilters the child once.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {   
            GESComboBox cboChanged = (GESComboBox)e.getSource(); 
            nCurrentLevel = cboList.lastIndexOf( cboChanged );
            
            itemStateChanged(cboChanged);
        }
    }
    
    public int getColumnIndex(String sColName)
    {   try
        {
            // Unboxing a null lookup for an unknown name throws NullPointerException; it is
            // caught, the valid column names are printed, and -1 is returned.
            return columnNameMap.get(sColName);
        } 
        catch (NullPointerException ex)
        {
            FXResultExceptionHandler(ex, sColName);
            ex.printStackTrace();
            return -1;
        }
    }
    
    public Object[][] getFilteredData()
    {
        return filteredData;
    }
    
    /**
     * 
     * @param tblData
     * @param sFilterKeyField
     * @param sValue
     * @return 
     */
    public Object[][] getFilteredData(Object[][] tblData, String sFilterKeyField, String sValue)
    {   if (fxr == null)  
            throw new IllegalArgumentException("result set not defined");
        try
        {
            // The column index comes from the result set rather than from columnNameMap. -1 is
            // turned into an IllegalArgumentException, which is logged with the column list and
            // then rethrown.
            int nFilterKeyField = fxr.getFieldIndex(sFilterKeyField);
            if (nFilterKeyField == -1)
                throw new IllegalArgumentException("field not found: " + sFilterKeyField); 
            return getFilteredData(tblData, nFilterKeyField, sValue);
        } catch (IllegalArgumentException ex)
        {   FXResultExceptionHandler(ex);
            throw ex;
        }
    }
    
    /**
     * Filters instance's table data
     * @param tblData   The data to be filtered
     * @param nKeyField The column index field to search for value
     * @param sValue    The value to compare with all rows
     * @return The filtered data according to the filter
     */
    public Object[][] getFilteredData(Object[][] tblData, int nKeyField, String sValue)
    {   
        // A null table gives null, and a null value returns the table itself unfiltered.
        if (tblData == null)
            return null;
        
        if (sValue == null)
            return tblData;
        
        System.out.println("GESComboBoxGroup: existing data length: " + tblData.length);
        
        FastArrayList fal = new FastArrayList();
        // The match is case-insensitive on toString(), so the value "ab" keeps rows whose key
        // column holds "AB". Null cells never match.
        for (int row = 0; row < tblData.length; row++)
            if (tblData[row][nKeyField] != null && tblData[row][nKeyField].toString().equalsIgnoreCase(sValue))  
                fal.add(tblData[row]);
        
        // No match returns null rather than an empty array; callers treat null as "nothing to
        // show".
        if (fal.isEmpty())
        {    
            System.out.println("GESComboBoxGroup: empty after filtering [field:"+nKeyField+" sValue:"+sValue+"]");
            return null;
        }
        
        // tblData[0] exists here because at least one row matched.
        Object[][] ret = (Object[][])fal.toArray(new Object[fal.size()][tblData[0].length]);
        
        System.out.println("GESComboBoxGroup: filter result: keyFieldIndex[" + nKeyField + "] value["+sValue+"]  length:" + ret.length);
        
        return ret;
    }
    
    private void FXResultExceptionHandler(Exception ex, String sColName)
    {
        // Does nothing when no result set has been loaded, since instanceof is false for null.
        if (fxr instanceof FXResultSet)
        {
            String sErrMsg = "";
            sErrMsg += fxr.getColumnCount() + " valid column(s) for this resultset: [";
            int i;
            for (i=0; i < fxr.getColumnCount()-1; i++)
                sErrMsg += fxr.getColumnName(i) + ", ";
            sErrMsg += fxr.getColumnName(i) + "]";
            System.err.println(ex + " " + (sColName == null?"":sColName+" not found"));
            System.err.println(sErrMsg);
        }
    }
    
    private void FXResultExceptionHandler(Exception ex)
    {
        FXResultExceptionHandler(ex, null);
    }
    
    public void addFilter(String sKeyField, String sValue)
    {
        if (columnNameMap.get(sKeyField) == null)
        {    System.err.println("field not found: " + sKeyField);
             return;
        }
        // Re-adding an existing column replaces its value but keeps its original position in the
        // filter order.
        filter.put(sKeyField, sValue);
    }
    
    public void addFilter(String sKeyField, String[] sValues)
    {   
        if (columnNameMap.get(sKeyField) == null)
        {    System.err.println("field not found: " + sKeyField);
             return;
        }
        // The whole array is stored as one filter value and passed as-is to ArrayUtils.filter.
        filter.put(sKeyField, sValues);
    }
    
}
