/*
 * Maps field names to input limits for Swing text fields, and builds limited text documents from
 * small int arrays. Five static lookups (getDatatypeLimit, getCap, getFloor, getNumericPrec and
 * getNumericScale) each compare a caller's field name against a fixed chain of names, ignoring
 * case, and return one of the private constants, or a fallback when nothing matches. The public
 * TYPE_ arrays pair a JTextFieldLimitDoc kind code with a length. createJTFLimitDoc reads such an
 * array by its kind code to choose a JTextFieldLimitDoc constructor. None of the methods writes a
 * field, so every call with the same input returns the same result.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.ui.JTextFieldLimitDoc;

/**
 * Has no instance state: every field and method is static, so callers use it as
 * DatatypeLimit.getCap(...) and similar without creating an object.
 */
public class DatatypeLimit {
    
    // default limits
    private static final int DT_NO_FIELD = 20;
    /**
     * Fallbacks for unmatched names: getCap returns 100 and getFloor returns 0, with no message;
     * DT_NO_FIELD (20) is the length getDatatypeLimit returns after printing a notice.
     */
    private static final int DT_NO_CAP = 100;
    private static final int DT_NO_FLOOR = 0;
    /**
     * Zero precision and scale are what getNumericPrec and getNumericScale return for any name
     * outside their lists, for example "Year" or "Contract Size", even though those names have
     * caps and floors.
     */
    private static final int DT_NO_PREC = 0;
    private static final int DT_NO_SCALE = 0;
    
    /**
     * DT_CAP_10 is the cap for both "Decimal" and "Settlement Defer", and DT_CAP_100 is the cap
     * for "Min Change"; these three names are matched in getCap, not in getDatatypeLimit.
     */
    private static final int DT_CAP_10 = 10;
    private static final int DT_CAP_100 = 100;
    private static final int DT_CAP_1000 = 1000;
    
    /**
     * DT_FLOOR_0 is the floor for "Decimal", "Settlement Defer" and "Min Change", keeping those
     * three at zero or above while their caps differ (10, 10 and 100).
     */
    private static final int DT_FLOOR_0 = 0;
    private static final int DT_FLOOR_10 = 10;
    private static final int DT_FLOOR_100 = 100;
    private static final int DT_FLOOR_1000 = 1000;
    
    // year
    private static final int DT_YEAR_CAP = 3000;
    /**
     * Year and month bounds come back in pairs: getCap("Year") is 3000 and getFloor("Year") is 0,
     * and getCap("month") is 12 with floor 0, since case is ignored.
     */
    private static final int DT_YEAR_FLOOR = 0;
    // month
    private static final int DT_MONTH_CAP = 12;
    private static final int DT_MONTH_FLOOR = 0;
    // sort order
    private static final int DT_SORT_CAP = 10000;
    /**
     * "Sort" is one of the few names with a floor above zero (1); the other is "Contract Size",
     * also with floor 1.
     */
    private static final int DT_SORT_FLOOR = 1;    
    
    // FLOAT NUMERIC DATA
    private static final int DT_PRICE_CAP = 999999;
    /**
     * The price cap of six nines fits the price precision and scale below: 16 total digits minus
     * 10 after the point leaves 6, the digit count of 999999.
     */
    private static final int DT_PRICE_FLOOR = 0;
    
    private static final int DT_PL_CAP = 999999999;
    /**
     * PL and balance bounds are symmetric at plus or minus 999999999, so a value and its negation
     * both fall inside the same range.
     */
    private static final int DT_PL_FLOOR = -999999999;     
    
    private static final int DT_TRANSACTION_LEVY_CAP = 999999;
    /**
     * Transaction levy, trading fee, stamp duty, security fee, other fee and commission all share
     * plus or minus 999999; each has its own pair of constants, so one can be changed without
     * moving the others.
     */
    private static final int DT_TRANSACTION_LEVY_FLOOR = -999999;    
    
    private static final int DT_TRADING_FEE_CAP = 999999;
    private static final int DT_TRADING_FEE_FLOOR = -999999; 
    
    private static final int DT_STAMP_DUTY_CAP = 999999;
    private static final int DT_STAMP_DUTY_FLOOR = -999999;    
    
    private static final int DT_SECURITY_FEE_CAP = 999999;
    private static final int DT_SECURITY_FEE_FLOOR = -999999;     
    
    private static final int DT_OTHER_FEE_CAP = 999999;
    private static final int DT_OTHER_FEE_FLOOR = -999999;   
    
    private static final int DT_COMMISSION_CAP = 999999;
    private static final int DT_COMMISSION_FLOOR = -999999;
    
    private static final int DT_QUANTITY_CAP = 999999999;
    /**
     * Quantity starts at 0 and reaches nine nines; its precision 17 and scale 4 leave 13 digits
     * before the point, more than the 9 the cap needs.
     */
    private static final int DT_QUANTITY_FLOOR = 0;
    
