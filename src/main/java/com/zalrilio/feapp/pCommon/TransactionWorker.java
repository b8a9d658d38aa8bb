/*
 * Serves currency data through a cached result set and loads reference date types directly. The
 * constructor registers this worker under dtIUDCurrency and wires the currency cache to
 * getCurrencyCache. getCurrency, getCurrencyList and getCcyScale all read through that cache.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.CacheItem;
import com.zalrilio.feapp.CachePuller;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.logging.Level;

public class TransactionWorker extends BaseWorker
{
	private CacheItem cacheCurrency = null;
		
	public TransactionWorker(ControlManager controlMgr)
	{
		super(controlMgr);
		setCache("dtIUDCurrency", this);
		cacheCurrency = initCache(cacheCurrency, new CachePuller(){
			@Override
			public Object pull(Object obj) throws Exception
			{
				return getCurrencyCache(obj);
			}});
	}
		
	public FXResultSet getCurrencyCache(Object dtCacheTime) throws Exception
	{
		if(dtCacheTime!=null && !(dtCacheTime instanceof Timestamp)) return null;
		RequestCmd cmd = new RequestCmd("dbo.spCacheCurrencyListGet", 2);
		cmd.append((Timestamp)dtCacheTime);
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		
		// The reply is kept only if its first row reports nResult 1, and the returned set has
		// already moved to that row.
		if(rst.next() && rst.getInt("nResult")==1)
		    return rst;
		
		return null;
	}
	
	public ArrayList getRefereceDateType() throws Exception
	{
		RequestCmd cmd = new RequestCmd("dbo.spRefereceDateTypeGet", 2);
		
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		
		ArrayList al = new ArrayList();
		
		try 
		{
			while (rst.next())
			    al.add(new KVPair(rst.getInt("nType"),rst.getString("sCode")));
		} 
		catch (FXFieldNotFoundException e) 
		{
			// A missing field is logged, and the pairs read so far are still returned.
			log.log(Level.SEVERE,"Error getting function mapping", e);
		}
		
		return al;
	}	
	
	public FXResultSet getCurrency() throws Exception
	{
		FXResultSet rst = (FXResultSet)cacheCurrency.getCacheObject();		
		return rst;
	}
	
	public ArrayList getCurrencyList() throws Exception
	{
		FXResultSet rst = getCurrency();
		ArrayList al = new ArrayList();		
		while(rst.next())		
			al.add(new KVPair(rst.getString("sCcy"),rst.getString("sCcy")));
		
		// An empty currency list is reported as null rather than an empty list, so callers must
		// check for null.
		return al.size() < 1 ? null : al;
	}
	
	public int getCcyScale(String sCcy) throws Exception
	{
		FXResultSet rst = getCurrency();		
		ArrayList al = new ArrayList();		
		while(rst.next())		
		{
			// Matching ignores case, and the first matching row's nDecimal wins, so USD matches a
			// row whose sCcy is usd. With no match, the Balance scale from DatatypeLimit is
			// returned.
			if(sCcy.equalsIgnoreCase(rst.getString("sCcy")))
				return rst.getInt("nDecimal");
		}
		
		return DatatypeLimit.getNumericScale("Balance");
	}
}
