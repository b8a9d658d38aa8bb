/*
 * Keeps the client's shared session state on top of ConnectionManager: workers, caches that
 * refresh on a timer, trade dates, branch and domain lists, function and feature permissions,
 * product lookups, closing prices and memoised dictionary lists. A RefreshManager thread calls
 * refreshCache at the applet's interval, and refreshCache asks every worker registered through
 * setCache to refresh against the current server time. refreshSetting needs the login ID and
 * session ID, so it can only do its work after login; it rebuilds the product maps and reloads the
 * security setting, function mapping and feature list from stored procedures. Branch and domain
 * lists are FXResultSet snapshots, each guarded by its own lock object and read by rewinding and
 * scanning. Several worker getters throw ExtendException here, so a subclass has to override them.
 */
package com.zalrilio.feapp;

import com.zalrilio.conn.client.FXClientConnection;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pCommon.AgentWorker;
import com.zalrilio.feapp.pCommon.BranchWorker;
import com.zalrilio.feapp.pCommon.ClientWorker;
import com.zalrilio.feapp.pCommon.DayEndWorker;
import com.zalrilio.feapp.pCommon.DividendWorker;
import com.zalrilio.feapp.pCommon.DocumentWorker;
import com.zalrilio.feapp.pCommon.EmailWorker;
import com.zalrilio.feapp.pCommon.FeeWorker;
import com.zalrilio.feapp.pCommon.ManagementFeeWorker;
import com.zalrilio.feapp.pCommon.OrderWorker;
import com.zalrilio.feapp.pCommon.ParameterWorker;
import com.zalrilio.feapp.pCommon.PartyWorker;
import com.zalrilio.feapp.pCommon.ProductWorker;
import com.zalrilio.feapp.pCommon.ReportWorker;
import com.zalrilio.feapp.pCommon.SecurityWorker;
import com.zalrilio.feapp.pCommon.StatusWorker;
import com.zalrilio.feapp.pCommon.TempWorker;
import com.zalrilio.feapp.pCommon.TemplateWorker;
import com.zalrilio.feapp.pCommon.TicketWorker;
import com.zalrilio.feapp.pCommon.TrailerFeeWorker;
import com.zalrilio.feapp.pCommon.TransactionWorker;
import com.zalrilio.feapp.pCommon.TypeWorker;
import com.zalrilio.feapp.pCommon.UserWorker;
import com.zalrilio.feapp.pCommon.VersionWorker;
import com.zalrilio.feapp.ui.IECanvas;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.util.IntArrayList;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.UserUpdateThread;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.SecuritySetting;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * It is a global cache manager
 */
public abstract class ControlManager extends ConnectionManager {

    /**
     * Stored by setMode and returned by getMode; nothing else in this class reads it.
     */
    private int nMode;
    /**
     * Held while branchList is swapped and while a reader rewinds and scans it, because every
     * reader shares the one cursor and two scans at once would move each other's position.
     */
    private Object lockBranchList = new Object();
    private FXResultSet branchList;
    /**
     * Plays the same role for domainList that lockBranchList plays for branchList.
     */
    private Object lockDomainList = new Object();
    private FXResultSet domainList;
    /**
     * Function types from spFunctionMappingListGet, or null until refreshSetting runs; while it is
     * null, every isFunctionAllowed overload answers false.
     */
    private IntArrayList allowFunctionMapping;
    /**
     * Feature types from spEnabledFeatureListGet, or null until refreshSetting runs; while it is
     * null, isFeatureEnabled answers false.
     */
    private IntArrayList enabledFeatureList;
    /**
     * Created in initWorker and handed out by the getters below; each one receives this manager in
     * its constructor.
     */
    private TypeWorker typeWorker = null;
    private StatusWorker statusWorker = null;
    private DocumentWorker documentWorker = null;
    private FeeWorker feeWorker;
    private AgentWorker agentWorker = null;
    private EmailWorker emailWorker = null;
    private TempWorker tempWorker = null;
    private TemplateWorker templateWorker = null;
    private SecurityWorker securityWorker = null;
    private ProductWorker productWorker = null;
    private TicketWorker ticketWorker = null;
    private VersionWorker versionWorker = null;
    private ParameterWorker parameterWorker = null;
    /**
     * getLabelString dereferences this directly, so a subclass or caller has to assign it before
     * any label lookup.
     */
    protected ResourceBundle labelDictionary = null;
    /**
     * Maps an Integer branch code to a FastArrayList of KVPair name/value parameters, loaded by
     * getBranchParameter.
     */
    private HashMap branchParameterMap = new LinkedHashMap();
    /**
     * Maps an Integer branch code to the millisecond time its parameters were last loaded or last
     * attempted with no rows.
     */
    private HashMap branchParameterUpdateTimeMap = new LinkedHashMap();
    /**
     * Parameters older than this many milliseconds are reloaded on the next getBranchParameter
     * call.
     */
    private long branchParameterTimeout = 600000;// 10 minutes
    /**
     * Filled lazily by getDefaultBranch and setBranchList from the row flagged bDefaultBranch ==
     * 1.
     */
    private KVPair defaultBranch = null;
    protected KVPair defaultDomain = null;
    /**
     * Rows of String arrays read by index in rebuildProductList: 0 goes to the description list, 1
     * is the fund-code key, 2 is the market code, 3 is the decimal count and 4 is the product
     * name.
     */
    private ArrayList productParamList;
    private FastArrayList productDescriptionList;
    private FastArrayList productFundCodeList;
    private HashMap productMap;
    private HashMap productMarketCode;
    private HashMap productParam;
    /**
     * Maps an Integer market code to a BigDecimal array, with index 0 holding today's close and
     * index 1 the previous close.
     */
    private HashMap priceMap;
    private SecuritySetting securitySetting;
    protected Logger log = null;
    private Date defaultTradeDate;
    private UserUpdateThread userUpdateThread = null;
    private TableDefinition tblDefinition = new TableDefinition();

