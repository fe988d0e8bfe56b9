/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2.serialization;

/**
 * Name, namespace and type of one property; a null or empty namespace writes an unqualified element.
 */
public class PropertyInfo {

	public String name;

	public String namespace;

	public Object type;
}
