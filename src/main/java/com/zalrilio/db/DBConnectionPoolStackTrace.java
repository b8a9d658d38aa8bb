/*
 * Records a checked-out connection together with its checkout time, taken when the object is
 * built, and the call stack of the code that took it.
 */
package com.zalrilio.db;

import java.sql.Connection;

public class DBConnectionPoolStackTrace{

	private Connection conn;
	private long timestamp = System.currentTimeMillis();
	private StackTraceElement[] elements;

	public DBConnectionPoolStackTrace(Connection conn, StackTraceElement[] elements){
		this.conn = conn;
		this.elements = elements;
	}

	public Connection getConnection(){
		return conn;
	}

	public long getTimestamp(){
		return timestamp;
	}

	public StackTraceElement[] getStackTraceElement(){
		return elements;
	}

}
