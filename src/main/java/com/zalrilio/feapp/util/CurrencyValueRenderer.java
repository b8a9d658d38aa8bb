/*
 * Renders CurrencyValue table cells right-aligned, with a tooltip of the currency code and the
 * text, and shows negative amounts in red.
 */
package com.zalrilio.feapp.util;

import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.table.DefaultTableCellRenderer;

public class CurrencyValueRenderer extends DefaultTableCellRenderer.UIResource
{
	private Color colorDefaultForeground;

	public CurrencyValueRenderer() {
		super();
		setHorizontalAlignment(RIGHT);
		colorDefaultForeground = getForeground();
	}

	/**
	 * The same renderer paints many cells, so each non-null cell sets the foreground again. A null
	 * cell leaves the foreground as the previous cell set it, and a value of any other type fails
	 * the cast.
	 */
	@Override
	public void setValue(Object value) {
		this.setToolTipText(null);
		this.setText("");

		if (value != null) {
			BigDecimal v = ((CurrencyValue)value).getValue();
			this.setText(value.toString());
			this.setToolTipText(((CurrencyValue)value).getCcyCode() + ": " + value.toString());

			if (v != null && v.compareTo(BigDecimal.ZERO) == -1 ) {
				this.setForeground(Color.red);
			} else {
				this.setForeground(colorDefaultForeground);
			}
		}
	}
}
