/*
 * Builds the trade screen as a Swing panel, laid out as a filter form on top, a tab set in the
 * middle and an action button bar at the bottom. The int constructor creates all widgets and lays
 * them out. init then wires in the manager and child views: on the first call it sets default
 * filter dates, and on later calls it refreshes the data. Tab changes recompute which buttons are
 * enabled. Button clicks reach actionPerformed, which dispatches on the button name. Row selection
 * in the confirmation views calls valueChanged, which narrows the Delete, Set Price and Set Date
 * buttons.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pAssetManagement.trade.holding.PanelCashHoldingView;
import com.zalrilio.feapp.pAssetManagement.trade.holding.PanelMarginHoldingView;
import com.zalrilio.feapp.pAssetManagement.trade.position.PanelConfirmationContainer;
import com.zalrilio.feapp.pAssetManagement.trade.position.PanelConfirmationView;
import com.zalrilio.feapp.pAssetManagement.trade.position.PanelPendingDateUpdate;
import com.zalrilio.feapp.pAssetManagement.trade.position.PanelPendingPirceUpdate;
import com.zalrilio.feapp.pAssetManagement.trade.position.PanelPendingPriceManage;
import com.zalrilio.feapp.pAssetManagement.trade.position.PanelTradePostDateManage;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the action listener for every button and as the list selection listener for the
 * confirmation views. The tabs and buttons shown depend on the trading type passed to the
 * constructor.
 */
public class PanelTrade extends IFXPanel implements ActionListener, ListSelectionListener {
    /**
     * Owner frame passed to every dialog this panel opens; it is set only by init.
     */
    private Frame           frame;
    /**
     * Manager cast from the ControlManager given to init; it stays null until then, and
     * tabMain_stateChanged relies on that null to skip its work before init.
     */
    private AssetManagementManager amMgr;
    
    /**
     * Logger taken from the applet in init and passed to child panels and Helper.error; it is null
     * before init runs.
     */
    private Logger log = null;
    
    private BorderLayout    lytMain = null;
    private JTabbedPane     tabMain = null;
    
    private PanelMarginHoldingView pnlMarginHolding = null;
    private PanelCashHoldingView pnlCashHolding = null;
    private PanelConfirmationView pnlTradeConfirmation = null;
    private PanelConfirmationView pnlTradePending = null;
    
    /**
     * Add Trade container; addTrade builds a new one for each click, so no state carries over
     * between adds.
     */
    private PanelConfirmationContainer pcmt = null;
    
    /**
     * Settle container, created lazily on the first settle and reused afterwards; settleHolding
     * re-runs init and setHoldingParameter on it each time.
     */
    private PanelConfirmationContainer pnlTradeSettle = null;
    
    private JPanel          pnlFilter = null;
    private JPanel          pnlControl = null;
    
    private GridBagLayout   gbLayoutFilter = null;
    
    /**
     * GroupLayout bound to pnlFilter; setupFilter fills its horizontal and vertical groups.
     */
    private GroupLayout       filterLayout = null;
    
    private JLabel          lblClient = null;
    private JLabel          lblCustodian = null;
    private JLabel          lblSettlementAC = null;
    private JLabel          lblBroker = null;
    private JLabel          lblExchange = null;
    private JLabel          lblProduct = null;
    private JLabel          lblReferenceType = null;
    private JLabel          lblDateFrom = null;
    private JLabel          lblDateTo = null;
    private JLabel          lblTransactionCode = null;
    private JLabel          lblText = null;
    private JLabel          lblShowXtrade = null;
    
    private JTextField      jtfClient = null;
    private JTextField      jtfCustodian = null;
    private JTextField      jtfAccNo = null;
    private JTextField      jtfBroker = null;
    private JTextField      jtfExchange = null;
    private JTextField      jtfProduct = null;
    private JTextField      jtfTransactionCode = null;
    
    /**
     * Reference type selector; init fills it from the transaction worker, and its selected int key
     * is passed to refreshOrder as the date reference.
     */
    private GESComboBox     cbDateReference = null;
    
    private JCalendarButton btnDateFrom = null;
    private JCalendarButton btnDateTo = null;
    
    /**
     * Value goes straight to refreshOrder as its last argument on both order tabs; the holding
     * refreshes do not read it.
     */
    private JCheckBox       chkShowXtrade = null;
    
    private JButton         btnAdd = null;
    private JButton         btnEdit = null;
    private JButton         btnSetPrice = null;
    private JButton         btnSetDate = null;
    private JButton         btnProceed = null;
    private JButton         btnXtrade = null;
    private JButton         btnClosePosition = null;
    private JButton         btnRefresh = null;
    private JButton         btnDelete = null;
    private JButton         btnPatchPostDate = null;    
    private JButton         btnBatchEdit = null;

    // 1 = cash trading, 2 = margin trading
    private int             nTradingType = 0;

    /**
     * Set true at the end of the first init; later init calls skip the default dates and combo
     * loading and trigger a refresh instead.
     */
    private boolean        bInit = false;
    
    /**
     * Builds no components and leaves nTradingType at 0; only the int constructor runs jbInit.
     */
    public PanelTrade() {
    }
    
