/*
 * Checks the rules the screens build on: field validators, length-limited text documents, Helper
 * number and date parsing, sorting in TableModel2DArray, export and row deletion in GESTable,
 * ConfigIni reading and deleting, and selection and combo filtering. Each test builds its own
 * objects. Only the sort test opens a database connection. The config test writes a file in the
 * current directory and deletes it afterwards.
 */
package com.zalrilio.feapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrilio.db.StoredProcTest;
import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.pCommon.setting.product.PanelProductFileHandler;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESComboBoxGroup;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.selectionUI.GESselectionPanel;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.util.IntArrayList;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The rules the screens rest on: field validation, number and date reading, table sorting. */
public class FoundationRulesTest {

	@Test
	public void validatorsAcceptAndRefuse() {
		// A null result means the value passed. With limits 2 and 4, "ABC" (3 characters) passes,
		// while "A" (1) and "ABCDE" (5) are refused.
		LengthValidator code = new LengthValidator(2, 4);
		assertNull(code.validate("Code", "ABC"));
		assertNotNull(code.validate("Code", "A"));
		assertNotNull(code.validate("Code", "ABCDE"));
		// Surrounding spaces are tolerated, but a negative sign or a fraction is refused.
		NumberValidator qty = new NumberValidator();
		assertNull(qty.validate("Qty", " 12 "));
		assertNotNull(qty.validate("Qty", "-1"));
		assertNotNull(qty.validate("Qty", "1.5"));
	}

	@Test
	public void textFieldsKeepTheirDigitLimitsAndTheColumnScale() throws Exception {
		JTextFieldLimitDoc amount = new JTextFieldLimitDoc(99999, 0, 5, 2);
		amount.insertString(0, "1.23", null);
		// Inserting "4" at offset 2 would give "1.423", which has three fraction digits. The
		// assertion expects the document to refuse it and keep "1.23".
		amount.insertString(2, "4", null);
		assertEquals("1.23", amount.getText(0, amount.getLength()));
		GESTextField portion = new GESTextField();
		portion.init(new TableDefinition().new dbo_tblOrder(27));
		portion.setText("33.3333");
		assertEquals(new BigDecimal("33.3333"), portion.getBigDecimal());
	}

	@Test
	public void numbersAndDatesAreReadAndWritten() {
		// BigDecimal.equals compares scale, so the parsed value must keep both decimals as well as
		// drop the grouping comma.
		assertEquals(new BigDecimal("1234.50"), Helper.parseBigDecimal("1,234.50"));
		assertNull(Helper.parseBigDecimal("  "));
		assertEquals(0, Helper.parseInt("x"));
		// 1.111 × 3 = 3.333, which is cut to scale 2 and gives 3.33.
		assertEquals(new BigDecimal("3.33"), Helper.calMultiple(new BigDecimal("1.111"), new BigDecimal("3"), 2));
		// A null operand does not throw. 1 comes back at scale 2 as 1.00.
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
		// The rows are read after the connection is closed, so FXResultSet must already hold them
		// in memory.
		conn.close();
		TableModel2DArray<FXRecord> model = new TableModel2DArray<FXRecord>(new String[] {"Code", "Qty"});
		Object[][] rows = new Object[rst.size()][];
		for (int i = 0; rst.next(); i++) {
			rows[i] = new Object[] {rst.getString("sCode"), rst.getInt("nQty")};
		}
		// The record list goes in beside the display rows, so that sorting can move each record
		// with its row.
		model.setDataAndAdjustColumnWidth(rows, rst.getRows());
		// Sorts by Qty, then by Code. A (10) comes first, so false gives descending order here.
		// The tie between B and C on 2 is then settled by Code ascending.
		model.sort(IntArrayList.asList(new int[] {1, 0}), BoolArrayList.asList(new boolean[] {false, true}));
		assertEquals("A", model.getValueAt(0, 0));
		assertEquals("B", model.getValueAt(1, 0));
		assertEquals("C", model.getValueAt(2, 0));
		// The record list was reordered together with the rows: index 1 now holds B's record.
		assertEquals("B", ((FXRecord) rst.getRows().get(1)).getString("sCode"));
	}

