/*
 * Lists estimated transactions in a Swing table and answers questions about the rows the user has
 * selected. Construction builds the table and layout. init must then supply the ControlManager,
 * which is also cast to AssetManagementManager to reach the transaction worker. refreshTransaction
 * stores the filter values in fields, and refresh queries the worker and loads one table row per
 * returned record. Selection queries read the FXRecord objects the model keeps for the selected
 * rows, so they can see record fields that have no column, and isConfirmable leaves a signed total
 * that getAggregateAmount returns afterwards.
 */
package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.feapp.util.XMLHelper;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;

public class PanelEstimatedUnrealizedTransactionListView extends PanelTransactionListView {

    /**
     * The same object as controlMgr, cast in init; it stays null until init runs, so refresh
     * cannot reach the worker before then.
     */
    private AssetManagementManager amMgr = null;
    /**
     * When false, showHideColumn hides the Account No. column; it starts true, so that column
     * shows until setClientCodeVisible(false) is called.
     */
    private boolean bClientCodeVisible = true;
    private TableModel2DArray tblMdlTransaction = null;
    private GESTable tblTransaction = null;
    private BorderLayout lytMain = null;
    private JScrollPane     scrTransaction              =   null;
    /**
     * This field and the ones down to nManageType hold the filters from the last
     * refreshTransaction call, which refresh reads; -1 and null are only their starting values.
     */
    private int nBranchCode = -1;
    private Date dtFrom = null;
    private Date dtTo = null;
    private Date dtValuationDate = null;
    private String sClientCode = null;
    private String sPartyCode = null;
    private String sPartyCcy = null;
    private String sAccNo = null;
    private boolean bShowRelated = false;
    private int nManageType = -1;
    
    private String  sTransactionCode         =   null;
    
    /**
     * Signed sum written by isConfirmable; it is null until that method first gets past its
     * empty-selection check.
     */
    private BigDecimal numAggregateAmount       =   null;

	/**
	 * This is the default constructor
	 */
	public PanelEstimatedUnrealizedTransactionListView() {
		super();
		// A failure while building the table is only printed and not thrown, so the panel can end
		// up without its table or layout.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setBounds(new java.awt.Rectangle(10,10,500,400));
        this.setName("Estimated Payable/Receivable");
        // Every other method finds columns by these exact names, so renaming one here means
        // changing the lookups in refresh, showHideColumn and getSelectedXML as well.
        tblMdlTransaction = new TableModel2DArray(
            new String[]{
                "nEstimatedTransID","SID","Confirmed SID","Book","Transaction","Settlement","Confirmed","Account No.","Party","Settlement A/C","Ccy","Type","Sub Type","Amount","Narrative","Remark","Modify","Manage"
            }
        );
        tblTransaction = new GESTable(tblMdlTransaction);
        // The table must exist before this call, because hiding works on tblTransaction; at this
        // point only the nEstimatedTransID column is hidden, since bClientCodeVisible starts true.
        showHideColumn();
        // With auto-resize off each column keeps its own width, so a wide row scrolls sideways
        // inside scrTransaction instead of being squeezed.
        tblTransaction.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        tblMdlTransaction.addMouseListenerToHeaderInTable( tblTransaction );
        lytMain = new BorderLayout();
        scrTransaction = new JScrollPane();
        setupMainLayout();
	}

	public void setupMainLayout(){
        this.setLayout( lytMain );
        // The table goes into the scroll pane's viewport, and the scroll pane fills the centre of
        // the border layout.
        scrTransaction.getViewport().add(tblTransaction,null);
        this.add( scrTransaction,java.awt.BorderLayout.CENTER );
	}

