/*
 * Swing form for adding, editing or deleting a dividend instruction. The constructor builds the
 * widgets and layout. One of the init overloads then binds the frame and control manager, fills
 * the combos from worker services, loads an existing record when given an ID, and enables widgets
 * by action and permission. OK, after a confirm dialog, validates the input (skipped for delete)
 * and sends every value with the action code to the dividend worker. Cancel sets a flag for
 * isCancel and closes the parent dialog. Choosing a product re-reads its decimal places for the
 * price and amount fields.
 */
package com.zalrilio.feapp.pAssetManagement.trade.dividend;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.MandatoryComponent;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own listener: action events come from the OK and Cancel buttons, and item events
 * come from the product combo.
 */
public class PanelDividendManage extends IFXPanel implements ActionListener, ItemListener {
   
	/**
	 * Action codes stored in nAction and sent as the last argument of manageInstructionDividend.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_EDIT = 2;
	public static final int ACTION_DELETE = 3;
	
	/**
	 * True only when the most recent button press was Cancel; actionPerformed clears it on every
	 * event.
	 */
	private boolean bCancel = false;
	private JButton btnOK = null;
	private JButton btnCancel = null;
	
	/**
	 * Record key passed to the dividend worker; -1 marks a new instruction and stops
	 * initInstructionDividend from querying.
	 */
	private int nID = -1;
	
	private JPanel pnlInput = null;
	private JPanel pnlControl = null;
	
	//input components area start
	private GESComboBox cboProductCode = null;
	private GESComboBox cboType = null;
	private GESComboBox cboCategoryType = null;
	private JCalendarButton btnRegistrationDate = null;
	private JCalendarButton btnExDividendDate = null;
	private JCalendarButton btnLastValuationDate = null;
	private JCalendarButton btnDistributionDate = null;
	private JCalendarButton btnSettlementDate = null;
	
	private GESTextField gtfExDividendPrice = null;
	private GESTextField gtfLastValuationPrice = null;
	private GESTextField gtfAmountPerUnit = null;
	private GESTextField gtfUnitPerLot = null;
	private GESTextField gtfLotSize = null;
	
	private GESComboBox cboRemainderHandleType = null;
	private GESTextField gtfNarrative = null;
	
	/**
	 * Required inputs: the general list is checked on every validation, the cash list only when
	 * the type key is 1, and the unit list for any other type.
	 */
	private ArrayList<MandatoryComponent> listMandatoryComponent = null;
	private ArrayList<MandatoryComponent> listMandatoryComponentCash = null;
	private ArrayList<MandatoryComponent> listMandatoryComponentUnit = null;
	
	// input area end
	
	private int nAction;
	
	/**
	 * A failure in jbInit is shown through Helper.error instead of being thrown, so the
	 * constructor always returns a panel.
	 */
	public PanelDividendManage() {
		try {
			jbInit();
		} catch (Exception ex) {
			Helper.error(this, ex.getMessage(), ex, log);
		}
	}
	
