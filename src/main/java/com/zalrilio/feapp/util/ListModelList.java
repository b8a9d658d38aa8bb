package com.zalrilio.feapp.util;

import com.zalrilio.util.FastArrayList;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A ListModel over a List: setData puts a list in place (kept as given, not copied) and tells
 * the model's listeners.
 */
public class ListModelList extends AbstractListModel {
	private List list = new FastArrayList();

	public void setData(List list) {
		int nOldSize = this.list.size();
		// The list is kept, not copied; changing it afterwards fires no event here.
		this.list = list == null ? new FastArrayList() : list;
		// One change over the old and new rows together, so a view redraws them all.
		int nLast = Math.max(nOldSize, this.list.size()) - 1;
		fireContentsChanged(this, 0, Math.max(nLast, 0));
	}

	public List getList() {
		return list;
	}

	public int getSize() {
		return list.size();
	}

	public Object getElementAt(int index) {
		return list.get(index);
	}

	/**
	 * The item at index, or null when index is outside the list (-1 for no selection).
	 */
	public Object getSelectedItem(int index) {
		return index < 0 || index >= list.size() ? null : list.get(index);
	}
}
