/*
 * Hands out a fresh pooled JDBC connection for each query, update, prepared statement or stored
 * procedure call. The matching close method takes it back by closing both the statement and its
 * connection. When CHECK_CONNECTION_INTV is positive, each checkout is recorded with its time and
 * call stack in a shared map, and a background thread closes and logs any connection held past
 * that interval. Closing through this class removes the map entry first. When CHECK_TRANCOUNT_INTV
 * is positive, a second thread periodically runs a stored procedure and logs how many transactions
 * are still open.
 */
package com.zalrilio.db;

import com.zalrilio.util.Debug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;

public class DBConnectionPoolContext extends DBContext{
	
	/**
	 * True only when the system property PRINT_SQL is set to "true", ignoring case; this static
	 * field hides the one of the same name in DBContext.
	 */
	public static final boolean PRINT_SQL = Boolean.getBoolean("PRINT_SQL");

	/**
	 * Interval in milliseconds for the held-connection check; zero or less turns off both the
	 * check and all stack-trace bookkeeping.
	 */
	private int CHECK_CONNECTION_INTV = 0;
	/**
	 * Interval in milliseconds between open-transaction checks; zero or less starts no checker
	 * thread.
	 */
	private int CHECK_TRANCOUNT_INTV = 0;
	private int GET_CONNECTION_WAIT = 100;
	private int GET_CONNECTION_RETRY = 3;

	private DataSource pooledDataSource = null;
	/**
	 * Maps each checked-out Connection to a DBConnectionPoolStackTrace; it is a plain HashMap, so
	 * every access locks on the map itself because the checker thread reads it concurrently.
	 */
	private HashMap stackTraceMap = new HashMap();
	private Log log = null;
	private CheckConnectionWorker checkConnWorker;
	private CheckTranCountWorker checkTranCountWorker;
	private boolean checkConnectionStatus = false;
	private boolean checkTranCountStatus = false;
	private Properties properties;
	
	public DBConnectionPoolContext(DataSource pooledDataSource, Log log, Properties p) throws SQLException {
		// The one-argument base constructor only stores the connection, so null is accepted here;
		// the pool methods below draw their own connection on each call instead.
		super(null);
		this.pooledDataSource = pooledDataSource;
		this.log = log;
		// These property defaults replace the field initializers; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		this.GET_CONNECTION_WAIT = Integer.parseInt(p.getProperty("GET_CONNECTION_WAIT", "500"));
		this.GET_CONNECTION_RETRY = Integer.parseInt(p.getProperty("GET_CONNECTION_RETRY","1"));
		this.CHECK_CONNECTION_INTV = Integer.parseInt(p.getProperty("CHECK_CONNECTION_INTV", "0"));
		this.CHECK_TRANCOUNT_INTV = Integer.parseInt(p.getProperty("CHECK_TRANCOUNT_INTV", "0"));

		// The intervals and status flags must be set before the workers start, since their loops
		// read them straight away.
		if (CHECK_CONNECTION_INTV > 0){
			checkConnectionStatus = true;
			checkConnWorker = new CheckConnectionWorker(this);
			checkConnWorker.start();
		}

		if (CHECK_TRANCOUNT_INTV > 0){
			checkTranCountStatus = true;
			checkTranCountWorker = new CheckTranCountWorker(this);
			checkTranCountWorker.start();
		}
	}
	
	// Support of JDBC

	public Connection getConnection() throws SQLException {
		return this.getConnection(true); 
	}

	/**
	 * Each call takes a new connection from the data source, so the caller owns it and must return
	 * it through one of the close methods. With checking on, the checkout time and call stack are
	 * then recorded.
	 */
	public Connection getConnection(boolean autoCommit) throws SQLException {
		SQLException sqlEx = null;
		Connection conn = pooledDataSource.getConnection();
		conn.setAutoCommit(autoCommit);
		addToStackTraceMap(conn);
		return conn;
	}
	
	public QueryStatement prepareStatement(String SQL) throws SQLException {
		return prepareStatement(SQL,true);
	}

	/**
	 * QueryStatement pulls its connection through getConnection(isAutoCommit) here, so every
	 * prepared statement holds its own pooled connection until close(QueryStatement) is called.
	 */
	public QueryStatement prepareStatement(String SQL,boolean isAutoCommit) throws SQLException {
		return new QueryStatement(this,SQL,isAutoCommit);
	}
	
	public QueryStatement prepareStatement(String SQL, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareStatement(SQL,resultSetType,resultSetConcurrency,true);
	}
	
	public QueryStatement prepareStatement(String SQL, int resultSetType, int resultSetConcurrency,boolean isAutoCommit) throws SQLException {
		return new QueryStatement(this,SQL,resultSetType,resultSetConcurrency,isAutoCommit);
	}
	
