/*
 * Wraps one DOM Element as the user object of a tree node, using three attribute names set by the
 * model: sKey names the attribute read as the key value, sField the one read as the key field, and
 * sDesc the one shown as the node's label through toString.
 */
package com.zalrilio.feapp.ui.GESTree;

import org.w3c.dom.Element;

public class GESMutableNodeObject implements GESNodeObject
{
    private Element element;
    private String sKey, sField, sDesc;

    public GESMutableNodeObject(Element element,
                                String sKey,
                                String sField,
                                String sDesc)
    {
        this.element = element;
        this.sKey = sKey;
        this.sField = sField;
        this.sDesc = sDesc;
    }

    public void setElement(Element element)
    {
        this.element = element;
    }

    @Override
    public Element getElement()
    {
        return element;
    }

    @Override
    public String toString()
    {
        // A null element marks the placeholder root of a model built before setDocument; only
        // toString checks for it, so the other getters need an element.
        if (element == null)
        {
            return "Element is null";
        }
        else
        {
            return element.getAttribute(sDesc);
        }
    }

    @Override
    public String getKeyField()
    {
        return element.getAttribute(sField);
    }

    @Override
    public String getKeyValue()
    {
        return element.getAttribute(sKey);
    }

    @Override
    public String getAttribute(String name)
    {
        return element.getAttribute(name);
    }

    @Override
    public String getText()
    {
        return "Key:" + getKeyValue() + ","
               + "Field:" + getKeyField() + ","
               + "Desc:" + toString();
    }
}
