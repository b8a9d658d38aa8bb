package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the Windows look and feel of the JDK, which only the Windows builds of JDK 17
 * carry. The program names this class in its look-and-feel list, and IFXLookAndFeel extends it
 * to recolour its defaults; on other systems the Metal look and feel supplies those defaults.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

	/**
	 * Metal's inherited isSupportedLookAndFeel is true everywhere, unlike the JDK's, true only on
	 * Windows.
	 */
	public String getName() {
		return "Windows";
	}

	public String getID() {
		return "Windows";
	}

	public String getDescription() {
		return "Stand-in for the Windows look and feel, drawn with Metal";
	}
}
