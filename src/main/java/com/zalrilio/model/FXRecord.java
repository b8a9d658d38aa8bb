/*
 * Holds one row's column values in a zero-based list and converts them to typed Java values using
 * the JDBC type codes kept by the owning result set. Each typed getter first calls get(int), which
 * range-checks the index and records in lastNull whether the stored value was null; wasNull
 * reports that flag afterwards. A null value short-circuits to null for object getters and to 0,
 * 0.0 or false for primitive ones. Name-based overloads resolve the column through the result
 * set's case-insensitive lookup, then delegate to the index form.
 */
package com.zalrilio.model;

import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Types;

/**
 * A model class that wraps around a row of a database result set.
 */
public class FXRecord implements java.io.Serializable {

  /**
   * Owning result set, consulted for column names and type codes; index i in the list must match
   * column i there.
   */
  protected FXResultSet rst;
  /**
   * Raw column values for this row in column order as the driver returned them; a null entry means
   * SQL NULL.
   */
  protected java.util.ArrayList list;

  /**
   * Overwritten by every get(int) call, so it reflects only the most recent fetch on this record,
   * including fetches made while building getAbsoluteResult.
   */
  protected boolean lastNull = false;

  /**
   * Package-private, so records are created only from within this package, as FXResultSet does
   * with a list sized to its column count.
   */
  FXRecord(FXResultSet rst, java.util.ArrayList list) {
    this.rst = rst;
    this.list = list;
  }

  public boolean wasNull() {
    return this.lastNull;
  }

  /**
   * Reads the stored value directly without updating lastNull, so a later wasNull still describes
   * the previous fetch.
   */
  public boolean isNull(int idx) throws FXFieldNotFoundException {
    if (idx >= 0 && idx < this.list.size()) {
      if (this.list.get(idx) == null) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      throw new FXFieldNotFoundException("Field (" + idx + ") not found!");
    }
  }

