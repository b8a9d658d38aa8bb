/*
 * Sends day-end, trade-date and month-end statement requests through the inherited control manager
 * and turns the replies into ints, strings or result sets, and adds a few local code-to-text
 * lookups. Each request method builds a RequestCmd named after a server procedure, appends its
 * arguments in order, calls sendRequestReply and casts the reply, so a reply of another type
 * throws ClassCastException. The statement-batch helpers all start from getStatementBatchByDate,
 * and getOrCreateStatementBatch adds creation and user dialogs on top of it. isMarketActive builds
 * on checkDayEndStep, while the get...Result and getStepStatusMessage methods only map codes to
 * display text and send no request.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

import javax.swing.JOptionPane;

/**
 * Adds asset-management day-end requests to the common day-end worker, using the controlMgr and
 * log fields it inherits from it.
 */
public class DayEndWorker extends com.zalrilio.feapp.pCommon.DayEndWorker {

    public DayEndWorker(ControlManager controlMgr_in) {
        super(controlMgr_in);
    }
    
    /**
     * Asks the server to activate the market for the session, with a trailing 0 as a second
     * argument, and returns the integer code. A null reply would throw NullPointerException at
     * intValue(). The codes getActivateMarketResult knows are -10, 1, 10 and 11.
     */
    public int activateMarket(String sessionID) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spDayEndMarketActivate",1);
        cmd.append(sessionID);
        cmd.append(0);
        Integer  result = (Integer)controlMgr.sendRequestReply(cmd);
        if(log.isLoggable(java.util.logging.Level.INFO)) log.info("Day-end Market Activate: " + result);
        return result.intValue();
    }

    /**
     * Starts day-end for the session with the next trade date. enforced is sent as 1 or 0 and is
     * followed by a trailing 0. The integer reply is logged only when INFO is enabled and then
     * returned.
     */
    public int startDayEnd(String sessionID, Date nextTrade, boolean enforced) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spDayEndStart",1);
        
        System.out.println(sessionID + "  " + nextTrade + " " + enforced);
        cmd.append(sessionID);
        cmd.append(nextTrade);
        cmd.append(enforced ? 1 : 0);
        cmd.append(0);
        Integer  result = (Integer)controlMgr.sendRequestReply(cmd);
        if(log.isLoggable(java.util.logging.Level.INFO)) log.info("Start Day-end: " + result);
        return result.intValue();
    }

    /**
     * Returns the day-end step number the server reports for the given argument. isMarketActive
     * calls it with null and treats any value above 1 as an inactive market.
     */
    public int checkDayEndStep(String sMLDE) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spDayEndStepCheck",1);
        cmd.append(sMLDE);
        Integer result = (Integer)controlMgr.sendRequestReply(cmd);
        return result.intValue();
    }
    
    /**
     * Sends no arguments and returns the server's string reply as it is, with no date parsing.
     */
    public String findNextTradeDate() throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spDayEndNextTradeDateFind",5);
        String result = (String)controlMgr.sendRequestReply(cmd);
        if(log.isLoggable(java.util.logging.Level.INFO)) log.info("Day-end next Trade Date Find: " + result);
        return result;
    }
    public FXResultSet updateNextTradeDate(String sessionID, Date newTradeDate) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("spBONextTradeDateUpdate",2);
        cmd.append(sessionID);
        cmd.append(newTradeDate);
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
    
    /**
     * Finds the status in two requests. The by-date lookup gives nStatementBatchID from its first
     * row, and then spStatementBatchStatusGet returns nBatchStatus in its first row. When no batch
     * exists for the date it returns -1 and skips the second request. For example, a batch with ID
     * 42 sends 42 and returns the status read back.
     */
    public int getMonthEndStatementBatchStatus(Date dtStatement) throws IOException, ExtendException, FXFieldNotFoundException {
        FXResultSet rst = getStatementBatchByDate(dtStatement);
        if (rst.size() == 0) return -1;
        rst.first();
        int nStatementBatchID = rst.getInt("nStatementBatchID");
        
        RequestCmd cmd = new RequestCmd("spStatementBatchStatusGet",2);
        cmd.append(nStatementBatchID);
        Serializable result = controlMgr.sendRequestReply(cmd);
        rst = (FXResultSet)result;
        rst.first();
        return rst.getInt("nBatchStatus");
    }
      
    public FXResultSet getStatementBatchByDate(Date dtStatement) throws IOException, ExtendException{
        RequestCmd cmd = new RequestCmd("spStatementBatchByDateGet",2);
        cmd.append(dtStatement);
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
     
    /**
     * Reads nBatchStatus straight from the first by-date row instead of asking a second procedure.
     * A null or empty result gives -1.
     */
    public int getStatementBatchStatus(Date dtStatement)throws IOException, ExtendException, FXFieldNotFoundException{
        int nReturn = -1;
        FXResultSet rst = getStatementBatchByDate(dtStatement);
        if (rst != null && rst.size()>0){
            rst.beforeFirst();
            rst.first();
            nReturn = rst.getInt("nBatchStatus");
        }
        return nReturn;
    }
    
    /**
     * True when the by-date lookup returns at least one row. No field is read.
     */
    public boolean isStatementBatchExist(Date dtStatement) throws IOException, ExtendException{
        boolean bReturnValue = false;
        FXResultSet rst = getStatementBatchByDate(dtStatement);
        if (rst.size()>0){
            bReturnValue = true;
        }
        return bReturnValue;
    }
    
    /**
     * Fetches the status summary rows for a batch ID, such as the one getOrCreateStatementBatch
     * returns.
     */
    public FXResultSet getStatementBatchStatusSum(int nStatementBatchID)throws IOException, ExtendException{
        RequestCmd cmd = new RequestCmd("spStatementBatchStatusSum",2);
        cmd.append(nStatementBatchID);
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
    
    /**
     * Returns the statement batch ID for the trade date, and creates the batch first when the
     * by-date lookup has no rows. Creation reports its counts in modal dialogs, so the call blocks
     * until the user dismisses them. When a batch already exists, both creation and the dialogs
     * are skipped.
     */
    public int getOrCreateStatementBatch(String sSessionID, String sUser, Date dtCurrentTradeDate)throws FXFieldNotFoundException, IOException, ExtendException{
        FXResultSet rst = getStatementBatchByDate(dtCurrentTradeDate);
        if (rst.size()  == 0){
            RequestCmd cmd = new RequestCmd("spStatementBatchMonthEndCreate",2);
            cmd.append(sSessionID);
            cmd.append(sUser);
            cmd.append(dtCurrentTradeDate);
            Serializable result = controlMgr.sendRequestReply(cmd);
            rst = (FXResultSet)result;
            rst.beforeFirst();
            rst.first();
             
            rst.getInt("nNumClient");
            int nNumCreatedEmailDraft = rst.getInt("nNumCreatedEmailDraft");
            
            int nNumBadEmail = rst.getInt("nNumBadEmail");
            String sBadEmailClientList = rst.getString("sBadEmailClientList");
           
            // Re-reads the batch by date so that the final nStatementBatchID read comes from the
            // batch rows and not from the creation summary.
            rst= getStatementBatchByDate(dtCurrentTradeDate);            
            JOptionPane.showMessageDialog(controlMgr.getMainFrame(), 
                    nNumCreatedEmailDraft + " statement acknowledgement emails were created in the Draft successfully.", "Result", JOptionPane.INFORMATION_MESSAGE);

            // The warning shows only when some clients lack a valid email. For example, with
            // nNumBadEmail 2 it gives the count and the client list; with 0 only the success
            // dialog appears.
            if (nNumBadEmail > 0) {
                JOptionPane.showMessageDialog(controlMgr.getMainFrame(), 
                        nNumBadEmail + " statement acknowledgement emails were not created.\r\n" + sBadEmailClientList + " do not have valid emails.", "Result", JOptionPane.WARNING_MESSAGE);
            }
        }
        
        // Both paths reach this point with rst holding the by-date rows, so the ID is taken from
        // the first batch row.
        rst.first();
        int nStatementBatchID = rst.getInt("nStatementBatchID");
        return nStatementBatchID;
    }
    
    /**
     * Sends the control manager's current SQL trade date as the only argument and returns the rows
     * the server lists.
     */
    public FXResultSet clientZeroHoldingList(Date currentTradeDate) throws IOException, ExtendException{
        RequestCmd cmd = new RequestCmd("dbo.spDayendClientZeroHoldingListGet",2);         
        cmd.append(controlMgr.getCurrentSQLTradeDate());
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }
    
    /**
     * Maps the four known activation codes to text. Any other code, such as 2, gives "Unknown
     * Return Result".
     */
    public String getActivateMarketResult (int nCode) {
        String retStr = "";
        switch (nCode) {
            case -10: 
                retStr = "Missing Trade Date Schedule"; break;
            case 1:
                retStr = "Activate Market Success. Day End Process Completed."; break;
            case 10:
                retStr = "Invalid Session"; break;
                case 11:
                
            retStr = "Invalid Day End Step"; break;
                
            default:
                retStr = "Unknown Return Result";
        }
        
        return retStr;
    }
    
    /**
     * Same pattern for codes 1 and 10 to 16. For example, 13 gives the Sunday message, and 0 falls
     * to the default.
     */
    public String getRolloverResult(int nCode) {
        String retStr = "";
        switch (nCode) {
            case 1:
                retStr = "Success"; break;
            case 10: 
                retStr = "Invalid Session - Failed"; break;
            case 11: 
                retStr = "Next trade date is holiday"; break;
            case 12: 
                retStr = "Next trade date is Saturday"; break;
            case 13: 
                retStr = "Next trade date is Sunday"; break;
            case 14:
                retStr = "Transaction Error - Failed"; break;
            case 15:
                retStr = "Invalid Day End Step - Failed"; break;
            case 16:
                retStr = "Cannot back date - Failed"; break;
            default:
                retStr = "Unknown Return Message";
        }

        return retStr;
    }
     
    /**
     * Gives the label for display step nStep based on the current day-end step. Step 1 reads
     * Completed unless the day-end step is 0, 5 or 6. Step 2 reads In Progress at 4, Completed at
     * 5, and Waiting otherwise. Step 3 reads In Progress only at 5. So at nDayEndStep 5 the three
     * steps read Pending Limit Order Exists, Completed and In Progress. An nStep outside 1 to 3
     * returns an empty string.
     */
    public String getStepStatusMessage(int nStep, int nDayEndStep) {
        String retStr = "";
          switch (nStep) {
              case 1:
                switch (nDayEndStep) {
                    case 0 :
                        retStr = "Waiting"; break;
                    case 5 :
                        retStr = "Pending Limit Order Exists"; break;
                    case 6:
                        retStr = "Expired Order NOT yet settled"; break;
                    default:
                        retStr = "Completed";
                }
                  break;
              case 2:
                  switch (nDayEndStep){
                      case 4:
                          retStr = "In Progress"; break;
                      case 5:
                          retStr = "Completed"; break;
                      default:
                          retStr = "Waiting";
                  }
                  break;
              case 3:
                  switch (nDayEndStep) {
                      case 5:
                          retStr = "In Progress"; break;
                      default:
                          retStr = "Waiting";
                  }
                  break;
          }

        return retStr;
    }
    
    /**
     * A day-end step of 1 or less means active, and anything above 1 means inactive. Any
     * exception, including a failed request, also gives false, so an error reads the same as an
     * inactive market.
     */
    public boolean isMarketActive() {
        try {    
            int n = checkDayEndStep(null);
            if (n > 1) {
                return false;
            } else {
                return true;
            }
         } catch (Exception ex) {
             return false;
         }
    }
    
    /**
     * Polls the month-end generation state with no arguments and returns the reply rows.
     */
    public FXResultSet pollMonthEndGeneration() throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spMonthEndGenerationPoll",2);
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }

    /**
     * Appends the session and the user, then the seven flags as 1 or 0 in parameter order, with
     * bNewBatch last.
     */
    public FXResultSet performMonthEndGeneration(String sSessionID, String sUser, boolean bGenClient, boolean bGenAgent, boolean bGenPost, boolean bCreateEmail, boolean bGenCashBal, boolean bGenPosMov, boolean bNewBatch) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spStatementBatchMonthEndCreate",2);
        cmd.append(sSessionID);
        cmd.append(sUser);
        
        cmd.append(bGenClient? 1 : 0);
        cmd.append(bGenAgent? 1 : 0);
        cmd.append(bGenPost? 1 : 0);
        cmd.append(bCreateEmail? 1 : 0);
        cmd.append(bGenCashBal? 1 : 0);
        cmd.append(bGenPosMov? 1 : 0);
        
        cmd.append(bNewBatch? 1 : 0);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }

    /**
     * Sends the session, then the eight batch status codes in parameter order, then the
     * modification time, and returns the reply rows.
     */
    public FXResultSet manageMonthEndGeneration(String sSessionID, int nMonthEndClientBatchStatus,int nClientStatementBatchStatus, int nAgentStatementBatchStatus,
                                            int nPostStatementBatchStatus, int nMonthlySummaryBatchStatus, int nCashPositionBatchStatus,
                                            int nPositionNMovementBatchStatus, int nEmailBatchStatus,  Time  dtModify) throws IOException, ExtendException{
        RequestCmd cmd = new RequestCmd("dbo.spMonthEndGenerationManage",2);
        cmd.append(sSessionID);
        cmd.append(nMonthEndClientBatchStatus);
        cmd.append(nClientStatementBatchStatus);
        cmd.append(nAgentStatementBatchStatus);
        cmd.append(nPostStatementBatchStatus);
        cmd.append(nMonthlySummaryBatchStatus);
        cmd.append(nCashPositionBatchStatus);
        cmd.append(nPositionNMovementBatchStatus);
        cmd.append(nEmailBatchStatus);
        cmd.append(dtModify);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;
    }

    /**
     * Returns the monthly summary rows for the agent and client codes, both sent as given.
     */
    public FXResultSet getMonthlySummaryReport(String sAgentCode, String sClientCode) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spReportMonthlySummaryGet",2);
        cmd.append(sAgentCode);
        cmd.append(sClientCode);
        
        Serializable result = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)result;        
    }
}
