/*
 * Contract for components whose font a caller can set and read back.
 */
package com.zalrilio.feapp.ui;

import java.awt.Font;

public interface FontSelectionInterface {
    public void setCustomFont(Font font);
    public Font getCustomFont();
}
