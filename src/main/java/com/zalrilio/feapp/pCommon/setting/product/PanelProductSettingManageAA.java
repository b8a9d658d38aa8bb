/*
 * Builds and runs a Swing form that adds, edits or copies one product record and submits it to the
 * server through ProductWorker stored-procedure objects. The ControlManager constructor creates
 * and lays out the components. init(frame, controlMgr, log, nAction) then loads the combo lists
 * and wires the listeners, and setParameter fills the fields and applies the access rules for the
 * current action. Listeners keep dependent fields in step: valuation type drives the Other field,
 * the authorized box drives the Non-PI fields, product type and sub type show or hide rows, and
 * the two online boxes stay consistent. OK runs submitAction, which validates, builds
 * spProductManage wrapped in spProductStructuralManage, shows the server's reply and closes the
 * parent dialog only when the reply reports success.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.ProductWorker;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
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
 * The panel is its own ItemListener for the product type and sub type combos and its own
 * ActionListener for the two online check boxes. The nAction field, set in init, decides which
 * fields are editable and how values are preloaded and sent.
 */
public class PanelProductSettingManageAA extends com.zalrilio.feapp.ui.IFXPanel implements ItemListener, ActionListener, IPanelProductSettingManage {

    //action
    public static final int ACTION_ADD = 1;
    /**
     * Edit sends this code to the server unchanged, and setAccess locks the key fields (code,
     * type, sub type, trading type, currency, contract size, roundings) for it.
     */
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    /**
     * Copy is sent to the server as ACTION_ADD, but setParameter still preloads the supplied
     * values. Key fields stay editable and nChg is reset to 0.
     */
    public static final int ACTION_ADD_COPY = 4;
	/**
	 * Valuation type key that enables jtfValuationOther and makes it mandatory in submitAction.
	 * Any other key clears and disables that field.
	 */
	public static final int VALUATION_OTHER = 1;
    private JPanel pnlInput = null;
    private JPanel pnlControl = null;
    private JButton btnOK = null;
    private JButton btnCancel = null;
    private JPanel pnlMandatory = null;

    private JTextField jtfProductCode = null;
    private JTextField jtfMarketCode = null;
    private JTextField jtfProductDesc = null;
    private JTextField jtfProductDescCht = null;
    private JTextField jtfProductDescChs = null;
    private JTextField jtfProductFullDesc = null;
    private JTextField jtfExchange = null;
    private JTextField jtfContractSize = null;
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
    private JTextField jtfValuationOther = null;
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
     * Value handed in through setParameter and sent back unchanged in spProductManage.nChg. It is
     * forced to 0 for add and copy.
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
    private GESTextField gtfNonPIAlert = null;
    private GESTextField gtfNonPICap = null;

    /**
     * Holds the last button pressed: true after Cancel, false after OK, including an OK whose
     * submit failed validation or was rejected by the server. isCancel reports this value.
     */
    private boolean bCancel = false;
    /**
     * One of the ACTION_* codes, stored by init before setParameter or setAccess run, since both
     * branch on it.
     */
    private int nAction;

    /**
     * Copy of feature flag 70810 taken during refreshFundSetting. The visibility decision itself
     * uses the local variable there.
     */
    private boolean bIsSubTypeShow = false;

    /**
     * Fields checked in list order on every submit; only the first empty one is reported. Three
     * entries are skipped when their condition does not apply: Other, Sub Type and Nominal Value.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponent = null;
    /**
     * Category, rating and risk combos, required only while the online subscription box is
     * checked.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponentOnlineSub = null;
    private ArrayList<MandatoryComponent> listMandatoryComponentFund = null;
    /**
     * Non-PI alert and cap, required only while the authorized box is unchecked.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponentAuthorized = null;
    /**
     * Cached product type key, updated when the product type combo fires a selection and again at
     * submit. isAllowedProduct reads it, and -1 matches none of the fund-enabled keys.
     */
    private int nProductType = -1;
    private int nProductSubType = -1;
    private int nProductTradingType = -1;

    private javax.swing.JLabel lblCategoryType = null;
    private javax.swing.JLabel lblRatingType = null;
    private javax.swing.JLabel lblRiskType = null;
    private javax.swing.JLabel lblFundType = null;
    private javax.swing.JLabel lblClassType = null;
    private javax.swing.JLabel lblSubscriptionFeeRate = null;
    private javax.swing.JLabel lblRedemptionFeeRate = null;
    private javax.swing.JLabel lblMinInitSubAmt = null;
    private javax.swing.JLabel lblMinSubAmt = null;
    private javax.swing.JLabel lblOnlineViewable = null;
    private javax.swing.JLabel lblOnlineSubscription = null;
    private javax.swing.JLabel lblSubType = null;
    private javax.swing.JLabel lblLockInPeriodType = null;
    private javax.swing.JLabel lblLockInPeriodCnt = null;
    private GESComboBox cboLockInPeriodType = null;
    private JTextField jtfLockInPeriodCnt = null;
    private JLabel lblNominalValue=null;
    private GESTextField gtfNominalValue=null;

    /**
     * Builds no components and sets no ControlManager; only the ControlManager constructor runs
     * jbInit.
     */
    public PanelProductSettingManageAA() {
    }

