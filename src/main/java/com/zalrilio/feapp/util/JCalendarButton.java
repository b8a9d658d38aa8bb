package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;
import com.zalrilio.feapp.util.jCalendar.calendar.JCalendar;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A button showing a date in the program's date format. Pressing it (or doClick) opens a modal
 * calendar; picking a day there closes it, sets the date and calls onDayChange, which tells the
 * calendar listeners. setDate changes the date without telling anyone.
 */
public class JCalendarButton extends JButton implements JCalendarListener {
	private Date date;
	private JCalendar jCalendar;
	private JDialog dlgCalendar;

	/**
	 * Starts with today's date.
	 */
	public JCalendarButton() {
		this(new Date());
	}

	public JCalendarButton(Date date) {
		setDate(date);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDate_actionPerformed(e);
			}
		});
	}

	/**
	 * The date shown, or null when there is none.
	 */
	public Date getDate() {
		// A copy is returned, so callers cannot change the stored date.
		return date == null ? null : new Date(date.getTime());
	}

	public java.sql.Date getSqlDate() {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	/**
	 * Shows the given date (null shows none); listeners are not told.
	 */
	public void setDate(Date date) {
		// The date is copied in as well, so later changes to the caller's Date do not show here.
		this.date = date == null ? null : new Date(date.getTime());
		setText(date == null ? "" : Helper.getFormatDate(date));
	}

	public void addCalendarListener(JCalendarListener l) {
		listenerList.add(JCalendarListener.class, l);
	}

	public void removeCalendarListener(JCalendarListener l) {
		listenerList.remove(JCalendarListener.class, l);
	}

	/**
	 * Called when a day is picked in the calendar: closes it, takes the picked date and tells
	 * the listeners. Subclasses that override it call super first, so the new date is set.
	 */
	public void onDayChange(ActionEvent e) {
		closeCalendar();
		// jCalendar exists by now, because the day chooser only gets this listener after the
		// calendar is built.
		setDate(jCalendar.getDate());
		fireDayChange(e);
	}

	/**
	 * Tells every calendar listener; a listener may remove itself while being told.
	 */
	protected void fireDayChange(ActionEvent e) {
		// The source is re-set to this button so that listeners see the button, not the day
		// chooser.
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
		for (JCalendarListener l : listenerList.getListeners(JCalendarListener.class))
			l.onDayChange(ae);
	}

	/**
	 * Opens the calendar on the shown date (today when there is none), in the time zone the
	 * program formats dates in, so the day picked is the day shown. Blocks until it is closed.
	 */
	public void btnDate_actionPerformed(ActionEvent e) {
		// The calendar is built once, and this listener is added only then, so each pick fires
		// only once.
		if (jCalendar == null) {
			jCalendar = new JCalendar();
			jCalendar.getDayChooser().addCalendarListener(this);
		}
		jCalendar.setTimeZone(Helper.dateFormat.getTimeZone());
		jCalendar.setDate(date == null ? new Date() : date);

		// A new dialog is made at every opening. Being modal, setVisible below returns only once
		// the dialog is disposed.
		dlgCalendar = new JDialog(SwingUtilities.getWindowAncestor(this), RS.T("Calendar"), Dialog.ModalityType.APPLICATION_MODAL);
		dlgCalendar.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlgCalendar.getContentPane().add(createCalendarView(jCalendar));
		dlgCalendar.pack();
		dlgCalendar.setLocationRelativeTo(this);
		dlgCalendar.setVisible(true);
	}

	/**
	 * What the calendar dialog shows; here the calendar alone.
	 */
	protected Component createCalendarView(JCalendar cal) {
		return cal;
	}

	protected void closeCalendar() {
		// Does nothing if the calendar is not open, so closing twice is harmless.
		if (dlgCalendar != null) {
			dlgCalendar.dispose();
			dlgCalendar = null;
		}
	}
}
