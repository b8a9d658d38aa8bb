/*
 * Builds a client product parameter object from the current row of a JDBC result set by copying
 * each column, by name, into fields inherited from the parent model. The caller must already have
 * moved the cursor onto a row. A few columns are read defensively, so the same constructor can
 * serve queries that lack them.
 */
package com.zalrilio.model.servermodel;

import com.zalrilio.model.FXClientProductParam;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FXClientProductParamSI extends FXClientProductParam {

	public FXClientProductParamSI(ResultSet rst)
			throws SQLException {
		this.sClientCode = rst.getString("sClientCode");
		this.nMarketCode = rst.getInt("nMarketCode");
		this.sDescription = rst.getString("sDescription");
		this.sQSDescription = rst.getString("sQSDescription");;
		this.nMarketType = rst.getInt("nMarketType");
		this.nBidSide = rst.getInt("nBidSide");
		this.nAskSide = rst.getInt("nAskSide");
		this.nDecimal = rst.getInt("nDecimal");
		this.nPriceSpread = rst.getInt("nPriceSpread");		
		this.nOCOLimit = rst.getInt("nOCOLimit");
		try {
			// If reading nOCOStop throws any exception, such as when the column is absent from the
			// query, the stop value falls back to the limit value read just above, so this must
			// stay after the nOCOLimit read.
			this.nOCOStop = rst.getInt("nOCOStop");
		} catch (Exception ex) {
			// Hack! Now return value equal to limit
			this.nOCOStop = this.nOCOLimit;
		}
		this.nPriceLimitVariationLimit = rst.getInt("nPriceLimitVariationLimit");
		this.nPriceStopVariationLimit = rst.getInt("nPriceStopVariationLimit");
		this.nSLTPVariationLimit = rst.getInt("nSLTPVariationLimit");
		this.nInterestDayCount = rst.getInt("nInterestDayCount");
		this.nForexProductCode = rst.getInt("nForexProductCode");
		this.nContractSize = rst.getInt("nContractSize");
		this.numBuyInterest = rst.getBigDecimal("numBuyInterest");
		this.numSellInterest = rst.getBigDecimal("numSellInterest");
		this.nDay = rst.getInt("nDay");
		this.numDayCommission = rst.getBigDecimal("numDayCommission");
		this.numDayMargin = rst.getBigDecimal("numDayMargin");
		this.numDayHedgeMargin = rst.getBigDecimal("numDayHedgeMargin"); 
		this.nInterestType = rst.getInt("nInterestType");
		this.nMarginType = rst.getInt("nMarginType");
		
		try {
			// Only a SQLException, for example from an absent column, reaches the fallback of
			// commission type 0.
			this.nCommissionType = rst.getInt("nCommissionType");
		} catch (SQLException ignore)  {
			this.nCommissionType = 0;
		}
		
		this.sCategory = rst.getString("sCategory");
		this.sName = rst.getString("sName");
		String sSuffix = rst.getString("sSuffix");
		// Any non-empty suffix other than "NA" appends the month, e.g. name "GOLD" with nMonth 6
		// becomes "GOLD^6"; an empty suffix or "NA" leaves the name unchanged.
		if (sSuffix.length() > 0 && !sSuffix.equals("NA")) {
			this.sName += "^" + rst.getString("nMonth");
		}
		this.nLimitOpenPerm = rst.getInt("nLimitOpenPerm");
		this.nLimitStopPerm = rst.getInt("nLimitStopPerm");
		this.nMinChange =  rst.getInt("nMinChange");
	}
}
