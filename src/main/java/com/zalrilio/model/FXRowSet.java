/*
 * Snapshots the current row of a JDBC ResultSet, keeping column names, java.sql.Types codes and
 * raw values in three parallel 0-based structures, then serves typed reads by position or by
 * case-insensitive column name. Each typed getter reads through get(int), which records in
 * lastNull whether the raw value was null, and wasNull returns that flag much like
 * ResultSet.wasNull. Getters then switch on the stored type code to cast or convert, and a type a
 * getter does not list raises IllegalArgumentException through createInvalidFetchException. Name
 * overloads resolve the index with getFieldIndex first and delegate to the index overload.
 */
package com.zalrilio.model;

import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Holds one row only: the sole constructor takes a ResultSet and there is no row navigation, so
 * each row needs its own instance.
 */
public class FXRowSet implements Serializable {

	/**
	 * Position i of these parallel arrays describes JDBC column i+1.
	 */
	protected String[] columnName;
	protected int[] columnType;
	/**
	 * Raw values in column order as returned by ResultSet.getObject; its size equals the column
	 * count, which is why get bounds-checks against list.size().
	 */
	protected ArrayList list;

	/**
	 * Overwritten on every call to get(int), including the internal calls the typed getters make,
	 * so wasNull must be checked right after the getter of interest.
	 */
	protected boolean lastNull = false;

