/*
 * Shows the closing prices of all products for one record date in a Swing panel, two products to a
 * table row, and lets the user edit, copy, import and save them, or open reports for that date.
 * init must run before anything else: it checks authorization and stores the frame and controlMgr
 * that every handler later uses, then sets the date and loads the table. Loading runs from
 * refreshClosingPrice(boolean) through the report worker's result set into
 * refreshClosingPrice(rst, priceData), which builds an Object[][] that
 * refreshClosingPrice(Object[][]) puts into the model. Saving walks the same two-block layout back
 * into semicolon lists sent to setClosingPrice. bAllowSave gates cell editing, and htReportPack
 * keeps one panel and dialog per report type until close.
 */
package com.zalrilio.feapp.pCommon.report;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.report.closingprice.PanelReportClientStatement;
import com.zalrilio.feapp.pAssetManagement.report.closingprice.PanelReportEstimatedPortfolioSummary;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESPanelReport;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.ComboBoxModelList;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableCellRenderer;

/**
 * Panel that is built in the constructor and filled with data only once init has been called with
 * a frame and control manager.
 */
public class PanelClosingPrice extends IFXPanelPM {
	private Logger log;
	private java.awt.Frame frame;
	private ControlManager controlMgr;
   
   /**
    * Set true by init, and by onDayChange only when the picked date formats the same as the
    * current trade date or feature 23106 is enabled; while false, isCellEditable rejects every
    * cell.
    */
   private boolean bAllowSave = false; // whether to allow saving records
   /**
    * Set by init; when true the date button is disabled and the report row stays hidden.
    */
   private boolean bDayEnd = false;
   /**
    * Lets a repeated init call return after its authorization check without reloading or resetting
    * state.
    */
   private boolean bInitialized = false;
   
   // To store report pack, e.g. panel and window
   private LinkedHashMap htReportPack = new LinkedHashMap();
   
   // Controls the layout
   private javax.swing.BoxLayout lytMain = new javax.swing.BoxLayout(this,javax.swing.BoxLayout.Y_AXIS);
   
   /**
    * Ten columns: two blocks with the same five-column layout; an even result index fills columns
    * 0-4 and an odd one fills columns 5-9 of the same row.
    */
   TableModel2DArray tblMdlClosingPrice = new TableModel2DArray(new String[]{
		   "sProductCode","Product","Valuation Date","Last","Indicative",
		   "sProductCode","Product","Valuation Date","Last","Indicative",
	   });
   /**
    * Each second-block index is its first-block twin plus 5; save and load depend on this when
    * they add a block start of 0 or 5 to these first-block offsets.
    */
   private int nColProductCode = 0;
   private int nColProductDesc = 1;
   private int nColValuation = 2;
   private int nColLast = 3;
   private int nColIndicativePrice = 4;
   private int nColProductCode2 = 5;
   private int nColProductDesc2 = 6;
   private int nColValuation2 = 7;
   private int nColLast2 = 8;
   private int nColIndicativePrice2 = 9;
   