    private static final int DT_REBATE_CAP = 99999999;
    /**
     * Rebate cap has eight nines, matching rebate precision 16 minus scale 8, which also leaves 8
     * integer digits.
     */
    private static final int DT_REBATE_FLOOR = 0;
    
    private static final int DT_INIT_MARGIN_CAP = 99999999;
    /**
     * Initial and maintenance margins use the same 0 to 99999999 range as rebate, kept in separate
     * constants.
     */
    private static final int DT_INIT_MARGIN_FLOOR = 0;    
    
    private static final int DT_MAINTENANCE_MARGIN_CAP = 99999999;
    private static final int DT_MAINTENANCE_MARGIN_FLOOR = 0;  
    
    private static final int DT_BALANCE_CAP = 999999999;
    /**
     * Also returned for "Gross Amount" by getCap and getFloor, which test that name together with
     * "Balance".
     */
    private static final int DT_BALANCE_FLOOR = -999999999;
    
    private static final int DT_SUBSCRIPTION_AMT_CAP = 99999999;
    private static final int DT_SUBSCRIPTION_AMT_FLOOR = 0;    
    
    private static final int DT_SUBSCRIPTION_FEE_CAP = 100;
    /**
     * Subscription fee is bounded 0 to 100, while the minimum subscription amount has its own
     * range of 0 to 99999999.
     */
    private static final int DT_SUBSCRIPTION_FEE_FLOOR = 0;           
    
    
    
    // product
    private static final int DT_PRODUCT_CODE = 20;
    /**
     * These character lengths serve product names in getDatatypeLimit, for example "Market Code"
     * returns 35 and "Product Desc" returns 160.
     */
    private static final int DT_MARKET_CODE = 35;    
    private static final int DT_PRODUCT_DESC = 160;
    private static final int DT_VALUATION_OTHER = 60;
    private static final int DT_PRODUCT_FULL_DESC = 160;
    private static final int DT_PRODUCT_EXCHANGE = 100;
    private static final int DT_CONTRACTSIZE_CAP = 100000000;
    /**
     * A floor of 1 leaves zero outside the "Contract Size" range, which runs from 1 to 100000000.
     */
    private static final int DT_CONTRACTSIZE_FLOOR = 1;
    private static final int DT_ORDER_REF = 20;
    private static final int DT_ISSUER = 50;
    private static final int DT_ISIN = 50;
    private static final int DT_GUARANTOR = 50;
    /**
     * Three characters, the length getDatatypeLimit returns for "Currency".
     */
    private static final int DT_CURRENCY = 3;
    private static final int DT_UNIT = 20;
    // User Interface
    private static final int DT_CUSTODIAN_CODE = 20;
    private static final int DT_BROKER_CODE = 20;
    private static final int DT_PARTY_CODE = 20;
    private static final int DT_PARTY_NAME = 60;
    /**
     * Computed as 60 * 2 = 120, twice the party name length, and returned for "Party Full Name".
     */
    private static final int DT_PARTY_FULL_NAME = 60 * 2;    
    
    private static final int DT_CLIENT_ACCOUNT_NO = 20;
    private static final int DT_EXCHANGE = 100;
    private static final int DT_CLIENT_NAME = 100;
    private static final int DT_COMPANY = 200;
    private static final int DT_REMARKS = 200;
    
    /**
     * Precision and scale pairs are returned by getNumericPrec and getNumericScale; precision
     * minus scale gives the integer digits, here 17 - 4 = 13 for quantity.
     */
    private static final int DT_QUANTITY_PRECISION = 17;
    private static final int DT_QUANTITY_SCALE = 4;
    
    /**
     * Price pair 16 and 10 leaves 6 integer digits, the same count as DT_PRICE_CAP.
     */
    private static final int DT_PRICE_PRECISION = 16;
    private static final int DT_PRICE_SCALE = 10;
    
    /**
     * The balance pair 17 and 2 is shared by twelve names in getNumericPrec and getNumericScale,
     * from "Balance" and "PL" through the fee fields to "Gross Amount", leaving 15 integer digits
     * for each.
     */
    private static final int DT_BALANCE_PRECISION = 17;
    private static final int DT_BALANCE_SCALE = 2;
    
    /**
     * Min change takes the same 16 and 10 as price, while its cap is only 100.
     */
    private static final int DT_MINCHANGE_PRECISION = 16;
    private static final int DT_MINCHANGE_SCALE = 10;   
    
    /**
     * Rebate keeps 8 decimal places, more than balance's 2 and fewer than price's 10.
     */
    private static final int DT_REBATE_PRECISION = 16;
    private static final int DT_REBATE_SCALE = 8; 
    
    /**
     * The smallest pair here: 4 total digits with 2 after the point.
     */
    private static final int DT_SUBSCRIPTION_FEE_PRECISION = 4;
    private static final int DT_SUBSCRIPTION_FEE_SCALE = 2;             
    
    