    /**
     * An insertion-ordered map, so refreshCache visits workers in the order they were first
     * registered; registering an existing key again replaces that worker but keeps its place.
     */
    private LinkedHashMap<String, BaseWorker> workerList = new LinkedHashMap<String, BaseWorker>();

    /**
     * A background loop that calls refreshCache, sleeps for interval, and repeats until stopped.
     */
    private class RefreshManager extends Thread {

        /** set to true to stop the periodic cache refresh */
        private boolean isStop = false;
        /** time to wait between two cache refreshes, in milliseconds */
        private long interval = -1;

        public RefreshManager(long interval) {
            this.interval = interval;
        }

        public void run() {
            // Clears the flag on entry, so a stop requested before the thread actually started is
            // cancelled.
            setStop(false);
            while (!isStop) {
                // Until a connection and a session ID exist, no refresh is made, but the thread
                // still sleeps and checks again later.
                if (conn != null && sSessionID != null) {
                    try {
                        refreshCache();
                    } catch (Exception ex) {
                        try {
                            // If error reporting itself throws, a plain dialog is shown instead,
                            // so the loop still reaches the stop question below.
                            Helper.error(getApplet(), ex.getMessage(), ex, log);
                        } catch (Exception ex2) {
                            JOptionPane.showMessageDialog(getApplet(), "Unexpected Exception", "Unexpected Exception", JOptionPane.ERROR_MESSAGE);
                        }
                        // A result of 0 is YES_OPTION, which stops the thread; any other answer
                        // keeps refreshing on the next cycle.
                        if (0 == JOptionPane.showConfirmDialog(getApplet(), "Exception in caching, confirm to stop the caching?", "Stop the cache refresh?", JOptionPane.YES_NO_OPTION)) {
                            setStop(true);
                            return;
                        }
                    }
                }

                try {
                    // The stop flag is only checked at the top of the loop, so setStop(true) takes
                    // effect after the current refresh and sleep end, up to one interval later.
                    sleep(interval);
                } catch (InterruptedException ex) {

                    // An interrupt during sleep ends the thread at once.
                    setStop(true);
                    return;
                }
            }
        }

        public synchronized void setStop(boolean isStop) {
            this.isStop = isStop;
        }

        public boolean isStop() {
            return isStop;
        }
    }

    /**
     * Only stops the timer thread and switches the menu indicator off; data already cached stays
     * in place.
     */
    public synchronized void unloadCache() {
        if (refreshManager != null) {
            refreshManager.setStop(true);
        }

        applet.getMenu().setCacheOn(false);
    }

    /**
     * Flags the old thread to stop and starts a new one right away; the old one may still finish a
     * refresh, but refreshCache is synchronized, so the two never refresh at the same time.
     */
    public synchronized void reloadCache() {
        if (refreshManager != null) {
            refreshManager.setStop(true);
        }
        refreshManager = new RefreshManager(applet.getCacheRefreshInterval());
        refreshManager.start();
        applet.getMenu().setCacheOn(true);
    }

    /** refresh all cache */
    public synchronized void refreshCache() throws Exception {
        try {
        	// The wait cursor is restored in finally, so a failing worker does not leave the frame
        	// stuck showing it.
        	Helper.showWaitCursor(applet.getMainFrame());
        	for (BaseWorker worker : workerList.values()) {
        		// A new timestamp is taken for each worker, so later workers see a slightly later
        		// server time.
        		worker.refresh(new Timestamp(getCurrentServerTime()));
        	}
        } catch (Exception ex) {
            throw ex;
        } finally {
        	Helper.showDefaultCursor(applet.getMainFrame());
        }
    }
    /**
     * Stays null until reloadCache first runs; unloadCache and reloadCache check it before
     * stopping.
     */
    RefreshManager refreshManager = null;
    int chgAll = Integer.MIN_VALUE;
    int chgProduct = Integer.MIN_VALUE;
    int chgClient = Integer.MIN_VALUE;

    public ControlManager() {
        // Both constructors build the fixed set of workers at once, so the worker getters never
        // see those fields as null.
        initWorker();
    }

    public ControlManager(AppletMain applet) {
        super(applet);
        initWorker();
    }

    public String getLabelString(String sKey) {

        // ResourceBundle.getString throws MissingResourceException when the key is absent, and
        // NullPointerException for a null key.
        String sValue = labelDictionary.getString(sKey);

        return sValue;
    }

