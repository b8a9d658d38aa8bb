package com.zalrilio.feapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalrilio.db.StoredProcTest;
import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.util.IntArrayList;

import java.math.BigDecimal;
import java.sql.Connection;

import org.junit.Test;

/** The rules the screens rest on: field validation, number and date reading, table sorting. */
public class FoundationRulesTest {

	@Test
	public void validatorsAcceptAndRefuse() {
		// The bounds are inclusive, 2 to 4 characters. null means valid, and a message means
		// refused.
		LengthValidator code = new LengthValidator(2, 4);
		assertNull(code.validate("Code", "ABC"));
		assertNotNull(code.validate("Code", "A"));
		assertNotNull(code.validate("Code", "ABCDE"));
		NumberValidator qty = new NumberValidator();
		// Padding is trimmed; negatives and decimals are refused.
		assertNull(qty.validate("Qty", " 12 "));
		assertNotNull(qty.validate("Qty", "-1"));
		assertNotNull(qty.validate("Qty", "1.5"));
	}

	@Test
	public void textFieldsKeepTheirDigitLimitsAndTheColumnScale() throws Exception {
		JTextFieldLimitDoc amount = new JTextFieldLimitDoc(99999, 0, 5, 2);
		amount.insertString(0, "1.23", null);
		// The 4 would make "1.423", three decimals, so the insert is dropped and the text is
		// unchanged.
		amount.insertString(2, "4", null);
		assertEquals("1.23", amount.getText(0, amount.getLength()));
		GESTextField portion = new GESTextField();
		// The field takes its scale from the column definition, keeping all four decimals here.
		portion.init(new TableDefinition().new dbo_tblOrder(27));
		portion.setText("33.3333");
		assertEquals(new BigDecimal("33.3333"), portion.getBigDecimal());
	}

	@Test
	public void numbersAndDatesAreReadAndWritten() {
		// Grouping commas are stripped and the scale is kept: 1234.50, not 1234.5.
		assertEquals(new BigDecimal("1234.50"), Helper.parseBigDecimal("1,234.50"));
		assertNull(Helper.parseBigDecimal("  "));
		// Unparseable text gives 0, not an exception.
		assertEquals(0, Helper.parseInt("x"));
		// 1.111 × 3 = 3.333, which rounds to 3.33 at 2 places.
		assertEquals(new BigDecimal("3.33"), Helper.calMultiple(new BigDecimal("1.111"), new BigDecimal("3"), 2));
		// null counts as zero: 0 + 1 = 1.00 at scale 2.
		assertEquals(new BigDecimal("1.00"), Helper.calAdd(null, BigDecimal.ONE, 2));
		java.sql.Date day = Helper.toDate("yyyy-MM-dd", "2026-03-01");
		assertEquals("01/03/2026", Helper.getFormatDate("dd/MM/yyyy", day));
		assertNull(Helper.toDate("yyyy-MM-dd", "not a date"));
	}

	@Test
	public void tableSortsRowsWithTheirRecordsByColumns() throws Exception {
		Connection conn = StoredProcTest.connect();
		FXResultSet rst = new FXResultSet(conn.createStatement().executeQuery(
				"select * from (values ('B', 2), ('A', 10), ('C', 2)) t(sCode, nQty)"));
		// The rows are read after the connection closes, so FXResultSet holds them itself.
		conn.close();
		TableModel2DArray<FXRecord> model = new TableModel2DArray<FXRecord>(new String[] {"Code", "Qty"});
		Object[][] rows = new Object[rst.size()][];
		for (int i = 0; rst.next(); i++) {
			rows[i] = new Object[] {rst.getString("sCode"), rst.getInt("nQty")};
		}
		model.setDataAndAdjustColumnWidth(rows, rst.getRows());
		// Qty descending (false), then Code ascending (true): A 10, then B 2 before C 2.
		model.sort(IntArrayList.asList(new int[] {1, 0}), BoolArrayList.asList(new boolean[] {false, true}));
		assertEquals("A", model.getValueAt(0, 0));
		assertEquals("B", model.getValueAt(1, 0));
		assertEquals("C", model.getValueAt(2, 0));
		// The records are reordered in step with the displayed rows, so B's record is second.
		assertEquals("B", ((FXRecord) rst.getRows().get(1)).getString("sCode"));
	}
}
