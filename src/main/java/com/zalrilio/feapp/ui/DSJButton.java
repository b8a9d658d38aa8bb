package com.zalrilio.feapp.ui;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JButton version to handle icon-based buttons.
 *
 */
public class DSJButton extends JButton
{
    /**
     * Creates button with no set text or icon.
     */
    public DSJButton()
    {
        this(null, null);
    }

    /**
     * Creates button with icon.
     */
    public DSJButton(Icon icon)
    {
        this(null, icon);
    }

    /**
     * Creates button with text.
     */
    public DSJButton(String text)
    {
        this(text, null);
    }

    /**
     * Creates button with action.
     */
    public DSJButton(Action a)
    {
        // Delegates to the no-argument constructor first so the margins are set before the action
        // supplies the text and icon.
        this();
        setAction(a);
    }

    /**
     * Creates button with initial text and icon.
     */
    public DSJButton(String text, Icon icon)
    {
        super(text, icon);
        setCustomInsets();
    }

    /**
     * Margins are recomputed whenever the icon or text changes, so an icon-only button stays
     * compact.
     */
    public void setIcon(Icon defaultIcon)
    {
        super.setIcon(defaultIcon);
        setCustomInsets();
    }

    public void setText(String text)
    {
        super.setText(text);
        setCustomInsets();
    }

    /**
     * Icon-only buttons get a 1-pixel margin. Buttons with text get 4 pixels on the left and
     * right.
     */
    protected void setCustomInsets()
    {
        String label = getText();
        Icon icon = getIcon();
        if((label == null || label.length() == 0) && icon != null)
        {
            setMargin(new Insets(1, 1, 1, 1));
        }
        else
        {
            setMargin(new Insets(1, 4, 1, 4));
        }
    }
}
