/*
 * Wraps one JDBC CallableStatement for a stored procedure call and offers two ways to bind its
 * arguments. In the positional path, the constructor calls reset, which prepares a "{call
 * proc(?,...)}" escape string. The typed append methods then bind values in order by advancing
 * paramIdx, and execute checks the count before running. In the named path, appendParam collects
 * ParamItem objects in a map, and execute replaces the statement with a DECLARE/EXEC batch built
 * from them just before running it. Each execute variant commits through the context on success,
 * or rolls back and rethrows on SQLException; out values are read afterwards from the same
 * statement.
 */
package com.zalrilio.db;

import com.zalrilio.model.ParamItem;
import com.zalrilio.util.Debug;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StoredProc {

	private DBContext cx;
	private CallableStatement stmt;
	private String proc;
	/**
	 * paramCount is the number of markers declared, including the return-value slot in
	 * return-value style. paramIdx is the 1-based index of the last bound parameter. lastOutIdx is
	 * the index of the most recently registered out parameter, and stays 0 until one is
	 * registered.
	 */
	private int paramCount, paramIdx, lastOutIdx;
	/**
	 * When true, the first marker is the return value ("?="), so one fewer marker goes inside the
	 * parentheses.
	 */
	private boolean isRetValStyle;
	/**
	 * Created only when debug logging is enabled; every append method checks it for null before
	 * writing to it.
	 */
	private StringBuffer debugStrBuff;
	private boolean isAutoCommit;
	private Connection conn; // The transient conn
	/**
	 * Keyed by parameter name, so a second ParamItem with the same name replaces the first.
	 */
	private HashMap<String, ParamItem> paramMap = null;

	private static final String NEWLINE = "\n";

	

	/**
	 * Constructors without an isAutoCommit argument take the setting from the context.
	 */
	StoredProc(DBContext cx, String proc, int paramCount) throws SQLException {
		this(cx.isAutoCommit(), cx, proc, paramCount);
	}
	
	StoredProc(DBContext cx, String proc, int paramCount, boolean isRetValStyle) throws SQLException {
		this(cx.isAutoCommit(), cx, proc, paramCount, isRetValStyle);
	}

	StoredProc(boolean isAutoCommit, DBContext cx, String proc, int paramCount) throws SQLException {
		this(isAutoCommit, cx, proc, paramCount, false);
	}

	/**
	 * reset prepares the statement right away, so a connection is taken from the context during
	 * construction.
	 */
	StoredProc(boolean isAutoCommit, DBContext cx, String proc, int paramCount,
			boolean isRetValStyle) throws SQLException {
		this.cx = cx;
		this.isAutoCommit = isAutoCommit;
		paramMap = new HashMap();
		reset(proc, paramCount, isRetValStyle);
	}

	/**
	 * Closes the statement if the caller never called close().
	 */
	public void finalize() {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (SQLException err) {
			Debug.storage.error("StoredProc.finalize throws SQLException",err);
		}
	}

	/**
	 * paramMap is not cleared here, so named parameters added before a reset remain and still
	 * select the named path in execute().
	 */
	public void reset(String proc, int paramCount, boolean isRetValStyle)
			throws SQLException {
		close();
		this.proc = proc;
		this.paramCount = paramCount;
		paramIdx = 0;
		lastOutIdx = 0;
		this.isRetValStyle = isRetValStyle;
		prepare();
	}

	/**
	 * Example: proc "p" with paramCount 3 gives "{?=call p(?,?)}" in return-value style and "{call
	 * p(?,?,?)}" otherwise. With paramCount 0 it gives "{call p()}".
	 */
	private void prepare() throws SQLException {
		StringBuffer tmpSQL = new StringBuffer(32);
		tmpSQL.append('{');
		int tmpCount;
		if (isRetValStyle) {
			tmpSQL.append("?=call ");
			tmpCount = paramCount - 1;
		}
		else {
			tmpSQL.append("call ");
			tmpCount = paramCount;
		}
		tmpSQL.append(proc);
		tmpSQL.append('(');
		for (int i = 0; i < tmpCount; i++) {
			tmpSQL.append('?');
			if (i < tmpCount - 1)
				tmpSQL.append(',');
		}
		tmpSQL.append(")}"); // must add ) and } after the parameter markers
		String realSQL = tmpSQL.toString();

		// Prepare the statement
		conn = cx.getConnection(isAutoCommit);
		stmt = conn.prepareCall(realSQL);

		// Debug purpose
		if (Debug.storage.isDebugEnabled()) {
			// Starts as "call p("; each append adds "value," and paramCheck turns the final comma
			// into ')'.
			debugStrBuff = new StringBuffer(new StringBuffer().append("call ").append(proc).append('(').toString());
		}
	}

	private void prepareStatement() throws SQLException {
    	StringBuffer tmpSQL = new StringBuffer(32);
    	List<Object> boundValues = new ArrayList<Object>();
    	
    	String s = null;
		ParamItem p;
		// Declare and initialise a variable for every OUTPUT parameter
		for (Iterator v = paramMap.values().iterator(); v.hasNext();) {
			p = (ParamItem)v.next();
			// Only output parameters need a declared variable; input parameters are passed
			// directly in the EXEC list.
			if (!p.bOutput)
				continue;
			s = p.getTypeLiteral();
			if (s == null)
				throw new SQLException("Unknown type, param:" + p.sName + 
									",type:" + p.SQLType);
			tmpSQL.append("DECLARE @").append(p.sName).append(" ").append(s).append(NEWLINE).
			append("SET @").append(p.sName).append("=");
			
			// A null initial value is written as the literal null, so it needs no marker and adds
			// no entry to boundValues.
			if (p.value == null) {
				tmpSQL.append("null").append(NEWLINE);
				continue;
			}
			tmpSQL.append("?").append(NEWLINE);
			boundValues.add(p.value);
		}
		
		if (isRetValStyle) {
			// The return-value variable's name is built from the procedure name and declared as
			// int, e.g. "@_p_Ret" for proc "p".
			String sRetParam = "@_".concat(proc).concat("_Ret");
			tmpSQL.append("DECLARE ").append(sRetParam).append(" int").append(NEWLINE).
			append("EXEC ").append(sRetParam).append(" = ");
		}
		else
			tmpSQL.append("EXEC ");
		tmpSQL.append(proc).
			append(" ");
		
		int nCount = 0;
		for (Iterator v = paramMap.values().iterator(); v.hasNext();) {
			p = (ParamItem)v.next();
			tmpSQL.append("@").append(p.sName).append("=");
			// Output parameters pass their declared variable with OUTPUT, and null inputs inline
			// null. Only non-null inputs get a marker.
			if (p.bOutput)
				tmpSQL.append("@").append(p.sName).append(" OUTPUT");
			else if (p.value == null)
				tmpSQL.append("null");
			else {
				tmpSQL.append("?");
				boundValues.add(p.value);
			}
			nCount++;
			// Adds a separator between entries but not after the last one.
			if (nCount < paramMap.size())
				tmpSQL.append(", ");
		}
		
		String realSQL = tmpSQL.toString();
		

		// The positional statement from prepare() is closed and replaced, so values bound with the
		// append methods are discarded.
		close();
		conn = cx.getConnection(isAutoCommit);
		realSQL = "/* ( Dirty Hack to remove the open bracket */".concat(realSQL);
		stmt = conn.prepareCall(realSQL);
		// JDBC indexes start at 1, hence i + 1.
		for (int i = 0; i < boundValues.size(); i++)
			stmt.setObject(i + 1, boundValues.get(i));
	}


	/**
	 * Setting stmt to null makes a second call a no-op.
	 */
	void close() throws SQLException {
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
	}

	public CallableStatement getStmt() {
		return stmt;
	}
	
	public ParamItem getParam(String sName) {
		return paramMap.get(sName);
	}

	/**
	 * A null item or an item without a name is ignored. Otherwise paramIdx is incremented,
	 * although the named path never calls paramCheck.
	 */
	public StoredProc appendParam(ParamItem p) throws SQLException {
		if (p != null && p.sName != null) {
			paramMap.put(p.sName, p);
			paramIdx++;
		}
		return this;
	}

	
	public StoredProc appendNull(int sqlType) throws SQLException {
		// The pre-increment means the first append binds index 1.
		stmt.setNull(++paramIdx, sqlType);
		if (debugStrBuff != null)
			debugStrBuff.append("null,");
		return this;
	}

	public StoredProc append(int val) throws SQLException {
		stmt.setInt(++paramIdx, val);
		if (debugStrBuff != null) {
			debugStrBuff.append(val);
			debugStrBuff.append(',');
		}
		return this;
	}
	
	public StoredProc append(long val) throws SQLException {
		stmt.setLong(++paramIdx, val);
		if (debugStrBuff != null) {
			debugStrBuff.append(val);
			debugStrBuff.append(',');
		}
		return this;
	}
	

	/**
	 * -1 stands for null. For example, appendOrNull(-1) binds an INTEGER null, while
	 * appendOrNull(0) binds 0.
	 */
	public StoredProc appendOrNull(int val) throws SQLException {
		if (val == -1)
			appendNull(Types.INTEGER);
		else
			append(val);
		return this;
	}

	public StoredProc append(String val) throws SQLException {
		if (val != null) {
			stmt.setString(++paramIdx, val);
			if (debugStrBuff != null) {
				debugStrBuff.append(val);
				debugStrBuff.append(',');
			}
		}
		else {
			// A null string is bound as a VARCHAR null, and it still takes up one position.
			stmt.setNull(++paramIdx, Types.VARCHAR);
			if (debugStrBuff != null)
				debugStrBuff.append("null,");
		}
		return this;
	}

	public StoredProc append(Date val) throws SQLException {
		if (val != null) {
			stmt.setDate(++paramIdx, val);
			if (debugStrBuff != null) {
				debugStrBuff.append(val);
				debugStrBuff.append(',');
			}
		}
		else {
			// A null Date is bound as a TIMESTAMP null, as is a null Time or Timestamp below.
			stmt.setNull(++paramIdx, Types.TIMESTAMP);
			if (debugStrBuff != null)
				debugStrBuff.append("null,");
		}
		return this;
	}

	public StoredProc append(java.sql.Time val) throws SQLException {
		if (val != null) {
			stmt.setTime(++paramIdx, val);
			if (debugStrBuff != null) {
				debugStrBuff.append(val);
				debugStrBuff.append(',');
			}
		}
		else {
			stmt.setNull(++paramIdx, Types.TIMESTAMP);
			if (debugStrBuff != null)
				debugStrBuff.append("null,");
		}
		return this;
	}

	public StoredProc append(Timestamp val) throws SQLException {
		if (val != null) {
			stmt.setTimestamp(++paramIdx, val);
			if (debugStrBuff != null) {
				debugStrBuff.append(val);
				debugStrBuff.append(',');
			}
		}
		else {
			stmt.setNull(++paramIdx, Types.TIMESTAMP);
			if (debugStrBuff != null)
				debugStrBuff.append("null,");
		}
		return this;
	}

	public StoredProc append(Timestamp val, Calendar cal) throws SQLException {
		if (val != null) {
			// The driver uses cal when it builds the timestamp value.
			stmt.setTimestamp(++paramIdx, val, cal);
			if (debugStrBuff != null) {
				debugStrBuff.append(val);
				debugStrBuff.append(',');
			}
		}
		else {
			stmt.setNull(++paramIdx, Types.TIMESTAMP);
			if (debugStrBuff != null)
				debugStrBuff.append("null,");
		}
		return this;
	}

	public StoredProc append(BigDecimal val) throws SQLException {
		if (val != null) {
			stmt.setBigDecimal(++paramIdx, val);
			if (debugStrBuff != null) {
				debugStrBuff.append(val);
				debugStrBuff.append(',');
			}
		}
		else {
			stmt.setNull(++paramIdx, Types.DECIMAL);
			if (debugStrBuff != null)
				debugStrBuff.append("null,");
		}
		return this;
	}

	/**
	 * Registers the next parameter as an INTEGER OUT parameter.
	 */
	public StoredProc appendOutInt() throws SQLException {
		// Recording the index lets getInt(), getString() and friends read this value after
		// execution.
		stmt.registerOutParameter(++paramIdx, Types.INTEGER);
		lastOutIdx = paramIdx;
		if (debugStrBuff != null)
			debugStrBuff.append("OUT,");
		return this;
	}

	/**
	 * Registers the next parameter as an OUT parameter of the given SQL type.
	 */
	public StoredProc appendOut(int type) throws SQLException {
		stmt.registerOutParameter(++paramIdx, type);
		lastOutIdx = paramIdx;
		if (debugStrBuff != null)
			debugStrBuff.append("OUT,");
		return this;
	}

	/**
	 * Supports: OUT/INOUT parameters
	 */
	public StoredProc appendInOut(int val) throws SQLException {
		// The value and the out registration share one index, so an INOUT parameter counts once
		// toward paramCount.
		stmt.setInt(++paramIdx, val);

		// Notice the specified param Index here, not +1 again
		stmt.registerOutParameter(paramIdx, Types.INTEGER);
		lastOutIdx = paramIdx;

		if (debugStrBuff != null)
			debugStrBuff.append("INOUT,");

		return this;
	}

	/**
	 * Supports: OUT/INOUT parameters
	 */
	public StoredProc appendInOut(String val) throws SQLException {
		stmt.setString(++paramIdx, val);

		// Notice the specified param Index here, not +1 again
		stmt.registerOutParameter(paramIdx, Types.VARCHAR);
		lastOutIdx = paramIdx;

		if (debugStrBuff != null)
			debugStrBuff.append("INOUT,");

		return this;
	}

	/**
	 * Supports: OUT/INOUT parameters
	 */
	public StoredProc appendInOut(java.sql.Date val) throws SQLException {
		stmt.setDate(++paramIdx, val);

		// Notice the specified param Index here, not +1 again
		stmt.registerOutParameter(paramIdx, Types.TIMESTAMP);
		lastOutIdx = paramIdx;

		if (debugStrBuff != null)
			debugStrBuff.append("INOUT,");

		return this;
	}

	/**
	 * Supports: OUT/INOUT parameters
	 */
	public StoredProc appendInOutNull(int type) throws SQLException {
		// The same SQL type is used both for the null value and for the out registration.
		stmt.setNull(++paramIdx, type);

		// Notice the specified param Index here, not +1 again
		stmt.registerOutParameter(paramIdx, type);
		lastOutIdx = paramIdx;

		if (debugStrBuff != null)
			debugStrBuff.append("INOUT,");

		return this;
	}

	/**
	 * Helper method, get the value from lastly appended OUT parameter
	 */
	public int getInt() throws SQLException {
		// Reads lastOutIdx, which is 0 until an out parameter has been registered.
		return stmt.getInt(lastOutIdx);
	}
	
	public long getLong() throws SQLException {
		return stmt.getLong(lastOutIdx);
	}

	public long getLong(String sName) throws SQLException {
		// Reads by parameter name rather than by position.
		return stmt.getLong(sName);
	}

	/**
	 * Helper method, get the value from lastly appended OUT parameter
	 */
	public String getString() throws SQLException {
		return stmt.getString(lastOutIdx);
	}

	/**
	 * Helper method, get the value from lastly appended OUT parameter
	 */
	public Date getDate() throws SQLException {
		return stmt.getDate(lastOutIdx);
	}

	public int getLastOutParameterIndex() {
		return lastOutIdx;
	}

	/**
	 * paramIdx is the 1-based marker position, and it includes the "?=" return slot when one is
	 * present.
	 */
	public int getInt(int paramIdx) throws SQLException {
		return stmt.getInt(paramIdx);
	}

	public int getInt(String sName) throws SQLException {
		return stmt.getInt(sName);
	}

	public String getString(int paramIdx) throws SQLException {
		return stmt.getString(paramIdx);
	}

	public String getString(String sName) throws SQLException {
		return stmt.getString(sName);
	}

	public java.sql.Time getTime(int paramIdx) throws SQLException {
		return stmt.getTime(paramIdx);
	}

	public java.sql.Time getTime(String sName) throws SQLException {
		return stmt.getTime(sName);
	}

	public java.sql.Date getDate(int paramIdx) throws SQLException {
		return stmt.getDate(paramIdx);
	}

	public java.sql.Date getDate(String sName) throws SQLException {
		return stmt.getDate(sName);
	}

	/**
	 * Example: with paramCount 3 and only two appends, this throws "Number parameter(s) specified
	 * (2) does not matched with number of parameters declared (3)!". Because callers run it inside
	 * their try blocks, a mismatch also leads to a rollback.
	 */
	private void paramCheck() throws SQLException {
		if (paramIdx != paramCount)
			throw new SQLException(new StringBuffer().append(
					"Number parameter(s) specified (").append(paramIdx).append(
					") does not matched with number of parameters declared (")
					.append(paramCount).append(")!").toString());
		if (debugStrBuff != null) {
			// Replaces the trailing ',' left by the last append
			debugStrBuff.setCharAt(debugStrBuff.length() - 1, ')');
			Debug.storage.debug(debugStrBuff);
		}
	}

	public void execute() throws SQLException {
		// Any ParamItem in the map selects the named path, even if positional appends were also
		// made.
		execute(paramMap.size() > 0);
	}

	public void execute(boolean bParamByName) throws SQLException {
		if (!bParamByName) {
			try {
				paramCheck();
				stmt.execute();
				// Commits only after the statement ran without error; the context decides what
				// committing means for this connection.
				cx.commitInternal(conn);
			}
			catch (SQLException e) {
				// Rolls back first, then rethrows the original exception so the caller sees the
				// real cause.
				cx.rollbackInternal(conn);
				throw e;
			}
		}
		else {
			try {
				prepareStatement();
				stmt.execute();
				cx.commitInternal(conn);
			}
			catch (SQLException e) {
				cx.rollbackInternal(conn);
				throw e;
			}
		}
	}

	/**
	 * Returns the current result of the last execution, if it produced one.
	 */
	public java.sql.ResultSet getResultSet() throws SQLException {
		return stmt.getResultSet();
	}

	/**
	 * Uses only the positional path; paramMap entries play no part here.
	 */
	public int executeUpdate() throws SQLException {
		try {
			paramCheck();
			int ret = stmt.executeUpdate();
			cx.commitInternal(conn);
			return ret;
		}
		catch (SQLException e) {
			cx.rollbackInternal(conn);
			throw e;
		}
	}

	public java.sql.ResultSet executeQuery() throws SQLException {
		try {
			paramCheck();
			java.sql.ResultSet rst = stmt.executeQuery();
			// The commit happens before the caller reads any rows from the returned ResultSet.
			cx.commitInternal(conn);
			return rst;
		}
		catch (SQLException e) {
			cx.rollbackInternal(conn);
			throw e;
		}
	}

	/**
	 * Returns the connection from the most recent prepare, which reset or a named execute
	 * replaces.
	 */
	public Connection getConnection() {
		return conn;
	}

}
