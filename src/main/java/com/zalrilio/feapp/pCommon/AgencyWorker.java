/*
 * Sends stored-procedure requests about agencies and agency branches through the controlMgr
 * inherited from BaseWorker, and returns what comes back. Each method builds a RequestCmd from a
 * procedure name and 2, then appends its arguments in the positional order the procedure reads
 * them. It passes the command to sendRequestReply and casts the reply to FXResultSet. The two
 * status-list methods read that result set into a list of KVPair, while the other methods hand the
 * result set back unread.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.util.ArrayList;

public class AgencyWorker extends BaseWorker                                     	// Agency Worker class
{
	public AgencyWorker(ControlManager controlMgr)
    {
		super(controlMgr);
    }
	
	/**
	 * Asks spStatusListGet for the statuses of column nAgencyStatus in tblAgency and turns each
	 * row's nStatus and sDescription into a KVPair. A row lacking either field is skipped with a
	 * console message, and the loop goes on to the next row.
	 */
	public ArrayList getAgencyStatusList() throws ExtendException, IOException
    {      
        RequestCmd cmd = new RequestCmd("spStatusListGet", 2);
        cmd.append("tblAgency");
        cmd.append("nAgencyStatus");
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        ArrayList al = new ArrayList();
        while (rst.next())
        {
        	try
            {
        		al.add(new KVPair(rst.getInteger("nStatus").intValue(), rst.getString("sDescription")));
            }
            catch(FXFieldNotFoundException ex){
            	System.out.print("Status Fileds not found");
            }
        }
        
        // An empty list becomes null, so callers must test for null: two readable rows give a list
        // of size 2, but no rows, or only rows with missing fields, give null.
        return al.size() < 1 ? null : al;
    }
	
	/**
	 * Same steps as getAgencyStatusList, but for column nAgencyBrStatus of tblAgencyBr, with the
	 * same null-instead-of-empty result.
	 */
	public ArrayList getAgencyBrStatusList() throws ExtendException, IOException
    {
        RequestCmd cmd = new RequestCmd("spStatusListGet", 2);
        cmd.append("tblAgencyBr");
        cmd.append("nAgencyBrStatus");
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        ArrayList al = new ArrayList();
        while (rst.next())
        {
        	try
            {
        		al.add(new KVPair(rst.getInteger("nStatus").intValue(), rst.getString("sDescription")));
            }
            catch(FXFieldNotFoundException ex){
            	System.out.print("Status Fileds not found");
            }
        }
        
        return al.size() < 1 ? null : al;
    }
	
	/**
	 * Passes -1 as the status, the same number getAgencyList(int) gives append as its second
	 * argument.
	 */
	public FXResultSet getAgencyList() throws IOException, ExtendException
    {
        return this.getAgencyList(-1);
    }
	
	public FXResultSet getAgencyList(int nStatus) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spAgencyListGet", 2);
        cmd.append(nStatus, -1);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }
	
	/**
	 * Short form for actions that need only the agency code: name fields go as null and status as
	 * -1.
	 */
	public FXResultSet manageAgency(String sessionID, int nAction, String sAgencyCode) throws IOException, ExtendException
    {
        return this.manageAgency(sessionID, nAction, sAgencyCode, null, null, null, -1);
    }
	
	public FXResultSet manageAgency(String sessionID, int nAction, String sAgencyCode, String sAgencyName, String sAgencyCht,
			String sAgencyChs, int nStatus) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spAgencyManage", 2);
        // Append order must match the procedure's parameter order, because the values are
        // positional.
        cmd.append(sessionID);
        cmd.append(nAction, -1);
        cmd.append(sAgencyCode);
        cmd.append(sAgencyName);
        cmd.append(sAgencyCht);
        cmd.append(sAgencyChs);
        cmd.append(nStatus, -1);
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }
}
