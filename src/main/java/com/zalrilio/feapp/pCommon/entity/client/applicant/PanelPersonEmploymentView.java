/*
 * Displays and edits an applicant's employment details: employer, job title, occupation, nature of
 * business, years of service, office address and office phone, fax and email. The constructor lays
 * out every label/field pair as a row of a grid panel inside a bordered, scrollable container. One
 * of the init variants must then run, because init stores the ControlManager, removes the rows the
 * current mode hides, sets up the GESTextFields and fills in values, either blank or from an
 * applicant XML element. validateForm and getFields read the widgets back, and
 * setOfficeAddressMandatory sets the flag that validateForm checks for the office address.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Description: Employment details view
 */
public class PanelPersonEmploymentView extends IFXPanelPM 
{
	/**
	 * Keys used both to read the applicant element in init and as keys of the map built by
	 * getFields.
	 */
	public static final String FIELD_APPLICANT_ID	 = "nApplicantID";
	public static final String FIELD_EMPLOYER			 = "sEmployer";
	public static final String FIELD_JOB_TITLE		 = "sJobTitle";
	public static final String FIELD_ADDRESS       = "hmAddress";
	public static final String FIELD_PHONE		     = "sPhoneOffice";
	public static final String FIELD_FAX					 = "sFaxOffice";
	public static final String FIELD_EMAIL				 = "sEmailOffice";
  public static final String FIELD_DURATION      = "numEmpDuration";
	public static final String FIELD_OCCUPATION    = "sOccupation";
  public static final String FIELD_CORP_NATURE   = "sCorpNature";
  
	private static final Logger log = Logger.getLogger("ApplicantManage UI");
	
	/**
	 * Set by the ten-argument init and null until some init variant has run.
	 */
	private Frame frame;
	/**
	 * Cast to AssetManagementManager in init and getFields to choose between the two field
	 * layouts, so it must be an instance of that class.
	 */
	private ControlManager controlMgr;
	
	// ui elements
	private JLabel lblEmployer = new JLabel("Employer:");
	private JTextField jtfEmployer = new JTextField();
	
  private JLabel lblOccupation = new JLabel("Occupation/Position:");
  private GESTextField gtfOccupation = new GESTextField();
  /**
   * Starts with the same text as lblOccupation; outside AA mode the occupation row is removed and
   * this label keeps that text, while AA mode renames it to Job Title.
   */
  private JLabel lblJobTitle = new JLabel("Occupation/Position:");
	private JTextField jtfJobTitle = new JTextField();
  
	private JLabel lblAddress = new JLabel("Office Address:");
	/**
	 * Office address sub-panel; the init variants give it address type 2, either from a matching
	 * Address element or blank.
	 */
	private PanelAddressView pavOffice = new PanelAddressView();
	
  private JLabel lblPhone = new JLabel("Phone:");
  private JTextField jtfPhone = new JTextField();
  private JLabel lblFax = new JLabel("Fax:");
  private JTextField jtfFax = new JTextField();
  private JLabel lblEmail = new JLabel("Email:");
  private JTextField jtfEmail = new JTextField();
  
  private JLabel lblCorpNature = new JLabel("Nature of Business");
  private GESTextField gtfCorpNature = new GESTextField();  
  private JLabel lblEmpDuration = new JLabel("Years of Service");
  private GESTextField gtfEmpDuration = new GESTextField();
  
	/**
	 * Grid holding all label/field rows, built in jbInit; the init variants remove rows from it,
	 * so it must exist before any init runs.
	 */
	private JPanel pnlAccountDetails = null;  	
  
	/**
	 * Description: creates view object to create a new applicant
	 */
	public PanelPersonEmploymentView() 
	{
	  // Exceptions during layout are printed and swallowed, so a failed build still yields a
	  // panel, possibly with fewer rows.
	  try {
	    jbInit();
	  }
	  catch(Exception ex) {
	    ex.printStackTrace();
	  }
	}
  
