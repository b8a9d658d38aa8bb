package com.zalrilio.util;

import java.util.Calendar;
import java.util.Properties;

/**
 * Background thread that polls the adapter every checkInterval ms and reports fatal, warning or
 * periodic active status, optionally only within configured weekdays and hours.
 */
public class ActivityMonitor extends Thread {
	private ActivityAdapter adapter;
	private long checkInterval;  // How frequent? in millisecond
	private long infoActivity;     // How long active, write log? in millisecond
	private long warnInactivity;  // How long in-active, write warning log? in millisecond
	private long fatalInactivity; // How long in-active, write fatal log? in millisecond
	private boolean [] hasWeekdays = null; // Which days of week to monitor?
	/**
	 * Only meaningful when hasWeekdays is set; start hour applies to Monday, end hour to the
	 * highest configured weekday.
	 */
	private int startHour, endHour;        // First day and last day start and end monitor at which hour of day?
	private int lastDayid = -1;             // Which day is last? For easy algorithm
	
	private long infoLastReport = System.currentTimeMillis();
	private long warnLastReport = System.currentTimeMillis();
	private long fatalLastReport = System.currentTimeMillis();	
	
	/**
	 * Read by the monitor thread while other threads set it.
	 */
	private boolean wantStop = false;
	private boolean stopped = false;
	
	public ActivityMonitor(ActivityAdapter adapter, String prefix, Properties config) {
		// Note the check key is spelled CHECK_INTERNAL; defaults are 2 s check, 10 s info, 2 min
		// warning, 5 min fatal, hours 7 and 4.
		this(adapter, 
				Long.parseLong(config.getProperty(prefix + ".CHECK_INTERNAL", "2000")),
				Long.parseLong(config.getProperty(prefix + ".INFO_ACTIVITY", "10000")), 
				Long.parseLong(config.getProperty(prefix + ".WARN_INACTIVITY", "120000")),
				Long.parseLong(config.getProperty(prefix + ".FATAL_INACTIVITY", "300000")),
				config.getProperty(prefix + ".WEEKDAYS"),
				Integer.parseInt(config.getProperty(prefix + ".START_HOUR", "7")),
				Integer.parseInt(config.getProperty(prefix + ".END_HOUR", "4")));
	}
	
	public ActivityMonitor(ActivityAdapter adapter, long checkInterval, long infoActivity, long warnInactivity, long fatalInactivity, String weekdays, 
				int startHour, int endHour) {
		this.adapter = adapter;
		
		this.checkInterval = checkInterval;		
		this.infoActivity = infoActivity;
		this.warnInactivity = warnInactivity;
		this.fatalInactivity = fatalInactivity;
		// The day window is enabled only with a non-empty list and both hours non-negative;
		// otherwise monitoring runs every day at every hour.
		if (weekdays != null && weekdays.length() > 0 && startHour >= 0 && endHour >= 0) {
			String [] days = weekdays.split(",");
			hasWeekdays = new boolean[7];
			
			for (int i=0; i< days.length; i++) {
				// Set weekday
				int dayid = Integer.parseInt(days[i]);
				hasWeekdays[dayid] = true;
				
				// Find last day
				if (dayid > this.lastDayid)
					this.lastDayid = dayid;				
			}
			// Set start and end hour
			this.startHour = startHour;
			this.endHour = endHour;			
		}
	}
	
	public void run() {
		Calendar caln = Calendar.getInstance();
		while (!wantStop && !Thread.interrupted()) {
			try {
				Thread.sleep(checkInterval);
				caln.setTimeInMillis(System.currentTimeMillis());
				
				// Have limit on time?
				if (hasWeekdays != null) {
					// Calendar numbers Sunday 1 and Monday 2, so subtracting Monday gives Monday 0
					// and Sunday -1, which is then moved to 6.
					int dayOfWeek = caln.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
					// Absolute Sunday?
					if (dayOfWeek == Calendar.SUNDAY - Calendar.MONDAY)
						dayOfWeek = 6;
										 
					// Check weekday first.
					if (!hasWeekdays[dayOfWeek])
						continue;
					
					// Check hour:
					// Case 1: Monday (dayOfWeek == 0) and time before start hour.
					// Case 2: dayOfWeek = lastDay (i.e Friday) and time after end hour
					// Case 3: Other then skip check time
					if (dayOfWeek == 0 && caln.get(Calendar.HOUR_OF_DAY) < startHour)
						continue;
					// With end hour 4 and lastDayid 4, checks stop on Friday from 05:00 onward;
					// 04:xx still counts.
					if (dayOfWeek == lastDayid && caln.get(Calendar.HOUR_OF_DAY) > endHour)
						continue;
				}
				
				// Get time gap
				long period = System.currentTimeMillis() - this.adapter.getLastActivity();
				
				// Already start checking. Need this since:
				// Initiate last active value will be 0
				//   New instance: sleep for checkInterval just enough to find inactive, and it's not dead in fact
				//   Check after days / months. Activity value is very big even if not inactive
				if (this.adapter.getLastActivity() <= 0)
					continue;
				// Start checking
				
				if (this.fatalInactivity > 0 && period >= this.fatalInactivity &&
					// Need some new report interval for not too 'saturated' report
					System.currentTimeMillis() - this.fatalLastReport >= this.fatalInactivity / 2) {
					
					// Only one level is reported per pass, fatal before warning before active, and
					// each level repeats at most every half of its threshold, e.g. a 300000 ms
					// fatal repeats no sooner than every 150000 ms.
					this.adapter.onInactive(false, true, period);					
					this.fatalLastReport = System.currentTimeMillis();
				}
				else if (this.warnInactivity > 0 && period >= this.warnInactivity && 
					// Need some new report interval for not too 'saturated' report
					System.currentTimeMillis() - this.warnLastReport >= this.warnInactivity / 2) {
					
					this.adapter.onInactive(true, false, period);
					this.warnLastReport = System.currentTimeMillis();
				}
				else if (this.infoActivity > 0 && System.currentTimeMillis() - this.infoLastReport >= this.infoActivity) {
					this.adapter.onActive();
					this.infoLastReport = System.currentTimeMillis();
				}
			}
			catch (InterruptedException e) {
				// An interrupt during sleep ends the loop, and stopWork relies on this to wake the
				// thread at once.
				wantStop = true;
			}
		}
		
		this.stopped = true;
	}
	
	/**
	 * Asks the thread to finish; isStopped turns true only after the loop has exited.
	 */
	public void stopWork() {
		this.wantStop = true;
		this.interrupt();
	}
	
	public boolean isStopped() {		
		return this.stopped;
	}
}
