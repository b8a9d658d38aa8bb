/*
 * Presents a single in-memory row, held as an ordered map from column name to value, through the
 * JDBC ResultSet interface so that code written against ResultSet can read it. The constructors
 * set up the map and, when given a source, a parallel list of keys whose position i serves 1-based
 * column i+1. Name getters read the map directly, while index getters first translate the index
 * through that list. Each supported getter that finds its column records in a shared flag whether
 * the value was null, which wasNull() then reports, and it converts Number and java.util.Date
 * values where it can. The inner metadata class reads the same two fields live, so columns added
 * by insertAt show up in its answers, while cursor moves beyond next(), updates, streams and most
 * metadata queries throw SQLException.
 */
package com.zalrilio.model;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class DummyResultSet implements ResultSet {

	/**
	 * Shared with the inner metadata class; every constructor creates one, and getMetaData returns
	 * this same instance on each call.
	 */
	ResultSetMetaData  resultSetMetaData;
	/**
	 * Column name to value for the single row. LinkedHashMap keeps insertion order, which the map
	 * constructor copies into the key list. Only the map constructor can leave this null, and then
	 * every getter returns its default without touching the null flag.
	 */
	LinkedHashMap resultSetMap = null;
	/**
	 * Key list giving the column order: 1-based column n is the key at position n-1. It stays null
	 * after the no-argument constructor or a null source. That makes next() and insertAt return
	 * false and index getters return defaults, while name getters still consult the map.
	 */
	Vector vect = null;
	/**
	 * Only next() reads or changes it, and no method moves it back to -1.
	 */
	int cursor = -1;
	/**
	 * Set by a getter only when it finds its column. A getter that throws, or that returns early
	 * on a null map or key list, leaves the previous answer in place.
	 */
	boolean	bWasNull = false;

	/**
	 * Creates an empty row with no key list. next() returns false, index getters return defaults,
	 * and any name lookup throws NoSuchColumnException because the map has no keys.
	 */
	public DummyResultSet() throws SQLException{
		super();
		resultSetMetaData = new DummyResultSetMetaData();
		resultSetMap = new LinkedHashMap();
	}
	
	/**
	 * Copies the row out of the source by asking it, for each position from 0 up to size()-1, for
	 * a column name and then for the value under that name. Each name is appended to the key list
	 * in that order. A null source leaves the key list null, as in the no-argument constructor.
	 */
	public DummyResultSet(FXRowSet fxRowSet) throws SQLException{
		super();  
		resultSetMetaData = new DummyResultSetMetaData();
		resultSetMap = new LinkedHashMap();

		if(fxRowSet != null){
			vect = new Vector(fxRowSet.size());
			for(int iter=0;iter<fxRowSet.size();iter++){
				try{
					String key = fxRowSet.getColumnName(iter);
					Object obj = fxRowSet.get(key);
					// If the source reports the same name twice, the map keeps one entry holding
					// the later value, while the key list holds the name twice, so two column
					// indexes read the same value.
					resultSetMap.put(key, obj);
					vect.add(key);
				}
				catch(Throwable ex){
					// Any failure from the source, errors included, ends construction. The stack
					// trace goes to standard error, and the SQLException carries only a fixed
					// message with no cause attached.
					ex.printStackTrace();
					throw new SQLException("FXFieldNotFoundException");
				}
			}
		}
	}

	/**
	 * Wraps the caller's map itself rather than a copy, so later value changes in that map are
	 * seen by every getter. Keys added to the map afterwards are reachable only by name, because
	 * the key list is built once here.
	 */
	public DummyResultSet(LinkedHashMap resultSetMap) throws SQLException{
		super();
		resultSetMetaData = new DummyResultSetMetaData();
		this.resultSetMap = resultSetMap;

		if(resultSetMap != null){
			vect = new Vector(resultSetMap.size());
			// With a LinkedHashMap the iteration follows insertion order, so column 1 is the first
			// key that was put into the map.
			Iterator iter = resultSetMap.keySet().iterator();
			for(;iter.hasNext();){
				Object key = iter.next();
				vect.add(key);
			}
		}
	}

	public ResultSetMetaData getMetaData() throws SQLException{
		return resultSetMetaData;
	}

	/**
	 * Adds a column at 1-based position columnIndex, shifting later keys one place right, and
	 * stores its value in the map. It returns false and changes nothing when there is no key list.
	 * For example, with keys [a, b], insertAt("c", v, 2) gives [a, c, b], so column 2 now reads v
	 * and b moves to column 3. Vector.insertElementAt throws ArrayIndexOutOfBoundsException for a
	 * position outside 0 to size, that is, columnIndex below 1 or above size+1.
	 */
	public boolean insertAt(String sColumnName, Object value, int columnIndex)throws SQLException {
		if(vect != null && resultSetMap != null){
			vect.insertElementAt(sColumnName, columnIndex-1);
			// In the map the entry goes at the end of the LinkedHashMap order, even though the key
			// list places it elsewhere. A name already present has its map value replaced in place
			// but is listed a second time in the key list. With the map constructor this also
			// writes into the caller's map.
			resultSetMap.put(sColumnName, value);
			return true;
		}
		return false;
	}
	
	/**
	 * The object models exactly one row held in the map. The cursor only counts calls and is never
	 * read by the getters, so every getter reads the same row whatever next() has returned. next()
	 * returns true once, for the single row, and false on every later call.
	 */
	public boolean next() throws SQLException{
		// The key list, not the map, decides whether there is a row. An instance built with no
		// argument has an empty map and no list, so it reports no rows, while a list with zero
		// keys still yields one row.
		if(vect != null && cursor < 0){
			cursor++;
			return true;
		}
		return false;
	}
	
	/**
	 * Index getters share one pattern. They reject 0 or a position past the end of the key list
	 * with ColumnIndexOutOfBoundsException, look up the key at position columnIndex-1, then read
	 * the map. With keys [id, name], columnIndex 2 reads the value stored under name. A negative
	 * index is left to Vector.get, which throws ArrayIndexOutOfBoundsException.
	 */
	public String getString(int columnIndex) throws SQLException{
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			// A key can be in the list but gone from the map when the caller's map was changed
			// after the map constructor ran; that case throws NoSuchColumnException.
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				// No conversion is done: a non-null value that is not a String, such as Integer 5,
				// returns null while wasNull() reports false.
				if(obj != null && obj instanceof String){
					return (String)obj;
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}
	
	/**
	 * A Boolean is returned as stored. Any Number is true when its int value is above zero, so 1
	 * and 7 give true while 0, -1 and 0.9 (int value 0) give false. Other types, such as the
	 * String "true", and null give false.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException{
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Boolean){
						return ((Boolean)obj).booleanValue();
					}
					else if(obj instanceof Number){
						if(((Number)obj).intValue()>0){
							return true;
						}
						else{
							return false;
						}
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return false;
	}
	
	/**
	 * An Integer is unwrapped directly, and any other Number goes through intValue(), which
	 * truncates fractions and wraps longs: Double 2.9 gives 2 and Long 3000000000 gives
	 * -1294967296. A null or non-numeric value gives 0, and wasNull() separates a stored null
	 * (true) from a stored String (false).
	 */
	public int getInt(int columnIndex) throws SQLException{
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Integer){
						return ((Integer)obj).intValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).intValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return 0;
	}

	/**
	 * Name getters skip the key list and look the name up in the map, so they work even when no
	 * key list exists. A name absent from the map throws NoSuchColumnException. Matching uses the
	 * keys' equals, so String names are case-sensitive.
	 */
	public String getString(String columnName) throws SQLException{
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null && obj instanceof String){
					return (String)obj;
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}
	
	/**
	 * Follows the same rules as the index form. A Long of 4294967296 has int value 0 after
	 * wrapping and so reads false.
	 */
	public boolean getBoolean(String columnName) throws SQLException{
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Boolean){
						return ((Boolean)obj).booleanValue();
					}
					else if(obj instanceof Number){
						if(((Number)obj).intValue()>0){
							return true;
						}
						else{
							return false;
						}
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return false;
	}
	
	/**
	 * Mirrors getInt(int) after a map lookup. Float 1e10f converts through intValue() to
	 * Integer.MAX_VALUE, since float-to-int narrowing saturates.
	 */
	public int getInt(String columnName) throws SQLException{
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Integer){
						return ((Integer)obj).intValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).intValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		}
		return 0;
	}

	/**
	 * Returns the stored value with no conversion, so the caller receives the very object placed
	 * in the map, mutable ones such as byte[] or java.util.Date included.
	 */
	public Object getObject(int columnIndex) throws SQLException{
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				return obj;
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}
	
	/**
	 * Also the path used by getObject(String, Class) below. wasNull() afterwards is true only for
	 * a stored null.
	 */
	public Object getObject(String columnName) throws SQLException{
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				return obj;
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		}
		return null;
	}

	/**
	 * A Long is unwrapped directly. Integer 42 widens to 42L, and Double 1.9 truncates to 1L
	 * through longValue().
	 */
	public long getLong(String columnName) throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Long){
						return ((Long)obj).longValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).longValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return 0L;
	}

	/**
	 * Any Number converts through floatValue(), which can lose precision: Long 16777217 becomes
	 * 1.6777216E7 because float has a 24-bit significand.
	 */
	public float getFloat(String columnName) throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Float){
						return ((Float)obj).floatValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).floatValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return 0f;
	}

	/**
	 * A Double passes through, Integer 3 gives 3.0, and a BigDecimal converts through
	 * doubleValue(), rounding to the nearest double.
	 */
	public double getDouble(String columnName) throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Double){
						return ((Double)obj).doubleValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).doubleValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return 0d;
	}

	/**
	 * Only a stored BigDecimal is returned. Other numbers are not converted, so Double 1.5 or
	 * Integer 2 give null with wasNull() false.
	 */
	public BigDecimal getBigDecimal(String columnName)throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null && obj instanceof BigDecimal){
					return (BigDecimal)obj;
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * Keeps the BigDecimal-only rule, unlike the primitive numeric getters, which accept any
	 * Number.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null && obj instanceof BigDecimal){
					return (BigDecimal)obj;
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * A java.sql.Date is returned as stored. Any other java.util.Date, which includes Timestamp
	 * and Time, is rebuilt as a java.sql.Date from its millisecond value, so a Timestamp keeps its
	 * milliseconds and loses nanoseconds beyond them.
	 */
	public Date getDate(String columnName) throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Date){
						return (Date)obj;
					}
					else if(obj instanceof java.util.Date){
						return new Date(((java.util.Date)obj).getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * A Time passes through. A Timestamp or plain java.util.Date becomes a Time holding the same
	 * full millisecond value, date part included.
	 */
	public Time getTime(String columnName) throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Time){
						return (Time)obj;
					}
					else if(obj instanceof java.util.Date){
						return new Time(((java.util.Date)obj).getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * A Timestamp passes through with its nanoseconds. A Date or Time becomes a Timestamp from its
	 * millisecond value, so its fraction is whole milliseconds.
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Timestamp){
						return (Timestamp)obj;
					}
					else if(obj instanceof java.util.Date){
						return new Timestamp(((java.util.Date)obj).getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * byteValue() keeps the low eight bits, so Integer 300 reads as 44 and Integer 200 as -56.
	 */
	public byte getByte(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Byte){
						return ((Byte)obj).byteValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).byteValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return 0;
	}

	/**
	 * shortValue() keeps the low sixteen bits, so Integer 70000 reads as 4464.
	 */
	public short getShort(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Short){
						return ((Short)obj).shortValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).shortValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return 0;
	}

	/**
	 * Any Number goes through longValue(), so BigDecimal 12.99 reads as 12L.
	 */
	public long getLong(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Long){
						return ((Long)obj).longValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).longValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return 0L;
	}

	/**
	 * Narrowing can overflow float range: Double 1e40 reads as Infinity.
	 */
	public float getFloat(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Float){
						return ((Float)obj).floatValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).floatValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return 0f;
	}

	/**
	 * Widening is exact, so Float 0.1f reads as 0.10000000149011612, the true value of that float,
	 * rather than 0.1.
	 */
	public double getDouble(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Double){
						return ((Double)obj).doubleValue();
					}
					else if(obj instanceof Number){
						return ((Number)obj).doubleValue();
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return 0d;
	}

	/**
	 * Returns the stored array itself, and only for a byte[] value. The name form getBytes(String)
	 * throws instead of delegating here.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null && obj instanceof byte[]){
					return (byte[])obj;
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * A Long holding epoch milliseconds is not treated as a date and yields null.
	 */
	public Date getDate(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Date){
						return (Date)obj;
					}
					else if(obj instanceof java.util.Date){
						return new Date(((java.util.Date)obj).getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * A stored String such as "12:30:00" is not parsed and yields null.
	 */
	public Time getTime(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Time){
						return (Time)obj;
					}
					else if(obj instanceof java.util.Date){
						return new Time(((java.util.Date)obj).getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * The Timestamp branch comes first because a Timestamp is also a java.util.Date; with the
	 * order reversed it would be rebuilt and drop its sub-millisecond nanoseconds.
	 */
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					if(obj instanceof Timestamp){
						return (Timestamp)obj;
					}
					else if(obj instanceof java.util.Date){
						return new Timestamp(((java.util.Date)obj).getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * Resolves the value as getDate(int) does, then copies it through a fresh Calendar set to
	 * cal's time zone. Calendar.setTime followed by getTime keeps the same millisecond instant, so
	 * a stored value of 0 ms returns a Date of 0 ms whatever zone cal has. A non-null result is
	 * always a new object. cal is read only when a date value is found, so a null cal throws
	 * NullPointerException only then.
	 */
	public Date getDate(int columnIndex, Calendar cal)throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					Date sqlDate = null;
					if(obj instanceof Date){
						sqlDate = (Date)obj;
					}
					else if(obj instanceof java.util.Date){
						sqlDate = new Date(((java.util.Date)obj).getTime());
					}
					if(sqlDate!=null){
						// Calendar.getInstance starts from the default zone, which is then
						// replaced by cal's; cal itself is not modified.
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeZone(cal.getTimeZone());
						cal1.setTime(sqlDate);
						return new Date(cal1.getTime().getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * An absent name still throws before cal is consulted, and a non-date value such as a String
	 * returns null without touching cal.
	 */
	public Date getDate(String columnName, Calendar cal)throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					Date sqlDate = null;
					if(obj instanceof Date){
						sqlDate = (Date)obj;
					}
					else if(obj instanceof java.util.Date){
						sqlDate = new Date(((java.util.Date)obj).getTime());
					}
					if(sqlDate!=null){
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeZone(cal.getTimeZone());
						cal1.setTime(sqlDate);
						return new Date(cal1.getTime().getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * Runs the same calendar round trip for Time values. The stored value's millisecond instant
	 * comes back wrapped in a new Time.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					Time sqlDate = null;
					if(obj instanceof Time){
						sqlDate = (Time)obj;
					}
					else if(obj instanceof java.util.Date){
						sqlDate = new Time(((java.util.Date)obj).getTime());
					}
					if(sqlDate!=null){
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeZone(cal.getTimeZone());
						cal1.setTime(sqlDate);
						return new Time(cal1.getTime().getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * Time, Timestamp and plain java.util.Date values all take the round trip; other types return
	 * null.
	 */
	public Time getTime(String columnName, Calendar cal)throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					Time sqlDate = null;
					if(obj instanceof Time){
						sqlDate = (Time)obj;
					}
					else if(obj instanceof java.util.Date){
						sqlDate = new Time(((java.util.Date)obj).getTime());
					}
					if(sqlDate!=null){
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeZone(cal.getTimeZone());
						cal1.setTime(sqlDate);
						return new Time(cal1.getTime().getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * The rebuilt Timestamp comes from Calendar.getTime(), which has only millisecond precision,
	 * so a stored Timestamp with 123456789 nanoseconds comes back with 123000000.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal)throws SQLException {
		if(vect != null && resultSetMap != null){
			if(columnIndex == 0 || vect.size() < columnIndex){
				throw new SQLException("ColumnIndexOutOfBoundsException:"+columnIndex);
			}
			Object key = vect.get(columnIndex-1);
			if(resultSetMap.containsKey(key)){
				Object obj = resultSetMap.get(key);
				bWasNull = (obj == null);
				if(obj != null){
					Timestamp sqlDate = null;
					if(obj instanceof Timestamp){
						sqlDate = (Timestamp)obj;
					}
					else if(obj instanceof java.util.Date){
						sqlDate = new Timestamp(((java.util.Date)obj).getTime());
					}
					if(sqlDate!=null){
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeZone(cal.getTimeZone());
						cal1.setTime(sqlDate);
						return new Timestamp(cal1.getTime().getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+key);
			}
		} 
		return null;
	}

	/**
	 * Unlike getTimestamp(String), this does not return a stored Timestamp as is. The value goes
	 * through the calendar, so the nanosecond loss above applies.
	 */
	public Timestamp getTimestamp(String columnName, Calendar cal)throws SQLException {
		if(resultSetMap != null){
			if(resultSetMap.containsKey(columnName)){
				Object obj = resultSetMap.get(columnName);
				bWasNull = (obj == null);
				if(obj != null){
					Timestamp sqlDate = null;
					if(obj instanceof Timestamp){
						sqlDate = (Timestamp)obj;
					}
					else if(obj instanceof java.util.Date){
						sqlDate = new Timestamp(((java.util.Date)obj).getTime());
					}
					if(sqlDate!=null){
						Calendar cal1 = Calendar.getInstance();
						cal1.setTimeZone(cal.getTimeZone());
						cal1.setTime(sqlDate);
						return new Timestamp(cal1.getTime().getTime());
					}
				}
			}
			else{
				throw new SQLException("NoSuchColumnException:"+columnName);
			}
		} 
		return null;
	}

	/**
	 * Returns the 1-based position from the key list, and throws when the name is absent or no
	 * key list exists; the result can be passed straight to an index getter.
	 */
	public int findColumn(String columnName) throws SQLException {
		if(vect != null){
			// indexOf compares with equals and returns the first match, so a name listed twice
			// after insertAt resolves to its earlier position.
			int index = vect.indexOf(columnName);
			if(index >= 0){
				return index+1;
			}
		}
		throw new SQLException("NoSuchColumnException:"+columnName);
	}

	/**
	 * Reports the flag from the last getter that found its column; before any such read it is
	 * false.
	 */
	public boolean wasNull() throws SQLException {
		return bWasNull;
	}

	/**
	 * Throws on every call, so a try-with-resources block or a finally block that closes this
	 * object turns a normal exit into a SQLException.
	 */
	public void close() throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Scaled BigDecimal reads are not offered; the unscaled getBigDecimal overloads return the
	 * stored value.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * No stream readers exist for either index or name. Byte data is reachable only as a whole
	 * array through getBytes(int) or getObject.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Unlike their index forms, the name forms of getByte, getShort and getBytes throw. A caller
	 * can turn the name into an index with findColumn and use the index form.
	 */
	public byte getByte(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public short getShort(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public byte[] getBytes(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * No warning state is kept, so reading or clearing warnings throws.
	 */
	public SQLWarning getWarnings() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void clearWarnings() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public String getCursorName() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Cursor position queries and moves all throw, getRow included. next() is the only way to
	 * advance, and no method reports where the cursor stands.
	 */
	public boolean isBeforeFirst() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean isAfterLast() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean isFirst() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean isLast() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void beforeFirst() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void afterLast() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean first() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean last() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public int getRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean absolute(int row) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean relative(int rows) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean previous() throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Fetch hints, result type and concurrency are not tracked, so their setters and getters alike
	 * throw.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public int getFetchDirection() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public int getFetchSize() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public int getType() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public int getConcurrency() throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Row change detection and every update method below throw. The row changes only through
	 * insertAt or, for the map constructor, through the caller's own map.
	 */
	public boolean rowUpdated() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateCharacterStream(String columnLabel, Reader reader,
			int length) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNull(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateShort(String columnName, short x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateInt(String columnName, int x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateLong(String columnName, long x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateDouble(String columnName, double x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBigDecimal(String columnName, BigDecimal x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateString(String columnName, String x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateDate(String columnName, Date x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateTime(String columnName, Time x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateTimestamp(String columnName, Timestamp x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Insert-row, refresh and cancel operations throw as well; there is no separate insert row to
	 * move to.
	 */
	public void insertRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void deleteRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void refreshRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void cancelRowUpdates() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void moveToInsertRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void moveToCurrentRow() throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Throws, so code that walks from a result set back to its statement cannot be used with this
	 * object.
	 */
	public Statement getStatement() throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Ref, Blob, Clob, Array and URL reads throw in both index and name forms. Such values can
	 * still be stored as plain objects and read with getObject.
	 */
	public Ref getRef(int i) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Blob getBlob(int i) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Clob getClob(int i) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Array getArray(int i) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Ref getRef(String colName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Blob getBlob(String colName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Clob getClob(String colName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Array getArray(String colName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public URL getURL(String columnName) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateRef(String columnName, Ref x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBlob(String columnName, Blob x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateClob(String columnName, Clob x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("unsupport......");
	}


	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateArray(String columnName, Array x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * The type-map forms of getObject throw, while the Class forms at the end of the class work by
	 * casting.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map)
			throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * National-character reads throw even for stored Strings; getString returns those values.
	 */
	public String getNString(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public String getNString(String columnLabel) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Closed state cannot be tested here, and since close() also throws, there is no closed state
	 * to report.
	 */
	public boolean isClosed() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public int getHoldability() throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Both wrapper checks throw rather than returning false, so code that probes for wrapped
	 * interfaces receives a SQLException.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("unsupport......");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLException("unsupport......");
	}

	/**
	 * Non-static inner class, so each call reads the enclosing object's map and key list as they
	 * are at that moment. Columns added by insertAt are visible without rebuilding it. Only
	 * getColumnCount, getColumnName and getColumnType answer; every other query throws.
	 */
	class DummyResultSetMetaData implements ResultSetMetaData{

		public <T> T unwrap(Class<T> iface) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			throw new SQLException("unsupport......");
		}

		/**
		 * Counts map entries, not key-list entries. After the map constructor the two agree, but a
		 * name listed twice counts once here. With the no-argument constructor the count is 0 and
		 * no index is readable.
		 */
		public int getColumnCount() throws SQLException {
			if(resultSetMap != null){
				return resultSetMap.size();
			}
			return 0;
		}

		public boolean isAutoIncrement(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isCaseSensitive(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isSearchable(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isCurrency(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public int isNullable(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isSigned(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public int getColumnDisplaySize(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public String getColumnLabel(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		/**
		 * Takes a 1-based column like the getters but has no bounds check, so column 0 or one past
		 * the end reaches Vector.get and throws ArrayIndexOutOfBoundsException. The key is cast to
		 * String, so a map with non-String keys gives ClassCastException here.
		 */
		public String getColumnName(int column) throws SQLException {
			if(vect != null && resultSetMap != null){
				Object key = vect.get(column-1);
				if(key != null){
					return (String)key;
				}
				throw new SQLException("no such column found......");
			}
			throw new SQLException("unsupport......");
		}

		public String getSchemaName(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public int getPrecision(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public int getScale(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public String getTableName(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public String getCatalogName(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		/**
		 * Maps the stored value's class to a java.sql.Types code by testing one instanceof after
		 * another, and a stored null reports Types.NULL. Only the listed classes are recognised: a
		 * plain java.util.Date, a BigInteger or an AtomicInteger falls through to the unknown-type
		 * exception, even though getDate and getInt accept such values.
		 */
		public int getColumnType(int column) throws SQLException {
			if(vect != null && resultSetMap != null){
				Object key = vect.get(column-1);
				if(key != null){
					Object obj = resultSetMap.get(key);
					if(obj == null){
						return Types.NULL;
					} 
					else if(obj instanceof Timestamp){
						return Types.TIMESTAMP;
					} 
					else if(obj instanceof Time){
						return Types.TIME;
					} 
					else if(obj instanceof Date){
						return Types.DATE;
					}
					else if(obj instanceof Boolean){
						return Types.BOOLEAN;
					} 
					else if(obj instanceof Byte){
						return Types.BINARY;//-2
					} 
					else if(obj instanceof Short){
						return Types.SMALLINT;//5
					}
					else if(obj instanceof Long){
						return Types.BIGINT;//-5
					} 
					else if(obj instanceof Double){
						return Types.DOUBLE;//8
					} 
					else if(obj instanceof Integer){
						return Types.INTEGER;//4
					}
					else if(obj instanceof Float){
						return Types.FLOAT;//6
					} 
					else if(obj instanceof BigDecimal){
						return Types.NUMERIC;//2
					}
					else if(obj instanceof String){
						return Types.VARCHAR;//12
					} 
					else if(obj instanceof byte[]){
						return Types.ARRAY;//2003
					}
					throw new SQLException("unknown type......");
				}
				throw new SQLException("no such column found......");
			}
			throw new SQLException("unsupport......");
		}

		public String getColumnTypeName(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isReadOnly(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isWritable(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public boolean isDefinitelyWritable(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}

		public String getColumnClassName(int column) throws SQLException {
			throw new SQLException("unsupport......");
		}}
	

	/**
	 * Reads through getObject(int), then applies Class.cast. A null value returns null, and a
	 * value of another class throws ClassCastException rather than being converted, so an Integer
	 * asked for as Long.class fails.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return type.cast(getObject(columnIndex));
	}

	/**
	 * Column lookup errors surface as SQLException from getObject(String) before the cast is
	 * attempted.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return type.cast(getObject(columnLabel));
	}
}
