package com.zalrilio.feapp.pAssetManagement.transaction;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

/**
 * Common type of the transaction lists shown as tabs in PanelTransactionControl (realized,
 * confirmed unrealized and estimated unrealized). The control panel acts on the selected tab only
 * through these members: it asks the list what the current selection allows and which record is
 * selected. The table a list shows, and the members the lists share, are kept here.
 */
public abstract class PanelTransactionListView extends IFXPanel {

	protected AssetManagementManager amMgr = null;
	protected TableModel2DArray tblMdlTransaction = null;
	protected GESTable tblTransaction = null;
	private JScrollPane scrTransaction = new JScrollPane();
	private String sIDField = null;
	private String sSIDField = null;

	/**
	 * Builds the list's table. sIDField is both the first, hidden model column and the record
	 * field of the numeric ID; sSIDField is the record field of the ID shown to the user.
	 */
	protected void initTable(String sName, String sIDField, String sSIDField, String[] columns) {
		this.setName(sName);
		this.sIDField = sIDField;
		this.sSIDField = sSIDField;
		tblMdlTransaction = new TableModel2DArray(columns);
		tblTransaction = new GESTable(tblMdlTransaction);
		// showHideColumn looks up sIDField in the new model and table, so it must follow the field
		// assignment and the table creation above.
		showHideColumn();
		tblTransaction.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblMdlTransaction.addMouseListenerToHeaderInTable(tblTransaction);
		// setupMainLayout puts tblTransaction into the scroll pane, so the table must exist before
		// this call.
		setupMainLayout();
	}

	public void setupMainLayout() {
		this.setLayout(new BorderLayout());
		scrTransaction.getViewport().add(tblTransaction, null);
		this.add(scrTransaction, BorderLayout.CENTER);
	}

	public void init(Frame frame, ControlManager controlMgr) throws Exception {
		this.frame = frame;
		this.controlMgr = controlMgr;
		// getTransactionID and getSurrogateID log through this logger, so they need init to have
		// run.
		log = controlMgr.getApplet().getLogger();
		// The control manager must be an AssetManagementManager, or this cast throws and amMgr
		// stays null.
		amMgr = (AssetManagementManager) controlMgr;
	}

	/**
	 * Binds the list like init(Frame, ControlManager) and tells the listener when the selection
	 * of the list changes.
	 */
	public void init(Frame frame, ControlManager controlMgr, ListSelectionListener listSelectionListener) throws Exception {
		init(frame, controlMgr);
		// initTable must have built the table before this. Each call adds the listener again, so
		// calling twice notifies it twice.
		tblTransaction.getSelectionModel().addListSelectionListener(listSelectionListener);
	}

	/** The ID column is kept in the model but never shown. */
	public void showHideColumn() {
		Helper.hideColumn(tblTransaction, tblMdlTransaction, sIDField);
	}

	public Object[] getSelectedItems() {
		return tblMdlTransaction.getSelectedItems(tblTransaction);
	}

	/**
	 * The single selected record, or null unless exactly one row is selected.
	 */
	protected FXRecord getSingleSelected() {
		Object[] selecteds = getSelectedItems();
		// No selection, an empty selection and a selection of two or more rows all give null.
		if (selecteds == null || selecteds.length != 1) {
			return null;
		}
		return (FXRecord) selecteds[0];
	}

	/**
	 * The numeric ID of the single selected transaction, or -1 unless exactly one row is selected.
	 */
	public int getTransactionID() throws Exception {
		try {
			FXRecord selected = getSingleSelected();
			return selected == null ? -1 : selected.getInt(sIDField);
		} catch (Exception e) {
			// A failure reading the field is logged and reported like "no selection", so callers
			// cannot tell the two apart.
			log.warning(e.getMessage());
			return -1;
		}
	}

	/**
	 * The ID shown to the user for the single selected transaction, or null unless exactly one
	 * row is selected.
	 */
	public String getSurrogateID() throws Exception {
		try {
			FXRecord selected = getSingleSelected();
			return selected == null ? null : selected.getString(sSIDField);
		} catch (Exception e) {
			log.warning(e.getMessage());
			return null;
		}
	}

	public abstract boolean isRealized();

	public abstract boolean isEstimated();

	public abstract boolean isEditable() throws Exception;

	public abstract boolean isDeletable() throws Exception;

	/**
	 * Whether the post date of the selection may be patched.
	 */
	public abstract boolean isPostDatePatched() throws Exception;

	public abstract boolean isRealizable() throws Exception;

	public abstract boolean isConfirmable() throws Exception;

	public abstract boolean isCopyAllowed() throws Exception;

	public void clearSelection() {
		// clearSelection may be called before initTable has built the table.
		if (tblTransaction != null) {
			tblTransaction.clearSelection();
		}
	}
}
