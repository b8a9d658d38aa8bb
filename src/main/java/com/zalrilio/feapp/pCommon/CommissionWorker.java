/*
 * Wraps the commission stored procedures: schemes, scheme details and rates, external job titles,
 * parties, revenue records, payables and override payables. Unlike the other workers it does not
 * extend BaseWorker; it keeps its own ControlManager and a Logger taken from the applet. Each
 * method builds a RequestCmd, appends values in the procedure's positional order, sends it with
 * sendRequestReply and returns the FXResultSet unread. Convenience methods fill unused filters
 * with null or -1 and forward to the fuller method.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.logging.Logger;

public class CommissionWorker
{
    /**
     * Filled in the constructor from controlMgr.getApplet().getLogger().
     */
    protected Logger log = null;
    /**
     * Set in the constructor, where it is used at once, so a null ControlManager throws
     * NullPointerException there, before any request.
     */
    protected ControlManager controlMgr = null;

    public CommissionWorker(ControlManager controlMgr)
    {
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
    }

    /**
     * Looks up a single scheme by ID, with the job-title filter left null.
     */
    public FXResultSet getCommScheme(int nCommSchemeID) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        return this.getCommSchemeList(nCommSchemeID, null);
    }

    public FXResultSet getCommSchemeList(int nCommSchemeID, String sIntJobTitle)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommSchemeListGet", 2);
        cmd.append(nCommSchemeID, -1);
        cmd.append(sIntJobTitle);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Uses dtEffective as both the start and the end of the range, so the lookup covers only that
     * date; asking for scheme 4 on one date sends 4, null and that date twice.
     */
    public FXResultSet getCommSchemeDetail(int nCommSchemeID, Date dtEffective)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        return this.getCommSchemeDetailList(nCommSchemeID, null, dtEffective, dtEffective);
    }

    /**
     * The ID is appended with -1 and the title text as given, in that order.
     */
    public FXResultSet getExtJobTitleList(int nExtJobTitleID, String sWildcardExtJobTitle)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommExtJobTitleListGet", 2);
        cmd.append(nExtJobTitleID, -1);
        cmd.append(sWildcardExtJobTitle);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Four positional values: scheme ID, job-title wildcard, range start and range end.
     */
    public FXResultSet getCommSchemeDetailList(int nCommSchemeID, String sWildcardIntJobTitle, Date dtEffectiveFrom, Date dtEffectiveTo)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommSchemeDetailListGet", 2);
        cmd.append(nCommSchemeID, -1);
        cmd.append(sWildcardIntJobTitle);
        cmd.append(dtEffectiveFrom);
        cmd.append(dtEffectiveTo);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Same form as the detail list but without a job-title filter.
     */
    public FXResultSet getCommSchemeRateList(int nCommSchemeID, Date dtEffectiveFrom, Date dtEffectiveTo)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommSchemeRateListGet", 2);
        cmd.append(nCommSchemeID, -1);
        cmd.append(dtEffectiveFrom);
        cmd.append(dtEffectiveTo);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    public FXResultSet getCommPartyList(int nCommPartyID, String sName) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommPartyListGet", 2);
        cmd.append(nCommPartyID, -1);
        cmd.append(sName);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    public FXResultSet getCommRevenueRecord(int nCommSalesRecordID) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        // Only the record ID is set; the other twelve filters go as null, or as -1 for the int
        // ones.
        return this.getCommRevenueRecordList(nCommSalesRecordID, null, -1, null, -1, -1, null, null, null, null, null, null, null);
    }

    /**
     * Thirteen values are appended in this order, integers with -1 and strings and dates as given.
     */
    public FXResultSet getCommRevenueRecordList(int nCommSalesRecordID, String sAgentCode, int nCommSchemeID, String sIntJobTitle,
            int nCommPartyID, int nFeeType, String sOrderRef, String sClientRef, String sProductRef, Date dtFeeAcquiredFrom,
            Date dtFeeAcquiredTo, Date dtComputeFrom, Date dtComputeTo) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommRevenueRecordListGet", 2);
        cmd.append(nCommSalesRecordID, -1);
        cmd.append(sAgentCode);
        cmd.append(nCommSchemeID, -1);
        cmd.append(sIntJobTitle);
        cmd.append(nCommPartyID, -1);
        cmd.append(nFeeType, -1);
        cmd.append(sOrderRef);
        cmd.append(sClientRef);
        cmd.append(sProductRef);
        cmd.append(dtFeeAcquiredFrom);
        cmd.append(dtFeeAcquiredTo);
        cmd.append(dtComputeFrom);
        cmd.append(dtComputeTo);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * nAction, nCommPartyID and nPaymentTermsType use the one-argument append, while the other int
     * values are appended with -1.
     */
    public FXResultSet manageCommRevenueRecord(String sSessionID, int nAction, int nCommRevenueRecID, String sAgentCode, int nCommSchemeID,
            int nCommPartyID, String sCcy, BigDecimal numSalesAmount, Date dtSales, String sOrderRef, String sClientRef, String sProductRef,
            int nRevenueType, BigDecimal numRevenue, Date dtRevenueAcquire, int nPaymentTermsType)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommRevenueRecordManage", 2);
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(nCommRevenueRecID, -1);
        cmd.append(sAgentCode);
        cmd.append(nCommSchemeID, -1);
        cmd.append(nCommPartyID);
        cmd.append(sCcy);
        cmd.append(numSalesAmount);
        cmd.append(dtSales);
        cmd.append(sOrderRef);
        cmd.append(sClientRef);
        cmd.append(sProductRef);
        cmd.append(nRevenueType, -1);
        cmd.append(numRevenue);
        cmd.append(dtRevenueAcquire);
        cmd.append(nPaymentTermsType);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * nAction goes through the one-argument append, and nCommSchemeID is appended with -1.
     */
    public FXResultSet manageCommScheme(String sSessionID, int nAction, int nCommSchemeID, String sIntJobTitle)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommSchemeManage", 2);
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(nCommSchemeID, -1);
        cmd.append(sIntJobTitle);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Shortcut for action 3 that sends only the session, scheme and date. Currency, amounts and
     * rate XML go as null, review period as -1, and override as false.
     */
    public FXResultSet deleteCommSchemeDetail(String sSessionID, int nCommSchemeID, Date dtEffective)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        return this.manageCommSchemeDetail(sSessionID, 3, nCommSchemeID, dtEffective, null, null, null, null, -1, null, false);
    }

    /**
     * bOverride is sent as 1 or 0, and nReviewPeriod is the only int here appended with -1.
     */
    public FXResultSet manageCommSchemeDetail(String sSessionID, int nAction, int nCommSchemeID, Date dtEffective, String sCcy,
            BigDecimal numMonthlySalary, BigDecimal numSalesTgtPerMonth, BigDecimal numSalesTgtPerYear, int nReviewPeriod, String sXmlRate,
            boolean bOverride) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommSchemeDetailManage", 2);
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(nCommSchemeID, -1);
        cmd.append(dtEffective);
        cmd.append(sCcy);
        cmd.append(numMonthlySalary);
        cmd.append(numSalesTgtPerYear);
        cmd.append(numSalesTgtPerMonth);
        cmd.append(nReviewPeriod, -1);
        cmd.append(sXmlRate);
        cmd.append(bOverride ? 1 : 0);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Sends the procedure name with no parameters.
     */
    public FXResultSet getCommLastComputeDate() throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommLastComputedDateGet", 2);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Five positional filters: scheme ID with -1, agent code, job title, payable-from and
     * payable-to dates.
     */
    public FXResultSet getCommPayableList(int nCommSchemeID, String sAgentCode, String sIntJobTitle, Date dtPayableFrom, Date dtPayableTo)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommPayableListGet", 2);
        cmd.append(nCommSchemeID, -1);
        cmd.append(sAgentCode);
        cmd.append(sIntJobTitle);
        cmd.append(dtPayableFrom);
        cmd.append(dtPayableTo);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Same filters as getCommPayableList, with nType added as the third value and appended with
     * -1.
     */
    public FXResultSet getCommOverridePayableList(int nCommSchemeID, String sAgentCode, int nType, String sIntJobTitle, Date dtPayableFrom,
            Date dtPayableTo) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommOverridePayableListGet", 2);
        cmd.append(nCommSchemeID, -1);
        cmd.append(sAgentCode);
        cmd.append(nType, -1);
        cmd.append(sIntJobTitle);
        cmd.append(dtPayableFrom);
        cmd.append(dtPayableTo);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Sends the session ID and the revenue-acquired cut-off date.
     */
    public FXResultSet manageCommPayable(String sSessionID, Date dtRevenueAcquiredTo)
            throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCommPayableManage", 2);
        cmd.append(sSessionID);
        cmd.append(dtRevenueAcquiredTo);

        FXResultSet rst = (FXResultSet) this.controlMgr.sendRequestReply(cmd);
        return rst;
    }
}
