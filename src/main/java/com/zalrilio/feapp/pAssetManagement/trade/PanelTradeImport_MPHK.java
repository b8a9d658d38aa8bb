/*
 * Imports cash trading rows from an .xls workbook in two steps. Retrieve reads and checks the
 * sheet, and Confirm sends the accepted rows to the server. showCashTradingExcel finds the header
 * row through findHeaderInWorkbook and keeps only rows typed TRADE. It checks each field locally,
 * then asks the server through CTData.checkImport to verify clients, products, transaction codes,
 * accounts and cash. Accepted rows fill tblMdlData as a preview, failures fill tblMdlMessage, and
 * bValid decides whether Confirm is enabled. importCashTrading reads the preview back by column
 * position and posts it in batches of twenty; the server's import log then replaces the preview
 * and can be saved as a workbook.
 */
package com.zalrilio.feapp.pAssetManagement.trade;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.BrowserLauncher;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Button handlers run on the Swing event thread and call the server through CTData, which returns
 * the reply, so a long Retrieve or Confirm blocks the window while the busy cursor shows. init
 * must be called before any button is used, because controlMgr, log and ctData are only set there.
 */
public class PanelTradeImport_MPHK extends IFXPanel {
	// 记录信息
	private static final String DEFAULT_SHEET_NAME = "Cash Trading";
	/**
	 * These header texts serve two purposes: findCashTradingHeaderInSheet matches them against
	 * spreadsheet cells (trimmed, ignoring case), and they name the tblMdlData columns that
	 * getModelColumnIndex looks up. Renaming one changes both the header the file must carry and
	 * the table column it fills.
	 */
	private static final String HEADER_EXPORT_DATE = "Export Date";
	private static final String HEADER_TRANSACTION_TYPE = "Transaction type";
	private static final String HEADER_TRANSACTION_CODE = "Transaction Code";
	private static final String HEADER_REFERENCE_NUMBER = "Reference Number";
	private static final String HEADER_TRANSACTION_DATE = "Transaction Date";
	private static final String HEADER_EFFECTIVE_DATE = "Effective Date";
	private static final String HEADER_TRADE_DATE = "Trade Date";
	private static final String HEADER_SETTLEMENT_DATE = "Settlement Date";
	private static final String HEADER_CLIENT_CODE = "Client Code";
	private static final String HEADER_CLIENT_NAME = "Client Name";
	private static final String HEADER_DESCRIPTION = "Description";
	private static final String HEADER_STOCK_CODE = "Stock Code";
	private static final String HEADER_STOCK_NAME = "Stock Name";
	private static final String HEADER_ISIN_CODE = "ISIN Code";
	private static final String HEADER_QTY = "Qty";
	private static final String HEADER_PRICE = "Price";
	private static final String HEADER_CURRENCY = "Currency";
	private static final String HEADER_DEBIT_AMOUNT = "Debit Amount";
	private static final String HEADER_CREDIT_AMOUNT = "Credit Amount";
	private static final String HEADER_GROSS_CONSIDERATION = "Gross Consideration";
	private static final String HEADER_BROKERAGE = "Brokerage";
	private static final String HEADER_FEE_NAME_1 = "Fee Name 1";
	private static final String HEADER_FEE_AMT_1 = "Fee Amt 1";
	private static final String HEADER_FEE_NAME_2 = "Fee Name 2";
	private static final String HEADER_FEE_AMT_2 = "Fee Amt 2";
	private static final String HEADER_FEE_NAME_3 = "Fee Name 3";
	private static final String HEADER_FEE_AMT_3 = "Fee Amt 3";
	private static final String HEADER_FEE_NAME_4 = "Fee Name 4";
	private static final String HEADER_FEE_AMT_4 = "Fee Amt 4";
	private static final String HEADER_FEE_NAME_5 = "Fee Name 5";
	private static final String HEADER_FEE_AMT_5 = "Fee Amt 5";
	private static final String HEADER_FEE_NAME_6 = "Fee Name 6";
	private static final String HEADER_FEE_AMT_6 = "Fee Amt 6";
	private static final String HEADER_FEE_NAME_7 = "Fee Name 7";
	private static final String HEADER_FEE_AMT_7 = "Fee Amt 7";
	private static final String HEADER_FEE_NAME_8 = "Fee Name 8";
	private static final String HEADER_FEE_AMT_8 = "Fee Amt 8";
	private static final String HEADER_FEE_NAME_9 = "Fee Name 9";
	private static final String HEADER_FEE_AMT_9 = "Fee Amt 9";
	/**
	 * The column under this header is read as the settlement account number. checkImport sends it
	 * alongside the currencies, and a bCheckCurrencyAcc flag other than 1 in the reply is reported
	 * as an account number that cannot be matched.
	 */
	private static final String HEADER_SETTLEMENT_AC_NO = "Client Code Lynx";
	private static final String HEADER_BLOOMBERG_CODE = "Bloomberg Code";
	private static final String HEADER_SERIAL_NO = "Serial No.";

	/**
	 * init fills this by casting the ControlManager it receives, so init throws ClassCastException
	 * when the manager passed in is not an AssetManagementManager.
	 */
	private AssetManagementManager amMgr = null;
	private Logger log = null;
	/**
	 * Supplies the session ID sent with each import batch, the current trade date that the export
	 * and transaction date rules compare against, and the request channel that every CTData server
	 * call uses.
	 */
	private ControlManager controlMgr;

	// 联接后台的对像以及 另一自定义的类
	private CTData ctData;

	/**
	 * True only while the loaded preview has passed both the local checks and the server check.
	 * After Retrieve it decides which of the two tables is filled and whether Confirm is enabled.
	 * init and Cancel reset it to false.
	 */
	private boolean bValid;

	////////////////////////////////////////////////////////////////////////////
	/// UI Objects([...]AU) 自定义变量区, 建立时[AU]
	////////////////////////////////////////////////////////////////////////////
	private JPanel pnlScopeControl = new JPanel();
	private JScrollPane scrData = new JScrollPane();
	private JScrollPane scrMessage = new JScrollPane();
	private JButton btnCancel = new JButton();
	private JButton btnRetrieve = new JButton();
	private JButton btnBrowse = new JButton();
	private JButton btnConfirm = new JButton();
	private JButton btnLog = new JButton();

	/**
	 * The only import type. It starts selected and is the single member of btnGrpImportType, so a
	 * click cannot clear it. Retrieve, Confirm and the header search all test it; with it cleared,
	 * those paths would do nothing.
	 */
	private JRadioButton jrbCashTrading = new JRadioButton("Cash Trading", true);

	private ButtonGroup btnGrpImportType = new ButtonGroup();

	/**
	 * Public and static, so every instance shares the same two cursor objects. The panel swaps
	 * them around workbook reading and server calls.
	 */
	public static final Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public static final Cursor defaultCursor = Cursor.getDefaultCursor();

	/**
	 * Holds the preview table on top and the message table below. jrbCashTrading_actionPerformed
	 * rebuilds it with the same settings jbInit uses.
	 */
	private JSplitPane pnlSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private JTextField jtfFile = new JTextField();
	private JLabel lblFile = new JLabel("Import File: ");

	/**
	 * Server import log. Besides feeding the post-import display, it switches the preview
	 * renderer: when it is null or has at most one row, every cell is black; otherwise rows are
	 * blue or red by their Message. Retrieve sets it to null, so a freshly loaded preview is drawn
	 * in black.
	 */
	FXResultSet rstLog = null;

	////////////////////////////////////////////////////////////////////////////
	/// End of UI Objects([...]AU)
	////////////////////////////////////////////////////////////////////////////

	private TableModel2DArray tblMdlData = new TableModel2DArray(new String[] {
			"Message", HEADER_EXPORT_DATE, HEADER_TRANSACTION_TYPE, HEADER_TRANSACTION_CODE,
			HEADER_REFERENCE_NUMBER, HEADER_TRANSACTION_DATE, HEADER_EFFECTIVE_DATE, HEADER_TRADE_DATE,
			HEADER_SETTLEMENT_DATE, HEADER_SETTLEMENT_AC_NO, HEADER_CLIENT_CODE, HEADER_CLIENT_NAME,
			HEADER_DESCRIPTION, HEADER_STOCK_CODE, HEADER_BLOOMBERG_CODE, HEADER_STOCK_NAME,
			HEADER_ISIN_CODE, HEADER_QTY, HEADER_PRICE, HEADER_CURRENCY, HEADER_DEBIT_AMOUNT,
			HEADER_CREDIT_AMOUNT, HEADER_GROSS_CONSIDERATION, HEADER_BROKERAGE, HEADER_FEE_NAME_1,
			HEADER_FEE_AMT_1, HEADER_FEE_NAME_2, HEADER_FEE_AMT_2, HEADER_FEE_NAME_3,
			HEADER_FEE_AMT_3, HEADER_FEE_NAME_4, HEADER_FEE_AMT_4, HEADER_FEE_NAME_5,
			HEADER_FEE_AMT_5, HEADER_FEE_NAME_6, HEADER_FEE_AMT_6, HEADER_FEE_NAME_7,
			HEADER_FEE_AMT_7, HEADER_FEE_NAME_8, HEADER_FEE_AMT_8, HEADER_FEE_NAME_9,
			HEADER_FEE_AMT_9, HEADER_SERIAL_NO });

