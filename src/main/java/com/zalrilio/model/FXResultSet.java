/*
 * Copies a whole JDBC ResultSet into memory when constructed: column names and type codes go into
 * parallel arrays, and each row becomes an FXRecord that reaches those arrays through a back
 * reference. A cursor and a current-record pointer then give forward and jump navigation over the
 * cached rows, and the typed getters here forward to the current record. The source ResultSet is
 * read to its end and not stored. next, first or last must run before any getter, because currRec
 * starts null.
 */
package com.zalrilio.model;

import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;

/**
 * A model class that wraps around a database result set.
 */
public class FXResultSet implements java.io.Serializable {

  /**
   * One FXRecord per fetched row, in fetch order.
   */
  protected java.util.ArrayList rows;
  /**
   * Zero-based index of the current row; -1 means before the first row.
   */
  protected int cursor;
  protected String[] columnName;
  protected int[] columnType;
  /**
   * Set only by next, first and last; beforeFirst leaves it alone, so rec and the getters keep
   * reading the old row while getRow returns null.
   */
  protected FXRecord currRec = null;

  public FXResultSet(java.sql.ResultSet rs) throws java.sql.SQLException {
    final ResultSetMetaData rsmd = rs.getMetaData();
    int colCount = rsmd.getColumnCount();
    this.columnType = new int[colCount];
    this.columnName = new String[colCount];

    for (int i = 0; i < colCount; i++) {
      // JDBC columns are numbered from 1 and the arrays from 0, hence i + 1 here and in the row
      // loop.
      columnName[i] = rsmd.getColumnName(i + 1);
      this.columnType[i] = rsmd.getColumnType(i + 1);
    }
    this.cursor = -1;
    this.rows = new java.util.ArrayList();

    while (rs.next()) {
      java.util.ArrayList row = new java.util.ArrayList(this.columnName.length);
      for (int i = 0; i < this.columnName.length; i++) {
        row.add(rs.getObject(i + 1));
      }
      this.rows.add(new FXRecord(this, row));
    }
  }

  /**
   * Running past the end steps the cursor back, so it stays on the last row and currRec is
   * unchanged; with 3 rows, cursor 2 goes to 3, returns to 2, and false is returned on this and
   * every later call.
   */
  public boolean next() {
    this.cursor++;
    if (this.cursor >= this.rows.size()) {
      this.cursor--;
      return false;
    }
    this.currRec = (FXRecord) this.rows.get(this.cursor);
    return true;
  }

  /**
   * Uses the cursor, not currRec, so after beforeFirst it returns null even though rec still has a
   * record.
   */
  public java.util.ArrayList getRow() {
    if (this.cursor < 0) {
      return null;
    }
    return ((FXRecord) this.rows.get(this.cursor)).getFields();
  }

