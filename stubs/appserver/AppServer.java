/*
 * Stand-in for Fund Station's application server, which is not part of this repository.
 * It speaks the client's protocol (one Base64 line of a serialized RequestCmd per request, one
 * line back) through the project's own server connection (FXServerConnectionImpl with an
 * FXReadListener), keeps the sessions, and runs every other command as a PostgreSQL function
 * through the project's own DBContext/StoredProc. The database is loaded from schema.sql beside
 * this file at every start.
 * Settings (system properties): appserver.port (26013), db.url, db.user, db.password,
 * appserver.schema (stubs/appserver/schema.sql), appserver.files (folder for uploaded files),
 * reportserver.port (26080, the report server stand-in that main starts beside it).
 */
package appserver;

import com.zalrilio.conn.server.FXConnection;
import com.zalrilio.conn.server.FXReadListener;
import com.zalrilio.conn.server.FXServerConnection;
import com.zalrilio.conn.server.FXServerConnectionImpl;
import com.zalrilio.db.DBContext;
import com.zalrilio.db.StoredProc;
import com.zalrilio.feapp.util.Base64;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.ParamItem;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.UserLogin;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppServer implements FXReadListener {

	private static Logger log = Logger.getLogger("AppServer");

	private final DBContext cx;
	private final FXServerConnection server;
	private final File filesDir;
	private volatile boolean running = true;

	public AppServer(int port, String dbUrl, String dbUser, String dbPassword, String schemaFile, File filesDir) throws Exception {
		Connection conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
		Statement st = conn.createStatement();
		st.execute(new String(Files.readAllBytes(new File(schemaFile).toPath()), "UTF-8"));
		st.execute("set search_path = dbo, public");
		st.close();
		cx = new DBContext(conn);
		this.filesDir = filesDir;
		// a reader thread waits on one connection at a time, for at most ten minutes
		server = new FXServerConnectionImpl(port, false, null, null, null, false, 32, true, 600000, 600000);
		Thread acceptor = new Thread("AppServer accept") {
			public void run() {
				while (running) {
					// each connection keeps its own session id in the closure
					server.accept(AppServer.this, new String[1]);
				}
			}
		};
		acceptor.start();
		log.info("Application server stand-in listening on port " + getPort());
	}

	public int getPort() {
		return server.getServerSocket().getLocalPort();
	}

	public void close() {
		running = false;
		server.close();
	}

	public void onReadDone(FXConnection conn, String request, Object closure) {
		String reply;
		try {
			reply = handle((RequestCmd) Base64.decodeToObject(request), (String[]) closure);
		} catch (Exception e) {
			log.log(Level.WARNING, "Request failed", e);
			reply = "Error!";
		}
		try {
			conn.writeLine(reply);
		} catch (Exception e) {
			log.log(Level.WARNING, "Reply failed", e);
		}
	}

	public boolean onReadException(FXConnection conn, Exception e, Object closure) {
		return true;
	}

	private static String encode(Serializable obj) throws Exception {
		return obj == null ? "Done!" : Base64.encodeObject(obj);
	}

	private synchronized String handle(RequestCmd cmd, String[] session) throws Exception {
		String name = cmd.getName();
		log.info("Request " + name);
		if (name.equals("LOGIN_USER")) {
			FXResultSet rst = query("spLoginUser", params(cmd));
			rst.next();
			UserLogin login = new UserLogin();
			login.setLoginStatus(rst.getInt("nLoginStatus"));
			if (login.getLoginStatus() == 1) {
				session[0] = rst.getString("sSessionID");
				login.setSessionID(session[0]);
				login.setUser(rst.getString("sLogin"));
				login.setLogin(rst.getString("sLogin"));
				login.setUserID(rst.getInt("nUserID"));
				login.setFirstName(rst.getString("sFirstName"));
				login.setLastName(rst.getString("sLastName"));
				login.setBranchCode(rst.getInt("nBranchCode"));
				login.setBranchName(rst.getString("sBranchName"));
				login.setTradeDate(rst.getDate("dtTradeDate").getTime());
				login.setServerTimeZone(TimeZone.getDefault().getID());
				login.setServerGMT(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
			}
			return encode(login);
		}
		if (name.equals("AUTH_USER")) {
			FXResultSet rst = query("spAuthUser", params(cmd));
			if (!rst.next()) {
				return "Invalid Session!";
			}
			session[0] = rst.getString("sSessionID");
			return "Done!";
		}
		// a request carries its session id, so it may come over any connection of that session
		String sSessionID = cmd.getSessionID() != null && cmd.getSessionID().length() > 0 ? cmd.getSessionID() : session[0];
		if (sSessionID == null || !query("spAuthUser", new ParamItem[] {new ParamItem(sSessionID, Types.VARCHAR),
				new ParamItem(null, Types.VARCHAR), new ParamItem(null, Types.INTEGER)}).next()) {
			return "Not Yet Authenticated!";
		}
		if (name.equals("LOGOUT_USER")) {
			StoredProc proc = call("spLogoutUser", params(cmd), Types.INTEGER);
			session[0] = null;
			return encode(Integer.valueOf(proc.getInt()));
		}
		if (name.equals("UPLOAD_FILE")) {
			return encode(upload(cmd));
		}
		if (name.equals("GET_USER_UPDATE_MAP")) {
			// what the client's update poll reads: the session's state and the user's branches
			FXResultSet rst = query("spUserUpdateGet", params(cmd));
			rst.next();
			HashMap map = new HashMap();
			map.put("isSessionValid", rst.getString("isSessionValid"));
			map.put("serverTime", rst.getTimestamp("serverTime"));
			map.put("dtCurrentTradeDate", rst.getDate("dtCurrentTradeDate"));
			map.put("BranchList", query("spUserBranchAccessListGet", new ParamItem[] {new ParamItem(rst.getString("sLogin"), Types.VARCHAR)}));
			return encode(map);
		}
		if (name.equals("sp_executesql")) {
			// SQL Server's statement runner; PostgreSQL has no table lock hints, so they are dropped
			String sql = ((String) params(cmd)[0].value).replaceAll("(?i)\\s+WITH\\s*\\(NOLOCK\\)", "");
			return encode(new FXResultSet(cx.executeQuery(sql)));
		}
		switch (cmd.getReturnType()) {
			case RequestCmd.RETURN_NONE:
				call(name, params(cmd), Types.NULL);
				return "Done!";
			case RequestCmd.RETURN_INTEGER:
				return encode(Integer.valueOf(call(name, params(cmd), Types.INTEGER).getInt()));
			case RequestCmd.RETURN_STRING:
				return encode(call(name, params(cmd), Types.VARCHAR).getString());
			case RequestCmd.RETURN_INTEGER_RESULTSET:
				// the return code and the rows; a function has no return code beside its rows, so the
				// code is their count (0: nothing found)
				FXResultSet rst = query(name, params(cmd));
				return encode(new Object[] {Integer.valueOf(rst.size()), rst});
			default:
				return encode(query(name, params(cmd)));
		}
	}

	/** The command's parameters in the order they were appended. */
	private static ParamItem[] params(RequestCmd cmd) {
		return (ParamItem[]) cmd.getParamLinkedMap().values().toArray(new ParamItem[0]);
	}

	/** UPLOAD_FILE: the path step, the file stored under that path, then the manage step's rows. */
	private FXResultSet upload(RequestCmd cmd) throws Exception {
		ParamItem[] p = params(cmd);
		FXResultSet path = query((String) p[0].value, tagged((String) p[1].value));
		File dir = new File(filesDir, path.next() ? path.getString(0) : "");
		dir.mkdirs();
		Files.write(new File(dir, (String) p[5].value).toPath(), (byte[]) p[4].value);
		return query((String) p[2].value, tagged((String) p[3].value));
	}

	/** Unpacks "i:1;s:abc" fields into an Integer and a String. */
	private static ParamItem[] tagged(String packed) {
		String[] fields = packed.split(";", -1);
		ParamItem[] values = new ParamItem[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String v = fields[i].substring(2);
			values[i] = fields[i].startsWith("i:") ? new ParamItem(Integer.valueOf(v), Types.INTEGER) : new ParamItem(v, Types.VARCHAR);
		}
		return values;
	}

	private StoredProc prepare(String name, ParamItem[] params, int outType) throws SQLException {
		boolean retVal = outType != Types.NULL;
		StoredProc proc = cx.prepareStoredProc(name, params.length + (retVal ? 1 : 0), retVal);
		if (retVal) {
			proc.appendOut(outType);
		}
		for (int i = 0; i < params.length; i++) {
			Object v = params[i].value;
			if (v == null) {
				// PostgreSQL's driver knows no national character types (NVARCHAR, NCHAR)
				int type = params[i].SQLType;
				proc.appendNull(type == Types.JAVA_OBJECT || type == Types.NVARCHAR || type == Types.NCHAR ? Types.VARCHAR : type);
			} else if (v instanceof Integer || v instanceof Short) {
				proc.append(((Number) v).intValue());
			} else if (v instanceof Long) {
				proc.append(((Long) v).longValue());
			} else if (v instanceof BigDecimal) {
				proc.append((BigDecimal) v);
			} else if (v instanceof java.sql.Date) {
				proc.append((java.sql.Date) v);
			} else if (v instanceof java.sql.Time) {
				proc.append((java.sql.Time) v);
			} else if (v instanceof Timestamp) {
				proc.append((Timestamp) v);
			} else {
				proc.append(v.toString());
			}
		}
		return proc;
	}

	private FXResultSet query(String name, ParamItem[] params) throws SQLException {
		return new FXResultSet(prepare(name, params, Types.NULL).executeQuery());
	}

	private StoredProc call(String name, ParamItem[] params, int outType) throws SQLException {
		StoredProc proc = prepare(name, params, outType);
		proc.execute();
		return proc;
	}

	public static void main(String[] args) throws Exception {
		String dbUrl = System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation");
		String dbUser = System.getProperty("db.user", "fundstation");
		String dbPassword = System.getProperty("db.password", "fundstation");
		File filesDir = new File(System.getProperty("appserver.files", "target/appserver-files"));
		new AppServer(Integer.getInteger("appserver.port", 26013), dbUrl, dbUser, dbPassword,
				System.getProperty("appserver.schema", "stubs/appserver/schema.sql"), filesDir);
		new ReportServer(Integer.getInteger("reportserver.port", 26080), dbUrl, dbUser, dbPassword, filesDir);
	}
}
