/*
 * Carries one named report parameter as a string value plus a type name. The constructors convert
 * typed inputs to that string form and set the matching type constant, and a null input is kept as
 * a null value.
 */
package com.zalrilio.feapp.util;

import java.math.BigDecimal;
import java.util.Date;

public class ReportParam{
 public String name;
 public String value;
 public String type;
 
   public static String TYPE_STRING = "String";
   public static String TYPE_BOOLEAN = "Boolean";
   public static String TYPE_INT = "Integer";
   public static String TYPE_DOUBLE = "Double";
   public static String TYPE_DATE = "Date";

   public ReportParam(String name,String value,String type){
 	this.name = name;
 	this.value = value;
 	this.type = type;
 }

 public ReportParam(String name,String value){
 	this.name = name;
 	this.value = value;
 	type = TYPE_STRING;
 }
 
 public ReportParam(String name,BigDecimal value){
  	this.name = name;
  	// String.valueOf uses BigDecimal.toString, which keeps scale, so 1.50 stays "1.50".
  	this.value = value == null ? null : String.valueOf(value);
  	type = TYPE_DOUBLE;
  }

  public ReportParam(String name,Date value){
 	this.name = name;
 	// The date text comes from Helper.getReportFormatDate.
 	this.value = value == null ? null : Helper.getReportFormatDate(value);
 	type = TYPE_DATE;
  }
  
  public ReportParam(String name,int value){
 	this.name = name;
 	this.value = String.valueOf(value);
 	type = TYPE_INT;
  }

  public ReportParam(String name,int value, int nNullValue){
  	this.name = name;
  	// A sentinel maps to null, so ("n", -1, -1) gives a null value while ("n", 5, -1) gives "5".
  	this.value = value == nNullValue ? null : String.valueOf(value);
  	type = TYPE_INT;
   }


  public ReportParam(String name,Boolean bool){
 	this.name = name;
 	// The literal "Boolean" equals TYPE_BOOLEAN.
 	this.value = bool == null ? null : bool.booleanValue() ? "true" : "false";
 	this.type = "Boolean";
  }

 
}
