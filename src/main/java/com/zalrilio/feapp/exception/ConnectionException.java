package com.zalrilio.feapp.exception;

/**
 * Thrown when the application server cannot be reached or the connection to it fails.
 */
public class ConnectionException extends ExtendException {

	public ConnectionException(String s) {
		super(s);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
