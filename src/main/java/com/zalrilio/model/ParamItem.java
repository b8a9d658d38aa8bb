package com.zalrilio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A statement parameter holding a value, its java.sql.Types code, an optional name and whether it
 * is an output parameter.
 */
public class ParamItem implements Serializable {
	public Serializable value = null;
	public String sName = null;
	public int SQLType;
	public boolean bOutput = false;
	
	public ParamItem(Serializable value, int SQLType) {
		this(value, SQLType, null, false);
	}
	
	public ParamItem(Serializable value, int SQLType, String sName) {
		this(value, SQLType, sName, false);
	}	

	public ParamItem(Serializable value, int SQLType, String sName, boolean bOutput) {
		this.value = value;
		this.SQLType = SQLType;
		this.sName = sName;
		this.bOutput = bOutput;
	}

	/**
	 * Renders the value as plain text without quoting; the value must be of the Java class each
	 * case casts to, or a ClassCastException is thrown, and a null value fails for every
	 * non-string type.
	 */
	public String getStringValue() throws SQLException {
		String sRtn = null;
		switch(this.SQLType) {
		case -15: // NCHAR ENUMLIST
		case -9: // NVARCHAR NVARCHAR(max)
		case -1: // LONGVARCHAR or TEXT VARCHAR(max)
		case 1: //CHAR ENUMLIST
		case 12: // VARCHAR NVARCHAR(1 - 8000)
			sRtn = (String)value;
			break;
		// BIT and BOOLEAN both become "1" or "0".
		case -7:
		case 16:
			sRtn = ((Boolean)value).booleanValue() ? "1" : "0";
			break;
		case -6: // Tinyint ENUMLIST
		case 4: //INTEGER or SERIAL(auto inc)
		case 5: //SMALLINT or SERIAL
			sRtn = ((Integer)value).toString();
			break;
		case -5:
			sRtn = ((Long)value).toString();
			break;
		case 6: //Float or REAL
			sRtn = ((Float)value).toString();
			break;
		case 8: //Double or Double PRECISION
			sRtn = ((Double)value).toString();
			break;			
		case 2: //NUMERIC NUMERIC(P,S)
		case 3: //DECIMAL NUMERIC(P,S)
			sRtn = ((BigDecimal)value).toString();
			break;
		case 91: // DATE
			sRtn = ((Date)value).toString();
			break;
		case 92: // TIME
			sRtn = ((Time)value).toString();
			break;
		case 93: // TIMESTAMP or DATETIME or DATE FORMAT ENUMLIST
			sRtn = ((Timestamp)value).toString();
			break;
		case 2009:
			sRtn = (String)value;
			break;
		// Any type code not listed, including -16 here, raises SQLException.
		default:
			throw(new SQLException((new StringBuilder("Get Value, unknown sql type:")).append(String.valueOf(this.SQLType)).toString()));
		}
		return(sRtn);
	}
	
	/**
	 * Renders the value as an SQL literal: strings and date or time values are quoted, national
	 * types get the N prefix, and numbers and booleans are left bare.
	 */
	public String getQuoteStringValue() throws SQLException {
		StringBuilder sbRtn = new StringBuilder();
		
		// embedded single quotes are doubled so the literal stays intact
		switch(this.SQLType) {
		case -16: //LONGNVARCHAR or TEXT NVARCHAR(max)
		case -15: // NCHAR ENUMLIST NVARCHAR(N)
		case -9: // NVARCHAR NVARCHAR(max)
			sbRtn.append("N'").append(((String)value).replace("'", "''")).append("'");
			break;
		case -1: //LONGVARCHAR or TEXT VARCHAR(max)
		case 1: //CHAR ENUMLIST
		case 12: // VARCHAR NVARCHAR(1 - 8000)
			sbRtn.append("'").append(((String)value).replace("'", "''")).append("'");
			break;
		case -7: 
		case 16:
			sbRtn.append(((Boolean)value).booleanValue() ? "1" : "0");
			break;
		case -6: // Tinyint ENUMLIST
		case 4: //INTEGER or SERIAL(auto inc)
		case 5: //SMALLINT or SERIAL
			sbRtn.append(((Integer)value).toString());
			break;
		case -5:
			sbRtn.append(((Long)value).toString());
			break;
		case 6: //Float or REAL
			sbRtn.append(((Float)value).toString());
			break;
		case 8: //Double or Double PRECISION
			sbRtn.append(((Double)value).toString());
			break;			
		case 2: //NUMERIC NUMERIC(P,S)
		case 3: //DECIMAL NUMERIC(P,S)
			sbRtn.append(((BigDecimal)value).toString());
			break;
		case 91: // DATE
			sbRtn.append("'").append(((Date)value).toString()).append("'");
			break;
		case 92: // TIME
			sbRtn.append("'").append(((Time)value).toString()).append("'");
			break;
		case 93: // TIMESTAMP or DATETIME or DATE FORMAT ENUMLIST
			sbRtn.append("'").append(((Timestamp)value).toString()).append("'");
			break;
		// Type 2009 is SQLXML and is written as a national string literal.
		case 2009:
			sbRtn.append("N'").append(((String)value).replace("'", "''")).append("'");
			break;
		default:
			throw(new SQLException((new StringBuilder("Get Quoted Value, unknown sql type:")).append(String.valueOf(this.SQLType)).toString()));
		}	
		return (sbRtn.toString());
	}

	/**
	 * Maps the type code to a type name for declaring a parameter in SQL text; types 6, 8 and -16
	 * have no mapping and throw.
	 */
	public String getTypeLiteral() throws SQLException {
		String sTypeLiteral = null;
		switch(this.SQLType) {
		case 91: // DATE
			sTypeLiteral = "Date";
			break;
		// TIME is declared as Datetime here.
		case 92: // TIME
		case 93: // TIMESTAMP or DATETIME or DATE FORMAT ENUMLIST
			sTypeLiteral = "Datetime";
			break;
		case -5: // BIGINT
			sTypeLiteral = "Bigint";
			break;
		case 4: //INTEGER or SERIAL(auto inc)
			sTypeLiteral = "Int";
			break;
		case 5: //SMALLINT or SERIAL
			sTypeLiteral = "SmallInt";
			break;
		case -6: // Tinyint ENUMLIST
			sTypeLiteral = "TinyInt";
			break;
		case -7:
		case 16:
			sTypeLiteral = "Bit";
			break;
		case 1: //CHAR ENUMLIST
			sTypeLiteral = "Char";
			break;
		case -15: // NCHAR ENUMLIST
			sTypeLiteral = "NChar";
			break;
		// VARCHAR and LONGVARCHAR both map to Varchar(max), whatever the declared length.
		case 12: // VARCHAR NVARCHAR(1 - 8000)
		case -1: //LONGVARCHAR or TEXT VARCHAR(max)
			sTypeLiteral = "Varchar(max)";
			break;
		case -9: // NVARCHAR NVARCHAR(max)
			sTypeLiteral = "Nvarchar(max)";
			break;
		case 2009:
			sTypeLiteral = "Xml";
			break;
		case 3: //DECIMAL NUMERIC(P,S)
		case 2: //NUMERIC NUMERIC(P,S)
			sTypeLiteral = "Numeric";
			break;
		default:
			throw(new SQLException((new StringBuilder("Get Type Literal, unknown sql type:")).append(String.valueOf(this.SQLType)).toString()));
		}
		return(sTypeLiteral);
	}
	
}
