/*
 * Turns client-account queries and updates into stored-procedure commands and sends them through
 * the ControlManager. Each method builds a RequestCmd named after a procedure and adds its
 * arguments, either by position or, when the third constructor argument is true, as typed and
 * named ParamItems. It then calls sendRequestReply and casts the reply, usually to FXResultSet.
 * Overload chains fill omitted filters with null or -1 and pass them down to one full-argument
 * method. Nationality and post-to-type lists are cached in fields that a Timer, started in the
 * constructor, clears every five seconds. Static helpers classify the numeric client type codes.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.ParamItem;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Types;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * Every request goes through the single ControlManager passed in. Each instance also starts its
 * own Timer thread in the constructor, so each new ClientWorker adds one more background thread.
 */
public class ClientWorker {

    /* Opening status */
    public final static int 
            CLIENT_OPENING_STATUS_NULL = -1,
            CLIENT_OPENING_STATUS_SUBMITTED = 1,                    
            CLIENT_OPENING_STATUS_PROCESSING = 2,                   
            CLIENT_OPENING_STATUS_CANCELLED = 3,                    
            CLIENT_OPENING_STATUS_APPROVED = 4,                     
            CLIENT_OPENING_STATUS_REJECTED = 5; 
      
    /**
     * Set from the applet's logger in the constructor and exposed to subclasses.
     */
    protected Logger log = null;
    /**
     * Supplies the session ID and application ID and carries every request through
     * sendRequestReply. It must not be null, because the constructor dereferences it at once.
     */
    protected ControlManager controlMgr;

    /**
     * Period in milliseconds between cache clears. With the initial delay of 0, clears run at
     * about 0, 5000, 10000 ms and so on for the life of the timer.
     */
    private final int nRefreshThreshold = 5000; // 5 seconds
    /**
     * Created with new Timer(), which runs its tasks on one background thread that is not a
     * daemon.
     */
    private Timer clearBufferTimer;
    /**
     * Replies cached by getPostToTypeList and getNationalityList. Null means nothing is cached, so
     * the next Lite call fetches from the server.
     */
    private FXResultSet postToTypeList, nationalityList;    
        
    /**
     * The caches are reset before the timer is scheduled, so both fields start null whether or not
     * the first timer run has happened yet.
     */
    public ClientWorker(ControlManager controlMgr) {
        this.controlMgr = controlMgr;
        // Throws NullPointerException if controlMgr or its applet is null. This happens before the
        // timer is created, so no thread is left behind.
        log = controlMgr.getApplet().getLogger();
        clearBuffer();
        clearBufferTimer = new Timer();
        // A fresh ClearBufferTask is created here because a TimerTask can be scheduled only once.
        // Delay 0 makes the timer thread clear the already-null caches once right away.
        clearBufferTimer.schedule(new ClearBufferTask(), 0, nRefreshThreshold);
    }
    
    /**
     * Narrows the list to one client code and leaves branch, status and type at -1, the javadoc's
     * 'All' value. The wildcards and agent code become null further down the chain.
     */
    public FXResultSet getClient(String sClientCode) throws IOException, ExtendException {
        return getClientList(sClientCode, -1, -1, -1);
    }
    
    /**
     * Filters by branch alone. Every other numeric filter is -1 and every string filter is null.
     */
    public FXResultSet getClientList(int nBranchCode) throws IOException, ExtendException {
        return getClientList(null, nBranchCode, -1, -1, null);
    }
 
    /**
     * Asks for the list with no filter at all: -1 for every number and null for every string.
     */
    public FXResultSet getClientList() throws IOException, ExtendException {
        return getClientList(null, -1, -1, -1, null);
    }    
    
