// Stands in for ksoap2's SoapEnvelope: a SOAP 1.1 envelope that writes bodyOut and parses the reply into bodyIn.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract here, so only a subclass can be built, whereas ksoap2's SoapEnvelope is a concrete
 * class.
 */
public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	/**
	 * The version is ignored and SOAP 1.1 is always written, where ksoap2 picks its namespaces by
	 * version.
	 */
	public SoapEnvelope(int version) {
	}

	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV)
				.append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
		writeBody(sb);
		return sb.append("</soap:Body></soap:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException {
		bodyIn = null;
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			root = f.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("bad SOAP reply: " + e.getMessage());
		}
		Element body = child(root, "Body");
		if (body == null) {
			throw new IOException("no SOAP Body");
		}
		Element first = child(body, null);
		if (first != null && ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
			Element s = child(first, "faultstring");
			bodyIn = new SoapFault(s == null ? first.getTextContent() : s.getTextContent());
		} else if (first != null) {
			parseBody(first);
		}
	}

	protected abstract void writeBody(StringBuilder sb);

	protected abstract void parseBody(Element response);

	/** First child element, with the given local name unless name is null. */
	protected static Element child(Element e, String name) {
		NodeList l = e.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			Node n = l.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
