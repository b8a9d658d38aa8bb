/*
 * Creates or edits one product master record through a form with a required master product code
 * and two descriptions. A caller runs initAdd or initEdit, both of which go through init to bind
 * the fields and reset state, and initEdit then loads the existing record. Save validates the
 * code, sends an add or edit request to the product worker and keeps the outcome for isSaved,
 * while cancel only disposes the parent dialog.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PanelProductMasterManage extends IFXPanel implements ActionListener
{
	/**
	 * Static, so every instance shares one logger, and each init call replaces it with the
	 * applet's logger.
	 */
	private static Logger log = null;
	private enum ACTION { ADD, EDIT };

	private Frame frame;
	private ControlManager controlMgr;
	
	private boolean bSaved = false;
	/**
	 * Chooses the operation code sent on save: ADD sends 1 and EDIT sends 2.
	 */
	private ACTION action = ACTION.ADD;
	/**
	 * Series code of the record loaded by initEdit; null when adding.
	 */
	private String sEditSeriesCode = null;
	
	private JPanel pnlForm = new JPanel();
	
	private GESPanelControlButton pnlControl = null;
	private GESButton btnSave = new GESButton(GESButton.ACT_SAVE);
	private GESButton btnCancel = new GESButton(GESButton.ACT_CANCEL);
	
	private GESTextField gtfMasterProductCode = new GESTextField();
	private GESTextField gtfDescription = new GESTextField();
	private GESTextField gtfDescriptionCht = new GESTextField();
	
	public PanelProductMasterManage()
	{
		try {
			jbInit();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{		
		pnlForm.setLayout(new GridBagLayout());
		
		pnlControl = new GESPanelControlButton(new GESButton[] {btnSave, btnCancel}, this);
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0; c.gridx = 0;
        pnlForm.add(new JLabel("Master Product Code*: "), c);
        c.gridx ++;
        pnlForm.add(gtfMasterProductCode, c);
        c.gridy ++; c.gridx = 0;
        pnlForm.add(new JLabel("Description: "), c);
        c.gridx ++;
        pnlForm.add(gtfDescription, c);
        c.gridy ++; c.gridx = 0;
        pnlForm.add(new JLabel("Description (Cht): "), c);
        c.gridx ++;
        pnlForm.add(gtfDescriptionCht, c);
		
		setupMainLayout();
	}
	
	@Override
	public void setupMainLayout()
	{
		this.setLayout(new BorderLayout());
		this.add(pnlForm, BorderLayout.CENTER);
	    this.add(pnlControl, BorderLayout.SOUTH);
	}
	
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
		log = controlMgr.getApplet().getLogger();
		// Cleared here so that a panel reused for another add or edit starts without an earlier
		// save result or series code.
		bSaved = false;
		sEditSeriesCode = null;
		
		gtfMasterProductCode.init(controlMgr.getTableDefinition().new dbo_tblProductMaster(2),
				true, null, true);
		gtfDescription.init(controlMgr.getTableDefinition().new dbo_tblProductMaster(3),
				false, null, true);
		gtfDescriptionCht.init(controlMgr.getTableDefinition().new dbo_tblProductMaster(4),
				false, null, true);
	}
	
	public void initEdit(Frame frame, ControlManager controlMgr, String sSeriesCode,
			String sMasterProductCode) throws Exception
	{
		// init runs first so that controlMgr is set before refreshContent queries the product
		// worker. The mode switches to EDIT only after the record has loaded, so an exception from
		// the load leaves the mode unchanged.
		init(frame, controlMgr);
		sEditSeriesCode = sSeriesCode;
		
		refreshContent(sSeriesCode, sMasterProductCode);
		
		action = ACTION.EDIT;
	}
	
	public void initAdd(Frame frame, ControlManager controlMgr) throws Exception
	{
		init(frame, controlMgr);
		action = ACTION.ADD;
	}
	
	private void refreshContent(String sSeriesCode, String sMasterProductCode) throws Exception
	{
		// Both keys are needed to look up a record; with either one null nothing is loaded and the
		// fields keep their current text.
		if ((sSeriesCode == null) || (sMasterProductCode == null))
			return;
		
		FXResultSet rst = controlMgr.getProductWorker().getProductMasterList(
				null, sSeriesCode, sMasterProductCode, -1);
		
		// Only the first matching row is shown, and when the query returns no rows the fields are
		// left as they are.
		if (rst.first())
		{
			gtfMasterProductCode.setText(rst.getString("sMasterProductCode"));
			gtfDescription.setText(rst.getString("sMasterProductDesc"));
			gtfDescriptionCht.setText(rst.getString("sMasterProductDescCht"));
		}
	}
	
	private boolean validateForm()
	{
		// The master product code is the only required field; both descriptions may be blank.
		if (!Helper.checkEmpty(this, gtfMasterProductCode, "Master Product Code"))
			return false;
		return true;
	}
	
	private void manageMasterProduct()
	{
		if (!validateForm())
			return;
		
		// When adding, the series code is taken from the entered master product code, so adding
		// code ABC sends ABC as both series code and master product code. When editing, the series
		// code loaded by initEdit is kept even if the code field changes.
		String sSeriesCode = (sEditSeriesCode != null)? sEditSeriesCode : gtfMasterProductCode.getText();
		String sMasterProductCode = gtfMasterProductCode.getText();
		String sDescription = gtfDescription.getText();
		String sDescriptionCht = gtfDescriptionCht.getText();
		
		try {
			FXResultSet rst = controlMgr.getProductWorker().manageProductMaster(
					controlMgr.getSessionID(), (action == ACTION.ADD)? 1 : 2,
					sSeriesCode, sMasterProductCode, sDescription, sDescriptionCht, null, 1);
			GenericSqlResultHandler grh = new GenericSqlResultHandler(rst);
			// The handler's response sets the saved flag; an exception goes to the error dialog
			// instead and leaves the flag unchanged.
			setSaved(grh.response(this, true));
		} 
		catch (Exception ex) {
			Helper.error(this, "Error managing master product", ex, log);
		}
	}
	
	private void setSaved(boolean bSaved)
	{
		this.bSaved = bSaved;
	}
	
	public boolean isSaved()
	{
		return bSaved;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{	
		// Cancel disposes the dialog without touching the saved flag, so isSaved still reports the
		// last save outcome.
		if (e.getSource().equals(btnSave))
			manageMasterProduct();
		else if (e.getSource().equals(btnCancel))
			Helper.disposeParentDialog(this);
	}
}
