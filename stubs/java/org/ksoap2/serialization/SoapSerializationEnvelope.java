/*
 * Stand-in replacement for the ksoap2-android library: writes a SOAP 1.1 request for the
 * SoapObject set with setOutputSoapObject, and reads an answer's Body into bodyIn.
 * See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When false, each parameter is written with xsi:type xsd:string (the app sends strings). */
    public boolean implicitTypes;

    /** When true, the parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The request document, UTF-8 encoded. */
    public byte[] createRequestData() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
        if (dotNet) {
            xml.append('<').append(method.getName()).append(" xmlns=\"").append(escape(method.getNamespace())).append("\">");
        } else {
            xml.append("<m:").append(method.getName()).append(" xmlns:m=\"").append(escape(method.getNamespace())).append("\">");
        }
        for (int i = 0; i < method.getPropertyCount(); i++) {
            Object value = method.getProperty(i);
            String name = method.getPropertyName(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" xsi:nil=\"true\"/>");
                continue;
            }
            if (!implicitTypes) {
                xml.append(" xsi:type=\"xsd:string\"");
            }
            xml.append('>').append(escape(value.toString())).append("</").append(name).append('>');
        }
        xml.append(dotNet ? "</" : "</m:").append(method.getName()).append("></soap:Body></soap:Envelope>");
        try {
            return xml.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads an answer: its Body's first element becomes bodyIn, as a SoapFault or a SoapObject. */
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("not a SOAP answer: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("SOAP answer without a Body element");
        }
        if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
            bodyIn = new SoapFault(text(firstChild(content, "faultstring")));
        } else {
            bodyIn = toSoapObject(content);
        }
    }

    /** An element with attributes, child elements or no text is a SoapObject; text alone, a SoapPrimitive. */
    private static SoapObject toSoapObject(Element element) {
        SoapObject result = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                result.addAttribute(attribute.getLocalName(), attribute.getNodeValue());
            }
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element childElement = (Element) child;
            boolean textOnly = childElement.getAttributes().getLength() == 0
                    && firstChild(childElement, null) == null && !childElement.getTextContent().isEmpty();
            result.addProperty(childElement.getLocalName(),
                    textOnly ? new SoapPrimitive(childElement.getTextContent()) : toSoapObject(childElement));
        }
        return result;
    }

    /** The first child element with that local name, or the first child element when name is null. */
    private static Element firstChild(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
