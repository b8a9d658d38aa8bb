package com.zalrilio.feapp.util;

/**
 * A panel that a Refresher polls: it is refreshed again once its timeout has passed since its
 * last refresh, unless it reports refreshing as disabled.
 */
public interface Refreshable {
	/**
	 * Seconds between two refreshes.
	 */
	int getRefreshTimeout();

	/**
	 * Time of the last refresh in milliseconds, as System.currentTimeMillis gives it.
	 */
	long getLastRefresh();

	/**
	 * Refreshes the panel and returns a short status message.
	 */
	String onRefresh();

	/**
	 * Stops the refresher thread of the panel.
	 */
	void stopRefresh();

	/**
	 * True while the panel should not be refreshed, for example when its window is hidden.
	 */
	boolean isRefreshDisabled();
}