    // FLOAT NUMERIC DATA
    private static final int DT_RATE_CAP = 100;
    /**
     * Rate bounds run from 0 to 100 for getCap and getFloor on "Rate".
     */
    private static final int DT_RATE_FLOOR = 0;
    
    // FLOAT NUMERIC PRECISION
    private static final int DT_RATE_PRECISION = 9;
    /**
     * Rate precision 9 with scale 6 leaves 3 integer digits, enough for the cap of 100.
     */
    private static final int DT_RATE_SCALE = 6;
    
    // client
    private static final int DT_CLIENT_CODE = 20;
    
    // client A/C No.
    private static final int DT_ACC_NO_L20 = 20;   
    
    // comm
    private static final int DT_RECIPIENT = 200;
    
    // client doc
    private static final int DT_CLIENT_DOC_NAME = 120;
    /**
     * Document description allows 300 characters, and document name allows 120.
     */
    private static final int DT_CLIENT_DOC_DESC = 300;
    
    // bank info
    private static final int DT_SWIFT_CODE = 50;
    /**
     * Bank name and beneficiary both allow 100 characters, and SWIFT code allows 50.
     */
    private static final int DT_BANK_NAME = 100;
    private static final int DT_BENEFICIARY = 100;
    
    // client info
    private static final int DT_NAME_FULL = 100;
    /**
     * DT_NAME_FULL (100) serves both "Chinese Name" and "Contact Person Name", and
     * DT_NAME_FRAGMENT (50) serves both "First Name" and "Last Name".
     */
    private static final int DT_NAME_FRAGMENT = 50;
    private static final int DT_ID_NO = 50;
    private static final int DT_EMPLOYER = 100;
    private static final int DT_JOB_TITLE = 50;
    // corporation info
    private static final int DT_CORPORATION_NATURE = 50;
    private static final int DT_INCORPORATION_PLACE = 100;
    private static final int DT_CORPORATION_NAME = 100;
    private static final int DT_CORPORATION_TYPE = 50;
    private static final int DT_WEBSITE = 100;
    // address
    private static final int DT_ADDRESS_LINE = 100;
    private static final int DT_ADDRESS_REGION = 50;
    /**
     * Postal code length as returned by getDatatypeLimit("Postal").
     */
    private static final int DT_POSTAL = 10;
    private static final int DT_PHONE = 30;
    private static final int DT_FAX = 30;
    private static final int DT_EMAIL = 50;
    // login info
    private static final int DT_LOGIN_ID = 20;
    /**
     * Returned for both "Login Password" and "User Password", just as DT_LOGIN_ID serves both
     * "Login ID" and "User ID".
     */
    private static final int DT_LOGIN_PASSWORD = 20;
    
    // user info    
    private static final int DT_USER_NAME = 50;
    private static final int DT_ROLE_NAME = 20;
    /**
     * Role description allows 200 characters, ten times the role name's 20.
     */
    private static final int DT_ROLE_DESC = 200;
    
    // agent code
    private static final int DT_AGENT_CODE = 20;
    
    // path
    private static final int DT_FILE_PATH = 1000;
    
    // Settlement A/c
    private static final int DT_SETTLEMENT_AC_TEMPLATE_NAME = 50;
    /**
     * Settlement account number shares the 20-character length used by many code fields here.
     */
    private static final int DT_SETTLEMENT_AC = 20;
    
    // agency table
    private static final int DT_AGENCY_CODE = 4;
    /**
     * Agency code and branch code are short fixed lengths (4 and 3), while the agency address line
     * allows 200.
     */
    private static final int DT_AGENCY_BRANCH_CODE = 3;
    private static final int DT_AGENCY_NAME = 100;    
    private static final int DT_AGENCY_ADDRESS_LINE = 200;    
    
    // domain code table
    private static final int DT_DOMAIN_CODE = 2;
    /**
     * Domain code is the shortest text limit in the class at 2 characters; domain parameter and
     * value allow 100 each.
     */
    private static final int DT_DOMAIN_PARAMETER = 100;
    private static final int DT_DOMAIN_VALUE = 100;
        
    // holiday table     
    private static final int DT_HOLIDAY_REMARK = 20;  
    
