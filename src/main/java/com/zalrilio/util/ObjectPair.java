/*
 * Holds two public objects, and equals compares them field by field with their own equals methods.
 */
package com.zalrilio.util;

public class ObjectPair {
	public Object obj1;
	public Object obj2;

	public ObjectPair(Object obj1, Object obj2) {
		this.obj1 = obj1;
		this.obj2 = obj2;
	}

	public boolean equals(Object o) {
		if (o instanceof ObjectPair)
			return ((ObjectPair) o).obj1.equals(obj1)
					&& ((ObjectPair) o).obj2.equals(obj2);
		else
			return false;
	}
}