    /**
     * controlMgr is assigned before jbInit because setupMainLayout, reached from jbInit, queries
     * controlMgr.isFeatureEnabled. Any exception from construction is printed and not rethrown.
     */
    public PanelProductSettingManageAA(ControlManager controlMgr) {
        try {
            this.controlMgr = controlMgr;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates every component, the three validation lists that are checked, the panels and the
     * buttons, then calls setupMainLayout. Combo contents are not loaded here; init does that once
     * a ControlManager session is available.
     */
    private void jbInit() throws Exception {
        /**
         * >> init Components
         */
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

        cboProductType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductSubType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductTradingType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductCurrency = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboValuationType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboTotalAmtRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboUnitRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboPriceRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboStatusType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        // Selecting key 1 enables Other. Any other key empties and disables it, so no stale Other
        // text is sent with a different frequency. The listener body runs only on later selection
        // events, after jtfValuationOther below has been created.
        cboValuationType.addItemListener(new java.awt.event.ItemListener() {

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

        // These optional combos are marked non-mandatory on the combo itself. Mandatory fields
        // rely on the lists below for checking.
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
        // Authorized starts checked, matching the add default in setParameter, so the Non-PI
        // fields start disabled.
        cbAuthorized.setSelected(true);
        // Checking Authorized clears and disables both Non-PI fields, so an authorized product
        // submits null alert and cap. Unchecking re-enables them, and submitAction then requires
        // both.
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
        gtfNominalValue=new GESTextField();

        lblCategoryType = new javax.swing.JLabel("Category");
        lblRatingType = new javax.swing.JLabel("Rating");
        lblRiskType = new javax.swing.JLabel("Risk Category");
        lblSubType=new javax.swing.JLabel("Sub Type*");
        lblFundType = new javax.swing.JLabel("(F)Fund Type");
        lblClassType = new javax.swing.JLabel("(F)Share Class");
        lblSubscriptionFeeRate = new javax.swing.JLabel("(F)Sub Fee Rate, %");
        lblRedemptionFeeRate = new javax.swing.JLabel("(F)Red Fee Rate, %");
        lblMinInitSubAmt = new javax.swing.JLabel("(F)Min Init Sub Amt");
        lblMinSubAmt = new javax.swing.JLabel("(F)Min Sub Amt");
        lblOnlineViewable = new javax.swing.JLabel("(F)Online Viewable");
        lblOnlineSubscription = new javax.swing.JLabel("(F)Online Subscription");
        lblNominalValue=new JLabel("Nominal Value*");
        // Order matters: submitAction walks the list front to back and stops at the first empty
        // entry. For example, with both Product Code and Currency empty, only "Missing Product
        // Code" is shown.
        listMandatoryComponent = new ArrayList<MandatoryComponent>();
        listMandatoryComponent.add(new MandatoryComponent("Product Code", "Missing Product Code", jtfProductCode));
        listMandatoryComponent.add(new MandatoryComponent("Desc (Report)", "Missing Desc (Report)", jtfProductDesc));
        listMandatoryComponent.add(new MandatoryComponent("Product Type", "Missing Product Type", cboProductType));
        listMandatoryComponent.add(new MandatoryComponent("Sub Type", "Missing Sub Type", cboProductSubType));
        listMandatoryComponent.add(new MandatoryComponent("Nominal Value", "Missing Nominal Value", gtfNominalValue));
        listMandatoryComponent.add(new MandatoryComponent("Trading Type", "Missing Trading Type", cboProductTradingType));
        listMandatoryComponent.add(new MandatoryComponent("Currency", "Missing Currency", cboProductCurrency));
        listMandatoryComponent.add(new MandatoryComponent("Contract Size", "Missing Contract Size", jtfContractSize));
        listMandatoryComponent.add(new MandatoryComponent("Price Decimal", "Missing Amount Decimal", jtfAmountDecimal));
        listMandatoryComponent.add(new MandatoryComponent("Unit Decimal", "Missing Unit Decimal", jtfUnitDecimal));
        listMandatoryComponent.add(new MandatoryComponent("Amount Rounding", "Missing Amount Rounding", cboPriceRoundType));
        listMandatoryComponent.add(new MandatoryComponent("Unit Rounding", "Missing Unit Rounding", cboUnitRoundType));
        listMandatoryComponent.add(new MandatoryComponent("Total Amount Rounding", "Missing Total Amount Rounding", cboTotalAmtRoundType));
        listMandatoryComponent.add(new MandatoryComponent("Min Change", "Missing Min Change", jtfMinChange));
        listMandatoryComponent.add(new MandatoryComponent("Settlement Day", "Missing Settlement Day", jtfSettlementDefer));
        listMandatoryComponent.add(new MandatoryComponent("Valuation Frequency", "Missing Valuation Frequency", cboValuationType));
        // Other is listed as mandatory, but submitAction skips it unless the valuation type key is
        // VALUATION_OTHER.
        listMandatoryComponent.add(new MandatoryComponent("Other", "Missing Other", jtfValuationOther));
        listMandatoryComponent.add(new MandatoryComponent("Sort Order", "Missing Sort Order", jtfSort));
        listMandatoryComponent.add(new MandatoryComponent("Status", "Missing Status", cboStatusType));

        listMandatoryComponentOnlineSub = new ArrayList<MandatoryComponent>();
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Category Type", "Missing Category Type", cboCategoryType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Rating Type", "Missing Rating Type", cboRatingType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Risk Type", "Missing Risk Type", cboRiskType));
        listMandatoryComponentFund = new ArrayList<MandatoryComponent>();
        listMandatoryComponentFund.add(new MandatoryComponent("Fund Type", "Missing Fund Type", cboFundType));
        listMandatoryComponentFund.add(new MandatoryComponent("Class Type", "Missing Class Type", cboClassType));
        listMandatoryComponentFund.add(new MandatoryComponent("Subscription Fee", "Missing Subscription Fee Rate", jtfSubscriptionFeeRate));
        listMandatoryComponentFund.add(new MandatoryComponent("Redemption Fee", "Missing Redemption Fee Rate", jtfRedemptionFeeRate));
        listMandatoryComponentFund.add(new MandatoryComponent("Minimum Initial Subscription Amount", "Missing Minimum Initial Subscription Amount", jtfMinInitSubAmt));
        listMandatoryComponentFund.add(new MandatoryComponent("Minimum Subscription Amount", "Missing Minimum Subscription Amount", jtfMinSubAmt));
        listMandatoryComponentAuthorized = new ArrayList<MandatoryComponent>();
        listMandatoryComponentAuthorized.add(new MandatoryComponent("Non-PI Alert", "Missing Non-PI Alert", gtfNonPIAlert));
        listMandatoryComponentAuthorized.add(new MandatoryComponent("Non-PI Cap", "Missing Non-PI Cap", gtfNonPICap));
        lblLockInPeriodType = new JLabel("Lock in Unit Type");
        lblLockInPeriodCnt = new JLabel("Lock in Period");
        cboLockInPeriodType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboLockInPeriodType.setMandatory(false);
        jtfLockInPeriodCnt = new JTextField();
        /**
         * >> init Panels
         */
        pnlMandatory = new JPanel(new GridLayout(24, 2, 5, 5));
        pnlOptional = new JPanel(new GridLayout(1, 2, 5, 5));
        // Holds 18 label/field pairs, or 20 when feature 20003 adds the lock-in rows; unused rows
        // stay empty.
        pnlOptional1 = new JPanel(new GridLayout(24, 2, 5, 5));
        // Holds the 11 fund-related pairs within its 21 rows.
        pnlOptional2 = new JPanel(new GridLayout(21, 2, 5, 5));
        pnlInput = new JPanel(new BorderLayout(5, 5));
        pnlControl = new JPanel(new FlowLayout());


        /**
         * >> init Button
         */
        btnOK = new JButton("OK");
        btnCancel = new JButton("Cancel");

        // OK passes false so btnActionPerformed records "not cancelled" and runs submitAction.
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnActionPerformed(false);
            }
        });

        // Cancel passes true, which only records the flag and closes the parent dialog without
        // submitting.
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnActionPerformed(true);
            }
        });

        setupMainLayout();
    }

    /**
     * Stores the flag that isCancel returns, then either closes the dialog or submits. Any
     * exception thrown by submitAction is caught here and shown through Helper.error with the
     * panel's logger. That includes NumberFormatException from parsing a field and any server call
     * error.
     */
    private void btnActionPerformed(boolean bCancel) {
        this.bCancel = bCancel;

        if (bCancel) {
            com.zalrilio.feapp.util.Helper.disposeParentDialog(this);
        } else {
            try {
                submitAction();
            } catch (Exception ex) {
                com.zalrilio.feapp.util.Helper.error(this, "Error in managing product", ex, log);
            }
        }
    }

    /**
     * Validation and submission in order: base mandatory fields, online subscription fields, then
     * Non-PI fields. Each failure shows one message and returns with the dialog still open. The
     * dialog is closed only after the server reports success.
     */
    private void submitAction() throws Exception {
        // submit to server
        if (bCancel) {
            return;
        }

        boolean bPass = true;
        // An empty field fails unless one of three exemptions applies: Other with a valuation key
        // other than 1, sub type while its combo is hidden, or nominal value while hidden. For
        // example, valuation key 2 with Other empty passes, while key 1 with Other empty shows
        // "Missing Other".
        for (int i = 0; i < listMandatoryComponent.size(); i++) {
            // check for mandatory
            if (listMandatoryComponent.get(i).isEmpty() && !((listMandatoryComponent.get(i).getComponent() == jtfValuationOther && cboValuationType.getSelectedIntKey() != VALUATION_OTHER) ||
                             (listMandatoryComponent.get(i).getComponent()==cboProductSubType && !cboProductSubType.isVisible())||
                             (listMandatoryComponent.get(i).getComponent()==gtfNominalValue && !gtfNominalValue.isVisible()))) {
                JOptionPane.showMessageDialog(this, listMandatoryComponent.get(i).getWarning(), listMandatoryComponent.get(i).getWarningTitle(),JOptionPane.ERROR_MESSAGE);
                bPass = false;
                break;
            }
        }

        // Values are read before the bPass check, so nProductType, nProductSubType and
        // nProductTradingType are refreshed from the combos even when validation has just failed.
        String sProductCode = jtfProductCode.getText();
        String sMarketCode = jtfMarketCode.getText();
        String sDescription = jtfProductDesc.getText();
        String sDescriptionCht = jtfProductDescCht.getText();
        String sDescriptionChs = jtfProductDescChs.getText();
        String sFullDescription = jtfProductFullDesc.getText();
        String sExchange = jtfExchange.getText();
        nProductType = cboProductType.getSelectedIntKey();
        nProductSubType=cboProductSubType.getSelectedIntKey();
        String sNominalValue= gtfNominalValue.getText();
        nProductTradingType = cboProductTradingType.getSelectedIntKey();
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
        int nSector = cboSector.getSelectedIntKey();
        int nLocation = cboLocation.getSelectedIntKey();
        String sSeriesCode = cboMasterProduct.getSelectedKey();
        String sMasterProductCode = cboMasterProduct.getSelectedKey();
        // Returning here, after the warning dialog, leaves all input untouched so the user can
        // correct it and press OK again.
        if (!bPass) {
            return;
        }

        String sSettlementPlace = jtfSettlementPlace.getText();
        String sSafekeepingPlace = jtfSafekeepingPlace.getText();
        String sISIN = jtfISIN.getText();
        String sGuarantor = jtfGuarantor.getText();
        String sUnit = jtfUnit.getText();
        String sYear = jtfYear.getText();
        String sMonth = jtfMonth.getText();
        // Each picked date is converted to java.sql.Date with the same millisecond value. An
        // unpicked button gives null.
        Date dtSubscription = (btnDateSubscription.getDate() == null ? null : new Date(btnDateSubscription.getDate().getTime()));
        Date dtFrom = (btnDateFrom.getDate() == null ? null : new Date(btnDateFrom.getDate().getTime()));
        Date dtTo = (btnDateTo.getDate() == null ? null : new Date(btnDateTo.getDate().getTime()));
        int nCategoryType = cboCategoryType.getSelectedIntKey();
        int nFundType = cboFundType.getSelectedIntKey();
        int nClassType = cboClassType.getSelectedIntKey();
        int nRatingType = cboRatingType.getSelectedIntKey();
        int nRiskType = cboRiskType.getSelectedIntKey();
        String sSubscriptionFeeRate = jtfSubscriptionFeeRate.getText();
        String sRedemptionFeeRate = jtfRedemptionFeeRate.getText();
        String sMinInitSubAmt = jtfMinInitSubAmt.getText();
        String sMinSubAmt = jtfMinSubAmt.getText();
        boolean bAuthorized = cbAuthorized.isSelected();
        String sNonPIAlert = gtfNonPIAlert.getText();
        String sNonPICap = gtfNonPICap.getText();
        Integer nLockInPeriodType = cboLockInPeriodType.getSelectedIntegerKey();
        String sLockInPeriodCnt = jtfLockInPeriodCnt.getText();
        bPass = true;
         // Only a checked online subscription box makes category, rating and risk required. The
         // first empty one is reported and submission stops.
         if (isOnlineSubscriptionEnable()) {
             for (int i = 0; i < listMandatoryComponentOnlineSub.size(); i++) {
                 // check for mandatory
                 if (listMandatoryComponentOnlineSub.get(i).isEmpty()) {
                     JOptionPane.showMessageDialog(this, listMandatoryComponentOnlineSub.get(i).getWarning(), listMandatoryComponentOnlineSub.get(i).getWarningTitle(),JOptionPane.ERROR_MESSAGE);
                     bPass = false;
                     break;
                 }
             }
             if (!bPass) {
                 return;
             }
        }
         // An unauthorized product needs both Non-PI values, and the alert may not exceed the cap.
         // For example, alert 50 with cap 40 is rejected, while 40 with cap 40 passes.
         if(!bAuthorized){
             for(int i=0;i<listMandatoryComponentAuthorized.size();i++){
                 if(listMandatoryComponentAuthorized.get(i).isEmpty()){
                     JOptionPane.showMessageDialog(this, listMandatoryComponentAuthorized.get(i).getWarning(), listMandatoryComponentAuthorized.get(i).getWarningTitle(),JOptionPane.ERROR_MESSAGE);
                     return;
                 }
             }
             // Both texts are known to be non-empty here. A value that is not a whole number
             // throws NumberFormatException, which btnActionPerformed reports.
             Integer nNonPIAlert=new Integer(sNonPIAlert);
             Integer nNonPICap=new Integer(sNonPICap);
             if(nNonPIAlert>nNonPICap){
                 JOptionPane.showMessageDialog(this,"Non-PI alert cannot be larger than Non-PI Cap","Non-PI alert cannot be larger than Non-PI Cap",JOptionPane.ERROR_MESSAGE);
                 return;
             }
         }
         
        // Qualified creation binds the inner spProductManage class to the ProductWorker instance
        // returned by the ControlManager.
        ProductWorker.spProductManage spBase = controlMgr.getProductWorker().new spProductManage();

        spBase.sSessionID = controlMgr.getSessionID();
        // A copy is submitted as a plain add, for example nAction 4 becomes 1. Edit and delete
        // codes pass through unchanged.
        spBase.nAction = (nAction == ACTION_ADD_COPY ? ACTION_ADD : nAction);
        spBase.sProductCode = sProductCode;
        spBase.sDescription = sDescription;
        // Optional texts are sent as null when empty, not as empty strings.
        spBase.sDescriptionCht = sDescriptionCht.length() < 1 ? null : sDescriptionCht;
        spBase.sDescriptionChs = sDescriptionChs.length() < 1 ? null : sDescriptionChs;
        spBase.sFullDescription = sFullDescription.length() < 1 ? null : sFullDescription;
        spBase.nSector = nSector;
        spBase.nLocation = nLocation;
        spBase.sExchange = sExchange.length() < 1 ? null : sExchange;
        spBase.nType = nProductType;
        // Sub type is sent only for product type key 4 and is null for every other type, whatever
        // the hidden combo still holds.
        spBase.nProductSubType=(cboProductType.getSelectedIntKey()==4?new Integer(nProductSubType):null);
        spBase.nTradingType = nProductTradingType;
        // Nominal value is parsed only while its field is visible; the mandatory check has already
        // ensured it is not empty then. When hidden it is sent as null.
        spBase.numNominalValue=gtfNominalValue.isVisible()?new BigDecimal(sNominalValue):null;
        // Contract size, min change, price decimal, unit decimal and settlement day are all in the
        // base mandatory list, so they are non-empty here. A value that is still not a number
        // throws and ends the submit through btnActionPerformed.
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
        spBase.sSettlement = sSettlementPlace.length() < 1 ? null : sSettlementPlace;
        spBase.sSafeKeeping = sSafekeepingPlace.length() < 1 ? null : sSafekeepingPlace;
        spBase.sCcy = sCcy;
        spBase.sUnit = (sUnit.length() < 1 ? null : sUnit);
        // Year and month are optional: an empty field gives null, otherwise the text is parsed as
        // an integer.
        spBase.nYear = (sYear.length() < 1 ? null : new Integer(sYear));
        spBase.nMonth = (sMonth.length() < 1 ? null : new Integer(sMonth));
        
        spBase.dtFrom = dtFrom;
        spBase.dtTo = dtTo;
        spBase.nValuationScheduleType = nValuationType;
        spBase.sValuationOther = sValuationOther;
        // Read from the check box at submit time, after actionPerformed has kept it consistent
        // with the online subscription box.
        spBase.bOnlineView = this.isOnlineViewable();
        spBase.sMasterProductCode = sMasterProductCode;
        spBase.sSeriesCode = sSeriesCode;
        spBase.bAuthorized=bAuthorized;
        // Authorized products reach this with both fields cleared by the check box listener, so
        // they send null alert and cap.
        spBase.nNonPISubscriberAlert=(sNonPIAlert.length()<1? null:new Integer(sNonPIAlert));
        spBase.nNonPISubscriberCap=(sNonPICap.length()<1? null:new Integer(sNonPICap));
        // Sort is mandatory, so the text is non-empty before it is parsed.
        spBase.nSort = new Integer(sSort);
        // Echoes the value captured by setParameter: the loaded value for edit, 0 for add and
        // copy.
        spBase.nChg = nChg;
        spBase.sISIN=(sISIN.length()<1? null:sISIN);
        spBase.nStatus=nStatusType;
        // The field labelled Bloomberg Ticker is sent as the Bloomberg symbol, or null when empty.
        spBase.sBloombergSymbol = (sMarketCode.length() < 1 ? null : sMarketCode);
        
        
        // The structural call is built on top of spBase, so all base values set above travel with
        // it in one server call.
        ProductWorker.spProductStructuralManage sp = controlMgr.getProductWorker().new spProductStructuralManage(spBase);
        sp.nFundType = nFundType;
        sp.nClassType = nClassType;
        sp.nRatingType = nRatingType;
        sp.nCategoryType = nCategoryType;
        sp.nRiskType = nRiskType;
        // Index 0 means no issuer was chosen, so null is sent instead of the combo's value.
        sp.sIssuer = (cboIssuer.getSelectedIndex() == 0 ? null : sIssuer);
        sp.sGuarantor = (sGuarantor.length() < 1 ? null : sGuarantor);
        sp.dtIOPStart = dtSubscription;
        // These four structural values are always sent as the same constants from this form.
        sp.bEC = false;
        sp.nClearFund = 0;
        sp.nGrossNet = 0;
        sp.nOpenCloseEnd = 0;
        sp.bOnlineSubscription = this.isOnlineSubscriptionEnable();
        // Fund fee and amount fields are optional here: an empty text gives null, otherwise the
        // text is parsed as a BigDecimal.
        sp.numSubscriptionFeeRate = (sSubscriptionFeeRate.length() > 0 ? new BigDecimal(sSubscriptionFeeRate) : null);
        sp.numRedemptionFeeRate = (sRedemptionFeeRate.length() > 0 ? new BigDecimal(sRedemptionFeeRate) : null);
        sp.numMinInitSubAmt = (sMinInitSubAmt.length() > 0 ? new BigDecimal(sMinInitSubAmt) : null);
        sp.numMinSubAmt = (sMinSubAmt.length() > 0 ? new BigDecimal(sMinSubAmt) : null);        
        sp.nIssuerSettlementDay = (sIssuerSettlementDay.length() < 1 ? null : new Integer(sIssuerSettlementDay));        
        // Lock-in values are sent only when feature 20003 is on, the same flag that decides
        // whether setupMainLayout adds the lock-in rows.
        if (controlMgr.isFeatureEnabled(20003)) {
            sp.nLockInPeriodCnt = (sLockInPeriodCnt.length() < 1 ? null : new Integer(sLockInPeriodCnt));
            sp.nLockInPeriodType = nLockInPeriodType;
        }

        // The first result row carries the server message in sResult and the outcome in bSuccess.
        // The dialog title depends on add/copy versus other actions, and the message type follows
        // bSuccess. A failed or missing row returns and keeps the dialog open, so closing below
        // happens only on success.
        FXResultSet rst = sp.getFXResultSet();
        if (rst.next()) {
            JOptionPane.showMessageDialog(this,rst.getString("sResult"),(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY)?"Product Add":"Product Update" , (rst.getBoolean("bSuccess")?JOptionPane.INFORMATION_MESSAGE:JOptionPane.ERROR_MESSAGE));
            if (!rst.getBoolean("bSuccess")) {
                return;
            }
        } else {
            JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated",JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // dispose
        com.zalrilio.feapp.util.Helper.disposeParentDialog(this);

    }

    /**
     * Adds each label and then its field, so GridLayout, which fills row by row, puts every label
     * beside its component. Inserting or removing a single component shifts every pair after it.
     * Reads controlMgr feature flags, so controlMgr must be set first.
     */
    @Override
    public void setupMainLayout() {
        /**
         * >> Panel Input >> Mandatory
         */
        this.setLayout(new BorderLayout());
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
        // Sub type and nominal value rows exist only with feature 70810. Without it those
        // components are never added, though they stay in the mandatory list and are exempt there
        // only while hidden.
        if(controlMgr.isFeatureEnabled(70810)){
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
       
        /**
         * >> Panel Input >> Optional
         */

       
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
        // Lock-in rows are added only when feature 20003 is on, matching the condition under which
        // submitAction sends lock-in values.
        if(controlMgr.isFeatureEnabled(20003)){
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

        // Preferred sizes fix the column widths and heights; the second optional panel is shorter
        // because it holds fewer rows.
        pnlMandatory.setPreferredSize(new Dimension(330, 650));
        pnlOptional1.setPreferredSize(new Dimension(330, 650));
        pnlOptional2.setPreferredSize(new Dimension(330, 550));

        // The two optional panels sit side by side in pnlOptional's one-row, two-column grid, to
        // the right of the mandatory panel.
        pnlOptional.add(pnlOptional1);
        pnlOptional.add(pnlOptional2);
        pnlInput.add(pnlMandatory, BorderLayout.WEST);
        pnlInput.add(pnlOptional, BorderLayout.EAST);


        /**
         * >> Panel Control
         */
        pnlControl.add(btnOK);
        pnlControl.add(btnCancel);

        // Inputs go to the north area and the buttons fill the center area below them.
        add(pnlInput, BorderLayout.NORTH);
        add(pnlControl, BorderLayout.CENTER);
    }

    /**
     * Must run before setParameter: it stores the action used by setParameter and setAccess and
     * loads every combo list that setParameter selects from. For ACTION_ADD it calls setParameter
     * itself. For other actions the fields stay empty until setParameter is called.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr, Logger log, int nAction) throws Exception {
        // The two-argument init stores the frame and ControlManager, which every list lookup below
        // uses.
        this.init(frame, controlMgr);
        this.log = log;
        this.nAction = nAction;

        // Helper.setTextFieldProp configures each field with a JTextFieldLimitDoc kind: TEXT for
        // free text, INTEGER for counts and days, NUMERIC for min change.
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfProductCode, "Product Code", JTextFieldLimitDoc.TEXT, "Product Code", "Product Code");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfMarketCode, "Market Code", JTextFieldLimitDoc.TEXT, "Market Code", "Market Code");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfProductDesc, "Product Desc", JTextFieldLimitDoc.TEXT, "Product Desc", "Product Desc");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfProductDescCht, "Product Desc", JTextFieldLimitDoc.TEXT, "Product Desc", "Product Desc");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfProductDescChs, "Product Desc", JTextFieldLimitDoc.TEXT, "Product Desc", "Product Desc");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfProductFullDesc, "Product Full Desc", JTextFieldLimitDoc.TEXT, "Product Full Desc", "Product Full Desc");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfExchange, "Exchange", JTextFieldLimitDoc.TEXT, "Exchange", "Exchange");

        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfContractSize, "Contract Size", JTextFieldLimitDoc.INTEGER, "Contract Size", "Contract Size");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfAmountDecimal, "Decimal", JTextFieldLimitDoc.INTEGER, "Decimal", "Decimal");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfUnitDecimal, "Decimal", JTextFieldLimitDoc.INTEGER, "Decimal", "Decimal");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfMinChange, "Min Change", JTextFieldLimitDoc.NUMERIC, "Min Change", "Min Change");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfSettlementDefer, "Settlement Defer", JTextFieldLimitDoc.INTEGER, "Settlement Defer", "Settlement Defer");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfIssuerSettlementDay, "Issuer Settlement Day", JTextFieldLimitDoc.INTEGER, "Issuer Settlement Day", "Issuer Settlement Day");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfValuationOther, "Valuation Other", JTextFieldLimitDoc.TEXT, "Valuation Other", "Valuation Other");

        // setData fills each combo from a server list, naming two columns of the list for the
        // combo.
        cboIssuer.setData(controlMgr.getProductWorker().getFundHouseList(), "sFHCode", "sFHCode");
        cboProductType.setData(controlMgr.getProductWorker().getProductTypeList(), "nType", "sDescription");
        cboProductSubType.setData(controlMgr.getProductWorker().getProductSubTypeList(),"nType","sDescription");
        // Clears the sub type selection right after loading so no sub type is preselected.
        cboProductSubType.setSelectedKey(null);
        cboProductTradingType.setData(controlMgr.getProductWorker().getProductTradingTypeList(), "nType", "sCode");
        cboProductCurrency.setData(controlMgr.getProductWorker().getProductCurrencyList(), "sCcy", "sCcy");
        // The same rounding list is loaded three times, once for each rounding combo, so each
        // keeps its own selection.
        cboPriceRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboUnitRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboTotalAmtRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboSector.setData(controlMgr.getProductWorker().getProductSectorList(), "nType", "sDescription");
        cboLocation.setData(controlMgr.getProductWorker().getProductLocationList(), "nType", "sDescription");
        cboMasterProduct.setData(controlMgr.getProductWorker().getProductMasterList(null, null, null, -1), "sMasterProductCode", "sMasterProductCode");
        cboStatusType.setData(controlMgr.getProductWorker().getProductStatusTypeList(), "nStatus", "sDescription");

        // Clears the optional combo selections so they start unselected until setParameter sets
        // them.
        cboIssuer.setSelectedKey(null);
        cboSector.setSelectedKey(null);
        cboLocation.setSelectedKey(null);
        cboMasterProduct.setSelectedKey(null);
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfSettlementPlace, "Settlement Place", JTextFieldLimitDoc.TEXT, "Settlement Place", "Settlement Place");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfSafekeepingPlace, "Safekeeping Place", JTextFieldLimitDoc.TEXT, "Safekeeping Place", "Safekeeping Place");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfISIN, "ISIN", JTextFieldLimitDoc.TEXT, "ISIN", "ISIN");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfGuarantor, "Guarantor", JTextFieldLimitDoc.TEXT, "Guarantor", "Guarantor");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfUnit, "Unit", JTextFieldLimitDoc.TEXT, "Unit", "Unit");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfYear, "Year", JTextFieldLimitDoc.INTEGER, "Year", "Year");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfMonth, "Month", JTextFieldLimitDoc.INTEGER, "Month", "Month");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfSort, "Sort", JTextFieldLimitDoc.INTEGER, "Sort", "Sort");
        cboCategoryType.setData(controlMgr.getProductWorker().getProductCategoryList(), "nType", "sCode");
        cboFundType.setData(controlMgr.getProductWorker().getProductFundTypeList(), "nType", "sCode");
        cboClassType.setData(controlMgr.getProductWorker().getProductClassTypeList(), "nType", "sCode");
        cboRatingType.setData(controlMgr.getProductWorker().getProductRatingList(), "nType", "sCode");
        cboRiskType.setData(controlMgr.getProductWorker().getProductRiskList(), "nType", "sCode");
        cboValuationType.setData(controlMgr.getProductWorker().getProductValuationList(), "nType", "sCode");

        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfSubscriptionFeeRate, "Subscription Fee", JTextFieldLimitDoc.NUMERIC, "Subscription Fee", "Subscription Fee");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfRedemptionFeeRate, "Redemption Fee", JTextFieldLimitDoc.NUMERIC, "Redemption Fee", "Redemption Fee");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfMinInitSubAmt, "Min Subscription Amt", JTextFieldLimitDoc.NUMERIC, "Min Subscription Amt", "Min Subscription Amt");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfMinSubAmt, "Min Subscription Amt", JTextFieldLimitDoc.NUMERIC, "Min Subscription Amt", "Min Subscription Amt");
        com.zalrilio.feapp.util.Helper.setTextFieldProp(jtfLockInPeriodCnt, "Lock in Period", JTextFieldLimitDoc.INTEGER, "Lock in Period", "Lock in Period");
        cboLockInPeriodType.setData(controlMgr.getProductWorker().getLockInPeriodTypeList(), "nType", "sCode");
        cboLockInPeriodType.setSelectedKey(null);
        // Dates start empty; submitAction turns an empty date button into null.
        btnDateSubscription.setDate(null);
        btnDateFrom.setDate(null);
        btnDateTo.setDate(null);

        // The Non-PI and nominal value fields are bound through GESTextField.init to
        // dbo_tblProduct column definitions from the ControlManager's table definition.
        gtfNonPIAlert.init(controlMgr.getTableDefinition().new dbo_tblProduct(40), false, null);
        gtfNonPICap.init(controlMgr.getTableDefinition().new dbo_tblProduct(41), false, null);
        gtfNominalValue.init(controlMgr.getTableDefinition().new dbo_tblProduct(35), false, null);
        
        // Listeners are registered only after every list is loaded, so loading the combos does not
        // reach itemStateChanged or actionPerformed.
        cbOnlineViewable.addActionListener(this);
        cbOnlineSubscription.addActionListener(this);
        cboProductType.addItemListener(this);
        cboProductSubType.addItemListener(this);
        cboProductTradingType.addItemListener(this);
        // An add starts from blanks: most arguments are ignored for ACTION_ADD, -1 leaves the
        // rounding combos unselected, and authorized is passed as true. setParameter then calls
        // setAccess.
        if (nAction == ACTION_ADD) {
            setParameter(null, null, null, null, null, null, null, null, null, null, null, -1, null, null, -1, null, -1, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false, false, null, null, true, null, null, null, null, null, null, null, null, -1);
        }
    }

    /**
     * Only stores the frame and ControlManager. Lists and listeners are set up by the
     * four-argument init.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.controlMgr = controlMgr;
        this.frame = frame;
    }

    /**
     * Key fields are editable only for add and copy: code, currency, trading type, type, sub type,
     * contract size and the three roundings. Everything else is always editable. Ends by showing
     * or hiding the fund rows for the cached product type.
     */
    public void setAccess() {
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
        // Non-PI fields are enabled only while Authorized is unchecked, matching the check box
        // listener.
        gtfNonPIAlert.setEnabled(!cbAuthorized.isSelected());
        gtfNonPICap.setEnabled(!cbAuthorized.isSelected());
        cboLockInPeriodType.setEnabled(true);
        jtfLockInPeriodCnt.setEditable(true);
        // isAllowedProduct reads nProductType, so the fund rows follow the most recently cached
        // product type.
        refreshFundSetting(isAllowedProduct());
    }

    /**
     * Loads one product into the form, or blanks and defaults when nAction is ACTION_ADD. For add,
     * code, descriptions and the like become "", contract size "1", status key "1" and Authorized
     * checked. Copy and edit show the supplied values; copy and add reset nChg to 0. Must follow
     * init and ends with setAccess.
     */
    @Override
    public void setParameter(String sProductCode, String sMarketCode, String sDescription, String sDescriptionCht
            , String sDescriptionChs,
            String sFullDescription, String sExchange, Integer nType, Integer nProductSubType,BigDecimal numNominalValue,Integer nTradingType, int nContractSize, BigDecimal numMinChange,
            Integer nDecimal, int nPriceRoundType, Integer nQuantityDecimal, int nUnitRoundType,
            int nTotalAmtRoundType, String sSettlementPlace, String sSafekeepingPlace, Integer nSettlementDeferDay, String sIssuer, Integer nIssuerSettlementDay, String sISIN, String sGuarantor, String sCcy, String sUnit,
            Integer nYear, Integer nMonth, Date dtSubscription, Date dtFrom, Date dtTo, Integer nCategoryType, Integer nFundType, Integer nClassType,
            Integer nRatingType, Integer nRiskProfile, Integer nValuationType, String sValuationOther, Integer nSubscriptionFeeType, BigDecimal numSubscriptionFeeRate, BigDecimal numRedemptionFeeRate,
            BigDecimal numMinInitSubAmt, BigDecimal numMinSubAmt, boolean bOnlineViewable, boolean bOnlineSubscription,
            boolean bOnline, Integer nSort, Integer nChg, boolean bAuthorized, Integer nNonPIAlert, Integer nNonPICap, Integer nSector,
            Integer nLocation, String sSeriesCode, String sMasterProductCode, Integer nLockInPeriodType,
            Integer nLockInPeriodCnt, Integer nStatusType
            ) {

        /**
         * >> Panel Input >> Mandatory
         */
        jtfProductCode.setText(nAction == ACTION_ADD ? "" : sProductCode);
        jtfMarketCode.setText(nAction == ACTION_ADD ? "" : sMarketCode);
        jtfProductDesc.setText(nAction == ACTION_ADD ? "" : sDescription);
        jtfProductDescCht.setText(nAction == ACTION_ADD ? "" : sDescriptionCht);
        jtfProductDescChs.setText(nAction == ACTION_ADD ? "" : sDescriptionChs);
        jtfProductFullDesc.setText(nAction == ACTION_ADD ? "" : sFullDescription);
        jtfExchange.setText(nAction == ACTION_ADD ? "" : sExchange);
        // A new product starts with contract size 1.
        jtfContractSize.setText(nAction == ACTION_ADD ? "1" : String.valueOf(nContractSize));
        jtfAmountDecimal.setText(nAction == ACTION_ADD ? "" : String.valueOf(nDecimal));
        jtfUnitDecimal.setText(nAction == ACTION_ADD ? "" : String.valueOf(nQuantityDecimal));
        // Rounding keys are applied for every action. The add path passes -1 for them.
        cboPriceRoundType.setSelectedIntegerKey(nPriceRoundType);
        cboUnitRoundType.setSelectedIntegerKey(nUnitRoundType);
        cboTotalAmtRoundType.setSelectedIntegerKey(nTotalAmtRoundType);
        jtfSettlementPlace.setText(nAction == ACTION_ADD ? "" : sSettlementPlace);
        jtfSafekeepingPlace.setText(nAction == ACTION_ADD ? "" : sSafekeepingPlace);
        jtfSettlementDefer.setText(nAction == ACTION_ADD ? "" : String.valueOf(nSettlementDeferDay));
        jtfIssuerSettlementDay.setText(nAction == ACTION_ADD ? "" : String.valueOf(nIssuerSettlementDay));
        // Min change is shown rounded half-up to the price decimal count, for example 0.125 with 2
        // decimals shows "0.13". For ACTION_ADD the conditional skips this branch, so null values
        // are not touched.
        jtfMinChange.setText(nAction == ACTION_ADD ? "" : numMinChange.setScale(nDecimal, BigDecimal.ROUND_HALF_UP).toString());
        cboProductType.setSelectedKey(nAction == ACTION_ADD ? null : String.valueOf(nType));
        cboProductSubType.setSelectedKey(nAction == ACTION_ADD ? null :String.valueOf(nProductSubType));
        cboProductTradingType.setSelectedKey(nAction == ACTION_ADD ? null : String.valueOf(nTradingType));
        cboProductCurrency.setSelectedKey(nAction == ACTION_ADD ? null : sCcy);
        cboValuationType.setSelectedKey(nAction == ACTION_ADD ? null : String.valueOf(nValuationType));
        // A new product starts with status key "1" selected.
        cboStatusType.setSelectedKey(nAction == ACTION_ADD ? "1" : String.valueOf(nStatusType));
        jtfValuationOther.setText(nAction == ACTION_ADD ? "" : sValuationOther);
        // An absent nominal value shows as an empty field.
        gtfNominalValue.setText((nAction== ACTION_ADD || numNominalValue==null ? "" : numNominalValue.toString()));
        // Label and field are visible only for sub type keys 2 and 3, and a null sub type hides
        // them. This visibility decides whether submitAction requires and sends nominal value.
        lblNominalValue.setVisible(((nProductSubType!=null) && (nProductSubType==2 || nProductSubType==3)));
        gtfNominalValue.setVisible(((nProductSubType!=null) && (nProductSubType==2 || nProductSubType==3)));
        cboIssuer.setSelectedKey(nAction == ACTION_ADD ? null : sIssuer);
        cboSector.setSelectedKey(nAction == ACTION_ADD ? null : String.valueOf(nSector));
        cboLocation.setSelectedKey(nAction == ACTION_ADD ? null : String.valueOf(nLocation));
        cboMasterProduct.setSelectedKey(nAction == ACTION_ADD ? null : sMasterProductCode);
        jtfISIN.setText(nAction == ACTION_ADD ? "" : sISIN);
        jtfGuarantor.setText(nAction == ACTION_ADD ? "" : sGuarantor);
        jtfUnit.setText(nAction == ACTION_ADD ? "" : sUnit);
        jtfYear.setText(nAction == ACTION_ADD ? "" : String.valueOf(nYear));
        jtfMonth.setText(nAction == ACTION_ADD ? "" : String.valueOf(nMonth));
        jtfSort.setText(nAction == ACTION_ADD ? "" : String.valueOf(nSort));
        // Supplied dates are copied into java.util.Date for the date buttons, keeping the
        // millisecond value. Null or add leaves the button empty.
        btnDateSubscription.setDate((nAction == ACTION_ADD || dtSubscription == null) ? null : new java.util.Date(dtSubscription.getTime()));
        btnDateFrom.setDate((nAction == ACTION_ADD || dtFrom == null) ? null : new java.util.Date(dtFrom.getTime()));
        btnDateTo.setDate((nAction == ACTION_ADD || dtTo == null) ? null : new java.util.Date(dtTo.getTime()));
        // Null combo values, like add, clear the selection instead of selecting a key.
        cboCategoryType.setSelectedKey(nAction == ACTION_ADD || nCategoryType == null ? null : String.valueOf(nCategoryType));
        cboFundType.setSelectedKey(nAction == ACTION_ADD || nFundType == null ? null : String.valueOf(nFundType));
        cboClassType.setSelectedKey(nAction == ACTION_ADD || nClassType == null ? null : String.valueOf(nClassType));
        cboRatingType.setSelectedKey(nAction == ACTION_ADD || nRatingType == null ? null : String.valueOf(nRatingType));
        cboRiskType.setSelectedKey(nAction == ACTION_ADD || nRiskProfile == null ? null : String.valueOf(nRiskProfile));

        jtfSubscriptionFeeRate.setText(nAction == ACTION_ADD ? "" : String.valueOf(numSubscriptionFeeRate));
        this.jtfRedemptionFeeRate.setText(nAction == ACTION_ADD ? "" : String.valueOf(numRedemptionFeeRate));
        this.jtfMinInitSubAmt.setText(nAction == ACTION_ADD ? "" : String.valueOf(numMinInitSubAmt));
        this.jtfMinSubAmt.setText(nAction == ACTION_ADD ? "" : String.valueOf(numMinSubAmt));
        this.cbOnlineSubscription.setSelected(nAction == ACTION_ADD ? false : bOnlineSubscription);
        this.cbOnlineViewable.setSelected(nAction == ACTION_ADD ? false : bOnlineViewable);
        // A new product defaults to authorized, which leaves the Non-PI fields disabled once
        // setAccess runs.
        this.cbAuthorized.setSelected(nAction == ACTION_ADD ? true : bAuthorized);
        this.gtfNonPIAlert.setText(nAction == ACTION_ADD || nNonPIAlert == null ? "" : String.valueOf(nNonPIAlert));
        this.gtfNonPICap.setText(nAction == ACTION_ADD || nNonPICap == null ? "" : String.valueOf(nNonPICap));
        this.cboLockInPeriodType.setSelectedKey(nAction == ACTION_ADD || nLockInPeriodType == null ? null : String.valueOf(nLockInPeriodType));
        this.jtfLockInPeriodCnt.setText(nAction == ACTION_ADD ? "" : String.valueOf(nLockInPeriodCnt));
        // Edit keeps the supplied value, which submitAction sends back. Add and copy start from 0.
        this.nChg = nAction == ACTION_ADD || nAction == ACTION_ADD_COPY ? 0 : nChg;

        // Runs last so edit rights, Non-PI enabling and fund row visibility reflect both nAction
        // and the values just loaded.
        setAccess();
    }

    /**
     * Lets the caller tell, after the dialog closes, whether Cancel was the last button pressed.
     */
    @Override
    public boolean isCancel() {
        return bCancel;
    }

    /**
     * Product type keys 4, 5, 6 and 7 show the fund section. For example, key 5 gives true and key
     * 3 or the initial -1 gives false.
     */
    private boolean isAllowedProduct() {
        return (nProductType == 5) || (nProductType == 4) || (nProductType == 6) || (nProductType == 7);
    }

    private boolean isOnlineViewable() {
        return cbOnlineViewable.isSelected();
    }

    private boolean isOnlineSubscriptionEnable() {
        return cbOnlineSubscription.isSelected();
    }

    /**
     * Shows or hides the fund rows as a group. Hidden rows keep their values, and submitAction
     * still reads and sends them. Sub type visibility is decided separately here.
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
        
       // The sub type row is shown only for product type key 4 with feature 70810 on. The result
       // is also cached in the field.
       boolean bIsSubTypeShow=false;
       bIsSubTypeShow=controlMgr.isFeatureEnabled(70810);
        this.bIsSubTypeShow=bIsSubTypeShow;
        if(nProductType==4 && bIsSubTypeShow){
            lblSubType.setVisible(true);
            cboProductSubType.setVisible(true);
           
        }else{
            lblSubType.setVisible(false);
            cboProductSubType.setVisible(false);
            
        }
    }

    /**
     * Reacts only to SELECTED events, so a deselect/select pair is handled once. Every source
     * registered in init is a GESComboBox, which makes the cast valid.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            try {
                GESComboBox cbo = (GESComboBox) e.getSource();
                // A new product type refreshes the cached key and then the visibility of fund and
                // sub type rows.
                if (cbo.equals(cboProductType)) {
                    nProductType = cboProductType.getSelectedIntKey();
                    refreshFundSetting(isAllowedProduct());
                }else if(cbo.equals(cboProductSubType)){
                    // Selected index 2 or 3 shows nominal value, and any other index hides it.
                    // This uses the combo index, while setParameter tests the sub type key.
                    if(cboProductSubType.getSelectedIndex()==2 || cboProductSubType.getSelectedIndex()==3){
                        lblNominalValue.setVisible(true);
                        gtfNominalValue.setVisible(true);
                    }else{
                        lblNominalValue.setVisible(false);
                        gtfNominalValue.setVisible(false);
                    }
                    // Choosing any entry other than index 0 empties nominal value, so a value
                    // typed for one sub type is not kept for another.
                    if(cboProductSubType.getSelectedIndex()!=0 ){
                        gtfNominalValue.setText("");
                    }

                }
            } catch (Exception ex) {
                // Errors from refreshing visibility are shown through Helper.error and do not
                // leave the listener.
                Helper.error(this, "Error in refreshing filter list", ex, log);
            }
        }

    }

    /**
     * Keeps the two online boxes consistent so that online subscription always implies online
     * viewable.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() instanceof JCheckBox) {
            JCheckBox actionButton = (JCheckBox) e.getSource();
            if (actionButton.equals(cbOnlineViewable)) {
                // Unchecking viewable also unchecks subscription. For example, both checked and
                // viewable cleared leaves both unchecked.
                if (!isOnlineViewable() && isOnlineSubscriptionEnable()) {
                    cbOnlineSubscription.setSelected(false);

                }
            } else if (actionButton.equals(cbOnlineSubscription)) {
                // Checking subscription while viewable is unchecked checks viewable as well.
                if (isOnlineSubscriptionEnable() && !isOnlineViewable()) {
                    cbOnlineViewable.setSelected(true);
                }
            }
        }

    }
}
