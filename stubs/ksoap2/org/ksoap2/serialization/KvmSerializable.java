/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object written as an element whose children are its properties, in index order.
 */
public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
