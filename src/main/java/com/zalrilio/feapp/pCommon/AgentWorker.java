/*
 * Fetches agent data from the server by stored procedure and keeps a cached copy of the agent
 * list. The constructor registers this worker under "dtIUDAgent" and then builds cacheAgent with
 * initCache, using a CachePuller that forwards the cache time to getAgentCache. The
 * getAgentCodeList overloads without a session read the cached result set, filter it against
 * branch lists from ControlManager, and build KVPairs whose key and value are both the agent code.
 * The other methods send one RequestCmd and return the reply unread.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.CacheItem;
import com.zalrilio.feapp.CachePuller;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.sql.Timestamp;

public class AgentWorker extends BaseWorker
{
    /**
     * Starts as null and is passed into initCache in the constructor. The CacheItem returned there
     * is what both cache-reading getAgentCodeList overloads use.
     */
    private CacheItem cacheAgent = null;
    
    public AgentWorker(ControlManager controlMgr)
    {
        super(controlMgr);
        
        this.setCache("dtIUDAgent", this);
        cacheAgent = this.initCache(cacheAgent, new CachePuller()
	        {
	            // Forwards the cache time given by the cache to getAgentCache, and any exception
	            // from the request leaves pull unchanged.
	            public Object pull(Object dtCacheTime) throws Exception
		        {
	                return getAgentCache(dtCacheTime);
		        }
	        });
    }

    /**
     * Returns null without contacting the server when dtCacheTime is neither null nor a Timestamp,
     * while a null time is sent as the parameter. Only the first row is checked: the result set is
     * returned only if that row's nResult is 1, and by then the cursor has already moved onto that
     * row.
     */
    public FXResultSet getAgentCache(Object dtCacheTime) throws Exception
    {
        if (dtCacheTime != null && !(dtCacheTime instanceof java.sql.Timestamp))
        {
            return null;
        }

        RequestCmd cmd = new RequestCmd("dbo.spCacheAgentListGet", 2);
        cmd.append((Timestamp)dtCacheTime);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        if (rst.next())
        {
            if (rst.getInt("nResult") == 1)
            {
                return rst;
            }
        }
        return null;
    }
    
    public FXResultSet getAgentSupervisorList(int nBranchCode, String sAgentCode) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spAgentSupervisorListGet", 2);
        cmd.append(nBranchCode, -1);
        cmd.append(sAgentCode);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }
    
    public FXResultSet getAgentSubordinateExludedList(int nBranchCode, String sAgentCode) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spAgentSubordinateExcludedListGet", 2);
        cmd.append(nBranchCode, -1);
        cmd.append(sAgentCode);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }

    public FXResultSet getAgentList(String sessionID, int nBranchCode) throws IOException, ExtendException
    {
        return this.getAgentList(sessionID, nBranchCode, null);
    }

    public FXResultSet getAgentList(String sessionID, int nBranchCode, String sAgentCode) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spAgentListGet", 2);
        cmd.append(sessionID);
        cmd.append(nBranchCode, -1);
        cmd.append(sAgentCode);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }
    
    /**
     * Walks the cached agent result set and keeps a row only when contains finds a KVPair of its
     * nBranchCode and sAgentCode in the list from getBranchList. Each kept row adds a pair whose
     * key and value are both the agent code.
     */
    public FastArrayList getAgentCodeList() throws Exception
    {
    	FastArrayList listAccessibleBranch = controlMgr.getBranchList(Boolean.valueOf(true), Boolean.valueOf(true), true);
    	
        FXResultSet rst = (FXResultSet)cacheAgent.getCacheObject();
        FastArrayList listAgent = new FastArrayList();
        while (rst.next())
        {
        	if (listAccessibleBranch.contains(new KVPair(rst.getInt("nBranchCode"), rst.getString("sAgentCode"))))
        	{
        		listAgent.add(new KVPair(rst.getString("sAgentCode"), rst.getString("sAgentCode")));
        	}
        }
        
        return listAgent;
    }
    
    /**
     * Keeps a row only if its branch code, boxed as an Integer, is in the accessible-branch list
     * and equals nBranchCode. For example, with nBranchCode 5, a row of branch 5 is kept only when
     * Integer 5 is in that list, and a row of branch 7 never is.
     */
    public FastArrayList getAgentCodeList(int nBranchCode) throws Exception
    {
    	FastArrayList listAccessibleBranch = controlMgr.getBranchList(Boolean.valueOf(true), true);
    	
        FXResultSet rst = (FXResultSet)cacheAgent.getCacheObject();
        FastArrayList listAgent = new FastArrayList();
        while (rst.next())
        {
        	if (listAccessibleBranch.contains(new Integer(rst.getInt("nBranchCode"))) && rst.getInt("nBranchCode") == nBranchCode)
        	{
        		listAgent.add(new KVPair(rst.getString("sAgentCode"), rst.getString("sAgentCode")));
        	}
        }
        
        return listAgent;
    }

    /**
     * Server-side form of the agent code list, filtered by session and branch instead of reading
     * the cache.
     */
    public FXResultSet getAgentCodeList(String sessionID, int nBranchCode) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spAgentCodeListGet", 2);
        cmd.append(sessionID);
        cmd.append(nBranchCode, -1);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Fifteen values are appended in this exact order, and bResetLoginCount is sent as 1 or 0
     * rather than as a boolean.
     */
    public FXResultSet manageAgent(String sessionID, int nAction, String sAgentCode, int nBranchCode, int nStatus, String sLoginID,
            String sPassword, boolean bResetLoginCount, String sFirstname, String sLastname, String sFirstNameCht, String sLastNameCht,
            String sTitle, String sSupervisor, String sEmail) throws IOException, ExtendException
    {       
        RequestCmd cmd = new RequestCmd("dbo.spAgentManage", 2);
        cmd.append(sessionID);
        cmd.append(nAction, -1);
        cmd.append(sAgentCode);
        cmd.append(nBranchCode, -1);
        cmd.append(nStatus, -1);
        cmd.append(sLoginID);
        cmd.append(sPassword);
        cmd.append(bResetLoginCount ? 1 : 0);
        cmd.append(sFirstname);
        cmd.append(sLastname);
        cmd.append(sFirstNameCht);
        cmd.append(sLastNameCht);
        cmd.append(sTitle);
        cmd.append(sSupervisor);
        cmd.append(sEmail);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Calls spRandomLoginIDGet with the constant 3 as its first parameter, ahead of the given
     * login ID.
     */
    public FXResultSet getAgentLoginID(String sLoginID) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spRandomLoginIDGet", 2);
        cmd.append(3);
        cmd.append(sLoginID);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }
}
