/*
 * Fetches report filter lists by sending named requests through the inherited controlMgr and
 * casting each reply to an FXResultSet. The getXxxFilter overloads form a ladder: each fixes a
 * type code from 1 to 6 and fills in only the criteria that level knows, leaving the rest null or
 * -1, then funnels into getCommonFilter. Each deprecated overload differs from its replacement
 * only by passing a null domain code. getCommonFilter packs the session ID and all criteria
 * positionally into one request, while getCCAFilter and getLynxClient each build a separate
 * request of their own.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extends the pCommon class of the same simple name, which is why the superclass has to be written
 * fully qualified.
 */
public class ReportWorker extends com.zalrilio.feapp.pCommon.ReportWorker {
    
    /**
     * Hands the manager to the superclass constructor; controlMgr, which every request below
     * relies on, is not assigned anywhere in this class.
     */
    public ReportWorker (AssetManagementManager t_mgr) {
        super(t_mgr);
    }
    /**
     * Same as the domain-aware overload below, but with a null domain code.
     */
    @Deprecated
    public FXResultSet getClientFilter(int nBranchCode, boolean bOnlyLinkedClient) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode, null, null, null, null, null, null, null, -1, -1, -1, 1, bOnlyLinkedClient);
    }
    /**
     * Type code 1 sends no client, custodian or account range, and all three int criteria are -1;
     * this is the only level that forwards bOnlyLinkedClient, since every other level passes
     * false.
     */
    public FXResultSet getClientFilter(int nBranchCode,String sDomainCode, boolean bOnlyLinkedClient) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode, sDomainCode, null, null, null, null, null, null, -1, -1, -1, 1, bOnlyLinkedClient);
    }
    @Deprecated
    public FXResultSet getCustodianFilter(int nBranchCode, String sClientForm, String sClientTo) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode, null, sClientForm, sClientTo, null, null, null, null, -1, -1, -1, 2, false);
    }
    
    /**
     * Type code 2 narrows the list by the client range only.
     */
    public FXResultSet getCustodianFilter(int nBranchCode, String sDomainCode, String sClientForm, String sClientTo) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode, sDomainCode, sClientForm, sClientTo, null, null, null, null, -1, -1, -1, 2, false);
    }
    
    @Deprecated
    public FXResultSet getSettleAccFilter(int nBranhCode, String sClientForm, String sClientTo, String sCustodianFrom, String sCustodianTo) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranhCode, null, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, null, null, -1, -1, -1, 3, false);
    }
    /**
     * Type code 3 adds the custodian range to the client range.
     */
    public FXResultSet getSettleAccFilter(int nBranchCode, String sDomainCode, String sClientForm, String sClientTo, String sCustodianFrom, String sCustodianTo) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode, sDomainCode, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, null, null, -1, -1, -1, 3, false);
    }
    @Override
    @Deprecated
    public FXResultSet getTradingTypeFilter(int nBranhCode, String sClientForm, String sClientTo, String sCustodianFrom, String sCustodianTo, String sSettlementAccNoFrom, String sSettlementAccNoTo) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranhCode, null, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, sSettlementAccNoFrom, sSettlementAccNoTo, -1, -1, -1, 4, false);
    }
    
    /**
     * Type code 4 adds the settlement account range, with the trading and product type criteria
     * still at -1.
     */
    public FXResultSet getTradingTypeFilter(int nBranchCode, String sDomainCode, String sClientForm, String sClientTo, String sCustodianFrom, String sCustodianTo, String sSettlementAccNoFrom, String sSettlementAccNoTo) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode, sDomainCode, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, sSettlementAccNoFrom, sSettlementAccNoTo, -1, -1, -1, 4, false);
    }
    @Override
    @Deprecated
    public FXResultSet getProductTypeFilter(int nBranhCode, String sClientForm, String sClientTo, String sCustodianFrom, 
            String sCustodianTo, String sSettlementAccNoFrom, String sSettlementAccNoTo, int nTradingType) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranhCode, null, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, sSettlementAccNoFrom, sSettlementAccNoTo, nTradingType, -1, -1, 5, false);
    }
    /**
     * Type code 5 adds the trading type but leaves both product type bounds at -1.
     */
    public FXResultSet getProductTypeFilter(int nBranhCode,String sDomainCode, String sClientForm, String sClientTo, String sCustodianFrom, 
            String sCustodianTo, String sSettlementAccNoFrom, String sSettlementAccNoTo, int nTradingType) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranhCode,sDomainCode, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, sSettlementAccNoFrom, sSettlementAccNoTo, nTradingType, -1, -1, 5, false);
    }
    @Override
    @Deprecated
    public FXResultSet getProductFilter(int nBranhCode, String sClientForm, String sClientTo, String sCustodianFrom, String sCustodianTo, 
            String sSettlementAccNoFrom, String sSettlementAccNoTo, int nTradingType, int nProductTypeFrom, int nProductTypeTo ) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranhCode, null, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, sSettlementAccNoFrom, sSettlementAccNoTo, nTradingType, nProductTypeFrom, nProductTypeTo, 6, false);
    }
    /**
     * Type code 6 is the only level that fills in every criterion.
     */
    public FXResultSet getProductFilter(int nBranchCode,String sDomainCode, String sClientForm, String sClientTo, String sCustodianFrom, String sCustodianTo, 
            String sSettlementAccNoFrom, String sSettlementAccNoTo, int nTradingType, int nProductTypeFrom, int nProductTypeTo ) throws IOException, ExtendException, FXFieldNotFoundException {
        return getCommonFilter(nBranchCode,sDomainCode, sClientForm, sClientTo, sCustodianFrom, sCustodianTo, sSettlementAccNoFrom, sSettlementAccNoTo, nTradingType, nProductTypeFrom, nProductTypeTo, 6, false);
    }
    
    
    /**
     * Fixes bActiveClientsOnly to false. For example, getSettleAccFilter(5, "D", "A", "B", "C1",
     * "C2") arrives here as (5, "D", "A", "B", "C1", "C2", null, null, -1, -1, -1, 3, false), and
     * the request ends with 3, 0, 0.
     */
    public FXResultSet getCommonFilter(int nBranchCode,String sDomainCode, String sClientCodeFrom, String sClientCodeTo, String sCustodianFrom, 
            String sCustodianTo, String sSettlemtnAccNoFrom, String sSettlementAccNoTo, int nTradingType,
            int nProductTypeFrom, int nProductTypeTo, int nType, boolean bOnlyLinkedClient) throws IOException, ExtendException, FXFieldNotFoundException {
       return getCommonFilter(nBranchCode, sDomainCode, sClientCodeFrom, sClientCodeTo, sCustodianFrom, 
            sCustodianTo, sSettlemtnAccNoFrom, sSettlementAccNoTo, nTradingType, nProductTypeFrom, nProductTypeTo, nType, bOnlyLinkedClient, false);
    }
    
    /**
     * Values are appended positionally, so the order of the append calls decides which slot each
     * value lands in; swapping two lines silently swaps the criteria.
     */
    public FXResultSet getCommonFilter(int nBranchCode,String sDomainCode, String sClientCodeFrom, String sClientCodeTo, String sCustodianFrom, 
            String sCustodianTo, String sSettlemtnAccNoFrom, String sSettlementAccNoTo, int nTradingType,
            int nProductTypeFrom, int nProductTypeTo, int nType, boolean bOnlyLinkedClient, boolean bActiveClientsOnly) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmdDep = new RequestCmd("dbo.spReportCommonFilterListGet",2);
        // The session ID is read from controlMgr on every call rather than cached, so it always
        // comes first in the request.
        String sSessionID = controlMgr.getSessionID();
        cmdDep.append(sSessionID);
        // The int criteria use the two-argument append with -1, the same value the overloads pass
        // when a criterion is absent; nType uses the one-argument form.
        cmdDep.append(nBranchCode, -1);
        cmdDep.append(sDomainCode);
        cmdDep.append(sClientCodeFrom);
        cmdDep.append(sClientCodeTo);
        cmdDep.append(sCustodianFrom);
        cmdDep.append(sCustodianTo);
        cmdDep.append(sSettlemtnAccNoFrom);
        cmdDep.append(sSettlementAccNoTo);
        cmdDep.append(nTradingType, -1);
        cmdDep.append(nProductTypeFrom, -1);
        cmdDep.append(nProductTypeTo, -1);
        cmdDep.append(nType);
        // Both flags are sent as 1 or 0, not as booleans.
        cmdDep.append(bOnlyLinkedClient?1:0);
        cmdDep.append(bActiveClientsOnly?1:0);
        // If the reply is not an FXResultSet, the cast below throws ClassCastException rather than
        // one of the declared exceptions.
        Serializable sResult = controlMgr.sendRequestReply(cmdDep);         
        return (FXResultSet) sResult;        
    }
    /**
     * Unlike getCommonFilter, this method takes the session ID from the caller instead of from
     * controlMgr, sends no branch code or account, trading or product criteria, and its request
     * name has no dbo prefix.
     */
    @Deprecated
    public FXResultSet getCCAFilter(String sSessionID, String sDomainCode, String sClientFrom, String sClientTo, String sCustodianFrom, String sCustodianTo, int nType) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmdDep = new RequestCmd("spReportCCAFilterListGet",2);
        cmdDep.append(sSessionID);
        cmdDep.append(sDomainCode);
        cmdDep.append(sClientFrom);
        cmdDep.append(sClientTo);
        cmdDep.append(sCustodianFrom);
        cmdDep.append(sCustodianTo);
        cmdDep.append(nType);
        Serializable sResult = controlMgr.sendRequestReply(cmdDep);         
        return (FXResultSet) sResult;        
    }
    
    /**
     * get lynx client
     */
    public FXResultSet getLynxClient() throws IOException, ExtendException, FXFieldNotFoundException {
        // Sends the request with no appended values, not even the session ID.
        RequestCmd cmdDep = new RequestCmd("dbo.spLynxClientGet",2);
        Serializable sResult = controlMgr.sendRequestReply(cmdDep);         
        return (FXResultSet) sResult;        
    }
}
