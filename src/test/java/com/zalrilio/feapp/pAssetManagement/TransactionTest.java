/*
 * Exercises the transaction lifecycle for client C001 on the HKD settlement account SA-100 at
 * party BKA. Estimated rows are confirmed into unrealized ones, unrealized rows are realized into
 * posted transactions, and the account balance from the client's account list is checked after
 * each posting. Every call returns a result set whose first row holds nResult, 1 for done and 0
 * for refused, read through result(). Tests that check balances take a reading first and compare
 * only the change, because other tests in the class post to the same accounts.
 */
package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Trade > Transaction through TransactionWorker as its panels call it: estimated transactions are
 * confirmed into payables/receivables, those are realized, and the balance of the settlement
 * account follows the realized ones.
 */
public class TransactionTest extends TradeTestSupport {

	/**
	 * Fixed once at class load, so all trade and value dates in one run match.
	 */
	static final Date TODAY = Date.valueOf(LocalDate.now());
	static TransactionWorker worker;

	@BeforeClass
	public static void setUp() throws Exception {
		worker = controlMgr.getTransactionWorker();
	}

	@Test
	public void estimatedTransactionsAreAddedEditedCopiedAndDeleted() throws Exception {
		int nID = addEstimated(3, -1, "1000", "Cash deposit");
		// An edit restates every field, and only the amount changes, from 1000 to 1500.
		FXResultSet rst = worker.editEstimatedTrans(nID, null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, 3, -1,
				"Cash deposit", null, "", new BigDecimal("1500"), null, null, null, null, null, null, null, null, null, null, false, null, -1);
		assertEquals(1, result(rst));
		assertEquals(0, new BigDecimal("1500").compareTo(row(estimatedList(), "nEstimatedTransID", nID).getBigDecimal("numAmount")));

		int nBefore = estimatedList().size();
		assertEquals(1, result(worker.copyEstimatedTrans(nID, TODAY, Date.valueOf(LocalDate.now().plusDays(1)))));
		// The test expects copying one transaction from today to tomorrow to add two rows to the
		// list, which has no date filter.
		assertEquals(nBefore + 2, estimatedList().size());

		assertEquals(1, result(worker.deleteEstimatedTrans(nID)));
		assertNull(row(estimatedList(), "nEstimatedTransID", nID));
	}

	@Test
	public void confirmingAsOneMovesTheEstimatedOnesToTheConfirmedList() throws Exception {
		int nFee1 = addEstimated(5, 1, "50", "Management fee");
		int nFee2 = addEstimated(5, 1, "30", "Management fee");
		// Both fee IDs go into one selection, so they are confirmed together as a single
		// unrealized transaction.
		String sXML = selectedXML("nEstimatedTransID", nFee1, nFee2);
		// the net of the selection, as the estimated list sums it: a fee reduces the balance
		FXResultSet rst = worker.consolidateEstimatedTrans(sXML, "08", "C001", null, "BKA", "HKD", "SA-100", new BigDecimal("-80"),
				TODAY, TODAY, 5, 1, "Management fee", null, "");
		// result() leaves the cursor on the first row, so the next line reads the new ID from that
		// same row.
		assertEquals(1, result(rst));
		int nConfirmed = rst.getInt("nUnrealizedTransID");

		FXRecord confirmed = row(worker.getUnrealizedTransactionList(controlMgr.getSessionID(), -1, "C001", null, null, null, null,
				TODAY, TODAY, null, true, -1), "nUnrealizedTransID", nConfirmed);
		// The selection was sent as -80 (two fees of 50 and 30), and the confirmed row lists its
		// amount as a positive 80.
		assertEquals(0, new BigDecimal("80").compareTo(confirmed.getBigDecimal("numAmount")));
		assertEquals("Management Fee", confirmed.getString("sTransSubType"));
		FXRecord estimated = row(estimatedList(), "nEstimatedTransID", nFee1);
		// After confirmation the estimated row carries the confirmed row's ID and a confirm date,
		// which is how it is tied to that row.
		assertEquals(confirmed.getString("sUnrealizedTransID"), estimated.getString("sUnrealizedTransID"));
		assertNotNull(estimated.getDate("dtConfirmTrade"));

		// a confirmed estimated transaction is neither confirmed again nor edited
		assertEquals(0, result(worker.consolidateEstimatedTrans(sXML, "08", "C001", null, "BKA", "HKD", "SA-100",
				new BigDecimal("80"), TODAY, TODAY, 5, 1, "Management fee", null, "")));
		assertEquals(0, result(worker.deleteEstimatedTrans(nFee2)));
	}

