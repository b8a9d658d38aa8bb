/*
 * Builds a Swing form for entering one trade and sending it to the order worker, with a layout
 * that differs only when the action is settle. The selection combo boxes cascade through
 * itemStateChanged: each choice reloads the next list from the order worker, and choosing a
 * product fills in the contract size, fee rates and settlement date. Quantity, price and contract
 * size give a gross amount. The nested fee panels convert each fee between an amount and a
 * percentage rate of that gross, with one inclusive fee deducted from the gross first and the
 * settlement total rebuilt after every change. The constructor lays out the components, init must
 * run next to attach the manager and logger and load the lists, setHoldingParameter may preload an
 * existing holding, and submitAction validates and submits.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.DatatypeLimit;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel listens to its own combo boxes as ItemListener, to the transaction date button as
 * JCalendarListener and to its radio buttons as ActionListener. All the handlers read the shared
 * fields below, so each refresh works from whatever the user has already entered.
 */
public class PanelConfirmationManageCommon extends IFXPanel implements ItemListener, JCalendarListener, ActionListener, IPanelConfirmationManage
{
    /**
     * Action codes are passed to the constructor and on to manageTrade. Only ACTION_ADD and
     * ACTION_SETTLE are tested by name in this class; any other code takes the non-add, non-settle
     * paths, and the default constructor leaves nAction at 0.
     */
    public static final int                ACTION_ADD    = 1;
    public static final int                ACTION_EDIT   = 2;
    public static final int                ACTION_DELETE = 3;
    public static final int                ACTION_SETTLE      = 4;

    private Frame                          frame         = null;
    /**
     * Set in init. Every list query, serial number and submission goes through it, so init must
     * run before any combo event, date change or submitAction.
     */
    private AssetManagementManager         amMgr         = null;
    /**
     * Taken from the applet in init; the catch blocks that warn through it depend on init having
     * run.
     */
    private Logger                         log           = null;

    private JPanel                         pnlData       = null;
    private JPanel                         pnlInput      = null;

    //HOLDING DETAIL
    private JPanel                         pnlHolding    = null;
    /**
     * Copies of the existing holding, filled by setHoldingParameter, disabled by setAccess and
     * laid out only for the settle action.
     */
    private JTextField                     jtfHldClientCode         = null;
    private JTextField                     jtfHldCustodianCode     = null;
    private JTextField                     jtfHldAccNo  = null;
    private JTextField                     jtfHldAccountCcy    = null;
    private JTextField                     jtfHldBroker          = null;
    private JTextField                     jtfHldExchange      = null;
    private JTextField                     jtfHldProductCode         = null;
    private JTextField                     jtfHldSide            = null;
    private JCalendarButton                btnHldTransaction  = null;
    private JCalendarButton                btnHldSettlement   = null;
    private JTextField                     jtfHldContractSize   = null;
    private JTextField                     jtfHldQuantity = null;
    private JTextField                     jtfHldPrice = null;

    // Mandatory
    private JPanel                         pnlMandatory  = null;
    /**
     * Cascading selectors: each one's item listener reloads the next list in the order branch,
     * client, custodian, currency, settlement account, then product. Exchange also reloads the
     * product list.
     */
    private GESComboBox                    cboBranchCode = null;
    private GESComboBox                    cboClientCode      = null;
    private GESComboBox                    cboCustodianCode = null;
    private GESComboBox                    cboCustodianCcy = null;
    private GESComboBox                    cboSettlementAccNo  = null;
    private GESComboBox                    cboBroker       = null;
    private GESComboBox                    cboExchange   = null;
    private GESComboBox                    cboProductCode      = null;
    /**
     * Buy is sent as side 0 and Sell as side 1. The choice also feeds the serial number and
     * decides whether fees are added to or subtracted from the settlement amount.
     */
    private JRadioButton                   rbtnBuy       = null;
    private JRadioButton                   rbtnSell      = null;
    private ButtonGroup                    btnGrpSide    = null; // buy / sell
    private JPanel                         pnlSide       = null;
    /**
     * Changing this date makes onDayChange move the settlement date to this date plus
     * nSettlementDefer days.
     */
    private JCalendarButton                btnTransaction  = null;
    private JCalendarButton                btnSettlement   = null;
    private JTextField                     jtfContractSize   = null;
    private JTextField                     jtfQuantity = null;
    private JTextField                     jtfPrice = null;
    /**
     * Holds quantity x price x contract size less any inclusive fee amount. The derived fee panels
     * divide by this value, and submitAction sends its text as the gross amount.
     */
    private JTextField                     jtfGrossConsideration = null;
    /**
     * The P&L label and field are added to the grid only in the settle layout.
     */
    private JLabel                         lblPL            = null;
    private JTextField                     jtfPL            = null;

    // Optional
    private JPanel                         pnlOptional   = null;
    private JPanel                         pnlOptionalLabel = null;
    private JPanel                         pnlOptionalInput = null;
    private JTextField                     jtfRef       = null;
    /**
     * Fee inputs, each pairing an amount with a percentage rate of a gross amount.
     */
    private PanelRateConversion            prcStampDuty = null;
    private PanelRateConversion            prcTransactionLevy      = null;
    private PanelRateConversion            prcTradingFee           = null;
    private PanelRateConversion            prcCommission     = null;
    private PanelRateConversion            prcSecFee        = null;
    private PanelRateConversion            prcOtherFee   = null;
    private PanelRateConversion            prcRebate    = null;
    /**
     * Links prcOtherFee, the inclusive fee, to the other six fee panels so that a change to it
     * re-derives the gross and them.
     */
    private RateConversionGroup            rateConversionGroup = null;

    private JTextField                     jtfBrokerage         = null;
    /**
     * Output only: made non-editable in jbInit and written by refreshSettlementAmount outside the
     * settle action.
     */
    private JTextField                     jtfSettlementAmount  = null;

    /**
     * Choose whether the product's subscription fee, carried in prcOtherFee, is inclusive (action
     * command 1) or exclusive (action command 2).
     */
    private JRadioButton                   radioBtnSubscriptionFeeIncl = null;
    private JRadioButton                   radioBtnSubscriptionFeeExcl = null;
    private JPanel                         pnlSubscriptionFee = null;
    private ButtonGroup                    btnGrpSubscriptionFee = null;

    /**
     * When true, submitAction returns at once without validating or submitting.
     */
    private boolean                        bCancel         = false;

    /**
     * Fixed at construction. jbInit reads it to build the layout, so it must be assigned before
     * jbInit runs.
     */
    private int                            nAction;
    /**
     * Stays -1 until setHoldingParameter supplies the ID of an existing holding; passed to
     * manageTrade as it stands.
     */
    private int nHoldingID = -1;

    /**
     * Number of days between the transaction and settlement dates, read from the product detail.
     * It is 0 until a product is chosen, so until then the two dates match.
     */
    private int                            nSettlementDefer = 0;

    /**
     * Registered as prcOtherFee's callback. It holds one inclusive panel plus a list of panels
     * that convert against the gross field, which the inclusive panel changes.
     */
    class RateConversionGroup implements RateConversionCallback
    {
        private ArrayList<PanelRateConversion> listRateConversion = null;
        private PanelRateConversion rateConversionIncl = null;

        RateConversionGroup()
        {
            listRateConversion = new ArrayList<PanelRateConversion>();
        }

        public void addItem(PanelRateConversion item)
        {
           listRateConversion.add(item);
        }

        /**
         * Only one inclusive item is held; a second call replaces the first, and refresh needs
         * this set before it runs.
         */
        public void addInclusiveItem(PanelRateConversion item)
        {
            this.rateConversionIncl = item;
        }

        
        /**
         * The inclusive item is refreshed before the rest because its callback rewrites the gross
         * field that the listed panels read through getDerivedGrossAmount. The list is then walked
         * from the last item added back to the first.
         */
        public void refresh()
        {
            rateConversionIncl.refresh();
            
            for(int i=listRateConversion.size();--i>=0;)
            {
                listRateConversion.get(i).refresh();
            }
        }

