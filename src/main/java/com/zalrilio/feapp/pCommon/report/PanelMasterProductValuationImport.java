/*
 * Lets the user pick an .xls workbook, finds a header row with product code, units and NAV
 * columns, and reads one unit/NAV pair per product code. It then walks the master product
 * valuations stored for the current trade date. Each row takes the spreadsheet values when they
 * are present and nonzero, rounded to 4 and 2 decimals, and otherwise falls back to the stored
 * values. The rows, each with a caution note, go into a table whose unit and NAV cells can be
 * edited. Confirm copies the table into a PriceData map and closes the parent dialog, and Cancel
 * clears it; callers then read getResult and isReadValid, which share bValid and priceData with
 * those handlers. init must run before Retrieve, because the import uses controlMgr.
 */
package com.zalrilio.feapp.pCommon.report;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESPanelControlButton;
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
import java.sql.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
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

/**
 * Acts as the ActionListener for its own buttons, and actionPerformed routes each event to a
 * handler by comparing the event source.
 */
public class PanelMasterProductValuationImport extends IFXPanel implements ActionListener {
    
    /**
     * Header texts are matched ignoring case after trimming the cell text, so " units " matches
     * HEADER_UNITS.
     */
    private static final String HEADER_CODE = "Master Product Code";
    private static final String HEADER_UNITS = "Units";
    private static final String HEADER_NAV = "NAV";
    /**
     * A sheet with this name is searched before all the others.
     */
    private static final String DEFAULT_SHEET_NAME = "MasterProductValuation";
    /**
     * Set in init and passed to Helper.error by the handlers, so it is null until init has run.
     */
    private Logger log = null;
    
    private Frame frame;
    private ControlManager controlMgr;
    /**
     * Built only by Confirm and set to null by init and Cancel; getResult exposes it only while
     * bValid is true.
     */
    private PriceData priceData;
    /**
     * Also drives whether Confirm is enabled. Import sets it when the table has rows, Confirm sets
     * it when the built map is non-empty, and init and Cancel clear it.
     */
    private boolean bValid;
    
    /**
     * Creates a new PanelMasterProductValuationImport
     */
    public PanelMasterProductValuationImport() {
        // Any exception from jbInit is only printed, so the panel can end up only partly built.
        try {
            jbInit();
        } catch(Exception e) {e.printStackTrace();}
    }

    // components
    private JPanel pnlScopeControl = new JPanel();
    /**
     * Created in jbInit, because it needs the buttons and this panel.
     */
    private GESPanelControlButton pnlControl = null;
    private JScrollPane scrMasterProductValuation = new JScrollPane();
    
    private GESButton btnCancel = new GESButton(GESButton.ACT_CANCEL);
    private GESButton btnRetrieve = new GESButton(GESButton.ACT_RETRIEVE);
    private GESButton btnBrowse = new GESButton(GESButton.ACT_OPEN);
    private GESButton btnConfirm = new GESButton(GESButton.ACT_OK);
    /**
     * Both radios are added to btnGrpTradeDate in jbInit, so selecting one deselects the other.
     */
    private JRadioButton jrbLastTrade = new JRadioButton("Last Trade Date", true);
    private JRadioButton jrbCurrentTrade = new JRadioButton("Current Trade Date", true);
    private ButtonGroup btnGrpTradeDate = new ButtonGroup();
    private JTextField jtfFile = new JTextField();
    private JLabel lblFile = new JLabel("Closing Price File: ");
    private JLabel lblTradeDate = new JLabel("Complement price with: ");
    
