/*
 * Swing panel for editing the price and quantity of one pending order. The four-argument init
 * loads the order with getOrder and fills read-only fields. It then uses the order's product code
 * to fetch decimal counts, configures the price and quantity fields, and disables everything else
 * through setAccess. Finally it shows the stored price and quantity rounded to those counts.
 * Leaving the price field recalculates the quantity from the gross amount. OK rejects a zero
 * quantity, sends the order id, price and quantity to updatePendingPrice, and closes the parent
 * dialog on success.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelPendingPriceManage extends IFXPanel {
    private Frame frame = null;

    private AssetManagementManager amMgr = null;

    private Logger log = null;

    private JPanel pnlInput = null;

    private JPanel pnlControl = null;

    private JButton btnOK = null;

    private JButton btnCancel = null;

    private JPanel pnlMandatory = null;

    private JTextField jtfClientCode = null;

    private JTextField jtfCustodianCode = null;

    private JTextField jtfAccNo = null;

    private JTextField jtfAccountCcy = null;

    private JTextField jtfBroker = null;

    private JTextField jtfProductCode = null;

    private JTextField jtfContractSize = null;

    private JTextField jtfQuantity = null;

    private JTextField jtfPrice = null;

    private JTextField jtfGrossAmount = null;

    private JTextField jtfSide = null;

    private boolean bCancel = false;

    private JCalendarButton btnSettlement = null;

    private JCalendarButton btnTransaction = null;

    /**
     * Decimal places for quantity, taken from the product detail in init; it stays 0 when that
     * lookup yields no row, so recalculated quantities are then whole numbers.
     */
    private int nQuantityDecimal;

    /**
     * Id of the order being edited, set by init and passed unchanged to updatePendingPrice.
     */
    private int nOrderId;

    public PanelPendingPriceManage() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end constructor

    private void jbInit() throws Exception {
        pnlMandatory = new JPanel();
        jtfClientCode = new JTextField();
        jtfCustodianCode = new JTextField();
        jtfAccNo = new JTextField();
        jtfAccountCcy = new JTextField();
        jtfBroker = new JTextField();
        jtfProductCode = new JTextField();
        jtfSide = new JTextField();
        btnTransaction = new JCalendarButton();
        btnTransaction.setActionCommand("Transaction Date");
        btnSettlement = new JCalendarButton();
        jtfContractSize = new JTextField();
        jtfQuantity = new JTextField();
        jtfQuantity.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {

            }

            @Override
            public void focusLost(FocusEvent e) {

            }
        });

        jtfPrice = new JTextField();
        jtfPrice.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            // Recomputes quantity as gross amount divided by price whenever the price field loses
            // focus, overwriting whatever quantity was typed.
            @Override
            public void focusLost(FocusEvent e) {

                // An empty price leaves the quantity as it is.
                if (jtfPrice.getText().length() < 1) {
                    return;
                }

                BigDecimal bdPrice = new BigDecimal(jtfPrice.getText());

                // A zero price is skipped because BigDecimal division by zero throws
                // ArithmeticException.
                if (bdPrice.compareTo(BigDecimal.ZERO) == 0) {
                    return;
                }

                BigDecimal bdGrossAmount = new BigDecimal(jtfGrossAmount.getText());
                // Truncates toward zero at nQuantityDecimal places: a gross amount of 1000 at
                // price 3 with 2 decimals gives 333.33, whose cost of 999.99 stays within the
                // amount.
                BigDecimal bdQuantity = bdGrossAmount.divide(bdPrice, nQuantityDecimal, BigDecimal.ROUND_DOWN);
                jtfQuantity.setText(bdQuantity.toString());

            }
        });

        jtfGrossAmount = new JTextField();

        pnlInput = new JPanel(new BorderLayout());
        pnlControl = new JPanel(new FlowLayout());
        btnOK = new JButton("OK");
        btnCancel = new JButton("Cancel");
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
    } // end method jbInit

    /**
     * The cancel flag is stored first so isCancel reflects the button even if submitAction throws;
     * exceptions such as a non-numeric price are reported through Helper.error and leave the
     * dialog open.
     */
    private void btnActionPerformed(boolean bCancel) {
        this.bCancel = bCancel;
        if (bCancel) {
            Helper.disposeParentDialog(this);
        } else {
            try {
                submitAction();
            } catch (Exception e) {
                Helper.error(this, "Error in managing trade", e, log);
            }
        }
    } // end method btnActionPerformed

    private void submitAction() throws Exception {

        String sSessionID = this.amMgr.getSessionID();
        String sPrice = jtfPrice.getText();
        String sQuantity = jtfQuantity.getText();

        // Empty fields are sent as null rather than zero.
        BigDecimal numQuantity = sQuantity.length() == 0 ? null : new BigDecimal(sQuantity);
        BigDecimal numPrice = sPrice.length() == 0 ? null : new BigDecimal(sPrice);
        
        // Only a quantity that was entered and equals zero is rejected, and the worker is not
        // called; compareTo treats 0 and 0.00 alike.
        if (numQuantity != null && numQuantity.compareTo(BigDecimal.ZERO) == 0) {
            JOptionPane.showMessageDialog(this, "Quantity cannot be zero", "Invalid quantity",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Passes the single order id as an int together with the optional price and quantity.
        FXResultSet rst = this.amMgr.getOrderWorker().updatePendingPrice(sSessionID, nOrderId, numPrice,numQuantity);

        // Only the first result row is read: nResult of 1 means success, and any other value shows
        // sResult with the dialog kept open.
        if (!rst.next()) {
            JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator",
                    "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (rst.getInt("nResult") != 1) {
            JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        JOptionPane.showMessageDialog(this, "Pending order is updated successfully", "Trade updated",
                JOptionPane.INFORMATION_MESSAGE);

        Helper.disposeParentDialog(this);
    } // end method submitAction

    private void setupMandatoryLayout() {
        // Thirteen rows match the thirteen label and component pairs added below, with 5-pixel
        // gaps.
        this.pnlMandatory.setLayout(new GridLayout(13, 2, 5, 5));

        pnlMandatory.setBorder(new TitledBorder(""));
        pnlMandatory.add(new JLabel("Account No.*"));
        pnlMandatory.add(jtfClientCode);
        pnlMandatory.add(new JLabel("Custodian Code*"));
        pnlMandatory.add(jtfCustodianCode);
        pnlMandatory.add(new JLabel("Settlement A/C*"));
        pnlMandatory.add(jtfAccNo);
        pnlMandatory.add(new JLabel("Account Ccy*"));
        pnlMandatory.add(jtfAccountCcy);
        pnlMandatory.add(new JLabel("Broker*"));
        pnlMandatory.add(jtfBroker);
        pnlMandatory.add(new JLabel("Product Code*"));
        pnlMandatory.add(jtfProductCode);
        pnlMandatory.add(new JLabel("Side*"));
        pnlMandatory.add(jtfSide);
        pnlMandatory.add(new JLabel("Transaction*"));
        pnlMandatory.add(btnTransaction);
        pnlMandatory.add(new JLabel("Settlement*"));
        pnlMandatory.add(btnSettlement);
        pnlMandatory.add(new JLabel("Contract Size*"));
        pnlMandatory.add(jtfContractSize);
        pnlMandatory.add(new JLabel("Price*"));
        pnlMandatory.add(jtfPrice);
        pnlMandatory.add(new JLabel("Quantity*"));
        pnlMandatory.add(jtfQuantity);
        pnlMandatory.add(new JLabel("Subscription Amount*"));
        pnlMandatory.add(jtfGrossAmount);
    }

    public void setupMainLayout() {
        setLayout(new BorderLayout());
        setupMandatoryLayout();
        this.pnlInput.add(pnlMandatory, BorderLayout.CENTER);

        this.pnlControl.add(btnOK);
        this.pnlControl.add(btnCancel);

        this.add(pnlInput, BorderLayout.NORTH);
        this.add(pnlControl, BorderLayout.CENTER);

    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.amMgr = (AssetManagementManager) controlMgr;
        this.frame = frame;

    }

    /**
     * The steps run in order because the product lookup needs the product code read from the order
     * row. Price and quantity are filled last, after their fields are configured with the
     * product's decimal counts.
     */
    public void init(Frame frame, ControlManager controlMgr, Logger log, int nOrderID) throws Exception {
        init(frame, controlMgr);
        this.log = log;

        nOrderId = nOrderID;

        Helper.setDisplayDimension(this.jtfClientCode, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(this.jtfCustodianCode, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        Helper.setDisplayDimension(this.jtfAccNo, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        Helper.setDisplayDimension(this.jtfBroker, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(this.jtfProductCode, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(this.btnTransaction, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");
        Helper.setDisplayDimension(this.btnSettlement, "BUTTON_WIDTH_L150", "BUTTON_WIDTH_L150");

        // Contract size is restricted to integers, and the gross amount to numeric input.
        Helper.setTextFieldProp(jtfContractSize, "Contract Size", JTextFieldLimitDoc.INTEGER, "Contract Size",
                "Contract Size");
        Helper.setTextFieldProp(jtfGrossAmount, "Gross Amount", JTextFieldLimitDoc.NUMERIC, "Balance", "Balance");

        String sSessionID = controlMgr.getSessionID();

        FXResultSet rst = this.amMgr.getOrderWorker().getOrder(sSessionID, nOrderID);

        String sProductCode = null;
        BigDecimal numPrice = null;
        BigDecimal numQuantity = null;
        // Price and quantity are only held here and are written to their fields after the decimal
        // counts are known.
        if (rst.next()) {

            sProductCode = rst.getString("sProductCode");

            // process date
            this.btnTransaction.setDate(rst.getDate("dtTransactionTrade"));
            this.btnSettlement.setDate(rst.getDate("dtSettlementTrade"));

            jtfContractSize.setText(String.valueOf(rst.getInt("nContractSize")));

            numQuantity = rst.getBigDecimal("numQuantity");
            numPrice = rst.getBigDecimal("numPrice");
            jtfGrossAmount.setText(String.valueOf(rst.getBigDecimal("numCost")));

            jtfSide.setText(rst.getString("sSide"));

            jtfClientCode.setText(rst.getString("sClientCode"));
            jtfCustodianCode.setText(rst.getString("sCustodianCode"));
            jtfAccNo.setText(rst.getString("sAccNo"));
            jtfBroker.setText(rst.getString("sBrokerCode"));
            jtfProductCode.setText(rst.getString("sProductCode"));
            jtfAccountCcy.setText(rst.getString("sCustodianCcy"));
        } else {
            // doClick runs the Cancel listener at once, setting bCancel and closing the parent
            // dialog; init then goes on with a null product code.
            JOptionPane.showMessageDialog(this, "Cannot retrieve order record", "Error retrieving data",
                    JOptionPane.ERROR_MESSAGE);
            btnCancel.doClick();

        }

        // When there is no product detail, init returns before setAccess runs and before price and
        // quantity are filled, so all fields stay enabled and those two stay empty.
        rst = this.amMgr.getOrderWorker().getOrderFilterProductDetail(sSessionID, sProductCode);
        if (rst == null || !rst.next()) {
            return;
        }

        // Also drives the truncation in the price focus listener.
        nQuantityDecimal = rst.getInt("nQuantityDecimal");

        Helper.setTextFieldProp(jtfPrice, "Price", JTextFieldLimitDoc.NUMERIC, "Price", "Price", rst.getInt("nDecimal"));
        Helper.setTextFieldProp(jtfQuantity, "Quantity", JTextFieldLimitDoc.NUMERIC, "Quanity", "Quanity", nQuantityDecimal);

        setAccess();

        
        // Rounds half-up to the display precision, so 1.23456 with nDecimal 4 becomes "1.2346";
        // toPlainString avoids exponent notation such as 1E+3.
        String sPrice = (numPrice == null ? "" : numPrice.setScale(rst.getInt("nDecimal"), RoundingMode.HALF_UP)
                .toPlainString());
        String sQuantity = (numQuantity == null ? "" : numQuantity.setScale(nQuantityDecimal,
                RoundingMode.HALF_UP).toPlainString());
        
        jtfPrice.setText(sPrice);
        jtfQuantity.setText(sQuantity);
    }
    
    /**
     * Only quantity and price stay enabled, and every field showing order data is disabled.
     */
    public void setAccess() {
        // allow to edit only quantity and price
        
        this.jtfSide.setEnabled(false);
        this.btnTransaction.setEnabled(false);
        this.btnSettlement.setEnabled(false);
        this.jtfQuantity.setEnabled(true);
        this.jtfPrice.setEnabled(true);
        this.jtfGrossAmount.setEnabled(false);
        this.jtfClientCode.setEnabled(false);
        this.jtfCustodianCode.setEnabled(false);
        this.jtfAccNo.setEnabled(false);
        this.jtfAccountCcy.setEnabled(false);
        this.jtfBroker.setEnabled(false);
        this.jtfProductCode.setEnabled(false);
        this.jtfContractSize.setEnabled(false);
    }

    /**
     * True only when Cancel was the last button pressed, including the automatic click when the
     * order cannot be loaded.
     */
    public boolean isCancel() {
        return this.bCancel;
    }
}
