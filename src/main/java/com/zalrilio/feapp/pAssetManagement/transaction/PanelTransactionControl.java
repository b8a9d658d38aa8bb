/*
 * A Swing panel that lets users search and manage transactions in three tabbed list views:
 * realized, confirmed unrealized and estimated unrealized. A filter area at the top supplies the
 * search criteria, and two rows of action buttons sit at the bottom. Every button reports to
 * actionPerformed, which reads the filters, runs the chosen action against the selected tab, and
 * then reloads that tab through refresh. Row selections in the list views reach valueChanged,
 * which turns each action button on or off according to the selected tab. The constructor only
 * builds the widgets; init must be called before any event is handled, because it supplies the
 * manager, logger and permissions and fills the manage-type combo.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.ComboBoxModelList;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the action listener for every button and as the list selection listener handed to each
 * list view in init, so all user actions pass through this one object.
 */
public class PanelTransactionControl extends IFXPanel implements ActionListener, ListSelectionListener {

    /**
     * Owner frame passed on to the list views and the manage, confirm and realize panels; it is
     * set only in init.
     */
    private Frame frame;
    /**
     * Null until init runs; the tab change listener tests it to ignore events that fire while the
     * panel is still being built.
     */
    private AssetManagementManager amMgr;
    private Logger log = null;
    private java.awt.BorderLayout lytMain = null;
    private JTabbedPane tabMain = null;
    private PanelTransactionListView pnlRealizedTransaction = null;
    private PanelTransactionListView pnlConfirmedUnrealizedTransaction = null;
    private PanelTransactionListView pnlEstimatedUnrealizedTransaction = null;
    private JPanel pnlFilter = null;
    private JPanel pnlControl = null;
    private JPanel pnlControlRealizedTrans = null;
    private JPanel pnlControlUnrealizedTrans = null;
    private javax.swing.GroupLayout filterLayout = null;
    private javax.swing.JLabel lblClient = null;
    private javax.swing.JLabel lblTransDateFrom = null;
    private javax.swing.JLabel lblPostDateFrom = null;
    private javax.swing.JLabel lblParty = null;
    private javax.swing.JLabel lblTransDateTo = null;
    private javax.swing.JLabel lblPostDateTo = null;
    private javax.swing.JLabel lblSettlementAC = null;
    private javax.swing.JLabel lblTransactionCode = null;
    private javax.swing.JTextField jtfClient = null;
    private javax.swing.JTextField jtfParty = null;
    private javax.swing.JTextField jtfAccNo = null;
    private javax.swing.JTextField jtfTransactionCode = null;
    private JCalChooserButton btnTransDateFrom = null;
    private JCalChooserButton btnTransDateTo = null;
    private JCalChooserButton btnPostDateFrom = null;
    private JCalChooserButton btnPostDateTo = null;
    private JCheckBox chkRelatedTrans = null;
    private JComboBox cboManageType = null;
    private ComboBoxModelList cboMdlManageType = null;
    private JButton btnAdd = null;
    private JButton btnEdit = null;
    private JButton btnDelete = null;
    private JButton btnPatchPostDate = null;
    private JButton btnRefresh = null;
    private JButton btnRealize = null;
    private JButton btnConfirm = null;
    private JButton btnConfirmAsOne = null;
    private JButton btnCopy = null;
    /**
     * Replaced with a new manage panel on every add, edit, patch or copy, so no state carries over
     * from one dialog to the next.
     */
    private PanelTransactionManage pnlTransManage = null;
    /**
     * Created on first use by confirmTransaction and then reused; each use calls init on it again
     * with the newly selected rows.
     */
    private PanelEstimatedUnrealizedTransactionConfirm pnlTransConfirm = null;
    /**
     * Created on first use by realizeTransaction and reused in the same way as pnlTransConfirm.
     */
    private PanelConfirmedUnrealizedTransactionRealize pnlTransRealize = null;
    /**
     * Set by the first init call, so later init calls recheck permissions but keep the user's
     * dates, manage type and button states.
     */
    private boolean bInit = false;

