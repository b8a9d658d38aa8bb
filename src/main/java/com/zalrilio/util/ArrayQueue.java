/*
 * Implements a fixed-capacity FIFO queue over a circular array. addLast writes at rear and
 * removeFirst reads at front; both indices wrap to 0 at the array end, while length counts the
 * stored items. Because front equals rear both when empty and when full, length alone decides
 * those states. No method resizes the array, so adding past capacity throws IllegalStateException.
 */
package com.zalrilio.util;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class ArrayQueue implements Queue {
	/**
	 * Removed slots are set to null, so the array keeps no reference to dequeued items.
	 */
	Object [] elems;
	
	int length;
	int front;
	int rear;
	
	public ArrayQueue(int maxlength) {
		this.elems = new Object[maxlength];
		this.length = 0;
		this.rear = 0;
		this.front = 0;		
	}
	
	public boolean isEmpty() {
		return this.length == 0;
	}

	public boolean isFull() {
		return this.length == this.elems.length;
	}

	public int size() {
		return this.length;
	}

	public Object getFirst() {
		if (this.length > 0)
			return this.elems[this.front];
		else
			throw new NoSuchElementException();		
	}
	
	public Object getLast() {
		if (this.length > 0)
			// rear wraps to 0 when the last slot of the array was filled
			return this.elems[(this.rear == 0 ? this.elems.length : this.rear) - 1];
		else
			throw new NoSuchElementException();		
	}

	public void clear() {
		this.length = 0;
		this.rear = 0;
		this.front = 0;
		Arrays.fill(this.elems, null);
	}
	
	public void addLast(Object x) {
		if (this.length == this.elems.length) {
			throw new IllegalStateException("ArrayQueue is full! " + this.length);
		}
		
		this.elems[this.rear] = x;
		
		this.rear++;
		if (this.rear == this.elems.length)
			this.rear = 0;
		
		this.length++;		
	}

	public Object removeFirst() {
		if (this.length > 0) {
			Object frontmost = this.elems[this.front];
			this.elems[this.front] = null;
			
			this.front++;
			if (front == this.elems.length)
				this.front = 0;
			
			this.length--;
			return frontmost;
		}
		else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * When rear is greater than front, the live items are contiguous. Otherwise, because the queue
	 * has wrapped or is full with front equal to rear, the search runs from front to the array end
	 * and then from 0 up to rear, e.g. capacity 4, front 3, rear 1 checks index 3 and then index
	 * 0.
	 */
	public boolean contains(Object x) {
		if (this.length == 0)
			return false;
			
		// No boundary situation ? Easy
		if (this.rear > this.front) {
			for (int i=this.front; i<this.rear; i++) {
				if (x == null) {
					if (this.elems[i] == null)
						return true;
				}
				else {
					if (this.elems[i] != null && x.equals(this.elems[i]))
						return true;
				}
			}
			
			return false;
		}
		// Wrap around? Complex!
		else {
			// Check from front to the end of array
			for (int i=this.front; i < this.elems.length; i++) {
				if (x == null) {
					if (this.elems[i] == null)
						return true;
				}
				else {
					if (this.elems[i] != null && x.equals(this.elems[i]))
						return true;
				}
			}
			
			// Check from beginning of array to rear
			for (int i=0; i < this.rear; i++) {
				if (x == null) {
					if (this.elems[i] == null)
						return true;
				}
				else {
					if (this.elems[i] != null && x.equals(this.elems[i]))
						return true;
				}
			}
		}
		
		return false;
	}

}