    /**
     * Must run before any refresh; the cast throws ClassCastException if the manager given is not
     * an AssetManagementManager.
     */
    public void init( Frame frame, ControlManager controlMgr ) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
        amMgr = (AssetManagementManager)controlMgr;
    }

    public void init( Frame frame, ControlManager controlMgr, ListSelectionListener listSelectionListener ) throws Exception {
        init( frame, controlMgr );
        // Registering on the selection model lets the caller react each time the selected rows
        // change, for example to update buttons that depend on isEditable or isConfirmable.
        tblTransaction.getSelectionModel().addListSelectionListener(listSelectionListener);
    }

    private void setParameter(  int nBranchCode,
                                String sClientCode,
                                String sPartyCode,
                                String sPartyCcy,
                                String sSettlementAccNo,
                                Date dtFrom,
                                Date dtTo,
                                Date dtValuationDate,
                                boolean bShowRelated,
                                int nManageType ) {
        this.nBranchCode = nBranchCode;
        this.sClientCode = sClientCode;
        this.sPartyCode = sPartyCode;
        this.sPartyCcy = sPartyCcy;
        this.sAccNo = sSettlementAccNo;
        this.dtFrom = dtFrom;
        this.dtTo = dtTo;
        this.dtValuationDate = dtValuationDate;
        this.bShowRelated = bShowRelated;
        this.nManageType = nManageType;
    }
    
    public void refreshTransaction( int nBranchCode,
                                    String sClientCode,
                                    String sPartyCode,
                                    String sPartyCcy,
                                    String sSettlementAccNo,
                                    Date dtFrom,
                                    Date dtTo,
                                    Date dtValuationDate,
                                    boolean bShowRelated,
                                    int nManageType ) {
        // The filters are stored first because refresh takes them from the fields and not from
        // parameters.
        setParameter( nBranchCode,
                      sClientCode,
                      sPartyCode,
                      sPartyCcy,
                      sSettlementAccNo,
                      dtFrom,
                      dtTo,
                      dtValuationDate,
                      bShowRelated,
                      nManageType );
        try {
            refresh();
        } catch ( Exception e ) {
            // Load errors are reported through Helper.error and not thrown. The finally block
            // re-applies column hiding whether or not the load worked.
            Helper.error( this, "Erorr in refreshing transaction", e, log );
        } finally {
            showHideColumn();
        }
    }

    private void refresh() throws Exception {
        // The session ID from controlMgr is sent with every query, along with the stored filters
        // in the order the worker expects.
        FXResultSet rst = amMgr.getTransactionWorker().getEstimatedTransactionList( controlMgr.getSessionID(),
                        nBranchCode, this.sClientCode,null, sPartyCode, sPartyCcy,
                        sAccNo,dtFrom, dtTo,dtValuationDate, bShowRelated, nManageType );
        // A null or empty result clears the table, so rows from an earlier query never stay on
        // screen.
        if( rst == null || rst.size() < 1 ) {
            tblMdlTransaction.setData( ( Object[][] )null,null );
            return;
        }
        // Rows are sized by record count and columns by the model. Each cell is placed with
        // getModelColumnIndex by name, so the column order in jbInit can change without touching
        // this loop.
        Object[][] data = new Object[rst.size()][tblMdlTransaction.getColumnCount()];
        // The i < data.length test stops the loop even if the result set yields more records than
        // size() reported.
        for( int i=0;rst.next() && i < data.length;i++ ) {
            int nBalanceDecimal   = rst.getInt( "nBalanceDecimal" );
            data[i][tblTransaction.getModelColumnIndex("nEstimatedTransID")] =   rst.getInt( "nEstimatedTransID" );
            data[i][tblTransaction.getModelColumnIndex("SID")] =   rst.getString( "sEstimatedTransID" );
            data[i][tblTransaction.getModelColumnIndex("Confirmed SID")] =   rst.getString( "sUnrealizedTransID" );
            data[i][tblTransaction.getModelColumnIndex("Book")] =   rst.getDate( "dtCreateTrade" );
            data[i][tblTransaction.getModelColumnIndex("Transaction")] =   rst.getDate( "dtTransactionTrade" );
            data[i][tblTransaction.getModelColumnIndex("Settlement")] =   rst.getDate( "dtSettlementTrade" );
            data[i][tblTransaction.getModelColumnIndex("Confirmed")] =   rst.getDate( "dtConfirmTrade" );
            data[i][tblTransaction.getModelColumnIndex("Account No.")] =   rst.getString( "sClientCode" );
            data[i][tblTransaction.getModelColumnIndex("Party")] =   rst.getString( "sPartyCode" );
            data[i][tblTransaction.getModelColumnIndex("Settlement A/C")] =   rst.getString( "sSettlementAccNo" );
            data[i][tblTransaction.getModelColumnIndex("Ccy")] =   rst.getString( "sPartyCcy" );
            data[i][tblTransaction.getModelColumnIndex("Type")] =   rst.getString( "sTransType" );
            data[i][tblTransaction.getModelColumnIndex("Sub Type")] =   rst.getString( "sTransSubType" );
            // The amount is rounded to the record's own nBalanceDecimal; for example 12.345 with
            // nBalanceDecimal 2 becomes 12.35, and 12.344 becomes 12.34. A null amount stays null.
            data[i][tblTransaction.getModelColumnIndex("Amount")] =   rst.isNull( "numAmount" ) ? null : rst.getBigDecimal("numAmount").setScale(nBalanceDecimal,BigDecimal.ROUND_HALF_UP );
            data[i][tblTransaction.getModelColumnIndex("Narrative")] =   rst.getString( "sNarrative" );
            data[i][tblTransaction.getModelColumnIndex("Remark")] =   rst.getString( "sRemark" );
            data[i][tblTransaction.getModelColumnIndex("Modify")] =   rst.getTimestamp( "dtCreate" );
            data[i][tblTransaction.getModelColumnIndex("Manage")] =   rst.getString( "sManageType" );
        }
        // The records passed here with the cell data are what getSelectedItems later returns as
        // FXRecord objects.
        tblMdlTransaction.setData( data,rst.getRows() );
    }
    
    public Object[] getSelectedItems() {
        return tblMdlTransaction.getSelectedItems( tblTransaction );
    }
    
    public void setClientCodeVisible( boolean bVisible ) {
        this.bClientCodeVisible = bVisible;
        showHideColumn();
    }
    
    /**
     * Returns -1 unless exactly one row is selected. Any error while reading the record is logged
     * as a warning and also gives -1.
     */
    public int getTransactionID() throws Exception {
        try {
            Object[]    selecteds   =   getSelectedItems();
            if( selecteds.length != 1 ) {
                return -1;
            }
            FXRecord    selected    =   ( FXRecord )selecteds[0];
            return selected.getInt( "nEstimatedTransID" );            
        } catch( Exception e ) {
            log.warning( e.getMessage() );
            return -1;
        }
    }
    
    public boolean isEditable() throws Exception {
        try {
            Object[]    selecteds   =   getSelectedItems();
            if( selecteds.length != 1 ) {
                return false;
            }
            FXRecord    selected    =   ( FXRecord )selecteds[0];
            // A row counts as editable only while its confirm date is empty; zero rows, several
            // rows or an error all give false.
            return selected.isNull( "dtConfirmTrade" );
        } catch( Exception e ) {
            log.warning( e.getMessage() );
            return false;
        }
    }
    
    public boolean isDeletable() throws Exception {
        // Deletion follows the same rule as editing: one selected row that is not yet confirmed.
        return isEditable();
    }
    
    public boolean isPostDatePatched() throws Exception {
        // This method, isRealized, isRealizable, isCopyAllowed, isEstimated and the no-argument
        // getSelectedXML give fixed answers for this panel, whatever the selection.
        return false;
    }
    
    public void clearSelection() {
        if( tblTransaction != null ) {
            tblTransaction.clearSelection();
        }
    }

	public boolean isRealized() {
		return false;
	}

	public boolean isRealizable() throws Exception {
		return false;
	}

	public boolean isCopyAllowed() throws Exception {
		return true;
	}

    public String getSelectedXML() throws Exception {
        return null;
    }
	/**
	 * Builds a table document with one row element per selected row, holding only the cell whose
	 * column name matches sColumn ignoring case. With nothing selected the table has no rows, and
	 * sColumn must not be null when any row is selected.
	 */
	public String getSelectedXML(String sColumn) throws Exception {
		Document    doc =   XMLHelper.createEmptyDocument( "table" );

        // These are view row indices, and getValueAt below reads by view position as well, so the
        // values match what the user sees.
        int[] selectedIndex =   tblTransaction.getSelectedRows();

        for( int i=0; i < selectedIndex.length; i++ ) {
            
            HashMap<String, Object> hmColumn    =   new HashMap<String, Object>();
            
            for(int j=0; j< tblTransaction.getColumnCount(); j ++) {
            	if(sColumn.equalsIgnoreCase(tblTransaction.getColumnName(j))) {            		
            		hmColumn.put( tblTransaction.getColumnName( j ), tblTransaction.getValueAt( selectedIndex[i],j ) );
            	}
            }
        	
            XMLHelper.appendChild( doc , XMLHelper.convertToDocument( "row", hmColumn ) );
        }
        
        return XMLHelper.convertToXML( doc );
	}

	public boolean isEstimated() {
		return true;
	}

	public void showHideColumn() {
		if( !bClientCodeVisible ) {
			if( tblTransaction != null && tblMdlTransaction != null ) {
                Helper.hideColumn(tblTransaction, tblMdlTransaction, "Account No.");
			}
		}
        // The internal id column is hidden on every call; Account No. is hidden only when client
        // codes are switched off.
        Helper.hideColumn(tblTransaction, tblMdlTransaction, "nEstimatedTransID");
	}

	public String getSurrogateID() throws Exception {
        try {
            Object[]    selecteds   =   getSelectedItems();
            if( selecteds.length != 1 ) {
                return null;
            }
            FXRecord    selected    =   ( FXRecord )selecteds[0];
            // Gives the same string shown in the SID column, or null under the same conditions in
            // which getTransactionID gives -1.
            return selected.getString( "sEstimatedTransID" );            
        } catch( Exception e ) {
            log.warning( e.getMessage() );
            return null;
        }
	}
	
	public FXRecord getSelectedRow() throws Exception {
		Object[]	selecteds	=	getSelectedItems();
		// At least one row must be selected; with none, indexing element 0 throws instead of
		// returning null.
		FXRecord	selected	=	( FXRecord )selecteds[0];
		
		return selected;
	}

    /**
     * True only when every selected row is unconfirmed, none has transaction type 12, and all
     * share type, domain, client, party, currency and settlement account, compared ignoring case.
     */
    public boolean isConfirmable() throws Exception {
        try {
            Object[]    selecteds   =   getSelectedItems();
            if( selecteds.length < 1 ) {
                return false;
            }
            
            String  sDomainCode         =   null;
            String  sClientCode         =   null;
            String  sPartyCode          =   null;
            String  sPartyCcy           =   null;
            String  sSettlementAccNo    =   null;
            int     nTransType          =   -1;
            boolean bNegativeBase       =   false;
            
            // The total is reset before the checks, so a call that returns false part-way can
            // leave a partial sum behind for getAggregateAmount.
            numAggregateAmount          =   new BigDecimal( 0 );
            // Rows are walked from last to first. On the first pass nTransType is still -1, so the
            // comparisons are skipped and that record's values become the reference for the rest.
            for( int i=selecteds.length; --i >= 0; ) {
                FXRecord    selected    =   ( FXRecord )selecteds[i];
                if( !selected.isNull( "dtConfirmTrade" ) ) {
                    return false;
                }
                
                // transaction type 12 cannot be confirmed
                if( selected.getInt( "nTransType" ) == 12 ) {
                    return false;
                }
                
                if( nTransType != -1 ) {
                    if( nTransType != selected.getInt( "nTransType" ) ) {
                        return false;
                    }
                    // A null field in the reference record makes this comparison throw, and the
                    // catch below turns that into false.
                    if( !sDomainCode.equalsIgnoreCase( selected.getString( "sDomainCode" ) ) ) {
                        return false;
                    }
                    if( !sClientCode.equalsIgnoreCase( selected.getString( "sClientCode" ) ) ) {
                        return false;
                    }
                    if( !sPartyCode.equalsIgnoreCase( selected.getString( "sPartyCode" ) ) ) {
                        return false;
                    }
                    if( !sPartyCcy.equalsIgnoreCase( selected.getString( "sPartyCcy" ) ) ) {
                        return false;
                    }
                    if( !sSettlementAccNo.equalsIgnoreCase( selected.getString( "sSettlementAccNo" ) ) ) {
                        return false;
                    }
                }
                
                sDomainCode         =   selected.getString( "sDomainCode" );
                sClientCode         =   selected.getString( "sClientCode" );
                sPartyCode          =   selected.getString( "sPartyCode" );
                sPartyCcy           =   selected.getString( "sPartyCcy" );
                sSettlementAccNo    =   selected.getString( "sSettlementAccNo" );
                nTransType          =   selected.getInt( "nTransType" );
                
                bNegativeBase       =   false;
                // A null bNegativeBase flag counts as false, so that row's amount is added.
                if( !selected.isNull( "bNegativeBase" ) && selected.getBoolean( "bNegativeBase" ) ) {
                    bNegativeBase   =   true;
                }
                
                // Example: the last selected row has 30 with bNegativeBase true and the first has
                // 100 with the flag false; the total goes 0, then -30, then 70.
                if( bNegativeBase ) {
                    numAggregateAmount  =   numAggregateAmount.subtract( selected.getBigDecimal( "numAmount" ) );
                } else {
                    numAggregateAmount  =   numAggregateAmount.add( selected.getBigDecimal( "numAmount" ) );
                }
            }
            
            return true;            
        } catch( Exception e ) {
            log.warning( e.getMessage() );
            return false;
        }
    }
    
    /**
     * Only meaningful right after an isConfirmable call that returned true for the current
     * selection.
     */
    public BigDecimal getAggregateAmount() {
        return numAggregateAmount;
    }
}
