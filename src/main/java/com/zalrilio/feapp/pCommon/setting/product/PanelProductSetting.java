/*
 * Manages product settings: a filterable product table sits above a table of the documents for the
 * selected product, with buttons to add, copy, edit and delete products and to upload, edit,
 * download and delete documents. The constructor only builds the Swing components. init must run
 * next: it stores the frame, ControlManager and logger that every later call uses, fills the
 * filter combos, loads the products and shows or hides the document pane by permission. Selecting
 * a product refreshes the button states and reloads its documents, while selecting a document
 * refreshes only the buttons. Each action reports exceptions through Helper.error and reloads the
 * affected table after a change that was not cancelled.
 */
package com.zalrilio.feapp.pCommon.setting.product;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pCommon.ProductWorker;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.PanelFileHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.ReportLauncher;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The four document buttons are wired through Helper.initAbstractButton with this panel as
 * listener, so they arrive in actionPerformed and are dispatched by action command. All other
 * buttons use their own anonymous listeners.
 */
public class PanelProductSetting extends IFXPanel implements ActionListener{
	//Product
	private TableModel2DArray tblMdlProduct = null;
	private GESTable tblProduct = null;
	
	//Product - File
	private TableModel2DArray tblMdlProductDocument = null;
	private GESTable tblProductDocument = null;
	
	/**
	 * Holds the product scroll pane on top and the document scroll pane below. init collapses its
	 * divider when document access is not allowed.
	 */
	private JSplitPane pnlProductDocumentSplit = null;
	private JTabbedPane tabMain = null;
	private BorderLayout lytMain = null;
	private JScrollPane scrProduct=null;
	private JScrollPane scrProductDocument=null;
	private JPanel pnlProductFilter = null, pnlProduct = null;
	private JPanel pnlProductControlTop = null;
	private JPanel pnlProductControlBottom = null;
	private JPanel pnlProductControl = null;
	
	/**
	 * Filled by refreshFilterExchange with sExchange as both key and label. Its selected key is
	 * the exchange argument passed to getProductList.
	 */
	private GESComboBox cboExchange = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	/**
	 * Keyed by nType and labelled by sDescription. refreshProduct reads its key through
	 * getSelectedIntegerKey, so the key can be null.
	 */
	private GESComboBox cboProductType = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	private GESTextField gtfProductCode = new GESTextField();
	private GESTextField gtfProductDesc = new GESTextField();
	private JButton btnAdd = null;
	private JButton btnEdit= null;
	private JButton btnDelete= null;
	private JButton btnRefresh= null;
	private JButton btnDocumentUpload = null;
	private JButton btnDocumentDownload = null;
	private JButton btnDocumentDelete = null;
	private JButton btnDocumentEdit = null;
	private JButton btnCopyProduct = null;
	
	/**
	 * Each manage panel is created on its first use and reused after that. The add, edit and copy
	 * actions each keep a separate instance, and each action calls init on its panel every time,
	 * with action codes 1, 2 and 4 respectively.
	 */
	IPanelProductSettingManage pnlProductAdd = null;
	IPanelProductSettingManage pnlProductEdit = null;
	IPanelProductSettingManage pnlProductCopy = null;
	
