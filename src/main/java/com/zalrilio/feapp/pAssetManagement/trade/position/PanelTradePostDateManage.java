/*
 * A Swing panel for checking one order and correcting its transaction, settlement, post and book
 * dates. The three-argument init loads the order's details into read-only labels and the four date
 * buttons. Four calendar listeners keep the dates ordered relative to each other, and they share
 * the bRefreshDate flag. Confirm sends all four dates through the order worker, shows the outcome,
 * and closes the parent dialog only on success; Cancel closes it and records the choice for
 * isCancel. init must run before Confirm, because submitAction relies on amMgr and nOrderID set
 * there.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelTradePostDateManage extends IFXPanel implements ActionListener {
    private JButton btnCancel;
    private JButton btnConfirm;
    private JCalendarButton btnTransactionDate;
    private JCalendarButton btnSettlementDate;
    private JCalChooserButton btnPostDate;
    private JCalendarButton btnBookDate;
    private JLabel lblID;
    private JLabel lblClient;
    private JLabel lblSettlementAccNo;
    private JLabel lblProduct;
    private JLabel lblSide;
    private JLabel lblGrossAmount;
    private JLabel lblSettlementAmount;
    /**
     * The order shown and patched; only the three-argument init sets it.
     */
    private int nOrderID;
    private JPanel pnlScopeControl;
    private AssetManagementManager amMgr;
    /**
     * Re-entry guard shared by all four listeners. While one listener moves other buttons' dates,
     * any listener reached through those setDate calls returns at once instead of adjusting back.
     */
    private boolean bRefreshDate = false;
    /**
     * Read by the opener after the dialog closes. It is true only after Cancel and is reset to
     * false by Confirm.
     */
    private boolean bCancel = false;

    public PanelTradePostDateManage() {
        // Build errors are only printed, so construction still returns even if the panel is partly
        // built.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        btnCancel = new JButton("Cancel");
        btnConfirm = new JButton("Confirm");
        btnCancel.addActionListener(this);
        btnConfirm.addActionListener(this);
        btnTransactionDate = new JCalendarButton();
        btnSettlementDate = new JCalendarButton();
        btnPostDate = new JCalChooserButton();
        btnBookDate = new JCalendarButton();
        lblID = new JLabel();
        lblClient = new JLabel();
        lblSettlementAccNo = new JLabel();
        lblProduct = new JLabel();
        lblSide = new JLabel();
        lblGrossAmount = new JLabel();
        lblSettlementAmount = new JLabel();

        Helper.setDisplayDimension(btnCancel, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnConfirm, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");

        Helper.setDisplayDimension(btnTransactionDate, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnSettlementDate, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnPostDate, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");
        Helper.setDisplayDimension(btnBookDate, "BUTTON_WIDTH_L100", "BUTTON_WIDTH_L100");

        btnTransactionDate.addCalendarListener(jclTransactionTrade);
        btnSettlementDate.addCalendarListener(jclSettlementTrade);
        btnPostDate.addCalendarListener(jclPostTrade);
        btnBookDate.addCalendarListener(jclBookTrade);

        setupMainLayout();
    }

    private JCalendarListener jclTransactionTrade = new JCalendarListener() {
        public void onDayChange(ActionEvent e) {
            if (!bRefreshDate) {
                bRefreshDate = true;
                // A transaction date later than the post or settlement date pulls that date
                // forward to match it. For example, transaction on the 10th with post on the 8th
                // moves post to the 10th. A null post or settlement date stays null.
                if ((btnPostDate.getDate() != null) && (btnTransactionDate.getDate().after(btnPostDate.getDate()))) {
                    btnPostDate.setDate(btnTransactionDate.getDate());
                }

                if ((btnSettlementDate.getDate() != null) && (btnTransactionDate.getDate().after(btnSettlementDate.getDate()))) {
                    btnSettlementDate.setDate(btnTransactionDate.getDate());
                }
                bRefreshDate = false;
            }
        }
    };

    private JCalendarListener jclSettlementTrade = new JCalendarListener() {
        public void onDayChange(ActionEvent e) {
            if (!bRefreshDate) {
                bRefreshDate = true;

                Date dtSettlement = btnSettlementDate.getDate();
                // A settlement date earlier than the transaction date pulls the transaction date
                // back to it; the post date is not touched.
                if ((dtSettlement != null) && (btnTransactionDate.getDate().after(dtSettlement))) {
                    btnTransactionDate.setDate(btnSettlementDate.getDate());
                }

                bRefreshDate = false;
            }
        }
    };

    private JCalendarListener jclPostTrade = new JCalendarListener() {
         public void onDayChange(ActionEvent e) {
            if (!bRefreshDate) {
                bRefreshDate = true;

                Date dtPost = btnPostDate.getDate();
                // Mirrors the settlement rule: a post date earlier than the transaction date pulls
                // the transaction date back to it.
                if ((dtPost != null) && (btnTransactionDate.getDate().after(dtPost))) {
                    btnTransactionDate.setDate(btnPostDate.getDate());
                }

                bRefreshDate = false;
            }
        }
    };

    private JCalendarListener jclBookTrade = new JCalendarListener() {
         public void onDayChange(ActionEvent e) {
            if (!bRefreshDate) {
                bRefreshDate = true;

                // book date adjustment only applies to MPHK
                if (controlMgr.IsMPHK()){
                    Date dtBook = btnBookDate.getDate();
                    // Any of the other three dates earlier than the book date is raised to it. For
                    // example, book on the 12th with transaction on the 10th, settlement on the
                    // 11th and post on the 15th moves transaction and settlement to the 12th and
                    // leaves post. No listener ever moves the book date itself.
                    if ((btnTransactionDate.getDate().before(dtBook))) {
                        btnTransactionDate.setDate(dtBook);
                    }

                    if ((btnSettlementDate.getDate() != null) && (btnSettlementDate.getDate().before(dtBook))) {
                        btnSettlementDate.setDate(dtBook);
                    }
                    if ((btnPostDate.getDate() != null) && (btnPostDate.getDate().before(dtBook))) {
                        btnPostDate.setDate(dtBook);
                    }
                }

                bRefreshDate = false;
            }
         }
    };

    //setup main layout
    public void setupMainLayout() {
        // Two-column grid with captions on the left and values on the right, one row per field and
        // the buttons on the last row. gridy is incremented before the first add, so the rows
        // start at 1.
        pnlScopeControl = new JPanel();
        pnlScopeControl.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("ID:"), c);
        c.gridx++;
        pnlScopeControl.add(lblID, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Client:"), c);
        c.gridx++;
        pnlScopeControl.add(lblClient, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Settlement A/C:"), c);
        c.gridx++;
        pnlScopeControl.add(lblSettlementAccNo, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Product:"), c);
        c.gridx++;
        pnlScopeControl.add(lblProduct, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Buy/Sell:"), c);
        c.gridx++;
        pnlScopeControl.add(lblSide, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Gross Amount:"), c);
        c.gridx++;
        pnlScopeControl.add(lblGrossAmount, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Settlement Amount:"), c);
        c.gridx++;
        pnlScopeControl.add(lblSettlementAmount, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Transaction Date:"), c);
        c.gridx++;
        pnlScopeControl.add(btnTransactionDate, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Settlement Date: "), c);
        c.gridx++;
        pnlScopeControl.add(btnSettlementDate, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Post Date: "), c);
        c.gridx++;
        pnlScopeControl.add(btnPostDate, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(new JLabel("Book Date: "), c);
        c.gridx++;
        pnlScopeControl.add(btnBookDate, c);
        c.gridy++;
        c.gridx = 0;
        pnlScopeControl.add(btnConfirm, c);
        c.gridx++;
        pnlScopeControl.add(btnCancel, c);
        add(pnlScopeControl);
    }

    private void submitAction() {
        System.out.println("submitAction");
        try {
            // Sends the session, the order ID and all four dates as SQL dates in one call; the
            // first result row reports the outcome.
            FXResultSet rst = amMgr.getOrderWorker().patchOrderPostDate(amMgr.getSessionID(), nOrderID, btnTransactionDate.getSqlDate(),
                    btnSettlementDate.getSqlDate(), btnPostDate.getSqlDate(), btnBookDate.getSqlDate());

            // With no result row, an information message is shown and the dialog stays open.
            if (rst.next() == false) {
                javax.swing.JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator",
                        "Nothing updated", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Any nResult other than 1 counts as failure, and the server's sResult text is shown
            // as the error.
            if (rst.getInt("nResult") != 1) {
                javax.swing.JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }

            javax.swing.JOptionPane.showMessageDialog(this, "Post date is patched successfully",
                    "Post Date Patch", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            
            // Reached only on success. After a failure or an exception, the dialog stays open so
            // the dates can be corrected and confirmed again.
            Helper.disposeParentDialog(this);

        }
        catch (java.lang.Exception ex) {
              ex.printStackTrace();
          }
    }

    public void init(Frame frame, ControlManager controlMgr, int nOrderID) throws Exception {
        // Managers are set first because getOrderDetail is called through amMgr.
        init(frame, controlMgr);
        this.nOrderID = nOrderID;
        FXResultSet rst = amMgr.getOrderWorker().getOrderDetail(nOrderID);
        // If no row is returned, every label stays blank and the dates stay unset.
        if(rst.next()) {
            lblID.setText(rst.getInteger("nOrderID").toString());
            lblClient.setText(rst.getString("sClientCode"));
            lblSettlementAccNo.setText(rst.getString("sSettlementAccNo"));
            lblProduct.setText(rst.getString("sProductCode"));
            // nSide 0 shows Buy; any other value shows Sell.
            lblSide.setText((rst.getInteger("nSide").intValue() == 0) ? "Buy" : "Sell");
            // setScale(2) without a rounding mode throws ArithmeticException when rounding would
            // be needed, e.g. 12.345, and the exception leaves init.
            lblGrossAmount.setText(rst.getBigDecimal("numCost").setScale(2).toString());
            lblSettlementAmount.setText(rst.getBigDecimal("numNetCost").setScale(2).toString());
            btnTransactionDate.setDate(rst.getDate("dtTransactionTrade"));
            btnSettlementDate.setDate(rst.getDate("dtSettlementTrade"));
            btnPostDate.setDate(rst.getDate("dtPostTrade"));
            // The book date is loaded from the order's dtCreateTrade column.
            btnBookDate.setDate(rst.getDate("dtCreateTrade"));
        }
    }

    /**
     * Stores the inherited frame and controlMgr. The cast means the control manager passed in must
     * be an AssetManagementManager.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        amMgr = (AssetManagementManager)controlMgr;
    }

    /**
     * Cancel sets the flag and closes at once. Confirm clears the flag and submits; the dialog
     * then closes only if the patch succeeds.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(btnCancel)) {
            bCancel = true;
            Helper.disposeParentDialog(this);
        } else if(e.getSource().equals(btnConfirm)) {
            bCancel = false;
            submitAction();
        }
    }

    public boolean isCancel() {
        return bCancel;
    }
}
