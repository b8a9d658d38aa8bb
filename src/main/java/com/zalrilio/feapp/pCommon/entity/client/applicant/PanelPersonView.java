/*
 * Groups an applicant's personal, contact and employment panels as three tabs and drives them
 * together. The constructor builds the tabs with the ControlManager it is given. Either the index
 * or the element init variant must then initialise each tab and hand the contact and particular
 * views a reference back to this panel. validateForm checks the tabs in order and shows the first
 * one that fails, and setCorrespondence stores a flag and asks the contact view to redo its
 * address-mandatory setting.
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

/**
 * Description: Container for applicant information view  
 */
public class PanelPersonView extends IFXPanelPM 
  implements iPanelWithFormValidation, iPanelApplicantView 
{
	private static final Logger log = Logger.getLogger("ApplicantManage UI");
	
	private Frame frame;
	private ControlManager controlMgr; 
	
  private boolean bCorrespondence = false;
  
	private PanelPersonParticularView pnlPersonParticularView;
  private PanelPersonContactView pnlPersonContactView;
	private PanelPersonEmploymentView pnlPersonEmploymentView;
  private PanelKYCProfile pnlKYCProfileView = new PanelKYCProfile();

	// tab container
	private JTabbedPane tabMain = null;	

	/**
	 * controlMgr is stored before jbInit because the particular and contact views are constructed
	 * with it.
	 */
	public PanelPersonView(ControlManager controlMgr) 
  {
    this.controlMgr = controlMgr;
    
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }    
  }

  private void jbInit() throws Exception 
  {
    pnlPersonParticularView = new PanelPersonParticularView(controlMgr);
    pnlPersonContactView = new PanelPersonContactView(controlMgr);
    pnlPersonEmploymentView = new PanelPersonEmploymentView();
      
    tabMain = new JTabbedPane();
    tabMain.add("Personal Details", pnlPersonParticularView);
    tabMain.add("Contact Information", pnlPersonContactView);
    tabMain.add("Employment Details", pnlPersonEmploymentView);
    setupMainLayout();
  }

  /**
   * Description: build up the panel layout   
   */ 
	@Override
	public void setupMainLayout()
  {
	  setLayout(new BorderLayout());
	  add(tabMain, BorderLayout.CENTER);
  }

  /**
   * Description: does nothing; use the init variants taking an index or an applicant element
   */   
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception
  {
  }

	/**
	 * 
	 * Description: Initialise this screen with default display field value
	 *  
	 * @param frame			Parent UI portion
	 * @param controlMgr		control manager
	 * @param nIndex			Index number
	 */	
	public void init(Frame frame, ControlManager controlMgr, int nIndex) throws Exception
  {
		this.frame = frame;
		this.controlMgr = controlMgr;
    
		// The index becomes the component name as text, so index 2 names the panel "2".
		setName(String.valueOf(nIndex));
    // Each tab is initialised with blank values; the back-references are handed over only after
    // all three inits.
    pnlPersonParticularView.init(frame, controlMgr, nIndex);
    pnlPersonContactView.init(frame, controlMgr);
    pnlPersonEmploymentView.init(frame, controlMgr);
    pnlPersonContactView.setPanelPersonView(this);		
    pnlPersonParticularView.setPanelPersonView(this);
	}
  
	/**
	 * 
	 * Description: Initialise this screen with values from the server (Applicant entity)
	 *  
	 * @param frame		Parent UI portion
	 * @param controlMgr	Control manager
	 * @param elmApplicant	Applicant document from server (root element is Applicant)
	 */
	public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception
  {    
		this.frame = frame;
		this.controlMgr = controlMgr;
    
		FXElement fxElm = new FXElement(elmApplicant);
    // The index comes from the element's nIndex attribute rather than from a parameter.
    int nIndex = fxElm.getInt("nIndex");
    setName(String.valueOf(nIndex));	
		
    pnlPersonParticularView.init(frame, controlMgr, elmApplicant);
    pnlPersonContactView.init(frame, controlMgr, elmApplicant);
    pnlPersonEmploymentView.init(frame, controlMgr, elmApplicant);
		pnlPersonContactView.setPanelPersonView(this);		
    pnlPersonParticularView.setPanelPersonView(this);
	}
  
	public PanelPersonContactView getContactView() 
  {
		return pnlPersonContactView;
	}
  
	public PanelPersonEmploymentView getEmploymentView() 
  {
		return pnlPersonEmploymentView;
	}
  
	public PanelPersonParticularView getParticularView() 
  {
		return pnlPersonParticularView;
	}
  
	@Override
	public boolean validateForm()
  {    
		// Tabs are checked in display order, and the first failure selects its tab and stops, so
		// an invalid contact tab hides any employment errors until it passes.
		if(pnlPersonParticularView.validateForm() == false) {
			tabMain.setSelectedComponent(pnlPersonParticularView);
			return false;
		}
    else if(pnlPersonContactView.validateForm() == false) {
			tabMain.setSelectedComponent(pnlPersonContactView);
			return false;
		}
    else if(pnlPersonEmploymentView.validateForm() == false) {
			tabMain.setSelectedComponent(pnlPersonEmploymentView);
			return false;
		}
		
		return true;
	}
  
  @Override
  public void setCorrespondence(boolean bCorrespondence)
  {
    this.bCorrespondence = bCorrespondence;
    // The flag is set before the call, so isCorrespondence already returns the new value while the
    // contact view updates.
    pnlPersonContactView.setAddressMandatory();
  }
  
  @Override
  public boolean isCorrespondence()
  {
    return bCorrespondence;
  }
}
