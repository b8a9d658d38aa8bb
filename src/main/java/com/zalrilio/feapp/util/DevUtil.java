/*
 * Debug helpers that print to standard output the current clock time and, through Timer, the time
 * elapsed since a start point.
 */
package com.zalrilio.feapp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DevUtil {

	public static String getFormattedTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SS");
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	public static void printTime() {
		System.out.format("Debug timer: %s\n", getFormattedTime());
	}
	
	public static Timer newDebugTimer() {
		return new Timer();
	}
	
	public static class Timer {
		private long startMillis;
		
		public Timer() {
			startMillis = System.currentTimeMillis();
		}
	
		/**
		 * Formats the millisecond difference as a GMT time of day, so 3723500 ms prints as
		 * 01:02:03:500 and spans of a day or more wrap around; bSetTime true restarts the count
		 * from now.
		 */
		public void printElapsedTime(boolean bSetTime) {
			long currMillis = System.currentTimeMillis();
			long elaspedTotalMills = (currMillis - startMillis);

			Calendar calTimeDiff = Calendar.getInstance();
			calTimeDiff.setTimeZone(TimeZone.getTimeZone ("GMT-0:00"));
			calTimeDiff.setTimeInMillis(elaspedTotalMills);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SS");
			System.out.format("Debug timer (Curr. %s) (Elapsed. %s)\n", 
					getFormattedTime(), sdf.format(calTimeDiff.getTime()));
			if (bSetTime) {
				startMillis = currMillis;
			}
		}
	}
}
