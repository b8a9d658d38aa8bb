/*
 * Abstract contract for day-end and market work that subclasses must fully supply, since no method
 * here has a body. Three methods take a session ID and return int codes. Three others map int
 * values to Strings. The next trade date is returned as a String by one method and written back as
 * a Date by another.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.model.FXResultSet;

import java.sql.Date;

public abstract class DayEndWorker extends BaseWorker
{

    public DayEndWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }
    
    public abstract int activateMarket(String sSessionID) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException;
    
    public abstract int startDayEnd(String sSessionID, Date dtDayEnd, boolean override) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException;
    
    public abstract int checkDayEndStep(String sSessionID) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException;
    
    public abstract String findNextTradeDate() throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException;
    
    public abstract FXResultSet updateNextTradeDate(String sSessionID, Date dtNextTradeDate) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException;
    
    /**
     * Takes no session and declares no checked exceptions, unlike the methods beside it.
     */
    public abstract boolean isMarketActive();
    
    public abstract String getActivateMarketResult(int nResult);
    
    public abstract String getRolloverResult(int nResult);
    
    public abstract String getStepStatusMessage(int nStep, int nStatus);
    
}
