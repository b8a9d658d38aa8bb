/*
 * Drives the day-end worker through a full run on a real database: each test first resets the
 * branch to a trade date, sets the day-end step to 0 and loads a closing price for that date, then
 * calls startDayEnd, activateMarket and checkDayEndStep in order and checks the returned codes.
 * The two tests share the static worker and the database rows, and neither depends on what the
 * other left behind because each starts with that reset.
 */
package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalrilio.feapp.StandInTestCase;

/** Day End > Process through DayEndWorker, as PanelDayEndManage calls it. */
public class DayEndTest extends StandInTestCase {

	static DayEndWorker worker;

	@BeforeClass
	public static void start() throws Exception {
		// The worker is fetched once and shared by both tests.
		worker = controlMgr.getDayEndWorker();
		// P1 is the product that the closing price rows in tradeDateWithClosingPrice are written
		// for.
		sql("insert into Product (sProductCode) values ('P1')");
	}

	/** The branch stands at the trade date with its closing prices loaded (day-end step 1). */
	static void tradeDateWithClosingPrice(String date) throws Exception {
		// There is no where clause, so every Branch row moves to the date; the ?::date cast lets
		// the date be bound as a plain string.
		update("update dbo.Branch set dtTradeDate = ?::date", date);
		update("update dbo.DayEndStatus set nDayEndStep = 0");
		// Each test passes its own date, so each call adds a new closing price row rather than
		// reusing the other test's row.
		update("insert into dbo.ClosingPrice (sProductCode, dtValuation, numLast) values ('P1', ?::date, 10)", date);
	}

	/**
	 * Opens a new connection for each statement, binds each string to the parameter at its 1-based
	 * position, and closes both resources through try-with-resources.
	 */
	static void update(String sql, String... params) throws Exception {
		try (Connection cx = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD); PreparedStatement ps = cx.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}

	@Test
	public void theDayEndRollsTheTradeDateOverAndOpensTheMarket() throws Exception {
		tradeDateWithClosingPrice("2027-03-04");
		String session = controlMgr.getSessionID();
		assertEquals(1, worker.checkDayEndStep(null));
		// 2027-03-04 is a Thursday, so the next trade date is the Friday, shown in MM/dd/yyyy
		// form.
		assertEquals("03/05/2027", worker.findNextTradeDate());

		assertEquals(1, worker.startDayEnd(session, Date.valueOf("2027-03-05"), false));
		// After the run the step reads 4 and the market stays inactive until activateMarket is
		// called, which brings the step back to 0.
		assertEquals(4, worker.checkDayEndStep(null));
		assertFalse(worker.isMarketActive());
		assertEquals("03/05/2027", worker.findNextTradeDate());

		assertEquals(1, worker.activateMarket(session));
		assertEquals(0, worker.checkDayEndStep(null));
		assertTrue(worker.isMarketActive());

		// After a fresh login the current trade date is read back, and the test expects it to be
		// the rolled date 2027-03-05.
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		assertEquals("2027-03-05", controlMgr.getCurrentSQLTradeDate().toString());
	}

	@Test
	public void aSecondRunForTheDateAndDatesThatAreNoTradeDatesAreRefused() throws Exception {
		tradeDateWithClosingPrice("2027-06-04");
		String session = controlMgr.getSessionID();
		// 2027-06-04 is a Friday, so the next trade date skips the weekend to Monday 06-07. The
		// refusals that follow come from a bad session (10), the Saturday (12), the Sunday (13),
		// the current date itself (16), and activating before any run (11).
		assertEquals("06/07/2027", worker.findNextTradeDate());
		assertEquals(10, worker.startDayEnd("no session", Date.valueOf("2027-06-07"), false));
		assertEquals(12, worker.startDayEnd(session, Date.valueOf("2027-06-05"), false));
		assertEquals(13, worker.startDayEnd(session, Date.valueOf("2027-06-06"), false));
		assertEquals(16, worker.startDayEnd(session, Date.valueOf("2027-06-04"), false));
		assertEquals(11, worker.activateMarket(session));

		assertEquals(1, worker.startDayEnd(session, Date.valueOf("2027-06-07"), false));
		assertEquals(15, worker.startDayEnd(session, Date.valueOf("2027-06-07"), false));
		assertEquals(1, worker.activateMarket(session));
		assertEquals(11, worker.activateMarket(session));
		// the new trade date has no closing price yet
		assertEquals(15, worker.startDayEnd(session, Date.valueOf("2027-06-08"), false));
	}
}
