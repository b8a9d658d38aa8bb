package com.zalrilio.feapp.util;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Told when the user picks a day in a calendar (a JCalendar's day chooser, or the popup of a
 * JCalendarButton).
 */
public interface JCalendarListener extends EventListener {
	/**
	 * When sent by a JCalendarButton, the event's source is that button.
	 */
	public void onDayChange(ActionEvent e);
}
