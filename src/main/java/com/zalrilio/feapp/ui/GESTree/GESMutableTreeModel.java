/*
 * Mirrors the element hierarchy of a DOM Document as a tree of GESMutableTreeNodes, each wrapping
 * its element in a GESMutableNodeObject that uses the same three attribute names. The constructor
 * gives a placeholder root with no element. setDocument replaces that root with the document
 * element and then builds the tree below it recursively, so setDocument must run before node
 * attributes are read.
 */
package com.zalrilio.feapp.ui.GESTree;

import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GESMutableTreeModel extends DefaultTreeModel
{
    private Document document;
    private String sKey, sField, sDesc;

    /*
     * create a tree model with an empty root; the tree is built
     * from the document passed to setDocument
     */
    public GESMutableTreeModel(String sKey,
                               String sField,
                               String sDesc)
    {
        super(new GESMutableTreeNode(
                      new GESMutableNodeObject(null, sKey, sField, sDesc)));
        this.sKey = sKey;
        this.sField = sField;
        this.sDesc = sDesc;
    }

    public Document getDocument()
    {
        return document;
    }

    public void print(Element element)
    {
        // Debug dump that prints the "Desc" attribute of each descendant element in document
        // order, using that fixed name rather than sDesc.
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i) instanceof Element)
            {
                System.out.println(" " + ((Element) list.item(i)).getAttribute("Desc"));
                print((Element)list.item(i));
            }
        }
    }

    public void setDocument(Document document)
    {
        this.document = document;
        GESMutableNodeObject newNodeObj =
                             new GESMutableNodeObject(
                             document.getDocumentElement(),
                             sKey, sField, sDesc);
        GESMutableTreeNode newNode =
                           new GESMutableTreeNode(newNodeObj);
        // The root is set before the descendants are built, so each insert below goes into the
        // live model and fires its own insertion event.
        this.setRoot(newNode);

        buildDescendantTree(newNode,
                            document.getDocumentElement());
    }

    public void buildDescendantTree(GESMutableTreeNode parentNode, Element parentElement)
    {
        NodeList list = parentElement.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            // Only element nodes become tree nodes; text, comment and other DOM nodes are skipped.
            if (list.item(i).getNodeType()==Node.ELEMENT_NODE)
            {
                GESMutableNodeObject newNodeObj =
                                     new GESMutableNodeObject(
                                     (Element) list.item(i),
                                     sKey, sField, sDesc);
                GESMutableTreeNode newNode =
                                   new GESMutableTreeNode(newNodeObj);
                // Appending at the current child count keeps siblings in document order.
                this.insertNodeInto(newNode, parentNode, parentNode.getChildCount());

                buildDescendantTree(newNode, (Element) list.item(i));
            }
        }
    }
}
