/*
 * Wraps email procedures for listing and reading emails, generating welcome and password mails,
 * creating batch letters, and creating, sending or deleting drafts. Each method appends its
 * arguments in the positional order of the named procedure, sends them through
 * controlMgr.sendRequestReply and casts the reply. Every method returns FXResultSet except
 * createEmailDraft, which returns an int. Booleans are sent as 1 or 0. Some optional ints use
 * append with a second argument of -1, matching the -1 defaults that the shorter overloads pass;
 * dates are java.sql.Date.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;

public class EmailWorker extends BaseWorker
{    
    public EmailWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }

    public FXResultSet getEmailList(Date dtFrom, Date dtTo, int nTray, int nStatus) throws IOException, ExtendException
   	{
       // Defaults the email type to -1.
       return getEmailList(dtFrom, dtTo, nTray, nStatus, -1);
 	}
 	
    public FXResultSet getEmailList(Date dtFrom, Date dtTo, int nTray, int nStatus, int nEmailtype) throws IOException, ExtendException
   	{
        RequestCmd cmd = new RequestCmd("spEmailListGet",2);
        // Dates and tray are appended as given, while status and email type use the -1 form.
        cmd.append(dtFrom);
        cmd.append(dtTo);
        cmd.append(nTray);
        cmd.append(nStatus, -1);
        cmd.append(nEmailtype, -1);
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

        return rst;
 	}

    public FXResultSet getEmailContent(int nID, int nTray) throws IOException, ExtendException
   	{
       // Looks up by ID: sends null for both timestamps and -1 for status.
       return getEmailContent(nID, null, null, nTray, -1);
 	}
 	
    public FXResultSet getEmailContent(Timestamp dtCreate, Timestamp dtSent, int nTray, int nStatus) throws IOException, ExtendException
   	{
       // Looks up by timestamps: sends -1 in the ID slot.
       return getEmailContent(-1, dtCreate, dtSent, nTray, nStatus);
 	}
 	
    public FXResultSet getEmailContent(int nID, Timestamp dtCreate, Timestamp dtSent, int nTray, int nStatus) throws IOException, ExtendException
   	{
        RequestCmd cmd = new RequestCmd("spEmailContentGet",2);
        cmd.append(nID, -1);
        cmd.append(dtCreate);
        cmd.append(dtSent);
        // nTray is appended as given in every overload, while ID and status use the -1 form.
        cmd.append(nTray);
        cmd.append(nStatus, -1);
        
        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

        return rst;
 	}
 	public FXResultSet genWelcomeEmail(String sSessionID, String sClientCode) throws IOException, ExtendException
	{
	    RequestCmd cmd = new RequestCmd("spEmailClientWelcomeGen",2);
	    // Here and in the methods below, the caller supplies the session ID instead of it being
	    // read from controlMgr.
	    cmd.append(sSessionID);
	    cmd.append(sClientCode);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}			

    public FXResultSet CreateCSEmail(String sSessionID, String sClientCode, String sDomainCode, String sWelcomeLetterUrl) throws IOException, ExtendException
	{
	    // Sends session, client, domain and the welcome letter URL, in that order.
	    RequestCmd cmd = new RequestCmd("spEmailCSCreate",2);
	    cmd.append(sSessionID);
	    cmd.append(sClientCode);
	    cmd.append(sDomainCode);
	    cmd.append(sWelcomeLetterUrl);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}			
    public FXResultSet  sendCSWelcomeLetterBatch(String sSessionID, String sDomainCode, int nBranchCode, String sAgentCode, String sClientCode, Date dtIssueDate, Date dtClientInception, boolean bShowResendCoverPage) throws IOException, ExtendException, FXFieldNotFoundException
	{
	    RequestCmd cmd = new RequestCmd("spEmailWelcomeBatchCreateAA",2);
	    cmd.append(sSessionID);
	    cmd.append(sDomainCode);
	    // nBranchCode is appended plainly here, while the confirmation, contract-note and password
	    // batches use the -1 form for it.
	    cmd.append(nBranchCode);
	    cmd.append(sAgentCode);
	    cmd.append(sClientCode);
	    cmd.append(dtIssueDate);
	    cmd.append(dtClientInception);
	    // The boolean is sent as an int: true becomes 1, false becomes 0.
	    cmd.append(bShowResendCoverPage ? 1 : 0);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}			
    public FXResultSet  sendConfirmationNoticeBatch(String sSessionID, String sDomainCode, int nBranchCode, String sClientCode, Date dtIssueDate, boolean bShowResendCoverPage) throws IOException, ExtendException, FXFieldNotFoundException
	{
	    RequestCmd cmd = new RequestCmd("spEmailConfirmationNoticeBatchCreateAA",2);
	    cmd.append(sSessionID);
	    cmd.append(sDomainCode);
	    cmd.append(nBranchCode, -1);
	    cmd.append(sClientCode);
	    cmd.append(dtIssueDate);
	    cmd.append(bShowResendCoverPage ? 1 : 0);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}			
	public FXResultSet  sendContractNoteBatch(String sSessionID, int nBranchCode, String sDomainCode, Date dtDateFrom, Date dtDateTo, String sSIDFrom,String sSIDTo,String sAccountNoFrom, String sAccountNoTo, int nSide, String sProductTypeArr, String sProductCodeArr) throws IOException, ExtendException, FXFieldNotFoundException
	{
	    // Sends from/to pairs for dates, SIDs and account numbers. The product type and product
	    // code lists each travel as a single string.
	    RequestCmd cmd = new RequestCmd("spEmailContractNoteSubscriptionRedemptionBatchCreateAA",2);
	    cmd.append(sSessionID);
	    cmd.append(nBranchCode, -1);
	    cmd.append(sDomainCode);
	    cmd.append(dtDateFrom);
	    cmd.append(dtDateTo);
	    cmd.append(sSIDFrom);
	    cmd.append(sSIDTo);
	    cmd.append(sAccountNoFrom);
	    cmd.append(sAccountNoTo);
	    // nSide uses the -1 form, like nBranchCode above.
	    cmd.append(nSide, -1);
	    cmd.append(sProductTypeArr);
	    cmd.append(sProductCodeArr);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}			
    public FXResultSet  sendPasswordRegenerationLetterBatch(String sSessionID, String sDomainCode,  int nBranchCode, String sClientCode, Date dtIssueDate, boolean bShowResendCoverPage) throws IOException, ExtendException, FXFieldNotFoundException
	{
	    // The argument order matches sendConfirmationNoticeBatch: session, domain, branch, client,
	    // issue date, cover-page flag.
	    RequestCmd cmd = new RequestCmd("spEmailPasswordRegenerationBatchCreateAA",2);
	    cmd.append(sSessionID);
	    cmd.append(sDomainCode);
	    cmd.append(nBranchCode, -1);
	    cmd.append(sClientCode);
	    cmd.append(dtIssueDate);
	    cmd.append(bShowResendCoverPage ? 1 : 0);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}	
	public FXResultSet  CSResetClientPassword(String sSessionID, String sDomainCode, String sClientCode) throws IOException, ExtendException
	{
	    // Takes the same three arguments in the same order as CreateCSEmailResetClientPassword
	    // below; only the procedure name differs.
	    RequestCmd cmd = new RequestCmd("spCSResetClientPassword",2);
	    cmd.append(sSessionID);
	    cmd.append(sDomainCode);
	    cmd.append(sClientCode);
	    
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}			
    public FXResultSet  CreateCSEmailResetClientPassword(String sSessionID, String sDomainCode, String sClientCode) throws IOException, ExtendException
	{
	    RequestCmd cmd = new RequestCmd("spEmailCSResetClientPassword",2);
	    cmd.append(sSessionID);
	    cmd.append(sDomainCode);
	    cmd.append(sClientCode);
	    
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}	
	public FXResultSet createEmailDraftClientWelc(String sSessionID, String sClientCodeArr) throws IOException, ExtendException
	{
	    // The client codes go as one string whose format is set by the caller.
	    RequestCmd cmd = new RequestCmd("spEmailDraftClientWelcCreateBatch",2);
	    cmd.append(sSessionID);
	    cmd.append(sClientCodeArr);
	    
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}
	public FXResultSet     sendEmailStatementAck( String sSessionID,
														 int   nLangType,
														 int   nBranchCode,
														 String sAgentCode,
														 String sClientCode,
														 Date dtFrom,
														 Date dtTo,
														 boolean bInclWithBalance,
														 boolean bInclWithHolding,
														 boolean bInclWithTransaction,
														 boolean bInclWithNothing,
														 Date dtIssueDate,
														 boolean bMonthlyStmt,
														 int   nClientStatus,
														 String sDomainCode) throws IOException, ExtendException
	{
		  // Every int here, including nBranchCode and nClientStatus, is appended plainly. The four
		  // inclusion flags and bMonthlyStmt each become 1 or 0, and the domain comes last,
		  // whereas most batch methods above send it second.
		  RequestCmd cmd = new RequestCmd("spEmailClientStatementAcknowledgementForAA",2);
		  cmd.append(sSessionID);
		  cmd.append(nLangType);
		  cmd.append(nBranchCode);
		  cmd.append(sAgentCode);
		  cmd.append(sClientCode);
		  cmd.append(dtFrom);
		  cmd.append(dtTo);
		  cmd.append(bInclWithBalance ? 1:0);
		  cmd.append(bInclWithHolding ? 1:0);
		  cmd.append(bInclWithTransaction ? 1:0);
		  cmd.append(bInclWithNothing ? 1:0);
		  cmd.append(dtIssueDate);
		  cmd.append(bMonthlyStmt ? 1:0);
		  cmd.append(nClientStatus);
		  cmd.append(sDomainCode);
		  FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd); 
		  return rst;					
	}	
	public FXResultSet createEmailStatementReminder(String sSessionID, String sClientCodeArr, int nType) throws IOException, ExtendException
	{
	    // nType is appended plainly, after the client code string.
	    RequestCmd cmd = new RequestCmd("spEmailDraftEmailReminderCreateBatch",2);
	    cmd.append(sSessionID);
	    cmd.append(sClientCodeArr);
	    cmd.append(nType);
	    FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
	    return rst;
	}
    public FXResultSet createEmail(String sSessionID,
                                   String sFrom,
                                   String sTo,
                                   String sCc,
                                   String sBcc,
                                   String sSubject,
                                   String sContent,
                                   String sRemarks,
                                   int nType) throws IOException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spEmailCreate",2);
        cmd.append(sSessionID);
        cmd.append(sFrom);
        cmd.append(sTo);
        cmd.append(sCc);
        cmd.append(sBcc);
        cmd.append(sSubject);
        cmd.append(sContent);
        cmd.append(sRemarks);
        // nType uses the -1 form here, unlike in createEmailDraft.
        cmd.append(nType, -1);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

        return rst;
    }

    public int createEmailDraft(String sSessionID,
                                 String sFrom,
                                 String sTo,
                                 String sCc,
                                 String sBcc,
                                 String sSubject,
                                 String sContent,
                                 String sRemarks,
                                 int nType) throws IOException, ExtendException
    {
        // Unlike createEmail, the RequestCmd is built with 1 instead of 2, and the reply is read
        // as an Integer holding the email ID.
        RequestCmd cmd = new RequestCmd("spEmailDraftCreate",1);
        cmd.append(sSessionID);
        cmd.append(sFrom);
        cmd.append(sTo);
        cmd.append(sCc);
        cmd.append(sBcc);
        cmd.append(sSubject);
        cmd.append(sContent);
        cmd.append(sRemarks);
        // nType is sent without the -1 marker.
        cmd.append(nType);

        // A non-Integer reply throws ClassCastException, and a null reply makes the unboxing below
        // throw NullPointerException.
        Integer reply = (Integer) controlMgr.sendRequestReply(cmd);
        
        int nEmailID = (int) reply;
        
        return nEmailID;
    }

    public FXResultSet sendEmailDraft(String sSessionID, String sIDArray) throws IOException, ExtendException
	{
	    // Sends the draft IDs with action 2.
	    return manageEmailDraft(sSessionID, 2, sIDArray);
	}
    
	public FXResultSet deleteEmailDraft(String sSessionID, String sIDArray) throws IOException, ExtendException
    {
        // Sends the draft IDs with action 3.
        return manageEmailDraft(sSessionID, 3, sIDArray);
    }
	
    public FXResultSet manageEmailDraft(String sSessionID, int nAction, String sIDArray) throws IOException, ExtendException
	{
        // The action is appended plainly, and the draft IDs go as one caller-formatted string.
        RequestCmd cmd = new RequestCmd("spEmailDraftManage",2);
        cmd.append(sSessionID);
        cmd.append(nAction);
        cmd.append(sIDArray);

        FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);

        return rst;
	}
}
