/*
 * Drives the party, user role, user, agent and distribution channel workers that the Entity
 * screens call. It checks their result codes and the lists they read back. The class setup inserts
 * a second branch and a fund directly, because other screens enter those rows. Before each test
 * the admin logs in again. A test that logs in as another user replaces the session that the
 * shared manager holds, and most calls pass the manager's current session ID. Each test uses its
 * own codes and names, so rows left by one test never collide with another's, whatever the run
 * order.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.UserLogin;
import com.zalrilio.util.IntArrayList;

import java.sql.Connection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Entity > Party, User, Agent and Distribution Channel through the workers their screens call. */
public class EntityTest extends StandInTestCase {

	/**
	 * Branch 2 is the branch the user tests grant and log into; F-ASIA is the fund whose access is
	 * granted.
	 */
	@BeforeClass
	public static void rowsOfOtherScreens() throws Exception {
		// a second branch and a fund: rows of the Setting screens, which these screens only read
		sql("insert into Branch values (2, 'Kowloon Branch', current_date)",
				"insert into Product (sProductCode, sDescription) values ('F-ASIA', 'Asia Growth Fund')");
	}

	@Before
	public void loginAsAdmin() throws Exception {
		// Needed because aUserAddedWithARole... ends logged in as mchan, and the next test would
		// otherwise act under that session.
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
	}

