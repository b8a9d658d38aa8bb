package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.model.FXResultSet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wrapper class contains components for time transaction, 
 * ref no, side, branch, account no., custodian and account symbol.
 * The combo boxes depend on each other.
 * @see ControlManager
 */
public class TradeComponentFactory implements ItemListener, JCalendarListener,ActionListener {
	public static final String PROPERTY_PRODUCT_DETAILS = "PROPERTY_PRODUCT_DETAILS";
	private Integer nProductType = null;
	private boolean bAllowCustomContractSize = false;
	private boolean bProductFilterMarketMandatory = false; // By default, not required to filter with specific market
	private boolean bSkipMarketFilter = false;
	private boolean bAllowDatePending = false; // default, trade date cannot be empty
	private boolean bAllowPricePending = false; // default, price cannot be empty
	private boolean bBrokerRefreshed = false;

	
	private ControlManager controlMgr;
	
	private GESComboBox cboDomain = null;
	private GESComboBox cboBranch = null;
	private GESComboBox cboClient = null;
	private GESComboBox cboParty = null;
	private GESComboBox cboCcy = null;
	private GESComboBox cboSettlementAcc = null;
	private JLabel lblBalance = null;
	private GESComboBox cboBroker = null;
	private GESComboBox cboExchange = null;
	private GESComboBox cboProduct = null;
	
	private GESTextField gtfContractSize = null;
	private GESTextField gtfPrice = null;
	private GESTextField gtfUnit = null;
	private JRadioButton rbtnBuy = null;
	private JRadioButton rbtnSell = null;
	private ButtonGroup btnGrpSide = null;
	private GESTextField gtfSerialNo = null;
	private JCalChooserButton btnTransaction = null;
	private JCalChooserButton btnSettlement = null;

	private int nBranchCode = -1;
	private String sClientCode = null;
	private String sPartyCode = null;
	private String sCcy = null;
	private String sSettlementAcc = null;
	private String sExchange = null;
	private String sProductCode = null;
	private int nSettlementDefer = 0;
	private int nCcyScale = 2;// money scale according to currency of user's balance 
	
	private BigDecimal numTransactionLevy = null;
	private BigDecimal numTradingFee = null;
	private BigDecimal numStampDuty = null;
	private BigDecimal numOtherFee = null;

	private FXResultSet rstSettlementAcc = null; // to fetch balance when Acc/Party/Ccy is set

	
	public JLabel lblTransactionTrade = new JLabel("Transaction*");
	public JLabel lblSettlementTrade = new JLabel("Settlement*");
	private Logger log = null;

