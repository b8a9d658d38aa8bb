package com.zalrilio.feapp.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * A more flexible combo box which handles popup width greater than or smaller than
 * the text field.
 *
 */
public class DSJComboBox extends JComboBox {

    protected int popupWidth = 0;

    /**
     * Constructs a combo box (model is generated automatically).
     */
    public DSJComboBox() {
        super();
        init();
    }

    /**
     * Constructs a combo box with the specified <code>ComboBoxModel</code>.
     */
    public DSJComboBox(ComboBoxModel aModel) {
        super(aModel);
        init();
    }

    /**
     * Constructs a combo box with the specified objects.
     */
    public DSJComboBox(final Object[] items) {
        super(items);
        init();
    }

    /**
     * The wide-popup UI is chosen by whether the current UI is Metal. Every other look and feel
     * gets the Windows variant.
     */
    private void init() {
        if (getUI() instanceof MetalComboBoxUI) {
            setUI(new MetalWideComboBoxUI());
        } else {
            setUI(new WindowsWideComboBoxUI());
        }
        // At construction the component has not been laid out yet, so this width is normally 0.
        setPopupWidth(getSize().width);
    }

    public void setPopupWidth(int width) {
        popupWidth = width;
    }
    
}
