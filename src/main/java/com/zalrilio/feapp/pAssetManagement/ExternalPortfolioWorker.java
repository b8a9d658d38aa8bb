/*
 * Builds requests for external portfolio data. These cover field-map and party lookups, writing
 * balances, holdings and transactions, reading the equity list, and keeping external-to-internal
 * account mappings. Each method appends its arguments in order to a RequestCmd, calls the
 * inherited control manager's sendRequestReply and casts the reply to FXResultSet. setData and
 * manageData choose the procedure from a table name, ignoring case, and return null without
 * sending anything when they don't recognise the table. manageData uses the same two transaction
 * procedures as setData.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;

public class ExternalPortfolioWorker extends BaseWorker {
    /**
     * Action code values. manageData forwards whatever nAction it receives, but only in its
     * balance and holding branches.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    
    public ExternalPortfolioWorker(ControlManager controlMgr_in) {
        super(controlMgr_in);
    }

    /**
     * Short form that fills only the domain, table and sub-key, leaving the descriptions and the
     * column filter null.
     */
    public FXResultSet getFieldMapList(String sDomainCode, String sTable, String sSubKey1) throws IOException, ExtendException, FXFieldNotFoundException {
        return getFieldMapList(sDomainCode, null, sTable, null, null, null, sSubKey1, null);
    }
    
    public FXResultSet getFieldMapList(String sDomainCode, String sDomainCodeDesc, String sTable, String sTableDesc, String sColumn, String sColumnDesc, String sSubKey1, String sSubKey1Desc) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientExternalFieldMapListGet",2);
        cmd.append(sDomainCode);
        cmd.append(sDomainCodeDesc);
        cmd.append(sTable);
        cmd.append(sTableDesc);
        cmd.append(sColumn);
        cmd.append(sColumnDesc);
        cmd.append(sSubKey1);
        cmd.append(sSubKey1Desc);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }

    /**
     * Passes null for all eight filters of the full overload.
     */
    public FXResultSet getPartyList () throws IOException, ExtendException, FXFieldNotFoundException {
        return getPartyList(null, null, null, null, null, null, null, null);
    }
    
    /**
     * Sends the same eight filter slots as getFieldMapList, in the same order, to the party list
     * procedure.
     */
    public FXResultSet getPartyList (String sDomainCode, String sDomainCodeDesc, String sTable, String sTableDesc, String sColumn, String sColumnDesc, String sSubKey1, String sSubKey1Desc) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientExternalPartyListGet",2);
        cmd.append(sDomainCode);
        cmd.append(sDomainCodeDesc);
        cmd.append(sTable);
        cmd.append(sTableDesc);
        cmd.append(sColumn);
        cmd.append(sColumnDesc);
        cmd.append(sSubKey1);
        cmd.append(sSubKey1Desc);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
        
    /**
     * Chooses one of four set procedures by table name, ignoring case. For example,
     * "TBLCLIENTEXTERNALHOLDING" selects the holding procedure. The date and the XML payload are
     * sent unchanged, and bKeepExisting as 1 or 0.
     */
    public FXResultSet setData(String sTable, String sSubKey1, String sSessionID, String sDomainCode, Date dtDate, String sXMLData, boolean bKeepExisting) throws IOException, ExtendException, FXFieldNotFoundException {
        String sCmd = null;
        if ("tblClientExternalBalance".equalsIgnoreCase(sTable)) {
            sCmd = "dbo.spClientExternalBalanceSet";
        } else if ("tblClientExternalHolding".equalsIgnoreCase(sTable)) {
            sCmd = "dbo.spClientExternalHoldingSet";
        } else if ("tblClientExternalInvestmentTrans".equalsIgnoreCase(sTable)) {
            sCmd = "dbo.spClientExternalInvestmentTransactionSet";
        } else if ("tblClientExternalCashTrans".equalsIgnoreCase(sTable)) {
            sCmd = "dbo.spClientExternalCashTransactionSet";
        }
        
        // A null or unrecognised table returns null without contacting the server, so callers must
        // check for null.
        if (sCmd == null) return null;
        
        RequestCmd cmd = new RequestCmd(sCmd,2);
        cmd.append(sSessionID);
        cmd.append(sDomainCode);
        cmd.append(dtDate);
        cmd.append(sXMLData);
        cmd.append(bKeepExisting? 1 : 0);

        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
    
    /**
     * The balance and holding tables use their manage procedures with the full argument list and
     * return at once. The two transaction tables fall through to the same set procedures as
     * setData and send only the session, domain, dtFrom, XML and bKeepExisting. In that case
     * nAction, the client code, override and keep-mapping are not sent.
     */
    public FXResultSet manageData(String sTable, String sSessionID, int nAction, String sDomainCode, String sClientCode, String sAccNo, String sProductCode, Date dtFrom, String sXMLData, boolean bOverride, boolean bKeepMapping, boolean bKeepExisting) throws IOException, ExtendException, FXFieldNotFoundException{
        String sCmd = null;
        
        if ("tblClientExternalBalance".equalsIgnoreCase(sTable)) {
        
            sCmd = "dbo.spClientExternalBalanceManage";
            RequestCmd cmd = new RequestCmd(sCmd,2);
            cmd.append(sSessionID);
            cmd.append(nAction);
            cmd.append(sDomainCode);
            cmd.append(sClientCode);
            // The balance branch sends the account number in the slot where the holding branch
            // sends the product code. The other arguments match.
            cmd.append(sAccNo);
            cmd.append(dtFrom);
            cmd.append(sXMLData);
            cmd.append(bOverride? 1 : 0);
            cmd.append(bKeepMapping? 1 : 0);
            cmd.append(bKeepExisting? 1 : 0);
            
            Serializable  result = controlMgr.sendRequestReply(cmd);
            return  (FXResultSet)result;            
        } else if ("tblClientExternalHolding".equalsIgnoreCase(sTable)) {
        
            sCmd = "dbo.spClientExternalHoldingManage";
            RequestCmd cmd = new RequestCmd(sCmd,2);
            cmd.append(sSessionID);
            cmd.append(nAction);
            cmd.append(sDomainCode);
            cmd.append(sClientCode);
            cmd.append(sProductCode);
            cmd.append(dtFrom);
            cmd.append(sXMLData);
            cmd.append(bOverride? 1 : 0);
            cmd.append(bKeepMapping? 1 : 0);
            cmd.append(bKeepExisting? 1 : 0);
            
            Serializable  result = controlMgr.sendRequestReply(cmd);
            return  (FXResultSet)result;            
        }
        
        if ("tblClientExternalInvestmentTrans".equalsIgnoreCase(sTable)) {
            sCmd = "dbo.spClientExternalInvestmentTransactionSet";
        } else if ("tblClientExternalCashTrans".equalsIgnoreCase(sTable)) {
            sCmd = "dbo.spClientExternalCashTransactionSet";
        }
        
        // Reached only when the table matches neither branch above nor either transaction name. It
        // returns null and sends no request.
        if (sCmd == null) return null;

        RequestCmd cmd = new RequestCmd(sCmd,2);
        cmd.append(sSessionID);
        cmd.append(sDomainCode);
        cmd.append(dtFrom);
        cmd.append(sXMLData);
        cmd.append(bKeepExisting? 1 : 0);

        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
    
    /**
     * Calls the equity list procedure whatever sTable is. The table and sub-key are sent last,
     * after the internal codes, the external codes and the date.
     */
    public FXResultSet getData(String sTable, String sSubKey1, Date dtDate, String sInternalDomainCode, String sInternalClientCode, String sExternalDomainCode, String sExternalClientCode) throws IOException, ExtendException, FXFieldNotFoundException {
    
        RequestCmd cmd = new RequestCmd("dbo.spClientExternalEquityListGet",2);
        cmd.append(sInternalDomainCode);
        cmd.append(sInternalClientCode);
        cmd.append(sExternalDomainCode);
        cmd.append(sExternalClientCode);
        cmd.append(dtDate);
        cmd.append(sTable);
        cmd.append(sSubKey1);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
   
    public FXResultSet getAccountMapping(String sDomainCode) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientExternalAccountMappingListGet",2);
        cmd.append(sDomainCode);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
    
    /**
     * Takes the session from the control manager instead of a parameter. It then sends the
     * external domain code, the external client code and the internal client code to be linked.
     */
    public FXResultSet setAccountMapping(String sExternalDomainCode, String sExternalClientCode, String sInternalClientCode) throws IOException, ExtendException, FXFieldNotFoundException {
        RequestCmd cmd = new RequestCmd("dbo.spClientExternalAccountMappingSet",2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(sExternalDomainCode);
        cmd.append(sExternalClientCode);
        cmd.append(sInternalClientCode);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
}
