/*
 * Wraps the template stored procedures behind two caches and a set of direct list and manage
 * calls. The constructor wires each CacheItem to a CachePuller that calls back into
 * getSACTemplateCache or getSACTemplateProductCache, then registers this worker under the key
 * dtIUDSACTemplate. Every request goes through the inherited controlMgr.sendRequestReply.
 * Arguments are appended in the order the named procedure expects.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.CacheItem;
import com.zalrilio.feapp.CachePuller;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.sql.Timestamp;

public class TemplateWorker extends BaseWorker
{
	private CacheItem cacheTemplate = null;
	private CacheItem cacheTemplateProduct = null;

	public TemplateWorker(ControlManager controlMgr)
	{
		super(controlMgr);

		// Each puller forwards whatever object it receives to the matching loader below. The
		// loader rejects anything that is neither null nor a Timestamp.
		cacheTemplate = this.initCache(cacheTemplate, new CachePuller(){
			@Override
			public Object pull(Object obj) throws Exception
			{
				return TemplateWorker.this.getSACTemplateCache(obj);
			}});
		cacheTemplateProduct = this.initCache(cacheTemplateProduct, new CachePuller(){
			@Override
			public Object pull(Object obj) throws Exception
			{
				return TemplateWorker.this.getSACTemplateProductCache(obj);
			}});
		this.setCache("dtIUDSACTemplate", this);
	}

	public FXResultSet getSACTemplateCache(Object dtCacheTime) throws Exception
	{
		// A null time is allowed and appended as is, while any other non-Timestamp argument
		// returns null without sending a request.
		if(dtCacheTime!=null && !(dtCacheTime instanceof Timestamp)) return null;
		RequestCmd cmd = new RequestCmd("dbo.spCacheSACTemplateGet", 2);
		cmd.append((Timestamp)dtCacheTime);
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

		// The reply counts only when its first row has nResult equal to 1, and since next() has
		// already run, the caller gets the set positioned on that row. An empty reply or any other
		// result code yields null.
		if(rst.next() && rst.getInt("nResult")==1)
			return rst;
		return null;
	}

	public FXResultSet getSACTemplateProductCache(Object dtCacheTime) throws Exception
	{
		if(dtCacheTime!=null && !(dtCacheTime instanceof Timestamp)) return null;
		RequestCmd cmd = new RequestCmd("dbo.spCacheSACTemplateProductGet", 2);
		cmd.append((Timestamp)dtCacheTime);
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

		if(rst.next() && rst.getInt("nResult")==1)
			return rst;
		return null;
	}

	public FXResultSet getSACTemplateList() throws IOException, ExtendException
	{
		// Delegates with -1, the same value the two-argument append below pairs with the ID.
		return this.getSACTemplateList(-1);
	}

	public FXResultSet getSACTemplateList(int nID) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spSACTemplateListGet", 2);
		cmd.append(nID,-1);
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

		return rst;
	}

	public FXResultSet getSACTemplateProductList(int nID) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spSACTemplateProductListGet", 2);
		cmd.append(nID);

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

		return rst;
	}

	/**
	 * nType and nID are passed through unchanged, the session ID is taken from controlMgr rather
	 * than from the caller, and the boolean is sent as 1 or 0 to fit the BIT parameter.
	 */
	public FXResultSet manageSACTemplate(int nType, int nID, String sName, String sPartyCode, String sSettlementAC,
										 String sCcy, boolean bProductRestrict, String sProducts
			) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spSACTemplateManage", 2);

		cmd.append(controlMgr.getSessionID());	    //@sSessionID               VARCHAR(50),
		cmd.append(nType);	                    //@nType						INT,
		cmd.append(nID);	                    //@nID						INT,
		cmd.append(sName);	                    //@sName					VARCHAR(50),
		cmd.append(sPartyCode);	                //@sPartyCode				VARCHAR(20),
		cmd.append(sSettlementAC);	            //@sSettlementAC			VARCHAR(50),
		cmd.append(sCcy);	                    //@sCcy                     VARCHAR(20),
		cmd.append(bProductRestrict ? 1:0);	    //@bProductRestrict         BIT,
		cmd.append(sProducts);	                //@sProducts                VARCHAR(MAX)

		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

		return rst;
	}
}
