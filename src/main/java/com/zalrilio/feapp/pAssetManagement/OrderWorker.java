/*
 * Builds database requests for orders, cash and margin holdings, pending-order changes and filter
 * lists, and sends them through the inherited controlMgr. Most reply types are cast to
 * FXResultSet. Most public methods are thin overloads that fill unused filters with null or -1 and
 * pass a fixed mode code. They then delegate to a single method per procedure, which appends its
 * values in a fixed sequence and makes one sendRequestReply call. No state is kept here beyond
 * controlMgr, so the calls have no required order. genSerialNo is the only method that works
 * purely locally.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pCommon.StatusWorker;
import com.zalrilio.feapp.pCommon.TypeWorker;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Every request method relies on controlMgr, a member of the common OrderWorker base class, to
 * send the command and return the reply.
 */
public class OrderWorker extends com.zalrilio.feapp.pCommon.OrderWorker{

    public OrderWorker(ControlManager controlMgr){
        super(controlMgr);
    } 
    
    /**
     * Looks up a single order by ID with every other filter cleared: null for objects, -1 for the
     * reference, trading type and status, and false for bShowXtrade. The -1 status goes through
     * the int-status overload, which turns it into a null status.
     */
    public FXResultSet getOrder(String sSessionID, int nID) throws java.io.IOException, ExtendException{
        return getOrderList(sSessionID, nID, null, null, -1, null, null, null, null, null, null, null, null, -1, -1, null, false);
    }     
    
    public FXResultSet getOrderList(
        String sSessionID, int nID, java.sql.Date dtFrom, java.sql.Date dtTo, int nReference, String sExchange
    ,   String sClientCode, String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo
    ,   String sBrokerCode, String sProductCode, int nTradingType, int nStatus, String sTransactionCode, boolean bShowXtrade) throws java.io.IOException, ExtendException{
        // Converts the single int status into the string form taken by the next overload. -1
        // becomes null, meaning no status filter, and any other value becomes its decimal text;
        // for example, 3 becomes "3".
        return getOrderList(
            sSessionID, nID, dtFrom, dtTo, nReference, sExchange
        ,   sClientCode, sAccNo, sCustodianCode, sCustodianCcy, sSettlementAccNo
        ,   sBrokerCode, sProductCode, nTradingType, nStatus == -1 ? null : String.valueOf(nStatus), sTransactionCode
        ,   bShowXtrade
        );
    }

