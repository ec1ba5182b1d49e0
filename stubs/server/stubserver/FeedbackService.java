/*
 * Feedback SOAP service of the stub server: answers the app's BildirimKaydet calls like an ASP.NET
 * asmx service would and keeps each submission for tests to read.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class FeedbackService implements HttpHandler {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String[] FIELDS = {"adi", "email", "aciklama", "cihaz"};

    /** Each BildirimKaydet call received, in order: its fields that were sent, by name. */
    public final List<Map<String, String>> submissions = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Element call = null;
        if (("\"" + NAMESPACE + "BildirimKaydet\"").equals(exchange.getRequestHeaders().getFirst("SOAPAction"))) {
            try (InputStream in = exchange.getRequestBody()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document request = factory.newDocumentBuilder().parse(in);
                if (SOAP_NS.equals(request.getDocumentElement().getNamespaceURI())) {
                    call = (Element) request.getElementsByTagNameNS(NAMESPACE, "BildirimKaydet").item(0);
                }
            } catch (Exception e) {
                // Not XML: answered with a fault below.
            }
        }
        if (call == null) {
            answer(exchange, 500, "<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Not a BildirimKaydet SOAP call</faultstring></soap:Fault>");
            return;
        }
        Map<String, String> submission = new LinkedHashMap<>();
        for (String field : FIELDS) {
            Node value = call.getElementsByTagNameNS(NAMESPACE, field).item(0);
            if (value != null) {
                submission.put(field, value.getTextContent());
            }
        }
        submissions.add(submission);
        boolean filled = !submission.getOrDefault("adi", "").isBlank()
                && !submission.getOrDefault("email", "").isBlank()
                && !submission.getOrDefault("aciklama", "").isBlank();
        answer(exchange, 200, "<BildirimKaydetResponse xmlns=\"" + NAMESPACE + "\"><BildirimKaydetResult>"
                + (filled ? "Yes" : "No") + "</BildirimKaydetResult></BildirimKaydetResponse>");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
