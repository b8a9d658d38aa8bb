/*
 * Swing form for entering a stock trade confirmation. It places the mandatory trade fields built
 * by a TradeComponentFactory beside six fee and rebate rate-conversion panels, recomputes the
 * gross and settlement amounts as the user types, and sends the trade through the order worker.
 * The constructor builds the components and layout; init must be called afterwards to attach the
 * manager, logger, field definition and document listeners, and until then no recalculation
 * happens. Every watched document change goes through refreshFieldOnChange, while product-detail
 * property events from the factory push rates into three of the fee panels.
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class PanelConfirmationManageStock extends IFXPanel
											implements DocumentListener, IPanelConfirmationManage, PropertyChangeListener
{
	/**
	 * Product type passed to jbInit from the constructor and later handed to the factory through
	 * setProductType in init.
	 */
	public static final int PRODUCT_STOCK = 3;

	private Frame 					frame = null;
	private AssetManagementManager	amMgr = null;
	private Logger 					log = null;

	private JPanel pnlData = null;
	private JPanel pnlInput = null;
	private JPanel pnlMandatory=null;
	private GESComboBox cboBranchCode = null;
	private GESComboBox cboClientCode = null;
	private GESComboBox cboCustodianCode = null;
	private GESComboBox cboSettlementAccNo = null;

	private GESComboBox cboCustodianCcy = null;
	private GESComboBox cboBroker = null;
	private GESComboBox cboExchange = null;
	private GESComboBox cboProductCode = null;
	private TradeComponentFactory tcf = null;

	private GESTextField gtfQuantity = null;
	private GESTextField gtfPrice = null;
	private GESTextField gtfContractSize = null;

	private JPanel pnlOptional=null;
	private JPanel pnlOptionalLabel=null;
	private JPanel pnlOptionalInput=null;

	private PanelRateConversion prcCommission = null;
	private PanelRateConversion prcStampDuty = null;
	private PanelRateConversion prcTransactionLevy = null;
	private PanelRateConversion prcTradingFee = null;
	private PanelRateConversion prcSecFee = null;
	private PanelRateConversion prcSoftDollarRebate = null;

	private GESTextField gtfGrossAmount = null;
	private GESTextField jtfSettlementAmount = null;

	/**
	 * Action code given at construction and passed unchanged to manageTrade when the trade is
	 * submitted.
	 */
	private int nAction;
	private int nProductType = PRODUCT_STOCK;

	/**
	 * The order of this list matters: it sets the row order of the rate panels under the
	 * Commission to Soft Dollar Rebate labels, and the order in which portions are reset and
	 * summed.
	 */
	private ArrayList<PanelRateConversion> prcList = null;

	public PanelConfirmationManageStock(int nAction)
	{
		this.nAction = nAction;

		// Build errors are printed and swallowed, so a failure here leaves a partly built panel
		// rather than failing construction.
		try
		{
			jbInit(PRODUCT_STOCK);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit(int nProductType) throws Exception
	{
		this.prcList = new ArrayList<PanelRateConversion>();
		this.nProductType = nProductType;

		tcf = new TradeComponentFactory();
		//supply custom buy & sell button text
		tcf.setBuyOptionText("Buy");
		tcf.setSellOptionText("Sell");
		// Registering this panel is what lets propertyChange receive the product-detail events
		// that set fee rates.
		tcf.addPropertyChangeListener(this);

		cboBranchCode = tcf.getCboBranch();
		cboClientCode = tcf.getCboClient();
		cboCustodianCode = tcf.getCboParty();
    	cboSettlementAccNo = tcf.getCboSettlementAcc();

    	cboCustodianCcy = tcf.getCboCcy();
    	cboBroker = tcf.getCboBroker();
    	cboExchange = tcf.getCboExchange();
    	cboProductCode = tcf.getCboProduct();

    	gtfQuantity = tcf.getGtfUnit();
    	gtfPrice = tcf.getGtfPrice();
    	gtfContractSize = tcf.getGtfContractSize();

      	prcCommission = new PanelRateConversion(false, false);
      	prcStampDuty = new PanelRateConversion(false, false);
     	prcTransactionLevy = new PanelRateConversion(false, false);
      	prcTradingFee = new PanelRateConversion(false, false);
      	prcSecFee = new PanelRateConversion(false, false);
      	prcSoftDollarRebate = new PanelRateConversion(false, false);

      	// Only the stamp duty panel is switched to amounts without decimals; the other five keep
      	// the default.
      	prcStampDuty.setbAmtNoDecimal(true);

      	prcList.add(prcCommission);
    	prcList.add(prcStampDuty);
    	prcList.add(prcTransactionLevy);
    	prcList.add(prcTradingFee);
    	prcList.add(prcSecFee);
    	prcList.add(prcSoftDollarRebate);

    	gtfGrossAmount = new GESTextField();
    	jtfSettlementAmount = new GESTextField();
    	// The settlement amount is only ever written by updateSettlementAmtField, so the user
    	// cannot edit it.
    	jtfSettlementAmount.setEditable(false);

		pnlData = new JPanel(new BorderLayout());
		pnlInput = new JPanel(new BorderLayout());
		pnlOptionalLabel = new JPanel();
		pnlOptionalInput = new JPanel();
		pnlMandatory = new JPanel();
		pnlOptional = new JPanel();

		// Layout must come last because it adds every component and panel created above.
		setupMainLayout();
	}

	public void setupMainLayout()
	{
		this.setLayout(new BorderLayout());

		// setupOptionalLayout has to run before the adds below, since it gives pnlOptional its
		// BoxLayout.
		setupMandatoryLayout();
		setupOptionalLayout();

		// Bind layout
    	pnlOptional.add(this.pnlOptionalLabel, BorderLayout.WEST);
    	// BoxLayout ignores the BorderLayout constraints, so these four children are placed left
    	// to right in add order: labels, a 5-pixel gap, inputs, then glue.
    	pnlOptional.add(Box.createHorizontalStrut(5), null);
    	pnlOptional.add(this.pnlOptionalInput, BorderLayout.CENTER);
    	pnlOptional.add(Box.createHorizontalGlue(), null);

    	pnlInput.add(pnlMandatory,  BorderLayout.WEST);
    	pnlInput.add(pnlOptional,  BorderLayout.CENTER);
    	pnlData.add(pnlInput,BorderLayout.CENTER);
		add(pnlData, BorderLayout.NORTH);
	}

	private void setupMandatoryLayout()
	{
    	// Fifteen label and component pairs fill the 15 by 2 grid exactly; GridLayout fills row by
    	// row, so each pair shares one row.
    	pnlMandatory.setLayout(new GridLayout(15,2,5,5));
    	pnlMandatory.setBorder(new TitledBorder(""));

    	pnlMandatory.add(new JLabel("Branch*"));
    	pnlMandatory.add(this.cboBranchCode, null);
    	pnlMandatory.add(new JLabel("Account No.*"));
    	pnlMandatory.add(this.cboClientCode, null);

    	pnlMandatory.add(new JLabel("Custodian Code*"));
    	pnlMandatory.add(this.cboCustodianCode, null);
    	pnlMandatory.add(new JLabel("Account Ccy*"));
    	pnlMandatory.add(this.cboCustodianCcy, null);

    	pnlMandatory.add(new JLabel("Settlement A/C*"));
    	pnlMandatory.add(this.cboSettlementAccNo, null);
    	pnlMandatory.add(new JLabel("Balance"));
    	pnlMandatory.add(this.tcf.getLblBalance(), null);

    	pnlMandatory.add(new JLabel("Broker*"));
    	pnlMandatory.add(this.cboBroker, null);
    	pnlMandatory.add(new JLabel("Exchange*"));
    	pnlMandatory.add(this.cboExchange, null);

    	pnlMandatory.add(new JLabel("Product Code*"));
    	pnlMandatory.add(this.cboProductCode, null);
    	pnlMandatory.add(new JLabel("Side*"));
    	pnlMandatory.add(this.tcf.getBuySellPanel(), null);

    	pnlMandatory.add(this.tcf.getLblTransactionTrade(), null);
    	pnlMandatory.add(this.tcf.getBtnTransaction(), null);
    	pnlMandatory.add(this.tcf.getLblSettlementTrade(), null);
    	pnlMandatory.add(this.tcf.getBtnSettlement(), null);

    	pnlMandatory.add(new JLabel("Quantity*"));
    	pnlMandatory.add(this.gtfQuantity, null);
    	pnlMandatory.add(new JLabel("Price*"));
    	pnlMandatory.add(this.gtfPrice, null);

    	pnlMandatory.add(new JLabel("Gross Amount*"));
    	pnlMandatory.add(this.gtfGrossAmount, null);
	}

	private void setupOptionalLayout()
	{
		pnlOptional.setLayout(new BoxLayout(pnlOptional, BoxLayout.X_AXIS));
    	pnlOptional.setBorder(new TitledBorder(""));

    	// Both columns use 15 rows: 8 text labels plus 7 blanks on the left, and serial number,
    	// six rate panels, settlement amount plus 7 blanks on the right, so each label lines up
    	// with its input.
    	pnlOptionalLabel.setLayout(new GridLayout(15,1,5,5));
    	pnlOptionalInput.setLayout(new GridLayout(15,1,5,5));

    	pnlOptionalLabel.add(new JLabel("Serial No."), null);
    	pnlOptionalLabel.add(new JLabel("Commission"), null);
    	pnlOptionalLabel.add(new JLabel("Stamp Duty"), null);
    	pnlOptionalLabel.add(new JLabel("Transaction Levy"), null);
    	pnlOptionalLabel.add(new JLabel("Trading Fee"), null);
    	pnlOptionalLabel.add(new JLabel("Sec Fee"), null);
    	pnlOptionalLabel.add(new JLabel("Soft Dollar Rebate"), null);
    	pnlOptionalLabel.add(new JLabel("Settlement Amount"), null);
    	pnlOptionalLabel.add(new JLabel(""), null);
    	pnlOptionalLabel.add(new JLabel(""), null);
    	pnlOptionalLabel.add(new JLabel(""), null);
    	pnlOptionalLabel.add(new JLabel(""), null);
    	pnlOptionalLabel.add(new JLabel(""), null);
    	pnlOptionalLabel.add(new JLabel(""), null);
       	pnlOptionalLabel.add(new JLabel(""), null);

    	pnlOptionalInput.add(this.tcf.getGtfSerialNo(), null);

    	// Iterating prcList adds the rate panels in the same order as the Commission through Soft
    	// Dollar Rebate labels.
    	Iterator<PanelRateConversion> it = prcList.iterator();
    	while(it.hasNext())
    	{
    		pnlOptionalInput.add(it.next(), null);
    	}

    	pnlOptionalInput.add(jtfSettlementAmount, null);
    	pnlOptionalInput.add(new JLabel(""), null);
    	pnlOptionalInput.add(new JLabel(""), null);
    	pnlOptionalInput.add(new JLabel(""), null);
    	pnlOptionalInput.add(new JLabel(""), null);
    	pnlOptionalInput.add(new JLabel(""), null);
    	pnlOptionalInput.add(new JLabel(""), null);
    	pnlOptionalInput.add(new JLabel(""), null);
	}

	private BigDecimal calGrossAmount()
	{
		// Gross is quantity times price, then times contract size, each step at the currency
		// scale; for example 100 × 12.5 = 1250, then × 1 = 1250.
		BigDecimal numGrossAmount = Helper.calMultiple(
										gtfQuantity.getBigDecimal(),
										gtfPrice.getBigDecimal(), this.tcf.getCcyScale());
		numGrossAmount = Helper.calMultiple(numGrossAmount, gtfContractSize.getBigDecimal(), this.tcf.getCcyScale());

		return numGrossAmount;
	}

	private BigDecimal getGrossAmount()
	{
		// This reads the field rather than recomputing, so a gross amount typed by hand is what
		// settlement and submission use.
		BigDecimal numGrossAmount = this.gtfGrossAmount.getBigDecimal();

		return numGrossAmount;
	}

	private void updateGrossAmountField()
	{
		BigDecimal numGrossAmount = calGrossAmount();

		// A null result is shown as an empty field instead of the text "null".
		if(numGrossAmount == null)
		{
			gtfGrossAmount.setText("");
		}
		else
		{
			gtfGrossAmount.setText(numGrossAmount.toString());
		}
	}

	private BigDecimal calSettlementAmount()
	{
		// Settlement starts from the gross field and adds each non-empty portion at the currency
		// scale; for example gross 1250 with commission 10 and stamp duty 2 gives 1262.
		BigDecimal numSettlementAmount = getGrossAmount();
		int nScale = tcf.getCcyScale();

		Iterator<PanelRateConversion> it = prcList.iterator();
    	while(it.hasNext())
    	{
    		PanelRateConversion prc = it.next();
    		// Summing up if portion field is not empty
    		if(!prc.isPortionEmpty())
    		{
        		numSettlementAmount = Helper.calAdd(numSettlementAmount, prc.getPortion(), nScale);
    		}
    	}
    	return numSettlementAmount;
	}

	private void updateSettlementAmtField()
	{
		BigDecimal numSettlmentAmount = this.calSettlementAmount();

		if(numSettlmentAmount == null)
		{
			jtfSettlementAmount.setText("");
		}
		else
		{
			jtfSettlementAmount.setText(numSettlmentAmount.toString());
		}
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.amMgr = (AssetManagementManager)controlMgr;
		this.frame = frame;
		this.log = amMgr.getApplet().getLogger();

		// The listener is attached only after the field is initialised, so the first recalculation
		// happens in init rather than in the constructor.
		gtfGrossAmount.init(controlMgr.getTableDefinition().new dbo_tblOrder(20), false, null);
 		gtfGrossAmount.getDocument().addDocumentListener(this);

    	// The factory is given this panel and told to refuse pending dates and to use the stock
    	// product type.
    	tcf.init(controlMgr, this);
    	tcf.setAllowDatePending(false);
    	tcf.setProductType(this.nProductType);

    	Iterator<PanelRateConversion> it = prcList.iterator();
    	while(it.hasNext())
    	{
    		PanelRateConversion prc = it.next();
    		prc.init(controlMgr);
    		// Listening to each portion field means that editing a fee directly updates the
    		// settlement amount.
    		prc.getFieldPortion().getDocument().addDocumentListener(this);
    	}

    	this.gtfQuantity.getDocument().addDocumentListener(this);
    	this.gtfPrice.getDocument().addDocumentListener(this);
    	this.gtfContractSize.getDocument().addDocumentListener(this);
	}

	public void submitAction() throws Exception
	{
		// Checks run in order: factory inputs, a non-empty gross amount, then product
		// authorisation for the client; any failure stops before the trade is sent.
		if(!tcf.verifyInput())
		{
			return;
		}

		// Require Gross Amount
		if(!Helper.check(	this,
										gtfGrossAmount,
										"Please provide the Gross Amount",
										new LengthValidator(true, 1),
										"Invalid Amount"))
		{
			return;
		}

		String sClientCode = cboClientCode.getSelectedKey();
		String sCustodianCode = this.cboCustodianCode.getSelectedKey();
		String sSettlementAccNo = this.cboSettlementAccNo.getSelectedKey();
		String sProductCode = this.cboProductCode.getSelectedKey();
		// Side is sent as 0 for buy and 1 for sell.
		int nSide = tcf.isBuy() ? 0 : 1;
		String sAccountCcy = this.cboCustodianCcy.getSelectedKey();
		String sRef = tcf.getGtfSerialNo().getText();

		BigDecimal numQuantity = gtfQuantity.getBigDecimal();
		BigDecimal numPrice = gtfPrice.getBigDecimal();

		if(!amMgr.getProductWorker().validateAuthorizedProduct(sProductCode, sClientCode, null))
		{
			return;
		}

		// The custodian code is passed twice, the second time as order manager; the two rate
		// arguments are null, and only the portions and the gross field value are sent.
		FXResultSet rst = this.amMgr.getOrderWorker().manageTrade(	amMgr.getSessionID(),
																				  					nAction,
																				  					-1,
																				  					sClientCode,
																				  					sCustodianCode,
																				  					sAccountCcy,
																				  					sSettlementAccNo,
																				  					sCustodianCode, 	// Order Manager
																				  					sProductCode,
																				  					nSide,
																				  					tcf.getTransactionDate(),
																				  					tcf.getSettlementDate(),
																				  					tcf.getContractSize(),
																				  					numQuantity,		//Unit
																				  					numPrice,
																				  					this.prcTransactionLevy.getPortion(),
																				  					this.prcTradingFee.getPortion(),
																				  					this.prcStampDuty.getPortion(),
																				  					null,						// Stamp Duty Rate
																				  					this.prcSecFee.getPortion(),
																				  					null,	// SEC fee rate
																				  					this.prcCommission.getPortion(),
																				  					null,
																				  					this.prcSoftDollarRebate.getPortion(),
																				  					getGrossAmount(),
																				  					sRef,
																				  					1);

		// An empty result set is treated as nothing having been written.
		if(!rst.next())
		{
			JOptionPane.showMessageDialog(	this,
																					"Nothing is updated, please contact your system administrator",
																					"Nothing updated",
																					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Only an nResult of 1 counts as success; any other value shows the returned sResult text,
		// and success closes the enclosing dialog.
		if(rst.getInt(  "nResult") != 1)
		{
			JOptionPane.showMessageDialog(	this,
											rst.getString("sResult"),
											"Error",
											JOptionPane.ERROR_MESSAGE);
			return;
		}
		else
		{
			JOptionPane.showMessageDialog(	this,
											"Trade is added successfully",
											"Trade Added",
											JOptionPane.INFORMATION_MESSAGE);

			Helper.disposeParentDialog(this);
		}
	}

	/**
	 * The portion is cleared first so that refreshPortion recomputes it from the current gross
	 * amount field.
	 */
	public void resetRateConversion(PanelRateConversion prc)
	{
		prc.clearPortion();
		prc.refreshPortion(this.getGrossAmount());
	}

	public void refreshFieldOnChange(Document doc)
	{
 		// Price, Quantity, Gross Amount changed
 		if(doc.equals(this.gtfQuantity.getDocument()) ||
				doc.equals(this.gtfPrice.getDocument()) ||
				doc.equals(this.gtfGrossAmount.getDocument()))
 		{
	    	Iterator<PanelRateConversion> it = prcList.iterator();
	    	while(it.hasNext())
	    	{
	    		resetRateConversion(it.next());
	    	}
 		}
		// gtfGrossAmount only changes base on other field
		if(doc.equals(this.gtfPrice.getDocument()) ||
				doc.equals(this.gtfQuantity.getDocument()) ||
				doc.equals(this.gtfContractSize.getDocument()))
		{
			updateGrossAmountField();
		}

		// Settlement is recomputed on every change, including edits to a portion field, which
		// match neither branch above.
		updateSettlementAmtField();
	}

	public void insertUpdate(DocumentEvent e)
	{
		// All three document callbacks take the same path, so inserts, removals and attribute
		// changes are treated alike.
		refreshFieldOnChange(e.getDocument());
 	}

	public void removeUpdate(DocumentEvent e)
	{
		refreshFieldOnChange(e.getDocument());
   	}

	public void changedUpdate(DocumentEvent e)
	{
		refreshFieldOnChange(e.getDocument());
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
        // Only product-detail events are handled, and they set just the levy, stamp duty and
        // trading fee rates; the commission, SEC fee and rebate rates are left as they are.
        if("PROPERTY_PRODUCT_DETAILS".equals(evt.getPropertyName()))
        {
        	this.prcTransactionLevy.setRate(this.tcf.getTransactionLevy());
        	this.prcStampDuty.setRate(this.tcf.getStampDuty());
        	this.prcTradingFee.setRate(this.tcf.getTradingFee());
        }
	}
}
