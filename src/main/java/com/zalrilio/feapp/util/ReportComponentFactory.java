/*
 * Builds the report filter combo boxes for exchange, product, product type and trading type, and
 * reloads the product type and product lists whenever any of them changes selection. init loads
 * the trading types once and then calls refresh. refresh reads the current product type and
 * trading type keys and reloads the two dependent lists through the report worker. It also
 * detaches and reattaches this object as listener around the reload. Static helpers build separate
 * date-type and language combos.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportComponentFactory implements ItemListener {		
	/**
	 * Keys of the date-type combo built by getCboDateType, which lists booking, transaction and
	 * settlement only.
	 */
	public static int DATE_TYPE_BOOKING = 1;
	public static int DATE_TYPE_TRANSACTION = 2;
	public static int DATE_TYPE_SETTLEMENT = 3;
	public static int DATE_TYPE_POST = 4;
	
	private ControlManager controlMgr = null;
	
	private GESComboBox cboExchange =null;
	private GESComboBox cboProductType = null;
	private GESComboBox cboTradingType = null;
	private GESComboBox cboProduct = null;
	
	/**
	 * All four combos, so refresh can detach and reattach its listener on each one in a single
	 * pass.
	 */
	private ArrayList<GESComboBox> cboList = null; 
	
	
	
	public GESComboBox getCboExchange(){
		return this.cboExchange;
	}
	
	public GESComboBox getCboProduct(){
		return this.cboProduct;
	}
	
	public GESComboBox getCboProductType(){
		return this.cboProductType;
	}
	public GESComboBox getCboTypingType(){
		return this.cboTradingType;
	}
	
	/**
	 * Each combo gets the bold "-- ALL --" HTML label as its empty choice before any data is
	 * loaded.
	 */
	public ReportComponentFactory() {		
		  this.cboExchange = new GESComboBox("<html><b>-- ALL --</b></html>");
		  this.cboProduct = new GESComboBox("<html><b>-- ALL --</b></html>");
		  this.cboProductType = new GESComboBox("<html><b>-- ALL --</b></html>");
		  this.cboTradingType = new GESComboBox("<html><b>-- ALL --</b></html>");
		  
		  this.cboList = new ArrayList<GESComboBox>();
		  this.cboList.add(this.cboExchange);
		  this.cboList.add(this.cboProduct);
		  this.cboList.add(this.cboProductType);
		  this.cboList.add(this.cboTradingType);
	}
	
	/**
	 * Must be called before any selection change, because refresh uses controlMgr; trading types
	 * are loaded only here, not on refresh.
	 */
	public void init(ControlManager controlMgr) throws Exception {
		this.controlMgr = controlMgr;
		
		FXResultSet rst = controlMgr.getTypeWorker().getTradingTypeList(-1);
		this.cboTradingType.setData(rst, "nType", "sDescription");
		
		
		refresh();
	}
		
	/**
	 * Returns a new combo on each call, so each caller gets its own instance.
	 */
	public static GESComboBox getCboDateType()
	{
		ArrayList<KVPair> al = new ArrayList<KVPair>();
		al.add(new KVPair(ReportComponentFactory.DATE_TYPE_BOOKING , "Booking Date"));
		al.add(new KVPair(ReportComponentFactory.DATE_TYPE_TRANSACTION, "Transaction Date"));
		al.add(new KVPair(ReportComponentFactory.DATE_TYPE_SETTLEMENT, "Settlement Date"));
		GESComboBox cbo = new GESComboBox("<html><i>-- Select --</i></html>");
        cbo.setData(al);
        return cbo;
	}	
	
	public static GESComboBox getCboLangType(ControlManager controlMgr, boolean bInclClientDefault, boolean bExclChs) throws IOException, FXFieldNotFoundException, ExtendException
	{
		GESComboBox cbo = new GESComboBox("<html><i>-- Select --</i></html>");
        cbo.setData(ReportComponentFactory.getLangTypeList(controlMgr, bInclClientDefault, bExclChs));
        return cbo;
	}
	
	/**
	 * Converts the document language list to key/description pairs using nType and sDescription.
	 * It can put a -1 "Client Default" entry first, and it can drop the entry keyed 3.
	 */
	public static ArrayList<KVPair> getLangTypeList(ControlManager controlMgr, boolean bInclClientDefault, boolean bExclChs) throws IOException, FXFieldNotFoundException, ExtendException
	{
		FXResultSet rst = controlMgr.getTypeWorker().getDocumentLangList();
    	ArrayList<KVPair> al = Helper.convertToArrayList(rst, "nType", "sDescription");
        if (bInclClientDefault)
        {
        	al.add(0, new KVPair(-1, "Client Default"));
        }    
        
        if(bExclChs)
        {
        	Iterator<KVPair> it = al.iterator();
        	KVPair kvp = null;
        	while (it.hasNext())
        	{        		
        		KVPair next = it.next();
        		// Only the first entry with key 3 is removed; the list is returned unchanged when
        		// none exists.
        		if (next.getKey() == 3)
        		{
        			kvp = next;
        			break;
        		}
        	}
        	if (kvp != null)
        	{
        		al.remove(kvp);
        	}
        	return al;
        }
        return al;
	}
	
	public void refresh() {
		// The listener is removed first so that selection changes caused by reloading the lists do
		// not call refresh again through itemStateChanged.
		Iterator<GESComboBox> it = this.cboList.iterator();
		while(it.hasNext()) 
			it.next().removeItemListener(this);

			// Only the removeItemListener call is inside the while loop; the lines below run once
			// after it, despite their indentation.
			int nProductType = this.cboProductType.getSelectedIntKey();
			int nTradingType = this.cboTradingType.getSelectedIntKey();

			try {				
				FXResultSet rst = controlMgr.getTypeWorker().getProductTypeList(-1);			
				rst = controlMgr.getReportWorker().getProductTypeFilter(-1, null, null, null, null, null, null, nTradingType);
				this.cboProductType.setData(rst, "sCode", "sDescription");	

				rst = controlMgr.getReportWorker().getProductFilter(-1, null, null, null, null, null, null, nTradingType, nProductType, nProductType);
				this.cboProduct.setData(rst, "sCode", "sDescription");
			}
			catch(Exception ex) {
				// A failed load is only printed, and the listener is still reattached below, so
				// the combos keep working with their old data.
				ex.printStackTrace();
			}		
			
			it = this.cboList.iterator();
			while(it.hasNext()) 
				it.next().addItemListener(this);
	}
	
	 /**
	  * Only SELECTED events trigger a reload, so a change of selection reloads once rather than
	  * also on the deselect event.
	  */
	 public void itemStateChanged(ItemEvent e) {
		 if(e.getSource() instanceof GESComboBox && e.getStateChange() == ItemEvent.SELECTED) 
			refresh();		 		
	 }

}
