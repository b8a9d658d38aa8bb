package com.zalrilio.feapp.exception;

/**
 * Thrown when the application server answers that it could not process a request.
 */
public class ProcessException extends ExtendException {

	public ProcessException(String s) {
		super(s);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ProcessException(Throwable cause) {
		super(cause);
	}
}
