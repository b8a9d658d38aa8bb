/*
 * A Swing form that adds, copies or edits one product's settings and submits them to the server
 * through the product worker. The constructor builds every component, wires the cross-field
 * listeners and lays out the three column grids. init(frame, controlMgr, log, nAction) records the
 * mode, loads the combo lists and blanks the form for an add. setParameter loads stored values for
 * the other modes. The OK button runs submitAction, which validates in up to three stages, fills a
 * product request wrapped in a structural request, runs it, reports the first result row and
 * closes the parent dialog. nAction, nChg and bCancel are the state shared across these steps.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Calls must follow this order: construct, then init with an action code, then setParameter for
 * modes that show stored values. setParameter reads nAction, and the combos need their lists
 * loaded so the selected keys can match entries. isCancel reports afterwards which button closed
 * the form.
 */
public class PanelProductSettingManageMPHK extends IFXPanel implements IPanelProductSettingManage {
    /**
     * Action codes stored in nAction. ACTION_ADD_COPY behaves like an edit while the form is
     * filled, because only ACTION_ADD blanks the fields. It is sent to the server as ACTION_ADD.
     */
    public static final int ACTION_ADD=1;
    public static final int ACTION_EDIT=2;
    public static final int ACTION_DELETE=3;
    public static final int ACTION_ADD_COPY=4;
    /**
     * Valuation combo key that enables the free-text Other field. Only when this key is selected
     * does submitAction require Other.
     */
    public static final int VALUATION_OTHER=1;

