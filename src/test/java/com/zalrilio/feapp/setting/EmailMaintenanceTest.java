/*
 * Exercises email maintenance through EmailWorker. createEmail files a message directly as sent in
 * tray 2. getEmailList filters by tray and status in its last two arguments, and getEmailContent
 * reads by id and tray. Drafts are seeded in tray 1 with status 1. They are sent or cancelled
 * through id lists that end each id with ";", and the results show where each draft moves.
 */
package com.zalrilio.feapp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pCommon.EmailWorker;
import com.zalrilio.model.FXResultSet;

import org.junit.Test;

/** Maintenance > Email, through EmailWorker as PanelEmailListView, PanelEmailFolder and PanelEmailEditor call it. */
public class EmailMaintenanceTest extends StandInTestCase {

	@Test
	public void emailFromTheEditorIsKeptAsSentAndItsContentRead() throws Exception {
		EmailWorker w = controlMgr.getEmailWorker();
		FXResultSet rst = w.createEmail(controlMgr.getSessionID(), "ops@fund.test", "client@mail.test", "", "", "Statement",
				"<html><body>Your statement</body></html>", null, 1);
		assertTrue(rst.next());
		int nID = rst.getInt("nID");

		// Tray 2 with status -1 finds the message just created, which is listed as "Sent".
		rst = w.getEmailList(null, null, 2, -1);
		assertTrue(rst.next());
		assertEquals("Sent", rst.getString("sStatus"));
		assertEquals("client@mail.test", rst.getString("sTo"));
		rst = w.getEmailContent(nID, 2);
		rst.next();
		assertEquals("<html><body>Your statement</body></html>", rst.getString("sContent"));
	}

	@Test
	public void draftsAreSentOrCancelledByTheirIDs() throws Exception {
		// Seeds two drafts straight into tray 1 with status 1, the filter used below.
		sql("insert into Email (nTray, nType, nStatus, sFrom, sTo, sSubject, sContent) values"
				+ " (1, 1, 1, 'ops@fund.test', 'a@mail.test', 'Welcome A', 'A'), (1, 1, 1, 'ops@fund.test', 'b@mail.test', 'Welcome B', 'B')");
		EmailWorker w = controlMgr.getEmailWorker();
		FXResultSet drafts = w.getEmailList(null, null, 1, 1);
		// Exactly two rows are expected, so no other tray-1, status-1 emails may exist at this
		// point.
		assertEquals(2, drafts.size());
		drafts.next();
		int nFirst = drafts.getInt("nID");
		drafts.next();
		int nSecond = drafts.getInt("nID");

		// A single id still needs its trailing ";".
		FXResultSet rst = w.sendEmailDraft(controlMgr.getSessionID(), nFirst + ";");
		rst.next();
		assertTrue(rst.getBoolean("bSuccess"));
		// Both ids are passed, but the first was already sent, so only the second counts: "1
		// draft(s) cancelled".
		rst = w.deleteEmailDraft(controlMgr.getSessionID(), nSecond + ";" + nFirst + ";");
		rst.next();
		assertTrue(rst.getBoolean("bSuccess"));
		assertEquals("1 draft(s) cancelled", rst.getString("sResult"));

		assertEquals(0, w.getEmailList(null, null, 1, 1).size());
		// The cancelled draft stays in tray 1 with status 2, while the sent one is now read from
		// tray 2.
		assertEquals(1, w.getEmailList(null, null, 1, 2).size());
		assertEquals(1, w.getEmailContent(nFirst, 2).size());
		// An empty id list yields bSuccess false rather than an exception.
		rst = w.deleteEmailDraft(controlMgr.getSessionID(), "");
		rst.next();
		assertFalse(rst.getBoolean("bSuccess"));
	}
}
