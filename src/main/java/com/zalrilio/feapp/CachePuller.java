/*
 * Loads data for a CacheItem; a null result leaves the cached value unchanged.
 */
package com.zalrilio.feapp;

public abstract class CachePuller {

	public CachePuller()
	{
	}
	
	public abstract Object pull(Object cache) throws Exception;
}