  private void jbInit() throws Exception 
  {
    Helper.setTextFieldProp(jtfEmployer, 	 "Employer", 	  JTextFieldLimitDoc.TEXT, "Employer", 		 "Employer");
    Helper.setTextFieldProp(jtfJobTitle, 	 "Job Title", 	  JTextFieldLimitDoc.TEXT, "Job Title", 		 "Job Title");
    Helper.setTextFieldProp(jtfPhone, 		 "Phone",       JTextFieldLimitDoc.TEXT, "Phone" , "Phone");
    Helper.setTextFieldProp(jtfFax, 			 "Fax", 				JTextFieldLimitDoc.TEXT, "Fax",     			 "Fax");
    Helper.setTextFieldProp(jtfEmail, 		 "Email",				JTextFieldLimitDoc.TEXT, "Email",    		 "Email");
    
    pnlAccountDetails = new JPanel();
    pnlAccountDetails.setLayout(new GridBagLayout());
    
    // gridy starts at GridBagConstraints.RELATIVE (-1), so each row increments it first: the
    // employer row lands on row 0 and the email row on row 8, with the label in column 0 and the
    // field in column 1.
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    c.gridwidth = 1;
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblEmployer, c);
    c.gridx++;
    pnlAccountDetails.add(jtfEmployer, c);
    
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblOccupation, c);
    c.gridx++;
    pnlAccountDetails.add(gtfOccupation, c);
    
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblJobTitle, c);
    c.gridx++;
    pnlAccountDetails.add(jtfJobTitle, c);
    
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblCorpNature, c);
    c.gridx++;
    pnlAccountDetails.add(gtfCorpNature, c);
    
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblEmpDuration, c);
    c.gridx++;
    pnlAccountDetails.add(gtfEmpDuration, c);
        
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblAddress, c);
    c.gridx++;
    pnlAccountDetails.add(pavOffice, c);
    
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblPhone, c);
    c.gridx++;
    pnlAccountDetails.add(jtfPhone, c); 
	  
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblFax, c);
    c.gridx++;
    pnlAccountDetails.add(jtfFax, c);
    
    c.gridy++;
    c.gridx = 0;
    pnlAccountDetails.add(lblEmail, c);
    c.gridx++;
    pnlAccountDetails.add(jtfEmail, c);
    
    setupMainLayout();
  }
  
  /**
   * Description: setup the ui main layout
   */  
	@Override
	public void setupMainLayout()
  {
    JPanel pnlEmploymentContainer = new JPanel();
    // The empty title draws only a frame; FlowLayout LEFT keeps the grid at its preferred size at
    // the top left instead of stretching it, and the scroll pane lets it scroll when the panel is
    // smaller.
    pnlEmploymentContainer.setBorder(new TitledBorder(""));
    pnlEmploymentContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlEmploymentContainer.add(pnlAccountDetails);
	  
	  JScrollPane jspEmploymentContainer = new JScrollPane(pnlEmploymentContainer);
    UIHelper.speedUpScrollBar(jspEmploymentContainer);
    	  
	  setLayout(new BorderLayout());
	  add(jspEmploymentContainer, BorderLayout.CENTER);
  }

  /**
   * Description: initializes the Panel View object 
   */  
  @Override
  public void init(Frame frame, ControlManager controlMgr) throws Exception
  {
    // Blank entry: every value is null, so the duration shows as empty text, and the office
    // address then starts blank.
    init(frame, controlMgr, null, null, null, null, null, null, null, null);
    // 2 = office address type
    pavOffice.init(frame, controlMgr, 2);
  }
  
  /**
   * Description: initializes the Panel View object 
   * Called by PanelPersonView
   */  
	public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception
  {
    FXElement fxElm = new FXElement(elmApplicant);
    
    fxElm.getInt(FIELD_APPLICANT_ID);

    String sEmployer = fxElm.getString(FIELD_EMPLOYER);
    String sJobTitle = fxElm.getString(FIELD_JOB_TITLE);
    String sOccupation = fxElm.getString(FIELD_OCCUPATION);
    String sCorpNature = fxElm.getString(FIELD_CORP_NATURE);
    // Duration is read as a BigDecimal and shown through its toString in setValues.
    BigDecimal numEmpDuration = fxElm.getBigDecimal(FIELD_DURATION);
    
    String sPhone = fxElm.getString(FIELD_PHONE);		
    String sFax	  = fxElm.getString(FIELD_FAX);				
    String sEmail = fxElm.getString(FIELD_EMAIL);
    
    // Delegates so that both entry paths share the mode handling, the GESTextField setup and
    // setValues.
    init(frame, controlMgr, sEmployer, sJobTitle, sPhone, sFax, sEmail, sOccupation, sCorpNature, numEmpDuration);
    
    // getElementsByTagName searches all descendants in document order, so the first Address with
    // nType 2 anywhere under the applicant is used; a missing or non-numeric nType makes parseInt
    // throw NumberFormatException, which leaves this method.
    NodeList nl = elmApplicant.getElementsByTagName("Address");
    for(int i=0; i<nl.getLength(); i++) {
      Element node = (Element)nl.item(i);
      int nAddressType = Integer.parseInt(node.getAttribute("nType"));
      // 2 = office address type
      if(nAddressType == 2) {
        pavOffice.init(frame, controlMgr, node);
        break;
      }
    }
    
    // Falls back to a blank office address when no type-2 Address was found, so pavOffice is
    // initialised whenever this method returns normally.
    if(pavOffice.isInited() == false) {
      pavOffice.init(frame, controlMgr, 2);
    }
  }
  
  /**
   * Description: initializes the Panel View object 
   * 
   * @param frame           Frame
   * @param controlMgr      Control Manager
   * @param sEmployer       Employer name
   * @param sPhone          Phone number
   * @param sFax            Fax number
   * @param sEmail          Email Address   
   */
  public void init(Frame frame, ControlManager controlMgr, String sEmployer, String sJobTitle, String sPhone, String sFax, String sEmail, String sOccupation, String sCorpNature, BigDecimal numEmpDuration) throws Exception
  {
    this.controlMgr = controlMgr;
    this.frame = frame;
    
    // In AA mode the job title label is renamed and the phone row removed; otherwise the
    // occupation, nature-of-business and years-of-service rows are removed. Removed widgets remain
    // as fields, so setValues still fills them.
    if(((AssetManagementManager)controlMgr).IsAA()) {
      lblJobTitle.setText("Job Title:");
      pnlAccountDetails.remove(lblPhone);
      pnlAccountDetails.remove(jtfPhone);
    } else {
      pnlAccountDetails.remove(lblOccupation);
      pnlAccountDetails.remove(gtfOccupation);
      pnlAccountDetails.remove(lblCorpNature);
      pnlAccountDetails.remove(gtfCorpNature);
      pnlAccountDetails.remove(lblEmpDuration);
      pnlAccountDetails.remove(gtfEmpDuration);
    }
    
    // All three GESTextFields are set up in both modes, even when their rows were just removed,
    // with a 200x26 dimension for the text fields and 100x26 for the duration.
    gtfOccupation.init(controlMgr.getTableDefinition().new dbo_tblClientApplicant(20), false, null, new Dimension(200, 26));
    gtfCorpNature.init(controlMgr.getTableDefinition().new dbo_tblApplicant(24), false, null, new Dimension(200, 26));
    gtfEmpDuration.init(controlMgr.getTableDefinition().new dbo_tblClientApplicant(14), false, null, new Dimension(100, 26));
    
    setValues(sEmployer, sJobTitle, sPhone, sFax, sEmail, sOccupation, sCorpNature, numEmpDuration);
  }
	
  /**
   * Description: show actual values of employer and office contact details
   * @param sEmployer     Employer name
   * @param sPhone        Phone number
   * @param sFax          Fax number
   * @param sEmail        Email Address
   */
  private void setValues(String sEmployer, String sJobTitle, String sPhone, String sFax, String sEmail, String sOccupation, String sCorpNature, BigDecimal numEmpDuration) throws Exception
 	{
    jtfEmployer.setText(sEmployer);
    jtfJobTitle.setText(sJobTitle);
 		jtfPhone.setText(sPhone);
    jtfFax.setText(sFax);
    jtfEmail.setText(sEmail);
    gtfOccupation.setText(sOccupation);
    gtfCorpNature.setText(sCorpNature);
    // Guards the toString call: a null duration shows as empty text, while for example 12.5 shows
    // as 12.5.
    gtfEmpDuration.setText(numEmpDuration == null ? "" : numEmpDuration.toString());
 	}

	/**
	 * Description: validate the employment view
	 */
	public boolean validateForm()
  {	
    // The office address is checked only after setOfficeAddressMandatory(true). Checks run in
    // order, and the first failure shows a message, focuses its field and returns false.
    if(bOfficeAddrMandatory && pavOffice.validateForm() == false) {
      JOptionPane.showMessageDialog(this
      , "Please provide Office Address"
      , "Invalid Correspondence Address", JOptionPane.INFORMATION_MESSAGE);
      pavOffice.requestFocus();
      return false;
    }
    
    String sEmail = jtfEmail.getText().trim();
    // The email is trimmed first, so empty or all-blank text passes; only non-empty text goes to
    // Helper.validEmailFormat.
    if(sEmail.length() > 0 && Helper.validEmailFormat(sEmail) == false) {
      JOptionPane.showMessageDialog(this
          , "Please enter a single email address"
          , "Invalid email", JOptionPane.INFORMATION_MESSAGE);
      jtfEmail.requestFocus();
      return false;
    }
    
	  return true;
	}

	/**
	 * 
	 * Description: get the fields values for entity Applicant
	 * 
	 * @return Fields and values
	 */	
	public HashMap<String, Object> getFields()
	{
		// Text fields are trimmed, so " Acme " is stored as "Acme". The office address is not
		// included; callers get it through getAddressView.
		HashMap<String, Object> hmFV = new HashMap<>();
		hmFV.put(FIELD_EMPLOYER, jtfEmployer.getText().trim());
		hmFV.put(FIELD_JOB_TITLE, jtfJobTitle.getText().trim());
    // The mode decides whether occupation or phone is put, and the other key is absent from the
    // map, matching the row removed in init.
    if(((AssetManagementManager)controlMgr).IsAA())
      hmFV.put(FIELD_OCCUPATION, Helper.nullIfEmpty(gtfOccupation.getText()));
    else
      hmFV.put(FIELD_PHONE, jtfPhone.getText().trim());
		hmFV.put(FIELD_FAX,   jtfFax.getText().trim());
    hmFV.put(FIELD_EMAIL, jtfEmail.getText().trim());
    // Nature of business and duration are put in both modes, so outside AA mode they carry
    // whatever init placed in the hidden fields.
    hmFV.put(FIELD_CORP_NATURE, Helper.nullIfEmpty(gtfCorpNature.getText()));
    hmFV.put(FIELD_DURATION, gtfEmpDuration.getBigDecimal());
		return hmFV;
	}
  
  /**
   * Description: returns address view
   * @return PanelAddressView
   */   
	public PanelAddressView getAddressView() 
	{
		return pavOffice;
	}
  
  /**
   * Description: set the field label indicating address field is mandatory
   * @param bool    true if mandatory 
   */    
  private boolean bOfficeAddrMandatory = false;
	public void setOfficeAddressMandatory(boolean bool)
	{
    // Any existing asterisk is stripped first so repeated calls don't stack them: true turns
    // "Office Address:" into "Office Address*:", and false turns it back.
    String sFieldName = lblAddress.getText();
    sFieldName = sFieldName.replace("*", "");
    
    if(bool)
      sFieldName = sFieldName.replace(":", "*:");
		
		lblAddress.setText(sFieldName);
    bOfficeAddrMandatory = bool;
	}
}
