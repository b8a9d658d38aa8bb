/*
 * Serves a Swing JTable from a two-dimensional array of cell values. It keeps a parallel list of
 * domain objects, so row i of the array and element i of actualList describe the same item. Data
 * arrives through setData or addRow, the table reads it through getValueAt, and sort reorders
 * array rows and list entries together. Selection helpers convert view indices to model indices
 * before indexing actualList. Column names, per-column sort directions and the structure-changed
 * flag are shared state that setColumnNames resets.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.util.IntArrayList;
import com.zalrilio.util.ObjectPair;

import com.zalrilio.model.FXRecord;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class TableModel2DArray<E> extends AbstractTableModel {
	private String[] columnNames = { "C1", "C2", "C3", "C4" };
	private boolean[] sortOrderAsc = { true, true, true, true };
	/**
	 * Set whenever the column names change, so the next setData fires a structure change and the
	 * table rebuilds its columns.
	 */
	private boolean structChanged = true;
	private Object[][] array = null;
	private List<E> actualList = null;
	/**
	 * Indices of the columns that count as editable when no editable controller is installed.
	 */
	private int[] columnButton = null;
	private Class[] columnClasses = null;
	private String sCurrentSortingCol = null;
	private TableCellEditableController editableCtrl = null;
	private E dummy = null;
	
	public TableModel2DArray() {

	}

	public TableModel2DArray(String[] names) {
		this(names, null);
	}

	public TableModel2DArray(String[] names, int[] columnButton) {
		this.setColumnNames(names);
		this.columnButton = columnButton;
	}
	
	public List getActualList() {
		return actualList;
	}

	public Class getColumnClass(int c) {
		Object obj = null;

		// A class registered for this column wins. Otherwise the first non-null value down the
		// column decides, and an empty or all-null column reports String; a column holding null
		// then 3 reports Integer.
		if (columnClasses != null && columnClasses.length > c) {
			obj = columnClasses[c];
		} else {
			int n = getRowCount();
			for (int i = 0; i < n; i++) {
				obj = getValueAt(i, c);
				if (obj != null) {
					return obj.getClass();
				}
			}
			return String.class;
		}
		return (Class) obj;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column].toString();
	}

	public void setColumnClass(Class[] classes) {
		columnClasses = classes;
	}

	public void setColumnNames(String[] names) {
		this.setColumnNames(names, null);
	}

	public int getColumnIndex(String columnName) {
		for (int i = 0; i < this.getColumnCount(); i++) {
			if (columnName.equalsIgnoreCase(this.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	public void setColumnNames(String[] names, int[] columnButton) {
		columnNames = names;
		this.columnButton = columnButton;
		// Every column starts ascending, so the first sort on any column after a rename is
		// ascending.
		this.sortOrderAsc = new boolean[names.length];
		for (int i = 0; i < names.length; i++) {
			sortOrderAsc[i] = true;
		}
		structChanged = true;
	}

	/**
	 * Set the data value into the model
	 * @param array
	 * @param actualList
	 * @return True if the fireTableStructureChanged is called or else return False if fireTableDataChanged is called.
	 */
	public boolean setData(Object[][] array, List<E> actualList) {
		// The test is by reference. Passing the same array object again fires no event, leaves
		// actualList as it was and returns false.
		if (this.array != array) {
			this.array = array;
			this.actualList = actualList;
			
			if (structChanged) {
				fireTableStructureChanged();
				structChanged = false;
				return true;
			} else {
				fireTableDataChanged();
				return false;
			}
		}
		return false;
	}
	
	public boolean setData(Object[][] array, List<E> actualList, JTable table) {
		HashMap hMapColWidth = new HashMap();
		Boolean bResult = false;
		
		// Widths are captured first because a structure change rebuilds the columns; the finally
		// block restores them even if setData throws.
		try {
			Helper.saveColumnWidth(table, hMapColWidth);

			bResult = this.setData(array, actualList);
		}finally {
			Helper.reloadColumnWidth(table, hMapColWidth);
		}
		
		return bResult;
	}

	public void setDataAndAdjustColumnWidth(Object[][] array, List actualList) {
		if (this.array != array) {
			this.array = array;
			this.actualList = actualList;

			if (structChanged) {
				fireTableStructureChanged();
				structChanged = false;
			} else {
				this.fireTableDataChanged();
			}
			// Unlike setData, this also notifies the row header and re-fits column widths whenever
			// it takes a new array.
			Helper.fireTableRowHeaderChanged(this);
			Helper.adjustColumnsWidth(this, 3, 50);
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		array[rowIndex][columnIndex] = aValue;
	}

	public void setValueAt(Object aValue, int rowIndex, String columnNmae) {
		int columnIndex = this.getColumnIndex(columnNmae);
		setValueAt(aValue, rowIndex, columnIndex);
	}

	public int getRowCount() {
		if (array == null) {
			return 0;
		}
		return array.length;
	}

	public int getSelectedCount(JTable table) {
		return table.getSelectedRowCount();
	}

	public int getArrayRowCount() {
		if (array == null) {
			return 0;
		}
		return array.length;
	}

	public int getArrayColCount() {
		if (array == null) {
			return 0;
		}
		return array[0].length;
	}

	public Object getSelectedItem(JTable table) {
		// The selected view row is mapped to its model row, so the returned object matches the
		// displayed row after sorting; with no selection the result is null.
		return getSelectedItem(getSelectedRowInDisplay(table));
	}

	public Object getSelectedItem(int nRow) {
		if (nRow == -1) {
			return null;
		}
		return actualList.get(nRow);
	}
	
	public Object[] getSelectedItems(JTable table) {
		return getSelectedItems(getSelectedRowsInDisplay(table));
	}

	public Object[] getSelectedItems(int[] selectedRows) {
		Object[] o = new Object[selectedRows.length];

		for (int i = 0; i < selectedRows.length; i++) {
			o[i] =actualList.get(selectedRows[i]);
		}
		return o;
	}

	public E[] getSelectedItems(JTable table, Class<E> elementClass) {
		return getSelectedItems(getSelectedRowsInDisplay(table), elementClass);
	}
	
	public E[]  getSelectedItems(int[] selectedRows, Class<E> elementClass) {
		ArrayList<E> aList = getSelectedList(selectedRows);
		// The zero-length typed array only carries the element class; toArray allocates a
		// correctly sized array of that type.
		E[] e = (E[]) Array.newInstance(elementClass, 0);
		return aList.toArray(e);
	}
	
	public ArrayList<E> getSelectedList(JTable table) {
		return getSelectedList(getSelectedRowsInDisplay(table));		
	}
	
	public ArrayList<E> getSelectedList(int[] selectedRows) {
		ArrayList<E> a = new ArrayList<E>(selectedRows.length);
		
		for (int i = 0; i < selectedRows.length; i++) {
			a.add(actualList.get(selectedRows[i]));
		}
		return a;
	}

	public Object[] getSelectedItems(JTable table, Object[] selectedObjects) {
		return getSelectedItems(getSelectedRowsInDisplay(table), selectedObjects);
	}

	
	/**
	 * selectedObjects is filled in place and must be at least as long as selectedRows.
	 */
	public Object[] getSelectedItems(int[] selectedRows, Object[] selectedObjects) {
		List dataAsList = actualList;

		for (int i = 0; i < selectedRows.length; i++) {
			selectedObjects[i] = dataAsList.get(selectedRows[i]);
		}
		return selectedObjects;
	}

	public void setSelectedRows(JTable table, int[] rows, boolean reset) {
		if (reset) {
			table.clearSelection();
		}
		for (int i = 0; i < rows.length; i++) {
			// These are view indices; any at or beyond the table's current row count are skipped
			// rather than selected.
			if (rows[i] < table.getRowCount()) {
				table.addRowSelectionInterval(rows[i], rows[i]);
			}
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		return array[row][col];
	}

	public Object getValueAt(int row, String sColumn) {
		int nColIndex = this.getColumnIndex(sColumn);
		return getValueAt(row, nColIndex);
	}

	/**
	 * Get string rep of specified row
	 * @param row
	 * @return
	 */
	public String getValueAt(int row) {
		// Cell values are joined with single spaces and no trailing space, and null cells print as
		// null, so cells "A", 1, null give "A 1 null".
		StringBuffer buff = new StringBuffer(15 * columnNames.length);
		
		for (int c = 0; c < columnNames.length - 1; c++) {
			buff.append(array[row][c]);
			buff.append(' ');
		}
		buff.append(array[row][columnNames.length - 1]);
		return buff.toString();
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public Object[][] getValueArray() {
		return array;
	}
	
	public Object[][] getValueArray(int[] arrRows) {
		if (array == null) {
			return null;
		}
		// Each returned row is the model's own row array, not a copy, so edits to it show in the
		// table.
		Object[][] tmp = new Object[arrRows.length][this.getColumnCount()];
		
		int i = 0;
		for(int nRow : arrRows) {
			tmp[i++] = array[nRow];
		}
		return tmp;
	}

	public void addMouseListenerToHeaderInTable(JTable table) {
		// The view's TableRowSorter sorts the display only and leaves the model's array order
		// unchanged, which is why the selection helpers convert indices.
		TableRowSorter sorter = new TableRowSorter(this);
		
		table.setRowSorter(sorter);
	}
	
	public void setMultiLineHeader(JTable table) {
		MultiLineHeaderRenderer renderer = new MultiLineHeaderRenderer();
		
		Enumeration e = table.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn tc = (TableColumn) e.nextElement();
			tc.setHeaderRenderer(renderer);
		}
	}

	/**
	 * This inner class is used to perform the sorting.
	 */
	class SortingComparator implements Comparator {
		IntArrayList cols; // which columns to take into account
		BoolArrayList orders; // the sorted order of the corresponding columns

		SortingComparator(IntArrayList cols, BoolArrayList orders) {
			this.cols = cols;
			this.orders = orders;
		}

		/**
		 * Compares the listed columns in turn, and the first column whose values differ decides; a
		 * descending column flips that outcome. With cols [2, 0] and orders [true, false], rows
		 * equal in column 2 are ordered by column 0 from largest to smallest.
		 */
		public int compare(Object o1, Object o2) {
			// an object is an object pair of the dataObj and row[] that
			// constitute the row
			// the reason to manage the row as well is because it helps to
			// refresh the display
			ObjectPair op1 = (ObjectPair) o1;
			ObjectPair op2 = (ObjectPair) o2;
			Object[] columns1 = (Object[]) op1.obj2;
			Object[] columns2 = (Object[]) op2.obj2;

			for (int k = 0; k < cols.size(); k++) {
				Object obj1 = columns1[cols.get(k)];
				Object obj2 = columns2[cols.get(k)];
				boolean ascending = orders.get(k);

				int cmp = TableModel2DArray.compare(obj1, obj2);
				if (cmp == 0) {
					continue;
				}
				if ((ascending == true && cmp > 0) || (ascending == false && cmp < 0)) {
					return 1;
				} else {
					return -1;
				}
			}
			return 0;
		}
	};

	/**
	 * Return < 0 if obj1 should occur before obj2. Return 0 if obj1 = obj2. Return >
	 * 0 if obj2 should occur before obj1. Null sorts first.
	 */
	private static int compare(Object obj1, Object obj2) {
		// Nulls come before any value, so they lead an ascending sort and trail a descending one.
		// Values that are not both Comparable are compared by their toString text.
		if (obj1 == null && obj2 == null) {
			return 0;
		}

		if (obj1 == null) {
			return -1;
		}

		if (obj2 == null) {
			return 1;
		}

		// have each implements Comparable
		if (obj1 instanceof Comparable && obj2 instanceof Comparable) {
			return ((Comparable) obj1).compareTo(obj2);
		}

		return obj1.toString().compareTo(obj2.toString());
	}

	/**
	 * Sort the data on the column indicated by col.
	 */
	public void sort(int col) {
		if (array == null || actualList == null) {
			return;
		}

		// The stored direction is flipped after use, so repeated calls on one column alternate
		// ascending, descending, ascending.
		boolean ascending = sortOrderAsc[col];
		sortOrderAsc[col] = !ascending; // change the sorting order
		sort(IntArrayList.asList(new int[] { col }), BoolArrayList.asList(new boolean[] { ascending }));
	}
	
	public void sort(int col, boolean alterOrder) {
		if (array == null || actualList == null) {
			return;
		}

		boolean ascending = sortOrderAsc[col];
		// With alterOrder false, the stored direction is used and left as it is, so repeated calls
		// keep the same order.
		if (alterOrder) {
			sortOrderAsc[col] = !ascending; // change the sorting order
		}
		sort(IntArrayList.asList(new int[] { col }), BoolArrayList.asList(new boolean[] { ascending }));
	}

	/**
	 * Sort the data on the column numbers in cols, each in the ascending/descending
	 * order given at the same position in orders.
	 */
	public void sort(IntArrayList cols, BoolArrayList orders) {
		if (array == null || actualList == null || cols.size() == 0 || actualList.size() <= 1) {
			return;
		}

		// create a temporary array list of data (dataObj, row) associated with
		// the array list
		ObjectPair[] tempData = new ObjectPair[array.length];
		// Each domain object is paired with its row array, so one sort moves both and actualList
		// stays aligned with the array.
		for (int i = 0; i < array.length; i++) {
			tempData[i] = new ObjectPair(actualList.get(i), array[i]);
		}

		// Arrays.sort on objects is stable, so rows that are equal on every key keep their
		// previous relative order.
		Arrays.sort(tempData, new SortingComparator(cols, orders));

		for (int i = 0; i < array.length; i++) {
			actualList.set(i, (E) tempData[i].obj1);
			array[i] = (Object[]) tempData[i].obj2;
		}
		fireTableDataChanged();
	}
	
	public void setCellEditableController(TableCellEditableController ctrl) {
		editableCtrl = ctrl;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		// An installed controller decides alone; without one, only the columns listed in
		// columnButton are editable.
		if (editableCtrl != null) {
			return editableCtrl.isCellEditable(this, row, col);
		}
		
		if (columnButton == null) {
			return false;
		}

		for (int i = columnButton.length; i-- > 0;) {
			if (col == columnButton[i]) {
				return true;
			}
		}
		return false;
	}
	
	public String getCurrentSortingCol() {
		return sCurrentSortingCol;
	}
	
	private int getSelectedRowInDisplay(JTable table) {
		int nRow = table.getSelectedRow();
		// convertRowIndexToModel maps a view index back to the array and actualList index, which
		// differ once a row sorter is active.
		return nRow == -1 ? -1 : table.convertRowIndexToModel(table.getSelectedRow());
	}
	
	public int[] getSelectedRowsInDisplay(JTable table) {
		int[] selected = table.getSelectedRows();
		int[] rtn = new int[selected.length];
		
		for (int i = 0; i < selected.length; i++) {
			rtn[i] = table.convertRowIndexToModel(selected[i]);
		}
		return rtn;
	}
	
	public void addRow(Object[] row, E actualData) {
		if (array == null) {
			// Rows live in a plain array, so each append allocates a copy one row longer.
			array = new Object[1][];
			array[0] = row;
		}else {
			Object[][] tmp = new Object[array.length + 1][];
			
			System.arraycopy(array, 0, tmp, 0, array.length);
			tmp[array.length] = row;
			array = tmp;
		}
		
		if (actualList == null) {
			actualList = new ArrayList(1);
		}
		actualList.add(actualData);
		
		this.fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
	}

	public void removeRows(int[] nRows) {
		List<Integer> listRemove = null;
		
		if (nRows == null || nRows.length < 1) {
			return;
		}
		
		listRemove = new ArrayList<Integer>(nRows.length);
		List<E> listActualListRemove = new ArrayList<E>(nRows.length);
		List<Object[]> tmp = new ArrayList();
		
		// nRows are model indices. Their domain objects are collected before the array changes, so
		// they still match the original row numbers.
		for (int i = 0; i < nRows.length; i++) {
			listRemove.add(nRows[i]);
			listActualListRemove.add(actualList.get(nRows[i]));
		}
		
		// Rows whose index is in nRows are left out, and the remaining rows keep their order.
		for (int i = 0; i < array.length; i++) {
			if (!listRemove.contains(i)) {
				tmp.add(array[i]);
			}
		}
		this.array = tmp.toArray(new Object[0][0]);
		
		for (E item : listActualListRemove) {
			this.actualList.remove(item);
		}
		
		fireTableDataChanged();
	}
}