        /**
         * Runs after the inclusive panel converts or loses focus. Its amount is deducted from the
         * gross: a gross of 1050 with an amount of 50 writes 1000. Passing true stops
         * refreshGrossAmount from calling refresh, which would reach the inclusive panel and come
         * back here without end.
         */
        public void onUpdate(PanelRateConversion obj)
        {
            refreshGrossAmount(obj.isInclusive() ? obj.getAmount() : null, true);

            // Re-derives each listed fee from the new gross field. The inclusive item is not in
            // the list, so it is not re-entered.
            for(int i=listRateConversion.size();--i>=0;)
            {
                listRateConversion.get(i).refresh();
            }

            // Rebuilds the settlement total once every fee amount may have changed.
            refreshSettlementAmount();
        }
    }

    /**
     * One fee row: an amount field, a percentage rate field and two buttons that convert one into
     * the other against a gross amount. The text fields are the source of truth; numAmount and
     * numRate are re-parsed from them after each conversion and each focus loss.
     */
    class PanelRateConversion extends JPanel implements ActionListener, FocusListener
    {
        private JTextField jtfAmount = null;
        private JTextField jtfRate = null;
        private JButton    btnAmountToRate = null;
        private JButton    btnRateToAmount = null;
        /**
         * Inclusive means the amount is already inside the gross, so the rate is taken against
         * gross minus amount.
         */
        private boolean    bInclusive = false;
        /**
         * Cached parsed values returned by getAmount and getRate. Empty text is stored as zero
         * once refreshBDObject has run; before that they are null.
         */
        private BigDecimal numAmount = null;
        private BigDecimal numRate   = null;
        private RateConversionCallback callbackListener = null;
        /**
         * When true, conversions use the gross field through getDerivedGrossAmount. When false,
         * they use quantity x price x contract size through getGrossAmount.
         */
        private boolean    bDerived = true;
        /**
         * When set, rate-to-amount gives a whole number rounded up.
         */
        private boolean    bAmtNoDecimal = false;

        PanelRateConversion(boolean bInclusive)
        {
            this.setLayout(new FlowLayout(FlowLayout.LEFT,3,2 ));

            jtfAmount = new JTextField();
            jtfRate   = new JTextField();
            btnAmountToRate   = new JButton();
            btnRateToAmount   = new JButton();

            this.bInclusive = bInclusive;

            // refreshConversion tells the two buttons apart by comparing their action command with
            // these strings, ignoring case.
            Helper.initAbstractButton(btnAmountToRate, ">", "AmtToRate", this);
            Helper.initAbstractButton(btnRateToAmount, "<", "RateToAmt", this);
            btnAmountToRate.setToolTipText("Amount to Rate");
            btnRateToAmount.setToolTipText("Rate to Amount");

            jtfAmount.addFocusListener(this);
            jtfRate.addFocusListener(this);

            this.add(new JLabel("Amt"));
            this.add(jtfAmount);
            this.add(btnRateToAmount);
            this.add(btnAmountToRate);
            this.add(new JLabel("Rate(%)"));
            this.add(jtfRate);
        }

        /**
         * Only prcOtherFee registers a callback in this class; the other panels leave it null and
         * skip the onUpdate step.
         */
        public void registerCallback(RateConversionCallback listener)
        {
            this.callbackListener = listener;
        }

        public void setDerived(boolean bDerived)
        {
            this.bDerived = bDerived;
        }

        /**
         * Sets the inclusive flag, then re-runs the conversion so that the dependent field follows
         * the new mode.
         */
        public void refresh(boolean bInclusive)
        {
            this.bInclusive = bInclusive;

            refresh();
        }

        /**
         * Chooses the direction from which fields are filled. Nothing happens when both are empty;
         * only an amount converts amount to rate; anything else converts rate to amount, so a
         * filled rate wins over a filled amount.
         */
        public void refresh()
        {
            if(jtfAmount.getText().length() < 1 && jtfRate.getText().length() < 1) return;

            if(jtfAmount.getText().length() > 0 && jtfRate.getText().length() < 1)
            {
                refreshConversion(btnAmountToRate);
            }
            else
            {
                refreshConversion(btnRateToAmount);
            }
        }
        
        /**
         * Converts in the direction named by the button's action command. A failure such as a zero
         * or empty gross, which makes the divide throw, is logged. The finally block still
         * re-parses both fields and notifies the callback, including after the early returns.
         */
        private void refreshConversion(JButton btn)
        {
            try
            {
                if("AmtToRate".equalsIgnoreCase(btn.getActionCommand()))
                {
                    // Returning here still runs the finally block, so the callback fires even when
                    // nothing is converted.
                    if(jtfAmount.getText().length() < 1) return;

                    // The gross is read fresh on each conversion, so edits to quantity, price or
                    // the gross field are picked up.
                    BigDecimal numGrossAmount  = bDerived ? getDerivedGrossAmount() : getGrossAmount();
                    numAmount = new BigDecimal(jtfAmount.getText());

                    // Rate = amount x 100 / base, at the Rate scale rounded half up, where the
                    // base is the gross, or gross minus amount when inclusive. Exclusive: 50 on
                    // 10000 gives 0.5. Inclusive: 50 on 1050 gives 50 x 100 / 1000 = 5. An amount
                    // equal to the gross makes the inclusive base zero, and the divide throws.
                    if(bInclusive) numRate = numAmount.multiply(new BigDecimal(100)).divide(numGrossAmount.subtract(numAmount), DatatypeLimit.getNumericScale("Rate"), BigDecimal.ROUND_HALF_UP);
                    else           numRate = numAmount.multiply(new BigDecimal(100)).divide(numGrossAmount, DatatypeLimit.getNumericScale("Rate"), BigDecimal.ROUND_HALF_UP);
                    jtfRate.setText(numRate.toString());
                }
                else if("RateToAmt".equalsIgnoreCase(btn.getActionCommand()))
                {
                    if(jtfRate.getText().length() < 1) return;

                    BigDecimal numGrossAmount  = bDerived ? getDerivedGrossAmount() : getGrossAmount();
                    numRate   = new BigDecimal(jtfRate.getText());
                    // The amount keeps the gross amount's scale, for example 2 places for
                    // 10000.00.
                    int nDecimal = numGrossAmount.scale();
                    int nRoundMethod = BigDecimal.ROUND_HALF_UP;
                    // Whole-number mode, used by prcStampDuty: scale 0 rounded up, so 10.5 and
                    // 10.01 both become 11.
                    if(bAmtNoDecimal) { nDecimal = 0; nRoundMethod = BigDecimal.ROUND_UP; }

                    // Amount = gross x rate / 100 when exclusive, or gross x rate / (100 + rate)
                    // when inclusive. Exclusive: 10000.00 at 0.1 gives 10.00. Inclusive: 1050.00
                    // at 5 gives 1050 x 5 / 105 = 50.00.
                    if(bInclusive) numAmount = numGrossAmount.multiply(numRate).divide(new BigDecimal(100).add(numRate), nDecimal, nRoundMethod);
                    else           numAmount = numGrossAmount.multiply(numRate).divide(new BigDecimal(100), nDecimal, nRoundMethod);

                    jtfAmount.setText(numAmount.toString());

                    // numAmount was just set, so the settlement total already sees the new amount.
                    // Amount-to-rate changes no amount and so skips this call.
                    refreshSettlementAmount();
                }
            }
            catch(Exception ex)
            {
                log.warning(ex.getMessage());
            }
            finally
            {
                // prevent precision loss and inconsistency instantly
                refreshBDObject();
                // The callback sees the freshly parsed values, so an inclusive amount is never
                // stale when it is deducted from the gross.
                if(this.callbackListener != null)
                {
                    this.callbackListener.onUpdate(this);
                }
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            // Only the two conversion buttons register this listener.
            if(!(e.getSource() instanceof JButton)) return;

            refreshConversion((JButton)e.getSource());
        }

        public void focusGained(FocusEvent e) {  }

        /**
         * Typing in either field changes nothing until focus leaves. Then the cached values are
         * re-parsed, an inclusive panel's group re-derives the gross and the other fees, and the
         * settlement total is rebuilt.
         */
        public void focusLost(FocusEvent e)
        {
            // prevent precision loss and inconsistency instantly
            refreshBDObject();
            if(this.callbackListener != null)
            {
                this.callbackListener.onUpdate(this);
            }

            refreshSettlementAmount();
        }
        
        /**
         * Changes the mode without converting; refresh(boolean) changes it and converts.
         */
        public void setRateType(boolean bInclusive) { this.bInclusive = bInclusive; }
        public BigDecimal getAmount() { return this.numAmount; }
        public BigDecimal getRate() { return this.numRate; }
        public void setbAmtNoDecimal(boolean flag) { this.bAmtNoDecimal = flag; }
        public JTextField getFieldAmount() { return jtfAmount; }
        public JTextField getFieldRate() { return jtfRate; }
        public boolean isInclusive() { return this.bInclusive; }

        /**
         * Empty text is parsed as zero, so the cached values are not null after this runs.
         */
        private void refreshBDObject()
        {
            numAmount = new BigDecimal( jtfAmount.getText().length() < 1 ? "0" : jtfAmount.getText());
            numRate   = new BigDecimal( jtfRate.getText().length() < 1 ? "0" : jtfRate.getText());
        }
    }

