/*
 * Adds branch listing and branch maintenance requests to the common branch worker. Each method
 * builds a stored-procedure RequestCmd, starting with the session ID, and sends it through the
 * control manager supplied at construction. The reply is cast to FXResultSet, so a reply of any
 * other type surfaces as ClassCastException.
 */
package com.zalrilio.feapp.pAssetManagement;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;

public class BranchWorker extends com.zalrilio.feapp.pCommon.BranchWorker {

	public BranchWorker(ControlManager controlMgr) {
		super(controlMgr);
	}

	public FXResultSet getBranchList(String sSessionID) throws IOException, ExtendException, FXFieldNotFoundException {
		// Unfiltered overload: it passes -1 for the branch code, the same value given as append's
		// second argument below, and null for all three wildcard strings.
		return getBranchList(sSessionID, -1, null, null, null);
	}

	public FXResultSet getBranchList(String sSessionID, int nBranchCode, String sWildcardBranchName,
			String sWildcardDescription, String sWildcardCompanyName)
			throws IOException, ExtendException, FXFieldNotFoundException {
		
		// Values are appended one by one, so the order of these calls fixes each value's position
		// in the request.
		RequestCmd cmd = new RequestCmd("dbo.spBranchListGet", 2);
		cmd.append(sSessionID);
		cmd.append(nBranchCode, -1);
		cmd.append(sWildcardBranchName);
		cmd.append(sWildcardDescription);
		cmd.append(sWildcardCompanyName);
		Serializable reply = controlMgr.sendRequestReply(cmd);
		return (FXResultSet) reply;
	}

	/**
	 * used to manage a Branch.
	 * 
	 * @throws IOException
	 * @throws ExtendException
	 * @throws FXFieldNotFoundException
	 */
	public FXResultSet manageBranch(String sSesssionID, int nAction, 
		int nBranchCode, String sBranchName, String sBranchDescription, String sBranchCompanyName, 
		String sBranchAddressBuilding, String sBranchAddressStreet, String sBranchAddressCity,
 		String sBranchCompanyNameCht, String sBranchAddressBuildingCht, String sBranchAddressStreetCht,
  		String sBranchAddressCityCht, String sPhone, String sFax, 
	 	String sWWW, String sAdminEmail, String sLicense, String sBranchCode, 
		String sAgencyCode, String sCityCode, String sCountryCode, String sDistChannelCode) throws IOException, ExtendException, FXFieldNotFoundException {

		RequestCmd cmd = new RequestCmd("dbo.spBranchManage", 2);
		cmd.append(sSesssionID);
		// nAction uses the one-argument append, while nBranchCode again carries -1 as a second
		// argument.
		cmd.append (nAction);
		cmd.append(nBranchCode, -1);
		cmd.append (sBranchName);
		cmd.append (sBranchDescription);
		cmd.append(sBranchCompanyName);
		cmd.append(sBranchAddressBuilding);
		cmd.append(sBranchAddressStreet);	
		cmd.append(sBranchAddressCity);
		// The Cht fields repeat the company name, building, street and city in the same order as
		// the fields above them.
		cmd.append(sBranchCompanyNameCht);
		cmd.append(sBranchAddressBuildingCht);
		cmd.append(sBranchAddressStreetCht);
		cmd.append(sBranchAddressCityCht);	
		cmd.append(sPhone); 
		cmd.append(sFax);
		cmd.append(sWWW);
		cmd.append(sAdminEmail);
		cmd.append(sLicense);
		cmd.append(sBranchCode);
		cmd.append(sAgencyCode);
		cmd.append(sCityCode);
		cmd.append(sCountryCode);
		cmd.append(sDistChannelCode);
		// The same control manager call is used as in getBranchList, and its reply is returned to
		// the caller unchanged.
		Serializable reply = controlMgr.sendRequestReply(cmd);
		return (FXResultSet) reply;
	}
}
