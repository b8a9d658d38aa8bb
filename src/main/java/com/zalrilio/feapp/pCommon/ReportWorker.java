/*
 * Supplies report screens with combo-box placeholder entries and with server queries and updates
 * for closing prices, valuations, master accounts and client units. Each server method packs its
 * arguments positionally into a RequestCmd, sends it through the controlMgr inherited from
 * BaseWorker, and casts the reply to FXResultSet. The four filter methods do no work here: each
 * always throws ExtendException, so a subclass must override them before they return data. Session
 * IDs are passed in by callers rather than read from controlMgr.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;

public class ReportWorker extends BaseWorker {
    /**
     * Selectors for getCBDefaultList. Only S_ALL and S_SELECT are tested there; any other value
     * falls through to the N/A entry.
     */
    public static int S_ALL = 1;
    public static int S_NA = 2;
    public static int S_SELECT = 3;
    
    /**
     * Shared placeholder entries with keys -1, -10 and -9, whose labels are HTML fragments in
     * italics.
     */
    public static KVPair kvAll = new KVPair(-1, "<html><i>  -- All --</i></html>");
    public static KVPair kvNA = new KVPair(-10, "<html><i>  -- N/A --</i></html>");
    public static KVPair kvSelect = new KVPair(-9, "<html><i>  -- Select --</i></html>");
    
    public ReportWorker(ControlManager controlMgr) {
        super(controlMgr);
        
    }
    
    /**
     * Builds a new one-entry list for the head of a combo box: S_ALL gives kvAll, S_SELECT gives
     * kvSelect, and any other value, e.g. S_NA (2) or 0, gives kvNA. The list holds the shared
     * static instances themselves, so changing an entry affects every list.
     */
    public static FastArrayList getCBDefaultList(int nType)
    {
        FastArrayList list = new FastArrayList();
        if (nType == S_ALL)     list.add(kvAll);
        else if (nType == S_SELECT) list.add(kvSelect);
        else     list.add(kvNA);
        return list;
    }
    
    public FXResultSet getClosingPrice(Date dtDate, boolean bLastTrade)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        RequestCmd cmd = new RequestCmd("spClosingPriceGet", 2);
        cmd.append(dtDate);
        // The last-trade flag follows the date as 1 or 0.
        cmd.append(bLastTrade ? 1 : 0);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public FXResultSet getLynxClosingPriceCheck(
            String sExportDates, 
            String sClosingPrices, 
            String sISINCodes, 
            String sCurrencys)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        // The four strings are passed unchanged; no parsing or validation happens in this method.
        RequestCmd cmd = new RequestCmd("spLynxClosingPriceGet", 2);
        cmd.append(sExportDates);
        cmd.append(sClosingPrices);
        cmd.append(sISINCodes);
        cmd.append(sCurrencys);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet getLynxLastImportDate()
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        // The command is sent with no arguments appended.
        RequestCmd cmd = new RequestCmd("spLynxLastImportDateGet", 2);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet getMasterProductValuation(Date dtDate)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        RequestCmd cmd = new RequestCmd("spProductMasterValuationListGet", 2);
        cmd.append(dtDate);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public FXResultSet setMasterProductValuation(
            String sSessionID,
            String sSeriesCodes, 
            String sProductCodes, 
            String sUnit, 
            String sNav,
            Date dtDate)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Session ID first, then the series and product code strings, sUnit, sNav and the date, in
        // this fixed order.
        RequestCmd cmd = new RequestCmd("spProductMasterValuationManage", 2);
        cmd.append(sSessionID);
        cmd.append(sSeriesCodes);
        cmd.append(sProductCodes);
        cmd.append(sUnit);
        cmd.append(sNav);
        cmd.append(dtDate);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet setClosingPrice(
            String sSessionID, 
            String sProductCodes, 
            String sValuationDates, 
            String sIndicativePrices, 
            String sBids, 
            String sAsks, 
            String sLasts, 
            Date dtDate,
            boolean bValuation)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        RequestCmd cmd = new RequestCmd("spClosingPriceSet", 2);
        cmd.append(sSessionID);
        cmd.append(sProductCodes);
        cmd.append(sValuationDates);
        cmd.append(sIndicativePrices);
        cmd.append(sBids);
        cmd.append(sAsks);
        cmd.append(sLasts);
        cmd.append(dtDate);
        // bValuation goes last as 1 or 0, after the date; the three price-list strings before it
        // are sent as given.
        cmd.append(bValuation ? 1 : 0);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);        
    }    
    
    public FXResultSet getTradingTypeFilter(
          int nBranhCode, 
          String sClientForm, 
          String sClientTo, 
          String sCustodianFrom, 
          String sCustodianTo, 
          String sSettlementAccNoFrom, 
          String sSettlementAccNoTo)
        throws IOException, ExtendException, FXFieldNotFoundException
    {
          // Always throws ExtendException, whatever the arguments; a subclass has to override this
          // method for the filter to work.
          throw new ExtendException("Invalid method call, call derived instead");
    }
    
    public FXResultSet getMasterAccList(
          String sSessionID,
          int nMasterAccID, 
          String sMasterAccNo) 
            throws IOException, ExtendException, FXFieldNotFoundException 
    {
        RequestCmd cmd = new RequestCmd("spMasterAccountListGet", 2);
        cmd.append(sSessionID);
        // nMasterAccID goes through the two-argument append with -1, unlike the plain int appends
        // elsewhere in this class.
        cmd.append(nMasterAccID, -1);
        cmd.append(sMasterAccNo);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public FXResultSet getClientValuation(
            String sSessionID,
            int nMasterAccID, 
            String sDomainCode, 
            String sClientCode,
            Date dtDate,
            boolean bUseLastTradeDate)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        RequestCmd cmd = new RequestCmd("dbo.spClientValuationListGet", 2);
        cmd.append(sSessionID);
        // Same ID handling as getMasterAccList; bUseLastTradeDate is sent as 1 or 0 after the
        // date.
        cmd.append(nMasterAccID, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(dtDate);
        cmd.append(bUseLastTradeDate ? 1 : 0);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public FXResultSet getClientUnit(
            String sSessionID, 
            String sClientCode,
            Date dtDate,
            boolean bUseLastTradeDate)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Queries by client code and date only, with bUseLastTradeDate sent as 1 or 0.
        RequestCmd cmd = new RequestCmd("dbo.spClientQuantityMarketValueListGet", 2);
        cmd.append(sSessionID);
        cmd.append(sClientCode);
        cmd.append(dtDate);
        cmd.append(bUseLastTradeDate ? 1 : 0);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public FXResultSet setClientValuation(
        String sSessionID,
        Date dtDate,
        String sClientValuationXML)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        RequestCmd cmd = new RequestCmd("spClientValuationManage", 2);
        cmd.append(sSessionID);
        cmd.append(dtDate);
        // The XML string is sent unchanged; it is neither built nor checked here.
        cmd.append(sClientValuationXML);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet setClientUnit(String sSessionID, Date dtDate, String sXML)
            throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Write counterpart of getClientUnit, with the same session and date layout and the
        // payload in sXML.
        RequestCmd cmd = new RequestCmd("spClientQuantityMarketValueManage", 2);
        cmd.append(sSessionID);
        cmd.append(dtDate);
        cmd.append(sXML);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet getProductTypeFilter(
          int nBranchCode, 
          String sClientFrom, 
          String sClientTo, 
          String sCustodianFrom, 
          String sCustodianTo, 
          String sSettlementAccNoFrom, 
          String sSettlementAccNoTo, 
          int nTradingType)
        throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Always throws ExtendException, like getTradingTypeFilter.
        throw new ExtendException("Invalid method call, call derived instead");
    }
    
    public FXResultSet getProductFilter(
          int nBranchCode,
          String sClientFrom,
          String sClientTo, 
          String sCustodianFrom,
          String sCustodianTo,
          String sSettlementAccNoFrom, 
          String sSettlementAccNoTo, 
          int nTradingType, 
          int nProductTypeFrom, 
          int nProductTypeTo) 
        throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Always throws ExtendException, like getTradingTypeFilter.
        throw new ExtendException("Invalid method call, call derived instead");
    }
    
    public FXResultSet getCommonFilter(
            int nBranchCode, 
            String sClientCodeFrom, 
            String sClientCodeTo, 
            String sCustodianFrom, 
            String sCustodianTo,
            String sSettlemtnAccNoFrom, 
            String sSettlementAccNoTo, 
            int nTradingType, 
            int nProductTypeFrom, 
            int nProductTypeTo,
            int nType, 
            boolean bOnlyLinkedClient)
    	throws IOException, ExtendException, FXFieldNotFoundException
    {
    	// Always throws ExtendException; the two extra selectors nType and bOnlyLinkedClient make
    	// no difference.
    	throw new ExtendException("Invalid method call, call derived instead");
    }

}
