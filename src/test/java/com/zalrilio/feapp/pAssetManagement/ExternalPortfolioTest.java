/*
 * Tests the external portfolio screens: statement files are imported into each kind of grid and
 * saved for a date, and the grid is reloaded from the server and compared cell by cell. It also
 * covers the mapping of external accounts to internal clients, and what happens when setData is
 * called again for a date that already has rows. importAndSave gives each grid the same sequence:
 * init, CSV parse into the table model, save, then refresh. Clients C0001 and C0002 are inserted
 * once for the mapping test.
 */
package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pAssetManagement.external.ExternalPortfolio;
import com.zalrilio.feapp.pAssetManagement.external.ExternalPortfolioBalance;
import com.zalrilio.feapp.pAssetManagement.external.ExternalPortfolioCashTransaction;
import com.zalrilio.feapp.pAssetManagement.external.ExternalPortfolioHolding;
import com.zalrilio.feapp.pAssetManagement.external.ExternalPortfolioInvestmentTransaction;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * External Portfolio > Account Management: statement files imported and saved as the grids
 * (ExternalPortfolio) do it, and the account mapping, through ExternalPortfolioWorker.
 */
public class ExternalPortfolioTest extends StandInTestCase {

	/**
	 * Shared by all tests in the class; it is set once in start.
	 */
	static ExternalPortfolioWorker worker;

	/**
	 * JUnit makes a fresh temporary folder for each test and deletes it afterwards, so the CSV
	 * files never outlive the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// C0001 and C0002 are valid mapping targets, while NOSUCH is never inserted, so mapping to
		// it is expected to fail.
		worker = controlMgr.getExternalPortfolioWorker();
		sql("insert into Client (sClientCode, sDomainCode, nBranchCode) values ('C0001', '08', 1), ('C0002', '08', 1)");
	}

	/** Imports the CSV into the grid, saves it for the date and reads the grid back from the server. */
	private TableModel importAndSave(ExternalPortfolio grid, Date date, String csv) throws Exception {
		// init must come before getTable and the file parse, because the grid is only set up for
		// party GCUST and its display name here.
		grid.init(controlMgr, new JPanel(), "GCUST", "Global Custodian", null);
		File f = folder.newFile();
		Files.write(f.toPath(), csv.getBytes("UTF-8"));
		((TableModel2DArray) grid.getTable().getModel()).setData(grid.getDataCSV(f), null);
		GenericSqlResultHandler result = grid.save(date);
		// The handler's message is used as the failure text, so a refused save reports the
		// server's reason.
		assertTrue(result.getResultMsg(), result.isSuccess());
		// Reloading from the server makes the returned model show what was stored, not what was
		// imported.
		grid.refresh(date, "GCUST", null);
		return grid.getTable().getModel();
	}

	@Test
	public void statementFilesAreSavedAndListedInTheirGrids() throws Exception {
		Date date = Date.valueOf("2026-12-15");
		TableModel balance = importAndSave(new ExternalPortfolioBalance(), date,
				"Client No,Account No,Currency,Ledger Balance\nGC-1001,GC-1001-USD,USD,\"25,400.50\"\nGC-1002,GC-1002-HKD,HKD,880000\n");
		assertEquals(2, balance.getRowCount());
		assertEquals("Global Custodian GC-1001 GC-1001-USD USD 25400.50", row(balance, 0));

		TableModel holding = importAndSave(new ExternalPortfolioHolding(), date,
				"Client No,Security Code,Security Name,Currency,Quantity,Price,Market Value\nGC-1001,US0378331005,Apple Inc,USD,150,195.50,29325\n");
		assertEquals("Global Custodian GC-1001 US0378331005 Apple Inc USD 150 195.50 29325", row(holding, 0));

		TableModel cash = importAndSave(new ExternalPortfolioCashTransaction(), date,
				"Client No,Account No,Value Date,Narrative,Currency,Amount\nGC-1002,GC-1002-HKD,14/12/2026,Custody fee,HKD,-250\n");
		assertEquals("Global Custodian GC-1002 GC-1002-HKD 2026-12-14 Custody fee HKD -250", row(cash, 0));

		TableModel trades = importAndSave(new ExternalPortfolioInvestmentTransaction(), date,
				"Client No,Trade Date,Transaction Type,Security Code,Currency,Quantity,Price,Net Amount\nGC-1001,14/12/2026,BUY,US0378331005,USD,50,194.80,-9740\n");
		assertEquals("Global Custodian GC-1001 2026-12-14 BUY US0378331005 USD 50 194.80 -9740", row(trades, 0));
	}

