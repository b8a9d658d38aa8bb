/*
 * Shows a party's external portfolio data in a Swing panel with three parts: a filter bar (party,
 * date, refresh), a set of tabs (account mapping plus balance, holding, cash and investment
 * transaction tables) and a control bar of buttons. `init` has to run before the panel is usable,
 * because it supplies the manager that every `ExternalPortfolio` is bound to and installs each
 * portfolio's table in its scroll pane. Button clicks go through `actionPerformed`, which picks a
 * handler by action command. Refresh, import, save and cancel then act on the portfolio behind the
 * selected tab. After each action, or after a tab switch, `refreshPanelStatus` resets which
 * buttons are enabled from that portfolio's pending-save state.
 */
package com.zalrilio.feapp.pAssetManagement.external;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registered as the listener of every button created here, so a click is told apart only by the
 * button's action command.
 */
public class PanelExternalPortfolioAccountManagement extends IFXPanel implements ActionListener, ListSelectionListener {
  private AssetManagementManager amMgr;
  private BorderLayout lytMain = null;
  private JTabbedPane tabMain = null;
  /**
   * Only useful in the external view: the five-argument `init` removes it from the tabs.
   */
  private PanelExternalPortfolioAccountMapping accMapping = null;

  /**
   * Each portfolio is paired with the scroll pane that is actually added as its tab, so lookups
   * compare the selected tab against the scroll panes, not the portfolios.
   */
  private ExternalPortfolio exBalance = null;
  private JScrollPane scrBalance = null;
  private ExternalPortfolio exHolding = null;
  private JScrollPane scrHolding = null;
  private ExternalPortfolio exCashTransaction = null;
  private JScrollPane scrCashTransaction = null;
  private ExternalPortfolio exInvestmentTransaction = null;
  private JScrollPane scrInvestmentTransaction = null;

  private JPanel pnlFilter = null;
  private GroupLayout filterLayout = null;
  private JLabel lblDomainCode = null;
  private GESComboBox cboExternalDomainCode = null;
  private JLabel lblDateBalance = null;
  private JCalendarButton btnDateBalance = null;
  private JButton btnRefresh = null;

  private JPanel pnlControl = null;
  private GroupLayout controlLayout = null;
  private JButton btnAdd = null;
  private JButton btnDelete = null;
  private JButton btnEdit = null;
  private JButton btnImport = null;
  private JButton btnSave = null;
  private JButton btnCancel = null;
  private JLabel lblStatus = null;

  /**
   * These four fields are set only by the five-argument `init`. `bInternalClientView` then makes
   * `refresh` use the stored internal codes instead of the party combo's key.
   */
  private boolean bReadOnly = false;
  private String sInternalDomainCode = null;
  private String sInternalClientCode = null;
  private boolean bInternalClientView = false;

  /**
   * Set after the first `init`, so a later `init` reloads the party list and portfolios but keeps
   * the date the user picked.
   */
  private boolean bInit = false;

