package com.zalrilio.feapp.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box with a third state, PARTIAL (shown as a filled square in the box), for "some of
 * these". A click moves NOT_SELECTED to SELECTED, then SELECTED to PARTIAL when PARTIAL may be
 * clicked to, else back to NOT_SELECTED, and PARTIAL to NOT_SELECTED. isSelected() is true in
 * SELECTED only. Every change of state tells the item and change listeners.
 */
public class TriStateCheckBox extends JCheckBox {
	public enum State {
		NOT_SELECTED, SELECTED, PARTIAL
	}

	/**
	 * Aliases, so callers can write TriStateCheckBox.SELECTED.
	 */
	public static final State NOT_SELECTED = State.NOT_SELECTED;
	public static final State SELECTED = State.SELECTED;
	public static final State PARTIAL = State.PARTIAL;

	private State state = NOT_SELECTED;
	/** Whether a click can reach PARTIAL; setState always can. */
	private boolean bPartialClickable;

	public TriStateCheckBox() {
		// By default a click can reach PARTIAL.
		this(null, NOT_SELECTED, true);
	}

	public TriStateCheckBox(boolean bPartialClickable) {
		this(null, NOT_SELECTED, bPartialClickable);
	}

	public TriStateCheckBox(String text, State initial, boolean bPartialClickable) {
		super(text);
		this.bPartialClickable = bPartialClickable;
		// The model must be set before setState, which casts getModel() to TriStateModel.
		setModel(new TriStateModel());
		setIcon(new TriStateIcon());
		// state already starts as NOT_SELECTED, so an initial NOT_SELECTED returns early and fires
		// nothing.
		setState(initial);
	}

	public State getState() {
		return state;
	}

	public void setState(State newState) {
		if (newState == state)
			return;
		state = newState;
		TriStateModel model = (TriStateModel) getModel();
		boolean bSelected = state == SELECTED;
		if (model.isSelected() != bSelected) {
			// setSelected fires the item and change events itself when the selection flips.
			model.setSelected(bSelected);
		} else {
			// NOT_SELECTED and PARTIAL are both unselected in the model, which fires nothing
			// between them, so the listeners are told here.
			model.fireItemChange(bSelected);
			fireStateChanged();
		}
		repaint();
	}

	public boolean isStateSelected() {
		return state == SELECTED;
	}

	public boolean isStatePartial() {
		return state == PARTIAL;
	}

	/**
	 * Moves to the next state on a click, where a toggle button model would flip the selection.
	 */
	private class TriStateModel extends DefaultButtonModel {
		@Override
		public void setPressed(boolean b) {
			// Qualified, as DefaultButtonModel.SELECTED (an int) hides the State here.
			if (!b && isPressed() && isArmed() && isEnabled()) {
				if (state == State.NOT_SELECTED)
					setState(State.SELECTED);
				else if (state == State.SELECTED)
					setState(bPartialClickable ? State.PARTIAL : State.NOT_SELECTED);
				else
					setState(State.NOT_SELECTED);
			}
			// super runs after the state change, so the action event sees the new state. This
			// model never flips the selection by itself.
			super.setPressed(b);
		}

		void fireItemChange(boolean bSelected) {
			fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
					bSelected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		}
	}

	/**
	 * The look and feel's check box icon, with a filled square over it in PARTIAL.
	 */
	private class TriStateIcon implements Icon {
		private Icon base() {
			// The icon is looked up on each call, so a change of look and feel is followed.
			return UIManager.getIcon("CheckBox.icon");
		}

		public int getIconWidth() {
			return base().getIconWidth();
		}

		public int getIconHeight() {
			return base().getIconHeight();
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			base().paintIcon(c, g, x, y);
			if (state == PARTIAL) {
				int w = getIconWidth();
				int h = getIconHeight();
				g.setColor(c.isEnabled() ? c.getForeground() : UIManager.getColor("CheckBox.disabledText"));
				// For example, a 13 by 13 icon gives w/4 = 3 and a 7 by 7 square starting 3 pixels
				// in.
				g.fillRect(x + w / 4, y + h / 4, w - 2 * (w / 4), h - 2 * (h / 4));
			}
		}
	}
}
