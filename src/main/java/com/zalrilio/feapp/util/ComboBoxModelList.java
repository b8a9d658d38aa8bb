/*
 * Combo box model on top of ListModelList that keeps the chosen item itself and tells registered
 * list listeners when the choice changes.
 */
package com.zalrilio.feapp.util;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *
 * Extends ListModelList to implement ComboBoxModel
 */
public class ComboBoxModelList extends ListModelList implements ComboBoxModel {
    Object selectedItem = null;
    /**
     * Each listener is also added to the superclass, so this list is only used to announce
     * selection changes.
     */
    private final EventListenerList selectionListeners = new EventListenerList();

    public void addListDataListener(ListDataListener l) {
        super.addListDataListener(l);
        selectionListeners.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        super.removeListDataListener(l);
        selectionListeners.remove(ListDataListener.class, l);
    }

    public Object getSelectedItem() {
        return(selectedItem);
    }

    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
        // Indexes -1, -1 with CONTENTS_CHANGED mark a change of selection, not of list items.
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
        Object[] ls = selectionListeners.getListenerList();
        // The listener list holds class and listener pairs, so the loop steps by two.
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            ((ListDataListener) ls[i + 1]).contentsChanged(e);
        }
    }

    public Object getSelectedItem(JComboBox jcombobox) {
        return(getSelectedItem(jcombobox.getSelectedIndex()));
    }
}
