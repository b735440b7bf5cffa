package com.cyvedex.wechat.util;

import java.io.StringReader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/* Stand-in for the WeChat Work SDK's XML helper of the callback messages: flat map of the root element's
 * children, and <xml> text built from a map (nested maps become nested elements). */
public class XmlUtil {

    private XmlUtil() {
    }

    /**
     * Text of each child element of the root, by element name; null when the text is not XML.
     */
    public static Map<String, String> toMap(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(xml)));
            Map<String, String> map = new LinkedHashMap<>();
            NodeList children = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    map.put(node.getNodeName(), node.getTextContent());
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {@code <xml>} with one element per entry: maps nest, collections repeat the element, strings go in
     * CDATA, numbers as they are.
     */
    public static String toXml(Map<String, Object> map) {
        StringBuilder xml = new StringBuilder("<xml>");
        appendEntries(xml, map);
        return xml.append("</xml>").toString();
    }

    @SuppressWarnings("unchecked")
    private static void appendEntries(StringBuilder xml, Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Collection) {
                for (Object item : (Collection<Object>) value) {
                    appendElement(xml, entry.getKey(), item);
                }
            } else {
                appendElement(xml, entry.getKey(), value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void appendElement(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name).append('>');
        if (value instanceof Map) {
            appendEntries(xml, (Map<String, Object>) value);
        } else if (value instanceof Number) {
            xml.append(value);
        } else if (value != null) {
            xml.append("<![CDATA[").append(String.valueOf(value).replace("]]>", "]]]]><![CDATA[>")).append("]]>");
        }
        xml.append("</").append(name).append('>');
    }
}
