/*
 * Saves a client valuation grid and a client unit grid through the report worker, then reads them
 * back for the record date and the following date. The class setup inserts two client accounts
 * under one master account straight into the database. It then looks up that master account's ID
 * through the worker. xml turns column headings and rows into the XML that the panel's table
 * writes, and pv wraps each figure. NEXT_DAY is only ever the date of saves that the tests expect
 * to be refused. Reads for that date therefore show copied figures or nulls, whatever order the
 * tests run in.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.pCommon.ReportWorker;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Closing Price Reports > Manage Client Valuation and Manage Client Unit: the grid saved through
 * ReportWorker (its XML as GESTable.getXML writes it, as the panels send it) comes back in the list.
 */
public class ClientValuationUnitTest extends StandInTestCase {

	static final Date DAY = Date.valueOf("2026-03-02"), NEXT_DAY = Date.valueOf("2026-03-03");

	/**
	 * Shared by all tests; set once in start.
	 */
	static ReportWorker worker;
	/**
	 * Read back through the worker, not from the insert, so the saved rows point at the ID the
	 * server actually assigned.
	 */
	static int nMasterAccID;

	@BeforeClass
	public static void start() throws Exception {
		// The last statement joins every MasterAccount row with the two client codes, linking both
		// clients to MA-1.
		sql("insert into Client (sClientCode, sDomainCode, nBranchCode, sCcy) values ('VT01', '08', 1, 'HKD'), ('VT02', '08', 1, 'USD')",
				"insert into MasterAccount (sMasterAccNo) values ('MA-1')",
				"insert into MasterAccountClient select nMasterAccID, c from MasterAccount, unnest(array['VT01', 'VT02']) c");
		worker = controlMgr.getReportWorker();
		// The assertion checks that the row read is the master account inserted above before its
		// ID is kept.
		FXResultSet acc = worker.getMasterAccList(controlMgr.getSessionID(), -1, null);
		acc.next();
		assertEquals("MA-1", acc.getString("sMasterAccNo"));
		nMasterAccID = acc.getInt("nMasterAccID");
	}

	/** The grid's XML as the panel's table writes it. */
	static String xml(String[] columns, Object[][] rows) throws Exception {
		// The headings become the table's column names, in the order the row arrays must follow.
		TableModel2DArray model = new TableModel2DArray(columns);
		model.setData(rows, null);
		// The XML comes from GESTable itself, so a save sends the same markup a panel would.
		return new GESTable(model).getXML();
	}

	/** A figure as the panels put it in their grids (blank: a null value). */
	static PriceValue pv(String value) {
		// A null string gives a PriceValue holding a null BigDecimal, marked nullable so the cell
		// is blank rather than zero. For example, pv("10.25") holds 10.25.
		return new PriceValue(value == null ? null : new BigDecimal(value), 14, 4).setNullable(true);
	}

	static String valuationXML(Object[][] rows) throws Exception {
		// Column one carries the master account ID, and the last two carry the figures that the
		// valuation rows hold.
		return xml(new String[] {"Master Account ID", "Master Account No.", "Domain Code", "Account No.", "Unit", "NAV per Unit"}, rows);
	}

	static String unitXML(Object[][] rows) throws Exception {
		// New rows pass null in the ID column. The other columns are the current, month-end and
		// year-end figures.
		return xml(new String[] {"ID", "Account No.", "Currency", "Current Unit", "Month End Unit", "Month End Market Value", "Year End Unit", "Year End Market Value"}, rows);
	}