    /**
     * @param sClientCode
     * @param nBranchCode
     * @param nClientStatus -1:'All', <br>
     * @param nClientType 1:Individual, 2:Joint account, 3:Corporate
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getClientList(String sClientCode, int nBranchCode, int nClientStatus, int nClientType) throws IOException, ExtendException { 
        // Fills in a null sWCAccountName, and the next overload also adds a null sWCClientCode.
        return getClientList(sClientCode, nBranchCode, nClientStatus, nClientType, null);
    }  
    
    public FXResultSet getClientList(String sClientCode, int nBranchCode, int nClientStatus, int nClientType, String sWCAccountName) throws IOException, ExtendException {
        return getClientList(sClientCode, nBranchCode, nClientStatus, nClientType, null, sWCAccountName);
    }
    
    public FXResultSet getClientList(String sClientCode, int nBranchCode, int nClientStatus, int nClientType, String sWCClientCode, String sWCAccountName) throws IOException, ExtendException {
        return getClientList(sClientCode, nBranchCode, nClientStatus, nClientType, sWCClientCode, sWCAccountName, null);
    }
    
    /**
     * 
     * @param sClientCode
     * @param nBranchCode
     * @param nClientStatus -1:'All', <br>
     * @param nClientType 1:Individual, 2:Joint account, 3:Corporate
     * @param sWCClientCode
     * @param sWCAccountName
     * @param sAgentCode
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getClientList(String sClientCode, int nBranchCode, int nClientStatus, int nClientType, String sWCClientCode, String sWCAccountName, String sAgentCode) throws IOException, ExtendException {
        // The session ID comes from controlMgr here, whereas getClientCodeList takes it as a
        // parameter.
        String sSessionID = controlMgr.getSessionID();
        RequestCmd cmd = new RequestCmd("dbo.spClientListGet", 2);
        // Kept as a typed String local so that appending it selects append(String). A bare null
        // literal would be ambiguous between the String, Date and ParamItem overloads of append
        // used in this class.
        String sDomainCode = null;

        cmd.append(sSessionID);
        cmd.append(sDomainCode);        
        cmd.append(sClientCode);
        // The two-argument append gets -1 as its second argument. This is the same -1 the shorter
        // overloads pass when a numeric filter is not wanted, e.g. getClientList() sends -1 here.
        cmd.append(nBranchCode, -1);
        cmd.append(nClientStatus, -1);
        cmd.append(nClientType, -1);
        // sWCAccountName is appended before sWCClientCode, the reverse of their order in the
        // method signature. Arguments are positional in this command, so any edit must keep this
        // append order.
        cmd.append(sWCAccountName);
        cmd.append(sWCClientCode);
        cmd.append(sAgentCode);

        Serializable reply = controlMgr.sendRequestReply(cmd);
        // The cast is unchecked. A reply that is not an FXResultSet throws ClassCastException, and
        // a null reply is returned as null.
        return (FXResultSet) reply;             
    }
 
    /**
     * Fixes the status filter to 1 and leaves domain and client code null. The session ID must be
     * supplied by the caller.
     */
    public FXResultSet getActiveClientCodeList(String sSessionID, int nBranchCode) throws IOException, ExtendException {
        return getClientCodeList(sSessionID, null, null, nBranchCode, 1);        
    }
    
    public FXResultSet getClientCodeList(String sSessionID, int nBranchCode, int nClientStatus) throws IOException, ExtendException {
        return getClientCodeList(sSessionID, null, null, nBranchCode, nClientStatus);
    }
    
    /**
     * Takes the session ID from the caller rather than from controlMgr. This lets isClientExists
     * and the overloads above pass it in.
     */
    public FXResultSet getClientCodeList(String sSessionID, String sDomainCode, String sClientCode, int nBranchCode, int nClientStatus) throws IOException, ExtendException{
        RequestCmd cmd = new RequestCmd("dbo.spClientCodeListGet", 2);

        cmd.append(sSessionID); 
        cmd.append(sDomainCode); 
        cmd.append(sClientCode);
        cmd.append(nBranchCode, -1); 
        cmd.append(nClientStatus, -1); 

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;        
    }
        
    public FXResultSet getClientXML(String sClientCode) throws IOException, ExtendException {
        String sSessionID = controlMgr.getSessionID() ;
        // The procedure name has no dbo. prefix, unlike most calls in this class.
        RequestCmd cmd = new RequestCmd("spClientXMLGet", 2);

        cmd.append(sSessionID);
        cmd.append(sClientCode);
        // Three trailing numeric arguments are all -1, each sent with -1 as the second argument,
        // so they carry the same value as an unused filter elsewhere.
        cmd.append(-1, -1); 
        cmd.append(-1, -1); 
        cmd.append(-1, -1); 

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                 
    }
    
    public FXResultSet getDocLangList() throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spDocLangGet", 2);

