/*
 * Declares the abstract General-tab contract that the client manage panel relies on: an init for
 * create and one for edit, validation and field export, correspondence count updates, listeners on
 * the client code and recipient text, and the delivery-type check made before saving.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.applicant.PanelApplicantsView;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.type.ClientType;

import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.event.DocumentListener;

import org.w3c.dom.Element;

public abstract  class PanelClientParticularView extends IFXPanel implements
        PropertyChangeListener {

	public static final String PROPERTY_CORRESPONDENCE = "Correspondence";

	public abstract void init(Frame frame, ControlManager controlMgr,
			ClientType clientType) throws Exception;

	public abstract void init(Frame frame, ControlManager controlMgr,
			Element elmClient) throws Exception;

	public abstract void setApplicantsView(PanelApplicantsView pnlApplicantsView);

	public abstract boolean validateForm() throws Exception;

	public abstract HashMap<String, Object> getFields();

	public abstract void setCorrespondenceCount(int nCount);

	public abstract void addDocumentListenerToClientCode(DocumentListener listener);
	
	public abstract void addDocumentListenerToRecipient(DocumentListener listener);

	/**
	 * A true result makes the save require an email on at least one person or corporation
	 * applicant; requestFocusAAStatementDeliveryType then points the user to the field.
	 */
	public abstract boolean checkAAStatementDeliveryType();

	public abstract void requestFocusAAStatementDeliveryType();
	

}
