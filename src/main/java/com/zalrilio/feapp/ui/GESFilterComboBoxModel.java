package com.zalrilio.feapp.ui;

import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * Combo box model that keeps every item in objects and shows only those matching the filter;
 * indexes and size refer to the filtered list.
 */
public class GESFilterComboBoxModel extends AbstractListModel 
                                    implements MutableComboBoxModel 
{
    private GESComboBoxFilter filter;
    private Vector objects;
    private Vector filteredObjects;
    private Object selectedObject;

    public GESFilterComboBoxModel() 
    {
        super();
        objects = new Vector();
        init();
    }

    public GESFilterComboBoxModel(Object[] items) 
    {
        super();
        
        objects = new Vector();
        objects.ensureCapacity(items.length);

        int c = items.length;
        for(int i = 0; i < c; i++)
            objects.addElement(items[i]);

        init();

        if(getSize() > 0) 
        {
            selectedObject = getElementAt(0);
        }
    }

    public GESFilterComboBoxModel(Vector v) 
    {
        super();
        // The given vector is held, not copied, so outside changes to it show after the next
        // doFilter.
        objects = v;

        init();
        if(getSize() > 0) 
            selectedObject = getElementAt(0);
    }
    
    public void init() 
    {
        filteredObjects = new Vector();        
        // An empty filter string becomes the regex matching anything, so all items are shown at
        // first.
        setFilter( new DefaultGESComboBoxFilter("") );
        doFilter();
    }

    public int getSize() 
    {
        return filteredObjects.size();
    }

    public Object getElementAt(int index) 
    {
        if(index >= 0 && index < filteredObjects.size()) 
            return filteredObjects.elementAt(index);           
        else return null;
    }

    // implements javax.swing.MutableComboBoxModel
    public void setSelectedItem(Object anObject) 
    {
        // Fires only on a real change, comparing with equals, so setting the same item again sends
        // no event.
        if((selectedObject != null && !selectedObject.equals(anObject)) || 
           selectedObject == null && anObject != null) 
        {
            selectedObject = anObject;
            fireContentsChanged(this, -1, -1);
        }
    }
    
    public void setEquivalentItem(Object anItem)
    {
         if (anItem == null) return;
          
         for (Object obj : objects)
             if (obj.toString().toLowerCase().equals(anItem.toString().toLowerCase())) 
             {
                setSelectedItem(obj);
                break;
             }
    }

    // implements javax.swing.MutableComboBoxModel
    public Object getSelectedItem() 
    {
        return selectedObject;
    }

    // implements javax.swing.MutableComboBoxModel
    public void addElement(Object anObject) 
    {
        objects.addElement(anObject);
        if( filteredObjects.size() == 1 && selectedObject == null && anObject != null) 
            setSelectedItem(anObject);
        
        doFilter();
    }

    // implements javax.swing.MutableComboBoxModel
    public void removeElement(Object anObject) 
    {
        int index = getIndexOf(anObject);
        if(index != -1) 
            removeElementAt(index);
        else objects.removeElement(anObject);

        doFilter();
    }

    // implements javax.swing.MutableComboBoxModel
    public void insertElementAt(Object anObject,int index) 
    {
        objects.insertElementAt(anObject, index);
        doFilter();
    }

    // implements javax.swing.MutableComboBoxModel
    public void removeElementAt(int index) 
    {
        // Index refers to the filtered list; the item found there is removed from the full list.
        if(getElementAt(index) == selectedObject) 
        {
            if(index == 0) 
                setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));                   
            else setSelectedItem(getElementAt(index - 1));
        }
        objects.removeElement(getElementAt(index));
        doFilter();
    }
    
    // Interface for combo box filter methods
    public interface GESComboBoxFilter
    {   boolean isMatch(Object anItem);
        void setFilterItem(Object oFilter); 
    }
    
    public class DefaultGESComboBoxFilter implements GESComboBoxFilter
    {
        private Object oFilter;
        private String sFilter;
    
        public DefaultGESComboBoxFilter() 
        {
            setFilterItem( null );
        }

        public DefaultGESComboBoxFilter(Object oFilter) { 
            setFilterItem( oFilter );
        }

        /**
         *  Determines the Relation of the object to be filtered.
         *  @param anItem Item to be tested if it fulfills the filter criteria.
         *  @return Returns true if the object matches the filter criteria,
         *          otherwise false.
         */
        public boolean isMatch(Object anItem) 
        {
            // A null filter matches nothing, so every item would be hidden.
            if (anItem == null || oFilter == null || sFilter == null)
                return false;
            
           // Spaces are removed from both the item text and the filter, so "ab c" matches "abc".
           return  Pattern.matches( sFilter, anItem.toString().replace(" ", "") );
        }
        
        /**
         * Compiles a new regex string that will be used for pattern matching
         * @param oFilter 
         */
        public void setFilterItem( Object oFilter ) 
        {
            String sRegex;
            if (oFilter == null)
            {    sRegex = "";
            } else {
                sRegex = oFilter.toString().replace(" ", "");
                // '*' acts as a wildcard, the rest is matched literally
                sRegex = sRegex.replace("*", "\\E.*\\Q");

                // case-insensitive "contains" match
                sRegex = "(?iu).*\\Q"+sRegex+"\\E.*";
                
            }
            this.oFilter = oFilter;
            this.sFilter = sRegex;
        }
  }
    
  // rebuilds the filtered list using the current filter and notifies the list listeners
  public void doFilter() 
  {
    filteredObjects.clear();
    // The list is cleared before the event, so this fires the range 0 to 0 rather than the old
    // size.
    fireIntervalRemoved( this, 0, filteredObjects.size() );

    if (filter == null)
    {
        filteredObjects.addAll( objects );
    } 
    else 
    {
        for (Object obj : objects)
            if (filter.isMatch(obj)) 
                filteredObjects.add(obj);
    }
  
    // With an empty result this still reports an interval from 0 to 0.
    fireIntervalAdded( this, 0, filteredObjects.size() );
  }

  public int getIndexOf( Object anObject ) 
  {
      return filteredObjects.indexOf( anObject );
  }
  
  /**
   * Removes all elements from the combo box
   */
  public void removeAllElements() 
  {
     if (objects.size() > 0) 
     {
        objects.removeAllElements();
        selectedObject = null;
        doFilter();
     }
     else 
     {
        selectedObject = null;
     }
  }

  public GESComboBoxFilter getFilter() 
  {
    return filter;
  }
  
  /**
   * Sets the filter for this GESComboBox based on GESComboBoxFilter
   * @param filter The filter
   */
  public void setFilter( GESComboBoxFilter filter ) 
  {
    this.filter = filter;
  }

  public void removeSelectedObject() 
  {
     selectedObject = null;
  }
}