    // FH table
    private static final int DT_FH_CODE = 4;
    /**
     * DT_FH_NAME (100) is returned for both "FH Long Name" and "FH Name(Cht)".
     */
    private static final int DT_FH_SHORT_NAME = 50;
    private static final int DT_FH_NAME = 100;
    
    
    // size limit of a data field
    public static int getDatatypeLimit(String sField)
    {
        // Tests names one by one in a single if/else chain and returns at the first match,
        // ignoring case, so "corporation type" matches "Corporation TYPE" and returns 50. A null
        // name throws NullPointerException at this first comparison, before the later branches
        // that put the literal first are reached. Several names share one constant: "Bank A/C No."
        // and "Account number" both return DT_ACC_NO_L20 (20).
        if(sField.equalsIgnoreCase("Address Line"))
            return DT_ADDRESS_LINE;        
        else if(sField.equalsIgnoreCase("Address Region"))
            return DT_ADDRESS_REGION;
        else if(sField.equalsIgnoreCase("Postal"))
            return DT_POSTAL;
        else if(sField.equalsIgnoreCase("Phone"))
            return DT_PHONE;
        else if(sField.equalsIgnoreCase("Fax"))
            return DT_FAX;
        else if(sField.equalsIgnoreCase("Email"))
            return DT_EMAIL;           
        else if(sField.equalsIgnoreCase("Client Code"))
            return DT_CLIENT_CODE;
        else if(sField.equalsIgnoreCase("Recipient"))
            return DT_RECIPIENT;                         
        else if(sField.equalsIgnoreCase("Login ID"))
            return DT_LOGIN_ID;
        else if(sField.equalsIgnoreCase("Login Password"))
            return DT_LOGIN_PASSWORD;
        else if(sField.equalsIgnoreCase("Client Doc Name"))
            return DT_CLIENT_DOC_NAME;
        else if(sField.equalsIgnoreCase("Client Doc Desc"))
            return DT_CLIENT_DOC_DESC;              
        //bank info
        else if(sField.equalsIgnoreCase("SWIFT Code"))
            return DT_SWIFT_CODE;              
        else if(sField.equalsIgnoreCase("Bank A/C No."))
            return DT_ACC_NO_L20;             
        else if(sField.equalsIgnoreCase("Bank Name"))
            return DT_BANK_NAME;         
        else if(sField.equalsIgnoreCase("Beneficiary"))
            return DT_BENEFICIARY;   
        // client info
        else if(sField.equalsIgnoreCase("ID No."))
            return DT_ID_NO;              
        else if(sField.equalsIgnoreCase("First Name"))
            return DT_NAME_FRAGMENT;             
        else if(sField.equalsIgnoreCase("Last Name"))
            return DT_NAME_FRAGMENT;  
        else if(sField.equalsIgnoreCase("Chinese Name"))
            return DT_NAME_FULL; 
        else if(sField.equalsIgnoreCase("Employer"))
            return DT_EMPLOYER; 
        else if(sField.equalsIgnoreCase("Job Title"))
            return DT_JOB_TITLE; 
        // corporation info     
        else if(sField.equalsIgnoreCase("Corporation Nature"))
            return DT_CORPORATION_NATURE;              
        else if(sField.equalsIgnoreCase("Incorporation Place"))
            return DT_INCORPORATION_PLACE;             
        else if(sField.equalsIgnoreCase("Corporation Name"))
            return DT_CORPORATION_NAME;  
        else if(sField.equalsIgnoreCase("Corporation TYPE"))
            return DT_CORPORATION_TYPE; 
        else if(sField.equalsIgnoreCase("Website"))
            return DT_WEBSITE;  
        else if(sField.equalsIgnoreCase("Contact Person Name"))
            return DT_NAME_FULL;  
        else if(sField.equalsIgnoreCase("Party Code"))
            return DT_PARTY_CODE;
        else if(sField.equalsIgnoreCase("Party Name"))
            return DT_PARTY_NAME;
        else if(sField.equalsIgnoreCase("Party Full Name"))
            return DT_PARTY_FULL_NAME;
        
        else if(sField.equalsIgnoreCase("Client Name"))
            return DT_CLIENT_NAME;
        else if(sField.equalsIgnoreCase("Custodian Code"))
            return DT_CUSTODIAN_CODE;
        else if(sField.equalsIgnoreCase("Acc No"))
            return DT_CLIENT_ACCOUNT_NO;  
        else if(sField.equalsIgnoreCase("Broker Code"))
            return DT_BROKER_CODE;   
        else if(sField.equalsIgnoreCase("Exchange"))
            return DT_EXCHANGE;         
        else if(sField.equalsIgnoreCase("Product Code"))
            return DT_PRODUCT_CODE;
        else if(sField.equalsIgnoreCase("Market Code"))
            return DT_MARKET_CODE;           
        else if(sField.equalsIgnoreCase("Product Desc"))
            return DT_PRODUCT_DESC; 
        else if(sField.equalsIgnoreCase("Product Full Desc"))
            return DT_PRODUCT_FULL_DESC;  
        else if(sField.equalsIgnoreCase("Valuation Other"))
            return DT_VALUATION_OTHER;  
        else if(sField.equalsIgnoreCase("Exchange"))
            return DT_PRODUCT_EXCHANGE;  
        else if(sField.equalsIgnoreCase("Order Ref"))
            return DT_ORDER_REF;    
        else if(sField.equalsIgnoreCase("Issuer"))
            return DT_ISSUER;     
        else if(sField.equalsIgnoreCase("ISIN"))
            return DT_ISIN;             
        else if(sField.equalsIgnoreCase("Guarantor"))
            return DT_GUARANTOR; 
        else if(sField.equalsIgnoreCase("Currency"))
            return DT_CURRENCY; 
        else if(sField.equalsIgnoreCase("Unit"))
            return DT_UNIT; 
        else if(sField.equalsIgnoreCase("Address"))
            return DT_ADDRESS_LINE;                     
        else if(sField.equalsIgnoreCase("Company"))
            return DT_COMPANY;    
        else if(sField.equalsIgnoreCase("Remarks"))
            return DT_REMARKS;  
        else if(sField.equalsIgnoreCase("Account number"))
            return DT_ACC_NO_L20; 
            // user interface
        else if(sField.equalsIgnoreCase("User ID"))
            return DT_LOGIN_ID;  
        else if(sField.equalsIgnoreCase("User Name"))
            return DT_USER_NAME;           
        else if(sField.equalsIgnoreCase("User Password"))
            return DT_LOGIN_PASSWORD;    
        else if(sField.equalsIgnoreCase("Role Name"))
            return DT_ROLE_NAME;
        else if(sField.equalsIgnoreCase("Role Description"))
            return DT_ROLE_DESC;
        else if(sField.equalsIgnoreCase("File Path"))
            return DT_FILE_PATH;      
            // Agent Code
        else if(sField.equalsIgnoreCase("Agent Code"))
            return DT_AGENT_CODE;     
            // Settlement A/c
        else if ("Settlement AC".equalsIgnoreCase(sField)) 
            return DT_SETTLEMENT_AC;
        else if ("Settlement AC Template Name".equalsIgnoreCase(sField)) 
            return DT_SETTLEMENT_AC_TEMPLATE_NAME;
        else if ("Agency Code".equalsIgnoreCase(sField)) 
            return DT_AGENCY_CODE;
        else if ("Agency Name".equalsIgnoreCase(sField)) 
            return DT_AGENCY_NAME;
        else if ("Agency Branch Code".equalsIgnoreCase(sField)) 
            return DT_AGENCY_BRANCH_CODE;
        else if ("Agency Address".equalsIgnoreCase(sField)) 
            return DT_AGENCY_ADDRESS_LINE;            
        else if ("Domain Code".equalsIgnoreCase(sField)) 
            return DT_DOMAIN_CODE;
        else if ("Domain Parameter".equalsIgnoreCase(sField)) 
            return DT_DOMAIN_PARAMETER;
        else if ("Domain Value".equalsIgnoreCase(sField)) 
            return DT_DOMAIN_VALUE;            
        else if ("Holiday Remarks".equalsIgnoreCase(sField)) 
            return DT_HOLIDAY_REMARK;   
        else if ("FH Code".equalsIgnoreCase(sField)) 
            return DT_FH_CODE;   
        else if ("FH Short Name".equalsIgnoreCase(sField)) 
            return DT_FH_SHORT_NAME;   
        else if ("FH Long Name".equalsIgnoreCase(sField)) 
            return DT_FH_NAME;   
        else if ("FH Name(Cht)".equalsIgnoreCase(sField)) 
            return DT_FH_NAME; 
        else
        {
            // Unmatched names are printed to standard output and then get DT_NO_FIELD (20), so a
            // misspelt name still yields a usable length instead of an exception.
            System.out.println("Datatype not found: " + sField);
            return DT_NO_FIELD;   
        }
    }
    
    
    // cap of a numeric field
    public static int getCap(String sField)
    {      
        // Uses the same first-match, case-ignoring chain as getDatatypeLimit. For example "gross
        // amount" falls through to the Balance branch and returns 999999999. Unknown names return
        // DT_NO_CAP (100) without printing anything, and a null name throws NullPointerException
        // here.
        if(sField.equalsIgnoreCase("Contract Size"))
            return DT_CONTRACTSIZE_CAP;          
        else if(sField.equalsIgnoreCase("Decimal") ||
                sField.equalsIgnoreCase("Settlement Defer") ) 
            return DT_CAP_10;          
        else if(sField.equalsIgnoreCase("Min Change"))
            return DT_CAP_100;              
        else if(sField.equalsIgnoreCase("Year"))
            return DT_YEAR_CAP;     
        else if(sField.equalsIgnoreCase("Month"))
            return DT_MONTH_CAP;     
        else if(sField.equalsIgnoreCase("Sort"))
            return DT_SORT_CAP;              
        else if(sField.equalsIgnoreCase("Price"))
            return DT_PRICE_CAP;
        else if(sField.equalsIgnoreCase("Quantity"))
            return DT_QUANTITY_CAP;
        else if(sField.equalsIgnoreCase("Balance") ||
                sField.equalsIgnoreCase("Gross Amount"))
            return DT_BALANCE_CAP;
        else if(sField.equalsIgnoreCase("Rate"))
            return DT_RATE_CAP; 
        else if(sField.equalsIgnoreCase("PL"))
            return DT_PL_CAP;   
        else if(sField.equalsIgnoreCase("Transaction Levy"))
            return DT_TRANSACTION_LEVY_CAP;   
        else if(sField.equalsIgnoreCase("Trading Fee"))
            return DT_TRADING_FEE_CAP;   
        else if(sField.equalsIgnoreCase("Stamp Duty"))
            return DT_STAMP_DUTY_CAP;  
        else if(sField.equalsIgnoreCase("Security Fee"))
            return DT_SECURITY_FEE_CAP; 
        else if(sField.equalsIgnoreCase("Other Fee"))
            return DT_OTHER_FEE_CAP; 
        else if(sField.equalsIgnoreCase("Commission"))
            return DT_COMMISSION_CAP;  
        else if(sField.equalsIgnoreCase("Rebate"))
            return DT_REBATE_CAP;   
        else if(sField.equalsIgnoreCase("Initial Margin"))
            return DT_INIT_MARGIN_CAP; 
        else if(sField.equalsIgnoreCase("Maintenance Margin"))
            return DT_MAINTENANCE_MARGIN_CAP;
        else if(sField.equalsIgnoreCase("Subscription Fee"))
            return DT_SUBSCRIPTION_FEE_CAP;   
        else if(sField.equalsIgnoreCase("Min Subscription Amt"))
            return DT_SUBSCRIPTION_AMT_CAP; 
        else
            return DT_NO_CAP;      
    }
    
