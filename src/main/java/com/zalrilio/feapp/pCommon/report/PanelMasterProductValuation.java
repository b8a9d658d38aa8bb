/*
 * Shows the unit and NAV of every master product for one valuation date, lets the user edit them
 * or fill them from an imported file, and sends them back through the report worker. init checks
 * the caller's authorization, sets the date to the current trade date and loads the rows. Changing
 * the date or pressing retrieve reloads from the database. An import reloads the same product list
 * but takes unit and NAV from the imported PriceData. Saving packs every keyed row into parallel
 * semicolon-delimited strings for one call.
 */
package com.zalrilio.feapp.pCommon.report;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESButton;
import com.zalrilio.feapp.ui.GESPanelControlButton;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.ComboBoxModelList;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.PriceValue;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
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

public class PanelMasterProductValuation extends IFXPanelPM
{
	private Logger log;
	private Frame frame;
	private ControlManager controlMgr;
	/**
	 * Gates cell editing; it becomes true only once init has passed its authorization check.
	 */
	private boolean bAllowSave 		= false;
	/**
	 * Makes init do its loading only once; later calls still run the authorization check before
	 * returning here.
	 */
	private boolean bInitialized 	= false;
	/**
	 * Passed to Helper on each repaint and close.
	 */
	private LinkedHashMap htReportPack = new LinkedHashMap();

	private BoxLayout lytMain			= new BoxLayout(this, BoxLayout.Y_AXIS);
	/**
	 * Column order of the model; the four index fields below must match it, and column 0 is hidden
	 * after each load.
	 */
	TableModel2DArray tblMdlMasterProductValuation = new TableModel2DArray( new String[]{"sProductCode", "Master Product", "Unit", "NAV"} );
	private int nColProductCode = 0;
	private int nColProductDesc = 1;
	private int nColUnit = 2;
	private int nColNav = 3;

	private GESTable tblMasterProductValuation = new GESTable(tblMdlMasterProductValuation )
	{
		// Only the unit and NAV cells are editable, and only after init and on rows with a
		// non-empty description; rows left blank by a load stay read-only.
		public boolean isCellEditable(int row, int column)
		{
			if( bAllowSave && tblMdlMasterProductValuation!=null )
			{
				if( column == nColUnit || column == nColNav )
				{
					if ( tblMdlMasterProductValuation.getValueAt(row, nColProductDesc) != null
						&& !tblMdlMasterProductValuation.getValueAt(row, nColProductDesc).equals("") )
						return true;
				}
			}
			return false;
		}

		// The renderer component is shared across cells, so foreground and tooltip are reset on
		// every call to keep one cell's styling from leaking into the next.
		public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
		{
			Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
			if (c instanceof JLabel)
			{
				JLabel j = (JLabel) c;
				j.setForeground( (Color)UIManager.get("Label.foreground") );
				j.setToolTipText(null);

				boolean isNullValue = false;
				try
				{
					if( vColIndex==nColProductDesc)
						isNullValue = ((PriceValue)this.getModel().getValueAt(rowIndex,(vColIndex + nColNav - nColProductDesc))).isNullValue();
				} catch (Exception ex){}
			}
			return c;
		}
	};

	private JPanel pnlFilter = new JPanel();
	private JPanel pnlFilterDate = new JPanel();
	private JScrollPane scrMasterProductValuation = new JScrollPane();
	private JPanel pnlMasterProductValuation = new JPanel();

	private JPanel pnlControl = new JPanel();
	/**
	 * Reloads the table whenever the user picks another day, after the base class has handled the
	 * change.
	 */
	private JCalendarButton btnDate = new JCalendarButton()
	{
		public void onDayChange(ActionEvent e)
		{
			super.onDayChange(e);
			onDayChange_actionPerformed(e);
		}
	};
	private ComboBoxModelList cboMdlReport = new ComboBoxModelList();
	private GESButton btnRetrieve = new GESButton(GESButton.ACT_VIEW);
	private GESButton btnImportExcel = new GESButton(GESButton.ACT_IMPORT);
	private GESButton btnSave = new GESButton(GESButton.ACT_SAVE);

