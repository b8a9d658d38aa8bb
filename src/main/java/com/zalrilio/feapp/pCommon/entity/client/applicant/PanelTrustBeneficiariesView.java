/*
 * Holds a variable number of trust beneficiary panels as tabs of a PanelDynamicTab and registers
 * itself as that component's tab listener. init prepares the tab area for up to 10 tabs. The
 * element variant then adds one filled beneficiary tab per Beneficiary element, while getTabPanel,
 * the listener callback, supplies a blank one. validateForm checks each tab in turn.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.PanelDynamicTab;
import com.zalrilio.feapp.pCommon.entity.client.iPanelDynamicTabListener;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Description: Container for trust beneficiary views  
 */
public class PanelTrustBeneficiariesView extends IFXPanelPM 
	implements iPanelWithFormValidation, iPanelDynamicTabListener
{
	// tab container
	private PanelDynamicTab tabDynMain = new PanelDynamicTab();	
  
	public PanelTrustBeneficiariesView() 
  {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }    
  }
  
  private void jbInit() throws Exception 
  {
    // Registers this panel so that its getTabPanel, from iPanelDynamicTabListener, is available to
    // the tab component.
    tabDynMain.addTabListener(this);
    setupMainLayout();
  }
  
  /**
   * Description: build up the panel layout   
   */ 
	@Override
	public void setupMainLayout()
  {
	  setLayout(new BorderLayout());
	  add(tabDynMain, BorderLayout.CENTER);
  }

  /**
   * Description: initializes the Panel View object
   */   
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception
  {
    // frame, controlMgr and log are assigned here but not declared in this class, so they come
    // from IFXPanelPM.
    this.frame = frame;
    this.controlMgr = controlMgr;
    this.log = controlMgr.getApplet().getLogger();
    // start index 0, at most 10 beneficiary tabs
    tabDynMain.init(frame, controlMgr, 0, 10);
    tabDynMain.setAddEnable(true);
	}

	/**
	 * Description: Initialise this screen with values from the server (Applicant entity)
	 *  
	 * @param frame		Parent UI portion
	 * @param controlMgr	Control manager
	 * @param elmApplicant	Applicant document from server (root element is Applicant)
	 */
	public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception
  {    
    // Runs first so that frame and controlMgr are set before createBeneficiaryView passes them to
    // each beneficiary view.
    init(frame, controlMgr);

		// getElementsByTagName returns every Beneficiary descendant in document order, so the tabs
		// follow the XML order; with no Beneficiary elements the tab area stays empty.
		NodeList nl = elmApplicant.getElementsByTagName("Beneficiary");
		for(int i=0; i<nl.getLength(); i++) {
			Element elmBeneficiary = (Element)nl.item(i);
			PanelTrustBeneficiaryView pnlBeneficiaryView = createBeneficiaryView(elmBeneficiary);
      
     	tabDynMain.addTab(pnlBeneficiaryView);
		}
	}
  
	@Override
	public boolean validateForm()
  {		
    Iterator<iPanelWithFormValidation> it = tabDynMain.getTabbedPanel().iterator();
    while(it.hasNext()) {
      iPanelWithFormValidation pnl = it.next();
      // The first failing tab is selected and checking stops.
      if(pnl.validateForm() == false) {
        tabDynMain.setSelectedComponent((JPanel)pnl);
        return false;
      }
    }
		
		return true;
	}
  
  public PanelTrustBeneficiaryView createBeneficiaryView(Element elmBeneficiary) throws Exception
  {
    PanelTrustBeneficiaryView pnlBeneficiaryView = new PanelTrustBeneficiaryView();
    pnlBeneficiaryView.init(frame, controlMgr, elmBeneficiary);
    return pnlBeneficiaryView;
  }
  
  public LinkedList<JPanel> getBeneficiaryViews()
  {
    return tabDynMain.getTabbedPanel();
  }
  
  @Override
  public JPanel getTabPanel() 
  {
    try {
      // A null element requests a blank beneficiary view; if creation throws, the error goes to
      // Helper.error with the logger set in init, and null is returned.
      return createBeneficiaryView(null);
    }
    catch(Exception ex) {
      Helper.error(this, ex.getMessage(), ex, log);
    }
    
    return null;
  }
}
