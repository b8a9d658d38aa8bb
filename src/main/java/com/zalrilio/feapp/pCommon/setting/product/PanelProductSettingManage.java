/*
 * Provides a Swing form for adding, editing or copying one product record and sending it to the
 * server through ProductWorker. The ControlManager constructor runs jbInit, which creates the
 * fields, builds the four lists of required fields and calls setupMainLayout to place them in
 * three grid columns. init then records the action, fills every combo from worker lists, registers
 * the listeners and, for a new product, calls setParameter with blanks; for an edit or a copy the
 * caller calls setParameter with the stored values, and setParameter ends in setAccess. On OK,
 * submitAction checks the required lists in order, parses the text into a
 * spProductStructuralManage request, shows the server result and closes the parent dialog only on
 * success. itemStateChanged and actionPerformed keep the sub type, nominal value and online
 * checkbox fields consistent while the user edits.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.ProductWorker;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.ui.MandatoryComponent;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as its own ItemListener for the product type and sub type combos and as its own
 * ActionListener for the two online checkboxes; init registers both.
 */
public class PanelProductSettingManage extends IFXPanel implements ItemListener, ActionListener {
    /**
     * Action codes passed to init. A copy fills the fields from the source product like an edit,
     * because setParameter blanks fields only for ACTION_ADD, but it leaves the code and key
     * fields editable and is sent to the server as an add.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_ADD_COPY = 4;

    /**
     * Key in cboValuationType that enables jtfValuationOther and makes it a required field; any
     * other key clears and disables that field.
     */
    public static final int VALUATION_OTHER = 1;

    private JPanel pnlInput = null;
    private JPanel pnlControl = null;
    private JButton btnOK = null;
    private JButton btnCancel = null;

    private JPanel pnlMandatory = null;
    /**
     * Shown as "Bloomberg Ticker" and sent as sBloombergSymbol; empty text is sent as null.
     */
    private JTextField jtfProductCode = null;
    private JTextField jtfMarketCode = null;
    private JTextField jtfProductDesc = null;
    private JTextField jtfProductDescCht = null;
    private JTextField jtfProductDescChs = null;
    private JTextField jtfProductFullDesc = null;
    private JTextField jtfExchange = null;
    private JTextField jtfContractSize = null;
    /**
     * Shown as "Price Decimal" and sent as nPriceDecimal; setParameter also uses the loaded value
     * as the scale for the Min Change text.
     */
    private JTextField jtfAmountDecimal = null;
    private JTextField jtfUnitDecimal = null;
    private JTextField jtfSettlementDefer = null;
    private JTextField jtfSettlementPlace = null;
    private JTextField jtfSafekeepingPlace = null;
    private JTextField jtfIssuerSettlementDay = null;
    private JTextField jtfMinChange = null;
    private GESComboBox cboProductType = null;
    private GESComboBox cboProductSubType = null;
    private GESComboBox cboProductTradingType = null;
    private GESComboBox cboProductCurrency = null;
    private GESComboBox cboValuationType = null;
    private JTextField  jtfValuationOther = null;

    private GESComboBox cboTotalAmtRoundType = null;
    private GESComboBox cboUnitRoundType = null;
    private GESComboBox cboPriceRoundType = null;

    private JPanel pnlOptional = null;
    private JPanel pnlOptional1 = null;
    private GESComboBox cboIssuer = null;
    private JTextField jtfISIN = null;
    private JTextField jtfGuarantor = null;
    private JTextField jtfUnit = null;
    private JTextField jtfYear = null;
    private JTextField jtfMonth = null;
    private JCalChooserButton btnDateSubscription = null;
    private JCalChooserButton btnDateFrom = null;
    private JCalChooserButton btnDateTo = null;
    private GESComboBox cboSector = null;
    private GESComboBox cboLocation = null;
    private GESComboBox cboMasterProduct = null;
    private JTextField jtfSort = null;
    /**
     * Change counter loaded by setParameter. It is 0 for add and copy and is sent on submit as
     * spBase.nChg.
     */
    private int nChg;

    private JPanel pnlOptional2 = null;
    private GESComboBox cboCategoryType = null;
    private GESComboBox cboFundType = null;
    private GESComboBox cboClassType = null;
    private GESComboBox cboRatingType = null;
    private GESComboBox cboRiskType = null;
    private GESComboBox cboStatusType = null;
    private JTextField jtfSubscriptionFeeRate = null;
    private JTextField jtfRedemptionFeeRate = null;
    private JTextField jtfMinInitSubAmt = null;
    private JTextField jtfMinSubAmt = null;
    private JCheckBox cbOnlineViewable = null;
    private JCheckBox cbOnlineSubscription = null;
    private JCheckBox cbAuthorized = null;
    /**
     * Enabled only while cbAuthorized is unchecked; both it and gtfNonPICap are then required,
     * must parse as integers, and the alert may not exceed the cap.
     */
    private GESTextField gtfNonPIAlert = null;
    private GESTextField gtfNonPICap = null;

    /**
     * Set on each button press; after the dialog closes, isCancel reports whether the user chose
     * Cancel rather than OK.
     */
    private boolean bCancel = false;
    /**
     * Set once in init and read by setParameter, setAccess and submitAction; it decides blank
     * defaults, which fields are editable and the action code sent to the server.
     */
    private int nAction;
    /**
     * Holds the result of the feature 70810 check made by the last refreshFundSetting call.
     */
    private boolean bIsSubTypeShow = false;
    /**
     * Required base fields; submitAction stops at the first empty entry, so the order of the list
     * decides which warning the user sees first.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponent = null;
    /**
     * Required only while online subscription is checked.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponentOnlineSub = null;
    private ArrayList<MandatoryComponent> listMandatoryComponentFund = null;
    /**
     * Required only while the Authorized Product box is unchecked.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponentAuthorized = null;
    /**
     * Starts at -1, which isAllowedProduct treats as "not a fund product". itemStateChanged and
     * submitAction update it from cboProductType, and setAccess passes the result of
     * isAllowedProduct to refreshFundSetting.
     */
    private int nProductType = -1;
    private int nProductSubType = -1;
    private int nProductTradingType = -1;
    private JLabel lblCategoryType = null;
    private JLabel lblRatingType = null;
    private JLabel lblRiskType = null;
    private JLabel lblFundType = null;
    private JLabel lblClassType = null;
    private JLabel lblSubscriptionFeeRate = null;
    private JLabel lblRedemptionFeeRate = null;
    private JLabel lblMinInitSubAmt = null;
    private JLabel lblMinSubAmt = null;
    private JLabel lblOnlineViewable = null;
    private JLabel lblOnlineSubscription = null;
    private JLabel lblSubType = null;
    private JLabel lblLockInPeriodType = null;
    private JLabel lblLockInPeriodCnt = null;
    private GESComboBox cboLockInPeriodType = null;
    private JTextField jtfLockInPeriodCnt = null;
    private JLabel lblNominalValue = null;
    private GESTextField gtfNominalValue = null;

    /**
     * Builds no components. Only the ControlManager constructor runs jbInit, and every other
     * method expects the fields that jbInit creates.
     */
    public PanelProductSettingManage() {
    }

