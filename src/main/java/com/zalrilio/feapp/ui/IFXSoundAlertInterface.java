/*
 * Contract for components that hold a settable alert sound URL.
 */
package com.zalrilio.feapp.ui;

import java.net.URL;

public  interface IFXSoundAlertInterface  {
	public abstract void setSound(URL alert);
	public abstract URL getSound();
}
