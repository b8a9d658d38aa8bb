/*
 * Holds an in-memory dictionary of type items grouped by table and column name, and offers many
 * lookups that turn a fixed table/column pair plus a type number into a result set. The dictionary
 * is created empty for each instance and is filled only by setType. The local getTypeList(String,
 * String) reads it back and returns null for any pair setType never loaded. Most other methods
 * forward their table, column and type number to ControlManager's cached type-list calls. Three
 * methods instead build a stored-procedure RequestCmd themselves, send it through
 * sendRequestReply, and cast the reply to FXResultSet.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.ParamItem;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.TypeItem;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;

public class TypeWorker extends BaseWorker {
    /**
     * The TABLE_ constants are used as the table argument of the lookups below, and the TYPE_
     * constants as the column argument, so each lookup is one pair from these two sets.
     */
    public static final String TABLE_AGENT = "tblAgent";
    public static final String TABLE_APPLICANT = "tblApplicant";
    public static final String TABLE_APPLICANTADDRESS = "tblApplicantAddress";
    public static final String TABLE_CLIENT = "tblClient";
    public static final String TABLE_CLIENTTRANS = "tblClientTrans";
    public static final String TABLE_DOCUMENT = "tblDocument";
    public static final String TABLE_EMAIL = "tblEmail";
    public static final String TABLE_NEWS = "tblNews";
    public static final String TABLE_PARTY = "tblParty";
    public static final String TABLE_PRODUCT = "tblProduct";
    public static final String TABLE_TRANSTYPE = "tblTransType";
    public static final String TABLE_USER = "tblUser";
    public static final String TABLE_ORDER = "tblOrder";
    public static final String TABLE_COMMON = "_Common";
    public static final String TABLE_INSTRUCTION_DIVIDEND = "tblInstructionDividend";
    public static final String TABLE_INSTRUCTION = "tblInstructionDividend";	
    public static final String TABLE_CLIENTPARTYCCY = "tblClientPartyCcy";
        
    public static final String TABLE_PRODUCTSTRUCTURAL = "tblProductStructural";
    
    public static final String TYPE_ACCESS = "nAccessType";
    public static final String TYPE_CATEGORY = "nCategoryType";
    public static final String TYPE_CLASS = "nClassType";
    public static final String TYPE_CORP = "nCorpType";
    public static final String TYPE_FUND = "nFundType";
    public static final String TYPE_IDNO = "nIDNoType";
    public static final String TYPE_LANG = "nLangType";
    public static final String TYPE_MANAGE = "nManageType";
    public static final String TYPE_RATING = "nRatingType";
    public static final String TYPE_RISK = "nRiskType";
    public static final String TYPE_SUBSCRIPTIONFEE = "nSubscriptionFeeType";
    public static final String TYPE_TITLE = "nTitleType";
    public static final String TYPE_STATEMENT_DELIVERY_TYPE = "nStatementDeliveryType";
    public static final String TYPE_GEN_STATEMENT_DELIVERY_TYPE = "nGenStatementDeliveryType";	
    public static final String TYPE_ACCESS_TYPE = "nAccessType";
    public static final String TYPE_CHARGE_TYPE = "nChargeType";
    public static final String TYPE_TRADING = "nTradingType";
    public static final String TYPE_TYPE = "nType";
    public static final String TYPE_SUBTYPE = "nSubType";
    /**
     * Holds the same string as TYPE_CATEGORY, so lookups built with either constant select the
     * same table/column group.
     */
    public static final String TYPE_CATEGORY_TYPE = "nCategoryType";
    public static final String TYPE_NATURE = "nNatureType";
    public static final String TYPE_VALUATION = "nValuationScheduleType";
    public static final String TYPE_REVENUE = "nRevenueType";
    public static final String TYPE_SECTOR = "nSector";
    public static final String TYPE_LOCATION = "nLocation";
    public static final String TYPE_ROUND = "nRoundType";
    public static final String TYPE_POOL = "nPoolType";
    public static final String TYPE_LOCKINPERIOD = "nLockInPeriodType";
    public static final String TYPE_INVESTMENTPERIOD = "nInvestmentPeriodType";
    
    //Subscription Fee
    public static final int FEE_INCLUSIVE = 1;
    public static final int FEE_EXCLUSIVE = 2;
    
    /**
     * Not final, so any code can reassign it for the whole class. getDocumentTypeList and
     * getSettlementAccTypeList both read it on every call, so a change alters the column both of
     * them query.
     */
    public static String DOCUMENT_TYPE = TYPE_TYPE;                            //Document type
    public static String DOCUMENT_TYPE_LANGUAGE = TYPE_LANG; //Document language
    
    /**
     * Key for the dictionary built from a table name and a column name. equals compares both
     * strings, and hashCode is built from the same two strings, so two keys created separately
     * from the same pair find the same map entry. A null table or column makes toString, hashCode
     * and compareTo throw NullPointerException.
     */
    class TypeGroupKey implements Comparable {
        String sTable = null;
        String sColumn = null;
        
        TypeGroupKey(String sTable, String sColumn) {
            this.sTable = sTable;
            this.sColumn = sColumn;
        }
        
        public String getTable() {
            return sTable;
        }
        
        public String getColumn() {
            return sColumn;
        }  
        
        @Override
        public String toString() {
            // Joins the two names with no separator, for example "tblProduct" and "nType" give
            // "tblProductnType".
            return sTable.concat(sColumn);
        }
            
        @Override
        public int hashCode() {
            // Stays consistent with equals because equal pairs always join to equal strings.
            // Different pairs can share a hash, for example ("ab","c") and ("a","bc"), and equals
            // then tells them apart.
            return sTable.concat(sColumn).hashCode();
        }

        @Override
        public int compareTo(Object o) {
            // Any object that is not a TypeGroupKey is ordered after this key rather than raising
            // an exception.
            if (!(o instanceof TypeGroupKey)) {
                return -1;
            }
            
            TypeGroupKey tmp = (TypeGroupKey)o;
            
            // Orders by table name first and by column name only when the tables match, so sorted
            // keys group all columns of one table together.
            int n1 = sTable.compareTo(tmp.getTable());
            if (n1 != 0) return n1;
            return sColumn.compareTo(tmp.getColumn());            
        }
      
        @Override
        public boolean equals(Object obj) {
          if (this == obj) 
              return true;
          if (obj instanceof TypeGroupKey){
              // Calls equals on the other key's table, so comparing against a key whose table is
              // null throws rather than returning false.
              return ((TypeGroupKey)obj).getTable().equals(sTable) &&
                     ((TypeGroupKey)obj).getColumn().equals(sColumn);
          }
          return false;
        }
    }
    
    /**
     * Maps each table/column key to a raw list of TypeItem objects. setType keeps each list
     * sorted, and getTypeList(String, String) hands these lists out directly.
     */
    private HashMap<TypeGroupKey, ArrayList> hMapTypeDictionary = null;
    
    /** Creates a new instance of TypeWorker */
    public TypeWorker(ControlManager controlMgr) {
        super(controlMgr);
        // Starts empty, so every dictionary lookup returns null until setType has loaded rows.
        hMapTypeDictionary = new HashMap<TypeGroupKey, ArrayList>();
    }
    
    /**
     * Reads every remaining row of the result set and files each one as a TypeItem under its
     * sTable/sColumn key, creating the list the first time a pair appears. A null result set
     * leaves the dictionary unchanged. Repeated calls append to the existing lists without
     * removing duplicates.
     */
    public void setType(FXResultSet rst){
        if(rst == null) return;
        
        while(rst.next()){
            try {
                TypeGroupKey key = new TypeGroupKey(rst.getString("sTable"), rst.getString("sColumn"));
                ArrayList typeList = null;
                if (hMapTypeDictionary.containsKey(key)) {
                    typeList = hMapTypeDictionary.get(key);
                }
                // Covers both a pair seen for the first time and a key stored with a null list.
                // The new list is put into the map before the item is built, so a row that later
                // fails on a missing field still leaves an empty list for its pair.
                if (typeList == null) {
                    typeList = new ArrayList();
                    hMapTypeDictionary.put(key, typeList);
                }
                typeList.add(new TypeItem(
                        rst.getString("sTable"),
                        rst.getString("sColumn"),
                        rst.getInt("nType"),
                        rst.getString("sCode"),
                        rst.getString("sDescription"),
                        rst.getString("sDescriptionCht"),
                        rst.getString("sDescriptionChs"),
                        rst.getInt("nSort"),
                        rst.getBoolean("bEnabled")
                        )
                );
                // Re-sorts after each added row using TypeItem's own ordering. Each list is
                // therefore in order after every row, at the cost of one sort per row.
                Collections.sort(typeList);
            } catch (FXFieldNotFoundException ex) {
                // The failing row is logged and skipped, and the loop goes on with the next row
                // rather than aborting the load.
                log.log(Level.SEVERE, "Error loading type dictionary", ex);
            }
        }
    } 
    
    public FXResultSet getDocumentTypeList() throws java.io.IOException, FXFieldNotFoundException, ExtendException {
        // Passes -1 as nType, the same value every no-argument overload in this class uses. What
        // -1 selects is decided by ControlManager.getCachedTypeList.
        return getDocumentTypeList(-1);
    }
    
    public FXResultSet getDocumentTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        // With the default DOCUMENT_TYPE this asks for the ("tblDocument", "nType") group.
        return getTypeList(controlMgr, TABLE_DOCUMENT, DOCUMENT_TYPE, nType);
    }

    public FXResultSet getDocumentLangList() throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getDocumentLangList(-1);
    }    
    
    public FXResultSet getDocumentLangList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_DOCUMENT, DOCUMENT_TYPE_LANGUAGE, nType);
    }    
    
    public FXResultSet getEmailTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_EMAIL, TYPE_TYPE, nType);
    }
    
    public FXResultSet getTitleTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_APPLICANT, TYPE_TITLE, nType);
    }
    
    public FXResultSet getProductTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_PRODUCT, TYPE_TYPE, nType);
    }
    
    public FXResultSet getTradingTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_PRODUCT, TYPE_TRADING, nType);
    }    
    
    /**
     * Reads only the dictionary filled by setType, not the ControlManager cache. It returns null
     * for a pair that was never loaded. It returns the stored list itself, so a caller that
     * changes the list changes the dictionary.
     */
    public ArrayList getTypeList(String sTable, String sColumn) {
        return hMapTypeDictionary.get(new TypeGroupKey(sTable, sColumn));
    }
        
    public FXResultSet getClientTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_CLIENT, TYPE_TYPE, nType);
    }
    
    public FXResultSet getPartyTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_PARTY, TYPE_TYPE, nType);
    }    
             
    public FXResultSet getGenStatementDeliveryTypeList(int nType) throws java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_COMMON, TYPE_GEN_STATEMENT_DELIVERY_TYPE, nType);
    }
    
    public FXResultSet getStatementDeliveryTypeList(int nType) throws java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_CLIENT, TYPE_STATEMENT_DELIVERY_TYPE, nType);
    }    
    
    public FXResultSet getClientNatureTypeList(int nNatureType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        // Uses the same column-by-constant pattern as the other client lookups, here ("tblClient",
        // "nNatureType").
        return getTypeList(controlMgr, TABLE_CLIENT, TYPE_NATURE, nNatureType);    
    }
    
    public FXResultSet getCorpTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_APPLICANT, TYPE_CORP, nType);
    }
               
    public FXResultSet getUserAccessTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_USER, TYPE_ACCESS_TYPE, nType);
    }    
        
    public FXResultSet getRoundTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        // Passes an empty table name instead of a TABLE_ constant, so the pair sent to the cache
        // differs from the table-based lookups.
        return getTypeList(controlMgr, "", TYPE_ROUND, nType);
    } 
            
    public FXResultSet getOrderChargeTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_ORDER, TYPE_CHARGE_TYPE, nType);
    }    
    
    public FXResultSet getInstructionDividendCategoryTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_INSTRUCTION_DIVIDEND, TYPE_CATEGORY_TYPE, nType);
    }
    
    public FXResultSet getInstructionDividendTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_INSTRUCTION_DIVIDEND, TYPE_TYPE, nType);
    }
    
    public FXResultSet getPoolTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        return getTypeList(controlMgr, TABLE_CLIENTTRANS, TYPE_POOL, nType);
    }
           
    /**
     * Static, so callers holding only a ControlManager can use it. All three static overloads pass
     * their arguments straight through to the matching getCachedTypeList signature.
     */
    public static FXResultSet getTypeList(ControlManager controlMgr, String sTable, String sColumn, int nType) throws java.io.IOException, FXFieldNotFoundException, ExtendException {
        return controlMgr.getCachedTypeList(sTable, sColumn, nType);
    }     
    
    public static FXResultSet getTypeList(ControlManager controlMgr, String sTable, String sColumn, int nType, boolean bEnabled) throws java.io.IOException, FXFieldNotFoundException, ExtendException {
        return controlMgr.getCachedTypeList(sTable, sColumn, nType, bEnabled);
    }
    
    /**
     * Takes Boolean wrappers, so null can be passed for bEnabled or bSystem and is forwarded
     * unchanged.
     */
    public static FXResultSet getTypeList(ControlManager controlMgr, String sTable, String sColumn, int nType, Boolean bEnabled, Boolean bSystem) throws java.io.IOException, FXFieldNotFoundException, ExtendException {      
        return controlMgr.getCachedTypeList(sTable, sColumn, nType, bEnabled, bSystem);
    }  
    
    public static FXResultSet getTypeWithMaskList(ControlManager controlMgr, String sTable, String sColumn, Integer nType, 
            String sMaskTable, String sMaskColumn, Integer nMaskType, boolean bEnabled, boolean bSystem) throws java.io.IOException, FXFieldNotFoundException, ExtendException {
        // Forwards the Integer type numbers unchanged, so null type numbers reach
        // getCachedTypeWithMaskList as null.
        return controlMgr.getCachedTypeWithMaskList(sTable, sColumn, nType, sMaskTable, sMaskColumn, nMaskType, bEnabled, bSystem);
    }  
        
    /**
     * Builds a positional spTypeListGet request in the order table, column, type, enabled, system.
     * It uses the controlMgr argument rather than the inherited field. If the reply is not an
     * FXResultSet, the cast throws ClassCastException.
     */
    public FXResultSet getTypeListForCache(ControlManager controlMgr, String sTable, String sColumn, int nType, Boolean bEnabled, Boolean bSystem) throws java.io.IOException, FXFieldNotFoundException, ExtendException {      
        RequestCmd cmd = new RequestCmd("spTypeListGet", 2);
        cmd.append(sTable);
        cmd.append(sColumn);
        cmd.append(nType, -1);
        // Maps the optional flag to three values: null gives -1, TRUE gives 1 and FALSE gives 0.
        // The line after it does the same for bSystem.
        cmd.append(bEnabled == null ? -1 : (bEnabled.booleanValue() ? 1 : 0), -1);
        cmd.append((bSystem == null ? -1 : (bSystem.booleanValue() ? 1 : 0)), -1);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }    
    
    @Deprecated
    public static FXResultSet getMaskTypeList(ControlManager controlMgr, String sTable, String sColumn, int nType, 
            String sMaskTable, String sMaskColumn, int nMaskType, boolean bEnabled, boolean bSystem) throws java.io.IOException, FXFieldNotFoundException, ExtendException {      
        // Unlike getTypeListForCache, the flags are primitives and are always sent as 1 or 0,
        // never -1. One more fixed argument follows them at the end of the parameter list.
        RequestCmd cmd = new RequestCmd("fis.spMaskListGet", 2 );
        cmd.append(sTable);
        cmd.append(sColumn);
        cmd.append(nType, -1);
        cmd.append(sMaskTable);
        cmd.append(sMaskColumn);
        cmd.append(nMaskType, -1);
        cmd.append(bEnabled ? 1 : 0);
        cmd.append(bSystem ? 1 : 0);
        cmd.append(1);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public static FXResultSet getTypeWithMaskListForCache(ControlManager controlMgr, String sTable, String sColumn, Integer nType, 
            String sMaskTable, String sMaskColumn, Integer nMaskType, boolean bEnabled, boolean bSystem) throws java.io.IOException, FXFieldNotFoundException, ExtendException {      
        // Sends named parameters with explicit JDBC types rather than positional values. The
        // Integer type numbers and boolean flags are wrapped as given, without the -1 substitution
        // the positional builders use.
        RequestCmd cmd = new RequestCmd("dbo.spTypeWithMaskListGet", 2, true);
        cmd.append(new ParamItem(sTable, Types.VARCHAR, "sTable"));
        cmd.append(new ParamItem(sColumn, Types.VARCHAR, "sColumn"));
        cmd.append(new ParamItem(nType, Types.TINYINT, "nType"));
        cmd.append(new ParamItem(sMaskTable, Types.VARCHAR, "sMaskTable"));
        cmd.append(new ParamItem(sMaskColumn, Types.VARCHAR, "sMaskColumn"));
        cmd.append(new ParamItem(nMaskType, Types.TINYINT, "nMaskType"));
        cmd.append(new ParamItem(bEnabled, Types.BOOLEAN, "bEnabled"));
        cmd.append(new ParamItem(bSystem, Types.BOOLEAN, "bSystem"));
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
       
    public FXResultSet getSettlementAccTypeList() throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        // Delegates with nType -1, like the other no-argument overloads.
        return getSettlementAccTypeList(-1);
    } 
    
    public FXResultSet getSettlementAccTypeList(int nType) throws  java.io.IOException, FXFieldNotFoundException, ExtendException {
        // Takes its column from DOCUMENT_TYPE, so with the default value it asks for
        // ("tblClientPartyCcy", "nType"), and reassigning DOCUMENT_TYPE changes this lookup as
        // well.
        return getTypeList(controlMgr, TABLE_CLIENTPARTYCCY, DOCUMENT_TYPE, nType);
    }      
}