	/**
	 * The shorter overloads default to autocommit on and no return value.
	 */
	public StoredProc prepareStoredProc(String procName, int paramCount) throws SQLException {
		return prepareStoredProc(true, procName,paramCount);
	}
	
	public StoredProc prepareStoredProc(boolean isAutoCommit,String procName, int paramCount) throws SQLException {
		return prepareStoredProc(isAutoCommit,procName,paramCount,false);
	}
	
	public StoredProc prepareStoredProc(String procName, int paramCount, boolean isRetVal) throws SQLException {
		return prepareStoredProc(true,procName, paramCount, isRetVal);
	}

	public StoredProc prepareStoredProc(boolean isAutoCommit,String procName, int paramCount, boolean isRetVal) throws SQLException {
		return new StoredProc(isAutoCommit,this,procName,paramCount,isRetVal);
	}
	
	public ResultSet executeQuery(String SQL) throws SQLException {
		return executeQuery(SQL,true);
	}
	
	/**
	 * On success the statement and connection stay open because the ResultSet reads through them;
	 * the caller must pass the result to close(ResultSet) to release them.
	 */
	public ResultSet executeQuery(String SQL,boolean isAutoCommit) throws SQLException {
		if(Debug.storage.isTraceEnabled()) Debug.storage.trace(SQL);
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = getConnection(isAutoCommit);
			
			stmt = conn.createStatement();
			ResultSet rst = stmt.executeQuery(SQL);
			
			// In manual-commit mode the transaction is committed before the result is handed back;
			// commitInternal does nothing under autocommit.
			commitInternal(conn);
			
			return rst;
		} catch ( SQLException ex ) {
			if (Debug.storage.isDebugEnabled() ) Debug.storage.debug("executeQuery failed:" + SQL, ex);
			
			// On failure the transaction is rolled back, the statement closed, and the connection
			// untracked and closed so the pool gets it back; then the exception is rethrown.
			if (conn != null) rollbackInternal(conn);
			
			if (stmt != null) stmt.close();
			if (conn != null) {
				removeFromStackTraceMap(conn);
				conn.close(); // return to pool
			}

			throw ex;
		}
 }

	public int executeUpdate(String SQL) throws SQLException {
		return executeUpdate(SQL,true);
	}
	
	/**
	 * Unlike executeQuery, nothing here needs to outlive the call, so the finally block untracks
	 * and closes the connection on both success and failure.
	 */
	public int executeUpdate(String SQL,boolean isAutoCommit) throws SQLException {
		if(Debug.storage.isTraceEnabled()) Debug.storage.trace(SQL);			
		Connection conn = null;

		try {
			conn = getConnection(isAutoCommit);
			
			Statement stmt = conn.createStatement();
			int affected = stmt.executeUpdate(SQL);
			commitInternal(conn);

			stmt.close();

			return affected;
	 } catch ( SQLException ex ) {
			if (Debug.storage.isDebugEnabled() ) Debug.storage.debug("executeQuery failed:" + SQL, ex);
			
			if (conn != null) rollbackInternal(conn);

			throw ex;
	 } finally {
			if (conn != null) {
				removeFromStackTraceMap(conn);
				if (!conn.isClosed())
					conn.close(); // return to pool
			}
	 }
	}

	/**
	 * Closes a result from executeQuery. The statement and connection are read before rst.close(),
	 * because a closed ResultSet may throw on further calls. The finally block returns the
	 * connection even if closing the result set or statement throws.
	 */
	public void close(ResultSet rst) throws SQLException {
		Connection conn = null;


		try {
			if (rst != null) {
				Statement stmt = rst.getStatement();
				conn = stmt.getConnection();
				
				rst.close();
				if (stmt != null) stmt.close();
			}
		} finally {
			if (conn != null) {
				removeFromStackTraceMap(conn); 

				if (!conn.isClosed())
					conn.close(); // return to pool
			}
		}
 }

 public void close(QueryStatement stmt) throws SQLException {
		Connection conn = null;

		try {
			if (stmt != null) {
				// The connection must be read before stmt.close(), which sets the wrapped
				// PreparedStatement to null.
				conn = stmt.getStmt().getConnection();
				stmt.close();
			}
		} finally {
			if (conn != null) {
				removeFromStackTraceMap(conn); 

				if (!conn.isClosed())
					conn.close(); // return to pool
			}
		}
 }

 public void close(StoredProc stmt) throws SQLException {
		Connection conn = null;
		
		try {
			if (stmt != null) {
				// The connection is taken before the procedure is closed, then untracked and
				// closed in the finally block.
				conn = stmt.getConnection();
				stmt.close();
			}
		}
		finally {
			if (conn != null) {

				removeFromStackTraceMap(conn); 

				if (!conn.isClosed())
					conn.close(); // return to pool

			}
		}
 }

	/**
	 * Scans the tracked connections every CHECK_CONNECTION_INTV ms and force-closes any held at
	 * least that long since checkout. With 60000, a connection taken 1000 ms after a scan is 59000
	 * ms old at the next scan. It is closed at the scan after that, about 119000 ms after
	 * checkout.
	 */
	static class CheckConnectionWorker extends Thread{
		private boolean isStop;
		private final DBConnectionPoolContext pool;

		CheckConnectionWorker(DBConnectionPoolContext context){
			this.pool = context;
			this.isStop = false;
		}

		public void run(){
			while(!isStop){
				try{
					Thread.sleep(pool.CHECK_CONNECTION_INTV);
					Object objs[];
					synchronized (pool.stackTraceMap) {
						// Keys are copied under the lock so the scan does not hold the map while
						// it closes connections and logs.
						objs = pool.stackTraceMap.keySet().toArray();
					}
					DBConnectionPoolStackTrace st;
					long currentTimestamp = System.currentTimeMillis();
					for(int i=objs.length; i-- > 0; ){
						synchronized (pool.stackTraceMap) {
							st = (DBConnectionPoolStackTrace) pool.stackTraceMap.get(objs[i]);
						}
						if ((currentTimestamp - st.getTimestamp()) >= pool.CHECK_CONNECTION_INTV){
							synchronized (pool.stackTraceMap) {
								// The entry is removed under the lock before the close, so the
								// next scan does not see it again.
								pool.stackTraceMap.remove(objs[i]);
							}
							((Connection)objs[i]).close();
							if (pool.log != null){
								StringBuffer straceTraceBuffer = new StringBuffer();
								StackTraceElement[] elements = st.getStackTraceElement();
								for(int j=0;j < elements.length;j++)
									straceTraceBuffer.append(elements[j]).append("\n");
								// The logged trace is the call stack captured at checkout, which
								// points at the code that took the connection.
								pool.log.fatal("Connection Hold for " + pool.CHECK_CONNECTION_INTV + "ms. - " + straceTraceBuffer.toString());
							}
						}
					}
				}catch(Exception ex){
					// Any failure in one scan is printed, and the loop carries on to the next
					// interval.
					ex.printStackTrace();
				}
			}
		}

		public void setStop(boolean isStop){
			this.isStop = isStop;
		}

	}

	/**
	 * Every CHECK_TRANCOUNT_INTV ms, calls spTranCountCheck through the pool with one OUT integer
	 * and logs at fatal when it reports more than zero open transactions.
	 */
	static class CheckTranCountWorker extends Thread{
		private boolean isStop;
		private final DBConnectionPoolContext pool;

		CheckTranCountWorker(DBConnectionPoolContext context){
			this.pool = context;
			this.isStop = false;
		}

		public void run(){
			StoredProc sp = null;
			while(!isStop){
				try{
					Thread.sleep(pool.CHECK_TRANCOUNT_INTV);
					sp = pool.prepareStoredProc(true,"spTranCountCheck",1);
					sp.appendOutInt().execute();
					int retVal = sp.getInt();
					if (retVal > 0){ 
						if (pool.log != null) 
							pool.log.fatal(String.valueOf(retVal) + " transaction(s) is not yet Committed");
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}finally{
					try{
						// Each round's procedure, and with it its pooled connection, is closed in
						// finally whether the call succeeded or not.
						pool.close(sp);
					}catch(SQLException sqlEx){
						sqlEx.printStackTrace();
					}
				}
			}
		}

		public void setStop(boolean isStop){
			this.isStop = isStop;
		}

	}
   /**
    * Setting the stop flags lets each worker leave its loop after its current sleep and round.
    */
   protected void finalize() throws Throwable {
		super.finalize();
		if (checkTranCountWorker != null)
			checkTranCountWorker.setStop(true);

		if (checkConnWorker != null)
			checkConnWorker.setStop(true);
	}

	private void addToStackTraceMap(Connection conn){
		if (!checkConnectionStatus) return;
		synchronized (stackTraceMap) {
			// new Exception().getStackTrace() captures where the connection was checked out, for
			// the checker's log message.
			stackTraceMap.put(conn, new DBConnectionPoolStackTrace(conn,new Exception().getStackTrace()));
		}
	}

	private void removeFromStackTraceMap(Connection conn){
		if (!checkConnectionStatus) return;
		synchronized (stackTraceMap) {
			stackTraceMap.remove(conn);
		}
	}

}
