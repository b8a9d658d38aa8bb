package com.zalrilio.feapp;

import javax.swing.JTextArea;

/**
 * Version history shown on development channels: the build in development, above the releases
 * that went to UAT.
 */
public class VersionDev {
	/**
	 * Each call returns a new read-only text area; the caller puts it in a scroll pane.
	 */
	public static JTextArea getVersionInfo() {
		JTextArea txtVersion = new JTextArea();
		txtVersion.setEditable(false);
		txtVersion.setColumns(50);
		txtVersion.setRows(20);

		txtVersion.append("Development Version\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("Development, current sources \n");
		txtVersion.append("Holds the UAT releases below and the changes made since.\n");
		txtVersion.append("\n=========================\n");
		// Appends the UAT history below the development header, taken as text from a new area on
		// each call.
		txtVersion.append(VersionUat.getVersionInfo().getText());
		return txtVersion;
	}
}