	@Test
	public void partyIsAddedEditedAndListedAndACodeInUseIsRefused() throws Exception {
		// The first argument is 1 here and 2 in the edit below, for the same code BKHSB.
		FXResultSet rst = controlMgr.getPartyWorker().manageParty(1, "BKHSB", "Harbour Bank", "Harbour Savings Bank Limited", 1, 1,
				null, "HRBKHKHH", "Ms Chan", null, null, "Hong Kong", "2123 4567", null, null);
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));
		// The edit changes the attention, the type to 3, adds a second code and a remark.
		rst = controlMgr.getPartyWorker().manageParty(2, "BKHSB", "Harbour Bank", "Harbour Savings Bank Limited", 0, 3,
				"B0452", "HRBKHKHH", "Mr Wong", null, null, "Hong Kong", "2123 4567", null, "now a broker");
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));

		// Filtered by code and by type "3", so the row is found only if the edit's type change was
		// saved.
		rst = controlMgr.getPartyWorker().getPartyList("BKHSB", null, "3");
		assertTrue(rst.next());
		assertEquals("Mr Wong", rst.getString("sAttn"));
		assertEquals("08", rst.getString("sDomainCode"));
		assertFalse(rst.getBoolean("bAllowTrade"));

		// Adding BKHSB again, with different names, is refused with 11.
		rst = controlMgr.getPartyWorker().manageParty(1, "BKHSB", "Other", "Other Bank", 1, 1,
				null, null, null, null, null, null, null, null, null);
		assertTrue(rst.next());
		assertEquals(11, rst.getInt("nResult"));
	}

	@Test
	public void aUserAddedWithARoleLogsInWithItsPasswordRoleRightsAndBranches() throws Exception {
		String session = controlMgr.getSessionID();
		com.zalrilio.feapp.pCommon.UserWorker users = controlMgr.getUserWorker();
		// Rights are a semicolon-delimited list of function IDs with a leading and trailing
		// semicolon. Role ID 0 adds a new role.
		assertEquals(1, users.manageUserRole(session, ";10000;50000;50200;", 0, "Party Clerk", "Parties only"));
		// The name differs from the existing role only in case and is still refused with 11, so
		// role names are matched without regard to case.
		assertEquals(11, users.manageUserRole(session, ";10000;", 0, "party clerk", "same name"));
		FXResultSet roles = users.getUserRoleList();
		// Stays -1 if the role is not listed, which would make the later edit and lookups fail.
		int nRoleID = -1;
		while (roles.next()) {
			if ("Party Clerk".equals(roles.getString("sRoleName"))) {
				nRoleID = roles.getInt("nRoleID");
			}
		}
		// edit: Party > Add given, Connection taken away
		assertEquals(1, users.manageUserRole(session, ";50000;50200;50210;", nRoleID, "Party Clerk", "Adds parties"));
		// Each mapping row has bAccess 0 or 1. Summing them counts the granted functions: the
		// three IDs of the edit give 3.
		FXResultSet rights = users.getFunctionRoleMappingList(nRoleID);
		int granted = 0;
		while (rights.next()) {
			granted += rights.getInt("bAccess");
		}
		assertEquals(3, granted);

		// Added in branch 1 with the new role.
		assertEquals(1, users.manageUser(session, 1, "mchan", "clerk2026", nRoleID, 1, "Mary", "Chan"));
		// "MChan" differs from "mchan" only in case and is refused with 11.
		assertEquals(11, users.manageUser(session, 1, "MChan", "another1", nRoleID, 1, "Mary", "Chan"));
		// Branch 2 is granted on top of branch 1.
		assertEquals(1, users.setUserBranchAccess(session, "mchan", 2, true));

		// A login by admin into branch 2 returns status 19, not 1.
		assertEquals(19, ((UserLogin) controlMgr.loginUser("admin", "admin123", false, null, 16, 2)).getLoginStatus());
		// The last argument 2 picks the branch, hence the branch name from the class setup.
		UserLogin login = (UserLogin) controlMgr.loginUser("mchan", "clerk2026", false, null, 16, 2);
		assertEquals(1, login.getLoginStatus());
		assertEquals("Kowloon Branch", login.getBranchName());
		// The session now belongs to mchan, so the rights are exactly the role's three functions.
		IntArrayList functions = controlMgr.getFunctionMappingList(controlMgr.getSessionID());
		assertEquals(3, functions.size());
		assertTrue(functions.contains(FunctionConst.Entity_Party_Add));
		// Summed as above, this gives 2: branch 1 from the user record and branch 2 from the
		// grant.
		FXResultSet branches = controlMgr.getUserWorker().getUserBranchAccessList("mchan");
		int accessible = 0;
		while (branches.next()) {
			accessible += branches.getInt("bAccess");
		}
		assertEquals(2, accessible);
	}

	@Test
	public void aUserIsEditedItsSettingsFundAccessAndPasswordResetAreSaved() throws Exception {
		String session = controlMgr.getSessionID();
		com.zalrilio.feapp.pCommon.UserWorker users = controlMgr.getUserWorker();
		assertEquals(1, users.manageUser(session, 1, "pwong", "wongpass1", 1, 1, "Peter", "Wong"));
		// Mode 2 edits the existing pwong, here with a null password, branch 2 and a new last
		// name.
		assertEquals(1, users.manageUser(session, 2, "pwong", null, 1, 2, "Peter", "Wong-Lee"));
		// Editing a user that does not exist returns 12.
		assertEquals(12, users.manageUser(session, 2, "nobody", null, 1, 1, "No", "Body"));

		FXResultSet rst = users.manageUserSettings("pwong", false, 2, false, true, true, null, null);
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));
		// The user name joins first and last name, so "Wong-Lee" shows that the edit was saved.
		rst = users.getUser(session, "pwong");
		assertTrue(rst.next());
		assertEquals("Peter Wong-Lee", rst.getString("sUserName"));
		assertEquals("Kowloon Branch", rst.getString("sBranchName"));
		assertEquals("Read Only", rst.getString("sAccessType"));
		assertEquals(1, rst.getInt("nFundRestrict"));

		// Granting F-ASIA then shows it in the user's fund list with bAccess 1.
		assertEquals(1, users.setUserFundAccess(session, "pwong", "F-ASIA", true));
		rst = users.getUserFundAccessList("pwong");
		assertTrue(rst.next());
		assertEquals("F-ASIA", rst.getString("sFundCode"));
		assertEquals(1, rst.getInt("bAccess"));

		// A reset for an existing user returns 1; for an unknown user it returns 11.
		assertEquals(1, controlMgr.getSecurityWorker().resetUserPassword(session, "pwong", "newwong88"));
		assertEquals(11, controlMgr.getSecurityWorker().resetUserPassword(session, "nobody", "newwong88"));
		// After the reset, the old password fails with the same status 21 as a wrong password, and
		// only the new one logs in.
		assertEquals(21, ((UserLogin) controlMgr.loginUser("pwong", "wongpass1", false, null, 16, -1)).getLoginStatus());
		assertEquals(1, ((UserLogin) controlMgr.loginUser("pwong", "newwong88", false, null, 16, -1)).getLoginStatus());
	}

	@Test
	public void agentsAreAddedWithASupervisorAndListedAndALoginIDInUseIsRefused() throws Exception {
		String session = controlMgr.getSessionID();
		com.zalrilio.feapp.pCommon.AgentWorker agents = controlMgr.getAgentWorker();
		// AG001 is added with login ID "dhl" and no supervisor.
		FXResultSet rst = agents.manageAgent(session, 1, "AG001", 1, -1, "dhl", "c3A0VJp8", false,
				"David Ho", "Lam", null, null, "Senior Agent", null, "david.lam@example.com");
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));
		// AG002 is added under AG001 as its supervisor.
		rst = agents.manageAgent(session, 1, "AG002", 1, -1, "sallyk", "sally2026", false,
				"Sally", "Kwok", null, null, "Agent", "AG001", null);
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));
		// Edited with an empty password string; only the title and e-mail change, and the result
		// is still 1.
		rst = agents.manageAgent(session, 2, "AG002", 1, -1, "sallyk", "", false,
				"Sally", "Kwok", null, null, "Team Agent", "AG001", "sally.kwok@example.com");
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));

		rst = agents.getAgentList(session, 1, "AG002");
		assertTrue(rst.next());
		assertEquals("AG001", rst.getString("sSupervisor"));
		assertEquals("Team Agent", rst.getString("sTitle"));
		// a supervisor of AG001 can be neither itself nor its subordinate
		assertFalse(agents.getAgentSupervisorList(1, "AG001").next());
		// AG002's candidates include AG001, which is what the edit above used.
		rst = agents.getAgentSupervisorList(1, "AG002");
		assertTrue(rst.next());
		assertEquals("AG001", rst.getString("sAgentCode"));
		// the login ID screen offers the next free one
		assertEquals("dhl1", agents.getAgentLoginID("dhl").getAbsoluteResult().toString());

		// "DHL" differs from the existing "dhl" only in case and is refused with 14.
		rst = agents.manageAgent(session, 1, "AG003", 1, -1, "DHL", "whatever8", false,
				"Dora", "Ho", null, null, null, null, null);
		assertTrue(rst.next());
		assertEquals(14, rst.getInt("nResult"));
	}

	@Test
	public void distributionChannelIsAddedEditedAndListed() throws Exception {
		String session = controlMgr.getSessionID();
		// Added with no address and last argument 1.
		FXResultSet rst = controlMgr.getTrailerFeeWorker().manageDistChanel(session, 1, "DC-BANK", "Retail Bank Branches", null, 1);
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));
		// The edit sets an address and changes the last argument to 2.
		rst = controlMgr.getTrailerFeeWorker().manageDistChanel(session, 2, "DC-BANK", "Retail Bank Branches", "1 Bank Road", 2);
		assertTrue(rst.next());
		assertEquals(1, rst.getInt("nResult"));
		// Adding the same code again returns 11.
		rst = controlMgr.getTrailerFeeWorker().manageDistChanel(session, 1, "DC-BANK", "Again", null, 1);
		assertTrue(rst.next());
		assertEquals(11, rst.getInt("nResult"));

		// The list shows the edit: the new address, status "Inactive" after the last argument
		// became 2, and admin as creator, since this is admin's session.
		rst = controlMgr.getTrailerFeeWorker().getDistChannelList(session, "DC-BANK", null, null, null, -1);
		assertTrue(rst.next());
		assertEquals("1 Bank Road", rst.getString("sAddress"));
		assertEquals("Inactive", rst.getString("sStatus"));
		assertEquals("admin", rst.getString("sCreateBy"));
	}
}
