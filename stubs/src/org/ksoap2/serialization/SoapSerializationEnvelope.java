/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: holds the request's body element and gives
 * the reply's result, the first child of the reply's body element.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Returns null for any bodyIn that is not a SoapObject, whereas ksoap2 throws a bodyIn that is
     * a SoapFault.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0)
            return null;
        return ((SoapObject) bodyIn).getProperty(0);
    }
}
