/*
 * Shows a trust applicant as four tabs (particulars, contact, legal counsel and beneficiaries) and
 * passes setup and validation down to them. The constructor builds the tabs. A caller then uses
 * the index or element overload of init, which stores the frame and control manager, names this
 * panel after the applicant index and initializes every tab. validateForm checks the tabs in tab
 * order and brings the first failing one to the front. The correspondence flag is only held for
 * the iPanelApplicantView accessors.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JTabbedPane;

import org.w3c.dom.Element;

public class PanelTrustView extends IFXPanelPM implements iPanelWithFormValidation, iPanelApplicantView
{
    /**
     * Static, so each init call on any instance replaces the logger for all instances.
     */
    private static Logger log;
    private Frame frame;
    private ControlManager controlMgr;

    //varaibles
    private boolean bCorrespondence = false;
    
	//components
	private PanelTrustParticularView pnlParticularView = new PanelTrustParticularView();
	/**
	 * The contact panel is added as the second tab, so a failure there selects that tab in
	 * tabMain.
	 */
	private PanelTrustContactView pnlContactView = new PanelTrustContactView();
	private PanelTrustLegalCounselView pnlLegalCounselView = new PanelTrustLegalCounselView();
	private PanelTrustBeneficiariesView pnlBeneficiariesView = new PanelTrustBeneficiariesView();
	//components
	private JTabbedPane tabMain = null;
	
	//Constructor
	public PanelTrustView()
	{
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
		//tab pane
		tabMain = new JTabbedPane();
		// Tabs are added in the same order that validateForm checks them.
		tabMain.add("Trust Details", pnlParticularView);
		tabMain.add("Contact", pnlContactView);
		tabMain.add("Legal Counsel", pnlLegalCounselView);
		tabMain.add("Beneficiary", pnlBeneficiariesView);
		setupMainLayout();
	}
	
	//setup main layout
    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
		add(tabMain, BorderLayout.CENTER);
    }
    
	/**
	 * Stores references only and initializes none of the tabs, so callers need one of the two
	 * overloads below.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
	}
	
	public void init(Frame frame, ControlManager controlMgr, int nIndex) throws Exception
	{
		init(frame, controlMgr);
		// The component name carries the index as text; for example, index 2 gives the name "2".
		setName(String.valueOf(nIndex));
		
		// Only the particulars tab receives the index; the other three tabs get just the frame and
		// control manager.
		pnlParticularView.init(frame, controlMgr, nIndex);
		pnlContactView.init(frame, controlMgr);
		pnlLegalCounselView.init(frame, controlMgr);
		pnlBeneficiariesView.init(frame, controlMgr);
	}
    
    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception
    {
		init(frame, controlMgr);
		FXElement fxElm = new FXElement(elmApplicant);
		// Reads the index with the same FIELD_INDEX key the particulars tab uses, so the panel
		// name matches that tab's index.
		int nIndex = fxElm.getInt(PanelTrustParticularView.FIELD_INDEX);
        setName(String.valueOf(nIndex));
		
		pnlParticularView.init(frame, controlMgr, elmApplicant);
		pnlContactView.init(frame, controlMgr, elmApplicant);
		pnlLegalCounselView.init(frame, controlMgr, elmApplicant);
        pnlBeneficiariesView.init(frame, controlMgr, elmApplicant);
    }
	
	public PanelTrustParticularView getParticularView()
	{
		return pnlParticularView;
	}
	
	public PanelTrustContactView getContactView()
	{
		return pnlContactView;
	}
	
	public PanelTrustLegalCounselView getLegalCounselView()
	{
		return pnlLegalCounselView;
	}
	
	public PanelTrustBeneficiariesView getBeneficiariesView()
	{
		return pnlBeneficiariesView;
	}
    
    public boolean validateForm()
    {
		// Stops at the first failing tab, so later tabs are not checked until the earlier ones
		// pass.
		if(!pnlParticularView.validateForm())
		{
			tabMain.setSelectedComponent(pnlParticularView);
			return false;
		}
		if(!pnlContactView.validateForm())
		{
			tabMain.setSelectedComponent(pnlContactView);
			return false;
		}
		if(!pnlLegalCounselView.validateForm())
		{
			tabMain.setSelectedComponent(pnlLegalCounselView);
			return false;
		}
		if(!pnlBeneficiariesView.validateForm())
		{
			tabMain.setSelectedComponent(pnlBeneficiariesView);
			return false;
		}	
        
        return true;
    }
    
    public void setCorrespondence(boolean bCorrespondence)
    {
        // Defaults to false until a caller sets it here.
        this.bCorrespondence = bCorrespondence;
    }
    
    public boolean isCorrespondence()
    {
        return bCorrespondence;
    }
}
