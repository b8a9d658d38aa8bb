/*
 * A FIFO contract: items are added at the end and read or taken from the front.
 */
package com.zalrilio.util;

public interface Queue {
	public boolean isEmpty();

	public int size();

	public Object getFirst();

	public void clear();

	public void addLast(Object obj);

	public Object removeFirst();
}
