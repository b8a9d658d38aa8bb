/*
 * Supplies a Metal combo box UI whose popup is sized to the list's preferred width plus 20 pixels.
 * The popup is never narrower than the combo box itself, so long items are not clipped. Each time
 * it opens, it first copies the combo's selection into the list, then fixes the scroller to the
 * computed size and shows the popup below the box.
 */
package com.zalrilio.feapp.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MetalWideComboBoxUI extends MetalComboBoxUI {

    protected ComboPopup createPopup() {
        final BasicComboPopup popup = new BasicComboPopup( comboBox ) {
            public void show( Component invoker, int x, int y ) {
                // Syncs the list with the combo box: with no selection (-1) the list is cleared,
                // otherwise the selected row is highlighted and scrolled into view.
                if(comboBox.getSelectedIndex()==-1) {
                    list.clearSelection();
                }
                else {
                    list.setSelectedIndex( comboBox.getSelectedIndex() );
                    list.ensureIndexIsVisible( comboBox.getSelectedIndex() );
                }

                Dimension popSize = comboBox.getSize();
                Dimension listSize = list.getPreferredSize();

                // The extra 20 pixels leave room beside the rows. For example, a list 180 wide in
                // a box 120 wide gives 200, and a box 250 wide gives 250.
                int newWidth = listSize.width;
                newWidth += 20;

                if(popSize.width > newWidth)
                    newWidth = popSize.width;

                popSize.setSize(newWidth, getPopupHeightForRowCount( comboBox.getMaximumRowCount() ) );

                // A y value of the box's height places the popup directly beneath the combo box.
                Rectangle popupBounds = computePopupBounds( 0, comboBox.getBounds().height, popSize.width, popSize.height);

                setLightWeightPopupEnabled( comboBox.isLightWeightPopupEnabled() );

                // Setting the minimum, preferred and maximum sizes to the same value fixes the
                // scroller at the computed width and height.
                scroller.setMaximumSize( popupBounds.getSize() );
                scroller.setPreferredSize( popupBounds.getSize() );
                scroller.setMinimumSize( popupBounds.getSize() );

                list.invalidate();
                comboBox.validate();

                super.show( comboBox, popupBounds.x, popupBounds.y );
            }
        };

        popup.getAccessibleContext().setAccessibleParent( comboBox );

        return popup;
    }
}