	@Test
	public void confirmedTransactionsAreEditedWithTheirRemittanceAndDeleted() throws Exception {
		// The remittance is 1010 with a bank charge of 10, giving a credit advice of 1000, which
		// matches the amount.
		int nID = addUnrealized(3, "1000", remittanceXML("1010", "10", "1000"));
		assertEquals(1, result(worker.editUnrealizedTrans(nID, null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, 3, -1,
				"Cash deposit", "REF-2", "", new BigDecimal("2000"), null, null, null, null, null, null, null, null, null, null, false,
				null, -1, remittanceXML("2010", "10", "2000"))));
		FXRecord rec = row(unrealizedList(), "nUnrealizedTransID", nID);
		assertEquals(0, new BigDecimal("2000").compareTo(rec.getBigDecimal("numAmount")));
		assertEquals("REF-2", rec.getString("sExtRef"));
		FXResultSet remittance = worker.getClientRemittanceList(controlMgr.getSessionID(), -1, nID);
		assertEquals(1, remittance.size());
		remittance.next();
		// The edit leaves one remittance row, holding the new 2010, rather than adding a second
		// one.
		assertEquals(0, new BigDecimal("2010").compareTo(remittance.getBigDecimal("numRemittanceAmount")));

		assertEquals(1, result(worker.deleteUnrealizedTrans(nID)));
		assertNull(row(unrealizedList(), "nUnrealizedTransID", nID));
	}

	@Test
	public void realizingPostsTheConfirmedTransactionAndTheBalanceFollows() throws Exception {
		// The balance is read first, so the check below is on the change of 1000, not on an
		// absolute value.
		BigDecimal before = balance("C001-1");
		int nID = addUnrealized(3, "1000", remittanceXML("1000", null, "1000"));
		String sXML = selectedXML("nUnrealizedTransID", nID);
		assertEquals(1, result(worker.realizeUnrealizedTrans(sXML, TODAY, TODAY, TODAY)));

		FXRecord confirmed = row(unrealizedList(), "nUnrealizedTransID", nID);
		assertNotNull(confirmed.getDate("dtRealizeTrade"));
		// nTransID links the realized row back to the confirmed one, and the remittance follows it
		// under that ID.
		int nTransID = confirmed.getInt("nTransID");
		assertNotNull(row(realizedList(), "nTransID", nTransID));
		assertEquals(1, worker.getClientRemittanceList(controlMgr.getSessionID(), nTransID, -1).size());
		assertEquals(0, before.add(new BigDecimal("1000")).compareTo(balance("C001-1")));
		// the lines of Client > Balance
		Object[] balance = controlMgr.getClientWorker().getClientBalance("C001", null, "BKA", "HKD", "SA-100", TODAY);
		// Element 0 holds the line count and element 1 holds the lines. The first line names the
		// party, account and currency, and the second gives the ledger balance.
		FXResultSet lines = (FXResultSet) balance[1];
		assertEquals(lines.size(), ((Integer) balance[0]).intValue());
		lines.next();
		assertEquals("BKA / SA-100 (HKD)", lines.getString("sField"));
		lines.next();
		assertEquals("Ledger Balance", lines.getString("sField"));
		assertEquals(0, balance("C001-1").compareTo(lines.getBigDecimal("numValue")));

		// realized already: neither realized again nor edited as a confirmed one
		assertEquals(0, result(worker.realizeUnrealizedTrans(sXML, TODAY, TODAY, TODAY)));
		assertEquals(0, result(worker.deleteUnrealizedTrans(nID)));
	}