  /**
   * An unknown name raises ArrayIndexOutOfBoundsException rather than FXFieldNotFoundException; a
   * known name needs no range check because the index comes from the column array.
   */
  public boolean isNull(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    if (this.list.get(idx) == null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Puts the declared type code and the raw value in the message so a type mismatch shows both; it
   * is reached only after the value is known to be non-null.
   */
  private IllegalArgumentException createInvalidFetchException(int idx) {
    return new IllegalArgumentException("Invalid fetch at column: " + idx +
                                        ", type: " +
                                        rst.getColumnType(idx) +
                                        ", value: " +
                                        list.get(idx));
  }

  public Object get(int idx) throws FXFieldNotFoundException {
    if (idx >= 0 && idx < this.list.size()) {
      Object value = this.list.get(idx);
      this.lastNull = (value == null);
      return value;
    }
    else {
      throw new FXFieldNotFoundException("Field (" + idx + ") not found!");
    }
  }

  public Object get(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return get(idx);
  }

  /**
   * Only CHAR and VARCHAR are accepted; numeric or date columns are not turned into text but raise
   * IllegalArgumentException.
   */
  public String getString(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      // A column declared with the NULL type code yields null even if a value is stored, and
      // lastNull is forced to true to agree with that.
      case Types.NULL:
        this.lastNull = true;
        return null;
      case Types.CHAR:
      case Types.VARCHAR:
        return (String) value;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public String getString(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getString(idx);
  }

  /**
   * DATE and TIME values are rebuilt from their millisecond value, so the Timestamp marks the same
   * instant with zero nanoseconds.
   */
  public java.sql.Timestamp getTimestamp(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.NULL:
        this.lastNull = true;
        return null;
      case Types.DATE:
        return new java.sql.Timestamp(((java.sql.Date) value).getTime());
      case Types.TIME:
        return new java.sql.Timestamp(((java.sql.Time) value).getTime());
      case Types.TIMESTAMP:
        return (java.sql.Timestamp) value;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public java.sql.Timestamp getTimestamp(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getTimestamp(idx);
  }

  /**
   * A TIMESTAMP becomes a Date through its millisecond value, so the time-of-day part is still
   * carried inside the returned Date.
   */
  public java.sql.Date getDate(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.NULL:
        this.lastNull = true;
        return null;
      case Types.DATE:
        return (java.sql.Date) value;
      case Types.TIME:
        return new java.sql.Date(((Time) value).getTime());
      case Types.TIMESTAMP:
        return new java.sql.Date(((java.sql.Timestamp) value).getTime());
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public java.sql.Date getDate(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getDate(idx);
  }

  /**
   * DATE and TIMESTAMP are rebuilt from their milliseconds; a DATE column therefore gives a Time
   * holding whatever instant that Date held.
   */
  public java.sql.Time getTime(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.NULL:
        this.lastNull = true;
        return null;
      case Types.DATE:
        return new java.sql.Time(((java.sql.Date) value).getTime());
      case Types.TIME:
        return (Time) value;
      case Types.TIMESTAMP:
        return new java.sql.Time(((java.sql.Timestamp) value).getTime());
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public java.sql.Time getTime(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getTime(idx);
  }

  /**
   * Only BIGINT is accepted; an INTEGER column raises instead of being widened.
   */
  public Long getLongObject(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.BIGINT:
        return (Long) value;
      case Types.NULL:
        this.lastNull = true;
        return null;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public Long getLongObject(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getLongObject(idx);
  }

  /**
   * A null column returns 0L, so callers must check wasNull to tell it from a stored zero.
   */
  public long getLong(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return 0L;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.BIGINT:
        return ( (Long) value).longValue();
      case Types.NULL:
        this.lastNull = true;
        return 0L;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public long getLong(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getLong(idx);
  }

  /**
   * INTEGER is returned as stored; every other type goes through getInt, which calls get again and
   * raises for types it rejects, such as BIGINT or DECIMAL.
   */
  public Integer getInteger(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.INTEGER:
        return (Integer) value;
      default:
        return new Integer(getInt(idx));
    }
  }

  public Integer getInteger(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getInteger(idx);
  }

  /**
   * TINYINT and SMALLINT are cast to Number so any numeric wrapper is accepted; BIT and BOOLEAN
   * map true to 1 and false to 0; null returns 0.
   */
  public int getInt(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return 0;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.TINYINT:
        return ((Number) value).intValue();
      case Types.SMALLINT:
        return ((Number) value).intValue();
      case Types.INTEGER:
        return ( (Integer) value).intValue();
      case Types.BIT:
        return ((Boolean) value).booleanValue() ? 1 : 0;
      case Types.BOOLEAN:
        return ((Boolean) value).booleanValue() ? 1 : 0;
      case Types.NULL:
        this.lastNull = true;
        return 0;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public int getInt(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getInt(idx);
  }

  /**
   * Accepts the widest range of types. FLOAT goes through new BigDecimal(double), which keeps the
   * exact binary value, so 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625;
   * REAL is narrowed to float first and then widened.
   */
  public BigDecimal getBigDecimal(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.DECIMAL:
      case Types.NUMERIC:
        return (BigDecimal) value;
      case Types.TINYINT:
        return new BigDecimal( ( (Number) value).intValue());
      case Types.SMALLINT:
        return new BigDecimal( ( (Number) value).intValue());
      case Types.INTEGER:
        return new BigDecimal( ( (Integer) value).intValue());
      case Types.BIGINT:
        return new BigDecimal( ( (Long) value).longValue());
      case Types.FLOAT:
        return new BigDecimal( ( (Number) value).doubleValue());
      case Types.REAL:
        return new BigDecimal( ( (Number) value).floatValue());
      case Types.DOUBLE:
        return new BigDecimal( ( (Double) value).doubleValue());
      case Types.BIT:
        return new BigDecimal( ( (Boolean) value).booleanValue() ? 1 : 0);
      case Types.NULL:
        this.lastNull = true;
        return null;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public BigDecimal getBigDecimal(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getBigDecimal(idx);
  }

  /**
   * Accepts only decimal and floating types, so integer columns raise; DECIMAL values with more
   * digits than a double holds are rounded.
   */
  public double getDouble(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return 0.0d;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.DECIMAL:
      case Types.NUMERIC:
        return ( (BigDecimal) value).doubleValue();
      case Types.FLOAT:
        return ( (Number) value).doubleValue();
      case Types.REAL:
        return ( (Number) value).doubleValue();
      case Types.DOUBLE:
        return ( (Double) value).doubleValue();
      case Types.NULL:
        this.lastNull = true;
        return 0.0d;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public double getDouble(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getDouble(idx);
  }

  /**
   * Same accepted types as getDouble, boxed; a DOUBLE column's stored object is returned as is
   * rather than rebuilt.
   */
  public Double getDoubleObject(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.DECIMAL:
      case Types.NUMERIC:
        return new Double( ( (BigDecimal) value).doubleValue());
      case Types.FLOAT:
        return new Double( ( (Number) value).doubleValue());
      case Types.REAL:
        return new Double( ( (Number) value).doubleValue());
      case Types.DOUBLE:
        return (Double) value;
      case Types.NULL:
        this.lastNull = true;
        return null;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public Double getDoubleObject(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getDoubleObject(idx);
  }

  public Boolean getBooleanObject(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      return null;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.BIT:
        // BIT values are mapped onto the shared Boolean.TRUE and Boolean.FALSE constants.
        return ( (Boolean) value).booleanValue() ? Boolean.TRUE : Boolean.FALSE;
      case Types.BOOLEAN:
        return (Boolean) value;
      case Types.NULL:
        this.lastNull = true;
        return null;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public Boolean getBooleanObject(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getBooleanObject(idx);
  }

  /**
   * A null column returns false, so wasNull is needed to tell it from a stored false.
   */
  public boolean getBoolean(int idx) throws FXFieldNotFoundException {
    Object value = this.get(idx);
    if (this.lastNull) {
      this.lastNull = true;
      return false;
    }
    switch (this.rst.getColumnType(idx)) {
      case Types.BIT:
        return ( (Boolean) value).booleanValue();
      case Types.BOOLEAN:
        return ( (Boolean) value).booleanValue();
      case Types.NULL:
        this.lastNull = true;
        return false;
      default:
        throw createInvalidFetchException(idx);
    }
  }

  public boolean getBoolean(String colName) throws FXFieldNotFoundException {
    int idx = this.rst.getFieldIndex(colName);
    if (idx == -1) {
      throw new ArrayIndexOutOfBoundsException("Column not found: " + colName);
    }
    return getBoolean(idx);
  }

  /**
   * Number of columns in this row, matching the owning result set's column count.
   */
  public int size() {
    return this.list.size();
  }

  /**
   * Returns the list this record reads from, so changes made through it change what later getters
   * see.
   */
  public java.util.ArrayList getFields() {
    return this.list;
  }

}
