/*
 * Imports closing prices from a spreadsheet in two steps that share the rstCheck field. Browse
 * fills the path field. Retrieve reads the first sheet with Apache POI, finds the four header
 * columns through findHeader, and turns each data row into parallel ';'-delimited lists via
 * getText, parseDate and parsePrice. It sends these lists to the report worker's check, fills the
 * table with the result and keeps that result in rstCheck. Confirm walks rstCheck again, keeps
 * rows with both a product code and a price, asks the user, and saves them through
 * setClosingPrice. init must run first, because it supplies the manager that every server call
 * goes through.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * "Trade - Lynx" screen (Trade menu, Import Lynx Data): imports the closing prices of a Lynx
 * export file. Retrieve reads the file's Export Date, ISIN Code, Currency and Closing Price
 * columns and checks them against the products of the system (ReportWorker.getLynxClosingPriceCheck);
 * Confirm saves the prices of the matched products as closing prices (ReportWorker.setClosingPrice).
 * The date of the last Lynx import is shown on top.
 */
public class PanelLynx extends IFXPanel {

	/**
	 * The four header texts are matched case-insensitively by findHeader and also title the first
	 * four table columns, so changing one changes both the expected file header and the column
	 * title.
	 */
	private static final String HEADER_EXPORT_DATE = "Export Date";
	private static final String HEADER_ISIN_CODE = "ISIN Code";
	private static final String HEADER_CURRENCY = "Currency";
	private static final String HEADER_CLOSING_PRICE = "Closing Price";

	/**
	 * Same object as the inherited controlMgr, cast in init; it stays null until init runs, so
	 * Retrieve and Confirm depend on init having been called.
	 */
	private AssetManagementManager amMgr = null;

	private JPanel pnlFile = new JPanel();
	private JPanel pnlControl = new JPanel();
	private JLabel lblLastImport = new JLabel();
	private JLabel lblFile = new JLabel("Import File: ");
	private JTextField jtfFile = new JTextField(40);
	private JButton btnBrowse = new JButton();
	private JButton btnRetrieve = new JButton();
	private JButton btnConfirm = new JButton();

	private TableModel2DArray tblMdlPrice = null;
	private GESTable tblPrice = null;
	private JScrollPane scrPrice = new JScrollPane();

	/**
	 * Result of the last check, the rows Confirm saves; null until a file is retrieved.
	 */
	private FXResultSet rstCheck = null;

	/**
	 * A failure while building the components is only printed, and the panel is left partly built.
	 */
	public PanelLynx() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Product and Message are not read from the file; they are filled only from the check
		// result.
		tblMdlPrice = new TableModel2DArray(
			new String[]{
				HEADER_EXPORT_DATE, HEADER_ISIN_CODE, HEADER_CURRENCY, HEADER_CLOSING_PRICE, "Product", "Message"
			}
		);
		tblPrice = new GESTable(tblMdlPrice);
		tblPrice.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblMdlPrice.addMouseListenerToHeaderInTable(tblPrice);

