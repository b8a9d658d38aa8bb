package com.zalrilio.feapp.exception;

/**
 * Checked exception the workers and managers declare for failures beyond plain IO.
 */
public class ExtendException extends Exception {

	/**
	 * Constructor for ExtendException.
	 */
	public ExtendException() {
		super();
	}

	/**
	 * Constructor for ExtendException.
	 * @param s
	 */
	public ExtendException(String s) {
		super(s);
	}

	/**
	 * Constructor for ExtendException.
	 * @param s
	 * @param cause
	 */
	public ExtendException(String s, Throwable cause) {
		super(s, cause);
	}

	/**
	 * Constructor for ExtendException.
	 * @param cause
	 */
	public ExtendException(Throwable cause) {
		super(cause);
	}

}
