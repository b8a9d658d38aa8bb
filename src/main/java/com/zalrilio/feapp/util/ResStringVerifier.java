/*
 * main first prints keys present in only one of the two bundles, then scans each directory for
 * RS.T("...") keys. check collects every bundle key. checkMissing reads each matching file and
 * uses extract to find the keys, prints the keys each bundle lacks, and adds them to a shared
 * found list. check then prints and prunes bundle keys that no file referenced, and can print both
 * bundles as key/value lines. All output goes to standard output.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.ResMsgE;
import com.zalrilio.feapp.ui.ResMsgE_ja;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Compares the keys of two resource bundles with each other and with the
 * resource keys referenced as RS.T("KeyName"...) in the source files of the
 * given directories, reporting missing and unused keys.
 */

public class ResStringVerifier {
	/**
	 * File name suffixes, such as ".java", that select which files are scanned.
	 */
	private String[] fileExts;

	private static void println(Object o) {
		System.out.println(o);
	}

	public ResStringVerifier(String[] fileExts) {
		this.fileExts = fileExts;
	}

	/** reorderByFirst will change the order of output of 1st&2nd pair bundle */
	private void check(final String[] dirsName, ListResourceBundle loc1,
			ListResourceBundle loc2, boolean pretty, boolean reorderByFirst)
			throws FileNotFoundException, IOException {
		// compare all properties in the resources file against the usage in the
		// jsp & java files
		ArrayList listKey1 = getKey(loc1);
		ArrayList listKey2 = getKey(loc2);

		ArrayList listKeyFoundAll = new ArrayList();
		// Accepts a name when it ends with any configured suffix; directories with such names are
		// filtered out later.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File thisDir, String name) {
				for (int i = fileExts.length; i-- > 0;) {
					// it is a java file or jsp file
					if (name.endsWith(fileExts[i])) {
						return true;
					}
				}
				return false;
			}
		};

		for (int q = dirsName.length; q-- > 0;) {
			String dirName = dirsName[q];
			println("Check Direcotry " + dirName);

			File dir = new File(dirName);
			// Only direct children are scanned, not subdirectories; a path that is not a readable
			// directory makes listFiles return null, and the next line then throws.
			File[] files = dir.listFiles(filter);

			for (int i = files.length; i-- > 0;) {
				if (!files[i].isFile()) {
					continue;
				}
				println("Checking " + files[i]);
				checkMissing(files[i], listKey1, listKey2, listKeyFoundAll);
			}
			println("Done Direcotry " + dirName);
		}

		// check the resource strings defined in the resource bundle is no
		// longer referenced by java&jsp
		if (!listKeyFoundAll.containsAll(listKey1)) {
			// Keys in the bundle that no scanned file used are printed, then removed from listKey1
			// so that the pretty output covers only used keys.
			ArrayList listDead1 = (ArrayList) listKey1.clone();
			listDead1.removeAll(listKeyFoundAll);
			println("Dead 1st Bundle Resource Strings");
			println(listDead1);
			listKey1.removeAll(listDead1);
		}
		if (!listKeyFoundAll.containsAll(listKey2)) {
			ArrayList listDead2 = (ArrayList) listKey2.clone();
			listDead2.removeAll(listKeyFoundAll);
			println("Dead 2nd Bundle Resource Strings");
			println(listDead2);
			listKey2.removeAll(listDead2);
		}

		println("Done Check");

		// Pretty output is printed only when both pruned key lists have the same size; otherwise
		// nothing is printed.
		if (pretty && listKey1.size() == listKey2.size()) {
			ResourceBundle res1 = loc1;
			println("1st Bundle ===== Pretty Begin =====");

			for (int i = 0; i < listKey1.size(); i++) {
				// Both loops take keys from the same list, so both bundles print in one order; a
				// key missing from a bundle makes getString throw MissingResourceException.
				String key = (String) (reorderByFirst ? listKey1.get(i)
						: listKey2.get(i));
				String val = res1.getString(key);
				// Prints lines such as { "Key", "Value" }, in the bundle array's own format.
				println("{ " + '"' + key + "\", \"" + val + "\" }," );
			}
			println("1st Bundle ===== Pretty End =====");

			ResourceBundle res2 = loc2;

			println("2nd Bundle ===== Pretty Begin =====");

			for (int i = 0; i < listKey2.size(); i++) {
				String key = (String) (reorderByFirst ? listKey1.get(i)
						: listKey2.get(i));
				String val = res2.getString(key);
				println("{ " + '"' + key + "\", \"" + val + "\" }," );
			}
			println("2nd Bundle ===== Pretty End =====");
		}
	}

	/**
	 * Collects the text between each start and stop marker on one line, so RS.T("Ok") + RS.T("No")
	 * yields Ok and No. Keys split across lines are not found. The stop search begins one
	 * character past the key's first character.
	 */
	private void extract(String line, String start, String stop,
			ArrayList foundKeys) {
		int lastPos = 0;
		while (true) {
			int pos = line.indexOf(start, lastPos);
			if (pos < 0)
				return;

			int posStop = line.indexOf(stop, pos + start.length() + 1);
			if (posStop < 0)
				return;

			String key = line.substring(pos + start.length(), posStop);
			// A key repeated within one file is stored once; repeats across files still reach
			// listKeyFoundAll.
			if (!foundKeys.contains(key)) {
				foundKeys.add(key);
			}
			lastPos = posStop;
		}
	}

	private void checkMissing(final File file, ArrayList listKey1,
			ArrayList listKey2, ArrayList listKeyFoundAll) throws IOException {
		ArrayList foundKeys = new ArrayList();
		// Reads the file with the platform default charset.
		BufferedReader fi = new BufferedReader(new InputStreamReader(
				new FileInputStream(file)));
		String line;

		final String start = "RS.T(\"";
		final String stop = "\")";

		while (true) {
			line = fi.readLine();
			if (line == null)
				break;

			extract(line, start, stop, foundKeys);
		}
		fi.close();
		Collections.sort(foundKeys);
		listKeyFoundAll.addAll(foundKeys);

		if (!listKey1.containsAll(foundKeys)) {
			// A clone is used so that foundKeys stays whole for the second-bundle check; the
			// second check can change foundKeys directly because it is not used again.
			ArrayList tempFoundKeys = (ArrayList) foundKeys.clone();
			tempFoundKeys.removeAll(listKey1);
			println(file + " missing resources in first bundle");
			println(tempFoundKeys);
		}

		if (!listKey2.containsAll(foundKeys)) {
			foundKeys.removeAll(listKey2);
			println(file + " missing resources in second bundle");
			println(foundKeys);
		}
	}

	/**
	 * Keys come in the bundle's enumeration order, which sets the pretty output order.
	 */
	private ArrayList getKey(ListResourceBundle res) {
		ArrayList listKey = new ArrayList();
		for (Enumeration e = res.getKeys(); e.hasMoreElements();) {
			listKey.add(e.nextElement());
		}
		return listKey;
	}

	/**
	 * Prints the set difference in each direction, naming each bundle by its toString.
	 */
	private void compareLocales(ListResourceBundle loc1, ListResourceBundle loc2) {
		ArrayList listKey1 = getKey(loc1);
		ArrayList listKey2 = getKey(loc2);
		if (!listKey1.containsAll(listKey2)) {
			ArrayList list = (ArrayList) listKey1.clone();
			list.removeAll(listKey2);
			println("Key in " + loc1 + " but not in " + loc2);
			println(list);
		}

		if (!listKey2.containsAll(listKey1)) {
			ArrayList list = (ArrayList) listKey2.clone();
			list.removeAll(listKey1);

			println("Key in " + loc2 + " but not in " + loc1);
			println(list);
		}
		println("Done Compare Locales");
	}

	
	/**
	 * Arguments are the directories to scan; since pretty is false, only missing and unused keys
	 * are reported.
	 */
	public static final void main(String[] args) {
		if (args.length == 0) {
			System.out.println("Usage directory of the Frontend source code");
			return;
		}

		ResStringVerifier verifier = new ResStringVerifier(new String[] {
				".java", ".jsp" });
		verifier.compareLocales(new ResMsgE(), new ResMsgE_ja());

		try {
			verifier.check(args, new ResMsgE(), new ResMsgE_ja(), false, false);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
