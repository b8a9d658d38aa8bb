package com.zalrilio.feapp.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a web address, or a local file, in the system browser or the program that handles it.
 * Where the desktop cannot do it, the browser named by the "Browser" entry of the Settings
 * section of config.ini is started with the address.
 */
public class BrowserLauncher {
	private static final String CONFIG_FILE = "config.ini";

	private BrowserLauncher() {
	}

	/**
	 * A path to an existing file opens in the program the desktop has for it; anything else is
	 * taken as a URL.
	 */
	public static void openURL(String sUrl) throws IOException {
		File file = new File(sUrl);
		boolean bIsFile = file.isFile();
		try {
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if (bIsFile && desktop.isSupported(Desktop.Action.OPEN)) {
					desktop.open(file);
					return;
				}
				if (!bIsFile && desktop.isSupported(Desktop.Action.BROWSE)) {
					// URI.create throws IllegalArgumentException for text that is not a valid URI;
					// the catch below then falls through to the configured browser.
					desktop.browse(URI.create(sUrl));
					return;
				}
			}
		} catch (Exception e) {
			// The desktop could not open it; the configured browser is tried next.
			e.printStackTrace();
		}

		// Reached when there is no desktop, the desktop lacks the action, or it failed above.
		String sBrowser = new ConfigIni(CONFIG_FILE).getPrivateProfileString("Settings", "Browser", "", "");
		if (sBrowser.length() == 0) {
			throw new IOException("Cannot open " + sUrl + ": no system browser, and no Browser set in the Settings of " + CONFIG_FILE);
		}
		// The program and the address go as separate arguments with no shell, so spaces in either
		// stay inside one argument. A file goes by its absolute path.
		new ProcessBuilder(sBrowser, bIsFile ? file.getAbsolutePath() : sUrl).start();
	}
}
