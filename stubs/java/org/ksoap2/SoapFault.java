/*
 * Stand-in replacement for the ksoap2-android library: a SOAP Fault read from an answer's Body.
 * See README.md, "Stand-ins".
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public final String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