		btnBrowse.setText("Browse...");
		btnBrowse.setIcon(Helper.getImageIconOpenFile(getClass()));
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});
		btnRetrieve.setText("Retrieve");
		btnRetrieve.setIcon(Helper.getImageIconImport(getClass()));
		btnRetrieve.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					retrieve();
				} catch (Throwable err) {
					Helper.error(PanelLynx.this, "Error importing from excel", err, log);
				}
			}
		});
		btnConfirm.setText("Confirm");
		btnConfirm.setIcon(Helper.getImageIconTick(getClass()));
		btnConfirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					confirm();
				} catch (Throwable err) {
					Helper.error(PanelLynx.this, "Error saving closing price", err, log);
				}
			}
		});

		setupMainLayout();
	}

	public void setupMainLayout() {
		pnlFile.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pnlFile.setBorder(new TitledBorder(""));
		pnlFile.add(lblFile);
		pnlFile.add(jtfFile);
		pnlFile.add(btnBrowse);
		pnlFile.add(lblLastImport);

		pnlControl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pnlControl.add(btnRetrieve);
		pnlControl.add(btnConfirm);

		scrPrice.getViewport().add(tblPrice, null);

		setLayout(new BorderLayout());
		add(pnlFile, BorderLayout.NORTH);
		add(scrPrice, BorderLayout.CENTER);
		add(pnlControl, BorderLayout.SOUTH);
	}

	/**
	 * Clears any earlier check, so Confirm stays disabled until a file is retrieved, and shows the
	 * date of the last import.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		amMgr = (AssetManagementManager) controlMgr;

		// Dropping the old check here means Confirm cannot save prices that were retrieved before
		// this init call.
		rstCheck = null;
		tblMdlPrice.setData((Object[][]) null, null);
		btnConfirm.setEnabled(false);
		refreshLastImportDate();
	}

	private void refreshLastImportDate() {
		try {
			FXResultSet rst = amMgr.getReportWorker().getLynxLastImportDate();
			// A null or empty result leaves dtLast null, which the label shows as N/A; a failing
			// query is reported and the label keeps its old text.
			Date dtLast = (rst != null && rst.first()) ? rst.getDate("dtLastImportDate") : null;
			lblLastImport.setText("Last Import Date: " + (dtLast == null ? "N/A" : Helper.getFormatDate(dtLast)));
		} catch (Exception ex) {
			Helper.error(this, "Error getting last Lynx import date", ex, log);
		}
	}

	private void browse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// Directories must pass the filter so the chooser can open them. Only .xls is
				// offered because HSSFWorkbook reads the binary Excel format, not .xlsx.
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
			}

			public String getDescription() {
				return "Excel(*.xls)";
			}
		});
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			jtfFile.setText(fc.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Reads the file, sends its rows to the closing price check and lists what the check returns.
	 * The four value lists go out position by position, each entry followed by ';' after a leading
	 * ';', e.g. ";2024-01-02;2024-01-02;".
	 */
	private void retrieve() throws Exception {
		// Clearing first means a failed or abandoned Retrieve leaves Confirm disabled, so an
		// earlier check is never saved against a new file.
		rstCheck = null;
		btnConfirm.setEnabled(false);
		tblMdlPrice.setData((Object[][]) null, null);

		String sPath = jtfFile.getText().trim();
		if (sPath.length() == 0 || !new File(sPath).isFile()) {
			JOptionPane.showMessageDialog(this, "Please choose the Lynx file to import", "Message", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Each buffer gets exactly one entry per accepted row, so the four lists stay aligned
		// position by position.
		StringBuffer sbExportDates = new StringBuffer(";");
		StringBuffer sbClosingPrices = new StringBuffer(";");
		StringBuffer sbISINCodes = new StringBuffer(";");
		StringBuffer sbCurrencys = new StringBuffer(";");
		int nRows = 0;

		InputStream in = new FileInputStream(sPath);
		try {
			// Only the first sheet is read.
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			int[] arrPos = findHeader(sheet);
			if (arrPos == null) {
				JOptionPane.showMessageDialog(this, "Wrong file: Cannot find header [" + HEADER_EXPORT_DATE + "], [" + HEADER_ISIN_CODE + "], ["
						+ HEADER_CURRENCY + "] and/or [" + HEADER_CLOSING_PRICE + "]", "Message", JOptionPane.INFORMATION_MESSAGE);
				// Returning inside the try still runs the finally block, so the stream is closed
				// on every exit path.
				return;
			}
			// Data starts on the row after the header and getLastRowNum is inclusive. A missing
			// row comes back null from getRow, getText turns that into a null ISIN, and the row is
			// skipped.
			for (int i = arrPos[0] + 1; i <= sheet.getLastRowNum(); i++) {
				HSSFRow row = sheet.getRow(i);
				String sISINCode = getText(row, arrPos[2]);
				// Rows without an ISIN code (blank or summary lines) are not prices.
				if (sISINCode == null) {
					continue;
				}
				// Indexes come from findHeader's array: 1 is the export date, 2 the ISIN code, 3
				// the currency and 4 the closing price.
				Date dtExportDate = parseDate(getText(row, arrPos[1]));
				String sCurrency = getText(row, arrPos[3]);
				BigDecimal numClosingPrice = parsePrice(getText(row, arrPos[4]));
				// One incomplete row stops the whole import before anything is sent. The message
				// counts rows from 1 as the spreadsheet does, so POI row index 4 is reported as
				// row 5.
				if (dtExportDate == null || sCurrency == null || numClosingPrice == null) {
					JOptionPane.showMessageDialog(this, "Error in row number " + (i + 1) + ": " + HEADER_EXPORT_DATE + ", " + HEADER_CURRENCY
							+ " and " + HEADER_CLOSING_PRICE + " must be given", "Message", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// java.sql.Date.toString always yields yyyy-mm-dd, so a date given as dd/MM/yyyy
				// is sent in ISO form. toPlainString keeps prices out of exponent notation such as
				// 1E+3.
				sbExportDates.append(dtExportDate.toString()).append(";");
				sbClosingPrices.append(numClosingPrice.toPlainString()).append(";");
				sbISINCodes.append(sISINCode).append(";");
				sbCurrencys.append(sCurrency).append(";");
				nRows++;
			}
		} finally {
			in.close();
		}

		// Reached when the header exists but no row below it has an ISIN code.
		if (nRows == 0) {
			JOptionPane.showMessageDialog(this, "No closing price is found in the file", "Message", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		FXResultSet rst = amMgr.getReportWorker().getLynxClosingPriceCheck(sbExportDates.toString(), sbClosingPrices.toString(),
				sbISINCodes.toString(), sbCurrencys.toString());
		// An empty check result is treated as a server fault rather than as "no matches", and
		// Confirm stays disabled.
		if (rst == null || rst.size() < 1) {
			JOptionPane.showMessageDialog(this, "Nothing is returned, please contact your system administrator", "Message", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The array is sized from rst.size(), and the loop stops at whichever runs out first, the
		// result rows or the array.
		Object[][] data = new Object[rst.size()][tblMdlPrice.getColumnCount()];
		for (int i = 0; rst.next() && i < data.length; i++) {
			data[i][tblMdlPrice.getColumnIndex(HEADER_EXPORT_DATE)] = rst.getDate("dtExportDate");
			data[i][tblMdlPrice.getColumnIndex(HEADER_ISIN_CODE)] = rst.getString("sISINCode");
			data[i][tblMdlPrice.getColumnIndex(HEADER_CURRENCY)] = rst.getString("sCurrency");
			data[i][tblMdlPrice.getColumnIndex(HEADER_CLOSING_PRICE)] = rst.getBigDecimal("numClosingPrice");
			data[i][tblMdlPrice.getColumnIndex("Product")] = rst.getString("sProductCode");
			data[i][tblMdlPrice.getColumnIndex("Message")] = rst.getString("sMessage");
		}
		tblMdlPrice.setData(data, rst.getRows());
		// The result is kept for Confirm, which has to rewind it because this loop left its cursor
		// past the last row.
		rstCheck = rst;
		btnConfirm.setEnabled(true);
	}

	/**
	 * Finds the first row holding all four headers: [row, export date, ISIN code, currency,
	 * closing price], or null when there is none.
	 */
	private int[] findHeader(HSSFSheet sheet) {
		// Scans rows from top to bottom and returns the first one where all four headers appear,
		// so title rows above the header are passed over.
		for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				continue;
			}
			int[] arrPos = new int[]{i, -1, -1, -1, -1};
			// getLastCellNum is one past the last cell index, so the loop covers every cell. If a
			// header text appears twice in a row, the later column wins.
			for (int j = 0; j < row.getLastCellNum(); j++) {
				String sHeader = getText(row, j);
				if (HEADER_EXPORT_DATE.equalsIgnoreCase(sHeader)) {
					arrPos[1] = j;
				} else if (HEADER_ISIN_CODE.equalsIgnoreCase(sHeader)) {
					arrPos[2] = j;
				} else if (HEADER_CURRENCY.equalsIgnoreCase(sHeader)) {
					arrPos[3] = j;
				} else if (HEADER_CLOSING_PRICE.equalsIgnoreCase(sHeader)) {
					arrPos[4] = j;
				}
			}
			if (arrPos[1] != -1 && arrPos[2] != -1 && arrPos[3] != -1 && arrPos[4] != -1) {
				return arrPos;
			}
		}
		return null;
	}

	/**
	 * The trimmed text of a cell, or null for a missing or blank cell.
	 */
	private static String getText(HSSFRow row, int nCol) {
		if (row == null) {
			return null;
		}
		HSSFCell cell = row.getCell(nCol);
		if (cell == null) {
			return null;
		}
		// Numeric and date cells are read through the cell's toString, so parseDate and parsePrice
		// get whatever text that yields.
		String s = cell.toString().trim();
		return s.length() == 0 ? null : s;
	}

	/**
	 * Export dates are read as yyyy-MM-dd, then as dd/MM/yyyy; other text gives null.
	 */
	private static Date parseDate(String sDate) {
		if (sDate == null) {
			return null;
		}
		String[] patterns = new String[]{"yyyy-MM-dd", "dd/MM/yyyy"};
		for (int i = 0; i < patterns.length; i++) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(patterns[i]);
				// Lenient parsing is off, so an impossible value such as month 13 fails and falls
				// through to the next pattern instead of rolling over.
				df.setLenient(false);
				return new Date(df.parse(sDate).getTime());
			} catch (Exception ex) {
				// try the next pattern
			}
		}
		return null;
	}

	private static BigDecimal parsePrice(String sPrice) {
		if (sPrice == null) {
			return null;
		}
		try {
			// Thousands separators are stripped, so "1,234.50" becomes 1234.50. Any other bad text
			// gives null, which retrieve reports as a missing price.
			return new BigDecimal(sPrice.replace(",", ""));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * Saves the checked prices of the rows matched to a product as their closing prices, each at
	 * its export date; the latest export date is the price date.
	 */
	private void confirm() throws Exception {
		// Guards a Confirm press when there is no current check.
		if (rstCheck == null) {
			return;
		}

		StringBuffer sbProductCodes = new StringBuffer(";");
		StringBuffer sbValuationDates = new StringBuffer(";");
		StringBuffer sbLasts = new StringBuffer(";");
		Date dtDate = null;
		int nCount = 0;

		// Rewinds the kept result because retrieve's table fill left the cursor at the end. A
		// second Confirm after a failed save reads it again the same way.
		rstCheck.beforeFirst();
		while (rstCheck.next()) {
			String sProductCode = rstCheck.getString("sProductCode");
			// Rows the check did not tie to a product have no product code, and rows without a
			// price have nothing to save. Both are left out of the lists and the count.
			if (sProductCode == null || rstCheck.isNull("numClosingPrice")) {
				continue;
			}
			Date dtExportDate = rstCheck.getDate("dtExportDate");
			sbProductCodes.append(sProductCode).append(";");
			sbValuationDates.append(dtExportDate.toString()).append(";");
			sbLasts.append(rstCheck.getBigDecimal("numClosingPrice").toPlainString()).append(";");
			// Keeps the latest export date across the saved rows; for rows exported on day D and
			// day D+1, D+1 is passed as the price date.
			if (dtDate == null || dtExportDate.after(dtDate)) {
				dtDate = dtExportDate;
			}
			nCount++;
		}

		if (nCount == 0) {
			JOptionPane.showMessageDialog(this, "No product of the system matches the file", "Message", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The count in the prompt is the number of rows that will be saved, which can be fewer
		// than the rows listed.
		if (JOptionPane.showConfirmDialog(this, "Are you sure to import the closing price of " + nCount + " product(s)?", "Import Lynx Data",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		FXResultSet rst = amMgr.getReportWorker().setClosingPrice(amMgr.getSessionID(), sbProductCodes.toString(), sbValuationDates.toString(),
				null, null, null, sbLasts.toString(), dtDate, false);
		if (rst == null || !rst.next()) {
			JOptionPane.showMessageDialog(this, "Nothing is returned, please contact your system administrator", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// nResult 1 is taken as success. On any other value the server's message is shown and
		// rstCheck is kept, so Confirm can be pressed again.
		if (rst.getInt("nResult") != 1) {
			JOptionPane.showMessageDialog(this, rst.getString("sMessage"), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog(this, rst.getString("sMessage"));
		// Clearing the check and disabling Confirm stops the same prices from being saved twice;
		// the last import date is then re-read from the server.
		rstCheck = null;
		btnConfirm.setEnabled(false);
		refreshLastImportDate();
	}
}
