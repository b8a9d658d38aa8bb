/*
 * Edits the particulars of a trust applicant: English and Chinese names, establishment location
 * and jurisdiction, with a free-form jurisdiction field enabled only when the jurisdiction key is
 * "OTH". The constructor builds the layout. One of the init overloads must then bind the control
 * manager, size the text fields and load the country lists, before setValue fills the controls
 * from blank defaults or from an XML element. validateForm checks the required inputs, and
 * getFields reads the controls back into a map keyed by the same FIELD_ names that init reads from
 * the element.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.UIHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * The panel listens to its own jurisdiction combo, registered in jbInit, so that it can switch the
 * free-form field on or off.
 */
public class PanelTrustParticularView extends IFXPanelPM implements iPanelWithFormValidation, ItemListener
{
	//CONSTANTS
	public static final String FIELD_INDEX = "nIndex";
	/**
	 * FIELD_TYPE is only written, by getFields with the fixed nType value, and is never read from
	 * the element.
	 */
	public static final String FIELD_TYPE = "nType";
    public static final String FIELD_APPLICANT_ID = "nApplicantID";
	public static final String FIELD_TRUST_NAME = "sTrustName";
	public static final String FIELD_TRUST_NAME_CHT = "sTrustNameCht";
	public static final String FIELD_ESTABLISH_LOCATION = "sEstablishLocation";
	public static final String FIELD_JURISDICTION_LOCATION = "sJurisdictionLocation";
	public static final String FIELD_JURISDICTION_LOCATION_FREEFORM = "sJurisdictionLocationFreeform";
    
	//CONSTANTS
    private static final int nType = 3;
    
	//VARIABLES
    private int nApplicantID;
	/**
	 * A value of -1 marks a new entry, and getFields turns it into null; setValue or setIndex
	 * assigns it.
	 */
	private int nIndex;
    
