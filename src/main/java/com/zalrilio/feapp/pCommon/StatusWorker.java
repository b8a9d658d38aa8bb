/*
 * Fetches status lists for tables such as clients, email details, email drafts and distribution
 * channels. The fixed-table getters call the static getStatusList, which goes through the control
 * manager's cached lookup. By contrast, getStatusListForCache and getClientFilterredStatusList
 * build a RequestCmd for a stored procedure, send it with sendRequestReply and cast the reply to
 * FXResultSet. Table and column names come from the constants below.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;

public class StatusWorker extends BaseWorker
{
    public StatusWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }
    
    /**
     * Table-name constants, sent as the table argument of the status lookups.
     */
    public static final String TABLE_UNCLASSIFIED = "";
    public static final String TABLE_EMAIL_DETAIL = "tblEmailDetail";
    public static final String TABLE_EMAIL_DRAFT = "tblEmailDraft";
    public static final String TABLE_CLIENT = "tblClient";
    public static final String TABLE_DIST_CHANNEL = "tblDistChannel";
    public static final String TABLE_PRODUCT = "tblProduct";
    
    /**
     * Column-name constants: the email detail, draft, client and channel getters use nStatus, and
     * the unclassified email list uses nEmailStatus.
     */
    public static final String STATUS_STATUS = "nStatus";
    public static final String STATUS_EMAIL_STATUS = "nEmailStatus";
    
    public FXResultSet getEmailDetailStatusList(int nStatus) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getStatusList(controlMgr, TABLE_EMAIL_DETAIL, STATUS_STATUS, nStatus);
    }
    
    public FXResultSet getEmailDraftStatusList(int nStatus) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getStatusList(controlMgr, TABLE_EMAIL_DRAFT, STATUS_STATUS, nStatus);
    }
    
    /**
     * Pairs the unclassified table name with nEmailStatus, unlike the other fixed-table getters.
     */
    public FXResultSet getEmailStatusList(int nStatus) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getStatusList(controlMgr, TABLE_UNCLASSIFIED, STATUS_EMAIL_STATUS, nStatus);
    }
    
    public FXResultSet getClientStatusList(int nStatus) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getStatusList(controlMgr, TABLE_CLIENT, STATUS_STATUS, nStatus);
    }
    
    public FXResultSet getDistChannelStatusList(int nStatus) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getStatusList(controlMgr, TABLE_DIST_CHANNEL, STATUS_STATUS, nStatus);
    }
    
    /**
     * Delegates to the control manager's cached lookup instead of sending a request itself.
     * Because it is static, code without a worker instance can call it with any manager.
     */
    public static FXResultSet getStatusList(ControlManager controlMgr, String sTable, String sColumn, int nStatus) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return controlMgr.getCachedStatusList(sTable, sColumn, nStatus);
    }
    
    /**
     * Same as above, but also passes bEnabled through to the cached lookup.
     */
    public static FXResultSet getStatusList(ControlManager controlMgr, String sTable, String sColumn, int nStatus, boolean bEnabled) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return controlMgr.getCachedStatusList(sTable, sColumn, nStatus, bEnabled);
    }
    
    /**
     * Sends the uncached request, with table, column, status and an enabled flag as the stored
     * procedure's arguments, in that order.
     */
    public FXResultSet getStatusListForCache(ControlManager controlMgr, String sTable, String sColumn, int nStatus, boolean bEnabled) throws IOException, FXFieldNotFoundException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spStatusListGet", 2);
        cmd.append(sTable);
        cmd.append(sColumn);
        cmd.append(nStatus, -1);
        // The boolean is sent as 1 or 0.
        cmd.append(bEnabled ? 1 : 0);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        // The cast throws ClassCastException if the reply is not an FXResultSet.
        return (FXResultSet) reply;
    }
    
    /**
     * Passes 4 as the status to exclude from the client list, with enabled entries only.
     */
    public FXResultSet getClientStatusActiveList() throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getClientFilterredStatusList(controlMgr, TABLE_CLIENT, STATUS_STATUS, 4, true);
    }
    
    /**
     * Passes 1 as the excluded status, again with enabled entries only.
     */
    public FXResultSet getClientStatusProcessingList() throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getClientFilterredStatusList(controlMgr, TABLE_CLIENT, STATUS_STATUS, 1, true);
    }
    
    /**
     * Uses the manager given as the argument, which need not be the worker's own; the two getters
     * above pass the field.
     */
    public FXResultSet getClientFilterredStatusList(ControlManager controlMgr, String sTable, String sColumn, int nExcludedStatus, boolean bEnabled) throws IOException, FXFieldNotFoundException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spClientStatusListFilterGet", 2);
        cmd.append(sTable);
        cmd.append(sColumn);
        cmd.append(nExcludedStatus, -1);
        cmd.append(bEnabled ? 1 : 0);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }
}