    /**
     * controlMgr must be set before jbInit, because setupMainLayout asks it for feature flags. Any
     * exception from the build is printed and not rethrown, so a failure leaves the panel partly
     * built.
     */
    public PanelProductSettingManage(ControlManager controlMgr) {
        try {
            this.controlMgr = controlMgr;
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Components must exist before the required lists are built, because each MandatoryComponent
     * holds a reference to its field; layout comes last so that every field is already in place.
     */
    private void jbInit() throws Exception {
        //components
        jtfProductCode = new JTextField();
        jtfMarketCode = new JTextField();
        jtfProductDesc = new JTextField();
        jtfProductDescCht = new JTextField();
        jtfProductDescChs = new JTextField();
        jtfProductFullDesc = new JTextField();
        jtfExchange = new JTextField();
        jtfContractSize = new JTextField();
        jtfAmountDecimal = new JTextField();
        jtfUnitDecimal = new JTextField();
        jtfSettlementDefer = new JTextField();
        jtfSettlementPlace = new JTextField();
        jtfSafekeepingPlace = new JTextField();
        jtfIssuerSettlementDay = new JTextField();
        jtfMinChange = new JTextField();
        // Each combo gets a placeholder first item. submitAction treats index 0 of cboIssuer as
        // "no issuer" and sends null.
        cboProductType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductSubType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductTradingType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductCurrency = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboValuationType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboTotalAmtRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboUnitRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboPriceRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboStatusType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        // The listener uses jtfValuationOther, which is only created further down. It works
        // because selection events fire only after init loads data, and by then the field exists.
        // Clearing the text for other frequencies keeps stale text out of sValuationOther.
        cboValuationType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (cboValuationType.getSelectedIntKey() == VALUATION_OTHER) {
                    jtfValuationOther.setEnabled(true);
                } else {
                    jtfValuationOther.setText("");
                    jtfValuationOther.setEnabled(false);
                }
            }
        });
        jtfValuationOther = new JTextField();
        jtfISIN = new JTextField();
        jtfGuarantor = new JTextField();
        jtfUnit = new JTextField();
        jtfYear = new JTextField();
        jtfMonth = new JTextField();
        btnDateSubscription = new JCalChooserButton();
        btnDateFrom = new JCalChooserButton();
        btnDateTo = new JCalChooserButton();
        cboIssuer = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboCategoryType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboFundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboClassType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboRatingType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboRiskType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboSector = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboLocation = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboMasterProduct = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        // These combos may stay on the placeholder; submitAction sends their int keys as they are.
        cboIssuer.setMandatory(false);
        cboCategoryType.setMandatory(false);
        cboFundType.setMandatory(false);
        cboClassType.setMandatory(false);
        cboRatingType.setMandatory(false);
        cboRiskType.setMandatory(false);
        cboSector.setMandatory(false);
        cboLocation.setMandatory(false);
        cboMasterProduct.setMandatory(false);
        jtfSubscriptionFeeRate = new JTextField();
        jtfRedemptionFeeRate = new JTextField();
        jtfMinInitSubAmt = new JTextField();
        jtfMinSubAmt = new JTextField();
        cbOnlineViewable = new JCheckBox();
        cbOnlineViewable.setToolTipText("Checked to allow the product for online access to view");
        cbOnlineSubscription = new JCheckBox();
        cbOnlineSubscription.setToolTipText("Checked to allow the product for online subscription");
        cbAuthorized = new JCheckBox();
        // Starts checked, which matches the add default in setParameter, so the Non-PI fields
        // start disabled through setAccess.
        cbAuthorized.setSelected(true);
        // This ActionListener runs only on user clicks; setSelected calls do not fire it, so
        // setAccess sets the Non-PI enabled state again from the checkbox. Checking the box clears
        // both values, so an authorized product sends null for them.
        cbAuthorized.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (cbAuthorized.isSelected()) {
                    gtfNonPIAlert.setText("");
                    gtfNonPICap.setText("");
                    gtfNonPIAlert.setEnabled(false);
                    gtfNonPICap.setEnabled(false);
                } else {
                    gtfNonPIAlert.setEnabled(true);
                    gtfNonPICap.setEnabled(true);
                }
            }
        });
        cbAuthorized.setToolTipText("Checked to set the Non-PI setting");
        gtfNonPIAlert = new GESTextField();
        gtfNonPICap = new GESTextField();
        jtfSort = new JTextField();
        gtfNominalValue = new GESTextField();

        // The labels are kept as fields so that refreshFundSetting can show or hide each one
        // together with its input.
        lblCategoryType = new JLabel("Category");
        lblRatingType = new JLabel("Rating");
        lblRiskType = new JLabel("Risk Category");
        lblSubType = new JLabel("Sub Type*");
        lblFundType = new JLabel("(F)Fund Type");
        lblClassType = new JLabel("(F)Share Class");
        lblSubscriptionFeeRate = new JLabel("(F)Sub Fee Rate, %");
        lblRedemptionFeeRate = new JLabel("(F)Red Fee Rate, %");
        lblMinInitSubAmt = new JLabel("(F)Min Init Sub Amt");
        lblMinSubAmt = new JLabel("(F)Min Sub Amt");
        lblOnlineViewable = new JLabel("(F)Online Viewable");
        lblOnlineSubscription = new JLabel("(F)Online Subscription");
        lblNominalValue = new JLabel("Nominal Value*");

        //mandatory list
        listMandatoryComponent = new ArrayList<>();
        listMandatoryComponent.add(new MandatoryComponent("Product Code", "Missing Product Code", jtfProductCode));
        listMandatoryComponent.add(new MandatoryComponent("Desc (Report)", "Missing Desc (Report)", jtfProductDesc));
        listMandatoryComponent.add(new MandatoryComponent("Product Type", "Missing Product Type", cboProductType));
        // Skipped by submitAction while the sub type combo is hidden, which refreshFundSetting
        // does unless the product type key is 4 and feature 70810 is on.
        listMandatoryComponent.add(new MandatoryComponent("Sub Type", "Missing Sub Type", cboProductSubType));
        // Skipped while the nominal value field is hidden; it is shown only for some sub types.
        listMandatoryComponent.add(new MandatoryComponent("Nominal Value", "Missing Nominal Value", gtfNominalValue));
        listMandatoryComponent.add(new MandatoryComponent("Trading Type", "Missing Trading Type", cboProductTradingType));
        listMandatoryComponent.add(new MandatoryComponent("Currency", "Missing Currency", cboProductCurrency));
        listMandatoryComponent.add(new MandatoryComponent("Contract Size", "Missing Contract Size", jtfContractSize));
        listMandatoryComponent.add(new MandatoryComponent("Price Decimal", "Missing Amount Decimal", jtfAmountDecimal));
        listMandatoryComponent.add(new MandatoryComponent("Unit Decimal", "Missing Unit Decimal", jtfUnitDecimal));
        // Each rounding entry checks its own combo; "Amount Rounding" is the price rounding, as
        // "Price Decimal" warns of a missing amount decimal.
        listMandatoryComponent.add(new MandatoryComponent("Amount Rounding", "Missing Amount Rounding", cboPriceRoundType));
        listMandatoryComponent.add(new MandatoryComponent("Unit Rounding", "Missing Unit Rounding", cboUnitRoundType));
        listMandatoryComponent.add(new MandatoryComponent("Total Amount Rounding", "Missing Total Amount Rounding", cboTotalAmtRoundType));
        listMandatoryComponent.add(new MandatoryComponent("Min Change", "Missing Min Change", jtfMinChange));
        listMandatoryComponent.add(new MandatoryComponent("Settlement Day", "Missing Settlement Day", jtfSettlementDefer));
        listMandatoryComponent.add(new MandatoryComponent("Valuation Frequency", "Missing Valuation Frequency", cboValuationType));
        // Checked only when the valuation frequency is VALUATION_OTHER.
        listMandatoryComponent.add(new MandatoryComponent("Other", "Missing Other", jtfValuationOther));
        listMandatoryComponent.add(new MandatoryComponent("Sort Order", "Missing Sort Order", jtfSort));
        listMandatoryComponent.add(new MandatoryComponent("Status", "Missing Status", cboStatusType));

        // Each entry here must be chosen before the form is sent with online subscription checked.
        listMandatoryComponentOnlineSub = new ArrayList<>();
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Category Type", "Missing Category Type", cboCategoryType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Rating Type", "Missing Rating Type", cboRatingType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Risk Type", "Missing Risk Type", cboRiskType));

        // The fund list is filled here; the checks in submitAction run over the base, online
        // subscription and authorized lists.
        listMandatoryComponentFund = new ArrayList<>();
        listMandatoryComponentFund.add(new MandatoryComponent("Fund Type", "Missing Fund Type", cboFundType));
        listMandatoryComponentFund.add(new MandatoryComponent("Class Type", "Missing Class Type", cboClassType));
        listMandatoryComponentFund.add(new MandatoryComponent("Subscription Fee", "Missing Subscription Fee Rate", jtfSubscriptionFeeRate));
        listMandatoryComponentFund.add(new MandatoryComponent("Redemption Fee", "Missing Redemption Fee Rate", jtfRedemptionFeeRate));
        listMandatoryComponentFund.add(new MandatoryComponent("Minimum Initial Subscription Amount", "Missing Minimum Initial Subscription Amount", jtfMinInitSubAmt));
        listMandatoryComponentFund.add(new MandatoryComponent("Minimum Subscription Amount", "Missing Minimum Subscription Amount", jtfMinSubAmt));

        // Both Non-PI fields must be filled before the form is sent with the Authorized Product
        // box unchecked.
        listMandatoryComponentAuthorized = new ArrayList<>();
        listMandatoryComponentAuthorized.add(new MandatoryComponent("Non-PI Alert", "Missing Non-PI Alert", gtfNonPIAlert));
        listMandatoryComponentAuthorized.add(new MandatoryComponent("Non-PI Cap", "Missing Non-PI Cap", gtfNonPICap));

        // The lock-in controls are placed on the form and sent to the server only when feature
        // 20003 is on.
        lblLockInPeriodType = new JLabel("Lock in Unit Type");
        lblLockInPeriodCnt = new JLabel("Lock in Period");
        cboLockInPeriodType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboLockInPeriodType.setMandatory(false);
        jtfLockInPeriodCnt = new JTextField();

        // Two columns hold label and input pairs. The row counts leave room for the optional
        // feature rows, and rows that are not filled stay empty. For example, the 11 pairs in
        // pnlOptional2 are 22 components; with 21 rows GridLayout uses ceil(22/21) = 2 columns, so
        // each label still sits beside its input.
        pnlMandatory = new JPanel(new GridLayout(24, 2, 5, 5));
        pnlOptional = new JPanel(new GridLayout(1, 2, 5, 5));
        pnlOptional1 = new JPanel(new GridLayout(24, 2, 5, 5));
        pnlOptional2 = new JPanel(new GridLayout(21, 2, 5, 5));
        pnlInput = new JPanel(new BorderLayout(5, 5));
        pnlControl = new JPanel(new FlowLayout());

        btnOK = new JButton("OK");
        btnCancel = new JButton("Cancel");

        // OK and Cancel share btnActionPerformed, and the flag records which button was pressed.
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnActionPerformed(false);
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnActionPerformed(true);
            }
        });

        //setup layout
        setupMainLayout();
    }

    /**
     * Records which button was pressed so that isCancel can report it. Cancel closes the parent
     * dialog at once. OK runs submitAction, and any exception, such as text that fails to parse as
     * a number, is shown through Helper.error while the dialog stays open.
     */
    private void btnActionPerformed(boolean bCancel){
        this.bCancel = bCancel;

        if (bCancel) {
            Helper.disposeParentDialog(this);
        } else {
            try {
                submitAction();
            } catch (Exception e) {
                Helper.error(this, "Error in managing product", e, log);
            }
        }
    }

    /**
     * Steps in order: the base required fields, reading every value, the online subscription list,
     * the Non-PI checks, building the request, the server call, and closing on success. Every
     * failed check shows one dialog and returns with the form still open.
     */
    private void submitAction() throws Exception {
        // Returns at once if the cancel flag is set.
        if (bCancel) {
            return;
        }

        boolean bPass = true;

        // Mandatory part
        for (int i = 0; i < listMandatoryComponent.size(); i++) {
            if (listMandatoryComponent.get(i).isEmpty()
                    && (listMandatoryComponent.get(i).getComponent() != jtfValuationOther || cboValuationType.getSelectedIntKey() == VALUATION_OTHER)
                    && (listMandatoryComponent.get(i).getComponent() != cboProductSubType || cboProductSubType.isVisible())
                    && (listMandatoryComponent.get(i).getComponent() != gtfNominalValue || gtfNominalValue.isVisible())) { //the other field is only checked when other is selected, sub type and nominal value only when shown
                JOptionPane.showMessageDialog(this, listMandatoryComponent.get(i).getWarning(),
                        listMandatoryComponent.get(i).getWarningTitle(), JOptionPane.ERROR_MESSAGE);
                bPass = false;
                break;
            }
        }

        // All values are read before the bPass check below; the only lasting effect when a check
        // fails is that the product type fields are updated.
        String sProductCode = jtfProductCode.getText();
        String sMarketCode = jtfMarketCode.getText();
        String sDescription = jtfProductDesc.getText();
        String sDescriptionCht = jtfProductDescCht.getText();
        String sDescriptionChs = jtfProductDescChs.getText();
        String sFullDescription = jtfProductFullDesc.getText();
        String sExchange = jtfExchange.getText();
        // Refreshes the shared type fields from the combos so that the request and
        // isAllowedProduct use the current selection.
        nProductType = cboProductType.getSelectedIntKey();
        nProductSubType = cboProductSubType.getSelectedIntKey();
        String sNominalValue = gtfNominalValue.getText();
        nProductTradingType = (cboProductTradingType.getSelectedIntKey());
        String sCcy = cboProductCurrency.getSelectedValue();
        String sContractSize = jtfContractSize.getText();
        String sDecimal = jtfAmountDecimal.getText();
        String sQuantityDecimal = jtfUnitDecimal.getText();
        int nPriceRoundType = cboPriceRoundType.getSelectedIntKey();
        int nUnitRoundType = cboUnitRoundType.getSelectedIntKey();
        int nTotalAmtRoundType = cboTotalAmtRoundType.getSelectedIntKey();
        int nStatusType = cboStatusType.getSelectedIntKey();
        String sIssuer = cboIssuer.getSelectedValue();
        String sIssuerSettlementDay = jtfIssuerSettlementDay.getText();
        String sMinChange = jtfMinChange.getText();
        String sSettlementDefer = jtfSettlementDefer.getText();
        String sSort = jtfSort.getText();
        int nValuationType = cboValuationType.getSelectedIntKey();
        String sValuationOther = jtfValuationOther.getText();

        //Product Structural
        int nSector = cboSector.getSelectedIntKey();
        int nLocation = (cboLocation.getSelectedIntKey());
        // The series code and the master product code both come from the master product combo's
        // key.
        String sSeriesCode = cboMasterProduct.getSelectedKey();
        String sMasterProductCode = cboMasterProduct.getSelectedKey();

        if (!bPass) {
            return;
        }

        String sSettlementPlace = jtfSettlementPlace.getText();
        String sSafekeepingPlace = jtfSafekeepingPlace.getText();
        //Optional part
        String sISIN = jtfISIN.getText();
        String sGuarantor = jtfGuarantor.getText();
        String sUnit = jtfUnit.getText();
        String sYear = jtfYear.getText();
        String sMonth = jtfMonth.getText();
        // Each chooser date is turned into a java.sql.Date; no date stays null.
        Date dtSubscription = btnDateSubscription.getDate() == null ? null : new Date(btnDateSubscription.getDate().getTime());
        Date dtFrom = btnDateFrom.getDate() == null ? null : new Date(btnDateFrom.getDate().getTime());
        Date dtTo = btnDateTo.getDate() == null ? null : new Date(btnDateTo.getDate().getTime());

        //fund extended
        int nCategoryType = cboCategoryType.getSelectedIntKey();
        int nFundType = cboFundType.getSelectedIntKey();
        int nClassType = cboClassType.getSelectedIntKey();
        int nRatingType = cboRatingType.getSelectedIntKey();
        int nRiskType = cboRiskType.getSelectedIntKey();
        String sSubscriptionFeeRate = jtfSubscriptionFeeRate.getText();
        String sRedemptionFeeRate = jtfRedemptionFeeRate.getText();
        String sMinInitSubAmt = jtfMinInitSubAmt.getText();
        String sMinSubAmt = jtfMinSubAmt.getText();

        //PI
        boolean bAuthorized = cbAuthorized.isSelected();
        String sNonPIAlert = gtfNonPIAlert.getText();
        String sNonPICap = gtfNonPICap.getText();

        //Lock in Period
        Integer nLockInPeriodType = cboLockInPeriodType.getSelectedIntegerKey();
        String sLockInPeriodCnt = jtfLockInPeriodCnt.getText();

        // Reset for the next group of checks; the base group has already returned if it failed.
        bPass = true;
        // Category, rating and risk are required only when the product is offered for online
        // subscription.
        if (isOnlineSubscriptionEnable()) {
            //mandatory part
            for (int i = 0; i < listMandatoryComponentOnlineSub.size(); i++) {
                if (listMandatoryComponentOnlineSub.get(i).isEmpty()) {
                    JOptionPane.showMessageDialog(this, listMandatoryComponentOnlineSub.get(i).getWarning(),
                            listMandatoryComponentOnlineSub.get(i).getWarningTitle(),
                            JOptionPane.ERROR_MESSAGE);
                    bPass = false;
                    break;
                }
            }

            if (!bPass) {
                return;
            }
        }

        // An unauthorized product needs both Non-PI limits. After the empty check, both are parsed
        // and compared. For example, an alert of 50 with a cap of 30 is rejected; 30 and 30
        // passes, because only a strictly larger alert is refused.
        if (!bAuthorized) {
            //mandatory part
            for (int i = 0; i < listMandatoryComponentAuthorized.size(); i++) {
                if (listMandatoryComponentAuthorized.get(i).isEmpty()) {
                    JOptionPane.showMessageDialog(this, listMandatoryComponentAuthorized.get(i).getWarning(),
                            listMandatoryComponentAuthorized.get(i).getWarningTitle(),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            Integer nNonPIAlert = new Integer(sNonPIAlert);
            Integer nNonPICap = new Integer(sNonPICap);

            if (nNonPIAlert > nNonPICap) {
                JOptionPane.showMessageDialog(this, "Non-PI alert cannot be larger than Non-PI Cap",
                        "Non-PI alert cannot be larger than Non-PI Cap", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Builds the base request as an inner instance of the worker that controlMgr returns; the
        // structural request below wraps it.
        ProductWorker.spProductManage spBase = controlMgr.getProductWorker().new spProductManage();
        spBase.sSessionID = controlMgr.getSessionID();
        // A copy is sent as a plain add; for example, nAction 4 goes out as 1.
        spBase.nAction = nAction == ACTION_ADD_COPY ? ACTION_ADD : nAction;
        spBase.sProductCode = sProductCode;
        spBase.sDescription = sDescription;
        // Empty optional text is sent as null rather than as an empty string.
        spBase.sDescriptionCht = (sDescriptionCht.length() < 1) ? null : sDescriptionCht;
        spBase.sDescriptionChs = (sDescriptionChs.length() < 1) ? null : sDescriptionChs;
        spBase.sFullDescription = (sFullDescription.length() < 1) ? null : sFullDescription;
        spBase.nSector = nSector;
        spBase.nLocation = nLocation;
        spBase.sExchange = (sExchange.length() < 1) ? null : sExchange;
        spBase.nType = nProductType;
        // The sub type is sent only when the product type key is 4; for every other type it is
        // null, whatever the hidden combo holds.
        spBase.nProductSubType = cboProductType.getSelectedIntKey() == 4 ? Integer.valueOf(nProductSubType) : null;
        spBase.nTradingType = nProductTradingType;
        // The nominal value is parsed only while its field is visible; a hidden field sends null
        // even if text remains in it.
        spBase.numNominalValue = gtfNominalValue.isVisible() ? new BigDecimal(sNominalValue) : null;
        // Required numbers are parsed directly. They cannot be empty here because of the mandatory
        // check, but text that does not parse throws to btnActionPerformed.
        spBase.nContractSize = new Integer(sContractSize);
        spBase.numMinChange = new BigDecimal(sMinChange);
        spBase.nPriceDecimal = new Integer(sDecimal);
        spBase.nPriceRoundType = nPriceRoundType;
        spBase.nUnitDecimal = new Integer(sQuantityDecimal);
        spBase.nSubUnitRoundType = nPriceRoundType;
        spBase.nRedUnitRoundType = nUnitRoundType;
        spBase.nSubUnitRoundType = nUnitRoundType;
        spBase.nTotalAmtRoundType = nTotalAmtRoundType;
        spBase.nSettlementDeferDay = new Integer(sSettlementDefer);
        spBase.sSettlement = (sSettlementPlace.length() < 1) ? null : sSettlementPlace;
        spBase.sSafeKeeping = (sSafekeepingPlace.length() < 1) ? null : sSafekeepingPlace;
        spBase.sCcy = sCcy;
        spBase.sUnit = (sUnit.length() < 1) ? null : sUnit;
        // The optional year and month are sent as null when empty, and otherwise parsed as
        // integers.
        spBase.nYear = (sYear.length() < 1) ? null : new Integer(sYear);
        spBase.nMonth = (sMonth.length() < 1) ? null : new Integer(sMonth);
        spBase.dtFrom = dtFrom;
        spBase.dtTo = dtTo;
        spBase.nValuationScheduleType = nValuationType;
        spBase.sValuationOther = sValuationOther;
        spBase.bOnlineView = isOnlineViewable();
        spBase.sMasterProductCode = sMasterProductCode;
        spBase.sSeriesCode = sSeriesCode;
        spBase.bAuthorized = bAuthorized;
        // Sent whenever the text is not empty. For authorized products the checkbox listener has
        // already cleared the text, so these go as null.
        spBase.nNonPISubscriberAlert = sNonPIAlert.length() < 1 ? null : new Integer(sNonPIAlert);
        spBase.nNonPISubscriberCap = sNonPICap.length() < 1 ? null : new Integer(sNonPICap);
        // The sort order is required, so it is always parsed here.
        spBase.nSort = new Integer(sSort);
        spBase.nChg = nChg;
        spBase.sISIN = (sISIN.length() < 1) ? null : sISIN;
        spBase.nStatus = nStatusType;
        spBase.sBloombergSymbol = (sMarketCode.length() < 1) ? null : sMarketCode;

        // The structural request takes over the base request and adds the fund and issuer fields;
        // only this object is executed.
        ProductWorker.spProductStructuralManage sp = controlMgr.getProductWorker().new spProductStructuralManage(spBase);
        sp.nFundType = nFundType;
        sp.nClassType = nClassType;
        sp.nRatingType = nRatingType;
        sp.nCategoryType = nCategoryType;
        sp.nRiskType = nRiskType;

        // Index 0 is the placeholder, so no issuer is sent as null.
        sp.sIssuer = cboIssuer.getSelectedIndex() == 0 ? null : sIssuer;
        sp.sGuarantor = (sGuarantor.length() < 1) ? null : sGuarantor;
        sp.dtIOPStart = dtSubscription;
        // These structural fields are always sent with fixed values; the form has no inputs for
        // them.
        sp.bEC = false;
        sp.nClearFund = 0;
        sp.nGrossNet = 0;
        sp.nOpenCloseEnd = 0;
        sp.bOnlineSubscription = isOnlineSubscriptionEnable();
        // Fee rates and minimum amounts are sent as null when empty. They are read even while the
        // fund section is hidden, so any text left in them is still sent.
        sp.numSubscriptionFeeRate = sSubscriptionFeeRate.length() > 0 ? new BigDecimal(sSubscriptionFeeRate) : null;
        sp.numRedemptionFeeRate = sRedemptionFeeRate.length() > 0 ? new BigDecimal(sRedemptionFeeRate) : null;
        sp.numMinInitSubAmt = sMinInitSubAmt.length() > 0 ? new BigDecimal(sMinInitSubAmt) : null;
        sp.numMinSubAmt = sMinSubAmt.length() > 0 ? new BigDecimal(sMinSubAmt) : null;
        sp.nIssuerSettlementDay = (sIssuerSettlementDay.length() < 1) ? null : new Integer(sIssuerSettlementDay);

        // Lock in Period
        if (controlMgr.isFeatureEnabled(20003)) {
            sp.nLockInPeriodCnt = (sLockInPeriodCnt.length() < 1) ? null : new Integer(sLockInPeriodCnt);
            sp.nLockInPeriodType = nLockInPeriodType;
        }

        // Runs the request. No returned row means the server reported nothing, and the dialog
        // stays open.
        FXResultSet rst = sp.getFXResultSet();
        if (!rst.next()) {
            JOptionPane.showMessageDialog(this,
                    "Nothing is updated, please contact your system administrator",
                    "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The server's sResult text is shown under an Add or Update title, chosen from nAction,
        // with an error icon when bSuccess is false.
        JOptionPane.showMessageDialog(this,
                rst.getString("sResult"),
                (nAction == ACTION_ADD || nAction == ACTION_ADD_COPY) ? "Product Add" : "Product Update",
                (rst.getBoolean("bSuccess") ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));

        // On failure the dialog stays open so that the user can correct the values and press OK
        // again.
        if (!rst.getBoolean("bSuccess")) {
            return;
        }

        Helper.disposeParentDialog(this);
    }

    @Override
    public void setupMainLayout() {
        setLayout(new BorderLayout());

        //setup layout here
        //mandatory part
        pnlMandatory.add(new JLabel("Product Code*"));
        pnlMandatory.add(jtfProductCode);
        pnlMandatory.add(new JLabel("Bloomberg Ticker"));
        pnlMandatory.add(jtfMarketCode);
        pnlMandatory.add(new JLabel("Desc (Report)*"));
        pnlMandatory.add(jtfProductDesc);
        pnlMandatory.add(new JLabel("Desc (Report,Cht)"));
        pnlMandatory.add(jtfProductDescCht);
        pnlMandatory.add(new JLabel("Desc (Report,Chs)"));
        pnlMandatory.add(jtfProductDescChs);
        pnlMandatory.add(new JLabel("Desc (Full)"));
        pnlMandatory.add(jtfProductFullDesc);
        pnlMandatory.add(new JLabel("Exchange"));
        pnlMandatory.add(jtfExchange);
        pnlMandatory.add(new JLabel("Product Type*"));
        pnlMandatory.add(cboProductType);
        // Without feature 70810 the sub type and nominal value rows are never added, so the
        // mandatory grid has 11 label and input pairs fewer than its 24 rows allow.
        if (controlMgr.isFeatureEnabled(70810)) {
            pnlMandatory.add(lblSubType);
            pnlMandatory.add(cboProductSubType);
            pnlMandatory.add(lblNominalValue);
            pnlMandatory.add(gtfNominalValue);
        }
        pnlMandatory.add(new JLabel("Trading Type*"));
        pnlMandatory.add(cboProductTradingType);
        pnlMandatory.add(new JLabel("Currency*"));
        pnlMandatory.add(cboProductCurrency);
        pnlMandatory.add(new JLabel("Contract Size(>=1)*"));
        pnlMandatory.add(jtfContractSize);
        pnlMandatory.add(new JLabel("Price Decimal(0-10)*"));
        pnlMandatory.add(jtfAmountDecimal);
        pnlMandatory.add(new JLabel("Price Rounding*"));
        pnlMandatory.add(cboPriceRoundType);
        pnlMandatory.add(new JLabel("Unit Decimal(0-10)*"));
        pnlMandatory.add(jtfUnitDecimal);
        pnlMandatory.add(new JLabel("Unit Rounding*"));
        pnlMandatory.add(cboUnitRoundType);
        pnlMandatory.add(new JLabel("Amount Rounding*"));
        pnlMandatory.add(cboTotalAmtRoundType);
        pnlMandatory.add(new JLabel("Min Change*"));
        pnlMandatory.add(jtfMinChange);
        pnlMandatory.add(new JLabel("Settlement Day[T+x](0-10)*"));
        pnlMandatory.add(jtfSettlementDefer);
        pnlMandatory.add(new JLabel("Valuation Frequency*"));
        pnlMandatory.add(cboValuationType);
        pnlMandatory.add(new JLabel("Other*"));
        pnlMandatory.add(jtfValuationOther);
        pnlMandatory.add(new JLabel("Sort Order(1-10000)*"));
        pnlMandatory.add(jtfSort);
        pnlMandatory.add(new JLabel("Status*"));
        pnlMandatory.add(cboStatusType);

        //optional part
        pnlOptional1.add(new JLabel("Settlement Place"));
        pnlOptional1.add(jtfSettlementPlace);
        pnlOptional1.add(new JLabel("Safekeeping Place"));
        pnlOptional1.add(jtfSafekeepingPlace);
        pnlOptional1.add(new JLabel("Issuer"));
        pnlOptional1.add(cboIssuer);
        pnlOptional1.add(new JLabel("Issuer Settlement Day"));
        pnlOptional1.add(jtfIssuerSettlementDay);
        pnlOptional1.add(new JLabel("ISIN"));
        pnlOptional1.add(jtfISIN);
        pnlOptional1.add(new JLabel("Guarantor"));
        pnlOptional1.add(jtfGuarantor);
        pnlOptional1.add(new JLabel("Unit"));
        pnlOptional1.add(jtfUnit);
        pnlOptional1.add(new JLabel("Year(1-3000)"));
        pnlOptional1.add(jtfYear);
        pnlOptional1.add(new JLabel("Month(1-12)"));
        pnlOptional1.add(jtfMonth);
        pnlOptional1.add(new JLabel("Subscription Date"));
        pnlOptional1.add(btnDateSubscription);
        pnlOptional1.add(new JLabel("Effective From"));
        pnlOptional1.add(btnDateFrom);
        pnlOptional1.add(new JLabel("Effective To"));
        pnlOptional1.add(btnDateTo);
        pnlOptional1.add(new JLabel("Sector"));
        pnlOptional1.add(cboSector);
        pnlOptional1.add(new JLabel("Location"));
        pnlOptional1.add(cboLocation);
        pnlOptional1.add(new JLabel("Master Product"));
        pnlOptional1.add(cboMasterProduct);
        pnlOptional1.add(new JLabel("Authorized Product"));
        pnlOptional1.add(cbAuthorized);
        pnlOptional1.add(new JLabel("Non-PI Alert"));
        pnlOptional1.add(gtfNonPIAlert);
        pnlOptional1.add(new JLabel("Non-PI Cap"));
        pnlOptional1.add(gtfNonPICap);
        // The lock-in rows appear only with feature 20003, the same check submitAction uses before
        // sending those values.
        if (controlMgr.isFeatureEnabled(20003)) {
            pnlOptional1.add(lblLockInPeriodType);
            pnlOptional1.add(cboLockInPeriodType);
            pnlOptional1.add(lblLockInPeriodCnt);
            pnlOptional1.add(jtfLockInPeriodCnt);
        }

        pnlOptional2.add(lblCategoryType);
        pnlOptional2.add(cboCategoryType);
        pnlOptional2.add(lblRatingType);
        pnlOptional2.add(cboRatingType);
        pnlOptional2.add(lblRiskType);
        pnlOptional2.add(cboRiskType);
        pnlOptional2.add(lblOnlineViewable);
        pnlOptional2.add(cbOnlineViewable);
        pnlOptional2.add(lblOnlineSubscription);
        pnlOptional2.add(cbOnlineSubscription);
        pnlOptional2.add(lblFundType);
        pnlOptional2.add(cboFundType);
        pnlOptional2.add(lblClassType);
        pnlOptional2.add(cboClassType);
        pnlOptional2.add(lblSubscriptionFeeRate);
        pnlOptional2.add(jtfSubscriptionFeeRate);
        pnlOptional2.add(lblRedemptionFeeRate);
        pnlOptional2.add(jtfRedemptionFeeRate);
        pnlOptional2.add(lblMinInitSubAmt);
        pnlOptional2.add(jtfMinInitSubAmt);
        pnlOptional2.add(lblMinSubAmt);
        pnlOptional2.add(jtfMinSubAmt);

        // Fixed preferred sizes keep the mandatory column and the first optional column the same
        // height, and the optional pair sits side by side inside pnlOptional.
        pnlMandatory.setPreferredSize(new Dimension(330, 650));
        pnlOptional1.setPreferredSize(new Dimension(330, 650));
        pnlOptional2.setPreferredSize(new Dimension(330, 550));
        pnlOptional.add(pnlOptional1);
        pnlOptional.add(pnlOptional2);

        pnlInput.add(pnlMandatory, BorderLayout.WEST);
        pnlInput.add(pnlOptional, BorderLayout.EAST);

        pnlControl.add(btnOK);
        pnlControl.add(btnCancel);

        add(pnlInput, BorderLayout.NORTH);
        add(pnlControl, BorderLayout.CENTER);
    }

    /**
     * Must run before setParameter: nAction is stored here and read by setParameter and setAccess.
     * Every combo is filled from worker lists by naming the key field and the display field of
     * each row. For ACTION_ADD the form is reset here; for an edit or a copy the caller must call
     * setParameter afterwards.
     */
    public void init(Frame frame, ControlManager controlMgr, Logger log, int nAction) throws Exception {
        init(frame, controlMgr);
        this.log = log;
        this.nAction = nAction;

        //set value list
        Helper.setTextFieldProp(jtfProductCode, "Product Code", JTextFieldLimitDoc.TEXT, "Product Code", "Product Code");
        Helper.setTextFieldProp(jtfMarketCode, "Market Code", JTextFieldLimitDoc.TEXT, "Market Code", "Market Code");
        Helper.setTextFieldProp(jtfProductDesc, "Product Desc", JTextFieldLimitDoc.TEXT, "Product Desc", "Product Desc");
        Helper.setTextFieldProp(jtfProductDescCht, "Product Desc", JTextFieldLimitDoc.TEXT, "Product Desc", "Product Desc");
        Helper.setTextFieldProp(jtfProductDescChs, "Product Desc", JTextFieldLimitDoc.TEXT, "Product Desc", "Product Desc");
        Helper.setTextFieldProp(jtfProductFullDesc, "Product Full Desc", JTextFieldLimitDoc.TEXT, "Product Full Desc", "Product Full Desc");
        Helper.setTextFieldProp(jtfExchange, "Exchange", JTextFieldLimitDoc.TEXT, "Exchange", "Exchange");
        Helper.setTextFieldProp(jtfContractSize, "Contract Size", JTextFieldLimitDoc.INTEGER, "Contract Size", "Contract Size");
        Helper.setTextFieldProp(jtfAmountDecimal, "Decimal", JTextFieldLimitDoc.INTEGER, "Decimal", "Decimal");
        Helper.setTextFieldProp(jtfUnitDecimal, "Decimal", JTextFieldLimitDoc.INTEGER, "Decimal", "Decimal");
        Helper.setTextFieldProp(jtfMinChange, "Min Change", JTextFieldLimitDoc.NUMERIC, "Min Change", "Min Change");
        Helper.setTextFieldProp(jtfSettlementDefer, "Settlement Defer", JTextFieldLimitDoc.INTEGER, "Settlement Defer", "Settlement Defer");
        Helper.setTextFieldProp(jtfIssuerSettlementDay, "Issuer Settlement Day", JTextFieldLimitDoc.INTEGER, "Issuer Settlement Day", "Issuer Settlement Day");
        Helper.setTextFieldProp(jtfValuationOther, "Valuation Other", JTextFieldLimitDoc.TEXT, "Valuation Other", "Valuation Other");

        // The issuer combo uses the fund house code as both its key and its display text, so
        // submitAction sends that code.
        cboIssuer.setData(controlMgr.getProductWorker().getFundHouseList(), "sFHCode", "sFHCode");
        cboProductType.setData(controlMgr.getProductWorker().getProductTypeList(), "nType", "sDescription");
        cboProductSubType.setData(controlMgr.getProductWorker().getProductSubTypeList(), "nType", "sDescription");
        cboProductSubType.setSelectedKey(null);
        cboProductTradingType.setData(controlMgr.getProductWorker().getProductTradingTypeList(), "nType", "sCode");
        cboProductCurrency.setData(controlMgr.getProductWorker().getProductCurrencyList(), "sCcy", "sCcy");
        // Each rounding combo loads its own copy of the same round type list.
        cboPriceRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboUnitRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboTotalAmtRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboSector.setData(controlMgr.getProductWorker().getProductSectorList(), "nType", "sDescription");
        cboLocation.setData(controlMgr.getProductWorker().getProductLocationList(), "nType", "sDescription");
        cboMasterProduct.setData(controlMgr.getProductWorker().getProductMasterList(null, null, null, -1), "sMasterProductCode", "sMasterProductCode");
        cboStatusType.setData(controlMgr.getProductWorker().getProductStatusTypeList(), "nStatus", "sDescription");

        // The optional combos start on the placeholder, so a new product has no sector, location,
        // issuer or master product until the user chooses one.
        cboIssuer.setSelectedKey(null);
        cboSector.setSelectedKey(null);
        cboLocation.setSelectedKey(null);
        cboMasterProduct.setSelectedKey(null);

        Helper.setTextFieldProp(jtfSettlementPlace, "Settlement Place", JTextFieldLimitDoc.TEXT, "Settlement Place", "Settlement Place");
        Helper.setTextFieldProp(jtfSafekeepingPlace, "Safekeeping Place", JTextFieldLimitDoc.TEXT, "Safekeeping Place", "Safekeeping Place");
        Helper.setTextFieldProp(jtfISIN, "ISIN", JTextFieldLimitDoc.TEXT, "ISIN", "ISIN");
        Helper.setTextFieldProp(jtfGuarantor, "Guarantor", JTextFieldLimitDoc.TEXT, "Guarantor", "Guarantor");
        Helper.setTextFieldProp(jtfUnit, "Unit", JTextFieldLimitDoc.TEXT, "Unit", "Unit");
        Helper.setTextFieldProp(jtfYear, "Year", JTextFieldLimitDoc.INTEGER, "Year", "Year");
        Helper.setTextFieldProp(jtfMonth, "Month", JTextFieldLimitDoc.INTEGER, "Month", "Month");
        Helper.setTextFieldProp(jtfSort, "Sort", JTextFieldLimitDoc.INTEGER, "Sort", "Sort");

        cboCategoryType.setData(controlMgr.getProductWorker().getProductCategoryList(), "nType", "sCode");
        cboFundType.setData(controlMgr.getProductWorker().getProductFundTypeList(), "nType", "sCode");
        cboClassType.setData(controlMgr.getProductWorker().getProductClassTypeList(), "nType", "sCode");
        cboRatingType.setData(controlMgr.getProductWorker().getProductRatingList(), "nType", "sCode");
        cboRiskType.setData(controlMgr.getProductWorker().getProductRiskList(), "nType", "sCode");
        cboValuationType.setData(controlMgr.getProductWorker().getProductValuationList(), "nType", "sCode");
        Helper.setTextFieldProp(jtfSubscriptionFeeRate, "Subscription Fee", JTextFieldLimitDoc.NUMERIC, "Subscription Fee", "Subscription Fee");
        Helper.setTextFieldProp(jtfRedemptionFeeRate, "Redemption Fee", JTextFieldLimitDoc.NUMERIC, "Redemption Fee", "Redemption Fee");
        Helper.setTextFieldProp(jtfMinInitSubAmt, "Min Subscription Amt", JTextFieldLimitDoc.NUMERIC, "Min Subscription Amt", "Min Subscription Amt");
        Helper.setTextFieldProp(jtfMinSubAmt, "Min Subscription Amt", JTextFieldLimitDoc.NUMERIC, "Min Subscription Amt", "Min Subscription Amt");

        //lock in period
        Helper.setTextFieldProp(jtfLockInPeriodCnt, "Lock in Period", JTextFieldLimitDoc.INTEGER, "Lock in Period", "Lock in Period");
        cboLockInPeriodType.setData(controlMgr.getProductWorker().getLockInPeriodTypeList(), "nType", "sCode");
        cboLockInPeriodType.setSelectedKey(null);

        btnDateSubscription.setDate(null);
        btnDateFrom.setDate(null);
        btnDateTo.setDate(null);

        // The Non-PI and nominal value inputs take their rules from column definitions of the
        // product table.
        gtfNonPIAlert.init(controlMgr.getTableDefinition().new dbo_tblProduct(40), false, null);
        gtfNonPICap.init(controlMgr.getTableDefinition().new dbo_tblProduct(41), false, null);
        gtfNominalValue.init(controlMgr.getTableDefinition().new dbo_tblProduct(35), false, null);

        // Registered after the combos are filled, so loading the data does not run this panel's
        // handlers; the selections that setParameter makes afterwards do run them.
        cbOnlineViewable.addActionListener(this);
        cbOnlineSubscription.addActionListener(this);

        // Selecting the product type refreshes the fund section, and selecting the sub type
        // toggles and clears the nominal value field.
        cboProductType.addItemListener(this);
        cboProductSubType.addItemListener(this);
        cboProductTradingType.addItemListener(this);

        // The arguments here are ignored, because every branch in setParameter returns a blank or
        // default value for ACTION_ADD. The round types of -1 and the true authorized flag are
        // still passed in as values.
        if (nAction == ACTION_ADD) {
            setParameter(
                    null,//sProductCode
                    null,//sMarketCode
                    null,//, sDescription
                    null,//, sDescriptionCht
                    null,//, sDescriptionChs
                    null,//, sFullDescription
                    null,//, sExchange
                    null,//, nType
                    null, //nProductSubType
                    null, //numNominalValue
                    null,//, nTradingType
                    -1,//, nContractSize
                    null,//, numMinChange
                    null,//, nDecimal
                    -1,//, nPriceRoundType
                    null,//, nQuantityDecimal
                    -1,//, nUnitRoundType
                    -1,//, nTotalAmtRoundType
                    null,//, sSettlementPlace
                    null,//, sSafekeepingPlace
                    null,//, nSettlementDeferDay
                    null,//, sIssuer
                    null, //nIssuerSettlementDay
                    null,//, sISIN
                    null,//, sGuarantor
                    null,//, sCcy
                    null,//, sUnit
                    null,//, nYear
                    null,//, nMonth
                    null,//, dtSubscription
                    null,//, dtFrom
                    null,//, dtTo
                    null,//, nCategoryType
                    null,//, nFundType
                    null,//, nClassType
                    null,//, nRatingType
                    null,//, nRiskProfile
                    null,//, nValuationType
                    null,//, sValuationOther
                    null,//, numSubscriptionFeeRate
                    null,//, numRedemptionFeeRate
                    null,//, numMinInitSubAmt
                    null,//, numMinSubAmt
                    false,//, bOnlineViewable
                    false,//, bOnlineSubscription
                    null,//, nSort
                    null,//, nChg
                    true,//, bAuthorized
                    null,//, nNonPIAlert
                    null,//, nNonPICap,
                    null,//, nSector
                    null,//, nLocation
                    null,//, sSeriesCode
                    null,//, sMasterProductCode
                    null,//, nLockInPeriodType
                    null,//, nLockInPeriodCnt,
                    -1);//, nStatusType
        }
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.controlMgr = controlMgr;
        this.frame = frame;
    }

    /**
     * Identity and structural fields are editable only when adding or copying: code, currency,
     * trading type, product type, sub type, contract size and the three rounding combos.
     * Descriptions, decimals and the optional fields stay editable on edit.
     */
    public void setAccess() {
        //mandatory part
        jtfProductCode.setEditable(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        cboProductCurrency.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        cboProductTradingType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        cboProductType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        cboProductSubType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);

        jtfMarketCode.setEditable(true);
        jtfProductDesc.setEditable(true);
        jtfProductDescCht.setEditable(true);
        jtfProductDescChs.setEditable(true);
        jtfProductFullDesc.setEditable(true);
        jtfExchange.setEditable(true);
        jtfContractSize.setEditable(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        jtfAmountDecimal.setEditable(true);
        jtfUnitDecimal.setEditable(true);
        cboPriceRoundType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        cboUnitRoundType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        cboTotalAmtRoundType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
        jtfSettlementDefer.setEditable(true);
        jtfMinChange.setEditable(true);

        //optional part
        jtfSettlementPlace.setEditable(true);
        jtfSafekeepingPlace.setEditable(true);
        jtfIssuerSettlementDay.setEditable(true);
        jtfISIN.setEditable(true);
        jtfGuarantor.setEditable(true);
        jtfUnit.setEditable(true);
        jtfYear.setEditable(true);
        jtfMonth.setEditable(true);
        jtfSort.setEditable(true);
        cboStatusType.setEnabled(true);
        cboIssuer.setEnabled(true);
        cboCategoryType.setEnabled(true);
        cboRatingType.setEnabled(true);
        cboRiskType.setEnabled(true);
        cboSector.setEnabled(true);
        cboLocation.setEnabled(true);
        cboFundType.setEnabled(true);
        cboClassType.setEnabled(true);

        jtfSubscriptionFeeRate.setEditable(true);
        jtfRedemptionFeeRate.setEditable(true);
        jtfMinInitSubAmt.setEditable(true);
        jtfMinSubAmt.setEditable(true);

        cbOnlineSubscription.setEnabled(true);
        cbOnlineViewable.setEnabled(true);
        cbAuthorized.setEnabled(true);
        // Set from the checkbox state because setSelected in setParameter does not fire the
        // checkbox's ActionListener.
        gtfNonPIAlert.setEnabled(!cbAuthorized.isSelected());
        gtfNonPICap.setEnabled(!cbAuthorized.isSelected());

        cboLockInPeriodType.setEnabled(true);
        jtfLockInPeriodCnt.setEditable(true);

        // Uses nProductType, which itemStateChanged updated when setParameter selected the product
        // type.
        refreshFundSetting(isAllowedProduct());
    }

    /**
     * For ACTION_ADD it ignores almost every argument and fills blanks or defaults: contract size
     * "1", status key "1", authorized checked, no dates. The exceptions are the three rounding
     * combos, which always take the arguments, and the nominal value visibility, which always
     * follows nProductSubType. For an edit or a copy it fills every field from the arguments, and
     * it finishes by calling setAccess.
     */
    public void setParameter(
            String sProductCode,
            String sMarketCode,
            String sDescription,
            String sDescriptionCht,
            String sDescriptionChs,
            String sFullDescription,
            String sExchange,
            Integer nType,
            Integer nProductSubType,
            BigDecimal numNominalValue,
            Integer nTradingType,
            int nContractSize,
            BigDecimal numMinChange,
            Integer nDecimal,

            int nPriceRoundType,
            Integer nQuantityDecimal,

            int nUnitRoundType,
            int nTotalAmtRoundType,

            String sSettlementPlace,
            String sSafekeepingPlace,
            Integer nSettlementDeferDay,
            String sIssuer,
            Integer nIssuerSettlementDay,
            String sISIN,
            String sGuarantor,
            String sCcy,
            String sUnit,
            Integer nYear,
            Integer nMonth,
            Date dtSubscription,
            Date dtFrom,
            Date dtTo,

            Integer nCategoryType,
            Integer nFundType,
            Integer nClassType,
            Integer nRatingType,
            Integer nRiskProfile,
            Integer nValuationType,
            String sValuationOther,

            BigDecimal numSubscriptionFeeRate,
            BigDecimal numRedemptionFeeRate,
            BigDecimal numMinInitSubAmt,
            BigDecimal numMinSubAmt,
            boolean bOnlineViewable,
            boolean bOnlineSubscription,
            Integer nSort,
            Integer nChg,
            boolean bAuthorized,
            Integer nNonPIAlert,
            Integer nNonPICap,

            Integer nSector,
            Integer nLocation,
            String sSeriesCode,
            String sMasterProductCode,
            Integer nLockInPeriodType,
            Integer nLockInPeriodCnt,
            Integer nStatusType) {
        jtfProductCode.setText((nAction == ACTION_ADD) ? "" : sProductCode);
        jtfMarketCode.setText((nAction == ACTION_ADD) ? "" : sMarketCode);
        jtfProductDesc.setText((nAction == ACTION_ADD) ? "" : sDescription);
        jtfProductDescCht.setText((nAction == ACTION_ADD) ? "" : sDescriptionCht);
        jtfProductDescChs.setText((nAction == ACTION_ADD) ? "" : sDescriptionChs);
        jtfProductFullDesc.setText((nAction == ACTION_ADD) ? "" : sFullDescription);
        jtfExchange.setText((nAction == ACTION_ADD) ? "" : sExchange);
        // The contract size is an int, so it always shows a number; a new product starts at 1,
        // which matches the ">=1" label.
        jtfContractSize.setText((nAction == ACTION_ADD) ? "1" : String.valueOf(nContractSize));
        jtfAmountDecimal.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nDecimal));
        jtfUnitDecimal.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nQuantityDecimal));
        cboPriceRoundType.setSelectedIntegerKey(nPriceRoundType);
        cboUnitRoundType.setSelectedIntegerKey(nUnitRoundType);
        cboTotalAmtRoundType.setSelectedIntegerKey(nTotalAmtRoundType);
        jtfSettlementPlace.setText((nAction == ACTION_ADD) ? "" : sSettlementPlace);
        jtfSafekeepingPlace.setText((nAction == ACTION_ADD) ? "" : sSafekeepingPlace);
        jtfSettlementDefer.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nSettlementDeferDay));
        jtfIssuerSettlementDay.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nIssuerSettlementDay));
        // When not adding, numMinChange and nDecimal must be non-null. The value is rounded
        // half-up to the price decimals; for example, 0.125 with nDecimal 2 shows "0.13".
        jtfMinChange.setText((nAction == ACTION_ADD) ? "" : numMinChange.setScale(nDecimal, BigDecimal.ROUND_HALF_UP).toString());
        cboProductType.setSelectedKey((nAction == ACTION_ADD) ? null : String.valueOf(nType));
        // This selection fires itemStateChanged, which clears the nominal value text whenever an
        // item other than the placeholder is chosen.
        cboProductSubType.setSelectedKey((nAction == ACTION_ADD) ? null : String.valueOf(nProductSubType));
        cboProductTradingType.setSelectedKey((nAction == ACTION_ADD) ? null : String.valueOf(nTradingType));
        cboProductCurrency.setSelectedKey((nAction == ACTION_ADD) ? null : sCcy);
        cboValuationType.setSelectedKey((nAction == ACTION_ADD) ? null : String.valueOf(nValuationType));
        cboStatusType.setSelectedKey((nAction == ACTION_ADD) ? "1" : String.valueOf(nStatusType));

        jtfValuationOther.setText((nAction == ACTION_ADD) ? "" : sValuationOther);

        // Filled after the sub type is selected, because that selection clears the field;
        // reversing the order would lose the loaded nominal value.
        gtfNominalValue.setText((nAction != ACTION_ADD && numNominalValue != null) ? numNominalValue.toString() : "");
        // Visible only for sub type keys 2 or 3; later changes to the sub type are handled by
        // itemStateChanged.
        lblNominalValue.setVisible(nProductSubType != null &&
                (nProductSubType == 2 ||
                        nProductSubType == 3));
        gtfNominalValue.setVisible(nProductSubType != null &&
                (nProductSubType == 2 ||
                        nProductSubType == 3));
        //optional part
        cboIssuer.setSelectedKey((nAction == ACTION_ADD) ? null : sIssuer);
        cboSector.setSelectedKey((nAction == ACTION_ADD) ? null : String.valueOf(nSector));
        cboLocation.setSelectedKey((nAction == ACTION_ADD) ? null : String.valueOf(nLocation));
        cboMasterProduct.setSelectedKey((nAction == ACTION_ADD) ? null : sMasterProductCode);
        jtfISIN.setText((nAction == ACTION_ADD) ? "" : sISIN);
        jtfGuarantor.setText((nAction == ACTION_ADD) ? "" : sGuarantor);
        jtfUnit.setText((nAction == ACTION_ADD) ? "" : sUnit);
        jtfYear.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nYear));
        jtfMonth.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nMonth));
        jtfSort.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nSort));

        // The stored java.sql.Date values are copied into java.util.Date objects for the choosers;
        // a null date clears the chooser.
        btnDateSubscription.setDate((nAction != ACTION_ADD && dtSubscription != null) ? new java.util.Date(dtSubscription.getTime()) : null);
        btnDateFrom.setDate((nAction != ACTION_ADD && dtFrom != null) ? new java.util.Date(dtFrom.getTime()) : null);
        btnDateTo.setDate((nAction != ACTION_ADD && dtTo != null) ? new java.util.Date(dtTo.getTime()) : null);

        //fund extending
        cboCategoryType.setSelectedKey((nAction != ACTION_ADD && nCategoryType != null) ? String.valueOf(nCategoryType) : null);
        cboFundType.setSelectedKey((nAction != ACTION_ADD && nFundType != null) ? String.valueOf(nFundType) : null);
        cboClassType.setSelectedKey((nAction != ACTION_ADD && nClassType != null) ? String.valueOf(nClassType) : null);
        cboRatingType.setSelectedKey((nAction != ACTION_ADD && nRatingType != null) ? String.valueOf(nRatingType) : null);
        cboRiskType.setSelectedKey((nAction != ACTION_ADD && nRiskProfile != null) ? String.valueOf(nRiskProfile) : null);
        jtfSubscriptionFeeRate.setText((nAction == ACTION_ADD) ? "" : String.valueOf(numSubscriptionFeeRate));
        jtfRedemptionFeeRate.setText((nAction == ACTION_ADD) ? "" : String.valueOf(numRedemptionFeeRate));
        jtfMinInitSubAmt.setText((nAction == ACTION_ADD) ? "" : String.valueOf(numMinInitSubAmt));
        jtfMinSubAmt.setText((nAction == ACTION_ADD) ? "" : String.valueOf(numMinSubAmt));
        cbOnlineSubscription.setSelected((nAction == ACTION_ADD) ? false : bOnlineSubscription);
        cbOnlineViewable.setSelected((nAction == ACTION_ADD) ? false : bOnlineViewable);
        // A new product defaults to authorized, which keeps the Non-PI fields disabled and empty.
        cbAuthorized.setSelected((nAction == ACTION_ADD) ? true : bAuthorized);
        gtfNonPIAlert.setText((nAction != ACTION_ADD && nNonPIAlert != null) ? String.valueOf(nNonPIAlert) : "");
        gtfNonPICap.setText((nAction != ACTION_ADD && nNonPICap != null) ? String.valueOf(nNonPICap) : "");

        // Lock in Period
        cboLockInPeriodType.setSelectedKey((nAction != ACTION_ADD && nLockInPeriodType != null) ? String.valueOf(nLockInPeriodType) : null);
        jtfLockInPeriodCnt.setText((nAction == ACTION_ADD) ? "" : String.valueOf(nLockInPeriodCnt));

        this.nChg = (nAction != ACTION_ADD && nAction != ACTION_ADD_COPY) ? nChg : 0;

        //set read only/writeable
        setAccess();
    }

    public boolean isCancel() {
        // Read by the caller after the dialog closes; it is true only when Cancel was the last
        // button pressed.
        return bCancel;
    }

    /**
     * Product type keys 4, 5, 6 and 7 show the fund section; -1, the value before any selection,
     * hides it.
     */
    private boolean isAllowedProduct() {
        return nProductType == 5
                || nProductType == 4
                || nProductType == 6
                || nProductType == 7;
    }

    private boolean isOnlineViewable() {
        return cbOnlineViewable.isSelected();
    }

    private boolean isOnlineSubscriptionEnable() {
        return cbOnlineSubscription.isSelected();
    }

    /**
     * Shows or hides the 11 label and input pairs of the fund section together. Hiding a field
     * does not clear it, and submitAction still reads the fund values. The sub type row is shown
     * only for product type key 4 when feature 70810 is on, and hiding it also exempts it from the
     * mandatory check.
     */
    private void refreshFundSetting(boolean bEnable) {
        lblCategoryType.setVisible(bEnable);
        cboCategoryType.setVisible(bEnable);
        lblRatingType.setVisible(bEnable);
        cboRatingType.setVisible(bEnable);
        lblRiskType.setVisible(bEnable);
        cboRiskType.setVisible(bEnable);
        lblOnlineViewable.setVisible(bEnable);
        cbOnlineViewable.setVisible(bEnable);
        lblOnlineSubscription.setVisible(bEnable);
        cbOnlineSubscription.setVisible(bEnable);
        lblFundType.setVisible(bEnable);
        cboFundType.setVisible(bEnable);
        lblClassType.setVisible(bEnable);
        cboClassType.setVisible(bEnable);
        lblSubscriptionFeeRate.setVisible(bEnable);
        jtfSubscriptionFeeRate.setVisible(bEnable);
        lblRedemptionFeeRate.setVisible(bEnable);
        jtfRedemptionFeeRate.setVisible(bEnable);
        lblMinInitSubAmt.setVisible(bEnable);
        jtfMinInitSubAmt.setVisible(bEnable);
        lblMinSubAmt.setVisible(bEnable);
        jtfMinSubAmt.setVisible(bEnable);
        boolean bIsSubTypeShow = false;
        bIsSubTypeShow = controlMgr.isFeatureEnabled(70810);

        this.bIsSubTypeShow = bIsSubTypeShow;

        if (nProductType == 4 && bIsSubTypeShow) {
            lblSubType.setVisible(true);
            cboProductSubType.setVisible(true);
        } else {
            lblSubType.setVisible(false);
            cboProductSubType.setVisible(false);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            try {
                GESComboBox cbo = (GESComboBox) e.getSource();
                if (cbo.equals(cboProductType)) {
                    nProductType = cboProductType.getSelectedIntKey();
                    refreshFundSetting(isAllowedProduct());
                }
                else if(cbo.equals(cboProductSubType)){
                    // This uses the selected index, placeholder included, rather than the key. For
                    // example, choosing index 2 shows the nominal value and, by the next check,
                    // clears it.
                    if(cboProductSubType.getSelectedIndex()==2 || cboProductSubType.getSelectedIndex()==3){
                        lblNominalValue.setVisible(true);
                        gtfNominalValue.setVisible(true);
                    }else{
                        lblNominalValue.setVisible(false);
                        gtfNominalValue.setVisible(false);
                    }

                    // Any real selection clears the nominal value so that a value entered for
                    // another sub type is not sent.
                    if(cboProductSubType.getSelectedIndex()!=0){
                        gtfNominalValue.setText("");
                    }
                }
            } catch (Exception ex) {
                // Errors while refreshing are shown to the user rather than thrown out of the
                // event handler.
                Helper.error(this, "Error in refreshing filter list", ex, log);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JCheckBox) {
            JCheckBox actionButton = (JCheckBox) e.getSource();
            if (actionButton.equals(cbOnlineViewable)) {
                if (!isOnlineViewable() && isOnlineSubscriptionEnable()) {
                    cbOnlineSubscription.setSelected(false);
                }
            }
            else if(actionButton.equals(cbOnlineSubscription)) {
                if (isOnlineSubscriptionEnable() && !isOnlineViewable()) {
                    cbOnlineViewable.setSelected(true);
                }
            }
        }
    }
}