	private void jbInit() throws Exception {
		//product components
		cboProductCode= new GESComboBox("<html><i>-- Select --</i></html>", false);
		// Product changes reach itemStateChanged, which refreshes the decimal places of the amount
		// and price fields.
		cboProductCode.addItemListener(this);
		cboType= new GESComboBox("<html><i>-- Select --</i></html>");
		cboCategoryType= new GESComboBox("<html><i>-- Select --</i></html>");
		
		// re-initialise the amount fields whenever the dividend type changes (1 = cash)
		cboType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The two branches differ only in the third init argument: under cash, amount per
				// unit gets false and unit per lot and lot size get true; any other type swaps
				// them. The text fields are created further down in jbInit, and the listener reads
				// them only when it fires.
				if(cboType.getSelectedIntKey() == 1)
				{
					gtfAmountPerUnit.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(5), false, false, false);
					gtfUnitPerLot.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(6), false, true, false);
					gtfLotSize.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(7), false, true, false);
				}
				else
				{
					gtfAmountPerUnit.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(5), false, true, false);
					gtfUnitPerLot.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(6), false, false, false);
					gtfLotSize.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(7), false, false, false);
				}				
			}
        });
		
		cboRemainderHandleType = new GESComboBox("<html><i>-- Select --</i></html>");
		
		// date components
		btnRegistrationDate = new JCalendarButton();
		btnExDividendDate = new JCalendarButton();
		btnLastValuationDate = new JCalendarButton();
		btnDistributionDate = new JCalendarButton();
		btnSettlementDate = new JCalendarButton();
		
		// text fields
		gtfAmountPerUnit = new GESTextField();
		gtfUnitPerLot = new GESTextField();
		gtfLotSize = new GESTextField();
		gtfNarrative = new GESTextField();
		gtfExDividendPrice = new GESTextField();
		gtfLastValuationPrice = new GESTextField();
		
		listMandatoryComponent = new ArrayList<MandatoryComponent>();
		listMandatoryComponentCash = new ArrayList<MandatoryComponent>();
		listMandatoryComponentUnit = new ArrayList<MandatoryComponent>();
		
		// buttons
		btnOK = new JButton();
		btnCancel = new JButton();
		Helper.initAbstractButton(btnOK, "OK", "OK", this);
		Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this);
		
		pnlInput = new JPanel();
		pnlControl = new JPanel();
		
		// Must run after every component above exists, because the layout methods add them to the
		// panels.
		setupMainLayout();
	}
	
	@Override
	public void setupMainLayout() {
		setLayout(new BorderLayout());
		
		setupInputLayout();
		setupControlLayout();
		
		add(pnlInput, BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}
	
	private void setupInputLayout() {
		// Fifteen rows match the fifteen label/component pairs added below; adding a pair without
		// raising the row count makes GridLayout add columns instead.
		pnlInput.setLayout(new GridLayout(15, 2, 5, 5));
		pnlInput.setBorder(new TitledBorder(""));
		
		pnlInput.add(new JLabel("Category Type*"));
		pnlInput.add(cboCategoryType);
		
		pnlInput.add(new JLabel("Product Code*"));
        pnlInput.add(cboProductCode);
        
		pnlInput.add(new JLabel("Registration Date"));
		pnlInput.add(btnRegistrationDate);
		
		pnlInput.add(new JLabel("Ex-Dividend Date"));
		pnlInput.add(btnExDividendDate);
		
		pnlInput.add(new JLabel("Ex-Dividend Price"));
		pnlInput.add(gtfExDividendPrice);

		pnlInput.add(new JLabel("Last Valuation Date"));
		pnlInput.add(btnLastValuationDate);
		
		pnlInput.add(new JLabel("Last Valuation Price"));
		pnlInput.add(gtfLastValuationPrice);
		
		pnlInput.add(new JLabel("Distribution Date"));
		pnlInput.add(btnDistributionDate);
		
		pnlInput.add(new JLabel("Settlement Date"));
		pnlInput.add(btnSettlementDate);
		
		pnlInput.add(new JLabel("Type"));
		pnlInput.add(cboType);
		
		pnlInput.add(new JLabel("(Cash)Amount Per Unit"));
		pnlInput.add(gtfAmountPerUnit);
		
		pnlInput.add(new JLabel("(Unit)Unit Per Lot"));
		pnlInput.add(gtfUnitPerLot);
		
		pnlInput.add(new JLabel("(Unit)Lot Size"));
		pnlInput.add(gtfLotSize);
		
		pnlInput.add(new JLabel("(Unit)Remainder Handling"));
		pnlInput.add(cboRemainderHandleType);
		
		pnlInput.add(new JLabel("Narrative"));
		pnlInput.add(gtfNarrative);
	}
	
	private void setupControlLayout() {
		pnlControl.setLayout(new GridLayout(1, 2, 5, 5));
		pnlControl.setBorder(new TitledBorder(""));
		
		pnlControl.add(btnOK);
		pnlControl.add(btnCancel);
	}
	
	/**
	 * Checks run in a fixed order; the first failure shows its own error dialog and returns false,
	 * so the user sees one problem at a time.
	 */
	private boolean validateInput()
	{
		// Category type is checked here through Helper.checkEmpty rather than through the
		// mandatory lists.
		if (!Helper.checkEmpty(this, cboCategoryType, "Category Type"))
			return false;
		
		for(int i = 0; i < listMandatoryComponent.size(); i ++)
			if (listMandatoryComponent.get(i).isEmpty()) {
				JOptionPane.showMessageDialog(this,
						listMandatoryComponent.get(i).getWarning(),
						listMandatoryComponent.get(i).getWarningTitle(),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		
		// Key 1 selects the cash checks; every other key runs the unit checks.
		int nDividendType = cboType.getSelectedIntKey();
		if(1 == nDividendType)
		{
			for(int i = 0; i < listMandatoryComponentCash.size(); i ++)
				if (listMandatoryComponentCash.get(i).isEmpty()) {
					JOptionPane.showMessageDialog(this,
							listMandatoryComponentCash.get(i).getWarning(),
							listMandatoryComponentCash.get(i).getWarningTitle(),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
		}
		else
		{
			for(int i = 0; i < listMandatoryComponentUnit.size(); i ++)
				if (listMandatoryComponentUnit.get(i).isEmpty()) {
					JOptionPane.showMessageDialog(this,
							listMandatoryComponentUnit.get(i).getWarning(),
							listMandatoryComponentUnit.get(i).getWarningTitle(),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
		}

		BigDecimal numExDividendPrice = gtfExDividendPrice.getBigDecimal();
		BigDecimal numLastValuationPrice = gtfLastValuationPrice.getBigDecimal();
		// The ex-dividend price must be strictly below the last valuation price: 9.50 against
		// 10.00 passes, while 10.00 against 10.00 or 10.50 against 10.00 is rejected.
		if(numExDividendPrice.compareTo(numLastValuationPrice) >= 0) {
			JOptionPane.showMessageDialog(this,
					"Ex-Dividend Price should be smaller than Last Valuation Price",
					"Wrong price",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		
		nID = -1;
		nAction = ACTION_ADD;
		
		init();
		initAccess();
	}
	
	/**
	 * Order matters: init() loads the combo data before initInstructionDividend selects keys from
	 * it, and initAccess runs last because it reads the nAction set above.
	 */
	public void init(Frame frame, ControlManager controlMgr, int nID, boolean bDelete) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		
		// An ID of -1 always means add, whatever bDelete says; any other ID is edit unless bDelete
		// is set. The no-ID init overload always sets nAction to ACTION_ADD.
		this.nAction = (-1 == nID) ? ACTION_ADD : (bDelete ? ACTION_DELETE : ACTION_EDIT);
		
		this.nID = nID;
		
		init();
		initInstructionDividend(nID);
		initAccess();
	}
	
	/**
	 * First resets every input to its default (type key 1, default trade date, empty text), then
	 * overwrites the inputs from the stored record when nID is not -1.
	 */
	private void initInstructionDividend(int nID) throws Exception {
		
		//initial setup for list components
		cboProductCode.setSelectedItem(null);
		cboType.setSelectedKey(String.valueOf(1));			//set default value to cash dividend
		cboRemainderHandleType.setSelectedItem(null);
		
		// initial setup for date buttons and text fields
		btnRegistrationDate.setDate(controlMgr.getDefaultTradeDate());
		btnExDividendDate.setDate(controlMgr.getDefaultTradeDate());
		btnLastValuationDate.setDate(controlMgr.getDefaultTradeDate());
		btnDistributionDate.setDate(controlMgr.getDefaultTradeDate());
		btnSettlementDate.setDate(controlMgr.getDefaultTradeDate());
		
		gtfAmountPerUnit.setText("");
		gtfUnitPerLot.setText("");
		gtfLotSize.setText("");
		gtfExDividendPrice.setText("");
		gtfLastValuationPrice.setText("");
		gtfNarrative.setText("");
		
		if(-1 == nID)
			return;
		
		// Looks the record up by ID with every other filter null; only the first returned row is
		// read.
		FXResultSet rst = controlMgr.getDividendWorker().getDividendList(nID, null, null, null, null, null);
		
		// With no result set or no row, the form keeps the defaults set above.
		if(rst != null && rst.next()) {
			cboProductCode.setSelectedKey(rst.getString("sProductCode"));
			cboType.setSelectedIntegerKey(rst.getInt("nType"));
			cboCategoryType.setSelectedIntegerKey(rst.getInt("nCategoryType"));
			// The remainder selection is a new KVPair built from the row's key and description,
			// not a lookup by key.
			cboRemainderHandleType.setSelectedItem(new KVPair(rst.getInt("nRemainderHandleType"), rst.getString("sRemainderHandleType")));
			
			btnRegistrationDate.setDate(rst.getDate("dtRegistrationDate"));
			btnExDividendDate.setDate(rst.getDate("dtExDate"));
			btnLastValuationDate.setDate(rst.getDate("dtLastValuationDate"));
			btnDistributionDate.setDate(rst.getDate("dtDistributionDate"));
			btnSettlementDate.setDate(rst.getDate("dtSettlementDate"));
			
			// Scales come from the row: the balance scale for amount per unit, the unit scale for
			// unit per lot and lot size, and the amount scale for both prices.
			int nBalanceDecimal = rst.getInt("nBalanceDecimal");
			int nAmountDecimal = rst.getInt("nAmountDecimal");
			int nUnitDecimal = rst.getInt("nUnitDecimal");
			
			// A null column becomes empty text. setScale without a rounding mode only pads or
			// drops zero digits: 1.2300 at scale 2 gives 1.23, but 1.2345 at scale 2 throws
			// ArithmeticException.
			String sAmountPerUnit = rst.isNull("numAmountPerUnit") ? ""
										: rst.getBigDecimal("numAmountPerUnit").setScale(nBalanceDecimal).toString();
			String sUnitPerLot = rst.isNull("numUnitPerLot") ? ""
									: rst.getBigDecimal("numUnitPerLot").setScale(nUnitDecimal).toString();
			String sLotSize = rst.isNull("numLotSize") ? ""
								: rst.getBigDecimal("numLotSize").setScale(nUnitDecimal).toString();
			
			gtfAmountPerUnit.setText(sAmountPerUnit);
			gtfUnitPerLot.setText(sUnitPerLot);
			gtfLotSize.setText(sLotSize);
			
			gtfExDividendPrice.setText(rst.getBigDecimal("numExDatePrice").setScale(nAmountDecimal).toString());
			gtfLastValuationPrice.setText(rst.getBigDecimal("numLastValuationPrice").setScale(nAmountDecimal).toString());
			
			gtfNarrative.setText(rst.getString("sNarrative"));
		}
	}

	/**
	 * Shared setup for both init overloads: default dates, numeric field definitions, mandatory
	 * lists and combo data, in that order.
	 */
	private void init() throws Exception {	
		// initial control components
		btnRegistrationDate.setDate(controlMgr.getDefaultTradeDate());
		btnExDividendDate.setDate(controlMgr.getDefaultTradeDate());
		btnLastValuationDate.setDate(controlMgr.getDefaultTradeDate());
		btnDistributionDate.setDate(controlMgr.getDefaultTradeDate());
		btnSettlementDate.setDate(controlMgr.getDefaultTradeDate());
		gtfAmountPerUnit.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(5), false, null, false);
		gtfUnitPerLot.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(6), false, null, false);
		gtfLotSize.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(7), false, null, false);
		gtfExDividendPrice.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(13), false, null, false);
		gtfLastValuationPrice.init(controlMgr.getTableDefinition().new dbo_tblInstructionDividend(11), false, null, false);
		
		// Each call appends to these lists; the entries hold direct references to the widgets they
		// check.
		listMandatoryComponent.add(new MandatoryComponent("Product Code", "Missing Product Code", cboProductCode));
		listMandatoryComponent.add(new MandatoryComponent("Ex-Dividend Price", "Missing Ex-Dividend Price", gtfExDividendPrice));
		listMandatoryComponent.add(new MandatoryComponent("Last Valuation Price", "Missing Last Valuation Price", gtfLastValuationPrice));
		listMandatoryComponent.add(new MandatoryComponent("Type", "Missing Type", cboType));
		
		listMandatoryComponentCash.add(new MandatoryComponent("Amount Per Unit", "Missing Amount Per Unit", gtfAmountPerUnit));
		
		listMandatoryComponentUnit.add(new MandatoryComponent("Unit Per Lot", "Missing Unit Per Lot", gtfUnitPerLot));
		listMandatoryComponentUnit.add(new MandatoryComponent("Lot Size", "Missing Lot Size", gtfLotSize));
		listMandatoryComponentUnit.add(new MandatoryComponent("Remainder Handling", "Missing Remainder Handling", cboRemainderHandleType));
		
		initSelection();
	}

	/**
	 * Reloads the product, type and remainder combos from their workers; the product combo uses
	 * the product code as both key and label.
	 */
	private void initSelection() throws Exception {
		// initial selection for list components
		cboProductCode.clearData();
		cboType.clearData();
		cboRemainderHandleType.clearData();
		
		cboProductCode.setData(controlMgr.getProductWorker().getProductList(null, null, null, null, null, null),
				"sProductCode",
				"sProductCode");
		
		cboType.setData(controlMgr.getTypeWorker().getInstructionDividendTypeList(-1), "nType", "sDescription");
		
		cboCategoryType.setData(controlMgr.getTypeWorker().getInstructionDividendCategoryTypeList(-1), "nType", "sDescription");
		
		// Selects type key 1 after setData so the item for that key is present.
		cboType.setSelectedKey(String.valueOf(1));
		cboRemainderHandleType.setData(controlMgr.getDividendWorker().getRemainderHandleTypeList());
	}

	/**
	 * One permission check covers add, delete and edit together; each mode flag needs both that
	 * permission and a matching nAction.
	 */
	private void initAccess() throws Exception {	
		boolean bAccess = controlMgr.isFunctionAllowed(FunctionConst.Trade_Dividend_Add, FunctionConst.Trade_Dividend_Delete, FunctionConst.Trade_Dividend_Edit);		
		boolean bAdd = bAccess && (ACTION_ADD == nAction);
		boolean bEdit = bAccess && (ACTION_EDIT == nAction);
		boolean bDelete = bAccess && (ACTION_DELETE == nAction);
		
		// In delete mode, and without permission, no input is enabled, so the form only shows the
		// record being removed.
		btnRegistrationDate.setEnabled(bAdd || bEdit);
		btnExDividendDate.setEnabled(bAdd || bEdit);
		btnLastValuationDate.setEnabled(bAdd || bEdit);
		// Distribution date, type, remainder handling, unit per lot and lot size stay disabled in
		// every mode; product code is editable only when adding.
		btnDistributionDate.setEnabled(false);
		btnSettlementDate.setEnabled(bAdd || bEdit);
		cboProductCode.setEnabled(bAdd);
        cboType.setEnabled(false);
		cboCategoryType.setEnabled(bAdd || bEdit);
        cboRemainderHandleType.setEnabled(false);
        gtfAmountPerUnit.setEnabled(bAdd || bEdit);
        gtfUnitPerLot.setEnabled(false);
        gtfLotSize.setEnabled(false);
        gtfExDividendPrice.setEnabled(bAdd || bEdit);
        gtfLastValuationPrice.setEnabled(bAdd || bEdit);
        gtfNarrative.setEnabled(bAdd || bEdit);
	}
	
	/**
	 * Delete skips validation but still reads every widget and sends the full set of values with
	 * ACTION_DELETE.
	 */
	public void submitAction() throws Exception {	
		if (nAction != ACTION_DELETE && !validateInput()) {
			return;
		}
		
		// get data
		String sProductCode = cboProductCode.getSelectedKey();
		int nDividendType = cboType.getSelectedIntKey();
		int nRemainderHandleType = cboRemainderHandleType.getSelectedIntKey();
		int nCategoryType = cboCategoryType.getSelectedIntKey();
		
		// Each calendar value is turned into a java.sql.Date through its millisecond time.
		Date dtRegistrationDate = new Date(btnRegistrationDate.getDate().getTime());
		Date dtExDividendDate = new Date(btnExDividendDate.getDate().getTime());
		Date dtLastValuationDate = new Date(btnLastValuationDate.getDate().getTime());
		Date dtDistributionDate = new Date(btnDistributionDate.getDate().getTime());
		Date dtSettlementDate = new Date(btnSettlementDate.getDate().getTime());
		
		String sNarrative = gtfNarrative.getText();
		
		BigDecimal numAmountPerUnit = gtfAmountPerUnit.getBigDecimal();
		BigDecimal numUnitPerLot = gtfUnitPerLot.getBigDecimal();
		BigDecimal numLotSize = gtfLotSize.getBigDecimal();
		
		BigDecimal numExDividendPrice = gtfExDividendPrice.getBigDecimal();
		BigDecimal numLastValuationPrice = gtfLastValuationPrice.getBigDecimal();
		
		// remote call
		FXResultSet rst = controlMgr.getDividendWorker().manageInstructionDividend(nID, sProductCode, nCategoryType, nDividendType, numAmountPerUnit, numUnitPerLot, numLotSize, nRemainderHandleType, dtRegistrationDate, dtLastValuationDate, numLastValuationPrice, dtExDividendDate, numExDividendPrice, dtDistributionDate, dtSettlementDate, sNarrative, nAction);
		
		// The worker's result set goes to GenericSqlResultHandler together with this panel.
		GenericSqlResultHandler handler = new GenericSqlResultHandler(rst);
		handler.response(this, true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Cleared first so that only a Cancel press leaves isCancel true.
		bCancel = false;
		
		Object o = e.getSource();
		if (o instanceof JButton) {
			JButton btn = (JButton)o;
			
			// The confirm dialog appears only for OK because of short-circuit evaluation, and 0 is
			// the Yes answer; No or closing the dialog does nothing.
			if ("OK".equalsIgnoreCase(btn.getActionCommand()) &&
					0 == JOptionPane.showConfirmDialog(frame,
							"Are you sure to continue?", "Continue?",
							JOptionPane.YES_NO_OPTION)) {
				try {
					submitAction();
				}
				catch (Exception ex) {
					// Any exception from validation, reading the widgets or the remote call ends
					// here and is reported, and the dialog stays open.
					Helper.error(this, "Error in managing dividend instruction",
							ex, log);
				}
			}
			else if ("Cancel".equalsIgnoreCase(btn.getActionCommand())) {
				// The flag is set before the parent dialog is disposed, so code that reads
				// isCancel after the dialog closes sees true.
				bCancel = true;
				Helper.disposeParentDialog(this);
			}
		}
	}
	
	public boolean isCancel() {
		return bCancel;
	}
	
	/**
	 * Does nothing until a product is chosen. Amount per unit takes the product's sub-amount
	 * decimals, and both prices take its price decimals.
	 */
	private void refreshGtfDecimal() {
		if (cboProductCode.getSelectedKey() == null)
			return;
		try {
			FXResultSet rst = controlMgr.getProductWorker().getProduct(cboProductCode.getSelectedKey());
			
			rst.first();
			gtfAmountPerUnit.setDecimal(rst.getInt("nSubAmtDecimal"));
			gtfExDividendPrice.setDecimal(rst.getInt("nPriceDecimal"));
			gtfLastValuationPrice.setDecimal(rst.getInt("nPriceDecimal"));
		} catch(Exception ex) {
			Helper.error(this, "Error refreshing currency decimal", ex, log);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ie) {
		// A combo change fires DESELECTED for the old item and SELECTED for the new one; ignoring
		// the first makes the refresh run once per change.
		if(ie.getStateChange() != ItemEvent.SELECTED)
			return;
		if(ie.getSource().equals(cboProductCode)) {
			refreshGtfDecimal();
		}
	}
}
