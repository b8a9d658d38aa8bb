/*
 * Builds and runs a Swing form for one applicant's personal particulars: title, English and
 * Chinese names, nationality and date of birth, plus either ID and passport fields or other names,
 * depending on AA mode. The constructor lays out every control it might need, choosing rows by the
 * AA flag and feature 10004. One of the init overloads must then run to drop the unused name rows,
 * load the combo boxes and fill the values through setValues. validateForm is meant to pass before
 * getFields reads the controls into a map keyed by the FIELD_ constants. Edits to the name fields
 * and title changes fire property change events that other panels can listen for.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalChooserButton;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelPersonParticularView extends IFXPanelPM implements ActionListener, iPanelWithFormValidation{
	
	/**
	 * These keys are used twice: init reads them as child names of the applicant element, and
	 * getFields writes them as map keys.
	 */
	public static final String FIELD_INDEX = "nIndex";
	public static final String FIELD_TYPE = "nType";
	public static final String FIELD_APPLICANT_ID = "nApplicantID";
	public static final String FIELD_FIRST_NAME = "sFirstName";
	public static final String FIELD_LAST_NAME = "sLastName";
	public static final String FIELD_FIRST_NAME_CHT = "sFirstNameCht";
	public static final String FIELD_LAST_NAME_CHT = "sLastNameCht";
	public static final String FIELD_IDNO = "sIDNo";
	public static final String FIELD_PSPTNO = "sPsptNo";
	public static final String FIELD_PSPT_EXPIRY_DATE = "dtPsptExpire";
	public static final String FIELD_TITLE = "nTitleType";
	public static final String FIELD_NATIONALITY = "nNationality";
	public static final String FIELD_BIRTH = "dtBirth";
	public static final String FIELD_OTHER_NAME = "sOtherName";
	public static final String FIELD_OTHER_NAME_CHT = "sOtherNameCht";
	
	/**
	 * Written unchanged under FIELD_TYPE by getFields.
	 */
	private static final int nType = 1;
	
	/**
	 * Document types used when feature 10004 is off: init sends IDDoc elements of type 1 to the
	 * first subpanel and type 2 to the second, and enforceType locks each subpanel to one of them.
	 */
	public static final int ID_TYPE_ID_CARD = 1;
	public static final int ID_TYPE_PASSPORT = 2;
	public static final int MAX_ID_DOC = 2;
	
	/**
	 * Bounds for validateForm: an applicant younger than MIN_AGE_WARNING is rejected, and one
	 * older than MAX_AGE_WARNING needs the user to confirm.
	 */
	private static final int MIN_AGE_WARNING = 18;
	private static final int MAX_AGE_WARNING = 80;
	
	private int nApplicantID;
	private int nIndex;
	/**
	 * Maps a title key to its Chinese description. It is rebuilt by refreshSelectionTitle and read
	 * by getTitleCht.
	 */
	private HashMap<Integer, String> hmTitleTypeCht;
	
	private GESComboBox cboTitle = new GESComboBox(false, "<html><i>-- Select --</i></html>");
	
	private JLabel lblName = new JLabel("Name(English)*:");
	private JLabel lblNameCht = new JLabel("Name(Chinese):");
	
	private JLabel lblFirstName = new JLabel("First Name");
	private JTextField jtfFirstName = new JTextField();
	
	private JLabel lblLastName = new JLabel("Last Name");
	private JTextField jtfLastName = new JTextField();
	
	private JLabel lblFirstNameCht = new JLabel("Given Name");
	private JTextField jtfFirstNameCht = new JTextField();
	
	private JLabel lblLastNameCht = new JLabel("Surname");
	private JTextField jtfLastNameCht = new JTextField();
	
	private JLabel lblIdDoc1 = new JLabel("ID 1:");
	private JLabel lblIdDoc2 = new JLabel("ID 2:");
	private JLabel lblIDNo = new JLabel("ID Card No.:");
	private JTextField jtfIDNo = new JTextField();
	
	private JLabel lblPsptNo = new JLabel("Passport No.:  ");
	private JTextField jtfPsptNo = new JTextField();
	
	private JLabel lblIDExpire = new JLabel("Expiry Date:");
	private JCalChooserButton btnIDExpire = new JCalChooserButton();

	private JLabel lblNationality = new JLabel("Nationality:");
	private GESComboBox cboNationality = new GESComboBox(false,"<html><i>-- Select --</i></html>", true);

	private JLabel lblBirth = new JLabel("Date of Birth*:");
	private JCalendarButton btnBirth = new JCalendarButton();
	
	
	// AA fields
	private JLabel lblNameAA = new JLabel("Name(English)*:");
	/**
	 * These fields are laid out last name first. In AA mode init points jtfFirstName and
	 * jtfLastName at them, so every other method reads them without knowing the mode.
	 */
	private JLabel lblFirstNameAA = new JLabel("First Name");
	private JTextField jtfFirstNameAA = new JTextField();
	private JLabel lblLastNameAA = new JLabel("Last Name");
	private JTextField jtfLastNameAA = new JTextField();
	
	private JLabel lblOtherName = new JLabel("Other Name:");
	private JLabel lblOtherNameEng = new JLabel("English");
	private GESTextField gtfOtherName = new GESTextField();
	private JLabel lblOtherNameCht = new JLabel("Chinese");
	private GESTextField gtfOtherNameCht = new GESTextField();
	
	// JPanels
	private JPanel pnlApplicantDetails = null;
	/**
	 * Stays null until setPanelPersonView is called. The focus listener dereferences it when an
	 * English name field loses focus.
	 */
	private PanelPersonView pnlPersonView = null;


	private JPanel pnlPsptExpire = null;
	private PanelIdDocView pnlIdDocView1 = new PanelIdDocView();
	private PanelIdDocView pnlIdDocView2 = new PanelIdDocView();
	
	/**
	 * Both flags are read once in jbInit, so the rows they choose are fixed for the life of the
	 * panel.
	 */
	private boolean isAA = false;
	private boolean isFreeIDDocType = false;
	
	public PanelPersonParticularView(ControlManager controlMgr) {
		this.controlMgr = controlMgr;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// Obtain API information and setup GUI components
	private void jbInit() throws Exception {
		
		// The flags must be read before any layout, because both decide which rows are added
		// below.
		isAA = controlMgr.IsAA();
		// 10004: feature allowing free choice of ID document types
		isFreeIDDocType = controlMgr.isFeatureEnabled(10004);
		
		Helper.setTextFieldProp(jtfFirstName, "First Name", JTextFieldLimitDoc.TEXT, "First Name", "First Name");
		Helper.setTextFieldProp(jtfLastName, "Last Name", JTextFieldLimitDoc.CAPITAL_TEXT, "Last Name", "Last Name");
		Helper.setTextFieldProp(jtfFirstNameCht, "First Name", JTextFieldLimitDoc.TEXT, "First Name", "First Name");
		Helper.setTextFieldProp(jtfLastNameCht, "Last Name", JTextFieldLimitDoc.TEXT, "Last Name", "Last Name");
		Helper.setTextFieldProp(jtfIDNo, "ID No.", JTextFieldLimitDoc.TEXT, "First Name", "First Name");
		Helper.setTextFieldProp(jtfPsptNo, "ID No.", JTextFieldLimitDoc.TEXT, "First Name", "First Name");

		Helper.setDisplayDimension(cboTitle, "Title","Title");
		Helper.setDisplayDimension(cboNationality, "Nationality","Nationality");

		Helper.setTextFieldProp(jtfFirstNameAA, "First Name", JTextFieldLimitDoc.TEXT, "First Name", "First Name");
		Helper.setTextFieldProp(jtfLastNameAA, "Last Name", JTextFieldLimitDoc.CAPITAL_TEXT, "Last Name", "Last Name");

		// create panels
		pnlApplicantDetails = new JPanel();
		pnlApplicantDetails.setLayout(new GridBagLayout());
		
		// Default Content
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridwidth = 1;
		
		// Row 0 holds only the title combo, at column 1 spanning two columns, so it lines up above
		// the name fields.
		c.gridy = 0;
		c.gridx = 0;
		c.gridx++;
		c.gridwidth = 2;
		pnlApplicantDetails.add(cboTitle, c);
		
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		pnlApplicantDetails.add(lblName, c);
		c.gridx++;
		pnlApplicantDetails.add(jtfFirstName, c);
		c.gridx++;
		pnlApplicantDetails.add(jtfLastName, c);
		
		// One listener is shared by all name fields and routes on the event source. English names
		// refresh the recipient, and also the login name when this applicant is the correspondence
		// person. Chinese names refresh only the Chinese recipient.
		FocusListener fl = new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {}

			@Override
			public void focusLost(FocusEvent e) {
				Object o = e.getSource();
				// The comparison reads the fields at event time, so it still matches after init
				// has replaced jtfFirstName with the AA field.
				if(o.equals(jtfFirstName)||o.equals(jtfLastName)||o.equals(jtfFirstNameAA)||o.equals(jtfLastNameAA)){
					if(pnlPersonView.isCorrespondence())
						updateLoginID();
					updateRecipient();
				}else if(o.equals(jtfFirstNameCht)||o.equals(jtfLastNameCht)){
					updateRecipientCht();
				}
			}
		};
		
		cboTitle.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED is handled, so the DESELECTED event for the old item does not fire
				// the updates a second time.
				if(e.getStateChange()==ItemEvent.SELECTED){
					updateRecipient();
					updateRecipientCht();
				}
			}
		});
		
		jtfFirstName.addFocusListener(fl);
		jtfLastName.addFocusListener(fl);
		jtfFirstNameCht.addFocusListener(fl);
		jtfLastNameCht.addFocusListener(fl);

		
		c.gridy++;
		c.gridx = 0;
		c.gridx++;
		pnlApplicantDetails.add(lblFirstName, c);
		c.gridx++;
		pnlApplicantDetails.add(lblLastName, c);
		
		jtfFirstNameAA.addFocusListener(fl);
		jtfLastNameAA.addFocusListener(fl);

		// Both the normal and the AA English-name rows are added here. init removes whichever set
		// the mode does not use.
		c.gridy++;
		c.gridx = 0;
		pnlApplicantDetails.add(lblNameAA, c);
		c.gridx++;
		pnlApplicantDetails.add(jtfLastNameAA, c);
		c.gridx++;
		pnlApplicantDetails.add(jtfFirstNameAA, c);
		
		c.gridy++;
		c.gridx = 0;
		c.gridx++;
		pnlApplicantDetails.add(lblLastNameAA, c);
		c.gridx++;
		pnlApplicantDetails.add(lblFirstNameAA, c);
		
		c.gridy++;
		c.gridx = 0;
		pnlApplicantDetails.add(lblNameCht, c);
		c.gridx++;
		pnlApplicantDetails.add(jtfLastNameCht, c);
		c.gridx++;
		pnlApplicantDetails.add(jtfFirstNameCht, c);
		
		c.gridy++;
		c.gridx = 0;
		c.gridx++;
		pnlApplicantDetails.add(lblLastNameCht, c);
		c.gridx++;
		pnlApplicantDetails.add(lblFirstNameCht, c);
		
		// AA mode adds two rows for other names. Otherwise a bordered subpanel holds the ID
		// number, passport number and passport expiry.
		if(isAA){
			c.gridy++;
			c.gridx = 0;
			pnlApplicantDetails.add(lblOtherName, c);
			c.gridx++;
			pnlApplicantDetails.add(gtfOtherName, c);
			c.gridx++;
			pnlApplicantDetails.add(gtfOtherNameCht, c);
			c.gridy++;
			c.gridx = 0;
			c.gridx++;
			pnlApplicantDetails.add(lblOtherNameEng, c);
			c.gridx++;
			pnlApplicantDetails.add(lblOtherNameCht, c);
		}else{
			pnlPsptExpire = new JPanel(new GridBagLayout());
			GridBagConstraints ct = new GridBagConstraints();
			ct.insets = new Insets(2, 2, 2, 2);
			ct.fill = GridBagConstraints.NONE;
			ct.anchor = GridBagConstraints.FIRST_LINE_START;
			ct.gridy = 0;
			ct.gridx = 0;
			pnlPsptExpire.add(lblIDNo, ct);
			ct.gridx++;
			pnlPsptExpire.add(jtfIDNo, ct);
			ct.gridx = 0;
			ct.gridy++;
			pnlPsptExpire.add(lblPsptNo, ct);
			ct.gridx++;
			pnlPsptExpire.add(jtfPsptNo, ct);
			ct.gridx++;
			pnlPsptExpire.add(lblIDExpire, ct);
			ct.gridx++;
			pnlPsptExpire.add(btnIDExpire, ct);
			TitledBorder tb = new TitledBorder("* Input either ID or passport no.");
			pnlPsptExpire.setBorder(tb);
			tb.setTitlePosition(TitledBorder.BOTTOM);
			
			// The subpanel spans four columns and two rows. gridheight is reset to 1 before the
			// nationality row.
			c.gridx = 0;
			c.gridy++;
			c.gridheight = 2;
			c.gridwidth = 4;
			pnlApplicantDetails.add(pnlPsptExpire, c);
			
			// clear the expiry date once the passport number is emptied
			jtfPsptNo.addKeyListener(new KeyAdapter() {
				
				@Override
				public void keyReleased(KeyEvent e) {
					// Checked on every key release, so deleting the last character also clears the
					// expiry date.
					if(jtfPsptNo.getText()==null||jtfPsptNo.getText().trim().isEmpty())
						btnIDExpire.clearDate();
				}
			});
		}
		
		// Two increments step past the two rows taken by the ID subpanel, or by the other-name
		// rows. In AA mode this leaves one row empty, which GridBagLayout gives no height.
		c.gridy++;
		c.gridy++;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		pnlApplicantDetails.add(lblNationality, c);
		c.gridx++;
		pnlApplicantDetails.add(cboNationality, c);
		
		
		// Again two increments, so one empty, zero-height row sits between nationality and birth
		// date.
		c.gridy++;
		c.gridy++;
		c.gridx = 0;
		pnlApplicantDetails.add(lblBirth, c);
		c.gridx++;
		
		pnlApplicantDetails.add(btnBirth, c);

		// The two free-type ID document subpanels get their own rows only when feature 10004 is
		// on. Otherwise they are built but never shown.
		if(isFreeIDDocType){
			c.gridy++;
			c.gridx = 0;
			pnlApplicantDetails.add(lblIdDoc1, c);
			c.gridx++;
			c.gridwidth = 2;
			pnlApplicantDetails.add(pnlIdDocView1, c);
			c.gridy++;
			c.gridx = 0;
			pnlApplicantDetails.add(lblIdDoc2, c);
			c.gridx++;
			c.gridwidth = 2;
			pnlApplicantDetails.add(pnlIdDocView2, c);
		}
		
		setupMainLayout();
		
	}
	
	@Override
	public void setupMainLayout(){
		// The whole grid is wrapped in a scroll pane, so a small window can still reach every row.
		this.setLayout(new BorderLayout());
		this.add(UIHelper.createScrollPane(pnlApplicantDetails), BorderLayout.CENTER);
	}

	
	// Keep only the name fields matching AA or normal mode, then load selections and ID document panels
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception{
		this.frame = frame;
		this.controlMgr = controlMgr;

		if(((AssetManagementManager)controlMgr).IsAA()){
			pnlApplicantDetails.remove(lblName);
			pnlApplicantDetails.remove(jtfFirstName);
			pnlApplicantDetails.remove(jtfLastName);
			pnlApplicantDetails.remove(lblFirstName);
			pnlApplicantDetails.remove(lblLastName);
			// After this swap, setValues, validateForm, getFields and the name getters all work on
			// the AA fields. Only the AA row stays on screen.
			jtfFirstName = jtfFirstNameAA;
			jtfLastName = jtfLastNameAA;
		}else{
			pnlApplicantDetails.remove(lblNameAA);
			pnlApplicantDetails.remove(jtfFirstNameAA);
			pnlApplicantDetails.remove(jtfLastNameAA);
			pnlApplicantDetails.remove(lblFirstNameAA);
			pnlApplicantDetails.remove(lblLastNameAA);
			pnlApplicantDetails.remove(lblOtherName);
			pnlApplicantDetails.remove(gtfOtherName);
			pnlApplicantDetails.remove(gtfOtherNameCht);
			pnlApplicantDetails.remove(lblOtherNameEng);
			pnlApplicantDetails.remove(lblOtherNameCht);
		}
		
		// Both other-name fields are bound to applicant table definitions by index, with a fixed
		// 150 by 26 size. In normal mode this still runs even though the fields were removed.
		gtfOtherName.init(controlMgr.getTableDefinition().new dbo_tblApplicant(10), false, null, new Dimension(150, 26));
		gtfOtherNameCht.init(controlMgr.getTableDefinition().new dbo_tblApplicant(11), false, null, new Dimension(150, 26));
		this.log = controlMgr.getApplet().getLogger();

		// The combo boxes must be filled before setValues runs in the init overloads, or
		// setSelectedKey would have no keys to match.
		refreshSelection();
		
		pnlIdDocView1.init(frame, controlMgr);
		pnlIdDocView2.init(frame, controlMgr);
		// Without the feature, the subpanel types are fixed here, matching the way the Element
		// overload routes IDDoc nodes by nDocType.
		if(!controlMgr.isFeatureEnabled(10004)){
			pnlIdDocView1.enforceType(ID_TYPE_ID_CARD);
			pnlIdDocView2.enforceType(ID_TYPE_PASSPORT);
		}
	}

	// initialise with empty values for a new applicant
	public void init(Frame frame, ControlManager controlMgr, int nIndex) throws Exception{
		init(frame, controlMgr);
		
		// -1 marks no applicant ID, no title and no nationality. getFields turns a -1 index, title
		// or nationality back into null.
		setValues(-1, // nApplicantID 
				nIndex, // nIndex
				-1, // nTitleType 
				null, // sFirstName 
				null, // sLastName 
				null, // sFirstNameCht 
				null, // sLastNameCht 
				null, // sIDNo 
				null, // sPsptNo 
				null, // dtPsptExpire 
				-1, // nNationality 
				null,// dtBirth	
				null, //sOtherName
				null //sOtherNameCht
				);
	}
	
	// initialise with values read from an applicant element
	public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception{
		init(frame, controlMgr);
		FXElement fxElm = new FXElement(elmApplicant);
		
		setValues(
				fxElm.getInt(FIELD_APPLICANT_ID),
				fxElm.getInt(FIELD_INDEX),
				fxElm.getInt(FIELD_TITLE),
				fxElm.getString(FIELD_FIRST_NAME),
				fxElm.getString(FIELD_LAST_NAME),
				fxElm.getString(FIELD_FIRST_NAME_CHT),
				fxElm.getString(FIELD_LAST_NAME_CHT),
				fxElm.getString(FIELD_IDNO),
				fxElm.getString(FIELD_PSPTNO),
				fxElm.getDate(FIELD_PSPT_EXPIRY_DATE),
				fxElm.getInt(FIELD_NATIONALITY),
				fxElm.getDate(FIELD_BIRTH),
				fxElm.getString(FIELD_OTHER_NAME),
				fxElm.getString(FIELD_OTHER_NAME_CHT));
		
		// getElementsByTagName searches every descendant of the applicant element, not only its
		// direct children.
		NodeList nl = elmApplicant.getElementsByTagName("IDDoc");
		// Routing is by nDocType: types other than 1 and 2 are ignored, and a later node of the
		// same type overwrites an earlier one. A non-numeric nDocType makes parseInt throw
		// NumberFormatException, which leaves init.
		if(!controlMgr.isFeatureEnabled(10004)){
			for (int i = 0; i < nl.getLength(); i++) {
				Element node = (Element) nl.item(i);
				int nDocType = Integer.parseInt(node.getAttribute("nDocType"));
				if(nDocType == ID_TYPE_ID_CARD){
					pnlIdDocView1.setValue(node);
				}else if (nDocType == ID_TYPE_PASSPORT){
					pnlIdDocView2.setValue(node);
				}
			}
		}else{
			// With the feature on, the first two IDDoc nodes in document order fill the subpanels
			// whatever their type, and any further nodes are ignored.
			if(nl.getLength() >= 1)
				pnlIdDocView1.setValue((Element) nl.item(0));
			if(nl.getLength() >= 2)
				pnlIdDocView2.setValue((Element) nl.item(1));
		}
		
		
	}
	
	// basic function for setting values
	public void setValues(
			int nApplicantID, // nApplicantID 
			int nIndex, // nIndex
			int nTitleType, // nTitleType 
			String sFirstName, // sFirstName 
			String sLastName, // sLastName 
			String sFirstNameCht, // sFirstNameCht 
			String sLastNameCht, // sLastNameCht 
			String sIDNo, // sIDNo 
			String sPsptNo, // sPsptNo 
			Date dtPsptExpire, // dtPsptExpire 
			int nNationality, // nNationality 
			Date dtBirth,  // dtBirth
			String sOtherName, // sOtherName
			String sOtherNameCht // sOtherNameCht
			){
		
		this.nApplicantID = nApplicantID;
		this.nIndex = nIndex;
		
		// Keys are passed as strings, so -1 selects whatever GESComboBox keeps under "-1", if
		// anything.
		cboTitle.setSelectedKey(String.valueOf(nTitleType));
		jtfFirstName.setText(sFirstName);
		jtfLastName.setText(sLastName);
		jtfFirstNameCht.setText(sFirstNameCht);
		jtfLastNameCht.setText(sLastNameCht);
		jtfIDNo.setText(sIDNo);
		jtfPsptNo.setText(sPsptNo);
		btnIDExpire.setDate(dtPsptExpire);
		cboNationality.setSelectedKey(String.valueOf(nNationality));
		btnBirth.setDate(dtBirth);
		
		
		// The AA fields get the same names so either layout shows them. In AA mode jtfFirstName
		// already is the AA field, so it is written twice with the same text.
		jtfFirstNameAA.setText(sFirstName);
		jtfLastNameAA.setText(sLastName);
		
		gtfOtherName.setText(sOtherName);
		gtfOtherNameCht.setText(sOtherNameCht);
	}
	
	// Refresh the selection in comboboxes.
	private void refreshSelection() throws Exception {
		refreshSelectionTitle();
		refreshSelectionNationality();
	}
	
	private void refreshSelectionTitle() throws Exception {

		// The same result set first fills the combo and is then rewound with beforeFirst, so the
		// loop reads every row for the Chinese title map.
		FXResultSet rst = controlMgr.getTypeWorker().getTitleTypeList(-1);
		cboTitle.setData(rst, "nType", "sCode");
		hmTitleTypeCht = new HashMap<Integer, String>();
		rst.beforeFirst();
		while(rst.next()){
			hmTitleTypeCht.put(rst.getInteger("nType"), rst.getString("sDescriptionCht"));
		}
	}
	
	private void refreshSelectionNationality() throws Exception {
		
		cboNationality.setData(controlMgr.getClientWorker().getNationalityListLite(true), "nID", "sDescription");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	
	@Override
	public boolean validateForm() {
		
		// Checks run in this order and stop at the first failure: title, English first and last
		// name of 1 to 50 characters, birth date present, age range, then both ID subpanels when
		// feature 10004 is on.
		if( !Helper.checkEmpty(this, cboTitle, "Title of applicant")) return false;
		if( !Helper.check(this, jtfFirstName, "Please enter First Name of applicant.", new LengthValidator(1,50), "First Name")) return false;
		if( !Helper.check(this, jtfLastName, "Please enter Last Name of applicant.", new LengthValidator(1,50), "Lst Name")) return false;
		
		
		Date dtBirth = btnBirth.getDate();
		if(dtBirth==null){
			JOptionPane.showMessageDialog(this, "Please provide the date of birth", "Invalid date", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// calMaxDOB is today minus 18 years and calMinDOB is today minus 80 years. A birth date 17
		// years ago falls after calMaxDOB and is rejected. One 81 years ago falls before calMinDOB
		// and needs confirmation.
		Calendar calMaxDOB = Calendar.getInstance();
		Calendar calMinDOB = Calendar.getInstance();
		calMaxDOB.add(Calendar.YEAR, -MIN_AGE_WARNING);
		calMinDOB.add(Calendar.YEAR, -MAX_AGE_WARNING);
		
		Calendar calBirth = Calendar.getInstance();
		calBirth.setTime(dtBirth);
		if(calBirth.compareTo(calMaxDOB)>0){
			JOptionPane.showMessageDialog(this, String.format("Age of applicant #%d is smaller than %d", nIndex, MIN_AGE_WARNING), "Invalid age", JOptionPane.INFORMATION_MESSAGE);
			btnBirth.requestFocus();
			return false;
		}else if(calBirth.compareTo(calMinDOB)<0){
			// showConfirmDialog returns 0 for Yes. No, or closing the dialog, fails validation and
			// puts focus back on the birth date.
			if(JOptionPane.showConfirmDialog(this, String.format("Age of applicant #%d is over %d, continue?", nIndex, MAX_AGE_WARNING), "Confirmation", JOptionPane.YES_NO_OPTION)!=0){
				btnBirth.requestFocus();
				return false;
			}
		}
		
		if(isFreeIDDocType){
			if(!pnlIdDocView1.validateForm()) return false;
			if(!pnlIdDocView2.validateForm()) return false;
		}
		
		return true;
	}
	
	// return all fields in a HashMap
	public HashMap<String, Object> getFields(){
		
		// A key of -1 means nothing is selected, and that is stored as null below.
		int nTitle = cboTitle.getSelectedIntKey();
		int nNationality = cboNationality.getSelectedIntKey();
		
		HashMap<String, Object> hmFV = new HashMap<String, Object>();
		hmFV.put(FIELD_APPLICANT_ID, nApplicantID);
		hmFV.put(FIELD_TYPE, nType);
		hmFV.put(FIELD_INDEX, (nIndex==-1?null:nIndex));
		
		// A valid title is stored as an Integer and a missing one as null. The same rule applies
		// to nationality, and to the index value -1.
		hmFV.put(FIELD_TITLE, (nTitle==-1?null:cboTitle.getSelectedIntKey()));
		// Name and ID text is trimmed but kept as an empty string when blank, unlike the other
		// names, which become null.
		hmFV.put(FIELD_LAST_NAME, jtfLastName.getText().trim());
		hmFV.put(FIELD_FIRST_NAME, jtfFirstName.getText().trim());
		hmFV.put(FIELD_LAST_NAME_CHT, jtfLastNameCht.getText().trim());
		hmFV.put(FIELD_FIRST_NAME_CHT, jtfFirstNameCht.getText().trim());
		
		hmFV.put(FIELD_IDNO, jtfIDNo.getText().trim());
		hmFV.put(FIELD_PSPTNO, jtfPsptNo.getText().trim());
		// The expiry date is stored as returned by getDate, while the birth date goes through
		// getSqlDate.
		hmFV.put(FIELD_PSPT_EXPIRY_DATE, btnIDExpire.getDate());
		
		hmFV.put(FIELD_NATIONALITY, nNationality==-1?null:nNationality);
		hmFV.put(FIELD_BIRTH, btnBirth.getSqlDate());
		
		hmFV.put(FIELD_OTHER_NAME, Helper.nullIfEmpty(gtfOtherName.getText()));
		hmFV.put(FIELD_OTHER_NAME_CHT, Helper.nullIfEmpty(gtfOtherNameCht.getText()));
		return hmFV;
	}
	
	//set PanelPersonView object
	public void setPanelPersonView(PanelPersonView pnlPersonView) {
		this.pnlPersonView = pnlPersonView;
	}
	
	//returns applicant's title
	public String getTitle(){
		// Returns the display text of the title, taken from the sCode column, or an empty string
		// when no valid title is chosen.
		if(cboTitle.isSelectedValid()){
			return cboTitle.getSelectedValue();
		}else{
			return "";
		}
	}
	
	public String getTitleCht(){
		if(cboTitle.isSelectedValid()){
			// Looks up the Chinese description in the map built by refreshSelectionTitle. It
			// returns null if the key is missing from that map.
			return hmTitleTypeCht.get(cboTitle.getSelectedIntKey());
		}else{
			return "";
		}
	}

	//returns applicant name
	public String getApplicantName(){
		// Last name, one space, then first name. For example, last name Smith and first name John
		// give "Smith John".
		StringBuffer sb = new StringBuffer(jtfLastName.getText().trim());
		sb.append(" ").append(jtfFirstName.getText().trim());
		return sb.toString();
	}

	//return applicant name - full
	public String getFullApplicantName(boolean bCht){
		// The Chinese form joins surname and given name with no space and adds the Chinese title
		// after them, only if there is some name. The English form is title, space, then the
		// applicant name, so with no title it starts with a space.
		StringBuffer sb = new StringBuffer();
		if(bCht){
			sb.append(jtfLastNameCht.getText().trim());
			sb.append(jtfFirstNameCht.getText().trim());
			if(sb.length()>0)
				sb.append(getTitleCht());
		}else{
			sb.append(getTitle());
			sb.append(" ");
			sb.append(getApplicantName());
		}
		return sb.toString();
	}
	
	public PanelIdDocView getIdDocView1() {
		return pnlIdDocView1;
	}
	
	public PanelIdDocView getIdDocView2() {
		return pnlIdDocView2;
	}
	
	public void updateLoginID(){
		// Does nothing until both English names have text. The old value null lets
		// PropertyChangeSupport fire even when the name is unchanged.
		if(jtfFirstName.getText().length()==0 || jtfLastName.getText().length()==0)
			return;
		
		String sa = getApplicantName();
		firePropertyChange("Correspondence Applicant Name", null, sa);
	}
	
	public void updateRecipient(){
		// Old value 0 and new value 1 always differ, so listeners are told every time. The event
		// carries no name, so they must read it back from this panel.
		firePropertyChange("Applicant Name", 0, 1);
	}
	
	public void updateRecipientCht(){
		// Works the same way for the Chinese recipient name, which listeners can read through
		// getFullApplicantName(true).
		firePropertyChange("Applicant Name CHT", 0, 1);
	}
}
