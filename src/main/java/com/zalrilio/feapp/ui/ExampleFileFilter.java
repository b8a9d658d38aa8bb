package com.zalrilio.feapp.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that lets folders through, and files whose extension is one of those
 * added (compared without case).
 */
public class ExampleFileFilter extends FileFilter {
	private List<String> extensions = new ArrayList<String>();
	private String sDescription;

	/**
	 * @param sExtension an extension without the dot, e.g. "wav"
	 */
	public void addExtension(String sExtension) {
		// Stored in lower case because accept compares lower-cased names. A null extension throws
		// NullPointerException.
		extensions.add(sExtension.toLowerCase());
	}

	public void setDescription(String sDescription) {
		this.sDescription = sDescription;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String sName = f.getName();
		// Only the last dot counts: "a.tar.gz" gives "gz", "a." gives "" and ".wav" gives "wav".
		int nDot = sName.lastIndexOf('.');
		return nDot >= 0 && extensions.contains(sName.substring(nDot + 1).toLowerCase());
	}

	/**
	 * The description followed by the extensions, e.g. "Wav Sound Files (*.wav)".
	 */
	@Override
	public String getDescription() {
		// A null description gives " (*.wav)". With no extensions the result ends in "()".
		StringBuilder sb = new StringBuilder(sDescription == null ? "" : sDescription).append(" (");
		for (int i = 0; i < extensions.size(); i++)
			sb.append(i == 0 ? "*." : ", *.").append(extensions.get(i));
		return sb.append(")").toString();
	}
}
