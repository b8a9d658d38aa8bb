package com.zalrilio.feapp.exception;

/**
 * Thrown when the application server refuses a request because the session is not authenticated.
 */
public class SessionException extends ExtendException {

	public SessionException(String s) {
		super(s);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public SessionException(Throwable cause) {
		super(cause);
	}
}
