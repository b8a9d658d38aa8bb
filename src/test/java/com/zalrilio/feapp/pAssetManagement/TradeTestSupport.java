package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import org.junit.BeforeClass;

/**
 * The Trade screens' tests: the rows other screens would enter (clients, accounts, products) put
 * in with SQL.
 */
public abstract class TradeTestSupport extends StandInTestCase {

	@BeforeClass
	public static void rowsOfOtherScreens() throws Exception {
		// C001 holds an HKD and a USD account at BKA; FUND1 is a USD product with 2 amount and 4
		// quantity decimals.
		sql("insert into Party (sPartyCode, sDomainCode, sPartyName, nType) values ('BKA', '08', 'Bank A', 1)",
			"insert into Client (sClientCode, sDomainCode, nBranchCode, nType, sApplicantName, sCcy) values ('C001', '08', 1, 1, 'Alice Chan', 'HKD')",
			"insert into ClientPartyAcc (sAccNo, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo) values "
				+ "('C001-1', 'C001', 'BKA', 'HKD', 'SA-100'), ('C001-2', 'C001', 'BKA', 'USD', 'SA-200')",
			"insert into Product (sProductCode, sDescription, sExchange, nTradingType, nType, sCcy, nSubAmtDecimal, nQuantityDecimal) "
				+ "values ('FUND1', 'Growth Fund', 'OTC', 1, 1, 'USD', 2, 4)");
	}

	/** The row of rst whose column sColumn holds nID, or null. */
	protected static FXRecord row(FXResultSet rst, String sColumn, int nID) throws Exception {
		// Rewinding lets the same result set be searched again and again.
		rst.beforeFirst();
		while (rst.next()) {
			// The null check keeps an empty cell out of the comparison with nID.
			if (!rst.isNull(sColumn) && rst.getInt(sColumn) == nID) {
				return rst.rec();
			}
		}
		return null;
	}

}
