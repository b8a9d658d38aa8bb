package com.zalrilio.feapp.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows Color items of a list or combo box as a swatch of the colour and its "R,G,B" text, the
 * form colours are written in elsewhere; other items are shown as usual.
 */
public class ColorListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Called first for the selection colours and the focus border. For a value that is not an
		// Icon it also clears the icon, so a swatch left by an earlier Color cell does not stay on
		// a plain item.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Color) {
			final Color color = (Color) value;
			// Replaces the text that super took from value.toString().
			setText(color.getRed() + "," + color.getGreen() + "," + color.getBlue());
			setIcon(new Icon() {
				public int getIconWidth() {
					return 24;
				}

				public int getIconHeight() {
					return 12;
				}

				public void paintIcon(Component c, Graphics g, int x, int y) {
					g.setColor(color);
					g.fillRect(x, y, 24, 12);
					g.setColor(Color.black);
					// drawRect covers width+1 by height+1 pixels, so 23x11 puts the border on the
					// edge of the 24x12 fill.
					g.drawRect(x, y, 23, 11);
				}
			});
		}
		return this;
	}
}