	/** The visible cells of a grid row (the statement date column is hidden). */
	private static String row(TableModel model, int r) {
		// Joins the visible cells with single spaces; for example, the balance row gives "Global
		// Custodian GC-1001 GC-1001-USD USD 25400.50".
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < model.getColumnCount(); c++) {
			if (!"Statement Date".equals(model.getColumnName(c))) {
				sb.append(sb.length() > 0 ? " " : "").append(model.getValueAt(r, c));
			}
		}
		return sb.toString();
	}

	@Test
	public void anExternalAccountIsMappedToAClient() throws Exception {
		assertTrue(new GenericSqlResultHandler(worker.setAccountMapping("GCUST", "GC-2001", "C0001")).isSuccess());
		// Mapping the same external account again to another client succeeds and replaces the
		// first target.
		assertTrue(new GenericSqlResultHandler(worker.setAccountMapping("GCUST", "GC-2001", "C0002")).isSuccess());
		GenericSqlResultHandler none = new GenericSqlResultHandler(worker.setAccountMapping("GCUST", "GC-2001", null));
		assertFalse(none.isSuccess());
		assertEquals("Please select the internal account no.", none.getResultMsg());
		assertFalse(new GenericSqlResultHandler(worker.setAccountMapping("GCUST", "GC-2001", "NOSUCH")).isSuccess());

		FXResultSet rst = worker.getAccountMapping("GCUST");
		boolean found = false;
		// Every GC-2001 row must point to C0002, and found makes sure at least one such row
		// exists.
		while (rst.next()) {
			if ("GC-2001".equals(rst.getString("sExternalClientCode"))) {
				assertEquals("C0002", rst.getString("sInternalClientCode"));
				found = true;
			}
		}
		assertTrue(found);
	}

	@Test
	public void aSavedStatementKeepsItsRowsOrIsReplaced() throws Exception {
		String session = controlMgr.getSessionID();
		Date date = Date.valueOf("2026-12-16");
		String cash = "<table><row><ClientCode>GC-3001</ClientCode><AccountNo>A1</AccountNo><ValueDate>2026-12-16</ValueDate>"
				+ "<Description>Fee</Description><Currency>USD</Currency><Amount>-5</Amount></row></table>";
		String balance = "<table><row><ClientCode>GC-3001</ClientCode><AccountNo>A1</AccountNo><Currency>USD</Currency><Balance>%s</Balance></row></table>";
		// The same cash transaction saved twice for the date still lists as one row.
		worker.setData(ExternalPortfolio.Table_CashTransaction, null, session, "GCUST", date, cash, true);
		worker.setData(ExternalPortfolio.Table_CashTransaction, null, session, "GCUST", date, cash, true);
		worker.setData(ExternalPortfolio.Table_CashBalance, null, session, "GCUST", date, String.format(balance, "100"), true);
		// A second balance save for the same date leaves one row with the later value, 120 rather
		// than 100.
		worker.setData(ExternalPortfolio.Table_CashBalance, null, session, "GCUST", date, String.format(balance, "120"), true);
		assertEquals(1, worker.getData(ExternalPortfolio.Table_CashTransaction, null, date, null, null, "GCUST", "GC-3001").size());
		FXResultSet rst = worker.getData(ExternalPortfolio.Table_CashBalance, null, date, null, null, "GCUST", "GC-3001");
		assertEquals(1, rst.size());
		rst.first();
		assertEquals(120, rst.getBigDecimal("numBalance").intValue());

		// An empty table with the last flag false leaves no balance rows at all for the date and
		// party.
		worker.setData(ExternalPortfolio.Table_CashBalance, null, session, "GCUST", date, "<table/>", false);
		assertEquals(0, worker.getData(ExternalPortfolio.Table_CashBalance, null, date, null, null, "GCUST", null).size());
	}
}
