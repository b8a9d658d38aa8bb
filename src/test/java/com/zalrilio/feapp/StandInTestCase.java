package com.zalrilio.feapp;

import appserver.AppServer;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Tests through the client's own managers, as the program joins them: the stand-in started on a
 * free port against the PostgreSQL that .ci/run starts (its schema loaded anew), and an
 * AssetManagementManager connected to it and logged in as the seed user.
 */
public abstract class StandInTestCase {

	protected static final String DB_URL = System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation");
	protected static final String DB_USER = System.getProperty("db.user", "fundstation");
	protected static final String DB_PASSWORD = System.getProperty("db.password", "fundstation");
	protected static final File FILES = new File("target/appserver-files");

	protected static AppServer server;
	protected static AssetManagementManager controlMgr;

	@BeforeClass
	public static void startStandIn() throws Exception {
		server = new AppServer(0, DB_URL, DB_USER, DB_PASSWORD, "stubs/appserver/schema.sql", FILES);
		controlMgr = new AssetManagementManager(new AppletMain());
		int port = server.getPort();
		controlMgr.initAppServerConnection(new String[] {"localhost"}, new int[] {port}, new int[] {port}, new boolean[] {false}, 5000);
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
	}

	@AfterClass
	public static void stopStandIn() {
		server.close();
	}

	/** Every component under root, each before the ones inside it, in the order they are laid out. */
	protected static List<Component> all(Container root) {
		List<Component> list = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(all((Container) c));
			}
		}
		return list;
	}

	/** Runs statements in schema dbo: the rows that other screens would enter. */
	protected static void sql(String... statements) throws Exception {
		try (Connection cx = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD); Statement st = cx.createStatement()) {
			st.execute("set search_path = dbo, public");
			for (String s : statements) {
				st.execute(s);
			}
		}
	}
}
