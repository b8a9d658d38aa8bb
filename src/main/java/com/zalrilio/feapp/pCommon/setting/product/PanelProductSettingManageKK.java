package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.logging.Logger;

/**
 * Product add/edit/copy panel for the KK domain. KK uses the plain product form,
 * PanelProductSettingManage, and this panel holds one and gives it the IPanelProductSettingManage
 * contract PanelProductSetting works through. The plain form reads the control manager while it
 * builds its layout, so it is created on the first init, when the manager is known. It has no
 * subscription fee type and no separate online flag, so setParameter passes every other value on
 * and leaves those two out.
 */
public class PanelProductSettingManageKK extends IFXPanel implements IPanelProductSettingManage {

	private PanelProductSettingManage pnlManage = null;

	public PanelProductSettingManageKK() {
		// Gives the panel its layout before the first init. setupMainLayout sets the same layout
		// again.
		setLayout(new BorderLayout());
	}

	/**
	 * Builds the plain form on the first call, then initialises it for the given action (1 add, 2
	 * edit, 4 copy), which for an add also clears its fields.
	 */
	public void init(Frame frame, ControlManager controlMgr, Logger log, int nAction) throws Exception {
		// The two-argument init creates pnlManage, so it must run before pnlManage is used on the
		// line below.
		init(frame, controlMgr);
		// The two-argument init does not set the logger, so it is set here.
		this.log = log;
		pnlManage.init(frame, controlMgr, log, nAction);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		// The form is built only once. Later inits reuse it with its state and only re-run its own
		// init for the new action.
		if (pnlManage == null) {
			pnlManage = new PanelProductSettingManage(controlMgr);
			setupMainLayout();
		}
	}

	@Override
	public void setupMainLayout() {
		// setupMainLayout is public, so it clears the panel first to avoid adding the form twice.
		removeAll();
		setLayout(new BorderLayout());
		add(pnlManage, BorderLayout.CENTER);
	}

	public boolean isCancel() {
		// Needs init to have run, since pnlManage is created there.
		return pnlManage.isCancel();
	}

	public void setParameter(String sProductCode, String sMarketCode, String sDescription, String sDescriptionCht,
			String sDescriptionChs, String sFullDescription, String sExchange, Integer nType, Integer nProductSubType,
			BigDecimal numNominalValue, Integer nTradingType, int nContractSize, BigDecimal numMinChange,
			Integer nDecimal, int nPriceRoundType, Integer nQuantityDecimal, int nUnitRoundType,
			int nTotalAmtRoundType, String sSettlementPlace, String sSafekeepingPlace, Integer nSettlementDeferDay,
			String sIssuer, Integer nIssuerSettlementDay, String sISIN, String sGuarantor, String sCcy, String sUnit,
			Integer nYear, Integer nMonth, Date dtSubscription, Date dtFrom, Date dtTo, Integer nCategoryType,
			Integer nFundType, Integer nClassType, Integer nRatingType, Integer nRiskProfile, Integer nValuationType,
			String sValuationOther, Integer nSubscriptionFeeType, BigDecimal numSubscriptionFeeRate,
			BigDecimal numRedemptionFeeRate, BigDecimal numMinInitSubAmt, BigDecimal numMinSubAmt,
			boolean bOnlineViewable, boolean bOnlineSubscription, boolean bOnline, Integer nSort, Integer nChg,
			boolean bAuthorized, Integer nNonPIAlert, Integer nNonPICap, Integer nSector, Integer nLocation,
			String sSeriesCode, String sMasterProductCode, Integer nLockInPeriodType, Integer nLockInPeriodCnt,
			Integer nStatusType) {
		// The arguments go in the same order, minus nSubscriptionFeeType (after sValuationOther)
		// and bOnline (after bOnlineSubscription). The order must match the plain form's
		// setParameter.
		pnlManage.setParameter(sProductCode, sMarketCode, sDescription, sDescriptionCht,
				sDescriptionChs, sFullDescription, sExchange, nType, nProductSubType,
				numNominalValue, nTradingType, nContractSize, numMinChange,
				nDecimal, nPriceRoundType, nQuantityDecimal, nUnitRoundType,
				nTotalAmtRoundType, sSettlementPlace, sSafekeepingPlace, nSettlementDeferDay,
				sIssuer, nIssuerSettlementDay, sISIN, sGuarantor, sCcy, sUnit,
				nYear, nMonth, dtSubscription, dtFrom, dtTo, nCategoryType,
				nFundType, nClassType, nRatingType, nRiskProfile, nValuationType,
				sValuationOther, numSubscriptionFeeRate,
				numRedemptionFeeRate, numMinInitSubAmt, numMinSubAmt,
				bOnlineViewable, bOnlineSubscription, nSort, nChg,
				bAuthorized, nNonPIAlert, nNonPICap, nSector, nLocation,
				sSeriesCode, sMasterProductCode, nLockInPeriodType, nLockInPeriodCnt,
				nStatusType);
	}
}
