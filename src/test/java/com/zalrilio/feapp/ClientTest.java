/*
 * Works through the base class's controlMgr and one shared ClientWorker, after agents, a party,
 * products and a settlement template are inserted directly with SQL. Each test saves clients from
 * XML built by the helpers below. It then reads the results back through the client list, the edit
 * XML, the settlement and email queries, or the nResult and sResult columns of a result row. The
 * tests share one database and a code or login can be saved only once, so each test uses its own
 * client codes and login ids.
 */
package com.zalrilio.feapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.pCommon.ClientWorker;
import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Entity > Client through ClientWorker and EmailWorker as the client screen calls them, against the
 * stand-in: clients added, edited and approved, settlement accounts, the balance window's client
 * list and the email drafts of the screen's buttons.
 */
public class ClientTest extends StandInTestCase {

	static ClientWorker clients;

	/**
	 * Runs once before every test. Template 7 restricts products and is linked to F2 only, which
	 * later reads as F1 false and F2 true.
	 */
	@BeforeClass
	public static void rowsOfOtherScreens() throws Exception {
		// what the agent, party and template screens would have entered
		sql("insert into Agent (sAgentCode, nBranchCode) values ('AG1', 1), ('AG2', 1)",
			"insert into Party (sPartyCode, sPartyName, nType) values ('BANK1', 'First Bank', 1)",
			"insert into Product (sProductCode) values ('F1'), ('F2')",
			"insert into SACTemplate (nID, sName, sPartyCode, sSettlementAC, sCcy, bProductRestrict) values (7, 'T', 'BANK1', 'T-1', 'HKD', 1)",
			"insert into SACTemplateProduct values (7, 'F2')");
		clients = controlMgr.getClientWorker();
	}

	/** The client screen's XML: the particulars, then one applicant (person, or corporation when sCorpName is given). */
	static String client(String sCode, int nType, String sLogin, String sAgent, String sRemark, String sApplicants) {
		// Values are joined in without escaping, so callers pass plain text. sApplicants lands
		// inside Client after the particulars, so it can hold several applicants or a SettlementAC
		// element as well.
		return "<Client xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><nBranchCode>1</nBranchCode><sClientCode>" + sCode
				+ "</sClientCode><sCcy>HKD</sCcy><nType>" + nType + "</nType><bPI>0</bPI><nNatureType>1</nNatureType><nStatus>1</nStatus>"
				+ "<sAgentCode>" + sAgent + "</sAgentCode><sLoginID>" + sLogin + "</sLoginID><sPassword>Secret123</sPassword>"
				+ "<dtInceptionTrade xsi:nil=\"true\"/><nCorrespondence>1</nCorrespondence><sRecipient>R " + sCode + "</sRecipient>"
				+ "<sRecipientCht xsi:nil=\"true\"/><nLangType>1</nLangType><sRemarks>" + sRemark + "</sRemarks>"
				+ "<nStatementDeliveryType>1</nStatementDeliveryType><sDistChannelCode/><sLynxClientCode/>" + sApplicants + "</Client>";
	}

	static String person(String sFirst, String sLast, String sEmail) {
		// A person applicant with a fixed birth date, one address and one ID document; an empty
		// email still produces an empty element.
		return "<Applicant><nType>1</nType><sFirstName>" + sFirst + "</sFirstName><sLastName>" + sLast + "</sLastName><dtBirth>1980-05-17</dtBirth>"
				+ "<sEmailPersonal>" + sEmail + "</sEmailPersonal><Address><sAddress1>1 Road</sAddress1><nType>1</nType></Address>"
				+ "<IDDoc><sNumber>A123</sNumber><nDocType>1</nDocType></IDDoc></Applicant>";
	}

	static FXResultSet save(int nAction, String sXML) throws Exception {
		// The tests use action 1 to add and 2 to edit. Moving to the first row lets callers read
		// nResult or sResult at once.
		FXResultSet rst = clients.manageClient(nAction, sXML);
		rst.next();
		return rst;
	}

