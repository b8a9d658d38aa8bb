package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.model.UserLogin;
import com.zalrilio.util.IntArrayList;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The client's own ConnectionManager and ControlManager against the stand-in server. */
public class LoginTest {

	static AppServer server;
	static AssetManagementManager controlMgr;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(0, System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation"),
				System.getProperty("db.user", "fundstation"), System.getProperty("db.password", "fundstation"),
				"stubs/appserver/schema.sql", new File("target/appserver-files"));
		controlMgr = new AssetManagementManager(new AppletMain());
		int port = server.getPort();
		controlMgr.initAppServerConnection(new String[] {"localhost"}, new int[] {port}, new int[] {port}, new boolean[] {false}, 5000);
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	@Test
	public void loginOpensASessionAndAWrongPasswordIsRefused() throws Exception {
		assertEquals(21, ((UserLogin) controlMgr.loginUser("admin", "wrong", false, null, 16, -1)).getLoginStatus());
		UserLogin login = (UserLogin) controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		assertEquals(1, login.getLoginStatus());
		assertEquals(login.getSessionID(), controlMgr.getSessionID());
		assertEquals("Head Office", login.getBranchName());
	}

	@Test
	public void rightsComeFromTheUsersRoleAfterLogin() throws Exception {
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		IntArrayList rights = controlMgr.getFunctionMappingList(controlMgr.getSessionID());
		assertTrue(rights.contains(FunctionConst.Setting_WatchList));
		assertTrue(rights.size() > 200);
		assertEquals("dd/MM/yyyy", controlMgr.getDateFormat());
	}
}
