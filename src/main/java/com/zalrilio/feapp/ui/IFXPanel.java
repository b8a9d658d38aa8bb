package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.Refreshable;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Base panel of every screen. The applet builds the panel, calls init with the main frame and the
 * control manager, and shows it in an internal frame, a separate frame or a dialog; the panel
 * listens to that window and closes itself once the window is closed.
 */
public abstract class IFXPanel extends JPanel implements WindowListener, InternalFrameListener {
	/**
	 * Set by the subclass's init. They are null until then.
	 */
	protected ControlManager controlMgr;
	protected Frame frame;
	protected Logger log;

	/**
	 * Takes the main frame and the control manager and fills the panel; called each time the
	 * applet shows the panel's frame.
	 */
	public abstract void init(Frame frame, ControlManager controlMgr) throws Exception;

	/**
	 * Entry used by the applet when a frame is opened with initial values. Panels that take no
	 * initial values ignore them and run the plain init.
	 */
	public void init(Frame frame, ControlManager controlMgr, Object... initVariables) throws Exception {
		// Panels that take initial values override this overload, not the two-argument init.
		init(frame, controlMgr);
	}

	/**
	 * Places the panel's components; init calls it once the components are ready.
	 */
	public abstract void setupMainLayout();

	/**
	 * Lays the panel out again and repaints it, after its window was built or changed.
	 */
	public void refreshUI() {
		revalidate();
		repaint();
	}

	/**
	 * Called on visible panels when the user picks another domain. Panels showing domain data
	 * override it to reload; the others just refresh.
	 */
	public void refreshUIOnDomainChange() {
		refreshUI();
	}

	/**
	 * Called on visible panels when the default branch changes.
	 */
	public void refreshUIOnBranchChange() {
		refreshUI();
	}

	/**
	 * Called on visible panels when the default trade date changes.
	 */
	public void refreshUIOnTradeDateChange() {
		refreshUI();
	}

	/**
	 * Applies the view font to every component of the panel.
	 */
	public void setPanelFont(Font font) {
		Helper.setAllComponentsFont(this, font);
	}

	/**
	 * Releases what the panel holds once its window is gone: a refreshing panel stops its
	 * refresher thread.
	 */
	public void close() {
		// Only refreshing panels have something to stop here. A subclass that holds more overrides
		// close and keeps this step by calling super.
		if (this instanceof Refreshable) {
			((Refreshable) this).stopRefresh();
		}
	}

	// The window holding the panel was disposed: the panel is closed.
	public void windowClosed(WindowEvent e) {
		// windowClosed arrives after the window is disposed, not when the close button is pressed
		// (windowClosing). A hidden window therefore keeps its panel open.
		close();
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		// This is the internal frame counterpart of windowClosed and gives the same single close.
		close();
	}

	// Other window events need nothing from the panel; subclasses override the ones they use.
	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameActivated(InternalFrameEvent e) {
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
	}
}
