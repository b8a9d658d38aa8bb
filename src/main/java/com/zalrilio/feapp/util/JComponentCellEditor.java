package com.zalrilio.feapp.util;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell whose value is itself a component by handing the component the clicks, so
 * a button or check box in a cell works; the value stays that component.
 */
public class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor {
	private Component component;

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value must be a Component or this cast throws ClassCastException; the same object
		// comes back as the edited value, so an edit never replaces it.
		component = (Component) value;
		return component;
	}

	public Object getCellEditorValue() {
		return component;
	}
}
