/*
 * Lays out a contact-person form of five label and text-field rows (name, title, phone, fax,
 * email) inside a left-aligned bordered panel wrapped in a scroll pane. Values enter only through
 * setValues or the seven-argument init, which also stores the frame and control manager; the two-
 * and three-argument init overloads have empty bodies. validateForm returns true and getFields
 * returns a new empty map, neither reading any field.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelKYCProfile extends IFXPanelPM
{
	public final static String FIELD_NAME = "sCorpCPName" ;
	public final static String FIELD_TITLE = "sJobTitle" ;
	public final static String FIELD_PHONE = "sPhoneHome" ;
	public final static String FIELD_FAX = "sFaxPersonal" ;
	public final static String FIELD_EMAIL = "sEmailPersonal" ;
	
	private static final Logger log = Logger.getLogger( "ClientManage UI" ) ;

	private Frame frame ;
	private ControlManager controlMgr ;

	private JLabel lblName = new JLabel( "Name*:" ) ;
	private JTextField jtfName = new JTextField() ;
	
	private JLabel lblTitle = new JLabel( "Title:" ) ;
	private JTextField jtfTitle = new JTextField() ;

	private JLabel lblPhone = new JLabel( "Phone:" ) ;
	private JTextField jtfPhone = new JTextField() ;
	
	private JLabel lblFax = new JLabel( "Fax:" ) ;
	private JTextField jtfFax = new JTextField() ;
	
	private JLabel lblEmail = new JLabel( "Email:" ) ;
	private JTextField jtfEmail = new JTextField() ;
	
	private JPanel pnlContact = null ;

	public PanelKYCProfile()
	{
		try
		{
			jbInit() ;
		}
		catch( Exception ex )
		{
			// Layout failures are printed and swallowed, leaving the panel partly built.
			ex.printStackTrace() ;
		}
	}
	
	private void jbInit() throws Exception
	{
		// Each field is configured through Helper before it is placed in the grid.
		Helper.setTextFieldProp( jtfName, "Contact Person Name", JTextFieldLimitDoc.TEXT, "Contact Person Name", "Contact Person Name" ) ;
		Helper.setTextFieldProp( jtfTitle, "Job Title", JTextFieldLimitDoc.TEXT, "Job Title", "Job Title" ) ;
		Helper.setTextFieldProp( jtfEmail, "Email", JTextFieldLimitDoc.TEXT, "Email", "Email" ) ;
		Helper.setTextFieldProp( jtfPhone, "Phone", JTextFieldLimitDoc.TEXT, "Phone", "Phone" ) ;
		Helper.setTextFieldProp( jtfFax, "Fax", JTextFieldLimitDoc.TEXT, "Fax", "Fax" ) ;

		pnlContact = new JPanel() ;
		pnlContact.setLayout( new GridBagLayout() ) ;
		GridBagConstraints c = new GridBagConstraints() ;
		// With fill NONE each field keeps its preferred size instead of stretching. Every row puts
		// its label at column 0 and its field at column 1, and gridy advances once per row, so the
		// five rows occupy rows 0 to 4.
		c.insets = new Insets( 3, 2, 3, 2 ) ;
		c.fill = GridBagConstraints.NONE ;
		c.anchor = GridBagConstraints.FIRST_LINE_START ;
		c.gridwidth = 1 ;
		c.gridy = 0 ;

		c.gridx = 0 ;
		pnlContact.add( lblName, c ) ;
		c.gridx++ ;
		pnlContact.add( jtfName, c ) ;
		c.gridy++ ;

		c.gridx = 0 ;
		pnlContact.add( lblTitle, c ) ;
		c.gridx++ ;
		pnlContact.add( jtfTitle, c ) ;
		c.gridy++ ;
		
		c.gridx = 0 ;
		pnlContact.add( lblPhone, c ) ;
		c.gridx++ ;
		pnlContact.add( jtfPhone, c ) ;
		c.gridy++ ;

		c.gridx = 0 ;
		pnlContact.add( lblFax, c ) ;
		c.gridx++ ;
		pnlContact.add( jtfFax, c ) ;
		c.gridy++ ;
		
		c.gridx = 0 ;
		pnlContact.add( lblEmail, c ) ;
		c.gridx++ ;
		pnlContact.add( jtfEmail, c ) ;
		
		setupMainLayout() ;
	}
	
	public void setupMainLayout()
	{
		JPanel pnlContactContainer = new JPanel() ;
		pnlContactContainer.setBorder( new TitledBorder( "" ) ) ;
		// The left-aligned FlowLayout keeps the form at its preferred size against the left edge
		// rather than stretching it with the panel.
		pnlContactContainer.setLayout( new FlowLayout( FlowLayout.LEFT ) ) ;
		pnlContactContainer.add( pnlContact ) ;
		
		// The scroll pane lets the form scroll when the panel is smaller than the grid.
		JScrollPane jspContactContainer = new JScrollPane( pnlContactContainer ) ;
		UIHelper.speedUpScrollBar( jspContactContainer ) ;

		setLayout( new BorderLayout() ) ;
		add( jspContactContainer, BorderLayout.CENTER ) ;
	}

	public void init( Frame frame, ControlManager controlMgr ) throws Exception
	{
	}

	public void init( Frame frame, ControlManager controlMgr, int dummy ) throws Exception
	{
	}

	/**
	 * Stores the frame and control manager, then fills the fields; unlike the other overloads it
	 * declares no exception.
	 */
	public void init( Frame frame, ControlManager controlMgr, String sName, String sTitle, String sPhone, String sFax, String sEmail )
	{
		this.frame = frame ;
		this.controlMgr = controlMgr ;
		setValues( sName, sTitle, sPhone, sFax, sEmail ) ;
	}
	
	public void setValues( String sName, String sTitle, String sPhone, String sFax, String sEmail )
	{
		// JTextField.setText with null empties the field, so any null argument clears its field.
		jtfName.setText( sName ) ;
		jtfTitle.setText( sTitle ) ;
		jtfPhone.setText( sPhone ) ;
		jtfFax.setText( sFax ) ;
		jtfEmail.setText( sEmail ) ;
	}

	public boolean validateForm() throws Exception
	{
		// No field is checked; true is returned in every state.
		boolean bOK = true ;
		return bOK ;
	}

	public HashMap<String, Object> getFields()
	{
		// A fresh empty map is returned on every call; the text fields are not read.
		HashMap<String, Object> hmFV = new HashMap<String, Object>() ;
		return hmFV ;
	}
}