	@Test
	public void tableFollowsAModelSetLaterDeletesTheSelectedRowsAndQuotesCurrencyCells() throws Exception {
		TableModel2DArray<String> model = new TableModel2DArray<String>(new String[] {"Code", "Open", "Balance"});
		model.setDataAndAdjustColumnWidth(new Object[][] {{"B", new JButton("Open"), new CurrencyValue(new BigDecimal("2"), "HKD", 2)},
				{"A", new JButton("Open"), new CurrencyValue(new BigDecimal("1"), "HKD", 2)},
				{"C", new JButton("Open"), new CurrencyValue(new BigDecimal("3"), "HKD", 2)}},
				new ArrayList<String>(Arrays.asList("b", "a", "c")));
		final GESTable table = new GESTable(true);
		table.setModel(model);
		assertEquals(3, table.getRowCount());

		// initExport runs on the event thread, so this thread stays free to poll for the dialog it
		// opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.initExport();
			}
		});
		Window export = null;
		// Polls every 100 ms and has no limit, so it waits until the dialog titled "Export to ..."
		// is showing.
		while (export == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof Dialog && "Export to ...".equals(((Dialog) w).getTitle())) {
					export = w;
				}
			}
		}
		String csv = table.getDataCSV(false, true).toString();
		export.dispose();
		// The button column is left out of the CSV. Headers and cells are quoted, and a currency
		// cell is written as its string form.
		assertTrue(csv, csv.startsWith("\"Code\",\"Balance\"\n\"B\",\"" + new CurrencyValue(new BigDecimal("2"), "HKD", 2) + "\"\n"));

		// Sorting the view by Code makes view row 0 hold A, while model row 0 still holds B.
		table.getRowSorter().toggleSortOrder(0);
		table.setRowSelectionInterval(0, 0);
		JMenuItem delete = new JMenuItem();
		delete.setActionCommand("Delete selected rows");
		// The delete must map the selected view row back to its model row. Only then is A removed
		// and B, C left in model order.
		table.actionPerformed(new ActionEvent(delete, ActionEvent.ACTION_PERFORMED, "Delete selected rows"));
		assertEquals(2, model.getRowCount());
		assertEquals("B", model.getValueAt(0, 0));
		assertEquals("C", model.getValueAt(1, 0));
	}

	@Test
	public void configFileKeepsAQuotedSemicolonAndOtherTextAndDeletesItsLastKey() throws Exception {
		File file = new File(ConfigIni.getCurrentDir() + "\\configtest.ini");
		// The Browser value holds a semicolon inside quotes and is followed by a comment with a
		// non-ASCII character. Domain is the last line and has no trailing newline.
		Files.write(file.toPath(), "[Settings]\nLanguage=\"en\"\nBrowser=\"fetch;page\" ; Zo\u00eb's browser\nDomain=08".getBytes("UTF-8"));
		ConfigIni ini = new ConfigIni("configtest.ini");
		assertEquals("fetch;page", ini.getPrivateProfileString("Settings", "Browser", "", "").trim());
		// Deleting the final key reports success. The lookups that follow show that the other keys
		// survive the rewrite.
		assertTrue(ini.deletePrivateProfileString("Settings", "Domain", ""));
		assertEquals("", ini.getPrivateProfileString("Settings", "Domain", "", ""));
		assertEquals("en", ini.getPrivateProfileString("Settings", "Language", "", ""));
		// The comment text must come back intact when the rewritten file is read as UTF-8.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Zo\u00eb's browser"));
		file.delete();
	}

	@Test
	public void aSelectionFilledAgainShowsOnlyTheNewItemsAndAComboGroupPassesOverRowsWithNoKey() {
		GESselectionPanel currencies = new GESselectionPanel();
		currencies.setData(Arrays.asList("HKD", "USD"), 2);
		// Filling the panel again replaces the earlier items, so only EUR remains.
		currencies.setData(Arrays.asList("EUR"), 2);
		assertEquals(1, currencies.getComponentCount());
		// "hkex" matches "HKEX" regardless of case. The row with a null key is skipped without
		// error.
		Object[][] rows = new GESComboBoxGroup().getFilteredData(new Object[][] {{null, "none"}, {"HKEX", "SEHK"}}, 0, "hkex");
		assertEquals(1, rows.length);
		assertEquals("SEHK", rows[0][1]);
	}

	@Test
	public void aFileFilterChosenByATextKeyPassesItsCheck() throws Exception {
		PanelProductFileHandler handler = new PanelProductFileHandler();
		GESComboBox exchange = new GESComboBox(false);
		exchange.setData(Arrays.asList(new KVPair("HKEX", "HKEX"), new KVPair("SEHK", "SEHK")));
		exchange.setSelectedKey("SEHK");
		handler.addFilter(exchange, "Exchange", true);
		// validateInput is private, so it is reached by reflection and must return true for a
		// filter whose selection was made by key.
		Method validate = PanelProductFileHandler.class.getDeclaredMethod("validateInput");
		validate.setAccessible(true);
		assertEquals(Boolean.TRUE, validate.invoke(handler));
	}
}
