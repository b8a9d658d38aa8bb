/*
 * Swing panel that links a client to a settlement account, using an embedded
 * PanelClientPartyManage form that can be filled from a template picked in a combo box. The
 * constructor only builds the layout. The three-argument init must run before use: it checks
 * authorization, loads the template list and wires the checkbox and combo listeners. Submit
 * validates the inner form, asks for confirmation, then calls the client worker's
 * linkUpClientParty. A reply row with nResult 1 marks the panel saved and closes the parent
 * dialog, and isSaved exposes that flag.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelClientLinkUpParty extends IFXPanel {

	/**
	 * Set only by the three-argument init and may be null; it is still shown in the confirm text
	 * and passed to the save call.
	 */
	private String sClientCode;
	/**
	 * Reset to false by each init and set true only when the server reply carries nResult 1.
	 */
	private boolean bSaved;

	private JLabel lblClientCode = new JLabel("Account No.: ");
	private JTextField jtfClientCode = new JTextField();
	private JCheckBox chkBoxUseTemplate = new JCheckBox();
	private JLabel lblTemplate = new JLabel("Template: ");
	private GESComboBox cboTemplate = new GESComboBox(false,
			"<html><i>-- Select --</i></html>");
	private PanelClientPartyManage pnlClientPartyProductManage;

	private JButton btnSubmit = new JButton();
	private JButton btnCancel = new JButton();
	private JScrollPane scrForm = new JScrollPane();
	private JPanel pnlForm = new JPanel();
	private JPanel pnlControl = new JPanel();

	public PanelClientLinkUpParty() {
		// The no-argument form passes a null control manager through, so the inner form is built
		// with null.
		this(null);
	}

	/** The settlement a/c form inside reads the control manager when it is built. */
	public PanelClientLinkUpParty(ControlManager controlMgr) {
		super();
		this.controlMgr = controlMgr;
		pnlClientPartyProductManage = new PanelClientPartyManage(controlMgr);
		try {
			// jbInit must run first because it installs the BorderLayout that the constraint-based
			// adds in setupMainLayout rely on; any failure here is only printed, which can leave a
			// partly built panel.
			jbInit();
			setupMainLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());

		btnSubmit.setText("Submit");
		btnSubmit.setIcon(Helper.getImageIconSave(this.getClass()));
		btnSubmit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSubmit_actionPerformed(e);
			}
		});

		btnCancel.setText("Cancel");
		btnCancel.setIcon(Helper.getImageIconRefresh(this.getClass()));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});

		pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlControl.add(btnSubmit);
		pnlControl.add(Box.createHorizontalStrut(5));
		pnlControl.add(btnCancel);

		Helper.setTextFieldProp(jtfClientCode, "Client Code",
				JTextFieldLimitDoc.TEXT, "Client Code", "Client Code");
		jtfClientCode.setEnabled(false);

		pnlForm.setLayout(new GridBagLayout());
		pnlForm.setBorder(new TitledBorder(""));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		// Row 0 holds the label and the code field spanning two columns, row 1 holds the label,
		// checkbox and combo, and row 2 holds the inner form across all three columns.
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		pnlForm.add(lblClientCode, c);
		c.gridx++;
		c.gridwidth = 2;
		pnlForm.add(jtfClientCode, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		pnlForm.add(lblTemplate, c);
		c.gridx++;
		pnlForm.add(chkBoxUseTemplate, c);
		c.gridx++;
		pnlForm.add(cboTemplate, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		pnlForm.add(pnlClientPartyProductManage, c);

		scrForm.getViewport().add(pnlForm);
	}

	public void setupMainLayout() {
		this.add(scrForm, BorderLayout.CENTER);
		this.add(pnlControl, BorderLayout.SOUTH);
	}

	/**
	 * Left empty; this panel is set up only through the overload that also takes the client code.
	 */
	public void init(Frame frame, ControlManager controlMgr) {
		// do nothing
	}

	public void init(Frame frame, ControlManager controlMgr, String sClientCode)
			throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.sClientCode = sClientCode;
		setSaved(false);

		// On a failed check, init returns before the inner form, template list or listeners are
		// set up.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client_CreateSettlementAC)) {
			return;
		}

		if (sClientCode == null) {
			lblClientCode.setVisible(false);
			jtfClientCode.setVisible(false);
		}
		jtfClientCode.setText(sClientCode);

		pnlClientPartyProductManage.init(frame, controlMgr);
		// -1 is the same "no template" value that linkUpClientParty sends when the checkbox is
		// unticked.
		pnlClientPartyProductManage.setTemplate(-1);
		pnlClientPartyProductManage.showControl(false);

		cboTemplate.setData(controlMgr.getTemplateWorker().getSACTemplateList(), "nID", "sName");
		// Each init call adds another listener to the combo and the checkbox, so calling init
		// again stacks handlers.
		cboTemplate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				try {
					// This runs on any combo change whether or not the box is ticked, but
					// refreshTemplate disables the combo while the box is unticked.
					pnlClientPartyProductManage
							.setTemplate(cboTemplate.getSelectedIntKey());
				} catch (Exception ex) {
					Helper.error(cboTemplate.getParent(), ex.getMessage(), ex,
							log);
				}
			}
		});

		chkBoxUseTemplate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Both states are accepted, so every toggle calls refreshTemplate.
				if (e.getStateChange() == ItemEvent.SELECTED
						|| e.getStateChange() == ItemEvent.DESELECTED)
					refreshTemplate(chkBoxUseTemplate.isSelected());

			}
		});
		// Swing fires no item event when the state does not change, so the explicit
		// refreshTemplate call below is what sets the initial enabled states.
		chkBoxUseTemplate.setSelected(false);
		refreshTemplate(chkBoxUseTemplate.isSelected());
	}

	public HashMap<String, Object> getFields() {
		return pnlClientPartyProductManage.getFields();
	}

	/**
	 * Ticked: the combo is enabled, the selected template is applied and the inner form is locked.
	 * Unticked: the combo is disabled and the form is editable again, keeping whatever values the
	 * last template put there.
	 */
	private void refreshTemplate(boolean bSelected) {
		try {
			cboTemplate.setEnabled(chkBoxUseTemplate.isSelected());
			if (bSelected) {
				pnlClientPartyProductManage.setTemplate(cboTemplate
						.getSelectedIntKey());
				pnlClientPartyProductManage.setEnabled(false);
			} else {
				pnlClientPartyProductManage.setEnabled(true);
			}
		} catch (Exception ex) {
			Helper.error(cboTemplate.getParent(), ex.getMessage(), ex, log);
		}
	}

	private void btnSubmit_actionPerformed(ActionEvent e) {
		try {
			linkUpClientParty();
		} catch (Throwable err) {
			Helper.error(this, "Error creating settlement a/c", err, log);
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		// Closing here leaves bSaved false.
		Helper.disposeParentDialog(this);
	}

	private void linkUpClientParty() throws Exception {
		if (!validateForm()) {
			return;
		}

		// For example, if the box is ticked and the selected key is 7, the save uses 7; if it is
		// unticked, the save uses -1.
		int nTemplateID = chkBoxUseTemplate.isSelected() ? cboTemplate.getSelectedIntKey() : -1;

		String sSettlementAccNo = pnlClientPartyProductManage
				.getSettlementAC();
		String sPartyCode = pnlClientPartyProductManage.getParty();
		String sLinkUpCcy = pnlClientPartyProductManage.getCcy();
		boolean bProductRestriction = pnlClientPartyProductManage
				.getProductRestriction();
		String sProducts = pnlClientPartyProductManage.getSelectedProducts();
		int nAccType = pnlClientPartyProductManage.getSettlementACType();

		// Only an explicit "Yes" proceeds; "No" or closing the dialog (CLOSED_OPTION) cancels the
		// save.
		if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this,
				"Are you sure to create settlement a/c with party - "
						+ sPartyCode + ", for client - " + sClientCode
						+ ", in " + sLinkUpCcy + " ?", "Confirm Save?",
				JOptionPane.YES_NO_OPTION)) {
			return;
		}

		// The template ID is sent only while the "use template" box is ticked; unticked, -1 makes
		// the save a manual entry with the values on the form.
		FXResultSet rst = controlMgr.getClientWorker().linkUpClientParty(
				sClientCode, null, nTemplateID, sSettlementAccNo, nAccType,
				sPartyCode, sLinkUpCcy, bProductRestriction, sProducts);

		// Only the first row is read. nResult 1 closes the dialog as saved. Any other value shows
		// the server text but keeps the dialog open for correction. No row closes the dialog with
		// no message and leaves bSaved false.
		if (rst.next()) {
			int nResult = rst.getInt("nResult");
			String sResult = rst.getString("sResult");
			JOptionPane.showMessageDialog(this, sResult,
					"Result creating settlement a/c : ",
					JOptionPane.INFORMATION_MESSAGE);
			if (nResult == 1) {
				setSaved(true);
				Helper.disposeParentDialog(this);
			}
		} else {
			Helper.disposeParentDialog(this);
		}
	}

	/**
	 * The checks run in the order account, party, currency and stop at the first missing value, so
	 * only one message appears. An empty string counts as missing, but whitespace-only text passes
	 * the length test.
	 */
	private boolean validateForm() throws Exception {

		String sSettlementAccNo = pnlClientPartyProductManage
				.getSettlementAC();
		String sPartyCode = pnlClientPartyProductManage.getParty();
		String sLinkUpCcy = pnlClientPartyProductManage.getCcy();

		if (sSettlementAccNo == null || sSettlementAccNo.length() < 1) {
			JOptionPane.showMessageDialog(this,
					"Please provide the settlement A/C", "Missing Settlement A/C",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (sPartyCode == null || sPartyCode.length() < 1) {
			JOptionPane.showMessageDialog(this,
					"Please provide the party code", "Missing Party Code",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (sLinkUpCcy == null || sLinkUpCcy.length() < 1) {
			JOptionPane.showMessageDialog(this, "Please provide the currency",
					"Missing Currency", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;

	}

	private void setSaved(boolean saved) {
		bSaved = saved;
	}

	public boolean isSaved() {
		return bSaved;
	}

}
