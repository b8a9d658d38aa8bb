package com.zalrilio.feapp.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A column header renderer that shows a header text with line breaks ("\n") as centred lines,
 * one under the other, in the table header's colours and font.
 */
public class MultiLineHeaderRenderer extends JList implements TableCellRenderer {

	public MultiLineHeaderRenderer() {
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		((DefaultListCellRenderer) getCellRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JTableHeader header = table.getTableHeader();
		// A table with no header keeps the colours and font from the previous call.
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		// split drops trailing empty strings, so "A\n" shows one line and a null value shows one
		// empty line.
		setListData((value == null ? "" : value.toString()).split("\n"));
		// The same list is returned for every column, so all its state is set again on each call.
		return this;
	}
}
