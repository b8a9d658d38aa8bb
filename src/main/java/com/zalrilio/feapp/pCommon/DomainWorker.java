/*
 * Sends domain and domain-parameter requests through controlMgr and returns each reply cast to
 * FXResultSet. Every parameter-management overload ends in the six-argument form, which appends
 * session, action, domain, name, type and value in that order.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;

public class DomainWorker extends BaseWorker
{
    
    public DomainWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }
    
    public FXResultSet getDomainList() throws IOException, ExtendException
    {
        // Only the session ID is sent. The procedure names in this class carry a dbo. prefix.
        RequestCmd cmd = new RequestCmd("dbo.spDomainListGet",2);
        cmd.append(controlMgr.getSessionID());
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;
    }

    public FXResultSet  getDomainParameterList() throws IOException, ExtendException
    {
        // Passes null as the domain code to the one-argument overload.
        return  getDomainParameterList(null);        
    }    
    
    public FXResultSet  getDomainParameterList(String sDomainCode) throws IOException, ExtendException
    {
        // No session ID is sent here, unlike getDomainList.
        RequestCmd cmd = new RequestCmd("dbo.spDomainParameterListGet",2);
        cmd.append(sDomainCode);
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;        
    }
    public FXResultSet  manageDomainParameter(String sessionID, int nAction, String sDomainCode, String sName) throws IOException, ExtendException
    {
        // Sends null for both type and value, so only session, action, domain and name carry data.
        return manageDomainParameter(sessionID, nAction, sDomainCode, sName,null, null);

    }    
    public FXResultSet  manageDomainParameter(String sessionID, int nAction, String sDomainCode, String sName, String sType, String sValue) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("dbo.spDomainParameterManage",2);
        cmd.append(sessionID);		 
        // The action goes through the two-argument append with -1, while the string arguments are
        // appended as given.
        cmd.append(nAction, -1);
        cmd.append(sDomainCode);
        cmd.append(sName);
        cmd.append(sType);
        cmd.append(sValue);
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
        return rst;        
    }
    public FXResultSet  manageDomainParameter(String sessionID, int nAction, String sDomainCode, String sName, String sValue) throws IOException, ExtendException
    {
        // Fixes the type to "varchar", so callers supply only the value.
        FXResultSet rst = manageDomainParameter(sessionID, nAction, sDomainCode, sName, "varchar", sValue);
        return rst;        
    }
    

}
