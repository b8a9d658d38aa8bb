/*
 * Opens report pages by URL carrying a ticket code. It can show them in an embedded browser panel
 * or in the system browser. Ticket-based overloads ask a TicketWorker for the report URI and
 * register a ticket for it, then open or return "<host>/?ticket=<code>". Every canvas passed to
 * the first launchBrowser is remembered so that destroyAllIECanvas can later dispose of the window
 * holding it.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.pCommon.TicketWorker;
import com.zalrilio.feapp.ui.IECanvas;
import com.zalrilio.feapp.ui.PanelWeb;
import com.zalrilio.model.FXResultSet;

import java.awt.Frame;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;

public class ReportLauncher{
	
	public static final String delim="^";
	
	/**
	 * Kept for the class's lifetime; destroyAllIECanvas disposes of windows but leaves the entries
	 * here.
	 */
	private static Vector ieCanvasArray = new Vector();
	
	/**
	 * The canvas is recorded even when the system browser is used, and even when it is null;
	 * destroyAllIECanvas skips nulls.
	 */
	public static void launchBrowser(Frame frame, IECanvas ieCanvas, boolean bEmbeddedBrowser, String url, String sTicketCode)
	{
	    //For report launcher, Parent null? So receive the IECanvas for destroying resources later
	    ieCanvasArray.add(ieCanvas);	    
	    url = url.replaceAll("http://https://", "https://");
	    // Adds a trailing slash if needed; an empty url throws StringIndexOutOfBoundsException
	    // here, outside the try, to the caller.
	    if (!"/".equalsIgnoreCase(String.valueOf(url.charAt(url.length() - 1))))
	    {
	        url = url.concat("/");	        
	    }
	    
		String fullUrl = new StringBuffer(url).append("?ticket=").append(sTicketCode).toString();
		
		try {
		    if (bEmbeddedBrowser)
		    {
		        PanelWeb dlg = new PanelWeb(frame, ieCanvas, "", fullUrl);
		        dlg.setIconImage(Helper.getWindowImageIcon().getImage());
		        dlg.setSize(800, 600);
		        Helper.show(dlg, true); 
		    }
		    else
		    {
		        BrowserLauncher.openURL(fullUrl);
		    }		    
		}
		catch(Throwable e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @deprecated
	 * @param reportParam
	 * @param sReportPath - *.rptdesign or /*.rptdesign without application ctx name
	 * @param ticketworker
	 * @param sLoginID
	 * @param sReportHost
	 * @throws Exception
	 */
	@Deprecated
	public static void launchBrowser(ReportParam[] reportParam, String sReportPath,
			TicketWorker ticketworker,String sLoginID,String sReportHost)throws Exception{
        
	    // Passes a null output format and an empty report type.
	    launchBrowser(reportParam, sReportPath, ticketworker, sLoginID, sReportHost,null,"");
	}

	/**
	 * 
	 * @param reportParam
	 * @param sReportPath - *.rptdesign or /*.rptdesign without application ctx name
	 * @param ticketworker
	 * @param sLoginID
	 * @param sReportHost
	 * @param sOutputformat
	 * @param sReportType
	 * @throws Exception
	 */	
	public static void launchBrowser(ReportParam[] reportParam, String sReportPath,
			TicketWorker ticketworker,String sLoginID,String sReportHost,String sOutputformat,String sReportType)throws Exception{
		String uri = ticketworker.getReportURI(reportParam,sReportPath, sLoginID, sOutputformat, sReportType);
		FXResultSet ticketcode = ticketworker.addTicket(sLoginID,uri,1);
		ticketcode.first();		
		String sTicketCode = ticketcode.getString("sTicketCode");
		BrowserLauncher.openURL(sReportHost + "/?ticket=" + sTicketCode);
	}

	public static String getReportURL(ReportParam[] reportParam, String sReportPath,
			TicketWorker ticketworker,String sLoginID,String sReportHost,String sOutputformat,String sReportType, String sOutputFileName)throws Exception{
		String uri = ticketworker.getReportURI(reportParam,sReportPath, sLoginID, sOutputformat, sReportType);
		// The file name is appended to the URI as given, before the ticket is registered, so it is
		// part of the ticketed request.
		if (sOutputFileName != null && !"".equals(sOutputFileName)){
			uri =  uri +"&filename="+ sOutputFileName;
		}
		FXResultSet ticketcode = ticketworker.addTicket(sLoginID,uri,1);
		ticketcode.first();		
		String sTicketCode = ticketcode.getString("sTicketCode");
		// Same steps as the overload above, but the URL is returned instead of opened.
		return sReportHost + "/?ticket=" + sTicketCode;
	}

	
	
	/**
	 * UTF-8 form encoding, so "a b&c" becomes "a+b%26c"; if encoding throws, the input is returned
	 * unchanged.
	 */
	public static String enc(String value){
		try{
			return URLEncoder.encode(value, "UTF-8");
		}catch(Throwable e){e.printStackTrace();}
		return value;
	}
	
	/**
	 * For each remembered canvas, only the first visible container found is disposed, tried in the
	 * order frame, dialog, internal frame; hidden ones are left alone.
	 */
	public static void destroyAllIECanvas()
	{
	    for (int i = 0; i < ieCanvasArray.size(); i++)
	    {
	        IECanvas ieCanvas = (IECanvas)ieCanvasArray.get(i);
	        if (ieCanvas != null)
	        {
	            //Determine parent frame
	            Frame frm = Helper.findParentFrame(ieCanvas);
	            if (frm != null && frm.isVisible())
	            {
    	            frm.dispose();
	            }
	            else //Find if got any direct parent is a dialog?
	            {
	                JDialog dlg = Helper.findParentDialog(ieCanvas);
	                if (dlg != null && dlg.isVisible())
	                {
	                    dlg.dispose();
	                }
	                else // any direct parent is an internal frame?
	                {
	                    JInternalFrame jIntFrm = Helper.findParentInternalFrame(ieCanvas);
	                    if (jIntFrm != null && jIntFrm.isVisible())
	                    {
	                        jIntFrm.dispose();
	                    }
	                }
	            }	            
	        }
	    }
	}
}