    public FXResultSet getOrderList(
        String sSessionID, int nID, java.sql.Date dtFrom, java.sql.Date dtTo, int nReference, String sExchange
    ,   String sClientCode, String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo
    ,   String sBrokerCode, String sProductCode, int nTradingType, String sStatusArr, String sTransactionCode, boolean bShowXtrade) throws java.io.IOException, ExtendException{ 
        // Neither value is a parameter of this method; both are always sent as null so that the
        // appended values stay in the procedure's positions.
        String sDomainCode = null;
        String sApprovalStatusArr = null;
        // The values are appended in one fixed sequence, with domain code between exchange and
        // client code and approval status after status. A new filter must therefore be added at
        // the position the procedure expects, or every later value shifts.
        RequestCmd cmd = new RequestCmd("dbo.spOrderListGet", 2);
        cmd.append(sSessionID);
        // The int appends take -1 as a second argument, the same value the wrapper methods pass
        // for an unused numeric filter.
        cmd.append(nID, -1);
        cmd.append(dtFrom);
        cmd.append(dtTo);
        cmd.append(nReference, -1);
        cmd.append(sExchange);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sCustodianCode);
        cmd.append(sCustodianCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sBrokerCode);
        cmd.append(sProductCode);
        cmd.append(nTradingType, -1);
        cmd.append(sStatusArr);
        cmd.append(sApprovalStatusArr);
        cmd.append(sTransactionCode);
        // The boolean is sent as the integer 1 or 0, not as a boolean value.
        cmd.append(bShowXtrade ? 1 : 0);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }    
    
    public FXResultSet getOrderList(
        String sSessionID, int nID, java.sql.Date dtFrom, java.sql.Date dtTo, int nReference, String sExchange
    ,   String sClientCode, String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo
    ,   String sBrokerCode, String sProductCode, int nTradingType, int nType, int nStatus
    ,   int nBranchCode, String sExchangeWildCard, String sClientCodeWildCard, String sClientNameWildCard
    ,   String sCustodianCodeWildCard, String sSettlementAccNoWildCard, String sBrokerCodeWildCard
    ,   String sProductCodeWildCard) throws java.io.IOException, ExtendException{
        return null;
    }    

    /*
     * Get Cash Holding
     */
    public FXResultSet getCashHolding(String sSessionID, int nID) throws java.io.IOException, ExtendException{
        // Delegates with only the ID set and every string and date filter null.
        return getCashHolding(sSessionID, nID, null, null, null, null, null, null, null, null);
    }            

    public FXResultSet getCashHolding(
        String sSessionID, java.sql.Date dtDate, String sExchange, String sClientCode
    ,   String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo, String sProductCode) throws java.io.IOException, ExtendException{        
        // The date-driven lookup passes -1 as the ID so that the next overload is reached with no
        // specific holding selected.
        return getCashHolding(sSessionID, -1, dtDate, sExchange, sClientCode, sAccNo, sCustodianCode, sCustodianCcy, sSettlementAccNo, sProductCode);
    }
    
    public FXResultSet getCashHolding(
        String sSessionID, int nID, java.sql.Date dtDate, String sExchange, String sClientCode
    ,   String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo, String sProductCode) throws java.io.IOException, ExtendException{        
        // Domain code is always sent as null, in the fourth position.
        String sDomainCode = null;       
        // Appends the session, date and seven filter values in procedure order; nID is taken as an
        // argument but is not appended.
        RequestCmd cmd = new RequestCmd("spClientCashHoldingGet", 2);
        cmd.append(sSessionID);
        cmd.append(dtDate);
        cmd.append(sExchange);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sCustodianCode);
        cmd.append(sCustodianCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sProductCode);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
            
    /*
     * Get Cash Holding Detail
     */
    public FXResultSet getCashHoldingBreakdown(
        String sSessionID, java.sql.Date dtDate, String sExchange, String sClientCode
    ,   String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo, String sProductCode) throws java.io.IOException, ExtendException{        
        return null;
    }

    /*
     * Get Margin Holding
     */
    public FXResultSet getMarginHolding(
        String sSessionID, java.sql.Date dtDate, String sExchange, String sClientCode
    ,   String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo, String sProductCode) throws java.io.IOException, ExtendException{        
        // Same pattern as the cash holding lookup: -1 fills the ID slot, and the full overload
        // builds the request.
        return getMarginHolding(sSessionID, -1, dtDate, sExchange, sClientCode, sAccNo, sCustodianCode, sCustodianCcy, sSettlementAccNo, sProductCode);
    }
    
    public FXResultSet getMarginHolding(
        String sSessionID, int nID, java.sql.Date dtDate, String sExchange, String sClientCode
    ,   String sAccNo, String sCustodianCode, String sCustodianCcy, String sSettlementAccNo, String sProductCode) throws java.io.IOException, ExtendException{        
        // Domain code is sent as null to keep the later filters in their positions.
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("spClientMarginHoldingGet", 2);
        cmd.append(sSessionID);
        cmd.append(dtDate);
        cmd.append(sExchange);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sCustodianCode);
        cmd.append(sCustodianCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sProductCode);        
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    /*
     * Get Margin Holding Detail
     */
    public FXResultSet getMarginHoldingDetail(int nID) throws java.io.IOException, ExtendException{        
        // Takes no session ID; the request carries only the holding ID, appended without the -1
        // argument.
        RequestCmd cmd = new RequestCmd("spClientMarginHoldingDetailGet", 2);
        cmd.append(nID);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    /*
     * Order Balance Filter
     */
    public FXResultSet getOrderBalanceFilter(
        String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
    ,   String sCcy, String sSettlementAccNo, String sAccNo, int nType) throws java.io.IOException, ExtendException{
        // Domain code is always null, placed between branch code and client code.
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("spOrderAccountListGet", 2);
        cmd.append(sSessionID);
        // A branch code of -1 is passed with the -1 second argument, as the other unset numeric
        // filters are.
        cmd.append(nBranchCode, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sPartyCode);
        cmd.append(sCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sAccNo);
        // nType is appended plain, with no -1 argument; the wrapper methods below always supply a
        // code from 1 to 5.
        cmd.append(nType);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet getOrderFilterClient(
        String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
    ,   String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException{
        // Mode 1 of the account list; the four wrappers that follow use 2, 3, 4 and 5 with the
        // same arguments.
        return getOrderBalanceFilter(sSessionID, nBranchCode, sClientCode, sPartyCode, sCcy, sSettlementAccNo, sAccNo, 1);
    }
    
    public FXResultSet getOrderFilterCustodian(
        String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
    ,   String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException{
        return getOrderBalanceFilter(sSessionID, nBranchCode, sClientCode, sPartyCode, sCcy, sSettlementAccNo, sAccNo, 2);
    }
    
    public FXResultSet getOrderFilterCcy(
        String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
    ,   String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException{
        return getOrderBalanceFilter(sSessionID, nBranchCode, sClientCode, sPartyCode, sCcy, sSettlementAccNo, sAccNo, 3);
    }
    
    public FXResultSet getOrderFilterSettlementAcc(
        String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
    ,   String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException{
        return getOrderBalanceFilter(sSessionID, nBranchCode, sClientCode, sPartyCode, sCcy, sSettlementAccNo, sAccNo, 4);
    }
    
    public FXResultSet getOrderFilterBankCustodian(
        String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
    ,   String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException{
        return getOrderBalanceFilter(sSessionID, nBranchCode, sClientCode, sPartyCode, sCcy, sSettlementAccNo, sAccNo, 5);
    }
    
    /*
     * Order Product Filter
     */
    public FXResultSet getOrderProductFilter(
        String sSessionID, String sBrokerCode, String sExchange, String sProductCode
    ,   String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy
    ,   String sSettlementAccNo, int nProductType, int nType) throws java.io.IOException, ExtendException{
        // Domain code is null and comes after product code here, unlike its position in the order
        // list request.
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("spOrderProductListGet", 2);
        cmd.append(sSessionID);
        cmd.append(sBrokerCode);
        cmd.append(sExchange);
        cmd.append(sProductCode);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo);
        // Product type -1 is passed with the -1 argument; nType is appended plain.
        cmd.append(nProductType, -1);
        cmd.append(nType);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet getOrderFilterBroker(String sSessionID) throws java.io.IOException, ExtendException{
        // Mode 1 with every filter null and product type -1, so only the session restricts the
        // result.
        return getOrderProductFilter(sSessionID, null, null, null, null, null, null, null, null, -1, 1);
    }
    
    public FXResultSet getOrderFilterExchange(String sSessionID) throws java.io.IOException, ExtendException{
        // Mode 2 with the same empty filters as the broker list.
        return getOrderProductFilter(sSessionID, null, null, null, null, null, null, null, null, -1, 2);
    }
    
    public FXResultSet getOrderFilterProduct(
        String sSessionID, String sExchange, String sClientCode, String sPartyCode
    ,   String sPartyCcy, String sSettlementAccNo, int nProductType) throws java.io.IOException, ExtendException{
        // Mode 3 forwards the exchange, client, party, currency, settlement account and product
        // type filters; broker, product code and account number stay null.
        return getOrderProductFilter(
            sSessionID, null, sExchange, null
        ,   sClientCode, null, sPartyCode, sPartyCcy
        ,   sSettlementAccNo, nProductType, 3
        );
    }
        
    public FXResultSet getOrderFilterProductDetail(String sSessionID, String sProductCode) throws java.io.IOException, ExtendException{
        // Mode 5 sends only the product code; no method in this class passes mode 4.
        return getOrderProductFilter(
            sSessionID, null, null, sProductCode
        ,   null, null, null, null
        ,   null, -1, 5
        );
    }
    
    /*
     * Order Type
     */
    public FXResultSet getOrderTypeList(int nOrderType) throws java.io.IOException, FXFieldNotFoundException, ExtendException{
        // The worker returned here is discarded; the list itself comes from the static
        // TypeWorker.getTypeList for table tblOrder, column nType.
        controlMgr.getTypeWorker();
        return TypeWorker.getTypeList(controlMgr, "tblOrder", "nType", nOrderType, true);
    }
    
    /*
     * Order Status
     */
    public FXResultSet getOrderStatusList(int nOrderStatus) throws java.io.IOException, FXFieldNotFoundException, ExtendException{
        // The returned status worker is unused, and the status list for tblOrder.nStatus is
        // requested with -1 as its last argument, whatever nOrderStatus holds.
        controlMgr.getStatusWorker();
        return StatusWorker.getStatusList(controlMgr, "tblOrder", "nStatus", -1);
    }
    
    /*
     * Order Account Filter
     */
    public FXResultSet getOrderAccountList(
        String sSessionID, String sDomainCode, int nBranchcode, String sClientCode
    ,   String sPartyCode, boolean bOnlyCustodian, String sPartyCcy, String sSettlementAccNo
    ,   String sExchange, int nProductType, int nTradingType, String sProductCode, int nMode
    ) throws java.io.IOException, ExtendException{
        // Unlike getOrderBalanceFilter, this appends branch code before domain code and without
        // the -1 argument. The domain code is a caller argument here rather than a fixed null.
        RequestCmd cmd = new RequestCmd("dbo.spOrderAccFilterXMLGet", 2);
        cmd.append(sSessionID);
        cmd.append(nBranchcode);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sPartyCode);
        // bOnlyCustodian is sent as 1 or 0.
        cmd.append(bOnlyCustodian ? 1 : 0);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sExchange);
        cmd.append(nProductType, -1);
        cmd.append(nTradingType, -1);
        cmd.append(sProductCode);
        // Product type, trading type and mode each take the -1 argument, so any of them can be
        // left unset with -1.
        cmd.append(nMode, -1);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }  

    /*
     * Order Management
     */    
    public FXResultSet manageTrade(
        String sSessionID, int nAction,
        int nHoldingID, String sClientCode, String sAccNo, String sCustodianCode,
        String sCustodianCcy, String sSettlementAccNo, String sBrokerCode, String sProductCode, int nSide,
        java.sql.Date dtTransaction, java.sql.Date dtSettlement,
        int nContractSize, BigDecimal numQuantity, BigDecimal numPrice,
        BigDecimal numTransactionLevy, BigDecimal numTradingFee, BigDecimal numStampDuty,
        BigDecimal numBrokerage, BigDecimal numSecFee, BigDecimal numOtherFee,
        BigDecimal numComm, BigDecimal numPL, BigDecimal numRebate, BigDecimal numGrossAmount,
        String sRef, int nOverride
        ) throws java.io.IOException, ExtendException{
        // nAction is not appended. The third value is always a null string, cast to String so that
        // the String overload of append is chosen.
        RequestCmd cmd = new RequestCmd("dbo.spOrderCompose", 2);
        cmd.append(sSessionID);
        cmd.append(nHoldingID, -1);
        cmd.append((String)null);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sCustodianCode);
        cmd.append(sCustodianCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sBrokerCode);
        cmd.append(sProductCode);
        cmd.append(nSide);
        cmd.append(dtTransaction);
        cmd.append(dtSettlement);
        // Contract size, side and all the amounts are appended without a -1 argument, so each
        // value is sent as given, including null BigDecimals.
        cmd.append(nContractSize);                
        cmd.append(numQuantity);
        cmd.append(numPrice);
        cmd.append(numTransactionLevy);
        cmd.append(numTradingFee);
        cmd.append(numStampDuty);
        cmd.append(numBrokerage);
        cmd.append(numSecFee);
        cmd.append(numOtherFee);
        cmd.append(numComm);
        cmd.append(numPL);
        cmd.append(numRebate);        
        cmd.append(numGrossAmount);
        cmd.append(sRef);
        // Only the override flag, together with nHoldingID, uses the -1 argument in this request.
        cmd.append(nOverride, -1); 
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    public FXResultSet manageTrade(
        String sSessionID, int nAction, 
        int nHoldingID, String sClientCode, String sCustodianCode,
        String sCustodianCcy, String sSettlementAccNo, String sBrokerCode,
        String sProductCode, int nSide,
        java.sql.Date dtTransaction, java.sql.Date dtSettlement,
        int nContractSize, BigDecimal numQuantity, BigDecimal numPrice,
        BigDecimal numTransactionLevy, BigDecimal numTradingFee, BigDecimal numStampDuty,
        BigDecimal numBrokerage, BigDecimal numSecFee, BigDecimal numOtherFee,
        BigDecimal numComm, BigDecimal numPL, BigDecimal numRebate, BigDecimal numGrossAmount,
        String sRef, int nOverride
        ) throws java.io.IOException, ExtendException{
        // Overload without an account number; it forwards every argument in the same order and
        // passes null for sAccNo.
        return manageTrade(
            sSessionID, nAction, 
            nHoldingID, sClientCode, null, sCustodianCode,
            sCustodianCcy, sSettlementAccNo, sBrokerCode,
            sProductCode, nSide,
            dtTransaction, dtSettlement,
            nContractSize, numQuantity, numPrice,
            numTransactionLevy, numTradingFee, numStampDuty,
            numBrokerage, numSecFee, numOtherFee,
            numComm, numPL, numRebate, numGrossAmount,
            sRef, nOverride
        );
    }
    
    /*
     * Pending order updates
     */
    public FXResultSet updatePendingPrice(String sSessionID, String sOrderIDArray, BigDecimal numPrice) throws java.io.IOException, ExtendException{
        // Price-only update: the quantity is passed as null to the four-argument overload.
        return updatePendingPrice(sSessionID, sOrderIDArray, numPrice, null);        
    }    
    
    public FXResultSet updatePendingPrice(String sSessionID, int nOrderId, BigDecimal numPrice, BigDecimal numQuantity) throws java.io.IOException, ExtendException{
        // A single order ID is turned into its decimal text, for example 42 becomes "42", so that
        // it uses the same ID-array path as a batch.
        return updatePendingPrice(sSessionID, String.valueOf(nOrderId), numPrice, numQuantity);        
    }    
    
    public FXResultSet updatePendingPrice(String sSessionID, String sOrderIDArray, BigDecimal numPrice, BigDecimal numQuantity) throws java.io.IOException, ExtendException{
        // Sends the session, the ID text, the price and the quantity in that order; null price or
        // quantity values are appended as given.
        RequestCmd cmd = new RequestCmd("spOrderPendingPriceUpdate", 2);
        cmd.append(sSessionID);
        cmd.append(sOrderIDArray);
        cmd.append(numPrice);
        cmd.append(numQuantity);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }    
   
    public FXResultSet updatePendingDate(String sSessionID, String sOrderIDArray, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade) throws java.io.IOException, ExtendException{
        // Both dates go to the procedure with the same ID text used for the price update.
        RequestCmd cmd = new RequestCmd("spOrderPendingDateUpdate", 2);
        cmd.append(sSessionID);
        cmd.append(sOrderIDArray);
        cmd.append(dtTransactionTrade);
        cmd.append(dtSettlementTrade);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }    
    
    
    public FXResultSet proceedPendingOrder(String sSessionID, String sOrderIDArray) throws java.io.IOException, ExtendException{
        // The whole ID text is sent in one request, and the procedure handles the batch.
        RequestCmd cmd = new RequestCmd("dbo.spOrderPendingProceedBatch", 2);
        cmd.append(sSessionID);
        cmd.append(sOrderIDArray);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }    
    
    public FXResultSet deleteOrder(int nOrderID) throws java.io.IOException, ExtendException, FXFieldNotFoundException{       
        // This command is built with 3 where the other requests use 2, and its reply is handled
        // differently below.
        RequestCmd cmd = new RequestCmd("dbo.spOrderDeleteRebuild", 3);
        // Takes the session from controlMgr instead of from a parameter.
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(nOrderID);
        // A constant 1 is always sent as the third value.
        cmd.append(1);
		
        Serializable obj = controlMgr.sendRequestReply(cmd); 
		
        // The reply is treated as an array, and the result set is taken from index 1; a reply of
        // any other shape would fail this cast.
        return (FXResultSet) ((Object[]) obj)[1];
    }        
    
    public FXResultSet editXtrade(int nOrderID) throws java.io.IOException, ExtendException{       
        RequestCmd cmd = new RequestCmd("dbo.spLynxXtradeEdit", 2);
        // As in deleteOrder, the session comes from controlMgr.
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(nOrderID);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
    
    /*
     * Serial Number Generator
     */
    public String genSerialNo(int nProductType, int nSide, int nYear){
        // The prefix letter depends only on product type 5 versus any other type, and on side 0
        // versus any other side. Type 5 gives P or R, and the rest give B or S.
        String sSymbol = "";
        switch(nProductType){ 
            case 5:
                sSymbol = nSide == 0 ? "P" : "R";
                break;
            default:
                sSymbol = nSide == 0 ? "B" : "S";
                break;
        }
        
        if(nYear == 2008)
            nYear = 0; // 2008 is encoded as year "00"
        
        // Keeps the last two digits and left-pads one digit with a zero. For example, 2015 gives
        // "15", 2005 gives "05" and 2008 (set to 0 above) gives "00".
        String sYear = String.valueOf(nYear % 100);
        if(sYear.length() == 1) sYear = "0" + sYear;

        // After the 2008 mapping, only a year of exactly 2009 adds a trailing "0". For example,
        // type 1, side 0, year 2009 gives "B090", while type 5, side 1, year 2015 gives "R15".
        String sSequence = (nYear== 2009) ? "0" : "";

        return sSymbol.concat(sYear).concat(sSequence);
    }  
    
    /*
     * Serial Number Generator
     */
    public String genSerialNo(int nProductType, int nSide, java.util.Date dtDate){
        // The year is read in the default calendar and time zone, so a date near midnight on New
        // Year's Eve may resolve to the adjacent year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtDate);
        return genSerialNo(nProductType, nSide, cal.get(Calendar.YEAR)) ;
    }   
    
    /*
     * Order Post Date patch
     */
    public FXResultSet patchOrderPostDate(String sSessionID, int nID, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, java.sql.Date dtCreateTrade) throws java.io.IOException, ExtendException{
        // Sends all four dates in a fixed sequence (transaction, settlement, post, create)
        // together with the order ID appended plain.
        RequestCmd cmd = new RequestCmd("dbo.spOrderPostDateManage", 2);
        cmd.append(sSessionID);
        cmd.append(nID);
        cmd.append(dtTransactionTrade);
        cmd.append(dtSettlementTrade);
        cmd.append(dtPostTrade);
        cmd.append(dtCreateTrade);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    } 
    
    /*
     * Order Detail
     */
    public FXResultSet getOrderDetail(int nOrderID) throws java.io.IOException, ExtendException{
        // Needs no session; only the order ID is appended.
        RequestCmd cmd = new RequestCmd("dbo.spOrderDetailGet", 2);
        cmd.append(nOrderID);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    } 
    
    /*
     * Order Batch Update
     */
    public FXResultSet updateBatchOrder(String sSessionID, String sIDs, String sBrokerCode, String sRef) throws java.io.IOException, ExtendException{        
        // sIDs is one string holding all the order IDs, sent with the broker code and reference
        // that are applied to them in a single request.
        RequestCmd cmd = new RequestCmd("dbo.spOrderBatchUpdate", 2);
        cmd.append(sSessionID);
        cmd.append(sIDs);
        cmd.append(sBrokerCode);
        cmd.append(sRef);        
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }    
    
}
