/*
 * Loads, imports, edits and saves one external portfolio table shown in a Swing grid, whose
 * columns come from a field map read through the worker. init reads the field map once, builds the
 * table model and grid, and starts empty. refresh then reads rows for a date and party from the
 * worker. importFile reads a chosen CSV or XLS file whose headers are matched to the map, and save
 * sends the grid back through the worker as XML. Worker-loaded data becomes the snapshot that
 * restoreOldData returns to, while imported data sets a pending-save flag that only a successful
 * save clears.
 */
package com.zalrilio.feapp.pAssetManagement.external;

import au.com.bytecode.opencsv.CSVReader;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pAssetManagement.ExternalPortfolioWorker;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Abstract so that each concrete subclass fixes the table name; all behaviour lives here.
 */
public abstract class ExternalPortfolio
{
    /**
     * Database table names handed to the worker as sTable, one per subclass.
     */
    public static final String Table_CashBalance                  = "tblClientExternalBalance";
    public static final String Table_Holding                      = "tblClientExternalHolding";
    public static final String Table_CashTransaction              = "tblClientExternalCashTrans";
    public static final String Table_InvestmentTransaction        = "tblClientExternalInvestmentTrans";
    
    /**
     * External party keys; the description also supplies the Input.PartyCode default for imported
     * cells.
     */
    private String sExternalDomainCode                         = null;
    private String sExternalDomainCodeDesc                     = null;
    private String sExternalClientCode                         = null;
    
    private String sTable                                      = null;
    /**
     * Worksheet name taken from the first field-map row; getDataXLS looks the sheet up by this
     * name.
     */
    private String sSheet                                      = null;
    /**
     * Drives both the file chooser filter and the parser choice in importFile; only csv and xls
     * are handled.
     */
    private String sImportExt                                  = "csv";
    
    /**
     * Keyed by database column name in field-map row order, which also fixes the grid column
     * order.
     */
    private LinkedHashMap<String,FieldMap> hMapColumnToFieldMap   = null;
    /**
     * Keyed by column description, which is the grid header text, so an import can map a grid
     * column back to its field map.
     */
    private HashMap<String,FieldMap>  hMapColumnDescToFieldMap     = null;
    /**
     * Maps a file header field name to its cell index in the file being imported; rebuilt by each
     * validateHeader call.
     */
    private HashMap<String,Integer>     hMapFieldToColumnPos      = null;
    
    /**
     * Descriptions of the columns flagged bInternal, which are hidden after every data load.
     */
    private ArrayList<String>              internalField          = null;
    // UI variables
    private GESTable                    tblExternalPortfolio      = null;
    
    /**
     * Date of the last refresh or import; also the value used for the Input.Date default.
     */
    private Date                        date                      = null;
    // table model
    private Object[][]                   oldData                  = null;
    /**
     * True only after data was imported and not yet saved or reverted.
     */
    private boolean                      bPendingSave             = false;
    private TableModel2DArray            tblMdlExternalPortfolio  = null;
    
    // reference objects
    private ExternalPortfolioWorker      epWorker                 = null;
    private AssetManagementManager      amMgr                     = null;
    // reference gui variables
    private Component parent                                      = null;
    // other variables
    private boolean                      bInit                    = false;
    /**
     * Set by the seven-argument init when either internal code is given; it decides which pair of
     * codes refresh fills.
     */
    private boolean                      bInternalClientView         = false;    
    private String                       sInternalDomainCode         = null;
    private String                       sInternalClientCode         = null;

    /**
     * Only prepares empty maps; init must run before any other method, because it creates the
     * worker reference, the model and the grid.
     */
    public ExternalPortfolio(String sTable)
    {
        this.sTable                 = sTable;
        this.hMapColumnToFieldMap   = new LinkedHashMap<String,FieldMap>();
        this.hMapFieldToColumnPos   = new HashMap<String,Integer>();
        this.hMapColumnDescToFieldMap = new HashMap<String,FieldMap>();
        this.internalField          = new ArrayList<String>();
    }

