/*
 * Sends login, password, security-setting and function-authorization commands to the server
 * through the inherited controlMgr. Query methods build their RequestCmd with 2 and return the
 * reply as FXResultSet. Update methods build it with 1, cast the reply to Integer, log that code
 * through the inherited log and return it as an int. getManagePasswordMessage turns a code into
 * display text without contacting the server.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.io.Serializable;

public class SecurityWorker extends BaseWorker 
{
        
    public SecurityWorker(ControlManager controlMgr) 
    {
        super(controlMgr);
    }
    
    public FXResultSet getAgentClientLogin(
            String loginIDFrom,
            String loginID,
            int nBranchCode,
            int nAgentStatusType,
            int nClientStatusType)
            throws IOException, ExtendException
    {
        // Arguments go in declaration order: the two login IDs first, then the branch code and the
        // two status types.
        RequestCmd cmd = new RequestCmd("spBOAgentClientLoginGet", 2);
        cmd.append(loginIDFrom);
        cmd.append(loginID);
        cmd.append(nBranchCode);
        cmd.append(nAgentStatusType);
        cmd.append(nClientStatusType);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    /**
     * The status code is unboxed, so a null reply would throw NullPointerException. loginID is
     * appended between branchCode and password.
     */
    public int manageAgentClientLogin(
            String sessionID, 
            String agentCode, 
            String clientCode, 
            int branchCode, 
            String loginID, 
            String password) 
            throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spBOAgentClientLoginManage", 1);
        cmd.append(sessionID);
        cmd.append(agentCode);
        cmd.append(clientCode);
        cmd.append(branchCode);
        cmd.append(loginID);
        cmd.append(password);
        Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
        // The code is logged before unboxing, so a null reply appears in the log as "null" just
        // before the exception.
        log.info("Manage Agent Client Login: " + reply);
        return reply.intValue();
    }
    
    public int resetUserPassword(String sessionID, String sUser, String sPassword)
            throws IOException, ExtendException
    {
        // The password is sent exactly as passed in; this method neither changes nor checks it.
        RequestCmd cmd = new RequestCmd("dbo.spUserPasswordReset", 1);
        cmd.append(sessionID);
        cmd.append(sUser);
        cmd.append(sPassword);
        // As in the other update methods, the Integer is unboxed on return, so a null reply throws
        // NullPointerException after logging.
        Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
        log.info("User Password Reset: " + reply);
        return reply.intValue();    
    }
    
    public int resetDealerPassword(String sessionID, String sDealerUsername, String sPassword)
            throws IOException, ExtendException
    {
        // Uses the same layout as resetUserPassword, against the dealer procedure, with the dealer
        // username in place of the user.
        RequestCmd cmd = new RequestCmd("spBODealerPasswordReset", 1);
        cmd.append(sessionID);
        cmd.append(sDealerUsername);
        cmd.append(sPassword);
        Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
        log.info("Dealer Password Reset: " + reply);
        return reply.intValue();    
    }
    
    public int manageSecuritySetting(int branchCode, String sType, int nLoginFailLock, int nPasswordAgeDay, int nPasswordRemindDay, int nPasswordMinLength, int nPasswordKeep)
            throws IOException, ExtendException
    {
        // The branch code leads, then the type and the five numeric policy values in declaration
        // order.
        RequestCmd cmd = new RequestCmd("spSecuritySettingManage", 1);
        cmd.append(branchCode);
        cmd.append(sType);
        cmd.append(nLoginFailLock);
        cmd.append(nPasswordAgeDay);
        cmd.append(nPasswordRemindDay);
        cmd.append(nPasswordMinLength);
        cmd.append(nPasswordKeep);
        Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
        log.info("Manage Security Setting: " + reply);
        return reply.intValue();    
    }
    
    /**
     * Maps known codes to text, e.g. 50 gives "No Permission - Failed". Any other value falls to
     * the default, so 7 gives "Unknown Error : 7" and 0 gives "Unknown Error : 0".
     */
    public String getManagePasswordMessage(int nValue)
    {
        String sRet = "";
        switch(nValue)
        {
        case 1:
            sRet = "Success";
            break;
            
        case 10:
            sRet = "Invalid User Session - Failed";
            break;
            
        case 11:
            sRet = "User Not Exists - Failed";
            break;
            
        case 12:
            sRet = "Transaction Error - Failed";
            break;
            
        case 50:
            sRet = "No Permission - Failed";
            break;
            

        default:
            sRet = "Unknown Error : " + String.valueOf(nValue);
            break;
        }
        
        return sRet;
    }
    
    /**
     * Looks up settings by type; the other overload looks them up by user name through a different
     * procedure.
     */
    public FXResultSet getSecuritySetting(int nBranchCode,String sType)
            throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spSecuritySettingGet", 2);
        cmd.append(sType);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;    
    }
    
    public FXResultSet getSecuritySetting(String sUser)
            throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spUserSecuritySettingGet", 2);
        cmd.append(sUser);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;    
    }
    
    public int setFunctionAuthorization(String sessionID, String functionTypes, int roleID)
            throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spBOFunctionAuthorizationSet", 1);
        cmd.append(sessionID);
        // functionTypes is sent as one unchanged string, followed by roleID.
        cmd.append(functionTypes);
        cmd.append(roleID);
        Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
        log.info("Set Function Authorization: " + reply);
        return reply.intValue();
    }
}
