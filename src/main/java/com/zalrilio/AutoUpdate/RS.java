package com.zalrilio.AutoUpdate;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ResourceString (after simplified).
 */
public class RS {
  private static Logger log = Logger.getLogger("RS");
  /**
   * One shared table for the whole process; each set() clears it, so only the most recent language
   * stays loaded.
   */
  private static HashMap map = new HashMap();

  public static String languageCode = "";

  static {
    // English is loaded when the class first loads, so T works before any explicit set().
    RS.set("en");
  }

  private RS() {
  }

  /**
   * An unknown code changes languageCode but leaves the table loaded before; a null code throws
   * NullPointerException.
   */
  public static void set(String langCode) {
    languageCode = langCode;

    if (langCode.equals("en")) {
      set(ResMsgE.MSGS);
    }
    else if (langCode.equals("zh_TW")) { // 繁體
      set(ResMsgE_zh_TW.MSGS);
    }
    else if (langCode.equals("zh_GB")) { // 简体
      set(ResMsgE_zh_GB.MSGS);
    }
    else if (langCode.equals("ja")) { // 日語
      set(ResMsgE_ja.MSGS);
    }
  }
  /**
   * Set a resource message.
   *
   * @param msg Object[]
   */
  public static void set(Object msg[][]) {
    map.clear();
    int i = msg.length;
    Object key, value;
    // Runs from the last row to the first, so when a key appears twice the earlier row wins.
    while (i-- > 0) {
      key = msg[i][0];
      value = msg[i][1];
      map.put(key, value);

      if (log.isLoggable(Level.FINE)) {
        log.fine("Loading " + key + " = " + value);
      }
    }
  }
  /**
   * Set a resource message.
   *
   * @param res ResourceBundle
   */
  public static void set(ResourceBundle res) {
    map.clear();
    for (Enumeration e = res.getKeys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      String value = res.getString(key);
      if (log.isLoggable(Level.FINE)) {
        log.fine("Loading " + key + " = " + value);
      }
      map.put(key, value);
    }
  }
  /**
   * Translate the message.
   *
   * @param key String
   * @return String
   */
  public static String T(String key) {
    final String msg = (String) map.get(key);
    if (msg == null) {
      log.info("Resource not found, key: '" + key + "'");
      // A missing key returns the key itself, so untranslated text still shows readable English.
      return key;
    }
    return msg;
  }
  /**
   * Translate the message.
   *
   * @param key String
   * @param param1 String
   * @return String
   */
  public static String T(String key, String param1) {
    return T(key, param1, null, null, null);
  }
  /**
   * Translate the message.
   *
   * @param key String
   * @param param1 String
   * @param param2 String
   * @return String
   */
  public static String T(String key, String param1, String param2) {
    return T(key, param1, param2, null, null);
  }
  /**
   * Translate the message.
   *
   * @param key String
   * @param param1 String
   * @param param2 String
   * @param param3 String
   * @return String
   */
  public static String T(String key, String param1, String param2,
                         String param3) {
    return T(key, param1, param2, param3, null);
  }
  /**
   * Translate the message.
   *
   * @param key String
   * @param param1 String
   * @param param2 String
   * @param param3 String
   * @param param4 String
   * @return String
   */
  public static String T(String key, String param1, String param2,
                         String param3,
                         String param4) {
    String msg = (String) map.get(key);
    if (msg == null) {
      log.info("Resource not found, key: '" + key + "'");
      msg = key;
    }

    if (param1 != null) {
      // replace inserts the parameter as literal text, so a '$' or '\' in it is kept as is.
      // "%1" also matches the start of "%10".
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
}
