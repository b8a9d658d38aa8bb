/*
 * Runs the desktop client's main window as a Swing applet that can also run on its own inside a
 * JFrame built by startup. init gathers settings from a class-config properties file, JVM system
 * properties or applet parameters, plus the shared config.ini. start builds the UI and opens the
 * login dialog, and prepareControlManager picks a channel and opens the server connection. After
 * login, initWork0, initWork1 and initWork2 load server dates, user settings and window layouts.
 * Feature panels are made on demand by key in showFrameEx, kept as frame packs in iframeListMap,
 * and hosted in either an internal frame or a separate JFrame. Their geometry is written back to
 * config.ini on exit.
 */
package com.zalrilio.feapp;

import com.zalrilio.Bootstrap.BootstrapSupport;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pAssetManagement.dayend.PanelDayEndManage;
import com.zalrilio.feapp.pAssetManagement.external.PanelExternalPortfolioAccountManagement;
import com.zalrilio.feapp.pAssetManagement.trade.PanelDividend;
import com.zalrilio.feapp.pAssetManagement.trade.PanelLynx;
import com.zalrilio.feapp.pAssetManagement.trade.PanelSubscription;
import com.zalrilio.feapp.pAssetManagement.trade.PanelTradeCash;
import com.zalrilio.feapp.pAssetManagement.trade.PanelTradeImport_MPHK;
import com.zalrilio.feapp.pAssetManagement.trade.PanelTradeMargin;
import com.zalrilio.feapp.pAssetManagement.trade.trailerfee.PanelTrailerFeeListView;
import com.zalrilio.feapp.pAssetManagement.transaction.PanelTransactionControl;
import com.zalrilio.feapp.pCommon.ParameterWorker;
import com.zalrilio.feapp.pCommon.entity.agent.PanelAgentListView;
import com.zalrilio.feapp.pCommon.entity.client.PanelClientBalance;
import com.zalrilio.feapp.pCommon.entity.client.PanelClientListView;
import com.zalrilio.feapp.pCommon.entity.distchannel.PanelDistChannelListView;
import com.zalrilio.feapp.pCommon.entity.party.PanelPartyListView;
import com.zalrilio.feapp.pCommon.entity.user.PanelUserListView;
import com.zalrilio.feapp.pCommon.entity.user.PanelUserRole;
import com.zalrilio.feapp.pCommon.maintenance.PanelEmailListView;
import com.zalrilio.feapp.pCommon.report.PanelClosingPrice;
import com.zalrilio.feapp.pCommon.report.PanelMasterProductValuation;
import com.zalrilio.feapp.pCommon.setting.branch.PanelBranchSetting;
import com.zalrilio.feapp.pCommon.setting.broker.PanelBrokerSetting;
import com.zalrilio.feapp.pCommon.setting.custodiandetail.PaneCustodianDetailListView;
import com.zalrilio.feapp.pCommon.setting.product.PanelProductMasterListView;
import com.zalrilio.feapp.pCommon.setting.product.PanelProductSetting;
import com.zalrilio.feapp.pCommon.setting.settlementagent.PaneSettlementAgentListView;
import com.zalrilio.feapp.pCommon.setting.template.PanelTemplate;
import com.zalrilio.feapp.pCommon.setting.trailerfeeschedule.PanelTrailerFeeScheduleListView;
import com.zalrilio.feapp.ui.ColorConfig;
import com.zalrilio.feapp.ui.FontSelectionInterface;
import com.zalrilio.feapp.ui.IFXPanelEx;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.IFXReportPanel;
import com.zalrilio.feapp.ui.IFXSoundAlertInterface;
import com.zalrilio.feapp.ui.MenuMain;
import com.zalrilio.feapp.ui.MessagePopup;
import com.zalrilio.feapp.ui.PanelLogin;
import com.zalrilio.feapp.ui.PanelStatusBar;
import com.zalrilio.feapp.ui.RS;
import com.zalrilio.feapp.util.ChannelAddress;
import com.zalrilio.feapp.util.ChannelAddressBook;
import com.zalrilio.feapp.util.ConfigIni;
import com.zalrilio.feapp.util.FrameListener;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.IFXFramePack;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.feapp.util.Refreshable;
import com.zalrilio.feapp.util.ReportLauncher;
import com.zalrilio.feapp.util.Win32Interface;
import com.zalrilio.model.UserLogin;
import com.zalrilio.util.JInternalFrameManager;
import com.zalrilio.util.WindowHelper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The applet lifecycle methods are also driven by hand when standalone: startup calls init and
 * start, shutdown calls stop, and the exit thread inside stop calls destroy.
 */
public class AppletMain extends JApplet implements BootstrapSupport {
    private static final boolean USE_SWING_JFRAME = true;

    /**
     * Static, but init overwrites it from the "prototype" parameter: it is true only when the
     * value is "1", which is also the default.
     */
    public static boolean bPrototype = true;

    public static final int MAX_CHART = 5;
    /**
     * Class-path prefix that getImageIcon puts in front of relative image paths, so
     * DEFAULT_LOGO_PATH resolves to IMAGE_PATH followed by "logo/Logo_GES.jpg".
     */
    public static final String IMAGE_PATH = "com/zalrilio/feapp/images/";
    public static final String DEFAULT_LOGO_PATH = "logo/Logo_GES.jpg";
    public static final String DEFAULT_ICON_PATH = "icon/Icon_GES_16x16.jpg";

    /**
     * Shared logger; init may attach a file handler and set its level, and getLogger hands the
     * same instance to other code.
     */
    private static Logger log = Logger.getLogger("System");

    private boolean bLogEnabled = false;
    private String sLogFile = null;
    private String sLogLevel = "WARNING";

    /**
     * Static, so every instance and the window-closing handler built in startup read and write the
     * same config.ini; each call passes "" as the last argument.
     */
    private static ConfigIni configIni = new ConfigIni("config.ini");

    /**
     * Cache of raw layout strings keyed as key + "!@#" + template. getConfig fills it on first
     * read, and saveLayout and saveToConfig overwrite entries so later reads see freshly saved
     * values without rereading the file.
     */
    private Hashtable layoutMap = new Hashtable();

    public String appletTitle = "Fund Station";
    public String companyTitle = "Acme Widgets (Far East) Co.";
    /**
     * Evaluated once when the class loads, giving the four-digit year of that moment.
     */
    public static final String copyRightToYear = (new SimpleDateFormat("yyyy", Locale.ENGLISH)).format(Calendar.getInstance().getTime());

    private String chineseFontName;
    private String englishFontName;
    private String japaneseFontName;
    private String koreanFontName;

    private String chineseFontNameSecond;
    private String englishFontNameSecond;
    private String japaneseFontNameSecond;
    private String koreanFontNameSecond;
    private String unicodeFontName;

    private String javaDownloadLink;
    private long checkUpdateInterval;
    private ChannelAddressBook channelAddressBook;
    private boolean isStandalone = false;
    private Properties classConfig = null;
    private String sClassConfigPath;
    public String sAutoUpdateConfigPath;
    private String defaultLangCode;
    private String languageCode;
    private Font currentFont;
    private long updateUserMapInterval;
    private long cacheRefreshInterval;
    private ChannelAddress channelAddress;
    /**
     * Channel mode copied from the chosen ChannelAddress; prepareControlManager switches on it to
     * pick the ControlManager type, and getAppMode exposes it.
     */
    private int mode;
    private JFrame mainFrame;
    private ControlManager controlMgr;
    private boolean isChannelSelectable = false;
    private int clientSoTimeout;
    private int chartRepairInterval;
    private String sVersion;
    private boolean isDebugMode = false;
    private boolean m_bUseEmbeddedBrowser = false;
    private boolean m_bUseSimpleMode = true;
    private boolean m_bSaveExitOnExit = true;
    private boolean m_bKillAdobeReaderOnLogout = true;
    /**
     * Index passed to PanelConst.getFont to pick the view font; loadSettings reads it from
     * config.ini and saveSettings writes it back.
     */
    private int m_nViewFontType = 1;
    private int m_nLookAndFeel = 0;
    private int m_nReportHost = 0;
    private int m_nLevelOneIdleColorChangeInterval = 2;
    private int m_nLevelTwoIdleColorChangeInterval = 10;

    private boolean bShowProductNameOnQuote = false;
    private boolean bShowServerAddress = true;

    private boolean bUseRandomReportHost = false;

    private MenuMain menuMain;


    /**
     * Maps a frame key to its IFXFramePack. Being a LinkedHashMap, save, load and destroy loops
     * visit keys in registration order from initFramesLayout; showFrameEx appends keys it meets
     * for the first time.
     */
    private LinkedHashMap iframeListMap = new LinkedHashMap();
    /**
     * Chart slots searched by showChartFrame for a free entry; destroyAllFrames clears it.
     */
    private LinkedHashMap iChartMap = new LinkedHashMap();

    private JDesktopPane desktop = new JDesktopPane();
    private PanelStatusBar pnlStatusBar;

    private WindowHelper windowHelper;

    /**
     * Set by start while the login dialog is open and cleared when that dialog is closed from its
     * window controls or through setLoginWindowShowing.
     */
    private boolean isLoginWindowShowing = false;

    private String libPath;

    /**
     * Locked look-and-feel index read from "lockedLnf"; the default -1 means unlocked, and any
     * value of zero or more makes getDefaultLnf ignore config.ini.
     */
    private int nLockedLnfLnf;
    /**
     * lnfName, lnfClass and lnfPath are parallel arrays split from comma lists; entry 0 of each is
     * applied together at start, so the three lists are expected to line up by position.
     */
    private String[] lnfName;
    private String[] lnfClass;
    private String[] lnfPath;

    private ImageIcon imgIconAbout = null;
    private ImageIcon imgIconLogin = null;
    private UserLogin userLogin;;
    /**
     * Modal logout dialog created by stop and disposed by stop's worker thread when teardown
     * finishes.
     */
    private JDialog m_splashDialog;

    /**
     * Lookup order: when a class config file was loaded, only that file is consulted. Otherwise a
     * standalone run reads JVM system properties such as -Dkey=value, and an embedded applet reads
     * its applet parameters. Values found are trimmed. A failure while reading the class config
     * yields the default.
     */
    public String getParameter(String key, String def) {
        if (classConfig != null) {
            try {
                return classConfig.getProperty(key, def).trim();
            } catch (Exception ex) {
                ex.printStackTrace();
                return def;
            }
        } else {
            if (isStandalone) {
                return System.getProperty(key, def).trim();
            } else {
                return getParameter(key) != null ? getParameter(key).trim() : def;
            }
        }
    }

    /**
     * A locked index (zero or more) wins. Otherwise the LookAndFeel value saved in config.ini's
     * Settings section is used, with "0" when it is missing.
     */
    public int getDefaultLnf() {
        if (this.isLnfLocked()) {
            return getLockedLnf();
        } else {
            return Helper.parseInt(
                    configIni.getPrivateProfileString("Settings", "LookAndFeel", "0", "")
            );
        }
    }