	/**
	 * Column order of tblMdlData: Message at 0, export date at 1, the settlement account at 9, the
	 * product code at 14 and serial no at 42, 43 columns in all. importCashTrading reads cells by
	 * fixed positions in this order, so the header array above and its Pos variables must change
	 * together.
	 */
	private GESTable tblData = new GESTable(tblMdlData) {


		// Scratch field reused on each render call. It holds the Message text of the row being
		// painted.
		private String sMessage;

		// Colours each cell by its row's Message once a log with more than one row is loaded: the
		// text success gives blue, any other text gives red. The column is found by view index, so
		// it follows the Message column if the user moves it.
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			Component c = super.prepareRenderer(renderer, row, column);
			if (rstLog != null && rstLog.size() > 1) {
				sMessage = this.getValueAt(row, this.getColumnIndex("Message")).toString();
				c.setForeground(sMessage.equals("success") ? Color.blue : Color.red);
			} else {
				c.setForeground(Color.black);
			}
			return c;
		}
	};
	
	/**
	 * One-column table for error text. showCashTradingExcel fills it when bValid ends false and
	 * clears it when the preview is shown instead.
	 */
	private TableModel2DArray tblMdlMessage = new TableModel2DArray(new String[] { "Message" });
	private GESTable tblMessage = new GESTable(tblMdlMessage);

	/**
	 * Number of column positions findCashTradingHeaderInSheet returns after the header row: 21
	 * trade fields, 18 fee name and amount fields, and the settlement account, product code and
	 * serial no columns, 42 in all. findHeaderInWorkbook sizes its result and its array copy from
	 * this value.
	 */
	private int nCashTradingImportColumnNo = 42;

	/**
	 * Builds the widgets only; server-dependent fields stay null until init runs. If jbInit fails,
	 * the stack trace is printed and the panel is left partly built.
	 */
	public PanelTradeImport_MPHK() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires each button to its handler and lays out the control strip above the split pane. The
	 * Confirm and Log listeners wrap their handlers so any Throwable becomes an error dialog.
	 * Browse and Retrieve catch errors inside their own handlers.
	 */
	private void jbInit() throws Exception {
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Refits the preview table's columns to the panel each time it is resized.
				Helper.setTableAutoResize(tblMdlData, tblMdlData.getColumnCount(), 500);
			}
		});

		btnBrowse.setText("Browse...");
		btnBrowse.setIcon(Helper.getImageIconOpenFile(this.getClass()));
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBrowse_actionPerformed(e);
			}
		});

		// With a single member in the group, the user cannot deselect the radio button by clicking
		// it.
		btnGrpImportType.add(jrbCashTrading);
		jrbCashTrading.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Switching the type rebuilds the split pane, then empties both tables and
				// disables Confirm, so no preview loaded before the switch can be confirmed.
				jrbCashTrading_actionPerformed(e);
				tblMdlData.setData((Object[][]) null, null);
				tblMdlMessage.setData((Object[][]) null, null);
				btnConfirm.setEnabled(false);
			}
		});

		btnCancel.setText("Cancel");
		btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});

		btnRetrieve.setText("Retrieve");
		btnRetrieve.setIcon(Helper.getImageIconImport(this.getClass()));
		btnRetrieve.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRetrieve_actionPerformed(e);
			}
		});

		btnConfirm.setText("Confirm");
		btnConfirm.setIcon(Helper.getImageIconTick(this.getClass()));
		btnConfirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					btnConfirm_actionPerformed(e);
				} catch (Throwable err) {
					// Any Throwable from the import, including runtime errors, is shown in a
					// dialog over frame and written to log instead of escaping the event thread.
					Helper.error(frame, "Error importing the file", err, log);
				}
			}
		});

		btnLog.setText("Log");
		btnLog.setIcon(Helper.getImageIconFind(this.getClass()));
		btnLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					btnLog_actionPerformed(e);
				} catch (Throwable err) {
					Helper.error(frame, "Error getting log", err, log);
				}
			}
		});

		///////////////////////////////////////////////////////////////////////
		/// Text Field Property (...) [TF]
		///////////////////////////////////////////////////////////////////////
		Helper.setTextFieldProp(jtfFile, "File Path", JTextFieldLimitDoc.TEXT, "File Path", "File Path");

		pnlScopeControl.setLayout(new GridBagLayout());
		pnlScopeControl.setBorder(new TitledBorder(""));

		// One constraint object is reused for every cell. gridy starts at 0 and is incremented
		// before the first row, so the file row sits at gridy 1, the radio button at 2 and the
		// four buttons at 3.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;

		c.gridy++;
		c.gridx = 0;
		pnlScopeControl.add(lblFile, c);
		c.gridx++;
		// The text field spans grid columns 1 to 4, so Browse, placed at column 5, sits right
		// after it.
		c.gridwidth = 4;
		pnlScopeControl.add(jtfFile, c);
		c.gridx = 5;
		pnlScopeControl.add(btnBrowse, c);

		c.gridy++;
		c.gridx = 1;
		pnlScopeControl.add(jrbCashTrading, c);

		c.gridy++;
		c.gridx = 1;
		// gridwidth goes back to 1 so the four buttons take one column each, columns 1 to 4, under
		// the file field.
		c.gridwidth = 1;
		pnlScopeControl.add(btnRetrieve, c);
		c.gridx++;
		pnlScopeControl.add(btnConfirm, c);
		c.gridx++;
		pnlScopeControl.add(btnCancel, c);
		c.gridx++;
		pnlScopeControl.add(btnLog, c);

		// Each table sits in its own scroll pane, so its column header row stays visible while the
		// rows scroll.
		scrData.getViewport().add(tblData);
		scrMessage.getViewport().add(tblMessage);
		pnlSplit.setContinuousLayout(true);
		pnlSplit.setTopComponent(scrData);
		pnlSplit.setBottomComponent(scrMessage);
		// A resize weight of 0.8 gives 80 percent of any extra height to the preview table and 20
		// percent to the message table.
		pnlSplit.setResizeWeight(0.8);
		pnlSplit.setDividerLocation(0.8);

		setupMainLayout();
	}

	////////////////////////////////////////////////////////////////////////////
	/// INTI State / Layout (...) [ST]
	////////////////////////////////////////////////////////////////////////////
	public void setupMainLayout() {
		// Control strip at the top, split pane filling the rest. jbInit calls this once, after all
		// the components are configured.
		setPreferredSize(new Dimension(820, 600));
		this.setLayout(new BorderLayout());
		this.add(pnlScopeControl, BorderLayout.NORTH);
		this.add(pnlSplit, BorderLayout.CENTER);
	}

	/**
	 * Resets the panel for a new session: both tables empty, Confirm and Log disabled, the file
	 * path blank, and a fresh CTData whose server calls use the new controlMgr. It also loads the
	 * current server log into rstLog, so it needs a working connection and can throw.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		amMgr = (AssetManagementManager) controlMgr;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		bValid = false;
		ctData = new CTData();
		tblMdlData.setData((Object[][]) null, null);
		tblMdlMessage.setData((Object[][]) null, null);
		// Log stays disabled until Confirm is pressed. Confirm follows bValid, which starts false,
		// so nothing can be imported before a successful Retrieve.
		btnLog.setEnabled(false);
		btnConfirm.setEnabled(bValid);
		jtfFile.setText("");
		// This server round trip runs last, so if it throws, the widgets have already been reset.
		rstLog = ctData.logGet(); 
	}

	////////////////////////////////////////////////////////////////////////////
	/// Action Function Section (...) [AF] (A=Action)
	////////////////////////////////////////////////////////////////////////////
	private void jrbCashTrading_actionPerformed(ActionEvent e) {
		// removeAll detaches both scroll panes before they are attached again. updateUI, validate
		// and repaint then make the rebuilt pane show.
		pnlSplit.removeAll();
		scrData.getViewport().add(tblData);
		scrMessage.getViewport().add(tblMessage);
		pnlSplit.setContinuousLayout(true);
		pnlSplit.setTopComponent(scrData);
		pnlSplit.setBottomComponent(scrMessage);
		pnlSplit.setResizeWeight(0.8);
		pnlSplit.setDividerLocation(0.8);
		pnlSplit.updateUI();
		this.validate();
		this.repaint();
	}

	////////////////////////////////////////////////////////////////////////////
	/// Button Function Section (...) [BF] (B=Button)
	////////////////////////////////////////////////////////////////////////////
	private void btnBrowse_actionPerformed(ActionEvent e) {
		try {
			// A new chooser is built on each click, so it does not reopen in the folder chosen the
			// last time.
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileFilter filter = new FileFilter() {
				public boolean accept(File f) {
					// Directories pass so the user can navigate into them. Files pass only when
					// the lower-cased name ends in .xls, so FILE.XLS is accepted and a .xlsx file
					// is not.
					return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
				}

				public String getDescription() {
					return "Excel(*.xls)";
				}
			};
			fc.setFileFilter(filter);
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				jtfFile.setText(file.getAbsolutePath());
				// Choosing a new file empties both tables, so the old preview and its errors are
				// no longer shown.
				tblMdlData.setData((Object[][]) null, null);
				tblMdlMessage.setData((Object[][]) null, null);
			}
		} catch (Throwable err) {
			Helper.error(this, "Error choosing file", err, log);
		}
	}

	private void btnRetrieve_actionPerformed(ActionEvent e) {
		try {
			// Clearing rstLog makes the renderer draw the new preview in black until an import
			// reloads the log.
			rstLog = null;
			if (jrbCashTrading.isSelected()) {
				showCashTradingExcel();
			}
		} catch (Throwable err) {
			Helper.error(this, "Error retrieving from excel", err, log);
		}
	}

	/**
	 * Reads the chosen workbook in two passes over the rows below the header. The first pass
	 * counts rows that will not be imported, to size the preview array. The second parses and
	 * checks each TRADE row. Rows that pass every local check are collected in ldExcel and in
	 * semicolon-joined lists for checkImport, and the outcome decides whether the preview or the
	 * error list is shown.
	 */
	private void showCashTradingExcel() throws Exception {
		String sFilePath = jtfFile.getText();
		File f = new File(sFilePath);
		// Only existence is tested. A file that is not a readable .xls fails in the HSSFWorkbook
		// constructor, and the exception reaches the error dialog in btnRetrieve_actionPerformed.
		if (!f.exists()) {
			JOptionPane.showMessageDialog(this, "File is not found", "Message", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		FileInputStream fis = new FileInputStream(sFilePath);
		HSSFWorkbook wb = new HSSFWorkbook(fis);
		
		 // ---find header
		int[] arrPosition = findHeaderInWorkbook(wb);
		
		setCursor(busyCursor);
		// null means no sheet has all 42 headers in a single row. The message lists each header
		// the file must carry.
		if (arrPosition == null) {
			setCursor(defaultCursor);
			JOptionPane.showMessageDialog(this, "Wrong file: Cannot find header [Export Date], [Transaction Type], [Transaction Code], [Reference Number], \n[Transaction Date], [Effective Date], [Trade Date], [Settlement Date], \n[Client Code Lynx], [Client Code], [Client Name], [Description], [Stock Code], [Bloomberg Code], [Stock Name], \n[ISIN Code], [Qty], [Price], [Currency], [Debit Amount], [Credit Amount], \n[Gross Consideration], [Brokerage], [Fee Name 1], [Fee Amt 1], [Fee Name 2], [Fee Amt 2], \n[Fee Name 3], [Fee Amt 3], [Fee Name 4], [Fee Amt 4], [Fee Name 5], [Fee Amt 5], \n[Fee Name 6], [Fee Amt 6], [Fee Name 7], [Fee Amt 7], [Fee Name 8], [Fee Amt 8], \n[Fee Name 9], [Fee Amt 9] and/or [Serial No.]", "Message", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Layout of arrPosition: index 0 is the sheet index, index 1 is the header row, then one
		// column index per field in the order findCashTradingHeaderInSheet builds them. That order
		// differs from tblMdlData's, because the settlement account, product code and serial no
		// columns come last here. Each h++ must follow it exactly. Example: headers on row 2 of
		// sheet 0 give arrPosition[0] = 0 and arrPosition[1] = 2.
		int h = 0;
		int nSheet = arrPosition[h++];
		int nHeaderRow = arrPosition[h++];
		int nExportDate = arrPosition[h++];
		int nTransactionType = arrPosition[h++];
		int nTransactionCode = arrPosition[h++];
		int nReferenceNumber = arrPosition[h++];
		int nTransactionDate = arrPosition[h++];
		int nEffectiveDate = arrPosition[h++];
		int nTradeDate = arrPosition[h++];
		int nSettlementDate = arrPosition[h++];
		int nClientCode = arrPosition[h++];
		int nClientName = arrPosition[h++];
		int nDescription = arrPosition[h++];
		int nStockCode = arrPosition[h++];
		int nStockName = arrPosition[h++];
		int nISINCode = arrPosition[h++];
		int nQty = arrPosition[h++];
		int nPrice = arrPosition[h++];
		int nCurrency = arrPosition[h++];
		int nDebitAmount = arrPosition[h++];
		int nCreditAmount = arrPosition[h++];
		int nGrossConsideration = arrPosition[h++];
		int nBrokerage = arrPosition[h++];
		int[] nFeeNames = new int[9];
		int[] nFeeAmts = new int[9];
		// Fee names and amounts alternate in arrPosition, so each pass takes two slots: pass 0
		// reads fee name 1 and then fee amount 1, and pass 8 reads fee name 9 and then fee amount
		// 9.
		for (int i = 0; i < 9; i++) {
			nFeeNames[i] = arrPosition[h++];
			nFeeAmts[i] = arrPosition[h++];
		}
		int nClientCodeLynx = arrPosition[h++];
		int nBloombergCode = arrPosition[h++];
		int nSerialNo = arrPosition[h++]; 

		// ---get excel data
		CTData ldExcel = new CTData();
		// Rows are read from whichever sheet the header search matched, which need not be the one
		// named DEFAULT_SHEET_NAME.
		HSSFSheet sheet1 = wb.getSheetAt(nSheet);
		// getLastRowNum is zero-based, so the candidate data rows run from nHeaderRow + 1 through
		// nRow inclusive.
		int nRow = sheet1.getLastRowNum();
		int nRowNotForImport = 0; 
		
		System.out.println("nRow: " + nRow);
		// First pass. It counts absent rows, and rows whose trimmed transaction type text is not
		// exactly TRADE (case-sensitive, so Trade is excluded), to subtract them from the array
		// size.
		for (int k = nHeaderRow + 1; k <= nRow; ++k) {			
			HSSFRow row = sheet1.getRow(k);

			if(row == null)
				nRowNotForImport++;
			else{
				String sTransactionType = null;
				HSSFCell cellTransactionType = row.getCell(nTransactionType); 
				if (cellTransactionType != null) {
					try {
						sTransactionType = cellTransactionType.toString().trim();
					} catch (Exception ex) {
						sTransactionType = null;
					}
				}
				
				if (sTransactionType == null || !sTransactionType.equals("TRADE")) 
					nRowNotForImport++;
			}
		}
		
		System.out.println("nRowNotForImport: " + nRowNotForImport);
		// nRow starts as the last row index rather than a count of data rows, so rows at or above
		// the header are not subtracted. Example: header on row 0, rows 1 to 5, two of them not
		// TRADE, gives 5 - 2 = 3. With the header on row 2, the array gets two extra rows that
		// stay all null; importCashTrading skips rows whose column 1 is null.
		nRow = nRow - nRowNotForImport;
		
		if(nRow < 0)
			nRow = 0;
		
		// bValid starts true only when at least one row is expected. Any failed check below turns
		// it false, and nothing turns it back to true.
		bValid = nRow > 0;
		Object[][] data = new Object[nRow][tblMdlData.getColumnCount()];
		int j = 0;

		// 记录 client code 及 isin code
		String sClientCodes = ";";
		// Each list starts with ";" and gets the value plus ";" for each accepted row, so client
		// codes A and B give ";A;B;". All eight lists grow together, so the entries at one
		// position describe the same row. sRows carries the zero-based sheet index that the server
		// echoes back to label its errors.
		String sISINCodes = ";";
		String sRows = ";";
		String sTransactionCodes = ";";
		String sCurrencys = ";";
		String sSettlementAccNos = ";";
		String sBloombergSymbols = ";";
		String sSettlementAmounts = ";";

		// 记录错误信息
		int excelErrorCount = 0; // 1st excel error occured on the selected file
									// 2nd db error from excel data, the
									// instructed setting to database will be
									// skipped, means db error will be recorded
		ArrayList<String> errorRow = new ArrayList<String>();
		// errorRow and errorType grow in step, one pair per failed check, so a row missing three
		// fields adds three pairs. Each pair is joined into one message line when the error table
		// is filled.
		ArrayList<String> errorType = new ArrayList<String>();
		// Level 1 marks a missing or unparsable mandatory field, and the row then skips the rule
		// checks. Level 2 marks a value that parsed but broke a rule.
		int nErrorLevel = 0; // 1 is missing data, 2 is invalid data

		// Second pass over the same rows: parse, check and collect. The row filter repeats the
		// first pass, so only rows counted there can fill the preview array.
		for (int i = nHeaderRow + 1; i <= sheet1.getLastRowNum(); ++i) {
			HSSFRow row = sheet1.getRow(i);
			if (row == null)
				continue;
			HSSFCell cellExportDate = row.getCell(nExportDate);
			HSSFCell cellTransactionType = row.getCell(nTransactionType); 
			HSSFCell cellTransactionCode = row.getCell(nTransactionCode);
			HSSFCell cellReferenceNumber = row.getCell(nReferenceNumber);
			HSSFCell cellTransactionDate = row.getCell(nTransactionDate);
			HSSFCell cellEffectiveDate = row.getCell(nEffectiveDate);
			HSSFCell cellTradeDate = row.getCell(nTradeDate);
			HSSFCell cellSettlementDate = row.getCell(nSettlementDate);
			HSSFCell cellClientCode = row.getCell(nClientCode);
			HSSFCell cellClientName = row.getCell(nClientName);
			HSSFCell cellDescription = row.getCell(nDescription);
			HSSFCell cellStockCode = row.getCell(nStockCode);
			HSSFCell cellStockName = row.getCell(nStockName);
			HSSFCell cellISINCode = row.getCell(nISINCode);
			HSSFCell cellQty = row.getCell(nQty);
			HSSFCell cellPrice = row.getCell(nPrice);
			HSSFCell cellCurrency = row.getCell(nCurrency);
			HSSFCell cellDebitAmount = row.getCell(nDebitAmount);
			HSSFCell cellCreditAmount = row.getCell(nCreditAmount);
			HSSFCell cellGrossConsideration = row.getCell(nGrossConsideration);
			HSSFCell cellBrokerage = row.getCell(nBrokerage);
			HSSFCell[] cellFeeNames = new HSSFCell[9];
			HSSFCell[] cellFeeAmts = new HSSFCell[9];
			for (int p = 0; p < 9; p++) {
				cellFeeNames[p] = row.getCell(nFeeNames[p]);
				cellFeeAmts[p] = row.getCell(nFeeAmts[p]);
			}
			HSSFCell cellBloombergSymbol = row.getCell(nBloombergCode);
			HSSFCell cellSettlementAccNo = row.getCell(nClientCodeLynx);
			HSSFCell cellSerialNo = row.getCell(nSerialNo);

			Date dtExportDate = null; 
			String sTransactionType = null; 
			String sTransactionCode = null; 
			String sReferenceNumber = null; 
			Date dtTransactionDate = null; 
			Date dtEffectiveDate = null; 
			Date dtTradeDate = null; 
			Date dtSettlementDate = null; 
			String sClientCode = null; 
			String sClientName = null; 
			String sDescription = null; 
			String sStockCode = null; 
			String sStockName = null; 
			String sISINCode = null; 
			BigDecimal bdQty = null; 
			BigDecimal bdPrice = null; 
			String sCurrency = null; 
			BigDecimal bdDebitAmount = null; 
			BigDecimal bdCreditAmount = null; 
			BigDecimal bdGrossConsideration = null; 
			BigDecimal bdBrokerage = null; 
			String[] sFeeNames = new String[9];
			BigDecimal[] bdFeeAmts = new BigDecimal[9];
			for (int p = 0; p < 9; p++) {
				sFeeNames[p] = null;
				bdFeeAmts[p] = null;
			}
			String sSettlementAccNo = null; 
			String sBloombergSymbol = null; 
			String sSerialNo = null;

			// New formatters are built for each row. The export date tries yyyy-MM-dd first and
			// the other dates try dd/MM/yyyy first; each falls back to the other pattern, so
			// either form is accepted. Text that matches neither pattern leaves the date null.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
			
			if (cellTransactionType != null) {
				try {
					sTransactionType = cellTransactionType.toString().trim();
				} catch (Exception ex) {
					sTransactionType = null;
				}
			}
			
			// Same TRADE filter as the first pass. Skipped rows add no error and no preview row.
			if (sTransactionType == null || !sTransactionType.equals("TRADE")) 
				continue;
			

			if (cellExportDate != null) {
				try {
					dtExportDate = df.parse(cellExportDate.toString().trim());
				} catch (Exception ex) {
					try {
						dtExportDate = df2.parse(cellExportDate.toString().trim());
					} catch (Exception e) {
						dtExportDate = null;
					}
				}
			}
			// A missing export date is a level-1 error. Messages use the 1-based row number shown
			// in a spreadsheet, so sheet index 4 is reported as row 5.
			if (dtExportDate == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_EXPORT_DATE);
				nErrorLevel = 1;
			}

			// Only a null value counts as missing for text fields. A present cell whose text trims
			// to empty gives an empty string and passes this check.
			if (cellTransactionCode != null) {
				try {
					sTransactionCode = cellTransactionCode.toString().trim();
				} catch (Exception ex) {
					sTransactionCode = null;
				}
			}
			if (sTransactionCode == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_TRANSACTION_CODE);
				nErrorLevel = 1;
			}

			// The reference number is optional, so no error is recorded when it is absent.
			if (cellReferenceNumber != null) {
				try {
					sReferenceNumber = cellReferenceNumber.toString().trim();
				} catch (Exception ex) {
					sReferenceNumber = null;
				}
			}

			if (cellTransactionDate != null) {
				try {
					dtTransactionDate = df2.parse(cellTransactionDate.toString().trim());
				} catch (Exception ex) {
					try {
						dtTransactionDate = df.parse(cellTransactionDate.toString().trim());
					} catch (Exception e) {
						dtTransactionDate = null;
					}
				}
			}
			if (dtTransactionDate == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_TRANSACTION_DATE);
				nErrorLevel = 1;
			}

			// Effective and trade dates are optional. They may stay null in the preview and are
			// then sent as empty entries on import.
			if (cellEffectiveDate != null) {
				try {
					dtEffectiveDate = df2.parse(cellEffectiveDate.toString().trim());
				} catch (Exception ex) {
					try {
						dtEffectiveDate = df.parse(cellEffectiveDate.toString().trim());
					} catch (Exception e) {
						dtEffectiveDate = null;
					}
				}
			}

			if (cellTradeDate != null) {
				try {
					dtTradeDate = df2.parse(cellTradeDate.toString().trim());
				} catch (Exception ex) {
					try {
						dtTradeDate = df.parse(cellTradeDate.toString().trim());
					} catch (Exception e) {
						dtTradeDate = null;
					}
				}
			}
			
			if (cellSettlementDate != null) {
				try {
					dtSettlementDate = df2.parse(cellSettlementDate.toString().trim());
				} catch (Exception ex) {
					try {
						dtSettlementDate = df.parse(cellSettlementDate.toString().trim());
					} catch (Exception e) {
						dtSettlementDate = null;
					}
				}
			}
			if (dtSettlementDate == null){
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_SETTLEMENT_DATE);
				nErrorLevel = 1;
			}
			
			if (cellClientCode != null) {
				try {
					sClientCode = cellClientCode.toString().trim();
				} catch (Exception ex) {
					sClientCode = null;
				}
			}
			if (sClientCode == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_CLIENT_CODE);
				nErrorLevel = 1;
			} 
			
			// The settlement account is mandatory, like the client code. checkImport later matches
			// it against the row's currency.
			if (cellSettlementAccNo != null) {
				try {
					sSettlementAccNo = cellSettlementAccNo.toString().trim();
				} catch (Exception ex) {
					sSettlementAccNo = null;
				}
			}
			if (sSettlementAccNo == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_SETTLEMENT_AC_NO);
				nErrorLevel = 1;
			} 

			// The client name is optional and is carried into the preview and the import as read.
			if (cellClientName != null) {
				try {
					sClientName = cellClientName.toString().trim();
				} catch (Exception ex) {
					sClientName = null;
				}
			} 
					
			if (cellDescription != null) {
				try {
					sDescription = cellDescription.toString().trim();
				} catch (Exception ex) {
					sDescription = null;
				}
			}
			// The description is a level-1 field. Whether it is buy or sell is checked later, and
			// only while nErrorLevel is not 1.
			if (sDescription == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_DESCRIPTION + ". Missing description will affect the narrative on the statement");
				nErrorLevel = 1;
			}

			// Stock code, stock name, ISIN and product code are read without a level-1 check. The
			// product code becomes mandatory later as a level-2 rule.
			if (cellStockCode != null) {
				try {
					sStockCode = cellStockCode.toString().trim();
				} catch (Exception ex) {
					sStockCode = null;
				}
			}

			if (cellStockName != null) {
				try {
					sStockName = cellStockName.toString().trim();
				} catch (Exception ex) {
					sStockName = null;
				}
			}

			if (cellISINCode != null) {
				try {
					sISINCode = cellISINCode.toString().trim();
				} catch (Exception ex) {
					sISINCode = null;
				}
			}

			if (cellBloombergSymbol != null) {
				try {
					sBloombergSymbol = cellBloombergSymbol.toString().trim();
				} catch (Exception ex) {
					sBloombergSymbol = null;
				}
			}

			// Numeric fields are parsed from the cell's text by the BigDecimal constructor, with
			// no trim. Text it rejects, such as an empty string or a value with surrounding
			// spaces, leaves the field null, and the field is reported as missing.
			if (cellQty != null) {
				try {
					bdQty = new BigDecimal(cellQty.toString());
				} catch (Exception ex) {
					bdQty = null;
				}
			}
			if (bdQty == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				// The message says Quantity rather than the Qty header text.
				errorType.add(", this row does not have Quantity");
				nErrorLevel = 1;
			}
			
			if (cellPrice != null) {
				try {
					bdPrice = new BigDecimal(cellPrice.toString());
				} catch (Exception ex) {
					bdPrice = null;
				}
			}
			if (bdPrice == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_PRICE);
				nErrorLevel = 1;
			}

			if (cellCurrency != null) {
				try {
					sCurrency = cellCurrency.toString().trim();
				} catch (Exception ex) {
					sCurrency = null;
				}
			}
			if (sCurrency == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_CURRENCY);
				nErrorLevel = 1;
			}
			
			if (cellDebitAmount != null) {
				try {
					bdDebitAmount = new BigDecimal(cellDebitAmount.toString());
				} catch (Exception ex) {
					bdDebitAmount = null;
				}
			}
			if (bdDebitAmount == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_DEBIT_AMOUNT);
				nErrorLevel = 1;
			}
			
			if (cellCreditAmount != null) {
				try {
					bdCreditAmount = new BigDecimal(cellCreditAmount.toString());
				} catch (Exception ex) {
					bdCreditAmount = null;
				}
			}
			if (bdCreditAmount == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_CREDIT_AMOUNT);
				nErrorLevel = 1;
			}
			
			if (cellGrossConsideration != null) {
				try {
					bdGrossConsideration = new BigDecimal(cellGrossConsideration.toString());
				} catch (Exception ex) {
					bdGrossConsideration = null;
				}
			}
			if (bdGrossConsideration == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_GROSS_CONSIDERATION);
				nErrorLevel = 1;
			}

			if (cellBrokerage != null) {
				try {
					bdBrokerage = new BigDecimal(cellBrokerage.toString());
				} catch (Exception ex) {
					bdBrokerage = null;
				}
			}
			if (bdBrokerage == null) {
				excelErrorCount++;
				errorRow.add("Error in row number " + (i + 1));
				errorType.add(", this row does not have " + HEADER_BROKERAGE);
				nErrorLevel = 1;
			}

			// Each of the nine fee pairs is optional, but a present fee name needs a parsable
			// amount; an amount without a name is accepted. Example: a name under Fee Name 3 with
			// a blank amount adds the text does not have Fee Amount 3.
			for (int p = 0; p < 9; p++) {
				if (cellFeeNames[p] != null) {
					try {
						sFeeNames[p] = cellFeeNames[p].toString().trim();
					} catch (Exception ex) {
						sFeeNames[p] = null;
					}
				}

				if (cellFeeAmts[p] != null) {
					try {
						bdFeeAmts[p] = new BigDecimal(cellFeeAmts[p].toString());
					} catch (Exception ex) {
						bdFeeAmts[p] = null;
					}
				}
				if (sFeeNames[p] != null && bdFeeAmts[p] == null) {
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", this row does not have Fee Amount " + (p + 1));
					nErrorLevel = 1;
				}

				// Serial no is read inside the fee loop, and each of the nine passes yields the
				// same value.
				if (cellSerialNo != null) {
					try {
						sSerialNo = cellSerialNo.toString().trim();
					} catch (Exception ex) {
						sSerialNo = null;
					}
				}
			}

			// A level-1 row goes no further: bValid turns false, and the row is neither checked
			// against the rules below nor added to the preview.
			if (nErrorLevel == 1) {
				bValid = false;
			} else {
				System.out.println("controlMgr.getCurrentSQLTradeDate(): " + controlMgr.getCurrentSQLTradeDate()); 
				// compareTo must return 0, so the parsed export date has to equal the current
				// trade date from controlMgr exactly. Any other value is a level-2 error.
				if(dtExportDate.compareTo(controlMgr.getCurrentSQLTradeDate()) != 0) {
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", Invalid " + HEADER_EXPORT_DATE + ", " + HEADER_EXPORT_DATE + " should be Current Trade Date");
					nErrorLevel = 2;				
				}
				
				// before is strict, so a transaction date equal to the current trade date passes,
				// and only an earlier one fails.
				if(dtTransactionDate.before(controlMgr.getCurrentSQLTradeDate())){
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", Invalid " + HEADER_TRANSACTION_DATE + ", " + HEADER_TRANSACTION_DATE + " should be on or after Current Trade Date");
					nErrorLevel = 2;	
				}
				
				// Same-day settlement passes. Only a settlement date earlier than the transaction
				// date fails.
				if(dtSettlementDate.before(dtTransactionDate)){
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", Invalid " + HEADER_SETTLEMENT_DATE + ", " + HEADER_SETTLEMENT_DATE + " should be on or after Transaction Date");
					nErrorLevel = 2;	
				}
				
				// The match is exact and case-sensitive, so Buy or SELL fail this rule.
				if(!sDescription.equals("buy") && !sDescription.equals("sell")){
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", Invalid " + HEADER_DESCRIPTION + ", " + HEADER_DESCRIPTION + " should be either buy or sell");
					nErrorLevel = 2;	
				}
				
				// Zero passes; only a negative gross consideration fails.
				if(bdGrossConsideration.compareTo(BigDecimal.ZERO) < 0 ){
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", Invalid " + HEADER_GROSS_CONSIDERATION + ", " + HEADER_GROSS_CONSIDERATION + " should not be negative");
					nErrorLevel = 2;	
				}
				
				// String.concat throws NullPointerException on a null argument, so the optional
				// ISIN and product code become empty strings before they are appended. The other
				// appended values cannot be null here, because the level-1 checks required them.
				sISINCode = (sISINCode == null) ? "" : sISINCode;
				sBloombergSymbol = (sBloombergSymbol == null) ? "" : sBloombergSymbol;
				
				// An empty product code is a level-2 error, while an empty ISIN is allowed.
				if(sBloombergSymbol.length() == 0){
					excelErrorCount++;
					errorRow.add("Error in row number " + (i + 1));
					errorType.add(", this row should have " + HEADER_BLOOMBERG_CODE + "(i.e. Product Code)");
					nErrorLevel = 2;
				}
				
				// A row with any level-2 error is left out of the lists and the preview, and
				// bValid turns false, so the server check does not run.
				if(nErrorLevel == 2) {
					bValid = false;
				} else {
					sISINCodes = sISINCodes.concat(sISINCode).concat(";");
					sClientCodes = sClientCodes.concat(sClientCode).concat(";");
					// sRows stores the zero-based sheet index i. The server returns it as sRow,
					// and the message adds 1 to show the spreadsheet row number.
					sRows = sRows.concat(Integer.toString(i)).concat(";");
					sTransactionCodes = sTransactionCodes.concat(sTransactionCode).concat(";");
					sCurrencys = sCurrencys.concat(sCurrency).concat(";");
					sSettlementAccNos = sSettlementAccNos.concat(sSettlementAccNo).concat(";");
					sBloombergSymbols = sBloombergSymbols.concat(sBloombergSymbol).concat(";");
					// The settlement amount is the gross consideration for a buy and zero for a
					// sell. For example, a buy with gross 1500 sends 1500 and a sell sends 0. The
					// server's cash check on it comes back as bSettlementAmountPass.
					BigDecimal amountDeduct = sDescription.equals("buy") ? bdGrossConsideration: BigDecimal.ZERO ; 
					sSettlementAmounts = sSettlementAmounts.concat(amountDeduct.toString()).concat(";");
										
					// An absent serial no is stored as empty text, so the preview cell is never
					// null for an accepted row.
					sSerialNo = (sSerialNo == null) ? "" : sSerialNo;	
					// Java evaluates arguments left to right, so each sFeeNames[c], bdFeeAmts[c++]
					// pair reads one index before c moves on: 0 and 0, then 1 and 1, up to 8 and
					// 8, and c ends at 9.
					int c = 0; 
					// ldExcel is keyed by transaction code. A later row with the same code
					// replaces the earlier entry, and the read-back below fetches the entry just
					// stored under that code.
					ldExcel.put(dtExportDate, sTransactionType, sTransactionCode, sReferenceNumber,
							dtTransactionDate, dtEffectiveDate, dtTradeDate, dtSettlementDate, sClientCode,
							sClientName, sDescription, sStockCode, sStockName, sISINCode, bdQty,
							bdPrice, sCurrency, bdDebitAmount, bdCreditAmount, bdGrossConsideration,
							bdBrokerage, sFeeNames[c], bdFeeAmts[c++], sFeeNames[c], bdFeeAmts[c++],
							sFeeNames[c], bdFeeAmts[c++], sFeeNames[c], bdFeeAmts[c++], sFeeNames[c],
							bdFeeAmts[c++], sFeeNames[c], bdFeeAmts[c++], sFeeNames[c], bdFeeAmts[c++],
							sFeeNames[c], bdFeeAmts[c++], sFeeNames[c], bdFeeAmts[c++], sSerialNo,
							sSettlementAccNo, sBloombergSymbol);
				
					
					
					// Values are placed by header name through getModelColumnIndex, so this block
					// does not depend on column positions. The Message column of each preview row
					// stays null.
					data[j][tblData.getModelColumnIndex(HEADER_EXPORT_DATE)] = ldExcel.getExportDate(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_TRANSACTION_TYPE)] = ldExcel.getTransactionType(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_TRANSACTION_CODE)] = ldExcel.getTransactionCode(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_REFERENCE_NUMBER)] = ldExcel.getReferenceNumber(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_TRANSACTION_DATE)] = ldExcel.getTransactionDate(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_EFFECTIVE_DATE)] = ldExcel.getEffectiveDate(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_TRADE_DATE)] = ldExcel.getTradeDate(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_SETTLEMENT_DATE)] = ldExcel.getSettlementDate(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_CLIENT_CODE)] = ldExcel.getClientCode(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_CLIENT_NAME)] = ldExcel.getClientName(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_DESCRIPTION)] = ldExcel.getDescription(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_STOCK_CODE)] = ldExcel.getStockCode(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_STOCK_NAME)] = ldExcel.getStockName(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_ISIN_CODE)] = ldExcel.getISINCode(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_QTY)] = ldExcel.getQty(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_PRICE)] = ldExcel.getPrice(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_CURRENCY)] = ldExcel.getCurrency(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_DEBIT_AMOUNT)] = ldExcel.getDebitAmount(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_CREDIT_AMOUNT)] = ldExcel.getCreditAmount(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_GROSS_CONSIDERATION)] = ldExcel.getGrossConsideration(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_BROKERAGE)] = ldExcel.getBrokerage(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_1)] = ldExcel.getFeeName1(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_1)] = ldExcel.getFeeAmt1(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_2)] = ldExcel.getFeeName2(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_2)] = ldExcel.getFeeAmt2(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_3)] = ldExcel.getFeeName3(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_3)] = ldExcel.getFeeAmt3(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_4)] = ldExcel.getFeeName4(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_4)] = ldExcel.getFeeAmt4(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_5)] = ldExcel.getFeeName5(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_5)] = ldExcel.getFeeAmt5(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_6)] = ldExcel.getFeeName6(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_6)] = ldExcel.getFeeAmt6(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_7)] = ldExcel.getFeeName7(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_7)] = ldExcel.getFeeAmt7(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_8)] = ldExcel.getFeeName8(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_8)] = ldExcel.getFeeAmt8(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_9)] = ldExcel.getFeeName9(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_9)] = ldExcel.getFeeAmt9(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_SERIAL_NO)] = ldExcel.getSerialNo(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_SETTLEMENT_AC_NO)] = ldExcel.getSettlementAccNo(sTransactionCode);
					data[j][tblData.getModelColumnIndex(HEADER_BLOOMBERG_CODE)] = ldExcel.getBloombergCode(sTransactionCode);

					// j counts the accepted rows and points at the next free preview row.
					j++;
				}
			}

		}
		
		Object[][] errorData = null;
		FXResultSet rst = null;
		int dbErrorCount = 0;
		// The server check runs only when every row passed locally, and errorData then gets one
		// row per result row. Otherwise errorData is sized to the number of local errors.
		if (bValid) {
			rst = ctData.checkImport(controlMgr.getSessionID(), sClientCodes, sISINCodes, sRows,
					sTransactionCodes, sCurrencys, sSettlementAccNos, sBloombergSymbols, sSettlementAmounts);
			errorData = new Object[rst.size()][tblMdlData.getColumnCount()];
			dbErrorCount = rst.size();
		} else {
			errorData = new Object[excelErrorCount][tblMdlData.getColumnCount()];
		}
		
		// Builds one message per result row. Each flag other than its passing value appends a
		// reason and turns bValid false. Going by the texts below, bTransactionCode 0 marks a code
		// already on the server and 2 a code repeated within the file.
		for (int i = 0; i < dbErrorCount; i++) {
			if (!rst.next())
				break;
			// sRow is the zero-based sheet index sent in sRows, so adding 1 gives the row number
			// as a spreadsheet shows it.
			String sErrorMessage = "Error in row number " + (Integer.parseInt(rst.getString("sRow")) + 1);
			
			if (rst.getInteger("bClientCode") != 1) {
				sErrorMessage = sErrorMessage + "; cannot find this client in the ORS system" + ", "	+ rst.getString("sClientCode");
				bValid = false;
			}

			if (rst.getInteger("bProductCode") != 1) {
				sErrorMessage = sErrorMessage + "; cannot find this product in the ORS system";
				// The ISIN and the product code are added to the message only when their text is
				// non-empty.
				if(rst.getString("sISINCode").length() > 0) sErrorMessage = sErrorMessage + ", ISIN - " + rst.getString("sISINCode");
				if(rst.getString("sBloombergSymbol").length() > 0) sErrorMessage = sErrorMessage + ", Bloomberg Code - " + rst.getString("sBloombergSymbol");
				bValid = false;
			}

			if (rst.getInteger("bTransactionCode") == 0) {
				sErrorMessage = sErrorMessage + "; Transaction Code "+ rst.getString("sTransactionCode") + " already exists in the ORS system";
				bValid = false;
			} else if (rst.getInteger("bTransactionCode") == 2) {
				sErrorMessage = sErrorMessage + "; Transaction Code "+ rst.getString("sTransactionCode") + " is duplicated within the excel file";
				bValid = false;
			}

			if (rst.getInteger("bCheckCurrencyAcc") != 1) {
				sErrorMessage = sErrorMessage + "; cannot match the account no";
				bValid = false;
			}
			
			if (rst.getInteger("bSettlementAmountPass") != 1) {
				sErrorMessage = sErrorMessage + "; the client does not have enough cash";
				bValid = false;
			}
			
			// Index 0 is the Message column of the one-column message model.
			errorData[i][tblMessage.getModelColumnIndex("Message")] = sErrorMessage;
		}

		// Local errors fill errorData from row 0, one line per errorRow and errorType pair. This
		// branch runs only when bValid ended false, so errorData was sized to excelErrorCount.
		if (excelErrorCount > 0) {
			for (int k = 0; k < errorRow.size(); k++) 
				errorData[k][tblMessage.getModelColumnIndex("Message")]= errorRow.get(k) + errorType.get(k);
		}

		// When no row was expected, the error table shows a single notice instead. bValid is
		// already false here, because it started as nRow > 0.
		if(nRow == 0){
			errorData = new Object[1][tblMdlData.getColumnCount()];
			errorData[0][tblMessage.getModelColumnIndex("Message")] = "NO DATA IS GOING TO IMPORT";
		}
		
		// Exactly one table is filled: the preview when the rows are valid, the error list
		// otherwise. Confirm follows the same flag.
		if (bValid) {
			tblMdlData.setData(data, null);
			tblMdlMessage.setData((Object[][]) null, null);
		} else {
			tblMdlData.setData((Object[][]) null, null);
			tblMdlMessage.setData(errorData, null);
		}
		setCursor(defaultCursor);
		btnConfirm.setEnabled(bValid);
	}

	/**
	 * Returns 44 ints: the sheet index followed by the 43 ints from findCashTradingHeaderInSheet
	 * (the header row, then 42 columns), or null when no sheet qualifies. The sheet named
	 * DEFAULT_SHEET_NAME is tried first, then the others in index order, and the first match wins.
	 * Example: headers on row 3 of sheet 1 give rst[0] = 1 and rst[1] = 3.
	 */
	private int[] findHeaderInWorkbook(HSSFWorkbook wb) {
		int[] arrPos = null;
		HSSFSheet sheet = null;
		int nColumnNo = 0;	
		sheet = wb.getSheet(DEFAULT_SHEET_NAME);
		if (sheet != null) {
			if (jrbCashTrading.isSelected()) {
				arrPos = findCashTradingHeaderInSheet(sheet);
				nColumnNo = nCashTradingImportColumnNo;
			}
			
			if (arrPos != null) {
				int[] rst = new int[nColumnNo + 2];
				rst[0] = wb.getSheetIndex(DEFAULT_SHEET_NAME);
				// Copies nColumnNo + 1 ints, the header row plus 42 column indexes, into slots 1
				// to 43.
				System.arraycopy(arrPos, 0, rst, 1, nColumnNo + 1);
				return rst;
			}
		}

		for (int i = 0; i < wb.getNumberOfSheets(); i++) {
			// Skips the default sheet, compared ignoring case, since it was already tried above.
			if (!wb.getSheetName(i).equalsIgnoreCase(DEFAULT_SHEET_NAME)) {
				sheet = wb.getSheetAt(i);
				if (jrbCashTrading.isSelected()) {
					arrPos = findCashTradingHeaderInSheet(sheet);
					nColumnNo = nCashTradingImportColumnNo;
				}
				
				if (arrPos != null) {
					int[] rst = new int[nColumnNo + 2];
					rst[0] = i;
					System.arraycopy(arrPos, 0, rst, 1, nColumnNo + 1);
					return rst;
				}
			}
		}
		return null;
	}

	/**
	 * Scans rows from the top. The first row holding any known header text becomes the header row,
	 * and the scan stops after that row. Each header must be in that same row, or the method
	 * returns null. Matching trims the cell text and ignores case; if one header appears twice in
	 * the row, the later column wins.
	 */
	private int[] findCashTradingHeaderInSheet(HSSFSheet sheet) {

		int nHeaderRow = -1;
		int nExportDate = -1;
		int nTransactionType = -1; 
		int nTransactionCode = -1;
		int nReferenceNumber = -1;
		int nTransactionDate = -1;
		int nEffectiveDate = -1;
		int nTradeDate = -1;
		int nSettlementDate = -1;
		int nClientCodeLynx = -1;
		int nClientCode = -1;
		int nClientName = -1;
		int nDescription = -1;
		int nStockCode = -1;
		int nBloombergCode = -1;
		int nStockName = -1;
		int nISINCode = -1;
		int nQty = -1;
		int nPrice = -1;
		int nCurrency = -1;
		int nDebitAmount = -1;
		int nCreditAmount = -1;
		int nGrossConsideration = -1;
		int nBrokerage = -1;
		int nFeeName1 = -1;
		int nFeeAmt1 = -1;
		int nFeeName2 = -1;
		int nFeeAmt2 = -1;
		int nFeeName3 = -1;
		int nFeeAmt3 = -1;
		int nFeeName4 = -1;
		int nFeeAmt4 = -1;
		int nFeeName5 = -1;
		int nFeeAmt5 = -1;
		int nFeeName6 = -1;
		int nFeeAmt6 = -1;
		int nFeeName7 = -1;
		int nFeeAmt7 = -1;
		int nFeeName8 = -1;
		int nFeeAmt8 = -1;
		int nFeeName9 = -1;
		int nFeeAmt9 = -1;
		int nSerialNo = -1;

		// Absent rows between getFirstRowNum and getLastRowNum are skipped, and the scan moves on
		// to the next row.
		for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); ++i) {
			HSSFRow row = sheet.getRow(i);

			if (row != null) {
				// The loop runs up to getLastCellNum inclusive. An index with no cell gives null,
				// and the check below skips it.
				for (int j = 0; j <= row.getLastCellNum(); ++j) {
					HSSFCell cell = row.getCell(j);

					if (cell != null) {
						// The tests are separate ifs, but the header texts are distinct and each
						// match compares the whole string, so a cell matches at most one of them.
						// Client Code and Client Code Lynx are told apart this way.
						if (cell.toString().trim().equalsIgnoreCase(HEADER_EXPORT_DATE)) {
							nHeaderRow = i;
							nExportDate = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_TRANSACTION_TYPE)) {
							nHeaderRow = i;
							nTransactionType = j;
						}
						
						if (cell.toString().trim().equalsIgnoreCase(HEADER_TRANSACTION_CODE)) {
							nHeaderRow = i;
							nTransactionCode = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_REFERENCE_NUMBER)) {
							nHeaderRow = i;
							nReferenceNumber = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_TRANSACTION_DATE)) {
							nHeaderRow = i;
							nTransactionDate = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_EFFECTIVE_DATE)) {
							nHeaderRow = i;
							nEffectiveDate = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_TRADE_DATE)) {
							nHeaderRow = i;
							nTradeDate = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_SETTLEMENT_DATE)) {
							nHeaderRow = i;
							nSettlementDate = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_CLIENT_CODE)) {
							nHeaderRow = i;
							nClientCode = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_CLIENT_NAME)) {
							nHeaderRow = i;
							nClientName = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_DESCRIPTION)) {
							nHeaderRow = i;
							nDescription = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_STOCK_CODE)) {
							nHeaderRow = i;
							nStockCode = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_STOCK_NAME)) {
							nHeaderRow = i;
							nStockName = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_ISIN_CODE)) {
							nHeaderRow = i;
							nISINCode = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_QTY)) {
							nHeaderRow = i;
							nQty = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_PRICE)) {
							nHeaderRow = i;
							nPrice = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_CURRENCY)) {
							nHeaderRow = i;
							nCurrency = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_DEBIT_AMOUNT)) {
							nHeaderRow = i;
							nDebitAmount = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_CREDIT_AMOUNT)) {
							nHeaderRow = i;
							nCreditAmount = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_GROSS_CONSIDERATION)) {
							nHeaderRow = i;
							nGrossConsideration = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_BROKERAGE)) {
							nHeaderRow = i;
							nBrokerage = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_1)) {
							nHeaderRow = i;
							nFeeName1 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_1)) {
							nHeaderRow = i;
							nFeeAmt1 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_2)) {
							nHeaderRow = i;
							nFeeName2 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_2)) {
							nHeaderRow = i;
							nFeeAmt2 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_3)) {
							nHeaderRow = i;
							nFeeName3 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_3)) {
							nHeaderRow = i;
							nFeeAmt3 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_4)) {
							nHeaderRow = i;
							nFeeName4 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_4)) {
							nHeaderRow = i;
							nFeeAmt4 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_5)) {
							nHeaderRow = i;
							nFeeName5 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_5)) {
							nHeaderRow = i;
							nFeeAmt5 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_6)) {
							nHeaderRow = i;
							nFeeName6 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_6)) {
							nHeaderRow = i;
							nFeeAmt6 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_7)) {
							nHeaderRow = i;
							nFeeName7 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_7)) {
							nHeaderRow = i;
							nFeeAmt7 = j;
						}						
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_8)) {
							nHeaderRow = i;
							nFeeName8 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_8)) {
							nHeaderRow = i;
							nFeeAmt8 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_NAME_9)) {
							nHeaderRow = i;
							nFeeName9 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_FEE_AMT_9)) {
							nHeaderRow = i;
							nFeeAmt9 = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_SETTLEMENT_AC_NO)) {
							nHeaderRow = i;
							nClientCodeLynx = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_BLOOMBERG_CODE)) {
							nHeaderRow = i;
							nBloombergCode = j;
						}
						if (cell.toString().trim().equalsIgnoreCase(HEADER_SERIAL_NO)) {
							nHeaderRow = i;
							nSerialNo = j;
						}
					}
				}
				// The scan stops after the first row that held any header, whether or not all
				// headers were found there.
				if (nHeaderRow != -1)
					break;
			}
		}

		// Each position must be found; a single absent header makes the whole sheet unusable.
		if (nHeaderRow == -1 ||	nExportDate == -1 || nTransactionType == -1 || nTransactionCode == -1 || nReferenceNumber == -1
								|| nTransactionDate == -1 || nEffectiveDate == -1 || nTradeDate == -1 || nSettlementDate == -1
								|| nClientCode == -1 || nClientName == -1 || nDescription == -1 || nStockCode == -1
								|| nStockName == -1 || nISINCode == -1 || nQty == -1 || nPrice == -1 || nCurrency == -1
								|| nDebitAmount == -1 || nCreditAmount == -1 || nGrossConsideration == -1 || nBrokerage == -1
								|| nFeeName1 == -1 || nFeeAmt1 == -1 || nFeeName2 == -1 || nFeeAmt2 == -1
								|| nFeeName3 == -1 || nFeeAmt3 == -1 || nFeeName4 == -1 || nFeeAmt4 == -1
								|| nFeeName5 == -1 || nFeeAmt5 == -1 || nFeeName6 == -1 || nFeeAmt6 == -1		
								|| nFeeName7 == -1 || nFeeAmt7 == -1 || nFeeName8 == -1 || nFeeAmt8 == -1
								|| nFeeName9 == -1 || nFeeAmt9 == -1 || nClientCodeLynx == -1 || nBloombergCode == -1 
								|| nSerialNo == -1 ) {
			return null;
		}
		
		// This order defines arrPosition in showCashTradingExcel: the header row, then the fields
		// in the order read there, with the settlement account, product code and serial no columns
		// last.
		int[] rst = { nHeaderRow, 
				nExportDate, 
				nTransactionType, 
				nTransactionCode, 
				nReferenceNumber,
				nTransactionDate, 
				nEffectiveDate, 
				nTradeDate, 
				nSettlementDate, 
				nClientCode,
				nClientName, 
				nDescription, 
				nStockCode, 				
				nStockName,
				nISINCode,
				nQty,
				nPrice,
				nCurrency, 
				nDebitAmount,
				nCreditAmount,
				nGrossConsideration,
				nBrokerage,
				nFeeName1,
				nFeeAmt1,
				nFeeName2,
				nFeeAmt2,
				nFeeName3,
				nFeeAmt3,
				nFeeName4,
				nFeeAmt4, 
				nFeeName5,
				nFeeAmt5, 
				nFeeName6, 
				nFeeAmt6, 
				nFeeName7,
				nFeeAmt7, 
				nFeeName8, 
				nFeeAmt8, 
				nFeeName9, 
				nFeeAmt9, 
				nClientCodeLynx,
				nBloombergCode,
				nSerialNo };
		return rst;
	}

	/**
	 * Writes the server log to a new .xls in the process's working directory, named with the
	 * current millisecond count, then passes its absolute path to BrowserLauncher.openURL. Log is
	 * enabled only by Confirm, so this runs after an import attempt.
	 */
	private void btnLog_actionPerformed(ActionEvent e) throws Exception {
		String sFileName = "Import_Cash_Trading_Log_Report_".concat(String.valueOf(new java.util.Date().getTime())).concat(".xls");
		FileOutputStream out = new FileOutputStream(sFileName);
		HSSFWorkbook wb = new HSSFWorkbook();

		setCursor(busyCursor);
		// The busy cursor covers only the server call, not building or writing the workbook.
		FXResultSet rst = ctData.logGet();
		setCursor(defaultCursor);

		populateInputSheet(wb, rst);
		wb.write(out);
		out.close();

		File file = new File(sFileName);
		BrowserLauncher.openURL(file.getAbsolutePath());
	}

	/**
	 * Builds a sheet named Log (the name passed through Helper.purifyExcelSheetName): a bordered,
	 * filled header row at row 0, then one row per log record. Columns 0 to 39 follow the
	 * preview's field order without the settlement account, product code and serial no columns,
	 * and columns 40 and 41 carry sModify and dtModify. The loop advances rst to its end.
	 */
	private void populateInputSheet(HSSFWorkbook wb, FXResultSet rst) throws Exception {
		HSSFCellStyle jpCellStyle, jpBHCellStyle, jpBCellStyle, jpHCellStyle;
		// ///////////////////////
		// 单元格样式 (CELL STYLE)
		// ///////////////////////

		HSSFFont jpFont = wb.createFont();
		jpFont.setFontHeightInPoints((short) 11);
		jpFont.setFontName("Arial");
		jpFont.setBoldweight((short) 4);

		HSSFFont jpHeaderFont = wb.createFont();
		jpHeaderFont.setFontHeightInPoints((short) 11);
		jpHeaderFont.setFontName("Arial Bold");
		jpHeaderFont.setBoldweight((short) 4);

		jpCellStyle = wb.createCellStyle();
		jpCellStyle.setFont(jpFont);
		jpCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		jpHCellStyle = wb.createCellStyle();
		jpHCellStyle.setFont(jpHeaderFont);
		jpHCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		jpBCellStyle = wb.createCellStyle();
		jpBCellStyle.setFont(jpFont);
		jpBCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		jpBHCellStyle = wb.createCellStyle();
		jpBHCellStyle.setFont(jpHeaderFont);
		jpBHCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		jpBHCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		jpBHCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		jpBHCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		jpBHCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		jpBHCellStyle.setFillForegroundColor((short) 55);
		jpBHCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

		HSSFSheet sh = wb.createSheet(Helper.purifyExcelSheetName("Log"));

		// Gives each of the 42 columns written below the same width.
		for (int i = 0; i < 42; ++i)
			sh.setColumnWidth((short) i, (short) 5500);

		HSSFRow row_01 = sh.createRow(0);
		Helper.createCellAndSetValue(row_01, (short) 0, jpBHCellStyle, "Message");
		Helper.createCellAndSetValue(row_01, (short) 1, jpBHCellStyle, "Export Date");
		Helper.createCellAndSetValue(row_01, (short) 2, jpBHCellStyle, "Transaction Type");
		Helper.createCellAndSetValue(row_01, (short) 3, jpBHCellStyle, "Transaction Code");
		Helper.createCellAndSetValue(row_01, (short) 4, jpBHCellStyle, "Reference Number");
		Helper.createCellAndSetValue(row_01, (short) 5, jpBHCellStyle, "Transaction Date");
		Helper.createCellAndSetValue(row_01, (short) 6, jpBHCellStyle, "Effective Date");
		Helper.createCellAndSetValue(row_01, (short) 7, jpBHCellStyle, "Trade Date");
		Helper.createCellAndSetValue(row_01, (short) 8, jpBHCellStyle, "Settlement Date");
		Helper.createCellAndSetValue(row_01, (short) 9, jpBHCellStyle, "Client Code");
		Helper.createCellAndSetValue(row_01, (short) 10, jpBHCellStyle, "Client Name");
		Helper.createCellAndSetValue(row_01, (short) 11, jpBHCellStyle, "Description");
		Helper.createCellAndSetValue(row_01, (short) 12, jpBHCellStyle, "Stock Code");
		Helper.createCellAndSetValue(row_01, (short) 13, jpBHCellStyle, "Stock Name");
		Helper.createCellAndSetValue(row_01, (short) 14, jpBHCellStyle, "ISIN Code");
		Helper.createCellAndSetValue(row_01, (short) 15, jpBHCellStyle, "Qty");
		Helper.createCellAndSetValue(row_01, (short) 16, jpBHCellStyle, "Price");
		Helper.createCellAndSetValue(row_01, (short) 17, jpBHCellStyle, "Currency");
		Helper.createCellAndSetValue(row_01, (short) 18, jpBHCellStyle, "Debit Amount");
		Helper.createCellAndSetValue(row_01, (short) 19, jpBHCellStyle, "Credit Amount");
		Helper.createCellAndSetValue(row_01, (short) 20, jpBHCellStyle, "Gross Consideration");
		Helper.createCellAndSetValue(row_01, (short) 21, jpBHCellStyle, "Brokerage");
		Helper.createCellAndSetValue(row_01, (short) 22, jpBHCellStyle, "Fee Name 1");
		Helper.createCellAndSetValue(row_01, (short) 23, jpBHCellStyle, "Fee Amt 1");
		Helper.createCellAndSetValue(row_01, (short) 24, jpBHCellStyle, "Fee Name 2");
		Helper.createCellAndSetValue(row_01, (short) 25, jpBHCellStyle, "Fee Amt 2");
		Helper.createCellAndSetValue(row_01, (short) 26, jpBHCellStyle, "Fee Name 3");
		Helper.createCellAndSetValue(row_01, (short) 27, jpBHCellStyle, "Fee Amt 3");
		Helper.createCellAndSetValue(row_01, (short) 28, jpBHCellStyle, "Fee Name 4");
		Helper.createCellAndSetValue(row_01, (short) 29, jpBHCellStyle, "Fee Amt 4");
		Helper.createCellAndSetValue(row_01, (short) 30, jpBHCellStyle, "Fee Name 5");
		Helper.createCellAndSetValue(row_01, (short) 31, jpBHCellStyle, "Fee Amt 5");
		Helper.createCellAndSetValue(row_01, (short) 32, jpBHCellStyle, "Fee Name 6");
		Helper.createCellAndSetValue(row_01, (short) 33, jpBHCellStyle, "Fee Amt 6");
		Helper.createCellAndSetValue(row_01, (short) 34, jpBHCellStyle, "Fee Name 7");
		Helper.createCellAndSetValue(row_01, (short) 35, jpBHCellStyle, "Fee Amt 7");
		Helper.createCellAndSetValue(row_01, (short) 36, jpBHCellStyle, "Fee Name 8");
		Helper.createCellAndSetValue(row_01, (short) 37, jpBHCellStyle, "Fee Amt 8");
		Helper.createCellAndSetValue(row_01, (short) 38, jpBHCellStyle, "Fee Name 9");
		Helper.createCellAndSetValue(row_01, (short) 39, jpBHCellStyle, "Fee Amt 9");
		Helper.createCellAndSetValue(row_01, (short) 40, jpBHCellStyle, "sModify");
		Helper.createCellAndSetValue(row_01, (short) 41, jpBHCellStyle, "dtModify");
		
		
		// nCurrentRow is incremented before use, so the first record goes to row 1, under the
		// header.
		int nCurrentRow = 0;
		HSSFRow row;

		while (rst.next()) {
			nCurrentRow++;
			row = sh.createRow(nCurrentRow);
			Helper.createCellAndSetValue(row, (short) 0, jpBCellStyle, rst.getString("sMessage"));
			Helper.createCellAndSetValue(row, (short) 1, jpBCellStyle, rst.getString("dtExportDate"));
			Helper.createCellAndSetValue(row, (short) 2, jpBCellStyle, rst.getString("sTransactionType"));
			Helper.createCellAndSetValue(row, (short) 3, jpBCellStyle, rst.getString("sTransactionCode"));
			Helper.createCellAndSetValue(row, (short) 4, jpBCellStyle, rst.getString("sReferenceNumber"));
			Helper.createCellAndSetValue(row, (short) 5, jpBCellStyle, rst.getString("dtTransactionDate"));
			Helper.createCellAndSetValue(row, (short) 6, jpBCellStyle, rst.getString("dtEffectiveDate"));
			Helper.createCellAndSetValue(row, (short) 7, jpBCellStyle, rst.getString("dtTradeDate"));
			Helper.createCellAndSetValue(row, (short) 8, jpBCellStyle, rst.getString("dtSettlementDate"));
			Helper.createCellAndSetValue(row, (short) 9, jpBCellStyle, rst.getString("sClientCode"));
			Helper.createCellAndSetValue(row, (short) 10, jpBCellStyle, rst.getString("sClientName"));
			Helper.createCellAndSetValue(row, (short) 11, jpBCellStyle, rst.getString("sDescription"));
			Helper.createCellAndSetValue(row, (short) 12, jpBCellStyle, rst.getString("sStockCode"));
			Helper.createCellAndSetValue(row, (short) 13, jpBCellStyle, rst.getString("sStockName"));
			Helper.createCellAndSetValue(row, (short) 14, jpBCellStyle, rst.getString("sISINCode"));
			Helper.createCellAndSetValue(row, (short) 15, jpBCellStyle, rst.getBigDecimal("bdQty"));
			Helper.createCellAndSetValue(row, (short) 16, jpBCellStyle, rst.getBigDecimal("bdPrice"));
			Helper.createCellAndSetValue(row, (short) 17, jpBCellStyle, rst.getString("sCurrency"));
			Helper.createCellAndSetValue(row, (short) 18, jpBCellStyle, rst.getBigDecimal("bdDebitAmount"));
			Helper.createCellAndSetValue(row, (short) 19, jpBCellStyle, rst.getBigDecimal("bdCreditAmount"));
			Helper.createCellAndSetValue(row, (short) 20, jpBCellStyle, rst.getBigDecimal("bdGrossConsideration"));
			Helper.createCellAndSetValue(row, (short) 21, jpBCellStyle, rst.getBigDecimal("bdBrokerage"));
			Helper.createCellAndSetValue(row, (short) 22, jpBCellStyle, rst.getString("sFeeName1"));
			Helper.createCellAndSetValue(row, (short) 23, jpBCellStyle, rst.getBigDecimal("bdFeeAmt1"));
			Helper.createCellAndSetValue(row, (short) 24, jpBCellStyle, rst.getString("sFeeName2"));
			Helper.createCellAndSetValue(row, (short) 25, jpBCellStyle, rst.getBigDecimal("bdFeeAmt2"));
			Helper.createCellAndSetValue(row, (short) 26, jpBCellStyle, rst.getString("sFeeName3"));
			Helper.createCellAndSetValue(row, (short) 27, jpBCellStyle, rst.getBigDecimal("bdFeeAmt3"));
			Helper.createCellAndSetValue(row, (short) 28, jpBCellStyle, rst.getString("sFeeName4"));
			Helper.createCellAndSetValue(row, (short) 29, jpBCellStyle, rst.getBigDecimal("bdFeeAmt4"));
			Helper.createCellAndSetValue(row, (short) 30, jpBCellStyle, rst.getString("sFeeName5"));
			Helper.createCellAndSetValue(row, (short) 31, jpBCellStyle, rst.getBigDecimal("bdFeeAmt5"));
			Helper.createCellAndSetValue(row, (short) 32, jpBCellStyle, rst.getString("sFeeName6"));
			Helper.createCellAndSetValue(row, (short) 33, jpBCellStyle, rst.getBigDecimal("bdFeeAmt6"));
			Helper.createCellAndSetValue(row, (short) 34, jpBCellStyle, rst.getString("sFeeName7"));
			Helper.createCellAndSetValue(row, (short) 35, jpBCellStyle, rst.getBigDecimal("bdFeeAmt7"));
			Helper.createCellAndSetValue(row, (short) 36, jpBCellStyle, rst.getString("sFeeName8"));
			Helper.createCellAndSetValue(row, (short) 37, jpBCellStyle, rst.getBigDecimal("bdFeeAmt8"));
			Helper.createCellAndSetValue(row, (short) 38, jpBCellStyle, rst.getString("sFeeName9"));
			Helper.createCellAndSetValue(row, (short) 39, jpBCellStyle, rst.getBigDecimal("bdFeeAmt9"));
			Helper.createCellAndSetValue(row, (short) 40, jpBCellStyle, rst.getString("sModify"));
			Helper.createCellAndSetValue(row, (short) 41, jpBCellStyle, rst.getString("dtModify"));
		}
	}

	/**
	 * Enables Log before asking, then imports. When importCashTrading returns true, the preview is
	 * replaced by the server log, with each record's outcome in Message. A declined or failed
	 * import returns early and leaves the preview unchanged.
	 */
	private void btnConfirm_actionPerformed(ActionEvent e) throws Exception {
		if (jrbCashTrading.isSelected()) { 
			btnLog.setEnabled(true);
			
			if (!importCashTrading())
				return;
			// rstLog is reassigned before the table is filled, so on the next paint the renderer
			// colours rows blue for success and red otherwise, provided the log has more than one
			// row.
			rstLog = ctData.logGet();
			
			// The array has one row per log record, and values go in by header name. The
			// settlement account and product code cells come from the log's sSettlementAccNo and
			// product code columns.
			Object[][] data = new Object[rstLog.size()][tblMdlData.getColumnCount() + 1];
			int j = 0;
			while (rstLog.next()) {
				data[j][tblData.getModelColumnIndex("Message")] = rstLog.getString("sMessage");
				data[j][tblData.getModelColumnIndex(HEADER_EXPORT_DATE)] = rstLog.getString("dtExportDate");
				data[j][tblData.getModelColumnIndex(HEADER_TRANSACTION_TYPE)] = rstLog.getString("sTransactionType");
				data[j][tblData.getModelColumnIndex(HEADER_TRANSACTION_CODE)] = rstLog.getString("sTransactionCode");
				data[j][tblData.getModelColumnIndex(HEADER_REFERENCE_NUMBER)] = rstLog.getString("sReferenceNumber");
				data[j][tblData.getModelColumnIndex(HEADER_TRANSACTION_DATE)] = rstLog.getString("dtTransactionDate");
				data[j][tblData.getModelColumnIndex(HEADER_EFFECTIVE_DATE)] = rstLog.getString("dtEffectiveDate");
				data[j][tblData.getModelColumnIndex(HEADER_TRADE_DATE)] = rstLog.getString("dtTradeDate");
				data[j][tblData.getModelColumnIndex(HEADER_SETTLEMENT_DATE)] = rstLog.getString("dtSettlementDate");
				data[j][tblData.getModelColumnIndex(HEADER_SETTLEMENT_AC_NO)] = rstLog.getString("sSettlementAccNo");
				data[j][tblData.getModelColumnIndex(HEADER_CLIENT_CODE)] = rstLog.getString("sClientCode");
				data[j][tblData.getModelColumnIndex(HEADER_CLIENT_NAME)] = rstLog.getString("sClientName");
				data[j][tblData.getModelColumnIndex(HEADER_DESCRIPTION)] = rstLog.getString("sDescription");
				data[j][tblData.getModelColumnIndex(HEADER_STOCK_CODE)] = rstLog.getString("sStockCode");
				data[j][tblData.getModelColumnIndex(HEADER_BLOOMBERG_CODE)] = rstLog.getString("sBloombergCode");
				data[j][tblData.getModelColumnIndex(HEADER_STOCK_NAME)] = rstLog.getString("sStockName");
				data[j][tblData.getModelColumnIndex(HEADER_ISIN_CODE)] = rstLog.getString("sISINCode");
				data[j][tblData.getModelColumnIndex(HEADER_QTY)] = rstLog.getBigDecimal("bdQty");
				data[j][tblData.getModelColumnIndex(HEADER_PRICE)] = rstLog.getBigDecimal("bdPrice");
				data[j][tblData.getModelColumnIndex(HEADER_CURRENCY)] = rstLog.getString("sCurrency");
				data[j][tblData.getModelColumnIndex(HEADER_DEBIT_AMOUNT)] = rstLog.getBigDecimal("bdDebitAmount");
				data[j][tblData.getModelColumnIndex(HEADER_CREDIT_AMOUNT)] = rstLog.getBigDecimal("bdCreditAmount");
				data[j][tblData.getModelColumnIndex(HEADER_GROSS_CONSIDERATION)] = rstLog.getBigDecimal("bdGrossConsideration");
				data[j][tblData.getModelColumnIndex(HEADER_BROKERAGE)] = rstLog.getBigDecimal("bdBrokerage");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_1)] = rstLog.getString("sFeeName1");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_1)] = rstLog.getBigDecimal("bdFeeAmt1");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_2)] = rstLog.getString("sFeeName2");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_2)] = rstLog.getBigDecimal("bdFeeAmt2");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_3)] = rstLog.getString("sFeeName3");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_3)] = rstLog.getBigDecimal("bdFeeAmt3");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_4)] = rstLog.getString("sFeeName4");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_4)] = rstLog.getBigDecimal("bdFeeAmt4");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_5)] = rstLog.getString("sFeeName5");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_5)] = rstLog.getBigDecimal("bdFeeAmt5");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_6)] = rstLog.getString("sFeeName6");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_6)] = rstLog.getBigDecimal("bdFeeAmt6");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_7)] = rstLog.getString("sFeeName7");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_7)] = rstLog.getBigDecimal("bdFeeAmt7");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_8)] = rstLog.getString("sFeeName8");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_8)] = rstLog.getBigDecimal("bdFeeAmt8");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_NAME_9)] = rstLog.getString("sFeeName9");
				data[j][tblData.getModelColumnIndex(HEADER_FEE_AMT_9)] = rstLog.getBigDecimal("bdFeeAmt9");
				j++;
			}

			tblMdlData.setData(data, null);
		}
	}

	/**
	 * Sends the previewed table rows to the server in batches of 20. It returns false when a batch
	 * is rejected, an exception occurs or the user declines the confirmation, and true otherwise.
	 */
	private boolean importCashTrading() {
		// The confirmation dialog comes before any server call, so declining sends nothing.
		try {
			if (JOptionPane.showConfirmDialog(this, "Are you sure to save trading data?", "Save trading data?",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				// Declining is reported as false, so the caller keeps the preview as it is.
				return false;
			}

			setCursor(busyCursor);

			// These lists have the same form as in showCashTradingExcel: a leading ";", then the
			// value plus ";" for each row. The entries at one position across all 42 lists belong
			// to one preview row.
			String sExportDates = ";";
			String sTransactionTypes = ";";
			String sTransactionCodes = ";";
			String sReferenceNumbers = ";";
			String sTransactionDates = ";";
			String sEffectiveDates = ";";
			String sTradeDates = ";";
			String sSettlementDates = ";";
			String sClientCodes = ";";
			String sClientNames = ";";
			String sDescriptions = ";";
			String sStockCodes = ";";
			String sStockNames = ";";
			String sISINCodes = ";";
			String sQtys = ";";
			String sPrices = ";";
			String sCurrencys = ";";
			String sDebitAmounts = ";";
			String sCreditAmounts = ";";
			String sGrossConsiderations = ";";
			String sBrokerages = ";";
			String sFeeName1s = ";";
			String sFeeAmt1s = ";";
			String sFeeName2s = ";";
			String sFeeAmt2s = ";";
			String sFeeName3s = ";";
			String sFeeAmt3s = ";";
			String sFeeName4s = ";";
			String sFeeAmt4s = ";";
			String sFeeName5s = ";";
			String sFeeAmt5s = ";";
			String sFeeName6s = ";";
			String sFeeAmt6s = ";";
			String sFeeName7s = ";";
			String sFeeAmt7s = ";";
			String sFeeName8s = ";";
			String sFeeAmt8s = ";";
			String sFeeName9s = ";";
			String sFeeAmt9s = ";";
			String sSerialNos = ";";
			String sSettlementAccNos = ";";
			String sBloombergSymbols = ";";

			// k starts at 1 because column 0 is Message. The positions follow the tblMdlData
			// header order, from export date at 1 to serial no at 42, with the settlement account
			// at 9 and the product code at 14.
			int k = 1;
			int nExportDatePos = k++;
			int nTransactionTypePos = k++; 
			int nTransactionCodePos = k++;
			int nReferenceNumberPos = k++;
			int nTransactionDatePos = k++;
			int nEffectiveDatePos = k++;
			int nTradeDatePos = k++;
			int nSettlementDatePos = k++;
			int nClientCodeLynxPos = k++;
			int nClientCodePos = k++;
			int nClientNamePos = k++;
			int nDescriptionPos = k++;
			int nStockCodePos = k++;
			int nBloombergCodePos = k++;
			int nStockNamePos = k++;
			int nISINCodePos = k++;
			int nQtyPos = k++;
			int nPricePos = k++;
			int nCurrencyPos = k++;
			int nDebitAmountPos = k++;
			int nCreditAmountPos = k++;
			int nGrossConsiderationPos = k++;
			int nBrokeragePos = k++;
			int nFeeName1Pos = k++;
			int nFeeAmt1Pos = k++;
			int nFeeName2Pos = k++;
			int nFeeAmt2Pos = k++;
			int nFeeName3Pos = k++;
			int nFeeAmt3Pos = k++;
			int nFeeName4Pos = k++;
			int nFeeAmt4Pos = k++;
			int nFeeName5Pos = k++;
			int nFeeAmt5Pos = k++;
			int nFeeName6Pos = k++;
			int nFeeAmt6Pos = k++;
			int nFeeName7Pos = k++;
			int nFeeAmt7Pos = k++;
			int nFeeName8Pos = k++;
			int nFeeAmt8Pos = k++;
			int nFeeName9Pos = k++;
			int nFeeAmt9Pos = k++;
			int nSerialNoPos = k++;

			boolean bError = false;
			String sError = "";
			int nRowCount = 0;
			int nSuccessCount = 0;
			// i counts every table row, including the rows skipped below, so batches are cut at
			// table rows 20, 40 and so on. Example: 45 filled rows send batches after rows 20 and
			// 40, and the last 5 rows go in the final call.
			for (int i = 0; i < tblMdlData.getRowCount(); ++i) {	
				Object obj = tblMdlData.getValueAt(i, 1);
				// Rows with no value in the export date column are skipped, including the all-null
				// rows the preview array may hold.
				if (obj == null || obj.equals(""))
					continue;
				java.sql.Date sExportDate;
				try {
					// A value that is not a java.util.Date, or a null, makes the conversion throw;
					// the exception is caught here, and the date is sent as an empty entry.
					sExportDate = new java.sql.Date(((java.util.Date) tblMdlData.getValueAt(i, nExportDatePos)).getTime());
				} catch (Exception ex) {
					sExportDate = null;
				}
				
				// Null text becomes an empty string, so String.valueOf below writes an empty entry
				// instead of the text null.
				String sTransactionType = ((String) tblMdlData.getValueAt(i, nTransactionTypePos)) == null ? "": (String) tblMdlData.getValueAt(i, nTransactionTypePos);
				String sTransactionCode = ((String) tblMdlData.getValueAt(i, nTransactionCodePos)) == null ? "": (String) tblMdlData.getValueAt(i, nTransactionCodePos);
				String sReferenceNumber = ((String) tblMdlData.getValueAt(i, nReferenceNumberPos)) == null ? "": (String) tblMdlData.getValueAt(i, nReferenceNumberPos);
				String sClientName = ((String) tblMdlData.getValueAt(i, nClientNamePos)) == null ? "": (String) tblMdlData.getValueAt(i, nClientNamePos);
				
				java.sql.Date sTransactionDate;
				try {
					sTransactionDate = new java.sql.Date(((java.util.Date) tblMdlData.getValueAt(i, nTransactionDatePos)).getTime());
				} catch (Exception ex) {
					sTransactionDate = null;
				}
				
				java.sql.Date sEffectiveDate;
				try {
					sEffectiveDate = new java.sql.Date(((java.util.Date) tblMdlData.getValueAt(i, nEffectiveDatePos)).getTime());
				} catch (Exception ex) {
					sEffectiveDate = null;
				}
				
				java.sql.Date sTradeDate;
				try {
					sTradeDate = new java.sql.Date(((java.util.Date) tblMdlData.getValueAt(i, nTradeDatePos)).getTime());
				} catch (Exception ex) {
					sTradeDate = null;
				}
				
				java.sql.Date sSettlementDate;
				try {
					sSettlementDate = new java.sql.Date(((java.util.Date) tblMdlData.getValueAt(i, nSettlementDatePos)).getTime());
				} catch (Exception ex) {
					// A settlement date that cannot be read falls back to the effective date,
					// which may itself be null.
					sSettlementDate = sEffectiveDate;
				}
				
				String sClientCode = ((String) tblMdlData.getValueAt(i, nClientCodePos)) == null ? "": (String) tblMdlData.getValueAt(i, nClientCodePos);
				String sSettlementAccNo = ((String) tblMdlData.getValueAt(i, nClientCodeLynxPos)) == null ? "": (String) tblMdlData.getValueAt(i, nClientCodeLynxPos);
				String sDescription = ((String) tblMdlData.getValueAt(i, nDescriptionPos)) == null ? "": (String) tblMdlData.getValueAt(i, nDescriptionPos);
				String sStockCode = ((String) tblMdlData.getValueAt(i, nStockCodePos)) == null ? "": (String) tblMdlData.getValueAt(i, nStockCodePos);
				String sBloombergSymbol = ((String) tblMdlData.getValueAt(i, nBloombergCodePos)) == null ? "": (String) tblMdlData.getValueAt(i, nBloombergCodePos);
				String sStockName = ((String) tblMdlData.getValueAt(i, nStockNamePos)) == null ? "": (String) tblMdlData.getValueAt(i, nStockNamePos);
				String sISINCode = ((String) tblMdlData.getValueAt(i, nISINCodePos)) == null ? "": (String) tblMdlData.getValueAt(i, nISINCodePos);
				// Numeric fields are sent through toString, so each of these except the nine fee
				// amounts must be present in the row. A blank fee amount is sent as an empty value.
				BigDecimal sQty = (BigDecimal) tblMdlData.getValueAt(i, nQtyPos);
				BigDecimal sPrice = (BigDecimal) tblMdlData.getValueAt(i, nPricePos);
				String sCurrency = ((String) tblMdlData.getValueAt(i, nCurrencyPos)) == null ? "" : (String) tblMdlData.getValueAt(i, nCurrencyPos);
				BigDecimal sDebitAmount = (BigDecimal) tblMdlData.getValueAt(i, nDebitAmountPos);
				BigDecimal sCreditAmount = (BigDecimal) tblMdlData.getValueAt(i, nCreditAmountPos);
				BigDecimal sGrossConsideration = (BigDecimal) tblMdlData.getValueAt(i, nGrossConsiderationPos);
				BigDecimal sBrokerage = (BigDecimal) tblMdlData.getValueAt(i, nBrokeragePos);
				String sFeeName1 = ((String) tblMdlData.getValueAt(i, nFeeName1Pos)) == null ? "" : (String) tblMdlData.getValueAt(i, nFeeName1Pos);
				BigDecimal sFeeAmt1 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt1Pos);
				String sFeeName2 = ((String) tblMdlData.getValueAt(i, nFeeName2Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName2Pos);
				BigDecimal sFeeAmt2 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt2Pos);
				String sFeeName3 = ((String) tblMdlData.getValueAt(i, nFeeName3Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName3Pos);
				BigDecimal sFeeAmt3 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt3Pos);
				String sFeeName4 = ((String) tblMdlData.getValueAt(i, nFeeName4Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName4Pos);
				BigDecimal sFeeAmt4 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt4Pos);
				String sFeeName5 = ((String) tblMdlData.getValueAt(i, nFeeName5Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName5Pos);
				BigDecimal sFeeAmt5 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt5Pos);
				String sFeeName6 = ((String) tblMdlData.getValueAt(i, nFeeName6Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName6Pos);
				BigDecimal sFeeAmt6 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt6Pos);
				String sFeeName7 = ((String) tblMdlData.getValueAt(i, nFeeName7Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName7Pos);
				BigDecimal sFeeAmt7 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt7Pos);
				String sFeeName8 = ((String) tblMdlData.getValueAt(i, nFeeName8Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName8Pos);
				BigDecimal sFeeAmt8 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt8Pos);
				String sFeeName9 = ((String) tblMdlData.getValueAt(i, nFeeName9Pos)) == null ? "": (String) tblMdlData.getValueAt(i, nFeeName9Pos);
				BigDecimal sFeeAmt9 = (BigDecimal) tblMdlData.getValueAt(i, nFeeAmt9Pos);
				String sSerialNo = ((String) tblMdlData.getValueAt(i, nSerialNoPos)) == null ? "": (String) tblMdlData.getValueAt(i, nSerialNoPos);

				// A null date adds only the separator, which leaves an empty entry at that
				// position.
				sExportDates = sExportDates.concat((sExportDate == null) ? ";": sExportDate.toString().concat(";"));
				sTransactionTypes = sTransactionTypes.concat(String.valueOf(sTransactionType)).concat(";");
				sTransactionCodes = sTransactionCodes.concat(String.valueOf(sTransactionCode)).concat(";");
				sReferenceNumbers = sReferenceNumbers.concat(String.valueOf(sReferenceNumber)).concat(";");
				sTransactionDates = sTransactionDates.concat((sTransactionDate == null) ? ";": sTransactionDate.toString().concat(";"));
				sEffectiveDates = sEffectiveDates.concat((sEffectiveDate == null) ? ";": sEffectiveDate.toString().concat(";"));
				sTradeDates = sTradeDates.concat((sTradeDate == null) ? ";": sTradeDate.toString().concat(";"));
				sSettlementDates = sSettlementDates.concat((sSettlementDate == null) ? ";": sSettlementDate.toString().concat(";"));
				sClientCodes = sClientCodes.concat(String.valueOf(sClientCode)).concat(";");
				sClientNames = sClientNames.concat(String.valueOf(sClientName)).concat(";");
				sDescriptions = sDescriptions.concat(String.valueOf(sDescription)).concat(";");
				sStockCodes = sStockCodes.concat(String.valueOf(sStockCode)).concat(";");
				sStockNames = sStockNames.concat(String.valueOf(sStockName)).concat(";");
				sISINCodes = sISINCodes.concat(String.valueOf(sISINCode)).concat(";");
				sQtys = sQtys.concat(sQty.toString().concat(";"));
				sPrices = sPrices.concat(sPrice.toString().concat(";"));
				sCurrencys = sCurrencys.concat(String.valueOf(sCurrency)).concat(";");
				sDebitAmounts = sDebitAmounts.concat(sDebitAmount.toString().concat(";"));
				sCreditAmounts = sCreditAmounts.concat(sCreditAmount.toString().concat(";"));
				sGrossConsiderations = sGrossConsiderations.concat(sGrossConsideration.toString().concat(";"));
				sBrokerages = sBrokerages.concat(sBrokerage.toString().concat(";"));
				sFeeName1s = sFeeName1s.concat(String.valueOf(sFeeName1)).concat(";");
				sFeeAmt1s = sFeeAmt1s.concat((sFeeAmt1 == null) ? ";" : sFeeAmt1.toString().concat(";"));
				sFeeName2s = sFeeName2s.concat(String.valueOf(sFeeName2)).concat(";");
				sFeeAmt2s = sFeeAmt2s.concat((sFeeAmt2 == null) ? ";" : sFeeAmt2.toString().concat(";"));
				sFeeName3s = sFeeName3s.concat(String.valueOf(sFeeName3)).concat(";");
				sFeeAmt3s = sFeeAmt3s.concat((sFeeAmt3 == null) ? ";" : sFeeAmt3.toString().concat(";"));
				sFeeName4s = sFeeName4s.concat(String.valueOf(sFeeName4)).concat(";");
				sFeeAmt4s = sFeeAmt4s.concat((sFeeAmt4 == null) ? ";" : sFeeAmt4.toString().concat(";"));
				sFeeName5s = sFeeName5s.concat(String.valueOf(sFeeName5)).concat(";");
				sFeeAmt5s = sFeeAmt5s.concat((sFeeAmt5 == null) ? ";" : sFeeAmt5.toString().concat(";"));
				sFeeName6s = sFeeName6s.concat(String.valueOf(sFeeName6)).concat(";");
				sFeeAmt6s = sFeeAmt6s.concat((sFeeAmt6 == null) ? ";" : sFeeAmt6.toString().concat(";"));
				sFeeName7s = sFeeName7s.concat(String.valueOf(sFeeName7)).concat(";");
				sFeeAmt7s = sFeeAmt7s.concat((sFeeAmt7 == null) ? ";" : sFeeAmt7.toString().concat(";"));
				sFeeName8s = sFeeName8s.concat(String.valueOf(sFeeName8)).concat(";");
				sFeeAmt8s = sFeeAmt8s.concat((sFeeAmt8 == null) ? ";" : sFeeAmt8.toString().concat(";"));
				sFeeName9s = sFeeName9s.concat(String.valueOf(sFeeName9)).concat(";");
				sFeeAmt9s = sFeeAmt9s.concat((sFeeAmt9 == null) ? ";" : sFeeAmt9.toString().concat(";"));
				// Serial no, settlement account and product code were turned from null to empty
				// text above, so the toString calls here cannot meet a null.
				sSerialNos = sSerialNos.concat(sSerialNo.toString().concat(";"));
				sSettlementAccNos = sSettlementAccNos.concat(sSettlementAccNo.toString().concat(";"));
				sBloombergSymbols = sBloombergSymbols.concat(sBloombergSymbol.toString().concat(";"));

				// Every 20th table row sends the lists built so far and then resets them, so no
				// request carries more than 20 rows.
				if ((i + 1) % 20 == 0) {
					FXResultSet rst = ctData.cashTradingImport(controlMgr.getSessionID(), sExportDates,
							sTransactionTypes, sTransactionCodes, sReferenceNumbers, sTransactionDates, sEffectiveDates,
							sTradeDates, sSettlementDates, sClientCodes, sClientNames, sDescriptions, sStockCodes,
							sStockNames, sISINCodes, sQtys, sPrices, sCurrencys, sDebitAmounts, sCreditAmounts,
							sGrossConsiderations, sBrokerages, sFeeName1s, sFeeAmt1s, sFeeName2s, sFeeAmt2s,
							sFeeName3s, sFeeAmt3s, sFeeName4s, sFeeAmt4s, sFeeName5s, sFeeAmt5s, sFeeName6s,
							sFeeAmt6s, sFeeName7s, sFeeAmt7s, sFeeName8s, sFeeAmt8s, sFeeName9s, sFeeAmt9s, sSerialNos, sSettlementAccNos, sBloombergSymbols);

					// Only the first result row is read; its bSuccess, nRow and sResult give the
					// outcome of the whole batch.
					rst.next();
					// A rejected batch stops the import at once. The message reports only the
					// nSuccessCount summed from earlier accepted batches.
					if (rst.getInt("bSuccess") != 1) {
						bError = true;
						sError = "Error in row "+ rst.getInt("nRow")+ ", "
								+ rst.getString("sResult")
								+ "\n Only "+ nSuccessCount+ " rows are imported, please check the log file for the import status";
						setCursor(defaultCursor);
						JOptionPane.showMessageDialog(this, sError, "Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}

					// nSuccessCount adds the server's count for each accepted batch, and both the
					// error and the success messages show it.
					nRowCount = nRowCount + 20;
					nSuccessCount = nSuccessCount+ rst.getInt("nSuccessCount");
					// Confirm is disabled after the first accepted batch, so after a later failure
					// the same preview cannot be sent again by clicking Confirm.
					btnConfirm.setEnabled(false);
					
					// Each list goes back to ";" for the next batch. sExportDates equal to ";" is
					// also the test below for whether a trailing partial batch is left.
					sExportDates = ";";
					sTransactionTypes = ";";
					sTransactionCodes = ";";
					sReferenceNumbers = ";";
					sTransactionDates = ";";
					sEffectiveDates = ";";
					sTradeDates = ";";
					sSettlementDates = ";";
					sClientCodes = ";";
					sClientNames = ";";
					sDescriptions = ";";
					sStockCodes = ";";
					sStockNames = ";";
					sISINCodes = ";";
					sQtys = ";";
					sPrices = ";";
					sCurrencys = ";";
					sDebitAmounts = ";";
					sCreditAmounts = ";";
					sGrossConsiderations = ";";
					sBrokerages = ";";
					sFeeName1s = ";";
					sFeeAmt1s = ";";
					sFeeName2s = ";";
					sFeeAmt2s = ";";
					sFeeName3s = ";";
					sFeeAmt3s = ";";
					sFeeName4s = ";";
					sFeeAmt4s = ";";
					sFeeName5s = ";";
					sFeeAmt5s = ";";
					sFeeName6s = ";";
					sFeeAmt6s = ";";
					sFeeName7s = ";";
					sFeeAmt7s = ";";
					sFeeName8s = ";";
					sFeeAmt8s = ";";
					sFeeName9s = ";";
					sFeeAmt9s = ";";
					sSerialNos = ";";
					sSettlementAccNos = ";";
					sBloombergSymbols = ";";
				}

			}

			if (bError) {
				setCursor(defaultCursor);
				return true;
			}
			
			// When the last row closed a batch, nothing is left to send, and the method returns
			// true without a summary dialog. Example: 40 rows send two full batches and end here.
			if (sExportDates.equals(";")) {
				setCursor(defaultCursor);
				return true;
			}

			// Sends the rows left after the last full batch, between 1 and 19 table rows.
			FXResultSet rst = ctData.cashTradingImport(controlMgr.getSessionID(), sExportDates, sTransactionTypes, sTransactionCodes, 
					sReferenceNumbers, sTransactionDates, sEffectiveDates, sTradeDates, sSettlementDates, 
					sClientCodes, sClientNames, sDescriptions, sStockCodes, sStockNames, 
					sISINCodes, sQtys, sPrices, sCurrencys, sDebitAmounts, 
					sCreditAmounts, sGrossConsiderations, sBrokerages, sFeeName1s, sFeeAmt1s, 
					sFeeName2s, sFeeAmt2s, sFeeName3s, sFeeAmt3s, sFeeName4s, 
					sFeeAmt4s, sFeeName5s, sFeeAmt5s, sFeeName6s, sFeeAmt6s, 
					sFeeName7s, sFeeAmt7s, sFeeName8s, sFeeAmt8s, sFeeName9s, 
					sFeeAmt9s, sSerialNos, sSettlementAccNos, sBloombergSymbols);
			rst.next();
			setCursor(defaultCursor);

			// The summary adds this batch's nSuccessCount to the total from earlier batches.
			if (rst.getInt("bSuccess") == 1) {
				nSuccessCount = nSuccessCount + rst.getInt("nSuccessCount");
				String sSuccess = rst.getString("sResult") + ", " + nSuccessCount + " rows are imported.";
				JOptionPane.showMessageDialog(this, sSuccess);
				btnConfirm.setEnabled(false);
				return true;
			} else {
				sError = "Error in row " + rst.getInt("nRow") + ", " + rst.getString("sResult")+ "\n Only "+ nSuccessCount
								+ " rows are imported, please check the log file for the import status";
				
				JOptionPane.showMessageDialog(this, sError, "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (Throwable err) {
			// Any Throwable is shown and logged, after which the method returns false. This covers
			// a ClassCastException from the casts above and a NullPointerException from a null
			// numeric cell.
			Helper.error(this, "Error importing from excel", err, log);
		}

		return false;
	}

	/**
	 * Discards the preview and any stored rows, then closes the dialog holding this panel through
	 * Helper.disposeParentDialog.
	 */
	private void btnCancel_actionPerformed(ActionEvent e) {
		bValid = false;
		ctData = new CTData();
		jtfFile.setText("");
		tblMdlData.setData((Object[][]) null, null);
		tblMdlMessage.setData((Object[][]) null, null);
		Helper.disposeParentDialog(this);
	}

	////////////////////////////////////////////////////////////////////////////
	/// Customer Defined Function (...)
	////////////////////////////////////////////////////////////////////////////
	
	public class CTData {
		/**
		 * Keys of the per-row property map. They repeat the outer header texts but are used only
		 * inside CTData, so changing one affects only put and its getter. CTData also carries the
		 * three server requests this panel makes.
		 */
		private String PROPERTY_EXPORT_DATE = "Export Date";
		private String PROPERTY_TRANSACTION_TYPE = "Transaction type";
		private String PROPERTY_TRANSACTION_CODE = "Transaction Code";
		private String PROPERTY_REFERENCE_NUMBER = "Reference Number";
		private String PROPERTY_TRANSACTION_DATE = "Transaction Date";
		private String PROPERTY_EFFECTIVE_DATE = "Effective Date";
		private String PROPERTY_TRADE_DATE = "Trade Date";
		private String PROPERTY_SETTLEMENT_DATE = "Settlement Date";
		private String PROPERTY_CLIENT_CODE = "Client Code";
		private String PROPERTY_CLIENT_NAME = "Client Name";
		private String PROPERTY_DESCRIPTION = "Description";		
		private String PROPERTY_STOCK_CODE = "Stock Code";
		private String PROPERTY_STOCK_NAME = "Stock Name";
		private String PROPERTY_ISIN_CODE = "ISIN Code";
		private String PROPERTY_QTY = "Qty";
		private String PROPERTY_PRICE = "Price";
		private String PROPERTY_CURRENCY = "Currency";
		private String PROPERTY_DEBIT_AMOUNT = "Debit Amount";
		private String PROPERTY_CREDIT_AMOUNT = "Credit Amount";
		private String PROPERTY_GROSS_CONSIDERATION = "Gross Consideration";
		private String PROPERTY_BROKERAGE = "Brokerage";
		private String PROPERTY_FEE_NAME_1 = "Fee Name 1";
		private String PROPERTY_FEE_AMT_1 = "Fee Amt 1";
		private String PROPERTY_FEE_NAME_2 = "Fee Name 2";
		private String PROPERTY_FEE_AMT_2 = "Fee Amt 2";
		private String PROPERTY_FEE_NAME_3 = "Fee Name 3";
		private String PROPERTY_FEE_AMT_3 = "Fee Amt 3";
		private String PROPERTY_FEE_NAME_4 = "Fee Name 4";
		private String PROPERTY_FEE_AMT_4 = "Fee Amt 4";
		private String PROPERTY_FEE_NAME_5 = "Fee Name 5";
		private String PROPERTY_FEE_AMT_5 = "Fee Amt 5";
		private String PROPERTY_FEE_NAME_6 = "Fee Name 6";
		private String PROPERTY_FEE_AMT_6 = "Fee Amt 6";
		private String PROPERTY_FEE_NAME_7 = "Fee Name 7";
		private String PROPERTY_FEE_AMT_7 = "Fee Amt 7";
		private String PROPERTY_FEE_NAME_8 = "Fee Name 8";
		private String PROPERTY_FEE_AMT_8 = "Fee Amt 8";
		private String PROPERTY_FEE_NAME_9 = "Fee Name 9";
		private String PROPERTY_FEE_AMT_9 = "Fee Amt 9";
		private String PROPERTY_SERIAL_NO = "Serial No.";
		private String PROPERTY_SETTLEMENT_ACC_NO = "Client Code Lynx";
		private String PROPERTY_BLOOMBERG_CODE = "Bloomberg Code";
		
		/**
		 * Maps each transaction code to that row's property map, and put replaces any earlier
		 * entry with the same code. The inner map is a raw HashMap, so each getter casts the value
		 * it reads.
		 */
		private HashMap<String, HashMap> hmData = new HashMap<String, HashMap>();

		/**
		 * Each getter looks up a row by transaction code and casts one property. For an unknown
		 * code, hmData.get returns null and the getter throws NullPointerException;
		 * showCashTradingExcel calls them only with a code it has just stored.
		 */
		public java.util.Date getExportDate(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (java.util.Date) hmPropery.get(PROPERTY_EXPORT_DATE);
		}

		public String getTransactionType(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_TRANSACTION_TYPE);
		}
		
		public String getTransactionCode(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_TRANSACTION_CODE);
		}

		public String getReferenceNumber(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_REFERENCE_NUMBER);
		}

		public java.util.Date getTransactionDate(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (java.util.Date) hmPropery.get(PROPERTY_TRANSACTION_DATE);
		}

		public java.util.Date getEffectiveDate(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (java.util.Date) hmPropery.get(PROPERTY_EFFECTIVE_DATE);
		}

		public java.util.Date getTradeDate(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (java.util.Date) hmPropery.get(PROPERTY_TRADE_DATE);
		}

		public java.util.Date getSettlementDate(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (java.util.Date) hmPropery.get(PROPERTY_SETTLEMENT_DATE);
		}

		public String getClientCode(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_CLIENT_CODE);
		}

		public String getClientName(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_CLIENT_NAME);
		}

		public String getDescription(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_DESCRIPTION);
		}

		public String getStockCode(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_STOCK_CODE);
		}

		public String getStockName(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_STOCK_NAME);
		}

		public String getISINCode(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_ISIN_CODE);
		}

		/**
		 * Amount getters return the BigDecimal exactly as showCashTradingExcel parsed it from the
		 * cell text, with no rounding or rescaling.
		 */
		public BigDecimal getQty(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_QTY);
		}

		public BigDecimal getPrice(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_PRICE);
		}

		public String getCurrency(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_CURRENCY);
		}

		public BigDecimal getDebitAmount(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_DEBIT_AMOUNT);
		}

		public BigDecimal getCreditAmount(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_CREDIT_AMOUNT);
		}

		public BigDecimal getGrossConsideration(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_GROSS_CONSIDERATION);
		}

		public BigDecimal getBrokerage(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_BROKERAGE);
		}

		/**
		 * Fee getters come in nine numbered name and amount pairs. Either value may be null when
		 * its cell was absent or could not be read.
		 */
		public String getFeeName1(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_1);
		}

		public BigDecimal getFeeAmt1(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_1);
		}

		public String getFeeName2(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_2);
		}

		public BigDecimal getFeeAmt2(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_2);
		}

		public String getFeeName3(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_3);
		}

		public BigDecimal getFeeAmt3(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_3);
		}

		public String getFeeName4(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_4);
		}

		public BigDecimal getFeeAmt4(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_4);
		}

		public String getFeeName5(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_5);
		}

		public BigDecimal getFeeAmt5(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_5);
		}

		public String getFeeName6(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_6);
		}

		public BigDecimal getFeeAmt6(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_6);
		}
		
		public String getFeeName7(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_7);
		}

		public BigDecimal getFeeAmt7(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_7);
		}
		
		public String getFeeName8(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_8);
		}

		public BigDecimal getFeeAmt8(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_8);
		}
		
		public String getFeeName9(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_FEE_NAME_9);
		}

		public BigDecimal getFeeAmt9(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (BigDecimal) hmPropery.get(PROPERTY_FEE_AMT_9);
		}
		
		/**
		 * Returns empty text rather than null when the cell was absent, because
		 * showCashTradingExcel defaults the serial no before put.
		 */
		public String getSerialNo(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_SERIAL_NO);
		} 
		
		/**
		 * Returns the value read from the HEADER_SETTLEMENT_AC_NO column.
		 */
		public String getSettlementAccNo(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_SETTLEMENT_ACC_NO);
		}
		
		public String getBloombergCode(String sTransactionCode) {
			HashMap hmPropery = hmData.get(sTransactionCode);
			return (String) hmPropery.get(PROPERTY_BLOOMBERG_CODE);
		}
		
		/**
		 * Stores one row's 42 values under its transaction code. The argument order matters: fee
		 * names and amounts alternate, and the last three are serial no, settlement account and
		 * product code, the order in which showCashTradingExcel passes them.
		 */
		public void put(java.util.Date dtExportDate, String sTransactionType, String sTransactionCode, String sReferenceNumber,
						java.util.Date dtTransactionDate, java.util.Date dtEffectiveDate, java.util.Date dtTradeDate, java.util.Date dtSettlementDate, String sClientCode,
						String sClientName, String sDescription, String sStockCode, String sStockName, String sISINCode,
						BigDecimal bdQty, BigDecimal bdPrice, String sCurrency, BigDecimal bdDebitAmount, BigDecimal bdCreditAmount,
						BigDecimal bdGrossConsideration, BigDecimal bdBrokerage, String sFeeName1, BigDecimal bdFeeAmt1,
						String sFeeName2, BigDecimal bdFeeAmt2, String sFeeName3, BigDecimal bdFeeAmt3, String sFeeName4,
						BigDecimal bdFeeAmt4, String sFeeName5, BigDecimal bdFeeAmt5, String sFeeName6, BigDecimal bdFeeAmt6,
						String sFeeName7, BigDecimal bdFeeAmt7, String sFeeName8, BigDecimal bdFeeAmt8, String sFeeName9,
						BigDecimal bdFeeAmt9, String sSerialNo, String sSettlementAccNo, String sBloombergCode 
						) {
			HashMap<String, Object> hmProperty = new HashMap<String, Object>();
			hmProperty.put(PROPERTY_EXPORT_DATE, dtExportDate);
			hmProperty.put(PROPERTY_TRANSACTION_TYPE, sTransactionType);
			hmProperty.put(PROPERTY_TRANSACTION_CODE, sTransactionCode);
			hmProperty.put(PROPERTY_REFERENCE_NUMBER, sReferenceNumber);
			hmProperty.put(PROPERTY_TRANSACTION_DATE, dtTransactionDate);			
			hmProperty.put(PROPERTY_EFFECTIVE_DATE, dtEffectiveDate);
			hmProperty.put(PROPERTY_TRADE_DATE, dtTradeDate);
			hmProperty.put(PROPERTY_SETTLEMENT_DATE, dtSettlementDate);
			hmProperty.put(PROPERTY_CLIENT_CODE, sClientCode);
			hmProperty.put(PROPERTY_CLIENT_NAME, sClientName);
			hmProperty.put(PROPERTY_DESCRIPTION, sDescription);
			hmProperty.put(PROPERTY_STOCK_CODE, sStockCode);
			hmProperty.put(PROPERTY_STOCK_NAME, sStockName);
			hmProperty.put(PROPERTY_ISIN_CODE, sISINCode);
			hmProperty.put(PROPERTY_QTY, bdQty);
			hmProperty.put(PROPERTY_PRICE, bdPrice);
			hmProperty.put(PROPERTY_CURRENCY, sCurrency);
			hmProperty.put(PROPERTY_DEBIT_AMOUNT, bdDebitAmount);
			hmProperty.put(PROPERTY_CREDIT_AMOUNT, bdCreditAmount);
			hmProperty.put(PROPERTY_GROSS_CONSIDERATION, bdGrossConsideration);
			hmProperty.put(PROPERTY_BROKERAGE, bdBrokerage);
			hmProperty.put(PROPERTY_FEE_NAME_1, sFeeName1);
			hmProperty.put(PROPERTY_FEE_AMT_1, bdFeeAmt1);
			hmProperty.put(PROPERTY_FEE_NAME_2, sFeeName2);
			hmProperty.put(PROPERTY_FEE_AMT_2, bdFeeAmt2);
			hmProperty.put(PROPERTY_FEE_NAME_3, sFeeName3);
			hmProperty.put(PROPERTY_FEE_AMT_3, bdFeeAmt3);
			hmProperty.put(PROPERTY_FEE_NAME_4, sFeeName4);
			hmProperty.put(PROPERTY_FEE_AMT_4, bdFeeAmt4);
			hmProperty.put(PROPERTY_FEE_NAME_5, sFeeName5);
			hmProperty.put(PROPERTY_FEE_AMT_5, bdFeeAmt5);
			hmProperty.put(PROPERTY_FEE_NAME_6, sFeeName6);
			hmProperty.put(PROPERTY_FEE_AMT_6, bdFeeAmt6);
			hmProperty.put(PROPERTY_FEE_NAME_7, sFeeName7);
			hmProperty.put(PROPERTY_FEE_AMT_7, bdFeeAmt7);
			hmProperty.put(PROPERTY_FEE_NAME_8, sFeeName8);
			hmProperty.put(PROPERTY_FEE_AMT_8, bdFeeAmt8);
			hmProperty.put(PROPERTY_FEE_NAME_9, sFeeName9);
			hmProperty.put(PROPERTY_FEE_AMT_9, bdFeeAmt9);
			hmProperty.put(PROPERTY_SERIAL_NO, sSerialNo);
			hmProperty.put(PROPERTY_SETTLEMENT_ACC_NO, sSettlementAccNo);
			hmProperty.put(PROPERTY_BLOOMBERG_CODE, sBloombergCode);
			hmData.put(sTransactionCode, hmProperty);
		}

		/**
		 * True when no row has been stored since this CTData was created.
		 */
		public boolean isEmpty() {
			return hmData.isEmpty();
		}

		/**
		 * Tests whether the given string is a key of hmData, and those keys are transaction codes.
		 */
		public boolean containProduct(String sProductCode) {
			return hmData.containsKey(sProductCode);
		}

		/**
		 * Asks the server to verify the locally accepted rows with eight semicolon-joined lists,
		 * appended in a fixed order. showCashTradingExcel reads per-row flags from the reply
		 * (bClientCode, bProductCode, bTransactionCode, bCheckCurrencyAcc, bSettlementAmountPass)
		 * together with sRow, the sheet index.
		 */
		public FXResultSet checkImport(String sSessionID, String sClientCodes, String sISINCodes, String sRows,
				String sTransactionCodes, String sCurrencys, String sSettlementAccNos, String sBloombergSymbols, String sSettlementAmounts) throws IOException,
				ExtendException {
			RequestCmd cmd = new RequestCmd("dbo.spCashTradingDataCheck", 2);

			cmd.append(sClientCodes);
			cmd.append(sISINCodes);
			cmd.append(sRows);
			cmd.append(sTransactionCodes);
			cmd.append(sCurrencys);
			cmd.append(sSettlementAccNos);
			cmd.append(sBloombergSymbols);
			cmd.append(sSettlementAmounts);
			// Prints the full command text, including client codes and settlement amounts, to
			// standard output.
			System.out.println(cmd.getAbsoluteCmd());

			return (FXResultSet) controlMgr.sendRequestReply(cmd);
		}

		/**
		 * Sends one batch to the import procedure. The append order differs from the parameter
		 * order: settlement accounts follow the settlement dates, product codes follow the stock
		 * codes, and serial nos come last. This matches the preview column order, and appends set
		 * the argument order of the request, so moving one changes which list lands in which
		 * argument.
		 */
		public FXResultSet cashTradingImport(String sSessionID, String sExportDates, String sTransactionTypes, 
				String sTransactionCodes, String sReferenceNumbers, String sTransactionDates, String sEffectiveDates,
				String sTradeDates, String sSettlementDates, String sClientCodes, String sClientNames, String sDescriptions,
				String sStockCodes, String sStockNames, String sISINCodes, String sQtys, String sPrices, String sCurrencys,
				String sDebitAmounts, String sCreditAmounts, String sGrossConsiderations, String sBrokerages, String sFeeName1s,
				String sFeeAmt1s, String sFeeName2s, String sFeeAmt2s, String sFeeName3s, String sFeeAmt3s, 
				String sFeeName4s, String sFeeAmt4s, String sFeeName5s, String sFeeAmt5s, String sFeeName6s, 
				String sFeeAmt6s, String sFeeName7s, String sFeeAmt7s, String sFeeName8s, String sFeeAmt8s,
				String sFeeName9s, String sFeeAmt9s, String sSerialNo, String sSettlementAccNos, String sBloombergSymbols)
				throws IOException, ExtendException {
			RequestCmd cmd = new RequestCmd("dbo.spImportCashTrading", 2);
			// The session ID goes first, ahead of the 42 lists.
			cmd.append(sSessionID);
			cmd.append(sExportDates);
			cmd.append(sTransactionTypes);
			cmd.append(sTransactionCodes);
			cmd.append(sReferenceNumbers);
			cmd.append(sTransactionDates);
			cmd.append(sEffectiveDates);
			cmd.append(sTradeDates);
			cmd.append(sSettlementDates);
			cmd.append(sSettlementAccNos);
			cmd.append(sClientCodes);
			cmd.append(sClientNames);
			cmd.append(sDescriptions);
			cmd.append(sStockCodes);
			cmd.append(sBloombergSymbols);
			cmd.append(sStockNames);
			cmd.append(sISINCodes);
			cmd.append(sQtys);
			cmd.append(sPrices);
			cmd.append(sCurrencys);
			cmd.append(sDebitAmounts);
			cmd.append(sCreditAmounts);
			cmd.append(sGrossConsiderations);
			cmd.append(sBrokerages);
			cmd.append(sFeeName1s);
			cmd.append(sFeeAmt1s);
			cmd.append(sFeeName2s);
			cmd.append(sFeeAmt2s);
			cmd.append(sFeeName3s);
			cmd.append(sFeeAmt3s);
			cmd.append(sFeeName4s);
			cmd.append(sFeeAmt4s);
			cmd.append(sFeeName5s);
			cmd.append(sFeeAmt5s);
			cmd.append(sFeeName6s);
			cmd.append(sFeeAmt6s);
			cmd.append(sFeeName7s);
			cmd.append(sFeeAmt7s);
			cmd.append(sFeeName8s);
			cmd.append(sFeeAmt8s);
			cmd.append(sFeeName9s);
			cmd.append(sFeeAmt9s);
			cmd.append(sSerialNo);

			System.out.println(cmd.getAbsoluteCmd());

			return (FXResultSet) controlMgr.sendRequestReply(cmd);
		}

		/**
		 * Fetches the import log with no arguments. init, the Log button and Confirm after a
		 * successful import call it.
		 */
		public FXResultSet logGet() throws IOException, ExtendException {
			RequestCmd cmd = new RequestCmd("dbo.spImportCashTradingLogGet", 2);
			return (FXResultSet) controlMgr.sendRequestReply(cmd);
		}

	}
}
