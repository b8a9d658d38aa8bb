/*
 * A Swing panel that asks the backend email worker to create draft statement reminder emails for a
 * string of client codes, using one of two reminder types picked by radio button. The constructor
 * builds and lays out the components. The three-argument init then stores the manager and client
 * codes that generate later reads. actionPerformed sends Create to generate and Cancel to closing
 * the parent dialog. A successful creation sets bGenerated before the dialog is disposed, so the
 * caller can check isGenerated afterwards.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class PanelEmailReminder extends IFXPanelPM implements ActionListener{
	
	/**
	 * Type codes passed as nType to createEmailStatementReminder; generate picks 4 when the
	 * movement radio button is selected and 5 otherwise.
	 */
	public static final int REMINDER_TYPE_MOVEMENT_STATEMENT = 4; 
	public static final int REMINDER_TYPE_MONTHLY_STATEMENT = 5; 
	private static final Logger log = Logger.getLogger("ClientManage UI");
	
	/**
	 * Becomes true only when the backend returns nResult 1; it stays false after Cancel, a
	 * declined confirmation or any failure.
	 */
	private boolean bGenerated;
	
	private Frame frame;
	private ControlManager controlMgr;
	/**
	 * Passed as-is to the email worker; this panel never parses or checks it.
	 */
	private String sClientCodeArr;
	
	private JPanel pnlMain = null;
	private JPanel pnlControl = null;
	
	private JRadioButton jrbMovementStatement = new JRadioButton("Consolidated Statement of Accounts");
	private JRadioButton jrbMonthlyStatement = new JRadioButton("Consolidated Monthly Statement of Accounts");
	private ButtonGroup btnGrpType = new ButtonGroup();
	
	private JButton btnCreate = new JButton();
	private JButton btnCancel = new JButton();

	
	public PanelEmailReminder() {
        try {
            // jbInit must run first because setupMainLayout adds pnlMain and pnlControl, which
            // jbInit creates; any exception is only printed, leaving the panel partly built.
            jbInit();
            setupMainLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	private void jbInit() throws Exception{
		
		// The group makes the two choices mutually exclusive, and preselecting the movement
		// statement means one type is always chosen.
		btnGrpType.add(jrbMovementStatement);
		btnGrpType.add(jrbMonthlyStatement);
		jrbMovementStatement.setSelected(true);
		
    	btnCreate.setText("Create");
    	btnCreate.setIcon(Helper.getImageIconGenerate(this.getClass()));
    	// Both buttons share this listener, and actionPerformed tells them apart by event source,
    	// not by action command.
    	btnCreate.addActionListener(this);
    	
    	btnCancel.setText("Cancel");
    	btnCancel.setActionCommand("Cancel");
    	btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
    	btnCancel.addActionListener(this);
    	
    	//main panel
        pnlMain = new JPanel();
        pnlMain.setLayout(new GridBagLayout());
        pnlMain.setBorder(new TitledBorder(""));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        pnlMain.add(jrbMovementStatement, c);
        
        c.gridy++;
        pnlMain.add(jrbMonthlyStatement, c);
        
        pnlControl = new JPanel();
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(this.btnCreate);
        pnlControl.add(this.btnCancel);
	}

	@Override
	public void setupMainLayout() {
        this.setLayout(new BorderLayout());
        this.add(pnlMain, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		
	}

	public void init(Frame frame, ControlManager controlMgr, String sClientCodeArr) throws Exception{
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.sClientCodeArr = sClientCodeArr;
		
		// The fields are assigned before this check, so they are stored whatever the authorisation
		// outcome.
		if(!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client)){
        	return;
        }	
	}
	
	public boolean isGenerated(){
		return this.bGenerated;
	}
	
	private void generate(){
		try{
			// Any answer but Yes, including closing the dialog, returns without calling the
			// backend.
			if(JOptionPane.showConfirmDialog(this, "Are you sure to create draft(s)", "Confirm?", JOptionPane.YES_NO_OPTION)!= JOptionPane.YES_OPTION){
				return;
			}
			
			int nType = (jrbMovementStatement.isSelected()? REMINDER_TYPE_MOVEMENT_STATEMENT: REMINDER_TYPE_MONTHLY_STATEMENT);
			FXResultSet rst = controlMgr.getEmailWorker().createEmailStatementReminder(controlMgr.getSessionID(), sClientCodeArr, nType);
			
			// Only the first row is read: sResult is shown to the user, and nResult 1 marks
			// success; any other value leaves the dialog open for another try.
			if(rst.next()){
				String sResult = rst.getString("sResult");
				JOptionPane.showMessageDialog(this, sResult, "Result creating email reminder", JOptionPane.INFORMATION_MESSAGE);
				
				if(rst.getInt("nResult") == 1){
					this.bGenerated = true;
					Helper.disposeParentDialog(this);
				}
			}
			else{
				JOptionPane.showMessageDialog(this, "Unknown Error Occured", "Result creating email reminder", JOptionPane.INFORMATION_MESSAGE);
			}
		} 
        catch(Exception ex){
        	// Failures from the backend call or reading the result are reported and logged here
        	// instead of propagating to the event thread.
        	Helper.error(this, ex.getMessage(), ex, log);
        }
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(btnCreate)){
			generate();
		}
		else if(e.getSource().equals(btnCancel)){
			Helper.disposeParentDialog(this);
		}
	}

}