	/** Column values of the screen's client list (every status), one "code|value" per client. */
	static List<String> list(String sColumn) throws Exception {
		FXResultSet rst = clients.getClientList(null, -1, 15, -1, null, null, null);
		List<String> values = new ArrayList<String>();
		while (rst.next()) {
			// The value is turned into text by concatenation, so a null shows as "null" and a
			// boolean as "true" or "false", as in "P1|false".
			values.add(rst.getString("sClientCode") + "|" + rst.get(sColumn));
		}
		return values;
	}

	@Test
	public void clientsOfEachKindAreAddedListedAndReadBackForEdit() throws Exception {
		FXResultSet agents = controlMgr.getAgentWorker().getAgentCodeList(controlMgr.getSessionID(), 1);
		// Both agents inserted for branch 1 come back.
		assertEquals(2, agents.size());
		// The list check below expects this client's login to read "ai", the same text that was
		// asked for.
		String sLogin = clients.getClientLoginID("ai").getAbsoluteResult();
		assertEquals(1, save(1, client("A1", 1, sLogin, "AG1", "single", person("Ann", "Ip", "ann@x.example"))).getInt("nResult"));
		// For a joint client the list shows the applicants' names joined with " & ". Its personal
		// email is the second applicant's, since the first one's is empty.
		assertEquals(1, save(1, client("A2", 2, "joint1", "AG1", "joint",
				person("Bob", "Ho", "") + person("Cat", "Ho", "cat@x.example"))).getInt("nResult"));
		assertEquals(1, save(1, client("A3", 3, "corp1", "AG2", "corp", "<Applicant><nType>2</nType><sCorpName>Tai Ltd</sCorpName>"
				+ "<sInCorpPlace>HK</sInCorpPlace><IDDoc><sNumber>BR1</sNumber><nDocType>3</nDocType></IDDoc></Applicant>")).getInt("nResult"));

		assertTrue(list("sApplicantName").containsAll(List.of("A1|Ann Ip", "A2|Bob Ho & Cat Ho")));
		assertTrue(list("sCorpName").contains("A3|Tai Ltd"));
		assertTrue(list("sEmailPersonal").contains("A2|cat@x.example"));
		assertTrue(list("sLoginID").contains("A1|ai"));

		// the edit screen's reading: one Client under the root, the applicant's type as an attribute
		FXResultSet xml = clients.getClientXML("A1");
		assertTrue(xml.next());
		// The result's first column holds the XML as text, which is parsed before the Client
		// element is taken.
		Element elmClient = (Element) XMLHelper.Parse(String.valueOf(xml.get(0))).getDocumentElement().getFirstChild();
		FXElement client = new FXElement(elmClient);
		assertEquals("AG1", client.getString("sAgentCode"));
		assertEquals("single", client.getString("sRemark"));
		assertEquals(1, client.getInt("nStatementDeliveryType"));
		Element elmApplicant = (Element) elmClient.getElementsByTagName("Applicant").item(0);
		assertEquals("1", elmApplicant.getAttribute("nType"));
		assertEquals("Ann", new FXElement(elmApplicant).getString("sFirstName"));
		assertEquals(java.sql.Date.valueOf("1980-05-17"), new FXElement(elmApplicant).getDate("dtBirth"));
		// A field that was never sent reads back as null, not as an empty string.
		assertEquals(null, new FXElement(elmApplicant).getString("sOccupation"));
		assertEquals("1", ((Element) elmApplicant.getElementsByTagName("Address").item(0)).getAttribute("nType"));
		Element elmCorp = (Element) XMLHelper.Parse(String.valueOf(first(clients.getClientXML("A3")).get(0))).getElementsByTagName("Applicant").item(0);
		// The corporation's place was sent as sInCorpPlace but is read back as sIncorpPlace, so
		// the case of the name differs between saving and reading.
		assertEquals("HK", new FXElement(elmCorp).getString("sIncorpPlace"));
	}