    // floor of a numeric field
    public static int getFloor(String sField)
    {            
        // Tests the same names in the same order as getCap, so each name's cap and floor come from
        // matching branches: "PL" gives -999999999 and "Sort" gives 1. Unmatched names return
        // DT_NO_FLOOR (0), and a null name throws NullPointerException.
        if(sField.equalsIgnoreCase("Contract Size"))
            return DT_CONTRACTSIZE_FLOOR;       
        else if(sField.equalsIgnoreCase("Decimal") ||
                sField.equalsIgnoreCase("Settlement Defer"))
            return DT_FLOOR_0;
        else if(sField.equalsIgnoreCase("Min Change"))
            return DT_FLOOR_0;  
        else if(sField.equalsIgnoreCase("Year"))
            return DT_YEAR_FLOOR;        
        else if(sField.equalsIgnoreCase("Month"))
            return DT_MONTH_FLOOR; 
        else if(sField.equalsIgnoreCase("Sort"))
            return DT_SORT_FLOOR;      
        else if(sField.equalsIgnoreCase("Price"))
            return DT_PRICE_FLOOR;          
        else if(sField.equalsIgnoreCase("Quantity"))
            return DT_QUANTITY_FLOOR;    
        else if(sField.equalsIgnoreCase("Balance") ||
                sField.equalsIgnoreCase("Gross Amount"))
            return DT_BALANCE_FLOOR;     
        else if(sField.equalsIgnoreCase("Rate"))
            return DT_RATE_FLOOR;  
        else if(sField.equalsIgnoreCase("PL"))
            return DT_PL_FLOOR;  
        else if(sField.equalsIgnoreCase("Transaction Levy"))
            return DT_TRANSACTION_LEVY_FLOOR;   
        else if(sField.equalsIgnoreCase("Trading Fee"))
            return DT_TRADING_FEE_FLOOR; 
        else if(sField.equalsIgnoreCase("Stamp Duty"))
            return DT_STAMP_DUTY_FLOOR;  
        else if(sField.equalsIgnoreCase("Security Fee"))
            return DT_SECURITY_FEE_FLOOR;  
        else if(sField.equalsIgnoreCase("Other Fee"))
            return DT_OTHER_FEE_FLOOR;  
        else if(sField.equalsIgnoreCase("Commission"))
            return DT_COMMISSION_FLOOR;           
        else if(sField.equalsIgnoreCase("Rebate"))
            return DT_REBATE_FLOOR;   
        else if(sField.equalsIgnoreCase("Initial Margin"))
            return DT_INIT_MARGIN_FLOOR;  
        else if(sField.equalsIgnoreCase("Maintenance Margin"))
            return DT_MAINTENANCE_MARGIN_FLOOR; 
        else if(sField.equalsIgnoreCase("Subscription Fee"))
            return DT_SUBSCRIPTION_FEE_FLOOR;   
        else if(sField.equalsIgnoreCase("Min Subscription Amt"))
            return DT_SUBSCRIPTION_AMT_FLOOR;   
        else
            return DT_NO_FLOOR;
    }
    
    
    /**
     * Returns the total digit count for decimal fields; it must group names exactly as
     * getNumericScale does, or a field would get precision from one group and scale from another.
     */
    public static int getNumericPrec(String sField)
    {        
        // Quantity is tested first, then the twelve names that share the balance pair, so adding a
        // name to that group only needs it added to this condition and its twin in
        // getNumericScale.
        if(sField.equalsIgnoreCase("Quantity"))
            return DT_QUANTITY_PRECISION;
        else if(sField.equalsIgnoreCase("Balance") ||
            sField.equalsIgnoreCase("PL") ||
            sField.equalsIgnoreCase("Transaction Levy") ||
            sField.equalsIgnoreCase("Trading Fee") ||
            sField.equalsIgnoreCase("Stamp Duty") ||
            sField.equalsIgnoreCase("Security Fee") ||
            sField.equalsIgnoreCase("Other Fee") ||
            sField.equalsIgnoreCase("Commission") ||
            sField.equalsIgnoreCase("Initial Margin") ||
            sField.equalsIgnoreCase("Maintenance Margin") ||
            sField.equalsIgnoreCase("Min Subscription Amt") ||
            sField.equalsIgnoreCase("Gross Amount"))            
            return DT_BALANCE_PRECISION;
        else if(sField.equalsIgnoreCase("Rate"))
            return DT_RATE_PRECISION;  
        else if(sField.equalsIgnoreCase("Price"))
            return DT_PRICE_PRECISION;     
        else if(sField.equalsIgnoreCase("Min Change"))
            return DT_MINCHANGE_PRECISION; 
        else if(sField.equalsIgnoreCase("Rebate"))
            return DT_REBATE_PRECISION; 
        else if(sField.equalsIgnoreCase("Subscription Fee"))
            return DT_SUBSCRIPTION_FEE_PRECISION;   
        else
            return DT_NO_PREC;
    }        

    
    /**
     * Mirrors getNumericPrec branch for branch. For example "Price" yields scale 10 here and
     * precision 16 there, and an unlisted name yields 0 from both.
     */
    public static int getNumericScale(String sField)
    {        
        if(sField.equalsIgnoreCase("Quantity"))
            return DT_QUANTITY_SCALE;
        else if(sField.equalsIgnoreCase("Balance") ||
            sField.equalsIgnoreCase("PL") || 
            sField.equalsIgnoreCase("Transaction Levy") ||
            sField.equalsIgnoreCase("Trading Fee") ||
            sField.equalsIgnoreCase("Stamp Duty") ||
            sField.equalsIgnoreCase("Security Fee") ||
            sField.equalsIgnoreCase("Other Fee") ||
            sField.equalsIgnoreCase("Commission") ||
            sField.equalsIgnoreCase("Initial Margin") ||
            sField.equalsIgnoreCase("Maintenance Margin") ||
            sField.equalsIgnoreCase("Min Subscription Amt") ||
            sField.equalsIgnoreCase("Gross Amount"))            
            return DT_BALANCE_SCALE;
        else if(sField.equalsIgnoreCase("Rate"))
            return DT_RATE_SCALE;    
        else if(sField.equalsIgnoreCase("Price"))
            return DT_PRICE_SCALE; 
        else if(sField.equalsIgnoreCase("Min Change"))
            return DT_MINCHANGE_SCALE;   
        else if(sField.equalsIgnoreCase("Rebate"))
            return DT_REBATE_SCALE;   
        else if(sField.equalsIgnoreCase("Subscription Fee"))
            return DT_SUBSCRIPTION_FEE_SCALE; 
        else
            return DT_NO_SCALE;
    }        

    
    