	/**
	 * No data is loaded here. An exception thrown while building the components is only printed,
	 * so the panel can be left partly built.
	 */
	public PanelProductSetting() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setBounds(new Rectangle(10, 10, 500, 400));
		// This header order fixes the model columns. "nChg" is loaded but hidden after every
		// refresh. Several headers are hidden depending on which features are enabled.
		tblMdlProduct = new TableModel2DArray<String>(
			new String[]{"Product Code", "Bloomberg Ticker", "Desc (Report)", "Desc (Report,Cht)", "Desc (Report,Chs)", "Desc (Full)", "Exchange", "Product Type", "Sub Type", "Nominal Value", "Trading Type", "Authorized", "Non-PI Subscriber(Alert)", "Non-PI Subscriber(Cap)", "Ccy", "Contract Size", "Amount Decimal", "Unit Decimal", "Min Change", "Settlement Defer", "Valuation Type", "Valuation Type(Other)", "Sort Order", "Settlement Place", "Safekeeping Place", "Issuer", "Issuer Settlement Day", "ISIN", "Guarantor", "Unit", "Year", "Month", "Subscription Date", "Effective From", "Effective To", "Status", "Sector", "Location", "Category", "Rating", "Risk Category", "(F)Fund Type", "(F)Share Class", "(F)Sub Fee Rate", "(F)Red Fee Rate", "(F)Min Init Sub Amt", "(F)Min Sub Amt", "Online", "Online Subscription", "nChg", "Lock in Period", "Lock in Period Type", "Modify", "Modified By"});
		tblProduct = new GESTable(tblMdlProduct);
		ListSelectionModel listModalProduct = tblProduct.getSelectionModel();
		// Adjusting events are skipped, so each finished selection change triggers one button
		// update and one document reload rather than one per intermediate event.
		listModalProduct.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				PanelProductSetting.this.refreshAllButtonState();
				PanelProductSetting.this.refreshProductDocument();
			}
		});
		
		// The lower-case headers hold raw ids and codes, and hideProductDocumentColumn hides them
		// together with Sort and Description. The code still reads nID from the selected record.
		tblMdlProductDocument = new TableModel2DArray<String>(new String[]{"nID", "sProductCode", "nType", "nLangType", "Type", "Lang", "Description", "Sort", "File name", "URL", "Create", "Created By", "Modify", "Modify By"});
		tblProductDocument = new GESTable(tblMdlProductDocument);
		ListSelectionModel listModalProductDocument = tblProductDocument.getSelectionModel();
		// A document selection changes only which document buttons are enabled. It never reloads
		// either table.
		listModalProductDocument.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				PanelProductSetting.this.refreshAllButtonState();
			}
		});
		pnlProductDocumentSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		scrProduct = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrProduct.getViewport().add(tblProduct, null);
		
		scrProductDocument = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrProductDocument.getViewport().add(tblProductDocument, null);
	
		pnlProductDocumentSplit.setContinuousLayout(true);
		pnlProductDocumentSplit.setTopComponent(scrProduct);
		pnlProductDocumentSplit.setBottomComponent(scrProductDocument);
		// A resize weight of 0.5 splits any extra height evenly between the two panes. The
		// proportional divider then starts the product table at 80 percent of the height.
		pnlProductDocumentSplit.setResizeWeight(0.5);
		pnlProductDocumentSplit.setDividerLocation(.8);
		
				
		tabMain = new JTabbedPane();
		
		lytMain = new BorderLayout();
		pnlProduct = new JPanel(new BorderLayout());
		pnlProductFilter = new JPanel();
		pnlProductControlTop = new JPanel();
		pnlProductControlBottom = new JPanel();
		pnlProductControl = new JPanel();
		
		// All buttons are created here, before any of them is configured, because the layout code
		// below adds them by field.
		btnAdd = new JButton();btnEdit= new JButton();btnDelete= new JButton();btnRefresh= new JButton();btnDocumentUpload = new JButton();btnDocumentEdit = new JButton();btnDocumentDownload = new JButton();btnDocumentDelete = new JButton();btnCopyProduct = new JButton();

		btnAdd.setText("Add");
		btnAdd.setIcon(Helper.getImageIconAdd(getClass()));
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAdd_actionPerformed(e); }});
		
		btnEdit.setText("Edit");
		btnEdit.setIcon(Helper.getImageIconEdit(getClass()));
		btnEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnEdit_actionPerformed(e); }});
		
		btnDelete.setText("Delete");
		btnDelete.setIcon(Helper.getImageIconDelete(getClass()));
		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDelete_actionPerformed(e); }});
		
		// These strings must stay equal, ignoring case, to the ones compared in actionPerformed.
		// If they differ, no branch there matches and the button does nothing.
		Helper.initAbstractButton(btnDocumentUpload, "Document - Upload", "Document - Upload", this);
		Helper.initAbstractButton(btnDocumentDownload, "Document - Download", "Document - Download", this);
		Helper.initAbstractButton(btnDocumentDelete, "Document - Delete", "Document - Delete", this);
		Helper.initAbstractButton(btnDocumentEdit, "Document - Edit", "Document - Edit", this);
		
		btnCopyProduct.setText("Copy Product");
		btnCopyProduct.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCopyProduct_actionPerformed(e); }});
		
		// The listener is kept in a variable rather than inlined, and it is attached only to
		// btnRefresh.
		ActionListener refreshListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e); }};
			
		btnRefresh.setText("Refresh"); btnRefresh.setIcon(Helper.getImageIconRefresh(getClass())); btnRefresh.addActionListener(refreshListener);
		
		// The filter row is laid out left to right with 5-pixel gaps. The Refresh button ends the
		// row and the trailing glue takes any spare width.
		pnlProductFilter.setBorder(new TitledBorder("Search"));
		pnlProductFilter.setLayout(new BoxLayout(pnlProductFilter, BoxLayout.X_AXIS));
		pnlProductFilter.add(new JLabel("Exchange:"), null);pnlProductFilter.add(Box.createHorizontalStrut(5), null); pnlProductFilter.add(cboExchange);pnlProductFilter.add(Box.createHorizontalStrut(5), null);
		pnlProductFilter.add(new JLabel("Product Type:"), null);pnlProductFilter.add(Box.createHorizontalStrut(5), null); pnlProductFilter.add(cboProductType);pnlProductFilter.add(Box.createHorizontalStrut(5), null);
		pnlProductFilter.add(new JLabel("Product Code:"), null);pnlProductFilter.add(Box.createHorizontalStrut(5), null); pnlProductFilter.add(gtfProductCode);pnlProductFilter.add(Box.createHorizontalStrut(5), null);
		pnlProductFilter.add(new JLabel("Desc:"), null);pnlProductFilter.add(Box.createHorizontalStrut(5), null); pnlProductFilter.add(gtfProductDesc);pnlProductFilter.add(Box.createHorizontalStrut(5), null);
		pnlProductFilter.add(btnRefresh);pnlProductFilter.add(Box.createHorizontalGlue(), null);
		
		pnlProductControlTop.setLayout(new BoxLayout(pnlProductControlTop, BoxLayout.X_AXIS));
		// Glue at both ends of the row centres the Add, Edit, Delete and Copy buttons.
		pnlProductControlTop.add(Box.createHorizontalGlue(), null); pnlProductControlTop.add(Box.createHorizontalStrut(5), null); pnlProductControlTop.add(btnAdd);
		pnlProductControlTop.add(Box.createHorizontalStrut(5), null); pnlProductControlTop.add(btnEdit);
		pnlProductControlTop.add(Box.createHorizontalStrut(5), null); pnlProductControlTop.add(btnDelete); pnlProductControlTop.add(Box.createHorizontalStrut(5), null);
		pnlProductControlTop.add(btnCopyProduct);
		pnlProductControlTop.add(Box.createHorizontalGlue(), null);
		
		pnlProductControlBottom.setLayout(new BoxLayout(pnlProductControlBottom, BoxLayout.X_AXIS));
		pnlProductControlBottom.add(Box.createHorizontalGlue(), null);
		pnlProductControlBottom.add( btnDocumentUpload);pnlProductControlBottom.add(Box.createHorizontalStrut(5), null);
		pnlProductControlBottom.add(btnDocumentEdit); pnlProductControlBottom.add(Box.createHorizontalStrut(5), null);
		pnlProductControlBottom.add(btnDocumentDownload);pnlProductControlBottom.add(Box.createHorizontalStrut(5), null);
		pnlProductControlBottom.add(btnDocumentDelete);
		pnlProductControlBottom.add(Box.createHorizontalGlue(), null);
		
		// Stacks the product button row above the document button row with a 5-pixel gap.
		pnlProductControl.setLayout(new BoxLayout(pnlProductControl, BoxLayout.Y_AXIS));
		pnlProductControl.add(Box.createVerticalGlue(), null);
		pnlProductControl.add(pnlProductControlTop);
		pnlProductControl.add(Box.createVerticalStrut(5), null);
		pnlProductControl.add(pnlProductControlBottom);
		pnlProductControl.add(Box.createHorizontalGlue(), null);
		
		// Only the product table gets the Excel adapter. The document table does not.
		Helper.addExcelAdapter(tblProduct);

		pnlProduct.add(pnlProductFilter, BorderLayout.NORTH);
		pnlProduct.add(pnlProductDocumentSplit,BorderLayout.CENTER);
		pnlProduct.add(pnlProductControl, BorderLayout.SOUTH);

		// resetVisible compares the selected tab with pnlProduct, so the buttons show only while
		// this tab is selected.
		tabMain.add("Products", pnlProduct);
	
		setupMainLayout();
	}
	
	@Override
	public void setupMainLayout() {
		this.setLayout(lytMain);
		this.add(tabMain, BorderLayout.CENTER);
	}

	@Override
	public void init(Frame frame, ControlManager controlMgr)throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		this.log = controlMgr.getApplet().getLogger();
		
		// The code and description fields are bound to column definitions 1 and 5 of
		// dbo_tblProduct, with preferred widths of 120 and 180 pixels.
		this.gtfProductCode.init(controlMgr.getTableDefinition().new dbo_tblProduct(1), false, true, new Dimension(120, 26));
		this.gtfProductDesc.init(controlMgr.getTableDefinition().new dbo_tblProduct(5), false, null, new Dimension(180, 26));
		
		// The filter combos must be filled before refreshProduct reads their selected keys.
		refreshFilter();
		refreshProduct();
		// Without document permission, the document pane is hidden and the divider shrinks to zero
		// so the product table fills the split. The document table is still reloaded below.
		if(!controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document)){
			this.scrProductDocument.setVisible(false);
			this.pnlProductDocumentSplit.setDividerSize(0);
		}else{
			this.scrProductDocument.setVisible(true);
			this.pnlProductDocumentSplit.setDividerSize(5);
		}
		// Straight after loading, normally no product is selected, so this call mainly clears the
		// document table and hides its id columns.
		refreshProductDocument();
		
		refreshAllButtonState();
	}

	/**
	 * Clears the description filter but keeps the product-code text. Both combos are refilled from
	 * the product worker.
	 */
	private void refreshFilter() throws Exception{
		refreshFilterExchange();
		refreshFilterType();
		refreshFilterDesc();
	}
	
	private void refreshFilterExchange() throws Exception{
		FXResultSet rst = controlMgr.getProductWorker().getExchangeList();
		cboExchange.setData(rst, "sExchange", "sExchange");	
	}
	
	private void refreshFilterType() throws Exception{
		FXResultSet rst = controlMgr.getProductWorker().getProductTypeList();
		cboProductType.setData(rst, "nType", "sDescription");	
	}
	
	private void refreshFilterDesc() throws Exception{
		gtfProductDesc.setText("");
	}
	
	/**
	 * Reads the four filters and writes the code and description back in their nullIfEmpty form.
	 * It queries getProductList and builds a rows-by-columns array placed by header name. Cells
	 * for columns the loop does not set, such as "Trading Type" when it is absent, stay null. A
	 * null or empty result clears the table instead.
	 */
	private void refreshProduct() throws Exception{
		String sExchange = cboExchange.getSelectedKey();
		Integer nType = cboProductType.getSelectedIntegerKey();
		String sProductCode = Helper.nullIfEmpty(gtfProductCode);
		String sProductDesc = Helper.nullIfEmpty(gtfProductDesc);
		gtfProductCode.setText(sProductCode);
		gtfProductDesc.setText(sProductDesc);
		FXResultSet rst = controlMgr.getProductWorker().getProductList(null, sExchange, null, nType, sProductCode, sProductDesc);
		if(rst==null || rst.size()<1){
			// On the empty path, "nChg" is hidden again here because this return skips the hide
			// call at the end of the method.
			tblMdlProduct.setData((Object[][]) null, null);
			Helper.hideColumn(tblProduct, tblMdlProduct, "nChg");
			return;
		}
		
		Object data[][] = new Object[rst.size()][tblMdlProduct.getColumnCount()];
		// The loop stops at whichever comes first, the end of the result set or the array length
		// sized from rst.size().
		for(int i=0; rst.next() && i<data.length; i++){
			// These four decimal counts are read into int and set the scale of the price, fund
			// amount and fee rate columns below.
			int nDecimal = rst.getInteger("nDecimal");
			int nQuantityDecimal = rst.getInteger("nQuantityDecimal");
			int nFeeRateDecimal = rst.getInteger("nFeeRateDecimal");
			int nSubAmtDecimal = rst.getInteger("nSubAmtDecimal");
			data[i][tblProduct.getModelColumnIndex("Product Code")] = rst.getString("sProductCode");
			data[i][tblProduct.getModelColumnIndex("Bloomberg Ticker")] = rst.getString("sMarketCode");
			data[i][tblProduct.getModelColumnIndex("Desc (Report)")] = rst.getString("sDescription");
			data[i][tblProduct.getModelColumnIndex("Desc (Report,Cht)")] = rst.getString("sDescriptionCht");
			data[i][tblProduct.getModelColumnIndex("Desc (Report,Chs)")] = rst.getString("sDescriptionChs");
			data[i][tblProduct.getModelColumnIndex("Desc (Full)")] = rst.getString("sFullDescription");
			data[i][tblProduct.getModelColumnIndex("Trading Type")] = rst.getString("sProductTradingType");
			data[i][tblProduct.getModelColumnIndex("Product Type")] = rst.getString("sProductType");
			data[i][tblProduct.getModelColumnIndex("Sub Type")] = rst.getString("sSubType");
			data[i][tblProduct.getModelColumnIndex("Nominal Value")] = rst.getBigDecimal("numNominalValue");
			data[i][tblProduct.getModelColumnIndex("Exchange")] = rst.getString("sExchange");
			data[i][tblProduct.getModelColumnIndex("Settlement Place")] = rst.getString("sSettlement");
			data[i][tblProduct.getModelColumnIndex("Safekeeping Place")] = rst.getString("sSafeKeeping");
			data[i][tblProduct.getModelColumnIndex("Ccy")] = rst.getString("sCcy");
			data[i][tblProduct.getModelColumnIndex("Contract Size")] = rst.getInteger("nContractSize");
			data[i][tblProduct.getModelColumnIndex("Unit")] = rst.getString("sUnit");
			data[i][tblProduct.getModelColumnIndex("Amount Decimal")] = nDecimal;
			data[i][tblProduct.getModelColumnIndex("Unit Decimal")] = nQuantityDecimal;
			// The minimum change is rounded HALF_UP to the amount decimals. For example, 0.125
			// with nDecimal 2 becomes 0.13, and with nDecimal 0 it becomes 0.
			data[i][tblProduct.getModelColumnIndex("Min Change")] = rst.getBigDecimal("numMinChange").setScale(nDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblProduct.getModelColumnIndex("Issuer")] = rst.getString("sIssuer");
			data[i][tblProduct.getModelColumnIndex("Issuer Settlement Day")] = rst.getInteger("nIssuerSettlementDay");
			data[i][tblProduct.getModelColumnIndex("Sector")] = rst.getString("sSector");
			data[i][tblProduct.getModelColumnIndex("Location")] = rst.getString("sLocation");
			data[i][tblProduct.getModelColumnIndex("Valuation Type")] = rst.getString("sValuationScheduleType");
			data[i][tblProduct.getModelColumnIndex("Valuation Type(Other)")] = rst.getString("sValuationOther");
			data[i][tblProduct.getModelColumnIndex("Category")] = rst.getString("sCategoryType");
			data[i][tblProduct.getModelColumnIndex("Rating")] = rst.getString("sRatingType");
			data[i][tblProduct.getModelColumnIndex("Risk Category")] = rst.getString("sRiskType");
			
			data[i][tblProduct.getModelColumnIndex("(F)Fund Type")] = rst.getString("sFundType");
			data[i][tblProduct.getModelColumnIndex("(F)Share Class")] = rst.getString("sClassType");
			// The fund amounts and fee rates stay null when the column is null. Otherwise they are
			// scaled to nSubAmtDecimal or nFeeRateDecimal places, so a fee rate of 0.01505 with 4
			// decimals shows 0.0151.
			data[i][tblProduct.getModelColumnIndex("(F)Min Init Sub Amt")] = rst.isNull("numMinInitSubAmt") ? null : rst.getBigDecimal("numMinInitSubAmt").setScale(nSubAmtDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblProduct.getModelColumnIndex("(F)Min Sub Amt")] = rst.isNull("numMinSubAmt") ? null : rst.getBigDecimal("numMinSubAmt").setScale(nSubAmtDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblProduct.getModelColumnIndex("(F)Sub Fee Rate")] = rst.isNull("numSubscriptionFeeRate") ? null : rst.getBigDecimal("numSubscriptionFeeRate").setScale(nFeeRateDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblProduct.getModelColumnIndex("(F)Red Fee Rate")] =  rst.isNull("numRedemptionFeeRate") ? null : rst.getBigDecimal("numRedemptionFeeRate").setScale(nFeeRateDecimal, BigDecimal.ROUND_HALF_UP);
			data[i][tblProduct.getModelColumnIndex("Online")] = rst.getBoolean("bOnline");
			data[i][tblProduct.getModelColumnIndex("Online Subscription")] = rst.getBoolean("bOnlineSubscription");
			
			data[i][tblProduct.getModelColumnIndex("ISIN")] = rst.getString("sISIN");
			data[i][tblProduct.getModelColumnIndex("Guarantor")] = rst.getString("sGuarantor");
			
			data[i][tblProduct.getModelColumnIndex("Settlement Defer")] = rst.getInteger("nSettlementDeferDay");
			data[i][tblProduct.getModelColumnIndex("Authorized")] = rst.getBoolean("bAuthorized");
			data[i][tblProduct.getModelColumnIndex("Non-PI Subscriber(Alert)")] = rst.getInt("nNonPISubscriberAlert");
			data[i][tblProduct.getModelColumnIndex("Non-PI Subscriber(Cap)")] = rst.getInt("nNonPISubscriberCap");
			
			data[i][tblProduct.getModelColumnIndex("Year")] = rst.getInteger("nYear");
			data[i][tblProduct.getModelColumnIndex("Month")] = rst.getInteger("nMonth");
			data[i][tblProduct.getModelColumnIndex("Subscription Date")] = rst.getDate("dtSubscription");
			data[i][tblProduct.getModelColumnIndex("Effective From")] = rst.getDate("dtFrom");
			data[i][tblProduct.getModelColumnIndex("Effective To")] = rst.getDate("dtTo");
			
			data[i][tblProduct.getModelColumnIndex("Status")] = rst.getString("sStatusType");
			
			data[i][tblProduct.getModelColumnIndex("Sort Order")] = rst.getInteger("nSort");
			data[i][tblProduct.getModelColumnIndex("nChg")] = rst.getInteger("nChg");
			
			data[i][tblProduct.getModelColumnIndex("Lock in Period")] = rst.getInteger("nLockInPeriodCnt");
			data[i][tblProduct.getModelColumnIndex("Lock in Period Type")] = rst.getString("sLockInPeriodTypeCode");
			
			data[i][tblProduct.getModelColumnIndex("Modify")] = rst.getTimestamp("dtModify");
			data[i][tblProduct.getModelColumnIndex("Modified By")] = rst.getString("sModifyBy");
		}
		// The raw rows are stored with the display array. The action handlers cast
		// getSelectedItems results to FXRecord and read fields that no column shows, such as
		// nType, nStatus and sSeriesCode.
		if(tblMdlProduct.setData(data, rst.getRows())){
			
		}
		Helper.hideColumn(tblProduct, tblMdlProduct, "nChg");
		// Auto-resizing runs over every model column with the 500 argument, after nChg is hidden.
		Helper.setTableAutoResize(tblMdlProduct, tblMdlProduct.getColumnCount(), 500);
		// Each feature check is independent. A feature that is not enabled hides only its own
		// columns, here Lock in Period and Lock in Period Type for feature 20003.
		if(!controlMgr.isFeatureEnabled(20003)){
			Helper.hideColumn(tblProduct, tblMdlProduct, "Lock in Period");
			Helper.hideColumn(tblProduct, tblMdlProduct, "Lock in Period Type");
		}
		if(!controlMgr.isFeatureEnabled(70810)){
			Helper.hideColumn(tblProduct, tblMdlProduct, "Sub Type");
		}
		if(!controlMgr.isFeatureEnabled(70811)){
			Helper.hideColumn(tblProduct, tblMdlProduct, "Issuer Settlement Day");
		}
		if(!controlMgr.isFeatureEnabled(70812)){
			Helper.hideColumn(tblProduct, tblMdlProduct, "Nominal Value");
		}
		
	}
	
	/**
	 * Called after every setData on the document table, on the cleared, empty and filled paths
	 * alike, so the id columns never stay visible.
	 */
	private void hideProductDocumentColumn(){
		Helper.hideColumn(tblProductDocument, tblMdlProductDocument, "nID");
		Helper.hideColumn(tblProductDocument, tblMdlProductDocument, "nType");
		Helper.hideColumn(tblProductDocument, tblMdlProductDocument, "nLangType");
		Helper.hideColumn(tblProductDocument, tblMdlProductDocument, "sProductCode");
		Helper.hideColumn(tblProductDocument, tblMdlProductDocument, "Sort");
		Helper.hideColumn(tblProductDocument, tblMdlProductDocument, "Description");
	}
	
	/**
	 * Loads documents only when exactly one product row is selected. For no selection or several,
	 * it sets a zero-row array instead. Exceptions are reported here rather than thrown, because
	 * the selection listener calls this method.
	 */
	private void refreshProductDocument(){
		try{
			Object[] recs = tblMdlProduct.getSelectedItems(tblProduct);
			if(recs==null||recs.length!=1){
				Object data[][] = new Object[0][tblMdlProductDocument.getColumnCount()];
				tblMdlProductDocument.setData(data, null);
				this.hideProductDocumentColumn();
				return;
			}
			
			FXRecord fxr = (FXRecord)recs[0];
			String sProductCode = fxr.getString("sProductCode");
			
			// The product code comes from the selected raw record, not from the visible column.
			FXResultSet rst = controlMgr.getDocumentWorker().getProductDocumentList(sProductCode);
			if(rst==null || rst.size()<1){
				tblMdlProductDocument.setData((Object[][]) null, null);
				this.hideProductDocumentColumn();
				return;
			}
			Object data[][] = new Object[rst.size()][tblMdlProductDocument.getColumnCount()];
			for(int i=0; rst.next() && i<data.length; i++){
				data[i][tblProductDocument.getModelColumnIndex("nID")] = rst.getInt("nID");
				data[i][tblProductDocument.getModelColumnIndex("Description")] = rst.getString("sDesc");
				data[i][tblProductDocument.getModelColumnIndex("Sort")] = rst.getInt("nSort");
				data[i][tblProductDocument.getModelColumnIndex("sProductCode")] = rst.getString("sProductCode");
				data[i][tblProductDocument.getModelColumnIndex("nType")] = rst.getInt("nType");
				data[i][tblProductDocument.getModelColumnIndex("nLangType")] = rst.getInt("nLangType");
				data[i][tblProductDocument.getModelColumnIndex("Type")] = rst.getString("sType");
				data[i][tblProductDocument.getModelColumnIndex("Lang")] = rst.getString("sLangType");
				data[i][tblProductDocument.getModelColumnIndex("File name")] = rst.getString("sFilename");
				// Backslashes become forward slashes before parsing. For example, a\b\c.pdf
				// becomes a/b/c.pdf, which has no protocol, so it fails to parse and is stored
				// below as that plain string.
				String sUrl = rst.getString("sUrl");
				if(sUrl!=null){
					sUrl = sUrl.replace("\\", "/");
				}
				// The URL column therefore holds either a java.net.URL or a String, depending on
				// whether the value parsed. A null value stays null.
				try{
					data[i][tblProductDocument.getModelColumnIndex("URL")] = sUrl==null?null:new URL(sUrl);
				}catch(Exception ex){
					data[i][tblProductDocument.getModelColumnIndex("URL")] = sUrl;
				}
				
				data[i][tblProductDocument.getModelColumnIndex("Create")] = rst.getTimestamp("dtCreate");
				data[i][tblProductDocument.getModelColumnIndex("Created By")] = rst.getString("sCreateBy");
				data[i][tblProductDocument.getModelColumnIndex("Modify")] = rst.getTimestamp("dtModify");
				data[i][tblProductDocument.getModelColumnIndex("Modify By")] = rst.getString("sModifyBy");
			}
			if(tblMdlProductDocument.setData(data, rst.getRows())){
				
			}
			this.hideProductDocumentColumn();
			Helper.setTableAutoResize(tblMdlProductDocument, tblMdlProductDocument.getColumnCount(), 500);
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}

	/**
	 * Each button handler delegates to one action and shows any exception through Helper.error
	 * with the panel as parent and the panel's logger.
	 */
	private void btnAdd_actionPerformed(ActionEvent e) {
		try{
			addProduct();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}
	
	private void btnEdit_actionPerformed(ActionEvent e) {
		try{
			editProduct();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}

	private void btnDelete_actionPerformed(ActionEvent e) {
		try{
			deleteProduct();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}

	private void btnDocumentUpload_actionPerformed(ActionEvent e) {
		try{
			uploadDocument();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}
	
	private void btnDocumentEdit_actionPerformed(ActionEvent e) {
		try{
			editDocument();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}

	private void btnDocumentDelete_actionPerformed(ActionEvent e) {
		try{
			deleteDocument();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}

	private void btnDocumentDownload_actionPerformed(ActionEvent e) {
		try{
			downloadDocument();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}
	
	private void btnCopyProduct_actionPerformed(ActionEvent e) {
		try{
			copyProduct();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}

	/**
	 * Applies the current filter values. It is also the only way to re-query after a filter
	 * changes, because the filters have no listeners.
	 */
	private void btnRefresh_actionPerformed(ActionEvent e) {
		try{
			refreshProduct();
		}catch(Exception ex){
			Helper.error(PanelProductSetting.this, ex.getMessage(), ex, log);
		}
	}


	/**
	 * The implementation depends on which ControlManager flag is true, checked in the order IsAA,
	 * IsKK, IsMPHK, IsMPIM. Only the AA variant takes the ControlManager in its constructor.
	 * isCancel is read as soon as Helper.show returns, and the list reloads unless the panel
	 * reports a cancel.
	 */
	private void addProduct() throws Exception{
		if(pnlProductAdd ==null){
			if(controlMgr.IsAA()){
				pnlProductAdd = new PanelProductSettingManageAA(controlMgr);
			}else if(controlMgr.IsKK()){
				pnlProductAdd = new PanelProductSettingManageKK();
			}else if(controlMgr.IsMPHK()){
				pnlProductAdd = new PanelProductSettingManageMPHK();
			}else if(controlMgr.IsMPIM()){
				pnlProductAdd = new PanelProductSettingManageMPIM();
			}
		}
		pnlProductAdd.init(frame, controlMgr, log, 1);
		JDialog dlg = Helper.createDialog("Add Product", (JPanel)pnlProductAdd , frame);
		Helper.show(dlg, false);
		if(!pnlProductAdd.isCancel()){
			refreshProduct();
		}
	}
	
	/**
	 * Helper.checkInternalMultiContinue decides first whether the selection can continue. Any
	 * selection of more than one row is then rejected. The copy panel is initialised with action 4
	 * and prefilled with every field of the selected raw record.
	 */
	private void copyProduct() throws Exception{
		Object[] selecteds = tblMdlProduct.getSelectedItems(tblProduct);
		if(!Helper.checkInternalMultiContinue(this, selecteds))
			return;
		if(selecteds.length>1){
			JOptionPane.showMessageDialog(PanelProductSetting.this, "Please select only one record", "Select 1 record", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		FXRecord selected = (FXRecord)selecteds[0];
		
		if(pnlProductCopy ==null){
			if(controlMgr.IsAA()){
				pnlProductCopy = new PanelProductSettingManageAA(controlMgr);
			}else if(controlMgr.IsKK()){
				pnlProductCopy = new PanelProductSettingManageKK();
			}else if(controlMgr.IsMPHK()){
				pnlProductCopy = new PanelProductSettingManageMPHK();
			}else if(controlMgr.IsMPIM()){
				pnlProductCopy = new PanelProductSettingManageMPIM();
			}
		}
		pnlProductCopy.init(frame, controlMgr, log, 4);
		// The arguments are positional and many neighbours share a type (String, Integer,
		// BigDecimal). A swapped pair still compiles but loads the wrong field, so this order must
		// follow setParameter exactly. The edit call below uses the same order.
		pnlProductCopy.setParameter(selected.getString("sProductCode"), 
				selected.getString("sMarketCode"),
				selected.getString("sDescription"),
				selected.getString("sDescriptionCht"),
				selected.getString("sDescriptionChs"),
				selected.getString("sFullDescription"),
				selected.getString("sExchange"),
				selected.getInteger("nType"), 
				selected.getInteger("nSubType"), 
				selected.getBigDecimal("numNominalValue"), 
				selected.getInteger("nTradingType"),
				selected.getInteger("nContractSize"), 
				selected.getBigDecimal("numMinChange"),
				selected.getInteger("nDecimal"), 
				selected.getInt("nPriceRoundType"), 
				selected.getInteger("nQuantityDecimal"), 
				selected.getInt("nUnitRoundType"), 
				selected.getInt("nTotalAmtRoundType"), 
				selected.getString("sSettlement"), 
				selected.getString("sSafeKeeping"), 
				selected.getInteger("nSettlementDeferDay"),
				selected.getString("sIssuer"),
				selected.getInteger("nIssuerSettlementDay"), 
				selected.getString("sISIN"), 
				selected.getString("sGuarantor"),
				selected.getString("sCcy"), 
				selected.getString("sUnit"), 
				selected.getInteger("nYear"), 
				selected.getInteger("nMonth"), 
				
				selected.getDate("dtSubscription"), 
				selected.getDate("dtFrom"), 
				selected.getDate("dtTo"), 
				selected.getInteger("nCategoryType"), 
				selected.getInteger("nFundType"), 
				selected.getInteger("nClassType"), 
				selected.getInteger("nRatingType"), 
				selected.getInteger("nRiskType"), 
				selected.getInteger("nValuationType"), 
				selected.getString("sValuationOther"), 
				selected.getInteger("nSubscriptionFeeType"), 
				selected.getBigDecimal("numSubscriptionFeeRate"), 
				selected.getBigDecimal("numRedemptionFeeRate"), 
				selected.getBigDecimal("numMinInitSubAmt"), 
				selected.getBigDecimal("numMinSubAmt"), 
				selected.getBoolean("bOnline"), 
				selected.getBoolean("bOnlineSubscription"), 
				selected.getBoolean("bOnline"), 
				
				selected.getInteger("nSort"), 
				selected.getInteger("nChg"), 
				selected.getBoolean("bAuthorized"), 
				selected.getInteger("nNonPISubscriberAlert"), 
				selected.getInteger("nNonPISubscriberCap"), 
				selected.getInteger("nSector"), 
				selected.getInteger("nLocation"), 
				selected.getString("sSeriesCode"), 
				selected.getString("sMasterProductCode"), 
				selected.getInteger("nLockInPeriodType"),
				selected.getInteger("nLockInPeriodCnt"),
				selected.getInteger("nStatus")
			);
		JDialog dlg = Helper.createDialog("Add Product", (JPanel)pnlProductCopy , frame);
		Helper.show(dlg, false);
		if(!pnlProductCopy.isCancel()){
			refreshProduct();
		}
	}
	
	/**
	 * Works like copyProduct, with its own cached panel and action code 2. The list reloads only
	 * when the dialog was not cancelled.
	 */
	private void editProduct() throws Exception{
		Object[] selecteds = tblMdlProduct.getSelectedItems(tblProduct);
		if(!Helper.checkInternalMultiContinue(this, selecteds))
			return;
		if(selecteds.length>1){
			JOptionPane.showMessageDialog(PanelProductSetting.this, "Please select only one record", "Select 1 record", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		FXRecord selected = (FXRecord)selecteds[0];
		
		if(pnlProductEdit ==null){
			if(controlMgr.IsAA()){
				pnlProductEdit = new PanelProductSettingManageAA(controlMgr);
			}else if(controlMgr.IsKK()){
				pnlProductEdit = new PanelProductSettingManageKK();
			}else if(controlMgr.IsMPHK()){
				pnlProductEdit = new PanelProductSettingManageMPHK();
			}else if(controlMgr.IsMPIM()){
				pnlProductEdit = new PanelProductSettingManageMPIM();
			}
		}
		pnlProductEdit.init(frame, controlMgr, log, 2);
		pnlProductEdit.setParameter(selected.getString("sProductCode"), 
				selected.getString("sMarketCode"),
				selected.getString("sDescription"),
				selected.getString("sDescriptionCht"),
				selected.getString("sDescriptionChs"),
				selected.getString("sFullDescription"),
				selected.getString("sExchange"),
				selected.getInteger("nType"), 
				selected.getInteger("nSubType"), 
				selected.getBigDecimal("numNominalValue"), 
				selected.getInteger("nTradingType"),
				selected.getInteger("nContractSize"), 
				selected.getBigDecimal("numMinChange"),
				selected.getInteger("nDecimal"), 
				selected.getInt("nPriceRoundType"), 
				selected.getInteger("nQuantityDecimal"), 
				selected.getInt("nUnitRoundType"), 
				selected.getInt("nTotalAmtRoundType"), 
				selected.getString("sSettlement"), 
				selected.getString("sSafeKeeping"), 
				selected.getInteger("nSettlementDeferDay"),
				selected.getString("sIssuer"),
				selected.getInteger("nIssuerSettlementDay"), 
				selected.getString("sISIN"), 
				selected.getString("sGuarantor"),
				selected.getString("sCcy"), 
				selected.getString("sUnit"), 
				selected.getInteger("nYear"), 
				selected.getInteger("nMonth"), 
				
				selected.getDate("dtSubscription"), 
				selected.getDate("dtFrom"), 
				selected.getDate("dtTo"), 
				selected.getInteger("nCategoryType"), 
				selected.getInteger("nFundType"), 
				selected.getInteger("nClassType"), 
				selected.getInteger("nRatingType"), 
				selected.getInteger("nRiskType"), 
				selected.getInteger("nValuationType"), 
				selected.getString("sValuationOther"), 
				selected.getInteger("nSubscriptionFeeType"), 
				selected.getBigDecimal("numSubscriptionFeeRate"), 
				selected.getBigDecimal("numRedemptionFeeRate"), 
				selected.getBigDecimal("numMinInitSubAmt"), 
				selected.getBigDecimal("numMinSubAmt"), 
				selected.getBoolean("bOnline"), 
				selected.getBoolean("bOnlineSubscription"), 
				selected.getBoolean("bOnline"), 
				
				selected.getInteger("nSort"), 
				selected.getInteger("nChg"), 
				selected.getBoolean("bAuthorized"), 
				selected.getInteger("nNonPISubscriberAlert"), 
				selected.getInteger("nNonPISubscriberCap"), 
				selected.getInteger("nSector"), 
				selected.getInteger("nLocation"), 
				selected.getString("sSeriesCode"), 
				selected.getString("sMasterProductCode"), 
				selected.getInteger("nLockInPeriodType"),
				selected.getInteger("nLockInPeriodCnt"),
				selected.getInteger("nStatus")
			);
		JDialog dlg = Helper.createDialog("Edit Product", (JPanel)pnlProductEdit , frame);
		Helper.show(dlg, false);
		if(!pnlProductEdit.isCancel()){
			refreshProduct();
		}
	}
	
	/**
	 * Helper.checkInternalDelete receives only the selection count before the single-row check.
	 * The delete is sent as a stored-procedure call keyed by session id and product code.
	 */
	private void deleteProduct()throws Exception{
		Object[] selecteds = tblMdlProduct.getSelectedItems(tblProduct);
		if(!Helper.checkInternalDelete(this, selecteds.length))
			return;
		if(selecteds.length>1){
			JOptionPane.showMessageDialog(PanelProductSetting.this, "Please select only one record", "Select 1 record", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		FXRecord selected = (FXRecord)selecteds[0];
		
		String sProductCode = selected.getString("sProductCode");
		ProductWorker.spProductManage spBase = controlMgr.getProductWorker().new spProductManage();
		spBase.sSessionID = controlMgr.getSessionID();
		//3-delete
		spBase.nAction = 3;
		spBase.sProductCode = sProductCode;
		
		// The procedure is run by wrapping spBase in spProductStructuralManage. Only the first
		// result row is read.
		ProductWorker.spProductStructuralManage sp = controlMgr.getProductWorker().new spProductStructuralManage(spBase);
		FXResultSet rst = sp.getFXResultSet();
		// An empty result shows a message and returns without reloading the list.
		if(!rst.next()){
			JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The server's sResult text is shown either way, and bSuccess only picks the information
		// or error icon. The list is then reloaded even after a failure.
		JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Product Delete", rst.getBoolean("bSuccess")?JOptionPane.INFORMATION_MESSAGE:JOptionPane.ERROR_MESSAGE );
		refreshProduct();
	}
	
	
	/**
	 * The confirmation prompt happens earlier, in actionPerformed, before this method runs.
	 * Exactly one document must be selected. An nResult other than 1 shows sResult and skips the
	 * reload.
	 */
	private void deleteDocument()throws Exception{
		Object[] selecteds = tblMdlProductDocument.getSelectedItems(tblProductDocument);
		if(selecteds.length!=1){
			JOptionPane.showMessageDialog(this, "Please choose only one document", "Please choose only one document", JOptionPane.WARNING_MESSAGE);
			return;
		}
		FXRecord fxr = (FXRecord)selecteds[0];
		int nID = fxr.getInt("nID");
		
		FXResultSet rst = controlMgr.getDocumentWorker().deleteProductDocument(nID);
		if(!rst.next()){
			JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(rst.getInt("nResult")!=1){
			JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE );
			return;
		}
		
		JOptionPane.showMessageDialog(this, "Document is deleted successfully", "Document Deleted", JOptionPane.INFORMATION_MESSAGE);
		refreshProductDocument();
		
	}
	/**
	 * Requests a download ticket for the document id, then opens the report host in a browser
	 * through ReportLauncher with that ticket. This panel writes no file itself.
	 */
	private void downloadDocument()throws Exception{
		Object[] selecteds = tblMdlProductDocument.getSelectedItems(tblProductDocument);
		if(selecteds.length!=1){
			JOptionPane.showMessageDialog(this, "Please choose only one document", "Please choose only one document", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		FXRecord fxr = (FXRecord)selecteds[0];
		int nID = fxr.getInt("nID");
		
		FXResultSet rst = controlMgr.getDocumentWorker().getProductDocumentDownloadTicket(nID);
		if(!rst.next()){
			JOptionPane.showMessageDialog(this, "Nothing is changed, please contact your system administrator", "Nothing changed", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		String sTicketCode = rst.getString("sTicketCode");
		ReportLauncher.launchBrowser(this.frame, controlMgr.getIECanvas(), controlMgr.getApplet().getBrowser(),controlMgr.getApplet().getSelectedReportHost(), sTicketCode);
	}
	/**
	 * Needs one selected product. It builds a file dialog with document-type and language combos,
	 * plus a URL field when feature 70813 is enabled. Only the UPLOAD or DOWNLOAD dialog results
	 * go on.
	 */
	private void uploadDocument()throws Exception{
		Object[] selecteds = tblMdlProduct.getSelectedItems(tblProduct);
		if(!Helper.checkInternalMultiContinue(this, selecteds))
			return;
		if(selecteds.length>1){
			JOptionPane.showMessageDialog(PanelProductSetting.this, "Please select only one product", "Select 1 product", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		FXRecord selected = (FXRecord)selecteds[0];
		
		GESComboBox cboDocumentType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboDocumentType.setData(controlMgr.getProductWorker().getProductDocumentTypeList(), "nType", "sDescription");
		GESComboBox cboLanguageType = new GESComboBox(false, "<html><i>-- Select --</i></html>");
		cboLanguageType.setData(controlMgr.getProductWorker().getProductDocumentLangList(), "nType", "sDescription");
		
		GESTextField gtfUrl = new GESTextField();
		gtfUrl.init(controlMgr.getTableDefinition().new dbo_tblProductDocument(8), false, null, new Dimension(400,26));
		PanelFileHandler pnlFileHandler = new PanelFileHandler();
		pnlFileHandler.addFilter(cboDocumentType, "Type", true);
		pnlFileHandler.addFilter(cboLanguageType, "Language", true);
		if(controlMgr.isFeatureEnabled(70813)){
			pnlFileHandler.addFilter(gtfUrl, "URL", false);
		}
		JDialog dlg = Helper.createDialog("Upload document", pnlFileHandler, this.frame);
		Helper.show(dlg, false);
		
		// Any other result, such as closing the dialog, ends the method before a file is read.
		int nAction = pnlFileHandler.getAction();
		if(!(nAction == PanelFileHandler.UPLOAD || nAction == PanelFileHandler.DOWNLOAD))
			return;
		
		String sProductCode = selected.getString("sProductCode");
		// The type and language keys are read as int after the dialog closes.
		int nType = cboDocumentType.getSelectedIntKey();
		int nLanguageType = cboLanguageType.getSelectedIntKey();
		
		File f = pnlFileHandler.getSelectedFile();

		// maximum upload size: 5 MB
		byte[] file = Helper.copyFileToByteArray(this, f, 5242880L);
		if(file == null)return;
		
		// The finally block restores the default cursor on every path, including the early returns
		// inside the try.
		try{
			Helper.showWaitCursor(this);
			// For DOWNLOAD, the file is read but nothing is sent, and only the document list
			// reloads.
			if(nAction==PanelFileHandler.UPLOAD){
				
		
				FXResultSet rst = controlMgr.getDocumentWorker().uploadProductDocument(sProductCode, nType, nLanguageType, file, f.getName(), Helper.nullIfEmpty(gtfUrl));
				// A null or empty result means the server confirmed nothing, so the document list
				// is not reloaded.
				if(rst==null || !rst.next()){
					JOptionPane.showMessageDialog(this, "Nothing is uploaded, please contact your system administrator", "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				// An nResult of 1 means success. Any other value shows the server's sResult as an
				// error.
				if(rst.getInt("nResult")!=1){
					JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE );
					return;
				}
				JOptionPane.showMessageDialog(this, "Document is uploaded successfully", "Product Uploaded", JOptionPane.INFORMATION_MESSAGE);
		
			}
			refreshProductDocument();
		}catch(Exception ex){
			Helper.error(this, "Exception in uploading file", ex, log);
			return;
		}
		finally{
			Helper.showDefaultCursor(this);
		}
	}
	
	/**
	 * Exactly one document must be selected. PanelProductDocumentManage loads that document by
	 * nID, and the document list reloads only when the panel reports it saved.
	 */
	private void editDocument()throws Exception{
		Object[] selecteds = tblMdlProductDocument.getSelectedItems(tblProductDocument);
		if(selecteds.length!=1){
			JOptionPane.showMessageDialog(this, "Please choose only one document", "Please choose only one document", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		FXRecord rec = (FXRecord)selecteds[0];
		int nID = rec.getInt("nID");
		
		PanelProductDocumentManage pnl = new PanelProductDocumentManage();
		pnl.init(frame, controlMgr, nID);
		
		
		JDialog dlg = Helper.createDialog("Upload document", pnl, this.frame);
		Helper.show(dlg, false);
		if(pnl.isSaved()){
			this.refreshProductDocument();
		}
	}
	
	
	/**
	 * When no tab is selected, no button changes. Visibility is set before enabled state.
	 */
	private void refreshAllButtonState(){
		if(tabMain.getSelectedComponent()==null)
			return;
		this.resetVisible();
		this.resetEnabled();
	}
	
	/**
	 * Add needs only its permission. Copy also uses the Add permission, and it, Edit, Delete and
	 * Upload need exactly one selected product row. The three document buttons need exactly one
	 * selected document row.
	 */
	private void resetEnabled(){
		boolean bSingleProductSelected = this.tblProduct.getSelectedRowCount()==1;
		btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Add));
		btnCopyProduct.setEnabled(bSingleProductSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Add));
		btnEdit.setEnabled(bSingleProductSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Edit));
		btnDelete.setEnabled(bSingleProductSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Delete));
		btnDocumentUpload.setEnabled(bSingleProductSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Upload));
		
		boolean bSingleFileSelected = this.tblProductDocument.getSelectedRowCount()==1;
		btnDocumentEdit.setEnabled(bSingleFileSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Edit));
		btnDocumentDownload.setEnabled(bSingleFileSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Download));
		btnDocumentDelete.setEnabled(bSingleFileSelected && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Delete));
	}
	
	/**
	 * A button shows only while the Products tab is selected and its function is allowed. No
	 * tab-change listener exists here, so these states update on the next table selection or in
	 * init.
	 */
	private void resetVisible(){
		if(tabMain.getSelectedComponent()==null)
			return;
		final boolean visible = tabMain.getSelectedComponent().equals(this.pnlProduct);
		btnAdd.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Add));
		btnCopyProduct.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Add));
		btnEdit.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Edit));
		btnDelete.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Delete));
		btnDocumentUpload.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Upload));
		btnDocumentEdit.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Edit));
		btnDocumentDownload.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Download));
		btnDocumentDelete.setVisible(visible && controlMgr.isFunctionAllowed(FunctionConst.Setting_ProductSetting_Product_Document_Delete));
	}
	
	/**
	 * Exposes the tab pane so that tabs can be added from outside. resetVisible hides every button
	 * while such a tab is selected.
	 */
	public JTabbedPane getTabbedPane(){
		return this.tabMain;
	}

	/**
	 * Sources other than JButton are ignored. Commands are matched ignoring case. Only Delete asks
	 * for confirmation, with the frame as the dialog parent, and a No or a closed dialog returns
	 * before anything is sent.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(!(e.getSource() instanceof JButton))
			return;
		JButton btn = (JButton)e.getSource();
		if("Document - Upload".equalsIgnoreCase(btn.getActionCommand())){
			btnDocumentUpload_actionPerformed(e);
		}
		else if("Document - Edit".equalsIgnoreCase(btn.getActionCommand())){
			btnDocumentEdit_actionPerformed(e);
		}
		else if("Document - Download".equalsIgnoreCase(btn.getActionCommand())){
			btnDocumentDownload_actionPerformed(e);
		}
		else if("Document - Delete".equalsIgnoreCase(btn.getActionCommand())){
			if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this.frame, "Confirm to delete the document?", "Confirm to delete?", JOptionPane.YES_NO_OPTION)){
			}else{
				return;
			}
			btnDocumentDelete_actionPerformed(e);
		}
	}
}
