package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.TransactionWorker;
import com.zalrilio.feapp.ui.IFXPanel;

import java.awt.Frame;

/**
 * Common type of the panels that add or change one transaction (realized, confirmed unrealized,
 * estimated unrealized). PanelTransactionControl creates the one matching the selected tab and
 * opens it in a dialog for a transaction ID and a manage action (1 add, 2 edit, 5 copy, 6 patch
 * post date, see TransactionWorker.MANAGE_ACTION_TYPE_*).
 */
public abstract class PanelTransactionManage extends IFXPanel {

	/**
	 * Loads the panel for transaction nID in the manage mode nAction.
	 */
	public abstract void init(Frame frame, ControlManager controlMgr, int nID, int nAction) throws Exception;

	/**
	 * An ID of -1 opens the panel to add a new transaction; any other ID opens that transaction for
	 * editing.
	 */
	public void init(Frame frame, ControlManager controlMgr, int nID) throws Exception {
		// Only -1 opens the panel to add. Copy and patch post date have no ID of their own here
		// and need the four-argument init.
		init(frame, controlMgr, nID, nID == -1 ? TransactionWorker.MANAGE_ACTION_TYPE_ADD : TransactionWorker.MANAGE_ACTION_TYPE_EDIT);
	}
}