    // ---------------------------------------------------------------------------------------------
    
    public static final int[] TYPE_ACC_NO_L20 = {JTextFieldLimitDoc.TEXT, DT_ACC_NO_L20};
    
    /**
     * Each TYPE_ array uses the two-slot layout {kind, length}, which createJTFLimitDoc reads for
     * the TEXT and CAPITAL_TEXT kinds. Because final fixes only the array reference, a caller that
     * writes an element changes it for every later user of the same array.
     */
    public static final int[] TYPE_FILE_PATH = {JTextFieldLimitDoc.TEXT, DT_FILE_PATH};
    
    /**
     * The only descriptor here with CAPITAL_TEXT, so createJTFLimitDoc builds it with the
     * two-argument constructor and passes true.
     */
    public static final int[] TYPE_CLIENT_CODE = {JTextFieldLimitDoc.CAPITAL_TEXT, DT_CLIENT_CODE};
    
    public static final int[] TYPE_LOGIN_ID = {JTextFieldLimitDoc.TEXT, DT_LOGIN_ID};
    
    /**
     * Its length is the literal 30 rather than a named constant, so it changes only here.
     */
    public static final int[] TYPE_PASSWORD = {JTextFieldLimitDoc.TEXT, 30};
    
    public static final int[] TYPE_REMARKS = {JTextFieldLimitDoc.TEXT, DT_REMARKS};
    
