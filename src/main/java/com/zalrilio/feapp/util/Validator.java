package com.zalrilio.feapp.util;

/**
 * Checks one form field's value.
 */
public interface Validator {
	/**
	 * @param key the field's key or name
	 * @param fieldValue the value entered, a String for text fields
	 * @return null when the value is valid, otherwise the message to show
	 */
	public String validate(String key, Object fieldValue);
}
