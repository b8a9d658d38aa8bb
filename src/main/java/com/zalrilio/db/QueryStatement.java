/*
 * Wraps one PreparedStatement built on a connection taken from its context, with parameters bound
 * in call order through a running index. Each append method increments the index before binding,
 * so the first call binds parameter 1, and returns this for chaining. executeQuery and
 * executeUpdate log a possible parameter-count mismatch and run the statement. They then commit
 * through the context, or roll back and rethrow on failure.
 */
package com.zalrilio.db;

import com.zalrilio.util.Debug;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class QueryStatement {
	private DBContext cx;
	private PreparedStatement stmt;
	private String sqlStmt;
	/**
	 * Count of parameters bound so far, which equals the index of the last bound parameter; it is
	 * 0 after reset or clearParameters.
	 */
	private int paramIdx;
	private boolean isAutoCommit;
	private Connection conn; 

	QueryStatement(DBContext cx, String sqlStmt) throws SQLException {
		// Takes the autocommit mode from the context's current connection; the pool context uses
		// the constructors with an explicit mode instead.
		this(cx,sqlStmt,cx.isAutoCommit());
	}
	
	QueryStatement(DBContext cx, String sqlStmt, int resultSetType, int resultSetConcurrency) throws SQLException {
		this(cx,sqlStmt,resultSetType,resultSetConcurrency,cx.isAutoCommit());
	}
	
	QueryStatement(DBContext cx, String sqlStmt,boolean isAutoCommit) throws SQLException {
		this.cx = cx;
		this.isAutoCommit = isAutoCommit;
		reset(sqlStmt);
	}
	
	QueryStatement(DBContext cx, String sqlStmt, int resultSetType, int resultSetConcurrency,boolean isAutoCommit) throws SQLException {
		this.cx = cx;
		this.isAutoCommit = isAutoCommit;
		reset(sqlStmt,resultSetType,resultSetConcurrency);
	}

	public void reset(String sqlStmt) throws SQLException {
		// Any earlier PreparedStatement is closed first, then a connection is fetched from the
		// context in the chosen mode; in the pool context that means a new pooled connection.
		close();
		this.sqlStmt = sqlStmt;
		paramIdx = 0;
		conn = cx.getConnection(isAutoCommit);
		stmt = conn.prepareStatement(sqlStmt);

	}
	
	public void reset(String sqlStmt, int resultSetType, int resultSetConcurrency) throws SQLException {
		close();
		this.sqlStmt = sqlStmt;
 		paramIdx = 0;
 		conn = cx.getConnection(isAutoCommit);
		stmt = conn.prepareStatement(sqlStmt, resultSetType, resultSetConcurrency);
	}

	public void clearParameters() throws SQLException {
 		// Keeps the prepared SQL but restarts binding, so the next append binds parameter 1 again.
 		paramIdx = 0;
		stmt.clearParameters();
	}
	
	void close()  throws SQLException {
		if (stmt != null) {
			stmt.close();
			// Setting stmt to null makes a second close a no-op.
			stmt = null;
		}
	}
	
	public PreparedStatement getStmt() {
		return stmt;
	}

	public QueryStatement appendNull(int sqlType) throws SQLException {
		stmt.setNull(++paramIdx,sqlType);
		return this;
	}

	public QueryStatement append(int val) throws SQLException {
		stmt.setInt(++paramIdx,val);
		return this;
	}

	public QueryStatement append(long val) throws SQLException {
		stmt.setLong(++paramIdx,val);
		return this;
	}
	
	// -1 marks a missing value and is bound as SQL NULL
	public QueryStatement appendOrNull(int val) throws SQLException {
		if (val == -1)
			appendNull(Types.INTEGER);
		else
			append(val);
		return this;
	}

	/**
	 * A null String is bound as SQL NULL of type VARCHAR and still takes its position.
	 */
	public QueryStatement append(String val) throws SQLException {	
		if (val != null) 
			stmt.setString(++paramIdx,val);
		else
			stmt.setNull(++paramIdx,Types.VARCHAR);
		return this;
	}
	
	public QueryStatement append(java.sql.Date val) throws SQLException {
		if (val != null) {
			stmt.setDate(++paramIdx,val);
		}
		else
			stmt.setNull(++paramIdx, Types.TIMESTAMP);
		return this;
	}

	public QueryStatement append(java.sql.Time val) throws SQLException {
		if (val != null) {
			stmt.setTime(++paramIdx,val);
		}
		else 
			stmt.setNull(++paramIdx, Types.TIMESTAMP);
		return this;
	}

	public QueryStatement append(java.sql.Timestamp val) throws SQLException {
		if (val != null) {
			stmt.setTimestamp(++paramIdx,val);
		}
		else 
			stmt.setNull(++paramIdx, Types.TIMESTAMP);

		return this;
	}
	
	public QueryStatement append(java.math.BigDecimal val) throws SQLException {
		if (val != null) {
			stmt.setBigDecimal(++paramIdx, val);
		}
		else 
			stmt.setNull(++paramIdx, Types.DECIMAL);

		return this;
	}

	/**
	 * Counts every '?' character in the SQL, including any inside quoted literals, so SELECT *
	 * FROM t WHERE a=? AND b='?' counts 2. A mismatch is only logged at info and never stops
	 * execution.
	 */
	private void paramCheck() {
		int paramCount = 0;
		for (int i = 0; i < sqlStmt.length(); i++)
			if (sqlStmt.charAt(i) == '?')
				paramCount++;
		if (paramIdx != paramCount &&Debug.storage.isInfoEnabled())
			Debug.storage.info("Number parameter(s) specified (" + 
										paramIdx + 
										") might not matched with number of parameters declared (" + 
										paramCount + ")!");

	}

	public ResultSet executeQuery() throws SQLException{
		ResultSet rst;
		try {
			paramCheck();
			rst = stmt.executeQuery();
			// The ResultSet is returned with its statement still open; release both through the
			// context's close(QueryStatement).
			cx.commitInternal(conn);
			return rst;
		} catch ( SQLException e ){
			
			// Rollback comes before logging and rethrow; rollbackInternal swallows its own
			// failure, so the original exception is the one thrown.
			cx.rollbackInternal(conn);
		
			if (Debug.storage.isDebugEnabled() ) Debug.storage.debug("Fail to Execute Query: " + sqlStmt, e);
			
			throw e;
		}
	}

	public int executeUpdate() throws SQLException{
		int ret;
		try {
			paramCheck(); 
			ret = stmt.executeUpdate();
			cx.commitInternal(conn);
				
			return ret;
		} catch ( SQLException e ) {
			
			cx.rollbackInternal(conn);
			
			if (Debug.storage.isDebugEnabled() ) Debug.storage.debug("Fail to Execute Query: " + sqlStmt, e);
			
			throw e;
		}
	}
	
	public Connection getConnection(){
		return this.conn;
	}
}