    private boolean bDebug = true;

    /**
     * Default Constructor.
     */
    public PanelConfirmationManageCommon()
    {
        // With no action given, nAction stays 0, so jbInit builds the non-settle layout. Any
        // exception is printed and the panel may be left partly built.
        try
        {
            this.jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Call with action
     * 
     * @param nAction
     */
    public PanelConfirmationManageCommon(int nAction)
    {
        // Assigned before jbInit because setupMainLayout and setupMandatoryLayout branch on it.
        this.nAction = nAction;
        try
        {
            this.jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Component initialization.
     */
    private void jbInit() throws Exception
    {
        // init
        pnlHolding     = new JPanel();
        // The holding fields are created in every mode, even though the holding panel is laid out
        // only for settle, because setAccess and setHoldingParameter use them in every mode.
        jtfHldClientCode          = new JTextField();
        jtfHldCustodianCode      = new JTextField();
        jtfHldAccNo   = new JTextField();
        jtfHldAccountCcy          = new JTextField();
        jtfHldBroker           = new JTextField();
        jtfHldExchange           = new JTextField();
        jtfHldProductCode          = new JTextField();
        jtfHldSide             = new JTextField();
        btnHldTransaction   = new JCalendarButton();
        btnHldSettlement    = new JCalendarButton();
        jtfHldContractSize    = new JTextField();
        jtfHldQuantity = new JTextField();
        jtfHldPrice = new JTextField();


        pnlMandatory   = new JPanel();

        // create buttons
        rbtnBuy        = new JRadioButton("Buy");
        rbtnBuy.setActionCommand("Buy");
        // Both side buttons notify actionPerformed, which regenerates the serial number because
        // the side is one of its inputs.
        rbtnBuy.addActionListener(this);

        rbtnSell       = new JRadioButton("Sell");
        rbtnSell.setActionCommand("Sell");
        rbtnSell.addActionListener(this);

        pnlSide        = new JPanel();
        pnlSide.setLayout(new BoxLayout(pnlSide, BoxLayout.X_AXIS));
        btnGrpSide     = new ButtonGroup();
        btnGrpSide.add(rbtnBuy);
        btnGrpSide.add(rbtnSell);
        pnlSide.add(rbtnBuy);
        pnlSide.add(rbtnSell);

        // create combo boxes
        cboBranchCode      = new GESComboBox("<html><b>-- ALL --</b></html>");
        cboClientCode      = new GESComboBox("<html><i>-- Select --</i></html>");
        cboCustodianCode      = new GESComboBox("<html><i>-- Select --</i></html>");
        cboCustodianCcy      = new GESComboBox("<html><i>-- Select --</i></html>");
        cboSettlementAccNo        = new GESComboBox("<html><i>-- Select --</i></html>");
        cboBroker        = new GESComboBox("<html><i>-- Select --</i></html>");
        cboExchange = new GESComboBox("<html><b>-- ALL --</b></html>");
        cboProductCode          = new GESComboBox("<html><i>-- Select --</i></html>");
        // These names are the keys that itemStateChanged dispatches on; renaming one here cuts its
        // combo out of the cascade.
        cboBranchCode.setName("Branch");
        cboClientCode.setName("Client Code");
        cboCustodianCode.setName("Custodian Code");
        cboCustodianCcy.setName("Custodian Ccy");
        cboSettlementAccNo.setName("Settlement A/C");
        cboBroker.setName("Broker Code");
        cboExchange.setName("Exchange");
        cboProductCode.setName("Product Code");

        btnTransaction = new JCalendarButton();
        btnTransaction.setActionCommand("Transaction Date");
        // Only the transaction date is observed; the settlement date follows it in onDayChange.
        btnTransaction.addCalendarListener(this);
        btnSettlement = new JCalendarButton();

        jtfContractSize = new JTextField();
        jtfQuantity = new JTextField();
        // Leaving quantity or price recomputes the gross and re-derives the fees. If any of
        // quantity, price or contract size is empty, nothing changes.
        jtfQuantity.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent e)
            {
                refreshGrossAmount(null, false);
            }
        });

        jtfPrice = new JTextField();
        jtfPrice.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent e)
            {
                refreshGrossAmount(null, false);
            } });
        
