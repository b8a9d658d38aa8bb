/*
 * Logs in, then changes the password through UserWorker, checking the result code of each attempt
 * and which password logs in afterwards.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;

import com.zalrilio.feapp.pCommon.UserWorker;
import com.zalrilio.model.UserLogin;

import org.junit.Test;

/** Connection > Change Password through the worker PanelChangePassword builds. */
public class ChangePasswordTest extends StandInTestCase {

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		UserWorker userWorker = new UserWorker(controlMgr);
		// A wrong current password gives 11 and a new password equal to the old one gives 13. Only
		// the third call succeeds, so the two logins below depend on this order.
		assertEquals(11, userWorker.setUserPassword(controlMgr.getSessionID(), "not-mine", "secret2026"));
		assertEquals(13, userWorker.setUserPassword(controlMgr.getSessionID(), "admin123", "admin123"));
		assertEquals(1, userWorker.setUserPassword(controlMgr.getSessionID(), "admin123", "secret2026"));

		assertEquals(21, ((UserLogin) controlMgr.loginUser("admin", "admin123", false, null, 16, -1)).getLoginStatus());
		assertEquals(1, ((UserLogin) controlMgr.loginUser("admin", "secret2026", false, null, 16, -1)).getLoginStatus());
	}
}