	static FXResultSet first(FXResultSet rst) {
		rst.next();
		return rst;
	}

	@Test
	public void anEditedClientShowsItsChangeInTheList() throws Exception {
		save(1, client("E1", 1, "edit1", "AG1", "before", person("Eve", "Lo", "")));
		FXResultSet rst = save(2, client("E1", 1, "edit1", "AG2", "after", person("Eve", "Law", "")));
		// An edit reports its result as a sentence naming the client code.
		assertEquals("Client E1 is updated.", rst.getString("sResult"));
		assertTrue(list("sAgentCode").contains("E1|AG2"));
		assertTrue(list("sRemark").contains("E1|after"));
		assertTrue(list("sApplicantName").contains("E1|Eve Law"));
	}

	@Test
	public void anApprovedClientTurnsFromProcessingToActive() throws Exception {
		save(1, client("P1", 1, "pend1", "AG1", "", person("Pat", "Ng", "")));
		// A newly added client starts unapproved, with status Processing.
		assertTrue(list("sStatus").contains("P1|Processing"));
		assertTrue(list("bApproved").contains("P1|false"));
		FXResultSet rst = first(clients.approveClient("P1"));
		assertEquals(1, rst.getInt("nResult"));
		assertTrue(list("sStatus").contains("P1|Active"));
		assertTrue(list("sApproveBy").contains("P1|admin"));
		// A second approval of the same client answers 0.
		assertEquals(0, first(clients.approveClient("P1")).getInt("nResult"));
	}

	@Test
	public void settlementAccountsAreCreatedEditedAndShownInTheSettlementTab() throws Exception {
		// the add screen's Settlement A/C tab (shown when clients need no approval) sends its accounts with the client
		save(1, client("S1", 1, "sett1", "AG1", "", person("Sam", "Yu", "") + "<SettlementAC><nTemplateID>-1</nTemplateID>"
				+ "<sPartyCode>BANK1</sPartyCode><sSettlementAccNo>S-0</sSettlementAccNo><sPartyCcy>HKD</sPartyCcy>"
				+ "<bProductRestrict>0</bProductRestrict><bFeeDebiting>0</bFeeDebiting><sProducts>;</sProducts><nAccType>0</nAccType></SettlementAC>"));
		// a template saved by the template screen has no account type: the dialog reads it as 0
		assertEquals(0, first(controlMgr.getTemplateWorker().getSACTemplateList(7)).getInt("nAccType"));
		FXResultSet tp = controlMgr.getTemplateWorker().getSACTemplateProductList(7);
		// The product list reads as code,flag pairs joined by "|"; only F2 is flagged, matching
		// the one SACTemplateProduct row.
		assertEquals("F1,false|F2,true", tp.getAbsoluteResult());
		// Template 7 is linked to S1 by its id alone, with the other account fields left null.
		assertEquals(1, first(clients.manageClientParty(1, "S1", null, 7, null, 0, null, null, false, ";", false)).getInt("nResult"));
		FXResultSet rst = first(clients.manageClientParty(1, "S1", null, -1, "S-9", 0, "BANK1", "USD", true, ";F1;", false));
		assertEquals(1, rst.getInt("nResult"));
		// The sAccNo returned by the add is the key used by the edit below and by the product
		// lookup.
		String sAccNo = rst.getString("sAccNo");
		assertEquals(1, first(clients.manageClientParty(2, "S1", sAccNo, -1, "S-10", 0, "BANK1", "USD", true, ";F1;F2;", false)).getInt("nResult"));

		FXResultSet acc = clients.getClientPartyAccList("S1");
		List<String> rows = new ArrayList<String>();
		while (acc.next()) {
			rows.add(acc.getString("sSettlementAccNo") + " " + acc.getString("sPartyCcy") + " " + acc.getString("sTemplate"));
		}
		// Three accounts come back in this order: the one sent with the client XML, the edited one
		// with its new number and currency, and the template's account, the only one that shows a
		// template name.
		assertEquals(List.of("S-0 HKD null", "S-10 USD null", "T-1 HKD T"), rows);
		// The edit sent F1 and F2, so the account now holds two products.
		assertEquals(2, clients.getClientPartyProduct("S1", sAccNo, true).size());
	}

