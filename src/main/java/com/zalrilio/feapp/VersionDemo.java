package com.zalrilio.feapp;

import javax.swing.JTextArea;

/**
 * Version history shown on demo channels, which run the live release.
 */
public class VersionDemo {
	/**
	 * Each call returns a new read-only text area; the caller puts it in a scroll pane.
	 */
	public static JTextArea getVersionInfo() {
		JTextArea txtVersion = new JTextArea();
		txtVersion.setEditable(false);
		txtVersion.setColumns(50);
		txtVersion.setRows(20);

		txtVersion.append("Demo Version\n");
		txtVersion.append("Deployment: \n");
		txtVersion.append("Demo, running the live release \n");
		txtVersion.append("\n=========================\n");
		// Appends the production text, so the demo history always matches the live release.
		txtVersion.append(VersionProd.getVersionInfo().getText());
		return txtVersion;
	}
}
