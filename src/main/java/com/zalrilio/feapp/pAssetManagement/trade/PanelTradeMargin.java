/*
 * Trade panel that reuses PanelTrade unchanged, passing 2 to its constructor; init only delegates
 * upward.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;

import java.awt.Frame;

public class PanelTradeMargin extends PanelTrade {
	
	//Construct the panel
	public PanelTradeMargin() {
		super(2);
	}
	
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		super.init(frame, controlMgr);
	}
	
}
