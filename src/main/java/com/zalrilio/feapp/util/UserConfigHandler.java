package com.zalrilio.feapp.util;

import java.applet.Applet;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * For handling user config
 * 
 */
public class UserConfigHandler {

    public static final String USER_CATEGORY = "USER";
    public static final String UI_POS_SIZE_CATEGORY = "UI_POS_SIZE";
    public static final String UI_SHOWING_QUEUE = "UI_SHOWING_QUEUE";
    public static final String UI_MINIMIZED_QUEUE = "UI_MINIMIZED_QUEUE";
    public static final String PANEL_SETTING = "PANEL_SETTING";
    public static final String SHOWING_CURRENCY = "SHOWING_CURRENCY";
    public static final String SHOWING_COLUMN = "SHOWING_COLUMN";
    public static final String SHOWING_FONT = "SHOWING_FONT";
    public static final String SHOWING_CHART_SETTING = "SHOWING_CHART_SETTING";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final String LANG_CODE = "LANG_CODE";
    public static final String CHANNEL_NAME = "CHANNEL_NAME";
    public static final String UI_LOOK_AND_FEEL = "UI_LOOK_AND_FEEL";
    private ArrayList personalSettingList;
    private String loginID;
    private InputStream in;
    private String sFileOutputPath;
    private Properties userConfig;
    private Applet applet;
    private boolean isCookie;

    /**
     * Method used to initialize UserConfigHandler
     * 
     * Input stream and file path are for user config file
     * 
     * @param in
     *            Input stream object
     * @param sFileOutputPath
     *            Output file path
     * @param applet
     *            Applet instance
     * @param isCookie
     *            true to skip loading the config file
     */
    public void init(InputStream in, String sFileOutputPath, Applet applet,
	    boolean isCookie) {
	try {
	    this.in = in;
	    this.sFileOutputPath = sFileOutputPath;
	    this.applet = applet;
	    this.isCookie = isCookie;
	    loginID = null;
	    personalSettingList = new ArrayList();

	    // The config is loaded only from a stream in file mode; otherwise every getProperty
	    // returns its default.
	    if (!isCookie && in != null) {
		userConfig = new Properties();
		userConfig.load(this.in);
	    } else {
		userConfig = null;
	    }
	} catch (Exception ex) {
	    // A failed load leaves userConfig null, so later writes do not store to the file.
	    userConfig = null;
	    ex.printStackTrace();
	}
    }

    /**
     * Get the key
     * 
     * @param category
     *            Category
     * @param name
     *            Name of key
     */
    public static String getKey(String category, String name) {
	return category + "." + name;
    }

    /**
     * Get the key
     * 
     * @param category
     *            Category
     * @param subCategory
     *            sub-category
     * @param name
     *            Name of key
     */
    public static String getKey(String category, String subCategory,
	    String name) {
	// Nested keys join with dots, e.g. ("A","B","c") gives "A.B.c".
	return getKey(category, getKey(subCategory, name));
    }

    /**
     * Method used to set personal setting
     */
    public void setPersonalSettingEnable(String loginID) {
	this.loginID = loginID;
	// Each call appends the categories again, so repeated calls leave duplicates in the list;
	// lookups still work since only a match matters.
	personalSettingList.add(UI_POS_SIZE_CATEGORY);
	personalSettingList.add(UI_SHOWING_QUEUE);
	personalSettingList.add(UI_MINIMIZED_QUEUE);
	personalSettingList.add(PANEL_SETTING);
    }

    /**
     * Method used to decide it's personal setting or not
     * 
     * @param key
     *            Key of property
     */
    public boolean isPersonalSetting(String key) {
	// Until setPersonalSettingEnable is called no key is personal and keys are used unprefixed.
	if (loginID == null) {
	    return false;
	}

	int i = personalSettingList.size();
	while (i-- > 0) {
	    String sSetting = personalSettingList.get(i).toString();
	    // Matching is by prefix, so any key starting with a listed category counts, including
	    // longer names that merely share the prefix.
	    if (key.startsWith(sSetting)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Correspond to java.util.Properties' method
     * 
     * @param k
     *            Key of property
     * @param value
     *            Value of property
     */
    public void setProperty(String k, String value) throws Exception {
	// The copy keeps the caller's string untouched while the personal prefix is built; only the
	// local key changes.
	String key = new String(k);
	if (isPersonalSetting(key)) {
	    // Personal keys are stored per login, e.g. "UI_POS_SIZE.main" for login "u1" becomes
	    // "u1.UI_POS_SIZE.main".
	    key = loginID + "." + key;
	}

	// In cookie mode nothing is written; only an expiry five years ahead is computed.
	if (isCookie) {
	    Calendar calExpire = GregorianCalendar.getInstance();
	    calExpire.add(Calendar.YEAR, 5);
	} else if (userConfig != null) {
	    userConfig.setProperty(key, value);
	    // The whole property set is rewritten to the output path on every single change.
	    try (FileOutputStream out = new FileOutputStream(sFileOutputPath)) {
		userConfig.store(out, "");
	    }
	}
    }

    /**
     * Correspond to java.util.Properties' method
     * 
     * @param k
     *            Key of property
     * @param defaultValue
     *            Default value
     */
    public String getProperty(String k, String defaultValue) {
	String key = new String(k);
	if (isPersonalSetting(key)) {
	    key = loginID + "." + key;
	}

	// Cookie mode never reads stored values, so callers always receive their default.
	if (isCookie || userConfig == null) {
	    return defaultValue;
	} else {
	    try {
		return userConfig.getProperty(key, defaultValue);
	    } catch (Exception ex) {
		ex.printStackTrace();
		return defaultValue;
	    }
	}
    }

    /**
     * Returns the input stream of the user config
     */
    public InputStream getInputStream() {
	return in;
    }

    /**
     * Returns the output file path of the user config
     */
    public String getFileOutputPath() {
	return sFileOutputPath;
    }
}