    /**
     * Only three columns are named here, but each row array built by importExcel also carries a
     * fourth element, the caution text, after code, unit and NAV.
     */
    private TableModel2DArray tblMdlMasterProductValuation = new TableModel2DArray(new String[] {"Product", "Unit", "NAV"});
    /**
     * Indexes into each model row, shared by the editor rule, Confirm and isEdited; they must
     * match the order in which importExcel fills data.
     */
    private int nColCode=0, nColUnit=1, nColNav=2;
    /**
     * findHeaderInWorkbook sizes its result as nImportColumnNo + 2 = 5 (sheet index, header row,
     * three columns) and copies nImportColumnNo + 1 = 4 values from findHeaderInSheet.
     */
    private int nImportColumnNo=3;
    private GESTable tblMasterProductValuation = new GESTable(tblMdlMasterProductValuation) {
        
        @Override
        public boolean isCellEditable(int row, int column) {
            // Only unit and NAV can be edited; the code column stays read-only, so Confirm keys
            // its map by the codes that came from the database.
            return (column ==  nColUnit || column ==  nColNav);
        }
    };
    
    private void jbInit () throws Exception {
        // Column widths are recomputed whenever the panel is resized.
        addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent e) {
                resizeTableColumns();
            }
        }
        );
        
        // Only Browse is registered here; the other three buttons are handed to
        // GESPanelControlButton together with this panel.
        btnBrowse.addActionListener(this);
        Helper.setTextFieldProp(jtfFile, "File Path", JTextFieldLimitDoc.TEXT, "File Path", "File Path");
        tblMasterProductValuation.getTableHeader().setReorderingAllowed(false);
        
        btnGrpTradeDate.add(jrbLastTrade);
        btnGrpTradeDate.add(jrbCurrentTrade);
        pnlScopeControl.setLayout(new GridBagLayout());
        pnlScopeControl.setBorder(new TitledBorder(""));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets (2, 2, 2, 2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        
        // gridy starts at 0 and is incremented before the first add, so the file row sits at gridy
        // 1 and the trade date row at gridy 2. The file field spans two cells, and Browse goes in
        // column 3.
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(lblFile, c);
        c.gridx++;
        c.gridwidth = 2;
        pnlScopeControl.add(jtfFile, c);
        c.gridx=3;
        pnlScopeControl.add(btnBrowse, c);
        c.gridwidth = 1;
        c.gridy++;
        c.gridx=0;
        pnlScopeControl.add(lblTradeDate, c);
        c.gridx++;
        pnlScopeControl.add(jrbLastTrade, c);
        c.gridx++;
        pnlScopeControl.add(jrbCurrentTrade, c);        
        
        scrMasterProductValuation.getViewport().add(tblMasterProductValuation);
        // The button order given here is the order passed to the control panel.
        pnlControl = new GESPanelControlButton(new GESButton[] {btnRetrieve, btnConfirm, btnCancel}, this);
        setupMainLayout();
    }
    
    @Override
    public void setupMainLayout() {
        setPreferredSize(new Dimension(820, 600));
        setLayout(new BorderLayout());
        
        add(pnlScopeControl, BorderLayout.NORTH);
        add(scrMasterProductValuation, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }
    
    @Override
    public void init(Frame frame, ControlManager controlMgr) {
        // Resets state on every init, so a reused panel starts with no result, Confirm disabled
        // and an empty path.
        this.frame = frame;
        this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
        
        bValid = false;
        priceData = null;
        btnConfirm.setEnabled(bValid);
        jtfFile.setText("");
        
    }
    
    /**
     * Returns {sheetIndex, headerRow, codeCol, unitCol, navCol}, or null. For example, headers on
     * sheet 2, row 3, in columns 0, 4 and 5 give {2, 3, 0, 4, 5}. The sheet position comes from
     * the workbook, and the rest is copied from findHeaderInSheet.
     */
    private int[] findHeaderInWorkbook(HSSFWorkbook wb) {
        // Check the default sheet first
        HSSFSheet sheet = wb.getSheet(DEFAULT_SHEET_NAME);
        if (sheet != null) {
            int[] arrPos = findHeaderInSheet(sheet);
            if (arrPos != null) {
                int[] rst = new int[nImportColumnNo + 2];
                rst[0] = wb.getSheetIndex(DEFAULT_SHEET_NAME);
                System.arraycopy(arrPos, 0, rst, 1, nImportColumnNo + 1);
                return rst;
            }
        }
        
        // Otherwise search the remaining sheets in order
        for (int i = 0; i < wb.getNumberOfSheets(); i++) {
            // Skips any sheet whose name equals the default name ignoring case, since that sheet
            // was handled first.
            if (wb.getSheetName(i).equalsIgnoreCase(DEFAULT_SHEET_NAME)) {
                continue;
            }
            
            sheet = wb.getSheetAt(i);
            int[] arrPos = findHeaderInSheet(wb.getSheetAt(i));
            if (arrPos != null) {
                int[] rst = new int[nImportColumnNo + 2];
                rst[0] = i;
                System.arraycopy(arrPos, 0, rst, 1, nImportColumnNo + 1);
                return rst;
            }
        }
        
        return null; // not found
    }
    
    /**
     * Search the sheet given column headers
     * @return An int array which element [0] is the row no of header,
     *                           element [1] is column no of code,
     *                           element [2] is column no of units,
     *                           element [3] is column no of NAV,
     *         or NULL if not found
     */
    private int[] findHeaderInSheet(HSSFSheet sheet) {
        // Rows are scanned top-down, and every cell of a row is tested against all three headers.
        // If a header appears twice in a row, the last column wins. The scan stops after the first
        // row that holds any header, so headers split across rows return null: for example,
        // "Units" and "NAV" on row 5 with the code header on row 6.
        int nHeaderRow = -1;
        int nCodeCol = -1;
        int nUnitCol = -1;
        int nNavCol = -1;
        
        // search the headers in the sheet
        OUTTER:
        for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            if (row != null) {
                for (int j = 0; j <= row.getLastCellNum(); j++) {
                    HSSFCell cell = row.getCell(j);
                    if (cell != null) {
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_CODE)) {
                            nHeaderRow = i;
                            nCodeCol = j;
                        }
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_UNITS)) {
                            nHeaderRow = i;
                            nUnitCol = j;
                        }
                        if (cell.toString().trim().equalsIgnoreCase(HEADER_NAV)) {
                            nHeaderRow = i;
                            nNavCol = j;
                        }
                    }
                }
                
                // Stops at the first row holding any header, even if that row lacks some of them;
                // the check below then decides.
                if (nHeaderRow != -1) {
                    break OUTTER;
                }
            }
        }
        
        // All three columns must sit on that single header row.
        if ((nHeaderRow != -1) && (nCodeCol != -1) && (nUnitCol != -1)  && (nNavCol != -1)) {
            int[] rst = new int[] {nHeaderRow, nCodeCol, nUnitCol, nNavCol};
            return rst;
        } else
            return null;
    }
    
    private void importExcel() throws Exception {
        
        String sFilePath = jtfFile.getText();
        File f = new File(sFilePath);
        // A missing file only shows a message, and the table, bValid and Confirm stay as they
        // were.
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "File is not found", "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        HSSFWorkbook wb;
        // The workbook is read fully while the stream is open, and the stream is closed before the
        // sheets are used.
        try (FileInputStream fis = new FileInputStream(sFilePath)) {
            wb = new HSSFWorkbook(fis);
        }
        
        int[] arrPosition = findHeaderInWorkbook(wb);
        if (arrPosition == null) {
            JOptionPane.showMessageDialog(this, "Cannot find header [" + HEADER_CODE + "], [" + HEADER_UNITS + "], and/or [" + HEADER_NAV + "]", "Message",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int nSheet = arrPosition[0];
        int nHeaderRow = arrPosition[1];
        int nCodeCol = arrPosition[2];
        int nUnitCol = arrPosition[3];
        int nNavCol = arrPosition[4];
        
        PriceData pdExcel = new PriceData();
        HSSFSheet sheet = wb.getSheetAt(nSheet);
        // Data rows start right after the header row, and absent rows are skipped.
        for (int i = nHeaderRow+1; i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            if (row != null) {
                HSSFCell cellCode = row.getCell(nCodeCol);
                HSSFCell cellUnit = row.getCell(nUnitCol);
                HSSFCell cellNav = row.getCell(nNavCol);
                
                // Only text code cells are read, so a row whose code cell is numeric or blank is
                // ignored.
                if (cellCode != null && cellCode.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                    // need to trim first as when comparing product value it was trimmed
                    String sCellCode = cellCode.toString().trim();
                    BigDecimal bdExcelUnit = null, bdExcelNav = null;
                    // Only numeric cells are converted, through the cell's text form; a failed
                    // parse leaves the value null, and the row is then treated as having no unit.
                    if (cellUnit != null && cellUnit.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        try {
                            bdExcelUnit = new BigDecimal(cellUnit.toString());
                        } catch(Exception ex) {
                            bdExcelUnit = null;
                        }
                    }
                    if (cellNav != null && cellNav.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        try {
                            bdExcelNav = new BigDecimal(cellNav.toString());
                        } catch(Exception ex) {
                            bdExcelNav = null;
                        }
                    }
                    
                    // For a duplicated code, the first row in the sheet wins and later ones are
                    // ignored.
                    if (!pdExcel.containProduct(sCellCode)) {
                        pdExcel.put(sCellCode, bdExcelUnit, bdExcelNav);
                    }
                }
            }
        }
        
        // load the current valuations from the database to complement missing values
        Date dtTradeDate;
        // Valuations are loaded for controlMgr's current trade date, converted to java.sql.Date
        // for the report worker.
        dtTradeDate = new Date(controlMgr.getCurrentTradeDate().getTime());
        FXResultSet rst = controlMgr.getReportWorker().getMasterProductValuation(dtTradeDate);
        
        // The table gets one row per database record, so spreadsheet codes with no stored
        // valuation never appear. Each row holds code, unit, NAV and caution.
        Object[][] data = new Object[rst.size()][4];
        int i = 0;
        while (rst.next()) {
            int nColPos = 0;
            
            String sMasterProductCode = rst.getString("sMasterProductCode");
            BigDecimal bdOldUnit = rst.getBigDecimal("numUnit");
            final int nUnitDecimal = 4;
            BigDecimal bdOldNav = rst.getBigDecimal("numNAV");
            final int nNavDecimal = 2;
            PriceValue pvDBUnit = new PriceValue(bdOldUnit, nUnitDecimal, true);
            // pvExcelUnit and pvDBUnit name the same PriceValue, so the setValue calls below
            // change the object built from the stored value; the same holds for NAV.
            PriceValue pvExcelUnit = pvDBUnit;
            PriceValue pvDBNav = new PriceValue(bdOldNav, nNavDecimal, true);
            PriceValue pvExcelNav = pvDBNav;
            BigDecimal bdUnitConverted = null;
            BigDecimal bdNavConverted = null;
            String sCaution = "";
            boolean bUnitInvalid = false;
            boolean bUnitRounded = false;
            boolean bNavInvalid = false;
            boolean bNavRounded = false;
            BigDecimal bdExcelUnit = null;
            BigDecimal bdExcelNav = null;
            if (pdExcel.containProduct(sMasterProductCode)) {
                bdExcelUnit = pdExcel.getUnit(sMasterProductCode);
                bdExcelNav = pdExcel.getNav(sMasterProductCode);
                
                // A missing or zero spreadsheet unit counts as invalid, so the stored unit is used
                // instead.
                if ((bdExcelUnit == null) || (bdExcelUnit.compareTo(BigDecimal.ZERO) == 0)) {
                    bUnitInvalid = true;
                } else {
                    // The unit is rounded half-up to 4 decimals: 1.23456 becomes 1.2346 and is
                    // flagged as rounded, while 2.5 becomes 2.5000, which compareTo treats as
                    // equal, so it is not flagged.
                    bdUnitConverted = bdExcelUnit.setScale(nUnitDecimal, RoundingMode.HALF_UP);
                    if (bdExcelUnit.compareTo(bdUnitConverted) != 0) {
                        bUnitRounded = true;
                    }
                }
                
                if ((bdExcelNav == null) || (bdExcelNav.compareTo(BigDecimal.ZERO) == 0)) {
                    bNavInvalid = true;
                } else {
                    // NAV is rounded half-up to 2 decimals: 10.005 becomes 10.01 and is flagged,
                    // while 10.5 is not flagged.
                    bdNavConverted = bdExcelNav.setScale(nNavDecimal, RoundingMode.HALF_UP);
                    if (bdExcelNav.compareTo(bdNavConverted) != 0) {
                        bNavRounded = true;
                    }
                }
            } else {
                // A product absent from the spreadsheet takes both values from the database.
                bUnitInvalid = true;
                bNavInvalid = true;
            }
            
            // When the stored unit is also null or zero, the caution reports the unit as not
            // specified; otherwise it reports the complement.
            if (bUnitInvalid) {
                bdUnitConverted = bdOldUnit;
                if ((bdUnitConverted == null) || (bdUnitConverted.compareTo(BigDecimal.ZERO) == 0)) {
                    sCaution = "#Unit is not specified ";
                } else {
                    sCaution = "#Unit is complemented with DB values";
                }
            } else if (bUnitRounded) {
                sCaution = "#Unit is rounded ";
            }
            
            if (bNavInvalid) {
                bdNavConverted = bdOldNav;
                if ((bdNavConverted == null) || (bdNavConverted.compareTo(BigDecimal.ZERO) == 0)) {
                    sCaution = "#NAV is not specified ";
                } else {
                    sCaution = "#NAV is complemented with DB values";
                }
            } else if (bNavRounded) {
                sCaution = "#NAV is rounded ";
            }
            
            // A failure from setValue is appended to the caution text, and the row is still added.
            try {
                pvExcelUnit.setValue(bdUnitConverted);
            } catch(Exception ex) {
                sCaution += ex.getMessage();
            }
            try {
                pvExcelNav.setValue(bdNavConverted);
            } catch(Exception ex) {
                sCaution += ex.getMessage();
            }
            
            data[i][nColPos++] = sMasterProductCode;
            data[i][nColPos++] = pvExcelUnit;
            data[i][nColPos++] = pvExcelNav;
            data[i][nColPos++] = sCaution;
            i++;
        }
        
        // Replaces any earlier import, so pressing Retrieve again rebuilds the table from scratch.
        tblMdlMasterProductValuation.setData(data, null);
        resizeTableColumns();
        
        // Confirm is enabled only when the database returned at least one row.
        bValid = (tblMdlMasterProductValuation.getRowCount() > 0);
        btnConfirm.setEnabled(bValid);
        
    }
    
    private void btnBrowse_actionPerformed(ActionEvent e) {
        try {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            
            // Lists folders, so the user can browse, and only files ending in .xls, the old binary
            // format that HSSFWorkbook reads.
            fc.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
                }
                
                @Override
                public String getDescription() {
                    return "Excel(*.xls)";
                }
            });
            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                // Only fills the path field; importExcel reads whatever the field holds, so a
                // typed path works too.
                jtfFile.setText(file.getAbsolutePath());
            }
        } catch (Throwable err) {Helper.error(this, "Error choosing file", err, log);}
    }
    
    private void btnRetrieve_actionPerformed(ActionEvent e) {
        try {
            importExcel();
        } catch (Throwable err) {Helper.error(this, "Error importing from excel", err, log);}
    }
    
    private void btnConfirm_actionPerformed(ActionEvent e) {
        try {
            // Commits any open cell edit first; if the editor rejects the value, the dialog stays
            // open so the user can correct it.
            if (tblMasterProductValuation.isEditing() && !tblMasterProductValuation.getCellEditor().stopCellEditing())
                return;
            
            // Built from the table rather than the spreadsheet, so manual edits are included; a
            // repeated code would overwrite the earlier entry.
            priceData = new PriceData();
            Object[][] data = tblMdlMasterProductValuation.getValueArray();
            for (int i = 0; i <data.length; i++) {
                String sProductCode = (String)data[i][nColCode];
                // The unit and NAV cells must hold PriceValue objects, as importExcel stores them.
                BigDecimal bdUnit = ((PriceValue)data[i][nColUnit]).getValue();
                BigDecimal bdNav = ((PriceValue)data[i][nColNav]).getValue();
                priceData.put(sProductCode, bdUnit, bdNav);
            }
            bValid = !(priceData.isEmpty());
            
            Helper.disposeParentDialog(this);
        } catch (Exception err) {Helper.error(this, "Error importing to panel", err, log);}
    }
    
    private void btnCancel_actionPerformed(ActionEvent e) {
        bValid = false;
        priceData = null;
        Helper.disposeParentDialog(this);
    }
    
    /**
     * Returns null unless the last Confirm produced a non-empty map.
     */
    public PriceData getResult() {
        return (bValid ? priceData : null);
    }
    
    public boolean isReadValid() {
        return bValid;
    }
    
    /**
     * Returns true as soon as any row's unit or NAV reports a change, and false for an empty
     * table.
     */
    public boolean isEdited() {
        for(int i = 0; i < tblMdlMasterProductValuation.getRowCount(); i++) {
            PriceValue pvUnit = (PriceValue) tblMdlMasterProductValuation.getValueAt(i, nColUnit);
            PriceValue pvNav = (PriceValue) tblMdlMasterProductValuation.getValueAt(i, nColNav);
            // A row counts as edited when its unit or its NAV changed.
            if ((pvUnit != null && pvUnit.isValueChanged())  || (pvNav != null && pvNav.isValueChanged())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Recomputes widths for every model column; it runs on resize and after each import.
     */
    private void resizeTableColumns() {
        Helper.setTableAutoResize(tblMdlMasterProductValuation, tblMdlMasterProductValuation.getColumnCount(), 500);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o.equals(btnRetrieve))
            btnRetrieve_actionPerformed(e);
        else if (o.equals(btnConfirm))
            btnConfirm_actionPerformed(e);
        else if (o.equals(btnCancel))
            btnCancel_actionPerformed(e);
        else if (o.equals(btnBrowse))
            btnBrowse_actionPerformed(e);
    }
    
    /**
     * Maps each product code to an inner map with "Unit" and "NAV" keys, whose BigDecimal values
     * may be null.
     */
    public class PriceData {
        private String PROPERTY_UNITS = "Unit";
        private String PROPERTY_NAV = "NAV";
        private HashMap<String, HashMap> hmData = new HashMap<String, HashMap>();
        
        public PriceData() {
        }
        
        /**
         * Only call this after containProduct returns true, because an unknown code makes the
         * inner lookup dereference null.
         */
        public BigDecimal getUnit(String sProductCode) {
            HashMap hmPropery = hmData.get(sProductCode);
            return (BigDecimal)(hmPropery.get(PROPERTY_UNITS));
        }
        
        public BigDecimal getNav(String sProductCode) {
            HashMap hmPropery = hmData.get(sProductCode);
            return (BigDecimal)(hmPropery.get(PROPERTY_NAV));
        }
        
        /**
         * Replaces any existing entry for the code. importExcel checks containProduct first to
         * keep the first row; Confirm does not.
         */
        public void put(String sProductCode, BigDecimal bdUnit, BigDecimal bdNav) {
            HashMap<String, Object> hmProperty = new HashMap<String, Object>();
            hmProperty.put(PROPERTY_UNITS, bdUnit);
            hmProperty.put(PROPERTY_NAV, bdNav);
            hmData.put(sProductCode, hmProperty);
        }
        
        public boolean isEmpty() {
            return hmData.isEmpty();
        }
        
        public boolean containProduct(String sProductCode) {
            return hmData.containsKey(sProductCode);
        }
    }
}