    /**
     * Any exception during widget construction is printed and swallowed, so the panel can be
     * created half built instead of throwing.
     */
    public PanelTransactionControl() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates every widget and the three list views, registers this panel as the listener for
     * every button, and then lays everything out; values that need the manager are set later in
     * init.
     */
    private void jbInit() throws Exception {
        lytMain = new java.awt.BorderLayout();
        tabMain = new JTabbedPane();
        // Adding the first tab in setupMainLayout changes the selected index and fires this
        // listener before init has run, which is why it returns early while amMgr is null.
        tabMain.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent e) {
                if (amMgr == null) {
                    return;
                }
                PanelTransactionListView pnlTransactionList = (PanelTransactionListView) tabMain.getSelectedComponent();
                // Post date filters are only offered on the realized tab; on the other tabs their
                // buttons are disabled but keep whatever dates they already hold.
                btnPostDateFrom.setEnabled(pnlTransactionList.isRealized());
                btnPostDateTo.setEnabled(pnlTransactionList.isRealized());
                // Clears the selection in the newly shown list so the button states from
                // valueChanged do not refer to a row the user cannot see.
                pnlTransactionList.clearSelection();
            }
        });
        // Each concrete list view is held through the common PanelTransactionListView type; other
        // methods tell them apart with instanceof or by comparing references against these fields.
        pnlRealizedTransaction = new PanelRealizedTransactionListView();
        pnlConfirmedUnrealizedTransaction = new PanelConfirmedUnrealizedTransactionListView();
        pnlEstimatedUnrealizedTransaction = new PanelEstimatedUnrealizedTransactionListView();
        pnlFilter = new JPanel();
        filterLayout = new javax.swing.GroupLayout(pnlFilter);
        // Lets GroupLayout insert the standard gaps between neighbouring filter widgets, so the
        // groups in setupFilter do not need explicit spacing.
        filterLayout.setAutoCreateGaps(true);

        pnlControl = new JPanel();
        pnlControlRealizedTrans = new JPanel();
        pnlControlUnrealizedTrans = new JPanel();
        lblClient = new javax.swing.JLabel("Account No.");
        lblTransDateFrom = new javax.swing.JLabel("Trans Date From");
        lblPostDateFrom = new javax.swing.JLabel("Post Date From");
        lblParty = new javax.swing.JLabel("Party");
        lblTransDateTo = new javax.swing.JLabel("Trans Date To");
        lblPostDateTo = new javax.swing.JLabel("Post Date To");
        lblSettlementAC = new javax.swing.JLabel("Settlement A/C");
        lblTransactionCode = new javax.swing.JLabel("Transaction Code");
        jtfClient = new javax.swing.JTextField();
        // Only the client field gets an explicit display size; because of the width linking in
        // setupFilter, the other linked fields take on the same width.
        Helper.setDisplayDimension(jtfClient, "BUTTON_WIDTH_L150", null);
        jtfParty = new javax.swing.JTextField();
        jtfAccNo = new javax.swing.JTextField();
        jtfTransactionCode = new javax.swing.JTextField();
        btnTransDateFrom = new JCalChooserButton();
        btnTransDateTo = new JCalChooserButton();
        btnPostDateFrom = new JCalChooserButton();
        btnPostDateTo = new JCalChooserButton();
        chkRelatedTrans = new JCheckBox();
        cboMdlManageType = new ComboBoxModelList();
        // The combo reads its items from cboMdlManageType, which init fills from the transaction
        // worker; actionPerformed later treats each item as a KVPair and reads its key.
        cboManageType = new JComboBox<KVPair>(cboMdlManageType);
        btnAdd = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        btnPatchPostDate = new JButton();
        btnRefresh = new JButton();
        btnRealize = new JButton();
        btnConfirm = new JButton();
        btnConfirmAsOne = new JButton();
        btnCopy = new JButton();
        // The second text passed here is the action command that actionPerformed compares against,
        // so changing it without changing the dispatch there would make the button do nothing.
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, null, "Refresh the transaction list");
        Helper.initAbstractButton(btnDelete, "Delete", "Delete", this, null, "Delete the selected transaction");
        Helper.initAbstractButton(btnPatchPostDate, "Patch Post Date", "Patch Post Date", this, null, "Patch the post date of the selected transaction");
        Helper.initAbstractButton(btnEdit, "Edit", "Edit", this, null, "Edit the selected transaction");
        Helper.initAbstractButton(btnAdd, "Add", "Add", this, null, "Add transaction");
        Helper.initAbstractButton(btnRealize, "Realize", "Realize", this, null, "Realize transaction");
        Helper.initAbstractButton(btnConfirm, "Confirm", "Confirm", this, null, "Confirm transaction");
        Helper.initAbstractButton(btnConfirmAsOne, "Confirm As One", "Confirm As One", this, null, "Confirm selected transaction as one");
        Helper.initAbstractButton(btnCopy, "Copy", "Copy", this, null, "Copy the selected transaction");

        setupMainLayout();
    }

    /**
     * Arranges the filter widgets in six columns of label and field pairs (horizontal group) and
     * four rows (vertical group); every widget must appear in both groups or GroupLayout cannot
     * place it.
     */
    private void setupFilter() {
        filterLayout.setHorizontalGroup(
                filterLayout.createSequentialGroup()
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(lblClient)
                .addComponent(lblTransDateFrom)
                .addComponent(lblPostDateFrom)
                .addComponent(lblTransactionCode))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jtfClient)
                .addComponent(btnTransDateFrom)
                .addComponent(btnPostDateFrom)
                .addComponent(jtfTransactionCode))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(lblParty)
                .addComponent(lblTransDateTo)
                .addComponent(lblPostDateTo))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jtfParty)
                .addComponent(btnTransDateTo)
                .addComponent(btnPostDateTo))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(lblSettlementAC)
                .addComponent(chkRelatedTrans)
                .addComponent(btnRefresh))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jtfAccNo)
                .addComponent(cboManageType)));
        filterLayout.setVerticalGroup(
                filterLayout.createSequentialGroup()
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblClient)
                .addComponent(jtfClient)
                .addComponent(lblParty)
                .addComponent(jtfParty)
                .addComponent(lblSettlementAC)
                .addComponent(jtfAccNo))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblTransDateFrom)
                .addComponent(btnTransDateFrom)
                .addComponent(lblTransDateTo)
                .addComponent(btnTransDateTo)
                .addComponent(chkRelatedTrans)
                .addComponent(cboManageType))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblPostDateFrom)
                .addComponent(btnPostDateFrom)
                .addComponent(lblPostDateTo)
                .addComponent(btnPostDateTo)
                .addComponent(btnRefresh))
                .addGroup(filterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblTransactionCode)
                .addComponent(jtfTransactionCode)));
        // A first argument of 0 is SwingConstants.HORIZONTAL, so only widths are linked.
        filterLayout.linkSize(0, new java.awt.Component[]{jtfClient, jtfParty, jtfAccNo, cboManageType});
        // Because jtfClient, jtfParty and jtfAccNo appear in both calls, GroupLayout merges the
        // two sets into one, and all ten listed widgets, the combo and date buttons included, end
        // up with the same width.
        filterLayout.linkSize(0, new java.awt.Component[]{jtfClient, jtfParty, jtfAccNo, btnTransDateFrom, btnTransDateTo, btnPostDateFrom, btnPostDateTo, btnRefresh, jtfTransactionCode});
    }

    @Override
    public void setupMainLayout() {
        this.setLayout(lytMain);
        pnlFilter.setLayout(filterLayout);
        // The titled border has an empty title, so it draws only a frame around the filters.
        pnlFilter.setBorder(new javax.swing.border.TitledBorder(""));

        this.setupFilter();

        // Top row: Add, Edit, Delete and Patch Post Date, separated by 5-pixel struts; FlowLayout
        // ignores the size of glue, so the glue components only add their flow gaps.
        pnlControlRealizedTrans.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlControlRealizedTrans.add(btnAdd);
        pnlControlRealizedTrans.add(Box.createHorizontalStrut(5), null);
        pnlControlRealizedTrans.add(btnEdit);
        pnlControlRealizedTrans.add(Box.createHorizontalStrut(5), null);
        pnlControlRealizedTrans.add(btnDelete);
        pnlControlRealizedTrans.add(Box.createHorizontalGlue());
        pnlControlRealizedTrans.add(btnPatchPostDate);
        pnlControlRealizedTrans.add(Box.createHorizontalGlue());

        // Bottom row: the unrealized actions Realize, Confirm, Confirm As One and Copy.
        pnlControlUnrealizedTrans.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlControlUnrealizedTrans.add(btnRealize);
        pnlControlUnrealizedTrans.add(Box.createHorizontalStrut(5), null);
        pnlControlUnrealizedTrans.add(btnConfirm);
        pnlControlUnrealizedTrans.add(Box.createHorizontalStrut(5), null);
        pnlControlUnrealizedTrans.add(btnConfirmAsOne);
        pnlControlUnrealizedTrans.add(Box.createHorizontalStrut(5), null);
        pnlControlUnrealizedTrans.add(btnCopy);
        pnlControlUnrealizedTrans.add(Box.createHorizontalGlue());

        pnlControl.setLayout(new java.awt.GridLayout(2, 1));
        pnlControl.add(pnlControlRealizedTrans);
        pnlControl.add(pnlControlUnrealizedTrans);

        // JTabbedPane.add(Component) titles each tab with the component's name, so the list views
        // supply their own tab labels.
        tabMain.add(pnlRealizedTransaction);
        tabMain.add(pnlConfirmedUnrealizedTransaction);
        tabMain.add(pnlEstimatedUnrealizedTransaction);

        add(pnlFilter, java.awt.BorderLayout.NORTH);
        add(tabMain, java.awt.BorderLayout.CENTER);
        add(pnlControl, java.awt.BorderLayout.SOUTH);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        // The cast assumes the ControlManager passed in is an AssetManagementManager; any other
        // manager fails here with a ClassCastException.
        amMgr = (AssetManagementManager) controlMgr;
        this.log = controlMgr.getApplet().getLogger();

        chkRelatedTrans.setText("Show Related Transaction");
        chkRelatedTrans.setMnemonic('G');
        chkRelatedTrans.setSelected(true);

        // A disallowed tab is removed and never initialised, so the methods that depend on the
        // selected tab only ever see tabs whose list views were initialised.
        if (!controlMgr.isFunctionAllowed(FunctionConst.Trade_Transaction)) {
            tabMain.remove(pnlRealizedTransaction);
        } else {
            pnlRealizedTransaction.init(frame, controlMgr, this);
        }

        if (!controlMgr.isFunctionAllowed(FunctionConst.Trade_ConfirmedPayableReceivable)) {
            tabMain.remove(pnlConfirmedUnrealizedTransaction);
            btnRealize.setVisible(false);
            btnCopy.setVisible(false);
        } else {
            pnlConfirmedUnrealizedTransaction.init(frame, controlMgr, this);
            // Realize is shown only when both the confirmed payable/receivable function and its
            // realize sub-function are allowed.
            btnRealize.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_ConfirmedPayableReceivable_Realize));
        }
        if (!controlMgr.isFunctionAllowed(FunctionConst.Trade_EstimatedPayableReceivable)) {
            tabMain.remove(pnlEstimatedUnrealizedTransaction);
            btnConfirm.setVisible(false);
        } else {
            pnlEstimatedUnrealizedTransaction.init(frame, controlMgr, this);
            btnConfirm.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Trade_EstimatedPayableReceivable_Confirm));
        }

        // One-time defaults: both trans dates start at the manager's default trade date, post
        // dates start cleared, and the first manage type is selected.
        if (!bInit) {
            btnTransDateFrom.setDate(controlMgr.getDefaultTradeDate());
            btnTransDateTo.setDate(controlMgr.getDefaultTradeDate());

            btnPostDateFrom.clearDate();
            btnPostDateTo.clearDate();

            cboMdlManageType.setData(amMgr.getTransactionWorker().getManageTypeList());
            // Selecting index 0 assumes the manage-type list is not empty; with an empty model
            // JComboBox throws IllegalArgumentException.
            cboManageType.setSelectedIndex(0);

            // Every selection-dependent action starts disabled until valueChanged sees a selected
            // row.
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(false);
            btnPatchPostDate.setEnabled(false);
            btnRealize.setEnabled(false);
            btnConfirm.setEnabled(false);
            btnConfirmAsOne.setEnabled(false);
            btnCopy.setEnabled(false);

            bInit = true;
        }
        // Whatever the permission check above chose, btnConfirm ends hidden after each init call;
        // confirmation goes through btnConfirmAsOne, whose command actionPerformed routes to
        // confirmTransaction.
        btnConfirm.setVisible(false);
    }

    /**
     * Returns false, after showing an error dialog, only when every general criterion is blank and
     * the selected tab has no further criterion to fall back on. Branch code and show-related
     * never affect the result.
     */
    private boolean validateInput(int nBranchCode, String sClientCode, String sPartyCode, String sAccNo, java.sql.Date dtTransDateFrom, java.sql.Date dtTransDateTo,
            java.sql.Date dtPostDateFrom, java.sql.Date dtPostDateTo, boolean bShowRelated, int nManageType, String sTransactionCode) {
        // The text filters are checked with nullIfEmpty, while the transaction code is compared
        // with null directly; actionPerformed already turns a blank code into null. A manage type
        // key of -1 counts as no criterion.
        if (Helper.nullIfEmpty(sClientCode) == null
                && Helper.nullIfEmpty(sPartyCode) == null
                && Helper.nullIfEmpty(sAccNo) == null
                && dtTransDateFrom == null
                && dtTransDateTo == null
                && nManageType == -1
                && sTransactionCode == null) {
            boolean bMissingInput = false;
            // The confirmed tab has no post date filter, so with no general criteria it always
            // fails. Example: all fields blank, trans dates cleared, manage type key -1 on the
            // confirmed tab gives false and shows the error.
            if (tabMain.getSelectedComponent() instanceof PanelConfirmedUnrealizedTransactionListView) {
                bMissingInput = true;
            } else if (tabMain.getSelectedComponent() instanceof PanelRealizedTransactionListView) {
                // On the realized tab, either post date is enough. Example: all else blank and
                // only Post Date From set gives true.
                if (dtPostDateFrom == null && dtPostDateTo == null) {
                    bMissingInput = true;
                }
            } else {
                // The estimated tab uses the same post date test, even though refresh does not
                // pass post dates to the estimated list.
                if (dtPostDateFrom == null && dtPostDateTo == null) {
                    bMissingInput = true;
                }
            }

            if (bMissingInput) {
                JOptionPane.showMessageDialog(null, "Please provide searching criteria", "Insufficient criteria", JOptionPane.ERROR_MESSAGE);
            }
            return !bMissingInput;
        }
        return true;
    }

    /**
     * Reloads only the selected tab, sending it the subset of filters it accepts. Post dates and
     * the transaction code go only to the realized list, and the fourth argument and the one after
     * the dates are always passed as null.
     */
    private void refresh(int nBranchCode, String sClientCode, String sPartyCode, String sAccNo, java.sql.Date dtTransDateFrom, java.sql.Date dtTransDateTo,
            java.sql.Date dtPostDateFrom, java.sql.Date dtPostDateTo, boolean bShowRelated, int nManageType, String sTransactionCode)
            throws Exception {
        PanelTransactionListView pnlTransactionList = (PanelTransactionListView) tabMain.getSelectedComponent();
        if (pnlTransactionList instanceof PanelConfirmedUnrealizedTransactionListView) {
            ((PanelConfirmedUnrealizedTransactionListView) pnlTransactionList).refreshTransaction(nBranchCode, sClientCode, sPartyCode, null, sAccNo,
                    dtTransDateFrom, dtTransDateTo, null, bShowRelated, nManageType);
        } else if (pnlTransactionList instanceof PanelRealizedTransactionListView) {
            ((PanelRealizedTransactionListView) pnlTransactionList).refreshTransaction(nBranchCode, sClientCode, sPartyCode, null, sAccNo,
                    dtTransDateFrom, dtTransDateTo, dtPostDateFrom, dtPostDateTo,
                    null, bShowRelated, nManageType, sTransactionCode);
        } else {
            ((PanelEstimatedUnrealizedTransactionListView) pnlTransactionList).refreshTransaction(nBranchCode, sClientCode, sPartyCode, null, sAccNo,
                    dtTransDateFrom, dtTransDateTo, null, bShowRelated, nManageType);
        }
    }

    /**
     * Chooses the manage panel type by comparing the selected tab's reference with the three list
     * view fields, creates a new panel each time, and stores it in pnlTransManage as well as
     * returning it. Returns null when the selected tab is none of them, for example when no tab is
     * selected.
     */
    private PanelTransactionManage getTransactionManagePanel() {
        if (pnlRealizedTransaction == tabMain.getSelectedComponent()) {
            pnlTransManage = new PanelRealizedTransactionManage();
        } else if (pnlConfirmedUnrealizedTransaction == tabMain.getSelectedComponent()) {
            pnlTransManage = new PanelConfirmedUnrealizedTransactionManage();
        } else if (pnlEstimatedUnrealizedTransaction == tabMain.getSelectedComponent()) {
            pnlTransManage = new PanelEstimatedUnrealizedTransactionManage();
        } else {
            pnlTransManage = null;
        }
        return pnlTransManage;
    }

    /**
     * Opens a modal dialog for a new transaction whose type matches the selected tab; the ID -1
     * passed to init marks that there is no existing record.
     */
    private void addTransaction() throws Exception {
        pnlTransManage = this.getTransactionManagePanel();
        if (pnlTransManage == null) {
            JOptionPane.showMessageDialog(this, "Cannot retrieve the panel, please contact your system administrator", "Please contact your system administrator",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        pnlTransManage.init(frame, amMgr, -1);
        JDialog dlg = Helper.createDialog("Add " + pnlTransManage.getName(), pnlTransManage, amMgr.getMainFrame(), true);
        // The dialog is created first because hideParentDialog and show operate on the dialog that
        // now holds the manage panel.
        Helper.hideParentDialog(pnlTransManage);
        Helper.show(pnlTransManage, dlg, false);
    }

    /**
     * Opens the selected transaction in the manage panel for the given mode; actionPerformed uses
     * 2 for edit and 6 for patching the post date.
     */
    private void editTransaction(int nAction) throws Exception {
        PanelTransactionListView pnlTransListView = (PanelTransactionListView) tabMain.getSelectedComponent();
        // The list view returns -1 when it has no usable transaction selected, and the check below
        // stops here before any dialog is opened.
        int nID = pnlTransListView.getTransactionID();

        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid Transaction ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        pnlTransManage = this.getTransactionManagePanel();
        pnlTransManage.init(frame, amMgr, nID, nAction);
        JDialog dlg = Helper.createDialog("Edit " + pnlTransManage.getName(), pnlTransManage, amMgr.getMainFrame(), true);
        Helper.hideParentDialog(pnlTransManage);
        Helper.show(pnlTransManage, dlg, false);
    }

    /**
     * Copying is supported only from the estimated tab; on other tabs this returns without a
     * message, and actionPerformed still refreshes the list afterwards.
     */
    private void copyTransaction() throws Exception {
        PanelTransactionListView pnlTransListView = (PanelTransactionListView) tabMain.getSelectedComponent();

        if (!pnlTransListView.equals(pnlEstimatedUnrealizedTransaction)) {
            return;
        }

        int nID = pnlTransListView.getTransactionID();

        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid Transaction ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        pnlTransManage = this.getTransactionManagePanel();
        // manage mode 5: copy
        pnlTransManage.init(frame, amMgr, nID, 5);
        JDialog dlg = Helper.createDialog("Copy " + pnlTransManage.getName(), pnlTransManage, amMgr.getMainFrame(), true);
        Helper.hideParentDialog(pnlTransManage);
        Helper.show(pnlTransManage, dlg, false);
    }

    /**
     * Asks the user to confirm, then deletes the selected transaction through the worker method
     * for the tab's kind and shows the result text returned by the worker.
     */
    public void deleteTransaction() throws Exception {
        PanelTransactionListView pnlTransListView = (PanelTransactionListView) tabMain.getSelectedComponent();
        int nID = pnlTransListView.getTransactionID();

        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid Transaction ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The surrogate ID is used only in the messages shown to the user; the numeric nID is what
        // the worker receives.
        String sID = pnlTransListView.getSurrogateID();
        if (sID == null) {
            JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid Transaction ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (JOptionPane.showConfirmDialog(this, "Are you sure to delete the transaction #" + sID + " ?", "Delete transaction", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        FXResultSet rst = null;
        // The realized, estimated and remaining cases use isRealized and isEstimated from the list
        // view itself, not the tab identity; anything neither realized nor estimated is deleted as
        // an unrealized transaction.
        if (pnlTransListView.isRealized()) {
            rst = amMgr.getTransactionWorker().deleteRealizedTrans(nID, 1);
        } else if (pnlTransListView.isEstimated()) {
            rst = amMgr.getTransactionWorker().deleteEstimatedTrans(nID);
        } else {
            rst = amMgr.getTransactionWorker().deleteUnrealizedTrans(nID);
        }

        // Moving to the first row of the result set both checks that a row came back and positions
        // the cursor so that sResult can be read below.
        if (rst == null || rst.first() != true) {
            JOptionPane.showMessageDialog(this, "Nothing is returned, please contact your system administrator", "Nothing is returned, please contact your system administrator",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        JOptionPane.showMessageDialog(null, "Deleting transaction #" + sID + ".......\n" + rst.getString("sResult"), "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Confirms the estimated rows the user selected as one combined transaction. The descriptive
     * fields come from a single selected record, and the combined amount and the XML list of
     * selected IDs come from the estimated list view.
     */
    private void confirmTransaction() throws Exception {
        PanelTransactionListView pnlTransListView = (PanelTransactionListView) tabMain.getSelectedComponent();

        // The check is made by type, so this works only on the estimated tab; on any other tab the
        // user gets an error and nothing is confirmed.
        if (!(pnlTransListView instanceof PanelEstimatedUnrealizedTransactionListView)) {
            JOptionPane.showMessageDialog(this, "Unknown panel, please contact your system administrator",
                    "Unknown panel, please contact your system administrator", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (!pnlTransListView.isConfirmable()) {
            JOptionPane.showMessageDialog(this, "It is not allowed to confirm the transaction", "It is not allowed to confirm the transaction", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (pnlTransConfirm == null) {
            pnlTransConfirm = new PanelEstimatedUnrealizedTransactionConfirm();
        }

        // Only one record supplies the domain, client, party, account, currency, types and dates
        // passed on; any other selected rows contribute only through the aggregate amount and the
        // XML.
        FXRecord rec = ((PanelEstimatedUnrealizedTransactionListView) pnlTransListView).getSelectedRow();

        if (rec == null) {
            JOptionPane.showMessageDialog(this, "Please select at least one transaction", "Please select at least one transaction", JOptionPane.ERROR_MESSAGE);
            return;
        }

        BigDecimal numAggregateAmount = ((PanelEstimatedUnrealizedTransactionListView) pnlTransListView).getAggregateAmount();
        String xmlSelectedTransaction = ((PanelEstimatedUnrealizedTransactionListView) pnlTransListView).getSelectedXML("nEstimatedTransID");

        // A null nTransSubType is passed on as -1, and isNull is checked first so that getInt is
        // never called on a null column.
        pnlTransConfirm.init(frame, amMgr, rec.getString("sDomainCode"), rec.getString("sClientCode"), rec.getString("sPartyCode"), rec.getString("sSettlementAccNo"),
                rec.getString("sPartyCcy"), numAggregateAmount, rec.getInt("nTransType"), rec.isNull("nTransSubType") ? -1 : rec.getInt("nTransSubType"), rec.getDate("dtTransactionTrade"), rec.getDate("dtSettlementTrade"), xmlSelectedTransaction);

        JDialog dlg = Helper.createDialog(pnlTransConfirm.getName(), pnlTransConfirm, amMgr.getMainFrame(), true);
        Helper.hideParentDialog(pnlTransConfirm);
        Helper.show(pnlTransConfirm, dlg, false);
    }

    /**
     * Realizes the selected confirmed unrealized transaction. The dialog receives the current
     * row's ID and an XML list of all selected rows keyed by nUnrealizedTransID.
     */
    private void realizeTransaction() throws Exception {
        PanelTransactionListView pnlTransListView = (PanelTransactionListView) tabMain.getSelectedComponent();

        if (!(pnlTransListView instanceof PanelConfirmedUnrealizedTransactionListView)) {
            JOptionPane.showMessageDialog(this, "Unknown panel, please contact your system administrator",
                    "Unknown panel, please contact your system administrator", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The realize permission is checked per selection through isRealizable, separately from
        // the tab type check above; on failure the message shown uses the word confirm.
        if (!pnlTransListView.isRealizable()) {
            JOptionPane.showMessageDialog(this, "It is not allowed to confirm the transaction", "It is not allowed to confirm the transaction", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int nID = pnlTransListView.getTransactionID();
        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid Transaction ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (pnlTransRealize == null) {
            pnlTransRealize = new PanelConfirmedUnrealizedTransactionRealize();
        }
        String xmlSelectedTransaction = ((PanelConfirmedUnrealizedTransactionListView) pnlTransListView).getSelectedXML("nUnrealizedTransID");

        pnlTransRealize.init(frame, amMgr, nID, xmlSelectedTransaction);

        JDialog dlg = Helper.createDialog(pnlTransRealize.getName(), pnlTransRealize, amMgr.getMainFrame(), true);
        Helper.hideParentDialog(pnlTransRealize);
        Helper.show(pnlTransRealize, dlg, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only JButton sources are handled; the date chooser buttons are not registered with this
        // listener in the shown code, so their events never arrive here.
        if (!(e.getSource() instanceof JButton)) {
            return;
        }

        // -1 is passed as the branch code for every action; no widget sets it.
        int nBranchCode = -1;
        String sClientCode = (jtfClient.getText().length() < 1) ? null : jtfClient.getText();
        String sPartyCode = (jtfParty.getText().length() < 1) ? null : jtfParty.getText();
        String sAccNo = (jtfAccNo.getText().length() < 1) ? null : jtfAccNo.getText();
        // Converts the java.util.Date from each chooser into a java.sql.Date with the same
        // millisecond value; a cleared chooser gives null, which means no bound.
        java.sql.Date dtTransDateFrom = btnTransDateFrom.isCleared() ? null : new java.sql.Date(btnTransDateFrom.getDate().getTime());
        java.sql.Date dtTransDateTo = btnTransDateTo.isCleared() ? null : new java.sql.Date(btnTransDateTo.getDate().getTime());
        java.sql.Date dtPostDateFrom = btnPostDateFrom.isCleared() ? null : new java.sql.Date(btnPostDateFrom.getDate().getTime());
        java.sql.Date dtPostDateTo = btnPostDateTo.isCleared() ? null : new java.sql.Date(btnPostDateTo.getDate().getTime());
        boolean bShowRelated = chkRelatedTrans.isSelected();
        KVPair kvManageType = (KVPair) cboManageType.getSelectedItem();
        // Assumes the combo has a selection; a null selected item would throw here, before the try
        // block, so Helper.error would not report it.
        int nManageType = kvManageType.getKey();
        String sTransactionCode = (jtfTransactionCode.getText().length() < 1) ? null : jtfTransactionCode.getText();
        String btnCommand = ((JButton) e.getSource()).getActionCommand();

        try {
            if ("Add".equalsIgnoreCase(btnCommand)) {
                addTransaction();
            } else if ("Edit".equalsIgnoreCase(btnCommand)) {
                // manage mode 2: edit
                editTransaction(2);
            } else if ("Delete".equalsIgnoreCase(btnCommand)) {
                deleteTransaction();
            } else if ("Patch Post Date".equalsIgnoreCase(btnCommand)) {
                // manage mode 6: update post date
                editTransaction(6);
            } else if ("Refresh".equalsIgnoreCase(btnCommand)) {
                // Refresh does nothing of its own; once validation passes it falls through to the
                // shared refresh call below.
                if (!this.validateInput(nBranchCode, sClientCode, sPartyCode, sAccNo, dtTransDateFrom, dtTransDateTo, dtPostDateFrom, dtPostDateTo, bShowRelated, nManageType, sTransactionCode)) {
                    return;
                }
            } else if ("Copy".equalsIgnoreCase(btnCommand)) {
                copyTransaction();
            } else if ("Realize".equalsIgnoreCase(btnCommand)) {
                realizeTransaction();
            } else if ("Confirm As One".equalsIgnoreCase(btnCommand)) {
                confirmTransaction();
            } else {
                // Unmatched commands, including the plain Confirm button's, return without
                // refreshing.
                return;
            }
            this.refresh(nBranchCode, sClientCode, sPartyCode, sAccNo, dtTransDateFrom, dtTransDateTo, dtPostDateFrom, dtPostDateTo, bShowRelated, nManageType, sTransactionCode);

        } catch (Exception ex) {
            // Any exception from an action or from the refresh is reported through Helper.error
            // and the logger set in init, so the event thread keeps running.
            Helper.error(this, "Unexpected exception", ex, this.log);
        }
    }

    @Override
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        // Skips the intermediate events sent while a selection is still being dragged, so buttons
        // update once when the selection settles.
        if (e.getValueIsAdjusting()) {
            return;
        }

        try {
            PanelTransactionListView pnlTransListView = (PanelTransactionListView) tabMain.getSelectedComponent();

            btnEdit.setEnabled(pnlTransListView.isEditable());
            btnDelete.setEnabled(pnlTransListView.isDeletable());
            // isPostDatePatched decides whether Patch Post Date is enabled, so patching depends on
            // the list view reporting the selected row as patchable.
            btnPatchPostDate.setEnabled(pnlTransListView.isPostDatePatched());
            btnRealize.setEnabled(pnlTransListView.isRealizable());
            btnConfirmAsOne.setEnabled(pnlTransListView.isConfirmable());
            btnCopy.setEnabled(pnlTransListView.isCopyAllowed());
        } catch (Exception ex) {
            Helper.error(this, "Unexpected exception", ex, this.log);
        }
    }

}