    public void init(
        ControlManager controlMgr,
        Component parent,
        String sExternalDomainCode,
        String sExternalDomainCodeDesc,
        String sExternalClientCode) throws Exception
    {
        // The check reads bInternalClientView, so the seven-argument overload must set it first;
        // in the internal view the external codes may be null.
        if(!bInternalClientView && (sExternalDomainCode == null || sExternalDomainCodeDesc == null))
            throw new Exception("Invalid domain code parameter: sExternalDomainCode[" + sExternalDomainCode + "], sExternalDomainCodeDesc[" + sExternalDomainCodeDesc + "]");
        
        // The control manager must be an AssetManagementManager, or this cast throws
        // ClassCastException.
        this.amMgr                      = (AssetManagementManager)controlMgr;
        
        this.sExternalDomainCode        = sExternalDomainCode;
        this.sExternalDomainCodeDesc    = sExternalDomainCodeDesc;
        this.sExternalClientCode        = sExternalClientCode;

        this.parent                     = parent;
        
        // The worker is fetched before refreshListHeader, which queries it.
        if(epWorker == null)
            epWorker = amMgr.getExternalPortfolioWorker();

        // The field map and columns load only on the first init; later calls with another domain
        // code keep the existing columns.
        if(!bInit)
            refreshListHeader();

        // Must follow refreshListHeader, which creates the model this grid is built on.
        if(tblExternalPortfolio == null)
            tblExternalPortfolio = new GESTable(tblMdlExternalPortfolio, true);
        
        tblExternalPortfolio.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        // Starts empty; bInit true makes this empty set the revert snapshot and clears the
        // pending-save flag.
        setData((Object[][])null, (List)null, true, false);
        
        bInit = true;
    }

    public void init(
        ControlManager controlMgr,
        Component parent,
        String sExternalDomainCode,
        String sExternalDomainCodeDesc,
        String sExternalClientCode,
        String sInternalDomainCode,
        String sInternalClientCode) throws Exception
    {
        // If both internal codes are null the flag keeps its earlier value, and the call behaves
        // like the five-argument init.
        if(sInternalDomainCode != null || sInternalClientCode != null)
        {
            this.sInternalDomainCode     = sInternalDomainCode;
            this.sInternalClientCode     = sInternalClientCode;
    
            bInternalClientView             = true;
        }
        init(controlMgr, parent, sExternalDomainCode, sExternalDomainCodeDesc, sExternalClientCode);
    }

    public void refresh(Date date, String sDomainCode, String sClientCode) throws Exception
    {
        try
        {
            Helper.showWaitCursor(parent);
            
            // Only one pair of codes is kept; the other pair is nulled, so it reaches getData as
            // null.
            if(bInternalClientView)
            {
                this.sInternalDomainCode     = sDomainCode;
                this.sInternalClientCode     = sClientCode;
        
                this.sExternalDomainCode     = null;
                this.sExternalClientCode     = null;
                this.date                    = date;
            }
            else
            {
                this.sInternalDomainCode     = null;
                this.sInternalClientCode     = null;
    
                this.sExternalDomainCode     = sDomainCode;
                this.sExternalClientCode     = sClientCode;
                this.date                    = date;
            }
    
            FXResultSet rst = epWorker.getData(sTable, null, date, sInternalDomainCode, sInternalClientCode, sExternalDomainCode, sExternalClientCode);
    
            // Rows read here become the new revert snapshot.
            setData(rst);
        }
        finally
        {
            Helper.showDefaultCursor(parent);
        }
    }

    public GenericSqlResultHandler save(Date date) throws Exception
    {
        // Sends the whole grid as XML under the external domain code and the current session.
        FXResultSet rst = epWorker.setData(sTable, null, amMgr.getSessionID(), sExternalDomainCode, date, getTableXML(), true);

        GenericSqlResultHandler sqlHandler = new GenericSqlResultHandler(rst);
        
        // The pending flag clears only when the result reports success, so after a failure the
        // data can still be retried or reverted.
        if(sqlHandler.isSuccess())
            bPendingSave = false;
        
        return new GenericSqlResultHandler(rst);
    }