	@Test
	public void aSettlementAccountWithoutPartyOrTwiceIsRefused() throws Exception {
		save(1, client("S2", 1, "sett2", "AG1", "", person("Sue", "Yu", "")));
		// Without a party code the add is refused with a message. The next call then adds the
		// account once, so the repeat is refused with 0 and only one account remains.
		assertEquals("Please provide the party code",
				first(clients.manageClientParty(1, "S2", null, -1, "X-1", 0, null, "HKD", false, ";", false)).getString("sResult"));
		clients.manageClientParty(1, "S2", null, -1, "X-1", 0, "BANK1", "HKD", false, ";", false);
		assertEquals(0, first(clients.manageClientParty(1, "S2", null, -1, "X-1", 0, "BANK1", "HKD", false, ";", false)).getInt("nResult"));
		assertEquals(1, clients.getClientPartyAccList("S2").size());
	}

	@Test
	public void aLinkedUpPartyIsASettlementAccountWithItsProducts() throws Exception {
		save(1, client("L1", 1, "link1", "AG1", "", person("Lin", "Ho", "")));
		assertEquals(1, first(clients.linkUpClientParty("L1", null, -1, "L-1", 0, "BANK1", "USD", true, ";F2;")).getInt("nResult"));
		// Linking up the same account again is refused with 0.
		assertEquals(0, first(clients.linkUpClientParty("L1", null, -1, "L-1", 0, "BANK1", "USD", true, ";F2;")).getInt("nResult"));
		FXResultSet acc = first(clients.getClientPartyAccList("L1"));
		assertEquals("L-1 USD", acc.getString("sSettlementAccNo") + " " + acc.getString("sPartyCcy"));
		assertEquals(1, clients.getClientPartyProduct("L1", acc.getString("sAccNo"), true).size());

		// a template chosen in the dialog's own list fills the form, and its id is stored
		FXResultSet template = first(controlMgr.getTemplateWorker().getSACTemplateList());
		assertEquals(1, first(clients.linkUpClientParty("L1", null, template.getInt("nID"), template.getString("sSettlementAccNo"), 0,
				template.getString("sPartyCode"), template.getString("sCcy"), true, ";")).getInt("nResult"));
		// The lookup by party and account number finds the template's account, which keeps the
		// template's name, currency and id 7.
		acc = first(clients.getClientPartyAccList("L1", "BANK1", "T-1"));
		assertEquals("T HKD", acc.getString("sTemplate") + " " + acc.getString("sPartyCcy"));
		assertEquals(7, acc.getInt("nTemplateID"));
	}

	@Test
	public void theBalanceWindowListsTheClientCodes() throws Exception {
		save(1, client("B1", 1, "bal1", "AG1", "", person("Ben", "Ma", "")));
		// getAbsoluteResult gives the whole result as text, so contains only checks that the code
		// appears somewhere in it.
		assertTrue(clients.getClientCodeList(controlMgr.getSessionID(), -1, -1).getAbsoluteResult().contains("B1"));
		assertEquals(0, clients.getClientCodeList(controlMgr.getSessionID(), null, "B1", -1, 1).size());
	}

