/*
 * Follows one online subscription through its statuses, as the Online Subscription panel drives
 * them. A row inserted in SQL for client C001 and FUND1 is looked up in the list, moved to status
 * 4 too early and refused, and then moved through 2 and 4 in that order. The list then shows it as
 * Subscribed, with the logged-in admin as both the user who processed it and the user who ended
 * it.
 */
package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;

import com.zalrilio.feapp.pCommon.TempWorker;
import com.zalrilio.model.FXResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Trade > Online Subscription through TempWorker as PanelSubscription calls it. */
public class SubscriptionTest extends TradeTestSupport {

	@BeforeClass
	public static void setUp() throws Exception {
		// an application the client made online
		sql("insert into ClientSubscription (nBranchCode, sDomainCode, sClientCode, sProductCode, sReference, numAmount, dtApplicationTrade) "
				+ "values (1, '08', 'C001', 'FUND1', 'OS-0001', 5000, current_date)");
	}

	@Test
	public void aSubscriptionIsProcessedThenSubscribedAndNotSkipped() throws Exception {
		TempWorker worker = controlMgr.getTempWorker();
		// Finds the row whose nID is 1, so the test relies on the inserted subscription getting ID
		// 1.
		int nID = row(worker.getSubscriptionList(controlMgr.getSessionID(), 1, null, null, null, null), "nID", 1).getInt("nID");

		FXResultSet rst = worker.manageSubscription(controlMgr.getSessionID(), nID, 4);
		rst.next();
		// Status 4 is refused while the subscription is still in its submitted state, and the
		// reason comes back in sResult.
		assertEquals(0, rst.getInt("nResult"));
		assertEquals("A subscription submitted cannot be made subscribed", rst.getString("sResult"));

		// The order matters: status 2 must come first for the move to 4 to be accepted.
		for (int nStatus : new int[] {2, 4}) {
			rst = worker.manageSubscription(controlMgr.getSessionID(), nID, nStatus);
			rst.next();
			assertEquals(1, rst.getInt("nResult"));
		}
		rst = worker.getSubscriptionList(controlMgr.getSessionID(), 1, null, null, null, null);
		rst.next();
		assertEquals("Subscribed", rst.getString("sStatus"));
		assertEquals("admin", rst.getString("sProcessBy"));
		assertEquals("admin", rst.getString("sEndBy"));
	}
}
