/*
 * Boots an application by first bringing its files in line with one of several HTTP servers, then
 * loading its jars and classes into a new class loader and handing control to a named boot class.
 * The four-argument constructor drives the whole sequence. It reads a properties file into
 * per-file AppObject records and merges in the server copy of that file when allowed. It then
 * downloads missing or outdated files, checks each file that has a matching checksum entry, writes
 * the local versions back and may install fallback CJK fonts. The chosen server codebase and the
 * parsed server version file are kept in fields after the first lookup, so later version checks
 * reuse one server and one download. A pending restart makes the process store the restart flag as
 * FALSE and exit instead of loading the application.
 */
package com.zalrilio.AutoUpdate;

import com.zalrilio.Bootstrap.BootstrapSupport;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class AutoUpdate implements BootstrapSupport{
	/**
	 * Platform separator used to build every local path by plain string concatenation; createPath
	 * also splits on it.
	 */
	public static final String separator = System.getProperty("file.separator");
	public static final String newline = System.getProperty("line.separator");
	/**
	 * An APP.SOURCE entry named as another entry plus this suffix holds that file's MD5 digest;
	 * checkVerify pairs the two and verify reads the digest file.
	 */
	public static final String checkSumSuffix = ".chk";

	/**
	 * Created anew by each loadAutoUpdateDataFromConfig call and added to the logger; it appends
	 * to a single size-limited log file under libPath.
	 */
	public static FileHandler logFH = null;
	private Logger log = Logger.getLogger("AutoUpdate");

	//main object, application object and class path
	private Object bootObj;
	private Class bootClass;
	/**
	 * File names in APP.SOURCE order; this order drives the update and verify loops and the comma
	 * lists that setAppProperties writes back.
	 */
	private ArrayList appList;
	/**
	 * Keys are the trimmed names from appList; a duplicated name appears twice in appList but maps
	 * to the last AppObject built for it.
	 */
	private HashMap appMap;
	private String appUnicodeFontCJKA;
	private String appUnicodeFontCJKB;
	/**
	 * Null when BOOTLOADER.UI is false; most calls guard on isUI rather than on null.
	 */
	private AutoUpdateUI ui;
	private boolean isUI;
	/**
	 * Counts failed downloads and failed server lookups made with a UI; once it reaches 2,
	 * checkUpdateStatus asks before each remaining file and stops on confirmation.
	 */
	private int httpConnectFailCount = 0; // retry to connect server and increase the value

	//autoupdate configuration properties file and path
	private Properties autoupdateConfig = null;
	private String autoupdateConfigPath;
	/**
	 * Bare file name of the config; it doubles as its own entry name in APP.SOURCE, which is how
	 * the config can be updated from the server.
	 */
	private String autoupdateConfigFileName;

	//application classes information and configuration path
	private String bootClassName;
	private String bootClassPath;
	private String bootClassConfigPath;

	//server codebase and library path
	private ArrayList<String> serverCodebaseList = new ArrayList<String>();
	// files that are always downloaded
	private ArrayList alwaysUpdateFileList = new ArrayList();
	/**
	 * Null until the first isUpdated call picks a server; checkCriticalUpdate reads it as it
	 * stands.
	 */
	private String serverCodebase;
	/**
	 * Absolute working directory; every local codebase and config path is prefixed with it.
	 */
	private String libPath;

	//bootloader ui data
	private String uiTitle;
	private String langCode;
	private String bootLoaderLogo;
	private String bootLoaderVersion;
	private String bootLoaderDLLink;
	/**
	 * Resource key passed to RS.T with uiTitle as the argument when a restart is announced.
	 */
	private String sRestartOnUpdateMsg;
	private boolean isRestartOnUpdate;
	private boolean isUpdateAvailable = false;
	/**
	 * Milliseconds, used for HttpClient socket and connection timeouts.
	 */
	private int nSoTimeout;
	/**
	 * Number of alternative APP.SOURCE.SERVERCODEBASEn lists, counting the unnumbered one as the
	 * first.
	 */
	private int nSourceNumber;
	/**
	 * Number of server codebases, counting SERVER.CODEBASE as the first; the others come from
	 * SERVER.CODEBASE2 upward.
	 */
	private int nCodebaseNumber;

	/**UI fonts**/
	public static Font chineseFont = new Font("MingLiU", Font.PLAIN, 12);
	public static Font simplifiedChineseFont = new Font("SimSun", Font.PLAIN, 12);
	public static Font englishFont = new Font("Tahoma", Font.PLAIN, 12);
	public static Font japaneseFont = new Font("MS Mincho", Font.PLAIN, 12);
	
	//create AutoUpdate for BootStrap to call boot method
	public AutoUpdate(){
		// Leaves all configuration unset; boot builds a separate, fully configured instance
		// through the four-argument constructor.
		initLoggerFormat();
	}

	/**
	 * Loads configuration only, with no UI, update check or class loading; any failure is printed
	 * and leaves the fields partly set.
	 */
	public AutoUpdate(String auConfigPath){
		try{
			initLoggerFormat();
			autoupdateConfigPath = auConfigPath;
			libPath = new File("").getAbsolutePath();
			autoupdateConfig = new Properties();
			File auConfigFile = new File(libPath + separator + autoupdateConfigPath);
			autoupdateConfigFileName = auConfigFile.getName();
			autoupdateConfig.load(new FileInputStream(auConfigFile));
			loadAutoUpdateDataFromConfig();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the whole boot sequence in stages; each try block reports its error through
	 * onBootFail's dialog and execution moves on to the next stage.
	 */
	public AutoUpdate(String auConfigPath, String bootClsPath, String bootClsName, String bootClsConfigPath) throws Exception{
		log.info("````````constructor()");
		try{

			initLoggerFormat();
			autoupdateConfigPath = auConfigPath;
			bootClassPath = bootClsPath;
			bootClassName = bootClsName;
			bootClassConfigPath = bootClsConfigPath;
			libPath = new File("").getAbsolutePath();
			autoupdateConfig = new Properties();
			File auConfigFile = new File(libPath + separator + autoupdateConfigPath);
			autoupdateConfigFileName = auConfigFile.getName();
			autoupdateConfig.load(new FileInputStream(auConfigFile));
			loadAutoUpdateDataFromConfig();
			// Must follow loading, since the UI title, version, language and logo come from the
			// configuration.
			jbinit();
		}
		catch(Exception ex){
			onBootFail(ex);
		}

		//update autoupdate configure from server
		try{
			// The config is refreshed from the server only when it lists itself in APP.SOURCE;
			// isUpdated runs before needUpdate is tested, so the server version is fetched even
			// when updating is disabled.
			if(appMap.containsKey(autoupdateConfigFileName)){
				AppObject bsAppObj = (AppObject)appMap.get(autoupdateConfigFileName);
				boolean isbsAppObjUpdated = isUpdated(bsAppObj);				
				if (bsAppObj.needUpdate() && isbsAppObjUpdated){
					updateAutoUpdateConfigFile(bsAppObj, autoupdateConfig);
					// Reloading rebuilds appList and appMap from the merged properties, so the
					// later checks work on the merged names and versions.
					loadAutoUpdateDataFromConfig();
				}
			}			
		}
		catch(Exception ex){
			onBootFail(ex);
		}
		
		//close and exit
		WindowAdapter adapter = new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent evt) {
				try{
					JDialog d = (JDialog) evt.getSource();
					System.exit(0);
				}catch (Exception exit_ex){
					exit_ex.printStackTrace();
					}
			}
		};

		//check
		try{
			// checkUpdateStatus skips the config file's own entry unless it is missing, because it
			// was merged above.
			checkUpdateStatus();                               					//check whether update or not, download and write local files

			// Runs after downloading so fresh files and their digest files are compared together;
			// any mismatch ends the process.
			checkVerify();
			
			setAppProperties();                                                 //update autoupdate configuration file

			// May set both restart flags when it installs a font, which the block below acts on.
			checkUnicodeCapable();		
		}
		catch(Exception ex){
			onBootFail(ex);
		}

		// A restart is pending when the stored flag was TRUE at load or when a font was just
		// installed; the flag is saved as FALSE before exiting, so a stored TRUE does not cause
		// the next run to exit again.
		if (isUpdateAvailable && isRestartOnUpdate) {
			if (ui != null) ui.popMessage(RS.T("Restart"),RS.T(sRestartOnUpdateMsg.toString(), uiTitle));
			autoupdateConfig.setProperty("BOOTLOADER.RESTART_ON_UPDATE", "FALSE");
			storeConfigFile(autoupdateConfig, libPath + separator, autoupdateConfigFileName);
			System.exit(0);
		}

		// Any exception escaping loadApp leaves the constructor, since it declares throws
		// Exception.
		loadApp();
	}

	/**
	 * Installs the formatter only when the parent logger has exactly one handler; with none or
	 * several, all handlers are left as they are.
	 */
	private void initLoggerFormat(){
		Handler[] handler = log.getParent().getHandlers();
		IFXFESimpleFormatter logFormatter = new IFXFESimpleFormatter(" | ");
		if (handler.length == 1) handler[0].setFormatter(logFormatter); 
	}

	/**
	 * Walks appList from the end and takes only names ending in the suffix; for app.jar.chk it
	 * verifies app.jar against it, and skips the pair if app.jar has no entry. On a mismatch or
	 * read error both local versions become 0 and are written back at once, so the next run sees
	 * both as older than the server. The process exits after the loop if any check failed.
	 */
	private void checkVerify() throws Exception{
		//verify files
		boolean bVerifyFail = false;
		for(int index = appList.size(); index-- > 0;){
			String appName = appList.get(index).toString();
			AppObject verifyObj = null;
			AppObject verifyChksumObj = null;
			if (appName.endsWith(checkSumSuffix)) {
				verifyChksumObj = (AppObject)appMap.get(appName);
				appName = appName.substring(0, appName.length()-checkSumSuffix.length());
				verifyObj = (AppObject)appMap.get(appName);
				if (verifyObj == null) {
					continue;
				}
			} else {
				continue;
			}
			try{
				// verify returns -1 on a mismatch; read errors are thrown and land in the same
				// catch.
				if (verify(verifyObj.getLocalCodeBase()+verifyObj.getAppName()) < 0) 
					throw new Exception(RS.T("Verify_Fail",verifyObj.getAppName()));
				log.info("Verify success:" + verifyObj.getAppName());
			} catch (Exception ex) {
				verifyObj.setLocalVersionNo(new VersionNo("0"));
				verifyChksumObj.setLocalVersionNo(new VersionNo("0"));
				// Saved immediately so that the reset versions survive the exit that follows the
				// loop.
				setAppProperties();
				if (isUI) {
					ui.popMessage(RS.T("Error"), RS.T("Verify_Fail",verifyObj.getAppName()));
				}
				logStackTrace(log,ex);
				bVerifyFail = true;				
			}
		}
		if (bVerifyFail) System.exit(0);
	}

	/**
	 * A file is fetched when it is missing, or when updating is on, it is not the config file, and
	 * either the server version is newer or it is in the always-update list. isUpdated is tested
	 * first, so the server version is known even for missing files and becomes the local version
	 * after a successful download. A failed download bumps httpConnectFailCount, keeps the old
	 * local version and moves on to the next file.
	 */
	private void checkUpdateStatus() throws Exception{
		//check all files, download modified ones and write local files;
		//after repeated network failures the user may choose to skip the rest
		for(int i = 0; i < appList.size() && (!isUI || httpConnectFailCount < 2 || !ui.popConfirmMessage(RS.T("Error"),
				"The network seems to have problems.\nSkip downloading updates?")); i++){
			AppObject appObj = (AppObject)appMap.get(appList.get(i));
			File appObjFile = new File(appObj.getLocalCodeBase() + appObj.getAppName());

			if (!appObjFile.exists() || (appObj.needUpdate() && !appObj.getAppName().equals(autoupdateConfigFileName))) {
				if (isUI) ui.setMsg(RS.T("Checking for update"));
				// For a missing file this test always passes, so missing files are fetched even
				// when their update flag is off.
				if (isUpdated(appObj) || !appObjFile.exists() || alwaysUpdateFileList.contains(appObj.getAppName())) {
					if (isUI) ui.setMsg(RS.T("Downloading...") + " " + appObj.getAppName());
					try{
						downloadFile(appObj);
						log.info(appObj.getAppName() + " download success");
					}
					
					catch(Exception ex){
						logStackTrace(log,ex);
						httpConnectFailCount++;
						if (isUI) ui.popMessage(RS.T("Error"), RS.T("Err_Downlaod_File",appObj.getAppName()));
						continue;
					}

					//update local version
					appObj.setLocalVersionNo(appObj.getServerVersion());
				}
			}
		}
	}

	/**
	 * Probes one code point from each CJK extension with the logical SansSerif font and returns
	 * when both can be displayed. Otherwise, for each missing extension that the user agrees to,
	 * it tries every server codebase in order and unzips the font archive into the JRE
	 * fonts/fallback folder. An IOException moves on to the next server, while other exceptions
	 * from getHttpInputStream, such as a non-200 status, propagate. If no server succeeds, an
	 * exception is thrown. A successful install sets both restart flags.
	 */
	private void checkUnicodeCapable() throws Exception {
		System.out.println("CECK");
		boolean bExtACapable = new Font("SansSerif", Font.PLAIN, 12).canDisplay(13996);  // 0x36AC
		boolean bExtBCapable = new Font("SansSerif", Font.PLAIN, 12).canDisplay(131072); // 0x20000
		if (bExtACapable && bExtBCapable) return;
		String sZipFontFileNameA = appUnicodeFontCJKA;
		String sZipFontFileNameB = appUnicodeFontCJKB;
		// Target folder under java.home; unzip creates any missing directories on the way.
		String sDest = System.getProperty("java.home") + separator + "lib" + separator + "fonts" + separator + "fallback";

		if (!bExtACapable) {
			if (JOptionPane.showConfirmDialog(null, "Your system is not capable of display Unicode CJK extension A. Do you wish to download and install font now?", "Unicode CJK extension A", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { 
				boolean bInstalledA = false;
				if (isUI) ui.setMsg(RS.T("Downloading Unicode CJK A font"));

				// The archive name is appended straight to each base URL, so each codebase must
				// carry its own trailing slash.
				for (String sUrlBase: serverCodebaseList) {
					try {
						unzip(getHttpInputStream(sUrlBase+sZipFontFileNameA,"AutoInstallUnicodeFontCJKA"), sDest);
						isRestartOnUpdate = true;
						isUpdateAvailable = true;
						bInstalledA = true;
						break;
					} catch (IOException ioe) {
					}
				}
				if (!bInstalledA) throw new Exception("error installing font CJK A: "+sZipFontFileNameA);
			}
		}
		if (!bExtBCapable) {
			if (JOptionPane.showConfirmDialog(null, "Your system is not capable of display Unicode CJK extension B. Do you wish to download and install font now?", "Unicode CJK extension B", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { 
				boolean bInstalledB = false;
				if (isUI) ui.setMsg(RS.T("Downloading Unicode CJK B font"));

				for (String sUrlBase: serverCodebaseList) {
					try {
						unzip(getHttpInputStream(sUrlBase+sZipFontFileNameB,"AutoInstallUnicodeFontCJKB"), sDest);
						isRestartOnUpdate = true;
						isUpdateAvailable = true;
						bInstalledB = true;
						break;
					} catch (IOException ioe) {
					}
				}
				if (!bInstalledB) throw new Exception("error installing font CJK B: "+sZipFontFileNameB);
			}
		}
	}

	/**
	 * Disposes any earlier window before building a new one, so a second call does not leave two
	 * windows open.
	 */
	private void jbinit() throws Exception {
		//init
		if (ui != null) ui.dispose();
		if (isUI) {
			ui = new AutoUpdateUI(uiTitle, bootLoaderVersion, langCode, bootLoaderLogo);
		}
	}

	/**
	 * Builds the exception text plus one line per stack frame, with no frames from causes, logs it
	 * as a warning, prints it to stderr as well and returns the text.
	 */
	private static String logStackTrace(Logger logger, Exception ex) {
		StackTraceElement[] stElm = ex.getStackTrace();
		String sStackTrace = ex.toString()+newline;
		for(int t=0; t<stElm.length; t++){
			sStackTrace += stElm[t].toString()+newline;
		}
		logger.warning(sStackTrace);
		ex.printStackTrace();
		return sStackTrace;
	}

	/**
	 * Logs the error and then blocks on a modal dialog showing the exception message; it does not
	 * stop the caller, which carries on afterwards.
	 */
	private void onBootFail(Exception ex) {
		logStackTrace(log, ex);
		JOptionPane pane = new JOptionPane(ex.getMessage(), javax.swing.JOptionPane.QUESTION_MESSAGE, javax.swing.JOptionPane.DEFAULT_OPTION, null, null);
		pane.createDialog(null, "Error").setVisible(true);
	}
	
	/**
	 * Turns the properties into fields and rebuilds appList and appMap. SERVER.CODEBASE,
	 * APP.SOURCE and the VERSION, UPDATE, LOCALCODEBASE and SERVERCODEBASE lists must be present,
	 * or split throws a NullPointerException.
	 */
	private void loadAutoUpdateDataFromConfig() throws Exception{
		// Entries are not trimmed and are joined to file names with no separator added.
		String [] serverCodebaseArray = autoupdateConfig.getProperty("SERVER.CODEBASE").split(",");
        for(int i=0; i<serverCodebaseArray.length; i++) serverCodebaseList.add(serverCodebaseArray[i]);
		// With a count of 3, SERVER.CODEBASE2 and SERVER.CODEBASE3 are appended after the
		// comma-separated list, in that order.
		nCodebaseNumber = Integer.parseInt(autoupdateConfig.getProperty("SERVER.CODEBASENUMBER","1"));
		if (nCodebaseNumber > 1) {
			for (int i = 2; i <= nCodebaseNumber; i++) {
				String serverCodebase = autoupdateConfig.getProperty("SERVER.CODEBASE".concat(String.valueOf(i)));
				serverCodebaseList.add(serverCodebase);
			}
		}

		isUI = autoupdateConfig.getProperty("BOOTLOADER.UI", "true").equalsIgnoreCase("TRUE");
		uiTitle = autoupdateConfig.getProperty("BOOTLOADER.TITLE", "Horizon");
                bootLoaderLogo = autoupdateConfig.getProperty("BOOTLOADER.LOGO");
		bootLoaderVersion = autoupdateConfig.getProperty("BOOTLOADER.VERSION");
		sRestartOnUpdateMsg = autoupdateConfig.getProperty("BOOTLOADER.RESTART_ON_UPDATE_MSG", "Update_Completed");
		chineseFont = new Font(autoupdateConfig.getProperty("BOOTLOADER.CHINESEFONTNAME", "MingLiU"), Font.PLAIN, 12);
		englishFont = new Font(autoupdateConfig.getProperty("BOOTLOADER.ENGLISHFONTNAME", "Tahoma"), Font.PLAIN, 12);
		japaneseFont = new Font(autoupdateConfig.getProperty("BOOTLOADER.JAPANESEFONTNAME", "MS Mincho"), Font.PLAIN, 12);

		// read from user configuration if such configuration exists
		String sUserConfig = autoupdateConfig.getProperty("BOOTLOADER.USERCONFIG", "");
		String sUserConfigLangKey = autoupdateConfig.getProperty("BOOTLOADER.USERCONFIG_LANGKEY", "");
		if (sUserConfig.length() > 0 && sUserConfigLangKey.length() > 0) {
			try {
				Properties userConfig = new Properties();
				userConfig.load(new FileInputStream(sUserConfig));
				langCode = userConfig.getProperty(sUserConfigLangKey, "");
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
		}
		if (langCode == null || langCode.length() <= 0) {
			langCode = autoupdateConfig.getProperty("BOOTLOADER.LANGCODE", "en");
		}

		// The same value also goes into the JDK networking properties that set default timeouts
		// for the plain URL connections used as fallbacks.
		String sSoTimeout = autoupdateConfig.getProperty("SO_TIMEOUT", "30000");
		nSoTimeout = Integer.parseInt(sSoTimeout);
        System.setProperty("sun.net.client.defaultConnectTimeout", sSoTimeout);
        System.setProperty("sun.net.client.defaultReadTimeout", sSoTimeout);					

		nSourceNumber = Integer.parseInt(autoupdateConfig.getProperty("APP.SOURCE.SERVERNUMBER","1"));

		// A stored TRUE marks a restart as pending, so the constructor exits after the checks
		// without loading the application.
		if (autoupdateConfig.getProperty("BOOTLOADER.RESTART_ON_UPDATE", "FALSE").equalsIgnoreCase("TRUE")) {
			isRestartOnUpdate = true;
			isUpdateAvailable = true;
		}
		
		// An empty setting splits into one empty name, which matches no file.
		String [] alwaysUpdateFilesArray = autoupdateConfig.getProperty("APP.SOURCE.ALWAYSUPDATEFILES", "").split(",");
		for(int i=0; i<alwaysUpdateFilesArray.length; i++) {
			alwaysUpdateFileList.add(alwaysUpdateFilesArray[i]);
		}

		appUnicodeFontCJKA = autoupdateConfig.getProperty("APP.FONT.UNICODE.CJK_EXT_A");
		appUnicodeFontCJKB = autoupdateConfig.getProperty("APP.FONT.UNICODE.CJK_EXT_B");

		//initialize AppObject
		appMap = new HashMap();
		appList = new ArrayList();
		// The five lists are parallel and matched by position, so the nth entry of each describes
		// the nth file.
		String [] appName = autoupdateConfig.getProperty("APP.SOURCE").split(",");
		String [] appVersion = autoupdateConfig.getProperty("APP.SOURCE.VERSION").split(",");
		String [] appUpdate = autoupdateConfig.getProperty("APP.SOURCE.UPDATE").split(",");
		String [] appLocalcb = autoupdateConfig.getProperty("APP.SOURCE.LOCALCODEBASE").split(",");
		String [] appServercb = autoupdateConfig.getProperty("APP.SOURCE.SERVERCODEBASE").split(",");

		// if the first application is not reachable on a server, try the next server codebase
		if(nSourceNumber > 1 && appName.length > 0 && appServercb.length > 0){
			boolean bValid = false;
			int nServer = 2;
			while(!bValid && nSourceNumber >= nServer){
				try{
					// URLEncoder turns spaces into '+', which is replaced by %20 to form a valid
					// URL path.
					String sServerPath = appServercb[0] + URLEncoder.encode(appName[0], "UTF-8").replaceAll("\\+","%20");
					getHttpInputStream(sServerPath,"download File");
					bValid = true;
				}
				catch(Throwable t){
					appServercb = autoupdateConfig.getProperty("APP.SOURCE.SERVERCODEBASE".concat(String.valueOf(nServer))).split(",");
					nServer++;
				}
			}
		}

		// Lists shorter than APP.SOURCE fall back to per-entry defaults: local codebase '/', empty
		// server codebase, version 0 and updates on. Only the word FALSE, in any case, turns
		// updating off.
		for(int i=0; i<appName.length; i++) {
			appList.add(appName[i].trim());
			String sLocalcb = "/";
			String sServercb = "";
			String sVersion = "0";
			boolean bUpdate = true;
			// The entry is appended to libPath as written, so it must begin with a separator, for
			// example /lib giving libPath/lib/.
			if(appLocalcb.length > i) sLocalcb=libPath + appLocalcb[i].trim() + separator;
			if(appServercb.length > i) sServercb=appServercb[i].trim();
			if(appVersion.length > i) sVersion=appVersion[i].trim();
			if(appUpdate.length > i) bUpdate=!appUpdate[i].trim().equalsIgnoreCase("FALSE");
			appMap.put(appName[i].trim(),
				new AppObject(appName[i].trim(),
					sLocalcb,
					sServercb,
					sVersion,
					bUpdate)
				);
		}

		//create log file
		logFH = new FileHandler(libPath + separator + autoupdateConfig.getProperty("BOOTLOADER.LOG", "AutoUpdate.log"), 5*1024*1024, 1, true);//log size 5M
		logFH.setFormatter(new SimpleFormatter());                          //SimpleFormatter or XMLFormatter
		log.addHandler(logFH);
	}

	/**
	 * Loads every .jar and .class file found under each APP.CLASSPATH directory into one
	 * URLClassLoader. The directories are semicolon-separated, relative to libPath, and default to
	 * the lib folder. It then instantiates bootClassName from that loader and calls its boot with
	 * the class config path and the autoupdate config path.
	 */
	private void loadApp() throws Exception{
		try{
			String [] classPaths = autoupdateConfig.getProperty("APP.CLASSPATH",separator+"lib").split(";");

			List classList = null;
			for(int i=0; i<classPaths.length; i++){
				// getFileListing throws for a missing or unreadable directory, which ends up in
				// the outer catch.
				if(classList==null){classList = getFileListing(new File(libPath+classPaths[i]));}
				else{classList.addAll(getFileListing(new File(libPath+classPaths[i])));}
			}
			// Reached only when the split yields no entries, for example a value made only of
			// semicolons.
			if(classList==null){
				JOptionPane.showConfirmDialog(ui.getMainFrame(), "Unable to load library!", RS.T("Error"), JOptionPane.DEFAULT_OPTION);
				return;
			}

			File[] filesAndDir = (File[])classList.toArray(new File[classList.size()]);
			// Accepted files are packed at the front of files, and validFileCount marks where they
			// end.
			int validFileCount = 0;
			File[] files = new File[filesAndDir.length];
			for(int i=0; i<filesAndDir.length; i++){
				if (!filesAndDir[i].isDirectory()
					&& (filesAndDir[i].getName().endsWith(".jar") || filesAndDir[i].getName().endsWith(".class")))
					files[validFileCount++] = filesAndDir[i];
			}

			String classNames = "";
			URL[] urls = new URL[validFileCount];
			for (int i=0; i<validFileCount; i++) {
				urls[i] = files[i].toURL();
				classNames += files[i].getName() + "; ";
			}
			// URLClassLoader searches its URLs in array order, so the sorted file order decides
			// which copy of a duplicated class is loaded.
			ClassLoader cl = new URLClassLoader(urls);
			log.info("Libraries/Classes loaded: " + classNames);
			Class cls = cl.loadClass(bootClassName);
			log.info("Generating instance of " + bootClassName);
			try {
				bootObj = cls.newInstance();
				// The loader window is closed and isUI cleared before handing over, so later
				// progress and message calls from this object skip the UI.
				if(isUI && ui!=null) ui.dispose();
				isUI=false;
				log.info("Booting object " + bootClassName);
				((BootstrapSupport)bootObj).boot(new String[]{libPath+separator+bootClassConfigPath,autoupdateConfigPath});
			} catch (Throwable t){
				// if booting fails, reset the restart flag in the configuration and exit
				if(ui!=null) ui.popMessage(RS.T("Restart"),RS.T(sRestartOnUpdateMsg.toString(),uiTitle));
				log.log(Level.WARNING, "Error on boot", t);
				// Any Throwable from instantiation or from the application's boot, including
				// errors, clears the stored restart flag and ends the process.
				autoupdateConfig.setProperty("BOOTLOADER.RESTART_ON_UPDATE", "FALSE");
				storeConfigFile(autoupdateConfig, libPath + separator, autoupdateConfigFileName);
				System.exit(0);				
			}
		}
		catch(Exception ex){
			// Covers failures before instantiation, such as a missing class; the error is shown,
			// logged and rethrown out of the constructor.
			onBootFail(ex);
			if(ui != null)
				JOptionPane.showConfirmDialog(ui.getMainFrame(), (ex.getCause() != null ? ex.getCause() : ex).toString(), RS.T("Error"), JOptionPane.DEFAULT_OPTION);
			log.warning("Error loading specified class:");
			logStackTrace(log,ex);
			throw ex;
		}
	}

	/**
	* Recursively walk a directory tree and return a List of all
	* Files found; the List is sorted using File.compareTo().
	*
	* @param aStartingDir is a valid directory, which can be read.
	*/
	static public List getFileListing( File aStartingDir ) throws FileNotFoundException {
		// Throws instead of returning an empty list when the directory is unusable.
		validateDirectory(aStartingDir);
		List result = new ArrayList();

		File[] filesAndDirs = aStartingDir.listFiles();
		List filesDirs = Arrays.asList(filesAndDirs);
		for(int i = 0; i < filesDirs.size(); i++) {
			File file = (File)filesDirs.get(i);
			result.add(file); //always add, even if directory
			if ( ! file.isFile() ) {
				//must be a directory
				//recursive call!
				List deeperList = getFileListing(file);
				result.addAll(deeperList);
			}
		}
		// The sort runs at every level after recursion, so the final list is ordered by full path
		// string across the whole tree.
		Collections.sort(result);
		return result;
	}

	/**
	* Directory is valid if it exists, does not represent a file, and can be read.
	*/
	static private void validateDirectory(File aDirectory) throws FileNotFoundException {
		// A null directory gives IllegalArgumentException, while a missing one gives
		// FileNotFoundException, so callers see two different exception types.
		if (aDirectory == null) {
			throw new IllegalArgumentException("Directory should not be null.");
		}
		if (!aDirectory.exists()) {
			throw new FileNotFoundException("Directory does not exist: " + aDirectory);
		}
		if (!aDirectory.isDirectory()) {
			throw new IllegalArgumentException("Is not a directory: " + aDirectory);
		}
		if (!aDirectory.canRead()) {
			throw new IllegalArgumentException("Directory cannot be read: " + aDirectory);
		}
	}

	/**
	 * Returns 1 when the digest file matches the file's MD5 digest and -1 otherwise; read errors
	 * are logged and rethrown. The digest file must hold the raw digest bytes, not hex text, and
	 * at most digest-length bytes of it are read.
	 */
	private int verify(String filename) throws Exception {
		int rc=0;
			try {
			byte[] chk1 = createChecksum(filename);
			byte[] chk2 = new byte[chk1.length];
			File f = new File(filename+checkSumSuffix);
			InputStream is = new FileInputStream(f);
			is.read(chk2);
			// Both byte arrays go through the same default-charset decoding, so equal bytes
			// compare equal.
			if(new String(chk2).equals(new String(chk1))) {
				log.info("Verify " + filename + " Success.");
				rc = 1;
			}
			else {
				log.info("Verify " + filename + " Fail!!!");
				rc = -1;
			}

			is.close();
		} catch (Exception ex) {
			logStackTrace(log,ex);
			throw ex;
		}
		return rc;
	}

	/**
	 * Streams the file through MD5 in 1 KB chunks so that large files are never held in memory at
	 * once.
	 */
	private byte[] createChecksum(String filename) throws Exception
	{
	   InputStream fis =  new FileInputStream(filename);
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
	 * Public check for any newer server version, walking appList from the end and stopping at the
	 * first hit; each visited file gets its server version filled in along the way.
	 */
	public boolean isUpdated(){
		try{
			for(int index = appList.size(); index-- > 0;){
				if(isUpdated((AppObject)appMap.get(appList.get(index)))) return true;
			}
			return false;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Issues a GET through Apache Commons HttpClient with redirects followed and authentication
	 * off, and returns the response body stream. A status other than 200 throws an Exception
	 * naming the description and status, and network errors propagate. Several callers use it only
	 * as a reachability probe.
	 */
	private InputStream getHttpInputStream(String sServerPath,String sDescription) throws Exception{
		InputStream isInput = null;

		HttpClient client = null;
		GetMethod get = null;

		Random generator = new Random(System.currentTimeMillis());

		log.info(sDescription + " :Check update from server:" + sServerPath);
        client = new HttpClient();
        client.setTimeout(nSoTimeout);
        client.setConnectionTimeout(nSoTimeout);
        log.info(sDescription + " :Socket Timeout:" + nSoTimeout);
        get = new GetMethod(sServerPath);
        log.info(sDescription + " :After new the get method:" + get.getName());
        get.setDoAuthentication(false);
        log.info(sDescription + " :set Do not Authentication:" + get.getName());
        get.setFollowRedirects(true);
        int status = client.executeMethod(get);
        log.info(sDescription + " :execute the GET status:" + status);
        if (status != HttpStatus.SC_OK) {
		System.out.println("Http status code: "+status);
        	throw new Exception("Error downloading file for "+sDescription+" ["+status+"]");
        }

        log.info(sDescription + " :Before get whole response as input stream.....");
		isInput = get.getResponseBodyAsStream();
        
		return isInput;
	}

	/**
	 * Path of the version file last loaded into m_serverSideVersion; isUpdated downloads again
	 * only when this path changes, so all files share one download.
	 */
	private String m_serverPath = "";
	private Properties m_serverSideVersion = new Properties();
	/**
	 * On the first call it picks serverCodebase by probing each codebase's version file in list
	 * order. It then loads that file once, sets appObj's server version from the name.VERSION key,
	 * for example app.jar.VERSION, and returns true when the local version is lower. Failures
	 * return false and, with a UI, bump httpConnectFailCount and show an error.
	 */
	private boolean isUpdated(AppObject appObj){
		//try http servers
		ArrayList tmpServerCodebaseList = (ArrayList)serverCodebaseList.clone();
		String sFirstServerCodeBase = (tmpServerCodebaseList.size() > 0 ? (String)tmpServerCodebaseList.get(0) : null);
		// With codebases A and B both failing, A is tried, then B; when B fails the list is empty,
		// so A, the first, is kept anyway and the loop ends.
		while (serverCodebase == null && tmpServerCodebaseList.size() > 0) {
			try {
				serverCodebase = (String)tmpServerCodebaseList.remove(0);
				String serverTestPath = serverCodebase +autoupdateConfig.getProperty("SERVER.APP.VERSION", "AppVersion.properties");
				log.info("isUpdated-serverTestPath:" + serverTestPath);
                getHttpInputStream(serverTestPath,"isUpdate");
				// if it throws, try the next server codebase
			} catch (Throwable t) {
				t.printStackTrace();
				if (tmpServerCodebaseList.size() > 0) {
					serverCodebase = null;
				} else {
					serverCodebase = sFirstServerCodeBase;
				}
			}
		}
		String serverPath = serverCodebase +autoupdateConfig.getProperty("SERVER.APP.VERSION", "AppVersion.properties");

		InputStream in = null;
		GetMethod get = null;
		try{
			log.info("isUpdated-serverPath:" + serverPath);
			log.info("isUpdated-m_serverPath:" + m_serverPath);
			
			if (!m_serverPath.equals(serverPath)) {
			
				log.info("isUpdated-serverPath-download:" + serverPath);

				m_serverPath = serverPath;
				// An HttpClient failure, including a non-200 status, falls back to a plain URL
				// stream on the same path.
				try{
					in = getHttpInputStream(serverPath,"isUpdate");
				} catch (Throwable t) {
					URL serverURL = new URL(serverPath);
					in = serverURL.openStream();
				}
				
				m_serverSideVersion.load(in);

			}			
			
			log.info("isUpdated-serverPath-appObj.getAppName():" + appObj.getAppName());
			appObj.setServerVersionNo
				(new VersionNo(m_serverSideVersion.getProperty(appObj.getAppName()+".VERSION"))); 
			return appObj.getLocalVersion().compareTo(appObj.getServerVersion()) < 0;
		}
		catch(Exception ex){
			ex.printStackTrace();
			if(isUI && ui != null){
				httpConnectFailCount++;
				if(ex instanceof FileNotFoundException) ui.popMessage(RS.T("Error"), RS.T("Err_Server_File_Not_Find", ex.getMessage()));
				else if(ex instanceof ConnectException) ui.popMessage(RS.T("Error"), RS.T("Err_Connet_Server", serverPath));
				else ui.popMessage(RS.T("Error"), RS.T("Err_Connet_Server", serverPath));//Unable_to_connect_to_server
			}
			logStackTrace(log,ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Public check that compares BOOTLOADER.VERSION with CRITICALUPDATE.VERSION from the server
	 * version file. It returns CRITICALUPDATE.MESSAGE when the local bootloader is older and null
	 * otherwise, and also stores CRITICALUPDATE.LINK in bootLoaderDLLink. It relies on
	 * serverCodebase already being chosen by isUpdated and always downloads the file afresh
	 * instead of using the cached copy.
	 */
	public String checkCriticalUpdate(){
		String serverPath = serverCodebase + autoupdateConfig.getProperty("SERVER.APP.VERSION", "AppVersion.properties");
		InputStream in = null;
		String criticalMsg = null;
		try{
			try {
                try{
								in = getHttpInputStream(serverPath,"isCriticalUpdate");
							}
								catch(Throwable t){
                httpConnectFailCount++;
				URL serverURL = new URL(serverPath);
				in = serverURL.openStream();
							}

				Properties serverSideVersion = new Properties();
				serverSideVersion.load(in);
				VersionNo localBootLoaderVersion = new VersionNo (bootLoaderVersion);
				VersionNo serverBootLoaderVersion = new VersionNo(serverSideVersion.getProperty("CRITICALUPDATE.VERSION"));

				in.close();
				// Equal or newer local versions leave both the message and the link untouched.
				if (localBootLoaderVersion.compareTo(serverBootLoaderVersion) < 0) {
					criticalMsg = serverSideVersion.getProperty("CRITICALUPDATE.MESSAGE");
					bootLoaderDLLink = serverSideVersion.getProperty("CRITICALUPDATE.LINK");
				}
			} catch (Exception ex) {
				httpConnectFailCount++;
				if (isUI) {
                    if(ex instanceof FileNotFoundException) ui.popMessage(RS.T("Error"), RS.T("Err_Server_File_Not_Find",ex.getMessage()));
                    else if(ex instanceof ConnectException) ui.popMessage(RS.T("Error"), RS.T("Err_Connet_Server", serverPath));
                    else ui.popMessage(RS.T("Error"), RS.T("Err_Connet_Server",serverPath));//Unable_to_connect_to_server
                }
				logStackTrace(log,ex);
			}
		} finally{
			try {in.close();} catch (Exception ex) {ex.printStackTrace();}
		}
		return criticalMsg;
	}

 	/**
 	 * Copies until read returns 0 or less and drives the progress bar with bytes written against
 	 * filesize; both streams are always closed, even on failure.
 	 */
 	private void copy(InputStream src, OutputStream dest,int filesize) throws Exception{
		try{
			byte[] buffer = new byte[8192];
			int len = 0;
			int written = 0;
			if(isUI) ui.resetProgressBar(0,filesize);
			while((len = src.read(buffer)) > 0){
				dest.write(buffer, 0, len);
				written += len;
				if(isUI) ui.refreshProgressBar(written);
			}
		}
		catch(Exception ex){
			log.warning("File copy Exception");
			logStackTrace(log,ex);
			throw ex;
		}
		finally{
			src.close();
			dest.close();
		}
	}

	/**
	 * Extracts each entry of the stream as a file directly under sExtractBase, creating that
	 * folder first. An entry whose canonical path falls outside the canonical base, such as ../x,
	 * is rejected with an IOException before anything is written. The progress bar is reset per
	 * entry, and ZipEntry.getSize returns -1 when the size is unknown.
	 */
	private void unzip(InputStream isInput, String sExtractBase) throws IOException, FileNotFoundException {
		int BUFFER = 80 * 1024; // define size of buffer 
		createPath(sExtractBase);
		BufferedOutputStream dest = null;
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(isInput));
		try{
			String sBaseCanonical = new File(sExtractBase).getCanonicalPath();
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null) {
				File outFile = new File(sExtractBase + separator + entry.getName());
				// Appending the separator stops a sibling folder such as fallback2 from passing as
				// inside fallback.
				if (!outFile.getCanonicalPath().startsWith(sBaseCanonical + File.separator)) {
					throw new IOException("Zip entry outside extract folder: " + entry.getName());
				}
				if (isUI) ui.resetProgressBar(0,(int)entry.getSize());
				int written=0;
				int count;
				byte[] data = new byte[BUFFER];
				try {
					FileOutputStream fos = new FileOutputStream(outFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					while ((count = zis.read(data, 0, BUFFER))!= -1) {
						dest.write(data, 0, count);
						written += count;
						if(isUI) ui.refreshProgressBar(written);
					}
					dest.flush();
				} catch (FileNotFoundException fnfe){
					log.warning("Zip File extract writing Exception");
					logStackTrace(log,fnfe);
					throw fnfe;
				} finally {
					dest.close();
				}
				
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			zis.close();
		}
	}

	/**
	 * Creates each prefix in turn: /a/b/c splits into "", a, b and c and yields /, /a/, /a/b/ and
	 * /a/b/c/. A backslash separator has to be escaped before it can serve as the regex for split.
	 */
	private void createPath(String sPath) {
		String sPathBase = "";
		for(String sPathPart:sPath.split(separator.equals("\\")?"\\\\":separator)){
			sPathBase += sPathPart + separator;
			File dlFilePath = new File(sPathBase);
			if(!dlFilePath.exists())
				dlFilePath.mkdir();
		}
	}

	/**
	 * Creates the parent directory, one level only, and asks the server for the content length to
	 * size the progress bar. It then streams the file through HttpClient, or through a plain URL
	 * stream on any failure, into the local file. If anything fails after the output file was
	 * opened, that partial file is deleted and the exception rethrown.
	 */
	private void downloadFile(AppObject appObj) throws Exception{

		//check reading/writing file and path
		File dlFile = new File(appObj.getLocalCodeBase() + appObj.getAppName());

		try{
			File dlFilePath = new File(dlFile.getParent());
			if(!dlFilePath.exists()) dlFilePath.mkdir();                //create path for file
		}
		catch(Exception ex){
			throw ex;
		}


		//download update
		InputStream in = null;
		FileOutputStream out = null;
		// Only the file name is URL-encoded, with '+' turned into %20; the server codebase is used
		// as written.
		String sServerPath = appObj.getServerCodeBase() + URLEncoder.encode(appObj.getAppName(), "UTF-8").replaceAll("\\+","%20");
        int	nFileSize = 0;
        try{
            URL url = new URL(sServerPath);
            // This opens a separate connection just for the length; if it fails the size stays 0
            // and the download still goes ahead.
            nFileSize = url.openConnection().getContentLength();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
		try{
			try{
				in = getHttpInputStream(sServerPath,"download File");
			}
				catch(Throwable t){
				URL serverURL = new URL(sServerPath);
				in = serverURL.openStream();
			}
			out = new FileOutputStream(dlFile);
			copy(in, out,nFileSize);
			
		}
		catch(Exception ex){
			if(out != null) dlFile.delete();                             
			throw ex;																		
		}
	}

	private void removeFile(AppObject appObj) throws Exception{
		//check reading/writing file and path
		File rmFile = new File(appObj.getLocalCodeBase() + appObj.getAppName());
		removeFile(rmFile);
	}

	/**
	 * A missing file is a no-op; a failed delete throws AutoUpdateFileDeleteException carrying the
	 * absolute path.
	 */
	private void removeFile(File rmFile) throws Exception{
		if(rmFile.exists()){
			try{
				boolean isDeleted = rmFile.delete();
				log.info("removeFile:remove " + rmFile.getName() + " success:" + isDeleted);
				if(!isDeleted)
					throw new AutoUpdateFileDeleteException(rmFile.getAbsolutePath());
				rmFile = new File(rmFile.getAbsolutePath());
			}
			catch(Exception ex){
				throw ex;
			}
		}
	}

	/**
	 * Both names are resolved against the same codebase; a false result from renameTo becomes
	 * AutoUpdateFileRenameException.
	 */
	private void renameFile(String cb, String srcName, String destName) throws Exception{
		//check reading/writing file and path
		File srcFile = new File(cb + srcName);
		File destFile = new File(cb + destName);

		try{
			boolean isRenamed = srcFile.renameTo(destFile);
			log.info("renameFile:rename " + srcFile.getName() + " to " + destFile.getName() + " success:" + isRenamed);

			if(!isRenamed){
				throw new AutoUpdateFileRenameException(srcFile.getAbsolutePath());
			}
		}
		catch(Exception ex){
			throw ex;
		}
	}

	/**
	 * Failures are shown and logged but not rethrown, so callers carry on even when the file was
	 * not written.
	 */
	private void storeConfigFile(Properties c, String cPath, String cName) throws Exception{
		try{
			FileOutputStream out = new FileOutputStream(cPath+cName);
			c.store(out,null);
			out.close();
		}
		catch(Exception ex){
			if(isUI) ui.popMessage(RS.T("Error"), RS.T("Err_Writing_File", cName));//Unable_to_write_to_file:
			logStackTrace(log,ex);
		}
	}

	/**
	 * Rebuilds APP.SOURCE, APP.SOURCE.VERSION and APP.SOURCE.UPDATE from appList in order, using
	 * each file's local version, then writes the whole config back. For example, two files at
	 * versions 3 and 5 with updates on give VERSION 3,5 and UPDATE true,true.
	 */
	private void setAppProperties() throws Exception{
		String names = "";
		String versions = "";
		String updates = "";

		String localcbs = "";
		String servercbs = "";

		for(int i=0; i<appList.size(); i++){
			AppObject appObj = (AppObject)appMap.get(appList.get(i));
			names = names + appObj.getAppName() + ",";        
			versions = versions + appObj.getLocalVersion() + ",";     
			updates = updates + appObj.needUpdate() +  ","; 
		}

		//remove last character (",")
		names = names.substring(0, names.length()-1);
		versions = versions.substring(0, versions.length()-1);
		updates = updates.substring(0, updates.length()-1);

		//setting new value
		localcbs=autoupdateConfig.getProperty("APP.SOURCE.LOCALCODEBASE");
		servercbs=autoupdateConfig.getProperty("APP.SOURCE.SERVERCODEBASE");
		autoupdateConfig.setProperty("APP.SOURCE", names);
		autoupdateConfig.setProperty("APP.SOURCE.VERSION", versions);
		autoupdateConfig.setProperty("APP.SOURCE.UPDATE", updates);

		autoupdateConfig.setProperty("APP.SOURCE.LOCALCODEBASE", localcbs);
		autoupdateConfig.setProperty("APP.SOURCE.SERVERCODEBASE", servercbs);
		// Properties.setProperty rejects null, so every APP.SOURCE.SERVERCODEBASEn up to
		// nSourceNumber has to exist at this point.
		for(int i = 2; i <= nSourceNumber; i++) {
			autoupdateConfig.setProperty("APP.SOURCE.SERVERCODEBASE".concat(String.valueOf(i)), autoupdateConfig.getProperty("APP.SOURCE.SERVERCODEBASE".concat(String.valueOf(i))));
		}

		//write file
		storeConfigFile(autoupdateConfig, libPath + separator, autoupdateConfigFileName);
	}

	/**
	 * Fetches the server copy of the config file through a plain URL stream and copies every
	 * server key into c, then saves c over the local file. Keys that exist only locally are kept,
	 * while shared keys take the server value. APP.SOURCE.VERSION is the exception and is rebuilt
	 * by getComparedVersion, so files not yet downloaded keep their older local versions.
	 */
	private void updateAutoUpdateConfigFile(AppObject appObj, Properties c) throws Exception{
		String serverPath = appObj.getServerCodeBase() + appObj.getAppName();
		try{
			URL serverURL = new URL(serverPath);
			InputStream in = serverURL.openStream();

			//get the version from server autoupdate configure and local autoupdate configure
			Properties serverConfig = new Properties();
			serverConfig.load(in);

			//loop each value in server AutoUpdate config file.
			Object [] key = serverConfig.keySet().toArray();
			for(int index = key.length; index-- > 0;){
				String sNewValue = serverConfig.getProperty(key[index].toString());
				if(key[index].toString().equalsIgnoreCase("APP.SOURCE.VERSION"))
					sNewValue = getComparedVersion(sNewValue);
				
				//rewrite autoupdate configure
				c.setProperty(key[index].toString(), sNewValue);
			} 

			in.close();

			storeConfigFile(c, appObj.getLocalCodeBase(), appObj.getAppName());
		}
		catch(Exception ex){
			if(isUI){
				if(ex instanceof FileNotFoundException) ui.popMessage(RS.T("Error"), RS.T("Err_Server_File_Not_Find", ex.getMessage()));
				else if(ex instanceof ConnectException) ui.popMessage(RS.T("Error"), RS.T("Err_Connet_Server", serverPath));//Unable_to_connect_to_server
				else ui.popMessage(RS.T("Error"), RS.T("Err_Writing_File",appObj.getAppName()));
			}
			logStackTrace(log,ex);
		}
	}

	/**
	 * Builds the merged VERSION list by position. Each current appList entry keeps its local
	 * version, except the config's own entry, which takes its server version, or 0 when the server
	 * list is too short. Positions past appList take the server value. For appList [app.jar,
	 * config] with app.jar at 2, the config's server version at 3 and server list 4,3,7, the
	 * result is 2,3,7. The server list must therefore start with the same files in the same order.
	 */
	private String getComparedVersion(String version){
		String [] sNewVersionArray = version.split(",");
		VersionNo[] vNewVersionArray = new VersionNo[sNewVersionArray.length];
		for(int i=0; i<sNewVersionArray.length; i++){
			vNewVersionArray[i] = new VersionNo(sNewVersionArray[i]);
		}

		VersionNo [] vCurrVersionArray = new VersionNo[appList.size()];
		for(int i=0; i<appList.size(); i++){
			AppObject appObj = (AppObject)appMap.get(appList.get(i));
			if(appList.get(i).toString().equals(autoupdateConfigFileName)){
				if(i < vNewVersionArray.length) vCurrVersionArray[i] = appObj.getServerVersion();     //if it exists in new version configure, take the server version
				else vCurrVersionArray[i] = new VersionNo("0");
			}
			else{
				vCurrVersionArray[i] = appObj.getLocalVersion();
			}
		}

		//take current versions first, then any extra new versions
		int len = Math.max(vNewVersionArray.length, vCurrVersionArray.length);
		String sVersion="";
		for(int i=0; i<len; i++){
			if(vCurrVersionArray.length > i){
				sVersion += vCurrVersionArray[i].toString() + ",";
			}
			else if(vNewVersionArray.length > i){
				sVersion += vNewVersionArray[i].toString() + ",";
			}
		}

		return sVersion.substring(0, sVersion.length()-1);
	}

	//class configuration path
	public String getClassConfigPath(){
		return libPath + separator + bootClassConfigPath;
	}

	/**
	 * Chooses the font by langCode, with unknown codes getting the English font, and puts it on
	 * every UIManager key ending in .font; only components created afterwards pick it up.
	 */
	private void setUIFont(){
		Font font = englishFont;
		if(langCode.equals("en")) font = englishFont;
		else if (langCode.equals("zh_TW")) font = chineseFont;
		else if (langCode.equals("zh_GB")) font = simplifiedChineseFont;
		else if (langCode.equals("ja")) font = japaneseFont;
		UIDefaults  defaults = UIManager.getDefaults();
		Enumeration enumeration = defaults.keys();
		while (enumeration.hasMoreElements())
		{
			Object key = enumeration.nextElement();
			Object val = defaults.get(key);
			if(key.toString().endsWith(".font")) UIManager.put(key, font);
		}
	}

    public void shutdown(){
        System.exit(0);
    }

    /**
     * BootstrapSupport entry point. args must hold the config path, boot class path, boot class
     * name and class config path in that order. All the work happens in the constructor, so boot
     * returns only after the loaded application's boot returns.
     */
    public void boot(String[] args) throws Exception{
        AutoUpdate au = new AutoUpdate(args[0], args[1], args[2], args[3]);
    }
}
