package com.zalrilio.feapp;

import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;

import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.logging.Logger;

public class BaseWorker {
	/**
	 * the control manager that manages the current base worker
	 */
	protected ControlManager controlMgr = null;
	
	/**
	 * logger
	 */
	protected Logger log = null;
	protected LinkedList<CacheItem> listCache = null;
	
	/**
	 * Constructor
	 * 
	 * @param controlManager
	 */
	public BaseWorker(ControlManager controlManager)
	{
		controlMgr = controlManager;
		// The control manager must already hold its applet, because the logger is read from it
		// here; a null manager throws at once.
		log = controlMgr.getApplet().getLogger();
		
		listCache = new LinkedList<CacheItem>();
	}
	
	/**
	 * set cache object
	 * @param sCacheName
	 * @param owner
	 */
	protected void setCache(String sCacheName, BaseWorker owner)
	{
		controlMgr.setCache(sCacheName, owner);
	}
	
	/**
	 * refreshes all the cache against the given time
	 * @throws Exception
	 */
	protected void refresh(Timestamp dtRefresh) throws Exception
	{
		if (listCache == null || listCache.size()<1)
			return;
		
		// Each item pulls again only when dtRefresh differs from the time it last stored; the
		// returned objects are dropped, so this only updates the caches.
		for (CacheItem cache: listCache)
			cache.getCacheObject(dtRefresh);
	}
	
	/**
	 * initializes cache object
	 * @param cache
	 * @param puller
	 */
	protected CacheItem initCache(CacheItem cache, CachePuller puller)
	{
		// The item must be added here so that refresh and clear reach it; callers should keep the
		// returned item.
		cache = new CacheItem(puller);
		listCache.add(cache);
		return cache;
	}
	
	/**
	 * deletes and invalidated all the cache
	 * @throws Exception
	 */
	protected void clear() throws Exception
	{
		if (listCache == null || listCache.size()<1)
			return;
		
		for (CacheItem cache: listCache)
			cache.clear();
	}
	
	public int getApplicationID() {
		
		// Only an AssetManagementManager gives a nonzero ID; every other manager, and null, gives
		// 0.
		if( controlMgr instanceof AssetManagementManager ) {
			
			return 6;
		}
		else {
			
			return 0;
		}
	}
}
