/*
 * Branch worker whose getBranchList always throws ExtendException, so a subclass must override it
 * before it can be called. It keeps no state of its own and only hands controlMgr to BaseWorker.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;

public class BranchWorker extends BaseWorker
{

    public BranchWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }

    public FXResultSet getBranchList(String sSessionID) throws java.io.IOException, com.zalrilio.feapp.exception.ExtendException, com.zalrilio.model.exception.FXFieldNotFoundException
    {
        throw new ExtendException("Invalid method call, call derived instead");
    }

}
