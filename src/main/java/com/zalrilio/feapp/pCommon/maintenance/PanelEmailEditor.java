/*
 * Lets a user view or write an email and submit it through the email worker. A caller builds the
 * panel and calls the three-argument init with a mode, which makes the fields editable only in
 * MODE_NEW; setValues may then fill in the fields and the type. Send checks the From and To
 * addresses, asks for confirmation, passes every field plus the session ID and type to
 * createEmail, shows the returned result text and closes the dialog. One actionPerformed handles
 * both buttons by checking which one sent the event.
 */
package com.zalrilio.feapp.pCommon.maintenance;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

public class PanelEmailEditor extends IFXPanelPM implements ActionListener{
	/**
	 * Passed to Helper.error when sending fails.
	 */
	private static final Logger log = Logger.getLogger("Email UI");
	
	/**
	 * Only MODE_NEW is compared in this class, where it makes the fields editable; any other mode
	 * passed to init leaves them read-only.
	 */
	public static final int MODE_VIEW = 1;
	public static final int MODE_NEW = 2;
	public static final int MODE_TEMPLATE = 3;
	public static final int MODE_SEND = 4;

	private Frame frame;
	/**
	 * Set by both init methods and read by sendEmail for the worker and session ID.
	 */
	private ControlManager controlMgr;
	
	private JButton btnSend = new JButton();
	private JButton btnCancel = new JButton();
	
	private JPanel pnlMain = new JPanel();
	private JPanel pnlControl = new JPanel();
	
	private JTextField jtfTo = new JTextField();
	private JTextField jtfCc = new JTextField();
	private JTextField jtfBcc = new JTextField();
	private JTextField jtfFrom = new JTextField();
	private JTextField jtfSubject = new JTextField();
	private JTextPane jtpContent = new JTextPane();	
	
	JScrollPane scrContent = null;

	/**
	 * Stays -1 until setValues is called, and is passed as the last argument to createEmail.
	 */
	private int nType = -1;
	/**
	 * The constructor never calls setEditable, so the fields keep Swing's default editable state
	 * until the three-argument init runs.
	 */
	private int nMode  = MODE_NEW;
	
	
	public PanelEmailEditor() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		btnSend.setText("Send");
		btnSend.setIcon(Helper.getImageIconTick(this.getClass()));
		btnSend.addActionListener(this);
		
		btnCancel.setText("Cancel");
		btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
		btnCancel.addActionListener(this);
		
		Helper.setTextFieldProp(jtfFrom, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");
		Helper.setTextFieldProp(jtfTo, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");
		Helper.setTextFieldProp(jtfCc, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");
		Helper.setTextFieldProp(jtfBcc, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email");
		// Gets a fixed 500x25 preferred size because, unlike the address fields, it isn't set up
		// through setTextFieldProp.
		jtfSubject.setPreferredSize(new Dimension(500, 25));
		
		pnlMain.setLayout(new GridBagLayout());
		pnlMain.setBorder(new TitledBorder(""));		
		
		// first group: info fields
		GridBagConstraints c = new GridBagConstraints();							
		
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		pnlMain.add(new JLabel("From: "), c);
		c.gridx++;
		pnlMain.add(jtfFrom, c);
		
		c.gridy++;c.gridx = 0;
		pnlMain.add(new JLabel("To: "), c);
		c.gridx++;
		pnlMain.add(jtfTo, c);
		
		c.gridy++;c.gridx = 0;
		pnlMain.add(new JLabel("Cc: "), c);
		c.gridx++;
		pnlMain.add(jtfCc, c);
		
		c.gridy++;c.gridx = 0;
		pnlMain.add(new JLabel("Bcc: "), c);
		c.gridx++;
		pnlMain.add(jtfBcc, c);
		
		c.gridy++;c.gridx = 0;
		pnlMain.add(new JLabel("Subject: "), c);
		c.gridx++;
		pnlMain.add(jtfSubject, c);		
		
		c.gridy++;c.gridx = 0;
		scrContent = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrContent.getViewport().setView(jtpContent);
		scrContent.setPreferredSize(new Dimension(500, 500));
		jtpContent.setPreferredSize(new Dimension(500, 500));
		jtpContent.setAutoscrolls(false);
		// With HTML content, setText in setValues parses sContent as HTML, and getText in
		// sendEmail returns the document's HTML markup rather than plain text.
		jtpContent.setContentType("text/html");
		
		pnlMain.add(new JLabel("Content"), c);
		c.gridx++;
		pnlMain.add(scrContent, c);
		
		pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlControl.add(btnSend);	
		pnlControl.add(Box.createHorizontalStrut(5));
		pnlControl.add(btnCancel);
		
		setupMainLayout();		
	}
	
	/**
	 * Only the form sits inside the scroll pane, so the buttons in SOUTH stay visible however far
	 * the form is scrolled.
	 */
	public void setupMainLayout(){
		setLayout(new BorderLayout());
		
		JScrollPane jspMain = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);		
		jspMain.getViewport().setView(pnlMain);
		
		add(jspMain, BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}	

	/**
	 * Stores the references and checks permission but doesn't change the fields' editable state.
	 */
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
				
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this,
				FunctionConst.Maintenance_Email))
			return;
	}
	
