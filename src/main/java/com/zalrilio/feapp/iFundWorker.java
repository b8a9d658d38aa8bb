/*
 * Declares the fund operations the application calls: lookups of plans, parameters, fund lists and
 * asset allocation, and actions for day-end pricing, income rates, month-end processing and its
 * schedule, chart release and branch access. Most methods return an FXResultSet and declare
 * IOException, ExtendException and FXFieldNotFoundException, which callers must handle or rethrow.
 * Every method whose name starts with set, void, cancel or release takes the session key as its
 * first argument.
 */
package com.zalrilio.feapp;

import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;

public interface iFundWorker {
	/**
	 * Overloads the String version below, and the argument type alone decides which one runs. This
	 * one returns a plain int and declares no checked exceptions.
	 */
	public int getFundPlan(int productId);
	
	public FXResultSet getFundParamList(String planCode) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	/**
	 * Declares only IOException and ExtendException, so callers do not have to catch
	 * FXFieldNotFoundException here.
	 */
	public FXResultSet getFundPlan(String planCode) 
	throws IOException, ExtendException;
	
	/**
	 * Takes paging and sorting inputs together: a page index, a page size, the name of a field to
	 * order by and a sort order string.
	 */
	public FXResultSet getFundList(String branchCode, int status, int fundType, int packageIndex, int pageSize, String orderByFieldName, String sortOrder) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getFundAssetAllocation(int productId) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	/**
	 * The BigDecimal prices and the boolean flag are positional, and arguments of the same type
	 * can be swapped without a compile error, so call sites must follow this order exactly.
	 */
	public FXResultSet setDayEnd(String sessionKey, int productId, Date dayEndDate, Date dueDate, BigDecimal navPrice, boolean useFixNAV, BigDecimal bidPrice, BigDecimal offerPrice, BigDecimal assetBalance, String priceSource, String priceSourceAccCode, String brokerCode) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet voidDayEnd(String sessionKey, int productId) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public FXResultSet getIncomeRateAccessibleFund() 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getMonthEndAccessibleFund() 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getMonthEndScheduleAccessibleFund(String sessionKey)
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getCEOReleaseAccessibleFund()
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getNAVChartReleaseAccessibleFund()
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getIncomeRate(int productId) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public FXResultSet setIncomeRate(String sessionKey, int productId, BigDecimal incomeRate) 
	throws IOException, ExtendException, FXFieldNotFoundException;
		
	public FXResultSet getAvailableMonthEnd(int productId) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public FXResultSet setMonthEnd(String sessionKey, int productId, Date selectedMonthEnd, Date occurTime) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getFundDayend(String sessionKey, int productId, Date startDate, Date endDate, int dateRange) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public FXResultSet releaseNAVtoChart(String sessionKey, int productId, int statType, boolean useNAV) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	/**
	 * Returns a String rather than an FXResultSet and declares no checked exceptions, as do the
	 * schedule status method and the active description method.
	 */
	public String getFundDayendStatus(String productCode);

	public String getMonthEndScheduleStatus(String productCode);
	
	/**
	 * The session key comes after the product id here, the reverse of the order in the other
	 * methods that take one.
	 */
	public FXResultSet getClientDivision(int productId, String sessionKey) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public FXResultSet getFundPlanGroup(String sessionKey, String planCode) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getMonthEndSchedule(String sessionKey, Date startDate, Date endDate, String productCode, int status, int pageSize) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet setMonthEndSchedule(String sesssionKey, int productId, int modifyType, Date scheduledDate) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet cancelMonthEndSchedule(String sessionKey, int productId ) 
	throws IOException, ExtendException, FXFieldNotFoundException;

	public FXResultSet getFundAccessibleBranch(int productId) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public FXResultSet setFundAccessibleBranch(String sessionKey, int productId, String branchCode) 
	throws IOException, ExtendException, FXFieldNotFoundException;
	
	public String getFundActiveDesc(String sessionKey);
}