	/**
	 * Linear case-insensitive search where, with duplicate names (e.g. two joined tables each with
	 * ID), the first match wins; a null colName throws NullPointerException, and -1 means not
	 * found.
	 */
	public int getFieldIndex(String colName) {
		for (int i=0;i<columnName.length;i++) {
			if (colName.equalsIgnoreCase(columnName[i])) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Same search as getFieldIndex, but a missing name raises FXFieldNotFoundException instead of
	 * returning -1.
	 */
	int getFieldIndexInternal(String colName) throws FXFieldNotFoundException {
		for (int i=0;i<columnName.length;i++) {
			if (colName.equalsIgnoreCase(columnName[i])) {
				return i;
			}
		}
		throw new FXFieldNotFoundException("Field " + colName + " not found!");
	}
	/**
	 * Returns a java.sql.Types code; idx is 0-based and an out-of-range idx throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getColumnType(int idx) {
		return columnType[idx];
	}
	public String getColumnName(int idx) {
		return columnName[idx];
	}
	public int getColumnCount() {
		return columnName.length;
	}
	public boolean containsColumn(String colName) {
		if (getFieldIndex(colName) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Besides the Types.NULL branches, this is the only place that sets lastNull.
	 */
	public Object get(int idx) throws FXFieldNotFoundException {
		if (idx < 0 || idx >= list.size()) { throw new FXFieldNotFoundException("Field (" + idx + ") not found!"); }
		Object value = list.get(idx);
		lastNull = (value == null);
		return value;
	}
	/**
	 * An unknown name throws ArrayIndexOutOfBoundsException, while an out-of-range index throws
	 * FXFieldNotFoundException; every name overload below keeps this split.
	 */
	public Object get(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return get(idx);
	}

	/**
	 * Only character columns are accepted with no toString conversion, so reading an INTEGER
	 * column as a String throws IllegalArgumentException.
	 */
	public String getString(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		// The null check runs before the type switch, so a SQL NULL in a column of any type
		// returns null instead of failing the type check.
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.VARCHAR:
			case Types.CHAR:
				return (String)value;
			// Reached only when the value is non-null but the column type is NULL; the value is
			// discarded and the read counts as null.
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public String getString(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getString(idx);
	}
	/**
	 * DATE and TIME values are rewrapped from their millisecond value with no adjustment, e.g. a
	 * Date of 86400000 ms becomes a Timestamp of 86400000 ms.
	 */
	public Timestamp getTimestamp(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.DATE:
				return new Timestamp(((java.sql.Date)value).getTime());
			case Types.TIME:
				return new Timestamp(((java.sql.Time)value).getTime());
			case Types.TIMESTAMP:
				return (Timestamp)value;
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public Timestamp getTimestamp(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getTimestamp(idx);
	}
	/**
	 * TIME and TIMESTAMP values are rewrapped from the same millisecond value; the time of day is
	 * not cleared here.
	 */
	public Date getDate(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.DATE:
				return (java.sql.Date)value;
			case Types.TIME:
				return new java.sql.Date(((java.sql.Time)value).getTime());
			case Types.TIMESTAMP:
				return new java.sql.Date(((Timestamp)value).getTime());
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public Date getDate(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getDate(idx);
	}
	public java.sql.Time getTime(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.DATE:
				return new java.sql.Time(((java.sql.Date)value).getTime());
			case Types.TIME:
				return (java.sql.Time)value;
			case Types.TIMESTAMP:
				return new java.sql.Time(((Timestamp)value).getTime());
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public java.sql.Time getTime(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getTime(idx);
	}
	
	/**
	 * Only BIGINT is accepted; an INTEGER or NUMERIC column throws rather than widening.
	 */
	public Long getLongObject(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.BIGINT:
				return (Long)value;
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public Long getLongObject(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getLongObject(idx);
	}
	/**
	 * SQL NULL returns 0, which only wasNull can tell apart from a stored 0.
	 */
	public long getLong(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return 0; }
		switch (getColumnType(idx)) {
			case Types.BIGINT:
				return ((Long)value).longValue();
			case Types.NULL:
				lastNull = true;
				return 0;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public long getLong(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getLong(idx);
	}

	/**
	 * INTEGER returns the stored object; other types fall through to getInt, which calls get again
	 * and converts BIT, BOOLEAN, SMALLINT or TINYINT, or throws, e.g. a BOOLEAN true yields
	 * Integer 1.
	 */
	public Integer getInteger(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.INTEGER:
				return (Integer)value;
		}
		return new Integer(getInt(idx));
	}
	public Integer getInteger(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getInteger(idx);
	}
	/**
	 * BIGINT and decimal types throw instead of being truncated; SQL NULL returns 0, so check
	 * wasNull.
	 */
	public int getInt(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return 0; }
		switch (getColumnType(idx)) {
			case Types.BIT:
			case Types.BOOLEAN:
				return (((Boolean)value).booleanValue() ? 1 : 0);
			case Types.INTEGER:
				return ((Integer)value).intValue();
			case Types.SMALLINT:
			case Types.TINYINT:
				// SMALLINT and TINYINT are read through Number, so a driver may return either
				// Short or Integer objects for these types.
				return ((Number)value).intValue();
			case Types.NULL:
				lastNull = true;
				return 0;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public int getInt(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getInt(idx);
	}
	/**
	 * Widest numeric getter. FLOAT and DOUBLE go through new BigDecimal(double), which keeps the
	 * exact binary value, so a stored 0.1 becomes
	 * 0.1000000000000000055511151231257827021181583404541015625.
	 */
	public BigDecimal getBigDecimal(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.BIT:
			case Types.BOOLEAN:
				return new BigDecimal(((Boolean)value).booleanValue() ? 1 : 0);
			case Types.SMALLINT:
			case Types.TINYINT:
				return new BigDecimal(((Number)value).intValue());
			case Types.INTEGER:
				return new BigDecimal(((Integer)value).intValue());
			case Types.BIGINT:
				return new BigDecimal(((Long)value).longValue());
			case Types.FLOAT:
				return new BigDecimal(((Number)value).doubleValue());
			// The float is widened to double first, so the exact binary expansion of the float is
			// kept.
			case Types.REAL:
				return new BigDecimal(((Number)value).floatValue());
			case Types.DOUBLE:
				return new BigDecimal(((Double)value).doubleValue());
			case Types.NUMERIC:
			case Types.DECIMAL:
				// Returned as the stored object, with no rescaling.
				return (BigDecimal)value;
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	public BigDecimal getBigDecimal(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getBigDecimal(idx);
	}

	/**
	 * Integer columns throw. NUMERIC and DECIMAL pass through BigDecimal.doubleValue, which rounds
	 * beyond about 17 significant digits. SQL NULL returns 0.
	 */
	public double getDouble(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return 0; }
		switch (getColumnType(idx)) {
			case Types.NUMERIC:
			case Types.DECIMAL:
				return ((BigDecimal)value).doubleValue();
			case Types.REAL:
			case Types.DOUBLE:
				return ((Number)value).doubleValue();
			case Types.FLOAT:
				// FLOAT columns are read through Number, so Double or Float objects are accepted;
				// REAL and DOUBLE are expected as Double.
				return ((Number)value).doubleValue();
			case Types.NULL:
				lastNull = true;
				return 0;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	
	public double getDouble(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getDouble(idx);
	}

	/**
	 * Same type rules as getDouble, but SQL NULL returns null instead of 0.
	 */
	public Double getDoubleObject(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.NUMERIC:
			case Types.DECIMAL:
				return new Double(((BigDecimal)value).doubleValue());
			case Types.REAL:
			case Types.DOUBLE:
				return new Double(((Number)value).doubleValue());
			case Types.FLOAT:
				return new Double(((Number)value).doubleValue());
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	
	public Double getDoubleObject(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getDoubleObject(idx);
	}
	
	/**
	 * BIT values are mapped onto the shared Boolean.TRUE and Boolean.FALSE constants; integer
	 * columns holding 0 or 1 throw.
	 */
	public Boolean getBooleanObject(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { return null; }
		switch (getColumnType(idx)) {
			case Types.BOOLEAN:
				return (Boolean)value;
			case Types.BIT: 
				return (((Boolean)value).booleanValue() ? Boolean.TRUE : Boolean.FALSE);
			case Types.NULL:
				lastNull = true;
				return null;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	
	public Boolean getBooleanObject(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getBooleanObject(idx);
	}
	
	/**
	 * Same type rules as getBooleanObject; SQL NULL returns false, so wasNull separates NULL from
	 * a stored false.
	 */
	public boolean getBoolean(int idx) throws FXFieldNotFoundException {
		Object value = get(idx);
		if (lastNull) { lastNull = true; return false; }
		switch (getColumnType(idx)) {
			case Types.BOOLEAN:
			case Types.BIT:
				return ((Boolean)value).booleanValue();
			case Types.NULL:
				lastNull = true;
				return false;
			default:
				throw createInvalidFetchException(idx);
		}
	}
	
	public boolean getBoolean(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		return getBoolean(idx);
	}
	
	public boolean wasNull() {
		return lastNull;
	}

	/**
	 * Reads the raw value without touching lastNull, so calling it does not disturb wasNull.
	 */
	public boolean isNull(int idx) throws FXFieldNotFoundException {
		if (idx < 0 || idx >= list.size()) { throw new FXFieldNotFoundException("Field (" + idx + ") not found!"); }
		if (list.get(idx) == null) { return true; }
		return false;
	}
	public boolean isNull(String colName) throws FXFieldNotFoundException {
		int idx = getFieldIndex(colName);
		if (idx == -1) { throw new ArrayIndexOutOfBoundsException("Column not found: " + colName); }
		if (list.get(idx) == null) { return true; }
		return false;
	}

	/**
	 * Returned rather than thrown so each switch can end with a throw statement; the message
	 * carries the 0-based index, the type code and the raw value.
	 */
	private IllegalArgumentException createInvalidFetchException(int idx) {
		return new IllegalArgumentException("Invalid fetch at column: " + idx + ", type: " + getColumnType(idx) + ", value: " + list.get(idx));
	}
	
	/**
	 * Reads only the row the cursor is on, so the caller must first move the ResultSet onto a row
	 * (e.g. with next()); the ResultSet is neither advanced nor closed here.
	 */
	public FXRowSet(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		columnType = new int[colCount];
		columnName = new String[colCount];
		for (int i=0;i<colCount;i++) {
			// JDBC numbers columns from 1 and the arrays start at 0, hence i+1.
			columnName[i] = rsmd.getColumnName(i+1);
			columnType[i] = rsmd.getColumnType(i+1);
		}
		list = new ArrayList(columnName.length);
		for (int i=0;i<columnName.length;i++) {
			// Value classes depend on the driver's getObject; the typed getters cast them
			// according to columnType.
			list.add(rs.getObject(i+1));
		}
	}

	/**
	 * Returns the column count, not a row count.
	 */
	public int size() { return list.size(); }

	/**
	 * Returns the internal list itself, so changes made through it change what the getters return.
	 */
	public ArrayList getFields() { return list; }
}
