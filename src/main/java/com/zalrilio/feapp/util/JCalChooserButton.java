package com.zalrilio.feapp.util;

import com.zalrilio.feapp.util.jCalendar.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A calendar button whose date may also be left empty: while clearing is enabled its calendar
 * has a Clear button, which empties the date and tells the calendar listeners.
 */
public class JCalChooserButton extends JCalendarButton {
	/**
	 * On by default. The calendar view is built anew at every opening, so a change takes effect
	 * the next time it opens.
	 */
	private boolean bClearEnable = true;

	public void setClearEnable(boolean bClearEnable) {
		this.bClearEnable = bClearEnable;
	}

	/**
	 * Empties the date; listeners are not told.
	 */
	public void clearDate() {
		setDate(null);
	}

	public boolean isCleared() {
		return getDate() == null;
	}

	@Override
	protected Component createCalendarView(JCalendar cal) {
		if (!bClearEnable)
			return cal;
		JButton btnClear = new JButton("Clear");
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The date is cleared before the listeners are told, so a listener reading getDate
				// sees null. The command passed on is the button's, "Clear" by default.
				closeCalendar();
				clearDate();
				fireDayChange(e);
			}
		});
		JPanel pnlClear = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnlClear.add(btnClear);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(cal, BorderLayout.CENTER);
		pnl.add(pnlClear, BorderLayout.SOUTH);
		return pnl;
	}

	/**
	 * Keeps the size a date takes while the date is empty, so the button can still be pressed.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (isCleared()) {
			Insets in = getInsets();
			FontMetrics fm = getFontMetrics(getFont());
			// The width of today's formatted date stands in for the empty text, which would leave
			// the button almost zero wide.
			d.width = Math.max(d.width, fm.stringWidth(Helper.getFormatDate(new Date())) + in.left + in.right);
			d.height = Math.max(d.height, fm.getHeight() + in.top + in.bottom);
		}
		return d;
	}
}
