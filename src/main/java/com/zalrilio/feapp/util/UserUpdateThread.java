/*
 * Polls the server on a background thread for per-session user updates and pushes each value it
 * gets back into the ControlManager. The constructor fixes the mode and clamps the poll interval.
 * run() then loops: one UserWorker request with the current session ID, apply whatever entries the
 * returned map holds, then sleep. The loop ends when isStop is set, either through setStop or by
 * an interrupt during the sleep.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.UserWorker;
import com.zalrilio.model.FXResultSet;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserUpdateThread extends Thread {
    private static Logger log = Logger.getLogger("GetUserUpdateThread");
    /**
     * Lower bound for the poll interval; the constructor raises smaller requests to it, so 2000
     * becomes 5000 while 12000 is kept as given.
     */
    private static final long MIN_USER_UPDATE_INTERVAL = 5000L;
    private static final long PREFERED_USER_UPDATE_INTERVAL = 10000L;
    private long userUpdateInterval;
    private boolean isStop = false;
    private ControlManager controlMgr;
    /**
     * Mode is read once in the constructor; run uses it to decide whether to poll at all and
     * whether to apply the trade date.
     */
    private int nMode;

    public UserUpdateThread(ControlManager controlMgr, long interval) {
        this.controlMgr = controlMgr;
        this.nMode = controlMgr.getMode();

        try {
            if (interval < MIN_USER_UPDATE_INTERVAL) {
                userUpdateInterval = MIN_USER_UPDATE_INTERVAL;
            } else {
                userUpdateInterval = interval;
            }
        } catch (NumberFormatException ex) {
            userUpdateInterval = PREFERED_USER_UPDATE_INTERVAL;
        }

        isStop = false;
        log.info("User update interval in Porfolio :" + userUpdateInterval);
    }

    @Override
    public void run() {
        isStop = false;
        if (controlMgr == null) {
            return;
        }
        UserWorker userWorker = null;
        // Only modes 1, 2 and 16 get a worker; any other mode, like a null controlMgr, makes run
        // return at once without polling.
        switch (nMode) {
        case 1:
        case 2:
        case 16:
            userWorker = new UserWorker(controlMgr);
            break;
        default:
            break;
        }
        if (userWorker == null) {
            return;
        }

        Date serverTime = null;

        while (isStop != true) {
            //get local start time
            long localTime = System.currentTimeMillis();
            
            HashMap userUpdateMap = null;
            try {
                userUpdateMap = userWorker.getUserUpdateMap(controlMgr.getSessionID());
            } catch (Exception ex) {
                log.log(Level.SEVERE, "Error polling update!", ex);
            }

            if (userUpdateMap == null || userUpdateMap.isEmpty()) {
                log.info("update user map is null or empty");
            } else {
                String isSessionValid = (String) userUpdateMap.get("isSessionValid");
                // A value of "0" triggers loginOverrided, but the rest of the map is still applied
                // in the same pass.
                if (isSessionValid != null && isSessionValid.equals("0")) {
                    controlMgr.loginOverrided();
                }

                serverTime = (Date) userUpdateMap.get("serverTime");
                if (serverTime != null) {
                    controlMgr.setServerTime(serverTime, serverTime.getTime() - localTime);
                }

                // Mode 2 ignores the trade date; the other polling modes copy it whenever the map
                // has one.
                if (nMode != 2) {
                    Date currentTradeDate = (Date) userUpdateMap.get("dtCurrentTradeDate");
                    if (currentTradeDate != null) {
                        controlMgr.setCurrentTradeDate(currentTradeDate);
                    }
                }

                // Each list is replaced only when its key is present, so a missing key leaves the
                // ControlManager's earlier value in place.
                FXResultSet branchList = (FXResultSet) userUpdateMap.get("BranchList");
                if (branchList != null) {
                    controlMgr.setBranchList(branchList);
                }

                FXResultSet fundList = (FXResultSet) userUpdateMap.get("FundList");
                if (fundList != null) {
                    controlMgr.setFundList(fundList);
                }
                
                if (log.isLoggable(Level.FINE)) {
                    log.fine("UserUpdateThread refresh with map size:" + userUpdateMap.size());
                }
                // request garbage collection
                try {
                    System.gc();
                } catch (Exception e) {
                    log.log(Level.WARNING, e.getMessage());
                }
            }
            try {
                // A setStop(true) call is seen only after the current sleep ends; an interrupt
                // during the sleep ends the loop right away.
                sleep(userUpdateInterval);
            } catch (InterruptedException ex) {
                isStop = true;
            }
        }
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    public boolean isStop() {
        return isStop;
    }
}
