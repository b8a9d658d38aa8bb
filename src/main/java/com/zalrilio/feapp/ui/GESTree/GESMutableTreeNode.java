/*
 * Tree node whose user object is a GESMutableNodeObject; its label and key getters forward to that
 * object, and getAttribute reads straight from the wrapped element.
 */
package com.zalrilio.feapp.ui.GESTree;

import javax.swing.tree.DefaultMutableTreeNode;

public class GESMutableTreeNode extends DefaultMutableTreeNode
{
    public GESMutableTreeNode(GESMutableNodeObject userObject)
    {
        super(userObject);
    }
    public GESMutableNodeObject getNodeObj()
    {
        // Cast on each call, so a user object of another type set through the inherited setter
        // makes this throw ClassCastException.
        return (GESMutableNodeObject) userObject;
    }

    @Override
    public String toString()
    {
        return this.getNodeObj().toString();
    }
    public String getKeyField()
    {
        return this.getNodeObj().getKeyField();
    }
    public String getKeyValue()
    {
        return this.getNodeObj().getKeyValue();
    }
    public String getAttribute(String name)
    {
        return this.getNodeObj().getElement().getAttribute(name);
    }
    public String getText()
    {
        return "Key:" + getKeyValue() + ","
               + "Field:" + getKeyField() + ","
               + "Desc:" + toString();
    }
}