    //Initialize the applet
    public void init() {
        log.info("init applet");

        // new File("") resolves to the working directory; this absolute path anchors every lnfPath
        // entry below.
        libPath = new File("").getAbsolutePath();
        //classConfig must be read first
        try {
            // Every later getParameter call consults classConfig, so the file must be loaded
            // before any setting is read. A missing path or a load failure leaves it null and
            // makes lookups fall through to system properties or applet parameters.
            if (sClassConfigPath != null) {
                classConfig = new Properties();
                FileInputStream fisConfig = null;
                try {
                    fisConfig = new FileInputStream(sClassConfigPath);
                    classConfig.load(fisConfig);
                } finally {
                    if (fisConfig != null) {
                        fisConfig.close();
                    }
                }
            } else {
                classConfig = null;
            }
        } catch (Exception ex) {
            classConfig = null;
            log.log(Level.WARNING, "Fail to load class config", ex);
        }

        // Both flags default to true when the parameter is absent, so debug mode, and with it file
        // logging, is on unless it is switched off explicitly.
        isChannelSelectable = getParameter("isChannelSelectable", "true").equalsIgnoreCase("true");
        isDebugMode = getParameter("isDebugMode", "true").equalsIgnoreCase("true");
        log.log(Level.INFO, "isDebugMode:" + isDebugMode);
        log.log(Level.INFO, "sClassConfigPath:" + (sClassConfigPath != null ? sClassConfigPath : "null"));
        log.log(Level.INFO, "classConfig:" + (sClassConfigPath != null ? classConfig : "null"));
        // Each of the ten list parameters falls back on its own to the matching
        // DevChannelAddressBook list, so a partial configuration mixes supplied and built-in
        // values.
        channelAddressBook = new ChannelAddressBook(
                getParameter("channelNames", DevChannelAddressBook.getNameList()),
                getParameter("modes", DevChannelAddressBook.getModeList()),
                getParameter("userBranches", DevChannelAddressBook.getUserBranchList()),
                getParameter("hosts", DevChannelAddressBook.getHostList()),
                getParameter("fromPorts", DevChannelAddressBook.getFromPortList()),
                getParameter("toPorts", DevChannelAddressBook.getToPortList()),
                getParameter("sslEnabled", DevChannelAddressBook.getSSLEnabledList()),
                getParameter("reportHosts", DevChannelAddressBook.getReportHostList()),
                getParameter("channelLogoPaths", DevChannelAddressBook.getLogoPathList()),
                getParameter("channelIconPaths", DevChannelAddressBook.getIconPathList()));
        bPrototype = getParameter("prototype", "1").equalsIgnoreCase("1");

        // Debug mode forces file logging on even when logEnabled is false.
        bLogEnabled = getParameter("logEnabled", "false").equalsIgnoreCase("true") || isDebugMode;
        sLogFile = getParameter("logFile", "system.txt");
        sLogLevel = getParameter("logLevel", "WARNING");


        //log information
        if (bLogEnabled) {
            try { // Initialize logging to a log file.
                //Create txt Formatter
                SimpleFormatter formatterTxt = new SimpleFormatter();
                // The handler writes to sLogFile, default "system.txt", relative to the working
                // directory; an IOException is reported through Helper.error and logging stays
                // console-only.
                FileHandler fileTxt = new FileHandler(sLogFile);
                //Assigning handlers to LOGGER object
                fileTxt.setFormatter(formatterTxt);
                log.addHandler(fileTxt);

                // Only WARNING, INFO, SEVERE and FINEST are recognised, case-insensitively; any
                // other name such as "FINE" leaves the logger's current level in place.
                if (sLogLevel.equalsIgnoreCase("WARNING")) {
                    log.setLevel(Level.WARNING);
                } else if (sLogLevel.equalsIgnoreCase("INFO")) {
                    log.setLevel(Level.INFO);
                } else if (sLogLevel.equalsIgnoreCase("SEVERE")) {
                    log.setLevel(Level.SEVERE);
                } else if (sLogLevel.equalsIgnoreCase("FINEST")) {
                    log.setLevel(Level.FINEST);
                }

                if (isDebugMode) {
                    log.info("info LOG");
                    log.warning("warning LOG");
                    log.severe("severe LOG");
                    log.finest("finest LOG");
                }
            } catch (IOException ioe) {
                Helper.error(this, "Fail to load log file", ioe, log);
            }
        }

        // The language saved by the last session in config.ini is the starting value, and a
        // "defaultLangCode" parameter overrides it. RS is switched before any UI text is built.
        defaultLangCode = configIni.getPrivateProfileString("Settings", "Language", "en", "");
        defaultLangCode = getParameter("defaultLangCode", defaultLangCode);
        languageCode = defaultLangCode.trim();
        RS.set(languageCode);

        String sViewFontType = configIni.getPrivateProfileString("Settings", "ViewFontType", String.valueOf(0), "");
        m_nViewFontType = Helper.parseInt(sViewFontType);

        // Integer.parseInt throws NumberFormatException for a non-numeric value here and for the
        // other numeric settings below, which aborts init. The value later goes to
        // initAppServerConnection as its timeout.
        clientSoTimeout = Integer.parseInt(getParameter("clientSoTimeout", "20000"));

        chartRepairInterval = Integer.parseInt(getParameter("chartRepairInterval", "30000"));
        // Values below 30000 are raised to that floor; for example a configured 10000 becomes
        // 30000, while 45000 is kept.
        if (chartRepairInterval < 30000) {
            chartRepairInterval = 30000;
        }

        // The key must be spelled exactly "updateUsertMapInterval", the same spelling
        // getParameterInfo lists.
        updateUserMapInterval = Long.parseLong(getParameter("updateUsertMapInterval", "10000"));

        cacheRefreshInterval = Long.parseLong(getParameter("cacheRefreshInterval", "60000"));

        appletTitle = getParameter("appletTitle", "Fund Station");

        companyTitle = getParameter("companyTitle", "Acme Widgets Co.");

        chineseFontName = getParameter("chineseFontName", "MingLiU");
        englishFontName = getParameter("englishFontName", "Tahoma");
        japaneseFontName = getParameter("japaneseFontName", "MS Mincho");
        koreanFontName = getParameter("koreanFontName", "Gulim");

        chineseFontNameSecond = getParameter("chineseFontNameSecond", "MingLiU");
        englishFontNameSecond = getParameter("englishFontNameSecond", "Tahoma");
        japaneseFontNameSecond = getParameter("japaneseFontNameSecond", "MingLiU");
        koreanFontNameSecond = getParameter("koreanFontNameSecond", "Gulim");

        unicodeFontName = getParameter("unicodeFontName", "Arial Unicode MS");

        javaDownloadLink = getParameter("javaDownloadLink", "http://downloads.example/download/j2re-1_4_2_05-windows-i586-p.exe");
        // The default 86400000 ms equals 24 × 60 × 60 × 1000, one day.
        checkUpdateInterval = Long.parseLong(getParameter("checkUpdateInterval", "86400000"));

        sVersion = getParameter("Version", "Development Version");
        // Integer.parseInt throws on a non-numeric value; "-1" leaves the look and feel unlocked.
        nLockedLnfLnf = Integer.parseInt(getParameter("lockedLnf", "-1"));
        lnfName = getParameter("lnfName", "Java,Window").split(",");
        lnfClass = getParameter("lnfClass", "javax.swing.plaf.metal.MetalLookAndFeel,com.sun.java.swing.plaf.windows.WindowsLookAndFeel").split(",");
        lnfPath = getParameter("lnfPath", "null,null").split(",");

        // Walks the array from the end and prefixes each entry with the working directory; for
        // example an entry "lnf" becomes libPath + Helper.separator + "lnf".
        int j = lnfPath.length;
        while (j-- > 0) {
            lnfPath[j] = libPath + Helper.separator + lnfPath[j];
        }

        // Both comparisons ignore case, so "true" and "TRUE" both count; any other text means
        // false.
        bShowProductNameOnQuote = getParameter("ShowProductNameOnQuote", "FALSE").equalsIgnoreCase("TRUE");
        bShowServerAddress = getParameter("ShowServerAddress", "TRUE").equalsIgnoreCase("TRUE");

        // Report Host
        bUseRandomReportHost = getParameter("UseRandomReportHost", "FALSE").equalsIgnoreCase("TRUE");

        //set font
        PanelConst.setFont(chineseFontName, englishFontName, japaneseFontName, koreanFontName, chineseFontNameSecond, englishFontNameSecond, japaneseFontNameSecond, koreanFontNameSecond, unicodeFontName);

        // The about and login icons both come from the default logo; they stay null when
        // Helper.getImageIcon cannot find the image.
        imgIconAbout = getImageIcon(DEFAULT_LOGO_PATH);
        imgIconLogin = getImageIcon(DEFAULT_LOGO_PATH);

        //load themes
        if (lnfName[0].startsWith("CCCL")) {
            // The theme is chosen from the prefix of the first look-and-feel name: names starting
            // "CCCL" or "EFP" get those themes and everything else gets DEFAULT.
            // refreshLookAndFeel repeats the same choice for whichever name it applies.
            ColorConfig.setTheme("CCCL");
        } else if (lnfName[0].startsWith("EFP")) {
            ColorConfig.setTheme("EFP");
        } else {
            ColorConfig.setTheme("DEFAULT");
        }

        // UIManager.put stores developer defaults, which take precedence over look-and-feel
        // defaults, so these selection colours survive later refreshLookAndFeel calls.
        UIManager.put("Table.selectionForeground", new Color(24, 24, 24));
        UIManager.put("Table.selectionBackground", new Color(194, 213, 232));

        m_nLevelOneIdleColorChangeInterval = Integer.parseInt(getParameter("LevelOneIdleColorChangeInterval", "2"));
        m_nLevelTwoIdleColorChangeInterval = Integer.parseInt(getParameter("LevelTwoIdleColorChangeInterval", "10"));

    }

    public java.util.logging.Logger getLogger() {
        return log;
    }

