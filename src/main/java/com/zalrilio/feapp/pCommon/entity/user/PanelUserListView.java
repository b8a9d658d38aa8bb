/*
 * Shows a filterable table of user accounts and launches dialogs to add, edit, reset passwords and
 * manage branch, fund-product and settings access for the selected rows. The constructor only
 * builds the Swing layout; init must then be called with the frame and control manager, because
 * every data load, permission check and button-state check goes through controlMgr. Data flows
 * from the branch combo's selected key to the user worker, into the table model as display rows
 * plus FXRecord rows, and back out as FXRecord selections that the manage methods read. Selection
 * changes drive button enablement, and branch changes reload the table and switch single versus
 * multiple row selection.
 */
package com.zalrilio.feapp.pCommon.entity.user;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.feapp.util.PanelConst;
import com.zalrilio.feapp.util.PanelGeneralEdit;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for users list view
 */
public class PanelUserListView extends IFXPanel implements ActionListener
{
	/**
	 * Passed to Helper.error by every button handler so failures are logged under one name.
	 */
	private static final Logger log = Logger.getLogger("UserList UI");

	/**
	 * Both are null until init runs; the dialogs and server calls below depend on them, so no
	 * action can work before init.
	 */
	private Frame frame;
	private ControlManager controlMgr;

	/** Selected branch code for filter ; If -1 then all branch */
	private int nBranchCode = -1;

	/**
	 * Top area: holds the branch filter and refresh button inside pnlControl.
	 */
	private JPanel pnlMenuBar = new JPanel(); // North

	/**
	 * Bottom area stacks pnlMenuBarBottom1 (account action buttons) above pnlMenuBarBottom2
	 * (report buttons), centred vertically by glue.
	 */
	private JPanel pnlMenuBarBottom = new JPanel();
	private JPanel pnlMenuBarBottom1 = new JPanel();
	private JPanel pnlMenuBarBottom2 = new JPanel();
	
	private JPanel pnlControl = new JPanel(); // Center
	private JButton btnRefresh = new JButton();
	private JButton btnAdd = new JButton();
	private JButton btnEdit = new JButton();
	private JButton btnPassword = new JButton();
	private JButton btnBranch = new JButton();
	private JButton btnProduct = new JButton();
	private JButton btnRole = new JButton();
	private JButton btnSettings = new JButton();
	private JButton btnReportUserRoleBranch = new JButton();
	private JButton btnReportUserRoleFunction = new JButton();
	
	/**
	 * The second argument is the label for the "all branches" entry; elsewhere a selected KVPair
	 * whose key is -1 is treated as that entry.
	 */
	private GESComboBox cboBranch = new GESComboBox(false, "<html><b>-- ALL --</b></html>");
	/**
	 * Kept as a field so refreshFilterBranch can detach and reattach the same listener instance.
	 */
	private ItemListener branchListener;

	// Content
	// Table for user list view
	private TableModel2DArray tblMdlUserListView = new TableModel2DArray<Object>(
			new String[] {"Branch", "User", "User Name", "Role",
						"System Access", "Locked", "Last Login"}
	);
	/**
	 * Subclass that also reacts to selection: when exactly one row is selected and its record has
	 * nFundRestrict equal to 1, the product access button is enabled. A null nFundRestrict is
	 * skipped before getInt is called, and any exception is swallowed so a bad record cannot break
	 * row selection.
	 */
	private GESTable tblUserListView = new GESTable(tblMdlUserListView)
	{
		@Override
		public void valueChanged(ListSelectionEvent lse)
		{
			super.valueChanged(lse);
			
			if (getSelectedRow() != -1)
			{
				try
				{
					// The selection helpers return the row records given to setData, so fields not
					// shown as columns, such as nFundRestrict, can be read here.
					Object[] sels = tblMdlUserListView.getSelectedItems(tblUserListView);
					if (sels.length == 1)
					{
						if (!((FXRecord)sels[0]).isNull("nFundRestrict"))
						{
							if (((FXRecord)sels[0]).getInt("nFundRestrict") == 1)
							{
								btnProduct.setEnabled(true); // Enable this button: for restrict fund access case
							}
						}
					}
				}
				catch (Throwable t) {}
			}
		}
	};
	
