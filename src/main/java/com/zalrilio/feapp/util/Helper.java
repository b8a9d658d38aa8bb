package com.zalrilio.feapp.util;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.DatatypeLimit;
import com.zalrilio.feapp.pCommon.report.ReportPack;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.ui.RS;
import com.zalrilio.model.FXBranchCurrency;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Static helpers shared by the feapp screens: messages and input checks, dialogs and frames,
 * icons, table columns, date and number formats, Excel cells and a few conversions.
 */
public class Helper {

	private static final Logger log = Logger.getLogger("Helper");

	/** File separator of this machine, put between a library folder and a file name. */
	public static final String separator = File.separator;

	/** Folder of the small button and menu icons on the class path. */
	private static final String ICON_PATH = AppletMain.IMAGE_PATH + "icon/";

	/** Screen date format; applyDateFormat replaces its pattern with the server's setting. */
	public static final SimpleDateFormat dateFormat = newFormat("MM/dd/yyyy");
	/** Screen date-and-time format. */
	public static final SimpleDateFormat dateTimeFormat = newFormat("MM/dd/yyyy HH:mm:ss");
	/** General formatter for callers that clone it and apply their own pattern. */
	public static final SimpleDateFormat customFormat = newFormat("MM/dd/yyyy");
	/** Screen time format. */
	private static final SimpleDateFormat timeFormat = newFormat("HH:mm:ss");

	/** Formats of the dates, times and timestamps handed to the report server. */
	private static final SimpleDateFormat reportDateFormat = newFormat("yyyy-MM-dd");
	private static final SimpleDateFormat reportTimeFormat = newFormat("HH:mm:ss");
	private static final SimpleDateFormat reportDateTimeFormat = newFormat("yyyy-MM-dd HH:mm:ss");

	private static TimeZone serverTimeZone = null;
	private static ImageIcon windowImageIcon = null;

	/**
	 * One @ and a local part of letters, digits and ._%+'-, then dot-separated labels ending in a
	 * label of at least two letters. A name@host with no dot fails.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * A trailing _L and digits, as in BUTTON_WIDTH_L150, give the width in pixels.
	 */
	private static final Pattern WIDTH_KEY_PATTERN = Pattern.compile("_L(\\d+)$");

	/** Gaps between the parts of a container's BorderLayout. */
	private static final int CONTAINER_GAP = 5;
	/** Rows read when a column width is fitted to its cells. */
	private static final int MAX_ROWS_TO_MEASURE = 1000;

	private Helper() {
	}

	// ------------------------------------------------------------------ messages and checks

