package com.zalrilio.feapp.setting;

import appserver.AppServer;
import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The stand-in started on a fresh schema and the client's managers logged in to it, as LoginTest does. */
public abstract class SettingTestBase {

	static AppServer server;
	static AssetManagementManager controlMgr;

	@BeforeClass
	public static void start() throws Exception {
		server = new AppServer(0, url(), System.getProperty("db.user", "fundstation"),
				System.getProperty("db.password", "fundstation"), "stubs/appserver/schema.sql", new File("target/appserver-files"));
		controlMgr = new AssetManagementManager(new AppletMain());
		int port = server.getPort();
		controlMgr.initAppServerConnection(new String[] {"localhost"}, new int[] {port}, new int[] {port}, new boolean[] {false}, 5000);
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	static String url() {
		return System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation");
	}

	/** Rows another screen enters (parties, distribution channels, emails made by other screens). */
	static void given(String sql) throws Exception {
		Connection conn = DriverManager.getConnection(url(), System.getProperty("db.user", "fundstation"),
				System.getProperty("db.password", "fundstation"));
		Statement st = conn.createStatement();
		st.execute("set search_path = dbo; " + sql);
		conn.close();
	}
}