    /**
     * Stores the trading type before jbInit, because setupMainLayout, called from jbInit, picks
     * the tab set from it.
     */
    public PanelTrade(int nTradingType) {
        this.nTradingType = nTradingType;
        
        // Any failure while building the UI is only printed, so the panel can still be returned
        // with some fields left null.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates every widget, gives each button a name and registers this panel as its listener,
     * then lays everything out. The button names set here are the strings actionPerformed compares
     * against, so a name change must be made in both places.
     */
    private void jbInit() throws Exception {
        lytMain = new BorderLayout();
        
        pnlMarginHolding = new PanelMarginHoldingView();
        pnlCashHolding = new PanelCashHoldingView();
        pnlTradeConfirmation = new PanelConfirmationView();
        pnlTradePending = new PanelConfirmationView();
        
        gbLayoutFilter = new GridBagLayout();
        pnlFilter = new JPanel();
        pnlControl = new JPanel();
        
        // The GroupLayout is tied to pnlFilter here; setupMainLayout later installs it as that
        // panel's layout manager.
        filterLayout = new GroupLayout(pnlFilter);
        filterLayout.setAutoCreateGaps(true);

        lblClient = new JLabel("Account No.");
        lblCustodian = new JLabel("Custodian");
        lblSettlementAC = new JLabel("Settlement A/C");
        lblBroker = new JLabel("Broker");
        lblExchange = new JLabel("Exchange");
        lblProduct = new JLabel("Product");
        lblReferenceType = new JLabel("Reference Type");
        lblDateFrom = new JLabel("From");
        lblDateTo = new JLabel("To");
        lblTransactionCode = new JLabel("Transaction Code");
        // Empty label that fills the fifth column in the last filter row, so the Refresh button
        // lines up under the To date button.
        lblText = new JLabel("");
        lblShowXtrade = new JLabel("Show XTRADE Only");
        
        chkShowXtrade = new JCheckBox();
        
        jtfClient = new JTextField();
        jtfCustodian = new JTextField();
        jtfAccNo = new JTextField();
        jtfBroker = new JTextField();
        jtfExchange = new JTextField();
        jtfProduct = new JTextField();
        jtfTransactionCode = new JTextField();
        
        // The false argument is passed to GESComboBox as given; its meaning is defined by that
        // class.
        cbDateReference = new GESComboBox(false);
        btnDateFrom = new JCalendarButton();
        btnDateTo = new JCalendarButton();

        btnAdd = new JButton();
        btnRefresh = new JButton();
        btnEdit = new JButton();
        btnSetPrice = new JButton();
        btnSetDate = new JButton();
        btnProceed = new JButton();
        btnClosePosition = new JButton();
        btnDelete = new JButton();
        btnXtrade = new JButton();
        btnPatchPostDate = new JButton();
        btnBatchEdit = new JButton();
        
        // Each setName value below is the key actionPerformed dispatches on; setText only changes
        // the visible caption.
        btnAdd.setText("Add");
        btnAdd.setName("Add");
        btnAdd.setIcon(Helper.getImageIconAdd(getClass()));
        btnAdd.addActionListener(this);
        
        btnEdit.setText("Edit");
        btnEdit.setName("Edit");
        btnEdit.setIcon(Helper.getImageIconEdit(getClass()));
        btnEdit.addActionListener(this);
        
        btnSetPrice.setText("Set Price");
        btnSetPrice.setName("Set Price");
        btnSetPrice.setIcon(Helper.getImageIconEdit(getClass()));
        btnSetPrice.addActionListener(this);
        
        btnSetDate.setText("Set Date");
        btnSetDate.setName("Set Date");
        btnSetDate.setIcon(Helper.getImageIconEdit(getClass()));
        btnSetDate.addActionListener(this);
        
        btnProceed.setText("Proceed");
        btnProceed.setName("Proceed");
        btnProceed.setIcon(Helper.getImageIconTick(getClass()));
        btnProceed.addActionListener(this);
        
        btnClosePosition.setText("Close");
        btnClosePosition.setName("Close");
        btnClosePosition.setIcon(Helper.getImageIconEdit(getClass()));
        btnClosePosition.addActionListener(this);
        
        btnDelete.setText("Delete");
        btnDelete.setName("Delete");
        btnDelete.setIcon(Helper.getImageIconEdit(getClass()));
        btnDelete.addActionListener(this);

        btnRefresh.setText("Refresh");
        btnRefresh.setName("Refresh");
        btnRefresh.setIcon(Helper.getImageIconRefresh(getClass()));
        btnRefresh.addActionListener(this);
        
        btnXtrade.setText("Show/Hide Xtrade");
        btnXtrade.setName("Show/Hide Xtrade");
        btnXtrade.setIcon(Helper.getImageIconEdit(getClass()));
        btnXtrade.addActionListener(this);
        
        btnPatchPostDate.setText("Patch Post Date");
        btnPatchPostDate.setName("Patch Post Date");
        btnPatchPostDate.addActionListener(this);
        
        btnBatchEdit.setText("Batch Edit");
        btnBatchEdit.setName("Batch Edit");
        btnBatchEdit.addActionListener(this);
        
        // Applies the input rule from JTextFieldLimitDoc to each field: CAPITAL_TEXT for client,
        // account and broker codes, and TEXT for the others.
        Helper.setTextFieldProp(jtfClient, "Client Code", JTextFieldLimitDoc.CAPITAL_TEXT, "Client Code", "Client Code");
        Helper.setTextFieldProp(jtfCustodian, "Custodian Code", JTextFieldLimitDoc.TEXT, "Custodian Code", "Custodian Code");
        Helper.setTextFieldProp(jtfAccNo, "Acc No", JTextFieldLimitDoc.CAPITAL_TEXT, "Acc No", "Acc No");
        Helper.setTextFieldProp(jtfBroker, "Broker Code", JTextFieldLimitDoc.CAPITAL_TEXT, "Broker Code", "Broker Code");
        Helper.setTextFieldProp(jtfExchange, "Exchange", JTextFieldLimitDoc.TEXT, "Exchange", "Exchange");
        Helper.setTextFieldProp(jtfProduct, "Product Code", JTextFieldLimitDoc.TEXT, "Product Code", "Product Code");
        Helper.setTextFieldProp(jtfTransactionCode, "Transaction Code", JTextFieldLimitDoc.TEXT, "Transaction Code", "Transaction Code");
        
        // Applies the named width settings; the linkSize call in setupFilter then widens every
        // linked filter component to the widest of them.
        Helper.setDisplayDimension(jtfExchange, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnDateFrom, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnDateTo, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnRefresh, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnPatchPostDate, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");        
        Helper.setDisplayDimension(btnBatchEdit, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100"); 

        // The listener is attached before setupMainLayout adds the tabs, so adding the first tab
        // can fire it; tabMain_stateChanged returns early then because amMgr is still null.
        tabMain = new JTabbedPane();
        tabMain.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabMain_stateChanged(e);
            }
        });
        
        // Runs the layout at construction time; init calls setupMainLayout again once the manager
        // is known.
        setupMainLayout();
    }
    
