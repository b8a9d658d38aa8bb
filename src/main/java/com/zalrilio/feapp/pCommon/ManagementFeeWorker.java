package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;

/**
 * Management-fee worker returned by ControlManager.getManagementFeeWorker, which throws in the
 * base manager; a derived manager that offers management fees supplies one. No screen of this
 * client sends a management-fee request, so it holds only what BaseWorker gives.
 */
public class ManagementFeeWorker extends BaseWorker
{

	public ManagementFeeWorker(ControlManager controlMgr)
	{
		// Nothing beyond BaseWorker's setup happens here, so the worker keeps no state of its own.
		super(controlMgr);
	}

}
