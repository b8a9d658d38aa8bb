/*
 * Edits one settlement-account template: its name, party code, settlement account, currency and an
 * optional product restriction, which is shown as a table of products with an access flag each.
 * The constructor only builds the widgets. After that, init must be called to load the combo data
 * and either a blank product list or, when an ID came through the three-argument overload, the
 * stored template. Save checks the mandatory fields and asks for confirmation. It then joins the
 * checked products into one delimited string and sends an add or edit request, chosen by whether
 * nID is -1. Which fields can be edited depends on the control manager's function permissions and
 * on the restriction checkbox.
 */
package com.zalrilio.feapp.pCommon.setting.template;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.ui.MandatoryComponent;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelTemplateSAC extends IFXPanel implements ActionListener {
    private JPanel pnlInput = null;
    private JPanel pnlControl = null;
    /**
     * -1 marks a new template. Any other value is an existing template's ID, which init loads and
     * save passes back. It also keeps the name field read-only while editing.
     */
    private int nID = -1;
    private JTextField jtfName = null;
    private GESComboBox cboPartyCode = null;
    private JTextField jtfSettlementAC = null;
    private GESComboBox cboCcy = null;
    private JCheckBox chkBoxProductRestriction = null;

    private PanelAccessibleItem pnlAccessibleProduct = null;
    private TableModel2DArray tblMdlSACTemplateProduct = null;

    private JButton btnSave = null;
    private JButton btnCancel = null;

    /**
     * Set to true whenever save() returns without throwing. That also happens when validation
     * stops it or the user answers No to a confirmation.
     */
    private boolean bSaved = false;

    /**
     * Exceptions from jbInit are only printed, so construction never fails even if some widgets
     * were not built.
     */
    public PanelTemplateSAC() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * save() checks these in list order, and the first empty one shows its own warning and title.
     */
    private ArrayList<MandatoryComponent> listMandatoryComponent = null;

    private void jbInit() throws Exception {
        setPreferredSize(new Dimension(400, 300));

        pnlInput = new JPanel();
        pnlControl = new JPanel();

        // The column names "Product" and "Access" must match the lookups in
        // refreshSACTemplateProduct and save, which locate cells by these names.
        tblMdlSACTemplateProduct = new TableModel2DArray(
                new String[] { "Product", "Access" });
        pnlAccessibleProduct = new PanelAccessibleItem();
        pnlAccessibleProduct.setFieldAccess("Access");
        pnlAccessibleProduct.setModel(tblMdlSACTemplateProduct, "Access");
        pnlAccessibleProduct.setTitledBorder(new TitledBorder("Accessible Product"));

        chkBoxProductRestriction = new JCheckBox();
        // Unchecking makes the product table read-only and disabled, and checking reverses both.
        // This listener does not consult permissions, unlike refreshInputState.
        chkBoxProductRestriction.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                pnlAccessibleProduct.setReadOnly(!chkBoxProductRestriction.isSelected());
                pnlAccessibleProduct.setEnabled(chkBoxProductRestriction.isSelected());
            }
        });

        jtfName = new JTextField();
        cboPartyCode = new GESComboBox(false, "<html><i>-- Select --</i></html>");
        jtfSettlementAC = new JTextField();
        cboCcy = new GESComboBox(false, "<html><i>-- Select --</i></html>");

        Helper.setTextFieldProp(jtfName, "Settlement AC Template Name", JTextFieldLimitDoc.TEXT, "Settlement AC Template Name", "Settlement AC Template Name");
        Helper.setTextFieldProp(jtfSettlementAC, "Settlement AC", JTextFieldLimitDoc.TEXT, "Settlement AC", "Settlement AC");

        listMandatoryComponent = new ArrayList<>();
        listMandatoryComponent.add(new MandatoryComponent("Template Name", "Missing Template Name", jtfName));
        listMandatoryComponent.add(new MandatoryComponent("Party Code", "Missing Party Code", cboPartyCode));
        listMandatoryComponent.add(new MandatoryComponent("Settlement A/C", "Missing Settlement A/C", jtfSettlementAC));
        listMandatoryComponent.add(new MandatoryComponent("Currency", "Missing Currency", cboCcy));

        btnSave = new JButton();
        btnCancel = new JButton();

        Helper.initAbstractButton(btnSave, "Save", "Save", this, Helper.getImageIconSave(getClass()), null);
        Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, Helper.getImageIconCancel(getClass()), null);

        // Five rows by two columns hold the five label and field pairs added below, in reading
        // order.
        pnlInput.setLayout(new GridLayout(5, 2, 5, 5));
        pnlInput.add(new JLabel("Template Name*"));
        pnlInput.add(jtfName);
        pnlInput.add(new JLabel("Party Code*"));
        pnlInput.add(cboPartyCode);
        pnlInput.add(new JLabel("Settlement A/C*"));
        pnlInput.add(jtfSettlementAC);
        pnlInput.add(new JLabel("Currency*"));
        pnlInput.add(cboCcy);
        pnlInput.add(new JLabel("Product Restriction"));
        pnlInput.add(chkBoxProductRestriction);

        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.add(btnSave);
        pnlControl.add(Box.createHorizontalStrut(5));
        pnlControl.add(btnCancel);
        pnlControl.add(Box.createHorizontalGlue());

        setupMainLayout();
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();

        cboPartyCode.setData(controlMgr.getPartyWorker().getBankCustodianList(), "sPartyCode", "sPartyCode");
        cboCcy.setData(controlMgr.getTransactionWorker().getCurrencyList());

        // A new template starts restricted. For an existing one, refreshSACTemplate overwrites
        // this with the stored bProductRestrict.
        chkBoxProductRestriction.setSelected(true);

        if (nID == -1) {
            refreshSACTemplateProduct(nID);
        } else {
            refreshSACTemplate(nID);
        }

        // Runs after loading so that the permission rules apply on top of the read-only state the
        // loaders set.
        refreshInputState();
    }

    /**
     * Stores the template ID before delegating, because init chooses between new and existing by
     * nID.
     */
    public void init(Frame frame, ControlManager controlMgr, int nID) throws Exception {
        this.nID = nID;
        init(frame, controlMgr);
    }

    @Override
    public void setupMainLayout() {
        setLayout(new BorderLayout(5, 5));
        add(pnlInput, BorderLayout.NORTH);
        add(pnlAccessibleProduct, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    private void refreshInputState() {
        // The add and edit function constants are checked together in one call, and the result
        // governs every input and the Save button.
        boolean bEditable = controlMgr.isFunctionAllowed(FunctionConst.Setting_Template_SettlementAccount_Add, FunctionConst.Setting_Template_SettlementAccount_Edit);

        // The name can only be typed for a new template (nID -1), so an existing template keeps
        // its name.
        jtfName.setEditable(bEditable && (nID == -1));

        cboPartyCode.setEnabled(bEditable);
        jtfSettlementAC.setEditable(bEditable);
        cboCcy.setEnabled(bEditable);

        btnSave.setEnabled(bEditable);

        // The product table is read-only when the user lacks permission or product restriction is
        // off.
        pnlAccessibleProduct.setReadOnly(!bEditable || !chkBoxProductRestriction.isSelected());
    }

    private void refreshSACTemplate(int nID) {
        try {
            FXResultSet rst = controlMgr.getTemplateWorker().getSACTemplateList(nID);

            // If no row exists for the ID, the fields keep their defaults and the product list is
            // not loaded.
            if (!rst.next()) {
                return;
            }

            jtfName.setText(rst.getString("sName"));
            cboPartyCode.setSelectedKey(rst.getString("sPartyCode"));
            jtfSettlementAC.setText(rst.getString("sSettlementAccNo"));
            cboCcy.setSelectedKey(rst.getString("sCcy"));
            chkBoxProductRestriction.setSelected(rst.getBoolean("bProductRestrict"));

            // Loaded after the checkbox is set, so the table state applied next follows the stored
            // restriction flag.
            refreshSACTemplateProduct(nID);

            pnlAccessibleProduct.setReadOnly(!chkBoxProductRestriction.isSelected());
            pnlAccessibleProduct.setEnabled(chkBoxProductRestriction.isSelected());
        } catch (Throwable err) {
            Helper.error(this, "Error refreshing product accessible list ", err, log);
        }
    }

    private void refreshSACTemplateProduct(int nID) {
        try {
            FXResultSet rst = controlMgr.getTemplateWorker().getSACTemplateProductList(nID);

            // One array row per result row. Cells are placed by the model index of each named
            // column. For example, three products produce a 3x2 array. The loop also stops if the
            // result runs out first.
            Object[][] data = new Object[rst.size()][tblMdlSACTemplateProduct.getColumnCount()];
            for (int i = 0; rst.next() && i < data.length; i++) {
                data[i][pnlAccessibleProduct.getTable().getModelColumnIndex("Product")] = rst.getString("sProductCode");
                data[i][pnlAccessibleProduct.getTable().getModelColumnIndex("Access")] = rst.getBoolean("bAccessible");
            }

            // Replaces the whole table content, so rows from any earlier load are dropped.
            tblMdlSACTemplateProduct.setData(data, rst.getRows());
        } catch (Throwable err) {
            Helper.error(this, "Error refreshing product accessible list ", err, log);
        }
    }

    private void save() throws Exception {
        boolean bPass = true;

        // Stops at the first missing field, so only one warning is shown per attempt.
        for (int i = 0; i < listMandatoryComponent.size(); i++) {
            if (listMandatoryComponent.get(i).isEmpty()) {
                JOptionPane.showMessageDialog(this, listMandatoryComponent.get(i).getWarning(), listMandatoryComponent.get(i).getWarningTitle(),
                        JOptionPane.ERROR_MESSAGE);
                bPass = false;
                break;
            }
        }

        // The confirmation appears only when validation passed. A failed check or a No answer
        // returns without saving.
        if (!(bPass && JOptionPane.showConfirmDialog(this, "Are you sure to save?", "Confirm Save",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
            return;
        }

        String sTemplateName = jtfName.getText();
        String sPartyCode = cboPartyCode.getSelectedKey();
        String sSettlementAC = jtfSettlementAC.getText();
        String sCcy = cboCcy.getSelectedKey();

        boolean bProductRestrict = chkBoxProductRestriction.isSelected();
        // Accessible product codes joined as ";code1;code2;"
        String sProductSelected = new String(";");
        GESTable tblProduct = pnlAccessibleProduct.getTable();
        for (int i = 0; i < tblProduct.getRowCount(); i++) {
            // Uses the column model's index for each named column together with view-row access,
            // so reordered columns still read the right cells. Each Access cell is cast straight
            // to Boolean.
            if ((Boolean) tblProduct.getValueAt(i, tblProduct.getColumnModel().getColumnIndex("Access"))) {
                sProductSelected = sProductSelected.concat(
                        (String) tblProduct.getValueAt(i, tblProduct.getColumnModel().getColumnIndex("Product"))).concat(";");
            }
        }

        // A string still equal to ";" means no product was checked. Checking ABC and XYZ would
        // give ";ABC;XYZ;" and skip this prompt.
        if (";".equalsIgnoreCase(sProductSelected)) {
            if (JOptionPane.showConfirmDialog(this, "Are you sure to save without selecting any product?", "Confirm Save",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // Mode 1 is sent for a new template (nID -1) and mode 2 for an edit. nID is passed in both
        // cases.
        FXResultSet rst = controlMgr.getTemplateWorker().manageSACTemplate(
                nID == -1 ? 1 : 2,
                        nID, sTemplateName, sPartyCode, sSettlementAC, sCcy, bProductRestrict, sProductSelected);

        // An empty result is reported as nothing updated, and the result handler is skipped.
        if (!rst.next()) {
            JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The handler turns the returned row into the message shown to the user.
        GenericSqlResultHandler rstHandler = new GenericSqlResultHandler(rst);
        rstHandler.response(this, true);
    }

    public boolean isSaved() {
        return bSaved;
    }

    private void btnSave_actionPerformed(ActionEvent e) {
        try {
            save();
            bSaved = true;
        } catch (Throwable err) {
            Helper.error(this, "Error saving user branch access", err, log);
        }
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        // Closes the enclosing dialog without saving, so bSaved keeps its value.
        Helper.disposeParentDialog(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the button's action command, compared ignoring case. Events from other
        // sources or other commands are ignored.
        if (!(e.getSource() instanceof AbstractButton)) {
            return;
        }

        AbstractButton btn = (AbstractButton) e.getSource();
        if ("Save".equalsIgnoreCase(btn.getActionCommand())) {
            btnSave_actionPerformed(e);
        } else if ("Cancel".equalsIgnoreCase(btn.getActionCommand())) {
            btnCancel_actionPerformed(e);
        }
    }
}
