/*
 * Wraps one caller-supplied JDBC connection and runs queries, updates, prepared statements and
 * stored procedures on it, so every call shares that connection and its autocommit mode. The close
 * methods release statements and result sets but never the connection itself. commitInternal and
 * rollbackInternal are package-private helpers that QueryStatement and the pool subclass call
 * after each execution, and they act only when autocommit is off.
 */
package com.zalrilio.db;

import com.zalrilio.util.Debug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBContext {
	
	public static final boolean PRINT_SQL = Boolean.getBoolean("PRINT_SQL");

	public static final boolean DEFAULT_AUTO_COMMIT = true;
	
	private Connection conn;

	public DBContext(Connection conn) throws SQLException {
		setConnection(conn);
	}
	
	public DBContext(Connection conn,boolean autoCommit) throws SQLException {
		setConnection(conn,autoCommit);
	}

	public void setConnection(Connection conn) throws SQLException {
		this.conn = conn;
	}
	
	public void setConnection(Connection conn,boolean autoCommit) throws SQLException {
		this.conn = conn;
		// Unlike the one-argument form, this dereferences conn, so conn must not be null.
		conn.setAutoCommit(autoCommit);
	}

// JDBC Support
	public Connection getConnection() throws SQLException {
		return conn;
	}
	public Connection getConnection(boolean autoCommit) throws SQLException {
		// The mode is only written when it differs, so repeated calls with the same flag leave the
		// connection untouched.
		if (conn.getAutoCommit() != autoCommit){
			conn.setAutoCommit(autoCommit);
		}
		return conn;
	}

	public QueryStatement prepareStatement(String SQL) throws SQLException {
		return new QueryStatement(this,SQL);
	}

	public QueryStatement prepareStatement(String SQL, int resultSetType, int resultSetConcurrency) throws SQLException {
		return new QueryStatement(this,SQL,resultSetType,resultSetConcurrency);
	}
	
	public StoredProc prepareStoredProc(String procName, int paramCount) throws SQLException {
		return prepareStoredProc(procName, paramCount, false);
	}

	public StoredProc prepareStoredProc(String procName, int paramCount, boolean isRetVal) throws SQLException {
		return new StoredProc(this,procName,paramCount,isRetVal);
	}

	/**
	 * The Statement is left open behind the returned ResultSet; close(ResultSet) closes both.
	 * Without debug logging, the query runs with no failure log.
	 */
	public ResultSet executeQuery(String SQL) throws SQLException {
	 if(Debug.storage.isTraceEnabled()) Debug.storage.trace(SQL);

	 if(!Debug.storage.isDebugEnabled())
		 return conn.createStatement().executeQuery(SQL);	 

	 ResultSet rst;
	 try {
		 rst = conn.createStatement().executeQuery(SQL);
	 } catch ( SQLException err ) {
			Debug.storage.debug("executeQuery failed:" + SQL );
			throw err;
	 }
	 
	 return rst;
 }
	
	public int executeUpdate(String SQL) throws SQLException {
		if(Debug.storage.isTraceEnabled()) Debug.storage.trace(SQL);
			
		// Both branches run the same statement; the second only adds a debug log of the failing
		// SQL.
		if ( !Debug.storage.isDebugEnabled() ) {
			Statement stmt = conn.createStatement();
			int affected = stmt.executeUpdate(SQL);
			stmt.close();
			return affected;
		}
		
	 int affected;
	 try {
		Statement stmt = conn.createStatement();
		affected = stmt.executeUpdate(SQL);
		stmt.close();
	 } catch ( SQLException err ) {
			Debug.storage.debug("executeQuery failed:" + SQL, err );
			throw err;
	 }
	 
	 return affected;
	}

	public void close(ResultSet rst) throws SQLException {
		if (rst != null) {
			Statement stmt = rst.getStatement();
			rst.close();
			if (stmt != null) stmt.close();
		}
 }

 public void close(QueryStatement stmt) throws SQLException {
		if (stmt != null) {
			stmt.close();
		}
 }

 public void close(StoredProc stmt) throws SQLException {
		if (stmt != null) {
			stmt.close();
		}
 }
 
 public boolean isAutoCommit() throws SQLException {
	 return conn.getAutoCommit();
 }
 
 /**
  * Rolls back only in manual-commit mode; a rollback failure is logged at info and swallowed, so
  * the caller's original exception is the one thrown.
  */
 void rollbackInternal(Connection c) {
	 try {
			if (!c.getAutoCommit())
				c.rollback();
		} catch ( SQLException e ) {
			Debug.storage.info("Rollback internal failed",e);
		}
 }
 
 /**
  * A failed commit is logged and thrown on, so the caller rolls back and sees the failure.
  */
 void commitInternal(Connection c) throws SQLException {
		try {
			if (!c.getAutoCommit()) c.commit();
		} catch ( SQLException e ) {
			Debug.storage.info("Commit internal failed",e);
			throw e;
		}
 }

}
