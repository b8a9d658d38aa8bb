/*
 * Shows one mail folder as a table of messages beside an editor pane that previews the selected
 * message. The owner calls init first, then refreshEmail, which asks the email worker for a list,
 * fills the table model by column name and hides the columns that do not fit the tray. The tray
 * given to refreshEmail is kept so that a later row selection can fetch that message's body from
 * the same tray. Selecting exactly one row fills the editor, any other selection clears it, and
 * getSelectedIDs returns the nID of each selected row.
 */
package com.zalrilio.feapp.pCommon.maintenance;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class PanelEmailFolder extends IFXPanel {

	/**
	 * Tray codes, passed to refreshEmail and on to the email worker; TRAY_DRAFT also decides which
	 * date and user columns stay visible.
	 */
	public static final int TRAY_DRAFT  = 1;
	public static final int TRAY_SENT   = 2;
	
	/**
	 * Folder codes, which PanelEmailListView passes as the status argument of refreshEmail for its
	 * Draft and Trash tabs.
	 */
	public static final int FOLDER_DRAFT	= 1;
	public static final int FOLDER_TRASH	= 2;
	public static final int FOLDER_SENT		= 3;
	
	public static final int STATUS_DRAFT_READY		= 1;
	public static final int STATUS_DRAFT_CANCELLED	= 2;

	// basic attributes
	private Frame 				frame;
	private ControlManager 		controlMgr;
	private Logger				log = null;
	// widget attributes
	private TableModel2DArray	tblMdlEmail = null;
	private GESTable		 	tblEmail = null;
	/**
	 * Maps each column header to its index; filled by refreshColumnIndex during init.
	 */
	private HashMap				hMapColumnIndex = null;
	
	private BorderLayout 		lytMain = null;
	private JSplitPane			pnlEmailSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private JScrollPane 		scrEmailList = null;
	private JPanel				pnlEmailList = null;	
	private PanelEmailEditor	pnlEmailItem = null;
	
	/**
	 * Tray of the last refreshEmail call, reused when loading the selected message's content.
	 */
	private int nTray;
	
	/**
	 * Errors raised while building the widgets are printed, not rethrown, so the panel may be left
	 * partly built.
	 */
	public PanelEmailFolder() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {
		this.setBounds(new Rectangle(10, 10, 500, 400));
		
		tblMdlEmail = new TableModel2DArray(
			new String[] {
				"Status",	
				"Sent Trade", 
				"From",
				"To",
				"Cc",
				"Bcc",
				"Subject",
				"Attachment",
				"Create", 
				"Create By", 
				"Sent", 
				"Sent By"
			}
		);
		
		tblEmail = new GESTable(tblMdlEmail) {
			private String sStatus;
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);

				return c;
			}
		};
		
		// Acting only once getValueIsAdjusting is false refreshes the editor once per finished
		// selection change, not on every drag step.
		ListSelectionModel listMod = tblEmail.getSelectionModel(); 
		listMod.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e){
					if (!e.getValueIsAdjusting()) 
						refreshEmailEditor();
				}
			}
		);

		hMapColumnIndex 	= new HashMap();
		
		lytMain 			= new BorderLayout();
		pnlEmailList		= new JPanel(new BorderLayout());
		scrEmailList 		= new JScrollPane(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		scrEmailList.getViewport().add(tblEmail);
		tblMdlEmail.addMouseListenerToHeaderInTable(tblEmail);
		Helper.addExcelAdapter(tblEmail);
		
		pnlEmailList.add(scrEmailList, BorderLayout.CENTER);
		pnlEmailItem = new PanelEmailEditor();
		
		pnlEmailSplit.setContinuousLayout(true);
		pnlEmailSplit.setLeftComponent(pnlEmailList);
		pnlEmailSplit.setRightComponent(pnlEmailItem);
		
		// Resize weight 0.5 shares extra width evenly between list and editor; the divider is
		// requested at 90% of the width.
		pnlEmailSplit.setResizeWeight(0.5);
		pnlEmailSplit.setDividerLocation(0.9);
		
		setupMainLayout();
	}
	/* (non-Javadoc)
	 * @see com.zalrilio.feapp.ui.IFXPanel#setupMainLayout()
	 */
	public void setupMainLayout() {
		this.setLayout(lytMain);
		this.add(pnlEmailSplit, BorderLayout.CENTER);
	}
	/* (non-Javadoc)
	 * @see com.zalrilio.feapp.ui.IFXPanel#init(java.awt.Frame, com.zalrilio.feapp.ControlManager)
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		// Must run before refreshEmail and refreshEmailEditor, which both read controlMgr.
		this.frame 		= frame;
		this.controlMgr = controlMgr;
		this.log 		= controlMgr.getApplet().getLogger();
		
		refreshColumnIndex();
		pnlEmailItem.init(frame, controlMgr, 4);
	}
	private void refreshColumnIndex() {
		// Walks indexes from the last column down to 0; with the twelve headers this maps "Status"
		// to 0 and "Sent By" to 11.
		int i = tblEmail.getColumnCount();
		while(--i >= 0) 
			hMapColumnIndex.put(tblMdlEmail.getColumnName(i), i);
	}
	
	public void refreshEmail(Date dtFrom, Date dtTo, int nTray, int nStatus) throws Exception {
		this.nTray = nTray;
		
		FXResultSet rst = controlMgr.getEmailWorker().getEmailList(
			dtFrom, dtTo, nTray, nStatus
		);
		
		// A null or empty result clears the table instead of building a zero-row array.
		if (rst != null && rst.size() >= 1) {
			// Each cell is placed by the model index of its header, so the header order above can
			// change without touching this loop, which stops when the result set runs out or the
			// array is full.
			Object[][] data = new Object[rst.size()][tblMdlEmail.getColumnCount()];
			for(int i = 0; rst.next() && i < data.length; i++) {
				data[i][tblEmail.getModelColumnIndex("From")]   		= rst.getString("sFrom");
				data[i][tblEmail.getModelColumnIndex("To")]     		= rst.getString("sTo");
				data[i][tblEmail.getModelColumnIndex("Cc")]     		= rst.getString("sCc");
				data[i][tblEmail.getModelColumnIndex("Bcc")]    		= rst.getString("sBcc");
				data[i][tblEmail.getModelColumnIndex("Status")]      	= rst.getString("sStatus");
				data[i][tblEmail.getModelColumnIndex("Sent Trade")]   	= rst.getDate("dtSendTrade");
				data[i][tblEmail.getModelColumnIndex("Subject")] 	    = rst.getString("sSubject");
				data[i][tblEmail.getModelColumnIndex("Attachment")]  	= rst.getString("sAttachment");
				data[i][tblEmail.getModelColumnIndex("Create")]    		= rst.getTimestamp("dtCreate");
				data[i][tblEmail.getModelColumnIndex("Create By")]      = rst.getString("sCreateBy");
				data[i][tblEmail.getModelColumnIndex("Sent")]     		= rst.getTimestamp("dtSent");
				data[i][tblEmail.getModelColumnIndex("Sent By")]    	= rst.getString("sSentBy");
			}
			
			// The result set's rows go in with the display array; refreshEmailEditor and
			// getSelectedIDs later read selected rows back as FXRecord objects.
			tblMdlEmail.setData(data, rst.getRows());
		}
		else {
			tblMdlEmail.setData((Object[][]) null, null);
		}

		// Cc, Bcc, Attachment and From are hidden on every load, then the tray decides the rest: a
		// draft tray hides the three sending columns, any other tray the two creation columns, so
		// tray 2 shows Status, Sent Trade, To, Subject, Sent and Sent By.
		Helper.hideColumn(tblEmail, tblMdlEmail, "Cc");
		Helper.hideColumn(tblEmail, tblMdlEmail, "Bcc");
		Helper.hideColumn(tblEmail, tblMdlEmail, "Content");
		Helper.hideColumn(tblEmail, tblMdlEmail, "Attachment");
		Helper.hideColumn(tblEmail, tblMdlEmail, "From");
		
		if (nTray == TRAY_DRAFT) {
			Helper.hideColumn(tblEmail, tblMdlEmail, "Sent");
			Helper.hideColumn(tblEmail, tblMdlEmail, "Sent By");
			Helper.hideColumn(tblEmail, tblMdlEmail, "Sent Trade");
		}
		else {	
			Helper.hideColumn(tblEmail, tblMdlEmail, "Create");
			Helper.hideColumn(tblEmail, tblMdlEmail, "Create By");
		}
		
		Helper.setTableAutoResize(tblMdlEmail, tblMdlEmail.getColumnCount(), 500);
	}
	
	/**
	 * Header fields come from the cached row, while the body needs a second worker call keyed by
	 * nID and the stored tray; an empty content result gives an empty body, and an exception is
	 * printed with the editor left as it was.
	 */
	private void refreshEmailEditor() {
		try {
			// Zero or several selected rows clear the editor.
			if (!(tblEmail.getSelectedRowCount() == 1)) {
				pnlEmailItem.setValues(null, null, null, null, null, null, null, 1);
			}
			else {
				Object[] oSelected   	= tblMdlEmail.getSelectedItems(tblEmail);
				FXRecord rec  			= (FXRecord)oSelected[0];
				FXResultSet rst 	    = controlMgr.getEmailWorker().getEmailContent(rec.getInteger("nID").intValue(), nTray);
				
				String sFrom 		  	= rec.getString("sFrom");
				String sTo 		 	  	= rec.getString("sTo");
				String sCc 		  	  	= rec.getString("sCc");
				String sBcc 		  	= rec.getString("sBcc");
				String sSubject 	 	= rec.getString("sSubject");
				String sContent 	  	= rst.next() ? String.valueOf(rst.get("sContent")) : "";
				
				pnlEmailItem.setValues(
					sFrom, sTo, sCc, sBcc,
					sSubject, sContent, null,
					1
				);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns each selected row's nID in the order getSelectedItems gives the rows; the list view
	 * joins them into its draft request.
	 */
	public ArrayList<Integer> getSelectedIDs() throws Exception {
		ArrayList<Integer> al = new ArrayList<Integer>();

		Object[] oSelected   	= tblMdlEmail.getSelectedItems(tblEmail);
		
		for(int i = 0; i < oSelected.length; i++) {
			FXRecord rec  	= (FXRecord)oSelected[i];
			Integer nID 	= (rec.getInteger("nID"));
			al.add(nID);
		}
		
		return al;
	}
	
	/**
	 * Exposed so the owner can follow the table's selection, as the list view does to toggle its
	 * draft buttons.
	 */
	public GESTable getEmailTable() {
		return tblEmail;
	}
}
