/*
 * Wraps one class and looks up its fields and methods through reflection only when first asked,
 * keeping each wrapper in a concurrent map so later lookups skip the scan. The three caches belong
 * to this instance. Reflection.forClass hands out one instance per class name, so callers going
 * through it share these caches.
 */
package xyz.taltefen.horizon.utils.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassReflection {
	private final Map<String, FieldReflection> fieldsByName = new ConcurrentHashMap<>();
	private final Map<Integer, FieldReflection> fieldsByIndex = new ConcurrentHashMap<>();
	private final Map<String, MethodReflection> methodCache = new ConcurrentHashMap<>();
	private Class<?> clazz;

	public ClassReflection(Class clazz) {
		this.clazz = clazz;
	}

	/**
	 * Only fields declared on this class are searched, not inherited ones. A missing name prints
	 * the stack trace and returns null. That miss is not cached, so a later call with the same
	 * name scans again.
	 */
	public FieldReflection getField(String name) {
		FieldReflection reflection = fieldsByName.get(name);
		if (reflection != null) return reflection;
		Field field;
		try {
			field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			reflection = new FieldReflection(field);
			fieldsByName.put(name, reflection);
			return reflection;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}

	public FieldReflection getFieldByIndex(int index) {
		FieldReflection reflection = fieldsByIndex.get(index);
		if (reflection != null) return reflection;
		Field[] fields = clazz.getDeclaredFields();
		// With 3 declared fields, index 2 passes because 3 < 3 is false, while index 3 fails 3 < 4
		// and returns null.
		if (fields.length < index + 1) return null;
		Field field = fields[index];
		field.setAccessible(true);
		reflection = new FieldReflection(field);
		fieldsByIndex.put(index, reflection);
		return reflection;
	}

	/**
	 * Matching is by name only, so with overloads the first method the scan yields is cached under
	 * that name and returned afterwards. Declared methods are tried first and made accessible.
	 * Public inherited ones come second and are left as they are.
	 */
	public MethodReflection getMethod(String name) {
		MethodReflection reflection = methodCache.get(name);
		if (reflection != null) return reflection;
		for (Method method : clazz.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				reflection = new MethodReflection(method);
				methodCache.put(name, reflection);
				return reflection;
			}
		}
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name)) {
				reflection = new MethodReflection(method);
				methodCache.put(name, reflection);
				return reflection;
			}
		}
		return null;
	}

	public Class<?> getClazz() {
		return clazz;
	}
}
