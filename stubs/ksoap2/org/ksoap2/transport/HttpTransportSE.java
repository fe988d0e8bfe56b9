/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 over HttpURLConnection: writes envelope.bodyOut into a soap:Envelope, POSTs it as
 * text/xml with a SOAPAction header, and parses the reply's first Body child into envelope.bodyIn
 * (a SoapObject, or a SoapFault for a soap:Fault). In the reply an element with child elements
 * becomes a SoapObject (so does an empty one of xsi:type soapenc:Array), any other a SoapPrimitive of
 * its text, and xsi:nil="true" a null value.
 */
public class HttpTransportSE {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SOAP).append("\" xmlns:xsi=\"").append(XSI)
				.append("\"><soap:Body>");
		SoapObject body = (SoapObject) envelope.bodyOut;
		writeElement(xml, body.getNamespace(), body.getName(), body);
		byte[] request = xml.append("</soap:Body></soap:Envelope>").toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		connection.setFixedLengthStreamingMode(request.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(request);
		} finally {
			out.close();
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		Element first;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			first = firstChild(firstChild(root, "Body"), null);
		} catch (Exception e) {
			if (status >= 400) {
				throw new IOException("HTTP " + status);
			}
			throw new XmlPullParserException(e.toString());
		} finally {
			in.close();
		}
		if (first == null) {
			throw new XmlPullParserException("empty soap:Body");
		}
		if ("Fault".equals(first.getLocalName())) {
			Element faultstring = firstChild(first, "faultstring");
			envelope.bodyIn = new SoapFault(faultstring != null ? faultstring.getTextContent() : "soap:Fault");
		} else {
			envelope.bodyIn = readObject(first);
		}
	}

	private static void writeElement(StringBuilder xml, String namespace, String name, Object value) {
		boolean qualified = namespace != null && namespace.length() > 0;
		String tag = qualified ? "n0:" + name : name;
		xml.append('<').append(tag);
		if (qualified) {
			xml.append(" xmlns:n0=\"").append(escape(namespace)).append('"');
		}
		if (value == null) {
			xml.append(" xsi:nil=\"true\"/>");
			return;
		}
		xml.append('>');
		if (value instanceof KvmSerializable) {
			KvmSerializable object = (KvmSerializable) value;
			for (int i = 0; i < object.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				object.getPropertyInfo(i, null, info);
				writeElement(xml, info.namespace, info.name, object.getProperty(i));
			}
		} else {
			xml.append(escape(value.toString()));
		}
		xml.append("</").append(tag).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				object.addProperty(n.getLocalName(), readValue((Element) n));
			}
		}
		return object;
	}

	private static Object readValue(Element element) {
		if (firstChild(element, null) != null || element.getAttributeNS(XSI, "type").endsWith("Array")) {
			return readObject(element);
		}
		if ("true".equals(element.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
	}

	/** The first child element, with the given local name when name is not null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