    /**
     * Picks the font for the current language code, where "en", "zh_TW", "ja" and "kr" map to
     * PanelConst fonts and any other code keeps the English font. It then writes that font into
     * every UIDefaults entry whose key ends in ".font".
     */
    public void setUIFont() {
        Font font2 = PanelConst.englishFont;

        if (languageCode.equals("en")) {
            font2 = PanelConst.englishFont;
        } else if (languageCode.equals("zh_TW")) {
            font2 = PanelConst.chineseFont;
        } else if (languageCode.equals("ja")) {
            font2 = PanelConst.japaneseFont;
        } else if (languageCode.equals("kr")) {
            font2 = PanelConst.koreanFont;
        }
        currentFont = font2;


        UIDefaults defaults = UIManager.getDefaults();
        Enumeration en = defaults.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            defaults.get(key);
            // Matches keys such as "Label.font" or "Table.font"; only components created or
            // updated after this call pick up the new font.
            if (key.toString().endsWith(".font")) {
                UIManager.put(key, font2);
            }
        }

    }

    public Font getCurrentFont() {
        return currentFont;
    }

    public ImageIcon getImageIconAbout() {
        return imgIconAbout;
    }

    public ImageIcon getImageIconLogin() {
        return imgIconLogin;
    }

    /**
     * Resolves the path under IMAGE_PATH and loads it through Helper relative to this class; the
     * result may be null when the image is absent.
     */
    public ImageIcon getImageIcon(String sIconPath) {
        String sFullImagePath = IMAGE_PATH + sIconPath;
        ImageIcon imgIcon = Helper.getImageIcon(getClass(), sFullImagePath);
        return imgIcon;
    }

    public void setBrowser(boolean bUseEmbeddedBrowser) {
        m_bUseEmbeddedBrowser = bUseEmbeddedBrowser;
    }

    public boolean getBrowser() {
        return m_bUseEmbeddedBrowser;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public void setViewMode(boolean bUseSimpleMode) {
        m_bUseSimpleMode = bUseSimpleMode;
    }

    public boolean isSimpleViewMode() {
        return m_bUseSimpleMode;
    }

    public void setViewFontType(int nFontType) {
        // the requested font type is ignored; the view font is fixed
        m_nViewFontType = 0;
        Font font = PanelConst.getFont(m_nViewFontType);
        // Only packs whose panel has been created get the fixed view font; registered keys whose
        // panel is still null are skipped.
        Iterator iterator = iframeListMap.values().iterator();
        while (iterator.hasNext()) {
            IFXFramePack iFXFramePack = (IFXFramePack) iterator.next();
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null) {
                iFXFramePack.iFXPanel.setPanelFont(font);
            }
        }
    }

    public int getViewFontType() {
        return m_nViewFontType;
    }

    public Font getViewFont() {
        return PanelConst.getFont(m_nViewFontType);
    }

    public void setSaveSettingOnExit(boolean bSaveExitOnExit) {
        m_bSaveExitOnExit = bSaveExitOnExit;
    }

    public boolean isSaveSettingOnExit() {
        return m_bSaveExitOnExit;
    }

    public void setKillAdobeReaderOnLogout(boolean bKillAdobeReaderOnLogout) {
        m_bKillAdobeReaderOnLogout = bKillAdobeReaderOnLogout;
    }

    public boolean isKillAdobeReaderOnLogout() {
        return m_bKillAdobeReaderOnLogout;
    }

    public void setLookAndFeel(int nLookAndFeel) {
        m_nLookAndFeel = nLookAndFeel;
    }

    public void setReportHost(int nReportHost) {
        m_nReportHost = nReportHost;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public int getLookAndFeel() {
        return m_nLookAndFeel;
    }

    public int getReportHost() {
        return m_nReportHost;
    }

    public UserLogin getUserLogin() {
        return this.userLogin;
    }

    public String getSelectedReportHost() {
        // Uses the index set by prepareControlManager. channelAddress stays null until a channel
        // has been prepared.
        return channelAddress.getReportHost(m_nReportHost);
    }

    public String getVersion() {
        return sVersion;
    }

    /**
     * Linear search over the registered packs comparing panels with equals; returns the first
     * matching key, or null when the panel is not hosted here.
     */
    public String findIFXPanelKey(IFXPanelPM iFXPanel) {
        Iterator iterator = iframeListMap.values().iterator();
        while (iterator.hasNext()) {
            IFXFramePack iFXFramePack = (IFXFramePack) iterator.next();
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel.equals(iFXPanel)) {
                return iFXFramePack.sKey;
            }
        }
        return null;
    }

    /**
     * Only updates the pack's flag. It is written to config.ini by saveToConfig and passed to an
     * IFXPanelEx panel when showFrameEx next creates it. Null or unknown keys are ignored.
     */
    public void setAlwaysOnTop(String sKey, boolean b) {
        if (sKey != null) {
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            if (iFXFramePack != null) {
                iFXFramePack.bIsAlwaysOnTop = b;
            }
        }
    }

    public boolean isAlwaysOnTop(String sKey) {
        if (sKey != null) {
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            if (iFXFramePack != null) {
                return iFXFramePack.bIsAlwaysOnTop;
            }
        }

        return false;
    }

    /**
     * Reruns showFrame as a popup trigger, so the panel moves between an internal frame and a
     * separate JFrame without its init being called again. Unknown keys are ignored.
     */
    public void setPopup(String sKey, boolean b) {
        if (sKey != null) {
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            if (iFXFramePack != null) {
                showFrame(sKey, b, false, true);
            }
        }
    }

    public boolean isPopup(String sKey) {
        // Writes the key to standard output on every call, separate from the logger.
        System.out.println("AppMain isPopup: sKey=" + sKey);

        if (sKey != null) {
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            if (iFXFramePack != null) {
                return iFXFramePack.bIsPopup;
            }
        }
        return false;
    }


    public void initApplet() {
        try {
            try {
                // Any look-and-feel failure, even a Throwable such as a missing class, is printed
                // and the UI is still built with the current look and feel.
                refreshLookAndFeel(lnfName[0], lnfClass[0], lnfPath[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The menu must exist before prepareControlManager, loadSettings and setLanguageCode
            // run, since they all call into it through menuMain or getMenu.
            menuMain = new MenuMain(this);
            menuMain.init();
            setJMenuBar(menuMain);

            pnlStatusBar = new PanelStatusBar();

            JInternalFrameManager jInternalFrameManager = new JInternalFrameManager(desktop, true);
            jInternalFrameManager.setLimitBound(1, true);
            jInternalFrameManager.setLimitBound(2, true);

            // windowHelper receives the Window menu; addToLayer depends on it, so no internal
            // frame can be shown before initApplet has run.
            windowHelper = new WindowHelper(desktop, menuMain.getWindowMenu(), false);

            // Tab strip on top, desktop of internal frames in the centre, status bar at the
            // bottom.
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(windowHelper.getJTabbedPane(), BorderLayout.NORTH);
            getContentPane().add(desktop, BorderLayout.CENTER);
            getContentPane().add(pnlStatusBar, BorderLayout.SOUTH);
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error Starting UI part of the applet", e);
        }
    }

    /**
     * Returns null, after a popup, when the channel name is unknown, and returns null silently
     * when the channel's mode has no manager. Otherwise it closes any previous manager, creates
     * one, applies the channel's branch override and opens the app-server connection using the
     * channel's hosts, port ranges, SSL flags and clientSoTimeout. Needs initApplet first because
     * it calls menuMain.
     */
    public ControlManager prepareControlManager(String channelName) {
        if (!channelAddressBook.contains(channelName)) {
            new MessagePopup(mainFrame,
                    RS.T("Login"),
                    RS.T("No such channel"),
                    -1).show();

            return null;
        }



        channelAddress = channelAddressBook.getChannelAddress(channelName);
        mode = channelAddress.getMode();

        // use random reportHost
        int nReportHost;

        if (bUseRandomReportHost == true) {
            // A random number from 0 to 99 taken modulo the host count; with 3 hosts and
            // Math.random() = 0.57, 57 % 3 gives index 0. The channel must list at least one
            // report host.
            nReportHost = (int) (Math.random() * 100) % channelAddress.getReportHosts().length;
        } else {
            nReportHost = 0;
        }

        setReportHost(nReportHost);
        // Run after setReportHost so the menu reflects the host index just chosen.
        menuMain.initReportHost();

        if (controlMgr != null) {
            // The old manager is closed before it is replaced, so choosing another channel never
            // leaves two connections open from here.
            controlMgr.close();
            controlMgr = null;
        }

        switch (mode) {
            // Only mode 16 produces a manager; every other mode leaves controlMgr null and the
            // method returns null.
            case 16:
                controlMgr = new AssetManagementManager(this);
                break;
            default:
                break;
        }

        if (controlMgr == null) {
            return null;
        }

        // Must precede initAppServerConnection so the branch override is in place before the
        // connection opens.
        controlMgr.setOverrideBranchCode(channelAddress.getUserBranch());

        controlMgr.initAppServerConnection(channelAddress.getHosts(),
                channelAddress.getFromPorts(),
                channelAddress.getToPorts(),
                channelAddress.getSSLEnabled(),
                clientSoTimeout);

        return controlMgr;
    }

    public ChannelAddress getChannelAddress() {
        return channelAddress;
    }

    public ChannelAddress getChannelAddress(String channelName) {
        return channelAddressBook.getChannelAddress(channelName);
    }

    public void adjustUIPositionAndSize() {
        // to be override
        validate();
    }

    /**
     * Only delegates to adjustUIPositionAndSize, which a subclass may override.
     */
    public void jbInit() throws Exception {
        adjustUIPositionAndSize();
    }

    //Start the applet
    public void start() {
        log.info("System version 3.0");

        // An embedded applet finds its enclosing frame; a standalone run already has mainFrame set
        // by startup before start is called.
        if (!isStandalone) {
            mainFrame = (JFrame) Helper.findParentFrame(this);
        }

        initApplet();

        mainFrame.setTitle(appletTitle);

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame, then lifts it 15 px; for example a 1920×1080 screen and a 1024×740
        // frame give x = (1920 - 1024) / 2 = 448 and y = (1080 - 740) / 2 - 15 = 155.
        int nFrameLocX = (d.width - mainFrame.getSize().width) / 2;
        int nFrameLocY = ((d.height - mainFrame.getSize().height) / 2) - 15;
        mainFrame.setLocation(nFrameLocX, nFrameLocY);
        // Applied again now that initApplet has created the status bar: the first call found
        // getStatusBar() null, so only this call can colour it and restyle the menu, tabs and
        // status bar.
        refreshLookAndFeel(lnfName[0], lnfClass[0], lnfPath[0]);

        mainFrame.setVisible(true);

        // login
        PanelLogin pnlLogin = new PanelLogin(controlMgr, this);

        isLoginWindowShowing = true;

        JDialog dlgLogin = Helper.createDialog(RS.T("Login"), pnlLogin, mainFrame, false);
        // Only a window-close on the dialog clears the flag here; other code clears it through
        // setLoginWindowShowing.
        WindowListener listener = new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                isLoginWindowShowing = false;
            }
        };

        dlgLogin.addWindowListener(listener);
        dlgLogin.setVisible(true);
    }
    private boolean m_isStopping = false;

    /**
     * Shows a modal "logging out" splash while a worker thread logs out, saves settings, tears
     * down frames and closes the manager. The worker's finally block always disposes the splash
     * and clears m_isStopping.
     */
    public void stop() {
        this.m_isStopping = true;
        Thread threadExit = new Thread() {

            public void run() {
                try {
                    // destroy runs first: it logs the session out and starts the thread that sets
                    // and later clears bDestroyingAdobeReader, which the wait below depends on.
                    AppletMain.this.destroy();
                    try {
                        pnlStatusBar.close();
                        // Settings are saved before destroyAllFrames and before the manager is
                        // closed, because saveSettings still reads the login ID from controlMgr.
                        saveSettings();
                        destroyAllFrames();
                        if (controlMgr != null) {
                            controlMgr.close();
                        }
                        validate();
                        // Waits in 100 ms steps for destroy's background thread. nTimeout is
                        // checked before it grows, so the loop gives up on the sleep after
                        // nTimeout passes 30000, about 30 seconds.
                        int nTimeout = 0;
                        while (bDestroyingAdobeReader) {
                            Thread.sleep(100);
                            if (nTimeout > 30000) {
                                break;
                            }
                            nTimeout += 100;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        m_isStopping = false;
                        if (m_splashDialog != null) {
                            m_splashDialog.dispose();
                        }
                        m_splashDialog = null;
                    }
                } catch (Exception ex) {
                }
            }
        };

        // Owned by the main frame and modal; the key listener consumes every key event, so the
        // dialog cannot be dismissed from the keyboard.
        m_splashDialog = new JDialog(getMainFrame(), true);

        m_splashDialog.addKeyListener(
                new KeyListener() {

                    public void keyReleased(KeyEvent e) {
                        e.consume();
                    }

                    public void keyPressed(KeyEvent e) {
                        e.consume();
                    }

                    public void keyTyped(KeyEvent e) {
                        e.consume();
                    }
                });

        JLabel myLabel = new JLabel() {

            public void paint(Graphics g) {
                super.paint(g);
                String sMessage = "You are now logging out. Please wait...";
                int nStringWidth = this.getFontMetrics(this.getFont()).stringWidth(sMessage);
                // Centres the text in the 300×150 dialog: x = 150 - width / 2, so a 240 px message
                // starts at x = 30, and y = 75 is half the height.
                g.drawString(sMessage, 150 - nStringWidth / 2, 75);
            }
        };
        myLabel.setOpaque(true);
        myLabel.setBackground(Color.white);
        myLabel.setBorder(BorderFactory.createEtchedBorder());
        m_splashDialog.getContentPane().add(myLabel);

        m_splashDialog.setUndecorated(true);

        m_splashDialog.setSize(300, 150);
        m_splashDialog.toFront();

        // The worker starts before the splash is shown, so its finally block can dispose the modal
        // dialog that this thread then displays.
        threadExit.start();
        try {
            Helper.show(m_splashDialog, true);
        } catch (ArrayIndexOutOfBoundsException ex) {
            // If the worker has already disposed the dialog, showing it can fail; that case is
            // only logged.
            log.warning("Cannot show up the exit splash dialog. The Logout procedure may have finished.");
        }
    }

    /**
     * Restores the main frame from the "Layout" section whatever template is passed, then, for
     * every registered key, reads popup, always-on-top, font and sound from the given template and
     * shows the frames stored as visible.
     */
    public void loadLayout(String template) {
        int[] pos = getConfigNumFromString(getConfig("Layout", "mainFrame"));
        // Stored as "width,height,x,y". A negative width or height marks a maximized frame; for
        // example "-1,-1,-1,-1,30,40" maximizes, while "1024,740,2500,50" on a 1920-wide screen is
        // sized 1024×740 and placed at x = 1920, y = 50.
        if (pos != null && pos.length >= 4) {
            if (pos[0] >= 0 && pos[1] >= 0) {
                getMainFrame().setSize(pos[0], pos[1]);
                if (pos[2] < 0) {
                    pos[2] = 0;
                } else if (pos[2] > Toolkit.getDefaultToolkit().getScreenSize().getWidth()) {
                    pos[2] = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
                }
                if (pos[3] < 0) {
                    pos[3] = 0;
                } else if (pos[3] > Toolkit.getDefaultToolkit().getScreenSize().getHeight()) {
                    pos[3] = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
                }
                getMainFrame().setLocation(pos[2], pos[3]);
            } else {
                getMainFrame().setVisible(true);
                getMainFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
            }
        }

        Iterator iterator = iframeListMap.keySet().iterator();
        boolean bInFrm, bFrm, bPopup, bAlwaysOnTop;
        IFXFramePack iFXFramePack;
        while (iterator.hasNext()) {
            Font font;
            String sKey = (String) iterator.next();

            // Internal-frame entries use the prefix "frm" and JFrame entries "jfrm"; the popup and
            // always-on-top flags only live in the "jfrm" entry.
            bInFrm = isStoredVisible(template, "frm" + sKey);
            bFrm = isStoredVisible(template, "jfrm" + sKey);
            bPopup = isStoredPopup(template, "jfrm" + sKey);
            bAlwaysOnTop = isStoredAlwaysOnTop(template, "jfrm" + sKey);

            iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            if (iFXFramePack != null) {
                iFXFramePack.bIsPopup = bPopup;
                iFXFramePack.bIsAlwaysOnTop = bAlwaysOnTop;
                // Font strings are "name#style#size", for example "Tahoma#1#12"; strings with
                // fewer than three parts leave the pack's font unchanged.
                String strLoaded = configIni.getPrivateProfileString(template, "frm" + sKey + "Font", "", "");
                String[] fontArr = strLoaded.split("#");
                if (fontArr.length >= 3) {
                    font = new Font(fontArr[0], Helper.parseInt(fontArr[1]), Helper.parseInt(fontArr[2]));
                    iFXFramePack.font = font;
                }

                strLoaded = configIni.getPrivateProfileString(template, "frm" + sKey + "Sound", "", "");
                // Paths of four characters or fewer, including the empty default, are treated as
                // no sound; a malformed path is printed and skipped.
                if (strLoaded.length() > 4) {
                    try {
                        iFXFramePack.wavURL = new File(strLoaded).toURI().toURL();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            if (bInFrm || bFrm) {
                // Queued as a popup or internal frame according to the stored flag; the frame only
                // appears once the event thread runs showFrameEx.
                showFrame(sKey, bPopup, true);
            }
        }

    }

    /**
     * Requires a prepared controlMgr, since all formats come from its ParameterWorker; the status
     * bar only takes the date format.
     */
    private void applyDateAndTimeFormat() {
        //set date format
        ParameterWorker pw = controlMgr.getParameterWorker();
        Helper.applyDateFormat(pw.sJavaDateFormat, pw.sJavaTimeFormat, pw.sJavaDateTimeFormat);
        Helper.applyReportDateFormat(pw.sCrystalReportDateFormat, pw.sCrystalReportTimeFormat, pw.sCrystalReportDateTimeFormat);
        pnlStatusBar.applyDateFormat(pw.sJavaDateFormat);
    }

    /**
     * Any stored value other than exactly "N" counts as on. UseEmbedBrowser defaults to "N" and is
     * off when unset; the other flags default to "Y" and are on.
     */
    private void loadSettings() {
        boolean bUseEmbed = !"N".equals(configIni.getPrivateProfileString("Settings", "UseEmbedBrowser", "N", ""));
        getMenu().setEmbedMenuSelected(bUseEmbed);

        boolean bUseSimpleMode = !"N".equals(configIni.getPrivateProfileString("Settings", "UseSimpleMode", "Y", ""));
        m_bSaveExitOnExit = !"N".equals(configIni.getPrivateProfileString("Settings", "SaveSettingOnExit", "Y", ""));
        m_bKillAdobeReaderOnLogout = !"N".equals(configIni.getPrivateProfileString("Settings", "KillAdobeReaderOnLogout", "Y", ""));
        m_nViewFontType = Helper.parseInt(configIni.getPrivateProfileString("Settings", "ViewFontType", String.valueOf(0), ""));

        getMenu().setViewMode(bUseSimpleMode);
        getMenu().setSaveSettingOnExit(m_bSaveExitOnExit);
        getMenu().setKillAdobeReaderOnLogout(m_bKillAdobeReaderOnLogout);
        getMenu().setViewFontType(m_nViewFontType);

        try {
            // SwingUtilities.invokeAndWait throws an Error when called on the event dispatch
            // thread, so loadSettings, and therefore initWork1, must run on another thread.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    getMenu().setLookAndFeel(getDefaultLnf());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the main frame and every registered frame's geometry under the given template
     * section. It also writes the font of FontSelectionInterface panels and the sound of
     * IFXSoundAlertInterface panels, updating layoutMap as it goes.
     */
    public void saveLayout(String template) {
        String strSaved;

        // A maximized frame saves "-1,-1,-1,-1" and then its x,y; otherwise "width,height,x,y".
        // For example a 1024×740 frame at (100,50) becomes "1024,740,100,50".
        strSaved = getMainFrame().getExtendedState() == JFrame.MAXIMIZED_BOTH ? "-1,-1,-1,-1" : String.valueOf(getMainFrame().getBounds().width) + "," + String.valueOf(getMainFrame().getBounds().height);
        strSaved += "," + String.valueOf(getMainFrame().getBounds().x) + "," + String.valueOf(getMainFrame().getBounds().y);

        configIni.writePrivateProfileString(template, "mainFrame", strSaved, "");

        String key = "mainFrame".concat("!@#").concat(template);
        layoutMap.put(key, strSaved);

        //save frame layouts
        Iterator iterator = iframeListMap.keySet().iterator();
        IFXFramePack iFXFramePack;
        Font font;
        URL wavURL;
        while (iterator.hasNext()) {
            String sKey = (String) iterator.next();
            iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            // Called for every key, including packs with no panel; saveToConfig itself skips null
            // packs and packs without windows.
            saveToConfig(iFXFramePack, template, sKey);
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null) {
                if (iFXFramePack.iFXPanel instanceof FontSelectionInterface) {
                    font = ((FontSelectionInterface) iFXFramePack.iFXPanel).getCustomFont();

                    // Produces "name#style#size", the format loadLayout and showFrameEx split on
                    // "#"; for example "Tahoma#0#12".
                    strSaved = font.getFontName().
                            concat("#").
                            concat(String.valueOf(font.getStyle())).
                            concat("#").
                            concat(String.valueOf(font.getSize()));

                    configIni.writePrivateProfileString(template, "frm" + sKey + "Font", strSaved, "");
                }
                if (iFXFramePack.iFXPanel instanceof IFXSoundAlertInterface) {
                    wavURL = ((IFXSoundAlertInterface) iFXFramePack.iFXPanel).getSound();
                    if (wavURL != null) {
                        // URL.getFile keeps only the path part of the URL, which loadLayout turns
                        // back into a file URL; an unset sound is saved as "", which loadLayout
                        // ignores.
                        strSaved = wavURL.getFile();
                    } else {
                        strSaved = "";
                    }
                    configIni.writePrivateProfileString(template, "frm" + sKey + "Sound", strSaved, "");
                }
            }
        }
    }

    private void saveSettings() {
        // Without a control manager, meaning no channel was prepared, nothing is saved, since the
        // login ID and channel name could not be read.
        if (controlMgr == null) {
            return;
        }

        configIni.writePrivateProfileString("Settings", "SaveSettingOnExit", isSaveSettingOnExit() ? "Y" : "N", "");
        configIni.writePrivateProfileString("Settings", "UseEmbedBrowser", getBrowser() ? "Y" : "N", "");
        configIni.writePrivateProfileString("Settings", "LookAndFeel", String.valueOf(getLookAndFeel()), "");
        configIni.writePrivateProfileString("Settings", "UseSimpleMode", isSimpleViewMode() ? "Y" : "N", "");
        configIni.writePrivateProfileString("Settings", "KillAdobeReaderOnLogout", isKillAdobeReaderOnLogout() ? "Y" : "N", "");
        configIni.writePrivateProfileString("Settings", "ViewFontType", String.valueOf(m_nViewFontType), "");

        String sLoginID = null;
        sLoginID = controlMgr.getLoginID();

        // Remembers the last login ID, channel and language; init reads the saved Language back on
        // the next start.
        configIni.writePrivateProfileString("Settings", "Login", sLoginID, "");
        configIni.writePrivateProfileString("Settings", "Channel", getChannelAddress().getChannelName(), "");
        configIni.writePrivateProfileString("Settings", "Language", languageCode, "");
        configIni.writePrivateProfileString("Settings", "LevelOneIdleColorChangeInterval", String.valueOf(m_nLevelOneIdleColorChangeInterval), "");
        configIni.writePrivateProfileString("Settings", "LevelTwoIdleColorChangeInterval", String.valueOf(m_nLevelTwoIdleColorChangeInterval), "");
    }

    /**
     * Thin pass-through to config.ini, used together with getSetting for settings owned by other
     * code.
     */
    public void writeSetting(String section, String key, String value){
        configIni.writePrivateProfileString(section, key, value, "");
    }
    
    public String getSetting(String section, String key, String defaultValue){
        return configIni.getPrivateProfileString(section, key, defaultValue, "");
    }
    
    /**
     * The fifth stored value is the visibility flag; entries with fewer than five values count as
     * hidden.
     */
    private boolean isStoredVisible(String template, String key) {
        int[] pos = getConfigNumFromString(getConfig(template, key));

        if (pos != null && pos.length >= 5) {
            return pos[4] > 0;
        }
        return false;
    }

    /**
     * The sixth value, written only for non-maximized JFrame entries, marks a popup.
     */
    private boolean isStoredPopup(String template, String key) {
        int[] pos = getConfigNumFromString(getConfig(template, key));

        if (pos != null && pos.length >= 6) {
            return pos[5] > 0;
        }
        return false;
    }

    /**
     * The seventh value, written only for non-maximized JFrame entries, marks an always-on-top
     * window.
     */
    private boolean isStoredAlwaysOnTop(String template, String key) {
        int[] pos = getConfigNumFromString(getConfig(template, key));

        if (pos != null && pos.length >= 7) {
            return pos[6] > 0;
        }
        return false;
    }

    /**
     * Serves from layoutMap when it can. On a miss it reads config.ini with the default
     * "500,400,1,100,0", that is 500×400 at (1,100) and hidden, and caches the result, so the file
     * is read at most once per key and template.
     */
    private String getConfig(String template, String sKey) {
        String sRet;
        String key = sKey.concat("!@#").concat(template);
        if (layoutMap.containsKey(key)) {
            sRet = (String) layoutMap.get(key);
        } else {
            sRet = configIni.getPrivateProfileString(template, sKey, "500,400,1,100,0", "");
            layoutMap.put(key, sRet);
        }
        return sRet;
    }

    private void setupJInternalFrameLayout(JInternalFrame jInternalFrame, String key, JPanel pnl, String sLabel) {
        // Refreshable panels hide on close instead of disposing, so the same internal frame can be
        // shown again later.
        if (pnl instanceof Refreshable) {
            jInternalFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        }
        // Always reads the "Layout" section, using the "frm" key prefix the caller passes.
        int[] pos = getConfigNumFromString(getConfig("Layout", key));

        if (jInternalFrame != null) {
            // Entries with fewer than five values only get a Window-menu entry; the frame keeps
            // whatever position and size it was created with.
            if (pos != null && pos.length >= 5) {
                //Attempt to fix for dialog that went out of screen.
                if (pos[2] > Toolkit.getDefaultToolkit().getScreenSize().getWidth()) {
                    // For example x = 2500 on a 1920-wide screen is reset to 30; negative values
                    // are not adjusted here.
                    pos[2] = 30;
                }
                if (pos[3] > Toolkit.getDefaultToolkit().getScreenSize().getHeight()) {
                    pos[3] = 30;
                }

                jInternalFrame.setLocation(pos[2], pos[3]);

                // A negative width or height means the frame was saved maximized; setMaximum can
                // be vetoed, in which case the trace is printed and the frame stays unmaximized.
                if (pos[0] >= 0 && pos[1] >= 0) {
                    addToLayer(sLabel, jInternalFrame, pnl, jInternalFrame.isVisible());
                    jInternalFrame.setSize(pos[0], pos[1]);
                } else {
                    try {
                        addToLayer(sLabel, jInternalFrame, pnl, jInternalFrame.isVisible());
                        jInternalFrame.setMaximum(true);
                    } catch (PropertyVetoException pve) {
                        pve.printStackTrace();
                    }
                }
            } else {
                addToLayer(sLabel, jInternalFrame, pnl, jInternalFrame.isVisible());
            }
        }
    }

    /**
     * Positions a popup JFrame from its "jfrm" entry in the "Layout" section; entries with fewer
     * than five values leave the frame as created.
     */
    private void setupJFrameLayout(JFrame jFrame, String key, JPanel pnl, String sLabel) {
        int[] pos = getConfigNumFromString(getConfig("Layout", key));

        if (jFrame != null && pos != null && pos.length >= 5) {
            //Attempt to fix for dialog that went out of screen.
            if (pos[2] < 0 || pos[2] > Toolkit.getDefaultToolkit().getScreenSize().getWidth()) {
                pos[2] = 1;
            }
            if (pos[3] < 0 || pos[3] > Toolkit.getDefaultToolkit().getScreenSize().getHeight()) {
                pos[3] = 1;
            }

            // A negative width or height means it was saved maximized, so the frame is maximized
            // and the stored location is not applied.
            if (pos[0] >= 0 && pos[1] >= 0) {
                jFrame.setLocation(pos[2], pos[3]);
                jFrame.setSize(pos[0], pos[1]);
            } else {
                jFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            }
        }

    }

    /**
     * Splits a comma list into ints; for example "500,400,1,100,0" gives [500,400,1,100,0] and ""
     * gives null. Non-numeric tokens are skipped but still counted in the array size, so "a,2"
     * gives [2,0]. The input must not be null.
     */
    private static int[] getConfigNumFromString(String sInputStr) {
        int[] outNum = null;
        int nCount = 0;

        if (sInputStr.length() > 0) {
            StringTokenizer st = new StringTokenizer(sInputStr, ",");
            outNum = new int[st.countTokens()];
            while (st.hasMoreElements()) {
                try {
                    outNum[nCount] = Integer.parseInt(st.nextToken());
                    nCount++;
                } catch (NumberFormatException nfe) {
                }
            }
        }
        return outNum;
    }

    /**
     * Writes "frm" + key for an internal frame and "jfrm" + key for a JFrame. Internal frames
     * store "w,h,x,y,visible" from their normal bounds, so un-maximizing restores them. JFrames
     * add ",popup,alwaysOnTop"; for example "600,400,10,20,1,1,0". Maximized windows store
     * "-1,-1,-1,-1,visible".
     */
    private void saveToConfig(IFXFramePack iFXFramePack, String template, String sInKey) {
        String strSaved;
        String sKey;

        if (iFXFramePack != null) {
            if (iFXFramePack.jInternalFrame != null) {
                JInternalFrame jIF = iFXFramePack.jInternalFrame;
                sKey = "frm" + sInKey;
                if (jIF.isMaximum()) {
                    strSaved = "-1,-1,-1,-1";
                    strSaved += "," + (jIF.isVisible() ? "1" : "0");
                } else {
                    StringBuffer sbSavedText = new StringBuffer();
                    sbSavedText.append(String.valueOf(jIF.getNormalBounds().width));
                    sbSavedText.append("," + jIF.getNormalBounds().height);
                    sbSavedText.append("," + jIF.getNormalBounds().x);
                    sbSavedText.append("," + jIF.getNormalBounds().y);
                    sbSavedText.append("," + (jIF.isVisible() ? "1" : "0"));
                    strSaved = sbSavedText.toString();
                }
                configIni.writePrivateProfileString(template, sKey, strSaved, "");
                String key = sKey.concat("!@#").concat(template);
                layoutMap.put(key, strSaved);
            }
            if (iFXFramePack.jFrame != null) {
                JFrame jFrame = iFXFramePack.jFrame;
                sKey = "jfrm" + sInKey;
                if (jFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
                    strSaved = "-1,-1,-1,-1";
                    strSaved += "," + (jFrame.isVisible() ? "1" : "0");
                } else {
                    StringBuffer sbSavedText = new StringBuffer();
                    sbSavedText.append(String.valueOf(jFrame.getBounds().width));
                    sbSavedText.append("," + jFrame.getBounds().height);
                    sbSavedText.append("," + jFrame.getBounds().x);
                    sbSavedText.append("," + jFrame.getBounds().y);
                    sbSavedText.append("," + (jFrame.isVisible() ? "1" : "0"));
                    sbSavedText.append("," + (iFXFramePack.bIsPopup ? "1" : "0"));
                    sbSavedText.append("," + (iFXFramePack.bIsAlwaysOnTop ? "1" : "0"));
                    strSaved = sbSavedText.toString();

                }
                configIni.writePrivateProfileString(template, sKey, strSaved, "");
                String key = sKey.concat("!@#").concat(template);
                layoutMap.put(key, strSaved);
            }
        }
    }

    private void destroyAllFrames() {
        IFXFramePack iFXFramePack;
        Refreshable pnlRefreshable;

        // Report canvases and report frames go first, then each registered frame is stopped,
        // closed and disposed.
        ReportLauncher.destroyAllIECanvas();

        //destroy all report frames
        getMenu().destroyAllReportFrames();

        // close all iframes
        Iterator iterator = iframeListMap.keySet().iterator();
        while (iterator.hasNext()) {
            String sKey = (String) iterator.next();
            iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);

            // Refreshing stops before the panel is closed, so no refresh runs against a closed
            // panel.
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel instanceof Refreshable) {
                pnlRefreshable = (Refreshable) iFXFramePack.iFXPanel;
                pnlRefreshable.stopRefresh();
            }

            if (iFXFramePack != null && iFXFramePack.iFXPanel != null) {
                iFXFramePack.iFXPanel.close();
                // References are nulled so the next showFrameEx for the key builds a fresh panel
                // and window; the packs themselves stay in iframeListMap.
                iFXFramePack.iFXPanel = null;
            }

            if (iFXFramePack != null && iFXFramePack.jInternalFrame != null) {
                iFXFramePack.jInternalFrame.dispose();
                iFXFramePack.jInternalFrame = null;
            }
            if (iFXFramePack != null && iFXFramePack.jFrame != null) {
                iFXFramePack.jFrame.dispose();
                iFXFramePack.jFrame = null;
            }
        }
        iChartMap.clear();
    }
    /**
     * Public so stop's exit thread can poll it; true from the moment destroy starts its background
     * thread until that thread finishes.
     */
    public boolean bDestroyingAdobeReader = false;

    //Destroy the applet
    public void destroy() {
        try {
            // Logs out only when the manager holds a non-empty session ID, then refreshes the menu
            // in its logged-out state; failures are printed and teardown continues.
            if (controlMgr != null) {
                String sSessionID = controlMgr.getSessionID();
                if (sSessionID != null && sSessionID.length() > 0) {
                    log.info("destroying the applet !!!!!");

                    controlMgr.logoutUser();

                    getMenu().refreshMenu(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set before the thread starts so stop's wait loop cannot see false before the background
        // work begins.
        bDestroyingAdobeReader = true;

        Thread thread = new Thread() {

            public void run() {
                try {
                    // Runs only when a manager exists and the kill-on-logout option is on; the
                    // named process is closed through Win32Interface.
                    if (controlMgr != null && isKillAdobeReaderOnLogout()) {
                        Win32Interface.closeWInterfaceApp("AcroRd32.exe");
                    }
                } catch (UnsatisfiedLinkError linkEx) {
                    log.info("Fail to kill AdobeReader(AcroRd32.exe). It may not ever executed.");
                    log.info(linkEx.getMessage());
                } catch (Exception ex) {
                    log.info("Fail to kill AdobeReader(AcroRd32.exe). It may not ever executed.");
                    log.info(ex.getMessage());
                } finally {
                    // Cleared in finally so stop's wait loop ends even when closing the process
                    // fails.
                    bDestroyingAdobeReader = false;
                }
            }
        };
        thread.start();
    }

    //Get Applet information
    public String getAppletInfo() {
        return "Applet Information";
    }

    //Get parameter info
    public String[][] getParameterInfo() {
        // Standard applet parameter description table; it lists only some of the parameters init
        // reads.
        String[][] pinfo = {
            {"sessionid", "String", "User sessionid if logined"},
            {"loginid", "String", "User loginid"},
            {"userMode", "String", "User Mode, C for client mode, A for agent mode"},
            {"defaultLangCode", "String", "Default Language Code, possible codes: en, zh_TW and ja for English, Chinese Traditional, Japanese and Korean"},
            {"hosts", "String", "List of hosts separated by comma"},
            {"fromPorts", "String", "List of starting port number for each host"},
            {"toPorts", "String", "List of ending port number for each host"},
            {"sslEnabled", "String", "List of SSL enabled indicators for each host"},
            {"appletTitle", "String", "Applet Title"},
            {"updateUsertMapInterval", "String", "Millisecond duration to poll the App server"},};
        return pinfo;
    }

    /**
     * Sets the server time zone before the trade date is read, converts the SQL trade date to a
     * java.util.Date through its millisecond value, then starts the status bar with the manager.
     * Errors are logged and not rethrown, so later stages still run.
     */
    public void initWork0() {
        try {
            //set timezone offset        
            Helper.setServerTimeZone(controlMgr.getServerTimeZone());
            controlMgr.setCurrentTradeDate(new Date(controlMgr.getCurrentSQLTradeDate().getTime()));
            pnlStatusBar.init(controlMgr);
        } catch (Exception e) {
            log.log(Level.SEVERE, "initWork0 error", e);
        }
    }

    /**
     * Loads saved settings before applying date formats; because loadSettings uses invokeAndWait,
     * this must not run on the event dispatch thread.
     */
    public void initWork1() {
        try {
            mainFrame.repaint();
            menuMain.repaint();
            pnlStatusBar.repaint();

            loadSettings();

            applyDateAndTimeFormat();
        } catch (Exception e) {
            log.log(Level.SEVERE, "initWork1 error", e);
        }
    }

    public void initWork2() {
        try {
            // Keys must be registered before loadLayout, which only restores frames present in
            // iframeListMap.
            initFramesLayout();
            loadLayout("Layout");

            validate();
        } catch (Exception e) {
            log.log(Level.SEVERE, "initWork2 error", e);
        }
    }

    public ControlManager getControlManager() {
        return controlMgr;
    }

    public ChannelAddressBook getChannelAddressBook() {
        return channelAddressBook;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Switching to "en" saves the current option-pane button texts, when they are not already
     * "Yes", then forces English labels. Any other code puts the saved texts back, so a
     * non-English switch restores what the last English switch captured.
     */
    public void setLanguageCode(String c) {
        languageCode = c;
        if (languageCode.equals("en")) {
            if (!UIManager.getString("OptionPane.yesButtonText").equals("Yes")) {
                sOrigYes = UIManager.getString("OptionPane.yesButtonText");
                sOrigNo = UIManager.getString("OptionPane.noButtonText");
                sOrigCancel = UIManager.getString("OptionPane.cancelButtonText");
                sOrigOK = UIManager.getString("OptionPane.okButtonText");
            }

            UIManager.put("OptionPane.yesButtonText", "Yes");
            UIManager.put("OptionPane.noButtonText", "No");
            UIManager.put("OptionPane.cancelButtonText", "Cancel");
            UIManager.put("OptionPane.okButtonText", "OK");
        } else {
            UIManager.put("OptionPane.yesButtonText", sOrigYes);
            UIManager.put("OptionPane.noButtonText", sOrigNo);
            UIManager.put("OptionPane.cancelButtonText", sOrigCancel);
            UIManager.put("OptionPane.okButtonText", sOrigOK);

        }


        // The menu is refreshed last so it is rebuilt after the button texts are set.
        menuMain.refresh();
    }

    public long getUpdateUserMapInterval() {
        return updateUserMapInterval;
    }

    public long getCacheRefreshInterval() {
        return cacheRefreshInterval;
    }

    public boolean isLoginWindowShowing() {
        return isLoginWindowShowing;
    }

    public void setLoginWindowShowing(boolean isShow) {
        isLoginWindowShowing = isShow;
    }

    public void refreshLookAndFeel(String lnfName, String lnfClass) {
        // Passes an empty path, which is only used when a class config path is set.
        refreshLookAndFeel(lnfName, lnfClass, "");
    }

    public void refreshLookAndFeel(String lnfName, String lnfClass, String path) {
        try {
            //load themes
            if (lnfName.startsWith("CCCL")) {
                ColorConfig.setTheme("CCCL");
            } else if (lnfName.startsWith("EFP")) {
                ColorConfig.setTheme("EFP");
            } else {
                ColorConfig.setTheme("DEFAULT");
            }

            // Accepts "r,g,b" decimal, for example "200,220,240", or "#rrggbb" hex, where
            // "#102030" gives 16, 32, 48. Any other form or a parse error leaves no custom colour.
            String sCustomBackgroundColor = getParameter("customBackgroundColor", "");
            Color customBackgroundColor = null;

            if (sCustomBackgroundColor.length() > 0) {
                try {
                    // A comma must appear after the first character; a list split into anything
                    // other than three parts is ignored.
                    if (sCustomBackgroundColor.indexOf(',') > 0) {
                        String[] s = sCustomBackgroundColor.split("\\,");
                        if (s.length == 3) {
                            customBackgroundColor = new Color(
                                    Integer.parseInt(s[0]),
                                    Integer.parseInt(s[1]),
                                    Integer.parseInt(s[2]));
                        }
                    } else {
                        if (sCustomBackgroundColor.startsWith("#") && sCustomBackgroundColor.length() == 7) {
                            String s1 = sCustomBackgroundColor.substring(1, 3);
                            String s2 = sCustomBackgroundColor.substring(3, 5);
                            String s3 = sCustomBackgroundColor.substring(5);
                            customBackgroundColor = new Color(
                                    Integer.parseInt(s1, 16),
                                    Integer.parseInt(s2, 16),
                                    Integer.parseInt(s3, 16));
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (customBackgroundColor != null) {
                // Both the desktop and the status bar are checked because the status bar does not
                // exist until initApplet has created it.
                if (getDesktop() != null) {
                    getDesktop().setBackground(customBackgroundColor);
                }
                if (getStatusBar() != null) {
                    getStatusBar().setBackground(customBackgroundColor);
                }
            }

            // With a class config file, the look-and-feel class is loaded through a URLClassLoader
            // rooted at the given path. Registering that loader under "ClassLoader" in the
            // look-and-feel defaults lets Swing find the UI classes there.
            if (sClassConfigPath != null) {
                File dir = new File(path);
                URL[] urls = {dir.toURI().toURL()};
                ClassLoader cl = new URLClassLoader(urls);
                Class cls = cl.loadClass(lnfClass);
                LookAndFeel lnf = (LookAndFeel) cls.newInstance();
                UIManager.setLookAndFeel(lnf);
                UIManager.getLookAndFeelDefaults().put("ClassLoader", cl);
                SwingUtilities.updateComponentTreeUI(mainFrame);
            } else {
                // Otherwise the class is looked up by name on the normal class path; failures in
                // either branch are printed and the previous look and feel remains.
                UIManager.setLookAndFeel(lnfClass);
                SwingUtilities.updateComponentTreeUI(mainFrame);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDomainConfig(String sDomainCode) {
        // Only persists the domain code; refreshUIOnDomainChange is the separate step that updates
        // open panels.
        configIni.writePrivateProfileString("Settings", "Domain", sDomainCode, "");
    }

    public void refreshUIOnDomainChange() {
        // Notifies only visible panels, so hidden or not-yet-created panels miss the change; the
        // branch and trade-date variants below follow the same rule.
        Iterator iterator = iframeListMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object objKey = iterator.next();
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(objKey);
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel.isVisible() && iFXFramePack.iFXPanel != null) {
                iFXFramePack.iFXPanel.refreshUIOnDomainChange();
            }
        }
    }

    public void refreshUIOnBranchChange() {
        Iterator iterator = iframeListMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object objKey = iterator.next();
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(objKey);
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel.isVisible() && iFXFramePack.iFXPanel != null) {
                iFXFramePack.iFXPanel.refreshUIOnBranchChange();
            }
        }
    }

    public void refreshUIOnTradeDateChange() {
        Iterator iterator = iframeListMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object objKey = iterator.next();
            IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(objKey);
            if (iFXFramePack != null && iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel.isVisible() && iFXFramePack.iFXPanel != null) {
                iFXFramePack.iFXPanel.refreshUIOnTradeDateChange();
            }
        }
    }

    public MenuMain getMenu() {
        return menuMain;
    }

    public PanelStatusBar getStatusBar() {
        return pnlStatusBar;
    }

    public java.awt.Frame getMainFrame() {
        return mainFrame;
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    public boolean isChannelSelectable() {
        return isChannelSelectable;
    }

    public int getClientSoTimeout() {
        return clientSoTimeout;
    }

    public int getChartRepairInterval() {
        return chartRepairInterval;
    }

    public String getJavaDownloadLink() {
        return javaDownloadLink;
    }

    public boolean isLnfLocked() {
        // Any locked index of zero or more counts as locked; the default -1 does not.
        return getLockedLnf() >= 0;
    }

    public int getLockedLnf() {
        return nLockedLnfLnf;
    }

    public String[] getLnfName() {
        return lnfName;
    }

    public String[] getLnfPath() {
        return lnfPath;
    }

    public String[] getLnfClass() {
        return lnfClass;
    }

    public boolean getShowProductNameOnQuote() {
        return bShowProductNameOnQuote;
    }

    public boolean getShowServerAddress() {
        return bShowServerAddress;
    }

    //Main method
    public static void main(String[] args) {
        // Command-line start with no config paths.
        startup(null, null, true);
    }

    public void boot(String[] args) {
        // Two or more arguments give the class config path and the auto-update config path; fewer
        // start with no config paths.
        if (args.length > 1) {
            startup(args[0], args[1], false);
        } else {
            startup(null, null, true);
        }
    }

    public void shutdown() {
        // stop starts the logout thread and shows its splash; System.exit then ends the JVM.
        stop();
        log.log(Level.SEVERE, "Bootstrap shutdown the application");
        System.exit(0);
    }

    /**
     * Builds the host JFrame, wires its close confirmation, sets the config paths, runs init,
     * sizes the frame, sets the icon and calls start.
     */
    public static void startup(String sClsCfgPath, String sAUCfgPath, boolean isStandalone) {
        AppletMain applet = new AppletMain();
        // Always marked standalone here, so getParameter falls back to JVM system properties
        // instead of applet parameters.
        applet.isStandalone = true;
        applet.mainFrame =
                new JFrame() {
            protected void processWindowEvent(WindowEvent e) {
                super.processWindowEvent(e);
                if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                    java.awt.Frame f = applet.getMainFrame();

                    // The frame is restored from iconified so the confirmation dialog shows over a
                    // visible window.
                    if (f.getState() == Frame.ICONIFIED) {
                        f.setState(Frame.NORMAL);
                    }
                    int nAnswer = JOptionPane.showConfirmDialog(this, "Are you sure to quit?", "Confirm Quit", JOptionPane.YES_NO_OPTION);
                    if (nAnswer == JOptionPane.YES_OPTION) {
                        // The SaveSettingOnExit choice is written even when the layout is not
                        // saved; saveSettings then writes the general settings either way.
                        configIni.writePrivateProfileString("Settings", "SaveSettingOnExit", applet.isSaveSettingOnExit() ? "Y" : "N", "");
                        if (applet.isSaveSettingOnExit()) {
                            applet.saveLayout("Layout");
                        }
                        applet.saveSettings();
                        applet.shutdown();
                    }
                }
            }
            public synchronized void setTitle(String title) {
                // Enabling window events here makes processWindowEvent receive WINDOW_CLOSING even
                // when no listener is registered; start calls setTitle, which turns this on.
                super.setTitle(title);
                enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            }
        };
        // Both paths must be set before init, which reads the class config as its first step.
        applet.sClassConfigPath = sClsCfgPath;
        applet.sAutoUpdateConfigPath = sAUCfgPath;
        applet.init();
        applet.mainFrame.getContentPane().add(applet, BorderLayout.CENTER);
        // Closing does nothing by default; only a Yes in processWindowEvent shuts the application
        // down.
        applet.mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // The initial size that start centres on the screen and loadLayout may later replace.
        applet.mainFrame.setSize(1024, 740);

        // read default icon
        try {
            // A failure to load or set the icon is printed and startup continues.
            ImageIcon defaultIcon = applet.getImageIcon(AppletMain.DEFAULT_ICON_PATH);
            applet.setIcon(defaultIcon);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        applet.start();
    }

    public void setIcon(ImageIcon newIcon) {
        // Stores the icon globally in Helper and on the main frame; a null icon clears the frame
        // icon and logs a warning.
        Helper.setWindowImageIcon(newIcon);
        if (newIcon != null) {
            Helper.setWindowImageIcon(newIcon);
            this.mainFrame.setIconImage(Helper.getWindowImageIcon().getImage());
        } else {
            this.mainFrame.setIconImage(null);
            log.warning("New Icon is null:");
        }
    }

    /**
     * Returns true only when the key's panel exists and supports sound; the key must already be in
     * iframeListMap, since the pack is used without a null check.
     */
    public boolean setSound(String sKey, java.net.URL wavURL) {
        boolean bRet = false;
        IFXFramePack iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
        if (iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel instanceof IFXSoundAlertInterface) {
            iFXFramePack.wavURL = wavURL;
            ((IFXSoundAlertInterface) iFXFramePack.iFXPanel).setSound(wavURL);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Key to {title, current sound URL} for each created panel that supports sound, in
     * registration order.
     */
    public LinkedHashMap getSound() {
        LinkedHashMap hash = new LinkedHashMap();
        Iterator iterator = iframeListMap.keySet().iterator();
        IFXFramePack iFXFramePack;
        while (iterator.hasNext()) {
            Object sKey = iterator.next();
            iFXFramePack = (IFXFramePack) iframeListMap.get(sKey);
            if (iFXFramePack.iFXPanel != null && iFXFramePack.iFXPanel instanceof IFXSoundAlertInterface) {
                hash.put(iFXFramePack.sKey, new Object[]{iFXFramePack.sTitle, ((IFXSoundAlertInterface) iFXFramePack.iFXPanel).getSound()});
            }
        }
        return hash;
    }

    public int getAppMode() {
        return mode;
    }

    ///////////////////////////////////////////////////////////
    //                  REPORT FORMATTER                     //
    ///////////////////////////////////////////////////////////	

    public String getCrystalReportDateFormat() {
        // These report-format getters all read the ParameterWorker, so they need a prepared
        // controlMgr.
        return controlMgr.getParameterWorker().sCrystalReportDateFormat;
    }

    public String getCrystalReportTimeFormat() {
        return controlMgr.getParameterWorker().sCrystalReportTimeFormat;
    }

    public String getCrystalReportDateTimeFormat() {
        return controlMgr.getParameterWorker().sCrystalReportDateTimeFormat;
    }

    public String getCSharpReportDateFormat() {
        return controlMgr.getParameterWorker().sCSharpDateFormat;
    }

    public String getCSharpReportTimeFormat() {
        return controlMgr.getParameterWorker().sCSharpTimeFormat;
    }

    public String getCSharpReportDateTimeFormat() {
        return controlMgr.getParameterWorker().sCSharpDateTimeFormat;
    }

    /**
     * Set from parameters in init, adjustable through the setters below, and written to config.ini
     * by saveSettings.
     */
    public int getLevelOneIdleColorChangeInterval() {
        return m_nLevelOneIdleColorChangeInterval;
    }

    public int getLevelTwoIdleColorChangeInterval() {
        return m_nLevelTwoIdleColorChangeInterval;
    }

    public void setLevelOneIdleColorChangeInterval(int value) {
        m_nLevelOneIdleColorChangeInterval = value;
    }

    public void setLevelTwoIdleColorChangeInterval(int value) {
        m_nLevelTwoIdleColorChangeInterval = value;
    }

    ///////////////////////////////////////////////////////////
    //                  CUSTOM LAUNCHER                      //
    ///////////////////////////////////////////////////////////	
    private String sOrigYes;
    /**
     * Localized option-pane button texts captured by setLanguageCode before it forces the English
     * labels.
     */
    private String sOrigNo;
    private String sOrigCancel;
    private String sOrigOK;

    private void putIframeListMap(String sKey) {
        // Always stores a fresh pack, replacing any existing pack together with its panel and
        // window references.
        iframeListMap.put(sKey, new IFXFramePack(sKey));
    }

    public IFXFramePack getIframe(String sKey) {
        // Returns null for a key that was never registered or shown.
        return (IFXFramePack) iframeListMap.get(sKey);
    }

    /**
     * Registers all known frame keys in the frame map. The frame layouts are
     * not loaded here; they are read when a frame is shown.
     */
    public void initFramesLayout() {
        // Calling this again replaces every listed pack, dropping references to panels and frames
        // already open; keys not listed here are still added by showFrameEx on first use.
        putIframeListMap("TradeCash");
        putIframeListMap("TradeMargin");
        putIframeListMap("Client Transaction");
        putIframeListMap("Online Subscription");
        putIframeListMap("Dividend Distribution");
        putIframeListMap("TrailerFee");
        putIframeListMap("Commmission");
        putIframeListMap("ReportsClosingPrice");
        putIframeListMap("DayEndProcess");

        //common
        putIframeListMap("PartyListView");
        putIframeListMap("UserListView");
        putIframeListMap("DistChannelListView");
        putIframeListMap("UserRole");
        putIframeListMap("ClientListView");
        putIframeListMap("Client Opening");

        //setting
        putIframeListMap("ProductSetting");
        putIframeListMap("MasterProductSetting");
        putIframeListMap("BranchSetting");
        putIframeListMap("Template");
        putIframeListMap("TrailerFeeSchedule");

        //portfolio
        putIframeListMap("External Account Management");

    }

    /**
     * Initialises the report panel with the main frame, manager and report path, then shows it in
     * a non-modal dialog; a null panel is ignored and any error goes through Helper.error.
     */
    public void showReport(String reportPath, String reportName, IFXReportPanel pnl) {
        try {
            if (pnl != null) {
                pnl.init(getMainFrame(), controlMgr, reportPath);
                JDialog dlg = Helper.createDialog(reportName, pnl, getMainFrame(), false);
                Helper.show(dlg, true);
            }
        } catch (Throwable err) {
            Helper.error(this, "Open " + reportName + " Error", err, log);
        }
    }

    /**
     * Takes the first chart slot whose pack is null or has neither a live internal frame nor a
     * live JFrame; when every slot is in use, or there are none, a maximum-reached message is
     * shown instead.
     */
    public void showChartFrame(boolean bPopup) {
        String sKey = null;

        Iterator iterator = iChartMap.keySet().iterator();
        while (iterator.hasNext()) {
            sKey = (String) iterator.next();
            IFXFramePack iFXFramePack = (IFXFramePack) iChartMap.get(sKey);
            if ((iFXFramePack == null) || (!Helper.isInternalFrameExist(iFXFramePack.jInternalFrame, iFXFramePack.iFXPanel) && !Helper.isFrameExist(iFXFramePack.jFrame, iFXFramePack.iFXPanel))) {
                break;
            }
            sKey = null;
        }
        if (sKey == null) {
            JOptionPane.showMessageDialog(this, "Sorry, the number of chart frames have reached maximum!");
            return;
        }
        showFrame(sKey, bPopup);
    }

    /**
     * Every showFrame overload queues showFrameEx on the event thread and returns at once; none
     * passes init arguments except the varargs form.
     */
    public void showFrame(String sKey) {
        showFrame(sKey, null, false, false);
    }

    public void showFrame(String sKey, Boolean bPopup) {
        showFrame(sKey, bPopup, false, false);
    }

    public void showFrame(String sKey, Boolean bPopup, boolean bNewThread) {
        showFrame(sKey, bPopup, bNewThread, false);
    }

    public void showFrame(String sKey, Boolean bPopup, boolean bNewThread, boolean bPopupTrigger) {
        new ShowFrameThread2(sKey, bPopup, bPopupTrigger, null);
    }

    public void showFrame(String sKey, Boolean bPopup, Object ... initVariables) {
        new ShowFrameThread2(sKey, bPopup, false, initVariables);
    }

    // Schedules showFrameEx on the Swing event thread.
    private class ShowFrameThread2 {

        private final String sKey;
        private final Boolean bPopup;
        private final boolean bPopupTrigger;
        private final Object[] initVariables;

        /**
         * Construction alone schedules the work; the object holds no further state once the
         * Runnable is queued.
         */
        public ShowFrameThread2(String key, Boolean popup, boolean popupTrigger, Object[] initVariables) {
            sKey = key;
            bPopup = popup;
            bPopupTrigger = popupTrigger;
            this.initVariables = initVariables;
            SwingUtilities.invokeLater(
                    new Runnable() {

                        public void run() {
                            AppletMain.this.showFrameEx(sKey, bPopup, bPopupTrigger, initVariables);
                        }
                    });
        }
    }

    /**
     * Builds the panel for a key on first use, or after destroyAllFrames, by matching the key
     * against known names. It applies stored flags, initialises the panel and hosts it in a popup
     * JFrame or an internal frame, then stores the pack back in iframeListMap. Any error is
     * reported through Helper.error.
     */
    private void showFrameEx(String sKey, Boolean bPopup, boolean bPopupTrigger,Object[] initVariables) {
        try {
            IFXFramePack iFxFramePack = (IFXFramePack) iframeListMap.get(sKey);

            // A pack missing from the map is created here, so keys such as "Lynx" or "EmailList"
            // are added to iframeListMap on first show.
            if (iFxFramePack == null || iFxFramePack.iFXPanel == null) {
                if (iFxFramePack == null) {
                    iFxFramePack = new IFXFramePack(sKey);
                }
                // "UserListView", "ClientListView" and "PartyListView" match ignoring case; the
                // other keys must match exactly, and an unmatched key leaves the panel null so
                // nothing is shown.
                if (sKey.equalsIgnoreCase("UserListView")) {
                    iFxFramePack.iFXPanel = new PanelUserListView();
                    iFxFramePack.sTitle = "Entity - User";
                }
                if (sKey.equalsIgnoreCase("DistChannelListView")) {
                    iFxFramePack.iFXPanel = new PanelDistChannelListView();
                    iFxFramePack.sTitle = "Entity - Distribution Channel";
                } else if ("Dividend Distribution".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelDividend();
                    // The title depends on whether controlMgr reports feature 21001 as enabled, so
                    // a prepared manager is required here.
                    iFxFramePack.sTitle = controlMgr.isFeatureEnabled(21001) ? "Trade - Dividend/Interest" : "Trade - Dividend";
                } else if ("TrailerFee".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTrailerFeeListView();
                    iFxFramePack.sTitle = "Trade - Trailer Fee";
                } else if ("Lynx".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelLynx();
                    iFxFramePack.sTitle = "Trade - Lynx";
                } else if ("Trade Import".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTradeImport_MPHK();
                    iFxFramePack.sTitle = "Trade - Import";

                } else if ("UserRole".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelUserRole();
                    iFxFramePack.sTitle = "Entity - User Role";
                } else if ("ProductSetting".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelProductSetting();
                    iFxFramePack.sTitle = "Setting - Product Setting";
                } else if ("MasterProductSetting".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelProductMasterListView();
                    iFxFramePack.sTitle = "Setting - Master Product Setting";
                } else if ("BranchSetting".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelBranchSetting();
                    iFxFramePack.sTitle = "Setting - Branch Setting";
                } else if ("TrailerFeeSchedule".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTrailerFeeScheduleListView();
                    iFxFramePack.sTitle = "Setting - Trailer Fee Schedule";
                } else if ("CustodianDetail".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PaneCustodianDetailListView();
                    iFxFramePack.sTitle = "Setting - Custodian Detail";
                } else if ("SettlementAgent".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PaneSettlementAgentListView();
                    iFxFramePack.sTitle = "Setting - Settlement Agent";
                } else if ("Template".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTemplate();
                    iFxFramePack.sTitle = "Setting - Template";
                } else if ("BrokerSetting".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelBrokerSetting();
                    iFxFramePack.sTitle = "Setting - Broker Setting";
                } else if ("TradeCash".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTradeCash();
                    // The title depends on the ParameterWorker's company ID being "15".
                    if ("15".equals(controlMgr.getParameterWorker().sCompanyID)) {
                        iFxFramePack.sTitle = "Trade - Product Trading";
                    } else {
                        iFxFramePack.sTitle = "Trade - Cash Trading";
                    }
                } else if ("TradeMargin".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTradeMargin();
                    iFxFramePack.sTitle = "Trade - Margin Trading";
                } else if ("Client Transaction".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelTransactionControl();
                    if ("15".equals(controlMgr.getParameterWorker().sCompanyID)) {
                        iFxFramePack.sTitle = "Trade - Cash Transaction";
                    } else {
                        iFxFramePack.sTitle = "Trade - Transaction";
                    }
                } else if ("DayEndProcess".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelDayEndManage();
                    iFxFramePack.sTitle = "Day End";
                } else if ("ClientBalance".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelClientBalance(controlMgr);
                    iFxFramePack.sTitle = "Balance";
                } else if (sKey.equalsIgnoreCase("ClientListView")) {
                    iFxFramePack.iFXPanel = new PanelClientListView(controlMgr);
                    iFxFramePack.sTitle = "Entity - Client";
                } else if (sKey.equalsIgnoreCase("PartyListView")) {
                    iFxFramePack.iFXPanel = new PanelPartyListView();
                    iFxFramePack.sTitle = "Entity - Party";
                } else if ("ReportsClosingPrice".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelClosingPrice();
                    iFxFramePack.sTitle = "Reports - Closing Price";
                } else if ("EmailList".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelEmailListView();
                    iFxFramePack.sTitle = "Email";
                } else if ("AgentListView".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelAgentListView();
                    iFxFramePack.sTitle = "Entity - Agent";
                } else if ("Online Subscription".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelSubscription();
                    iFxFramePack.sTitle = "Trade - Online Subscription";
                } else if ("External Account Management".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelExternalPortfolioAccountManagement();
                    iFxFramePack.sTitle = "External Portfolio - Account Management";
                } else if ("Master Product Valuation".equals(sKey)) {
                    iFxFramePack.iFXPanel = new PanelMasterProductValuation();
                    iFxFramePack.sTitle = "Reports - Master Product Valuation";
                }


                // Stored settings loaded by loadLayout (always-on-top, custom font, sound) are
                // pushed into a newly created panel.
                if (iFxFramePack != null && iFxFramePack.iFXPanel instanceof IFXPanelEx) {
                    ((IFXPanelEx) iFxFramePack.iFXPanel).setAlwaysOnTop(iFxFramePack.bIsAlwaysOnTop);
                }
                if (iFxFramePack != null && iFxFramePack.font != null && iFxFramePack.iFXPanel instanceof FontSelectionInterface) {
                    ((FontSelectionInterface) iFxFramePack.iFXPanel).setCustomFont(iFxFramePack.font);
                }
                if (iFxFramePack != null && iFxFramePack.iFXPanel instanceof IFXSoundAlertInterface) {
                    ((IFXSoundAlertInterface) iFxFramePack.iFXPanel).setSound(iFxFramePack.wavURL);
                }

            }

            // A null bPopup keeps the pack's current popup flag.
            if (bPopup != null) {
                iFxFramePack.bIsPopup = bPopup;
            }

            if (iFxFramePack.iFXPanel != null) {
                //There is a separate way for popuptrigger 
                if ((bPopupTrigger == false) && !"Chart".equals(sKey) && !"MSNewsServer".equals(sKey)) {
                    if (isDebugMode) {
                        System.out.println("**DEBUG:Framepack Key:" + sKey);
                    }
                    iFxFramePack.iFXPanel.init(getMainFrame(), controlMgr, initVariables);

                }

                // Popup mode only applies to IFXPanelEx panels; others always go to an internal
                // frame.
                if (iFxFramePack.iFXPanel != null
                        && iFxFramePack.iFXPanel instanceof IFXPanelEx && iFxFramePack.bIsPopup) {
                    // An existing internal frame is emptied, detached from the panel's listener
                    // and disposed before the panel moves into a JFrame.
                    if (Helper.isInternalFrameExist(iFxFramePack.jInternalFrame, iFxFramePack.iFXPanel)) {
                        iFxFramePack.jInternalFrame.removeAll();
                        iFxFramePack.jInternalFrame.removeInternalFrameListener(iFxFramePack.iFXPanel);
                        iFxFramePack.jInternalFrame.dispose();
                    }
                    if (!Helper.isFrameExist(iFxFramePack.jFrame, iFxFramePack.iFXPanel)) {
                        // A new JFrame is positioned from its "jfrm" layout entry only when it is
                        // first created.
                        iFxFramePack.jFrame = Helper.createFrame(iFxFramePack.sTitle, iFxFramePack.iFXPanel, getMainFrame());
                        setupJFrameLayout(iFxFramePack.jFrame, "jfrm" + sKey, iFxFramePack.iFXPanel, iFxFramePack.sTitle);
                    }
                    iFxFramePack.jFrame.setVisible(true);
                } else {
                    // The reverse move: any live JFrame is emptied, detached and disposed before
                    // the panel returns to the desktop.
                    if (Helper.isFrameExist(iFxFramePack.jFrame, iFxFramePack.iFXPanel)) {
                        iFxFramePack.jFrame.removeAll();
                        iFxFramePack.jFrame.removeWindowListener(iFxFramePack.iFXPanel);
                        iFxFramePack.jFrame.dispose();
                    }
                    if (!Helper.isInternalFrameExist(iFxFramePack.jInternalFrame, iFxFramePack.iFXPanel)) {
                        iFxFramePack.jInternalFrame = Helper.createInternalFrame(iFxFramePack.sTitle, iFxFramePack.iFXPanel, getMainFrame());
                        // The icon is loaded by its full class-path location, the same image as
                        // DEFAULT_ICON_PATH under IMAGE_PATH.
                        javax.swing.ImageIcon icon = Helper.getImageIcon(this.getClass(), "com/zalrilio/feapp/images/icon/Icon_GES_16x16.jpg");
                        if (icon != null) {
                            iFxFramePack.jInternalFrame.setFrameIcon(icon);
                        }
                        setupJInternalFrameLayout(iFxFramePack.jInternalFrame, "frm" + sKey, iFxFramePack.iFXPanel, iFxFramePack.sTitle);
                    } else {
                        // bring the existing internal frame to the top
                        iFxFramePack.jInternalFrame.setSelected(true);
                    }
                    // Also runs for an existing frame, so a minimized or hidden internal frame is
                    // brought back.
                    Helper.restoreFrame(iFxFramePack.jInternalFrame);
                }
            }

            //put iFxFramePack back to iframeListMap
            iframeListMap.put(sKey, iFxFramePack);

            // The pack has just been stored back in iframeListMap, including packs created above
            // for keys first seen here.
            if (iFxFramePack != null && iFxFramePack.iFXPanel != null) {
                if (iFxFramePack.iFXPanel instanceof FontSelectionInterface) {
                    // Reads the font from the "Layout" section with default "Arial Bold#1#10",
                    // meaning name "Arial Bold", style 1 (Font.BOLD), size 10. This replaces any
                    // font applied earlier in this call.
                    String strSetting = configIni.getPrivateProfileString("Layout", "frm" + sKey + "Font", "Arial Bold#1#10", "");
                    if (strSetting != null) {
                        String[] mFont = strSetting.split("#");
                        ((FontSelectionInterface) iFxFramePack.iFXPanel).setCustomFont(new Font(mFont[0], Integer.parseInt(mFont[1]), Integer.parseInt(mFont[2])));
                    }
                }

                // FrameListener panels are told once their window exists; refreshUI, invalidate
                // and repaint follow on every show.
                if (iFxFramePack.iFXPanel instanceof FrameListener) {
                    ((FrameListener) iFxFramePack.iFXPanel).onFrameCreated();
                }

                iFxFramePack.iFXPanel.refreshUI();

                iFxFramePack.iFXPanel.invalidate();
                iFxFramePack.iFXPanel.repaint();

                this.repaint();
            }
        } catch (Throwable err) {
            Helper.error(this, "Open Frame " + sKey + " Error", err, log);
        }
    }

    /**
     * Builds a pack only for "BranchSetting" and returns null for any other key; initVariables is
     * not read.
     */
    private IFXFramePack getPortfolioPanel(String sKey, Object[] initVariables) {
        IFXFramePack iFxFramePack = new IFXFramePack(sKey);

        if ("BranchSetting".equals(sKey)) {
            iFxFramePack.iFXPanel = new PanelBranchSetting();
            iFxFramePack.sTitle = "Setting - Branch Setting";
        } else {
            iFxFramePack = null;
        }
        return iFxFramePack;
    }

    protected void addToLayer(String sLabel, JInternalFrame jIF, JPanel jPanel) {
        addToLayer(sLabel, jIF, jPanel, true);
    }

    /**
     * Only adds a check-box entry for the frame to the Window menu; the frame is not added to the
     * desktop here, and the three-argument form marks it visible.
     */
    protected void addToLayer(String sLabel, JInternalFrame jIF, JPanel jPanel, boolean bIsVisible) {
        windowHelper.addCheckBoxItemToMenu(sLabel, jIF, bIsVisible);
    }

    /**
     * Renaming and removal go through windowHelper, which owns the Window menu entries created by
     * addToLayer.
     */
    public void renameMenuLabelToFrame(String sLabel, JInternalFrame jIF) {
        windowHelper.renameMenuLabelToFrame(sLabel, jIF);
    }

    public void removeFrameMenuLabel(JInternalFrame jIF) {
        windowHelper.removeFrameMenuLabel(jIF);
    }
}
