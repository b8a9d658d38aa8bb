/*
 * A Swing form panel for creating or editing one party record. The caller must call init first: it
 * stores the frame and ControlManager, loads the type list, binds the text fields to table columns
 * and lays out the rows. A null party code then sets up the add screen, and any other code loads
 * that party into the fields for editing. The Save buttons run validateForm, a confirmation dialog
 * and the party worker's manageParty, and record the outcome in nSaved for callers to read through
 * isSaved. Cancel clears that flag, and both Cancel and a successful save close the parent dialog.
 */
package com.zalrilio.feapp.pCommon.entity.party;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESScrollForm;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Listens for button clicks through actionPerformed; focusGained scrolls the form so the row
 * holding the focused component comes into view.
 */
public class PanelPartyAddEdit extends IFXPanel implements FocusListener, ActionListener {
    private static final Logger log = Logger.getLogger("PartyAddEdit UI");
    
    /**
     * Action codes passed unchanged to manageParty as nAction; addEditParty ignores any other
     * value.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_EDIT = 2;
    
    private Frame frame;
    private ControlManager controlMgr;

    /**
     * Null means add mode; otherwise it is the code of the party loaded for editing, taken from
     * the first init argument.
     */
    private String sPartyCode;
    /**
     * 1 after manageParty returned a result row, 0 after a screen refresh or Cancel; read only
     * through isSaved.
     */
    private int nSaved = 0;

    private JPanel pnlControl = new JPanel();
    private JPanel pnlForm = new JPanel();
    private GESScrollForm scrForm = new GESScrollForm();
    
    /**
     * Two separate Save buttons let actionPerformed tell add from edit by the event source; each
     * refresh method shows exactly one of them.
     */
    private JButton btnSaveAdd = new JButton();
    private JButton btnSaveEdit = new JButton();
    private JButton btnCancel = new JButton();
    
    private JLabel lblDomainCode = new JLabel("Domain*: ");
    private GESComboBox cboDomainCode = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    
    private JLabel lblCode = new JLabel("Code*: ");
    private GESTextField jtfCode = new GESTextField();
    
    private JLabel lblName = new JLabel("Name(Report)*: ");
    private GESTextField jtfName = new GESTextField();
    
    private JLabel lblFullName = new JLabel("Name(Full)*: ");
    private GESTextField jtfFullName = new GESTextField();
    
    private JLabel lblAllow = new JLabel("Allow To Trade: ");
    private JCheckBox cbAllowTrade = new JCheckBox();
    
    private JLabel lblType = new JLabel("Type: ");
    private GESComboBox cboType = new GESComboBox(false, "<html><i>-- Select --</i></html>");

    private JLabel lblBID = new JLabel("Broker ID: ");
    private GESTextField jtfBID = new GESTextField();

    private JLabel lblBIC = new JLabel("BIC/Swift Code: ");
    private GESTextField jtfBIC = new GESTextField();
    
    private JLabel lblAttn = new JLabel("Attn: ");
    private GESTextField jtfAttn = new GESTextField();
    
    private JLabel lblAddress_Building = new JLabel("Address (Building): ");
    private GESTextField jtfAddress_Building = new GESTextField();
    
    private JLabel lblAddress_Street = new JLabel("Address (Street): ");
    private GESTextField jtfAddress_Street = new GESTextField();
    
    private JLabel lblAddress_City = new JLabel("Address (City): ");
    private GESTextField jtfAddress_City = new GESTextField();
    
    private JLabel lblPhone = new JLabel("Phone: ");
    private GESTextField jtfPhone = new GESTextField();
    
    private JLabel lblFax = new JLabel("Fax: ");
    private GESTextField jtfFax = new GESTextField();
    
    private JLabel lblRemark = new JLabel("Remark: ");
    private GESTextField jtfRemark = new GESTextField();

