/*
 * Logs in through the shared manager and checks the status code, session, branch, rights and date
 * format that come back. Each test logs in itself, so neither depends on the other's run order.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrilio.model.UserLogin;
import com.zalrilio.util.IntArrayList;

import org.junit.Test;

/** The client's own ConnectionManager and ControlManager against the stand-in server. */
public class LoginTest extends StandInTestCase {

	@Test
	public void loginOpensASessionAndAWrongPasswordIsRefused() throws Exception {
		// A wrong password returns status 21 rather than 1.
		assertEquals(21, ((UserLogin) controlMgr.loginUser("admin", "wrong", false, null, 16, -1)).getLoginStatus());
		UserLogin login = (UserLogin) controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		assertEquals(1, login.getLoginStatus());
		// On success the manager keeps the session ID from the login result; later worker calls
		// use it.
		assertEquals(login.getSessionID(), controlMgr.getSessionID());
		// The seed user's default branch, since the last argument is -1.
		assertEquals("Head Office", login.getBranchName());
	}

	@Test
	public void rightsComeFromTheUsersRoleAfterLogin() throws Exception {
		// Logs in again so the rights fetched belong to this test's session.
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		IntArrayList rights = controlMgr.getFunctionMappingList(controlMgr.getSessionID());
		assertTrue(rights.contains(FunctionConst.Setting_WatchList));
		// More than 200 rights, including Setting_WatchList.
		assertTrue(rights.size() > 200);
		// The date pattern is read from the manager after login.
		assertEquals("dd/MM/yyyy", controlMgr.getDateFormat());
	}
}
