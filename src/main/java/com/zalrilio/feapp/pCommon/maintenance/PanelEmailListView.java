/*
 * Combines three PanelEmailFolder instances under Draft, Trash and Outbox tabs with a shared
 * filter bar above them. Refresh reloads only the tab currently shown: Draft and Trash ask for the
 * draft tray with their folder code and no date range, while Outbox asks for the sent tray bounded
 * by the two date buttons and the chosen status. The date and status filters are visible only
 * while Outbox is selected. Send and Cancel act on rows selected in the Draft tab: after
 * confirmation the IDs are joined into one string and handed to the email worker, its message is
 * shown, and the view reloads on success.
 */
package com.zalrilio.feapp.pCommon.maintenance;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelEmailListView extends IFXPanel implements ActionListener, ChangeListener {

	/**
	 * Action codes for manageDraft; any other value makes it return without doing anything.
	 */
	public static final int ACTION_SEND_DRAFT		= 1;
	public static final int ACTION_CANCEL_DRAFT		= 2;
	
	// basic attributes
	private Frame 				 frame;
	private ControlManager 		 controlMgr;
	private Logger				 log = null;
	
	// widget attributes
	private JPanel				 pnlEmailFilter		   		= null;
	private JPanel				 pnlEmailFilterOption		= null;
	private JTabbedPane 		 tabMain					= new JTabbedPane();
	private PanelEmailFolder  	 pnlEmailFolderDraft	   	= null;
	private PanelEmailFolder	 pnlEmailFolderTrash	   	= null;
	private PanelEmailFolder	 pnlEmailFolderOutbox	   	= null;
	private JPanel				 pnlDraftNavigate			= null;
	private JPanel			 	 pnlDraftControl			= null;
	private JButton			 	 btnDraftCancel				= null;
	private JButton			 	 btnDraftSend				= null;
	private GESComboBox			 cboStatus					= null;
	private GESComboBox			 cboType					= null;
	private JButton			 	 btnRefresh					= null;
	/**
	 * Both date buttons run the same check after a day is picked: if From is after To, the user is
	 * warned and To is moved to From, so From on the 10th and To on the 5th leave both on the
	 * 10th. btnDateTo is read only when the event fires, after both fields exist.
	 */
	protected JCalendarButton  	 btnDateFrom	= new JCalendarButton(){
		public void onDayChange(ActionEvent e) { 
			super.onDayChange(e); 
			if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
				JOptionPane.showMessageDialog(frame,"'From' date must be before or equal to 'To' date");
				btnDateTo.setDate(btnDateFrom.getDate());
				btnDateTo.doClick();
			}
		}
	};	

	protected JCalendarButton  	 btnDateTo	= new JCalendarButton(){
		public void onDayChange(ActionEvent e) { 
			super.onDayChange(e); 
			if (Helper.isAfter(btnDateFrom.getDate(), btnDateTo.getDate())) {
				JOptionPane.showMessageDialog(frame,"'From' date must be before or equal to 'To' date");
				btnDateTo.setDate(btnDateFrom.getDate());
				btnDateTo.doClick();
			}
		}
	};

	public PanelEmailListView() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {
		this.setBounds(new Rectangle(10, 10, 500, 400));
		pnlEmailFolderDraft		 	= new PanelEmailFolder();	
		pnlEmailFolderTrash  	 	= new PanelEmailFolder();
		pnlEmailFolderOutbox    	= new PanelEmailFolder();
		
		// Send and Cancel follow the Draft table's selection through refreshDraftButtonState.
		ListSelectionModel listMod = pnlEmailFolderDraft.getEmailTable().getSelectionModel(); 
		listMod.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e){
					if (!e.getValueIsAdjusting()) 
						refreshDraftButtonState();
				}
			}
		);
		
		pnlEmailFilter          = new JPanel();
		
		pnlDraftControl         = new JPanel();
		// Both combo boxes carry a bold "ALL" entry; only cboStatus is placed in the filter bar.
		cboStatus				 = new GESComboBox(false, "<html><b>-- ALL --</b></html>"); 
		Helper.setDisplayDimension(cboStatus, "DL_BUTTON_WIDTH_L200", "DL_BUTTON_WIDTH_L200");
		cboType					 = new GESComboBox(false, "<html><b>-- ALL --</b></html>"); 
		Helper.setDisplayDimension(cboType, "BUTTON_WIDTH_L300", "BUTTON_WIDTH_L300");
		
		btnDraftSend	 		 = new JButton();
		btnDraftSend.setText("Send");
		btnDraftSend.addActionListener(this);
		btnDraftCancel	 		 = new JButton();
		btnDraftCancel.setText("Cancel");
		btnDraftCancel.addActionListener(this);
		btnRefresh				 = new JButton();
		Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this, Helper.getImageIconRefresh(getClass()), null);
		
		pnlEmailFilterOption     = new JPanel();
		pnlEmailFilterOption.setLayout(new BoxLayout(pnlEmailFilterOption, BoxLayout.X_AXIS));
		pnlEmailFilterOption.add(new JLabel("Date From: "), null);
		pnlEmailFilterOption.add(btnDateFrom);
		pnlEmailFilterOption.add(Box.createHorizontalStrut(10));
		pnlEmailFilterOption.add(new JLabel("Date  To: "), null);
		pnlEmailFilterOption.add(btnDateTo);
		pnlEmailFilterOption.add(Box.createHorizontalStrut(10));
		pnlEmailFilterOption.add(new JLabel("Status:"), null);
		pnlEmailFilterOption.add(Box.createHorizontalStrut(5), null);
		pnlEmailFilterOption.add(cboStatus);
		
		pnlEmailFilter.setBorder(new TitledBorder(""));
		pnlEmailFilter.setLayout(new BoxLayout(pnlEmailFilter, BoxLayout.X_AXIS));
		pnlEmailFilter.add(pnlEmailFilterOption);
		pnlEmailFilter.add(Box.createHorizontalStrut(5), null);
		pnlEmailFilter.add(btnRefresh);
		pnlEmailFilter.add(Box.createHorizontalGlue(), null);
		
		pnlDraftControl.setBorder(new TitledBorder(""));
		pnlDraftControl.setLayout(new BoxLayout(pnlDraftControl, BoxLayout.X_AXIS));
		pnlDraftControl.add(Box.createHorizontalGlue(), null);
		pnlDraftControl.add(Box.createHorizontalStrut(5), null);
		pnlDraftControl.add(btnDraftSend);
		pnlDraftControl.add(Box.createHorizontalStrut(5), null);
		pnlDraftControl.add(btnDraftCancel);
		pnlDraftControl.add(Box.createHorizontalGlue(), null);

		// The Draft tab holds this wrapper with the folder and its buttons, so tab checks compare
		// against pnlDraftNavigate rather than the Draft folder itself.
		pnlDraftNavigate		= new JPanel(new BorderLayout());
		pnlDraftNavigate.add(pnlEmailFolderDraft, BorderLayout.CENTER);
		pnlDraftNavigate.add(pnlDraftControl, BorderLayout.SOUTH);
		
		tabMain.add("Draft",      pnlDraftNavigate);
		tabMain.add("Trash",      pnlEmailFolderTrash);
		tabMain.add("Outbox",     pnlEmailFolderOutbox);
		// Tab switches reach stateChanged, which toggles the filter bar.
		tabMain.addChangeListener(this);
		
		setupMainLayout();
	}

	private void refreshDraftButtonState() {
		// Enabled for one or more selected rows, unlike the folder's editor, which needs exactly
		// one.
		boolean bEnabled = pnlEmailFolderDraft.getEmailTable().getSelectedRowCount() >= 1;
		btnDraftSend.setEnabled(bEnabled);
		btnDraftCancel.setEnabled(bEnabled);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrilio.feapp.ui.IFXPanel#setupMainLayout()
	 */
	public void setupMainLayout() {
		this.setLayout(new BorderLayout());
		this.add(pnlEmailFilter, BorderLayout.NORTH);
		this.add(tabMain, BorderLayout.CENTER);
	}

	/* (non-Javadoc)
	 * @see com.zalrilio.feapp.ui.IFXPanel#init(java.awt.Frame, com.zalrilio.feapp.ControlManager)
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame 		= frame;
		this.controlMgr = controlMgr;
		this.log 		= controlMgr.getApplet().getLogger();
		
		// Folders are initialized before refreshEmail, since each folder's refresh calls its
		// control manager; both dates then start at today.
		pnlEmailFolderDraft.init(frame, controlMgr);
		pnlEmailFolderTrash.init(frame, controlMgr);
		pnlEmailFolderOutbox.init(frame, controlMgr);

		btnDateFrom.setDate(Calendar.getInstance().getTime());
		btnDateTo.setDate(Calendar.getInstance().getTime());
		refreshStatusFilter();
		refreshEmail();

		// Set here as well because stateChanged fires only when the tab changes, not for the tab
		// shown at start.
		boolean bShowOutboxFilter = tabMain.getSelectedComponent().equals(pnlEmailFolderOutbox);
		pnlEmailFilterOption.setVisible(bShowOutboxFilter);
	}
	
	private void refreshStatusFilter() {
		try {
			// A failure is reported through Helper.error and leaves the combo as it was.
			cboStatus.setData(controlMgr.getStatusWorker().getEmailDetailStatusList(-1));
		} 
		catch(Exception ex) {
			Helper.error(this, "Error refreshing status list", ex, log);
		} 
	}
	
	private void refreshTypeFilter() {
		try {
			cboStatus.setData(controlMgr.getTypeWorker().getEmailTypeList(-1));
		} 
		catch(Exception ex) {
			Helper.error(this, "Error refreshing type list", ex, log);
		} 
	}
	
	// UI action
	
	private void refreshEmail() {
		try {
			// Draft and Trash both read the draft tray, told apart by FOLDER_DRAFT or FOLDER_TRASH
			// in the status slot and with no date bounds; Outbox reads the sent tray between the
			// chosen dates with the selected status key. Any throwable, including ones from the
			// folder's own refresh, is reported, not rethrown.
			Component c = tabMain.getSelectedComponent();

			if      (c.equals(pnlDraftNavigate))
				 pnlEmailFolderDraft.refreshEmail(null, null, PanelEmailFolder.TRAY_DRAFT, PanelEmailFolder.FOLDER_DRAFT);
			else if (c.equals(pnlEmailFolderTrash))
				 pnlEmailFolderTrash.refreshEmail(null, null, PanelEmailFolder.TRAY_DRAFT, PanelEmailFolder.FOLDER_TRASH);	
			else if (c.equals(pnlEmailFolderOutbox))
				pnlEmailFolderOutbox.refreshEmail(btnDateFrom.getSqlDate(), btnDateTo.getSqlDate(), PanelEmailFolder.TRAY_SENT, cboStatus.getSelectedIntKey());	
		}
		catch(Throwable err) {
			Helper.error(this, "Error refreshing Email", err, log);
		}
	}

	/**
	 * Appends every element followed by a semicolon, so [3, 7] gives "3;7;" and an empty list
	 * gives an empty string.
	 */
	private String concatToString(ArrayList al) {
		Iterator it = al.iterator();
		StringBuffer sb = new StringBuffer();
		while(it.hasNext()) {
			sb.append(String.valueOf(it.next()));
			sb.append(";");
		}
		
		return sb.toString();
	}
	
	/**
	 * Sends or cancels the selected drafts in one worker call keyed by the session ID. The first
	 * result row's sResult is shown; when bSuccess is true the current tab, which is Draft since
	 * the buttons live there, is reloaded. An empty result shows a generic error message.
	 */
	public void manageDraft(int nAction) throws Exception{
		if (nAction != ACTION_SEND_DRAFT && nAction != ACTION_CANCEL_DRAFT) 
			return;
		
		// Any answer but Yes, including closing the dialog, stops here with no worker call.
		if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(frame, nAction == ACTION_SEND_DRAFT ? "Confirm to send the draft(s)?" : "Confirm to cancel the draft(s)", "Confirmation", JOptionPane.YES_NO_OPTION)) 
			return;
		
		String sIDArray = concatToString(pnlEmailFolderDraft.getSelectedIDs());
		FXResultSet rst = null;
		
		if      (nAction == ACTION_SEND_DRAFT)
			rst = controlMgr.getEmailWorker().sendEmailDraft(controlMgr.getSessionID(), sIDArray);
		else if (nAction == ACTION_CANCEL_DRAFT)
			rst = controlMgr.getEmailWorker().deleteEmailDraft(controlMgr.getSessionID(), sIDArray);
		
		if (rst.next()) {
			String sResult = rst.getString("sResult");
			JOptionPane.showMessageDialog(this, sResult, "Result", JOptionPane.INFORMATION_MESSAGE);
			rst.getBoolean("bSuccess");
			if (rst.getBoolean("bSuccess"))
				refreshEmail();				
		}
		else {
			JOptionPane.showMessageDialog(this, "Unknown Error Occured", "Result", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The event source picks the action: Send or Cancel goes through manageDraft with its
		// exceptions reported, Refresh reloads the current tab.
		if      (e.getSource().equals(btnDraftSend) || e.getSource().equals(btnDraftCancel)) {
			int nAction = e.getSource().equals(btnDraftSend) ? ACTION_SEND_DRAFT : ACTION_CANCEL_DRAFT;
	
			try {
				manageDraft(nAction);
			}
			catch(Exception ex) {
				Helper.error(this, "Error processing draft(s)", ex, log);
			}
		}
		else if (e.getSource().equals(btnRefresh)) {
			refreshEmail();
		}			
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// Switching tabs only toggles the filter bar and loads nothing, so a tab keeps its last
		// loaded rows, or none, until Refresh is pressed.
		boolean bShowOutboxFilter = tabMain.getSelectedComponent().equals(pnlEmailFolderOutbox);
		pnlEmailFilterOption.setVisible(bShowOutboxFilter);
	}
	
}
