/*
 * Lets the user edit the broker code and reference of several orders at once. The four-argument
 * init stores the ID list and one order ID, loads the broker list, then fills the fields from that
 * single order. Each editable row starts disabled until its checkbox is ticked. Save checks only
 * the enabled fields, asks for confirmation, sends the ';'-wrapped ID list with null for unticked
 * fields, shows the reply and closes the parent dialog when nResult is 1. Focusing a field scrolls
 * its row into view.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PanelTradeBatchEdit extends IFXPanel implements FocusListener {
	private static final Logger log = Logger.getLogger("Report UI");

	private Frame frame;
	private AssetManagementManager amMgr;
	/**
	 * Set true once any update reply arrives, whatever nResult was, and cleared on cancel; read by
	 * the caller through isSaved.
	 */
	private boolean m_bIsSaved = false; 

	private JButton btnSave 	= new JButton();
	private JButton btnCancel 	= new JButton();

	private JPanel 		pnlControl 		= new JPanel();

	private JTextField jtfIDs = new JTextField();
	private JTextField jtfBrokerCode = new JTextField();
	private GESComboBox cboBroker         = new GESComboBox("<html><i>-- Select --</i></html>");
	private JTextField jtfExtRef = new JTextField();

	private JPanel 		pnlForm 		= new JPanel();
	private JScrollPane scrForm			= new JScrollPane();
	
	/**
	 * nID picks the single order whose values prefill the form, and sIDs is the text shown in the
	 * read-only IDs field.
	 */
	private int    nID = -1;
	private String sIDs = null;

	//Construct the panel
	public PanelTradeBatchEdit() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception{
		setPreferredSize(new Dimension(585, 140));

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

		pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
		pnlControl.add(Box.createHorizontalGlue());
		pnlControl.add(btnSave);
		pnlControl.add(Box.createHorizontalStrut(10));
		pnlControl.add(btnCancel);
		pnlControl.add(Box.createHorizontalGlue());

		Dimension d1 = new Dimension(200, 18);
		Dimension d2 = new Dimension(330, 18);
		Dimension d3 = new Dimension(330, 130);
		pnlForm.setLayout(new BoxLayout(pnlForm, BoxLayout.Y_AXIS));
		pnlForm.add(Box.createVerticalGlue());
		pnlForm.add(Box.createVerticalStrut(10));
		pnlForm.add(getFormPanel(new JLabel("IDs(;): ")	, d1, jtfIDs, 		d2, false));
		// getFormPanel disables every field, so the IDs field is enabled again here. It stays
		// readable, not greyed out, while setEditable(false) still blocks typing.
		jtfIDs.setEditable(false);
		jtfIDs.setEnabled(true);
		pnlForm.add(getFormPanel(new JLabel("Broker Code: "), 	d1, cboBroker, 		d2));
		pnlForm.add(getFormPanel(new JLabel("Reference: ")	, d1, jtfExtRef, 		d2));
		scrForm.getViewport().add(pnlForm);
		
		setupMainLayout();
	}

	public void setupMainLayout() {
		setLayout(new BorderLayout());
		scrForm.setBorder(BorderFactory.createEmptyBorder());
		add(pnlControl, BorderLayout.SOUTH);
		add(scrForm,    BorderLayout.CENTER);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		amMgr      = (AssetManagementManager) controlMgr;
	}
	
	/**
	 * The IDs are stored before the refresh calls because both refreshes read them. Broker-list
	 * errors are shown in a dialog, but errors from loading the order are thrown to the caller.
	 */
	public void init(Frame frame, ControlManager controlMgr, int nID, String sIDs) throws Exception {
		this.nID = nID;
		this.sIDs = sIDs;
		init(frame, controlMgr);

		refreshBrokerSelection();
		refreshCashTxnForFirstRecord();
	}
	/**
	 * The font is reapplied to every child component only when it differs from the current one.
	 */
	private Font mPanelFont = PanelConst.englishFont;
	public void setPanelFont(Font font) {
		if (!mPanelFont.equals(font)) {
			mPanelFont = font;
			Helper.setAllComponentsFont(this, mPanelFont);
		}
	}
	
	private void refreshBrokerSelection() {
		try {
			// The checkbox-driven enabled state is captured and restored around reloading, so
			// loading data does not change whether the broker row is being edited.
			boolean bEnabled = cboBroker.isEnabled();
			FXResultSet rst = amMgr.getOrderWorker().getOrderFilterBroker(amMgr.getSessionID());
			cboBroker.setData(rst, "sCode", "sCode");
			// With exactly one broker it is selected at index 1, past the "-- Select --" prompt
			// given to the constructor.
			if (rst.size() == 1) cboBroker.setSelectedIndex(1);
			cboBroker.setEnabled(bEnabled);
		}
		catch(Exception ex) {
			Helper.error(this, "Error getting Broker list", ex, log);
		}
	}
	
	private void refreshCashTxnForFirstRecord() throws Exception {
		jtfIDs.setText(sIDs);
		FXResultSet rst = amMgr.getOrderWorker().getOrder(amMgr.getSessionID(), nID);
		// Only the first returned row is used. If the order is not found, the broker and reference
		// keep their current values.
		if (rst.next()) {
			cboBroker.setSelectedKey(rst.getString("sBrokerCode"));
			jtfExtRef.setText(rst.getString("sRef"));
		}
	}

	private boolean validateForm() throws Exception {    
		System.out.println("amMgr.getCurrentTradeDate(): " + amMgr.getCurrentTradeDate());
		// Disabled (unticked) rows are skipped, so with nothing ticked validation passes and
		// saveEdit reports it instead.
		if (cboBroker.isEnabled() && !cboBroker.isSelectedValid()) return false ;
		if (isEmptyField(jtfExtRef)) return false ;  
		return true;
	}
	
	private boolean isEmptyField(JTextField jtf) {
		// A disabled field never counts as empty. An enabled one counts as empty when Helper.check
		// fails.
		if (jtf.isEnabled() && !Helper.check(this, jtf, "Missing fields.", null, null)) return true;
		return false;
	}
	
	private JPanel getFormPanel(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2) {
		return getFormPanel(comp1, d1, comp2, d2, true);
	}
	//bForEdit false gives the row no edit checkbox (used for the IDs field)
	private JPanel getFormPanel(JComponent comp1, Dimension d1, JComponent comp2, Dimension d2, boolean bForEdit) {
		// The label sits right-aligned in a fixed d1-wide column, and the field gets size d2, so
		// rows line up.
		JPanel     pnl1 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		pnl1.add(comp1);
		JPanel     pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		pnl2.add(comp2);
		if (d1 != null) {
			pnl1.setPreferredSize(d1);
			pnl1.setMinimumSize(d1);
		}
		if (d2 != null) {
			comp2.setPreferredSize(d2);
			comp2.setMinimumSize(d2);
		}

		JPanel pnlRow = new JPanel(new BorderLayout());
		pnlRow.add(pnl1, BorderLayout.WEST);
		pnlRow.add(pnl2, BorderLayout.CENTER);
		
		final JComponent comp2i = comp2;
		// Every field starts disabled. saveEdit reads the disabled state as "not being edited" and
		// sends null for it.
		comp2i.setEnabled(false);

		if (bForEdit) {
			final JCheckBox chb = new JCheckBox("", false);
			chb.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					comp2i.setEnabled(chb.isSelected());
				}
			});
			JPanel pnl3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			pnl3.add(chb);
			pnlRow.add(pnl3, BorderLayout.EAST);
		}
		// Each field reports focus to this panel so focusGained can scroll its row into view.
		comp2.addFocusListener(this);
		return pnlRow;
	}
	//removes one leading and one trailing sign
	//if(X==A,B,C,)  then X= A,B,C
	private String trimSign(String x, String sign) {
		// Strips only one character at each end, so it suits single-character signs. For example,
		// ";A;B;" becomes "A;B".
		if(x.startsWith(sign)) {
			x = x.substring(1);
		}
		if(x.endsWith(sign)) {
			int l = x.length();
			x = x.substring(0, (l-1));
		}
		return x;
	}
	//counts ';' separated items, e.g. how many '-1' appended
	private int numberOfItem(String sItemes) {
		// An empty string gives 0 here, whereas split would return one empty item. split also
		// drops trailing empties, so "1;2;" counts as 2.
		if (sItemes.length() == 0) { return 0; }
		String[] itemList = sItemes.split(";");
		
		return itemList.length;
	}
	private int numberOfItem(String sItemes, String sign) {
		if (sItemes.length() == 0) { return 0; }
		// The sign is treated as a regular expression by split.
		String[] itemList = sItemes.split(sign);
		
		return itemList.length;
	}
	private int numberOfItemWithTrim(String sBranches, String sign) {
		return numberOfItem(trimSign(sBranches, sign), sign);
	}
	//x is string
	//nItem is number of item
	//sign is the separate sign
	//"-1" items are appended until x has nItem items
	private String appendDummy(String x, int nItem, String sign ) {
		// Pads x with "-1" items up to nItem. For example, "5;7" with nItem 4 becomes "5;7;-1;-1".
		String s1 =  "-1";
		x = trimSign(x, sign);
		for(int n = (numberOfItem(x)); n < nItem; n++ ) {
			x = x.concat(sign+s1);
		}
		// The second trim removes the leading sign left when x started empty. For example, "" with
		// nItem 2 builds ";-1;-1" and returns "-1;-1".
		x = trimSign(x, sign);
		return x;
	}
	private void saveEdit() throws Exception {    
		if (!validateForm()) return;
		if (JOptionPane.showConfirmDialog(this, "Are you sure to update the transaction?", "Confirm Save", 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

			// If neither row is ticked, a notice is shown and nothing is sent.
			if (!cboBroker.isEnabled() && !jtfExtRef.isEnabled()) {
				JOptionPane.showMessageDialog(this, "You should select at least 1 field to edit.", "Confirm Save",
						JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				//the ID list is wrapped in ';' delimiters
				String sIDs = jtfIDs.getText().trim();
				// For example, "12;15" is sent as ";12;15;".
				sIDs = ";" + sIDs + ";";
				
				String sBrokerCode = cboBroker.isEnabled() ? cboBroker.getSelectedKey() : null;
				String sExtRef = jtfExtRef.isEnabled() ? jtfExtRef.getText().trim() : null;

				int ret = -1;
				String sMsg = "";
				FXResultSet reply = amMgr.getOrderWorker().updateBatchOrder(amMgr.getSessionID(), sIDs, sBrokerCode, sExtRef);

				// If the reply has no row, ret stays -1 and an empty message is shown.
				reply.beforeFirst();
				if (reply.next()) {
					ret = reply.getInt("nResult");
					sMsg = reply.getString("sResult");
				}
				
				
				JOptionPane.showMessageDialog(this, sMsg);
				m_bIsSaved = true;
				// The dialog closes only when nResult is 1; otherwise it stays open so the user
				// can adjust and retry.
				if (ret == 1) Helper.disposeParentDialog(this);
			}
		}

	}	
	public boolean isSaved() { return m_bIsSaved; }
	
	private void btnSave_actionPerformed(ActionEvent e) {
		try {
			saveEdit();
		}
		catch(Throwable err) {
			// Any Throwable from validation, the confirm flow or the update call ends up in this
			// error dialog.
			Helper.error(this, "Error adding setting", err, log);
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		m_bIsSaved = false;
		Helper.disposeParentDialog(this);
	}
	
	public void focusLost(FocusEvent e) { }
	public void focusGained(FocusEvent e) {
		Component co = e.getComponent();
		// The focused field sits in a FlowLayout panel inside its row panel, so two getParent
		// calls give the row's bounds in pnlForm coordinates. Adding pnlForm's y shifts them into
		// viewport coordinates for scrollRectToVisible.
		Rectangle r = co.getParent().getParent().getBounds();
		r.y += pnlForm.getBounds().y;
		scrForm.getViewport().scrollRectToVisible(r);
		scrForm.repaint();
	}
}
