/*
 * Shows one user's access settings in a form and saves the edited values through the user worker.
 * The constructor only builds the layout. The three-argument init stores the frame, manager and
 * user ID, checks edit permission, fills the access-type list and then loads the user's row into
 * the combo box and check boxes. Save asks for confirmation, sends the selected access type and
 * check-box states for the same user ID, closes the parent dialog and switches to "UserListView".
 * The three-argument init must run before Save, because saving reads the manager and user ID it
 * sets.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelUserSettingManage extends IFXPanelPM implements FocusListener{
	
	/**
	 * Passed to Helper.error when saving fails.
	 */
	private static final Logger log = Logger.getLogger("UserSetting UI");
	
	private static final int SYSTEM_ACCESS_TYPE_ALL = 0;
	private static final int SYSTEM_ACCESS_TYPE_IBOANDDS = 1;
	private static final int SYSTEM_ACCESS_TYPE_IFXBROKER = 2;
	
	private JButton btnSave = new JButton();
	private JButton btnCancel = new JButton();
	private JPanel pnlControl = new JPanel();
	private JTextField jtfUser = new JTextField();
	/**
	 * User ID given to the three-argument init, used both to load the row and as the key when
	 * saving; null until that init runs.
	 */
	private String sUser;
	
	private JPanel pnlUserSettings = new JPanel();
	/**
	 * Its keys are the nType values loaded by refreshAccessTypeFilter, and Save reads the
	 * selection back as an int.
	 */
	private GESComboBox cboAccessType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
	
	private JCheckBox cbIPRestrict = new JCheckBox();
	private JCheckBox cbClientRestrict = new JCheckBox();
	private JCheckBox cbFundRestrict = new JCheckBox();
	/**
	 * Never preset from the loaded row, so it starts unchecked and Save sends true only when the
	 * user ticks it.
	 */
	private JCheckBox cbClearLoginFailCount = new JCheckBox();
	
	/**
	 * Layout errors are only printed, so a failure in jbInit can leave the panel partly built.
	 */
	public PanelUserSettingManage() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row resets gridx to 0 for its label and then increments it for each control to the
	 * right.
	 */
	private void jbInit() throws Exception {
		btnSave.setText("Save");
		btnSave.setIcon(Helper.getImageIconSave(this.getClass()));
		btnSave.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btnSave_actionPerformed(e);
			}
		});
		
		btnCancel.setText("Close");
		btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btnCancel_actionPerformed(e);
			}
		});
		
		jtfUser.setEditable(false);
		
		Helper.setTextFieldProp(jtfUser,"User ID", JTextFieldLimitDoc.TEXT, "User ID", "User ID");
		Helper.setDisplayDimension(cboAccessType, "BUTTON_WIDTH_L200", "BUTTON_WIDTH_L200");
		
		pnlUserSettings.setLayout(new GridBagLayout());
		pnlUserSettings.setBorder(new TitledBorder(""));
		
		cbIPRestrict.setText(" IP");
		cbClientRestrict.setText(" Client");
		cbFundRestrict.setText(" Product");
		cbClearLoginFailCount.setText("Clear/Unlock");
		
		// first group: user code
		GridBagConstraints c = new GridBagConstraints();							
		
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		pnlUserSettings.add(new JLabel("User: "), c);
		c.gridx++;
		pnlUserSettings.add(jtfUser, c);
		
		// Row 1 is skipped; GridBagLayout gives a row with no components no height, so the access
		// row sits directly under the user row.
		c.gridy++;	c.gridy++;c.gridx = 0;
		pnlUserSettings.add(new JLabel("User Access: "), c);
		c.gridx++;
		pnlUserSettings.add(cboAccessType, c);
		
		c.gridy++;c.gridx = 0;
		pnlUserSettings.add(new JLabel("Login Fail Count: "), c);
		c.gridx++;
		pnlUserSettings.add(cbClearLoginFailCount, c);
		
		// Three check boxes fill columns 1 to 3 here, so this row makes the grid four columns
		// wide.
		c.gridy++;c.gridx = 0;
		pnlUserSettings.add(new JLabel("Restriction: "), c);
		c.gridx++;
		pnlUserSettings.add(cbIPRestrict, c);
		c.gridx++;
		pnlUserSettings.add(cbClientRestrict, c);
		c.gridx++;
		pnlUserSettings.add(cbFundRestrict, c);
		
		pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlControl.add(btnSave);
		pnlControl.add(Box.createHorizontalStrut(5));
		pnlControl.add(btnCancel);
		
		setupMainLayout();		
	}
	
	/**
	 * Does nothing, so a caller must use the three-argument form for the panel to load any data.
	 */
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
	}

	/**
	 * The fields are set first because the permission check and both loaders read controlMgr; if
	 * permission is refused, the controls stay empty.
	 */
	public void init(Frame frame, ControlManager controlMgr, String sUser) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.sUser = sUser;

		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User, FunctionConst.Entity_User_Edit))
			return;
		
		setComponent();
		// The choices must be loaded before refreshUserSettings, so that setSelectedKey can find
		// the user's key among them.
		refreshAccessTypeFilter();
		
		refreshUserSettings();
	}
	
	// refresh the system access type list in the combobox
	private void refreshAccessTypeFilter() throws Exception{

		// query for Access Type list
		cboAccessType.setData
		(controlMgr.getTypeWorker()
				.getUserAccessTypeList(-1),"nType","sDescription");
				
	}
	
	/**
	 * Reads only the first row, and with no row the controls keep their defaults; the int access
	 * type becomes a string key, e.g. 3 becomes "3".
	 */
	private void refreshUserSettings() throws Exception{

		FXResultSet rst = controlMgr.getUserWorker().getUser
  		(controlMgr.getSessionID(), sUser);
		if (rst.next()) {
			jtfUser.setText(rst.getString("sUser"));
			cboAccessType.setSelectedKey(String.valueOf(rst.getInt("nAccessType")));
			rst.getInt("nLoginFailCount");
			int nAccessType = rst.getInt("nAccessType");
			rst.getBoolean("bAccountLocked");
			boolean bIPRestrict = rst.getBoolean("bIPRestrict");
			boolean bClientRestrict = rst.getBoolean("bClientRestrict");
			boolean bFundRestirct =rst.getBoolean("bFundRestrict");
			cboAccessType.setSelectedKey(String.valueOf(nAccessType));
			cbIPRestrict.setSelected(bIPRestrict);
			cbFundRestrict.setSelected(bFundRestirct);
			cbClientRestrict.setSelected(bClientRestrict);
		}	

	}
	
	private void setComponent(){
		
	}
	
	/**
	 * Any answer but Yes returns without saving. The IP-pattern and branch-code allow lists are
	 * sent as null. After the call, the dialog is closed and the list view shown.
	 */
	private void manageUserSettings() throws Exception{
		if (JOptionPane.showConfirmDialog(this, "Are you sure to save?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	    	return;
		
		int nAccessType = cboAccessType.getSelectedIntKey();
		boolean bClearFailCount = cbClearLoginFailCount.isSelected();
		boolean bFundRestrict = cbFundRestrict.isSelected();
		boolean bClientRestrict = cbClientRestrict.isSelected();
		boolean bIPRestrict = cbIPRestrict.isSelected();
		String sIPPatternAllowList = null;
		String sBranchCodeAllowList = null;

				
		
		FXResultSet rst = 
			controlMgr.getUserWorker().manageUserSettings
	  		(sUser,bClearFailCount, 
	  				nAccessType, 
	  				bIPRestrict, 
	  				bClientRestrict,
	  				bFundRestrict,
	  				sIPPatternAllowList,
	  				sBranchCodeAllowList);
		
		if (rst.next()) {
		}
		Helper.disposeParentDialog(this);
		controlMgr.getApplet().showFrame("UserListView");
	}
	
	public void setupMainLayout(){
		setLayout(new BorderLayout());
		
		add(pnlUserSettings, BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}
	
	/**
	 * Catching Throwable reports any failure through Helper.error, and the dialog stays open
	 * because the close step is never reached.
	 */
	private void btnSave_actionPerformed(ActionEvent e){
		try{
			manageUserSettings();
		}catch(Throwable err){
			Helper.error(this, "Error saving user settings", err, log);
		}
	}
	
	/**
	 * Closes without saving anything.
	 */
	private void btnCancel_actionPerformed(ActionEvent e){
		Helper.disposeParentDialog(this);
	}

	@Override
	public void focusLost(FocusEvent e) {
		
	}

	@Override
	public void focusGained(FocusEvent e) {
		Component co = e.getComponent();
		Rectangle r = co.getParent().getParent().getParent().getBounds();
		r.y += pnlUserSettings.getBounds().y;
	}

	private boolean checkIPFormat(String sIPPatternRestrict) {
		String[] validate = sIPPatternRestrict.split("\\.");
		if(validate.length!=4)
			return false;
		else{
			for(int i=0; i < validate.length; i++){
				if(Integer.parseInt(validate[i])<0 || Integer.parseInt(validate[i])>255)
					return false;
			}	
		}
		return true;
	}
}