    /**
     * Creates thirteen workers; the branch, client, party, order and other workers are not created
     * here, and their getters throw instead.
     */
    private void initWorker() {
        agentWorker = new AgentWorker(this);
        documentWorker = new DocumentWorker(this);
        feeWorker = new FeeWorker(this);
        typeWorker = new TypeWorker(this);
        tempWorker = new TempWorker(this);
        templateWorker = new TemplateWorker(this);
        emailWorker = new EmailWorker(this);
        securityWorker = new SecurityWorker(this);
        statusWorker = new StatusWorker(this);
        productWorker = new ProductWorker(this);
        parameterWorker = new ParameterWorker(this);
        ticketWorker = new TicketWorker(this);
        versionWorker = new VersionWorker(this);
    }

    /**
     * Put cache into workerList
     *
     * @param sKey
     * @param worker
     */
    public void setCache(String sKey, BaseWorker worker) {
        // A key that is already present gets its worker replaced; the new worker is refreshed from
        // the next refreshCache onward.
        workerList.put(sKey, worker);
    }

    /**
     * Get TicketWorker
     *
     * @return TicketWorker
     */
    public TicketWorker getTicketWorker() {

        return ticketWorker;
    }

    /**
     * Get version worker
     *
     * @return VersionWorker
     */
    public VersionWorker getVersionWorker() {

        return versionWorker;
    }

    public DividendWorker getDividendWorker() {

        // In this class the dividend getter returns null, whereas the other unimplemented getters
        // throw.
        return null;
    }

    public TypeWorker getTypeWorker() {
        return typeWorker;
    }

    public StatusWorker getStatusWorker() {
        return statusWorker;
    }

    public DocumentWorker getDocumentWorker() {
        return documentWorker;
    }

    public FeeWorker getFeeWorker() {
        return feeWorker;
    }

    public AgentWorker getAgentWorker() {
        return agentWorker;
    }

    public TempWorker getTempWorker() {
        return tempWorker;
    }

    public TemplateWorker getTemplateWorker() {
        return templateWorker;
    }

    /** Get the email worker */
    public EmailWorker getEmailWorker() {
        return emailWorker;
    }

    public SecurityWorker getSecurityWorker() {
        return securityWorker;
    }

    public ParameterWorker getParameterWorker() {


        // Initialises the parameter worker on first use, so callers should get it through this
        // getter rather than the field.
        if (!parameterWorker.bInited) {
            parameterWorker.init();
        }

        return parameterWorker;
    }

    public void setMode(int nMode) {
        this.nMode = nMode;
    }

    public int getMode() {
        return nMode;
    }

    public BranchWorker getBranchWorker() throws ExtendException {
        // A subclass must override this and the similar getters below; calling the base versions
        // always throws.
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public ClientWorker getClientWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public PartyWorker getPartyWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public OrderWorker getOrderWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public DayEndWorker getDayEndWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public TransactionWorker getTransactionWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public UserWorker getUserWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public ReportWorker getReportWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public CommonWorker getCommonWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public TrailerFeeWorker getTrailerFeeWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public ManagementFeeWorker getManagementFeeWorker() throws ExtendException {
        throw new ExtendException("Invalid method call, call derived instead");
    }

    public ProductWorker getProductWorker() {
        return productWorker;
    }

    //FundManager -----------------------------------------------------------
    public abstract void setFundList(FXResultSet fxRS);

    //--------------------------------------------------------------------
    public abstract void loginOverrided();

    public abstract void close();

    public FXClientConnection getCurrentConnection() {
        return conn;
    }

    public long getCurrentServerTime() {

        // Local clock plus the offset stored by setServerTime; for example, a local time of
        // 1,000,000 ms and an offset of 5,000 give 1,005,000.
        return System.currentTimeMillis() + serverLocalTimeDiff;
    }

    public Date getDefaultTradeDate() {
        return defaultTradeDate;

    }

    public Date getCurrentTradeDate() {
        return currentTradeDate;
    }

    public java.sql.Date getCurrentSQLTradeDate() {
        // Returns null while no current trade date is set; otherwise it returns a new
        // java.sql.Date with the same millisecond value.
        if (currentTradeDate == null) {
            return null;
        }
        return new java.sql.Date(currentTradeDate.getTime());
    }

    public synchronized void setDefaultTradeDate(Date date) {
        defaultTradeDate = date;

        // Each change of the default date triggers a UI refresh through the applet.
        applet.refreshUIOnTradeDateChange();
    }

    public synchronized void setCurrentTradeDate(Date date) {
        // The default date follows the current date when either is unset or when the new date is
        // later; moving the current date from day 5 back to day 3 leaves the default on day 5.
        // Once both dates are set, date must be non-null, because after is called on it.
        if (defaultTradeDate == null || currentTradeDate == null
                || date.after(currentTradeDate)) {
            setDefaultTradeDate(date);
            applet.getStatusBar().setDefaultTradeDate(defaultTradeDate);
        }
        currentTradeDate = date;

        // The status bar always shows the new current date, whether or not the default date moved.
        applet.getStatusBar().setCurrentTradeDate(currentTradeDate);
    }

    public long getClientGMT() {
        return clientGMT;
    }

    public void startUserMapPolling() {
        // Each call starts a new polling thread and keeps only the newest reference for
        // stopUserMapPolling.
        userUpdateThread = new UserUpdateThread(this, applet.getUpdateUserMapInterval());
        userUpdateThread.start();
    }

    public void stopUserMapPolling() {
        if (userUpdateThread != null) {
            // The thread is asked to stop rather than interrupted, and the reference is dropped
            // either way.
            userUpdateThread.setStop(true);
        }
        userUpdateThread = null;
    }

    public int getBranchCode() {

        return nBranchCode;
    }

    /** returns the code of the default domain */
    public String getDomainCode() {

        // Returns null while no default domain is set; IsMPHK and the similar checks below depend
        // on this value.
        return defaultDomain == null ? null : defaultDomain.getSKey();
    }

    /** returns the name of the default domain */
    public String getDomainName() {
        return defaultDomain == null ? null : defaultDomain.getValue();
    }

    public String getBranchName() {

        return sBranchName;
    }

    public synchronized void setServerTime(Date serverTime, long serverLocalTimeDiff) {

        // Only the offset is kept; getCurrentServerTime rebuilds the server time from it.
        this.serverLocalTimeDiff = serverLocalTimeDiff;
    }

    public IECanvas getIECanvas() {
        // Each call returns a new IECanvas with an empty string.
        return new IECanvas("");
    }

    public SecuritySetting getSecuritySetting() {
        return securitySetting;
    }

    public String getDateFormat() throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("spDateFormatGet",
                2);
        // Only the first row is used; with no rows the method returns null.
        FXResultSet rst = (FXResultSet) sendRequestReply(cmd);
        if (rst.next()) {
            return rst.getString("sDateFormat");
        }
        return null;
    }

