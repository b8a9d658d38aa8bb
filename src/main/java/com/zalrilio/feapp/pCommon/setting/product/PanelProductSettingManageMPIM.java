/*
 * Builds a Swing form for adding, copying or editing one product record, then sends it through a
 * product-manage stored-procedure wrapper. The constructor creates every component and lays them
 * out in three grid columns. init must then run to load the combo lists, set input rules and store
 * the action; for an add it clears the form itself, while for edit or copy the caller passes the
 * existing values to setParameter. setParameter ends in setAccess, which locks key fields outside
 * the add modes and shows the fund columns only for some product types. OK validates the required
 * groups, builds the request, shows the returned message and closes the parent dialog, while
 * Cancel records the cancel and closes it.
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
 * The panel listens to the product type and trading type combos as an ItemListener and to the two
 * online checkboxes as an ActionListener; it registers itself for both in init, after the combo
 * lists have been loaded.
 */
public class PanelProductSettingManageMPIM extends IFXPanel implements ItemListener, ActionListener,
		IPanelProductSettingManage {
	
	public static final int ACTION_ADD = 1;			// Add activity
	public static final int ACTION_EDIT = 2;		// Edit activity
	public static final int ACTION_DELETE = 3; 		// Delete activity
	/**
	 * A copy fills the form from an existing product like an edit does, but submitAction sends it
	 * as ACTION_ADD and setParameter resets nChg to 0, so a new record is created.
	 */
	public static final int ACTION_ADD_COPY = 4; 	// Copy activity
	
	/**
	 * This is the valuation list key that enables the Other text field and makes it required in
	 * submitAction; choosing any other key clears and disables that field.
	 */
	public static final int VALUATION_OTHER = 1;	// Valuation other

	private JPanel pnlInput = null;
	private JPanel pnlControl = null;
	
	private JButton btnOK = null;
	private JButton btnCancel = null;

	// Mandatory field panel
	private JPanel pnlMandatory = null;
	private JTextField jtfProductCode = null;
	/**
	 * This is the market code, shown under the ticker label and sent in the request's symbol
	 * field; a blank value is sent as null.
	 */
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
	private JTextField jtfMinChange = null;
    private GESComboBox cboProductType = null;
	private GESComboBox cboProductTradingType = null;
	private GESComboBox cboProductCurrency = null;
	private GESComboBox cboValuationType = null;
	/**
	 * This field is enabled only while the valuation combo holds VALUATION_OTHER, through the
	 * listener set up in jbInit.
	 */
	private JTextField jtfValuationOther = null;
	private GESComboBox cboTotalAmtRoundType = null;
	private GESComboBox cboUnitRoundType = null;
	private GESComboBox cboPriceRoundType = null;
	
	// Optional field panel
	private JPanel pnlOptional = null;
	private JPanel pnlOptional1 = null;
	private JTextField jtfIssuer = null;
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
	 * For edits this is copied from the value given to setParameter, and for add or add-copy it is
	 * forced to 0; submitAction passes it back unchanged as spBase.nChg.
	 */
	private int nChg;
	
	// Fund Setting
	private JPanel pnlOptional2 = null;
	private GESComboBox cboCategoryType = null;
	private GESComboBox cboFundType = null;
	private GESComboBox cboClassType = null;
	private GESComboBox cboRatingType = null;
	private GESComboBox cboRiskType = null;
	private JTextField jtfSubscriptionFeeRate = null;
	private JTextField jtfRedemptionFeeRate = null;
	private JTextField jtfMinInitSubAmt = null;
	private JTextField jtfMinSubAmt = null;
	private JCheckBox cbOnlineViewable = null;
	private JCheckBox cbOnlineSubscription = null;
    private JCheckBox cbAuthorized = null;
    /**
     * These two fields are enabled only while Authorized is unticked, and then both must be filled
     * and the alert must not exceed the cap.
     */
    private GESTextField gtfNonPIAlert = null;
    private GESTextField gtfNonPICap = null;
	
	/**
	 * The button handler sets this to true for Cancel and false for OK, so after the dialog closes
	 * isCancel tells the opener which button ended it.
	 */
	private boolean bCancel = false;
	/**
	 * This holds one of the ACTION_ constants. init sets it before setParameter runs, because
	 * every fill and access decision there reads it.
	 */
	private int nAction;
	
	// Mandatory field components
	private ArrayList<MandatoryComponent> listMandatoryComponent = null;
	/**
	 * This list is checked only when the online subscription box is ticked.
	 */
	private ArrayList<MandatoryComponent> listMandatoryComponentOnlineSub = null;
	private ArrayList<MandatoryComponent> listMandatoryComponentFund = null;
	/**
	 * This list is checked only when the Authorized box is unticked.
	 */
	private ArrayList<MandatoryComponent> listMandatoryComponentAuthorized = null;
	
	/**
	 * The value -1 means no type is chosen, so isAllowedProduct is false and the fund columns stay
	 * hidden. It is updated by itemStateChanged and submitAction; isAllowedProduct never reads the
	 * combo directly.
	 */
	private int nProductType = -1;
	private int nProductTradingType = -1;
	
	// Fund setting labels
	private JLabel lblCategoryType = null;
	private JLabel lblRatingType = null;
	private JLabel lblRiskType = null;
	private JLabel lblFundType = null;
	private JLabel lblClassType = null;
	private JLabel lblSubscriptionFeeRate = null;;
	private JLabel lblRedemptionFeeRate = null;
	private JLabel lblMinInitSubAmt = null;
	private JLabel lblMinSubAmt = null;
	private JLabel lblOnlineViewable = null;;
	private JLabel lblOnlineSubscription = null;;
		
	/**
	 * Constructor
	 */
	public PanelProductSettingManageMPIM() {
		// Any exception while building the GUI is printed rather than rethrown, so construction
		// itself never throws.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Construct the GUI components
	 */
	private void jbInit() throws Exception {
		// Components must exist before the mandatory lists and the layout take references to them,
		// which is why setupMainLayout is called last.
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
        jtfMinChange = new JTextField();
        cboProductType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductTradingType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboProductCurrency = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        cboValuationType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboTotalAmtRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboUnitRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboPriceRoundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		// This listener is registered before jtfValuationOther is created below. It only reads
		// that field when it fires, and the combo has no items until init loads them, so the field
		// exists by the first selection.
		cboValuationType.addItemListener(new java.awt.event.ItemListener() {		// Other
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				if (cboValuationType.getSelectedIntKey() == VALUATION_OTHER)
					jtfValuationOther.setEnabled(true);
				else {
					// Leaving Other clears the text, so a stale value is not submitted with a
					// non-Other valuation type.
					jtfValuationOther.setText("");
					jtfValuationOther.setEnabled(false);
				}
			}
		});
		jtfValuationOther = new JTextField();
		
        jtfIssuer = new JTextField();
		jtfISIN = new JTextField();
		jtfGuarantor = new JTextField();
		jtfUnit = new JTextField();
		jtfYear = new JTextField();
		jtfMonth = new JTextField();
		btnDateSubscription = new JCalChooserButton();
		btnDateFrom = new JCalChooserButton();
		btnDateTo = new JCalChooserButton();
		cboCategoryType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboFundType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboClassType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboRatingType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboRiskType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboSector = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboLocation = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboMasterProduct = new GESComboBox(false, "<html><i>-- Select --</i></html>");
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
		// The box starts ticked to match the add default. This ActionListener runs only on user
		// clicks, not on setSelected, which is why setAccess repeats the enable logic for values
		// set in code.
		cbAuthorized.setSelected(true);
		cbAuthorized.addActionListener(new java.awt.event.ActionListener() {		// Authorized
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (cbAuthorized.isSelected()) {
					// Ticking Authorized empties both Non-PI fields, so submitAction sends them as
					// null.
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
		
		lblCategoryType = new JLabel("Category");
		lblRatingType = new JLabel("Rating");
		lblRiskType = new JLabel("Risk Category");
		lblFundType = new JLabel("(F)Fund Type");
		lblClassType = new JLabel("(F)Share Class");
		lblSubscriptionFeeRate = new JLabel("(F)Sub Fee Rate, %");
		lblRedemptionFeeRate = new JLabel("(F)Red Fee Rate, %");
		lblMinInitSubAmt = new JLabel("(F)Min Init Sub Amt");
		lblMinSubAmt = new JLabel("(F)Min Sub Amt");
		lblOnlineViewable = new JLabel("(F)Online Viewable");
		lblOnlineSubscription = new JLabel("(F)Online Subscription");
		
		// The order of this list is the order in which the user is told about missing fields, one
		// warning per OK press.
		listMandatoryComponent = new ArrayList<MandatoryComponent>();
		listMandatoryComponent.add(new MandatoryComponent("Product Code", "Missing Product Code", jtfProductCode));
		listMandatoryComponent.add(new MandatoryComponent("Desc (Report)", "Missing Desc (Report)", jtfProductDesc));
        listMandatoryComponent.add(new MandatoryComponent("Exchange", "Missing Exchange", jtfExchange));
		listMandatoryComponent.add(new MandatoryComponent("Product Type", "Missing Product Type", cboProductType));
        listMandatoryComponent.add(new MandatoryComponent("Trading Type", "Missing Trading Type", cboProductTradingType));
        listMandatoryComponent.add(new MandatoryComponent("Currency", "Missing Currency", cboProductCurrency));
		listMandatoryComponent.add(new MandatoryComponent("Contract Size", "Missing Contract Size", jtfContractSize));
		listMandatoryComponent.add(new MandatoryComponent("Amount Decimal", "Missing Amount Decimal", jtfAmountDecimal));
		listMandatoryComponent.add(new MandatoryComponent("Unit Decimal", "Missing Unit Decimal", jtfUnitDecimal));
		listMandatoryComponent.add(new MandatoryComponent("Amount Rounding", "Missing Amount Rounding", cboProductTradingType));
		listMandatoryComponent.add(new MandatoryComponent("Unit Rounding", "Missing Unit Rounding", cboProductTradingType));
		listMandatoryComponent.add(new MandatoryComponent("Total Amount Rounding", "Missing Total Amount Rounding", cboProductTradingType));
        listMandatoryComponent.add(new MandatoryComponent("Min Change", "Missing Min Change", jtfMinChange));
        listMandatoryComponent.add(new MandatoryComponent("Settlement Day", "Missing Settlement Day", jtfSettlementDefer));
        listMandatoryComponent.add(new MandatoryComponent("Valuation Frequency", "Missing Valuation Frequency", cboValuationType));
        // submitAction skips this entry unless the valuation combo holds VALUATION_OTHER.
        listMandatoryComponent.add(new MandatoryComponent("Other", "Missing Other", jtfValuationOther));
		listMandatoryComponent.add(new MandatoryComponent("Sort Order", "Missing Sort Order", jtfSort));
		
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
		
		// With 21 rows fixed, GridLayout derives the column count from the number of components:
		// the 36 added here give (36 + 20) / 21 = 2 columns. At the preferred height of 550 with 5
		// px gaps, each row is about (550 − 20 × 5) / 21 ≈ 21.4 px, so rows line up across the
		// three column panels.
		pnlMandatory = new JPanel(new GridLayout(21, 2, 5, 5));
		// This panel holds the two optional column panels side by side.
		pnlOptional = new JPanel(new GridLayout(1,2, 5, 5));
		pnlOptional1 = new JPanel(new GridLayout(21, 2, 5, 5));
		pnlOptional2 = new JPanel(new GridLayout(21, 2, 5, 5));

		// pnlInput places the mandatory column on the west side and the two optional columns on
		// the east side.
		pnlInput = new JPanel(new BorderLayout(5, 5));
		pnlControl = new JPanel(new FlowLayout());
		btnOK = new JButton("OK");
		btnCancel = new JButton("Cancel");
		
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Both buttons share btnActionPerformed, and the flag tells it which one was
				// pressed.
				btnActionPerformed(false);
			}
		});
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnActionPerformed(true);
			}
		});
		
		setupMainLayout();
	}

	/**
	 * Handle btnOK and btnCancel actions
	 * <p>
	 * @param bCancel is Cancel button press
	 */
	private void btnActionPerformed(boolean bCancel) {
		// The flag is stored before branching, so isCancel reflects the most recent button even
		// when OK later fails validation.
		this.bCancel = bCancel;
		if (bCancel) {
			// Cancel closes the parent dialog at once, without validating or sending anything.
			Helper.disposeParentDialog(this);
		} else {
			try {
				// Any exception from submitAction is reported through Helper.error and the dialog
				// stays open. This includes a NumberFormatException from parsing integer or
				// decimal text, or a failure in the stored-procedure call.
				submitAction();
			} catch (Exception e) {
				Helper.error(this, "Error in managing product", e, log);
			}
		}
	}
	
	/**
	 * Product Add/Update action
	 */
	private void submitAction() throws Exception {
		// This guard stops a cancelled panel from submitting.
		if (bCancel)
			return;
		
		boolean bPass = true;
		
		// Mandatory
		for (int i = 0; i < listMandatoryComponent.size(); i ++) {
			// An entry fails when it is empty, except that the Other field counts only when
			// valuation is VALUATION_OTHER. For example, valuation key 2 with Other blank passes,
			// while key 1 with Other blank shows "Missing Other".
			if (listMandatoryComponent.get(i).isEmpty() &&
                (listMandatoryComponent.get(i).getComponent() != jtfValuationOther || cboValuationType.getSelectedIntKey() == VALUATION_OTHER)) {
				JOptionPane.showMessageDialog(this, listMandatoryComponent.get(i).getWarning(), 
									  listMandatoryComponent.get(i).getWarningTitle(), JOptionPane.ERROR_MESSAGE);
				bPass = false;
				break;
			}
		}
		// These values are read before the bPass check below, so nProductType and
		// nProductTradingType are updated even when validation fails.
		String sProductCode = jtfProductCode.getText();
		String sMarketCode = jtfMarketCode.getText();
		String sDescription = jtfProductDesc.getText();
		String sDescriptionCht = jtfProductDescCht.getText();
		String sDescriptionChs = jtfProductDescChs.getText();
		String sFullDescription = jtfProductFullDesc.getText();
		String sExchange = jtfExchange.getText();
		nProductType = cboProductType.getSelectedIntKey();
		nProductTradingType = cboProductTradingType.getSelectedIntKey();
		String sCcy = cboProductCurrency.getSelectedValue();		
		String sContractSize = jtfContractSize.getText();
		String sDecimal = jtfAmountDecimal.getText();
        String sQuantityDecimal = jtfUnitDecimal.getText();
		int nPriceRoundType = cboPriceRoundType.getSelectedIntKey();
		int nUnitRoundType = cboUnitRoundType.getSelectedIntKey();
		int nTotalAmtRoundType = cboTotalAmtRoundType.getSelectedIntKey();
		String sMinChange = jtfMinChange.getText();
		String sSettlementDefer = jtfSettlementDefer.getText();
		String sSort = jtfSort.getText();
		
		int nValuationType = cboValuationType.getSelectedIntKey();
		String sValuationOther = jtfValuationOther.getText();
		
        int nSector = cboSector.getSelectedIntKey();
        int nLocation = cboLocation.getSelectedIntKey();
        // The series code and the master product code both take the master product combo's
        // selected key.
        String sSeriesCode = cboMasterProduct.getSelectedKey();
        String sMasterProductCode = cboMasterProduct.getSelectedKey();
        
		// Stops after the first mandatory warning without building or sending a request.
		if (!bPass)
			return;
		
		// Optional
		String sSettlementPlace = jtfSettlementPlace.getText();
		String sSafekeepingPlace = jtfSafekeepingPlace.getText();
		String sIssuer = jtfIssuer.getText();
		String sISIN = jtfISIN.getText();
		String sGuarantor = jtfGuarantor.getText();
		String sUnit = jtfUnit.getText();
		String sYear = jtfYear.getText();
		String sMonth = jtfMonth.getText();
		// The chooser's java.util.Date is converted to java.sql.Date through its millisecond time;
		// when no date is picked, null is kept.
		Date dtSubscription = (btnDateSubscription.getDate() == null? null : new Date(btnDateSubscription.getDate().getTime()));
		Date dtFrom = (btnDateFrom.getDate() == null? null : new Date(btnDateFrom.getDate().getTime()));
		Date dtTo = (btnDateTo.getDate() == null? null : new Date(btnDateTo.getDate().getTime()));
		
		// Fund Setting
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
		
		// bPass is reset for the second stage of validation, the conditional groups.
		bPass = true;
		
		// Validate Online Subscription & Authorized mandatory fields
		if (isOnlineSubscriptionEnable()) {
			for (int i = 0; i < listMandatoryComponentOnlineSub.size(); i ++) {
				if (listMandatoryComponentOnlineSub.get(i).isEmpty()) {
					JOptionPane.showMessageDialog(this, listMandatoryComponentOnlineSub.get(i).getWarning(), 
										  listMandatoryComponentOnlineSub.get(i).getWarningTitle(), JOptionPane.ERROR_MESSAGE);
					bPass = false;
					break;
				}
			}
			if (!bPass) {
				return;
			}
		}
		// When Authorized is unticked, both Non-PI values are required and parsed as integers, and
		// the alert must not exceed the cap. For example, alert 50 with cap 30 is rejected, while
		// 30 and 30 pass. Text that is not an integer throws, and btnActionPerformed reports it.
		if (!bAuthorized) {
			for (int i = 0; i < listMandatoryComponentAuthorized.size(); i ++) {
				if (listMandatoryComponentAuthorized.get(i).isEmpty()) {
					JOptionPane.showMessageDialog(this, listMandatoryComponentAuthorized.get(i).getWarning(), 
										  listMandatoryComponentAuthorized.get(i).getWarningTitle(), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			Integer nNonPIAlert = new Integer(sNonPIAlert);
			Integer nNonPICap = new Integer(sNonPICap);
			if (nNonPIAlert.intValue() > nNonPICap.intValue()) {
				JOptionPane.showMessageDialog(this, "Non-PI alert cannot be larger than Non-PI Cap", "Non-PI alert cannot be larger than Non-PI Cap", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		
		// sp Product Manage
		ProductWorker.spProductManage spBase = controlMgr.getProductWorker().new spProductManage();
		spBase.sSessionID = controlMgr.getSessionID();
		// ACTION_ADD_COPY is sent as ACTION_ADD; edit and the other actions pass through
		// unchanged.
		spBase.nAction = nAction == ACTION_ADD_COPY? ACTION_ADD : nAction;
		spBase.sProductCode = sProductCode;
		spBase.sDescription = sDescription;
		// Blank optional text is sent as null rather than as an empty string; the same
		// length-below-one test repeats for the other optional fields.
		spBase.sDescriptionCht = sDescriptionCht.length() < 1? null : sDescriptionCht;
		spBase.sDescriptionChs = sDescriptionChs.length() < 1? null : sDescriptionChs;
		spBase.sFullDescription = sFullDescription.length() < 1? null : sFullDescription;
        spBase.nSector = nSector;
        spBase.nLocation = nLocation;
		spBase.sExchange = sExchange.length() < 1? null : sExchange;
		spBase.nType = nProductType;
		spBase.nTradingType = nProductTradingType;
		// Required numeric text is parsed directly. The mandatory check guarantees it is non-empty
		// but not that it is a valid number, so bad text throws here.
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
		spBase.sSettlement = sSettlementPlace.length() < 1? null : sSettlementPlace;
		spBase.sSafeKeeping = sSafekeepingPlace.length() < 1? null : sSafekeepingPlace;
        spBase.sCcy = sCcy;
		spBase.sUnit = sUnit.length() < 1? null : sUnit;
		// Year and month are optional, so a blank field gives null and anything else is parsed as
		// an integer.
		spBase.nYear = sYear.length() < 1? null : new Integer(sYear);
		spBase.nMonth = sMonth.length() < 1? null : new Integer(sMonth);
		spBase.dtFrom = dtFrom;
		spBase.dtTo = dtTo;
		spBase.nValuationScheduleType = nValuationType;
		spBase.sValuationOther = sValuationOther;
		spBase.bOnlineView = isOnlineViewable();
		spBase.sMasterProductCode = sMasterProductCode;
		spBase.sSeriesCode = sSeriesCode;
		spBase.bAuthorized = bAuthorized;
		// The Non-PI values are sent when present whatever the Authorized state. They are empty
		// when Authorized was ticked by the user, because the listener cleared them.
		spBase.nNonPISubscriberAlert = sNonPIAlert.length() < 1? null : new Integer(sNonPIAlert);
		spBase.nNonPISubscriberCap = sNonPICap.length() < 1? null : new Integer(sNonPICap);
		spBase.nSort = new Integer(sSort);
		spBase.nChg = nChg;
		spBase.sISIN = sISIN.length() < 1? null : sISIN;
        spBase.sBloombergSymbol = sMarketCode.length() < 1? null : sMarketCode;
		// The structural wrapper is built around spBase and adds the fund and issuer fields below.
		ProductWorker.spProductStructuralManage sp = controlMgr.getProductWorker().new spProductStructuralManage(spBase);
        sp.nFundType = nFundType;
        sp.nClassType = nClassType;
        sp.nRatingType = nRatingType;
        sp.nCategoryType = nCategoryType;
        sp.nRiskType = nRiskType;
		sp.sIssuer = sIssuer.length() < 1? null : sIssuer;
		sp.sGuarantor = sGuarantor.length() < 1? null : sGuarantor;
		sp.dtIOPStart = dtSubscription;
		// These four values are fixed here and have no input on the form.
		sp.bEC = false;
		sp.nClearFund = 0;
		sp.nGrossNet = 0;
		sp.nOpenCloseEnd = 0;
		// The online view and online subscription flags are read from the checkboxes even when
		// refreshFundSetting has hidden them.
		sp.bOnlineSubscription = isOnlineSubscriptionEnable();
		// A blank fee or amount gives null; anything else is parsed as BigDecimal, so "1.5"
		// becomes 1.5 and non-numeric text throws.
		sp.numSubscriptionFeeRate = sSubscriptionFeeRate.length() > 0 ? new BigDecimal(sSubscriptionFeeRate) : null;
		sp.numRedemptionFeeRate = sRedemptionFeeRate.length() > 0 ? new BigDecimal(sRedemptionFeeRate) : null;
		sp.numMinInitSubAmt = sMinInitSubAmt.length() > 0 ? new BigDecimal(sMinInitSubAmt) : null;
		sp.numMinSubAmt = sMinSubAmt.length() > 0 ? new BigDecimal(sMinSubAmt) : null;
		
		// This runs the call and reads only the first row of the result.
		FXResultSet rst = sp.getFXResultSet();
		// If the result has no rows, the user gets an information message and the dialog stays
		// open.
		if (!rst.next()) {
			JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator",
					  "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Shows the returned sResult text with an information icon when bSuccess is true and an
		// error icon otherwise; the title says Add for both add and add-copy.
		JOptionPane.showMessageDialog(this, rst.getString("sResult"),
									  (nAction == ACTION_ADD || nAction == ACTION_ADD_COPY) ? "Product Add" : "Product Update" , 
									  (rst.getBoolean("bSuccess")? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));
		
		// The dialog closes after the message whether or not bSuccess was true.
		Helper.disposeParentDialog(this);
	}
	
	/**
	 * Setup main layout of the panel
	 */
	public void setupMainLayout() {
		//----------------------------------- sub panel layout --------------------------------------
		setLayout(new BorderLayout());

		// GridLayout fills row by row, left to right, so each label must be added directly before
		// its field. A label with an asterisk marks a field in the first mandatory list.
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
        pnlMandatory.add(new JLabel("Price Decimal(0-10)*"));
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
        
        // The second column holds the optional fields and the Authorized and Non-PI controls.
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
        pnlOptional1.add(new JLabel("Master Product"));                     
        pnlOptional1.add(cboMasterProduct);
        pnlOptional1.add(new JLabel("Authorized Product"));              
        pnlOptional1.add(cbAuthorized);
        pnlOptional1.add(new JLabel("Non-PI Alert"));                     
        pnlOptional1.add(gtfNonPIAlert);
        pnlOptional1.add(new JLabel("Non-PI Cap"));              
        pnlOptional1.add(gtfNonPICap);
        
        // This third column holds the fund settings that refreshFundSetting hides. GridLayout
        // still reserves slots for hidden components, so the remaining rows do not shift.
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
        
        // The three columns get the same preferred size, so their 21-row grids share the same row
        // height.
        pnlMandatory.setPreferredSize(new Dimension(330, 550));
        pnlOptional1.setPreferredSize(new Dimension(330, 550));
        pnlOptional2.setPreferredSize(new Dimension(330, 550));
        
		pnlOptional.add(pnlOptional1);
		pnlOptional.add(pnlOptional2);
		
		pnlInput.add(pnlMandatory, BorderLayout.WEST);
		pnlInput.add(pnlOptional, BorderLayout.EAST);
		
		pnlControl.add(btnOK);
		pnlControl.add(btnCancel);
		
		//----------------------------------- main layout --------------------------------------
		add(pnlInput, BorderLayout.NORTH);
		add(pnlControl, BorderLayout.CENTER);
	}
	
	/**
	 * Initialize the panel
	 */
	public void init(java.awt.Frame frame, ControlManager controlMgr, Logger log, int nAction) throws Exception {		
		// The two-argument init stores controlMgr and frame, and it must come first because every
		// list load below goes through controlMgr.
		init(frame, controlMgr);
		this.log = log;
		// nAction is stored here because the setParameter call at the end of this method, and any
		// later one, reads it.
		this.nAction = nAction;
				
		// Fields set up with INTEGER are later parsed with new Integer in submitAction, and those
		// set up with NUMERIC with BigDecimal.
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
		Helper.setTextFieldProp(jtfValuationOther, "Valuation Other", JTextFieldLimitDoc.TEXT, "Valuation Other", "Valuation Other");
        // Each combo is loaded from a worker list, with the column names for its key and its
        // display text.
        cboProductType.setData(controlMgr.getProductWorker().getProductTypeList(), "nType", "sDescription"); 
        cboProductTradingType.setData(controlMgr.getProductWorker().getProductTradingTypeList(), "nType", "sCode");
        cboProductCurrency.setData(controlMgr.getProductWorker().getProductCurrencyList(), "sCcy", "sCcy");
        // The three rounding combos each fetch their own copy of the round-type list.
        cboPriceRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboUnitRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboTotalAmtRoundType.setData(controlMgr.getTypeWorker().getRoundTypeList(-1), "nType", "sDescription");
        cboSector.setData(controlMgr.getProductWorker().getProductSectorList(), "nType", "sDescription"); 
        cboLocation.setData(controlMgr.getProductWorker().getProductLocationList(), "nType", "sDescription"); 
        cboMasterProduct.setData(controlMgr.getProductWorker().getProductMasterList(null, null, null, -1), "sMasterProductCode", "sMasterProductCode");
        // The optional combos start with no selection.
        cboSector.setSelectedKey(null);
        cboLocation.setSelectedKey(null);
        cboMasterProduct.setSelectedKey(null);
        
        Helper.setTextFieldProp(jtfSettlementPlace, "Settlement Place", JTextFieldLimitDoc.TEXT, "Settlement Place", "Settlement Place");
		Helper.setTextFieldProp(jtfSafekeepingPlace, "Safekeeping Place", JTextFieldLimitDoc.TEXT, "Safekeeping Place", "Safekeeping Place");
		Helper.setTextFieldProp(jtfIssuer, "Issuer", JTextFieldLimitDoc.TEXT, "Issuer", "Issuer");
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
		btnDateSubscription.setDate(null);
		btnDateFrom.setDate(null);
		btnDateTo.setDate(null);
		// Column indexes of the Non-PI alert and cap in the product table definition
		gtfNonPIAlert.init(controlMgr.getTableDefinition().new dbo_tblProduct(40), false, null);
		gtfNonPICap.init(controlMgr.getTableDefinition().new dbo_tblProduct(41), false, null);
		
		// Listeners are added only after the combo lists are loaded, so loading them does not call
		// itemStateChanged. The setParameter calls that follow do reach the listeners.
		cbOnlineViewable.addActionListener(this);
		cbOnlineSubscription.addActionListener(this);
		cboProductType.addItemListener(this);
		// The trading type combo is registered too, but itemStateChanged acts only on events from
		// the product type combo.
		cboProductTradingType.addItemListener(this);
		
		// For an add, the form is cleared with null, -1 and false defaults and Authorized ticked.
		// For the other actions, the form stays unfilled until the caller calls setParameter.
		if (nAction == PanelProductSettingManageMPIM.ACTION_ADD) {
			setParameter(null, null, null, null, null, null, null, null, 
						null, null, null, -1, null, null, -1, null, -1, -1, 
						null, null, null, null, null, null, null, null, null, 
						null, null, null, null, null, null, null, null, null, null, null,
						null, null, null, null, null, null, false, false, false, null, null, true,
						null, null, null, null, null, null, null, null, -1);
		}
	}

	/**
	 * Initialize the panel
	 */
	public void init(java.awt.Frame frame, ControlManager controlMgr) throws Exception {
		// controlMgr and frame are not declared in this class; they are set here for use by init
		// and submitAction.
		this.controlMgr = controlMgr;
		this.frame = frame;
	}
	
	/**
	 * Set Access of the components
	 */
	public void setAccess() {
		// Product code, currency, trading type, product type, contract size and the three rounding
		// combos can be changed only in add and add-copy; edits keep their stored values.
		jtfProductCode.setEditable(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
		cboProductCurrency.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
		cboProductTradingType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
		cboProductType.setEnabled(nAction == ACTION_ADD || nAction == ACTION_ADD_COPY);
		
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
		jtfIssuer.setEditable(true);
		jtfISIN.setEditable(true);
		jtfGuarantor.setEditable(true);
		jtfUnit.setEditable(true);
		jtfYear.setEditable(true);
		jtfMonth.setEditable(true);
		jtfSort.setEditable(true);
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
		// This mirrors the Authorized listener, because setSelected in setParameter does not fire
		// it.
		gtfNonPIAlert.setEnabled(!cbAuthorized.isSelected());
		gtfNonPICap.setEnabled(!cbAuthorized.isSelected());
		
		// The fund columns follow nProductType, which the product type listener updates when
		// setParameter selects a type.
		refreshFundSetting(isAllowedProduct());
	}

	/**
	 * Set the data parameter into this panel
	 */
	public void setParameter(String sProductCode, String sMarketCode, String sDescription, String sDescriptionCht, String sDescriptionChs
							, String sFullDescription
							, String sExchange, Integer nType, Integer nProductSubType, BigDecimal numNominalValue, Integer nTradingType
							, int nContractSize, BigDecimal numMinChange, Integer nDecimal, int nPriceRoundType, Integer nQuantityDecimal, int nUnitRoundType, int nTotalAmtRoundType
							, String sSettlementPlace, String sSafekeepingPlace, Integer nSettlementDeferDay
							, String sIssuer, Integer nIssuerSettlementDay, String sISIN
							, String sGuarantor, String sCcy, String sUnit, Integer nYear, Integer nMonth
							, Date dtSubscription, Date dtFrom, Date dtTo, Integer nCategoryType, Integer nFundType, Integer nClassType, Integer nRatingType, Integer nRiskProfile
							, Integer nValuationType, String sValuationOther, Integer nSubscriptionFeeType, BigDecimal numSubscriptionFeeRate, BigDecimal numRedemptionFeeRate , BigDecimal numMinInitSubAmt,  
							BigDecimal numMinSubAmt, 
							boolean bOnlineViewable, boolean bOnlineSubscription, boolean bOnline, Integer nSort, Integer nChg, 
							boolean bAuthorized, Integer nNonPIAlert, Integer nNonPICap, Integer nSector, Integer nLocation, 
							String sSeriesCode, String sMasterProductCode, Integer nLockInPeriodType, Integer nLockInPeriodCnt, Integer nStatusType) {
		// In ACTION_ADD every field is blanked whatever the arguments are, which lets init pass
		// nulls; for other actions the arguments are shown as given.
		jtfProductCode.setText(nAction == ACTION_ADD? "" : sProductCode);
		jtfMarketCode.setText(nAction == ACTION_ADD? "" : sMarketCode);
		jtfProductDesc.setText(nAction == ACTION_ADD? "" : sDescription);
		jtfProductDescCht.setText(nAction == ACTION_ADD? "" : sDescriptionCht);
		jtfProductDescChs.setText(nAction == ACTION_ADD? "" : sDescriptionChs);
		jtfProductFullDesc.setText(nAction == ACTION_ADD ? "" : sFullDescription);
		jtfExchange.setText(nAction == ACTION_ADD? "" : sExchange);
		jtfContractSize.setText(nAction == ACTION_ADD? "" : String.valueOf(nContractSize));
		jtfAmountDecimal.setText(nAction == ACTION_ADD? "" : String.valueOf(nDecimal));
		jtfUnitDecimal.setText(nAction == ACTION_ADD? "" : String.valueOf(nQuantityDecimal));
		// The rounding combos take the passed ints even for an add, where init passes -1.
		cboPriceRoundType.setSelectedIntegerKey(nPriceRoundType);
		cboUnitRoundType.setSelectedIntegerKey(nUnitRoundType);
		cboTotalAmtRoundType.setSelectedIntegerKey(nTotalAmtRoundType);
		jtfSettlementPlace.setText(nAction == ACTION_ADD? "" : sSettlementPlace);
		jtfSafekeepingPlace.setText(nAction == ACTION_ADD? "" : sSafekeepingPlace);
		jtfSettlementDefer.setText(nAction == ACTION_ADD? "" : String.valueOf(nSettlementDeferDay));
		// Min change is shown at the price decimal scale, rounded half up, so 0.12345 with 2
		// decimals shows "0.12" and 0.5 with 3 shows "0.500". This branch is evaluated only
		// outside add, so the nulls in init's add call are never touched.
		jtfMinChange.setText(nAction == ACTION_ADD? "" : numMinChange.setScale(nDecimal, BigDecimal.ROUND_HALF_UP).toString());
        // Combo keys are set as strings, so integer keys are converted with String.valueOf.
        cboProductType.setSelectedKey(nAction == ACTION_ADD? null : String.valueOf(nType));
        cboProductTradingType.setSelectedKey(nAction == ACTION_ADD? null : String.valueOf(nTradingType));
        cboProductCurrency.setSelectedKey(nAction == ACTION_ADD? null : sCcy);		
        cboValuationType.setSelectedKey(nAction == ACTION_ADD? null : String.valueOf(nValuationType));
		jtfValuationOther.setText(nAction == ACTION_ADD? "" : sValuationOther);
        cboSector.setSelectedKey(nAction == ACTION_ADD? null : String.valueOf(nSector));
        cboLocation.setSelectedKey(nAction == ACTION_ADD? null : String.valueOf(nLocation));
        cboMasterProduct.setSelectedKey(nAction == ACTION_ADD? null : sMasterProductCode);
        jtfIssuer.setText(nAction == ACTION_ADD? "" : sIssuer);
        jtfISIN.setText(nAction == ACTION_ADD? "" : sISIN);
        jtfGuarantor.setText(nAction == ACTION_ADD? "" : sGuarantor);
        jtfUnit.setText(nAction == ACTION_ADD? "" : sUnit);
        jtfYear.setText(nAction == ACTION_ADD? "" : String.valueOf(nYear));
        jtfMonth.setText(nAction == ACTION_ADD? "" : String.valueOf(nMonth));
		jtfSort.setText(nAction == ACTION_ADD? "" : String.valueOf(nSort));
		// The chooser takes java.util.Date, so each sql Date is rebuilt from its millisecond time;
		// a null date clears the chooser.
		btnDateSubscription.setDate(nAction == ACTION_ADD || dtSubscription == null? null : new java.util.Date(dtSubscription.getTime()));
		btnDateFrom.setDate(nAction == ACTION_ADD || dtFrom == null? null : new java.util.Date(dtFrom.getTime()));
		btnDateTo.setDate(nAction == ACTION_ADD || dtTo == null? null : new java.util.Date(dtTo.getTime()));
		
		// These optional keys are checked for null so that no selection is made when a product
		// lacks them.
		cboCategoryType.setSelectedKey(nAction == ACTION_ADD || nCategoryType == null ? null : String.valueOf(nCategoryType));
		cboFundType.setSelectedKey(nAction == ACTION_ADD || nFundType == null ? null : String.valueOf(nFundType));
		cboClassType.setSelectedKey(nAction == ACTION_ADD || nClassType == null ? null : String.valueOf(nClassType));
		cboRatingType.setSelectedKey(nAction == ACTION_ADD || nRatingType == null ? null : String.valueOf(nRatingType));
		cboRiskType.setSelectedKey(nAction == ACTION_ADD || nRiskProfile == null ? null : String.valueOf(nRiskProfile));	
		jtfSubscriptionFeeRate.setText(nAction == ACTION_ADD ? "" : String.valueOf(numSubscriptionFeeRate));
		jtfRedemptionFeeRate.setText(nAction == ACTION_ADD ? "" : String.valueOf(numRedemptionFeeRate));
		jtfMinInitSubAmt.setText(nAction == ACTION_ADD ? "" : String.valueOf(numMinInitSubAmt));
		jtfMinSubAmt.setText(nAction == ACTION_ADD ? "" : String.valueOf(numMinSubAmt));
		// The add defaults are both online boxes unticked and Authorized ticked.
		cbOnlineSubscription.setSelected(nAction == ACTION_ADD ? false : bOnlineSubscription);
		cbOnlineViewable.setSelected(nAction == ACTION_ADD ? false : bOnlineViewable);
		cbAuthorized.setSelected(nAction == ACTION_ADD ? true : bAuthorized);
        gtfNonPIAlert.setText(nAction == ACTION_ADD || nNonPIAlert == null? "" : String.valueOf(nNonPIAlert));
        gtfNonPICap.setText(nAction == ACTION_ADD || nNonPICap == null? "" : String.valueOf(nNonPICap));
        // This conditional has type int, and nChg is unboxed only when its branch is chosen, so
        // the null passed by init's add call is never unboxed.
        this.nChg = (nAction == ACTION_ADD || nAction == ACTION_ADD_COPY) ? 0 : nChg;
		// setAccess runs last, so enablement and fund column visibility reflect the values just
		// set.
		setAccess();
	}
	
	/**
	 * Return whether action is cancelled
	 */
	public boolean isCancel() {
		// This is read by the opener after the dialog closes.
		return bCancel;
	}
	
	/**
	 * Return whether product type is allow to set Fund setting
	 */
	private boolean isAllowedProduct() {
		// Product type keys 4, 5, 6 and 7 show the fund columns; any other key, including the
		// initial -1, hides them.
		return (nProductType == 5 || nProductType == 4 || nProductType == 6 || nProductType == 7);
	}
	
	/**
	 * Return whether Online viewable is enabled
	 */
	private boolean isOnlineViewable() {
		return cbOnlineViewable.isSelected();
	}
	
	/**
	 * Return whether Online subscription is enabled
	 */
	private boolean isOnlineSubscriptionEnable() {
		return cbOnlineSubscription.isSelected();
	}
	
	/**
	 * Show or hide the fund setting components
	 * @param bEnable whether the fund setting components are visible
	 */
	private void refreshFundSetting(boolean bEnable) {
		// This changes only visibility. Values in hidden fields are kept and are still sent by
		// submitAction.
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
	}
	
	// ItemStateChange to refresh fund setting when product type changes
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled, so the DESELECTED event for the previous item does not
		// trigger a second refresh.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			try {
				GESComboBox cbo = (GESComboBox) e.getSource();
				// Only the product type combo updates nProductType; events from the trading type
				// combo fall through.
				if (cbo.equals(cboProductType)) {
					nProductType = cboProductType.getSelectedIntKey();
					refreshFundSetting(isAllowedProduct());
				}
			} catch (Exception ex) {
				// Errors are reported through Helper.error rather than propagated to the Swing
				// event thread.
				Helper.error(this, "Error in refreshing filter list", ex, log);
			}
		}
	}

	// Action Performed for Online Viewable & Online Subscription
	public void actionPerformed(ActionEvent e) {
		// These checks keep the rule that online subscription needs online view. Unticking
		// viewable while subscription is ticked unticks subscription, and ticking subscription
		// while viewable is unticked ticks viewable; both run only on user clicks.
		if (e.getSource() instanceof JCheckBox) {
			JCheckBox actionButton = (JCheckBox) e.getSource();
			if (actionButton.equals(cbOnlineViewable)) {
				if (!isOnlineViewable() && isOnlineSubscriptionEnable()) {
					cbOnlineSubscription.setSelected(false);					
				}				
			} else if (actionButton.equals(cbOnlineSubscription)) {
				if (isOnlineSubscriptionEnable() && !isOnlineViewable()) {
					cbOnlineViewable.setSelected(true);					
				}				
			}
		}		
	}
}
