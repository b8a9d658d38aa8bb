/*
 * Reads and updates client subscriptions. Both methods send a stored-procedure request through the
 * control manager and return the reply cast to FXResultSet, and they share no state.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.sql.Date;

public class TempWorker extends BaseWorker
{
    public TempWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }
    
    public FXResultSet getSubscriptionList(String sSessionID, int nBranchCode, Date dtDate, String sClientCode, String sProductCode, String sReference) throws IOException, ExtendException
    {
        // Always null, so the domain-code argument of the request is always sent as null.
        String sDomainCode = null;
        
        // The seven arguments are appended in the order below, with the domain code fourth.
        RequestCmd cmd = new RequestCmd("spClientSubscriptionListGet", 2);
        cmd.append(sSessionID);
        cmd.append(nBranchCode, -1);
        cmd.append(dtDate);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sProductCode);
        cmd.append(sReference);
        
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }
    
    public FXResultSet manageSubscription(String sSessionID, int nID, int nStatus) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spClientSubscriptionManage", 2);
        cmd.append(sSessionID);
        // The subscription ID and then the new status follow the session ID.
        cmd.append(nID);
        cmd.append(nStatus);
        
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }
}
