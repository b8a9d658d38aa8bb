/*
 * Tree node wrapping a DOM element; the three constructor strings are attribute names, not values,
 * and each getter reads the named attribute from the element at call time.
 */
package com.zalrilio.feapp.ui;

import org.w3c.dom.Element;

public class GESTreeNode {
	private Element element;
	private String sKey, sField, sDesc;

	public GESTreeNode(Element element, String sKey, String sField, String sDesc) {
		this.element 	= element;
		this.sKey     	= sKey;
		this.sField     = sField;
		this.sDesc		= sDesc;
	}

	public Element getElement() {
		return element;
	}

	public String toString() {
		// A missing attribute yields an empty string, per DOM.
		return element.getAttribute(sDesc);
	}

	public String getKeyField() {
		return (element.getAttribute(sField));
	}

	public String getKeyValue() {
		return (element.getAttribute(sKey));
	}

	public String getAttribute(String name){
		return element.getAttribute(name);
	}
	
	public String getText() {
		return "Key:" + getKeyValue() + ",Field:" + getKeyField() + ",Desc:"+ toString();
	}
}