	@Test
	public void realizedTransactionsAreAddedEditedPostDatedAndDeleted() throws Exception {
		// The amount 200 with type 11 lowers the balance; the later edit to 300 replaces that
		// amount rather than adding to it.
		BigDecimal before = balance("C001-1");
		FXResultSet rst = worker.addRealizedTrans(null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, 11, "Cash withdrawal", null,
				"", new BigDecimal("200"), null, null, null, null, null, null, null, null, null, null, null, null, null, 0, "<RemittanceCollection/>");
		assertEquals(1, result(rst));
		int nID = rst.getInt("nTransID");
		assertEquals(0, before.subtract(new BigDecimal("200")).compareTo(balance("C001-1")));

		assertEquals(1, result(worker.editRealizedTrans(nID, null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, 11, "Cash withdrawal",
				"W-1", "", new BigDecimal("300"), null, null, null, null, null, null, null, null, null, null, null, null, null, 0,
				"<RemittanceCollection/>", -1, -1)));
		assertEquals("W-1", row(realizedList(), "nTransID", nID).getString("sExtRef"));
		assertEquals(0, before.subtract(new BigDecimal("300")).compareTo(balance("C001-1")));

		// post-dated past the trade date, it leaves the balance until then
		Date dtPost = Date.valueOf(LocalDate.now().plusDays(3));
		assertEquals(1, result(worker.patchRealizedTransPostDate(nID, TODAY, TODAY, dtPost, TODAY)));
		assertEquals(dtPost, row(realizedList(), "nTransID", nID).getDate("dtPostTrade"));
		assertEquals(0, before.compareTo(balance("C001-1")));

		assertEquals(1, result(worker.deleteRealizedTrans(nID, 1)));
		assertNull(row(realizedList(), "nTransID", nID));
	}

	@Test
	public void aTransferMovesItsAmountsBetweenTheAccountsOfTheClient() throws Exception {
		// Both accounts are read first, since the transfer takes from one and adds to the other.
		BigDecimal hkd = balance("C001-1");
		BigDecimal usd = balance("C001-2");
		// At a rate of 7.8, the 780 HKD taken from SA-100 becomes 780 / 7.8 = 100 USD added to
		// SA-200.
		assertEquals(1, result(worker.addRealizedTrans(null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, 12, null,
				"BKA;USD;SA-200;7.8", "", new BigDecimal("780"), null, null, null, "BKA", "USD", "SA-200", null, null, null,
				new BigDecimal("7.8"), false, new BigDecimal("100"), null, 0, "<RemittanceCollection/>")));
		assertEquals(0, hkd.subtract(new BigDecimal("780")).compareTo(balance("C001-1")));
		assertEquals(0, usd.add(new BigDecimal("100")).compareTo(balance("C001-2")));
	}

	@Test
	public void anAccountThatIsNotTheClientsIsRefused() throws Exception {
		// SA-999 has no ClientPartyAcc row for C001, so the add is refused with the message
		// checked below.
		FXResultSet rst = worker.addRealizedTrans(null, "C001", null, "BKA", "HKD", "SA-999", TODAY, TODAY, 3, "Cash deposit", null, "",
				new BigDecimal("10"), null, null, null, null, null, null, null, null, null, null, null, null, null, 0, "<RemittanceCollection/>");
		assertEquals(0, result(rst));
		assertEquals("Settlement A/C SA-999 (HKD) of party BKA is not an account of C001", rst.getString("sResult"));
	}

	@Test
	public void thePartyPickerOffersTheClientsBanksAndCustodians() throws Exception {
		// This adds a custodian-type party and a C001 account at it, so the picker has one bank
		// and one custodian to return, in code order.
		sql("insert into Party (sPartyCode, sDomainCode, sPartyName, nType) values ('CUA', '08', 'Custodian A', 2)",
			"insert into ClientPartyAcc (sAccNo, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo) values ('C001-3', 'C001', 'CUA', 'HKD', 'SA-300')");
		FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterBankCustodian(controlMgr.getSessionID(), -1, "C001", null, null, null, null);
		java.util.List<String> codes = new java.util.ArrayList<>();
		while (rst.next()) {
			codes.add(rst.getString("sCode"));
		}
		assertEquals(java.util.Arrays.asList("BKA", "CUA"), codes);
	}