    /**
     * Returns false when the chooser is cancelled, the extension is neither csv nor xls, or a
     * sheet or header check fails; cell conversion errors propagate as exceptions.
     */
    public boolean importFile(Date date) throws Exception
    {
        // Stored before reading, so Input.Date defaults use this date.
        this.date  = date;
        File f      = loadFile();
        
        if(f == null)
            return false;
        
        Object[][] data = null;
        
        if("csv".equalsIgnoreCase(sImportExt))
            data = getDataCSV( f );
        else if("xls".equalsIgnoreCase(sImportExt))
            data = getDataXLS( f );
        
        if(data == null)
            return false;

        // Not an init load: oldData keeps the last loaded set, so restoreOldData can discard the
        // import, and the pending-save flag is set.
        setData(data, (List)null, false, false);
        
        return true;
    }

    /**
     * Counts physical lines so the array can be sized before parsing; the caller subtracts the
     * header line.
     */
    private int getCSVRowCount( File f) throws Exception
    {
        int rowCount = 0;

        // count rows
        BufferedReader tmpBufRdr = new BufferedReader( new FileReader( f ) );

        try
        {
            while (tmpBufRdr.readLine() != null)
                rowCount++;
        }
        finally
        {
            tmpBufRdr.close();
        }

        return rowCount;
    }

    /**
     * Converts one text value into a typed cell according to sColumnType.
     */
    private void setDataCell(Object[][] data, int row, int col, String sValue, FieldMap fMap) throws Exception
    {
        String sColumnType        = fMap.sColumnType;
        String sColumnDateFormat  = fMap.sColumnDateFormat;
        
        String sData = sValue;

        try
        {
            // A missing value takes the field's default: Input.Date gives the import date in the
            // column's date format, Input.PartyCode gives the external domain description, and
            // Default.X gives the literal X, e.g. Default.ABC becomes ABC.
            if(sData == null)
            {
                if("Input.Date".equalsIgnoreCase(fMap.sDefault))
                    sData = Helper.getFormatDate(sColumnDateFormat, date);
                else if("Input.PartyCode".equalsIgnoreCase(fMap.sDefault))
                    sData = sExternalDomainCodeDesc;
                else if(fMap.sDefault != null && fMap.sDefault.startsWith("Default."))
                    sData = fMap.sDefault.replace("Default.", "");
            }
            
            // A nullable field with neither a value nor a default leaves the cell null; a null in
            // a non-nullable field goes on to the conversion below.
            if (sData == null && fMap.bNullable)
                return;
            
            // Numeric text has its commas stripped, e.g. 1,234.50 becomes 1234.50; types not
            // listed here leave the cell untouched.
            if("int".equalsIgnoreCase(sColumnType))
                data[row][col] = Integer.valueOf(sData);
            else if("numeric".equalsIgnoreCase(sColumnType))
                data[row][col] = new BigDecimal(sData.replaceAll(",", ""));
            else if("nvarchar".equalsIgnoreCase(sColumnType))
                data[row][col] = sData;
            else if("varchar".equalsIgnoreCase(sColumnType))
                data[row][col] = sData;
            else if("smalldatetime".equalsIgnoreCase(sColumnType))
                data[row][col] = Helper.toDate(sColumnDateFormat, sData);
        }
        catch (Exception ex)
        {
            // Rewraps any conversion error with the zero-based data row, the column index and
            // name, and both the raw and the defaulted value, so the bad cell can be found.
            throw new Exception(ex.getLocalizedMessage() + ", Row[" + row + "], Col[" + col + "], ColName[" + (col < tblMdlExternalPortfolio.getColumnCount() ? tblMdlExternalPortfolio.getColumnName(col) : "Unknown Col") + "], Value[" + sValue + "], sData[" + sData + "]");
        }
    }
    
