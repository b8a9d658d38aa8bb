package com.zalrilio.feapp.util;

/**
 * A key and its display value, as the combo boxes and lists hold them. The key is kept as text;
 * an int key is stored in its decimal form, so new KVPair(3, "x") and new KVPair("3", "y") have
 * the same key. Two pairs are equal when their keys are equal, whatever their values.
 */
public class KVPair {
	private String sKey;
	private String sValue;

	public KVPair(String sKey, String sValue) {
		this.sKey = sKey;
		this.sValue = sValue;
	}

	public KVPair(int nKey, String sValue) {
		this(String.valueOf(nKey), sValue);
	}

	public String getSKey() {
		return sKey;
	}

	/**
	 * The key as an int; a key that is not a number, such as a combo box's prompt entry, is -1.
	 */
	public int getKey() {
		try {
			// A key of "03" also gives 3, yet it does not equal a key of "3", so equal ints do not
			// make equal pairs.
			return Integer.parseInt(sKey);
		} catch (NumberFormatException ex) {
			// A stored key of "-1" gives -1 too, so -1 alone does not tell it from a non-numeric
			// key.
			return -1;
		}
	}

	public String getValue() {
		return sValue;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KVPair))
			return false;
		String sOtherKey = ((KVPair) o).sKey;
		// Two null keys are equal, matching the 0 that hashCode gives a null key.
		return sKey == null ? sOtherKey == null : sKey.equals(sOtherKey);
	}

	@Override
	public int hashCode() {
		return sKey == null ? 0 : sKey.hashCode();
	}

	/**
	 * The display value, so a plain JComboBox or JList shows the value.
	 */
	@Override
	public String toString() {
		return sValue;
	}
}
