/*
 * Shows a small chooser where the user picks a client type with radio buttons before a client is
 * created. Continue stays disabled until one of the buttons is selected. Continue swaps the
 * chooser for a PanelClientManage started for the chosen type, and Cancel closes the enclosing
 * dialog. init must run first, since it wires the listeners, fills the chooser and installs the
 * layout. isSaved then reports on the management panel once it exists.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.type.ClientType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PanelClientAdd extends IFXPanel implements ActionListener {
	private Frame frame;
	private ControlManager controlMgr; 
	private JRadioButton jrbIndividual = new JRadioButton("Individual");
	private JRadioButton jrbJoint = new JRadioButton("Joint");
	private JRadioButton jrbCorporation = new JRadioButton("Corporation");
	private JRadioButton jrbTrust = new JRadioButton("Trust");
	private ButtonGroup btnGrpClientType = new ButtonGroup(); 
	private JButton btnAdd = new JButton("Continue");
	private JButton btnCancel = new JButton("Cancel");
	private JPanel pnlTypeSelectView = new JPanel();
	private PanelClientManage pnlClientManage;

	@Override
	public void setupMainLayout() {
		// The fixed preferred size is kept after the swap, so the management panel is shown in the
		// same space as the chooser.
		setPreferredSize(new Dimension(670, 800));
		
		setLayout(new BorderLayout());
		add(pnlTypeSelectView, BorderLayout.CENTER);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;

		jrbIndividual.setActionCommand("Individual");
		jrbJoint.setActionCommand("Joint");
		jrbCorporation.setActionCommand("Corporation");
		jrbCorporation.setActionCommand("Trust");
		btnAdd.setActionCommand("Continue");
		btnAdd.addActionListener(this);
		btnCancel.setActionCommand("Cancel");
		btnCancel.addActionListener(this);

		// All four radio buttons get this listener, including Trust when it is not shown, so any
		// click re-evaluates the Continue button.
		jrbIndividual.addActionListener(this);
		jrbJoint.addActionListener(this);
		jrbCorporation.addActionListener(this);
		jrbTrust.addActionListener(this);
		
		btnGrpClientType.add(jrbIndividual);
		btnGrpClientType.add(jrbJoint);
		btnGrpClientType.add(jrbCorporation);
		// the trust client type is only offered when its feature is enabled
		if(controlMgr.isFeatureEnabled(10003)) btnGrpClientType.add(jrbTrust);

		pnlTypeSelectView.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;
		pnlTypeSelectView.add(jrbIndividual, c);
		c.gridy++;
		pnlTypeSelectView.add(jrbJoint, c);
		c.gridy++;
		pnlTypeSelectView.add(jrbCorporation, c);
		c.gridy++;
		if(controlMgr.isFeatureEnabled(10003)){
			pnlTypeSelectView.add(jrbTrust, c);
			c.gridy++;
		}
		pnlTypeSelectView.add(btnAdd, c);
		c.gridx++;
		pnlTypeSelectView.add(btnCancel, c);
		
		// No radio button is selected at this point, so Continue starts disabled.
		setComponent();
		setupMainLayout();
	}

	public boolean isSaved(){
		// Until Continue has created the management panel, nothing can have been saved.
		if(pnlClientManage == null)
			return false;
		return pnlClientManage.isSaved();		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String sCommand = e.getActionCommand();
		Object o = e.getSource();
		// Radio clicks are matched by event source before any command string is compared, so the
		// radio buttons' action commands never reach the Continue or Cancel branches. Those two
		// commands are compared case-insensitively.
		if (o.equals(jrbIndividual) || o.equals(jrbJoint) || o.equals(jrbCorporation) || o.equals(jrbTrust)) {
			setComponent(); 
		} else if ("Continue".equalsIgnoreCase(sCommand)) {
			ClientType clientType;
			if (jrbIndividual.isSelected())
				clientType = ClientType.INDIVIDUAL;
			else if (jrbJoint.isSelected())
				clientType = ClientType.JOINT;
			else if (jrbCorporation.isSelected())
				clientType = ClientType.CORPORATION;
			else if (jrbTrust.isSelected())
				clientType = ClientType.TRUST;
			else
				clientType = ClientType.UNDEFINED;
			try {
				switchToMange(clientType);
			} catch (Exception ex) {
				// A failure while building the management panel leaves the chooser in place and
				// reports it in a dialog.
				JOptionPane.showMessageDialog(this, "Error adding new client", "Error", JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		} else if ("Cancel".equalsIgnoreCase(sCommand)) {
			Helper.disposeParentDialog(this);	
		}
	}
	
	/**
	 * Creates a new management panel on every call and replaces the chooser in the centre slot.
	 * repaint and validate are needed so the swapped component is laid out and drawn.
	 */
	public void switchToMange(ClientType clientType) throws Exception {
		pnlClientManage = new PanelClientManage(frame, controlMgr);
		pnlClientManage.init(frame, controlMgr, clientType);
		remove(pnlTypeSelectView);
		add(pnlClientManage, BorderLayout.CENTER);
		repaint();
		validate();
	}
	
	public void setComponent() {
		// Continue is enabled only while one of the four type buttons is selected.
		btnAdd.setEnabled(jrbIndividual.isSelected() || jrbJoint.isSelected() || jrbCorporation.isSelected() || jrbTrust.isSelected()); 
	}
	
}
