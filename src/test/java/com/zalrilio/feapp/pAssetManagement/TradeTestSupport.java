package com.zalrilio.feapp.pAssetManagement;

import appserver.AppServer;
import com.zalrilio.feapp.AppletMain;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The Trade screens' tests: the stand-in started on a free port, the client's own managers logged
 * in to it (as LoginTest), and the rows other screens would enter (clients, accounts, products)
 * put in with SQL.
 */
public abstract class TradeTestSupport {

	protected static AppServer server;
	protected static AssetManagementManager controlMgr;

	protected static void start() throws Exception {
		server = new AppServer(0, url(), user(), password(), "stubs/appserver/schema.sql", new File("target/appserver-files"));
		controlMgr = new AssetManagementManager(new AppletMain());
		int port = server.getPort();
		controlMgr.initAppServerConnection(new String[] {"localhost"}, new int[] {port}, new int[] {port}, new boolean[] {false}, 5000);
		controlMgr.loginUser("admin", "admin123", false, null, 16, -1);
		sql("insert into Party (sPartyCode, sDomainCode, sPartyName, nType) values ('BKA', '01', 'Bank A', 1)",
			"insert into Client (sClientCode, sDomainCode, nBranchCode, nType, sApplicantName, sCcy) values ('C001', '01', 1, 1, 'Alice Chan', 'HKD')",
			"insert into ClientPartyAcc (sAccNo, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo) values "
				+ "('C001-1', 'C001', 'BKA', 'HKD', 'SA-100'), ('C001-2', 'C001', 'BKA', 'USD', 'SA-200')",
			"insert into Product (sProductCode, sDescription, sExchange, nTradingType, nType, sCcy, nSubAmtDecimal, nQuantityDecimal) "
				+ "values ('FUND1', 'Growth Fund', 'OTC', 1, 1, 'USD', 2, 4)");
	}

	protected static void stop() {
		server.close();
	}

	protected static void sql(String... statements) throws Exception {
		try (Connection cx = DriverManager.getConnection(url(), user(), password()); Statement st = cx.createStatement()) {
			st.execute("set search_path = dbo, public");
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** The row of rst whose column sColumn holds nID, or null. */
	protected static FXRecord row(FXResultSet rst, String sColumn, int nID) throws Exception {
		rst.beforeFirst();
		while (rst.next()) {
			if (!rst.isNull(sColumn) && rst.getInt(sColumn) == nID) {
				return rst.rec();
			}
		}
		return null;
	}

	private static String url() {
		return System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation");
	}

	private static String user() {
		return System.getProperty("db.user", "fundstation");
	}

	private static String password() {
		return System.getProperty("db.password", "fundstation");
	}
}
