/*
 * Builds, parses and serializes DOM documents, turning lists or maps of named values into flat XML
 * with one child element per entry under a single root. The factories, the DocumentBuilder and the
 * Transformer are created on first use and cached in static fields, so every caller shares one
 * builder and one transformer. Parse reads a string through its UTF-16 bytes, and convertToXML
 * serializes a document and drops the leading declaration. The remaining helpers copy nodes
 * between documents and read direct children and attributes.
 */
package com.zalrilio.feapp.util;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.SQLXML;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHelper {

    /**
     * Parse encodes the input string with this charset before parsing; Java's UTF-16 encoder
     * writes a byte-order mark, which lets the parser detect the encoding from the bytes.
     */
    protected static String CharSet_Name = "UTF-16";

    protected static DocumentBuilderFactory documentBuilderFactory = null;
    protected static DocumentBuilder documentBuilder = null;
    protected static TransformerFactory transformerFactory = null;
    protected static Transformer transformer = null;

    /**
     * If one setFeature call throws, the calls after it are skipped, but the factory is still
     * cached and returned as it stands.
     */
    public static DocumentBuilderFactory getDocumentBuilderFactory() {
        if (documentBuilderFactory == null) {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            }
            documentBuilderFactory.setXIncludeAware(false);
        }
        return documentBuilderFactory;
    }

    public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        if (documentBuilder == null) {
            // Built once from the configured factory, so Parse and every convertToDocument
            // overload share the same builder.
            documentBuilder = getDocumentBuilderFactory().newDocumentBuilder();
        }
        return documentBuilder;
    }

    public static TransformerFactory getTransformerFactory() {
        if (transformerFactory == null) {
            transformerFactory = TransformerFactory.newInstance();
        }
        return transformerFactory;
    }

    public static Transformer getTransformer() throws TransformerConfigurationException {
        if (transformer == null) {
            // newTransformer() with no stylesheet gives an identity transform, which copies the
            // DOM to the output unchanged.
            transformer = getTransformerFactory().newTransformer();
        }
        return transformer;
    }

    public static Document Parse(String sXML) throws Exception {

        // The string is first turned into UTF-16 bytes so the parser receives a byte stream rather
        // than characters.
        Document document = getDocumentBuilder().parse(new ByteArrayInputStream(sXML.getBytes(CharSet_Name)));
        return document;
    }

    /*
     * <RootNode
     * xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"></RootNode>
     */
    public static Document createEmptyDocument(String sRoot) throws Exception {
        return convertToDocument(sRoot, (List) null);
    }

    /**
     * Each entry becomes one child of the root, in list order. Its text is converted by value
     * type, and a null value, or a PriceValue flagged as null, becomes an empty element marked
     * xsi:nil="true". A null list yields just the root with its xsi namespace declaration.
     */
    public static Document convertToDocument(String sRoot, List<Map.Entry<String, Object>> l) throws Exception {
        Document document = getDocumentBuilder().newDocument();

        Element rootElement = document.createElement(sRoot);
        rootElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance");
        document.appendChild(rootElement);

        if (l != null) {
            Iterator<Map.Entry<String, Object>> it = l.iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();

                Object oValue = entry.getValue();

                // Spaces, parentheses and slashes are removed so the key can serve as a tag name:
                // "Trade Date (T/D)" becomes "TradeDateTD".
                String sElement = entry.getKey().replace(" ", "").replace("(", "").replace(")", "").replace("/", "");

                // Entries holding a Document produce no element at all.
                if (oValue instanceof Document) {
                    continue;
                }

                Element em = document.createElement(sElement);

                String sData;

                if (oValue == null) {
                    sData = null;
                } else if (oValue instanceof PriceValue && ((PriceValue) oValue).isNullValue()) {
                    sData = null;
                } else if (oValue instanceof BigDecimal) {
                    // toPlainString avoids exponent notation, so 1E+3 is written as "1000".
                    sData = ((BigDecimal) oValue).toPlainString();
                } else if (oValue instanceof KVPair) {
                    sData = ((KVPair) oValue).getSKey();
                } else if (oValue instanceof Boolean) {
                    sData = ((Boolean) oValue).booleanValue() ? "1" : "0";
                } else if (oValue instanceof Date) {
                    // java.sql.Date is tested first because it is a subclass of Date; it gets the
                    // date alone, while other Dates also carry the time.
                    if (oValue instanceof java.sql.Date) {
                        sData = Helper.getFormatDate("yyyy-MM-dd", (Date) oValue);
                    } else {
                        sData = Helper.getFormatDate("yyyy-MM-dd HH:mm:ss", (Date) oValue);
                    }
                } else {
                    sData = oValue.toString();
                }

                if (sData != null) {
                    em.appendChild(document.createTextNode(sData));
                } else {
                    em.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
                }
                rootElement.appendChild(em);

            }
        }

        return document;
    }

    /**
     * A null map returns null rather than an empty document. Element order follows HashMap
     * iteration, so it is not fixed.
     */
    public static Document convertToDocument(String sRoot, HashMap<String, Object> hmFV) throws Exception {
        if (hmFV == null) {
            return null;
        }

        ArrayList al = new ArrayList(hmFV.entrySet());
        return convertToDocument(sRoot, al);

    }

    public static void migrateChild(Document docTo, Document docFrom) throws Exception {
        // Every child of docFrom's root, including text nodes, is deep-copied into docTo and
        // appended under docTo's root; docFrom is not changed.
        NodeList nlChild = docFrom.getFirstChild().getChildNodes();
        int nLength = nlChild.getLength();
        for (int i = 0; i < nLength; i++) {
            docTo.getFirstChild().appendChild(docTo.importNode(nlChild.item(i), true));
        }

    }

    public static void appendChild(Document docParent, Document docChild) {
        if (docChild == null) {
            return;
        }
        // Deep-imports docChild's whole root element as a single subtree under docParent's root,
        // unlike migrateChild, which moves only the children.
        Node n = docParent.importNode(docChild.getFirstChild(), true);
        docParent.getFirstChild().appendChild(n);
    }

    public static String convertToXML(String sRoot, HashMap<String, Object> hmFV) throws Exception {
        Document document = convertToDocument(sRoot, hmFV);

        return convertToXML(document);

    }

    public static String convertToXML(Document document) throws Exception {
        DOMSource source = new DOMSource(document);
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);

        getTransformer().transform(source, result);

        String sXML = sw.toString();

        // drop the XML declaration
        sXML = sXML.substring(sXML.indexOf(">") + 1, sXML.length());

        return sXML;

    }

    public static Document convertToDocument(SQLXML sqlXML) throws Exception {
        DOMSource domSource = sqlXML.getSource(DOMSource.class);

        // The cast assumes the SQLXML source's node is a whole Document.
        Document document = (Document) domSource.getNode();

        return document;
    }

    // As (((Element) Object).getElementsByTagName(TagName)) will search all
    // subnode,
    // So use this function to any element in same level under this element
    public static ArrayList<Node> getElementInSameLevel(Element elm, String sTag) {
        NodeList nl = elm.getElementsByTagName(sTag);
        ArrayList<Node> alNode = new ArrayList<Node>();
        for (int i = 0; i < nl.getLength(); i++) {
            // For <a><b/><c><b/></c></a>, only the first b is kept, because the nested b's parent
            // is c, not a.
            if (nl.item(i).getParentNode().equals(elm)) {
                alNode.add(nl.item(i));
            }
        }
        return alNode;
    }

    /**
     * Gives the same result by walking only the direct children, so no descendants are scanned. It
     * compares node names, so text and comment nodes, named "#text" and "#comment", never match an
     * element tag.
     */
    public static ArrayList<Node> getElementInSameLevelI2(Element elm, String sTag) {
        ArrayList<Node> alNode = new ArrayList<Node>();

        Node n = elm.getFirstChild();
        while (n != null) {
            if (n.getNodeName().equals(sTag)) {
                alNode.add(n);
            }
            n = n.getNextSibling();
        }
        return alNode;
    }

    public static ArrayList<KVPair> getAttributeList(Document doc, String sTageName, String sAttributeName) {
        // Uses the same attribute for both key and value, so each pair holds that value twice.
        return getAttributeList(doc, sTageName, sAttributeName, sAttributeName);
    }

    public static ArrayList<KVPair> getAttributeList(Document doc, String sTageName, String sKeyAttributeName,
            String sValueAttributeName) {
        // Yields one KVPair per matching element in document order. An absent attribute is read as
        // an empty string.
        NodeList nl = doc.getElementsByTagName(sTageName);
        ArrayList<KVPair> al = new ArrayList<KVPair>();
        for (int i = 0; i < nl.getLength(); i++) {
            Element elm = (Element) nl.item(i);
            al.add(new KVPair(elm.getAttribute(sKeyAttributeName), elm.getAttribute(sValueAttributeName)));
        }
        return al;
    }

    public static String getAttribute(Document doc, String sTageName, String sAttributeName, int nIndex) {
        NodeList nl = doc.getElementsByTagName(sTageName);
        // Returns null unless exactly one element with this tag exists. hasAttribute then
        // separates a missing attribute, which gives null, from an empty one.
        if (nl.getLength() != 1) {
            return null;
        }
        Element elm = (Element) nl.item(nIndex);
        if (elm.hasAttribute(sAttributeName)) {
            return elm.getAttribute(sAttributeName);
        } else {
            return null;
        }
    }
}
