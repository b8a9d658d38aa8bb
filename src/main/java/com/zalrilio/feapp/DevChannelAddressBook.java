/*
 * Builds a fixed list of connection channels and flattens each field into its own
 * semicolon-terminated string, so entry i of every list describes the same channel. Getters fill
 * all the strings lazily through one call to init, and Channel supplies the defaults for the
 * fields its constructor does not take.
 */
package com.zalrilio.feapp;

import java.util.ArrayList;
import java.util.List;

public class DevChannelAddressBook {
	
	/**
	 * Each of these ten strings is null until init runs, then holds one semicolon-terminated entry
	 * per channel in the order the channels were added.
	 */
	private static String sNames;
	private static String sModes;
	private static String sUserBranches;
	private static String sHosts;
	private static String sFromPorts;
	private static String sToPorts;
	private static String sSSLEnabled;
	private static String sReportHosts;
	private static String sLogoPaths;
	private static String sIconPaths;
	
	/**
	 * Rebuilds every list from the hard-coded channels on each call, so an explicit call replaces
	 * the strings with the same content; getters call it only while their own string is still
	 * null.
	 */
	public static void init() {
		// The order of this list fixes each channel's position in every output string.
		List<Channel> channels = new ArrayList<Channel>();
		
		// Localhost for debugging
		channels.add(new Channel("Local(localhost)", "localhost", 26010, 26013, "https://reports1.example:443"));
		
		// DEV
		channels.add(new Channel("DEV(DEV1)", "dev1.example", 26010, 26013, "https://reports1.example:447"));
		
		// Client A
		channels.add(new Channel("Client A - Internal UAT(UAT1)", "uat1.example", 46084, 46086, "http://reports2.example:45080"));
		// Arguments are name, host, client port, server port and report host; mode, user branch,
		// SSL flag, logo and icon come from the defaults in Channel.
		channels.add(new Channel("Client A - UAT(UAT1)", "uat1.example", 7810, 7813, "http://gw-uat-a.example"));
		channels.add(new Channel("Client A - PROD(APP1)", "app-a.example", 7810, 7813, "https://gw-a.example:35080"));
		
		// Client B
		channels.add(new Channel("Client B - Internal UAT(UAT1)", "uat1.example", 46100, 46103, "http://reports1.example:45100"));
		channels.add(new Channel("Client B - UAT(UAT2)", "reports2.example", 7810, 7813, "https://gw-uat-b.example:449"));
		channels.add(new Channel("Client B - PROD(PROD1)", "prod1.example", 36100, 36103, "http://gw-b.example"));
		channels.add(new Channel("Client C - PROD(PROD4)", "203.0.113.16", 36130, 36133, "http://gw-c.example"));
		
		// Client D
		channels.add(new Channel("Client D - Internal UAT(UAT1)", "uat1.example", 46160, 46163, "http://reports1.example:45160"));
		channels.add(new Channel("Client D - UAT(UAT1)", "uat1.example", 16160, 16163, "http://reports1.example:44080"));
		channels.add(new Channel("Client D - PROD(PROD2)", "prod2.example", 36160, 36163, "http://203.0.113.41:35160"));
		
		// Client E
		channels.add(new Channel("Client E - Internal UAT(UAT1)", "uat1.example", 46150, 46153, "http://reports1.example:45150"));
		channels.add(new Channel("Client E - Internal SIT(UAT1)", "uat1.example", 46154, 46157, "http://reports1.example:45151"));
		channels.add(new Channel("Client E - UAT(UAT1)", "uat1.example", 16150, 16153, "http://reports2.example:15150"));
		channels.add(new Channel("Client E - PROD(PROD3)", "prod3.example", 36150, 36153, "http://gw-e.example"));
		channels.add(new Channel("Client E - PREPROD(PROD3)", "prod3.example", 56150, 56153, "http://prod3.example:55150"));
		
		// prepare string values
		StringBuilder sbNames = new StringBuilder();
		// One builder per field keeps the fields apart, while the single loop below keeps their
		// entries aligned by index.
		StringBuilder sbModes = new StringBuilder();
		StringBuilder sbUserBranches = new StringBuilder();
		StringBuilder sbHosts = new StringBuilder();
		StringBuilder sbFromPorts = new StringBuilder();
		StringBuilder sbToPorts = new StringBuilder();
		StringBuilder sbSSLEnabled = new StringBuilder();
		StringBuilder sbReportHosts = new StringBuilder();
		StringBuilder sbLogoPaths = new StringBuilder();
		StringBuilder sbIconPaths = new StringBuilder();
		// Each field gets its value plus ';', so with two channels named X and Y the name list is
		// "X;Y;", ending in a separator.
		for (Channel ch: channels) {
			sbNames.append(ch.sName).append(';');
			sbModes.append(ch.nMode).append(';');
			sbUserBranches.append(ch.nUserBranch).append(';');
			sbHosts.append(ch.sHost).append(';');
			sbFromPorts.append(ch.nFromPort).append(';');
			sbToPorts.append(ch.nToPort).append(';');
			// StringBuilder.append writes booleans as "true" or "false" and ints in decimal.
			sbSSLEnabled.append(ch.bSSLEnabled).append(';');
			sbReportHosts.append(ch.sReportHost).append(';');
			sbLogoPaths.append(ch.sLogoPath).append(';');
			sbIconPaths.append(ch.sIconPath).append(';');
		}
		// The strings are assigned only after the loop has built all of them.
		sNames = sbNames.toString();
		sModes = sbModes.toString();
		sUserBranches = sbUserBranches.toString();
		sHosts = sbHosts.toString();
		sFromPorts = sbFromPorts.toString();
		sToPorts = sbToPorts.toString();
		sSSLEnabled = sbSSLEnabled.toString();
		sReportHosts = sbReportHosts.toString();
		sLogoPaths = sbLogoPaths.toString();
		sIconPaths = sbIconPaths.toString();
	}
	
