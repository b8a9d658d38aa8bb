/*
 * Callback contract that receives an `ActionEvent` for an input.
 */
package com.zalrilio.feapp.ui;

import java.awt.event.ActionEvent;

public interface InputListener {
	public void inputHandler (ActionEvent actionEvent);
}
