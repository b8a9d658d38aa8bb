package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pAssetManagement.external.PanelExternalPortfolioAccountManagement;
import com.zalrilio.feapp.pAssetManagement.report.closingprice.PanelReportClientStatement;
import com.zalrilio.feapp.pCommon.setting.template.PanelAccessibleItem;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.PDFDocument;
import com.zalrilio.feapp.ui.PanelFileHandler;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.ReportLauncher;
import com.zalrilio.feapp.util.ReportParam;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Application View - Client
 * 
 */
public class PanelClientListView extends IFXPanelPM implements ActionListener {
    /** The tabbed Main panel */
    private JTabbedPane tabMain = null;

    /** The selected branch, set in refreshClientListView() */
    private int nBranchCode = -1;

    /** The menu bar panel */
    private JPanel pnlMenuBar = new JPanel();

    /** The menu bar panel (bottom) */
    private JPanel pnlMenuBarBottom = new JPanel();

    /** The menu bar controls panel */
    private JPanel pnlControl = new JPanel();

    /** Client and party panel */
    private JPanel pnlClientParty = new JPanel();

    /** Client Split Pane */
    private JSplitPane pnlClientPartySplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /** Party Split Pane */
    private JSplitPane pnlPartySplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    /** setting acessible item panel */
    private PanelAccessibleItem pnlAccessibleProduct = new PanelAccessibleItem();

    /** An empty table model for AccessibleProduct */
    private TableModel2DArray tblMdlClientPartyProduct = new TableModel2DArray(new String[] { "Product" });

    /*** Client documents **/
    private JScrollPane scrClientDocument = null;

    /**
     * Built in jbInit with a hidden "nID" column. refreshDocument fills it, and the delete and
     * download actions read "nID" back from the selected record.
     */
    private TableModel2DArray tblMdlClientDocument = null;

    /**
     * Each settled selection change in this table calls refreshAllButtonState, so the download and
     * delete buttons follow the single-row rule.
     */
    private GESTable tblClientDocument = null;

    /**
     * The document, email and link-up buttons are set up through Helper.initAbstractButton with
     * this panel as listener. Their clicks reach actionPerformed, which dispatches on the command
     * strings passed there.
     */
    private JButton btnDocumentUpload;

    private JButton btnDocumentDownload;

    private JButton btnDocumentDelete;

    /**
     * Enabled whenever at least one client row is selected; every selected client code goes into a
     * single backend call.
     */
    private JButton btnCreateWelcomeEmail;

    private JButton btnCreateEmailReminder;

    /**
     * Unlike the other buttons, refreshAllButtonState toggles this one's visibility, not its
     * enabled state. It needs the CS email right and at least one selected client.
     */
    private JButton btnCreateCSEmail;

    /*** Signature specimens **/
    private JButton btnSignatureUpload = null;

    /**
     * Created only when bSignatureSpecimen is true and left null otherwise, like the other
     * signature fields below.
     */
    private JButton btnSignatureDownload = null;

    private JButton btnSignatureDelete = null;

    /**
     * Its left side holds the specimen list and its right side holds the PDF viewer or null. The
     * split stays null when the signature feature is off, which is why hideSignature checks it
     * first.
     */
    private JSplitPane pnlSignatureSplit = null;

    private JScrollPane scrSignatureSpecimen = null;

    /**
     * Model for the specimen list. Its nID, Domain Code and Client Code columns are hidden by
     * hideSignatureSpecimenColumn after every reload.
     */
    private TableModel2DArray tblMdlSignatureSpecimen = null;

    private GESTable tblSignatureSpecimen = null;

    /**
     * Set true by viewSignature once a PDF is placed in the split, and false by hideSignature and
     * deleteSignature when the right side is cleared.
     */
    private Boolean bSpecimenShown = false;
    
    /**
     * Replaces pnlAccessibleProduct on the right of pnlPartySplit when the selected settlement
     * account has no product restriction or no row is selected.
     */
    private JPanel pnlNoProductRestriction = new JPanel();

    /**
     * Given a fixed 100x25 preferred and maximum size in jbInit.
     */
    private JTextField jtfCode = new JTextField();

    /**
     * Each status box adds its own bit to nStatusType in refreshClientListView (Active 1,
     * Suspended 2, Terminated 4, Processing 8). Only Active starts checked.
     */
    private JCheckBox cbStatusActive = new JCheckBox("Active", true); 

    private JCheckBox cbStatusSuspended = new JCheckBox("Suspended", false);

    private JCheckBox cbStatusTerminated = new JCheckBox("Terminated", false);

    /**
     * init checks this box when client approval is on, and otherwise unchecks and hides it, so bit
     * 8 is sent only when approval is on.
     */
    private JCheckBox cbStatusProcessing = new JCheckBox("Processing", false);

    /** The branch combo box */
    private GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

    /**
     * refreshAgentList reloads this list for the selected branch. refreshClientListView uses its
     * key as a filter only when controlMgr.IsAA() is true.
     */
    private GESComboBox cboAgent = new GESComboBox(false, "<html><b>-- ALL --</b></html>");

    /** The account name field */
    private GESTextField gtfAccountName = new GESTextField();

    /** The account number */
    private GESTextField gtfClientCode = new GESTextField();

    /**
     * Kept in a field so init can detach it while the combo is repopulated. Without that, setData
     * and setSelectedKey could fire itemStateChanged and trigger extra reloads of the agent and
     * client lists.
     */
    private ItemListener branchListener;

    /**
     * Detached in the same way by refreshAgentList while the agent combo is reloaded.
     */
    private ItemListener agentListener;

    /** The buttons */
    private JButton btnRetrieve = new JButton();

    private JButton btnAdd = new JButton();

    private JButton btnEdit = new JButton();

    /**
     * Visible only when client approval is on and the user holds the approve right. It is enabled
     * only for a single selected client whose Approved cell is Boolean.FALSE.
     */
    private JButton btnApprove = new JButton();

    /**
     * In AA mode it is disabled for clients of type Trust. Otherwise it is disabled when
     * bUseTemplate is true, as the tooltip says.
     */
    private JButton btnEditSettlementAC = new JButton();

    private JButton btnCreateSettlementAC = new JButton();

    /**
     * refreshAllButtonState copies btnCreateSettlementAC's enabled state to this button, so both
     * follow the same rules.
     */
    private JButton btnLinkUpParty = new JButton();

    private JButton btnBalance = new JButton();

    private JButton btnStatement = new JButton();

    /**
     * Recomputed in refreshAllButtonState only when exactly one party row is selected, so it keeps
     * its last value otherwise. It is true when the Template cell has more than one character:
     * "T1" gives true, while null, "" or "X" give false. editSettlementAC passes it on to
     * PanelClientPartyManage.
     */
    private boolean bUseTemplate = false;

    /** The client table model */
    private TableModel2DArray tblMdlClient = new TableModel2DArray(new String[] { "Domain Code", "Account No.",
            "Applicant Name", "Entity Name", "Type", "A/C Nature", "PI", "Currency", "Status", "Login ID", "Recipient",
            "Recipient (Cht)", "Corresponding Email", "Branch Name", "Agent", "Agent View", "Inception", "Remark",
            "Create Date(Sys)", "Create Date(Cal)", "Create Time", "Created By", "Last Login", "Last Update",
            "Approved", "Approve Time", "Approved By" });

    /** The client party table model */
    private TableModel2DArray tblMdlClientParty = new TableModel2DArray(new String[] { "Account No.", "System A/C",
            "Template", "Party Code", "<html>Balance<br>Currency</html>", "Settlement A/C", "Balance",
            "<html>Settlement A/C<br>Type</html>", "<html>Product<br>Restriction</html>", "Party Name", "Party Type",
            "<html>Allow<br>Trade</html>", "<html>Management<br>Fee Debiting</html>" });
    /** Status column index */
    private int nColStatus = 4;