	public static String getNameList() {
		// The first getter to find its string null triggers init, which fills all ten strings at
		// once.
		if (sNames == null) init();
		return sNames;
	}
	
	public static String getModeList() {
		if (sModes == null) init();
		return sModes;
	}
	
	public static String getUserBranchList() {
		if (sUserBranches == null) init();
		return sUserBranches;
	}

	public static String getHostList() {
		if (sHosts == null) init();
		return sHosts;
	}
	
	public static String getFromPortList() {
		if (sFromPorts == null) init();
		return sFromPorts;
	}
	
	public static String getToPortList() {
		if (sToPorts == null) init();
		return sToPorts;
	}
	
	public static String getSSLEnabledList() {
		if (sSSLEnabled == null) init();
		return sSSLEnabled;
	}
	
	public static String getReportHostList() {
		if (sReportHosts == null) init();
		return sReportHosts;
	}
	
	public static String getLogoPathList() {
		if (sLogoPaths == null) init();
		return sLogoPaths;
	}
	
	public static String getIconPathList() {
		if (sIconPaths == null) init();
		return sIconPaths;
	}
	
	
	
	/**
	 * Holder for one channel's settings; init reads its fields directly.
	 */
	private static class Channel {
		String sName;
		/**
		 * These defaults are shared by every channel, since the constructor never sets mode, user
		 * branch, SSL flag or the two image paths.
		 */
		int nMode = 16;
		int nUserBranch = 0;
		String sHost;
		int nFromPort;
		int nToPort;
		boolean bSSLEnabled = true;
		String sReportHost;
		String sLogoPath = "logo/Logo_GES.jpg";
		String sIconPath = "icon/Icon_GES_16x16.jpg";
		
		public Channel(String sName, String sHost, int nFromPort, int nToPort, String sReportHost) {
			this.sName = sName;
			this.sHost = sHost;
			this.nFromPort = nFromPort;
			this.nToPort = nToPort;
			this.sReportHost = sReportHost;
		}
	}
}
