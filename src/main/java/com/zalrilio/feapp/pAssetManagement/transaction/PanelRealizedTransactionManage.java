/*
 * Lets a user add a realized transaction, edit one loaded by ID, or in mode 6 change only its four
 * dates, inside a dialog that this panel closes when done. Selections cascade through
 * itemStateChanged: branch, then client, party, currency and settlement account, with each
 * parent's choice loading the child's list through setComboBoxData and the last step showing the
 * account balance. The transaction type combo decides which particulars panel is shown, whether
 * the remittance tab appears, and which checks validateForm applies. init(frame, controlMgr, nID,
 * nAction) must run before any other use, because it stores the transaction ID that initEdit reads
 * and resets every combo and date listener. save validates the form, copies the widgets into the
 * fields, and sends them to the transaction worker's add, edit or date-patch call.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.DatatypeLimit;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESScrollForm;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.DecimalValidator;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXBranchCurrency;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Document;

/**
 * Acts as its own listener for the cascading combos (ItemListener), the Save and Cancel buttons
 * (ActionListener) and the amount field's document (DocumentListener).
 */
public class PanelRealizedTransactionManage extends PanelTransactionManage implements ActionListener, ItemListener, DocumentListener{
    /**
     * Holds the action passed to init: 1 is set by initAdd, and 2 or 6 by initEdit. It stays -1
     * until then. setAccess, validateForm and save all branch on it.
     */
    private int nMode=-1;
    /**
     * Stays -1 until init(frame, controlMgr, nID, nAction) stores the ID. initEdit, the edit and
     * patch calls, and the remittance panel all read it.
     */
    private int nTransID=-1;
    /**
     * Re-entrancy guard for the four date listeners. Each listener sets other date buttons, which
     * can fire their own listeners. While the flag is true those nested calls do nothing, so one
     * user change adjusts the other dates only once and never loops.
     */
    private boolean bRefreshDate=false;
    
    /**
     * These fields mirror columns of the transaction detail record that initEdit loads. save
     * overwrites the ones it reads from the form before passing all of them to the worker.
     * sDomainCode and sAccNo are assigned only by initEdit.
     */
    private int nBranchCode=-1;
    private String sDomainCode,sClientCode,sAccNo,sPartyCode,sPartyCcy,sSettlementAccNo;
    private java.sql.Date dtTransactionTrade,dtSettlementTrade,dtPostTrade,dtCreateTrade;
    private int nTransType;
    private String sNarrative,sExtRef,sRemark;
    private BigDecimal numAmount;
    
    /**
     * To-side values for a transfer. save refreshes only the party, currency and settlement
     * account from the combos. The other To fields, numExRate aside, keep whatever initEdit
     * loaded.
     */
    private String sDomainCodeTo,sClientCodeTo,sAccNoTo,sPartyCodeTo,sPartyCcyTo,sSettlementAccNoTo,sNarrativeTo,sExtRefTo,sRemarkTo;
    private BigDecimal numExRate;
    private Boolean bReciprocal;
    private BigDecimal numCorrAmount;
    private Boolean bShowResultSet;
    private int nOverride;
    private int nInstructionID;
    private int nOrderID;
    
    /**
     * Balance read from the detail record in initEdit and shown, scaled, in lblBalance.
     */
    private BigDecimal numBalance;
    private GESScrollForm scrMain=new GESScrollForm();
    private JPanel pnlControl = new JPanel();
    
    private GESComboBox cboBranchCode=null;
    private GESComboBox cboClientCode=null;
    private GESComboBox cboPartyCode=null;
    private GESComboBox cboPartyCcy=null;
    private GESComboBox cboSettlementAccNo=null;
    private GESComboBox cboToPartyCode=null;
    private GESComboBox cboToPartyCcy=null;
    private GESComboBox cboToSettlementAccNo=null;
    private GESComboBox cboTransType=null;
    private JLabel lblBalance=null;
    private JLabel lblToBalance=null;
    
    private JLabel lblPostDate=new JLabel("Post Date: ");
    private JLabel lblBookDate=new JLabel("Book Date: ");
    
    private JCalendarButton btnTransactionDate=new JCalendarButton();
    private JCalendarButton btnSettlementDate=new JCalendarButton();
    /**
     * The post date uses a different button type from the other three dates and is null-checked
     * before every use in the listeners.
     */
    private JCalChooserButton btnPostDate=new JCalChooserButton();
    private JCalendarButton btnBookDate=new JCalendarButton();
    /**
     * Keeps the post and settlement dates from falling before the transaction date by pushing them
     * forward. For example, moving the trade date to the 10th while settlement is on the 8th moves
     * settlement to the 10th. The transaction date itself is assumed to be set.
     */
    private JCalendarListener jclTransactionTrade = new JCalendarListener(){
        public void onDayChange(ActionEvent e) {
            if(!bRefreshDate){
                bRefreshDate=true;
                if(btnPostDate.getDate()!=null && btnTransactionDate.getDate().after(btnPostDate.getDate()))
                    btnPostDate.setDate(btnTransactionDate.getDate());

                if(btnSettlementDate.getDate()!=null && btnTransactionDate.getDate().after(btnSettlementDate.getDate()))
                    btnSettlementDate.setDate(btnTransactionDate.getDate());

                bRefreshDate=false;
            }
        }
    };
    /**
     * Moving settlement before the transaction date pulls the transaction date back to the
     * settlement date, so the two stay ordered from either side.
     */
    private JCalendarListener jclSettlementTrade = new JCalendarListener(){
        public void onDayChange(ActionEvent e) {
            if(!bRefreshDate){
                bRefreshDate=true;
                if(btnSettlementDate.getDate()!=null && btnTransactionDate.getDate().after(btnSettlementDate.getDate()))
                    btnTransactionDate.setDate(btnSettlementDate.getDate());
                
                bRefreshDate=false;
            }
        }
    };
    /**
     * Unlike the others, this copies the post date into the transaction date on every change, not
     * only when the two are out of order. The guard flag stops jclTransactionTrade from reacting
     * to that copy.
     */
    private JCalendarListener jclPostTrade = new JCalendarListener(){
        public void onDayChange(ActionEvent e) {
            if(!bRefreshDate){
                bRefreshDate=true;

                if(btnPostDate.getDate()!=null)
                    btnTransactionDate.setDate(btnPostDate.getDate());

                bRefreshDate=false;
            }
        }
    };
    /**
     * Treats the book date as a lower bound. Each of the transaction, settlement and post dates
     * that lies before it is raised to it, and dates already later are left alone.
     */
    private JCalendarListener jclBookTrade = new JCalendarListener(){
        public void onDayChange(ActionEvent e) {
            if(!bRefreshDate){
                bRefreshDate=true;
                Date dtBook=btnBookDate.getDate(); 

                if(btnTransactionDate.getDate().before(dtBook))
                    btnTransactionDate.setDate(dtBook);
                
                if(btnSettlementDate.getDate()!=null && 
                    btnSettlementDate.getDate().before(dtBook))
                    btnSettlementDate.setDate(dtBook);

                if(btnPostDate.getDate()!=null && 
                    btnPostDate.getDate().before(dtBook))
                    btnPostDate.setDate(dtBook);

                bRefreshDate=false;
            }
        }
    };
    /**
     * Amount in the from-account's currency. Key and mouse releases recompute the corresponding
     * amount, and once a from-settlement account is chosen its document also feeds the remittance
     * credit advice.
     */
    private JTextField jtfAmount=new JTextField();
    