    /**
     * The GES client table
     * 
     *
     */
    private GESTable tblClient = new GESTable(tblMdlClient) {

	/** The status */
	private String sStatus;

	/**
	 * Override: prepareRenderer(), greys out the rows whose status is not Active.
	 * 
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
	    // Runs for every painted cell, so the status is looked up anew each time instead of being
	    // cached per row.
	    Component c = super.prepareRenderer(renderer, row, column);
	    // The Status column is found by title through getColumnIndex, so reordering columns does
	    // not break the lookup. A null cell becomes the string "null" and is painted grey.
	    sStatus = String.valueOf(getValueAt(row, getColumnIndex("Status")));
	    // The comparison ignores case, so "ACTIVE" and "active" both paint black and every other
	    // status paints a darkened light grey.
	    c.setForeground("Active".equalsIgnoreCase(sStatus) ? Color.black : Color.lightGray.darker());
	    return c;
	}
    };

    /** The GES client party table */
    private GESTable tblClientParty = new GESTable(tblMdlClientParty);

    /** The scroll pane for the client table */
    private JScrollPane scrClientListView = new JScrollPane();

    /** The scroll pane for the party table */
    private JScrollPane scrPartyListView = new JScrollPane();
    
    /**
     * Created in jbInit, but added as a tab only by init when the ExternalPortfolio function is
     * allowed. refreshExternalPortfolio re-initialises it for each client selection.
     */
    private PanelExternalPortfolioAccountManagement pnlExternalPortfolio = null;

    /**
     * Read once in jbInit, so switching the feature on later does not create the signature widgets
     * for this panel.
     */
    private boolean bSignatureSpecimen = false;
    /**
     * Controls the Processing box, the Approve button, and whether the three approval columns are
     * filled or hidden.
     */
    private boolean bClientApproval = false;
    /**
     * Cached in jbInit and used for column hiding. Several other places call controlMgr.IsAA()
     * directly instead.
     */
    private boolean isAA = false;

    /**
     * Default public constructor
     */
    public PanelClientListView() {
    }

    /**
     * Overloaded public constructor
     * 
     * @param controlMgr
     */
    public PanelClientListView(ControlManager controlMgr) {
	// controlMgr must be assigned before jbInit because jbInit reads the feature flags and IsAA
	// from it.
	try {
	    this.controlMgr = controlMgr;
	    jbInit();
	    setupMainLayout();
	} catch (Exception ex) {
	    // A failure here is only printed, so the panel can be left partly built.
	    ex.printStackTrace();
	}
    }

    /**
     * Builds the components and the layout of the panel
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
    // Both flags are read here, before any widget is built, because the rest of jbInit decides
    // from them which widgets exist.
    bSignatureSpecimen = controlMgr.isFeatureEnabled(10006);
    bClientApproval = controlMgr.isFeatureEnabled(10001);
    isAA = controlMgr.IsAA();

    // Built unconditionally so the field is never null. Whether it appears as a tab is decided
    // later by init.
    pnlExternalPortfolio = new PanelExternalPortfolioAccountManagement();

	// Resize table when resizing frame
	addComponentListener(new ComponentAdapter() {
	    // Re-fits the client table columns whenever the panel changes size.
	    public void componentResized(ComponentEvent e) {
		resizeTableColumns();
	    }
	});

	// Refresh reruns refreshClientListView with the current filters. Pressing Enter in either text
	// filter does the same through listeners added in init.
	btnRetrieve.setText("Refresh");
	btnRetrieve.setIcon(Helper.getImageIconRefresh(getClass()));
	btnRetrieve.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnRetrieve_actionPerformed(e);
	    }
	});

	btnAdd.setText("Add");
	btnAdd.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnAdd_actionPerformed(e);
	    }
	});

	btnEdit.setText("Edit");
	btnEdit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnEdit_actionPerformed(e);
	    }
	});

	btnApprove.setText("Approve");
	btnApprove.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnApprove_actionPerformed(e);
	    }
	});

	btnEditSettlementAC.setText("Edit Settlement A/C");
 	btnEditSettlementAC.setToolTipText("Only available to settlement a/c not using template");
	btnEditSettlementAC.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnEditSettlementAC_actionPerformed(e);
	    }
	});

	btnStatement.setText("Statement");
	btnStatement.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnStatement_actionPerformed(e);
	    }
	});

	btnCreateSettlementAC.setText("Create Settlement A/C");
	btnCreateSettlementAC.setToolTipText("Create Settlement A/C");
	btnCreateSettlementAC.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnCreateSettlementAC_actionPerformed(e);
	    }
	});

	// The second and third strings are identical here and for every button set up this way.
	// actionPerformed compares that same text, ignoring case, to route the click.
	Helper.initAbstractButton(btnLinkUpParty, "Link Up Party", "Link Up Party", this);

	btnBalance.setText("Balance");
	btnBalance.setToolTipText("Show the client balance");
	btnBalance.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btnBalance_actionPerformed(e);
	    }
	});

	// These three buttons are created here rather than at declaration and are wired to this panel,
	// so their clicks go through actionPerformed.
	btnDocumentUpload = new JButton();
	btnDocumentDownload = new JButton();
	btnDocumentDelete = new JButton();
	Helper.initAbstractButton(btnDocumentUpload, "Document - Upload", "Document - Upload", this);
	Helper.initAbstractButton(btnDocumentDownload, "Document - Download", "Document - Download", this);
	Helper.initAbstractButton(btnDocumentDelete, "Document - Delete", "Document - Delete", this);

	btnCreateWelcomeEmail = new JButton();
	Helper.initAbstractButton(btnCreateWelcomeEmail, "Create Welcome Email", "Create Welcome Email", this);
	
	btnCreateEmailReminder = new JButton();
	Helper.initAbstractButton(btnCreateEmailReminder, "Create Email Reminder", "Create Email Reminder", this);
	
	btnCreateCSEmail = new JButton();
	Helper.initAbstractButton(btnCreateCSEmail, "Create CS Email", "Create CS Email", this);

	tabMain = new JTabbedPane();

	// Client Document
	tblMdlClientDocument = new TableModel2DArray(new String[] { "nID", "Name", "Description", "File name", "Create",
		"Created By" });
	// The document table gets its own model. Selection listens only for settled changes, so the
	// buttons refresh once per click rather than during a drag.
	tblClientDocument = new GESTable(tblMdlClientDocument);
	ListSelectionModel listModalProductDocument = tblClientDocument.getSelectionModel();
	listModalProductDocument.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// getValueIsAdjusting is true while the user is still dragging the selection; skipping
		// those events avoids repeated button recalculation.
		if (!e.getValueIsAdjusting()) {
		    refreshAllButtonState();
		}
	    }
	});
	// Scroll bars appear only when needed; the table is placed in the viewport directly.
	scrClientDocument = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	scrClientDocument.getViewport().add(tblClientDocument, null);

	// Signature Specimen
	if (bSignatureSpecimen) {
	    // Everything in this block runs only when the signature feature is on. When it is off, the
	    // buttons, table, model and split all stay null.
	    btnSignatureUpload = new JButton();
	    btnSignatureDownload = new JButton();
	    btnSignatureDelete = new JButton();
	    Helper.initAbstractButton(btnSignatureUpload, "Signature - Upload", "Signature - Upload", this);
	    Helper.initAbstractButton(btnSignatureDownload, "Signature - Download", "Signature - Download", this);
	    Helper.initAbstractButton(btnSignatureDelete, "Signature - Delete", "Signature - Delete", this);

	    // nID, Domain Code and Client Code are kept for lookups but hidden. viewSignature and
	    // deleteSignature read nID from the selected record.
	    tblMdlSignatureSpecimen = new TableModel2DArray(new String[] { "nID", "Domain Code", "Client Code", "File name",
		    "Uploaded By", "Upload Date" });
	    tblSignatureSpecimen = new GESTable(tblMdlSignatureSpecimen);
	    scrSignatureSpecimen = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    scrSignatureSpecimen.getViewport().add(tblSignatureSpecimen, null);
	    pnlSignatureSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    pnlSignatureSplit.setLeftComponent(scrSignatureSpecimen);
	    // The right side starts empty and receives a PDFDocument only when viewSignature loads
	    // one.
	    pnlSignatureSplit.setRightComponent(null);
	}

	// Accessible Flag panel
	pnlAccessibleProduct.setFieldAccess("Access");
	// The product panel shows tblMdlClientPartyProduct read-only. refreshPartyProductListView
	// replaces its rows for each selected settlement account.
	pnlAccessibleProduct.setModel(tblMdlClientPartyProduct, "Access");
	pnlAccessibleProduct.setTitledBorder(new TitledBorder("Accessible Product"));
	pnlAccessibleProduct.setReadOnly(true);
	
	// A one-cell grid holding a fixed label. It uses the same titled border as the product panel
	// so the swap looks consistent.
	pnlNoProductRestriction.setLayout(new GridLayout(1,1));
	pnlNoProductRestriction.setBorder(new TitledBorder("Accessible Product"));
	pnlNoProductRestriction.add(new JLabel("No Product Restriction"));

	// Stored before being added so init can detach and reattach this exact listener instance.
	branchListener = new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		cboBranch_itemStateChanged(e);
	    }
	};
	cboBranch.addItemListener(branchListener);

	agentListener = new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		cboAgent_itemStateChanged(e);
	    }
	};
	cboAgent.addItemListener(agentListener);

	// One Dimension object is shared as both the preferred and the maximum size, pinning the field
	// to 100x25.
	Dimension d = new Dimension(100, 25);
	jtfCode.setPreferredSize(d);
	jtfCode.setMaximumSize(d);

	// *---------------------*
	// * Menu bar upper part *
	// *---------------------*
	//

	pnlControl.setLayout(new GridBagLayout());
	// A single constraints object is reused, with gridx and gridy moved between adds. Insets, fill
	// and anchor stay the same for every control in this panel.
	GridBagConstraints c = new GridBagConstraints();
	c.insets = new Insets(2, 2, 2, 2);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.FIRST_LINE_START;
	c.gridwidth = 1;

	// Add field
	c.gridy = 0;
	c.gridx = 0;
	pnlControl.add(new JLabel("Status: "), c);
	// Row 0 ends up as: Status label at column 0, the four status boxes at 1-4, Branch label and
	// combo at 5-6, and Agent label and combo at 7-8.
	c.gridx++;
	pnlControl.add(cbStatusActive, c);
	c.gridx++;
	pnlControl.add(cbStatusSuspended, c);
	c.gridx++;
	pnlControl.add(cbStatusTerminated, c);
	c.gridx++;
	pnlControl.add(cbStatusProcessing, c);
	c.gridx++;
	pnlControl.add(new JLabel("Branch: "), c);
	c.gridx++;
	pnlControl.add(cboBranch, c);
	c.gridx++;
	pnlControl.add(new JLabel("Agent: "), c);
	c.gridx++;
	pnlControl.add(cboAgent, c);

	// Add the account no
	c.gridy++;
	// Row 1 trace: label at gridx 0; the field starts at gridx 1 and spans 3 columns (1-3); gridx
	// += 3 then moves to 4 for the name label, 5 for the name field and 6 for Refresh.
	c.gridx = 0;
	pnlControl.add(new JLabel("Account No.: "), c);
	c.gridx++;
	c.gridwidth = 3;
	pnlControl.add(gtfClientCode, c);

	// Add the applicants/entity name
	c.gridwidth = 1;
	// gridwidth must be reset to 1 before the next add; otherwise the following label and field
	// would also span three columns.
	c.gridx += 3;
	pnlControl.add(new JLabel("Applicant/Entity Name: "), c);
	c.gridx++;
	pnlControl.add(gtfAccountName, c);

	// Add the refresh button
	c.gridx++;
	pnlControl.add(btnRetrieve, c);

	// Set up the menu bar border and controls
	pnlMenuBar.setLayout(new BorderLayout());
	// The border title depends only on the static AppletMain.bPrototype flag.
	if (AppletMain.bPrototype) {
	    pnlMenuBar.setBorder(new TitledBorder("Accounts"));
	} else {
	    pnlMenuBar.setBorder(new TitledBorder("Fund Accounts"));
	}
	pnlMenuBar.add(pnlControl, BorderLayout.WEST);

	// *---------------------*
	// * Menu bar lower part *
	// *---------------------*
	//
	JPanel pnlMenuBarBottom1 = new JPanel();
	JPanel pnlMenuBarBottom2 = new JPanel();

	// Vertical glue above and below, with a 5-pixel strut between them, keeps the two button rows
	// together and centred vertically.
	pnlMenuBarBottom.setLayout(new BoxLayout(pnlMenuBarBottom, BoxLayout.Y_AXIS));
	pnlMenuBarBottom.add(Box.createVerticalGlue());
	pnlMenuBarBottom.add(pnlMenuBarBottom1);
	pnlMenuBarBottom.add(Box.createVerticalStrut(5));
	pnlMenuBarBottom.add(pnlMenuBarBottom2);
	pnlMenuBarBottom.add(Box.createVerticalGlue());

	// Add the buttons to menu bar
	pnlMenuBarBottom1.setLayout(new BoxLayout(pnlMenuBarBottom1, BoxLayout.X_AXIS));
	// First button row holds the client-level actions, separated by 10-pixel struts, with glue at
	// the end pushing them left.
	pnlMenuBarBottom1.add(btnAdd);
	pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom1.add(btnEdit);
	pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom1.add(btnBalance);
	pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom1.add(btnCreateWelcomeEmail);
	pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom1.add(btnCreateEmailReminder);
	pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));	
	pnlMenuBarBottom1.add(btnApprove);
	pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom1.add(btnCreateCSEmail);
	pnlMenuBarBottom1.add(Box.createHorizontalGlue());

	pnlMenuBarBottom2.setLayout(new BoxLayout(pnlMenuBarBottom2, BoxLayout.X_AXIS));
	// Second row holds the settlement account, document and signature actions.
	pnlMenuBarBottom2.add(btnCreateSettlementAC);
	pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom2.add(btnEditSettlementAC);
	pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom2.add(btnLinkUpParty);
	pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom2.add(btnDocumentUpload);
	pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom2.add(btnDocumentDownload);
	pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	pnlMenuBarBottom2.add(btnDocumentDelete);
	// Checks the same feature that set bSignatureSpecimen. The signature buttons exist only when
	// it is on, so this guard keeps null buttons out of the layout.
	if (controlMgr.isFeatureEnabled(10006)) {
	    pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	    pnlMenuBarBottom2.add(btnSignatureUpload);
	    pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
	    pnlMenuBarBottom2.add(btnSignatureDelete);
	}
	pnlMenuBarBottom2.add(Box.createHorizontalGlue());

	// Multiple rows may be selected so the welcome and reminder emails can cover several clients.
	// Single-client actions check the count themselves or through refreshAllButtonState.
	tblClient.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	scrClientListView.getViewport().add(tblClient);

	tblClientParty.setHeaderHeight(2);
	scrPartyListView.getViewport().add(tblClientParty);

	// Party List View
	JPanel pnlPartyListView = new JPanel();
	pnlPartyListView.setLayout(new BorderLayout());
	pnlPartyListView.add(scrPartyListView, BorderLayout.CENTER);

	// Client List View
	JPanel pnlClientListView = new JPanel();
	pnlClientListView.setLayout(new BorderLayout());
	pnlClientListView.add(scrClientListView, BorderLayout.CENTER);

	// *---------------------------------------*
	// * Setup product and settlement a/c list *
	// *---------------------------------------*
	//

	pnlClientParty.setLayout(new BoxLayout(pnlClientParty, BoxLayout.X_AXIS));

	// Split pane from left to right - settlement a/c / product
	pnlPartySplit.setContinuousLayout(true);
	// The party list is placed on the left and the accessible product panel on the right.
	// refreshPartyProductListView later swaps the right side.
	pnlPartySplit.setLeftComponent(pnlPartyListView);
	pnlPartySplit.setRightComponent(pnlAccessibleProduct);
	// A resize weight of 0.5 shares any extra width equally between the two sides when the split
	// is resized.
	pnlPartySplit.setResizeWeight(0.5);
	pnlPartySplit.setDividerLocation(0.9);

	// Set the preferred width
	pnlAccessibleProduct.setPreferredSize(new Dimension(30, pnlAccessibleProduct.getHeight()));
    pnlNoProductRestriction.setPreferredSize(new Dimension(30, pnlAccessibleProduct.getHeight()));

	// refreshAllButtonState identifies tabs by these exact titles ("Document(s)", "Signature
	// Specimen"). Renaming a tab here would silently disable its buttons.
	tabMain.add("Settlement A/C", pnlPartySplit);
	tabMain.add("Document(s)", scrClientDocument);
	if (bSignatureSpecimen) {
	    tabMain.add("Signature Specimen", pnlSignatureSplit);
	}
	// Switching tabs re-runs the button rules because several buttons depend on which tab is
	// showing.
	tabMain.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
	    	refreshAllButtonState();
	    }
	});

	// Split pane from top to bottom - pnlClientListView / pnlPartyListView
	pnlClientPartySplit.setContinuousLayout(true);
	pnlClientPartySplit.setTopComponent(pnlClientListView);
	pnlClientPartySplit.setBottomComponent(tabMain);
	// Resize weight and the 0.5 divider location share the space between the client list and the
	// tabs.
	pnlClientPartySplit.setResizeWeight(0.5);
	pnlClientPartySplit.setDividerLocation(0.5);

	// Add to main panel
	pnlClientParty.add(pnlClientPartySplit);

	// Add the on selection listener to the client table
	ListSelectionModel listMod = tblClient.getSelectionModel();
	// Set again on the selection model itself, matching the table-level call above.
	listMod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	listMod.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// Only settled changes reload the dependent tables; each reload calls the backend.
		if (!e.getValueIsAdjusting()) {
		    try {
			// The wait cursor is restored in the finally block, so an exception from a refresh
			// cannot leave the busy cursor stuck.
			Helper.showWaitCursor(tblClient);
			// getSelectedClientCode returns null unless exactly one row is selected. Selecting
			// several clients therefore clears the party and document tables.
			refreshPartyListView(getSelectedClientCode());
			refreshDocument(getSelectedClientCode());
			if (bSignatureSpecimen) {
			    refreshSignatureSpecimenTable(getSelectedClientCode());
			}
			// Selecting row 0 fires the specimen table's own listener, which calls viewSignature
			// and shows the first specimen at once.
			if (bSignatureSpecimen && tblSignatureSpecimen.getRowCount() > 0) {
			    tblSignatureSpecimen.setRowSelectionInterval(0, 0);
			}
			// Guarded by the same right that controls whether init adds the External Portfolio
			// tab.
			if (controlMgr.isFunctionAllowed(FunctionConst.ExternalPortfolio)) {
			    refreshExternalPortfolio(getSelectedDomainCode(), getSelectedClientCode());
			}
			// Called last so the button rules see the party rows just loaded; bNoBalance depends
			// on the party table's row count.
			refreshAllButtonState();
		    } finally {
			Helper.showDefaultCursor(tblClient);
		    }
		}
	    }
	});

	// Add the on selection listener to the party table
	ListSelectionModel listModParty = tblClientParty.getSelectionModel();
	// Single selection, because the getters that read a party cell return null unless exactly one
	// row is selected.
	listModParty.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	listModParty.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
		    // A party selection reloads the product panel for the current client and party and
		    // recomputes bUseTemplate through refreshAllButtonState.
		    refreshPartyProductListView(getSelectedClientCode(), getSelectedAccNo(), getSelectedProductRestriction());
		    refreshAllButtonState();
		}
	    }
	});

	// Add client table header mouse adapter
	tblMdlClient.addMouseListenerToHeaderInTable(tblClient);

	// Add excel adapter
	Helper.addExcelAdapter(tblClient);
	
	// Same feature check as bSignatureSpecimen, so tblSignatureSpecimen is non-null here.
	if (controlMgr.isFeatureEnabled(10006)) {
		ListSelectionModel listModSignatureSpecimen = tblSignatureSpecimen.getSelectionModel();
		listModSignatureSpecimen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listModSignatureSpecimen.addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
		        if (!e.getValueIsAdjusting()) {
		                // Errors while fetching or showing a specimen are reported through
		                // Helper.error instead of escaping the listener.
		                try{
		                    viewSignature();
		                }catch(Exception ex){
		                    Helper.error(null, "Error in downloading Signature Specimen", ex, log);
		                }
		        }
		    }
		});
		
	}
    }

    /**
     * Enable or disable the status of the buttons
     */
    private void refreshAllButtonState() {
	// bClientSelected needs one or more rows, while bSingleClient needs exactly one. Most actions
	// need the single form; the email buttons accept several.
	boolean bClientSelected = (tblClient.getSelectedRowCount() >= 1);
	boolean bSingleClient = (tblClient.getSelectedRowCount() == 1);
	// The party table is reloaded on each client selection, so this reflects the current client.
	// With several clients selected the table is cleared and this is true.
	boolean bNoBalance = tblClientParty.getRowCount() < 1;
	// An exact, case-sensitive match against the Status cell of the single selected row.
	boolean bActiveClient = bSingleClient
		&& "Active".equals(tblClient.getValueAt(tblClient.getSelectedRow(), tblClient.getColumnIndex("Status")));
	// Boolean.FALSE.equals is true only for a stored FALSE. When approval is off the Approved cell
	// is never filled, the null gives false, and Approve stays disabled.
	boolean bNeedApproval = bSingleClient
		&& (Boolean.FALSE.equals(tblClient.getValueAt(tblClient.getSelectedRow(), tblClient.getColumnIndex("Approved"))));
	// Tab detection is by title, so these checks depend on the strings used in tabMain.add.
	boolean bDocumentTab = "Document(s)".equalsIgnoreCase(tabMain.getTitleAt(tabMain.getSelectedIndex()));
	boolean bSingleDocument = tblClientDocument.getSelectedRowCount() == 1;
	boolean bSingleClientParty = tblClientParty.getSelectedRowCount() == 1;
	boolean bSignatureTab = "Signature Specimen".equalsIgnoreCase(tabMain.getTitleAt(tabMain.getSelectedIndex()));
	// The && short-circuits when the feature is off, so the null specimen table is never touched.
	boolean bSingleSignature = bSignatureSpecimen && (tblSignatureSpecimen.getSelectedRowCount() == 1);
	boolean bIsTrust = bSingleClient
		&& "Trust".equals(tblClient.getValueAt(tblClient.getSelectedRow(), tblClient.getColumnIndex("Type")));
	
	if (bSingleClientParty) {
	    // A null Template cell is turned into "" before the length test, so the cast and length
	    // call never see null.
	    String sTemplate = tblClientParty.getValueAt(tblClientParty.getSelectedRow(), tblClientParty.getColumnIndex("Template")) == null ? ""
		    : (String) tblClientParty.getValueAt(tblClientParty.getSelectedRow(), tblClientParty.getColumnIndex("Template"));
	    bUseTemplate = sTemplate != null && sTemplate.length() > 1;
	}

	// Each enabled state combines a function right from controlMgr with the selection conditions
	// computed above.
	btnAdd.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Add));
	btnEdit.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Edit) && bSingleClient);
	// Balance needs one selected client that has at least one party row.
	btnBalance.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Balance) && bSingleClient && !bNoBalance);
	btnApprove.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Approve) && bNeedApproval);

	// AA mode blocks editing or creating settlement accounts for clients of type Trust. The other
	// mode blocks editing of template-based accounts instead.
	if (controlMgr.IsAA()) {
	    btnEditSettlementAC.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_EditSettlementAC) && bSingleClientParty && !bIsTrust);
	    btnCreateSettlementAC.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_CreateSettlementAC) && bSingleClient && bActiveClient && !bIsTrust);
	} else {
	    btnEditSettlementAC.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_EditSettlementAC) && bSingleClientParty && !bUseTemplate);
	    btnCreateSettlementAC.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_CreateSettlementAC) && bSingleClient && bActiveClient);
	}
	// Link Up Party has no rules of its own and mirrors Create Settlement A/C.
	btnLinkUpParty.setEnabled(btnCreateSettlementAC.isEnabled());
	btnStatement.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Report_ClosingPriceReports_ClientStatment) && bSingleClient && !bNoBalance);

	// Document
	btnDocumentUpload.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Document_Upload) && bDocumentTab);
	btnDocumentDownload.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Document_Download) && bDocumentTab
		&& bSingleDocument);
	btnDocumentDelete.setEnabled(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Document_Delete) && bDocumentTab
		&& bSingleDocument);

	// Specimen
	if (bSignatureSpecimen) {
	    // Specimen buttons check only the tab and the specimen selection; no function right is
	    // consulted.
	    btnSignatureUpload.setEnabled(bSignatureTab);
	    btnSignatureDownload.setEnabled(bSignatureTab && bSingleSignature);
	    btnSignatureDelete.setEnabled(bSignatureTab && bSingleSignature);
	}
	
	// The CS email button is shown or hidden, not greyed. The two draft buttons below are enabled
	// for any non-empty client selection.
	btnCreateCSEmail.setVisible(controlMgr.isFunctionAllowed(FunctionConst.CustomerService_CreateCSEmail) && bClientSelected);
	btnCreateWelcomeEmail.setEnabled(bClientSelected);
	btnCreateEmailReminder.setEnabled(bClientSelected);
    }

 
    /**
     * Public method: To set up the layout
     */
    public void setupMainLayout() {
	// Setup the main frame
	setLayout(new BorderLayout());
	// The filters sit at the top, the split pane in the centre and the two button rows at the
	// bottom.
	add(pnlMenuBar, BorderLayout.NORTH);
 	add(pnlClientParty, BorderLayout.CENTER);
	add(pnlMenuBarBottom, BorderLayout.SOUTH);
    }

    /**
     * Public method: init, required by IFXPanel.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
	// init must run after the constructor. It sets frame, controlMgr and log, which the refresh
	// and action methods use.
	this.frame = frame;
	this.controlMgr = controlMgr;
	log = controlMgr.getApplet().getLogger();

	// With approval on, Processing starts checked, so new clients awaiting approval appear in the
	// first load.
	if (bClientApproval) {
	    cbStatusProcessing.setSelected(true);
	} else {
	    cbStatusProcessing.setSelected(false);
	    cbStatusProcessing.setVisible(false);
	}

	// If the user lacks the Entity_Client rights the method returns here, leaving the combos
	// unloaded and the client list empty.
	if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client, FunctionConst.Entity_Client_Add,
		FunctionConst.Entity_Client_Delete, FunctionConst.Entity_Client_Edit, FunctionConst.Entity_Client_CreateSettlementAC)) {
	    return;
	}

	// The listener is detached while the combo is reloaded. The previous key is kept so a repeated
	// init keeps the user's branch; otherwise the default branch is used.
	cboBranch.removeItemListener(branchListener);
	String selected = cboBranch.getSelectedKey();
	cboBranch.setData(controlMgr.getBranchList());
	cboBranch.setSelectedKey(selected == null ? controlMgr.getDefaultBranch().getSKey() : selected);
	// In AA mode the branch selection is set to a null key, overriding the step above.
	if (controlMgr.IsAA()) { 
	    cboBranch.setSelectedKey(null);
	}	
	cboBranch.addItemListener(branchListener);
	// The agent list depends on the selected branch, so it is reloaded only after the branch is
	// settled.
	refreshAgentList();

	// Init account no
	gtfClientCode.init(controlMgr.getTableDefinition().new dbo_tblClient(2), true, Boolean.TRUE,
		new Dimension(250, 26));
	gtfClientCode.addKeyListener(new KeyAdapter() {
	    public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		    btnRetrieve_actionPerformed(null);
		}
	    }
	});
	// Init account name
	gtfAccountName.init(controlMgr.getTableDefinition().new dbo_tblApplicant(6), false,
		Boolean.TRUE, new Dimension(250, 26));
	// The name filter also refreshes on Enter. Both text fields are read through
	// Helper.nullIfEmpty in refreshClientListView.
	gtfAccountName.addKeyListener(new KeyAdapter() {
	    public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		    btnRetrieve_actionPerformed(null);
		}
	    }
	});

	// Initiate the button status
	btnAdd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Add));
	btnEdit.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Edit));
	btnEditSettlementAC.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_EditSettlementAC));
    btnApprove.setVisible(bClientApproval && controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Approve));
	btnStatement.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Report_ClosingPriceReports_ClientStatment));
	btnCreateSettlementAC.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_CreateSettlementAC));
	btnBalance.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_Balance));
	btnCreateWelcomeEmail.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_CreateWelcomeEmail));
	btnCreateEmailReminder.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_Client_CreateEmailReminder));
	
	// The External Portfolio tab is appended only for users holding that function.
	if (controlMgr.isFunctionAllowed(FunctionConst.ExternalPortfolio)) {
	    tabMain.add("External Portfolio", pnlExternalPortfolio);
	}

	// Refresh the client list
	refreshClientListView();
	refreshAllButtonState();
    }

    // *----------------------*
    // * General Manipulation *
    // *----------------------*
    //

    /**
     * Refresh clientListView
     * 
     * @throws IOException
     * @throws ExtendException
     * @throws FXFieldNotFoundException
     */
    private void refreshClientListView() throws IOException, ExtendException, FXFieldNotFoundException {
	// Returns without touching the tables when the user lacks the Entity_Client right.
	if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_Client)) {
	    return;
	}

	// Get all client list
	nBranchCode = cboBranch.getSelectedIntKey();
	// The agent filter is sent only in AA mode; otherwise null is passed.
	String sAgentCode = controlMgr.IsAA() ? cboAgent.getSelectedKey() : null;
	// Status filter as bit flags: active 1, suspended 2, terminated 4, processing 8
	int nStatusType = 0;
	if (cbStatusActive.isSelected()) {
	    nStatusType += 1;
	}
	if (cbStatusSuspended.isSelected()) {
	    nStatusType += 2;
	}
	if (cbStatusTerminated.isSelected()) {
	    nStatusType += 4;
	}
	if (cbStatusProcessing.isSelected()) {
	    nStatusType += 8;
	}

	// Empty text filters become null, so the backend receives null rather than an empty pattern.
	String sWCAccountName = Helper.nullIfEmpty(gtfAccountName);
	String sWCClientClientCode = Helper.nullIfEmpty(gtfClientCode);
	// The first argument is always null and the fourth always -1 here; only branch, status, code,
	// name and agent vary.
	FXResultSet rst = controlMgr.getClientWorker().getClientList(null, nBranchCode, nStatusType, -1, sWCClientClientCode,
		sWCAccountName, sAgentCode);
	// Rows are sized from rst.size(). The loop stops when the result set runs out or the array is
	// full, whichever comes first.
	Object[][] data = new Object[rst.size()][tblMdlClient.getColumnCount()];
	for (int i = 0; rst.next() && i < data.length; i++) {
	    // Cells are placed by column title through getModelColumnIndex, so the header array order
	    // can change. The titles here must match it exactly.
	    data[i][tblClient.getModelColumnIndex("Domain Code")] = rst.getString("sDomainCode");
	    data[i][tblClient.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
	    data[i][tblClient.getModelColumnIndex("Login ID")] = rst.getString("sLoginID");
	    data[i][tblClient.getModelColumnIndex("PI")] = rst.getBoolean("bPI");
	    data[i][tblClient.getModelColumnIndex("A/C Nature")] = rst.getString("sNatureType");
	    data[i][tblClient.getModelColumnIndex("Applicant Name")] = rst.getString("sApplicantName");
	    data[i][tblClient.getModelColumnIndex("Entity Name")] = rst.getString("sCorpName");
	    data[i][tblClient.getModelColumnIndex("Agent")] = rst.getString("sAgentCode");  
	    data[i][tblClient.getModelColumnIndex("Agent View")] = rst.getBoolean("bAgentView");
	    data[i][tblClient.getModelColumnIndex("Branch Name")] = rst.getString("sBranchName");
	    data[i][tblClient.getModelColumnIndex("Recipient")] = rst.getString("sRecipient");
	    data[i][tblClient.getModelColumnIndex("Recipient (Cht)")] = rst.getString("sRecipientCht");
	    data[i][tblClient.getModelColumnIndex("Corresponding Email")] = rst.getString("sEmailPersonal");
	    data[i][tblClient.getModelColumnIndex("Currency")] = rst.getString("sCcy");
	    data[i][tblClient.getModelColumnIndex("Inception")] = rst.getDate("dtInceptionTrade");
	    data[i][tblClient.getModelColumnIndex("Status")] = rst.getString("sStatus");
	    data[i][tblClient.getModelColumnIndex("Type")] = rst.getString("sType");
	    data[i][tblClient.getModelColumnIndex("Remark")] = rst.getString("sRemark");
	    data[i][tblClient.getModelColumnIndex("Create Date(Sys)")] = rst.getDate("dtCreateTrade");
	    data[i][tblClient.getModelColumnIndex("Create Date(Cal)")] = rst.getDate("dtCreateCalTrade");
	    data[i][tblClient.getModelColumnIndex("Create Time")] = rst.getTime("dtCreate");
	    data[i][tblClient.getModelColumnIndex("Created By")] = rst.getString("sCreateBy");
	    // The approval values are copied only when approval is on; otherwise those cells stay
	    // null.
	    if (bClientApproval) {
	        data[i][tblClient.getModelColumnIndex("Approved")] = rst.getBoolean("bApproved");
	        data[i][tblClient.getModelColumnIndex("Approve Time")] = rst.getTime("dtApprove");
	        data[i][tblClient.getModelColumnIndex("Approved By")] = rst.getString("sApproveBy");
	    }
	    data[i][tblClient.getModelColumnIndex("Last Login")] = rst.getTime("dtLastLogin");
	    data[i][tblClient.getModelColumnIndex("Last Update")] = rst.getTime("dtLastUpdate");
	}
	// The new array and the raw record rows are handed to the model together; getSelectedItem(s)
	// later return those records.
	tblMdlClient.setData(data, rst.getRows());
	// Domain Code is always hidden. The approval columns are hidden without approval, and Agent
	// View is hidden outside AA mode.
	Helper.hideColumn(tblClient, tblMdlClient, "Domain Code");
	if (!bClientApproval) {
	    Helper.hideColumn(tblClient, tblMdlClient, "Approved");
	    Helper.hideColumn(tblClient, tblMdlClient, "Approve Time");
	    Helper.hideColumn(tblClient, tblMdlClient, "Approved By");
	}
	if (!isAA) {
	    Helper.hideColumn(tblClient, tblMdlClient, "Agent View");
	}
	// Selecting row 0 fires the client selection listener, which loads the lower tabs. With no
	// rows nothing is selected here.
	if (rst.size() > 0) {
	    tblClient.setRowSelectionInterval(0, 0);
	}
	// Column widths are recalculated for the new data.
	resizeTableColumns();
    }

    /**
     * Refresh the product list view
     * 
     */
    private void refreshPartyProductListView(String sClientCode, String sAccNo, Boolean bProductRestricted) {
    	/**
    	 * If the selected settlement a/c is product restricted then show its accessible products.
    	 * Otherwise, show that there is no product restriction.
		 */
    	if (sClientCode != null && sAccNo != null && bProductRestricted) {
    		// Products are loaded only when a client and a party are both selected and the party
    		// is product-restricted. Inside this branch the restricted panel is the one shown.
    		pnlPartySplit.setRightComponent(bProductRestricted ? pnlAccessibleProduct : pnlNoProductRestriction);
    	
		    try {
		    	// The third argument is always true here.
		    	FXResultSet rst = controlMgr.getClientWorker().getClientPartyProduct(sClientCode, sAccNo, true);
		
				Object[][] data = new Object[rst.size()][tblMdlClientPartyProduct.getColumnCount()];
				// Each product code goes into the single Product column, located by title through
				// the product panel's table.
				for (int i = 0; rst.next() & i < rst.size(); i++) {
				    data[i][pnlAccessibleProduct.getTable().getModelColumnIndex("Product")] = rst.getString("sProductCode");
				}
				tblMdlClientPartyProduct.setData(data, rst.getRows());
		    } catch (Throwable err) {
		    	// On failure the error is reported, and the panel keeps whatever rows it already
		    	// had.
		    	Helper.error(this, "Error refreshing party product list view", err, log);
		    }
    	} else {
            // No restriction or no selection: the product rows are cleared and the "No Product
            // Restriction" label is shown.
            tblMdlClientPartyProduct.setData(new Object[0][tblMdlClientPartyProduct.getColumnCount()], new ArrayList());
            pnlPartySplit.setRightComponent(pnlNoProductRestriction);
    	}
    }
    
	/**
	 * The portfolio panel is re-initialised with the selected domain and client codes on each
	 * client selection; both are null unless exactly one client is selected.
	 */
	private void refreshExternalPortfolio(String sDomainCode, String sClientCode) {
		try {
	        pnlExternalPortfolio.init(frame, controlMgr, true, sDomainCode, sClientCode);
	
			// Refresh content
			pnlExternalPortfolio.refresh();
		} catch (Throwable err) {
	        Helper.error(this, "Error refreshing external portfolio", err, log);
		}
    }
    
    /**
     * Refresh the document
     * 
     */
    private void refreshDocument(String sClientCode) {
	// A null code (no client or several selected) empties the table instead of calling the
	// backend.
	if (sClientCode == null) {
	    tblMdlClientDocument.setData(new Object[0][tblMdlClientDocument.getColumnCount()], new ArrayList());
	    hideClientDocumentColumn();
	} else {
	    try {
		// One row per stored document. nID is kept for download and delete, and the create time is
		// a full timestamp.
		FXResultSet rst = controlMgr.getDocumentWorker().getClientDocumentList(sClientCode);

		Object[][] data = new Object[rst.size()][tblMdlClientDocument.getColumnCount()];
		for (int i = 0; rst.next() & i < rst.size(); i++) {
		    data[i][tblClientDocument.getModelColumnIndex("nID")] = rst.getInt("nID");
		    data[i][tblClientDocument.getModelColumnIndex("Name")] = rst.getString("sName");
		    data[i][tblClientDocument.getModelColumnIndex("Description")] = rst.getString("sDesc");
		    data[i][tblClientDocument.getModelColumnIndex("File name")] = rst.getString("sFilename");
		    data[i][tblClientDocument.getModelColumnIndex("Create")] = rst.getTimestamp("dtCreate");
		    data[i][tblClientDocument.getModelColumnIndex("Created By")] = rst.getString("sCreateBy");
		}
		tblMdlClientDocument.setData(data, rst.getRows());
		// nID is hidden again after each load, matching the empty-table branch above.
		hideClientDocumentColumn();
	    } catch (Throwable err) {
		Helper.error(this, "Error refreshing party list view", err, log);
	    }
	}
    }

    /**
     * Refresh the party list view
     * 
     */
    private void refreshPartyListView(String sClientCode) {
	// With no single client the party table is emptied, which also makes bNoBalance true in the
	// button rules.
	if (sClientCode == null) {
	    tblMdlClientParty.setData(new Object[0][tblMdlClientParty.getColumnCount()], new ArrayList());
	} else {
	    try {
		// Each record fills the party columns by title. System A/C and Account No. are filled even
		// though they are hidden below, because the selection getters read them.
		FXResultSet rst = controlMgr.getClientWorker().getClientPartyAccList(sClientCode);
		Object[][] data = new Object[rst.size()][tblMdlClientParty.getColumnCount()];
		for (int i = 0; rst.next() & i < rst.size(); i++) {
		    data[i][tblClientParty.getModelColumnIndex("Account No.")] = rst.getString("sClientCode");
		    data[i][tblClientParty.getModelColumnIndex("System A/C")] = rst.getString("sAccNo");
		    data[i][tblClientParty.getModelColumnIndex("Template")] = rst.getString("sTemplate");
		    data[i][tblClientParty.getModelColumnIndex("Party Code")] = rst.getString("sPartyCode");
		    data[i][tblClientParty.getModelColumnIndex("<html>Balance<br>Currency</html>")] = rst.getString("sPartyCcy");
		    data[i][tblClientParty.getModelColumnIndex("Settlement A/C")] = rst.getString("sSettlementAccNo");
		    data[i][tblClientParty.getModelColumnIndex("Balance")] = rst.getBigDecimal("numBalance");
		    data[i][tblClientParty.getModelColumnIndex("Party Name")] = rst.getString("sPartyName");
		    data[i][tblClientParty.getModelColumnIndex("<html>Allow<br>Trade</html>")] = rst.getBoolean("bAllowTrade");
		    data[i][tblClientParty.getModelColumnIndex("Party Type")] = rst.getString("sPartyType");
		    data[i][tblClientParty.getModelColumnIndex("<html>Product<br>Restriction</html>")] = rst.getBoolean("bProductRestrict");
		    data[i][tblClientParty.getModelColumnIndex("<html>Management<br>Fee Debiting</html>")] = rst.getBoolean("bFeeDebiting");
			data[i][tblClientParty.getModelColumnIndex("<html>Settlement A/C<br>Type</html>")] = rst.getString("sSettlementAccType");
		}
		tblMdlClientParty.setData(data, rst.getRows());
		// System A/C and Account No. are hidden from view but stay in the model.
		Helper.hideColumn(tblClientParty, tblClientParty.getModelColumnIndex("System A/C"));
		Helper.hideColumn(tblClientParty, tblClientParty.getModelColumnIndex("Account No."));
		// The fee-debiting and settlement type columns are shown only when their feature numbers
		// are enabled.
		if (!controlMgr.isFeatureEnabled(50401)) {
	            Helper.hideColumn(tblClientParty, tblClientParty.getModelColumnIndex("<html>Management<br>Fee Debiting</html>"));
		    }
		if (!controlMgr.isFeatureEnabled(50400)) {
            Helper.hideColumn(tblClientParty, tblClientParty.getModelColumnIndex("<html>Settlement A/C<br>Type</html>"));
	    }
		// Balance is shown only in AA mode.
		if (!isAA) {
			Helper.hideColumn(tblClientParty, tblClientParty.getModelColumnIndex("Balance"));
		}
		// Selecting the first party fires the party listener, which loads its products and updates
		// the buttons.
		if(rst.size()>0)	    
		    tblClientParty.setRowSelectionInterval(0, 0);    
	    } catch (Throwable err) {
		Helper.error(this, "Error refreshing party list view", err, log);
	    }
	}
    }

    /**
     * To add a client
     * 
     * @throws Exception
     */
    private void addClient() throws Exception {
	// The add panel is created fresh for each use and shown in a modal dialog, so isSaved can be
	// read once the user closes it.
	PanelClientAdd ptsv = new PanelClientAdd();
	ptsv.init(frame, controlMgr);
	JDialog dlg = Helper.createDialog("Create New Client ", ptsv, controlMgr.getMainFrame(), true);
	Helper.show(this, dlg, false);

	// Refresh the client list if an account is created
	if (ptsv.isSaved()) {
	    // The list is reloaded only when the dialog reports a save, so cancelling keeps the
	    // current selection.
	    refreshClientListView();
	}
    }

    /**
     * Checks that a single client with an account no. is selected
     * 
     * @return true if the selection is valid
     */
    private boolean checkSelectedClientCode() {
	// Checks in order: nothing selected, more than one selected, then a null account number in the
	// single selected row.
	FXRecord selected = (FXRecord) tblMdlClient.getSelectedItem(tblClient);
	if (tblClient.getSelectedRowCount() <= 0) {
	    JOptionPane.showMessageDialog(this, "Please select a client to continue");
	    return false;
	}
	if (!Helper.checkSingleSelect(this, tblMdlClient.getSelectedItems(tblClient), "Please select single client only."))
	    return false;

	// getSelectedClientCode returns null for anything but one row, so at this point null can only
	// mean an empty Account No. cell.
	String sClientCode = getSelectedClientCode();
	if (sClientCode == null) {
	    JOptionPane.showMessageDialog(this, "Invalid Account No.");
	    return false;
	}
	return true;
    }

    private void editClient() throws Exception {
	if (!checkSelectedClientCode())
	    return;

	// Edits only the single client confirmed by checkSelectedClientCode; the account number also
	// goes into the dialog title.
	PanelClientManage pnlClientManage = new PanelClientManage(frame, controlMgr);
	pnlClientManage.initClientCode(frame, controlMgr, getSelectedClientCode());
	JDialog dlg = Helper.createDialog("Edit Client - " + getSelectedClientCode(), pnlClientManage,
		controlMgr.getMainFrame(), true);
	Helper.show(this, dlg, false);

	// Refresh the client list if an account is saved
	if (pnlClientManage.isSaved()) {
	    refreshClientListView();
	}
    }

    private void approveClient() throws Exception {
	if (!checkSelectedClientCode())
	    return;

	try {
	    // Anything other than YES, including closing the dialog, cancels the approval.
	    if (JOptionPane.showConfirmDialog(this, "Are you sure to continue",
			"Confirm Approve?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
   		return;
   	    }

   	    String sClientCode = getSelectedClientCode();
   	    FXResultSet rst = controlMgr.getClientWorker().approveClient(sClientCode);
   	    // GenericSqlResultHandler shows the backend's result to the user, and the list is then
   	    // reloaded so the Approved column and buttons update.
   	    new GenericSqlResultHandler(rst).response(this, true);
   	    refreshClientListView();
	} catch (Exception ex) {
       Helper.error(this, "Error managing client", ex, log);
	}
    }

    /**
     * 
     * Edit the settlement a/c
     * 
     */
    private void editSettlementAC() throws Exception {
	// The settlement account checks run before the client check, so the user first sees a message
	// about the party table.
	if (tblClientParty.getSelectedRowCount() <= 0) {
	    JOptionPane.showMessageDialog(this, "Please select a settlement account to continue");
	    return;
	}
	if (!Helper.checkSingleSelect(this, tblMdlClientParty.getSelectedItems(tblClientParty), "Please select one settlement account only."))
	    return;

	String sClientCode = getSelectedClientCode();
	if (sClientCode == null) {
	    JOptionPane.showMessageDialog(this, "Invalid Account No.");
	    return;
	}

	// Settlement A/C No.
	String sAccNo = getSelectedAccNo();
	Boolean bProductRestriction = getSelectedProductRestriction();
	// A null account number or null restriction cell is treated as an invalid settlement account.
	if (sAccNo != null && bProductRestriction != null) {
	    PanelClientPartyManage pnlClientPartyManage = new PanelClientPartyManage(controlMgr);
	    // The manage panel receives 2 here and 1 in createSettlementAC, together with the selected
	    // account and the bUseTemplate value last computed by refreshAllButtonState.
	    pnlClientPartyManage.init(frame, controlMgr, 2, sClientCode, sAccNo, bUseTemplate);
	    JDialog dlg = Helper.createDialog("Edit Settlement A/C - " + sClientCode + "/" + sAccNo, pnlClientPartyManage, frame, true);
	    Helper.show(this, dlg, false);

	    // Refresh the client party
	    if (pnlClientPartyManage.isSaved()) {
		// Only the party list is reloaded after a save; the client list is left as it is.
		refreshPartyListView(sClientCode);
	    }
	} else { 
	    JOptionPane.showMessageDialog(this, "Invalid Settlement A/C");
	}
    }

    /**
     * Opens the client statement report for the selected client, dated with the current trade
     * date.
     */
    private void viewStatement() throws Exception {

	IFXPanel pnl = null;
	String sClientCode = getSelectedClientCode();
	pnl = new PanelReportClientStatement();
	String sReportTitle = "Client Statement Report";
	((PanelReportClientStatement)pnl).init(frame, controlMgr, sClientCode, new Date(controlMgr.getCurrentSQLTradeDate().getTime()));
	// Created non-modal, so the user can keep working in the list while the report is open.
	JDialog dlgReport = Helper.createDialog(sReportTitle, pnl, frame, false);
	Helper.show(dlgReport, true);
    }
    
    /**
     * To create a settlement a/c
     * 
     */
    private void createSettlementAC() throws Exception {
	// Unlike the other actions, this reads the client from the model's FXRecord rather than from a
	// table cell, so the account number comes from "sClientCode".
	FXRecord selected = (FXRecord) tblMdlClient.getSelectedItem(tblClient);
	if (selected == null) {
	    JOptionPane.showMessageDialog(this, "Please select a client to continue");
	    return;
	}
	if (!Helper.checkSingleSelect(this, tblMdlClient.getSelectedItems(tblClient), "Please select single client only."))
	    return;

	// Helper.checkInternalEdit gets a chance to stop the action for this record before the dialog
	// opens.
	if (!Helper.checkInternalEdit(this, selected))
	    return;

	String sClientCode = selected.getString("sClientCode");
	if (sClientCode == null) {
	    JOptionPane.showMessageDialog(this, "Invalid Account No.");
	    return;
	}

	PanelClientPartyManage pnlClientPartyManage = new PanelClientPartyManage(controlMgr);
	// A new account starts with a null account number and template use set to false.
	pnlClientPartyManage.init(frame, controlMgr, 1, sClientCode, null, false);
	JDialog dlg = Helper.createDialog("Create settlement a/c for - " + sClientCode, pnlClientPartyManage,
		controlMgr.getMainFrame(), true);
	Helper.show(this, dlg, false);

	// Refresh the client party
	if (pnlClientPartyManage.isSaved()) {
	    refreshPartyListView(sClientCode);
	}
    }

    /**
     * Link up a party as a settlement a/c of the selected client
     */
    private void linkUpParty() throws Exception {
	// There is no selection check here; the button is enabled only for a single active client, the
	// same rule as Create Settlement A/C.
	String sClientCode = getSelectedClientCode();
	PanelClientLinkUpParty pnlLinkUpParty = new PanelClientLinkUpParty(controlMgr);
	pnlLinkUpParty.init(frame, controlMgr, sClientCode);
	Helper.show(this, Helper.createDialog("Link up party for - " + sClientCode, pnlLinkUpParty, controlMgr.getMainFrame(), true), false);
	// The party table is reloaded only after a save in the link-up dialog.
	if (pnlLinkUpParty.isSaved()) {
	    refreshPartyListView(sClientCode);
	}
    }

    /**
     * View the balance of the client, not required to pick the fund
     */
    private void viewBalance() throws Exception {
	/** party is not necessary now */
	String sPartyCode = getSelectedPartyCode();
	String sClientCode = getSelectedClientCode();
	String sSettlementAccNo = getSelectedSettlementAccNo();
	String sPartyCcy = getSelectedPartyCcy();

	if (sClientCode == null) {
	    JOptionPane.showMessageDialog(this, "Please select a client to continue");
	    return;
	}
	if (tblClientParty.getRowCount() == 0) {
		JOptionPane.showMessageDialog(this, "No Party is linked to this fund");
	    return;
	}

	// The balance view is opened by name through the applet, with the client and any selected
	// party values.
	controlMgr.getApplet().showFrame("ClientBalance", true,
		sClientCode, sPartyCode, sSettlementAccNo, sPartyCcy);
    }

    /**
     * Edit the client
     * 
     * @param e
     */
    private void btnEdit_actionPerformed(ActionEvent e) {
	try {
	    editClient();
	} catch (Throwable err) {
	    Helper.error(this, "Error editing client", err, log);
	}
    }
    
    private void btnApprove_actionPerformed(ActionEvent e) {
    	try {
    		approveClient();
    	} catch (Throwable err) {
    		Helper.error(this, "Error editing client", err, log);
    	}
    }

    /**
     * Edit the settlement a/c
     * 
     * @param e
     */
    private void btnEditSettlementAC_actionPerformed(ActionEvent e) {
	// The selected party row is remembered before editing and restored in finally, because a save
	// reloads the party list, which selects row 0.
	int nRow = tblClientParty.getSelectedRow();
	try {
	    editSettlementAC();
	} catch (Throwable err) {
	    Helper.error(this, "Error editing settlement a/c", err, log);
	} finally {
	    tblClientParty.setRowSelectionInterval(nRow, nRow);
	}
    }

    private void btnStatement_actionPerformed(ActionEvent e) {
	try {
	    viewStatement();
	} catch (Throwable err) {
	    Helper.error(this, "Error editing fund", err, log);
	}
    }

    /**
     * Add a settlement a/c to client
     * 
     * @param e
     */
    private void btnCreateSettlementAC_actionPerformed(ActionEvent e) {
	try {
	    createSettlementAC();
	} catch (Throwable err) {
	    Helper.error(this, "Error creating settlement a/c", err, log);
	}
    }

    /**
     * Show the client balance
     * 
     * @param e
     */
    private void btnBalance_actionPerformed(ActionEvent e) {
	try {
	    viewBalance();
	} catch (Throwable err) {
	    Helper.error(this, "Error in viewing balance", err, log);
	}
    }

    /**
     * Add the client
     * 
     * @param e
     */
    private void btnAdd_actionPerformed(ActionEvent e) {
	try {
	    addClient();
	} catch (Throwable err) {
	    Helper.error(this, "Error adding new client", err, log);
	}
    }

    /**
     * Refresh the client list view
     * 
     * @param e
     */
    private void btnRetrieve_actionPerformed(ActionEvent e) {
	try {
	    refreshClientListView();
	} catch (Throwable err) {
	    Helper.error(this, "Error refreshing client list view", err, log);
	}
    }

    /**
     * Change the branch of the cboBranch
     * 
     * @param e
     */
    private void cboBranch_itemStateChanged(ItemEvent e) {
	// A combo change fires a DESELECTED and a SELECTED event. Acting only on SELECTED reloads once
	// per change.
	if (ItemEvent.SELECTED == e.getStateChange()) {
	    try {
		// Agents are reloaded before the clients, because the client query in AA mode reads the
		// agent combo.
		refreshAgentList();
		refreshClientListView();
	    } catch (Throwable err) {
		Helper.error(this, "Error refreshing client list view", err, log);
	    }
	}
    }
    
    private void refreshAgentList() throws ExtendException, IOException {
    	// The listener is detached while the list is replaced, so repopulating the combo cannot
    	// trigger a client reload. The previous agent key is reapplied afterwards.
    	cboAgent.removeItemListener(agentListener);
    	String selectedAgent = cboAgent.getSelectedKey();
    	// The branch is read straight from the combo; this local shadows the field, which only
    	// refreshClientListView updates.
    	int nBranchCode = cboBranch.getSelectedIntKey();
    	cboAgent.setData(controlMgr.getAgentWorker().getAgentList(controlMgr.getSessionID(), nBranchCode), "sAgentCode",
    			"sAgentCode");
    	cboAgent.setSelectedKey(selectedAgent);    
    	cboAgent.addItemListener(agentListener);	
    }

    /**
     * Change the agent of the cboAgent
     * 
     * @param e
     */
    private void cboAgent_itemStateChanged(ItemEvent e) {
	if (ItemEvent.SELECTED == e.getStateChange()) {
	    try {
		refreshClientListView();
	    } catch (Throwable err) {
		Helper.error(this, "Error refreshing client list view", err, log);
	    }
	}
    }

    /**
     * Get the selected domain code.
     * 
     * @return The domain code of the selected client
     */
    private String getSelectedDomainCode() {
	// Reads the hidden Domain Code column; null unless exactly one client is selected.
	return getSelectedValue(tblClient, tblClient.getColumnIndex("Domain Code"));
    }

    /**
     * Get the selected client code.
     * 
     * @return The account no. of the selected client
     */
    private String getSelectedClientCode() {
	return getSelectedValue(tblClient, tblClient.getColumnIndex("Account No."));
    }
    
    /**
     * Get the selected product restriction
     * 
     * @return The product restriction of the selected settlement a/c
     */
    private Boolean getSelectedProductRestriction() {
	// This cell holds a Boolean, so getSelectedObject is used instead of the String getter.
	return (Boolean) getSelectedObject(tblClientParty, tblClientParty.getColumnIndex("<html>Product<br>Restriction</html>"));
    }
    

    /**
     * Get the selected party code
     * 
     * @return The selected party code
     */
    private String getSelectedPartyCode() {
	return getSelectedValue(tblClientParty, tblClientParty.getColumnIndex("Party Code"));
    }

    /**
     * Get the selected party a/c no.
     * 
     * @return The selected party a/c no.
     */
    private String getSelectedAccNo() {
	return getSelectedValue(tblClientParty, tblClientParty.getColumnIndex("System A/C"));
    }

    /**
     * Get the selected settlement a/c no.
     * 
     * @return The selected settlement a/c no.
     */
    private String getSelectedSettlementAccNo() {
	return getSelectedValue(tblClientParty, tblClientParty.getColumnIndex("Settlement A/C"));
    }

    /**
     * Get the selected party ccy
     * 
     * @return The selected party ccy
     */
    private String getSelectedPartyCcy() {
	return getSelectedValue(tblClientParty, tblClientParty.getColumnIndex("<html>Balance<br>Currency</html>"));
    }

    /**
     * Get the selected value of the column from the selected row
     * 
     * @param tbl
     *            the table
     * @param nCol
     *            the column
     * @return The value in the column in the selected row
     */
    private String getSelectedValue(GESTable tbl, int nCol) {
	// Returns null for zero or several selected rows, which is how callers detect "no single
	// selection".
	if (tbl.getSelectedRowCount() != 1) {
	    return null;
	}
	int nSelectedRow = tbl.getSelectedRow();
	// The cell is cast to String, so this getter suits only text columns; Boolean columns go
	// through getSelectedObject.
	return (String) tbl.getValueAt(nSelectedRow, nCol);
    }

    /**
     * Get the selected object of the column from the selected row
     * 
     * @param tbl
     *            the table
     * @param nCol
     *            the column
     * @return The object in the column in the selected row
     */
    private Object getSelectedObject(GESTable tbl, int nCol) {
	// Same single-row rule as getSelectedValue, but returns the cell uncast.
	if (tbl.getSelectedRowCount() != 1) {
	    return null;
	}
	int nSelectedRow = tbl.getSelectedRow();
	return tbl.getValueAt(nSelectedRow, nCol);
    }

    /**
     * Resize the table columns
     */
    private void resizeTableColumns() {
	// Only the client table is auto-sized, using its full column count.
	Helper.setTableAutoResize(tblMdlClient, tblMdlClient.getColumnCount(), 500);
    }

    /**
     * To hide the necessary columns in the client document panel
     */
    private void hideClientDocumentColumn() {
	// Called after every document reload so the id column stays hidden.
	Helper.hideColumn(tblClientDocument, tblMdlClientDocument, "nID");
    }

    /**
     * Delete selected document
     * 
     * @throws Exception
     */
    private void deleteDocument() throws Exception {
	// Exactly one document must be selected. The confirmation was already asked by actionPerformed
	// before this runs.
	Object[] selecteds = tblMdlClientDocument.getSelectedItems(tblClientDocument);
	if (selecteds.length != 1) {
	    JOptionPane.showMessageDialog(this, "Please choose only one document", "Please choose only one document",
		    JOptionPane.WARNING_MESSAGE);
	    return;
	}

	FXRecord fxr = (FXRecord) selecteds[0];
	int nID = fxr.getInt("nID");
	FXResultSet rst = controlMgr.getDocumentWorker().deleteClientDocument(nID);
	// No result row means the backend changed nothing.
	if (!rst.next()) {
	    JOptionPane.showMessageDialog(this, "Nothing is updated, please contact your system administrator", "Nothing updated",
		    JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	// An nResult other than 1 is treated as failure, and the backend's sResult text is shown as
	// the error.
	if (rst.getInt("nResult") != 1) {
	    JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error",
		    JOptionPane.ERROR_MESSAGE);
	    return;
	}

	JOptionPane.showMessageDialog(this, "Document is deleted successfully", "Document Deleted",
		JOptionPane.INFORMATION_MESSAGE);
	// The list is reloaded for the current client so the deleted row disappears.
	refreshDocument(getSelectedClientCode());
    }

    /**
     * Download document
     * 
     * @throws Exception
     */
    private void downloadDocument() throws Exception {
	Object[] selecteds = tblMdlClientDocument.getSelectedItems(tblClientDocument);
	if (selecteds.length != 1) {
	    JOptionPane.showMessageDialog(this, "Please choose only one document", "Please choose only one document",
		    JOptionPane.WARNING_MESSAGE);
	    return;
	}

	FXRecord fxr = (FXRecord) selecteds[0];
	int nID = fxr.getInt("nID");
	// The backend returns a one-off ticket code, and the browser is opened on the report host with
	// that ticket to fetch the file.
	FXResultSet rst = controlMgr.getDocumentWorker().getClientDocumentDownloadTicket(nID);
	if (!rst.next()) {
	    JOptionPane.showMessageDialog(this, "Nothing is changed, please contact your system administrator", "Nothing changed",
		    JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	String sTicketCode = rst.getString("sTicketCode");
	ReportLauncher.launchBrowser(frame, controlMgr.getIECanvas(), controlMgr.getApplet().getBrowser(), controlMgr.getApplet()
		.getSelectedReportHost(), sTicketCode);
    }

    /**
     * Upload document
     * 
     * @throws Exception
     */
    private void uploadDocument() throws Exception {
	// Helper.checkInternalMultiContinue runs first; several selected clients are then rejected, so
	// one client remains.
	Object[] selecteds = tblMdlClient.getSelectedItems(tblClient);
	if (!Helper.checkInternalMultiContinue(this, selecteds)) {
	    return;
	}
	if (selecteds.length > 1) {
	    JOptionPane.showMessageDialog(this, "Please select only one client", "Select 1 client",
		    JOptionPane.ERROR_MESSAGE);
	    return;
	}

	PanelFileHandler pnlFileHandler = new PanelFileHandler();

	GESTextField gtfDocName = new GESTextField();
	gtfDocName.init(controlMgr.getTableDefinition().new dbo_tblClientDocument(4), false, null, new Dimension(
		400, 26));
	GESTextField gtfDocDesc = new GESTextField();
	gtfDocDesc.init(controlMgr.getTableDefinition().new dbo_tblClientDocument(5), false, null, new Dimension(
		400, 26));
	// The dialog asks for a name and a description, built from client document column definitions
	// 4 and 5.
	pnlFileHandler.addFilter(gtfDocName, "Name", true);
	pnlFileHandler.addFilter(gtfDocDesc, "Description", false);

	JDialog dlg = Helper.createDialog("Upload document", pnlFileHandler, frame);
	Helper.show(dlg, false);

	// Pick up the action after the file handler is closed
	int nAction = pnlFileHandler.getAction();
	// Closing or cancelling ends here. A DOWNLOAD action reads the file but sends nothing; it only
	// refreshes the list.
	if (nAction != PanelFileHandler.UPLOAD && nAction != PanelFileHandler.DOWNLOAD) {
	    return;
	}

	// The client code / doc name / doc desc / file
	String sClientCode = getSelectedClientCode();
	String sName = gtfDocName.getText();
	String sDesc = gtfDocDesc.getText();
	File f = pnlFileHandler.getSelectedFile();
	// Files are read into memory with 8 * 1024 * 1024 = 8,388,608 passed as the limit. A null
	// result stops the upload.
	byte[] file = Helper.copyFileToByteArray(this, f, 8 * 1024 * 1024L);
	if (file == null)
	    return;

	// Upload document
	try {
	    Helper.showWaitCursor(this);
	    if (nAction == PanelFileHandler.UPLOAD) {
		// The client code, name, description, bytes and original file name are sent together. A
		// null or empty result counts as nothing uploaded.
		FXResultSet rst = controlMgr.getDocumentWorker().uploadClientDocument(sClientCode, sName, sDesc, file,
			f.getName());
		if (rst == null || !rst.next()) {
		    JOptionPane.showMessageDialog(this, "Nothing is uploaded, please contact your system administrator",
			    "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
		    return;
		}
		// Any nResult other than 1 shows the backend's message and skips the refresh.
		if (rst.getInt("nResult") != 1) {
		    JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
		    return;
		}

		JOptionPane.showMessageDialog(this, "Document is uploaded successfully",
			"Product Uploaded", JOptionPane.INFORMATION_MESSAGE);
	    }
	    // Upload complete, go refresh the list
	    refreshDocument(getSelectedClientCode());
	} catch (Exception ex) {
	    Helper.error(this, "Exception in uploading file", ex, log);
	} finally {
	    Helper.showDefaultCursor(this);
	}
    }
    
    /**
     * The Helper.error reporting here catches exceptions thrown outside uploadDocument's own try
     * block.
     */
    private void btnDocumentUpload_actionPerformed(ActionEvent e) {
	try {
	    uploadDocument();
	} catch (Exception ex) {
	    Helper.error(this, "Unexpected exception", ex, log);
	}
    }

    private void btnDocumentDelete_actionPerformed(ActionEvent e) {
	try {
	    deleteDocument();
	} catch (Exception ex) {
	    Helper.error(this, "Unexpected exception", ex, log);
	}
    }

    
    /**
     * View signature
     * 
     * @throws Exception
     */
    private void viewSignature() throws Exception {

	// Returns quietly when nothing is selected, which happens when the specimen list is cleared or
	// reloaded.
	Object[] selecteds = tblMdlSignatureSpecimen.getSelectedItems(tblSignatureSpecimen);
	if (selecteds.length < 1) {
	    return;
	}

	FXRecord fxr = (FXRecord) selecteds[0];
	int nID = fxr.getInt("nID");
	// As for documents, a download ticket is requested for the specimen's nID.
	FXResultSet rst = controlMgr.getDocumentWorker().getSignatureSpecimenDownloadTicket(nID);
	if (!rst.next()) {
	    JOptionPane.showMessageDialog(this, "Nothing is changed, please contact your system administrator", "Nothing changed",
		    JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	String sTicketCode = rst.getString("sTicketCode");

	/** Show the specimen in the embedded viewer */
	String url = controlMgr.getApplet().getSelectedReportHost().replaceAll("http://https://", "https://");
	if (!("/".equalsIgnoreCase(String.valueOf(url.charAt(url.length() - 1)))))
	    url = url.concat("/");
	String fullUrl = new StringBuffer(url).append("?").append("ticket=").append(sTicketCode).toString();
    
	PDFDocument pdf = new PDFDocument(fullUrl);
	// The PDF viewer replaces whatever is on the right of the signature split.
	pnlSignatureSplit.setRightComponent(pdf);
	bSpecimenShown = true;
	refreshAllButtonState();
    }

    /**
     * Delete specimen
     * 
     * @throws Exception
     */
    private void deleteSignature() throws Exception {
	// Checked the same way as documents: Helper.checkInternalMultiContinue first, then more than
	// one selection is rejected.
	Object[] selecteds = tblMdlSignatureSpecimen.getSelectedItems(tblSignatureSpecimen);
	if (!Helper.checkInternalMultiContinue(this, selecteds)) {
	    return;
	}
	if (selecteds.length > 1) {
	    JOptionPane.showMessageDialog(this, "Please select only one specimen", "Select 1 specimen",
		    JOptionPane.ERROR_MESSAGE);
	    return;
	}

	// Delete the specimen
	try {
	    Helper.showWaitCursor(this);

	    FXRecord fxr = (FXRecord) selecteds[0];
	    int nID = fxr.getInt("nID");
	    // A null or empty result is reported as nothing deleted, and nResult must be 1 to count as
	    // success.
	    FXResultSet rst = controlMgr.getDocumentWorker().deleteSignatureSpecimen(nID);
	    if (rst == null || !rst.next()) {
		JOptionPane.showMessageDialog(this, "Nothing is deleted, please contact your system administrator",
			"Nothing deleted", JOptionPane.INFORMATION_MESSAGE);
		return;
	    }
	    if (rst.getInt("nResult") != 1) {
		JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
		return;
	    }

	    JOptionPane.showMessageDialog(this, "Signature Specimen is deleted successfully",
		    "Signature Specimen Deleted", JOptionPane.INFORMATION_MESSAGE);
	    // On success the viewer is cleared and the list reloaded. refreshSignatureSpecimenTable
	    // calls hideSignature again, which also updates the buttons.
	    pnlSignatureSplit.setRightComponent(null);
	    bSpecimenShown = false;
	    refreshSignatureSpecimenTable(getSelectedClientCode());
	} catch (Exception ex) {
	    Helper.error(this, "Exception in deleting file", ex, log);
	} finally {
	    Helper.showDefaultCursor(this);
	}
    }

    /**
     * Upload signature specimen
     * 
     * @throws Exception
     */
    private void uploadSignature() throws Exception {
	// Checks the selected clients, not specimens. The message text refers to specimens, but the
	// count tested is the number of selected clients.
	Object[] selecteds = tblMdlClient.getSelectedItems(tblClient);
	if (!Helper.checkInternalMultiContinue(this, selecteds)) {
	    return;
	}
	if (selecteds.length > 1) {
	    JOptionPane.showMessageDialog(this, "Please select only one specimen", "Select 1 specimen",
		    JOptionPane.ERROR_MESSAGE);
	    return;
	}
	PanelFileHandler pnlFileHandler = new PanelFileHandler();
	JDialog dlg = Helper.createDialog("Upload signature specimen", pnlFileHandler, frame);
	Helper.show(dlg, false);
	// Pick up the action after the file handler is closed
	int nAction = pnlFileHandler.getAction();
	if (nAction != PanelFileHandler.UPLOAD && nAction != PanelFileHandler.DOWNLOAD) {
	    return;
	}

	// The client code / file
	String sClientCode = getSelectedClientCode();
	File f = pnlFileHandler.getSelectedFile();
	// The same 8,388,608 limit applies as for documents.
	byte[] file = Helper.copyFileToByteArray(this, f, 8 * 1024 * 1024L);
	if (file == null)
	    return;

	// Upload signature specimen
	try {
	    Helper.showWaitCursor(this);
	    if (nAction == PanelFileHandler.UPLOAD) {
		// Spaces in the file name become underscores, so "my sig.pdf" is sent as "my_sig.pdf".
		FXResultSet rst = controlMgr.getDocumentWorker().uploadSignatureSpecimen(file, f.getName().replaceAll(" ", "_"), sClientCode);
		if (rst == null || !rst.next()) {
		    JOptionPane.showMessageDialog(this, "Nothing is uploaded, please contact your system administrator",
			    "Nothing updated", JOptionPane.INFORMATION_MESSAGE);
		    return;
		}
		if (rst.getInt("nResult") != 1) {
		    JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Error", JOptionPane.ERROR_MESSAGE);
		    return;
		}

		JOptionPane.showMessageDialog(this, "Signature Specimen is uploaded successfully",
			"Signature Specimen Uploaded", JOptionPane.INFORMATION_MESSAGE);
	        // After success the list is reloaded and row 0 selected, which fires the specimen
	        // listener and shows that PDF.
	        refreshSignatureSpecimenTable(getSelectedClientCode());
	        if (tblSignatureSpecimen.getRowCount() > 0)
	            tblSignatureSpecimen.setRowSelectionInterval(0, 0);
	    }
	} catch (Exception ex) {
	    Helper.error(this, "Exception in uploading file", ex, log);
	} finally {
	    Helper.showDefaultCursor(this);
	}
    }
    
    private void btnSignatureUpload_actionPerformed(ActionEvent e) {
	try {
	    uploadSignature();
	} catch (Exception ex) {
	    Helper.error(this, "Unexpected exception", ex, log);
	}
    }
    
    private void hideSignature(){
    	// The split is null when the signature feature is off; this guard lets
    	// internalFrameDeactivated call in safely.
    	if (pnlSignatureSplit == null) {
    		return;
    	}
    	pnlSignatureSplit.setRightComponent(null);
		bSpecimenShown = false;
		// The buttons are recomputed because the signature tab's state has changed.
		refreshAllButtonState();	
    }
    
    private void btnSignatureDelete_actionPerformed(ActionEvent e) {
	try {
	    deleteSignature();
	} catch (Exception ex) {
	    Helper.error(this, "Unexpected exception", ex, log);
	}
    }

    /**
     * To hide the necessary columns in the specimen panel
     */
    private void hideSignatureSpecimenColumn() {
	// Only file name, uploader and date stay visible.
	Helper.hideColumn(tblSignatureSpecimen, tblMdlSignatureSpecimen, "nID");
	Helper.hideColumn(tblSignatureSpecimen, tblMdlSignatureSpecimen, "Domain Code");
	Helper.hideColumn(tblSignatureSpecimen, tblMdlSignatureSpecimen, "Client Code");
    }

    /**
     * Refresh the specimen table
     * 
     * @param sClientCode
     */
    private void refreshSignatureSpecimenTable(String sClientCode) {
    	// The viewer is cleared before reloading, so a PDF from a previous client is never left
    	// beside another client's list.
    	hideSignature();
	try {
	    FXResultSet rst = controlMgr.getDocumentWorker().getSignatureSpecimenList(sClientCode);
	    Object[][] data = new Object[rst.size()][tblMdlSignatureSpecimen.getColumnCount()];
	    // Rows are filled by column title, as in the other tables.
	    for (int i = 0; rst.next() & i < rst.size(); i++) {
		data[i][tblSignatureSpecimen.getModelColumnIndex("nID")] = rst.getInt("nID");
		data[i][tblSignatureSpecimen.getModelColumnIndex("Domain Code")] = rst.getString("sDomainCode");
		data[i][tblSignatureSpecimen.getModelColumnIndex("Client Code")] = rst.getString("sClientCode");
		data[i][tblSignatureSpecimen.getModelColumnIndex("File name")] = rst.getString("sFilename");
		data[i][tblSignatureSpecimen.getModelColumnIndex("Uploaded By")] = rst.getString("sCreateBy");
		data[i][tblSignatureSpecimen.getModelColumnIndex("Upload Date")] = rst.getTimestamp("dtCreate");
	    }
	    tblMdlSignatureSpecimen.setData(data, rst.getRows());
	    hideSignatureSpecimenColumn();
	} catch (Throwable err) {
	    // Load errors are reported, and the table keeps its previous rows.
	    Helper.error(this, "Error refreshing signature specimen list view", err, log);
	}	
    }

    private ArrayList<String> getSelectedClientCodes() throws Exception {
        // Each selected model record gives its "sClientCode", in the order getSelectedItems
        // returns them.
        Object[] oSelected = tblMdlClient.getSelectedItems(tblClient);
        ArrayList<String> al = new ArrayList<String>();
        for (int i = 0; i < oSelected.length; i++) {
            FXRecord rec = (FXRecord) oSelected[i];
            String sClientCode = rec.getString("sClientCode");
            al.add(sClientCode);
        }
        return al;
    }
    
    private void createCSEmails() throws Exception {
    	// Exactly one client is required here, while the welcome and reminder actions accept
    	// several.
    	if (tblClient.getSelectedRowCount() != 1) {
    		JOptionPane.showMessageDialog(this, "Please select one client to continue");
    		return;
    	}
    	// Confirm
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(frame, "Confirm to create CS Email drafts?", "Confirmation", JOptionPane.YES_NO_OPTION)) {
            return;
        }

        // Only an explicit NO gives "false"; YES or closing the dialog gives "true".
        String bShowHeaderLogo = (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(frame, "Show Logo on Attachment?", "Show Logo", JOptionPane.YES_NO_OPTION)) ? "false": "true";
        
        String sClientCode = getSelectedClientCode();
        // The parameters are passed to ReportLauncher.getReportURL to build the welcome-letter
        // report URL for the selected client, with branch and issue date left null.
        ReportParam[] reportParam = { 
        		new ReportParam("sSessionID", "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF", ReportParam.TYPE_STRING), 
        		new ReportParam("sDomainCode", getSelectedDomainCode(), ReportParam.TYPE_STRING), 
        		new ReportParam("nBranchCode", null, ReportParam.TYPE_INT), 
        		new ReportParam("sClientCode", sClientCode, ReportParam.TYPE_STRING), 
        		new ReportParam("dtIssueDate", null, ReportParam.TYPE_DATE), 
        		new ReportParam("bShowHeaderLogo", bShowHeaderLogo, ReportParam.TYPE_BOOLEAN),
        		new ReportParam("bShowResendCoverPage", "false", ReportParam.TYPE_BOOLEAN)

        		};

        String sWelcomeLetterUrl = ReportLauncher.getReportURL(reportParam, "Daily Reports/WelcomeLetterForAA.rpt", controlMgr.getTicketWorker(), controlMgr.getLoginID(), controlMgr.getApplet().getSelectedReportHost(),
                null, "CRYSTAL_REPORT", "WelcomeLetter.pdf");
        
        // The built report URL goes to the backend with the session, client and the controller's
        // domain code.
        FXResultSet rst = controlMgr.getEmailWorker().CreateCSEmail(controlMgr.getSessionID(), sClientCode, controlMgr.getDomainCode(), sWelcomeLetterUrl);

        // A result with a first row counts as success. Anything else throws, and actionPerformed
        // reports it as a CS email error.
        if (rst != null && (rst.first())) {
        	JOptionPane.showMessageDialog(this, "CS email drafts created successfully.", "Result", JOptionPane.INFORMATION_MESSAGE);
        	return;
        }
        throw new Exception("Error creating CS email draft in backend");
    }
    
    private void createWelcomeEmailDraft() throws Exception {

        if (tblClient.getSelectedRowCount() <= 0) {
            JOptionPane.showMessageDialog(this, "Please select a client to continue");
            return;
        }
        // Confirm
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(frame, "Confirm to create welcome letter drafts?", "Confirmation", JOptionPane.YES_NO_OPTION)) {
            return;
        }
        // Codes are joined with a trailing semicolon after each: ["A1","B2"] gives "A1;B2;".
        ArrayList<String> al = getSelectedClientCodes();
        Iterator it = al.iterator();
        
        StringBuffer sbClientList = new StringBuffer();
        while (it.hasNext()) {
            sbClientList.append(it.next());
            sbClientList.append(";");
        }

        FXResultSet rst = controlMgr.getEmailWorker().createEmailDraftClientWelc(controlMgr.getSessionID(), sbClientList.toString());
        // The backend's sResult text is shown as the outcome; a result with no row throws instead.
        if (rst.next()) {
            JOptionPane.showMessageDialog(this, rst.getString("sResult"), "Result", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        throw new Exception("Error creating welcome email draft in backend");
    }
    
    private void createEmailReminderDraft() throws Exception {

        if (tblClient.getSelectedRowCount() <= 0) {
            JOptionPane.showMessageDialog(this, "Please select a client to continue");
            return;
        }

        // Builds the same semicolon-terminated list as the welcome draft; there is no confirmation
        // step before the dialog.
        ArrayList<String> al = getSelectedClientCodes();
        Iterator it = al.iterator();
        
        StringBuffer sbClientList = new StringBuffer();
        while (it.hasNext()) {
            sbClientList.append(it.next());
            sbClientList.append(";");
        }
		
		// The reminder dialog receives the joined client list and is shown modally.
		PanelEmailReminder pnlEmailReminder = new PanelEmailReminder();
		pnlEmailReminder.init(frame, controlMgr, sbClientList.toString());
		JDialog dlg = Helper.createDialog("Create email reminder", pnlEmailReminder, controlMgr.getMainFrame(), true);
		Helper.show(this, dlg, false);
    }
    
    private void btnDocumentDownload_actionPerformed(ActionEvent e) {
        try {
            downloadDocument();
        } catch (Exception ex) {
            Helper.error(this, "Unexpected exception", ex, log);
        }
    }
    
    /**
     * Handles only buttons registered with this panel as listener. Refresh, Add, Edit and the
     * other buttons with their own anonymous listeners never come here.
     */
    public void actionPerformed(ActionEvent e) {
    	if (!(e.getSource() instanceof JButton))
    	    return;

    	JButton btn = (JButton) e.getSource();
    	// Commands are compared ignoring case against the strings used when each button was set
    	// up. Any other command is ignored.
    	if ("Document - Upload".equalsIgnoreCase(btn.getActionCommand())) {
            btnDocumentUpload_actionPerformed(e);
        } else if ("Document - Download".equalsIgnoreCase(btn.getActionCommand())) {
            btnDocumentDownload_actionPerformed(e);
        } else if ("Document - Delete".equalsIgnoreCase(btn.getActionCommand())) {
            // Both delete commands ask for confirmation here, before the delete method's own
            // selection checks run.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(frame, "Confirm to delete the document?", "Confirm to delete?", JOptionPane.YES_NO_OPTION)) {
        	return;
            }
            btnDocumentDelete_actionPerformed(e);
        } else if ("Create Welcome Email".equalsIgnoreCase(btn.getActionCommand())) {
            try {
                createWelcomeEmailDraft();
            } catch (Exception ex) {
                Helper.error(this, "Error creating welcome email", ex, log);
            }
        } else if ("Create Email Reminder".equalsIgnoreCase(btn.getActionCommand())) {
            try {
            createEmailReminderDraft();
            } catch (Exception ex) {
                Helper.error(this, "Error creating email reminder", ex, log);
            }
        } else if ("Create CS Email".equalsIgnoreCase(btn.getActionCommand())) {
            try {
            	createCSEmails();
            } catch (Exception ex) {
                Helper.error(this, "Error creating CS Email", ex, log);
            }
        } else if ("Link Up Party".equalsIgnoreCase(btn.getActionCommand())) {
            try {
            	linkUpParty();
            } catch (Exception ex) {
                Helper.error(this, "Error linking up party", ex, log);
            }
        } else if ("Signature - Upload".equalsIgnoreCase(btn.getActionCommand())) {
    	    btnSignatureUpload_actionPerformed(e);
        } else if ("Signature - Delete".equalsIgnoreCase(btn.getActionCommand())) {
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(frame, "Confirm to delete the signature specimen?", "Confirm to delete?", JOptionPane.YES_NO_OPTION)) {
        	return;
            }
            btnSignatureDelete_actionPerformed(e);
    	}
    }
    
    /**
     * Public function required by IFXPanel: internalFrameDeactivated(), hides the shown signature specimen
     * 
     * @param e
     *            The InternalFrameEvent
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
	// Clears any shown signature specimen when this frame loses focus; hideSignature returns at
	// once if the feature is off.
	hideSignature();
    }

}
