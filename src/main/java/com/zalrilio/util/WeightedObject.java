/*
 * Pairs an object with a mutable int weight. Ordering puts heavier items first and breaks ties by
 * identity hash.
 */
package com.zalrilio.util;

public class WeightedObject implements Comparable {
	private Object object;
	private int weight;

	public WeightedObject(Object obj, int weight) {
		object = obj;
		this.weight = weight;
	}

	/**
	 * Against another WeightedObject this is identity only. Against anything else it defers to the
	 * wrapped object's equals.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof WeightedObject) {
			return this == obj;
		} else
			return object.equals(obj);
	}

	public void addWeight(int delta) {
		weight += delta;
	}

	public int getWeight() {
		return weight;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Weight 5 against 3 gives -1, so heavier sorts first. A non-wrapper that is not equal to the
	 * wrapped object gives -1.
	 */
	public int compareTo(Object obj) {
		if (equals(obj))
			return 0;
		if (obj instanceof WeightedObject) {
			WeightedObject wobj = (WeightedObject) obj;
			if (weight < wobj.weight)
				return 1;
			else if (weight > wobj.weight)
				return -1;
			else
				return System.identityHashCode(this) < System.identityHashCode(wobj) ? -1
						: (System.identityHashCode(this) > System.identityHashCode(wobj) ? 1 : 0);
		} else
			return -1;
	}
}