   private GESTable tblClosingPrice = new GESTable(tblMdlClosingPrice) {
		// Editable only while bAllowSave is set, only in a Valuation, Last or Indicative column,
		// and only when that block's Product cell is non-empty; e.g. with 3 products the second
		// row's columns 5-9 are null and stay read-only.
		public boolean isCellEditable(int row,int column){
		   if(!( bAllowSave && tblMdlClosingPrice != null)) {
		       return false;
		   }
		   else if ((column == nColLast || column == nColValuation || column == nColIndicativePrice) && tblMdlClosingPrice.getValueAt(row, nColProductDesc) != null && !tblMdlClosingPrice.getValueAt(row, nColProductDesc).equals("")) {
			   return true;
		   }
		   else if ((column == nColLast2 || column == nColValuation2 || column == nColIndicativePrice2) && tblMdlClosingPrice.getValueAt(row, nColProductDesc2) != null && !tblMdlClosingPrice.getValueAt(row, nColProductDesc2).equals("")) {
			   return true;
		   }
	   	   return false;
	   }

	   // The renderer component is shared by cells, so foreground and tooltip are reset on every
	   // call before the Product cell is coloured green when its Last PriceValue holds no value.
	   public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
		   Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
		   if (c instanceof JLabel) {
			   JLabel j = (JLabel) c;
			   j.setForeground((Color) UIManager.get("Label.foreground"));
			   j.setToolTipText(null);
			   boolean isAmbiguous = false;
			   boolean isNullValue = false;
			   try {
				   if (vColIndex == nColProductDesc || vColIndex == nColProductDesc2) {
					   // Adding nColLast - nColProductDesc (2) moves from a Product column to the
					   // Last column of the same block, e.g. column 6 maps to 8; any exception,
					   // such as a null cell in an empty half, leaves isNullValue false.
					   isNullValue = ((PriceValue) getModel().getValueAt(rowIndex, vColIndex + nColLast - nColProductDesc)).isNullValue();
				   }
			   }
			   catch (Exception ex) {
		   	   }
			   if (isNullValue) {
				   j.setForeground(new Color(0,200,0));
			   }
			   else if (isAmbiguous) {
				   j.setText(j.getText() + "*");
				   j.setForeground(java.awt.Color.red);
				   j.setToolTipText("<html><b>The prices setting is ambiguous.</b><br>Different prices have been set for the funds selected.<br>If you change the prices now, this will set all funds selected with this product trading to the new prices.</html>");
			   }
		   }
		   return c;
	   }
   };
   
   private JLabel lblStatus = new JLabel();
   private JPanel pnlFilter = new JPanel();
   private JPanel pnlFilterClosing = new JPanel();
   private JPanel pnlFilterReport = new JPanel();
   private JScrollPane scrClosingPrice = new JScrollPane();
   private JPanel pnlClosingPrice = new JPanel();
   private JPanel pnlControl = new JPanel();
   private JPanel pnlAction = new JPanel();
   
   /**
    * Runs the button's own day-change handling first and then onDayChange_actionPerformed, so each
    * new date recomputes bAllowSave and reloads the table.
    */
   private JCalendarButton btnDate = new JCalendarButton() {
 	  public void onDayChange (ActionEvent e) {
 		  super.onDayChange(e);
 		  onDayChange_actionPerformed(e);
 	  }
	};
   /**
    * Holds KVPair entries (function type, title) that refreshFilterReport rebuilds.
    */
   private ComboBoxModelList cboMdlReport = new ComboBoxModelList();
   private JComboBox cboReport = new JComboBox(cboMdlReport);
   private GESButton btnGetReport = new GESButton("Get Report");
   private GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW);
   private GESButton btnCopyPrevious = new GESButton("Copy From Last Trade Day");
   private GESButton btnImportExcel = new GESButton(GESButton.ACT_IMPORT);
   private GESButton btnSave = new GESButton(GESButton.ACT_SAVE);
   private GESButton btnClientValuation = new GESButton("Manage Client Valuation");
   private GESButton btnClientUnit = new GESButton("Manage Client Unit");

   //Construct the panel
   public PanelClosingPrice() {
     // Failures in building the components are printed and not rethrown, so the panel is still
     // created.
     try {
       jbInit();
     }
     catch(Exception e) {
       e.printStackTrace();
     }
   }

   //Component initialization
   private void jbInit() throws Exception  {
       // Builds and wires components only; no data is read until init is called.
       setPreferredSize(new Dimension(700,400));
       
       // init listener
       btnImportExcel.addActionListener(new java.awt.event.ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  btnImportExcel_actionPerformed(e);
    	       }
   	   	}
       );

       btnRetrieve.addActionListener(new java.awt.event.ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  btnRetrieve_actionPerformed(e);
    	       }
   	   	}
       );
       
       btnCopyPrevious.addActionListener(new java.awt.event.ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  btnCopyPrevious_actionPerformed(e);
    	       }
   	   	}
       );
       
       btnSave.addActionListener(new java.awt.event.ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  btnSave_actionPerformed(e);
    	       }
   	   	}
       );
       
       btnGetReport.addActionListener(new java.awt.event.ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  btnGetReport_actionPerformed(e);
    	       }
   	   	}
       );

       // Creates a fresh client valuation panel on every click and initializes it with frame and
       // controlMgr, so init must have run; errors are reported through Helper.error.
       btnClientValuation.addActionListener(new java.awt.event.ActionListener() {
   	      public void actionPerformed(ActionEvent e) {
			  PanelClientValuation pnlClientValuation = new PanelClientValuation();
			  try {
	    		  pnlClientValuation.init(frame, controlMgr);
			      JDialog dlg = Helper.createDialog("Manage Client Valuation", pnlClientValuation, controlMgr.getMainFrame(), true);
			      Helper.show(PanelClosingPrice.this, dlg, false);
			  }
			  catch (Exception ex) {
				  Helper.error(PanelClosingPrice.this, "Fails to initiate client valuation panel", ex, log);
			  }
  	       }
  	   	}
      );
       
       btnClientUnit.addActionListener(new java.awt.event.ActionListener() {
 	      public void actionPerformed(ActionEvent e) {
			  PanelClientUnit pnlClientUnit = new PanelClientUnit();
			  try {
	    		  pnlClientUnit.init(frame, controlMgr);
			      JDialog dlg = Helper.createDialog("Manage Client Unit", pnlClientUnit, controlMgr.getMainFrame(), true);
			      Helper.show(PanelClosingPrice.this, dlg, false);
			  }
			  catch (Exception ex) {
				  Helper.error(PanelClosingPrice.this, "Fails to initiate client unit panel", ex, log);
			  }
 	       }
 	   	}
     );
       
       // single selection, disable table reorder
       tblClosingPrice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	   tblClosingPrice.getTableHeader().setReorderingAllowed(false);
	   // add to scroll pane
	   scrClosingPrice.getViewport().add(tblClosingPrice);

       // setup panels
       
        pnlFilterClosing.setLayout(new BoxLayout(pnlFilterClosing, BoxLayout.X_AXIS));

        pnlFilterClosing.add(Box.createHorizontalGlue());

        pnlFilterClosing.add(Box.createHorizontalStrut(5));
        pnlFilterClosing.add(new JLabel("Record Date: "));
        pnlFilterClosing.add(btnDate);
        pnlFilterClosing.add(Box.createHorizontalStrut(5));
        pnlFilterClosing.add(btnRetrieve);
        
        pnlFilterClosing.add(Box.createHorizontalGlue());

        pnlFilterReport.setLayout(new BoxLayout(pnlFilterReport, BoxLayout.X_AXIS));

        pnlFilterReport.add(Box.createHorizontalGlue());

        pnlFilterReport.add(new JLabel("Report: "));
        pnlFilterReport.add(cboReport);
        pnlFilterReport.add(Box.createHorizontalStrut(5));
        pnlFilterReport.add(btnGetReport);
        
        pnlFilterReport.add(Box.createHorizontalGlue());

        // The record date row goes NORTH and the report row CENTER, so pnlFilterReport can be
        // hidden on its own.
        pnlFilter.setLayout(new BorderLayout(5, 5));
       pnlFilter.setBorder(new TitledBorder(""));
       pnlFilter.add(pnlFilterClosing, BorderLayout.NORTH);
       pnlFilter.add(pnlFilterReport, BorderLayout.CENTER);
       
       // pnlControl, which holds these buttons, is shown or hidden together with bAllowSave by
       // onDayChange_actionPerformed.
       GESPanelControlButton pnlButtons = new GESPanelControlButton(new GESButton[]{
               	btnClientValuation, btnClientUnit,
          btnCopyPrevious,
      		btnImportExcel,
      		btnSave
       });
       pnlControl.setLayout(new BorderLayout());
       pnlControl.add(pnlButtons, BorderLayout.CENTER);
       
       // setup closing price panel
       pnlClosingPrice.setLayout(new BorderLayout());       
       pnlClosingPrice.add(pnlFilter, BorderLayout.NORTH);
       pnlClosingPrice.add(scrClosingPrice, BorderLayout.CENTER);
       pnlClosingPrice.add(pnlControl, BorderLayout.SOUTH);
       
       // initiate content layout
       setupMainLayout();
   }
   
   /**
    * Sets up the main layout
    */
   public void setupMainLayout() {
       setLayout(lytMain);
       
       //Add Main Panel
       add (pnlClosingPrice, BorderLayout.CENTER);
   }   
   
   /***
    * Initialize panel outside of day end.
    * @param fr
    * @param controlMgr
    * @throws Exception
    */
   public void init(java.awt.Frame fr, ControlManager controlMgr) throws Exception {
	   // Delegates with bDayEnd false, so the closing price report function is the one checked.
	   init(fr, controlMgr, false);
   }
   
   /**
    * Initialize panel with frame and control manager.
    * @param fr
    * @param controlMgr
    * @param bDayEnd
    * @throws Exception
    */
   public void init(java.awt.Frame fr, ControlManager controlMgr, boolean bDayEnd) throws Exception{
	   // Day-end mode checks the DayEnd function and otherwise the closing price reports function;
	   // when the check fails init returns and the panel stays empty.
	   if (bDayEnd) {
		   if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.DayEnd)) return;
	   }
	   else {
		   if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Report_ClosingPriceReports)) return;
	   }
	   // Placed after the authorization check, so each call checks permission again even once
	   // initialized.
	   if (bInitialized) return;
	   log = controlMgr.getApplet().getLogger();
	   frame = fr;
       this.controlMgr = controlMgr;
       this.bDayEnd = bDayEnd;
       
       // In day end the date is fixed to the current trade date and the report row is hidden.
       btnDate.setEnabled(bDayEnd ? false : true);
       btnDate.setDate(this.controlMgr.getCurrentSQLTradeDate());
       pnlFilterReport.setVisible(bDayEnd ? false : true);
       // Editing is allowed because the date has just been set to the current trade date.
       bAllowSave = true;
       
       // initialize closing price table
       refreshFilterReport();
       refreshClosingPrice(false);
       refreshFilterReport();   
       
       bInitialized = true;
   }
   
   /**
    * Adds the report only when controlMgr allows that function type, so the combo offers only
    * permitted reports.
    */
   private void addReport(FastArrayList list, int nFunctionType, String sTitle) {
	   if (controlMgr.isFunctionAllowed(nFunctionType)) list.add(new KVPair(nFunctionType, sTitle));
   }
   
   private void refreshFilterReport() throws Exception {
       // The earlier selection is kept and passed to Helper.nvl, with the first list entry as the
       // alternative, once the list has been rebuilt.
       Object selectReport = cboMdlReport.getSelectedItem(cboReport);
        FastArrayList list = new FastArrayList();
        addReport(list, 30101, "Client Statement");
        addReport(list, 30150, "Estimated Portfolio Summary");
        list.sort();
        
        cboMdlReport.setData(list);
        // list.get(0) is used only when at least one report is allowed. If the user holds neither
        // function, nothing is selected.
        cboMdlReport.setSelectedItem(Helper.nvl(selectReport, list.size() > 0 ? list.get(0) : null));
   }
   
   /**
    * Saves the closing price data in the reference table to the database.
    * @param e
    */
   private void btnSave_actionPerformed(ActionEvent e) {
	   // Failures from the save, including the report worker call, are reported through
	   // Helper.error.
	   try {
		   saveClosingPrice();
	   }
	   catch (Exception err) {
		   Helper.error(this, "Error saving closing price", err, log);
	   }
   }
   
   /***
    * Shows the report that is currently selected in the cboReport combo box
    * @param e
    */
   private void btnGetReport_actionPerformed(ActionEvent e) {
       try {
           getReport();
       }
       catch (Throwable err) {
    	   Helper.error(this, "Error in viewing accounting", err, log);
       }
   }
   
   
   /**
    * Dates are compared as formatted strings, so only the date text counts; e.g. a past date with
    * feature 23106 disabled makes bAllowSave false, hides the save controls and makes the table
    * read-only, and the table still reloads.
    */
   private void onDayChange_actionPerformed(ActionEvent e) {
	   if (!Helper.getFormatDate(btnDate.getDate()).equals(Helper.getFormatDate(controlMgr.getCurrentTradeDate())) && !controlMgr.isFeatureEnabled(23106)) {
		   bAllowSave = false;
	   }
	   else {
		   bAllowSave = true;
	   }
	   pnlControl.setVisible(bAllowSave);
	   refreshClosingPrice(false);
   }

   private void saveClosingPrice() throws Exception {
		   // When the open editor refuses to stop because its text is invalid, the cell is
		   // selected and focused; for a Last column the product's decimal and MinChange are shown
		   // and the save ends here, while for other columns the save continues.
		   if (tblClosingPrice.isEditing() && !tblClosingPrice.getCellEditor().stopCellEditing()) {
			   int nEditRow = tblClosingPrice.getEditingRow();
			   int nEditCol = tblClosingPrice.getEditingColumn();
			   tblClosingPrice.setRowSelectionInterval(nEditRow, nEditRow);
			   tblClosingPrice.setColumnSelectionInterval(nEditCol, nEditCol);
			   Component aComp = tblClosingPrice.getEditorComponent();
			   if (aComp != null) {
				   aComp.requestFocus();
				   if (aComp instanceof JTextField) ((JTextField)aComp).selectAll();
			   }
			   if (nEditCol == nColLast || nEditCol == nColLast2) {
				   PriceValue pvThis = (PriceValue)tblClosingPrice.getValueAt(nEditRow, nEditCol);
				   String sMsg = "Invalid value.\nDecimal for this product is: " + pvThis.getDecimal() + "\nMinChange for this product is: " + pvThis.getMinChange();
				   JOptionPane.showMessageDialog(this, sMsg, "Invalid value", JOptionPane.WARNING_MESSAGE);
				   return;
			   }
		   }
	   
       // These four strings are parallel lists that start and end with ";", e.g. products A and B
       // give ";A;B;" and prices ";1.5;2.25;".
       String sProductCodes = ";";
       String sLasts = ";";
       String sValuationDates = ";";
       String sIndicativePrices = ";";
    		// Each row holds two products: i walks 0..2*rows-1, the row is i/2, and (i*10/2)%10
    		// picks block start 0 or 5, so i=0 gives row 0 col 0, i=1 row 0 col 5 and i=2 row 1
    		// col 0.
    		for (int i = 0; i < 2 * tblMdlClosingPrice.getRowCount(); i++) {
        		int currRow = i/2;
        		int currCol = (i * tblMdlClosingPrice.getColumnCount()/2) % tblMdlClosingPrice.getColumnCount();
        		
        		int nCodePos = currCol + nColProductCode;
        		int nValPos = currCol + nColLast;
        		int nValuationDatePos = currCol + nColValuation;
        		int nIndicativePricePos = currCol + nColIndicativePrice;
        		
        		try {
        			Object obj = tblMdlClosingPrice.getValueAt(currRow, nCodePos);
        			// Skips empty halves, such as the right block of the last row when the product
        			// count is odd.
        			if(obj == null || obj.equals("")) continue;
        			
        			String sProductCode = (String)obj;
        			PriceValue pvLast = (PriceValue)tblMdlClosingPrice.getValueAt(currRow, nValPos);
        			// An edited cell may hold a java.util.Date, so it is turned into a
        			// java.sql.Date, whose toString gives yyyy-mm-dd; a null cell throws here and
        			// is caught below.
        			Date dtValuation = new Date(((java.util.Date)tblMdlClosingPrice.getValueAt(currRow, nValuationDatePos)).getTime());
        			PriceValue pvIndicativePrice = (PriceValue)tblMdlClosingPrice.getValueAt(currRow, nIndicativePricePos);
        			if(pvLast.isZero()){
        			}
        			
        			// A Last price without a value stops the whole save through the catch below.
        			if (pvLast.isNullValue()) {
        				throw new NumberFormatException("not a valid value");
        			}
        			
        			sProductCodes = sProductCodes.concat( String.valueOf(sProductCode)).concat(";");
        			sLasts=sLasts.concat(pvLast.isNullValue() ? "" : pvLast.toString()).concat(";");
        			sValuationDates=sValuationDates.concat(dtValuation == null ? "" : dtValuation.toString().concat(";"));
        			// A missing indicative price adds an empty entry between semicolons, so each
        			// position still lines up with its product code.
        			sIndicativePrices=sIndicativePrices.concat(pvIndicativePrice == null || pvIndicativePrice.isNullValue() ? "" : pvIndicativePrice.toString()).concat(";");
        			}
        		catch (Exception err) {
        			// On any failure the message is shown, the Last cell of the same row and block
        			// is opened for editing and selected, and the method returns before anything
        			// is sent.
        			JOptionPane.showMessageDialog(this, err.getMessage() + ", please input again.");
        			tblClosingPrice.editCellAt(currRow,nValPos);
                    tblClosingPrice.setRowSelectionInterval(currRow, currRow);
                    tblClosingPrice.setColumnSelectionInterval(nValPos, nValPos);
                    Component aComp = tblClosingPrice.getEditorComponent();
                    if (aComp != null) {
                    	aComp.requestFocus();
                    	if (aComp instanceof JTextField) ((JTextField)aComp).selectAll();
                    }
        			return;
        		}
        	}
    		
    		// Only the starting ";" remains when no product was collected, so nothing is sent.
    		if(sProductCodes.equals(";")){
				JOptionPane.showMessageDialog(this,"No record saved/updated.\nSystem will not saved price information for value being zero.");
				return;
			}
    		
    		// The first call sends bValuation false; a result of 1 means success, 15 with feature
    		// 23106 enabled leads to a second confirmation and a resend with bValuation true, and
    		// any other result is shown as an error.
    		boolean bValuation = false;
    		if (JOptionPane.showConfirmDialog(this, "Are you sure to save the closing price?", "Save Closing Price?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
    			Date dtDate = Helper.toDate(btnDate.getText());    			
    			FXResultSet rst = controlMgr.getReportWorker().setClosingPrice(controlMgr.getSessionID(), sProductCodes, sValuationDates, sIndicativePrices,
    					null,null, sLasts, dtDate, bValuation);
    			// Moves to the result row that holds nResult and sMessage.
    			rst.next();
    			if(rst.getInt("nResult") == 1){
    				JOptionPane.showMessageDialog(this,rst.getString("sMessage"));
        		}
    			else if ((rst.getInt("nResult") == 15) && controlMgr.isFeatureEnabled(23106)) {
    				// you can amend price with valuation date here!
    				JScrollPane srcMsg = new JScrollPane() { 
    					// A fixed preferred size keeps a long server message inside a scrolling
    					// area of the dialog.
    					public Dimension getPreferredSize() {
    						return new Dimension(650, 460);
    					}
    				};
    				JPanel pnlMsg = new JPanel();
    				JLabel lblMsg = new JLabel();
    				lblMsg.setText(rst.getString("sMessage") + "<html><BR/><BR/>Are you sure to change the closing prices of the this range of valuation date?<html>");
    				pnlMsg.add(lblMsg);
    				srcMsg.getViewport().add(pnlMsg);

    				if (JOptionPane.showConfirmDialog(null, srcMsg, "Change Closing Price", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
    					// yes to change valuation
    					bValuation = true;
    			    	rst = controlMgr.getReportWorker().setClosingPrice(controlMgr.getSessionID(), sProductCodes, sValuationDates, sIndicativePrices,
    			    			null, null, sLasts, dtDate, bValuation);
    			    	rst.next();
    			    	if(rst.getInt("nResult") == 1){
    						// After a successful resend the table is reloaded with
    						// refreshClosingPrice(true) before the message is shown.
    						refreshClosingPrice(true);
    						JOptionPane.showMessageDialog(this,rst.getString("sMessage"));
    			    	}
    			    	else {
    			    		JOptionPane.showMessageDialog(this,rst.getString("sMessage"), "Error", JOptionPane.ERROR_MESSAGE );
    			    	}

    				}
    				else {
    					// Declining the range change reloads the table with
    					// refreshClosingPrice(true), replacing the edits.
    					refreshClosingPrice(true);
    					JOptionPane.showMessageDialog(this,"The closing price is not updated.", "Error", JOptionPane.ERROR_MESSAGE );
    				}    				
    				
    			}
    			else {
    				JOptionPane.showMessageDialog(this,rst.getString("sMessage"), "Error", JOptionPane.ERROR_MESSAGE );
    			}
    		}
    		else{
    			// Declining the first confirmation reloads with refreshClosingPrice(true),
    			// replacing unsaved edits.
    			refreshClosingPrice(true);
    		}
		   
	}
   
   /***
    * Gets report according to the user's choice in the cboReport combo box
    * @throws Exception
    */
   private void getReport() throws Exception {
       // The selected KVPair gives the function type as key and the dialog title as value.
       IFXPanel pnl = null;
       KVPair kvpSelectedReport = (KVPair)cboMdlReport.getSelectedItem(cboReport);
       int nReportType = kvpSelectedReport.getKey();
       String sReportTitle = kvpSelectedReport.getValue();
       // A cached pack is reused; otherwise a new pack is made whose panel and dialog start out
       // null.
       ReportPack reportPack = (ReportPack)htReportPack.get(nReportType);
       if (reportPack == null) {
   		reportPack = new ReportPack(null, "", "", null, -1, -1);
       }
       pnl = reportPack.pnlGESReport;
       String sReportPath = null,sReportFile = null;
       
       // The panel is created only the first time, but init runs on every request with the current
       // record date, so a reopened report follows the date; Client Statement also gets the report
       // path and a fixed file name.
       switch (nReportType) {
           case 30101:
               sReportPath = controlMgr.getParameterWorker().sCrystalReportPath;
               sReportFile = "Client Statement" ;
               if(pnl == null) pnl = new PanelReportClientStatement();
               ((PanelReportClientStatement)pnl).init(frame, controlMgr, sReportPath,sReportFile, new Date(btnDate.getDate().getTime()));
           break;
		 case 30150:
               if(pnl == null) pnl = new PanelReportEstimatedPortfolioSummary();
               ((PanelReportEstimatedPortfolioSummary)pnl).init(frame, controlMgr, new java.sql.Date(btnDate.getDate().getTime()));
           break;
       }
       // The pack is stored even when pnl is null, which happens when the key matches neither
       // case, and the method then returns before any dialog is made.
       reportPack.pnlGESReport = (GESPanelReport) pnl;
       htReportPack.put(nReportType, reportPack);
        
       if (pnl == null) return;
       
       // The first request creates and shows a dialog; later requests show and focus the same
       // dialog.
       if (reportPack.dlgReport == null) {
           //This is the first time for this report dialog.
           reportPack.dlgReport = Helper.createDialog(sReportTitle,pnl,frame,false);
           Helper.show(reportPack.dlgReport,true);
       } else {
           reportPack.dlgReport.setVisible(true);
           reportPack.dlgReport.requestFocus();
       }
   }
   
   public void repaint() {
		// Cached report frames are updated along with this panel.
		Helper.updateReportFramesUI(htReportPack);
       super.repaint();
   }
   
	public void close() {
		// Destroys every cached report frame before the panel itself closes.
		Helper.destroyReportFrames(htReportPack);
       super.close();
   }
   
   public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
   }

   /**
    * Closing the internal frame or the window both end in close, which tears down the report
    * frames.
    */
   public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {
       close();
   }
   
   public void windowClosing(java.awt.event.WindowEvent e) {
   }

   public void windowClosed(java.awt.event.WindowEvent e) {
       close();
   }

   /***
    * Reloads the closing prices for the selected record date when the btnRetrieve button is clicked.
    * @param e
    */
   private void btnRetrieve_actionPerformed(ActionEvent e) {
       try {
	    	refreshClosingPrice(false);
       }
       catch (Exception err) {
               Helper.error(this, "Error retrieving report", err, log);
       }
   }
   
   /**
    * Allows the user to import closing prices from a file
    * @param e
    */
   private void btnImportExcel_actionPerformed(java.awt.event.ActionEvent e) {
       try {
    	   importClosingPrice();
       } catch (Exception err) {
           System.err.println("Unknown Error Importing Price");
       }
   }
   
   private void btnCopyPrevious_actionPerformed(java.awt.event.ActionEvent e) {
	   // Reloads with bLastTrade true, replacing whatever is in the table, edits included.
	   refreshClosingPrice(true);
   }
   
   /***
    * Calls refreshClosingPrice(boolean, PriceData) without imported price data
    */
   private void refreshClosingPrice(boolean bLastTrade) {
       refreshClosingPrice(bLastTrade, null);
   }
   
   /**
    * Calls refreshClosingPrice(boolean, PriceData) with bLastTrade set to true
    * @param priceData
    */
   private void refreshClosingPrice(PanelClosingPriceImport.PriceData priceData) {
       // Imports always reload with bLastTrade true; the result set supplies the product list,
       // decimals and MinChange, while prices and dates come from priceData.
       refreshClosingPrice(true, priceData);
   }
   
   /**
    * Loads the closing prices for the selected record date into the closing price table
    * @param bLastTrade
    * @param priceData
    */
   private void refreshClosingPrice(boolean bLastTrade, PanelClosingPriceImport.PriceData priceData) {
	   try {
		   Date dtDate = new Date(btnDate.getDate().getTime());
		    FXResultSet rst = controlMgr.getReportWorker().getClosingPrice(dtDate, bLastTrade);
   
		   refreshClosingPrice(rst, priceData);
	   }
	   catch (Throwable err) {
		   Helper.error(this, "Error retrieving closing price", err, log);
	   }
   }
   
   
   /**
    * Inserts values from the result set, or from the imported price data, into the closing price table.
    * Two products are shown per table row.
    * @param rst
    * @param priceData
    * @throws Exception
    */
   private void refreshClosingPrice(FXResultSet rst, PanelClosingPriceImport.PriceData priceData) throws Exception {
       // Rows are the product count rounded up to pairs, e.g. 5 products give 5/2 + 5%2 = 3 rows,
       // the last with an empty right half.
       Object[][] data = new Object[rst.size()/2 + rst.size()%2][tblMdlClosingPrice.getColumnCount()]; 
       int nColCount = tblMdlClosingPrice.getColumnCount();
       // Uses the same index-to-row-and-block mapping as saveClosingPrice and stops when the
       // result set ends.
       for (int i = 0; rst.next() && i < data.length*2; i++) {
	   int nTblRow = i/2;
	   int nTblCol = (i * nColCount/2) % nColCount;
	   
           
           String sProductCode = rst.getString("sProductCode");
           java.util.Date dtValuation = null;
           BigDecimal numIndicativePrice = null;
           BigDecimal numPrice;
           if (priceData == null) {
               numPrice = rst.getBigDecimal("numLast");
               dtValuation = rst.getDate("dtValuation");
               numIndicativePrice = rst.getBigDecimal("numIndicativePrice");
               
           } else {
	       // Every product in the result set must be present in the import; one missing product
	       // returns before the model is set, so the table keeps its old content.
	       if (!priceData.containProduct(sProductCode)) {
	    	   JOptionPane.showMessageDialog(this,String.format("Price is missing for [%s] while importing.\nImport cancelled.",sProductCode),"Message",JOptionPane.INFORMATION_MESSAGE);
		   return;
               }
               else {
            	   numPrice = priceData.getPrice(sProductCode);
            	   dtValuation = priceData.getValuationDate(sProductCode);
            	   numIndicativePrice = priceData.getIndicativePrice(sProductCode);
            	   if(dtValuation==null){
            		   System.err.println("null date!");
            	   }
               }
               
           }
           // The code goes both into the hidden code column, which save reads, and into the
           // visible Product column.
           data[nTblRow][nTblCol + nColProductCode] = sProductCode;
           data[nTblRow][nTblCol + nColProductDesc] = sProductCode;
           // A missing valuation date falls back to the current trade date.
           data[nTblRow][nTblCol + nColValuation] = (dtValuation == null) ? controlMgr.getCurrentSQLTradeDate() : dtValuation;
           // The Last value carries the product's decimal and MinChange, which the save's
           // invalid-value message shows.
           data[nTblRow][nTblCol + nColLast] = new PriceValue(numPrice,rst.getInt("nPriceDecimal"),rst.getBigDecimal("numMinChange"));
           data[nTblRow][nTblCol + nColIndicativePrice] = new PriceValue(numIndicativePrice,rst.getInt("nPriceDecimal"),true);
       } 
       
       refreshClosingPrice(data);
   }
   
   private void importClosingPrice() throws Exception {
       // A new import panel is made for each import and initialized with frame and controlMgr.
       PanelClosingPriceImport pnl = new PanelClosingPriceImport();
       pnl.init(frame, controlMgr);
       JDialog dlg = Helper.createDialog("Import from file...", pnl, frame, true);
       Helper.show(this,dlg,true);
       // The table is changed only when the import panel reports a valid read after its dialog
       // returns.
       if (pnl.isReadValid()) refreshClosingPrice(pnl.getResult());           
   }   

   private void refreshClosingPrice(Object[][] data) throws Exception {
       // Cancels any open edit first so a pending value is not written into the new data.
       if (tblClosingPrice.isEditing()) tblClosingPrice.getCellEditor().cancelCellEditing();
       boolean bGetReport = true;
       tblMdlClosingPrice.setData(data, null);
       // The product code columns are hidden again after every setData.
       Helper.hideColumn(tblClosingPrice, nColProductCode);
       Helper.hideColumn(tblClosingPrice, nColProductCode2);
       btnGetReport.setEnabled(bGetReport);
       // The report row is shown only outside day end.
       pnlFilterReport.setVisible(((!bDayEnd) && bGetReport) ? true : false);
   }
}