        controlMgr.getSessionID();
        // Sends the constant 1 as the only argument. No session ID is appended.
        cmd.append(1); 

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                 
    }
    
    public FXResultSet getClientPartyAccList(String sClientCode) throws IOException, ExtendException {   
        return getClientPartyAccList(sClientCode, null);
    } 
    
    public FXResultSet getClientPartyAccList(String sClientCode, String sPartyCode) throws IOException, ExtendException {   
        return getClientPartyAccList(sClientCode, sPartyCode, null);
    } 
    
    /**
     * The settlement account goes to the second slot of getClientPartyAcc. Account number and
     * balance currency stay null, and nTradableOnly is 0, which means no restriction.
     */
    public FXResultSet getClientPartyAccList(String sClientCode, String sPartyCode, String sSettlementAcc) throws IOException, ExtendException {
        return getClientPartyAcc(null, sSettlementAcc, sClientCode, sPartyCode, null, 0); 
    }
    
    public FXResultSet getClientPartyAcc(String sAccNo, String sSettlementAcc, String sClientCode, String sPartyCode, String sBalanceCcy, int nTradableOnly) throws IOException, ExtendException {
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("dbo.spClientPartyAccListGet", 2);
        String sSessionID = controlMgr.getSessionID();

        cmd.append(sSessionID);
        cmd.append(sAccNo);
        cmd.append(sSettlementAcc);
        // The null domain is appended third, after the account number and settlement account. The
        // order differs from getClientList, so check the position before reusing this list.
        cmd.append(sDomainCode);        
        cmd.append(sClientCode);
        cmd.append(sPartyCode);
        cmd.append(sBalanceCcy);
        cmd.append(nTradableOnly); // 0 - No restriction, 1 - Tradable only
        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;        
    }
    
    public FXResultSet getClientPartyProduct(String sClientCode, String sAccNo) throws IOException, ExtendException {
        // Defaults bAccessibleOnly to true, so only accessible products are asked for.
        return getClientPartyProduct(sClientCode, sAccNo, true);
    }
    
    public FXResultSet getClientPartyProduct(String sClientCode, String sAccNo, boolean bAccessibleOnly) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientPartyProductListGet", 2);
        String sDomainCode = null;

        // No session ID is appended in this call. The domain code is the first positional
        // argument.
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(bAccessibleOnly ? 1 : 0);  // 1 - Accessible only, 0 - No restriction

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                                  
    }
        
    /**
     * Returns the cached list when one is present, whatever bEnabled is passed now; bEnabled only
     * shapes the request that refills the cache. Because the timer nulls the field every five
     * seconds, a call may still go to the server.
     */
    public FXResultSet getNationalityListLite(Boolean bEnabled) throws IOException, ExtendException {
        return (nationalityList == null) ? getNationalityList(bEnabled) : nationalityList;
    }
    
    /**
     * Always fetches with nID -1 and no description. It then overwrites the cache with the new
     * reply, so a direct call also refreshes what getNationalityListLite returns.
     */
    public FXResultSet getNationalityList(Boolean bEnabled) throws IOException, ExtendException {
        nationalityList = getNationality(-1, null, bEnabled);
        return nationalityList;
    }
    
    public FXResultSet getNationality(int nID, String sDescription, Boolean bEnabled) throws IOException, ExtendException {        
        RequestCmd cmd = new RequestCmd("dbo.spNationalityListGet", 2);
        // Maps the three-state Boolean to an int: null gives -1, TRUE gives 1 and FALSE gives 0.
        // For example, getNationalityListLite(null) ends with -1 appended here.
        int nEnabled = (bEnabled == null) ? -1 : (bEnabled ? 1 : 0 );

        cmd.append(nID, -1);   
        cmd.append(sDescription);
        cmd.append(nEnabled, -1);

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                                  
    }
    
    
    public FXResultSet getPostToTypeListLite() throws IOException, ExtendException {
        // Serves the cached list when present. It otherwise refetches through getPostToTypeList,
        // which also refills the cache.
        return (postToTypeList == null) ? getPostToTypeList() : postToTypeList;
    }
    
    public FXResultSet getPostToTypeList() throws IOException, ExtendException {
        // Fetches with type -1 and no code, then stores the reply as the new cached list.
        postToTypeList = getPostToType(-1, null);
        return postToTypeList;
    }
    
    public FXResultSet getPostToType(int nType, String sCode) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spPostToTypeListGet", 2);

        // A nType of -1 is sent in the same -1 sentinel form as the other filters.
        cmd.append(nType, -1);
        cmd.append(sCode);

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                                  
    }
    
    public FXResultSet getClientTPARelationList(Boolean bEnabled) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientTPARelationListGet", 2);
        // Uses the same null/TRUE/FALSE to -1/1/0 mapping as getNationality.
        int nEnabled = (bEnabled == null) ? -1 : (bEnabled ? 1 : 0 );

        cmd.append(nEnabled, -1);

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                                  
    }
    
    public FXResultSet getClientTPAuthorityList(Boolean bEnabled) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientTPAuthorityListGet", 2);
        // Uses the same three-state mapping; e.g. Boolean.FALSE is sent as 0.
        int nEnabled = (bEnabled == null) ? -1 : (bEnabled ? 1 : 0 );

        cmd.append(nEnabled, -1);

        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                                  
    }
    
    /**
     * Sends the session, the action code and the XML payload by position. nAction uses the
     * single-argument append, so -1 is not paired with the sentinel argument.
     */
    public FXResultSet manageClient(int nAction, String sXML) throws IOException, ExtendException {
        String sSessionID = controlMgr.getSessionID();
        RequestCmd cmd = new RequestCmd("dbo.spClientManage", 2);
        
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(sXML);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
        
    }
    
    public FXResultSet approveClient(String sClientCode) throws IOException, ExtendException {
        String sSessionID = controlMgr.getSessionID();
        RequestCmd cmd = new RequestCmd("dbo.spClientApprove", 2);
        
        cmd.append(sSessionID);
        // The cast picks append(String) for the null domain code; without it the null literal
        // would match several append overloads.
        cmd.append((String)null);
        cmd.append(sClientCode);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }
    
    /**
     * Builds a named-parameter command in which each value is a ParamItem with its JDBC type and
     * parameter name. nAction and nTemplateID of -1 become null items, e.g. nTemplateID -1 sends
     * null while 0 sends 0.
     */
    public FXResultSet manageClientParty(int nAction, String sClientCode, String sAccNo, int nTemplateID, String sSettlementAC, int nAccType, String sPartyCode, String sCcy, boolean bProductRestriction, String sProducts, boolean bFeeDebiting) throws IOException, ExtendException {       
        String sDomainCode = null;
        // Fixed to false; no caller of this method can set it.
        boolean bMasterCash = false;
        
        RequestCmd cmd = new RequestCmd("dbo.spClientPartyManage", 2, true);
        
        cmd.append(new ParamItem(controlMgr.getSessionID(), Types.VARCHAR, "sSessionID"));
        // The conditional has type Integer, so the null branch stays null and is never unboxed.
        cmd.append(new ParamItem(nAction == -1 ? null : nAction, Types.INTEGER, "nAction"));    
        cmd.append(new ParamItem(sDomainCode, Types.VARCHAR, "sDomainCode"));   
        cmd.append(new ParamItem(sClientCode, Types.VARCHAR, "sClientCode"));
        cmd.append(new ParamItem(sAccNo, Types.VARCHAR, "sAccNo"));
        cmd.append(new ParamItem(nTemplateID == -1 ? null : nTemplateID, Types.INTEGER, "nTemplateID"));     
        // The Java argument sSettlementAC is sent under the parameter name sSettlementAccNo.
        cmd.append(new ParamItem(sSettlementAC, Types.VARCHAR, "sSettlementAccNo"));        
        cmd.append(new ParamItem(sPartyCode, Types.VARCHAR, "sPartyCode"));
        cmd.append(new ParamItem(sCcy, Types.VARCHAR, "sCcy"));                 
        // Sent as a BOOLEAN item named bProductRestrict. linkUpClientParty sends the same flag as
        // int 1 or 0.
        cmd.append(new ParamItem(bProductRestriction, Types.BOOLEAN, "bProductRestrict"));  
        cmd.append(new ParamItem(bFeeDebiting, Types.BOOLEAN, "bFeeDebiting"));  
        cmd.append(new ParamItem(sProducts, Types.VARCHAR, "sProducts"));
        // bShowResultSet is sent as an INTEGER 1 rather than as a BOOLEAN.
        cmd.append(new ParamItem(1, Types.INTEGER, "bShowResultSet"));
        cmd.append(new ParamItem(bMasterCash, Types.BOOLEAN, "bMasterCash"));         
        // The application ID comes from controlMgr, not from the caller.
        cmd.append(new ParamItem(controlMgr.getApplicationID(), Types.INTEGER, "nApplicationID"));
        // nAccType is sent as TINYINT even though the Java parameter is an int.
        cmd.append(new ParamItem(nAccType, Types.TINYINT, "nAccType"));       
        // nRetVal is always sent with the value -1.
        cmd.append(new ParamItem(-1, Types.INTEGER, "nRetVal"));       
        
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }
    
    /**
     * Link up client party account online
     * 
     * @param sClientCode
     * @param sAccNo
     * @param nTemplateID
     * @param sSettlementAccNo
     * @param nAccType
     * @param sPartyCode
     * @param sBalanceCcy
     * @param bProductRestriction
     * @param sProducts
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet linkUpClientParty(
            String sClientCode,
            String sAccNo,
            int nTemplateID, 
            String sSettlementAccNo,    
            int nAccType,
            String sPartyCode,
            String sBalanceCcy,
            boolean bProductRestriction, 
            String sProducts
            ) throws IOException, ExtendException, FXFieldNotFoundException { 
    
        String sDomainCode = null;  
        int nSourceType = -1;
        
        // Mode 3 and a procedure name without the dbo. prefix. With this mode the reply is read as
        // an Object[] rather than a single result set.
        RequestCmd cmd = new RequestCmd("spClientPartyManage", 3);

        cmd.append(controlMgr.getSessionID());
        // The action is fixed to 1, in the slot where manageClientParty sends nAction.
        cmd.append(1); 
        cmd.append(sDomainCode);   
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(nTemplateID, -1);
        cmd.append(sSettlementAccNo);
        cmd.append(sPartyCode);
        cmd.append(sBalanceCcy);                 
        // Here the boolean is sent as int 1 or 0, whereas manageClientParty sends a typed BOOLEAN
        // item.
        cmd.append(bProductRestriction ? 1 : 0);
        cmd.append(sProducts);   
        cmd.append(1); // bShowResultSet
        
        // nSourceType and the value after it are both -1 with the sentinel second argument.
        // nAccType then follows with a plain append.
        cmd.append(nSourceType, -1); 
        cmd.append(-1, -1);             
        cmd.append(nAccType);    

        Serializable reply = controlMgr.sendRequestReply(cmd);
        // Element 1 of the reply array is taken as the result set. A non-array reply throws
        // ClassCastException, and an array with fewer than two elements throws
        // ArrayIndexOutOfBoundsException.
        return (FXResultSet) ((Object[])reply)[1];
    }
       
    /**
     * Get balance list
     * 
     * @param sDomainCode
     * @param sClientCode
     * @param sAccNo
     * @param sPartyCode
     * @param sPartyCcy
     * @param sSettlementAccNo
     * @param dtDate End date
     * @return
     * @throws IOException
     * @throws ExtendException
     * @throws FXFieldNotFoundException 
     */
    public FXResultSet getClientBalanceList(String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, Date dtDate) throws IOException, ExtendException, FXFieldNotFoundException {
        // A named-parameter command in which domain code and party currency are typed CHAR and the
        // other codes VARCHAR.
        RequestCmd cmd = new RequestCmd("dbo.spClientBalanceListGet", 2, true);
        cmd.append(new ParamItem(controlMgr.getSessionID(), Types.VARCHAR, "sSessionID"));
        cmd.append(new ParamItem(sDomainCode, Types.CHAR, "sDomainCode"));
        cmd.append(new ParamItem(sClientCode, Types.VARCHAR, "sClientCode"));     
        cmd.append(new ParamItem(sAccNo, Types.VARCHAR, "sAccNo"));   
        cmd.append(new ParamItem(sPartyCode, Types.VARCHAR, "sPartyCode"));
        cmd.append(new ParamItem(sPartyCcy, Types.CHAR, "sPartyCcy"));           
        cmd.append(new ParamItem(sSettlementAccNo, Types.VARCHAR, "sSettlementAccNo"));   
        // dtDate is a java.sql.Date and is sent as a DATE item.
        cmd.append(new ParamItem(dtDate, Types.DATE, "dtDate"));  
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }    
    
    /**
     * Get balance information of client account
     * 
     * @param sClientCode
     * @param sAccNo
     * @param sPartyCode
     * @param sPartyCcy
     * @param sSettlementAccNo
     * @param dtDate Available at this date
     * @return
     * @throws IOException
     * @throws ExtendException
     * @throws FXFieldNotFoundException 
     */
    public Object[] getClientBalance(String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, Date dtDate) throws IOException, ExtendException, FXFieldNotFoundException {
        // A mode 3 call. The raw Object[] reply goes back to the caller unparsed, so callers must
        // know its layout.
        RequestCmd cmd = new RequestCmd("dbo.spClientBalanceGet", 3);
        String sDomainCode = null;
        cmd.append(controlMgr.getSessionID());  
        cmd.append(sDomainCode);   
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo); 
        // The date is appended last, after the settlement account number.
        cmd.append(dtDate);   
            
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (Object[])reply;
    }
    
    /**
     * Check if client is exist
     * 
     * @param sClientCode
     * @return
     * @throws IOException
     * @throws ExtendException
     * @throws FXFieldNotFoundException 
     */
    @Deprecated
    public boolean isClientExists(String sClientCode) throws IOException, ExtendException, FXFieldNotFoundException {
        // Searches with only the client code set and -1 for branch and status. It returns true
        // when the reply has at least one row and false for an empty reply.
        FXResultSet rst = getClientCodeList(controlMgr.getSessionID(), null, sClientCode, -1, -1);
        return rst.next();
    }
    
    /**
     * Validate a new client code
     * 
     * @param sDomainCode
     * @param sClientCode
     * @param nClientType
     * @param sInceptionPlace
     * @param bDebtor
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getNewClientCodeValidation(String sDomainCode, String sClientCode, int nClientType, String sInceptionPlace, boolean bDebtor) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spNewClientCodeValidationGet", 2, true);
        
        // Domain code is typed CHAR while the client code and inception place are VARCHAR.
        cmd.append(new ParamItem(sDomainCode, Types.CHAR, "sDomainCode"));  
        cmd.append(new ParamItem(sClientCode, Types.VARCHAR, "sClientCode"));  
        cmd.append(new ParamItem(nClientType, Types.INTEGER, "nClientType"));   
        cmd.append(new ParamItem(sInceptionPlace, Types.VARCHAR, "sInceptionPlace"));  
        cmd.append(new ParamItem(bDebtor, Types.BOOLEAN, "bDebtor"));
        // bExceptionWhenInvalid is always sent as true; callers cannot change it.
        cmd.append(new ParamItem(true, Types.BOOLEAN, "bExceptionWhenInvalid"));     
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    /**
     * Get Online login ID for client
     * 
     * @param sLoginID
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getClientLoginID(String sLoginID) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spRandomLoginIDGet", 2);  

        // The constant 2 comes before the requested login ID.
        cmd.append(2);
        cmd.append(sLoginID);        

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);    
        return rst;        
     }
    
    /**
     * Called once by the constructor and then every nRefreshThreshold ms from the timer thread. A
     * direct call makes the next Lite getter go back to the server.
     */
    public void clearBuffer() {
        synchronized(this) {       
            postToTypeList = null;         
            nationalityList = null; 
        }
    } 
    
    /**
     * Not static, so run can call the enclosing instance's clearBuffer. The constructor creates
     * one instance of it per ClientWorker.
     */
    class ClearBufferTask extends TimerTask {
        @Override
        public void run() {
            clearBuffer();
        }
    } 
    
    /**
     * Get client balance division detail
     * 
     * @param nBranchCode
     * @param sClientCode
     * @param sAccNo
     * @param sPartyCode
     * @param sPartyCcy
     * @param sSettlementAccNo
     * @param sProductCode
     * @param dtTransaction
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getClientBalanceDivisionDetail(int nBranchCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, String sProductCode, Date dtTransaction) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientBalanceDivisionDetailGet", 2);

        // A branch of -1 uses the sentinel form, like the branch filter in getClientList.
        cmd.append(nBranchCode, -1);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode); 
        cmd.append(sPartyCcy); 
        cmd.append(sSettlementAccNo); 
        cmd.append(sProductCode); 
        // The transaction date goes last as a java.sql.Date. There is no session ID in this call.
        cmd.append(dtTransaction);  // transaction date
       
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);    
        return rst;        
    }
    
    
     /**
      * @param dtFrom
      * @param dtTo
      * @param sClientOpeningRef Client opening ref nos. Use ',' as delimiter <br>
      * For example : '301202000001,301202000002,.....'
      * @param nStatus
      * @param nAccountType
      * @return
      * @throws IOException
      * @throws ExtendException 
      */
        public FXResultSet getClientOpeningList(Date dtFrom, Date dtTo, String sClientOpeningRef, int nStatus, int nAccountType) throws IOException, ExtendException {   
        RequestCmd cmd = new RequestCmd("dbo.spClientOpeningListGet", 2);
        String sDomainCode = null;
        String sClientCode = null;
        // Domain, client code and the online-application filter are fixed to null or -1. Only the
        // dates, refs, status and account type come from the caller.
        int nOnlineApplication = -1;

        cmd.append(dtFrom);
        cmd.append(dtTo);
        // The refs travel as one comma-delimited string, as in the javadoc example. A single ref
        // needs no comma.
        cmd.append(sClientOpeningRef);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        // Status and account type of -1 use the sentinel form, so -1 asks for no filter on them in
        // the same way as elsewhere.
        cmd.append(nStatus, -1);
        cmd.append(nAccountType, -1);
        cmd.append(nOnlineApplication, -1);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);    
        return rst;        
    }
        
    public FXResultSet getClientOpening(String sClientOpeningRef) throws IOException, ExtendException { 
        RequestCmd cmd = new RequestCmd("dbo.spClientOpeningGet", 2);
        // Only one opening ref is sent, with no session ID and no other filter.
        cmd.append(sClientOpeningRef);        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;                 
    }    
    
    public FXResultSet manageClientOpening(int nAction, String sClientOpeningRef, String sXML, String sRemark, int nStatus) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientOpeningManage", 2);
        
        cmd.append(controlMgr.getSessionID());
        cmd.append(nAction);
        cmd.append(sClientOpeningRef);
        cmd.append(sXML);
        cmd.append(sRemark);
        // nStatus uses the -1 sentinel form; the convenience methods below pass -1 when the status
        // should not be set.
        cmd.append(nStatus, -1);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }
    
    public FXResultSet manageClientOpeningRemark(String sClientOpeningRef, String sRemark) throws IOException, ExtendException {
        // Action 2 with only the remark set. The XML is null and the status is -1.
        return manageClientOpening(2, sClientOpeningRef, null, sRemark, -1);            
    }
    
    public FXResultSet rejectClientOpening(String sClientOpeningRef) throws IOException, ExtendException {
        // Action 4 with status CLIENT_OPENING_STATUS_REJECTED (5) and no remark or XML.
        return manageClientOpening(4, sClientOpeningRef, null, null, CLIENT_OPENING_STATUS_REJECTED);            
    }
    
    public FXResultSet getCountryList() throws IOException, ExtendException {   
        // Defaults to no wildcards and enabled countries only.
        return getCountryList(null, null, true);
    }    
    
    public FXResultSet getCountryList(String sCountryWildcard, String sCountryNameWildcard, boolean bEnabledOnly) throws IOException, ExtendException {   
        RequestCmd cmd = new RequestCmd("dbo.spCountryListGet", 2, true);
        
        cmd.append(new ParamItem(sCountryWildcard, Types.NVARCHAR, "sCountryWildcard"));    
        cmd.append(new ParamItem(sCountryNameWildcard, Types.NVARCHAR, "sCountryNameWildcard"));  
        // The Java parameter bEnabledOnly is sent under the name bEnableOnly.
        cmd.append(new ParamItem(bEnabledOnly, Types.BOOLEAN, "bEnableOnly"));  

        return (FXResultSet)controlMgr.sendRequestReply(cmd);      
    }  
    
    public FXResultSet getInceptionPlaceList() throws IOException, ExtendException {
        // No parameters are appended; the named-parameter mode is used with an empty list.
        RequestCmd cmd = new RequestCmd("dbo.spInceptionPlaceListGet", 2, true);           
        return (FXResultSet)controlMgr.sendRequestReply(cmd);      
    }
    
    public FXResultSet getNewClientCode(String sCountry, String sClienttype, boolean bIsDebtor) throws IOException, ExtendException {   
        RequestCmd cmd = new RequestCmd("dbo.spNewClientCodeGet", 2, true);    
        
        cmd.append(new ParamItem(sCountry, Types.VARCHAR, "sCountry"));
        // The client type is a String here, sent as VARCHAR, unlike the int client type codes used
        // elsewhere in this class.
        cmd.append(new ParamItem(sClienttype, Types.VARCHAR, "sClientType"));
        cmd.append(new ParamItem(bIsDebtor, Types.BOOLEAN, "bIsDebtor"));
        
        return (FXResultSet)controlMgr.sendRequestReply(cmd);      
    }
    
    public FXResultSet getTrusteeList(String sSessionID, int nBranchCode) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTrusteeListGet", 2, true);

        cmd.append(new ParamItem(sSessionID, Types.VARCHAR, "sSessionID"));  
        // The branch is sent as a plain INTEGER item, so -1 goes as -1 rather than being turned
        // into null.
        cmd.append(new ParamItem(nBranchCode, Types.INTEGER, "nBranchCode"));        

        return (FXResultSet)controlMgr.sendRequestReply(cmd);      
    }
    
    public FXResultSet getClientTrusteeList(String sDomainCode, String sClientCode) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientTrusteeListGet", 2, true);

        cmd.append(new ParamItem(sDomainCode, Types.CHAR, "sDomainCode"));
        cmd.append(new ParamItem(sClientCode, Types.VARCHAR, "sClientCode"));       
        return (FXResultSet)controlMgr.sendRequestReply(cmd);      
    }
    
    public FXResultSet getIDDocType(int nClientGroupType) throws IOException, ExtendException { 
        RequestCmd cmd = new RequestCmd("dbo.spIDDocTypeListGet", 2, true);       
        // The group type is typed SMALLINT.
        cmd.append(new ParamItem(nClientGroupType, Types.SMALLINT, "nClientGroupType"));

        return (FXResultSet)controlMgr.sendRequestReply(cmd);     
    }
    
    public FXResultSet getClientInformation(String sSessionID, boolean bEntity, String sClientCode, String sFirstCode, String sLastCode, String sEntityCode, String sIDNumber) throws IOException, ExtendException { 
        RequestCmd cmd = new RequestCmd("dbo.spClientCSGet", 2, true);
        
        cmd.append(new ParamItem(sSessionID, Types.VARCHAR, "sSessionID"));
        cmd.append(new ParamItem(sClientCode, Types.VARCHAR, "sClientCode"));  
        // sFirstCode, sLastCode and sEntityCode are sent as sFirstName, sLastName and sEntityName.
        // bEntity, the second Java parameter, is appended last.
        cmd.append(new ParamItem(sFirstCode, Types.NVARCHAR, "sFirstName"));    
        cmd.append(new ParamItem(sLastCode, Types.NVARCHAR, "sLastName"));   
        cmd.append(new ParamItem(sEntityCode, Types.NVARCHAR, "sEntityName"));         
        cmd.append(new ParamItem(sIDNumber, Types.NVARCHAR, "sIDNumber"));
        cmd.append(new ParamItem(bEntity, Types.BOOLEAN, "bEntity"));      
        
        return (FXResultSet)controlMgr.sendRequestReply(cmd);     
    }
    
    public FXResultSet getApplicantIDDocList(int nApplicantID) throws IOException, ExtendException {  
        RequestCmd cmd = new RequestCmd("dbo.spApplicantIDDocListGet", 2, true); 
        // Negative IDs become a null SMALLINT item, e.g. -1 sends null while 0 sends 0.
        cmd.append(new ParamItem(nApplicantID < 0 ? null : nApplicantID, Types.SMALLINT, "nApplicantID"));

        return (FXResultSet)controlMgr.sendRequestReply(cmd);    
    }
    
    public FXResultSet getApplicantBeneficiaryList(int nApplicantID) throws IOException, ExtendException {  
        RequestCmd cmd = new RequestCmd("dbo.spApplicantBeneficiaryListGet", 2, true); 
        // Uses the same negative-to-null rule as getApplicantIDDocList.
        cmd.append(new ParamItem(nApplicantID < 0 ? null : nApplicantID, Types.SMALLINT, "nApplicantID"));

        return (FXResultSet)controlMgr.sendRequestReply(cmd);         
    }
    
    public FXResultSet getApplicantLegalCounselList(int nApplicantID) throws IOException, ExtendException {  
        RequestCmd cmd = new RequestCmd("dbo.spApplicantLegalCounselListGet", 2, true); 
        // Uses the same negative-to-null rule as the other applicant lookups.
        cmd.append(new ParamItem(nApplicantID < 0 ? null : nApplicantID, Types.SMALLINT, "nApplicantID"));

        return (FXResultSet)controlMgr.sendRequestReply(cmd);             
    }
    
    /**
     * Check if exist deal for this client
     * 
     * @param sDomainCode
     * @param sClientCode
     * @return return true if exist, otherwise false
     * @throws IOException
     * @throws ExtendException 
     */
    public boolean hasClientTrade(String sDomainCode, String sClientCode) throws IOException, ExtendException {  
        RequestCmd cmd = new RequestCmd("dbo.spClientHasTrade", 2, true); 
        cmd.append(new ParamItem(sDomainCode, Types.CHAR, "sDomainCode"));
        cmd.append(new ParamItem(sClientCode, Types.VARCHAR, "sClientCode"));

        try {
            FXResultSet rs = (FXResultSet)controlMgr.sendRequestReply(cmd);
            // True only when the reply has a row and its column 0 reads true; an empty reply gives
            // false.
            return rs.next() &&  rs.getBoolean(0);    
        } catch (FXFieldNotFoundException ex) { }       
              
        // Reached when FXFieldNotFoundException is thrown in the try block. That exception is
        // dropped and reported as no trade, while IOException and ExtendException still propagate.
        return false;
    }
    
    public FXResultSet getBranchDomainOfClient(String sClientCode) throws IOException, ExtendException {
        String sSessionID = controlMgr.getSessionID();
        // The session ID and client code are the only arguments.
        RequestCmd cmd = new RequestCmd("dbo.spBranchDomainOfClientGet", 2);
        cmd.append(sSessionID);
        cmd.append(sClientCode);
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);    
        return rst;        
    }
    
    /**
     * Get list of EDM clients in a specific branch
     * 
     * @param nBranchCode
     * @param sAccountNoFrom
     * @param sAccountNoTo
     * @param dtDateFrom
     * @param dtDateTo
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getEdmClient(int nBranchCode, String sAccountNoFrom, String sAccountNoTo, Date dtDateFrom, Date dtDateTo) throws IOException, ExtendException {
        String sSessionID = controlMgr.getSessionID();
        RequestCmd cmd = new RequestCmd("dbo.spReportEdmGet", 2);
        cmd.append(sSessionID);
        // The branch uses the single-argument append, so -1 is not given the sentinel second
        // argument used by the other branch filters.
        cmd.append(nBranchCode);
        cmd.append(sAccountNoFrom);
        cmd.append(sAccountNoTo);
        cmd.append(dtDateFrom);
        cmd.append(dtDateTo);
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);    
        return rst;        
    } 
    
    /**
     *Get list of clients in a specific branch
     * 
     * @param nBranchCode
     * @param sAccountNoFrom
     * @param sAccountNoTo
     * @param dtDateFrom
     * @param dtDateTo
     * @return
     * @throws IOException
     * @throws ExtendException 
     */
    public FXResultSet getClientInfo(int nBranchCode, String sAccountNoFrom, String sAccountNoTo, Date dtDateFrom, Date dtDateTo) throws IOException, ExtendException {
        String sSessionID = controlMgr.getSessionID();
        RequestCmd cmd = new RequestCmd("dbo.spReportClientInfoGet", 2);
        cmd.append(sSessionID);
        // Same argument layout as getEdmClient, with the branch appended without the sentinel
        // argument.
        cmd.append(nBranchCode);
        cmd.append(sAccountNoFrom);
        cmd.append(sAccountNoTo);
        cmd.append(dtDateFrom);
        cmd.append(dtDateTo);
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);    
        return rst;        
    }
    
    public static boolean isIndividual(int nClientType) {
        // Type 1 matches the javadoc mapping 1:Individual.
        return nClientType == 1;
    }
     
    public static boolean isJoint(int nClientType) {
        // Type 2 matches 2:Joint account in the javadoc mapping.
        return nClientType == 2;
    }
    
    public static boolean isCorporate(int nClientType) {
        // Type 3 matches 3:Corporate in the javadoc mapping.
        return nClientType == 3;
    }

    public static boolean isTrust(int nClientType) {
        // Type 4 lies outside the javadoc's 1 to 3 list but is tested here.
        return nClientType == 4;
    }

    public static boolean isPerson(int nClientType) {
        // True for types 1 and 2, the same as isIndividual or isJoint. Types 3 and 4 give false.
        return nClientType == 1 || nClientType == 2;
    }
}
