/*
 * Wraps the server's product stored procedures for the desktop client. Most methods build a
 * RequestCmd from a procedure name, append parameters in the exact positional order the procedure
 * expects, send it through controlMgr.sendRequestReply and cast the reply to FXResultSet. Product
 * rows are also held in a cache item whose puller calls getProductCache, and the private
 * getProductList overloads read from that cache instead of the server when bCache is true. Two
 * inner parameter classes hold product fields as nullable values and turn them into one positional
 * call, and validateAuthorizedProduct combines a holding lookup with Swing dialogs to decide
 * whether a subscription may go ahead.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.CacheItem;
import com.zalrilio.feapp.CachePuller;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.ParamItem;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Every request goes out through the controlMgr inherited from BaseWorker, so an instance is
 * usable only once that manager can send requests.
 */
public class ProductWorker extends BaseWorker {

    /**
     * Returns the same result set as getProductTypeList(), that is, type list lookup with -1 for
     * the tblProduct nType column.
     */
    public FXResultSet getAssetCatTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductTypeList();
    }
    public static final int TRADING_TYPE_CASH = 1;
    public static final int TRADING_TYPE_MARGIN = 2;
    /**
     * VALUATION_TYPE_LAST is the default nValuationType of spProductManage, so a product saved
     * without an explicit valuation type is sent with 3.
     */
    public static final int VALUATION_TYPE_LAST = 3;

    /**
     * Instance field initialisers run before this body, so cacheProduct is already null when
     * passed to initCache and is then replaced by the returned item.
     */
    public ProductWorker(ControlManager controlMgr) {
        super(controlMgr);
        // The puller receives whatever object the cache hands it and forwards it to
        // getProductCache, which accepts only null or a Timestamp.
        cacheProduct = initCache(cacheProduct, new CachePuller() {
            public Object pull(Object obj) throws Exception {
                return getProductCache(obj);
            }
        });
        // Registers this worker with the inherited setCache under the key "dtIUDProduct".
        setCache("dtIUDProduct", this);
    }

    /**
     * Any non-null argument that is not a Timestamp yields null without a server call; null itself
     * is allowed and is sent as a null Timestamp parameter.
     */
    public FXResultSet getProductCache(Object dtCacheTime) throws Exception {
        if (dtCacheTime != null && !(dtCacheTime instanceof java.sql.Timestamp)) {
            return null;
        }

        RequestCmd cmd = new RequestCmd("dbo.spCacheProductListGet", 2);
        // The cast picks the Timestamp overload of append even when dtCacheTime is null.
        cmd.append((Timestamp) dtCacheTime);
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        // The first row carries the nResult flag; only nResult 1 returns the set, and its cursor
        // already rests on that first row, so callers read on from there.
        if (rst.next()) {
            if (rst.getInt("nResult") == 1) {
                return rst;
            }
        }
        return null;
    }
    /**
     * Holds the CacheItem built in the constructor; the private getProductList reads its object
     * when asked for cached data.
     */
    private CacheItem cacheProduct = null;

    /**
     * Takes no filters, so the procedure decides which exchanges come back.
     */
    public FXResultSet getExchangeList() throws Exception {
        //spExchangeListGet
        RequestCmd cmd = new RequestCmd("dbo.spExchangeListGet", 2);
        Object reply = controlMgr.sendRequestReply(cmd);
        FXResultSet rst = (FXResultSet) reply;
        return rst;
    }

    /**
     * Looks up one product through the live spProductListGet path, with every other string filter
     * null, every int filter -1 and the online-subscription flag null.
     */
    public FXResultSet getProduct(String sProductCode) throws Exception {
        return getProductList(null, sProductCode, null, -1, -1, null, -1, -1, -1, -1, -1, -1, null);
    }

    /**
     * bIsTrading chooses which slot nType fills: with nType 2 and true it becomes the trading type
     * and the product type is -1; with false it becomes the product type and the trading type is
     * -1.
     */
    @Deprecated
    public FXResultSet getProductList(int nType, boolean bIsTrading) throws Exception {
        if (bIsTrading) {
            return getProductList(null, nType, -1, null);
        }
        return getProductList(null, -1, nType, null);
    }

    @Deprecated
    public FXResultSet getProductList(String sExchange, int nType, String sDescription) throws Exception {
        return getProductList(sExchange, -1, nType, sDescription);
    }

    @Deprecated
    public FXResultSet getProductList(String sExchange,
            int nTradingType,
            int nType,
            String sDescription) throws Exception {
        return getProductList(null, null, sExchange, nTradingType, nType, sDescription, -1, -1, -1, -1, -1, -1, null);
    }

    public FXResultSet getProductList(String sProductCode,
            String sExchange,
            Integer nTradingType,
            Integer nProductType,
            String sWCProductCode,
            String sWCDescription) throws IOException, FXFieldNotFoundException, ExtendException {
        RequestCmd cmd = new RequestCmd("spProductSearchListGet", 2, true);
        cmd.append(new ParamItem(sProductCode, Types.VARCHAR, "sProductCode"));
        cmd.append(new ParamItem(sExchange, Types.VARCHAR, "sExchange"));
        cmd.append(new ParamItem(nTradingType, Types.INTEGER, "nTradingType"));
        cmd.append(new ParamItem(nProductType, Types.INTEGER, "nProductType"));
        cmd.append(new ParamItem(sWCProductCode, Types.VARCHAR, "sWCProductCode"));
        // The description filter alone uses Types.NVARCHAR, the JDBC national character type,
        // while the code filters use VARCHAR.
        cmd.append(new ParamItem(sWCDescription, Types.NVARCHAR, "sWCDescription"));
        Object reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    private FXResultSet getProductList(boolean bCache, String sClientCode, String sProductCode, String sExchange,
            int nTradingType,
            int nType,
            String sDescription,
            int nCategoryType,
            int nFundType,
            int nClassType,
            int nRatingType,
            int nRiskType,
            int nLangType,
            Boolean bOnlineSubscription) throws Exception {
        // The domain code is always sent as null from this path; callers have no way to set it.
        String sDomainCode = null;

        if (bCache == false) {
            RequestCmd cmd = new RequestCmd("dbo.spProductListGet", 2);
            cmd.append(sDomainCode);
            cmd.append(sClientCode);
            cmd.append(sProductCode);
            cmd.append(sExchange);
            // Each int filter goes through the two-argument append with -1 as the second value,
            // the same -1 that callers pass to mean no filter.
            cmd.append(nTradingType, -1);
            cmd.append(nType, -1);
            cmd.append(sDescription);
            cmd.append(nCategoryType, -1);
            cmd.append(nFundType, -1);
            cmd.append(nClassType, -1);
            cmd.append(nRatingType, -1);
            cmd.append(nRiskType, -1);
            cmd.append(nLangType, -1);
            // Three cases: null sends -1 through the two-argument append, true sends 1 and false
            // sends 0 through the one-argument append.
            if (bOnlineSubscription == null) {
                cmd.append(-1, -1);
            } else {
                cmd.append(bOnlineSubscription ? 1 : 0);
            }

            Object reply = controlMgr.sendRequestReply(cmd);
            FXResultSet rst = (FXResultSet) reply;
            return rst;
        } else {
            // served from the product cache
            FXResultSet rst = (FXResultSet) cacheProduct.getCacheObject();
            return rst;
        }

    }

    /**
     * Returns true without any dialog when the holding row says the product is authorized or the
     * client is a PI client; otherwise it checks the non-PI cap first and then the alert level,
     * and any refusal or failure shows a dialog and returns false.
     */
    public boolean validateAuthorizedProduct(String sProductCode, String sClientCode, String sDomainCode) throws Exception {
        // The holding row supplies both the flags and the subscriber counts, so this call must
        // return at least one row for any check to run.
        FXResultSet rstProductHld = getProductHolding(sProductCode, sClientCode, sDomainCode);
        String sAlertMsg;
        String sAlertTitle;
        String sCapMsg;
        String sCapTitle;
        int nNonPISubscriberAlert;
        int nNonPISubscriberCap;
        int nSubscriberCount;
        int nPISubscriberCount;
        int nOtherSubscriberCount;
        int nOtherPISubscriberCount;

        // An empty result is treated as a failure and blocks the caller, since the modal dialog
        // waits until the user dismisses it.
        if (!rstProductHld.next()) {
            // in case failed to get product holding detail
            JOptionPane.showMessageDialog(
                    controlMgr.getMainFrame(),
                    "Fail to retrieve product holding detail",
                    "Fail to retrieve product holding detail",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            boolean bAuthorized = rstProductHld.getBoolean("bAuthorized");
            boolean bPIClient = rstProductHld.getBoolean("bPIClient");
            // no need to pop up alert as it is authorized product. No need to pop up alert if the client is a PI client
            if (!bAuthorized && !bPIClient) {
                // The counts are read only on the non-authorized, non-PI branch, so those columns
                // are needed only for such rows.
                nNonPISubscriberAlert = rstProductHld.getInt("nNonPISubscriberAlert");
                nNonPISubscriberCap = rstProductHld.getInt("nNonPISubscriberCap");
                nSubscriberCount = rstProductHld.getInt("nSubscriberCount");
                nPISubscriberCount = rstProductHld.getInt("nPISubscriberCount");
                nOtherSubscriberCount = rstProductHld.getInt("nOtherSubscriberCount");
                nOtherPISubscriberCount = rstProductHld.getInt("nOtherPISubscriberCount");

                sCapTitle = "Maximum number of subscriber is reached. ";
                // The current count shown is the other subscribers minus the other PI subscribers,
                // the same figure the cap test uses.
                sCapMsg = sCapTitle
                        + "Max setting:" + String.valueOf(nNonPISubscriberCap)
                        + ", current: " + String.valueOf(nOtherSubscriberCount - nOtherPISubscriberCount);
                // Example: nOtherSubscriberCount 12 and nOtherPISubscriberCount 4 give 8 non-PI
                // subscribers; with nNonPISubscriberCap 8 the test 8 >= 8 holds and the
                // subscription is refused.
                if ((nOtherSubscriberCount - nOtherPISubscriberCount) >= nNonPISubscriberCap) {
                    //subscription is equal to or more than non-PI Cap setting
                    JOptionPane.showMessageDialog(
                            controlMgr.getMainFrame(),
                            sCapMsg,
                            sCapTitle,
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                } else {
                    sAlertTitle = "Number of subscriber has reached the warning level of non-PI subscriber. ";
                    sAlertMsg = sAlertTitle
                            + "Alert setting:" + String.valueOf(nNonPISubscriberAlert)
                            + ", current: " + String.valueOf(nOtherSubscriberCount - nOtherPISubscriberCount) + ". "
                            + "Are you sure to continue";
                    // The +1 makes the warning fire one step before the count itself reaches the
                    // alert level: with 8 non-PI subscribers and nNonPISubscriberAlert 9, 8 + 1 >=
                    // 9 shows the confirmation, while with alert 10 it does not.
                    if ((nOtherSubscriberCount - nOtherPISubscriberCount) + 1 >= nNonPISubscriberAlert) {
                        // Only Yes goes ahead; closing the dialog cancels as No does.
                        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
                                controlMgr.getMainFrame(),
                                sAlertMsg,
                                sAlertTitle,
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE)) {
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when the product is authorized, the client is PI, or the cap was not hit and
        // either no warning was due or the user chose Yes.
        return true;
    }

    /**
     * Parameters go in the order product, client, domain, which spProductHoldingGet expects
     * positionally.
     */
    public FXResultSet getProductHolding(String sProductCode, String sClientCode, String sDomainCode) throws Exception {
        RequestCmd cmd = new RequestCmd("dbo.spProductHoldingGet", 2);
        cmd.append(sProductCode);
        cmd.append(sClientCode);
        cmd.append(sDomainCode);
        Object reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet) reply;
    }

    private FastArrayList getProductList(boolean bCache, String sProductCode, String sExchange,
            int nTradingType,
            int nType,
            String sDescription,
            int nCategoryType,
            int nFundType,
            int nClassType,
            int nRatingType,
            int nRiskType,
            int nLangType,
            Boolean bOnlineSubscription) throws Exception {
        FXResultSet rst = getProductList(bCache, null, sProductCode, sExchange, nTradingType, nType, sDescription, nCategoryType, nFundType, nClassType, nRatingType, nRiskType, nLangType, bOnlineSubscription);
        FastArrayList listProduct = new FastArrayList();
        // The whole set is consumed here, so an empty result gives an empty list, not null.
        while (rst.next()) {
            listProduct.add(new KVPair(rst.getString("sProductCode"), rst.getString("sProductCode")));
        }
        return listProduct;

    }

    public FXResultSet getProductList(
            String sClientCode,
            String sProductCode, String sExchange,
            int nTradingType,
            int nType,
            String sDescription,
            int nCategoryType,
            int nFundType,
            int nClassType,
            int nRatingType,
            int nRiskType,
            int nLangType,
            Boolean bOnlineSubscription) throws Exception {

        return getProductList(false, sClientCode, sProductCode, sExchange, nTradingType, nType, sDescription, nCategoryType, nFundType, nClassType, nRatingType, nRiskType, nLangType, bOnlineSubscription);
    }

    /**
     * Takes no filters and returns the currency list as the procedure sends it.
     */
    public FXResultSet getProductCurrencyList() throws IOException, FXFieldNotFoundException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spProductCurrencyListGet", 2);
        Object reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet) reply;
    }

    /**
     * A non-static inner class, so it must be created from a ProductWorker instance and sends
     * through that worker's controlMgr. Callers fill the public fields and call getFXResultSet
     * once, and the order of the append calls, not of the field declarations, fixes each value's
     * position.
     */
    public class spProductManage {

        public String sSessionID = null;
        public Integer nAction = null;
        public String sProductCode = null;
        public String sDescription = null;
        public String sDescriptionCht = null;
        public String sDescriptionChs = null;
        public String sFullDescription = null;
        public String sExchange = null;
        public Integer nSector = null;
        public Integer nLocation = null;
        public Integer nType = null;
        public Integer nTradingType = null;
        public Integer nContractSize = null;
        public BigDecimal numMinChange = null;
        public Integer nPriceDecimal = null;
        public Integer nPriceRoundType = null;
        public Integer nUnitDecimal = null;
        public Integer nSettlementDeferDay = null;
        public String sSettlement = null;
        public String sSafeKeeping = null;
        public String sCcy = null;
        public String sUnit = null;
        public Integer nYear = null;
        public Integer nMonth = null;
        public java.sql.Date dtFrom = null;
        public java.sql.Date dtTo = null;
        /**
         * Starts at VALUATION_TYPE_LAST instead of null because getFXResultSet unboxes it with
         * intValue(); setting it to null makes that call throw NullPointerException.
         */
        public Integer nValuationType = VALUATION_TYPE_LAST;
        public Integer nValuationScheduleType = null;
        public String sValuationSchedule = null;
        public String sValuationOther = null;
        public Boolean bOnlineView = null;
        public String sNominee = null;
        public String sMasterProductCode = null;
        public String sSeriesCode = null;
        public Boolean bAuthorized = null;
        public Integer nNonPISubscriberAlert = null;
        public Integer nNonPISubscriberCap = null;
        public Integer nSort = null;
        public Integer nChg = null;
        public String sCedel = null;
        public String sSedol = null;
        public String sISIN = null;
        public String sRIC = null;
        public String sCusip = null;
        public String sBloombergSymbol = null;
        public Integer nStatus = null;
        public String sExternalDisplayCode = null;
        public Integer nSubUnitRoundType = null;
        public Integer nRedUnitRoundType = null;
        public Integer nTotalAmtRoundType = null;
        public Integer nLockinPeriod = null;
        public Integer nLockinUnitType = null;
        public Integer nProductSubType = null;
        public BigDecimal numNominalValue = null;

        /**
         * Nullable Integers and Booleans are turned into -1 before the two-argument append,
         * Booleans otherwise into 1 or 0, while Strings, BigDecimals and dates are appended as
         * they are, null included.
         */
        public FXResultSet getFXResultSet() throws Exception {
            RequestCmd cmd = new RequestCmd("dbo.spProductManage",
                    2);
            cmd.append(sSessionID);
            cmd.append(nAction == null ? -1 : nAction, -1);
            cmd.append(sProductCode);
            // nStatus is sent fourth, right after the product code, though it is declared much
            // later among the fields.
            cmd.append(nStatus == null ? -1 : nStatus, -1);
            cmd.append(sDescription);
            cmd.append(sDescriptionCht);
            cmd.append(sDescriptionChs);
            cmd.append(sFullDescription);
            cmd.append(sExchange);
            // Here nSector and nLocation are appended as they stand, null included, whereas the
            // structural subclass maps null to -1 for both.
            cmd.append(nSector);
            cmd.append(nLocation);
            cmd.append(nType == null ? -1 : nType, -1);
            cmd.append(nTradingType == null ? -1 : nTradingType, -1);
            cmd.append(nContractSize == null ? -1 : nContractSize, -1);
            cmd.append(numMinChange);
            cmd.append(nPriceDecimal == null ? -1 : nPriceDecimal, -1);
            cmd.append(nPriceRoundType == null ? -1 : nPriceRoundType, -1);
            cmd.append(nUnitDecimal == null ? -1 : nUnitDecimal, -1);
            cmd.append(nSettlementDeferDay == null ? -1 : nSettlementDeferDay, -1);
            cmd.append(sSettlement);
            cmd.append(sSafeKeeping);
            cmd.append(sCcy);
            cmd.append(sUnit);
            cmd.append(nYear == null ? -1 : nYear, -1);
            cmd.append(nMonth == null ? -1 : nMonth, -1);
            cmd.append(dtFrom);
            cmd.append(dtTo);
            cmd.append(nValuationType.intValue());
            cmd.append(nValuationScheduleType == null ? -1 : nValuationScheduleType, -1);
            cmd.append(sValuationSchedule);
            cmd.append(sValuationOther);
            // Example: bOnlineView null gives -1, TRUE gives 1 and FALSE gives 0.
            cmd.append(bOnlineView == null ? -1 : (bOnlineView.booleanValue() ? 1 : 0), -1);
            cmd.append(sNominee);
            cmd.append(sMasterProductCode);
            cmd.append(sSeriesCode);
            cmd.append(bAuthorized == null ? -1 : (bAuthorized.booleanValue() ? 1 : 0), -1);
            cmd.append(nNonPISubscriberAlert == null ? -1 : nNonPISubscriberAlert, -1);
            cmd.append(nNonPISubscriberCap == null ? -1 : nNonPISubscriberCap, -1);
            cmd.append(nSort == null ? -1 : nSort, -1);
            cmd.append(nChg == null ? -1 : nChg, -1);
            // sExternalDisplayCode precedes the three rounding types and the market identifiers,
            // so a new parameter must be added at the position the procedure expects, not at the
            // end of the field list.
            cmd.append(sExternalDisplayCode);
            cmd.append(nSubUnitRoundType == null ? -1 : nSubUnitRoundType, -1);
            cmd.append(nRedUnitRoundType == null ? -1 : nRedUnitRoundType, -1);
            cmd.append(nTotalAmtRoundType == null ? -1 : nTotalAmtRoundType, -1);
            cmd.append(sCedel);
            cmd.append(sSedol);
            cmd.append(sISIN);
            cmd.append(sRIC);
            cmd.append(sCusip);
            cmd.append(sBloombergSymbol);
            // nLockinPeriod and nLockinUnitType are appended without the -1 mapping, so null
            // values reach the command as null.
            cmd.append(nLockinPeriod);
            cmd.append(nLockinUnitType);
            cmd.append(nProductSubType == null ? -1 : nProductSubType, -1);

            // The nominal value is always the last positional parameter of spProductManage.
            cmd.append(numNominalValue);
            Object reply = controlMgr.sendRequestReply(cmd);
            return (FXResultSet) reply;
        }
    } // ProductWorker.spProductManage

    /**
     * Extends the base holder with structured-product fields and sends them to
     * spProductStructuralManage instead of spProductManage.
     */
    public class spProductStructuralManage extends
            spProductManage {

        public Integer nFundType = null;
        public Integer nClassType = null;
        public Integer nRatingType = null;
        public Integer nCategoryType = null;
        public Integer nRiskType = null;
        public String sIssuer = null;
        public BigDecimal numInitialValue = null;
        public String sGuarantor = null;
        public Date dtIOPStart = null;
        public Date dtIOPEnd = null;
        public Date dtEOPEnd = null;
        public Boolean bEC = null;
        public Integer nClearFund = null;
        public Integer nGrossNet = null;
        public Integer nInvestmentPeriodCnt = null;
        public Integer nInvestmentPeriodType = null;
        /**
         * These lock-in fields are separate from the base class's nLockinPeriod and
         * nLockinUnitType, and only these two are sent by this class's getFXResultSet.
         */
        public Integer nLockInPeriodCnt = null;
        public Integer nLockInPeriodType = null;
        public Integer nOpenCloseEnd = null;
        public BigDecimal numYieldFactor = null;
        public Boolean bOnlineSubscription = null;
        public Integer nSubscriptionFeeType = null;
        public BigDecimal numSubscriptionFeeRate = null;
        public BigDecimal numRedemptionFeeRate = null;
        public BigDecimal numMinInitSubAmt = null;
        public BigDecimal numMinSubAmt = null;
        public Integer nIssuerSettlementDay = null;

        /**
         * Copies the base fields one by one from an existing holder; fields not copied here, such
         * as nValuationType, nLockinPeriod and nLockinUnitType, keep this object's own initial
         * values, so nValuationType stays VALUATION_TYPE_LAST unless set afterwards.
         */
        public spProductStructuralManage(
                spProductManage spBase) {
            super();

            this.sSessionID = spBase.sSessionID;
            this.nAction = spBase.nAction;
            this.sProductCode = spBase.sProductCode;
            this.nStatus = spBase.nStatus;
            this.sDescription = spBase.sDescription;
            this.sDescriptionCht = spBase.sDescriptionCht;
            this.sDescriptionChs = spBase.sDescriptionChs;
            this.sFullDescription = spBase.sFullDescription;
            this.sExchange = spBase.sExchange;
            this.nSector = spBase.nSector;
            this.nLocation = spBase.nLocation;
            this.nType = spBase.nType;
            this.nTradingType = spBase.nTradingType;
            this.nContractSize = spBase.nContractSize;
            this.numMinChange = spBase.numMinChange;
            this.nPriceDecimal = spBase.nPriceDecimal;
            this.nPriceRoundType = spBase.nPriceRoundType;
            this.nUnitDecimal = spBase.nUnitDecimal;
            this.nSettlementDeferDay = spBase.nSettlementDeferDay;
            this.sSettlement = spBase.sSettlement;
            this.sSafeKeeping = spBase.sSafeKeeping;
            this.sCcy = spBase.sCcy;
            this.sUnit = spBase.sUnit;
            this.nYear = spBase.nYear;
            this.nMonth = spBase.nMonth;
            this.dtFrom = spBase.dtFrom;
            this.dtTo = spBase.dtTo;
            this.nValuationScheduleType = spBase.nValuationScheduleType;
            this.sValuationSchedule = spBase.sValuationSchedule;
            this.sValuationOther = spBase.sValuationOther;
            this.bOnlineView = spBase.bOnlineView;
            this.sNominee = spBase.sNominee;
            this.sMasterProductCode = spBase.sMasterProductCode;
            this.sSeriesCode = spBase.sSeriesCode;
            this.bAuthorized = spBase.bAuthorized;
            this.nNonPISubscriberAlert = spBase.nNonPISubscriberAlert;
            this.nNonPISubscriberCap = spBase.nNonPISubscriberCap;

            this.nSort = spBase.nSort;
            this.nChg = spBase.nChg;

            this.nSubUnitRoundType = spBase.nSubUnitRoundType;
            this.nRedUnitRoundType = spBase.nRedUnitRoundType;
            this.nTotalAmtRoundType = spBase.nTotalAmtRoundType;
            this.sExternalDisplayCode = spBase.sExternalDisplayCode;
            this.sCedel = spBase.sCedel;
            this.sSedol = spBase.sSedol;
            this.sISIN = spBase.sISIN;
            this.sRIC = spBase.sRIC;
            this.sCusip = spBase.sCusip;
            this.sBloombergSymbol = spBase.sBloombergSymbol;
            this.nProductSubType = spBase.nProductSubType;
            this.numNominalValue = spBase.numNominalValue;
        }

        @Override
        public FXResultSet getFXResultSet() throws Exception {
            RequestCmd cmd = new RequestCmd("dbo.spProductStructuralManage",
                    2);
            cmd.append(sSessionID);
            cmd.append(nAction == null ? -1 : nAction, -1);
            cmd.append(sProductCode);
            cmd.append(nStatus == null ? -1 : nStatus, -1);
            cmd.append(sDescription);
            cmd.append(sDescriptionCht);
            cmd.append(sDescriptionChs);
            cmd.append(sFullDescription);
            cmd.append(sExchange);
            // Unlike the base call, nSector and nLocation become -1 when null.
            cmd.append(nSector == null ? -1 : nSector, -1);
            cmd.append(nLocation == null ? -1 : nLocation, -1);
            cmd.append(nType == null ? -1 : nType, -1);
            cmd.append(nTradingType == null ? -1 : nTradingType, -1);
            cmd.append(nContractSize == null ? -1 : nContractSize, -1);
            cmd.append(numMinChange);
            cmd.append(nPriceDecimal == null ? -1 : nPriceDecimal, -1);
            cmd.append(nPriceRoundType == null ? -1 : nPriceRoundType, -1);
            cmd.append(nUnitDecimal == null ? -1 : nUnitDecimal, -1);
            cmd.append(nSettlementDeferDay == null ? -1 : nSettlementDeferDay, -1);
            cmd.append(sSettlement);
            cmd.append(sSafeKeeping);
            cmd.append(sCcy);
            cmd.append(sUnit);
            cmd.append(nYear == null ? -1 : nYear, -1);
            cmd.append(nMonth == null ? -1 : nMonth, -1);
            cmd.append(dtFrom);
            cmd.append(dtTo);
            // As in the base class, nValuationType is unboxed directly, so it must not be null
            // here either.
            cmd.append(nValuationType.intValue(), -1);
            cmd.append(nValuationScheduleType == null ? -1 : nValuationScheduleType, -1);
            cmd.append(sValuationSchedule);
            cmd.append(sValuationOther);
            cmd.append(bOnlineView == null ? -1 : (bOnlineView.booleanValue() ? 1 : 0),
                    -1);
            cmd.append(sNominee);
            cmd.append(sMasterProductCode);
            cmd.append(sSeriesCode);
            cmd.append(bAuthorized == null ? -1 : (bAuthorized ? 1 : 0), -1);
            cmd.append(nNonPISubscriberAlert == null ? -1 : nNonPISubscriberAlert, -1);
            cmd.append(nNonPISubscriberCap == null ? -1 : nNonPISubscriberCap, -1);
            cmd.append(nSort == null ? -1 : nSort, -1);
            cmd.append(nChg == null ? -1 : nChg, -1);
            cmd.append(sExternalDisplayCode);
            cmd.append(nSubUnitRoundType == null ? -1 : nSubUnitRoundType, -1);
            cmd.append(nRedUnitRoundType == null ? -1 : nRedUnitRoundType, -1);
            cmd.append(nTotalAmtRoundType == null ? -1 : nTotalAmtRoundType, -1);

            // The structural block starts here, so inserting a field before this point shifts
            // every later position the procedure reads.
            cmd.append(nFundType == null ? -1 : nFundType, -1);
            cmd.append(nClassType == null ? -1 : nClassType, -1);
            cmd.append(nRatingType == null ? -1 : nRatingType, -1);
            cmd.append(nCategoryType == null ? -1 : nCategoryType, -1);
            cmd.append(nRiskType == null ? -1 : nRiskType, -1);
            cmd.append(sIssuer);
            cmd.append(numInitialValue);
            cmd.append(sGuarantor);
            cmd.append(dtIOPStart);
            cmd.append(dtIOPEnd);
            cmd.append(dtEOPEnd);
            cmd.append(bEC == null ? -1 : (bEC ? 1 : 0), -1);
            cmd.append(nClearFund == null ? -1 : nClearFund, -1);
            cmd.append(nGrossNet == null ? -1 : nGrossNet, -1);
            cmd.append(nInvestmentPeriodCnt == null ? -1 : nInvestmentPeriodCnt, -1);
            cmd.append(nInvestmentPeriodType == null ? -1 : nInvestmentPeriodType, -1);
            cmd.append(nLockInPeriodCnt == null ? -1 : nLockInPeriodCnt, -1);
            cmd.append(nLockInPeriodType == null ? -1 : nLockInPeriodType, -1);
            cmd.append(nOpenCloseEnd == null ? -1 : nOpenCloseEnd, -1);
            cmd.append(numYieldFactor);
            cmd.append(bOnlineSubscription == null ? -1
                    : (bOnlineSubscription.booleanValue() ? 1 : 0), -1);
            cmd.append(nSubscriptionFeeType == null ? -1 : nSubscriptionFeeType, -1);
            cmd.append(numSubscriptionFeeRate);
            cmd.append(numRedemptionFeeRate);
            cmd.append(numMinInitSubAmt);
            cmd.append(numMinSubAmt);
            // The identifier codes come after the fee and amount fields in this procedure, not
            // after the rounding types as in spProductManage.
            cmd.append(sCedel);
            cmd.append(sSedol);
            cmd.append(sISIN);
            cmd.append(sRIC);
            cmd.append(sCusip);
            cmd.append(sBloombergSymbol);
            // A null issuer settlement day and a null sub type are both sent as -1.
            cmd.append(nIssuerSettlementDay == null ? -1 : nIssuerSettlementDay.intValue(), -1);
            cmd.append(nProductSubType == null ? -1 : nProductSubType.intValue(), -1);

            cmd.append(numNominalValue);

            Object reply = controlMgr.sendRequestReply(cmd);
            return (FXResultSet) reply;
        }
    }

    /**
     * Each no-argument lookup in this group passes -1 to its int overload, and the int overload
     * asks TypeWorker for the named tblProduct column.
     */
    public FXResultSet getProductTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductTypeList(-1);
    }

    public FXResultSet getProductTypeList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nType",
                nType);
    }

    /**
     * Same lookup as the product type list, over the nTradingType column.
     */
    public FXResultSet getProductTradingTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductTradingTypeList(-1);
    }

    public FXResultSet getProductTradingTypeList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nTradingType",
                nType);
    }

    /**
     * Reads the nSubType column, which the product holder fills through nProductSubType.
     */
    public FXResultSet getProductSubTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductSubTypeList(-1);
    }

    public FXResultSet getProductSubTypeList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nSubType",
                nType);
    }

    public FXResultSet getProductCategoryList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductCategoryList(-1);
    }

    public FXResultSet getProductCategoryList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nCategoryType",
                nType);
    }

    /**
     * Sector codes from here are the values spProductManage expects in nSector.
     */
    public FXResultSet getProductSectorList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductSectorList(-1);
    }

    public FXResultSet getProductSectorList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nSector",
                nType);
    }

    public FXResultSet getProductLocationList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductLocationList(-1);
    }

    public FXResultSet getProductLocationList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nLocation",
                nType);
    }

    /**
     * Status values come from StatusWorker instead of TypeWorker, over the tblProduct nStatus
     * column.
     */
    public FXResultSet getProductStatusTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductStatusTypeList(-1);
    }

    public FXResultSet getProductStatusTypeList(int nStatus) throws IOException, FXFieldNotFoundException, ExtendException {
        return StatusWorker.getStatusList(controlMgr,
                "tblProduct",
                "nStatus",
                nStatus);
    }

    /**
     * Fund, class, rating and risk lists below feed the structural holder's nFundType, nClassType,
     * nRatingType and nRiskType fields.
     */
    public FXResultSet getProductFundTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductFundTypeList(-1);
    }

    public FXResultSet getProductFundTypeList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nFundType",
                nType);
    }

    public FXResultSet getProductClassTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductClassTypeList(-1);
    }

    public FXResultSet getProductClassTypeList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nClassType",
                nType);
    }

    public FXResultSet getProductRatingList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductRatingList(-1);
    }

    public FXResultSet getProductRatingList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nRatingType",
                nType);
    }

    /**
     * The valuation list reads nValuationScheduleType, the column for nValuationScheduleType, not
     * for nValuationType.
     */
    public FXResultSet getProductValuationList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductValuationList(-1);
    }

    public FXResultSet getProductValuationList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nValuationScheduleType",
                nType);
    }

    public FXResultSet getProductRiskList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductRiskList(-1);
    }

    public FXResultSet getProductRiskList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProduct",
                "nRiskType",
                nType);
    }

    /**
     * Document lookups read tblDocument, with the column name taken from TypeWorker constants
     * instead of a literal.
     */
    public FXResultSet getProductDocumentTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductDocumentTypeList(-1);
    }

    public FXResultSet getProductDocumentTypeList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblDocument",
                TypeWorker.DOCUMENT_TYPE,
                nType);
    }

    public FXResultSet getProductDocumentLangList() throws IOException, FXFieldNotFoundException, ExtendException {
        return getProductDocumentLangList(-1);
    }

    public FXResultSet getProductDocumentLangList(int nType) throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblDocument",
                TypeWorker.DOCUMENT_TYPE_LANGUAGE,
                nType);
    }

    /**
     * The two period lookups read tblProductStructural and always pass -1, with no int overload.
     */
    public FXResultSet getLockInPeriodTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProductStructural",
                "nLockInPeriodType",
                -1);
    }

    public FXResultSet getInvestmentPeriodTypeList() throws IOException, FXFieldNotFoundException, ExtendException {
        return TypeWorker.getTypeList(controlMgr,
                "tblProductStructural",
                "nInvestmentPeriodType",
                -1);
    }
