/*
 * Callbacks a monitor uses to read the last activity time and to report activity states.
 */
package com.zalrilio.util;

public interface ActivityAdapter {
	public String getName();
	
	public long getLastActivity();
	
	public void onActive();
	
	public void onInactive(boolean isWarning, boolean isFatal, long inactiveTime);
}
