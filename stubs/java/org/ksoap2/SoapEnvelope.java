/*
 * Stand-in for ksoap2 (not served by any registry here): the SOAP version constant that
 * FeedBackActivity passes to SoapSerializationEnvelope.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version written. */
    public static final int VER11 = 110;
}
