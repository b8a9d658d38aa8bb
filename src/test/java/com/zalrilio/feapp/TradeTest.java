/*
 * Places, edits, deletes and imports trades through the order and report workers that the Trade
 * screens call. The class setup inserts the following directly: a custodian, a broker, one client
 * with one custodian and settlement account, and five products. It also reads the trade date the
 * server reports. trade fixes every argument except holding, product, side, date and figures. Each
 * test trades its own product, so holdings and listings never mix, whatever the run order.
 * cashHeld and listed read back by product for that one client on today.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.pAssetManagement.OrderWorker;
import com.zalrilio.feapp.pAssetManagement.trade.PanelTradeImport_MPHK;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trade > Cash Trading, Margin Trading, Import Lynx Data and Trade Import: the worker calls the
 * screens make, against the stand-in. Each test trades its own product of the one client
 * account made in the setup (the Client and Setting screens would enter them).
 */
public class TradeTest extends StandInTestCase {

	/**
	 * Shared by all tests and set once in start.
	 */
	static OrderWorker orders;
	/**
	 * The server's trade date, not the local clock, so trades, listings and holdings all use the
	 * same day.
	 */
	static Date today;

	@BeforeClass
	public static void start() throws Exception {
		// P1 alone has an ISIN, which the Lynx test matches. M1 differs only in nTradingType 2 and
		// is the product the margin test trades.
		sql("insert into Party (sPartyCode, sPartyName, nType) values ('CUST1', 'First Custodian', 2), ('BRK1', 'First Broker', 3)",
				"insert into Client (sClientCode, nBranchCode, nType, sApplicantName) values ('C001', 1, 1, 'Chan Tai Man')",
				"insert into ClientPartyAcc (sAccNo, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo) values ('A001', 'C001', 'CUST1', 'HKD', 'S001')",
				"insert into Product (sProductCode, sExchange, nTradingType, nType, sCcy, bAuthorized, sISIN) values"
					+ " ('P1', 'HKEX', 1, 1, 'HKD', true, 'HK0000000001'), ('P2', 'HKEX', 1, 1, 'HKD', true, null),"
					+ " ('P3', 'HKEX', 1, 1, 'HKD', true, null), ('P4', 'HKEX', 1, 1, 'HKD', true, null), ('M1', 'HKEX', 2, 1, 'HKD', true, null)");
		orders = controlMgr.getOrderWorker();
		today = controlMgr.getCurrentSQLTradeDate();
	}

	/** Trade > Add as PanelConfirmationManageCommon sends it: nResult and sResult come back. */
	private FXResultSet trade(int nHoldingID, String sProductCode, int nSide, Date dtTrade, String sQuantity, String sPrice, String sGross) throws Exception {
		// Trade and settlement dates are both dtTrade. Null quantity, price or gross stay null,
		// which is how the pending-order test leaves a price or date unset.
		FXResultSet rst = orders.manageTrade(controlMgr.getSessionID(), 1, nHoldingID, "C001", "CUST1", "HKD", "S001", "BRK1", sProductCode, nSide,
				dtTrade, dtTrade, 1, sQuantity == null ? null : new BigDecimal(sQuantity), sPrice == null ? null : new BigDecimal(sPrice),
				null, null, null, null, null, null, null, null, null, sGross == null ? null : new BigDecimal(sGross), "B26", 1);
		rst.next();
		// Moved to the first row, so callers read nResult, sResult or nOrderID directly.
		return rst;
	}

	private BigDecimal cashHeld(String sProductCode) throws Exception {
		// Reads only the first row; a product with no holding row reads as zero, not as a failure.
		FXResultSet rst = orders.getCashHolding(controlMgr.getSessionID(), today, null, "C001", null, null, null, null, sProductCode);
		return rst.next() ? rst.getBigDecimal("numAggQuantity") : BigDecimal.ZERO;
	}

	private FXResultSet listed(String sProductCode, String sStatusArr) throws Exception {
		// Filtered by product for C001 on today; sStatusArr is a semicolon-delimited list of
		// statuses.
		return orders.getOrderList(controlMgr.getSessionID(), -1, today, today, 1, null, "C001", null, null, null, null, null, sProductCode, -1,
				sStatusArr, null, false);
	}

