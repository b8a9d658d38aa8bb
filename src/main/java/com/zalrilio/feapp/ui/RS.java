/*
 * Holds one static key-to-text table for user-facing messages and looks text up by key, optionally
 * filling %1 to %4 placeholders. The static block loads English first. set with a language code
 * swaps in one of three message arrays, and the other set overloads load any key/value array or
 * ResourceBundle, each clearing the table first.
 */
package com.zalrilio.feapp.ui;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RS {

    private static Logger log = Logger.getLogger("RS");
    private static HashMap map = new HashMap();
    public static String languageCode = "";

    static {
        set("en"); // set English by default
    }

    protected RS() {
    }

    /**
     * Only en, zh_TW and ja load a table; any other code still becomes languageCode, but the
     * previous messages stay loaded.
     */
    public static void set(String langCode) {
        languageCode = langCode;
        if (langCode.equals("en")) {
            set(ResMsgE.MSGS);
        } else if (langCode.equals("zh_TW")) {
            set(ResMsgE_zh_TW.MSGS);
        } else if (langCode.equals("ja")) {
            set(ResMsgE_ja.MSGS);
        }
    }

    public static void set(Object msg[][]) {
        map.clear();
        // Rows are read from last to first, so when a key repeats, the earliest row wins: rows (a,
        // x) then (a, y) leave a mapped to x.
        for (int i = msg.length; i-- > 0;) {
            Object key = msg[i][0];
            Object value = msg[i][1];
            map.put(key, value);
            if (log.isLoggable(Level.FINE)) {
                log.fine("Loading " + key + " = " + value);
            }
        }
    }

    public static void set(ResourceBundle res) {
        map.clear();
        Enumeration e = res.getKeys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = res.getString(key);
            if (log.isLoggable(Level.FINE)) {
                log.fine("Loading " + key + " = " + value);
            }
            map.put(key, value);
        }
    }

    /**
     * A missing key returns the key itself, so the screen shows the key rather than null.
     */
    public static String T(String key) {
        String msg = (String) map.get(key);
        if (msg == null) {
            if (log.isLoggable(Level.FINE)) {
                log.fine("Resource not found, key: '" + key + "'");
            }
            return key;
        }
        return msg;
    }

    public static String T(String key, String param1) {
        return T(key, param1, null, null, null);
    }

    public static String T(String key, String param1, String param2) {
        return T(key, param1, param2, null, null);
    }

    public static String T(String key, String param1, String param2, String param3) {
        return T(key, param1, param2, param3, null);
    }

    public static String T(String key, String param1, String param2,
            String param3, String param4) {
        // get the internationalized string
        String msg = (String) map.get(key);
        if (msg == null) {
            if (log.isLoggable(Level.FINE)) {
                log.fine("Resource not found, key: '" + key + "'");
            }
            msg = key;
        }

        // replace the arguments in msg and return
        if (param1 != null) {
            msg = msg.replace("%1", param1);
        }
        if (param2 != null) {
            msg = msg.replace("%2", param2);
        }
        if (param3 != null) {
            msg = msg.replace("%3", param3);
        }
        if (param4 != null) {
            msg = msg.replace("%4", param4);
        }
        return msg;
    }

    public static String getLangCode() {
        return languageCode;
    }
}
