/*
 * Unchecked exception type carrying no message or extra state of its own.
 */
package com.zalrilio.feapp.util.wizard;

public class WizardPanelNotFoundException extends RuntimeException {

}
