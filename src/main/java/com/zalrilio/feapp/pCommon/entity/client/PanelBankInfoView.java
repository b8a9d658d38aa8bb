/*
 * Builds and holds a form for one client's bank payment details: correspondent bank, beneficiary
 * bank with its address, a further-credit beneficiary and a nested ultimate beneficiary. The
 * constructor only lays out the sections. One of the init overloads must then run: the FXElement
 * path reads each field from a client element and hands off to the string overload. The string
 * overload binds every text field to its column definition and fills it through setValues. Later,
 * getFields reads the fields back into a map keyed by the FIELD_ constants, and parseChild turns
 * that map into a "BankInfo" document merged into the client document.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PanelBankInfoView extends IFXPanel implements iPanelBankInfo{
	
	/**
	 * These keys name the element fields read by the FXElement init and the map entries written by
	 * getFields, so the two directions must stay in step.
	 */
	public static final String FIELD_BANKINFO_ID = "nBankInfoID"; 
	public static final String FIELD_BANKINFO_ACTION = "nBankInfoAction"; 
	public static final String FIELD_BENEFICIARY_NAME = "sBeneficiaryName"; 
	public static final String FIELD_BENEFICIARY_ACC_NO = "sBeneficiaryAccNo"; 
	public static final String FIELD_NAME = "sBankName"; 
	public static final String FIELD_SWIFT_CODE = "sBankSwiftCode"; 
	public static final String FIELD_ACC_NO = "sBankAccNo"; 
	public static final String FIELD_ADDRESS_1 = "sBankAddress1"; 
	public static final String FIELD_ADDRESS_2 = "sBankAddress2"; 
	public static final String FIELD_COUNTRY = "sBankCountry";
	public static final String FIELD_POSTAL = "sBankPostal"; 
	public static final String FIELD_CORR_NAME = "sCorrBankName"; 
	public static final String FIELD_CORR_SWIFT_CODE = "sCorrBankSwiftCode"; 
	public static final String FIELD_ULTIMATE_BENEFICIARY_NAME = "sUltBeneficiaryName"; 
	public static final String FIELD_ULTIMATE_BENEFICIARY_ACC_NO = "sUltBeneficiaryAccNo";
	public static final String FIELD_BANK_ACC_BENEFICIARY_NAME = "sBankAccBeneficiaryName";
	
	/**
	 * -1 means no stored record yet, and getFields turns that into action 1 (add); any other value
	 * gives action 2 (update).
	 */
	public int nBankInfoID = -1;
	private GESTextField gtfCorrBankName = new GESTextField(); 
	private GESTextField gtfCorrBankSwiftCode = new GESTextField();
	private GESTextField gtfBankName = new GESTextField();
	private GESTextField gtfAddress1 = new GESTextField();
	private GESTextField gtfAddress2 = new GESTextField();
	private GESTextField gtfCountry = new GESTextField();
	private GESTextField gtfPostal = new GESTextField();
	private GESTextField gtfBankSwiftCode = new GESTextField();
	private GESTextField gtfBankAccNo = new GESTextField();
	private Label lblBankAccBeneficiaryName = new Label("Beneficiary Name:");
	private GESTextField gtfBankAccBeneficiaryName = new GESTextField();
	public GESTextField gtfBeneficiaryName = new GESTextField();
	public GESTextField gtfBeneficiaryAccNo = new GESTextField(); 
	private GESTextField gtfUltBeneficiaryName = new GESTextField();
	private GESTextField gtfUltBeneficiaryAccNo = new GESTextField();
	private JPanel pnlMain = null;
	private JPanel pnlAddress = new JPanel();
	private JPanel pnlCorrespondentBank = new JPanel();
	private JPanel pnlBeneficiaryBank = new JPanel();
	private JPanel pnlBeneficiary = new JPanel();
	private JPanel pnlUltimateBeneficiary = new JPanel();
	private boolean bCorrespondence = false;

	public PanelBankInfoView(){
		super();
		
		// Any layout failure is printed and swallowed, so construction never throws and the panel
		// may be left partly built.
		try {
			jbInit();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * One GridBagConstraints object is reused for every section. Insets and anchor set here carry
	 * through all of them, while each section resets gridx, gridy, fill and gridwidth because the
	 * object still holds the previous section's values.
	 */
	private void jbInit()throws Exception{
		
		pnlAddress.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		// The two address lines span all four columns of the country and postal row below them.
		c.gridwidth = 4;
		pnlAddress.add(gtfAddress1, c);
		c.gridy++;
		pnlAddress.add(gtfAddress2, c);
		c.gridy++;
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		pnlAddress.add(new Label("Country:"), c);
		c.gridx++;
		pnlAddress.add(gtfCountry, c);
		c.gridx++;
		pnlAddress.add(new Label("Postal/Zip Code:"), c);
		c.gridx++;
		pnlAddress.add(gtfPostal, c);
		
		pnlCorrespondentBank.setLayout(new GridBagLayout());
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 0;
		c.gridx = 0;
		pnlCorrespondentBank.add(new Label("Bank:"), c);
		c.gridx++;
		pnlCorrespondentBank.add(gtfCorrBankName, c);
		c.gridy++;
		c.gridx = 0;
		pnlCorrespondentBank.add(new Label("SWIFT Code:"), c);
		c.gridx++;
		pnlCorrespondentBank.add(gtfCorrBankSwiftCode, c);
		
		pnlBeneficiaryBank.setLayout(new GridBagLayout());
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 0;
		c.gridx = 0;
		pnlBeneficiaryBank.add(new Label("Bank:"), c);
		c.gridx++;
		pnlBeneficiaryBank.add(gtfBankName, c);
		c.gridy++;
		c.gridx = 0;
		pnlBeneficiaryBank.add(new Label("Address:"), c);
		c.gridx++;
		// The address block is nested as one cell, so its four-column grid sits to the right of
		// the "Address:" label.
		pnlBeneficiaryBank.add(pnlAddress, c);
		c.gridy++;
		c.gridx = 0;
		pnlBeneficiaryBank.add(new Label("SWIFT Code:"), c);
		c.gridx++;
		pnlBeneficiaryBank.add(gtfBankSwiftCode, c);
		c.gridy++;
		c.gridx = 0;
		pnlBeneficiaryBank.add(new Label("A/C No.:"), c);
		c.gridx++;
		pnlBeneficiaryBank.add(gtfBankAccNo, c);
		c.gridy++;
		c.gridx = 0;
		// This label and field pair is the one init removes when the manager's IsAA check is
		// false.
		pnlBeneficiaryBank.add(this.lblBankAccBeneficiaryName, c);
		c.gridx++;
		pnlBeneficiaryBank.add(this.gtfBankAccBeneficiaryName, c);
		
		pnlUltimateBeneficiary.setLayout(new GridBagLayout());
		pnlUltimateBeneficiary.setBorder(new TitledBorder("Ultimate"));
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 0;
		c.gridx = 0;
		pnlUltimateBeneficiary.add(new Label("Beneficiary:"), c);
		c.gridx++;
		pnlUltimateBeneficiary.add(gtfUltBeneficiaryName, c);
		c.gridy++;
		c.gridx = 0;
		pnlUltimateBeneficiary.add(new Label("A/C No.:"), c);
		c.gridx++;
		pnlUltimateBeneficiary.add(gtfUltBeneficiaryAccNo, c);
		
		pnlBeneficiary.setLayout(new GridBagLayout());
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 0;
		c.gridx = 0;
		pnlBeneficiary.add(new Label("Beneficiary:"), c);
		c.gridx++;
		pnlBeneficiary.add(gtfBeneficiaryName, c);
		c.gridy++;
		c.gridx = 0;
		pnlBeneficiary.add(new Label("A/C No.:"), c);
		c.gridx++;
		pnlBeneficiary.add(gtfBeneficiaryAccNo, c);
		c.gridy++;
		c.gridx = 0;
		// A width of 2 lets the ultimate beneficiary box span both the label and field columns
		// under the further-credit rows.
		c.gridwidth = 2;
		pnlBeneficiary.add(pnlUltimateBeneficiary, c);
		
		setupMainLayout();
	}
	
	@Override
	public void setupMainLayout(){
		JPanel pnlCorrespondentBankContainer = new JPanel();
		JPanel pnlBeneficiaryBankContainer = new JPanel();
		JPanel pnlBeneficiaryContainer = new JPanel();
		
		pnlCorrespondentBankContainer.setBorder(new TitledBorder("Correspondent Bank"));
		pnlCorrespondentBankContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlCorrespondentBankContainer.add(pnlCorrespondentBank);
		
		pnlBeneficiaryBankContainer.setBorder(new TitledBorder("Beneficiary Bank"));
		pnlBeneficiaryBankContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlBeneficiaryBankContainer.add(pnlBeneficiaryBank);
		
		pnlBeneficiaryContainer.setBorder(new TitledBorder("Further Credit To"));
		pnlBeneficiaryContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlBeneficiaryContainer.add(pnlBeneficiary);
		
		JPanel pnlMain = new JPanel(); 
		pnlMain.setLayout(new GridBagLayout());
		

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		pnlMain.add(pnlCorrespondentBankContainer, c);
		c.gridy++;
		pnlMain.add(pnlBeneficiaryBankContainer, c);
		c.gridy++;
		pnlMain.add(pnlBeneficiaryContainer, c);
		c.gridy++;

		JPanel pnlMainContainer = new JPanel();
		pnlMainContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlMainContainer.add(pnlMain);

		setLayout(new BorderLayout());
		add(pnlMainContainer, BorderLayout.CENTER);
		
	}
	
	@Override
	public void init(Frame frame, ControlManager controlMgr)throws Exception{
		// Opens an empty form: ID -1, so a later getFields reports action 1, and every field value
		// is null.
		init(frame, controlMgr, -1, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}
	
	@Override
	public void init(Frame frame, ControlManager controlMgr, Element elmClient)throws Exception{
		FXElement fxElmClient = new FXElement(elmClient);
		init(frame, controlMgr, fxElmClient, false);
	}
	
	/**
	 * When TabbedView is false the ID is forced to -1 whatever the element holds. For example,
	 * with false the panel will later ask to add a record. With true and an element ID of 7,
	 * getFields reports ID 7 with action 2.
	 */
	public void init(Frame frame, ControlManager controlMgr, FXElement fxElm, boolean TabbedView) throws Exception{
		int nBankInfoID;
		if(TabbedView)
			nBankInfoID = fxElm.getInteger(FIELD_BANKINFO_ID);
		else
			nBankInfoID = -1;
		String sBeneficiary = fxElm.getString(FIELD_BENEFICIARY_NAME);
		String sBeneficiaryAccNo = fxElm.getString(FIELD_BENEFICIARY_ACC_NO);
		String sUltBeneficiary = fxElm.getString(FIELD_ULTIMATE_BENEFICIARY_NAME);
		String sUltBeneficiaryAccNo = fxElm.getString(FIELD_ULTIMATE_BENEFICIARY_ACC_NO);
		String sName = fxElm.getString(FIELD_NAME);
		String sSwiftCode = fxElm.getString(FIELD_SWIFT_CODE);
		String sAccNo = fxElm.getString(FIELD_ACC_NO);
		String sAddress1 = fxElm.getString(FIELD_ADDRESS_1);
		String sAddress2 = fxElm.getString(FIELD_ADDRESS_2);
		String sCountry = fxElm.getString(FIELD_COUNTRY);
		String sPostal = fxElm.getString(FIELD_POSTAL);
		String sCorrBankName = fxElm.getString(FIELD_CORR_NAME);
		String sCorrBankSwiftCode = fxElm.getString(FIELD_CORR_SWIFT_CODE);
		String sBankAccBeneficiaryName = fxElm.getString(FIELD_BANK_ACC_BENEFICIARY_NAME);
		init(frame, controlMgr, nBankInfoID, sBeneficiary, sBeneficiaryAccNo, sUltBeneficiary, sUltBeneficiaryAccNo, sName, sSwiftCode, sAccNo, sAddress1, sAddress2, sCountry, sPostal, sCorrBankName, sCorrBankSwiftCode, sBankAccBeneficiaryName);
	}
	
	/**
	 * controlMgr must be an AssetManagementManager, since it is cast to one for the IsAA check.
	 * The beneficiary-name row is removed from the bank section before any field is bound. A
	 * removed field still keeps its text and is still written by getFields. frame, controlMgr and
	 * log are inherited fields; log must be set from the manager before the fields are
	 * initialised.
	 */
	public void init(Frame frame, ControlManager controlMgr, int nBankInfoID, String sBeneficiary, String sBeneficiaryAccNo, String sUltBeneficiaryName, String UltBeneficiaryAccNo, String sName, String sSwiftCode, String sAccNo, String sAddress1, String sAddress2, String sCountry, String sPostal, String sCorrBankName, String sCorrBankNameAccNo, String sBankAccBeneficiaryName) throws Exception {
		if(!((AssetManagementManager)controlMgr).IsAA()){
			pnlBeneficiaryBank.remove(lblBankAccBeneficiaryName);
			pnlBeneficiaryBank.remove(gtfBankAccBeneficiaryName);
		}
			
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();

		// Each field is bound to a dbo_tblClient column definition built from the manager's table
		// definition. The ultimate beneficiary fields reuse the same two definitions as the
		// further-credit beneficiary fields. Country and postal are narrower, at 150 pixels
		// instead of 400.
		gtfBeneficiaryName.init(this.controlMgr.getTableDefinition().new dbo_tblClient(20), false, null, new Dimension(400,26));
		gtfBeneficiaryAccNo.init(this.controlMgr.getTableDefinition().new dbo_tblClient(21), false, null, new Dimension(400,26));
		gtfUltBeneficiaryName.init(this.controlMgr.getTableDefinition().new dbo_tblClient(20), false, null, new Dimension(400,26));
		gtfUltBeneficiaryAccNo.init(this.controlMgr.getTableDefinition().new dbo_tblClient(21), false, null, new Dimension(400,26));
		gtfBankName.init(this.controlMgr.getTableDefinition().new dbo_tblClient(24), false, null, new Dimension(400,26));
		gtfBankSwiftCode.init(this.controlMgr.getTableDefinition().new dbo_tblClient(25), false, null, new Dimension(400,26));
		gtfBankAccNo.init(this.controlMgr.getTableDefinition().new dbo_tblClient(26), false, null, new Dimension(400,26));
		gtfAddress1.init(this.controlMgr.getTableDefinition().new dbo_tblClient(27), false, null, new Dimension(400,26));
		gtfAddress2.init(this.controlMgr.getTableDefinition().new dbo_tblClient(28), false, null, new Dimension(400,26));
		gtfCountry.init(this.controlMgr.getTableDefinition().new dbo_tblClient(29), false, null, new Dimension(150,26));
		gtfPostal.init(this.controlMgr.getTableDefinition().new dbo_tblClient(30), false, null, new Dimension(150,26));
		gtfCorrBankName.init(this.controlMgr.getTableDefinition().new dbo_tblClient(31), false, null, new Dimension(400,26));
		gtfCorrBankSwiftCode.init(this.controlMgr.getTableDefinition().new dbo_tblClient(32), false, null, new Dimension(400,26));
		gtfBankAccBeneficiaryName.init(this.controlMgr.getTableDefinition().new dbo_tblClient(57), false, null, new Dimension(400,26));
		
		setValues(nBankInfoID, sBeneficiary, sBeneficiaryAccNo, sUltBeneficiaryName, UltBeneficiaryAccNo, sName, sSwiftCode, sAccNo, sAddress1, sAddress2, sCountry, sPostal, sCorrBankName, sCorrBankNameAccNo, sBankAccBeneficiaryName);
	}
	
	/**
	 * Overwrites the record ID and every field in one call. The correspondent SWIFT field is
	 * filled from the parameter named sCorrBankNameAccNo.
	 */
	public void setValues(int nBankInfoID, String sBeneficiary, String sBeneficiaryAccNo, String sUltBeneficiaryName, String UltBeneficiaryAccNo, String sName, String sSwiftCode, String sAccNo, String sAddress1, String sAddress2, String sCountry, String sPostal, String sCorrBankName, String sCorrBankNameAccNo, String sBankAccBeneficiaryName) {
		this.nBankInfoID = nBankInfoID;
		gtfBeneficiaryName.setText(sBeneficiary);
		gtfBeneficiaryAccNo.setText(sBeneficiaryAccNo);
		gtfUltBeneficiaryName.setText(sUltBeneficiaryName);
		gtfUltBeneficiaryAccNo.setText(UltBeneficiaryAccNo);
		gtfBankName.setText(sName);
		gtfBankSwiftCode.setText(sSwiftCode);
		gtfBankAccNo.setText(sAccNo);
		gtfAddress1.setText(sAddress1);
		gtfAddress2.setText(sAddress2);
		gtfCountry.setText(sCountry);
		gtfPostal.setText(sPostal);
		gtfCorrBankName.setText(sCorrBankName);
		gtfCorrBankSwiftCode.setText(sCorrBankNameAccNo);
		gtfBankAccBeneficiaryName.setText(sBankAccBeneficiaryName);
	}
	
	@Override
	public boolean validateForm() throws Exception {
		return true;
	}
	
	/**
	 * Builds a new map on each call from the current text of the fields, with the ID boxed as an
	 * Integer.
	 */
	public HashMap<String, Object> getFields(){
		HashMap<String, Object> hmFV = new HashMap<String, Object>();
		hmFV.put(FIELD_BANKINFO_ID, nBankInfoID);
		// 1 = add a new bank info record, 2 = update the existing one
		if(nBankInfoID == -1){
			hmFV.put(FIELD_BANKINFO_ACTION, 1);
		}else{
			hmFV.put(FIELD_BANKINFO_ACTION, 2);
		}
		// This field goes through Helper.nullIfEmpty and is not trimmed, unlike every other text
		// field below it.
		hmFV.put(FIELD_BANK_ACC_BENEFICIARY_NAME, Helper.nullIfEmpty(gtfBankAccBeneficiaryName.getText()));
		// The other fields are trimmed, so text made only of spaces is stored as an empty string.
		hmFV.put(FIELD_BENEFICIARY_NAME, gtfBeneficiaryName.getText().trim());
		hmFV.put(FIELD_BENEFICIARY_ACC_NO, gtfBeneficiaryAccNo.getText().trim());
		hmFV.put(FIELD_ULTIMATE_BENEFICIARY_NAME, gtfUltBeneficiaryName.getText().trim());
		hmFV.put(FIELD_ULTIMATE_BENEFICIARY_ACC_NO, gtfUltBeneficiaryAccNo.getText().trim());
		hmFV.put(FIELD_NAME, gtfBankName.getText().trim());
		hmFV.put(FIELD_SWIFT_CODE, gtfBankSwiftCode.getText().trim());
		hmFV.put(FIELD_ACC_NO, gtfBankAccNo.getText().trim());
		hmFV.put(FIELD_ADDRESS_1, gtfAddress1.getText().trim());
		hmFV.put(FIELD_ADDRESS_2, gtfAddress2.getText().trim());
		hmFV.put(FIELD_COUNTRY, gtfCountry.getText().trim());
		hmFV.put(FIELD_POSTAL, gtfPostal.getText().trim());
		hmFV.put(FIELD_CORR_NAME, gtfCorrBankName.getText().trim());
		hmFV.put(FIELD_CORR_SWIFT_CODE, gtfCorrBankSwiftCode.getText().trim());
		return hmFV;
	}

	@Override
	public void setBeneficiaryName(String name){
		this.gtfBeneficiaryName.setText(name);
	}
	
	@Override
	public void setBeneficiaryAccNo(String acc_no){
		this.gtfBeneficiaryAccNo.setText(acc_no);
	}

	@Override
	public Document parseChild(Document docClient) throws Exception {
		HashMap<String, Object> hmBankInfo = getFields();
		Document docBankInfo = XMLHelper.convertToDocument("BankInfo", hmBankInfo);
		XMLHelper.migrateChild(docClient, docBankInfo);
		return docClient;
	}
}
