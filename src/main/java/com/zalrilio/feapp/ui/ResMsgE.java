/*
 * Supplies English display text for the user interface as a Java ListResourceBundle, built from
 * one fixed table of key and text pairs. The MSGS array holds every pair, and getContents hands
 * that array to the ListResourceBundle machinery. That machinery reads the array on the first
 * lookup and builds its own key-to-text map from it. Screens and validators then fetch text
 * through the standard ResourceBundle getString or getObject calls using the literal keys. Some
 * texts carry "%1" or "%2" markers or HTML fragments, and are returned exactly as stored.
 */
package com.zalrilio.feapp.ui;

import java.util.ListResourceBundle;

/**
 * Subclassing ListResourceBundle means this class only has to supply getContents. The inherited
 * lookup methods load the pairs once into a map and answer each request from that map. A key found
 * nowhere in this bundle or its parent chain makes getString or getObject throw
 * MissingResourceException rather than return null. Callers that print raw keys therefore fail
 * loudly when an entry is missing.
 */
public class ResMsgE extends ListResourceBundle {
   

    /**
     * Each row must have exactly two elements: a String key at index 0 and the display value at
     * index 1. ListResourceBundle casts the first element to String and throws
     * NullPointerException while loading if either element is null. Keys match by exact,
     * case-sensitive string equality, so "Order No" and "Order No." are separate entries, as are
     * "Curr" and "Curr.". Many rows repeat the key as the text, but some do not: "User code" shows
     * "Login ID", "Trading Log" shows "Daily Trading Log", and every "Service Password" key shows
     * "Service Pin" wording. Several keys share one text, such as "Success" and
     * "Success_limit_order", so each screen's wording can change without touching the others. The
     * "Big5" and "JP" rows keep each language's own name, so a language picker shows them in their
     * own script. Entries whose text is "&nbsp;", or that contain "<BR>" or "<A HREF%1>", are
     * meant for HTML output. Placing those strings in plain-text widgets would show the markup
     * literally.
     */
    static public final Object[][] MSGS = {
    {"Accept", "Accept"},

    {"Account", "Account"},

    {"Account No.", "Account No."},

    {"Account Information", "Account Information"},

    {"Account Statement", "Account Statement"},

    {"Account Summary", "Account Summary"},

    {"Action", "Action"},

    {"Active", "Active"},

    {"Activated", "Activated"},

    {"Add", "Add"},

    {"Add Limit Open Confirmation", "Add Limit Open Confirmation"},

    {"Add Limit Open Ticket", "Add Limit Open Ticket"},

    {"Add Limit Settle Confirmation", "Add Limit Settle Confirmation"},

    {"Add Limit Settle Ticket", "Add Limit Settle Ticket"},

    {"Add Limit Settle for New Open Order", "Add Limit Settle for New Open Order"},

    {"Agent", "Agent"},

    {"Agent Code", "Agent Code"},

    {"Adjustment", "Adjustment"},

    {"All", "All"},

    {"Amend", "Amend"},

    {"Amend Limit Open Confirmation", "Amend Limit Open Confirmation"},

    {"Amend Limit Open Ticket", "Amend Limit Open Ticket"},

    {"Amend Limit Settle Confirmation", "Amend Limit Settle Confirmation"},

    {"Amend Limit Settle Ticket", "Amend Limit Settle Ticket"},

    {"Application Server is not Available now, please try later", "Connection failure is possibly caused by network Problem"},

    {"Average Price", "Average Price"},
    
    {"Auto Reduce", "Auto Reduce"},

    {"Auto Refresh", "Auto Refresh"},

    {"B/S", "B/S"},

    {"Balance", "Balance"},

    {"Big5", "中文繁體"},

    {"Branch", "Branch"},

    {"Buy", "Buy"},

    {"Buy Interest", "Buy Interest"},

    {"Calendar", "Calendar"},

    {"Cancel", "Cancel"},

    {"Cancel Limit Open", "Cancel Limit Open"},

    {"Cancel Limit Open Reply", "Cancel Limit Open Reply"},

    {"Cancel Limit Settle", "Cancel Limit Settle"},

    {"Cancel Limit Settle Reply", "Cancel Limit Settle Reply"},

    {"Cancelled", "Cancelled"},

    {"Change Password", "Change Password"},

    {"Change Service Password", "Change Service Pin"},

    {"Client", "Client"},

    {"Client Accounts", "Client Accounts"},

    {"Client Code", "Client Code"},

    {"Close", "Close"},

    {"Closing Price", "Closing Price"},

    {"Commission", "Commission"},

    {"Commission Type", "Commission Type"},

    {"Comm.", "Comm."},

    {"Service Commission", "Service Commission"},

    {"Service Comm.", "Service Comm."},

    {"Confirm", "Confirm"},

    {"Connection try", "Connection failed after %1 tries. This may be due to slow or unstable internet connection."
    + "Please try again later."},

    {"Connecting to", "Connecting to"},

    {"Contract Size", "Contract Size"},

    {"Create Date", "Create Date"},

    {"Curr.", "Curr."},

    {"Curr", "Curr"},

    {"Currency", "Currency"},

    {"CurrAccountSummary", "Currency"},

    {"Current Password", "Current Password"},

    {"Current Service Password", "Current Service Pin"},
    
    {"Custom Reduce", "Custom Reduce"},
    
    {"Custom Reduce Limit Settle", "Custom Reduce Limit Settle"},

    {"Customer_Service_Trading_Log", "Execute through CS"},

    {"Customer_Service_Limit_Log", "Set through CS"},

    {"Daily", "Daily"},

    {"Date exceeds today", "Date exceeds today"},

    {"Day Commission", "Day Commission"},

    {"Day Hedge Margin", "Day Hedge Margin"},

    {"Day Margin", "Day Margin"},

    {"Dealer", "Dealer"},

    {"Dealer Hold", "Dealer Hold"},

    {"Dealer Hold, Pending Conversion", "Dealer Hold, Pending Conversion"},

    {"Dealer Pending", "Dealer Pending"},

    {"Disclaimer", "Disclaimer"},

    {"Done", "Done"},

    {"Effective", "Effective"},

    {"Effective From", "Effective Trade Date"},

    {"Effective Margin", "Effective Margin"},

    {"EM", "EM"},

    {"English", "English"},

    {"Error", "Error"},

    {"Execute Date", "Execute Date"},

    {"Execute Price", "Price"},

    {"Execute Type", "Execute Type"},

    {"Execute Date With Settle", "Execute Date"},

    {"Existing Limit Settle Ticket", "Existing Limit Settle Ticket"},

    {"Expiry Date", "Expiry Date (CFD Only)"},

    {"Floating P/L", "Floating P/L"},

    {"Forgotten Password?", "Forgotten Password?"},

    {"From", "From"},

    {"From_2", "&nbsp;"},

    {"Fully Settled", "Fully Settled"},

    {"GTF", "GTF"},

    {"Go to page", "Go to page"},

    {"Go to page 2", "&nbsp;"},

    {"Hedge", "Hedge"},

    {"Hedge Settle", "Hedge Settle"},

    {"Hedge Settle Reply", "Hedge Settle Reply"},

    {"Hedge Settle Ticket", "Hedge Settle Ticket"},

    {"Help", "Help"},

    {"Historical Trading Log", "Historical Trading Log"},

    {"Home", "Home"},

    {"Hotline", "Hotline"},

    {"Inactive", "Inactive"},

    {"Insufficient EM, Cancelled", "Insufficient EM, Cancelled"},

    {"Insufficient EM, Partially Done", "Insufficient EM, Partially Done"},

    {"Interest", "Interest"},

    {"Interest Type", "Interest Type"},

    {"Interest swap", "Interest swap"},

    {"Invalid decimal number", "Invalid decimal number"},

    {"JP", "日本語"},

    {"Java", "Java"},

    {"Language", "Language"},

    {"Last Modified", "Last Modified"},

    {"Limit", "Limit"},

    {"Limit Daily", "Limit Daily"},

    {"Limit GTF", "Limit GTF"},

    {"Limit Open", "Limit Open"},

    {"Limit Open Log", "Limit Open Log"},

    {"Limit Order", "Limit Order"},

    {"Limit Price", "Limit Price"},

    {"Limit Settle", "Limit Settle"},

    {"Limit Settle Confirmation", "Limit Settle Confirmation"},

    {"Limit Settle Log", "Limit Settle Log"},

    {"Limit Settle Ticket", "Limit Settle Ticket"},

    {"Liquidation", "Liquidation"},

    {"Login", "Login"},

    {"Login By Agent", "Login By Agent"},

    {"Login ID", "Login ID"},

    {"Login Overridden", "Login Overridden"},

    {"Login Time", "Login Time"},

    {"Logout", "Logout"},

    {"Manage Client Logins", "Manage Client Logins"},

    {"Margin Deposit", "Margin Deposit"},

    {"Margin Withdrawal", "Withdraw Margin"},

    {"Market", "Market"},

    {"Market/Closing Price", "Market/Closing Price"},

    {"Market Auto", "Market Auto"},

    {"Market Manual", "Market Manual"},

    {"Market Open", "Market Open"},

    {"Market Open Buy", "Market Open Buy"},

    {"Market Open Sell", "Market Open Sell"},

    {"Market Order", "Market Order"},

    {"Market Order Reply", "Market Order Reply"},

    {"Market Price", "Market Price"},

    {"Market Settle", "Market Settle"},

    {"Market Settle Buy", "Market Settle Buy"},

    {"Market Settle Sell", "Market Settle Sell"},

    {"Maximum Settle Size", "Maximum Settle Size %1 of %2"},

    {"Maximum records", "Maximum 200 records"},

    {"Market Settle Ticket", "Market Settle Ticket"},

    {"Market Settle Ticket Reply", "Market Settle Reply"},
    
    {"Misc", "Misc"},

    {"N/A", "N/A"},

    {"Necessary Margin", "Necessary Margin"},

    {"New Password", "New Password"},

    {"New Service Password", "New Service Pin"},

    {"Next", "Next"},

    {"New_version_available", "New version is found, please restart %1 to get the lastest version"},

    {"Network Failure", "Connection failure is possibly caused by network Problem"},

    {"Night Commission", "Night Commission"},

    {"Night Hedge Margin", "Night Hedge Margin"},

    {"Night Margin", "Night Margin"},

    {"OB", "OB"},

    {"Open Buy", "Open Buy"},

    {"OCO", "OCO"},

    {"OK", "OK"},

    {"Open", "Open"},

    {"Open/Settle", "Open/Settle"},

    {"Open Date", "Open Date"},

    {"Order Date", "Order Date"},

    {"Order Entry", "Order Entry"},

    {"Order No.", "Order No."},

    {"Open Order No.", "Open Order No."},

    {"Open Price", "Open Price"},

    {"Open Sell", "Open Sell"},

    {"Ord#", "Ord#"},

    {"Order No", "Order No"},

    {"Order Type", "Order Type"},

    {"Orders per page", "Orders per page"},

    {"OS", "OS"},

    {"Outstanding", "Outstanding"},

    {"Outstanding Orders", "Outstanding Orders"},

    {"Outstanding Size", "Outstanding Size"},

    {"Override", "Override"},

    {"Partially Done", "Partially Done"},

    {"Partially Settled", "Partially Settled"},

    {"Password", "Password"},

    {"Pending", "Pending"},

    {"PL", "PL"},

    {"P/L", "P/L"},

    {"Please Enter Current Password", "Please Enter Current Password"},

    {"Please Enter New Password", "Please Enter New Password"},

    {"Please enter value for mandatory field", "Please enter value for mandatory field"},

    {"Please Re-Enter New Password", "Please Re-Enter New Password"},

    {"Please Select", "Please Select"},

    {"Please select value for mandatory field", "Please select value for mandatory field"},

    {"Prev", "Prev"},

    {"Previous Balance", "Previous Balance"},

    {"Price", "Price"},

    {"Print", "Print"},

    {"Print At", "Print At"},

    {"Privacy Policy", "Privacy Policy"},

    {"Processing", "Processing"},

    {"Profit/Loss", "Profit/Loss"},

    {"Quote Data is not available now", "Quote Data is not available now"},

    {"Quote Data is not available now, Retrying...", "Quote Data is not available now, Retrying..."},

    {"Re-Enter New Password", "Re-Enter New Password"},

    {"Re-Enter New Service Password", "Re-Enter New Service Pin"},

    {"Reduce Size", "Reduce Size"},
    
    {"Refresh", "Refresh"},

    {"Reject", "Reject"},

    {"Rejected", "Rejected"},

    {"Remark", "Remark"},

    {"Reply", "Reply"},

    {"Request", "Request"},

    {"Requote", "Requote"},

    {"Requote Confirmation", "Requote Confirmation"},

    {"Retrieve", "Retrieve"},

    {"Retrieve Log", "Retrieve Log"},

    {"Rollover Interest", "Rollover Interest"},

    {"SB", "SB"},

    {"Select", "Select"},

    {"Sell", "Sell"},

    {"Sell Interest", "Sell Interest"},

    {"Service Password", "Service Pin"},

    {"Server", "Server"},

    {"Server Trading Date", "Server Trade Date"},

    {"Settle", "Settle"},

    {"Settle Buy", "Settle Buy"},

    {"Settle Date", "Settle Date"},

    {"Settle Price", "Settle Price"},

    {"Settle Sell", "Settle Sell"},

    {"Settle Size", "Settle Size"},

    {"Show All", "Show All"},

    {"Show Statement", "Show Statement"},

    {"System Error", "System Error"},

    {"Size", "Size"},

    {"Sort by %1", "Sort by %1"},

    {"SS", "SS"},

    {"Status", "Status"},

    {"Stop", "Stop"},

    {"Stop Loss", "Stop Loss"},

    {"Stop Price", "Stop Price"},

    {"Stop Refresh", "Stop Refresh"},

    {"Submit", "Submit"},

    {"Success", "Success"},

    {"Success_limit_order", "Success"},

    {"Success_withdrawal", "Withdraw success"},

    {"Summary", "Summary"},
    
    {"Support", "Support"},

    {"Take Profit", "Take Profit"},

    {"The total reduce size should be", "The total reduce size should be"},

    {"Ticket No", "Ticket No"},

    {"Ticket No.", "Ticket No."},

    {"Tick#", "Tick#"},

    {"Time Activate By Client", "Time Activate By Client"},

    {"Timeout", "Timeout"},

    {"To", "To"},

    {"To_2", "&nbsp;"},

    {"To Detail Mode", "To Detail Mode"},

    {"To Simple Mode", "To Simple Mode"},

    {"To Settle", "To Settle"},

    {"Trading", "Trading"},

    {"Trading Date", "Trading Date"},

    {"Trading Log", "Daily Trading Log"},

    {"Transaction Statement", "Transaction Statement"},

    {"Type", "Type"},

    {"Unknown Status", "Unknown Status"},

    {"User code", "Login ID"},

    {"Value must be greater than", "Value must be greater than"},

    {"Value must be smaller than", "Value must be smaller than"},

    {"Variation Margin", "Variation Margin"},

    {"View Limit Open", "View Limit Open"},

    {"View Limit Settle", "View Limit Settle"},

    {"View Outstanding Orders", "View Outstanding Orders"},

    {"View Trading Log", "View Trading Log"},

    {"Window", "Window"},

    {"Yearly Interest Day", "Yearly Interest Day"},

    {"Msg_Agent_Mode_Not_Allowed", "CS mode login is not allowed!"},

    {"Msg_First_Change_Password", "First time login or password reset. You need to change the password."},

    {"Msg_First_Change_ServicePin", "First time login or service pin reset. You need to change the service pin."},

    {"Msg_Password_Expired", "Password is expired. You need to change the password."},

    {"Msg_Password_Will_Expire", "Password will be expired in %1 days. Please change the password."},

    {"Msg_No_Acct_Balance_Record", "No Account Balance Record."},

    {"Msg_No_Outstanding", "No Outstanding Order Found."},

    {"Msg_No_Settle_Order", "No Settled Order Found."},

    {"Msg_No_Limit_Settle", "No Limit Settle Order Found."},

    {"Msg_No_Limit_Settle_Log", "No Limit Settle Log Found."},

    {"Msg_News_Details_Not_Available", "News contents not available for demo account"},

    {"Msg_No_Outstanding_Orders", "No Outstanding Order Found."},

    {"Msg_No_Transaction", "No Transaction Found."},

    {"Msg_No_Trade_Log", "No Trading Log Found."},

    {"Msg_No_Limit_Open", "No Limit Open Found."},

    {"Msg_No_Limit_Open_Log", "No Limit Open Log Found."},

    {"Msg_No_Limit_Open_for_Edit", "No Limit Open Ticket Found for Editing."},

    {"Msg_Hedge_Settle_Not_Avaible", "Hedge Settle Is Not Available."},

    {"Msg_Cal_EM", "Calculating Client Effective Margin..."},

    {"Msg_No_Active_Client", "No Client Account Activated"},

    {"Msg_No_Action", "No action specified!"},

    {"Msg_No_ForexProduct_Record", "No Forex Product Record"},

    {"Msg_Click_to_Add_Limit_Settle", "Please Click on Add to Place a Limit Settle"},

    {"Msg_Logout", "You have now logged out. Thanks for using the %1 System."},

    {"Msg_Logout_Confirm", "Logout?"},

    {"Val_Enter_No_Per_Page", "Please enter Page Size."},

    {"Val_Enter_Usercode", "Please enter user name."},

    {"Val_Enter_Password", "Please enter the password"},

    {"Val_Enter_Curr_Password", "Please Enter Current Password."},

    {"Val_Enter_New_Password", "Please Enter New Password."},

    {"Val_ReEnter_New_Password", "Please Re-Enter New Password."},

    {"Val_Enter_Curr_Svc_Password", "Please Enter Current Service Pin."},

    {"Val_Enter_New_Svc_Password", "Please Enter New Service Pin."},

    {"Val_ReEnter_New_Svc_Password", "Please Re-Enter New Service Pin."},

    {"Val_Select_Client", "Please Select Client."},

    {"Val_Invalid_Char_Password", "Password contains invalid characters."},

    {"Val_GTF_Or_Daily", "Please select GTF or Daily."},

    {"Val_Invalid_Size", "Invalid Order Size."},

    {"Val_Size_Greater_0", "Order Size must be greater than 0"},

    {"Val_Invalid_Price_DL", "Invalid Limit Price Decimal Length"},

    {"Val_Invalid_Price", "Invalid Limit Price."},

    {"Val_Price_Greater_0", "Limit Price must be greater than 0"},

    {"Val_Price_Exceed_Max", "Limit Price cannot exceed maximum value"},

    {"Val_Invalid_Stop_Price_DL", "Invalid Stop Price Decimal Length"},

    {"Val_Stop_Price_Exceed_Max", "Stop Price cannot exceed maximum value"},

    {"Val_Stop_Price_Greater_0", "Stop Price must be greater than 0"},

    {"Val_Invalid_Stop_Price", "Invalid Stop Price."},

    {"Val_Enter_Limit_N_Stop_OCO", "Please enter both Limit and Stop price for OCO order!"},

    {"Val_Enter_Limit_Or_Stop", "Please enter Limit Price or Stop Price."},

    {"Val_Settle_Greater_Than_Max", "Total settle size (%1) greater than maximum settle size (%2)"},

    {"Val_Input_Open_Or_Settle_Size", "Please input at least one open size or one settle size."},

    {"Val_Stop_Loss_Invalid_Price_DL", "Invalid Stop Loss Decimal Length"},

    {"Val_Stop_Loss_Invalid_Price", "Invalid Stop Loss Price."},

    {"Val_Stop_Loss_Price_Greater_0", "Stop Loss must be greater than 0"},

    {"Val_Stop_Loss_Price_Exceed_Max", "Stop Loss cannot exceed maximum value"},

    {"Val_Take_Profit_Invalid_Price_DL", "Invalid Take Profit Decimal Length"},

    {"Val_Take_Profit_Invalid_Price", "Invalid Take Profit."},

    {"Val_Take_Profit_Price_Greater_0", "Take Profit must be greater than 0"},

    {"Val_Take_Profit_Price_Exceed_Max", "Take Profit cannot exceed maximum value"},

    {"Val_Select_Size", "Please select settle size."},

    {"Val_Select_Order_Type", "Please select an Order Type."},

    {"Val_Select_Limit_Settle_Size", "Please select limit settle size."},

    {"Val_Confirm_Cancel_Limit_Settle", "Confirm to Cancel the Limit Settle Order?"},

    {"Val_Confirm_Cancel_Limit_Open", "Confirm to Cancel the Limit Open Order?"},

    {"Val_Select_BS", "Please select B/S."},

    {"Val_Select_Currency", "Please select Currency."},

    {"Val_Invalid_Size_Enter_Again", "Invalid Size, Please enter again."},

    {"Val_Size_Must_Greater_0", "Size must be greater than 0"},

    {"Val_Enter_Size_For_1_Client", "Please enter a Size for at least one client."},

    {"Val_Amount_Must_Greater_Min", "Amount must be greater than %1"},

    {"Val_Invalid_Amount_Enter_Again", "Invalid withdrawal amount, Please enter again."},

    {"Val_Enter_Amount_For_Withdrawal", "Please enter withdrawal amount"},

    {"Val_Withdrawal_Greater_Than_VM", "Withrawal amount is greater than VM"},

    {"Val_Confirm_withdrawal", "Confirm to withdraw?"},

    {"Minimum Withdrawal Amount", "Minimum Withdrawal Amount"},

    {"Withdrawal Amount", "Withdrawal Amount"},

    {"Val_Confirm_Order", "Confirm Order?"},

    {"Val_Confirm_Process", "Confirm To Process?"},

    {"Val_Settle_Same_Number_Of_Buy_Sell_Order", "Please settle same number of buy orders as sell orders"},

    {"Val_Date_Range", "Invalid Data Range."},

    {"Err_Application_Server_Down", "Connection failure is possibly caused by network Problem"},

    {"Err_Invalid_Session_Override", "Invalid User Session, Login Might Be Overridden - Failed "},

    {"Err_Market_Inactive_Fail", "Market Inactive - Failed"},

    {"Err_Miss_Acct_Bal_Fail", "Missing Account Balance - Failed"},

    {"Err_Insuff_EM_Fail", "Insufficient Effective Margin - Failed"},

    {"Err_Transaction_Fail", "Transaction Error - Failed"},

    {"Err_Process_By_Other_Fail", "Processing by others - Failed"},

    {"Err_Diff_Must_Below_OCO", "Difference between Limit and Stop Prices below minimum OCO requirement (%1 pips) - Failed"},

    {"Err_Limit_Must_Above_Market", "Limit Price must above Market Price by %1 pips - Failed"},

    {"Err_Stop_Must_Below_Market", "Stop Price must below market price by %1 pips - Failed"},

    {"Err_Limit_Must_Below_Market", "Limit Price must below Market Price by %1 pips - Failed"},

    {"Err_Stop_Must_Above_Market", "Stop Price must above market price by %1 pips - Failed"},

    {"Err_Min_Log", "Entered size below min lot size - Failed"},

    {"Err_Max_Log", "Entered size exceed max lot size - Failed"},

    {"Err_System_Busy", "System busy, please retry later - Failed"},

    {"Err_Invalid_Order_Status_Fail", "Invalid Order Status - Failed"},

    {"Err_Less_than_Min_Lot", "Less than Minimum Lot Size - Failed"},

    {"Err_Exceed_Max_Lot", "Maximum Lot Size exceeded - Failed"},

    {"Err_Pending_Or_Requote", "Order Pending or Requoting - Failed"},

    {"Err_Invalid_Remain_Outstanding", "Invalid Remaining Outstanding Size - Failed"},

    {"Err_Size_Exceed_Outstanding", "Size of order exceeded Outstanding Size - Failed"},

    {"Err_Insuff_EM_Hedge_Settle", "Insufficient Effective Margin - Invalid Settle Size. Hedge Settle is Available"},

    {"Err_Logout", "Logout Error"},

    {"Err_Activated_By_Client", "Activated By Client"},

    {"Err_Invalid_No_Per_Page", "Invalid Page Size, Please enter again."},

    {"Err_Page_Size_0_limit", "Page Size must be greater than 0."},

    {"Err_Select_Order", "Please select at least one order to accept/reject."},

    {"Err_Invalid_Char_PW", "Password contains invalid characters."},

    {"Err_Invalid_Char_Usercode", "Login name contains invalid characters."},

    {"Err_Invalid_Login", "Invalid Login"},

    {"Err_Acct_Status", "Account Status Error"},

    {"Err_Agent_Logged", "Your agent has currently logined on your behalf"},

    {"Err_Logged", "This account is already logged in (possible if you did not logout during the last session)"},

    {"Err_Missing_Info", "Missing login information"},

    {"Err_Lock_Acct", "Consecutive login fail, account locked."},

    {"Err_Invalid_Password", "Invalid Password"},

    {"Err_Invalid_Curr_Password", "Invalid Current Password. Please Enter Again."},

    {"Err_Invalid_Curr_Svc_Password", "Invalid Current Service Pin. Please Enter Again."},

    {"Err_Invalid_New_Password", "Invalid New Password. Please Enter Again."},

    {"Err_Invalid_New_Svc_Password", "Invalid New Service Pin. Please Enter Again."},

    {"Err_Invalid_Confirm_Password", "Invalid New Password In Confirmation Box. Please Enter Again."},

    {"Err_Invalid_Confirm_Svc_Password", "Invalid New Service Pin In Confirmation Box. Please Enter Again."},

    {"Err_Unmatch_Password", "New password doesn't match for confirmation."},

    {"Err_Unmatch_Svc_Password", "New service pin doesn't match for confirmation."},

    {"Err_Same_As_Old_Password", "New password cannot be the same as the current password."},

    {"Err_Same_As_Old_Svc_Password", "New service pin cannot be the same as the current service pin."},

    {"Err_Min_Length", "The minimum length of the passwords is %1. Please enter again."},

    {"Err_Min_Svc_Length", "The minimum length of the service pin is %1. Please enter again."},

    {"Err_Fix_Svc_Length", "The length of service pin should be %1."},

    {"Err_Non_Numerical_Svc_Pin", "The Service Pin must be numerical digit (0-9)"},

    {"Err_Transaction", "Transaction Error"},

    {"Err_Used_Password", "Password already been used before, please enter an new password."},

    {"Err_Max_Total_Settle_Size", "Maximum Total Settle Size"},

    {"Err_Invalid_Custom_Reduce_Limit_Settle_size", "Invalid remaining size for the Order # %1"},

    {"Err_Invalid_Svc_Password", "Invalid Service pin"},

    {"Err_Date_Exceeds_Today", "Date exceeds today."},

    {"Err_Activate_Client_To_Access", "You must have activated at least one client account to access this page. <BR><BR>Click <A HREF%1>here</A> to manage client accounts."},

    {"Err_Insuff_EM", "Insufficient Effective Margin, <BR>You Must Hedge Settle"},

    {"Err_Invalid_Order", "Invalid Order."},

    {"Err_Price_Reached", "Price is reached - Failed"},

    {"Err_Order_Fully_Settled", "Order is fully settled - Failed"},

    {"Err_Invalid_Limit_Settle_Info", "Invalid Limit Settle Info - Failed"},

    {"Err_Invalid_Limit_Settle_Order", "Invalid Limit Settle Order - Failed"},

    {"Err_Invalid_Limit_Open", "Invalid Limit Open Order - Failed"},

    {"Err_Limit_Settle", "Limit Settle is Unsuccessful, Please Retry"},

    {"Err_No_Existing_Limit_Settle_Ticket", "No Existing Limit Settle Ticket for this Outstanding Order."},

    {"Err_No_Other_Limit_Settle_Ticket", "No Other Limit Settle Ticket for this Outstanding Order."},

    {"Err_Limit_Open", "Limit Open is Unsuccessful, Please Retry"},

    {"Err_Size_Below_Min", "Lot Size below Minimum Requirement - Failed"},

    {"Err_Size_Exceed_Max", "Lot Size exceed Maximum Limit - Failed"},

    {"Err_Outstanding_Size_Limit_Reach", "Exceed Outstanding Size Limit"},

    {"Err_Invalid_Limit_Open_Info", "Invalid Limit Open Info - Failed"},

    {"Err_Outstanding_Size", "Exceed Max Outstanding Size - Failed"},

    {"Err_System", "Our systems administrators have been notified and are working to fix the problem.  Please exit your Web browser and try again.<br><br>If the problem presists, please contact your branch office representative for further assistance.<br><br>Click <A HREF%1>here</A> to return to the login page."},

    {"Err_Login", "Another party has logged in using your account, or your login has expired due to inactivity.<BR><BR>"
     + "If you would like to resume trading please click <A HREF%1>here</A> to login again."},

    {"Err_Fatal", "Fatal Error. Please reload %1 and force to override account in your next login."},

    {"Result_Amend_Success", "Success"},

    {"Result_Password_Changed", "Password changed successfully"},

    {"Result_Svc_Password_Changed", "Service pin Changed Successfully"},

    {"Result_Cancel_Success", "Cancel Success"},

    {"Chart", "Chart"},

    {"Chart Type", "Chart Type"},

    {"Time Scale", "Time Scale"},

    {"Studies", "Studies"},

    {"Draw / View", "Draw / View"},

    {"New Window", "New Window"},

    {"Detach", "Detach"},

    {"Embed", "Embed"},

    {"Line", "Line"},

    {"OHLC Bar", "OHLC Bar"},

    {"Candle Stick", "Candle Stick"},

    {"Tick Chart", "Tick"},

    {"1 min Chart", "1 min"},

    {"5 min Chart", "5 min"},

    {"15 min Chart", "15 min"},

    {"Hourly Chart", "Hourly"},

    {"Daily Chart", "Daily"},

    {"Weekly Chart", "Weekly"},

    {"Delete All", "Delete All"},

    {"Delete", "Delete"},

    {"Vertical Grid", "Vertical Grid"},

    {"Horizontal Grid", "Horizontal Grid"},

    {"Zooming", "Zooming"},

    {"Draw Trend Line", "Draw Trend Line"},

    {"Draw Horizontal Line", "Draw Horizontal Line"},

    {"Delete Last Trend Line", "Delete Last Trend Line"},

    {"Delete All Trend Lines", "Delete All Trend Lines"},

    {"Delete Last Horizontal Line", "Delete Last Horizontal Line"},

    {"Delete All Horizontal Lines", "Delete All Horizontal Lines"},

    {"Color", "Color"},

    {"Periods", "Periods"},

    {"Standard Deviation", "Standard Deviation"},

    {"Long Average", "Long Average"},

    {"Short Average", "Short Average"},

    {"K Periods", "K Periods"},

    {"K Slowing Periods", "K Slowing Periods"},

    {"D Periods", "D Periods"},

    {"Cycle 1", "Cycle 1"},

    {"Cycle 2", "Cycle 2"},

    {"Cycle 3", "Cycle 3"},

    {"Maximum number of indicator panes(%1) has been reached!", "Maximum number of indicator panes(%1) has been reached!"},

    {"Err_Fail_To_Get_Chart_Data",
     "Fail to get chart data, there might be network connection problem OR the charting server is down!"
    },

    {"News", "News"},

    {"Connection", "Connection"},

    {"Setting", "Setting"},

    {"Look And Feel", "Look And Feel"},

    {"About", "About"},

    {"Bid", "Bid"},

    {"Ask", "Ask"},

    {"Prev Bid", "Prev Bid"},

    {"Prev Ask", "Prev Ask"},

    {"High Bid", "High Bid"},

    {"Low Bid", "Low Bid"},

    {"Time", "Time"}

};


    /**
     * Called by the inherited ListResourceBundle code, not normally by application code, the first
     * time a lookup needs the map. Returning MSGS itself, rather than a copy, means every bundle
     * instance loads from the same shared rows. Code that changes a row before a bundle's first
     * lookup changes what that bundle loads. Once the map is built, later edits to the array are
     * not seen by bundle lookups but are still seen by anyone reading MSGS directly.
     */
    @Override
    public Object[][] getContents() {
        // Row order does not affect lookups, because the rows are loaded into a map keyed by the
        // first element. A key written twice would leave the later row's text in effect, since the
        // map replaces an earlier value with a later one for the same key. For example, a second
        // {"Cancel", "Abort"} row placed below the first would make getString("Cancel") return
        // "Abort". New entries can be added anywhere in the array as long as each is a two-element
        // row with a non-null String key and a non-null value.
        return MSGS;
    }
}
