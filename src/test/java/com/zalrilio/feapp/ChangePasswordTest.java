package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;

import appserver.AppServer;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.UserWorker;
import com.zalrilio.model.UserLogin;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Connection > Change Password through the worker PanelChangePassword builds. */
public class ChangePasswordTest {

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
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		UserWorker userWorker = new UserWorker(controlMgr);
		assertEquals(11, userWorker.setUserPassword(controlMgr.getSessionID(), "not-mine", "secret2026"));
		assertEquals(13, userWorker.setUserPassword(controlMgr.getSessionID(), "admin123", "admin123"));
		assertEquals(1, userWorker.setUserPassword(controlMgr.getSessionID(), "admin123", "secret2026"));

		assertEquals(21, ((UserLogin) controlMgr.loginUser("admin", "admin123", false, null, 16, -1)).getLoginStatus());
		assertEquals(1, ((UserLogin) controlMgr.loginUser("admin", "secret2026", false, null, 16, -1)).getLoginStatus());
	}
}
