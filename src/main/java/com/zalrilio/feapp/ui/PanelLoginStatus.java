package com.zalrilio.feapp.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Progress of one login: the list of connection attempts to the servers of the channel, each
 * with its result, and a progress bar for the start-up steps. The login panel shows the progress
 * bar (getProgressPanel) and, when the login fails, this panel in a dialog.
 * The login runs on a worker thread, so every change is passed to the Swing event thread.
 */
public class PanelLoginStatus extends JPanel {
	private JPanel pnlProgress = new JPanel(new BorderLayout());
	private JProgressBar progressBar = new JProgressBar(0, 100);

	private JLabel lblLoginID = new JLabel();
	private DefaultListModel lstMdlAttempt = new DefaultListModel();
	private JList lstAttempt = new JList(lstMdlAttempt);
	private JLabel lblResult = new JLabel(" ");

	/**
	 * The counters, bConnected and sPendingAttempt change on the calling thread. The list model
	 * and labels change only on the event thread.
	 */
	private int nAttemptCount = 0;
	private int nFailCount = 0;
	private boolean bConnected = false;
	// Text of the attempt still waiting for its result, null when there is none.
	private String sPendingAttempt = null;

	public PanelLoginStatus(String sLoginID) {
		progressBar.setStringPainted(true);
		progressBar.setValue(0);
		pnlProgress.setOpaque(false);
		pnlProgress.add(progressBar, BorderLayout.CENTER);

		lblLoginID.setText(RS.T("User code") + ": " + sLoginID);
		lstAttempt.setVisibleRowCount(6);
		JScrollPane scrAttempt = new JScrollPane(lstAttempt);
		scrAttempt.setPreferredSize(new Dimension(420, 120));

		setLayout(new BorderLayout(0, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(lblLoginID, BorderLayout.NORTH);
		add(scrAttempt, BorderLayout.CENTER);
		add(lblResult, BorderLayout.SOUTH);
	}

	/**
	 * The panel holding the progress bar; it is shown by the login panel, not inside this one.
	 */
	public JPanel getProgressPanel() {
		return pnlProgress;
	}

	/**
	 * Sets the progress bar, from 0 to 100.
	 */
	public void setProgressBarValue(final int nValue) {
		onEventThread(new Runnable() {
			public void run() {
				progressBar.setValue(nValue);
			}
		});
	}

	/**
	 * Adds an attempt to connect to a server. When the address must not be shown, the server is
	 * named by its number in the attempt order.
	 */
	public void appendAttempt(String sIP, int nPort, boolean bSSL, boolean bShowIP) {
		nAttemptCount++;
		// When the address is hidden, the attempt number names the server, e.g. "Server 3".
		String sServer = bShowIP ? sIP + ":" + nPort : RS.T("Server") + " " + nAttemptCount;
		final String sText = nAttemptCount + ". " + RS.T("Connecting to") + " " + sServer + (bSSL ? " (SSL)" : "");
		// A new attempt replaces a pending one, and the older entry then never gets a result.
		sPendingAttempt = sText;
		onEventThread(new Runnable() {
			public void run() {
				lstMdlAttempt.addElement(sText);
				lstAttempt.ensureIndexIsVisible(lstMdlAttempt.size() - 1);
			}
		});
	}

	/**
	 * The last attempt connected.
	 */
	public void setAttemptSuccess() {
		// Once connected, a later failure no longer changes the result label.
		bConnected = true;
		final String sResult = RS.T("Success");
		setPendingResult(sResult);
		onEventThread(new Runnable() {
			public void run() {
				lblResult.setForeground(Color.black);
				lblResult.setText(sResult);
			}
		});
	}

	/**
	 * The last attempt failed, with the exception that ended it or null when the server did not
	 * answer the connection.
	 */
	public void setAttemptFail(Exception ex) {
		nFailCount++;
		String sReason = RS.T("Error");
		if (ex != null) {
			// The exception class name is used when there is no message.
			sReason += ": " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName());
		}
		setPendingResult(sReason);
		if (!bConnected) {
			// Failures are counted over all attempts of the login, e.g. the third failure passes
			// "3".
			final String sResult = RS.T("Connection try", String.valueOf(nFailCount));
			onEventThread(new Runnable() {
				public void run() {
					lblResult.setForeground(Color.red);
					// The HTML body width makes a long message wrap at 300 pixels instead of
					// widening the dialog.
					lblResult.setText("<html><body style='width: 300px'>" + sResult + "</body></html>");
				}
			});
		}
	}

	/**
	 * Writes the result after the text of the attempt waiting for one.
	 */
	private void setPendingResult(String sResult) {
		if (sPendingAttempt == null) {
			return;
		}
		// Copied to finals, because sPendingAttempt is cleared before the runnable runs.
		final String sAttempt = sPendingAttempt;
		final String sText = sPendingAttempt + " - " + sResult;
		sPendingAttempt = null;
		onEventThread(new Runnable() {
			public void run() {
				// Attempt texts start with their number, so the text matches only its own entry.
				int nIndex = lstMdlAttempt.lastIndexOf(sAttempt);
				if (nIndex >= 0) {
					lstMdlAttempt.set(nIndex, sText);
				}
			}
		});
	}

	private void onEventThread(Runnable r) {
		// Already on the event thread it runs at once. Otherwise invokeLater keeps the updates in
		// the order they were made.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
