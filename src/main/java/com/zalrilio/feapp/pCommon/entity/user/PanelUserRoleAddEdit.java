/*
 * A form for creating a role or editing one, with a table of function rights that has an Access
 * checkbox per function. One of the init overloads must be called after construction. The
 * two-argument form sets role id 0 (add mode); the three-argument form loads the given role's name
 * and description and locks the name field. showAddEditUserRole fills the rights table and stores
 * a live JCheckBox in each Access cell, and MyRenderer renders and edits that column by handing
 * back the stored checkbox itself. On Save, the form is validated and confirmed, the ids of ticked
 * rows are joined into a semicolon-delimited string and sent with the role fields to
 * manageUserRole, and bSaved is set so the opener knows to refresh.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

public class PanelUserRoleAddEdit extends IFXPanelPM {
    private static final Logger log = Logger.getLogger("RoleEdit UI");
    private Frame frame;
    private ControlManager controlMgr;
    
    /**
     * Reset to false by every showAddEditUserRole and set true only after manageUserRole returns
     * in addUserRole. The opener reads it through isSaved once the dialog closes.
     */
    private boolean bSaved = false;
    /**
     * 0 means add; any other value is the role being edited. Both init overloads set it before
     * showAddEditUserRole reads it.
     */
    private int m_nRoleID = 0;

    
    private JPanel pnlControl = new JPanel();
    private JPanel pnlRoleInput = new JPanel();
    private JPanel pnlFormUpper = new JPanel();
    private JPanel pnlFormBottom = new JPanel();
    
    private JButton btnSave = new JButton();
    private JButton btnCancel = new JButton();
    
    private JLabel lblRole = new JLabel("Role Name: ");
    private JTextField jtfRole = new JTextField();
    
    private JLabel lblRoleDescription = new JLabel("Description: ");
    private JTextField jtfRoleDescription = new JTextField();
    
    private JScrollPane scrBranchRight = new JScrollPane();

    /**
     * Fixed indices are relied on elsewhere: column 0 is the function id (hidden after loading),
     * and column 2 holds JCheckBox objects that addUserRole and cbSelectAll cast directly.
     */
    private TableModel2DArray tblMdlFunctionRight = new TableModel2DArray(new String[]{"nFunctionCode", "Function", "Access"});
    private JTable tblFunctionRight = new JTable(tblMdlFunctionRight) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the Access column can be edited, and only once controlMgr is set and the
                // role function is allowed. The column is matched by name, not index, so it still
                // resolves correctly when other columns are hidden.
                if(controlMgr != null && controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Role) && getColumnName(column).equals("Access"))
                    return true;
                else
                    return false;
            }
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                boolean isSelected = this.getSelectedRow()==rowIndex;
                if (c instanceof JCheckBox) {
                    ((JCheckBox)c).setHorizontalAlignment(SwingConstants.CENTER);
                    c.setEnabled(controlMgr != null && controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Role));
                }
                return c;
            }
        };
    private JCheckBox cbSelectAll = new JCheckBox("Select All");
    private JPanel pnlFunctionRight = new JPanel();
    private JScrollPane scrFunctionRight = new JScrollPane();


    public PanelUserRoleAddEdit() {
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(500, 600));

        btnSave.setText("Save");
        btnSave.setIcon(Helper.getImageIconSave(this.getClass()));
        btnSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnSave_actionPerformed(e);
                }
            });
        
        btnCancel.setText("Cancel");
        btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed(e);
                }
            });
        
        cbSelectAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cbSelectAll_actionPerformed(e);
                }
            });
        
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.add(btnSave);
        pnlControl.add(Box.createHorizontalStrut(5));
        pnlControl.add(btnCancel);
        pnlControl.add(Box.createHorizontalGlue());
        
        pnlRoleInput.setLayout(new BoxLayout(pnlRoleInput, BoxLayout.Y_AXIS));
        pnlRoleInput.add(pnlControl);
        // Shared label size, so both form rows line up their input fields at the same offset.
        Dimension d1 = new Dimension(100, 20);
        pnlRoleInput.add(Helper.getFormPanel(lblRole, d1, jtfRole, new Dimension(120, 20)));
        pnlRoleInput.add(Box.createVerticalStrut(5));
        pnlRoleInput.add(Helper.getFormPanel(lblRoleDescription, d1, jtfRoleDescription, new Dimension(250, 20)));
        
        pnlFormUpper.setLayout(new BoxLayout(pnlFormUpper, BoxLayout.Y_AXIS));
        pnlFormUpper.add(pnlRoleInput);
        pnlFormUpper.add(Box.createVerticalStrut(5));
        pnlFormUpper.add(pnlControl);
        pnlFormUpper.setBorder(new TitledBorder("Add User Role"));
        
        scrFunctionRight.getViewport().add(tblFunctionRight);
        pnlFunctionRight.setLayout(new BorderLayout());
        JPanel pnlSelectAll = new JPanel();
        pnlSelectAll.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlSelectAll.add(cbSelectAll);
        pnlFunctionRight.add(pnlSelectAll, BorderLayout.SOUTH);
        pnlFunctionRight.add(scrFunctionRight, BorderLayout.CENTER);
        pnlFunctionRight.setBorder(new TitledBorder("Function Rights Assignment"));
        
        pnlFormBottom.setLayout(new BoxLayout(pnlFormBottom, BoxLayout.Y_AXIS));
        pnlFormBottom.add(scrBranchRight);
        pnlFormBottom.add(pnlFunctionRight);
        
        this.setupMainLayout();
    }

    private Font mPanelFont = PanelConst.englishFont;
    public void setPanelFont(Font font) {
        if(!mPanelFont.equals(font)) {
            mPanelFont = font;
            Helper.setAllComponentsFont(this, mPanelFont);
        }
    }

    public void setupMainLayout() {
        this.setLayout(new BorderLayout());

        this.add(pnlFormUpper, BorderLayout.NORTH);
        this.add(pnlFormBottom, BorderLayout.CENTER);
    }

    /**
     * Add mode: the role id is forced to 0 before loading, so the name field is editable and no
     * existing role is read.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        m_nRoleID = 0;
        
        showAddEditUserRole();
        
        this.setPanelFont(PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
    }
    
    /**
     * Edit mode: nRoleID is stored before showAddEditUserRole, which loads that role's fields and
     * its current rights.
     */
    public void init(Frame frame, ControlManager controlMgr, int nRoleID) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        m_nRoleID = nRoleID;
        
        showAddEditUserRole();
        
        this.setPanelFont(PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
    }

    private boolean validateForm() throws Exception {
        // Each field is passed to Helper.check with its own message; the first false result stops
        // validation, so the description is checked only after the name passes.
        if(!Helper.check(this, jtfRole, "Please enter Role Name.", null, null)) return false;
        if(!Helper.check(this, jtfRoleDescription, "Please enter Description.", null, null)) return false;

        return true;
    }

    private void showAddEditUserRole() throws Exception {
        int nRoleID = m_nRoleID;
        FXResultSet rsUserRole;
        // load existing values when editing; a role id of 0 means add
        if(nRoleID != 0) {
            rsUserRole = controlMgr.getUserWorker().getUserRole(nRoleID);
            // If no row comes back, the text fields keep their current contents (blank on a new
            // panel).
            if(rsUserRole.next()) {
                jtfRole.setText(rsUserRole.getString("sRoleName"));
                jtfRoleDescription.setText(rsUserRole.getString("sDescription"));
            }
        }

        // The description follows the view right, while Save needs the edit right even in add
        // mode. The name is editable only when adding, so an existing role cannot be renamed here.
        jtfRoleDescription.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Role));
        btnSave.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Role_Edit));
        jtfRole.setEnabled(nRoleID == 0);

        // The rights list is fetched for role id 0 too, so add mode still shows every function to
        // tick.
        FXResultSet rstFunctionRole = controlMgr.getUserWorker().getFunctionRoleMappingList(nRoleID);
        // Same bounded fill as the role list: the rows come from size(), and the loop stops at the
        // shorter of the cursor and the array.
        Object data[][] = new Object[rstFunctionRole.size()][tblFunctionRight.getColumnCount()];
        for(int i =0; rstFunctionRole.next() && i < data.length; i++) {
            data[i][0] = rstFunctionRole.getInteger("nFunctionType");
            data[i][1] = rstFunctionRole.getString("sDescription");
            JCheckBox cb = new JCheckBox();
            // Only a bAccess value of 1 ticks the box; any other value leaves it unticked.
            cb.setSelected(rstFunctionRole.getInt("bAccess") == 1);
            // The cell value is the checkbox component itself. This is why MyRenderer returns the
            // value as its component and why the save loop casts getValueAt to JCheckBox.
            data[i][2] = cb;
        }
        tblMdlFunctionRight.setData(data, rstFunctionRole.getRows());
        // Editor and renderer are separate MyRenderer instances, installed again after each load.
        tblFunctionRight.getColumn("Access").setCellEditor(new MyRenderer(new JCheckBox()));
        tblFunctionRight.getColumn("Access").setCellRenderer(new MyRenderer(new JCheckBox()));
        
        Helper.hideColumn(tblFunctionRight, 0);
        
        // Clears the save flag so a freshly loaded form reports no save until addUserRole
        // completes.
        setSaveResult(false);
    }
    
    /**
     * Used for both add and edit: m_nRoleID picks the confirm wording and is passed to
     * manageUserRole, where 0 stands for a new role.
     */
    private void addUserRole() throws Exception {
        int nRoleID = m_nRoleID;
        
        if(!validateForm()) return;
        
        if(JOptionPane.showConfirmDialog(this,
                "Are you sure to "+(nRoleID == 0? "add" : "edit")+" user role?", "Confirm Save?",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            String sRoleName = jtfRole.getText();
            String sDescription = jtfRoleDescription.getText();
            // Starts with a leading separator, and each ticked id adds itself plus a trailing ";".
            // With ids 5 and 12 ticked the result is ";5;12;", and with none ticked it stays ";".
            String sFunctionTypes = ";";

            for(int i = 0; i < tblMdlFunctionRight.getRowCount(); i++) {
                if(((JCheckBox)tblMdlFunctionRight.getValueAt(i, 2)).isSelected()) {
                    // Reads the Integer stored in column 0 by showAddEditUserRole, so it picks up
                    // the hidden function id for the ticked row.
                    int nFunction = (Integer)tblMdlFunctionRight.getValueAt(i, 0);
                    sFunctionTypes = sFunctionTypes.concat(String.valueOf(nFunction)).concat(";");
                }
            }
            int ret = controlMgr.getUserWorker().manageUserRole(controlMgr.getSessionID(), sFunctionTypes, nRoleID, sRoleName, sDescription);
            // The numeric result is turned into a message by getUserRoleAddResult. bSaved is set
            // for any return code, so the opener refreshes after every confirmed save.
            JOptionPane.showMessageDialog(this, controlMgr.getUserWorker().getUserRoleAddResult(ret));
            setSaveResult(true);
            Helper.disposeParentDialog(this);
        }
    }

    private void setSaveResult(boolean bSaved) {
        this.bSaved = bSaved;
    }

    public boolean isSaved() {
        return this.bSaved;
    }

    private void btnSave_actionPerformed(ActionEvent e) {
        try {
            addUserRole();
        } catch(Throwable err)   {
            Helper.error(PanelUserRoleAddEdit.this, "Error adding user role", err, log);
        }
    }

    private void cbSelectAll_actionPerformed(ActionEvent e) {
        boolean bSelect = cbSelectAll.isSelected();
         // apply the select-all state to every row
        for(int i= 0; i < tblMdlFunctionRight.getRowCount(); i++) {
            ((JCheckBox)tblMdlFunctionRight.getValueAt(i, 2)).setSelected(bSelect);
        }
        // The checkboxes are changed directly rather than through the model, so the table gets no
        // change event and has to be repainted to show the new state.
        tblFunctionRight.repaint();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        // Closes without touching bSaved, which stays false from the last load, so the opener does
        // not refresh.
        Helper.disposeParentDialog(this);
    }


    /**
     * A combined renderer and editor for cells whose value is a JCheckBox. It returns the stored
     * checkbox instead of a component of its own, so a click toggles the model's object directly.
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

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // An empty cell renders as no component at all.
            if (value == null)      return null;
            return (Component)value;
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected, int row, int column) {
            if (value == null)      return null;
            // Registers as an item listener on the cell's checkbox so that the first toggle ends
            // editing immediately through itemStateChanged.
            button = (JCheckBox)value;
            button.addItemListener(this);
            return (Component)value;
        }

        /**
         * Detaches the listener so it is not added twice on the next edit, then returns the same
         * checkbox, so the model keeps its own object. This needs getTableCellEditorComponent to
         * have run first, since that is where button is set.
         */
        public Object getCellEditorValue() {
            button.removeItemListener(this);
            return button;
        }

        public void itemStateChanged(ItemEvent e) {
            super.fireEditingStopped();
        }
    }
}