    public static final int[] TYPE_WEBSITES = {JTextFieldLimitDoc.TEXT, DT_WEBSITE};
    
    public static final int[] TYPE_NAME_BANK = {JTextFieldLimitDoc.TEXT, DT_BANK_NAME};
    
    public static final int[] TYPE_NAME_SWIFT_CODE = {JTextFieldLimitDoc.TEXT, DT_SWIFT_CODE};
    
    public static final int[] TYPE_NAME_FULL = {JTextFieldLimitDoc.TEXT, DT_NAME_FULL};      
    
    public static final int[] TYPE_NAME_FRAGMENT = {JTextFieldLimitDoc.TEXT, DT_NAME_FRAGMENT};    
    
    public static final int[] TYPE_NAME_CORP = {JTextFieldLimitDoc.TEXT, DT_CORPORATION_NAME};
    
    public static final int[] TYPE_ID_NO = {JTextFieldLimitDoc.TEXT, DT_ID_NO};
    
    public static final int[] TYPE_PHONE = {JTextFieldLimitDoc.TEXT, DT_PHONE};
    
    public static final int[] TYPE_FAX = {JTextFieldLimitDoc.TEXT, DT_FAX};
    
    public static final int[] TYPE_EMAIL = {JTextFieldLimitDoc.TEXT, DT_EMAIL};
    