//spProductSeriesListGet

    public FXResultSet getProductSeriesList(String sDomainCode, String sSeriesCode, String sMasterProductCode, int nStatus) throws IOException, ExtendException {
        // The session ID comes from controlMgr, not from the caller, and leads the parameter list.
        RequestCmd cmd = new RequestCmd("dbo.spProductSeriesListGet", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(sDomainCode);
        cmd.append(sSeriesCode);
        cmd.append(sMasterProductCode);
        // nStatus goes through the two-argument append with -1 as the second value, as the list
        // filters above do.
        cmd.append(nStatus, -1);

        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    public FXResultSet getProductMasterList(String sDomainCode, String sSeriesCode, String sMasterProductCode, int nStatus) throws IOException, ExtendException {
        // Same parameters and order as the series list, sent to the master list procedure.
        RequestCmd cmd = new RequestCmd("dbo.spProductMasterListGet", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(sDomainCode);
        cmd.append(sSeriesCode);
        cmd.append(sMasterProductCode);
        cmd.append(nStatus, -1);

        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

//spProductSeriesManage / spProductMasterManage
    public FXResultSet manageProductSeries(
            String sessionID,
            int nAction,
            String sSeriesCode,
            String sSeriesDesc,
            String sSeriesDescCht,
            String sSeriesDescChs,
            String sFH,
            String sInvestAdv,
            String sCustodian,
            String sAdm,
            String sInvestManager,
            int nAssetCat,
            int nStatus

            ) throws IOException, ExtendException {

        // The positional order differs from the argument order: nStatus is sent fourth and
        // nAssetCat after the three descriptions, so both lists must change together.
        RequestCmd cmd = new RequestCmd("dbo.spProductSeriesManage", 2);
        cmd.append(sessionID);
        cmd.append(nAction, -1);
        cmd.append(sSeriesCode);
        cmd.append(nStatus, -1);
        cmd.append(sSeriesDesc);
        cmd.append(sSeriesDescCht);
        cmd.append(sSeriesDescChs);
        cmd.append(nAssetCat, -1);
        cmd.append(sFH);
        cmd.append(sInvestAdv);
        cmd.append(sCustodian);
        cmd.append(sAdm);
        cmd.append(sInvestManager);

        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    public FXResultSet manageProductMaster(
            String sessionID,
            int nAction,
            String sSeriesCode,
            String sMasterProductCode,
            String sMasterProductDesc,
            String sMasterProductDescCht,
            String sMasterProductDescChs,
            int nStatus
            ) throws IOException, ExtendException {
        // nStatus follows the master product code, ahead of the descriptions.
        RequestCmd cmd = new RequestCmd("dbo.spProductMasterManage", 2);
        cmd.append(sessionID);
        cmd.append(nAction, -1);
        cmd.append(sSeriesCode);
        cmd.append(sMasterProductCode);
        cmd.append(nStatus, -1);
        cmd.append(sMasterProductDesc);
        cmd.append(sMasterProductDescCht);
        cmd.append(sMasterProductDescChs);

        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Product type codes are boxed Integers, so the checks below compare with intValue() instead
     * of ==, which would compare object identity.
     */
    public static final Integer PRODUCT_FOREX = 1;
    public static final Integer PRODUCT_FUTURE = 2;
    public static final Integer PRODUCT_STOCK = 3;
    public static final Integer PRODUCT_SP = 4;
    public static final Integer PRODUCT_FUND = 5;
    public static final Integer PRODUCT_OTHER_FUND = 6;
    public static final Integer PRODUCT_NOTES = 7;
    public static final Integer PRODUCT_OPTION_CONTRACT = 8;
    public static final Integer PRODUCT_BOND = 9;

    /**
     * nProductType is unboxed, so a null argument throws NullPointerException in this and the
     * other type checks.
     */
    public static boolean isFundProduct(Integer nProductType) {
        return nProductType.intValue() == PRODUCT_FUND.intValue();
    }

    /**
     * Both notes (7) and SP (4) count as structural, so either type takes this branch.
     */
    public static boolean isStructuralProduct(Integer nProductType) {
        return nProductType.intValue() == PRODUCT_NOTES.intValue()
                || nProductType.intValue() == PRODUCT_SP.intValue();
    }

    public static boolean isStockProduct(Integer nProductType) {
        return nProductType.intValue() == PRODUCT_STOCK.intValue();
    }

    public static boolean isFutureProduct(Integer nProductType) {
        return nProductType.intValue() == PRODUCT_FUTURE.intValue();
    }

    // FH related methods
    public FXResultSet deleteFundHouse(String sFHCode) throws IOException, ExtendException, FXFieldNotFoundException {
        // status 1, action 3 (delete)
        return manageFundHouse(sFHCode, "", "", "", "", 1, 3);
    }

    /**
     * deleteFundHouse reaches this with empty strings for the new code and the names. The ints go
     * through the one-argument append, so no -1 mapping is applied and the values reach the
     * procedure as given.
     */
    public FXResultSet manageFundHouse(
            String sFHCode,
            String sNewFHCode,
            String sFHShortName,
            String sFHLongName,
            String sFHNameCht,
            int nFHStatus,
            int nAction
            ) throws IOException, ExtendException, FXFieldNotFoundException {

        RequestCmd cmd = new RequestCmd("dbo.spFundHouseManage",
                2);

        cmd.append(sFHCode);
        cmd.append(sNewFHCode);
        cmd.append(sFHShortName);
        cmd.append(sFHLongName);
        cmd.append(sFHNameCht);
        cmd.append(nFHStatus);
        cmd.append(nAction);

        Object reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet) reply;
    }

    /**
     * Uses the generic status procedure with the fund-house table and column; each row becomes a
     * KVPair of status number and description.
     */
    public ArrayList getFundHouseStatusList() throws ExtendException, IOException {
        RequestCmd cmd = new RequestCmd("spStatusListGet", 2);
        cmd.append("tblFundHouse");
        cmd.append("nFHStatus");
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        ArrayList al = new ArrayList();
        while (rst.next()) {
            try {
                // A row missing a field is reported on standard output and skipped, and the loop
                // goes on with the next row.
                al.add(new KVPair(rst.getInteger("nStatus").intValue(), rst.getString("sDescription")));
            } catch (FXFieldNotFoundException ex) {
                System.out.print("Status Fields not found");
            }
        }
        // An empty list is returned as null, so callers must test for null instead of for size
        // zero.
        return (al.size() < 1 ? null : al);
    }

    /**
     * Takes no filters and returns the procedure's fund-house rows.
     */
    public FXResultSet getFundHouseList() throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spFundHouseListGet",
                2);
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * The product code is the only parameter; the result set is returned unread.
     */
    public FXResultSet getNominalValue(String sProductCode) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spProductNominalValueGet",
                2);
        cmd.append(sProductCode);
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Same single-parameter form as the nominal value lookup, against the investment-terms
     * procedure.
     */
    public FXResultSet getInvestmentTerms(String sProductCode) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spProductInvestmentTermsGet",
                2);
        cmd.append(sProductCode);
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * Takes no parameters; its rows supply the portion values that getMFPortionClientChoicesList
     * expects.
     */
    public FXResultSet getMFPortionChoicesList() throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spMFPortionChoicesGet",
                2);
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }

    /**
     * nMFPortion goes through the one-argument append, so it is sent as given with no -1 mapping.
     */
    public FXResultSet getMFPortionClientChoicesList(int nMFPortion) throws IOException, ExtendException {
        RequestCmd cmd = new RequestCmd("dbo.spMFPortionClientChoicesGet",
                2);
        cmd.append(nMFPortion);
        FXResultSet rst = (FXResultSet) controlMgr.sendRequestReply(cmd);
        return rst;
    }
}
