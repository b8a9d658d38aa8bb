package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;

/**
 * Dividend instructions (tblInstructionDividend): list, add/edit/delete, and the remainder
 * handling types offered for unit dividends.
 */
public class DividendWorker extends BaseWorker
{
	/**
	 * Field name in the type dictionary. It is looked up together with
	 * TypeWorker.TABLE_INSTRUCTION_DIVIDEND.
	 */
	private static final String TYPE_REMAINDER_HANDLE = "nRemainderHandleType";

	public DividendWorker(ControlManager controlMgr)
	{
		super(controlMgr);
	}

	/**
	 * Lists dividend instructions. nID -1 and null dates or product code leave that filter open;
	 * the date pairs bound the registration date and the distribution date.
	 */
	public FXResultSet getDividendList(int nID,
									   Date dtRegistrationFrom,
									   Date dtRegistrationTo,
									   Date dtDistributionFrom,
									   Date dtDistributionTo,
									   String sProductCode
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spInstructionDividendListGet", 2);
		// Values are appended without names, with the session ID always first. The filters follow
		// in the order of the method's parameters.
		cmd.append(controlMgr.getSessionID());
		// -1 is sent as "not given", so the whole list matches.
		cmd.append(nID, -1);
		cmd.append(dtRegistrationFrom);
		cmd.append(dtRegistrationTo);
		cmd.append(dtDistributionFrom);
		cmd.append(dtDistributionTo);
		cmd.append(sProductCode);

		// The reply is cast directly, so any reply that is not an FXResultSet throws
		// ClassCastException here.
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	/**
	 * Adds, edits or deletes (nAction 1, 2, 3) one dividend instruction; nID is -1 when adding.
	 * The reply is the procedure's result row for GenericSqlResultHandler.
	 */
	public FXResultSet manageInstructionDividend(int nID,
												 String sProductCode,
												 int nCategoryType,
												 int nType,
												 BigDecimal numAmountPerUnit,
												 BigDecimal numUnitPerLot,
												 BigDecimal numLotSize,
												 int nRemainderHandleType,
												 Date dtRegistrationDate,
												 Date dtLastValuationDate,
												 BigDecimal numLastValuationPrice,
												 Date dtExDate,
												 BigDecimal numExDatePrice,
												 Date dtDistributionDate,
												 Date dtSettlementDate,
												 String sNarrative,
												 int nAction
	) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spInstructionDividendManage", 2);
		cmd.append(controlMgr.getSessionID());
		// nAction goes out before the ID and has no "not given" value, so it is always sent as
		// given.
		cmd.append(nAction);
		cmd.append(nID, -1);
		cmd.append(sProductCode);
		// The combo boxes give -1 when nothing is selected; that goes out as "not given".
		cmd.append(nCategoryType, -1);
		cmd.append(nType, -1);
		cmd.append(numAmountPerUnit);
		cmd.append(numUnitPerLot);
		cmd.append(numLotSize);
		cmd.append(nRemainderHandleType, -1);
		cmd.append(dtRegistrationDate);
		cmd.append(dtLastValuationDate);
		cmd.append(numLastValuationPrice);
		cmd.append(dtExDate);
		cmd.append(numExDatePrice);
		cmd.append(dtDistributionDate);
		cmd.append(dtSettlementDate);
		cmd.append(sNarrative);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	/**
	 * Remainder handling types from the type dictionary (tblInstructionDividend,
	 * nRemainderHandleType) as key/description pairs for a combo box.
	 */
	public ArrayList<KVPair> getRemainderHandleTypeList() throws IOException, FXFieldNotFoundException, ExtendException
	{
		FXResultSet rst = TypeWorker.getTypeList(controlMgr, TypeWorker.TABLE_INSTRUCTION_DIVIDEND, TYPE_REMAINDER_HANDLE, -1);
		// Sized to the rows returned. An empty dictionary gives an empty list rather than null.
		ArrayList<KVPair> list = new ArrayList<KVPair>(rst.size());
		while (rst.next())
			list.add(new KVPair(rst.getInt("nType"), rst.getString("sDescription")));
		return list;
	}
}
