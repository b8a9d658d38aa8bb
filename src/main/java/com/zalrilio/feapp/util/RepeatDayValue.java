/*
 * Turns an XML list of repeat-day rows into one readable line. Each child of the root element is
 * read as a row with optional nDay, nMonth and nYear children. Rows without a year are written as
 * recurring days; rows with a year are written as a fixed date.
 */
package com.zalrilio.feapp.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RepeatDayValue
{    
	public String sXML = "";
	/**
	 * Maps month numbers, as strings "1" to "12", to three-letter names; a number outside that
	 * range gives null, which is printed as "null's ".
	 */
	private HashMap hmMonths = new HashMap();
    
    public RepeatDayValue(String sXML)
    {
    	this.sXML = sXML;
    	
    	hmMonths.put("1", "Jan"); 
    	hmMonths.put("2", "Feb"); 
    	hmMonths.put("3", "Mar"); 
    	hmMonths.put("4", "Apr"); 
    	hmMonths.put("5", "May"); 
    	hmMonths.put("6", "Jun"); 
    	hmMonths.put("7", "Jul"); 
    	hmMonths.put("8", "Aug"); 
    	hmMonths.put("9", "Sep"); 
    	hmMonths.put("10", "Oct"); 
    	hmMonths.put("11", "Nov"); 
    	hmMonths.put("12", "Dec"); 
    }
           
    public String toString()
    {
    	StringBuffer sResult = new StringBuffer("");
    	
    	// Null or empty XML gives an empty string without parsing.
    	if (this.sXML == null || "".equals(this.sXML))
    	{
    		return "";
    	}
    	
    	try
    	{
	        Document docXML = XMLHelper.Parse(this.sXML);
	
	        NodeList nodeList = docXML.getDocumentElement().getChildNodes();
	        
	        FXElement fxElm = null;
	        Element elmRow = null;
	                
	        for (int i = 0; i < nodeList.getLength(); i++)
	        {
	            // Every child node is cast to Element, so a text node between rows throws
	            // ClassCastException; the catch below then returns the text built so far.
	            elmRow = (Element) nodeList.item(i);	            
	            fxElm = new FXElement (elmRow);
	            
	            String sDay = null;
	            String sMonth = null;
	            String sYear = null;
	        	
	            // A field is read only when the lookup finds exactly one element of that name;
	            // with none or several, the value stays null.
	            if (XMLHelper.getElementInSameLevel(elmRow, "nDay").size() == 1)
	            {	            	
	            	sDay = fxElm.getString("nDay");
	            }
	            
	            if(XMLHelper.getElementInSameLevel(elmRow, "nMonth").size() == 1)
	            {
	            	sMonth = fxElm.getString("nMonth");
	            }	            

	            if(XMLHelper.getElementInSameLevel(elmRow, "nYear").size() == 1)
	            {
	            	sYear = fxElm.getString("nYear");
	            }
	            
	            //if it's not a specific date
	            if (sYear == null || "".equals(sYear.toString()))
	            {
		            if (sMonth != null && !"".equals(sMonth))
		            {
		            	sResult.append(hmMonths.get(sMonth) + "'s ");
		            }
		            else
		            {
		            	sResult.append("Every Month's ");
		            }
		            
		            if ("99".equals(sDay)) //last day of month
		            {
		            	sResult.append("Last Day");
		            }
		            else
		            {
			            NumberFormat formatter = new DecimalFormat("00");
			            // Pads the day to two digits, so "5" becomes "05"; a null or non-numeric
			            // day throws here and ends the whole string at that row.
			            sResult.append(formatter.format(Integer.valueOf(sDay))); 
		            }
		            
		            
		            
		            // ", " follows each recurring entry except the last row, so rows (3, 5) and
		            // (no month, 99) give "Mar's 05, Every Month's Last Day".
		            if (i == nodeList.getLength() - 1)
		            {
		            	sResult.append("");
		            }
		            else
		            {
		            	sResult.append(", ");
		            }
	            }
	            else
	            {
	            	// Fixed dates are written unpadded and without a separator, such as "Date:
	            	// 2020-3-5".
	            	sResult.append("Date: " + sYear + "-" + sMonth + "-" + sDay);
	            }
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	       	
        return sResult.toString();
    }
}
