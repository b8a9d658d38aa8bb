/*
 * Collects a named stored-procedure call with its parameters as one serializable object that can
 * be read back by type. Each append overload wraps a value in a ParamItem tagged with a
 * java.sql.Types code and puts it into an insertion-ordered map. The key is the given name or,
 * when the name is null, the Integer count of entries so far. Typed getters look items up by that
 * Integer position or by name, convert the value and record whether it was null for wasNull. The
 * RETURN_ constant given at construction decides whether an output value is expected, and
 * getAbsoluteCmd renders the call as printable exec text with password arguments masked.
 */
package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class RequestCmd implements Serializable
{
  // for defining returnType
  public final static int RETURN_NONE              = 0;
  public final static int RETURN_INTEGER        = 1;  //stored proc. with return code
  public final static int RETURN_RESULTSET      = 2;  // stored procedure with resultset
  public final static int RETURN_INTEGER_RESULTSET   = 3;  //stored proc. with return code and resultset
  public final static int RETURN_QUERY_RESULTSET  = 4;  //stored proc. with resultset for ResultSetListModel
  public final static int RETURN_STRING  = 5;  //stored proc. with single string value
  public final static int RETURN_QUERY_MULTIPLE_RESULTSET  = 6;  //stored proc. with multiple resultset for ResultSetListModel

  private String name;
  /**
   * Insertion-ordered, so iteration follows append order; keys are String names or Integer
   * positions, mixed freely.
   */
  private LinkedHashMap paramMap;
  private int returnType;
  /**
   * Set by each getObject lookup that finds its key and read by wasNull; a lookup for a missing
   * key leaves it unchanged.
   */
  private boolean lastParamWasNull;
  private HashMap keyValueMap;
  private String sSessionID;
  private int nParamCount = 1;
  private boolean bParamByName = false;

  public RequestCmd(String name)
  {
    this(name, RETURN_NONE);
  }

  public RequestCmd(String name, int returnType)
  {
    this(name, returnType, 1);
  }

  public RequestCmd(String name, int returnType, int nParamCount)
  {
    this(name, returnType, nParamCount, false);
  }

  public RequestCmd(String name, int returnType, boolean bParamByName)
  {
    this(name, returnType, 1, bParamByName);
  }

  /**
   * Every shorter constructor chains here, defaulting to RETURN_NONE, a count of 1 and positional
   * rendering.
   */
  public RequestCmd(String name, int returnType, int nParamCount, boolean bParamByName)
  {
    this.name = name;
    this.paramMap = new LinkedHashMap();
    this.returnType = returnType;
    this.keyValueMap = null;
    this.nParamCount = nParamCount;
    this.bParamByName = bParamByName;
  }

  public boolean isParamByName()
  {
    return bParamByName;
  }

  public void append(String sParamName, String value)                               
  {
    // A null name gives the Integer key equal to the current size, so unnamed values get 0, 1, 2
    // in order. A named entry in between also takes a slot, e.g. unnamed, named x, unnamed gives
    // keys 0, x, 2. Reusing a name replaces its item but keeps its original position.
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(value, Types.VARCHAR, sParamName));
  }

  public void append(String sParamName, short value)                               
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(new Short(value), Types.SMALLINT, sParamName));
  }
  
  public void append(String sParamName, short value, short nullValue)
  {
    // nullValue acts as a sentinel: appending -1 with a sentinel of -1 stores a null SMALLINT
    // item, while any other value is boxed as usual.
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem((value == nullValue) ? null : new Short(value), Types.SMALLINT, sParamName));
  }

  public void append(String sParamName, int value)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(new Integer(value), Types.INTEGER, sParamName));
  }

  public void append(String sParamName, int value, int nullValue)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem((value == nullValue) ? null : new Integer(value), Types.INTEGER, sParamName));
  }

  public void append(String sParamName, long value)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(new Long(value), Types.BIGINT, sParamName));
  }

  public void append(String sParamName, long value, long nullValue)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem((value == nullValue) ? null : new Long(value), Types.BIGINT, sParamName));
  }

  // SQL numeric, decimal
  public void append(String sParamName, BigDecimal value)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(value, Types.DECIMAL, sParamName));
  }

  public void append(String sParamName, Time value)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(value, Types.TIME, sParamName));
  }

  public void append(String sParamName, Date value)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(value, Types.DATE, sParamName));
  }

  public void append(String sParamName, Timestamp value)
  {
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(value, Types.TIMESTAMP, sParamName));
  }

  public void append(String sParamName, Serializable value)
  {
    // Catch-all for other serializable values, tagged JAVA_OBJECT; String and the other listed
    // types have more specific overloads that Java picks first.
    paramMap.put(sParamName == null ? getParamCount() : sParamName, new ParamItem(value, Types.JAVA_OBJECT, sParamName));
  }

  public void append(ParamItem p)
  {
    // Keyed by the item's own name with no position fallback, so an unnamed item goes under the
    // null key and a second one replaces it.
    paramMap.put(p.sName, p);
  }

  public void append(String value)
  {
    // The name-less overloads pass a null name, so each value is keyed by its position.
    append(null, value);
  }

  public void append(short value)
  {
    append(null, value);
  }

  public void append(short value, short nullValue)
  {
    append(null, value, nullValue);
  }

  public void append(int value)
  {
    append(null, value);
  }

  public void append(int value, int nullValue)
  {
    append(null, value, nullValue);
  }

  public void append(long value)
  {
    append(null, value);
  }

  public void append(long value, long nullValue)
  {
    append(null, value, nullValue);
  }

  // SQL numeric, decimal
  public void append(BigDecimal value)
  {
    append(null, value);
  }

  public void append(Time value)
  {
    append(null, value);
  }

  public void append(Date value)
  {
    append(null, value);
  }

  public void append(Timestamp value)
  {
    append(null, value);
  }

  public void append(Serializable value)
  {
    append(null, value);
  }


  public void setKeyValueMap(HashMap map)
  {
    this.keyValueMap = map;
  }

  public void setSessionId(String sSessionID)
  {
    this.sSessionID = sSessionID;
  }

  public String getName()
  {
    return name;
  }	

  public boolean isName(String name)
  {
    return (this.name.equals(name));
  }
	
  @Deprecated  
  public ArrayList getParamList()
  {
    // Always returns null; the parameters are reachable only through getParamLinkedMap.
    return null;
  }

  public LinkedHashMap getParamLinkedMap()
  {
    // Hands out the live map, so changes made through it alter this command's parameters and
    // counts.
    return paramMap;
  }

  public int getParamCount()
  {
    return paramMap.size();
  }

  public int getParamCountWithReturn()
  {
    // Adds one slot for the return value when one is expected, e.g. RETURN_INTEGER with three
    // parameters gives 4.
    return getParamCount() + (containOutputParam() ? 1 : 0);
  }

  public boolean containOutputParam()
  {
    // True only for RETURN_INTEGER, RETURN_INTEGER_RESULTSET and RETURN_STRING; the other
    // constants expect no output value.
    if (returnType == RETURN_INTEGER || returnType == RETURN_INTEGER_RESULTSET || returnType == RETURN_STRING)
      return true;
    else
      return false;
  }

  public int getReturnType()
  {
    return returnType;
  }
  
  public ParamItem getParamItem(int idx)
  {
    // The int is boxed to an Integer key, so this finds only items appended without a name; a
    // named item cannot be reached by its position.
    return (ParamItem) paramMap.get(idx);
  }
  
  public ParamItem getParamItem(String sName)
  {
    return (ParamItem) paramMap.get(sName);
  }
  
  public Object getObject(int idx)
  {
    // Returns null for a missing key before touching lastParamWasNull, so wasNull then still
    // describes the previous lookup.
    if (!paramMap.containsKey(idx)) return null;
    ParamItem param = getParamItem(idx);
    lastParamWasNull = ((param.value == null));
    return param.value;
  }

  public Object getObject(String sName)
  {
    if (!paramMap.containsKey(sName)) return null;
    ParamItem param = getParamItem(sName);
    lastParamWasNull = ((param.value == null));
    return param.value;
  }

  public int getSQLType(int idx)
  {
    return getParamItem(idx).SQLType;
  }

  public String getString(int idx)
  {
    return (String) getObject(idx);
  }

  public String getString(String sName)
  {
    return (String) getObject(sName);
  }

  /**
   * Parses the value's text, so any stored number whose text fits a short converts, e.g. Integer
   * 12 gives 12. Null or missing gives 0, and text that is not a short integer throws
   * NumberFormatException.
   */
  public short getShort(int idx)
  {
    Object obj = getObject(idx);
    
    if (!lastParamWasNull && obj != null)
    {
      Short value = new Short(obj.toString());
      return value.shortValue();
    }
    else
      return 0;
  }

  public short getShort(String sName)
  {
    Object obj = getObject(sName);
    
    if (!lastParamWasNull && obj != null)
    {
      Short value = new Short(obj.toString());
      return value.shortValue();
    }
    else
      return 0;
  }

  /**
   * Same text-parsing rule as getShort: a Long 7 gives 7, null or missing gives 0, and a
   * BigDecimal such as 1.5 throws NumberFormatException.
   */
  public int getInt(int idx)
  {
    Object obj = getObject(idx);
    
    if (!lastParamWasNull && obj != null)
    {
      Integer value = new Integer(obj.toString());
      return value.intValue();
    }
    else
      return 0;
  }

  public int getInt(String sName)
  {
    Object obj = getObject(sName);
    
    if (!lastParamWasNull && obj != null)
    {
      Integer value = new Integer(obj.toString());
      return value.intValue();
    }
    else
      return 0;
  }

  public long getLong(int idx)
  {
    Object obj = getObject(idx);
    
    if (!lastParamWasNull && obj != null)
    {
      Long value = new Long(obj.toString());
      return value.longValue();
    }
    else
      return 0;
  }

  public long getLong(String sName)
  {
    Object obj = getObject(sName);
    
    if (!lastParamWasNull && obj != null)
    {
      Long value = new Long(obj.toString());
      return value.longValue();
    }
    else
      return 0;
  }

  /**
   * Returns a stored BigDecimal as is, and a null or missing value as null. Any other type fails
   * the cast and is rebuilt from its text, e.g. Integer 5 becomes BigDecimal 5.
   */
  public BigDecimal getBigDecimal(int idx)
  {
    try
    {
      return (BigDecimal) getObject(idx);
    }
    catch (Exception ex)
    {
      return new BigDecimal(getObject(idx).toString());
    }
  }

  public BigDecimal getBigDecimal(String sName)
  {
    try
    {
      return (BigDecimal) getObject(sName);
    }
    catch (Exception ex)
    {
      return new BigDecimal(getObject(sName).toString());
    }
  }

  /**
   * Plain cast with no conversion: a value of another type throws ClassCastException, and null or
   * missing gives null.
   */
  public Time getTime(int idx)
  {
    return (Time) getObject(idx);
  }

  public Time getTime(String sName)
  {
    return (Time) getObject(sName);
  }

  public Date getDate(int idx)
  {
    return (Date) getObject(idx);
  }

  public Date getDate(String sName)
  {
    return (Date) getObject(sName);
  }

  public Timestamp getTimestamp(int idx)
  {
    return (Timestamp) getObject(idx);
  }

  public Timestamp getTimestamp(String sName)
  {
    return (Timestamp) getObject(sName);
  }

  /**
   * Reports whether the most recent lookup that found its key met a null value, as the sentinel
   * append overloads store.
   */
  public boolean wasNull()
  {
    return lastParamWasNull;
  }

  public HashMap getKeyValueMap()
  {
    return keyValueMap;
  }
  
  public String getSessionID()
  {
    return sSessionID;
  }

  public String toString()
  {
    return name;
  }

  /**
   * Builds printable exec text for the call. Commands that carry passwords are matched by name and
   * rebuilt from fixed positions, with xxxxxx in place of the password; those reads assume unnamed
   * appends. Otherwise parameters are rendered by name or by position. Any exception, such as a
   * non-String at a position read with getString, is printed and the text built so far is
   * returned.
   */
  public String getAbsoluteCmd()
  {
    // The default prefix is a tab, exec and the command name; the masked branches replace it
    // without the tab and with a comma after the name.
    String sStmt = "\t".concat("exec ").concat(name).concat(" ");

    try
    {
      if(name.equals("LOGIN_USER"))
      {
        String sUser = getString(0);
        sStmt = new StringBuilder("exec ").append(name).append(", ").append(sUser).append(", ").append("xxxxxx ").toString();
      }
      else if(name.equals("iUR_LOGIN_USER"))
      {
        String sUser = getString(0);
        // Position 1 is not read; the mask stands in its place between user and system.
        String sSystem = getString(2);
        String sIP = getString(3);

        sStmt = new StringBuilder("exec ").append(name).append(", ").append(sUser).append(", ").append("xxxxxx, ").append(sSystem).append(", ").append(sIP).toString();
      }
      else if(name.equals("MANAGE_USER"))
      {
        String sSessionID = getString(0);
        int nAction = getInt(1);
        String sUser = getString(2);
        int nRole = getInt(4);
        int nBranch = getInt(5);
        String sFirstName = getString(6);
        String sLastName = getString(7);

        sStmt = new StringBuilder("exec ").append(name).append(", ").append(sSessionID).append(", ").append(nAction).append(", ").append(sUser).append(", ").append("xxxxxx, ").append(nRole).append(", ").append(nBranch).append(", ").append(sFirstName).append(", ").append(sLastName).toString();
      }
      else if(name.equals("RESET_USER_PASSWORD"))
      {
        String sSessionID = getString(0);
        String sUser = getString(1);

        sStmt = new StringBuilder("exec ").append(name).append(", ").append(sSessionID).append(", ").append(sUser).append(", ").append("xxxxxx ").toString();
      }
      else if(name.equals("SET_USER_PASSWORD"))
      {
        String sSessionID = getString(0);
        
        sStmt = new StringBuilder("exec ").append(name).append(", ").append(sSessionID).append(", ").append("xxxxxx ").append(", ").append("xxxxxx ").toString();
      }
      else if(name.equals("SET_USER_PASSWORD"))
      {
        String sSessionID = getString(0);
        
        sStmt = new StringBuilder("exec ").append(name).append(", ").append(sSessionID).append(", ").append("xxxxxx ").append(", ").append("xxxxxx ").toString();
      }
      else if (isParamByName())
      {
        if (getParamCount() > 0)
        {
          // Counts rendered items so the separator is left off after the last one.
          int nPos = 0;
          for (Iterator iterator = paramMap.values().iterator(); iterator.hasNext(); )
          {
              ParamItem p = (ParamItem)iterator.next();
              // Each item becomes a tab, @name=value and a separator. Null prints as the word
              // null; character, date, time, XML and binary types are wrapped in single quotes;
              // anything else uses toString. For command P with VARCHAR a = x and INTEGER b = 5
              // the text reads exec P @a='x', @b=5, with tabs before exec and before each @.
              sStmt =
                  sStmt.concat("\t@").concat(p.sName).concat("=").concat(
                  p.value == null ? "null" :
                  p.SQLType == Types.CHAR ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.DATE ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.LONGNVARCHAR ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.LONGVARBINARY ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.LONGVARCHAR ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.NCHAR ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.NVARCHAR ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.TIME ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.TIMESTAMP ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.VARBINARY ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.VARCHAR ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.SQLType == Types.SQLXML ? new StringBuilder("'").append(p.value).append("'").toString() :
                  p.value.toString()).concat(containOutputParam() ? " OUTPUT " : "").concat( ++nPos == getParamCount() ? "" : ", ");
          }
        }
      }
      else if (getParamCount() > 0)
      {
        // Reads Integer keys 0 up to the count and prints values unquoted with a comma after each,
        // the last included: P with x and 7 gives exec P x, 7, after the tab. A named entry has no
        // Integer key, so its slot prints as null.
        int nParamCount = getParamCount();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < nParamCount; i++)
          sb.append(getObject(i) + ", ");

        sStmt = new StringBuilder(sStmt).append(sb.toString()).toString();
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }

    return sStmt;
  }
}
