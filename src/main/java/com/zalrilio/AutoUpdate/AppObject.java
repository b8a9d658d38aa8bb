/*
 * Holds one application's name, its local and server code-base strings, a local and a server
 * VersionNo, and an update flag. The constructor builds both VersionNo objects from the one
 * version string it is given, and the two setters replace either one. Two objects are equal when
 * their names are equal, and the hash code is taken from the name to match.
 */
package com.zalrilio.AutoUpdate;

/**
  * <p>Description: to store Application object information include version no and Appliaciton name</p>
  */
public class AppObject {
    private String appName; 
    private String localCodeBase;
    private String serverCodeBase;
    private VersionNo localVersion;
    private VersionNo serverVersion;
    private boolean needUpdate;
    
    public AppObject(String appName, String localCodeBase, String serverCodeBase, 
                     String appLocalVersion, boolean needUpdate) {
        this.appName = appName;
        this.localCodeBase = localCodeBase;
        this.serverCodeBase = serverCodeBase;
        this.localVersion = new VersionNo(appLocalVersion);
        this.serverVersion = new VersionNo(appLocalVersion);
        this.needUpdate = needUpdate;
    }

    public String getAppName() {
        return appName;
    }
    public String getLocalCodeBase() {
        return localCodeBase;
    }
    public String getServerCodeBase() {
        return this.serverCodeBase;
    }
    public VersionNo getLocalVersion() {
        return localVersion;
    }
    public VersionNo getServerVersion() {
        return serverVersion;
    }
    public boolean needUpdate() {
        return needUpdate;
    }
    public void setLocalVersionNo(VersionNo versionNo) {
        this.localVersion = versionNo;
    }
    public void setServerVersionNo(VersionNo versionNo) {
        this.serverVersion = versionNo;
    }
    
    /**
     * Only the local version appears in the text; the server version is never shown.
     */
    public String toString() {
        return getAppName() + " version " + this.localVersion.toString();
    }
    /**
     * Identity rests on the name alone, so two entries with different versions or code bases still
     * count as the same application in sets and maps.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof AppObject) {
            return java.util.Objects.equals(((AppObject)obj).getAppName(), this.appName);
        } else {
            return false;
        }
    }
    public int hashCode() {
        return this.appName.hashCode();
    }
}
