/*
 * Loads an auto-update properties file from the working directory and turns its parallel
 * comma-separated lists into one version record per application, kept in order in appList and by
 * name in appMap. Each local version is then compared with a version properties file fetched over
 * HTTP, and one cached copy of it serves every application. When anything is outdated or missing,
 * the user is told to restart and the JVM exits. Helpers cover MD5 checksum checks, downloading,
 * deleting and renaming files, merging and writing the config back, and loading a boot class
 * through a URLClassLoader. loadAutoUpdateDataFromConfig must run first, because every other
 * method reads the fields it fills.
 */
package com.zalrilio.feapp;

import com.zalrilio.AutoUpdate.AppObject;
import com.zalrilio.AutoUpdate.AutoUpdate;
import com.zalrilio.AutoUpdate.AutoUpdateFileDeleteException;
import com.zalrilio.AutoUpdate.AutoUpdateFileRenameException;
import com.zalrilio.AutoUpdate.AutoUpdateUI;
import com.zalrilio.AutoUpdate.RS;
import com.zalrilio.AutoUpdate.VersionNo;
import com.zalrilio.Bootstrap.BootstrapSupport;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Implements BootstrapSupport, so a bootstrapper can build it with the no-argument constructor and
 * then drive it through boot and shutdown.
 */
public class AutoUpdateEx implements BootstrapSupport {

    public static final String separator = System.getProperty("file.separator");
    public static final String newline = System.getProperty("line.separator");
    /**
     * The checksum of a file X is stored in a sibling file named X plus this suffix, and
     * checkVerify pairs a list entry ending in it with the entry of the same name without it.
     */
    public static final String checkSumSuffix = ".chk";

    // for logging
    public static FileHandler logFH = null;
    /**
     * The file handler is attached only in loadAutoUpdateDataFromConfig, so messages logged before
     * that reach only the logger's default handlers.
     */
    private Logger log = Logger.getLogger("AutoUpdateEx");

    private AppletMain applet;
    private Object bootObj;
    private Class bootClass;
    /**
     * appList holds the trimmed names in config order and appMap maps each name to its AppObject;
     * a duplicate name appears twice in the list, but the map keeps only the last record.
     */
    private ArrayList appList;
    private HashMap appMap;
    private AutoUpdateUI ui;
    /**
     * Every UI call in the class is guarded by this flag, so nothing touches ui while it is false.
     */
    private boolean isUI = false; // indicate AutoUpdate UI is shown
    //auxiliary config data
    private Properties autoupdateConfig = null;
    private String autoupdateConfigPath;
    /**
     * Holds only the file name of the config, which checkUpdateStatus and getComparedVersion use
     * to recognise the config's own entry in the app list and setAppProperties uses to write the
     * config back.
     */
    private String autoupdateConfigFileName;
    //AutoUpdate data (required)
    private String bootClassName;
    private String bootClassPath;
    private String bootClassConfigPath;
    private String serverCodebase;
    /**
     * Absolute working directory, used as a prefix for the config file, the log file, the boot
     * class directory and every local codebase.
     */
    private String libPath;
    //AutoUpdate data (not required)
    private String uiTitle;
    private String langCode;
    private String bootLoaderLogo;
    private String bootLoaderVersion;
    private String bootLoaderDLLink;
    private String sRestartToUpdateMsg;
    private boolean isRestartOnUpdate;
    private boolean isUpdateAvailable = false;
    /**
     * Socket and connect timeout in milliseconds for HTTP requests; it defaults to 30000 when
     * SO_TIMEOUT is absent.
     */
    private int nSoTimeout;
    //font
    public static Font chineseFont = new Font("MingLiU", Font.PLAIN, 12);
    public static Font englishFont = new Font("Tahoma", Font.PLAIN, 12);
    public static Font japaneseFont = new Font("MS Mincho", Font.PLAIN, 12);

    /**
     * Leaves every field unset; on an object built this way only methods that skip the config
     * fields, such as boot and shutdown, work without a NullPointerException.
     */
    public AutoUpdateEx() {
    }

