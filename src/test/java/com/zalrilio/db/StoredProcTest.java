/*
 * Runs StoredProc against a live PostgreSQL reached through the db.url, db.user and db.password
 * properties, falling back to local defaults. Each test defines its function in pg_temp, so the
 * function exists only for that session and needs no cleanup.
 */
package com.zalrilio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class StoredProcTest {

	/** The PostgreSQL that .ci/run starts; the same settings as the stand-in server's. */
	public static Connection connect() throws Exception {
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation"),
				System.getProperty("db.user", "fundstation"), System.getProperty("db.password", "fundstation"));
	}

	@Test
	public void functionRowsComeBackAsFXResultSetByColumnName() throws Exception {
		Connection conn = connect();
		Statement st = conn.createStatement();
		// With pQty 2, generate_series yields g = 1 and 2, giving rows with amounts 1.50 and 3.00
		// and dates one and two days after pDay.
		st.execute("create or replace function pg_temp.spTestEcho(pCode text, pQty int, pPrice numeric, pDay date)"
				+ " returns table (sCode text, nQty int, numAmount numeric, dtTrade date) language sql as"
				+ " $$ select pCode, g, pPrice * g, pDay + g from generate_series(1, pQty) g $$");
		DBContext cx = new DBContext(conn);
		StoredProc proc = cx.prepareStoredProc("pg_temp.spTestEcho", 4);
		proc.append("ABC").append(2).append(new BigDecimal("1.50")).append(java.sql.Date.valueOf("2026-01-30"));
		FXResultSet rst = new FXResultSet(proc.executeQuery());

		assertEquals(2, rst.size());
		assertTrue(rst.next());
		// PostgreSQL folds the unquoted column names to lowercase, so "SCODE" and "nQty" both
		// resolving shows that FXResultSet matches names without regard to case.
		assertEquals("ABC", rst.getString("SCODE"));
		assertEquals(1, rst.getInt("nQty"));
		assertTrue(rst.next());
		assertEquals(new BigDecimal("3.00"), rst.getBigDecimal("numAmount"));
		assertEquals(java.sql.Date.valueOf("2026-02-01"), rst.getDate("dtTrade"));
		assertFalse(rst.next());
		conn.close();
	}

	@Test
	public void aCommitThatFailsIsThrownAndNothingIsKept() throws Exception {
		Connection conn = connect();
		Statement st = conn.createStatement();
		// The deferred unique constraint lets both inserts of the same code pass inside the
		// function; the violation is raised only when the transaction commits.
		st.execute("create temp table tTestOnce (sCode text unique deferrable initially deferred)");
		st.execute("create or replace function pg_temp.spTestAddTwice(pCode text) returns void language sql as"
				+ " $$ insert into tTestOnce values (pCode), (pCode) $$");
		DBContext cx = new DBContext(conn, false);
		StoredProc proc = cx.prepareStoredProc("pg_temp.spTestAddTwice", 1);
		proc.append("A");
		try {
			// execute() is expected to throw the commit's SQLException rather than return
			// normally.
			proc.execute();
			fail("the commit failed");
		} catch (SQLException refused) {
		}
		conn.setAutoCommit(true);
		// The temp table belongs to the session, so it can still be queried here; no row means the
		// failed commit kept neither insert.
		assertFalse(st.executeQuery("select 1 from tTestOnce").next());
		conn.close();
	}
}