        jtfGrossConsideration = new JTextField();
        // Editing the gross directly only rebuilds the settlement total, which is computed from
        // quantity x price x contract size rather than from this field.
        jtfGrossConsideration.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent e)
            {
                refreshSettlementAmount();
            } });

        lblPL  = new JLabel("Profit & Loss");
        jtfPL = new JTextField();


        pnlOptional    = new JPanel();
        pnlOptionalLabel = new JPanel();
        pnlOptionalInput = new JPanel();

        jtfRef        = new JTextField();

        radioBtnSubscriptionFeeIncl = new JRadioButton("Inclusive");
        // The command strings 1 and 2 match the nSubscriptionFeeType codes read in
        // itemStateChanged, although actionPerformed only checks which button is selected.
        radioBtnSubscriptionFeeIncl.setActionCommand(String.valueOf(1));
        radioBtnSubscriptionFeeIncl.addActionListener(this);

        radioBtnSubscriptionFeeExcl = new JRadioButton("Exclusive");
        radioBtnSubscriptionFeeExcl.setActionCommand(String.valueOf(2));
        radioBtnSubscriptionFeeExcl.addActionListener(this);

        btnGrpSubscriptionFee = new ButtonGroup();
        btnGrpSubscriptionFee.add(radioBtnSubscriptionFeeIncl);
        btnGrpSubscriptionFee.add(radioBtnSubscriptionFeeExcl);

        pnlSubscriptionFee = new JPanel(new GridLayout(1, 2, 1, 1));
        pnlSubscriptionFee.add(radioBtnSubscriptionFeeIncl);
        pnlSubscriptionFee.add(radioBtnSubscriptionFeeExcl);

        prcTransactionLevy = new PanelRateConversion(false);
        prcTradingFee      = new PanelRateConversion(false);
        prcCommission      = new PanelRateConversion(false);
        prcSecFee         = new PanelRateConversion(false);
        prcOtherFee    = new PanelRateConversion(false);
        prcRebate     = new PanelRateConversion(false);
        // Stamp duty amounts come out as whole numbers rounded up.
        prcStampDuty = new PanelRateConversion(false);
        prcStampDuty.setbAmtNoDecimal(true);

        rateConversionGroup = new RateConversionGroup();
        // Other fee is the inclusive item and is not added to the list, so a group refresh reaches
        // it once, first.
        rateConversionGroup.addInclusiveItem(prcOtherFee);
        rateConversionGroup.addItem(prcTransactionLevy);
        rateConversionGroup.addItem(prcTradingFee);
        rateConversionGroup.addItem(prcCommission);
        rateConversionGroup.addItem(prcSecFee);
        rateConversionGroup.addItem(prcRebate);
        rateConversionGroup.addItem(prcStampDuty);

        prcOtherFee.registerCallback(rateConversionGroup);
        // Not derived: prcOtherFee converts against quantity x price x contract size, because the
        // gross field already has its own amount taken off.
        prcOtherFee.setDerived(false);

        jtfBrokerage = new JTextField();
        jtfSettlementAmount = new JTextField();
        jtfSettlementAmount.setEditable(false);

        pnlData = new JPanel(new BorderLayout());
        pnlInput = new JPanel(new BorderLayout());

        // The layout is built now, so nAction must already be set.
        setupMainLayout();
    }

    /**
     * Total = quantity x price x contract size, plus each fee whose amount field is non-empty on a
     * buy, or minus each one on a sell; the rebate is treated like the other fees. For example,
     * 10000.00 with commission 25 and stamp duty 10 gives 10035 for a buy and 9965 for a sell. The
     * gross is parsed without checks, so an empty quantity, price or contract size throws.
     */
    private void refreshSettlementAmount()
    {
        BigDecimal numGrossConsideration = getGrossAmount();

        if(this.rbtnBuy.isSelected())
        {
            // Uses the cached BigDecimal rather than the text, so the value reflects the last
            // conversion or focus loss of that panel.
            if(this.prcCommission.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcCommission.getAmount());
            if(this.prcStampDuty.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcStampDuty.getAmount());
            if(this.prcTransactionLevy.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcTransactionLevy.getAmount());
            if(this.prcTradingFee.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcTradingFee.getAmount());
            if(this.prcSecFee.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcSecFee.getAmount());
            if(this.prcOtherFee.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcOtherFee.getAmount());
            if(this.prcRebate.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.add(this.prcRebate.getAmount());
        }
        else
        {
            if(this.prcCommission.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcCommission.getAmount());
            if(this.prcStampDuty.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcStampDuty.getAmount());
            if(this.prcTransactionLevy.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcTransactionLevy.getAmount());
            if(this.prcTradingFee.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcTradingFee.getAmount());
            if(this.prcSecFee.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcSecFee.getAmount());
            if(this.prcOtherFee.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcOtherFee.getAmount());
            if(this.prcRebate.getFieldAmount().getText().length() > 0) numGrossConsideration = numGrossConsideration.subtract(this.prcRebate.getAmount());
        }

        // In the settle action the settlement field keeps its loaded value. Otherwise the total is
        // written at the Balance scale, rounded half up.
        if (nAction != ACTION_SETTLE)
            jtfSettlementAmount.setText(numGrossConsideration.setScale(DatatypeLimit.getNumericScale("Balance"), BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Computes quantity x price x contract size at the calculation decimals of the selected
     * currency, or 2 when the helper returns no currency, rounded half up. For example, 100 x
     * 12.345 x 10 = 12345.000 is stored as 12345.00. Empty or non-numeric fields throw
     * NumberFormatException.
     */
    private BigDecimal getGrossAmount()
    {
        BigDecimal numContractSize = new BigDecimal(jtfContractSize.getText());
        BigDecimal numQuantity     = new BigDecimal(jtfQuantity.getText());
        BigDecimal numPrice        = new BigDecimal(jtfPrice.getText());

        BigDecimal numGrossAmount = numQuantity.multiply(numPrice).multiply(numContractSize).setScale(Helper.getBranchCurrency(cboCustodianCcy.getSelectedKey()) == null ? 2 : Helper.getBranchCurrency(cboCustodianCcy.getSelectedKey()).getCalcDecimal(), BigDecimal.ROUND_HALF_UP);

        return numGrossAmount;
    }

    /**
     * Reads the gross field; text of length 0 or 1 gives zero.
     */
    private BigDecimal getDerivedGrossAmount()
    {
        BigDecimal numGrossAmount = (jtfGrossConsideration.getText().length() > 1) ? new BigDecimal(jtfGrossConsideration.getText()) : new BigDecimal(0);
        return numGrossAmount;
    }

    /**
     * Writes the gross field as quantity x price x contract size minus the inclusive amount, if
     * one is given. bCallback is true only from RateConversionGroup.onUpdate; when it is false the
     * group is refreshed, so every fee conversion follows the new gross.
     */
    private void refreshGrossAmount(BigDecimal numInclusiveAmount, boolean bCallback)
    {
        // Needs all three inputs. A product change clears quantity, so the method stops here until
        // quantity is entered again.
        if(jtfQuantity.getText().length() < 1 ||
           jtfPrice.getText().length() < 1    ||
           jtfContractSize.getText().length() < 1) return;

        try
        {
            BigDecimal numGrossAmount  = getGrossAmount();
            numGrossAmount = numGrossAmount.subtract(numInclusiveAmount != null ? numInclusiveAmount : new BigDecimal(0));

            // The settle action leaves the gross field alone; the field is disabled there.
            if (nAction != ACTION_SETTLE)
                jtfGrossConsideration.setText(numGrossAmount.toString());

            if(!bCallback) this.rateConversionGroup.refresh();
        }
        catch(Exception ex)
        {
            log.warning(ex.getMessage());
        }
    }

    /**
     * Reads the whole form, checks the required choices in a fixed order and shows the first one
     * missing, checks that the product is authorised for the client, then calls manageTrade.
     * Success closes the parent dialog; any failure leaves the form open for correction.
     */
    public void submitAction() throws Exception {
        if (bCancel)
            return;

        String sClientCode = cboClientCode.getSelectedKey();
        String sCustodianCode = cboCustodianCode.getSelectedKey();
        String sSettlementAccNo = cboSettlementAccNo.getSelectedKey();
        String sBrokerCode = cboBroker.getSelectedKey();
        String sProductCode = cboProductCode.getSelectedKey();
        // Buy is sent as 0 and Sell as 1, the same codes setReferenceCode uses.
        String sSide = rbtnBuy.isSelected() ? "0" : "1";
        String sAccountCcy = cboCustodianCcy.getSelectedKey();
        // Both dates come from the calendar buttons, which init sets to the current trade date.
        java.sql.Date dtTransaction = new java.sql.Date(btnTransaction.getDate().getTime());
        java.sql.Date dtSettlement = new java.sql.Date(
                btnSettlement.getDate().getTime());
        String sContractSize = jtfContractSize.getText();
        String sQuantity = jtfQuantity.getText();
        String sPrice = jtfPrice.getText();
        String sGrossAmount = jtfGrossConsideration.getText();
        String sPL = jtfPL.getText();
        String sTransactionLevy = prcTransactionLevy.getFieldAmount().getText();
        String sTradingFee = prcTradingFee.getFieldAmount().getText();
        String sStampDuty = prcStampDuty.getFieldAmount().getText();
        String sBrokerage = jtfBrokerage.getText();
        String sSecFee = prcSecFee.getFieldAmount().getText();
        String sOtherFee = prcOtherFee.getFieldAmount().getText();
        String sComm = prcCommission.getFieldAmount().getText();
        String sRebate = prcRebate.getFieldAmount().getText();
        String sRef = jtfRef.getText();

        // Only one message is shown per attempt, for the first check that fails.
        boolean bPass = false;
        if (sClientCode == null)
            JOptionPane.showMessageDialog(this,
                    "Please provide the account no.",
                    "Invalid account no.", JOptionPane.ERROR_MESSAGE);
        else if (sCustodianCode == null)
            JOptionPane.showMessageDialog(this,
                    "Please provide the custodian code",
                    "Invalid custodian code", JOptionPane.ERROR_MESSAGE);
        else if (sSettlementAccNo == null)
            JOptionPane.showMessageDialog(this,
                    "Please provide the settlement account no",
                    "Invalid account no", JOptionPane.ERROR_MESSAGE);
        else if (sAccountCcy == null)
            JOptionPane.showMessageDialog(this,
                    "Please provide the account Ccy",
                    "Invalid account Ccy", JOptionPane.ERROR_MESSAGE);
        else if (sBrokerCode == null)
            JOptionPane.showMessageDialog(this,
                    "Please choose the broker", "Invalid broker",
                    JOptionPane.ERROR_MESSAGE);
        else if (sProductCode == null)
            JOptionPane.showMessageDialog(this,
                    "Please choose the product", "Invalid product",
                    JOptionPane.ERROR_MESSAGE);
        else if (sSide == null)
            JOptionPane.showMessageDialog(this,
                    "Please choose the side",
                    "Invalid purchase side", JOptionPane.ERROR_MESSAGE);
        else if (sContractSize.length() < 1)
            JOptionPane.showMessageDialog(this,
                    "Please choose the contract size",
                    "Invalid contract size", JOptionPane.ERROR_MESSAGE);
        else if (sQuantity.length() < 1)
            JOptionPane.showMessageDialog(this,
                    "Please provide the quantity", "Invalid quantity",
                    JOptionPane.ERROR_MESSAGE);
        else if (sPrice.length() < 1)
            JOptionPane.showMessageDialog(this,
                    "Please provide the price", "Invalid price",
                    JOptionPane.ERROR_MESSAGE);
        else
            bPass = true;
        if (!bPass)
            return;

        // An unauthorised product stops the submission without a message from this method.
        if(!amMgr.getProductWorker().validateAuthorizedProduct(sProductCode, sClientCode, null))
            return;

        // nHoldingID is -1 for a new trade. Contract size is parsed as an int, and every optional
        // amount left empty is sent as null. The gross sent is the field text, so it carries any
        // inclusive-fee deduction.
        FXResultSet rst = amMgr.getOrderWorker().manageTrade(
                amMgr.getSessionID(), nAction, nHoldingID, sClientCode, sCustodianCode,
                sAccountCcy, sSettlementAccNo, sBrokerCode, sProductCode,
                Integer.valueOf(sSide).intValue(), dtTransaction,
                dtSettlement, Integer.parseInt(sContractSize),
                new BigDecimal(sQuantity), new BigDecimal(sPrice),
                (sTransactionLevy.length() < 1) ? null : new BigDecimal(
                        sTransactionLevy),
                (sTradingFee.length() < 1) ? null : new BigDecimal(sTradingFee),
                (sStampDuty.length() < 1) ? null : new BigDecimal(sStampDuty),
                (sBrokerage.length() < 1) ? null : new BigDecimal(sBrokerage),
                (sSecFee.length() < 1) ? null : new BigDecimal(sSecFee),
                (sOtherFee.length() < 1) ? null : new BigDecimal(sOtherFee),
                (sComm.length() < 1) ? null : new BigDecimal(sComm),
                (sPL.length() < 1) ? null : new BigDecimal(sPL),
                (sRebate.length() < 1) ? null : new BigDecimal(sRebate),
                (sGrossAmount.length() < 1) ? null
                        : new BigDecimal(sGrossAmount), sRef,
                1);

        // No result row means the call changed nothing.
        if (!rst.next())
        {
            JOptionPane.showMessageDialog(this,
                    "Nothing is updated, please contact your system administrator",
                    "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Any nResult other than 1 is a rejection, and sResult holds the text shown.
        if (rst.getInt("nResult") != 1)
        {
            JOptionPane.showMessageDialog(this, rst.getString("sResult"),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Every action other than add is reported as an update.
        if (nAction == ACTION_ADD)
        {
            JOptionPane.showMessageDialog(this,
                    "Trade is added successfully", "Trade Added",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                    "Trade is updated successfully", "Trade Updated",
                    JOptionPane.INFORMATION_MESSAGE);
        }

        // The dialog closes only on success.
        Helper.disposeParentDialog(this);
    }

    /**
     * 13 label/value pairs fill a 14-row, two-column grid, leaving the last row empty.
     */
    private void setupHoldingLayout()
    {
        pnlHolding.setLayout(new GridLayout(14, 2, 5, 5));
        pnlHolding.setBorder(new TitledBorder("Holding Details"));

        pnlHolding.add(new JLabel("Account No."));
        pnlHolding.add(jtfHldClientCode);

        pnlHolding.add(new JLabel("Custodian Code"));
        pnlHolding.add(jtfHldCustodianCode);

        pnlHolding.add(new JLabel("Account Ccy"));
        pnlHolding.add(jtfHldAccountCcy);

        pnlHolding.add(new JLabel("Settlement A/C"));
        pnlHolding.add(jtfHldAccNo);

        pnlHolding.add(new JLabel("Broker"));
        pnlHolding.add(jtfHldBroker);

        pnlHolding.add(new JLabel("Exchange"));
        pnlHolding.add(jtfHldExchange);

        pnlHolding.add(new JLabel("Product Code"));
        pnlHolding.add(jtfHldProductCode);

        pnlHolding.add(new JLabel("Side"));
        pnlHolding.add(jtfHldSide);

        pnlHolding.add(new JLabel("Transaction"));
        pnlHolding.add(btnHldTransaction);

        pnlHolding.add(new JLabel("Settlement"));
        pnlHolding.add(btnHldSettlement);

        pnlHolding.add(new JLabel("Contract Size"));
        pnlHolding.add(jtfHldContractSize);

        pnlHolding.add(new JLabel("Quantity"));
        pnlHolding.add(jtfHldQuantity);

        pnlHolding.add(new JLabel("Price"));
        pnlHolding.add(jtfHldPrice);

    }

    private void setupMandatoryLayout()
    {
        // 15 label/field pairs fill the grid, plus the P&L pair in settle, which is why 16 rows
        // are used there.
        if(nAction == ACTION_SETTLE)
            pnlMandatory.setLayout(new GridLayout(16, 2, 5, 5));
        else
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

        pnlMandatory.add(new JLabel("Broker*"));
        pnlMandatory.add(cboBroker);

        pnlMandatory.add(new JLabel("Exchange*"));
        pnlMandatory.add(cboExchange);

        pnlMandatory.add(new JLabel("Product Code*"));
        pnlMandatory.add(cboProductCode);

        pnlMandatory.add(new JLabel("Side*"));
        pnlMandatory.add(pnlSide);

        pnlMandatory.add(new JLabel("Transaction*"));
        pnlMandatory.add(btnTransaction);

        pnlMandatory.add(new JLabel("Settlement*"));
        pnlMandatory.add(btnSettlement);

        pnlMandatory.add(new JLabel("Contract Size*"));
        pnlMandatory.add(jtfContractSize);

        pnlMandatory.add(new JLabel("Quantity*"));
        pnlMandatory.add(jtfQuantity);

        pnlMandatory.add(new JLabel("Price*"));
        pnlMandatory.add(jtfPrice);

        pnlMandatory.add(new JLabel("Gross Amount*"));
        pnlMandatory.add(jtfGrossConsideration);

        if(nAction == ACTION_SETTLE)
        {
            pnlMandatory.add(lblPL);
            pnlMandatory.add(jtfPL);
            // In settle the gross is fixed, and refreshGrossAmount and refreshSettlementAmount
            // also skip writing their fields.
            jtfGrossConsideration.setEnabled(false);
        }
    }

    /**
     * Builds two parallel 15-row columns that line up with each other by position, so adding a row
     * to one needs a matching row in the other. The blank label pairs with the subscription-fee
     * radio buttons, and five blank rows at the end pad both columns.
     */
    private void setupOptionalLayout()
    {
        pnlOptional.setLayout(new BoxLayout(pnlOptional, BoxLayout.X_AXIS));
        pnlOptional.setBorder(new TitledBorder(""));

        pnlOptionalLabel.setLayout(new GridLayout(15, 1, 5, 5));
        pnlOptionalInput.setLayout(new GridLayout(15, 1, 5, 5));

        pnlOptionalLabel.add(new JLabel("Serial No."));
        pnlOptionalLabel.add(new JLabel("Commission"));
        pnlOptionalLabel.add(new JLabel("Stamp Duty"));
        pnlOptionalLabel.add(new JLabel("Transaction Levy"));
        pnlOptionalLabel.add(new JLabel("Trading Fee"));
        pnlOptionalLabel.add(new JLabel("Sec Fee"));
        pnlOptionalLabel.add(new JLabel("Other Fee"));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel("Soft Dollar Rebate"));
        pnlOptionalLabel.add(new JLabel("Settlement Amount"));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));
        pnlOptionalLabel.add(new JLabel(""));

        pnlOptionalInput.add(jtfRef);
        pnlOptionalInput.add(prcCommission);
        pnlOptionalInput.add(prcStampDuty);
        pnlOptionalInput.add(prcTransactionLevy);
        pnlOptionalInput.add(prcTradingFee);
        pnlOptionalInput.add(prcSecFee);
        pnlOptionalInput.add(prcOtherFee);
        pnlOptionalInput.add(pnlSubscriptionFee);
        pnlOptionalInput.add(prcRebate);
        pnlOptionalInput.add(jtfSettlementAmount);

        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
        pnlOptionalInput.add(new JLabel(""));
    }

    public void setupMainLayout()
    {
        this.setLayout(new BorderLayout());

        if(nAction == ACTION_SETTLE) setupHoldingLayout();
        setupMandatoryLayout();
        setupOptionalLayout();

        // pnlOptional uses BoxLayout, which ignores BorderLayout constraints; its children are
        // placed left to right in add order, with a 5-pixel strut between the columns and glue
        // after them.
        pnlOptional.add(pnlOptionalLabel, BorderLayout.WEST);
        pnlOptional.add(Box.createHorizontalStrut(5));
        pnlOptional.add(pnlOptionalInput, BorderLayout.CENTER);
        pnlOptional.add(Box.createHorizontalGlue());

        // Mandatory fields go on the left and optional ones on the right; in settle the holding
        // panel sits to the left of both.
        pnlInput.add(pnlMandatory, BorderLayout.WEST);
        pnlInput.add(pnlOptional, BorderLayout.CENTER);

        if(nAction == ACTION_SETTLE) pnlData.add(pnlHolding, BorderLayout.WEST);
        pnlData.add(pnlInput, BorderLayout.CENTER);

        
        // Placing the data panel at NORTH keeps the form at its preferred height instead of
        // stretching it.
        this.add(pnlData, BorderLayout.NORTH);
    }

    /**
     * Must run after construction and before any use. It attaches the manager and logger, resets
     * both dates to the current trade date and every amount field to empty, sets the field limits,
     * and for add loads the branch and exchange cascades. It ends by loading brokers, applying the
     * access rules and generating a serial number.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        amMgr = (AssetManagementManager)controlMgr;
        this.frame = frame;
        this.log = controlMgr.getApplet().getLogger();
        // Reset to 0 so that the equal starting dates set below agree with it until a product is
        // chosen.
        nSettlementDefer = 0;

        btnTransaction.setDate(new java.util.Date(controlMgr.getCurrentTradeDate().getTime()));
        btnSettlement.setDate(new java.util.Date(controlMgr.getCurrentTradeDate().getTime()));
        jtfContractSize.setText("");
        jtfQuantity.setText("");
        jtfPrice.setText("");
        jtfGrossConsideration.setText("");
        jtfPL.setText("");
        jtfRef.setText("");
        prcTransactionLevy.getFieldAmount().setText("");
        prcTradingFee.getFieldAmount().setText("");
        prcStampDuty.getFieldAmount().setText("");
        jtfBrokerage.setText("");
        prcSecFee.getFieldAmount().setText("");
        prcOtherFee.getFieldAmount().setText("");
        prcCommission.getFieldAmount().setText("");
        prcRebate.getFieldAmount().setText("");
        jtfSettlementAmount.setText("");

        Helper.setDisplayDimension(cboBranchCode,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboClientCode,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboCustodianCode,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboSettlementAccNo,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboBroker,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboExchange,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(cboProductCode,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(btnTransaction,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(btnSettlement,
                "BUTTON_WIDTH_L150",
                "BUTTON_WIDTH_L150");

        // Sets the field types and limit names. Price and quantity are reset later with the
        // product's decimals in itemStateChanged.
        Helper.setTextFieldProp(jtfContractSize,"Contract Size",JTextFieldLimitDoc.INTEGER,"Contract Size","Contract Size");
        Helper.setTextFieldProp(jtfPrice,"Price",JTextFieldLimitDoc.NUMERIC,"Price","Price");
        Helper.setTextFieldProp(jtfGrossConsideration,"Gross Amount",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(jtfPL,"PL",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(jtfRef,"Order Ref",JTextFieldLimitDoc.TEXT,"Order Ref","Order Ref");

        Helper.setTextFieldProp(prcTransactionLevy.getFieldAmount(),"Transaction Levy",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(prcTransactionLevy.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        Helper.setTextFieldProp(prcTradingFee.getFieldAmount(),"Trading Fee",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(prcTradingFee.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        Helper.setTextFieldProp(prcStampDuty.getFieldAmount(),"Stamp Duty",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(prcStampDuty.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        Helper.setTextFieldProp(jtfBrokerage,"Brokerage",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");

        Helper.setTextFieldProp(prcSecFee.getFieldAmount(),"Security Fee",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(prcSecFee.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        Helper.setTextFieldProp(prcOtherFee.getFieldAmount(),"Other Fee",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(prcOtherFee.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        Helper.setTextFieldProp(prcCommission.getFieldAmount(),"Commission",JTextFieldLimitDoc.NUMERIC,"Balance","Balance");
        Helper.setTextFieldProp(prcCommission.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        Helper.setTextFieldProp(prcRebate.getFieldAmount(),"Rebate",JTextFieldLimitDoc.NUMERIC,"Rebate","Rebate");
        Helper.setTextFieldProp(prcRebate.getFieldRate(),"Rate",JTextFieldLimitDoc.NUMERIC,"Rate","Rate");

        // Only the add action loads the cascades here; the other actions expect
        // setHoldingParameter to fill the combos.
        if(nAction == ACTION_ADD)
        {
            // Clears every combo with its listener detached, so emptying them fires no cascade.
            initSelection();

            // for init only
            cboSettlementAccNo.removeItemListener(this);

            // With the settlement-account listener detached, the branch cascade can auto-select
            // all the way down to the settlement account without loading products.
            refreshBranchCodeSelection();

            // The listener is re-attached before exchanges load, so an exchange auto-selected from
            // a single row then loads the product list.
            cboSettlementAccNo.addItemListener(this);
            refreshExchangeSelection();

            // setSelected fires no action event, so the serial number for this side waits for
            // setReferenceCode at the end of init.
            rbtnBuy.setSelected(true);
        }
        // Brokers load in every action; a single returned row is auto-selected.
        this.refreshBrokerSelection();

        // Access depends on nAction and is applied again by setHoldingParameter.
        this.setAccess();

        // gen reference code
        setReferenceCode();
    }

    // loaded at init()
    private void refreshBranchCodeSelection()
    {
        // The listener is detached while the list loads, so setData fires no cascade. It is
        // attached again before the default branch is selected, so that selection loads the
        // clients.
        cboBranchCode.removeItemListener(this);
        cboBranchCode.setData(amMgr.getBranchList());

        cboBranchCode.addItemListener(this);
        cboBranchCode.setSelectedItem(amMgr.getDefaultBranch());
    }

    /**
     * Loads the clients of the selected branch. When exactly one row comes back, index 1 is
     * selected, which through itemStateChanged loads the custodians in turn.
     */
    private void refreshClientCodeSelection()
    {
        int nBranchCode     = cboBranchCode.getSelectedIntKey();

        try
        {
            FXResultSet rst = amMgr.getOrderWorker().getOrderFilterClient(amMgr.getSessionID(), nBranchCode, null, null, null, null, null);

            cboClientCode.setData(rst, "sCode", "sCode");

            if(rst.size() == 1) cboClientCode.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Client list", ex, this.log);
        }
    }

    private void refreshCustodianCodeSelection()
    {
        int nBranchCode     = cboBranchCode.getSelectedIntKey();
        String sClientCode  = cboClientCode.getSelectedKey();
        // With no client chosen, the custodian list is cleared and no query is made.
        if(sClientCode == null)
        {
            cboCustodianCode.clearData();
            return;
        }

        try
        {
            FXResultSet rst = amMgr.getOrderWorker().getOrderFilterCustodian(amMgr.getSessionID(), nBranchCode, sClientCode, null, null, null, null);
            cboCustodianCode.setData(rst, "sCode", "sCode");

            if(rst.size() == 1) cboCustodianCode.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Custodian list", ex, this.log);
        }
    }

    /**
     * The currency list depends on branch, client and custodian. A single row is auto-selected and
     * moves the cascade on to settlement accounts.
     */
    private void refreshPartyCcySelection()
    {
        int nBranchCode     = cboBranchCode.getSelectedIntKey();
        String sClientCode  = cboClientCode.getSelectedKey();
        String sCustodianCode      = cboCustodianCode.getSelectedKey();

        if(sCustodianCode == null)
        {
            cboCustodianCcy.clearData();
            return;
        }

        try
        {
            FXResultSet rst =  amMgr.getOrderWorker().getOrderFilterCcy(amMgr.getSessionID(), nBranchCode, sClientCode,sCustodianCode, null, null, null);

            cboCustodianCcy.setData(rst, "sCode", "sCode");

            if(rst.size() == 1) cboCustodianCcy.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Currency list", ex, this.log);
        }
    }

    /**
     * Loads the settlement accounts. An auto-selected single row here goes on to load the
     * products.
     */
    private void refreshSettlementAccSelection()
    {
        int nBranchCode            = cboBranchCode.getSelectedIntKey();
        String sClientCode      = cboClientCode.getSelectedKey();
        String sCustodianCode   = cboCustodianCode.getSelectedKey();
        String sCustodianCcy    = cboCustodianCcy.getSelectedKey();

        if(sCustodianCcy == null)
        {
            cboSettlementAccNo.clearData();
            return;
        }

        try
        {
            FXResultSet rst = amMgr.getOrderWorker().getOrderFilterSettlementAcc(amMgr.getSessionID(), nBranchCode, sClientCode, sCustodianCode, sCustodianCcy, null, null);
            cboSettlementAccNo.setData(rst, "sCode", "sCode");

            if(rst.size() == 1) cboSettlementAccNo.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Settlement A/C list", ex, this.log);
        }
    }

    // loaded at init()
    private void refreshBrokerSelection()
    {
        try
        {
            // Brokers are not filtered by branch or client; the query takes only the session.
            FXResultSet rst = amMgr.getOrderWorker().getOrderFilterBroker(amMgr.getSessionID());

            cboBroker.setData(rst, "sCode", "sCode");
            if(rst.size() == 1) cboBroker.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Broker list", ex, this.log);
        }
    }

    // loaded at init()
    private void refreshExchangeSelection()
    {
        try
        {
            FXResultSet rst = amMgr.getOrderWorker().getOrderFilterExchange(amMgr.getSessionID());

            cboExchange.setData(rst, "sCode", "sCode");
            if(rst.size() == 1) cboExchange.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Exchange list", ex, this.log);
        }
    }

    /**
     * Called from both the exchange and settlement-account selections, so whichever of them is
     * chosen last decides the list. Keys not chosen yet are passed as null.
     */
    private void refreshProductSelection()
    {
        String sExchange    = cboExchange.getSelectedKey();
        String sClientCode  = cboClientCode.getSelectedKey();
        String sCustodianCode  = cboCustodianCode.getSelectedKey();
        String sCustodianCcy  = cboCustodianCcy.getSelectedKey();
        String sSettlementAccNo  = cboSettlementAccNo.getSelectedKey();

        try
        {
            FXResultSet rst = amMgr.getOrderWorker().getOrderFilterProduct(amMgr.getSessionID(), sExchange, sClientCode, sCustodianCode, sCustodianCcy, sSettlementAccNo, -1);

            cboProductCode.setData(rst, "sCode", "sCode");
            if(rst.size() == 1) cboProductCode.setSelectedIndex(1);
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error getting Product list", ex, this.log);
        }
    }

    /**
     * setAccess disables the holding fields. The selection combos are enabled only when adding,
     * and the broker also when settling. Contract size is disabled because it is filled from the
     * product detail.
     */
    public void setAccess()
    {
        // Init Access
        jtfHldClientCode.setEnabled(false);
        jtfHldCustodianCode.setEnabled(false);
        jtfHldAccNo.setEnabled(false);
        jtfHldAccountCcy.setEnabled(false);
        jtfHldBroker.setEnabled(false);
        jtfHldExchange.setEnabled(false);
        jtfHldProductCode.setEnabled(false);
        jtfHldSide.setEnabled(false);
        btnHldTransaction.setEnabled(false);
        btnHldSettlement.setEnabled(false);
        jtfHldContractSize.setEnabled(false);
        jtfHldQuantity.setEnabled(false);
        jtfHldPrice.setEnabled(false);

        cboBranchCode.setEnabled(nAction == this.ACTION_ADD);
        cboClientCode.setEnabled(nAction == this.ACTION_ADD);
        cboCustodianCode.setEnabled(nAction == this.ACTION_ADD);
        cboSettlementAccNo.setEnabled(nAction == this.ACTION_ADD);
        cboCustodianCcy.setEnabled(nAction == this.ACTION_ADD);
        cboBroker.setEnabled(nAction == this.ACTION_ADD || nAction == this.ACTION_SETTLE);
        cboExchange.setEnabled(nAction == this.ACTION_ADD);
        cboProductCode.setEnabled(nAction == this.ACTION_ADD);
        jtfContractSize.setEnabled(false);
    }

    /**
     * Preloads an existing holding for the non-add actions. It fills the holding panel, sets
     * nHoldingID, and puts each identifying value into its combo as the only entry. The sql dates
     * are copied into the buttons as java.util.Date.
     */
    public void setHoldingParameter(int nID, int nBranchCode, String sClientCode, String sCustodianCode, String sSettlementAccNo, String sAccountNo, String sAccountCcy, String sBrokerCode, String sExchange, String sProductCode, int nSide, String sSide, Date dtTransaction, Date dtSettlement, String sContractSize, String sQuantity, String sPrice)
    {
        nHoldingID = nID;
        jtfHldClientCode.setText(sClientCode);
        jtfHldCustodianCode.setText(sCustodianCode);
        jtfHldAccNo.setText(sSettlementAccNo);
        jtfHldAccountCcy.setText(sAccountCcy);
        jtfHldBroker.setText(sBrokerCode);
        jtfHldExchange.setText(sExchange);
        jtfHldProductCode.setText(sProductCode);
        jtfHldSide.setText(sSide);
        btnHldTransaction.setDate(new java.util.Date(dtTransaction.getTime()));
        btnHldSettlement.setDate(new java.util.Date(dtSettlement.getTime()));
        jtfHldContractSize.setText(sContractSize);
        jtfHldQuantity.setText(sQuantity);
        jtfHldPrice.setText(sPrice);

        // The branch list is loaded and selected first. Selecting it starts the client cascade,
        // and the single-entry lists set afterwards replace whatever that cascade loaded.
        refreshBranchCodeSelection();

        cboBranchCode.setSelectedKey(String.valueOf(nBranchCode));
        cboClientCode.setDataSingleEntry(sClientCode, sClientCode);
        cboCustodianCode.setDataSingleEntry(sCustodianCode, sCustodianCode);
        cboSettlementAccNo.setDataSingleEntry(sSettlementAccNo, sSettlementAccNo);
        cboCustodianCcy.setDataSingleEntry(sAccountCcy, sAccountCcy);
        cboExchange.setDataSingleEntry(sExchange, sExchange);
        cboProductCode.setDataSingleEntry(sProductCode, sProductCode);
        // Brokers get the full list rather than a single entry, so settle can pick another broker;
        // the holding's broker is preselected.
        refreshBrokerSelection();
        cboBroker.setSelectedKey(sBrokerCode);

        jtfContractSize.setText(sContractSize);

        // An nSide of 0 selects Sell, and any other value selects Buy.
        if(nSide == 0) rbtnSell.setSelected(true);
        else           rbtnBuy.setSelected(true);

        setAccess();
    }

    public boolean isCancel()
    {
        return bCancel;
    }

    /**
     * Empties every combo with its listener detached, then re-attaches the listeners, so the form
     * starts blank without running any reload.
     */
    private void initSelection()
    {
        cboBranchCode.removeItemListener(this);
        cboClientCode.removeItemListener(this);
        cboCustodianCode.removeItemListener(this);
        cboCustodianCcy.removeItemListener(this);
        cboSettlementAccNo.removeItemListener(this);
        cboBroker.removeItemListener(this);
        cboProductCode.removeItemListener(this);
        cboExchange.removeItemListener(this);

        cboBranchCode.clearData();
        cboClientCode.clearData();
        cboCustodianCode.clearData();
        cboCustodianCcy.clearData();
        cboSettlementAccNo.clearData();
        cboProductCode.clearData();
        cboExchange.clearData();
        cboBroker.clearData();

        cboBranchCode.addItemListener(this);
        cboClientCode.addItemListener(this);
        cboCustodianCode.addItemListener(this);
        cboCustodianCcy.addItemListener(this);
        cboSettlementAccNo.addItemListener(this);
        cboBroker.addItemListener(this);
        cboProductCode.addItemListener(this);
        cboExchange.addItemListener(this);
    }

    /**
     * Only SELECTED events run, so deselecting the old item does not trigger a second reload. The
     * source combo's name picks the next list to load, and any exception from the queries shows
     * one error dialog.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if(!(e.getSource() instanceof JComboBox)) return;
        if(e.getStateChange() != ItemEvent.SELECTED) return;

        String cboName = ((JComboBox)e.getSource()).getName();

        try
        {
            String sSessionID = amMgr.getSessionID();

            if   (cboName.equalsIgnoreCase("Branch"))         refreshClientCodeSelection();
            else if(cboName.equalsIgnoreCase("Client Code"))  refreshCustodianCodeSelection();
            else if(cboName.equalsIgnoreCase("Custodian Code"))
            {
                refreshPartyCcySelection();
                String sCustodianCode = cboCustodianCode.getSelectedKey();
                cboCustodianCode.repaint();
                try
                {
                    // A custodian key of GF also preselects broker GF. A null key throws, which is
                    // caught and ends the handler.
                    if(sCustodianCode.equalsIgnoreCase("GF")) cboBroker.setSelectedKey("GF");
                }
                catch(Exception ex)
                {
                    return;
                }
            }
            else if(cboName.equalsIgnoreCase("Custodian Ccy"))    refreshSettlementAccSelection();
            else if(cboName.equalsIgnoreCase("Settlement A/C"))            refreshProductSelection();
            else if(cboName.equalsIgnoreCase("Broker Code"))       return;
            else if(cboName.equalsIgnoreCase("Exchange"))          refreshProductSelection();
            else if(cboName.equalsIgnoreCase("Product Code"))
            {
                // Feed Product Detail
                jtfContractSize.setText("");jtfQuantity.setText("");jtfGrossConsideration.setText("");
                // The fields are cleared before the validity check, so a placeholder choice leaves
                // them empty.
                if(!cboProductCode.isSelectedValid()) return;

                String sProductCode = cboProductCode.getSelectedKey();
                FXResultSet rst = amMgr.getOrderWorker().getOrderFilterProductDetail(sSessionID, sProductCode);
                if(rst != null && rst.next())
                {
                    // Contract size is set only here, because the field is disabled for typing.
                    jtfContractSize.setText(String.valueOf(rst.getInt("nContractSize")));

                    rst.getInt("nDecimal");
                    // Price is then limited to 6 decimals and quantity to the product's quantity
                    // decimals.
                    int nQuantityDecimal = rst.getInt("nQuantityDecimal");

                    // change price property
                    Helper.setTextFieldProp(jtfPrice,"Price",JTextFieldLimitDoc.NUMERIC,"Price","Price",6);
                    // change quantity property
                    Helper.setTextFieldProp(jtfQuantity,"Quantity",JTextFieldLimitDoc.NUMERIC,"Quantity","Quantity",nQuantityDecimal);

                    // set the inclusive rate in "Other fee"
                    this.prcOtherFee.getFieldRate().setText(
                            rst.isNull("numSubscriptionFeeRate") ? "" : rst.getBigDecimal("numSubscriptionFeeRate").toString());

                    // select the subscription fee type
                    if (!rst.isNull("nSubscriptionFeeType")) {
                        // Type 1 selects inclusive and type 2 exclusive. setSelected fires no
                        // ActionEvent, so prcOtherFee keeps its current inclusive flag until a
                        // radio button is clicked. With no type set, both buttons keep their
                        // state.
                        radioBtnSubscriptionFeeIncl.setSelected(rst.getInt("nSubscriptionFeeType") == 1);
                        radioBtnSubscriptionFeeExcl.setSelected(rst.getInt("nSubscriptionFeeType") == 2);
                    }

                    // Clearing the amounts while loading the rates means each of these fees
                    // converts rate to amount from the product's rates on its next refresh.
                    prcTransactionLevy.getFieldAmount().setText("");
                    prcTradingFee.getFieldAmount().setText("");
                    prcStampDuty.getFieldAmount().setText("");

                    prcTransactionLevy.getFieldRate().setText(rst.getString("sTransactionLevy"));
                    prcTradingFee.getFieldRate().setText(rst.getString("sTradingFee"));
                    prcStampDuty.getFieldRate().setText(rst.getString("sStampDuty"));
                    // With a defer of 2 and a transaction on day 10, settlement moves to day 12.
                    // Adding to DAY_OF_YEAR carries over into the next month or year.
                    this.nSettlementDefer = rst.getInt("nSettlementDeferDay");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(btnTransaction.getDate());
                    cal.add(Calendar.DAY_OF_YEAR, this.nSettlementDefer);
                    btnSettlement.setDate(cal.getTime());
                }
            }
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error in refreshing filter", ex, this.log);
        }
    }

    /**
     * Keeps the settlement date equal to the transaction date plus nSettlementDefer days, then
     * regenerates the serial number, which depends on the date.
     */
    public void onDayChange(ActionEvent e)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(btnTransaction.getDate());
        cal.add(Calendar.DAY_OF_YEAR, this.nSettlementDefer);
        btnSettlement.setDate(cal.getTime());

        setReferenceCode();
    }

    /**
     * Fires for both side buttons and both subscription-fee buttons, so every click runs all three
     * steps: a new serial number, prcOtherFee switched to the selected fee mode and reconverted,
     * and a new settlement total.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(!(e.getSource() instanceof JRadioButton)) return;

        setReferenceCode();

        this.prcOtherFee.refresh(radioBtnSubscriptionFeeIncl.isSelected());

        refreshSettlementAmount();
    }

    private void setReferenceCode()
    {
        // Asks the order worker for a serial number for side 0 (buy) or 1 (sell) and the
        // transaction date; init, onDayChange and actionPerformed all call this.
        String sRef = amMgr.getOrderWorker().genSerialNo(-1, rbtnBuy.isSelected() ? 0 : 1, btnTransaction.getDate());
        jtfRef.setText(sRef);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // interface
    //////////////////////////////////////////////////////////////////////////////////////
    interface RateConversionCallback
    {
        /**
         * Called by a fee panel after each conversion and each focus loss, once its cached amount
         * and rate match its fields.
         */
        void onUpdate(PanelRateConversion obj);
    }
}
