/*
 * Stand-in replacement for the ksoap2-android library: an element of an answer that holds only
 * text. See README.md, "Stand-ins".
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
