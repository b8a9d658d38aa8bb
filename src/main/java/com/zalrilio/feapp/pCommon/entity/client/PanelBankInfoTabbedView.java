/*
 * Hosts bank-info editor panels inside a dynamic tab container and turns them into BankInfo XML
 * for a client record. The element-based init builds one tab per BankInfo element and records the
 * IDs it started with. Tab-count events from the container then recompute which of those IDs are
 * still shown and which are pending deletion. Beneficiary name and account number set here are
 * pushed into every tab and copied into later blank tabs. init must run before tabs are created,
 * because new views are built with the stored frame and controlMgr.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.util.IntArrayList;
import com.zalrilio.feapp.util.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelBankInfoTabbedView extends IFXPanelPM implements PropertyChangeListener, iPanelDynamicTabListener, iPanelBankInfo {
	/**
	 * Fired with the current valid tab count after the element-based init and whenever the tab
	 * container reports a count change.
	 */
	public static final String PROPERTY_BANKINFO_COUNT = "BankInfo Count";
	
	private static final Logger log = Logger.getLogger("ClientManage UI");
	
	private Frame frame;
	private ControlManager controlMgr;
	private PanelDynamicTab tabDynMain = null;
	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Last values passed to setBeneficiaryName and setBeneficiaryAccNo.
	 */
	private String sTabbedBeneficiary, sTabbedBeneficiaryAccNo;

	/**
	 * IDs read by the element-based init, in the order the elements were found.
	 */
	IntArrayList initialBankInfoIDs = new IntArrayList();
	/**
	 * After init this is the same list object as initialBankInfoIDs; propertyChange replaces it
	 * with a fresh list rather than editing it, so the initial IDs stay intact.
	 */
	IntArrayList validBankInfoIDs = new IntArrayList();
	/**
	 * Initial IDs whose tabs no longer exist; parseChild emits each of them as a delete entry.
	 */
	IntArrayList deleteBankInfoIDs = new IntArrayList();

	public static final String FIELD_BANKINFO_ID 			= "nBankInfoID";
	public static final String FIELD_BANKINFO_ACTION 		= "nBankInfoAction";
	public static final String FIELD_BENEFICIARY_NAME 		= "sBeneficiaryName";
	public static final String FIELD_BENEFICIARY_ACC_NO 	= "sBeneficiaryAccNo";
	public static final String FIELD_NAME 					= "sBankName";
	public static final String FIELD_SWIFT_CODE 			= "sBankSwiftCode";
	public static final String FIELD_ACC_NO 				= "sBankAccNo";
	public static final String FIELD_ADDRESS_1 				= "sBankAddress1";
	public static final String FIELD_ADDRESS_2 				= "sBankAddress2";
	public static final String FIELD_COUNTRY 				= "sBankCountry";
	public static final String FIELD_POSTAL 				= "sBankPostal";
	public static final String FIELD_CORR_NAME 				= "sCorrBankName";
	public static final String FIELD_CORR_SWIFT_CODE 		= "sCorrBankSwiftCode";
	public static final String FIELD_ULTIMATE_BENEFICIARY_NAME = "sUltBeneficiaryName";
	public static final String FIELD_ULTIMATE_BENEFICIARY_ACC_NO = "sUltBeneficiaryAccNo";
	public static final String FIELD_BANK_ACC_BENEFICIARY_NAME = "sBankAccBeneficiaryName";
	
	/**
	 * A failure here is only printed, so the panel can exist without its tab container laid out.
	 */
	public PanelBankInfoTabbedView() {
		try {
			jbInit();
			setupMainLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	private void jbInit() throws Exception {
		this.tabDynMain = new PanelDynamicTab(); 
		
		// The panel listens both to itself and to the tab container; the container's count events
		// drive the ID bookkeeping in propertyChange.
		addPropertyChangeListener(this);
		this.tabDynMain.addTabListener(this);
		this.tabDynMain.addPropertyChangeListener(this);
	}
	
	public void setupMainLayout() {
		this.setPreferredSize(new Dimension(600, 400));
		this.setLayout(new java.awt.BorderLayout());
		this.add(tabDynMain, BorderLayout.CENTER);
	}
	
	/**
	 * Creates a single blank tab numbered 1; an unauthorized user gets no tab because the check
	 * returns before tabDynMain.init.
	 */
	public void init(Frame frame, com.zalrilio.feapp.ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		
		// check authorize user
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client)) {
			return;
		}
		
		tabDynMain.init(frame, controlMgr, this.createBankInfoView(1), 
				1, 100);
		tabDynMain.setSelected(1);
	}
	
	/**
	 * Unlike the blank-form init, the tab container is initialised before the authorization check,
	 * so an unauthorized user still gets an empty container.
	 */
	public void init(Frame frame, ControlManager controlMgr, Element elmClient) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		tabDynMain.init(frame, controlMgr, 1,
				100);
		
		// check authorize user
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client)) {
			return ;
		}

		// getElementsByTagName searches all descendants, so nested BankInfo elements also become
		// tabs.
		NodeList nl = elmClient.getElementsByTagName("BankInfo");

		for (int i = 0; i < nl.getLength(); i++) {
			Element elmBankInfo = (Element)nl.item(i);
			FXElement fxElmBankInfo = new FXElement(elmBankInfo);

			JPanel pnlBankInfoView = this.createBankInfoView(fxElmBankInfo);
			initialBankInfoIDs.add(fxElmBankInfo.getInteger(FIELD_BANKINFO_ID).intValue());

			tabDynMain.addTab(pnlBankInfoView);
		}

		// The valid list starts equal to the loaded IDs, so the first count check in
		// propertyChange only triggers once tabs are added or removed.
		this.validBankInfoIDs= initialBankInfoIDs;
		
		if (validBankInfoIDs.size() > 0) {
			tabDynMain.setSelected(1);
		}
		
		// Old value -1 can never equal a count, so PropertyChangeSupport always delivers this
		// event, even when zero tabs were loaded.
		firePropertyChange(PanelBankInfoTabbedView.PROPERTY_BANKINFO_COUNT, -1, getUIBankInfoCount());
	}
	
	/**
	 * Counts the tabs the container reports as valid, not the size of the ID lists.
	 */
	public int getUIBankInfoCount() {
		return tabDynMain.getValidTabCount();		
	}

	public boolean validateForm() throws Exception {
		return true;
	}
	
	public JPanel createBankInfoView(int nIndex) throws Exception{
		return createBankInfoView(nIndex, null);
	}
	
	public JPanel createBankInfoView(FXElement fxElmBankInfo) throws Exception{
		return createBankInfoView(-1, fxElmBankInfo);
	}
	
	/**
	 * nIndex matters only for blank views; loaded views get -1 through the element overload.
	 */
	public JPanel createBankInfoView(int nIndex, FXElement fxElmBankInfo) throws Exception{
		PanelBankInfoView pnlBankInfoView = new PanelBankInfoView();
		pnlBankInfoView.addPropertyChangeListener(this);
		
		if (fxElmBankInfo == null) {
			pnlBankInfoView.init(this.frame, this.controlMgr, Integer.valueOf(nIndex));
		} else {
			pnlBankInfoView.init(this.frame, this.controlMgr, fxElmBankInfo, true);
		}
		
		// The shared beneficiary values are copied into new views only when at least one tab
		// already exists, so the first view keeps its own values and loaded views keep their
		// loaded values. The shared fields stay null until a setter runs.
		if (fxElmBankInfo == null && tabDynMain.getValidTabCount() != 0) {
			pnlBankInfoView.setBeneficiaryName(this.sTabbedBeneficiary);
			pnlBankInfoView.setBeneficiaryAccNo(this.sTabbedBeneficiaryAccNo);
		}

		return pnlBankInfoView;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		String sPropertyName = evt.getPropertyName();
		
		if ("Dynamic Tab Count".equals(sPropertyName)) {
			// Re-fired under this panel's own property name so outside listeners need not know the
			// container's event name.
			firePropertyChange(PanelBankInfoTabbedView.PROPERTY_BANKINFO_COUNT, evt.getOldValue(), evt.getNewValue());

			// The tab count differs from the known ID count after a tab is added or removed, so
			// this recompute runs on both. Adding a tab rebuilds the same pending delete list.
			if (tabDynMain.getValidTabCount() != validBankInfoIDs.size()) {
				// The delete list is rebuilt from scratch as initial IDs minus shown IDs. For
				// example, loaded IDs 5, 7, 9 with tab 7 removed leave tabs 5 and 9, so the delete
				// list becomes [7].
				deleteBankInfoIDs.clear();
				deleteBankInfoIDs.addAll(initialBankInfoIDs);
				
				validBankInfoIDs = new IntArrayList();

				Iterator it = getBankInfoViews().iterator();
		        while(it.hasNext()) {
		        	JPanel pnlBankInfo = (JPanel) it.next();
		            PanelBankInfoView pnlBankInfoView = (PanelBankInfoView)pnlBankInfo;

		            // New blank tabs add whatever nBankInfoID their view holds, alongside the
		            // loaded ones.
		            validBankInfoIDs.add(pnlBankInfoView.nBankInfoID);
		        }
		        
				deleteBankInfoIDs.removeAll(validBankInfoIDs);		
			}
		}
	}
	
	public LinkedList<JPanel> getBankInfoViews() {
		return this.tabDynMain.getTabbedPanel();
	}
	
	/**
	 * Numbers the new view one past the current valid count, so with two tabs it gets index 3. On
	 * failure the error is reported and null is returned.
	 */
	public JPanel getTabPanel() {
		try {
			return createBankInfoView(getUIBankInfoCount() + 1);
		}
		catch (Exception ex) {
			Helper.error(this, ex.getMessage(), ex, log);
			
			return null;
		}
	}

	@Override
	public void setBeneficiaryName(String name) {
		this.sTabbedBeneficiary = name;
		
		Iterator it = getBankInfoViews().iterator();
        while(it.hasNext()) {
        	JPanel pnlBankInfo = (JPanel) it.next();
            PanelBankInfoView pnlBankInfoView = (PanelBankInfoView)pnlBankInfo;

    		pnlBankInfoView.gtfBeneficiaryName.setText(name);
        }		
	}

	@Override
	public void setBeneficiaryAccNo(String acc_no) {
		this.sTabbedBeneficiaryAccNo = acc_no;

		Iterator it = getBankInfoViews().iterator();
        while(it.hasNext()) {
        	JPanel pnlBankInfo = (JPanel) it.next();
            PanelBankInfoView pnlBankInfoView = (PanelBankInfoView)pnlBankInfo;

    		pnlBankInfoView.gtfBeneficiaryAccNo.setText(acc_no);
        }	
	}

	/**
	 * Appends one BankInfo document per tab, built from that view's getFields, then one per
	 * pending deletion carrying only the ID and action. The same docClient passed in is returned.
	 */
	public Document parseChild(Document docClient) throws Exception {
		Iterator it = getBankInfoViews().iterator();
        while(it.hasNext()) {
        	JPanel pnlBankInfo = (JPanel) it.next();
            PanelBankInfoView pnlBankInfoView = (PanelBankInfoView)pnlBankInfo;

			HashMap<String, Object> hmBankInfo = pnlBankInfoView.getFields();
			Document docBankInfo = XMLHelper.convertToDocument("BankInfo", hmBankInfo);
			
			XMLHelper.appendChild(docClient, docBankInfo);
        }

		// removed bank infos are sent with the delete action
		for (int i = 0; i < deleteBankInfoIDs.size(); i++) {
			HashMap<String, Object> hmBankInfo = new HashMap<String, Object>();
			hmBankInfo.put(FIELD_BANKINFO_ID, deleteBankInfoIDs.get(i));
			// Only the ID and the action are sent for a removed entry; no other fields are
			// included.
			hmBankInfo.put(FIELD_BANKINFO_ACTION, 3);
			Document docBankInfo = XMLHelper.convertToDocument("BankInfo", hmBankInfo);
	
			XMLHelper.appendChild(docClient, docBankInfo);
		}

		return docClient;		
	}
}