	/**
	 * Checks the add succeeded and returns the new ID from the first row.
	 */
	private static int addEstimated(int nType, int nSubType, String sAmount, String sNarrative) throws Exception {
		FXResultSet rst = worker.addEstimatedTrans(null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, nType, nSubType, sNarrative,
				"", "", new BigDecimal(sAmount), null, null, null, null, null, null, null, null, null, null, false, null, -1);
		assertEquals(1, result(rst));
		return rst.getInt("nEstimatedTransID");
	}

	/**
	 * The remittance XML is sent along with the add, so the remittance rows exist as soon as the
	 * transaction does.
	 */
	private static int addUnrealized(int nType, String sAmount, String sRemittance) throws Exception {
		FXResultSet rst = worker.addUnrealizedTrans(null, "C001", null, "BKA", "HKD", "SA-100", TODAY, TODAY, nType, -1, "Cash deposit",
				"", "", new BigDecimal(sAmount), null, null, null, null, null, null, null, null, null, null, false, null, -1, sRemittance);
		assertEquals(1, result(rst));
		return rst.getInt("nUnrealizedTransID");
	}

	private static FXResultSet estimatedList() throws Exception {
		return worker.getEstimatedTransactionList(controlMgr.getSessionID(), -1, "C001", null, null, null, null, null, null, null, true, -1);
	}

	private static FXResultSet unrealizedList() throws Exception {
		return worker.getUnrealizedTransactionList(controlMgr.getSessionID(), -1, "C001", null, null, null, null, null, null, null, true, -1);
	}

	private static FXResultSet realizedList() throws Exception {
		return worker.getTransactionList(controlMgr.getSessionID(), -1, "C001", null, null, null, null, null, null, null, null, null, true, -1, null);
	}

	/** The balance column of the Client screen's settlement account list. */
	private static BigDecimal balance(String sAccNo) throws Exception {
		// A fresh result set is fetched on each call, so the scan in balanceOf always starts
		// before its first row.
		return balanceOf(controlMgr.getClientWorker().getClientPartyAccList("C001"), sAccNo);
	}

	/**
	 * Reads forward from the current position and returns the first matching account's balance, or
	 * null if none matches.
	 */
	private static BigDecimal balanceOf(FXResultSet rst, String sAccNo) throws Exception {
		while (rst.next()) {
			if (sAccNo.equals(rst.getString("sAccNo"))) {
				return rst.getBigDecimal("numBalance");
			}
		}
		return null;
	}

	/** The first row's nResult: 1 done, 0 refused. */
	private static int result(FXResultSet rst) throws Exception {
		// first() rewinds the cursor, so this works whether or not the caller has already moved
		// it.
		rst.first();
		return rst.getInt("nResult");
	}

	/** The selection XML the lists send: one row element holding the ID column per row. */
	private static String selectedXML(String sColumn, int... ids) throws Exception {
		// For example, the column nEstimatedTransID with IDs 7 and 8 gives a table root holding
		// two row elements, each with that ID.
		Document doc = XMLHelper.createEmptyDocument("table");
		for (int nID : ids) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put(sColumn, nID);
			XMLHelper.appendChild(doc, XMLHelper.convertToDocument("row", hm));
		}
		return XMLHelper.convertToXML(doc);
	}

	/** The remittance XML the manage panels send for a deposit. */
	private static String remittanceXML(String sRemittance, String sCharge, String sCreditAdvice) throws Exception {
		Document doc = XMLHelper.createEmptyDocument("RemittanceCollection");
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("numRemittanceAmount", new BigDecimal(sRemittance));
		// A null charge is put into the map as null, as the realize test sends it with no bank
		// charge.
		hm.put("numBankCharge", sCharge == null ? null : new BigDecimal(sCharge));
		hm.put("numCreditAdvice", new BigDecimal(sCreditAdvice));
		XMLHelper.appendChild(doc, XMLHelper.convertToDocument("Remittance", hm));
		return XMLHelper.convertToXML(doc);
	}
}
