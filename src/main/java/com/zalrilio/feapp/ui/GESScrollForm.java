/*
 * Lays out a scrollable form of label-and-field rows stacked vertically, optionally with a
 * checkbox that disables the field, and records a validator for each row. Combo boxes and text
 * components get default validators when none is given. Focusing a row's field scrolls that row
 * into view. validateFormInput checks the recorded rows in the order they were added, also looks
 * inside nested forms, focuses the first failing field and returns its message.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class GESScrollForm extends JScrollPane implements FocusListener {
	JPanel pnlForm = new JPanel();
	
	/**
	 * The label cell size. Its height also serves as the default height of the fields.
	 */
	Dimension dLabel;
	int vGap = 0;
	
	/**
	 * Holds one ComponentValidatorPair per addRow call. Validation follows this insertion order.
	 */
	FastArrayList falComponentValidatorPair = new FastArrayList();
	
	int nLabelFlowLayout = FlowLayout.RIGHT;
	
	public GESScrollForm() {
		this(150);
	}
	public GESScrollForm(int labelWidth) {
		this(labelWidth, 5);
	}
	/**
	 * The leading strut gives the first row the same gap above it as the gap between rows.
	 */
	public GESScrollForm(int labelWidth, int vGap) {
		super();
		dLabel = new Dimension(labelWidth, 24);

		pnlForm.setLayout(new BoxLayout(pnlForm, BoxLayout.Y_AXIS));
		if (vGap > 0) {
			pnlForm.add(Box.createVerticalStrut(vGap));
			this.vGap = vGap;
		}
		
		getViewport().add(pnlForm);
	}
	
	public void setLabelDimension(Dimension d) {
		this.dLabel = d;
	}
	/**
	 * Keeps the current height and changes the width used for rows added after this call.
	 */
	public void setLabelWidth(int nWidth) {
		this.dLabel.setSize(nWidth, this.dLabel.getHeight());
	}
	public void setLabelFlowLayout(int nFlowLayout) {
		this.nLabelFlowLayout = nFlowLayout;
	}
	public void addRow(JComponent label, JComponent c) {
		addRow(label, c, null, (Validator) null);
	}
	public void addRow(JComponent label, JComponent c, JCheckBox jcb) {
		addRow(label, c, null, (Validator) null, jcb);
	}
	public void addRow(JComponent label, JComponent c, Validator v) {
		addRow(label, c, null, v);
	}
	public void addRow(JComponent label, JComponent c, Dimension comp) {
		addRow(label, c, comp, (Validator) null);
	}
	public void addRow(JComponent label, JComponent c, Dimension comp, Validator v) {
		addRow(label, c, comp, v, null);
	}
	
	/**
	 * Defaults: a combo box must not hold the "-1" key, and a text component must have a length
	 * from 1 to Integer.MAX_VALUE. Other components keep a null validator.
	 */
	public void addRow(JComponent label, JComponent c, Dimension comp, Validator v, JCheckBox jcb) {
		if (c instanceof GESComboBox && v == null) {
			v = new SelectValidator("-1");
		}
		if (c instanceof javax.swing.text.JTextComponent && v == null) {
			v = new LengthValidator(1, Integer.MAX_VALUE);
		}

		falComponentValidatorPair.add(new ComponentValidatorPair(c, v));
		
		// With no size given, a JTextField becomes 250 wide at label height. A height of -1 is
		// replaced in the caller's Dimension, so new Dimension(100, -1) becomes 100 by 24 with the
		// default label.
		if (comp == null) {
			if (c instanceof JTextField) {
				comp = new Dimension(250, dLabel.height);
			}
		} else if (comp.height == -1) {
			comp.setSize(comp.width, dLabel.height);
		}
		
		if (jcb == null) {
			pnlForm.add(getFormPanel(label, dLabel, c, comp));
		} else {
			// Checking the box disables the component
			jcb.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					ButtonModel abm = ((AbstractButton) e.getSource()).getModel();
					if (abm.isArmed() || abm.isPressed()) {
						return;
					}
					c.setEnabled(!abm.isSelected());
				}
			});
			// The checkbox takes the main field slot and c follows it. The name taken from the
			// label and the focus listener therefore go to the checkbox.
			pnlForm.add(getFormPanel(label, dLabel, jcb, null, c, comp));
		}
		if (vGap > 0) {
			pnlForm.add(Box.createVerticalStrut(vGap));
		}
	}
	
	private JPanel getFormPanel(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2) {
		return getFormPanel(comp1, d1, comp2, d2, null, null, true);
	}
	private JPanel getFormPanel(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2, JComponent comp3, Dimension d3) {
		return getFormPanel(comp1, d1, comp2, d2, comp3, d3, true);
	}
	/**
	 * Removes ':', '#' and '*' from the label to name an unnamed field for messages. For example,
	 * "Serial No*:" gives "Serial No". With addPanel true, the row is wrapped in a left-aligned
	 * flow panel so it keeps its preferred width. With false, the bare row is returned so rows can
	 * be combined side by side.
	 */
	private JPanel getFormPanel(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2, JComponent comp2a, Dimension d2a, boolean addPanel) {
		if (comp1 instanceof JLabel) {
			((JLabel)comp1).setVerticalAlignment(SwingConstants.CENTER);
		}
		if (comp2.getName() == null && comp1 instanceof JLabel) {
				String sName = ((JLabel)comp1).getText().replaceAll("[:#*]", "").trim();
				comp2.setName(sName);
		}
	
		JPanel pnl1 = new JPanel(new FlowLayout(nLabelFlowLayout, 5, 0));
		pnl1.add(comp1);
		pnl1.setName("LabelPanel");
		
		JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		pnl2.add(comp2);
		
		if (d1 != null) {
			pnl1.setPreferredSize(d1);
			pnl1.setMinimumSize(d1);
		}

		if (d2 != null) {
			comp2.setPreferredSize(d2);
			comp2.setMinimumSize(d2);
		}
		
		JPanel pnl = new JPanel();
		JPanel pnlRow = new JPanel(new BorderLayout());
		pnlRow.add(pnl1, BorderLayout.WEST);
		pnlRow.add(pnl2, BorderLayout.CENTER);
		
		if (comp2a != null) {
			pnl2.add(comp2a);
			if (d2a != null) {
				comp2a.setPreferredSize(d2a);
				comp2a.setMinimumSize(d2a);
			}
		}
		if (addPanel) {
			pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			pnl.add(pnlRow);
		} else {
			pnl = pnlRow;
		}
	
		// focusGained depends on this exact nesting: field, then field panel, then row, then
		// wrapper.
		comp2.addFocusListener(this);
		
		return pnl;
	}
	/**
	 * Places two label-and-field pairs on one line, using unwrapped rows.
	 */
	private JPanel getFormPanel2(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2, JComponent comp3, Dimension d3, JComponent comp4, Dimension d4) {
		JPanel pnl1 = getFormPanel(comp1, d1, comp2, d2, null, null, false);
		JPanel pnl2 = getFormPanel(comp3, d3, comp4, d4, null, null, false);

		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnl.add(pnl1);
		pnl.add(pnl2);
		
		return pnl;
	}
	/**
	 * Places the first pair with an extra component, then comp4 behind an empty zero-size label
	 * cell.
	 */
	private JPanel getFormPanel2b(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2, JComponent comp3, Dimension d3, JComponent comp4, Dimension d4) {
		JPanel pnl1 = getFormPanel(comp1, d1, comp2, d2, comp3, d3);
		JPanel pnl2 = getFormPanel(new JLabel(""), new Dimension(0,0), comp4, d4);

		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnl.add(pnl1);
		pnl.add(pnl2);
		
		return pnl;
	}
	
	/* Scroll to the focused area */
	public void focusGained(FocusEvent e) {
		Component co = e.getComponent();
		// Climbs three parents to reach the row's wrapper panel, and adds pnlForm's own y so the
		// rectangle is scrolled into view.
		Rectangle r = co.getParent().getParent().getParent().getBounds();
		
		r.y += pnlForm.getBounds().y;
		
		getViewport().scrollRectToVisible(r);
		repaint();
	}
	public void focusLost(FocusEvent e) {
	}

	/**
	 * Searches depth-first and returns the first message from a nested GESScrollForm, or null when
	 * every nested form passes.
	 */
	private String _validateSubFormInput(JComponent c) throws NoSuchMethodException {
		Component[] subCompList = c.getComponents();
		for (Component subComp : subCompList) {
			if (subComp instanceof GESScrollForm) {
				String subret = ((GESScrollForm)subComp).validateFormInput();
				if (subret != null) {
					return subret;
				}
			}
			// Every child that has children of its own is searched, and the first failure found is
			// returned.
			if (subComp instanceof JComponent && ((JComponent) subComp).getComponents().length > 0) {
				String subret = _validateSubFormInput((JComponent)subComp);
				if (subret != null) {
					return subret;
				}
			}
		}
		
		return null;
	}

	/**
	 * Disabled fields are skipped. A text field's exception becomes "Invalid input: " plus its
	 * name. A failing combo box always gets "Please select: " plus its name. Any other component
	 * type with a validator throws NoSuchMethodException.
	 */
	public String validateFormInput() throws NoSuchMethodException {
		for (Object fv : falComponentValidatorPair) {
			JComponent c = ((ComponentValidatorPair) fv).c;
			Validator v = ((ComponentValidatorPair) fv).v;
			
			if (c.getComponents().length > 0) { // for sub-GESScrollForm
				String subRet = _validateSubFormInput(c);
				if (subRet != null) {
					return subRet;
				}
			}
			
			if (v != null && c.isEnabled()) {
				String ret;
				if (c instanceof javax.swing.text.JTextComponent) {
					try {
						ret = v.validate(c.getName(), ((javax.swing.text.JTextComponent) c).getText());
						if (ret != null) {
							c.requestFocus();
							return ret;
						}
					} catch (Exception ex) {
						c.requestFocus();
						return "Invalid input: " + c.getName();
					}
				} else if (c instanceof GESComboBox) {
					ret = v.validate(c.getName(), ((GESComboBox) c).getSKey());
					if (ret != null) {
						c.requestFocus();
						return "Please select: " + c.getName();
					}
				} else {
					throw new NoSuchMethodException(c.getName() + ": validation of " + c.getClass() + " by " + v.getClass() + " is not supported (yet?)");
				}
			}
		}
		return null;
	}
	
	class ComponentValidatorPair {
		JComponent c;
		Validator v;

		ComponentValidatorPair(JComponent c, Validator v) {
			this.c = c;
			this.v = v;
		}
	} 
	
	class SelectValidator implements Validator {
		String sNSKey;

		public SelectValidator() {
			this("-1");
		}
		public SelectValidator(String sNotSelectedKey) {
			this.sNSKey = sNotSelectedKey;
		}
		public String validate(String key, Object fieldValue) {
			// A selection passes only when it is not null and its string differs from the
			// not-selected key. For example, getSKey returning "-1" with the default key fails.
			if (fieldValue != null && !sNSKey.equals(fieldValue.toString())) { 
				return null;
			}
			return "Please select";
		}
	}
}
