/*
 * Lets a user pick an .xls workbook of closing prices, finds a sheet whose header row holds the
 * product code, closing price, valuation date and indicative price captions, and reads each
 * product row into a PriceData map. importExcel then walks the closing prices that the report
 * worker returns for the current trade date. It fills gaps from database values or the current
 * trade date, rounds prices to each product's minimum change or decimal count, and shows one
 * editable table row per database product with a caution text. Confirm copies the table back into
 * a fresh PriceData and disposes the parent dialog; Cancel clears it, and the owner reads
 * getResult and isReadValid afterwards. init must run before Retrieve, since importExcel and the
 * error handlers use the control manager and logger it stores.
 */
package com.zalrilio.feapp.pCommon.report;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class PanelClosingPriceImport extends IFXPanel
{
    /**
     * Header captions are matched against each cell's text after trimming and ignoring case, so
     * "product code " in a sheet still matches.
     */
    private static final String HEADER_CODE = "Product Code";
    private static final String HEADER_PRICE = "Closing Price";
    private static final String HEADER_VALUATION_DATE = "Valuation Date";
    private static final String HEADER_INDICATIVE_PRICE = "Indicative Price";

    /**
     * The sheet with this name is searched first; findHeaderInWorkbook skips it by a
     * case-insensitive name compare when it scans the others.
     */
    private static final String DEFAULT_SHEET_NAME = "Closing Price";

    private Logger log = null;
    private Frame frame;
    private ControlManager controlMgr;
    private PriceData priceData;

    /**
     * Gates getResult: set true by a Retrieve that produced rows (which also enables Confirm) and
     * by a Confirm with a non-empty result; set false by init and Cancel.
     */
    private boolean bValid;

    private javax.swing.JPanel pnlScopeControl = new JPanel();
    private javax.swing.JPanel pnlControl = new JPanel();
    private javax.swing.JScrollPane scrClosingPrice = new JScrollPane();
    private javax.swing.JButton btnCancel = new JButton();
    private javax.swing.JButton btnRetrieve = new JButton();
    private javax.swing.JButton btnBrowse = new JButton();
    private javax.swing.JButton btnConfirm = new JButton();

    private javax.swing.JRadioButton jrbLastTrade = new JRadioButton("Last Trade Date", true);
    private javax.swing.JRadioButton jrbCurrentTrade = new JRadioButton("Current Trade Date", true);
    private ButtonGroup btnGrpTradeDate = new javax.swing.ButtonGroup();

    private JTextField jtfFile = new JTextField();
    private JLabel lblFile = new JLabel("Closing Price File: ");
    private JLabel lblTradeDate = new JLabel("Complement price with: ");


    /**
     * Column order here must match the nCol* indices below and the order in which importExcel
     * fills each row array.
     */
    private TableModel2DArray tblMdlClosingPrice = new TableModel2DArray(new String[]{"Product", "Valuation Date", "Excel Pirce", "Converted", "Indicative Price", "Caution"});
    private int nColCode = 0;
    private int nColValuationDate = 1;
    private int nColPrice = 2;
    private int nColConverted = 3;
    private int nColIndicativePrice = 4;
    /**
     * Number of imported columns besides the header row; findHeaderInWorkbook builds a result of
     * nImportColumnNo + 2 = 6 slots (sheet index plus the five values from findHeaderInSheet) and
     * copies nImportColumnNo + 1 = 5 of them.
     */
    private int nImportColumnNo = 4;

    /**
     * Only the Converted price, Valuation Date and Indicative Price cells can be edited; Product,
     * the raw Excel price and Caution are read-only, and Confirm reads back exactly the editable
     * ones.
     */
    private GESTable tblClosingPrice = new GESTable(tblMdlClosingPrice)
    {
        public boolean isCellEditable(int row, int column)
        {
            return column == nColConverted || column == nColValuationDate || column == nColIndicativePrice;
        }
    };

    /**
     * Builds and lays out the components only; init still has to be called to bind the control
     * manager before any button is used.
     */
    public PanelClosingPriceImport()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // Column widths are recomputed whenever the panel changes size, as well as after each
        // import.
        this.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                resizeTableColumns();
            }
        });

        btnBrowse.setText("Browse...");
        btnBrowse.setIcon(Helper.getImageIconOpenFile(this.getClass()));
        btnBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnBrowse_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.setIcon(Helper.getImageIconCancel(this.getClass()));
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });
        btnRetrieve.setText("Retrieve");
        btnRetrieve.setIcon(Helper.getImageIconImport(this.getClass()));
        btnRetrieve.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRetrieve_actionPerformed(e);
            }
        });
        btnConfirm.setText("Confirm");
        btnConfirm.setIcon(Helper.getImageIconTick(this.getClass()));
        btnConfirm.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnConfirm_actionPerformed(e);
            }
        });

        Helper.setTextFieldProp(jtfFile, "File Path", JTextFieldLimitDoc.TEXT, "File Path", "File Path");
        // Header dragging is off, so columns stay on screen in the model order listed above.
        tblClosingPrice.getTableHeader().setReorderingAllowed(false);

        // ButtonGroup.add deselects a newly added button when the group already has a selection,
        // so jrbLastTrade stays the default even though both buttons were created selected.
        btnGrpTradeDate.add(jrbLastTrade);
        btnGrpTradeDate.add(jrbCurrentTrade);

        // Grid layout: row 1 holds the file label, the path field spanning two cells and the
        // Browse button at column 3; row 2 holds the trade-date label and the two radio buttons.
        pnlScopeControl.setLayout(new GridBagLayout());
        pnlScopeControl.setBorder(new TitledBorder(""));
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.gridy = 0;
        c.gridx = 0;

        c.gridwidth = 1;
        c.gridy += 1; // First line
        c.gridx = 0;
        pnlScopeControl.add(lblFile, c);
        c.gridx += 1;
        c.gridwidth = 2;
        pnlScopeControl.add(jtfFile, c);
        c.gridx = 3;
        pnlScopeControl.add(btnBrowse, c);

        c.gridwidth = 1;
        c.gridy += 1; // Second line
        c.gridx = 0;
        pnlScopeControl.add(lblTradeDate, c);
        c.gridx += 1;
        pnlScopeControl.add(jrbLastTrade, c);
        c.gridx += 1;
        pnlScopeControl.add(jrbCurrentTrade, c);

        // The table sits in the scroll pane's viewport so long imports can be scrolled.
        scrClosingPrice.getViewport().add(tblClosingPrice);

        // Button strip: Retrieve, Confirm and Cancel, each preceded by a 10-pixel strut, then
        // glue.
        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(btnRetrieve);

        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(btnConfirm);

        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(btnCancel);

        pnlControl.add(Box.createHorizontalStrut(10));
        pnlControl.add(Box.createHorizontalGlue());

        setupMainLayout();
    }

    @Override
    public void setupMainLayout()
    {
        // BorderLayout places the file and trade-date controls north, the button strip in the
        // center and the price table south.
        this.setPreferredSize(new Dimension(820, 600));
        this.setLayout(new BorderLayout());
        this.add(pnlScopeControl, BorderLayout.NORTH);
        this.add(scrClosingPrice, BorderLayout.SOUTH);
        this.add(pnlControl, BorderLayout.CENTER);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr)
    {
        // Resets all result state so a reused panel starts with no file, no result and Confirm
        // disabled; the logger comes from the control manager's applet.
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();

        bValid = false;
        priceData = null;
        btnConfirm.setEnabled(bValid);
        jtfFile.setText("");
    }

    /**
     * Find the sheet index and header positions in [wb] workbook
     *
     * @param wb HSSFWorkbook
     * @return [sheetIndex, rowIndex, colIndexCode, colIndexPrice, colIndexValuationDate, colIndexIndicativePrice],
     * or null if no sheet contains all headers
     */
    private int[] findHeaderInWorkbook(HSSFWorkbook wb)
    {
        HSSFSheet sheet;

        /**
         * First we check the default-named sheet
         */
        sheet = wb.getSheet(DEFAULT_SHEET_NAME);
        // The default-named sheet is preferred; if it is missing or lacks any header, the loop
        // below tries every other sheet in index order and the first match wins.
        if (sheet != null)
        {
            int[] arrPos = findHeaderInSheet(sheet);
            if (arrPos != null)
            {
                int[] rst = new int[nImportColumnNo + 2];
                rst[0] = wb.getSheetIndex(DEFAULT_SHEET_NAME);
                // Shifts the five sheet positions one slot right behind the sheet index; for
                // example a header on row 3 with code, price, date and indicative columns 0, 2, 1,
                // 3 on sheet 1 gives [1, 3, 0, 2, 1, 3].
                System.arraycopy(arrPos, 0, rst, 1, nImportColumnNo + 1);
                return rst;
            }
        }

        /**
         * Second we check other sheets
         */
        for (int i = 0; i < wb.getNumberOfSheets(); i++)
        {
            // The default sheet was already checked above, so it is skipped here.
            if (!wb.getSheetName(i).equalsIgnoreCase(DEFAULT_SHEET_NAME))
            {
                sheet = wb.getSheetAt(i);
                int[] arrPos = findHeaderInSheet(wb.getSheetAt(i));
                if (arrPos != null)
                {
                    int[] rst = new int[nImportColumnNo + 2];
                    rst[0] = i;
                    System.arraycopy(arrPos, 0, rst, 1, nImportColumnNo + 1);
                    return rst;
                }
            }
        }

        // No sheet had all four captions on its first header row.
        return null;
    }

    /**
     * Use sheet.getRow(i) and row.getCell(j) to find the headers in [sheet] worksheet
     *
     * @param sheet HSSFSheet
     * @return [rowIndex, colIndexCode, colIndexPrice, colIndexValuationDate, colIndexIndicativePrice],
     *         or null if any header is missing in the first row containing a header.
     */
    private int[] findHeaderInSheet(HSSFSheet sheet)
    {
        // Minus one marks a row or column not yet found; any of them still at minus one makes the
        // method return null.
        int nHeaderRow = -1;
        int nCodeCol = -1;
        int nPriceCol = -1;
        int nValuationCol = -1;
        int nIndicativePriceCol = -1;

        // Rows are scanned top to bottom and the scan stops after the first row that holds any
        // caption, so a later row with all four captions is never seen.
        for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++)
        {
            HSSFRow row = sheet.getRow(i);
            if (row != null)
            {
                // getCell returns null for cells absent from the row, and those are skipped by the
                // null check below.
                for (int j = 0; j <= row.getLastCellNum(); j++)
                {
                    HSSFCell cell = row.getCell(j);
                    if (cell != null)
                    {
                        // Matching uses the cell's text form, so a caption works whatever the cell
                        // type; if one caption appears twice in the row, the rightmost column
                        // wins.
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_CODE))
                        {
                            nHeaderRow = i;
                            nCodeCol = j;
                        }
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_PRICE))
                        {
                            nHeaderRow = i;
                            nPriceCol = j;
                        }
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_VALUATION_DATE))
                        {
                            nHeaderRow = i;
                            nValuationCol = j;
                        }
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_INDICATIVE_PRICE))
                        {
                            nHeaderRow = i;
                            nIndicativePriceCol = j;
                        }
                    }
                }

                // Stops at the first row containing at least one caption, even when that row lacks
                // the others.
                if (nHeaderRow != -1)
                {
                    break;
                }
            }
        }

        if (nHeaderRow == -1 || nPriceCol == -1 || nCodeCol == -1 || nValuationCol == -1 || nIndicativePriceCol == -1)
        {
            return null;
        } else
        {
            int[] rst = new int[]{nHeaderRow, nCodeCol, nPriceCol, nValuationCol, nIndicativePriceCol};
            return rst;
        }
    }

    /**
     * Import closing price from selected excel file
     */
    private void importExcel() throws Exception
    {
        // Make sure the file exists
        String sFilePath = jtfFile.getText();
        // The path comes from the text field, which the user may type directly instead of using
        // Browse.
        File f = new File(sFilePath);
        if (!f.exists())
        {
            JOptionPane.showMessageDialog(this, "File is not found", "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Load the spreadsheet workbook
        FileInputStream fis = new FileInputStream(sFilePath);
        // HSSFWorkbook reads the binary .xls format only, matching the Browse filter.
        HSSFWorkbook wb = new HSSFWorkbook(fis);

        // Search for the sheet and header
        int[] arrPosition = findHeaderInWorkbook(wb);

        // Header not found
        if (arrPosition == null)
        {
            // Shown whenever findHeaderInWorkbook returns null, which includes a missing
            // Indicative Price caption.
            JOptionPane.showMessageDialog(this, "Cannot find header [" + HEADER_CODE + "], [" + HEADER_VALUATION_DATE + "], and/or [" + HEADER_PRICE + "]", "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Positions of the sheet, header row and columns
        int nSheet = arrPosition[0];
        // Slots 1 to 5 follow the order returned by findHeaderInSheet: row, code, price, valuation
        // date, indicative price.
        int nHeaderRow = arrPosition[1];
        int nCodeCol = arrPosition[2];
        int nPriceCol = arrPosition[3];
        int nValuationCol = arrPosition[4];
        int nIndicativePriceCol = arrPosition[5];

        // Go find the closing price specified in Excel
        PriceData pdExcel = new PriceData();
        HSSFSheet sheet1 = wb.getSheetAt(nSheet);
        String sCellCode;
        BigDecimal bdExcelPrice;
        Date dtExcelValuationDate;
        BigDecimal bdIndicativePrice;
        // Data rows start right below the header row and run to the sheet's last row; rows absent
        // from the sheet are skipped.
        for (int i = nHeaderRow + 1; i <= sheet1.getLastRowNum(); i++)
        {
            HSSFRow row = sheet1.getRow(i);
            if (row != null)
            {
                // Skip the row if there is no product code
                HSSFCell cellCode = row.getCell(nCodeCol);
                HSSFCell cellPrice = row.getCell(nPriceCol);
                HSSFCell cellValuationDate = row.getCell(nValuationCol);
                HSSFCell cellIndicativePrice = row.getCell(nIndicativePriceCol);
                // Only text-typed code cells count, so a row whose product code is stored as a
                // number is ignored.
                if (cellCode != null && cellCode.getCellType() == HSSFCell.CELL_TYPE_STRING)
                {
                    // Strip white spaces
                    sCellCode = cellCode.toString().trim();
                    // Values are reset for each row so a blank cell does not inherit the previous
                    // row's value.
                    bdExcelPrice = null;
                    dtExcelValuationDate = null;
                    bdIndicativePrice = null;

                    // Parse excel's price
                    if (cellPrice != null && cellPrice.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                    {
                        try
                        {
                            bdExcelPrice = new BigDecimal(cellPrice.toString());
                        } catch (Exception ex)
                        {
                            bdExcelPrice = null;
                        }
                    }

                    // Parse excel's valuation date
                    if (cellValuationDate != null && cellValuationDate.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                    {
                        dtExcelValuationDate = cellValuationDate.getDateCellValue();
                    }

                    // Parse excel's indicative price
                    if (cellIndicativePrice != null && cellIndicativePrice.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                    {
                        try
                        {
                            bdIndicativePrice = new BigDecimal(cellIndicativePrice.toString());
                        } catch (Exception ex)
                        {
                            bdIndicativePrice = null;
                        }
                    }

                    // Store all of them, keeping the first row of each product
                    if (!pdExcel.containProduct(sCellCode))
                    {
                        pdExcel.put(sCellCode, bdExcelPrice, dtExcelValuationDate, bdIndicativePrice);
                    }
                }
            }
        }

        // Load DB closing price
        boolean bLastTrade = jrbLastTrade.isSelected();
        // The trade date is converted to java.sql.Date for the report worker call.
        java.sql.Date dtTradeDate = new java.sql.Date(controlMgr.getCurrentTradeDate().getTime());
        FXResultSet rst = controlMgr.getReportWorker().getClosingPrice(dtTradeDate, bLastTrade);

        // Fill the data with exel value and DB value
        String sProductCode;
        Date dtOldValuation;
        BigDecimal bdOldPrice;
        BigDecimal bdMinChange;
        int nDecimal;
        BigDecimal bdOldIndicativePrice;
        PriceValue pvDBPrice;
        PriceValue pvExcelPrice;

        PriceValue pvDBIndicativePrice;
        PriceValue pvExcelIndicativePrice;

        BigDecimal bdConverted;
        Date dtConverted;
        BigDecimal bdIndicativePriceConverted;
        String sCaution;

        // One table row per database row; products that appear only in the sheet are not shown.
        Object[][] data = new Object[rst.size()][tblMdlClosingPrice.getColumnCount()];
        int i = 0;
        while (rst.next())
        {
            int nColPos = 0;
            sProductCode = rst.getString("sProductCode");
            dtOldValuation = rst.getDate("dtValuation");
            bdOldPrice = rst.getBigDecimal("numLast");
            bdMinChange = rst.getBigDecimal("numMinChange");
            nDecimal = rst.getInt("nDecimal");
            bdOldIndicativePrice = rst.getBigDecimal("numIndicativePrice");

            // Store database values
            pvDBPrice = new PriceValue(bdOldPrice, nDecimal, bdMinChange);
            pvExcelPrice = pvDBPrice;
            // Same sharing as above: the indicative PriceValue starts from the database value and
            // keeps it unless the sheet supplies a value.
            pvDBIndicativePrice = new PriceValue(bdOldIndicativePrice, nDecimal, true);
            pvExcelIndicativePrice = pvDBIndicativePrice;

            // Find and compare lastPrice and minChange in Excel sheet and transform if needed
            bdConverted = null;
            dtConverted = null;
            bdIndicativePriceConverted = null;
            sCaution = "";

            // Temp variables for checking excel's completeness
            boolean bPriceInvalid = false;          // true: !pdExcel.containProduct() || bdExcelPrice == null || bdExcelPrice == 0
            boolean bPriceRounded = false;          // true: bdExcelPrice != bdConverted
            boolean bValuationInvalid = false;      // true: !pdExcel.containProduct() || dtConverted == null
            boolean bIndicativePriceInvalid = false;      // true: !pdExcel.containProduct() || bdExcelIndicativePrice == null
            boolean bIndicativePriceRounded = false;      // true: !bIndicativePriceInvalid && bdExcelIndicativePrice != bdIndicativePriceConverted

            // Excel values, null if the product is not in the sheet
            bdExcelPrice = null;
            BigDecimal bdExcelIndicativePrice = null;
            if (pdExcel.containProduct(sProductCode))
            {
                bdExcelPrice = pdExcel.getPrice(sProductCode);
                // A missing or zero Excel price is treated as absent and falls back to the
                // database price below.
                if (bdExcelPrice == null || bdExcelPrice.compareTo(BigDecimal.ZERO) == 0)
                {
                    bPriceInvalid = true;
                } else
                {
                    // Zero minimum change rounds half-up to nDecimal places, for example 1.23456
                    // with nDecimal 2 gives 1.23; otherwise the price snaps to the nearest
                    // multiple, for example 1.237 / 0.005 = 247.4, rounded to 247, times 0.005
                    // gives 1.235.
                    if (bdMinChange.compareTo(BigDecimal.ZERO) == 0)
                    {
                        bdConverted = bdExcelPrice.setScale(nDecimal, RoundingMode.HALF_UP);

                    } else
                    {
                        System.out.println(sProductCode + bdMinChange.toString());
                        bdConverted = bdExcelPrice.divide(bdMinChange, 0, RoundingMode.HALF_UP).multiply(bdMinChange);
                    }
                    // compareTo ignores scale, so 1.5 against 1.50 is not flagged as rounded; only
                    // a changed value is.
                    if (bdExcelPrice.compareTo(bdConverted) != 0)
                    {
                        bPriceRounded = true;
                    }
                }

                // A missing valuation date falls back to the database date, or to the current
                // trade date, further down.
                dtConverted = pdExcel.getValuationDate(sProductCode);
                if (dtConverted == null)
                {
                    bValuationInvalid = true;
                }

                bdExcelIndicativePrice = pdExcel.getIndicativePrice(sProductCode);
                // With no Excel indicative price, the converted value stays null and the row keeps
                // the database indicative price.
                if (bdExcelIndicativePrice == null)
                {
                    bdIndicativePriceConverted = bdExcelIndicativePrice;
                    bIndicativePriceInvalid = true;
                } else
                {
                    // Rounds half-up to the product's decimals, for example 2.345 with nDecimal 2
                    // gives 2.35.
                    bdIndicativePriceConverted = bdExcelIndicativePrice.setScale(nDecimal, RoundingMode.HALF_UP);
                }

                // The invalid check comes first so compareTo is never called on a null Excel
                // value.
                if (!bIndicativePriceInvalid && bdExcelIndicativePrice.compareTo(bdIndicativePriceConverted) != 0)
                {
                    bIndicativePriceRounded = true;
                }
            } else
            {
                // The product is absent from the sheet, so price, date and indicative price all
                // fall back to database values.
                bPriceInvalid = true;
                bValuationInvalid = true;
                bIndicativePriceInvalid = true;
            }

            // Append caution if price is invalid
            if (bPriceInvalid)
            {
                // The caution text is assigned here and appended to below, so the price message
                // always comes first; a rounding note is only given for a valid Excel price.
                bdConverted = bdOldPrice;
                if (bdConverted == null || bdConverted.compareTo(BigDecimal.ZERO) == 0)
                {
                    sCaution = "#Price is not specified ";
                } else
                {
                    sCaution = "#Price is complemented with DB values";
                }
            } else if (bPriceRounded)
            {
                // Display a warning of rounded
                sCaution = "#Price is rounded ";
            }

            // Append caution if valuation is invalid
            if (bValuationInvalid)
            {
                // Fallback order is database valuation date, then the current trade date; each
                // case appends its own caution. A missing indicative price adds no caution.
                dtConverted = dtOldValuation;
                if (dtConverted == null)
                {
                    dtConverted = controlMgr.getCurrentTradeDate();
                    sCaution += "#Valuation date is complemented with current trade date";
                } else
                {
                    sCaution += "#Valuation date is complemented with DB values";
                }
            }

            // Append caution if Indicative Price is rounded
            if (bIndicativePriceRounded)
            {
                sCaution += "#Indicative Price is rounded ";
            }

            // A value rejected by PriceValue does not stop the import; its message is appended to
            // the row's caution and the row is still added.
            try
            {
                pvExcelPrice.setValue(bdConverted);
            } catch (Exception ex)
            {
                sCaution += ex.getMessage();
            }

            try
            {
                // setValue is skipped when the sheet had no indicative price, leaving the database
                // value in place.
                if (bdIndicativePriceConverted != null)
                {
                    pvExcelIndicativePrice.setValue(bdIndicativePriceConverted);
                }
            } catch (Exception ex)
            {
                sCaution += ex.getMessage();
            }
            
            // Column order here must match the model headers and the nCol* indices used by
            // Confirm.
            data[i][nColPos++] = sProductCode;
            data[i][nColPos++] = dtConverted;
            // The raw Excel price is shown as plain text without trailing zeros, for example
            // 1.2500 becomes "1.25" and 1E+2 becomes "100".
            data[i][nColPos++] = bdExcelPrice == null ? null : bdExcelPrice.stripTrailingZeros().toPlainString();
            data[i][nColPos++] = pvExcelPrice;
            data[i][nColPos++] = pvExcelIndicativePrice;
            data[i][nColPos++] = sCaution;

            i++;
        }

        tblMdlClosingPrice.setData(data, null);
        resizeTableColumns();
        // Confirm is enabled only when at least one database row was loaded.
        bValid = tblMdlClosingPrice.getRowCount() > 0;
        btnConfirm.setEnabled(bValid);
    }

    // ================================================================================ Interactive Methods
    private void btnBrowse_actionPerformed(ActionEvent e)
    {
        try
        {
            // The filter shows folders and names ending in .xls in any case; the chosen path only
            // fills the text field, and the file is read on Retrieve.
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setFileFilter(new FileFilter()
            {
                public boolean accept(File f)
                {
                    return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
                }

                public String getDescription()
                {
                    return "Excel(*.xls)";
                }
            });
            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                jtfFile.setText(file.getAbsolutePath());
            }
        } catch (Throwable err)
        {
            Helper.error(this, "Error choosing file", err, log);
        }
    }

    private void btnRetrieve_actionPerformed(ActionEvent e)
    {
        try
        {
            // Any Throwable from reading or parsing the workbook, or from the database call, is
            // reported through Helper.error rather than left to escape the event handler.
            importExcel();
        } catch (Throwable err)
        {
            Helper.error(this, "Error importing from excel", err, log);
        }
    }

    private void btnConfirm_actionPerformed(ActionEvent e)
    {
        try
        {
            // A cell still being edited is committed first; if the editor rejects its value, the
            // dialog stays open so the user can correct it.
            if (tblClosingPrice.isEditing() && !tblClosingPrice.getCellEditor().stopCellEditing())
            {
                return;
            }

            // The result is built from the table rather than the sheet, so user edits to price,
            // date and indicative price are included.
            priceData = new PriceData();
            Object[][] data = tblMdlClosingPrice.getValueArray();
            for (int i = 0; i < data.length; i++)
            {
                String sProductCode = (String) data[i][nColCode];
                // The Converted and Indicative Price cells hold PriceValue objects and the date
                // cell a Date, as filled by importExcel.
                BigDecimal bdPrice = ((PriceValue) data[i][nColConverted]).getValue();
                Date dtValuation = (java.util.Date) data[i][nColValuationDate];
                BigDecimal bdIndicativePrice = ((PriceValue) data[i][nColIndicativePrice]).getValue();

                // A product code repeated in the table overwrites the earlier entry.
                priceData.put(sProductCode, bdPrice, dtValuation, bdIndicativePrice);
            }

            // The result counts as valid only when at least one row was copied; the parent dialog
            // is then closed.
            bValid = !priceData.isEmpty();
            Helper.disposeParentDialog(this);
        } catch (Exception err)
        {
            Helper.error(this, "Error importing to panel", err, log);
        }
    }

    private void btnCancel_actionPerformed(ActionEvent e)
    {
        // Cancelling drops any retrieved or confirmed data so getResult returns null.
        bValid = false;
        priceData = null;
        Helper.disposeParentDialog(this);
    }

    // ================================================================================ Results
    public PriceData getResult()
    {
        // Before Confirm priceData is null, so this returns null even when Retrieve has already
        // set bValid.
        return bValid ? priceData : null;
    }

    /**
     * Also true after a Retrieve that loaded rows, before Confirm or Cancel.
     */
    public boolean isReadValid()
    {
        return bValid;
    }

    public boolean isEdited()
    {
        // Only the Converted price column is checked; edits to dates or indicative prices are not
        // counted here.
        for (int i = 0; i < tblMdlClosingPrice.getRowCount(); i++)
        {
            PriceValue pv = (PriceValue) tblMdlClosingPrice.getValueAt(i, nColConverted);
            if (pv != null && pv.isValueChanged())
            {
                return true;
            }
        }
        return false;
    }

    // ================================================================================ Price data
    /**
     * Price data per product code:
     * Valuation Date, Price, Indicative Price
     *
     */
    public class PriceData
    {

        private String PROPERTY_VALUATION_DATE = "Valuation Date";
        private String PROPERTY_PRICE = "Price";
        private String PROPERTY_INDICATIVE_PRICE = "Indicative Price";

        private HashMap<String, HashMap> hmData;

        public PriceData()
        {
            hmData = new HashMap();
        }

        public Date getValuationDate(String sProductCode)
        {
            // Callers must check containProduct first, as importExcel does, because an unknown
            // code makes hmPropery null.
            HashMap hmPropery = hmData.get(sProductCode);
            return (Date) hmPropery.get(this.PROPERTY_VALUATION_DATE);
        }

        public BigDecimal getPrice(String sProductCode)
        {
            HashMap hmPropery = hmData.get(sProductCode);
            return (BigDecimal) hmPropery.get(this.PROPERTY_PRICE);
        }

        public BigDecimal getIndicativePrice(String sProductCode)
        {
            HashMap hmPropery = hmData.get(sProductCode);
            return (BigDecimal) hmPropery.get(this.PROPERTY_INDICATIVE_PRICE);
        }

        public void put(String sProductCode, BigDecimal bdPrice, Date dtValuation, BigDecimal bdIndicativePrice)
        {
            // Replaces any earlier entry for the code as a whole; null price, date or indicative
            // price values are stored as given.
            HashMap<String, Object> hmProperty = new HashMap();
            hmProperty.put(this.PROPERTY_PRICE, bdPrice);
            hmProperty.put(this.PROPERTY_VALUATION_DATE, dtValuation);
            hmProperty.put(this.PROPERTY_INDICATIVE_PRICE, bdIndicativePrice);
            hmData.put(sProductCode, hmProperty);
        }

        public boolean isEmpty()
        {
            return hmData.isEmpty();
        }

        /**
         * Used by importExcel both to keep the first sheet row per product and to decide whether a
         * database product has sheet values.
         */
        public boolean containProduct(String sProductCode)
        {
            return hmData.containsKey(sProductCode);
        }
    }

    // ================================================================================ Table resize
    private void resizeTableColumns()
    {
        // Runs after each import and on every panel resize.
        Helper.setTableAutoResize(tblMdlClosingPrice, tblMdlClosingPrice.getColumnCount(), 500);
    }
}