    /**
     * Places the filter widgets in a grid of six columns (label, field, label, field, label,
     * field) and four rows. GroupLayout requires each component to appear in both the horizontal
     * and the vertical group, so adding or removing a filter widget means editing both groups
     * below.
     */
    private void setupFilter() {
        // Horizontal axis: six parallel columns placed in sequence, each left-aligned. The nth
        // entry of each column belongs to row n of the vertical group.
        filterLayout.setHorizontalGroup(
                filterLayout.createSequentialGroup()
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblClient)
                            .addComponent(lblBroker)
                            .addComponent(lblReferenceType)
                            .addComponent(lblTransactionCode)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jtfClient)
                            .addComponent(jtfBroker)
                            .addComponent(cbDateReference)
                            .addComponent(jtfTransactionCode)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblCustodian)
                            .addComponent(lblExchange)
                            .addComponent(lblDateFrom)
                            .addComponent(lblShowXtrade)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jtfCustodian)
                                .addComponent(jtfExchange)
                                .addComponent(btnDateFrom)
                                .addComponent(chkShowXtrade)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblSettlementAC)
                                .addComponent(lblProduct)
                                .addComponent(lblDateTo)
                                .addComponent(lblText)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jtfAccNo)
                                .addComponent(jtfProduct)
                                .addComponent(btnDateTo)
                                .addComponent(btnRefresh)
                                )
                );

        // Vertical axis: four rows, each aligned on the text baseline, which holds
        // client/custodian/settlement, broker/exchange/product, reference type and dates, then
        // transaction code, XTRADE checkbox and Refresh.
        filterLayout.setVerticalGroup(
                filterLayout.createSequentialGroup()
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblClient)
                            .addComponent(jtfClient)
                            .addComponent(lblCustodian)
                            .addComponent(jtfCustodian)
                            .addComponent(lblSettlementAC)
                            .addComponent(jtfAccNo)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblBroker)
                            .addComponent(jtfBroker)
                            .addComponent(lblExchange)
                            .addComponent(jtfExchange)
                            .addComponent(lblProduct)
                            .addComponent(jtfProduct)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblReferenceType)
                            .addComponent(cbDateReference)
                            .addComponent(lblDateFrom)
                            .addComponent(btnDateFrom)
                            .addComponent(lblDateTo)
                            .addComponent(btnDateTo)
                                )
                    .addGroup(
                        filterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblTransactionCode)
                            .addComponent(jtfTransactionCode)
                            .addComponent(lblShowXtrade)
                            .addComponent(chkShowXtrade)
                            .addComponent(lblText)
                            .addComponent(btnRefresh)
                                )
                );
        
        // Forces the listed fields, the combo, both date buttons and Refresh to one shared width,
        // so the grid columns stay even whatever each widget prefers.
        filterLayout.linkSize(SwingConstants.HORIZONTAL, 
                              new Component[] {jtfClient, jtfCustodian, jtfAccNo, jtfBroker, jtfExchange, jtfProduct, cbDateReference, btnDateFrom, btnDateTo, jtfTransactionCode, btnRefresh});
    }
    
    /**
     * Installs the border layout, builds the filter grid, fills the button bar and adds the tabs
     * for the trading type. Type 1 gets Confirmation, Pending and Cash Position tabs; type 2 gets
     * Margin Position and Confirmation; any other value adds no tabs.
     */
    @Override
    public void setupMainLayout() {
        setLayout(lytMain);

        pnlFilter.setLayout(filterLayout);
        // A titled border with an empty title, which draws only the frame around the filter grid.
        pnlFilter.setBorder(new TitledBorder(""));

        setupFilter();
        
        
        // Left-aligned flow with 5-pixel gaps, plus a 5-pixel strut between buttons; buttons that
        // initAccess hides leave only their struts behind.
        pnlControl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        pnlControl.add(btnClosePosition);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnAdd);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnEdit);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnSetPrice);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnSetDate);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnProceed);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnDelete);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnXtrade);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnPatchPostDate);
        pnlControl.add(Box.createHorizontalStrut(5),null);
        pnlControl.add(btnBatchEdit);
        pnlControl.add(Box.createHorizontalGlue());
        
        // For cash trading the Confirmation tab is added first, so it is the tab shown when the
        // panel opens.
        if (nTradingType == 1) {
            tabMain.add("Trade Confirmation", pnlTradeConfirmation);
            // Marks the second confirmation view as the pending list before it is added as the
            // Trade Pending tab; refresh later asks it for statuses "5;6" instead of the
            // confirmation list.
            pnlTradePending.setPendingView(true);
            tabMain.add("Trade Pending", pnlTradePending);
            tabMain.add("Cash Position", pnlCashHolding);
        }
        else if (nTradingType == 2) {
            tabMain.add("Margin Position", pnlMarginHolding);
            tabMain.add("Trade Confirmation", pnlTradeConfirmation);
        }
        
        // Filter sits north, tabs in the centre and buttons south, so the tab area takes any extra
        // space.
        add(pnlFilter, BorderLayout.NORTH);
        add(tabMain, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    /**
     * Must be called before the panel is used: the manager, logger and frame all come from here,
     * and the child views are initialised with this panel and the trading type. Only the holding
     * view that matches the trading type, and the pending view only for cash, are initialised.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // Stored so that the dialogs opened by addTrade, settleHolding and the pending actions
        // have an owner.
        this.frame = frame;
        amMgr = (AssetManagementManager)controlMgr;
        // The logger is taken before any child init, so failures reported through Helper.error
        // during child setup can be logged.
        log = controlMgr.getApplet().getLogger();
        
        // Second layout pass, now run after the manager is known; the same components are placed
        // again.
        setupMainLayout();
        
        // Only the holding view that matches the trading type is initialised; the other one is
        // never added as a tab.
        if (nTradingType == 1) {
            pnlCashHolding.init(frame, controlMgr);
        }
        else {
            if (nTradingType == 2) {
                pnlMarginHolding.init(frame, controlMgr);
            }
        }
        
        // Both trading types use the confirmation view and register this panel for its selection
        // events, which drive valueChanged.
        pnlTradeConfirmation.init(frame, controlMgr, this, nTradingType);
        pnlTradeConfirmation.addListSelectionListener(this);
        
        // The pending view exists for both types but is only a tab, and only initialised, for cash
        // trading.
        if (nTradingType == 1) {
            pnlTradePending.init(frame, controlMgr, this, nTradingType);
            pnlTradePending.addListSelectionListener(this);
        }
        
        // First init: both dates default to the current trade date and the reference combo is
        // loaded. Later inits keep the user's filter values and reload the data instead.
        if (!bInit) {
            // Copies the SQL trade date into a java.util.Date through its millisecond value, which
            // is the type JCalendarButton.setDate receives here.
            btnDateFrom.setDate(new Date(controlMgr.getCurrentSQLTradeDate().getTime()));
            
            btnDateTo.setDate(new Date(controlMgr.getCurrentSQLTradeDate().getTime()));
            
            // The reference types come from the transaction worker; index 1 is selected by
            // position, so the list must hold at least two entries.
            cbDateReference.setData(controlMgr.getTransactionWorker().getRefereceDateType());
            // Picks the second entry of whatever list the worker returned; reordering that list
            // changes the default reference type.
            cbDateReference.setSelectedIndex(1);
            
            // Margin trading fixes the reference type and from-date, since the margin holding
            // refresh uses only the To date; tabMain_stateChanged in initAccess may change these
            // again for the selected tab.
            if (nTradingType == 1) {
                cbDateReference.setEnabled(true);
                btnDateFrom.setEnabled(true);
            }
            else {
                if (nTradingType == 2) {
                    cbDateReference.setEnabled(false);
                    btnDateFrom.setEnabled(false);
                }
            }

            // Set last, so if anything above throws, the next init call runs the defaults again.
            bInit = true;
        }
        else {
            // A synthetic event from the Refresh button; 1001 is ActionEvent.ACTION_PERFORMED, and
            // actionPerformed matches only on the button name "Refresh".
            actionPerformed(new ActionEvent(btnRefresh, 1001, null));
        }
        
        // Runs last because it calls tabMain_stateChanged, which needs amMgr, which is set at the
        // top of this method.
        initAccess();
    }
    
    /**
     * Sets button visibility once from the trading type; the enabled state then comes from
     * tabMain_stateChanged for the current tab.
     */
    private void initAccess() {
        boolean bCashTrading = nTradingType == 1;
        
        // Close settles a margin holding, so it is shown only for margin trading, while the
        // pending price and date buttons are shown only for cash trading.
        btnClosePosition.setVisible(!bCashTrading);
        btnSetPrice.setVisible(bCashTrading);
        btnSetDate.setVisible(bCashTrading);
        
        // Edit is always hidden here, even though tabMain_stateChanged may still enable it for
        // margin trading.
        btnEdit.setVisible(false);
        
        btnPatchPostDate.setVisible(bCashTrading);
        btnBatchEdit.setVisible(bCashTrading);
        
        // Called with null because the event object is never read; this applies the enabled rules
        // for whatever tab is selected now.
        tabMain_stateChanged(null);
    }
    
    /**
     * Recomputes which buttons and filter widgets are enabled whenever the tab changes. Holding
     * tabs disable the order actions, and the Confirmation and Pending tabs enable them according
     * to trading type and the function rights from amMgr. The checks compare the selected tab
     * component against each view field in turn.
     */
    private void tabMain_stateChanged(ChangeEvent e) {
        // Tab changes fired while jbInit or setupMainLayout add tabs arrive before init sets
        // amMgr, and are ignored here.
        if (amMgr == null) return;

        // Margin holdings: only Close can be enabled, and only with the margin Add right; the
        // reference type and from-date are disabled because the holding refresh reads only the To
        // date.
        if (tabMain.getSelectedComponent().equals(pnlMarginHolding)) {
            btnAdd.setEnabled(false);
            btnEdit.setEnabled(false);
            btnSetPrice.setEnabled(false);
            btnSetDate.setEnabled(false);
            btnProceed.setEnabled(false);
            btnDelete.setEnabled(false);
            // Settling a margin holding reuses the margin Add right; there is no separate close
            // right.
            btnClosePosition.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading_Add));
            
            cbDateReference.setEnabled(false);
            btnDateFrom.setEnabled(false);
            
            btnPatchPostDate.setEnabled(false);
            btnBatchEdit.setEnabled(false);
        }
        else {
            // Cash holdings allow no actions at all, and also disable the reference type and
            // from-date, which the holding refresh does not read.
            if (tabMain.getSelectedComponent().equals(pnlCashHolding)) {
                btnAdd.setEnabled(false);
                btnEdit.setEnabled(false);
                btnSetPrice.setEnabled(false);
                btnSetDate.setEnabled(false);
                btnProceed.setEnabled(false);
                btnDelete.setEnabled(false);
                btnClosePosition.setEnabled(false);
                
                cbDateReference.setEnabled(false);
                btnDateFrom.setEnabled(false);
                
                btnPatchPostDate.setEnabled(false);
                btnBatchEdit.setEnabled(false);
            }
            else {
                // On the Confirmation tab, Add and Delete use the cash or margin right for the
                // current type, and Edit can be enabled only for margin.
                if (tabMain.getSelectedComponent().equals(pnlTradeConfirmation)) {
                    // Example: with nTradingType 1 only Trade_CashTrading_Add is checked; the
                    // margin clause is false, so a user holding only the margin Add right gets a
                    // disabled button.
                    btnAdd.setEnabled((nTradingType == 1 && amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_Add)) ||
                                      (nTradingType == 2 && amMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading_Add)));

                    // Only enabled here for margin, and initAccess keeps the button hidden anyway.
                    btnEdit.setEnabled(nTradingType == 2 && amMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading_Edit));
                    btnSetPrice.setEnabled(false);
                    btnSetDate.setEnabled(false);
                    btnProceed.setEnabled(false);
                    
                    btnDelete.setEnabled((nTradingType == 1 && amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_Delete)) ||
                                         (nTradingType == 2 && amMgr.isFunctionAllowed(FunctionConst.Trade_MarginTrading_Delete)));
                    
                    btnClosePosition.setEnabled(false);
                    
                    // Both order tabs filter by reference date and a date range, so both date
                    // controls are enabled again after a holding tab.
                    cbDateReference.setEnabled(true);
                    btnDateFrom.setEnabled(true);
                    
                    // Patch Post Date and Batch Edit check only the cash rights, whatever the
                    // trading type; initAccess shows these buttons only for cash.
                    btnPatchPostDate.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_PatchPostDate));
                    btnBatchEdit.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_BatchEdit));
                }
                else {
                    // On the Pending tab Add follows the same right as on the Confirmation tab;
                    // Set Price, Set Date and Proceed start enabled with no permission check;
                    // valueChanged later narrows Set Price and Set Date by the selected status.
                    if (tabMain.getSelectedComponent().equals(pnlTradePending)) {
                        btnAdd.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_Add));
                        btnEdit.setEnabled(false);
                        btnSetPrice.setEnabled(true);
                        btnSetDate.setEnabled(true);
                        btnProceed.setEnabled(true);
                        btnDelete.setEnabled(false);
                        btnClosePosition.setEnabled(false);
                        
                        cbDateReference.setEnabled(true);
                        btnDateFrom.setEnabled(true);
                        
                        btnPatchPostDate.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_PatchPostDate));
                        btnBatchEdit.setEnabled(amMgr.isFunctionAllowed(FunctionConst.Trade_CashTrading_BatchEdit));
                    }
                }
            }
        }
    }
    
    /**
     * Returns the status shared by every selected row in the pending view, or -1 when nothing is
     * selected or the rows disagree. Example: statuses {5, 5} give 5; {5, 6} give -1; an empty
     * selection gives -1. valueChanged enables Set Price on 5 and Set Date on 6.
     */
    private int getSelectedPendingStatus() {
        Object[] oSelected = pnlTradePending.getSelectedItems();
        // An empty selection returns -1 before any cast, so the index 0 read below always has a
        // row.
        if (oSelected.length <= 0) {
            return -1;
        }
        
        int nStatus = -1;
        try {
            // Rows are FXRecord objects; the first row's nStatus sets the status that every other
            // row must match.
            FXRecord selected = (FXRecord)oSelected[0];
            nStatus = selected.getInt("nStatus");
            
            // Stops at the first mismatch, so a mixed selection enables neither Set Price nor Set
            // Date.
            for (int i = 1;i < oSelected.length;i++) {
                selected = (FXRecord)oSelected[i];
                if (selected.getInt("nStatus") != nStatus) {
                    return -1;
                }
            }
            
            return nStatus;
        }
        catch (Exception ex) {
            // Field lookup or cast failures are shown to the user and logged, and the method then
            // falls through to the return below.
            Helper.error(this, "Cannot get order status from list", ex, log);
        }
        
        // After an error this returns the first row's status if it had been read, otherwise -1.
        return nStatus;
    }
    
    /**
     * Reloads only the selected tab, passing the filter values. Each text field is passed as null
     * when empty, so an untouched field adds no condition; for example, an empty Exchange box
     * becomes null and a box holding "ABC" is passed as "ABC". Both order tabs use the date range,
     * the reference type and the XTRADE checkbox. The holding tabs use only the To date.
     */
    private void refresh() throws Exception {
        if (tabMain.getSelectedComponent().equals(pnlTradeConfirmation)) {
            // The date buttons hold java.util.Date values, which are converted to java.sql.Date
            // through their milliseconds. The status list "1;2;3;4;9;10;11;12;13" is passed
            // unchanged to refreshOrder.
            pnlTradeConfirmation.refreshOrder(new java.sql.Date(btnDateFrom.getDate().getTime()),
                                              new java.sql.Date(btnDateTo.getDate().getTime()),
                                              cbDateReference.getSelectedIntKey(),
                                              jtfExchange.getText().length() < 1 ? null : jtfExchange.getText(),
                                              jtfClient.getText().length() < 1 ? null : jtfClient.getText(),
                                              jtfCustodian.getText().length() < 1 ? null : jtfCustodian.getText(),
                                              jtfAccNo.getText().length() < 1 ? null : jtfAccNo.getText(),
                                              jtfBroker.getText().length() < 1 ? null : jtfBroker.getText(),
                                              jtfProduct.getText().length() < 1 ? null : jtfProduct.getText(),
                                              nTradingType,
                                              "1;2;3;4;9;10;11;12;13",
                                              jtfTransactionCode.getText().length() < 1 ? null : jtfTransactionCode.getText(),
                                              chkShowXtrade.isSelected()
                                              );            
        }
        else {
            // Same call as the Confirmation tab except for the status list "5;6", which matches
            // the two values that valueChanged tests for Set Price and Set Date.
            if (tabMain.getSelectedComponent().equals(pnlTradePending)) {
                pnlTradePending.refreshOrder(new java.sql.Date(btnDateFrom.getDate().getTime()),
                                              new java.sql.Date(btnDateTo.getDate().getTime()),
                                              cbDateReference.getSelectedIntKey(),
                                              jtfExchange.getText().length() < 1 ? null : jtfExchange.getText(),
                                              jtfClient.getText().length() < 1 ? null : jtfClient.getText(),
                                              jtfCustodian.getText().length() < 1 ? null : jtfCustodian.getText(),
                                              jtfAccNo.getText().length() < 1 ? null : jtfAccNo.getText(),
                                              jtfBroker.getText().length() < 1 ? null : jtfBroker.getText(),
                                              jtfProduct.getText().length() < 1 ? null : jtfProduct.getText(),
                                              nTradingType,
                                              "5;6",
                                              jtfTransactionCode.getText().length() < 1 ? null : jtfTransactionCode.getText(),
                                              chkShowXtrade.isSelected()
                                              );                  
            }
            else {
                // Holding refreshes take only the To date as the holding date. The broker field is
                // not read, and the fifth argument is always null.
                if (tabMain.getSelectedComponent().equals(pnlMarginHolding)) {
                    // settleHolding compares this same To date with the current trade date, so
                    // settling works only while the To date is not earlier than it.
                    pnlMarginHolding.refreshHolding(new java.sql.Date(btnDateTo.getDate().getTime()),
                                                    jtfExchange.getText().length() < 1 ? null : jtfExchange.getText(),
                                                    jtfClient.getText().length() < 1 ? null : jtfClient.getText(),
                                                    jtfCustodian.getText().length() < 1 ? null : jtfCustodian.getText(),
                                                    null,
                                                    jtfAccNo.getText().length() < 1 ? null : jtfAccNo.getText(),
                                                    jtfProduct.getText().length() < 1 ? null : jtfProduct.getText()
                                                    );
                }
                else {
                    if (tabMain.getSelectedComponent().equals(pnlCashHolding)) {
                        pnlCashHolding.refreshHolding(new java.sql.Date(btnDateTo.getDate().getTime()),
                                                      jtfExchange.getText().length() < 1 ? null : jtfExchange.getText(),
                                                      jtfClient.getText().length() < 1 ? null : jtfClient.getText(),
                                                      jtfCustodian.getText().length() < 1 ? null : jtfCustodian.getText(),
                                                      null,
                                                      jtfAccNo.getText().length() < 1 ? null : jtfAccNo.getText(),
                                                      jtfProduct.getText().length() < 1 ? null : jtfProduct.getText()
                                                      );
                    }
                }
            }
        }
    }
    
    /**
     * add trade
     * @throws Exception
     */
    private void addTrade() throws Exception {
        // The argument 1 is the mode passed to PanelConfirmationContainer; settleHolding passes 4
        // for its settle container.
        pcmt = new PanelConfirmationContainer(1);
        pcmt.init(frame, amMgr, log);

        // The container is wrapped in a dialog owned by the panel's frame.
        JDialog dlg = Helper.createDialog("Add Trade",
                                          pcmt,
                                          frame);
        
        // isCancel is read once show returns; a cancelled dialog leaves the list as it is.
        Helper.show(dlg, false);
        
        // Cancel skips the refresh, so the shown rows stay until the next Refresh.
        if (pcmt.isCancel()) {
            return;
        }
        
        // Refresh errors are reported here rather than passed up, so a saved trade is not reported
        // as a failed add.
        try {
            refresh();
        }
        catch (Throwable err) {
            Helper.error(this, "Error refreshing trade", err, log);
        }
    }
    

    /**
     * settle the selected margin holding
     * @throws Exception
     */
    private void settleHolding() throws Exception {
        // Settling needs exactly one selected row; zero or several rows only show a message.
        if (pnlMarginHolding.getSelectedItems().length != 1) {
            JOptionPane.showMessageDialog(this, "Please select only one holding", "One Holding Only", JOptionPane.INFORMATION_MESSAGE);
            
            return;
        }
        
        // Refuses when the To date is earlier than the current trade date, because the holding
        // shown would then be a past snapshot. Example: trade date the 10th and To date the 9th
        // gives the message; the 10th or later goes on.
        if (btnDateTo.getDate().before(amMgr.getCurrentTradeDate())) {
            JOptionPane.showMessageDialog(this, "Please adjust the holding date to current trade date", "Current Trade Date Only", JOptionPane.INFORMATION_MESSAGE);
            
            return;
        }
        
        Object[] selecteds = pnlMarginHolding.getSelectedItems();
        
        FXRecord selected = (FXRecord)selecteds[0];
        
        int nHoldingID = selected.getInt("nID");
        // Reloads the holding by the selected row's nID instead of trusting the list row, so the
        // dialog gets the server's current values.
        FXResultSet rst = amMgr.getOrderWorker().getMarginHoldingDetail(nHoldingID);
        
        // Anything other than exactly one detail row, including a null result, leads to the
        // Missing Holding message.
        if (rst != null && rst.size() == 1) {
            // Created once and kept in the field; init below runs on every settle, so each settle
            // starts from fresh manager and frame values.
            if (pnlTradeSettle == null) {
                pnlTradeSettle = new PanelConfirmationContainer(4);
            }
            
            // init runs before setHoldingParameter, so the parameters are applied to an
            // initialised container.
            pnlTradeSettle.init(frame, amMgr, log);
            
            // The cursor is moved to the only row before the getters read it.
            rst.first();
            
            // Quantity and price are passed as strings rounded half-up to the decimals the row
            // gives. Example: numAggQuantity 10.125 with nBalanceDecimal 2 becomes "10.13";
            // numPrice 1.5 with nAmountDecimal 3 becomes "1.500". Contract size is passed as text
            // as well.
            pnlTradeSettle.setHoldingParameter(rst.getInt("nID"),
                                               rst.getInt("nBranchCode"),
                                               rst.getString("sClientCode"),
                                               rst.getString("sPartyCode"),
                                               rst.getString("sSettlementAccNo"),
                                               rst.getString("sAccNo"),
                                               rst.getString("sCustodianCcy"),
                                               rst.getString("sBrokerCode"),
                                               rst.getString("sExchange"),
                                               rst.getString("sProductCode"),
                                               rst.getInt("nSide"),
                                               rst.getString("sSide"),
                                               rst.getDate("dtTransactionTrade"),
                                               rst.getDate("dtSettlementTrade"),
                                               String.valueOf(rst.getInt("nContractSize")),
                                               rst.getBigDecimal("numAggQuantity")
                                                          .setScale(rst.getInt("nBalanceDecimal") ,BigDecimal.ROUND_HALF_UP).toString(),
                                               rst.getBigDecimal("numPrice")
                                                           .setScale(rst.getInt("nAmountDecimal"), BigDecimal.ROUND_HALF_UP).toString()
                                               );
            
            JDialog dlg = Helper.createDialog("Settle Trade",
                                              pnlTradeSettle,
                                              frame);
            
            Helper.show(dlg, false);
            
            // Only a settle that is not cancelled triggers a refresh of the holding list.
            if (pnlTradeSettle.isCancel()) {
                return;
            }
            
            try {
                refresh();
            }
            catch (Throwable err) {
                Helper.error(this, "Error refreshing trade", err, log);
            }
        }
        else {
            // Reached when the detail query returns null, no row or several rows for the selected
            // holding ID.
            JOptionPane.showMessageDialog(this, "Cannot find holding in the system", "Missing Holding", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * get selected order ID
     * @return the selected order ID, or -1 when the current tab has no orders
     * @throws FXFieldNotFoundException 
     */
    private int getSelectedOrderID() throws FXFieldNotFoundException {
        // Delegates to the view of the shown tab; holding tabs return -1, which the callers treat
        // as "no order selected".
        if (tabMain.getSelectedComponent().equals(pnlTradeConfirmation)) {
            return pnlTradeConfirmation.getOrderID();
        }
        else {
            if (tabMain.getSelectedComponent().equals(pnlTradePending)) {
                return pnlTradePending.getOrderID();
            }
            else {
                return -1;
            }
        }
    }

    /**
     * is patch allow
     * @return whether the selected order can be patched
     * @throws FXFieldNotFoundException
     */
    private boolean isPatchAllowed() throws FXFieldNotFoundException {
        // Patching is decided by the shown confirmation view; holding tabs always return false.
        if (tabMain.getSelectedComponent().equals(pnlTradeConfirmation)) {
            return pnlTradeConfirmation.isPatchAllowed();
        }
        else {
            if (tabMain.getSelectedComponent().equals(pnlTradePending)) {
                return pnlTradePending.isPatchAllowed();
            }
            else {
                return false;
            }
        }
    }
    
    /**
     * Deletes the order selected in the shown confirmation view after a yes/no prompt. The
     * server's first result row gives nResult, where 1 means success, and sResult holds the error
     * text. The list is refreshed whether the delete worked or not, but only after the user has
     * confirmed.
     */
    public void deleteOrder() throws Exception {
        int nID = getSelectedOrderID();
        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Please select an order", "Invalid order ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Any answer other than Yes, including closing the prompt, leaves the order untouched and
        // skips the refresh.
        if (JOptionPane.showConfirmDialog(this, "Are you sure to delete the order #" + nID + " ?", "Comfirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            FXResultSet rst = amMgr.getOrderWorker().deleteOrder(nID);
            
            // first() moves to the first result row before nResult is read; the call expects the
            // worker to return at least one row.
            rst.first();
            if (rst.getInt("nResult") == 1) {
                JOptionPane.showMessageDialog(null, "Success");
            }
            else {
                JOptionPane.showMessageDialog(null, "Error in deleting transaction #" + nID + ".\n" + rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
            }
            
            // Refreshes through actionPerformed with a synthetic Refresh event, so refresh errors
            // are shown by actionPerformed's handler.
            actionPerformed(new ActionEvent(btnRefresh, 1001, null));
        }
    }
    
    /**
     * actionPerformed routes the "Edit" button here.
     */
    public void editOrder() throws Exception {
        
    }
    
    /**
     * Opens a price dialog for the checked pending orders, which must all share one product code.
     * One checked order opens PanelPendingPriceManage for its ID; several open
     * PanelPendingPirceUpdate with the shared product and the full ID set. A refresh follows
     * unless the dialog was cancelled.
     */
    public void setPrice() throws Exception {
        // Uses the checked rows, keyed by order ID, not the highlighted selection that
        // valueChanged reads when it enables this button.
        HashMap<Integer, String> hmSelected = pnlTradePending.getCheckedSelection();
        if (hmSelected.size() == 0) {
            JOptionPane.showMessageDialog(this, "Please select at least one order to continue", "Invalid selection", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Example: three checked orders on one product give a set of size 1 and go on; orders on
        // two products are rejected here.
        Set<String> hsProduct = pnlTradePending.getProductCode(hmSelected);
        if (hsProduct.size() > 1) {
            JOptionPane.showMessageDialog(this, "Selected orders contain more than one product types", "Invalid selection", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // A single order goes to the per-order dialog, and two or more go to the batch update
        // dialog.
        if (hmSelected.size() == 1) { 
            PanelPendingPriceManage pppm = new PanelPendingPriceManage();
            // The one key is copied out of the key set; its Integer value is the order ID given to
            // the dialog.
            Integer[] arrIDs = hmSelected.keySet().toArray(new Integer[1]);
            pppm.init(frame, amMgr, log, arrIDs[0].intValue());

            JDialog dlg = Helper.createDialog("Pending Price Update",
                                              pppm,
                                              frame);
            
            Helper.show(dlg, false);
            
            if (pppm.isCancel()) {
                return;
            }
        }
        else {
            // Several orders share one product code, taken as the only element of the product set,
            // and their IDs are passed as the map's key set.
            PanelPendingPirceUpdate pppu = new PanelPendingPirceUpdate();
            pppu.init(frame, amMgr, log, (String)hsProduct.toArray()[0], hmSelected.keySet());

            JDialog dlg = Helper.createDialog("Pending Price Update",
                                              pppu,
                                              frame);
            
            Helper.show(dlg, false);
            
            if (pppu.isCancel()) {
                return;
            }
        }

        // Runs after either dialog closes without cancel; errors are shown, not thrown.
        try {
            refresh();
        }
        catch (Throwable err) {
            Helper.error(this, "Error refreshing trade", err, log);
        }
    }
    
    /**
     * Opens the date dialog for the checked pending orders. With exactly one checked order the
     * dialog starts with that order's trade and settlement dates; with several it gets null dates.
     * A refresh follows unless the dialog was cancelled.
     */
    public void setDate() throws Exception {
        HashMap<Integer, String> hmSelected = pnlTradePending.getCheckedSelection();
        if (hmSelected.size() == 0) {
            JOptionPane.showMessageDialog(this, "Please select at least one order to continue", "Invalid selection", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Stay null when several orders are checked, so the dialog gets no starting dates.
        java.sql.Date dtTransactionTrade = null;
        java.sql.Date dtSettlementTrade = null;
        
        // The dates come from the first highlighted row (getSelectedItems), not from the checked
        // map, so they match the checked order only when the two agree.
        if (hmSelected.size() == 1) {
            Object[] oSelected = pnlTradePending.getSelectedItems();
            FXRecord selected = (FXRecord)oSelected[0];
            dtTransactionTrade = selected.getDate("dtTransactionTrade");
            dtSettlementTrade = selected.getDate("dtSettlementTrade");
        }
        
        // Receives every checked order ID plus the starting dates, which may be null.
        PanelPendingDateUpdate ppdu = new PanelPendingDateUpdate();
        ppdu.init(frame, amMgr, log, hmSelected.keySet(), dtTransactionTrade, dtSettlementTrade);

        JDialog dlg = Helper.createDialog("Pending Date Update",
                                          ppdu,
                                          frame);
        
        Helper.show(dlg, false);
        
        if (ppdu.isCancel()) {
            return;
        }

        try {
            refresh();
        }
        catch (Throwable err) {
            Helper.error(this, "Error refreshing trade", err, log);
        }
    }
    
    /**
     * Sends every checked pending order to proceedPendingOrder in one call after a confirmation.
     * The first result row gives nResult, where 1 means success, and sResult holds the message. No
     * result row means nothing was done. The list is refreshed only on success.
     */
    public void proceedPending() throws Exception {
        HashMap<Integer, String> hmSelected = pnlTradePending.getCheckedSelection();
        if (hmSelected.size() == 0) {
            JOptionPane.showMessageDialog(this, "Please select at least one order to continue", "Invalid selection", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (JOptionPane.showConfirmDialog(this, "Are you sure to proceed with the selected orders", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        
        // Iterates the HashMap keys, so the order of the IDs in the string follows the map, not
        // the list.
        Iterator<Integer> it = hmSelected.keySet().iterator();

        // Each ID is preceded by ";", so the string starts with a separator. Example: IDs 12 and
        // 40 give ";12;40" (or ";40;12").
        StringBuffer sbOrderID = new StringBuffer();
        while (it.hasNext()) {
            sbOrderID.append(";");
            sbOrderID.append(it.next());
        }
        
        // The session ID is passed along with the ID list.
        FXResultSet rst = amMgr.getOrderWorker().proceedPendingOrder(amMgr.getSessionID(), 
                                                                     sbOrderID.toString());
        
        // next() both moves to the first row and detects an empty result; an empty result means
        // nothing was updated.
        if (!rst.next()) {
            JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated", JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        
        // A row whose nResult is not 1 shows the server's sResult as the error and skips the
        // refresh.
        if (rst.getInt("nResult") != 1) {
            JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        
        JOptionPane.showMessageDialog(this, "Pending orders are processed successfully", "Trade processed", JOptionPane.INFORMATION_MESSAGE);
        
        try {
            refresh();
        }
        catch (Throwable err) {
            Helper.error(this, "Error refreshing trade", err, log);
        }
    }
    
    /**
     * Sends the selected order to the worker's editXtrade call after a yes/no prompt, reports
     * nResult and sResult from the first row as in deleteOrder, then refreshes.
     */
    public void editXtrade() throws Exception {
        int nID = getSelectedOrderID();
        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Please select an order", "Invalid order ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The prompt joins the text and the ID with no space. Example: ID 57 reads "Are you sure
        // to edit this order57 ?".
        if (JOptionPane.showConfirmDialog(this, "Are you sure to edit this order" + nID + " ?", "Comfirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            FXResultSet rst = amMgr.getOrderWorker().editXtrade(nID);
            
            rst.first();
            if (rst.getInt("nResult") == 1) {
                JOptionPane.showMessageDialog(null, "Success");
            }
            else {
                JOptionPane.showMessageDialog(null, "Error in edit transaction #" + nID + ".\n" + rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
            }
            
            // As in deleteOrder, the refresh runs after any confirmed call, whatever the result.
            actionPerformed(new ActionEvent(btnRefresh, 1001, null));
        }        
    }
     
    /**
     * patch order post date
     * @throws Exception
     */
    private void patchOrderPostDate() throws Exception {
        // Needs an order ID from a confirmation tab, and then the view's own patch check, before
        // the dialog opens.
        int nID = getSelectedOrderID();
        if (nID == -1) {
            JOptionPane.showMessageDialog(this, "Please select an order", "Invalid order ID", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The view decides from its selected row whether patching is allowed; holding tabs never
        // get this far because their ID is -1.
        if (!isPatchAllowed()) {
            JOptionPane.showMessageDialog(this, "This order cannot be patched", "Invalid order", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The dialog gets only the frame, the manager and the order ID; unlike the other dialogs,
        // no logger is passed.
        PanelTradePostDateManage pdm = new PanelTradePostDateManage();
        pdm.init(frame, amMgr, nID);
        JDialog dlg = Helper.createDialog("Patch Post Date",
                                          pdm,
                                          frame);
        
        Helper.show(dlg, false);

        if (pdm.isCancel()) {
            return;
        }
        
        try {
            refresh();
        }
        catch (Throwable err) {
            Helper.error(this, "Error refreshing trade", err, log);
        } 
    }
    
    /**
     * edit trade in batch
     * @throws Exception
     */
    private void batchEditTransaction() throws Exception {
        // The cast holds because tabMain_stateChanged disables Batch Edit on both holding tabs,
        // leaving only the two confirmation views.
        PanelConfirmationView pnlTransListView = (PanelConfirmationView) tabMain.getSelectedComponent();
        String sIDs = pnlTransListView.getOrderIDs();
        // The view returns the string "-1" when no rows are selected; otherwise sIDs holds the
        // selected IDs in the view's format.
        if (sIDs.equals("-1")) {
            JOptionPane.showMessageDialog(this, "Please select rows to continue.", "Reminder", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // The edit panel gets the first selected order ID and the full ID string, both from
            // the shown view.
            PanelTradeBatchEdit pnlCashTransEdit = new PanelTradeBatchEdit();
            pnlCashTransEdit.init(frame, amMgr, pnlTransListView.getFirstOrderID(), sIDs);
            // Unlike the other dialogs, this one is owned by the manager's main frame and takes an
            // extra true argument.
            JDialog dlg = Helper.createDialog("Batch Edit Transaction", pnlCashTransEdit, amMgr.getMainFrame(), true);
            
            // Hides the dialog that holds the current view, if there is one, before the batch
            // dialog is shown.
            if (isTradeConfimationView()) {
                Helper.hideParentDialog(pnlTradeConfirmation);
            }
            else  {      
                if (isTradePendingView()) {
                    Helper.hideParentDialog(pnlTradePending);
                }
                else  {                      
                    if (isMarginHolding()) {
                        Helper.hideParentDialog(pnlMarginHolding);
                    }                   
                }                
            }

            // Shown through the three-argument Helper.show with this panel as the first argument;
            // the other dialogs use the two-argument form.
            Helper.show(this, dlg, false);
            
             // Refreshes without a cancel check, so the list reloads after every close; any
             // exception here goes to the catch below.
             refresh();        

        } catch (Exception ex) {
            Helper.error(this, "Error initializing edit panel", ex, log);
        }
    }
    
    /**
     * Dispatches button clicks by component name, so the names set in jbInit are the contract.
     * Example: "Close" runs settleHolding, and "Show/Hide Xtrade" runs editXtrade. Names are
     * compared without regard to case. Every exception from an action is caught and shown, so no
     * action error leaves the event thread.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from non-button sources are ignored; other code can trigger an action by sending
        // an event whose source is one of these buttons, as init and deleteOrder do for Refresh.
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        
        // Reads the component name, not its caption, so changing the button text does not change
        // which action runs.
        String btnName = ((JButton)e.getSource()).getName();

        // Checks run in a fixed chain; a name that matches none of them does nothing.
        try {
            // Add is handled first; the same chain then tries Refresh, Close, Delete, Edit, Set
            // Price, Set Date, Proceed, Show/Hide Xtrade, Patch Post Date and Batch Edit.
            if (btnName.equalsIgnoreCase("Add")) {
                addTrade();
            }
            else {
                if (btnName.equalsIgnoreCase("Refresh")) {
                    refresh();
                }
                else {
                    // The button captioned "Close" settles the selected margin holding.
                    if (btnName.equalsIgnoreCase("Close")) {
                        settleHolding();
                    }
                    else {
                        if (btnName.equalsIgnoreCase("Delete")) {
                            deleteOrder();
                        }
                        else {
                            if (btnName.equalsIgnoreCase("Edit")) {
                                editOrder();
                            }
                            else {
                                if (btnName.equalsIgnoreCase("Set Price")) {
                                    setPrice();
                                }
                                else {
                                    if (btnName.equalsIgnoreCase("Set Date")) {
                                        setDate();
                                    }
                                    else {
                                        if (btnName.equalsIgnoreCase("Proceed")) {
                                            proceedPending();
                                        }
                                        else {
                                            // "Show/Hide Xtrade" calls editXtrade on the selected
                                            // order.
                                            if (btnName.equalsIgnoreCase("Show/Hide Xtrade")) {
                                                editXtrade();
                                            }
                                            else {
                                                if (btnName.equalsIgnoreCase("Patch Post Date")) {
                                                    patchOrderPostDate();
                                                }
                                                else {                                                    
                                                    if (btnName.equalsIgnoreCase("Batch Edit")) {
                                                        batchEditTransaction();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Every failure from the actions above, including refresh errors that the actions did
            // not catch themselves, ends here as a message plus a log entry.
            Helper.error(this, "Unexpected exception", ex, log);
        }
    }

    /**
     * Runs on selection changes in either confirmation view. Once the selection is settled it
     * enables Delete when the shown view allows deletion. It then always recomputes Set Price and
     * Set Date from the pending view's selection, so those two follow the row status rather than
     * the plain enabling from tabMain_stateChanged.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            // Delete is updated only after the selection finishes changing, while the pending
            // buttons below are recomputed on every event, including intermediate ones.
            if (!e.getValueIsAdjusting()) {
                // Delete is enabled only when the tab shown is one of the two confirmation views
                // and that view allows deleting its selection.
                if ((isTradeConfimationView() && pnlTradeConfirmation.isDeleteAllowed()) ||
                    (isTradePendingView() && pnlTradePending.isDeleteAllowed())) {
                    btnDelete.setEnabled(true);
                }
                else {
                    btnDelete.setEnabled(false);
                }
            }
            
            // Always reads the pending view's selection, whatever tab is shown.
            int nSelectedPendingStatus = getSelectedPendingStatus();
            // Set Price needs every selected pending row at status 5, and Set Date needs status 6;
            // a mixed or empty selection gives -1 and disables both.
            btnSetPrice.setEnabled(nSelectedPendingStatus == 5);
            btnSetDate.setEnabled(nSelectedPendingStatus == 6);
        } catch (FXFieldNotFoundException ex) {
            Helper.error(this, "Exception", ex, log);
        }
    }

    /**
     * Helpers comparing the selected tab component against each view field; batchEditTransaction
     * and valueChanged use them to find the current view.
     */
    private boolean isTradeConfimationView() {
        return tabMain.getSelectedComponent().equals(pnlTradeConfirmation);
    }
    
    private boolean isTradePendingView() {
        return tabMain.getSelectedComponent().equals(pnlTradePending);
    }
    
    private boolean isCashHoldingView() {
        return tabMain.getSelectedComponent().equals(pnlCashHolding);
    }
    
    private boolean isMarginHolding() {
        return tabMain.getSelectedComponent().equals(pnlMarginHolding);
    }
}
