/*
 * An empty public class in this package, with no fields, constructors or methods.
 */
package com.skt.tapi.sa.stub;

public class ApiListDTO {
}
