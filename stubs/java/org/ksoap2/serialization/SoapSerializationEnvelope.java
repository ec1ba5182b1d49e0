/*
 * Stand-in for ksoap2 (not served by any registry here): holds the request of a SOAP call and,
 * once HttpTransportSE has made the call, its reply.
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {

    /** Kept for the caller; the request is always written the way an ASP.NET asmx service reads it. */
    public boolean dotNet;
    public SoapObject request;
    public SoapPrimitive response;

    /** Only SoapEnvelope.VER11 is written, whatever the version. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }
}
