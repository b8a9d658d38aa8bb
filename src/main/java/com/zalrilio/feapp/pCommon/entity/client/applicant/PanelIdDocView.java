/*
 * Shows and edits one identity document as a Swing form: a type combo, a free-form type field
 * usable only when the selected type reads "Other", a number field, a country-of-issue combo,
 * issue and expiry date buttons, and an N/A checkbox. init loads the combo lists and starts with
 * every editor disabled. setValue fills the editors from an XML element read through FXElement,
 * and getFields turns them back into a map keyed by the FIELD_ constants. The N/A checkbox, the
 * type combo's selection and enforceType all route through setComponentEnabled, which keeps the
 * checkbox opposite to the enabled state and clears the values whenever editing is switched off.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;

public class PanelIdDocView extends IFXPanelPM implements ActionListener, iPanelWithFormValidation, ItemListener
{
	public final static String FIELD_DOCID = "nDocID" ;
	public final static String FIELD_DOC_TYPE = "nDocType" ;
	public final static String FIELD_DOC_TYPE_FREEFORM = "sDocType" ;
	public final static String FIELD_DOC_NO = "sNumber" ;
	public final static String FIELD_DOC_EXPIRE_DATE = "dtExpire" ;
	public final static String FIELD_DOC_ISSUE_DATE = "dtIssue" ;
	public final static String FIELD_DOC_ISSUE_PLACE = "sIssuePlace" ;
	
	public final static int ID_TYPE_ID_CARD = 1 ;
	public final static int ID_TYPE_PASSPORT = 2 ;
	public final static int ID_TYPE_DRIVING_LICENSE = 5 ;
	
	/**
	 * -1 marks a document not yet stored, and getFields sends it as a null ID; clearing the
	 * editors keeps whatever ID is held here.
	 */
	private int nDocID = -1 ;
	/**
	 * When true, setComponentEnabled treats every request as enabled, so the editors can't be
	 * switched off and N/A stays unchecked.
	 */
	private boolean bTypeEnforced = false ;
	
	private JPanel pnlIdDoc = null ;
	
	private JLabel lblDocType = new JLabel( "Type*:" ) ;
	private GESComboBox cboDocType = new GESComboBox( false, "<html><i>-- Select --</i></html>" ) ;
	private GESTextField gtfDocType = new GESTextField() ;
	private JLabel lblDocNo = new JLabel( "No.*:" ) ;
	private GESTextField gtfDocNo = new GESTextField() ;
	private JLabel lblIssueCountry = new JLabel( "Country of Issue:" ) ;
	private GESComboBox cboIssueCountry = new GESComboBox( false, "<html><i>-- Select --</i></html>", true ) ;
	private JLabel lblIssueDate = new JLabel( "Date of Issue:" ) ;
	private JCalendarButton btnIssueDate = new JCalendarButton() ;
	private JLabel lblExpiryDate = new JLabel( "Expiry Date:" ) ;
	private JCalendarButton btnExpiryDate = new JCalendarButton() ;
	private JCheckBox cbNA = new JCheckBox( "N/A" ) ;

	public PanelIdDocView()
	{
		// Layout errors are printed and swallowed, leaving a partly built panel.
		try
		{
			jbInit() ;
		}
		catch( Exception ex )
		{
			ex.printStackTrace() ;
	    }
	}
	
	private void jbInit() throws Exception
	{
		cbNA.addActionListener( this ) ;

		cboDocType.addItemListener( this ) ;

		// common fields
		pnlIdDoc = new JPanel() ;
		pnlIdDoc.setLayout( new GridBagLayout() ) ;
		// Grid plan: labels sit in column 0; the type combo is at column 1, the free-form text
		// spans 2 to 3 and N/A is at 4; number and country span columns 1 to 3; the date row puts
		// issue at column 1, the expiry label at 2 and its button at 3.
		GridBagConstraints c = new GridBagConstraints() ;
		c.insets = new Insets( 2, 2, 2, 2 ) ;
		c.fill = GridBagConstraints.NONE ;
		c.anchor = GridBagConstraints.FIRST_LINE_START ;
		// This later HORIZONTAL fill replaces NONE, so each component stretches across its cells.
		c.fill = GridBagConstraints.HORIZONTAL ;
		c.gridy = 0 ;
		c.gridx = 0 ;
		c.gridwidth = 1 ;
		pnlIdDoc.add( lblDocType, c ) ;
		c.gridy++ ;
		pnlIdDoc.add( lblDocNo, c ) ;
		c.gridy++ ;
		pnlIdDoc.add( lblIssueCountry, c ) ;
		c.gridwidth = 1 ;
		c.gridy++ ;
		pnlIdDoc.add( lblIssueDate, c ) ;
		c.gridx = 2 ;
		pnlIdDoc.add( lblExpiryDate, c ) ;
		
		c.gridwidth = 1 ;
		c.gridx = 1 ;
		c.gridy = 0 ;
		pnlIdDoc.add( cboDocType, c ) ;
		c.gridx++ ;
		c.gridwidth = 2 ;
		pnlIdDoc.add( gtfDocType, c ) ;
		c.gridwidth = 1 ;
		c.gridx += 2 ;
		pnlIdDoc.add( cbNA, c ) ;
		c.gridy++ ;
		c.gridx = 1 ;
		c.gridwidth = 3 ;
		pnlIdDoc.add( gtfDocNo, c ) ;
		c.gridy++ ;
		pnlIdDoc.add( cboIssueCountry, c ) ;
		
		c.gridwidth = 1 ;
		c.gridy++ ;
		c.gridx = 1 ;
		pnlIdDoc.add( btnIssueDate, c ) ;
		c.gridx = 3 ;
		pnlIdDoc.add( btnExpiryDate, c ) ;
		
		setupMainLayout() ;
	}
	
	public void setupMainLayout()
	{
		JPanel pnlIdDocContainer = new JPanel() ;
		pnlIdDocContainer.setBorder( new TitledBorder( "" ) ) ;
		pnlIdDocContainer.setLayout( new FlowLayout( FlowLayout.LEFT ) ) ;
		pnlIdDocContainer.add( pnlIdDoc ) ;

		setLayout( new BorderLayout() ) ;
		add( pnlIdDocContainer, BorderLayout.CENTER ) ;
	}

	public void init( Frame frame, ControlManager controlMgr ) throws Exception
	{
		// Must be set before refreshSelection, which reaches the client worker through controlMgr.
		this.frame = frame ;
		this.controlMgr = controlMgr ;
		this.log = controlMgr.getApplet().getLogger() ;
		
		gtfDocType.init( controlMgr.getTableDefinition().new dbo_tblApplicantIDDoc( 4 ), false, true, new Dimension( 150, 26 ) ) ;
		gtfDocNo.init( controlMgr.getTableDefinition().new dbo_tblApplicantIDDoc( 5 ), false, null, new Dimension( 100, 26 ) ) ;
		
		// Lists are loaded first because setComponentEnabled reads the selected type's display
		// value; with nothing selected the free-form field is disabled, every editor starts off
		// and N/A is checked.
		refreshSelection() ;
		setComponentEnabled( false ) ;
	}

	public void init( Frame frame, ControlManager controlMgr, Element elmIdDoc ) throws Exception
	{
		// init fills the combos before setValue selects keys in them.
		init( frame, controlMgr ) ;
		setValue( elmIdDoc ) ;
	}

	public void setValue( Element elmIdDoc ) throws Exception
	{
		FXElement fxElm = new FXElement( elmIdDoc ) ;
		// The type is read as an attribute and parsed with Integer.parseInt, so a non-numeric
		// value throws NumberFormatException out of this method.
		setValue(	fxElm.getInt( FIELD_DOCID ), Integer.parseInt( fxElm.getAttrString( FIELD_DOC_TYPE ) ), fxElm.getString( FIELD_DOC_TYPE_FREEFORM ),
						fxElm.getString( FIELD_DOC_NO ), fxElm.getString( FIELD_DOC_ISSUE_PLACE ),
						fxElm.getDate( FIELD_DOC_ISSUE_DATE ), fxElm.getDate( FIELD_DOC_EXPIRE_DATE ) ) ;
	}
	
	/**
	 * Writes straight to the editors without touching their enabled state; the type is only
	 * reselected when it differs from the current key.
	 */
	private void setValue( int nDocID, Integer nDocType, String sDocType, String sNumber, String sIssuePlace, Date dtIssue, Date dtExpiry )
	{
		this.nDocID = nDocID ;
		if ( cboDocType.getSelectedIntegerKey() != nDocType )
			cboDocType.setSelectedIntegerKey( nDocType ) ;
		gtfDocType.setText( sDocType ) ;
		gtfDocNo.setText( sNumber ) ;
		cboIssueCountry.setSelectedKey( sIssuePlace ) ;
		btnIssueDate.setDate( dtIssue ) ;
		btnExpiryDate.setDate( dtExpiry ) ;
	}

	public void enforceType( Integer nDocType )
	{
		cboDocType.setSelectedIntegerKey( nDocType ) ;
		// A non-null type locks the panel on: N/A is cleared and the editors enabled. Null lifts
		// the lock, checks N/A and, through setComponentEnabled(false), clears every value.
		bTypeEnforced = ( nDocType != null ) ;
		cbNA.setSelected( !bTypeEnforced ) ;
		setComponentEnabled( bTypeEnforced ) ;
		if ( bTypeEnforced )
		{
		}
	}

	private void refreshSelection() throws Exception
	{
		cboDocType.setData( controlMgr.getClientWorker().getIDDocType( 1 ), "nType", "sCode" ) ;
		// Clears the type selection so the form opens with nothing chosen.
		cboDocType.setSelectedKey( null ) ;
		try
		{
			// A failed country load is reported through Helper.error and init carries on, while a
			// failed type load propagates out of init.
			cboIssueCountry.setData( controlMgr.getClientWorker().getCountryList(), "sCountry", "sCountryName" ) ;
		}
		catch( Exception ex )
		{
			Helper.error( this, "Error getting data in Issue Country", ex, log ) ;
		}
	}

	public HashMap<String, Object> getFields()
	{
		// Without a valid type there is nothing to save, so null stands for no document.
		if ( !cboDocType.isSelectedValid() )
			return null ;
		
		HashMap<String, Object> hmIdDoc = new HashMap<String, Object>() ;
		hmIdDoc.put( FIELD_DOCID, ( nDocID == -1 ) ? null : nDocID ) ;
		hmIdDoc.put( FIELD_DOC_TYPE, cboDocType.getSelectedKey() ) ;
		hmIdDoc.put( FIELD_DOC_TYPE_FREEFORM, Helper.nullIfEmpty( gtfDocType ) ) ;
		hmIdDoc.put( FIELD_DOC_NO, Helper.nullIfEmpty( gtfDocNo ) ) ;
		hmIdDoc.put( FIELD_DOC_ISSUE_PLACE, cboIssueCountry.getSelectedKey() ) ;
		hmIdDoc.put( FIELD_DOC_ISSUE_DATE, btnIssueDate.getDate() ) ;
		hmIdDoc.put( FIELD_DOC_EXPIRE_DATE, btnExpiryDate.getDate() ) ;
		
		return hmIdDoc ;
	}

	private void setComponentEnabled( boolean bEnabled )
	{
		bEnabled = bEnabled || bTypeEnforced ;
		cboDocType.setEnabled( bEnabled ) ;
		// Example: picking a type whose display text is "other" in any case enables the free-form
		// field; any other type disables it and wipes its text.
		boolean bEnableDocTypeFreeform = "Other".equalsIgnoreCase( cboDocType.getSelectedValue() ) ;
		gtfDocType.setEnabled( bEnabled && bEnableDocTypeFreeform ) ;
		if ( !bEnableDocTypeFreeform )
			gtfDocType.setText( null ) ;
		gtfDocNo.setEnabled( bEnabled ) ;
		cboIssueCountry.setEnabled( bEnabled ) ;
		btnIssueDate.setEnabled( bEnabled ) ;
		btnExpiryDate.setEnabled( bEnabled ) ;
		// Switching off clears type, text, country and dates but keeps nDocID, so a stored
		// document keeps its ID.
		if ( !bEnabled )
			setValue( nDocID, null, null, null, null, null, null ) ;
		// setSelected on a JCheckBox fires no ActionEvent, so this does not re-enter
		// actionPerformed.
		cbNA.setSelected( !bEnabled ) ;
	}

	public void actionPerformed( ActionEvent e )
	{
		Object src = e.getSource() ;
		if ( src.equals( cbNA ) )
		{
			if ( cbNA.isSelected() )
			{
				
			}
			// Unchecking N/A enables the editors; checking it disables and clears them unless a
			// type is enforced.
			setComponentEnabled( !cbNA.isSelected() ) ;
		}
	}

	 public void itemStateChanged( ItemEvent e )
	 {
		 // A combo selection change also fires DESELECTED for the old item; only the SELECTED
		 // event is handled, so the state is recomputed once per change.
		 if ( e.getStateChange() != ItemEvent.SELECTED )
			 return ;

		 Object src = e.getSource() ;
		 if ( src.equals( cboDocType ) )
		 {
			 // The enabled state follows whether the new selection passes isSelectedValid.
			 setComponentEnabled( cboDocType.isSelectedValid() ) ;
		 }
	 }

	@Override
	public boolean validateForm()
	{
		// With N/A checked nothing is required. Otherwise a type and a number are needed; the ||
		// stops at the first failing check, so the number message, which names the selected type,
		// only appears once a type passes.
		if ( !cbNA.isSelected() )
		{
			if ( !Helper.checkEmpty( this, cboDocType, "ID Type" ) ||
					!Helper.checkEmpty( this, gtfDocNo, "No. for " + cboDocType.getSelectedValue() + " ID" ) )
				return false ;
		}
		return true ;
	}
}
