/*
 * Shows a status bar with default branch, domain and trade-date pickers, current trade date,
 * server clock, elapsed login time, login ID and a connection indicator. The constructor wires the
 * combo boxes and the date button. init(controlMgr) must come next: it stores the manager that
 * jbInit and the listeners dereference, builds the layout, applies the server time zone, loads the
 * dates and domains, and starts two threads that redraw the clocks every second. The trade-date
 * button opens a calendar dialog whose day pick comes back through onDayChange. close stops both
 * threads.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.util.ComboBoxModelList;
import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarListener;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.jCalendar.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class PanelStatusBar extends JPanel implements JCalendarListener {
	private Logger log = Logger.getLogger("Panel Status Bar");
    private static final long REFRESH_LOGIN_TIME_INTERVAL = 1000;
    private static final long REFRESH_SERVER_TIME_INTERVAL = 1000;
    
    /**
     * Pads each of hours, minutes and seconds to at least two digits, so 5 becomes "05"; values
     * past 99 keep all their digits.
     */
    private DecimalFormat loginTimeFormat = new DecimalFormat("00");
    /**
     * Uses an English locale so day names stay fixed; init switches it to the server time zone,
     * and applyDateFormat may replace the date part of its pattern.
     */
    private SimpleDateFormat serverTimeFormat = new SimpleDateFormat("EEE, MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
    private RefreshLoginTimeWorker loginTimeWorker;
    private RefreshServerTimeWorker serverTimeWorker;

    private ControlManager controlMgr;
    private JDialog dlgDateChooser;
	/**
	 * Holds the default trade date in the server time zone; setDefaultTradeDate, applyDateFormat
	 * and onDayChange all read or write it.
	 */
	private Calendar cal = Calendar.getInstance();
	private JCalendar jCalDate = new JCalendar();
	
	ComboBoxModelList cboMdlDefaultBranch = new ComboBoxModelList();
	ComboBoxModelList cboMdlDefaultDomain = new ComboBoxModelList();
	
	private DSJComboBox cboDefaultBranch = new DSJComboBox(cboMdlDefaultBranch);
	private DSJComboBox cboDefaultDomain = new DSJComboBox(cboMdlDefaultDomain);
    private DSJButton btnDefaultTradeDate = new DSJButton();
    private JLabel lblCurrentTradeDate = new JLabel();
    private JLabel lblServerTime;
    private JLabel lblLoginTimeTitle;
    private JLabel lblLoginTime;
    private JLabel lblUserCodeTitle;
    private JLabel lblUserCode;
    private JLabel lblBranchTitle;
    private JLabel lblBranch;
    private JLabel lblDomainTitle;
    private JLabel lblDomain;
    private JLabel lblStatusTitle;
    private JLabel lblConnIndicator;
    
    private JPanel pnlLeft = new JPanel();
    private JPanel pnlRight = new JPanel();
    

    /**
     * The connection indicator is created here rather than in jbInit, so setConnectionIndicator
     * works before init; status 10 is neither 0 nor 1, so it starts light gray.
     */
    public PanelStatusBar() {
        btnDefaultTradeDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnDefaultTradeDate_actionPerformed(e);
			}
        	
        });
        btnDefaultTradeDate.setPreferredSize(new Dimension(100, 20));
        cboDefaultBranch.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each selection change is sent straight to the control manager, which therefore
				// has to be set by init before the user can pick an item.
				controlMgr.setDefaultBranch((KVPair) e.getItem());
			}
			
        	
        });
        cboDefaultBranch.setMinimumSize(new Dimension(100, 20));
        cboDefaultDomain.addItemListener(new ItemListener(){
        	
			@Override
			public void itemStateChanged(ItemEvent e) {
				controlMgr.setDefaultDomain((KVPair) e.getItem());
			}
			
        	
        });
        cboDefaultDomain.setMinimumSize(new Dimension(100, 20));
        
        lblConnIndicator = new JLabel();
        setConnectionIndicator("", 10);
    }

    /**
     * Rebuilds the whole bar from scratch: it clears this panel and both sub-panels and recreates
     * the labels, so calling it again does not duplicate components.
     */
    void jbInit() {    
        pnlLeft.setLayout(new BoxLayout(pnlLeft, BoxLayout.X_AXIS));
        // Right-aligned flow with no gaps; spacing comes only from the 15-pixel rigid areas added
        // between items.
        pnlRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        
        this.removeAll();
        synchronized (getTreeLock()) {
        	this.validateTree();
        }
        
        this.setLayout(new BorderLayout());
        this.add(pnlLeft, BorderLayout.CENTER);
        this.add(pnlRight, BorderLayout.EAST);
        
        pnlLeft.removeAll();
        pnlRight.removeAll();
        cboDefaultBranch.setToolTipText("Default Branch");
        cboDefaultDomain.setToolTipText("Default Domain");
        // A mode of 2 switches the wording from trade date to business date and, further down,
        // leaves out the current-trade-date label.
        btnDefaultTradeDate.setToolTipText(controlMgr.getMode() == 2 ? "Default Business Date": "Default Trade Date");
        lblCurrentTradeDate.setToolTipText(controlMgr.getMode() == 2 ? "Current Business Date": "Current Trade Date");
        lblCurrentTradeDate.setOpaque(true);
        lblServerTime = new JLabel();
        lblServerTime.setToolTipText("Server Time");
        lblServerTime.setOpaque(true);
        lblLoginTimeTitle = new JLabel(RS.T("Login Time") + ": ");
        lblLoginTimeTitle.setOpaque(true);
        lblLoginTime = new JLabel();
        lblLoginTime.setOpaque(true);
       
        lblUserCodeTitle = new JLabel();
        lblUserCodeTitle.setOpaque(true);
        lblUserCode = new JLabel();
        lblUserCode.setOpaque(true);

        lblBranchTitle = new JLabel(RS.T("Branch") + ": ");
        lblBranchTitle.setOpaque(true);
        lblBranch = new JLabel();
        lblBranch.setOpaque(true);

        lblDomainTitle = new JLabel(RS.T("Domain") + ": ");
        lblDomainTitle.setOpaque(true);
        lblDomain = new JLabel();
        lblDomain.setOpaque(true);
        
        pnlRight.add(Box.createRigidArea(new Dimension(15, 0))); 
        pnlRight.add(this.cboDefaultDomain);
        cboDefaultDomain.setVisible(!controlMgr.getParameterWorker().bUIDomainCodeSuppress);
        // Mode 16 shows the branch box even when the parameters ask to suppress it.
        cboDefaultBranch.setVisible(controlMgr.getMode() == 16 || !controlMgr.getParameterWorker().bUIBranchCodeSuppress);
        
        pnlRight.add(Box.createRigidArea(new Dimension(15, 0))); 
        pnlRight.add(this.cboDefaultBranch);
            
        pnlRight.add(Box.createRigidArea(new Dimension(15, 0))); 
        pnlRight.add(btnDefaultTradeDate);
        
        if (controlMgr.getMode() != 2) {
            pnlRight.add(Box.createRigidArea(new Dimension(15, 0)));
            pnlRight.add(this.lblCurrentTradeDate);
        }
        
        pnlRight.add(Box.createRigidArea(new Dimension(15, 0)));
        pnlRight.add(this.lblServerTime);
        
        pnlRight.add(Box.createRigidArea(new Dimension(15, 0)));
        pnlRight.add(this.lblLoginTimeTitle);
        pnlRight.add(this.lblLoginTime);
        
        pnlRight.add(Box.createRigidArea(new Dimension(15, 0)));
        lblUserCodeTitle.setText(RS.T("Login") + ": ");
        lblUserCode.setText(controlMgr.getLoginID());
        pnlRight.add(lblUserCodeTitle);
        pnlRight.add(lblUserCode);

        pnlRight.add(Box.createRigidArea(new Dimension(15, 0)));
        lblStatusTitle = new JLabel(RS.T("Status") + ": ");
        pnlRight.add(lblStatusTitle);
        lblConnIndicator.setOpaque(true);
        lblConnIndicator.setBorder(BorderFactory.createLoweredBevelBorder());
        lblConnIndicator.setFont(new Font(lblConnIndicator.getFont().getName(), Font.PLAIN, 10));
        pnlRight.add(this.lblConnIndicator);
        
        this.setBorder(new EtchedBorder());
        this.setVisible(true);
        this.validate(); 
        this.repaint();
    }
    
    /**
     * The manager is stored before jbInit, which reads its mode, parameters and login ID. The time
     * zones are set before the dates are shown so they render in server time.
     */
    public void init(ControlManager controlMgr) {
        this.controlMgr = controlMgr;
        this.jbInit();
        serverTimeFormat.setTimeZone(controlMgr.getServerTimeZone());
        cal.setTimeZone(controlMgr.getServerTimeZone());
        jCalDate.setTimeZone(controlMgr.getServerTimeZone());
        
		setCurrentTradeDate(controlMgr.getCurrentTradeDate());
		setDefaultTradeDate(controlMgr.getCurrentTradeDate());
		String sLastDomain = controlMgr.getDomainConfig();
		// A null default makes setDefaultDomain keep the previous selection or fall back to the
		// first domain; the saved domain is then applied below.
		setDefaultDomain(controlMgr.getDomainList(), null);
		// The saved domain is only looked up when there is a real choice (two or more domains) and
		// a non-empty saved key; matching is by key, and the first match wins.
		if (cboMdlDefaultDomain.getList().size() > 1 && !sLastDomain.isEmpty()) {
			FastArrayList Domains = (FastArrayList) cboMdlDefaultDomain.getList();
			KVPair Domain = null;
			for (int i = 0; i < Domains.size(); i ++) {
				if (((KVPair)Domains.get(i)).getSKey().equals(sLastDomain)) {
					Domain = (KVPair)Domains.get(i);
					cboMdlDefaultDomain.setSelectedItem(Domain);
					break;
				}
			}
			if (Domain != null) {
				controlMgr.setDefaultDomain(Domain);
			}
		}
        loginTimeWorker = new RefreshLoginTimeWorker();
        loginTimeWorker.start();
        serverTimeWorker = new RefreshServerTimeWorker();
        serverTimeWorker.start();
    }
    
    /**
     * Only sets the stop flags, so each worker leaves its loop after its current sleep; the bar is
     * then reduced to a single spacer.
     */
    public void close() {
        if (loginTimeWorker != null)
            loginTimeWorker.setStop(true);
        if (serverTimeWorker != null)
            serverTimeWorker.setStop(true);
        this.removeAll();
        this.add(Box.createRigidArea(new Dimension(15, 0)));
        this.validate();
        this.repaint();
    }
    
    /**
     * Status 0 gives red and "DOWN". Status 1 with a live connection gives cyan for an SSL socket,
     * otherwise green. Any other status, or status 1 with no connection, gives light gray. Every
     * non-red color is labelled "UP". The null check on controlMgr lets the constructor call this
     * before init.
     */
    public synchronized void setConnectionIndicator(String sHost, int status) {
    	Color c = Color.LIGHT_GRAY;   
    	if (status == 0) {
    		c = Color.RED;
    	}
    	else if (status == 1 && controlMgr != null && controlMgr.getCurrentConnection() != null) {
            if (controlMgr.getCurrentConnection().getSocket() instanceof SSLSocket) {
            		c = Color.CYAN;
            }
            else {
                c = Color.GREEN;   
            }
    	}
    	lblConnIndicator.setBackground(c);
    	lblConnIndicator.setText(sHost.concat(" ").concat((c.equals(Color.RED) ? "DOWN" : "UP")));
    }
    
    public class RefreshServerTimeWorker extends Thread {
        private boolean stop = false;
        
        public void setStop(boolean stop) {
            this.stop = stop;
        }

        /**
         * InterruptedException is swallowed, so an interrupt only cuts the sleep short and the
         * loop redraws at once; applyDateFormat relies on this to show a new pattern without
         * waiting.
         */
        public void run() {
            while (!stop) {
                try {
                    lblServerTime.setText(serverTimeFormat.format(new Date(controlMgr.getCurrentServerTime())));
                    sleep(REFRESH_SERVER_TIME_INTERVAL);
                }
                catch (InterruptedException ite) {
                   
                }
                catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public class RefreshLoginTimeWorker extends Thread {
        private boolean stop = false;
        private long second = 0;
        private long minute = 0;
        private long hour = 0;
        
        public void setStop(boolean stop) {
            this.stop = stop;
        }

        /**
         * Counts elapsed time by ticks rather than reading a clock. The second is incremented
         * before display, so the first text is 00:00:01. On tick 3600 the second wraps to 0,
         * pushing minute to 60, which wraps to 0 and makes hour 1, giving 01:00:00.
         */
        public void run() {
            while (!stop) {
                try {
                    second ++;
                    
                    if (second >= 60) {
                        second = 0;
                        minute ++;
                    }
                    
                    if (minute >= 60) {
                        minute = 0;
                        hour ++;
                    }
                    
                    lblLoginTime.setText(new StringBuffer(loginTimeFormat.format(hour)).append(":").append(loginTimeFormat.format(minute)).append(":").append(loginTimeFormat.format(second)).toString());
                    sleep(REFRESH_LOGIN_TIME_INTERVAL);
                }
                catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Waits 70 ms, then resets the indicator to the neutral gray state.
     */
    public class RefreshConnectionIndicatorWorker extends Thread {
        public void run() {
            try {
                sleep(70);
                setConnectionIndicator("", 10);
            }
            catch (InterruptedException ex) {
               
            }
        }
    }

    /**
     * Updates both the stored calendar and the button text, so later reformatting in
     * applyDateFormat shows the same date.
     */
    public void setDefaultTradeDate(Date date) {
    	cal.setTime(date);
        btnDefaultTradeDate.setText(Helper.getFormatDate(date));
    }
    
    public void setCurrentTradeDate(Date date) {
        lblCurrentTradeDate.setText("Trade Date: " + Helper.getFormatDate(date));
    }
    
    /**
     * The model data is replaced only when the new list differs as a set, and the old selection
     * survives if it is still in the new list. Otherwise the given default is selected. Unlike the
     * domain version, this does not notify the control manager directly.
     */
    public void setDefaultBranch(FastArrayList branches, KVPair defaultBranch) {
    	KVPair oldBranch = (KVPair) cboMdlDefaultBranch.getSelectedItem();
    	FastArrayList oldBranches = (FastArrayList) cboMdlDefaultBranch.getList();
    	
    	if (oldBranches == null || !oldBranches.equalsSet(branches)) {
    		cboMdlDefaultBranch.setData(branches);
    	}
    	
    	if (oldBranch != null && branches.contains(oldBranch)) {
    		cboMdlDefaultBranch.setSelectedItem(oldBranch);
    	}
    	else if (defaultBranch != null) {
    		cboMdlDefaultBranch.setSelectedItem(defaultBranch);
    	}
    }
    
    /**
     * Selection priority is the previous selection if still present, then the given default, then
     * the first element. The result is always pushed to the control manager, so init's call also
     * sets the manager's default domain.
     */
    public void setDefaultDomain(FastArrayList domains, KVPair defaultDomain) {
    	KVPair oldDomain = (KVPair) cboMdlDefaultDomain.getSelectedItem();
    	FastArrayList oldDomains = (FastArrayList) cboMdlDefaultDomain.getList();
    	
    	if (oldDomains == null || !oldDomains.equalsSet(domains)) {
    		cboMdlDefaultDomain.setData(domains);
    	}
    	
    	if (oldDomains != null && domains.contains(oldDomain)) {
    		cboMdlDefaultDomain.setSelectedItem(oldDomain);
    	}
    	else if (defaultDomain != null) {
    		cboMdlDefaultDomain.setSelectedItem(defaultDomain);
    	}
    	else {
    		cboMdlDefaultDomain.setSelectedItem(cboMdlDefaultDomain.getElementAt(0));
    	}
    	controlMgr.setDefaultDomain((KVPair) cboMdlDefaultDomain.getSelectedItem());
    }
    
    public void applyDateFormat(String sDateFormat) {
        jCalDate.setTimeZone(controlMgr.getServerTimeZone());
        btnDefaultTradeDate.setText(Helper.getFormatDate(cal.getTime()));
    	setCurrentTradeDate(controlMgr.getCurrentTradeDate());
        // The date part comes from the caller, so "dd/MM/yyyy" yields "EEE, dd/MM/yyyy HH:mm:ss".
        serverTimeFormat.applyPattern("EEE, ".concat(sDateFormat).concat(" HH:mm:ss"));
        serverTimeWorker.interrupt();
    }
    
    /**
     * The listener is removed before it is added so that opening the dialog again does not stack
     * registrations of this panel on the day chooser.
     */
    public void btnDefaultTradeDate_actionPerformed(ActionEvent e) {
    	cal.setTimeZone(controlMgr.getServerTimeZone());
		jCalDate.getDayChooser().removeCalendarListener(this);
		jCalDate.refreshDateFormat();
    	JPanel pnl = new JPanel();
    	pnl.add(jCalDate);
    	jCalDate.getDayChooser().addCalendarListener(this);
		dlgDateChooser = Helper.createDialog("Choose Date", pnl, Helper.findParentFrame(this));
		dlgDateChooser.setVisible(true);
    }
    
	/**
	 * Rejects any pick later than the current trade date. Both sides are shifted by the
	 * server-minus-client GMT difference. The limit gets one extra second, while the pick is cut
	 * to midnight. If the trade date falls on the 10th, picking the 10th gives 00:00:00 on the
	 * 10th, which is not after the limit, so it is accepted. Picking the 11th is rejected.
	 */
	public void onDayChange(ActionEvent e) {
		long clientGMT = 0;
		long serverGMT = 0;
		Date currentTradeDate = null;

		clientGMT = controlMgr.getClientGMT();
		serverGMT = controlMgr.getServerGMT();
		currentTradeDate = controlMgr.getCurrentTradeDate();

		cal.setTimeInMillis(currentTradeDate.getTime() + serverGMT - clientGMT);
		cal.add(Calendar.SECOND, 1);

		// jCalDate.getCalendar is in client time zone. We will need to change it
		// to server time zone
		Calendar jCalDateCalendar = Calendar.getInstance();
		jCalDateCalendar.setTimeInMillis(jCalDate.getCalendar()
				.getTimeInMillis()
				+ serverGMT - clientGMT);
		jCalDateCalendar.set(jCalDateCalendar.get(Calendar.YEAR),
				jCalDateCalendar.get(Calendar.MONTH),
				jCalDateCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

		// Reject a chosen date later than the current trade date
		if (jCalDateCalendar.getTime().after(cal.getTime())) {
			MessagePopup dlgError = new MessagePopup(
					Helper.findParentFrame(this), RS.T("Error"),
					RS.T("Err_Date_Exceeds_Today"),
					-1);
			dlgError.setVisible(true);
			// After the error, the listener is detached and the dialog closed, then the button is
			// clicked programmatically to reopen a fresh chooser for another try.
			jCalDate.getDayChooser().removeCalendarListener(this);
			dlgDateChooser.dispose();
			btnDefaultTradeDate.doClick();
		} 
		else {
			// The calendar chooser gives a date at 00:00:00, so the current
			// server time of day is used for hour, minute and second.
			Calendar now = Calendar.getInstance();
			now.setTimeZone(controlMgr.getServerTimeZone());
			// cal already carries the server time zone from init or the button handler, so these
			// fields are set as a server-side date.
			cal.set(Calendar.YEAR, jCalDate.getYearChooser().getYear());
			cal.set(Calendar.MONTH, jCalDate.getMonthChooser().getMonth());
			cal.set(Calendar.DAY_OF_MONTH, jCalDate.getDayChooser().getDay());
			cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, now.get(Calendar.SECOND));

			jCalDate.getDayChooser().removeCalendarListener(this);
			
			btnDefaultTradeDate.setText(Helper.getFormatDate(cal.getTime()));
			controlMgr.setDefaultTradeDate(cal.getTime());

			dlgDateChooser.dispose();
		}
	}
    
    /**
     * lblServerTime is created only in jbInit, so this check skips the child labels until they
     * exist, including any calls made during construction. lblConnIndicator is not recolored, so
     * its status color is kept.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        
        if (lblServerTime != null) {
        	pnlLeft.setBackground(color);
        	pnlRight.setBackground(color);
        	lblCurrentTradeDate.setBackground(color);
        	lblServerTime.setBackground(color);
        	lblLoginTimeTitle.setBackground(color);
        	lblLoginTime.setBackground(color);
            lblUserCodeTitle.setBackground(color);
        	lblUserCode.setBackground(color);
            lblBranchTitle.setBackground(color);
        	lblBranch.setBackground(color);
            lblDomainTitle.setBackground(color);
        	lblDomain.setBackground(color);
            lblStatusTitle.setBackground(color);
        }
    }
    
    public DSJComboBox getDomainBox() {
    	return cboDefaultDomain;
    }
    
}