    public void setDataRow(Object[][] data, HSSFRow xlsRow, String[] csvRow, int row) throws Exception
    {
        // Exactly one of xlsRow and csvRow must be non-null.
        if(xlsRow != null && csvRow != null)
            throw new Exception("Invalid Parameter in getting row data, it does not allow two non-null parameters");
        else if(xlsRow == null && csvRow == null)
            throw new Exception("Invalid Parameter in getting row data, it does not allow two null parameters");
        
        // Walks the grid columns from last to first; each cell is written independently, so the
        // order has no effect on the result.
        int i       = tblMdlExternalPortfolio.getColumnCount();
        
        while(--i >= 0)
        {
            String sColumnDesc = tblMdlExternalPortfolio.getColumnName(i);
                
            FieldMap fMap = hMapColumnDescToFieldMap.get(sColumnDesc);
            
            // Column position is resolved through the grid by header text, not taken from the loop
            // index.
            int col = tblExternalPortfolio.getModelColumnIndex(sColumnDesc);
            
            // Fields with no recorded position are filled from their default alone: internal
            // fields, fields with a blank name, and optional headers absent from the file.
            if(!hMapFieldToColumnPos.containsKey(fMap.sField))
                setDataCell(data, row, col, null, fMap);
            else
            {
                String sData = null;
                
                // XLS cells are read as their toString text, so both formats go through the same
                // text conversion.
                if(xlsRow != null)
                    sData = xlsRow.getCell(hMapFieldToColumnPos.get(fMap.sField).intValue()).toString();
                else
                    sData = csvRow[hMapFieldToColumnPos.get(fMap.sField).intValue()];
                
                // Blank or whitespace-only text in a nullable field counts as missing, so its
                // default applies.
                if(fMap.bNullable && sData != null && sData.trim().length() < 1)
                    sData = null;
                
                setDataCell(data, row, col, sData, fMap);
            }
        }
    }
    
    /**
     * The first record is the header; each later record n is written to array row n-1.
     */
    public Object[][] getDataCSV(File f) throws Exception
    {
        int rowCount    = 0;
        int colCount    = 0;

        rowCount = getCSVRowCount( f );

        CSVReader reader = new CSVReader(new FileReader(f));
        
        Object[][] data = null;
        
        int     row         = 0;
        String[] headers    = null;
        String[] nextLine   = null;

        try
        {
            while ((nextLine = reader.readNext()) != null)
            {
                if (row == 0)
                {
                    headers = new String[nextLine.length];
    
                    // copy the headers
                    System.arraycopy(nextLine, 0, headers, 0, nextLine.length);
    
                    colCount = headers.length;
    
                    // Sized once the header is seen, e.g. a 4-line file gives 3 data rows, each as
                    // wide as the grid.
                    data = new Object[rowCount - 1][ tblExternalPortfolio.getColumnCount()];
                    
                    row++;
                    
                    // The header check also fills hMapFieldToColumnPos, which setDataRow needs; a
                    // failed check returns null and ends the import.
                    if(!validateHeader(null, headers))
                        return null;
                }
                else
                {
                    setDataRow(data, null, nextLine, row - 1);
                    
                    row++;
                }
            }
    
            // Null when the file held no records at all.
            return data;
        }
        finally
        {
            reader.close();
        }
    }

    public Object[][] getDataXLS(File f) throws Exception
    {
        FileInputStream fis     = new FileInputStream(f);
        HSSFWorkbook wb         = new HSSFWorkbook(fis);
        // A null sheet means a missing sheet or header, which has already been reported to the
        // user.
        HSSFSheet ws            = validateWorkbook(wb);
        
        if(ws == null)
            return null;
        
        Object[][] data  = getData(ws);
        
        if( data == null )
            return null;
         
        return data;
    }

