package com.zalrilio.model.exception;

/**
 * Thrown when a field is read from a row or result set by an index or name it does not hold.
 */
public class FXFieldNotFoundException extends Exception {

	/**
	 * s becomes the message, for example "Field NAME not found!" from getFieldIndexInternal.
	 */
	public FXFieldNotFoundException(String s) {
		super(s);
	}
}
