/*
 * Lets an implementer supply the panel to show as a tab.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import javax.swing.JPanel;

public interface iPanelDynamicTabListener {
	public JPanel getTabPanel();
}
