/*
 * Builds a report dialog panel: a filter area that subclasses lay out, with a Retrieve and a Close
 * button below it. Subclasses supply the filter widgets, the report-specific parameters and a
 * filter check. Call init first, because it stores the control manager and then builds the layout.
 * setReportTypeAndParams also reads that manager, so it must run after init. Retrieve checks the
 * filter and then opens the report in a browser, passing the shared session, domain, user and
 * date-format values through getReportParamsWithCommon. Close disposes the enclosing dialog.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.ReportLauncher;
import com.zalrilio.feapp.util.ReportParam;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class GESPanelReport extends IFXPanel implements ActionListener {
	// Filter Panel
	protected JPanel pnlFilter = new JPanel();

	// Button Panel
	private GESPanelControlButton pnlControl;
	/**
	 * Both buttons are created in the constructor and send their events to this panel's
	 * actionPerformed, which tells them apart by control action.
	 */
	private GESButton btnRetrieve;
	private GESButton btnClose;

	// Report name, paths and type
	protected String sReportName;
	protected String sReportLongName;
	protected String[] sReportPaths;
	protected String sReportType;

	// Common ReportParams
	protected String sSessionID = null;
	protected String sDomainCode = null;
	protected String sDomainName = null;
	protected String sUser = null;
	protected String sDateFormat = null;
	protected String sDateTimeFormat = null;

	/**
	 * Stays null unless the control manager passed to init is an AssetManagementManager; getAmMgr
	 * relies on this to reject other modes.
	 */
	private AssetManagementManager amMgr = null;

	protected abstract void setupFilterLayout(JPanel pnl);
	protected abstract ReportParam[] getReportParams();
	protected abstract boolean isValidFilter();

	/**
	 * frame, controlMgr and log are set before setupMainLayout runs, so a subclass's
	 * setupFilterLayout can already use them.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		if (controlMgr instanceof AssetManagementManager) {
			this.amMgr = (AssetManagementManager)controlMgr;
		}
		setupMainLayout();
	}

	public GESPanelReport() {
		// Create ControlButton
		btnRetrieve = new GESButton(GESButton.ACT_RETRIEVE);
		btnRetrieve.addActionListener(this);

		btnClose = new GESButton(GESButton.ACT_CLOSE);
		btnClose.addActionListener(this);

		pnlControl = new GESPanelControlButton(new GESButton[] { btnRetrieve, btnClose });
	}
	
	/**
	 * Throws when this panel was initialised in a non-asset mode. A subclass calling it from
	 * getReportParams sends that exception to the Throwable handler in actionPerformed, so the
	 * user sees an error dialog.
	 */
	protected AssetManagementManager getAmMgr() 
			throws UnsupportedOperationException {
		if (this.amMgr == null) {
			throw new UnsupportedOperationException("This report is for Asset Management mode only");
		}
		return this.amMgr;
	}
	
	/**
	 * Clears both the filter panel and this panel first, so that calling it again rebuilds the
	 * layout instead of adding duplicate children.
	 */
	public void setupMainLayout() {
		pnlFilter.removeAll();
		pnlFilter.setBorder(new TitledBorder(""));
		setupFilterLayout(pnlFilter);

		removeAll();
		setLayout(new BorderLayout());
		add(pnlFilter, BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}

	//------------------------------//
	//     Report Name and Paths    //
	//------------------------------//
	public void setNameAndPaths(String sReportName, String sReportPaths) {
		this.setNameAndPaths(sReportName, new String[] { sReportPaths } );
	}

	/**
	 * Passes a null long name, which later reaches the report as a null sReportName parameter.
	 */
	public void setNameAndPaths(String sReportName, String[] sReportPaths) {
		this.setNameAndPaths(sReportName, (String)null, sReportPaths);
	}

	public void setNameAndPaths(String sReportName, String sReportLongName, String sReportPaths) {
		this.setNameAndPaths(sReportName, sReportLongName, new String[] { sReportPaths });
	}

	/**
	 * Every overload ends here, and a single path is wrapped into a one-element array.
	 */
	public void setNameAndPaths(String sReportName, String sReportLongName, String[] sReportPaths) {
		this.sReportName = sReportName;
		this.sReportLongName = sReportLongName;
		this.sReportPaths = sReportPaths;
	}

	//------------------------------//
	//     Report Type and Param    //
	//------------------------------//
	public static String CRYSTAL_REPORT = "CRYSTAL_REPORT";
	public static String CSHARP_REPORT = "CSHARP_REPORT";

	/**
	 * Session, domain and user are copied from controlMgr when this is called, so init must come
	 * first. A type other than the two constants leaves the date formats as they were, which is
	 * null unless they were set earlier.
	 */
	public void setReportTypeAndParams(String sReportType) {
		this.sReportType = sReportType;
		this.sSessionID = controlMgr.getSessionID();
		this.sDomainCode = controlMgr.getDomainCode();
		this.sDomainName = controlMgr.getDomainName();
		this.sUser = controlMgr.getLoginID();

		if (CRYSTAL_REPORT.equals(sReportType)) {
			this.sDateFormat = controlMgr.getApplet().getCrystalReportDateFormat();
			this.sDateTimeFormat = controlMgr.getApplet().getCrystalReportDateTimeFormat();
		} else if (CSHARP_REPORT.equals(sReportType)) {
			this.sDateFormat = controlMgr.getApplet().getCSharpReportDateFormat();
			this.sDateTimeFormat = controlMgr.getApplet().getCSharpReportDateTimeFormat();
		}	
	}
	
	/**
	 * The cast assumes the event comes from a GESButton. When isValidFilter returns false, nothing
	 * happens and no message is shown.
	 */
	public void actionPerformed(ActionEvent e) {
		GESButton btn = (GESButton) e.getSource();
		GESButton.ControlAction ctlAct = btn.getControlAction();
		if (ctlAct == GESButton.ACT_RETRIEVE) {
			try {
				if (isValidFilter()) {
					ReportLauncher.launchBrowser(getReportParams(), getReportPath(), controlMgr.getTicketWorker(), controlMgr.getLoginID(), controlMgr.getApplet().getSelectedReportHost(), getOutputFormat(), this.sReportType);
				}
				
			} catch (Throwable err) {
				Helper.error(this, "Error retrieving report", err, log);
			}
		} else if (ctlAct == GESButton.ACT_CLOSE) {
			Helper.disposeParentDialog(this);
		}
	}

	public String getReportName() {
		return sReportName;
	}
	
	public String getReportLongName() {
		return sReportLongName;
	}
	
	/**
	 * A path is returned only when there is exactly one. For example, two paths or none give null.
	 */
	public String getReportPath() {
		if (sReportPaths == null || sReportPaths.length != 1) {
			return null;
		} else {
			return sReportPaths[0];
		}
	}
	
	/**
	 * Returns null by default; a subclass overrides it to request a specific output format.
	 */
	public String getOutputFormat() {
		return null;
	}
	
	/**
	 * The seven common parameters come first and the subclass's follow. For example, three
	 * specific parameters give an array of ten, with the specific ones at indices 7 to 9.
	 */
	public ReportParam[] getReportParamsWithCommon(ReportParam[] reportParam) {
		// Common ReportParams
		ReportParam[] reportParamCommon = {
				new ReportParam("sReportName", this.sReportLongName),
				new ReportParam("sSessionID", this.sSessionID),
				new ReportParam("sDomainCode", this.sDomainCode),
				new ReportParam("sDomainName", this.sDomainName),
				new ReportParam("sUser", this.sUser),
				new ReportParam("sDateFormat", this.sDateFormat),
				new ReportParam("sDateTimeFormat", this.sDateTimeFormat)
		};

		ReportParam[] result = new ReportParam[reportParamCommon.length + reportParam.length];
		System.arraycopy(reportParamCommon, 0, result, 0, reportParamCommon.length);
		System.arraycopy(reportParam, 0, result, reportParamCommon.length, reportParam.length);
		return result;
	}

}
