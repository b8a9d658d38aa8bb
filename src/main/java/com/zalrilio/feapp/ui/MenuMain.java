/*
 * Builds the application menu bar and forwards each choice to the AppletMain it was built with.
 * Most items share actionPerformed, which matches the item's action command against a few fixed
 * commands and otherwise asks the applet to show the frame of that name. Report items get their
 * own listener and a ReportPack, kept in a name-keyed map, that opens a reusable dialog.
 * refreshMenu sets enabled and visible state from the login flag and ControlManager permissions,
 * and the public setters copy applet settings back into the check and radio items. init must run
 * before the other methods, since the constructor only stores the applet.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.exception.ConnectionException;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportActivitySummary;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportBrokerCommission;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportBrokerCommissionGrouping;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportCashTransaction;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportClientDetailsList;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportClientMailingLabel;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportClientProfile;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportEquityTransSummary;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportFundInOut;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportFundSubscriptionFeeRebate;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportFundSubscriptionRedemption;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportLynxPosition;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportProductTradingActivities;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportSettlementInstruction;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportStatementSummary;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportSuMiRecord;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportTTRecord;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportTradingSummary;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportTrailerFeePayable;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportTransactionSummaryToTeam;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportWelcomeLetterEx;
import com.zalrilio.feapp.pAssetManagement.report.maintenancereports.PanelReportEmailLog;
import com.zalrilio.feapp.pCommon.StatusMessageConst;
import com.zalrilio.feapp.pCommon.report.ReportPack;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.util.DesktopUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * Acts as the shared ActionListener for every item registered through Helper.initAbstractButton
 * with this as the listener; the other items and all report items use their own anonymous
 * listeners.
 */
public class MenuMain extends JMenuBar implements ActionListener {

	/**
	 * Passed to Helper.error whenever opening a report or running a menu command fails, so those
	 * failures are logged under this name.
	 */
	public static final Logger log = Logger.getLogger("MenuMain");
	/**
	 * Source of every setting, permission check, frame and dialog owner used here; the builder and
	 * refresh code dereference it without null checks.
	 */
	private AppletMain applet;

	private JMenu mnuConnection = new JMenu();
	private JMenu mnuLookAndFeel = new JMenu();
	private JMenu mnuHelp = new JMenu();
	private JMenuItem mnuLogin = new JMenuItem();
	private JMenuItem mnuLogout = new JMenuItem();
	private JMenuItem mnuExit = new JMenuItem();
	private JMenuItem mnuChangePassword = new JMenuItem();
	private JMenuItem mnuLoadLayout = new JMenuItem();
	private JMenuItem mnuSaveLayout = new JMenuItem();
	private JMenu mnuProgramSettings = new JMenu();
	private JMenu mnuBrowserSettings = new JMenu();
	private JMenu mnuViewModeSettings = new JMenu();
	private JMenu mnuViewFontSettings = new JMenu();
	private JRadioButtonMenuItem mnuBrowserEmbed = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuBrowserSystem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuViewModeSimple = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuViewModeDetails = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuViewFontEnglish = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuViewFontChinese = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuViewFontJapanese = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem mnuViewFontKorean = new JRadioButtonMenuItem();
	private JMenuItem mnuSoundChooser = new JMenuItem();
	private JCheckBoxMenuItem mnuSaveSettingOnExit = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem mnuKillAdobeReaderOnLogout = new JCheckBoxMenuItem();
	private JMenu mnuCache = new JMenu();
	private JMenu mnuReportHost = new JMenu();
	private JMenuItem mnuReportsClosingPrice = new JMenuItem();
	private JMenu mnuReports = new JMenu();
	private JMenu mnuDailyReports = new JMenu();
	private JMenu mnuMaintenanceReports = new JMenu();
	/**
	 * Maps each daily report's display name to its ReportPack; the name is also the item's action
	 * command, so report names must be unique within a map.
	 */
	private LinkedHashMap htDailyReportsPack = new LinkedHashMap();
	/**
	 * Like the other report maps, this one takes part in the date-format, UI-update, destroy and
	 * visibility loops below.
	 */
	private LinkedHashMap htManagementReportsPack = new LinkedHashMap();
	private LinkedHashMap htRiskManagementReportsPack = new LinkedHashMap();
	private LinkedHashMap htMaintenanceReportsPack = new LinkedHashMap();

	private JMenu mnuTrade = new JMenu();
	private JMenuItem mnuTradeCash = new JMenuItem();
	private JMenuItem mnuTradeMargin = new JMenuItem();
	private JMenuItem mnuClientTransaction = new JMenuItem();
	private JMenuItem mnuDividend = new JMenuItem();
	private JMenuItem mnuTrailerFee = new JMenuItem();
	private JMenuItem mnuLynx = new JMenuItem();
	private JMenuItem mnuTradeImport = new JMenuItem();
	private JMenu mnuDayEnd = new JMenu();
	private JMenuItem mnuDayEndProcess = new JMenuItem();
	private JMenuItem mnuDayEndLog = new JMenuItem();
	private JMenu mnuSettings = new JMenu();
	private JMenuItem mnuSettingsProduct = new JMenuItem();
	private JMenuItem mnuSettingsMasterProduct = new JMenuItem();
	private JMenuItem mnuSettingsTrailerFeeSchedule = new JMenuItem();
	private JMenuItem mnuSettingsSettlementAgent = new JMenuItem();
	private JMenuItem mnuSettingsCustodianDetail = new JMenuItem();
	private JMenuItem mnuSettingsBroker = new JMenuItem();
	private JMenuItem mnuSettingsBranch = new JMenuItem();
	private JMenuItem mnuSettingsTemplate = new JMenuItem();
	private JMenu mnuMaintenance = new JMenu();
	private JMenuItem mnuMaintenanceEmail = new JMenuItem();
	private JMenu mnuExternalPortfolio = new JMenu();
	private JMenuItem mnuExternalPortfolioAccountManage = new JMenuItem();
	private JMenuItem mnuFundOperation = new JMenuItem();
	private JMenuItem mnuFundLog = new JMenuItem();
	private JMenuItem mnuEntityClient = new JMenuItem();
	private JMenuItem mnuOnlineSubscription = new JMenuItem();
	private JMenuItem mnuEntityAgent = new JMenuItem();
	private JMenu mnuWindow = new JMenu();
	/**
	 * The second constructor argument is the mnemonic key; these labels are fixed English text and
	 * refresh does not retranslate them.
	 */
	private JMenuItem mnuWindowCascade = new JMenuItem("Cascade", 'C');
	private JMenuItem mnuWindowTileVertical = new JMenuItem("Tile Vertical", 'V');
	private JMenuItem mnuWindowTileHorizontal = new JMenuItem("Tile Horizontal", 'H');
	private JMenuItem mnuWindowArrangeIcons = new JMenuItem("Arrange Icons", 'A');
	private JMenuItem mnuWindowRestoreAll = new JMenuItem("Restore All", 'R');
	private JMenuItem mnuWindowMinimizeAll = new JMenuItem("Minimize All", 'M');
	private JMenuItem mnuWindowMaximizeAll = new JMenuItem("Maximize All", 'X');
	private JMenuItem mnuWindowCloseAll = new JMenuItem("Close All", 'O');
	private JMenu mnuEntity = new JMenu();
	private JMenuItem mnuEntityParty = new JMenuItem();
	private JMenuItem mnuEntityUser = new JMenuItem();
	private JMenuItem mnuAbout = new JMenuItem();
	private JMenuItem mnuInfo = new JMenuItem();
	private JMenuItem mnuVersion = new JMenuItem();

	private JMenuItem mnuEntityDistChannel = new JMenuItem();
	private JMenuItem mnuReloadCache = new JMenuItem();
	private JMenuItem mnuUnloadCache = new JMenuItem();
	private JMenuItem mnuRefreshCache = new JMenuItem();
	private JMenuItem mnuStatistics = new JMenuItem();

	/**
	 * Stores the applet only; no menus exist until init has run jbInit.
	 */
	public MenuMain(AppletMain applet) {
		this.applet = applet;
	}

