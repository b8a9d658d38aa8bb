package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;

/**
 * Order contract seen through ControlManager.getOrderWorker: the cascading filter lists of the
 * trade entry (client, custodian, currency, settlement account, exchange, product, broker). Each
 * application's subclass sends its own procedures; every list carries its choices in column
 * sCode.
 */
public abstract class OrderWorker extends BaseWorker
{

	/**
	 * Only passes the manager to BaseWorker. Subclasses hold the request code.
	 */
	public OrderWorker(ControlManager controlMgr)
	{
		super(controlMgr);
	}

	/**
	 * The client, custodian, currency and settlement-account lists all take the same arguments.
	 * Each list can therefore be narrowed by the choices already made in the others.
	 */
	public abstract FXResultSet getOrderFilterClient(
		String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
	,	String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException;

	public abstract FXResultSet getOrderFilterCustodian(
		String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
	,	String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException;

	public abstract FXResultSet getOrderFilterCcy(
		String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
	,	String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException;

	/**
	 * Besides sCode, each row carries the account balance (numBalance, nBalanceDecimal).
	 */
	public abstract FXResultSet getOrderFilterSettlementAcc(
		String sSessionID, int nBranchCode, String sClientCode, String sPartyCode
	,	String sCcy, String sSettlementAccNo, String sAccNo) throws java.io.IOException, ExtendException;

	/**
	 * Exchange and broker lists take only the session. They do not depend on any other choice of
	 * the trade entry.
	 */
	public abstract FXResultSet getOrderFilterExchange(String sSessionID) throws java.io.IOException, ExtendException;

	public abstract FXResultSet getOrderFilterBroker(String sSessionID) throws java.io.IOException, ExtendException;

	/**
	 * The product list is narrowed by exchange, party, currency, settlement account and product
	 * type, not by branch.
	 */
	public abstract FXResultSet getOrderFilterProduct(
		String sSessionID, String sExchange, String sClientCode, String sPartyCode
	,	String sPartyCcy, String sSettlementAccNo, int nProductType) throws java.io.IOException, ExtendException;

	/**
	 * One row with the product's trading details (contract size, decimals, settlement defer days
	 * and fee rates).
	 */
	public abstract FXResultSet getOrderFilterProductDetail(String sSessionID, String sProductCode) throws java.io.IOException, ExtendException;

}
