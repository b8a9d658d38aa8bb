/*
 * Windows look-and-feel combo box UI whose drop-down list can be wider than the combo box itself,
 * so long entries are not cut off. The popup is sized to the list's preferred width plus room for
 * a scrollbar, is never narrower than the combo, and is placed just below it.
 */
package com.zalrilio.feapp.ui;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class WindowsWideComboBoxUI extends WindowsComboBoxUI {
 
    protected ComboPopup createPopup() {
        BasicComboPopup popup = new BasicComboPopup(super.comboBox) {
            /**
             * Updates the size of the popup before displaying it.
             */
            @Override
            public void show(Component invoker, int x, int y) {
                // We synchronize the selection *before* the popup is shown.
                if (comboBox.getSelectedIndex() == -1) {
                    list.clearSelection();
                } else {
                    list.setSelectedIndex(comboBox.getSelectedIndex());
                    list.ensureIndexIsVisible(comboBox.getSelectedIndex());
                }

                Dimension popSize = comboBox.getSize();
                Dimension listSize = list.getPreferredSize();
                // Example: a list preferred width of 200 in a 120-wide combo gives 220, while a
                // list preferred width of 80 gives 100, which is raised to the combo's 120.
                int newWidth = listSize.width;
                newWidth += 20; // extra width for the scrollbar
                if (popSize.width > newWidth) {
                    // never narrower than the combo box itself
                    newWidth = popSize.width;
                }
                //set the extended width area
                popSize.setSize(newWidth, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));

                // The bounds start just below the combo box, with its height as y;
                // computePopupBounds may adjust them to fit the screen.
                Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, popSize.width, popSize.height);
                setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
                // Minimum, preferred and maximum are all set to the same size so that the popup's
                // layout keeps the scroll pane at exactly the computed bounds.
                scroller.setMaximumSize(popupBounds.getSize());
                scroller.setPreferredSize(popupBounds.getSize());
                scroller.setMinimumSize(popupBounds.getSize());
                list.invalidate();
                comboBox.validate();

                super.show(comboBox, popupBounds.x, popupBounds.y);
            }
        };
        // Lets accessibility tools treat the popup as part of the combo box.
        popup.getAccessibleContext().setAccessibleParent(super.comboBox);
        return popup;
    }
}
