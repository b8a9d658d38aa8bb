package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import java.util.logging.Level;

/**
 * System parameters of the application server (date formats, report settings, UI switches).
 * They are read once by init, which ControlManager.getParameterWorker calls on first access;
 * a parameter the server does not list keeps the default set here.
 */
public class ParameterWorker extends BaseWorker
{
	/** true once the parameters have been read from the server */
	public boolean bInited = false;

	// date and time formats of the client (SimpleDateFormat patterns)
	public String sJavaDateFormat = "MM/dd/yyyy";
	public String sJavaTimeFormat = "HH:mm:ss";
	public String sJavaDateTimeFormat = "MM/dd/yyyy HH:mm:ss";

	// date and time formats passed to Crystal reports
	public String sCrystalReportDateFormat = "MM/dd/yyyy";
	public String sCrystalReportTimeFormat = "HH:mm:ss";
	public String sCrystalReportDateTimeFormat = "MM/dd/yyyy HH:mm:ss";
	public String sCrystalReportPath = null;

	// date and time formats passed to the C# report server
	public String sCSharpDateFormat = "MM/dd/yyyy";
	public String sCSharpTimeFormat = "HH:mm:ss";
	public String sCSharpDateTimeFormat = "MM/dd/yyyy HH:mm:ss";

	public String sCompanyID = null;

	/** hides the domain selection of the status bar and the report filters */
	public boolean bUIDomainCodeSuppress = false;
	/** hides the branch selection of the status bar */
	public boolean bUIBranchCodeSuppress = false;

	/** most applicants a joint client may have */
	public int nMaxApplicantCount = 2;
	/** whether the PI flag of an existing client may be changed */
	public boolean bEnableEditClientPI = false;
	/** whether the nature type of an existing client may be changed */
	public boolean bEnableEditClientNatureType = false;

	public ParameterWorker(ControlManager controlMgr)
	{
		super(controlMgr);
	}

	/**
	 * Reads the parameter list (columns sName, sValue) and sets the matching fields. On failure the
	 * error is logged, the defaults stay and bInited stays false, so the next access tries again.
	 */
	public synchronized void init()
	{
		// The method is synchronized, so two first accesses from different threads send only one
		// request.
		if (bInited)
			return;
		try
		{
			RequestCmd cmd = new RequestCmd("dbo.spParameterListGet", 2);
			FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
			while (rst.next())
				setParameter(rst.getString("sName"), rst.getString("sValue"));
			// Set only after every row is read. A failure part-way leaves the earlier rows
			// applied, and the next init reads the whole list again.
			bInited = true;
		}
		catch (Exception ex)
		{
			// The error is not rethrown: callers carry on with the defaults or the rows read so
			// far.
			log.log(Level.SEVERE, "Error loading system parameters", ex);
		}
	}

	/**
	 * Parameter names are the field names without their type prefix, e.g. "JavaDateFormat" or
	 * "UIDomainCodeSuppress". Unknown names are ignored; a null value keeps the default.
	 */
	private void setParameter(String sName, String sValue)
	{
		if (sName == null || sValue == null)
			return;
		// Values are trimmed, so " Y " counts as true and spaces around a format pattern are
		// dropped.
		sValue = sValue.trim();

		// Names match without case, e.g. "javadateformat". When a name comes twice, the later row
		// wins.
		if ("JavaDateFormat".equalsIgnoreCase(sName))
			sJavaDateFormat = sValue;
		else if ("JavaTimeFormat".equalsIgnoreCase(sName))
			sJavaTimeFormat = sValue;
		else if ("JavaDateTimeFormat".equalsIgnoreCase(sName))
			sJavaDateTimeFormat = sValue;
		else if ("CrystalReportDateFormat".equalsIgnoreCase(sName))
			sCrystalReportDateFormat = sValue;
		else if ("CrystalReportTimeFormat".equalsIgnoreCase(sName))
			sCrystalReportTimeFormat = sValue;
		else if ("CrystalReportDateTimeFormat".equalsIgnoreCase(sName))
			sCrystalReportDateTimeFormat = sValue;
		else if ("CrystalReportPath".equalsIgnoreCase(sName))
			sCrystalReportPath = sValue;
		else if ("CSharpDateFormat".equalsIgnoreCase(sName))
			sCSharpDateFormat = sValue;
		else if ("CSharpTimeFormat".equalsIgnoreCase(sName))
			sCSharpTimeFormat = sValue;
		else if ("CSharpDateTimeFormat".equalsIgnoreCase(sName))
			sCSharpDateTimeFormat = sValue;
		else if ("CompanyID".equalsIgnoreCase(sName))
			sCompanyID = sValue;
		else if ("UIDomainCodeSuppress".equalsIgnoreCase(sName))
			bUIDomainCodeSuppress = toBoolean(sValue);
		else if ("UIBranchCodeSuppress".equalsIgnoreCase(sName))
			bUIBranchCodeSuppress = toBoolean(sValue);
		else if ("MaxApplicantCount".equalsIgnoreCase(sName))
		{
			try
			{
				// The value is trimmed before parsing, so " 3 " gives 3.
				nMaxApplicantCount = Integer.parseInt(sValue);
			}
			catch (NumberFormatException ex)
			{
				// A value that is not a number keeps the previous count, 2 unless set earlier.
				log.log(Level.WARNING, "Invalid MaxApplicantCount: " + sValue, ex);
			}
		}
		else if ("EnableEditClientPI".equalsIgnoreCase(sName))
			bEnableEditClientPI = toBoolean(sValue);
		else if ("EnableEditClientNatureType".equalsIgnoreCase(sName))
			bEnableEditClientNatureType = toBoolean(sValue);
	}

	/** "1", "Y", "YES" and "TRUE" (any case) are true; anything else is false */
	private static boolean toBoolean(String sValue)
	{
		return "1".equals(sValue) || "Y".equalsIgnoreCase(sValue)
				|| "YES".equalsIgnoreCase(sValue) || "TRUE".equalsIgnoreCase(sValue);
	}
}
