/*
 * Splits each constructor argument on ";" into per-channel entries, where index i of every list
 * belongs to channel i, then builds one ChannelAddress per channel and files it, with its logo and
 * icon path, in three tables under the trimmed channel name for lookup.
 */
package com.zalrilio.feapp.util;

import java.util.Hashtable;

/**
 *
 * Holds the addresses, logo paths and icon paths of the channels, keyed by channel name.
 *
 */
public class ChannelAddressBook {
    /**
     * Separates channels; within one channel's entry ChannelAddress splits on commas, so hosts
     * "h1,h2;h3" give the first channel hosts h1 and h2 and the second channel h3.
     */
    private static final String channelDelimitor = ";";
    private Hashtable channelAddressTable = new Hashtable();
    private Hashtable channelLogoPathTable = new Hashtable();
    private Hashtable channelIconPathTable = new Hashtable();

    private String[] channelNames;
    private String[] modes;
    private String[] userBranches;
    private String[] hosts;
    private String[] fromPorts;
    private String[] toPorts;
    private String[] sslEnabled;
    private String[] reportHosts;
    private String[] channelLogoPaths;
    private String[] channelIconPaths;

    public ChannelAddressBook(String sChannelNames, String sModes, String sUserBranches, String sHosts, String sFromPorts, String sToPorts, String sSSLEnabled, String sReportHosts, String sChannelLogoPath, String sChannelIconPath) {
        channelNames = sChannelNames.split(channelDelimitor);
        modes = sModes.split(channelDelimitor);
        userBranches = sUserBranches.split(channelDelimitor);
        hosts = sHosts.split(channelDelimitor);
        fromPorts = sFromPorts.split(channelDelimitor);
        toPorts = sToPorts.split(channelDelimitor);
        sslEnabled = sSSLEnabled.split(channelDelimitor);
        reportHosts = sReportHosts.split(channelDelimitor);
        channelLogoPaths = sChannelLogoPath.split(channelDelimitor);
        channelIconPaths = sChannelIconPath.split(channelDelimitor);

        ChannelAddress channelAddr;
        int i;
        // Runs from the last index down to zero, so when a name repeats, the earlier entry is put
        // last and wins.
        for (i=channelNames.length;i-->0;) {
            // A failed parse, or a list shorter than the names list, throws before any put, so
            // that channel gets no entry in any table and the loop goes on.
            try {
                channelAddr = new ChannelAddress(channelNames[i].trim(), modes[i].trim(), userBranches[i].trim(), hosts[i].trim(), fromPorts[i].trim(), toPorts[i].trim(), sslEnabled[i].trim(), reportHosts[i].trim());
                channelAddressTable.put(channelNames[i].trim().toString(), channelAddr);
                // The logo and icon paths are stored untrimmed, unlike the names and address
                // fields.
                channelLogoPathTable.put(channelNames[i].trim().toString(), channelLogoPaths[i]);
                channelIconPathTable.put(channelNames[i].trim().toString(), channelIconPaths[i]);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean contains(String channelName) {
        return(channelAddressTable.containsKey(channelName));
    }

    public ChannelAddress getChannelAddress(String channelName) {
        return((ChannelAddress)channelAddressTable.get(channelName));
    }
    
    public String getChannelLogoPath(String channelName) {
        return((String)channelLogoPathTable.get(channelName));
    }
    
    public String getChannelIconPath(String channelName) {
        return((String)channelIconPathTable.get(channelName));
    }

    /**
     * Holds the raw split names, untrimmed and including channels that failed to load.
     */
    public String[] getChannelNames() {
        return(channelNames);
    }
    public String[] getChannelLogoPaths() {
        return(channelLogoPaths);
    }
    public String[] getChannelIconPaths() {
        return(channelIconPaths);
    }
}
