/*
 * Read-only view of a tree node's DOM element: its label, key value, key field, a summary text and
 * any named attribute.
 */
package com.zalrilio.feapp.ui.GESTree;

import org.w3c.dom.Element;

public interface GESNodeObject
{
    public Element getElement();

    @Override
    public String toString();

    public String getText();

    public String getKeyField();

    public String getKeyValue();
    
    public String getAttribute(String name);
}
