/*
 * Acts as the controller for the asset management application. It builds one worker per business
 * area bound to itself and sends stored-procedure requests through the inherited sendRequestReply.
 * initLoginedSession stores the session ID, login ID and agent flag, and later requests such as
 * getWatchList read them. The fund and watch list result sets are assigned from outside and
 * guarded by their own lock objects, while currency decimal places are fetched on first use and
 * cached in a map. close clears the session and drops the connection.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pCommon.ClientWorker;
import com.zalrilio.feapp.pCommon.DividendWorker;
import com.zalrilio.feapp.pCommon.PartyWorker;
import com.zalrilio.feapp.pCommon.ProductWorker;
import com.zalrilio.feapp.pCommon.SecurityWorker;
import com.zalrilio.feapp.pCommon.TrailerFeeWorker;
import com.zalrilio.feapp.pCommon.UserWorker;
import com.zalrilio.feapp.ui.IECanvas;
import com.zalrilio.feapp.ui.MessagePopup;
import com.zalrilio.feapp.ui.RS;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.util.IntArrayList;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXBranchCurrency;
import com.zalrilio.model.FXBranchSetting;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.SecuritySetting;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.Window;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;

public class AssetManagementManager extends ControlManager {
	private FastArrayList orderListListenerList = new FastArrayList();
	/**
	 * Returned boxed by getApplicationID.
	 */
	private int nApplicationID = 6;
	private String[] hosts_MS;
	private int[] fromPorts_MS;
	private int[] toPorts_MS;
	private boolean useMSNews;
	private boolean useMSChart;
	
	/**
	 * Separate monitors for fundList and watchList, so work on one list does not wait on the
	 * other.
	 */
	private Object lockFundList = new Object();
	private Object lockWatchList = new Object();
	private FXResultSet fundList;
	private FXResultSet watchList;
	

	/**
	 * Each worker is given this manager. BranchWorker, for one, keeps it as controlMgr and sends
	 * its requests through controlMgr.sendRequestReply.
	 */
	private BranchWorker 		branchWorker = new BranchWorker(this); 
	private ClientWorker 		clientWorker = new ClientWorker(this);
	private DayEndWorker		dayendWorker = new DayEndWorker(this);
	private DividendWorker	dividendWorker = new DividendWorker(this);
	private OrderWorker  		orderWorker = new OrderWorker(this);
	private PartyWorker 		partyWorker = new PartyWorker(this);
	private ProductWorker 	productWorker = new ProductWorker(this);
	private ReportWorker 		reportWorker = new ReportWorker(this);
	private SecurityWorker	securityWorker = new SecurityWorker(this);
	private TransactionWorker transactionWorker = new TransactionWorker(this);
	private UserWorker 			userWorker = new UserWorker(this);
	private TrailerFeeWorker trailerFeeWorker = new TrailerFeeWorker(this);
	private ExternalPortfolioWorker externalPortfolioWorker = new ExternalPortfolioWorker(this);
	
	private IECanvas ieCanvas = new IECanvas("");
	/**
	 * Filled by setCcyDecimal from the first getCcyDecimal call that finds it empty. Keys are sCcy
	 * strings and values are autoboxed Integers.
	 */
	private HashMap currencyDecimalMap = new HashMap();//stored currency and its decimal place
	private FXBranchSetting branchSetting;
	private FXBranchCurrency branchCurrency;

	private boolean isQuoteServerAvailable = false;

	/**
	 * Constructor for AssetManagementManager.
	 */
	public AssetManagementManager() {
		super();
		super.setMode(16);
	}

	/**
	 * Constructor for AssetManagementManager.
	 * @param applet
	 */
	public AssetManagementManager(AppletMain applet) {
		super(applet);
		// Uses the applet's logger for the log calls in this class.
		log = applet.getLogger();
		super.setMode(16);
	}

	/**
	 * initialize fields from login result.
	 * @param sSessionID
	 * @param sLoginID
	 * @param bAgent
	 */
	public void initLoginedSession(String sSessionID, String sLoginID, boolean bAgent) {
		this.sSessionID = sSessionID;
		this.sLoginID = sLoginID;
		this.bAgent = bAgent;
	}

	/**
	 * @param nBranchCode
	 * @param sType
	 * @return SecuritySetting
	 * @throws IOException
	 * @throws ExtendException
	 * @see com.zalrilio.feapp.ControlManager#getSecuritySetting(int, String)
	 */
	public SecuritySetting getSecuritySetting(int nBranchCode, String sType) throws IOException, ExtendException {
		FXResultSet fxRS = securityWorker.getSecuritySetting(nBranchCode, sType);
		// Fetches the row through the security worker, then maps it with the FXResultSet overload
		// below.
		return getSecuritySetting(fxRS, sType);
	}
	
	/**
	 * @param sUser
	 * @return SecuritySetting
	 * @throws IOException
	 * @throws ExtendException
	 * @see com.zalrilio.feapp.ControlManager#getSecuritySetting(String)
	 */
	public SecuritySetting getSecuritySetting(String sUser) throws IOException, ExtendException {
		FXResultSet fxRS = securityWorker.getSecuritySetting(sUser);
		// Same mapping as the branch variant, with the type recorded as "User".
		return getSecuritySetting(fxRS, "User");
	}
	

	/**
	 * @param fxRS, sType
	 * @return SecuritySetting
	 * @throws IOException
	 * @throws ExtendException
	 * @see com.zalrilio.feapp.ControlManager#getSecuritySetting(FXResultSet, String)
	 */
	public SecuritySetting getSecuritySetting(FXResultSet fxRS, String sType) throws IOException, ExtendException {
		// Positions on the first row, and only that row is mapped.
		fxRS.next();
		SecuritySetting securitySetting = new SecuritySetting();
		try {
			// The branch code comes from this manager, not from the result set, so the nBranchCode
			// passed to the branch overload is not copied into the setting.
			securitySetting.setBranchCode(getBranchCode());
			securitySetting.setType(sType);
			// Each limit is copied only when its column is non-null; otherwise the SecuritySetting
			// keeps its own value for that field.
			if (!fxRS.isNull("nLoginFailLock"))
					securitySetting.setLoginFailLock(fxRS.getInt("nLoginFailLock"));
			if (!fxRS.isNull("nPasswordAgeDay"))
					securitySetting.setPasswordAgeDay(fxRS.getInt("nPasswordAgeDay"));
			if (!fxRS.isNull("nPasswordRemindDay"))
					securitySetting.setPasswordRemindDay(fxRS.getInt("nPasswordRemindDay"));
			if (!fxRS.isNull("nPasswordMinLength"))
					securitySetting.setPasswordMinLength(fxRS.getInt("nPasswordMinLength"));
			if (!fxRS.isNull("nPasswordKeep"))
					securitySetting.setPasswordKeep(fxRS.getInt("nPasswordKeep"));
			
			// Password disabling is set to 0 whatever the row contains.
			securitySetting.setPasswordDisabled(0);
		}catch(FXFieldNotFoundException ex) {
			ex.printStackTrace();
		}
		return securitySetting;
	}
	
	public IntArrayList getFunctionMappingList(String sSessionID) throws IOException, ExtendException {
		RequestCmd cmd = new RequestCmd("spFunctionMappingListGet", 2);
		cmd.append(sSessionID);
		Serializable reply = sendRequestReply(cmd);
		FXResultSet rst = (FXResultSet) reply;
		// Sized to the row count, then filled with nFunctionType from each row. A missing column
		// is logged, and the codes collected so far are returned.
		IntArrayList list = new IntArrayList(rst.size());
		try {
			while (rst.next()) {
				list.add(rst.getInt("nFunctionType"));
			}
		} catch (FXFieldNotFoundException e) {
			log.log(Level.SEVERE, "Error getting function mapping", e);
		}
		return list;
	}
	
	public FXBranchSetting getBranchSetting () {
		return branchSetting;
	}
	
	public FXBranchCurrency getBranchCurrency () {
		return branchCurrency;	
	}

	/**
	 * @see com.zalrilio.feapp.ControlManager#loginOverrided()
	 */
	public void loginOverrided() {
		// Disposes every visible window owned by the main frame before disabling menus, stopping
		// the applet and showing the override message.
		Window win[] = mainFrame.getOwnedWindows();
		int k = win.length;
		// k-- > 0 tests before decrementing, so with 3 windows the body sees indices 2, 1, 0.
		while( k-- > 0)
			if( win[k].isVisible())
				win[k].dispose();

		this.applet.getMenu().refreshMenu(false);
		this.applet.stop();
		MessagePopup dlgOverrided = new MessagePopup(this.applet.getMainFrame(), RS.T("Login Overridden"),
					RS.T("Err_Invalid_Session_Override"), -1);
		dlgOverrided.show();
	}
	
	
	public synchronized void setQuoteServerAvailable( boolean ava)
	{
		isQuoteServerAvailable = ava;
	}
	
	public boolean isQuoteServerAvailable()
	{
		return isQuoteServerAvailable;
	}


	/**
	 * @return applicationServer Available
	 */
	public boolean isAppServerAvailable()
	{
		// Derived from the inherited isAppServerLost flag rather than stored separately.
		return !isAppServerLost;
	}


	public synchronized void setBranchSetting(FXBranchSetting branchSetting)
	{
		this.branchSetting = branchSetting;
	}
	
	/**
	 * close application and reset variable.
	 */
	public void close() {
		// Emptying the session ID first means any request built after this carries an empty
		// session.
		sSessionID = "";
		super.stopUserMapPolling();
		try{
			// The finally block clears conn even when close throws, so no reference to the closed
			// connection is kept; the exception still propagates.
			if (conn != null) {
				conn.close();
			}
		} finally {
			conn = null;
		}
	}

	public ProductWorker getProductWorker() {
		return productWorker;
	}

	public PartyWorker getPartyWorker() {
		return partyWorker;
	}
		
	public UserWorker getUserWorker() {
		return userWorker;
	}
	
	public BranchWorker getBranchWorker() {
		return branchWorker;
	}
	
	public DividendWorker getDividendWorker() {
		return dividendWorker;
	}


	public ClientWorker getClientWorker() {
		return clientWorker;
	}

	public SecurityWorker getSecurityWorker() {
		return securityWorker;
	}
	
	public String[] getMarketServerHost() {
		return hosts_MS;
	}

	public int[] getMarketServerFromPorts() {
		return fromPorts_MS;
	}

	public int[] getMarketServerToPorts() {
		return toPorts_MS;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public boolean useMSNews(){
		return useMSNews;
	}

	public boolean useMSChart(){
		return useMSChart;
	}
	/**
	 * @param watchList
	 */
	public synchronized void setWatchList(FXResultSet watchList) {
	// The assignment is made while holding lockWatchList as well as the instance monitor.
	synchronized(lockWatchList){
		this.watchList = watchList;
		}
	
	}

	
	/**
	 * @param fundList The fundList to set.
	 */
	public synchronized void setFundList(FXResultSet fundList) {
	synchronized(lockFundList){
		this.fundList = fundList;
	}
	}

	/**
	 * Copies sFundCode from each row of the cached fund list. With bAccessible true, rows whose
	 * bAccess is 0 are skipped: rows (A,1),(B,0) give [A], or [A,B] when false. An empty list is
	 * returned when no fund list is set or any read fails.
	 */
	public FastArrayList getFundList(boolean bAccessible) {
		if( fundList == null)
			return new FastArrayList();
	synchronized(lockFundList){

		FXResultSet rstFund = fundList;
		FastArrayList list = new FastArrayList(rstFund.size());
		try {
			// The same cached result set is iterated on every call, so it is rewound before
			// reading.
			rstFund.beforeFirst();
			while (rstFund.next()) {
				if (bAccessible && rstFund.getInt("bAccess") == 0) {
					continue;
				}
				list.add(rstFund.getString("sFundCode"));
			}
			return list;
		} catch ( Throwable e) {
			log.log(Level.SEVERE, "Error getting funds", e);
			return new FastArrayList();
		}
	}
	}

	/**
	 * Fetches fresh names from the server with the current session instead of reading the
	 * watchList field. It returns null when the request fails but an empty list when reading the
	 * rows fails, so callers see both outcomes.
	 */
	public FastArrayList getWatchList() {
		FXResultSet rst=null;
		try {
			RequestCmd cmd = new RequestCmd("spWatchListGet", 2);
			cmd.append(sSessionID);
			Serializable reply = sendRequestReply(cmd);
			rst = (FXResultSet) reply;
		} catch (Throwable t) {
			log.log(Level.SEVERE, "Error getting watch list for SessionID:" + sSessionID, t);
			return null;
		}
		synchronized(lockWatchList){
		FastArrayList list = new FastArrayList(rst.size());
		try {
			rst.beforeFirst();
			while (rst.next()) {
				list.add(rst.getString("sWatchListName"));
			}
			return list;
		} catch ( Throwable e) {
			log.log(Level.SEVERE, "Error getting watch list", e);
			return new FastArrayList();
		}
	}
	}
	
	/**
	 * Requests every currency with its calculation decimal places and stores each pair in
	 * currencyDecimalMap. Any failure is discarded, which can leave the map empty or partly
	 * filled; an empty map makes the next getCcyDecimal call request it again.
	 */
	public synchronized void setCcyDecimal() {
		try{
			RequestCmd cmd = new RequestCmd("spUtilCcyDecimalListGet", 2);
			Serializable reply = sendRequestReply(cmd);
			FXResultSet rst = (FXResultSet) reply;
			while(rst.next()) {
				currencyDecimalMap.put(rst.getString("sCcy"), rst.getInt("nCalcDecimal"));
			}
		} catch(Throwable t) {
		}
	}
	
	public int getCcyDecimal(String sCurrency) {
		if(currencyDecimalMap.isEmpty()){
			setCcyDecimal();
		}
		// A currency not in the map gives null, and unboxing it then throws NullPointerException.
		return ((Integer)currencyDecimalMap.get(sCurrency)).intValue();
	}
	
	/**
	 * Returns the raw result set for the named watch list, or null after logging when the request
	 * fails.
	 */
	public FXResultSet getWatchListHolding(String watchListName) {
		FXResultSet rst=null;
		try {
			RequestCmd cmd = new RequestCmd("spWatchListHoldingGet", 2);
			cmd.append(watchListName);
			Serializable reply = sendRequestReply(cmd);
			rst = (FXResultSet) reply;
		
		} catch (Throwable t) {
			log.log(Level.SEVERE, "Error getting watch list for :" + watchListName, t);
			return null;
		}
		return rst;
	}
	
	/**
	 * Same pattern as getWatchListHolding. The request carries no session ID, though the log
	 * message includes it.
	 */
	public FXResultSet getMasterType() {
		FXResultSet rst=null;
		try {
			RequestCmd cmd = new RequestCmd("spMasterTypeGet", 2);
			Serializable reply = sendRequestReply(cmd);
			rst = (FXResultSet) reply;
		
		} catch (Throwable t) {
			log.log(Level.SEVERE, "Error getting master type for SessionID:" + sSessionID, t);
			return null;
		}
		return rst;
	}


	public OrderWorker getOrderWorker() {
		return orderWorker;
	}
	
	public TransactionWorker getTransactionWorker() throws ExtendException{
		return transactionWorker;
	}
	
	public DayEndWorker getDayEndWorker(){
		return dayendWorker;
	}	
	
	public ReportWorker getReportWorker() {
		return reportWorker;
	}
	
	public TrailerFeeWorker getTrailerFeeWorker(){
		return trailerFeeWorker;	
	}

	/* (non-Javadoc)
	 * @see com.zalrilio.feapp.ControlManager#getDefaultDomain()
	 */
	public KVPair getDefaultDomain() {
		// Returns null when the parameter worker's bUIDomainCodeSuppress flag is set, otherwise
		// the inherited default domain.
		return super.getParameterWorker().bUIDomainCodeSuppress ? null : super.getDefaultDomain();
	}
	
	public ExternalPortfolioWorker getExternalPortfolioWorker () {
		return externalPortfolioWorker; 	
	}
	
		
	/**
	 * Autoboxes the fixed nApplicationID field.
	 */
	public Integer getApplicationID(){
		return nApplicationID;
	}
	
}
