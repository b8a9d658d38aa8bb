/*
 * Callbacks for checking or unchecking all items or selected items.
 */
package com.zalrilio.feapp.pCommon.setting.template;

public interface iPanelAccessibleItem {
	public void onCheckAll();
	public void onUncheckAll();
	public void onCheckSelected();
	public void onUncheckSelected();
}