	@Test
	public void theEmailButtonsWriteDraftsThatMaintenanceEmailLists() throws Exception {
		save(1, client("M1", 1, "mail1", "AG1", "", person("May", "Wu", "may@x.example")));
		save(1, client("M2", 1, "mail2", "AG1", "", person("Max", "Wu", "")));
		String sSession = controlMgr.getSessionID();
		// Drafts are made only for clients with an email address, and the message names the
		// clients that were skipped.
		assertEquals("1 email draft(s) created. No email address: M2.",
				first(controlMgr.getEmailWorker().createEmailDraftClientWelc(sSession, "M1;M2;")).getString("sResult"));
		assertEquals(1, first(controlMgr.getEmailWorker().createEmailStatementReminder(sSession, "M1;", 5)).getInt("nResult"));
		// CreateCSEmail gives a row for the client with an email and none for the client without
		// one.
		assertTrue(controlMgr.getEmailWorker().CreateCSEmail(sSession, "M1", "08", "http://localhost/?ticket=T1").next());
		assertFalse(controlMgr.getEmailWorker().CreateCSEmail(sSession, "M2", "08", "http://localhost/?ticket=T2").next());

		FXResultSet drafts = controlMgr.getEmailWorker().getEmailList(null, null, 1, 1);
		List<String> rows = new ArrayList<String>();
		while (drafts.next()) {
			rows.add(drafts.getString("sTo") + " " + drafts.getString("sSubject"));
		}
		assertTrue(rows.containsAll(List.of("may@x.example Welcome - account M1", "may@x.example Monthly statement - account M1",
				"may@x.example Your account M1")));
		// Exactly three drafts are listed, all for M1, so the client without an email got none.
		assertEquals(3, rows.size());
	}

	@Test
	public void aGeneratedCodeFollowsItsPlaceTypeAndDebtorAndATypedOneIsChecked() throws Exception {
		// Traced from these calls: a code is the place, then the type digit, then N when the
		// debtor flag is false or D when it is true, then a six-digit sequence. HK, 1, false gives
		// HK1N000001, and once that is saved the next is HK1N000002.
		assertEquals("HK1N000001", first(clients.getNewClientCode("HK", "1", false)).getString("sClientCode"));
		save(1, client("HK1N000001", 1, "gen1", "AG1", "", person("Gil", "Au", "")));
		assertEquals("HK1N000002", first(clients.getNewClientCode("HK", "1", false)).getString("sClientCode"));
		assertEquals("JP3D000001", first(clients.getNewClientCode("JP", "3", true)).getString("sClientCode"));
		// A free code gives 1 and a used code gives a message naming it. With the last argument
		// true the same free code gives 0.
		assertEquals(1, first(clients.getNewClientCodeValidation(null, "HK1N000002", 1, "HK", false)).getInt("nResult"));
		assertEquals("Account No. HK1N000001 is already used.",
				first(clients.getNewClientCodeValidation(null, "HK1N000001", 1, "HK", false)).getString("sResult"));
		assertEquals(0, first(clients.getNewClientCodeValidation(null, "HK1N000002", 1, "HK", true)).getInt("nResult"));
		// A client just saved has no trades.
		assertFalse(clients.hasClientTrade(null, "HK1N000001"));
	}

	@Test
	public void aTakenCodeOrLoginAndAnEmptyCodeAreRefused() throws Exception {
		save(1, client("D1", 1, "dup1", "AG1", "", person("Dan", "Ko", "")));
		// A taken code and a taken login are refused with messages; the login of an existing user
		// account also counts as taken.
		assertEquals("Account No. D1 is already used.", save(1, client("D1", 1, "dup2", "AG1", "", person("Dan", "Ko", ""))).getString("sResult"));
		assertEquals("Login ID dup1 is already used.", save(1, client("D2", 1, "dup1", "AG1", "", person("Dan", "Ko", ""))).getString("sResult"));
		assertEquals("Login ID admin is already used.", save(1, client("D2", 1, "admin", "AG1", "", person("Dan", "Ko", ""))).getString("sResult"));
		// An empty client code is refused with 0, and so is an edit of a code that was never
		// added.
		assertEquals(0, save(1, client("", 1, "dup3", "AG1", "", person("Dan", "Ko", ""))).getInt("nResult"));
		assertEquals(0, save(2, client("D9", 1, "dup9", "AG1", "", person("Dan", "Ko", ""))).getInt("nResult"));
		// A list row reads "code|code" for this column, so its absence shows that no refused save
		// stored D2.
		assertFalse(list("sClientCode").contains("D2|D2"));
	}
}
