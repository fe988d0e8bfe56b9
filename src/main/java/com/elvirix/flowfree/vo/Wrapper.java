/*
 * Base class that lets the annotated request objects be serialised by ksoap2 without hand-written
 * property code. Each instance fetches the cached field data for its class, then answers ksoap2's
 * index-based property queries by reflection.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.util.CacheRepository;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public abstract class Wrapper implements KvmSerializable {

	private static final String TAG = Wrapper.class.getSimpleName();
	
	/**
	 * getClass() returns the runtime subclass, so each request type gets its own field list. These
	 * initialisers run before the subclass constructor body.
	 */
	private CacheRepository.ClassData classData = CacheRepository.getClassData(getClass());
	private List<CacheRepository.FieldData> fieldData = classData.getFields();
	@Override
	public Object getProperty(int index) {
		Object value = null;
		try {
			value = fieldData.get(index).getField().get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public int getPropertyCount() {
		// A null field list yields zero properties.
		return fieldData != null ? fieldData.size() : 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable ht, PropertyInfo pi) {
		pi.namespace = classData.getMethodNamespace();
		CacheRepository.FieldData data = fieldData.get(index);
		pi.type = data.getField().getType();
		pi.name = data.getField().getName();
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
