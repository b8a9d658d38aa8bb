/*
 * Extends JTable with renderers and editors for the application's value types, a right-click menu,
 * and an export dialog. The dialog writes the visible columns as CSV to a file, or as
 * tab-separated text to the clipboard. A mouse press records its point and, for the right button,
 * shows the popup; the menu actions then read that stored point or open the export dialog.
 * initExport builds one checkbox per visible column into jcbColumn, and saveDataCSV and getDataCSV
 * read those checkboxes, so the dialog must be built before either runs. Throughout the export
 * path, a column with zero width counts as hidden.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.CurrencyValue;
import com.zalrilio.feapp.util.CurrencyValueRenderer;
import com.zalrilio.feapp.util.DateUserPair;
import com.zalrilio.feapp.util.EmailValue;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.JComponentCellEditor;
import com.zalrilio.feapp.util.JComponentCellRenderer;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.RemarkValue;
import com.zalrilio.feapp.util.RepeatDayValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Document;

/**
 * Serves as its own ActionListener for the popup items and its own MouseListener for the table
 * body; the main constructor registers both.
 */
public class GESTable extends JTable implements ActionListener, MouseListener {
	/**
	 * Popup shown on a right-button press; getMenu hands it out.
	 */
	private JPopupMenu pMenu = null;
	// JMenuItem
	private JMenuItem mnuItemCopyCellValue = new JMenuItem();
	private JMenuItem mnuItemCSVExportColumn = new JMenuItem();
	private JMenuItem mnuItemDeleteSelectedRows = new JMenuItem();
	
	private JButton btnConfirm = new JButton();
	private JButton btnCancel = new JButton();
	private JButton btnSelectAll = new JButton();
	private JButton btnSelectNone = new JButton();
	private JButton btnCopyToClipboard = new JButton();
	private JPanel pnlSelectColumn = new JPanel();
	private JPanel pnlControlBottom = new JPanel();
	private JPanel pnlControlTop = new JPanel();
	private JPanel pnlExport = new JPanel();
	/**
	 * Rows and columns of the checkbox grid in the export dialog, set by initExport.
	 */
	private int nRow;
	private int nColumn;
	/**
	 * Point of the last mouse press on the table, read later by copyCellValue and getRowAtClick
	 * once a popup item is chosen.
	 */
	private int x,y;
	private Point xy;
	/**
	 * One checkbox per column of the column model, indexed by view position. Slots for zero-width
	 * columns stay null, so every reader checks the width first and relies on && stopping before
	 * the array access.
	 */
	private JCheckBox[]jcbColumn;
	private JCheckBox jcbSelectedRowOnly = new JCheckBox();
	/**
	 * Never shown here; it only serves as the parent of dialogs and message boxes.
	 */
	private JFrame frame = new JFrame();
	/**
	 * Shared pattern for Time and Timestamp values when exporting or copying a cell: a full date,
	 * a space, then 24-hour time.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Every constructor without a bSorter argument passes true, so a table is sortable by default;
	 * a null model lets JTable create its default empty model.
	 */
	public GESTable() {
		this(null);
	}

	public GESTable(TableModel dm) {
		this(dm, null);
	}

	public GESTable(TableModel dm, TableColumnModel cm) {
		this(dm, cm, null);
	}

