/*
 * Single-method contract for panels whose input validateForm can check.
 */
package com.zalrilio.feapp.pCommon.entity.client;

public interface iPanelWithFormValidation {

	public boolean validateForm();
	
}
