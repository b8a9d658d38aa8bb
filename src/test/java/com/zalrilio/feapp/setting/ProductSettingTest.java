/*
 * Exercises product settings end to end. A structural product is built the way its form sends it,
 * then added, refused as a duplicate and edited. The edit is read back through the product list
 * and the product cache. Master products are added, edited and valued per date through
 * ReportWorker. A product document is uploaded, edited and ticketed, and the ticket's stored path
 * is read straight from the Ticket table to compare file bytes. It is then deleted twice, so the
 * second delete fails.
 */
package com.zalrilio.feapp.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pCommon.DocumentWorker;
import com.zalrilio.feapp.pCommon.ProductWorker;
import com.zalrilio.feapp.pCommon.ReportWorker;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.model.FXResultSet;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/** Setting > Product Settings with its master products and documents, through the workers as the panels call them. */
public class ProductSettingTest extends StandInTestCase {

	/** The request PanelProductSettingManageAA sends for a product form filled in. */
	private FXResultSet saveProduct(int nAction, String sProductCode, String sDescription, int nRiskType) throws Exception {
		// The request types are inner classes, so each instance is created through a ProductWorker
		// instance; the structural request wraps the base one and sends both through
		// getFXResultSet.
		ProductWorker.spProductManage spBase = controlMgr.getProductWorker().new spProductManage();
		spBase.sSessionID = controlMgr.getSessionID();
		spBase.nAction = nAction;
		spBase.sProductCode = sProductCode;
		spBase.sDescription = sDescription;
		// nType 5 is read back as sProductType "Fund", and nUnitDecimal 3 as nQuantityDecimal.
		spBase.nType = 5;
		spBase.nTradingType = 1;
		spBase.sCcy = "USD";
		spBase.nContractSize = 1;
		spBase.numMinChange = new BigDecimal("0.01");
		spBase.nPriceDecimal = 4;
		spBase.nUnitDecimal = 3;
		spBase.nSettlementDeferDay = 2;
		spBase.nSort = 1;
		spBase.nStatus = 1;
		spBase.bAuthorized = true;
		ProductWorker.spProductStructuralManage sp = controlMgr.getProductWorker().new spProductStructuralManage(spBase);
		sp.nRiskType = nRiskType;
		sp.numSubscriptionFeeRate = new BigDecimal("0.05");
		sp.bOnlineSubscription = false;
		return sp.getFXResultSet();
	}

	@Test
	public void productIsAddedEditedAndReachesTheProductCacheAndADuplicateIsRefused() throws Exception {
		FXResultSet rst = saveProduct(1, "GF01", "Global Fund", 2);
		rst.next();
		// sResult serves as the failure message, so a refused add shows the server's reason.
		assertTrue(rst.getString("sResult"), rst.getBoolean("bSuccess"));
		rst = saveProduct(1, "GF01", "Again", 2);
		rst.next();
		assertFalse(rst.getBoolean("bSuccess"));
		// Action 2 edits the same code, changing the description and the risk type from 2 to 3,
		// which lists as "High".
		rst = saveProduct(2, "GF01", "Global Fund A", 3);
		rst.next();
		assertTrue(rst.getBoolean("bSuccess"));

		// The fifth argument "GF" finds GF01 by a partial code.
		rst = controlMgr.getProductWorker().getProductList(null, null, null, null, "GF", null);
		assertTrue(rst.next());
		assertEquals("Global Fund A", rst.getString("sDescription"));
		assertEquals("Fund", rst.getString("sProductType"));
		assertEquals("High", rst.getString("sRiskType"));
		assertEquals(3, rst.getInt("nQuantityDecimal"));
		// the cursor of the cache pull stands on the first product
		rst = controlMgr.getProductWorker().getProductCache(null);
		assertEquals("GF01", rst.getString("sProductCode"));
	}

