package com.zalrilio.feapp.util.jCalendar.calendar;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A month calendar: a month and a year chooser above a grid of day buttons, and the chosen date
 * below in the program's date format. Picking a day sets the date to that day at 00:00:00 and
 * tells the day chooser's calendar listeners.
 */
public class JCalendar extends JPanel {
	/**
	 * This holds the chosen date. The choosers only show it, and every getter reads it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private MonthChooser monthChooser = new MonthChooser();
	private YearChooser yearChooser = new YearChooser();
	private DayChooser dayChooser = new DayChooser();
	private JLabel lblDate = new JLabel("", SwingConstants.CENTER);
	/** True while the choosers are set from the calendar, so their own listeners keep still. */
	private boolean bRefreshing = false;

	public JCalendar() {
		setLayout(new BorderLayout());
		JPanel pnlMonthYear = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
		pnlMonthYear.add(monthChooser);
		pnlMonthYear.add(yearChooser);
		add(pnlMonthYear, BorderLayout.NORTH);
		add(dayChooser, BorderLayout.CENTER);
		add(lblDate, BorderLayout.SOUTH);
		refresh();
	}

	/**
	 * The chosen date and time, in this calendar's time zone.
	 */
	public Calendar getCalendar() {
		// A copy, so callers cannot move the chosen date.
		return (Calendar) calendar.clone();
	}

	public Date getDate() {
		return calendar.getTime();
	}

	public void setDate(Date date) {
		// The time of day is kept; only a day click resets it to midnight.
		calendar.setTime(date);
		refresh();
	}

	/**
	 * Keeps the chosen instant and shows its day as seen in the given zone.
	 */
	public void setTimeZone(TimeZone tz) {
		calendar.setTimeZone(tz);
		refresh();
	}

	/**
	 * Shows the chosen date again in the program's current date format.
	 */
	public void refreshDateFormat() {
		lblDate.setText(Helper.getFormatDate(calendar.getTime()));
	}

	public DayChooser getDayChooser() {
		return dayChooser;
	}

	public MonthChooser getMonthChooser() {
		return monthChooser;
	}

	public YearChooser getYearChooser() {
		return yearChooser;
	}

	private void refresh() {
		// Setting the choosers fires their listeners; the flag stops them from calling moveTo
		// back, and finally clears it even if a chooser throws.
		bRefreshing = true;
		try {
			monthChooser.setSelectedIndex(calendar.get(Calendar.MONTH));
			yearChooser.setValue(Integer.valueOf(calendar.get(Calendar.YEAR)));
		} finally {
			bRefreshing = false;
		}
		dayChooser.drawDays();
		refreshDateFormat();
	}