    public SecuritySetting getSecuritySetting(
            int nBranchCode, String sType) throws IOException, ExtendException {
        // The query uses the given branch and type, but the shared overload fills the branch code
        // from getBranchCode(), not from nBranchCode.
        FXResultSet fxRS = securityWorker.getSecuritySetting(nBranchCode,
                sType);
        return getSecuritySetting(fxRS, sType);
    }

    public SecuritySetting getSecuritySetting(String sUser) throws IOException, ExtendException {

        FXResultSet fxRS = securityWorker.getSecuritySetting(sUser);

        // User-level settings are labelled with the type "User".
        return getSecuritySetting(fxRS, "User");
    }

    public SecuritySetting getSecuritySetting(FXResultSet fxRS, String sType) throws IOException, ExtendException {
        // Reads only the first row; the boolean result of next is not checked before the fields
        // are read.
        fxRS.next();
        SecuritySetting securitySetting = new SecuritySetting();
        try {
            securitySetting.setBranchCode(getBranchCode());
            securitySetting.setType(sType);
            // Each column is copied only when it is not null, so a null column leaves the
            // SecuritySetting default in place.
            if (!fxRS.isNull("nLoginFailLock")) {
                securitySetting.setLoginFailLock(fxRS.getInt("nLoginFailLock"));
            }
            if (!fxRS.isNull("nPasswordAgeDay")) {
                securitySetting.setPasswordAgeDay(fxRS.getInt("nPasswordAgeDay"));
            }
            if (!fxRS.isNull("nPasswordRemindDay")) {
                securitySetting.setPasswordRemindDay(fxRS.getInt("nPasswordRemindDay"));
            }
            if (!fxRS.isNull("nPasswordMinLength")) {
                securitySetting.setPasswordMinLength(fxRS.getInt("nPasswordMinLength"));
            }
            if (!fxRS.isNull("nPasswordKeep")) {
                securitySetting.setPasswordKeep(fxRS.getInt("nPasswordKeep"));
            }
            // Password-disabled is set to 0 whatever the row holds.
            securitySetting.setPasswordDisabled(0);
        } catch (FXFieldNotFoundException ex) {
            // should not happen
            ex.printStackTrace();
        }
        return securitySetting;
    }

    public boolean isFunctionAllowed(int nFunctionType) {
        if (allowFunctionMapping == null) {
            return false;
        }
        // This test is a membership check in the list loaded by refreshSetting.
        return allowFunctionMapping.contains(nFunctionType);
    }

    public boolean isFunctionAllowed(int nFunctionType,
            int nAlternateFunctionType) {
        if (allowFunctionMapping == null) {
            return false;
        }
        return allowFunctionMapping.contains(nFunctionType)
                || allowFunctionMapping.contains(nAlternateFunctionType);
    }