	private Component parent = null;

	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	public TradeComponentFactory() {		
		rbtnBuy = new JRadioButton("Buy");
		rbtnSell = new JRadioButton("Sell");
		btnGrpSide = new ButtonGroup();
		btnGrpSide.add(rbtnBuy);
		btnGrpSide.add(rbtnSell);
		rbtnBuy.setSelected(true);
		rbtnBuy.addActionListener(this);
		rbtnSell.addActionListener(this);
		
		
		btnTransaction = new JCalChooserButton();
		btnTransaction.addCalendarListener(this); // set for calculating/setting settlement date
		btnTransaction.setClearEnable(false);
		
		btnSettlement = new JCalChooserButton();
		btnSettlement.setClearEnable(false);
		
		cboDomain = new GESComboBox("<html><b>-- ALL --</b></html>");
		cboBranch = new GESComboBox("<html><b>-- ALL --</b></html>");
		cboClient = new GESComboBox("<html><i>-- Select --</i></html>");
		cboParty = new GESComboBox("<html><i>-- Select --</i></html>");
		cboCcy = new GESComboBox("<html><i>-- Select --</i></html>");
		cboSettlementAcc = new GESComboBox("<html><i>-- Select --</i></html>");
		lblBalance = new JLabel("N/A");
		cboBroker = new GESComboBox("<html><i>-- Select --</i></html>");
		cboExchange = new GESComboBox("<html><i>-- Select --</i></html>");
		cboProduct = new GESComboBox("<html><i>-- Select --</i></html>");

		cboClient.addItemListener(this);
		cboParty.addItemListener(this);
		cboCcy.addItemListener(this);
		cboSettlementAcc.addItemListener(this);

		cboExchange.addItemListener(this);
		cboProduct.addItemListener(this);
	
				
		gtfUnit = new GESTextField();
		gtfPrice = new GESTextField();
		gtfContractSize = new GESTextField();
		gtfSerialNo = new GESTextField();
						
		Helper.setDisplayDimension(cboBranch,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboClient,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboParty,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboSettlementAcc,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(cboProduct,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(btnTransaction,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
		Helper.setDisplayDimension(btnSettlement,"BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
	}	

	/**
	 * Must be called before the component is used; log, controlMgr and the branch listener are all
	 * set up here.
	 */
	public void init(ControlManager controlMgr, Component parent){
		this.controlMgr = controlMgr;
		this.parent = parent;
		log = controlMgr.getApplet().getLogger();
		
		bBrokerRefreshed = false;
		
		cboDomain.setData(controlMgr.getDomainList());
		// set default selection
		cboDomain.setSelectedItem(controlMgr.getDefaultDomain());
		
		gtfPrice.init(controlMgr.getTableDefinition().new dbo_tblOrder(19), false, null);
		gtfUnit.init(controlMgr.getTableDefinition().new dbo_tblOrder(18), false, null);
		
		cboBranch.setData(controlMgr.getBranchList());
        // The branch listener is added only here, after setData, so loading the branch list does
        // not trigger a client refresh. Setting the default selection afterwards does start the
        // cascade.
        cboBranch.addItemListener(this);
        // set default selection
        cboBranch.setSelectedItem(controlMgr.getDefaultBranch());
		
		gtfContractSize.setEnabled(bAllowCustomContractSize);
		
		// The reference number depends on controlMgr, so it can only be generated after controlMgr
		// is assigned above.
		setReferenceCode();
	}	
	
	
	/**
	 * Get domain comboBox component.
	 * @return domain comboBox
	 */
	public GESComboBox getCboDomain(){
		return cboDomain;
	}
	/**
	 * Get branch comboBox component.
	 * @return branch comboBox
	 */
	public GESComboBox getCboBranch(){
		return cboBranch;
	}
	
	/**
	 * Get client/account comboBox component
	 * @return client/account comboBox
	 */
	public GESComboBox getCboClient(){
		return cboClient;
	}
	/**
	 * Get custodian/party comboBox component
	 * @return custodian/party comboBox
	 */
	public GESComboBox getCboParty(){
		return cboParty;
	}
	/**
	 * Get currency comboBox component
	 * @return currency comboBox
	 */
	public GESComboBox getCboCcy(){
		return cboCcy;
	}
	/**
	 * Get settlement account comboBox component
	 * @return settlement account comboBox
	 */
	public GESComboBox getCboSettlementAcc(){
		return cboSettlementAcc;
	}
	/**
	 * Get exchange comboBox component
	 * @return exchange comboBox
	 */
	public GESComboBox getCboExchange(){
		return cboExchange;
	}
	/**
	 * Get broker comboBox component
	 * @return broker comboBox
	 */
	public GESComboBox getCboBroker(){
		return cboBroker;
	}
	/**
	 * Get product comboBox component
	 * @return product comboBox
	 */
	public GESComboBox getCboProduct(){
		return cboProduct;
	}
	/**
	 * Get balance JLabel component
	 * @return balance JLabel
	 */
	public JLabel getLblBalance(){
		return lblBalance;
	}
	/**
	 * Get side buy JRadioButton component
	 * @return side buy JRadioButton
	 */
	public JRadioButton getRbtnSideBuy(){
		return rbtnBuy;
	}
	/**
	 * Get side sell JRadioButton component
	 * @return side sell JRadioButton
	 */
	public JRadioButton getRbtnSideSell(){
		return rbtnSell;
	}
	/**
	 * Get transaction date JCalendarButton component
	 * @return transaction date JCalendarButton
	 */
	public JCalChooserButton getBtnTransaction(){
		return btnTransaction;
	}
	/**
	 * Get settlement date JCalendarButton component
	 * @return settlement date JCalendarButton
	 */
	public JCalChooserButton getBtnSettlement(){
		return btnSettlement;
	}


	
	private void refreshClientSelection() throws Exception{
		FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterClient(controlMgr.getSessionID(),
				nBranchCode, null, null, null, null, null);
		cboClient.setData(rst, "sCode", "sCode");
		// The combo shows a placeholder at index 0, so a single-row result is auto-selected at
		// index 1. That fires another SELECTED event, which cascades to the next refresh.
		if(rst.size() == 1){
			// Selecting index 1 triggers itemStateChanged for the client, which in turn refreshes
			// the custodian list.
			cboClient.setSelectedIndex(1);
		}		
	}
	
	private void refreshPartySelection() throws Exception{
		if(sClientCode != null){
			FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterCustodian(controlMgr.getSessionID(),
					nBranchCode, sClientCode, null, null, null, null);
			cboParty.setData(rst, "sCode", "sCode");
			
			// A single custodian is auto-selected, which cascades to the currency refresh.
			if(rst.size() == 1){
				cboParty.setSelectedIndex(1);
			}	
		}else{
			cboParty.clearData();
		}
	}
	
	private void refreshCcySelection() throws Exception{
		if(sPartyCode != null){
			FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterCcy(controlMgr.getSessionID(),
					nBranchCode, sClientCode, sPartyCode, null, null, null);
			cboCcy.setData(rst, "sCode", "sCode");
			
			// A single currency is auto-selected, which cascades to the settlement account
			// refresh.
			if(rst.size() == 1){
				cboCcy.setSelectedIndex(1);
			}	
		}else{
			cboCcy.clearData();
		}
	}
	
	private void refreshSettlementAccSelection() throws Exception{
		if(sCcy != null){
			// The result set is kept in a field because refreshBalanceLbl() reads balances from it
			// later.
			rstSettlementAcc = controlMgr.getOrderWorker().getOrderFilterSettlementAcc(controlMgr.getSessionID(),
					nBranchCode, sClientCode, sPartyCode, sCcy, null, null);
			cboSettlementAcc.setData(rstSettlementAcc, "sCode", "sCode");
			
			// A single account is auto-selected, which loads exchanges, brokers and the balance.
			if(rstSettlementAcc.size() == 1){
				cboSettlementAcc.setSelectedIndex(1);
			}	
		}else{
			cboSettlementAcc.clearData();
		}
	}

	/**
	 * To refresh balance display on balance label according to settlement account
	 */
	private void refreshBalanceLbl() throws Exception {
		// get balance scale apart from getting balance
		if(sSettlementAcc != null){
				// loop thru rst to retrieve right balance
				rstSettlementAcc.first();
				// Scans forward to the row whose sCode matches the selected account. The selection
				// comes from this same result set, so a match is expected; the loop has no
				// end-of-set check of its own.
				while(!sSettlementAcc.equals(rstSettlementAcc.get("sCode"))) {
					rstSettlementAcc.next();
				}
				
				lblBalance.setText(String.valueOf(rstSettlementAcc.getBigDecimal("numBalance")));
				// The balance scale is taken from the matched row and kept for getCcyScale(); it
				// stays at its last value (initially 2) when the account is cleared.
				nCcyScale = rstSettlementAcc.getInt("nBalanceDecimal");
		}else {
				lblBalance.setText("N/A");
		}
	}

	private void refreshExchangeSelection() throws Exception{
		// Exchanges are loaded only once a settlement account is chosen and market filtering is
		// not skipped; otherwise the list is emptied, so sExchange keeps whatever was last
		// selected.
		if(!bSkipMarketFilter && sSettlementAcc != null){
			FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterExchange(controlMgr.getSessionID());
			cboExchange.setData(rst, "sCode", "sCode");
		}else{
			cboExchange.clearData();
		}		
	}
	
	private void refreshProductSelection() throws Exception {
		// Products need a settlement account, and an exchange as well only when the market filter
		// is mandatory. With no exchange, sExchange may be null and is passed through as is.
		if (sSettlementAcc != null && (!bProductFilterMarketMandatory || sExchange != null)) {
			System.out.println(controlMgr.getSessionID());
			FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterProduct(controlMgr.getSessionID(),
					sExchange, sClientCode, sPartyCode, sCcy, sSettlementAcc, nProductType == null ? -1 : nProductType
							.intValue());
			cboProduct.setData(rst, "sCode", "sCode");
		} else {
			cboProduct.clearData();
		}
	}
	
	private void refreshProductDetails() throws Exception {
		if (sProductCode != null) {
			FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterProductDetail(controlMgr.getSessionID(),
					sProductCode);
			
			rst.first();
			// With custom contract size allowed, the user's entry is kept and the product's
			// default size is not written over it.
			if (!bAllowCustomContractSize) {
				gtfContractSize.setText(String.valueOf(rst.getInt("nContractSize")));
			}

			// The value read here is discarded; price precision is fixed at 6 decimals below
			// instead.
			rst.getInt("nDecimal");

			int nQuantityDecimal = rst.getInt("nQuantityDecimal");
			nSettlementDefer = rst.getInt("nSettlementDeferDay");
			
			numTransactionLevy = rst.getBigDecimal("numTransactionLevy");
			numTradingFee = rst.getBigDecimal("numTradingFee");
			numStampDuty = rst.getBigDecimal("numStampDuty");
			// The "other fee" is read from the subscription fee rate column.
			numOtherFee = rst.getBigDecimal("numSubscriptionFeeRate");

			gtfPrice.setDecimal(6);
			gtfUnit.setDecimal(nQuantityDecimal);

		} else {
			numStampDuty = null;
			numTransactionLevy = null;
			numTradingFee = null;
			numOtherFee = null;
			// clear content of contract size
			gtfContractSize.setText("");
		}
		
		// Fired with null old and new values. PropertyChangeSupport does not suppress an event
		// when both values are null, so listeners are notified on every product change, including
		// when the product is cleared.
		firePropertyChange(PROPERTY_PRODUCT_DETAILS, null, null);
	}

	private void refreshBroker() throws Exception{
		// Once bBrokerRefreshed is true this always clears the broker list; init() resets the flag
		// to false. Nothing shown here sets it to true.
		if(!bBrokerRefreshed && sSettlementAcc != null){
			FXResultSet rst = controlMgr.getOrderWorker().getOrderFilterBroker(controlMgr.getSessionID());
			cboBroker.setData(rst, "sCode", "sCode");
		}else{
			cboBroker.clearData();
		}				
	}	

	
	public GESTextField getGtfContractSize(){
		return gtfContractSize;
	}
	/**
	 * Get unit/quantity GESTextField component
	 * @return unit/quantity GESTextField
	 */
	public GESTextField getGtfUnit(){
		return gtfUnit;
	}
	/**
	 * Get price GESTextField component
	 * @return price GESTextField
	 */
	public GESTextField getGtfPrice(){
		return gtfPrice;
	}
	/**
	 * Get transaction date JLabel component
	 * @return transaction date JLabel
	 */

	public JLabel getLblTransactionTrade(){
		return lblTransactionTrade;
	}
	/**
	 * Get serial no. GESTextField component
	 * @return serial no. GESTextField
	 */
	public GESTextField getGtfSerialNo(){
		return gtfSerialNo;
	}
	/**
	 * Get settlement date JLabel component
	 * @return settlement date JLabel
	 */
	public JLabel getLblSettlementTrade(){
		return lblSettlementTrade;
	}
	
	/**
	 * Get side/buy sell JPanel component
	 * @return side buy sell JPanel
	 */
	public JPanel getBuySellPanel(){
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));
		pnl.add(rbtnBuy);
		pnl.add(rbtnSell);
		
		return pnl;
	}
	
	/**
	 * Set product type and refresh product selection
	 * @param nProductType
	 */
	public void setProductType(Integer nProductType) {
		this.nProductType = nProductType;
		
		try {
			refreshProductSelection();
		} catch (Exception ex) {
			Helper.error(parent, "Error in refreshing product list", ex, log);
		}

	}
	/**
	 * Whether buy side is selected
	 * @return true is buy side is selected else false
	 */
	public boolean isBuy() {
		return rbtnBuy.isSelected();
	}

	public void setSkipFetchingMarketFilter(boolean bSkip){
		// Skipping the market filter also drops the mandatory-market rule; otherwise no product
		// could ever load without an exchange.
		this.bSkipMarketFilter = bSkip;
		if(bSkip){
			this.bProductFilterMarketMandatory = false;
		}
	}
	
	/**
	 * Set text for buy side radio button
	 * @param sDescription description for buy side radio button
	 */
	public void setBuyOptionText(String sDescription){
		rbtnBuy.setText(sDescription);
	}
	/**
	 * Set text for sell side radio button
	 * @param sDescription description for sell side radio button
	 */
	public void setSellOptionText(String sDescription){
		rbtnSell.setText(sDescription);
	}
	
	public int getCcyScale()
	{
		return nCcyScale;
	}

	/**
	 * Verify input
	 * @return true if inputs are verified else false
	 */
	public boolean verifyInput() {	
		if (!Helper.check(parent, cboClient,
				"Please choose an Account No.",
				null, null)) {
			return false; // Account No.
		}

		if (!Helper.check(parent, cboParty,
				"Please choose a Custodian",
				null, null)) {
			return false; // cust code
		}
		if (!Helper.check(parent, cboSettlementAcc,
				"Please choose a Settlement A/C",
				null, null)) {
			return false; // settle
		}
		if (!Helper.check(parent, cboCcy,
				"Please choose a account currency.",
				null, null)) {
			return false;
		}
		if (!Helper.check(parent, cboProduct,
				"Please choose a product",
				null, null)) {
			return false;
		}
		// The transaction and settlement dates must be both set or both empty. An exclusive-or
		// style check rejects a mix of one and not the other.
		if (
				(getTransactionDate() == null && getSettlementDate() != null)
				||
				(getTransactionDate() != null && getSettlementDate() == null)
				) {
			JOptionPane.showMessageDialog(parent, "Must be both empty or both non-empty", "Invalid date", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Quantity is also skipped when price pending is allowed; both checks use the same flag.
		if (!bAllowPricePending && !Helper.check(parent, gtfUnit,
				"Please provide the quantity",
				new LengthValidator(true, 1), "Invalid Quantity")) {
			return false;
		}

		if (!bAllowPricePending && !Helper.check(parent, gtfPrice,
				"Please provide the price",
				new LengthValidator(true, 1), "Invalid Price")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Set allow date pending
	 * @param bAllowDatePending true if allow date pending
	 */
	public void setAllowDatePending(boolean bAllowDatePending) {
		this.bAllowDatePending = bAllowDatePending;
		// Pending dates start cleared and lose the required "*" marker. Otherwise both dates are
		// reset to the current trade date.
		if (bAllowDatePending) {
			btnTransaction.clearDate();
			btnSettlement.clearDate();
			lblTransactionTrade.setText("Transaction");
			lblSettlementTrade.setText("Settlement");
			btnTransaction.setClearEnable(true);
			btnSettlement.setClearEnable(true);
		} else {
			// This uses controlMgr, so calling it before init() fails.
			btnTransaction.setDate(controlMgr.getCurrentSQLTradeDate());
			btnSettlement.setDate(controlMgr.getCurrentSQLTradeDate());
		}
		
		// The reference number depends on the transaction date; when that date is empty, the
		// current trade date is used instead.
		setReferenceCode(); // update ref no.
	}

	/**
	 * Set allow price pending
	 * @param bAllowPricePending true if allow price pending
	 */
	public void setAllowPricePending(boolean bAllowPricePending) {
		this.bAllowPricePending = bAllowPricePending;
	}
	
	/**
	 * Get transaction date
	 * @return transaction date
	 */
	public Date getTransactionDate() {
		return btnTransaction.getSqlDate();
	}

	/**
	 * Get settlement date
	 * @return settlement date
	 */
	public Date getSettlementDate() {
		return btnSettlement.getSqlDate();
	}
	/**
	 * Get contract size
	 * @return contract size
	 */
	public int getContractSize() {
		String sContractSize = gtfContractSize.getText();
		
		// An empty contract size yields 1 rather than 0 so callers can divide by it. Non-numeric
		// text makes parseInt throw NumberFormatException.
		if(sContractSize.length() <= 0)
		{
			return 1; // return 1 instead of 0 to avoid divide_by_0
		}
		else
		{
			return Integer.parseInt(sContractSize);
		}
	}
	/**
	 * Get unit/quantity
	 * @return unit/quantity
	 */
	public BigDecimal getUnit() {
		return gtfUnit.getBigDecimal();
	}
	/**
	 * Get price
	 * @return price
	 */
	public BigDecimal getPrice() {
		return gtfPrice.getBigDecimal();
	}

	/**
	 * Invoked when an action occurs.
	 * Note: Only for buy &sell radio button
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(rbtnBuy) || e.getSource().equals(rbtnSell)) {
			setReferenceCode(); // update ref no.
		}        
    }
	
	/**
	 * Generate a ref no. for the current product type, side and transaction date
	 * Note: bind retrieved ref no to field gtfSerialNo
	 */
	private void setReferenceCode() {
		// side: 0 = buy, 1 = sell
		String sRef = ((AssetManagementManager)controlMgr).getOrderWorker().genSerialNo(nProductType == null ? -1 : nProductType.intValue(),
				(rbtnBuy.isSelected()) ? 0 : 1, 
				getTransactionDate()== null? controlMgr.getCurrentTradeDate() : getTransactionDate());
		gtfSerialNo.setText(sRef);	
	}
	
	/**
	 * Get other fee
	 * @return other fee
	 */
	public BigDecimal getOtherFee() {
		return numOtherFee;
	}
	
	/**
	 * Get transaction levy
	 * @return transaction levy
	 */
	public BigDecimal getTransactionLevy() {
		return numTransactionLevy;
	}
	/**
	 * Get trading fee
	 * @return trading fee
	 */
	public BigDecimal getTradingFee() {
		return numTradingFee;
	}
	/**
	 * Get stamp duty
	 * @return stamp duty
	 */
	public BigDecimal getStampDuty() {
		return numStampDuty;
	}
	
	private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (changeSupport != null) {
			// A PropertyChangeEvent passed as newValue is forwarded as is, ignoring propertyName
			// and oldValue.
			if (newValue instanceof PropertyChangeEvent) {
				PropertyChangeEvent pce = (PropertyChangeEvent) newValue;
				changeSupport.firePropertyChange(pce);
			} else {
				changeSupport.firePropertyChange(propertyName, oldValue, newValue);
			}
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Handle item state event
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled; the DESELECTED event from the same change is ignored,
		// so each selection refreshes once.
		if(e.getStateChange() == ItemEvent.SELECTED){
			try{
				GESComboBox cbo = (GESComboBox) e.getSource();
				if(cbo.equals(cboBranch)){
					nBranchCode = cboBranch.getSelectedIntKey();
					refreshClientSelection();
				}else if(cbo.equals(cboClient)){
					sClientCode = cboClient.getSelectedKey();
					refreshPartySelection();
				}else if(cbo.equals(cboParty)){
					sPartyCode = cboParty.getSelectedKey();
					refreshCcySelection();
				}else if(cbo.equals(cboCcy)){
					sCcy = cboCcy.getSelectedKey();
					refreshSettlementAccSelection();
				}else if(cbo.equals(cboSettlementAcc)){
					// Order matters here: exchanges, then brokers, then the balance label, which
					// reads rstSettlementAcc.
					sSettlementAcc = cboSettlementAcc.getSelectedKey();
					refreshExchangeSelection();
					refreshBroker();
					refreshBalanceLbl();
					
				}else if(cbo.equals(cboExchange)){
					sExchange = cboExchange.getSelectedKey();
					refreshProductSelection();
				}else if(cbo.equals(cboProduct)){
					sProductCode = cboProduct.getSelectedKey();
					refreshProductDetails();
				}						
			}catch(Exception ex){
				// Any failure anywhere in the cascade is shown to the user rather than propagated.
				Helper.error(parent, "Error in refreshing filter list", ex, log);
			}
		}
	}
	
	/**
	 * Handle on day change event
	 */
	@Override
	public void onDayChange(ActionEvent e) {
		// Clearing the transaction date clears the settlement date too, keeping the
		// both-empty-or-both-set rule that verifyInput() checks.
		if(btnTransaction.isCleared()){
			btnSettlement.clearDate();
		}else{			
			Calendar cal = Calendar.getInstance();
			cal.setTime(btnTransaction.getDate());
			// Settlement is the transaction date plus the product's defer days, e.g. a transaction
			// on the 10th with nSettlementDefer 2 settles on the 12th. The offset is in calendar
			// days, not business days, and is 0 before any product is loaded.
			cal.add(Calendar.DAY_OF_YEAR, nSettlementDefer);			
			btnSettlement.setDate(cal.getTime());
		}		
	}
}