	@Test
	public void valuationsSavedForTheRecordDateAreListedAndCopiedToTheNextDate() throws Exception {
		// Two rows under the same master account, each with both a unit and a NAV.
		FXResultSet rst = worker.setClientValuation(controlMgr.getSessionID(), DAY, valuationXML(new Object[][] {
				{nMasterAccID, "MA-1", "08", "VT01", pv("1000.5"), pv("10.25")},
				{nMasterAccID, "MA-1", "08", "VT02", pv("200"), pv("9.8")}}));
		rst.next();
		// sResult is the assertion message, so a refusal's own text shows if the save fails.
		assertEquals(rst.getString("sResult"), 1, rst.getInt("nResult"));

		// Filtered by master account and DAY without copying. The test relies on VT01 being the
		// first of the two rows.
		rst = worker.getClientValuation(controlMgr.getSessionID(), nMasterAccID, null, null, DAY, false);
		assertEquals(2, rst.size());
		rst.next();
		assertEquals("VT01", rst.getString("sClientCode"));
		// compareTo rather than equals, because BigDecimal.equals also compares scale: 1000.5 and
		// 1000.5000 would differ.
		assertEquals(0, new BigDecimal("1000.5").compareTo(rst.getBigDecimal("numUnit")));
		assertEquals(0, new BigDecimal("10.25").compareTo(rst.getBigDecimal("numPrice")));

		// Filtered by client only, with copying on. VT02's NAV of 9.8 from DAY comes back for
		// NEXT_DAY, although nothing was saved for that date.
		rst = worker.getClientValuation(controlMgr.getSessionID(), -1, null, "VT02", NEXT_DAY, true);
		rst.next();
		assertEquals(0, new BigDecimal("9.8").compareTo(rst.getBigDecimal("numPrice")));
		// The same read without copying has no saved row, so the unit is null.
		rst = worker.getClientValuation(controlMgr.getSessionID(), -1, null, "VT02", NEXT_DAY, false);
		rst.next();
		assertNull(rst.getBigDecimal("numUnit"));
	}

	@Test
	public void unitsSavedForTheDateAreListedAndCopiedWithoutTheirID() throws Exception {
		// VT02 fills only its current unit; pv(null) leaves its other figures blank.
		FXResultSet rst = worker.setClientUnit(controlMgr.getSessionID(), DAY, unitXML(new Object[][] {
				{null, "VT01", "HKD", pv("500"), pv("480"), pv("4800.5"), pv("400"), pv("3900")},
				{null, "VT02", "USD", pv("70"), pv(null), pv(null), pv(null), pv(null)}}));
		rst.next();
		assertEquals(rst.getString("sResult"), 1, rst.getInt("nResult"));

		rst = worker.getClientUnit(controlMgr.getSessionID(), "VT01", DAY, false);
		rst.next();
		// A saved row carries the ID the server gave it.
		assertTrue(rst.getInteger("nID") != null);
		assertEquals(0, new BigDecimal("4800.5").compareTo(rst.getBigDecimal("numMonthEndMarketValue")));
		assertEquals(2, rst.getInt("nMarketValueDecimal"));

		// Copied to NEXT_DAY, the row loses its nID. Its Current Unit of 70 comes back as
		// numDailyQuantity, and its blank year-end figure stays null.
		rst = worker.getClientUnit(controlMgr.getSessionID(), "VT02", NEXT_DAY, true);
		rst.next();
		assertNull(rst.getInteger("nID"));
		assertEquals(0, new BigDecimal("70").compareTo(rst.getBigDecimal("numDailyQuantity")));
		assertNull(rst.getBigDecimal("numYearEndQuantity"));
	}

	@Test
	public void aValuationWithoutItsNavAndANegativeUnitAreRefusedAndNothingIsSaved() throws Exception {
		// The NAV cell is blank while the unit is 5.
		FXResultSet rst = worker.setClientValuation(controlMgr.getSessionID(), NEXT_DAY, valuationXML(new Object[][] {
				{nMasterAccID, "MA-1", "08", "VT01", pv("5"), pv(null)}}));
		rst.next();
		assertEquals(0, rst.getInt("nResult"));
		// The message prefix names the account, so the check fails if another row or rule caused
		// the refusal.
		assertTrue(rst.getString("sResult"), rst.getString("sResult").startsWith("Account VT01 needs both a unit and a NAV per unit"));
		// A refused save writes nothing: the unit for NEXT_DAY is still null.
		rst = worker.getClientValuation(controlMgr.getSessionID(), nMasterAccID, null, "VT01", NEXT_DAY, false);
		rst.next();
		assertNull(rst.getBigDecimal("numUnit"));

		// A current unit of -1 is refused the same way, with nResult 0.
		rst = worker.setClientUnit(controlMgr.getSessionID(), NEXT_DAY, unitXML(new Object[][] {
				{null, "VT01", "HKD", pv("-1"), pv(null), pv(null), pv(null), pv(null)}}));
		rst.next();
		assertEquals(0, rst.getInt("nResult"));
		rst = worker.getClientUnit(controlMgr.getSessionID(), "VT01", NEXT_DAY, false);
		rst.next();
		assertNull(rst.getBigDecimal("numDailyQuantity"));
	}
}
