/*
 * Stand-in for the ksoap2 SOAP client (not served by the registries): the envelope and its
 * version constant. bodyOut is the request body's element, bodyIn the reply's.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
