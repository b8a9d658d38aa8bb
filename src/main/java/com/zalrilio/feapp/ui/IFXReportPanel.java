/*
 * Abstract panel for reports: subclasses implement `init`, which takes the owner frame, control
 * manager, report path and report name.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;

import java.awt.Frame;

public abstract class IFXReportPanel extends IFXPanel {
	protected String sReportPath=null;
	protected String sReportName=null;

	public abstract void init(Frame frame,ControlManager controlMgr,String sReportPath,String sReportName) throws Exception;
}
