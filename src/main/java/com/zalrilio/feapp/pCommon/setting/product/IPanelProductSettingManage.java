/*
 * Declares the calls that a panel for editing one product's settings must offer. A caller sets up
 * the panel with a frame, a ControlManager, a Logger and a product type, fills its fields in one
 * setParameter call, and reads isCancel after the user is done.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;

import java.awt.Frame;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.logging.Logger;

public interface IPanelProductSettingManage 
{
	public boolean isCancel();
	/**
	 * Any Exception may escape, so a caller has to handle a failed setup before it shows the
	 * panel.
	 */
	public void init(Frame frame, ControlManager controlMgr, Logger log, int nProductType) throws Exception;
	/**
	 * Every value goes in this one call, in this fixed order. The boxed Integer, BigDecimal and
	 * Date parameters can take null, but the primitive int and boolean ones cannot.
	 */
	public void setParameter(String lbl1, String lbl2, String lbl3, 
								String lbl4, String lbl5, String lbl6,  
								String lbl7, Integer eMin, Integer eMax,   
								BigDecimal nGapUp, Integer eGapUplbl, int eGapUp, 
								BigDecimal nGapDown, Integer eGapDownlbl, int eGapDown, 
								Integer ui, int sTrigger, int rTrigger, 
								String ttl1, String ttl2, Integer m1, 
								String eTcN, Integer m2, String ttlSymbol, String ttlRic, 
								String bbgTckr, String bbgNm, Integer m3, 
								Integer md1, Date tradeStartDate, Date tradeEndDate, 
								Date lastPriceDate, Integer settleLag, Integer rsettleLag, 
								Integer issuePrice, Integer redeemPrice, Integer mstCcy1, 
								Integer p1, String mstTtl, Integer m4, BigDecimal oStr, 
								BigDecimal ltCoupon, BigDecimal stCoupon, BigDecimal premium, 
								boolean selfDirect, boolean founderDirect, boolean isIssuer, 
								Integer issuer, Integer indexSource, boolean isForeignIndex, 
								Integer broker, Integer dayCountConv, Integer depository, 
								Integer settleMode, String interestLadyType, String temEmpty, 
								Integer moneyMod, Integer fMod, Integer fixedOv);
}
