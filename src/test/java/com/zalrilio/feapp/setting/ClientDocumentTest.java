/*
 * Covers client documents and signature specimens through DocumentWorker: upload, listing,
 * download ticket and, for specimens, delete. Both tests use one client row seeded once for the
 * class. Each upload is also checked on disk under target/appserver-files, in a folder for its
 * kind and then one for the client code.
 */
package com.zalrilio.feapp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pCommon.DocumentWorker;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.model.FXResultSet;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Entity > Client's Document(s) and Signature Specimen tabs, through DocumentWorker as PanelClientListView calls it. */
public class ClientDocumentTest extends StandInTestCase {

	@BeforeClass
	public static void client() throws Exception {
		// Runs once before any test of the class, since both tests attach files to client C100.
		sql("insert into Client (sClientCode, sDomainCode, nBranchCode, nType, sApplicantName) values ('C100', '08', 1, 1, 'Lee Siu Ming')");
	}

	@Test
	public void clientDocumentIsUploadedListedAndTicketed() throws Exception {
		DocumentWorker w = controlMgr.getDocumentWorker();
		// Arguments are client code, document name, description, file bytes and file name.
		assertTrue(new GenericSqlResultHandler(w.uploadClientDocument("C100", "Passport", "Passport copy", "id".getBytes(), "passport.txt")).isSuccess());
		FXResultSet rst = w.getClientDocumentList("C100");
		assertTrue(rst.next());
		assertEquals("Passport", rst.getString("sName"));
		// The stored file must sit under the files folder at client/C100 with its original name.
		assertTrue(new File("target/appserver-files/client/C100/passport.txt").isFile());
		// A ticket must be issuable for the nID that the listing returned.
		assertTrue(w.getClientDocumentDownloadTicket(rst.getInt("nID")).next());
		// A null product filter lists no product documents, so the client upload did not land
		// among them.
		assertEquals(0, w.getProductDocumentList(null).size());
	}

	@Test
	public void signatureSpecimenIsUploadedListedTicketedAndDeleted() throws Exception {
		DocumentWorker w = controlMgr.getDocumentWorker();
		// Argument order differs from uploadClientDocument: bytes and file name come before the
		// client code.
		assertTrue(new GenericSqlResultHandler(w.uploadSignatureSpecimen("sign".getBytes(), "sign.png", "C100")).isSuccess());
		FXResultSet rst = w.getSignatureSpecimenList("C100");
		assertTrue(rst.next());
		int nID = rst.getInt("nID");
		assertEquals("sign.png", rst.getString("sFilename"));
		assertTrue(new File("target/appserver-files/signature/C100/sign.png").isFile());
		assertTrue(w.getSignatureSpecimenDownloadTicket(nID).next());
		assertTrue(new GenericSqlResultHandler(w.deleteSignatureSpecimen(nID)).isSuccess());
		// Deleting the same nID a second time must report failure, so a missing row counts as an
		// error.
		assertFalse(new GenericSqlResultHandler(w.deleteSignatureSpecimen(nID)).isSuccess());
		assertEquals(0, w.getSignatureSpecimenList("C100").size());
	}
}