    /**
     * Any exception from jbInit is only printed, so construction always completes, even with a
     * partly wired panel.
     */
    public PanelPartyAddEdit() {
	    try {
	        jbInit();
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
    }
    
    /**
     * Sets up buttons, listeners and the outer layout only; the form rows wait for setForm because
     * whether the domain row appears depends on the ControlManager mode that init supplies.
     */
    private void jbInit() throws Exception {
        btnSaveAdd.setText("Save");
        btnSaveAdd.setIcon(Helper.getImageIconSave(this.getClass()));
        btnSaveAdd.addActionListener(this);
        btnSaveEdit.setText("Save");
        btnSaveEdit.setIcon(Helper.getImageIconSave(this.getClass()));
        btnSaveEdit.addActionListener(this);
        btnCancel.setText("Cancel");
        btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
        btnCancel.addActionListener(this);
        // Checks for a duplicate code when focus leaves the code field for good; a temporary loss,
        // or a move to Cancel, skips the check so the user can leave without the warning dialog.
        jtfCode.addFocusListener(
	        new FocusListener() {
	            public void focusGained(FocusEvent e) {
	            }
	
	            public void focusLost(FocusEvent e) {
	                if (!e.isTemporary()
		                && !e.getOppositeComponent().equals(btnCancel)) {
		                validatePartyCode();
	                }
	            }
	        }
        );

        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        pnlControl.add(btnSaveAdd);
        pnlControl.add(btnSaveEdit);
        
        // New parties default to being allowed to trade; refreshEditScreen overwrites this from
        // the loaded record.
        cbAllowTrade.setSelected(true);
        
        scrForm.setLabelFlowLayout(FlowLayout.LEFT);
        scrForm.setLabelWidth(120);
        
        setupMainLayout();
    }
    
    /**
     * Adds the rows in a fixed order, with the domain row first only when requested and
     * preselected with the manager's current domain; controlMgr must already be set.
     */
    private void setForm(boolean bIncludeDomain) {
        if (bIncludeDomain) {
            scrForm.addRow(lblDomainCode,cboDomainCode);
            cboDomainCode.setSelectedKey(controlMgr.getDomainCode());
        }
        
        scrForm.addRow(lblCode,jtfCode);
        scrForm.addRow(lblName,jtfName);
        scrForm.addRow(lblFullName,jtfFullName);
        scrForm.addRow(lblType,cboType);
        scrForm.addRow(lblAllow,cbAllowTrade);
        scrForm.addRow(lblBID,jtfBID);
        scrForm.addRow(lblBIC,jtfBIC);
        scrForm.addRow(lblAttn,jtfAttn);
        scrForm.addRow(lblAddress_Building,jtfAddress_Building);
        scrForm.addRow(lblAddress_Street,jtfAddress_Street);
        scrForm.addRow(lblAddress_City,jtfAddress_City);
        scrForm.addRow(lblPhone,jtfPhone);
        scrForm.addRow(lblFax,jtfFax);
        scrForm.addRow(lblRemark,jtfRemark);
        
        scrForm.repaint();
        
        // Clears the panel and reattaches the scroll form and button panel so the container is
        // laid out again with the new rows.
        this.removeAll();
        setupMainLayout();
        this.repaint();
    }
    
    /**
     * Form in the centre, buttons along the bottom; jbInit and setForm both call it after the
     * panel is emptied or newly built.
     */
    public void setupMainLayout() {
        this.setLayout(new BorderLayout());
        this.add(scrForm, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }

    /**
     * Passing a single null argument makes the full init open the add screen.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.init(frame, controlMgr, new Object[]{null});
    }
    
    /**
     * Steps run in order: the type list is loaded before a record can select a type, rows are
     * added before the screens refresh, and the font is set last so it reaches every added
     * component.
     */
    public void init(Frame frame, ControlManager controlMgr, Object... args)
        throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        // args[0] must be a String or null; an empty argument array would fail here with an index
        // error.
        this.sPartyCode = (String)args[0];
        refreshSetting();
        TableDefinition tblDef = controlMgr.getTableDefinition();
        
        // column indexes of dbo.tblParty
        jtfCode.init(tblDef.new dbo_tblParty(2), true, null, false);
        jtfName.init(tblDef.new dbo_tblParty(3), false, null, false);
        jtfFullName.init(tblDef.new dbo_tblParty(4), false, new Boolean(false), false);
        
        jtfBID.init(tblDef.new dbo_tblParty(14), false, null, false);
        jtfBIC.init(tblDef.new dbo_tblParty(15), false, null, false);
        jtfAttn.init(tblDef.new dbo_tblParty(13), false, null, false);
        jtfAddress_Building.init(tblDef.new dbo_tblParty(8), false, null, false);
        jtfAddress_Street.init(tblDef.new dbo_tblParty(9), false, null, false);
        jtfAddress_City.init(tblDef.new dbo_tblParty(10), false, null, false);
        jtfPhone.init(tblDef.new dbo_tblParty(11), false, null, false);
        jtfRemark.init(tblDef.new dbo_tblParty(7), false, null, false);
        jtfFax.init(tblDef.new dbo_tblParty(12), false, null, false);

        // Only in mode 2 is the domain list loaded and the domain row shown; in every other mode
        // the form has no domain row.
        if (controlMgr.getMode() == 2){
            cboDomainCode.setData(controlMgr.getDomainList());
            setForm(true);
        }else{
            setForm(false);
        }
        if (this.sPartyCode == null)
            refreshAddScreen();
        else
            refreshEditScreen();
        this.setPanelFont(
            PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
    }

    private void refreshSetting() throws Exception {
        // The combo keys on nType and displays sDescription, so later selections and reads use
        // nType values.
        cboType.setData(controlMgr.getTypeWorker().getPartyTypeList(-1), "nType", "sDescription");
    }

    private void refreshAddScreen() throws Exception {
        // When the user lacks the add function the method returns before any button or field state
        // is set or nSaved is reset.
        if(!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Party_Add)) return;
        btnSaveAdd.setEnabled(true);
        btnSaveAdd.setVisible(true);
        btnSaveEdit.setEnabled(false);
        btnSaveEdit.setVisible(false);
        // The domain combo is shown but never editable on either screen, so it only displays the
        // manager's domain.
        cboDomainCode.setEnabled(false);
        cboDomainCode.setVisible(true);
        jtfCode.setEnabled(true);
        jtfCode.setVisible(true);
        jtfName.setEnabled(true);
        jtfName.setVisible(true);
        jtfFullName.setEnabled(true);
        jtfFullName.setVisible(true);
        cboType.setEnabled(true);
        cboType.setVisible(true);
        jtfBID.setEnabled(true);
        jtfBID.setVisible(true);
        jtfBIC.setEnabled(true);
        jtfBIC.setVisible(true);
        jtfAttn.setEnabled(true);
        jtfAttn.setVisible(true);
        jtfRemark.setEnabled(true);
        jtfRemark.setVisible(true);
        jtfAddress_Building.setEnabled(true);
        jtfAddress_Building.setVisible(true);
        jtfAddress_Street.setEnabled(true);
        jtfAddress_Street.setVisible(true);
        jtfAddress_City.setEnabled(true);
        jtfAddress_City.setVisible(true);
        jtfPhone.setEnabled(true);
        jtfPhone.setVisible(true);
        jtfFax.setEnabled(true);
        jtfFax.setVisible(true);
        
        // A freshly opened screen counts as not saved.
        setSaveResult(false);
    }

    private void refreshEditScreen() throws Exception{
        if(!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Party_Edit)) return;
        btnSaveAdd.setEnabled(false);
        btnSaveAdd.setVisible(false);
        btnSaveEdit.setEnabled(true);
        btnSaveEdit.setVisible(true);
        cboDomainCode.setEnabled(false);
        cboDomainCode.setVisible(true);
        // The code cannot change in edit mode because it names the record that manageParty
        // updates.
        jtfCode.setEnabled(false);
        jtfCode.setVisible(true);
            
        // Only the first returned row is used; if there is none the fields keep their current
        // contents and the screen still opens.
        FXResultSet rsPartyInfo = controlMgr.getPartyWorker().getParty(sPartyCode);
        if (rsPartyInfo.next()){
            jtfCode.setText(rsPartyInfo.getString("sPartyCode"));
            jtfName.setText(rsPartyInfo.getString("sPartyName"));
            jtfFullName.setText(rsPartyInfo.getString("sPartyFullName"));
            cbAllowTrade.setSelected(rsPartyInfo.getBoolean("bAllowTrade"));
            jtfBID.setText(rsPartyInfo.getString("sBID"));
            jtfBIC.setText(rsPartyInfo.getString("sBIC"));
            jtfAttn.setText(rsPartyInfo.getString("sAttn"));
            // The type is selected by the string form of the integer key, matching the nType keys
            // loaded in refreshSetting.
            cboType.setSelectedKey(rsPartyInfo.getInteger("nType").toString());
            jtfAddress_Building.setText(rsPartyInfo.getString("sAddressBuilding"));
            jtfAddress_Street.setText(rsPartyInfo.getString("sAddressStreet"));
            jtfAddress_City.setText(rsPartyInfo.getString("sAddressCity"));
            jtfPhone.setText(rsPartyInfo.getString("sPhone"));
            jtfFax.setText(rsPartyInfo.getString("sFax"));
            jtfRemark.setText(rsPartyInfo.getString("sRemark"));
        }
        setSaveResult(false);
    }
    
