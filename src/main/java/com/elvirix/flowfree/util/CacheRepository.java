package com.elvirix.flowfree.util;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类缓存 Wrapper 的 SOAP 注解和 @SOAPProperty 字段（按字段名排序）
 */
public class CacheRepository {

	private static final Map<Class<?>, ClassData> classDatas = new HashMap<Class<?>, ClassData>();

	public synchronized static ClassData getClassData(Class<?> cls) {
		ClassData data = classDatas.get(cls);
		if (data == null) {
			data = new ClassData(cls);
			classDatas.put(cls, data);
		}
		return data;
	}

	public static class ClassData {
		private String wsdl;
		private String namespace;
		private String methodName;
		private String methodNamespace;
		private List<FieldData> fields = new ArrayList<FieldData>();

		private ClassData(Class<?> cls) {
			SOAPService service = cls.getAnnotation(SOAPService.class);
			if (service != null) {
				wsdl = service.wsdl();
				namespace = service.namespace();
			}
			SOAPObject object = cls.getAnnotation(SOAPObject.class);
			if (object != null) {
				methodName = object.methodName();
				methodNamespace = object.methodNameSpace();
			}
			for (Field field : cls.getDeclaredFields()) {
				if (field.isAnnotationPresent(SOAPProperty.class)
						&& !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(new FieldData(field));
				}
			}
			Collections.sort(fields, new Comparator<FieldData>() {
				@Override
				public int compare(FieldData lhs, FieldData rhs) {
					return lhs.field.getName().compareTo(rhs.field.getName());
				}
			});
		}

		public String getWsdl() {
			return wsdl;
		}

		public String getNamespace() {
			return namespace;
		}

		public String getMethodName() {
			return methodName;
		}

		public String getMethodNamespace() {
			return methodNamespace;
		}

		public List<FieldData> getFields() {
			return fields;
		}
	}

	public static class FieldData {
		private final Field field;

		private FieldData(Field field) {
			this.field = field;
		}

		public Field getField() {
			return field;
		}
	}
}
