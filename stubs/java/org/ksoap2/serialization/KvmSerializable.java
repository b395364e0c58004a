/*
 * Stand-in replacement for the ksoap2-android library: an object that lists its SOAP properties.
 * See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
