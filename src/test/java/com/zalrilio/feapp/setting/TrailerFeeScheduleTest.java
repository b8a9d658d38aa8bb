package com.zalrilio.feapp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrilio.feapp.StandInTestCase;
import com.zalrilio.feapp.pCommon.TrailerFeeWorker;
import com.zalrilio.feapp.pCommon.setting.trailerfeeschedule.PanelTrailerFeeScheduleManage;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXResultSet;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import javax.swing.JButton;

import org.w3c.dom.Document;

/** Setting > Trailer Fee Schedule, through TrailerFeeWorker as its panels call it. */
public class TrailerFeeScheduleTest extends StandInTestCase {

	@BeforeClass
	public static void channelAndProduct() throws Exception {
		// Both inserts go in one string and are run by one execute call.
		sql("insert into DistChannel (sDistChannelCode, sName) values ('DC1', 'Channel One');"
				+ " insert into Product (sProductCode, sDescription, nTradingType, sCcy) values ('F1', 'Fund One', 1, 'HKD')");
	}

	/** The rates as PanelTrailerFeeScheduleManage writes them. */
	private static String rates(String... amountRate) throws Exception {
		// Arguments alternate lower bound and rate and must come in pairs; each pair becomes one
		// Rate element under Schedule.
		Document doc = XMLHelper.createEmptyDocument("Schedule");
		for (int i = 0; i < amountRate.length; i += 2) {
			List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>();
			list.add(new AbstractMap.SimpleEntry<String, Object>("numAmountFrom", new BigDecimal(amountRate[i])));
			list.add(new AbstractMap.SimpleEntry<String, Object>("numRate", new BigDecimal(amountRate[i + 1])));
			XMLHelper.appendChild(doc, XMLHelper.convertToDocument("Rate", list));
		}
		return XMLHelper.convertToXML(doc);
	}

	@Test
	public void scheduleIsSavedWithItsBandsEditedAndADuplicateRefused() throws Exception {
		TrailerFeeWorker w = controlMgr.getTrailerFeeWorker();
		String sid = controlMgr.getSessionID();
		Date dt = Date.valueOf("2026-01-01");
		// Bands from 0 at 0.5 and from 100000 at 0.25; a second save for the same channel,
		// product, loyalty and effective day, with other rates, must fail.
		FXResultSet rst = w.manageTrailerFeeSchedule(sid, 1, -1, "DC1", "F1", 6, dt, rates("0", "0.5", "100000", "0.25"));
		assertTrue(new GenericSqlResultHandler(rst).isSuccess());
		assertFalse(new GenericSqlResultHandler(w.manageTrailerFeeSchedule(sid, 1, -1, "DC1", "F1", 6, dt, rates("0", "1"))).isSuccess());

		// The last argument picks the listing: 1 returns schedules, here filtered to DC1, and 2
		// below returns the bands of one schedule ID.
		rst = w.getTrailerFeeSchedule(sid, -1, "DC1", null, null, null, 1);
		assertEquals(1, rst.size());
		rst.next();
		int nID = rst.getInt("nTrailerFeeScheduleID");
		assertEquals(6, rst.getInt("nMinLoyaltyPeriod"));

		rst = w.getTrailerFeeSchedule(sid, nID, null, null, null, null, 2);
		rst.next();
		// Each band's upper bound is the next band's lower bound, so the first ends at 100000 and
		// the last has none; compareTo ignores scale, which BigDecimal.equals would not.
		assertEquals(0, new BigDecimal("100000").compareTo(rst.getBigDecimal("numAmountTo")));
		rst.next();
		assertEquals(0, new BigDecimal("0.25").compareTo(rst.getBigDecimal("numRate")));
		assertNull(rst.getBigDecimal("numAmountTo"));

		// Saving with 2 and the ID replaces the two bands with one, so the band listing has one
		// row; 3 then removes the schedule, leaving none listed.
		assertTrue(new GenericSqlResultHandler(w.manageTrailerFeeSchedule(sid, 2, nID, "DC1", "F1", 12, dt, rates("0", "0.4"))).isSuccess());
		assertEquals(1, w.getTrailerFeeSchedule(sid, nID, null, null, null, null, 2).size());
		assertTrue(new GenericSqlResultHandler(w.manageTrailerFeeSchedule(sid, 3, nID, null, null, -1, null, null)).isSuccess());
		assertEquals(0, w.getTrailerFeeSchedule(sid, -1, null, null, null, null, 1).size());
	}

	@Test
	public void theBandChosenInASortedScheduleIsTheOneDeleted() throws Exception {
		sql("insert into TrailerFeeSchedule (nTrailerFeeScheduleID, sDistChannelCode, sProductCode, nMinLoyaltyPeriod, dtEffectiveTrade)"
				+ " values (900, 'DC1', 'F1', 12, '2027-01-01')",
			"insert into TrailerFeeScheduleRate values (900, 0, 0.5), (900, 100000, 0.3), (900, 500000, 0.2)");
		try {
			PanelTrailerFeeScheduleManage pnl = new PanelTrailerFeeScheduleManage();
			pnl.init(null, controlMgr, PanelTrailerFeeScheduleManage.ACTION.EDIT, 900, "DC1", "F1", 12, Date.valueOf("2027-01-01"));
			GESTable bands = null;
			JButton delete = null;
			for (Component c : all(pnl)) {
				if (c instanceof GESTable) {
					bands = (GESTable) c;
				} else if (c instanceof JButton && "Delete selected".equals(((JButton) c).getText())) {
					delete = (JButton) c;
				}
			}
			// Two toggles sort descending, so view row 0 shows the 500000 band while model row 0
			// holds the 0 band.
			bands.getRowSorter().toggleSortOrder(0);
			bands.getRowSorter().toggleSortOrder(0);
			bands.setRowSelectionInterval(0, 0);
			delete.doClick();
			// Model rows 0 and 1 still holding the 0 and 100000 bands shows the delete used the
			// sorted view's row, not model row 0.
			assertEquals(3, bands.getModel().getRowCount());
			assertEquals("0.00", bands.getModel().getValueAt(0, 0).toString());
			assertEquals("100000.00", bands.getModel().getValueAt(1, 0).toString());
		} finally {
			// Removes schedule 900 even when an assertion fails, so later tests do not find it.
			sql("delete from TrailerFeeSchedule where nTrailerFeeScheduleID = 900");
		}
	}
}
