package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanel;

import java.awt.Frame;

import javax.swing.event.ListSelectionListener;

/**
 * Common type of the transaction lists shown as tabs in PanelTransactionControl (realized,
 * confirmed unrealized and estimated unrealized). The control panel acts on the selected tab only
 * through these members: it asks the list what the current selection allows and which record is
 * selected.
 */
public abstract class PanelTransactionListView extends IFXPanel {

	/**
	 * Binds the list like init(Frame, ControlManager) and tells the listener when the selection
	 * of the list changes.
	 */
	public abstract void init(Frame frame, ControlManager controlMgr, ListSelectionListener listSelectionListener) throws Exception;

	/**
	 * The numeric ID of the single selected transaction, or -1 unless exactly one row is selected.
	 */
	public abstract int getTransactionID() throws Exception;

	/**
	 * The ID shown to the user for the single selected transaction, or null unless exactly one
	 * row is selected.
	 */
	public abstract String getSurrogateID() throws Exception;

	public abstract boolean isRealized();

	public abstract boolean isEstimated();

	public abstract boolean isEditable() throws Exception;

	public abstract boolean isDeletable() throws Exception;

	/**
	 * Whether the post date of the selection may be patched.
	 */
	public abstract boolean isPostDatePatched() throws Exception;

	public abstract boolean isRealizable() throws Exception;

	public abstract boolean isConfirmable() throws Exception;

	public abstract boolean isCopyAllowed() throws Exception;

	public abstract void clearSelection();
}
