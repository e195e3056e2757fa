/*
 * Stand-in for ksoap2's PropertyInfo: a named property of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object type;
}
