/*
 * Stand-in for Fund Station's report server (the report host of the client's reportHosts
 * setting), which is not part of this repository; the report renderer itself is not rebuilt.
 * GET /?ticket=CODE looks the ticket up in the Ticket table (written by spTicketAdd and the
 * document ticket procedures): a report ticket answers a plain HTML page naming the report file of
 * its rpt:/// URI and listing the report's parameters; a document ticket (sFilePath set) answers
 * the bytes of that file under the application server's files folder; an unknown or expired
 * ticket answers 404. AppServer's main starts it on port reportserver.port (26080).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportServer {

	private static Logger log = Logger.getLogger("ReportServer");

	private final Connection conn;
	private final File filesDir;
	private final HttpServer http;

	public ReportServer(int port, String dbUrl, String dbUser, String dbPassword, File filesDir) throws Exception {
		conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
		this.filesDir = filesDir;
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
		log.info("Report server stand-in listening on port " + getPort());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void close() {
		http.stop(0);
		try {
			conn.close();
		} catch (Exception e) {
			log.log(Level.WARNING, "Close failed", e);
		}
	}

	private synchronized void handle(HttpExchange ex) {
		try {
			String sTicketCode = param(ex.getRequestURI().getRawQuery(), "ticket");
			log.info("Ticket " + sTicketCode);
			String sUri = null, sFilePath = null;
			boolean bFound = false;
			PreparedStatement st = conn.prepareStatement("select sUri, sFilePath from dbo.Ticket where sTicketCode = ? and dtExpiry > now()");
			st.setString(1, sTicketCode);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				bFound = true;
				sUri = rs.getString(1);
				sFilePath = rs.getString(2);
			}
			st.close();
			if (!bFound) {
				reply(ex, 404, "text/html; charset=UTF-8", page("Not found", "<p>Unknown or expired ticket.</p>").getBytes("UTF-8"));
			} else if (sFilePath != null) {
				File file = new File(filesDir, sFilePath);
				if (!file.isFile()) {
					reply(ex, 404, "text/html; charset=UTF-8", page("Not found", "<p>The document's file is missing.</p>").getBytes("UTF-8"));
				} else {
					String sType = URLConnection.guessContentTypeFromName(file.getName());
					ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + file.getName() + "\"");
					reply(ex, 200, sType == null ? "application/octet-stream" : sType, Files.readAllBytes(file.toPath()));
				}
			} else {
				reply(ex, 200, "text/html; charset=UTF-8", reportPage(sUri).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			log.log(Level.WARNING, "Request failed", e);
			try {
				reply(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception e2) {
				log.log(Level.WARNING, "Reply failed", e2);
			}
		}
	}

	/** The report file of "scheme:///path?name=value&...#subdir=LOGIN&outputformat=X" and its parameters. */
	static String reportPage(String sUri) {
		String s = sUri.replaceFirst("^[A-Za-z]+:///", "");
		String sFragment = "";
		int nHash = s.indexOf('#');
		if (nHash >= 0) {
			sFragment = s.substring(nHash + 1);
			s = s.substring(0, nHash);
		}
		String sQuery = "";
		int nQuery = s.indexOf('?');
		if (nQuery >= 0) {
			sQuery = s.substring(nQuery + 1);
			s = s.substring(0, nQuery);
		}
		String sFile = s.substring(s.lastIndexOf('/') + 1);
		StringBuilder body = new StringBuilder();
		body.append("<p>Report file: ").append(esc(s)).append("</p>\n");
		body.append("<table border=\"1\">\n<tr><th>Parameter</th><th>Value</th></tr>\n");
		rows(body, sQuery);
		rows(body, sFragment);
		body.append("</table>\n");
		return page(sFile, body.toString());
	}

	private static void rows(StringBuilder body, String sPairs) {
		for (String sPair : sPairs.split("&")) {
			if (sPair.length() == 0) continue;
			int nEq = sPair.indexOf('=');
			String sName = nEq < 0 ? sPair : sPair.substring(0, nEq);
			String sValue = nEq < 0 ? "" : sPair.substring(nEq + 1);
			body.append("<tr><td>").append(esc(sName)).append("</td><td>").append(esc(sValue)).append("</td></tr>\n");
		}
	}

	private static String page(String sTitle, String sBody) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + esc(sTitle) + "</title></head><body>\n<h1>" + esc(sTitle) + "</h1>\n" + sBody + "</body></html>\n";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String param(String sQuery, String sName) throws Exception {
		if (sQuery != null) {
			for (String sPair : sQuery.split("&")) {
				if (sPair.startsWith(sName + "=")) {
					return URLDecoder.decode(sPair.substring(sName.length() + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	private static void reply(HttpExchange ex, int nStatus, String sType, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", sType);
		ex.sendResponseHeaders(nStatus, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
