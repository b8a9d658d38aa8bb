/*
 * Checks the report path against a ReportServer started on a free port beside the inherited
 * AppServer and the logged-in controlMgr. getReportURL is expected to store a ticket through the
 * TicketWorker and return the server address with a ticket query. Fetching that URL should return
 * a page naming the report, its parameters and a subdir row that holds the login. Tickets written
 * straight into the Ticket table serve stored files, and unknown tickets answer 404. Two further
 * tests open report panels against controlMgr and check their filter defaults.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import appserver.ReportServer;
import com.zalrilio.feapp.pAssetManagement.report.closingprice.PanelReportClientStatement;
import com.zalrilio.feapp.pAssetManagement.report.dailyreports.PanelReportWelcomeLetterEx;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.ReportLauncher;
import com.zalrilio.feapp.util.ReportParam;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A report screen's generate path: the ticket added through TicketWorker, then the report server's answer. */
public class ReportTicketTest extends StandInTestCase {

	static ReportServer reports;
	static String reportHost;

	@BeforeClass
	public static void start() throws Exception {
		reports = new ReportServer(0, DB_URL, DB_USER, DB_PASSWORD, FILES);
		// Built once per class from the port actually bound, so every test can form URLs against
		// it.
		reportHost = "http://localhost:" + reports.getPort();
	}

	@AfterClass
	public static void stop() {
		reports.close();
	}

	@Test
	public void aReportTicketAnswersThePageNamingTheReportAndItsParameters() throws Exception {
		String url = ReportLauncher.getReportURL(new ReportParam[] {new ReportParam("sClientCode", "C1001"), new ReportParam("nBranchCode", 1)},
				"Daily Reports/ActivitySummary.rpt", controlMgr.getTicketWorker(), "admin", reportHost, null, null, null);
		// The URL is passed as the message so that a failed prefix check shows it.
		assertTrue(url, url.startsWith(reportHost + "/?ticket="));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		String page = new String(read(conn.getInputStream()), "UTF-8");
		assertTrue(page, page.contains("<h1>ActivitySummary.rpt</h1>") && page.contains("Daily Reports/ActivitySummary.rpt"));
		assertTrue(page, page.contains("<td>sClientCode</td><td>C1001</td>") && page.contains("<td>nBranchCode</td><td>1</td>")
				&& page.contains("<td>subdir</td><td>admin</td>"));
	}

	@Test
	public void aClearedLastParameterStillLeavesTheLoginsSubdir() throws Exception {
		// The trailing null entry stands for a cleared parameter; the subdir row must still follow
		// it.
		String url = ReportLauncher.getReportURL(new ReportParam[] {new ReportParam("sClientCode", "C1001"), null},
				"Daily Reports/ActivitySummary.rpt", controlMgr.getTicketWorker(), "admin", reportHost, null, null, null);
		String page = new String(read(new URL(url).openConnection().getInputStream()), "UTF-8");
		assertTrue(page, page.contains("<td>subdir</td><td>admin</td>"));
	}

	@Test
	public void aDocumentTicketAnswersTheFileAndAnUnknownTicketIsNotFound() throws Exception {
		File file = new File(FILES, "tickettest/note.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "stored file".getBytes("UTF-8"));
		// The path is relative to FILES, where the file was just written, and the one-minute
		// expiry keeps the ticket valid while the test runs.
		sql("insert into Ticket (sTicketCode, sFilePath, dtExpiry) values ('doc1', 'tickettest/note.txt', now() + interval '1 minute')");
		HttpURLConnection doc = (HttpURLConnection) new URL(reportHost + "/?ticket=doc1").openConnection();
		assertEquals(200, doc.getResponseCode());
		assertArrayEquals("stored file".getBytes("UTF-8"), read(doc.getInputStream()));
		assertEquals(404, ((HttpURLConnection) new URL(reportHost + "/?ticket=nosuchticket").openConnection()).getResponseCode());
	}

	@Test
	public void theWelcomeLetterDomainFilterOffersTheDomainsFromTheSessionsOwn() throws Exception {
		final GESComboBox[] domain = new GESComboBox[1];
		// The instance initializer runs after the panel's constructor, so it captures the
		// protected cboDomain as the constructor left it.
		PanelReportWelcomeLetterEx pnl = new PanelReportWelcomeLetterEx() {
			{
				domain[0] = cboDomain;
			}
		};
		int domains = controlMgr.getDomainList().size();
		pnl.init(null, controlMgr);
		assertEquals(controlMgr.getDefaultDomain().getSKey(), domain[0].getSelectedKey());
		// The combo is expected to hold one item more than the session's domain list, with the
		// default domain selected.
		assertEquals(1 + domains, domain[0].getItemCount());
	}

	@Test
	public void aDailyClientStatementEndsOnTheDayItStartsOnTheTradeDateToo() throws Exception {
		PanelReportClientStatement pnl = new PanelReportClientStatement();
		pnl.init(null, controlMgr);
		List<JCalendarButton> dates = new ArrayList<JCalendarButton>();
		for (Component c : all(pnl)) {
			// Statement Type is found by its component name; key "1" is the choice this test
			// treats as daily.
			if ("Statement Type".equals(c.getName())) {
				((GESComboBox) c).setSelectedKey("1");
			} else if (c instanceof JCalendarButton) {
				dates.add((JCalendarButton) c);
			}
		}
		// The first two calendar buttons in layout order are taken as the from and to dates.
		JCalendarButton from = dates.get(0), to = dates.get(1);
		Date tradeDate = controlMgr.getCurrentTradeDate();
		// 86400000 ms is one day, so from starts three days before the trade date; moving it onto
		// the trade date must then bring to along with it.
		from.setDate(new Date(tradeDate.getTime() - 3 * 86400000L));
		pnl.onDayChange(null);
		from.setDate(tradeDate);
		pnl.onDayChange(null);
		assertEquals(tradeDate, to.getDate());
	}

	/**
	 * Reads the whole stream and closes it even when reading fails.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
