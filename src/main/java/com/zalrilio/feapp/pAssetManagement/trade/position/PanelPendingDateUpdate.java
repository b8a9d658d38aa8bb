package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Dialog panel of the trade screen's "Set Date": sets one transaction date and one settlement
 * date on every checked pending order through OrderWorker.updatePendingDate.
 */
public class PanelPendingDateUpdate extends IFXPanel {
	private AssetManagementManager amMgr = null;

	private JPanel pnlInput = null;

	private JPanel pnlControl = null;

	private JPanel pnlMandatory = null;

	private JButton btnOK = null;

	private JButton btnCancel = null;

	private JCalendarButton btnTransactionDate = null;

	private JCalendarButton btnSettlementDate = null;

	/**
	 * The order IDs to update, bound by the second init and kept as passed, not copied.
	 * submitAction reads it when OK is pressed, so it must be set by then.
	 */
	private Set<Integer> hsID = null;

	/**
	 * Stays false until a button is pressed. Each call to the second init resets it, so a reused
	 * panel does not report an earlier Cancel.
	 */
	private boolean bCancel = false;

	public PanelPendingDateUpdate() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		pnlMandatory = new JPanel();
		btnTransactionDate = new JCalendarButton();
		btnSettlementDate = new JCalendarButton();

		pnlInput = new JPanel(new BorderLayout());
		pnlControl = new JPanel(new FlowLayout());
		btnOK = new JButton("OK");
		btnCancel = new JButton("Cancel");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnActionPerformed(false);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnActionPerformed(true);
			}
		});

		setupMainLayout();
	}

	/**
	 * The flag is set before anything else, so isCancel reports the last button pressed.
	 */
	private void btnActionPerformed(boolean bCancel) {
		this.bCancel = bCancel;
		if (bCancel) {
			Helper.disposeParentDialog(this);
		} else {
			try {
				submitAction();
			} catch (Exception e) {
				Helper.error(this, "Error in managing trade", e, log);
			}
		}
	}

	private void submitAction() throws Exception {
		// Answering No leaves the dialog open and bCancel false, so the caller does not read this
		// as a cancel.
		if (JOptionPane.showConfirmDialog(this, "Are you sure to proceed with the selected orders",
				"Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		// Each order ID is written with a leading ';', e.g. IDs 5 and 9 become ";5;9", as for the
		// pending price update.
		StringBuffer sbOrderID = new StringBuffer();
		// The IDs go out in the set's own iteration order. An empty set sends an empty ID list.
		Iterator<Integer> it = hsID.iterator();
		while (it.hasNext()) {
			sbOrderID.append(";");
			sbOrderID.append(it.next());
		}

		FXResultSet rst = amMgr.getOrderWorker().updatePendingDate(amMgr.getSessionID(), sbOrderID.toString(),
				btnTransactionDate.getSqlDate(), btnSettlementDate.getSqlDate());

		// The first row carries nResult, 1 for success, and sResult, the message shown on failure;
		// on failure the dialog stays open so the dates can be corrected.
		if (rst == null || !rst.next()) {
			JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator",
					"Nothing updated", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (rst.getInt("nResult") != 1) {
			JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog(this, "Pending order is updated successfully", "Trade updated",
				JOptionPane.INFORMATION_MESSAGE);

		// The dialog closes only after a reported success. Every other outcome leaves it open.
		Helper.disposeParentDialog(this);
	}

	private void setupMandatoryLayout() {
		pnlMandatory.setLayout(new GridLayout(2, 2, 5, 5));

		pnlMandatory.setBorder(new TitledBorder(""));
		pnlMandatory.add(new JLabel("Transaction Date"));
		pnlMandatory.add(btnTransactionDate);
		pnlMandatory.add(new JLabel("Settlement Date"));
		pnlMandatory.add(btnSettlementDate);
	}

	public void setupMainLayout() {
		setLayout(new BorderLayout());
		setupMandatoryLayout();
		pnlInput.add(pnlMandatory, BorderLayout.CENTER);

		pnlControl.add(btnOK);
		pnlControl.add(btnCancel);

		add(pnlInput, BorderLayout.NORTH);
		add(pnlControl, BorderLayout.CENTER);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		// The cast throws ClassCastException for any ControlManager that is not an
		// AssetManagementManager. submitAction needs amMgr.
		this.amMgr = (AssetManagementManager) controlMgr;
	}

	/**
	 * Call this after construction and before the panel is shown. The dates start from the given
	 * ones (those of a single checked order); a null date starts at the current trade date.
	 */
	public void init(Frame frame, ControlManager controlMgr, Logger log, Set<Integer> hsID,
			java.sql.Date dtTransactionTrade, java.sql.Date dtSettlementTrade) throws Exception {
		// This runs first because it binds controlMgr, which the trade-date default below reads.
		init(frame, controlMgr);
		this.log = log;
		this.hsID = hsID;
		this.bCancel = false;

		btnTransactionDate.setDate(dtTransactionTrade == null ? controlMgr.getCurrentSQLTradeDate() : dtTransactionTrade);
		// This must follow the transaction date. With both dates null, both start at the current
		// trade date.
		btnSettlementDate.setDate(dtSettlementTrade == null ? btnTransactionDate.getDate() : dtSettlementTrade);
	}

	public boolean isCancel() {
		return bCancel;
	}
}
