/*
 * Stand-in for ksoap2 (not served by any registry here): a real SOAP 1.1 client over
 * HttpURLConnection, parsing the reply with the JDK's DOM parser (which Robolectric also uses).
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Posts the envelope's request and sets its response to the first child of the reply's
     * response element. A soap:Fault throws an IOException with its faultstring, and so does any
     * other HTTP error status (SOAP 1.1 sends faults with status 500).
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        SoapObject request = envelope.request;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(SOAP_NS).append("\"><soap:Body><").append(request.name)
                .append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status >= 400 && status != 500) {
            throw new IOException("HTTP " + status);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document reply;
        try (InputStream in = status == 500 ? connection.getErrorStream() : connection.getInputStream()) {
            reply = factory.newDocumentBuilder().parse(in);
        }
        if (reply.getElementsByTagNameNS(SOAP_NS, "Fault").getLength() > 0) {
            // A fault becomes a plain IOException holding only the faultstring; real ksoap2 throws
            // SoapFault, an IOException subclass that also keeps the fault code and detail.
            throw new IOException(reply.getElementsByTagName("faultstring").item(0).getTextContent());
        }
        if (status == 500) {
            throw new IOException("HTTP 500");
        }
        Node body = reply.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        // The result is always a SoapPrimitive of the element's text, even when it has child
        // elements; real ksoap2 gives a SoapObject for a complex result.
        envelope.response = new SoapPrimitive(firstElement(firstElement(body)).getTextContent());
    }

    private static Node firstElement(Node parent) {
        Node child = parent.getFirstChild();
        while (child.getNodeType() != Node.ELEMENT_NODE) {
            child = child.getNextSibling();
        }
        return child;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
