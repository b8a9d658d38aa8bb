/*
 * Checks DBConnectionPoolContext over a PGPoolingDataSource capped at one connection, after the
 * schema script is loaded once. One test proves that closing a stored procedure hands its
 * connection back to the pool. The other shows that the pool's check thread reports an uncommitted
 * transaction, opened on a separate connection, through the log's fatal method.
 */
package com.zalrilio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.PGConnection;
import org.postgresql.ds.PGPoolingDataSource;

/** The pool over PostgreSQL's pooling data source, with the stand-in's schema (spTranCountCheck). */
public class DBConnectionPoolContextTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		try (Connection conn = StoredProcTest.connect()) {
			conn.createStatement().execute(new String(Files.readAllBytes(new File("stubs/appserver/schema.sql").toPath()), "UTF-8"));
		}
	}

	private static PGPoolingDataSource dataSource(String name) {
		PGPoolingDataSource ds = new PGPoolingDataSource();
		ds.setDataSourceName(name);
		ds.setUrl(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation"));
		ds.setUser(System.getProperty("db.user", "fundstation"));
		ds.setPassword(System.getProperty("db.password", "fundstation"));
		ds.setCurrentSchema("dbo");
		// With one connection allowed, a later getConnection can only return the connection that
		// close gave back, which the reuse test depends on.
		ds.setMaxConnections(1);
		return ds;
	}

	@Test(timeout = 30000)
	public void aStoredProcGivesItsConnectionBackToBeHandedOutAgain() throws Exception {
		PGPoolingDataSource ds = dataSource("poolReuse");
		DBConnectionPoolContext pool = new DBConnectionPoolContext(ds, null, new Properties());
		StoredProc sp = pool.prepareStoredProc("spTranCountCheck", 1);
		sp.appendOutInt().execute();
		assertTrue(sp.getInt() >= 0);
		// The backend process id names the server session, so an equal id after close proves the
		// same physical connection came back.
		int pid = sp.getConnection().unwrap(PGConnection.class).getBackendPID();
		pool.close(sp);

		// one connection in the pool: handed out again only because close gave it back
		Connection again = pool.getConnection();
		assertEquals(pid, again.unwrap(PGConnection.class).getBackendPID());
		again.close();
		ds.close();
	}

	@Test(timeout = 30000)
	public void theCheckThreadLogsATransactionLeftOpen() throws Exception {
		BlockingQueue<Object> fatal = new ArrayBlockingQueue<Object>(100);
		// A dynamic proxy implements Log. It queues the first argument of each fatal call for the
		// test, answers false to methods returning boolean, and returns null from the rest.
		Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class[] {Log.class}, (p, m, a) -> {
			if (m.getName().equals("fatal")) {
				fatal.add(a[0]);
			}
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		Properties p = new Properties();
		// A small check interval makes the thread's report arrive well within the 20-second poll
		// below.
		p.setProperty("CHECK_TRANCOUNT_INTV", "100");
		PGPoolingDataSource ds = dataSource("poolCheck");
		new DBConnectionPoolContext(ds, log, p);

		Connection open = StoredProcTest.connect();
		// With autocommit off, running a statement opens a transaction that stays uncommitted
		// until the rollback, which is what the check thread should see.
		open.setAutoCommit(false);
		open.createStatement().execute("select 1");
		assertEquals("1 transaction(s) is not yet Committed", fatal.poll(20, TimeUnit.SECONDS));
		open.rollback();
		open.close();
	}
}
