package com.zalrilio.feapp.pAssetManagement;

import static org.junit.Assert.assertEquals;

import com.zalrilio.feapp.pAssetManagement.trade.trailerfee.PanelTrailerFeeCalculate;
import com.zalrilio.feapp.pCommon.TrailerFeeWorker;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** Trade > Trailer Fee through TrailerFeeWorker as PanelTrailerFeeCalculate and PanelTrailerFeeListView call it. */
public class TrailerFeeTest extends TradeTestSupport {

	/**
	 * Fixed at class load; the calculated range is the day before it and the day itself.
	 */
	static final LocalDate TODAY = LocalDate.now();

	@BeforeClass
	public static void setUp() throws Exception {
		// The holding starts 400 days back, before either calculated day, and yesterday's price is
		// the only FUND1 price set here.
		sql("insert into DistChannel (sDistChannelCode, sName) values ('DC1', 'Channel One')",
			"update Client set xDetail = '<Client><sDistChannelCode>DC1</sDistChannelCode></Client>' where sClientCode = 'C001'",
			"insert into ClientHolding (nTradingType, sClientCode, sAccNo, sPartyCode, sProductCode, numAggQuantity, dtFrom) "
				+ "values (1, 'C001', 'C001-2', 'BKA', 'FUND1', 1000, current_date - 400)",
			"insert into ClosingPrice (sProductCode, dtValuation, numLast) values ('FUND1', current_date - 1, 10.5)");
	}

	@Test
	public void feesOfTheScheduleTierAreCalculatedForEachDayAndListed() throws Exception {
		TrailerFeeWorker worker = controlMgr.getTrailerFeeWorker();
		Document rates = XMLHelper.createEmptyDocument("Schedule");
		// Bands are given by their lower bound: from 0 at rate 0.5 and from 100000 at rate 0.3.
		XMLHelper.appendChild(rates, XMLHelper.convertToDocument("Rate", entries("numAmountFrom", new BigDecimal("0"), "numRate", new BigDecimal("0.5"))));
		XMLHelper.appendChild(rates, XMLHelper.convertToDocument("Rate", entries("numAmountFrom", new BigDecimal("100000"), "numRate", new BigDecimal("0.3"))));
		// Called with 1 and ID -1, the same pair TrailerFeeScheduleTest uses to create a schedule,
		// here for DC1 and FUND1 with minimum loyalty 12.
		worker.manageTrailerFeeSchedule(controlMgr.getSessionID(), 1, -1, "DC1", "FUND1", 12, Date.valueOf("2020-01-01"), XMLHelper.convertToXML(rates));

		Document schedules = XMLHelper.createEmptyDocument("ScheduleCollection");
		XMLHelper.appendChild(schedules, XMLHelper.convertToDocument("Schedule", entries("sDistChannelCode", "DC1", "sProductCode", "FUND1")));
		Date dtFrom = Date.valueOf(TODAY.minusDays(1));
		Date dtTo = Date.valueOf(TODAY);
		FXResultSet rst = worker.manageTrailerFee(controlMgr.getSessionID(), XMLHelper.convertToXML(schedules), dtFrom, dtTo);
		rst.next();
		// Yesterday and today give the two payables.
		assertEquals("2 trailer fee payable(s) calculated", rst.getString("sResult"));

		// calculated again, the days are replaced; 1000 units at 10.5 reach the 0.5% tier: 10500 * 0.5% / 365
		worker.manageTrailerFee(controlMgr.getSessionID(), XMLHelper.convertToXML(schedules), dtFrom, dtTo);
		// The market value 10500 is below the 100000 bound, so the 0.5 band applies: 52.5 a year,
		// about 0.1438 a day, listed as 0.14; two rows after two runs show nothing was added
		// twice.
		rst = worker.getTrailerFeePayableList(controlMgr.getSessionID(), "DC1", null, dtFrom, dtTo);
		assertEquals(2, rst.size());
		rst.next();
		assertEquals(new BigDecimal("10500.00"), rst.getBigDecimal("numMarketValue"));
		assertEquals(new BigDecimal("0.14"), rst.getBigDecimal("numAmount"));
		assertEquals("USD", rst.getString("sCcy"));
	}

	@Test
	public void theSchedulesChosenInASortedListAreTheOnesMoved() throws Exception {
		sql("insert into DistChannel (sDistChannelCode, sName) values ('DC2', 'Channel Two'), ('DC3', 'Channel Three')",
			"insert into TrailerFeeSchedule (sDistChannelCode, sProductCode, nMinLoyaltyPeriod, dtEffectiveTrade) "
				+ "values ('DC2', 'FUND1', 12, '2020-01-01'), ('DC3', 'FUND1', 12, '2020-01-01')");
		// Schedules inserted straight into the table reach the panel only after refreshSetting
		// reloads them.
		controlMgr.refreshSetting();
		PanelTrailerFeeCalculate pnl = new PanelTrailerFeeCalculate();
		pnl.init(null, controlMgr);
		// the schedules to exclude, then to include, as they are laid out
		List<GESTable> tables = new ArrayList<GESTable>();
		for (Component c : all(pnl)) {
			if (c instanceof GESTable) {
				tables.add((GESTable) c);
			}
		}
		GESTable exclude = tables.get(0), include = tables.get(1);
		// Two toggles sort column 0 descending, so view row 0 holds the highest code; DC3 moves
		// across first, then DC2.
		exclude.getRowSorter().toggleSortOrder(0);
		exclude.getRowSorter().toggleSortOrder(0);
		for (int i = 0; i < 2; i++) {
			exclude.setRowSelectionInterval(0, 0);
			pnl.addToIncludeList();
		}
		assertEquals("DC3", include.getModel().getValueAt(0, 0));
		assertEquals("DC2", include.getModel().getValueAt(1, 0));

		// One toggle sorts include ascending, putting DC2 in view row 0 while model row 0 holds
		// DC3; DC3 alone remaining shows the selection was mapped to its model row.
		include.getRowSorter().toggleSortOrder(0);
		include.setRowSelectionInterval(0, 0);
		pnl.removeFromIncludeList();
		assertEquals(1, include.getModel().getRowCount());
		assertEquals("DC3", include.getModel().getValueAt(0, 0));
	}

	/**
	 * Keeps the two entries in order for convertToDocument to build the Rate or Schedule element
	 * from.
	 */
	private static List<Map.Entry<String, Object>> entries(String k1, Object v1, String k2, Object v2) {
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>();
		list.add(new AbstractMap.SimpleEntry<String, Object>(k1, v1));
		list.add(new AbstractMap.SimpleEntry<String, Object>(k2, v2));
		return list;
	}
}