    private JPanel pnlInput=null;
    private JPanel pnlControl=null;
    private JButton btnOK=null;
    private JButton btnCancel=null;
    private JPanel pnlMandatory=null;
    private JTextField jtfProductCode=null;
    private JTextField jtfMarketCode=null;
    private JTextField jtfProductDesc=null;
    private JTextField jtfProductDescCht=null;
    private JTextField jtfProductDescChs=null;
    private JTextField jtfProductFullDesc=null;
    private JTextField jtfExchange=null;
    private JTextField jtfContractSize=null;
    private JTextField jtfAmountDecimal=null;
    private JTextField jtfUnitDecimal=null;
    private JTextField jtfSettlementDefer=null;
    private JTextField jtfSettlementPlace=null;
    private JTextField jtfSafekeepingPlace=null;
    private JTextField jtfMinChange=null;
    private GESComboBox cboProductType=null;
    private GESComboBox cboProductTradingType=null;
    private GESComboBox cboProductCurrency=null;
    private GESComboBox cboValuationType=null;
    private JTextField jtfValuationOther=null;
    private JPanel pnlOptional=null;
    private JPanel pnlOptional1=null;
    private JTextField jtfIssuer=null;
    private JTextField jtfISIN=null;
    private JTextField jtfGuarantor=null;
    private JTextField jtfUnit=null;
    private JTextField jtfYear=null;
    private JTextField jtfMonth=null;
    private JCalChooserButton btnDateSubscription=null;
    private JCalChooserButton btnDateFrom=null;
    private JCalChooserButton btnDateTo=null;
    private GESComboBox cboSector=null;
    private GESComboBox cboLocation=null;
    private JTextField jtfSort=null;
    /**
     * Change counter received through setParameter and sent back unchanged in the request. It is
     * forced to 0 for add and add-copy.
     */
    private int nChg;
    private JPanel pnlOptional2=null;
    private GESComboBox cboCategoryType=null;
    private GESComboBox cboFundType=null;
    private GESComboBox cboClassType=null;
    private GESComboBox cboRatingType=null;
    private GESComboBox cboRiskType=null;
    private JTextField jtfSubscriptionFeeRate=null;
    private JRadioButton radioBtnSubscriptionFeeIncl=null;
    private JRadioButton radioBtnSubscriptionFeeExcl=null;
    private JPanel pnlSubscriptionFee=null;
    private ButtonGroup btnGrpSubscriptionFee=null;
    private JTextField jtfMinInitSubAmt=null;
    private JTextField jtfMinSubAmt=null;
    private JCheckBox cbOnlineSubscription=null;
    private JCheckBox cbOnline=null;
    private JCheckBox cbAuthorized=null;
    private JCheckBox cbSuspended=null;
    /**
     * Non-PI fields are enabled only while the Authorized checkbox is cleared. They are cleared
     * and disabled when it is checked.
     */
    private GESTextField gtfNonPIAlert=null;
    private GESTextField gtfNonPICap=null;
    /**
     * Set by each OK or Cancel press. It stays false after OK even when validation rejects the
     * input and the dialog stays open.
     */
    private boolean bCancel=false;
    /**
     * Current mode, one of the ACTION_ constants. It drives clearing in setParameter, editability
     * in setAccess and the action and message title in submitAction.
     */
    private int nAction;
    /**
     * Always-required fields, checked in list order. Only the first empty one is reported. The
     * Other entry is exempt unless the valuation type is VALUATION_OTHER.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponent=null;
    /**
     * Fields required only when Online Subscription is checked.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponentOnlineSub=null;
    /**
     * Fields required only when Authorized is unchecked.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponentAuthorized=null;
    private ArrayList<MandatoryComponent> listMandatoryComponentSuspended=null;

    /**
     * Construct method.
     */
    public PanelProductSettingManageMPHK() {
        // Any exception while building the form is printed and swallowed, so the panel can exist
        // with a partly built layout.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init Components.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        jtfProductCode=new JTextField();
        jtfMarketCode=new JTextField();
        jtfProductDesc=new JTextField();
        jtfProductDescCht=new JTextField();
        jtfProductDescChs=new JTextField();
        jtfProductFullDesc=new JTextField();
        jtfExchange=new JTextField();
        jtfContractSize=new JTextField();
        jtfAmountDecimal=new JTextField();
        jtfUnitDecimal=new JTextField();
        jtfSettlementDefer=new JTextField();
        jtfSettlementPlace=new JTextField();
        jtfSafekeepingPlace=new JTextField();
        jtfMinChange=new JTextField();
        cboProductType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboProductTradingType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboProductCurrency=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboValuationType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        // The listener reads jtfValuationOther when it fires, not when it is registered. Assigning
        // the field on a following line works as long as no item event fires before then. Choosing
        // any key other than VALUATION_OTHER also erases the Other text, so a stale value is not
        // submitted.
        cboValuationType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (cboValuationType.getSelectedIntKey()==VALUATION_OTHER) {
                    jtfValuationOther.setEnabled(true);
                } else {
                    jtfValuationOther.setText("");
                    jtfValuationOther.setEnabled(false);
                }
            }
        });
        jtfValuationOther=new JTextField();
        jtfIssuer=new JTextField();
        jtfISIN=new JTextField();
        jtfGuarantor=new JTextField();
        jtfUnit=new JTextField();
        jtfYear=new JTextField();
        jtfMonth=new JTextField();
        btnDateSubscription=new JCalChooserButton();
        btnDateFrom=new JCalChooserButton();
        btnDateTo=new JCalChooserButton();
        cboCategoryType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboFundType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboClassType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboRatingType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboRiskType=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboSector=new GESComboBox(false,"<html><i>-- Select --</i></html>");
        cboLocation=new GESComboBox(false,"<html><i>-- Select --</i></html>");

        // These combos are not flagged as mandatory on their own. The five fund-related ones
        // become required only through listMandatoryComponentOnlineSub when Online Subscription is
        // checked.
        cboCategoryType.setMandatory(false);
        cboFundType.setMandatory(false);
        cboClassType.setMandatory(false);
        cboRatingType.setMandatory(false);
        cboRiskType.setMandatory(false);
        cboSector.setMandatory(false);
        cboLocation.setMandatory(false);

        jtfSubscriptionFeeRate=new JTextField();
        jtfSubscriptionFeeRate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A text field's action listener fires when Enter is pressed, so the fee-type
                // buttons are enabled from the typed rate only at that point. Both buttons share a
                // group, so selecting Inclusive last leaves Inclusive as the chosen type whenever
                // the rate is non-empty.
                radioBtnSubscriptionFeeExcl.setEnabled(jtfSubscriptionFeeRate.getText().length()>0);
                radioBtnSubscriptionFeeExcl.setSelected(jtfSubscriptionFeeRate.getText().length()>0);
                radioBtnSubscriptionFeeIncl.setEnabled(jtfSubscriptionFeeRate.getText().length()>0);
                radioBtnSubscriptionFeeIncl.setSelected(jtfSubscriptionFeeRate.getText().length()>0);
            }
        });

        // The action commands 1 and 2 are the fee-type codes. submitAction parses them into the
        // request, and setParameter compares stored codes against the same numbers.
        radioBtnSubscriptionFeeIncl=new JRadioButton("Inclusive");
        radioBtnSubscriptionFeeIncl.setActionCommand(String.valueOf(1));
        radioBtnSubscriptionFeeExcl=new JRadioButton("Exclusive");
        radioBtnSubscriptionFeeExcl.setActionCommand(String.valueOf(2));
        // The group keeps the two fee-type buttons mutually exclusive. clearSelection on it is how
        // setParameter shows "no type".
        btnGrpSubscriptionFee=new ButtonGroup();
        pnlSubscriptionFee=new JPanel(new GridLayout(1,2,1,1));
        pnlSubscriptionFee.add(radioBtnSubscriptionFeeIncl);
        pnlSubscriptionFee.add(radioBtnSubscriptionFeeExcl);
        btnGrpSubscriptionFee.add(radioBtnSubscriptionFeeIncl);
        btnGrpSubscriptionFee.add(radioBtnSubscriptionFeeExcl);

        jtfMinInitSubAmt=new JTextField();
        jtfMinSubAmt=new JTextField();

        cbOnline=new JCheckBox();
        // Clearing Online also clears Online Subscription, and checking Online Subscription checks
        // Online. Through user clicks, a product can never be subscribable online without being
        // online.
        cbOnline.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!cbOnline.isSelected()) {
                    cbOnlineSubscription.setSelected(false);
                }
            }
        });
        cbOnline.setToolTipText("Checked to allow the product for online access");
        cbOnlineSubscription=new JCheckBox();
        cbOnlineSubscription.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (cbOnlineSubscription.isSelected()) {
                    cbOnline.setSelected(true);
                }
            }
        });
        cbOnlineSubscription.setToolTipText("Checked to allow the product for online subscription");
        cbAuthorized=new JCheckBox();
        // Authorized starts checked, so a new product has no Non-PI limits until the user clears
        // it.
        cbAuthorized.setSelected(true);
        // Checking Authorized erases and disables both Non-PI fields. That is why the request
        // carries null limits for authorized products.
        cbAuthorized.addActionListener(new ActionListener() {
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
        cbSuspended=new JCheckBox();
        // When checked, the product is sent with status 4; otherwise no status is sent.
        cbSuspended.setSelected(false);
        gtfNonPIAlert=new GESTextField();
        gtfNonPICap=new GESTextField();
        jtfSort=new JTextField();

        // The order of this list is the order in which missing fields are reported. With Product
        // Code and Exchange both empty, only "Missing Product Code" is shown.
        listMandatoryComponent=new ArrayList<MandatoryComponent>();
        listMandatoryComponent.add(new MandatoryComponent("Product Code","Missing Product Code",jtfProductCode));
        listMandatoryComponent.add(new MandatoryComponent("Desc (Report)","Missing Desc (Report)",jtfProductDesc));
        listMandatoryComponent.add(new MandatoryComponent("Exchange","Missing Exchange",jtfExchange));
        listMandatoryComponent.add(new MandatoryComponent("Product Type","Missing Product Type",cboProductType));
        listMandatoryComponent.add(new MandatoryComponent("Trading Type","Missing Trading Type",cboProductTradingType));
        listMandatoryComponent.add(new MandatoryComponent("Currency","Missing Currency",cboProductCurrency));
        listMandatoryComponent.add(new MandatoryComponent("Contract Size","Missing Contract Size",jtfContractSize));
        listMandatoryComponent.add(new MandatoryComponent("Amount Decimal","Missing Amount Decimal",jtfAmountDecimal));
        listMandatoryComponent.add(new MandatoryComponent("Unit Decimal","Missing Unit Decimal",jtfUnitDecimal));
        listMandatoryComponent.add(new MandatoryComponent("Min Change","Missing Min Change",jtfMinChange));
        listMandatoryComponent.add(new MandatoryComponent("Settlement Day","Missing Settlement Day",jtfSettlementDefer));
        listMandatoryComponent.add(new MandatoryComponent("Valuation Frequency","Missing Valuation Frequency",cboValuationType));
        listMandatoryComponent.add(new MandatoryComponent("Other","Missing Other",jtfValuationOther));
        listMandatoryComponent.add(new MandatoryComponent("Sort Order","Missing Sort Order",jtfSort));

        // The five fund combos plus the fee rate and both minimum amounts become required once
        // Online Subscription is checked.
        listMandatoryComponentOnlineSub=new ArrayList<MandatoryComponent>();
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Category Type","Missing Category Type",cboCategoryType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Rating Type","Missing Rating Type",cboRatingType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Risk Type","Missing Risk Type",cboRiskType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Fund Type","Missing Fund Type",cboFundType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Class Type","Missing Class Type",cboClassType));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Subscription Fee","Missing Subscription Fee",jtfSubscriptionFeeRate));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Minimum Initial Subscription Amount","Missing Minimum Initial Subscription Amount",jtfMinInitSubAmt));
        listMandatoryComponentOnlineSub.add(new MandatoryComponent("Minimum Subscription Amount","Missing Minimum Subscription Amount",jtfMinSubAmt));

        // The alert and cap become required when the product is not authorized. submitAction also
        // requires alert to be no larger than cap.
        listMandatoryComponentAuthorized=new ArrayList<MandatoryComponent>();
        listMandatoryComponentAuthorized.add(new MandatoryComponent("Non-PI Alert","Missing Non-PI Alert",gtfNonPIAlert));
        listMandatoryComponentAuthorized.add(new MandatoryComponent("Non-PI Cap","Missing Non-PI Cap",gtfNonPICap));

        listMandatoryComponentSuspended=new ArrayList<MandatoryComponent>();

        // Each grid has 18 rows and 2 columns, and GridLayout derives the column count from the
        // component count. The mandatory panel holds exactly 18 label/field pairs, so adding a
        // 19th pair there would produce 3 columns and break the pairing.
        pnlMandatory=new JPanel(new GridLayout(18,2,5,5));
        pnlOptional=new JPanel(new GridLayout(1,2,5,5));
        pnlOptional1=new JPanel(new GridLayout(18,2,5,5));
        pnlOptional2=new JPanel(new GridLayout(18,2,5,5));
        pnlInput=new JPanel(new BorderLayout(5,5));
        pnlControl=new JPanel(new FlowLayout());
        btnOK=new JButton("OK");
        btnCancel=new JButton("Cancel");

        // OK and Cancel both go through btnActionPerformed, which records which one was pressed
        // before acting.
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
     * Ok and Cancel Button Handle.
     *
     * @param bCancel  true for Cancel
     */
    private void btnActionPerformed(boolean bCancel) {
        // Stored before submitAction runs, because submitAction returns at once when bCancel is
        // true and callers read it through isCancel.
        this.bCancel=bCancel;
        if (bCancel) {
            // Cancel closes the enclosing dialog without any validation or server call.
            Helper.disposeParentDialog(this);
        } else {
            try {
                submitAction();
            } catch (Exception e) {
                // Parsing errors from submitAction land here, such as NumberFormatException from
                // non-numeric text in a mandatory numeric field. They are reported through
                // Helper.error and the dialog stays open.
                Helper.error(this,"Error in managing product",e,log);
            }
        }
    }

    private void submitAction() throws Exception {
        // Guards against being called in the cancel state. Through btnActionPerformed this point
        // is reached only with bCancel false.
        if (bCancel)
            return;
        boolean bPass=true;
        // Stage one: stops at the first empty mandatory field.
        for (int i=0;i<listMandatoryComponent.size();i++) {
            // Other is skipped unless its valuation key is selected. For example, with valuation
            // key 2 and Other empty, the component test holds but the key test fails, so the entry
            // is not reported.
            if (listMandatoryComponent.get(i).isEmpty()&&
                    (listMandatoryComponent.get(i).getComponent()!=jtfValuationOther||cboValuationType.getSelectedIntKey()==VALUATION_OTHER)) {
                JOptionPane.showMessageDialog(this,listMandatoryComponent.get(i).getWarning(),listMandatoryComponent.get(i).getWarningTitle(),JOptionPane.ERROR_MESSAGE);
                bPass=false;
                break;
            }
        }
        // These values are read before the stage-one result is checked. Nothing below uses them
        // when bPass is false, because the method returns first.
        String sProductCode=jtfProductCode.getText();
        String sMarketCode=jtfMarketCode.getText();
        String sDescription=jtfProductDesc.getText();
        String sDescriptionCht=jtfProductDescCht.getText();
        String sDescriptionChs=jtfProductDescChs.getText();
        String sFullDescription=jtfProductFullDesc.getText();
        String sExchange=jtfExchange.getText();
        int nType=cboProductType.getSelectedIntKey();
        int nTradingType=cboProductTradingType.getSelectedIntKey();
        String sCcy=cboProductCurrency.getSelectedValue();
        String sContractSize=jtfContractSize.getText();
        String sDecimal=jtfAmountDecimal.getText();
        String sQuantityDecimal=jtfUnitDecimal.getText();
        String sMinChange=jtfMinChange.getText();
        String sSettlementDefer=jtfSettlementDefer.getText();
        String sSort=jtfSort.getText();
        int nValuationType=cboValuationType.getSelectedIntKey();
        String sValuationOther=jtfValuationOther.getText();
        int nSector=cboSector.getSelectedIntKey();
        int nLocation=cboLocation.getSelectedIntKey();
        if (!bPass)
            return;

        String sSettlementPlace=jtfSettlementPlace.getText();
        String sSafekeepingPlace=jtfSafekeepingPlace.getText();
        String sIssuer=jtfIssuer.getText();
        String sISIN=jtfISIN.getText();
        String sGuarantor=jtfGuarantor.getText();
        String sUnit=jtfUnit.getText();
        String sYear=jtfYear.getText();
        String sMonth=jtfMonth.getText();
        // The calendar buttons give java.util.Date values, converted to java.sql.Date through
        // their millisecond time. An unset date stays null.
        Date dtSubscription=btnDateSubscription.getDate()==null?null:new Date(btnDateSubscription.getDate().getTime());
        Date dtFrom=btnDateFrom.getDate()==null?null:new Date(btnDateFrom.getDate().getTime());
        Date dtTo=btnDateTo.getDate()==null?null:new Date(btnDateTo.getDate().getTime());
        int nCategoryType=cboCategoryType.getSelectedIntKey();
        int nFundType=cboFundType.getSelectedIntKey();
        int nClassType=cboClassType.getSelectedIntKey();
        int nRatingType=cboRatingType.getSelectedIntKey();
        int nRiskType=cboRiskType.getSelectedIntKey();
        // -1 means no fee type is selected. Otherwise the selected button's action command gives 1
        // or 2.
        int nSubscriptioinFeeType=-1;
        if (radioBtnSubscriptionFeeIncl.isSelected()) {
            nSubscriptioinFeeType=Integer.parseInt(radioBtnSubscriptionFeeIncl.getActionCommand());
        }
        if (radioBtnSubscriptionFeeExcl.isSelected()) {
            nSubscriptioinFeeType=Integer.parseInt(radioBtnSubscriptionFeeExcl.getActionCommand());
        }
        String sSubscriptionFeeRate=jtfSubscriptionFeeRate.getText();
        String sMinInitSubAmt=jtfMinInitSubAmt.getText();
        String sMinSubAmt=jtfMinSubAmt.getText();
        boolean bOnlineSubscription=cbOnlineSubscription.isSelected();
        boolean bOnline=cbOnline.isSelected();
        boolean bAuthorized=cbAuthorized.isSelected();
        boolean bSuspended=cbSuspended.isSelected();
        String sNonPIAlert=gtfNonPIAlert.getText();
        String sNonPICap=gtfNonPICap.getText();

        // Stage two runs only for online-subscription products, and bPass is reset so the earlier
        // result does not carry over.
        bPass=true;
        if (bOnlineSubscription) {
            for (int i=0;i<listMandatoryComponentOnlineSub.size();i++) { //check online sub mandatory item
                if (listMandatoryComponentOnlineSub.get(i).isEmpty()) {
                    JOptionPane.showMessageDialog(this,listMandatoryComponentOnlineSub.get(i).getWarning(),listMandatoryComponentOnlineSub.get(i).getWarningTitle(),JOptionPane.ERROR_MESSAGE);
                    bPass=false;
                    break;
                }
            }
            if (bPass) {
                // A rate alone is not enough: a non-empty rate also needs Inclusive or Exclusive
                // chosen. For example, rate "1.5" with neither button selected is rejected.
                if (sSubscriptionFeeRate.length()>0) {
                    if (!radioBtnSubscriptionFeeIncl.isSelected()&&!radioBtnSubscriptionFeeExcl.isSelected()) {
                        JOptionPane.showMessageDialog(this,"Please provide the subscription fee type","Missing subscription fee type",JOptionPane.ERROR_MESSAGE);
                        bPass=false;
                    }
                }
            }
        }
        if (!bPass)
            return;

        // Stage three applies only to unauthorized products. Both Non-PI values must be present,
        // and alert must not exceed cap.
        if (!bAuthorized) {
            for (int i=0;i<listMandatoryComponentAuthorized.size();i++) { //check non-PI mandatory item
                if (listMandatoryComponentAuthorized.get(i).isEmpty()) {
                    JOptionPane.showMessageDialog(this,listMandatoryComponentAuthorized.get(i).getWarning(),listMandatoryComponentAuthorized.get(i).getWarningTitle(),JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Non-numeric text throws NumberFormatException here, which reaches the error handler
            // in btnActionPerformed.
            Integer nNonPIAlert=new Integer(sNonPIAlert);
            Integer nNonPICap=new Integer(sNonPICap);
            // Alert 50 with cap 30 is rejected. Alert 30 with cap 30 passes, since only a strictly
            // larger alert fails.
            if (nNonPIAlert.intValue()>nNonPICap.intValue()) {
                JOptionPane.showMessageDialog(this,"Non-PI alert cannot be larger than Non-PI Cap","Non-PI alert cannot be larger than Non-PI Cap",JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The request is an inner-class instance bound to the control manager's product worker.
        // Each field set below becomes a parameter of the product-manage call.
        ProductWorker.spProductManage spBase=controlMgr.getProductWorker().new spProductManage();
        spBase.sSessionID=controlMgr.getSessionID();
        // Add-copy is submitted as a plain add, so the server creates a new product from the
        // copied values.
        spBase.nAction=nAction==ACTION_ADD_COPY?ACTION_ADD:nAction;
        spBase.sProductCode=sProductCode;
        spBase.sDescription=sDescription;
        // Empty optional text is sent as null rather than as an empty string. The same rule
        // applies to every ternary on length()<1 below.
        spBase.sDescriptionCht=sDescriptionCht.length()<1?null:sDescriptionCht;
        spBase.sDescriptionChs=sDescriptionChs.length()<1?null:sDescriptionChs;
        spBase.sFullDescription=sFullDescription.length()<1?null:sFullDescription;
        spBase.nSector=nSector;
        spBase.nLocation=nLocation;
        spBase.sExchange=sExchange.length()<1?null:sExchange;
        spBase.nType=nType;
        spBase.nTradingType=nTradingType;
        // These numeric fields passed the stage-one mandatory check, so they are non-empty here.
        // Text that still does not parse throws and is reported by btnActionPerformed.
        spBase.nContractSize=new Integer(sContractSize);
        spBase.numMinChange=new BigDecimal(sMinChange);
        spBase.nPriceDecimal=new Integer(sDecimal);
        // The rounding types are always sent as 0; the form has no fields for them.
        spBase.nPriceRoundType=0;
        spBase.nUnitDecimal=new Integer(sQuantityDecimal);
        spBase.nSubUnitRoundType=0;
        spBase.nRedUnitRoundType=0;
        spBase.nSettlementDeferDay=new Integer(sSettlementDefer);
        spBase.sSettlement=sSettlementPlace.length()<1?null:sSettlementPlace;
        spBase.sSafeKeeping=sSafekeepingPlace.length()<1?null:sSafekeepingPlace;
        spBase.sCcy=sCcy;
        spBase.sUnit=sUnit.length()<1?null:sUnit;
        // Year and month are optional: empty text becomes null, otherwise the text is parsed.
        spBase.nYear=sYear.length()<1?null:new Integer(sYear);
        spBase.nMonth=sMonth.length()<1?null:new Integer(sMonth);
        spBase.dtFrom=dtFrom;
        spBase.dtTo=dtTo;
        spBase.nValuationScheduleType=nValuationType;
        spBase.sValuationOther=sValuationOther;
        spBase.bOnlineView=bOnline;
        spBase.bAuthorized=bAuthorized;
        // Authorized products have these fields blanked by the checkbox listener, so they are sent
        // as null.
        spBase.nNonPISubscriberAlert=sNonPIAlert.length()<1?null:new Integer(sNonPIAlert);
        spBase.nNonPISubscriberCap=sNonPICap.length()<1?null:new Integer(sNonPICap);
        spBase.nSort=new Integer(sSort);
        // Sent back exactly as setParameter stored it: 0 for add and add-copy, the loaded value
        // otherwise.
        spBase.nChg=nChg;
        spBase.sISIN=sISIN.length()<1?null:sISIN;
        // The market code field is sent as the Bloomberg symbol, matching its "Bloomberg Ticker"
        // label.
        spBase.sBloombergSymbol=sMarketCode.length()<1?null:sMarketCode;
        // status 4 marks the product as suspended
        spBase.nStatus=bSuspended?Integer.valueOf(4):null;

        // The structural request wraps spBase and adds the fund-specific fields. Executing it is
        // the only server call in this method.
        ProductWorker.spProductStructuralManage sp=controlMgr.getProductWorker().new spProductStructuralManage(spBase);
        sp.nFundType=nFundType;
        sp.nClassType=nClassType;
        sp.nRatingType=nRatingType;
        sp.nCategoryType=nCategoryType;
        sp.nRiskType=nRiskType;

        sp.sIssuer=sIssuer.length()<1?null:sIssuer;
        sp.sGuarantor=sGuarantor.length()<1?null:sGuarantor;

        sp.dtIOPStart=dtSubscription;

        // These four structural fields are fixed constants and do not come from the form.
        sp.bEC=false;
        sp.nClearFund=0;
        sp.nGrossNet=0;
        sp.nOpenCloseEnd=0;
        sp.bOnlineSubscription=bOnlineSubscription;
        // -1 is sent when no fee-type button is selected.
        sp.nSubscriptionFeeType=nSubscriptioinFeeType;
        // An empty rate or amount is sent as null; otherwise the text is parsed as BigDecimal.
        sp.numSubscriptionFeeRate=sSubscriptionFeeRate.length()>0? new BigDecimal(sSubscriptionFeeRate) : null;
        sp.numMinInitSubAmt=sMinInitSubAmt.length()>0? new BigDecimal(sMinInitSubAmt) : null;
        sp.numMinSubAmt=sMinSubAmt.length()>0? new BigDecimal(sMinSubAmt) : null;

        // Only the first result row is read. Its sResult text is shown, titled by mode, with an
        // error icon when bSuccess is false.
        FXResultSet rst=sp.getFXResultSet();
        if (rst.next()) {
            JOptionPane.showMessageDialog(this,rst.getString("sResult"),
                    nAction!=ACTION_ADD&&nAction!=ACTION_ADD_COPY?"Product Update":"Product Add",
                    (rst.getBoolean("bSuccess")?JOptionPane.INFORMATION_MESSAGE:JOptionPane.ERROR_MESSAGE));
        } else {
            // With no result row, the dialog stays open so the user can retry.
            JOptionPane.showMessageDialog(this,"Nothing is updated, please contact your system administrator","Nothing updated",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Reached after any result row, including one with bSuccess false, so a failed save still
        // closes the dialog after its error message.
        Helper.disposeParentDialog(this);
    }

    /**
     * Set up the layout of components.
     */
    public void setupMainLayout() {
        // Every grid row is a label followed by its input. Labels with an asterisk match the
        // entries in listMandatoryComponent.
        setLayout(new BorderLayout());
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
        pnlMandatory.add(new JLabel("Exchange*"));
        pnlMandatory.add(jtfExchange);
        pnlMandatory.add(new JLabel("Product Type*"));
        pnlMandatory.add(cboProductType);
        pnlMandatory.add(new JLabel("Trading Type*"));
        pnlMandatory.add(cboProductTradingType);
        pnlMandatory.add(new JLabel("Currency*"));
        pnlMandatory.add(cboProductCurrency);
        pnlMandatory.add(new JLabel("Contract Size(>=1)*"));
        pnlMandatory.add(jtfContractSize);
        pnlMandatory.add(new JLabel("Amount Decimal(0-10)*"));
        pnlMandatory.add(jtfAmountDecimal);
        pnlMandatory.add(new JLabel("Unit Decimal(0-10)*"));
        pnlMandatory.add(jtfUnitDecimal);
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

        pnlOptional1.add(new JLabel("Settlement Place"));
        pnlOptional1.add(jtfSettlementPlace);
        pnlOptional1.add(new JLabel("Safekeeping Place"));
        pnlOptional1.add(jtfSafekeepingPlace);
        pnlOptional1.add(new JLabel("Issuer"));
        pnlOptional1.add(jtfIssuer);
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


        pnlOptional2.add(new JLabel("Category"));
        pnlOptional2.add(cboCategoryType);
        pnlOptional2.add(new JLabel("Rating"));
        pnlOptional2.add(cboRatingType);
        pnlOptional2.add(new JLabel("Risk Category"));
        pnlOptional2.add(cboRiskType);
        pnlOptional2.add(new JLabel("(F)Fund Type"));
        pnlOptional2.add(cboFundType);
        pnlOptional2.add(new JLabel("(F)Share Class"));
        pnlOptional2.add(cboClassType);
        pnlOptional2.add(new JLabel("(F)Sub Fee Rate, %"));
        pnlOptional2.add(jtfSubscriptionFeeRate);
        pnlOptional2.add(new JLabel("(F)Sub Fee Type"));
        pnlOptional2.add(pnlSubscriptionFee);
        pnlOptional2.add(new JLabel("(F)Min Init Sub Amt"));
        pnlOptional2.add(jtfMinInitSubAmt);
        pnlOptional2.add(new JLabel("(F)Min Sub Amt"));
        pnlOptional2.add(jtfMinSubAmt);
        pnlOptional2.add(new JLabel("(F)Online"));
        pnlOptional2.add(cbOnline);
        pnlOptional2.add(new JLabel("(F)Online Subscription"));
        pnlOptional2.add(cbOnlineSubscription);
        pnlOptional2.add(new JLabel("Authorized Product"));
        pnlOptional2.add(cbAuthorized);
        pnlOptional2.add(new JLabel("Non-PI Alert"));
        pnlOptional2.add(gtfNonPIAlert);
        pnlOptional2.add(new JLabel("Non-PI Cap"));
        pnlOptional2.add(gtfNonPICap);
        pnlOptional2.add(new JLabel("Suspended Product"));
        pnlOptional2.add(cbSuspended);

        // All three grids share one preferred size, so the left mandatory column and the two
        // optional columns line up at the same height.
        pnlMandatory.setPreferredSize(new Dimension(330,450));
        pnlOptional1.setPreferredSize(new Dimension(330,450));
        pnlOptional2.setPreferredSize(new Dimension(330,450));
        pnlOptional.add(pnlOptional1);
        pnlOptional.add(pnlOptional2);

        // Mandatory fields sit on the left and the two optional grids on the right. The OK/Cancel
        // row goes below in CENTER.
        pnlInput.add(pnlMandatory,BorderLayout.WEST);
        pnlInput.add(pnlOptional,BorderLayout.EAST);
        pnlControl.add(btnOK);
        pnlControl.add(btnCancel);
        add(pnlInput,BorderLayout.NORTH);
        add(pnlControl,BorderLayout.CENTER);
    }

    /**
     * Initializes the panel for the given action: sets up the field properties,
     * loads the selection lists and clears the fields in ACTION_ADD case.
     */
    public void init(Frame frame,ControlManager controlMgr,
                     Logger log,int nAction) throws Exception {
        // Sets controlMgr and frame first, because every list lookup below goes through
        // controlMgr. nAction is set before setParameter, which branches on it.
        init(frame,controlMgr);
        this.log=log;
        this.nAction=nAction;
        Helper.setTextFieldProp(jtfProductCode,"Product Code",JTextFieldLimitDoc.TEXT,"Product Code","Product Code");
        Helper.setTextFieldProp(jtfMarketCode,"Market Code",JTextFieldLimitDoc.TEXT,"Market Code","Market Code");
        Helper.setTextFieldProp(jtfProductDesc,"Product Desc",JTextFieldLimitDoc.TEXT,"Product Desc","Product Desc");
        Helper.setTextFieldProp(jtfProductDescCht,"Product Desc",JTextFieldLimitDoc.TEXT,"Product Desc","Product Desc");
        Helper.setTextFieldProp(jtfProductDescChs,"Product Desc",JTextFieldLimitDoc.TEXT,"Product Desc","Product Desc");
        Helper.setTextFieldProp(jtfProductFullDesc,"Product Full Desc",JTextFieldLimitDoc.TEXT,"Product Full Desc","Product Full Desc");
        Helper.setTextFieldProp(jtfExchange,"Exchange",JTextFieldLimitDoc.TEXT,"Exchange","Exchange");
        Helper.setTextFieldProp(jtfContractSize,"Contract Size",JTextFieldLimitDoc.INTEGER,"Contract Size","Contract Size");
        Helper.setTextFieldProp(jtfAmountDecimal,"Decimal",JTextFieldLimitDoc.INTEGER,"Decimal","Decimal");
        Helper.setTextFieldProp(jtfUnitDecimal,"Decimal",JTextFieldLimitDoc.INTEGER,"Decimal","Decimal");
        Helper.setTextFieldProp(jtfMinChange,"Min Change",JTextFieldLimitDoc.NUMERIC,"Min Change","Min Change");
        Helper.setTextFieldProp(jtfSettlementDefer,"Settlement Defer",JTextFieldLimitDoc.INTEGER,"Settlement Defer","Settlement Defer");
        Helper.setTextFieldProp(jtfValuationOther,"Valuation Other",JTextFieldLimitDoc.TEXT,"Valuation Other","Valuation Other");
        // Each combo is keyed by one column and displays another. For example, product types use
        // nType as key and sDescription as text, while currency uses sCcy for both.
        cboProductType.setData(controlMgr.getProductWorker().getProductTypeList(),"nType","sDescription");
        cboProductTradingType.setData(controlMgr.getProductWorker().getProductTradingTypeList(),"nType","sCode");
        cboProductCurrency.setData(controlMgr.getProductWorker().getProductCurrencyList(),"sCcy","sCcy");
        cboSector.setData(controlMgr.getProductWorker().getProductSectorList(),"nType","sDescription");
        cboLocation.setData(controlMgr.getProductWorker().getProductLocationList(),"nType","sDescription");
        // Sector and location start with no selection, since they are optional.
        cboSector.setSelectedKey(null);
        cboLocation.setSelectedKey(null);

        Helper.setTextFieldProp(jtfSettlementPlace,"Settlement Place",JTextFieldLimitDoc.TEXT,"Settlement Place","Settlement Place");
        Helper.setTextFieldProp(jtfSafekeepingPlace,"Safekeeping Place",JTextFieldLimitDoc.TEXT,"Safekeeping Place","Safekeeping Place");
        Helper.setTextFieldProp(jtfIssuer,"Issuer",JTextFieldLimitDoc.TEXT,"Issuer","Issuer");
        Helper.setTextFieldProp(jtfISIN,"ISIN",JTextFieldLimitDoc.TEXT,"ISIN","ISIN");
        Helper.setTextFieldProp(jtfGuarantor,"Guarantor",JTextFieldLimitDoc.TEXT,"Guarantor","Guarantor");
        Helper.setTextFieldProp(jtfUnit,"Unit",JTextFieldLimitDoc.TEXT,"Unit","Unit");
        Helper.setTextFieldProp(jtfYear,"Year",JTextFieldLimitDoc.INTEGER,"Year","Year");
        Helper.setTextFieldProp(jtfMonth,"Month",JTextFieldLimitDoc.INTEGER,"Month","Month");
        Helper.setTextFieldProp(jtfSort,"Sort",JTextFieldLimitDoc.INTEGER,"Sort","Sort");

        cboCategoryType.setData(controlMgr.getProductWorker().getProductCategoryList(),"nType","sCode");
        cboFundType.setData(controlMgr.getProductWorker().getProductFundTypeList(),"nType","sCode");
        cboClassType.setData(controlMgr.getProductWorker().getProductClassTypeList(),"nType","sCode");
        cboRatingType.setData(controlMgr.getProductWorker().getProductRatingList(),"nType","sCode");
        cboRiskType.setData(controlMgr.getProductWorker().getProductRiskList(),"nType","sCode");
        cboValuationType.setData(controlMgr.getProductWorker().getProductValuationList(),"nType","sCode");

        Helper.setTextFieldProp(jtfSubscriptionFeeRate,"Subscription Fee",JTextFieldLimitDoc.NUMERIC,"Subscription Fee","Subscription Fee");
        Helper.setTextFieldProp(jtfMinInitSubAmt,"Min Subscription Amt",JTextFieldLimitDoc.NUMERIC,"Min Subscription Amt","Min Subscription Amt");
        Helper.setTextFieldProp(jtfMinSubAmt,"Min Subscription Amt",JTextFieldLimitDoc.NUMERIC,"Min Subscription Amt","Min Subscription Amt");
        // Dates start unset. setParameter may later fill them for edit and copy modes.
        btnDateSubscription.setDate(null);
        btnDateFrom.setDate(null);
        btnDateTo.setDate(null);
        // The Non-PI fields are bound to product-table column definitions before use.
        gtfNonPIAlert.init(controlMgr.getTableDefinition().new dbo_tblProduct(40),false,null);
        gtfNonPICap.init(controlMgr.getTableDefinition().new dbo_tblProduct(41),false,null);
        // add
        if (nAction==ACTION_ADD) {
            // For an add, the form is blanked through setParameter. The argument values are
            // ignored because every field branch tests ACTION_ADD first, except the fee-type
            // branch, which receives null and clears the radio buttons. The final -1 is the
            // status, so the product starts unsuspended.
            this.setParameter(null,null,null,null,null,null,null,null,
                              null,null,null,-1,null,null,-1,
                              null,-1,-1,null,null,null,null,null,null,null,null,
                              null,null,null,null,null,null,null,null,null,null,
                              null,null,null,null,null,null,null,null,false,false,false,
                              null,null,true,null,null,null,null,null,null,null,null,-1);
        }
        // Applies the mode's editability even when setParameter was not called above.
        setAccess();
    }

    public void init(Frame frame,ControlManager controlMgr) throws Exception {
        // Stores the context used by the later list loads and by submitAction's server call.
        this.controlMgr=controlMgr;
        this.frame=frame;
    }

    /**
     * Reset the Access according to nAction.
     */
    public void setAccess() {
        // Product code, currency, trading type, product type and contract size can change only
        // when creating a product, in add or add-copy. In edit mode they are shown read-only.
        jtfProductCode.setEditable(nAction==ACTION_ADD||nAction==ACTION_ADD_COPY);
        cboProductCurrency.setEnabled(nAction==ACTION_ADD||nAction==ACTION_ADD_COPY);
        cboProductTradingType.setEnabled(nAction==ACTION_ADD||nAction==ACTION_ADD_COPY);
        cboProductType.setEnabled(nAction==ACTION_ADD||nAction==ACTION_ADD_COPY);
        // All other fields are editable in every mode.
        jtfMarketCode.setEditable(true);
        jtfProductDesc.setEditable(true);
        jtfProductDescCht.setEditable(true);
        jtfProductDescChs.setEditable(true);
        jtfProductFullDesc.setEditable(true);
        jtfExchange.setEditable(true);
        jtfContractSize.setEditable(nAction==ACTION_ADD||nAction==ACTION_ADD_COPY);
        jtfAmountDecimal.setEditable(true);
        jtfUnitDecimal.setEditable(true);
        jtfSettlementDefer.setEditable(true);
        jtfMinChange.setEditable(true);

        jtfSettlementPlace.setEditable(true);
        jtfSafekeepingPlace.setEditable(true);
        jtfIssuer.setEditable(true);
        jtfISIN.setEditable(true);
        jtfGuarantor.setEditable(true);
        jtfUnit.setEditable(true);
        jtfYear.setEditable(true);
        jtfMonth.setEditable(true);
        jtfSort.setEditable(true);

        cboCategoryType.setEnabled(true);
        cboFundType.setEnabled(true);
        cboClassType.setEnabled(true);
        cboRatingType.setEnabled(true);
        cboRiskType.setEnabled(true);

        cboSector.setEnabled(true);
        cboLocation.setEnabled(true);

        jtfSubscriptionFeeRate.setEditable(true);
        jtfMinInitSubAmt.setEditable(true);
        jtfMinSubAmt.setEditable(true);
        cbOnlineSubscription.setEnabled(true);
        cbOnline.setEnabled(true);
        cbAuthorized.setEnabled(true);
        // Syncs the Non-PI fields with the Authorized checkbox. setSelected does not fire the
        // checkbox's action listener, so this call is what enables or disables them after a
        // programmatic change.
        gtfNonPIAlert.setEnabled(!cbAuthorized.isSelected());
        gtfNonPICap.setEnabled(!cbAuthorized.isSelected());
    }

    /**
     * Fills the fields with the given product values; in ACTION_ADD case the fields are cleared.
     */
    public void setParameter(String sProductCode, String sMarketCode, String sDescription, String sDescriptionCht, String sDescriptionChs, String sFullDescription, String sExchange,
                             Integer nType, Integer nProductSubType, BigDecimal numNominalValue,
                             Integer nTradingType, int nContractSize, BigDecimal numMinChange,
                             Integer nDecimal, int nPriceRoundType, Integer nQuantityDecimal,
                             int nUnitRoundType, int nTotalAmtRoundType, String sSettlementPlace,
                             String sSafekeepingPlace, Integer nSettlementDeferDay, String sIssuer, Integer nIssuerSettlementDay, String sISIN, String sGuarantor, String sCcy, String sUnit, Integer nYear, Integer nMonth,
                             Date dtSubscription, Date dtFrom, Date dtTo, Integer nCategoryType, Integer nFundType, Integer nClassType, Integer nRatingType, Integer nRiskProfile,
                             Integer nValuationType,String sValuationOther,
                             Integer nSubscriptionFeeType, BigDecimal numSubscriptionFeeRate, BigDecimal numRedemptionFeeRate, BigDecimal numMinInitSubAmt, BigDecimal numMinSubAmt,
                             boolean bOnlineViewable, boolean bOnlineSubscription, boolean bOnline, Integer nSort,Integer nChg, boolean bAuthorized,Integer nNonPIAlert,Integer nNonPICap,Integer nSector,Integer nLocation,String sSeriesCode,String sMasterProductCode,Integer nLockInPeriodType,Integer nLockInPeriodCnt,Integer nStatusType) {
        // Derived below from the status code, then applied to the Suspended checkbox.
        boolean bSuspended=false;
        // ACTION_ADD blanks each field. Every other mode, including add-copy, shows the supplied
        // values.
        jtfProductCode.setText(nAction==ACTION_ADD?"":sProductCode);
        jtfMarketCode.setText(nAction==ACTION_ADD?"":sMarketCode);
        jtfProductDesc.setText(nAction==ACTION_ADD?"":sDescription);
        jtfProductDescCht.setText(nAction==ACTION_ADD?"":sDescriptionCht);
        jtfProductDescChs.setText(nAction==ACTION_ADD?"":sDescriptionChs);
        jtfProductFullDesc.setText(nAction==ACTION_ADD?"":sFullDescription);
        jtfExchange.setText(nAction==ACTION_ADD?"":sExchange);
        jtfContractSize.setText(nAction==ACTION_ADD?"":String.valueOf(nContractSize));
        jtfAmountDecimal.setText(nAction==ACTION_ADD?"":String.valueOf(nDecimal));
        jtfUnitDecimal.setText(nAction==ACTION_ADD?"":String.valueOf(nQuantityDecimal));
        jtfSettlementPlace.setText(nAction==ACTION_ADD?"":sSettlementPlace);
        jtfSafekeepingPlace.setText(nAction==ACTION_ADD?"":sSafekeepingPlace);
        jtfSettlementDefer.setText(nAction==ACTION_ADD?"":String.valueOf(nSettlementDeferDay));
        // Min Change is shown at the amount-decimal scale with half-up rounding. For example,
        // 0.125 with nDecimal 2 is shown as "0.13". nDecimal must not be null outside ACTION_ADD.
        jtfMinChange.setText(nAction==ACTION_ADD?"":numMinChange.setScale(nDecimal.intValue(),BigDecimal.ROUND_HALF_UP).toString());
        cboProductType.setSelectedKey(nAction==ACTION_ADD?null:String.valueOf(nType));
        cboProductTradingType.setSelectedKey(nAction==ACTION_ADD?null:String.valueOf(nTradingType));
        cboProductCurrency.setSelectedKey(nAction==ACTION_ADD?null:sCcy);
        cboValuationType.setSelectedKey(nAction==ACTION_ADD?null:String.valueOf(nValuationType));
        jtfValuationOther.setText(nAction==ACTION_ADD?"":sValuationOther);
        cboSector.setSelectedKey(nAction==ACTION_ADD?null:String.valueOf(nSector));
        cboLocation.setSelectedKey(nAction==ACTION_ADD?null:String.valueOf(nLocation));

        jtfIssuer.setText(nAction==ACTION_ADD?"":sIssuer);
        jtfISIN.setText(nAction==ACTION_ADD?"":sISIN);
        jtfGuarantor.setText(nAction==ACTION_ADD?"":sGuarantor);
        jtfUnit.setText(nAction==ACTION_ADD?"":sUnit);
        jtfYear.setText(nAction==ACTION_ADD?"":String.valueOf(nYear));
        jtfMonth.setText(nAction==ACTION_ADD?"":String.valueOf(nMonth));
        jtfSort.setText(nAction==ACTION_ADD?"":String.valueOf(nSort));

        // Stored java.sql.Date values are turned into java.util.Date for the calendar buttons.
        // Null dates leave the button unset.
        btnDateSubscription.setDate(nAction==ACTION_ADD||dtSubscription==null?null:new java.util.Date(dtSubscription.getTime()));
        btnDateFrom.setDate(nAction==ACTION_ADD||dtFrom==null?null:new java.util.Date(dtFrom.getTime()));
        btnDateTo.setDate(nAction==ACTION_ADD||dtTo==null?null:new java.util.Date(dtTo.getTime()));
        // A null stored type leaves the combo unselected instead of looking up a key.
        cboCategoryType.setSelectedKey(nAction==ACTION_ADD||nCategoryType==null?null:String.valueOf(nCategoryType));
        cboFundType.setSelectedKey(nAction==ACTION_ADD||nFundType==null?null:String.valueOf(nFundType));
        cboClassType.setSelectedKey(nAction==ACTION_ADD||nClassType==null?null:String.valueOf(nClassType));
        cboRatingType.setSelectedKey(nAction==ACTION_ADD||nRatingType==null?null:String.valueOf(nRatingType));
        cboRiskType.setSelectedKey(nAction==ACTION_ADD||nRiskProfile==null?null:String.valueOf(nRiskProfile));

        jtfSubscriptionFeeRate.setText(nAction==ACTION_ADD?"":String.valueOf(numSubscriptionFeeRate));
        // A null fee type clears both buttons. Code 1 selects Inclusive and 2 selects Exclusive;
        // any other code leaves both unselected.
        if (nSubscriptionFeeType==null) {
            btnGrpSubscriptionFee.clearSelection();
        } else {
            radioBtnSubscriptionFeeIncl.setSelected(1==nSubscriptionFeeType.intValue());
            radioBtnSubscriptionFeeExcl.setSelected(2==nSubscriptionFeeType.intValue());
        }
        jtfMinInitSubAmt.setText(nAction==ACTION_ADD?"":String.valueOf(numMinInitSubAmt));
        jtfMinSubAmt.setText(nAction==ACTION_ADD?"":String.valueOf(numMinSubAmt));
        // setSelected does not fire action listeners, so the Online/Online Subscription coupling
        // is not applied to stored values. An add starts with both cleared and Authorized checked.
        cbOnlineSubscription.setSelected(nAction==ACTION_ADD?false:bOnlineSubscription);
        cbOnline.setSelected(nAction==ACTION_ADD?false:bOnline);
        cbAuthorized.setSelected(nAction==ACTION_ADD?true:bAuthorized);
        // Null limits show as empty text. That satisfies the Authorized rule but would fail the
        // Non-PI check if Authorized is later cleared without entering values.
        gtfNonPIAlert.setText(nAction==ACTION_ADD||nNonPIAlert==null?"":String.valueOf(nNonPIAlert));
        gtfNonPICap.setText(nAction==ACTION_ADD||nNonPICap==null?"":String.valueOf(nNonPICap));
        // status 4 marks the product as suspended
        if (nStatusType.intValue()==4)
            bSuspended=true;
        // nStatusType is unboxed just above, so it must be non-null; the add call passes -1.
        cbSuspended.setSelected(nAction==ACTION_ADD?false:bSuspended);
        // The stored change counter is kept only when editing an existing product. nChg must be
        // non-null in that case.
        this.nChg=(nAction==ACTION_ADD||nAction==ACTION_ADD_COPY)?0:nChg.intValue();
        // Reapplies mode editability and the Non-PI enablement that the setSelected calls above
        // did not trigger.
        setAccess();
    }

    /**
     * True only when the last button pressed was Cancel.
     */
    public boolean isCancel() {
        return bCancel;
    }
}
