/*
 * Builds party and broker-setting requests for the server and returns its replies. Each query or
 * manage method packs its arguments in a fixed order into a RequestCmd named after a stored
 * procedure. It sends the command through the shared ControlManager and casts the reply to
 * FXResultSet. The convenience overloads only fill in nulls, a type list or the exact-match flag
 * before delegating. The static helpers map party-type codes and allow-trade flags to KVPair
 * code/label pairs without any request.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.logging.Logger;

public class PartyWorker 
{
	/**
	 * Numeric party types. getBankCustodianList writes BANK and CUSTODIAN as the literal "1;2"
	 * rather than reading these fields, so changing a value here does not change that filter.
	 */
	public static int BANK = 1;
	public static int CUSTODIAN = 2;
	public static int BROKER = 3;

	/**
	 * Single-letter type codes that getPartyType returns as keys; the catch-all key "O" it returns
	 * has no constant.
	 */
	public static String BROKER_CODE = "R";
	public static String BANKER_CODE = "B";
	public static String CUSTODIAN_CODE = "C";

	protected Logger log;
    protected ControlManager controlMgr;

	/**
	 * The logger is read from the manager's applet here, so a null manager throws
	 * NullPointerException during construction.
	 */
	public PartyWorker(ControlManager controlMgr)
	{
		log = null;
		this.controlMgr = null;
		this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
	}

	/**
	 * Exact lookup by code: the name and type filters are null and the match flag is true.
	 */
	public FXResultSet getParty(String sPartyCode)
			throws IOException, ExtendException
	{
		return getParty(sPartyCode, null, null, true);
	}

	/**
	 * Unfiltered listing: every filter is null and matching is not exact.
	 */
	public FXResultSet getPartyList()
			throws IOException, ExtendException
	{
		return getParty(null, null, null, false);
	}

	public FXResultSet getPartyList(String sPartyCode, String sPartyName, String sPartyTypeArray)
			throws IOException, ExtendException
	{
		return getParty(sPartyCode, sPartyName, sPartyTypeArray, false);
	}

	/**
	 * The type filter "1;2" is BANK and CUSTODIAN joined by a semicolon; BROKER (3) is not in it.
	 */
	public FXResultSet getBankCustodianList()
			throws IOException, ExtendException
	{
		return getParty(null, null, "1;2", false);
	}

	public FXResultSet getBankCustodianList(String sPartyCode, String sPartyName)
			throws IOException, ExtendException
	{
		return getParty(sPartyCode, sPartyName, "1;2", false);
	}

	/**
	 * Common path for the lookups above. The four values are positional, so unset filters are
	 * appended as null rather than skipped, and bExactMatch is sent as 1 or 0. The reply is cast
	 * directly, so a reply of another type raises ClassCastException.
	 */
	public FXResultSet getParty(String sPartyCode, String sPartyName, String sPartyTypeArray, boolean bExactMatch)
			throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spPartyListGet", 2);
		cmd.append(sPartyCode);
		cmd.append(sPartyName);
		cmd.append(sPartyTypeArray);
		cmd.append(bExactMatch ? 1 : 0);
		Serializable reply = controlMgr.sendRequestReply(cmd);
		return (FXResultSet)reply;
	}

	/**
	 * Accepts either the code or the label, ignoring case: "b" and "BANKER" both give (B, Banker).
	 * Any other text yields (O, All), and a null argument throws NullPointerException from the
	 * first equalsIgnoreCase.
	 */
	public static KVPair getPartyType(String sPartyType)
	{
		if(sPartyType.equalsIgnoreCase(BANKER_CODE) || sPartyType.equalsIgnoreCase("Banker"))
			return new KVPair(BANKER_CODE, "Banker");
		if(sPartyType.equalsIgnoreCase(BROKER_CODE) || sPartyType.equalsIgnoreCase("Broker"))
			return new KVPair(BROKER_CODE, "Broker");
		if(sPartyType.equalsIgnoreCase(CUSTODIAN_CODE) || sPartyType.equalsIgnoreCase("Custodian"))
			return new KVPair(CUSTODIAN_CODE, "Custodian");
		else
			return new KVPair("O", "All");
	}

	/**
	 * Builds a fresh two-entry list on each call, with Allow keyed 1 placed before Not Allow keyed
	 * 0.
	 */
	public static ArrayList getAllowTrade()
	{
		ArrayList al = new ArrayList();
		al.add(new KVPair(1, "Allow"));
		al.add(new KVPair(0, "Not Allow"));
		return al;
	}

	/**
	 * Only 1 means Allow; any other value, e.g. 2 or -1, gives (0, Not Allow).
	 */
	public static KVPair getAllowTrade(int nAllowTrade)
	{
		if(nAllowTrade == 1)
			return new KVPair(1, "Allow");
		else
			return new KVPair(0, "Not Allow");
	}

	/**
	 * "allow" in any case gives 1, and anything else, including "Not Allow", gives 0; null throws
	 * NullPointerException.
	 */
	public static int getAllowTrade(String sAllowTrade)
	{
		return !sAllowTrade.equalsIgnoreCase("Allow") ? 0 : 1;
	}

	/**
	 * Sends the session ID followed by the fifteen arguments in declaration order. Because the
	 * command is positional, adding or reordering a parameter means changing the append sequence
	 * to match.
	 */
	public FXResultSet manageParty(
		int nAction, 
		String sPartyCode, 
		String sPartyName, 
		String sPartyFullName, 
		int nAllowTrade, 
		int nPartyType, 
		String sBID, 
		String sBIC, 
		String sAttn, 
		String sBuilding, 
		String sStreet, 
		String sCity, 
		String sPhone, 
		String sFax, 
		String sRemark)
		throws IOException, ExtendException
	{
		// The session ID comes from controlMgr here, unlike manageSettlementAgent and
		// manageCustodianDetail, which take it from the caller.
		String sSessionID = controlMgr.getSessionID();
		RequestCmd cmd = new RequestCmd("spPartyManage", 2);
		cmd.append(sSessionID);
		cmd.append(nAction);
		cmd.append(sPartyCode);
		cmd.append(sPartyName);
		cmd.append(sPartyFullName);
		cmd.append(nAllowTrade);
		cmd.append(nPartyType);
		cmd.append(sBID);
		cmd.append(sBIC);
		cmd.append(sAttn);
		cmd.append(sBuilding);
		cmd.append(sStreet);
		cmd.append(sCity);
		cmd.append(sPhone);
		cmd.append(sFax);
		cmd.append(sRemark);
		Serializable reply = controlMgr.sendRequestReply(cmd);
		return (FXResultSet)reply;
	}

	public boolean isPartyCodeExists(String sPartyCode)
		throws IOException, ExtendException
	{
		// An empty code is answered false locally without a request, while a null code throws
		// NullPointerException at length().
		if(sPartyCode.length() > 0)
		{
			FXResultSet rst = getParty(sPartyCode);
			// True when the exact lookup yields at least one row; calling next() also moves the
			// result set's cursor.
			return rst.next();
		} 
		else 
		{
			return false;
		}
	}

	public FXResultSet getBrokerSetting(String sPartyCode, String sProductCode, Date dtDate)
		throws IOException, ExtendException
	{
		// Returns null instead of querying when any key is missing, so callers such as
		// isBrokerSettingExists must test for null.
		if(sPartyCode == null || sProductCode == null || dtDate == null)
			return null;
		else
			return getBrokerSettingList(sPartyCode, sProductCode, dtDate);
	}

	public FXResultSet getBrokerSettingList()
		throws IOException, ExtendException
	{
		return getBrokerSettingList(null, null, null);
	}

	public FXResultSet getBrokerSettingList(String sPartyCode, String sProductCode)
		throws IOException, ExtendException
	{
		// The date is left null, so no date filter is sent.
		Date dtDate = null;
		return getBrokerSettingList(sPartyCode, sProductCode, dtDate);
	}

	public FXResultSet getBrokerSettingList(String sPartyCode, String sProductCode, Date dtDate)
		throws IOException, ExtendException
	{
		// Unlike getParty, this query sends the session ID first, then the three filters, any of
		// which may be null.
		String sSessionID = controlMgr.getSessionID();
		RequestCmd cmd = new RequestCmd("spBrokerSettingListGet", 2);
		cmd.append(sSessionID);
		cmd.append(sPartyCode);
		cmd.append(sProductCode);
		cmd.append(dtDate);
		Serializable reply = controlMgr.sendRequestReply(cmd);
		return (FXResultSet)reply;
	}

	public boolean isBrokerSettingExists(String sPartyCode, String sProductCode, Date dtFrom)
		throws IOException, ExtendException
	{
		FXResultSet rst = getBrokerSetting(sPartyCode, sProductCode, dtFrom);
		// The null check covers getBrokerSetting's early return, giving false when any key was
		// null.
		return rst != null && rst.next();
	}

	public FXResultSet manageBrokerSetting(
		int nAction, 
		String sPartyCode, 
		String sProductCode, 
		BigDecimal numComm, 
		BigDecimal numInitMargin, 
		BigDecimal numMainMargin, 
		Date dtFrom, 
		Date dtTo, 
		boolean bCropOrSplit)
		throws IOException, ExtendException
	{
		String sSessionID = controlMgr.getSessionID();
		RequestCmd cmd = new RequestCmd("spBrokerSettingManage", 2);
		cmd.append(sSessionID);
		cmd.append(nAction);
		cmd.append(sPartyCode);
		cmd.append(sProductCode);
		cmd.append(numComm);
		cmd.append(numInitMargin);
		cmd.append(numMainMargin);
		cmd.append(dtFrom);
		cmd.append(dtTo);
		// bCropOrSplit is sent as 1 or 0 through the two-argument append with -1, placed last
		// after the date range.
		cmd.append(bCropOrSplit ? 1 : 0, -1);
		Serializable reply = controlMgr.sendRequestReply(cmd);
		return (FXResultSet)reply;
	}

    public FXResultSet manageSettlementAgent(
        String sSessionID,
        int nAction,
        String sPartyCode,
        String sExchange,
        String sSettlementAgent,
        String sOtherInstruction)
            throws IOException,
            ExtendException
    {
        // The session ID is supplied by the caller rather than read from controlMgr.
        RequestCmd cmd = new RequestCmd("dbo.spSettlementAgentManage", 2);
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(sPartyCode);
        cmd.append(sExchange);
        cmd.append(sSettlementAgent);
        cmd.append(sOtherInstruction);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet manageCustodianDetail(
        String sSessionID,
        int nAction,
        int nCustodianDetailID,
        String sPartyCode,
        String sExchange,
        String sDomainCode,
        String sClientCode,
        String sPortfolioNo,
        String sCustodianAccNo)
            throws IOException,
            ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spCustodianDetailManage", 2);
        cmd.append(sSessionID);
        cmd.append(nAction);
        // The detail ID goes through the two-argument append with -1, the same form
        // getCustodianDetailList uses.
        cmd.append(nCustodianDetailID, -1);
        cmd.append(sPartyCode);
        cmd.append(sExchange);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sPortfolioNo);
        cmd.append(sCustodianAccNo);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet getCustodianDetailList(
        int nCustodianDetailID,
        String sPartyCode,
        String sExchange,
        String sWCPartyCode,
        String sWCExchange,
        String sWCPartyName)
            throws IOException,
            ExtendException
    {
        // The exact filters come before the sWC-prefixed ones, and no session ID is sent, unlike
        // manageCustodianDetail.
        RequestCmd cmd = new RequestCmd("dbo.spCustodianDetailListGet", 2);
        cmd.append(nCustodianDetailID, -1);
        cmd.append(sPartyCode);
        cmd.append(sExchange);
        cmd.append(sWCPartyCode);
        cmd.append(sWCExchange);
        cmd.append(sWCPartyName);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }

    public FXResultSet getSettlementAgentList(String sPartyCode, String sExchange, String sWCPartyCode, String sWCExchange, String sWCPartyName)
            throws IOException, ExtendException
    {
        // Uses the same filter layout as getCustodianDetailList, without the detail ID.
        RequestCmd cmd = new RequestCmd("dbo.spSettlementAgentListGet", 2);
        cmd.append(sPartyCode);
        cmd.append(sExchange);
        cmd.append(sWCPartyCode);
        cmd.append(sWCExchange);
        cmd.append(sWCPartyName);
        return (FXResultSet)controlMgr.sendRequestReply(cmd);
    }
}