    public static final int[] TYPE_ADDRESS_LINE = {JTextFieldLimitDoc.TEXT, DT_ADDRESS_LINE};
    
    public static final int[] TYPE_ADDRESS_REGION = {JTextFieldLimitDoc.TEXT, DT_ADDRESS_REGION};
    
    public static final int[] TYPE_POSTAL = {JTextFieldLimitDoc.TEXT, DT_ADDRESS_REGION};
    
    public static final int[] TYPE_NAME_EMPLOYER = {JTextFieldLimitDoc.TEXT, DT_NAME_FRAGMENT};
    
    public static final int[] TYPE_NAME_JOB_TITLE = {JTextFieldLimitDoc.TEXT, DT_JOB_TITLE};
    
    
    /**
     * Builds a document from a descriptor array whose slot 0 holds the kind code, as the _POS_
     * constants below name. A TEXT or CAPITAL_TEXT array needs at least 2 entries, INTEGER needs 4
     * and NUMERIC needs 7. For example {NUMERIC, len, 999999, 0, 16, 10, d}, built from the
     * "Price" lookups, passes 999999, 0, 16, 10 and d to the five-argument constructor, and the
     * length slot is not read. Any array that fails its kind's size test drops to the fallback at
     * the end.
     */
    public static JTextFieldLimitDoc createJTFLimitDoc(int[] aField)
    {
        // text types use (type, fld_len)
        // integer type uses (type, fld_len, cap, floor)
        // numeric type uses (type, fld_len, cap, floor, prec, scale, decimal)
        if ( aField != null && aField.length >= 1)
        {
            // Plain text reads only the length in slot 1 and ignores any further entries.
            if (aField[0] == JTextFieldLimitDoc.TEXT )
            {
                if (aField.length > 1)
                {
                    return new JTextFieldLimitDoc(aField[1]);
                }
            }            
            else if (aField[0] == JTextFieldLimitDoc.CAPITAL_TEXT )
            {
                // Capital text passes the same length plus true, the only difference from the TEXT
                // branch.
                if (aField.length > 1)
                {
                    return new JTextFieldLimitDoc(aField[1], true);
                }
            }
            else if (aField[0] == JTextFieldLimitDoc.INTEGER )
            {
                // Integer fields read cap and floor from slots 2 and 3; slot 1 is skipped, so any
                // value there has no effect.
                if (aField.length > 2 && aField.length > 3)
                {
                    return new JTextFieldLimitDoc(aField[2], aField[3]);
                }
            }
            else if (aField[0] == JTextFieldLimitDoc.NUMERIC )
            {
                // Numeric fields need seven entries and pass slots 2 to 6 (cap, floor, precision,
                // scale, decimal) in that order, matching the constructor's parameter order.
                if (aField.length > 2 && aField.length > 3 && aField.length > 4 && aField.length > 5 && aField.length > 6)
                {
                    return new JTextFieldLimitDoc(aField[2], aField[3], aField[4], aField[5], aField[6]);
                }
            }
        }
        
        // Reached for a null or empty array, an unknown kind code, or an array too short for its
        // kind; for example {TEXT} with one entry fails the inner test and arrives here.
        // String.valueOf takes the Object overload here, so a null array prints as "null".
        System.err.println("DatatypeLimit Error: Invalid data type - "+String.valueOf(aField));
        // Falls back to the single-argument constructor used for TEXT, with Short.MAX_VALUE
        // (32767) as the length, so the caller still gets a document rather than null.
        return new JTextFieldLimitDoc(Short.MAX_VALUE);
    }
    
    
    
    /**
     * These indices name the descriptor slots. createJTFLimitDoc indexes with the literals 0 to 6
     * instead of these constants, so the two must be changed together.
     */
    public static final int _POS_TYPE = 0;
    public static final int _POS_LENGTH = 1;
    public static final int _POS_CAP = 2;
    public static final int _POS_FLOOR = 3;
    public static final int _POS_PRECISION = 4;
    public static final int _POS_SCALE = 5;
    /**
     * The decimal slot is the last one, index 6, and is read only for NUMERIC descriptors, which
     * therefore need length 7.
     */
    public static final int _POS_DECIMAL = 6;
}