	/** Component initialization. */
	public void init() {
		// jbInit builds the items and ends in the logged-out state, and refresh must follow
		// because it sets fonts and translated text on menus that jbInit has just added.
		try {
			jbInit();
			refresh();
		} catch (Exception ex) {
			// A failure part way through jbInit is only printed, so the bar can be left partly
			// built.
			ex.printStackTrace();
		}
	}

	/** Component initialization. */
	void jbInit() throws Exception {
		// ------ Set icon setting ------
		mnuLogin.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/login_16x16.gif"));
		mnuLogout.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/logout_16x16.gif"));
		mnuExit.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/exit_16x16.gif"));
		mnuSaveLayout.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/savelayout_16x16.gif"));
		mnuLoadLayout.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/loadlayout_16x16.gif"));
		mnuChangePassword.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/changepassword_16x16.gif"));
		mnuReportHost.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/settings_16x16.gif"));
		mnuProgramSettings.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/settings_16x16.gif"));
		mnuViewModeSimple.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/simplemode_16x16.gif"));
		mnuViewModeDetails.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/detailmode_16x16.gif"));
		mnuSoundChooser.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/sound_16x16.gif"));
		mnuLookAndFeel.setIcon(Helper.getImageIcon(getClass(), "com/zalrilio/feapp/images/icon/lookandfeel_16x16.gif"));

		// Set icon to the menu About
		mnuAbout.setIcon(Helper.getWindowImageIcon());

		// Login, Logout and Exit get no text here because refresh translates it later; their
		// commands are the same strings that actionPerformed compares against.
		Helper.initAbstractButton(mnuLogin, null, "Login", this); // Login
		Helper.initAbstractButton(mnuLogout, null, "Logout", this); // Logout
		Helper.initAbstractButton(mnuExit, null, "Exit", this); // Exit
		// Runs before the menu structure is assembled so that mnuLookAndFeel already holds one
		// radio item per look and feel when it is added to Connection.
		initLookAndFeel();

		mnuChangePassword.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuChangePassword_actionPerformed(e);
			}
		});

		mnuLoadLayout.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuLoadLayout_actionPerformed(e);
			}
		});

		mnuSaveLayout.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuSaveLayout_actionPerformed(e);
			}
		});

		// Radio items use item listeners, and each handler acts only on SELECTED, so a switch in a
		// group reaches the applet once rather than also for the item being deselected.
		mnuBrowserEmbed.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				mnuBrowserEmbed_itemStateChanged(e);
			}
		});

		mnuBrowserSystem.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				mnuBrowserSystem_itemStateChanged(e);
			}
		});

		mnuViewModeSimple.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				mnuViewModeSimple_itemStateChanged(e);
			}
		});

		mnuViewModeDetails.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				mnuViewModeDetails_itemStateChanged(e);
			}
		});

		mnuSoundChooser.setText("Sound Settings");
		mnuSoundChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuSoundChooser_actionPerformed(e);
			}
		});

		// Translated when it is built; refresh does not touch this label, so a later language
		// change leaves it as first translated.
		mnuSaveSettingOnExit.setText(RS.T("Save Setting On Exit"));
		mnuSaveSettingOnExit.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				mnuSaveSettingOnExit_itemStateChanged(e);
			}
		});

		mnuKillAdobeReaderOnLogout.setText(RS.T("Kill Adobe Reader On Logout"));
		mnuKillAdobeReaderOnLogout.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				mnuKillAdobeReaderOnLogout_itemStateChanged(e);
			}
		});

		// No branch in actionPerformed matches ReportsClosingPrice, so this command falls through
		// to applet.showFrame with that exact string.
		Helper.initAbstractButton(mnuReportsClosingPrice, "Closing Price Reports", "ReportsClosingPrice", this);
		Helper.initAbstractButton(mnuDailyReports, "Daily Reports", "Daily Reports", this);
		Helper.initAbstractButton(mnuMaintenanceReports, "Maintenance Reports", "Maintenance Reports", this);

		mnuTrade.setText("Trade");
		Helper.initAbstractButton(mnuTradeCash, "Cash Trading", "TradeCash", this);
		Helper.initAbstractButton(mnuTradeMargin, "Margin Trading", "TradeMargin", this);

		// The displayed label and the action command differ here: the frame opened is the one
		// named Dividend Distribution, so renaming the command changes which frame appears.
		Helper.initAbstractButton(mnuDividend, "Dividend", "Dividend Distribution", this);
		Helper.initAbstractButton(mnuTrailerFee, "Trailer Fee", "TrailerFee", this);
		Helper.initAbstractButton(mnuLynx, "Import Lynx Data", "Lynx", this);
		Helper.initAbstractButton(mnuTradeImport, "Trade Import", "Trade Import", this);

		Helper.initAbstractButton(mnuClientTransaction, "Transaction", "Client Transaction", this);

		mnuDayEnd.setText("Day End");
		Helper.initAbstractButton(mnuDayEndProcess, "Process", "DayEndProcess", this);
		Helper.initAbstractButton(mnuDayEndLog, "Log", "DayEndLog", this);

		mnuEntity.setText("Entity");
		// Each ListView command is passed unchanged to applet.showFrame, so it must match a frame
		// name the applet knows.
		Helper.initAbstractButton(mnuEntityParty, "Party", "PartyListView", this);
		Helper.initAbstractButton(mnuEntityUser, "User", "UserListView", this);
		Helper.initAbstractButton(mnuEntityDistChannel, "Distribution Channel", "DistChannelListView", this);
		Helper.initAbstractButton(mnuEntityClient, "Client", "ClientListView", this);
		Helper.initAbstractButton(mnuEntityAgent, "Agent", "AgentListView", this);
		Helper.initAbstractButton(mnuOnlineSubscription, "Online Subscription", "Online Subscription", this);

		mnuStatistics.setText("Statistics");

		// These three commands are handled explicitly in actionPerformed and call the
		// ControlManager cache methods instead of opening a frame.
		Helper.initAbstractButton(mnuReloadCache, "Reload Cache", "Reload Cache", this, null, "Enable the cache");
		Helper.initAbstractButton(mnuUnloadCache, "Unload Cache", "Unload Cache", this, null, "Disable the cache");
		Helper.initAbstractButton(mnuRefreshCache, "Refresh Cache", "Refresh Cache", this, null, "Force cache refresh");

		mnuReportHost.setText("Report Host");

		mnuReports.setText("Reports");
		mnuReports.setActionCommand("Reports");

		mnuSettings.setText("Setting");
		// The third argument of each settings item is the frame key used by the actionPerformed
		// fallback.
		Helper.initAbstractButton(mnuSettingsProduct, "Product Settings", "ProductSetting", this);
		Helper.initAbstractButton(mnuSettingsMasterProduct, "Master Product Settings", "MasterProductSetting", this);
		Helper.initAbstractButton(mnuSettingsTrailerFeeSchedule, "Trailer Fee Schedule", "TrailerFeeSchedule", this);
		Helper.initAbstractButton(mnuSettingsCustodianDetail, "Custodian Detail", "CustodianDetail", this);
		Helper.initAbstractButton(mnuSettingsSettlementAgent, "Settlement Agent", "SettlementAgent", this);
		Helper.initAbstractButton(mnuSettingsBroker, "Broker Settings", "BrokerSetting", this);
		Helper.initAbstractButton(mnuSettingsBranch, "Branch Settings", "BranchSetting", this);

		// Help menu items
		Helper.initAbstractButton(mnuAbout, "About", "About", this);
		Helper.initAbstractButton(mnuInfo, "Information", "Information", this);
		Helper.initAbstractButton(mnuVersion, "Version", "Version", this);

		Helper.initAbstractButton(mnuSettingsTemplate, "Template", "Template", this);

		mnuMaintenance.setText("Maintenance");
		// EmailList is not one of the fixed commands, so it opens the frame of that name.
		Helper.initAbstractButton(mnuMaintenanceEmail, "Email", "EmailList", this);

		mnuExternalPortfolio.setText("External Portfolio");

		Helper.initAbstractButton(mnuExternalPortfolioAccountManage, "Account Management", "External Account Management", this);
		Helper.initAbstractButton(mnuFundOperation, "Operation", "FundOperation", this);
		Helper.initAbstractButton(mnuFundLog, "Log", "Log", this);

		/** Window **/
		// Cascade All Windows
		mnuWindowCascade.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// All eight window items share one handler, which tells them apart by comparing
				// the event source with each field.
				mnuWindow_actionPerformed(e);
			}
		});
		// Tile Vertical
		mnuWindowTileVertical.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});
		// Tile Horizontal
		mnuWindowTileHorizontal.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});

		// Arrange Icons
		mnuWindowArrangeIcons.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});

		// Restore all
		mnuWindowRestoreAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});

		// Minimize all
		mnuWindowMinimizeAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});

		// Maximize all
		mnuWindowMaximizeAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});

		// Close all
		mnuWindowCloseAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mnuWindow_actionPerformed(e);
			}
		});

		/* **********Start of reports menu****************** */
		// Daily Reports
		addReportMenu(htDailyReportsPack, "Daily Reports/ActivitySummary.rpt", "Activities Summary", new PanelReportActivitySummary(),
				30301);
		// Each registration passes a report path, a display name that becomes both label and map
		// key, a fresh panel instance, and a permission number that setReportMenuVisible later
		// checks with ControlManager.
		addReportMenu(htDailyReportsPack, "Daily Reports/EquityTransSummary.rpt", "Equity Transaction Summary", new PanelReportEquityTransSummary(),
				30150);
		addReportMenu(htDailyReportsPack, "Daily Reports/FundSubscriptionRedemption.rpt", "Fund Subsciption/Redemption Summary",
				new PanelReportFundSubscriptionRedemption(), 30307);
		addReportMenu(htDailyReportsPack, "Daily Reports/CashTransaction.rpt", "Cash Transaction", new PanelReportCashTransaction(),
				30304);
		addReportMenu(htDailyReportsPack, "Daily Reports/ProductTradingActivities.rpt", "Product Trading Activities", new PanelReportProductTradingActivities(),
				30303);
		addReportMenu(htDailyReportsPack, "Daily Reports/SettlementInstruction.rpt", "Settlement Instruction", new PanelReportSettlementInstruction(),
				30305);
		// The two welcome-letter items use separate instances of the same panel class, so each
		// keeps its own dialog, and their distinct names keep them from overwriting each other in
		// the map.
		addReportMenu(htDailyReportsPack, "Daily Reports/WelcomeLetterLogin.rpt", "Welcome Letter (Login)", new PanelReportWelcomeLetterEx(),
				30311);
		addReportMenu(htDailyReportsPack, "Daily Reports/WelcomeLetterPassword.rpt", "Welcome Letter (Password)", new PanelReportWelcomeLetterEx(),
				30312);
		addReportMenu(htDailyReportsPack, "Daily Reports/ClientProfile.rpt", "Client Profile", new PanelReportClientProfile(),
				30309);
		addReportMenu(htDailyReportsPack, "Daily Reports/ClientDetailsList.rpt", "Client Details List", new PanelReportClientDetailsList(),
				30336);
		addReportMenu(htDailyReportsPack, "Daily Reports/FundInOut.rpt", "Fund In/Out", new PanelReportFundInOut(), 30310);
		// The array form carries two report paths in one ReportPack; both reach the panel through
		// setNameAndPaths when the item is clicked.
		addReportMenu(htDailyReportsPack,
				new String[] { "Daily Reports/EquityTradingSummary.rpt", "Daily Reports/MarginTradingSummary.rpt" }, "Trading Summary",
				new PanelReportTradingSummary(), 30306);
		addReportMenu(htDailyReportsPack, "Daily Reports/FundSubscriptionFeeRebate.rpt", "Fund Subscription Fee Rebate",
				new PanelReportFundSubscriptionFeeRebate(), 30313);
		addReportMenu(htDailyReportsPack, "Daily Reports/StatementSummary.rpt", "Statement Summary", new PanelReportStatementSummary(), 30314);
		addReportMenu(htDailyReportsPack, "Daily Reports/TrailerFeePayable.rpt", "Trailer Fee Payable", new PanelReportTrailerFeePayable(),
				30322);
		addReportMenu(htDailyReportsPack, "Daily Reports/ClientMailingLabel.rpt", "Client Mailing Label", new PanelReportClientMailingLabel(),
				30315);
		addReportMenu(htDailyReportsPack, new String[] { "Daily Reports/TransactionSummaryToInvestmentTeam.rpt",
				"Daily Reports/TransactionSummaryToOperationTeam.rpt" }, "Transaction Summary", new PanelReportTransactionSummaryToTeam(),
				30329);
		addReportMenu(htDailyReportsPack, "Daily Reports/BrokerCommission.rpt", "Broker Commission", new PanelReportBrokerCommission(),
				30338);
		// Shares its permission number with Broker Commission, so setReportMenuVisible shows or
		// hides both items together.
		addReportMenu(htDailyReportsPack, "Daily Reports/BrokerCommissionGrouping.rpt", "Broker Commission (With Grouping)",
				new PanelReportBrokerCommissionGrouping(), 30338);

		// Maintenance Reports
		addReportMenu(htMaintenanceReportsPack, "Maintenance Reports/EmailLog.rpt", "Email Log", new PanelReportEmailLog(),
				30501);

		// Registered after the maintenance report, but call order does not matter for the menu
		// because the keys are sorted before the items are added.
		addReportMenu(htDailyReportsPack, "Daily Reports/LynxPosition.rpt", "Lynx Position", new PanelReportLynxPosition(), 30317);

		addReportMenu(htDailyReportsPack, "Daily Reports/TTRecord.rpt", "TT Record", new PanelReportTTRecord(), 30380);

		addReportMenu(htDailyReportsPack, "Daily Reports/SuMiRecord.rpt", "SuMi Record", new PanelReportSuMiRecord(), 30381);

		ArrayList listKey = null;

		// report menus are listed in alphabetical order of their names
		listKey = new ArrayList(htDailyReportsPack.keySet());
		// Strings sort by character code, so uppercase comes before lowercase: TT Record precedes
		// Trading Summary because 'T' (84) is less than 'r' (114), and Broker Commission precedes
		// Broker Commission (With Grouping) because it is a prefix of it.
		Collections.sort(listKey);
		for (int i = 0; i < listKey.size(); i++) {
			// jmnuItem is the JMenuItem that addReportMenu created and attached a listener to for
			// this pack.
			mnuDailyReports.add(((ReportPack) htDailyReportsPack.get(listKey.get(i))).jmnuItem);
		}

		listKey = new ArrayList(htMaintenanceReportsPack.keySet());
		Collections.sort(listKey);
		for (int i = 0; i < listKey.size(); i++) {
			mnuMaintenanceReports.add(((ReportPack) htMaintenanceReportsPack.get(listKey.get(i))).jmnuItem);
		}
		/* **********End of reports menu****************** */

		/* **********Start of menu structure****************** */
		this.add(mnuConnection);
		// Connection holds session, cache, report-host, appearance, password, layout and exit
		// entries, with separators between the groups.
		mnuConnection.add(mnuLogin);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuCache);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuReportHost);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuLookAndFeel);
		mnuConnection.add(mnuProgramSettings);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuChangePassword);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuLoadLayout);
		mnuConnection.add(mnuSaveLayout);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuLogout);
		mnuConnection.addSeparator();
		mnuConnection.add(mnuExit);

		mnuCache.add(mnuReloadCache);
		mnuCache.add(mnuUnloadCache);
		mnuCache.add(mnuRefreshCache);

		// Each ButtonGroup keeps at most one item selected, so selecting one radio item clears the
		// other in its group.
		ButtonGroup grpBrowserSetting = new ButtonGroup();
		grpBrowserSetting.add(mnuBrowserEmbed);
		grpBrowserSetting.add(mnuBrowserSystem);
		mnuBrowserSettings.add(mnuBrowserEmbed);
		mnuBrowserSettings.add(mnuBrowserSystem);

		ButtonGroup grpViewMode = new ButtonGroup();
		grpViewMode.add(mnuViewModeSimple);
		grpViewMode.add(mnuViewModeDetails);
		mnuViewModeSettings.add(mnuViewModeSimple);
		mnuViewModeSettings.add(mnuViewModeDetails);

		ButtonGroup grpViewFont = new ButtonGroup();
		grpViewFont.add(mnuViewFontEnglish);
		grpViewFont.add(mnuViewFontChinese);
		grpViewFont.add(mnuViewFontJapanese);
		grpViewFont.add(mnuViewFontKorean);
		mnuViewFontSettings.add(mnuViewFontEnglish);
		mnuViewFontSettings.add(mnuViewFontChinese);
		mnuViewFontSettings.add(mnuViewFontJapanese);
		mnuViewFontSettings.add(mnuViewFontKorean);
		// Font type 1 maps to English, 2 to Chinese, 3 to Japanese and 4 to Korean; any other
		// value falls back to English.
		switch (applet.getViewFontType()) {
		case 2:
			grpViewFont.setSelected(mnuViewFontChinese.getModel(), true);
			break;
		case 3:
			grpViewFont.setSelected(mnuViewFontJapanese.getModel(), true);
			break;
		case 1:
			grpViewFont.setSelected(mnuViewFontEnglish.getModel(), true);
			break;
		case 4:
			grpViewFont.setSelected(mnuViewFontKorean.getModel(), true);
			break;
		default:
			grpViewFont.setSelected(mnuViewFontEnglish.getModel(), true);
			break;
		}

		// Program Settings holds the browser and view-mode submenus and two check items;
		// refreshMenu hides the whole submenu unless Connection_ProgramSetting is allowed.
		mnuProgramSettings.add(mnuBrowserSettings);
		mnuProgramSettings.add(mnuViewModeSettings);
		mnuProgramSettings.add(mnuSaveSettingOnExit);
		mnuProgramSettings.add(mnuKillAdobeReaderOnLogout);

		// Trade items are grouped by separators; refreshMenu can hide individual items, which may
		// leave adjacent separators visible.
		this.add(mnuTrade);
		mnuTrade.add(mnuTradeCash);
		mnuTrade.add(mnuTradeMargin);
		mnuTrade.addSeparator();
		mnuTrade.add(mnuClientTransaction);
		mnuTrade.add(mnuOnlineSubscription);
		mnuTrade.add(mnuDividend);
		mnuTrade.addSeparator();
		mnuTrade.add(mnuTrailerFee);
		mnuTrade.addSeparator();
		mnuTrade.add(mnuLynx);
		mnuTrade.add(mnuTradeImport);

		// Reports holds the closing-price item and the two submenus filled from the sorted report
		// maps above.
		this.add(mnuReports);
		mnuReports.add(mnuReportsClosingPrice);
		mnuReports.add(mnuDailyReports);
		mnuReports.add(mnuMaintenanceReports);

		this.add(mnuDayEnd);
		mnuDayEnd.add(mnuDayEndProcess);
		mnuDayEnd.add(mnuDayEndLog);

		this.add(mnuEntity);
		mnuEntity.add(mnuEntityParty);
		mnuEntity.add(mnuEntityUser);
		mnuEntity.add(mnuEntityClient);
		mnuEntity.add(mnuEntityAgent);
		mnuEntity.add(mnuEntityDistChannel);

		this.add(mnuExternalPortfolio);
		mnuExternalPortfolio.add(mnuExternalPortfolioAccountManage);

		this.add(mnuSettings);
		mnuSettings.add(mnuSettingsProduct);
		mnuSettings.add(mnuSettingsMasterProduct);
		mnuSettings.add(mnuSettingsBroker);
		mnuSettings.add(mnuSettingsBranch);
		mnuSettings.add(mnuSettingsTemplate);
		mnuSettings.add(mnuSettingsTrailerFeeSchedule);
		mnuSettings.add(mnuSettingsCustodianDetail);
		mnuSettings.add(mnuSettingsSettlementAgent);
		mnuSettings.addSeparator();

		this.add(mnuMaintenance);
		mnuMaintenance.add(mnuMaintenanceEmail);

		// The Window menu is always made visible after login, since it needs no permission check
		// in refreshMenu.
		this.add(mnuWindow);
		mnuWindow.add(mnuWindowCascade);
		mnuWindow.add(mnuWindowTileVertical);
		mnuWindow.add(mnuWindowTileHorizontal);
		mnuWindow.add(mnuWindowArrangeIcons);
		mnuWindow.add(mnuWindowRestoreAll);
		mnuWindow.add(mnuWindowMinimizeAll);
		mnuWindow.add(mnuWindowMaximizeAll);
		mnuWindow.add(mnuWindowCloseAll);
		mnuWindow.addSeparator();

		this.add(mnuHelp);
		mnuHelp.add(mnuAbout);
		mnuHelp.add(mnuInfo);
		mnuHelp.add(mnuVersion);
		/* **********End of menu structure****************** */

		refreshMenu(false);
	}

	/**
	 * Gives callers the Window menu instance so that they can reach its items.
	 */
	public JMenu getWindowMenu() {
		return mnuWindow;
	}

	/**
	 * add report pack using GESPanelReport panel
	 */
	private void addReportMenu(LinkedHashMap htReportsPack, String sReportPath, String sReportName, GESPanelReport pnlGESReport, int nAllow1) {
		// The single-path overloads wrap the path in a one-element array and pass -1 for a missing
		// second permission number, which setReportMenuVisible treats as absent.
		addReportMenu(htReportsPack, new String[] { sReportPath }, sReportName, pnlGESReport, nAllow1);
	}

	private void addReportMenu(LinkedHashMap htReportsPack, String sReportPath, String sReportName, String sReportLongName, GESPanelReport pnlGESReport,
			int nAllow1) {
		// This overload is the only entry point that supplies a long name; the shorter forms pass
		// null for it.
		addReportMenu(htReportsPack, new String[] { sReportPath }, sReportName, sReportLongName, pnlGESReport, nAllow1, -1);
	}

	private void addReportMenu(LinkedHashMap htReportsPack, String sReportPath, String sReportName, GESPanelReport pnlGESReport, int nAllow1, int nAllow2) {
		addReportMenu(htReportsPack, new String[] { sReportPath }, sReportName, pnlGESReport, nAllow1, nAllow2);
	}

	/**
	 * add report pack using GESPanelReport panel
	 */
	private void addReportMenu(LinkedHashMap htReportsPack, String[] sReportPaths, String sReportName, GESPanelReport pnlGESReport, int nAllow1) {
		// Defaults the second permission number to -1 before delegating.
		addReportMenu(htReportsPack, sReportPaths, sReportName, pnlGESReport, nAllow1, -1);
	}

	private void addReportMenu(LinkedHashMap htReportsPack, String[] sReportPaths, String sReportName, String sReportLongName, GESPanelReport pnlGESReport,
			int nAllow1) {
		addReportMenu(htReportsPack, sReportPaths, sReportName, sReportLongName, pnlGESReport, nAllow1, -1);
	}

	private void addReportMenu(LinkedHashMap htReportsPack, String[] sReportPaths, String sReportName, GESPanelReport pnlGESReport, int nAllow1, int nAllow2) {
		// Supplies a null long name, which reaches the panel through setNameAndPaths.
		addReportMenu(htReportsPack, sReportPaths, sReportName, null, pnlGESReport, nAllow1, nAllow2);
	}

	private void addReportMenu(LinkedHashMap htReportsPack, String[] sReportPaths, String sReportName, String sReportLongName, final GESPanelReport pnlGESReport,
			int nAllow1, int nAllow2) {
		// Creates the menu item, records it together with the panel and permission numbers in a
		// ReportPack, and registers the pack under its display name.
		JMenuItem mnuReportsMenu = new JMenuItem();
		final ReportPack reportPack = new ReportPack(mnuReportsMenu, sReportPaths, sReportName, sReportLongName, pnlGESReport, nAllow1, nAllow2);
		final LinkedHashMap linkedHashMap = htReportsPack;
		// A second report with the same name replaces the first pack, and both items would then
		// open the replacing report, because the listener looks the pack up by name.
		linkedHashMap.put(sReportName, reportPack);

		mnuReportsMenu.setText(sReportName);
		// The action command is the map key the listener uses, so label and key stay identical.
		mnuReportsMenu.setActionCommand(sReportName);
		mnuReportsMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The pack is looked up from the map on every click, so whatever pack is stored
				// under this name at that moment is used.
				String sReportName = e.getActionCommand();
				ReportPack reportPack = (ReportPack) linkedHashMap.get(sReportName);
				if (reportPack != null) {
					GESPanelReport pnl = reportPack.pnlGESReport;
					try {
						if (pnl != null) {
							// The panel is re-initialised with the current main frame and
							// ControlManager and given its name and paths on every click, even
							// when its dialog already exists.
							pnl.init(applet.getMainFrame(), applet.getControlManager());
							pnl.setNameAndPaths(sReportName, reportPack.sReportLongName, reportPack.sReportPaths);
							// The dialog is created once per pack, is not modal, and is reused
							// afterwards by showing it and requesting focus.
							if (reportPack.dlgReport == null) {
								reportPack.dlgReport = Helper.createDialog(sReportName, pnl, applet.getMainFrame(), false);
								Helper.show(reportPack.dlgReport, true);
							} else {
								reportPack.dlgReport.setVisible(true);
								reportPack.dlgReport.requestFocus();
							}
						}
					} catch (UnsupportedOperationException err) {
						// Pop up message box when the report cannot be opened
						JOptionPane.showMessageDialog(applet.getMainFrame(), err.getMessage(), "Open report " + sReportName + " Error", JOptionPane.ERROR_MESSAGE);
					} catch (Throwable err) {
						// Any other failure, including errors from panel initialisation, is
						// reported through Helper.error with the report name in the title.
						Helper.error(applet, "Open report " + sReportName + " Error", err, log);
					}
				}
			}
		});
	}

	/**
	 * IFXReportPanel form of the registration; it defaults the second permission number to -1.
	 */
	private void addReportMenu(LinkedHashMap htReportsPack, String sReportPath, String sReportName, IFXReportPanel ifxReportPanel, int nAllow1) {
		addReportMenu(htReportsPack, sReportPath, sReportName, ifxReportPanel, nAllow1, -1);
	}

	/**
	 * add report pack using IFXReportPanel panel
	 */
	private void addReportMenu(LinkedHashMap htReportsPack, String sReportPath, String sReportName, final IFXReportPanel ifxReportPanel, int nAllow1, int nAllow2) {
		JMenuItem mnuReportsMenu = new JMenuItem();
		// This ReportPack constructor takes a single path, and the listener reads it from
		// sReportPath and the panel from pnlReport.
		final ReportPack reportPack = new ReportPack(mnuReportsMenu, sReportPath, sReportName, ifxReportPanel, nAllow1, nAllow2);
		final LinkedHashMap linkedHashMap = htReportsPack;
		linkedHashMap.put(sReportName, reportPack);

		mnuReportsMenu.setText(sReportName);
		mnuReportsMenu.setActionCommand(sReportName);
		mnuReportsMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ReportPack reportPack = (ReportPack) linkedHashMap.get(e.getActionCommand());
				if (reportPack != null) {
					IFXReportPanel pnl = reportPack.pnlReport;
					try {
						if (pnl != null) {
							// This panel type receives path and name together in init, rather than
							// through a separate setter call.
							pnl.init(applet.getMainFrame(), applet.getControlManager(), reportPack.sReportPath, reportPack.sReportName);
							if (reportPack.dlgReport == null) {
								reportPack.dlgReport = Helper.createDialog(reportPack.sReportName, pnl, applet.getMainFrame(), false);
								Helper.show(reportPack.dlgReport, true);
							} else {
								reportPack.dlgReport.setVisible(true);
								reportPack.dlgReport.requestFocus();
							}
						} else {
							// no report panel: open the report path as a frame
							applet.showFrame(reportPack.sReportPath);
						}
					} catch (UnsupportedOperationException err) {
						// Here the exception message itself becomes the title of the reported
						// error.
						Helper.error(applet, err.getMessage(), err, log);
					} catch (Throwable err) {
						Helper.error(applet, "Open Report " + reportPack.sReportName + " Error", err, log);
					}
				}
			}
		});
	}

	/**
	 * Applies the current date format to the report panels of all four maps.
	 */
	public void refreshAllDateFormat() {
		refreshDateFormat(htDailyReportsPack);
		refreshDateFormat(htManagementReportsPack);
		refreshDateFormat(htRiskManagementReportsPack);

		refreshDateFormat(htMaintenanceReportsPack);
	}

	private void refreshDateFormat(LinkedHashMap htReportsPack) {
		// Each pack may hold a panel in either field, depending on which addReportMenu form
		// created it, so both are checked.
		Iterator iterator = htReportsPack.keySet().iterator();
		while (iterator.hasNext()) {
			ReportPack reportPack = (ReportPack) htReportsPack.get(iterator.next());
			if (reportPack.pnlReport != null) {
				Helper.refreshDateFormat(reportPack.pnlReport);
			}
			if (reportPack.pnl != null) {
				Helper.refreshDateFormat(reportPack.pnl);
			}
		}
	}

	/**
	 * Every repaint request on the menu bar also pushes a UI update to the report frames before
	 * the bar repaints.
	 */
	public void repaint() {
		updateAllReportFramesUI();
		super.repaint();
	}

	/**
	 * update all report frame's ui
	 */
	private void updateAllReportFramesUI() {
		// Each Helper call takes a whole report map, so all four maps are covered.
		Helper.updateReportFramesUI(htDailyReportsPack);
		Helper.updateReportFramesUI(htManagementReportsPack);
		Helper.updateReportFramesUI(htRiskManagementReportsPack);

		Helper.updateReportFramesUI(htMaintenanceReportsPack);
	}

	/**
	 * destroy all report frame
	 */
	public void destroyAllReportFrames() {
		// Applies Helper.destroyReportFrames to every report map.
		Helper.destroyReportFrames(htDailyReportsPack);
		Helper.destroyReportFrames(htManagementReportsPack);
		Helper.destroyReportFrames(htRiskManagementReportsPack);

		Helper.destroyReportFrames(htMaintenanceReportsPack);
	}

	/**
	 * Init Look and Feel menu
	 */
	private void initLookAndFeel() {
		// Builds one radio item per look and feel, all in a single ButtonGroup.
		ButtonGroup grpLookAndFeel = new ButtonGroup();
		String[] lnfName = applet.getLnfName();
		String[] lnfPath = applet.getLnfPath();
		String[] lnfClass = applet.getLnfClass();
		// The name, path and class arrays are read in parallel by index, so the path and class
		// arrays must be at least as long as the names or building the menu fails.
		for (int i = 0; i < lnfName.length; i++) {
			JRadioButtonMenuItem lnfCustom = new JRadioButtonMenuItem(lnfName[i]);
			final String sName = lnfName[i];
			final String sPath = lnfPath[i];
			final String sClass = lnfClass[i];
			// The loop index is also the item's position in mnuLookAndFeel, which setLookAndFeel
			// relies on when it clicks an item by index.
			final int nIndex = i;
			lnfCustom.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The bar's look and feel is refreshed first, and only then is the applet told
					// which index is in use.
					refreshLookAndFeel(sName, sClass, sPath);
					applet.setLookAndFeel(nIndex);
				}
			});

			mnuLookAndFeel.add(lnfCustom);
			grpLookAndFeel.add(lnfCustom);
		}
	}

	/**
	 * Init Report Host menu
	 */
	public void initReportHost() {
		// Clearing first lets this method be called again when the host list changes without
		// duplicating items; a new ButtonGroup is built each time.
		mnuReportHost.removeAll();

		ButtonGroup grpReportHost = new ButtonGroup();
		String[] lnfReportHost = applet.getChannelAddress().getReportHosts();
		for (int i = 0; i < lnfReportHost.length; i++) {
			final String sReportHost = lnfReportHost[i];
			// Labels are numbered from one while the index passed to the applet starts at zero;
			// for example the second host is shown as Host 2 and selects index 1.
			JRadioButtonMenuItem lnfCustom = new JRadioButtonMenuItem("Host " + (i + 1) + ": " + sReportHost);
			final int nIndex = i;
			lnfCustom.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					applet.setReportHost(nIndex);
				}
			});

			mnuReportHost.add(lnfCustom);
			grpReportHost.add(lnfCustom);
		}

		// Clicks the item at the applet's current host index, which also runs that item's listener
		// and calls applet.setReportHost with the same index.
		setReportHost(applet.getReportHost());
	}

	public void refreshMenu(boolean logined) {
		refreshMenu(logined, null);
	}

	public void refreshMenu(boolean logined, String serverMode) {
		// Login is enabled only when logged out; the cache, report-host, statistics, password,
		// layout and logout items only when logged in.
		mnuLogin.setEnabled(logined == false);
		mnuReloadCache.setEnabled(logined);
		mnuUnloadCache.setEnabled(logined);
		mnuRefreshCache.setEnabled(logined);
		mnuReportHost.setEnabled(logined);
		mnuStatistics.setEnabled(logined);
		mnuChangePassword.setEnabled(logined);
		mnuLoadLayout.setEnabled(logined);
		mnuSaveLayout.setEnabled(logined);
		mnuLogout.setEnabled(logined);
		// Exit stays enabled in both states so the application can always be closed.
		mnuExit.setEnabled(true);

		// Look and feel is hidden whenever the applet reports it as locked, whatever the login
		// state.
		mnuLookAndFeel.setVisible(!applet.isLnfLocked());

		// Logged out, every business menu is hidden; Program Settings is not changed here and
		// keeps whatever the last logged-in refresh gave it.
		if (logined == false) {
			mnuReports.setVisible(false);
			mnuTrade.setVisible(false);
			mnuDayEnd.setVisible(false);
			mnuEntity.setVisible(false);
			mnuSettings.setVisible(false);
			mnuMaintenance.setVisible(false);
			mnuExternalPortfolio.setVisible(false);
			mnuWindow.setVisible(false);
		} else {
			ControlManager controlMgr = applet.getControlManager();
			// Each top-level menu and each of its items is checked separately, so an allowed item
			// can still sit under a hidden parent menu.
			mnuProgramSettings.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Connection_ProgramSetting));

			mnuReports.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Report));
			// Closing price reports
			mnuReportsClosingPrice.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Report_ClosingPriceReports));
			// Daily reports
			mnuDailyReports.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Report_DailyReports));

			// Maintenance reports
			mnuMaintenanceReports.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Report_MaintenanceReports));

			// refresh sub-menu existance
			setReportMenuVisible(htDailyReportsPack);
			// Per-report visibility is refreshed for every map, independently of whether the
			// parent report submenu was just shown.
			setReportMenuVisible(htManagementReportsPack);
			setReportMenuVisible(htRiskManagementReportsPack);
			setReportMenuVisible(htMaintenanceReportsPack);

			mnuTrade.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade));
			mnuTradeCash.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading));
			mnuTradeMargin.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading));

			mnuDividend.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Dividend));

			mnuTrailerFee.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_TrailerFee));

			mnuLynx.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Lynx));

			mnuTradeImport.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Import));

			// This item is checked against three function constants in one call; which combination
			// ControlManager requires is decided there.
			mnuClientTransaction.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_Transaction, FunctionConst.Trade_EstimatedPayableReceivable,
					FunctionConst.Trade_ConfirmedPayableReceivable));

			mnuDayEnd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.DayEnd));
			mnuDayEndProcess.setVisible(controlMgr.isFunctionAllowed(FunctionConst.DayEnd_Process));
			mnuDayEndLog.setVisible(controlMgr.isFunctionAllowed(FunctionConst.DayEnd_Log));

			mnuEntity.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity));
			mnuEntityParty.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Party));
			mnuEntityUser.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User));
			mnuEntityDistChannel.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_DistributionChannel));
			mnuEntityClient.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client));
			mnuEntityAgent.setVisible((controlMgr.isFunctionAllowed(FunctionConst.Entity_Agent)));
			mnuOnlineSubscription.setVisible((controlMgr.isFunctionAllowed(FunctionConst.Trade_OnlineSubscription)));

			mnuSettings.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting));

			mnuSettingsTemplate.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_Template));

			// External Portfolio is shown when allowed or when account management is visible
			mnuExternalPortfolioAccountManage.setVisible(controlMgr.isFunctionAllowed(FunctionConst.ExternalPortfolio_AccountManagement, FunctionConst.ExternalPortfolio_AccountManagement_Delete,
					FunctionConst.ExternalPortfolio_AccountManagement_Import));
			// The child's visibility must be set first, since the parent reads it through
			// isVisible; swapping the two lines would use the previous refresh's value.
			mnuExternalPortfolio.setVisible(controlMgr.isFunctionAllowed(FunctionConst.ExternalPortfolio) || mnuExternalPortfolioAccountManage.isVisible());

			mnuSettingsProduct.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting));
			mnuSettingsMasterProduct.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_MasterProduct));
			mnuSettingsTrailerFeeSchedule.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_TrailerFeeSchedule));
			mnuSettingsCustodianDetail.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_CustodianDetail));
			mnuSettingsSettlementAgent.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_SettlementAgent));
			mnuSettingsBroker.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_BrokerSetting));
			mnuSettingsBranch.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Setting_BranchSetting, FunctionConst.Setting_BranchSetting_Add,
					FunctionConst.Setting_BranchSetting_Edit, FunctionConst.Setting_BranchSetting_Delete));

			mnuMaintenance.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Maintenance));
			mnuMaintenanceEmail.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Maintenance_Email));

			// After login Window is always shown; its items need no permission check.
			mnuWindow.setVisible(true);
		}

	}

	/**
	 * Updates each report item from its pack's permission numbers.
	 */
	private void setReportMenuVisible(LinkedHashMap htReportsPack) {
		ControlManager controlMgr = applet.getControlManager();
		Iterator iterator = htReportsPack.keySet().iterator();
		while (iterator.hasNext()) {
			ReportPack reportPack = (ReportPack) htReportsPack.get(iterator.next());
			// A first number of -1 leaves the item's visibility untouched; a second number of -1
			// means only the first is checked, otherwise both are passed together.
			if (reportPack.nAllow1 != -1) {
				if (reportPack.nAllow2 != -1) {
					reportPack.jmnuItem.setVisible(controlMgr.isFunctionAllowed(reportPack.nAllow1, reportPack.nAllow2));
				} else {
					reportPack.jmnuItem.setVisible(controlMgr.isFunctionAllowed(reportPack.nAllow1));
				}
			}
		}
	}

	/**
	 * apply the setting of desktop font type to all components in this menu
	 */
	public void refresh() {
		// getComponents returns only the menus added directly to the bar, so only top-level menu
		// titles get the current font; nested items keep theirs.
		Component[] cmps = getComponents();
		for (int i = 0; i < cmps.length; i++) {
			// JMenu is a subclass of JMenuItem, so it is tested first; both branches apply the
			// same font.
			if (cmps[i] instanceof JMenu) {
				((JMenu) cmps[i]).setFont(applet.getCurrentFont());
			} else if (cmps[i] instanceof JMenuItem) {
				((JMenuItem) cmps[i]).setFont(applet.getCurrentFont());
			}
		}

		// translate to user language
		mnuConnection.setText(RS.T("Connection"));
		// Each label is passed through RS.T so that it follows the user's language when refresh
		// runs again.
		mnuCache.setText(RS.T("Cache"));

		mnuLogin.setText(RS.T("Login"));
		mnuLogout.setText(RS.T("Logout"));
		mnuExit.setText(RS.T("Exit"));

		mnuChangePassword.setText(RS.T("Change Password"));
		mnuLoadLayout.setText(RS.T("Load Layout"));
		mnuSaveLayout.setText(RS.T("Save Layout"));
		mnuProgramSettings.setText(RS.T("Program Settings"));
		mnuBrowserSettings.setText(RS.T("Browser Using"));
		mnuBrowserEmbed.setText(RS.T("Embedded Browser"));
		mnuBrowserSystem.setText(RS.T("System Browser"));
		mnuViewModeSettings.setText(RS.T("Default View Mode"));
		mnuViewFontSettings.setText(RS.T("View Text In"));
		mnuViewModeSimple.setText(RS.T("Simple Mode"));
		mnuViewModeDetails.setText(RS.T("Details Mode"));
		mnuViewFontEnglish.setText(RS.T("English Font"));
		mnuViewFontChinese.setText(RS.T("Chinese Font"));
		mnuViewFontJapanese.setText(RS.T("Japanese Font"));
		mnuViewFontKorean.setText(RS.T("Korean Font"));

		mnuHelp.setText(RS.T("Help"));

		mnuWindow.setText(RS.T("Window"));
		mnuAbout.setText(RS.T("About"));
		mnuLookAndFeel.setText(RS.T("Look And Feel"));
		mnuReportHost.setText("Report Host");
	}

	/**
	 * Changing the selection fires the radio items' item listeners, so this also calls
	 * applet.setBrowser whenever the state actually changes.
	 */
	public void setEmbedMenuSelected(boolean b) {
		mnuBrowserEmbed.setSelected(b);
		mnuBrowserSystem.setSelected(!b);
	}

	/**
	 * Set Look And Feel by index of L&F
	 *
	 * @param nLookAndFeel
	 */
	public void setLookAndFeel(int nLookAndFeel) {
		try {
			// doClick runs the item's action listener, so selecting by index reapplies the look
			// and feel and tells the applet; an index outside the items raises an exception that
			// is printed and ignored.
			mnuLookAndFeel.getItem(nLookAndFeel).doClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set ReportHost by index of report host
	 *
	 * @param nReportHost
	 */
	public void setReportHost(int nReportHost) {
		try {
			// Same pattern as setLookAndFeel: the click runs the listener that calls
			// applet.setReportHost; an index outside the host items is printed and ignored.
			mnuReportHost.getItem(nReportHost).doClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A changed selection fires the view-mode item listeners, which call applet.setViewMode with
	 * the same value.
	 */
	public void setViewMode(boolean bSimpleViewMode) {
		mnuViewModeSimple.setSelected(bSimpleViewMode);
		mnuViewModeDetails.setSelected(!bSimpleViewMode);
	}

	/**
	 * Changing the check state fires its item listener, which writes the value back to the applet.
	 */
	public void setSaveSettingOnExit(boolean bSaveSettingOnExit) {
		mnuSaveSettingOnExit.setSelected(bSaveSettingOnExit);
	}

	/**
	 * Set window font type to be displayed
	 *
	 * @param nFontType
	 */
	public void setViewFontType(int nFontType) {
		// The font items have no listeners, so this only moves the radio selection; the group
		// clears the previous item. The mapping matches the one used in jbInit.
		switch (nFontType) {
		case 2:
			mnuViewFontChinese.setSelected(true);
			break;
		case 3:
			mnuViewFontJapanese.setSelected(true);
			break;
		case 1:
			mnuViewFontEnglish.setSelected(true);
			break;
		case 4:
			mnuViewFontKorean.setSelected(true);
			break;
		default:
			mnuViewFontEnglish.setSelected(true);
			break;
		}
	}

	/**
	 * A changed check state fires the item listener, which forwards the value to the applet.
	 */
	public void setKillAdobeReaderOnLogout(boolean bKillAdobeReaderOnLogout) {
		mnuKillAdobeReaderOnLogout.setSelected(bKillAdobeReaderOnLogout);
	}

	public void mnuChangePassword_actionPerformed(ActionEvent e) {
		ControlManager controlMgr = applet.getControlManager();
		PanelChangePassword pnlChangePwd = new PanelChangePassword(controlMgr, -2);
		// The dialog is parented to the frame found from this bar rather than to the applet's main
		// frame.
		JDialog dlg = Helper.createDialog(RS.T("Change Password"), pnlChangePwd, Helper.findParentFrame(this));
		Helper.show(dlg, true);
	}

	/**
	 * action to load layout
	 *
	 * @param e
	 *            action event
	 */
	public void mnuLoadLayout_actionPerformed(ActionEvent e) {
		// Loads the layout stored under the name Layout, the same name that the save item, logout
		// and exit use when saving.
		applet.loadLayout("Layout");
	}

	/**
	 * action to save layout
	 *
	 * @param e
	 *            action event
	 */
	public void mnuSaveLayout_actionPerformed(ActionEvent e) {
		applet.saveLayout("Layout");
	}

	public void mnuBrowserEmbed_itemStateChanged(ItemEvent e) {
		// Only the SELECTED event acts; the DESELECTED event sent when System is chosen is
		// ignored.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			applet.setBrowser(true);
		}
	}

	public void mnuBrowserSystem_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			applet.setBrowser(false);
		}
	}

	public void mnuViewModeSimple_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			applet.setViewMode(true);
		}
	}

	public void mnuViewModeDetails_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			applet.setViewMode(false);
		}
	}

	public void mnuSaveSettingOnExit_itemStateChanged(ItemEvent e) {
		// Reads the item's current state instead of the event, so both checking and unchecking
		// reach the applet.
		applet.setSaveSettingOnExit(mnuSaveSettingOnExit.isSelected());
	}

	private void mnuSoundChooser_actionPerformed(ActionEvent e) {
		// Works on a copy of the applet's sound map, so iterating it is independent of setSound
		// calls made after the dialog closes.
		LinkedHashMap hash = (LinkedHashMap) applet.getSound().clone();

		Vector listKey = new Vector();
		Vector listTitle = new Vector();
		Vector listWavURL = new Vector();

		Iterator iterator = hash.keySet().iterator();
		while (iterator.hasNext()) {
			String sKey = (String) iterator.next();
			Object[] obj = (Object[]) hash.get(sKey);
			// Only entries holding a two-element array with a non-null title are offered; the
			// first element is the title and the second the sound URL.
			if (obj != null && obj.length == 2) {
				String sTitle = (String) obj[0];
				URL wavURL = (URL) obj[1];

				if (sTitle != null) {
					listKey.add(sKey);
					listTitle.add(sTitle);
					// A missing URL is shown as an empty string, so the three lists stay aligned
					// index by index.
					if (wavURL != null) {
						listWavURL.add(wavURL.getPath());
					} else {
						listWavURL.add("");
					}
				}
			}
		}

		// The three arrays are parallel: index i holds one sound's key, title and file path.
		PanelChooseSound dialogChooseSound = new PanelChooseSound((String[]) listKey.toArray(new String[listKey.size()]),
				(String[]) listTitle.toArray(new String[listTitle.size()]), (String[]) listWavURL.toArray(new String[listWavURL.size()]));
		JDialog dlg = Helper.createDialog("Sound Settings", dialogChooseSound, applet.getMainFrame(), true);
		Helper.show(dlg, true);
		// The chosen keys and file paths are read back after the dialog call returns.
		String[] keys = dialogChooseSound.getKeys();
		String[] sounds = dialogChooseSound.getSounds();
		// Nothing is applied unless both arrays exist and have the same length.
		if (keys != null && sounds != null && keys.length == sounds.length) {
			for (int i = 0; i < keys.length; i++) {
				try {
					// only .wav files are accepted, anything else clears the sound
					if (sounds[i].length() > 0 && sounds[i].toUpperCase().endsWith(".WAV")) {
						File docFile = new File(sounds[i]);
						applet.setSound(keys[i], docFile.toURI().toURL());
					} else {
						applet.setSound(keys[i], null);
					}
				} catch (Throwable t) {
					// Each key has its own try, so a failure on one sound still lets the remaining
					// ones be applied.
					t.printStackTrace();
				}
			}
		}
	}

	public void mnuKillAdobeReaderOnLogout_itemStateChanged(ItemEvent e) {
		// Reads the current check state, so both checking and unchecking reach the applet.
		applet.setKillAdobeReaderOnLogout(mnuKillAdobeReaderOnLogout.isSelected());
	}

	private void mnuWindow_actionPerformed(ActionEvent e) {
		// Each branch applies one DesktopUtils arrangement to the applet's desktop; an unknown
		// source does nothing.
		if (e.getSource() == mnuWindowCascade) {
			DesktopUtils.cascadeAll(applet.getDesktop());
		} else if (e.getSource() == mnuWindowTileVertical) {
			DesktopUtils.tileVertical(applet.getDesktop());
		} else if (e.getSource() == mnuWindowTileHorizontal) {
			DesktopUtils.tileHorizontal(applet.getDesktop());
		} else if (e.getSource() == mnuWindowArrangeIcons) {
			DesktopUtils.arrangeIcons(applet.getDesktop());
		} else if (e.getSource() == mnuWindowRestoreAll) {
			DesktopUtils.restoreAll(applet.getDesktop());
		} else if (e.getSource() == mnuWindowMinimizeAll) {
			DesktopUtils.minimizeAll(applet.getDesktop());
		} else if (e.getSource() == mnuWindowMaximizeAll) {
			DesktopUtils.maximizeAll(applet.getDesktop());
		} else if (e.getSource() == mnuWindowCloseAll) {
			DesktopUtils.closeAll(applet.getDesktop());
		}
	}

	/**
	 * Refresh the look and feel according to L&F name.
	 *
	 * @param lnfName
	 * @param lnfClass
	 * @param lnfPath
	 */
	public void refreshLookAndFeel(String lnfName, String lnfClass, String lnfPath) {
		// Only delegates; the look-and-feel items call this before telling the applet their index.
		applet.refreshLookAndFeel(lnfName, lnfClass, lnfPath);
	}

	/**
	 * enable/disable sub menu
	 *
	 * @param enable
	 */
	public void setMenuEnable(boolean enable) {
		// Only top-level menus are switched; items inside them keep their own enabled state, but
		// become unreachable while their parent is disabled.
		Component[] cmps = getComponents();
		for (int i = 0; i < cmps.length; i++) {
			if (cmps[i] instanceof JMenu) {
				((JMenu) cmps[i]).setEnabled(enable);
			}
		}
	}

	/** method to process login. */
	private void login() {
		try {
			PanelLogin pnlLogin = new PanelLogin(applet.getControlManager(), applet);
			// The applet-wide flag prevents a second login dialog while one is open; if it is set,
			// the call does nothing.
			if (!applet.isLoginWindowShowing()) {
				JDialog dlgLogin = Helper.createDialog(RS.T("Login"), pnlLogin, applet.getMainFrame(), false);
				WindowListener listener = new WindowAdapter() {

					public void windowClosing(WindowEvent evt) {
						// Clears the flag when the user closes the login window, so that the next
						// Login click can open a new dialog.
						applet.setLoginWindowShowing(false);
					}
				};
				dlgLogin.addWindowListener(listener);
				// The flag is set before the dialog is shown, since the dialog is not modal and
				// setVisible returns at once.
				applet.setLoginWindowShowing(true);
				dlgLogin.setVisible(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showAbout() {
		PanelAbout pnlAbout = new PanelAbout(applet);
		JDialog dlg = Helper.createDialog(RS.T("About"), pnlAbout, Helper.findParentFrame(this));
		Helper.show(dlg, true);
	}

	public void logout() {
		try {
			String companyTitle = "";
			// A confirmation popup is shown first; nothing else happens unless the user confirms.
			MessagePopup dlgLogout = new MessagePopup(applet.getMainFrame(), RS.T("Logout"), RS.T("Msg_Logout_Confirm"), 2);
			dlgLogout.setVisible(true);
			if (dlgLogout.isOK()) {
				// The layout is saved while the session is still open, before logoutUser is
				// called.
				if (applet.isSaveSettingOnExit()) {
					applet.saveLayout("Layout");
				}

				// Stays -1 when the logout call fails with one of the two caught exceptions; that
				// value and an empty company title then go to getUserLogoutDesc.
				int retVal = -1;

				try {
					ControlManager controlMgr = applet.getControlManager();
					retVal = controlMgr.logoutUser();
					// The company title is read only after logoutUser returns, so it stays empty
					// when the logout call throws.
					companyTitle = controlMgr.getApplet().companyTitle;
				} catch (IOException ex) {
					// Only these two exception types are handled here; any other one escapes to
					// the outer catch, which skips the menu reset and the result popup.
					Helper.popupLostAppServerMessage(this);
				} catch (ConnectionException ex) {
					Helper.popupLostAppServerMessage(this);
				}

				if (retVal == 1) {
					refreshMenu(false);
					applet.stop();
				} else {
					// logout at the client side even when the server did not confirm it
					refreshMenu(false);
					applet.stop();
				}

				// The result popup text comes from the logout return value and company title, so a
				// failed call still shows a message.
				MessagePopup dlgLogoutRespone = new MessagePopup(applet.getMainFrame(), RS.T("Logout"), StatusMessageConst.getUserLogoutDesc(retVal, companyTitle),
						-1);
				dlgLogoutRespone.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void exit() {
		// ask for logout first when still logged in
		if (mnuLogout.isEnabled()) {
			// mnuLogout is enabled exactly when the last refreshMenu call had logined true, so
			// this works as the logged-in test; cancelling the popup leaves the application
			// running.
			MessagePopup dlgLogout = new MessagePopup(applet.getMainFrame(), RS.T("Logout & Exit"), RS.T("Msg_Logout_Confirm"), 2);
			dlgLogout.setVisible(true);
			if (!dlgLogout.isOK()) {
				return;
			}

			if (applet.isSaveSettingOnExit()) {
				applet.saveLayout("Layout");
			}

			ControlManager controlMgr = applet.getControlManager();
			try {
				// Errors from the server logout are ignored so that shutdown still happens; when
				// the logout call throws, the menu is left as it was.
				controlMgr.logoutUser();
				refreshMenu(false);
			} catch (Exception ignore) {
			}
		}
		// Reached when logged out, or after a confirmed logout attempt whatever its result.
		applet.shutdown();
	}

	private void showInformation() {
		try {
			PanelInformation pnlInfo = new PanelInformation();
			// The panel must be initialised before it is placed in the dialog; any failure is
			// printed and no dialog appears.
			pnlInfo.init();
			JDialog dlg = Helper.createDialog("Information", pnlInfo, Helper.findParentFrame(this));
			Helper.show(dlg, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showVersion() {
		try {
			PanelVersion pnlVerison = new PanelVersion(applet);
			JDialog dlg = Helper.createDialog("Version", pnlVerison, Helper.findParentFrame(this));
			Helper.show(dlg, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Non-item sources are ignored; JMenu is a JMenuItem subclass, so menus registered with
		// this listener pass the check.
		if (!(e.getSource() instanceof JMenuItem)) {
			return;
		}

		JMenuItem mnu = (JMenuItem) e.getSource();
		try {
			// Commands are compared ignoring case, so for example login or LOGIN also start a
			// login.
			if ("Login".equalsIgnoreCase(mnu.getActionCommand())) {
				login();
			} else if ("Logout".equalsIgnoreCase(mnu.getActionCommand())) {
				logout();
			} else if ("About".equalsIgnoreCase(mnu.getActionCommand())) {
				showAbout();
			} else if ("Exit".equalsIgnoreCase(mnu.getActionCommand())) {
				exit();
			} else if ("Information".equalsIgnoreCase(mnu.getActionCommand())) {
				showInformation();
			} else if ("Version".equalsIgnoreCase(mnu.getActionCommand())) {
				showVersion();
			} else if ("Reload Cache".equalsIgnoreCase(mnu.getActionCommand())) {
				// Cache commands go straight to ControlManager; the enabled state of the three
				// cache items is set separately through setCacheOn.
				applet.getControlManager().reloadCache();
			} else if ("Unload Cache".equalsIgnoreCase(mnu.getActionCommand())) {
				applet.getControlManager().unloadCache();
			} else if ("Refresh Cache".equalsIgnoreCase(mnu.getActionCommand())) {
				applet.getControlManager().refreshCache();
			} else {
				// any other command opens the matching frame
				applet.showFrame(mnu.getActionCommand());
			}
		} catch (Exception ex) {
			// Any failure in a handler or in opening a frame is reported with its own message and
			// logged.
			Helper.error(this, ex.getMessage(), ex, log);
		}
	}

	public void setCacheOn(boolean bOn) {
		// Reload is offered only while the cache is off, and unload and refresh only while it is
		// on; a later refreshMenu call sets all three from the login flag instead.
		mnuReloadCache.setEnabled(!bOn);
		mnuUnloadCache.setEnabled(bOn);
		mnuRefreshCache.setEnabled(bOn);
	}

}
