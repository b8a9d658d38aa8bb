/*
 * Reads named fields from a DOM element and converts them to Java types. getString is the base
 * that every typed getter calls. It returns an attribute of that name if present; otherwise it
 * expects exactly one child element found by XMLHelper.getElementInSameLevel, whose xsi:nil marks
 * a null value. A missing or repeated field, an encoding failure, and (for the Long, Integer and
 * Double getters) an unparsable number are all reported as FXFieldNotFoundException. Primitive
 * getters map null to a default value.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FXElement {
    Element elm;
    String  sCharsetName;

    public FXElement(Element elm){
        this.elm = elm;
        this.sCharsetName = "UTF-16";
    }

//attr
    public String getAttrString( String colName ) throws FXFieldNotFoundException{
      // Unlike getString, this looks only at attributes and never falls back to child elements.
      if( !elm.hasAttribute(colName)){
        throw new FXFieldNotFoundException( colName + " not found" );
      }
        return elm.getAttribute(colName);
    }

//string/object
    public String getString( String colName ) throws FXFieldNotFoundException{
      if( elm.hasAttribute(colName)){
        return elm.getAttribute(colName);
      }
      String s;
      ArrayList<Node> alNode = XMLHelper.getElementInSameLevel(elm, colName);
      // Zero or several matching children are both errors, so a field must be unique at that
      // level.
      if( alNode.size()>1 ){
        throw new FXFieldNotFoundException( colName + " exists more than once" );
      }
      if( alNode.size()<1){
        throw new FXFieldNotFoundException( colName + " does not exists" );
      }
      // xsi:nil gives null even if the element has text.
      if( alNode.get(0).getAttributes().getNamedItem("xsi:nil")!=null){
        s= null; //xsi:nil exist
      }else{
        s= alNode.get(0).getTextContent();
      }
      try{
        // Round-trips the text through sCharsetName; a charset failure becomes
        // FXFieldNotFoundException.
        s = ( s==null ? null : new String( s.getBytes(sCharsetName), sCharsetName ));
      }catch(Exception ex){
        throw new FXFieldNotFoundException( "Encoding error for field " + colName );
      }
      return s;
    }
    public Date getDate(String colName) throws FXFieldNotFoundException, ParseException {
        String sValue = getString(colName);
        if (sValue == null || "".equals(sValue)) return null;
        // Expects the exact pattern yyyy-MM-dd HH:mm:ss.SSS, read in the server time zone; any
        // other layout throws ParseException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        dateFormat.setTimeZone(Helper.getServerTimeZone());
        Date date = dateFormat.parse(sValue);
        // Returns a java.sql.Date holding the same millisecond instant.
        return new java.sql.Date(date.getTime());
    }


    // returns the value as a string, so not every type is supported
    public Object getObject( String colName ) throws FXFieldNotFoundException{
        return getString(colName);
    }
    public Long getLongObject( String colName ) throws FXFieldNotFoundException{
    try{
      String sValue = getString( colName );
      if( sValue==null ){
        return null;
      }
      // An empty string is not treated as null here, so "" fails Long.valueOf and is reported as
      // FXFieldNotFoundException.
      return Long.valueOf( sValue );
    }catch( NumberFormatException ex ){
      throw new FXFieldNotFoundException( colName + " is not a valid Long type" );
    }
    }

    public Integer getInteger( String colName ) throws FXFieldNotFoundException{
    try{
      String sValue = getString( colName );
      if( sValue==null || "".equals(sValue)){
        return null;
      }
      return Integer.valueOf( sValue );
    }catch( NumberFormatException ex ){
      throw new FXFieldNotFoundException( colName + " is not a valid Integer" );
    }
    }

    public int getInt( String colName ) throws FXFieldNotFoundException{
        Integer nValue = getInteger( colName );
        if( nValue==null ){
          // Both a nil and an empty field come back as -1.
          return -1;
        }
        return nValue.intValue();
    }


    public BigDecimal getBigDecimal(String colName) throws FXFieldNotFoundException {
        String sValue = getString(colName);
        if (sValue == null || "".equals(sValue)) {
            return null;
        }
        // A malformed value throws NumberFormatException itself rather than
        // FXFieldNotFoundException.
        return new BigDecimal(sValue);
    }

    public double getDouble( String colName ) throws FXFieldNotFoundException{
        Double d = getDoubleObject( colName );
        if( d==null ){
          return 0.0;
        }
        return d.doubleValue();
    }
    public Double getDoubleObject( String colName ) throws FXFieldNotFoundException{
    try{
      String sValue = getString( colName );
      if( sValue==null || "".equals(sValue)){
          return null;
      }
      return Double.valueOf( sValue );
    }catch( NumberFormatException ex ){
      throw new FXFieldNotFoundException( colName + " is not a valid Double" );
    }
    }

    /**
     * Only "1" and "0" are accepted; "true", "false" or an empty string throw
     * FXFieldNotFoundException.
     */
    public Boolean getBooleanObject( String colName)throws FXFieldNotFoundException{
      String sValue = getString( colName );
      if( "1".equals(sValue)){
        return Boolean.TRUE;
      }
      if( "0".equals(sValue)){
        return Boolean.FALSE;
      }
      if( sValue == null ){
        return null;
      }
      throw new FXFieldNotFoundException( colName + "is not a valid Boolean" );
    }

    public boolean getBoolean( String colName )throws FXFieldNotFoundException{
        Boolean b = getBooleanObject( colName );
        if( b == null ){
          // Nil maps to false.
          return false;
        }
        return getBooleanObject( colName ).booleanValue();
    }
}
