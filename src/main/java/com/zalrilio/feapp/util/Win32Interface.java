package com.zalrilio.feapp.util;

import java.awt.Component;
import java.awt.Dialog;

/**
 * Native helpers: setting a Dialog window always on top of other windows and
 * controlling an embedded IE browser window
 */
public class Win32Interface {

	private static boolean onTopSupported = true;
	private static Win32Interface m_Win32Interface;

	// load the native library at startup
	static {
		try {
			// The JRE bin folders are appended with ";" and backslashes, which fit Windows paths
			// only.
			System.setProperty("java.library.path",
					System.getProperty("java.library.path") + ";"
							+ System.getProperty("java.home") + "\\bin" + ";"
							+ System.getProperty("java.home") + "\\jre\\bin\\");
			// jawt is loaded before Win32Interface, which relies on it to reach AWT window
			// handles.
			System.loadLibrary("jawt");
			System.loadLibrary("Win32Interface");

		} catch (Throwable t) {
			// A load failure is only printed; the instance is still created, so native calls fail
			// later instead.
			System.out.println(t);
		}

		// create a single global instance of this class
		m_Win32Interface = new Win32Interface();
	}

	/**
	 * Package-private so that only the static instance created at class load is used from outside
	 * the package.
	 */
	Win32Interface() {

	}

	// =======================
	// --- Dialog set On Top -
	// =======================
	/**
	 * static method, to sets a dialog always on top of other windows
	 * 
	 * @param dialog
	 *            the dialog window
	 * @param mode
	 *            whether the dialog stays on top
	 * @return false if the native call failed
	 */
	public static boolean setOnTop(Dialog dialog, boolean mode) {

		int windowHWND = 0;

		try {
			// get window handle for the window
			windowHWND = getNativeWindowHandle(dialog);
			// Any failure, including an unloaded library, is caught below and reported as false
			// rather than thrown.
			m_Win32Interface.windowAlwaysOnTop(windowHWND, mode);
			return (true);
		} catch (Throwable t) {
			return (false);
		}
	}

	/**
	 * External c++ interface function, to get the native window handle of a
	 * component
	 * 
	 * @param component
	 *            component
	 */
	public static native int getNativeWindowHandle(Component component);

	/**
	 * External c++ interface function, sets the window identified by its
	 * handle always on top
	 * 
	 * @param nWindowHandle
	 *            window handler
	 * @param mode
	 *            whether the window stays on top
	 */
	public native void windowAlwaysOnTop(int nWindowHandle, boolean mode);

	/**
	 * External c++ interface function, sets the window identified by its
	 * title always on top
	 * 
	 * @param sWindowTitle
	 *            window title
	 * @param mode
	 *            whether the window stays on top
	 */
	public native void windowAlwaysOnTopStr(String sWindowTitle, boolean mode);

	// ===========================
	// --- IE browser window ---
	// ===========================
	/**
	 * static method, initializes the IE browser in the given window
	 * 
	 * @param nWindowHandle
	 *            Window handler
	 * @param sURL
	 *            URL to view
	 */
	public static void initializeWInterfaceIE(int nWindowHandle, String sURL) {
		// These wrappers do not catch errors, so a missing native library surfaces to the caller
		// as an UnsatisfiedLinkError.
		m_Win32Interface.initializeIE(nWindowHandle, sURL);
	}

	/**
	 * static method, resize the IE browser
	 * 
	 * @param nWindowHandle
	 *            Window handler
	 * @param nWidth
	 *            width
	 * @param nHeight
	 *            height
	 */
	public static void resizeWInterfaceIE(int nWindowHandle, int nWidth,
			int nHeight) {
		m_Win32Interface.resizeIE(nWindowHandle, nWidth, nHeight);
	}

	/**
	 * static method, closes the native application window
	 * 
	 * @param sTitle
	 *            Title of Window
	 */
	public static void closeWInterfaceApp(String sTitle) {
		m_Win32Interface.closeApp(sTitle);
	}

	/**
	 * External c++ interface function, creates the IE object
	 * 
	 * @param nWindowHandle
	 *            Window handler
	 * @param sURL
	 *            URL to start IE browser
	 */
	public native void initializeIE(int nWindowHandle, String sURL);

	/**
	 * External c++ interface function, resize the IE frame
	 * 
	 * @param nWindowHandle
	 *            Window handler
	 * @param nWidth
	 *            frame width
	 * @param nHeight
	 *            frame height
	 */
	public native void resizeIE(int nWindowHandle, int nWidth, int nHeight);

	/**
	 * External c++ interface function, closes the window with the given title
	 * 
	 * @param sTitle
	 *            Window title
	 */
	public native void closeApp(String sTitle);

}
