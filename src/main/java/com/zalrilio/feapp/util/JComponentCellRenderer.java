package com.zalrilio.feapp.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table cell whose value is itself a component (a button, a check box...) as that
 * component; a cell with no component is drawn empty.
 */
public class JComponentCellRenderer implements TableCellRenderer {
	/**
	 * One label serves every cell without a component, null values included, so no component is
	 * made per paint.
	 */
	private JLabel lblEmpty = new JLabel();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return value instanceof Component ? (Component) value : lblEmpty;
	}
}
