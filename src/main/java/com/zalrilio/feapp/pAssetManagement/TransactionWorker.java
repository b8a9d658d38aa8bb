/*
 * Builds stored-procedure requests for client transactions and their type lookups, and returns
 * each server reply as an FXResultSet. Every request method follows the same path: it creates a
 * RequestCmd naming the procedure, appends the arguments in the exact positional order that
 * procedure expects, sends the command through the inherited controlMgr with sendRequestReply, and
 * casts the reply. Realized, unrealized and estimated records each have one general manage method.
 * The add, edit, delete, copy and patch wrappers fix the action code and fill the slots they don't
 * use with null, -1 or false. Write calls read the session id from controlMgr, while the list
 * queries take it as an argument.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Extends the shared worker that has the same simple name, which is why the superclass is written
 * fully qualified. The constructor accepts only the asset management manager.
 */
public class TransactionWorker extends com.zalrilio.feapp.pCommon.TransactionWorker {

    /**
     * Passes the manager to the base constructor. Every request method below calls controlMgr to
     * send its command, and most also read the session id from it, so a null manager would fail on
     * the first request.
     */
    public TransactionWorker(AssetManagementManager controlMgr) {
        super(controlMgr);
    }

    /**
     * Integer transaction type codes. The values 16, 18 and 19 have no constant, so the set is not
     * contiguous and a loop over 1 to 24 would reach unnamed values.
     */
    public final static int ADJ = 1;
    public final static int COM = 2;
    public final static int DEP = 3;
    public final static int EXP = 4;
    public final static int FEE = 5;
    public final static int INT = 6;
    public final static int IVC = 7;
    public final static int IVM = 8;
    public final static int PFL = 9;
    public final static int SYS = 10;
    public final static int WTH = 11;
    public final static int XFR = 12;
    public final static int DIV = 13;
    public final static int BAT = 14;
    public final static int PRE = 15;
    public final static int IAX = 17;
    public final static int TDP = 20;
    public final static int TDL = 21;
    public final static int RIV = 22;
    public final static int URP = 23;
    public final static int URL = 24;

    //
    // Constants for translation of manage trans action type
    //
    public static final int MANAGE_ACTION_TYPE_ADD = 1;
    /**
     * Action codes for the three manage procedures run from ADD at 1 to PATCHPOSTDATE at 6. Each
     * wrapper passes one of them as nAction; for example, deleteRealizedTrans sends 3 and
     * copyEstimatedTrans sends 5.
     */
    public static final int MANAGE_ACTION_TYPE_EDIT = 2;
    public static final int MANAGE_ACTION_TYPE_DELETE = 3;
    public static final int MANAGE_ACTION_TYPE_REALIZE = 4;
    public static final int MANAGE_ACTION_TYPE_COPY = 5;
    public static final int MANAGE_ACTION_TYPE_PATCHPOSTDATE = 6;
    /**
     * The confirm codes reuse the values 1 to 3, so they overlap ADD, EDIT and DELETE. They are
     * only meaningful as the nAction of confirmEstimatedTrans, which targets a different
     * procedure, so the two groups must not be mixed.
     */
    public static final int MANAGE_ACTION_TYPE_CONFRIM_EACH = 1;
    public static final int MANAGE_ACTION_TYPE_CONSO_AS_ONE = 2;
    public static final int MANAGE_ACTION_TYPE_CONFIRM_WITH_NO_TRANS = 3;
    /**
     * Manage type 0 is User and 1 is System. The kvAll entry and the no-filter overloads in this
     * class use -1 for the manage type instead.
     */
    public static final int MANAGE_TYPE_USER = 0;
    public static final int MANAGE_TYPE_SYSTEM = 1;
    public static final String MANAGE_TYPE_USER_DESC = "User";
    public static final String MANAGE_TYPE_SYSTEM_DESC = "System";

    /**
     * Maps 0 to the User label and 1 to the System label. Any other value, including kvAll's key
     * of -1, returns null, so callers that build labels from this must handle a null result.
     */
    public static String getManageType(int nManageType) {
        switch (nManageType) {
            case MANAGE_TYPE_USER:
                return MANAGE_TYPE_USER_DESC;
            case MANAGE_TYPE_SYSTEM:
                return MANAGE_TYPE_SYSTEM_DESC;
            default:
                return null;
        }
    }

    /**
     * Shared static entry with key -1, whose label is HTML markup showing an italic "All" text.
     * Its key equals the -1 that getTransactionTypeList() sends as the manage type.
     */
    public static final com.zalrilio.feapp.util.KVPair kvAll = new com.zalrilio.feapp.util.KVPair(-1, "<html><i>  -- All --</i></html>");