  /**
   * Case-insensitive linear search; with duplicate column names the first match wins, and -1
   * signals no match.
   */
  public int getFieldIndex(String colName) {
    for (int i = 0; i < this.columnName.length; i++) {
      if (colName.equalsIgnoreCase(this.columnName[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same search as getFieldIndex but raises FXFieldNotFoundException instead of returning -1.
   */
  int getFieldIndexInternal(String colName) throws FXFieldNotFoundException {
    for (int i = 0; i < this.columnName.length; i++) {
      if (colName.equalsIgnoreCase(this.columnName[i])) {
        return i;
      }
    }
    throw new FXFieldNotFoundException("Field " + colName + " not found!");
  }

  public void beforeFirst() {
    this.cursor = -1;
  }

  /**
   * On an empty result it returns false and leaves both cursor and currRec untouched.
   */
  public boolean first() {
    if (this.rows.size() > 0) {
      this.cursor = 0;
      this.currRec = (FXRecord) this.rows.get(this.cursor);
      return true;
    }
    return false;
  }

  public boolean last() {
    if (this.rows.size() > 0) {
      this.cursor = this.rows.size() - 1;
      this.currRec = (FXRecord) this.rows.get(this.cursor);
      return true;
    }
    return false;
  }

  public FXRecord rec() {
    return this.currRec;
  }

  public java.util.ArrayList getRows() {
    return this.rows;
  }

  public int size() {
    return this.rows.size();
  }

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

  public String toString() {
    String description = "Row Count: " + this.rows.size() +
                         ", Column Count: " +
                         this.columnName.length;
    return description;
  }

  /**
   * Joins all rows into one string, rows separated by '|' and columns by ','; two rows [1, "A"]
   * and [2, null] give "1,A|2,null". Each value is read through get, so every record's lastNull is
   * updated as a side effect.
   */
  public String getAbsoluteResult() {
    if (this.rows == null) {
      return "";
    }
    // Starts with room for about 50 characters per row; the buffer grows as needed.
    StringBuffer buff = new StringBuffer(this.rows.size() * 50);
    for (int i = 0; i < this.rows.size(); i++) {
      FXRecord row = (FXRecord) this.rows.get(i);
      if (i > 0) {
        buff.append('|'); // row separator
      }
      for (int j = 0; j < row.size(); j++) {
        if (j > 0) {
          buff.append(','); // column separator
        }
        // The comma is written before the value, so a value whose fetch throws leaves an empty
        // field between separators.
        try {
          buff.append(row.get(j));
        }
        catch (Throwable e) {
          continue; // disregard
        }
      }
    }
    return buff.toString();
  }

  /*
   Do all the getter re-directs here.
   */
  public Object get(int idx) throws FXFieldNotFoundException {
    // Each getter dereferences currRec, so calling one before next, first or last throws
    // NullPointerException.
    return this.currRec.get(idx);
  }

  public Object get(String colName) throws FXFieldNotFoundException {
    return this.currRec.get(colName);
  }

  public String getString(int idx) throws FXFieldNotFoundException {
    return this.currRec.getString(idx);
  }

  public String getString(String colName) throws FXFieldNotFoundException {
    return this.currRec.getString(colName);
  }

  public java.sql.Timestamp getTimestamp(int idx) throws FXFieldNotFoundException {
    return this.currRec.getTimestamp(idx);
  }

  public java.sql.Timestamp getTimestamp(String colName) throws FXFieldNotFoundException {
    return this.currRec.getTimestamp(colName);
  }

  public java.sql.Date getDate(int idx) throws FXFieldNotFoundException {
    return this.currRec.getDate(idx);
  }

  public java.sql.Date getDate(String colName) throws FXFieldNotFoundException {
    return this.currRec.getDate(colName);
  }

  public java.sql.Time getTime(int idx) throws FXFieldNotFoundException {
    return this.currRec.getTime(idx);
  }

  public java.sql.Time getTime(String colName) throws FXFieldNotFoundException {
    return this.currRec.getTime(colName);
  }

  public Long getLongObject(int idx) throws FXFieldNotFoundException {
    return this.currRec.getLongObject(idx);
  }

  public Long getLongObject(String colName) throws FXFieldNotFoundException {
    return this.currRec.getLongObject(colName);
  }

  public long getLong(int idx) throws FXFieldNotFoundException {
    return this.currRec.getLong(idx);
  }

  public long getLong(String colName) throws FXFieldNotFoundException {
    return this.currRec.getLong(colName);
  }

  public Integer getInteger(int idx) throws FXFieldNotFoundException {
    return this.currRec.getInteger(idx);
  }

  public Integer getInteger(String colName) throws FXFieldNotFoundException {
    return this.currRec.getInteger(colName);
  }

  public int getInt(int idx) throws FXFieldNotFoundException {
    return this.currRec.getInt(idx);
  }

  public int getInt(String colName) throws FXFieldNotFoundException {
    return this.currRec.getInt(colName);
  }

  public BigDecimal getBigDecimal(int idx) throws FXFieldNotFoundException {
    return this.currRec.getBigDecimal(idx);
  }

  public BigDecimal getBigDecimal(String colName) throws FXFieldNotFoundException {
    return this.currRec.getBigDecimal(colName);
  }

  public double getDouble(int idx) throws FXFieldNotFoundException {
    return this.currRec.getDouble(idx);
  }

  public double getDouble(String colName) throws FXFieldNotFoundException {
    return this.currRec.getDouble(colName);
  }

  public Double getDoubleObject(int idx) throws FXFieldNotFoundException {
    return this.currRec.getDoubleObject(idx);
  }

  public Double getDoubleObject(String colName) throws FXFieldNotFoundException {
    return this.currRec.getDoubleObject(colName);
  }

  public Boolean getBooleanObject(int idx) throws FXFieldNotFoundException {
    return this.currRec.getBooleanObject(idx);
  }

  public Boolean getBooleanObject(String colName) throws FXFieldNotFoundException {
    return this.currRec.getBooleanObject(colName);
  }

  public boolean getBoolean(int idx) throws FXFieldNotFoundException {
    return this.currRec.getBoolean(idx);
  }

  public boolean getBoolean(String colName) throws FXFieldNotFoundException {
    return this.currRec.getBoolean(colName);
  }

  public boolean wasNull() {
    // Reports the flag of the current record only, so moving to another row switches to that row's
    // own last fetch.
    return this.currRec.wasNull();
  }

  public boolean isNull(int idx) throws FXFieldNotFoundException {
    return this.currRec.isNull(idx);
  }

  public boolean isNull(String colName) throws FXFieldNotFoundException {
    return this.currRec.isNull(colName);
  }
}
