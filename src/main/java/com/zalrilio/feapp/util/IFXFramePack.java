package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.IFXPanel;

import java.awt.Font;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * What the applet keeps for one frame key: the panel, the internal frame or separate window
 * showing it, and the stored layout choices (popup, always on top, font, alert sound).
 */
public class IFXFramePack {
	public String sKey;
	public String sTitle;
	public IFXPanel iFXPanel;
	public JInternalFrame jInternalFrame;
	public JFrame jFrame;
	public boolean bIsPopup = false;
	public boolean bIsAlwaysOnTop = false;
	public Font font;
	public URL wavURL;

	/**
	 * Only the key is set here; the title, panel, frames, font and sound stay null and both flags
	 * false until filled in.
	 */
	public IFXFramePack(String sKey) {
		this.sKey = sKey;
	}
}
