/*
 * Shows payable trailer fee amounts filtered by distribution channel, product and a date range,
 * and opens the calculation dialog. init stores the control manager, fills both filter combos and
 * loads the list. It then sets the Calculate button from the manage permission and sets the dates:
 * From is cleared and To is set to the current trade date. Refresh reloads the table from the
 * trailer fee worker with the current filters. Calculate builds a new PanelTrailerFeeCalculate,
 * shows it in a dialog and reloads the list once Helper.show returns.
 */
package com.zalrilio.feapp.pAssetManagement.trade.trailerfee;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.RoundingMode;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * This panel is to view trailer fee list
 */
public class PanelTrailerFeeListView extends IFXPanel implements ActionListener {

    //table models
    private TableModel2DArray tblMdlTrailerFeePayable = null;
    //tables
    private GESTable tblTrailerFeePayable = null;
    //scroll panes
    private JScrollPane scrTrailerFeePayable = null;
    //panels
    private JPanel pnlFilter = null;
    private JPanel pnlControl = null;
    //buttons
    private JButton btnCalculate = new JButton();
    private JButton btnRefresh = new JButton();

    // filter components
    private GESComboBox cboDistChannelCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", true);
    private GESComboBox cboProductCode = new GESComboBox(false, "<html><b>-- ALL --</b></html>", true);
    /**
     * The trade date range passed to the payable query; after init, From is empty and To holds the
     * current trade date.
     */
    private JCalChooserButton btnTradeFrom = new JCalChooserButton();
    private JCalChooserButton btnTradeTo = new JCalChooserButton();

    /**
     * Build errors are only printed; data loads only in init.
     */
    public PanelTrailerFeeListView() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //UI Component Initialization
    private void jbInit() throws Exception {
        //init table models
        tblMdlTrailerFeePayable = new TableModel2DArray(new String[]{"Distribution Channel", "Product",
                    "Valuation Date", "Entitled Quantity", "Ccy", "Market Value", "Payable"});
        tblTrailerFeePayable = new GESTable(tblMdlTrailerFeePayable);
        // Both scroll bars appear only when the table outgrows the pane.
        scrTrailerFeePayable = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        //init panels
        pnlControl = new JPanel();

        //buttons
        Helper.initAbstractButton(btnCalculate, "Calculate", "Calculate", this, Helper.getImageIconGenerate(this.getClass()), null);
        // Both buttons send their clicks to this panel's actionPerformed.
        Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, Helper.getImageIconRefresh(this.getClass()), null);

        scrTrailerFeePayable.getViewport().add(tblTrailerFeePayable, null);