	public GESTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		this(dm, cm, sm, true);
	}
	
	public GESTable(boolean bSorter) {
		this(null, bSorter);
	}
	
	public GESTable(TableModel dm, boolean bSorter) {
		this(dm, null, bSorter);
	}
	
	public GESTable(TableModel dm, TableColumnModel cm, boolean bSorter) {
		this(dm, cm, null, bSorter);
	}

	/**
	 * All other constructors end here, so the header settings, popup menu, sorter and renderer
	 * registrations below apply to every GESTable.
	 */
	public GESTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm, boolean bSorter) {
		// Create JTable Object
		super(dm, cm, sm);
		
		// Allow Column be Quick Resized
		getTableHeader().setResizingAllowed(true); 
		
		// Allow Column be Drag and Drop or Reordered
		getTableHeader().setReorderingAllowed(true);
		
		pMenu = new JPopupMenu();
		Helper.initAbstractButton(mnuItemCopyCellValue, "Copy Cell Value", "Copy Cell Value", this);
		Helper.initAbstractButton(mnuItemCSVExportColumn, "Export to ...", "Export Column to csv", this);
		Helper.initAbstractButton(mnuItemDeleteSelectedRows, "Delete selected rows", "Delete selected rows", this);
		
		pMenu.add(mnuItemCSVExportColumn);
		pMenu.add(mnuItemCopyCellValue);
		pMenu.add(mnuItemDeleteSelectedRows);
		// The delete item starts hidden; its handler in actionPerformed still runs if the item is
		// ever made visible and chosen.
		mnuItemDeleteSelectedRows.setVisible(false);
		// Registered on the table body only, so presses on the header neither record x and y nor
		// open the menu.
		addMouseListener(this);
		
		// The sorter is built on the table's model, and built anew when a different model is set.
		if (bSorter)
			setAutoCreateRowSorter(true);
		
		// allow resize
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	
		// Renderers and editors are picked by the column class the model reports; a class with no
		// entry falls back through its superclasses to JTable's own defaults.
		setDefaultRenderer(CurrencyValue.class, new CurrencyValueRenderer());
		setDefaultRenderer(PriceValue.class, new PriceValue().new PriceValueCellRenderer());
		setDefaultEditor(PriceValue.class, new PriceValue().new PriceValueCellEditor());
		// java.sql.Date and java.util.Date both get the date-only renderer and the calendar-button
		// editor.
		setDefaultRenderer(Date.class, new DateValueCellRenderer());
		setDefaultEditor(Date.class, new DateValueCellEditor());
		setDefaultRenderer(java.util.Date.class, new DateValueCellRenderer());
		setDefaultEditor(java.util.Date.class, new DateValueCellEditor());
		// Time and Timestamp extend java.util.Date, so without these entries JTable's superclass
		// lookup would give them the date-only renderer. They have no editor entry, so they use
		// the java.util.Date editor.
		setDefaultRenderer(Time.class, new DateTimeValueCellRenderer());
		setDefaultRenderer(Timestamp.class, new DateTimeValueCellRenderer());
		setDefaultRenderer(EmailValue.class, new EmailValueCellRenderer());
		setDefaultRenderer(RemarkValue.class, new RemarkValueCellRenderer());
		setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
		setDefaultRenderer(DateUserPair.class, new DateUserPair().new DateUserPairCellRenderer());
		setDefaultRenderer(RepeatDayValue.class, new RepeatDayValueCellRenderer());
		// JComponent cells are rendered and edited as their own components; subclasses such as
		// JButton match through the superclass lookup.
		setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
		setDefaultEditor(JComponent.class, new JComponentCellEditor());
	}

	/**
	 * The parameter hides the nRow field. Each unit is 20 pixels, so 3 gives a header 60 pixels
	 * tall, keeping the header's current width.
	 */
	public void setHeaderHeight(int nRow) {
		getTableHeader().setPreferredSize(new Dimension(getTableHeader().getWidth(), nRow * 20));
	}
	
	/**
	 * Searches the model rather than the view, ignoring case, and returns the first match. The
	 * result is a model index that does not change when columns are dragged; it is -1 when no name
	 * matches, and a null sColumn throws.
	 */
	public int getModelColumnIndex(String sColumn) {
		for (int i=0; i<getModel().getColumnCount(); i++) {
			if (sColumn.equalsIgnoreCase(getModel().getColumnName(i)))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Looks up the column identifier in the view's column model and returns a view index;
	 * TableColumnModel throws IllegalArgumentException when no column has that identifier.
	 */
	public int getColumnIndex(String sColumn){
		return getTableHeader().getColumnModel().getColumnIndex(sColumn);
	}

	/**
	 * Shows a date, centered, through Helper.getFormatDate, or an empty string for null; any value
	 * that is not a Date fails the cast.
	 */
	class DateValueCellRenderer extends DefaultTableCellRenderer.UIResource {
		
		@Override
		public void setValue(Object value) {
			setText((value == null) ? "" : Helper.getFormatDate((java.util.Date)value));
			setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	/**
	 * Right-aligns numbers, shows N/A for null and keeps a BigDecimal's own scale: 12.50 has scale
	 * 2, so it prints as 12.50 rather than 12.5. At most ten decimals show unless the scale is
	 * larger, because raising DecimalFormat's minimum above its maximum lifts the maximum too.
	 */
	class BigDecimalCellRenderer extends DefaultTableCellRenderer.UIResource {
		
		@Override
		public void setValue(Object value) {
			if (value == null)
				setText("N/A");
			else if (value instanceof BigDecimal) {
				BigDecimal dValue = (BigDecimal) value;
				DecimalFormat decimalFormatter = new DecimalFormat();
				decimalFormatter.setMaximumFractionDigits(10);
				decimalFormatter.setMinimumFractionDigits(dValue.scale());
				setText(decimalFormatter.format(dValue));
			} else
				setText(value.toString());
			
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	/**
	 * Edits date cells with the calendar button. It keeps its CellEditorListeners in the
	 * component's listenerList and fires them by hand, because it extends a button rather than
	 * AbstractCellEditor.
	 */
	class DateValueCellEditor extends JCalendarButton implements TableCellEditor {
		/**
		 * A mouse click must reach this count, so a double click starts editing; any other event
		 * starts it at once.
		 */
		protected int clickCountToStart = 2;
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The value must be a java.util.Date or null; anything else throws ClassCastException.
			setDate((java.util.Date) value);
			return this;
		}
		
		@Override
		public void removeCellEditorListener(CellEditorListener l) {
			listenerList.remove(CellEditorListener.class, l);
		}
		
		@Override
		public void addCellEditorListener(CellEditorListener l) {
			listenerList.add(CellEditorListener.class, l);
		}
		
		public void cancelCellEditing() {
			fireEditingCanceled();
		}
		
		/**
		 * Always succeeds without validation: listeners are told editing stopped, and JTable then
		 * reads getCellEditorValue.
		 */
		public boolean stopCellEditing() {
			fireEditingStopped();
			return true;
		}
		
		/**
		 * Returning false leaves the row selection unchanged when editing starts.
		 */
		public boolean shouldSelectCell(EventObject eo) {
			return false;
		}
		
		public boolean isCellEditable(EventObject eo) {
			
			if (eo instanceof MouseEvent)
				return ((MouseEvent) eo).getClickCount() >= clickCountToStart;
			
			return true;
		}
		
		public Object getCellEditorValue() {
			return getDate();
		}
		
		/**
		 * The listener list holds class and listener pairs, so the loop steps by two from the end
		 * and notifies the most recently added listener first. The ChangeEvent is created on first
		 * use and then reused.
		 */
		protected void fireEditingCanceled() {
			Object[] listeners = listenerList.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == CellEditorListener.class) {
					if (changeEvent == null)
						changeEvent = new ChangeEvent(this);
					
					((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
				}
			}
		}
		
		/**
		 * Same walk over the pairs as fireEditingCanceled, calling editingStopped instead.
		 */
		protected void fireEditingStopped() {
			Object[] listeners = listenerList.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == CellEditorListener.class) {
					if (changeEvent == null)
						changeEvent = new ChangeEvent(this);
					
					((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
				}
			}
		}
	}

	/**
	 * Used for Time and Timestamp, both java.util.Date subclasses, so the cast holds; unlike the
	 * date renderer it keeps the default alignment.
	 */
	class DateTimeValueCellRenderer extends DefaultTableCellRenderer.UIResource {
		

		@Override
		public void setValue(Object value) {
			setText((value == null) ? "" : Helper.getFormatDateAndTime((java.util.Date)value));
		}
	}

	class EmailValueCellRenderer extends DefaultTableCellRenderer.UIResource {
		@Override
		public void setValue(Object value) {
			setText((value == null) ? "" : value.toString());
		}
	}

	class RepeatDayValueCellRenderer extends DefaultTableCellRenderer.UIResource {
		@Override
		public void setValue(Object value) {
			setText((value == null) ? "" : value.toString());
		}
	}
	/**
	 * Edits a cell with a GESComboBox filled from a result set, while AbstractCellEditor supplies
	 * listener handling and stop or cancel. As a non-static inner class it must be created through
	 * a GESTable instance, as in table.new GESComboBoxEditor(...).
	 */
	public class GESComboBoxEditor extends AbstractCellEditor implements TableCellEditor {
		protected GESComboBox cbo;
		protected int clickCountToStart = 2;
		
		public GESComboBoxEditor(FXResultSet rst, String sKey, String sValue, String sMode) {
			// The combo box is built once and reused for every cell this editor opens.
			cbo = new GESComboBox(sMode);
			cbo.setData(rst, sKey, sValue);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Preselects the cell's current value; whatever item is selected when editing stops is
			// what gets committed.
			cbo.setSelectedItem(value);
			return cbo;
		}
		
		public Object getCellEditorValue() {
			return cbo.getSelectedItem();
		}
		
		public boolean isCellEditable(EventObject eo) {
			if (eo instanceof MouseEvent)
				return ((MouseEvent) eo).getClickCount() >= clickCountToStart;
			
			return true;
		}
	}

	/**
	 * Shows only the first line of a remark, cut to fit nMaxShowLength, with a blue bold marker
	 * when anything was hidden; the full text goes into the tooltip. Example: "Hello world\nmore"
	 * with a limit of 8 keeps "Hello world", cuts it to "Hello" and adds the marker.
	 */
	class RemarkValueCellRenderer extends DefaultTableCellRenderer.UIResource {

		@Override
		public void setValue(Object value) {
			RemarkValue rv = (RemarkValue)value;
			// Both are cleared first because one renderer component is reused across cells;
			// otherwise an empty or null remark would show the previous cell's content.
			setToolTipText(null);
			setText(null);
			if (rv != null && rv.toString() != null && rv.toString().length() > 0) {
				String s = rv.toString();
				String t = s;
				int nNewLine = s.indexOf("\n");
				
				if (nNewLine != -1)
					t = s.substring(0, nNewLine);

				// The cut keeps three characters fewer than the limit, leaving room for the
				// marker.
				if (t.length() > rv.nMaxShowLength)
					t = t.substring(0, rv.nMaxShowLength - 3);

				// Comparing with the full text catches both cases: a dropped second line and a
				// shortened first line.
				if (!t.equals(s))
					t = t + "<span color=\"#0000FF\"><b>....</b></span>";
				
				setText("<html>" + t + "</html>");
 				// Newlines become <br> so the tooltip keeps the remark's line breaks.
 				setToolTipText("<html><font face=\"Arial Unicode MS\">" + s.replace("\n", "<br>") + "</font></html>");
			}
		}
	}

	/**
	 * bFitlerSelected limits output to selected rows. bExportOrCopy true writes a CSV file; false
	 * puts tab-separated text on the clipboard. initExport must already have built jcbColumn.
	 */
	public void saveDataCSV(boolean bFitlerSelected, boolean bExportOrCopy) {
		try {
			TableColumnModel tableColumnModel = getTableHeader().getColumnModel();

			boolean bSelectNone = true;
			
			int nColumnCount = tableColumnModel.getColumnCount();
			// Stops at the first visible column with a ticked box; if there is none, nothing is
			// written and a message is shown instead.
			for (int i=0 ; i < nColumnCount; i++) {
				if ((tableColumnModel.getColumn(i).getWidth() != 0) && jcbColumn[i].isSelected()) {
					bSelectNone = false;
					break;
				}
			}

			if (bSelectNone) {
				JOptionPane.showMessageDialog(frame, "No Data Selected", "No Data Selected", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			if(bExportOrCopy){
				JFileChooser fc = new JFileChooser();
				FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV (Comma Delimited)", "csv");
				fc.addChoosableFileFilter(filter);
	
				int nReturnValue = fc.showSaveDialog(this.frame);
				if (nReturnValue != JFileChooser.APPROVE_OPTION) {
					return;
				}
	
				File f = fc.getSelectedFile();
				byte[] BOM_UTF8 = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
				FileOutputStream fout = null;
				// A name without the .csv ending gets it appended, so choosing report writes
				// report.csv; the check is case-sensitive.
				if (!f.getAbsolutePath().endsWith(".csv")) {
					fout = new FileOutputStream(f.getAbsolutePath().concat(".csv"));
				} else {
					fout = new FileOutputStream(f);
				}
	
				// The BOM_UTF8 bytes go before the UTF-8 text, marking the file's encoding for
				// programs that open it.
				fout.write(BOM_UTF8);
				fout.write(getDataCSV(bFitlerSelected, bExportOrCopy).toString().getBytes("utf8"));
				fout.close();
				// The dialog closes only after a successful write or copy; on failure it stays
				// open.
				Helper.disposeParentDialog(pnlExport);
				JOptionPane.showMessageDialog(this.frame, "Data exported", "Data exported", JOptionPane.INFORMATION_MESSAGE);
			}else{
				StringSelection stsel = new StringSelection(getDataCSV(bFitlerSelected, bExportOrCopy).toString());
				Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
				// The selection is its own clipboard owner.
				system.setContents(stsel, stsel);
				Helper.disposeParentDialog(pnlExport);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Exporting Data, Please Contact System Administrator", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Builds one header line, then one line per row, in view column order, using only visible
	 * columns with a ticked box. Commas separate fields for export and tabs for copy, and a
	 * DateUserPair column becomes two fields, its date and By. Example for export with a String
	 * Name and an Integer Amount: the header loses its final comma to become "Name","Amount", and
	 * a row Bob, 5 becomes "Bob",5.
	 */
	public StringBuffer getDataCSV(boolean bFitlerSelected, boolean bExportOrCopy) {
		StringBuffer buf = new StringBuffer();
		TableColumnModel tableColumnModel = getTableHeader().getColumnModel();

		int nColumnCount = tableColumnModel.getColumnCount();
		for (int i=0 ; i < nColumnCount; i++) {
			if ((tableColumnModel.getColumn(i).getWidth() != 0) && jcbColumn[i].isSelected()) {
				// The header text is used to find the column's view index through getColumnIndex,
				// which matches it against column identifiers.
				String sOriginalHeaderValue = tableColumnModel.getColumn(i).getHeaderValue().toString();
				// JButton columns are left out, as their cells are in the data rows below.
				if (getColumnClass(getColumnIndex(sOriginalHeaderValue)).toString().equals("class javax.swing.JButton")) continue;
				String sHeaderValue = sOriginalHeaderValue;
				// Strips only the html and br markup used for multi-line headers; other tags stay.
				sHeaderValue = sHeaderValue.replace("<html>", "").replace("<br>", "").replace("</html>", "");
				buf.append("\"");
				buf.append(sHeaderValue);
				buf.append("\"");

				// A DateUserPair header also gets a By field, so the header lines up with the two
				// fields each such cell produces.
				if (getColumnClass(getColumnIndex(sOriginalHeaderValue)).toString().equals("class com.zalrilio.feapp.util.DateUserPair")){
					if(bExportOrCopy){
						buf.append(",\"By\"");
					}else{
						buf.append("\t"+"\"By\"");
					}
				}

				if (!getColumnClass(getColumnIndex(sOriginalHeaderValue)).toString().equals("class javax.swing.JButton")){
					if(bExportOrCopy){
						buf.append(",");
					}else{
						buf.append("\t");
					}
				}
			}
		}
		// Drops the separator left after the last header field.
		buf.deleteCharAt(buf.length()-1);
		buf.append("\n");
		
		// Row index k runs over the model's row count and is passed both to the selection model
		// and to getValueAt.
		int nRowCount = getModel().getRowCount();
		for (int k=0; k<nRowCount; k++) {
			// With bFitlerSelected false every row is written; with it true, only rows the
			// selection model reports as selected.
			if (!bFitlerSelected || getSelectionModel().isSelectedIndex(k)) {
				nColumnCount = tableColumnModel.getColumnCount();
				for (int i=0 ; i < nColumnCount; i++) {
					if ((tableColumnModel.getColumn(i).getWidth() != 0) && jcbColumn[i].isSelected()) {
						// Only String and CurrencyValue cells are quoted in a file export.
						if (bExportOrCopy && (getColumnClass(i).toString().equals("class java.lang.String") || getColumnClass(i).toString().equals("class com.zalrilio.feapp.util.CurrencyValue")))
							buf.append("\"");
						
						// A null cell gives an empty field that is still followed by its
						// separator, and in a quoted class it is still wrapped in quotes.
						if (getValueAt(k, i) == null){
							buf.append("");
						}else{
							if (getColumnClass(i).toString().equals("class com.zalrilio.feapp.util.DateUserPair")){
							    // The pair splits into its date and its name, joined by the same
							    // separator as the fields; either part is empty when null.
							    buf.append((((DateUserPair)getValueAt(k, i)).getDate() == null) ? "" : ((DateUserPair)getValueAt(k, i)).getDate());
							
						    	if(bExportOrCopy){
									buf.append(",");
								}else{
									buf.append("\t");
								}
							    
							    buf.append((((DateUserPair)getValueAt(k, i)).getName() == null) ? "" : ((DateUserPair)getValueAt(k, i)).getName());
							
							}else if (getColumnClass(i).toString().equals("class java.sql.Time") || getColumnClass(i).toString().equals("class java.sql.Timestamp")){
								// Time and Timestamp go through the shared dateformat pattern
								// instead of toString.
								buf.append(dateformat.format(getValueAt(k, i)));
							}else{
								if (getColumnClass(i).toString().equals("class javax.swing.JButton")){
									// JButton cells are left out of data rows, and the continue
									// also skips the separator for them, matching the header loop,
									// which leaves JButton columns out.
									continue;
								}else{
									String temp = getValueAt(k, i).toString();
						    		// Embedded double quotes are doubled, as CSV requires inside
						    		// quoted fields; commas or newlines in unquoted columns are
						    		// written as they are.
						    		temp = temp.replace("\"", "\"\"");
									buf.append(temp);
								}
							}
						}
						
							// In an export, quoted classes get their closing quote and comma
							// appended together.
							if(bExportOrCopy){
								if(getColumnClass(i).toString().equals("class java.lang.String") || getColumnClass(i).toString().equals("class com.zalrilio.feapp.util.CurrencyValue")){
									buf.append("\",");
								}else{						
									buf.append(",");
								}
							}else{
								buf.append("\t");
							}
					}
				}
				// Drops the last separator; for a quoted field in an export that is the comma
				// after the closing quote, so the quote stays.
				buf.deleteCharAt(buf.length()-1);
				buf.append("\n");
			}
		}
		return buf;
	}
	
	/**
	 * Each view row becomes a row element mapping column name to value; columns sharing a name
	 * collapse to the last one, because the map keeps one value per key.
	 */
	public String getXML() throws Exception {
		Document doc = XMLHelper.createEmptyDocument("table");
		
		for (int i=0; i<getRowCount(); i++) {
			HashMap<String, Object> hmColumn = new HashMap<String, Object>();
			for (int j=0; j<getColumnCount(); j++) {
				hmColumn.put(getColumnName(j), getValueAt(i, j));
			}
			XMLHelper.appendChild(doc, XMLHelper.convertToDocument("row", hmColumn));
		}
		
		return XMLHelper.convertToXML(doc);
	}
	
	/**
	 * Rebuilds the export dialog's content on every call, with fresh checkboxes for the currently
	 * visible columns, all ticked, and Export Selected Records Only cleared.
	 */
	public void initExport() {
		TableColumnModel tableColumnModel = getTableHeader().getColumnModel();
		
		pnlSelectColumn.removeAll();
		nRow = 10;
		// With ten rows set, GridLayout works out the column count itself. A computed 0 for fewer
		// than ten columns is accepted, and 25 checkboxes give a 10 by 3 grid even though 2 is
		// computed here.
		nColumn = tableColumnModel.getColumnCount() / nRow;
		pnlSelectColumn.setLayout(new GridLayout(nRow, nColumn));
		jcbColumn = new JCheckBox[tableColumnModel.getColumnCount()];
		int nColumnCount = tableColumnModel.getColumnCount();
		for (int i=0 ; i < nColumnCount; i++) {
			if (tableColumnModel.getColumn(i).getWidth() != 0){
				// Header newlines become spaces so each checkbox label stays on one line.
				jcbColumn[i] = new JCheckBox(tableColumnModel.getColumn(i).getHeaderValue().toString().replace('\n', ' '));
				jcbColumn[i].setSelected(true);
				pnlSelectColumn.add(jcbColumn[i]);
			}
		}

		// The Export button is a new object on each call; the other buttons are reused.
		btnConfirm = new JButton();
		btnConfirm.setText("Export");
		btnConfirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmColumnSelection();
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Helper.disposeParentDialog(pnlExport);
			}
		});

		btnSelectAll.setText("Select All");
		btnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllCoulmn();
			}
		});

		btnSelectNone.setText("Select None");
		btnSelectNone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectNoneColumn();
			}
		});
		
		btnCopyToClipboard.setText("Copy to Clipboard");
		btnCopyToClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					copyToClipboard();
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog( frame, "Copy failed", "I/O Error occuried. No Data Copied.", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		pnlControlBottom.removeAll();
		pnlControlBottom.setLayout(new BoxLayout(pnlControlBottom, BoxLayout.X_AXIS));

		pnlControlTop.removeAll();
		pnlControlTop.setLayout(new BoxLayout(pnlControlTop, BoxLayout.X_AXIS));
		
		// Each opening exports all rows until the user ticks this box.
		jcbSelectedRowOnly.setSelected(false);
		jcbSelectedRowOnly.setText("Export Selected Records Only");

		pnlControlBottom.add(Box.createHorizontalStrut(5), null);
		pnlControlBottom.add(btnCopyToClipboard);
		pnlControlBottom.add(Box.createHorizontalStrut(5), null);
		pnlControlBottom.add(btnConfirm);
		pnlControlBottom.add(Box.createHorizontalStrut(5), null);
		pnlControlBottom.add(btnCancel);
		pnlControlBottom.add(Box.createHorizontalGlue(), null);


		pnlControlTop.add(Box.createHorizontalStrut(5), null);
		pnlControlTop.add(btnSelectAll);
		pnlControlTop.add(Box.createHorizontalStrut(5), null);
		pnlControlTop.add(btnSelectNone);
		pnlControlTop.add(Box.createHorizontalStrut(5), null);
		pnlControlTop.add(jcbSelectedRowOnly);
		pnlControlTop.add(Box.createHorizontalGlue(), null);
		
		pnlExport.removeAll();
		pnlExport.setLayout(new BorderLayout());
		pnlExport.add(pnlControlTop, BorderLayout.NORTH);
		pnlExport.add(pnlSelectColumn, BorderLayout.CENTER);
		pnlExport.add(pnlControlBottom, BorderLayout.SOUTH);
		pnlExport.setVisible(true);

		// The dialog is owned by the hidden frame; the buttons close it through
		// Helper.disposeParentDialog on pnlExport.
		JDialog dlg = Helper.createDialog("Export to ...", pnlExport, frame);
		Helper.show(dlg, false);
	}

	/**
	 * Export button: writes a file and honors the selected-rows box.
	 */
	protected void confirmColumnSelection() {
		saveDataCSV(jcbSelectedRowOnly.isSelected(),true);
	}

	/**
	 * Copy button: the same data, tab-separated, goes to the clipboard.
	 */
	protected void copyToClipboard() {
		saveDataCSV(jcbSelectedRowOnly.isSelected(),false);
	}

	/**
	 * Ticks boxes for visible columns only, since zero-width columns have no checkbox.
	 */
	protected void selectAllCoulmn(){
		int nColumnCount = getTableHeader().getColumnModel().getColumnCount();
		for (int i=0 ; i < nColumnCount; i++) {
			if ((getTableHeader().getColumnModel().getColumn(i).getWidth() != 0) && !jcbColumn[i].isSelected()) {
				jcbColumn[i].setSelected(true);
			}
		}

	}

	protected void selectNoneColumn(){
		int nColumnCount = getTableHeader().getColumnModel().getColumnCount();
		for (int i=0 ; i < nColumnCount; i++) {
			if ((getTableHeader().getColumnModel().getColumn(i).getWidth() != 0) && jcbColumn[i].isSelected()) {
				jcbColumn[i].setSelected(false);
			}
		}

	}
	
	/**
	 * Takes model indices and acts only when the model is a TableModel2DArray; with any other
	 * model nothing happens.
	 */
	public void removeRows(int[] nRows) {
		if (getModel() instanceof TableModel2DArray)
			((TableModel2DArray) getModel()).removeRows(nRows);
	}
	
	/**
	 * Copies the cell under the last mouse press. Time and Timestamp go through dateformat, a
	 * JButton cell shows a message instead, and any exception, such as one from a null cell value,
	 * is reported as No Data Selected.
	 */
	public void copyCellValue(){
		try{
			xy = new Point(x,y);
			StringSelection stsel = null;
			if (getColumnClass(columnAtPoint(xy)).toString().equals("class java.sql.Time") || getColumnClass(columnAtPoint(xy)).toString().equals("class java.sql.Timestamp")){
				stsel = new StringSelection(dateformat.format(getValueAt(rowAtPoint(xy), columnAtPoint(xy))));
			}else{
				if(getColumnClass(columnAtPoint(xy)).toString().equals("class javax.swing.JButton")){
					JOptionPane.showMessageDialog(frame, "No Data Selected", "No Data Selected", JOptionPane.INFORMATION_MESSAGE);
				}else{
					stsel = new StringSelection(getValueAt(rowAtPoint(xy), columnAtPoint(xy)).toString());
				}
			}
			Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
			system.setContents(stsel, stsel);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(frame, "No Data Selected", "No Data Selected", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Returns the row under the last mouse press, or -1 when the point is below the last row, and
	 * prints the point to standard output.
	 */
	public int getRowAtClick(){
		System.out.println("Row at click x: "+x+"   Y: "+y);
		return rowAtPoint(new Point(x,y));
	}

	/**
	 * Dispatches popup items by action command, ignoring case; events from anything other than a
	 * button are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof AbstractButton == false)
			return;

		AbstractButton btn = (AbstractButton) e.getSource();
		
		try {
			if ("Copy Cell Value".equalsIgnoreCase(btn.getActionCommand())){
				copyCellValue();
			}else if("Export Column to csv".equalsIgnoreCase(btn.getActionCommand())){
				initExport();
			}
		}catch (Exception ex) {
			// Copy and export failures show the exception message in a dialog; the delete branch
			// below is outside this try.
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Export exception", JOptionPane.ERROR_MESSAGE);
		}
		
		if("Delete selected rows".equalsIgnoreCase(btn.getActionCommand())){
			// Selected rows are view indices; converting them to model indices keeps sorting from
			// causing the wrong rows to be deleted.
			int[] nRows = getSelectedRows();
			for (int i = 0; i < nRows.length; i++)
				nRows[i] = convertRowIndexToModel(nRows[i]);
			removeRows(nRows);
		}
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	/**
	 * The point is stored for every button, so a later menu action uses the press that opened the
	 * popup; BUTTON3 is normally the right button.
	 */
	public void mousePressed(MouseEvent e) {
		x = e.getX();
		y = e.getY();
		if (e.getButton() == MouseEvent.BUTTON3) {			
			pMenu.show(e.getComponent(), x, y);
		}
	}

	public void mouseReleased(MouseEvent e) {}

	@Override
	public void setAutoResizeMode(int mode) {
		super.setAutoResizeMode(mode);
	}

	/**
	 * Gives callers the shared popup, for example so they can add their own items.
	 */
	public JPopupMenu getMenu(){
		return pMenu;
	}
}
