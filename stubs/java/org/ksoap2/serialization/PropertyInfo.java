/*
 * Stand-in replacement for the ksoap2-android library: the name and type of one SOAP property.
 * See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {

    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> VECTOR_CLASS = Vector.class;

    public String name;

    /** A Class, such as STRING_CLASS. */
    public Object type;
}
