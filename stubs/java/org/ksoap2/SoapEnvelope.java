/*
 * Stand-in replacement for the ksoap2-android library (not served by any registry here): a SOAP
 * envelope with only the members this app uses. See README.md, "Stand-ins".
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** What the request carries in its Body. */
    public Object bodyOut;

    /** What the answer carried in its Body: a SoapObject, or a SoapFault. */
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written and read. */
    public SoapEnvelope(int version) {
    }
}
