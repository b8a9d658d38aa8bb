/*
 * Runs a two-stage day-end workflow as a Swing panel. Stage 1 (rollover) sets closing prices,
 * picks a next trade date and submits. Stage 2 sets the market active. The current step number
 * comes from the asset manager's day-end worker. refreshStepStatus turns that number into enabled
 * buttons and coloured status labels on two PanelProgressStep instances. A Refresher thread calls
 * onRefresh periodically, and button clicks inside the right-hand inline panel and
 * "DayEndStepCompleted" property events re-run that refresh. The constructor builds the layout,
 * but init must run before any callback, because the callbacks use amMgr, log and refresher.
 */
package com.zalrilio.feapp.pAssetManagement.dayend;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.pCommon.report.PanelClosingPrice;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FrameListener;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.Refreshable;
import com.zalrilio.feapp.util.Refresher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements Refreshable so a Refresher can poll it, and PropertyChangeListener so inline panels
 * can report a finished step.
 */
public class PanelDayEndManage extends IFXPanelPM
		implements Refreshable, com.zalrilio.feapp.util.FrameListener, PropertyChangeListener {
	
	private Frame frame;	
	private Logger log = null;
	private AssetManagementManager amMgr;
	private Refresher refresher;
	/**
	 * Holds the next trade date picked with the calendar button; null means none is picked, which
	 * keeps the Next Trade Day step at Waiting and the rollover submit disabled.
	 */
	private Date dtNextTradeDate;
	private String sFrameKey;
	/**
	 * Stays -1 until the first onRefresh call.
	 */
	private long lastRefresh = -1L;
	
	private JLabel lblTopic = new JLabel(
			"<html><b>Each step must be completed before going to the next.<br>" + "Once a step is completed, it cannot be rollback.</b></html>");
	private JPanel pnlInline = new JPanel();
	@SuppressWarnings("unused")
	private JCheckBox cbRollover = new JCheckBox("Override");
	private JPanel pnlDefaultInlinePanel = new JPanel();
	/**
	 * The starting value matches no case in refreshStepStatus, so every step shows Pending until
	 * the first database query.
	 */
	private int nDayEndStep = -8;
	/**
	 * Any other value replaces whatever the worker returns, inside refreshStepStatus.
	 */
	private int nDayEndStepOverride = -99; // -99 means no override of the queried step
	// panelProgressStep
	// 1. rollover ;2. open market
	@SuppressWarnings("unused")
	private PanelProgressStep pnlpsRollover = null;
	@SuppressWarnings("unused")
	private PanelProgressStep pnlpsOpenMarket = null;

	/**
	 * Layout failures are only printed, so a half-built panel can still be shown.
	 */
	public PanelDayEndManage() {
		try {
			jbInit();
			setupMainLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		lblTopic.setSize(new Dimension(800, 30));
		lblTopic.setForeground(Color.red);
		lblTopic.setBorder(BorderFactory.createLineBorder(Color.red));
		lblTopic.setAlignmentX(CENTER_ALIGNMENT);
	}

	/**
	 * If authorization fails, init returns before a refresher exists or the default inline panel
	 * is filled, so the right side stays blank. The refresher is started before refreshStepStatus
	 * because that method's error path toggles the refresher and needs it to be non-null. From
	 * step 2 onward the worker's suggested date is preloaded.
	 */
	public void init(Frame frame, ControlManager controlMgr) throws Exception {		
		this.frame = frame;
		this.amMgr = (AssetManagementManager) controlMgr;
		this.log = controlMgr.getApplet().getLogger();

		if (!Helper.checkFunctionAuthorize(controlMgr, this, this, FunctionConst.DayEnd)) {
			return;
		}
		if (this.refresher == null || !this.refresher.isAlive()) {
			this.refresher = new Refresher(this, false);
			this.refresher.start();
		}
		this.refresher.setEnabled(true);

		int n = refreshStepStatus();
		if (n >= 2) {
			dtNextTradeDate = findNextTradeDate();
		}
		setupDefaultInlinePanel();
	}

	/**
	 * Parses the worker's date string with a clone of the shared formatter, so changing the
	 * pattern leaves Helper.customFormat untouched; any parse or worker failure yields null.
	 */
	public Date findNextTradeDate() {
		try {
			SimpleDateFormat sdf = (SimpleDateFormat) Helper.customFormat.clone();
			sdf.applyPattern("MM/dd/yyyy");
			return new Date(sdf.parse(amMgr.getDayEndWorker().findNextTradeDate()).getTime());
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public void setupMainLayout() {

		JPanel pnlContainer = new JPanel();
		pnlContainer.setLayout(new BoxLayout(pnlContainer, BoxLayout.Y_AXIS));

		JCalendarButton btnNextTradeDate = new JCalendarButton() {
			@Override
			public void onDayChange(ActionEvent e) {
				super.onDayChange(e);
				Date dtSelected = new Date(getDate().getTime());
				Date dtCurr = amMgr.getCurrentSQLTradeDate();
				Date dtNext = new Date(dtSelected.getTime());
				// Same-day dates are compared by their formatted text, so a different time of day
				// on the same date still counts as equal and is rejected along with earlier dates.
				if (Helper.getFormatDate(dtCurr).equals(Helper.getFormatDate(dtNext))
						|| dtCurr.after(dtNext)) {
					dtNextTradeDate = null;
					setText("");
					refreshStepStatus(false);
					JOptionPane.showMessageDialog(null, "Next Trade Day must after Current Trade Day [ "
							+ Helper.getFormatDate(dtCurr) + " ]");
					// Reopens the picker so the user must choose again after an invalid date.
					doClick();
				} else {
					dtNextTradeDate = dtSelected;
					setText(Helper.getFormatDate(dtSelected));
					// Recomputes the labels from the cached step without a query, so Next Trade
					// Day can switch to Ready at once.
					refreshStepStatus(false);
				}
			}

			@Override
			public void setText(String t) {
				super.setText(
						"Next Trade Day" + (dtNextTradeDate == null ? "" : " [ " + Helper.getFormatDate(dtNextTradeDate) + " ]"));
				this.setToolTipText(t);
			}

			@Override
			public void btnDate_actionPerformed(ActionEvent e) {
				// When nothing is chosen yet, the picker opens on the worker's suggested date.
				if (dtNextTradeDate == null) {
					setDate(findNextTradeDate());
				}
				super.btnDate_actionPerformed(e);
			}
		};

		pnlpsRollover = new PanelProgressStep("Step 1 - Rollover", true) {
			@Override
			public void btn_actionPerformed(int nIndex, ActionEvent e) {
				try {
					// Index -1 is Submit and 0 is Closing Price; a click on Next Trade Day arrives
					// as index 1 and matches no case, because the calendar button handles its own
					// picking.
					switch (nIndex) {

					// Submit
					case -1:

						// rollover data workflow
						try {
							// Pausing the refresher stops a periodic refresh from re-enabling
							// Submit while the confirm dialog is open; the finally block always
							// resumes it.
							refresher.setEnabled(false);
							pnlpsRollover.getSubmit().setEnabled(false);
							// step a:
							// confirm dialog
							if (JOptionPane.showConfirmDialog(null,
									"<html><center>Are you sure to do day-end data rollover, and make sure the next trade date : <br><b>" + Helper.getFormatDate(dtNextTradeDate) + "</b><br> is correct?</center></html>",
									"Rollover Data?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
								setInlinePanel(null, null);
								// Setting every label to In Progress (3) also disables Submit,
								// since setStep enables it only when all labels read Ready.
								pnlpsRollover.setAllStep(false, 3);
								// step b:
								// start day end
								int nRolloverResult = startDayEnd();
								JOptionPane.showMessageDialog(null, amMgr.getDayEndWorker().getRolloverResult(nRolloverResult));
								// These four result codes clear the chosen date, so the user has
								// to pick it again before another submit.
								if (nRolloverResult == 11 || nRolloverResult == 12 || nRolloverResult == 13
										|| nRolloverResult == 16) {
									dtNextTradeDate = null;
								}
								// step c:
								// refresh the step status
								refreshStepStatus();
							} else {
								// When the user declines, Submit is enabled again so they can
								// retry.
								pnlpsRollover.getSubmit().setEnabled(true); // submit in wait
							}
						} catch (Exception ex) {
							log.warning("Exception in dayend step 1, a");
							ex.printStackTrace();
							log.warning(Arrays.toString(ex.getStackTrace()));
						} finally {
							refresher.setEnabled(true);
						}
						break;

					// closing price
					case 0:
						// set closing price
						PanelClosingPrice pnlClosingPrice = new PanelClosingPrice();
						// setInlinePanel hooks this closing price panel so that each labelled
						// button click and each DayEndStepCompleted event refreshes the step
						// status.
						pnlClosingPrice.init(frame, amMgr, true);
						setInlinePanel(pnlClosingPrice, "Closing Price");
						break;
					}
				} catch (Exception ex) {
					log.warning("Exception in dayend step 1");
					ex.printStackTrace();
					log.warning(Arrays.toString(ex.getStackTrace()));
				}

			}
		};
		pnlpsRollover.addStep("Closing Price");
		pnlpsRollover.addStep("Next Trade Day", btnNextTradeDate);

		// step 2
		pnlpsOpenMarket = new PanelProgressStep("Step 2 - Open Market", false) {
			@Override
			public void btn_actionPerformed(int nIndex, ActionEvent e) {
				if (showMarketActive()) {
					// set next trade date to null for next round default modify after open market
					// success
					dtNextTradeDate = null;
					// Queries the database again so the panels show the state after the market
					// opens.
					refreshStepStatus(true);
				}
			}
		};
		pnlpsOpenMarket.addStep("Set Market Active");

		// mainlayout set up

		pnlContainer.add(Box.createVerticalGlue());
		pnlContainer.add(lblTopic);
		pnlContainer.add(Box.createRigidArea(new Dimension(10, 10)));
		pnlContainer.add(pnlpsRollover);
		pnlContainer.add(Box.createRigidArea(new Dimension(10, 10)));
		pnlContainer.add(pnlpsOpenMarket);
		pnlContainer.add(Box.createVerticalGlue());
		// Shows the default "Day End" panel, which stays empty until init fills it.
		setInlinePanel(null, null);

		
		this.removeAll();
		this.setLayout(new BorderLayout());
		this.add(pnlContainer, BorderLayout.WEST);
		this.add(pnlInline, BorderLayout.CENTER);
		this.validate();
		this.repaint();

	}

	// SEARCH ALL LABELLED BUTTONS AND ADD A REFRESH
	// LISTENER IN FRONT OF THEIR OWN LISTENERS
	public void trapButtonAction(JComponent c) {
		// Walks the component tree depth-first and hooks every JButton with non-empty text,
		// including buttons in nested panels.
		for (Component subc : c.getComponents()) {
			if (subc instanceof JComponent) {
				if (subc instanceof JButton) {
					JButton jb = (JButton) subc;
					if (jb.getText().length() > 0) {

						// refresh after button clicked
						ActionListener alTrap = new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								refreshStepStatus();
							}
						};

						// reorder the listener
						ActionListener[] alList = jb.getActionListeners();
						for (ActionListener al : ((JButton) subc).getActionListeners()) {
							jb.removeActionListener(al);
						}
						jb.addActionListener(alTrap);
						for (int i = alList.length - 1; i >= 0; i--) {
							jb.addActionListener(alList[i]);
						}
					}
				}
				trapButtonAction((JComponent) subc);
			}
		}
	}

	/**
	 * Only a result of 1 counts as success. Any other code, including -1 when activateMarket
	 * catches an error, is shown in an error dialog and returns false.
	 */
	private boolean showMarketActive() {
		if (JOptionPane.showConfirmDialog(null, "Are you sure to set market active?", "Set Market Active",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			pnlpsRollover.setAllStep(false, 3);
			int nResult = activateMarket();
			if (nResult == 1) {
				JOptionPane.showMessageDialog(null, "Success", "Market Active", JOptionPane.INFORMATION_MESSAGE);
				return true;
			} else {
				JOptionPane.showMessageDialog(null, "Market Active Result:" + nResult, "MarketActive",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}

	private void showInterestDayCountPanel() {
		
	}

	/**
	 * Makes the panel 300 pixels taller than the about logo, which leaves room for the struts, the
	 * progress bar and the prompt.
	 */
	private void setupDefaultInlinePanel() {

		Icon logo = amMgr.getApplet().getImageIconAbout();

		JLabel lblLogoAbout = new JLabel();
		lblLogoAbout.setIcon(logo);

		JProgressBar pb = new JProgressBar();
		pb.setIndeterminate(true);

		JPanel pnlLogo = new JPanel();
		pnlLogo.add(lblLogoAbout);

		JPanel pnlPb = new JPanel();
		pnlPb.add(pb);

		JLabel lblPrompt = new JLabel(
				"Waiting for user action. Please refer to the left hand side panel for attention required.");
		lblPrompt.setAlignmentX(CENTER_ALIGNMENT);

		pnlDefaultInlinePanel.removeAll();
		pnlDefaultInlinePanel.setPreferredSize(new Dimension(logo.getIconWidth(), logo.getIconHeight() + 300));
		pnlDefaultInlinePanel.setLayout(new BoxLayout(pnlDefaultInlinePanel, BoxLayout.Y_AXIS));
		pnlDefaultInlinePanel.add(Box.createVerticalStrut(100));
		pnlDefaultInlinePanel.add(Box.createVerticalGlue());
		pnlDefaultInlinePanel.add(pnlLogo);
		pnlDefaultInlinePanel.add(Box.createVerticalStrut(50));
		pnlDefaultInlinePanel.add(Box.createVerticalGlue());
		pnlDefaultInlinePanel.add(pnlPb);
		pnlDefaultInlinePanel.add(lblPrompt);
		pnlDefaultInlinePanel.add(Box.createVerticalStrut(200));
		pnlDefaultInlinePanel.add(Box.createVerticalGlue());

	}

	/**
	 * A null panel means the default panel under the caption "Day End". A real panel gets its
	 * buttons trapped and this class registered for its "DayEndStepCompleted" events.
	 */
	private void setInlinePanel(JPanel pnl, String sCaption) {
		JPanel pnlInlineCaption = new JPanel();
		JPanel pnlInlineMain = new JPanel();

		if (pnl != null) {
			trapButtonAction(pnl);
			pnl.addPropertyChangeListener("DayEndStepCompleted", this);
		} else {
			sCaption = "Day End";
			pnl = pnlDefaultInlinePanel;
		}

		JLabel lblCaption = new JLabel(sCaption);
		lblCaption.setFont(lblCaption.getFont().deriveFont(20f));
		lblCaption.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		pnlInlineCaption.add(lblCaption);

		pnlInlineMain.setLayout(new BorderLayout());
		pnlInlineMain.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20),
				BorderFactory.createLoweredBevelBorder()));

		pnlInlineMain.add(pnl);

		pnlInline.removeAll();
		pnlInline.setLayout(new BorderLayout());
		pnlInline.add(pnlInlineCaption, BorderLayout.NORTH);
		pnlInline.add(pnlInlineMain, BorderLayout.CENTER);
		pnlInline.revalidate();
		pnlInline.repaint();
	}

	private int refreshStepStatus() {
		return refreshStepStatus(true);
	}

	/**
	 * With bQueryDB false the cached step is reused. If the query fails, the old step is kept and
	 * the refresher is paused only while the error dialog shows. Example: step 1 with a date
	 * chosen makes both labels Ready (2), so Submit is enabled; with no date, Next Trade Day shows
	 * Waiting (1) and Submit stays disabled.
	 */
	private int refreshStepStatus(boolean bQueryDB) {

		if (bQueryDB) {
			try {
				int nDayEndStepNew = amMgr.getDayEndWorker().checkDayEndStep(null);

				if (nDayEndStepOverride != -99) {
					nDayEndStepNew = nDayEndStepOverride;
				}

				if (nDayEndStepNew != nDayEndStep) {
					// only changes when got step
					nDayEndStep = nDayEndStepNew;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				refresher.setEnabled(false);
				Helper.error(this, "error in query db day-end step", ex, log);
				refresher.setEnabled(true);
			}
		}

		// Resetting everything to Pending and disabled first means each case sets only what
		// differs; steps such as 3 or -8 leave everything Pending.
		pnlpsRollover.setAllStep(false, 0);
		pnlpsOpenMarket.setAllStep(false, 0);

		switch (nDayEndStep) {

		case 0:

			pnlpsRollover.setStep(0, true, 1); // button enabled, status Waiting
			pnlpsRollover.setStep(1, false, 1);
			
			break;

		case 1:
			// allow reload closing price
			pnlpsRollover.setStep(0, true, 2);
			// only go to next step if refresh got Next Trade Day
			pnlpsRollover.setStep(1, true, dtNextTradeDate == null ? 1 : 2);
			
			break;

		// Both labels read Ready here, so the Submit button's enabled state follows isAllReady
		// even though the step buttons are disabled.
		case 2:
			pnlpsRollover.setStep(0, false, 2);
			pnlpsRollover.setStep(1, false, 2);
			
			break;

		// Step 4 marks rollover Completed and enables the Open Market step; that panel has no
		// Submit to update.
		case 4:
			pnlpsRollover.setAllStep(false, 4);
			pnlpsOpenMarket.setStep(0, true, 1);
			
			break;
		}

		return nDayEndStep;
	}

	// INTERFACE
	public void showStepPanel(String sPanelName) {
		// Only records the key; nothing else in this class reads it.
		sFrameKey = sPanelName;
	}

	public void onFrameCreated() {
	}
	
	// EVENT 
	
	public boolean isValidNextTradeDate(Date dtNextTrade) {
		if (dtNextTrade == null) {
			return false;
		}
		Date dtCurr = amMgr.getCurrentSQLTradeDate();
		Date dtNext = new Date(dtNextTrade.getTime());
		
		System.out.println("chk isvalid: " +dtCurr+dtNext);
		System.out.println("chk isvalid1: " + Helper.getFormatDate(dtCurr)
				.equals(Helper.getFormatDate(dtNext)));
		System.out.println("chk isvalid2: " + dtCurr.after(dtNext));
		System.out.println("chk isvalid3: " + (Helper.getFormatDate(dtCurr)
				.equals(Helper.getFormatDate(dtNext)) || dtCurr.after(dtNext)));
		
		return !(Helper.getFormatDate(dtCurr)
				.equals(Helper.getFormatDate(dtNext)) || dtCurr.after(dtNext));
	}

	// DATABASE
	private int startDayEnd() {
		int ret = -1;
		try {
			boolean bForced = cbRollover.isEnabled() && cbRollover.isSelected();
			ret = amMgr.getDayEndWorker().startDayEnd(amMgr.getSessionID(), dtNextTradeDate, bForced);
		} catch (Throwable err) {
			Helper.error(this, "Error processing Start Day End", err, log);
		}
		return ret;
	}

	private int activateMarket() {
		int ret = -1;
		try {
			ret = amMgr.getDayEndWorker().activateMarket(amMgr.getSessionID());
		} catch (Throwable err) {
			Helper.error(this, "Error activating market", err, log);
		}
		return ret;
	}

	@Override
	public int getRefreshTimeout() {
		return 5;
	}

	public long getLastRefresh() {
		return lastRefresh;
	}

	/**
	 * Stamps the refresh time and returns text such as "Step: 1"; any exception becomes "error".
	 */
	public String onRefresh() {
		try {
			lastRefresh = System.currentTimeMillis();
			int nStep = refreshStepStatus();
			return "Step: " + String.valueOf(nStep);
		} catch (Exception err) {
			return "error";
		}
	}

	/**
	 * Nulling the field lets the next init call start a new Refresher.
	 */
	public void stopRefresh() {
		if (this.refresher != null) {
			this.refresher.close();
			this.refresher = null;
		}

	}

	/**
	 * Refresh is off when no enclosing internal frame, frame or dialog is found through Helper, or
	 * when that container is hidden.
	 */
	public boolean isRefreshDisabled() {
		Container iframe = Helper.nvl(
				Helper.nvl(Helper.findParentInternalFrame(this), Helper.findParentFrame(this)),
				Helper.findParentDialog(this));
		if (iframe == null) {
			return true;
		} else {
			return !iframe.isVisible();
		}
	}

	/**
	 * Re-queries only for the DayEndStepCompleted events that setInlinePanel subscribed to.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		System.out.println("PropertyChanged");
		if (evt.getPropertyName().equals("DayEndStepCompleted")) {
			System.out.println("PropertyChanged: DayEndStepCompleted");
			System.out.println("Refresh");
			refreshStepStatus(true);
		}
	}

	// SELF CLASS
	private abstract class PanelProgressStep extends JPanel implements ActionListener {

		private static final int MSG_PENDING = 0;
		private static final int MSG_WAITING = 1;
		private static final int MSG_READY = 2;
		private static final int MSG_PROGRESS = 3;
		private static final int MSG_COMPLETED = 4;
		@SuppressWarnings("unused")
		private static final int MSG_UNKNOWN = 5;

		@SuppressWarnings("unused")
		private static final int STATUS_BTN_DISABLE = 0;
		private static final int STATUS_BTN_ENABLE = 1;

		/**
		 * Both arrays are indexed by the MSG_ codes; a msg outside 0 to 5 throws
		 * ArrayIndexOutOfBoundsException in setMsg.
		 */
		private final Color[] cMsg = { Color.gray, Color.red, new Color(0x008800), Color.orange, Color.black,
				Color.cyan };
		private final String[] sMsg = { "Pending", "Waiting", "Ready", "In Progress", "Completed", "Unknown" };

		/**
		 * One shared 80x32 size is used for every step button and label.
		 */
		Dimension d = new Dimension(80, 32);
		Border bdrScr = new EmptyBorder(20, 40, 20, 40);

		JPanel pnlContainer = new JPanel();
		JPanel pnlMain = new JPanel();
		JPanel pnlControl = new JPanel();
		JButton btnSubmit;
		JScrollPane scrMain = new JScrollPane();

		ArrayList<JButton> alButton = new ArrayList<JButton>();
		ArrayList<JLabel> alLabel = new ArrayList<JLabel>();

		public abstract void btn_actionPerformed(int nIndex, ActionEvent e);

		public PanelProgressStep() {
			this("", true);
		}

		public PanelProgressStep(String sTitle) {
			this(sTitle, true);
		}

		/**
		 * Without a Submit button, getSubmit returns null, and setStep skips the readiness check.
		 */
		public PanelProgressStep(String sTitle, boolean bHaveSubmit) {
			try {
				jbInit(sTitle, bHaveSubmit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void jbInit(String sTitle, boolean bHaveSubmit) {
			setTitle(sTitle);

			// Two columns give each row its button on the left and its status label on the right.
			pnlMain.setLayout(new GridLayout(0, 2));

			pnlContainer.setLayout(new BoxLayout(pnlContainer, BoxLayout.Y_AXIS));
			pnlContainer.setBorder(BorderFactory.createEmptyBorder(20, 40, 0, 40));

			pnlContainer.add(pnlMain);

			if (bHaveSubmit) {
				btnSubmit = new JButton();
				btnSubmit.setName("Submit");
				btnSubmit.setText("Submit");
				btnSubmit.addActionListener(this);
				btnSubmit.setAlignmentX(CENTER_ALIGNMENT);

				pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.Y_AXIS));
				pnlControl.add(Box.createRigidArea(new Dimension(20, 20)));
				pnlControl.add(btnSubmit);

				pnlContainer.add(pnlControl);
			}

			pnlContainer.add(Box.createVerticalGlue());

			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(pnlContainer);
			add(Box.createVerticalGlue());
		}

		public void setTitle(String sTitle) {
			TitledBorder tbr = new TitledBorder(sTitle);
			Font f = tbr.getTitleFont();
			tbr.setTitleFont(f.deriveFont(Font.BOLD));
			setBorder(tbr);
		}

		/**
		 * The button name drives the click routing, so with duplicate names getIndex returns the
		 * first match. Sizes grow by 32 per row: with two steps the preferred height is 64 and the
		 * width is 400.
		 */
		public void addStep(String sName, JButton btn) {
			btn.setName(sName);
			btn.setText(sName);
			btn.setPreferredSize(d);
			btn.setMaximumSize(d);
			btn.addActionListener(this);

			JLabel lbl = new JLabel();
			lbl.setName(sName);
			lbl.setPreferredSize(d);
			lbl.setBackground(Color.white);
			lbl.setOpaque(true);
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
			lbl.setBorder(BorderFactory.createLineBorder(Color.lightGray));

			alButton.add(btn);
			alLabel.add(lbl);

			pnlMain.add(btn);
			pnlMain.add(lbl);

			// resize the step grid to fit its rows
			pnlMain.setPreferredSize(new Dimension(400, d.height * alButton.size()));
			// The current size gets one extra row, for example 96 high with two steps.
			pnlMain.setSize(new Dimension(400, d.height * (alButton.size() + 1)));
			pnlMain.setMaximumSize(new Dimension(400, d.height * alButton.size()));
		}

		public void addStep(String sName) {
			// add a step with a new plain button
			addStep(sName, new JButton());
		}

		/**
		 * Assumes the source is a JButton added here or Submit; any other name makes getIndex
		 * throw.
		 */
		public void actionPerformed(ActionEvent e) {
			btn_actionPerformed(getIndex(((JButton) e.getSource()).getName()), e);
		}

		public void setStep(String sName, Boolean buttonStatus, int msg) throws NullPointerException {
			int nIndex = getIndex(sName);
			if (nIndex >= 0) {
				setStep(nIndex, buttonStatus, msg);
			} else {
				throw new NullPointerException();
			}
		}

		/**
		 * After every change, Submit is enabled only when every label reads Ready.
		 */
		public void setStep(int nIndex, boolean bButtonStatus, int msg) {
			setButtonStatus(nIndex, bButtonStatus);
			setMsg(nIndex, msg);
			if (btnSubmit != null) {
				btnSubmit.setEnabled(isAllReady());
			}
		}

		public void setMsg(int nIndex, int msg) {
			JLabel lbl = alLabel.get(nIndex);
			lbl.setForeground(cMsg[msg]);
			lbl.setText(sMsg[msg]);
		}

		public void setButtonStatus(int nIndex, boolean bButtonStatus) {
			alButton.get(nIndex).setEnabled(bButtonStatus);
		}

		/**
		 * Compares the label text with "Ready"; with no steps this returns true.
		 */
		public boolean isAllReady() {
			// if all msg == ready
			for (int i = 0; i < alLabel.size(); i++) {
				if (!alLabel.get(i).getText().equals(sMsg[MSG_READY])) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Submit is matched first, so it wins even if a step shares its name; an unknown name
		 * throws NullPointerException.
		 */
		public int getIndex(String sName) throws NullPointerException {
			if (btnSubmit != null && btnSubmit.getName().equals(sName)) {
				return -1;
			}
			for (int i = 0; i < alButton.size(); i++) {
				if (alButton.get(i).getName().equals(sName)) {
					return i;
				}
			}
			throw new NullPointerException();
		}

		public void setAllStep(boolean bButtonStatus, int nMsg) {
			for (int i = 0; i < alButton.size(); i++) {
				setStep(i, bButtonStatus, nMsg);
			}
		}

		public int length() {
			return alButton.size();
		}
		
		public JButton getSubmit() {
			return btnSubmit;
		}

	}

	// DEBUG
	// outlines every nested component with a coloured border and prints the component tree

	public static class Debug {
		/**
		 * Colours cycle by nesting depth; level 8 uses 8 % 7 = 1, which is orange.
		 */
		private static Color[] colorList = { Color.red, Color.orange, Color.yellow, Color.green, Color.cyan,
				Color.blue, Color.pink };

		public static void showAllBorder(JComponent comp) {
			showAllBorder(comp, 0);
		}

		@SuppressWarnings("unused")
		private static void showAllBorder(JComponent comp, int nLevel) {
			// Viewports are skipped because JViewport rejects non-null borders.
			if (!(comp instanceof JViewport)) {
				comp.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(colorList[nLevel % colorList.length]),
								BorderFactory.createEmptyBorder(1, 1, 1, 1)),
						comp.getBorder()));
			}

			comp.setToolTipText(
					"<html>" + "<b>Class:</b> " + comp.getClass() + "<br>" + "<b>Layout:</b> " + comp.getLayout() + "<br>"
							+ "<b>Prefered Size:</b>" + comp.getPreferredSize()
							+ (comp.getToolTipText() == null ? "" : "<hr>" + comp.getToolTipText()) + "</html>");

			// The indent is two spaces per level, cut from a 38-space string, so it covers levels
			// up to 19.
			String s = "                                      ";
			System.out.println(nLevel + s.substring(0, nLevel * 2) + " "
					+ (comp instanceof JLabel ? ((JLabel) comp).getText() : "") + " " + comp.getClass() + " "
					+ comp.getLayout());

			for (Component subc : comp.getComponents()) {
				// Combo boxes and their inner parts are neither outlined nor printed.
				if (subc instanceof JComponent && !(subc instanceof JComboBox)) {
					showAllBorder((JComponent) subc, nLevel + 1);
				}
			}
		}
	}

}