	/**
	 * Logs the error and shows the message, with the exception's own text when it adds to it, in
	 * an error dialog over parent.
	 */
	public static void error(Component parent, String sMsg, Throwable t, Logger logger) {
		// With no message, the exception's toString is shown. Its message goes on a second line
		// only when it differs, so it is never shown twice.
		String sText = (sMsg == null || sMsg.length() == 0) ? String.valueOf(t) : sMsg;
		if (t != null && t.getMessage() != null && !t.getMessage().equals(sMsg)) {
			sText = sText + "\n" + t.getMessage();
		}
		Logger l = (logger == null) ? log : logger;
		// Logged even when headless, where no dialog can be shown.
		l.log(Level.SEVERE, sMsg, t);
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		JOptionPane.showMessageDialog(parent, sText, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** Tells the user that the application server cannot be reached. */
	public static void popupLostAppServerMessage(Component parent) {
		JOptionPane.showMessageDialog(parent, RS.T("Err_Application_Server_Down"), "Application Server", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Checks a mandatory input: when comp is empty, sEmptyMsg is shown and comp gets the focus;
	 * otherwise the validator, if any, checks the text under sKey and its message is shown when it
	 * fails. Returns true when the input passes.
	 */
	public static boolean check(Component parent, JComponent comp, String sEmptyMsg, Validator validator, String sKey) {
		// An empty input is reported before the validator runs, so validators never see empty
		// text.
		if (isEmptyInput(comp)) {
			UIHelper.showWarning(parent, comp, sEmptyMsg);
			return false;
		}
		if (validator != null) {
			String sError = validator.validate(sKey, getInputText(comp));
			if (sError != null) {
				UIHelper.showWarning(parent, comp, sError);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when comp holds a value; otherwise asks for the named field and gives comp the
	 * focus.
	 */
	public static boolean checkEmpty(Component parent, JComponent comp, String sFieldName) {
		if (!isEmptyInput(comp)) {
			return true;
		}
		// Text fields ask the user to enter a value; combo boxes, calendars and other inputs ask
		// to select one.
		String sVerb = (comp instanceof JTextComponent) ? "enter" : "select";
		UIHelper.showWarning(parent, comp, "Please " + sVerb + " " + sFieldName.trim() + ".");
		return false;
	}

	/** Returns true when the selection holds at least one record, otherwise says so. */
	public static boolean checkInternalMultiContinue(Component parent, Object[] selecteds) {
		if (selecteds == null || selecteds.length == 0) {
			JOptionPane.showMessageDialog(parent, "Please select a record to continue.", "No record selected", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/** Returns true when a record is selected for editing, otherwise says so. */
	public static boolean checkInternalEdit(Component parent, Object selected) {
		if (selected == null) {
			JOptionPane.showMessageDialog(parent, "Please select a record to edit.", "No record selected", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/** Asks to confirm deleting the selected records; false when none is selected or the user declines. */
	public static boolean checkInternalDelete(Component parent, int nSelected) {
		if (nSelected <= 0) {
			JOptionPane.showMessageDialog(parent, "Please select a record to delete.", "No record selected", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return JOptionPane.showConfirmDialog(parent, "Are you sure to delete the " + nSelected + " selected record(s)?",
				"Confirm Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Returns false, after showing sMsg, when more than one record is selected. */
	public static boolean checkSingleSelect(Component parent, Object[] selecteds, String sMsg) {
		if (selecteds != null && selecteds.length > 1) {
			JOptionPane.showMessageDialog(parent, sMsg, "Select one record", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Asks the control manager whether the user holds any of the given function rights; with no
	 * right given there is nothing to check. When none is held, the user is told over parent,
	 * naming the panel pnl when it has a name.
	 */
	public static boolean checkFunctionAuthorize(ControlManager controlMgr, Component parent, Component pnl, int... nFunctionTypes) {
		if (nFunctionTypes == null || nFunctionTypes.length == 0) {
			return true;
		}
		// A null control manager counts as no right held.
		if (controlMgr != null && controlMgr.isFunctionAllowed(nFunctionTypes)) {
			return true;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nFunctionTypes.length; i++) {
			// The rights are joined as "3, 7, 12" for the log line.
			sb.append(i == 0 ? "" : ", ").append(nFunctionTypes[i]);
		}
		log.warning("Function right refused: " + sb);
		String sName = (pnl == null) ? null : pnl.getName();
		String sMsg = "You are not authorized to use " + ((sName == null || sName.length() == 0) ? "this function" : sName) + ".";
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(parent, sMsg, "Not Authorized", JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}

	/** Returns true for a single address like name@host.domain. */
	public static boolean validEmailFormat(String sEmail) {
		return sEmail != null && EMAIL_PATTERN.matcher(sEmail.trim()).matches();
	}

	/** Whether an input component holds nothing: empty text, no real selection or a cleared date. */
	private static boolean isEmptyInput(JComponent comp) {
		// A calendar button and a GESComboBox are judged by their value, not by the text they
		// show.
		if (comp instanceof JCalendarButton) {
			return ((JCalendarButton) comp).getDate() == null;
		}
		if (comp instanceof GESComboBox) {
			return ((GESComboBox) comp).getSelectedKey() == null;
		}
		String s = getInputText(comp);
		return s == null || s.trim().length() == 0;
	}

	/** The text a user entered or picked in an input component. */
	private static String getInputText(JComponent comp) {
		if (comp instanceof JPasswordField) {
			// The password is read through getPassword, since getText on a JPasswordField is
			// deprecated.
			return new String(((JPasswordField) comp).getPassword());
		}
		if (comp instanceof JTextComponent) {
			return ((JTextComponent) comp).getText();
		}
		if (comp instanceof GESComboBox) {
			// A GESComboBox gives its selected key, not its shown item, to validators and to the
			// empty check.
			return ((GESComboBox) comp).getSelectedKey();
		}
		if (comp instanceof JComboBox) {
			Object o = ((JComboBox) comp).getSelectedItem();
			return (o == null) ? null : o.toString();
		}
		if (comp instanceof AbstractButton) {
			return ((AbstractButton) comp).getText();
		}
		if (comp instanceof JLabel) {
			return ((JLabel) comp).getText();
		}
		return null;
	}

	// ------------------------------------------------------------------ component set-up

	/** Sets a button's or menu item's text (when given), action command and listener. */
	public static void initAbstractButton(AbstractButton btn, String sText, String sActionCommand, ActionListener listener) {
		initAbstractButton(btn, sText, sActionCommand, listener, null, null);
	}

	/** As above, with an icon and a tool tip when they are given. */
	public static void initAbstractButton(AbstractButton btn, String sText, String sActionCommand, ActionListener listener, Icon icon, String sToolTip) {
		if (sText != null) {
			btn.setText(sText);
		}
		btn.setActionCommand(sActionCommand);
		if (listener != null) {
			btn.addActionListener(listener);
		}
		if (icon != null) {
			btn.setIcon(icon);
		}
		if (sToolTip != null) {
			btn.setToolTipText(sToolTip);
		}
	}

	/**
	 * Limits a text field to the data type of sField (length, or cap, floor, precision and scale
	 * from DatatypeLimit) and sizes it by the dimension keys.
	 */
	public static void setTextFieldProp(JTextField jtf, String sField, int nType, String sPrefDimKey, String sMaxDimKey) {
		setTextFieldProp(jtf, sField, nType, sPrefDimKey, sMaxDimKey, -1);
	}

	/** As above; a NUMERIC field is also limited to nDecimal places (-1 for no extra limit). */
	public static void setTextFieldProp(JTextField jtf, String sField, int nType, String sPrefDimKey, String sMaxDimKey, int nDecimal) {
		JTextFieldLimitDoc doc;
		// INTEGER fields take the cap and floor of sField.
		if (nType == JTextFieldLimitDoc.INTEGER) {
			doc = new JTextFieldLimitDoc(DatatypeLimit.getCap(sField), DatatypeLimit.getFloor(sField));
		} else if (nType == JTextFieldLimitDoc.NUMERIC) {
			// A name DatatypeLimit has no precision for takes the shape of its dimension key
			// (Brokerage sized as Balance), then DecimalValidator's default 32,4 without bounds.
			String sLimitField = (DatatypeLimit.getNumericPrec(sField) > 0 || sPrefDimKey == null) ? sField : sPrefDimKey;
			int nPrecision = DatatypeLimit.getNumericPrec(sLimitField);
			if (nPrecision > 0) {
				doc = new JTextFieldLimitDoc(DatatypeLimit.getCap(sLimitField), DatatypeLimit.getFloor(sLimitField),
						nPrecision, DatatypeLimit.getNumericScale(sLimitField), nDecimal);
			} else {
				doc = new JTextFieldLimitDoc(32, 4, nDecimal);
			}
		} else if (nType == JTextFieldLimitDoc.CAPITAL_TEXT) {
			doc = new JTextFieldLimitDoc(DatatypeLimit.getDatatypeLimit(sField), true);
		} else {
			doc = new JTextFieldLimitDoc(DatatypeLimit.getDatatypeLimit(sField));
		}
		jtf.setDocument(doc);
		// Sized after the document is set.
		setDisplayDimension(jtf, sPrefDimKey, sMaxDimKey);
	}

	/**
	 * Sets the preferred and maximum size of comp from two dimension keys; a null key leaves that
	 * size alone. A key ending in _L&lt;n&gt; (BUTTON_WIDTH_L150) gives n pixels; a field name
	 * (Product Code, Balance) gives the width of its DatatypeLimit characters. The height stays
	 * the component's own.
	 */
	public static void setDisplayDimension(JComponent comp, String sPrefDimKey, String sMaxDimKey) {
		if (sPrefDimKey != null) {
			comp.setPreferredSize(getDisplayDimension(comp, sPrefDimKey));
		}
		if (sMaxDimKey != null) {
			comp.setMaximumSize(getDisplayDimension(comp, sMaxDimKey));
		}
	}

	private static Dimension getDisplayDimension(JComponent comp, String sKey) {
		int nHeight = comp.getPreferredSize().height;
		Matcher m = WIDTH_KEY_PATTERN.matcher(sKey);
		// An _L<n> key gives its width directly, without consulting DatatypeLimit.
		if (m.find()) {
			return new Dimension(Integer.parseInt(m.group(1)), nHeight);
		}
		int nChars;
		// An unknown name gets the cap and floor of the empty name. Only a name whose bounds
		// differ from those counts as an integer field with its own bounds.
		int nCap = DatatypeLimit.getCap(sKey);
		int nFloor = DatatypeLimit.getFloor(sKey);
		if (DatatypeLimit.getNumericPrec(sKey) > 0) {
			// digits plus sign and point
			nChars = DatatypeLimit.getNumericPrec(sKey) + 2;
		} else if (nCap != DatatypeLimit.getCap("") || nFloor != DatatypeLimit.getFloor("")) {
			// an integer field with its own bounds: digits of the widest bound
			nChars = Math.max(String.valueOf(nCap).length(), String.valueOf(nFloor).length());
		} else {
			nChars = DatatypeLimit.getDatatypeLimit(sKey);
		}
		FontMetrics fm = comp.getFontMetrics(comp.getFont() != null ? comp.getFont() : UIManager.getFont("TextField.font"));
		// For example, precision 18 gives 20 characters. With a '0' 7 pixels wide and insets of 2
		// on each side, that is 20 x 7 + 2 + 2 + 4 = 148 pixels.
		int nWidth = nChars * fm.charWidth('0') + comp.getInsets().left + comp.getInsets().right + 4;
		// The width is held within 60 to 300 pixels, so even a very long text field is at most 300
		// wide.
		return new Dimension(Math.max(60, Math.min(300, nWidth)), nHeight);
	}

	/** Background of an input: the usual one when it may be left empty, the required colour otherwise. */
	public static Color getNullableColor(boolean bNullable) {
		if (bNullable) {
			Color c = UIManager.getColor("TextField.background");
			return (c == null) ? Color.WHITE : c;
		}
		return UIHelper.COLOR_REQUIRED;
	}

	/** A left-aligned row of a label and an input, each held at its given size. */
	public static JPanel getFormPanel(JLabel lbl, Dimension dLabel, JComponent comp, Dimension dComp) {
		// A vertical gap of 0 lets stacked rows sit flush. The maximum height is that of the
		// taller part, so a vertical BoxLayout does not stretch the row.
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, CONTAINER_GAP, 0));
		lbl.setPreferredSize(dLabel);
		comp.setPreferredSize(dComp);
		pnl.add(lbl);
		pnl.add(comp);
		pnl.setMaximumSize(new Dimension(Integer.MAX_VALUE, Math.max(dLabel.height, dComp.height)));
		return pnl;
	}

	public static int getContainerHGap() {
		return CONTAINER_GAP;
	}

	public static int getContainerVGap() {
		return CONTAINER_GAP;
	}

	/** Sets the font on everything inside c. */
	public static void setAllComponentsFont(Container c, Font font) {
		// c's own setFont is not called: a panel's setFont override calls this with itself
		for (Component child : c.getComponents()) {
			child.setFont(font);
			if (child instanceof Container) {
				setAllComponentsFont((Container) child, font);
			}
		}
	}

	/** Shows the wait cursor over c and its window. */
	public static void showWaitCursor(Component c) {
		setCursor(c, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/** Puts back the default cursor over c and its window. */
	public static void showDefaultCursor(Component c) {
		setCursor(c, Cursor.getDefaultCursor());
	}

	private static void setCursor(Component c, Cursor cursor) {
		if (c == null) {
			return;
		}
		c.setCursor(cursor);
		// The window gets the cursor too, so it shows over the whole window and not only over c.
		Window w = (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
		if (w != null) {
			w.setCursor(cursor);
		}
	}

	// ------------------------------------------------------------------ dialogs and frames

	/** A modal dialog over owner holding pnl. */
	public static JDialog createDialog(String sTitle, Component pnl, Window owner) {
		return createDialog(sTitle, pnl, owner, true);
	}

	/** A dialog over owner holding pnl, packed and disposed when closed. */
	public static JDialog createDialog(String sTitle, Component pnl, Window owner, boolean bModal) {
		// APPLICATION_MODAL blocks every window of the program while the dialog shows, not only
		// owner.
		JDialog dlg = new JDialog(owner, sTitle, bModal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.getContentPane().add(pnl, BorderLayout.CENTER);
		// Packed here so the size is known when show centres it.
		dlg.pack();
		return dlg;
	}

	/**
	 * Shows a window, centred on the screen when bCenterScreen is set and over its owner
	 * otherwise. A modal dialog returns when it closes.
	 */
	public static void show(Window w, boolean bCenterScreen) {
		// A window with no owner is centred on the screen even without bCenterScreen.
		show(w.getOwner(), w, bCenterScreen);
	}

	/** Shows a window, centred on the screen when bCenterScreen is set and over parent otherwise. */
	public static void show(Component parent, Window w, boolean bCenterScreen) {
		// null centres on the screen. The location is set before setVisible because, for a modal
		// dialog, setVisible does not return until the dialog closes.
		w.setLocationRelativeTo(bCenterScreen ? null : parent);
		w.setVisible(true);
	}

	/** A frame holding pnl, which hears its window events when it is a WindowListener. */
	public static JFrame createFrame(String sTitle, JPanel pnl, Frame owner) {
		// owner only places the frame. The JFrame is not owned by it, so it does not minimise or
		// close along with owner.
		JFrame frm = new JFrame(sTitle);
		frm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frm.getContentPane().add(pnl, BorderLayout.CENTER);
		if (pnl instanceof WindowListener) {
			frm.addWindowListener((WindowListener) pnl);
		}
		frm.setIconImage(getWindowImageIcon().getImage());
		frm.pack();
		frm.setLocationRelativeTo(owner);
		return frm;
	}

	/**
	 * A visible internal frame holding pnl, which hears its events when it is an
	 * InternalFrameListener; it is no larger than the owner frame.
	 */
	public static JInternalFrame createInternalFrame(String sTitle, JPanel pnl, Frame owner) {
		JInternalFrame jif = new JInternalFrame(sTitle, true, true, true, true);
		jif.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		jif.getContentPane().add(pnl, BorderLayout.CENTER);
		if (pnl instanceof InternalFrameListener) {
			jif.addInternalFrameListener((InternalFrameListener) pnl);
		}
		jif.pack();
		// The frame is clamped only when the owner has been laid out; an owner of size 0 would
		// squeeze the frame to nothing.
		if (owner != null && owner.getWidth() > 0 && owner.getHeight() > 0) {
			jif.setSize(Math.min(jif.getWidth(), owner.getWidth()), Math.min(jif.getHeight(), owner.getHeight()));
		}
		jif.setVisible(true);
		return jif;
	}

	/** Whether frm is still open and still holds pnl. */
	public static boolean isFrameExist(JFrame frm, Component pnl) {
		// isDisplayable turns false once the frame is disposed, which DISPOSE_ON_CLOSE does when
		// it is closed.
		return frm != null && frm.isDisplayable() && pnl != null && SwingUtilities.isDescendingFrom(pnl, frm);
	}

	/** Whether jif is not closed and still holds pnl. */
	public static boolean isInternalFrameExist(JInternalFrame jif, Component pnl) {
		return jif != null && !jif.isClosed() && pnl != null && SwingUtilities.isDescendingFrom(pnl, jif);
	}

	/** De-iconifies, shows and selects an internal frame. */
	public static void restoreFrame(JInternalFrame jif) {
		if (jif == null) {
			return;
		}
		try {
			if (jif.isIcon()) {
				// An iconified frame is restored first, or it would stay an icon when shown. A
				// veto of setIcon or setSelected skips the remaining steps.
				jif.setIcon(false);
			}
			jif.setVisible(true);
			jif.toFront();
			jif.setSelected(true);
		} catch (PropertyVetoException ex) {
			log.log(Level.FINE, "Frame refused to restore", ex);
		}
	}

	/** The frame c sits in; for a component in a dialog, the dialog's owner frame. */
	public static Frame findParentFrame(Component c) {
		// A window's getParent is its owner, so the walk passes from a dialog on to the frame that
		// owns it.
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof Frame) {
				return (Frame) p;
			}
		}
		return null;
	}

	/** The nearest dialog c sits in, or null. */
	public static JDialog findParentDialog(Component c) {
		// The dialog c sits in is returned, not one further up the owner chain.
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof JDialog) {
				return (JDialog) p;
			}
		}
		return null;
	}

	/** The internal frame c sits in, or null. */
	public static JInternalFrame findParentInternalFrame(Component c) {
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof JInternalFrame) {
				return (JInternalFrame) p;
			}
		}
		return null;
	}

	/** Closes the dialog c sits in, if any. */
	public static void disposeParentDialog(Component c) {
		JDialog dlg = findParentDialog(c);
		if (dlg != null) {
			dlg.dispose();
		}
	}

	/** Hides the dialog c sits in, if any. */
	public static void hideParentDialog(Component c) {
		JDialog dlg = findParentDialog(c);
		if (dlg != null) {
			dlg.setVisible(false);
		}
	}

	/**
	 * Re-applies the look and feel to the open report dialogs of a map of ReportPack. The menu
	 * bar repaints while it is being built, before its maps exist; a null map has no dialogs.
	 */
	public static void updateReportFramesUI(Map htReportPack) {
		if (htReportPack == null) {
			return;
		}
		for (Iterator it = htReportPack.values().iterator(); it.hasNext();) {
			ReportPack pack = (ReportPack) it.next();
			if (pack != null && pack.dlgReport != null) {
				SwingUtilities.updateComponentTreeUI(pack.dlgReport);
			}
		}
	}

	/** Disposes the report dialogs of a map of ReportPack, so each report opens anew. */
	public static void destroyReportFrames(Map htReportPack) {
		for (Iterator it = htReportPack.values().iterator(); it.hasNext();) {
			ReportPack pack = (ReportPack) it.next();
			if (pack != null && pack.dlgReport != null) {
				pack.dlgReport.dispose();
				// Cleared so that the report builds a new dialog next time.
				pack.dlgReport = null;
			}
		}
	}

	// ------------------------------------------------------------------ icons

	/**
	 * The image at sPath on the class path of cls (such as
	 * "com/zalrilio/feapp/images/icon/login_16x16.gif"), or a blank 16x16 icon when there is none.
	 */
	public static ImageIcon getImageIcon(Class cls, String sPath) {
		// ClassLoader.getResource takes names without a leading slash, unlike Class.getResource.
		String sName = sPath.startsWith("/") ? sPath.substring(1) : sPath;
		// Classes of the bootstrap loader have no class loader, so Helper's loader is used for
		// them.
		ClassLoader cl = (cls == null || cls.getClassLoader() == null) ? Helper.class.getClassLoader() : cls.getClassLoader();
		URL url = cl.getResource(sName);
		if (url == null) {
			log.fine("Image not found: " + sName);
			// A blank transparent icon keeps button sizes unchanged when an image is missing.
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(url);
	}

	private static ImageIcon getButtonIcon(Class cls, String sName) {
		return getImageIcon(cls, ICON_PATH + sName + "_16x16.gif");
	}

	public static ImageIcon getImageIconAdd(Class cls) {
		return getButtonIcon(cls, "add");
	}

	public static ImageIcon getImageIconEdit(Class cls) {
		return getButtonIcon(cls, "edit");
	}

	public static ImageIcon getImageIconDelete(Class cls) {
		return getButtonIcon(cls, "delete");
	}

	public static ImageIcon getImageIconTick(Class cls) {
		return getButtonIcon(cls, "tick");
	}

	public static ImageIcon getImageIconCross(Class cls) {
		return getButtonIcon(cls, "cross");
	}

	public static ImageIcon getImageIconRefresh(Class cls) {
		return getButtonIcon(cls, "refresh");
	}

	public static ImageIcon getImageIconOk(Class cls) {
		return getButtonIcon(cls, "ok");
	}

	public static ImageIcon getImageIconCancel(Class cls) {
		return getButtonIcon(cls, "cancel");
	}

	public static ImageIcon getImageIconCopy(Class cls) {
		return getButtonIcon(cls, "copy");
	}

	public static ImageIcon getImageIconImport(Class cls) {
		return getButtonIcon(cls, "import");
	}

	public static ImageIcon getImageIconSave(Class cls) {
		return getButtonIcon(cls, "save");
	}

	public static ImageIcon getImageIconOpenFile(Class cls) {
		return getButtonIcon(cls, "openfile");
	}

	public static ImageIcon getImageIconGenerate(Class cls) {
		return getButtonIcon(cls, "generate");
	}

	public static ImageIcon getImageIconFind(Class cls) {
		return getButtonIcon(cls, "find");
	}

	public static ImageIcon getImageIconBlank(Class cls) {
		return getButtonIcon(cls, "blank");
	}

	/** The icon of the program's windows; the default GES icon until one is set. */
	public static ImageIcon getWindowImageIcon() {
		if (windowImageIcon == null) {
			// Loaded on first use; setWindowImageIcon replaces it for frames created afterwards.
			windowImageIcon = getImageIcon(Helper.class, AppletMain.IMAGE_PATH + AppletMain.DEFAULT_ICON_PATH);
		}
		return windowImageIcon;
	}

	public static void setWindowImageIcon(ImageIcon icon) {
		windowImageIcon = icon;
	}

	// ------------------------------------------------------------------ tables

	/** Hides the column of model index nModelColumn by squeezing it to no width. */
	public static void hideColumn(JTable table, int nModelColumn) {
		TableColumn col = getColumn(table, nModelColumn);
		if (col != null) {
			// The minimum goes to 0 before the maximum, since TableColumn keeps the maximum at
			// least the minimum. A maximum width of 0 is how the other table methods here
			// recognise a hidden column.
			col.setMinWidth(0);
			col.setMaxWidth(0);
			col.setPreferredWidth(0);
			col.setWidth(0);
			col.setResizable(false);
		}
	}

	/** Hides the column named sColumnName in model. */
	public static void hideColumn(JTable table, TableModel model, String sColumnName) {
		hideColumn(table, findColumn(model, sColumnName));
	}

	/** Shows again a column hidden by hideColumn. */
	public static void showColumn(JTable table, int nModelColumn) {
		TableColumn col = getColumn(table, nModelColumn);
		if (col != null) {
			// The maximum is raised first; while it is still 0, setMinWidth and setPreferredWidth
			// would be held at 0. The width returns to a fixed 75, not to the column's earlier
			// width.
			col.setMaxWidth(Integer.MAX_VALUE);
			col.setMinWidth(15);
			col.setPreferredWidth(75);
			col.setResizable(true);
		}
	}

	/**
	 * Fits the first nColumnCount columns of the tables showing model to their header and cells,
	 * each at most nMaxWidth wide; a table whose columns then fit its view fills it, a wider one
	 * scrolls sideways.
	 */
	public static void setTableAutoResize(AbstractTableModel model, int nColumnCount, int nMaxWidth) {
		for (JTable table : getTables(model)) {
			int nTotal = 0;
			int n = Math.min(nColumnCount, table.getColumnCount());
			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn col = table.getColumnModel().getColumn(i);
				// Hidden columns are left out of both the fitting and the total.
				if (col.getMaxWidth() == 0) {
					continue; // hidden
				}
				if (i < n) {
					// For example, a cell 80 wide with 1-pixel spacing gets 80 + 2 + 6 = 88,
					// capped at nMaxWidth. Columns past nColumnCount keep their width but still
					// count in the total.
					col.setPreferredWidth(Math.min(nMaxWidth, getFittedWidth(table, i) + 2 * table.getIntercellSpacing().width + 6));
				}
				nTotal += col.getPreferredWidth();
			}
			// A table outside a viewport counts as 0 wide, so it always gets AUTO_RESIZE_OFF.
			int nViewWidth = (table.getParent() instanceof JViewport) ? table.getParent().getWidth() : 0;
			table.setAutoResizeMode(nTotal < nViewWidth ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
		}
	}

	/** Fits every shown column of the tables showing model to its content plus nMargin, at least nMinWidth wide. */
	public static void adjustColumnsWidth(AbstractTableModel model, int nMargin, int nMinWidth) {
		for (JTable table : getTables(model)) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn col = table.getColumnModel().getColumn(i);
				if (col.getMaxWidth() != 0) {
					col.setPreferredWidth(Math.max(nMinWidth, getFittedWidth(table, i) + 2 * nMargin));
				}
			}
		}
	}

	/** Repaints the row headers of the scroll panes showing model, after its rows changed. */
	public static void fireTableRowHeaderChanged(AbstractTableModel model) {
		for (JTable table : getTables(model)) {
			Container p = SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
			if (p != null) {
				JViewport rowHeader = ((JScrollPane) p).getRowHeader();
				if (rowHeader != null && rowHeader.getView() != null) {
					// Row headers are separate components that the table's own change events do
					// not reach.
					rowHeader.getView().revalidate();
					rowHeader.getView().repaint();
				}
			}
		}
	}

	/** Stores each column's min, max and preferred width under its header name. */
	public static void saveColumnWidth(JTable table, Map hMapColWidth) {
		if (table == null) {
			return;
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			// Keyed by header text, so two columns with the same header share one entry and the
			// later one wins.
			hMapColWidth.put(String.valueOf(col.getHeaderValue()),
					new int[] { col.getMinWidth(), col.getMaxWidth(), col.getPreferredWidth() });
		}
	}

	/** Gives the columns back the widths saveColumnWidth stored for their header names. */
	public static void reloadColumnWidth(JTable table, Map hMapColWidth) {
		if (table == null) {
			return;
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			int[] w = (int[]) hMapColWidth.get(String.valueOf(col.getHeaderValue()));
			if (w != null) {
				// The minimum first drops to 0 so the stored maximum can be set below the current
				// minimum; then the stored minimum is applied. A stored maximum of 0 brings a
				// column back hidden and not resizable.
				col.setMinWidth(0);
				col.setMaxWidth(w[1]);
				col.setMinWidth(w[0]);
				col.setPreferredWidth(w[2]);
				col.setResizable(w[1] != 0);
			}
		}
	}

	/** Adds the copy, info, find and sort keys of ExcelAdapter to a table. */
	public static void addExcelAdapter(JTable table) {
		new ExcelAdapter(table);
	}

	private static TableColumn getColumn(JTable table, int nModelColumn) {
		if (table == null || nModelColumn < 0) {
			return null;
		}
		// Model indexes are turned into view indexes, so moved columns are still found; a model
		// column not in the view gives null.
		int nView = table.convertColumnIndexToView(nModelColumn);
		return (nView < 0) ? null : table.getColumnModel().getColumn(nView);
	}

	private static int findColumn(TableModel model, String sColumnName) {
		for (int i = 0; i < model.getColumnCount(); i++) {
			// Names match ignoring case. A name that is not found gives -1, and hideColumn then
			// does nothing.
			if (model.getColumnName(i).equalsIgnoreCase(sColumnName)) {
				return i;
			}
		}
		return -1;
	}

	/** The tables showing a model: a JTable listens to its model. */
	private static List<JTable> getTables(AbstractTableModel model) {
		List<JTable> tables = new ArrayList<JTable>();
		// A JTable registers itself as a listener of its model; that is how the tables showing a
		// model are found.
		for (TableModelListener l : model.getTableModelListeners()) {
			if (l instanceof JTable) {
				tables.add((JTable) l);
			}
		}
		return tables;
	}

	/** Widest of the header and the cells of view column nCol. */
	private static int getFittedWidth(JTable table, int nCol) {
		TableColumn col = table.getColumnModel().getColumn(nCol);
		TableCellRenderer hr = col.getHeaderRenderer();
		if (hr == null && table.getTableHeader() != null) {
			hr = table.getTableHeader().getDefaultRenderer();
		}
		int nWidth = 0;
		if (hr != null) {
			// The header is rendered with row -1, the row index JTable uses for its header.
			nWidth = hr.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, nCol).getPreferredSize().width;
		}
		// Only the first 1000 rows are measured, which bounds the time taken on large tables;
		// wider cells further down may be cut.
		int nRows = Math.min(table.getRowCount(), MAX_ROWS_TO_MEASURE);
		for (int r = 0; r < nRows; r++) {
			// prepareRenderer applies the table's own font and value, so the width measured is
			// that of the cell as shown.
			Component c = table.prepareRenderer(table.getCellRenderer(r, nCol), r, nCol);
			nWidth = Math.max(nWidth, c.getPreferredSize().width);
		}
		return nWidth;
	}

	// ------------------------------------------------------------------ dates

	private static SimpleDateFormat newFormat(String sPattern) {
		// Month and day names are English whatever the machine's locale. Non-lenient parsing
		// refuses a 13th month or a 31st of a 30-day month instead of rolling over.
		SimpleDateFormat f = new SimpleDateFormat(sPattern, Locale.ENGLISH);
		f.setLenient(false);
		return f;
	}

	/** A strict formatter of the pattern in the server's time zone. */
	private static SimpleDateFormat newServerFormat(String sPattern) {
		SimpleDateFormat f = newFormat(sPattern);
		f.setTimeZone(getServerTimeZone());
		return f;
	}

	/** Takes the server's screen date, time and date-time patterns; a null or bad one keeps the old pattern. */
	public static void applyDateFormat(String sDateFormat, String sTimeFormat, String sDateTimeFormat) {
		applyPattern(dateFormat, sDateFormat);
		// customFormat follows the screen date pattern.
		applyPattern(customFormat, sDateFormat);
		applyPattern(timeFormat, sTimeFormat);
		applyPattern(dateTimeFormat, sDateTimeFormat);
	}

	/** Takes the server's report date, time and date-time patterns. */
	public static void applyReportDateFormat(String sDateFormat, String sTimeFormat, String sDateTimeFormat) {
		applyPattern(reportDateFormat, sDateFormat);
		applyPattern(reportTimeFormat, sTimeFormat);
		applyPattern(reportDateTimeFormat, sDateTimeFormat);
	}

	private static void applyPattern(SimpleDateFormat f, String sPattern) {
		if (sPattern == null || sPattern.trim().length() == 0) {
			return;
		}
		try {
			// The shared formats are not thread-safe, so every use of one here locks on the format
			// itself.
			synchronized (f) {
				f.applyPattern(sPattern.trim());
			}
		} catch (IllegalArgumentException ex) {
			log.log(Level.WARNING, "Invalid date pattern: " + sPattern, ex);
		}
	}

	/**
	 * Shows the dates of a panel's calendar buttons again, so they take the current date format.
	 */
	public static void refreshDateFormat(Container pnl) {
		for (Component c : pnl.getComponents()) {
			if (c instanceof JCalendarButton) {
				JCalendarButton btn = (JCalendarButton) c;
				Date dt = btn.getDate();
				if (dt != null) {
					btn.setDate(dt);
				}
			} else if (c instanceof Container) {
				refreshDateFormat((Container) c);
			}
		}
	}

	/** Dates are shown and read in the server's time zone. */
	public static void setServerTimeZone(TimeZone tz) {
		// A null zone only clears the field. The formats keep the last zone set, while
		// getServerTimeZone falls back to this machine's zone.
		serverTimeZone = tz;
		if (tz == null) {
			return;
		}
		SimpleDateFormat[] formats = { dateFormat, dateTimeFormat, customFormat, timeFormat, reportDateFormat, reportTimeFormat, reportDateTimeFormat };
		for (SimpleDateFormat f : formats) {
			synchronized (f) {
				f.setTimeZone(tz);
			}
		}
	}

	/** The server's time zone, or this machine's until the login has set it. */
	public static TimeZone getServerTimeZone() {
		return (serverTimeZone == null) ? TimeZone.getDefault() : serverTimeZone;
	}

	/** A date in the screen date format; "" for null. */
	public static String getFormatDate(Date dt) {
		return format(dateFormat, dt);
	}

	/** A date in the given pattern, in the server's time zone; "" for null. */
	public static String getFormatDate(String sPattern, Date dt) {
		// A new formatter is made on each call, so no lock is needed.
		return format(newServerFormat(sPattern), dt);
	}

	/** A date and time in the screen date-time format; "" for null. */
	public static String getFormatDateAndTime(Date dt) {
		return format(dateTimeFormat, dt);
	}

	/** A date, time or timestamp in the matching report format, for report parameters. */
	public static String getReportFormatDate(Date dt) {
		// Timestamp and Time are tested before the plain-date case, both being subclasses of
		// java.util.Date.
		if (dt instanceof java.sql.Timestamp) {
			return format(reportDateTimeFormat, dt);
		}
		if (dt instanceof java.sql.Time) {
			return format(reportTimeFormat, dt);
		}
		return format(reportDateFormat, dt);
	}

	private static String format(SimpleDateFormat f, Date dt) {
		if (dt == null) {
			return "";
		}
		synchronized (f) {
			return f.format(dt);
		}
	}

	/** Whether dt1 falls on a later day than dt2, by the server's calendar; false if either is null. */
	public static boolean isAfter(Date dt1, Date dt2) {
		if (dt1 == null || dt2 == null) {
			return false;
		}
		String s1 = getFormatDate("yyyyMMdd", dt1);
		String s2 = getFormatDate("yyyyMMdd", dt2);
		// Fixed-width yyyyMMdd digits sort in day order, so string order is day order; the time of
		// day is ignored.
		return s1.compareTo(s2) > 0;
	}

	/** Reads a date in the screen date format; null when the text is empty or not such a date. */
	public static java.sql.Date toDate(String sDate) {
		Date dt = parse(dateFormat, sDate);
		return (dt == null) ? null : new java.sql.Date(dt.getTime());
	}

	/** Reads a date in the given pattern, in the server's time zone; null when it does not parse. */
	public static java.sql.Date toDate(String sPattern, String sDate) {
		Date dt = parse(newServerFormat(sPattern), sDate);
		return (dt == null) ? null : new java.sql.Date(dt.getTime());
	}

	/** Reads a time in the screen time format or as HH:mm; null when it does not parse. */
	public static java.sql.Time toTime(String sTime) {
		Date dt = parse(timeFormat, sTime);
		if (dt == null) {
			// Falls back to text in TimeValidator's internal format.
			dt = parse(newServerFormat(TimeValidator.INTERNAL_TIME_FORMAT), sTime);
		}
		return (dt == null) ? null : new java.sql.Time(dt.getTime());
	}

	/** Reads a date and time in the screen date-time format, or a time as HH:mm:ss; null when neither parses. */
	public static java.sql.Timestamp toTimestamp(String sTimestamp) {
		Date dt = parse(dateTimeFormat, sTimestamp);
		if (dt == null) {
			dt = parse(newServerFormat(TimestampValidator.INTERNAL_TIME_FORMAT), sTimestamp);
		}
		return (dt == null) ? null : new java.sql.Timestamp(dt.getTime());
	}

	/** The whole text must parse; otherwise null. */
	private static Date parse(SimpleDateFormat f, String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String sText = s.trim();
		ParsePosition pos = new ParsePosition(0);
		Date dt;
		synchronized (f) {
			dt = f.parse(sText, pos);
		}
		// The whole trimmed text must be consumed, so a valid date followed by extra characters
		// gives null rather than the date.
		return (dt == null || pos.getIndex() != sText.length()) ? null : dt;
	}

	// ------------------------------------------------------------------ numbers and text

	/** null when empty, otherwise the trimmed text. */
	public static String nullIfEmpty(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		return s.trim();
	}

	/** The trimmed text of a field, or null when it is empty. */
	public static String nullIfEmpty(JTextComponent tc) {
		return nullIfEmpty(tc.getText());
	}

	/** o, or the replacement when o is null. */
	public static <T> T nvl(T o, T replacement) {
		return (o == null) ? replacement : o;
	}

	/** Joins the texts with the separator, leaving out empty ones when bSkipEmpty is set. */
	public static String toString(Collection<String> texts, String sSeparator, boolean bSkipEmpty) {
		StringBuffer sb = new StringBuffer();
		for (String s : texts) {
			if (bSkipEmpty && (s == null || s.trim().length() == 0)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(sSeparator);
			}
			sb.append(bSkipEmpty ? s.trim() : s);
		}
		return sb.toString();
	}

	/** An int from text; 0 when it is empty or not a number. */
	public static int parseInt(String s) {
		try {
			// Null input also ends in the catch and gives 0, as do "12.5" and values beyond the
			// int range.
			return Integer.parseInt(s.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	/** A number from text, commas allowed; null when the text is empty. */
	public static BigDecimal parseBigDecimal(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		// "1,234.50" becomes 1234.50; text that is still not a number throws
		// NumberFormatException.
		return new BigDecimal(s.trim().replaceAll(",", ""));
	}

	/** a + b at the given scale, half up; a null side counts as zero, and null when both are null. */
	public static BigDecimal calAdd(BigDecimal a, BigDecimal b, int nScale) {
		if (a == null && b == null) {
			return null;
		}
		// For example, 1.005 plus null at scale 2 gives 1.01.
		return nvl(a, BigDecimal.ZERO).add(nvl(b, BigDecimal.ZERO)).setScale(nScale, RoundingMode.HALF_UP);
	}

	/** a - b at the given scale, half up; a null side counts as zero, and null when both are null. */
	public static BigDecimal calSub(BigDecimal a, BigDecimal b, int nScale) {
		if (a == null && b == null) {
			return null;
		}
		return nvl(a, BigDecimal.ZERO).subtract(nvl(b, BigDecimal.ZERO)).setScale(nScale, RoundingMode.HALF_UP);
	}

	/** a x b at the given scale, half up; null when either is null. */
	public static BigDecimal calMultiple(BigDecimal a, BigDecimal b, int nScale) {
		if (a == null || b == null) {
			return null;
		}
		return a.multiply(b).setScale(nScale, RoundingMode.HALF_UP);
	}

	/**
	 * An amount grouped by thousands with nDecimal places; a negative nDecimal takes the
	 * currency's decimals. A null rounding means half up.
	 */
	public static String formatCurrPrice(BigDecimal value, int nDecimal, String sCcyCode, RoundingMode rounding) {
		if (value == null) {
			return "";
		}
		if (nDecimal < 0) {
			FXBranchCurrency bc = getBranchCurrency(sCcyCode);
			// An unknown currency, or no currency manager, gives 2 decimals.
			nDecimal = (bc == null) ? 2 : bc.getCalcDecimal();
		}
		StringBuffer sPattern = new StringBuffer("#,##0");
		for (int i = 0; i < nDecimal; i++) {
			// For example, 3 decimals give "#,##0.000", while 0 gives "#,##0" with no point.
			sPattern.append(i == 0 ? ".0" : "0");
		}
		DecimalFormat df = new DecimalFormat(sPattern.toString());
		// Rounded here with the chosen mode. The value then has exactly nDecimal places, so
		// DecimalFormat's own half-even rounding has nothing left to do: 1234.5 at 3 places shows
		// as "1,234.500".
		return df.format(value.setScale(nDecimal, rounding == null ? RoundingMode.HALF_UP : rounding));
	}

	/** The object serialized and written as one line of Base64, the application server's wire form. */
	public static String toBase64String(Serializable obj) throws IOException {
		return Base64.encodeObject(obj);
	}

	/**
	 * Reads a file for upload; null, after telling the user, when no file is chosen, it is larger
	 * than lMaxSize bytes or it cannot be read.
	 */
	public static byte[] copyFileToByteArray(Component parent, File f, long lMaxSize) {
		if (f == null || !f.isFile()) {
			JOptionPane.showMessageDialog(parent, "Please choose a file.", "No file", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// The size is checked before reading, so a file over the limit is never loaded. The
		// message gives the limit in whole KB, rounded down.
		if (f.length() > lMaxSize) {
			JOptionPane.showMessageDialog(parent, "The file is larger than the limit of " + (lMaxSize / 1024) + " KB.",
					"File too large", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException ex) {
			log.log(Level.WARNING, "Cannot read " + f, ex);
			JOptionPane.showMessageDialog(parent, "Cannot read the file: " + ex.getMessage(), "File error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	// ------------------------------------------------------------------ data

	/**
	 * The currency with the decimals the program calculates it to, from the control manager of
	 * the running program; null when the currency or the manager is not known.
	 */
	public static FXBranchCurrency getBranchCurrency(String sCcy) {
		if (sCcy == null) {
			return null;
		}
		AppletMain applet = findApplet();
		ControlManager controlMgr = (applet == null) ? null : applet.getControlManager();
		// Only an AssetManagementManager knows the currency decimals; any other manager gives
		// null.
		if (!(controlMgr instanceof AssetManagementManager)) {
			return null;
		}
		try {
			// Any runtime failure of the lookup counts as an unknown currency.
			return new FXBranchCurrency(sCcy, ((AssetManagementManager) controlMgr).getCcyDecimal(sCcy));
		} catch (RuntimeException ex) {
			// the currency is not in the server's list
			return null;
		}
	}

	/** The program's applet, found in the open frames (standalone it fills the main frame). */
	private static AppletMain findApplet() {
		// Searches every frame's components depth first and uses the first AppletMain found.
		for (Frame f : Frame.getFrames()) {
			AppletMain applet = findApplet(f);
			if (applet != null) {
				return applet;
			}
		}
		return null;
	}

	private static AppletMain findApplet(Container c) {
		if (c instanceof AppletMain) {
			return (AppletMain) c;
		}
		for (Component child : c.getComponents()) {
			if (child instanceof Container) {
				AppletMain applet = findApplet((Container) child);
				if (applet != null) {
					return applet;
				}
			}
		}
		return null;
	}

	/**
	 * Runs a query on the application server: the statement goes as the one parameter of the
	 * server's sp_executesql, and its rows come back.
	 */
	public static FXResultSet createFXResultSet(ControlManager controlMgr, String sSql) throws IOException, ExtendException {
		RequestCmd cmd = new RequestCmd("sp_executesql", RequestCmd.RETURN_RESULTSET);
		cmd.append(sSql);
		// RETURN_RESULTSET asks the server for rows, so the reply is cast to FXResultSet.
		return (FXResultSet) controlMgr.sendRequestReply(cmd);
	}

	/** One KVPair per row, from a key column and a value column; a numeric key stays a number. */
	public static ArrayList<KVPair> convertToArrayList(FXResultSet rst, String sKeyField, String sValueField) throws FXFieldNotFoundException {
		ArrayList<KVPair> list = new ArrayList<KVPair>(rst.size());
		// Starts before the first row whatever the cursor's position, and leaves the cursor after
		// the last row.
		rst.beforeFirst();
		while (rst.next()) {
			Object key = rst.get(sKeyField);
			String sValue = rst.getString(sValueField);
			if (key instanceof Number) {
				// A numeric key is cut to an int, so 12.7 becomes 12.
				list.add(new KVPair(((Number) key).intValue(), sValue));
			} else {
				// The cast picks the String constructor for a null key.
				list.add(new KVPair(key == null ? (String) null : key.toString(), sValue));
			}
		}
		return list;
	}

	/** The rows as KVPairs for a combo box model. */
	public static Vector<KVPair> getKVPList(FXResultSet rst, String sKeyField, String sValueField) {
		try {
			return new Vector<KVPair>(convertToArrayList(rst, sKeyField, sValueField));
		} catch (FXFieldNotFoundException ex) {
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
	}

	// ------------------------------------------------------------------ Excel

	/** Creates cell nCol of row with the style and a text value; null leaves it blank. */
	public static void createCellAndSetValue(HSSFRow row, short nCol, HSSFCellStyle style, String sValue) {
		HSSFCell cell = row.createCell((int) nCol);
		cell.setCellStyle(style);
		if (sValue != null) {
			cell.setCellValue(sValue);
		}
	}

	/** Creates cell nCol of row with the style and a number; null leaves it blank. */
	public static void createCellAndSetValue(HSSFRow row, short nCol, HSSFCellStyle style, BigDecimal value) {
		HSSFCell cell = row.createCell((int) nCol);
		cell.setCellStyle(style);
		if (value != null) {
			// Excel keeps numbers as doubles, so only about 15 significant digits are kept.
			cell.setCellValue(value.doubleValue());
		}
	}

	/** A sheet name Excel accepts: no \ / ? * [ ] : and at most 31 characters. */
	public static String purifyExcelSheetName(String sName) {
		// POI replaces the refused characters and cuts the name to 31 characters.
		return WorkbookUtil.createSafeSheetName(sName);
	}
}