    /**
     * validateForm runs first because it also trims the fields whose values are sent below;
     * nothing is sent unless the user answers Yes.
     */
    private void addEditParty(int nAction) throws Exception {
        if (!validateForm(nAction))
            return;
        if (nAction != ACTION_ADD && nAction != ACTION_EDIT )
            return ; 
        int nConfirm = JOptionPane.showConfirmDialog(
            this, "Are you sure to " + 
                (nAction == ACTION_ADD ? "add" : "edit") +
                " party?", "Confirm Save?", JOptionPane.YES_NO_OPTION);
        if (nConfirm == JOptionPane.YES_OPTION) {
            String sPartyCode = jtfCode.getText();
            String sPartyName = jtfName.getText();
            String sPartyFullName = jtfFullName.getText();
            // The checkbox is sent as 1 for checked and 0 for unchecked.
            int nAllowTrade = cbAllowTrade.isSelected() ? 1 : 0;
            int nPartyType = cboType.getSelectedIntKey(); 
            String sBID = jtfBID.getText();
            String sBIC = jtfBIC.getText();
            String sAttn = jtfAttn.getText();
            String sBuilding = jtfAddress_Building.getText();
            String sStreet = jtfAddress_Street.getText();
            String sCity = jtfAddress_City.getText();
            String sPhone = jtfPhone.getText();
            String sFax = jtfFax.getText();
            String sRemark = jtfRemark.getText();
                        
            FXResultSet ret = controlMgr.getPartyWorker().manageParty(nAction, sPartyCode, sPartyName, sPartyFullName, nAllowTrade, nPartyType, sBID , sBIC, sAttn, sBuilding, sStreet, sCity, sPhone, sFax, sRemark);
            // The server's message is always shown and nSaved becomes true, but the dialog closes
            // only when nResult is 1. For example, nResult 0 with a message shows that message and
            // leaves the form open for correction.
            if (ret.next()) {
                int result = ret.getInt("nResult");
                String sResult = ret.getString("sResult");
                JOptionPane.showMessageDialog(
                    this, sResult, "Result updating party detail", 
                    JOptionPane.INFORMATION_MESSAGE);
                setSaveResult(true);
                if (result == 1)
                    Helper.disposeParentDialog(this);
            } else {
                // With no result row nSaved is left unchanged and the dialog stays open.
                JOptionPane.showMessageDialog(this, "Unknown Return Result");
            }
        }
    }

