/*
 * Turns numeric result codes from limit, stop and market orders, requotes, logins, logouts,
 * password changes and fund withdrawals into display text. Every method is static and keeps no
 * state. In each one a switch picks a message key for the code, and every method except the
 * user-login one passes that key and an optional parameter to RS.T for the final string. Most
 * operations have a one-argument overload that forwards an empty parameter to the two-argument
 * form. Codes are read per operation, so one number can mean different things in different
 * methods. A code that a switch does not list yields "Unknown Status: " followed by the number.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ui.RS;

/**
 * Holds only static lookups, so callers use it without creating an instance.
 */
public class StatusMessageConst
{
    /**
     * Forwards an empty parameter, so the key is resolved with no extra value, like the other
     * one-argument overloads below.
     */
    public static String getLimitOpenOrderSetDesc(int nStatus)
    {
        return getLimitOpenOrderSetDesc(nStatus, "");
    }

    /**
     * Maps the result of placing a limit order that opens a position. Codes 110 to 150 report an
     * order price on the wrong side of the market, and 210 is a general limit-open error. For
     * example, 15 selects "Err_Outstanding_Size_Limit_Reach", while 14, which has no case, becomes
     * "Unknown Status: 14".
     */
    public static String getLimitOpenOrderSetDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Success_limit_order"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
            case 12: sDesc = "Err_Size_Below_Min"; break;
            case 13: sDesc = "Err_Size_Exceed_Max"; break;
            case 15: sDesc = "Err_Outstanding_Size_Limit_Reach"; break;
            case 16: sDesc = "Err_Invalid_Limit_Open_Info"; break;
            case 17: sDesc = "Err_Transaction_Fail"; break;
            case 18: sDesc = "Err_Process_By_Other_Fail"; break;
            case 19: sDesc = "Err_Price_Reached"; break;
            case 20: sDesc = "Err_Insuff_EM_Fail"; break;
            case 110: sDesc = "Err_Diff_Must_Below_OCO"; break;
            case 120: sDesc = "Err_Limit_Must_Above_Market"; break;	
            case 130: sDesc = "Err_Stop_Must_Below_Market"; break;
            case 140: sDesc = "Err_Limit_Must_Below_Market"; break;
            case 150: sDesc = "Err_Stop_Must_Above_Market"; break;
            case 210: sDesc = "Err_Limit_Open"; break;
            // The unknown-code text is built with the number itself, and it is still passed
            // through RS.T below like a listed key.
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        // RS.T receives the chosen key with the caller's parameter, and its return value is this
        // method's result.
        return RS.T(sDesc, sParam);
    }

    public static String getLimitOpenOrderCancelDesc(int nStatus)
    {
        return getLimitOpenOrderCancelDesc(nStatus, "");
    }

    /**
     * Cancel codes reuse 10 and 11 from placement but number the remaining errors 12 to 14. So 12
     * here selects the invalid limit-open key, not a size error as in the placement mapping.
     */
    public static String getLimitOpenOrderCancelDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Result_Cancel_Success"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
            case 12: sDesc = "Err_Invalid_Limit_Open"; break;
            case 13: sDesc = "Err_Process_By_Other_Fail"; break;
            case 14: sDesc = "Err_Price_Reached"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getLimitStopOrderSetDesc(int nStatus)
    {
        return getLimitStopOrderSetDesc(nStatus, "");
    }

    /**
     * Maps placing a limit or stop order against an existing position. It shares codes 1, 10, 11
     * and 110 to 150 with the limit-open mapping, but 12 to 22 are numbered differently: for
     * example, 12 is a fully settled order and 13 a lot below the minimum.
     */
    public static String getLimitStopOrderSetDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Success_limit_order"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
            case 12: sDesc = "Err_Order_Fully_Settled"; break;
            case 13: sDesc = "Err_Less_than_Min_Lot"; break;
            case 17: sDesc = "Err_Size_Exceed_Outstanding"; break;
            case 18: sDesc = "Err_Invalid_Limit_Settle_Info"; break;
            case 19: sDesc = "Err_Transaction_Fail"; break;
            case 20: sDesc = "Err_Process_By_Other_Fail"; break;
            case 21: sDesc = "Err_Price_Reached"; break;
            case 22: sDesc = "Err_Insuff_EM_Fail"; break;
            case 110: sDesc = "Err_Diff_Must_Below_OCO"; break;
            case 120: sDesc = "Err_Limit_Must_Above_Market"; break;	
            case 130: sDesc = "Err_Stop_Must_Below_Market"; break;
            case 140: sDesc = "Err_Limit_Must_Below_Market"; break;
            case 150: sDesc = "Err_Stop_Must_Above_Market"; break;
            case 210: sDesc = "Err_Limit_Settle"; break;
            // Code 310 is listed only in this method.
            case 310: sDesc = "Err_Pending_Or_Requote"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getLimitStopOrderCancelDesc(int nStatus)
    {
        return getLimitStopOrderCancelDesc(nStatus, "");
    }

    /**
     * Uses the same numbering as the limit-open cancel mapping, except that 12 selects the
     * limit-settle order key.
     */
    public static String getLimitStopOrderCancelDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Result_Cancel_Success"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
            case 12: sDesc = "Err_Invalid_Limit_Settle_Order"; break;
            case 13: sDesc = "Err_Process_By_Other_Fail"; break;
            case 14: sDesc = "Err_Price_Reached"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getMarketOpenDesc(int nStatus)
    {
        return getMarketOpenDesc(nStatus, "");
    }
	
	/**
	 * Market-order opening uses plain "Success" for 1. It puts the missing account balance and
	 * insufficient EM keys at 18 and 19, while the limit mappings number those results
	 * differently.
	 */
	public static String getMarketOpenDesc(int nStatus, String sParam)
    {
        String sDesc = "";
		
		switch(nStatus)
        {
            case 1: sDesc = "Success"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
            case 12: sDesc = "Err_Size_Below_Min"; break;
            case 13: sDesc = "Err_Size_Exceed_Max"; break;
            case 17: sDesc = "Err_Outstanding_Size"; break;
            case 18: sDesc = "Err_Miss_Acct_Bal_Fail"; break;
            case 19: sDesc = "Err_Insuff_EM_Fail"; break;
            case 20: sDesc = "Err_Transaction_Fail"; break;
            case 21: sDesc = "Err_Process_By_Other_Fail"; break;
            case 110: sDesc = "Err_Diff_Must_Below_OCO"; break;
            case 120: sDesc = "Err_Limit_Must_Above_Market"; break;	
            case 130: sDesc = "Err_Stop_Must_Below_Market"; break;
            case 140: sDesc = "Err_Limit_Must_Below_Market"; break;
            case 150: sDesc = "Err_Stop_Must_Above_Market"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }
		
        return RS.T(sDesc, sParam);
    }
	
	public static String getMarketSettleDesc(int nStatus)
    {
        return getMarketSettleDesc(nStatus, "");
    }

    /**
     * Market settlement numbers its lot and outstanding-size checks 12 to 16. It adds 21 for the
     * hedge-settle case and 100 for a busy system.
     */
    public static String getMarketSettleDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Success"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
            case 12: sDesc = "Err_Less_than_Min_Lot"; break;
            case 13: sDesc = "Err_Exceed_Max_Lot"; break;
            case 14: sDesc = "Err_Pending_Or_Requote"; break;
            case 15: sDesc = "Err_Size_Exceed_Outstanding"; break;
            case 16: sDesc = "Err_Invalid_Remain_Outstanding"; break;
            case 17: sDesc = "Err_Miss_Acct_Bal_Fail"; break;
            case 18: sDesc = "Err_Insuff_EM_Fail"; break;
            case 19: sDesc = "Err_Transaction_Fail"; break;
            case 20: sDesc = "Err_Process_By_Other_Fail"; break;
            case 21: sDesc = "Err_Insuff_EM_Hedge_Settle"; break;
            case 100: sDesc = "Err_System_Busy"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }
	
	public static String getMarketOrderHedgeSettleDesc(int nStatus)
    {
        return getMarketOrderHedgeSettleDesc(nStatus, "");
    }
	
	/**
	 * A hedge settle lists only 14, 17 and 19 besides the common codes. Each of these selects the
	 * same key as in getMarketSettleDesc.
	 */
	public static String getMarketOrderHedgeSettleDesc(int nStatus, String sParam)
    {
        String sDesc = "";
		
		switch(nStatus)
        {
            case 1: sDesc = "Success"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
			case 14: sDesc = "Err_Pending_Or_Requote"; break;
			case 17: sDesc = "Err_Miss_Acct_Bal_Fail"; break;
			case 19: sDesc = "Err_Transaction_Fail"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }
		
        return RS.T(sDesc, sParam);
    }

    public static String getUserLoginDesc(int nStatus)
    {
        // Unlike the other overloads, this one passes null rather than an empty string. The
        // two-argument form never reads sParam, so the result is the same.
        return getUserLoginDesc(nStatus, null);
    }
    /**
     * Login results are returned as fixed English sentences, with no RS.T step, and sParam is
     * unused. The text for code 29 contains the literal "X days", which this method does not fill
     * in.
     */
    public static String getUserLoginDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Login successfully"; break;
            case 14: sDesc = "Transaction error"; break;
            case 19: sDesc = "No branch access right"; break;
            case 20: sDesc = "Invalid login"; break;
            case 21: sDesc = "Incorrect password"; break;
            case 22: sDesc = "Access denied"; break;
            case 23: sDesc = "Account locked, login failed consecutively"; break;
            case 24: sDesc = "Account suspended"; break;
            case 25: sDesc = "Account terminated" ; break;
            case 27: sDesc = "Require to change password on first time login or password reset"; break;
            case 28: sDesc = "Password expired, require to change the password"; break;
            case 29: sDesc = "Password will expire in certain days (X days)"; break;
            case 30: sDesc = "Account session exists, please override the session to proceed"; break;
            case 31: sDesc = "Access denied, IP restricted"; break;
            case 32: sDesc = "Access denied, IP banned"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }
        // Returned directly. This is the only method in the class whose result does not go through
        // RS.T.
        return sDesc;
    }

    public static String getLoginClientByAgentDesc(int nStatus)
    {
        return getLoginClientByAgentDesc(nStatus, "");
    }

    /**
     * Agent login for a client maps 0 and 1 to the keys "Inactive" and "Activated", and 2 to the
     * case where the client already activated. Codes 10 and 11 report a bad login or a bad
     * password.
     */
    public static String getLoginClientByAgentDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 0: sDesc = "Inactive"; break;
            case 1: sDesc = "Activated"; break;
            case 2: sDesc = "Err_Activated_By_Client"; break;
            case 10: sDesc = "Err_Invalid_Login"; break;
            case 11: sDesc = "Err_Invalid_Password"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getLogoutClientByAgentDesc(int nStatus)
    {
        return getLogoutClientByAgentDesc(nStatus, "");
    }

    /**
     * Agent logout uses its own scale: 0 is the logout error, 1 selects "Inactive" and 100 selects
     * "Activated". Any other value, including 2, is reported as unknown.
     */
    public static String getLogoutClientByAgentDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 0: sDesc = "Err_Logout"; break;
            case 1: sDesc = "Inactive"; break;
            case 100: sDesc = "Activated"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getUserLogoutDesc(int nStatus)
    {
        return getUserLogoutDesc(nStatus, "");
    }

    /**
     * Only 0 and 1 are listed: 0 gives the fatal-error key and 1 gives the logout message.
     */
    public static String getUserLogoutDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 0: sDesc = "Err_Fatal"; break;
            case 1: sDesc = "Msg_Logout"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getRequoteMarketOrder(int nStatus)
    {
        return getRequoteMarketOrder(nStatus, "");
    }

    /**
     * Requote results share the keys for 10, 11 and 13 with the other order mappings, and 14
     * reuses the processed-by-other key.
     */
    public static String getRequoteMarketOrder(int nStatus, String sParam)
    {
        String sDesc = "";
		
		switch(nStatus)
        {
            case 1: sDesc = "Success"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Market_Inactive_Fail"; break;
			// This case passes an English phrase rather than an underscore key to RS.T, while 14
			// selects "Err_Process_By_Other_Fail".
			case 12: sDesc = "Processing by others"; break;
			case 13: sDesc = "Err_Transaction_Fail"; break;
            case 14: sDesc = "Err_Process_By_Other_Fail"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }
		
        return RS.T(sDesc, sParam);
    }

    public static String getUserPasswordSetDesc(int nStatus)
    {
        return getUserPasswordSetDesc(nStatus, "");
    }

    /**
     * Password-change codes start at 10 with an invalid password, with no session-override code
     * before it.
     */
    public static String getUserPasswordSetDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Result_Password_Changed"; break;
            case 10: sDesc = "Err_Invalid_Password"; break;
            case 11: sDesc = "Err_Transaction"; break;
            case 12: sDesc = "Err_Used_Password"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    /**
     * There is no overload taking a parameter, so RS.T always gets an empty one. The numbering is
     * shifted by one against getUserPasswordSetDesc because 10 is the session override here: 11 is
     * the invalid password, which is 10 in the user version. Code 50 is added for a missing
     * permission.
     */
    public static String getDealerPasswordSetDesc(int nStatus)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Result_Password_Changed"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Err_Invalid_Password"; break;
            case 12: sDesc = "Err_Transaction"; break;
            case 13: sDesc = "Err_Used_Password"; break;
            case 50: sDesc = "No Permission"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, "");
    }

    public static String getUserAgentPasswordSetDesc(int nStatus)
    {
        return getUserAgentPasswordSetDesc(nStatus, "");
    }

    /**
     * Service-password changes list only success, an invalid password and a transaction error.
     */
    public static String getUserAgentPasswordSetDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Result_Svc_Password_Changed"; break;
            case 10: sDesc = "Err_Invalid_Svc_Password"; break;
            case 11: sDesc = "Err_Transaction"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }

    public static String getClientFundSetDesc(int nStatus)
    {
        return getClientFundSetDesc(nStatus, "");
    }

    /**
     * Withdrawal results mix underscore keys (1, 10 and 14) with full English sentences (11 to
     * 13), and all of them pass through RS.T the same way.
     */
    public static String getClientFundSetDesc(int nStatus, String sParam)
    {
        String sDesc = "";

        switch(nStatus)
        {
            case 1: sDesc = "Success_withdrawal"; break;
            case 10: sDesc = "Err_Invalid_Session_Override"; break;
            case 11: sDesc = "Withdrawal is not allow for specified branch - Failed"; break;
            case 12: sDesc = "Withdrawal smaller than min. configed value - Failed"; break;
            case 13: sDesc = "Transaction Error - Failed"; break;
            case 14: sDesc = "Val_Withdrawal_Greater_Than_VM"; break;
            default: sDesc = "Unknown Status: " + nStatus; break;
        }

        return RS.T(sDesc, sParam);
    }
}
