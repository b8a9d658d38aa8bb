package com.zalrilio.feapp.util;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * An editable table value: a number shown with a fixed count of decimals, that may be bounded in
 * integer digits and held to multiples of a minimum change, and that remembers the value it was
 * made with so an edit can be told apart. GESTable renders and edits it through the inner
 * PriceValueCellRenderer and PriceValueCellEditor.
 */
public class PriceValue {
	private BigDecimal value;
	private BigDecimal originalValue;
	/** Most digits before the point; 0 for no bound. */
	private int nIntDigits;
	private int nDecimal;
	/** The value must be a multiple of it; null for any value. */
	private BigDecimal minChange;
	/** Whether an edit may empty the value. */
	private boolean bNullable;

	public PriceValue() {
		// No value and no decimals; every rule is off except that the value is required.
		this(null, 0, 0);
	}

	/**
	 * The constructors run none of setValue's checks, and the value given also becomes the
	 * original that isValueChanged compares against.
	 */
	public PriceValue(BigDecimal value, int nIntDigits, int nDecimal) {
		this.value = value;
		this.originalValue = value;
		this.nIntDigits = nIntDigits;
		this.nDecimal = nDecimal;
	}

	public PriceValue(BigDecimal value, int nDecimal, BigDecimal minChange) {
		this(value, 0, nDecimal);
		this.minChange = minChange;
	}

	public PriceValue(BigDecimal value, int nDecimal, boolean bNullable) {
		this(value, 0, nDecimal);
		this.bNullable = bNullable;
	}

	public PriceValue setNullable(boolean bNullable) {
		this.bNullable = bNullable;
		return this;
	}

	public BigDecimal getValue() {
		return value;
	}

	/**
	 * Sets a new value after checking it against the rules above; a value that breaks one
	 * throws an Exception whose message says which, and the old value stays.
	 */
	public void setValue(BigDecimal bd) throws Exception {
		if (bd == null) {
			if (!bNullable)
				throw new Exception("Value is required");
			value = null;
			return;
		}
		// Trailing zeros do not count, so "1.50" passes with one decimal allowed.
		if (bd.stripTrailingZeros().scale() > nDecimal)
			throw new Exception("Too many decimal places (at most " + nDecimal + "): " + bd.toPlainString());
		// The fraction and the sign are dropped before counting, so -123.45 has 3 integer digits
		// and 0.5 has 1.
		if (nIntDigits > 0 && bd.setScale(0, RoundingMode.DOWN).abs().toPlainString().length() > nIntDigits)
			throw new Exception("Value too large (at most " + nIntDigits + " integer digits): " + bd.toPlainString());
		// The check is exact: with a minimum change of 0.25, 1.50 passes and 1.30 fails. A zero or
		// negative minimum change is ignored.
		if (minChange != null && minChange.signum() > 0 && bd.remainder(minChange).signum() != 0)
			throw new Exception("Value is not a multiple of the min change " + minChange.toPlainString() + ": " + bd.toPlainString());
		// This cannot throw, because the scale was checked above; with 2 decimals, 1.5 is stored
		// as 1.50.
		value = bd.setScale(nDecimal, RoundingMode.UNNECESSARY);
	}

	public boolean isNullValue() {
		return value == null;
	}

	public boolean isZero() {
		return value != null && value.signum() == 0;
	}

	/**
	 * Whether the value differs, by number, from the one this was made with.
	 */
	public boolean isValueChanged() {
		// Null against null is no change, and null against a value is a change.
		if (value == null || originalValue == null)
			return value != originalValue;
		// compareTo ignores scale, so 1.5 and 1.50 count as the same value.
		return value.compareTo(originalValue) != 0;
	}

	public int getDecimal() {
		return nDecimal;
	}

	public BigDecimal getMinChange() {
		return minChange;
	}

	/**
	 * The value with exactly getDecimal() decimals and no exponent, e.g. "101.50"; "" when
	 * there is none.
	 */
	@Override
	public String toString() {
		// Rounding only matters for a value given to a constructor, since setValue already fits
		// the scale; 1.005 with 2 decimals shows "1.01".
		return value == null ? "" : value.setScale(nDecimal, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Shows a PriceValue right-aligned as its text.
	 */
	public class PriceValueCellRenderer extends DefaultTableCellRenderer {
		/**
		 * This is an inner class, so it is made from a PriceValue, as pv.new
		 * PriceValueCellRenderer().
		 */
		public PriceValueCellRenderer() {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}

		@Override
		protected void setValue(Object v) {
			// The cell shows the PriceValue's fixed-decimal text, and a null cell shows nothing.
			setText(v == null ? "" : v.toString());
		}
	}

	/**
	 * Edits a PriceValue in a text field. Stopping sets the typed number into the PriceValue
	 * being edited (commas are ignored, empty text means no value); text that is no number, or
	 * a number its rules refuse, keeps the editor open with a red border. Leaving an empty value
	 * empty is no edit and always stops.
	 */
	public class PriceValueCellEditor extends DefaultCellEditor {
		private PriceValue pv;

		public PriceValueCellEditor() {
			super(new JTextField());
			((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			pv = (PriceValue) value;
			JTextField tf = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			tf.setText(pv == null ? "" : pv.toString());
			// Reset to black so the red border of an earlier refused edit does not carry over.
			tf.setBorder(new LineBorder(Color.black));
			return tf;
		}

		@Override
		public boolean stopCellEditing() {
			// Without a PriceValue, the editor stops as a plain text editor would.
			if (pv == null)
				return super.stopCellEditing();
			JTextField tf = (JTextField) getComponent();
			// Every comma is dropped wherever it stands, so "1,234.50" reads 1234.50 and "1,2,3"
			// reads 123.
			String sText = tf.getText().trim().replaceAll(",", "");
			try {
				BigDecimal bd = sText.length() == 0 ? null : new BigDecimal(sText);
				// Empty text on an empty value skips setValue, so an empty cell that is not
				// nullable can still be left.
				if (!(bd == null && pv.isNullValue()))
					pv.setValue(bd);
			} catch (Exception ex) {
				// Both a parse failure and a refused rule land here, and the PriceValue keeps its
				// old value either way.
				tf.setBorder(new LineBorder(Color.red));
				return false;
			}
			return super.stopCellEditing();
		}

		@Override
		public Object getCellEditorValue() {
			// The same PriceValue is returned, changed in place, so the table is handed back the
			// object it already holds.
			return pv;
		}
	}
}
