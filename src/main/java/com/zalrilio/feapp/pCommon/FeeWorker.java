package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;

/**
 * Fee worker that ControlManager creates with its base set of workers. No screen of this client
 * sends a fee request through it, so it holds only what BaseWorker gives (manager, logger, cache).
 */
public class FeeWorker extends BaseWorker
{

	public FeeWorker(ControlManager controlMgr)
	{
		// Only passes the manager to BaseWorker; there is no state of its own.
		super(controlMgr);
	}

}
