/*
 * Copies the current result set row into a limit-settle model, one named column per inherited
 * field, with no defaults, so any absent column throws SQLException. Numeric columns read as 0
 * when NULL, while timestamp, date, string and BigDecimal columns stay null.
 */
package com.zalrilio.model.servermodel;

import com.zalrilio.model.FXLimitSettle;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FXLimitSettleSI extends FXLimitSettle { 
	public FXLimitSettleSI(ResultSet rst)
			throws SQLException {
		this.nID                	= rst.getLong("nID");
		// nLimitStopID is read as an int, while nID is read as a long.
		this.nLimitStopID           = rst.getInt("nLimitStopID");
		this.nOrder                 = rst.getInt("nOrder");
		this.nTicket                = rst.getInt("nTicket");
		this.dtCreate               = rst.getTimestamp("dtCreate");
		this.dtCreateTrade          = rst.getDate("dtCreateTrade");
		this.dtExecute              = rst.getTimestamp("dtExecute");
		this.dtExecuteTrade         = rst.getDate("dtExecuteTrade");
		this.sClientCode            = rst.getString("sClientCode");
		this.nMarketCode            = rst.getInt("nMarketCode");
		this.nSide                  = rst.getInt("nSide");
		this.nSize                  = rst.getInt("nSize");
		this.numLimitPrice          = rst.getBigDecimal("numLimitPrice");
		this.numStopPrice           = rst.getBigDecimal("numStopPrice");
		this.nOrderSettleStatusType = rst.getInt("nOrderSettleStatusType");
		this.nOrderSettleType		= rst.getInt("nOrderSettleType");
		this.dtLimitReached			= rst.getTimestamp("dtLimitReached");
		this.dtLimitReachedTrade	= rst.getDate("dtLimitReachedTrade");
	}
}