    /**
     * Returns a new list on every call, ordered All, User, System. The All entry is the same kvAll
     * instance each time, while the User and System pairs are created fresh with labels from
     * getManageType, so neither of them carries a null label.
     */
    public static com.zalrilio.util.FastArrayList getManageTypeList() {
        com.zalrilio.util.FastArrayList al = new com.zalrilio.util.FastArrayList();
        al.add(kvAll);
        al.add(new com.zalrilio.feapp.util.KVPair(MANAGE_TYPE_USER, getManageType(MANAGE_TYPE_USER)));
        al.add(new com.zalrilio.feapp.util.KVPair(MANAGE_TYPE_SYSTEM, getManageType(MANAGE_TYPE_SYSTEM)));

        return al;
    }

    //
    // Methods for Client Module side
    //
    public FXResultSet getTransactionList(String sSessionID, int nBranchCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransDateFrom, java.sql.Date dtTransDateTo, java.sql.Date dtPostDateFrom, java.sql.Date dtPostDateTo, java.sql.Date dtValuationDate, boolean bReturnRelated, int nManageType, String sTransactionCode) throws java.io.IOException, ExtendException {
        // The domain code is always null here. It still fills the third positional slot so that
        // the client code and every later argument stay aligned with the procedure's parameter
        // order.
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("dbo.spClientTransListGet", 2);
        cmd.append(sSessionID);
        // Integer arguments use the two-argument append with -1 as the second value. Callers of
        // these list queries pass -1 for a branch or manage type they do not want to fix, and the
        // same value appears as that second argument.
        cmd.append(nBranchCode, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(dtTransDateFrom);
        cmd.append(dtTransDateTo);
        cmd.append(dtPostDateFrom);
        cmd.append(dtPostDateTo);
        cmd.append(dtValuationDate);
        // The boolean is sent as the int 1 or 0. nManageType then follows with the -1 pairing, so
        // passing kvAll's key sends -1 in that slot.
        cmd.append(bReturnRelated ? 1 : 0);
        cmd.append(nManageType, -1);
        // The transaction code is the final slot and appears only in this query. The unrealized
        // and estimated list methods stop after the manage type.
        cmd.append(sTransactionCode);
        // The reply is cast directly to FXResultSet. A reply of any other Serializable type throws
        // ClassCastException here, before the caller sees it.
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * Uses the getTransactionList layout with one date pair in place of the two trade and posting
     * ranges, and without the trailing transaction code. It is sent to the unrealized list
     * procedure.
     */
    public FXResultSet getUnrealizedTransactionList(String sSessionID, int nBranchCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtFrom, java.sql.Date dtTo, java.sql.Date dtValuationDate, boolean bReturnRelated, int nManageType) throws IOException, ExtendException {
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("dbo.spClientUnrealizedTransListGet", 2);
        cmd.append(sSessionID);
        cmd.append(nBranchCode, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(dtFrom);
        cmd.append(dtTo);
        cmd.append(dtValuationDate);
        cmd.append(bReturnRelated ? 1 : 0);
        cmd.append(nManageType, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * The argument layout is identical to getUnrealizedTransactionList and only the procedure name
     * differs, so the two argument orders line up slot for slot.
     */
    public FXResultSet getEstimatedTransactionList(String sSessionID, int nBranchCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtFrom, java.sql.Date dtTo, java.sql.Date dtValuationDate, boolean bReturnRelated, int nManageType) throws IOException, ExtendException {
        String sDomainCode = null;
        RequestCmd cmd = new RequestCmd("dbo.spClientEstimatedTransListGet", 2);
        cmd.append(sSessionID);
        cmd.append(nBranchCode, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(dtFrom);
        cmd.append(dtTo);
        cmd.append(dtValuationDate);
        cmd.append(bReturnRelated ? 1 : 0);
        cmd.append(nManageType, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * Each of the three detail lookups sends only the record id, paired with -1, and they differ
     * only in the procedure they name.
     */
    public FXResultSet getTransactionDetail(int nID) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientTransDetailGet", 2);
        cmd.append(nID, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet getUnrealizedTransactionDetail(int nID) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientUnrealizedTransDetailGet", 2);
        cmd.append(nID, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet getEstimatedTransactionDetail(int nID) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spClientEstimatedTransDetailGet", 2);
        cmd.append(nID, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    //
    // Methods for Report Module side
    //
    public FXResultSet getTransactionSubTypeList(int nTransType, final int nTransSubType) throws IOException, ExtendException {
        // Defaults both the manage type and the client flag to -1 and delegates to the
        // four-argument form. For example, getTransactionSubTypeList(3, 2) sends 3, 2, -1, -1.
        return getTransactionSubTypeList(nTransType, nTransSubType, -1, -1);
    }

    /**
     * Sends type, subtype, manage type and client flag, each paired with -1. bClient is an int
     * rather than a boolean, so it can carry -1 as well as other values.
     */
    public FXResultSet getTransactionSubTypeList(int nTransType, final int nTransSubType, int nManageType, int bClient) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransSubTypeListGet", 2);
        cmd.append(nTransType, -1);
        cmd.append(nTransSubType, -1);
        cmd.append(nManageType, -1);
        cmd.append(bClient, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * Both filters are sent with the -1 pairing. The two no-argument overloads below fix them to
     * preset values.
     */
    public FXResultSet getTransactionTypeList(int nManageType, int bClient) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransTypeListGet", 2);
        cmd.append(nManageType, -1);
        cmd.append(bClient, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * Fixes the manage type to MANAGE_TYPE_USER, which is 0, and the client flag to -1.
     */
    public FXResultSet getUserTransactionTypeList() throws IOException, ExtendException {
        return getTransactionTypeList(MANAGE_TYPE_USER, -1);
    }

    /**
     * Sends -1 for both filters, the same value that kvAll carries as its key.
     */
    public FXResultSet getTransactionTypeList() throws IOException, ExtendException {
        return getTransactionTypeList(-1, -1);
    }

    /**
     * Sends only nType, paired with -1, to the confirmed-list procedure. The estimated and report
     * lookups below take the same single argument.
     */
    public FXResultSet getManagableConfirmedTrans(int nType) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransTypeManagableConfirmedListGet", 2);
        cmd.append(nType, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * This is the only request in the class with no arguments, so the procedure name alone
     * determines the result.
     */
    public FXResultSet getFilterTrans() throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransTypeFilterListGet", 2);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * Full form of the realized lookup. The shorter overloads fill in the missing cash type and
     * action type with -1, so getManagableRealizedTrans(5) and getManagableRealizedTrans(5, -1)
     * both end up sending 5, -1, -1.
     */
    public FXResultSet getManagableRealizedTrans(int nType, int nCashType, int nActionType) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransTypeManagableRealizedListGet", 2);
        cmd.append(nType, -1);
        cmd.append(nCashType, -1);
        cmd.append(nActionType, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet getManagableRealizedTrans(int nType, int nCashType) throws IOException, ExtendException {
        return getManagableRealizedTrans(nType, nCashType, -1);
    }

    public FXResultSet getManagableRealizedTrans(int nType) throws IOException, ExtendException {
        return getManagableRealizedTrans(nType, -1, -1);
    }

    public FXResultSet getManagableEstimatedTrans(int nType) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransTypeManagableEstimatedListGet", 2);
        cmd.append(nType, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet getTransForReport(int nType) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spTransTypeListForReportGet", 2);
        cmd.append(nType, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * nParam1 is the only argument and is paired with -1.
     */
    public FXResultSet getTransactionDescTemplate(int nParam1) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spTransactionDescTemplateGet", 2);
        cmd.append(nParam1, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    /**
     * Takes the session id as a parameter, as the list queries do, followed by the realized and
     * unrealized transaction ids, both paired with -1.
     */
    public FXResultSet getClientRemittanceList(String sSessionID, int nTransID, int nUnrealizedTransID) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spClientRemittanceListGet", 2);
        cmd.append(sSessionID);
        cmd.append(nTransID, -1);
        cmd.append(nUnrealizedTransID, -1);
        return (FXResultSet) controlMgr.sendRequestReply(cmd);
    }

    // Set in parameter to dummy values only in order to align with spClientTransManage proc
    @Deprecated
    public FXResultSet addTrans(String sDomainCode, String sClientCode, String sAccNo, String sPastyCode, String sPastyCcy, String sSettlementAccNo, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPastyCodeTo, String sPastyCcyTo, String sSettlementAccNoTo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, int nType, String sNarrative, String sNarrativeTo, BigDecimal numAmount, BigDecimal numExRate, BigDecimal numCorrAmount, String sRef, String sRemark, int nChgID, String sRemittanceDetail, int nOverride) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // Fixes the action to ADD and sends -1 for the transaction id, the unrealized transaction
        // id and the order id.
        return manageTrans(MANAGE_ACTION_TYPE_ADD, sDomainCode, sClientCode, sAccNo, sPastyCode, sPastyCcy, sSettlementAccNo, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPastyCodeTo, sPastyCcyTo, sSettlementAccNoTo, -1, -1, dtTransactionTrade, dtSettlementTrade, dtPostTrade, nType, sNarrative, sNarrativeTo, numAmount, numExRate, numCorrAmount, -1, sRef, sRemark, nChgID, sRemittanceDetail, nOverride);
    }

    // Set in parameter to dummy values only in order to align with spClientTransManage proc
    @Deprecated
    public FXResultSet editTrans(String sDomainCode, String sClientCode, String sAccNo, String sPastyCode, String sPastyCcy, String sSettlementAccNo, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPastyCodeTo, String sPastyCcyTo, String sSettlementAccNoTo, int nTransID, int nUnrealizedTransID, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, int nType, String sNarrative, String sNarrativeTo, BigDecimal numAmount, BigDecimal numExRate, BigDecimal numCorrAmount, String sRef, String sRemark, int nChgID, String sRemittanceDetail, int nOverride) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // Works like addTrans but uses the EDIT action and passes through the caller's two ids.
        // The order id is still fixed at -1.
        return manageTrans(MANAGE_ACTION_TYPE_EDIT, sDomainCode, sClientCode, sAccNo, sPastyCode, sPastyCcy, sSettlementAccNo, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPastyCodeTo, sPastyCcyTo, sSettlementAccNoTo, nTransID, nUnrealizedTransID, dtTransactionTrade, dtSettlementTrade, dtPostTrade, nType, sNarrative, sNarrativeTo, numAmount, numExRate, numCorrAmount, -1, sRef, sRemark, nChgID, sRemittanceDetail, nOverride);
    }

    // Set in parameter to dummy values only in order to align with spClientTransManage proc
    @Deprecated
    public FXResultSet deleteTrans(int nTransID, int nUnrealizedTransID, int nOverride) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // Only the two ids and nOverride carry caller data; every string, date and amount is null.
        // nType and nChgID are -1, and because manageTrans appends those two without the -1
        // pairing, they go out as plain -1 values.
        return manageTrans(MANAGE_ACTION_TYPE_DELETE, null, null, null, null, null, null, null, null, null, null, null, null, nTransID, nUnrealizedTransID, null, null, null, -1, null, null, null, null, null, -1, null, null, -1, null, nOverride);
    }

    /**
     * Older argument layout for the realized manage procedure: session id, action, the from-side
     * account fields, the to-side account fields, then both ids. It has no creation date,
     * instruction id or show-result flag, and it places the ids after the account fields, so it
     * does not line up with the argument order that manageRealizedTrans sends to the same
     * procedure.
     */
    @Deprecated
    public FXResultSet manageTrans(int nAction, String sDomainCode, String sClientCode, String sAccNo, String sPastyCode, String sPastyCcy, String sSettlementAccNo, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPastyCodeTo, String sPastyCcyTo, String sSettlementAccNoTo, int nTransID, int nUnrealizedTransID, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, int nType, String sNarrative, String sNarrativeTo, BigDecimal numAmount, BigDecimal numExRate, BigDecimal numCorrAmount, int nOrderID, String sRef, String sRemark, int nChgID, String sRemittanceDetail, int nOverride) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientTransManage", 2);
        // The session id is read from controlMgr at call time and becomes the first argument. The
        // caller never supplies it.
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPastyCode);
        cmd.append(sPastyCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(sDomainCodeTo);
        cmd.append(sClientCodeTo);
        cmd.append(sAccNoTo);
        cmd.append(sPastyCodeTo);
        cmd.append(sPastyCcyTo);
        cmd.append(sSettlementAccNoTo);
        // Only the two ids and the order id use the -1 pairing. nAction, nType, nChgID and
        // nOverride are appended as plain ints.
        cmd.append(nTransID, -1);
        cmd.append(nUnrealizedTransID, -1);
        cmd.append(dtTransactionTrade);
        cmd.append(dtSettlementTrade);
        cmd.append(dtPostTrade);
        cmd.append(nType);
        cmd.append(sNarrative);
        cmd.append(sNarrativeTo);
        cmd.append(numAmount);
        cmd.append(numExRate);
        cmd.append(numCorrAmount);
        cmd.append(nOrderID, -1);
        cmd.append(sRef);
        cmd.append(sRemark);
        cmd.append(nChgID);
        cmd.append(sRemittanceDetail);
        cmd.append(nOverride);

        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet) reply;
    }

    /**
     * General request for realized transactions, carrying a from side and a to side. The to-side
     * account fields, narrative, reference and remark come after the from-side amount, followed by
     * the exchange rate, the reciprocal flag and the corresponding amount. The wrappers below fix
     * nAction to ADD, EDIT, DELETE or PATCHPOSTDATE and leave the slots they don't use as null or
     * -1.
     */
    public FXResultSet manageRealizedTrans(int nAction, int nTransID, String sDomainCode, String sClientCode, String sAccNo, String sPastyCode, String sPastyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, java.sql.Date dtCreateTrade, int nType, String sNarrative, String sExtRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPastyCodeTo, String sPastyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sExtRefTo, String sRemarkTo, BigDecimal numExRate, Boolean bReciprical, BigDecimal numCorrAmount, Boolean bShowResultSet, int nOverride, String sRemittanceDetail, int nInstructionID, int nOrderID) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientTransManage", 2);
        // Like the other write calls, this takes the session from controlMgr rather than from a
        // parameter.
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(nTransID, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPastyCode);
        cmd.append(sPastyCcy);
        cmd.append(sSettlementAccNo);
        // The trailing position markers count from zero with the session id at 0, so the
        // transaction date is the tenth argument sent.
        cmd.append(dtTransactionTrade); // 9
        cmd.append(dtSettlementTrade);  // 10
        cmd.append(dtPostTrade);
        cmd.append(dtCreateTrade);
        // nType uses the -1 pairing here, whereas manageTrans appends it without one.
        cmd.append(nType, -1);
        cmd.append(sNarrative);
        cmd.append(sExtRef);
        cmd.append(sRemark);
        cmd.append(numAmount);
        cmd.append(sDomainCodeTo);
        cmd.append(sClientCodeTo);
        cmd.append(sAccNoTo);
        cmd.append(sPastyCodeTo);
        cmd.append(sPastyCcyTo);
        cmd.append(sSettlementAccNoTo);
        cmd.append(sNarrativeTo);
        cmd.append(sExtRefTo);
        cmd.append(sRemarkTo);
        cmd.append(numExRate);
        // The nullable Boolean becomes a three-state int: null sends -1, true sends 1 and false
        // sends 0. A caller with no reciprocal choice can pass null, and -1 goes out in that slot.
        cmd.append(bReciprical != null ? (bReciprical ? 1 : 0) : -1, -1);
        cmd.append(numCorrAmount);
        // The show-result-set flag uses the same mapping: null to -1, true to 1, false to 0.
        // Realized requests let the caller choose this flag, while the unrealized and estimated
        // manage methods always send 1.
        cmd.append(bShowResultSet != null ? (bShowResultSet ? 1 : 0) : -1, -1);
        // nOverride is appended without the -1 pairing. The instruction and order ids that close
        // the list do use it.
        cmd.append(nOverride);
        cmd.append(sRemittanceDetail);
        cmd.append(nInstructionID, -1);
        cmd.append(nOrderID, -1);
        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    public FXResultSet addRealizedTrans(String sDomainCode, String sClientCode, String sAccNo, String sPastyCode, String sPastyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nType, String sNarrative, String sExtRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPastyCodeTo, String sPastyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sExtRefTo, String sRemarkTo, BigDecimal numExRate, Boolean bReciprical, BigDecimal numCorrAmount, Boolean bShowResultSet, int nOverride, String sRemittanceDetail) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // ADD sends -1 as the transaction id, leaves the post and creation dates null, and sets
        // the instruction and order ids to -1. Among these wrappers, only editRealizedTrans passes
        // caller values for those two ids.
        return manageRealizedTrans(this.MANAGE_ACTION_TYPE_ADD, -1, sDomainCode, sClientCode, sAccNo, sPastyCode, sPastyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, null, null, nType, sNarrative, sExtRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPastyCodeTo, sPastyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo, sRemarkTo, numExRate, bReciprical, numCorrAmount, bShowResultSet, nOverride, sRemittanceDetail, -1, -1);
    }

    public FXResultSet editRealizedTrans(int nTransID, String sDomainCode, String sClientCode, String sAccNo, String sPastyCode, String sPastyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nType, String sNarrative, String sExtRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPastyCodeTo, String sPastyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sExtRefTo, String sRemarkTo, BigDecimal numExRate, Boolean bReciprical, BigDecimal numCorrAmount, Boolean bShowResultSet, int nOverride, String sRemittanceDetail, int nInstructionID, int nOrderID) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // EDIT passes through the caller's transaction, instruction and order ids but still sends
        // null post and creation dates. Only patchRealizedTransPostDate fills those two date
        // slots.
        return manageRealizedTrans(this.MANAGE_ACTION_TYPE_EDIT, nTransID, sDomainCode, sClientCode, sAccNo, sPastyCode, sPastyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, null, null, nType, sNarrative, sExtRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPastyCodeTo, sPastyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo, sRemarkTo, numExRate, bReciprical, numCorrAmount, bShowResultSet, nOverride, sRemittanceDetail, nInstructionID, nOrderID);
    }

    public FXResultSet deleteRealizedTrans(int nTransID, int nOverride) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // DELETE carries only the id and nOverride. The type, instruction id and order id are -1,
        // every other slot is null, and both Boolean flags are null, so they go out as -1.
        return manageRealizedTrans(MANAGE_ACTION_TYPE_DELETE, nTransID, null, null, null, null, null, null, null, null, null, null, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, nOverride, null, -1, -1);
    }

    public FXResultSet patchRealizedTransPostDate(int nTransID, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, java.sql.Date dtCreateTrade) throws java.io.IOException, ExtendException, FXFieldNotFoundException {
        // PATCHPOSTDATE carries the id and all four dates. nOverride is fixed at 0 rather than
        // taken from the caller, and both Boolean flags are null, so they go out as -1.
        return manageRealizedTrans(MANAGE_ACTION_TYPE_PATCHPOSTDATE, nTransID, null, null, null, null, null, null, dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, -1, -1);
    }

    /**
     * ADD for an unrealized record sends -1 as the id and null post and creation dates, and passes
     * the type and subtype through as separate arguments.
     */
    public FXResultSet addUnrealizedTrans(String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nTransType, int nTransSubType, String sNarrative, String sRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPartyCodeTo, String sPartyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sRefTo, String sRemarkTo, BigDecimal numExRate, boolean bReciprocal, BigDecimal numCorrAmount, int nOverride, String sRemittanceDetail) throws IOException, ExtendException, FXFieldNotFoundException {
        return manageUnrealizedTrans(MANAGE_ACTION_TYPE_ADD, -1, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, null, null, nTransType, nTransSubType, sNarrative, sRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sRefTo, sRemarkTo, numExRate, bReciprocal, numCorrAmount, nOverride, sRemittanceDetail);
    }

    public FXResultSet editUnrealizedTrans(int nUnrealizedTransID, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nTransType, int nTransSubType, String sNarrative, String sRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPartyCodeTo, String sPartyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sRefTo, String sRemarkTo, BigDecimal numExRate, boolean bReciprocal, BigDecimal numCorrAmount, int nOverride, String sRemittanceDetail) throws IOException, ExtendException, FXFieldNotFoundException {
        // Mirrors addUnrealizedTrans but uses EDIT and the caller's id. The post and creation
        // dates stay null.
        return manageUnrealizedTrans(MANAGE_ACTION_TYPE_EDIT, nUnrealizedTransID, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, null, null, nTransType, nTransSubType, sNarrative, sRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sRefTo, sRemarkTo, numExRate, bReciprocal, numCorrAmount, nOverride, sRemittanceDetail);
    }

    public FXResultSet patchUnrealizedTransPostDate(int nUnrealizedTransID, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, java.sql.Date dtCreateTrade) throws IOException, ExtendException, FXFieldNotFoundException {
        // Only the id and the four dates carry caller data. Type and subtype are -1, the
        // reciprocal flag is false and is sent as 0, and nOverride is -1.
        return manageUnrealizedTrans(MANAGE_ACTION_TYPE_PATCHPOSTDATE, nUnrealizedTransID, null, null, null, null, null, null, dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, -1, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, -1, null);
    }

    public FXResultSet deleteUnrealizedTrans(int nUnrealizedTransID) throws IOException, ExtendException, FXFieldNotFoundException {
        // DELETE sends the id with every other slot null, -1 or false. Unlike deleteRealizedTrans,
        // it takes no override argument and sends -1 instead.
        return manageUnrealizedTrans(MANAGE_ACTION_TYPE_DELETE, nUnrealizedTransID, null, null, null, null, null, null, null, null, null, null, -1, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, -1, null);
    }

    /**
     * Unlike manageRealizedTrans, the reciprocal flag is a primitive boolean, so it has no null
     * case and is always sent as 1 or 0. This method also has no instruction or order id, and the
     * type is followed by a separate subtype.
     */
    public FXResultSet manageUnrealizedTrans(int nAction, int nUnrealizedTransID, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, java.sql.Date dtPostTrade, java.sql.Date dtCreateTrade, int nTransType, int nTransSubType, String sNarrative, String sRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPartyCodeTo, String sPartyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sRefTo, String sRemarkTo, BigDecimal numExRate, boolean bReciprocal, BigDecimal numCorrAmount, int nOverride, String sRemittanceDetail) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientUnrealizedTransManage", 2);
        // The session again comes from controlMgr. With the session at position 0 and the action
        // at 1, the unrealized id is the argument at position 2.
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(nUnrealizedTransID, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo); // 8
        cmd.append(dtTransactionTrade);
        cmd.append(dtSettlementTrade);
        cmd.append(dtPostTrade);
        cmd.append(dtCreateTrade);
        // Type and subtype are separate arguments here, and both use the -1 pairing.
        cmd.append(nTransType, -1);
        cmd.append(nTransSubType, -1);
        cmd.append(sNarrative);
        cmd.append(sRef);
        cmd.append(sRemark);
        cmd.append(numAmount);
        cmd.append(sDomainCodeTo);
        cmd.append(sClientCodeTo);
        cmd.append(sAccNoTo);
        cmd.append(sPartyCodeTo);
        cmd.append(sPartyCcyTo);
        cmd.append(sSettlementAccNoTo);
        cmd.append(sNarrativeTo);
        cmd.append(sRefTo);
        cmd.append(sRemarkTo);
        cmd.append(numExRate);
        // Sent as 1 or 0. Because the parameter is primitive, a caller cannot pass a "not given"
        // state as it can in the realized method.
        cmd.append(bReciprocal ? 1 : 0);
        cmd.append(numCorrAmount);
        cmd.append(1); // bShowResultSet value is always true
        // nOverride uses the -1 pairing here, unlike in manageRealizedTrans. The remittance detail
        // is the last argument.
        cmd.append(nOverride, -1);
        cmd.append(sRemittanceDetail);
        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * Sends the session id, the unrealized transaction string and three dates. The string is
     * passed unchanged as one argument, without being parsed or split here.
     */
    public FXResultSet realizeUnrealizedTrans(String sUnrealizedTrans, java.sql.Date dtTransaction, java.sql.Date dtSettlement, java.sql.Date dtRealized) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientUnrealizedTransRealize", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(sUnrealizedTrans);
        cmd.append(dtTransaction);
        cmd.append(dtSettlement);
        cmd.append(dtRealized);
        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * Three wrappers fix nAction to a confirm code: CONFIRM_WITH_NO_TRANS (3) here, CONSO_AS_ONE
     * (2) and CONFRIM_EACH (1) below. Every other argument passes through unchanged.
     */
    public FXResultSet confirmEstimatedTransWithNoTrans(String sEstimatedTrans, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, BigDecimal numAmount, java.sql.Date dtTransaction, java.sql.Date dtSettlement, int nTransType, int nTransSubType, String sNarrative, String sExtRef, String sRemark) throws IOException, ExtendException, FXFieldNotFoundException {
        return confirmEstimatedTrans(sEstimatedTrans, MANAGE_ACTION_TYPE_CONFIRM_WITH_NO_TRANS, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, numAmount, dtTransaction, dtSettlement, nTransType, nTransSubType, sNarrative, sExtRef, sRemark);
    }

    public FXResultSet consolidateEstimatedTrans(String sEstimatedTrans, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, BigDecimal numAmount, java.sql.Date dtTransaction, java.sql.Date dtSettlement, int nTransType, int nTransSubType, String sNarrative, String sExtRef, String sRemark) throws IOException, ExtendException, FXFieldNotFoundException {
        return confirmEstimatedTrans(sEstimatedTrans, MANAGE_ACTION_TYPE_CONSO_AS_ONE, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, numAmount, dtTransaction, dtSettlement, nTransType, nTransSubType, sNarrative, sExtRef, sRemark);
    }

    public FXResultSet confirmEachEstimatedTrans(String sEstimatedTrans, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, BigDecimal numAmount, java.sql.Date dtTransaction, java.sql.Date dtSettlement, int nTransType, int nTransSubType, String sNarrative, String sExtRef, String sRemark) throws IOException, ExtendException, FXFieldNotFoundException {
        return confirmEstimatedTrans(sEstimatedTrans, MANAGE_ACTION_TYPE_CONFRIM_EACH, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, numAmount, dtTransaction, dtSettlement, nTransType, nTransSubType, sNarrative, sExtRef, sRemark);
    }

    /**
     * Sends the estimated transaction string, the confirm action and a single account side with
     * its amount and dates; there is no to side.
     */
    public FXResultSet confirmEstimatedTrans(String sEstimatedTrans, int nAction, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, BigDecimal numAmount, java.sql.Date dtTransaction, java.sql.Date dtSettlement, int nTransType, int nTransSubType, String sNarrative, String sExtRef, String sRemark) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientEstimatedTransConfirm", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(sEstimatedTrans);
        cmd.append(nAction);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo);
        cmd.append(numAmount);
        cmd.append(dtTransaction);
        cmd.append(dtSettlement);
        // nTransType is appended without the -1 pairing, while the subtype on the next step uses
        // it, so only the subtype slot receives that second value.
        cmd.append(nTransType);
        cmd.append(nTransSubType, -1);
        cmd.append(sNarrative);
        cmd.append(sExtRef);
        cmd.append(sRemark);
        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * ADD for an estimated record sends -1 as the id. Estimated requests have no post date,
     * creation date or remittance detail slot.
     */
    public FXResultSet addEstimatedTrans(String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nTransType, int nTransSubType, String sNarrative, String sRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPartyCodeTo, String sPartyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sRefTo, String sRemarkTo, BigDecimal numExRate, boolean bReciprocal, BigDecimal numCorrAmount, int nOverride) throws IOException, ExtendException, FXFieldNotFoundException {
        return manageEstimatedTrans(MANAGE_ACTION_TYPE_ADD, -1, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, nTransType, nTransSubType, sNarrative, sRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sRefTo, sRemarkTo, numExRate, bReciprocal, numCorrAmount, nOverride);
    }

    public FXResultSet editEstimatedTrans(int nEstimatedTransID, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nTransType, int nTransSubType, String sNarrative, String sRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPartyCodeTo, String sPartyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sRefTo, String sRemarkTo, BigDecimal numExRate, boolean bReciprocal, BigDecimal numCorrAmount, int nOverride) throws IOException, ExtendException, FXFieldNotFoundException {
        // Same call as addEstimatedTrans, but with EDIT and the caller's id.
        return manageEstimatedTrans(MANAGE_ACTION_TYPE_EDIT, nEstimatedTransID, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, nTransType, nTransSubType, sNarrative, sRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sRefTo, sRemarkTo, numExRate, bReciprocal, numCorrAmount, nOverride);
    }

    public FXResultSet copyEstimatedTrans(int nEstimatedTransID, java.sql.Date dtFrom, java.sql.Date dtTo) throws IOException, ExtendException, FXFieldNotFoundException {
        // COPY reuses the transaction and settlement date slots to carry dtFrom and dtTo.
        // Everything else is null, -1 or false.
        return manageEstimatedTrans(MANAGE_ACTION_TYPE_COPY, nEstimatedTransID, null, null, null, null, null, null, dtFrom, dtTo, -1, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, -1);
    }

    public FXResultSet deleteEstimatedTrans(int nEstimatedTransID) throws IOException, ExtendException, FXFieldNotFoundException {
        // DELETE sends only the id. It takes no override argument, so -1 is sent in that slot.
        return manageEstimatedTrans(MANAGE_ACTION_TYPE_DELETE, nEstimatedTransID, null, null, null, null, null, null, null, null, -1, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, -1);
    }

    /**
     * Follows the manageUnrealizedTrans layout, minus the post and creation dates and the trailing
     * remittance detail. The show-result-set flag is again fixed at 1.
     */
    public FXResultSet manageEstimatedTrans(int nAction, int nEstimatedTransID, String sDomainCode, String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade, int nTransType, int nTransSubType, String sNarrative, String sRef, String sRemark, BigDecimal numAmount, String sDomainCodeTo, String sClientCodeTo, String sAccNoTo, String sPartyCodeTo, String sPartyCcyTo, String sSettlementAccNoTo, String sNarrativeTo, String sRefTo, String sRemarkTo, BigDecimal numExRate, boolean bReciprocal, BigDecimal numCorrAmount, int nOverride) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientEstimatedTransManage", 2);
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(nEstimatedTransID, -1);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sAccNo);
        cmd.append(sPartyCode);
        cmd.append(sPartyCcy);
        cmd.append(sSettlementAccNo); // 8
        cmd.append(dtTransactionTrade);
        cmd.append(dtSettlementTrade);
        cmd.append(nTransType, -1);
        cmd.append(nTransSubType, -1);
        cmd.append(sNarrative);
        cmd.append(sRef);
        cmd.append(sRemark);
        cmd.append(numAmount);
        cmd.append(sDomainCodeTo);
        cmd.append(sClientCodeTo);
        cmd.append(sAccNoTo);
        cmd.append(sPartyCodeTo);
        cmd.append(sPartyCcyTo);
        cmd.append(sSettlementAccNoTo);
        cmd.append(sNarrativeTo);
        cmd.append(sRefTo);
        cmd.append(sRemarkTo);
        cmd.append(numExRate);
        // The primitive boolean is sent as 1 or 0, so this method has no null state, unlike the
        // realized manage method.
        cmd.append(bReciprocal ? 1 : 0);
        cmd.append(numCorrAmount);
        cmd.append(1); // bShowResultSet value is always true
        cmd.append(nOverride, -1);
        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * Sends the session id from controlMgr and the client code, and returns the reply as an
     * FXResultSet without reading it here.
     */
    public FXResultSet checkClientFirstInception(String sClientCode) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientFirstInceptionCheck", 2);
        String sSessionID = controlMgr.getSessionID();
        cmd.append(sSessionID);
        cmd.append(sClientCode);
        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * Get Asset Management Daily Transaction Report data
     *
     * @param nBranchCode
     * @param sClientCodeFrom
     * @param sClientCodeTo
     * @param dtDate
     * @return
     * @throws IOException
     * @throws ExtendException
     * @throws FXFieldNotFoundException
     */
    public FXResultSet getDailyTransactionReport(int nBranchCode, String sClientCodeFrom, String sClientCodeTo, java.sql.Date dtDate) throws IOException, ExtendException, FXFieldNotFoundException {
        // Sends the session id, the branch code with the -1 pairing, a client code range given as
        // from and to, and one date.
        RequestCmd cmd = new RequestCmd("dbo.spReportDailyTransaction", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(nBranchCode, -1);
        cmd.append(sClientCodeFrom);
        cmd.append(sClientCodeTo);
        cmd.append(dtDate);

        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * Get Asset Management Daily Transaction Report data
     *
     * @param nBranchCode
     * @param sClientCodeFrom
     * @param sClientCodeTo
     * @param dtDate
     * @return
     * @throws IOException
     * @throws ExtendException
     */
    public FXResultSet getDailyTransactionReportDynamicColumns(int nBranchCode, String sClientCodeFrom, String sClientCodeTo, java.sql.Date dtDate) throws IOException, ExtendException, FXFieldNotFoundException {
        // Sends the same five arguments in the same order as getDailyTransactionReport, but to the
        // dynamic-columns procedure, so the two calls can be made with identical inputs.
        RequestCmd cmd = new RequestCmd("dbo.spReportDailyTransactionDynamicColumns", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(nBranchCode, -1);
        cmd.append(sClientCodeFrom);
        cmd.append(sClientCodeTo);
        cmd.append(dtDate);

        java.io.Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

}
