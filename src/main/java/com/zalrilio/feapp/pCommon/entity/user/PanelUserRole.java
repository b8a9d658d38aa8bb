/*
 * Lists user roles in a single-selection table and opens a modal add/edit dialog for them. The
 * constructor builds the Add/Edit button bar and the table. init must then be called with the
 * frame and control manager before either button is used, because refreshUserRole and both dialogs
 * read controlMgr. refreshUserRole checks the role function authorization, fills the table from
 * getUserRole(0) and hides the id column. Add and edit reload the table only when the dialog
 * reports a save, and resizing the panel re-fits the columns.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class PanelUserRole extends IFXPanelPM {
    private static final Logger log = Logger.getLogger("Role UI");
    private Frame frame;
    private ControlManager controlMgr;
    
    private JPanel pnlControl = new JPanel();
    
    private JButton btnAdd = new JButton();
    private JButton btnEdit = new JButton();
    
    /**
     * Column order matters: refreshUserRole fills indices 0 to 2 in this order, and index 0 holds
     * the integer role id, which is hidden after each load.
     */
    private TableModel2DArray tblMdlUserRole = new TableModel2DArray(new String[]{"nRoleID", "Name", "Description"});
    private JTable tblUserRole = new JTable(tblMdlUserRole);
    private JScrollPane scrUserRole = new JScrollPane();

    /**
     * Any exception from jbInit is only printed, so the constructor never throws; a failure leaves
     * the panel partly built.
     */
    public PanelUserRole() {
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(400, 400));
        
        // Column widths are recomputed on every resize of the panel rather than once, so they
        // follow the dialog or frame size.
        this.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    resizeTableColumns();
                }
            });
        
        btnAdd.setText("Add");
        btnAdd.setIcon(Helper.getImageIconAdd(this.getClass()));
        btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAdd_actionPerformed(e);
                }
            });
        
        btnEdit.setText("Edit");
        btnEdit.setIcon(Helper.getImageIconEdit(this.getClass()));
        btnEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnEdit_actionPerformed(e);
                }
            });
        
        pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.add(btnAdd);
        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(btnEdit);
        pnlControl.add(Box.createHorizontalGlue());
        pnlControl.setBorder(new TitledBorder("User Role"));
        
        tblUserRole.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrUserRole.getViewport().add(tblUserRole);
        
        this.setupMainLayout();
        
        tblMdlUserRole.addMouseListenerToHeaderInTable(tblUserRole);
        
        Helper.addExcelAdapter(tblUserRole);
    }

    private Font mPanelFont = PanelConst.englishFont;
    /**
     * The component tree is walked only when the font differs from the current one. The field
     * starts as PanelConst.englishFont, so passing that same font first does nothing.
     */
    public void setPanelFont(Font font) {
        if(!mPanelFont.equals(font)) {
            mPanelFont = font;
            Helper.setAllComponentsFont(this, mPanelFont);
        }
    }

    public void setupMainLayout() {
        this.setLayout(new BorderLayout());

        this.add(pnlControl, BorderLayout.NORTH);
        this.add(scrUserRole, BorderLayout.CENTER);
    }

    /**
     * Stores the frame and manager before refreshing, since refreshUserRole and the add/edit
     * dialogs depend on controlMgr being set.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        
        refreshUserRole();
        
        this.setPanelFont(PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
    }

    /**
     * If the authorization check fails it returns early and leaves the table and buttons as they
     * were. Otherwise Add is enabled per the add right, and the rows are rebuilt from scratch.
     */
    private void refreshUserRole() throws Exception {
        // check authorization
        if(!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User_Role))
            return;
        
        btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Role_Add));
        
        FXResultSet rst = controlMgr.getUserWorker().getUserRole(0);
        // The array is sized from rst.size(), and the loop stops at whichever runs out first, the
        // cursor or the array. If the cursor yields fewer rows, the last rows stay null. With size
        // 3, three rows of [id, name, description] are built.
        Object data[][] = new Object[rst.size()][tblUserRole.getColumnCount()];

        for(int i =0; rst.next() && i < data.length; i++) {
            data[i][0] = rst.getInteger("nRoleID");
            data[i][1] = rst.getString("sRoleName");
            data[i][2] = rst.getString("sDescription");
        }
        // The model receives both the built array and the raw rows from the result set.
        tblMdlUserRole.setData(data, rst.getRows());
        
        // hide nRoleID column
        Helper.hideColumn(tblUserRole, 0);
    }

    private void editUserRole() throws Exception {
        // Returns null when no row is selected, which is answered with a message instead of
        // opening the dialog.
        FXRecord selected = (FXRecord)tblMdlUserRole.getSelectedItem(tblUserRole);
        if(selected == null) {
            JOptionPane.showMessageDialog(this, "Please select a role to continue");
            return;
        }

        // The id read from the selected record puts the dialog into edit mode through the
        // three-argument init.
        int nRoleID = selected.getInt("nRoleID");
        PanelUserRoleAddEdit pnlUserRoleAddEdit = new PanelUserRoleAddEdit();
        pnlUserRoleAddEdit.init(frame, controlMgr, nRoleID);
        JDialog dlg = Helper.createDialog("Edit User Role", pnlUserRoleAddEdit, controlMgr.getMainFrame(), true);
        Helper.show(dlg, false);

        // isSaved is read after the dialog is shown; it is true only if the dialog's save path
        // ran, so a cancel leaves the table untouched.
        if(pnlUserRoleAddEdit.isSaved())
            refreshUserRole();
    }

    private void addUserRole() throws Exception {
        PanelUserRoleAddEdit pnlUserRoleAddEdit = new PanelUserRoleAddEdit();
        pnlUserRoleAddEdit.init(frame, controlMgr);
        JDialog dlg = Helper.createDialog("Add User Role", pnlUserRoleAddEdit, controlMgr.getMainFrame(),true);
        Helper.show(dlg, false);

        if(pnlUserRoleAddEdit.isSaved())
            refreshUserRole();
    }

    /**
     * Catches Throwable so any failure in the dialog or the reload is reported through
     * Helper.error rather than escaping the event handler.
     */
    private void btnAdd_actionPerformed(ActionEvent e) {
        try {
            addUserRole();
        }catch(Throwable err) {
            Helper.error(PanelUserRole.this, "Error adding user role", err, log);
        }
    }

    private void btnEdit_actionPerformed(ActionEvent e) {
        try {
            editUserRole();
        }catch(Throwable err) {
            Helper.error(PanelUserRole.this, "Error editing user role", err, log);
        }
    }
    private void resizeTableColumns(){
        Helper.setTableAutoResize(tblMdlUserRole, tblMdlUserRole.getColumnCount(), 500);
    }
}
