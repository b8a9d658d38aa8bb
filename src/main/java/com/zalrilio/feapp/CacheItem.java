/*
 * Holds one value loaded on demand by a CachePuller and reloads it when the caller's integer or
 * timestamp key differs from the key of the last successful pull; a null pull keeps the old value
 * and key. Result sets are rewound before being returned.
 */
package com.zalrilio.feapp;

import com.zalrilio.model.FXResultSet;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

public class CacheItem {
	private CachePuller puller = null;
	private Object cache = null;
	private Timestamp dtCacheTime = null; //cache refresh trigger by datetime 
	private int chg = Integer.MIN_VALUE;//cache refresh trigger by integer
	
	public CacheItem(CachePuller puller)
	{
		this.puller = puller;
	}
	
	/**
	 * Pass in - integer 
	 * @param newChg
	 * @return
	 */
	public Object getCacheObject(int newChg) throws Exception {
		// Example: after a pull with key 5, a call with 5 returns the stored value; a call with 6,
		// or any call while nothing is cached, pulls again.
		if (this.chg != newChg || this.cache == null)
		{
			Object obj = puller.pull(this.cache);
			if (obj != null)
			{
				this.cache = obj;
				this.chg = newChg;
			}
		}
		return this.cache;
	}
	
	// get cache object by data time
	public Object getCacheObject(Timestamp dtTime) throws Exception 
	{
		if (dtCacheTime == null || cache == null || !dtCacheTime.equals(dtTime)) {
			// The puller receives the previous refresh time, not dtTime.
			Object obj = puller.pull(this.getCacheTime());
			if (obj != null) {
				cache = obj;
				dtCacheTime = dtTime;
			}
		}
		
		if(cache instanceof FXResultSet){
			return getCacheResultSet((FXResultSet) cache);
		}
		return cache;
	}
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public Object getCacheObject() throws Exception 
	{
		if(cache != null){
			if(cache instanceof FXResultSet){
				return getCacheResultSet((FXResultSet) cache);
			}
			return cache;
		}
		return getCacheObject((Timestamp)null);

	}
	
	private Object getCacheResultSet(FXResultSet rst) throws Exception{
		rst.beforeFirst();
		return rst;
	}

	/**
	 * Emptying a collection or map also empties it for anyone else holding that object.
	 */
	public void invalidate() {
		if( cache instanceof Collection )
			((Collection)cache).clear();
		
		if( cache instanceof Map )
			((Map)cache).clear();
		
		cache = null;
	}
	
	public void clear() {
		invalidate();
		puller = null;
		chg = Integer.MIN_VALUE;
		dtCacheTime = null;
	}
	
	/**
	 * @return the dtCacheTime
	 */
	public Timestamp getCacheTime() {
		return dtCacheTime;
	}
}
