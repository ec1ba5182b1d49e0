/*
 * Stand-in for ksoap2 (not served by any registry here): a simple value in a SOAP reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
