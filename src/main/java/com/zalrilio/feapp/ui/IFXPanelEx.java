/*
 * Base panel adding two buttons: one toggles whether the panel is detached as a popup, the other
 * whether its enclosing window stays on top. Popup state lives in the applet reached through
 * `controlMgr`, looked up by the key the applet holds for this panel. The always-on-top flag is
 * held here and pushed to both the window and the applet by `refreshAlwaysOnTop`.
 * `setControlManager` must be called before either button has any effect, and `refreshUI` re-syncs
 * both buttons' icons and tooltips.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.util.Helper;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class IFXPanelEx extends IFXPanelPM {
	protected ControlManager controlMgr;
	protected Frame frame;
	protected DSJButton btnAlwaysOnTop = new DSJButton();
	protected DSJButton btnPopup = new DSJButton();
	protected boolean m_isAlwaysOnTop=false;

	public IFXPanelEx() {
		btnPopup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPopup_actionPerformed(e);
			}
		});
		btnAlwaysOnTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAlwaysOnTop_actionPerformed(e);
			}
		});
	}
	
	public void refreshUI() {
		super.refreshUI();
		refreshPopup();
		refreshAlwaysOnTop();
	}
	
	public void setControlManager(Frame frame,ControlManager controlMgr) {
		this.controlMgr = controlMgr;
		this.frame=frame;
	}
	
	public boolean isAlwaysOnTop() {
		return m_isAlwaysOnTop;
	}
	
	/**
	 * Only a change triggers a refresh.
	 */
	public void setAlwaysOnTop(boolean b) {
		if(m_isAlwaysOnTop!=b) {
			m_isAlwaysOnTop=b;
			refreshAlwaysOnTop();
		}
	}
	
	public boolean isPopup() {
		// False when there is no manager or applet yet, or when the applet has no key for this
		// panel.
		if(controlMgr==null || controlMgr.getApplet()==null) return false;
		if(controlMgr.getApplet().findIFXPanelKey(this)==null) return false;
		
		String key = controlMgr.getApplet().findIFXPanelKey(this);
		return  controlMgr.getApplet().isPopup(key);
	}
	
	public void setPopup(boolean b) {
		if(isPopup()!=b) {
			controlMgr.getApplet().setPopup(controlMgr.getApplet().findIFXPanelKey(this),b);
			refreshPopup();
		}
	}
	
	protected void refreshPopup() {
		if(isPopup()) {
			btnPopup.setToolTipText("Attach Frame");
			btnPopup.setIcon(Helper.getImageIcon(this.getClass(),"com/zalrilio/feapp/images/icon/attach_16x16.gif"));
		}else {
			btnPopup.setToolTipText("Detach Frame");
			btnPopup.setIcon(Helper.getImageIcon(this.getClass(),"com/zalrilio/feapp/images/icon/detach_16x16.gif"));
		}
	}
	
	protected void refreshAlwaysOnTop() {
	    	// This local `frame` is the enclosing frame or dialog, not the `frame` field.
	    	Window frame = Helper.nvl(Helper.findParentFrame(this),Helper.findParentDialog(this));
	    	// The button is hidden when the panel sits in the applet's main frame or in no window
	    	// at all.
	    	if(frame!=null && controlMgr!=null && !frame.equals(controlMgr.getApplet().getMainFrame())) {
				btnAlwaysOnTop.setVisible(true);
				if(m_isAlwaysOnTop) {
					frame.setAlwaysOnTop(true);
					controlMgr.getApplet().setAlwaysOnTop(controlMgr.getApplet().findIFXPanelKey(this),m_isAlwaysOnTop);
					btnAlwaysOnTop.setToolTipText("Disable [Always On Top]");
					btnAlwaysOnTop.setIcon(Helper.getImageIcon(this.getClass(),"com/zalrilio/feapp/images/icon/alwaysontop_a_16x16.gif"));
				}else {
					frame.setAlwaysOnTop(false);
					controlMgr.getApplet().setAlwaysOnTop(controlMgr.getApplet().findIFXPanelKey(this),m_isAlwaysOnTop);
					btnAlwaysOnTop.setToolTipText("Enable [Always On Top]");
					btnAlwaysOnTop.setIcon(Helper.getImageIcon(this.getClass(),"com/zalrilio/feapp/images/icon/alwaysontop_b_16x16.gif"));
				}
			}else {
				btnAlwaysOnTop.setVisible(false);
			}
	}
	
	protected void btnAlwaysOnTop_actionPerformed(ActionEvent e) {
		Window window = Helper.nvl(Helper.findParentFrame(this),Helper.findParentDialog(this));
    	if (window!=null && controlMgr!=null && !window.equals(controlMgr.getApplet().getMainFrame())) {
    		// Toggles from the window's actual state rather than `m_isAlwaysOnTop`, then
    		// `refreshUI` applies the new flag.
    		if(window.isAlwaysOnTop()) {
    			m_isAlwaysOnTop = false;
    		}else {
    			m_isAlwaysOnTop = true;
    		}
			refreshUI();
    	}
	}
	
	protected void btnPopup_actionPerformed(ActionEvent e) {
		setPopup(!isPopup());
	}
}
