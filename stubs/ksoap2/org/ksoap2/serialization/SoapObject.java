/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves. Written from the callers
 * in this project: only the members they use.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An element with child elements: a request's method element, or a structure of a reply. The
 * properties keep their order; names may repeat, and getProperty(String) gives the first match
 * (null when there is none). Values are SoapObject, SoapPrimitive, null, or for requests any object
 * (written with toString()) or a KvmSerializable.
 */
public class SoapObject implements KvmSerializable {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	@Override
	public Object getProperty(int index) {
		return values.get(index);
	}

	public Object getProperty(String name) {
		int index = names.indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	@Override
	public int getPropertyCount() {
		return values.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = names.get(index);
		info.namespace = null;
		Object value = values.get(index);
		info.type = value != null ? value.getClass() : null;
	}

	@Override
	public void setProperty(int index, Object value) {
		values.set(index, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
