package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * UserWorker
 */
public class UserWorker
{
	protected Logger log = null;
	protected ControlManager controlMgr = null;

	/**
	 * the constructor
	 */
	public UserWorker(ControlManager controlMgr)
	{
		// The logger comes from the applet, so controlMgr and its applet must be set before any
		// worker is built.
		this.controlMgr = controlMgr;
		log = controlMgr.getApplet().getLogger();
	}

	/**
	 * check whether the user exists
	 */
	public boolean isUserExists(String sUser)
		throws IOException, ExtendException
	{
		// This looks the user up under the system session, not the caller's, so it works before
		// any user has logged in.
		FXResultSet rst = getUser(controlMgr.getSystemSessionID(), sUser);

		// Only the first row is read. An empty result set means no such user.
		return rst.next();
	}

	/**
	 * @param sUser can be null
	 */
	public FXResultSet getUser(String sSessionID, String sUser)
		throws IOException, ExtendException
	{
		// A -1 branch code and a null pattern mean the lookup is filtered by user alone.
		return getUserList(sSessionID, sUser, -1, null);
	}

	/**
	 * Get a list of users of the branch specified.
	 * @param nDefaultBranchCode the branch code whose users are to be retrieved
	 * 			or -1 for no branch filter
	 */
	public FXResultSet getUserList(String sSessionID, int nDefaultBranchCode)
		throws IOException, ExtendException
	{
		return getUserList(sSessionID, null, nDefaultBranchCode, null);
	}

	/**
	 * Get a list of users.
	 * @param sSessionID the session ID
	 * @param sUser the user, or null
	 * @param nDefaultBranchCode the branch code whose users are to be retrieved
	 * 			or -1 for no branch filter
	 * @param sWildcardUser the login ID pattern, or null
	 * @throws IOException if I/O error occurs
	 * @throws ExtendException if other error occurs
	 */
	public FXResultSet getUserList(String sSessionID, String sUser,
		int nDefaultBranchCode, String sWildcardUser)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserListGet", 2);

