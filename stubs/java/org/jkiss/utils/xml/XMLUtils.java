/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.utils.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Plain DOM helpers on the JDK's parser.
 */
public class XMLUtils {
    public static Document parseDocument(Reader reader) throws XMLException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new XMLException("Error parsing XML document", e);
        }
    }

    /**
     * The first child element with that tag name, or null.
     */
    public static Element getChildElement(Element element, String childName) {
        for (Element child : getChildElementList(element)) {
            if (child.getTagName().equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The text of the first child element with that tag name, or null.
     */
    public static String getChildElementBody(Element element, String childName) {
        Element child = getChildElement(element, childName);
        return child == null ? null : getElementBody(child);
    }

    public static List<Element> getChildElementList(Element element) {
        List<Element> children = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child) {
                children.add(child);
            }
        }
        return children;
    }

    public static String getElementBody(Element element) {
        return element.getTextContent();
    }
}