    /**
     * Trims fields in place, so the saved values are the trimmed ones; Broker ID, BIC and Attn are
     * not trimmed. The checks stop at the first failure. For example, the code " ab;c " becomes
     * "ab;c", passes the empty checks and fails on ';'.
     */
    private boolean validateForm(int nAction) throws Exception{
        jtfCode.setText(jtfCode.getText().trim());
        jtfName.setText(jtfName.getText().trim());
        jtfFullName.setText(jtfFullName.getText().trim());
        jtfAddress_Building.setText(jtfAddress_Building.getText().trim());
        jtfAddress_City.setText(jtfAddress_City.getText().trim());
        jtfAddress_Street.setText(jtfAddress_Street.getText().trim());
        jtfPhone.setText(jtfPhone.getText().trim());
        jtfFax.setText(jtfFax.getText().trim());
        jtfRemark.setText(jtfRemark.getText().trim());
        if (jtfCode.getText().length() < 1) {
            JOptionPane.showMessageDialog(this, "Please enter the party code", "Party Code", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (jtfName.getText().length() < 1) {
            JOptionPane.showMessageDialog(this, "Please enter the Party Name(Report)", "Party Name(Report)", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (jtfFullName.getText().length() < 1) {
            JOptionPane.showMessageDialog(this, "Please enter the Party Name(Full)", "Party Name(Full)", JOptionPane.ERROR_MESSAGE);
            return false;
        }        
        if (jtfCode.getText().indexOf(";")!=-1){
            JOptionPane.showMessageDialog(this, "Party Code cannot contain character ';'", "Party Code", JOptionPane.ERROR_MESSAGE);
            jtfCode.requestFocus();
            return false;
        }
        // A type must be chosen as judged by GESComboBox, otherwise focus moves to the combo.
        if (!cboType.isSelectedValid()){
            JOptionPane.showMessageDialog(this, "Please select 'Party Type'", "Party Type", JOptionPane.ERROR_MESSAGE);
            cboType.requestFocus();
            return false;
        }
        return true;
    }
    
    private void setSaveResult(boolean saved) {
	    nSaved = saved ? 1 : 0;
    }
    
    public boolean isSaved() {
	    return nSaved == 1;
    }
    
    public void focusLost(FocusEvent e) {
    }

    /**
     * Takes the bounds of the focused component's grandparent, shifts them down by pnlForm's y
     * offset and scrolls the viewport so that area is visible.
     */
    public void focusGained(FocusEvent e) {
        java.awt.Component co = e.getComponent();
        java.awt.Rectangle r = co.getParent().getParent().getBounds();
        r.y += pnlForm.getBounds().y;
        scrForm.getViewport().scrollRectToVisible(r);
        scrForm.repaint();
    }

    /**
     * Writes the trimmed code back to the field and skips the lookup for an empty code; any error
     * is reported through Helper.error rather than rethrown, so focus handling carries on.
     */
    private void validatePartyCode() {
        try {
	        
            String sPartyCode = jtfCode.getText().trim();
            jtfCode.setText(sPartyCode);
            if (sPartyCode.length() > 0 && 
                controlMgr.getPartyWorker().isPartyCodeExists(sPartyCode)){
                // Focus goes back to the code field and its text is selected, so the user can type
                // over the duplicate right after closing the message.
                jtfCode.requestFocusInWindow();
                jtfCode.selectAll();
                JOptionPane.showMessageDialog(
		            this, "Party Code " + sPartyCode + 
		                " is already used.");
	        }
        } catch (Throwable err) {
            Helper.error(this, "Error checking Party Code existence", err, log);
        }
    }

    /**
     * Dispatches on the event source. A null or unknown source raises NoSuchMethodError, which is
     * caught below and only printed; other failures are reported with the source component's name.
     */
    public void actionPerformed(ActionEvent e) {
        try {
	        if (e.getSource() != null) {
		        Object eSource = e.getSource();
		        if (eSource.equals(btnSaveAdd))
		            addEditParty(ACTION_ADD);
		        else if (eSource.equals(btnSaveEdit))
		            addEditParty(ACTION_EDIT);
		        else if (eSource.equals(btnCancel))
		        {
		            // Clears the flag so a caller checking isSaved after Cancel sees false, even
		            // after an earlier save attempt.
		            setSaveResult(false);
		            Helper.disposeParentDialog(this);
		        }
		        else 
		            throw new NoSuchMethodError();
	        }
	        else
		        throw new NoSuchMethodError();
        } catch (NoSuchMethodError err) {
            System.err.println(e);
            err.printStackTrace();
        } catch (Throwable err) {
            Helper.error(
		        this, 
		        "Error in " + ((JComponent)e.getSource()).getName(), err, log);
        }
    }
    
    /**
     * Sets the domain combo to whatever domain the ControlManager now reports.
     */
    public void refreshUIOnDomainChange() {
        this.cboDomainCode.setSelectedKey(controlMgr.getDomainCode());
    }
    
}
