/*
 * Builds a Swing panel that edits one postal address: four free-form lines plus city, state,
 * country and postal code, placed in a grid inside a titled container. Every init overload that
 * takes values ends in setFields. One overload passes values directly, one passes nulls, and one
 * reads them from an XML element through FXElement using the FIELD_ keys. The address type is only
 * stored and handed back. validateForm and getFields both trim the fields first. getFields returns
 * the values keyed by the same FIELD_ names used for reading, so its map mirrors the element
 * layout.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;

public class PanelAddressView extends IFXPanelPM {
	
	/**
	 * Keys shared by init(Element) when reading and by getFields when writing, so renaming one
	 * changes both sides.
	 */
	public static final String FIELD_TYPE = "nType";
	public static final String FIELD_ADDRESS_1 = "sAddress1";
	public static final String FIELD_ADDRESS_2 = "sAddress2";
	public static final String FIELD_ADDRESS_3 = "sAddress3";
	public static final String FIELD_ADDRESS_4 = "sAddress4";
	public static final String FIELD_CITY = "sCity";
	public static final String FIELD_STATE = "sState";
	public static final String FIELD_COUNTRY = "sCountry";
	public static final String FIELD_POSTAL = "sPostal";

	/**
	 * Address type codes; the panel stores whatever int it is given in nType and never checks it
	 * against these.
	 */
	public static final int TYPE_PERSON_HOME = 1;
	public static final int TYPE_PERSON_OFFICE = 2;
	public static final int TYPE_PERSON_ALT = 3;
	public static final int TYPE_CORP_BUSINESS = 4;
	public static final int TYPE_CORP_ALT = 5;
	
	private static final Logger log = Logger.getLogger("Address UI");
	private java.awt.Frame frame; 
	private ControlManager controlMgr;
	
	/**
	 * -1 means no type has been set yet; isInited relies on this, so a caller passing -1 as the
	 * type leaves the panel reported as not initialised.
	 */
	private int nType = -1;
	
	private javax.swing.JPanel pnlAddress = null;
	private javax.swing.JTextField jtfAddress1 = new javax.swing.JTextField();
	private javax.swing.JTextField jtfAddress2 = new javax.swing.JTextField();
	private javax.swing.JTextField jtfAddress3 = new javax.swing.JTextField();
	private javax.swing.JTextField jtfAddress4 = new javax.swing.JTextField();
	private javax.swing.JLabel lblCity = new javax.swing.JLabel("City:");
	private javax.swing.JTextField jtfCity = new javax.swing.JTextField();
	private javax.swing.JLabel lblState = new javax.swing.JLabel("State:");
	private javax.swing.JTextField jtfState = new javax.swing.JTextField();
	private javax.swing.JLabel lblCountry = new javax.swing.JLabel("Country:");
	private javax.swing.JTextField jtfCountry = new javax.swing.JTextField();
	private javax.swing.JLabel lblPostal = new javax.swing.JLabel("Postal/Zip Code:");
	private javax.swing.JTextField jtfPostal = new javax.swing.JTextField();
	
	public PanelAddressView() {
		super();
		
		// A layout failure is only printed, so construction still succeeds with a possibly
		// incomplete panel.
		try {		
			jbInit();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{				
		// The four address lines share one set of Helper properties, the three region fields
		// another, and postal its own.
		Helper.setTextFieldProp(jtfAddress1, "Address Line", JTextFieldLimitDoc.TEXT, "Address Line", "Address Line");
		Helper.setTextFieldProp(jtfAddress2, "Address Line", JTextFieldLimitDoc.TEXT, "Address Line", "Address Line");
		Helper.setTextFieldProp(jtfAddress3, "Address Line", JTextFieldLimitDoc.TEXT, "Address Line", "Address Line");
		Helper.setTextFieldProp(jtfAddress4, "Address Line", JTextFieldLimitDoc.TEXT, "Address Line", "Address Line");
		Helper.setTextFieldProp(jtfCity, "Address Region", JTextFieldLimitDoc.TEXT, "Address Region", "Address Region");
		Helper.setTextFieldProp(jtfState, "Address Region", JTextFieldLimitDoc.TEXT, "Address Region", "Address Region");
		Helper.setTextFieldProp(jtfCountry, "Address Region", JTextFieldLimitDoc.TEXT, "Address Region", "Address Region");
		Helper.setTextFieldProp(jtfPostal, "Postal", JTextFieldLimitDoc.TEXT, "Postal", "Postal");
		
		pnlAddress = new JPanel();
		pnlAddress.setLayout(new GridBagLayout());

		// Grid plan: rows 0 to 3 hold the address lines across four columns, row 4 holds City and
		// State label/field pairs in columns 0 to 3, row 5 holds Postal then Country.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 4;
		pnlAddress.add(jtfAddress1, c);
		c.gridy++;
		pnlAddress.add(jtfAddress2, c);
		c.gridy++;
		pnlAddress.add(jtfAddress3, c);
		c.gridy++;
		pnlAddress.add(jtfAddress4, c);
		
		// Without resetting gridwidth to 1, each label and field below would span four columns and
		// overlap.
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		pnlAddress.add(lblCity, c);
		c.gridx++;
		pnlAddress.add(jtfCity, c);
		c.gridx++;
		pnlAddress.add(lblState, c);
		c.gridx++;
		pnlAddress.add(jtfState, c);
		// Moving to the next row also resets gridx; after State the cell is gridx 3, gridy 4, and
		// Postal lands at gridx 0, gridy 5.
		c.gridy++;
		c.gridx = 0;
		pnlAddress.add(lblPostal, c);
		c.gridx++;
		pnlAddress.add(jtfPostal, c);
		c.gridx++;
		pnlAddress.add(lblCountry, c);
		c.gridx++;
		pnlAddress.add(jtfCountry, c);
		// Must run after pnlAddress is filled, since setupMainLayout wraps that panel.
		setupMainLayout();	
	}
	
	public void setupMainLayout()
	{			
		JPanel pnlAddressContainer = new JPanel();
		pnlAddressContainer.setBorder(new TitledBorder(""));
		
		// A left FlowLayout keeps the grid at its preferred size against the left edge instead of
		// stretching it.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		pnlAddressContainer.setLayout(flowLayout);
		pnlAddressContainer.add(pnlAddress);
		
		this.setLayout(new BorderLayout());
		this.add(pnlAddressContainer, BorderLayout.CENTER); 

	}
	
	/**
	 * Does nothing, so frame, controlMgr and type stay unset and isInited stays false.
	 */
	public void init(java.awt.Frame frame, ControlManager controlMgr) throws Exception
	{
	}

	public void init(java.awt.Frame frame, ControlManager controlMgr, int nType) throws Exception
	{
		// Creates a blank address of the given type; JTextField.setText(null) just clears each
		// field.
		init(frame, controlMgr, nType, null, null, null, null, null, null, null, null);
	}
	
	public void init(java.awt.Frame frame, ControlManager controlMgr, Element elmAddress) throws Exception
	{
		FXElement fxElm = new FXElement(elmAddress);
		int nType = fxElm.getInt(FIELD_TYPE);
		String sAddress1 = fxElm.getString(FIELD_ADDRESS_1);
		String sAddress2 = fxElm.getString(FIELD_ADDRESS_2);
		String sAddress3 = fxElm.getString(FIELD_ADDRESS_3);
		String sAddress4 = fxElm.getString(FIELD_ADDRESS_4);
		String sCity = fxElm.getString(FIELD_CITY);
		String sState = fxElm.getString(FIELD_STATE);
		String sCountry = fxElm.getString(FIELD_COUNTRY);
		String sPostal = fxElm.getString(FIELD_POSTAL);
		
		init(frame, controlMgr, nType, sAddress1, sAddress2, sAddress3, sAddress4, 
				sCity, sState, sCountry, sPostal);
	}
		
	public void init(java.awt.Frame frame,ControlManager controlMgr,
			int nType, String sAddress1, String sAddress2, String sAddress3, String sAddress4,
			String sCity, String sState, String sCountry, String sPostal)
	{
		this.frame = frame;
		this.controlMgr = controlMgr;		
		setFields(nType, sAddress1, sAddress2, sAddress3, sAddress4, 
					sCity, sState, sCountry, sPostal);
	}
	
	public void setFields(int nType, 	
			String sAddress1, String sAddress2, String sAddress3, String sAddress4,
			String sCity, String sState, String sCountry, String sPostal)
	{
		// Setting nType here is what makes isInited return true, unless the type is -1.
		this.nType = nType;		
		jtfAddress1.setText(sAddress1);
		jtfAddress2.setText(sAddress2);
		jtfAddress3.setText(sAddress3);	
		jtfAddress4.setText(sAddress4);
		jtfCity.setText(sCity);
		jtfState.setText(sState);
		jtfCountry.setText(sCountry);
		jtfPostal.setText(sPostal);
	}
	
	public boolean isInited()
	{
		return nType != -1;
	}
		
	public boolean isValidAddress()
	{
		// Only the four address lines count; city, state, country or postal alone do not. For
		// example, only City "X" gives false, while Address3 " A " gives true.
		return   (!jtfAddress1.getText().trim().equals(""))
				|| (!jtfAddress2.getText().trim().equals(""))
				|| (!jtfAddress3.getText().trim().equals(""))
				|| (!jtfAddress4.getText().trim().equals(""));
	}
	
	public void trimTextField(JTextField jtf)
	{
		// The trimmed text is written back, so the user sees the cleaned value.
		jtf.setText(jtf.getText().trim());
	}
	
	public void trimAllTextField()
	{
		trimTextField(jtfAddress1); 
		trimTextField(jtfAddress2);
		trimTextField(jtfAddress3);
		trimTextField(jtfAddress4);
		
		trimTextField(jtfState);
		trimTextField(jtfCity);
		trimTextField(jtfCountry);
		trimTextField(jtfPostal);
		
	}
	
	/**
	 * Sends focus to the first address line rather than to the panel itself.
	 */
	public void requestFocus()
	{
		jtfAddress1.requestFocus();	
	}
	
	public boolean validateForm()
	{
		// Trimming here changes the visible text; isValidAddress would ignore the spaces anyway.
		trimAllTextField();

		if (!isValidAddress())
		{
			return false;
		}
		
		return true;
	}
	
	public HashMap<String, Object> getFields()
	{
		// Calling getFields also trims the visible fields; the type goes in as a boxed Integer.
		trimAllTextField();
		
		HashMap<String, Object> hmFV = new HashMap<String, Object>();
		hmFV.put(FIELD_TYPE, nType);
		hmFV.put(FIELD_ADDRESS_1, jtfAddress1.getText().trim());
		hmFV.put(FIELD_ADDRESS_2, jtfAddress2.getText().trim());
		hmFV.put(FIELD_ADDRESS_3, jtfAddress3.getText().trim());
		hmFV.put(FIELD_ADDRESS_4, jtfAddress4.getText().trim());
		hmFV.put(FIELD_CITY, jtfCity.getText().trim());
		hmFV.put(FIELD_STATE, jtfState.getText().trim());
		hmFV.put(FIELD_COUNTRY, jtfCountry.getText().trim());
		hmFV.put(FIELD_POSTAL, jtfPostal.getText().trim());
		
		return hmFV;
	}

}
