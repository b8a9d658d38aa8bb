package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "Remittance Details" tab of the transaction manage panels, shown for capital injections: the
 * amount the client remitted, the bank charge taken from it and the credit advice, which follows
 * the transaction amount. The values are loaded from TransactionWorker.getClientRemittanceList and
 * returned by getFields for the "Remittance" element of the transaction's remittance XML.
 */
public class PanelRemittance extends IFXPanel {

	/**
	 * Each name serves both as the result column read in refresh and as the key returned by
	 * getFields.
	 */
	public static final String FIELD_REMITTANCE_AMOUNT = "numRemittanceAmount";
	public static final String FIELD_BANK_CHARGE = "numBankCharge";
	public static final String FIELD_CREDIT_ADVICE = "numCreditAdvice";

	private JPanel pnlInput = null;
	private JLabel lblRemittanceAmount = null;
	private JLabel lblBankCharge = null;
	private JLabel lblCreditAdvice = null;
	private JTextField jtfRemittanceAmount = null;
	private JTextField jtfBankCharge = null;
	private JTextField jtfCreditAdvice = null;

	public PanelRemittance() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		pnlInput = new JPanel(new GridBagLayout());
		lblRemittanceAmount = new JLabel("Remittance Amount: ");
		lblBankCharge = new JLabel("Bank Charge: ");
		lblCreditAdvice = new JLabel("Credit Advice: ");
		jtfRemittanceAmount = new JTextField(15);
		jtfBankCharge = new JTextField(15);
		jtfCreditAdvice = new JTextField(15);
		// The credit advice is the transaction amount, set by the manage panel through
		// setCreditAdvice.
		jtfCreditAdvice.setEditable(false);

		setupMainLayout();
	}

	public void setupMainLayout() {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.LINE_START;

		c.gridy = 0;
		c.gridx = 0;
		pnlInput.add(lblRemittanceAmount, c);
		c.gridx = 1;
		pnlInput.add(jtfRemittanceAmount, c);

		c.gridy = 1;
		c.gridx = 0;
		pnlInput.add(lblBankCharge, c);
		c.gridx = 1;
		pnlInput.add(jtfBankCharge, c);

		c.gridy = 2;
		c.gridx = 0;
		pnlInput.add(lblCreditAdvice, c);
		c.gridx = 1;
		pnlInput.add(jtfCreditAdvice, c);

		setLayout(new BorderLayout());
		add(pnlInput, BorderLayout.NORTH);
	}

	/**
	 * Binds the manager and clears the fields, ready for a new transaction.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		// Call this before setTransID or setUnrealizedTransID. refresh casts controlMgr and
		// reports errors through this log.
		this.log = controlMgr.getApplet().getLogger();

		jtfRemittanceAmount.setText("");
		jtfBankCharge.setText("");
		jtfCreditAdvice.setText("");
	}

	/**
	 * Loads the remittance stored for realized transaction nTransID.
	 */
	public void setTransID(int nTransID) {
		// -1 leaves the unrealized ID unused, so only the realized ID selects the remittance.
		refresh(nTransID, -1);
	}

	/**
	 * Loads the remittance stored for unrealized transaction nUnrealizedTransID.
	 */
	public void setUnrealizedTransID(int nUnrealizedTransID) {
		// -1 leaves the realized ID unused, so only the unrealized ID selects the remittance.
		refresh(-1, nUnrealizedTransID);
	}

	/**
	 * Fills the fields from the first remittance row of the transaction; with no row they stay as
	 * they are.
	 */
	private void refresh(int nTransID, int nUnrealizedTransID) {
		try {
			FXResultSet rst = ((AssetManagementManager) controlMgr).getTransactionWorker().getClientRemittanceList(controlMgr.getSessionID(), nTransID, nUnrealizedTransID);
			if (rst == null || !rst.first()) {
				return;
			}
			jtfRemittanceAmount.setText(toText(rst.isNull(FIELD_REMITTANCE_AMOUNT) ? null : rst.getBigDecimal(FIELD_REMITTANCE_AMOUNT)));
			jtfBankCharge.setText(toText(rst.isNull(FIELD_BANK_CHARGE) ? null : rst.getBigDecimal(FIELD_BANK_CHARGE)));
			jtfCreditAdvice.setText(toText(rst.isNull(FIELD_CREDIT_ADVICE) ? null : rst.getBigDecimal(FIELD_CREDIT_ADVICE)));
		} catch (Exception ex) {
			Helper.error(this, "Error getting remittance details", ex, log);
		}
	}

	private static String toText(BigDecimal num) {
		// Plain form avoids exponent notation. For example, 1E+3 shows as 1000.
		return num == null ? "" : num.toPlainString();
	}

	public void setCreditAdvice(String sCreditAdvice) {
		jtfCreditAdvice.setText(sCreditAdvice);
	}

	/**
	 * Remittance values by field name; an empty field gives null.
	 */
	public HashMap<String, Object> getFields() {
		HashMap<String, Object> hmFields = new HashMap<String, Object>();
		hmFields.put(FIELD_REMITTANCE_AMOUNT, toNumber(jtfRemittanceAmount.getText()));
		hmFields.put(FIELD_BANK_CHARGE, toNumber(jtfBankCharge.getText()));
		hmFields.put(FIELD_CREDIT_ADVICE, toNumber(jtfCreditAdvice.getText()));
		return hmFields;
	}

	private static BigDecimal toNumber(String sText) {
		String s = sText == null ? "" : sText.trim();
		// Text that is not a plain decimal, such as "1,000", throws NumberFormatException. Calling
		// getFields without a passing validateForm can therefore throw.
		return s.length() == 0 ? null : new BigDecimal(s);
	}

	/**
	 * The remittance amount is required; the remittance amount and the bank charge must be numbers
	 * and not negative. The first failing field gets a message and the focus.
	 */
	public boolean validateForm() {
		// Blank input is caught here first, so the numeric checks below never see an empty
		// remittance amount.
		if (jtfRemittanceAmount.getText().trim().length() == 0) {
			return invalid(jtfRemittanceAmount, "Please enter the remittance amount");
		}
		if (!isNonNegativeNumber(jtfRemittanceAmount.getText())) {
			return invalid(jtfRemittanceAmount, "Please enter a valid remittance amount");
		}
		// The bank charge is optional. Blank passes and becomes null in getFields.
		if (jtfBankCharge.getText().trim().length() > 0 && !isNonNegativeNumber(jtfBankCharge.getText())) {
			return invalid(jtfBankCharge, "Please enter a valid bank charge");
		}
		return true;
	}

	private static boolean isNonNegativeNumber(String sText) {
		try {
			// Both callers exclude blank text first, so toNumber never returns null here. For
			// example, "0" passes and "-0.01" fails.
			return toNumber(sText).signum() >= 0;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	private boolean invalid(JTextField jtf, String sMessage) {
		JOptionPane.showMessageDialog(this, sMessage, "Remittance Details", JOptionPane.ERROR_MESSAGE);
		// The focus moves to the failing field so it can be corrected at once.
		jtf.requestFocus();
		return false;
	}

	/**
	 * Enables or disables the input fields together with the panel; the credit advice stays
	 * read-only.
	 */
	public void setEnabled(boolean bEnabled) {
		super.setEnabled(bEnabled);
		jtfRemittanceAmount.setEnabled(bEnabled);
		jtfBankCharge.setEnabled(bEnabled);
		// Disabling also greys out the credit advice, but enabling it never makes it editable.
		jtfCreditAdvice.setEnabled(bEnabled);
	}
}
