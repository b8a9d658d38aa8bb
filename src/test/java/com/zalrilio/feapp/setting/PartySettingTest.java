/*
 * Exercises three party settings through PartyWorker, using one broker and one custodian seeded
 * for the class. Broker settings are keyed by party and product over a date period. An overlapping
 * period is only reported unless the last flag asks for a split. Settlement agents are keyed by
 * party and exchange, and custodian details by a generated id. Each case adds, refuses a
 * duplicate, edits and, where shown, deletes, with results checked through GenericSqlResultHandler
 * or the listing methods.
 */
package com.zalrilio.feapp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pCommon.PartyWorker;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Setting > Broker Settings, Settlement Agent and Custodian Detail, through PartyWorker as their panels call it. */
public class PartySettingTest extends StandInTestCase {

	@BeforeClass
	public static void parties() throws Exception {
		// Inserted once before any test, since all three tests refer to BRK1 or CUS1.
		sql("insert into Party (sPartyCode, sPartyName, nType) values ('BRK1', 'First Broker', 3), ('CUS1', 'First Custodian', 2)");
	}

	@Test
	public void brokerSettingIsAddedEditedAndAnOverlapIsCroppedOnlyWhenAsked() throws Exception {
		PartyWorker w = controlMgr.getPartyWorker();
		// Despite its name it holds 1.5, which fills all three numeric rate arguments.
		BigDecimal one = new BigDecimal("1.5");
		// Covers the whole of 2026 with the split flag false.
		FXResultSet rst = w.manageBrokerSetting(1, "BRK1", "P1", one, one, one, Date.valueOf("2026-01-01"), Date.valueOf("2026-12-31"), false);
		assertTrue(new GenericSqlResultHandler(rst).isSuccess());
		// Action 2 on the same broker, product and period raises the first rate to 2, read back
		// later as numComm.
		rst = w.manageBrokerSetting(2, "BRK1", "P1", new BigDecimal("2"), one, one, Date.valueOf("2026-01-01"), Date.valueOf("2026-12-31"), false);
		assertTrue(new GenericSqlResultHandler(rst).isSuccess());

		// a second period inside the first: 22 asks to split, and only the second call splits
		rst = w.manageBrokerSetting(1, "BRK1", "P1", one, one, one, Date.valueOf("2026-06-01"), Date.valueOf("2026-06-30"), false);
		rst.next();
		// Result 22 leaves the table unchanged: still one row.
		assertEquals(22, rst.getInt("nResult"));
		assertEquals(1, w.getBrokerSettingList("BRK1", "P1").size());
		// With the flag true, the June period splits the year into three rows: Jan 1 to May 31 at
		// 2, June at 1.5, and Jul 1 to Dec 31 at 2.
		rst = w.manageBrokerSetting(1, "BRK1", "P1", one, one, one, Date.valueOf("2026-06-01"), Date.valueOf("2026-06-30"), true);
		assertTrue(new GenericSqlResultHandler(rst).isSuccess());

		FXResultSet list = w.getBrokerSettingList("BRK1", "P1");
		assertEquals(3, list.size());
		list.next();
		// compareTo ignores scale, unlike BigDecimal.equals, so 2 matches whatever scale the
		// database returns.
		assertEquals(0, new BigDecimal("2").compareTo(list.getBigDecimal("numComm")));
		assertEquals(Date.valueOf("2026-05-31"), list.getDate("dtTo"));
		// July 1 falls in the third piece, proving the remainder after June was kept.
		assertTrue(w.isBrokerSettingExists("BRK1", "P1", Date.valueOf("2026-07-01")));
	}

	@Test
	public void settlementAgentIsAddedEditedListedAndDeleted() throws Exception {
		PartyWorker w = controlMgr.getPartyWorker();
		String sid = controlMgr.getSessionID();
		// Party and exchange form the key, so a second add with another agent name is refused,
		// while action 2 replaces the agent and note.
		assertTrue(new GenericSqlResultHandler(w.manageSettlementAgent(sid, 1, "BRK1", "HKEX", "Agent A", "Call first")).isSuccess());
		assertFalse(new GenericSqlResultHandler(w.manageSettlementAgent(sid, 1, "BRK1", "HKEX", "Agent B", null)).isSuccess());
		assertTrue(new GenericSqlResultHandler(w.manageSettlementAgent(sid, 2, "BRK1", "HKEX", "Agent B", "None")).isSuccess());

		// Lowercase "brk" still finds BRK1, and the row joins in the party name and the modifier
		// login.
		FXResultSet rst = w.getSettlementAgentList(null, null, "brk", null, null);
		assertTrue(rst.next());
		assertEquals("Agent B", rst.getString("sSettlementAgent"));
		assertEquals("First Broker", rst.getString("sPartyName"));
		assertEquals("admin", rst.getString("sModifyBy"));

		// Action 3 deletes by party and exchange alone; the agent fields are passed as null.
		assertTrue(new GenericSqlResultHandler(w.manageSettlementAgent(sid, 3, "BRK1", "HKEX", null, null)).isSuccess());
		assertEquals(0, w.getSettlementAgentList("BRK1", "HKEX", null, null, null).size());
	}

	@Test
	public void custodianDetailIsAddedEditedByItsIDAndDeleted() throws Exception {
		PartyWorker w = controlMgr.getPartyWorker();
		String sid = controlMgr.getSessionID();
		// Id -1 on an add lets the server assign the id; custodian and exchange act as the key, so
		// the second add is refused.
		assertTrue(new GenericSqlResultHandler(w.manageCustodianDetail(sid, 1, -1, "CUS1", "NYSE", null, null, "PF-1", "AC-1")).isSuccess());
		assertFalse(new GenericSqlResultHandler(w.manageCustodianDetail(sid, 1, -1, "CUS1", "NYSE", null, null, "PF-2", "AC-2")).isSuccess());

		FXResultSet rst = w.getCustodianDetailList(-1, null, null, "CUS", null, null);
		rst.next();
		int nID = rst.getInt("nCustodianDetailID");
		// Editing by id with null custodian and exchange leaves those columns unchanged, as the
		// NYSE check below shows.
		assertTrue(new GenericSqlResultHandler(w.manageCustodianDetail(sid, 2, nID, null, null, null, null, "PF-9", "AC-9")).isSuccess());
		rst = w.getCustodianDetailList(nID, null, null, null, null, null);
		rst.next();
		assertEquals("PF-9", rst.getString("sPortfolioNo"));
		assertEquals("NYSE", rst.getString("sExchange"));

		assertTrue(new GenericSqlResultHandler(w.manageCustodianDetail(sid, 3, nID, null, null, null, null, null, null)).isSuccess());
		assertEquals(0, w.getCustodianDetailList(nID, null, null, null, null, null).size());
	}
}
