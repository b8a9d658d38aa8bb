/*
 * Checks the dividend instruction calls: an instruction for FUND1 is added, then edited, and its
 * listed fields are read back. A second add for the same fund and ex-date is then refused, and the
 * list still shows one row. It relies on the FUND1 product that the shared Trade support inserts.
 */
package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;

import com.zalrilio.feapp.pCommon.DividendWorker;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;

import org.junit.Test;

/** Trade > Dividend through DividendWorker as PanelDividendManage and PanelDividendView call it. */
public class DividendTest extends TradeTestSupport {

	/**
	 * Evaluated once when the class loads, so every call in the test uses the same ex-date.
	 */
	static final Date EX_DATE = Date.valueOf(LocalDate.now());

	@Test
	public void anInstructionIsAddedAndEditedAndASecondOnTheSameExDateIsRefused() throws Exception {
		DividendWorker worker = controlMgr.getDividendWorker();
		// An nID of -1 with action 1 adds an instruction, and the new ID comes back in the nID
		// column. Passing that ID with action 2 edits the instruction.
		FXResultSet rst = manage(worker, -1, "0.25", 1);
		assertEquals(1, rst.getInt("nResult"));
		int nID = rst.getInt("nID");

		rst = manage(worker, nID, "0.30", 2);
		assertEquals(1, rst.getInt("nResult"));
		FXRecord rec = row(worker.getDividendList(-1, null, null, null, null, "FUND1"), "nID", nID);
		// compareTo ignores scale, so 0.30 matches however many decimals the column stores.
		assertEquals(0, new BigDecimal("0.30").compareTo(rec.getBigDecimal("numAmountPerUnit")));
		assertEquals("Cash Dividend", rec.getString("sType"));
		assertEquals("Final", rec.getString("sCategoryType"));

		rst = manage(worker, -1, "0.10", 1);
		assertEquals(0, rst.getInt("nResult"));
		assertEquals(1, worker.getDividendList(-1, null, null, null, null, "FUND1").size());
	}

	/**
	 * Keeps every argument fixed except the ID, amount and action, so the third call differs from
	 * the first only in amount and hits the same ex-date. The cursor is moved to the first row so
	 * callers can read nResult directly.
	 */
	private static FXResultSet manage(DividendWorker worker, int nID, String sAmountPerUnit, int nAction) throws Exception {
		FXResultSet rst = worker.manageInstructionDividend(nID, "FUND1", 2, 1, new BigDecimal(sAmountPerUnit), null, null, -1, EX_DATE,
				EX_DATE, new BigDecimal("10.50"), EX_DATE, new BigDecimal("10.20"), EX_DATE, EX_DATE, "Final dividend", nAction);
		rst.next();
		return rst;
	}
}
