/*
 * Stand-in for ksoap2's HttpTransportSE: writes the envelope's body as SOAP 1.1 XML, posts it to
 * the url over HTTP and reads the reply's body element back into SoapObjects. A SOAP fault or
 * an HTTP error status is thrown as an IOException; a connection failure keeps its own
 * SocketException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
        SoapObject body = (SoapObject) envelope.bodyOut;
        xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(body.getNamespace()).append("\">");
        writeProperties(xml, body);
        xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
        OutputStream os = conn.getOutputStream();
        os.write(xml.toString().getBytes("UTF-8"));
        os.close();
        int status = conn.getResponseCode();
        InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while (is != null && (n = is.read(buf)) > 0)
            reply.write(buf, 0, n);
        conn.disconnect();
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)
            throw new IOException("HTTP request failed, HTTP status: " + status);

        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // XML that cannot be parsed becomes an IOException here, whereas ksoap2's call throws
            // XmlPullParserException for it.
            root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply.toByteArray())).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("bad SOAP reply: " + e.getMessage());
        }
        Element replyBody = firstChild(root, "Body");
        Element result = replyBody == null ? null : firstChild(replyBody, null);
        if (result == null)
            throw new IOException("SOAP reply has no body");
        // A fault is thrown here as an IOException, whereas ksoap2 stores a SoapFault in bodyIn
        // and getResponse throws it.
        if ("Fault".equals(result.getLocalName()))
            throw new IOException("SOAP fault: " + result.getTextContent());
        envelope.bodyIn = read(result);
    }

    private static void writeProperties(StringBuilder xml, SoapObject obj) {
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String name = obj.getPropertyName(i);
            Object value = obj.getProperty(i);
            // Writes bare child tags with no namespace or type attributes, whereas ksoap2's
            // serializer adds an xsi type attribute to typed values by default.
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject)
                writeProperties(xml, (SoapObject) value);
            else if (value != null)
                xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            xml.append("</").append(name).append('>');
        }
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        return null;
    }

    /** An element with child elements becomes a SoapObject, one with text a SoapPrimitive. */
    private static Object read(Element element) {
        if (firstChild(element, null) == null) {
            String text = element.getTextContent();
            if (text.isEmpty())
                return new SoapObject(element.getNamespaceURI(), "anyType");
            return new SoapPrimitive(text);
        }
        SoapObject obj = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                obj.addProperty(n.getLocalName(), read((Element) n));
        return obj;
    }
}
