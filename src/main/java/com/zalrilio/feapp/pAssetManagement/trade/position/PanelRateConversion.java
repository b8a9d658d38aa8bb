/*
 * A Swing panel that converts between a percentage rate and the money amount it represents,
 * against a base amount supplied by the caller. The "<" button fills the amount field from the
 * rate, and the ">" button fills the rate field from the amount. Both buttons act only while
 * conversion is enabled. The optional Inclusive/Exclusive pair chooses whether the base amount
 * already contains the portion. Call init before use, and set the base through setAmount or
 * refreshPortion(BigDecimal).
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.util.Helper;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class PanelRateConversion extends JPanel implements ActionListener {
    private GESTextField gtfRate = null;
    private GESTextField gtfPortion = null;
    private JButton btnRateToAmt = null;
    private JButton btnAmtToRate = null;
    /**
     * Base amount both conversions work against. While it is null, both conversions leave their
     * target field empty.
     */
    private BigDecimal bdAmount = null;
    /**
     * Gate checked by actionPerformed; it changes only through setConversionEnabled.
     */
    private boolean bEnabled = true;
    private boolean bRequireInclExclButton = false;
    private JRadioButton radioBtnInclusive = null;
    private JRadioButton radioBtnExclusive = null;
    private ButtonGroup btnGrpInclExcl = null;
    /**
     * When true, the portion is computed to whole units rounded up, instead of at the base
     * amount's scale rounded half up.
     */
    private boolean bAmtNoDecimal = false;

    public PanelRateConversion(boolean bRequireInclExclButton, boolean bRequireAmtToRateButton) {
        this.bRequireInclExclButton = bRequireInclExclButton;

        gtfRate = new GESTextField();
        gtfPortion = new GESTextField();
        // The radio pair exists only when requested. Without it, isInclusive is false and both
        // radio getters return null.
        if(bRequireInclExclButton) {
            radioBtnInclusive = new JRadioButton("Inclusive");
            radioBtnExclusive = new JRadioButton("Exclusive");
            btnGrpInclExcl = new ButtonGroup();
            btnGrpInclExcl.add(radioBtnInclusive);
            btnGrpInclExcl.add(radioBtnExclusive);
        }
        btnRateToAmt = new JButton("<");
        btnAmtToRate = new JButton(">");

        btnRateToAmt.addActionListener(this);
        btnAmtToRate.addActionListener(this);
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 2));
        add(new JLabel("Amount"));
        add(gtfPortion);
        add(btnRateToAmt);
        // The ">" button is always created and listened to, but it is only added to the panel when
        // requested.
        if(bRequireAmtToRateButton)
            add(btnAmtToRate);
        add(new JLabel("Rate(%)"));
        add(gtfRate);
    }

    /**
     * Configures both text fields from the control manager's table definitions; call it once after
     * construction, before the fields are used.
     */
    public void init(ControlManager controlMgr) {
        gtfPortion.init(controlMgr.getTableDefinition().new dbo_tblOrder(27), false, null,true);
        gtfRate.init(controlMgr.getTableDefinition().new dbo_tblProductStructural(24), false, true, null, 7, 4, 4, 100, 0, true);
    }

    /**
     * Empty text gives null. Any other text is parsed by the BigDecimal constructor, which throws
     * NumberFormatException for non-numeric text.
     */
    public BigDecimal getRate() {
        if (gtfRate.getText().length() > 0)
            return new BigDecimal(gtfRate.getText());

        return null;
    }

    private void refreshPortion() {
        // Combines the stored base amount with the typed rate; a null result blanks the amount
        // field.
        BigDecimal bdPortion = calculatePortion(bdAmount, getRate(), isInclusive());
        gtfPortion.setText(bdPortion == null ? "" : bdPortion.toString());
    }

    private void refreshRate() {
        // Rate is portion / amount (portion / (amount - portion) when inclusive) to four places,
        // then times 100 to four places, e.g. portion 25 on amount 1000 gives 0.0250 and then
        // 2.5000. A null portion or amount leaves the rate field empty; a zero divisor makes
        // divide throw ArithmeticException.
        BigDecimal bdPortion = getPortion();
        // Inclusive example: amount 1025 and portion 25 give base 1000, so the rate is 0.0250 and
        // then 2.5000.
        BigDecimal bdBase = (isInclusive() && bdPortion != null && bdAmount != null) ? bdAmount.subtract(bdPortion) : bdAmount;
        BigDecimal bdRate = calDivide(bdPortion, bdBase, 4);
        bdRate = Helper.calMultiple(bdRate, new BigDecimal(100), 4);
        gtfRate.setText(bdRate == null ? "" : bdRate.toString());
    }

    /**
     * Null in either operand returns null. Otherwise the quotient has exactly nScale places,
     * rounded half up, e.g. 1 / 3 at scale 4 gives 0.3333.
     */
    public static BigDecimal calDivide(BigDecimal num1, BigDecimal num2, int nScale)
    {
        if ((num1 == null) || (num2 == null)) {
            return null;
        }

        BigDecimal num = num1.divide(num2, nScale, BigDecimal.ROUND_HALF_UP);
        return num;
    }

    /**
     * The amount is stored, so later button presses reuse it as well.
     */
    public void refreshPortion(BigDecimal numAmount) {
        setAmount(numAmount);
        refreshPortion();
    }

    // portion = amount * rate / 100, or amount * rate / (100 + rate) when inclusive
    private BigDecimal calculatePortion(BigDecimal bdAmount, BigDecimal bdRate, boolean bInclusive){
        // A zero rate gives null rather than 0, so the amount field is blanked.
        if ((bdAmount == null) || (bdRate == null) || (bdRate.compareTo(BigDecimal.ZERO) == 0))
            return null;

        BigDecimal numPortion;
        int nDecimal;
        int nRoundMethod;

        numPortion = bdAmount.multiply(bdRate);
        // The result keeps the base amount's scale. Amount 1000.00 at rate 2.5 gives 2500.000,
        // which is 25.00 exclusive and 24.39 inclusive (/102.5). With bAmtNoDecimal set, the
        // inclusive 24.39... rounds up to 25.
        nDecimal = bdAmount.scale();
        nRoundMethod = BigDecimal.ROUND_HALF_UP;
        if(bAmtNoDecimal){
            nDecimal = 0;
            nRoundMethod = BigDecimal.ROUND_UP;
        }
        if(bInclusive == true)
            numPortion = numPortion.divide((new BigDecimal(100)).add(bdRate), nDecimal, nRoundMethod);
        else
            numPortion = numPortion.divide((new BigDecimal(100)), nDecimal, nRoundMethod);
        return numPortion;
    }

    public BigDecimal getPortion() {
        return gtfPortion.getBigDecimal();
    }

    public void clearPortion() {
        gtfPortion.setText("");
    }

    public void clearRate() {
        gtfRate.setText("");
    }

    public void setbAmtNoDecimal(boolean flag){
        bAmtNoDecimal = flag;
    }

    /**
     * Disabling clears both fields: the amount here and the rate through setConversionEnabled.
     * Enabling keeps whatever text is present.
     */
    public void setEnabled(boolean bEnabled) {
        gtfPortion.setEnabled(bEnabled);
        setConversionEnabled(bEnabled);
        if (bEnabled == false)
           clearPortion();
    }

    /**
     * Unlike setEnabled, this leaves the amount field editable and only switches off the rate
     * field and both buttons.
     */
    public void setConversionEnabled(boolean bEnabled) {
        this.bEnabled = bEnabled;

        gtfRate.setEnabled(bEnabled);
        btnRateToAmt.setEnabled(bEnabled);
        btnAmtToRate.setEnabled(bEnabled);
        if(bEnabled == false)
            clearRate();
    }

    public void actionPerformed(ActionEvent e) {
        // Clicks arriving while conversion is disabled are ignored; the event source decides the
        // direction.
        if (bEnabled)
            if (e.getSource().equals(btnRateToAmt)) {
                refreshPortion();
            } else if (e.getSource().equals(btnAmtToRate)) {
                refreshRate();
            }
    }

    public void setAmount(BigDecimal bdAmount) {
        this.bdAmount = bdAmount;
    }

    /**
     * Writes the text only and does not recompute the amount.
     */
    public void setRate(java.math.BigDecimal bdRate) {
        gtfRate.setText(bdRate == null ? "" : bdRate.toString());
    }

    public GESTextField getFieldPortion() {
        return gtfPortion;
    }
    
    public JRadioButton getRbtnInclusive(){
        return radioBtnInclusive;
    }
    
    public JRadioButton getRbtnExclusive(){
        return radioBtnExclusive;
    }

    /**
     * Also false when the pair exists but neither button has been selected yet.
     */
    public boolean isInclusive() {
        return bRequireInclExclButton ? radioBtnInclusive.isSelected() : false;
    }
    
    public boolean isPortionEmpty(){
        return gtfPortion.getText().isEmpty();
    }

    /**
     * Needs the radio pair built in the constructor; the ButtonGroup deselects the other button.
     */
    public void setInclusive(boolean bInclusive) {
        if (bInclusive) {
            radioBtnInclusive.setSelected(true);
        } else {
            radioBtnExclusive.setSelected(true);
        }
    }
    
    public void setInclExclEnabled(boolean bEnabled){
        radioBtnInclusive.setEnabled(bEnabled);
        radioBtnExclusive.setEnabled(bEnabled);
    }
}