	//components
	private JLabel lblName = new JLabel("Name of Trust*:");
	private GESTextField gtfName = new GESTextField();
	private JLabel lblNameCht = new JLabel("Name of Trust(Chinese):");
	private GESTextField gtfNameCht = new GESTextField();
	private JLabel lblEstablishLocation = new JLabel("Establish Location*:");
	/**
	 * Both combos are built with the same arguments, including the italic HTML placeholder, and
	 * refreshSelection fills them from one country result set.
	 */
	private GESComboBox cboEstablishLocation = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
	private JLabel lblJurisdictionLocation = new JLabel("Jurisdiction*:");
	private GESComboBox cboJurisdictionLocation = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);
	/**
	 * Free-form jurisdiction text; itemStateChanged enables it only for the "OTH" key and clears
	 * it for any other selected key.
	 */
	private GESTextField gtfJurisdictionLocation = new GESTextField();
	//component
	private JPanel pnlDetails = new JPanel();
	
	
	//PUBLIC METHODS
	
	//Constructor
	public PanelTrustParticularView()
	{
		// A failure in jbInit is only printed, so the constructor still returns a panel that may
		// lack its layout.
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
    
    //init component
    private void jbInit() throws Exception
    {
        // The listener is registered before the combo has any data, and itemStateChanged only acts
        // on SELECTED events whose source is this combo.
        cboJurisdictionLocation.addItemListener(this);
        
        // This replaces the instance from the field initializer, and it is this new panel that
        // gets the GroupLayout and is wrapped in the scroll pane.
        pnlDetails = new JPanel();
        GroupLayout layout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(false);
        // There are two columns, labels and then inputs; the jurisdiction row puts its combo and
        // the free-form field side by side in a nested sequential group.
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup()
                .addComponent(lblName)
                .addComponent(lblNameCht)
                .addComponent(lblEstablishLocation)
                .addComponent(lblJurisdictionLocation)
            )
            .addGroup(layout.createParallelGroup()
                .addComponent(gtfName)
                .addComponent(gtfNameCht)
                .addComponent(cboEstablishLocation)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(cboJurisdictionLocation)
                    .addComponent(gtfJurisdictionLocation)
                )
            )
        );
        // There are four rows, each centering its label against its inputs, in the same order as
        // the columns above.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblName)
                .addComponent(gtfName)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblNameCht)
                .addComponent(gtfNameCht)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblEstablishLocation)
                .addComponent(cboEstablishLocation)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(lblJurisdictionLocation)
                .addComponent(cboJurisdictionLocation)
                .addComponent(gtfJurisdictionLocation)
            )
        );
        
        setupMainLayout();
    }
    
    //setup main layout
    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
        // pnlDetails must be fully laid out before it is wrapped, which is why jbInit calls this
        // as its last step.
        add(UIHelper.createScrollPane(pnlDetails), BorderLayout.CENTER);
    }
    
	/**
	 * This is the base setup shared by the other two overloads, and it leaves the field values
	 * unset. The combo lists are loaded here, before either overload calls setValue.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
        // The logger comes through controlMgr, so controlMgr must be assigned first;
        // refreshSelection uses it as well.
        log = controlMgr.getApplet().getLogger();
		
		//init control
		gtfName.init(controlMgr.getTableDefinition().new dbo_tblApplicant(26),
						 false, false, new Dimension(350, 26));
		// The name fields are 350 wide and the free-form jurisdiction field is 150, all 26 high.
		gtfNameCht.init(controlMgr.getTableDefinition().new dbo_tblApplicant(26),
						 false, null, new Dimension(350, 26));
		gtfJurisdictionLocation.init(controlMgr.getTableDefinition().new dbo_tblApplicant(26),
						 false, false, new Dimension(150, 26));

		//load locations
		refreshSelection();
	}
	
	/**
	 * Sets up a new entry: applicant ID -1, the given index, empty fields. For example, nIndex 2
	 * makes getFields report an applicant ID of -1 and an index of 2.
	 */
	public void init(Frame frame, ControlManager controlMgr, int nIndex) throws Exception
	{
		this.init(frame, controlMgr);
		setValue(-1, nIndex, null, null, null, null, null);
	}
	
	public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception
	{
		this.init(frame, controlMgr);
		
		// With a null element nothing is set, so nApplicantID and nIndex keep Java's default of 0,
		// and getFields then reports index 0 rather than null.
		if(elmApplicant != null)
		{
			FXElement fxElm = new FXElement(elmApplicant);
			setValue(
                fxElm.getInt(FIELD_APPLICANT_ID),
				fxElm.getInt(FIELD_INDEX),
				fxElm.getString(FIELD_TRUST_NAME),
				fxElm.getString(FIELD_TRUST_NAME_CHT),
				fxElm.getString(FIELD_ESTABLISH_LOCATION),
				fxElm.getString(FIELD_JURISDICTION_LOCATION),
				fxElm.getString(FIELD_JURISDICTION_LOCATION_FREEFORM)
			);
		}
	}
	
	/**
	 * Only assigns values and checks none of them; each parameter matches one FIELD_ key read in
	 * init.
	 */
	private void setValue(int nApplicantID, int nIndex, String sName, String sNameCht, String sEstablishLocation, String sJurisdicationLocatoin, String sJurtidicationLocationFreeform)
	{
        this.nApplicantID = nApplicantID;
		this.nIndex = nIndex;
		
		gtfName.setText(sName);
		gtfNameCht.setText(sNameCht);
		cboEstablishLocation.setSelectedKey(sEstablishLocation);
		// If selecting a key raises an item event, itemStateChanged runs before the next line, so
		// the free-form text assigned there is not cleared by it.
		cboJurisdictionLocation.setSelectedKey(sJurisdicationLocatoin);
		gtfJurisdictionLocation.setText(sJurtidicationLocationFreeform);
	}
	
	public boolean validateForm()
	{
		// The checks short-circuit in order (name, establish location, jurisdiction) and stop at
		// the first one that returns false.
		if(!Helper.checkEmpty(this, gtfName, " Name of Trust") ||
		   !Helper.checkEmpty(this, cboEstablishLocation, "Establish Location") ||
		   !Helper.checkEmpty(this, cboJurisdictionLocation, "Jurisdication"))
		   return false;
		    		   
		return true;
	}
    
    private void refreshSelection() throws Exception
	{
		// A single result set feeds both combos, with the sCountry column as key and sCountryName
		// as the shown text.
		FXResultSet rst = controlMgr.getClientWorker().getCountryList();
		cboEstablishLocation.setData(rst, "sCountry", "sCountryName");
		cboJurisdictionLocation.setData(rst, "sCountry", "sCountryName");
	}
    
    /**
     * Builds a new map on each call: text fields pass through Helper.nullIfEmpty and the combos
     * contribute their selected keys.
     */
    public HashMap<String, Object> getFields()
	{
		HashMap<String, Object> hmFV = new HashMap<String, Object>();
        
		//fields
        hmFV.put(FIELD_APPLICANT_ID, nApplicantID);
		hmFV.put(FIELD_TYPE, nType);
        // -1 marks a new entry without an index yet
        hmFV.put(FIELD_INDEX, nIndex == -1 ? null : nIndex);
		hmFV.put(FIELD_TRUST_NAME, Helper.nullIfEmpty(gtfName));
		hmFV.put(FIELD_TRUST_NAME_CHT, Helper.nullIfEmpty(gtfNameCht));
		hmFV.put(FIELD_ESTABLISH_LOCATION, cboEstablishLocation.getSelectedKey());
		hmFV.put(FIELD_JURISDICTION_LOCATION, cboJurisdictionLocation.getSelectedKey());
		hmFV.put(FIELD_JURISDICTION_LOCATION_FREEFORM, Helper.nullIfEmpty(gtfJurisdictionLocation));
			  
		return hmFV;
	}
	
	/**
	 * Lets the owner renumber this entry; the next getFields call reports the new index.
	 */
	public void setIndex(int nIndex)
	{
		this.nIndex = nIndex;
	}
    
    public void itemStateChanged(ItemEvent e)
	{
		// Deselect events are dropped, so one jurisdiction change is handled once, for the newly
		// selected item.
		if(e.getStateChange() != ItemEvent.SELECTED) return;
		
		Object obj = e.getSource();
		if(obj.equals(cboJurisdictionLocation))
		{
			// free-form jurisdiction only applies to "others"
			if("OTH".equals(cboJurisdictionLocation.getSelectedKey()))
                gtfJurisdictionLocation.setEnabled(true);
            else
            {
                // Disabling alone would leave stale text that getFields still reads, so the text
                // is cleared as well.
                gtfJurisdictionLocation.setEnabled(false);
                gtfJurisdictionLocation.setText(null);
            }
		}
	}
    
}