    private JPanel pnlParticular = new JPanel();
    
    private JTextArea txaRemarks=new JTextArea();
    
    private GESScrollForm pnlTransXFR=new GESScrollForm(100);
    private JTextField jtfRate=new JTextField();
    /**
     * Declared as JTextField but created as a JFormattedTextField. It is filled by
     * refreshCorrAmount, by initEdit, or by the user.
     */
    private JTextField jtfCorrAmount=new JFormattedTextField();
    
    private GESScrollForm pnlTransOther=new GESScrollForm(120);
    private GESComboBox cboNarrative=null;
    private JTextField jtfNarrative=new JTextField();
    private JTextField jtfExtRef=new JTextField();
    
    private JPanel pnlRemarks=new JPanel();
    
    private JTabbedPane tabExtended=new JTabbedPane();
    /**
     * Shown as an extra tab only for transaction type 3. It is also the source of the remittance
     * XML in save.
     */
    private PanelRemittance pnlRemittance=new PanelRemittance();
    
    
    
    /**
     * Any failure while building the widgets is only printed, so the panel can end up partly
     * built.
     */
    public PanelRealizedTransactionManage() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and lays out every widget once. The names given to the combos here are the keys
     * itemStateChanged dispatches on, so changing one of them breaks its step of the cascade.
     */
    public void jbInit() throws Exception {        
        this.setName("Transaction");
        
        Dimension dRateAmount=new Dimension(100,-1);
        Dimension dLongText=new Dimension(300,24);
        Dimension dPanelParticular=new Dimension(480,350);
        Dimension dTxaRemarks=new Dimension(480,100);

        
        // Recomputed on key release and on mouse release, so edits made with the mouse, such as a
        // paste, also update the corresponding amount.
        jtfAmount.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                refreshCorrAmount();
            }
        });
        
        jtfAmount.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e){
                refreshCorrAmount();
            }
        });
        
        jtfRate.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                refreshCorrAmount();
            }
        });
        
        jtfRate.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e){
                refreshCorrAmount();
            }
        });
        
        
        // Branch combo built with a different constructor from the others and labelled with an
        // "ALL" placeholder. refreshBranchCodeSelection replaces its data and selects the default
        // branch.
        cboBranchCode=new GESComboBox(false,"<html><b>-- ALL --</b></html>",null,0,true,null,null);
        cboClientCode=new GESComboBox("<html><i>-- Select --</i></html>");
        cboPartyCode=new GESComboBox("<html><i>-- Select --</i></html>");
        cboPartyCcy=new GESComboBox("<html><i>-- Select --</i></html>");
        cboSettlementAccNo=new GESComboBox("<html><i>-- Select --</i></html>");
        cboToPartyCode=new GESComboBox("<html><i>-- Select --</i></html>");
        cboToPartyCcy=new GESComboBox("<html><i>-- Select --</i></html>");
        cboToSettlementAccNo=new GESComboBox("<html><i>-- Select --</i></html>");
        cboTransType=new GESComboBox("<html><i>-- Select --</i></html>");
        
        lblBalance=new JLabel("N/A");
        lblToBalance=new JLabel("N/A");
        
        // These names are matched case-insensitively in itemStateChanged to decide which dependent
        // list to reload.
        cboBranchCode.setName("Branch Code");
        cboClientCode.setName("Client Code");
        cboPartyCode.setName("Party Code From");
        cboPartyCcy.setName("Currency From");
        cboSettlementAccNo.setName("Settlement A/C From");
        cboTransType.setName("Transaction Type");
        cboToPartyCode.setName("Party Code To");
        cboToPartyCcy.setName("Currency To");
        cboToSettlementAccNo.setName("Settlement A/C To");

        txaRemarks.setBorder(UIManager.getBorder("TextField.border"));
        
        // Particulars shown only for type 12: target party, currency and account, their balance,
        // the rate, and the corresponding amount.
        pnlTransXFR.setLabelFlowLayout(FlowLayout.LEFT);
        pnlTransXFR.addRow(new JLabel("Transfer to"),new JLabel());
        pnlTransXFR.addRow(new  JLabel("Party: "),cboToPartyCode);
        pnlTransXFR.addRow(new  JLabel("Currency: "),cboToPartyCcy);
        pnlTransXFR.addRow(new  JLabel("Sesttlement A/C: "),cboToSettlementAccNo);
        pnlTransXFR.addRow(new  JLabel("Balance: "),lblToBalance);
        pnlTransXFR.addRow(new  JLabel("Rate: "),jtfRate,dRateAmount,new DecimalValidator(16,10,true,false));
        pnlTransXFR.addRow(new  JLabel("Corr. Amount: "),jtfCorrAmount,dRateAmount);
        
        cboNarrative=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        // Copies the chosen template's value into the editable narrative field. Deselection events
        // for the previously chosen item are ignored, so the text is written only once per pick.
        cboNarrative.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
                if(ItemEvent.SELECTED!=e.getStateChange())
                    return;
                jtfNarrative.setText(cboNarrative.getSelectedValue());
            }
        });
        
        // Particulars shown for every type except 12: an optional template, the free narrative
        // text and an external reference.
        pnlTransOther.setLabelFlowLayout(FlowLayout.LEFT);
        pnlTransOther.addRow(new  JLabel("Narrative template: "),cboNarrative);
        pnlTransOther.addRow(new  JLabel("Narrative: "),jtfNarrative,dLongText,new LengthValidator(1,200));
        pnlTransOther.addRow(new  JLabel("Ext. Ref.: "),jtfExtRef,dLongText,new LengthValidator(0,200));
        
        pnlRemittance.setName("Remittance Details");
        
        pnlRemarks.setName("Remarks");
        pnlRemarks.setPreferredSize(dTxaRemarks);
        pnlRemarks.setLayout(new BorderLayout());
        pnlRemarks.add(txaRemarks,BorderLayout.CENTER);
        
        // Main form rows in display order. The post and book date rows are kept as fields so
        // setAccess can hide them outside mode 6.
        scrMain.setLabelFlowLayout(FlowLayout.LEFT);
        scrMain.addRow(new  JLabel("Branch.: "),cboBranchCode);
        scrMain.addRow(new  JLabel("Account No.: "),cboClientCode);
        scrMain.addRow(new  JLabel("Party: "),cboPartyCode);
        scrMain.addRow(new  JLabel("Currency: "),cboPartyCcy);
        scrMain.addRow(new  JLabel("Settlement A/C: "),cboSettlementAccNo);
        scrMain.addRow(new  JLabel("Balance: "),lblBalance);
        scrMain.addRow(new  JLabel("Transaction Type: "),cboTransType);
        
        scrMain.addRow(new  JLabel("Tranasction Date: "),btnTransactionDate);
        scrMain.addRow(new  JLabel("Settlement Date: "),btnSettlementDate);
        
        scrMain.addRow(lblPostDate,btnPostDate);
        scrMain.addRow(lblBookDate,btnBookDate);
        
        scrMain.addRow(new  JLabel("Amount: "),jtfAmount,dRateAmount,new DecimalValidator(17,2,true,false));
        
        // The Particular tab's content is swapped by refreshNarrative. The remittance tab is
        // inserted at index 1, between Particular and Remarks, when needed.
        tabExtended.setPreferredSize(dPanelParticular);
        tabExtended.add("Particular",pnlParticular);
        tabExtended.add("Remarks",pnlRemarks);
        
        // An empty label puts the tabbed pane in the value column of the form.
        scrMain.addRow(new  JLabel(""),tabExtended);
        
        //Build Button Panel
        JButton btnSave = new JButton("Save");
        // actionPerformed dispatches on these button names, not on the labels.
        btnSave.setName("Save");
        btnSave.addActionListener(this);
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setName("Cancel");
        btnCancel.addActionListener(this);
        
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSave);
        pnlControl.add(Box.createHorizontalStrut(5));
        pnlControl.add(btnCancel);
        
        this.setupMainLayout();
    }
    
    public void setupMainLayout() {
        setLayout(new BorderLayout());
        add(scrMain,BorderLayout.CENTER);
        add(pnlControl,BorderLayout.SOUTH);
    }
    
    /**
     * Stores the frame, control manager and logger that every later lookup uses, loads the
     * narrative templates, prepares the remittance panel and runs the function authorization check
     * for this panel.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log=controlMgr.getApplet().getLogger();
        
        refreshTransanctionDescTemplate();
        pnlRemittance.init(this.frame,this.controlMgr);
        if(!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Trade_Transaction_Add, FunctionConst.Trade_Transaction_Delete, FunctionConst.Trade_Transaction_Edit, 23315))
            return;
    }
    
    /**
     * Add mode. Both trade and settlement dates default to the control manager's current trade
     * date, and every free-text field is cleared. The combos keep what init has already loaded.
     */
    public void initAdd() {
        nMode=1;
        
        btnTransactionDate.setDate(controlMgr.getCurrentSQLTradeDate());
        btnSettlementDate.setDate(btnTransactionDate.getDate());
        
        jtfAmount.setText("");
        jtfRate.setText("");
        jtfCorrAmount.setText("");
        
        jtfNarrative.setText("");
        jtfExtRef.setText("");
        
        txaRemarks.setText("");
    }
    
    /**
     * Loads the detail record for nTransID, which init sets beforehand, copies every column into
     * the fields and pushes them into the widgets. nAction is stored as the mode, so 2 and 6 share
     * this path.
     */
    public void initEdit(int nAction) throws IllegalArgumentException, Exception{
        this.nMode=nAction;
        FXResultSet rst = null;
        rst = ((AssetManagementManager)this.controlMgr).getTransactionWorker().getTransactionDetail(nTransID);

        // On an unknown ID the user is told and the enclosing dialog is disposed.
        if(rst==null || (!rst.next())) {
            JOptionPane.showMessageDialog(this, "Invalid transaction ID", "Invalid transaction ID", JOptionPane.INFORMATION_MESSAGE);
            Helper.disposeParentDialog(this);
        }
        
        rst.first();
        
        nBranchCode = rst.getInt("nBranchCode");
        sDomainCode = rst.getString("sDomainCode");
        sClientCode = rst.getString("sClientCode");
        sAccNo = rst.getString("sAccNo");
        sPartyCode = rst.getString("sPartyCode");
        sPartyCcy = rst.getString("sPartyCcy");
        sSettlementAccNo = rst.getString("sSettlementAccNo");
        dtTransactionTrade = rst.getDate("dtTransactionTrade");
        dtSettlementTrade = rst.getDate("dtSettlementTrade");
        dtPostTrade = rst.getDate("dtPostTrade");
        dtCreateTrade = rst.getDate("dtCreateTrade");
        nTransType = rst.getInt("nTransType");
        sNarrative = rst.getString("sNarrative");
        sExtRef = rst.getString("sExtRef");
        sRemark = rst.getString("sRemark");
        numAmount = rst.getBigDecimal("numAmount");
        
        sDomainCodeTo = rst.getString("sDomainCodeTo");
        sClientCodeTo = rst.getString("sClientCodeTo");
        sAccNoTo = rst.getString("sAccNoTo");
        sPartyCodeTo = rst.getString("sPartyCodeTo");
        sPartyCcyTo = rst.getString("sPartyCcyTo");
        sSettlementAccNoTo = rst.getString("sSettlementAccNoTo");
        sNarrativeTo = rst.getString("sNarrativeTo");
        sExtRefTo = rst.getString("sExtRefTo");
        sRemarkTo = rst.getString("sRemarkTo");
        numCorrAmount = rst.getBigDecimal("numCorrAmount");

        numExRate = rst.getBigDecimal("numRate");
        bReciprocal = rst.getBoolean("bReciprocal");
        
        numBalance = rst.getBigDecimal("numBalance");
        
        // SQL NULL IDs become -1 rather than the 0 that getInt returns for NULL, so a real ID of 0
        // and "none" stay distinct.
        nInstructionID = rst.isNull("nInstructionID")?-1:rst.getInt("nInstructionID");
        nOrderID = rst.isNull("nOrderID")?-1:rst.getInt("nOrderID");
        
        // Decimal places used below: nBalanceDecimal for the amount and balance, nBalanceDecimalTo
        // for the corresponding amount, nPriceDecimal for the rate.
        int nBalanceDecimal = rst.getInt("nBalanceDecimal");
        int nBalanceDecimalTo = rst.getInt("nBalanceDecimalTo");
        int nPriceDecimal = rst.getInt("nPriceDecimal");
        
        // Keys are set from parent to child, in the same order as the cascade in itemStateChanged,
        // so each child list exists before its key is chosen.
        cboBranchCode.setSelectedKey(String.valueOf(nBranchCode));
        cboClientCode.setSelectedKey(sClientCode);
        cboPartyCode.setSelectedKey(sPartyCode);
        cboPartyCcy.setSelectedKey(sPartyCcy);
        cboSettlementAccNo.setSelectedKey(sSettlementAccNo);
        cboTransType.setSelectedKey(String.valueOf(nTransType));
        
        // For a transfer, the to-party list is loaded explicitly before the to-side keys are set.
        // The rate and corresponding amount are rounded half up. For example, rate 7.8 with
        // nPriceDecimal 4 shows as 7.8000.
        if (nTransType == 12) {
            refreshPartyCodeSelection(cboToPartyCode);
            cboToPartyCode.setSelectedKey(sPartyCodeTo);
            cboToPartyCcy.setSelectedKey(sPartyCcyTo);
            cboToSettlementAccNo.setSelectedKey(sSettlementAccNoTo);
            jtfRate.setText(numExRate.setScale(nPriceDecimal, BigDecimal.ROUND_HALF_UP).toString());
            jtfCorrAmount.setText(numCorrAmount.setScale(nBalanceDecimalTo, BigDecimal.ROUND_HALF_UP).toString());
        }
        
        // The record holds java.sql.Date values, and the buttons take java.util.Date built from
        // the same millisecond time.
        btnTransactionDate.setDate(new java.util.Date(dtTransactionTrade.getTime()));
        btnSettlementDate.setDate(new java.util.Date(dtSettlementTrade.getTime()));
        btnPostDate.setDate(new java.util.Date(dtPostTrade.getTime()));
        btnBookDate.setDate(new java.util.Date(dtCreateTrade.getTime()));
        jtfAmount.setText(numAmount.setScale(nBalanceDecimal,BigDecimal.ROUND_HALF_UP).toString());
        txaRemarks.setText(sRemark);
        jtfNarrative.setText(sNarrative);
        jtfExtRef.setText(sExtRef);
        
        // A missing balance leaves the label unchanged.
        if(null != numBalance)
            lblBalance.setText(numBalance.setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP).toString());
        
        // Only capital-injection transactions (type 3) pass their ID to the remittance panel.
        if(nTransType==3){
            pnlRemittance.setTransID(nTransID);
        }
        
        // The date listeners are attached only after the stored dates are in place, so loading
        // them causes no adjustments. Only mode 6 gets the linked-date behaviour.
        if (nAction == 6) {
            btnTransactionDate.addCalendarListener(jclTransactionTrade);
            btnSettlementDate.addCalendarListener(jclSettlementTrade);
            btnPostDate.addCalendarListener(jclPostTrade);
            btnBookDate.addCalendarListener(jclBookTrade);
        }
    }

    /**
     * The order matters. The base init runs first, then the ID is stored. Old date listeners are
     * removed, every combo is emptied, the type list is loaded for this action, and branches are
     * loaded, which starts the client cascade. Only then does mode-specific loading run. An action
     * other than 1, 2 or 6 leaves nMode unchanged.
     */
    public void init(Frame frame, ControlManager controlMgr, int nID, int nAction) throws Exception{
        init(frame, controlMgr);
        
        nTransID = nID;
        
        clearListener();
        initSelection();
        refreshTransTypeSelection(nAction);
        refreshBranchCodeSelection();
        refreshTransanctionDescTemplate();
        pnlRemittance.init(this.frame,this.controlMgr);
        
        switch(nAction){
            case 1:
                initAdd();
                refreshNarrative();
                break;
            case 2:
            case 6:
                initEdit(nAction);
                break;
        }
        
        // Access is applied after loading, so it reflects the final mode and the loaded
        // transaction type.
        setAccess();
        tabExtended.setSelectedComponent(pnlParticular);
    }
    
    /**
     * Removing the listeners first lets init reset the dates without triggering cross-date
     * adjustments. This also keeps repeated init calls from stacking the same listener.
     */
    private void clearListener() {
        btnTransactionDate.removeCalendarListener(jclTransactionTrade);
        btnSettlementDate.removeCalendarListener(jclSettlementTrade);
        btnPostDate.removeCalendarListener(jclPostTrade);
        btnBookDate.removeCalendarListener(jclBookTrade);
    }

    /**
     * Empties every cascading combo, including the to-side ones, before any list is reloaded.
     */
    private void initSelection(){
        initSelection(cboBranchCode);
        initSelection(cboClientCode);
        initSelection(cboPartyCode);
        initSelection(cboPartyCcy);
        initSelection(cboTransType);
        initSelection(cboSettlementAccNo);
        initSelection(cboToPartyCode);
        initSelection(cboToPartyCcy);
        initSelection(cboToSettlementAccNo);
    }
    
    /**
     * The panel is detached while clearing, so clearing starts no cascade, and is attached again
     * so later selections do.
     */
    private void initSelection(GESComboBox cbo){
        cbo.removeItemListener(this);
        cbo.clearData();
        cbo.addItemListener(this);
    }
    
    /**
     * Loads the transaction types that may be managed. The third argument is 2 for action 2 and 1
     * for every other action, including 6. Keys come from nType and labels from sDescription.
     */
    private void refreshTransTypeSelection(int nAction){
        try{
            FXResultSet rst=((AssetManagementManager)controlMgr).getTransactionWorker().getManagableRealizedTrans(-1,-1,nAction==2?2:1);
            cboTransType.setData(rst,"nType","sDescription");
        }
        catch(Exception ex){
            Helper.error(this,"Error getting Transaction Type list",ex,this.log);
        }
    }
    
    /**
     * Loads the narrative templates and leaves none selected (index -1), so the template listener
     * does not overwrite the narrative field until the user picks one.
     */
    private void refreshTransanctionDescTemplate(){
        try{
            FXResultSet rst=((AssetManagementManager)controlMgr).getTransactionWorker().getTransactionDescTemplate(-1);
            cboNarrative.setData(rst,"nKey","sValue");
            cboNarrative.setSelectedIndex(-1);
        }
        catch(Exception ex){
            Helper.error(this,"Error getting Transaction Type list",ex,this.log);
        }
    }
    
    /**
     * Branch data is loaded with the listener detached. The listener is attached again before the
     * default branch is selected, so that selection is what triggers the client list.
     */
    private void refreshBranchCodeSelection(){
        cboBranchCode.removeItemListener(this);
        
        cboBranchCode.setData(this.controlMgr.getBranchList());
        cboBranchCode.addItemListener(this);
        
        cboBranchCode.setSelectedItem(this.controlMgr.getDefaultBranch());
    }
    
    /**
     * Client list for the selected branch, with key and label both taken from sCode.
     * setComboBoxData then continues the cascade.
     */
    private void refreshClientCodeSelection(){
        int nBranchCode=cboBranchCode.getSelectedIntKey();
        try{
            FXResultSet rst=((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterClient(this.controlMgr.getSessionID(),nBranchCode,null,null,null,null,null);
            setComboBoxData(cboClientCode,rst,"sCode","sCode");
        }
        catch(Exception ex){
            Helper.error(this,"Error getting Client list",ex,this.log);
        }
    }
    
    /**
     * cboTarget lets one lookup fill either the from-party or the to-party combo. Both sides use
     * the same branch and client. With no client chosen, the target is just emptied.
     */
    private void refreshPartyCodeSelection(GESComboBox cboTarget){
        int nBranchCode=cboBranchCode.getSelectedIntKey();
        String sClientCode=cboClientCode.getSelectedKey();
        
        if(sClientCode==null){
            cboTarget.clearData();
            
            return;
        }

        try{
            FXResultSet rst=((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterBankCustodian(this.controlMgr.getSessionID(),nBranchCode,sClientCode,null,null,null,null);
            setComboBoxData(cboTarget,rst,"sCode","sCode");

        }
        catch(Exception ex){
            Helper.error(this,"Error getting Custodian list",ex,this.log);
        }
    }
    
    /**
     * Currency list for the party chosen in cboParty. With no party chosen, the target is emptied.
     * Passing the From or To pair selects which side is refreshed.
     */
    private void refreshPartyCcySelection(GESComboBox cboParty,GESComboBox cboTarget){
        int nBranchCode=cboBranchCode.getSelectedIntKey();
        String sClientCode=cboClientCode.getSelectedKey();
        String sCustodianCode=cboParty.getSelectedKey();
        if(sCustodianCode==null){
            cboTarget.clearData();
            return;
        }

        try{
            FXResultSet rst=((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterCcy(this.controlMgr.getSessionID(),nBranchCode,sClientCode,sCustodianCode,null,null,null);
            setComboBoxData(cboTarget,rst,"sCode","sCode");

        }
        catch(Exception ex){
            Helper.error(this,"Error getting Currency list",ex,this.log);
        }
    }
    
    /**
     * Settlement account list for the chosen party and currency. With no currency chosen, the
     * target is emptied, which also ends the cascade for that side.
     */
    private void refreshSettlementAccSelection(GESComboBox cboParty,GESComboBox cboCcy,GESComboBox cboTarget){
        int nBranchCode=cboBranchCode.getSelectedIntKey();
        String sClientCode=cboClientCode.getSelectedKey();
        String sCustodianCode=cboParty.getSelectedKey();
        String sCustodianCcy=cboCcy.getSelectedKey();
        
        if(sCustodianCcy==null){
            cboTarget.clearData();
            return;
        }        
        
        try{
            FXResultSet rst=((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterSettlementAcc(this.controlMgr.getSessionID(),nBranchCode,sClientCode,sCustodianCode,sCustodianCcy,null,null);
            setComboBoxData(cboTarget,rst,"sCode","sCode");

        }
        catch(Exception ex){
            Helper.error(this,"Error getting Settlement A/C list",ex,this.log);
        }
    }
    
    // a single entry is selected directly; otherwise the dependent selections are refreshed
    private void setComboBoxData(GESComboBox cbo,FXResultSet rst,String sKey,String sValue){
        // The data is loaded and the placeholder at index 0 is selected with the listener
        // detached. The listener is then reattached. When exactly one row came back, selecting
        // index 1 picks that row and fires the normal selection event. Otherwise a synthetic
        // SELECTED event for the placeholder makes the child lookup see a null key and clear
        // itself. For example, a client with one custodian gets that custodian auto-selected and
        // its currencies loaded at once.
        cbo.removeItemListener(this);
        cbo.setData(rst,sKey,sValue);
        cbo.setSelectedIndex(0);
        cbo.addItemListener(this);
        if(rst.size()==1)
            cbo.setSelectedIndex(1);
        else
            itemStateChanged(new ItemEvent(cbo,ItemEvent.ITEM_STATE_CHANGED,cbo.getSelectedItem(),ItemEvent.SELECTED));
    }
    
    /**
     * Key selections can change only when adding. Dates are always editable. Mode 6 freezes
     * amounts, particulars, remarks and remittance and shows the post and book date rows.
     */
    public void setAccess(){
        cboBranchCode.setEnabled(nMode==1);
        cboClientCode.setEnabled(nMode==1);
        cboPartyCode.setEnabled(nMode==1);
        cboPartyCcy.setEnabled(nMode==1);
        cboSettlementAccNo.setEnabled(nMode==1);
        
        // Uses the nTransType field, which is the loaded record's type when editing, not the
        // current combo selection. The type combo is unlocked in mode 2 only with the advanced
        // edit permission, and never for a transfer.
        if (nTransType == 12) {
            cboTransType.setEnabled(nMode==1);
        } else {
          cboTransType.setEnabled(nMode==1 || (nMode==2 && controlMgr.isFunctionAllowed(FunctionConst.Trade_Transaction_Edit_Advanced)));
        }
        
        cboToPartyCode.setEnabled(nMode==1);
        cboToPartyCcy.setEnabled(nMode==1);
        cboToSettlementAccNo.setEnabled(nMode==1);
        
        btnTransactionDate.setEnabled(true);
        btnSettlementDate.setEnabled(true);

        jtfAmount.setEnabled(nMode!=6);
        
        jtfRate.setEnabled(nMode!=6);
        jtfCorrAmount.setEnabled(nMode!=6);
        
        jtfNarrative.setEnabled(nMode!=6);
        jtfExtRef.setEnabled(nMode!=6);
        
        lblPostDate.setVisible(nMode==6);
        btnPostDate.setVisible(nMode==6);
        
        lblBookDate.setVisible(nMode==6);
        btnBookDate.setVisible(nMode==6);

        // These lines run after the earlier to-side settings, so in the end the to-side combos are
        // enabled in every mode except 6.
        cboToPartyCode.setEnabled(nMode!=6);
        cboToPartyCcy.setEnabled(nMode!=6);
        cboToSettlementAccNo.setEnabled(nMode!=6);
        
        jtfRate.setEnabled(nMode!=6);
        jtfCorrAmount.setEnabled(nMode!=6);
        
        cboNarrative.setEnabled(nMode!=6);
        jtfNarrative.setEnabled(nMode!=6);
        jtfExtRef.setEnabled(nMode!=6);
        
        pnlRemittance.setEnabled(nMode!=6);
        txaRemarks.setEnabled(nMode!=6);
    }
    
    /**
     * Corresponding amount = amount / rate, rounded half up to the calculation decimals of the
     * to-currency. For example, 1000 / 7.8 gives 128.205..., which becomes 128.21 at 2 decimals.
     * Unparsable input, or no currency being found, is silently ignored and leaves the field
     * unchanged.
     */
    public void refreshCorrAmount(){
        try{
            Double dAmt       = new Double(jtfAmount.getText());
            Double dRate      = new Double(jtfRate.getText());          
            String Ccy        = cboToPartyCcy.getSelectedKey();    
            
            // An empty or non-numeric field makes new Double throw. A rate of 0 gives Infinity,
            // which makes BigDecimal.valueOf throw. Both end in the empty catch, so the field
            // keeps its old value.
            Double dCorrAmt   = (Double)( dAmt / dRate );
            BigDecimal numCorrAmt = BigDecimal.valueOf(dCorrAmt.doubleValue());    
            
            // Uses the decimal places of the selected to-currency, found by getCcyScale.
            jtfCorrAmount.setText(numCorrAmt.setScale(getCcyScale(Ccy), java.math.BigDecimal.ROUND_HALF_UP).toString()); 
        }
        catch(Exception ex){
        }
    }
    
    /**
     * Rebuilds the Particular tab for the selected type: the transfer panel (with the to-party
     * list reloaded) for type 12, and the narrative panel otherwise. The remittance tab is added
     * for type 3 and removed for every other type. revalidate and repaint are needed because the
     * children change after the panel is on screen.
     */
    public void refreshNarrative(){
        try{
            pnlParticular.setLayout(new BoxLayout(pnlParticular,BoxLayout.Y_AXIS));
            pnlParticular.removeAll();

            if(isTransfer()){
                pnlParticular.add(pnlTransXFR);
                refreshPartyCodeSelection(cboToPartyCode);
            }
            else{
                pnlParticular.add(pnlTransOther);
            }
            
            if(isCapitalInjection()){
                tabExtended.add(pnlRemittance,1);
            }
            else{
                tabExtended.remove(pnlRemittance);
            }
            
            pnlParticular.revalidate();
            pnlParticular.repaint();
        
        }
        catch(Exception ex){
            JOptionPane.showMessageDialog(null, "Refresh narrative error.", "Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }
    
    /**
     * These type checks read the type combo's current key, not the nTransType field, so they
     * follow the user's latest choice.
     */
    private boolean isTransfer(){
        int nTransType=cboTransType.getSelectedIntKey();
        return nTransType==12;
    }
    
    private boolean isAdjustment(){
        int nTransType=cboTransType.getSelectedIntKey();
        return nTransType==1;
    }
    
    private boolean isInvestment(){
        int nTransType=cboTransType.getSelectedIntKey();
        // Types 7 and 22 both count as investment here. Together with type 1, they are the types
        // allowed a negative amount in validateForm.
        return nTransType==7||nTransType==22;
    }
    
    private boolean isCapitalInjection(){
        int nTransType=cboTransType.getSelectedIntKey();
        return nTransType==3;
    }
    
    /**
     * Compares all three from/to keys case-insensitively, so "usd" and "USD" count as the same. It
     * is called only after validateForm has required every one of these combos, so none of the
     * keys is null there.
     */
    private boolean isTransferToSameAcc(){
        return cboPartyCode.getSelectedKey().equalsIgnoreCase(cboToPartyCode.getSelectedKey()) &&
               cboPartyCcy.getSelectedKey().equalsIgnoreCase(cboToPartyCcy.getSelectedKey()) &&
               cboSettlementAccNo.getSelectedKey().equalsIgnoreCase(cboToSettlementAccNo.getSelectedKey());
    }
    
    /**
     * Checks run in this order: required selections, the amount, the transfer rate and
     * corresponding amount or the narrative, date order, same-account transfer, remittance
     * details, then zero-value confirmations. The first failure shows a message, usually moves
     * focus, and returns false.
     */
    private boolean validateForm() throws Exception{
        // data type check
        if(!Helper.check(this,cboClientCode,"Please choose an Account No.",null,null))
            return false;
        
        if(!Helper.check(this,cboPartyCode,"Please choose a Party",null,null))
            return false;
        
        if(!Helper.check(this,cboPartyCcy,"Please choose an Account Currency",null,null))
            return false;
        
        if(!Helper.check(this,cboSettlementAccNo,"Please choose a Settlement A/C",null,null))
            return false;
        
        // In mode 6 the type is locked and only dates change, so it is not required.
        if(nMode!=6)
            if(!Helper.check(this,cboTransType,"Please choose a Transaction Type",null,null))
                return false;
        
        if(isTransfer()){
            if(!Helper.check(this,cboToPartyCode,"Please choose which Party is to be transfered to",null,null))
                return false;

            if(!Helper.check(this,cboToPartyCcy,"Please choose which Currency is to be transfered to",null,null))
                return false;

            if(!Helper.check(this,cboToSettlementAccNo,"Please choose which Settlement A/C is to be transfered to",null,null))
                return false;
        }
        
        if(!Helper.check(this,jtfAmount,"Please provide the Transaction Amount",new LengthValidator(true,1),"Invalid Amount"))
            return false;
        
        BigDecimal numAmount = new BigDecimal(jtfAmount.getText());
        // Negative amounts are allowed only for types 1, 7 and 22. For example, -50 with type 3 is
        // rejected. The amount text has already passed the presence check above.
        if (!isAdjustment() && !isInvestment() && numAmount.compareTo(BigDecimal.ZERO) < 0) {
          UIHelper.showInformation(this, jtfAmount, "Amount cannot be negative");
          jtfAmount.requestFocus();
          return false;
        }
        
        BigDecimal numCorrAmount = null;
        if(isTransfer()){
            if(!Helper.check(this,jtfRate,"Please provide the rate",new LengthValidator(true,1),"Invalid Rate"))
                return false;

            BigDecimal numRate = new BigDecimal(jtfRate.getText());
            // The rate must be strictly positive, so 0 is rejected here. A corresponding amount of
            // 0 is allowed but needs confirmation further down.
            if (numRate.compareTo(BigDecimal.ZERO) <= 0) {
              UIHelper.showInformation(this, jtfRate, "Rate must be larger than 0");
              jtfRate.requestFocus();
              return false;
            }
            
            if(!Helper.check(this,jtfCorrAmount,"Please provide the Corr.Amount",new LengthValidator(true,1),"Invalid Amount"))
                return false;

            numCorrAmount = new BigDecimal(jtfCorrAmount.getText());
            if (numCorrAmount.compareTo(BigDecimal.ZERO) < 0) {
              UIHelper.showInformation(this, jtfCorrAmount, "Corr. Amount cannot be negative");
              jtfCorrAmount.requestFocus();
              return false;
            }
        }
        else{
            // Only non-transfers need a narrative. For a transfer, save builds the external
            // reference from the to-side keys instead.
            if(!Helper.check(this,jtfNarrative,"Please enter narrative",new LengthValidator(true,1),"Invalid narrative"))
                return false;
        }
                
        // logic check
        java.sql.Date dtTransaction = new java.sql.Date(btnTransactionDate.getDate().getTime());
        java.sql.Date dtSettlement = new java.sql.Date(btnSettlementDate.getDate().getTime());
        
        // Logic failures are thrown and caught just below, so each shows one error dialog. Equal
        // transaction and settlement dates pass, because only a transaction date after settlement
        // is rejected.
        try{
            if(dtTransaction.after(dtSettlement)){
                btnTransactionDate.requestFocus();
                throw new IllegalArgumentException("Transaction Date cannot be later than the settlement date");
            }
            
            if(isTransfer() && isTransferToSameAcc()){
                throw new IllegalArgumentException("Cannot transfer to the same A/C");
            }
        }
        catch(IllegalArgumentException ex){
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Input error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Remittance details are validated only for type 3. On failure the remittance tab is
        // brought to the front.
        if(isCapitalInjection() && !pnlRemittance.validateForm()){
            tabExtended.setSelectedComponent(pnlRemittance);
            return false;
        }
        
        // A zero amount needs an explicit Yes. Any other answer refocuses the amount and fails
        // validation. numCorrAmount is still null for non-transfers, so the second check is
        // skipped for them.
        if(numAmount.compareTo(BigDecimal.ZERO)==0 && 
           JOptionPane.showConfirmDialog(this,"Are you sure to process with zero Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
            jtfAmount.requestFocus();
            return false;
        }
        
        if(isTransfer() && numCorrAmount!=null && numCorrAmount.compareTo(BigDecimal.ZERO)==0 && 
           JOptionPane.showConfirmDialog(this,"Are you sure to process with zero Corr. Amount?", "Comfirmation", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
            jtfCorrAmount.requestFocus();
            return false;
        }
        
        return true;
    }
    
    /**
     * Dispatches on the name of the combo that changed. Each change fires a deselect and a select
     * event, and only the select is handled. Branch and client are read once here for the balance
     * lookups below.
     */
    public void itemStateChanged(ItemEvent e) {
        if(!(e.getSource() instanceof JComboBox) || e.getStateChange()!=ItemEvent.SELECTED)
            return;
        
        String cboName = ((JComboBox)e.getSource()).getName();
        int nBranchCode=cboBranchCode.getSelectedIntKey();
        String sClientCode=cboClientCode.getSelectedKey();

        try {
            if(cboName.equalsIgnoreCase("Branch Code")){
                refreshClientCodeSelection();
            }
            else if(cboName.equalsIgnoreCase("Client Code")){
                refreshPartyCodeSelection(cboPartyCode);
                if(isTransfer())
                    refreshPartyCodeSelection(cboToPartyCode);
            } 
            else if(cboName.equalsIgnoreCase("Party Code From")){
                refreshPartyCcySelection(cboPartyCode, cboPartyCcy);
            }
            else if(cboName.equalsIgnoreCase("Party Code To")){
                refreshPartyCcySelection(cboToPartyCode, cboToPartyCcy);
            }
            else if(cboName.equalsIgnoreCase("Currency From")){
                refreshSettlementAccSelection(cboPartyCode, cboPartyCcy,cboSettlementAccNo);
            }
            else if(cboName.equalsIgnoreCase("Currency To")){
                refreshSettlementAccSelection(cboToPartyCode, cboToPartyCcy, cboToSettlementAccNo);
            }            
            else if(cboName.equalsIgnoreCase("Settlement A/C From")){
                String sPartyCode = cboPartyCode.getSelectedKey();
                String sPartyCcy = cboPartyCcy.getSelectedKey();
                String sSettlementAccNo = cboSettlementAccNo.getSelectedKey();

                if (sSettlementAccNo != null) {
                      FXResultSet rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterSettlementAcc(((AssetManagementManager)controlMgr).getSessionID(),nBranchCode,sClientCode,sPartyCode,sPartyCcy,sSettlementAccNo,null);
                      BigDecimal numBalance=null;
                      int nBalanceDecimal;
                      if(rst.first() && rst.size()==1) {
                        nBalanceDecimal     = rst.getInt("nBalanceDecimal");
                        numBalance = rst.getBigDecimal("numBalance");
                        if (numBalance != null)
                          numBalance = numBalance.setScale(nBalanceDecimal, BigDecimal.ROUND_HALF_UP);
                      } else {
                        nBalanceDecimal = getCcyScale(sPartyCcy);
                      }
                      
                      lblBalance.setText(String.valueOf(numBalance));
                      
                      Helper.setTextFieldProp(jtfAmount, "Gross Amount", JTextFieldLimitDoc.NUMERIC, "Balance", "Balance", nBalanceDecimal);
                      jtfAmount.getDocument().addDocumentListener(this);
                } 
                else {
                    lblBalance.setText("N/A");
                }
                
            }
            else if(cboName.equalsIgnoreCase("Settlement A/C To")){
                String sPartyCodeTo = cboToPartyCode.getSelectedKey();
                String sPartyCcyTo = cboToPartyCcy.getSelectedKey();
                String sSettlementAccNoTo = cboToSettlementAccNo.getSelectedKey();
                
                if(sSettlementAccNoTo!=null){
                    FXResultSet rst = ((AssetManagementManager)controlMgr).getOrderWorker().getOrderFilterSettlementAcc(this.controlMgr.getSessionID(),nBranchCode,sClientCode,sPartyCodeTo,sPartyCcyTo,sSettlementAccNoTo,null);
                    BigDecimal numBalance=null;
                    int nBalanceDecimal;
                    if(rst.first() && rst.size()==1){
                        nBalanceDecimal=rst.getInt("nBalanceDecimal");
                        numBalance = rst.getBigDecimal("numBalance");
                        if(numBalance!=null)
                            numBalance = numBalance.setScale(nBalanceDecimal,BigDecimal.ROUND_HALF_UP);
                    }
                    else
                        nBalanceDecimal=getCcyScale(sPartyCcyTo);
                    lblToBalance.setText(String.valueOf(numBalance));
                    
                    Helper.setTextFieldProp(jtfCorrAmount, "Gross Amount", JTextFieldLimitDoc.NUMERIC, "Balance", "Balance", nBalanceDecimal);
                    
                }
            }                
            else if(cboName.equalsIgnoreCase("Transaction Type")){
                refreshNarrative();
            }       
        } catch (Exception ex) {
          Helper.error(this,"Exception",ex,log);
        }
    }
    
    /**
     * Decimal places for a currency: the branch currency's calculation decimals, or the generic
     * numeric scale for "Balance" when the currency is not found.
     */
    public int getCcyScale(String sCcy){
        FXBranchCurrency fxbc=Helper.getBranchCurrency(sCcy);
        if(fxbc==null)
            return DatatypeLimit.getNumericScale("Balance");
        return fxbc.getCalcDecimal();
    }

    /**
     * Dispatches on the Save and Cancel button names. Any exception that escapes is reported
     * through Helper.error.
     */
    public void actionPerformed(ActionEvent e) {
        if(!(e.getSource() instanceof JButton))
            return;
        
        String btnName = ((JButton)e.getSource()).getName();
        
        try{
            if(btnName.equalsIgnoreCase("Save")){
                save(e);
            }
            else if(btnName.equalsIgnoreCase("Cancel")){
                cancel(e);
            }
        }
        catch (Exception ex) {
          Helper.error(this,"Exception",ex,log);
        }
    }
    
    // keep the credit advice amount in step with the transaction amount
    public void insertUpdate(DocumentEvent e) {
        pnlRemittance.setCreditAdvice(jtfAmount.getText());
    }
    
    public void removeUpdate(DocumentEvent e) {
        pnlRemittance.setCreditAdvice(jtfAmount.getText());
    }
    
    public void changedUpdate(DocumentEvent e) {
        pnlRemittance.setCreditAdvice(jtfAmount.getText());
    }
    
    /**
     * Marks this panel as the realized variant and returns true unconditionally.
     */
    public boolean isRealized(){
        return true;
    }

    /**
     * Validates and asks for confirmation, then copies the widgets into the fields, builds the
     * remittance XML and calls the worker method for the current mode. It shows the returned
     * sResult and closes the dialog. Any exception shows a generic error and is not passed on.
     */
    public void save(ActionEvent e) throws Exception {
        try {
            
            if (!validateForm())
                return;
            
            if(JOptionPane.showConfirmDialog(this, "Are you sure to save the transaction?", "Comfirmation", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
                return;
            
            // Values loaded by initEdit are replaced here by the current selections, so an edit
            // sends what is on screen.
            sClientCode=cboClientCode.getSelectedKey();
            sPartyCode=cboPartyCode.getSelectedKey();
            sPartyCcy=cboPartyCcy.getSelectedKey();
            sSettlementAccNo=cboSettlementAccNo.getSelectedKey();
            
            nTransType=cboTransType.getSelectedIntKey();

            dtTransactionTrade=new java.sql.Date(btnTransactionDate.getDate().getTime());
            dtSettlementTrade=new java.sql.Date(btnSettlementDate.getDate().getTime());
            
            numAmount=Helper.parseBigDecimal(jtfAmount.getText());
            
            sRemark=txaRemarks.getText();
            
            // For a transfer, the external reference is built from the to-side keys and the raw
            // rate text. For example, P1, USD, A1 and rate 7.8 give "P1;USD;A1;7.8". sNarrative
            // keeps whatever value it already had.
            if(nTransType==12){
                numExRate=Helper.parseBigDecimal(jtfRate.getText());
                numCorrAmount=Helper.parseBigDecimal(jtfCorrAmount.getText());
                
                sPartyCodeTo=cboToPartyCode.getSelectedKey();
                sPartyCcyTo=cboToPartyCcy.getSelectedKey();
                sSettlementAccNoTo=cboToSettlementAccNo.getSelectedKey();
                
                sExtRef=sPartyCodeTo+";"+sPartyCcyTo+";"+sSettlementAccNoTo+";"+jtfRate.getText();
            }
            else{
                sNarrative=jtfNarrative.getText();
                sExtRef=jtfExtRef.getText();
            }
            
            // An empty RemittanceCollection root is always sent. Only type 3 adds a Remittance
            // child built from the remittance panel's fields.
            Document docRemittanceCollection=XMLHelper.createEmptyDocument("RemittanceCollection");
            
            if(isCapitalInjection()){
                Document docRemittance=XMLHelper.convertToDocument("Remittance", pnlRemittance.getFields());
                XMLHelper.appendChild(docRemittanceCollection,docRemittance);
            }
            
            String sRemittanceDetail=XMLHelper.convertToXML(docRemittanceCollection);
            
            FXResultSet rst=null;
            // Mode 1 adds and mode 2 edits with the full field set, and only edit passes the ID,
            // instruction ID and order ID. Mode 6 sends just the ID and four dates, and the post
            // and book dates are read only in this branch.
            if(nMode==1){
                rst = ((AssetManagementManager)this.controlMgr).getTransactionWorker().addRealizedTrans(sDomainCode,sClientCode,sAccNo,sPartyCode,sPartyCcy,sSettlementAccNo,dtTransactionTrade,dtSettlementTrade,nTransType,sNarrative,sExtRef,sRemark,numAmount,sDomainCodeTo,sClientCodeTo,sAccNoTo,sPartyCodeTo,sPartyCcyTo,sSettlementAccNoTo,sNarrativeTo,sExtRefTo,sRemarkTo,numExRate,bReciprocal,numCorrAmount,bShowResultSet,nOverride,sRemittanceDetail);
            }
            else if(nMode==2){
                rst = ((AssetManagementManager)this.controlMgr).getTransactionWorker().editRealizedTrans(nTransID, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, dtTransactionTrade, dtSettlementTrade, nTransType, sNarrative, sExtRef, sRemark, numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo,sExtRefTo,sRemarkTo, numExRate, bReciprocal, numCorrAmount, bShowResultSet, nOverride,sRemittanceDetail,nInstructionID,nOrderID);
            }
            else if(nMode==6){
                dtPostTrade=new java.sql.Date(btnPostDate.getDate().getTime());
                dtCreateTrade=new java.sql.Date(btnBookDate.getDate().getTime());
               
                rst = ((AssetManagementManager)this.controlMgr).getTransactionWorker().patchRealizedTransPostDate(nTransID, dtTransactionTrade, dtSettlementTrade, dtPostTrade,dtCreateTrade);                
            }

            // The worker must return at least one row, whose sResult text is shown. An empty or
            // missing result keeps the dialog open.
            if(rst==null||!rst.first()) {
              JOptionPane.showMessageDialog(this,"Nothing is returned, please contact your system administrator", "Nothing is returned, please contact your system administrator", JOptionPane.ERROR_MESSAGE);
              return;
            }

            JOptionPane.showMessageDialog(null,rst.getString("sResult"), "Information", JOptionPane.INFORMATION_MESSAGE);
            Helper.disposeParentDialog(this);
    
        }catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Error saving Transaction", "Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }
    
    /**
     * Closes the enclosing dialog without saving anything.
     */
    public void cancel(ActionEvent e){
        Helper.disposeParentDialog(this);
    }
    
}