        //! filter
        pnlFilter = new JPanel();
        pnlFilter.setBorder(new TitledBorder("Search"));
        pnlFilter.setLayout(new BoxLayout(pnlFilter, BoxLayout.X_AXIS));
        pnlFilter.add(new JLabel("Distribution Channel"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(cboDistChannelCode, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(new JLabel("Product"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(cboProductCode, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(new JLabel("From"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnTradeFrom, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(new JLabel("To"), null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnTradeTo, null);
        pnlFilter.add(Box.createHorizontalStrut(5), null);
        pnlFilter.add(btnRefresh);
        pnlFilter.add(Box.createHorizontalGlue(), null);

        //! control
        pnlControl = new JPanel();
        pnlControl.setBorder(new TitledBorder(""));
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalStrut(5), null);
        pnlControl.add(btnCalculate);
        pnlControl.add(Box.createHorizontalGlue(), null);

        //add excel adapter to table
        Helper.addExcelAdapter(tblTrailerFeePayable);

        //layout form
        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        // The filter bar sits on top, the table takes the spare room in the center, and the
        // control bar sits at the bottom.
        this.setLayout(new BorderLayout());
        this.add(pnlFilter, BorderLayout.NORTH);
        this.add(scrTrailerFeePayable, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {

        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        // When FunctionConst.Trade_TrailerFee is not allowed the panel is hidden, but the loads
        // below still run.
        if (!controlMgr.isFunctionAllowed(FunctionConst.Trade_TrailerFee)) {
            this.setVisible(false);
        }
        refreshChannelFilter();
        refreshProductFilter();
        refreshTrailerFeePayable();
        // Calculate is enabled only when FunctionConst.Trade_TrailerFee_Manage is allowed, so a
        // user who may view the list may still be unable to calculate.
        refreshAllButtonState();
        btnTradeFrom.clearDate();
        btnTradeTo.setDate(controlMgr.getCurrentTradeDate());
    }

    /**
     * This method refreshes / reset all button state
     */
    private void refreshAllButtonState() {
        btnCalculate.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Trade_TrailerFee_Manage));
    }

    /**
     * Refresh channel filter
     */
    public void refreshChannelFilter() {
        try {
            FXResultSet rst = controlMgr.getTrailerFeeWorker().getDistChannelList(controlMgr.getSessionID());
            cboDistChannelCode.setData(rst, "sDistChannelCode", "sDistChannelCode");
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing distribution channel fitler list", ex, log);
        }
    }

    /**
     * Refresh product filter
     */
    public void refreshProductFilter() {
        try {
            FXResultSet rst = controlMgr.getProductWorker().getProductList(1, true);
            cboProductCode.setData(rst, "sProductCode", "sProductCode");
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing product fitler list", ex, log);
        }
    }

    /**
     * This method refreshes trailer fee payable list
     */
    private void refreshTrailerFeePayable() {

        try {

            // The filters are read at call time, so each refresh uses the current combo and date
            // settings.
            String sDistChannelCode = cboDistChannelCode.getSelectedKey();
            String sProductCode = cboProductCode.getSelectedKey();
            java.sql.Date dtFrom = btnTradeFrom.getSqlDate();
            java.sql.Date dtTo = btnTradeTo.getSqlDate();
            FXResultSet rst = controlMgr.getTrailerFeeWorker().getTrailerFeePayableList(controlMgr.getSessionID(),
                    sDistChannelCode, sProductCode, dtFrom, dtTo);

            // A null result empties the table instead of leaving the old rows in place.
            if (rst == null) {
                tblMdlTrailerFeePayable.setData((Object[][]) null, null);
                return;
            }

            // Rows are sized from the result count, and the loop stops when either the result or
            // the array runs out.
            Object[][] data = new Object[rst.size()][tblMdlTrailerFeePayable.getColumnCount()];

            for (int i = 0; rst.next() && i < data.length; i++) {
                // Values go to model column indexes found by name, so the array matches the model
                // whatever the view's column order.
                data[i][tblTrailerFeePayable.getModelColumnIndex("Distribution Channel")] = rst.getString("sDistChannelCode");
                data[i][tblTrailerFeePayable.getModelColumnIndex("Product")] = rst.getString("sProductCode");
                data[i][tblTrailerFeePayable.getModelColumnIndex("Valuation Date")] = rst.getDate("dtValuation");
                // The quantity is scaled to the unit decimals of each row, and the amounts to the
                // currency decimals. For example 12.5 with 2 currency decimals is shown as 12.50.
                // If the stored value has more digits than that, setScale rounds it half up for
                // display.
                data[i][tblTrailerFeePayable.getModelColumnIndex("Entitled Quantity")] = rst.getBigDecimal("numEntitledQty").setScale(rst.getInt("nUnitDecimal"), RoundingMode.HALF_UP);
                data[i][tblTrailerFeePayable.getModelColumnIndex("Market Value")] = rst.getBigDecimal("numMarketValue").setScale(rst.getInt("nCcyDecimal"), RoundingMode.HALF_UP);
                data[i][tblTrailerFeePayable.getModelColumnIndex("Ccy")] = rst.getString("sCcy");
                data[i][tblTrailerFeePayable.getModelColumnIndex("Payable")] = rst.getBigDecimal("numAmount").setScale(rst.getInt("nCcyDecimal"), RoundingMode.HALF_UP);
            }
            tblMdlTrailerFeePayable.setData(data, rst.getRows());
            // Column sizing is applied again after every successful load.
            Helper.setTableAutoResize(tblMdlTrailerFeePayable, tblMdlTrailerFeePayable.getColumnCount(), 500);
        } catch (Exception ex) {
            Helper.error(this, "Error refreshing Distribution Channel list", ex, log);
        }
    }

    /**
     * This method calculates trailer fee
     */
    public void calculate() {
        try {
            // A new calculation panel is created for each click, so its lists and saved flag start
            // fresh every time.
            PanelTrailerFeeCalculate pnlCalculate = new PanelTrailerFeeCalculate();
            // init runs before the dialog is built, giving the calculation panel the same frame
            // and control manager, and so the same session.
            pnlCalculate.init(frame, controlMgr);
            JDialog dlg = Helper.createDialog("Calculate", pnlCalculate, controlMgr.getMainFrame(), true);
            Helper.show(this, dlg, false);
            // The list reloads after Helper.show returns, whether or not a calculation was saved.
            refreshTrailerFeePayable();
        } catch (Exception ex) {
            Helper.error(this, "Error initializing calculate panel", ex, log);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is cast to Component and compared with each button in turn.
        Component c = (Component) e.getSource();
        if (c.equals(btnRefresh)) {
            refreshTrailerFeePayable();
        } else if (c.equals(btnCalculate)) {
            calculate();
        }
    }
}
