package com.zalrilio.feapp;

/**
 * Feature switch identifiers, kept apart from the function identifiers in FunctionConst. Equal
 * numbers in the two classes mean different things. For example, 50400 here is Settlement Account
 * Class, while FunctionConst.Entity_Client is also 50400. Within this class the two
 * Setting_ProductSetting groups share 70810 to 70813, so either name checks the same feature.
 * Values are compile-time constants that get inlined into callers, so renumbering one means
 * recompiling every class that reads it.
 */
public class FeatureConst {
	/** Entity Client Debtor */
	public static final int Entity_Client_Debtor = 10002;

	/** Entity Client Trust */
	public static final int Entity_Client_Trust = 10003;

	/** Entity Client Approval */
	public static final int Entity_Client_Approval = 10001;

	/** Entity Client FreeIDDocType */
	public static final int Entity_Client_FreeIDDocType = 10004;

	/** Entity Client CodeGeneration */
	public static final int Entity_Client_ClientCodeGeneration = 10005;

	/** Entity Client SignatureSpecimen */
	public static final int Entity_Client_SignatureSpecimen = 10006;

	/** Entity Client ClientBankInfoTab */
	public static final int Entity_Client_ClientBankInfoTab = 10007;

	/** Pending By Unit */
	public static final int Trade_CashTrading_Subscription_PendingByUnit = 23001;

	/** Pending By Amount */
	public static final int Trade_CashTrading_Subscription_PendingByAmount = 23002;

	/** Pending By Unit */
	public static final int Trade_CashTrading_Redemption_PendingByUnit = 23003;

	/** Pending By Amount */
	public static final int Trade_CashTrading_Redemption_PendingByAmount = 23004;

	/** Fully Redemption */
	public static final int Trade_CashTrading_Redemption_FullyRedemption = 23005;

	/** Minimum Subscription Amount */
	public static final int Trade_CashTrading_Subscription_MinimumSubscriptionAmount = 23006;

	/** Common Subscription Pending */
	public static final int Trade_CashTrading_Common_Subscription_Pending = 23007;

	/** Common Redemption Pending */
	public static final int Trade_CashTrading_Common_Redemption_Pending = 23008;

	/** Stock Subscription Pending */
	public static final int Trade_CashTrading_Stock_Subscription_Pending = 23009;

	/** Stock Redemption Pending */
	public static final int Trade_CashTrading_Stock_Redemption_Pending = 23010;

	/** Fund Subscription Pending */
	public static final int Trade_CashTrading_Fund_Subscription_Pending = 23011;

	/** Fund Redemption Pending */
	public static final int Trade_CashTrading_Fund_Redemption_Pending = 23012;

	/** SP Subscription Pending */
	public static final int Trade_CashTrading_SP_Subscription_Pending = 23013;

	/** SP Redemption Pending */
	public static final int Trade_CashTrading_SP_Redemption_Pending = 23014;

	/** Interest Distribution */
	public static final int Trade_Dividend_InterestDistribution = 21001;

	/** Trade_Fee_DealTicket */
	public static final int Trade_Fee_DealTicket = 23104;

	/** Assign Dual Level Approval */
	public static final int Trade_CashTrading_OrderDualLevelApproval = 23100;

	/** Product Price Deviation Check */
	public static final int Trade_CashTrading_ProductPriceDeviationCheck = 23101;

	/** Trade_CashTrading_ClientNameDisplay */
	public static final int Trade_CashTrading_ClientNameDisplay = 23102;

	/** Trade_Fee_TransBreakdown */
	public static final int Trade_Fee_TransBreakdown = 23103;

	/** ProductTrading Renewal */
	public static final int Trade_ProductTrading_Renewal = 23105;

	/** Cash Withdrawal Settlement Account */
	public static final int Trade_CashTrading_CashWithdrawalSettlementAccount = 50402;

	/** Maintain Product Mapping */
	public static final int Trade_Transaction_ProductMapping = 20001;

	/** Bank Info Mandatory */
	public static final int Trade_Transaction_CapitalInjection_BankInfoMandatory = 20002;

	/** Lock-in Periods */
	public static final int Trade_Transaction_LockinPeriod = 20003;

	/** Reciprocal Rate */
	public static final int Trade_Transaction_Transfer_ReciprocalRate = 20004;

	/** Illustration */
	public static final int Trade_Transaction_Projection = 20005;

	/** Unrealized Transaction */
	public static final int Trade_Transaction_EstimatedandUnrealizedTransactions = 20006;

	/** ManageHideTranscation Reference */
	public static final int Trade_Confirmation_ManageHideTranscationReference = 20007;

	/** Back Date Delete */
	public static final int Trade_Transaction_BackDateDelete = 20008;

	/** Settlement Account Class */
	public static final int Entity_Client_SettlementAccountClass = 50400;

	/** Settlement Account Fee Debiting */
	public static final int Entity_Client_SettlementAccountFeeDebiting = 50401;

	/** Management Fee Calculation */
	public static final int Trade_Fee_ManagementFee = 50404;

	/** Commission As Fee */
	public static final int Trade_CashTrading_CommissionAsFee = 50403;

	/** Send Month End Batch Statement */
	public static final int Dayend_SendMonthEndBatchStatement = 50405;

	/** External Portfolio In Client Statement */
	public static final int Report_ClientStatement_ExternalPortfolio = 30001;

	/** Payable / Receivable In Client Statement */
	public static final int Report_ClientStatement_PayableReceivable = 30002;

	/** Display Validation According To Report Range */
	public static final int Report_ClientStatement_FutureDateRange = 30003;

	/** Include invalid indicative price in portfolio summary */
	public static final int Report_ClientStatement_IndicativePrice = 30004;

	/** Select Product Subtype */
	public static final int Setting_ProductSetting_Product_ProductSubType = 70810;

	/** Issuer Settlement Day */
	public static final int Setting_ProductSetting_Product_IssuerSettlementDay = 70811;

	/** Nominal Value */
	public static final int Setting_ProductSetting_Product_NominalValue = 70812;

	/** Display Url in Client Product Page */
	public static final int Setting_ProductSetting_Product_Document_Url = 70813;

	/** Product Sub Type */
	public static final int Setting_ProductSetting_Product_Sub_Type = 70810;

	/** Issuer Settlement Day */
	public static final int Setting_ProductSetting_Issuer_Settlement_Day = 70811;

	/** Nominal Value */
	public static final int Setting_ProductSetting_Nominal_Value = 70812;

	/** Document Url */
	public static final int Setting_ProductSetting_Document_Url = 70813;

	/** Product Fee */
	public static final int Setting_ProductSetting_Fee = 70814;

	/**Display Client Code & Applicant Names in ClientCode Combo Box*/
	public static final int General_ClientCodeComboBoxshowingApplicantNames = 90001;
	
	/** Closing Price Change With Valuation Date */
	public static final int Reports_ClosingPricechangewithValuationDate = 23106;
	
}
