/*
 * Panel base whose `AssetManagementManager` `init` always throws unless a subclass overrides it.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;

import java.awt.Frame;

public abstract class IFXPanelPM extends IFXPanel {
	public void init(Frame frame,AssetManagementManager controlMgr) throws Exception{
		throw new Exception("Imporper Usage");
	}
}
