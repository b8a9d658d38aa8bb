package com.zalrilio.feapp.util;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 *
 * Extends ListModelList to implement ComboBoxModel
 */
public class ComboBoxModelList extends ListModelList implements ComboBoxModel {
    Object selectedItem = null;

    public Object getSelectedItem() {
        return(selectedItem);
    }

    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
    }

    /**
     * Reads the item at the box's selected index, not the stored selectedItem. With no selection
     * the index is -1.
     */
    public Object getSelectedItem(JComboBox jcombobox) {
        return(getSelectedItem(jcombobox.getSelectedIndex()));
    }
}
