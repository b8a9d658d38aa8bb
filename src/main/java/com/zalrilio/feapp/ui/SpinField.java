/*
 * Provides a numeric input made of a text field plus a vertical scroll bar used only as up/down
 * buttons. Each scroll bar move is compared with the last position to step the text up or down by
 * the interval, snapping to the interval grid first. Every caret change recolors the text by
 * checking its decimals, its fit on the grid and the min/max range. Pressing Enter reformats text
 * that is currently valid.
 */
package com.zalrilio.feapp.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The SpinField consists of a JTextField and a JScrollBar. The scroll bar
 * steps the value by a fixed interval, and the text turns green when the
 * entered value is valid and red otherwise.
 */
public class SpinField extends JPanel
        implements CaretListener,
        AdjustmentListener,
        ActionListener {

    protected JTextField textField;
    protected JScrollBar scrollBar;
    private Color darkGreen = new Color(0, 150, 0);
    private double min;
    private double max;
    /**
     * Last known scroll bar position, starting mid-range so the bar can move many steps either
     * way.
     */
    private int nValue = 5000000;
    private int nDecimal = 0;
    private double interval;
    private DecimalFormat df;
    public static final BigDecimal numZero = new BigDecimal("0.00");

    /**
     * Works on the values scaled to integers by 10^nDecimal. For example, with 7.5, 2 and 1 this
     * gives 75 % 20 = 15. The remainder 15 is then scaled back by 10, so the result is 1.5.
     */
    public static BigDecimal getRemainder(double dividend, double divider, int nDecimal) {

        // The (int) casts truncate any digits beyond nDecimal, and a divider that scales to 0
        // makes the % throw ArithmeticException.
        int e = power(10, nDecimal);

        int nDivident = (int) (dividend * e);
        int nDivider = (int) (divider * e);

        int nRemainder = nDivident % nDivider;

        BigDecimal numRemainder = BigDecimal.valueOf(nRemainder, nDecimal);
        return numRemainder.setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Integer power by repeated multiplication: pow 0 gives 1 and a negative pow gives 0.
     * power(10, 3) starts from 10 and multiplies twice to reach 1000, and results past the int
     * range wrap around.
     */
    public static int power(int x, int pow) {

        if (pow == 0) {
            return 1;
        } else if (pow < 0) {
            return 0;
        } else {
            int y = x;

            for (int i = pow - 1; i-- > 0;) {
                y *= x;
            }

            return y;
        }
    }

    public SpinField() {
        // The argument order is interval, decimals, max, min, default, so this means step 1, no
        // decimals, range 1 to 100 and text "0".
        this(1.0, 0, 100, 1, "0");
    }

    public SpinField(double interval, int nDecimal,
            double maxVal, double minVal,
            String sDefaultValue) {

        setLayout(new BorderLayout());

        textField = new JTextField("0");
        textField.addCaretListener(this);
        textField.addActionListener(this);
        textField.setHorizontalAlignment(JTextField.RIGHT);

        add(textField, BorderLayout.CENTER);

        scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 100);

        scrollBar.setPreferredSize(new Dimension(scrollBar.getPreferredSize().width,
                textField.getPreferredSize().height));
        // A range of 0 to 10,000,000 with zero visible amount lets the arrows move about five
        // million steps either way from the middle before the bar reaches an end.
        scrollBar.setMinimum(0);
        scrollBar.setMaximum(nValue * 2);
        scrollBar.setValue(nValue);
        scrollBar.setVisibleAmount(0);
        scrollBar.addAdjustmentListener(this);

        add(scrollBar, BorderLayout.EAST);


        init(interval, nDecimal, maxVal, minVal, sDefaultValue);
    }

    public void init(double interval, int nDecimal,
            double maxVal, double minVal,
            String sDefaultValue) {

        min = minVal;
        max = maxVal;

        setInterval(interval);
        setDecimal(nDecimal);

        if (sDefaultValue != null) {
            setValue(sDefaultValue);
        }
    }

    public void setDecimal(int n) {

        nDecimal = n;
        StringBuffer s = new StringBuffer("0");

        if (n > 0) {
            s.append(".");
            for (int i = 0; i < n; i++) {
                s.append("0");
            }
        }

        // For n = 2 the pattern is "0.00"; Locale.ROOT keeps the decimal point a ".", which the
        // BigDecimal parsing elsewhere needs.
        df = new DecimalFormat(s.toString(), new DecimalFormatSymbols(Locale.ROOT));
    }

    public void setValue(String sValue) {
        textField.setText(sValue);
    }

    public void setValue(double d) {
        setValue(df.format(d));
        textField.setForeground(Color.black);
    }

    /**
     * Steps the text by one interval, first snapping an off-grid value to the grid in the step's
     * direction. With interval 0.5 and one decimal, 1.2 has remainder 0.2: adding gives 1.0 then
     * 1.5, and subtracting gives 1.5 then 1.0. Unparsable text only turns red.
     */
    public void setValue(boolean isAdd) {

        BigDecimal num = numZero;
        BigDecimal numIntv = new BigDecimal(interval);
        BigDecimal numMin = new BigDecimal(min);

        try {
            num = new BigDecimal(textField.getText());
        } catch (Exception ex) {
            textField.setForeground(Color.RED);
            return;
        }

        BigDecimal numRemainder = getRemainder(num.doubleValue(), interval, nDecimal);

        if (numRemainder.compareTo(numZero) != 0) {
            if (isAdd) {
                num = num.subtract(numRemainder);
            } else {
                num = num.add(numIntv.subtract(numRemainder));
            }
        }

        if (isAdd) {
            num = num.add(numIntv);
        } else {
            num = num.subtract(numIntv);
        }

        //set min value if lower then min
        if (num.compareTo(numMin) <= 0) {
            num = numMin;
        }

        setValue(df.format(num.doubleValue()));
        textField.setForeground(Color.black);
    }

    public String getValue() {
        return textField.getText();
    }

    /**
     * Empty text returns null; any other text that BigDecimal cannot parse throws.
     */
    public BigDecimal getBigDecimalValue() throws Exception {
        if (getValue().length() == 0) {
            return null;
        } else {
            return new BigDecimal(getValue());
        }
    }

    public void setMinimum(double newMinimum) {
        min = newMinimum;
    }

    public double getMinimum() {
        return min;
    }

    public void setMaximum(double newMaximum) {
        max = newMaximum;
    }

    public double getMaximum() {
        return max;
    }

    public void setHorizontalAlignment(int alignment) {
        textField.setHorizontalAlignment(alignment);
    }

    @Override
    public void setFont(Font font) {

        // textField can be null here because the JPanel constructor may set font and foreground
        // while installing look-and-feel defaults, before this class assigns the field.
        if (textField != null) {
            textField.setFont(font);
        }
    }

    @Override
    public void setForeground(Color fg) {

        if (textField != null) {
            textField.setForeground(fg);
        }

    }

    public void setInterval(double i) {
        interval = i;
    }

    /**
     * Validates the text on every caret change: dark green when the value
     * fits the decimals, the interval and the min/max range, red otherwise.
     */
    @Override
    public void caretUpdate(CaretEvent e) {


        try {

            // Empty text returns early and keeps the previous color.
            if (textField.getText().length() <= 0) {
                return;
            }

            BigDecimal numTestValue = new BigDecimal(textField.getText());
            BigDecimal numIntv = new BigDecimal(interval);
            double d = numTestValue.doubleValue();

            // Scale counts the digits after the point, so "1.25" fails with nDecimal 1 while "1.2"
            // passes.
            if (numTestValue.scale() > nDecimal) {
                throw new NumberFormatException();
            }

            BigDecimal numRemainder = getRemainder(numTestValue.doubleValue(), interval, nDecimal);

            if (numRemainder.compareTo(numZero) != 0) {
                throw new NumberFormatException();
            }

            if (d >= min && d <= max) {
                textField.setForeground(darkGreen);
            } else {

                throw new NumberFormatException();
            }
        } catch (Exception ex) {
            textField.setForeground(Color.red);
        }

        textField.repaint();
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {

        // A vertical bar's value drops when its up arrow is used, so a lower value than before
        // means step up; storing the new value gives the next event its comparison point.
        setValue(e.getValue() < nValue);
        nValue = e.getValue();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Enter reformats only text that caretUpdate last marked valid, so "1.5" with two decimals
        // becomes "1.50" and turns black.
        if (textField.getForeground().equals(darkGreen)) {
            setValue(Double.parseDouble(textField.getText()));
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        scrollBar.setEnabled(enabled);
    }

    public Color getDarkGreen() {
        return darkGreen;
    }

    public static void main(String s[]) {
        JFrame frame = new JFrame("SpinField");
        SpinField sf = new SpinField();
        frame.getContentPane().add(sf);
        // init can be called again after construction; it replaces the constructor's defaults with
        // these settings.
        sf.init(0.0001, 4, 100000, 0, "1.2031");
        frame.pack();
        frame.setVisible(true);
    }
}
