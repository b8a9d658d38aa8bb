package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;

import com.zalrilio.feapp.pCommon.TrailerFeeWorker;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** Trade > Trailer Fee through TrailerFeeWorker as PanelTrailerFeeCalculate and PanelTrailerFeeListView call it. */
public class TrailerFeeTest extends TradeTestSupport {

	static final LocalDate TODAY = LocalDate.now();

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		scheduleProceduresUnlessThere();
		sql("insert into DistChannel (sDistChannelCode, sName) values ('DC1', 'Channel One')",
			"update Branch set sDistChannelCode = 'DC1'",
			"insert into ClientHolding (nTradingType, sClientCode, sAccNo, sPartyCode, sProductCode, numAggQuantity, dtFrom) "
				+ "values (1, 'C001', 'C001-2', 'BKA', 'FUND1', 1000, current_date - 400)",
			"insert into ClosingPrice (sProductCode, dtValuation, numLast) values ('FUND1', current_date - 1, 10.5)");
	}

	@AfterClass
	public static void tearDown() {
		stop();
	}

	@Test
	public void feesOfTheScheduleTierAreCalculatedForEachDayAndListed() throws Exception {
		TrailerFeeWorker worker = controlMgr.getTrailerFeeWorker();
		Document rates = XMLHelper.createEmptyDocument("Schedule");
		XMLHelper.appendChild(rates, XMLHelper.convertToDocument("Rate", entries("numAmountFrom", new BigDecimal("0"), "numRate", new BigDecimal("0.5"))));
		XMLHelper.appendChild(rates, XMLHelper.convertToDocument("Rate", entries("numAmountFrom", new BigDecimal("100000"), "numRate", new BigDecimal("0.3"))));
		worker.manageTrailerFeeSchedule(controlMgr.getSessionID(), 1, -1, "DC1", "FUND1", 12, Date.valueOf("2020-01-01"), XMLHelper.convertToXML(rates));

		Document schedules = XMLHelper.createEmptyDocument("ScheduleCollection");
		XMLHelper.appendChild(schedules, XMLHelper.convertToDocument("Schedule", entries("sDistChannelCode", "DC1", "sProductCode", "FUND1")));
		Date dtFrom = Date.valueOf(TODAY.minusDays(1));
		Date dtTo = Date.valueOf(TODAY);
		FXResultSet rst = worker.manageTrailerFee(controlMgr.getSessionID(), XMLHelper.convertToXML(schedules), dtFrom, dtTo);
		rst.next();
		assertEquals("2 trailer fee payable(s) calculated", rst.getString("sResult"));

		// calculated again, the days are replaced; 1000 units at 10.5 reach the 0.5% tier: 10500 * 0.5% / 365
		worker.manageTrailerFee(controlMgr.getSessionID(), XMLHelper.convertToXML(schedules), dtFrom, dtTo);
		rst = worker.getTrailerFeePayableList(controlMgr.getSessionID(), "DC1", null, dtFrom, dtTo);
		assertEquals(2, rst.size());
		rst.next();
		assertEquals(new BigDecimal("10500.00"), rst.getBigDecimal("numMarketValue"));
		assertEquals(new BigDecimal("0.14"), rst.getBigDecimal("numAmount"));
		assertEquals("USD", rst.getString("sCcy"));
	}

	private static List<Map.Entry<String, Object>> entries(String k1, Object v1, String k2, Object v2) {
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>();
		list.add(new AbstractMap.SimpleEntry<String, Object>(k1, v1));
		list.add(new AbstractMap.SimpleEntry<String, Object>(k2, v2));
		return list;
	}

	/**
	 * The Trailer Fee Schedule screen's procedures are another issue's; until the schema has them,
	 * plain ones over two tables of this test stand in for them, with the columns that screen reads.
	 */
	private static void scheduleProceduresUnlessThere() throws Exception {
		try (Connection cx = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/fundstation"),
				System.getProperty("db.user", "fundstation"), System.getProperty("db.password", "fundstation"));
				ResultSet rs = cx.createStatement().executeQuery("select 1 from pg_proc p join pg_namespace n on n.oid = p.pronamespace "
						+ "where n.nspname = 'dbo' and p.proname = 'sptrailerfeeschedulellistget'")) {
			if (rs.next()) {
				return;
			}
		}
		sql("create table TestTrailerFeeSchedule (nTrailerFeeScheduleID serial primary key, sDistChannelCode text, sProductCode text, "
				+ "nMinLoyaltyPeriod int, dtEffectiveTrade date)",
			"create table TestTrailerFeeRate (nTrailerFeeScheduleID int, numAmountFrom numeric, numRate numeric)",
			"create function spTrailerFeeSchedulelListGet(pSessionID text, pID int, pDistChannelCode text, pProductCode text, "
				+ "pEffectiveTrade date, pAmountFrom numeric, pQueryType int) returns table (nTrailerFeeScheduleID int, "
				+ "sDistChannelCode text, sProductCode text, nMinLoyaltyPeriod int, dtEffectiveTrade date, numAmountFrom numeric, "
				+ "numRate numeric) language sql as $$ select s.nTrailerFeeScheduleID, s.sDistChannelCode, s.sProductCode, "
				+ "s.nMinLoyaltyPeriod, s.dtEffectiveTrade, r.numAmountFrom, r.numRate from TestTrailerFeeSchedule s "
				+ "left join TestTrailerFeeRate r on pQueryType = 2 and r.nTrailerFeeScheduleID = s.nTrailerFeeScheduleID "
				+ "where (pID is null or s.nTrailerFeeScheduleID = pID) and (pDistChannelCode is null or s.sDistChannelCode = pDistChannelCode) "
				+ "and (pProductCode is null or s.sProductCode = pProductCode) $$",
			"create function spTrailerFeeScheduleManage(pSessionID text, pAction int, pID int, pDistChannelCode text, pProductCode text, "
				+ "pMinLoyaltyPeriod int, pEffectiveTrade date, pXMLRate text, pOverride int) returns table (nResult int, sResult text) "
				+ "language sql as $$ with s as (insert into TestTrailerFeeSchedule (sDistChannelCode, sProductCode, nMinLoyaltyPeriod, "
				+ "dtEffectiveTrade) values (pDistChannelCode, pProductCode, pMinLoyaltyPeriod, pEffectiveTrade) returning nTrailerFeeScheduleID) "
				+ "insert into TestTrailerFeeRate select s.nTrailerFeeScheduleID, (xpath('/Rate/numAmountFrom/text()', x))[1]::text::numeric, "
				+ "(xpath('/Rate/numRate/text()', x))[1]::text::numeric from s, unnest(xpath('/Schedule/Rate', pXMLRate::xml)) x; "
				+ "select 1, 'added' $$");
	}
}
