/*
 * Builds an order model from the current result set row. Unlike the sibling mappers, it turns SQL
 * NULL order and ticket numbers into -1, and it reads the agent group type as text before parsing
 * it.
 */
package com.zalrilio.model.servermodel;

import com.zalrilio.model.FXOrder;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FXOrderSI extends FXOrder {
	public FXOrderSI(ResultSet	rst)
			throws SQLException {
		this.nOrder              = rst.getInt("nOrder");

		// wasNull reports on the most recent getter, so this check must come immediately after
		// reading nOrder; getInt alone would give 0.
		if (rst.wasNull())
			this.nOrder = -1;

		this.nTicket             = rst.getInt("nTicket");

		if (rst.wasNull())
			this.nTicket = -1;
		
		this.dtCreate            = rst.getTimestamp("dtCreate");
		this.dtCreateTrade       = rst.getDate("dtCreateTrade");
		this.dtOutstanding       = rst.getTimestamp("dtOutstanding");
		this.dtOutstandingTrade  = rst.getDate("dtOutstandingTrade");
		this.sClientCode         = rst.getString("sClientCode");
		this.nMarketCode         = rst.getInt("nMarketCode");
		this.nSide               = rst.getInt("nSide");
		this.nSize               = rst.getInt("nSize");
		this.numPrice            = rst.getBigDecimal("numPrice");
		this.numPreRequotePrice  = rst.getBigDecimal("numPreRequotePrice");
		this.nOrderType          = rst.getInt("nOrderType");
		this.nOrderStatusType    = rst.getInt("nOrderStatusType");
		this.nID = rst.getLong("nID");
		this.nOutstandingSize	= rst.getInt("nOutstandingSize");
		this.sAgentCode			= rst.getString("sAgentCode");
		// A NULL group type maps to -1, e.g. "2" parses to 2; a non-numeric string throws
		// NumberFormatException.
		if(rst.getString("nAgentGroupType") == null){
			nAgentGroupType	=  -1;
		}
		else{
			this.nAgentGroupType	= Integer.parseInt(rst.getString("nAgentGroupType"));
		}
	}
}
