/*
 * Swing panel that applies one new price to a set of pending orders for a single product. The
 * caller must use the five-argument init before any button is pressed, because it supplies the
 * manager, logger, product code and order ids. That init also loads the product's decimal count to
 * configure the price field. OK asks for confirmation and sends all ids in one updatePendingPrice
 * call, then reports the first result row. Cancel, or a successful update, closes the parent
 * dialog, and isCancel tells the caller which button was pressed last.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelPendingPirceUpdate extends IFXPanel {
    private Frame frame = null;

    private AssetManagementManager amMgr = null;

    private Logger log = null;

    private JPanel pnlInput = null;

    private JPanel pnlControl = null;

    private JButton btnOK = null;

    private JButton btnCancel = null;

    private JPanel pnlMandatory = null;

    private JTextField jtfProductCode = null;

    private JTextField jtfPrice = null;

    /**
     * Order ids to update, assigned only by the five-argument init; submitAction iterates it, so
     * it must be set before OK is pressed.
     */
    private Set<Integer> hsID = null;

    private JLabel lblProductCode = null;

    /**
     * Holds the flag of the last button pressed, so it stays false after OK even when the update
     * fails or is declined.
     */
    private boolean bCancel = false;

    public PanelPendingPirceUpdate() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end constructor

    private void jbInit() throws Exception {
        pnlMandatory = new JPanel();
        jtfProductCode = new JTextField();
        jtfPrice = new JTextField();

        jtfProductCode.setEditable(false);
        lblProductCode = new JLabel();

        Helper.setDisplayDimension(lblProductCode, "Product Code", "Product Code");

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
     * The flag is stored before acting so isCancel is current even if submitAction throws; any
     * exception, such as a non-numeric price, is reported through Helper.error and the dialog
     * stays open.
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
        // Declining the confirmation returns without calling the worker and leaves the dialog
        // open.
        if (JOptionPane.showConfirmDialog(this, "Are you sure to proceed with the selected orders",
                "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        String sSessionID = this.amMgr.getSessionID();
        String sPrice = jtfPrice.getText();

        // An empty price field sends null to the worker rather than zero.
        BigDecimal numPrice = sPrice.length() == 0 ? null : new BigDecimal(sPrice);

        StringBuffer sbOrderID = new StringBuffer();

        // Every id gets a leading semicolon, so ids 5 and 12 become ";5;12" in the set's iteration
        // order, and an empty set yields an empty string.
        Iterator<Integer> it = hsID.iterator();
        while (it.hasNext()) {
            sbOrderID.append(";");
            sbOrderID.append(it.next());
        }

        FXResultSet rst = this.amMgr.getOrderWorker().updatePendingPrice(sSessionID, sbOrderID.toString(), numPrice);

        // Only the first result row is read: nResult of 1 means success, and any other value shows
        // sResult and keeps the dialog open.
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
        // Two rows of label and component pairs, with a 5-pixel gap between cells.
        this.pnlMandatory.setLayout(new GridLayout(2, 2, 5, 5));

        pnlMandatory.setBorder(new TitledBorder(""));
        pnlMandatory.add(new JLabel("Product Code"));
        pnlMandatory.add(lblProductCode);
        pnlMandatory.add(new JLabel("Price"));
        pnlMandatory.add(jtfPrice);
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
     * Stores the logger and ids, and shows the product code in the label that the layout displays.
     * It then fetches the product detail so the price field accepts the product's precision. A
     * failed lookup is reported, but the panel stays usable with the default field setup.
     */
    public void init(Frame frame, ControlManager controlMgr, Logger log, String sProductCode, Set hsID)
            throws Exception {
        init(frame, controlMgr);
        this.log = log;
        this.hsID = hsID;
        jtfProductCode.setText(sProductCode);
        lblProductCode.setText(sProductCode);

        this.hsID = hsID;

        jtfPrice.requestFocus(true);

        try {
            FXResultSet rst = this.amMgr.getOrderWorker().getOrderFilterProductDetail(this.amMgr.getSessionID(),
                    sProductCode);
            // With no product row, the price field keeps its unconfigured state.
            if (rst.next()) {
                int nPriceDecimal = rst.getInt("nDecimal");

                // Configures the price field as numeric, using the product's nDecimal as its
                // decimal count.
                Helper.setTextFieldProp(jtfPrice, "Price", JTextFieldLimitDoc.NUMERIC, "Price", "Price", nPriceDecimal);
            }
        } catch (Exception ex) {
            Helper.error(this, "Error retrieving product details", ex, log);
        }
    }

    public boolean isCancel() {
        return this.bCancel;
    }
}