  /**
   * Component construction errors are only printed, so a failure leaves the panel partly built.
   */
  public PanelExternalPortfolioAccountManagement() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    lytMain = new BorderLayout();
    tabMain = new JTabbedPane();
    // This listener can fire while tabs are being added, before `init` has supplied `amMgr`. That
    // is why the handler checks for null.
    tabMain.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        tabMain_stateChanged(e);
      }
    });
    accMapping = new PanelExternalPortfolioAccountMapping();

    pnlFilter = new JPanel();
    filterLayout = new GroupLayout(pnlFilter);
    filterLayout.setAutoCreateGaps(true);
    pnlFilter.setLayout(filterLayout);

    pnlControl = new JPanel();
    controlLayout = new GroupLayout(pnlControl);
    controlLayout.setAutoCreateGaps(true);
    pnlControl.setLayout(controlLayout);

    lblDomainCode = new JLabel("Party Code");
    cboExternalDomainCode = new GESComboBox(false, "<html><i>LEGENCY - should not see me</i></html>", true);
    lblDateBalance = new JLabel("Date");
    btnDateBalance = new JCalendarButton();
    btnAdd = new JButton();
    btnSave = new JButton();
    btnCancel = new JButton();
    btnDelete = new JButton();
    btnEdit = new JButton();
    btnImport = new JButton();
    btnRefresh = new JButton();
    lblStatus = new JLabel();

    // The action command strings given here must match the ones compared in `actionPerformed`,
    // case aside.
    Helper.initAbstractButton(btnAdd, "Add", "Add", this);
    Helper.initAbstractButton(btnDelete, "Delete", "Delete", this);
    Helper.initAbstractButton(btnEdit, "Edit", "Edit", this);
    Helper.initAbstractButton(btnImport, "Import", "Import", this);
    Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this);
    Helper.initAbstractButton(btnSave, "Save", "Save", this);
    Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this);

    exBalance = new ExternalPortfolioBalance();
    scrBalance = new JScrollPane();
    exHolding = new ExternalPortfolioHolding();
    scrHolding = new JScrollPane();
    exCashTransaction = new ExternalPortfolioCashTransaction();
    scrCashTransaction = new JScrollPane();
    exInvestmentTransaction = new ExternalPortfolioInvestmentTransaction();
    scrInvestmentTransaction = new JScrollPane();

    setupMainLayout();
  }

  @Override
  public void setupMainLayout() {
    this.setLayout(lytMain);

    pnlFilter.setBorder(new TitledBorder(""));
    setupFilter();
    pnlControl.setBorder(new TitledBorder(""));
    setupControl();

    tabMain.add("Account Mapping", accMapping);
    tabMain.add("Balance", scrBalance);
    tabMain.add("Holding", scrHolding);
    tabMain.add("Cash Transaction", scrCashTransaction);
    tabMain.add("Investment Transaction", scrInvestmentTransaction);

    this.add(pnlFilter, BorderLayout.NORTH);
    this.add(tabMain, BorderLayout.CENTER);
    this.add(pnlControl, BorderLayout.SOUTH);
  }

  private void setupFilter() {
    filterLayout.setHorizontalGroup(filterLayout.createSequentialGroup()
        .addGroup(filterLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(lblDomainCode)
            .addComponent(lblDateBalance))
        .addGroup(filterLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(cboExternalDomainCode)
            .addComponent(btnDateBalance))
        .addComponent(btnRefresh));

    filterLayout.setVerticalGroup(filterLayout.createSequentialGroup()
        .addGroup(filterLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblDomainCode)
            .addComponent(cboExternalDomainCode))
        .addGroup(filterLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblDateBalance)
            .addComponent(btnDateBalance)
            .addComponent(btnRefresh)));

    // Gives both labels the same width, and the combo, date button and refresh button a common
    // width, so the two filter rows line up.
    filterLayout.linkSize(SwingConstants.HORIZONTAL, lblDomainCode, lblDateBalance);
    filterLayout.linkSize(SwingConstants.HORIZONTAL, cboExternalDomainCode, btnDateBalance, btnRefresh);
  }

  private void setupControl() {

    // Lays out one row: import, edit, delete, the status label, then save and cancel.
    controlLayout.setHorizontalGroup(controlLayout.createSequentialGroup()
        .addGroup(controlLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(btnImport))

        .addGroup(controlLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(btnEdit))

        .addGroup(controlLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(btnDelete))

        .addGroup(controlLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(lblStatus))

        .addGroup(controlLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(btnSave))

        .addGroup(controlLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(btnCancel)));

    controlLayout.setVerticalGroup(controlLayout.createSequentialGroup()
        .addGroup(controlLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(btnImport)
            .addComponent(btnEdit)
            .addComponent(btnDelete)
            .addComponent(lblStatus)
            .addComponent(btnSave)
            .addComponent(btnCancel)));
    // The status label is left out of the linked sizes so it can grow with its text while the
    // buttons stay equal width.
    controlLayout.linkSize(SwingConstants.HORIZONTAL, btnImport, btnSave, btnEdit, btnDelete, btnCancel);
  }

  @Override
  public void init(Frame frame, ControlManager controlMgr) throws Exception {
    this.frame = frame;
    amMgr = (AssetManagementManager) controlMgr;
    log = amMgr.getApplet().getLogger();

    if (!bInit) {
      // on start
      btnDateBalance.setDate(amMgr.getDefaultTradeDate());
    }

    // Combo items are keyed by `sDomainCode` and show `sDomainCodeDesc`.
    cboExternalDomainCode.setData(amMgr.getExternalPortfolioWorker().getPartyList(), "sDomainCode",
        "sDomainCodeDesc");
    if (cboExternalDomainCode.getItemCount() > 0) {
      cboExternalDomainCode.setSelectedIndex(0);
    }

    initExternalPortfolio();
    refreshPanelStatus();
    bInit = true;
  }

  /**
   * The fields must be stored before delegating, because `initExternalPortfolio` and later
   * refreshes read them. Read-only hides the party selector and the whole control bar. The mapping
   * tab is removed whether or not the view is read-only.
   */
  public void init(Frame frame, ControlManager controlMgr, boolean bReadOnly, String sInternalDomainCode,
      String sInternalClientCode) throws Exception {
    this.bReadOnly = bReadOnly;
    this.sInternalClientCode = sInternalClientCode;
    this.sInternalDomainCode = sInternalDomainCode;
    this.bInternalClientView = true;

    lblDomainCode.setVisible(!bReadOnly);
    cboExternalDomainCode.setVisible(!bReadOnly);
    pnlControl.setVisible(!bReadOnly);
    tabMain.remove(accMapping);

    init(frame, controlMgr);
  }

  /**
   * In the internal client view the external codes stay null, so the mapping tab is not
   * initialised. The external client code is null in both views.
   */
  private void initExternalPortfolio() throws Exception {
    String sExternalDomainCode = null;
    String sExternalClientCode = null;
    String sExternalDomainCodeDesc = null;

    if (!this.bInternalClientView) {
      sExternalDomainCode = cboExternalDomainCode.getSelectedKey();
      sExternalDomainCodeDesc = cboExternalDomainCode.getSelectedValue();
    }

    // Null here means either the internal view or an empty party list.
    if (sExternalDomainCode != null) {
      accMapping.init(this.amMgr, sExternalDomainCode);
    }

    initExternalPortfolioSP(exBalance, scrBalance, sExternalDomainCode, sExternalDomainCodeDesc, sExternalClientCode,
        this.sInternalDomainCode, this.sInternalClientCode);
    initExternalPortfolioSP(exHolding, scrHolding, sExternalDomainCode, sExternalDomainCodeDesc, sExternalClientCode,
        this.sInternalDomainCode, this.sInternalClientCode);
    initExternalPortfolioSP(exCashTransaction, scrCashTransaction, sExternalDomainCode, sExternalDomainCodeDesc,
        sExternalClientCode, this.sInternalDomainCode, this.sInternalClientCode);
    initExternalPortfolioSP(exInvestmentTransaction, scrInvestmentTransaction, sExternalDomainCode,
        sExternalDomainCodeDesc, sExternalClientCode, this.sInternalDomainCode, this.sInternalClientCode);
  }

  /**
   * Binds the portfolio to the manager and to this panel, then puts its table in the pane's
   * viewport so it shows in its tab.
   */
  private void initExternalPortfolioSP(ExternalPortfolio ePort, JScrollPane pane, String sExternalDomainCode,
      String sExternalDomainCodeDesc, String sExternalClientCode, String sInternalDomainCode, String sInternalClientCode)
      throws Exception {
    ePort.init(this.amMgr, this, sExternalDomainCode, sExternalDomainCodeDesc, sExternalClientCode, sInternalDomainCode,
        sInternalClientCode);
    pane.getViewport().add(ePort.getTable(), null);
  }

  private void tabMain_stateChanged(ChangeEvent e) {
    if (amMgr == null)
      return;

    refreshPanelStatus();
  }

  /**
   * The mapping tab is refreshed with the combo's key, and any other tab without a portfolio does
   * nothing. For example, an internal view with domain X and client Y calls `refresh(date, X, Y)`,
   * while the external view passes the selected party key and a null client.
   */
  public void refresh() throws Exception {
    ExternalPortfolio extPortfolio = getActivePortfolio();
    if (extPortfolio == null) {
      if (tabMain.getSelectedComponent() == accMapping) {
        accMapping.refresh(cboExternalDomainCode.getSelectedKey());
      }
      return;
    }

    // Unsaved changes are overwritten by a refresh, so the user has to confirm first.
    if (extPortfolio.isPendingSave()) {
      if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this,
          "Refresh the data will lose all uncommitted data, continue?", "Refresh?", JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE)) {
        return;
      }
    }

    String sDomainCode = null;
    String sClientCode = null;
    if (bInternalClientView) {
      sDomainCode = this.sInternalDomainCode;
      sClientCode = this.sInternalClientCode;
    } else {
      sDomainCode = cboExternalDomainCode.getSelectedKey();
      sClientCode = null;
    }

    extPortfolio.refresh(btnDateBalance.getSqlDate(), sDomainCode, sClientCode);
    refreshPanelStatus();
  }

  /**
   * Imports into the portfolio of the selected tab, using the date chosen on the calendar button.
   */
  private void importFile() throws Exception {
    ExternalPortfolio extPortfolio = getActivePortfolio();
    if (extPortfolio == null)
      return;

    extPortfolio.importFile(btnDateBalance.getSqlDate());
    refreshPanelStatus();
  }

  /**
   * Returns null for the Account Mapping tab, and callers use that to skip portfolio actions.
   */
  private ExternalPortfolio getActivePortfolio() {
    ExternalPortfolio extPortfolio = null;

    if (tabMain.getSelectedComponent() == scrBalance) {
      extPortfolio = this.exBalance;
    } else if (tabMain.getSelectedComponent() == scrHolding) {
      extPortfolio = this.exHolding;
    } else if (tabMain.getSelectedComponent() == scrCashTransaction) {
      extPortfolio = this.exCashTransaction;
    } else if (tabMain.getSelectedComponent() == scrInvestmentTransaction) {
      extPortfolio = this.exInvestmentTransaction;
    }

    return extPortfolio;
  }

  /**
   * On the mapping tab every portfolio button except refresh is disabled, and the refresh button's
   * state is left as it was. Any other tab that has no portfolio changes nothing.
   */
  private void refreshPanelStatus() {
    ExternalPortfolio extPortfolio = getActivePortfolio();
    if (extPortfolio == null) {
      if (tabMain.getSelectedComponent() == accMapping) {
        btnDateBalance.setEnabled(false);
        btnImport.setEnabled(false);
        btnEdit.setEnabled(false);
        btnDelete.setEnabled(false);

        lblStatus.setText("");
        // Copying the refresh button's colour returns Save to its normal colour after the red
        // pending state.
        btnSave.setForeground(this.btnRefresh.getForeground());
        btnSave.setEnabled(false);
        btnCancel.setEnabled(false);
      }
      return;
    }

    btnDateBalance.setEnabled(true);
    btnImport.setEnabled(true);

    // While changes are pending, the date and refresh are locked so the data cannot be reloaded
    // under the edits. Only save and cancel are offered, with Save shown in red.
    if (extPortfolio.isPendingSave()) {
      btnDateBalance.setEnabled(false);
      // should not allow user to refresh the data
      btnRefresh.setEnabled(false);
      btnEdit.setEnabled(false);
      btnDelete.setEnabled(false);

      lblStatus.setText("Pending for save....");
      btnSave.setForeground(Color.RED);
      btnSave.setEnabled(true);
      btnCancel.setEnabled(true);
    } else {
      btnDateBalance.setEnabled(true);

      btnRefresh.setEnabled(true);
      btnEdit.setEnabled(true);
      btnDelete.setEnabled(true);

      lblStatus.setText("");
      btnSave.setForeground(this.btnRefresh.getForeground());
      btnSave.setEnabled(false);
      btnCancel.setEnabled(false);
    }

  }

  /**
   * The user confirms before the portfolio is looked up. The message returned by the save is then
   * shown, and the button states are recomputed from whatever pending state the save leaves.
   */
  private void save() throws Exception {
    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "Are you sure to save the data?", "Save?",
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
      return;
    }

    ExternalPortfolio extPortfolio = getActivePortfolio();
    if (extPortfolio == null)
      return;

    // Saves under the date currently on the calendar button.
    GenericSqlResultHandler handler = extPortfolio.save(btnDateBalance.getSqlDate());

    JOptionPane.showMessageDialog(this, handler.getResultMsg(), "Save Result", JOptionPane.INFORMATION_MESSAGE);

    refreshPanelStatus();
  }

  /**
   * After confirmation, `restoreOldData` discards the pending edits of the selected tab's
   * portfolio.
   */
  private void cancel() throws Exception {
    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this,
        "Cancel the action will lose all uncommitted data, continue?", "Cancel?", JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE)) {
      return;
    }

    ExternalPortfolio extPortfolio = getActivePortfolio();
    if (extPortfolio == null)
      return;

    extPortfolio.restoreOldData();
    refreshPanelStatus();
  }

  private void delete() throws Exception {
  }

  private void edit() throws Exception {
  }

  /**
   * Events not sent by a `JButton` are ignored. Commands are matched case-insensitively, and a
   * command with no branch, such as `Add`, does nothing.
   */
  public void actionPerformed(ActionEvent e) {
    if (!(e.getSource() instanceof JButton)) {
      return;
    }

    String sCommand = e.getActionCommand();

    try {
      if ("Refresh".equalsIgnoreCase(sCommand)) {
        this.refresh();
      } else if ("Import".equalsIgnoreCase(sCommand)) {
        this.importFile();
      } else if ("Save".equalsIgnoreCase(sCommand)) {
        this.save();
      } else if ("Cancel".equalsIgnoreCase(sCommand)) {
        this.cancel();
      } else if ("Delete".equalsIgnoreCase(sCommand)) {
        this.delete();
      } else if ("Edit".equalsIgnoreCase(sCommand)) {
        this.edit();
      }
    } catch (Exception ex) {
      Helper.error(this, ex.getMessage(), ex, this.log);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
  }
}