    /**
     * Returns true when any of the given types is allowed; an empty argument list returns false.
     */
    public boolean isFunctionAllowed(int... nFunctionTypes) {
        if (allowFunctionMapping == null) {
            return false;
        }
        for (int i = 0; i < nFunctionTypes.length; i++) {
            if (allowFunctionMapping.contains(nFunctionTypes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like the varargs isFunctionAllowed, but checks the enabled-feature list instead.
     */
    public boolean isFeatureEnabled(int... nFeatureTypes) {
        if (enabledFeatureList == null) {
            return false;
        }
        for (int i = 0; i < nFeatureTypes.length; i++) {
            if (enabledFeatureList.contains(nFeatureTypes[i])) {
                return true;
            }
        }
        return false;
    }

    /** retrieve the list of functions that this user is allow to access */
    public IntArrayList getFunctionMappingList(
            String sSessionID) throws IOException, ExtendException {
        // Asks spFunctionMappingListGet for the function types of the given session, one
        // nFunctionType per row.
        RequestCmd cmd = new RequestCmd(
                "spFunctionMappingListGet", 2);
        cmd.append(sSessionID);

        Serializable reply = sendRequestReply(cmd);
        FXResultSet rst = (FXResultSet) reply;
        IntArrayList list = new IntArrayList(rst.size());
        try {
            while (rst.next()) {
                list.add(rst.getInt("nFunctionType"));
            }
        } catch (FXFieldNotFoundException e) {
            // A missing column is logged, and the types collected before it are still returned.
            log.log(Level.SEVERE, "Error getting function mapping", e);
        }
        return list;
    }

    public IntArrayList getEnabledFeatureList()
            throws IOException, ExtendException {
        // Every row's nFeatureType is added to the list; a missing column stops the loop, and the
        // values read so far are kept.
        RequestCmd cmd = new RequestCmd("spEnabledFeatureListGet", 2);


        Serializable reply = sendRequestReply(cmd);
        FXResultSet rst = (FXResultSet) reply;
        IntArrayList list = new IntArrayList(rst.size());
        try {
            while (rst.next()) {
                list.add(rst.getInt("nFeatureType"));
            }
        } catch (FXFieldNotFoundException e) {
            log.log(Level.SEVERE, "Error getting enabled feature list", e);
        }
        return list;
    }

    /** this is not refresh caching */
    public synchronized void refreshSetting() throws IOException, ExtendException, FXFieldNotFoundException {

        // Order matters: the product maps are rebuilt first, then the security setting is loaded
        // for the login ID, the function mapping for the session ID, and last the feature list. An
        // exception part-way leaves the earlier fields already replaced. Because the product
        // parameter list is replaced by an empty list here, the product lookups come out empty
        // after this call.
        productParamList = new ArrayList();
        rebuildProductList();
        securitySetting = getSecuritySetting(getLoginID());
        allowFunctionMapping = getFunctionMappingList(sSessionID);
        enabledFeatureList = getEnabledFeatureList();
    }

    /**
     * Rebuilds every product lookup from productParamList. For example, the row
     * {"d","f","7","2","n"} adds "d" to descriptions and "f" to fund codes, and maps "f" to 7, 7
     * to 2 decimals and 7 to "n".
     */
    private void rebuildProductList() {
        productDescriptionList = new FastArrayList();
        productFundCodeList = new FastArrayList();
        productMarketCode = new HashMap();
        productParam = new HashMap();
        productMap = new HashMap();

        for (int i = 0; i < productParamList.size(); i++) {
            productDescriptionList.add(((String[]) productParamList.get(i))[0]);
            productFundCodeList.add(((String[]) productParamList.get(i))[1]);
            // The market-code map is keyed by index 1, so getMarketCodeByDescription matches its
            // argument against that column; Integer.valueOf throws NumberFormatException if index
            // 2 or 3 is not numeric.
            productMarketCode.put(((String[]) productParamList.get(i))[1],
                    Integer.valueOf(((String[]) productParamList.get(i))[2]));
            productParam.put(Integer.valueOf(((String[]) productParamList.get(i))[2]),
                    Integer.valueOf(((String[]) productParamList.get(i))[3]));
            productMap.put(Integer.valueOf(((String[]) productParamList.get(i))[2]),
                    ((String[]) productParamList.get(i))[4]);
        }
    }

    public List getProductDescriptionList() {
        return productDescriptionList;
    }

    public List getProductQSDescriptionList() {
        // Returns the list filled from index 1 of each product row.
        return productFundCodeList;
    }

    public int getMarketCodeByDescription(String sDescription) {
        // Returns -1 when nothing matches; the map is null until refreshSetting has run.
        int nMarketCode = -1;
        Object obj = productMarketCode.get(sDescription);
        if (obj != null) {
            nMarketCode = ((Integer) obj).intValue();
        }
        return nMarketCode;
    }

    public String getProductNameByMarketCode(int nMarketCode) {
        // Returns an empty string, not null, for an unknown market code.
        String sName = "";
        Object obj = productMap.get(Integer.valueOf(nMarketCode));
        if (obj != null) {
            sName = (String) obj;
        }
        return sName;
    }

    public int getProductDecimalByMarketCode(int nMarketCode) {
        // Returns -1 for an unknown market code.
        int nDecimal = -1;
        Object obj = productParam.get(Integer.valueOf(nMarketCode));
        if (obj != null) {
            nDecimal = ((Integer) obj).intValue();
        }
        return nDecimal;
    }

    public synchronized void setClosingPrice(HashMap priceMap) {
        // Keeps the caller's map itself; later changes the caller makes to that map are seen here.
        this.priceMap = priceMap;
    }

    public BigDecimal getTodayClosingPrice(int nMarketCode) {
        BigDecimal numTodayClose = null;
        try {
            if (priceMap != null) {
                // An unknown market code makes the map lookup null, and the resulting exception is
                // swallowed, so the method returns null; any other Throwable is swallowed the same
                // way.
                numTodayClose = ((BigDecimal[]) priceMap.get(Integer.valueOf(nMarketCode)))[0];
            }
        } catch (Throwable t) {
        }
        return numTodayClose;
    }

    public BigDecimal getPrevClosingPrice(int nMarketCode) {
        BigDecimal numPrevClose = null;
        try {
            // Unlike the today variant, this one checks for a missing entry first and then reads
            // index 1.
            if (priceMap != null &&
                    priceMap.get(Integer.valueOf(nMarketCode)) != null) {
                numPrevClose = ((BigDecimal[]) priceMap.get(Integer.valueOf(nMarketCode)))[1];
            }
        } catch (Throwable t) {
        }
        return numPrevClose;
    }
    
    public KVPair		getDefaultBranch() {
    	// If no branch list has been set, reloadDefaultBranch returns null, so each later call
    	// tries again.
    	if (defaultBranch == null)
    		defaultBranch = reloadDefaultBranch();

    	return defaultBranch;
    }
    
    public KVPair getDefaultDomain() {
        // reloadDefaultDomain returns null when no row is flagged as default, so in that case
        // every call scans again.
        if (defaultDomain == null) {
            defaultDomain = reloadDefaultDomain();
        }
        return defaultDomain;
    }

    /** return the accessible branches */
    public FastArrayList getBranchList() {

        // Returns only the rows with bAccess set, as KVPair of code and name.
        return getBranchList(Boolean.TRUE, Boolean.TRUE, false);

    }
    
    public FastArrayList getDomainList() {

    	// Rows flagged only as default domain are left out, because the default flag is passed as
    	// false.
    	return getDomainList(Boolean.TRUE, false);

    }

    /** return the accessible domains */
    public FastArrayList getDomainList(Boolean accessible, boolean defaultDomain) {
    	FastArrayList list = null;
    	try {
			// The access list is fetched again on every call and replaces domainList outside the
			// lock; in this class getUserWorker throws, so the message is printed and the previous
			// domainList is kept.
			domainList = getUserWorker().getUserDomainAccessList(sLoginID);
		} catch (Exception ex) {
			System.out.println(ex);
			System.out.println("cannot get the domain access list");
		}
    	
        if (domainList == null) {
            return new FastArrayList();
        }
        synchronized (lockDomainList) {
            FXResultSet domains = domainList;
            list = new FastArrayList(domains.size());
            try {
                domains.beforeFirst();
                while (domains.next()) {
                	// A null accessible returns every row; otherwise only its nullness matters,
                	// and a row is kept when bAccess is non-zero or, if the boolean parameter
                	// (which hides the defaultDomain field here) is true, when bDefaultDomain is
                	// non-zero.
                	if (accessible == null
                			|| domainList.getInt("bAccess") != 0//1=access right
                			|| (defaultDomain && domainList.getInt("bDefaultDomain") != 0)) {//1=default domain
                		list.add(new KVPair(domains.getString("sDomainCode"), domains.getString("sDomainName")));
                	}
                }
                return list;
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Error getting branches", e);
                return new FastArrayList();
            }
        }

    }
    
    /** return the codes of the matching branches */
    public FastArrayList getBranchList(Boolean accessible, boolean defaultBranch) {
        // Applies the same filter with the sale flag set to FALSE, then turns each key into an
        // Integer through Integer.valueOf.
        FastArrayList list = getBranchList(accessible, Boolean.FALSE, defaultBranch);
        FastArrayList list2 = new FastArrayList();
        for (int i = 0; i < list.size(); i++) {
            KVPair kv = (KVPair) list.get(i);
            list2.add(Integer.valueOf(kv.getKey()));

        }

        return list2;

    }

    public FastArrayList getBranchList(Boolean accessible, Boolean sale, boolean defaultBranch) {

        // The null check is made before the lock is taken; the scan itself runs under
        // lockBranchList so the shared cursor is not moved by another reader.
        if (branchList == null) {
            return new FastArrayList();
        }
        synchronized (lockBranchList) {
            FXResultSet branches = branchList;
            FastArrayList list = new FastArrayList(branches.size());
            try {
                branches.beforeFirst();
                while (branches.next()) {
                    // The row filter is the same as in getDomainList: a null accessible keeps all
                    // rows, otherwise a row needs bAccess, or bDefaultBranch when defaultBranch is
                    // true.
                    if (accessible == null
                            || branchList.getInt("bAccess") != 0
                            || (defaultBranch && branchList.getInt("bDefaultBranch") != 0)) {
                        list.add(new KVPair(branches.getInt("nBranchCode"),
                                branches.getString("sBranchName")));
                    }
                }

                return list;
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Error getting branches", e);
                return new FastArrayList();
            }
        }
    }

    public String getBranchParameter(int nBranchCode, String sName) {
        if (sName == null) {
            return null;
        }
        FastArrayList branchParameters = (FastArrayList) branchParameterMap.get(Integer.valueOf(nBranchCode));
        Long lastUpdateTime = (Long) branchParameterUpdateTimeMap.get(Integer.valueOf(nBranchCode));
        // A branch never loaded counts as time 0, so its first lookup always loads; with a load at
        // time t, a call at t + 600,001 ms reloads.
        lastUpdateTime = (lastUpdateTime == null) ? 0 : lastUpdateTime.longValue();
        if (branchParameters == null
                || System.currentTimeMillis() - lastUpdateTime.longValue() > branchParameterTimeout) {
            try {
                FXResultSet rst = Helper.createFXResultSet(this, "SELECT sName, sValue FROM tblBranchParameter WITH (NOLOCK) WHERE nBranchCode = " + nBranchCode);
                // When the query returns no rows, the previous list (or null) is kept, but the
                // timestamp below is still updated, so the branch is not queried again for another
                // timeout period.
                if (rst != null && rst.size() > 0) {
                    branchParameters = new FastArrayList();
                    KVPair parameter;
                    while (rst.next()) {
                        parameter = new KVPair(rst.getString("sName"), rst.getString("sValue"));
                        branchParameters.add(parameter);
                    }
                    branchParameterMap.put(Integer.valueOf(nBranchCode), branchParameters);
                }
            } catch (Throwable t) {
                log.log(Level.SEVERE, "Error getting parameter for branch:" + nBranchCode, t);
                // On error the timestamp is not updated, so the next call queries again.
                return null;
            }
            branchParameterMap.put(Integer.valueOf(nBranchCode), branchParameters);
            branchParameterUpdateTimeMap.put(Integer.valueOf(nBranchCode), Long.valueOf(System.currentTimeMillis()));
        }
        // the branch has no parameters at all
        if (branchParameters == null) {
            return null;
        }
        KVPair parameter;
        // A linear search by exact name; the first match wins.
        for (int i = 0; i < branchParameters.size(); i++) {
            parameter = (KVPair) branchParameters.get(i);
            if (sName.equals(parameter.getSKey())) {
                return parameter.getValue();
            }
        }

        return null;
    }

    public synchronized void setBranchList(FXResultSet branchList) {
        synchronized (lockBranchList) {
            // Only the swap is done under the branch lock; readers already scanning finish on the
            // old result set.
            this.branchList = branchList;
        }

        if (defaultBranch == null) {
            // An existing default is kept; the status bar below, however, receives a freshly
            // computed default, which can differ from the stored one.
            defaultBranch = reloadDefaultBranch();
        }
        applet.getStatusBar().setDefaultBranch(getBranchList(Boolean.TRUE, Boolean.TRUE, true), reloadDefaultBranch());
    }

    public synchronized void setDefaultBranch(KVPair defaultBranch) {
        this.defaultBranch = defaultBranch;
        applet.refreshUIOnBranchChange();
    }

    public synchronized void setDefaultDomain(KVPair defaultDomain) {
        this.defaultDomain = defaultDomain;
        applet.refreshUIOnDomainChange();
        // defaultDomain must be non-null, because its key is read to load the domain config.
        applet.setDomainConfig(defaultDomain.getSKey());
    }

    public KVPair reloadDefaultBranch() {
        if (branchList == null) {
            return null;
        }
        synchronized (lockBranchList) {
            FXResultSet branches = branchList;
            try {
                branches.beforeFirst();
                while (branches.next()) {
                    // Only the value 1 marks the default here, whereas the list filters accept any
                    // non-zero value.
                    if (branchList.getInt("bDefaultBranch") == 1) {
                        return new KVPair(branches.getInt("nBranchCode"),
                                branches.getString("sBranchName"));
                    }
                }

                // When no row is flagged, a placeholder with a null key and the name "N/A" is
                // returned; null is returned only on error or when there is no list.
                return new KVPair(null, "N/A");
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Error getting default branch", e);
                return null;
            }
        }
    }

    public KVPair reloadDefaultDomain() {
        if (domainList == null) {
            return null;
        }
        synchronized (lockDomainList) {
            FXResultSet domains = domainList;
            try {
                domains.beforeFirst();
                while (domains.next()) {
                    if (domains.getInt("bDefaultDomain") == 1) {
                        return new KVPair(domains.getString("sDomainCode"),
                                domains.getString("sDomainName"));
                    }
                }

                // Unlike reloadDefaultBranch, no placeholder is returned, so getDefaultDomain
                // stays null.
                return null;
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Error getting default domain", e);
                return null;
            }
        }
    }

    public TableDefinition getTableDefinition() {
        return tblDefinition;
    }

    public void handleException(Exception e) {
        e.printStackTrace();
    }

    /**
     * A result set loaded once per key and kept for the life of this manager; refreshCache does
     * not clear it.
     */
    private Hashtable<String, FXResultSet> _htCacheType = new Hashtable<String, FXResultSet>();

    public FXResultSet getCachedTypeList(String sTable,
            String sColumn, int nType) throws IOException,
            FXFieldNotFoundException, ExtendException {
        return getCachedTypeList(sTable, sColumn, nType, Boolean.valueOf(true));
    }

    public FXResultSet getCachedTypeList(String sTable,
            String sColumn, int nType, Boolean bEnabled) throws IOException,
            FXFieldNotFoundException, ExtendException {
        return getCachedTypeList(sTable, sColumn, nType, bEnabled, Boolean.valueOf(false));
    }

    public FXResultSet getCachedTypeList(String sTable,
            String sColumn, int nType, Boolean bEnabled, Boolean bSystem) throws IOException,
            FXFieldNotFoundException, ExtendException {
        // For example, table "tblX", column "nType", type 3, enabled true and system false give
        // "#tblX##nType##3##true##false#".
        String sKey = getDictCacheKey(sTable, sColumn, Integer.valueOf(nType), bEnabled, bSystem);
        FXResultSet fx = _htCacheType.get(sKey);

        if (fx == null) {
            fx = typeWorker.getTypeListForCache(this, sTable, sColumn, nType, bEnabled, bSystem);
            _htCacheType.put(sKey, fx);
        } else {
            // Callers share the cached result set, so its cursor is rewound before it is returned.
            fx.beforeFirst();
        }
        return fx;
    }
    private Hashtable<String, FXResultSet> _htCacheTypeWithMask = new Hashtable<String, FXResultSet>();

    public FXResultSet getCachedTypeWithMaskList(String sTable, String sColumn, Integer nType, String sMaskTable, String sMaskColumn, Integer nMaskType, Boolean bEnabled, Boolean bSystem) throws IOException,
            FXFieldNotFoundException, ExtendException {
        String sKey = getDictCacheKey(sTable, sColumn, nType, sMaskTable, sMaskColumn, nMaskType, bEnabled, bSystem);
        FXResultSet fx = _htCacheTypeWithMask.get(sKey);
        if (fx == null) {
            // The masked list is fetched through the static TypeWorker method, not through the
            // instance field.
            fx = TypeWorker.getTypeWithMaskListForCache(this, sTable, sColumn, nType, sMaskTable, sMaskColumn, nMaskType, bEnabled, bSystem);
            _htCacheTypeWithMask.put(sKey, fx);
        } else {
            fx.beforeFirst();
        }
        return fx;
    }
    private Hashtable<String, FXResultSet> _htCacheStatus = new Hashtable<String, FXResultSet>();

    public FXResultSet getCachedStatusList(String sTable,
            String sColumn, int nStatus) throws IOException, FXFieldNotFoundException, ExtendException {
        return getCachedStatusList(sTable, sColumn, nStatus, true);
    }

    public FXResultSet getCachedStatusList(String sTable,
            String sColumn, int nStatus, boolean bEnabled) throws IOException, FXFieldNotFoundException, ExtendException {
        // The system flag is passed as null, so status keys never carry that segment.
        String sKey = getDictCacheKey(sTable, sColumn, Integer.valueOf(nStatus), Boolean.valueOf(bEnabled), null);
        FXResultSet fx = _htCacheStatus.get(sKey);
        if (fx == null) {
            fx = statusWorker.getStatusListForCache(this, sTable, sColumn, nStatus, bEnabled);
            _htCacheStatus.put(sKey, fx);
        } else {
            fx.beforeFirst();
        }
        return fx;
    }

    private String getDictCacheKey(String sTable, String sColumn, Integer nTypeOrStatus, Boolean bEnabled, Boolean bSystem) {
        return getDictCacheKey(sTable, sColumn, nTypeOrStatus, null, null, null, bEnabled, bSystem);
    }

    private String getDictCacheKey(String sTable, String sColumn, Integer nTypeOrStatus, String sMaskTable, String sMaskColumn, Integer nMaskType, Boolean bEnabled, Boolean bSystem) {
        // Each non-null part is wrapped in '#' signs and a null part adds nothing.
        return (sTable == null ? "" : "#" + sTable + "#") + (sColumn == null ? "" : "#" + sColumn + "#") + (nTypeOrStatus == null ? "" : "#" + String.valueOf(nTypeOrStatus) + "#") + (sMaskTable == null ? "" : "#" + sMaskTable + "#") + (sMaskColumn == null ? "" : "#" + sMaskColumn + "#") + (nMaskType == null ? "" : "#" + String.valueOf(nMaskType) + "#") + (bEnabled == null ? "" : "#" + bEnabled.toString() + "#") + (bSystem == null ? "" : "#" + bSystem.toString() + "#");
    }

    public String getDomainConfig() {
    	// Reads the Domain entry of the Settings section, defaulting to an empty string.
    	return applet.getSetting("Settings", "Domain", "");
    }
    
    public Integer getApplicationID() {
    	
    	return null;
    }
    
    public boolean IsMPHK() {
        // Compares the default domain code with a fixed string; it throws NullPointerException
        // when no default domain is set, because getDomainCode then returns null.
        return getDomainCode().equals("08");
    }
    
    public boolean IsMPIM() {
        return getDomainCode().equals("10");
    }
    
    public boolean IsAA() {
        return getDomainCode().equals("15");
    }
    
    public boolean IsKK() {
        return getDomainCode().equals("16");
    }
}
