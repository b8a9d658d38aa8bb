/*
 * Maps the current row of a JDBC result set onto a limit-open order model by copying each named
 * column into an inherited field. Every column is required: a missing one makes the getter throw
 * SQLException out of the constructor. Timestamp columns keep both date and time, while the Trade
 * columns are read as dates only.
 */
package com.zalrilio.model.servermodel;

import com.zalrilio.model.FXLimitOpen;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FXLimitOpenSI extends FXLimitOpen {
	public FXLimitOpenSI(ResultSet rst)
			throws SQLException {
		// getLong and getInt return 0 for SQL NULL, so a null numeric column cannot be told apart
		// from zero here.
		this.nLimitOpenID            = rst.getLong("nLimitOpenID");
		this.nID                   = rst.getLong("nID");
		this.nOrder                = rst.getInt("nOrder");
		this.nTicket               = rst.getInt("nTicket");
		this.dtCreate              = rst.getTimestamp("dtCreate");
		this.dtCreateTrade         = rst.getDate("dtCreateTrade");
		this.dtOutstanding         = rst.getTimestamp("dtOutstanding");
		this.dtOutstandingTrade    = rst.getDate("dtOutstandingTrade");
		this.sClientCode           = rst.getString("sClientCode");
		this.nMarketCode           = rst.getInt("nMarketCode");
		this.nSide                 = rst.getInt("nSide");
		this.nSize                 = rst.getInt("nSize");
		this.nOrderType            = rst.getInt("nOrderType");
		this.numLimitPrice         = rst.getBigDecimal("numLimitPrice");
		this.numStopPrice          = rst.getBigDecimal("numStopPrice");
		this.numStopLoss           = rst.getBigDecimal("numStopLoss");
		this.numTakeProfit         = rst.getBigDecimal("numTakeProfit");
		this.nOrderStatusType      = rst.getInt("nOrderStatusType");
		this.dtLimitReached        = rst.getTimestamp("dtLimitReached");
		this.dtLimitReachedTrade   = rst.getDate("dtLimitReachedTrade");
	}
}
