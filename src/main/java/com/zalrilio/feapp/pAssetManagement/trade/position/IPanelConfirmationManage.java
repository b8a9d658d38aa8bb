/*
 * Declares the two calls a tab panel must offer: initialising with its frame and manager, and
 * submitting its confirmation.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;

import java.awt.Frame;

public interface IPanelConfirmationManage
{

    void submitAction() throws Exception;

    void init(Frame parent, ControlManager controlMgr) throws Exception;

}
