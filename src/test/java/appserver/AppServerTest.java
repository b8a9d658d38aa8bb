/*
 * Starts one AppServer on a free port against a PostgreSQL database loaded from a schema script,
 * and talks to it through the client's connection class. Each request goes out as one
 * Base64-encoded RequestCmd line and each reply comes back as one line. The tests check login
 * results, that procedure calls need an authenticated session, and that a session carries over to
 * a new connection until logout ends it.
 */
package appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalrilio.conn.client.FXClientConnectionImpl;
import com.zalrilio.feapp.util.Base64;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.UserLogin;

import java.io.File;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the stand-in over the wire as ConnectionManager does: a RequestCmd as a Base64 line. */
public class AppServerTest {

	static AppServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port. The database URL, user and password come from
		// system properties with local defaults. All tests share this server and it is closed once
		// after them.
		server = new AppServer(0, System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation"),
				System.getProperty("db.user", "fundstation"), System.getProperty("db.password", "fundstation"),
				"stubs/appserver/schema.sql", new File("target/appserver-files"));
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	static FXClientConnectionImpl connect() throws Exception {
		FXClientConnectionImpl conn = new FXClientConnectionImpl();
		// The port is read back with getPort because the server was started on port 0.
		conn.init(new String[] {"localhost"}, new int[] {server.getPort()}, new int[] {server.getPort()}, new boolean[] {false}, 5000);
		conn.connect("localhost", server.getPort(), false);
		return conn;
	}

	/** The reply's object, or the plain word the server answered. */
	static Object send(FXClientConnectionImpl conn, RequestCmd cmd) throws Exception {
		conn.writeLine(Base64.encodeObject(cmd));
		String reply = conn.readLine();
		// The server sends these four replies as plain words rather than encoded objects, so they
		// are returned as they are; every other line is decoded into an object.
		return Arrays.asList("Done!", "Error!", "Not Yet Authenticated!", "Invalid Session!").contains(reply) ? reply : Base64.decodeToObject(reply);
	}

	static UserLogin login(FXClientConnectionImpl conn, String user, String password) throws Exception {
		RequestCmd cmd = new RequestCmd("LOGIN_USER", 2);
		cmd.append(user);
		cmd.append(password);
		cmd.append(0);
		cmd.append(-1, -1);
		return (UserLogin) send(conn, cmd);
	}

	static RequestCmd ccyList(String sSessionID) {
		RequestCmd cmd = new RequestCmd("spUtilCcyDecimalListGet", 2);
		cmd.setSessionId(sSessionID);
		return cmd;
	}

	@Test
	public void loginGivesASessionAndAWrongPasswordIsRefused() throws Exception {
		FXClientConnectionImpl conn = connect();
		UserLogin login = login(conn, "admin", "admin123");
		assertEquals(1, login.getLoginStatus());
		assertNotNull(login.getSessionID());
		assertEquals("Head Office", login.getBranchName());
		// The same connection takes several logins: the good password gives status 1, a wrong
		// password for a known user gives 21, and an unknown user gives 20.
		assertEquals(21, login(conn, "admin", "wrong").getLoginStatus());
		assertEquals(20, login(conn, "nobody", "admin123").getLoginStatus());
		conn.close();
	}

	@Test
	public void procedureAnswersRowsOnlyWithinASession() throws Exception {
		FXClientConnectionImpl conn = connect();
		// With an empty session id the server refuses before any rows are read.
		assertEquals("Not Yet Authenticated!", send(conn, ccyList("")));
		String session = login(conn, "admin", "admin123").getSessionID();
		FXResultSet rst = (FXResultSet) send(conn, ccyList(session));
		assertEquals(3, rst.size());
		rst.next();
		assertEquals("HKD", rst.getString("sCcy"));
		assertEquals(2, rst.getInt("nCalcDecimal"));
		conn.close();
	}

	@Test
	public void sessionResumesOnANewConnectionUntilLogout() throws Exception {
		FXClientConnectionImpl first = connect();
		String session = login(first, "admin", "admin123").getSessionID();
		first.close();

		FXClientConnectionImpl second = connect();
		RequestCmd auth = new RequestCmd("AUTH_USER", 2);
		auth.append(session);
		auth.append("admin");
		auth.append(1);
		assertEquals("Done!", send(second, auth));
		// This request sets no session id and still gets rows, because AUTH_USER has already
		// authenticated this new connection with the old session.
		RequestCmd noSession = new RequestCmd("spDateFormatGet", 2);
		FXResultSet rst = (FXResultSet) send(second, noSession);
		rst.next();
		assertEquals("dd/MM/yyyy", rst.getString("sDateFormat"));

		RequestCmd logout = new RequestCmd("LOGOUT_USER", 1);
		logout.append(session);
		logout.setSessionId(session);
		assertEquals(Integer.valueOf(1), send(second, logout));
		// After logout the old session id is refused both for a procedure call and for a repeated
		// AUTH_USER, each with its own word.
		assertEquals("Not Yet Authenticated!", send(second, ccyList(session)));
		assertEquals("Invalid Session!", send(second, auth));
		second.close();
	}
}