	@Test
	public void masterProductIsAddedEditedAndValuedAndADuplicateRefused() throws Exception {
		ProductWorker w = controlMgr.getProductWorker();
		String sid = controlMgr.getSessionID();
		assertTrue(new GenericSqlResultHandler(w.manageProductMaster(sid, 1, "MP1", "MP1", "Master One", null, null, 1)).isSuccess());
		// The second add reuses code MP1 and must be refused even though the description differs.
		assertFalse(new GenericSqlResultHandler(w.manageProductMaster(sid, 1, "MP1", "MP1", "Again", null, null, 1)).isSuccess());
		assertTrue(new GenericSqlResultHandler(w.manageProductMaster(sid, 2, "MP1", "MP1", "Master 1", "Cht", null, 1)).isSuccess());
		// Lowercase "mp" still matches MP1.
		FXResultSet rst = w.getProductMasterList(null, "mp", "mp", -1);
		assertTrue(rst.next());
		assertEquals("Master 1", rst.getString("sMasterProductDesc"));

		// Manage Valuation: units and NAV of the master products at a date, as PanelMasterProductValuation sends them
		Date dt = Date.valueOf("2026-11-30");
		ReportWorker r = controlMgr.getReportWorker();
		// The four semicolon lists run in parallel, one entry per master product, here units
		// 1000.5 and NAV 12.34 for MP1.
		assertTrue(new GenericSqlResultHandler(r.setMasterProductValuation(sid, ";MP1;", ";MP1;", ";1000.5;", ";12.34;", dt)).isSuccess());
		// An unknown product code makes the whole valuation call fail.
		assertFalse(new GenericSqlResultHandler(r.setMasterProductValuation(sid, ";MPX;", ";MPX;", ";1;", ";1;", dt)).isSuccess());
		rst = r.getMasterProductValuation(dt);
		rst.next();
		assertEquals(0, new BigDecimal("12.34").compareTo(rst.getBigDecimal("numNAV")));
		// A date with no saved valuation yields a null numUnit, so values are not carried over
		// from the day before.
		rst = r.getMasterProductValuation(Date.valueOf("2026-12-01"));
		rst.next();
		assertEquals(null, rst.getBigDecimal("numUnit"));
	}

	@Test
	public void documentIsUploadedListedEditedTicketedAndDeleted() throws Exception {
		// The product must exist before a document can be attached; this save's result is not
		// checked.
		saveProduct(1, "DOC1", "Document Fund", 1);
		DocumentWorker w = controlMgr.getDocumentWorker();
		byte[] content = "fact sheet".getBytes("UTF-8");
		// Document type 2 is listed as "Fact Sheet"; the trailing null leaves the link unset.
		FXResultSet rst = w.uploadProductDocument("DOC1", 2, 1, content, "facts.txt", null);
		assertTrue(new GenericSqlResultHandler(rst).isSuccess());

		rst = w.getProductDocumentList("DOC1");
		assertTrue(rst.next());
		int nID = rst.getInt("nID");
		assertEquals("Fact Sheet", rst.getString("sType"));
		assertEquals("facts.txt", rst.getString("sFilename"));
		// Action 2 edits by nID, setting nLangType to 2 and adding a link.
		assertTrue(new GenericSqlResultHandler(w.manageProductDocument(controlMgr.getSessionID(), 2, nID, 1, 2, "http://docs.test/f")).isSuccess());
		rst = w.getProductDocumentList(nID, null);
		rst.next();
		assertEquals(2, rst.getInt("nLangType"));

		// the ticket names the stored file, relative to the files folder
		rst = w.getProductDocumentDownloadTicket(nID);
		assertTrue(rst.next());
		// The worker's ticket row gives only the code, so the stored path is read from dbo.Ticket
		// over a direct connection.
		Connection conn = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
		PreparedStatement ps = conn.prepareStatement("select sFilePath from dbo.Ticket where sTicketCode = ?");
		ps.setString(1, rst.getString("sTicketCode"));
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		// sFilePath is relative to the files folder, and the file there must hold exactly the
		// uploaded bytes.
		assertArrayEquals(content, Files.readAllBytes(new File("target/appserver-files", rs.getString(1)).toPath()));
		conn.close();

		assertTrue(new GenericSqlResultHandler(w.deleteProductDocument(nID)).isSuccess());
		// A second delete of the same nID must fail.
		assertFalse(new GenericSqlResultHandler(w.deleteProductDocument(nID)).isSuccess());
		assertEquals(0, w.getProductDocumentList("DOC1").size());
	}
}