	public PanelMasterProductValuation()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wires the three buttons, stacks filter, table and button bar in one panel, then installs it
	 * through setupMainLayout.
	 */
	private void jbInit() throws Exception
	{
		this.setPreferredSize(new Dimension(700,400));
		btnImportExcel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnImportExcel_actionPerformed(e);
			}
		});
		btnRetrieve.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRetrieve_actionPerformed(e);
			}
		});
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});

		tblMasterProductValuation.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblMasterProductValuation.getTableHeader().setReorderingAllowed(false);
		scrMasterProductValuation.getViewport().add(tblMasterProductValuation, null);

		pnlFilterDate.setLayout(new BoxLayout(pnlFilterDate, BoxLayout.X_AXIS));
		pnlFilterDate.add(Box.createHorizontalGlue());
		pnlFilterDate.add(Box.createHorizontalStrut(5));
		pnlFilterDate.add(new JLabel("Valuation Date: "));
		pnlFilterDate.add(btnDate);
		pnlFilterDate.add(Box.createHorizontalStrut(5));
		pnlFilterDate.add(btnRetrieve);
		pnlFilterDate.add(Box.createHorizontalGlue());

		pnlFilter.setLayout(new BorderLayout(5,5));
		pnlFilter.setBorder(new TitledBorder(""));
		pnlFilter.add(pnlFilterDate, BorderLayout.NORTH);

		GESPanelControlButton pnlControl = new GESPanelControlButton(new GESButton[]{btnImportExcel, btnSave});

		pnlMasterProductValuation.setLayout(new BorderLayout());
		pnlMasterProductValuation.add(pnlFilter, BorderLayout.NORTH);
		pnlMasterProductValuation.add(scrMasterProductValuation, BorderLayout.CENTER);
		pnlMasterProductValuation.add(pnlControl, BorderLayout.SOUTH);

		setupMainLayout();
	}

	public void setupMainLayout()
	{
		this.setLayout(lytMain);
		this.add(pnlMasterProductValuation,BorderLayout.CENTER);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		init(frame, controlMgr, false);
	}

	/**
	 * bDayEnd selects which function must be authorized; an unauthorized caller returns silently
	 * and the panel stays empty and read-only.
	 */
	public void init(Frame frame, ControlManager controlMgr, boolean bDayEnd) throws Exception
	{
		if (bDayEnd && !Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.DayEnd))
			return;

		if (!bDayEnd && !Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Report_ClosingPriceReports))
			return;

		if (bInitialized)
			return;


		this.log = controlMgr.getApplet().getLogger();
		this.frame = frame;
		this.controlMgr = controlMgr;
		// In day-end mode the date button is disabled, so the panel stays on the current trade
		// date.
		btnDate.setEnabled(!bDayEnd);

		btnDate.setDate(controlMgr.getCurrentSQLTradeDate());

		bAllowSave = true;

		// The load reports its own errors and does not throw, so bInitialized is set even if the
		// load fails.
		refreshMasterProductValuation();
		bInitialized = true;
	}

	private void btnImportExcel_actionPerformed(ActionEvent e)
	{
		try
		{
			importMasterProductValuation();
		}
		catch (Exception err)
		{
			System.err.println("Unknown Error Importing Valuation");
		}
	}

	private void btnSave_actionPerformed(ActionEvent e)
	{
		try
		{
			saveMasterProductValuation();
		}
		catch (Exception err)
		{
			Helper.error(this, "Error saving closing price", err, log);
		}
	}

	private void onDayChange_actionPerformed(ActionEvent e)
	{
		refreshMasterProductValuation();
	}

	private void btnRetrieve_actionPerformed(ActionEvent e)
	{
		try
		{
            refreshMasterProductValuation();
		}
		catch(Exception err)
		{
			Helper.error(this, "Error retrieving report", err, log);
		}
	}

	private void saveMasterProductValuation() throws Exception
	{
		// If an edit in progress cannot be committed, the offending cell is reselected and
		// focused, and saving stops.
		if(	tblMasterProductValuation.isEditing()&&
			!tblMasterProductValuation.getCellEditor().stopCellEditing())
		{
			int nEditRow= tblMasterProductValuation.getEditingRow();
			int nEditCol= tblMasterProductValuation.getEditingColumn();
			tblMasterProductValuation.setRowSelectionInterval(nEditRow, nEditRow);
			tblMasterProductValuation.setColumnSelectionInterval(nEditCol, nEditCol);

			Component aComp = tblMasterProductValuation.getEditorComponent();
			if(aComp!=null)
			{
				aComp.requestFocus();
				if( aComp instanceof JTextField )
				{
					((JTextField)aComp).selectAll();
				}
			}

			// For a rejected unit or NAV edit, the message lists the decimal and min-change
			// settings of that cell's PriceValue.
			if( nEditCol==nColUnit || nEditCol==nColNav)
			{
				PriceValue pvThis = (PriceValue) tblMasterProductValuation.getValueAt(nEditRow, nEditCol);
				String sMsg = "Invalid value.\nDecimal for this product is: "+pvThis.getDecimal()+
					"\nMinChange for this product is: "+pvThis.getMinChange();
				JOptionPane.showMessageDialog(this, sMsg, "Invalid value", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// Three parallel strings, each opened with ";" and with ";" after each entry. For rows A
		// (unit 10, NAV empty) and B (unit 5, NAV 1.25) they become ";A;B;", ";10;5;" and
		// ";;1.25;". Empty values keep their slot so positions stay aligned.
		String sProductCodes="", sUnit="", sNav="";
		int nExCol = 0;

		sProductCodes += ";";
		sUnit += ";";
		sNav += ";";
		for (int currRow = 0; currRow < tblMdlMasterProductValuation.getRowCount(); currRow++ )
		{
			try{
				Object obj; String sProductCode; PriceValue pvUnit=null; PriceValue pvNav=null;
				obj=tblMdlMasterProductValuation.getValueAt(currRow, nColProductCode);
				// Rows without a product code, such as blank rows left by a load, are skipped.
				if(obj==null || obj.equals(""))
				{
					continue;
				}
				sProductCode = (String)obj;
				pvUnit = (PriceValue)tblMdlMasterProductValuation.getValueAt(currRow, nColUnit);
				pvNav = (PriceValue)tblMdlMasterProductValuation.getValueAt(currRow, nColNav);

				sProductCodes += sProductCode + ";";
				sUnit += (pvUnit.isNullValue()?"":pvUnit.toString()) + ";";
				sNav += (pvNav.isNullValue()?"":pvNav.toString()) + ";";
			}
			catch(Exception err)
			{
				JOptionPane.showMessageDialog(this, err.getMessage()+", please input again.");
				tblMasterProductValuation.editCellAt(currRow, nExCol);
				tblMasterProductValuation.setRowSelectionInterval(currRow, currRow);
				tblMasterProductValuation.setColumnSelectionInterval(nExCol, nExCol);

				Component aComp = tblMasterProductValuation.getEditorComponent();
				if(aComp!=null)
				{
					aComp.requestFocus();
					if( aComp instanceof JTextField )
					{
						((JTextField)aComp).selectAll();
					}
				}
				return;
			}
		}

		// Still just the opening separator, so no row had a product code.
		if( sProductCodes.equals(";") )
		{
			JOptionPane.showMessageDialog(this, "No record saved/updated.\nSystem will not saved price information for value being zero.");
			return;
		}

		if(JOptionPane.showConfirmDialog(this, "Are you sure "+"to save the product valuation?", "Save Values?", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
		{
			// The date is parsed from the button's text rather than taken from getDate as
			// refreshMasterProductValuation does.
			java.sql.Date dtDate = Helper.toDate(btnDate.getText());

			FXResultSet rst = null;
			rst = controlMgr.getReportWorker().setMasterProductValuation(
				controlMgr.getSessionID(), sProductCodes, sProductCodes, sUnit, sNav, dtDate );

			// The handler reports the worker's result against this panel.
			GenericSqlResultHandler h = new GenericSqlResultHandler(rst);
			h.response(PanelMasterProductValuation.this, true);
		}
	}

	/**
	 * Refreshes the UI of the report frames in htReportPack before the panel itself is painted.
	 */
	public void repaint()
	{
		Helper.updateReportFramesUI(htReportPack);
		super.repaint();
	}

	/**
	 * Destroys the report frames in htReportPack before the base class closes the panel.
	 */
	public void close()
	{
		Helper.destroyReportFrames(htReportPack);
		super.close();
	}

	public void internalFrameClosing(InternalFrameEvent e) {}
	/**
	 * Only the closed events release resources; the closing events do nothing.
	 */
	public void internalFrameClosed(InternalFrameEvent e){ close(); }
	public void windowClosing(WindowEvent e) {}
	public void windowClosed(WindowEvent e) { close(); }


	/**
	 * A null PriceData means unit and NAV come straight from the database.
	 */
	private void refreshMasterProductValuation()
	{
		PanelMasterProductValuationImport.PriceData input=null;
		refreshMasterProductValuation(input);
	}

	/**
	 * Fetches the products for the selected date and builds the table. Every error, including
	 * Throwable, is reported through Helper.error, so callers never see an exception.
	 */
	private void refreshMasterProductValuation(PanelMasterProductValuationImport.PriceData priceData)
	{
		FXResultSet rst=null;
		try
		{
	        java.sql.Date dtDate = new java.sql.Date(btnDate.getDate().getTime());
			rst = controlMgr.getReportWorker().getMasterProductValuation(dtDate);
			refreshMasterProductValuation(rst, priceData);
		}
		catch(Throwable err)
		{
			Helper.error(this, "Error retrieving closing price", err, log);
		}
	}

	private void refreshMasterProductValuation(FXResultSet rst, PanelMasterProductValuationImport.PriceData priceData) throws Exception
	{
		// Sized from rst.size(); the loop stops at whichever of the result set or the array ends
		// first. A row whose code is null keeps all-null cells.
		Object[][] data = new Object[rst.size()][tblMdlMasterProductValuation.getColumnCount()];
		String sMasterProductCode, sMasterProductDesc;
		for( int i=0; rst.next() && i < data.length; i++ )
		{
			int nTblRow = i;
			sMasterProductCode = rst.getString("sMasterProductCode") ;
			sMasterProductDesc = rst.getString("sMasterProductDesc");

	 		BigDecimal numUnit, numNav;
	 		// On an import, the database still decides which products are listed and their
	 		// descriptions; only unit and NAV come from priceData.
	 		if (priceData==null)
	 		{
	 			numUnit = rst.getBigDecimal("numUnit");
	 			numNav = rst.getBigDecimal("numNAV");
	 		}
	 		else
	 		{
	 			// One database product missing from the import cancels the whole import. The
	 			// method returns before setData, so the table keeps its previous contents.
	 			if (!priceData.containProduct(sMasterProductCode))
	 			{
	 				JOptionPane.showMessageDialog(this, String.format("Data is missing for [%s] while importing.\nImport cancelled.", sMasterProductCode), "Message", JOptionPane.INFORMATION_MESSAGE);
	 				return;
	 			}
	 			numUnit = priceData.getUnit(sMasterProductCode);
	 			numNav = priceData.getNav(sMasterProductCode);
	 		}

			if( sMasterProductCode != null)
			{
				data[nTblRow][nColProductCode] = sMasterProductCode;

				// A null or empty description falls back to the product code; this also keeps the
				// row editable.
				if( sMasterProductDesc != null && !sMasterProductDesc.equals(""))
					data[nTblRow][nColProductDesc] = sMasterProductDesc;
				else
					data[nTblRow][nColProductDesc] = sMasterProductCode;

				// Unit is shown with 4 decimals and NAV with 2.
				data[nTblRow][nColUnit] = new PriceValue(numUnit, 4, true);
				data[nTblRow][nColNav] = new PriceValue(numNav, 2, true);
			}
		}

		refreshMasterProductValuation(data);
	}

	/**
	 * Shows the import panel in a dialog built with Helper.createDialog. Afterwards, only a valid
	 * read triggers a reload that merges the imported prices into the current date's product list.
	 */
	private void importMasterProductValuation() throws Exception
	{
        PanelMasterProductValuationImport pnl = new PanelMasterProductValuationImport();
        pnl.init(frame, controlMgr);

		JDialog dlg = Helper.createDialog("Import from file...", pnl, frame, true);
		Helper.show(this, dlg,true);

		if (pnl.isReadValid())
			refreshMasterProductValuation(pnl.getResult());
	}

	private void refreshMasterProductValuation(Object[][] data) throws Exception
	{
		// Any open editor is cancelled first, so a half-typed value is not written into the rows
		// that replace the old data.
		if( tblMasterProductValuation.isEditing()) tblMasterProductValuation.getCellEditor().cancelCellEditing();
		tblMdlMasterProductValuation.setData(data, null);
		// the product code column only carries the key for saving
		Helper.hideColumn(tblMasterProductValuation, nColProductCode);
	}
}
