/*
 * Wraps a LinkedList as a FIFO shared between threads. Producers call addLast. Consumers call
 * removeFirst, which blocks or waits with a timeout, or peek with probeFirst. All synchronized
 * methods lock this object and use its monitor for wait and notify.
 */
package com.zalrilio.util;

import java.util.LinkedList;

public class SynLinkedList {
	public LinkedList list = new LinkedList();

	public SynLinkedList() {
	}

	public synchronized void addLast(Object o) {
		list.addLast(o);
		// Every waiter wakes: one probing the head must not take the wake-up of one removing it.
		notifyAll();
	}

	/**
	 * Blocks until an item exists. An interrupt is swallowed and the wait resumes.
	 */
	public synchronized Object removeFirst() {

		while (size() == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		return list.removeFirst();
	}

	/**
	 * Waits at most once. If the list is still empty afterwards, for example because another
	 * consumer took the item, it returns null even before the timeout ends. A timeout of zero or
	 * less returns null at once.
	 */
	public synchronized Object removeFirst(long timeout)
			throws InterruptedException {
		boolean waited = false;
		while (size() == 0) {
			if (timeout <= 0)
				return null;
			if (waited)
				return null;
			wait(timeout);
			waited = true;
		}
		return list.removeFirst();
	}

	/**
	 * Same waiting rules as removeFirst(long), but leaves the item at the head.
	 */
	public synchronized Object probeFirst(long timeout)
			throws InterruptedException {
		boolean waited = false; 
		while (size() == 0) {
			if (timeout <= 0)
				return null;
			if (waited)
				return null;
			wait(timeout);
			waited = true;
		}
		return list.getFirst();
	}

	/**
	 * Not synchronized itself; inside this class it is called only while the lock is held.
	 */
	public int size() {
		return list.size();
	}
}
