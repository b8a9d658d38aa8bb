/*
 * Swing text field bound to a column definition. `init` stores the optional overrides, then
 * installs a `GESTextFieldLimitDoc` chosen by the column's type code, sets a tooltip describing
 * the limits and colours the background by mandatory and editable state. Each `Integer` override
 * and `bNullable` falls back to the column's own value when null. The field listens to its own
 * property changes, so the background is recomputed whenever editability or enablement changes.
 * The fields set by `init` are read by `setDocument`, `setToolTip`, `setBackground`, `isNullable`
 * and `getBigDecimal`, so `init` must run first, with a non-null `tbl`.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.util.Helper;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class GESTextField extends JTextField implements PropertyChangeListener {
	/**
	 * Key under which the installed document stores a reference to this field, so code holding
	 * only the `Document` can find its owning field.
	 */
	public static final String PROPERTY_OWNER 	= "PROPERTY_OWNER";
	
	private TableDefinition.iTableDefinition tbl 	=null;
	/**
	 * Null means defer to `tbl.isNullable()`; `TRUE` or `FALSE` overrides the column.
	 */
	private Boolean 	bNullable		=null;
	/**
	 * Precision and scale fall back to the column's values when null, while decimal, cap and floor
	 * simply stay unset.
	 */
	private Integer 	nPrecision		=null,
						nScale			=null,
						nDecimal		=null,
						nCap			=null,
						nFloor			=null;
	
	public GESTextField() {
		super(null, null, 0);
	}

	public GESTextField(String text) {
		super(null, text, 0);
	}

	public GESTextField(int nColumn) {
		super(null, null, nColumn);
	}

	public GESTextField(String text, int nColumn) {
		super(null, text, nColumn);
	}

	public GESTextField(Document doc, String str, int nColumn) {
		super(doc, str, nColumn);
	}	
	
	/**
	 * Builds and configures the field in one step; `setDocument` inside `init` replaces `doc` for
	 * any listed type code, and `doc` is kept only for other codes.
	 */
	public GESTextField(Document doc, String str, int nColumn, TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, Dimension d, Integer nPrecision, Integer nScale, Integer nDecimal, Integer nCap, Integer nFloor, boolean bAutoDimension, boolean bMaxDimension) {
		super(doc, str, nColumn);
		init(tbl, bCapital, bNullable, d, nPrecision, nScale, nDecimal, nCap, nFloor, bAutoDimension, bMaxDimension);
	}
	
	public void init(TableDefinition.iTableDefinition tbl) {
		init(tbl,false, null, true);
	}
	
	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable) {
		init(tbl, bCapital, bNullable, true);
	}

	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, boolean bAutoDimension) {
		// When auto-sizing, the width is 12 pixels per character of the column's max length and
		// the height is 26; for example, max length 10 gives 120x26. The `Dimension` is built
		// here, so the full `init` is reached with `bAutoDimension` false.
		init(tbl, bCapital, bNullable, (bAutoDimension?new Dimension(tbl.getMaxLength()*12, 26):null));
	}
	
	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, Dimension d) {
		init(tbl, bCapital, bNullable, d, null, null, null, null, null);
	}
	
	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, Dimension d, boolean bMaxDimension) {
		init(tbl, bCapital, bNullable, d, null, null, null, null, null,false,bMaxDimension);
	}
	
	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, Dimension d, Integer nPrecision, Integer nScale, Integer nDecimal, Integer nCap, Integer nFloor) {
		init(tbl, bCapital, bNullable, d, nPrecision, nScale, nDecimal, nCap, nFloor, false, false);
	}

	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, Dimension d, Integer nPrecision, Integer nScale, Integer nDecimal, Integer nCap, Integer nFloor, boolean bAutoDimension) {
		init(tbl, bCapital, bNullable, d, nPrecision, nScale, nDecimal, nCap, nFloor, bAutoDimension, false);
	}
	
	/**
	 * Fields are assigned first because `setDocument`, `setToolTip` and `setBackground` all read
	 * them. A non-null `d` takes precedence over `bAutoDimension`, and `bMaxDimension` applies
	 * only when a size exists.
	 */
	public void init(TableDefinition.iTableDefinition tbl, boolean bCapital, Boolean bNullable, Dimension d, Integer nPrecision, Integer nScale, Integer nDecimal, Integer nCap, Integer nFloor, boolean bAutoDimension, boolean bMaxDimension) {
		this.tbl 		= tbl;
		this.bNullable 	= bNullable;
		this.nScale		= nScale;
		this.nPrecision = nPrecision;
		this.nDecimal	= nDecimal;
		this.nCap		= nCap;
		this.nFloor		= nFloor;

		// Lets `propertyChange` re-colour the background when editable or enabled changes later.
		addPropertyChangeListener(this);
		
		setDocument(tbl, bCapital);
		setToolTip(tbl);
		setBackground();
		
		if(d==null && bAutoDimension) {
			d = new Dimension(tbl.getMaxLength()*12,26);
		}
		
		if(d!=null) {
			setPreferredSize(d);
		}
		if(d!=null && bMaxDimension) {
			setMaximumSize(d);
		}
	}
	
	/**
	 * Precedence: a non-editable or disabled field gets the disabled colour even if mandatory.
	 * Otherwise a mandatory field (override `FALSE`, or no override and a non-nullable column)
	 * gets Helper's mandatory colour.
	 */
	private void setBackground() {
		if(!isEditable() || !isEnabled()) {
			setBackground(UIManager.getColor("TextField.disabledBackground"));
		}else if ((bNullable==null && !tbl.isNullable()) || (bNullable!=null && bNullable==false)) {
			setBackground(Helper.getNullableColor(false)); // mandatory
		}else {
			setBackground(UIManager.getColor("TextField.background"));
		}
	}
	
	/**
	 * Type codes outside the three groups leave the current tooltip unchanged.
	 */
	private void setToolTip(TableDefinition.iTableDefinition tbl) {
		switch(tbl.getType()) {
		// text types
		case	35:
		case	36:
		case	99:
		case	167:
		case	175:
		case	231:
		case	239:
			setToolTipText("This is an " + ((tbl.isUnicodeCapable()) ? "unicode" : "ansi") + " text field (max length:" + tbl.getMaxLength() + ", " + ((bNullable == null) ? (tbl.isNullable() ? "Optional":"Mandatory") : (bNullable == true? "Optional" : "Mandatory")) + ")");
			break;
		// integer types
		case	48:
		case	52:
		case	56:
		case	127:
			setToolTipText("This is an integer field (" + ((bNullable == null) ? (tbl.isNullable() ? "Optional":"Mandatory"):(bNullable != null && bNullable==true? "Optional" : "Mandatory")) + ")");
			break;
		// numeric types
		case	59:
		case	62:
		case	106:
		case	108:
			// Shows the override where one is set, otherwise the column's precision and scale;
			// decimal, cap and floor show N/A when unset.
			setToolTipText("This is a numeric field (precision:" + ((nPrecision == null) ? tbl.getPrecision() : String.valueOf(nPrecision)) + ", scale: " + ((nScale == null) ? tbl.getScale() : String.valueOf(nScale)) + ", decimal: " + ((nDecimal == null) ? "N/A" : String.valueOf(nDecimal)) + ", cap: " + ((nCap == null) ? "N/A" : String.valueOf(nCap)) + ", floor: " + ((nFloor == null) ? "N/A" : String.valueOf(nFloor)) + "," + ((bNullable == null) ? (tbl.isNullable() ? "Optional":"Mandatory") : ((bNullable != null && bNullable==true)? "Optional" : "Mandatory"))+ ")");
			break;
		}
	}

	/**
	 * Picks the input filter by type code: text codes get a length and charset limit, integer
	 * codes get fixed min/max bounds, and numeric codes get precision and scale limits with the
	 * overrides. For any other code the current document is kept, but it is still tagged with
	 * `PROPERTY_OWNER`.
	 */
	private void setDocument(TableDefinition.iTableDefinition tbl, boolean bCapital) {
		switch(tbl.getType()) {
		// text types
		case	35:
		case	36:
		case	99:
		case	167:
		case	175:
		case	231:
		case	239:
			setDocument(new GESTextFieldLimitDoc(tbl.getMaxLength(), tbl.isUnicodeCapable(), bCapital));
			break;
		case	48:
			// Bounds of 0 to 255 for this code.
			setDocument(new GESTextFieldLimitDoc(Integer.valueOf(255), Integer.valueOf(0)));
			break;
		case	52:
			// Bounds of -32768 to 32767.
			setDocument(new GESTextFieldLimitDoc(Integer.valueOf((int) Math.pow(2.0, 15.0) - 1), Integer.valueOf(-(int) Math.pow(2.0, 15.0))));
			break;
		case	56:
			setDocument(new GESTextFieldLimitDoc(Integer.valueOf((int) Math.pow(2.0, 31.0) - 1), Integer.valueOf(-(int) Math.pow(2.0, 31.0))));
			break;
		// numeric types
		case	59:
		case	62:
		case	106:
		case	108:
			// Precision and scale are never null here because they fall back to the column, which
			// the numeric filter needs for its digit checks; `nDecimal`, `nCap` and `nFloor` may
			// stay null.
			setDocument(new GESTextFieldLimitDoc(nCap, nFloor, Integer.valueOf((nPrecision == null) ? tbl.getPrecision() : nPrecision), Integer.valueOf((nScale == null) ? tbl.getScale() : nScale), nDecimal));
			break;
		case	127:
			setDocument(new GESTextFieldLimitDoc(Integer.valueOf((int) Math.pow(2.0, 63.0) - 1), Integer.valueOf(-(int) Math.pow(2.0, 63.0))));
			break;
		}
		this.getDocument().putProperty(PROPERTY_OWNER , this);
	}
	
	public boolean isNullable() {
		// Override first, else the column's nullability.
		return (bNullable==null) ? tbl.isNullable() : bNullable;
	}
	
	/**
	 * Requires the installed document to be a `GESTextFieldLimitDoc` (a listed type code),
	 * otherwise the cast throws `ClassCastException`. The document clears its text, then the
	 * tooltip is rebuilt to show the new decimal.
	 */
	public void setDecimal(Integer nDecimal) throws BadLocationException {
		((GESTextFieldLimitDoc)getDocument()).setDecimal(nDecimal);
		this.nDecimal=nDecimal;
		setToolTip(tbl);
	}
	
	public Integer getDecimal() {
		return nDecimal;
	}
	
	public BigDecimal getBigDecimal() {
		// Empty text yields null rather than zero.
		if(getText().length() <= 0) return null;
		
		// The first non-null of scale and decimal is used as the scale, defaulting to the column
		// scale; with scale 3 the text "1.5" becomes 1.500.
		int nNewScale = (nScale != null) ? nScale.intValue() : ((nDecimal != null) ? nDecimal.intValue() : tbl.getScale());
		// Rounds half up, so with scale 2 the text 1.005 gives 1.01. Text that is not a number,
		// such as a lone minus sign the document allows, throws `NumberFormatException`.
		BigDecimal bd = new BigDecimal(getText()).setScale(nNewScale, BigDecimal.ROUND_HALF_UP);
		return bd;
	}
	
	public void setBigDecimal(BigDecimal bd) {
		// Null clears the field; the text passes through the document filter, so a value the
		// document rejects does not appear.
		setText(bd==null?"":bd.toString());
	}
	
	public boolean isEmpty() {
		return  ((getText()==null || "".equals(getText())));
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Swing fires these property names from `setEditable` and `setEnabled`.
		if("editable".equalsIgnoreCase(evt.getPropertyName()) || "enabled".equalsIgnoreCase(evt.getPropertyName())) {
			setBackground();
		}
	}
}
