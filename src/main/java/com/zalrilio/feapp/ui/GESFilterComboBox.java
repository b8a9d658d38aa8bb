package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;

/**
 * Editable combo box whose typed text filters the item list live through a GESFilterComboBoxModel.
 */
public class GESFilterComboBox extends GESComboBox 
{   
    protected int nColumns;

    /**
    *   Constructs an GESFilterCombo component
    */
   public GESFilterComboBox() 
   {
       super();
       init();
   }

   /**
    *   Constructs an GESFilterCombo component.
    *   The parameters are not used; call setData to fill the combo box.
    */
   public GESFilterComboBox( FXResultSet rst, String sKeyField, String sValueField )
   {
       super();
       init();
   }

   /**
    *   Constructs an GESFilterCombo component.
    *   The items are not used; call setData to fill the combo box.
    */
   public GESFilterComboBox( Object[] items ) 
   {
       super();
       init();
   }

   /**
    *   Constructs an GESFilterCombo component.
    *   The items are not used; call setData to fill the combo box.
    */
   public GESFilterComboBox( Vector items ) 
   {
       super();
       init();
   }
   
    public void configureEditor( ComboBoxEditor anEditor, Object anItem ) {
        anEditor.setItem( anItem );
    }
  
    /**
     * Filter's the combobox's items according to specified item
     * @param anItem The item filter
     */
    public void doFilter( Object anItem ) 
    {
        // The cast assumes the model was set by one of the setData methods; any other model
        // throws, and the catch below only prints it.
        GESFilterComboBoxModel model = (GESFilterComboBoxModel) dataModel;
        
        try
        {   if ( model.getFilter() != null )  {
                model.getFilter().setFilterItem( anItem );
                model.doFilter();
                // Hiding then showing the popup makes it resize to the new item count.
                hidePopup();
                showPopup(); 
            }
        } catch (Throwable err)
        {  System.out.println(err.toString());
        }
    }

   public void setEquivalentItem( Object anItem )
   {
        ((GESFilterComboBoxModel)dataModel).setEquivalentItem( anItem );
   }


    /**
     *   Initializes the GESFilterCombo component.
     */
    private void init( ) 
    {
        setEditor( new GESFilterComboBoxEditor() );
        addFocusListener( new FocusListener() 
        {   public void focusGained( FocusEvent e )    {    }

            // Leaving the box rebuilds the list with the current filter text.
            public void focusLost( FocusEvent e ) 
            {   ((GESFilterComboBoxModel) dataModel).doFilter();   }          
        });      

        setEditable(true);
    }

    public void setData(FXResultSet rst, String sKeyField, String sValueField)
    {   
        super.setModel(new GESFilterComboBoxModel(Helper.getKVPList(rst, sKeyField, sValueField))); 
    }
    
    public void setData(Vector items)
    {
        super.setModel(new GESFilterComboBoxModel(items));
    }
    
    public void setData(Object[] items)
    {
        super.setModel(new GESFilterComboBoxModel(items));
    }
    
    private void FXResultExceptionHander(Exception ex, FXResultSet resultSet) 
    {
        String sErrMsg = "";
        sErrMsg += resultSet.getColumnCount() + " valid column(s) for this resultset: [";
        int i;
        for (i=0; i < resultSet.getColumnCount()-1; i++)
            sErrMsg += resultSet.getColumnName(i) + ", ";
        sErrMsg += resultSet.getColumnName(i) + "]";
        System.err.println(ex);
        System.err.println(sErrMsg);
    }

    public int getSelectedIntKey()
    {
        // No selection or a non-KVPair item gives "-1", so the result is -1; a non-numeric key
        // throws NumberFormatException.
        return Integer.parseInt(Helper.nvl(getSelectedKey(),"-1"));
    }

    public String getSelectedKey()
    {
        Object o = getSelectedItem();

        if (o instanceof KVPair)
        {
            String s = ((KVPair)o).getSKey();
            return s;
        } 
        else 
        {
            return null ;
        }
    }  
}