	/**
	 * MODE_VIEW (1), for example, gives setEditable(false); if permission is refused, the method
	 * returns before the editable state is changed.
	 */
	public void init(Frame frame, ControlManager controlMgr, int nMode) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.nMode = nMode;
		
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this,
				FunctionConst.Maintenance_Email))
			return;
		
		setEditable(nMode == MODE_NEW);
		refreshButtonStatus();
	}
	
	public void refreshButtonStatus(){
		
	}
	
	public void setValues(String sFrom, String sTo, String sCc, String sBcc, String sSubject, String sContent, String sRemarks, int nType){
		jtfFrom.setText(sFrom);
		jtfTo.setText(sTo);
		jtfCc.setText(sCc);
		jtfBcc.setText(sBcc);
		jtfSubject.setText(sSubject);
		
		this.nType = nType;
		
		jtpContent.setText(sContent);
		// Moves the caret to the start after replacing the text, so the view opens at the top of
		// long content.
		jtpContent.setCaretPosition(0);
	}
	
	public void setEditable(boolean bEditable){
		jtfFrom.setEditable(bEditable);
		jtfTo.setEditable(bEditable);
		jtfCc.setEditable(bEditable);
		jtfBcc.setEditable(bEditable);
		jtfSubject.setEditable(bEditable);
		jtpContent.setEditable(bEditable);
	}
	
	/**
	 * Trims every field except the content, and checks only From and To, each with a warning that
	 * stops the send. Cc and Bcc go through unchecked, and the eighth argument is null. If the
	 * worker returns a row, its sResult is shown and the dialog closes; with no row, a warning
	 * appears and the dialog stays open.
	 */
	private void sendEmail() throws Exception{
		String sFrom = jtfFrom.getText().trim();
		String sTo = jtfTo.getText().trim();
		String sCc = jtfCc.getText().trim();
		String sBcc = jtfBcc.getText().trim();
		String sSubject = jtfSubject.getText().trim();
		String sContent = jtpContent.getText();
		
		if(!Helper.validEmailFormat(sFrom)){
			JOptionPane.showMessageDialog(this, "Cannot proceed with invalid sender email address", "Invalid email address", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(!Helper.validEmailFormat(sTo)){
			JOptionPane.showMessageDialog(this, "Cannot proceed with invalid receiver email address", "Invalid email address", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (JOptionPane.showConfirmDialog(this, "Are you sure to send?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	    	return;
		
		FXResultSet rst = null;
		rst = controlMgr.getEmailWorker().createEmail
		(controlMgr.getSessionID(),
				sFrom, 
				sTo, 
				sCc, 
				sBcc, 
				sSubject, 
				sContent,
				null,
				nType);
		
		if(rst.next()){
			String sResult = rst.getString("sResult");
			JOptionPane.showMessageDialog(this, sResult, "Result", JOptionPane.INFORMATION_MESSAGE);
			Helper.disposeParentDialog(this);
		}
		else
			JOptionPane.showMessageDialog(this, "Unknown Error Occured", "Result", JOptionPane.WARNING_MESSAGE);
		
	}
	
	/**
	 * Buttons are told apart by identity; any error from sendEmail is shown through Helper.error
	 * and leaves the panel open.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == btnSend){
			try{
				sendEmail();
			}catch(Exception ex){
				Helper.error(this, "Error sending email", ex, log);
			}
		}
		else if(e.getSource() == btnCancel){
			Helper.disposeParentDialog(this);
		}
	}
}
