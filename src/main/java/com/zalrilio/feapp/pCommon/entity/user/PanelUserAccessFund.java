/*
 * Shows the funds returned for one user as a table with an Access checkbox per fund, and saves
 * only the rows whose checkbox differs from the stored value. The three-argument init must run
 * first: it stores the frame, control manager and user name, then loads the rows through
 * refreshUserAccessFund. Saving compares each row's checkbox with its original value, calls the
 * user worker for changed rows, and records a per-fund outcome in m_results. It then reloads with
 * the Result column shown. The inner MyRenderer lets the JCheckBox stored in each cell serve as
 * both the painted and the edited component.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.ComboBoxModelList;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

public class PanelUserAccessFund extends IFXPanelPM {
    
    private static final Logger log = Logger.getLogger("Account UI");
    
    private Frame frame;
    private ControlManager controlMgr;
    private String m_sUser;
    /**
     * Maps fund code to "Success", "Fail" or "No Change". saveFundAccess fills it, and
     * refreshUserAccessFund reads it only when showResult is true.
     */
    private Hashtable m_results = new Hashtable();
    
    ComboBoxModelList cboMdlBranch = new ComboBoxModelList();
    private JComboBox cboBranch = new JComboBox(cboMdlBranch);  
    private ItemListener branchListener;
    
    /**
     * Column indexes 0 to 4 are used as literals in refreshUserAccessFund and saveFundAccess, so
     * reordering these names means updating those indexes too. Index 2 holds a JCheckBox and index
     * 3 holds the original bAccess as an Integer.
     */
    private TableModel2DArray        tblMdlUserAccessFund = new TableModel2DArray(new String[] {"sFundCode", "sFundName", "Access", "AccessOrig", "Result"});
    private JTable tblUserAccessFund = new JTable(tblMdlUserAccessFund) {
        // Only the Access column is editable, and only once init has set controlMgr and the user
        // holds the product-access function. Before init every cell is read-only.
        public boolean isCellEditable(int row, int column) {
            if (controlMgr != null && controlMgr.isFunctionAllowed(FunctionConst.Entity_User_ProductAccess) && getColumnName(column).equals("Access"))
            {
                return true;
            }
            return false;
        }
        // Centres checkbox cells and greys them out when the user lacks the product-access
        // function, so they look as locked as isCellEditable makes them.
        public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
            boolean isSelected = getSelectedRow()== rowIndex;
            
            if (c instanceof JCheckBox) {
                ((JCheckBox)c).setHorizontalAlignment(SwingConstants.CENTER);
                c.setEnabled(controlMgr != null && controlMgr.isFunctionAllowed(FunctionConst.Entity_User_ProductAccess));
            }
            
            return c;
        }
    };
    private JScrollPane scrUserAccessDivision = new JScrollPane();
    
    private JLabel lblUsername = new JLabel("Username: ");
    private JLabel lblUsernameVal = new JLabel();
    private JButton btnSave = new JButton();    
    private JButton btnCancel = new JButton();
    private JPanel pnlControl = new JPanel();
    
    public PanelUserAccessFund() {
        try {    
            jbInit();    
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception   {
        setPreferredSize(new Dimension(550, 200));
        
        btnSave.setText("Save");
        btnSave.setIcon(Helper.getImageIconSave(getClass()));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSave_actionPerformed(e);
            }
        });
        
        btnCancel.setText("Cancel");
        btnCancel.setIcon(Helper.getImageIconCancel(getClass()));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        
        branchListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cboBranch_itemStateChanged(e);
            }        
        };
        cboBranch.addItemListener(branchListener); 
        
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.add(lblUsername);
        pnlControl.add(lblUsernameVal);
        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(btnSave);
        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(btnCancel);
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.setBorder(new TitledBorder("Manage User Fund Access"));
        
        scrUserAccessDivision.getViewport().add(tblUserAccessFund);
        setupMainLayout();
    }
    
    /**
     * Does nothing; the panel gets its control manager and user only through the three-argument
     * overload.
     */
    public void init(java.awt.Frame frame, ControlManager controlMgr) throws Exception {
    }
    
    public void init(java.awt.Frame frame, ControlManager controlMgr, String sUser) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        m_sUser = sUser;
        // Save starts enabled by permission alone; refreshUserAccessFund may disable it again when
        // the fund data shows no restriction.
        btnSave.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_ProductAccess));
        refreshUserAccessFund(false);
    }
    
    public void setupMainLayout() {
        setLayout(new BorderLayout());
        add(pnlControl, BorderLayout.NORTH);
        add(scrUserAccessDivision, BorderLayout.CENTER);
    }
    
    private void refreshUserAccessFund(boolean showResult) throws Exception {
        // Without authorization the method returns before touching the label or table, so the
        // panel keeps whatever it showed before.
        if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User_ProductAccess)) return;
        
        String sUser = m_sUser;
        lblUsernameVal.setText(sUser);
        
        // The value is overwritten by each row, so the last row decides. If the result set is
        // empty, -1 survives and the table and Save get disabled below.
        int nFundRestrict = -1;
        FXResultSet rst = controlMgr.getUserWorker().getUserFundAccessList(sUser);
        // The array is sized from rst.size(), and the loop also stops at data.length, so extra
        // rows from next() cannot overflow it.
        Object[][] data = new Object[rst.size()][tblUserAccessFund.getColumnCount()];
        int i=0;
        while (rst.next() && i < data.length) {
            nFundRestrict = rst.getInteger("nFundRestrict");
            data[i][0] = rst.getString("sFundCode");
            data[i][1] = rst.getString("sFundName");

            // Each row owns a separate JCheckBox object kept in the model; MyRenderer hands back
            // this same object for painting and editing.
            JCheckBox cb = new JCheckBox();            
            cb.setSelected(rst.getInteger("bAccess").intValue() == 1);
            data[i][2] = cb;

            // The original value is kept for saveFundAccess. For example, bAccess 1 with the box
            // later unticked gives nAccess 0, which differs from 1, so a save call is made.
            data[i][3] = rst.getInteger("bAccess");
            if (showResult) {
                data[i][4] = m_results.get(rst.getString("sFundCode"));
            } else {
                data[i][4] = "";
            }
            
            i++;
        }
        tblMdlUserAccessFund.setData(data, rst.getRows()); 
        
        // A restriction flag of 0 or below, such as 0 or the initial -1, locks the whole table and
        // the Save button.
        if (nFundRestrict <= 0) {
            tblUserAccessFund.setEnabled(false);
            btnSave.setEnabled(false);
        }
        
        // Both editor and renderer are MyRenderer, so the checkbox object stored in the cell is
        // what gets drawn and clicked.
        tblUserAccessFund.getColumn("Access").setCellEditor(new MyRenderer(new JCheckBox()));
        tblUserAccessFund.getColumn("Access").setCellRenderer(new MyRenderer(new JCheckBox()));
        
        Helper.hideColumn(tblUserAccessFund, 1); //Fund Name
        Helper.hideColumn(tblUserAccessFund, 3); //AccessOrig
        // The Result column appears only on the reload after a save; a normal load hides it.
        if (showResult) {
            Helper.showColumn(tblUserAccessFund, 4); //Result
        } else {
            Helper.hideColumn(tblUserAccessFund, 4); //Result
        }
    }
    
    private void saveFundAccess() throws Exception {
        // Answering No or closing the dialog leaves both the table and m_results untouched.
        if (JOptionPane.showConfirmDialog(this, "Are you sure to save?", "Confirm Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            String sUser = m_sUser;
            
            // Cleared first so outcomes from an earlier save cannot appear against this one.
            m_results.clear();
            // Table row i is read from the model at index i, so view rows and model rows must
            // match.
            for (int i = 0; i < tblUserAccessFund.getRowCount(); i++) {
                String sFundCode = tblMdlUserAccessFund.getValueAt(i, 0).toString();
                boolean bAccess = ((JCheckBox)tblMdlUserAccessFund.getValueAt(i, 2)).isSelected();
                int nAccess = bAccess ? 1 : 0;
                // The Integer is unboxed for the comparison; an unchanged row makes no server
                // call.
                if (nAccess != (Integer)tblMdlUserAccessFund.getValueAt(i, 3)) {
                    // Only a return of 1 counts as success; any other value is recorded as "Fail".
                    // If a call throws, the loop and the reload stop, and btnSave_actionPerformed
                    // reports the error.
                    int ret = controlMgr.getUserWorker().setUserFundAccess(controlMgr.getSessionID(), sUser, sFundCode, bAccess);
                    m_results.put(sFundCode, ret == 1 ? "Success" : "Fail");
                } else {
                    m_results.put(sFundCode, "No Change");
                }
            }
            
            // Reloads from the user worker so the checkboxes show the stored state after the
            // updates. Each row gets its outcome from m_results by fund code.
            refreshUserAccessFund(true);
        }
    }
    
    private void cboBranch_itemStateChanged(ItemEvent e) {
        // A selection change fires a DESELECTED and then a SELECTED event; reacting only to
        // SELECTED reloads once per change.
        if (ItemEvent.SELECTED == e.getStateChange()) {
            try {
                refreshUserAccessFund(false);
            } catch (Throwable err) {
                Helper.error(this, "Error refreshing user list view", err, log);
            }
        }
    }
    
    private void btnSave_actionPerformed(ActionEvent e) {
        try {
            saveFundAccess();
        } catch (Throwable err) {
            Helper.error(this, "Error saving user fund access", err, log);
        }
    }
    
    private void btnCancel_actionPerformed(ActionEvent e) {
        // Cancel closes the enclosing dialog without saving; edits not yet saved are lost.
        Helper.disposeParentDialog(this);
    }
    
    /**
     * Acts as renderer and editor at once, returning the cell's own JCheckBox rather than a shared
     * component. Its item listener ends editing as soon as the box toggles.
     */
    class MyRenderer extends DefaultCellEditor implements TableCellRenderer, ItemListener {
        
        private JCheckBox button;
        private String text;
        
        public MyRenderer(JCheckBox checkbox) {
            this(checkbox, null);
        }
        
        public MyRenderer(JCheckBox checkbox, String text) {
            super(checkbox);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            // A null cell value yields no component.
            if (value == null) return null;
            return (Component)value;
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            if (value ==null) return null;
            // The editor listens on the cell's checkbox so that a click toggling it triggers
            // itemStateChanged, which commits the edit at once.
            button = (JCheckBox)value;
            button.addItemListener(this);
            return (Component)value;
        }
        
        public Object getCellEditorValue() {
            // The listener is removed before returning, so repeated edits of the same cell do not
            // stack listeners on its checkbox.
            button.removeItemListener(this);
            return button;
        }
        
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            // Stopping the edit makes JTable fetch getCellEditorValue and write that same checkbox
            // back into the model.
            super.fireEditingStopped();
        }
    }    
}