	/**
	 * Moves to another month or year, keeping the day where the new month has it (31 January
	 * to February gives the last day of February).
	 */
	private void moveTo(int nYear, int nMonth) {
		int nDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Day 1 first, so the month change cannot roll over: 31 January moved to a 28-day February
		// would otherwise become 3 March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, nYear);
		calendar.set(Calendar.MONTH, nMonth);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(nDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		refresh();
	}

	/**
	 * The grid of days of the chosen month, under a row of week day names.
	 */
	public class DayChooser extends JPanel implements ActionListener {
		/**
		 * Six weeks of seven days, enough for a 31-day month starting on the last weekday (6 + 31
		 * = 37). With the row of names, this fills the 7 by 7 grid.
		 */
		private JButton[] btnDays = new JButton[42];

		DayChooser() {
			super(new GridLayout(7, 7));
			String[] sWeekDays = new DateFormatSymbols().getShortWeekdays();
			for (int i = 0; i < 7; i++) {
				// Calendar numbers weekdays 1 to 7 from Sunday. This rotates them to start at the
				// locale's first day, so a Monday start (2) gives 2 to 7, then 1.
				int nWeekDay = (calendar.getFirstDayOfWeek() - 1 + i) % 7 + 1;
				add(new JLabel(sWeekDays[nWeekDay], SwingConstants.CENTER));
			}
			for (int i = 0; i < btnDays.length; i++) {
				btnDays[i] = new JButton();
				btnDays[i].setMargin(new Insets(1, 1, 1, 1));
				btnDays[i].addActionListener(this);
				add(btnDays[i]);
			}
		}

		/**
		 * Puts the days of the chosen month under their week days; the other buttons are hidden.
		 */
		void drawDays() {
			Calendar first = (Calendar) calendar.clone();
			first.set(Calendar.DAY_OF_MONTH, 1);
			// For example, a month starting on Wednesday (4) with a Sunday start (1) gives an
			// offset of 3, so day 1 sits in the fourth cell.
			int nOffset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
			int nDays = first.getActualMaximum(Calendar.DAY_OF_MONTH);
			int nChosen = calendar.get(Calendar.DAY_OF_MONTH);
			// Read on each redraw, so a change of look and feel is followed.
			Color colorNormal = UIManager.getColor("Button.foreground");
			for (int i = 0; i < btnDays.length; i++) {
				int nDay = i - nOffset + 1;
				boolean bInMonth = nDay >= 1 && nDay <= nDays;
				btnDays[i].setVisible(bInMonth);
				btnDays[i].setText(bInMonth ? String.valueOf(nDay) : "");
				btnDays[i].setForeground(nDay == nChosen ? Color.RED : colorNormal);
			}
		}

		/**
		 * The chosen day of the month, 1 to 31.
		 */
		public int getDay() {
			return calendar.get(Calendar.DAY_OF_MONTH);
		}

		public void addCalendarListener(JCalendarListener l) {
			listenerList.add(JCalendarListener.class, l);
		}

		public void removeCalendarListener(JCalendarListener l) {
			listenerList.remove(JCalendarListener.class, l);
		}

		/**
		 * A day button was pressed: that day at 00:00:00 becomes the date, then the listeners are
		 * told. A listener may remove itself while being told.
		 */
		public void actionPerformed(ActionEvent e) {
			// Only visible buttons can be pressed, and their text is always a day number.
			int nDay = Integer.parseInt(((JButton) e.getSource()).getText());
			calendar.set(Calendar.DAY_OF_MONTH, nDay);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// The date is set and redrawn before the listeners are told, so they see the new date.
			refresh();
			ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(nDay));
			for (JCalendarListener l : listenerList.getListeners(JCalendarListener.class))
				l.onDayChange(ae);
		}
	}

	/**
	 * The month names; picking one moves the calendar to that month.
	 */
	public class MonthChooser extends JComboBox {
		MonthChooser() {
			String[] sMonths = new DateFormatSymbols().getMonths();
			// getMonths has a 13th entry, which is left out.
			for (int i = 0; i < 12; i++)
				addItem(sMonths[i]);
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Index -1 means nothing is selected.
					if (!bRefreshing && getSelectedIndex() >= 0)
						moveTo(calendar.get(Calendar.YEAR), getSelectedIndex());
				}
			});
		}

		/**
		 * The chosen month, 0 for January as in Calendar.MONTH.
		 */
		public int getMonth() {
			return calendar.get(Calendar.MONTH);
		}
	}

	/**
	 * A year spinner; changing it moves the calendar to that year.
	 */
	public class YearChooser extends JSpinner {
		YearChooser() {
			// Years are limited to 1 to 9999. The "0" pattern shows the year without a grouping
			// separator.
			super(new SpinnerNumberModel(calendar.get(Calendar.YEAR), 1, 9999, 1));
			setEditor(new JSpinner.NumberEditor(this, "0"));
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (!bRefreshing)
						moveTo(((Number) getValue()).intValue(), calendar.get(Calendar.MONTH));
				}
			});
		}

		public int getYear() {
			return calendar.get(Calendar.YEAR);
		}
	}
}
