/*
 * Maps the current result set row onto an order settlement model, including the open order's price
 * and trade date and the profit or loss. Commission is optional. The agent group type is read as
 * text and parsed, with NULL becoming -1.
 */
package com.zalrilio.model.servermodel;

import com.zalrilio.model.FXOrderSettle;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FXOrderSettleSI extends FXOrderSettle {
	public FXOrderSettleSI(ResultSet	rst)
			throws SQLException {
		this.nID                    = rst.getLong("nID");
		this.nSettleID              = rst.getInt("nSettleID");
		this.nOrder                 = rst.getInt("nOrder");
		this.nTicket                = rst.getInt("nTicket");
		this.sClientCode            = rst.getString("sClientCode");
		this.nMarketCode            = rst.getInt("nMarketCode");
		this.nSide                  = rst.getInt("nSide");
		this.nSize                  = rst.getInt("nSize");
		this.numPrice               = rst.getBigDecimal("numPrice");
		this.numPreRequotePrice     = rst.getBigDecimal("numPreRequotePrice");
		this.nOrderSettleType       = rst.getInt("nOrderSettleType");
		this.nOrderSettleStatusType = rst.getInt("nOrderSettleStatusType");
		this.dtCreate               = rst.getTimestamp("dtCreate");
		this.dtCreateTrade          = rst.getDate("dtCreateTrade");
		this.dtExecute              = rst.getTimestamp("dtExecute");
		this.dtExecuteTrade         = rst.getDate("dtExecuteTrade");
		this.nOpenOrder             = rst.getInt("nOpenOrder");
		this.numOpenPrice           = rst.getBigDecimal("numOpenPrice");
		this.dtOpenTrade            = rst.getDate("dtOpenTrade");
		this.numPL                  = rst.getBigDecimal("numPL");
		
		// Column may be absent; default to zero
		try {
			// Only a SQLException, such as one from an absent numCommission column, reaches the
			// zero fallback; a column that is present but NULL still yields null.
			this.numCommission          = rst.getBigDecimal("numCommission");			
		} catch (SQLException ignore) {
			this.numCommission = new BigDecimal(0.0);
		}
		
		this.sAgentCode					= rst.getString("sAgentCode");
		
		// The column is fetched twice, once for the null test and once to parse, e.g. "3" becomes
		// 3 and NULL becomes -1.
		if(rst.getString("nAgentGroupType") == null)
			this.nAgentGroupType	=  -1;
		else
			this.nAgentGroupType	= Integer.parseInt(rst.getString("nAgentGroupType"));
	}
}