	@Test
	public void aBuyAndASellAreListedAndMoveTheHoldingAndASellBeyondItIsRefused() throws Exception {
		// The client filter finds C001, and the product filter for its account lists all five
		// products.
		FXResultSet rst = orders.getOrderFilterClient(controlMgr.getSessionID(), 1, null, null, null, null, null);
		assertTrue(rst.next());
		assertEquals("C001", rst.getString("sCode"));
		rst = orders.getOrderFilterProduct(controlMgr.getSessionID(), null, "C001", "CUST1", "HKD", "S001", -1);
		assertEquals(5, rst.size());
		assertTrue(controlMgr.getProductWorker().getProductHolding("P1", "C001", null).next());

		// Buy 1000, then sell 400, leaving 600.
		assertEquals(1, trade(-1, "P1", 0, today, "1000", "50.5", null).getInt("nResult"));
		assertEquals(1, trade(-1, "P1", 1, today, "400", "52", null).getInt("nResult"));
		// Selling 700 against 600 is refused, and the message quotes both figures.
		rst = trade(-1, "P1", 1, today, "700", "52", null);
		assertEquals(0, rst.getInt("nResult"));
		assertEquals("Sell quantity 700 exceeds the holding of 600 P1 on S001", rst.getString("sResult"));

		// Only the two accepted orders are listed, and the holding stays at 1000 − 400 = 600.
		assertEquals(2, listed("P1", "1;2;3;4;9;10;11;12;13").size());
		assertEquals(0, new BigDecimal("600").compareTo(cashHeld("P1")));
	}

	@Test
	public void aMarginPositionIsClosedNoFurtherThanItIsOpen() throws Exception {
		// Opens a position of 3 on side 0.
		assertEquals(1, trade(-1, "M1", 0, today, "3", "20000", null).getInt("nResult"));
		FXResultSet rst = orders.getMarginHolding(controlMgr.getSessionID(), today, null, "C001", null, null, null, null, "M1");
		assertTrue(rst.next());
		// The detail row's nID is the holding ID that later trades pass to close against.
		rst = orders.getMarginHoldingDetail(rst.getInt("nID"));
		assertTrue(rst.next());
		assertEquals(0, rst.getInt("nSide"));
		int nHoldingID = rst.getInt("nID");

		// Closing 5 against an open 3 is refused.
		assertEquals("Quantity 5 exceeds the open position of 3", trade(nHoldingID, "M1", 1, today, "5", "20100", null).getString("sResult"));
		// Closing 2 leaves 3 − 2 = 1, as the next read shows.
		assertEquals(1, trade(nHoldingID, "M1", 1, today, "2", "20100", null).getInt("nResult"));
		rst = orders.getMarginHolding(controlMgr.getSessionID(), today, null, "C001", null, null, null, null, "M1");
		assertTrue(rst.next());
		assertEquals(0, BigDecimal.ONE.compareTo(rst.getBigDecimal("numAggQuantity")));
	}