    public AutoUpdateEx(AppletMain applet, String auConfigPath) throws Exception {
        this.applet = applet;

        // step 1
        // Load the auto update config from the working directory
        try {
            autoupdateConfigPath = auConfigPath;
            // An empty path resolves to the working directory, so with /opt/app as the working
            // directory and a config path of conf/au.properties the file read is
            // /opt/app/conf/au.properties.
            libPath = (new File("")).getAbsolutePath();
            autoupdateConfig = new Properties();
            File auConfigFile = new File(libPath + separator + autoupdateConfigPath);
            autoupdateConfigFileName = auConfigFile.getName();
            autoupdateConfig.load(new FileInputStream(auConfigFile));
            loadAutoUpdateDataFromConfig();
            // Runs after the config load because the UI title, version, logo, language and fonts
            // all come from the config.
            jbinit();
        } catch (Exception ex) {
            // The failure is shown but not rethrown, so step 2 still runs; if appList was never
            // built, checkUpdateStatus fails too and is reported the same way.
            onBootFail(ex);
        }

        // step 2
        // Check auto update status
        try {
            checkUpdateStatus();
        } catch (Exception ex) {
            onBootFail(ex);
        }

        // step 3
        // prompt to restart to update
        if (isUpdateAvailable) {
            // isUpdateAvailable is set by checkUpdateStatus; after this dialog is closed the JVM
            // exits, so in that case the constructor never returns.
            JOptionPane.showMessageDialog(null, sRestartToUpdateMsg, RS.T("Restart"),
                    JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }

    }

    /**
     * Walks the list from last to first and, for each checksum entry whose base file is also
     * listed, compares the base file's MD5 with the stored checksum. On a mismatch or any error,
     * both entries get local version 0, the config is rewritten, a message is shown when the UI is
     * up, and the JVM exits.
     */
    private void checkVerify() throws Exception {
        int i = appList.size();
        String appName;
        AppObject verifyObj = null;
        AppObject verifyChksumObj = null;
        // Verify app with .chk
        while (i-- > 0) {
            appName = appList.get(i).toString();
            verifyObj = null;
            verifyChksumObj = null;
            if (appName.endsWith(checkSumSuffix)) {
                verifyChksumObj = (AppObject) appMap.get(appName);
                // Strips the suffix to find the checked file, so core.jar.chk verifies core.jar.
                appName = appName.substring(0, appName.length() - checkSumSuffix.length());
                verifyObj = (AppObject) appMap.get(appName);
            } else {
                continue;
            }
            if (verifyObj == null) {
                // A checksum entry whose base name is not in appMap is skipped without
                // verification.
                continue;
            }
            try {
                if (verify(verifyObj.getLocalCodeBase() + verifyObj.getAppName()) < 0) {
                    throw new Exception(RS.T("Verify_Fail", verifyObj.getAppName()));
                } else {
                    log.info("Verify success:" + verifyObj.getAppName());
                }
            } catch (Exception ex) {
                // Version 0 sorts below any real server version, so after this reset, and once the
                // config is rewritten, a later check counts both files as outdated.
                verifyObj.setLocalVersionNo(new VersionNo("0"));
                verifyChksumObj.setLocalVersionNo(new VersionNo("0"));
                setAppProperties();
                if (isUI) {
                    popMessage(RS.T("Error"), RS.T("Verify_Fail", verifyObj.getAppName()));
                }
                logStackTrace(log, ex);
                System.exit(0);
            }
        }
    }

    /**
     * Goes through the apps in config order and marks an update as available when a file is
     * missing, or when it is flagged for update, is not the config file itself, and its server
     * version is newer. The new version is recorded only on the in-memory record.
     */
    private void checkUpdateStatus() throws Exception {
        for (int i = 0; i < appList.size(); i++) {
            AppObject appObj = (AppObject) appMap.get(appList.get(i));
            File appObjFile = new File(
                    appObj.getLocalCodeBase() + appObj.getAppName());

            if (!appObjFile.exists()
                    || (appObj.needUpdate() && !appObj.getAppName().equals(autoupdateConfigFileName))) {
                //If update notes there is new version, check update
                if (isUI) {
                    ui.setMsg(RS.T("Checking for update"));
                }
                // isUpdated is evaluated first, so the server version is fetched even for a
                // missing file; a missing file counts as an update even when that fetch fails and
                // returns false.
                if (isUpdated(appObj) || !appObjFile.exists()) {
                    // set if update available
                    isUpdateAvailable = true;
                    // set current version the same as server version
                    appObj.setLocalVersionNo(appObj.getServerVersion());

                }
            }
        }
    }

    /**
     * Disposes any previous window before building a new one, and applies the fonts first so the
     * new components pick them up from UIDefaults.
     */
    private void jbinit() throws Exception {
        if (ui != null) {
            ui.dispose();
        }
        if (isUI) {
            setUIFont();
            ui = new AutoUpdateUI(uiTitle, bootLoaderVersion,
                    langCode, bootLoaderLogo);
        }
    }

    /**
     * Builds the text from the exception's toString followed by one line per stack frame, for
     * example "java.io.FileNotFoundException: a.txt" and then "Foo.bar(Foo.java:10)", each ending
     * with the platform newline. Causes are not included. It logs the text as a warning, also
     * prints the trace to stderr, and returns the text.
     */
    private static String logStackTrace(Logger lg, Exception ex) {
        StackTraceElement[] stElm = ex.getStackTrace();
        String sStackTrace = ex.toString() + newline;
        for (int t = 0; t < stElm.length; t++) {
            sStackTrace = sStackTrace + stElm[t].toString() + newline;
        }
        lg.warning(sStackTrace);
        ex.printStackTrace();
        return sStackTrace;
    }

    /**
     * Shows the full stack trace in a modal dialog with no parent and waits until it is closed; it
     * neither rethrows nor exits.
     */
    private void onBootFail(Exception ex) {
        String sStackTrace = logStackTrace(log, ex);
        JOptionPane pane = new JOptionPane(sStackTrace, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, (Object[]) null);
        pane.createDialog(null, "Error").setVisible(true);
    }

    /**
     * Reads five parallel comma-separated lists, where APP.SOURCE sets the number of apps and
     * shorter lists fall back to defaults by position. For example, APP.SOURCE "a.jar, b.jar" with
     * APP.SOURCE.VERSION "1.2" gives a.jar version 1.2 and b.jar version 0. A missing list key
     * makes getProperty return null, so split throws.
     */
    private void loadAutoUpdateDataFromConfig() throws Exception {
        serverCodebase = autoupdateConfig.getProperty("SERVER.CODEBASE");

        // The fallback title reads applet.appletTitle, so this path needs a non-null applet.
        uiTitle = autoupdateConfig.getProperty("BOOTLOADER.TITLE", applet.appletTitle);
        bootLoaderLogo = autoupdateConfig.getProperty("BOOTLOADER.LOGO");
        bootLoaderVersion = autoupdateConfig.getProperty("BOOTLOADER.VERSION");
        sRestartToUpdateMsg = autoupdateConfig.getProperty("BOOTLOADER.RESTART_TO_UPDATE_MSG",
                "New updates found. Please restart manually to download the lastest version of " + uiTitle);
        chineseFont = new Font(autoupdateConfig.getProperty("BOOTLOADER.CHINESEFONTNAME", "MingLiU"), Font.PLAIN, 12);
        englishFont = new Font(autoupdateConfig.getProperty("BOOTLOADER.ENGLISHFONTNAME", "Tahoma"), Font.PLAIN, 12);
        japaneseFont = new Font(autoupdateConfig.getProperty("BOOTLOADER.JAPANESEFONTNAME", "MS Mincho"), Font.PLAIN, 12);
        langCode = autoupdateConfig.getProperty("BOOTLOADER.LANGCODE", "en");
        // A non-numeric SO_TIMEOUT throws NumberFormatException, which aborts step 1 of the
        // constructor.
        nSoTimeout = Integer.parseInt(autoupdateConfig.getProperty("SO_TIMEOUT", "30000"));

        // new app list
        appMap = new HashMap();
        appList = new ArrayList();
        String[] appName = autoupdateConfig.getProperty("APP.SOURCE").split(",");
        String[] appVersion = autoupdateConfig.getProperty("APP.SOURCE.VERSION").split(",");
        String[] appUpdate = autoupdateConfig.getProperty("APP.SOURCE.UPDATE").split(",");
        String[] appLocalcb =
                autoupdateConfig.getProperty("APP.SOURCE.LOCALCODEBASE").split(",");
        String[] appServercb =
                autoupdateConfig.getProperty("APP.SOURCE.SERVERCODEBASE").split(",");
        for (int i = 0; i < appName.length; i++) {
            appList.add(appName[i].trim());

            // Defaults for an app that has no entry in a list: the root directory as local
            // codebase, an empty server codebase, version 0 and update enabled.
            String sLocalcb = "/";
            String sServercb = "";
            String sVersion = "0";
            boolean bUpdate = true;

            if (appLocalcb.length > i) {
                // No separator is inserted between libPath and the entry, so with libPath /opt/app
                // the entry /lib becomes /opt/app/lib/ and the entry needs its own leading
                // separator.
                sLocalcb = libPath + appLocalcb[i].trim() + separator;
            }
            if (appServercb.length > i) {
                sServercb = appServercb[i].trim();
            }
            if (appVersion.length > i) {
                sVersion = appVersion[i].trim();
            }
            if (appUpdate.length > i) {
                // Only the word false, in any case, disables updates; any other text, such as no,
                // leaves the flag true.
                bUpdate = !appUpdate[i].trim().equalsIgnoreCase("FALSE");
            }
            appMap.put(appName[i].trim(), new AppObject(appName[i].trim(), sLocalcb, sServercb, sVersion, bUpdate));

        }

        // set logging
        logFH = new FileHandler(libPath + separator + autoupdateConfig.getProperty("BOOTLOADER.LOG", "AutoUpdate.log"),
                5 * 1024 * 1024, 1, true);
        // The FileHandler appends to a single log file capped at 5 MB (5 * 1024 * 1024 = 5242880
        // bytes); with a file count of 1, going over the cap starts that same file over.
        logFH.setFormatter(new SimpleFormatter());
        log.addHandler(logFH);
    }

    /**
     * Loads bootClassName from the directory libPath/bootClassPath through a new URLClassLoader,
     * creates it with its no-argument constructor, closes the update window and calls boot with
     * the class config path and the auto-update config path. If the class does not implement
     * BootstrapSupport, the cast throws ClassCastException. Any failure is shown twice, logged and
     * rethrown.
     */
    private void loadApp() throws Exception {
        try {
            File dir = new File(libPath + separator + bootClassPath);
            // File.toURI adds a trailing slash only when the directory exists, and URLClassLoader
            // treats only slash-ended URLs as class directories.
            URL[] urls = {dir.toURI().toURL()};
            ClassLoader cl = new URLClassLoader(urls);
            log.info("Loading class: " + libPath + separator + bootClassPath);
            Class cls = cl.loadClass(bootClassName);
            log.info("Generating instance of " + bootClassName);
            bootObj = cls.newInstance();
            // shutdown AutoUpdateUI
            if (isUI && ui != null) {
                ui.dispose();
            }
            isUI = false;
            log.info("Booting object " + bootClassName);
            ((BootstrapSupport) bootObj).boot(new String[]{
                        (libPath + separator + bootClassConfigPath),
                        (autoupdateConfigPath)});
        } catch (Exception ex) {
            onBootFail(ex);
            // Prefers the cause, because reflective and wrapper exceptions carry the useful
            // message there.
            popMessage(RS.T("Error"), ex.getCause() != null ? ex.getCause().toString() : ex.toString());
            log.warning("Error loading specified class:");
            logStackTrace(log, ex);
            throw ex;
        }
    }

    /*
     * Verification checksum
     *  1: succeed
     * -1: fail
     */
    private int verify(String filename) throws Exception {
        // Returns 1 when the digests match and -1 when they do not; a missing checksum file or a
        // read error is logged and rethrown instead of returning.
        int rc = 0;
        try {
            byte[] chk1 = createChecksum(filename);
            // The buffer is the digest's length, 16 bytes for MD5, so the checksum file must hold
            // the raw digest bytes and not hex text.
            byte[] chk2 = new byte[chk1.length];

            File f = new File(filename + checkSumSuffix);
            InputStream is = new FileInputStream(f);
            //Read checksum content
            is.read(chk2);
            //Compare checksum content in body and chk file
            if ((new String(chk2)).equals(new String(chk1))) {
                log.info("Verify " + filename + " Success.");
                rc = 1;
            } else {
                log.info("Verify " + filename + " Fail!!!");
                rc = -1;
            }
            is.close();
        } catch (Exception ex) {
            logStackTrace(log, ex);
            throw ex;
        }
        return rc;
    }

    /*
     * Create checksum
     */
    private byte[] createChecksum(String filename) throws Exception {
        InputStream fis = new FileInputStream(filename);
        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        return complete.digest();
    }

    /**
     * Checks the apps from last to first and returns true at the first outdated one. Any
     * exception, such as appList not yet built, yields false.
     */
    public boolean isUpdated() {
        boolean isUpdated = false;
        try {
            int i = appList.size();
            while (i-- > 0) {
                isUpdated = isUpdated((AppObject) appMap.get(appList.get(i)));
                if (isUpdated) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private InputStream getHttpInputStream(String sServerPath, String sDescription) throws Exception {
        org.apache.commons.httpclient.methods.GetMethod get = null;
        try {
            // Appends the current time in milliseconds as a query string to bypass HTTP caches, so
            // .../AppVersion.properties becomes .../AppVersion.properties?123456; a path that
            // already has a query would get a second question mark.
            sServerPath += ("?" + new Long(System.currentTimeMillis()).toString());
            log.info(sDescription + " :Check update from server:" + sServerPath);

            org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
            // The socket read timeout and the connect timeout both use the same nSoTimeout value.
            client.setTimeout(nSoTimeout);
            client.setConnectionTimeout(nSoTimeout);
            log.info(sDescription + " :Socket Timeout:" + nSoTimeout);
            get = new org.apache.commons.httpclient.methods.GetMethod(sServerPath);
            log.info(sDescription + " :After new the get method:" + get.getName());

            get.setDoAuthentication(false);
            log.info(sDescription + " :set Do not Authentication:" + get.getName());
            int status = client.executeMethod(get);
            log.info(sDescription + " :execute the GET status:" + status);
            if (status != org.apache.commons.httpclient.HttpStatus.SC_OK) {
                // Any status other than 200 becomes a bare Exception with no message, which
                // callers report as a connection error.
                throw new Exception();
            }

            log.info(sDescription + " :Before get whole response as input stream.....");
            // The stream is owned by the GetMethod's connection, and the caller is responsible for
            // closing it.
            return get.getResponseBodyAsStream();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 把原本對單一的 AppVersion Properties server-side 改為一次 request 即緩存該內容
     */
    private String m_serverPath = "";
    /**
     * Filled once per server URL: the first call fetches because m_serverPath starts empty, and
     * later calls with the same URL reuse the loaded keys.
     */
    private Properties m_serverSideVersion = new Properties();

    /**
     * Reads the key "<app name>.VERSION", for example core.jar.VERSION, from the cached server
     * properties, stores it as the app's server version, and returns true only when the local
     * version compares lower. Any failure is shown when the UI is up, logged, and returns false.
     */
    private boolean isUpdated(AppObject appObj) {
        String serverPath = serverCodebase + autoupdateConfig.getProperty("SERVER.APP.VERSION", "AppVersion.properties");
        InputStream in = null;
        org.apache.commons.httpclient.methods.GetMethod get = null;
        try {
            if (!m_serverPath.equals(serverPath)) {
                m_serverPath = serverPath;
                in = getHttpInputStream(serverPath, "isUpdate");
                m_serverSideVersion.load(in);
            }
            appObj.setServerVersionNo(new VersionNo(m_serverSideVersion.getProperty(appObj.getAppName() + ".VERSION")));
            return appObj.getLocalVersion().compareTo(appObj.getServerVersion()) < 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isUI && ui != null) {
                // A missing server file reports the exception message, while a refused connection
                // and every other error both report the server path.
                if (ex instanceof java.io.FileNotFoundException) {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Server_File_Not_Find", ex.getMessage()));
                } else if (ex instanceof java.net.ConnectException) {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Connet_Server", serverPath));
                } else {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Connet_Server", serverPath));
                }
            }
            logStackTrace(log, ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Fetches the server properties fresh, without the cache, and compares the local boot loader
     * version with CRITICALUPDATE.VERSION. When the local version is older, it returns
     * CRITICALUPDATE.MESSAGE and stores CRITICALUPDATE.LINK in bootLoaderDLLink; otherwise, or on
     * any failure, it returns null.
     */
    public String checkCriticalUpdate() {
        InputStream in = null;
        String serverPath = serverCodebase + autoupdateConfig.getProperty("SERVER.APP.VERSION", "AppVersion.properties");
        String criticalMsg = null;
        try {
            in = getHttpInputStream(serverPath, "isCriticalUpdate");
            Properties serverSideVersion = new Properties();
            serverSideVersion.load(in);
            VersionNo localBootLoaderVersion = new VersionNo(bootLoaderVersion);
            VersionNo serverBootLoaderVersion =
                    new VersionNo(serverSideVersion.getProperty("CRITICALUPDATE.VERSION"));
            in.close();
            if (localBootLoaderVersion.compareTo(serverBootLoaderVersion) < 0) {
                criticalMsg = serverSideVersion.getProperty("CRITICALUPDATE.MESSAGE");
                bootLoaderDLLink = serverSideVersion.getProperty("CRITICALUPDATE.LINK");
            }
        } catch (Exception ex) {
            if (isUI) {
                if (ex instanceof java.io.FileNotFoundException) {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Server_File_Not_Find", ex.getMessage()));
                } else if (ex instanceof java.net.ConnectException) {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Connet_Server", serverPath));
                } else {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Connet_Server", serverPath));
                }
            }
            logStackTrace(log, ex);
        } finally {
            try {
                // If the request itself failed, in is still null, and the NullPointerException
                // this raises is caught and printed below.
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return criticalMsg;
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or less, moving the progress bar from 0 to
     * filesize. Both streams are closed in finally whether or not the copy succeeds, so callers
     * must not reuse them.
     */
    private void copy(InputStream src, OutputStream dest, int filesize) throws Exception {
        try {
            //Copy file
            byte[] buffer = new byte[1024];
            int len = 0;
            int written = 0;

            if (isUI) {
                // filesize may be 0, or -1 when the server sent no length, and the bar range is
                // set from it unchanged.
                ui.resetProgressBar(0, filesize);
            }

            while ((len = src.read(buffer)) > 0) {
                dest.write(buffer, 0, len);
                written += len;
                if (isUI) {
                    ui.refreshProgressBar(written);
                }
            }
        } catch (Exception ex) {
            log.warning("File copy Exception");
            logStackTrace(log, ex);
            throw ex;
        } finally {
            src.close();
            dest.close();
        }
    }

    /**
     * Builds the local target from the codebase and the app name, creates only the last missing
     * directory level, downloads the file over HTTP with a progress bar, and on failure deletes
     * the partial file and rethrows.
     */
    private void downloadFile(AppObject appObj) throws Exception {
        InputStream in = null;
        File dlFile = new File(appObj.getLocalCodeBase() + appObj.getAppName());
        try {
            File dlFilePath = new File(dlFile.getParent());
            if (!dlFilePath.exists()) {
                dlFilePath.mkdir();
            }
        } catch (Exception ex) {
            throw ex;
        }

        // URLEncoder uses form encoding, which turns spaces into plus signs, so "my app.jar"
        // becomes my+app.jar and then my%20app.jar for use in a URL path.
        String sServerPath = appObj.getServerCodeBase() + URLEncoder.encode(appObj.getAppName(), "UTF-8").replaceAll("\\+", "%20");
        int nFileSize = 0;
        // file size only feeds the progress bar, so a failure here is ignored
        try {
            URL url = new URL(sServerPath);
            // A separate connection is opened only to read the length for the progress bar, and a
            // failure leaves the size at 0.
            nFileSize = url.openConnection().getContentLength();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            in = getHttpInputStream(sServerPath, "download File");
            copy(in, new FileOutputStream(dlFile), nFileSize);
        } catch (Exception ex) {
            //delete downloaded file if needed
            if (dlFile != null) {
                dlFile.delete(); //don't care file is removed or not
            }
            throw ex;
        }
    }

    private void removeFile(AppObject appObj) throws Exception {
        File rmFile = new File(appObj.getLocalCodeBase() + appObj.getAppName());
        removeFile(rmFile);
    }

    /**
     * A file that does not exist is not an error; a file that exists but cannot be deleted raises
     * AutoUpdateFileDeleteException with its absolute path.
     */
    private void removeFile(File rmFile) throws Exception {
        if (rmFile.exists()) {
            try {
                boolean isDeleted = rmFile.delete();
                log.info("removeFile:remove " + rmFile.getName()
                        + " success:" + isDeleted);
                if (!isDeleted) {
                    throw new AutoUpdateFileDeleteException(rmFile.getAbsolutePath());
                }
                rmFile = new File(rmFile.getAbsolutePath());
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Source and target share the codebase cb, which must end with a separator; a false result
     * from renameTo becomes AutoUpdateFileRenameException.
     */
    private void renameFile(String cb, String srcName, String destName) throws Exception {
        File srcFile = new File(cb + srcName);
        File destFile = new File(cb + destName);
        try {
            boolean isRenamed = srcFile.renameTo(destFile);
            log.info("renameFile:rename " + srcFile.getName()
                    + " to " + destFile.getName() + " success:" + isRenamed);
            if (!isRenamed) {
                throw new AutoUpdateFileRenameException(srcFile.getAbsolutePath());
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * cPath must end with a separator because the name is simply appended. Write failures are
     * shown and logged but not rethrown, so callers carry on as if the file were written.
     */
    private void storeConfigFile(Properties c, String cPath, String cName) throws Exception {
        try {
            FileOutputStream out = new FileOutputStream(cPath + cName);
            c.store(out, null);
            out.close();
        } catch (Exception ex) {
            if (isUI) {
                popMessage(RS.T("Error"),
                        RS.T("Err_Writing_File", cName));
            }
            logStackTrace(log, ex);
        }
    }

    /**
     * Rebuilds the name, version and update lists from the in-memory records in appList order and
     * writes the two codebase lists back unchanged. For example, a.jar 1.2 true and b.jar 0 false
     * give "a.jar,b.jar", "1.2,0" and "true,false". With an empty appList, the substring call
     * throws StringIndexOutOfBoundsException.
     */
    private void setAppProperties() throws Exception {
        String names = "", versions = "", updates = "",
                localcbs = "", servercbs = "";
        AppObject appObj;
        for (int i = 0; i < appList.size(); i++) {
            appObj = (AppObject) appMap.get(appList.get(i));
            names += (appObj.getAppName() + ",");
            versions += (appObj.getLocalVersion() + ",");
            // Written as true or false, which loading reads back correctly, since only false
            // disables updates.
            updates += (appObj.needUpdate() + ",");
        }
        names = names.substring(0, names.length() - 1);
        versions = versions.substring(0, versions.length() - 1);
        updates = updates.substring(0, updates.length() - 1);
        localcbs = autoupdateConfig.getProperty("APP.SOURCE.LOCALCODEBASE");
        servercbs = autoupdateConfig.getProperty("APP.SOURCE.SERVERCODEBASE");

        autoupdateConfig.setProperty("APP.SOURCE", names);
        autoupdateConfig.setProperty("APP.SOURCE.VERSION", versions);
        autoupdateConfig.setProperty("APP.SOURCE.UPDATE", updates);
        autoupdateConfig.setProperty("APP.SOURCE.LOCALCODEBASE", localcbs);
        autoupdateConfig.setProperty("APP.SOURCE.SERVERCODEBASE", servercbs);
        storeConfigFile(autoupdateConfig, libPath + separator, autoupdateConfigFileName);
    }

    /**
     * Downloads the server copy of this app's file as properties and copies every key into c
     * before writing c to the local file. Two keys are handled differently: APP.SOURCE.VERSION is
     * merged through getComparedVersion, and a BOOTLOADER.RESTART_ON_UPDATE of TRUE sets both
     * restart flags. Errors are shown and logged, not rethrown.
     */
    private void updateAutoUpdateConfigFile(AppObject appObj, Properties c) throws Exception {
        InputStream in = null;
        String serverPath = appObj.getServerCodeBase() + appObj.getAppName();
        try {
            URL serverURL = new URL(serverPath);
            in = serverURL.openStream();
            Properties serverConfig = new Properties();
            serverConfig.load(in);
            Object key[] = serverConfig.keySet().toArray();
            int i = key.length;
            String sNewValue;
            while (i-- > 0) {
                sNewValue = serverConfig.getProperty(key[i].toString());
                if (key[i].toString().equalsIgnoreCase("APP.SOURCE.VERSION")) {
                    sNewValue = getComparedVersion(sNewValue);
                } else if (key[i].toString().equalsIgnoreCase("BOOTLOADER.RESTART_ON_UPDATE")
                        && sNewValue.equalsIgnoreCase("TRUE")) {
                    // restart AutoUpdate on update autoupdate.properties
                    isRestartOnUpdate = true;
                    isUpdateAvailable = true;
                    // Saved as FALSE so that reloading the written file does not ask for a restart
                    // again.
                    sNewValue = "FALSE";
                }
                c.setProperty(key[i].toString(), sNewValue);
            }
            in.close();
            storeConfigFile(c,
                    appObj.getLocalCodeBase(),
                    appObj.getAppName());

        } catch (Exception ex) {
            if (isUI) {
                if (ex instanceof java.io.FileNotFoundException) {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Server_File_Not_Find", ex.getMessage()));
                } else if (ex instanceof java.net.ConnectException) {
                    popMessage(RS.T("Error"),
                            RS.T("Err_Connet_Server", serverPath));
                } else {
                    popMessage(RS.T("Error"), RS.T("Err_Writing_File", appObj.getAppName()));
                }
            }
            logStackTrace(log, ex);
        }
    }

    /**
     * Returns a merged version list as long as the longer of the server list and the local app
     * list. Local apps keep their own version, the config's own entry takes its recorded server
     * version, and positions past the local list take the server's value. For example, local a.jar
     * 1.0, config 2.0 with server version 3.0, and b.jar 1.5, merged with server "9,9,9,9", give
     * "1.0,3.0,1.5,9".
     */
    private String getComparedVersion(String version) {
        String[] sNewVersionArray = version.split(",");
        VersionNo[] vNewVersionArray = new VersionNo[sNewVersionArray.length];
        for (int i = 0; i < sNewVersionArray.length; i++) {
            vNewVersionArray[i] = new VersionNo(sNewVersionArray[i]);
        }
        VersionNo[] vCurrVersionArray = new VersionNo[appList.size()];
        AppObject appObj;
        for (int i = 0; i < appList.size(); i++) {
            appObj = (AppObject) appMap.get(appList.get(i));
            if (appList.get(i).toString().equals(autoupdateConfigFileName)) {
                if (i < vNewVersionArray.length) {
                    vCurrVersionArray[i] = appObj.getServerVersion();
                } else {
                    // When the server list has no slot for the config entry, it is written as 0.
                    vCurrVersionArray[i] = new VersionNo("0");
                }
            } else {
                vCurrVersionArray[i] = appObj.getLocalVersion();
            }
        }
        int len = Math.max(vNewVersionArray.length, vCurrVersionArray.length);
        String sVersion = "";
        for (int i = 0; i < len; i++) {
            if (vCurrVersionArray.length > i) {
                sVersion += (vCurrVersionArray[i].toString() + ",");
            } else if (vNewVersionArray.length > i) {
                sVersion += (vNewVersionArray[i].toString() + ",");
            }
        }
        return sVersion.substring(0, sVersion.length() - 1);
    }

    public String getClassConfigPath() {
        // Gives the same path that loadApp passes as the first boot argument.
        return (libPath + separator + bootClassConfigPath);
    }

    /**
     * Chooses the font from langCode (en, zh_TW or ja), with any other code keeping the English
     * font, and puts it on every UIDefaults key ending in .font, such as Button.font. Only
     * components created afterwards use it.
     */
    private void setUIFont() {
        Font font = englishFont;
        if (langCode.equals("en")) {
            font = englishFont;
        } else if (langCode.equals("zh_TW")) {
            font = chineseFont;
        } else if (langCode.equals("ja")) {
            font = japaneseFont;
        }

        UIDefaults defaults = UIManager.getDefaults();
        Enumeration enumer = defaults.keys();
        Object key;
        Object value;
        while (enumer.hasMoreElements()) {
            key = enumer.nextElement();
            value = defaults.get(key);
            if (key.toString().endsWith(".font")) {
                UIManager.put(key, font);
            }
        }
    }

    /**
     * Shows a modal dialog with only the default option, placed over the applet's main frame, and
     * blocks until it is closed; the returned choice is ignored.
     */
    private void popMessage(String title, String msg) {
        JOptionPane.showConfirmDialog(applet.getMainFrame(),
                msg, title, JOptionPane.DEFAULT_OPTION);
    }

    @Override
    public void shutdown() {
        // Terminates the JVM with status 0 and does not return.
        System.exit(0);
    }

    public boolean isUpdateAvailable() {
        // Set by checkUpdateStatus, or by updateAutoUpdateConfigFile when the server asks for a
        // restart.
        return isUpdateAvailable;
    }

    @Override
    public void boot(String[] args) throws Exception {
        // Needs at least four arguments, otherwise ArrayIndexOutOfBoundsException is thrown; they
        // are passed to AutoUpdate in the same order, and the new object is not kept.
        new AutoUpdate(args[0], args[1], args[2], args[3]);
    }
}
