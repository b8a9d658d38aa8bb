/*
 * Builds a Swing form for entering a subscription or redemption for one of three product types and
 * submitting it as a trade. The constructor creates and lays out the widgets, most of which come
 * from a TradeComponentFactory. init must then be called to bind the control manager and logger
 * and to attach the document listeners that keep derived amounts current. Edits to quantity,
 * price, gross consideration or the fee portion go through refreshFieldOnChange, which resets the
 * fee's base amount and recomputes the subscription amount; a listener on that field then
 * recomputes the settlement amount. submitAction validates the form and sends it to the order
 * worker's manageTrade.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.TradeComponentFactory;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class PanelConfirmationManageFund extends IFXPanel 
        implements ActionListener, DocumentListener, IPanelConfirmationManage, PropertyChangeListener {
    
    /**
     * Product type codes compared against nProductType in setProductCustom, init and
     * setPendingPriceComponenet to switch behaviour on or off.
     */
    public static final int PRODUCT_NOTES = 7;
    public static final int PRODUCT_FUND = 5;
    public static final int PRODUCT_SP = 4;
    
    private Frame frame = null;
    private AssetManagementManager amMgr = null;
    private Logger log = null;
    
    // data panel and sub panels
    private JPanel pnlData = null;
    private JPanel pnlInput = null;
    
    private JPanel pnlMandatory = null;
    private GESComboBox cboBranchCode = null;
    private GESComboBox cboClientCode = null;
    private GESComboBox cboCustodianCode = null;
    private GESComboBox cboSettlementAccNo = null;
    private GESComboBox cboCustodianCcy = null;
    private GESComboBox cboProductCode = null;
    private TradeComponentFactory tcf = null;
    private JCheckBox jcbPendingPrice = null;
    
    private GESTextField gtfQuantity = null;
    private GESTextField gtfPrice = null;
    private GESTextField gtfGrossConsideration = null;
    /**
     * Kept as a field so setPendingPriceComponenet can show or hide it together with the gross
     * consideration field.
     */
    private JLabel lblConsideration = new JLabel("Gross Consideration*");
    
    private JPanel pnlOptional = null;
    private JPanel pnlOptionalLabel = null;
    private JPanel pnlOptionalInput = null;
    private PanelRateConversion prcSubscriptionFee = null;
    private JPanel pnlInclExcl = null;
    
    private GESTextField gtfSubscriptionAmount = null;
    /**
     * Read-only; its text is written only by updateSettlementAmtField.
     */
    private GESTextField jtfSettlementAmount = null;
    
    /**
     * Texts are set by setPendingPriceComponenet, with a trailing asterisk marking the field as
     * mandatory in non-pending mode.
     */
    private JLabel lblQuantity = new JLabel();
    private JLabel lblPrice = new JLabel();
    
    /**
     * Passed unchanged as the action argument of manageTrade in submitAction.
     */
    private int nAction;
    /**
     * Stays -1 until jbInit stores the constructor's value; -1 matches none of the product
     * constants.
     */
    private int nProductType = -1;
    
    public PanelConfirmationManageFund(int nProductType, int nAction){
        this.nAction = nAction;
        try {
            jbInit(nProductType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates every component before setupMainLayout runs, because the layout methods add these
     * fields and would otherwise add nulls.
     */
    private void jbInit(int nProductType) throws Exception {    
        this.nProductType = nProductType;
        tcf = new TradeComponentFactory();
        tcf.setSkipFetchingMarketFilter(true);
        tcf.setBuyOptionText("Subscription");
        tcf.setSellOptionText("Redemption");
        // Lets propertyChange react when the factory publishes product details.
        tcf.addPropertyChangeListener(this);
        cboBranchCode = tcf.getCboBranch();
        cboClientCode = tcf.getCboClient();
        cboCustodianCode = tcf.getCboParty();
        cboSettlementAccNo = tcf.getCboSettlementAcc();
        cboCustodianCcy = tcf.getCboCcy();
        cboProductCode = tcf.getCboProduct();
        jcbPendingPrice = new JCheckBox("Pending Price");
        jcbPendingPrice.addActionListener(new ActionListener(){
            // Each toggle switches the form between quantity-times-price mode and
            // gross-consideration mode and clears the entered amounts.
            public void actionPerformed(ActionEvent e){setPendingPriceComponenet(isPendingPrice());}
        });
        gtfQuantity = tcf.getGtfUnit();
        gtfPrice = tcf.getGtfPrice();
        gtfGrossConsideration = new GESTextField();
        
        // The fee panel's inclusive and exclusive buttons are also shown on their own row through
        // pnlInclExcl, and both report to actionPerformed.
        prcSubscriptionFee = new PanelRateConversion(true, false);
        prcSubscriptionFee.getRbtnInclusive().addActionListener(this);
        prcSubscriptionFee.getRbtnExclusive().addActionListener(this);
        pnlInclExcl = new JPanel(new GridLayout(1, 2, 1, 1));
        pnlInclExcl.add(prcSubscriptionFee.getRbtnInclusive());
        pnlInclExcl.add(prcSubscriptionFee.getRbtnExclusive());
        
        gtfSubscriptionAmount = new GESTextField();
        jtfSettlementAmount = new GESTextField();
        // The settlement amount is always derived, never typed.
        jtfSettlementAmount.setEditable(false);
    
        pnlData = new JPanel(new BorderLayout());
        pnlInput = new JPanel(new BorderLayout());
        
        pnlOptionalLabel = new JPanel();
        pnlOptionalInput = new JPanel();
        pnlMandatory = new JPanel();
        pnlOptional = new JPanel();
        
        setupMainLayout();
    }
    
    public void setupMainLayout(){
        setLayout(new BorderLayout());
        
        setupMandatoryLayout();
        setupOptionalLayout();
        
        // Runs after both layout methods, since it changes pnlInclExcl and jcbPendingPrice, which
        // are already placed by then.
        setProductCustom();
        
        // pnlOptional uses a horizontal BoxLayout, so items sit left to right in add order:
        // labels, a 5-pixel gap, inputs, then glue.
        pnlOptional.add(pnlOptionalLabel, BorderLayout.WEST);
        pnlOptional.add(Box.createHorizontalStrut(5));
        pnlOptional.add(pnlOptionalInput, BorderLayout.CENTER);
        pnlOptional.add(Box.createHorizontalGlue());
        
        pnlInput.add(pnlMandatory, BorderLayout.WEST);
        pnlInput.add(pnlOptional, BorderLayout.CENTER);
        
        pnlData.add(pnlInput, BorderLayout.CENTER);
        
        add(pnlData, BorderLayout.NORTH);
        
    }

    private void setupMandatoryLayout() {
        // Fifteen rows fit exactly the fifteen label/component pairs added below; the order of the
        // add calls fixes each row's position.
        pnlMandatory.setLayout(new GridLayout(15, 2, 5, 5));
        pnlMandatory.setBorder(new TitledBorder(""));
        
        pnlMandatory.add(new JLabel("Branch*"));
        pnlMandatory.add(cboBranchCode);
        
        pnlMandatory.add(new JLabel("Account No.*"));
        pnlMandatory.add(cboClientCode);
        
        pnlMandatory.add(new JLabel("Custodian Code*"));
        pnlMandatory.add(cboCustodianCode);
        
        pnlMandatory.add(new JLabel("Account Ccy*"));
        pnlMandatory.add(cboCustodianCcy);
        
        pnlMandatory.add(new JLabel("Settlement A/C*"));
        pnlMandatory.add(cboSettlementAccNo);
        
        pnlMandatory.add(new JLabel("Balance"));
        pnlMandatory.add(tcf.getLblBalance());
        
        pnlMandatory.add(new JLabel("Product Code*"));
        pnlMandatory.add(cboProductCode);
        
        pnlMandatory.add(new JLabel("Side*"));
        pnlMandatory.add(tcf.getRbtnSideBuy());
        
        // An empty label fills the left cell so the sell button lines up under the buy button.
        pnlMandatory.add(new JLabel());
        pnlMandatory.add(tcf.getRbtnSideSell());
        
        pnlMandatory.add(tcf.getLblTransactionTrade());
        pnlMandatory.add(tcf.getBtnTransaction());
        
        pnlMandatory.add(tcf.getLblSettlementTrade());
        pnlMandatory.add(tcf.getBtnSettlement());
        
        pnlMandatory.add(new JLabel(""));
        pnlMandatory.add(jcbPendingPrice);
        
        pnlMandatory.add(lblQuantity);
        pnlMandatory.add(gtfQuantity);
        
        pnlMandatory.add(lblPrice);
        pnlMandatory.add(gtfPrice);
        
        pnlMandatory.add(lblConsideration);
        pnlMandatory.add(gtfGrossConsideration);
    }

    private void setupOptionalLayout() {
        pnlOptional.setLayout(new BoxLayout(pnlOptional, BoxLayout.X_AXIS));
        pnlOptional.setBorder(new TitledBorder(""));
        
        // Fifteen rows match the mandatory grid so the rows line up; five are used and the rest
        // are blank fillers.
        pnlOptionalLabel.setLayout(new GridLayout(15, 1, 5, 5));
        pnlOptionalInput.setLayout(new GridLayout(15, 1, 5, 5));
        
        pnlOptionalLabel.add(new JLabel("Serial No."));
        // Blank label beside the row that holds the inclusive/exclusive buttons.
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel("Subscription Fee*"));
        pnlOptionalLabel.add(new JLabel("Subscription Amount*"));
        pnlOptionalLabel.add(new JLabel("Settlement Amount"));
        
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        
        pnlOptionalInput.add(tcf.getGtfSerialNo());
        pnlOptionalInput.add(pnlInclExcl);
        pnlOptionalInput.add(prcSubscriptionFee);
        pnlOptionalInput.add(gtfSubscriptionAmount);
        pnlOptionalInput.add(jtfSettlementAmount);
        
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
    }
    
    
    private void setProductCustom() {
        // For these two types the pending checkbox is hidden, and init leaves it unticked, so they
        // always price from quantity times price.
        if (nProductType == PRODUCT_NOTES || nProductType == PRODUCT_SP) {
            pnlInclExcl.setEnabled(false);
            jcbPendingPrice.setVisible(false);
        }
        // Only the fund product type lets the factory accept a pending price.
        tcf.setAllowPricePending(nProductType == PRODUCT_FUND);
    }
    
    
    // === Action for calculations ===
    
    private BigDecimal getGrossConsideration() {
        // Empty text yields null, which updateSubscriptionAmtField turns into a blank field.
        if(gtfGrossConsideration.getText().length() <= 0)
            return null;
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so at scale 2 the text 10.125 becomes
        // 10.13; text that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal numGrossConsideration = new BigDecimal(gtfGrossConsideration.getText()).setScale(tcf.getCcyScale(), 4);
        return numGrossConsideration;
    }
    
    private BigDecimal getSubscriptionAmt() {
        return gtfSubscriptionAmount.getBigDecimal();
    }
    
    private BigDecimal calSubscriptionAmt(){  // Subscription Cost = Quantity(Unit) * Price 
        // Non-pending mode computes quantity times price at the currency scale through
        // Helper.calMultiple.
        if(!isPendingPrice())
            return Helper.calMultiple(gtfQuantity.getBigDecimal(),
                    gtfPrice.getBigDecimal(),tcf.getCcyScale());
        
        // With an exclusive fee in pending mode, the subscription amount is the whole gross
        // consideration.
        if(!prcSubscriptionFee.isInclusive())
            return getGrossConsideration();
        
        // With an inclusive fee, the fee portion is taken out of the gross consideration through
        // Helper.calSub.
        return Helper.calSub(getGrossConsideration(), prcSubscriptionFee.getPortion(), tcf.getCcyScale());
    }
    
    private void updateSubscriptionAmtField(){
        BigDecimal numSubscriptionAmt = calSubscriptionAmt();
        // Writing the field fires its document listener from init, so the settlement amount is
        // recomputed after every update here.
        if(numSubscriptionAmt == null)
            gtfSubscriptionAmount.setText("");
        else
            gtfSubscriptionAmount.setText(String.valueOf(numSubscriptionAmt));
    }
    
    private void updateSettlementAmtField(){
        // Settlement amount is the subscription amount combined with the fee portion through
        // Helper.calAdd at the currency scale.
        BigDecimal numSettlementAmt = Helper.calAdd(gtfSubscriptionAmount.getBigDecimal(),
                prcSubscriptionFee.getPortion(), tcf.getCcyScale());
        if(numSettlementAmt == null)
            jtfSettlementAmount.setText("");
        else
            jtfSettlementAmount.setText(String.valueOf(numSettlementAmt));
    }
    
    // ===============================
    
    
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        // Binds the panel to the manager and attaches listeners; controlMgr must be an
        // AssetManagementManager or this cast throws ClassCastException.
        this.amMgr = (AssetManagementManager)controlMgr;
        this.frame = frame;
        // The logger is used by propertyChange when setting decimals fails, so it must be set
        // before product details arrive.
        this.log = controlMgr.getApplet().getLogger();
        
        gtfSubscriptionAmount.init(controlMgr.getTableDefinition().new dbo_tblOrder(20),false,null);
        gtfGrossConsideration.init(controlMgr.getTableDefinition().new dbo_tblOrder(20),false,null);
        // Gross consideration edits go to refreshFieldOnChange through this panel's
        // DocumentListener methods.
        gtfGrossConsideration.getDocument().addDocumentListener(this);
        // Update Settlement Amt. whenever Subscription Amt. changes
        gtfSubscriptionAmount.getDocument().addDocumentListener(new DocumentListener(){
            public void insertUpdate(DocumentEvent e) {
                updateSettlementAmtField();
            }
            public void removeUpdate(DocumentEvent e) {
                updateSettlementAmtField();
            }
            public void changedUpdate(DocumentEvent e) {
                updateSettlementAmtField();
            }
        });
        
        prcSubscriptionFee.init(controlMgr);
        tcf.setProductType(nProductType);
        tcf.init(controlMgr, this);
        // A pending date is allowed only for the notes and SP product types, mirroring the
        // fund-only pending price.
        tcf.setAllowDatePending( 
                nProductType == PRODUCT_NOTES || nProductType == PRODUCT_SP);
        // Starts in non-pending mode; setPendingPriceComponenet then sets the labels and
        // enablement and clears the amounts.
        jcbPendingPrice.setSelected(false);
        setPendingPriceComponenet(isPendingPrice());
        
        // These listeners are added after the reset above, so clearing quantity and price during
        // init does not reach refreshFieldOnChange.
        prcSubscriptionFee.getFieldPortion().getDocument().addDocumentListener(this);
        gtfQuantity.getDocument().addDocumentListener(this);
        gtfPrice.getDocument().addDocumentListener(this);
    }
    
    /**
     * Stops at the first failed check: factory input, gross consideration in pending mode, fee
     * portion, then product authorisation for the client.
     */
    public void submitAction() throws Exception {
        if (!tcf.verifyInput())
            return;
        // Gross consideration is required only in pending mode, where it replaces quantity and
        // price as the pricing input.
        if(isPendingPrice()){
            if( !Helper.check(this, gtfGrossConsideration, "Please provide the Gross Consideration", 
                (new LengthValidator(true,1)), "Invalid Amount"))
                return;
        }
        // A fee portion must be entered in every mode.
        if( !Helper.check(this, prcSubscriptionFee.getFieldPortion(), "Please provide the Subscription Fee", 
                (new LengthValidator(true,1)), "Invalid Subscription Fee"))
            return;
        
        String sClientCode = cboClientCode.getSelectedKey();
        String sCustodianCode = cboCustodianCode.getSelectedKey();
        String sSettlementAccNo = cboSettlementAccNo.getSelectedKey();
        String sProductCode = cboProductCode.getSelectedKey();
        // Side is sent as 0 for the buy (Subscription) option and 1 for the sell (Redemption)
        // option.
        int nSide = tcf.isBuy() ? 0 : 1;
        String sAccountCcy = cboCustodianCcy.getSelectedKey();
        String sRef = tcf.getGtfSerialNo().getText();
        BigDecimal numQuantity = gtfQuantity.getBigDecimal();
        BigDecimal numPrice = gtfPrice.getBigDecimal();
        
        // Validate if client is authorized to trade this product
        //--------------------------------------------------
        if(!amMgr.getProductWorker().validateAuthorizedProduct(sProductCode, sClientCode, null))
            return;
        
        // ==== Start call controller ====
        FXResultSet rst= amMgr.getOrderWorker().manageTrade(amMgr.getSessionID(), nAction, -1, sClientCode, sCustodianCode, sAccountCcy, 
                sSettlementAccNo, sCustodianCode,sProductCode, nSide, tcf.getTransactionDate(), tcf.getSettlementDate(), 
                tcf.getContractSize(), numQuantity, numPrice, null, null, null, null, 
                null, prcSubscriptionFee.getPortion(), null, null, null, getSubscriptionAmt(), sRef, 1);
        
            // No result row means the call changed nothing.
            if(!rst.next())
                JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
            else{
                // nResult 1 means success; any other value shows the server's sResult text.
                if(rst.getInt("nResult")!= 1)
                    JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
                else{
                    JOptionPane.showMessageDialog(this, "Trade is added successfully", "Trade Added", JOptionPane.INFORMATION_MESSAGE);
                    // The dialog is closed only on success, so after an error the user can correct
                    // the form and submit again.
                    Helper.disposeParentDialog(this);
                }
            }
    }
    
    /**
     * Handles every watched document change; the fee portion is reset whenever any other input
     * changes so it is recalculated on the new base amount.
     */
    public void refreshFieldOnChange(Document doc){
        // A change from the fee portion's own document skips the reset, since clearing it would
        // erase the value being typed.
        if(!doc.equals(prcSubscriptionFee.getFieldPortion().getDocument())){
            prcSubscriptionFee.clearPortion();
            prcSubscriptionFee.setAmount(getAmountForFeeCalculation());
        }
        updateSubscriptionAmtField();
    }
    
    /**
     * Base amount the fee panel works from: rounded quantity times price normally, or the raw
     * gross consideration in pending mode.
     */
    public BigDecimal getAmountForFeeCalculation(){
        if(!isPendingPrice()){
            BigDecimal numAmount = calSubscriptionAmt();
            // Rounds half-up to the currency scale; null when the product cannot be computed.
            return numAmount == null ? null : numAmount.setScale(tcf.getCcyScale(), 4);
        }
        return gtfGrossConsideration.getBigDecimal();
    }
    
    private boolean isPendingPrice(){
        return jcbPendingPrice.isSelected();
    }
    
    /**
     * Moves the form into or out of pending mode; fields are cleared rather than converted, so
     * amounts must be re-entered after each toggle.
     */
    private void setPendingPriceComponenet(boolean bPendingPrice){
        // The inclusive flag is reset to false on every switch, so calSubscriptionAmt starts with
        // the gross-consideration-as-is branch.
        prcSubscriptionFee.setInclusive(false);
        lblQuantity.setText(bPendingPrice ? "Quantity" : "Quantity*");
        lblPrice.setText(bPendingPrice ? "Price" : "Price*");
        
        // Once init has attached listeners, this clearing fires document events that refresh the
        // derived amounts.
        gtfQuantity.setText("");
        gtfPrice.setText("");
        gtfGrossConsideration.setText("");
        gtfQuantity.setEnabled(!bPendingPrice);
        gtfPrice.setEnabled(!bPendingPrice);
        // In pending mode the subscription amount is computed from gross consideration, so the
        // field is not editable there.
        gtfSubscriptionAmount.setEditable(!bPendingPrice);
        gtfGrossConsideration.setEnabled(bPendingPrice);
        gtfGrossConsideration.setVisible(bPendingPrice);
        lblConsideration.setVisible(bPendingPrice);
        
        prcSubscriptionFee.clearPortion();
        prcSubscriptionFee.setInclExclEnabled(bPendingPrice);
        // Rate conversion is enabled in pending mode, or always for the SP product type.
        prcSubscriptionFee.setConversionEnabled(bPendingPrice || nProductType == PRODUCT_SP);
        
        tcf.isBuy();
    }
    
    public void actionPerformed(ActionEvent e) {
        // Only in pending mode does switching inclusive or exclusive recompute the fee portion,
        // against the current gross consideration.
        if((e.getSource().equals(prcSubscriptionFee.getRbtnInclusive()) || e.getSource().equals(prcSubscriptionFee.getRbtnExclusive()))
            && isPendingPrice())
            prcSubscriptionFee.refreshPortion(gtfGrossConsideration.getBigDecimal());
    }
    
    /**
     * All three document events are handled the same way and route to refreshFieldOnChange with
     * the changed document.
     */
    public void insertUpdate(DocumentEvent e) {
        refreshFieldOnChange(e.getDocument());
    }
    public void removeUpdate(DocumentEvent e) {
        refreshFieldOnChange(e.getDocument());
    }
    public void changedUpdate(DocumentEvent e) {
        refreshFieldOnChange(e.getDocument());
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        // When the factory publishes product details, the fee rate takes the product's other fee
        // and gross consideration uses the currency's decimal places; a failure is reported
        // through Helper.error with the logger from init.
        if("PROPERTY_PRODUCT_DETAILS".equals(evt.getPropertyName())){
            prcSubscriptionFee.setRate(tcf.getOtherFee());
            try{
                gtfGrossConsideration.setDecimal(tcf.getCcyScale());
            }catch (Exception ex){
                Helper.error(this, "Error setting decimal",ex,log);
            }
        }
    }
}
