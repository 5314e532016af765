// Stands in for ksoap2's SoapSerializationEnvelope: writes a SoapObject request in .NET style and reads the reply into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Never read: requests are always written in .NET style, while ksoap2 changes how it writes
	 * them by this flag.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		// Gives only the first property, where ksoap2 returns a Vector of all properties when
		// there are several.
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	protected void writeBody(StringBuilder sb) {
		SoapObject o = (SoapObject) bodyOut;
		sb.append('<').append(o.name).append(" xmlns=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			String n = o.names.get(i);
			Object v = o.values.get(i);
			if (v == null) {
				sb.append('<').append(n).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
			}
		}
		sb.append("</").append(o.name).append('>');
	}

	protected void parseBody(Element response) {
		bodyIn = read(response);
	}

	private static SoapObject read(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		NodeList l = e.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			if (l.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element c = (Element) l.item(i);
			o.addProperty(c.getLocalName(), child(c, null) != null ? read(c)
					: new SoapPrimitive(c.getNamespaceURI(), c.getLocalName(), c.getTextContent()));
		}
		return o;
	}
}
