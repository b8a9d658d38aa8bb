/*
 * Builds ticket requests for the server and assembles report URIs from parameter arrays.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.io.IOException;

public class TicketWorker extends BaseWorker
{
	public TicketWorker(ControlManager controlMgr)
	{
		super(controlMgr);
	}

	public FXResultSet addTicket(String sUserName,String sUri,int nTTLMin) throws IOException, ExtendException
	{
		RequestCmd cmd = new RequestCmd("dbo.spTicketAdd", 2);
		cmd.append(sUserName);
		cmd.append(sUri);
		// The application ID comes from the inherited getApplicationID and sits between the URI
		// and nTTLMin to match the procedure's argument order.
		cmd.append(getApplicationID());
		cmd.append(nTTLMin);
		FXResultSet rst = (FXResultSet)controlMgr.sendRequestReply(cmd);
		return rst;
	}

	public String getReportURI(ReportParam[] reportParam,String sReportPath,String sLoginID,String sReportType)
	{
		// Passing null as the output format leaves the outputformat part off the URI.
		return getReportURI(reportParam,sReportPath,sLoginID,null,sReportType);
	}

	public String getReportURI(ReportParam[] reportParam,String sReportPath,String sLoginID,String sOutputFormat,String sReportType)
	{
//		rpt://All_Reports/Products/ESM/Financials/Business_Cases_Logs_Reports/EDM_DepositRollover_GESNotice_Report?S=true&B=user@mail.example#subdir=user@mail.example
		StringBuffer buf = new StringBuffer();

		if(GESPanelReport.CSHARP_REPORT.equals(sReportType))
			buf.append("itextcs:///" + sReportPath + "?");
		else
			buf.append("rpt:///" + sReportPath + "?");

		for(int i = 0; i < reportParam.length; i ++)
		{
			// The last character shows whether a pair is the first. A trailing '?' means nothing
			// has been added yet, so no '&' is written.
			if(reportParam[i]!=null && reportParam[i].value!=null)	//value can be null
				if(buf.charAt(buf.length()-1) == '?')
					buf.append(reportParam[i].name + "=" + reportParam[i].value);
				else
					buf.append("&" + reportParam[i].name + "=" + reportParam[i].value);

			if(i == reportParam.length - 1)
			{
				buf.append("#subdir=" + sLoginID);

				if(sOutputFormat!=null)
					buf.append("&outputformat=" + sOutputFormat);
			}
		}

		return buf.toString();
	}
}