	@Test
	public void pendingOrdersGetTheirPriceAndDatesAndCountOnceProceeded() throws Exception {
		// One order has a gross of 10000 but no quantity or price; the other has quantity and
		// price but no date. Both are listed under statuses 5 and 6.
		int nPriceID = trade(-1, "P2", 0, today, null, null, "10000").getInt("nOrderID");
		int nDateID = trade(-1, "P2", 0, null, "100", "50", null).getInt("nOrderID");
		assertEquals(2, listed("P2", "5;6").size());
		// A leading semicolon before each ID, with no trailing one.
		String sIDs = ";" + nPriceID + ";" + nDateID;

		// The first proceed is refused because order nPriceID has no price.
		FXResultSet rst = orders.proceedPendingOrder(controlMgr.getSessionID(), sIDs);
		rst.next();
		assertEquals("Order #" + nPriceID + " has no price yet", rst.getString("sResult"));
		// A price of 40 turns the gross of 10000 into 250 units.
		rst = orders.updatePendingPrice(controlMgr.getSessionID(), ";" + nPriceID, new BigDecimal("40"));
		rst.next();
		assertEquals(1, rst.getInt("nResult"));
		rst = orders.updatePendingDate(controlMgr.getSessionID(), ";" + nDateID, today, today);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));
		// With price and dates set, both proceed and leave the pending list. The holding is 250 +
		// 100 = 350.
		rst = orders.proceedPendingOrder(controlMgr.getSessionID(), sIDs);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));

		assertEquals(0, listed("P2", "5;6").size());
		assertEquals(0, new BigDecimal("350").compareTo(cashHeld("P2")));
	}

	@Test
	public void batchEditPostDateXtradeAndDeleteChangeTheOrder() throws Exception {
		int nBuyID = trade(-1, "P3", 0, today, "100", "10", null).getInt("nOrderID");
		int nSellID = trade(-1, "P3", 1, today, "30", "11", null).getInt("nOrderID");

		// Both orders get the external reference EXT-1; the null broker argument leaves the broker
		// as it is.
		FXResultSet rst = orders.updateBatchOrder(controlMgr.getSessionID(), ";" + nBuyID + ";" + nSellID + ";", null, "EXT-1");
		rst.next();
		assertEquals("2 order(s) updated", rst.getString("sResult"));
		// An unknown broker is refused, and the order is still readable afterwards.
		rst = orders.updateBatchOrder(controlMgr.getSessionID(), ";" + nBuyID + ";", "NOBROKER", null);
		rst.next();
		assertEquals("Broker NOBROKER is not found", rst.getString("sResult"));
		assertTrue(orders.getOrder(controlMgr.getSessionID(), nBuyID).next());

		rst = orders.getOrderDetail(nBuyID);
		assertTrue(rst.next());
		// The post-trade date starts at the trade date; the patch below moves it one day (86400000
		// ms) earlier.
		assertEquals(today.toString(), rst.getDate("dtPostTrade").toString());
		Date dtBefore = new Date(today.getTime() - 86400000L);
		rst = orders.patchOrderPostDate(controlMgr.getSessionID(), nBuyID, dtBefore, today, today, today);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));

		// After editXtrade on the sell, the listing with the last flag true and no date or status
		// filter holds one P3 order.
		rst = orders.editXtrade(nSellID);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));
		assertEquals(1, orders.getOrderList(controlMgr.getSessionID(), -1, null, null, 1, null, "C001", null, null, null, null, null, "P3", -1,
				(String) null, null, true).size());

		// Deleting the buy of 100 would leave 0 − 30 = −30 after the sell of 30, so it is refused.
		rst = orders.deleteOrder(nBuyID);
		rst.next();
		assertEquals("Order #" + nBuyID + " is sold already: the holding would be -30", rst.getString("sResult"));
		// Deleting the sell instead is allowed, and the holding goes back to 100.
		rst = orders.deleteOrder(nSellID);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));
		assertEquals(0, new BigDecimal("100").compareTo(cashHeld("P3")));
	}

	@Test
	public void lynxClosingPricesAreMatchedByIsinAndSaved() throws Exception {
		// Parallel semicolon-delimited lists of date, price, ISIN and currency, two entries each.
		// The first ISIN is P1's; the second matches no product.
		FXResultSet rst = controlMgr.getReportWorker().getLynxClosingPriceCheck(";" + today + ";" + today + ";", ";12.5;3;",
				";HK0000000001;XX0000000009;", ";HKD;USD;");
		assertEquals(2, rst.size());
		rst.next();
		assertEquals("P1", rst.getString("sProductCode"));
		rst.next();
		assertEquals("No product with this ISIN code", rst.getString("sMessage"));

		// Saves 12.5 as P1's price for today.
		rst = controlMgr.getReportWorker().setClosingPrice(controlMgr.getSessionID(), ";P1;", ";" + today + ";", null, null, null, ";12.5;", today, false);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));
		rst = controlMgr.getReportWorker().getClosingPrice(today, false);
		// Scans to the P1 row; the assertion then reads numLast from it.
		while (rst.next() && !"P1".equals(rst.getString("sProductCode"))) {
		}
		assertEquals(0, new BigDecimal("12.5").compareTo(rst.getBigDecimal("numLast")));
	}

	@Test
	public void pricesCopiedFromTheLastTradeDayAreSavedForTheDateOnScreen() throws Exception {
		// One day before the server's trade date.
		Date yesterday = Date.valueOf(today.toLocalDate().minusDays(1));
		controlMgr.getReportWorker().setClosingPrice(controlMgr.getSessionID(), ";P1;", ";" + yesterday + ";", null, null, null, ";11;", yesterday, false);
		// The row dated yesterday is sent again with today as the date on screen, so today's
		// listing shows 11.
		FXResultSet rst = controlMgr.getReportWorker().setClosingPrice(controlMgr.getSessionID(), ";P1;", ";" + yesterday + ";", null, null, null, ";11;", today, false);
		rst.next();
		assertEquals(1, rst.getInt("nResult"));
		rst = controlMgr.getReportWorker().getClosingPrice(today, false);
		while (rst.next() && !"P1".equals(rst.getString("sProductCode"))) {
		}
		assertEquals(0, new BigDecimal("11").compareTo(rst.getBigDecimal("numLast")));
	}

	@Test
	public void importedCashTradesAreCheckedThenListedAndLogged() throws Exception {
		// init runs before CTData is made; CTData is an inner class and needs this panel instance.
		PanelTradeImport_MPHK pnl = new PanelTradeImport_MPHK();
		pnl.init(null, controlMgr);
		PanelTradeImport_MPHK.CTData data = pnl.new CTData();
		// Two rows: C001 with P4 and a quantity of 100, then C009 with NOPE.
		FXResultSet rst = data.checkImport(controlMgr.getSessionID(), ";C001;C009;", ";;;", ";1;2;", ";X1;X1;", ";HKD;HKD;", ";S001;S001;",
				";P4;NOPE;", ";100;0;");
		rst.next();
		// The product of the three check flags is 1, so each check passes for the first row.
		assertEquals(1, rst.getInteger("bClientCode") * rst.getInteger("bProductCode") * rst.getInteger("bCheckCurrencyAcc"));
		assertEquals(2, rst.getInteger("bTransactionCode").intValue());
		rst.next();
		// The sum is 0, so both the client and the product checks fail for the second row.
		assertEquals(0, rst.getInteger("bClientCode") + rst.getInteger("bProductCode"));

		// d, z and e are two-entry lists of today's date, zeros and blanks, reused for the many
		// columns the import takes.
		String d = ";" + today + ";" + today + ";", z = ";0;0;", e = ";;;";
		// Two buys of P4, 200 and 50, with references X1 and X2.
		rst = data.cashTradingImport(controlMgr.getSessionID(), d, ";TRADE;TRADE;", ";X1;X2;", ";R1;R2;", d, d, d, d, ";C001;C001;", e,
				";buy;buy;", e, e, e, ";200;50;", ";5;6;", ";HKD;HKD;", ";1000;300;", z, ";1000;300;", z,
				e, z, e, z, e, z, e, z, e, z, e, z, e, z, e, z, e, z, e, ";S001;S001;", ";P4;P4;");
		rst.next();
		assertEquals(2, rst.getInt("nSuccessCount"));
		// Filtering by reference X2 finds exactly one of the two imported orders.
		assertEquals(1, orders.getOrderList(controlMgr.getSessionID(), -1, today, today, 1, null, "C001", null, null, null, null, null, "P4", -1,
				"1", "X2", false).size());
		// The holding is 200 + 50 = 250.
		assertEquals(0, new BigDecimal("250").compareTo(cashHeld("P4")));
		// The log keeps one entry per imported row, the first reading "Imported".
		rst = data.logGet();
		assertEquals(2, rst.size());
		rst.next();
		assertEquals("Imported", rst.getString("sMessage"));
	}
}
