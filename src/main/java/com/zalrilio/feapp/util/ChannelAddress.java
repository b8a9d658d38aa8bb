package com.zalrilio.feapp.util;

public class ChannelAddress {
    private String channelName;
    private int mode;
    private int userBranch;
    private String[] hosts;
    private int[] fromPorts;
    private int[] toPorts;
    private boolean[] sslEnabled;
    private String[] reportHosts;

    /**
     *
     * @param sChannelName the name of the channel
     * @param sMode the mode of the channel
     * @param sUserBranch the user branch
     * @param sHosts a comma delimited list of hosts
     * @param sFromPorts a comma delimited list of from ports
     * @param sToPorts a comma delimited list of destination ports
     * @param sSSLEnabled a comma delimited list of whether SSL is enabled
     * @param sReportHost a comma delimited list of report hosts
     */
    public ChannelAddress(String sChannelName, String sMode, String sUserBranch, String sHosts, String sFromPorts, String sToPorts, String sSSLEnabled, String sReportHost) {
        channelName = sChannelName;
        // A mode or user branch that is not a whole number throws NumberFormatException out of the
        // constructor.
        mode = Integer.parseInt(sMode);
        userBranch = Integer.parseInt(sUserBranch);
        // Each list is split on commas independently, and no length check is made between hosts,
        // ports, SSL flags and report hosts, so an index valid for one may not be valid for
        // another.
        hosts = sHosts.split(",");
        String[] tempPorts = sFromPorts.split(",");
        fromPorts = new int[tempPorts.length];
        for (int i=0; i<tempPorts.length; i++) {
           // Ports are not trimmed, so "80, 81" fails to parse on " 81".
           fromPorts[i] = Integer.parseInt(tempPorts[i]);
        }
        tempPorts = sToPorts.split(",");
        toPorts = new int[tempPorts.length];
        for (int i=0; i<tempPorts.length; i++) {
           toPorts[i] = Integer.parseInt(tempPorts[i]);
        }
        String[] tempSSL = sSSLEnabled.split(",");
        sslEnabled = new boolean[tempSSL.length];
        for (int i=0; i<tempSSL.length; i++) {
           // Any text other than "true" in any case, including "yes" or a padded " true", counts
           // as false.
           sslEnabled[i] = (tempSSL[i].equalsIgnoreCase("true"));
        }
        reportHosts = sReportHost.split(",");
    }

    public String getChannelName() {
        return(channelName);
    }

    public String[] getHosts() {
        return(hosts);
    }

    public String[] getReportHosts() {
        return(reportHosts);
    }

    /**
     * An index past the last report host throws ArrayIndexOutOfBoundsException.
     */
    public String getReportHost(int i) {
        return(reportHosts[i]);
    }

    public int[] getFromPorts() {
        return(fromPorts);
    }

    public int[] getToPorts() {
        return(toPorts);
    }

    public boolean[] getSSLEnabled() {
        return(sslEnabled);
    }

    public int getMode() {
        return(mode);
    }

    public int getUserBranch() {
        return(userBranch);
    }
}
