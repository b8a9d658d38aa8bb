/*
 * Sends distribution channel, trailer fee schedule and trailer fee payable requests to the server
 * and hands back the raw result sets. It does not extend BaseWorker: it keeps its own controlMgr
 * and takes its logger from the applet at construction, so controlMgr must not be null. Each
 * method takes the session ID from its caller, builds a RequestCmd for one stored procedure and
 * appends arguments in the order that procedure lists them. Reordering any append changes which
 * parameter receives which value.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.logging.Logger;

public class TrailerFeeWorker
{
	protected Logger log = null;
	protected ControlManager controlMgr = null;

	public TrailerFeeWorker(ControlManager controlMgr)
	{
		this.controlMgr = controlMgr;
		// controlMgr.getApplet() must already return an object with a logger when this worker is
		// built, or construction fails.
		this.log = controlMgr.getApplet().getLogger();
	}

	public FXResultSet getDistChannelList(String sSessionID,
										  String sDistChannelCode,
										  String sWildcardDistChannelCode,
										  String sWildcardName,
										  String sWildcardAddress,
										  int    nStatus
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spDistChannelListGet", 2);
		cmd.append(sSessionID);
		cmd.append(sDistChannelCode);
		cmd.append(sWildcardDistChannelCode);
		cmd.append(sWildcardName);
		cmd.append(sWildcardAddress);
		// nStatus goes through the two-argument append with -1. The one-argument overload below
		// passes -1 here and null for each filter string.
		cmd.append(nStatus,-1);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	public FXResultSet getDistChannelList(String sSessionID
	) throws IOException, ExtendException
	{
		return this.getDistChannelList(sSessionID,null,null,null,null,-1);
	}

	public FXResultSet manageDistChanel(String sSessionID,
										int    nAction,
										String sDistChannelCode,
										String sName,
										String sAddress,
										int    nStataus
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spDistChannelManage", 2);
		cmd.append(sSessionID);
		cmd.append(nAction);
		cmd.append(sDistChannelCode);
		cmd.append(sName);
		cmd.append(sAddress);
		// Unlike the query above, nStataus is appended with the plain one-argument form.
		cmd.append(nStataus);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	public FXResultSet getTrailerFeeSchedule(String sSessionID,
											 int    nTrailerFeeScheduleID,
											 String sDistChannelCode,
											 String sProductCode,
											 Date   dtEffectiveTrade,
											 BigDecimal numAmountFrom,
											 int    nQueryType
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spTrailerFeeSchedulelListGet", 2);
		cmd.append(sSessionID);
		// Only the schedule ID uses the two-argument form with -1. The date, amount and query type
		// are appended as received.
		cmd.append(nTrailerFeeScheduleID,-1);
		cmd.append(sDistChannelCode);
		cmd.append(sProductCode);
		cmd.append(dtEffectiveTrade);
		cmd.append(numAmountFrom);
		cmd.append(nQueryType);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	public FXResultSet manageTrailerFeeSchedule(String sSessionID,
												int    nAction,
												int    nTrailerFeeScheduleID,
												String sDistChannelCode,
												String sProductCode,
												int    nMinLoyaltyPeriod,
												Date   dtEffectiveTrade,
												String sXMLRate
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spTrailerFeeScheduleManage", 2);
		cmd.append(sSessionID);
		cmd.append(nAction);
		cmd.append(nTrailerFeeScheduleID,-1);
		cmd.append(sDistChannelCode);
		cmd.append(sProductCode);
		cmd.append(nMinLoyaltyPeriod,-1);
		cmd.append(dtEffectiveTrade);
		cmd.append(sXMLRate);
		// A literal 0 is always sent after the XML as the final argument.
		cmd.append(0);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	public FXResultSet getTrailerFeePayableList(String sSessionID,
												String sDistChannelCode,
												String sProductCode,
												Date   dtFrom,
												Date   dtTo
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spTrailerFeePayableListGet", 2);
		cmd.append(sSessionID);
		cmd.append(sDistChannelCode);
		cmd.append(sProductCode);
		cmd.append(dtFrom);
		cmd.append(dtTo);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	public FXResultSet manageTrailerFee(String sSessionID,
										String sXMLSchedule,
										Date   dtFrom,
										Date   dtTo
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spTrailerFeePayableManage", 2);
		cmd.append(sSessionID);
		cmd.append(sXMLSchedule);
		cmd.append(dtFrom);
		cmd.append(dtTo);
		// As in manageTrailerFeeSchedule, a trailing literal 0 closes the argument list after the
		// date range.
		cmd.append(0);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

}
