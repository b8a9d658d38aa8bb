/*
 * Holds a client's applicant panels as tabs inside a PanelDynamicTab. The client type decides the
 * panel kind (person for individual and joint, corporation, or trust) and the minimum and maximum
 * number of tabs. A new client gets one blank panel, or two for joint, built by
 * createApplicantView. An existing client gets one tab per Applicant element, with adding
 * disabled. The class listens to itself and to the tab panel. A "Correspondence" event records the
 * chosen display index and flags only the matching applicant. "Dynamic Tab Count" is re-fired as
 * PROPERTY_APPLICANT_COUNT. Person and corporation panels register the view given to
 * setClientParticularView as a listener when they are created, so it must be set before init.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pCommon.entity.client.PanelClientParticularView;
import com.zalrilio.feapp.pCommon.entity.client.PanelDynamicTab;
import com.zalrilio.feapp.pCommon.entity.client.iPanelDynamicTabListener;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.type.ClientType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelApplicantsView 
extends IFXPanelPM 
implements PropertyChangeListener, iPanelDynamicTabListener{

	/**
	 * Codes matched by createApplicantView and by the nType attribute of Applicant elements.
	 */
	public static final int APPLICANT_TYPE_PERSON = 1;
	public static final int APPLICANT_TYPE_CORPORATION = 2;
	public static final int APPLICANT_TYPE_TRUST = 3;

	/**
	 * Names of properties this panel fires to its listeners.
	 */
	public static final String PROPERTY_APPLICANT_COUNT = "Applicant Count";
	public static final String PROPERTY_APPLICANT_NAME = "Applicant Name";
	public static final String PROPERTY_APPLICANT_NAME_CHT = "Applicant Name CHT";
	public static final String PROPERTY_CORR_APPLICANT_NAME = "Correspondence Applicant Name";
	public static final String PROPERTY_CONTACT_PERSON_NAME = "Contact Person Name";
	public static final String PROPERTY_CONTACT_PERSON_NAME_CHT = "Contact Person Name CHT";
	
	private static final Logger log = Logger.getLogger("ClientManage UI");
	private java.awt.Frame frame;
	private ControlManager controlMgr;

	private PanelDynamicTab tabDynMain = null;
	private ClientType clientType;

	protected EventListenerList listenerList = new EventListenerList();
	
	private PanelClientParticularView pnlClientParticularView;
	/**
	 * Stays -1 until a Correspondence event arrives; getCorrApplicantView passes it straight to
	 * getPanelWithIndex.
	 */
	private int nCorrespondence = -1;
	
	public PanelApplicantsView() {
		super();
		
		try {		
			jbInit();	
			setupMainLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		tabDynMain = new PanelDynamicTab();
		// Self-listening routes any Correspondence event fired on this panel to propertyChange.
		// The count event it fires, "Applicant Count", matches neither branch, so it does not
		// loop.
		this.addPropertyChangeListener(this);
		tabDynMain.addTabListener(this);
		tabDynMain.addPropertyChangeListener(this);
	}

	public void setupMainLayout()
	{			
		// Preferred size is 600 by 400 pixels.
		this.setPreferredSize(new Dimension(600, 400));
		this.setLayout(new BorderLayout());
		this.add(tabDynMain, BorderLayout.CENTER);
	}
	
	public int getApplicantType()
	{
		// clientType must already be set by init; switching on a null enum throws
		// NullPointerException.
		switch (clientType)
		{
		case INDIVIDUAL:
			return APPLICANT_TYPE_PERSON;
		case JOINT:
			return APPLICANT_TYPE_PERSON;
		case CORPORATION:
			return APPLICANT_TYPE_CORPORATION;
		case TRUST:
			return APPLICANT_TYPE_TRUST;
		default:
			return -1;
		}
	}
	
	public void init(java.awt.Frame frame, ControlManager controlMgr) throws Exception
	{
	}
	
	/**
	 * For JOINT the maximum comes from the parameter worker, so controlMgr must be set first, as
	 * both init overloads do.
	 */
	private int getMaxTabCount(ClientType clientType)
	{
		switch (clientType)
		{
		case INDIVIDUAL:
			return 1;
		case JOINT:
			return controlMgr.getParameterWorker().nMaxApplicantCount;
		case CORPORATION:
			return 1;
		case TRUST:
			return 1;
		default:
			return -1;
		}
	}
	
	private int getMinTabCount(ClientType clientType)
	{
		switch (clientType)
		{
		case INDIVIDUAL:
			return 1;
		case JOINT:
			// A joint client needs at least two applicants; the new-client init adds the second
			// tab to meet this.
			return 2;
		case CORPORATION:
			return 1;
		case TRUST:
			return 1;
		default:
			return -1;
		}
	}
	
	public void init(java.awt.Frame frame,ControlManager controlMgr, ClientType clientType) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.clientType = clientType;
				
		// If authorization fails, no tab is created and tabDynMain is never initialised, though
		// frame, controlMgr and clientType are already stored.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client)){
			return;
		}
		
		int nApplicantType = getApplicantType();
		// The first panel is created with index 1 and handed to tabDynMain.init together with the
		// tab limits.
		tabDynMain.init(frame, controlMgr, 
				createApplicantView(nApplicantType, 1),
				getMinTabCount(clientType), getMaxTabCount(clientType));

		if (clientType == ClientType.JOINT)
		{
			tabDynMain.addTab(createApplicantView(nApplicantType, 2)); 
		}

		// Selects index 1, the number given to the first panel.
		tabDynMain.setSelected(1);
	}
	
	public void init(java.awt.Frame frame,ControlManager controlMgr, Element elmClient, ClientType clientType) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.clientType = clientType;
		
		// Unlike the other init, the tab panel is initialised and adding is disabled before the
		// authorization check, so a refused user still gets an empty tab area.
		tabDynMain.init(frame, controlMgr, getMinTabCount(clientType), getMaxTabCount(clientType));
		tabDynMain.setAddEnable(false);
		
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client))
		{
			return;
		}
			
		// getElementsByTagName searches all descendants, not only direct children, so any nested
		// Applicant element also becomes a tab.
		NodeList nl = elmClient.getElementsByTagName("Applicant");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Element elmApplicant = (Element) nl.item(i);
			JPanel pnlApplicantView = createApplicantView(elmApplicant);
			tabDynMain.addTab(pnlApplicantView);
		}

		tabDynMain.setSelected(1);
		// Old value -1 makes PropertyChangeSupport report the count even when it is zero, since it
		// skips events whose old and new values are equal.
		firePropertyChange(PROPERTY_APPLICANT_COUNT, -1, getUIApplicantCount());
	}
	
	public int getUIApplicantCount()
	{
		return tabDynMain.getValidTabCount(); 
	}
	
	public JPanel getApplicantView(int nIndex) throws Exception
	{
		return tabDynMain.getPanelWithIndex(nIndex);
	}
	
	// selects the first applicant tab that fails validation
	public boolean validateForm() throws Exception
	{
		// Each tab is cast to iPanelWithFormValidation, and checking stops at the first failure,
		// so later tabs are not validated.
		Iterator<iPanelWithFormValidation> iter = tabDynMain.getTabbedPanel().iterator();
		while (iter.hasNext())
		{
			iPanelWithFormValidation pnl = iter.next();
			if (!pnl.validateForm())
			{
				tabDynMain.setSelectedComponent((JPanel) pnl);
				return false;
			}
		}
		return true;
	}

	public JPanel createApplicantView(int nType, int nIndex) throws Exception
	{
		return createApplicantView(nType, nIndex, null);
	}
	
	public JPanel createApplicantView(Element elmApplicant) throws Exception
	{
		// A missing or non-numeric nType attribute makes parseInt throw NumberFormatException.
		int nType = Integer.parseInt(elmApplicant.getAttribute("nType")); 
		// Index -1 because a loaded panel takes its data from the element rather than from an
		// index.
		return createApplicantView(nType, -1, elmApplicant);
	}
	
	public JPanel createApplicantView(int nType, int nIndex, Element elmApplicant) throws Exception
	{
		if (nType == APPLICANT_TYPE_PERSON)
		{
			PanelPersonView pnlPersonView = new PanelPersonView(controlMgr);
			// Person panels link only their particular view, corporation panels also link their
			// contact person view, and trust panels link none.
			pnlPersonView.getParticularView().addPropertyChangeListener(pnlClientParticularView);
			if (elmApplicant == null)
			{
				pnlPersonView.init(frame, controlMgr, nIndex);
			} else {
				pnlPersonView.init(frame, controlMgr, elmApplicant);
			}
			return pnlPersonView;
		} else if (nType == APPLICANT_TYPE_CORPORATION)
		{
			PanelCorporationView pnlCorporationView = new PanelCorporationView(controlMgr);
			pnlCorporationView.getParticularView().addPropertyChangeListener(pnlClientParticularView);
			pnlCorporationView.getContactPersonView().addPropertyChangeListener(pnlClientParticularView);
			if (elmApplicant == null)
			{
				pnlCorporationView.init(frame, controlMgr, nIndex);				
			} else {
				pnlCorporationView.init(frame, controlMgr, elmApplicant);
			}
			return pnlCorporationView;
		} else if (nType == APPLICANT_TYPE_TRUST)
		{
			PanelTrustView pnlTrustView = new PanelTrustView();
			if (elmApplicant == null)
			{
				pnlTrustView.init(frame, controlMgr, nIndex);
			} else {
				pnlTrustView.init(frame, controlMgr, elmApplicant);
			}
			return pnlTrustView;
		} else {
			// Also reached when getApplicantType returns -1 for an unmatched client type.
			throw new Exception("Invalid applicant type encountered");
		}
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		String sPropertyName = evt.getPropertyName();
		if ("Correspondence".equals(sPropertyName))
		{
			// Unboxing cast; the event's new value must be a non-null Integer.
			int nCorrespondence = (Integer) evt.getNewValue();
			this.nCorrespondence = nCorrespondence;
			
			try {
				Iterator<iPanelApplicantView> iter = tabDynMain.getTabbedPanel().iterator();
				while (iter.hasNext())
				{
					iPanelApplicantView comp = iter.next();
					// Only a tab whose display index equals the chosen number is flagged; for
					// example, with three tabs and correspondence 2, tab 2 gets true and tabs 1
					// and 3 get false.
					comp.setCorrespondence(tabDynMain.getDisplayIndex((JPanel) comp) == nCorrespondence
							? true : false);
				}
			} catch (Exception ex)
			{
				// nCorrespondence is already updated even if refreshing the tabs fails.
				Helper.error(this, "Cannot refresh applicants view after changing correspondence", ex, log);
			}
		}					
		else if ("Dynamic Tab Count".equals(sPropertyName))
		{
			// Forwards the tab panel's count change under this panel's own property name, with the
			// same old and new values.
			firePropertyChange(PROPERTY_APPLICANT_COUNT, evt.getOldValue(), evt.getNewValue());
		}
	}
	
	public void setClientParticularView(PanelClientParticularView pnlClientParticularView)
	{
		this.pnlClientParticularView = pnlClientParticularView;
	}

	public JPanel getCorrApplicantView()
	{
		try {
			// Any exception from the lookup, including for the initial -1, yields null.
			return getApplicantView(nCorrespondence);
		} catch (Exception ex)
		{
			return null;
		}
	}
	
	public HashMap<Integer, String> getApplicantNames(int nFieldLangType) throws Exception 
	{
		throw new Exception("not implemented yet, want to replace getApplicantNames and getApplicantNamesCht");
	}
	public HashMap<Integer, String> getApplicantNames(boolean bCht) throws Exception
	{
		HashMap<Integer, String> hm = new HashMap<Integer, String>();
		// Keys are display indices. A trust panel gets a null name, and a corporation reports its
		// contact person's name.
		Iterator<JPanel> iter = tabDynMain.getTabbedPanel().iterator();
		while (iter.hasNext())
		{
			JPanel comp = iter.next();
			String sName = null;
			int nIndex = tabDynMain.getDisplayIndex(comp);
			if (comp instanceof PanelPersonView)
			{
				sName = ((PanelPersonView) comp).getParticularView().getFullApplicantName(bCht);
			} else if (comp instanceof PanelCorporationView)
			{
				sName = ((PanelCorporationView) comp).getContactPersonView().getContactPersonName(bCht);
			} 
			hm.put(nIndex, sName);
		}
		return hm;
	}
	
	public LinkedList<JPanel> getApplicantViews()
	{
		return tabDynMain.getTabbedPanel();
	}
	
	/**
	 * Builds a blank panel of the client's applicant type numbered one past the valid tab count,
	 * so with two tabs it gets index 3; if creation fails it reports the error and returns null.
	 */
	public JPanel getTabPanel()
	{
    	try {
			return createApplicantView(getApplicantType(), getUIApplicantCount() + 1);
		} catch (Exception ex)
		{
			Helper.error(this, ex.getMessage(), ex, log);
		}
		return null;
	}
	
}