	/**
	 * The table is placed in this scroll pane's viewport in jbInit, and the scroll pane fills the
	 * panel's centre.
	 */
	private JScrollPane scrUserListView = new JScrollPane();

	/**
	 * Constructor
	 */
	public PanelUserListView()
	{
		// Layout failures are only printed; the panel is still created, possibly partly built.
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
	 * Initialize UI
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		setPreferredSize(new Dimension(600, 400));
		// Column widths are recomputed on every panel resize as well as after each data reload.
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				resizeTableColumns();
			}
		});

		// The command strings given here are the ones actionPerformed compares against to route
		// each click; renaming one requires the matching change there.
		Helper.initAbstractButton(btnRefresh, "Refresh", "Refresh", this);
		Helper.initAbstractButton(btnAdd, "Add", "Add", this);
		Helper.initAbstractButton(btnEdit, "Edit", "Edit", this);
		Helper.initAbstractButton(btnPassword, "Manage Password", "Manage Password", this);
		Helper.initAbstractButton(btnBranch, "Manage Branch Access", "Manage Branch Access", this);
		Helper.initAbstractButton(btnProduct, "Manage Product Access", "Manage Product Access", this);
		Helper.initAbstractButton(btnRole, "Manage User Role", "Manage User Role", this);
		Helper.initAbstractButton(btnSettings, "Manage User Settings", "Manage User Settings", this);

		btnRefresh.setIcon(Helper.getImageIconRefresh(this.getClass()));
		btnAdd.setIcon(Helper.getImageIconAdd(this.getClass()));
		btnEdit.setIcon(Helper.getImageIconEdit(this.getClass()));

		// The tooltip states the rule enforced in manageUserAccessBranch: several users can only
		// be handled together when one specific branch is filtered.
		btnBranch.setToolTipText("Batch edit is allowed on one branch only");
		// Forwards to cboBranch_itemStateChanged; stored in a field rather than attached inline so
		// it can be removed during repopulation.
		branchListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				cboBranch_itemStateChanged(e);
			}
		};
		cboBranch.addItemListener(branchListener);

		// Prepare controls
		pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
		pnlControl.add(Box.createHorizontalGlue());
		pnlControl.add(new JLabel("Branch: "));
		pnlControl.add(cboBranch);
		pnlControl.add(Box.createHorizontalStrut(5));
		pnlControl.add(btnRefresh);
		pnlControl.add(Box.createHorizontalGlue());
		pnlControl.setBorder(new TitledBorder("User Accounts"));

		// Prepare menubar
		pnlMenuBar.setLayout(new BorderLayout());
		pnlMenuBar.add(pnlControl, BorderLayout.CENTER);

		// Prepare menubar bottom group panel
		pnlMenuBarBottom.setLayout(new BoxLayout(pnlMenuBarBottom, BoxLayout.Y_AXIS));
		pnlMenuBarBottom.add(Box.createVerticalGlue());
		pnlMenuBarBottom.add(pnlMenuBarBottom1);
		pnlMenuBarBottom.add(Box.createVerticalStrut(5));
		pnlMenuBarBottom.add(pnlMenuBarBottom2);
		pnlMenuBarBottom.add(Box.createVerticalGlue());
		pnlMenuBarBottom1.setLayout(new BoxLayout(pnlMenuBarBottom1, BoxLayout.X_AXIS));

		// Prepare bottom menubar buttons panel
		pnlMenuBarBottom1.add(btnAdd);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
		pnlMenuBarBottom1.add(btnEdit);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
		pnlMenuBarBottom1.add(btnPassword);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
		pnlMenuBarBottom1.add(btnBranch);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
		pnlMenuBarBottom1.add(btnProduct);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));

		pnlMenuBarBottom1.setLayout(new BoxLayout(pnlMenuBarBottom1, BoxLayout.X_AXIS));
		pnlMenuBarBottom1.add(btnRole);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));
		pnlMenuBarBottom1.add(btnSettings);
		pnlMenuBarBottom1.add(Box.createHorizontalStrut(10));

		// Prepare report buttons
		pnlMenuBarBottom2.add(btnReportUserRoleBranch);
		pnlMenuBarBottom2.add(Box.createHorizontalStrut(10));
		pnlMenuBarBottom2.add(btnReportUserRoleFunction);
		pnlMenuBarBottom2.add(Box.createHorizontalGlue());
		
		// The table starts in multiple-selection mode; cboBranch_itemStateChanged later narrows it
		// to single selection when "All" is chosen.
		ListSelectionModel listMod = tblUserListView.getSelectionModel();
		listMod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Every selection change re-evaluates which buttons are enabled, so enablement always
		// follows the current row count.
		listMod.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				setAllButtonState();
			}
		});

		// Add controls
		scrUserListView.getViewport().add(tblUserListView);
		// setupMainLayout places the top bar, the scroll pane and the bottom bar; the scroll pane
		// must already contain the table.
		setupMainLayout();

		// Mouse adapters
		tblMdlUserListView.addMouseListenerToHeaderInTable(tblUserListView);
		Helper.addExcelAdapter(tblUserListView);
		scrUserListView.getViewport().add(tblUserListView);
	}

	/**
	 * Font applied to the password dialog built in manageUserPassword.
	 */
	private Font mPanelFont = PanelConst.englishFont;
	
	@Override
	public void setupMainLayout()
	{
		setLayout(new BorderLayout());
		add(pnlMenuBar, BorderLayout.NORTH);
		add(scrUserListView, BorderLayout.CENTER);
		add(pnlMenuBarBottom, BorderLayout.SOUTH);

	}

	/**
	 * The order matters: controlMgr must be set before the branch list is fetched, and the combo
	 * must hold a selection before refreshUserListView reads its key. Button state is set last,
	 * after the permission-based visibility is known.
	 */
	@Override
	public void init(Frame frame, ControlManager controlMgr) throws Exception
	{
		this.frame = frame;
		this.controlMgr = controlMgr;
		refreshFilterBranch();
		refreshUserListView();
		
		setPanelFont(PanelConst.getFont(controlMgr.getApplet().getViewFontType()));
		setAllButtonState();
	}

	/**
	 * Called from init; rebuilds the branch list while keeping the current choice when there is
	 * one.
	 */
	private void refreshFilterBranch() throws Exception
	{
		// Avoid extra events when refreshing branch list
		cboBranch.removeItemListener(branchListener);

		// On the first call nothing is selected yet, so this is null and the default branch from
		// controlMgr is chosen instead.
		String selected = cboBranch.getSelectedKey();

		// Create filter branch data list
		// If any special data to be added, do it HERE
		cboBranch.setData(controlMgr.getBranchList());

		// Show default branch on the beginning
		cboBranch.setSelectedKey(selected == null ?
				String.valueOf(controlMgr.getDefaultBranch().getKey()) : selected);
		// Reattached only after the selection is restored, so repopulating the combo does not
		// trigger a table reload.
		cboBranch.addItemListener(branchListener);
	}

	/**
	 * Get data for UserListView and refresh content
	 * @throws IOException
	 * @throws ExtendException
	 * @throws FXFieldNotFoundException
	 */
	private void refreshUserListView()
			throws IOException, ExtendException, FXFieldNotFoundException
	{
		// If the user lacks the required functions, Helper.checkFunctionAuthorize decides what to
		// show and this method returns, leaving the table and button visibility unchanged.
		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.Entity_User, 
				FunctionConst.Entity_User_Add, FunctionConst.Entity_User_Edit, FunctionConst.Entity_User_EditPassword))
		{
			return;
		}
		
		// Visible control based on available functions for current user
		btnAdd.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Add));
		btnEdit.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Edit));
		btnPassword.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_EditPassword));
		btnBranch.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_BranchAccess));
		btnProduct.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_ProductAccess));
		btnRole.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Role));
		btnSettings.setVisible(controlMgr.isFunctionAllowed(FunctionConst.Entity_User));
		
		btnReportUserRoleFunction.setVisible(!controlMgr.isFunctionAllowed(FunctionConst.Entity_User));
		btnReportUserRoleBranch.setVisible(!controlMgr.isFunctionAllowed(FunctionConst.Entity_User));
		
		// Reload data from server
		int branchCode = cboBranch.getSelectedIntKey();
		// Stored so addNewUserAccount can pass the filtered branch as the default for a new user;
		// -1 means all branches.
		nBranchCode = branchCode;
		FXResultSet rst = controlMgr.getUserWorker().getUserList(controlMgr.getSessionID(), nBranchCode);

		// Rows are sized from rst.size() and columns from the model's seven headers, so the
		// assignments below must fill exactly seven cells in header order.
		Object[][] data = new Object[rst.size()][tblMdlUserListView.getColumnCount()];
		// The loop ends when the result set runs out or the array is full, whichever comes first;
		// with 3 records, i runs 0, 1, 2 and then rst.next() returns false.
		for (int i = 0; rst.next() && i < data.length; i++)
		{
			int k = 0;
			data[i][k++] = rst.getString("sBranchName");
			data[i][k++] = rst.getString("sUser");
			data[i][k++] = rst.getString("sUserName");
			data[i][k++] = rst.getString("sRoleName");
			data[i][k++] = rst.getString("sAccessType");
			// The boolean object and the time value are stored as they are, so the table model
			// handles their display.
			data[i][k++] = rst.getBooleanObject("bAccountLocked");
			
			data[i][k++] = rst.getTime("dtLastLogin");
		}
		
		// Display rows and record rows are set together; the manage methods read fields such as
		// nBranchCode from the records, not from the displayed cells.
		tblMdlUserListView.setData(data, rst.getRows());
		resizeTableColumns();
	}

	/**
	 * Edit user
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private void editUserAccount() throws Exception
	{
		// Get selected user info and create dialog
		FXRecord selected = (FXRecord)tblMdlUserListView.getSelectedItem(tblUserListView);
		// Nothing selected: a prompt is shown and no dialog opens.
		if (selected == null)
		{
			JOptionPane.showMessageDialog(this, "Please select an account to continue");
			return;
		}
		
		// Check if only 1 item is selected
		if (!Helper.checkSingleSelect(this, tblMdlUserListView.getSelectedItems(tblUserListView), 
				"Please select only one account."))
		{
			return;
		}

		String sUser = selected.getString("sUser");
		// Taken from the record, so an edit made under the "All" filter still opens the account's
		// own branch.
		int nBranchCode = selected.getInt("nBranchCode");

		PanelUserAddEdit pnlUserAddEdit = new PanelUserAddEdit();
		pnlUserAddEdit.init(frame, controlMgr, nBranchCode, sUser);
		JDialog dlg = Helper.createDialog("Edit User - " + sUser, 
			pnlUserAddEdit, controlMgr.getMainFrame(), true);
		
		Helper.show(this, dlg, false);
		// Refresh if saved
		if (pnlUserAddEdit.isSaved())
		{
			refreshUserListView();
		}
	}

	/**
	 * Add user
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private void addNewUserAccount() throws Exception
	{
		// The current filter branch (possibly -1 for all) is passed as the starting branch for the
		// new account.
		int nBranchCode = this.nBranchCode;
		PanelUserAddEdit pnlUserAddEdit = new PanelUserAddEdit();
		pnlUserAddEdit.init(frame, controlMgr, nBranchCode);

		// Provide default selected branch (filtered) for new user
		JDialog dlg = Helper.createDialog("Add User", pnlUserAddEdit, 
			controlMgr.getMainFrame(), true);
		Helper.show(this, dlg, false);
		// Refresh if saved
		if (pnlUserAddEdit.isSaved())
		{
			refreshUserListView();
		}
	}

	/**
	 * Manage fund product access
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private void manageUserAccessFund() throws Exception
	{
		// Get selected user info and create dialog
		FXRecord selected = (FXRecord)tblMdlUserListView.getSelectedItem(tblUserListView);
		if (selected == null)
		{
			JOptionPane.showMessageDialog(this, "Please select an account to continue");
			return;
		}
		
		// Check if only 1 item is selected
		if (!Helper.checkSingleSelect(this, tblMdlUserListView.getSelectedItems(tblUserListView), 
				"Please select only one account."))
		{
			return;
		}

		String sUser = selected.getString("sUser");
		int nBranchCode = selected.getInt("nBranchCode");

		PanelUserAccessFund pnlUserAccessFund = new PanelUserAccessFund();
		// Only the user id is passed; the fund access panel loads its own data.
		pnlUserAccessFund.init(frame, controlMgr, sUser);
		JDialog dlg = Helper.createDialog("Manage User Fund Access", 
			pnlUserAccessFund, frame);
		Helper.show(this, dlg, true);
	}

	/**
	 * Manage branch access
	 * @throws Exception
	 */
	private void manageUserAccessBranch() throws Exception
	{
		// Get selected user info and create dialog
		Object[] selectedItems = tblMdlUserListView.getSelectedItems(tblUserListView);
		
		// Unlike the other manage actions, this one accepts several selected rows.
		if (selectedItems.length <= 0)
		{
			JOptionPane.showMessageDialog(this, "Please select at least one account.");
			return;
		}

		// Do not use select ALL - Multiselect
		KVPair branch = (KVPair)cboBranch.getSelectedItem();
		// Under the "All" filter, or with no branch item, more than one selected row is rejected,
		// because the batch is tied to one branch code.
		if ((branch == null || branch.getKey() == -1) && 
			tblMdlUserListView.getSelectedCount(tblUserListView) > 1)
		{
			JOptionPane.showMessageDialog(this, "Multiple user is not allowed for \"All\" branch.");
			return;
		}
		
		// Build the list of selected user - delimited
		String sUser = "";
		// Joins user ids with ';' and no trailing separator: for selections u1, u2, u3 the loop
		// yields "u1;u2;u3", since the separator is left off when i + 1 equals the length.
		for (int i = 0; i < selectedItems.length; i++)
		{
			FXRecord selected = (FXRecord)selectedItems[i];
			sUser += selected.getString("sUser") + 
				(((i + 1) == selectedItems.length) ? "" : ";");
		}
		// The branch comes from the first selected record; under a specific branch filter every
		// listed row belongs to that branch.
		int nBranchCode = ((FXRecord)selectedItems[0]).getInt("nBranchCode");

		PanelUserAccessBranch pnlUserAccessBranch = new PanelUserAccessBranch();
		pnlUserAccessBranch.init(frame, controlMgr, nBranchCode, sUser);
		JDialog dlg = Helper.createDialog("Manage User Branch Access", 
			pnlUserAccessBranch, frame);
		Helper.show(this, dlg, true);
	}

	/**
	 * Manage user password
	 * @throws Exception
	 */
	private void manageUserPassword() throws Exception
	{
		// Get selected user info and create dialog
		FXRecord selected = (FXRecord)tblMdlUserListView.getSelectedItem(tblUserListView);
		if (selected == null)
		{
			JOptionPane.showMessageDialog(this, "Please select an account to continue");
			return;
		}
		
		// Check if only 1 item is selected
		if (!Helper.checkSingleSelect(this, tblMdlUserListView.getSelectedItems(tblUserListView), 
				"Please select only one account."))
		{
			return;
		}

		String sUser = selected.getString("sUser");
		String sBranchName = selected.getString("sBranchName");
		String sRoleName = selected.getString("sRoleName");

		// Builds an ad hoc form: three read-only fields for context and one password field keyed
		// "sPassword", which getNewString reads back after the dialog closes.
		PanelGeneralEdit pnl = new PanelGeneralEdit("Save", true);
		pnl.setBatchEdit(false);
		pnl.addField("Username:", sUser, null, false, false, null);
		pnl.addField("Branch:", sBranchName, null, false, false, null);
		pnl.addField("Role:", sRoleName, null, false, false, null);
		pnl.addField("sPassword", "Password:", null, 
			null, true, false, new LengthValidator(true, 8), 
			PanelGeneralEdit.FIELD_PASSWORD);
		Helper.setAllComponentsFont(pnl, mPanelFont);
		
		JDialog dlg = Helper.createDialog("Manage User Password", pnl, frame);
		Helper.show(this, dlg, true);

		// Do nothing if cancelled
		if (pnl.isCancelled())
		{
			return;
		}
		
		// Continue to save
		String sPassword = pnl.getNewString("sPassword");
		// The worker returns an int result code, which getManagePasswordMessage turns into the
		// text shown to the user, for success and failure alike.
		int ret = controlMgr.getSecurityWorker().resetUserPassword(controlMgr.getSessionID(), 
			sUser, sPassword);
		
		// Show result message
		JOptionPane.showMessageDialog(this, 
			controlMgr.getSecurityWorker().getManagePasswordMessage(ret));
	}

	/**
	 * Manage user system default settings
	 * @throws Exception
	 */
	private void manageUserSettings() throws Exception
	{
		// Get selected user info and create dialog
		FXRecord selected = (FXRecord)tblMdlUserListView.getSelectedItem(tblUserListView);
		if (selected == null)
		{
			JOptionPane.showMessageDialog(this, "Please select an account to continue");
			return;
		}
		
		// Check if only 1 item is selected
		if (!Helper.checkSingleSelect(this, tblMdlUserListView.getSelectedItems(tblUserListView), 
				"Please select only one account."))
		{
			return;
		}

		String sUser = selected.getString("sUser");
		int nBranchCode = selected.getInt("nBranchCode");

		PanelUserSettingManage pnlUserSettings = new PanelUserSettingManage();
		pnlUserSettings.init(frame, controlMgr, sUser);
		JDialog dlg = Helper.createDialog("Manage User Settings", 
			pnlUserSettings, frame);
		Helper.show(this, dlg, true);
	}

	////////////////////////////////////////////////////////////////////////////
	// Button state
	private boolean stateBtnEdit()
	{
		// Edit needs the edit permission and exactly one selected row; zero or two or more rows
		// disable it.
		return controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Edit) && 
				(tblUserListView.getSelectedRowCount() == 1);
	}
	private boolean statBtnEdit()
	{
		// Used for the password button: needs the password permission and exactly one selected
		// row.
		return controlMgr.isFunctionAllowed(FunctionConst.Entity_User_EditPassword) &&
				(tblUserListView.getSelectedRowCount() == 1);
	}
	private boolean statBtnBranch()
	{
		// Branch access needs the edit permission and at least one selected row; the "All" filter
		// limit is checked later in manageUserAccessBranch.
		return controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Edit) &&
				(tblUserListView.getSelectedRowCount() >= 1);
	}
	private boolean statBtnDomain()
	{
		return controlMgr.isFunctionAllowed(FunctionConst.Entity_User_Edit) && 
				(tblUserListView.getSelectedRowCount() == 1);
	}
	/**
	 * Set button state
	 */
	private void setAllButtonState()
	{
		// This runs on every selection change and after init. Editing and password are enabled
		// only for exactly one selected row; branch access for one or more selected rows.
		btnEdit.setEnabled(stateBtnEdit());
		// Product access is not set here; it is enabled by the table's own selection handler.
		btnPassword.setEnabled(statBtnEdit());
		btnBranch.setEnabled(statBtnBranch());
	}

	////////////////////////////////////////////////////////////////////////////
	// Events
	private void btnEdit_actionPerformed(ActionEvent e)
	{
		// Each handler catches Throwable, so any failure, including a bad record cast or a server
		// error, becomes an error message instead of escaping the event thread.
		try
		{
			editUserAccount();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error editing user account", err, log);
		}
	}
	private void btnPassword_actionPerformed(ActionEvent e)
	{
		try
		{
			manageUserPassword();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error changing user password", err, log);
		}
	}
	private void btnProduct_actionPerformed(ActionEvent e)
	{
		try
		{
			manageUserAccessFund();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error managing user access fund", err, log);
		}
	}
	private void btnRole_actionPerformed(ActionEvent e)
	{
		// Opens a separate frame by name and does not depend on the table selection.
		controlMgr.getApplet().showFrame("UserRole");
	}
	private void btnSettings_actionPerformed(ActionEvent e)
	{
		try
		{
			manageUserSettings();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error managing user settings", err, log);
		}
	}
	private void btnTest_actionPerformed(ActionEvent e)
	{
	}
	private void btnBranch_actionPerformed(ActionEvent e)
	{
		try
		{
			manageUserAccessBranch();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error managing user access brach", err, log);
		}
	}
	private void btnDomain_actionPerformed(ActionEvent e)
	{
	}
	private void btnAdd_actionPerformed(ActionEvent e)
	{
		try
		{
			addNewUserAccount();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error adding new user account", err, log);
		}
	}
	private void btnRefresh_actionPerformed(ActionEvent e)
	{
		try
		{
			refreshUserListView();
		}
		catch (Throwable err)
		{
			Helper.error(this, "Error refreshing user list view", err, log);
		}
	}
	private void cboBranch_itemStateChanged(ItemEvent e)
	{
		// Combo boxes report a DESELECTED event and a SELECTED event for one change; acting only
		// on SELECTED reloads the table once per change.
		if (ItemEvent.SELECTED == e.getStateChange())
		{
			try
			{
				refreshUserListView();
				
				
				KVPair branch = (KVPair)cboBranch.getSelectedItem();
				// The "All" entry (key -1) or no item switches the table to single-row selection,
				// which matches the multi-user restriction in manageUserAccessBranch; any specific
				// branch allows several rows.
				if (branch == null || branch.getKey() == -1)
				{
					tblUserListView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				}
				else
				{
					tblUserListView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				}
			}
			catch (Throwable err)
			{
				Helper.error(this, "Error refreshing user list view", err, log);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Table resizing
	private void resizeTableColumns()
	{
		// Sizes every model column; called after each reload and on each panel resize.
		Helper.setTableAutoResize(tblMdlUserListView, tblMdlUserListView.getColumnCount(), 500);
	}

	////////////////////////////////////////////////////////////////////////////
	// ActionEvent
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only button clicks are routed; events from any other source are ignored.
		if (!(e.getSource() instanceof JButton))
		{
			return;
		}
		JButton btn = (JButton)e.getSource();
		// Dispatches on the button's action command, ignoring case, so each string must match one
		// set up in jbInit; a command with no matching branch does nothing.
		if ("Refresh".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnRefresh_actionPerformed(e);
		}
		else if ("Add".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnAdd_actionPerformed(e);
		}
		else if ("Edit".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnEdit_actionPerformed(e);
		}
		else if ("Manage Password".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnPassword_actionPerformed(e);
		}
		else if ("Manage Branch Access".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnBranch_actionPerformed(e);
		}
		else if ("Manage Domain Access".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnDomain_actionPerformed(e);
		}
		else if ("Manage Product Access".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnProduct_actionPerformed(e);
		}
		else if ("Manage User Role".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnRole_actionPerformed(e);
		}
		else if ("Manage User Settings".equalsIgnoreCase(btn.getActionCommand()))
		{
			btnSettings_actionPerformed(e);
		}
	}
}
