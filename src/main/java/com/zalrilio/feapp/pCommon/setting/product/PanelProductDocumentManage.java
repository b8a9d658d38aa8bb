/*
 * Edits one existing product document: its type, its language and its URL. The three-argument init
 * loads both combo lists and then fills the form from the document's stored row. Only the URL can
 * be changed, because both combos are disabled. Save checks the form, asks the user to confirm,
 * and sends an update in mode 2 keyed by the loaded document ID. The outcome goes into a flag that
 * the opener reads through isSaved once the enclosing dialog has closed.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelProductDocumentManage extends IFXPanel implements ActionListener
{
	/**
	 * Stays false until a save returns a result that the handler accepts. Cancel sets it back to
	 * false.
	 */
	private boolean bSaved = false;
	/**
	 * Set only by setValue, and sent as the key of the update. If no row was loaded it stays at 0.
	 */
	private int nDocID;
	private JPanel pnlControl = new JPanel();
	private JPanel pnlDetails = new JPanel();
	private GESButton btnSave = new GESButton(GESButton.ACT_SAVE);
	private GESButton btnCancel = new GESButton(GESButton.ACT_CANCEL);
	private GESComboBox cboDocType = new GESComboBox(false, "<html><i>-- Select --</i></html>", false);
	private GESComboBox cboLangType = new GESComboBox(false, "<html><i>-- Select --</i></html>", false);
	private GESTextField gtfUrl = new GESTextField();

	public PanelProductDocumentManage()
	{
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		btnSave.addActionListener(this);
		btnCancel.addActionListener(this);

		pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlControl.add(btnSave);
		pnlControl.add(btnCancel);

		GroupLayout layout = new GroupLayout(pnlDetails);
		pnlDetails.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		JLabel lblDocType = new JLabel("Type");
		JLabel lblLangType = new JLabel("Language");
		JLabel lblUrl = new JLabel("URL");

		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(lblDocType)
				.addComponent(lblLangType)
				.addComponent(lblUrl)
				)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(cboDocType)
				.addComponent(cboLangType)
				.addComponent(gtfUrl)
				)
			);

		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(lblDocType)
				.addComponent(cboDocType)
				)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(lblLangType)
				.addComponent(cboLangType)
				)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(lblUrl)
				.addComponent(gtfUrl)
				)
			);

		setupMainLayout();
	}

	public void setupMainLayout()
	{
		setLayout(new BorderLayout());
		add(UIHelper.createScrollPane(pnlDetails), BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}

	public void init(Frame frame, ControlManager controlMgr, int nDocID) throws Exception
	{
		// The lists have to be filled before setValue selects keys in the combos, so this call
		// must come first.
		init(frame, controlMgr);

		FXResultSet rst = controlMgr.getDocumentWorker().getProductDocumentList(nDocID, null);
		// When no row matches the ID, the form stays blank and nDocID keeps its earlier value.
		if (rst.first())
		{
			setValue(nDocID,
				rst.getInt("nType"),
				rst.getInt("nLangType"),
				rst.getString("sUrl"));
		}
	}

	/**
	 * Stores the ID and selects the matching entries in the combos. It expects the combo lists to
	 * be loaded already.
	 */
	public void setValue(int nDocID, int nDocType, int nLangType, String sUrl)
	{
		this.nDocID = nDocID;

		cboDocType.setSelectedIntegerKey(nDocType);
		cboLangType.setSelectedIntegerKey(nLangType);
		gtfUrl.setText(sUrl);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();

		// Ties the URL field to a column definition of the product document table and sizes it to
		// 400 by 26 pixels.
		gtfUrl.init(controlMgr.getTableDefinition().new dbo_tblProductDocument(8), false, null, new Dimension(400, 26));

		refreshDocTypeList();
		refreshLangTypeList();

		setComponentStatus();
	}

	/**
	 * Only the URL stays editable. validForm still checks both combos, so a loaded row whose type
	 * or language matches no list entry cannot be saved.
	 */
	private void setComponentStatus()
	{
		cboDocType.setEnabled(false);
		cboLangType.setEnabled(false);
	}

	private void refreshDocTypeList() throws Exception
	{
		cboDocType.setData(controlMgr.getProductWorker().getProductDocumentTypeList(), "nType", "sDescription");
	}

	private void refreshLangTypeList() throws Exception
	{
		cboLangType.setData(controlMgr.getProductWorker().getProductDocumentLangList(), "nType", "sDescription");
	}

	private void manageDocument()
	{
		// If validation or confirmation fails, the method returns and bSaved keeps its previous
		// value.
		if(!validForm()) return;
		if(JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) return;

		try
		{
			// mode 2: update the existing document
			FXResultSet rst = controlMgr.getDocumentWorker()
				.manageProductDocument(controlMgr.getSessionID(),
					2,
					nDocID,
					cboDocType.getSelectedIntKey(),
					cboLangType.getSelectedIntKey(),
					Helper.nullIfEmpty(gtfUrl)
				);
		    // The handler reads the returned result set and decides the saved flag. If the call
		    // throws, the error is shown and bSaved is not changed.
		    GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
		    setSaveResult(h.response(this, true));
		}
		catch(Exception ex)
		{
		    Helper.error(this, "Error Managing Product Document", ex, log);
		}
	}

	private boolean validForm()
	{
		// The language check runs only when the type check returns true, so at most one failing
		// check runs.
		if (Helper.checkEmpty(this, cboDocType, "Type")
			&& Helper.checkEmpty(this, cboLangType, "Language"))
		{
			return true;
		}
		return false;
	}

	private void setSaveResult(boolean bSaved)
	{
	    this.bSaved = bSaved;
	}

	public boolean isSaved()
	{
	    return bSaved;
	}

	public void actionPerformed(ActionEvent e)
	{
	    Object o = e.getSource();
	    // Events are routed by comparing the source with each button.
	    if (o.equals(btnSave))
	    {
	        manageDocument();
	    }
	    else if (o.equals(btnCancel))
	    {
	    	// The flag is cleared before the parent dialog is closed, so the opener sees false
	    	// after a cancel.
	    	setSaveResult(false);
	        Helper.disposeParentDialog(this);
	    }
	}
}
