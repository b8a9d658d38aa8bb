/*
 * Fetches application release data from the server through the shared ControlManager. Each method
 * builds a "dbo." stored-procedure RequestCmd with the third constructor argument set to true and
 * sends it with sendRequestReply. Both methods cast the reply to FXResultSet.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.util.logging.Logger;

public class VersionWorker
{
	protected Logger log = null;
	protected ControlManager controlMgr;
	
	public VersionWorker(ControlManager controlMgr)
	{
		this.controlMgr = controlMgr;
		
		log = controlMgr.getApplet().getLogger();
	}
	
	public FXResultSet getVersionDetailList(int nApplicationID, int nMajorVersion, int nMinorVersion, int nPatchVersion)
		throws IOException, ExtendException
	{
		// Each parameter is appended under its own name, rather than only by position as in the
		// other workers, so the strings must match the procedure's parameter names.
		RequestCmd cmd = new RequestCmd("dbo.spReleaseDetailListGet", 2, true);
		cmd.append("nApplicationID", nApplicationID);
		cmd.append("nMajorVersion", nMajorVersion);
		cmd.append("nMinorVersion", nMinorVersion);		
		cmd.append("nPatchVersion", nPatchVersion);

		FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);

		return rst;
	}
	
	public FXResultSet getVersionList(int nApplicationID)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spReleaseListGet", 2, true);
		cmd.append("nApplicationID", nApplicationID);

		FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);

		return rst;
	}
	
}