		cmd.append(sSessionID);
		cmd.append(sUser);
		// The second argument gives the value for no branch filter. Here -1 is passed through as a
		// "no branch" parameter, not as a literal branch code.
		cmd.append(nDefaultBranchCode, -1);
		cmd.append(sWildcardUser);

		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}

	public int manageUser(
			String sessionID,
			int nAction,
			String sUser,
			String sPassword,
			int nRoleID,
			int nBranchCode,
			String sFirstName,
			String sLastName)
				throws
					IOException,
					ExtendException
	{
		// Update commands are built with mode 1 and expect an Integer status back. List queries
		// use mode 2 and expect an FXResultSet.
		RequestCmd cmd = new RequestCmd("dbo.spUserManage",
						1);
		cmd.append(sessionID);
		cmd.append(nAction);
		cmd.append(sUser);
		cmd.append(sPassword);
		cmd.append(nRoleID);
		// A branch code of -1 is sent as "no branch" in the same way as in getUserList.
		cmd.append(nBranchCode, -1);
		cmd.append(sFirstName);
		cmd.append(sLastName);

		// The reply is cast without a check, so a non-Integer reply throws ClassCastException, and
		// a null reply throws NullPointerException at intValue.
		Integer reply = (Integer)controlMgr.sendRequestReply(cmd);

		// The status code is logged so it can later be turned into text with getUserAddResult.
		log.info("Manage User: " + reply);

		return reply.intValue();
	}

	/**
	 * Set the current user's password
	 * @param sSessionID the session ID
	 * @param sPwd the old password
	 * @param newPwd the new password
	 */
	public int setUserPassword(String sSessionID, String sPwd, String newPwd)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spUserPasswordSet",
						1);
		cmd.append(sSessionID);
		// The old password is sent along with the new one so the server can verify it for the
		// session's own user.
		cmd.append(sPwd);
		cmd.append(newPwd);

		Integer reply = (Integer)controlMgr.sendRequestReply(cmd);

		log.info("set user password:" + reply);

		return reply.intValue();
	}
	
	/**
	 * Get the list of roles and functions that are assigned to the role
	 * specified.
	 * @param roleID the role ID of the role whose permitted actions are
	 * 			to be retrieved
	 */
	public FXResultSet getFunctionRoleMappingList(int roleID)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spFunctionRoleMappingListGet", 2);
		cmd.append(roleID);

		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}
	
	/**
	 * Get a list of user roles
	 */
	public FXResultSet getUserRoleList()
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserRoleListGet", 2);

		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}	

	public HashMap getUserUpdateMap(String sSessionID)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("GET_USER_UPDATE_MAP", 2);

		cmd.append(sSessionID);

		Serializable reply = controlMgr.sendRequestReply(cmd);
		HashMap map = (HashMap)reply;

		return map;
	}

	/**
	 * Get the list of functions that are assigned to the role specified.
	 * @param roleID the role ID
	 */
	public FXResultSet getUserRole(int roleID)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserRoleGet", 2);
		// A role ID of 0 is passed the same way as -1 is elsewhere: as the "no value" marker.
		cmd.append(roleID, 0);

		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}

	/**
	 * Add or edit a user role
	 * @param functionTypes the list of functions allowed
	 * @param roleID the role ID to be updated or a non-positive value to add
	 * 			a new role
	 * @param roleName the role name
	 * @param description the role description
	 */
	public int manageUserRole(
			String sessionID, 
			String functionTypes, 
			int roleID,
			String roleName, 
			String description) 
				throws IOException, ExtendException
	{
		// A typed null String picks the String overload of append, so a real null goes out in the
		// role ID position.
		String sNull = null;

		RequestCmd cmd = new RequestCmd("spUserRoleManage",
				1);

		cmd.append(sessionID);
		cmd.append(functionTypes);

		// Only a positive role ID edits an existing role. Zero or a negative ID sends null and
		// adds a new role.
		if(roleID > 0)
		{
			cmd.append(roleID);
		}
		else
		{
			cmd.append(sNull);
		}

		cmd.append(roleName);
		cmd.append(description);

		Integer result = (Integer)controlMgr.sendRequestReply(cmd);

		log.info("Manage User Role: " + result);

		return result.intValue();
	}

	public int setUserBranchAccess(String sessionID, String sUser, int branchCode, boolean bAccess)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserBranchAccessSet",
						1);
		cmd.append(sessionID);
		cmd.append(sUser);
		cmd.append(branchCode);
		// Booleans go out as 1 or 0 integers, the same as in the other access setters.
		cmd.append(bAccess ? 1 : 0);
				
		Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
		
		log.info("Set Branch Access: " + reply);
		
		return reply.intValue();
	}	
	
	public int setUserDomainAccess(String sessionID, String sUser, String sDomainCode, boolean bAccess)
		throws IOException, ExtendException
	{
		// This procedure lives in the fis schema, unlike the dbo or unqualified names used
		// elsewhere.
		RequestCmd cmd = new RequestCmd("fis.spUserDomainAccessSet",
						1);
		cmd.append(sessionID);
		cmd.append(sUser);
		cmd.append(sDomainCode);
		cmd.append(bAccess ? 1 : 0);
				
		Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
		
		log.info("Set Domain Access: " + reply);
		
		return reply.intValue();
	}	

	/**
	 * Get the branch access list of the user
	 */
	public FXResultSet getUserBranchAccessList(String sUser)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserBranchAccessListGet", 2);
		cmd.append(sUser);
		
		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}
	
	public FXResultSet manageUserSettings(
			String sUser, 
			boolean bClearFailCount, 
			int nAccessType, 
			boolean bIPRestrict, 
			boolean bClientRestrict,
			boolean bFundRestrict,
			String sIPPatternAllowList,
			String sBranchCodeAllowList
			) 
				throws IOException, ExtendException
	{
		// Although this is an update, it uses mode 2 and returns a result set rather than an
		// Integer status.
		RequestCmd cmd = new RequestCmd("spUserSettingManage", 2);
		
		// This uses the current login session, not a session passed in by the caller, unlike the
		// other update methods.
		String sSessionID = controlMgr.getSessionID();
		
		cmd.append(sSessionID);
		cmd.append(sUser);
		cmd.append(bClearFailCount ? 1 : 0);
		cmd.append(nAccessType);
		cmd.append(bIPRestrict ? 1 : 0);
		cmd.append(bClientRestrict ? 1 : 0);
		cmd.append(bFundRestrict ? 1 : 0);
		cmd.append(sIPPatternAllowList);
		cmd.append(sBranchCodeAllowList);

		Serializable reply = controlMgr.sendRequestReply(cmd);
		
		return (FXResultSet)reply;
	}	
	
	/**
	 * Find out the result of a user creation
	 */
	public String getUserAddResult(int nValue)
	{
		// Each of these mappers returns a fixed label for a stored procedure status code. The same
		// number can mean different things in each one; for example, 12 means "Dealer not exists"
		// here but "Transaction Error" for roles.
		String sRet = "";
		
		switch(nValue)
		{
			case 1: 
				sRet = "Success"; 
				break;
			case 10: 
				sRet = "Invalid Session - Failed"; 
				break;
			case 11: 
				sRet = "Dealer already exists - Failed"; 
				break;
			case 12: 
				sRet = "Dealer not exists - Failed"; 
				break;
			case 13: 
				sRet = "Transaction Error - Failed"; 
				break;
			default: 
				sRet = "Unknown Return Result"; 
				break;
		}
		
		return sRet;
	}

	/**
	 * Find out the result of a role creation
	 */
	public String getUserRoleAddResult(int nValue)
	{
		String sRet = "";
		
		switch(nValue)
		{
			case 1: 
				sRet = "Success"; 
				break;
			case 10: 
				sRet = "Invalid Session - Failed"; 
				break;
			case 11: 
				sRet = "Role already exists - Failed"; 
				break;
			case 12: 
				sRet = "Transaction Error - Failed"; 
				break;
			default: 
				sRet = "Unknown Return Result"; 
				break;
		}
		
		return sRet;
	}

	/**
	 * get the result of user role function authorization
	 */
	public String getUserFunctionAuthorizeResult(int nValue)
	{
		String sRet = "";
		
		switch(nValue)
		{
			case 1: 
				sRet = "Success"; 
				break;
			case 10: 
				sRet = "Invalid Session - Failed"; 
				break;
			case 11: 
				sRet = "Transaction Error - Failed"; 
				break;
			default: 
				sRet = "Unknown Return Result"; 
				break;
		}
		
		return sRet;
	}

	public String getUserSettingsSaveResult(int nResult)
	{
		String retStr = "";

		switch (nResult)
		{
			case 1:
				retStr = "Success";
				break;
			case 10:
				retStr = "Invalid session - Failed";
				break;
			// For settings saves, 14 is the transaction error code, not 11 or 12 as in the other
			// mappers.
			case 14:
				retStr = "Transaction Error - Failed";
				break;
			case 50:
				retStr = "No Permission - Failed";
				break;
			default:
				retStr = "Unknown Return Message";
				break;
		}
		return retStr;
	}

	/**
	 * Placeholder that returns null; subclasses may override it
	 */
	public FXResultSet manageUser(boolean bEdit,
									int nApurID,
									String sLoginID,
									String sPassword,
									String sUserType,
									String sActiveFlag,
									String sName,
									String sEmail,
									String sBnchPrivs,
									String sAprlPrivs,
									int nDefaultUserBnchID)
    								throws IOException, ExtendException
	{
		// It always returns null, so callers must check the result for null unless a subclass
		// overrides this.
		return null;
	}

	public FXResultSet getUserFundAccessList(String sUser)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserFundAccessListGet", 2);
		cmd.append(sUser);
		
		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}	

	public int setUserFundAccess(String sessionID, String sUser, String sFundCode, boolean bAccess)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("spUserFundAccessSet",
						1);
		cmd.append(sessionID);
		cmd.append(sUser);
		cmd.append(sFundCode);
		cmd.append(bAccess ? 1 : 0);
				
		Integer reply = (Integer)controlMgr.sendRequestReply(cmd);
		
		log.info("Set Fund Access: " + reply);
		
		return reply.intValue();
	}	

	public FXResultSet getUserDomainAccessList(String sUser)
		throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spUserDomainAccessListGet", 2);
		// This reads the session from the control manager, while setUserDomainAccess takes it as a
		// parameter.
		cmd.append(controlMgr.getSessionID());
		cmd.append(sUser);

		Serializable reply = controlMgr.sendRequestReply(cmd);

		return (FXResultSet)reply;
	}

}