    /**
     * Sheet row 0 is taken as the header, and rows 1 through getLastRowNum fill the array, e.g. a
     * last row of 5 gives 5 data rows.
     */
    public Object[][] getData(HSSFSheet worksheet) throws Exception
    {
        int             j           = 0;
        int 		row 		= 0;
        // rows 1..getLastRowNum() hold data, row 0 is the header
        Object[][] 		data 		= new Object[worksheet.getLastRowNum()][tblExternalPortfolio.getColumnCount()];

        int             i	        = 0;
        
        while(++i <= worksheet.getLastRowNum())
        {
            HSSFRow xlsRow = worksheet.getRow(i);
            // Absent rows are skipped without advancing the output index, so their slots stay null
            // at the end of the array.
            if( xlsRow == null )
                continue;

            setDataRow(data, xlsRow, null, row++);
        }

        return data;
    }

    public HSSFSheet validateWorkbook(HSSFWorkbook wb) throws Exception
    {
        HSSFSheet sheet = wb.getSheet(sSheet);
        
        if(sheet == null)
        {
            JOptionPane.showMessageDialog(parent, "Missing Sheet: " + sSheet, "Missing Sheet", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        
        // The header is the sheet's first physical row.
        HSSFRow row = sheet.getRow(sheet.getFirstRowNum());
        
        if(!validateHeader(row, null))
            return null;
        
        return sheet;
    }

    private boolean validateHeader(HSSFRow xlsRow, String[] csvRow) throws Exception
    {
        if(xlsRow != null && csvRow != null)
            throw new Exception("Invalid Parameter in validating the header, it does not allow two non-null parameters");
        else if(xlsRow == null && csvRow == null)
            throw new Exception("Invalid Parameter in validating the header, it does not allow two null parameters");
        // Positions from a previous file are dropped before matching.
        hMapFieldToColumnPos.clear();
        
        for(String sColumn : hMapColumnToFieldMap.keySet())
        {
            FieldMap fMap = hMapColumnToFieldMap.get(sColumn);
            
            // it is an internal field
            if(fMap.bInternal)
                continue;
            
            // Columns with no file field name are never looked up in the header.
            if(Helper.nvl(fMap.sField, "").length() < 1)
                continue;
            
            boolean     bHeaderFound =false;
            
            if(xlsRow != null)
            {
                // Scans from the last cell down, so if a header name appears twice the rightmost
                // match wins; matching ignores case.
                int             i       = xlsRow.getLastCellNum() + 1;
                
                while(--i >= 0)
                {
                    if(xlsRow.getCell(i) == null)
                        continue;
                    
                    if(fMap.sField.equalsIgnoreCase(xlsRow.getCell(i).toString()))
                    {
                        bHeaderFound = true;
                        hMapFieldToColumnPos.put(fMap.sField, new Integer(i));
                        
                        break;
                    }
                }
            }
            else if(csvRow != null)
            {
                // The CSV header is scanned the same way, from the right and ignoring case.
                int i = csvRow.length;
                
                while(--i >= 0)
                {
                    if(csvRow[i] == null)
                        continue;
                    
                    if(fMap.sField.equalsIgnoreCase(csvRow[i]))
                    {
                        bHeaderFound = true;
                        hMapFieldToColumnPos.put(fMap.sField, new Integer(i));
                        
                        break;
                    }
                }
            }
            
            // A missing optional header is allowed and leaves its field to its default; a missing
            // required header stops the import with a warning.
            if(!bHeaderFound && !fMap.bNullable)
            {
                JOptionPane.showMessageDialog(parent, "Missing Header: " + fMap.sField, "Missing Header", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns null unless the user approves a file.
     */
    private File loadFile() throws Exception
    {
        File file = null;
        
        JFileChooser fc = new JFileChooser();
        
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        fc.setFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                // Directories pass so the user can navigate; files must end in the import
                // extension, checked case-insensitively.
                return f.isDirectory() || f.getName().toLowerCase().endsWith("."+sImportExt);
            }
            
            public String getDescription()
            {
               return "csv".equalsIgnoreCase(sImportExt) ? "CSV (Comma delimited)(*.csv)" : "Excel 97-2003 Workbook (*.xls)";
            }
        });
       
        int returnVal = fc.showOpenDialog(parent);
        
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            file = fc.getSelectedFile();
        }
        
        return file;
    } 
    
    /**
     * Copies a worker result into a new grid array: each result column name selects a field map,
     * whose description selects the grid column.
     */
    public void setData(FXResultSet rst) throws Exception
    {
        Object[][] data  = new Object[rst.size()][tblExternalPortfolio.getColumnCount()];
        
        int         nColumnType = 0;
        String      sColumn     = null;
        
        // Stops at whichever ends first, the result rows or the array sized from rst.size().
        for(int i = 0; rst.next() && i < data.length; i++)
        {
            for(int j = 0; j < rst.getColumnCount(); j++)
            {
                nColumnType = rst.getColumnType(j);
                sColumn     = rst.getColumnName(j);
                
                // Unmapped result columns are ignored, and SQL types not listed below leave the
                // cell null.
                if(!hMapColumnToFieldMap.containsKey(sColumn))
                    continue;

                switch(nColumnType)
                {
                    case Types.NCHAR:
                    case Types.NVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getString(j);
                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getBigDecimal(j);
                        break;
                    case Types.INTEGER:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getInteger(j);
                        break;
                    case Types.BOOLEAN:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getBoolean(j);
                        break;
                    case Types.TIME:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getTime(j);
                        break;
                    case Types.DATE:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getDate(j);
                        break;
                    case Types.TIMESTAMP:
                        data[i][tblExternalPortfolio.getModelColumnIndex(hMapColumnToFieldMap.get(sColumn).sColumnDesc)] = rst.getTimestamp(j);
                        break;
                }
            }
        }
        
        // The loaded data becomes the revert snapshot and clears the pending flag; the result's
        // row list is passed along with the array.
        setData(data, rst.getRows(), true, false);
    }
    
    /**
     * Builds the grid columns from the field map for the current external domain and table, and
     * throws if the map has no rows.
     */
    private void refreshListHeader() throws Exception
    {
        String[]            names           = null;
        
        tblMdlExternalPortfolio = new TableModel2DArray();

        FXResultSet rst = epWorker.getFieldMapList(sExternalDomainCode, sTable, null);
        
        if(rst != null && rst.next())
        {
            // The sheet name is read from the first row only.
            sSheet = rst.getString("sSheet");
            do
            {
                // Each row is registered under both its column name and its description, as two
                // separate FieldMap objects with the same content.
                hMapColumnToFieldMap.put(
                    rst.getString("sColumn"),
                    new FieldMap(rst)
                    );

                hMapColumnDescToFieldMap.put(
                    rst.getString("sColumnDesc"),
                    new FieldMap(rst)
                    );
                
                if(rst.getBoolean("bInternal"))
                    internalField.add(rst.getString("sColumnDesc"));
                
            } while(rst.next());
            
            // Column names follow the LinkedHashMap order, i.e. field-map row order; a repeated
            // sColumn keeps its first position.
            names = new String[hMapColumnToFieldMap.size()];
            
            int i = 0;
            
            for(FieldMap o : hMapColumnToFieldMap.values())
            {
                names[i++] = o.sColumnDesc;
            }
            
            tblMdlExternalPortfolio.setColumnNames(names,null);
        }
        else
            throw new Exception("Unknown header field, <" + sExternalDomainCode + ">,<" + sTable + ">");
    }
    
    public Object[] getSelectedItems()
    {
        return tblMdlExternalPortfolio.getSelectedItems(tblExternalPortfolio);
    }

    public Object getSelectedItem()
    {
        return tblMdlExternalPortfolio.getSelectedItem(tblExternalPortfolio);
    }

    public GESTable getTable()
    {
        return tblExternalPortfolio;
    }

    public boolean isPendingSave()
    {
        return bPendingSave;
    }
    
    /**
     * Shows the last worker-loaded data again, or the empty set from init, and clears the pending
     * flag.
     */
    public void restoreOldData()
    {
        setData(oldData, (List)null, false, true);
    }
    
    public String getTableXML() throws Exception
    {
        return tblExternalPortfolio.getXML();
    }
    
    /**
     * bInit saves the data as the revert snapshot, bRestoreOld shows the snapshot instead, and
     * with neither flag the load counts as an unsaved change.
     */
    private void setData(Object[][] data, List actualList, boolean bInit, boolean bRestoreOld)
    {
        if(bInit)
        {
            oldData     = data;
        }
        if(bRestoreOld)
            tblMdlExternalPortfolio.setData(oldData, actualList);
        else
            tblMdlExternalPortfolio.setData(data, actualList);
        
        // E.g. import (false,false) gives true; init or refresh (true,false) gives false; restore
        // (false,true) gives false.
        bPendingSave = !bInit && !bRestoreOld;
        
        // Hiding is reapplied after every load, so internal columns stay out of view whichever
        // path set the data.
        int j = internalField.size();
        
        while(--j >= 0)
            Helper.hideColumn(tblExternalPortfolio, tblMdlExternalPortfolio, internalField.get(j));
    }
    
    /**
     * One field-map row, linking a database column and its grid description to a file field, with
     * its type, date format, default and flags.
     */
    class FieldMap
    {
        public String    sTable;
        public String    sTableDesc;
        public String    sColumn;
        public String    sColumnDesc;
        public String    sSubKey1;
        public String    sSubKey1Desc;
        public String    sFile;
        public String    sSheet;
        public String    sField;
        public String    sColumnType;
        public int       nColumnDecimal;
        public String    sColumnDateFormat;
        public boolean   bInternal;
        public boolean   bNullable;
        public String    sDefault;
        
        /**
         * sIndex and sIndexDesc are stored as sSubKey1 and sSubKey1Desc.
         */
        public FieldMap(
            String  sTable, 
            String  sTableDesc, 
            String  sColumn, 
            String  sColumnDesc, 
            String  sIndex, 
            String  sIndexDesc, 
            String  sFile, 
            String  sSheet, 
            String  sField, 
            String  sColumnType, 
            int     nColumnDecimal, 
            String  sColumnDateFormat, 
            boolean bInternal, 
            boolean bNullable, 
            String  sDefault)
        {
            this.sTable              = sTable;
            this.sTableDesc          = sTableDesc;
            this.sColumn             = sColumn;
            this.sColumnDesc         = sColumnDesc;
            this.sSubKey1             = sIndex;
            this.sSubKey1Desc         = sIndexDesc;
            this.sColumnType         = sColumnType;
            this.nColumnDecimal      = nColumnDecimal;
            this.sColumnDateFormat   = sColumnDateFormat;
            this.sFile               = sFile;
            this.sSheet              = sSheet;
            this.sField              = sField;
            this.bInternal           = bInternal;
            this.bNullable           = bNullable;
            this.sDefault            = sDefault;
        }
        
        /**
         * Reads each value by field-map column name; a missing column raises
         * FXFieldNotFoundException.
         */
        public FieldMap(FXResultSet rst) throws FXFieldNotFoundException
        {
            this(rst.getString("sTable"),
            rst.getString("sTableDesc"),
            rst.getString("sColumn"),
            rst.getString("sColumnDesc"),
            rst.getString("sSubKey1"),
            rst.getString("sSubKey1Desc"),
            rst.getString("sFile"),
            rst.getString("sSheet"),
            rst.getString("sField"),
            rst.getString("sColumnType"),
            rst.getInt("nColumnDecimal"),
            rst.getString("sColumnDateFormat"),
            rst.getBoolean("bInternal"),
            rst.getBoolean("bNullable"),
            rst.getString("sDefault"));
        }
    }
}
