/*
 * A Swing panel where the user picks an account, party, settlement account, currency and date,
 * then sees holdings in an upper tab set and a balance plus transaction lists in a lower tab set.
 * The constructor builds and lays out every widget, and init then drops the tabs for functions
 * that are not allowed, checks authorization, loads the account list and can preselect values. The
 * selections cascade: picking an account reloads parties, picking a party reloads settlement
 * accounts, and picking a settlement account reloads currencies. Refresh checks all four choices,
 * then sends the same keys and date to each sub-panel still in use.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.trade.holding.PanelCashHoldingView;
import com.zalrilio.feapp.pAssetManagement.trade.holding.PanelMarginHoldingView;
import com.zalrilio.feapp.pAssetManagement.transaction.PanelConfirmedUnrealizedTransactionListView;
import com.zalrilio.feapp.pAssetManagement.transaction.PanelEstimatedUnrealizedTransactionListView;
import com.zalrilio.feapp.pAssetManagement.transaction.PanelRealizedTransactionListView;
import com.zalrilio.feapp.pCommon.entity.client.balance.PanelBalanceView;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class PanelClientBalance extends IFXPanel {
	// layout control
	private JPanel pnlFilter = new JPanel();
	private JPanel pnlControlRow1 = null;
	private JPanel pnlControlRow2 = null;
	private JTabbedPane tabHolding = null;
	private PanelCashHoldingView pnlCashHolding = null;
	private PanelMarginHoldingView pnlMarginHolding = null;
	private JTabbedPane tabBalanceTrans = null;
	private PanelBalanceView pnlBalance = null;
	private PanelRealizedTransactionListView pnlRealizedTransaction = null;
	private PanelConfirmedUnrealizedTransactionListView pnlConfirmedUnrealizedTransaction = null;
	private PanelEstimatedUnrealizedTransactionListView pnlEstimatedUnrealizedTransaction = null;
	private JSplitPane splHoldingBalance = null;

	// filter control
	private JLabel lblClient = new JLabel("Account No.: ");
	/**
	 * All four filter combos are built with the same arguments and the same HTML placeholder text,
	 * and their selected keys drive both the cascade handlers and refreshView.
	 */
	private GESComboBox cboClient = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
	private JLabel lblParty = new JLabel("Party: ");
	private GESComboBox cboParty = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
	private JLabel lblCcy = new JLabel("Currency: ");
	private GESComboBox cboCcy = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
	private JLabel lblAccNo = new JLabel("Settlement A/C: ");
	private GESComboBox cboAccNo = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
	private JLabel lblDate = new JLabel("Date: ");
	private JCalendarButton btnDate = new JCalendarButton();
	private JButton btnRefresh = new JButton("Refresh");

	/**
	 * controlMgr must be assigned before jbInit, because jbInit reads controlMgr.IsMPHK() to
	 * choose the filter layout. Exceptions from building are printed and not rethrown, so the
	 * caller always gets an instance back.
	 */
	public PanelClientBalance(ControlManager controlMgr) {
		this.controlMgr = controlMgr;
		try {
			jbInit();
			setupMainLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		btnRefresh.setIcon(Helper.getImageIconRefresh(getClass()));
		btnRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e);
			}
		});
		cboClient.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				cboClient_itemStateChanged(e);
			}
		});
		cboParty.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				cboParty_itemStateChanged(e);
			}
		});
		cboAccNo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				cboAccNo_itemStateChanged(e);
			}
		});
		// Both branches place the same labels, combos, date button and refresh button; one uses
		// two FlowLayout rows stacked by GridLayout(2, 1), the other a single horizontal BoxLayout
		// row with glue at both ends.
		if (controlMgr.IsMPHK()) {
			pnlControlRow1 = new JPanel();
			pnlControlRow2 = new JPanel();
			pnlControlRow1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			pnlControlRow1.add(lblClient);
			pnlControlRow1.add(cboClient);
			pnlControlRow1.add(Box.createHorizontalStrut(10), null);
			pnlControlRow1.add(lblParty);
			pnlControlRow1.add(cboParty);
			pnlControlRow1.add(Box.createHorizontalStrut(10), null);
			pnlControlRow1.add(lblAccNo);
			pnlControlRow1.add(cboAccNo);
			pnlControlRow2.add(Box.createHorizontalGlue());
			pnlControlRow2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			pnlControlRow2.add(lblCcy);
			pnlControlRow2.add(cboCcy);
			pnlControlRow2.add(Box.createHorizontalStrut(10), null);
			pnlControlRow2.add(lblDate);
			pnlControlRow2.add(btnDate);
			pnlControlRow2.add(Box.createHorizontalStrut(10), null);
			pnlControlRow2.add(btnRefresh);
			pnlControlRow2.add(Box.createHorizontalGlue());
			pnlFilter.setLayout(new GridLayout(2, 1));
			pnlFilter.add(pnlControlRow1);
			pnlFilter.add(pnlControlRow2);
		} else {
			pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
			pnlFilter.add(Box.createHorizontalGlue());
			pnlFilter.add(Box.createHorizontalStrut(5));
			pnlFilter.add(lblClient);
			pnlFilter.add(cboClient);
			pnlFilter.add(Box.createHorizontalStrut(10));
			pnlFilter.add(lblParty);
			pnlFilter.add(cboParty);
			pnlFilter.add(Box.createHorizontalStrut(10));
			pnlFilter.add(lblAccNo);
			pnlFilter.add(cboAccNo);
			pnlFilter.add(Box.createHorizontalStrut(10));
			pnlFilter.add(lblCcy);
			pnlFilter.add(cboCcy);
			pnlFilter.add(Box.createHorizontalStrut(10));
			pnlFilter.add(lblDate);
			pnlFilter.add(btnDate);
			pnlFilter.add(Box.createHorizontalStrut(10));
			pnlFilter.add(btnRefresh);
			pnlFilter.add(Box.createHorizontalStrut(10));
			pnlFilter.add(Box.createHorizontalGlue());
		}
		tabHolding = new JTabbedPane();
		pnlCashHolding = new PanelCashHoldingView();
		pnlMarginHolding = new PanelMarginHoldingView();
		tabHolding.add("Cash Holding", pnlCashHolding);
		tabHolding.add("Margin Holding", pnlMarginHolding);
		tabBalanceTrans = new JTabbedPane();
		pnlBalance = new PanelBalanceView();
		pnlRealizedTransaction = new PanelRealizedTransactionListView();
		// Only the realized list has client code display turned off.
		pnlRealizedTransaction.setClientCodeVisible(false);
		pnlConfirmedUnrealizedTransaction = new PanelConfirmedUnrealizedTransactionListView();
		pnlEstimatedUnrealizedTransaction = new PanelEstimatedUnrealizedTransactionListView();
		tabBalanceTrans.addTab("Balance", pnlBalance);
		// The remaining three tabs use JTabbedPane.add(Component), which takes each tab title from
		// the component's name rather than from a title given here.
		tabBalanceTrans.add(pnlRealizedTransaction);
		tabBalanceTrans.add(pnlConfirmedUnrealizedTransaction);
		tabBalanceTrans.add(pnlEstimatedUnrealizedTransaction);
		// Continuous layout is on, and a resize weight of 0.3 gives the holdings pane 30% of any
		// extra height, so 100 extra pixels split into 30 above and 70 below.
		splHoldingBalance = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, tabHolding, tabBalanceTrans);
		splHoldingBalance.setResizeWeight(0.3);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		// Passes four null keys plus one extra null through the varargs overload, so nothing is
		// preselected and the automatic refresh in the String overload is skipped.
		init(frame, controlMgr, (String) null, (String) null, (String) null, (String) null, null);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr, Object... initVariables) throws Exception {
		// Expects at least four String elements; a shorter array throws
		// ArrayIndexOutOfBoundsException, and a non-String element throws ClassCastException. Any
		// elements after the fourth are ignored.
		String sClientCode = (String) initVariables[0];
		String sPartyCode = (String) initVariables[1];
		String sAccNo = (String) initVariables[2];
		String sPartyCcy = (String) initVariables[3];
		init(frame, controlMgr, sClientCode, sPartyCode, sAccNo, sPartyCcy);
	}

	public void init(Frame frame, ControlManager controlMgr, String sClientCode, String sPartyCode, String sAccNo, String sPartyCcy) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		// Tabs for disallowed functions are removed before the authorization check, so they are
		// gone even when authorization fails. The panels are created only once in jbInit, so a
		// later init call cannot restore a removed tab. The refresh methods test the same
		// permission flags, so removed panels are never refreshed.
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading)) {
			pnlCashHolding.init(frame, controlMgr);
		} else {
			tabHolding.remove(pnlCashHolding);
		}
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading)) {
			pnlMarginHolding.init(frame, controlMgr);
		} else {
			tabHolding.remove(pnlMarginHolding);
		}
		pnlBalance.init(frame, controlMgr);
		pnlRealizedTransaction.init(frame, controlMgr);
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_ConfirmedPayableReceivable)) {
			pnlConfirmedUnrealizedTransaction.init(frame, controlMgr);
		} else {
			tabBalanceTrans.remove(pnlConfirmedUnrealizedTransaction);
		}
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_EstimatedPayableReceivable)) {
			pnlEstimatedUnrealizedTransaction.init(frame, controlMgr);
		} else {
			tabBalanceTrans.remove(pnlEstimatedUnrealizedTransaction);
		}
		// On failed authorization, init returns before any list is loaded or key is set, which
		// leaves the filter combos empty.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client_Balance)) {
			return;
		}
		// Keys are set in cascade order (client, party, settlement account, currency). If setting
		// a key fires the item listeners, each dependent list is then loaded before its own key is
		// applied.
		refreshClientSelection();
		cboClient.setSelectedKey(sClientCode);
		cboParty.setSelectedKey(sPartyCode);
		cboAccNo.setSelectedKey(sAccNo);
		cboCcy.setSelectedKey(sPartyCcy);
		// The date defaults to the current trade date, with the SQL date copied into a
		// java.util.Date for the calendar button.
		btnDate.setDate(new Date(controlMgr.getCurrentSQLTradeDate().getTime()));
		// An automatic refresh needs client, party and settlement account. Currency is not tested
		// here, but refreshView still rejects a missing currency with its own message.
		if ((sClientCode != null) && (sPartyCode != null) && (sAccNo != null)) {
			refreshView();
		}
	}

	@Override
	public void setupMainLayout() {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder(""));
		add(pnlFilter, BorderLayout.NORTH);
		add(splHoldingBalance, BorderLayout.CENTER);
	}

	private void refreshClientSelection() throws Exception {
		// The client list uses sClientCode as both key and display text; the meaning of the two -1
		// arguments is not shown here.
		cboClient.setData(controlMgr.getClientWorker().getClientCodeList(controlMgr.getSessionID(), -1, -1), "sClientCode", "sClientCode");
	}

	private void refreshPartySelection(String sClientCode) throws Exception {
		// Parties are keyed by sPartyCode but shown by sPartyName, so getSelectedKey returns the
		// code, not the visible text.
		cboParty.setData(controlMgr.getClientWorker().getClientPartyAccList(sClientCode), "sPartyCode", "sPartyName");
	}

	private void refreshAccNoSelection(String sClientCode, String sPartyCode) throws Exception {
		cboAccNo.setData(controlMgr.getClientWorker().getClientPartyAccList(sClientCode, sPartyCode), "sSettlementAccNo", "sSettlementAccNo");
	}

	/**
	 * Each cascade step calls a getClientPartyAccList overload with one more key than the step
	 * before: client only, then client and party, then client, party and settlement account.
	 */
	private void refreshCcySelection(String sClientCode, String sPartyCode, String sSettlementAccNo) throws Exception {
		cboCcy.setData(controlMgr.getClientWorker().getClientPartyAccList(sClientCode, sPartyCode, sSettlementAccNo), "sPartyCcy", "sPartyCcy");
	}

	private void refreshView() throws Exception {
		String sClientCode = cboClient.getSelectedKey();
		String sPartyCode = cboParty.getSelectedKey();
		String sSettlementAccNo = cboAccNo.getSelectedKey();
		String sPartyCcy = cboCcy.getSelectedKey();
		// The date is read before validation; a null date from btnDate throws NullPointerException
		// here, which btnRefresh_actionPerformed reports with its NullPointerException message.
		java.sql.Date dtDate = new java.sql.Date(btnDate.getDate().getTime());
		// The checks run in display order and stop at the first failure, so only one message is
		// shown; for example, with no party chosen the user sees "Please select Party." and the
		// currency is never checked.
		if (!Helper.check(this, cboClient, "Please select Account No.", null, null)) {
			return;
		}
		if (!Helper.check(this, cboParty, "Please select Party.", null, null)) {
			return;
		}
		if (!Helper.check(this, cboAccNo, "Please select Settlement A/C.", null, null)) {
			return;
		}
		if (!Helper.check(this, cboCcy, "Please select Currency", null, null)) {
			return;
		}
		// The finally block restores the default cursor even when a refresh throws, and the
		// exception still reaches the caller.
		try {
			Helper.showWaitCursor(this);
			// Holdings and then balances receive identical keys and the same SQL date, so both
			// halves of the split show one consistent selection.
			refreshHolding(sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, dtDate);
			refreshBalance(sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, dtDate);
		} finally {
			Helper.showDefaultCursor(this);
		}
	}

	private void refreshHolding(String sClientCode, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtSQLTradeDate) throws Exception {
		// Uses the same permission flags as init, so a panel whose tab was removed is never asked
		// to refresh.
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading)) {
			pnlCashHolding.refreshHolding(dtSQLTradeDate, null, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, null);
		}
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading)) {
			pnlMarginHolding.refreshHolding(dtSQLTradeDate, null, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, null);
		}
	}

	private void refreshBalance(String sClientCode, String sPartyCode, String sPartyCcy, String sSettlementAccNo, java.sql.Date dtSQLTradeDate) throws Exception {
		pnlBalance.refresh(sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, dtSQLTradeDate);
		// The realized list is refreshed on every call, with no permission test, which matches
		// init never removing its tab.
		pnlRealizedTransaction.refreshTransaction(-1, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, null, null, null, null, dtSQLTradeDate, false, -1, null);
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_ConfirmedPayableReceivable)) {
			pnlConfirmedUnrealizedTransaction.refreshTransaction(-1, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, null, null, dtSQLTradeDate, false, -1);
		}
		if (controlMgr.isFunctionAllowed(FunctionConst.Trade_EstimatedPayableReceivable)) {
			pnlEstimatedUnrealizedTransaction.refreshTransaction(-1, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, null, null, dtSQLTradeDate, false, -1);
		}
	}

	/**
	 * A NullPointerException gets its own message; every other Throwable, including Errors, gets
	 * the generic refresh message. Both are reported through Helper.error.
	 */
	private void btnRefresh_actionPerformed(ActionEvent e) {
		try {
			refreshView();
		} catch (NullPointerException ex) {
			Helper.error(this, "Data stored in database error", ex, log);
		} catch (Throwable err) {
			Helper.error(this, "Error refreshing details", err, log);
		}
	}

	private void cboClient_itemStateChanged(ItemEvent e) {
		// A combo change fires DESELECTED for the old item and SELECTED for the new one, so acting
		// only on SELECTED reloads the dependent list once per change.
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		String sClientCode = cboClient.getSelectedKey();
		try {
			// Unlike the party and settlement handlers, this one passes the client key on without
			// a null test.
			refreshPartySelection(sClientCode);
		} catch (Throwable err) {
			Helper.error(this, "Error refreshing Party list", err, log);
		}
	}

	private void cboParty_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		String sClientCode = cboClient.getSelectedKey();
		String sPartyCode = cboParty.getSelectedKey();
		try {
			// When either key is missing, the settlement list is replaced with an empty list
			// rather than left holding entries from an earlier party.
			if ((sClientCode != null) && (sPartyCode != null)) {
				refreshAccNoSelection(sClientCode, sPartyCode);
			} else {
				cboAccNo.setData(new ArrayList<Object>(0));
			}
		} catch (Throwable err) {
			Helper.error(this, "Error refreshing Settlement Acc list", err, log);
		}
	}

	private void cboAccNo_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		String sClientCode = cboClient.getSelectedKey();
		String sPartyCode = cboParty.getSelectedKey();
		String sSettlementAccNo = cboAccNo.getSelectedKey();
		try {
			// Only client and party are tested for null, so a null settlement account key is still
			// passed to refreshCcySelection.
			if ((sClientCode != null) && (sPartyCode != null)) {
				refreshCcySelection(sClientCode, sPartyCode, sSettlementAccNo);
			} else {
				cboCcy.setData(new ArrayList<Object>(0));
			}
		} catch (Throwable err) {
			Helper.error(this, "Error refreshing Ccy list", err, log);
		}
	}
}
