/*
 * Contract for a client bank-information panel that is set up either empty or from a client XML
 * element, checks its input, adds its data to a DOM document and accepts beneficiary name and
 * account number from outside.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;

import java.awt.Frame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface iPanelBankInfo {
	public void init(Frame frame, ControlManager controlMgr) throws Exception;
	public void init(Frame frame, ControlManager controlMgr, Element elmClient) throws Exception;
	public boolean validateForm() throws Exception;
	public Document parseChild(Document doc) throws Exception;
	
	//For setting Beneficiary name into TEXTBOX
	public void setBeneficiaryName(String strBeneficiaryName);
	public void setBeneficiaryAccNo(String strBeneficiaryAccNo);
	
}
